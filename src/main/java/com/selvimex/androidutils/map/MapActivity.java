package com.selvimex.androidutils.map;

public class MapActivity extends androidx.appcompat.app.AppCompatActivity {
}
