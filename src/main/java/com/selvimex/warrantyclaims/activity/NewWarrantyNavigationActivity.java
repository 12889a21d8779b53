package com.selvimex.warrantyclaims.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;

/**
 * Entry point for a new warranty claim from another smart block (ACTIVITY_WARRANTY_CLAIM_NEW).
 * Cart items (FROM_CART) open a claim built from them; a product serial (SELECTED_SERIAL_NUM) opens
 * one filled with the serial's product; a start from Customer 360 (IS_FROM CUST_360) opens a claim for
 * that customer; otherwise a blank claim is started once the claim metadata is at hand.
 * WarrantyClaimsSpecs finishes this screen when the claim opens.
 */
public class NewWarrantyNavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_warranty_navigation_activity);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        WarrantyClaimsSpecs specs = WarrantyClaimsSpecs.getInstance();
        if (extras.getBoolean("FROM_CART")) {
            specs.initNewSpecs(this, R.id.warranty_nav_container, extras);
        } else if (extras.getString("SELECTED_SERIAL_NUM") != null) {
            // A product's serial (product 360's claim tile) starts the claim in the claims inbox,
            // which asks the server for the serial's product.
            extras.putString("serialNum", extras.getString("SELECTED_SERIAL_NUM"));
            extras.putString("SELECTED_SB_OPT", "NEW");
            extras.putBoolean("isFromOtherSB", true);
            specs.initSpecs(this, R.id.warranty_nav_container, null, null, extras);
        } else if ("CUST_360".equalsIgnoreCase(extras.getString("IS_FROM"))) {
            // the inbox starts the new claim and fills in the customer of the customer 360 view
            extras.putString("SELECTED_SB_OPT", "NEW");
            specs.initNewSpecs(this, R.id.warranty_nav_container, extras);
        } else {
            specs.setContainer_ID(this, R.id.warranty_nav_container);
            String sbName = extras.getString("SB_NAME");
            specs.checkMetaNlaunchNew(sbName != null ? sbName : WarrantyClaimsSpecs.SB_NAME);
        }
    }
}
