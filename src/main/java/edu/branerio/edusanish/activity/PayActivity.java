package edu.branerio.edusanish.activity;

public class PayActivity extends TitleActivity {
}
