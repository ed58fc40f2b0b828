package edu.branerio.edusanish.activity;

public class QuestionnaireActivity extends TitleActivity {
}
