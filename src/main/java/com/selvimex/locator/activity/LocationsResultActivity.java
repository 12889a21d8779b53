/*
 * Builds the branded results screen by moving the header view out of the layout and into the
 * action bar. It records itself in activityInstance and stores the intent extras in LocatorSpecs.
 * It then shows LocationsMapViewFragment in the results container through NavigationHandler. It
 * reclaims the LocatorSpecs container on create and resume, and when finishing hands it to the
 * sub-activity that LocatorSpecs holds. Back closes the activity once the back stack holds one
 * entry or none; otherwise it pops the top fragment.
 */
package com.selvimex.locator.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.LocationsMapViewFragment;

/**
 * Shows the locations found by a locator search, first on the map. The search extras become the
 * shared result arguments; the found locations come from LocatorHandler. While in front it holds
 * the locator container, and hands it back to the screen that opened it when it goes.
 */
public class LocationsResultActivity extends AppCompatActivity {

    /**
     * Set in onCreate and never cleared in this class.
     */
    public static LocationsResultActivity activityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.activity_locations_result);
        View header = findViewById(R.id.ll_locations_result_header);
        ((ViewGroup) header.getParent()).removeView(header);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(header);
        CXBranding.getInstance().setActionBarColor(this, findViewById(R.id.ll_locations_result_header));
        LocatorSpecs.getInstance().setContainerID(this, R.id.locations_result_container);
        LocatorSpecs.getInstance().setLocationResultArguments(getIntent().getExtras());
        NavigationHandler.getInstance().navigateToFragment(R.id.locations_result_container, getSupportFragmentManager(),
                getSupportFragmentManager().beginTransaction(), new LocationsMapViewFragment(), getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocatorSpecs.getInstance().setContainerID(this, R.id.locations_result_container);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && LocatorSpecs.getInstance().getSubActivityInstance() != null) {
            LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getSubActivityInstance(), LocatorSpecs.getInstance().getSubContainer());
        }
    }

    @Override
    public void onBackPressed() {
        // With a count of 0 or 1 the activity finishes; with 2, super pops back to the earlier
        // fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
