/*
 * Hosts the knowledge center search screen. On create it registers itself as the static instance,
 * builds the keyword database helper and claims R.id.display_result as the knowledge center
 * container, so other screens navigate into it. When launched with extras, those extras become the
 * arguments of a KCSearchKeyWordsFragment, with "go_to_results" set to 0. The container claim is
 * repeated on each resume. When the activity finishes, the container is handed back to the main
 * activity recorded in KnowledgeCenterSpecs.
 */
package com.selvimex.knowledgecenter.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.fragment.KCSearchKeyWordsFragment;

/**
 * The knowledge center's search screen ("type_of_search", "search_text", "search_request"): it
 * holds the keyword history helper that the search fragments reach through getInstance, and takes
 * the knowledge center container while it is in front.
 */
public class GlobalSearchResultDisplayActivity extends AppCompatActivity {

    /**
     * Static so that fragments reach this activity through getInstance; it is null before the
     * first onCreate and after the current instance is destroyed.
     */
    public static GlobalSearchResultDisplayActivity globalSearchResultDisplayActivity;
    private KCDataBaseHelper myDBHelper;

    public static GlobalSearchResultDisplayActivity getInstance() {
        return globalSearchResultDisplayActivity;
    }

    public KCDataBaseHelper getMyDBHelper() {
        return myDBHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        setContentView(R.layout.kc_global_search_result_activity);
        // Set before any fragment is added, so getInstance already returns this activity when the
        // keyword fragment runs.
        globalSearchResultDisplayActivity = this;
        myDBHelper = new KCDataBaseHelper(this);
        KnowledgeCenterSpecs.getInstance().setContainerID(this, R.id.display_result);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.kc_search_actionbar_in_keywords);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Written into the caller's extras bundle itself, which then becomes the fragment's
            // arguments.
            extras.putInt("go_to_results", 0);
            KCSearchKeyWordsFragment searchKeyWordsFragment = new KCSearchKeyWordsFragment();
            searchKeyWordsFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-claims the container, which another screen may have taken while this one was in the
        // background.
        KnowledgeCenterSpecs.getInstance().setContainerID(this, R.id.display_result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs only when the activity is really finishing, not merely paused, and only if a main
        // activity is recorded; otherwise the container stays pointed at this activity.
        if (isFinishing() && KnowledgeCenterSpecs.getInstance().getMainActivityInstance() != null) {
            KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(), KnowledgeCenterSpecs.getInstance().getMainContainer());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance, registered before this one's onDestroy, from being
        // cleared.
        if (globalSearchResultDisplayActivity == this) {
            globalSearchResultDisplayActivity = null;
        }
    }
}
