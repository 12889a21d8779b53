package com.selvimex.pdi.activity;

import androidx.appcompat.app.AppCompatActivity;

public class FormNestedFieldGroupActivity extends AppCompatActivity {
}
