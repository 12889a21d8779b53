/*
 * Activity that only inflates the activity_parts_catalog layout when it is created and adds no
 * other behavior.
 */
package com.selvimex.partscatalog.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.partscatalog.R;

public class PartsCatalogActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_catalog);
    }

}
