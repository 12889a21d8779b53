/*
 * Shows the resolution details of the current service entity as a read-only screen. It covers the
 * resolved date, resolution name, description, resolved-by, the feedback radios and comment, and
 * the extension fields of the first service request and its first product. onCreateView runs
 * everything in a fixed order: it reads shared state from singletons, binds views, builds the
 * section header and action bar, and registers server-side validation labels. It then wires the
 * previous and next arrows, fills values, applies branding and localized labels, and finally shows
 * or hides rows by client features, entity category and sub-category. Under one client feature it
 * also posts two asynchronous cross-reference lookups; their callbacks later replace the cause and
 * corrective-action texts with names from the returned lists or the catalog. Whether navigation
 * follows screen codes from the section header objects or fixed neighbour fragments depends on the
 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportViewResolutionInfoFragment extends Fragment implements Constants {
	/**
	 * Starts as a default instance. initBrandPropertiesObject replaces it with the brand manager's
	 * properties, or with a fresh default when none are registered, before applyBranding reads it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private TextView leftArrow, rightArrow,prodInfoHeaderTxt;
	private TextView text_des,text_resolvdDate,text_resolution,text_resolvedBy,text_resolvdDate_value,text_resolution_value,text_desc_value,text_resolvedByValue,text_knowledgeUrls,text_knowledgeUrlsValue;
	private LinearLayout ll_cause_corrective_sections,ll_cause_code,ll_resolution_code, ll_res_view_serviceRequests_0_product_0_extension_extn06Value,ll_res_view_serviceRequests_0_product_0_extension_extn07Value,ll_res_view_serviceRequests_0_product_0_extension_extn08Value,ll_res_view_serviceRequests_0_product_0_extension_extn09Value,ll_res_view_serviceRequests_0_product_0_extension_extn10Value,ll_res_serviceRequests_0_extension_extn02Code,ll_res_serviceRequests_0_extension_extn03Code,ll_res_serviceRequests_0_extension_extn04Code,
			ll_serviceRequests_0_extension_extn05Code,ll_serviceRequests_0_extension_extn06Code,ll_serviceRequests_0_resolution_extension_extn01Code,ll_serviceRequests_0_resolution_extension_extn02Code,ll_serviceRequests_0_extension_extn05Value;
	RadioButton button_view_1, button_view_2, button_view_3;
	private TextView tv_corrective_action_validation, tv_cause_validation;
	private TextView text_suppport_request_ci_cause, text_suppport_request_ci_cause_value,text_corrective_action_value;
	Typeface typeFace;
	private ActionBarSpinner tv_spinner;
	private SupportSummaryDomain sectionHeader,actionBarInfo;
	private TextView tv_view_feedback,tv_view_feedback_value,tv_view_radio_text_decs,tv_serviceRequests_0_product_0_extension_extn06Value_field,tv_serviceRequests_0_product_0_extension_extn07Value_field,tv_serviceRequests_0_product_0_extension_extn08Value_field,
	tv_serviceRequests_0_product_0_extension_extn09Value_field,tv_serviceRequests_0_product_0_extension_extn10Value_field,tv_serviceRequests_0_extension_extn02Code_field,tv_serviceRequests_0_extension_extn03Code_field,tv_serviceRequests_0_extension_extn04Code_field,
	tv_serviceRequests_0_extension_extn05Code_field,tv_serviceRequests_0_extension_extn06Code_field,tv_serviceRequests_0_extension_extn05Value_field,tv_serviceRequests_0_resolution_extension_extn01Code_field,tv_serviceRequests_0_resolution_extension_extn02Code_field;
	
	private TextView tv_serviceRequests_0_product_0_extension_extn06Value_value,tv_serviceRequests_0_product_0_extension_extn07Value_value,tv_serviceRequests_0_product_0_extension_extn08Value_value,
	tv_serviceRequests_0_product_0_extension_extn09Value_value,tv_serviceRequests_0_product_0_extension_extn10Value_value,tv_serviceRequests_0_extension_extn02Code_value,tv_serviceRequests_0_extension_extn03Code_value,
	tv_serviceRequests_0_extension_extn04Code_value,tv_serviceRequests_0_extension_extn05Code_value,tv_serviceRequests_0_extension_extn06Code_value,tv_serviceRequests_0_extension_extn05Value_value,tv_serviceRequests_0_resolution_extension_extn01Code_value,
	tv_serviceRequests_0_resolution_extension_extn02Code_value;
	
	private LinearLayout ll_feedback_comment,ll_radio_feedback;
	RadioGroup radio_view_group;
	/**
	 * Maps server field paths such as serviceRequests_0_causeCode to the TextView that shows that
	 * field's server-side validation message; it can only be filled once initializeViews has bound
	 * those TextViews.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Reference to the entity taken from SupportProductDetails once, in onCreateView. All display,
	 * visibility and xref matching read this field, and it is assigned nowhere else, so a
	 * different entity set on the singleton later is only seen after the view is recreated.
	 */
	ServiceEntity serviceEntity;
	/**
	 * Maps radio positions 0, 1 and 2 to the same three strings that displayInitializedViewValues
	 * matches against the first request's Extn08Code.
	 */
	HashMap<Integer, String> feedbackMap = new HashMap<Integer, String>();
	/**
	 * Result of the client feature lookup made once in onCreateView. It gates the two xref
	 * requests, the service_url they send, and the category-driven visibility rules.
	 */
	private boolean isTRIMBLE_Client = false;
	/**
	 * Each holds the xref result list with a blank entry at index 0 followed by the server
	 * results; the list is rebuilt each time a lookup response is processed.
	 */
	private EntityXRef causeEntityXRefs,correctiveActionEntityXRefs;
	private SupportHelper supportHelper;
	private TextView tv_cc_home_section_name;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.support_view_resolution_info,
				container, false);
		// Must be read before initializeViews, which applies this typeface to the arrow glyph
		// TextViews.
		typeFace = SupportSpecs.getInstance().typeFace;
		isTRIMBLE_Client=AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// sectionHeader describes this resolution_information sub-screen: the arrows' screen
		// codes, the header title and the screen number. actionBarInfo describes the parent
		// resolution section: the action bar title and the spinner's summary items.
		sectionHeader=supportHelper.getSectionHeaderObject("resolution", "resolution_information");
		actionBarInfo=supportHelper.getSectionHeaderObject("resolution", null);
		// Created here but filled only after initializeViews, because
		// addServerSideValidationFieldsToMap stores the validation TextViews that initializeViews
		// looks up.
		validateMap = new HashMap<String, TextView>();
		// initializeViews must run first: setUpSectionHeader writes to tv_cc_home_section_name,
		// and every later step touches the bound views.
		initializeViews(view);
		setUpSectionHeader(view);
		initializeActionBar();
		// Positions follow the radio order used in displayInitializedViewValues: Didnot is the
		// first button, Partially the second, Completely the third.
		feedbackMap.put(0, "Didnot");
		feedbackMap.put(1, "Partially");
		feedbackMap.put(2, "Completely");
		addServerSideValidationFieldsToMap();
	    setHasOptionsMenu(true);
	    // Both lookups are started before any values are shown. Their callbacks write only to the
	    // cause and corrective-action value TextViews, which are already bound, and they overwrite
	    // whatever those views hold when the response arrives.
	    if(isTRIMBLE_Client)
	    {
	    	doXrefServiceForCauseCode(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Failure"));
	    	doXrefServiceForCorrectiveActionCode(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Analysis"));
	    }
	    // Under this client feature, both arrows navigate only when the entity's status name is
	    // Resolved or Closed, compared case-insensitively. Any other status, or a null entity or
	    // status, makes a tap do nothing. Left goes to requestor info and right to request
	    // attachments.
	    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT"))
	    {
	    	leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
						// The stored status is passed through getStatusName first, and the
						// returned name is what gets compared.
						String entityStatus = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
						if(entityStatus !=null && (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed"))){
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportViewRequestorInfoFragment());
						}
					}
				
				}
	    	});
	    	rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
						String entityStatus = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
						if(entityStatus !=null && (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed"))){
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment());
						}
					}
				
			}
	    	});
	    }
	    else{
	    	// Otherwise each tap rechecks the section-header navigation feature. When it is on,
	    	// the tap follows sectionHeader's left or right screen code. When it is off, the
	    	// arrows fall back to fixed neighbours: the part list on the left, resolution
	    	// attachments on the right.
	    	leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
					}else{
						Fragment fragment = new SupportViewPartListFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}
				}
	    	});
	    	rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
						SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
					}else{
						Fragment fragment = new SupportViewResolutionAttachmentsFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getActivity().getSupportFragmentManager(),getActivity().getSupportFragmentManager().beginTransaction(), fragment);
					}
			}
	    	});
	    }
		// Values are filled before branding and labels. Visibility rules run last so they win over
		// any visibility set by earlier steps, such as the spinner that setUpSectionHeader may
		// have shown.
		displayInitializedViewValues();
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// The activity adjusts its own action bar spinner after this fragment has configured the
		// shared action bar widgets in initializeActionBar.
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		displayFieldsBasedOnFeturesAndConditions();
		return view;
	}

	/**
	 * Applies visibility in two independent passes, and both can apply to the same entity. Under
	 * the first client feature it hides the resolution pair, sets the screen label, drops the
	 * header spinner and may show read-only feedback. Under the cached client flag it then picks
	 * rows by entity category, and for RMA by sub-category.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT"))
		{
			text_resolution.setVisibility(View.GONE);
			text_resolution_value.setVisibility(View.GONE);
			// Overwrites the screen number that setUpSectionHeader took from sectionHeader.
			tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
			// Removes any drawable around the header text, as setUpSectionHeader also does when
			// there are no spinner items, to go with the spinner hidden on the next line.
			prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			tv_spinner.setVisibility(View.GONE);
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SUPPORT_RESOLUTION_FEED_BACK")){
				// Here the entity and its status are checked for null, as in the arrow
				// listeners.
				if(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed"))){
					// Feedback rows are shown read-only. The group and each of the three radios
					// are disabled separately, because disabling a RadioGroup does not disable its
					// child buttons, so the selection set in displayInitializedViewValues cannot
					// be changed.
					ll_radio_feedback.setVisibility(View.VISIBLE);
					ll_feedback_comment.setVisibility(View.VISIBLE);
					radio_view_group.setEnabled(false);
					button_view_1.setEnabled(false);
					button_view_2.setEnabled(false);
					button_view_3.setEnabled(false);
				}
			}
		}
		// Nothing below runs without the flag; without it, category rows keep the visibility set
		// by the layout and the earlier pass.
		if(isTRIMBLE_Client) {
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null)
			{
				// A switch on a String throws on null, hence the check above. Categories not
				// listed here leave visibility unchanged.
				switch (serviceEntity.getEntityCategory())
				{
					// Plain request categories hide the cause and resolution code rows and show
					// the knowledge URL label and value instead.
					case "SupportRequest":
					case "ReturnOrderShipping":
						ll_cause_code.setVisibility(View.GONE);
						ll_resolution_code.setVisibility(View.GONE);
						text_knowledgeUrlsValue.setVisibility(View.VISIBLE);
						text_knowledgeUrls.setVisibility(View.VISIBLE);
						break;
					// Shows the cause and corrective container and hides the knowledge URLs.
					// checkFeatureForAnalysisAndFailure may then show the cause and resolution
					// code rows, depending on access.
					case "ServiceSupportRequest":
						ll_cause_corrective_sections.setVisibility(View.VISIBLE);
						text_knowledgeUrlsValue.setVisibility(View.GONE);
						text_knowledgeUrls.setVisibility(View.GONE);
						checkFeatureForAnalysisAndFailure();
						break;
					// Here only the two access checks change anything; every other row keeps the
					// visibility it already had.
					case "DealerWarrantyClaimRequest":
						checkFeatureForAnalysisAndFailure();
						break;
					// RMA visibility depends on the sub-category, which is matched in both its
					// compact and its spaced spelling. A null or unlisted sub-category changes
					// nothing.
					case "RMA":
						if(serviceEntity.getEntitySubCategory() != null) {
							switch (serviceEntity.getEntitySubCategory()) {
								case "ServiceWorkOrder":
								case "Service Work Order":
									ll_serviceRequests_0_extension_extn05Value.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
									// The raw status, not its display name, is compared
									// case-insensitively with Replaced. For example, replaced
									// shows the ten product and request extension rows, while Open
									// explicitly hides all ten.
									if (serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")) {
										ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
										ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
										ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
										ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
										ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
									} else {
										ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.GONE);
										ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.GONE);
										ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.GONE);
										ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.GONE);
										ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.GONE);
										ll_serviceRequests_0_extension_extn05Code.setVisibility(View.GONE);
										ll_serviceRequests_0_extension_extn06Code.setVisibility(View.GONE);
									}

									// Runs for both status outcomes, after the extension rows are
									// decided.
									checkFeatureForAnalysisAndFailure();
									break;
								// Defective product sub-categories always show the description
								// pair and the ten extension rows, whatever the status, then apply
								// the same access checks.
								case "SupportRequestDefectiveProduct":
								case "Support Request - Defective Product":
								case "DefectiveProductReturn":
								case "Defective Product Return":
									text_des.setVisibility(View.VISIBLE);
									text_desc_value.setVisibility(View.VISIBLE);
									ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
									ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
									ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
									ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
									ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
									checkFeatureForAnalysisAndFailure();
									break;
								default:
									break;
							}
						}
						break;
				}
			}
		}
	}

	/**
	 * Configures the host activity's action bar widgets. These are static fields on
	 * SupportViewActivity, so the listeners set here replace the ones any earlier screen assigned
	 * to the same widgets.
	 */
	private void initializeActionBar() {
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// A tap anywhere on the title area opens the action bar spinner's dropdown.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SupportViewActivity.spinnerDropdownActionbar.performClick();
			
		}
	});
	// Only with section-header navigation is the title text replaced by actionBarInfo's localized
	// title, falling back to its plain title. Otherwise nothing further sets the title here.
	if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
		SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
	}
		// Back always returns to SupportViewFragment, whatever the navigation feature says.
		SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Fragment fragment = new SupportViewFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getActivity().getSupportFragmentManager(),getActivity().getSupportFragmentManager().beginTransaction(), fragment);
			}
		});
	}



	/**
	 * Binds every view field from the inflated layout. Later methods use these fields without null
	 * checks, so each id must exist in support_view_resolution_info.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view.findViewById(R.id.support_request_resolution_arrow_prev);
		leftArrow.setTypeface(typeFace);
		// bringToFront raises each arrow above the siblings it overlaps, so it is drawn on top and
		// gets the tap first.
		leftArrow.bringToFront();
	    rightArrow= (TextView)view.findViewById(R.id.support_resolution_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		text_resolvdDate=(TextView)view.findViewById(R.id.text_suppport_resoltion_resolvdDate);
		text_resolution=(TextView)view.findViewById(R.id.text_suppport_resoltion_resolution);
		text_des=(TextView)view.findViewById(R.id.text_suppport_resoltion_des);
		text_resolvedBy=(TextView)view.findViewById(R.id.text_suppport_resolved_by);
		text_resolvdDate_value=(TextView)view.findViewById(R.id.text_suppport_resoltion_resolvdDate_value);
		text_resolution_value=(TextView)view.findViewById(R.id.text_suppport_resoltion_resolution_value);
		text_desc_value=(TextView)view.findViewById(R.id.text_suppport_resoltion_desc_value);
		tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
		text_resolvedByValue=(TextView)view.findViewById(R.id.text_suppport_resolved_by_value);
		text_knowledgeUrls=(TextView)view.findViewById(R.id.text_suppport_resoltion_knowledgeUrls);
		text_knowledgeUrlsValue=(TextView)view.findViewById(R.id.text_suppport_resoltion_knowledgeUrls_value);
		tv_view_feedback=(TextView)view.findViewById(R.id.tv_view_feedback);
		tv_view_radio_text_decs = (TextView)view.findViewById(R.id.tv_view_radio_text_decs);
		ll_radio_feedback = (LinearLayout)view.findViewById(R.id.ll_radio_feedback);
		ll_feedback_comment = (LinearLayout)view.findViewById(R.id.ll_feedback_comment);
		ll_cause_code = (LinearLayout)view.findViewById(R.id.ll_cause_code);
		ll_resolution_code = (LinearLayout)view.findViewById(R.id.ll_resolution_code);
		tv_view_feedback_value=(TextView)view.findViewById(R.id.tv_view_feedback_value);
		radio_view_group = (RadioGroup)view.findViewById(R.id.radio_view_group);
		button_view_1 = (RadioButton)view.findViewById(R.id.button_view_1);
		button_view_2 = (RadioButton)view.findViewById(R.id.button_view_2);
		button_view_3 = (RadioButton)view.findViewById(R.id.button_view_3);
		ll_cause_corrective_sections = (LinearLayout) view.findViewById(R.id.ll_cause_corrective_sections);

		//Hetro Fields
		ll_res_view_serviceRequests_0_product_0_extension_extn06Value = (LinearLayout)view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn06Value);
		// Each extension field has a row container that displayFieldsBasedOnFeturesAndConditions
		// toggles, a _field TextView, and a _value TextView that displayInitializedViewValues
		// fills.
		tv_serviceRequests_0_product_0_extension_extn06Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_field);
		tv_serviceRequests_0_product_0_extension_extn06Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_value);
		ll_res_view_serviceRequests_0_product_0_extension_extn07Value = (LinearLayout)view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn07Value);
		tv_serviceRequests_0_product_0_extension_extn07Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_field);
		tv_serviceRequests_0_product_0_extension_extn07Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_value);
		ll_res_view_serviceRequests_0_product_0_extension_extn08Value = (LinearLayout)view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn08Value);
		tv_serviceRequests_0_product_0_extension_extn08Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_field);
		tv_serviceRequests_0_product_0_extension_extn08Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_value);
		ll_res_view_serviceRequests_0_product_0_extension_extn09Value = (LinearLayout)view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn09Value);
		tv_serviceRequests_0_product_0_extension_extn09Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_field);
		tv_serviceRequests_0_product_0_extension_extn09Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_value);
		ll_res_view_serviceRequests_0_product_0_extension_extn10Value = (LinearLayout)view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn10Value);
		tv_serviceRequests_0_product_0_extension_extn10Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_field);
		tv_serviceRequests_0_product_0_extension_extn10Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_value);
		ll_res_serviceRequests_0_extension_extn02Code = (LinearLayout)view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn02Code);
		tv_serviceRequests_0_extension_extn02Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_field);
		tv_serviceRequests_0_extension_extn02Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_value);
		ll_res_serviceRequests_0_extension_extn03Code = (LinearLayout)view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn03Code);
		tv_serviceRequests_0_extension_extn03Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_field);
		tv_serviceRequests_0_extension_extn03Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_value);
		ll_res_serviceRequests_0_extension_extn04Code = (LinearLayout)view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn04Code);
		tv_serviceRequests_0_extension_extn04Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_field);
		tv_serviceRequests_0_extension_extn04Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_value);
		ll_serviceRequests_0_extension_extn05Code = (LinearLayout)view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Code);
		tv_serviceRequests_0_extension_extn05Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_field);
		tv_serviceRequests_0_extension_extn05Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_value);
		ll_serviceRequests_0_extension_extn06Code = (LinearLayout)view.findViewById(R.id.ll_serviceRequests_0_extension_extn06Code);
		tv_serviceRequests_0_extension_extn06Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_field);
		tv_serviceRequests_0_extension_extn06Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_value);
		ll_serviceRequests_0_extension_extn05Value = (LinearLayout)view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Value);
		tv_serviceRequests_0_extension_extn05Value_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_field);
		tv_serviceRequests_0_extension_extn05Value_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_value);
		ll_serviceRequests_0_resolution_extension_extn01Code = (LinearLayout)view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn01Code);
		tv_serviceRequests_0_resolution_extension_extn01Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_field);
		tv_serviceRequests_0_resolution_extension_extn01Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_value);
		ll_serviceRequests_0_resolution_extension_extn02Code = (LinearLayout)view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn02Code);
		tv_serviceRequests_0_resolution_extension_extn02Code_field = (TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_field);
		tv_serviceRequests_0_resolution_extension_extn02Code_value = (TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_value);
		// Targets of the two asynchronous xref callbacks; they stay as the layout defines them
		// until a response is processed.
		text_suppport_request_ci_cause_value= (TextView)view.findViewById(R.id.text_suppport_request_ci_cause_value);
		text_corrective_action_value= (TextView)view.findViewById(R.id.text_corrective_action_value);
		// server-side validation labels
		tv_corrective_action_validation= (TextView)view.findViewById(R.id.tv_corrective_action_validation);
		tv_cause_validation= (TextView)view.findViewById(R.id.tv_cause_validation);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);
			int id = item.getItemId();
				// Edit sets the global edit-mode flag before moving to the editor at
				// resolution_information, and copy opens copy mode; both report the item as
				// handled. Delete asks for confirmation on the current entity and then reaches the
				// final return false, like any id not listed here.
				if (id == R.id.support_edit) {
					SupportConstants.IS_IN_EDIT_MODE=true;
					SupportActionHandler.getInstance().moveToSupportNewActivity("resolution_information");
					return true;
				}if (id == R.id.support_copy) {
					SupportActionHandler.getInstance().openInCopyMode();
					return true;
				}if(id == R.id.support_delete){
					SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
				}
		return false;
	}
	@Override
	public void onResume() {
		// Runs on every return to this screen, not only after creation. It records this fragment
		// as current for NavigationHandler, shows the spinner image and re-displays server-side
		// validation messages. onCreateView has already registered this screen's validation map,
		// since it runs before onResume.
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	private void setUpSectionHeader(View view) {
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_resolution_info_header);
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_resolutionDropdown);
		// Tapping the header text opens the spinner, so the whole header acts as the dropdown
		// trigger.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_spinner.performClick();
			}
		});
		// With section-header navigation, the header title and screen number come from
		// sectionHeader and the spinner items from actionBarInfo. With no items, the spinner is
		// hidden and the header drawable removed.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				 SupportActionBarChildSpinnerAdapter supportActionBarSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
			     tv_spinner.setAdapter(supportActionBarSpinnerAdapter);
			     tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// position indexes actionBarInfo's summary items, the same list handed
							// to the adapter; for example, position 2 navigates to the code of the
							// third summary item.
							SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

				}
				 });
			}else{
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
			}
		}else{
			// The adapter is set only when the map has a non-null resolution entry. The listener
			// below is attached either way and reads the same map entry again at selection time.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("resolution") != null){
			     SupportActionBarChildSpinnerAdapter supportActionBarSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("resolution"));
			     tv_spinner.setAdapter(supportActionBarSpinnerAdapter);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("resolution").get(position).getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}

	/**
	 * Reads only the first service request and its first product. A null at any level skips that
	 * block, and a null leaf value is shown as an empty string.
	 */
	private void displayInitializedViewValues()
	{
		if(serviceEntity != null )
		{
 			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getResolution() != null){
				text_resolvdDate_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDate() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDate() : "");
				// The resolution code is shown by its name in the Resolution catalog. A code with
				// no catalog name shows as empty, not as the raw code, unlike the cause and
				// corrective fallbacks below.
				String name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Resolution", serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode());
				text_resolution_value.setText(name == null ? "" : name);
				text_desc_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() :"");
				text_resolvedByValue.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionBy() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionBy() :"");
			}
			// Extn08Code and Extn08Value of the request extension hold the feedback choice and its
			// comment.
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getExtension() != null){
				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code() != null){
					String str = serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code();
					// An exact, case-sensitive match selects one radio: Didnot checks the first
					// button, Partially the second, Completely the third. Any other value, for
					// example completely in lower case, leaves all three unchecked.
					switch (str) {
					case "Didnot":
						button_view_1.setChecked(true);
						break;
					case "Partially":
						button_view_2.setChecked(true);
						break;
					case "Completely":
						button_view_3.setChecked(true);
						break;
					}
				}
				// The comment is set only when present; otherwise the layout's text stays.
				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null){
					tv_view_feedback_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
				}
			}
			
			//Displaying product extension values
			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null){
				// The product list must hold a non-null first element with an extension; values
				// from other products are never shown.
				if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null){
					tv_serviceRequests_0_product_0_extension_extn06Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value() : "");
					tv_serviceRequests_0_product_0_extension_extn07Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value() : "");
					tv_serviceRequests_0_product_0_extension_extn08Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value() : "");
					tv_serviceRequests_0_product_0_extension_extn09Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value() : "");
					tv_serviceRequests_0_product_0_extension_extn10Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value() : "");
				}
				//Displaying service request extension values
				if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
					tv_serviceRequests_0_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() : "");
					tv_serviceRequests_0_extension_extn03Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() : "");
					tv_serviceRequests_0_extension_extn04Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() : "");
					tv_serviceRequests_0_extension_extn05Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() : "");
					tv_serviceRequests_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() : "");
					tv_serviceRequests_0_extension_extn05Value_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() : "");
				}
				//Displaying resolution extension values
				if(serviceEntity.getServiceRequests().get(0).getResolution() != null && serviceEntity.getServiceRequests().get(0).getResolution().getExtension() != null){
					tv_serviceRequests_0_resolution_extension_extn01Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() : "");
					tv_serviceRequests_0_resolution_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() : "");
				}
				
			}
		}
	}
	private void initBrandPropertiesObject(){
		// Properties are looked up by the fully qualified class name. A missing entry falls back
		// to a default instance, so mzSupportBrandProps is non-null once this returns.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null)
			mzSupportBrandProps = new MZSupportBrandProperties();
		
	}
	public void applyBranding(View view) {
		// Each property is applied only when it is non-null and non-empty. Colors go through
		// Color.parseColor, which throws IllegalArgumentException on text it cannot parse. Sizes
		// go through Float.parseFloat, which throws NumberFormatException, and setTextSize reads
		// the number as scaled pixels, so 16 means 16sp.
		if(mzSupportBrandProps != null)
		{
			if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")){
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}if(mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")){
				text_resolvdDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_resolution.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_des.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			}if(mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")){
				text_resolvdDate.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_resolution.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_des.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")){
				text_resolvdDate_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_resolution_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			}if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")){
				text_resolvdDate_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_resolution_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}
		}
	}
	/**
	 * Finds all the labels and sets the final label values.
	 */
	public void displayLocaleLabels(View view){
		// Each label is looked up by the key held in its string resource. A null result leaves the
		// layout text in place and a non-null one replaces it; each lookup runs twice, once for
		// the test and once for the value.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE))!=null){
		text_resolvdDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION))!=null){
		text_resolution.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION))!=null){
		text_des.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS))!=null){
		tv_view_feedback.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB))!=null){
		tv_view_radio_text_decs.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB))!=null){
		button_view_1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB))!=null){
		button_view_2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB))!=null){
		button_view_3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));
		}
		// Unlike the labels above, resolved-by is set unconditionally through getLocaleString,
		// with the same resource id in both argument positions.
		text_resolvedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),R.string.SUPPORT_RESOLVED_BY,R.string.SUPPORT_RESOLVED_BY));
		}

	/**
	 * Method that will be invoked to get Cause code from Xref catalog.
	 */
	private void doXrefServiceForCauseCode(final List<EntityXRefCriteria> criteriaList) {
		// The request is a Failure-type EntityXRef limited to the given criteria, with allCatalog
		// false and an empty result list. It is serialized with Gson and sent as JSON under the
		// entityXRef key.
		EntityXRef Requestobj = new EntityXRef();
		Requestobj.setType("Failure");
		Requestobj.setAllCatalog(false);
		Requestobj.setCriteriaList(criteriaList);
		Requestobj.setResultList(new ArrayList<EntityXRefResult>());
		Bundle b = new Bundle();
		Gson gson  = new Gson();
		String xrefJsonString = gson.toJson(Requestobj);
		b.putString("entityXRef", xrefJsonString);
		// Only OnTaskCompleted acts. It needs a response whose meta status equals SUCCESS
		// case-insensitively; any other outcome leaves the cause text as it was.
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int perComplete) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					// Fetching result
					if (response.getItems() != null) {
						// Items are turned back into JSON with Gson and reparsed so that the first
						// element can be mapped onto EntityXRef; later elements are ignored. For
						// example, items [x, y] process only x.
						String NewItems = new Gson().toJson(response.getItems());
						if (NewItems != null) {
							JSONArray objArray = null;
							try {
								objArray = new JSONArray(NewItems);
								if (objArray.length() > 0) {
									JSONObject itemObject = objArray.getJSONObject(0);
									if (itemObject != null) {
										EntityXRef xrefObj = new Gson().fromJson(itemObject.toString(),  EntityXRef.class);
										processResultentXrefCatalogsForCause(xrefObj);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		// This method is called only from the flagged branch of onCreateView, so on that path the
		// service_url from the support service properties is always added.
		if(isTRIMBLE_Client)
			b.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		SupportEntityXRefAsyncTaskPost supportAsyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),b, listener);
		// Runs on AsyncTaskManager.THREAD_POOL. Each lookup writes only its own TextView, so the
		// cause and corrective results do not depend on which finishes first.
		supportAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}


	/**
	 * Builds a list with a blank code and name entry at index 0, then the server results, and
	 * fills s with the matching names so that s[i] names list entry i. The match loop starts at 1
	 * to skip the blank. For example, results [{C1, Loose}, {C2, Worn}] give list [blank, C1, C2],
	 * and cause code c2 matches i = 2 case-insensitively and shows Worn.
	 */
	private void processResultentXrefCatalogsForCause(EntityXRef entityRef) {
		try {
				EntityXRef newEntityXrefGet= new EntityXRef();
				EntityXRefResult xrefObj = new EntityXRefResult();
				xrefObj.setCode("");
				xrefObj.setName("");
				ArrayList<EntityXRefResult> xRefObjList = new ArrayList<>();
				xRefObjList.add(xrefObj);
				String[] s = null;
				// With no results, s stays null but the list has only the blank entry, so the loop
				// below never reads s.
				if (entityRef != null && entityRef.getResultList() != null) {
					xRefObjList.addAll(entityRef.getResultList());
					s = new String[xRefObjList.size()];
					for (int i = 0; i < xRefObjList.size(); i++) {
						s[i] = xRefObjList.get(i).getName();
					}
				}
				boolean xRefHasValue = false;
				causeEntityXRefs = new EntityXRef();
				newEntityXrefGet.setResultList(xRefObjList);
				// The field is replaced by this blank-first list on every response, discarding any
				// earlier list.
				causeEntityXRefs = newEntityXrefGet;
				if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
					ServiceEntityRequest obj = serviceEntity.getServiceRequests().get(0);
					if (obj != null) {
						if(causeEntityXRefs != null && causeEntityXRefs.getResultList().size() > 0){
							for (int i = 1; i < causeEntityXRefs.getResultList().size(); i++) {
								if (obj.getCauseCode() != null && obj.getCauseCode().equalsIgnoreCase(causeEntityXRefs.getResultList().get(i).getCode())) {
									text_suppport_request_ci_cause_value.setText(s[i]);
									xRefHasValue = true;
									break;
								}
							}
						}
						// With no match, the Failure catalog name is tried and then the raw cause
						// code. A null cause code then empties the text, since TextView shows null
						// as empty.
						if (!xRefHasValue) {
							String name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Failure", obj.getCauseCode());
							if(name!= null)
								text_suppport_request_ci_cause_value.setText(name);
							else
								text_suppport_request_ci_cause_value.setText(obj.getCauseCode());
						}
					}
				}
		}  catch (Exception e) {
			// Any exception here is printed and discarded, leaving the cause text as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Method that will be invoked to get corrective action code from Xref catalog.
	 */
	private void doXrefServiceForCorrectiveActionCode(final List<EntityXRefCriteria> criteriaList) {
		// Same request shape as the cause lookup, but of type Analysis; the result goes to
		// processResultentXrefCatalogsForCorrectiveAction.
		EntityXRef Requestobj = new EntityXRef();
		Requestobj.setType("Analysis");
		Requestobj.setAllCatalog(false);
		Requestobj.setCriteriaList(criteriaList);
		Requestobj.setResultList(new ArrayList<EntityXRefResult>());
		Bundle b = new Bundle();
		Gson gson  = new Gson();
		String xrefJsonString = gson.toJson(Requestobj);
		b.putString("entityXRef", xrefJsonString);
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int perComplete) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					// Fetching result
					if (response.getItems() != null) {
						String NewItems = new Gson().toJson(response.getItems());
						if (NewItems != null) {
							JSONArray objArray = null;
							try {
								objArray = new JSONArray(NewItems);
								if (objArray.length() > 0) {
									JSONObject itemObject = objArray.getJSONObject(0);
									if (itemObject != null) {
										EntityXRef xrefObj = new Gson().fromJson(itemObject.toString(),  EntityXRef.class);
										processResultentXrefCatalogsForCorrectiveAction(xrefObj);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		if(isTRIMBLE_Client)
			b.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		SupportEntityXRefAsyncTaskPost supportAsyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),b, listener);
		supportAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}


	/**
	 * Same blank-first list and matching as processResultentXrefCatalogsForCause, matched against
	 * the corrective action code. The fallback uses the Analysis catalog and then the raw code.
	 */
	private void processResultentXrefCatalogsForCorrectiveAction(EntityXRef entityRef) {
		try {
			EntityXRef newEntityXrefGet= new EntityXRef();
			EntityXRefResult xrefObj = new EntityXRefResult();
			xrefObj.setCode("");
			xrefObj.setName("");
			ArrayList<EntityXRefResult> xRefObjList = new ArrayList<>();
			xRefObjList.add(xrefObj);
			String[] s = null;
			if (entityRef != null && entityRef.getResultList() != null) {
				xRefObjList.addAll(entityRef.getResultList());
				s = new String[xRefObjList.size()];
				for (int i = 0; i < xRefObjList.size(); i++) {
					s[i] = xRefObjList.get(i).getName();
				}
			}
			boolean xRefHasValue = false;
			correctiveActionEntityXRefs = new EntityXRef();
			newEntityXrefGet.setResultList(xRefObjList);
			correctiveActionEntityXRefs = newEntityXrefGet;
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest obj = serviceEntity.getServiceRequests().get(0);
				if (obj != null) {
					if(correctiveActionEntityXRefs != null && correctiveActionEntityXRefs.getResultList().size() > 0){
						// Index 0 is the blank entry, so an empty corrective action code can never
						// match it and falls through to the catalog lookup.
						for (int i = 1; i < correctiveActionEntityXRefs.getResultList().size(); i++) {
							if (obj.getCorrectiveActionCode() != null && obj.getCorrectiveActionCode().equalsIgnoreCase(correctiveActionEntityXRefs.getResultList().get(i).getCode())) {
								text_corrective_action_value.setText(s[i]);
								xRefHasValue = true;
								break;
							}
						}
					}
					if (!xRefHasValue) {
						String name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Analysis",obj.getCorrectiveActionCode());
						if(name != null)
							text_corrective_action_value.setText(name);
						else
							text_corrective_action_value.setText(obj.getCorrectiveActionCode());
					}
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * To check analysis and corrective action section field visibility depending on the feature conditions
	 */
	private void checkFeatureForAnalysisAndFailure(){
		// Only ever shows rows. When access is denied, the row keeps the visibility it already
		// had, for example GONE from the layout, because no branch here hides it.
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null)) {
			ll_cause_code.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null)) {
			ll_resolution_code.setVisibility(View.VISIBLE);
		}
	}
	private void addServerSideValidationFieldsToMap() {
		// Keys follow the serviceRequests_0_<field> path form. The map is handed to
		// SupportActionHandler, whose displayServerSideValidations is called from onResume.
		validateMap.put("serviceRequests_0_correctiveActionCode", tv_corrective_action_validation);
		validateMap.put("serviceRequests_0_causeCode", tv_cause_validation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}

}
