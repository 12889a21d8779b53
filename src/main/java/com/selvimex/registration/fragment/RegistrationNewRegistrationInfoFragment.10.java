package com.selvimex.registration.fragment;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form for a new product registration. It shows the invoice business entity contact, the icons to
 * add, edit, remove or search for it, and client-side validation messages.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements
		RegConstants {

	// Edit boxes
	private EditText edit_name;

	private LinearLayout ll_contact_details, ll_contact_email,
			ll_contact_firstname, ll_contact_lastname, ll_contact_phone;

	// UI controls
	private Button btnSaveForm;
	private TextView txt_add_icon, txt_search_icon, txtPhoneValue, txtLastNameValue,
			txtFirstNameValue, txt_edit_icon, txt_remove_icon,registration_txt_sales_rep, txt_EmailValue;

    /**
     * Maps a validated field name to whether it passed. A true value hides that field's error
     * message.
     */
    private HashMap<String, Boolean>
            clientsidevalidateMap;

    ProductRegistration productRegistration;

	TextView invoiceBETypeCodeValidation;
	TextView invoiceBECodeValidation;
	TextView registrationTypesValidation;


	/**
	 * Fills the form's static labels with localized text. btnSaveForm and
	 * registration_txt_sales_rep are fields, so they must be bound before this runs, or the save
	 * and sales rep steps throw.
	 */
	public void displayLocaleLabels(View view) {

		TextView txtCRTDate = (TextView) view
				.findViewById(R.id.registration_txt_crtDate);
		TextView txtUPDDate = (TextView) view
				.findViewById(R.id.registration_txt_updDate);

		TextView txtregister_Type = (TextView) view
				.findViewById(R.id.registration_txt_register_type);
		TextView txtRegisterDate = (TextView) view
				.findViewById(R.id.registration_txt_register_date);
		TextView txtpurchaseLocationType = (TextView) view
				.findViewById(R.id.registration_txt_purchase_location_type);
		TextView txtpurchaseLocationNo = (TextView) view
				.findViewById(R.id.registration_txt_purchase_location_no);
		TextView txtPurchaseDate = (TextView) view
				.findViewById(R.id.registration_txt_purchase_date);
		TextView txtPurchasePrice = (TextView) view
				.findViewById(R.id.registration_txt_purchase_price);
		TextView txtPurchaseOrderNo = (TextView) view
				.findViewById(R.id.registration_txt_purchase_order_no);
		TextView txtCustomerDeliveryDate = (TextView) view
				.findViewById(R.id.registration_txt_customer_delivery_date);
		TextView txtReferenceNo = (TextView) view
				.findViewById(R.id.registration_txt_reference_no);

		TextView txtSalesPerson = (TextView) view
				.findViewById(R.id.registration_txt_sales_person);
		TextView txtApplication = (TextView) view
				.findViewById(R.id.registration_txt_application);
		TextView txtIndustry = (TextView) view
				.findViewById(R.id.registration_txt_industry);
		TextView txtAttachments = (TextView) view
				.findViewById(R.id.registration_txt_attachments);

		TextView txtComments = (TextView) view
				.findViewById(R.id.registration_txt_comments);

		TextView txtrequired = (TextView) view
				.findViewById(R.id.registration_txt_mandatory_field);

		TextView txtPurchaseLocName = (TextView) view
				.findViewById(R.id.registration_txt_purchase_locName);
		TextView txtusage = (TextView) view
				.findViewById(R.id.registration_txt_usage);
		TextView txtuom = (TextView) view
				.findViewById(R.id.registration_txt_uom);
		TextView txt_newStatus = (TextView) view
				.findViewById(R.id.registration_newStatus_txt);

		// Each label keeps its layout text unless the localization helper returns a value for its
		// key. A null lookup therefore never blanks a label.
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CRT_DATE)) != null) {
			txtCRTDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_CRT_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_UPD_DATE)) != null) {
			txtUPDDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_UPD_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_SAVE)) != null) {
			btnSaveForm.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_SAVE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(R.string.sales_rep_loc_label)) != null) {
			registration_txt_sales_rep
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.sales_rep_loc_label)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REQUIRED)) != null) {
			txtrequired
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REQUIRED)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)) != null) {
			txtregister_Type
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REGISTRATION_TYPE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REGISTRATION_DATE)) != null) {
			txtRegisterDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REGISTRATION_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)) != null) {
			txtpurchaseLocationType
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)) != null) {
			txtpurchaseLocationNo
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_DATE)) != null) {
			txtPurchaseDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_PURCHASE_PRICE)) != null) {
			txtPurchasePrice
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_PURCHASE_PRICE)));
		}

		// The purchase order label is only localized when the feature named here is not enabled
		// for the activity. Otherwise the layout's own text stays.
		if (!AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(),
						"FEATURE_TRIMBLE_CLIENT")) {
			if (LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_PURCHASE_ORDER)) != null) {
				txtPurchaseOrderNo
						.setText(LocalizationHelper
								.getInstance()
								.getLabelDisplayValue(
										getResources()
												.getString(
														R.string.REGISTRATION_LABEL_PURCHASE_ORDER)));
			}
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)) != null) {
			txtCustomerDeliveryDate
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_REFERENCE_NO)) != null) {
			txtReferenceNo
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REFERENCE_NO)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_SALES_PERSON)) != null) {
			txtSalesPerson
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_SALES_PERSON)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_APPLICATION)) != null) {
			txtApplication
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_APPLICATION)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_INDUSTRY)) != null) {
			txtIndustry
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_INDUSTRY)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_ATTACHMENTS)) != null) {
			txtAttachments
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_ATTACHMENTS)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_COMMENTS)) != null) {
			txtComments
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_COMMENTS)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_LOC_NAME)) != null) {
			txtPurchaseLocName
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_LOC_NAME)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_USAGE)) != null) {
			txtusage.setText(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_USAGE)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources()
								.getString(R.string.REGISTRATION_LABEL_UOM)) != null) {
			txtuom.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_UOM)));
		}

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_NEW_STATUS)) != null) {
			txt_newStatus
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources().getString(R.string.REGISTRATION_LABEL_NEW_STATUS)));
		}

	}

	/**
	 * method for enable add and search operation icons
	 */
	@SuppressLint("NewApi")
	private void enableAddSearchOpertaionIcons() {
		// The layout changes only apply while the registration has a status code other than
		// "Pending" or "Deleted", compared without case. In those states, and when the
		// registration or its status is null, the icons stay as they were.
		if (productRegistration != null && productRegistration.getStatusCode()!=null
				&& !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")) {

			// These casts assume the icons sit directly inside a RelativeLayout. Any other parent
			// would throw ClassCastException here.
			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) txt_add_icon
					.getLayoutParams();

			// Search loses its right-edge anchor and add takes it, so add sits at the far right.
			// Both rules must change together, or two views would claim the same edge.
			searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_add_icon.setVisibility(View.VISIBLE);
			txt_edit_icon.setVisibility(View.GONE);
			txt_remove_icon.setVisibility(View.GONE);

		}
	}

	/**
	 * method for disabling all operation icons
	 */
	private void disableAllOpertaionIcons() {
		txt_remove_icon.setVisibility(View.GONE);
		txt_add_icon.setVisibility(View.GONE);
		txt_edit_icon.setVisibility(View.GONE);
		txt_search_icon.setVisibility(View.GONE);
	}

	/**
	 * method for enable all operation icons
	 */
	@SuppressLint("NewApi")
	private void enableAllOpertaionIcons() {
          if(productRegistration!=null && productRegistration.getStatusCode()!=null
        		  && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")){
			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams) txt_add_icon
					.getLayoutParams();
			RelativeLayout.LayoutParams removeParams = (RelativeLayout.LayoutParams) txt_remove_icon
					.getLayoutParams();
			// Remove takes the right edge and both search and add give it up, so remove is the
			// rightmost icon when all of them show.
			removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_remove_icon.setVisibility(View.VISIBLE);
			txt_add_icon.setVisibility(View.VISIBLE);
			txt_edit_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * method for enabling only search icon
	 */
	@SuppressLint("NewApi")
	private void enableOnlySearchIcon() {
         if(productRegistration!=null && productRegistration.getStatusCode()!=null
        		 && !productRegistration.getStatusCode().equalsIgnoreCase("Pending")&& !productRegistration.getStatusCode().equalsIgnoreCase("Deleted")){
			RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) txt_search_icon
					.getLayoutParams();
			// Search is anchored right because the other icons are hidden. Add and remove keep any
			// rules set earlier, which is harmless while they are GONE.
			searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txt_remove_icon.setVisibility(View.GONE);
			txt_add_icon.setVisibility(View.GONE);
			txt_edit_icon.setVisibility(View.GONE);

		}
	}

	/**
	 * method for 'BusinessEntityContactsLookup' search
	 */
	private void searchBusinessEntityContactsLookup() {

		// Creating search request object
		SearchRequest searchRequest = new SearchRequest();

		try {
			// Making search filters
			List<SearchRequestAttribute> searchFilters = new ArrayList<>();

			// search_text
			SearchRequestAttribute searchText = new SearchRequestAttribute();
			searchText.setName("search_text");
			searchText.setValue(edit_name.getText().toString());
			// "CONTAINS" matches the typed name anywhere in the contact text. An empty name box
			// sends an empty search string.
			searchText.setCondition("CONTAINS");
			searchFilters.add(searchText);
			
			SearchRequestAttribute master_BeTypeCode = new SearchRequestAttribute();
			master_BeTypeCode.setName("master_BeTypeCode");
			// Both "IN" filters restrict contacts to the registration's invoice business entity
			// type and code. A null productRegistration throws here and is only caught by the
			// block below.
			master_BeTypeCode.setValue(productRegistration.getInvoiceBETypeCode());
			master_BeTypeCode.setCondition("IN");
			searchFilters.add(master_BeTypeCode);

			SearchRequestAttribute master_BeCode = new SearchRequestAttribute();
			master_BeCode.setName("master_BeCode");
			master_BeCode.setValue(productRegistration.getInvoiceBECode());
			master_BeCode.setCondition("IN");
			searchFilters.add(master_BeCode);

			// Adding search filters to search request object
			searchRequest.setAttributes(searchFilters);
			searchRequest.setEntityName("BusinessEntityContactsLookup");

			// Lookup Search
			RegistrationSpecs.getInstance().setSubContainerID(
					RegistrationSpecs.getInstance().getActivityInstance(),
					RegistrationSpecs.getInstance().getContainerID());
			// The activity comes from RegistrationSpecs, not from this fragment's host, so that
			// instance must be set before a search starts.
			Intent myIntent = new Intent(
					RegistrationSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);

			Bundle myBundle = new Bundle();
			myBundle.putString("type_of_search", "lookup_search");
			// The lookup activity reads these keys by name. Renaming any of them breaks the search
			// screen.
			myBundle.putString("dbName", "registration.db");
			myBundle.putString("search_request", new Gson().toJson(searchRequest));
			myBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
					RegistrationSpecs.getInstance().getActivityInstance(),
					"reg_business_entity_contact_lookup.json"));
			myBundle.putString(
					"sb_img_font",
					RegistrationSpecs.getInstance().getActivityInstance()
							.getResources()
							.getString(R.string.REGISTRATION_SQUARE_IMAGE));
			myBundle.putString(
					"sb_name",
					RegistrationSpecs.getInstance().getActivityInstance()
							.getResources()
							.getString(R.string.title_activity_registration));

			myIntent.putExtras(myBundle);
			// Results come back through onActivityResult with request code 1028. The receiving
			// code must check for the same number.
			startActivityForResult(myIntent, 1028);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * method for enable Address layout
	 */
	private void enableAddreessLayout() {

		// Only the contact rows whose fields are not null are made visible. A row that is already
		// visible stays visible even if its field is now null, because this method never hides
		// rows.
		if (productRegistration.getInvoiceBEContact() != null) {
			ll_contact_details.setVisibility(View.VISIBLE);

			EntityContact invoiceContact = productRegistration
					.getInvoiceBEContact();
			if(invoiceContact.getEmail()!=null)
			{
			ll_contact_email.setVisibility(View.VISIBLE);
			// The " : " prefix puts a separator after the label that sits beside this value.
			txt_EmailValue.setText(" : " + invoiceContact.getEmail());
			}
			if(invoiceContact.getFirstName()!=null)
			{
			ll_contact_firstname.setVisibility(View.VISIBLE);
			txtFirstNameValue.setText(" : " + invoiceContact.getFirstName());
			}
			if(invoiceContact.getLastName()!=null)
			{
			ll_contact_lastname.setVisibility(View.VISIBLE);
			txtLastNameValue.setText(" : " + invoiceContact.getLastName());
			}
			if(invoiceContact.getPhone()!=null)
			{
			ll_contact_phone.setVisibility(View.VISIBLE);
			// With an extension the phone shows as extension, a dash, then the number. For
			// example, extension "12" and phone "5550100" give " : 12-5550100".
			String phoneExt="";
			if(invoiceContact.getPhoneExt()!=null)
				phoneExt =invoiceContact.getPhoneExt() + "-";
			txtPhoneValue.setText(" : " + phoneExt + invoiceContact.getPhone());
			}
		}

	}

	/**
	 * method for removing selected contact
	 */
	private void removeSelectedContact() {
		if (productRegistration.getInvoiceBEContact() != null) {
			// Puts an empty contact in place of null, so later null checks on the invoice contact
			// still pass after a removal.
			productRegistration.setInvoiceBEContact(new EntityContact());
			
			// Shows add and search only when the invoice type is "dealer", ignoring case, and a
			// business entity code is set; every other case falls back to search only. Both
			// getters must not be null here, or this line throws.
			if( (((productRegistration.getInvoiceBETypeCode().equalsIgnoreCase("dealer")) && (!productRegistration.getInvoiceBECode().equals(""))))){
					enableAddSearchOpertaionIcons();
				}else{
					enableOnlySearchIcon();
				}

			// Clearing previous contact details
			txt_EmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtPhoneValue.setText("");
			ll_contact_details.setVisibility(View.GONE);
		}
	}

	/**
	 * method for display ClientSide ValidationMessages
	 */
	private void displayClientSideValidationMessages() {
		// The message texts are set on every call, even when the map then leaves a message hidden.
		// This keeps the text current whenever a message is shown.
		registrationTypesValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleMessage(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(
 R.string.local_label_registration_type_required),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(
 R.string.productRegistration_registrationType)));
		// The same resource string is passed as both arguments, so the field name also serves as
		// the value filled into the message.
		invoiceBETypeCodeValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(	R.string.productRegistration_invoiceBETypeCode),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(R.string.productRegistration_invoiceBETypeCode)));
		invoiceBECodeValidation.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(R.string.productRegistration_invoiceBECode),
						RegistrationSpecs
								.getInstance()
								.getActivityInstance()
								.getResources()
								.getString(	R.string.productRegistration_invoiceBECode)));
		// A key that is missing leaves its message's visibility as it was; a key mapped to true
		// hides the message; a key mapped to false or null shows it. A null or empty map changes
		// no visibility.
		if(clientsidevalidateMap!= null && clientsidevalidateMap.size()>0){
			if (clientsidevalidateMap.containsKey("productRegistration_registrationType")) {
				// The null check comes before unboxing the Boolean, so a key stored with a null
				// value shows the message instead of throwing.
				if (clientsidevalidateMap.get("productRegistration_registrationType") != null && clientsidevalidateMap.get("productRegistration_registrationType")) {
					registrationTypesValidation.setVisibility(View.GONE);
				} else {
					registrationTypesValidation.setVisibility(View.VISIBLE);
				}
			}

			if (clientsidevalidateMap.containsKey("productRegistration_invoiceBETypeCode")) {
				if (clientsidevalidateMap.get("productRegistration_invoiceBETypeCode") != null && clientsidevalidateMap.get("productRegistration_invoiceBETypeCode")) {
					invoiceBETypeCodeValidation.setVisibility(View.GONE);
				} else {
					invoiceBETypeCodeValidation.setVisibility(View.VISIBLE);
				}
			}

			if (clientsidevalidateMap.containsKey("productRegistration_invoiceBECode")) {
				if (clientsidevalidateMap.get("productRegistration_invoiceBECode") != null && clientsidevalidateMap.get("productRegistration_invoiceBECode")) {
					invoiceBECodeValidation.setVisibility(View.GONE);
				} else {
					invoiceBECodeValidation.setVisibility(View.VISIBLE);
				}
			}

			}

	}


}
