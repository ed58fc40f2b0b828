package edu.branerio.edusanish.activity;

public class AuditionPlayActivity extends TitleActivity {
}
