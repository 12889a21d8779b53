package com.selvimex.androidutils.genericform;

public class VOCFormActivity extends androidx.appcompat.app.AppCompatActivity {
}
