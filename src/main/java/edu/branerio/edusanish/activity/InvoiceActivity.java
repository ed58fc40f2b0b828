package edu.branerio.edusanish.activity;

public class InvoiceActivity extends TitleActivity {
}
