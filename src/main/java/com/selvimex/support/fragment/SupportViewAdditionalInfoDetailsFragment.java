/*
 * Shows the read-only additional-information section of the service entity held by
 * SupportProductDetails, as one page in a chain of detail screens. onCreateView binds every view
 * and picks the section-header objects according to a client feature flag. It then wires the
 * arrows and the section spinner to navigation and fills values in displayInformation and, for the
 * flagged client, in setData. Last, setFieldsBasedOnFeature shows or hides row groups by entity
 * category and privileges. These steps share the serviceEntity field and the view fields, so their
 * order matters, because later steps overwrite text or visibility set by earlier ones. A map from
 * server field keys to validation labels is handed to SupportActionHandler, which is asked to show
 * server-side validation messages on every resume.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;
import java.util.List;

/**
 * All state lives in fields that onCreateView reassigns each time the view is built, so a
 * recreated view rereads the service entity, the feature flags and the branding.
 */
public class SupportViewAdditionalInfoDetailsFragment extends Fragment implements Constants{

	/**
	 * Views bound from the layout in initializeViews; the value views for the extension codes, the
	 * warranty exception and the service center get their text in displayInformation, while the
	 * row containers decide whether they are visible.
	 */
	private TextView leftArrow,createdDateDescIcon, updatedDateDescIcon,rightArrow,txt_invoice_attched, claimTypeTxt_value, warrantyExceptionField, tv_product_0_extension_extn06Code_value,
	tv_product_0_extension_extn09Code_value, tv_extension_extn04Code_value, txt_service_center, warrantyExcReasonField, warrantyExcReasonValue, warrantyExceptionValue,
	tv_product_0_extension_extn06Code_field, tv_product_0_extension_extn09Code_field, tv_extension_extn04Code_field;
	private LinearLayout ll_date_repaired;
	/**
	 * Container for the service-work-order rows; shown only for an RMA entity whose subcategory is
	 * one of the two service-work-order spellings, which also hides additional_info_waranty_req.
	 */
	private LinearLayout ll_service_order_rq;
	private TextView prodInfoHeaderTxt;
	private TextView text_reference, text_create_date, text_update_date,text_update_date_value, tv_cc_home_section_name, text_reference_value,text_create_date_value;
	/**
	 * additional_info_waranty_req is made visible for every category except the RMA
	 * service-work-order case; ll_prev_repair_date and ll_proof_attached are hidden in setData
	 * unless the request type is a previous repair.
	 */
	private LinearLayout additional_info_waranty_req, ll_proof_attached,  ll_prev_repair_date, ll_serviceRequests_0_product_0_extension_extn06Code, ll_serviceRequests_0_product_0_extension_extn09Code, ll_extension_extn04Code;
	private LinearLayout ll_view_warranty_exception,ll_view_warranty_exception_reason;

	private TextView txt_description;

	/**
	 * Compared with equalsIgnoreCase, so a lowercase y also reads as on.
	 */
	private final String YES = "Y";

	private final String NO = "N";

	/**
	 * Matched case-insensitively against the first service request's type; any other non-null type
	 * hides the previous-repair-date and proof-attached rows.
	 */
	private final String PREVIOUS_REPAIR = "Previous Repair";

	/**
	 * Starts as an empty instance and is replaced in initBrandPropertiesObject by the brand
	 * manager's copy, or by a new empty one when that lookup returns null, so applyBranding always
	 * has an object.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

	/**
	 * Icon font taken from SupportSpecs at the start of onCreateView; it must be set before
	 * initializeViews, which applies it to the arrow, date-description and toggle views.
	 */
	Typeface typeFace;

	private TextView txt_npi_field, txt_npi_date_field, txt_repairable_flag_field, txt_npi, txt_npi_date, txt_repairable_flag;
	private TextView txt_accesories_included_field, txt_accesories_included;
	/**
	 * Value views for the warranty form; productOriginTxt_value and labourOnlyClaimTxt_value are
	 * written first by displayInformation and then again by setData for the flagged client, so the
	 * setData values win where they are non-null.
	 */
	private TextView dateReceivedFromCustomerTxt_value, repairedDateTxt_value, returnedDateTxt_value, allowanceClaimTxt_value, 
	labourOnlyClaimTxt_value, prevRepairDateTxt_value, proofAttachedTxt_value, serviceBulletinTxt_value, 
	productOriginTxt_value, descTxt_value;

	// validation
	private TextView repairedDateValidation, returned_dateValidation, prevrepairdateValidation, labourOnly_validation, performence_invoice_attachedValidation, 
	allowance_claim_validation, accessories_listValidation, serviceBulletinValidation, proofAttachedValidation, receivedDateValidation;

	private String isCleaning = "N", isLabourOnlyClaim = "N", isProofAttached = "N";

	//map for server side validations
	HashMap<String, TextView> validateMap ;

	/**
	 * Service-work-order values filled in displayInformation from the first service request's
	 * extension, each falling back to an empty string when its source is null.
	 */
	private TextView txt_shiping_method, txt_tracking_no, txt_accessories_list, txt_service_bulltin, txt_form_payment; 

	/**
	 * Root container passed to the locale helper, together with the date description icons, in
	 * displayLocaleLabels.
	 */
	private LinearLayout additionalInfoMainLayout;

	/**
	 * Section dropdown in the header; its adapter list and selection handler are set in
	 * setUpSectionHeader(View).
	 */
	private ActionBarSpinner tv_spinner;
	/**
	 * Read once per onCreateView from the SupportProductDetails singleton; every display step
	 * reads this field, so a change to the entity shows only after the view is rebuilt.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Header object for this screen, giving the title, the screen number and the codes the arrows
	 * go to when section-header navigation is on.
	 */
	private SupportSummaryDomain sectionHeader;
	/**
	 * Header object for the parent section; its summary items, when present, feed the section
	 * spinner and decide which title the action bar uses.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportHelper supportHelper;
	/**
	 * Client feature flag read in onCreateView; it selects the "problem" rather than the "request"
	 * section headers and is the only gate for setData.
	 */
	private boolean isTRIMBLE_Client = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.support_additional_info_details, container, false);
		// Must come before initializeViews, which applies this typeface to the icon text views.
		typeFace = SupportSpecs.getInstance().typeFace;
		// A new map for each view, so labels from an earlier view are not kept; filled by
		// addServerSideValidationFieldsToMap.
		validateMap = new HashMap<String, TextView>();
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_TRIMBLE_CLIENT");
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both header objects must exist before initializeActionBar and setUpSectionHeader read
		// them; actionBarInfo is looked up with no child code, sectionHeader with
		// additional_information.
		if(isTRIMBLE_Client){
			sectionHeader = supportHelper.getSectionHeaderObject("problem", "additional_information");
			actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
		}else{
			sectionHeader = supportHelper.getSectionHeaderObject("request", "additional_information");
			actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		}
		// Binds every view field; the arrow listeners below and all later steps dereference these
		// fields, so this call has to come first.
		initializeViews(view);
		// Runs after the header objects are chosen, because it reads actionBarInfo and
		// sectionHeader.
		initializeActionBar();
		// Lets onOptionsItemSelected receive the edit, copy, delete and print menu items.
		setHasOptionsMenu(true);
		// Needs the validation views bound by initializeViews; called earlier, the map would hold
		// null labels.
		addServerSideValidationFieldsToMap();
		
		// The left arrow moves to the previous screen: the screen code from sectionHeader when
		// section-header navigation is enabled, otherwise a fixed servicer-info fragment.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The privilege check runs on each click rather than once, so the arrow follows
				// the feature's state at tap time.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), 
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				}else{
					SupportViewServicerInfoFragment servicerInfo = new SupportViewServicerInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager().beginTransaction(), servicerInfo);
				}
			}
		});
		
		// The right arrow mirrors the left one, going to sectionHeader's right screen code or,
		// without the feature, to the product-comments fragment.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), 
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				}else{
					SupportViewProductCommentsDetailsFragment productCommentsFragment = new SupportViewProductCommentsDetailsFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(), getFragmentManager().beginTransaction(), productCommentsFragment);
				}
			}
		});
		// Sets the header title and spinner; runs before displayLocaleLabels, which may replace
		// the header title with a localized label.
		setUpSectionHeader(view);
		// Fills values from serviceEntity for every client; setData below may overwrite some of
		// them.
		displayInformation();

		// The brand properties must be loaded before applyBranding reads them.
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		// Does work only for the flagged client, and runs after displayInformation, so its
		// product-origin and labour-only values replace the earlier ones.
		setData();

		// Runs last, after all text is set, and changes only visibility; it does not touch the
		// previous-repair and proof rows that setData may have hidden.
		setFieldsBasedOnFeature();
		return view;
	}

	/**
	 * Method to set the fields based on feature
	 */

	private void setFieldsBasedOnFeature(){

		// A null entity or a null category takes the else branch, which still shows the
		// warranty-request section.
		if(serviceEntity != null && serviceEntity.getEntityCategory() != null){

			// A String switch matches with equals, so category names are case-sensitive; "rma"
			// would take the default branch.
			switch(serviceEntity.getEntityCategory()){

			// For RMA, only the two service-work-order subcategory spellings change visibility; a
			// null or other subcategory leaves both sections as the layout inflated them.
			case "RMA":
				if(serviceEntity.getEntitySubCategory() != null){
					switch (serviceEntity.getEntitySubCategory()){
					case "ServiceWorkOrder":
					case "Service Work Order":
						// The service-work-order section takes the place of the warranty-request
						// section.
						ll_service_order_rq.setVisibility(View.VISIBLE);
						additional_info_waranty_req.setVisibility(View.GONE);

						// The accessories-included row is shown only with the product extension
						// feature; its value is set in displayInformation from the first product's
						// extn11Value.
						if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), 
								"SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")){
							txt_accesories_included_field.setVisibility(View.VISIBLE);
							txt_accesories_included.setVisibility(View.VISIBLE);
						}else{
							txt_accesories_included_field.setVisibility(View.GONE);
							txt_accesories_included.setVisibility(View.GONE);
						}
						// The extension-code row is shown for every service work order, whatever
						// the admin access.
						ll_extension_extn04Code.setVisibility(View.VISIBLE);
						// Admin-level access reveals the repairable flag, the two NPI rows and the
						// two product extension-code rows together; without it all of them are
						// hidden.
						if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)){
							txt_repairable_flag_field.setVisibility(View.VISIBLE);
							txt_repairable_flag.setVisibility(View.VISIBLE);
							txt_npi_field.setVisibility(View.VISIBLE);
							txt_npi.setVisibility(View.VISIBLE);
							txt_npi_date_field.setVisibility(View.VISIBLE);
							txt_npi_date.setVisibility(View.VISIBLE);
							ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
							ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
						}else{
							txt_repairable_flag_field.setVisibility(View.GONE);
							txt_repairable_flag.setVisibility(View.GONE);
							txt_npi_field.setVisibility(View.GONE);
							txt_npi.setVisibility(View.GONE);
							txt_npi_date_field.setVisibility(View.GONE);
							txt_npi_date.setVisibility(View.GONE);
							ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
							ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
						}
						break;
					}
				}
				break;

			// Dealer warranty claims show the warranty-request section and, only with admin-level
			// access, the warranty exception rows filled from the request extension's extn08Value
			// and extn11Value.
			case "DealerWarrantyClaimRequest":

				if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)){
					ll_view_warranty_exception_reason.setVisibility(View.VISIBLE);
					ll_view_warranty_exception.setVisibility(View.VISIBLE);
				}else{
					ll_view_warranty_exception_reason.setVisibility(View.GONE);
					ll_view_warranty_exception.setVisibility(View.GONE);
				}

				additional_info_waranty_req.setVisibility(View.VISIBLE);
				break;

			// Any other category shows the warranty-request section with the rows the layout
			// defines.
			default:
				additional_info_waranty_req.setVisibility(View.VISIBLE);
				break;
			}
		}else{
			additional_info_waranty_req.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs serviceEntity and its category to be non-null, since switching on a null String throws
	 * NullPointerException; only DealerWarrantyClaimRequest with a non-null status sets the
	 * section label.
	 */
	public void setUpSectionHeader(){
		String category = serviceEntity.getEntityCategory();

		switch(category)
		{
		case "DealerWarrantyClaimRequest":
			if(serviceEntity.getEntityStatus() != null){
				if(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")){
					tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
				}else{
					tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Method to set the values to the textviews
	 */

	private void setData(){


		// Fills the warranty claim form from the first service request, only for the flagged
		// client and a loaded entity; other clients keep what displayInformation wrote.
		if(isTRIMBLE_Client && serviceEntity != null){
			// Every field below reads index 0, so the list must be non-empty and its first element
			// non-null; later requests are never shown.
			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&  serviceEntity.getServiceRequests().get(0) != null){
				if(serviceEntity.getServiceRequests().get(0).getRepairDate() != null){
					repairedDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getRepairDate());
				}
				if(serviceEntity.getServiceRequests().get(0).getRequestType() != null){
					// A type other than previous repair hides the previous-repair-date and
					// proof-attached rows; a null type leaves them visible.
					if(!serviceEntity.getServiceRequests().get(0).getRequestType().equalsIgnoreCase(PREVIOUS_REPAIR)){
						ll_prev_repair_date.setVisibility(View.GONE);
						ll_proof_attached.setVisibility(View.GONE);
					}
					// The claim type shows its catalog name from TClaimType when the catalog
					// resolves the code, and the raw code otherwise; the lookup is done twice,
					// once to test and once to display.
					if(CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "TClaimType", 
							serviceEntity.getServiceRequests().get(0).getRequestType()) != null){
						claimTypeTxt_value.setText(CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "TClaimType", 
								serviceEntity.getServiceRequests().get(0).getRequestType()));
					}else{
						claimTypeTxt_value.setText(serviceEntity.getServiceRequests().get(0).getRequestType());
					}
				}
				// Each extension value is written only when non-null, so a null keeps whatever
				// text the view already had from the layout or from displayInformation.
				if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date() != null){
						dateReceivedFromCustomerTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date() != null){
						returnedDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date() != null){
						prevRepairDateTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Date());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null){
						serviceBulletinTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code());
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null){
						descTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code());
					}
					// Y/N flags become the toggle-on or toggle-off string with the selected or
					// unselected checkbox colour; for example extn10Value "y" shows as on, "N" or
					// any other non-null text shows as off, and null leaves the view untouched.
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value() != null){
						if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn10Value().equalsIgnoreCase(YES)){
							proofAttachedTxt_value.setText(getString(R.string.sb_toggle_on));
							proofAttachedTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						}else{
							proofAttachedTxt_value.setText(getString(R.string.sb_toggle_off));
							proofAttachedTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
						}
					}
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value() != null){
						if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn12Value().equalsIgnoreCase(YES)){
							allowanceClaimTxt_value.setText(getString(R.string.sb_toggle_on));
							allowanceClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						}else{
							allowanceClaimTxt_value.setText(getString(R.string.sb_toggle_off));
							allowanceClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
						}
					}
					// labourOnlyClaimTxt_value was already set from extn14Code in
					// displayInformation; a non-null extn07Value here replaces that state.
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value() != null){
						if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Value().equalsIgnoreCase(YES)){
							labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_on));
							labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
						}else{
							labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_off));
							labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
						}
					}
					// productOriginTxt_value was set from the first product's extn08Code in
					// displayInformation; the request extension's extn08Code replaces it here when
					// non-null.
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code() != null){
						productOriginTxt_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code());
					}

				}
			}
		}

	}

	/**
	 * Sets up the action bar title, the title click and the back navigation
	 */

	private void initializeActionBar(){
		// The action-bar views are static fields of SupportViewActivity, so this screen resets
		// their visibility and listeners each time it is created.
		SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

		// Tapping the title opens the action-bar dropdown.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportViewActivity.spinnerDropdownActionbar.performClick();
			}
		});

		// With section-header navigation, the title and the back target come from the header
		// objects; otherwise a fixed request title and a back step to SupportViewFragment are
		// used.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), 
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String actionBarTitle;
			// The parent section's title is used when it has summary items, and this section's own
			// title otherwise; getLocaleString gets the locale code and the plain title.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			}else{
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
	
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Back goes to the summary screen code; setOnClickListener replaces any
					// listener already on the shared back view.
					SupportActionHandler.getInstance().goToFragment("summery", true);
				}
			});
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(actionBarTitle);
		}else{
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v){
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), 
							getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewFragment());
				}
			});
		}
	}

	/**Method to initialize the views
	 * @param view
	 */
	private void initializeViews(View view){
		// Each cast assumes the layout id refers to a view of that type; a mismatched type throws
		// ClassCastException here.
		additionalInfoMainLayout = (LinearLayout) view.findViewById(R.id.additionalInfoMainLayout);
		text_reference= (TextView) view.findViewById(R.id.text_reference);
		text_create_date= (TextView) view.findViewById(R.id.text_create_date);
		text_update_date= (TextView) view.findViewById(R.id.text_update_date);
		tv_cc_home_section_name= (TextView) view.findViewById(R.id.tv_cc_home_section_name);
		text_reference_value= (TextView) view.findViewById(R.id.text_reference_value);
		text_create_date_value= (TextView) view.findViewById(R.id.text_create_date_value);
		text_update_date_value= (TextView) view.findViewById(R.id.text_update_date_value);
		tv_product_0_extension_extn06Code_value = (TextView) view.findViewById(R.id.tv_product_0_extension_extn06Code_value);
		tv_product_0_extension_extn09Code_value = (TextView) view.findViewById(R.id.tv_product_0_extension_extn09Code_value);
		tv_extension_extn04Code_value = (TextView) view.findViewById(R.id.tv_extension_extn04Code_value);
		leftArrow = (TextView) view.findViewById(R.id.support_image_product2_arrow_prev);
		rightArrow = (TextView) view.findViewById(R.id.support_image_product2_arrow_next);
		// The arrows are icon-font glyphs, so they need the icon typeface; bringToFront raises
		// each arrow above its siblings in the same parent.
		leftArrow.setTypeface(typeFace);
		leftArrow.bringToFront();
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		createdDateDescIcon = (TextView) view.findViewById(R.id.createdDateDescIcon);
		createdDateDescIcon.setTypeface(typeFace);
		updatedDateDescIcon= (TextView) view.findViewById(R.id.updatedDateDescIcon);
		updatedDateDescIcon.setTypeface(typeFace);
		dateReceivedFromCustomerTxt_value = (TextView) view.findViewById(R.id.dateReceivedFromCustomerTxt_value);
		repairedDateTxt_value = (TextView) view.findViewById(R.id.repairedDateTxt_value);
		returnedDateTxt_value = (TextView) view.findViewById(R.id.returnedDateTxt_value);
		claimTypeTxt_value = (TextView) view.findViewById(R.id.claimTypeTxt_value);
		allowanceClaimTxt_value = (TextView) view.findViewById(R.id.allowanceClaimTxt_value);
		// The toggle value views use the icon typeface too, like the icon views.
		allowanceClaimTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		labourOnlyClaimTxt_value = (TextView) view.findViewById(R.id.labourOnlyClaimTxt_value);
		labourOnlyClaimTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		prevRepairDateTxt_value = (TextView) view.findViewById(R.id.prevRepairDateTxt_value);
		proofAttachedTxt_value = (TextView) view.findViewById(R.id.proofAttachedTxt_value);
		proofAttachedTxt_value.setTypeface(SupportSpecs.getInstance().typeFace);
		productOriginTxt_value = (TextView) view.findViewById(R.id.productOriginTxt_value);
		serviceBulletinTxt_value = (TextView) view.findViewById(R.id.serviceBulletinTxt_value);
		descTxt_value = (TextView) view.findViewById(R.id.descTxt_value);
		// setFieldsBasedOnFeature toggles each _field view together with its value view, so both
		// must be bound.
		txt_accesories_included_field = (TextView) view.findViewById(R.id.txt_accessories_include);
		txt_accesories_included = (TextView) view.findViewById(R.id.txt_accessories_include_value);
		txt_accesories_included.setTypeface(SupportSpecs.getInstance().typeFace);
		txt_accessories_list = (TextView) view.findViewById(R.id.txt_accessories_list_value);
		txt_description = (TextView) view.findViewById(R.id.txt_description_value);
		txt_form_payment = (TextView) view.findViewById(R.id.txt_form_payment_value);
		tv_product_0_extension_extn06Code_field = (TextView) view.findViewById(R.id.tv_view_product_0_extension_extn06Code_field);
		tv_product_0_extension_extn09Code_field = (TextView) view.findViewById(R.id.tv_view_product_0_extension_extn09Code_field);
		tv_extension_extn04Code_field = (TextView) view.findViewById(R.id.tv_view_extension_extn04Code_field);
		warrantyExcReasonField = (TextView) view.findViewById(R.id.tv_view_warrantyExcReasonTxt);
		warrantyExceptionField = (TextView) view.findViewById(R.id.tv_view_warrantyExceptionTxt);
		warrantyExceptionValue = (TextView) view.findViewById(R.id.tv_view_warrantyExceptionValue);
		warrantyExcReasonValue = (TextView) view.findViewById(R.id.tv_view_warrantyExcReason_value);
		txt_invoice_attched = (TextView) view.findViewById(R.id.txt_invoice_attchd_value);
		txt_invoice_attched.setTypeface(SupportSpecs.getInstance().typeFace);
		txt_npi_field = (TextView) view.findViewById(R.id.txt_npi);
		txt_npi = (TextView) view.findViewById(R.id.txt_npi_value);
		txt_npi_date_field = (TextView) view.findViewById(R.id.txt_npi_date);
		txt_npi_date = (TextView) view.findViewById(R.id.txt_npi_date_value);
		txt_repairable_flag = (TextView) view.findViewById(R.id.txt_repairable_flag_value);
		txt_repairable_flag_field = (TextView) view.findViewById(R.id.txt_repairable_flag);
		txt_service_center = (TextView) view.findViewById(R.id.txt_service_center_value);
		txt_tracking_no = (TextView) view.findViewById(R.id.txt_tracking_no_value);
		txt_shiping_method = (TextView) view.findViewById(R.id.txt_shipping_method_value);
		txt_service_bulltin  = (TextView) view.findViewById(R.id.txt_srvce_bultin_value);
		ll_service_order_rq = (LinearLayout) view.findViewById(R.id.additional_info_srvce_wo_req);
		additional_info_waranty_req = (LinearLayout) view.findViewById(R.id.additional_info_waranty_req);
		ll_date_repaired = (LinearLayout) view.findViewById(R.id.ll_date_repaired);
		ll_proof_attached = (LinearLayout) view.findViewById(R.id.ll_proof_attached);
		ll_prev_repair_date = (LinearLayout) view.findViewById(R.id.ll_prev_repair_date);
		ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_view_serviceRequests_0_product_0_extension_extn06Code);
		ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_view_serviceRequests_0_product_0_extension_extn09Code);
		ll_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_view_extension_extn04Code);
		ll_view_warranty_exception_reason = (LinearLayout) view.findViewById(R.id.ll_view_warranty_exception_reason);
		ll_view_warranty_exception = (LinearLayout) view.findViewById(R.id.ll_view_warranty_exception);

		// validation
		repairedDateValidation = (TextView) view.findViewById(R.id.repairedDateValidation);
		// The validation labels are bound here and registered by key in
		// addServerSideValidationFieldsToMap.
		returned_dateValidation = (TextView) view.findViewById(R.id.returned_dateValidation);
		proofAttachedValidation = (TextView) view.findViewById(R.id.proofAttachedValidation);
		prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
		receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
		labourOnly_validation = (TextView) view.findViewById(R.id.labourOnly_validation);
		allowance_claim_validation = (TextView) view.findViewById(R.id.allowance_claim_validation);
		accessories_listValidation = (TextView) view.findViewById(R.id.accessories_listValidation);
		performence_invoice_attachedValidation = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
		serviceBulletinValidation = (TextView) view.findViewById(R.id.serviceBulletinValidation);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super is called but its result is ignored; this method decides the return value itself.
		super.onOptionsItemSelected(item);

		// Edit sets the shared edit-mode flag before opening the editor at the
		// additional_information section, and returns true to mark the item handled.
		if(item.getItemId() == R.id.support_edit){

			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("additional_information");
			return true;
		}else if(item.getItemId() == R.id.support_copy){
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		}else if(item.getItemId() == R.id.support_delete){
			// Delete and print call the handler and then reach the final return false, unlike edit
			// and copy.
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}else if(item.getItemId() == R.id.support_print_pdf){
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		} 
		return false;	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as current with NavigationHandler on every resume, not only on
		// first creation.
		NavigationHandler.getInstance().setCurrentFragment(this);
		// Server-side validation messages are displayed again on each resume, through the map
		// registered during onCreateView.
		SupportActionHandler.getInstance().displayServerSideValidations();
		// text_spinner_img is reached through the activity instance and shown on every resume.
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);

	}

	/**
	 * Sets up the header title and the section spinner; spinner positions index the same list
	 * given to the adapter, so that list's order decides which screen code each row opens.
	 */
	private void setUpSectionHeader(View view){
		prodInfoHeaderTxt = (TextView) view.findViewById(R.id.support_txt_additional_info_header);
		tv_spinner =(ActionBarSpinner) view.findViewById(R.id.spinner_sup_addition_dropdown);

		// The feature check picks between header-object navigation and the child-items map kept by
		// SupportActionHandler under "request".
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), 
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
					sectionHeader.getTitle()));
			// The screen number goes into the section-name view.
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// With summary items, the spinner is shown and a tap on the header opens it; without
			// them, the spinner is hidden and the header's compound drawables are removed.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(
						SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapter);
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Navigates to the selected summary item's code; the position is valid
						// because the adapter was built from the same getSummeryItems list.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}else{
				tv_spinner.setVisibility(View.GONE);
				prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);			
			}
		}else{

			// Here the header tap opens the spinner even when no adapter was set, which is the
			// case when the map has no "request" entry.
			prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_spinner.performClick();
				}
			});
			// An adapter is set only when the map is non-null, non-empty and holds a "request"
			// list.
			if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
					&& SupportActionHandler.getInstance().getChildItemsMap().get("request") != null){
				SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance()
						.getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
				tv_spinner.setAdapter(adapter);
			}
			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The list is fetched from the map again at selection time, so it must still
					// hold "request" with more than position entries.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap()
							.get("request").get(position).getCode(), true);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

	}

	/**
	 * Displays the additional information values of the service entity.
	 */
	private void displayInformation() {
		
        // Every step below is inside this null check, so a missing entity leaves all values as the
        // layout defines them.
        if (serviceEntity != null) {

            // A null reference or null dates become an empty string.
            text_reference_value.setText(serviceEntity.getIntegrationReference() != null ? serviceEntity.getIntegrationReference() : "");
            text_create_date_value.setText(serviceEntity.getCreatedDate() != null ? serviceEntity.getCreatedDate() : "");
            text_update_date_value.setText(serviceEntity.getUpdatedDate() != null ? serviceEntity.getUpdatedDate() : "");
        
        
	        // All request values come from the first service request; the service-center address
	        // below also needs it.
	        if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null){

	       // Product values need the first product and its extension; extn08Code, extn07Code,
	       // extn03Code and extn02Date fill origin, repairable flag, NPI and NPI date, each
	       // falling back to empty.
	       if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
					serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null ){

				productOriginTxt_value.setText(
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() != null 
						? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Code() : "" );
				txt_repairable_flag.setText(
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Code() != null 
						? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Code() : "" );
				txt_npi.setText(
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn03Code() != null 
						? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn03Code() : "" );
				txt_npi_date.setText(
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Date() != null 
						? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn02Date() : "" );
				// extn11Value is a Y/N flag: "Y" in any case turns the accessories toggle on with
				// the selected colour, any other non-null text turns it off, and null leaves it
				// untouched.
				if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value() != null){
					if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn11Value().equalsIgnoreCase("Y")){
						txt_accesories_included.setText(getString(R.string.sb_toggle_on));
						txt_accesories_included.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
					}else{
						txt_accesories_included.setText(getString(R.string.sb_toggle_off));
						txt_accesories_included.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
					}
				}

			}
			
			// The request-extension strings fill the service-work-order rows, each with an
			// empty-string fallback.
			if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
				txt_service_bulltin.setText(
						serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() != null 
						? 	serviceEntity.getServiceRequests().get(0).getExtension().getExtn09Code() : "" );

				txt_tracking_no.setText(
						serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() != null 
						? 	serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Value() : "" );
				txt_shiping_method.setText(
						serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() != null 
						? 	serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Value() : "" );
				txt_form_payment.setText(
						serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() != null 
						? 	serviceEntity.getServiceRequests().get(0).getExtension().getExtn15Code() : "" );
				txt_description.setText(
						serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() != null 
						? 	serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Code() : "" );
				// One extn14Code flag drives both the labour-only toggle and the invoice-attached
				// toggle, so the two show the same state after this step.
				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code() != null ){
					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn14Code().equalsIgnoreCase("Y")){
						labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_on));
						labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
	
						txt_invoice_attched.setText(getString(R.string.sb_toggle_on));
						txt_invoice_attched.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
					}else{
						labourOnlyClaimTxt_value.setText(getString(R.string.sb_toggle_off));
						labourOnlyClaimTxt_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
	
						txt_invoice_attched.setText(getString(R.string.sb_toggle_off));
						txt_invoice_attched.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
					}
				}
	
			}

		// Builds the service-center text as lines: site name, extn04Value, then address type,
		// three address lines, city, state name, country name and zip, each only when present; for
		// example name "North", city "Lyon" and zip "69001" give "North\nLyon\n69001".
		StringBuilder addressBuilder = new StringBuilder();
		
		
			if(serviceEntity.getServiceRequests().get(0).getRepairSiteName() != null){
				addressBuilder.append(serviceEntity.getServiceRequests().get(0).getRepairSiteName());
			}
			if(serviceEntity.getServiceRequests().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value() != null){
				addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Value());
			}
			if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress() != null ){
			
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getType());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress1());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress2());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getAddress3());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCity());
				}
				// State and country are nested objects, so both the object and its name must be
				// non-null.
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState() != null 
						&& serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getState().getName());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry() != null
						&& serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName() != null){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getCountry().getName());
				}
				if(serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip() != null ){
					addressBuilder.append("\n" + serviceEntity.getServiceRequests().get(0).getRepairSiteAddress().getZip());
				}
			}
			// setText receives the StringBuilder as a CharSequence; with no parts present the view
			// is set to empty text.
			txt_service_center.setText(addressBuilder);
		}
		// The accessories list is rebuilt from the first product's extension list; an empty string
		// is shown when there is none.
		txt_accessories_list.setText(getSelectedAccessoriesValues());
		
		if(serviceEntity != null){
		
		if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null){
			
			if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
					serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null ){

				// The product extension codes extn06Code and extn09Code fill the two admin-only
				// rows; a null keeps the layout text.
				if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code() != null ){
					tv_product_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Code());
				}
				if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code() != null ){
					tv_product_0_extension_extn09Code_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Code());
				}
			}
			// The warranty exception value and reason come from the request extension's
			// extn08Value and extn11Value.
			if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null){
					warrantyExceptionValue.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
				}
				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value() != null ){
					warrantyExcReasonValue.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn11Value());
				}
			}

		}
		// The entity-level extension, not the request's, supplies the extn04Code row.
		if(serviceEntity.getExtension() != null){
			if(serviceEntity.getExtension().getExtn04Code() != null ){
				tv_extension_extn04Code_value.setText(serviceEntity.getExtension().getExtn04Code());
			}
		}
	}
	}
	}

	/**
	 * Initialize the branding properties and set to default values
	 */

	private void initBrandPropertiesObject(){

		// Brand properties are looked up by class name; the cast assumes the brand manager returns
		// that type or null.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		// Falls back to a new instance so applyBranding always has an object to read.
		if(mzSupportBrandProps == null){
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Applies the branding properties related to this screen
	 */
	public void applyBranding(View view) {

		// Each property is applied only when non-null and non-empty, so unset branding keeps the
		// layout styling; a colour Color.parseColor cannot read throws IllegalArgumentException,
		// and a size that is not a number throws NumberFormatException.
		if(mzSupportBrandProps != null){

			// changeBrandIcon swaps the arrow glyph; the colour and size below style both arrows
			// from one shared pair of properties.
			if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}

			if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));

			}
			// Sizes go to TextView.setTextSize(float), which reads the number in scaled pixels;
			// "16" gives 16sp.
			if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}

			if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));

			}
			if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}

			if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}

			if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")){
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}

			// One size and colour pair styles the three reference and date labels, and a separate
			// pair styles their values.
			if(mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")){
				text_reference.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_create_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_update_date.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
			}

			if(mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")){
				text_reference.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_create_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_update_date.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
			}

			if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")){
				text_reference_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_create_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_update_date_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
			}

			if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")){
				text_reference_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_create_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_update_date_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
			}

		}
	}

	/**
	 * Displays the locale labels to the user 
	 * @param view
	 */
	public void displayLocaleLabels(View view){
		// A localized label replaces the header title set in setUpSectionHeader only when the
		// lookup returns non-null; the lookup runs twice, once to test and once to set.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)) != null) {
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)) != null) {
			text_reference.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO)));
		}

		// The created and updated date labels always get text from getLocaleString, which receives
		// the label code, the default string, the description icon and the main layout.
		text_create_date.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE), 
				getResources().getString(R.string.support_create_date),
				createdDateDescIcon, additionalInfoMainLayout));

		text_update_date.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE),
				getResources().getString(R.string.support_updated_date),
				updatedDateDescIcon, additionalInfoMainLayout));
	}

	/**
	 * Method to display the added accessories list with selected value.
	 * @return
	 */
	private String getSelectedAccessoriesValues() {
		// Joins the first product's extension entries into one line, starting from an empty
		// string, so no data gives an empty result.
		String accessoriesSelectionValues = "";
		if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && 
				serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct()
				!= null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
				serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && 
				serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList() != null && 
				serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList().size() > 0){

			List<EntityExtension> list = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtensionList();

			// Each entry adds extn02Code, then its extn01Decimal in brackets, then a dash and
			// extn03Code, each part only when non-null; for entries other than the last, ", "
			// follows extn03Code.
			for (int i = 0; i < list.size(); i++) {
				// For entries (A, 2, X) and (B, null, Y) the result is "A(2)-X, B-Y"; because the
				// separator is tied to extn03Code, a non-last entry without it is joined to the
				// next with no separator.
				if(i == list.size()-1){
					// Null entries add nothing, not even a separator.
					if(list.get(i) != null) {
						if(list.get(i).getExtn02Code() != null) 
							accessoriesSelectionValues += list.get(i).getExtn02Code();
							
							if(list.get(i).getExtn01Decimal() != null) 
								accessoriesSelectionValues += "("+list.get(i).getExtn01Decimal()+")";
								
							if(list.get(i).getExtn03Code() != null) 
								accessoriesSelectionValues += "-"+list.get(i).getExtn03Code();
					}
					
				}else{
					if(list.get(i) != null) {
						if(list.get(i).getExtn02Code() != null) 
							accessoriesSelectionValues += list.get(i).getExtn02Code();
							
							if(list.get(i).getExtn01Decimal() != null) 
								accessoriesSelectionValues += "("+list.get(i).getExtn01Decimal()+")";
								
							if(list.get(i).getExtn03Code() != null) 
								accessoriesSelectionValues += "-"+list.get(i).getExtn03Code()+", ";
					}
					
				}
			}
		}
		return accessoriesSelectionValues;
	}
	
	/**
	 * Keys name server-side fields by request index 0 and extension slot, and each maps to the
	 * validation label under its row; SupportActionHandler gets the whole map and is asked to
	 * display messages in onResume.
	 */
	private void addServerSideValidationFieldsToMap(){
		
		validateMap.put("serviceRequests_0_repairDate", repairedDateValidation);
		validateMap.put("serviceRequests_0_extension_extn03Date", returned_dateValidation);
		validateMap.put("serviceRequests_0_extension_extn10Value", proofAttachedValidation);
		validateMap.put("serviceRequests_0_extension_extn04Date", prevrepairdateValidation);
		validateMap.put("serviceRequests_0_extension_extn02Date", receivedDateValidation);
		validateMap.put("serviceRequests_0_extension_extn07Value", labourOnly_validation);
		validateMap.put("serviceRequests_0_extension_extn12Value", allowance_claim_validation);
		// This key is the accessories list name rather than a field path, matched to the
		// accessories validation label.
		validateMap.put("addAccessoriesList", accessories_listValidation);
		validateMap.put("serviceRequests_0_extension_extn14Code", performence_invoice_attachedValidation);
		validateMap.put("serviceRequests_0_extension_extn09Code", serviceBulletinValidation);
		// Registered after every put, so the handler receives the complete map; each onCreateView
		// registers a fresh map for its own views.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

	}
	

}
