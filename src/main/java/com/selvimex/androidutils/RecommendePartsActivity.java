package com.selvimex.androidutils;

public class RecommendePartsActivity extends androidx.appcompat.app.AppCompatActivity {
}
