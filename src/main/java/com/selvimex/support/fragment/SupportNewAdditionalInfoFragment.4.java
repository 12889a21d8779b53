package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for the additional-info section of a support entity. Layout rows are shown or hidden by
 * client flag, entity category and sub-category, status and access rights; a second pass flags
 * rows whose client-side validation failed.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {
    private LinearLayout ll_warranty_exception;

    private LinearLayout ll_dtrcvd_frm_custmr;
    private LinearLayout ll_dtrepaired;
    private LinearLayout ll_dt_return_cstmr;

    private LinearLayout ll_repairable_flag;
    private LinearLayout ll_npi;
    private LinearLayout ll_npidate;

    private LinearLayout ll_shipping_method;
    private LinearLayout ll_tracking_number;
    private LinearLayout ll_form_of_payment;
    private LinearLayout ll_warranty_exception_reason;
    private LinearLayout ll_service_center;
    private LinearLayout ll_claimtype;

    private LinearLayout ll_performence_invoice_attached;

    private LinearLayout ll_product_origin;

    private LinearLayout ll_accessories_list;
    private LinearLayout ll_proof_attached;
    private LinearLayout ll_prv_repair_date;
    private LinearLayout ll_serviceRequests_0_product_0_extension_extn06Code;
    private LinearLayout ll_serviceRequests_0_product_0_extension_extn09Code;
    private LinearLayout ll_extension_extn04Code;
    private LinearLayout ll_cleaning;
    private LinearLayout ll_allowance_claim;
    private LinearLayout ll_accessories_included;
    private LinearLayout ll_labour_only_claim;

    //Mapped elements for  clientside validation
    private HashMap<String, Boolean> clientsidevalidateMap;
    private TextView repairedDateValidation;
    private TextView prevrepairdateValidation;
    private TextView claimTypeValidation;
    private TextView productOriginValidation;
    private TextView accessories_includedValidation;
    private TextView proofAttachedValidation;
    Button btnSave;
    Button btnSubmit;
    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    private Spinner claimTypeSpinner;
    ArrayList<CatalogEntryCaches> proformainvoicecountryCatalogEntryCaches;
    private ServiceEntity serviceEntity;

    boolean isTRIMBLE_Client;


    /**
     * Sets visibility for the rows and the Save and Submit buttons. Rows not named in a branch
     * keep whatever visibility they had before, so the result depends on earlier state and on the
     * layout defaults.
     */
    private void displayFieldsBasedOnFeaturesandConditions() {
        // For this client Submit is hidden first. It reappears only if the button block at the end
        // re-shows it, so that block must keep running after this one.
        if(isTRIMBLE_Client){
            btnSubmit.setVisibility(View.GONE);
            if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                switch (serviceEntity.getEntityCategory()) {
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                // Both spellings of the sub-category are matched, with and without
                                // spaces. Any new spelling needs its own case here and in the
                                // Submit switch below.
                                case "ServiceWorkOrder":
                                case "Service Work Order":
                                    ll_dtrcvd_frm_custmr.setVisibility(View.GONE);
                                    ll_dtrepaired.setVisibility(View.GONE);
                                    ll_dt_return_cstmr.setVisibility(View.GONE);
                                    ll_claimtype.setVisibility(View.GONE);
                                    ll_cleaning.setVisibility(View.GONE);
                                    ll_labour_only_claim.setVisibility(View.GONE);
                                    ll_prv_repair_date.setVisibility(View.GONE);
                                    ll_proof_attached.setVisibility(View.GONE);
                                    ll_product_origin.setVisibility(View.GONE);
                                    ll_warranty_exception.setVisibility(View.GONE);
                                    ll_warranty_exception_reason.setVisibility(View.GONE);
                                    // Admin-level rows follow a single access check. With access
                                    // they are shown, and without it they are hidden.
                                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)) {
                                        ll_repairable_flag.setVisibility(View.VISIBLE);
                                        ll_npi.setVisibility(View.VISIBLE);
                                        ll_npidate.setVisibility(View.VISIBLE);
                                        ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.VISIBLE);
                                        ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_repairable_flag.setVisibility(View.GONE);
                                        ll_npi.setVisibility(View.GONE);
                                        ll_npidate.setVisibility(View.GONE);
                                        ll_serviceRequests_0_product_0_extension_extn06Code.setVisibility(View.GONE);
                                        ll_serviceRequests_0_product_0_extension_extn09Code.setVisibility(View.GONE);
                                    }
                                    // When the feature is on, the accessories-included row is
                                    // shown; otherwise the accessories-list row is shown. Neither
                                    // branch hides the other row.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE")) {
                                        ll_accessories_included.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_accessories_list.setVisibility(View.VISIBLE);
                                    }
                                    // The proforma-invoice row is shown only when the requester's
                                    // three-letter country code matches an entry code in the
                                    // catalog list. The match ignores case, so "usa" matches
                                    // "USA". If nothing matches, or any link in the chain is null,
                                    // the row's visibility is left as it was.
                                    if(proformainvoicecountryCatalogEntryCaches!=null && proformainvoicecountryCatalogEntryCaches.size()>0 &&
                                            serviceEntity!=null  && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getAddress()!=null && serviceEntity.getRequester().getAddress().getCountry()!=null && serviceEntity.getRequester().getAddress().getCountry().getCode3()!=null){
                                        for(CatalogEntryCaches pCountry:proformainvoicecountryCatalogEntryCaches){
                                            // Null catalog entries are skipped. The loop stops at
                                            // the first match because one is enough to show the
                                            // row.
                                            if(pCountry!=null && serviceEntity.getRequester().getAddress().getCountry().getCode3().equalsIgnoreCase(pCountry.getEntryCode())){
                                                ll_performence_invoice_attached.setVisibility(View.VISIBLE);
                                                break;
                                            }

                                        }
                                    }

                                    ll_shipping_method.setVisibility(View.VISIBLE);
                                    ll_tracking_number.setVisibility(View.VISIBLE);
                                    ll_service_center.setVisibility(View.VISIBLE);
                                    // Payment and extn04 rows stay hidden while the status is
                                    // Draft, New or Additional Info Required, ignoring case. Any
                                    // other status, or a null status, shows them.
                                    if (serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")||
                                            serviceEntity.getEntityStatus().equalsIgnoreCase("New")||serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                        ll_form_of_payment.setVisibility(View.GONE);
                                        ll_extension_extn04Code.setVisibility(View.GONE);
                                    } else {
                                        ll_form_of_payment.setVisibility(View.VISIBLE);
                                        ll_extension_extn04Code.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                        // Any RMA sub-category other than the two listed changes no rows.
                        break;
                    // Claim-request entities always show the allowance row, and the
                    // warranty-exception rows only with admin access.
                    case "DealerWarrantyClaimRequest":
                        ll_allowance_claim.setVisibility(View.VISIBLE);
                        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)) {
                            ll_warranty_exception.setVisibility(View.VISIBLE);
                            ll_warranty_exception_reason.setVisibility(View.VISIBLE);
                        } else {
                            ll_warranty_exception.setVisibility(View.GONE);
                            ll_warranty_exception_reason.setVisibility(View.GONE);
                        }
                        // Guards every step down to the first product of the first service request
                        // before its fields are read.
                        if (serviceEntity != null && serviceEntity.getServiceRequests() !=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null) {

                            // The claim type is made non-editable only when the first product has
                            // no serial number (null or empty) and its type is one of the four
                            // service part or tool types, ignoring case.
                            if (((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null) || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().isEmpty())) && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType() != null && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Part and Accesory") ||
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductType().equalsIgnoreCase("Service Tool and Accesory")))) {
                               nonEditableClaimTypeField();
                            }
                        }
                        break;
                }
            }
        }
        // Button visibility is decided only when a status is known. With no entity or no status,
        // both buttons keep their current state.
        if (serviceEntity != null&& serviceEntity.getEntityStatus()!=null) {
            // Save needs the save privilege for the current status, and the record must not be
            // locked by another user.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
                    && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                // For this client, Submit is shown only for RMA service work orders whose status
                // is not Draft. Every other category, sub-category or missing value hides it.
                if(isTRIMBLE_Client){
                    if(this.serviceEntity!=null && this.serviceEntity.getEntityCategory()!=null){
                        switch (this.serviceEntity.getEntityCategory()){
                            case "RMA" :
                                if(this.serviceEntity.getEntitySubCategory()!=null){
                                    switch(this.serviceEntity.getEntitySubCategory()){
                                        case "Service Work Order":
                                        case "ServiceWorkOrder":
                                            if(this.serviceEntity!=null && this.serviceEntity.getEntityStatus()!=null) {
                                                if (!this.serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {
                                                    btnSubmit.setVisibility(View.VISIBLE);
                                                } else btnSubmit.setVisibility(View.GONE);
                                                // This break is reached only when the status is
                                                // non-null. The null-status branch below falls
                                                // through into default, which hides Submit again.
                                                break;
                                            }  else btnSubmit.setVisibility(View.GONE);
                                        default:
                                            btnSubmit.setVisibility(View.GONE);
                                            break;
                                    }
                                }else btnSubmit.setVisibility(View.GONE);
                                break;
                            default:
                                btnSubmit.setVisibility(View.GONE);
                                break;
                        }
                    }else btnSubmit.setVisibility(View.GONE);
                }else{
                    // For other clients the submit privilege alone decides whether Submit is
                    // shown.
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            }else btnSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the message under each validated field. A key mapped to true means valid and
     * hides the message. A key mapped to false or null shows it. A key that is absent leaves that
     * message untouched. With a null or empty map nothing changes.
     */
    private void displayClientSideValidationMessages(){

        if(clientsidevalidateMap!=null && clientsidevalidateMap.size()>0){
            if (clientsidevalidateMap.containsKey("repairDate")) {
                if ((clientsidevalidateMap.get("repairDate") != null) && (clientsidevalidateMap.get("repairDate"))) {
                    repairedDateValidation.setVisibility(View.GONE);
                } else {
                    repairedDateValidation.setVisibility(View.VISIBLE);
                    repairedDateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE, R.string.SUPPORT_LOCAL_REPAIRED_DATE));
                }
            }
            if (clientsidevalidateMap.containsKey("requestType")) {
                if ((clientsidevalidateMap.get("requestType") != null) && (clientsidevalidateMap.get("requestType"))) {
                    claimTypeValidation.setVisibility(View.GONE);
                } else {
                    claimTypeValidation.setVisibility(View.VISIBLE);
                    claimTypeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_REQUEST_TYPE, R.string.SUPPORT_LOCAL_REQUEST_TYPE));
                }
            }
            if (clientsidevalidateMap.containsKey("serviceRequests_0_product_0_extension_extn08Code")) {
                if ((clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code") != null) && (clientsidevalidateMap.get("serviceRequests_0_product_0_extension_extn08Code"))) {
                    productOriginValidation.setVisibility(View.GONE);
                } else {
                    productOriginValidation.setVisibility(View.VISIBLE);
                    productOriginValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LOCAL_MSG_EXTN_08, R.string.SUPPORT_LOCAL_EXTN_08));
                }
            }
            if (clientsidevalidateMap.containsKey("extension11Value")) {
                if ((clientsidevalidateMap.get("extension11Value") != null) && (clientsidevalidateMap.get("extension11Value"))) {
                    accessories_includedValidation.setVisibility(View.GONE);
                } else {
                    accessories_includedValidation.setVisibility(View.VISIBLE);
                    // When a message display value exists for the resource key, the label display
                    // value for that key is shown. Otherwise the plain string resource is used as
                    // a fallback.
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)) != null) {
                        accessories_includedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE)));
                    } else {
                        accessories_includedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_11VALUE));
                    }
                }
            }
            if (clientsidevalidateMap.containsKey("extension10Value")) {
                if ((clientsidevalidateMap.get("extension10Value") != null) && (clientsidevalidateMap.get("extension10Value"))) {
                    proofAttachedValidation.setVisibility(View.GONE);
                } else {
                    proofAttachedValidation.setVisibility(View.VISIBLE);
                    if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)) != null) {
                        proofAttachedValidation.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_10VALUE)));
                    } else {
                        proofAttachedValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_PRODUCT_EXTN_10VALUE));
                    }
                }
            }
            // A failed previous-repair date only shows a message when the claim type selected in
            // the spinner has the entry code "Previous Repair". Any other selection hides it.
            if (clientsidevalidateMap.containsKey("extension04date")) {
                if ((clientsidevalidateMap.get("extension04date") != null) && (clientsidevalidateMap.get("extension04date"))) {
                    prevrepairdateValidation.setVisibility(View.GONE);
                } else {
                    // The catalog list must be in the same order as the spinner items, because the
                    // selected position is used as an index into it. The size check is true for
                    // any non-null list, including an empty one.
                    if(claimTypeCatalogEntryCaches!=null && claimTypeCatalogEntryCaches.size()>-1){
                        if (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition()).getEntryCode().equals("Previous Repair")){
                            prevrepairdateValidation.setVisibility(View.VISIBLE);
                            prevrepairdateValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                                    R.string.SUPPORT_LOCAL_MSG_EXTN_04DATE, R.string.SUPPORT_LOCAL_EXTN_04DATE));
                        }else{
                            prevrepairdateValidation.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
