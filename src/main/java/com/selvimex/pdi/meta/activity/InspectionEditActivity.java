package com.selvimex.pdi.meta.activity;

import androidx.appcompat.app.AppCompatActivity;

public class InspectionEditActivity extends AppCompatActivity {
}
