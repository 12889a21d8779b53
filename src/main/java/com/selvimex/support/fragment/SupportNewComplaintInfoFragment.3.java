package com.selvimex.support.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment {
    boolean isNonEditableCatalog = false;
    int nonEditableColorCode;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    int nonEditableColorCodeforIncidentSpinner;
    boolean isNonEditableCatalogForReasonForRepair = false;
    boolean isNonEditableComplaintSpinner = false;
    boolean isNonEditableReasonForReturnSpinner = false;


    private LinearLayout ll_incident;
    private LinearLayout ll_linkmtpcase;

    private LinearLayout ll_failure_verified;
    private LinearLayout ll_steps_taken_toverify_the_failure;
    private LinearLayout ll_reasonForReturn;
    private LinearLayout ll_complaintspinner;
    private LinearLayout ll_complaintDesc;
    private LinearLayout ll_reason;
    private LinearLayout ll_repairdesc;
    private LinearLayout ll_cause;
    private LinearLayout ll_cause_description;
    private LinearLayout ll_corrective_action;
    private LinearLayout ll_corrective_action_description;
    Spinner complaintSpinner;
    EditText complaintDescEditTxt;
    TextView causeValidation;
    Button btnSubmit;
    TextView complaintValidation;
    TextView reasonforrepaircodeValidation;
    TextView reasonforReturnValidation;
    TextView compliantdescValidation;
    TextView complaintmandatorysymbol;
    TextView sprt_new_extn_ext06code_validation;
    TextView reasonForRepairmandatorysymbol;
    TextView complaintTypeSpinnerIcon;

    private ServiceEntity serviceEntity;
    private LinearLayout ll_extn_ext06code;
    boolean isNonEditable_extn_ext06code_spinner = false;
    int nonEditableColorCodeforextn_ext06code_spinner;
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    private boolean isTextDisabled = false;

    private HashMap<String, Boolean> clientsidevalidateMap;




    //hide and show fields based on screen data
    private void showFieldsBasedOnScreenData(View view) {

        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                // All eight sections are hidden first so that only the label codes listed in the
                // screen data come back into view; a section whose code is absent stays gone.
                ll_complaintspinner.setVisibility(View.GONE);
                ll_complaintDesc.setVisibility(View.GONE);
                ll_reason.setVisibility(View.GONE);
                ll_repairdesc.setVisibility(View.GONE);
                ll_cause.setVisibility(View.GONE);
                ll_cause_description.setVisibility(View.GONE);
                ll_corrective_action.setVisibility(View.GONE);
                ll_corrective_action_description.setVisibility(View.GONE);
                isTextDisabled = false;


                // The screen-data JSON must hold an "SB_Support" string that itself parses as
                // JSON, and that must hold a "Screen_ComplaintInfo" array; if either key is
                // missing, getString or getJSONArray throws, the catch below swallows it, and
                // every section hidden above stays hidden.
                JSONObject cxwBrandJson = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (cxwBrandJson.optString("SB_Support") != null) {
                    cxwBrandJson = new JSONObject(cxwBrandJson.getString("SB_Support"));
                    JSONArray jsonArray;
                    if (cxwBrandJson.getJSONArray("Screen_ComplaintInfo") != null) {
                        jsonArray = cxwBrandJson.getJSONArray("Screen_ComplaintInfo");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null && jsonObject.get("labelCode") != null) {
                                    // Label codes are matched exactly and case-sensitively; an
                                    // unknown code matches no case and is ignored, and a duplicate
                                    // code simply repeats the same visibility and editability
                                    // step.
                                    switch (jsonObject.get("labelCode").toString()) {

                                        case "COMPLAINT":
                                            ll_complaintspinner.setVisibility(View.VISIBLE);
                                            // Editability depends on the entity's status and code,
                                            // so serviceEntity must be set before this runs; if it
                                            // is null the call throws, the catch ends the loop,
                                            // and later entries are left hidden.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                complaintSpinner.setEnabled(true);
                                                complaintTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                nonEditableComplaintField();

                                            }
                                            break;
                                        case "COMPLAINT_DESC":
                                            ll_complaintDesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                complaintDescEditTxt.setEnabled(true);
                                            } else {
                                                nonEditableComplaintDescField();

                                            }
                                            break;


                                        case "REASON_REPAIR":
                                            ll_reason.setVisibility(View.VISIBLE);
                                            // Only the non-editable branch does anything for this
                                            // field and the ones below, so an editable field keeps
                                            // whatever enabled state it already had.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableasonForRepairField();

                                            }
                                            break;
                                        case "REPAIR_DESC":
                                            ll_repairdesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableReasonForRepairDescField();

                                            }
                                            break;

                                        case "CAUSE":
                                            ll_cause.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                noEditableCauseField();

                                            }
                                            break;
                                        case "CAUSE_DESC":
                                            ll_cause_description.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCauseDescField();

                                            }
                                            break;
                                        case "CORRECTIVE_ACTION":
                                            ll_corrective_action.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCorrectiveActionField();

                                            }
                                            break;
                                        case "CORRECTIVE_DESC":
                                            ll_corrective_action_description.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObject, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                            } else {
                                                nonEditableCorrectiveActionDescField();

                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure ends up here and is only printed, leaving the sections
            // in whatever state the loop reached.
            e.printStackTrace();
        }
    }


    private void processSpinnerCatalogEntryCachesBasedOnFeatures() {

        //----------Extension ext06code field for spinner with catalog cache---------
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE"))
        {
            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }


    private void displayFieldsBasedOnFeaturesAndConditions() {
        //Remove causeDescription
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
            ll_cause_description.setVisibility(View.GONE);
            causeValidation.setVisibility(View.GONE);
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_INCIDENT_TYPE")) {
            ll_incident.setVisibility(View.VISIBLE);

        }

        // The category rules below run only for this client, and only when the entity and its
        // category are set; a null category skips the switch, while the submit button is still
        // hidden.
        if(isTRIMBLE_Client) {
            if (this.serviceEntity != null) {
                if (this.serviceEntity.getEntityCategory() != null) {
                    String category = this.serviceEntity.getEntityCategory();
                    switch (category) {
                        case "DealerWarrantyClaimRequest":
                            reasonForRepairmandatorysymbol.setVisibility(View.VISIBLE);
                            complaintmandatorysymbol.setVisibility(View.VISIBLE);
                            break;
                        case "SupportRequest":
                            ll_linkmtpcase.setVisibility(View.GONE);
                            ll_reason.setVisibility(View.GONE);
                            ll_complaintspinner.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);

                            break;
                        case "RMA":
                            // RMA sub-categories are matched in both their compact and their
                            // spaced spelling, since either form may arrive; a null or unlisted
                            // sub-category changes no visibility.
                            if(this.serviceEntity.getEntitySubCategory() !=null)
                            {
                                String entitySubCategory = this.serviceEntity.getEntitySubCategory();
                                switch (entitySubCategory) {
                                    case "DefectiveProductReturn":
                                    case "Defective Product Return":
                                    case "SupportRequestDefectiveProduct":
                                    case "Support Request - Defective Product":

                                        ll_reasonForReturn.setVisibility(View.GONE);
                                        ll_repairdesc.setVisibility(View.GONE);
                                        break;
                                    case "ServiceWorkOrder":
                                    case "Service Work Order":
                                        // Steps taken to verify the failure are shown only when
                                        // this extension feature is on, while failure-verified is
                                        // always shown for a service work order.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE"))
                                        {
                                            ll_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            ll_steps_taken_toverify_the_failure.setVisibility(View.GONE);
                                        }

                                        ll_failure_verified.setVisibility(View.VISIBLE);
                                        ll_repairdesc.setVisibility(View.GONE);
                                        break;
                                }
                            }

                            break;
                        case "DefectiveProductReturn":
                        case "SupportRequestDefectiveProduct":

                            ll_reasonForReturn.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);
                            break;

                        case "ReturnOrderShipping":
                            ll_linkmtpcase.setVisibility(View.GONE);
                            ll_reason.setVisibility(View.GONE);
                            ll_complaintspinner.setVisibility(View.GONE);
                            ll_repairdesc.setVisibility(View.GONE);
                            ll_extn_ext06code.setVisibility(View.VISIBLE);

                            break;
                        // This case is last and has no break, so nothing after it would run; a
                        // case added below it must not rely on falling through from here.
                        case "ServiceSupportRequest":
                            ll_repairdesc.setVisibility(View.GONE);


                    }




                }

                //submit button is not shown for this client
                if (isTRIMBLE_Client) {
                    btnSubmit.setVisibility(View.GONE);
                }

            }

        }

    }

    private void displayClientSideValidationMessages() {
        // Each key is checked only when present: true hides its message, while false or a null
        // value shows it, so a key mapped to null counts as a failed check. An empty or null map
        // leaves every message as it was.
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("complaintDesc")) {
                if (clientsidevalidateMap.get("complaintDesc") != null && clientsidevalidateMap.get("complaintDesc")) {
                    compliantdescValidation.setVisibility(View.GONE);
                } else {
                    compliantdescValidation.setVisibility(View.VISIBLE);
                    compliantdescValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD));

                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("causeDesc")) {
                    if (clientsidevalidateMap.get("causeDesc") != null && clientsidevalidateMap.get("causeDesc")) {
                        causeValidation.setVisibility(View.GONE);
                    } else {
                        causeValidation.setVisibility(View.VISIBLE);
                        causeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                // The key "extension07code" drives the reason-for-return message, so this key name
                // must stay in step with whoever fills the map.
                if (clientsidevalidateMap.containsKey("extension07code")) {
                    if (clientsidevalidateMap.get("extension07code") != null && clientsidevalidateMap.get("extension07code")) {
                        reasonforReturnValidation.setVisibility(View.GONE);
                    } else {
                        reasonforReturnValidation.setVisibility(View.VISIBLE);
                        reasonforReturnValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED, R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                // These keys name the first service request's fields, so only index 0 is reported
                // on this screen.
                if (clientsidevalidateMap.containsKey("serviceRequests_0_complaintCode")) {
                    if (clientsidevalidateMap.get("serviceRequests_0_complaintCode") != null && clientsidevalidateMap.get("serviceRequests_0_complaintCode")) {
                        complaintValidation.setVisibility(View.GONE);
                    } else {
                        complaintValidation.setVisibility(View.VISIBLE);
                        complaintValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_REQURD));
                    }
                }
            }
            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("serviceRequests_0_reasonRepairCode")) {
                    if (clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode") != null && clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode")) {
                        reasonforrepaircodeValidation.setVisibility(View.GONE);
                    } else {

                        reasonforrepaircodeValidation.setVisibility(View.VISIBLE);
                        reasonforrepaircodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD));
                    }
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
                if (clientsidevalidateMap.containsKey("extension_extn06Code")) {
                    if (clientsidevalidateMap.get("extension_extn06Code") != null && clientsidevalidateMap.get("extension_extn06Code")) {

                        sprt_new_extn_ext06code_validation.setVisibility(View.GONE);
                    } else {

                        sprt_new_extn_ext06code_validation.setVisibility(View.VISIBLE);
                        sprt_new_extn_ext06code_validation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.sprt_extn_ext06code_validation_mesg));
                    }
                }
            }
        }

    }

    private void setDropDownCatalogNonEditableColor() {
        //catalog entry field should not be editable when service entity status is closed,Resolved,Deleted
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

            // The else branch below resets only the general catalog flag; the incident,
            // reason-for-repair, complaint and reason-for-return flags keep any earlier true
            // value.
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String entityStatus = serviceEntity.getEntityStatus();
                if (isAAGCO_Client) {
                    if (entityStatus != null) {
                        // Here the incident spinner is locked in more statuses than the other
                        // catalog fields: Open, Open-Need Info, Pending and NeedInfo lock only the
                        // incident spinner, while Resolved, Closed, Deleted and Resolved-WDF lock
                        // both. Matching ignores case.
                        if (entityStatus.equalsIgnoreCase("Resolved") ||
                                entityStatus.equalsIgnoreCase("Open-Need Info") ||
                                entityStatus.equalsIgnoreCase("Open") ||
                                entityStatus.equalsIgnoreCase("Closed") ||
                                entityStatus.equalsIgnoreCase("Deleted") ||
                                entityStatus.equalsIgnoreCase("Pending") ||
                                entityStatus.equalsIgnoreCase("NeedInfo") ||
                                entityStatus.equalsIgnoreCase("Resolved-WDF")) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            nonEditableColorCodeforIncidentSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }
                        if (entityStatus.equalsIgnoreCase("Resolved") || entityStatus.equalsIgnoreCase("Closed") ||
                                entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Resolved-WDF")
                                ) {
                            isNonEditableCatalog = true;
                            nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }

                    }
                } else if (isTRIMBLE_Client) {
                    if (entityStatus != null) {

                        // This client can edit only in Draft or Additional Info Required; any
                        // other status locks the four spinners. The general catalog flag is not
                        // set here, only its colour.
                        if (!entityStatus.equalsIgnoreCase("Draft") &&
                                !entityStatus.equalsIgnoreCase("Additional Info Required")

                                ) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            isNonEditableCatalogForReasonForRepair = true;
                            isNonEditableComplaintSpinner = true;
                            isNonEditableReasonForReturnSpinner = true;

                            nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableColorCodeforIncidentSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
                        }
                    }

                }
            } else {
                isNonEditableCatalog = false;
            }
        }

        // This check runs whatever the mode, and reads serviceEntity without a null check, so
        // serviceEntity must be set before this method is called for this client.
        if(isTRIMBLE_Client)
        {
            // Once the entity has a code, meaning it already exists, the ext06 spinner is locked
            // for this client regardless of status.
            if(this.serviceEntity.getEntityCode() != null)
            {

                isNonEditable_extn_ext06code_spinner = true;
                nonEditableColorCodeforextn_ext06code_spinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
            }
        }

    }



}
