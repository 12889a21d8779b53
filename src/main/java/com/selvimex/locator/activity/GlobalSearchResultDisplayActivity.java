/*
 * Applies the branded theme and custom action bar, publishes this activity as the static instance,
 * and opens a MyDataBaseHelper. The intent extras, with go_to_results set to 0, become the
 * arguments of a SearchKeyWordsFragment placed in the display_result container. LocatorSpecs is
 * pointed at that container on create and again on resume. When the activity is finishing, onPause
 * hands the container back to the sub-activity recorded in LocatorSpecs. onDestroy then closes the
 * helper and clears the static instance.
 */
package com.selvimex.locator.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.fragment.SearchKeyWordsFragment;

/**
 * The locator's search screen ("type_of_search", "search_request", "json_name"): it holds the
 * search history helper that the search fragments reach through getInstance, and takes the
 * locator container while it is in front.
 */
public class GlobalSearchResultDisplayActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this activity. A newer
     * instance created before an older one is destroyed therefore stays published.
     */
    private static GlobalSearchResultDisplayActivity instance;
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
        setContentView(R.layout.locator_global_search_result_activity);
        instance = this;
        mydbhelper = new MyDataBaseHelper(this);
        LocatorSpecs.getInstance().setContainerID(this, R.id.display_result);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme applied above must
        // provide an action bar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.locator_search_actionbar_in_keywords);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putInt("go_to_results", 0);
            SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
            searchKeyWordsFragment.setArguments(extras);
            // When the intent has no extras this step is skipped and the container stays empty.
            getSupportFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocatorSpecs.getInstance().setContainerID(this, R.id.display_result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing tells a real exit apart from a pause while another screen covers this one.
        // Only on exit does the container go back to the sub-activity.
        if (isFinishing() && LocatorSpecs.getInstance().getSubActivityInstance() != null) {
            LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getSubActivityInstance(), LocatorSpecs.getInstance().getSubContainer());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mydbhelper != null) {
            mydbhelper.destroy();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
