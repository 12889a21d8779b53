/*
 * Shows the PartRltdPartComponentNewActivity screen under its own class; onCreate only calls the
 * parent's onCreate.
 */
package com.selvimex.partinformation.activity;

import android.os.Bundle;

public class PartRelatedCopyPartComponentActivity extends PartRltdPartComponentNewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
