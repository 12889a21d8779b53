/*
 * Hosts the read-only view of one service plan: it replaces the action bar with a custom layout
 * that shows the plan number and a three-entry spinner, then loads fragments into a shared
 * container. The container id lives in the ServicePlanSpecs singleton, so onCreate and onResume
 * register this activity's frame before any navigation, and onPause hands it back to the
 * sub-activity. The summary fragment is shown first. Each spinner pick, including a repeat of the
 * current one, swaps in the product, customer or coverage fragment through NavigationHandler.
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
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarParentSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.fragment.ServicePlanViewCoverageInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewCustomerInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewProductInfoFragment;
import com.selvimex.serviceplan.fragment.ServicePlanViewSummaryFragment;

import java.util.ArrayList;

public class ServicePlanViewActivity extends AppCompatActivity {

    /**
     * Set to this instance at the start of onCreate; nothing else in this class reads it.
     */
    private static ServicePlanViewActivity activityinstance;

    /**
     * Public statics so code outside the activity can reach the custom action bar views; each
     * onCreate rebinds them to the newest instance's views.
     */
    public static TextView text_back_arrow_img, text_actionbar_title, text_actionbar_Record_id;
    private TextView text_spinner_img;
    public static ActionBarSpinner spinnerDropdownActionbar;
    public static LinearLayout layout_spinner;
    public static LinearLayout titleLayout;

    /**
     * The order here fixes spinner positions 0 to 2, which must stay in step with the
     * PARENT_POSITION constants below and with the parent spinner adapter.
     */
    String[] dropDownItems = {"Plan", "Customer", "Coverage"};
    ArrayList<String> filteredData = new ArrayList<String>();


    /**
     * The values match the indexes of dropDownItems, so goToParentFragments can switch directly on
     * the spinner position.
     */
    final int PARENT_POSITION_PLAN = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_COVERAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityinstance = this;
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout is inflated with the action bar
        // style it needs.
        setAppTheme();
        setContentView(R.layout.service_plan_view_activity);
        CommonUtilities.getInstance().supportOptionsMenu(this);

        // The default home, title and up elements are turned off because the custom view installed
        // at the end of onCreate draws its own.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        View actionBarLayout = inflator.inflate(R.layout.service_plan_custom_actionbar, null);

        // filteredData starts empty, so after this loop it holds exactly the three labels, in
        // order, for the spinner adapter.
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        ServicePlanActionBarParentSpinnerAdapter spinnerAdapter = new ServicePlanActionBarParentSpinnerAdapter(this, filteredData);

        text_spinner_img = (TextView) actionBarLayout.findViewById(R.id.sp_submodules_dropdown_img);
        text_spinner_img.setTypeface(font);
        text_spinner_img.setVisibility(View.VISIBLE);
        // The dropdown icon is only a glyph in the icon font, so tapping it forwards a click that
        // opens the real spinner.
        text_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDropdownActionbar.performClick();
            }
        });
        text_actionbar_title = (TextView) actionBarLayout.findViewById(R.id.text_new_sp_actionbar_title);
        text_actionbar_Record_id = (TextView) actionBarLayout.findViewById(R.id.text_Record_id);
        // The launching intent must carry a bundle under "spViewBundle"; its "planNumber" string
        // becomes the record id shown in the bar.
        Bundle bd = getIntent().getBundleExtra("spViewBundle");
        text_actionbar_Record_id.setText(bd.getString("planNumber"));
        text_actionbar_Record_id.setVisibility(View.VISIBLE);
        layout_spinner = (LinearLayout) actionBarLayout.findViewById(R.id.layout_spinner_sp_submodules);
        // The plan number takes the title's place, so the title text is set but hidden.
        text_actionbar_title.setVisibility(View.GONE);
        text_actionbar_title.setText(R.string.ACTIVITY_SERVICEPLAN);

        text_back_arrow_img = (TextView) actionBarLayout.findViewById(R.id.text_sp_cross2_Image);
        text_back_arrow_img.setText(R.string.SP_LEFT_ARROW);
        text_back_arrow_img.setTypeface(font);

        titleLayout = (LinearLayout) actionBarLayout.findViewById(R.id.layout_Record_id_title);

        spinnerDropdownActionbar = (ActionBarSpinner) actionBarLayout.findViewById(R.id.new_sp_Spinner_in_actionbar);
        spinnerDropdownActionbar.setAdapter(spinnerAdapter);
        // This listener also fires when the user picks the entry that is already selected, so
        // choosing the same section again reloads its fragment.
        spinnerDropdownActionbar.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                goToParentFragments(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        actionBar.setCustomView(actionBarLayout);
        actionBar.setDisplayShowCustomEnabled(true);
        // moveToFragment reads the container id from ServicePlanSpecs, so the id must be
        // registered before the first fragment is shown.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.content_frame_view);
        moveToFragment(new ServicePlanViewSummaryFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feature check uses the activity instance held by ServicePlanSpecs, not this
        // activity.
        if (AccessControlManager.getInstance().isFeatureIncluded(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // onPause hands the container to the sub-activity, so it is taken back here each time this
        // activity returns to the foreground.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(this, R.id.content_frame_view);
    }

    private void setAppTheme() {
        this.setTheme(R.style.BlueActionBarTheme2);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Restores the sub-activity's container so that its own navigation targets its frame while
        // this screen is not in front.
        ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSubActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getSubContainer());
    }

    /**
     * Starts a new transaction and hands it to NavigationHandler together with an empty Bundle and
     * the registered container id; any exception is printed and swallowed, leaving the current
     * fragment in place.
     */
    public void moveToFragment(Fragment fragment) {
        try {

            NavigationHandler nh = NavigationHandler.getInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            nh.navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), ft, fragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 opens the product information fragment, 1 the customer fragment and 2 the
     * coverage fragment; any other position does nothing. Unlike moveToFragment, this uses the
     * navigateToFragment overload that takes no Bundle.
     */
    private void goToParentFragments(int position) {
        switch (position) {
            case PARENT_POSITION_PLAN:
                ServicePlanViewProductInfoFragment spmvProdInfoFrag = new ServicePlanViewProductInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), spmvProdInfoFrag);
                break;
            case PARENT_POSITION_CUSTOMER:
                ServicePlanViewCustomerInfoFragment spmvCustomerInfoFrag = new ServicePlanViewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), spmvCustomerInfoFrag);
                break;
            case PARENT_POSITION_COVERAGE:
                ServicePlanViewCoverageInfoFragment spmvCoverage = new ServicePlanViewCoverageInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getSupportFragmentManager(), getSupportFragmentManager().beginTransaction(), spmvCoverage);
                break;

        }
    }
}
