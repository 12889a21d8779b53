package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportXrefHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewComplaintInfoFragment extends Fragment {
    TextView tv_ComplaintCodeValue,tv_reasonForRepairSpinnerValue;
    Spinner correctiveActionSpinner;
    private String[] mCorrectiveActionCodes;
    private String[] mCorrectiveActionNames;
    private boolean isOnline;
    private ServiceEntity serviceEntity;
    /**
     * This asks for the corrective action cross-reference list for the given criteria, either over
     * the network or from the local cache, and fills the corrective action spinner with the
     * result.
     */
    public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> correctiveActionCriteria) {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("CorrectiveAction");
        entityXRef.setCriteriaList(correctiveActionCriteria);
        List<EntityXRefResult> entityXRefResultList = new ArrayList<>();
        entityXRef.setResultList(entityXRefResultList);
        Bundle inputParams = new Bundle();
        String json = new Gson().toJson(entityXRef);
        inputParams.putString("entityXRef", json);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int percent) {
            }

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse responseData) {
                // A response with no meta or status is ignored silently; only an explicit
                // non-success status reaches the failure handler.
                if (responseData != null && responseData.getMeta() != null && responseData.getMeta().getStatus() != null) {
                    if (responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            EntityXRef catalogList = null;
                            if (responseData.getItems() != null) {
                                String itemsResponse = new Gson().toJson(responseData.getItems());
                                if (itemsResponse != null) {
                                    JSONArray json_array = new JSONArray(itemsResponse);
                                    if (json_array.length() > 0) {
                                        // Only the first item of the response is used; any further
                                        // items are dropped.
                                        JSONObject json_object = json_array.getJSONObject(0);
                                        if (json_object != null) {
                                            Gson gson = new Gson();
                                            catalogList = gson.fromJson(json_object.toString(), EntityXRef.class);
                                            // The raw first item is cached under the source prefix
                                            // plus the xref type, the same key the offline branch
                                            // reads, so a later offline call shows the last list
                                            // fetched online.
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(), json_object.toString());
                                            setCorrectiveActionCatalogValues(catalogList);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(responseData.getMeta());
                    }
                }
            }

        };
        // The online path runs on the shared thread pool, and the spinner is filled from the
        // listener when the task completes; the offline path fills it before this method returns.
        if (isOnline) {
            SupportEntityXRefAsyncTaskPost supportEntityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), inputParams, asyncTaskListener);
            supportEntityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            // The offline branch reads the cached JSON synchronously; if nothing was cached the
            // parse yields null and the spinner keeps its earlier values.
            String entityData = offlineDataHelper.getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
            EntityXRef offlinecatalogValues = new Gson().fromJson(entityData, EntityXRef.class);
            setCorrectiveActionCatalogValues(offlinecatalogValues);
        }

    }
    OfflineDataHelper offlineDataHelper;
    private void setCorrectiveActionCatalogValues(EntityXRef entityXRef) {
        try {
            if (entityXRef != null) {
                if (entityXRef != null && entityXRef.getResultList() != null) {
                    // Both arrays are sized one larger than the result list so that index 0 holds
                    // an empty entry; an empty result list still gives one blank row, and a list
                    // of 3 results gives arrays of length 4.
                    mCorrectiveActionCodes = new String[entityXRef.getResultList().size() + 1];
                    mCorrectiveActionNames = new String[entityXRef.getResultList().size() + 1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                    for (int i = 0; i < entityXRef.getResultList().size(); i++) {
                        // Result i goes into slot i + 1, so a spinner position always equals the
                        // matching index in mCorrectiveActionCodes.
                        mCorrectiveActionCodes[i + 1] = entityXRef.getResultList().get(i).getCode();
                        mCorrectiveActionNames[i + 1] = entityXRef.getResultList().get(i).getName();
                    }
                } else {
                    mCorrectiveActionCodes = new String[1];
                    mCorrectiveActionNames = new String[1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                }
            }
            // The adapter is rebuilt even when entityXRef is null; in that case it reuses whatever
            // arrays an earlier call left, or none on the first call.
            setAdapterForCorrectiveActionSpinner();
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = null;
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (serviceEntityRequest != null && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0)
                    for (int i = 1; i < mCorrectiveActionCodes.length; i++) {
                        // The stored code is matched without regard to case, and only the first
                        // match is selected.
                        if (serviceEntityRequest.getCorrectiveActionCode() != null && serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[i])) {
                            correctiveActionSpinner.setSelection(i);
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setAdapterForCorrectiveActionSpinner() {
        try {
            ArrayAdapter<String> resultAdp = new ArrayAdapter<String>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, mCorrectiveActionNames);
            // The spinner is shown with the custom adapter built from the names only; codes are
            // looked up by position in mCorrectiveActionCodes.
            SupportCustomBaseAdapter customBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mCorrectiveActionNames, isNonEditableCatalog, nonEditableColorCode);
            correctiveActionSpinner.setAdapter(customBaseAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
    EditText linkMTPCaseEditTxt;


    private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            String text = linkMTPCaseEditTxt.getText().toString();
            // Commas are replaced by spaces before the text is used as a CONTAINS search, so "A,B"
            // is searched as "A B".
            if (text.contains(",")) {
                text = text.replaceAll(",", " ");
            }
            searchRequestAttribute.setValue(text);
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            SearchRequestAttribute search = new SearchRequestAttribute();
            search.setName("master_EntityCode");
            // An empty value under the IN condition is sent together with the text search term.
            search.setValue("");
            search.setCondition("IN");
            attributes.add(search);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            // The sub-container is set to the current container before the lookup screen opens.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent i = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type_of_search", "lookup_search");
            bundle.putString("dbName", "support.db");
            bundle.putString("search_request", new Gson().toJson(searchRequest));
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            bundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            bundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            bundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);

            i.putExtras(bundle);
            // Request code 1027 must match the check in onActivityResult; the lookup allows more
            // than one selection.
            startActivityForResult(i, 1027);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for request 1027 with RESULT_OK; a cancelled lookup leaves the
        // edit text as it was.
        if (requestCode == 1027
                && resultCode == Activity.RESULT_OK) {
            ArrayList<HomeList> selectedAccessoriesItems;
            ArrayList<String> items = data.getStringArrayListExtra("item_selected");
            Gson gson = new Gson();
            selectedAccessoriesItems = new ArrayList<>();
            // Null entries in the selection are skipped. An empty or missing selection clears the
            // field, because an empty list writes "".
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null) {
                        selectedAccessoriesItems.add(gson.fromJson(items.get(i), HomeList.class));
                    }
                }
            }
            setLinkMTPCaseUpdate(selectedAccessoriesItems);
        }
    }

    private void setLinkMTPCaseUpdate(ArrayList<HomeList> selectedAccessoriesItems) {
        try {
            String masterEntityCodes="";
            if (selectedAccessoriesItems != null) {
                for (int i = 0; i < selectedAccessoriesItems.size(); i++) {
                    Attributes[] attributes = selectedAccessoriesItems.get(i).getAttributes();
                    if (attributes != null) {
                        for (int j = 0; j < attributes.length; j++) {
                            String attributName = attributes[j].getName();
                            String attributValue = attributes[j].getValue();
                            // Attributes other than master_EntityCode are ignored.
                            switch (attributName) {
                                case "master_EntityCode":
                                    // A separator is added after every item except the last by
                                    // position, so "A, B, C". If the last item has no
                                    // master_EntityCode the text ends with a trailing ", ".
                                    if (i == selectedAccessoriesItems.size() - 1) {
                                        masterEntityCodes = masterEntityCodes + attributValue;
                                    } else {
                                        masterEntityCodes = masterEntityCodes + attributValue + ", ";
                                    }
                                    break;

                            }
                        }
                    }
                }
            }
            linkMTPCaseEditTxt.setText(masterEntityCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*request type and Incident Type*/
    Spinner incidentTypeSpinner;
    ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;

    /**
     * This fills the incident type spinner from the SupportRequestCategory catalog, with empty
     * values added, and selects the catalog's default position.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        try {
            requestCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> searchedCatalog = null;
            // The fresh CatalogUtils instance is used when getInstance() is non-null; the else
            // branch calls getInstance() only when it returned null.
            if (CatalogUtils.getInstance() != null) {
                searchedCatalog = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            } else {
                searchedCatalog = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
            }
            if (searchedCatalog != null && searchedCatalog.size() != 0) {
                // Only the entries of the first catalog returned are used.
                requestCatalogEntryCacheses.addAll(searchedCatalog.get(0).getCatalogEntryCaches());
            }
            requestCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestCatalogEntryCacheses);

            if (incidentTypeSpinner != null) {
                // For Closed, Resolved, Resolved-WDF and Pending requests the adapter gets the
                // non-editable flag and color; any other status gets the plain adapter.
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved-WDF")||serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Pending"))) {
                    CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (requestCatalogEntryCacheses),
                            isNonEditableCatalogforIncidentSpinner, nonEditableColorCodeforIncidentSpinner);
                    incidentTypeSpinner.setAdapter(itemsAdapter);
                } else {
                    CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (requestCatalogEntryCacheses));
                    incidentTypeSpinner.setAdapter(itemsAdapter);
                }
            }
            int selection = CatalogUtils.getInstance().getDefaultCatalogPosition(requestCatalogEntryCacheses);
            // This runs even when the spinner null check above failed, so a null spinner throws
            // here and the exception is printed.
            incidentTypeSpinner.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int nonEditableColorCode;
    int nonEditableColorCodeforIncidentSpinner;
    boolean isNonEditableCatalog = false;
    boolean isNonEditableCatalogforIncidentSpinner = false;
    boolean isNonEditable_extn_ext06code_spinner = false;
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
    int nonEditableColorCodeforextn_ext06code_spinner;
    Spinner sprt_new_extn_ext06code_spinner;

    /*Geographic Region*/
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> searchedCatalog = null;
            if (CatalogUtils.getInstance() != null) {
                searchedCatalog = new CatalogUtils().getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            } else {
                searchedCatalog = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            }
            if (searchedCatalog != null && searchedCatalog.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(searchedCatalog.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);

            if (sprt_new_extn_ext06code_spinner != null) {
                CatalogAdapter itemsAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), (extn_ext06code_CatalogEntryCacheses),
                        isNonEditable_extn_ext06code_spinner, nonEditableColorCodeforextn_ext06code_spinner);
                sprt_new_extn_ext06code_spinner.setAdapter(itemsAdapter);
            }
            int selection = CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses);
            // As with the incident type spinner, a null spinner reaches this call and the
            // exception is caught.
            sprt_new_extn_ext06code_spinner.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Complaint Code*/
    Spinner complaintSpinner;
    /**
     * This requires serviceEntity to have at least one service request, because it reads index 0
     * without a check. The catalog name is shown in a text view in place of the spinner.
     */
    private void displayComplaintCodeValueOrCodefromCatalogEntryCache() {

        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        String complaintCode = serviceEntityRequest.getComplaintCode();
        String complaint_name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Symptom",complaintCode);
        tv_ComplaintCodeValue.setText(complaint_name);
        tv_ComplaintCodeValue.setVisibility(View.VISIBLE);
        complaintSpinner.setVisibility(View.GONE);
        // Only Draft and Additional Info Required requests let a tap on the text open the hidden
        // spinner.
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            tv_ComplaintCodeValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    complaintSpinner.performClick();
                }
            });
        }
    }

    /*Reason For Repair*/
    TextView causeValidation,complaintValidation,compliantdescValidation,reasonforrepairValidation;
    TextView complaint_priorityValidation, tv_comp_requestTypeValidation;
    Spinner reasonForRepairSpinner;
    /**
     * The reason name is shown from the Reason catalog, and the complaint list is then requested
     * for the Symptom criteria. This needs a first service request, just as the complaint code
     * display does.
     */
    private void displayReasonForRepairValueOrCodefromCatalogEntryCache() {

        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        String reasonForRepair = serviceEntityRequest.getReasonRepairCode();
        String reason_name = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Reason",reasonForRepair );
        tv_reasonForRepairSpinnerValue.setText(reason_name);
        tv_reasonForRepairSpinnerValue.setVisibility(View.VISIBLE);
        reasonForRepairSpinner.setVisibility(View.GONE);
        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
            tv_reasonForRepairSpinnerValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner is opened before it is made visible, and the text view is hidden
                    // so that the spinner takes its place.
                    reasonForRepairSpinner.performClick();
                    tv_reasonForRepairSpinnerValue.setVisibility(View.GONE);
                    reasonForRepairSpinner.setVisibility(View.VISIBLE);
                }
            });
        }


    }
    /**
     * This hides all six validation messages; every one of these views must be bound first, or
     * this method throws.
     */
    private void refreshValidationMessages() {
        complaintValidation.setVisibility(View.GONE);
        compliantdescValidation.setVisibility(View.GONE);
        reasonforrepairValidation.setVisibility(View.GONE);
        causeValidation.setVisibility(View.GONE);
        complaint_priorityValidation.setVisibility(View.GONE);
        tv_comp_requestTypeValidation.setVisibility(View.GONE);
    }
}
