/*
 * Shows the customer section of the service plan view and connects the shared action bar and the
 * arrows to the other plan screens. onCreateView sets up the activity's static title, record id,
 * spinner and back arrow, reads the plan from ServicePlanDetails, binds the arrows and value
 * labels, and then calls displayCustomerDetails. The left arrow opens the attachment screen and
 * the right arrow opens the coverage screen, making this screen the middle step between the two.
 * The static instance field holds whichever fragment created its view last.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

public class ServicePlanViewCustomerInfoFragment extends Fragment {

    private ServicePlan servicePlan;

    /**
     * Set on every onCreateView and never cleared, so it can point to a fragment whose view is
     * gone.
     */
    public static ServicePlanViewCustomerInfoFragment instance;
    private TextView leftArrow;
    private TextView rightArrow;

    /**
     * Value labels bound by id in initializeViews; a label is null if the inflated layout has no
     * view with that id.
     */
    private TextView localValue;
    private TextView customerNoValue;
    private TextView customerTypeValue;
    private TextView customerRefNoValue;
    private TextView customerEmailValue;
    private TextView customerSubTypeValue;
    private TextView customerNameValue;
    private TextView addressTypeValue;
    private TextView addressLine1Value;
    private TextView addressLine2Value;
    private TextView addressLine3Value;
    private TextView cityValue;
    private TextView zipCodeValue;
    private TextView countryValue;
    private TextView stateValue;
    private TextView phoneValue;

    public static ServicePlanViewCustomerInfoFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        // Asset font used for the arrow glyphs; it is loaded again each time the view is created.
        Typeface fa = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View v = inflater.inflate(R.layout.service_plan_view_customer_details, container, false);

        ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
        // Needs a bundle extra "spViewBundle" on the activity's intent with the plan number under
        // "planNumber".
        ServicePlanViewActivity.text_actionbar_Record_id.setText(this.getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
        ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // Replaces the activity-wide back arrow listener set by any earlier screen, so back always
        // goes to the summary screen.
        ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewSummaryFragment summArg = new ServicePlanViewSummaryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), summArg);

            }
        });


        // Forwards title taps to the action-bar spinner so the whole title area opens its
        // dropdown.
        ServicePlanViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanViewActivity.spinnerDropdownActionbar.performClick();

            }
        });


        // Taken once per view creation from the shared ServicePlanDetails holder.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();

        // Has to come before the arrow setup below, which uses the fields bound here.
        initializeViews(v);

        leftArrow.setTypeface(fa);
        rightArrow.setTypeface(fa);
        // Steps back in the arrow sequence to the attachment screen.
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServicePlanViewAttachmentFragment attachmentFragment = new ServicePlanViewAttachmentFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), attachmentFragment);
            }
        });

        // Steps forward to the coverage screen, whose own left arrow comes back here.
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ServicePlanViewCoverageInfoFragment coverageInfoFragment = new ServicePlanViewCoverageInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), coverageInfoFragment);
            }
        });

        setHasOptionsMenu(true);
        // Called after the plan is read and the views are bound, since it relies on both.
        displayCustomerDetails();

        return v;
    }


    /**
     * Each cast assumes the view with that id in the layout is a TextView; any other view type
     * would throw ClassCastException here.
     */
    private void initializeViews(View v) {

        leftArrow = (TextView) v.findViewById(R.id.sp_image_arrow_prev);
        rightArrow = (TextView) v.findViewById(R.id.sp_image_arrow_next);
        customerTypeValue = (TextView) v.findViewById(R.id.customerTypeValue);
        customerNoValue = (TextView) v.findViewById(R.id.customerNoValue);
        customerRefNoValue = (TextView) v.findViewById(R.id.customerRefNoValue);
        customerEmailValue = (TextView) v.findViewById(R.id.customerEmailValue);
        customerSubTypeValue = (TextView) v.findViewById(R.id.customerSubTypeValue);
        customerNameValue = (TextView) v.findViewById(R.id.customerNameValue);
        localValue = (TextView) v.findViewById(R.id.localValue);
        addressTypeValue = (TextView) v.findViewById(R.id.addressTypeValue);
        addressLine1Value = (TextView) v.findViewById(R.id.addressLine1Value);
        addressLine2Value = (TextView) v.findViewById(R.id.addressLine2Value);
        addressLine3Value = (TextView) v.findViewById(R.id.addressLine3Value);
        cityValue = (TextView) v.findViewById(R.id.cityValue);
        zipCodeValue = (TextView) v.findViewById(R.id.zipCodeValue);
        countryValue = (TextView) v.findViewById(R.id.countryValue);
        stateValue = (TextView) v.findViewById(R.id.stateValue);
        phoneValue = (TextView) v.findViewById(R.id.phoneValue);

    }

    private void displayCustomerDetails() {
        try {
            ServicePlan servicePlan = this.servicePlan;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
