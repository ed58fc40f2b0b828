package edu.branerio.edusanish.activity;

public class AppointmentActivity extends TitleActivity {
}
