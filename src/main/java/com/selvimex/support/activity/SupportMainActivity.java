package com.selvimex.support.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

/**
 * This class is the entry point of the Support component
 */
public class SupportMainActivity extends AppCompatActivity {

    /**
     * This method would be invoked for auto initial setup on device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry screen: registers its own layout as the Support container that other Support
        // screens navigate into.
        super.onCreate(savedInstanceState);

        setAppTheme();
        setContentView(R.layout.activity_support_main);
        CommonUtilities.getInstance().supportOptionsMenu(SupportMainActivity.this);
        // The container is registered with the specs singleton here, and onResume has to register
        // it again whenever another screen has taken it over.
        SupportSpecs.getInstance().initSupportSpecs(SupportMainActivity.this, R.id.su_activity_main, null, null, 0);
    }

    /**
     * This method would be invoked on resume to restore id's.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Reclaims the container after returning from a screen that pointed it elsewhere.
        SupportSpecs.getInstance().setContainer_ID(SupportMainActivity.this, R.id.su_activity_main);
    }

    /**
     * This method is used to set theme for the action bar.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);

    }
}
