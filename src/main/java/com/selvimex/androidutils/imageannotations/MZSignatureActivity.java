package com.selvimex.androidutils.imageannotations;

public class MZSignatureActivity extends androidx.appcompat.app.AppCompatActivity {
}
