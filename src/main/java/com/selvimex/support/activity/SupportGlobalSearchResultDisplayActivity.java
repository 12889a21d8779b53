/*
 * Sets up the search screen and keeps the shared SupportSpecs container pointed at this screen's
 * display area while it is in front, then hands that container back when the screen leaves.
 * onCreate creates the screen's database helper. When extras are present, it adds the
 * go_to_results flag and starts the keyword fragment with those extras. onPause makes the
 * sub-screen container current again for lookup searches, and the main-screen container for any
 * other search type.
 */
package com.selvimex.support.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportSearchKeyWordsFragment;

/**
 * Support search screen: the keyword bar sits in this activity's action bar and
 * SupportSearchKeyWordsFragment, given the launching extras ("type_of_search", and optionally
 * "serialNum" or the selected customer reference), runs the history, look-up and result screens
 * in its display area.
 */
public class SupportGlobalSearchResultDisplayActivity extends AppCompatActivity {

    /**
     * Set on each onCreate and returned by the static getter to code that needs this activity.
     */
    private static SupportGlobalSearchResultDisplayActivity supportGlobalSearchResultDisplayActivity;
    private SupportDataBaseHelper supportDbHelper;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportGlobalSearchResultDisplayActivity = this;
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.support_global_search_result_activity);
        supportDbHelper = new SupportDataBaseHelper(this);
        // Registers the display area as the current container in SupportSpecs. onResume registers
        // it again after another screen has changed it.
        SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.support_actionbar_in_keywords);
        actionBar.setDisplayShowCustomEnabled(true);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        extras = getIntent().getExtras();
        // Without extras no fragment is added, and the display area stays empty.
        if (extras != null) {
            // go_to_results is 1 for lookup_search and 0 for any other type. type_of_search must
            // be present whenever extras exist, because equals is called on it directly.
            extras.putInt("go_to_results", extras.getString("type_of_search").equals("lookup_search") ? 1 : 0);
            SupportSearchKeyWordsFragment fragment = new SupportSearchKeyWordsFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
        }
    }

    public static SupportGlobalSearchResultDisplayActivity getSupportGlobalSearchResultDisplayActivityInstance() {
        return supportGlobalSearchResultDisplayActivity;
    }

    public SupportDataBaseHelper getSupportDbHelper() {
        return supportDbHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SupportSpecs.getInstance().setContainer_ID(this, R.id.display_result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same type test as in onCreate, written so a missing type gives false; it chooses
        // which registered activity and container become current again.
        if (extras != null && "lookup_search".equals(extras.getString("type_of_search"))) {
            SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
        } else {
            SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(), SupportSpecs.getInstance().getMainContainer_ID());
        }
    }
}
