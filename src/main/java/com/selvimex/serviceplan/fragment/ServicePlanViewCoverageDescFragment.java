/*
 * Shows the details of one coverage entry taken entirely from the fragment's arguments Bundle.
 * onCreateView inflates the layout, finds the value TextViews and then calls displayCoverageDesc.
 * That method reconfigures the host activity's static action bar: it hides the title and spinner,
 * shows the policy id, and points the back arrow at ServicePlanViewCoverageInfoFragment. It then
 * copies each Bundle string into its field.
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

public class ServicePlanViewCoverageDescFragment extends Fragment {

	private TextView coverageTypeValue,coverageNumValue,coverageNameValue,
					durationValue,startDateValue, endDateValue,usageValue,
					netPriceValue, listPriceValue;

	private ServicePlan servicePlan;

	/**
	 * Set in onCreateView and returned by getInstance, so it is null until a view has been
	 * created.
	 */
	public static ServicePlanViewCoverageDescFragment instance;
	
	public static ServicePlanViewCoverageDescFragment getInstance() {
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {  
		instance = this;
	    Typeface tfCcMize = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View rootView = inflater.inflate(R.layout.service_plan_view_coverage_desc, container, false); 
		setHasOptionsMenu(true);
		initializeViews(rootView);
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		displayCoverageDesc();
		
			
        return rootView;	
    }
	
	private void initializeViews(View rootview) {
		coverageTypeValue = (TextView) rootview.findViewById(R.id.spCoverageTypeValue); 
		coverageNumValue = (TextView) rootview.findViewById(R.id.spCoverageNoValue);
		coverageNameValue = (TextView) rootview.findViewById(R.id.spCoverageNameValue);
		durationValue = (TextView) rootview.findViewById(R.id.spDurationValue);
		startDateValue = (TextView) rootview.findViewById(R.id.spStartDateValue);
		endDateValue = (TextView) rootview.findViewById(R.id.spEndDateValue);
		usageValue = (TextView) rootview.findViewById(R.id.spUsageValue);
		netPriceValue = (TextView) rootview.findViewById(R.id.spNetPriceValue);
		listPriceValue = (TextView) rootview.findViewById(R.id.spListPriceValue);
	}
	
	/**
	 * All values come from getArguments(), under keys such as "coverageType", "duration" and
	 * "usageFrom".
	 */
	private void displayCoverageDesc(){
		Bundle b = getArguments();
		// Without arguments, neither the action bar nor any field is changed.
		if (b != null) {
			try {
				ServicePlanViewActivity.text_actionbar_title.setVisibility(View.GONE);
				// INVISIBLE, unlike GONE on the title, keeps the spinner's space in the action-bar
				// layout.
				ServicePlanViewActivity.layout_spinner.setVisibility(View.INVISIBLE);
				ServicePlanViewActivity.text_actionbar_Record_id.setText(b.getString("policyId"));
				ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
				// Replaces whatever back handler the previous fragment set, so back returns to the
				// coverage list.
				ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Fragment frag = new ServicePlanViewCoverageInfoFragment();
						NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), frag);
					}
				});
				
				coverageTypeValue.setText(b.getString("coverageType"));
				coverageNumValue.setText(b.getString("coverageNum"));
				coverageNameValue.setText(b.getString("coverageName",""));
				// Duration and unit are joined with a space, for example "12" and "Months" give
				// "12 Months". Missing keys default to "", leaving just the space.
				durationValue.setText(b.getString("duration","")+" "+b.getString("durationUOM",""));
				startDateValue.setText(b.getString("startDate"));
				endDateValue.setText(b.getString("endDate"));
				// Usage is shown as a range with the unit on the next line, for example "0",
				// "5000" and "Miles" give "0 - 5000" then "Miles".
				usageValue.setText(b.getString("usageFrom","")+" - "+b.getString("usageTo","")+"\n"+b.getString("UOM",""));
				netPriceValue.setText(b.getString("netPrice"));
				listPriceValue.setText(b.getString("listPrice"));
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
