/*
 * Drives a new service plan form whose three sections, Plan, Customer and Coverage, are picked
 * from a spinner in a custom action bar. onCreate registers the activity and its content frame
 * with ServicePlanSpecs, builds the action bar and shows the summary fragment first. Each spinner
 * pick then calls goToChildFragments, which serializes the activity's ServicePlan to JSON and
 * passes it to a new section fragment in the current container. onResume and onPause move the
 * shared container between this activity and the main one, and onDestroy clears the edit and
 * new-form flags in ServicePlanConstants.
 */
package com.selvimex.serviceplan.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarParentSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanConstants;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.fragment.NewServicePlanSummeryFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCoverageInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewCustomerInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanNewProductInfoFragment;

import java.util.ArrayList;

public class ServicePlanNewActivity extends AppCompatActivity implements Constants, Access_Control_Key_Constants {

    /**
     * Assigned at the start of onCreate, before super.onCreate, and read by other classes through
     * getInstance.
     */
    private static ServicePlanNewActivity activityinstance = null;

    public static ActionBar actionBar;

    public static ActionBarSpinner spinnerDropdownActionbar;

    // views in the custom action bar
    public static TextView
            text_actionbar_title,
            text_back_arrow_img;

    /**
     * Like the spinner and the text views, this is held statically and assigned in onCreate from
     * the inflated action bar layout, so code outside this activity can reach it through the
     * class.
     */
    public static LinearLayout layout_spinner;

    String[] dropDownItems;

    private TextView text_spinner_img;

    public static ServicePlanNewActivity getInstance() {
        return activityinstance;
    }

    /**
     * Spinner positions that match the order of dropDownItems, so position 1 is "Customer".
     * Because they are final with constant values, they can serve as case labels in
     * goToChildFragments.
     */
    final int


            PARENT_POSITION_PLAN = 0,
            PARENT_POSITION_CUSTOMER = 1,
            PARENT_POSITION_COVERAGE = 2;


    /**
     * Copy of dropDownItems that backs the spinner adapter.
     */
    ArrayList<String> filteredData= new ArrayList<String>();

    /**
     * Form state sent as JSON to each section fragment. Every selection serializes its current
     * contents again.
     */
    ServicePlan servicePlanFormObj = new ServicePlan();

    @Override
    protected void onResume() {
        super.onResume();

        // Portrait is forced only when access control includes the feature for the activity that
        // ServicePlanSpecs holds. The container is then pointed back to this activity's frame.
        if (AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.content_frame_new_serviceplan);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Published before super.onCreate, so getInstance already returns this activity while the
        // base class is still creating it.
        ServicePlanNewActivity.activityinstance = this;
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with it.
        setAppTheme();
        setContentView(R.layout.activity_service_plan_new);

        CommonUtilities.getInstance().supportOptionsMenu(ServicePlanNewActivity.this);

        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.content_frame_new_serviceplan);

        // The same frame is registered as both the container and the sub container while this
        // activity is open.
        ServicePlanSpecs.getServicePlanSpecsInstance().setSubContainerID(this, R.id.content_frame_new_serviceplan);

        dropDownItems = new String[]{"Plan",
                "Customer",
                "Coverage"};


        // Loaded once from assets and applied to the dropdown and back icon text views.
        Typeface ccmizeFont = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        // The standard home, title and up elements are hidden so only the custom view shows.
        ActionBar actionBar0 = getSupportActionBar();
        actionBar0.setDisplayShowHomeEnabled(false);
        actionBar0.setDisplayShowTitleEnabled(false);
        actionBar0.setDisplayHomeAsUpEnabled(false);

        // To add custom action bar
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.new_serviceplan_actionbar_custom, null);

        ServicePlanActionBarParentSpinnerAdapter brandEntityListAdapter = new ServicePlanActionBarParentSpinnerAdapter(ServicePlanNewActivity.this, filteredData);

        text_spinner_img = (TextView) actionBarView.findViewById(R.id.sp_submodules_dropdown_img);
        text_spinner_img.setTypeface(ccmizeFont);

        text_actionbar_title=(TextView) actionBarView.findViewById(R.id.text_new_sp_actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);

        layout_spinner = (LinearLayout) actionBarView.findViewById(R.id.layout_spinner_sp_submodules);

        text_back_arrow_img=(TextView) actionBarView.findViewById(R.id.text_sp_cross2_Image);
        text_back_arrow_img.setText(R.string.SP_ICON_BESIDE_TITLE_CROSS2);
        text_back_arrow_img.setTypeface(ccmizeFont);

        spinnerDropdownActionbar = (ActionBarSpinner) actionBarView.findViewById(R.id.new_sp_Spinner_in_actionbar);

        actionBar0.setCustomView(actionBarView);

        actionBar0.setDisplayShowCustomEnabled(true);

        spinnerDropdownActionbar.setAdapter(brandEntityListAdapter);

        // The listener is registered through setOnItemSelectedEvenIfUnchangedListener, and every
        // position it reports goes to goToChildFragments.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                goToChildFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // To open actionbar spinner list if dropdown icon clicked
        text_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the spinner's list as if the spinner itself had been tapped.
                spinnerDropdownActionbar.performClick();
            }
        });

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form. onPause and onDestroy then hand back the shared container and
                // reset the form flags.
                ServicePlanNewActivity.this.finish();
            }
        });




        moveToFragment(getNewServicePlanSummeryFragment());



    }

    private void setAppTheme(){
        setTheme(R.style.BlueActionBarTheme2);

    }

    /**
     * Builds a new fragment for the chosen section and gives it the form as JSON under
     * "serviceplan_form". It then navigates to that fragment in whatever container
     * ServicePlanSpecs holds at that moment. The bundle goes both into setArguments and to
     * navigateToFragment. A position outside 0 to 2 does nothing; for example, position 2 opens
     * ServicePlanNewCoverageInfoFragment.
     */
    private void goToChildFragments(int position) {

        Fragment servicePlanNewProductInfoFragment;
        Fragment servicePlanCoverageInfoFragment;
        Fragment servicePlanCustomerInfoFragment;


        Bundle bundle;

        switch (position) {
            case PARENT_POSITION_PLAN:
                servicePlanNewProductInfoFragment = new ServicePlanNewProductInfoFragment();
                bundle = new Bundle();

                bundle.putString("serviceplan_form", new Gson().toJson(servicePlanFormObj));
                servicePlanNewProductInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), servicePlanNewProductInfoFragment, bundle);
                break;

            case PARENT_POSITION_CUSTOMER:
                servicePlanCustomerInfoFragment = new ServicePlanNewCustomerInfoFragment();
                bundle = new Bundle();

                bundle.putString("serviceplan_form", new Gson().toJson(servicePlanFormObj));

                servicePlanCustomerInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), servicePlanCustomerInfoFragment, bundle);
                break;

            case PARENT_POSITION_COVERAGE:
                servicePlanCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
                bundle = new Bundle();

                bundle.putString("serviceplan_form", new Gson().toJson(servicePlanFormObj));

                servicePlanCoverageInfoFragment.setArguments(bundle);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), servicePlanCoverageInfoFragment, bundle);
                break;

            default:
                break;
        }
    }

    public void moveToFragment(Fragment fragment) {
        try{
            // Unlike goToChildFragments, this passes no bundle, and any failure is printed instead
            // of thrown.
            NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), fragment);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns a new fragment on each call, and nothing is cached.
     */
    public NewServicePlanSummeryFragment getNewServicePlanSummeryFragment() {
        return new NewServicePlanSummeryFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hands the shared container back to the main activity and its container. onResume claims
        // it again when this activity returns.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getMainActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getMainContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both flags are static, so they would otherwise keep their values after this form closes.
        ServicePlanConstants.IS_IN_EDIT_MODE = false;
        ServicePlanConstants.IS_IT_NEW_FORM = false;
    }
}
