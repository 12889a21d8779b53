/*
 * Shows knowledge-object search results in one of two layouts chosen in onCreate. The full-screen
 * sliding panel is used when FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN is included and the
 * SMARTPANEL_SLIDING preference is on; otherwise a regular screen with a custom action bar is
 * used. Each branch picks the SupportSpecsMeta or SupportSpecs singleton by the SUPPORT_WITH_META
 * feature and registers R.id.display_result as that singleton's container. The intent extras, plus
 * a go_to_results flag, go to a results fragment in sliding mode or a keywords fragment otherwise.
 * onResume re-registers the container and onPause hands it back; both pick the singleton by
 * whether SupportSpecsMeta.getInstance() is non-null, not by the feature.
 */
package com.selvimex.support.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportKOSearchKeyWordsFragment;
import com.selvimex.support.fragment.SupportNewCmplaintKObjectSearchResultsFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportKOGlobalSearchResultDisplayActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it points at the current instance only while
     * that instance is alive.
     */
    public static SupportKOGlobalSearchResultDisplayActivity supportGlobalSearchResultDisplayActivity;
    /**
     * The Bundle from the intent; onCreate adds go_to_results to it and passes it as fragment
     * arguments, and onPause reads type_of_search from it.
     */
    Bundle extras;
    /**
     * Starts empty; only the sliding path overwrites it from LABEL_SEARCH_TEXT_VALUE, which can
     * leave it null.
     */
    private String searchedText = "";
    /**
     * Opened on knowledgeobject.db in both layout branches of onCreate and exposed through
     * getSupportDbHelper; null until onCreate reaches that point.
     */
    private SupportDataBaseHelper supportDbHelper;
    /**
     * Together with the FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN check, selects the sliding window
     * flags, theme, layout, fragment and back animation.
     */
    private boolean bool_slidingfeature_enabled;

    /**
     * Host activity taken from the chosen singleton; setAppTheme uses it as the context for its
     * feature check.
     */
    private AppCompatActivity _activityInsatnce;
    private Typeface _typeFace;
    /**
     * Kept equal to the singleton's container ID by reading it back after each setContainer_ID
     * call.
     */
    private int _containerId = 0;


    /**
     * Blank strip beside the sliding panel, looked up by closeSlidingWizard.
     */
    LinearLayout ll_blankspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Snapshot of the host activity, container and typeface from the singleton that applies;
        // the container is replaced below once this screen registers its own frame.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
            this._activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            this._typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            this._activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            this._containerId = SupportSpecs.getInstance().getContainer_ID();
            this._typeFace = SupportSpecs.getInstance().typeFace;
        }

        // Read before the theme and the content view are set, because both depend on it.
        bool_slidingfeature_enabled = CommonUtilities.getInstance().getPreferenceBoolean(SupportKOGlobalSearchResultDisplayActivity.this, "SMARTPANEL_SLIDING");
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // flags are set here, ahead of the layout.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportKOGlobalSearchResultDisplayActivity.this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Published before any fragment is created, so fragments can reach this instance through
        // the static getter.
        supportGlobalSearchResultDisplayActivity = SupportKOGlobalSearchResultDisplayActivity.this;
        // The theme has to be applied before setContentView to affect the inflated views.
        setAppTheme();
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportKOGlobalSearchResultDisplayActivity.this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            setContentView(R.layout.suport_smartpanel_withswipe);
            supportDbHelper = new SupportDataBaseHelper(SupportKOGlobalSearchResultDisplayActivity.this, "knowledgeobject.db");
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
                // Points the shared singleton's container at this screen's display_result frame,
                // then reads it back so _containerId matches what the singleton stores.
                SupportSpecsMeta.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
                this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            } else {
                SupportSpecs.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
                this._containerId = SupportSpecs.getInstance().getContainer_ID();
            }
        } else {
            setContentView(R.layout.support_global_search_result_activity);
            supportDbHelper = new SupportDataBaseHelper(SupportKOGlobalSearchResultDisplayActivity.this, "knowledgeobject.db");
            ActionBar mActionBar;
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "SUPPORT_WITH_META")) {
                SupportSpecsMeta.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
                // The action bar belongs to the singleton's recorded host activity, not to this
                // one, so the custom view is set on that activity's bar.
                mActionBar = SupportSpecsMeta.getInstance().getActivityInstance().getSupportActionBar();
                this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            } else {
                SupportSpecs.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
                mActionBar = SupportSpecs.getInstance().getActivityInstance().getSupportActionBar();
                this._containerId = SupportSpecs.getInstance().getContainer_ID();
            }
            mActionBar.setCustomView(R.layout.support_actionbar_in_keywords);
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            // For example, type_of_search "lookup_search" gives go_to_results 1; "global_search"
            // or any other value gives 0.
            if (extras.getString("type_of_search").equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }

            if (AccessControlManager.getInstance().isFeatureIncluded(SupportKOGlobalSearchResultDisplayActivity.this, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
                // Wires the blank strip to close the panel before the results fragment is shown.
                closeSlidingWizard();
                SupportNewCmplaintKObjectSearchResultsFragment fragment = new SupportNewCmplaintKObjectSearchResultsFragment();
                searchedText = extras.getString("LABEL_SEARCH_TEXT_VALUE");
                // Copies the label value under search_text only when it exists, so the fragment
                // never sees a null search_text entry.
                if (searchedText != null)
                    extras.putString("search_text", searchedText.toString());
                fragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.display_result, fragment).commit();
            } else {
                // Regular mode passes the same extras, go_to_results included, to the keywords
                // fragment.
                SupportKOSearchKeyWordsFragment Fragment = new SupportKOSearchKeyWordsFragment();
                Fragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.display_result, Fragment).commit();
            }
        } else
            closeSlidingWizard();
    }

    /**
     * A touch on the blank strip beside the panel closes this screen and plays the slide-out
     * animation.
     */
    private void closeSlidingWizard() {
        ll_blankspace = findViewById(R.id.linearlayout_blank);
        ll_blankspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests finish and then sets the slide-out transition, so the closing animation
                // replaces the default one; returning false leaves the touch unconsumed.
                SupportKOGlobalSearchResultDisplayActivity.this.finish();
                SupportKOGlobalSearchResultDisplayActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                return false;
            }
        });
    }

    /**
     * Sliding mode sets the transparent theme directly; otherwise CXBranding applies the theme,
     * given BlueActionBarTheme.
     */
    private void setAppTheme() {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            setTheme(R.style.BlueActionBarThemeTransparent);
        } else {
            CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
        }
    }

    /**
     * Returns the live instance, or null before the first onCreate and after that instance's
     * onDestroy.
     */
    public static SupportKOGlobalSearchResultDisplayActivity getSupportGlobalSearchResultDisplayActivityInstance() {
        return supportGlobalSearchResultDisplayActivity;
    }

    public SupportDataBaseHelper getSupportDbHelper() {
        return supportDbHelper;
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance created before this
        // one is destroyed keeps its reference.
        if (supportGlobalSearchResultDisplayActivity == this) {
            supportGlobalSearchResultDisplayActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the shared container on every resume, because onPause hands it to another
        // activity whenever this screen leaves the foreground.
        if (SupportSpecsMeta.getInstance() != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            SupportSpecsMeta.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
            this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();

        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            SupportSpecs.getInstance().setContainer_ID(SupportKOGlobalSearchResultDisplayActivity.this, R.id.display_result);
            this._containerId = SupportSpecs.getInstance().getContainer_ID();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, lookup_search hands the container back to the sub activity and sub
        // container, and global_search to the main ones; any other type leaves it on this screen.
        if (extras != null) {
            if (SupportSpecsMeta.getInstance() != null) {
                if (extras.getString("type_of_search").equals("lookup_search")) {
                    SupportSpecsMeta.getInstance().setContainer_ID(SupportSpecsMeta.getInstance().getSubActivityInstance(), SupportSpecsMeta.getInstance().getSubContainer_ID());
                } else if (extras.getString("type_of_search").equals("global_search")) {
                    SupportSpecsMeta.getInstance().setContainer_ID(SupportSpecsMeta.getInstance().getMainActivityInstance(), SupportSpecsMeta.getInstance().getMainContainer_ID());
                }
                this._containerId = SupportSpecsMeta.getInstance().getContainer_ID();

            } else {
                if (extras.getString("type_of_search").equals("lookup_search")) {
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
                } else if (extras.getString("type_of_search").equals("global_search")) {
                    SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getMainActivityInstance(), SupportSpecs.getInstance().getMainContainer_ID());
                }
                this._containerId = SupportSpecs.getInstance().getContainer_ID();

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In sliding mode the slide-out animation is applied through the SupportSpecs host
        // activity, and the feature is checked against that activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN") && bool_slidingfeature_enabled) {
            finish();
            SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }

    }
}
