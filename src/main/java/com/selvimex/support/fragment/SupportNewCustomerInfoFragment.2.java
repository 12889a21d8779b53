package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer section of a support request: shows, validates and looks up the customer (type, number,
 * reference) and keeps the looked-up entity in the shared request, toggling action icons by entity
 * status and client flags.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    LinearLayout ll_customre_type, ll_customerId, ll_cutomer_reference,ll_linkmtpcase;
    Spinner customerTypeSpinner;
    EditText et_customer_id_criteria, cusRefEditTxt, customerName;
	TextView txtcustmrAddrssValue, custmrNameValue, customerIdValidation,  customerTypeSpinnerIcon,
            cusRefSearchIcon, customerRefValidation, txt_custmerid_search, txt_add_custmerid_icon,
            txt_edit_custmerid_address_icon, txt_remove_custmerid_icon, txt_remove_custmerref_icon,
            txt_custmer_360;
	ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    private boolean isTRIMBLE_Client = false;
	private ServiceEntity serviceEntity;
	LinearLayout ll_customer_contact_name;
	LinearLayout ll_customer_contact_details;

    private boolean isCustomerCanAddEditDelete = false;

    /**
     * Hides the type, number and reference rows first, then re-shows only those listed under
     * SB_Support/Screen_Customer, so a row missing from the screen data stays hidden. Any parse or
     * lookup failure lands in the catch and leaves the rows as set so far.
     */
    private void showFieldsBasedOnScreenData() {
		try {
			if (CXBranding.getInstance().getScreenDataJson() != null) {
                ll_customre_type.setVisibility(View.GONE);
				ll_customerId.setVisibility(View.GONE);
				ll_cutomer_reference.setVisibility(View.GONE);
				JSONObject jobj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if (jobj.optString("SB_Support") != null) {
					jobj = new JSONObject(jobj.getString("SB_Support"));
					if (jobj.getJSONArray("Screen_Customer") != null) {
						JSONArray screenArr = jobj.getJSONArray("Screen_Customer");
						if (screenArr != null) {
							for (int i = 0; i < screenArr.length(); i++) {
								jobj = screenArr.getJSONObject(i);
								if (jobj != null && jobj.get("labelCode") != null) {
									switch (jobj.get("labelCode").toString()) {
										case "CUSTOMER_TYPE":
                                            ll_customre_type.setVisibility(View.VISIBLE);
											// serviceEntity is dereferenced here without a null
											// check; a null entity throws and is swallowed by the
											// outer catch, leaving the remaining rows hidden.
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												customerTypeSpinner.setEnabled(true);
												customerTypeSpinnerIcon.setVisibility(View.VISIBLE);
											} else {
												customerTypeSpinner.setEnabled(false);
												customerTypeSpinnerIcon.setVisibility(View.GONE);
											}
											break;
										case "CUSTOMER_NUM":
											ll_customerId.setVisibility(View.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                // Both branches enable the number field; only the
                                                // non-editable branch also hides the search, add,
                                                // edit, remove icons and the validation text.
                                                et_customer_id_criteria.setEnabled(true);
											}else{
                                                et_customer_id_criteria.setEnabled(true);
                                                txt_custmerid_search.setVisibility(View.GONE);
                                                txt_add_custmerid_icon.setVisibility(View.GONE);
                                                txt_edit_custmerid_address_icon.setVisibility(View.GONE);
                                                txt_remove_custmerid_icon.setVisibility(View.GONE);
                                                customerIdValidation.setVisibility(View.GONE);
											}
											break;
										case "CUSTOMER_REF":
                                            ll_cutomer_reference.setVisibility(View.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jobj, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                cusRefEditTxt.setEnabled(true);
											}else{
                                                cusRefEditTxt.setEnabled(false);
                                                // Clearing the hint keeps a read-only reference
                                                // field from showing placeholder text.
                                                cusRefEditTxt.setHint("");
                                                cusRefSearchIcon.setVisibility(View.GONE);
                                                txt_remove_custmerref_icon.setVisibility(View.GONE);
                                                customerRefValidation.setVisibility(View.GONE);
											}
											break;
									}
								}
							}
						}
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Hides the separate contact-name row when the name-with-address feature is on, and for
	 * TRIMBLE clients hides the MTP case link on SupportRequest and ReturnOrderShipping entities.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions() {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
			ll_customer_contact_name.setVisibility(View.GONE);
		}
        if(isTRIMBLE_Client && serviceEntity!=null && serviceEntity.getEntityCategory()!=null){
            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                case "ReturnOrderShipping":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    break;
            }
        }
        displayCustomerInfoIcon();
	}

    /**
     * The customer 360 icon is only shown, never hidden, here; a blank or whitespace-only number
     * leaves it as it was. removeSelectedContact is what hides it.
     */
    private void displayCustomerInfoIcon(){
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360")) {
            if (et_customer_id_criteria.getText() != null && (!et_customer_id_criteria.getText().toString().trim().isEmpty()))
            txt_custmer_360.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Looks up the customer only when the number differs from the one already stored on the first
	 * product of the first service request, or none is stored yet. An empty id does nothing.
	 * Assumes getServiceRequests() is non-empty, since get(0) runs before any size check.
	 */
	public void getCustomerNumberDetails(String id){
        if (!id.equals("")) {
			if(serviceEntity!=null && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 &&serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()==null)  {
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
					customerDetailsServiceCall(null);
				}else{
					if (!id.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode())) {
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
						customerDetailsServiceCall(null);
					}else if(isTRIMBLE_Client && (cusRefEditTxt != null && cusRefEditTxt.getText() != null && cusRefEditTxt.getText().toString().isEmpty())){
						// Same customer number: TRIMBLE reloads it only while the reference is still empty
						serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(id);
						customerDetailsServiceCall(null);
					}
				}
			}
		}
	}

	/**
	 * Same rule as for the number: a lookup runs only for a non-empty reference that differs from
	 * the stored one, and the reference is passed into the lookup as well.
	 */
	private void getCustomerRefDetails(String id) {
        if (!id.equals("")) {
			if(serviceEntity!=null && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 &&serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference()==null) {
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(id);
					customerDetailsServiceCall(id);
				}else if(!id.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference())){
					serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(id);
					customerDetailsServiceCall(id);
				}
			}
		}
	}

	/**
	 * Builds the reference lookup from the current number field, the selected customer type and
	 * the given reference, then fills the view from the first returned item on SUCCESS. Any other
	 * outcome shows the customer-required message and clears the contact without touching the
	 * typed values.
	 */
	private void customerDetailsServiceCall(String referenceParam){
		String selectedCustomerCurrencyCode = null;
		// The != "" test compares references, not content. The spinner position is assumed to
		// index cusTypeCatalogEntryCacheses directly, so the list must match the spinner's items
		// in order.
		if (customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null) {
			selectedCustomerCurrencyCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		}
		String code = null, typeCode = null, getCount = null, reference = null;
		int offset = -1;

		if (et_customer_id_criteria.getText() != null && (!et_customer_id_criteria.getText().toString().isEmpty())) {
			code = et_customer_id_criteria.getText().toString();
		}
		// Falls back to the type code "customer" when no spinner entry yields a code.
		typeCode = "customer";
		if(selectedCustomerCurrencyCode!=null){
			typeCode = selectedCustomerCurrencyCode;
		}

		// offset -1 and getCount "Y" are passed through to the lookup as they are.
		getCount = "Y";
		reference = referenceParam;
		BusinessEntity businessEntity = setBusinessEntityForBERefernce(code, typeCode, getCount, offset, reference);
		BEReferenceListener arrayListener = new BEReferenceListener() {
			@Override
			public void onBEReferenceTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
						&& response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
					// Round-trips the item through JSON to turn whatever type getItems() holds
					// into a BusinessEntity.
					Gson gson = new Gson();
					String hdlvs = gson.toJson(response.getItems().get(0));
					BusinessEntity businessEntityObj = gson.fromJson(hdlvs, BusinessEntity.class);
					// Address is cleared before setBEReferenceValues so a result without an
					// address does not keep the previous customer's address.
					txtcustmrAddrssValue.setText("");
					setBEReferenceValues(businessEntityObj);
					customerIdValidation.setVisibility(View.GONE);
                    setResponseBEToGlobalObject(businessEntityObj);
                    displayCustomerInfoIcon();
				} else {
					customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED, R.string.SUPPORT_CUSTOMER_REQUIRED));
					customerIdValidation.setVisibility(View.VISIBLE);
                    // false keeps the typed number and reference so the user can correct them.
                    removeSelectedContact(false);
				}
			}

			@Override
			public void onBEReferenceTaskStarted() {

			}
		};
		Bundle bundle = new Bundle();
		bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntity));
		RetrieveBEReference getBusinessEntityReference = new RetrieveBEReference(arrayListener);
		getBusinessEntityReference.getBEReference(SupportSpecs.getInstance().getActivityInstance(), bundle);
	}


	/**
	 * Opens the new-customer screen with request code 3100, passing the selected type when one
	 * resolves. The spinner position must be valid for cusTypeCatalogEntryCacheses.
	 */
	private void addNewContact() {
		Bundle bundleExtra = new Bundle();
		String typeCode = null;
		if (cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0) {
			typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			if (typeCode != null) {
				bundleExtra.putString("TYPE_CODE", typeCode);
			}
		}
		bundleExtra.putBoolean("IS_IN_NEW_MODE",true);
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
		intent.putExtras(bundleExtra);
		startActivityForResult(intent, 3100);
	}

	/**
	 * Fetches the full entity for the typed number and selected type and opens it in edit mode
	 * with request code 3100, the same code as adding. Nothing is fetched when no type code
	 * resolves. An empty number text is still sent, since only a null Editable is skipped.
	 */
	private void editSelectedContact() {
		try {
			BusinessEntityListener arrayListener = new BusinessEntityListener() {
				@Override
				public void onBusinessEntityTaskCompleted(MizeResponse MizeResponse) {
					if (MizeResponse != null && MizeResponse.getMeta() != null && MizeResponse.getMeta().getStatus() != null) {
						if (MizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							Gson gson = new Gson();
							String hdlvs = gson.toJson(MizeResponse.getItems());
							if (hdlvs != null) {
								BusinessEntity[] businessEntityObj = gson.fromJson(hdlvs, BusinessEntity[].class);

								// Only the first returned entity is edited; an empty array opens
								// nothing.
								if (businessEntityObj != null && businessEntityObj.length > 0) {
									Bundle bundleExtra = new Bundle();
									bundleExtra.putBoolean("IS_IN_EDIT_MODE", true);
									bundleExtra.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityObj[0]));
									Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
									intent.putExtras(bundleExtra);
									startActivityForResult(intent, 3100);
								}
							}
						} else {
							handleFailureData(MizeResponse.getMeta());
						}
					}
				}

				@Override
				public void onBusinessEntityTaskCompleted(BusinessEntity businessEntityRef) {

				}

				@Override
				public void onBusinessEntityTaskStarted() {

				}
			};
			String typeCode = null, code = null;
			if(cusTypeCatalogEntryCacheses!=null && cusTypeCatalogEntryCacheses.size() > 0){
				typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			}
			if(et_customer_id_criteria.getText() != null){
				code = et_customer_id_criteria.getText().toString();
			}
			if(typeCode != null && code != null){
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("typeCode", typeCode);
				RetrieveBusinessEntity beListGetter = new RetrieveBusinessEntity(arrayListener);
				beListGetter.getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the shortDesc of every app message, one per line with a trailing newline, into a
	 * single info dialog. No dialog appears when there are no messages.
	 */
	public void handleFailureData(ResponseMeta responseMeta) {
		try {
			if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
				String errorMessage = "";
				for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
					errorMessage = errorMessage + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";
				}
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_INFO), errorMessage, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shown customer and the entity held in the request. The number and reference
	 * inputs are cleared only when clearValuesInEditBox is true. Icons then fall back to
	 * add-and-search or search-only depending on isCustomerCanAddEditDelete.
	 */
	private void removeSelectedContact(boolean clearValuesInEditBox) {
		customerName.setText("");
		custmrNameValue.setText("");
		if(clearValuesInEditBox) {
			cusRefEditTxt.setText("");
			et_customer_id_criteria.setText("");
		}
		txtcustmrAddrssValue.setText("");
		ll_customer_contact_details.setVisibility(View.GONE);
        setResponseBEToGlobalObject(null);
        txt_custmer_360.setVisibility(View.GONE);//CUSTOMER360
        if(isCustomerCanAddEditDelete) {
            enableAddSearchOpertaionIcons();
        }else{
            enableOnlySearchIcon();
        }
	}

    /**
     * Only in Draft, NeedInfo, or for TRIMBLE clients Additional Info Required: moves the
     * right-edge anchor from the search icon to the add icon and shows add alone, hiding edit and
     * remove. Other statuses leave the icons untouched.
     */
    private void enableAddSearchOpertaionIcons(){
        if (serviceEntity!=null && serviceEntity.getEntityStatus() != null &&
                (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                        || (isTRIMBLE_Client &&  serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))			) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            if(isTRIMBLE_Client) {
                txt_remove_custmerref_icon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Same status gate as enableAddSearchOpertaionIcons. With a customer selected, remove takes
     * the right edge, and add, edit and remove are all shown.
     */
    private void enableAllOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                        || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) ) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();
            param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_custmerid_icon.setVisibility(View.VISIBLE);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.VISIBLE);
            if(isTRIMBLE_Client) {
                txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The number field takes the right edge once every action icon, including search, is hidden,
     * so it fills the freed space. No status check applies here.
     */
    private void disableAllOperations(){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) et_customer_id_criteria.getLayoutParams();
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        txt_add_custmerid_icon.setVisibility(View.GONE);
        txt_edit_custmerid_address_icon.setVisibility(View.GONE);
        txt_custmerid_search.setVisibility(View.GONE);
    }
}
