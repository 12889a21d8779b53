/*
 * Shows the additional-information step of a new service plan and lets the user move to
 * neighbouring steps. When its view is created, it reads the shared ServicePlan from
 * ServicePlanDetails, applies the icon font to the arrow, indicator and currency views, and wires
 * the left and right arrows to the plan and purchase location contact fragments. It also fills a
 * dropdown with step names from ServicePlanNewGoToChild, and picking an item navigates to that
 * step. It reconfigures the activity's static action bar views so back returns to the summary and
 * the title opens the activity dropdown. All navigation goes through NavigationHandler into the
 * container ID from ServicePlanSpecs.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanNewAdditionalInfoFragment extends Fragment {

    private Spinner brandSpinner, currencySpinner;

    private Fragment selectedFragment = null;

    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, leftArrow, rightArrow, currencyImageView, attachmentInfoHeaderTxt;
    TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;
    /**
     * Step names supplied by ServicePlanNewGoToChild. When an item is selected, its position is
     * passed back to that class's goToChildFragments.
     */
    String[] dropDownItems;


    ServicePlanNewGoToChild serviceplanGotoChild;

    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Read from the ServicePlanDetails singleton on each onCreateView; it is null if nothing has
     * set a plan yet.
     */
    private ServicePlan servicePlan = null;

    /**
     * A field that lives across view creations, so addingServicePlanChildSpinner clears it before
     * filling it again.
     */
    ArrayList<String> filteredData = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_plan_new_addinfo_info, container, false);
        // Fetched again on every view creation, so a plan set by another screen is picked up when
        // this view is rebuilt.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // The arrows, dots and currency symbol are icon glyphs that this font asset draws.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        setHasOptionsMenu(true);
        serviceplanGotoChild = new ServicePlanNewGoToChild();
        dropDownItems = serviceplanGotoChild.getChildDropDown();

        leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(typeface);

        rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(typeface);
        brandSpinner = (Spinner) rootView.findViewById(R.id.brandSpinner);

        circle_Indicator1 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeface);
        circle_Indicator2 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeface);
        circle_Indicator3 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeface);
        circle_Indicator4 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeface);
        circle_Indicator5 = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeface);
        //Currency Spinner
        currencySpinner = (Spinner) rootView.findViewById(R.id.currencySpinner);

        currencyImageView = (TextView) rootView.findViewById(R.id.sp_txt_currency_image);
        currencyImageView.setTypeface(typeface);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left arrow steps back to the plan screen, the entry just before additional
                // information in the summary's child order (2 before 3).
                Fragment fragment = new ServicePlanNewPlanFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right arrow moves forward to purchase location contact, position 4 in the
                // same order.
                Fragment fragment = new ServicePlanNewPurchaseLocContactInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
            }
        });


        // Overwrites the action bar listeners that the summary screen set, so back and title taps
        // act for this screen.
        DisplayParentNavigationSpinner();

        addingServicePlanChildSpinner(rootView);
        return rootView;
    }

    private void addingServicePlanChildSpinner(final View rootView) {
        //Filling the data for the child spinner adapter
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        attachmentInfoHeaderTxt = (TextView) rootView.findViewById(R.id.sp_txt_additional_info_header);
        tv_spinner = (ActionBarSpinner) rootView.findViewById(R.id.spinner_sp_dropdown);
        // Tapping the header text opens the step dropdown by simulating a click on it.
        attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        final ServicePlanActionBarChildSpinnerAdapter adapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);

        tv_spinner.setAdapter(adapter);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ServicePlanNewGoToChild turns the selected position into a fragment, which is
                // then shown in the shared container.
                selectedFragment = serviceplanGotoChild.goToChildFragments(position);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedFragment);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void DisplayParentNavigationSpinner() {
        // Makes the activity's spinner visible again after the summary screen hid it.
        ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // Here back returns to a new summary fragment rather than finishing the activity as the
        // summary's cross does.
        ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragmentNew = new NewServicePlanSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        fragmentNew);

            }
        });
        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the title opens the activity's action bar dropdown.
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();

            }
        });
    }

}
