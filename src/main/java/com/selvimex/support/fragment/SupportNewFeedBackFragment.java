/*
 * Shows and edits resolution feedback for the service entity held by SupportProductDetails: a
 * three-choice radio group and a free-text comment. onCreateView binds the views, loads any saved
 * choice and comment from the first service request's extension, then applies branding, localized
 * labels and edit-mode locking. The radio choice is kept as an index in selecctedRadioPosition and
 * turned into a code through feedbackMap. assignValuesToGlobalReference writes the code and
 * comment back into the shared serviceEntity on pause, save and submit. The arrows, the section
 * spinner and the action bar move to other fragments, and save and menu actions hand the entity to
 * SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Using this  class we provide feedBack for particular order
 *
 */
public class SupportNewFeedBackFragment  extends Fragment{

	// views
	TextView tv_cc_home_section_name,tv_feedback,tv_radio_text_decs,resolutionInfoHeader,tv_feedBackHeading;
	TextView leftArrowIcon, rightArrowIcon,mandatoryFieldTxt;
	EditText et_feedback;
	RadioButton rbutton_1,rbutton_2,rbutton_3;
	RadioGroup radio_groupFeedBack;
	LinearLayout ll_feedback_comment,ll_radio_feedback;
	Button btnSave;
    /**
     * Section spinner; it is bound in addChildSpinner, not initializeViews, so it stays null until
     * that call in onCreateView.
     */
    ActionBarSpinner tv_spinner;
    /**
     * Taken from SupportProductDetails in onCreateView; every read and every write-back in this
     * fragment goes through this reference, and it may be null.
     */
    private ServiceEntity serviceEntity;
    private String[] mCorrectiveActionNames;
	private String[] mCorrectiveActionCodes;

	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Default instance; initBrandPropertiesObject replaces it before applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Maps a radio child index to the code stored as the extension's extn08 code: 0 is "Didnot", 1
	 * is "Partially", 2 is "Completely". setData uses the same three strings in reverse, so both
	 * must stay in step with the order of the radio buttons in the layout.
	 */
	HashMap<Integer,String> feedbackMap = new HashMap<Integer, String>();

	/**
	 * -1 means no radio choice is known yet. The group listener sets it to the checked child's
	 * index, and assignValuesToGlobalReference writes a code only when it is 0 or higher.
	 */
	int selecctedRadioPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the container itself.
		View parentView = inflater.inflate(R.layout.support_new_feedback,
				container, false);

		// Must run first, since every later step touches these views. resolutionInfoHeader and
		// tv_spinner are only bound later, by addChildSpinner.
		initializeViews(parentView);
		// The map is a field, so a recreated view puts the same three keys again; each put simply
		// overwrites the previous value.
		feedbackMap.put(0,"Didnot");
		feedbackMap.put(1,"Partially");
		feedbackMap.put(2,"Completely");
		setUpActionBar();
		setHasOptionsMenu(true);

		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		// The left arrow works only for clients with FEATURE_AGCO_CLIENT and an entity that has a
		// status, and it opens the resolution info fragment. In any other case a tap does nothing.
		leftArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
								"FEATURE_AGCO_CLIENT")){
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
								new SupportNewResolutionInfoFragment());
					}}
			}
		});
		// Same guards as the left arrow, but it opens the request attachments fragment.
		rightArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(AccessControlManager.getInstance()
						.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
								"FEATURE_AGCO_CLIENT")){
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
								SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
								new SupportNewRequestAttachmentsFragment());
					}}
			}
		});

		// Stores the position of the checked button among the group's children, not its id. This
		// relies on the three buttons being direct children of the group, in order.
		radio_groupFeedBack.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View radioButton = group.findViewById(checkedId);
				  selecctedRadioPosition = radio_groupFeedBack.indexOfChild(radioButton);
			}
		});


		// The UI values are copied into the entity first so that clientSideValidation checks what
		// is on screen. The refresh flag is set only when validation passes, before saving.
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			}
		});
		// Must come before the feature block below and before applyBranding and
		// displayLocaleLabels, because it binds resolutionInfoHeader and tv_spinner.
		addChildSpinner(parentView);
		// For AGCO clients, the header's drawables are removed and the section spinner is hidden.
		// The feedback sections are made visible only when the resolution-feedback feature is on
		// and the status is Closed, Resolved or Resolved-WDF, compared case-insensitively. In
		// every other case they keep the visibility set in the layout.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_AGCO_CLIENT")){
			resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
			tv_spinner.setVisibility(View.GONE);
			if (AccessControlManager.getInstance()
					.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"FEATURE_SUPPORT_RESOLUTION_FEED_BACK")) {
				if (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null && ((SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Closed")) ||
						(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")) || (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved-WDF")))) {
					ll_radio_feedback.setVisibility(View.VISIBLE);
					ll_feedback_comment.setVisibility(View.VISIBLE);
				}
			}
		}

		// setData runs after the radio listener is registered, so checking a button from saved
		// data also sets selecctedRadioPosition. For example, a saved "Partially" checks
		// rbutton_2, and the index becomes 1. Edit-mode locking comes last, after the values are
		// filled in.
		setData();
		this.initBrandPropertiesObject();
		this.applyBranding(parentView);
		this.displayLocaleLabels(parentView);
		this.checkForEditMode(parentView);
		return parentView;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Registers this fragment as the current one each time it becomes visible again.
		NavigationHandler.getInstance().setCurrentFragment(this);


	}

	@Override
	public void onPause() {
		super.onPause();
		// Copies the UI into the entity whenever the fragment leaves the foreground, so edits
		// survive navigating away and back.
		assignValuesToGlobalReference();
	}
	/**
	 * check for edit mode
	 */
	private void checkForEditMode(View parentview)
	{
		// Locking applies only in edit or submit mode, and only for the statuses Resolved,
		// Pending, Closed or Resolved-WDF, compared case-insensitively.
		if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
						(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") ||
								(serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")))) {
					handleFieldsBasedOnStatus(parentview);
				}
			}
		}
	}

	/**
	 * Called from checkForEditMode only, so serviceEntity and its status are non-null here. For
	 * example, with the feature on, Pending and Closed lock the feedback inputs, while Resolved
	 * and Resolved-WDF leave them editable.
	 */
	private void handleFieldsBasedOnStatus(View parentview)
	{
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_SUPPORT_RESOLUTION_FEED_BACK")) {

			if(serviceEntity != null && serviceEntity.getEntityStatus() != null)
			{
				if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))

				{

					// Disabling the group alone does not stop its child buttons from being
					// clicked, so each button is disabled and greyed as well, along with the
					// comment box.
					radio_groupFeedBack.setEnabled(false);
					rbutton_1.setEnabled(false);
					rbutton_1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
					rbutton_2.setEnabled(false);
					rbutton_2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
					rbutton_3.setEnabled(false);
					rbutton_3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
					et_feedback.setEnabled(false);
					et_feedback.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

				}
			}
		}
		// This check runs whether or not the feedback feature is on. Among the statuses that reach
		// here, only Closed is missing from the list, so a Closed entity in edit mode loses its
		// Save button.
		if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Open") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {

			btnSave.setVisibility(View.GONE);
		}
	}

	private void initializeViews(View pView) {
		leftArrowIcon = (TextView) pView.findViewById(R.id.leftArrowIcon);
		// Both arrows use the shared icon typeface from SupportSpecs, so their text is drawn as
		// glyphs.
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) pView.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		btnSave = (Button) pView.findViewById(R.id.btnSave);
		mandatoryFieldTxt = (TextView) pView.findViewById(R.id.mandatoryFieldTxt);
		tv_cc_home_section_name = (TextView) pView.findViewById(R.id.tv_cc_home_section_name);

		tv_feedback = (TextView) pView.findViewById(R.id.tv_feedback);
		tv_radio_text_decs = (TextView) pView.findViewById(R.id.tv_radio_text_decs);
		et_feedback = (EditText) pView.findViewById(R.id.et_feedback);
		ll_radio_feedback = (LinearLayout) pView.findViewById(R.id.ll_radio_feedback);
		ll_feedback_comment = (LinearLayout) pView.findViewById(R.id.ll_feedback_comment);
		radio_groupFeedBack = (RadioGroup) pView.findViewById(R.id.radio_groupFeedBack);
		rbutton_1  = (RadioButton) pView.findViewById(R.id.rbutton_1);
		rbutton_2  = (RadioButton) pView.findViewById(R.id.rbutton_2);
		rbutton_3  = (RadioButton) pView.findViewById(R.id.rbutton_3);
		TextView clear = (TextView) pView.findViewById(R.id.feedback_et_close_btn);
		tv_feedBackHeading = (TextView) pView.findViewById(R.id.tv_feedBackHeading);
		// Ties the clear button to the comment box. The button is kept only by the watcher, not in
		// a field.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_feedback, clear, SupportSpecs.getInstance().typeFace);
		

	}






	/**
	 * Tapping the header opens the spinner. An adapter is set only when the child-items map has a
	 * RESOLUTION list; otherwise the spinner has no items.
	 */
	private void addChildSpinner(View pView) {
		tv_spinner = (ActionBarSpinner) pView.findViewById(R.id.spinner_dropdown);
		resolutionInfoHeader = (TextView) pView.findViewById(R.id.resolutionInfoHeader);

		resolutionInfoHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});

		if(SupportActionHandler.getInstance().getChildItemsMap()!= null&&
				SupportActionHandler.getInstance().getChildItemsMap().size()>0&&
				SupportActionHandler.getInstance().getChildItemsMap().get("RESOLUTION")!=null)
		{
			SupportActionBarChildSpinnerAdapter childAdapter = new SupportActionBarChildSpinnerAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					(ArrayList) SupportActionHandler.getInstance().getChildItemsMap()
							.get("RESOLUTION"));
			tv_spinner.setAdapter(childAdapter);
		}

		// This listener fires even when the same item is picked again. It reads the code at the
		// chosen position from the same RESOLUTION list and asks SupportActionHandler to show that
		// section.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int postiion, long id) {
				SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().
						get("RESOLUTION")).get(postiion)).getCode(),false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}


	/**
	 * Both branches do the same work, but on the static views of different activities.
	 * SupportCopyActivity is used in copy mode, and SupportNewActivity otherwise. The title
	 * prefers the localized feedback label and falls back to the string resource.
	 */
	private void setUpActionBar() {

		if (SupportConstants.IS_IN_COPY_MODE) {
			SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
			SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null) {
				SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
			} else {
				SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_FEEDBACK_HEADING));
			}
			SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Back always goes to the summary fragment, through the same container ID used
					// by the other navigations.
					SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager().beginTransaction(), fragment);
				}
			});
			// Tapping the title opens the activity's action bar spinner.
			SupportCopyActivity.text_actionbar_title
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							SupportCopyActivity.actionBarSpinner
									.performClick();

						}
					});

		} else {
			SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
			SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
			if (LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null) {
				SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance()
						.getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
			} else {
				SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_FEEDBACK_HEADING));
			}
			SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					SupportNewSummeryFragment fragment = new SupportNewSummeryFragment();
					NavigationHandler.getInstance().navigateToFragment(
							SupportSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),
							getActivity().getSupportFragmentManager().beginTransaction(), fragment);
				}
			});
			// Same as the copy-mode title handler, but on SupportNewActivity.
			SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SupportNewActivity.actionBarSpinner.performClick();
				}
			});
		}
	}


	//TODO proper setting data to widgets
	@SuppressWarnings("unused")
	private void setData()
	{
		// Only the first service request's extension is read. An unknown code leaves every button
		// unchecked, and any exception is printed and swallowed, so a malformed entity just leaves
		// the fields empty.
		try {
			if (serviceEntity != null) {
				if (serviceEntity.getServiceRequests() != null&& serviceEntity.getServiceRequests().size() > 0) {
					List<ServiceEntityRequest> listRequests = serviceEntity.getServiceRequests();
					ServiceEntityRequest serviceRequest = listRequests.get(0);
					if (serviceRequest != null && serviceRequest.getExtension() != null) {

						if( serviceRequest.getExtension().getExtn08Code()!= null)
						{
							// The match is case-sensitive, unlike the status checks; for example
							// "didnot" checks no button.
							switch (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code()) {
								case "Didnot":
									rbutton_1.setChecked(true);
									break;

								case "Partially":
									rbutton_2.setChecked(true);
									break;

								case "Completely":
									rbutton_3.setChecked(true);
									break;

							}
						}
						if(serviceRequest.getExtension().getExtn08Value() != null)
						{
							et_feedback.setText(serviceRequest.getExtension().getExtn08Value());
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//TODO Data need to assign to Global reference so that when we navigate away and back we can retain data

	private void assignValuesToGlobalReference()
	{
		// Builds whatever is missing. With no requests, a new list, request and extension are
		// created; the new request is added at index 0 and the list is set back on the entity.
		// Exceptions are printed and swallowed.
		try {
			if (serviceEntity != null) {
				List<ServiceEntityRequest> uiServiceRequests = (serviceEntity
						.getServiceRequests() != null && serviceEntity
						.getServiceRequests().size() > 0 ? serviceEntity
						.getServiceRequests() : new ArrayList<ServiceEntityRequest>());
				ServiceEntityRequest serviceEntityRequest = (uiServiceRequests
						.size() > 0 && uiServiceRequests
						.get(0) != null ? uiServiceRequests
						.get(0) : new ServiceEntityRequest());
				EntityExtension entityExtn = (serviceEntityRequest
						.getExtension() != null ? serviceEntityRequest
						.getExtension() : new EntityExtension());
					// Only a known choice overwrites the code. For example, position 2 stores
					// "Completely", while -1 leaves any existing code as it is.
					if (selecctedRadioPosition > -1) {
						entityExtn.setExtn08Code(feedbackMap.get(selecctedRadioPosition));
					}
				// The comment is always written when the view exists, so an empty box stores an
				// empty string over the previous value.
				if( et_feedback != null)
					entityExtn.setExtn08Value(et_feedback.getText().toString());

				serviceEntityRequest.setExtension(entityExtn);
				// Replaces the first request in an existing list or adds it to a new one, keeping
				// the feedback at index 0 where setData reads it.
				if (uiServiceRequests.size() > 0)
					uiServiceRequests.set(0, serviceEntityRequest);
				else
					uiServiceRequests.add(serviceEntityRequest);
				serviceEntity.setServiceRequests(uiServiceRequests);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Save returns true only when client validation passes. Submit copies the UI and submits
	 * without validating here. The create, copy and delete actions return false even after they
	 * are handled. Copy and delete use the entity from SupportProductDetails, not the field.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			}
			return false;
		}
		else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			SupportActionHandler.getInstance().submitData(serviceEntity);
			return true;
		}
		else if (item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		}else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		}else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		}
		else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		}
		else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}
	/**
	 * Falls back to an empty properties object, so applyBranding can read it without null checks.
	 */
	private void initBrandPropertiesObject() {


		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}

	}

	/**
	 * Each property is applied only when it is non-null and non-empty. Colors go through
	 * Color.parseColor, which throws IllegalArgumentException on an unrecognized format, and sizes
	 * go through Float.parseFloat, which throws NumberFormatException. Nothing here catches
	 * either. The arrow color and size apply to both arrows, while each arrow has its own icon.
	 */
	private void applyBranding(View currentView) {

		if (mzSupportBrandProps.getLeftArrowFontImg() != null
				&& !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
			BrandingHelper
					.getInstance()
					.changeBrandIcon(
							leftArrowIcon,
							mzSupportBrandProps.getLeftArrowFontImg(),
							SupportSpecs.getInstance().getActivityInstance());
		}
		if (mzSupportBrandProps.getArrowFontImgColor() != null
				&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps
					.getArrowFontImgColor()));
		}
		if (mzSupportBrandProps.getArrowFontImgSize() != null
				&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			leftArrowIcon.setTextSize(Float
					.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if (mzSupportBrandProps.getRightArrowFontImg() != null
				&& !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
			BrandingHelper
					.getInstance()
					.changeBrandIcon(
							rightArrowIcon,
							mzSupportBrandProps.getRightArrowFontImg(),
							SupportSpecs.getInstance().getActivityInstance());
		}
		if (mzSupportBrandProps.getArrowFontImgColor() != null
				&& !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps
					.getArrowFontImgColor()));
		}
		if (mzSupportBrandProps.getArrowFontImgSize() != null
				&& !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			rightArrowIcon.setTextSize(Float
					.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if (mzSupportBrandProps.getInformationHeaderTextColor() != null
				&& !mzSupportBrandProps.getInformationHeaderTextColor()
				.equals("")) {
			resolutionInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps
					.getInformationHeaderTextColor()));
		}
		if (mzSupportBrandProps.getInformationHeaderTextSize() != null
				&& !mzSupportBrandProps.getInformationHeaderTextSize()
				.equals("")) {
			resolutionInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps
					.getInformationHeaderTextSize()));
		}

		// Looks up the same view id already held in mandatoryFieldTxt.
		TextView txtMandatory = (TextView) currentView
				.findViewById(R.id.mandatoryFieldTxt);

		if (mzSupportBrandProps.getMandatoryFieldTextColor() != null
				&& !mzSupportBrandProps.getMandatoryFieldTextColor()
				.equals("")) {
			txtMandatory.setTextColor(Color.parseColor(mzSupportBrandProps
					.getMandatoryFieldTextColor()));
		}
		if (mzSupportBrandProps.getMandatoryFieldTextSize() != null
				&& !mzSupportBrandProps.getMandatoryFieldTextSize()
				.equals("")) {
			txtMandatory.setTextSize(Float.parseFloat(mzSupportBrandProps
					.getMandatoryFieldTextSize()));
		}

		if (mzSupportBrandProps.getSectionNumberTextColor() != null
				&& !mzSupportBrandProps.getSectionNumberTextColor()
				.equals("")) {
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps
					.getSectionNumberTextColor()));
		}
		if (mzSupportBrandProps.getSectionNumberTextSize() != null
				&& !mzSupportBrandProps.getSectionNumberTextSize()
				.equals("")) {
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps
					.getSectionNumberTextSize()));
		}

		if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("") ) {
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("") ) {
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		// Applied whatever the button properties above say.
		CXBranding.getInstance().setButtonColor(
				SupportSpecs.getInstance().getActivityInstance(), btnSave);




	}


	/**
	 * Each label is replaced only when LocalizationHelper returns a value for its key; otherwise
	 * the layout's text stays.
	 */
	public void displayLocaleLabels(View currentView) {

		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null)
		{
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)) != null)
		{
			tv_feedback.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)) != null)
		{
			tv_radio_text_decs.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)) != null)
		{
			rbutton_1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)) != null)
		{
			rbutton_2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)) != null)
		{
			rbutton_3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));

		}
		// Uses the same feedback key as the action bar title, so the header and title show the
		// same text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null)
		{
			resolutionInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));

		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null)
		{
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));

		}
	}
}
