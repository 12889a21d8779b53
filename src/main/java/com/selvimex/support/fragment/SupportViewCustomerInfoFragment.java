/*
 * Shows the customer section of a support record as read-only text. onCreateView inflates the
 * layout, binds its views and takes the shared ServiceEntity from SupportProductDetails. It fills
 * labels and values from the first product of the first service request. Feature checks through
 * AccessControlManager decide three things: whether navigation uses section-header screen codes or
 * fixed fragments, whether a compact client-specific customer block replaces the type and customer
 * rows, and whether a Customer 360 shortcut appears. The steps in onCreateView run in a fixed
 * order, because views must be bound before the header, validation map, branding, labels and
 * values touch them. Server-side validation messages reach the screen through a map from field
 * keys to TextViews that is handed to SupportActionHandler.
 */
package com.selvimex.support.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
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
 * Reads and writes the static action bar views of SupportViewActivity directly and calls
 * SupportViewActivity.getInstance(), so it only works while that activity hosts it.
 */
public class SupportViewCustomerInfoFragment extends Fragment implements Constants 
{
	/**
	 * Arrow, header, icon and value views; all are assigned in initializeViews, and the value
	 * views receive data in displayInitializedViewValues.
	 */
	private TextView leftArrow,prodInfoHeaderTxt,rightArrow,cusInfoIcon,text_type_value, text_customer_value, text_ref_value,
			text_mail_value, text_subtype_value, text_name_value, text_locale_value, text_adrs_type_value,
			text_adrs_ln1_value, text_adrs_ln2_value, text_adrs_ln3_value, text_city_value, text_zip_value, text_country_value,
			text_state_value, text_phone_value ;  
	private ActionBarSpinner tv_spinner;
	/**
	 * Header object built for the "CUSTOMER" section. It supplies the title, its locale code, the
	 * screen number, and the left and right screen codes that the arrows use when section-header
	 * navigation is enabled.
	 */
	private SupportSummaryDomain sectionHeader;
	private SupportHelper supportHelper;
	/**
	 * Built with the same arguments as sectionHeader but kept as a separate object.
	 * initializeActionBar uses its title only when it has summary items.
	 */
	private SupportSummaryDomain actionBarInfo;
	private TextView suppport_customer_360_icon;
   /**
    * Starts as a default instance and is replaced in initBrandPropertiesObject, which runs before
    * applyBranding reads it.
    */
   public MZSupportBrandProperties mzSupportBrandProps =new MZSupportBrandProperties();
	/**
	 * Label views whose text is replaced by displayLocaleLabels and styled by applyBranding.
	 * customerValidation and customerRefValidation show server validation messages.
	 */
	private TextView text_suppport_cust_details, text_type, text_customer, text_ref, text_mail, text_subtype, text_name,
			text_locale, text_suppport_cust_adrs_details, text_adrs_type, text_adrs_ln1, text_adrs_ln2,
			text_adrs_ln3, text_city, text_zip, text_country, text_state, text_phone, 
			customerValidation, customerRefValidation, tv_static_message, tv_cc_home_section_name;
	/**
	 * Views of the compact customer block, made visible only when the client-specific flag is on
	 * and the matching value is non-empty.
	 */
	private TextView customer_view_value,customer_view, customer_companyname_view_value, customer_companyname_view, customer_address_view_value, customer_view_address;
	private TextView text_suppport_request_ci_linkmtpcase, text_suppport_request_ci_linkmtpcase_value,text_suppport_request_ci_partner_crm_value;
	LinearLayout baselayout;
	/**
	 * ll_cus_info is shown only under the client-specific flag; ll_linkmtp_case is hidden for two
	 * entity categories under that same flag.
	 */
	private LinearLayout ll_cus_info,ll_linkmtp_case;
	/**
	 * Snapshot of the shared entity taken once in onCreateView. Every display method null-checks
	 * it before reading requests or products.
	 */
	ServiceEntity serviceEntity;
	/**
	 * Maps server field keys to the TextView that shows their message; it is filled in
	 * addServerSideValidationFieldsToMap.
	 */
	HashMap<String, TextView> validateMap;
	Typeface typeFace;
	/**
	 * Set in onCreateView from the FEATURE_TRIMBLE_CLIENT check. It is read by the
	 * click-independent visibility code, displayInitializedViewValues and
	 * displayFieldsBasedOnFeaturesAndConditions, so it must be assigned before those run.
	 */
	private boolean isTRIMBLE_Client = false;

	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View convertView = inflater.inflate(R.layout.support_view_customer_info,container, false);
		// Read before initializeViews, which applies it to the arrow and icon views; a null here
		// would leave the default font on those glyphs.
		typeFace = SupportSpecs.getInstance().typeFace;
		// Created before addServerSideValidationFieldsToMap, which puts entries into it and hands
		// it over.
		validateMap = new HashMap<>();
		// The entity may be null; each later use checks for that first.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

		
		supportHelper = new SupportHelper();
		 // Both header objects must exist before initializeActionBar and setUpSectionHeader read
		 // them.
		 sectionHeader = supportHelper.getSectionHeaderObject("CUSTOMER", null);

		actionBarInfo = supportHelper.getSectionHeaderObject("CUSTOMER", null);

		/*------------initValues-----------*/
		initializeActionBar();
		// Binds every field view; each step below that touches a view depends on this call.
		initializeViews(convertView);
		// Without this, onOptionsItemSelected would not receive the edit, copy, delete and print
		// items.
		setHasOptionsMenu(true);
		// Needs prodInfoHeaderTxt and tv_cc_home_section_name, so it must follow initializeViews.
		setUpSectionHeader();
		// Needs customerValidation and customerRefValidation to be bound, so it must follow
		// initializeViews.
		addServerSideValidationFieldsToMap();

		// Must be set before displayInitializedViewValues and
		// displayFieldsBasedOnFeaturesAndConditions, which branch on it.
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        /*------------onClickListener-------------*/
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
				{
					// The screen code comes from the "CUSTOMER" header object, so the target
					// follows that object's configuration instead of a fixed class.
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
				}
				else{
					// The fallback target is fixed when section-header navigation is off.
					SupportViewRequestCasualPartInfoFragment supportViewcasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
							.getContainer_ID(),SupportViewCustomerInfoFragment.this.getFragmentManager(),
							SupportViewCustomerInfoFragment.this.getFragmentManager().beginTransaction(), supportViewcasualPartInfoFragment);
				}

			}
		});

		// The right arrow mirrors the left one, using the right screen code or the part list
		// fragment as the fallback.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
				{
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
				}
				else
				{
					SupportViewPartListFragment supportViewPartListFragment = new SupportViewPartListFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
							.getContainer_ID(),SupportViewCustomerInfoFragment.this.getFragmentManager(),
							SupportViewCustomerInfoFragment.this.getFragmentManager().beginTransaction(), supportViewPartListFragment);
				}
			}
		});

		// Under the client-specific flag, the type and customer rows are hidden and the compact
		// customer block is shown instead. Otherwise only the customer row is forced visible, and
		// the type row and compact block keep their layout defaults.
		if(isTRIMBLE_Client){
			text_type.setVisibility(View.GONE);
			text_type_value.setVisibility(View.GONE);

			text_customer.setVisibility(View.GONE);
			text_customer_value.setVisibility(View.GONE);

			ll_cus_info.setVisibility(View.VISIBLE);
		}else {
			text_customer.setVisibility(View.VISIBLE);
			text_customer_value.setVisibility(View.VISIBLE);
		}

		// Opens Customer 360 for the customer of the first product of the first request. The icon
		// is made visible only by displayFieldsBasedOnFeaturesAndConditions, when a customer code
		// exists.
		suppport_customer_360_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				Intent Customer360View=new Intent(SupportSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
				String entityId = null;
				String entityCatCode = null;
				Bundle b = new Bundle();
				// Walks entity, then first request, then first product, checking each for null or
				// emptiness before reading customer fields. When any check fails, both extras stay
				// null.
				if (null!=serviceEntity && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0&& serviceEntity.getServiceRequests().get(0)!=null
						&& serviceEntity.getServiceRequests().get(0).getProduct()!= null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0
						&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) !=null )
				{
					// A non-null customer id becomes its decimal text, for example 42 gives "42";
					// a null id stays null.
					entityId=(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId()!= null ? String.valueOf(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEId()): null);

					entityCatCode =(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()!= null ? (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()): null);
				}

				serviceEntity.getServiceRequests().get(0).getProduct().get(0).getId();

				// Both extras may be null when the guard above fails or the fields are missing.
				// Customer360ViewActivity receives them under CUSTOMER_ID and CUSTOMER_REF.
				b.putString("CUSTOMER_ID", entityId);
				b.putString("CUSTOMER_REF", entityCatCode);
				Customer360View.putExtras(b);
				// Started from the activity held by SupportSpecs, the same one whose instance the
				// Intent was built with.
				SupportSpecs.getInstance().getActivityInstance().startActivity(Customer360View);

			}
		});
		/*------------displayInitializedViewValues-----------*/
		displayInitializedViewValues();
		// Loads brand properties before applyBranding reads them; the two calls must stay in this
		// order.
		initBrandPropertiesObject();
		applyBranding(convertView);
		// Runs after branding, since it changes only label text while branding changes size and
		// color.
		displayLocaleLabels(convertView);
		SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
		// Runs last so its visibility decisions override the defaults and the earlier settings for
		// the name rows and the Customer 360 icon.
		displayFieldsBasedOnFeaturesAndConditions();
		return convertView;
	}



	/**
	 * Sets up the section header.
	 */
	public void setUpSectionHeader()
	{
		// When section-header navigation is off, nothing is set here and the header and
		// section-number views keep their layout text.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
		{
			// The localized title comes from the header's locale code; getLocaleString gets the
			// raw title as the second argument.
			prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			// Shows the header's screen number in the section-name view.
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
		}
	}

	/**
	 Initialize action bar.
	 */
	private void initializeActionBar()
	{
		// Both branches make the title, record id and spinner visible and set the back glyph. They
		// differ in the title source and the back target.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
		{
			String sectionName;
			// actionBarInfo's title is used only when it has summary items; otherwise the
			// sectionHeader title is used. An empty or null list falls to the second branch.
			if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0 )
			{
				sectionName = (LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
			}
			else
			{
				sectionName = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}

			SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(sectionName);
			SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			// The back button shows the left-arrow icon glyph from the string resource.
			SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back goes to the screen whose code is "summery" through
					// SupportActionHandler.
					SupportActionHandler.getInstance().goToFragment("summery", true);
				}
			});
			SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the title area opens the action bar spinner by simulating
					// a click on it.
					SupportViewActivity.spinnerDropdownActionbar.performClick();
				}
			});
		}
		else
		{
			SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
			SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
			// Without section-header navigation, the title is the fixed SUPPORT_CUSTOMER string
			// resource.
			SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_CUSTOMER));
			SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
			SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back here replaces the container with a new SupportViewFragment.
					SupportViewFragment supportViewFragment = new SupportViewFragment();
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
									.getContainer_ID(), SupportViewCustomerInfoFragment.this.getFragmentManager(),
							SupportViewCustomerInfoFragment.this.getFragmentManager().beginTransaction(), supportViewFragment);
				}
			});
			SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SupportViewActivity.spinnerDropdownActionbar.performClick();
				}
			});

		}

	}
	/**

	Initialize views.
			@param convertView the convert view
	*/
	private void initializeViews(View convertView) 
	{
		// Each findViewById result is cast to its field type. An id missing from
		// support_view_customer_info would leave the field null and fail at its first use.
		leftArrow=(TextView)convertView.findViewById(R.id.support_customer_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		// The arrows are brought to the front of their parent so they draw above overlapping
		// siblings and receive taps first.
		leftArrow.bringToFront();
		rightArrow=(TextView)convertView.findViewById(R.id.support_customer_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		rightArrow.bringToFront();
		prodInfoHeaderTxt = (TextView)convertView.findViewById(R.id.txt_support_customer_comment_info_header);

		text_suppport_cust_details = (TextView)convertView.findViewById(R.id.text_suppport_cust_details);
		text_type = (TextView)convertView.findViewById(R.id.text_suppport_cust_type);
		text_customer = (TextView)convertView.findViewById(R.id.text_suppport_cust_customer);
		text_ref = (TextView)convertView.findViewById(R.id.text_suppport_cust_ref);
		text_mail = (TextView)convertView.findViewById(R.id.text_suppport_cust_mail);
		text_subtype = (TextView)convertView.findViewById(R.id.text_suppport_cust_subtype);
		text_name = (TextView)convertView.findViewById(R.id.text_suppport_cust_name);
		text_locale = (TextView)convertView.findViewById(R.id.text_suppport_cust_locale);

		text_suppport_cust_adrs_details = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_details);
		text_adrs_type = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_type);
		text_adrs_ln1 = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln1);
		text_adrs_ln2 = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln2);
		text_adrs_ln3 = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln3);
		text_city = (TextView)convertView.findViewById(R.id.text_suppport_cust_city);
		text_zip = (TextView)convertView.findViewById(R.id.text_suppport_cust_zip);
		text_country = (TextView)convertView.findViewById(R.id.text_suppport_cust_country);
		text_state = (TextView)convertView.findViewById(R.id.text_suppport_cust_state);
		text_phone = (TextView)convertView.findViewById(R.id.text_suppport_cust_phone);

		// This icon reads the typeface from SupportSpecs directly, the same source typeFace was
		// read from.
		cusInfoIcon = (TextView)convertView.findViewById(R.id.cusInfoIcon);
		cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		text_type_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_type_value);
		text_customer_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_customer_value);
		text_ref_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_ref_value);
		text_mail_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_mail_value);
		text_subtype_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_subtype_value);
		text_name_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_name_value);
		text_locale_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_locale_value);

		text_adrs_type_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_type_value);
		text_adrs_ln1_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln1_value);
		text_adrs_ln2_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln2_value);
		text_adrs_ln3_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_adrs_ln3_value);
		text_city_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_city_value);
		text_zip_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_zip_value);
		text_country_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_country_value);
		text_state_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_state_value);
		text_phone_value = (TextView)convertView.findViewById(R.id.text_suppport_cust_phone_value);

		// Targets of server validation messages; addServerSideValidationFieldsToMap registers them
		// under their field keys.
		customerValidation = (TextView) convertView.findViewById(R.id.customerValidation);
		customerRefValidation = (TextView) convertView.findViewById(R.id.customerRefValidation);

		tv_static_message = (TextView)convertView.findViewById(R.id.tv_static_message);
		tv_cc_home_section_name = (TextView)convertView.findViewById(R.id.tv_cc_home_section_name);
		baselayout = (LinearLayout) convertView.findViewById(R.id.baselayout);
		ll_cus_info = (LinearLayout) convertView.findViewById(R.id.ll_cus_info);

		ll_linkmtp_case = (LinearLayout) convertView.findViewById(R.id.ll_linkmtp_case);
		customer_view_value = (TextView)convertView.findViewById(R.id.customer_view_value);
		customer_view = (TextView)convertView.findViewById(R.id.customer_view);
		customer_companyname_view_value = (TextView)convertView.findViewById(R.id.customer_companyname_view_value);
		customer_companyname_view = (TextView)convertView.findViewById(R.id.customer_companyname_view);
		customer_address_view_value = (TextView)convertView.findViewById(R.id.customer_address_view_value);
		customer_view_address = (TextView)convertView.findViewById(R.id.customer_view_address);
		text_suppport_request_ci_linkmtpcase = (TextView)convertView.findViewById(R.id.text_suppport_request_ci_linkmtpcase);
		text_suppport_request_ci_linkmtpcase_value = (TextView)convertView.findViewById(R.id.text_suppport_request_ci_linkmtpcase_value);
		text_suppport_request_ci_partner_crm_value = (TextView)convertView.findViewById(R.id.text_suppport_request_ci_partner_crm_value);


		// The Customer 360 icon is a glyph drawn with the same typeface as the arrows.
		suppport_customer_360_icon = (TextView)convertView.findViewById(R.id.suppport_customer_360_icon);
		suppport_customer_360_icon.setTypeface(typeFace);
	}

	/**
	 *
	 * This method|function overrides onOptionsItemSelected which is the action bar menu actions
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The return value of the superclass call is ignored; this method decides the result
		// itself.
		super.onOptionsItemSelected(item);

		// Edit sets the global edit-mode flag before leaving for the editor with the "customer"
		// section code, so the editor opens in edit mode on this section.
		if (item.getItemId() == R.id.support_edit)
		{
			SupportConstants.IS_IN_EDIT_MODE=true;
			SupportActionHandler.getInstance().moveToSupportNewActivity("customer");
			return true;
		}
		else if (item.getItemId() == R.id.support_copy)
		{
			// Copy opens the record in copy mode and reports the item as handled.
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		}
		else if (item.getItemId() == R.id.support_delete)
		{
			// Delete asks for confirmation on the current shared entity; this branch, like print
			// and unknown items, reaches the final return false.
			SupportActionHandler.getInstance().
					confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}
		else if (item.getItemId() == R.id.support_print_pdf)
		{
			// Print gets the shared entity read fresh from SupportProductDetails, not the
			// fragment's snapshot.
			SupportActionHandler.getInstance().
					printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return false;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Registering this fragment as current on every resume keeps NavigationHandler pointing at
		// the screen actually shown.
		NavigationHandler.getInstance().setCurrentFragment(this);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
		// Validations are shown again on every resume, so messages received while another screen
		// was open appear on return.
		SupportActionHandler.getInstance().displayServerSideValidations();

	}


	/**
	 * Handles visibility of UI fields based on enabled code based features and product based hierarchical conditions
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {

		// When this feature is included, the name rows are hidden; otherwise both are forced
		// visible.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")){
			text_name.setVisibility(View.GONE);
			text_name_value.setVisibility(View.GONE);
		}else {
			text_name.setVisibility(View.VISIBLE);
			text_name_value.setVisibility(View.VISIBLE);
		}

		// The link-case layout is hidden only for the categories "SupportRequest" and
		// "ReturnOrderShipping"; any other category, or a null category, leaves it as laid out.
		if(isTRIMBLE_Client) {
			if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
				switch (serviceEntity.getEntityCategory()) {
					case "SupportRequest":
					case "ReturnOrderShipping":
						ll_linkmtp_case.setVisibility(View.GONE);
						break;
				}
			}
		}

		// The Customer 360 icon is only ever made visible here, never hidden. Without the feature
		// or a customer code it keeps its layout visibility.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_CUSTOMER360"))
		{
			if(serviceEntity!= null && serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size()>0
					&& serviceEntity.getServiceRequests().get(0)!=null
					&& serviceEntity.getServiceRequests().get(0).getProduct()!= null
					&& serviceEntity.getServiceRequests().get(0).getProduct().size()>0
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) !=null
					&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()!= null)
			{
				suppport_customer_360_icon.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Display initialized view values.
	 */
	private void displayInitializedViewValues() {

		// Any exception is printed and swallowed, so a failure part way through leaves the fields
		// set before it filled and the rest with their layout text.
		try  {

			if(serviceEntity!=null){

				// The entity reference and the extension's first code fill the partner CRM and
				// link-case values; a null leaves the view unchanged.
				if (serviceEntity.getEntityReference() != null){
					text_suppport_request_ci_partner_crm_value.setText(serviceEntity.getEntityReference());
				}

				if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
					text_suppport_request_ci_linkmtpcase_value.setText(serviceEntity.getExtension().getExtn01Code());
				}

				if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

					// With a first product present, this fills the address summary, the type,
					// customer code, reference, subtype and name. Type goes through
					// getNameFromCatalog with the "SRCustomerType" catalog and falls back to the
					// raw code. Each other null value becomes an empty string.
					if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
					) {

						if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {

							// The multi-line address from getFullAddressAsTxt is passed to
							// supportHelper, which returns it combined with the customer name for
							// the address view.
							String addressString = getFullAddressAsTxt(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress());
							addressString = supportHelper.getAddressWithCustomerName(serviceEntity,addressString) ;
							customer_address_view_value.setText(addressString);
						}



						//Type
						text_type_value.setText(getNameFromCatalog("SRCustomerType",(serviceEntity.getServiceRequests().get(0)
								.getProduct().get(0).getCustomerBETypeCode())));

						//Customer
						text_customer_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBECode() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBECode() : ""));

						//Reference No.
						text_ref_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBEReference() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBEReference() : ""));

						//Subtype
						text_subtype_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBESubTypeCode() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBESubTypeCode() : ""));

						//Name
						text_name_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBEName() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
								.get(0).getCustomerBEName() : ""));

					}

					// The same first-product guard is repeated. Mail, address type, lines, city,
					// zip, state, country and phone are filled only when the product has a
					// customer address.
					if ((serviceEntity.getServiceRequests().get(0).getProduct() != null
							&& serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
							&& serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null))
					{
							// Without a customer address, these fields and the locale keep their
							// layout text, even when the product has a locale.
							if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null)
							{
								//Mail
								text_mail_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getEmail() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getEmail() : ""));

								//Address - Type
								text_adrs_type_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getType() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getType() : ""));

								//Address - Line 1
								text_adrs_ln1_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress1() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress1() : ""));

								//Address - Line 2
								text_adrs_ln2_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress2() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress2() : ""));

								//Address - Line 3
								text_adrs_ln3_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress3() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getAddress3() : ""));

								//City
								text_city_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getCity() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getCity() : ""));

								//Locale
								if (serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerBELocale() != null)
								{
									// The locale name is set only when the product's locale object
									// exists; a null name becomes an empty string.
									text_locale_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
											.get(0).getCustomerBELocale().getName() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
											.get(0).getCustomerBELocale().getName() : ""));
								}

								//Zip
								text_zip_value.setText((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getZip() != null ? serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getZip() : ""));

								//State
								text_state_value.setText(((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getState() != null && serviceEntity.getServiceRequests()
										.get(0).getProduct().get(0).getCustomerAddress().getState().getName() != null )?
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getState().getName() : ""));

								//Country
								text_country_value.setText(((serviceEntity.getServiceRequests().get(0).getProduct()
										.get(0).getCustomerAddress().getCountry() != null && serviceEntity.getServiceRequests()
										.get(0).getProduct().get(0).getCustomerAddress().getCountry().getName() != null )? serviceEntity.getServiceRequests()
										.get(0).getProduct().get(0).getCustomerAddress().getCountry().getName() : ""));

								// Only the first phone is shown. The text is type plus " : ", then
								// the value or two spaces when it is null, then "  X" plus the
								// extension. For example, type Mobile, value 555 and extension 12
								// give "Mobile : 555  X12".
								if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress().getAddressPhones() != null
										&& serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress()
										.getAddressPhones().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)
										.getCustomerAddress().getAddressPhones().get(0)!= null)
								{
									//Phone - Type
									String phone_type = (serviceEntity.getServiceRequests().get(0).getProduct()
											.get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType() != null
											? serviceEntity.getServiceRequests().get(0).getProduct().get(0)
											.getCustomerAddress().getAddressPhones().get(0).getPhoneType() + " : " : "");

									//Phone - Value
									String phone_value = phone_type + (serviceEntity.getServiceRequests().get(0).getProduct()
											.get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneValue() != null
											? serviceEntity.getServiceRequests().get(0).getProduct().get(0)
											.getCustomerAddress().getAddressPhones().get(0).getPhoneValue() : "  ");

									//Ext
									phone_value += (serviceEntity.getServiceRequests().get(0).getProduct()
											.get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneExt() != null
											? "  X" + serviceEntity.getServiceRequests().get(0).getProduct().get(0)
											.getCustomerAddress().getAddressPhones().get(0).getPhoneExt() : "");

									//PhoneDetails Display
									text_phone_value.setText(phone_value);
								}
							}
					}
				}

				// The compact client block reads the first request and its first product, and
				// fills only the values that are non-empty, revealing each one's label.
				if(isTRIMBLE_Client){
					// This block reads the first request, or nothing when the request list is
					// missing or empty.
					ServiceEntityRequest serviceRequest = (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0)
							? serviceEntity.getServiceRequests().get(0) : null;

					if(serviceRequest != null && serviceRequest.getProduct() != null && serviceRequest.getProduct().size()>0){

						ServiceEntityRequestProduct serviceRequestProduct = serviceRequest.getProduct().get(0);

						if(serviceRequestProduct != null){

							// The company name row appears only for a non-null name longer than
							// zero characters.
							if(serviceRequestProduct.getCustomerBEName() != null && serviceRequestProduct.getCustomerBEName().length() > 0 ){

								customer_companyname_view.setVisibility(View.VISIBLE);
								customer_companyname_view_value.setText(serviceRequestProduct.getCustomerBEName());

							}

							// The reference row follows the same rule as the company name row.
							if(serviceRequestProduct.getCustomerBEReference() != null && serviceRequestProduct.getCustomerBEReference().length() > 0 ){

								customer_view.setVisibility(View.VISIBLE);
								customer_view_value.setText(serviceRequestProduct.getCustomerBEReference());

							}

							// getFullAddressAsTxt returns an empty string, never null, so the
							// check below passes whenever a product exists. The address label then
							// shows even when there is no address text.
							String addressStr = getFullAddressAsTxt(serviceRequestProduct.getCustomerAddress());

							if(addressStr != null){

								customer_view_address.setVisibility(View.VISIBLE);
								// This overwrites the address view text already set by the general
								// block above with the same kind of combined string.
								addressStr = supportHelper.getAddressWithCustomerName(serviceEntity,addressStr) ;

								customer_address_view_value.setText(addressStr);

							}
						}
					}
				}

			}

			// Only the key without a product index is checked here. The indexed keys in
			// validateMap are left to SupportActionHandler.displayServerSideValidations.
			if (SupportActionHandler.getInstance().getServerValidationMsg("serviceRequests_0_product_customerBECode") != null) {
				customerValidation.setVisibility(View.VISIBLE);
				customerValidation.setText(SupportActionHandler.getInstance().
						getServerValidationMsg("serviceRequests_0_product_customerBECode"));
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getFullAddressAsTxt(EntityAddress address) {

		StringBuilder stringBuilder = new StringBuilder();

		if (address != null) {

			stringBuilder.append((address.getAddress1() != null && !address.getAddress1().isEmpty()) ?  (address.getAddress1() + "\n") : "");
			stringBuilder.append((address.getAddress2()!= null && !address.getAddress2().isEmpty()) ? (address.getAddress2() + "\n") : "");
			stringBuilder.append((address.getAddress3()!= null && !address.getAddress3().isEmpty()) ? (address.getAddress3() + "\n") : "");
			stringBuilder.append((address.getCity()!= null && !address.getCity().isEmpty()) ? (address.getCity()+ ",") : "");

			// A state object with a null or empty name adds nothing, so city is followed directly
			// by zip.
			if(address.getState() != null){
				stringBuilder.append((address.getState().getName()!= null && !address.getState().getName().isEmpty()) ? (address.getState().getName() + ",")
						: "");
			}

			stringBuilder.append((address.getZip()!= null && !address.getZip().isEmpty()) ? (address.getZip()+ "\n") : "");

			if(address.getCountry() != null){
				stringBuilder.append((address.getCountry().getName()!= null && !address.getCountry().getName().isEmpty())?(address.getCountry()
						.getName()+"\n" ):"");
			}

			stringBuilder.append((address.getEmail() != null && !address.getEmail() .isEmpty()) ?  (address.getEmail() + "\n" ): "");

			// All phones are joined into one string, each as optional "type : ", then the value,
			// then an optional localized extension, with newlines between entries.
			if(address.getAddressPhones() != null && address.getAddressPhones().size()>0)
			{
				String addressResultStr = "";

				for(int index = 0; index < address.getAddressPhones().size(); index++) {

					EntityAddressPhone addressPhone = address.getAddressPhones().get(index);

					String phoneString = "";

					// From the second phone on, the text built so far is prefixed, so
					// addressResultStr accumulates every entry rather than only the current one.
					phoneString = (index == 0)? ((addressPhone.getPhoneType() != null) ?
							(addressPhone.getPhoneType()  + " : ") : "") :(addressResultStr + ((addressPhone.getPhoneType() != null)
							? (addressPhone.getPhoneType() + " : ") : ""));

					String postalPhoneValueText = (addressPhone.getPhoneValue() != null && !addressPhone.getPhoneValue().isEmpty()) ?
							addressPhone.getPhoneValue() : "";

					// For example, phones Home 111 and Work 222 with extension 5 give "Home :
					// 111\n" after the first pass. The second pass gives "Home : 111\nWork : 222
					// " followed by the extension label, " : 5".
					addressResultStr = phoneString + postalPhoneValueText;

					// The extension label comes from LOCALE_LABEL_PHONE_EXT, with STRING_PHONE_EXT
					// passed as the second resource.
					String postalExtText = (addressPhone.getPhoneExt() != null && !addressPhone.getPhoneExt().isEmpty()) ? ("  "+
							LocalizationHelper.getInstance().getLocaleString
									(SupportSpecs.getInstance().getActivityInstance(),R.string.LOCALE_LABEL_PHONE_EXT,R.string.STRING_PHONE_EXT)
							+ " : " + addressPhone.getPhoneExt()):"";

					addressResultStr += postalExtText;

					// A newline is added after every entry except the last. If the text so far is
					// empty, it stays empty instead of becoming a bare newline.
					if(index != address.getAddressPhones().size()-1 ){
						addressResultStr = (addressResultStr!= null && !addressResultStr.equals("")) ?  addressResultStr + "\n" : "" ;
					}
				}
				addressResultStr = (addressResultStr!= null && !addressResultStr.equals("")) ?  (addressResultStr ): "" ;
				stringBuilder.append(addressResultStr);
			}

		}

		return stringBuilder.toString();
	}

	private void initBrandPropertiesObject() {

		// Brand properties are looked up by the fully qualified class name. A null result is
		// replaced by a fresh default instance so that applyBranding can call getters without null
		// checks.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps==null)
		{
        	mzSupportBrandProps=new MZSupportBrandProperties();
		}
	}


	/**
	 * @param catalogName
	 * @param entryCode
	 * @return entryName
	 * This method is used to get the entryName from an CatalogItem
	 */

	private String getNameFromCatalog(String catalogName,String entryCode)
	{
		// Only the first catalog returned under the name is searched; an empty or null list means
		// no entries and the code itself is returned.
		List<CatalogItem> list = LocalizationHelper.getInstance().datasource.getCatalogs(SupportViewActivity.getInstance(), catalogName);
		List<CatalogEntryCaches> list1 =null;
		if (list!=null && list.size()!=0)
		{
			list1 = list.get(0).getCatalogEntryCaches();
		}

		if(list1 != null){
			// Linear, case-insensitive scan; the first matching entry wins, so a stored "CORP"
			// matches the code "corp". A null entryCode never matches, because
			// equalsIgnoreCase(null) is false, and null is returned.
			for(int i=0; i<list1.size(); i++){
				if(list1.get(i).getEntryCode().equalsIgnoreCase(entryCode)){
					return list1.get(i).getEntryName();
				}
			}
		}
		return entryCode;
	}

	/**
	 * @param view
	 * This method is used to call all the required branding methods.
	 *
	 */
	public void applyBranding(View view)
	{
		// Each property is applied only when it is non-null and non-empty. Colors go through
		// Color.parseColor, for example "#FF0000", and sizes through Float.parseFloat, in sp for
		// setTextSize. A value neither accepts throws here, and this method does not catch it.
		if (mzSupportBrandProps!=null)
		{
			
			if (mzSupportBrandProps.getLeftArrowFontImg()!=null && !mzSupportBrandProps.getLeftArrowFontImg().equals(""))
			{
				BrandingHelper.getInstance().changeBrandIcon(leftArrow,mzSupportBrandProps.getLeftArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
			}
			// One arrow color and one arrow size apply to both arrows, so the same checks are
			// repeated for the right arrow.
			if (mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
			{
				leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
			{
				leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			if (mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
			{
				BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
			}
			if (mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
			{
				rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
			}
			if (mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
			{
				rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
			}
			// The section header text gets its own color and size properties, separate from the
			// rows.
			if (mzSupportBrandProps.getInformationHeaderTextColor()!=null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
			{
				prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
			}
			if (mzSupportBrandProps.getInformationHeaderTextSize()!=null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
			{
				prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
			}

			// One title size applies to every label row of the customer and address details.
			if (mzSupportBrandProps.getInbxProdIdTitleTxtSize()!=null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals(""))
			{
				text_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_customer.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_ref.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_mail.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_subtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_locale.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));

				text_adrs_type.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln1.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln2.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_adrs_ln3.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_city.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_zip.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_state.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
				text_phone.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));

			}
			if (mzSupportBrandProps.getInbxProdIdTitleTxtColor()!=null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals(""))
			{
				text_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_customer.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_ref.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_mail.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_subtype.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_name.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_locale.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));

				text_adrs_type.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln1.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln2.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_adrs_ln3.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_city.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_zip.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_state.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
				text_phone.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));

			}
			// The value size and color properties style the value views, the counterparts of the
			// labels above.
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()!=null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals(""))
			{
				text_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_customer_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_ref_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_mail_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_subtype_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_name_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_locale_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));

				text_adrs_type_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln1_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln2_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_adrs_ln3_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_city_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_zip_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_country_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_state_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
				text_phone_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));


			}
			if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()!=null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals(""))
			{
				text_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_customer_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_ref_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_mail_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_subtype_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_name_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_locale_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));

				text_adrs_type_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln1_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln2_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_adrs_ln3_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_city_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_zip_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_country_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_state_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
				text_phone_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));

			}

			// The subheading properties style only the two section headings, customer details and
			// address details.
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()!=null && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize().equals(""))
			{
				text_suppport_cust_details.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));
				text_suppport_cust_adrs_details.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdsubHeadingTxtSize()));


			}
			if (mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()!=null && !mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor().equals(""))
			{
				text_suppport_cust_details.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()));
				text_suppport_cust_adrs_details.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdsubHeadingTxtColor()));

			}



			
		}
	}


	/**
	 * Each label is looked up by the key held in its string resource. It is replaced only when the
	 * lookup is non-null, so labels without a localized value keep their layout text. Each lookup
	 * runs twice, once to test and once to set.
	 */
	public void displayLocaleLabels(View view)
	{
		//Display Customer Details - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS))!=null)
		{
			text_suppport_cust_details.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)));
		}

		//Display Type - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE))!=null)
		{
			text_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
		}

		//Display customer - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER))!=null)
		{
			text_customer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));
		}

		//Display reference No. - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO))!=null)
		{
			text_ref.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)));
		}

		//Display email - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl))!=null)
		{
			text_mail.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
		}

		//Display Sub Type - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE))!=null)
		{
			text_subtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));
		}

		//Display Name - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null)
		{
			text_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		}

		//Display Locale - Customer Information
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE))!=null)
		{
			text_locale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)));
		}

		//Display Address Type - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE))!=null)
		{
			text_adrs_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));
		}

		//Display Address Line 1 - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1))!=null)
		{
			text_adrs_ln1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));
		}

		//Display Address Line 2 - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2))!=null)
		{
			text_adrs_ln2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));
		}

		//Display Address Line 3 - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3))!=null)
		{
			text_adrs_ln3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));
		}


		//Display City - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY))!=null)
		{
			text_city.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));
		}

		//Display ZIP Code - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE))!=null)
		{
			text_zip.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));
		}

		//Display Country - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY))!=null)
		{
			text_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));
		}

		//Display Phone - Customer Address
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE))!=null)
		{
			text_phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
		}

	}


	/**
	 * Adds the server side validation fields to map.
	 */
	private void addServerSideValidationFieldsToMap()
	{
		// The keys with and without a product index both target customerValidation, so a message
		// under either form appears in the same view.
		validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBECode",customerValidation);
		validateMap.put("serviceRequests_0_product_0_customerBEReference",customerRefValidation);
		// Registering the map lets onResume's displayServerSideValidations route messages to these
		// views.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
	}
}
