package com.selvimex.androidutils.gpstracker;

public class TechnicianLocationTrackActivity extends androidx.appcompat.app.AppCompatActivity {
}
