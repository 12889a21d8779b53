/*
 * Shows the customer info step of a new service plan and links it to its neighbouring steps. Its
 * arrows open ServicePlanNewAttachmentsInfoFragment on the left and
 * ServicePlanNewCoverageInfoFragment on the right, both through NavigationHandler into the
 * container id from ServicePlanSpecs. It also resets the listeners on the action-bar views that
 * ServicePlanNewActivity shares statically. Those views are reset on every view creation, in the
 * same way as the coverage step does.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

/**
 * 
 * Customer information step of a new service plan, between the attachments
 * and the coverage steps.
 * 
 */
public class ServicePlanNewCustomerInfoFragment extends Fragment {

	private Spinner brandSpinner;
	TextView tv_cc_home_section_name;

	private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
			circle_Indicator4, circle_Indicator5, leftArrow, rightArrow;

	private ServicePlan servicePlan;

	
	public ServicePlanNewCustomerInfoFragment() {
		// Empty constructor required for Fragment
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.service_plan_new_customer_info,
				container, false);
		// These action-bar views are static fields shared by all steps, so the listeners set here
		// replace the ones the previous step attached.
		ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanNewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		// The back arrow always returns to the summary fragment, whichever step is shown.
		ServicePlanNewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						NewServicePlanSummeryFragment servicePlanSummeryFragment = new NewServicePlanSummeryFragment();
						NavigationHandler naviHandler = NavigationHandler
								.getInstance();
						naviHandler.navigateToFragment(ServicePlanSpecs
								.getServicePlanSpecsInstance().getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								servicePlanSummeryFragment);
					}
				});
		ServicePlanNewActivity.text_actionbar_title
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ServicePlanNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});
		// The asset font is applied to the arrows and step dots; getActivity() is non-null while
		// onCreateView runs.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		setHasOptionsMenu(true);

		leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		leftArrow.setTypeface(face);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		rightArrow.setTypeface(face);

		brandSpinner = (Spinner) rootView.findViewById(R.id.brandSpinner);
		circle_Indicator1 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(face);
		circle_Indicator2 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(face);
		circle_Indicator3 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(face);

		circle_Indicator4 = (TextView) rootView
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(face);

	
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation builds a fresh fragment instance, so no state is carried from
				// this step to the next one.
				ServicePlanNewAttachmentsInfoFragment servicePlanAttachmentsInfoFragment = new ServicePlanNewAttachmentsInfoFragment();
				NavigationHandler naviHandler = NavigationHandler.getInstance();
				naviHandler.navigateToFragment(ServicePlanSpecs
						.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
								servicePlanAttachmentsInfoFragment);	
						
					}
				});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coverage step reads the plan from ServicePlanDetails itself, so no arguments
				// are passed here.
				ServicePlanNewCoverageInfoFragment servicePlanCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
				NavigationHandler naviHandler = NavigationHandler.getInstance();
				naviHandler.navigateToFragment(ServicePlanSpecs
						.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						servicePlanCoverageInfoFragment);	
					}
				});

		return rootView;
	}
		
	}
