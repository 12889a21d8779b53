/*
 * Shows the PartRltdPartSerialNewEditActivity screen under its own class; onCreate only calls the
 * parent's onCreate.
 */
package com.selvimex.partinformation.activity;

import android.os.Bundle;

public class PartRelatedCopySerialActivity extends PartRltdPartSerialNewEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
