/*
 * Hosts the service plan screen. onCreate inflates the layout and registers this activity and its
 * root container with ServicePlanSpecsMeta, passing null for the last two arguments. onResume
 * locks the screen to portrait when access control includes FEATURE_FORCE_ENABLE_PORTRAIT. That
 * check uses the activity that ServicePlanSpecs currently holds, not this instance directly. The
 * options menu comes from menu_service_plan.
 */
package com.selvimex.serviceplan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;

/**
 * Activity for Service Plan
 */

public class ServicePlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_plan);

        ServicePlanSpecsMeta.getServicePlanSpecsInstance().initServicePlanSpecs(this, R.id.activity_service_plan, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_plan, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action, and other items fall through to
            // the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
