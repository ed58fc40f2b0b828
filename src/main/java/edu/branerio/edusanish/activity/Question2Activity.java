package edu.branerio.edusanish.activity;

public class Question2Activity extends TitleActivity {
}
