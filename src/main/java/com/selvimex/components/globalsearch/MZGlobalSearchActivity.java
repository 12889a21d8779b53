/*
 * Hosts the global search screen: it brands the custom action bar, copies the launching intent's
 * extras into a bundle and shows MZSearchKeyWordsFragment with it, and later opens a chosen search
 * result in a service bucket. The bucket comes from launch_sb_name, and the result's master_Id and
 * status come from its attributes. When the isFromMyProducts extra is true, a smaller mapping
 * table is used, and some buckets open through openItemFromMyProducts with the intent extras
 * instead of openItemFromSB. The activity also publishes itself through a static field so other
 * code can reach it and its database helper.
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
import com.selvimex.common.SBNavUtils;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class MZGlobalSearchActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the newest instance and never cleared, so it is null before the first
     * onCreate and afterwards points at the last created activity.
     */
    public static MZGlobalSearchActivity mzGlobalSearchActivity;
    private MZDatabaseHelper dbHelper;
    Bundle extras;
    public ProgressDialog prDialog;
    public String entityName;
    public String LAUNCH_SB_NAME;


    public static MZGlobalSearchActivity getMZGlobalSearchActivityInstance() {
        return mzGlobalSearchActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before setAppTheme, which reads the activity back through the static
        // getter rather than using this.
        mzGlobalSearchActivity = this;
        prDialog = new ProgressDialog(this);
        // The theme is applied before setContentView so that the inflated layout and the action
        // bar use it.
        setAppTheme();
        setContentView(R.layout.activity_mzglobal_search);
        dbHelper = new MZDatabaseHelper(this, "mz_inbox_database.db");

        // The action bar is used without a null check, so the applied theme must provide one.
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


        // Only the back, scan, clear and skip controls are tinted; the favourite button is looked
        // up but left as inflated.
        CXBranding.getInstance().setActionBarColor(this, ab.getCustomView());

        extras = getIntent().getExtras();
        if (extras != null) {
            // entityName and launch_sb_name are read only when entityName is present; without it
            // both stay null and showDetails opens nothing.
            if (extras.getString("entityName") != null) {
                entityName = extras.getString("entityName");
                LAUNCH_SB_NAME = extras.getString("launch_sb_name");
            }
            // type_of_search must be present whenever extras exist; lookup_search sets
            // go_to_results to 1 for the fragment, and any other value sets it to 0.
            if (extras.getString("type_of_search").equals("lookup_search")) {
                extras.putInt("go_to_results", 1);
            } else {
                extras.putInt("go_to_results", 0);
            }
            // Writes the intent's serialNum value into the bundle passed to the fragment, and only
            // when that key is already present.
            if (extras.containsKey("serialNum")) {
                extras.putString("serialNum", getIntent().getStringExtra("serialNum"));
            }
            // All four selection keys must be present; if any one is missing, none of them is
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

            // The fragment is created only when extras are non-null, so an intent without extras
            // leaves the display_result container empty.
            MZSearchKeyWordsFragment fragmentKeywords = new MZSearchKeyWordsFragment();
            fragmentKeywords.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.display_result, fragmentKeywords).commit();
        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(getMZGlobalSearchActivityInstance(), R.style.BlueActionBarTheme);
    }

    /**
     * Returns the helper created in onCreate, or null if called before it.
     */
    public MZDatabaseHelper getMZDbHelper() {
        return this.dbHelper;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so enabling the feature locks the screen to portrait the next
        // time the activity comes to the foreground.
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
        Log.e("MZGL","showdetails");
        // Results are opened only when the activity was launched with an entityName.
        if(entityName !=null){
            openSelectedRecord(productResult);
        }
    }

    /*
    * Here on click of any global_search results, the record is opened in the service bucket
    * given by LAUNCH_SB_NAME, using its master_Id and status
    * */
    private void openSelectedRecord(HomeList homeList) {
        // Both values default to empty strings when the result or its attributes are missing. Four
        // attribute names feed status, so when several are present the one appearing last in the
        // array wins; for example, master_StatusCode followed by master_EntityStatus gives the
        // master_EntityStatus value.
        String masterId="", status="";
        if(homeList!=null){
        if(homeList.getAttributes()!=null){
            for (int k = 0; k < homeList.getAttributes().length; k++) {
                switch (homeList.getAttributes()[k].getName()) {
                    case "master_InspectionStatusName":
                        status = homeList.getAttributes()[k].getValue();
                        break;
                    case "master_EntityStatusName":
                        status = homeList.getAttributes()[k].getValue();
                        break;
                    case "master_StatusCode":
                        status = homeList.getAttributes()[k].getValue();
                        break;
                    case "master_Id":
                        masterId = homeList.getAttributes()[k].getValue();
                        break;
                    case "master_EntityStatus":
                        status = homeList.getAttributes()[k].getValue();
                        break;

                }
            }
            }
        }
        // Local compile-time constants, so they can serve as case labels; they only link the name
        // lookup to the open call below.
        final int isRegistration=0,isServiceOrder=1,isServiceQuote=2,isWarranty=3,isInspection=4,isFormBuilder=5,isFormsReport=6,isPartsSupport=7,isSupportNotes=8,isPartsOrder=9,isReturns=10;
        // The isFromMyProducts extra selects which name-to-bucket table and which open calls
        // apply.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getBoolean("isFromMyProducts")){
            int bucket_type;
            // A name not listed here, including names only the other table knows such as
            // SB_RETURNS, maps to -1, which matches no case below, so nothing opens.
            switch(LAUNCH_SB_NAME){
                case "SB_WARRANTY":
                    bucket_type = isWarranty;
                    break;
                case "SB_SUPPORT":
                    bucket_type = isSupportNotes;
                    break;
                case "SB_SERVICE_ORDER":
                    bucket_type = isServiceOrder;
                    break;
                case "SB_SERVICE_QUOTE":
                    bucket_type = isServiceQuote;
                    break;
                case "SB_FORMS":
                    bucket_type = isFormsReport;
                    break;
                case "SB_INSPECTION":
                    bucket_type = isInspection;
                    break;
                case "SB_REGISTRATION":
                    bucket_type = isRegistration;
                    break;
                case "SB_PARTS_SUPPORT":
                    bucket_type = isPartsSupport;
                    break;
                default:
                    bucket_type = -1;
                    break;
            }
            // Service order and support open through openItemFromMyProducts with the intent
            // extras, and the others use openItemFromSB. For example, SB_SERVICE_QUOTE maps to 2
            // and opens as SERVICE_QUOTE with the same 3 that is passed in every call.
            switch (bucket_type) {
                case isServiceOrder:
                    new SBNavUtils().openItemFromMyProducts(this,"SERVICE_ORDER",masterId,3,status,getIntent().getExtras());
                    break;
                case isRegistration:
                    new SBNavUtils().openItemFromSB(this,"SB_REGISTRATION",masterId,3,status);
                    break;
                case isServiceQuote:
                    new SBNavUtils().openItemFromSB(this,"SERVICE_QUOTE",masterId,3,status);
                    break;
                case isWarranty:
                    new SBNavUtils().openItemFromSB(this,"SB_WARRANTY",masterId,3,status);
                    break;
                case isInspection:
                    new SBNavUtils().openItemFromSB(this,"SB_INSPECTION",masterId,3,status);
                    break;
                case isFormsReport:
                    new SBNavUtils().openItemFromSB(this,"sb_forms",masterId,3,status);
                    break;
                case isSupportNotes:
                    new SBNavUtils().openItemFromMyProducts(this,"SB_SUPPORT",masterId,3,status,getIntent().getExtras());
                    break;
                case isPartsSupport:
                    new SBNavUtils().openItemFromSB(this,"SB_PARTS_SUPPORT",masterId,3,status);
                    break;
            }

        }else {

            int bucket_type;
            // This table also accepts WARRANTY_CUSTMR_360 as a warranty alias, plus parts order,
            // returns and form_builder; unknown names again give -1 and open nothing.
            switch(LAUNCH_SB_NAME){
                case "SB_WARRANTY":
                case "WARRANTY_CUSTMR_360":
                    bucket_type = isWarranty;
                    break;
                case "SB_PARTS_ORDER":
                    bucket_type = isPartsOrder;
                    break;
                case "SB_SUPPORT":
                    bucket_type = isSupportNotes;
                    break;
                case "SB_RETURNS":
                    bucket_type = isReturns;
                    break;
                case "SB_SERVICE_ORDER":
                    bucket_type = isServiceOrder;
                    break;
                case "SB_SERVICE_QUOTE":
                    bucket_type = isServiceQuote;
                    break;
                case "SB_FORMS":
                    bucket_type = isFormsReport;
                    break;
                case "SB_INSPECTION":
                    bucket_type = isInspection;
                    break;
                case "SB_REGISTRATION":
                    bucket_type = isRegistration;
                    break;
                case "SB_PARTS_SUPPORT":
                    bucket_type = isPartsSupport;
                    break;
                case "form_builder":
                    bucket_type = isFormBuilder;
                    break;
                default:
                    bucket_type = -1;
                    break;
            }

            // Unlike the isFromMyProducts branch, service orders and support open through
            // openItemFromSB here, and form_builder is the only bucket that uses
            // openItemFromMyProducts.
            switch (bucket_type) {
                case isServiceOrder:
                    new SBNavUtils().openItemFromSB(this,"SERVICE_ORDER",masterId,3,status);
                    break;
                case isRegistration:
                    new SBNavUtils().openItemFromSB(this,"SB_REGISTRATION",masterId,3,status);
                    break;
                case isServiceQuote:
                    new SBNavUtils().openItemFromSB(this,"SERVICE_QUOTE",masterId,3,status);
                    break;
                case isWarranty:
                    new SBNavUtils().openItemFromSB(this,"SB_WARRANTY",masterId,3,status);
                    break;
                case isInspection:
                    // An inspection opens only its own record.
                    new SBNavUtils().openItemFromSB(this,"SB_INSPECTION",masterId,3,status);
                    break;
                case isFormBuilder:
                    new SBNavUtils().openItemFromMyProducts(this,"form_builder",masterId,3,status,getIntent().getExtras());
                    break;
                case isFormsReport:
                    new SBNavUtils().openItemFromSB(this,"sb_forms",masterId,3,status);
                    break;
                case isPartsSupport:
                    new SBNavUtils().openItemFromSB(this,"SB_PARTS_SUPPORT",masterId,3,status);
                    break;
                case isSupportNotes:
                    new SBNavUtils().openItemFromSB(this,"SB_SUPPORT",masterId,3,status);
                    break;
                case isPartsOrder:
                    // The parts-order bucket opens under the PURCHASE_ORDER name, not under its
                    // launch name.
                    new SBNavUtils().openItemFromSB(this,"PURCHASE_ORDER",masterId,3,status);
                    break;
                case isReturns:
                    new SBNavUtils().openItemFromSB(this,"SB_RETURNS",masterId,3,status);
                    break;
            }
        }
    }

}
