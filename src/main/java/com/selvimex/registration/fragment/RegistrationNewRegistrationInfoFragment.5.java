package com.selvimex.registration.fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.RelatedStatusList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.asynctaskpost.RegChildBusinessEntityAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegRelatedStatusAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import java.util.HashMap;
import java.util.LinkedHashMap;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {
    TextView purchaseDateValidation, invoiceNumberValidation, invoiceBETypeCodeValidation, invoiceBECodeValidation, registrationTypesValidation;
    LinkedHashMap linkedHashMap;
    private EditText purchaseLocationEditText, usageEditText, purchaseOrderValue, purchasePriceValue, salesPersonValue,
            referenceNumber, usageValue;
    private TextView purchaseLocNameValue;
    private TextView purchaseLoactionTypesIcon;
    private LinearLayout purhaseLocationType, purhaseLocationName, purhaseLocationNo, purchasePrice, purchaseOrderNo, customerDeliverDate;
    private LinearLayout registrationUsageLayout, registrationUOMLayout;
    private TextView purchasedateStar;
    private Button btnSaveForm;
    private LinearLayout layout_regDate, layout_warStartdate, layout_cust_del_date, date_waranty;
    private LinearLayout layoutNew, layoutnewValue;
    private LinearLayout purLocSpinnerLayout, purLocSearchLayout;
    private Spinner purchaseLocationTypesSpinner, purLocSpinner;
    private String[] purchaseLocationTypeCodes, purchaseLocationTypeNames;
    private String[] childBusinessEntityCodes, childBusinessEntityTypesCodes;
    private TextView purLocSpinnerIcon;
    private LinearLayout registarion_newstatus_ll, llregrelStatusTxt;
    private TextView relatedStatusValue;
    private UserSessionInfo userSessionInfo;
    private RegistrationHelper registrationHelper;
    private HashMap<String, TextView> validationFieldsTextView;
    ProductRegistration productRegistration;
    View viewLast, view_reg, view8, view6;

    private void prePopulateData(View rootView) {
        // For this client the block is hidden on new records only; in edit mode it stays visible.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") && !RegistrationConstants.IS_IN_EDIT_MODE) {
            layoutNew.setVisibility(View.GONE);
            layoutnewValue.setVisibility(View.GONE);
        } else {
            layoutNew.setVisibility(View.VISIBLE);
            layoutnewValue.setVisibility(View.VISIBLE);
        }
        // The result of this check is not used, so it changes nothing on screen.
        AccessControlManager.getInstance().isFeatureIncluded(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN");
        setPurLocNameFieldsDisabled(rootView);
        getUOMCatalogValues();
        setRegistrationTypeSpinnerValues();
        // The related-status spinner is only fetched in the related or related-new-form modes; its
        // layout is shown at once even though the values arrive later from the async call.
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            getrelatedRegStatusSpinnerValues();
            registarion_newstatus_ll.setVisibility(View.VISIBLE);
        }
        setPurchaseLocationTypeSpinnerValues();
        // In related edit mode the layout follows the current status code; the comparisons ignore
        // case, and any status not listed keeps the default layout.
        if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            hideTheFieldsInRelated(rootView);
            llregrelStatusTxt.setVisibility(View.VISIBLE);
            TextView registration_newStatus_txt = (TextView) rootView.findViewById(R.id.registration_newStatus_txt);
            registration_newStatus_txt.setText("New Status");

            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
                relatedStatusValue.setText(ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().toString());
                if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Draft") ||
                        ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    handleFieldsInDraftMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Stolen")) {
                    handleFieldsInStolenMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Replaced")) {
                    handleFieldsInReplaceMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Pending")
                        || ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Deleted")) {
                    handleFieldsInPendingMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Rejected")) {
                    handleFieldsInRejectedMode(rootView);
                } else if (ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode().equalsIgnoreCase("Transferred")) {
                    handleFieldsInTransferredMode(rootView);
                }
            }
        }

        // The general save privilege sets the default; when a record status is known, the
        // status-specific check below overrides it.
        if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", null, null)) {
            btnSaveForm.setVisibility(View.VISIBLE);
        } else {
            btnSaveForm.setVisibility(View.GONE);
        }

        String recordStatus = null;
        Bundle regViewBundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
        if (regViewBundle != null) {
            recordStatus = regViewBundle.getString("recordStatus");
        }

        // The status of the loaded registration takes precedence over the status passed in the
        // intent bundle.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null &&
                ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            recordStatus = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (recordStatus != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", recordStatus))
                btnSaveForm.setVisibility(View.VISIBLE);
            else
                btnSaveForm.setVisibility(View.GONE);
        }

        if (userSessionInfo != null) {
            BusinessEntity company = userSessionInfo.getCompany();
            if (company != null && company.getTypeCode() != null) {
                // Users whose company type is anything but "company" get the search field instead
                // of the location spinner, whether or not the lookup feature is on.
                if (!company.getTypeCode().equalsIgnoreCase("company")) {
                    if (AccessControlManager.getInstance()
                            .isFeatureIncluded(
                                    RegistrationSpecs.getInstance().getActivityInstance(),
                                    "FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER")) {
                        // Customers also have the location type fixed, and outside this client it
                        // is prefilled from the serial's distribution details.
                        if (company.getTypeCode().equalsIgnoreCase("Customer")) {
                            purLocSpinnerLayout.setVisibility(View.GONE);
                            purLocSearchLayout.setVisibility(View.VISIBLE);
                            purchaseLocationTypesSpinner.setEnabled(false);
                            purchaseLoactionTypesIcon.setVisibility(View.GONE);
                            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"))
                                setDistributionDetailsforCustomer();
                        } else {
                            purLocSpinnerLayout.setVisibility(View.GONE);
                            purLocSearchLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        purLocSpinnerLayout.setVisibility(View.GONE);
                        purLocSearchLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Admins of this client with company type "company" also get search and a fixed
                // type; this check runs after the branch above, so it applies on top of it.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") &&
                        AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
                    if (company.getTypeCode().equalsIgnoreCase("company")) {
                        purLocSpinnerLayout.setVisibility(View.GONE);
                        purLocSearchLayout.setVisibility(View.VISIBLE);
                        purchaseLocationTypesSpinner.setEnabled(false);
                        purchaseLoactionTypesIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * The hosting activity is picked by the copy-mode flag, so the flag must match the activity
     * that actually hosts this fragment.
     */
    private void rearrangeDataBasedOnFlags(View rootView) {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_USAGE")) {
            registrationUsageLayout.setVisibility(View.GONE);
        } else {
            registrationUsageLayout.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT")) {
            registrationUOMLayout.setVisibility(View.GONE);
        } else {
            registrationUOMLayout.setVisibility(View.VISIBLE);
        }

        // Hiding the price row also hides view8, which the warranty start date rule below hides as
        // well.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            purchasePrice.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
        }

        setPurLocNameFieldsDisabled(rootView);

        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_REGDATE_HIDE")) {
            layout_regDate.setVisibility(View.GONE);
            view_reg.setVisibility(View.GONE);
            layout_cust_del_date.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            viewLast.setVisibility(View.GONE);
        }
        // The warranty start date is hidden only when the feature is on and the screen is in
        // related edit mode.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_REL_WTSTDATE_HIDE") && RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            layout_warStartdate.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
            date_waranty.setVisibility(View.GONE);
        }
    }

    /**
     * The keys are field names from the server response; the handler uses this map to show
     * server-side validation errors next to the matching fields, so a renamed field must be
     * renamed here too.
     */
    private void initializeValidationFields() {
        validationFieldsTextView.put("productRegistration_registrationType", registrationTypesValidation);
        validationFieldsTextView.put("productRegistration_invoiceBETypeCode", invoiceBETypeCodeValidation);
        validationFieldsTextView.put("productRegistration_invoiceBECode", invoiceBECodeValidation);
        validationFieldsTextView.put("purchaseDate", purchaseDateValidation);
        validationFieldsTextView.put("invoiceNumber", invoiceNumberValidation);
        RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);
    }

    /**
     * Fills the purchase location from the serial's invoice business entity and shows the name in
     * the disabled colour. Any failure is logged and leaves the fields partly filled.
     */
    private void setDistributionDetailsforCustomer() {
        try {
            if (productRegistration != null) {
                if (productRegistration.getProductSerial() != null) {
                    if (productRegistration.getProductSerial().getInvoiceBEName() != null) {
                        purchaseLocNameValue.setText(productRegistration.getProductSerial().getInvoiceBEName());
                        purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                    }
                    if (purchaseLocationTypeNames != null && purchaseLocationTypeNames.length > 0) {
                        // The loop starts at 1 because index 0 is the placeholder entry of the
                        // type list; a match at index i selects spinner position i, so the names
                        // must follow spinner order.
                        for (int i = 1; i < purchaseLocationTypeNames.length; i++) {
                            // A null invoice type code throws here; the surrounding catch only
                            // logs it, so the name set above stays but the location code below is
                            // not filled in.
                            if (productRegistration.getProductSerial().getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeNames[i])) {
                                purchaseLocationTypesSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    purchaseLocationEditText.setText(productRegistration.getProductSerial().getInvoiceBECode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void disableEditTextHint() {
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            RegistrationCopyActivity.getInstance().disableEditTextHint(usageEditText);
            RegistrationCopyActivity.getInstance().disableEditTextHint(purchaseOrderValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(purchasePriceValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(salesPersonValue);
            RegistrationCopyActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationCopyActivity.getInstance().disableEditTextHint(usageValue);
        } else {
            RegistrationNewActivity.getInstance().disableEditTextHint(usageEditText);
            RegistrationNewActivity.getInstance().disableEditTextHint(purchaseOrderValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(purchasePriceValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(salesPersonValue);
            RegistrationNewActivity.getInstance().disableEditTextHint(referenceNumber);
            RegistrationNewActivity.getInstance().disableEditTextHint(usageValue);
        }
    }

    /**
     * Related and edit modes share one reduced layout that leaves out the purchase location,
     * price, order number and delivery date.
     */
    private void displayEditMode(View rootView) {
        if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE ||
                RegistrationConstants.IS_IN_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
            hideTheFieldsInRelated(rootView);


    }

    /**
     * Only the two purchase location messages are cleared; the date, invoice number and type
     * messages keep what they show.
     */
    private void clearFieldErrorMessages() {
        invoiceBETypeCodeValidation.setVisibility(View.GONE);
        invoiceBECodeValidation.setVisibility(View.GONE);
    }


    /**
     * Views view1 to view7 are looked up each time, so rootView must be this fragment's inflated
     * layout; a missing id throws a NullPointerException.
     */
    private void hideTheFieldsInRelated(View rootView) {
        purhaseLocationType.setVisibility(View.GONE);
        purhaseLocationName.setVisibility(View.GONE);
        purhaseLocationNo.setVisibility(View.GONE);
        purchasePrice.setVisibility(View.GONE);
        purchaseOrderNo.setVisibility(View.GONE);
        customerDeliverDate.setVisibility(View.GONE);
        // The purchase date stays on screen, but its required marker is hidden in these modes.
        purchasedateStar.setVisibility(View.GONE);
        View view1 = (View) rootView.findViewById(R.id.view1);
        View view2 = (View) rootView.findViewById(R.id.view2);
        View view3 = (View) rootView.findViewById(R.id.view3);
        View view4 = (View) rootView.findViewById(R.id.view4);
        View view5 = (View) rootView.findViewById(R.id.view5);
        View view6 = (View) rootView.findViewById(R.id.view6);
        View view7 = (View) rootView.findViewById(R.id.view7);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        view6.setVisibility(View.GONE);
        view7.setVisibility(View.GONE);
    }

    /**
     * The request needs both the company code and type code; if either is missing, nothing is sent
     * and no message is shown. Without network the user gets an info dialog and no request is
     * made.
     */
    private void getPurchaseLocationSpinnerValues() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();
                    // A non-success status is ignored here, unlike the related-status request,
                    // which reports it; a null status string throws.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String json = gson.toJson(response.getItems());
                            if (json != null) {
                                BusinessEntity businessEntities[] = gson.fromJson(json, BusinessEntity[].class);
                                handleChildBusinessEntity(businessEntities);
                            }
                        }
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        if (userSessionInfo != null) {
            BusinessEntity mBusinessEntity = userSessionInfo.getCompany();
            if (mBusinessEntity != null && mBusinessEntity.getTypeCode() != null && mBusinessEntity.getCode() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", mBusinessEntity.getCode());
                bundle.putString("typeCode", mBusinessEntity.getTypeCode());
                if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
                    new RegChildBusinessEntityAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle,
                            listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                            RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
                }
            }
        }
    }


    /**
     * New records ask for transitions from "Draft", while edit modes use the record's own status;
     * in edit modes productRegistration must not be null.
     */
    private void getrelatedRegStatusSpinnerValues() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null) {
                    Gson gson = new Gson();
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String json = gson.toJson(response.getItems());
                            if (json != null) {
                                try {
                                    JSONArray arr = new JSONArray(json);
                                    // Only the first item in the response is read; an empty item
                                    // list throws a JSONException, which is logged, and the
                                    // spinner then stays empty.
                                    json = arr.getJSONObject(0).toString();
                                    RelatedStatusList relatedStatusList = gson.fromJson(json, RelatedStatusList.class);
                                    // The same flags as in the request decide which spinner
                                    // receives the list, so the request and the answer handling
                                    // stay in step.
                                    if (!RegistrationConstants.IS_IN_EDIT_MODE &&
                                            !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
                                        setRegistrationStatusTypeSpinnerValues(relatedStatusList);
                                    } else {
                                        setRegistrationNewStatusTypeSpinnerValues(relatedStatusList);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Failure metadata is handed on as JSON so the error handler can show the
                        // server's message.
                        handleFailureData(gson.toJson(response.getMeta()));
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("entityType", "ProductRegistration");

        if (!RegistrationConstants.IS_IN_EDIT_MODE &&
                !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE) {
            bundle.putString("currentStatus", "Draft");
        } else {
            bundle.putString("currentStatus", productRegistration.getStatusCode());
        }

        if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
            new RegRelatedStatusAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle,
                    listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
                    RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance
                            .getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
        }
    }


    private void handleChildBusinessEntity(BusinessEntity[] businessEntities) {
        if (businessEntities != null) {
            // A null result leaves the previous codes, type codes and map unchanged; an empty
            // array still produces the one-slot placeholder arrays.
            childBusinessEntityCodes = new String[businessEntities.length + 1];
            childBusinessEntityTypesCodes = new String[businessEntities.length + 1];
            childBusinessEntityCodes[0] = "";
            childBusinessEntityTypesCodes[0] = "";
            for (int i = 0; i < businessEntities.length; i++) {
                childBusinessEntityCodes[i + 1] = businessEntities[i].getCode();
                childBusinessEntityTypesCodes[i + 1] = businessEntities[i].getTypeCode();
            }
            // Slot 0 of both arrays is an empty placeholder, so entity i lands at index i+1 and
            // the two arrays stay aligned index for index; for 3 entities both arrays have length
            // 4 and entity 0 sits at index 1.
            linkedHashMap = registrationHelper.getLocTypeRelatedLocNumbersMap(childBusinessEntityCodes, childBusinessEntityTypesCodes);
            // The selected spinner position is used directly as an index into
            // purchaseLocationTypeCodes, so the spinner entries and that array must be in the same
            // order.
            if (purchaseLocationTypeCodes != null) {
                if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
                    setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()]);
                } else if (purchaseLocationTypesSpinner.getSelectedItemPosition() == 0) {
                    if (purchaseLocationTypeCodes[1] != null) {
                        setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
                    }
                }
            }

            // Length 2 or more means at least one real entity follows the placeholder, so index 1
            // is a valid selection; with no entities the spinner keeps its placeholder.
            if (childBusinessEntityCodes.length >= 2) {
                purLocSpinner.setSelection(1); // index 0 holds the empty placeholder entry
                // Under this feature the first location is fixed: the picker is disabled and its
                // icon hidden once it is preselected.
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    purLocSpinnerIcon.setVisibility(View.GONE);
                    purLocSpinner.setEnabled(false);
                }
            }
        }
    }

}
