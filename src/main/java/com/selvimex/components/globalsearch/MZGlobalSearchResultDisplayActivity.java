/*
 * A second global search screen that brands the same custom action bar, forwards the launching
 * intent's extras to MZSearchKeyWordsFragment, and exposes itself and its database helper through
 * a static field. It uses its own layout. Unlike MZGlobalSearchActivity, it reads no entityName or
 * launch_sb_name, so choosing a result only logs the selection.
 */
package com.selvimex.components.globalsearch;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.util.Log;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class MZGlobalSearchResultDisplayActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance; it is null until onCreate runs and is never
     * cleared.
     */
    public static MZGlobalSearchResultDisplayActivity mzGlobalSearchResultDisplayActivity;
    private MZDatabaseHelper dbHelper;
    Bundle extras;
    public ProgressDialog prDialog;

    public static MZGlobalSearchResultDisplayActivity getMZGlobalSearchResultDisplayActivityInstance() {
        return mzGlobalSearchResultDisplayActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setAppTheme because that method reaches the activity through the static
        // getter.
        mzGlobalSearchResultDisplayActivity = this;
        prDialog = new ProgressDialog(this);
        setAppTheme();
        setContentView(R.layout.mz_global_search_result_activity);
        dbHelper = new MZDatabaseHelper(this, "mz_inbox_database.db");

        // Used without a null check, so the theme must supply an action bar.
        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.mz_actionbar_in_keywords);

        Button button_back = (Button) ab.getCustomView().findViewById(R.id.back_arrow);
        Button button_scan = (Button) ab.getCustomView().findViewById(R.id.button_scan);
        Button button_favourite = (Button) ab.getCustomView().findViewById(R.id.button_favourite);
        Button button_clear_txt = (Button) ab.getCustomView().findViewById(R.id.button_clear_txt);
        TextView btnResultSkip = (TextView) ab.getCustomView().findViewById(R.id.btnResultSkip);

        CXBranding.getInstance().setActionBarBackArrowColor(this, button_back);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_scan);
        CXBranding.getInstance().setActionBarBackArrowColor(this, button_clear_txt);
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnResultSkip);

        // The favourite button is looked up but not tinted.
        CXBranding.getInstance().setActionBarColor(this, ab.getCustomView());


        extras = getIntent().getExtras();
        if (extras != null) {

            // type_of_search must exist whenever extras do; lookup_search gives go_to_results 1
            // for the fragment, and anything else gives 0.
            if (extras.getString("type_of_search").equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }
            if (extras.containsKey("serialNum")) {
                extras.putString("serialNum", getIntent().getStringExtra("serialNum"));
            }
            // The four selection keys are copied only as a set; if one key is missing, none are
            // written.
            if (extras.containsKey("SELECTED_CUST_REF") &&
                    extras.containsKey("SELECTED_ATTR_NAME") &&
                    extras.containsKey("SELECTED_ATTR_TYPE") &&
                    extras.containsKey("SELECTED_ATTR_TYPE_VAL")) {

                extras.putString("SELECTED_CUST_REF", getIntent().getStringExtra("SELECTED_CUST_REF"));
                extras.putString("SELECTED_ATTR_NAME", getIntent().getStringExtra("SELECTED_ATTR_NAME"));
                extras.putString("SELECTED_ATTR_TYPE", getIntent().getStringExtra("SELECTED_ATTR_TYPE"));
                extras.putString("SELECTED_ATTR_TYPE_VAL", getIntent().getStringExtra("SELECTED_ATTR_TYPE_VAL"));
            }

            // Without extras no fragment is added, and display_result stays empty.
            MZSearchKeyWordsFragment fragmentKeywords = new MZSearchKeyWordsFragment();
            fragmentKeywords.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, fragmentKeywords).commit();

        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(getMZGlobalSearchResultDisplayActivityInstance(), R.style.BlueActionBarTheme);
    }

    /**
     * Returns the helper created in onCreate, or null before it runs.
     */
    public MZDatabaseHelper getMZDbHelper() {
        return this.dbHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on each resume while the feature is enabled.
        if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_FORCE_ENABLE_PORTRAIT"))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * On product selection of a product.
     *
     * @param productResult the selected search result
     */
    public void showDetails(HomeList productResult) {
        // Only logs; the selected result is not opened or otherwise used.
        Log.e("MZGL", "showdetails");
    }
}
