/*
 * Shows and edits the resolution part of the case returned by SupportProductDetails: the resolved
 * date, the resolution catalog code, who resolved it, a description, a feedback radio choice with
 * a comment, and a set of extension fields. onCreateView binds the views and reads feature flags
 * and access rules to choose buttons and visible rows. It fills the catalog spinners either from
 * the local catalog database or, when isTRIMBLE_Client is set, from two asynchronous xref
 * requests. It then copies the entity into the views with setData and locks fields according to
 * status, user type and screen JSON. assignValuesToGlobalReference writes the views back into the
 * first service request of that entity on pause and before each save or submit, so
 * SupportActionHandler sends what is currently on screen. A static Calendar shared with the nested
 * DatePickerFragment carries the picked date into the resolved-date field.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every instance reads and writes the same case through SupportProductDetails.getInstance() and
 * SupportActionHandler.getInstance(), so the fragment's own fields hold only views, flags and
 * catalog lists built for the current view hierarchy; they are rebuilt on each onCreateView.
 */
public class SupportNewResolutionInfoFragment extends Fragment 
{
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	
	LinearLayout resolutionLayout;
	LinearLayout descLayout;
	LinearLayout resolvedByLayout;
	LinearLayout layout_purchaseDate;
	LinearLayout ll_radio_feedback;
	LinearLayout ll_feedback_comment;
	TextView  resolvedDateIcon,resolutionSpinnerIcon;
	TextView  resolvedByText,mandatoryFieldTxt,resolvedDateTxt,resolutionTxt,descTxt,tv_cc_home_section_name,tv_radio_text_decs,tv_feedback,tv_feedBackHeading;
	Button   btnSave,btnSubmit;
	Spinner  resolutionSpinner;
	
	private LinearLayout  ll_cause_resolution,ll_corrective_action_resolution;
	TextView correctiveActionDescTxt_resolution;
	TextView causeDescTxt_resolution;
	EditText causeDescEditTxt_resolution;
	private EditText correctiveActionDescEditTxt_resolution;
	TextView causeSpinnerIcon_resolution, causeDesc_et_close_btn_resolution, correctiveActionSpinnerIcon_resolution, correctiveActionDesc_et_close_btn_resolution;
	TextView causeTxt_resolution;
	TextView correctiveActionTxt_resolution;
	TextView correctiveActionCodeValidation;
	/**
	 * Maps server field paths to the TextViews that should show server-side validation messages;
	 * it is handed to SupportActionHandler in onCreateView, and displayServerSideValidations in
	 * onResume fills these views.
	 */
	HashMap<String,TextView> validateMap;
	TextView resolvedBySearchIcon;
	/**
	 * Asset file name passed to getJsonFromLoaddedAssets in getResolvedBySearch; its content is
	 * sent to the lookup activity as "json_name".
	 */
	public String LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON = "support_lookup_search_resolved_by.json";
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Static, so every fragment instance and every DatePickerFragment share one Calendar; it
	 * starts at the time the class loads and afterwards holds the last date picked, which is where
	 * the next dialog opens.
	 */
	private static final Calendar calendar = Calendar.getInstance();
	private LinearLayout ll_resolution_knowledgeUrls;
	private LinearLayout ll_knowledge_urls_value;
	private EditText et_knowledge_urls_value;
	private TextView txt_knowledge_urls;
	private TextView knowledge_urls_et_close_btn;
	/**
	 * Each extension field below comes as a group of five views: a row layout shown or hidden by
	 * displayFieldsBasedOnFeturesAndConditions, a label and a value editor greyed by the matching
	 * nonEditable method, a clear button given the icon typeface, and a validation text.
	 */
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn06Value;  // replacement sales order - Id
	private TextView tv_serviceRequests_0_product_0_extension_extn06Value_field;
	private EditText et_serviceRequests_0_product_0_extension_extn06Value_value;
	private TextView et_serviceRequests_0_product_0_extension_extn06Value_close_btn;
	private TextView serviceRequests_0_product_0_extension_extn06Value_validation;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn07Value; // replacement sales order - Status
	private TextView tv_serviceRequests_0_product_0_extension_extn07Value_field;
	private EditText et_serviceRequests_0_product_0_extension_extn07Value_value;
	private TextView et_serviceRequests_0_product_0_extension_extn07Value_close_btn;
	private TextView serviceRequests_0_product_0_extension_extn07Value_validation;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn08Value; // replacement part - Id
	private TextView tv_serviceRequests_0_product_0_extension_extn08Value_field;
	private EditText et_serviceRequests_0_product_0_extension_extn08Value_value;
	private TextView et_serviceRequests_0_product_0_extension_extn08Value_close_btn;
	private TextView serviceRequests_0_product_0_extension_extn08Value_validation;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn09Value; // billing sales order - Id
	private TextView tv_serviceRequests_0_product_0_extension_extn09Value_field;
	private EditText et_serviceRequests_0_product_0_extension_extn09Value_value;
	private TextView et_serviceRequests_0_product_0_extension_extn09Value_close_btn;
	private TextView serviceRequests_0_product_0_extension_extn09Value_validation;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn10Value; // billing sales order - Id Status
	private TextView tv_serviceRequests_0_product_0_extension_extn10Value_field;
	private EditText et_serviceRequests_0_product_0_extension_extn10Value_value;
	private TextView et_serviceRequests_0_product_0_extension_extn10Value_close_btn;
	private TextView serviceRequests_0_product_0_extension_extn10Value_validation;
	private LinearLayout ll_res_serviceRequests_0_extension_extn02Code; // org for sales order
	private TextView tv_serviceRequests_0_extension_extn02Code_field;
	private EditText et_serviceRequests_0_extension_extn02Code_value;
	private TextView et_serviceRequests_0_extension_extn02Code_close_btn;
	private TextView serviceRequests_0_extension_extn02Code_validation;
	private LinearLayout ll_res_serviceRequests_0_extension_extn04Code; // return Sales order status
	private TextView tv_serviceRequests_0_extension_extn04Code_field;
	private EditText et_serviceRequests_0_extension_extn04Code_value;
	private TextView et_serviceRequests_0_extension_extn04Code_close_btn;
	private TextView serviceRequests_0_extension_extn04Code_validation;
	private LinearLayout ll_serviceRequests_0_extension_extn05Code; // shipping instructions
	private TextView tv_serviceRequests_0_extension_extn05Code_field;
	private EditText et_serviceRequests_0_extension_extn05Code_value;
	private TextView et_serviceRequests_0_extension_extn05Code_close_btn;
	private TextView serviceRequests_0_extension_extn05Code_validation;
	private LinearLayout ll_serviceRequests_0_extension_extn06Code; // instructions for defective unit
	private TextView tv_serviceRequests_0_extension_extn06Code_field;
	private EditText et_serviceRequests_0_extension_extn06Code_value;
	private TextView et_serviceRequests_0_extension_extn06Code_close_btn;
	private TextView serviceRequests_0_extension_extn06Code_validation;
	private LinearLayout ll_serviceRequests_0_extension_extn05Value; // product analysis
	private TextView tv_serviceRequests_0_extension_extn05Value_field;
	private EditText et_serviceRequests_0_extension_extn05Value_value;
	private TextView et_serviceRequests_0_extension_extn05Value_close_btn;
	private TextView serviceRequests_0_extension_extn05Value_validation;
	private LinearLayout ll_serviceRequests_0_resolution_extension_extn01Code; // shipping method
	private TextView tv_serviceRequests_0_resolution_extension_extn01Code_field;
	private EditText et_serviceRequests_0_resolution_extension_extn01Code_value;
	private TextView et_serviceRequests_0_resolution_extension_extn01Code_close_btn;
	private TextView serviceRequests_0_resolution_extension_extn01Code_validation;
	private LinearLayout ll_serviceRequests_0_resolution_extension_extn02Code; // tracking
	private TextView tv_serviceRequests_0_resolution_extension_extn02Code_field;
	private EditText et_serviceRequests_0_resolution_extension_extn02Code_value;
	private TextView et_serviceRequests_0_resolution_extension_extn02Code_close_btn;
	private TextView serviceRequests_0_resolution_extension_extn02Code_validation;
	/**
	 * Parallel arrays built by setCorrectiveActionCatalogValues; index 0 holds an empty entry and
	 * index i matches spinner position i, so a position can be turned directly into a stored code.
	 */
	private String[] mCorrectiveActionNames;
	private String[] mCorrectiveActionCodes;
	/**
	 * Resolution catalog entries in spinner order, including the empty entry added by
	 * addEmptyValues; a spinner position is used as an index into this list when saving. It stays
	 * null when the resolution spinner is not filled, so no resolution code is written.
	 */
	private ArrayList<CatalogEntryCaches> resolutionCatalogEntryCacheses;
	EntityXRef correctiveActionEntityXrefs;
	/**
	 * Built by setCauseXrefCatalogs with a blank entry at index 0 followed by the server results,
	 * so its result list lines up with the cause spinner positions.
	 */
	EntityXRef causeEntityXRefs;
	private TextView correctiveActionValidation_resolution;
	TextView tv_correctiveActionSpinnerValue;
	
	private LinearLayout ll_corrective_action_description_resolution;
	private LinearLayout ll_res_serviceRequests_0_extension_extn03Code;
	private LinearLayout ll_resolution_desc;
	
	private TextView tv_serviceRequests_0_extension_extn03Code_field;
	private EditText et_serviceRequests_0_extension_extn03Code_value;
	private TextView et_serviceRequests_0_extension_extn03Code_close_btn;
	private TextView serviceRequests_0_extension_extn03Code_validation;
	
	Spinner correctiveActionSpinner_resolution;
	Spinner causeSpinner_resolution;
	TextView tv_CauseCodeSpinnerValue;
	TextView tv_CauseCodeValidation;
	/**
	 * Works only through static state: it reads and writes the shared calendar and finds the date
	 * EditText through the activity instance held by SupportSpecs, so that field must be in the
	 * activity's current view hierarchy when a date is set.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// Start the picker at the last chosen date (today by default)
			int yy = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so the
			// value passes through without adjustment.
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(SupportSpecs.getInstance().activityInstance, this, yy, mm, dd);
		}
		@Override
		public void onDateSet(DatePicker view, int yy, int mm, int dd)
		{
			// Storing the choice back into the shared calendar makes the next dialog open on this
			// date rather than on today.
			calendar.set(Calendar.YEAR, yy);
			calendar.set(Calendar.MONTH, mm);
			calendar.set(Calendar.DAY_OF_MONTH, dd);
			// The date is formatted with the locale format from DateFormatManager;
			// assignValuesToGlobalReference later stores this text unchanged as the resolution
			// date.
			String strDate = DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(calendar.getTime());
			// The lookup goes through the activity rather than a fragment view because this dialog
			// class is static and holds no reference to the resolution fragment.
			EditText et_date = ((EditText)SupportSpecs.getInstance().getActivityInstance().findViewById(R.id.resolvedDateEditTxt));
			et_date.setText(strDate);
		}
	}
	EditText resolvedDateEditTxt,resolvedByEditTxt,descEditTxt,et_feedback;
	TextView resolvedby_et_close_btn,desc_et_close_btn,feedback_et_close_btn;
	RadioGroup radio_groupFeedBack;
	RadioButton rbutton_1, rbutton_2, rbutton_3;
	TextView resolutionInfoHeader;
	private ServiceEntity serviceEntity;
	/**
	 * Radio index to feedback code. assignValuesToGlobalReference stores the code as extn08Code,
	 * and setData maps a stored code back to a button.
	 */
	HashMap<Integer, String> feedbackMap = new HashMap<Integer, String>();
	/**
	 * Stays -1 until a button is checked, and while it is -1 the stored feedback code is left as
	 * it was. indexOfChild counts every child of the group, so the map keys assume the three
	 * buttons are its only children, in this order.
	 */
	int selecctedRadioPosition = -1;
	private SupportHelper supportHelper;
	private SupportSummaryDomain sectionHeader;
	private SupportSummaryDomain actionBarInfo;
	/**
	 * Header dropdown assigned in setUpSectionHeader, which must run before any code that changes
	 * its visibility.
	 */
	ActionBarSpinner tv_spinner;
	String groupCodeOfScreen;
	/**
	 * Both client flags are read once in onCreateView from feature checks and then steer
	 * navigation, catalog loading, locking and field visibility throughout the class.
	 */
	boolean isAAGCO_Client = false;
	boolean isTRIMBLE_Client = false;
	boolean isNonEditableCatalog = false;
	/**
	 * These flags and the colour codes below are set by setDropDownCatalogNonEditableColor and
	 * passed into the spinner adapters when they are built, so they must be set before any adapter
	 * is created.
	 */
	private boolean isNonEditableCatalogForResolutionSpinner = false;
	private boolean isNonEditableCatalogForcorrectiveActionSpinner = false;
	private boolean isDisabledTextColor = false;
	private boolean isNonEditableCauseCodeSpinner = false;
	int nonEditableColorCodeForResolutionSpinner;
	int nonEditableColorCodeForcorrectiveActionSpinner;
	int nonEditableColorCodeForCauseSpinner;
	
	private LinearLayout ll_save_submit;
	private LinearLayout ll_base_save_layout;
	
	/**
	 * The order of steps matters: views are bound first, flags and the case are read next, the
	 * action bar and section header are set up before the client-specific header changes, data is
	 * copied in before fields are locked, and screen-JSON visibility runs last so it has the final
	 * say.
	 */
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		final View resolutionLayoutMain = inf.inflate(R.layout.support_new_resolution_info, container, false);
		initializeViews(resolutionLayoutMain);
		// Created after initializeViews so the map can be filled with views that are already
		// bound.
		validateMap =  new HashMap<String, TextView>();
		
		// Feedback codes in the order of the radio buttons; the same strings are matched in
		// setData when a saved case is shown again.
		feedbackMap.put(0, "Didnot");
		feedbackMap.put(1, "Partially");
		feedbackMap.put(2, "Completely");
		setHasOptionsMenu(true);
		// Client flags come from feature checks on the activity instance held by SupportSpecs, not
		// from this fragment's own activity.
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		// The case object the views are copied from; assignValuesToGlobalReference writes into the
		// object returned here, not into a private copy made by this class.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Section header and action bar info are both looked up for the "resolution" group; the
		// first carries the title, screen number and left/right screen codes, the second the
		// dropdown items.
		sectionHeader = supportHelper.getSectionHeaderObject("resolution", "resolution_information");
		actionBarInfo = supportHelper.getSectionHeaderObject("resolution",null);
		// Needs sectionHeader and actionBarInfo, so it must follow the two lookups above.
		setUpActionBar();  
		// Must run before setResolutionSpinnerValues and before the xref callbacks build their
		// adapters, because the lock flags and disabled colours are passed into those adapters'
		// constructors.
		setDropDownCatalogNonEditableColor();
		
		// The keys are server field paths, so server messages for the cause code and the
		// corrective action code appear under their spinners.
		validateMap.put("serviceRequests_0_causeCode", tv_CauseCodeValidation); 
		validateMap.put("serviceRequests_0_correctiveActionCode", correctiveActionCodeValidation); 
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		// initializeViews already bound btnSave to R.id.btnSave; when the combined save/submit
		// layout is enabled it is rebound here to the button inside that layout.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT"))
			btnSave = (Button) resolutionLayoutMain.findViewById(R.id.btnSave2);
		else
			btnSave = (Button) resolutionLayoutMain.findViewById(R.id.btnSave);
			
		btnSubmit = (Button) resolutionLayoutMain.findViewById(R.id.btnSubmit);
		
		// Exactly one of the two button containers is shown, matching whichever btnSave was bound
		// above.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		}else{
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}
		
		// Without a known status both buttons keep their layout defaults.
		if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null){
			// Save needs both the status-based access rule and that no other user holds the lock;
			// submit below checks only its access rule.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
					&& !SupportActionHandler.getInstance().lockedByOtherUser)
				btnSave.setVisibility(View.VISIBLE);
			else
				btnSave.setVisibility(View.GONE);

			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))
				btnSubmit.setVisibility(View.VISIBLE);
			else
				btnSubmit.setVisibility(View.GONE);
		}
		
		// There are three navigation modes. With the section-header feature the target comes from
		// sectionHeader; when isAAGCO_Client is set the arrow moves only for Resolved, Closed or
		// Resolved-WDF cases and does nothing otherwise; any other client goes to the parts
		// screen.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// The feature is checked again on every click rather than cached, so the rule in
				// force at click time decides the target.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				}else if(isAAGCO_Client){
					if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null){
						String status = serviceEntity.getEntityStatus();
						if(status!=null && (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed") || status.equalsIgnoreCase("Resolved-WDF")))
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
					}
					
				}else
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewPartsFragment());
			}
		});

		// Mirrors the left arrow: the section-header right code, the feedback screen for
		// isAAGCO_Client cases in the three final statuses, or the resolution attachments screen.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
				}else if(isAAGCO_Client){
					if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null){
						String status = serviceEntity.getEntityStatus();
						if(status!=null && (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed") || status.equalsIgnoreCase("Resolved-WDF"))){
							NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewFeedBackFragment());
						}
					}
					
				}else{
					SupportNewResolutionAttachmentsFragment attachmentsFragment = new SupportNewResolutionAttachmentsFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), attachmentsFragment);
				}
			}
		});

		// Each click creates a fresh dialog fragment; the shared static calendar supplies the date
		// it opens on.
		resolvedDateIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				DialogFragment datePickerDialogFrag = new DatePickerFragment();
				datePickerDialogFrag.show(getFragmentManager(), "datePicker");
			}
		});

		// Registered before setData runs, so the setChecked calls in setData also pass through
		// here and fill selecctedRadioPosition from the saved code.
		radio_groupFeedBack.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// The checked id is turned into a child index; for example checking the second
				// button gives 1, which feedbackMap turns into "Partially".
				View radioButton = radio_groupFeedBack.findViewById(checkedId);
				selecctedRadioPosition = radio_groupFeedBack.indexOfChild(radioButton);
			}
		});

		resolvedBySearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getResolvedBySearch();
			}
		});
		// Screen values are copied into the case first so clientSideValidation checks what the
		// user sees; saving happens only when validation passes.
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()){
					// Set before saveData, presumably read by SupportActionHandler when the save
					// completes.
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			}
		});
		// Binds tv_spinner and resolutionInfoHeader, so it must run before the isAAGCO_Client
		// block below, which uses both.
		setUpSectionHeader(resolutionLayoutMain);
		// In this branch the cause and corrective action spinners are filled later by network
		// callbacks and the resolution spinner is never filled, so resolutionCatalogEntryCacheses
		// stays null and no resolution code is written on save.
		if(isTRIMBLE_Client){
			List<EntityXRefCriteria> causeXrefCriteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Failure");
			getCauseCatalogValues(causeXrefCriteriaList);
			List<EntityXRefCriteria> correctiveActionXrefCriteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Analysis");
			getCorrectiveActionCatalogValues(correctiveActionXrefCriteriaList);
		}else{
			// Other clients get the resolution catalog from the local database right away.
			setResolutionSpinnerValues();
		}
		// For isAAGCO_Client the resolution spinner row is hidden and the header shows a localized
		// label when one exists, falling back to the string resource.
		if(isAAGCO_Client)
		{
			resolutionLayout.setVisibility(View.GONE);
			tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_7));
			if((LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_LABEL_RESOLUTION))) != null)
				resolutionInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_LABEL_RESOLUTION)));
			else
				resolutionInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_RESOLUTION_INFO));
			// Clearing the compound drawables together with hiding tv_spinner removes the dropdown
			// cue, because no section menu is offered here.
			resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
			tv_spinner.setVisibility(View.GONE);
			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")
					&& SupportProductDetails.getInstance().getServiceEntity()!=null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus()!=null
					&& !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Closed")
					&& !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")
					&& !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
			}
		}
		// Runs after the spinner setup and after the radio listener is registered, so saved radio
		// choices update selecctedRadioPosition.
		setData();
		// Dealer lockdown applies when the user's company type is anything other than "company"
		// and isTRIMBLE_Client is not set; with no session or no type code nothing is locked here.
		final UserSessionInfo usersessioninfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
		if(usersessioninfo!=null) {
			final BusinessEntity company = usersessioninfo.getCompany();
			if(company!=null && company.getTypeCode()!=null)
				if(!company.getTypeCode().equalsIgnoreCase("company") && !isTRIMBLE_Client)
					handleFieldsForDealer();
		}
		// Branding properties must be loaded before applyBranding reads them.
		initBrandPropertiesObject();
		applyBranding(resolutionLayoutMain);
		displayLocaleLabels(resolutionLayoutMain);
		// Status-based locking runs after setData so disabled fields already show their saved
		// values.
		checkForEditMode(resolutionLayoutMain);
		
		// Same flow as save: copy into the case, validate, then submit only when validation
		// passes.
		btnSubmit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				assignValuesToGlobalReference();
				if(SupportActionHandler.getInstance().clientSideValidation()){
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				}
			}
		});
		
		// Only has an effect when isTRIMBLE_Client is set.
		displayFieldsBasedOnFeturesAndConditions();
		// Runs last so rows listed in the screen JSON override every visibility set above.
		showFieldsBasedOnScreenData(resolutionLayoutMain);
		return resolutionLayoutMain;
	}
	
	/**
	 * When screen JSON exists the four main rows are hidden first and each labelCode listed under
	 * SB_Support → Screen_ResolutionInfo shows its row again, so rows not listed stay hidden. A
	 * field the JSON marks non-editable is also locked.
	 */
	private void showFieldsBasedOnScreenData(final View resolutionLayoutMain) {
		
		try {
			if(CXBranding.getInstance().getScreenDataJson() != null){
				// Hiding all four rows first lets the JSON list act as an allow-list.
				resolutionLayout.setVisibility(View.GONE);
				layout_purchaseDate.setVisibility(View.GONE);
				resolvedByLayout.setVisibility(View.GONE);
				descLayout.setVisibility(View.GONE);
				// Reset so that fields locked here are disabled without being greyed, even when
				// checkForEditMode set the flag earlier; colours already applied stay as they
				// were.
				isDisabledTextColor = false;

				// A missing key or malformed JSON throws and lands in the catch below, leaving any
				// rows not yet reshown hidden.
				JSONObject brandJsonObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if(brandJsonObj.optString("SB_Support") != null){
					JSONObject brandJsonObjSB_SUPPORT = new JSONObject(brandJsonObj.getString("SB_Support"));
					if(brandJsonObjSB_SUPPORT.getJSONArray("Screen_ResolutionInfo") != null){
						JSONArray jsonListPageInfo = brandJsonObjSB_SUPPORT.getJSONArray("Screen_ResolutionInfo");    
					
						if(jsonListPageInfo != null){
							// Entries are handled in array order; a labelCode that appears twice
							// simply repeats the same work.
							for(int i=0; i < jsonListPageInfo.length(); i++){

								JSONObject jsonObj = jsonListPageInfo.getJSONObject(i);
								if(jsonObj!=null && jsonObj.get("labelCode")!=null){

								String labelCode = jsonObj.get("labelCode").toString();

								// Codes other than the four cases are ignored.
								switch (labelCode) {
								case "RESOLUTION":
									resolutionLayout.setVisibility(View.VISIBLE);
									// isFieldEditable receives the JSON entry along with the case
									// status and entity code; serviceEntity must be non-null here
									// or the call throws into the outer catch.
									if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
										nonEditableResolutionField();
									break;
								case "RESOLVED_DATE":
									layout_purchaseDate.setVisibility(View.VISIBLE);
									if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
										nonEditableResolvedDateField();
									break;
								case "RESOLVED_BY":
									resolvedByLayout.setVisibility(View.VISIBLE);
									if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
										nonEditableResolvedByField();
									break;
								case "DESCRIPTION":
									descLayout.setVisibility(View.VISIBLE);
									if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
										nonEditableDescField();
									break;
								default:
									break;
								}
							}
						}
						}
					}
				}
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds an EntityXRef request of type "Failure" holding the given criteria and an empty
	 * result list, serializes it with Gson under the bundle key "entityXRef", and posts it on
	 * AsyncTaskManager.THREAD_POOL. The callback fills the cause spinner via setCauseXrefCatalogs;
	 * non-success responses are dropped without a message.
	 */
	private void getCauseCatalogValues(List<EntityXRefCriteria> causeXrefCriteriaList) {
		EntityXRef causeEntityXRef = new EntityXRef();
		causeEntityXRef.setType("Failure");
		causeEntityXRef.setAllCatalog(false);
		causeEntityXRef.setCriteriaList(causeXrefCriteriaList);
		// An empty result list is sent so the server has a list to fill rather than a missing
		// field.
		causeEntityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle postBundle = new Bundle();
		Gson gson = new Gson();
		String causeEntityXRefsJsonString = gson.toJson(causeEntityXRef);
		postBundle.putString("entityXRef", causeEntityXRefsJsonString);
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percentage) {

			}
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if(response!=null && response.getMeta()!=null && response.getMeta().getStatus()!=null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems()!=null){
					// The generic response items are turned back into JSON and re-read so the
					// first item can be parsed as a typed EntityXRef with Gson.
					String jsonStr = new Gson().toJson(response.getItems());
					if(jsonStr!=null){
						try
						{
							JSONArray jsonArray = new JSONArray(jsonStr);
							if(jsonArray.length()>0){
								// Only the first returned item is used; any further items are
								// ignored.
								JSONObject oneJson = jsonArray.getJSONObject(0);
								if(oneJson!=null){
									EntityXRef entityXRef = new Gson().fromJson(oneJson.toString(), EntityXRef.class);
									setCauseXrefCatalogs(entityXRef);
							}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// The xref service URL property is added only when isTRIMBLE_Client is set; otherwise the
		// bundle carries no service_url and the task decides the endpoint.
		if(isTRIMBLE_Client)
			postBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		// Runs on a pool executor so the request does not block the UI thread; the callback then
		// updates the spinner.
		SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), postBundle, asyncTaskListener);
		entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	
	}
	/**
	 * Prepends a blank entry and builds the spinner names in the same order, so position 0 means
	 * no cause. For example, results [A, B] give names ["", A.name, B.name], and a saved cause
	 * code equal to B's code selects position 2.
	 */
	private void setCauseXrefCatalogs(EntityXRef entityXRef) {
		try{
			boolean causeCodesFound = false;
			EntityXRef causeEntityXRef = new EntityXRef();
			EntityXRefResult entityXRefResutl = new EntityXRefResult();
			// The blank entry has an empty code, so saving with position 0 stores an empty cause
			// code.
			entityXRefResutl.setCode("");
			entityXRefResutl.setName("");
			ArrayList<EntityXRefResult> entityXRefResutlArray = new ArrayList<EntityXRefResult>();
			entityXRefResutlArray.add(entityXRefResutl);
			String[] resolutionCodes = null;
			// When the response or its list is null, resolutionCodes stays null while
			// causeEntityXRefs still holds the blank entry, and the adapter is built with no
			// names.
			if(entityXRef != null && entityXRef.getResultList() != null){
				entityXRefResutlArray.addAll(entityXRef.getResultList());
				resolutionCodes = new String[entityXRefResutlArray.size()];
				for (int i = 0; i < entityXRefResutlArray.size(); i++) 
				{
					resolutionCodes[i] = entityXRefResutlArray.get(i).getName();
				}
			}
			// causeEntityXRefs is replaced as a whole, so a later response discards the earlier
			// list and positions stay aligned with the newest adapter.
			causeEntityXRefs = new EntityXRef();
			causeEntityXRef.setResultList(entityXRefResutlArray);
			causeEntityXRefs = causeEntityXRef;
			// The lock flag and colour set by setDropDownCatalogNonEditableColor are passed in
			// here, which is why that method runs before the request is sent.
			SupportCustomBaseAdapter correctiveActionAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),resolutionCodes,isNonEditableCauseCodeSpinner,nonEditableColorCodeForCauseSpinner);
			causeSpinner_resolution.setAdapter(correctiveActionAdapter);
			if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceRequest!=null){
					if(causeEntityXRefs!=null && causeEntityXRefs.getResultList().size()>0){
						// The search starts at 1 to skip the blank entry, and matching ignores
						// case.
						for(int i=1;i<causeEntityXRefs.getResultList().size();i++){
							if(serviceRequest.getCauseCode()!=null && serviceRequest.getCauseCode().equalsIgnoreCase(causeEntityXRefs.getResultList().get(i).getCode())){
								causeCodesFound = true;
								causeSpinner_resolution.setSelection(i);
								break;
							}
						}
					}
					// When the saved cause code is not among the returned results, the spinner is
					// replaced by a text showing the catalog name, so the stored code is neither
					// lost nor overwritten.
					if(isTRIMBLE_Client && !causeCodesFound){
						displayCauseCodeValueOrCodefromCatalogEntryCache();
					}
				}
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Marks this fragment as current so NavigationHandler targets it.
		NavigationHandler.getInstance().setCurrentFragment(SupportNewResolutionInfoFragment.this);
		// Shows any messages SupportActionHandler is holding from an earlier server validation in
		// the views registered through validateMap.
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Writing back on pause keeps edits in the shared case when the user moves to another
		// section fragment, even without saving.
		assignValuesToGlobalReference();
	}

	/**
	 * Save and submit copy the screen into the case and validate first; the remaining items
	 * dispatch straight to SupportActionHandler using the case or the current entity from
	 * SupportProductDetails.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored; this method always computes its own return value.
		super.onOptionsItemSelected(item);

        // Returns true only when validation passed and the save was started.
        if (item.getItemId() == R.id.support_save)
        {
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
            // A failed validation returns false, so the menu event is reported as not consumed.
            return false;
        }
        // Unlike save, submit returns true whether or not validation passed.
        if (item.getItemId() == R.id.support_submit)
        {
            assignValuesToGlobalReference();
            if(SupportActionHandler.getInstance().clientSideValidation()){
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        }
        // These items return false after dispatching.
        if (item.getItemId() == R.id.support_create_so)
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        else if (item.getItemId() == R.id.support_create_sq)
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        else if (item.getItemId() == R.id.support_create_claim)
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        else if (item.getItemId() == R.id.support_create_po)
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        else if (item.getItemId() == R.id.support_create_return)
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        else if (item.getItemId() == R.id.support_copy)
        {
            // The case is stored as the temporary entity before copy mode opens, so the copy
            // screen starts from it.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }
        else if (item.getItemId() == R.id.support_delete)
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        else if (item.getItemId() == R.id.support_reopen)
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        else if (item.getItemId() == R.id.support_print_pdf)
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        // Items not handled above also fall through to false.
        return false;
    }
	
	/**
	 * Locks the date, resolution, description and resolved-by inputs for dealer users and hides
	 * their picker and search icons; text colours are left unchanged.
	 */
	private void handleFieldsForDealer() 
	{
		resolvedDateEditTxt.setEnabled(false);
		resolvedDateIcon.setVisibility(View.GONE);
		resolutionSpinnerIcon.setVisibility(View.GONE);
		resolutionSpinner.setEnabled(false);
		descEditTxt.setEnabled(false);
		resolvedByEditTxt.setEnabled(false);
		resolvedBySearchIcon.setVisibility(View.GONE);
		// Clearing the hint keeps a disabled empty field from showing an entry prompt.
		resolvedByEditTxt.setHint("");
	}
	/**
	 * Locks fields only while editing or submitting, and only when the status is known. With
	 * isTRIMBLE_Client set, every status except Draft and Additional Info Required locks and
	 * greys; other clients lock for Resolved, Pending, Closed or Resolved-WDF, or when another
	 * user holds the lock.
	 */
	private void checkForEditMode(View view){
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION ){
			if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null ){
				// isDisabledTextColor is set only on this branch, so other clients get disabled
				// but not greyed fields from the nonEditable methods that check it.
				if(isTRIMBLE_Client){
					if(!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
						isDisabledTextColor = true;
						handleFieldsBasedOnStatus(view);
					}
				}else{
					if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") || SupportActionHandler.getInstance().lockedByOtherUser)
						handleFieldsBasedOnStatus(view);
				}
				
				
			}
		}
				
	}
	/**
	 * Disables the common fields, then the isTRIMBLE_Client extension fields, then feedback and
	 * the save button according to status. It reads serviceEntity.getEntityStatus() directly,
	 * relying on checkForEditMode's null checks having passed.
	 */
	private void handleFieldsBasedOnStatus(View view) {

		// The field methods are independent of each other, so their order does not matter.
		nonEditableResolvedDateField();
		nonEditableResolutionField();
		nonEditableResolvedByField();
		nonEditableDescField();
		nonEditableFailureField();
		nonEditableFailureDescField();
		nonEditableAnalysisField();
		// The extension fields are locked only for isTRIMBLE_Client, the only mode in which
		// displayFieldsBasedOnFeturesAndConditions shows them.
		if(isTRIMBLE_Client){
			nonEditableTrimbleTechnicalAnalysisField();
			nonEditableKnowledgeCenterURL();
			nonEditableReplacementSalesOrderField();
			nonEditableReplacementSalesOrderStatusField();
			nonEditableRePlacementPartField();
			nonEditableBillingSalesOrderField();
			nonEditableBillingSalesOrderStatusField();
			nonEditableOrgForSalesOrderField();
			nonEditableReturnSalesOrderField();
			nonEditableReturnSalesOrderStatusField();
			nonEditableShippingInstructionsField();
			nonEditableInstructionsDefectiveUnitField();
			nonEditableProductAnalysisField();
			
			nonEditableShippingMethodField();
			nonEditableTrackingField();
		}
		
		// Feedback stays editable for Resolved and Resolved-WDF cases, the states in which it is
		// meant to be filled in; any other status greys and disables the radios and the comment.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")){
			if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") &&
					!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
				radio_groupFeedBack.setEnabled(false);
				rbutton_1.setEnabled(false);
				rbutton_1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
				rbutton_2.setEnabled(false);
				rbutton_2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
				rbutton_3.setEnabled(false);
				rbutton_3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
				et_feedback.setEnabled(false);
				et_feedback.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
			}
		}
		// Java binds the && chain tighter than ||, so save is hidden when the status is none of
		// the six listed or when another user holds the lock. For example "Closed" hides it, while
		// "Open" keeps it unless the case is locked.
		if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Open") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
				&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") || SupportActionHandler.getInstance().lockedByOtherUser)
		{
			btnSave.setVisibility(View.GONE);
		}
	
	}
	/**
	 * Each nonEditable method below greys the label and the value with the same disabled colour,
	 * disables the editor and clears its hint; the value text stays readable.
	 */
	private void nonEditableReplacementSalesOrderField() {
		tv_serviceRequests_0_product_0_extension_extn06Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn06Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn06Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn06Value_value.setHint("");
		
	}
	
	private void nonEditableReplacementSalesOrderStatusField() {
		tv_serviceRequests_0_product_0_extension_extn07Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn07Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn07Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn07Value_value.setHint("");
		
	}
	/**
	 * Same pattern for the product extension field kept in extn08Value of the first product.
	 */
	private void nonEditableRePlacementPartField() {
		tv_serviceRequests_0_product_0_extension_extn08Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn08Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn08Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn08Value_value.setHint("");
	}
	private void nonEditableBillingSalesOrderField() {
		tv_serviceRequests_0_product_0_extension_extn09Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn09Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn09Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn09Value_value.setHint("");
	}
	private void nonEditableBillingSalesOrderStatusField() {
		tv_serviceRequests_0_product_0_extension_extn10Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn10Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn10Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn10Value_value.setHint("");
	}
	/**
	 * Same pattern for the extn02Code field of the first service request.
	 */
	private void nonEditableOrgForSalesOrderField() {
		tv_serviceRequests_0_extension_extn02Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn02Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn02Code_value.setHint("");
	}
	private void nonEditableReturnSalesOrderField() {
		tv_serviceRequests_0_extension_extn03Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn03Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn03Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn03Code_value.setHint("");
	}
	private void nonEditableReturnSalesOrderStatusField() {
		tv_serviceRequests_0_extension_extn04Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn04Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn04Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn04Code_value.setHint("");
	}
	private void nonEditableShippingInstructionsField() {
		tv_serviceRequests_0_extension_extn05Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn05Code_value.setHint("");
	}
	private void nonEditableInstructionsDefectiveUnitField() {
		tv_serviceRequests_0_extension_extn06Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn06Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn06Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn06Code_value.setHint("");
	}
	private void nonEditableProductAnalysisField() {
		tv_serviceRequests_0_extension_extn05Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Value_value.setEnabled(false);
		et_serviceRequests_0_extension_extn05Value_value.setHint("");
	}
	/**
	 * Same pattern for the first extension field of the resolution.
	 */
	private void nonEditableShippingMethodField() {
		tv_serviceRequests_0_resolution_extension_extn01Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn01Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn01Code_value.setEnabled(false);
		et_serviceRequests_0_resolution_extension_extn01Code_value.setHint("");
	}
	private void nonEditableTrackingField() {
		tv_serviceRequests_0_resolution_extension_extn02Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn02Code_value.setEnabled(false);
		et_serviceRequests_0_resolution_extension_extn02Code_value.setHint("");
	}
	/**
	 * Greys and disables the knowledge URL editor only; its clear button keeps its visibility.
	 */
	private void nonEditableKnowledgeCenterURL() {
		txt_knowledge_urls.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_knowledge_urls_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		et_knowledge_urls_value.setEnabled(false);
		et_knowledge_urls_value.setHint("");
	}
	/**
	 * Greys the corrective action description editor and label; the spinner is handled separately
	 * by nonEditableAnalysisField.
	 */
	private void nonEditableTrimbleTechnicalAnalysisField() {
		correctiveActionDescTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		correctiveActionDescEditTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		correctiveActionDescEditTxt_resolution.setEnabled(false);
		correctiveActionDescEditTxt_resolution.setHint("");
	}
	
	/**
	 * Spinners cannot take a hint, so only the label is greyed, the spinner disabled and its icon
	 * hidden; the selected item colour comes from the adapter flags set earlier.
	 */
	private void nonEditableAnalysisField() {
		correctiveActionTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		correctiveActionSpinner_resolution.setEnabled(false);
		correctiveActionSpinnerIcon_resolution.setVisibility(View.GONE);
	}
	private void nonEditableFailureDescField() {
		causeDescTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		causeDescEditTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		causeDescEditTxt_resolution.setEnabled(false);
		causeDescEditTxt_resolution.setHint("");
	}

	/**
	 * Same handling as the corrective action spinner, applied to the cause spinner.
	 */
	private void nonEditableFailureField() {
		causeTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		causeSpinner_resolution.setEnabled(false);
		causeSpinnerIcon_resolution.setVisibility(View.GONE);
	}
	/**
	 * Greying depends on isDisabledTextColor, but disabling does not, so the same call gives
	 * different looks from checkForEditMode and from showFieldsBasedOnScreenData.
	 */
	private void nonEditableDescField() {
		if(isDisabledTextColor){
			descTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
			descEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		}
		// The field is disabled in every case, whether or not its text was greyed.
		descEditTxt.setEnabled(false);
		descEditTxt.setHint("");
	}

	/**
	 * Hiding the search icon as well keeps a lookup result from refilling the disabled field.
	 */
	private void nonEditableResolvedByField() {
		if(isDisabledTextColor){
		resolvedByText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		resolvedByEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		}
		resolvedByEditTxt.setEnabled(false);
		resolvedBySearchIcon.setVisibility(View.GONE);
		resolvedByEditTxt.setHint("");
	}

	/**
	 * Only the label can be greyed here; the spinner's own text colour is set through the
	 * adapter's lock flags.
	 */
	private void nonEditableResolutionField() {
		if(isDisabledTextColor)
			resolutionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		resolutionSpinner.setEnabled(false);
		resolutionSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Hiding the calendar icon means DatePickerFragment cannot be opened for this field.
	 */
	private void nonEditableResolvedDateField() {
		if(isDisabledTextColor){
		resolvedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		resolvedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
		}
		resolvedDateEditTxt.setEnabled(false);
		resolvedDateIcon.setVisibility(View.GONE);
		resolvedDateEditTxt.setHint("");
	}

	/**
	 * Must run before anything else in onCreateView because every later step dereferences these
	 * fields. TextViews used as icons get the shared typeface so their icon-font glyphs render.
	 */
	private void initializeViews(View resolutionLayoutMain) 
	{
		leftArrowIcon = (TextView)resolutionLayoutMain.findViewById(R.id.leftArrowIcon);
		// SupportSpecs holds one typeface for all icon TextViews in the support screens.
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView)resolutionLayoutMain.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolvedDateIcon = (TextView)resolutionLayoutMain.findViewById(R.id.resolvedDateIcon);
		resolvedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolutionSpinnerIcon = (TextView)resolutionLayoutMain.findViewById(R.id.resolutionSpinnerIcon);
		resolutionSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolutionSpinner = (Spinner)resolutionLayoutMain.findViewById(R.id.resolutionSpinner);
		correctiveActionSpinner_resolution = (Spinner)resolutionLayoutMain.findViewById(R.id.correctiveActionSpinner_resolution);
		causeSpinner_resolution = (Spinner)resolutionLayoutMain.findViewById(R.id.causeSpinner_resolution);
		resolvedDateEditTxt=(EditText)resolutionLayoutMain.findViewById(R.id.resolvedDateEditTxt);
		descEditTxt=(EditText)resolutionLayoutMain.findViewById(R.id.descEditTxt);
		// Default binding; onCreateView may rebind btnSave to the button of the combined
		// save/submit layout.
		btnSave=(Button)resolutionLayoutMain.findViewById(R.id.btnSave);
		resolvedByEditTxt=(EditText)resolutionLayoutMain.findViewById(R.id.resolvedByEditTxt);
		resolvedBySearchIcon = (TextView)resolutionLayoutMain.findViewById(R.id.resolvedBySearchIcon);
		resolvedBySearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolvedByText=(TextView)resolutionLayoutMain.findViewById(R.id.resolvedByTxt);
		mandatoryFieldTxt=(TextView)resolutionLayoutMain.findViewById(R.id.mandatoryFieldTxt);
		resolvedDateTxt=(TextView)resolutionLayoutMain.findViewById(R.id.resolvedDateTxt);
		resolutionTxt=(TextView)resolutionLayoutMain.findViewById(R.id.resolutionTxt);
		descTxt=(TextView)resolutionLayoutMain.findViewById(R.id.descTxt);
		resolutionLayout=(LinearLayout)resolutionLayoutMain.findViewById(R.id.resolutionLayout);
		descLayout=(LinearLayout)resolutionLayoutMain.findViewById(R.id.descLayout);
		resolvedByLayout=(LinearLayout)resolutionLayoutMain.findViewById(R.id.resolvedByLayout);
		layout_purchaseDate=(LinearLayout)resolutionLayoutMain.findViewById(R.id.layout_purchaseDate);
		tv_cc_home_section_name=(TextView)resolutionLayoutMain.findViewById(R.id.tv_cc_home_section_name);
		tv_feedback = (TextView) resolutionLayoutMain.findViewById(R.id.tv_feedback);
		tv_radio_text_decs = (TextView) resolutionLayoutMain.findViewById(R.id.tv_radio_text_decs);
		et_feedback = (EditText) resolutionLayoutMain.findViewById(R.id.et_feedback);
		ll_radio_feedback = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_radio_feedback);
		ll_feedback_comment = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_feedback_comment);
		radio_groupFeedBack = (RadioGroup) resolutionLayoutMain.findViewById(R.id.radio_groupFeedBack);
		rbutton_1 = (RadioButton) resolutionLayoutMain.findViewById(R.id.rbutton_1);
		rbutton_2 = (RadioButton) resolutionLayoutMain.findViewById(R.id.rbutton_2);
		rbutton_3 = (RadioButton) resolutionLayoutMain.findViewById(R.id.rbutton_3);
		desc_et_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.desc_et_close_btn);
		feedback_et_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.feedback_et_close_btn);
		resolvedby_et_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.resolvedby_et_close_btn);
		causeSpinnerIcon_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.causeSpinnerIcon_resolution);
		causeSpinnerIcon_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		causeDesc_et_close_btn_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.causeDesc_et_close_btn_resolution);
		causeDesc_et_close_btn_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		correctiveActionSpinnerIcon_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.correctiveActionSpinnerIcon_resolution);
		correctiveActionSpinnerIcon_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		correctiveActionDesc_et_close_btn_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.correctiveActionDesc_et_close_btn_resolution);
		correctiveActionDesc_et_close_btn_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_feedBackHeading = (TextView)resolutionLayoutMain.findViewById(R.id.tv_feedBackHeading);
		
		causeTxt_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.causeTxt_resolution);
		causeDescTxt_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.causeDescTxt_resolution);
		causeDescEditTxt_resolution = (EditText)resolutionLayoutMain.findViewById(R.id.causeDescEditTxt_resolution);
		correctiveActionDescEditTxt_resolution = (EditText)resolutionLayoutMain.findViewById(R.id.correctiveActionDescEditTxt_resolution);
		correctiveActionTxt_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.correctiveActionTxt_resolution);
		correctiveActionDescTxt_resolution = (TextView)resolutionLayoutMain.findViewById(R.id.correctiveActionDescTxt_resolution);

		tv_CauseCodeSpinnerValue = (TextView)resolutionLayoutMain.findViewById(R.id.tv_CauseCodeSpinnerValue);
		tv_correctiveActionSpinnerValue = (TextView)resolutionLayoutMain.findViewById(R.id.tv_correctiveActionSpinnerValue);
		tv_CauseCodeValidation = (TextView)resolutionLayoutMain.findViewById(R.id.tv_CauseCodeValidation);
		correctiveActionCodeValidation = (TextView)resolutionLayoutMain.findViewById(R.id.correctiveActionCodeValidation);
		
		ll_resolution_knowledgeUrls = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_resolution_knowledgeUrls);
		txt_knowledge_urls = (TextView) resolutionLayoutMain.findViewById(R.id.txt_knowledge_urls);
		ll_knowledge_urls_value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_knowledge_urls_value);
		et_knowledge_urls_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_knowledge_urls_value);
		knowledge_urls_et_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.knowledge_urls_et_close_btn);
		// Every clear button is given the icon typeface, but only the three editors at the end of
		// this method get a clear watcher attached.
		knowledge_urls_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		
		ll_res_edit_serviceRequests_0_product_0_extension_extn06Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn06Value);
		tv_serviceRequests_0_product_0_extension_extn06Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_field);
		et_serviceRequests_0_product_0_extension_extn06Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn06Value_value);
		et_serviceRequests_0_product_0_extension_extn06Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn06Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn06Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn06Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_product_0_extension_extn06Value_validation);
		
		ll_res_edit_serviceRequests_0_product_0_extension_extn07Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn07Value);
		tv_serviceRequests_0_product_0_extension_extn07Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_field);
		et_serviceRequests_0_product_0_extension_extn07Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn07Value_value);
		et_serviceRequests_0_product_0_extension_extn07Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn07Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn07Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn07Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_product_0_extension_extn07Value_validation);
		
		ll_res_edit_serviceRequests_0_product_0_extension_extn08Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn08Value);
		tv_serviceRequests_0_product_0_extension_extn08Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_field);
		et_serviceRequests_0_product_0_extension_extn08Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn08Value_value);
		et_serviceRequests_0_product_0_extension_extn08Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn08Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn08Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn08Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_product_0_extension_extn08Value_validation);
		
		ll_res_edit_serviceRequests_0_product_0_extension_extn09Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn09Value);
		tv_serviceRequests_0_product_0_extension_extn09Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_field);
		et_serviceRequests_0_product_0_extension_extn09Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn09Value_value);
		et_serviceRequests_0_product_0_extension_extn09Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn09Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn09Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn09Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_product_0_extension_extn09Value_validation);
		
		ll_res_edit_serviceRequests_0_product_0_extension_extn10Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn10Value);
		tv_serviceRequests_0_product_0_extension_extn10Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_field);
		et_serviceRequests_0_product_0_extension_extn10Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn10Value_value);
		et_serviceRequests_0_product_0_extension_extn10Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn10Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn10Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn10Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_product_0_extension_extn10Value_validation);
		
		ll_res_serviceRequests_0_extension_extn02Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_serviceRequests_0_extension_extn02Code);
		tv_serviceRequests_0_extension_extn02Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_field);
		et_serviceRequests_0_extension_extn02Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn02Code_value);
		et_serviceRequests_0_extension_extn02Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn02Code_close_btn);
		et_serviceRequests_0_extension_extn02Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn02Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn02Code_validation);
		
		ll_res_serviceRequests_0_extension_extn04Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_serviceRequests_0_extension_extn04Code);
		tv_serviceRequests_0_extension_extn04Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_field);
		et_serviceRequests_0_extension_extn04Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn04Code_value);
		et_serviceRequests_0_extension_extn04Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn04Code_close_btn);
		et_serviceRequests_0_extension_extn04Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn04Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn04Code_validation);
		
		ll_serviceRequests_0_extension_extn05Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_serviceRequests_0_extension_extn05Code);
		tv_serviceRequests_0_extension_extn05Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_field);
		et_serviceRequests_0_extension_extn05Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn05Code_value);
		et_serviceRequests_0_extension_extn05Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn05Code_close_btn);
		et_serviceRequests_0_extension_extn05Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn05Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn05Code_validation);
		
		ll_serviceRequests_0_extension_extn06Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_serviceRequests_0_extension_extn06Code);
		tv_serviceRequests_0_extension_extn06Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_field);
		et_serviceRequests_0_extension_extn06Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn06Code_value);
		et_serviceRequests_0_extension_extn06Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn06Code_close_btn);
		et_serviceRequests_0_extension_extn06Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn06Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn06Code_validation);
		
		ll_serviceRequests_0_extension_extn05Value = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_serviceRequests_0_extension_extn05Value);
		tv_serviceRequests_0_extension_extn05Value_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_field);
		et_serviceRequests_0_extension_extn05Value_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn05Value_value);
		et_serviceRequests_0_extension_extn05Value_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn05Value_close_btn);
		et_serviceRequests_0_extension_extn05Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn05Value_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn05Value_validation);
		
		ll_serviceRequests_0_resolution_extension_extn01Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn01Code);
		tv_serviceRequests_0_resolution_extension_extn01Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_field);
		et_serviceRequests_0_resolution_extension_extn01Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn01Code_value);
		et_serviceRequests_0_resolution_extension_extn01Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn01Code_close_btn);
		et_serviceRequests_0_resolution_extension_extn01Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_resolution_extension_extn01Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_resolution_extension_extn01Code_validation);
		
		ll_serviceRequests_0_resolution_extension_extn02Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn02Code);
		tv_serviceRequests_0_resolution_extension_extn02Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_field);
		et_serviceRequests_0_resolution_extension_extn02Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn02Code_value);
		et_serviceRequests_0_resolution_extension_extn02Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn02Code_close_btn);
		et_serviceRequests_0_resolution_extension_extn02Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_resolution_extension_extn02Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_resolution_extension_extn02Code_validation);
		
		ll_corrective_action_description_resolution = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_corrective_action_description_resolution);
		correctiveActionDescTxt_resolution = (TextView) resolutionLayoutMain.findViewById(R.id.correctiveActionDescTxt_resolution);
		correctiveActionDescEditTxt_resolution = (EditText) resolutionLayoutMain.findViewById(R.id.correctiveActionDescEditTxt_resolution);
		correctiveActionValidation_resolution = (TextView) resolutionLayoutMain.findViewById(R.id.correctiveActionValidation_resolution);
		
		ll_res_serviceRequests_0_extension_extn03Code = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_res_serviceRequests_0_extension_extn03Code);
		ll_resolution_desc = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_resolution_desc);
		ll_cause_resolution = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_cause_resolution);
		ll_corrective_action_resolution = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_corrective_action_resolution);
		tv_serviceRequests_0_extension_extn03Code_field = (TextView) resolutionLayoutMain.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_field);		
		et_serviceRequests_0_extension_extn03Code_value = (EditText) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn03Code_value);
		et_serviceRequests_0_extension_extn03Code_close_btn = (TextView) resolutionLayoutMain.findViewById(R.id.et_serviceRequests_0_extension_extn03Code_close_btn);
		et_serviceRequests_0_extension_extn03Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn03Code_validation = (TextView) resolutionLayoutMain.findViewById(R.id.serviceRequests_0_extension_extn03Code_validation);
		
		//Save and Submit
		ll_save_submit = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_save_submit);
		ll_base_save_layout = (LinearLayout) resolutionLayoutMain.findViewById(R.id.ll_base_save_layout);
		
		// Attaches the clear buttons to the description, feedback and resolved-by editors.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(descEditTxt, desc_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_feedback, feedback_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(resolvedByEditTxt, resolvedby_et_close_btn, SupportSpecs.getInstance().typeFace);
	}
	
	/**
	 * Two modes. With the section-header feature, title and screen number come from sectionHeader
	 * and the dropdown lists actionBarInfo's items, or is hidden when there are none. Otherwise
	 * the dropdown lists the child items SupportActionHandler keeps under "resolution".
	 */
	private void setUpSectionHeader(View resolutionLayoutMain) {
		tv_spinner = (ActionBarSpinner) resolutionLayoutMain.findViewById(R.id.spinner_dropdown);
		resolutionInfoHeader = (TextView) resolutionLayoutMain.findViewById(R.id.resolutionInfoHeader);
		// getLocaleString receives both the locale code and the plain title, presumably using the
		// title when no localized text exists.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			resolutionInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// Tapping the header opens the dropdown only when there are items to show; otherwise
			// the dropdown and its drawable cue are removed.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
				tv_spinner.setVisibility(View.VISIBLE);
				resolutionInfoHeader.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						tv_spinner.performClick();
					}	
				});
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
    	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
    	            {
    	            	// Navigation uses the code of the item at the picked position in
    	            	// actionBarInfo's summary list, which is the list the adapter was built
    	            	// from.
    	            	SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
    	            }
    	            public void onNothingSelected(AdapterView<?> parent) {
    	            }
    			});
			}else{
				tv_spinner.setVisibility(View.GONE);
				resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
			}
			
		}else{
			resolutionInfoHeader.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					tv_spinner.performClick();
				}	
			});
			// The group code is stored in a field because the listener below reads it again at
			// selection time.
			groupCodeOfScreen = "resolution";
			// Without a non-empty child map holding a "resolution" entry, no adapter is set, and
			// the dropdown has nothing to select.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 
					&& SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen)!=null){
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
	            tv_spinner.setAdapter(adapter);
			}
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	            {
	            	// The child map is looked up again at selection time, so it must still hold
	            	// the "resolution" list then.
	            	SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen).get(position).getCode(), false);
	            }
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
			});
		}
	}

	/**
	 * Writes the title and handlers into static views of SupportCopyActivity or
	 * SupportNewActivity, chosen by SupportConstants.IS_IN_COPY_MODE, so the host activity's
	 * static views must already exist. The back arrow returns to the summary and tapping the title
	 * opens the activity's dropdown.
	 */
	private void setUpActionBar() 
	{
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			// The actionBarInfo title is used when it has dropdown items; otherwise the section
			// header's title is used.
			String caseActivityTitle = "";
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)
				caseActivityTitle =  LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			else
				caseActivityTitle =  LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			// Copy mode and normal mode do the same work against different host activity classes.
			if (SupportConstants.IS_IN_COPY_MODE) 
			{
				SupportCopyActivity.setActionBarTitle(caseActivityTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// With the section-header feature the back arrow navigates by the
						// "summery" code through SupportActionHandler.
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}
			else
			{
				SupportNewActivity.setActionBarTitle(caseActivityTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}else{
			// Without the section-header feature the title is a fixed string resource and the back
			// arrow builds a new summary fragment itself.
			if (SupportConstants.IS_IN_COPY_MODE) 
			{
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// A new summary fragment is created on each click, so it starts from the
						// shared case rather than from earlier view state.
						SupportNewSummeryFragment partFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), partFragment);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}
			else
			{
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						SupportNewSummeryFragment partFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), partFragment);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}
		
	}
	
	/**
	 * Builds a User search with one CONTAINS condition on "search_text" using the text currently
	 * in the resolved-by field, serializes it with Gson, and opens the lookup activity. The choice
	 * returns through onActivityResult.
	 */
	protected void getResolvedBySearch() 
	{
		SearchRequest searchRequest = new SearchRequest();

		try
		{
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			// The typed text is sent as-is; an empty field sends an empty CONTAINS value.
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(resolvedByEditTxt.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);
			searchRequest.setAttributes(searchRequestAttributes);
			// The search targets the User entity; setResolvedByVal later reads the master_Email
			// attribute of the picked row.
			searchRequest.setEntityName("User");
			
			// Records the current container as the sub-container before the lookup activity
			// starts.
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(),SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type_of_search", "lookup_search");
			// Tells the lookup activity which local database and search request type to use.
			bundle.putString("dbName", "support.db");
			bundle.putString("search_request",new Gson().toJson(searchRequest));
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(),LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON));	 	
			bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			bundle.putString("sb_name", getResources().getString(R.string.support_module_name));
			intent.putExtras(bundle);
			// request code of the resolved-by lookup search
			startActivityForResult(intent, 1041);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the resolved-by lookup's request code with RESULT_OK is handled; a cancelled lookup
		// leaves the field untouched.
		if (requestCode == 1041 && resultCode == Activity.RESULT_OK)
		{
			// The chosen row arrives as HomeList JSON under "item_selected".
			String strSelectedList = data.getStringExtra("item_selected");
 			HomeList homeObj = new Gson().fromJson(strSelectedList,HomeList.class);
			setResolvedByVal(homeObj);
		}
	}

	/**
	 * Scans every attribute for "master_Email" and writes its value into the resolved-by field.
	 * When several match, the last one wins; when none match, the field is set to an empty string.
	 * A null attributes array throws into the catch and the field is left unchanged.
	 */
	private void setResolvedByVal(HomeList homeObj) 
	{
		try 
		{
			Attributes[] attributes = homeObj.getAttributes();
			// Starting from "" rather than null means a row without master_Email clears the field
			// instead of keeping the old text.
			String resolvedByValue = "";
			for(int i=0; i<attributes.length; i++)
			{
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) 
				{
				// Attributes with other names are skipped; a null name would make the String
				// switch throw, which the catch absorbs.
				case "master_Email":
					resolvedByValue = value;
					break;
				}
			}
			// This is false only when master_Email was present with a null value, in which case
			// the old text is kept.
			if(resolvedByValue != null)
				resolvedByEditTxt.setText(resolvedByValue);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Copies only the first service request into the views. Missing resolution values leave those
	 * views as the layout has them, while missing extension values are written as empty strings.
	 * Any exception is caught, so a partial copy stays on screen.
	 */
	private void setData()
	{
		try
		{
			// With no service request at all, nothing is copied and every field keeps its layout
			// default.
			if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
					ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
					if(serviceRequest!=null && serviceRequest.getResolution()!=null){
						if(serviceRequest.getResolution().getResolutionDate()!=null)
							resolvedDateEditTxt.setText(serviceRequest.getResolution().getResolutionDate());
						if(serviceRequest.getResolution().getResolutionDescription()!=null)
							descEditTxt.setText(serviceRequest.getResolution().getResolutionDescription());
						if(serviceRequest.getResolution().getResolutionBy()!=null)
							resolvedByEditTxt.setText(serviceRequest.getResolution().getResolutionBy());
						if(serviceRequest.getExtension()!=null){
							// extn08Code holds the feedback code written from feedbackMap, so the
							// same three strings are matched here.
							if(serviceRequest.getExtension().getExtn08Code()!=null){
								// setChecked fires the radio listener registered in onCreateView,
								// so selecctedRadioPosition is set from the saved code. An unknown
								// code checks nothing and leaves it at -1.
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
								default:
									break;
								}
							}
							if(serviceRequest.getExtension().getExtn08Value()!=null)
								et_feedback.setText(serviceRequest.getExtension().getExtn08Value());
						}
					}
				
				// Product extension fields come from the first product only; the full null chain
				// keeps cases without products from throwing.
				if(serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null)
				{
					et_serviceRequests_0_product_0_extension_extn06Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value()!=null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value():"");
					et_serviceRequests_0_product_0_extension_extn07Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value()!=null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value():"");
					et_serviceRequests_0_product_0_extension_extn08Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value()!=null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value():"");
					et_serviceRequests_0_product_0_extension_extn09Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value()!=null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value():"");
					et_serviceRequests_0_product_0_extension_extn10Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value()!=null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value():"");
				}
				
				// Every request extension editor is filled even when its row is hidden, so its
				// value is ready if the row is shown later.
				if(serviceEntity.getServiceRequests().get(0).getExtension()!=null)
				{
					et_serviceRequests_0_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code():"");
					et_serviceRequests_0_extension_extn03Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code():"");
					et_serviceRequests_0_extension_extn04Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code():"");
					et_serviceRequests_0_extension_extn05Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code():"");
					et_serviceRequests_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code():"");
					et_serviceRequests_0_extension_extn05Value_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value()!=null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value():"");
				}
				
				// Resolution extension fields need both the resolution and its extension to exist.
				if(serviceEntity.getServiceRequests().get(0).getResolution()!=null && serviceEntity.getServiceRequests().get(0).getResolution().getExtension()!=null){
					et_serviceRequests_0_resolution_extension_extn01Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code()!=null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code():"");
					et_serviceRequests_0_resolution_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code()!=null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code():"");	
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the values on screen into the first service request of the service entity.
	 */
	private void assignValuesToGlobalReference()
	{
		// Reuses the existing first request, resolution and extension when present and creates
		// empty ones when missing, so the case always ends up with a first request carrying a
		// resolution and an extension. Nothing is written while serviceEntity is null.
		try 
		{
			if(serviceEntity!=null){
				// Fresh objects serve as fallbacks and are replaced just below by any that already
				// exist on the case.
				List<ServiceEntityRequest> serviceRequestsGlobal = new ArrayList<ServiceEntityRequest>(); 
				ServiceEntityRequest serviceRequests_0 = new ServiceEntityRequest(); 
				ServiceEntityRequestResolution resolution = new ServiceEntityRequestResolution();
				// Because an empty list is replaced only by the fallback, a case with no requests
				// gets a new list with one request added at the end of this method.
				if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0)
					serviceRequestsGlobal = serviceEntity.getServiceRequests();
				if(serviceRequestsGlobal.size()>0 && serviceRequestsGlobal.get(0)!=null)
					serviceRequests_0 = serviceRequestsGlobal.get(0);
				if(serviceRequests_0.getResolution()!=null)
					resolution = serviceRequests_0.getResolution();
				// Cause and corrective action codes are written only when isTRIMBLE_Client is set,
				// the only mode that fills those spinners.
				if(isTRIMBLE_Client)
				{
					// The selected position indexes causeEntityXRefs, whose entry 0 is blank. For
					// example position 2 stores the second server result's code and position 0
					// stores "". When the spinner is hidden for the fallback text, the stored code
					// is left as it was.
					if(causeEntityXRefs!=null && causeEntityXRefs.getResultList()!=null && (causeEntityXRefs.getResultList().size()>-1) && causeSpinner_resolution.getVisibility()==View.VISIBLE){
						int causeCodePosition = causeSpinner_resolution.getSelectedItemPosition();
						serviceRequests_0.setCauseCode(causeEntityXRefs.getResultList().get(causeCodePosition).getCode());
					}
					// Same position-to-code lookup using mCorrectiveActionCodes, where index 0 is
					// "", also skipped while the spinner is hidden.
					if(mCorrectiveActionCodes!=null && mCorrectiveActionCodes.length>0 && correctiveActionSpinner_resolution.getVisibility()==View.VISIBLE){
						int correctiveActionPostion = correctiveActionSpinner_resolution.getSelectedItemPosition();
						serviceRequests_0.setCorrectiveActionCode(mCorrectiveActionCodes[correctiveActionPostion]);
					}
					
					
				}
				// This write runs after the isTRIMBLE_Client block. A valid Resolution catalog
				// selection is stored as the resolution code.
				if(resolutionSpinner.getSelectedItemPosition() >=0 && resolutionCatalogEntryCacheses!=null && resolutionCatalogEntryCacheses.size()>0 && resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition())!=null && resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()).getEntryCode()!=null)
					resolution.setResolutionCode(resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()).getEntryCode());
				// The date is stored exactly as displayed, in the locale format written by
				// DatePickerFragment or loaded by setData.
				if(resolvedDateEditTxt.getText()!=null)
					resolution.setResolutionDate(resolvedDateEditTxt.getText().toString());
				if(resolvedByEditTxt.getText()!=null)
					resolution.setResolutionBy(resolvedByEditTxt.getText().toString());
				if(descEditTxt.getText()!=null)
					resolution.setResolutionDescription(descEditTxt.getText().toString());
				// Set back on the request even when it was already there, so a newly created
				// resolution is attached.
				serviceRequests_0.setResolution(resolution);
				// An extension is created when the request has none, so feedback values always
				// have a place to go.
				EntityExtension extension = new EntityExtension();
				if(serviceRequests_0.getExtension()!=null)
					extension = serviceRequests_0.getExtension();
				// The feedback code is overwritten only after a radio choice; position 1, for
				// example, stores "Partially".
				if(selecctedRadioPosition>-1)
					extension.setExtn08Code(feedbackMap.get(selecctedRadioPosition));
				// The comment is always copied, so an empty editor clears a previously stored
				// comment.
				if(et_feedback!=null)
					extension.setExtn08Value(et_feedback.getText().toString());
				serviceRequests_0.setExtension(extension);
				// Replaces the first request in place, or appends when the list was empty.
				if(serviceRequestsGlobal.size()>0)
					serviceRequestsGlobal.set(0, serviceRequests_0);
				else
					serviceRequestsGlobal.add(serviceRequests_0);
				// Setting the list back attaches a newly created list and keeps an existing one
				// attached.
				serviceEntity.setServiceRequests(serviceRequestsGlobal);
			}
			
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	/**
	 * Public counterpart of getCauseCatalogValues. With isTRIMBLE_Client set it asks for type
	 * "Analysis" with allCatalog false; otherwise type "CorrectiveAction". The first returned item
	 * fills the corrective action spinner.
	 */
	public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> correctiveActionXrefCriteriaList) {
		EntityXRef entityCatalogCorrectiveActions = new EntityXRef();
		// Without isTRIMBLE_Client, allCatalog is left at its default and no service_url is added
		// below.
		if(isTRIMBLE_Client){
			entityCatalogCorrectiveActions.setType("Analysis");
			entityCatalogCorrectiveActions.setAllCatalog(false);
		}else
			entityCatalogCorrectiveActions.setType("CorrectiveAction");
		entityCatalogCorrectiveActions.setCriteriaList(correctiveActionXrefCriteriaList);
		entityCatalogCorrectiveActions.setResultList(new ArrayList<EntityXRefResult>());
		Bundle supportPackage = new Bundle();
		Gson gson = new Gson();
		String causeString = gson.toJson(entityCatalogCorrectiveActions);
		supportPackage.putString("entityXRef", causeString);
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percentage) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// Unlike the cause request, a non-success status here is passed to
				// handleFailureData so the failure is reported; a null meta or status is dropped
				// silently.
				if(response!=null && response.getMeta()!=null && response.getMeta().getStatus()!=null){
					if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if(response.getItems()!=null){
							String jsonStr = new Gson().toJson(response.getItems());
							if(jsonStr!=null){
								try
								{
									JSONArray jsonArray = new JSONArray(jsonStr);
									if(jsonArray.length()>0){
										JSONObject oneJson = jsonArray.getJSONObject(0);
										if(oneJson!=null){
											EntityXRef entityXRef = new Gson().fromJson(oneJson.toString(), EntityXRef.class);
											setCorrectiveActionCatalogValues(entityXRef);
										}
									}
								} catch (JSONException e)
								{
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}else{
						// Receives only the meta part of the response, not the items.
						SupportActionHandler.getInstance().handleFailureData(response.getMeta());
					}
				}

			}
		};
		// The service URL comes from the support service properties under
		// SUPPORT_ENTITY_XREF_DATA_XREF.
		if(isTRIMBLE_Client)
			supportPackage.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), supportPackage, asyncTaskListener);
		entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}
	/**
	 * Builds code and name arrays one longer than the results, with "" at index 0, then selects
	 * the saved corrective action code. For example results [X, Y] give codes ["", X.code,
	 * Y.code]; a saved code equal to Y.code selects position 2.
	 */
	private void setCorrectiveActionCatalogValues(EntityXRef entityXRef) {
		boolean correctiveActionCodesFound = false;

		try
		{
			// When entityXRef itself is null, the arrays keep whatever they held before and the
			// adapter is rebuilt from them.
			if(entityXRef != null){
				if (entityXRef != null && entityXRef.getResultList() != null) 
				{
					// The +1 makes room for the blank entry, so array index i+1 holds result i.
					mCorrectiveActionCodes = new String[entityXRef.getResultList().size()+1];
					mCorrectiveActionNames = new String[entityXRef.getResultList().size()+1];
					mCorrectiveActionCodes[0] = "";
					mCorrectiveActionNames[0] = "";
					for (int i = 0; i < entityXRef.getResultList().size(); i++) 
					{
						mCorrectiveActionCodes[i+1] = entityXRef.getResultList().get(i).getCode();
						mCorrectiveActionNames[i+1] = entityXRef.getResultList().get(i).getName();
					}
				}else{

					// A response with no result list still yields a one-entry blank spinner, so
					// position 0 stays valid when saving.
					mCorrectiveActionCodes = new String[1];
					mCorrectiveActionNames = new String[1];
					mCorrectiveActionCodes[0] = "";
					mCorrectiveActionNames[0] = "";
				}
			}

			// The lock flag and colour come from setDropDownCatalogNonEditableColor.
			SupportCustomBaseAdapter correctiveActionAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),mCorrectiveActionNames,isNonEditableCatalogForcorrectiveActionSpinner,nonEditableColorCodeForcorrectiveActionSpinner);
			correctiveActionSpinner_resolution.setAdapter(correctiveActionAdapter);
			if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
				ServiceEntityRequest serviceRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceRequest!=null){
					if(serviceRequest.getCorrectiveActionCode()!=null){
						if(mCorrectiveActionCodes!=null && mCorrectiveActionCodes.length>0){
							// The search starts at 1 to skip the blank entry; matching ignores
							// case.
							for(int i=1;i< mCorrectiveActionCodes.length;i++){
								if(serviceRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[i])){
									correctiveActionCodesFound = true;
									correctiveActionSpinner_resolution.setSelection(i);
									break;
								}
							}
						}
						// Runs only when a saved code exists and is absent from the results; a
						// null saved code leaves the blank spinner showing.
						if(isTRIMBLE_Client && !correctiveActionCodesFound){
							displayCorrectiveActionCodeValueOrCodefromCatalogEntryCache();
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Loads the "Resolution" catalog from the local database, takes the entries of the first
	 * catalog returned, adds the empty entry through addEmptyValues and builds the adapter. The
	 * default entry is selected first, then replaced by the saved resolution code when one
	 * matches.
	 */
	private void setResolutionSpinnerValues() 
	{
		try
		{
			// Rebuilt from scratch so spinner positions always index this exact list.
			resolutionCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("Resolution", SupportSpecs.getInstance().getActivityInstance());
			if(catalogItems!=null && catalogItems.size()!=0)
				resolutionCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
			// Reassigned from the return value, so the list that ends up in the spinner is the one
			// the helper returns.
			resolutionCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(resolutionCatalogEntryCacheses);
			CatalogAdapter resolutionAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), resolutionCatalogEntryCacheses,isNonEditableCatalogForResolutionSpinner,nonEditableColorCodeForResolutionSpinner);
			resolutionSpinner.setAdapter(resolutionAdapter);
			// The default position comes from the catalog entries; a saved code found below
			// overrides it.
			resolutionSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(resolutionCatalogEntryCacheses));
			if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0).getResolution()!=null){
				ServiceEntityRequestResolution requestResolution = serviceEntity.getServiceRequests().get(0).getResolution();
				if(requestResolution.getResolutionCode()!=null && resolutionCatalogEntryCacheses!=null && resolutionCatalogEntryCacheses.size()>0){
					// Starts at 1, which assumes addEmptyValues puts the empty entry first; for
					// example a saved code equal to the third list entry's code selects position
					// 2.
					for(int i=1;i<resolutionCatalogEntryCacheses.size();i++){
						if(resolutionCatalogEntryCacheses.get(i)!=null && resolutionCatalogEntryCacheses.get(i).getEntryCode()!=null && requestResolution.getResolutionCode().equalsIgnoreCase(resolutionCatalogEntryCacheses.get(i).getEntryCode()))
						{
							resolutionSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Falls back to an empty properties object when no branding is registered, so applyBranding
	 * can call getters without a null check.
	 */
	private void initBrandPropertiesObject()
	{
		// The class is requested by its fully qualified name and the result is cast to
		// MZSupportBrandProperties.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null)
			mzSupportBrandProps = new MZSupportBrandProperties();
	}
	/**
	 * Applies each branding value only when it is non-null and non-empty. Colour strings must be
	 * in a form Color.parseColor accepts, such as "#RRGGBB", and sizes must parse as floats;
	 * neither parse is caught here.
	 */
	private void applyBranding(View view)
	{
		// The icon swap goes through BrandingHelper, which takes the icon name from the branding
		// properties.
		if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals(""))
		{
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
		{
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
		{
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}
		
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
		{
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon,mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
		{
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
		{
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}
		if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
		{
			resolutionInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		}
		if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
		{
			resolutionInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}
		// The mandatory label is looked up again from the given root; it is the same view bound in
		// initializeViews.
		TextView mandatoryFieldTxt=(TextView)view.findViewById(R.id.mandatoryFieldTxt);
		if(mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals(""))
		{
			mandatoryFieldTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}
		if(mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals(""))
		{
			mandatoryFieldTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}
		if(mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals(""))
		{
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}
		if(mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals(""))
		{
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}
		
		
		// One label colour and size are shared by the date, resolution and description labels.
		if(mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals(""))
		{
			resolvedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			resolutionTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			descTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals(""))
		{
			resolvedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			resolutionTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			descTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals(""))
		{
			resolvedDateEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			descEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}
		
		if(mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals(""))
		{
			BrandingHelper.getInstance().changeBrandIcon(resolutionSpinnerIcon,mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		}
		
		if(mzSupportBrandProps.getCalenderImageName() != null && !mzSupportBrandProps.getCalenderImageName().equals(""))
		{
			BrandingHelper.getInstance().changeBrandIcon(resolvedDateIcon,mzSupportBrandProps.getCalenderImageName(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals(""))
		{
			resolutionSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			resolvedDateIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		}
		if(mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals(""))
		{
			resolutionSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			resolvedDateIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}
		
		if(mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals(""))
		{
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals(""))
		{
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		// Button colours come from CXBranding for both buttons, including submit, which gets no
		// text styling above.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
	}
	/**
	 * Replaces each label text with its localized value only when the lookup returns non-null;
	 * otherwise the layout text stays.
	 */
	public void displayLocaleLabels(View resolutionLayoutMain)
	{
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))!= null) 
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE))!= null) 
			resolvedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION))!= null) 
			resolutionTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION))!= null) 
			descTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION)));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS))!= null) 
			tv_feedback.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB))!= null) 
			tv_radio_text_decs.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB))!= null) 
			rbutton_1.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB))!= null) 
			rbutton_2.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB))!= null) 
			rbutton_3.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK))!= null) 
			tv_feedBackHeading.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
		
		
		// Only btnSave gets a localized text; btnSubmit keeps its layout text.
		if(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE))!= null) 
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue( getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		
		
	}
	/**
	 * Sets the section number and action bar title from the entity category and status. A null
	 * category makes the String switch throw NullPointerException, so callers need a case with a
	 * category; other categories change nothing.
	 */
	public void setUpTrimbleHeader(){
		String serviceOrEntityCategory = serviceEntity.getEntityCategory();
		// Only "ServiceSupportRequest" and "DealerWarrantyClaimRequest" are handled.
		switch (serviceOrEntityCategory) {
		case "ServiceSupportRequest":
			String caseTitleMain = "";
			// Outside Pending the title stays "" and the action bar title is set empty.
			if(serviceEntity!=null  && serviceEntity.getEntityStatus()!=null && serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
				tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
				caseTitleMain = getString(R.string.SUPPORT_CASE_ACTIVITY);
			}
			if (SupportConstants.IS_IN_COPY_MODE) 
			{
				SupportCopyActivity.setActionBarTitle(caseTitleMain);
			}
			else{
				SupportNewActivity.setActionBarTitle(caseTitleMain);
			}
			break;
		case "DealerWarrantyClaimRequest":
			String caseActivityTitle = "";
			// Here the condition is inverted: any status except Draft sets the page label and
			// title.
			if(serviceEntity!=null  && serviceEntity.getEntityStatus()!=null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")){
				 tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
				 caseActivityTitle = getString(R.string.SUPPORT_CASE_ACTIVITY);
			}
			if (SupportConstants.IS_IN_COPY_MODE) 
			{
				SupportCopyActivity.setActionBarTitle(caseActivityTitle);
			}
			else{
				SupportNewActivity.setActionBarTitle(caseActivityTitle);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Applies the same status rule as the isTRIMBLE_Client branch of checkForEditMode, but for
	 * every client: while editing or submitting, any status except Draft and Additional Info
	 * Required locks all three spinners. It also greys the two fallback texts shown when a saved
	 * code is not in the list.
	 */
	private void setDropDownCatalogNonEditableColor(){
		if(SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION ){
			if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null ){
				String status = serviceEntity.getEntityStatus();
				// Matching ignores case, so "draft" also counts as editable.
				if(status!=null && !(status.equalsIgnoreCase("Draft") || status.equalsIgnoreCase("Additional Info Required"))){
					isNonEditableCauseCodeSpinner=true;
					isNonEditableCatalogForResolutionSpinner=true;
					isNonEditableCatalogForcorrectiveActionSpinner=true;
					// Colours are read through the main activity instance held by SupportSpecs,
					// because the fragment may not be attached to its activity yet during
					// onCreateView.
					nonEditableColorCodeForResolutionSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					nonEditableColorCodeForcorrectiveActionSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					tv_CauseCodeSpinnerValue.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled));
					nonEditableColorCodeForCauseSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					tv_correctiveActionSpinnerValue.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled));
					
				}
			}
		}
	}
	/**
	 * Runs only when isTRIMBLE_Client is set. It hides submit and shows extension rows by entity
	 * category and, for RMA, by sub-category; rows not mentioned keep their layout visibility.
	 */
	private void displayFieldsBasedOnFeturesAndConditions(){
		if(isTRIMBLE_Client){
			// Submit is hidden for every category in this mode, including unknown ones.
			btnSubmit.setVisibility(View.GONE);
			if(serviceEntity!=null && serviceEntity.getEntityCategory()!=null){
				String entityCategory = serviceEntity.getEntityCategory();
				// Category names are compared exactly, with case mattering, unlike the status
				// checks elsewhere.
				switch (entityCategory) {
				case "ServiceSupportRequest":
					checkFeatureForAnalysisAndFailure();
					break;
				case "DealerWarrantyClaimRequest":
					checkFeatureForAnalysisAndFailure();
					break;
				// Each RMA sub-category is accepted in two spellings, one without and one with
				// spaces.
				case "RMA":
					if(serviceEntity.getEntitySubCategory()!=null){
						String entitySubCategory = serviceEntity.getEntitySubCategory();
						switch (entitySubCategory) {
						case "ServiceWorkOrder":
						case "Service Work Order":
							ll_serviceRequests_0_extension_extn05Value.setVisibility(View.VISIBLE);
							ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
							ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
							// For a service work order the order and return rows appear only in
							// the Replaced status and are hidden otherwise.
							if(serviceEntity.getEntityStatus()!=null && serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")){
								ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
								ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
								ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
								ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
								ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
								ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
							}else{
								ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.GONE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.GONE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.GONE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.GONE);
								ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.GONE);
								ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.GONE);
								ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.GONE);
								ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.GONE);
								ll_serviceRequests_0_extension_extn05Code.setVisibility(View.GONE);
								ll_serviceRequests_0_extension_extn06Code.setVisibility(View.GONE);
							}
							checkFeatureForAnalysisAndFailure();
							break;
						// Defective product sub-categories always show the description and all
						// order and return rows.
						case "SupportRequestDefectiveProduct":
						case "Support Request - Defective Product":
						case "DefectiveProductReturn":
						case "Defective Product Return":
							ll_resolution_desc.setVisibility(View.VISIBLE);
							ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
							ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
							ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
							ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
							ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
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
				// The cause and corrective action rows are hidden first, then
				// checkFeatureForAnalysisAndFailure may show them again when access allows.
				case "ReturnOrderShipping":
					ll_cause_resolution.setVisibility(View.GONE);
					ll_corrective_action_resolution.setVisibility(View.GONE);
					ll_resolution_knowledgeUrls.setVisibility(View.VISIBLE);
					ll_resolution_desc.setVisibility(View.VISIBLE);
					ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
					ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
					ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
					ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
					ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
					ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
					ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
					ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
					ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
					ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
					ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
					checkFeatureForAnalysisAndFailure();
					break;
				// Plain support requests show knowledge URLs and hide the two catalog rows without
				// re-checking access.
				case "SupportRequest":
					ll_cause_resolution.setVisibility(View.GONE);
					ll_corrective_action_resolution.setVisibility(View.GONE);
					ll_resolution_knowledgeUrls.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
		}
		
	}
	/**
	 * Only ever makes rows visible; when access is refused the row keeps whatever visibility it
	 * had before the call.
	 */
	private void checkFeatureForAnalysisAndFailure() {
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null))
			ll_cause_resolution.setVisibility(View.VISIBLE);
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null))
			ll_corrective_action_resolution.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Fallback when the saved cause code is not in the fetched list: the name is taken from the
	 * local "Failure" catalog and shown as text in place of the spinner. It needs a case with at
	 * least one service request.
	 */
	private void displayCauseCodeValueOrCodefromCatalogEntryCache() {
		String causeCode = serviceEntity.getServiceRequests().get(0).getCauseCode();
		// The name comes from the local catalog rather than the server response; what is shown
		// when the code is missing there depends on getNameFromCatalog.
		String causeCodeName = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Failure", causeCode);
		tv_CauseCodeSpinnerValue.setText(causeCodeName);
		// Hiding the spinner also makes assignValuesToGlobalReference skip the cause code, so the
		// saved code survives a save.
		causeSpinner_resolution.setVisibility(View.GONE);
		tv_CauseCodeSpinnerValue.setVisibility(View.VISIBLE);
		
		
	}
	/**
	 * Same fallback for the corrective action code using the local "Analysis" catalog; hiding the
	 * spinner keeps the saved code from being overwritten on save.
	 */
	private void displayCorrectiveActionCodeValueOrCodefromCatalogEntryCache() {
		String correctiveActionCode = serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode();
		String correctiveActionName = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Analysis", correctiveActionCode);
		tv_correctiveActionSpinnerValue.setText(correctiveActionName);
		correctiveActionSpinner_resolution.setVisibility(View.GONE);
		tv_correctiveActionSpinnerValue.setVisibility(View.VISIBLE);
	}
	
}
