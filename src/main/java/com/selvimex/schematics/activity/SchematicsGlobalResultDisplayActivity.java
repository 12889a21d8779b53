/*
 * Hosts the schematics search fragment inside R.id.display_result, brands the custom action bar
 * and publishes itself through a static field for getInstance. onCreate and onResume both register
 * the container id with SchematicsSpecs, and other code reads it from there. The fragment is added
 * only on a fresh start with extras, and the search keyword held by SchematicsDataHandler is reset
 * to empty when the activity is destroyed. A back press with one or no back-stack entries finishes
 * the activity.
 */
package com.selvimex.schematics.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.fragments.SchematicsSearchFragment;

public class SchematicsGlobalResultDisplayActivity extends AppCompatActivity {

    Bundle extras;
    /**
     * Assigned in onCreate to the most recently created instance; getInstance returns null until
     * some onCreate has run.
     */
    public static SchematicsGlobalResultDisplayActivity schematicsGlobalResultDisplayActivity;

    public static SchematicsGlobalResultDisplayActivity getInstance() {
        return schematicsGlobalResultDisplayActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schematicsGlobalResultDisplayActivity = this;
        // The theme is applied before setContentView so the inflated layout and the action bar
        // pick it up.
        setAppTheme();
        setContentView(R.layout.activity_schematics_global_result_display);
        // Registers this activity's container so that code working through SchematicsSpecs places
        // its fragments in R.id.display_result.
        SchematicsSpecs.getInstance().setContainer_ID(this, R.id.display_result);
        ActionBar actionBar = getSupportActionBar();
        // The branding calls that follow look up their buttons and title inside this custom view,
        // so it has to be set before them.
        actionBar.setCustomView(R.layout.schematics_actionbar_in_keywords);
        Button scanActionBarButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        TextView textHeadApp = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        TextView btnSkipPart = (TextView) actionBar.getCustomView().findViewById(R.id.btnResultSkip);
        Button scanButton = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
        Button favouriteButton = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
        Button clearTextButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
        CXBranding.getInstance().setActionBarBackArrowColor(this, scanActionBarButton);
        CXBranding.getInstance().setActionBarBackArrowColor(this, favouriteButton);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnSkipPart);
        CXBranding.getInstance().setActionBarBackArrowColor(this, scanButton);
        CXBranding.getInstance().setActionBarTitleColor(this, textHeadApp);
        CXBranding.getInstance().setActionBarBackArrowColor(this, clearTextButton);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        extras = getIntent().getExtras();
        // The fragment is added only when savedInstanceState is null; on recreation the fragment
        // manager restores the existing fragment, and adding another would stack a duplicate. No
        // extras means no fragment is shown.
        if (extras != null && savedInstanceState == null) {
            // This flag is written into the same extras bundle that the fragment receives below.
            extras.putInt("go_to_results", 0);
            NavigationHandler fragementHandler = NavigationHandler.getInstance();
            final FragmentManager fragementManager = getSupportFragmentManager();
            FragmentTransaction ft = fragementManager.beginTransaction();
            // NavigationHandler receives the container id, the manager, the open transaction and
            // the extras bundle, and it carries out the navigation to a new
            // SchematicsSearchFragment.
            fragementHandler.navigateToFragment(R.id.display_result, getSupportFragmentManager(), ft, new SchematicsSearchFragment(), extras);
        }


    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String feature = "FEATURE_FORCE_ENABLE_PORTRAIT";
        // Checked on every resume, against the activity held by SchematicsSpecs rather than this
        // one; when the feature is absent the orientation is left as it is.
        if (AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), feature))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers the container again on resume, so SchematicsSpecs points back to this activity
        // if another screen changed it in the meantime.
        SchematicsSpecs.getInstance().setContainer_ID(this, R.id.display_result);
    }

    @Override
    public void onBackPressed() {
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        // With 0 or 1 back-stack entries, for example only the search fragment, the activity is
        // finished; super.onBackPressed still runs afterwards in both cases.
        if (fragmentCount <= 1) {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared keyword, so a later search screen does not start with the old text.
        SchematicsDataHandler.getInstance().setSearchKeyWord("");
    }
}
