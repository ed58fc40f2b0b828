package edu.branerio.edusanish.activity;

public class QuestionActivity extends TitleActivity {
}
