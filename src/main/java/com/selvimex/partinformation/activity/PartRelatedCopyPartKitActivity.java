/*
 * Shows the PartRltdPartKitNewActivity screen under its own class; onCreate only calls the
 * parent's onCreate.
 */
package com.selvimex.partinformation.activity;

import android.os.Bundle;

public class PartRelatedCopyPartKitActivity extends PartRltdPartKitNewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
