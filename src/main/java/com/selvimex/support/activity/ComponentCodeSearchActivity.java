/*
 * Sets the branded theme and layout, then places the search fragment in its container. The most
 * recently created instance is kept in a static field so that other code can reach it through
 * getInstance.
 */
package com.selvimex.support.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.support.R;
import com.selvimex.support.fragment.ComponentCodeSearchFragment;

/**
 * Hosts ComponentCodeSearchFragment, which lists the component codes of the current request's
 * product and returns the picked one as JSON under "item_selected".
 */
public class ComponentCodeSearchActivity extends AppCompatActivity {

    private static ComponentCodeSearchActivity activityinstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this activity during the
        // superclass's creation work.
        activityinstance = this;
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.activity_component_code_search);
        // Runs only on a first creation, so a recreated activity keeps the fragment the fragment
        // manager restored instead of getting a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.component_code_search_container, new ComponentCodeSearchFragment()).commit();
        }
    }

    public static ComponentCodeSearchActivity getInstance() {
        return activityinstance;
    }
}
