/*
 * Shows the comments step of the new service plan flow and routes the user to other screens from
 * it. The prev and next arrows replace the content container with
 * ServicePlanNewPurchaseLocContactInfoFragment and ServicePlanNewAttachmentsInfoFragment. A child
 * drop-down lists labels from ServicePlanNewGoToChild, and picking one navigates to the fragment
 * that object returns for that position. The fragment also rewires the activity's static action
 * bar views: the back arrow opens the plan summary and the title opens the activity's drop-down.
 * Every move goes through NavigationHandler, into the container id held by ServicePlanSpecs.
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

public class ServicePlanNewCommentsInfoFragment extends Fragment {
    /**
     * The five circle indicators only get the asset typeface here; nothing in this class changes
     * their text or state.
     */
    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3;
    private TextView circle_Indicator4, circle_Indicator5, attachmentInfoHeaderTxt;
    private Spinner brandSpinner;
    private Fragment selectedFragment;
    /**
     * One ServicePlanNewGoToChild gives both the drop-down labels and the fragment for a chosen
     * position, so indexes in the two lists match.
     */
    ServicePlanNewGoToChild serviceplanGotoChild;
    /**
     * Labels copied from dropDownItems; the list is cleared before each refill, so a re-created
     * view does not get duplicate entries.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    private ServicePlan servicePlan = null;
    String[] dropDownItems;
    private ActionBarSpinner tv_spinner;
    TextView tv_cc_home_section_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.service_plan_new_comments_info, container, false);
        // The plan comes from the ServicePlanDetails singleton, which the plan screens share, and
        // not from fragment arguments.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // The arrows and dots are TextViews whose glyphs are drawn with this asset font, so each
        // one must get it after lookup.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Opts this fragment into options-menu callbacks from the host activity.
        setHasOptionsMenu(true);

        serviceplanGotoChild = new ServicePlanNewGoToChild();
        // Must run before addingServicePlanChildSpinner, which iterates dropDownItems.
        dropDownItems = serviceplanGotoChild.getChildDropDown();

        leftArrow = (TextView) view.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(font);
        rightArrow = (TextView) view.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(font);

        brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(font);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(font);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(font);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(font);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(font);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ServicePlanNewPurchaseLocContactInfoFragment ServicePlanNewPurchaseLocContactInfoFragment = new ServicePlanNewPurchaseLocContactInfoFragment();
                // Each tap builds a new fragment and passes the container id, the fragment manager
                // and a fresh transaction to the shared NavigationHandler.
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), ServicePlanNewPurchaseLocContactInfoFragment);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ServicePlanNewAttachmentsInfoFragment servicePlanNewAttachmentsInfoFragment = new ServicePlanNewAttachmentsInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), servicePlanNewAttachmentsInfoFragment);
            }
        });

        // The activity's action bar is configured first; the in-page child spinner is then built
        // from the inflated view.
        DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(view);
        return view;
    }

    /**
     * Fills the label list, makes the header text open the spinner, attaches the adapter and
     * navigates whenever an item is picked.
     */
    private void addingServicePlanChildSpinner(View view) {
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }

        attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_comments_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);

        // Tapping the header behaves like tapping the spinner, so its drop-down opens from either
        // view.
        attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        ServicePlanActionBarChildSpinnerAdapter myAdapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(myAdapter);

        // Registered through ActionBarSpinner's own listener method rather than the plain Spinner
        // one.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filteredData, which has the same order as getChildDropDown;
                // picking the third label passes 2 to goToChildFragments.
                selectedFragment = serviceplanGotoChild.goToChildFragments(position);

                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), selectedFragment);
            }

            // Nothing happens when the selection is cleared.
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * These action bar views are static fields on ServicePlanNewActivity, shared by every
     * fragment, and a View keeps a single click listener, so these listeners replace those the
     * previous page set.
     */
    private void DisplayParentNavigationSpinner() {
        ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);

        // Back from this step opens the plan summary, not the previous step.
        ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewServicePlanSummeryFragment newServicePlanSummeryFragment = new NewServicePlanSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), newServicePlanSummeryFragment);
            }
        });

        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title opens the activity's own action bar drop-down.
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

}
