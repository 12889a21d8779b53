package com.selvimex.support.fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment {

    TextView complaintTxt, tv_ComplaintCodeValue, complaintTypeSpinnerIcon;
    EditText partnerCRMCaseValue, linkMTPCaseEditTxt;
    Spinner complaintSpinner, incidentTypeSpinner, reasonForRepairSpinner, correctiveActionSpinner;
    Spinner  causeSpinner, reasonForReturnSpinner;
    private String[] mComplaintCodes, mComplaintNames, mCauseCodes, mCorrectiveActionCodes, mRequestIncidentTypeCodes;
    EditText complaintDescEditTxt, reasonForRepairDescEditTxt, causeDescEditTxt, correctiveActionDescEditTxt;

    Spinner sprt_new_extn_ext06code_spinner;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;

    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;
    boolean isReasonForRepairSelectionChanged = false;

    OfflineDataHelper offlineDataHelper;
    ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches = null;
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;
    private String isFailureVerified = "N";
    private boolean isOnline;
    private boolean isTextDisabled = false;

    //Toggle failure
    TextView failureVerifiedValue;

    //Steps taken to verify the failure(Extn13Code)
    EditText et_steps_taken_toverify_the_failure;

    private ServiceEntity serviceEntity;
    EntityXRef reasonEntityXRefs;

    /**
     * Fills the form from the first service request and the entity. Spinners are matched by
     * comparing entry codes with equalsIgnoreCase, and a code with no matching entry leaves the
     * spinner where it was. The catalog lists must already be loaded before this runs, or those
     * selections are skipped.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                List<ServiceEntityRequest> serviceEntityRequests = serviceEntity.getServiceRequests();
                ServiceEntityRequest srequest = null;
                if (serviceEntityRequests != null) {
                    if (serviceEntity.getServiceRequests().size() > 0) {
                        srequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                        if (srequest != null && srequest.getComplaintDescription() != null) {
                            complaintDescEditTxt.setText(srequest.getComplaintDescription());
                        }
                        if (srequest != null && srequest.getReasonRepairDescription() != null) {
                            reasonForRepairDescEditTxt.setText(srequest.getReasonRepairDescription());
                        }
                        if (srequest != null && srequest.getCauseDescription() != null) {
                            causeDescEditTxt.setText(srequest.getCauseDescription());
                        }
                        if (srequest != null && srequest.getCorrectiveActionDescription() != null) {
                            correctiveActionDescEditTxt.setText(srequest.getCorrectiveActionDescription());
                        }

                        // Incident type, partner case, linked case, return reason, failure
                        // verification and steps text are shown only for this client; the
                        // description fields above are filled for every client.
                        if (isTRIMBLE_Client) {

                            //**Pre-Set Incident Type Spinner from the existing data ::Start:: **//

                            if (serviceEntity != null && serviceEntity.getEntityCategory() != null &&
                                    requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0) {
                                for (int i = 0; i < requestCatalogEntryCacheses.size(); i++) {
                                    if (requestCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
                                        incidentTypeSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            //**Pre-Set Incident Type Spinner from the existing data ::Finish:: **//

                            if (serviceEntity.getEntityReference() != null) {
                                partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                            }
                            if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                                linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                            }

                            if (srequest.getExtension() != null && srequest.getExtension().getExtn07Code() != null &&
                                    reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0) {
                                for (int i = 0; i < reasonForReturnEntryCaches.size(); i++) {
                                    if (srequest.getExtension().getExtn07Code()
                                            .equalsIgnoreCase(reasonForReturnEntryCaches.get(i).getEntryCode())) {
                                        reasonForReturnSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }

                            // The toggle is restored only for an "RMA" service work order. Any
                            // Extn01 value other than "Y", in any case, shows as off.
                            if (serviceEntity.getEntitySubCategory() != null &&
                                    serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {

                                if (serviceEntity.getEntitySubCategory() != null &&
                                        (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                                                serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")))
                                    if (srequest != null && srequest.getExtension() != null &&
                                            srequest.getExtension().getExtn01Code() != null) {
                                        if (srequest.getExtension().getExtn01Code().equalsIgnoreCase("Y")) {
                                            isFailureVerified = "Y";
                                            failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                                            failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                        } else {
                                            isFailureVerified = "N";
                                            failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                                            failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                        }
                                    }
                            }

                            // The steps text is shown only when this feature is enabled for the
                            // activity, the same check that guards saving it.
                            if (AccessControlManager.getInstance().isFeatureIncluded
                                    (SupportSpecs.getInstance().getActivityInstance(),
                                            "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                                if (srequest != null && srequest.getExtension() != null && srequest.getExtension().getExtn13Code() != null) {
                                    et_steps_taken_toverify_the_failure.setText(srequest.getExtension().getExtn13Code());
                                }
                            }
                        }
                    }
                }

                // Extn06 is matched independently of the request list, so it is restored even when
                // the entity has no service requests.
                if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn06Code() != null) {
                    try {
                        if (extn_ext06code_CatalogEntryCacheses != null && extn_ext06code_CatalogEntryCacheses.size() > 0) {
                            // A manual counter is kept because the enhanced for loop gives no
                            // index; it must be advanced only after the comparison so that it
                            // matches the spinner position.
                            int i = 0;
                            for (CatalogEntryCaches code : extn_ext06code_CatalogEntryCacheses) {
                                if (serviceEntity.getExtension().getExtn06Code().equalsIgnoreCase(code.getEntryCode())) {
                                    sprt_new_extn_ext06code_spinner.setSelection(i);
                                    break;
                                }
                                i += 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the on-screen selections and text into the first service request and the entity. A
     * request or list that is not there yet is created, and any exception is logged and swallowed,
     * so an assignment that fails leaves the entity only partly updated.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (serviceEntity != null) {
                List<ServiceEntityRequest> serviceEntityRequests = null;
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    serviceEntityRequests = serviceEntity.getServiceRequests();
                } else {
                    serviceEntityRequests = new ArrayList<>();
                }
                ServiceEntityRequest srequest = null;
                // The list used here is the entity's own request list, not the local copy built
                // above, so a null list from the entity reaches this check unchanged and any
                // exception it raises is caught at the end of the method.
                if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    srequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                } else {
                    srequest = new ServiceEntityRequest();
                }

                if (isAAGCO_Client) {
                    // Position 0 is skipped, so the first incident type entry never becomes the
                    // request type; any other position indexes the code array directly, so the
                    // array must line up one to one with the spinner entries.
                    if (incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                        srequest.setRequestType(mRequestIncidentTypeCodes[incidentTypeSpinner.getSelectedItemPosition()]);
                    }
                }

                if (isTRIMBLE_Client) {
                    // The incident type code comes from the catalog entry at the selected
                    // position, and position 0 is skipped as it is for the request type above.
                    if (incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0 &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()) != null &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode() != null &&
                            mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                        serviceEntity.setEntityCategory(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    if (linkMTPCaseEditTxt.getText() != null) {
                        if (serviceEntity.getExtension() == null) {
                            serviceEntity.setExtension(new EntityExtension());
                        }
                        serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
                    }
                    if (reasonForReturnSpinner.getSelectedItemPosition() >= 0
                            && reasonForReturnEntryCaches != null
                            && reasonForReturnEntryCaches.size() > 0
                            && reasonForReturnEntryCaches.size() >= reasonForReturnSpinner.getSelectedItemPosition()) {
                        if (srequest.getExtension() == null) {
                            srequest.setExtension(new EntityExtension());
                        }
                        srequest.getExtension().setExtn07Code(reasonForReturnEntryCaches.get(reasonForReturnSpinner.getSelectedItemPosition()).getEntryCode());
                    }

                    // The failure verified flag and the steps text are stored only for an "RMA"
                    // entity whose subcategory is "ServiceWorkOrder" or "Service Work Order", the
                    // same condition setData uses when showing them.
                    if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                            (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                                    serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {

                        if (isFailureVerified != null) {
                            if (srequest.getExtension() == null) {
                                srequest.setExtension(new EntityExtension());
                            }
                            // The value stored here is "Y" or "N" from the toggle, the same field
                            // and values that setData reads back.
                            srequest.getExtension().setExtn01Code(isFailureVerified);
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded
                                (SupportSpecs.getInstance().getActivityInstance(),
                                        "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                            if (et_steps_taken_toverify_the_failure.getText() != null) {
                                if (srequest.getExtension() == null) {
                                    srequest.setExtension(new EntityExtension());
                                }
                                srequest.getExtension().setExtn13Code(et_steps_taken_toverify_the_failure.getText().toString());
                            }
                        }
                    }
                }

                if (AccessControlManager.getInstance().isFeatureIncluded
                        (SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE")
                        && extn_ext06code_CatalogEntryCacheses != null) {
                    // An entity with no extension gets a new one here, and it is attached at the
                    // end of this block even when no Extn06 code is written into it.
                    EntityExtension entityExtension = serviceEntity.getExtension();
                    if (serviceEntity.getExtension() == null) {
                        entityExtension = new EntityExtension();
                    }
                    // Extn06 is copied from its spinner only when the incident type selected at
                    // this position has the entry code "ReturnOrderShipping"; the incident type
                    // list and the Extn06 spinner are indexed by the same selected positions as
                    // their adapters.
                    if (requestCatalogEntryCacheses != null && incidentTypeSpinner.getSelectedItemPosition() > 0 &&
                            requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode()
                                    .equalsIgnoreCase("ReturnOrderShipping")) {
                        entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get
                                (sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    serviceEntity.setExtension(entityExtension);
                }

                // For this client the complaint code is written back only while the entity status
                // is "Draft" or "Additional Info Required", matching either case; in any other
                // status the stored complaint code is left alone.
                if (isTRIMBLE_Client) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null &&
                            (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        if (complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0) {
                            srequest.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                        }
                    }
                } else {
                    if (complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0) {
                        srequest.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                    }
                }

                // Position 0 never produces a reason code. This client reads the code from the
                // cross-reference result list loaded for the spinner; other clients read it from
                // the catalog entries, and both are indexed by the selected position.
                if (reasonForRepairSpinner.getSelectedItemPosition() > 0) {
                    if (isTRIMBLE_Client) {
                        if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0) {
                            srequest.setReasonRepairCode(reasonEntityXRefs.getResultList()
                                    .get(reasonForRepairSpinner.getSelectedItemPosition()).getCode());
                        }
                    } else if (reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0 &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                        srequest.setReasonRepairCode(reasonForRepairCatalogEntryCacheses.
                                get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                }

                // Cause and corrective action codes follow the same rule: position 0 leaves the
                // stored code unchanged, and any other position indexes the matching code array.
                if (causeSpinner.getSelectedItemPosition() > 0 && mCauseCodes != null && mCauseCodes.length > 0) {
                    srequest.setCauseCode(mCauseCodes[causeSpinner.getSelectedItemPosition()]);
                }
                if (correctiveActionSpinner.getSelectedItemPosition() > 0 && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0) {
                    srequest.setCorrectiveActionCode(mCorrectiveActionCodes[correctiveActionSpinner.getSelectedItemPosition()]);
                }
                if (complaintDescEditTxt.getText() != null) {
                    srequest.setComplaintDescription(complaintDescEditTxt.getText().toString());
                }
                if (reasonForRepairDescEditTxt.getText() != null) {
                    srequest.setReasonRepairDescription(reasonForRepairDescEditTxt.getText().toString());
                }
                //Removing the CauseDescription
                if (AccessControlManager.getInstance()
                        .isFeatureIncluded(SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
                    srequest.setCauseDescription("NA");
                } else {
                    if (causeDescEditTxt.getText() != null) {
                        srequest.setCauseDescription(causeDescEditTxt.getText().toString());
                    }
                }
                if (correctiveActionDescEditTxt.getText() != null) {
                    srequest.setCorrectiveActionDescription(correctiveActionDescEditTxt.getText().toString());
                }

                // Slot 0 is the only request this screen edits, so an existing first request is
                // replaced in place and any later requests stay as they were; an empty list gets
                // the request appended as its first element.
                if (serviceEntityRequests.size() > 0) {
                    serviceEntityRequests.set(0, srequest);
                } else {
                    serviceEntityRequests.add(srequest);
                }

                // The list is set back on the entity every time, so a freshly created list or
                // request becomes part of the entity even when it had none before.
                serviceEntity.setServiceRequests(serviceEntityRequests);
            }
        } catch (Exception e) {
            Log.d("CC#" + SupportNewComplaintInfoFragment.class, " Exception in assigning " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Makes the complaint field read-only. The code colour set in the branch above is always
     * replaced by the disabled colour at the end, so only the title colour depends on
     * isTextDisabled.
     */
    private void nonEditableComplaintField() {
        //set text color depending on the disabled state
        if (isTextDisabled) {
            complaintTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        } else {
            complaintTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
            tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
        }

        complaintSpinner.setEnabled(false);
        complaintTypeSpinnerIcon.setVisibility(View.GONE);
        tv_ComplaintCodeValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    /**
     * Loads complaint or symptom catalog values. This client asks for "Symptom" with all-catalog
     * off, and the others ask for "Complaint". Online results are cached under the source prefix
     * plus the type, and offline reads use the same key, so the two must stay in step.
     */
    public void getComplaintCatalogValues(List<EntityXRefCriteria> criteriaList) {
        EntityXRef entityXRef = new EntityXRef();
        if (isTRIMBLE_Client) {
            entityXRef.setType("Symptom");
            entityXRef.setAllCatalog(false);
        } else {
            entityXRef.setType("Complaint");
        }
        entityXRef.setCriteriaList(criteriaList);
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", new Gson().toJson(entityXRef));
        AsyncTaskListener complaintCatalogContentProviderAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            // The items are serialised again so that the first element can be
                            // parsed as an EntityXRef; only index 0 is used and cached.
                            String jsonString = new Gson().toJson(response.getItems());
                            if (jsonString != null) {
                                try {
                                    JSONArray jsonArray = new JSONArray(jsonString);
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject != null) {
                                            EntityXRef entityXRef1;
                                            entityXRef1 = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),
                                                    SupportSpecs.getInstance().supportTypeSrc + entityXRef. getType(), jsonObject.toString());
                                            setComplaintCatalogValues(entityXRef1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        mComplaintCodes = new String[]{
                                ""
                        };
                        mComplaintNames = new String[]{
                                ""
                        };
                        setAdapterForComplaintSpinner();
                        // An existing complaint code is still shown when the lookup fails, unless
                        // the user has already changed the reason for repair selection.
                        if (isTRIMBLE_Client &&
                                !isReasonForRepairSelectionChanged &&
                                serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                serviceEntity.getServiceRequests().size() > 0) {

                            ServiceEntityRequest srequest = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                            if (srequest != null && srequest.getComplaintCode() != null) {
                                displayComplaintCodeValueOrCodefromCatalogEntryCache();
                            }
                        }
                    }
                }
            }
        };

        // This client always posts online without a service URL and never uses the offline cache.
        if (isAAGCO_Client) {
            new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintCatalogContentProviderAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            // This client's request goes to the cross-reference data URL taken from the support
            // service properties.
            if (isTRIMBLE_Client)
                bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
            if (isOnline) {
                new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintCatalogContentProviderAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // Offline mode relies entirely on a value cached by an earlier successful online
                // call with the same type.
                String offlineData = offlineDataHelper.getEntityFromDB(getActivity(),
                        SupportSpecs.getInstance().supportTypeSrc + entityXRef. getType());
                EntityXRef entityXRef1;
                entityXRef1 = new Gson().fromJson(offlineData, EntityXRef.class);
                setComplaintCatalogValues(entityXRef1);
            }
        }
    }

}
