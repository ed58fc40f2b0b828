package edu.branerio.edusanish.activity;

public class MainActivity extends TitleActivity {
}
