/*
 * Shows a service plan's additional details: reference number, currency code, and created and
 * updated dates. The data comes from the plan held by ServicePlanDetails. onCreateView configures
 * the host activity's static action-bar views and wires the back arrow to the summary page. It
 * also wires the left and right arrows to the plan-info and purchase-location pages, and builds a
 * section spinner. Picking a section in the spinner makes goToChildFragments replace this fragment
 * through NavigationHandler. The spinner works by index, so the label order in dropDownItems must
 * match the CHILD_POSITION constants.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanViewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanViewAdditionalInfoFragment extends Fragment {

	/**
	 * These are TextViews that draw arrow glyphs, so they need the asset font applied in
	 * onCreateView.
	 */
	private TextView leftArrow, rightArrow;
	private TextView referenceNoValue,currencyValue,createDateValue,updatedDateValue;
	/**
	 * This field is set in onCreateView and cleared in onDestroyView only while it still refers to
	 * the same fragment.
	 */
	public static ServicePlanViewAdditionalInfoFragment instance;
	private ServicePlan servicePlan;
	private TextView addInfoHeaderTxt;
	private ActionBarSpinner tv_spinner;
	/**
	 * The labels are shown in this order, and their indexes are what goToChildFragments switches
	 * on.
	 */
	String[] dropDownItems;
	ArrayList<String> filteredData=new ArrayList<String>();
	/**
	 * Each constant must equal the index of its label in dropDownItems; for example, 3 is
	 * "Additional Information", which is the entry preselected for this page.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION =0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION =1;
	final int CHILD_POSITION_PLANINFORMATION =2;
	final int CHILD_POSITION_ADDITIONALINFORMATION =3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT =4;
	final int CHILD_POSITION_COMMENTS =5;
	final int CHILD_POSITION_ATTACHMENTS =6;
	
	public static ServicePlanViewAdditionalInfoFragment getInstance()
	{
		return instance;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The static instance points to this fragment while its view exists, so getInstance
		// returns null when no view of this fragment is live.
		instance=this;
		// The font is loaded from assets each time the view is created, and it is used only for
		// the two arrow glyphs.
		Typeface font=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		View rootView = inflater.inflate(R.layout.service_plan_view_additional_details, container, false);
		// These statics belong to ServicePlanViewActivity, so this fragment assumes that activity
		// is its host and rewrites the shared action bar on every view creation.
		ServicePlanViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title.setText(R.string.SP_ACTIVITY_TITLE);
		// This reads "planNumber" from the intent's "spViewBundle" extra; if that extra is absent,
		// getBundleExtra returns null and this line throws.
		ServicePlanViewActivity.text_actionbar_Record_id.setText(getActivity().getIntent().getBundleExtra("spViewBundle").getString("planNumber"));
		ServicePlanViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
		// Back navigation always builds a fresh summary fragment and passes no bundle.
		ServicePlanViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanViewSummaryFragment spViewSummaryFragment = new ServicePlanViewSummaryFragment();
				NavigationHandler
				.getInstance()
				.navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewSummaryFragment);
			}
		});
		
		// Tapping the title area opens the activity's own dropdown, just as if the spinner itself
		// had been tapped.
		ServicePlanViewActivity.titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanViewActivity.spinnerDropdownActionbar.performClick();
				
			}
		});
		dropDownItems=new String[]{"Product Information","Registration Information","Plan Information","Additional Information","Purchase Location Contact","Comments","Attachments"};
		// The plan may be null here, and displayAddInfoDetails then leaves the value fields as the
		// layout defines them.
		servicePlan=ServicePlanDetails.getInstance().getServicePlan();
		// initializeViews must run before the setTypeface calls below, because leftArrow and
		// rightArrow are null until it assigns them.
		initializeViews(rootView);	
		leftArrow.setTypeface(font);
		rightArrow.setTypeface(font);
		addingRegistrationChildSpinner(rootView);
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewPlanInfoFragment spViewPlanInfoFragment = new ServicePlanViewPlanInfoFragment();
				NavigationHandler
				.getInstance()
				.navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewPlanInfoFragment);
			}
		});
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicePlanViewPurchaseLocFragment spViewPurchaseLocation = new ServicePlanViewPurchaseLocFragment();
				NavigationHandler
				.getInstance()
				.navigateToFragment(
						ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						spViewPurchaseLocation);
			}
		});

		setHasOptionsMenu(true);
		displayAddInfoDetails();

		return rootView;
	}

	private void addingRegistrationChildSpinner(View rootView) {
		// Clearing first keeps the list at seven entries when the view of the same fragment is
		// recreated; without it, a second onCreateView would build a fourteen-entry list.
		filteredData.clear();
		for(int i=0;i<dropDownItems.length;i++)
			filteredData.add(dropDownItems[i]);
		// Tapping the page header opens the section spinner.
		addInfoHeaderTxt = (TextView) rootView.findViewById(R.id.sp_txt_add_info_header);
		tv_spinner=(ActionBarSpinner)rootView.findViewById(R.id.spinner_reg_dropdown);
		addInfoHeaderTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		ServicePlanActionBarChildSpinnerAdapter spAdp=new ServicePlanActionBarChildSpinnerAdapter(getActivity(),filteredData);
		tv_spinner.setAdapter(spAdp);
		// The current page's entry is selected before the listener is attached. The false argument
		// turns off the selection animation.
		tv_spinner.setSelection(CHILD_POSITION_ADDITIONALINFORMATION, false);
		// Every reported position goes straight to goToChildFragments; choosing "Comments" gives
		// position 5 and opens the comments page.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) { 
				goToChildFragments(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Each case creates a new fragment and passes it an empty Bundle; a position outside 0 to 6
	 * matches no case and does nothing, because there is no default branch.
	 */
	private void goToChildFragments(int currentPosition)
	{
		Bundle bundle=new Bundle();
		switch(currentPosition)
		{
		case CHILD_POSITION_PRODUCTINFORMATION:
			ServicePlanViewProductInfoFragment productInfo = new ServicePlanViewProductInfoFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					productInfo,bundle);
			break;
		case CHILD_POSITION_REGISTRATIONINFORMATION:

			ServicePlanViewRegistrationInfoFragment registrationInfo = new ServicePlanViewRegistrationInfoFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					registrationInfo,bundle);			
			break;
		case CHILD_POSITION_PLANINFORMATION:
			ServicePlanViewPlanInfoFragment planInfoFragment = new ServicePlanViewPlanInfoFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					planInfoFragment,bundle);
			break;
		// Re-choosing this page replaces it with a new instance, which runs onCreateView again and
		// resets the action bar and spinner.
		case CHILD_POSITION_ADDITIONALINFORMATION:
			ServicePlanViewAdditionalInfoFragment addInfoFragment = new ServicePlanViewAdditionalInfoFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					addInfoFragment,bundle);
			break;
		case CHILD_POSITION_PURCHASE_LOC_CONTACT:
			ServicePlanViewPurchaseLocFragment purchaseLoc = new ServicePlanViewPurchaseLocFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					purchaseLoc,bundle);
			break;
		case CHILD_POSITION_COMMENTS:
			ServicePlanViewCommentsFragment commnetsInfo = new ServicePlanViewCommentsFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					commnetsInfo,bundle);
			break;
		case CHILD_POSITION_ATTACHMENTS:
			ServicePlanViewAttachmentFragment attachmentsInfo = new ServicePlanViewAttachmentFragment();
			NavigationHandler
			.getInstance()
			.navigateToFragment(
					ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
					getFragmentManager(),
					getFragmentManager().beginTransaction(),
					attachmentsInfo,bundle);
			break;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The identity check matters when a newer instance has already run onCreateView before
		// this old view is destroyed; without it, getInstance would wrongly return null for the
		// live fragment.
		if (instance == this) {
			instance = null;
		}
	}

	private void initializeViews(View rootView) {

		leftArrow=(TextView)rootView.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		referenceNoValue = (TextView) rootView.findViewById(R.id.referenceNoValue);
		currencyValue = (TextView) rootView.findViewById(R.id.currencyValue);
		createDateValue = (TextView) rootView.findViewById(R.id.createdDateValue);
		updatedDateValue = (TextView) rootView.findViewById(R.id.updatedDateValue);
	}

	/**
	 * The four plan values are copied into their TextViews in order. Any exception is printed and
	 * swallowed, so a failure partway through leaves the earlier fields filled and the later ones
	 * unchanged.
	 */
	private void displayAddInfoDetails()
	{
		try{
			if(servicePlan != null)
			{
				referenceNoValue.setText(servicePlan.getReference());
				currencyValue.setText(servicePlan.getCurrencyCode());
				createDateValue.setText(servicePlan.getCreatedDate());
				updatedDateValue.setText(servicePlan.getUpdatedDate());

			}
		}catch(Exception e)
		{

			e.printStackTrace();
		}
	}
}
