/*
 * Shows the purchase location contact of the service plan held by ServicePlanDetails, as one page
 * of a seven-page service plan detail view. onCreateView sets up the action bar views that
 * ServicePlanViewActivity shares through static fields, then wires three routes out of the page:
 * the back arrow to the summary page, the left and right arrows to the neighbouring pages, and a
 * spinner that opens the page at the chosen index. Order matters inside onCreateView:
 * dropDownItems must be filled before the spinner is built, and initializeViews must run before
 * the arrows are styled and the contact fields are filled. Every page change goes through
 * NavigationHandler, using the container ID from ServicePlanSpecs.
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

public class ServicePlanViewPurchaseLocFragment extends Fragment {
	/**
	 * Set in onCreateView, so it stays null until a view has been created, and later creations
	 * replace it with the newest fragment.
	 */
	public static ServicePlanViewPurchaseLocFragment instance;
	private TextView purLocInfoHeaderTxt;
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView contactTypeValue;
	private TextView firstNameValue;
	private TextView lastNameValue;
	private TextView departmentValue;
	private TextView phoneNoValue;
	private TextView emailValue;
	/**
	 * Spinner entries, rebuilt from dropDownItems each time the spinner is set up.
	 */
	ArrayList<String> filteredData = new ArrayList<String>();
	String[] dropDownItems;
	private ActionBarSpinner tv_spinner;

	/**
	 * These indices must match the order of dropDownItems; for example, index 4 is "Purchase
	 * Location Contact", which maps to this fragment.
	 */
	final int CHILD_POSITION_PRODUCTINFORMATION = 0;
	final int CHILD_POSITION_REGISTRATIONINFORMATION = 1;
	final int CHILD_POSITION_PLANINFORMATION = 2;
	final int CHILD_POSITION_ADDITIONALINFORMATION = 3;
	final int CHILD_POSITION_PURCHASE_LOC_CONTACT = 4;
	final int CHILD_POSITION_COMMENTS = 5;
	final int CHILD_POSITION_ATTACHMENTS = 6;

	/**
	 * Returns the fragment whose view was created most recently, or null if none has been.
	 */
	public static ServicePlanViewPurchaseLocFragment getInstance() {
		return instance;
	}

	private ServicePlan servicePlan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Published first, so getInstance can reach this fragment while the rest of setup runs.
		instance = this;
		// The typeface is loaded from the app's assets and used only on the two arrow TextViews.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		View rootView = inflater.inflate(R.layout.service_plan_view_purchase_loc,
				container, false);

		ServicePlanViewActivity.text_actionbar_title
				.setVisibility(TextView.VISIBLE);
		ServicePlanViewActivity.text_actionbar_Record_id
				.setVisibility(TextView.VISIBLE);
		ServicePlanViewActivity.text_actionbar_title
				.setText(R.string.SP_ACTIVITY_TITLE);

		// The hosting activity's intent must carry the "spViewBundle" extra; its "planNumber"
		// string becomes the record ID shown in the title bar.
		Bundle spViewBundle = getActivity().getIntent().getBundleExtra(
				"spViewBundle");
		ServicePlanViewActivity.text_actionbar_Record_id.setText(spViewBundle
				.getString("planNumber"));

		ServicePlanViewActivity.layout_spinner
				.setVisibility(View.VISIBLE);
		ServicePlanViewActivity.text_back_arrow_img
				.setText(R.string.SP_ICON_LEFT_ARROW);
		// The listener is set again on every view creation, so the back arrow always leads from
		// this page to the summary page.
		ServicePlanViewActivity.text_back_arrow_img
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ServicePlanViewSummaryFragment summaryFragment = new ServicePlanViewSummaryFragment();
						NavigationHandler
								.getInstance()
								.navigateToFragment(
										ServicePlanSpecs.getServicePlanSpecsInstance()
												.getContainerID(),
										getFragmentManager(),getFragmentManager().beginTransaction(), summaryFragment);
					}
				});
		// Tapping the activity's title area opens its dropdown, as if the spinner had been tapped
		// directly.
		ServicePlanViewActivity.titleLayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ServicePlanViewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});// performs the click on spinner
		// Labels must stay in the same order as the CHILD_POSITION constants, because
		// goToChildFragments acts on the selected index.
		dropDownItems = new String[]{"Product Information",
				"Registration Information", "Plan Information",
				"Additional Information", "Purchase Location Contact",
				"Comments", "Attachments"};
		// Read once per view creation and may be null; displayPurchaseLocDetails checks for that.
		servicePlan = ServicePlanDetails.getInstance().getServicePlan();
		initializeViews(rootView);
		leftArrow.setTypeface(face);
		rightArrow.setTypeface(face);
		// Must come after dropDownItems is assigned, because it copies that array into
		// filteredData.
		addingRegistrationChildSpinner(rootView);
		// Moves to the previous page in spinner order, Additional Information at index 3.
		leftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanViewAdditionalInfoFragment additionalInfoFragment = new ServicePlanViewAdditionalInfoFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), additionalInfoFragment);
			}
		});
		// Moves to the next page in spinner order, Comments at index 5.
		rightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePlanViewCommentsFragment commentsFragment = new ServicePlanViewCommentsFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), commentsFragment);
			}
		});
		setHasOptionsMenu(true);
		displayPurchaseLocDetails();
		return rootView;
	}// end of onCreateView()

	private void addingRegistrationChildSpinner(View rootView) {
		// Clearing first stops the entries from being added twice when the view is created again
		// on the same fragment.
		filteredData.clear();
		for (int i = 0; i < dropDownItems.length; i++) {
			filteredData.add(dropDownItems[i]);
		}
		purLocInfoHeaderTxt = (TextView) rootView
				.findViewById(R.id.sp_txt_purchase_loc_info_header);
		tv_spinner = (ActionBarSpinner) rootView
				.findViewById(R.id.spinner_reg_dropdown);
		// The page header acts as a second trigger for the page spinner.
		purLocInfoHeaderTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_spinner.performClick();
			}
		});
		final ServicePlanActionBarChildSpinnerAdapter adapter = new ServicePlanActionBarChildSpinnerAdapter(
				getActivity(), filteredData);
		tv_spinner.setAdapter(adapter);
		// Each selection is passed by index to goToChildFragments; for example, choosing the
		// seventh entry gives position 6 and opens the attachments page.
		tv_spinner
				.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view,
							int position, long id) {
						goToChildFragments(position);

					}

					@Override
					public void onNothingSelected(
							AdapterView<?> arg0) {
					}
				});// end of onItemSelectedEvenIfUnchanged
	}// end of addingRegistrationChildSpinner()

	/**
	 * Creates a new fragment for the chosen index and passes it a new, empty Bundle. An index
	 * outside 0 to 6 matches no case, so nothing happens.
	 */
	private void goToChildFragments(int position) {
		Bundle spViewBundle = new Bundle();
		switch (position) {

			case CHILD_POSITION_PRODUCTINFORMATION:
				ServicePlanViewProductInfoFragment servicePlanViewProductInfoFragment = new ServicePlanViewProductInfoFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), servicePlanViewProductInfoFragment, spViewBundle);
				break;

			case CHILD_POSITION_REGISTRATIONINFORMATION:
				ServicePlanViewRegistrationInfoFragment registrationInfoFragment = new ServicePlanViewRegistrationInfoFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), registrationInfoFragment, spViewBundle);
				break;
			case CHILD_POSITION_PLANINFORMATION:
				ServicePlanViewPlanInfoFragment servicePlanViewPlanInfoFragment = new ServicePlanViewPlanInfoFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), servicePlanViewPlanInfoFragment, spViewBundle);
				break;
			case CHILD_POSITION_ADDITIONALINFORMATION:
				ServicePlanViewAdditionalInfoFragment servicePlanViewAdditionalInfoFragment = new ServicePlanViewAdditionalInfoFragment();

				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), servicePlanViewAdditionalInfoFragment, spViewBundle);
				break;
			case CHILD_POSITION_PURCHASE_LOC_CONTACT:
				// Choosing this page's own entry builds a new instance of this fragment, so the
				// page loads again from the current plan.
				ServicePlanViewPurchaseLocFragment servicePlanViewPurchaseFragment = new ServicePlanViewPurchaseLocFragment();

				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), servicePlanViewPurchaseFragment, spViewBundle);
				break;
			case CHILD_POSITION_COMMENTS:
				ServicePlanViewCommentsFragment servicePlanViewCommentFragment = new ServicePlanViewCommentsFragment();

				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), servicePlanViewCommentFragment, spViewBundle);
				break;
			case CHILD_POSITION_ATTACHMENTS:

				ServicePlanViewAttachmentFragment attachmentFragment = new ServicePlanViewAttachmentFragment();
				NavigationHandler
						.getInstance()
						.navigateToFragment(
								ServicePlanSpecs.getServicePlanSpecsInstance()
										.getContainerID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), attachmentFragment, spViewBundle);
				break;
		}
	}// end of goToChildFragments()

	/**
	 * Looks up the arrow and contact views by ID in the inflated layout; the layout must contain
	 * each ID, because later steps use these fields directly.
	 */
	private void initializeViews(View rootView) {
		leftArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_prev);
		rightArrow = (TextView) rootView.findViewById(R.id.sp_image_arrow_next);
		contactTypeValue = (TextView) rootView
				.findViewById(R.id.contactTypeValue);
		emailValue = (TextView) rootView.findViewById(R.id.emailValue);
		firstNameValue = (TextView) rootView.findViewById(R.id.firstNameValue);
		lastNameValue = (TextView) rootView.findViewById(R.id.lastNameValue);
		departmentValue = (TextView) rootView
				.findViewById(R.id.departmentValue);
		phoneNoValue = (TextView) rootView.findViewById(R.id.phoneNoValue);
	}// end of initializeViews()

	/**
	 * Fills the contact fields only when both the plan and its invoice contact exist; otherwise
	 * the views keep the text set in the layout. Exceptions are printed, not rethrown, so
	 * onCreateView still returns the view.
	 */
	private void displayPurchaseLocDetails() {
		try {
			if (servicePlan != null && servicePlan.getInvoiceBEContact() != null) {
				contactTypeValue.setText(servicePlan.getInvoiceBEContact()
						.getContactType());
				emailValue.setText(servicePlan.getInvoiceBEContact().getEmail());
				firstNameValue.setText(servicePlan.getInvoiceBEContact()
						.getFirstName());
				lastNameValue.setText(servicePlan.getInvoiceBEContact()
						.getLastName());
				departmentValue.setText(servicePlan.getInvoiceBEContact()
						.getDepartment());
				phoneNoValue
						.setText(servicePlan.getInvoiceBEContact().getPhone());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
