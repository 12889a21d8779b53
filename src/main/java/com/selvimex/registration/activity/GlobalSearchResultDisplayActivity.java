/*
 * Search screen shared by global search and lookups, driven by the intent extras. onCreate keeps a
 * static reference to itself, opens a search history helper and claims the shared registration
 * container. With extras present, it then places SearchKeyWordsFragment in that container, flagged
 * to jump straight to results for lookups. onResume takes the container back each time, and
 * onPause returns it to the main or sub screen according to "type_of_search". onDestroy releases
 * the helper and the static reference.
 */
package com.selvimex.registration.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.fragment.SearchKeyWordsFragment;

/**
 * Registration's own search screen, for the action bar global search ("global_search") and for
 * lookups ("lookup_search", answered through setResult with "item_selected"). It holds the
 * search history helper that the search fragments reach through getInstance, and takes the shared
 * registration container while it is in front.
 */
public class GlobalSearchResultDisplayActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no instance is
     * alive.
     */
    private static GlobalSearchResultDisplayActivity instance;
    private Bundle extras;
    private MyDataBaseHelper mydbhelper;

    public static GlobalSearchResultDisplayActivity getInstance() {
        return instance;
    }

    public MyDataBaseHelper getMydbhelper() {
        return mydbhelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.registration_global_search_result_activity);
        // Assigned before the fragment is added, so the fragment can reach getMydbhelper through
        // getInstance.
        instance = this;
        // Destroyed again in onDestroy, so the helper lives exactly as long as this activity.
        mydbhelper = new MyDataBaseHelper(this);

        RegistrationSpecs.getInstance().setContainerID(this, R.id.display_result);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.registration_search_actionbar_in_keywords);

        extras = getIntent().getExtras();
        if (extras != null) {
            // "lookup_search" goes straight to the results of the request it brings.
            extras.putInt("go_to_results", "lookup_search".equals(extras.getString("type_of_search")) ? 1 : 0);
            SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
            searchKeyWordsFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced only when the feature is enabled for this user; otherwise the
        // orientation is left as it is.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // onPause gives the container to another screen, so it is claimed again on each resume for
        // navigation from this screen's fragments.
        RegistrationSpecs.getInstance().setContainerID(this, R.id.display_result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without extras no search type is known, so the container is not handed to anyone.
        if (extras == null) {
            return;
        }
        // Hands the shared container back to the screen that opened this search.
        RegistrationSpecs specs = RegistrationSpecs.getInstance();
        if ("lookup_search".equals(extras.getString("type_of_search"))) {
            // Any type other than these two leaves the container set to this activity.
            specs.setContainerID(specs.getSubActivityInstance(), specs.getSubContainer());
        } else if ("global_search".equals(extras.getString("type_of_search"))) {
            specs.setContainerID(specs.getMainActivityInstance(), specs.getMainContainer());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mydbhelper != null) {
            mydbhelper.destroy();
        }
        // The check keeps a newer instance, created before this one is destroyed, from being wiped
        // out.
        if (instance == this) {
            instance = null;
        }
    }
}
