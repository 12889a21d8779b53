/*
 * Hosts the registration flow. On creation it applies the branded theme, inflates the layout,
 * enables the options menu and registers itself and its R.id.activity_main container with the
 * RegistrationSpecs singleton. Each resume may lock the screen to portrait and registers the
 * container again.
 */
package com.selvimex.registration.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, because a theme set after inflation does not
        // restyle views that already exist.
        setAppTheme();
        setContentView(R.layout.activity_registration);
        CommonUtilities.getInstance().supportOptionsMenu(RegistrationActivity.this);
        RegistrationSpecs.getInstance().initRegistrationSpecs(this, R.id.activity_main, null, null);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This runs on every resume, not only on creation, so the shared singleton points back at
        // this activity's container after another screen has changed it.
        RegistrationSpecs.getInstance().setContainerID(RegistrationActivity.this, R.id.activity_main);
    }
}
