package edu.branerio.edusanish.activity;

public class TestOnlineActivity extends TitleActivity {
}
