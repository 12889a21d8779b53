/*
 * Opens a lookup database helper for the dbName extra, publishes the running activity through a
 * static reference, and places the lookup fragment in its container with the activity's intent
 * extras as its arguments. The helper is only available through getMydbhelper between onCreate and
 * onDestroy, which releases it and clears the static reference.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.lookupsearch.LookupDataBaseHelper;

/**
 * Hosts the import lookup (orders, returns, service quotes, standard jobs); the intent extras
 * (entityName, json_name, search_request, dbName, import_type, import_on_click_url, entityType)
 * go to the fragment, which returns the picked lines as this activity's result.
 */
public class ExpandableMultiLookUpDisplayActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    private static ExpandableMultiLookUpDisplayActivity instance;
    private LookupDataBaseHelper lookupdbhelper;

    public static ExpandableMultiLookUpDisplayActivity getInstance() {
        return instance;
    }

    public LookupDataBaseHelper getMydbhelper() {
        return lookupdbhelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_expandable_multi_lookup);
        Bundle extras = getIntent().getExtras();
        // Without a dbName extra no helper is made and getMydbhelper returns null.
        if (extras != null && extras.getString("dbName") != null) {
            lookupdbhelper = new LookupDataBaseHelper(this, extras.getString("dbName"));
        }
        // Only on first creation; after a recreate the fragment manager restores the existing
        // fragment, and replacing it here would start the lookup over.
        if (savedInstanceState == null) {
            ExpandableMultiLookUpDisplayFragment fragment = new ExpandableMultiLookUpDisplayFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.multi_lookup_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (lookupdbhelper != null) {
            lookupdbhelper.destroy();
            lookupdbhelper = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
