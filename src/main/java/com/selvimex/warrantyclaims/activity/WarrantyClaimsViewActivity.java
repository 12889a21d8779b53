package com.selvimex.warrantyclaims.activity;

import android.os.Bundle;

/**
 * Read-only warranty claim screen: the claim template opened in MODE 3.
 */
public class WarrantyClaimsViewActivity extends WarrantyClaims_template_activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("MODE", 3);
        super.onCreate(savedInstanceState);
    }
}
