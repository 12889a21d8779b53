package com.selvimex.support.fragment;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that fills the complaint, cause and reason-for-repair spinners, either from
 * cross-reference lookups or from the local catalog tables. Each spinner list has a blank entry at
 * index 0, so any preselection from the existing service request always starts matching at index
 * 1.
 */
public class SupportNewComplaintInfoFragment extends Fragment  {

    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
   public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
   EditText complaintDescEditTxt;
    Spinner causeSpinner,complaintSpinner ;
    Spinner reasonForRepairSpinner;
    private String selected_complaint,selected_complaint_code = "",selected_reason;
    private String[] mComplaintCodes,mComplaintNames;
    private String[] mCauseCodes,mCauseNames;
    private  String selected_cause;
    private boolean isAAGCO_Client=false;
    private boolean isTRIMBLE_Client=false;
    int nonEditableColorCode;

     EntityXRef reasonEntityXRefs;
    private boolean isOnline;
    OfflineDataHelper offlineDataHelper;




    boolean isNonEditableCatalog = false, isNonEditableCatalogForReasonForRepair = false;
    boolean isNonEditableComplaintSpinner =  false;
    boolean isReasonForRepairSelectionChanged = false;

    private ServiceEntity serviceEntity;

    /**
     * Rebuilds the complaint code and name arrays from a cross-reference result, then selects the
     * entry matching the first service request's complaint code. If result is null the previous
     * arrays are kept and the adapter is rebuilt from them.
     */
    private void setComplaintCatalogValues(EntityXRef result) {

       try {
           boolean iscomplaintSetFromSmartPanel = false;
           if (result != null) {
               if (result != null && result.getResultList() != null) {
                   // The arrays are one longer than the result list, so slot 0 holds the blank
                   // choice. A result with 3 entries gives arrays of length 4, with the results in
                   // slots 1 to 3.
                   mComplaintCodes = new String[result.getResultList().size() + 1];
                   mComplaintNames = new String[result.getResultList().size() + 1];
                   mComplaintCodes[0] = "";
                   mComplaintNames[0] = "";
                   for (int i = 0; i < result.getResultList().size(); i++) {
                       mComplaintCodes[i + 1] = ((EntityXRefResult) result.getResultList().get(i)).getCode();
                       mComplaintNames[i + 1] = ((EntityXRefResult) result.getResultList().get(i)).getName();

                   }
               } else {
                   // A result without a list still yields a single blank entry rather than a null
                   // array, so the adapter has something to show.
                   mComplaintCodes = new String[]{""};
                   mComplaintNames = new String[]{""};
               }
           }
           // The adapter must be set before setSelection below; selecting an index on the old
           // adapter would refer to a different list.
           setAdapterForComplaintSpinner();

           if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

               ServiceEntityRequest serviceentityRep1 = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);

               if (serviceentityRep1 != null) {
                   if (mComplaintCodes != null && mComplaintCodes.length > 0) {
                       // Index 0 is skipped because it is the blank choice. This also keeps an
                       // empty stored code from matching the empty string in slot 0.
                       for (int i = 1; i < mComplaintCodes.length; i++) {
                           // With the smart panel wizard feature on, the matched name is stored as
                           // well as the code. Without it only the code is stored and the match is
                           // flagged, which decides whether the Trimble fallback below runs.
                           if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
                               if (serviceentityRep1.getComplaintCode() != null && serviceentityRep1.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                                   selected_complaint_code = mComplaintCodes[i];
                                   selected_complaint = mComplaintNames[i];
                                   complaintSpinner.setSelection(i);
                                   break;

                               }
                           } else if (serviceentityRep1.getComplaintCode() != null && serviceentityRep1.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                               selected_complaint_code = mComplaintCodes[i];
                               complaintSpinner.setSelection(i);
                               iscomplaintSetFromSmartPanel = true;
                               break;

                           }
                       }
                   }



                  // For Trimble, when the stored complaint code was not found in the list and the
                  // reason for repair has not been changed by the user, the code is shown through
                  // the catalog entry cache instead. With the wizard feature on, the flag is never
                  // set, so this fallback can also run after a wizard match.
                  if(isTRIMBLE_Client) {
                      if (!iscomplaintSetFromSmartPanel && !isReasonForRepairSelectionChanged && serviceentityRep1.getComplaintCode() != null) {
                          displayComplaintCodeValueOrCodefromCatalogEntryCache();

                      }

                  }

               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    private void setAdapterForComplaintSpinner() {

    try {
        ArrayAdapter adapter = new ArrayAdapter(SupportSpecs.getInstance().getActivityInstance(),
                R.layout.custom_spinner_layout, mComplaintNames);
        SupportCustomBaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mComplaintNames, isNonEditableComplaintSpinner, nonEditableColorCode);
        complaintSpinner.setAdapter(baseAdapter);
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Loads reason-for-repair choices from the local catalog table. AGCO clients read the SUB_AREA
     * catalog and others read ReasonForRepair. Only the first catalog's entries are used.
     */
    private void setReasonForRepairSpinnerValues(){
      try {


          reasonForRepairCatalogEntryCacheses = new ArrayList<>();

          List<CatalogItem> reasonForRepair = null;

          if (isAAGCO_Client) {
              reasonForRepair = CatalogUtils.getInstance().getCatalogsFromDB("SUB_AREA", SupportSpecs.getInstance().getActivityInstance());
          } else {
              reasonForRepair = CatalogUtils.getInstance().getCatalogsFromDB("ReasonForRepair", SupportSpecs.getInstance().getActivityInstance());
          }

          if (reasonForRepair != null && reasonForRepair.size() != 0) {
              reasonForRepairCatalogEntryCacheses.addAll(reasonForRepair.get(0).getCatalogEntryCaches());
          }
          // addEmptyValues is applied whether or not any catalog was found, so the selection loops
          // below still begin at index 1.
          reasonForRepairCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reasonForRepairCatalogEntryCacheses);

          CatalogAdapter subbaseAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                  reasonForRepairCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
          reasonForRepairSpinner.setAdapter(subbaseAdapter);
          // With the wizard feature on, only a match against the stored reason code is selected,
          // and its name is kept in selected_reason. Otherwise the catalog default is selected
          // first and then replaced by a stored-code match if one exists.
          if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {

                      for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
                          if (serviceEntityReq.getReasonRepairCode() != null && serviceEntityReq.getReasonRepairCode().equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                              reasonForRepairSpinner.setSelection(i);
                              selected_reason = reasonForRepairCatalogEntryCacheses.get(i).getEntryName();
                              break;
                          }

                      }
                  }
              }
          } else {
              reasonForRepairSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reasonForRepairCatalogEntryCacheses));
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {

                      for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
                          if (serviceEntityReq.getReasonRepairCode() != null && reasonForRepairCatalogEntryCacheses.get(i) !=null && reasonForRepairCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntityReq.getReasonRepairCode().equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                              reasonForRepairSpinner.setSelection(i);
                              break;
                          }

                      }
                  }
              }

          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Requests Cause cross-references, online through an async post or offline from the cached
     * copy stored under supportTypeSrc plus the type. For AGCO, the current complaint code is
     * appended as a criterion, so the passed list is modified in place and grows on every call
     * with the same list.
     */
    public void getCauseCatalogValues(List<EntityXRefCriteria> entityXRefCriteriaList ) {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Cause");


        if (isAAGCO_Client) {
            EntityXRefCriteria compCriteria  = new EntityXRefCriteria();
            compCriteria.setType("Complaint");
            // Concatenating with "" turns a null selected_complaint_code into the text "null"
            // rather than throwing an exception.
            compCriteria.setValue((""+ selected_complaint_code).trim());
            entityXRefCriteriaList.add(compCriteria);
            entityXRef.setCriteriaList(entityXRefCriteriaList);
        } else {
            entityXRef.setCriteriaList(entityXRefCriteriaList);
           }
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        String entityXRefValueString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXRefValueString);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Only the first item of a successful response is used. It is also written to the
                // offline store, so a later offline call reads the most recent online answer.
                if (mizeResponse != null && mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceString = gson.toJson(mizeResponse.getItems());
                            if(serviceString!=null) {
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(serviceString);
                                    if(array.length()>0) {
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        if(jsonObject!=null) {
                                            EntityXRef obj = gson.fromJson(jsonObject.toString(), EntityXRef.class);
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(),jsonObject.toString());
                                            setCauseCatalogValues(obj);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }

                    } else {
                        // Non-success statuses go to the shared failure handler. A missing meta or
                        // status is ignored without any message.
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }

        };

        if(isOnline) {
            SupportEntityXRefAsyncTaskPost asyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }else{

            // Offline, the cached JSON is parsed directly. When nothing is cached, the parse gives
            // null and setCauseCatalogValues keeps its previous arrays.
            String entityXRefValue = offlineDataHelper.getEntityFromDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
            EntityXRef manessEntityXRef = new Gson().fromJson(entityXRefValue, EntityXRef.class);
            setCauseCatalogValues(manessEntityXRef);

        }
    }

   /**
    * Same flow as getCauseCatalogValues, but for type Reason with isAllCatalog set to false and no
    * extra criterion. Failure statuses are not passed to the failure handler here.
    */
   public void getReasonForRepairCatalogValues(List<EntityXRefCriteria> reasonCriteriaList) {

        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Reason");
        boolean isAllCatalog = false;
        entityXRef.setAllCatalog(isAllCatalog);
        entityXRef.setCriteriaList(reasonCriteriaList);
        entityXRef.setResultList(new ArrayList<EntityXRefResult>());

        Bundle bundle = new Bundle();
        String entityXRefValueString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXRefValueString);

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceString = gson.toJson(mizeResponse.getItems());
                            if(serviceString!=null) {
                                JSONArray array = null;
                                    try {
                                        array = new JSONArray(serviceString);
                                        if(array.length()>0) {
                                            JSONObject jsonObject = array.getJSONObject(0);
                                            if(jsonObject!=null) {
                                                EntityXRef obj = gson.fromJson(jsonObject.toString(), EntityXRef.class);
                                                offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType(),jsonObject.toString());
                                                setReasonForRepairXrefCatalogs(obj);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                            }

                        }

                    }
                }
            }
        };
        // Trimble requests go to the service URL read from the SUPPORT_ENTITY_XREF_DATA_XREF
        // property instead of the task's default URL.
        if(isTRIMBLE_Client){
            String supportUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF");
            bundle.putString("service_url",supportUrl);
        }


if(isOnline) {
    SupportEntityXRefAsyncTaskPost asyncTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
    asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

}else{
    String entityXRefValue = offlineDataHelper.getEntityFromDB(getActivity(),SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
    EntityXRef manessEntityXRef = new Gson().fromJson(entityXRefValue, EntityXRef.class);
    setReasonForRepairXrefCatalogs(manessEntityXRef);

}

    }

    /**
     * Replaces the catalog-based reason adapter with cross-reference results. A blank entry is
     * added at the front so that indexes line up with the other spinners.
     */
    private void setReasonForRepairXrefCatalogs(EntityXRef result) {
        try {
            boolean isReasonForRepairSetFromSmartPanel = false;
            EntityXRef manessEntityXRef = new EntityXRef();

            EntityXRefResult emptyResult = new EntityXRefResult();
            emptyResult.setCode("");
            emptyResult.setName("");

            ArrayList<EntityXRefResult> resultList = new ArrayList<>();
            resultList.add(emptyResult);
            // This stays null when result or its list is null, so the adapter is given a null name
            // array while reasonEntityXRefs still holds the single blank entry.
            String[] manessReasonForrepair = null;
            if (result != null && result.getResultList() != null) {
                resultList.addAll(result.getResultList());
                manessReasonForrepair = new String[resultList.size()];
                for (int i = 0; i < resultList.size(); i++) {
                    manessReasonForrepair[i] = resultList.get(i).getName();
                }
            }
            reasonEntityXRefs = new EntityXRef();
            manessEntityXRef.setResultList(resultList);
            // reasonEntityXRefs keeps the list with the blank entry, so spinner position i matches
            // result list index i in later lookups.
            this.reasonEntityXRefs = manessEntityXRef;


            SupportCustomBaseAdapter adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), manessReasonForrepair, isNonEditableCatalogForReasonForRepair, nonEditableColorCode);
            reasonForRepairSpinner.setAdapter(adapter);

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceentityRep1 = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                if (serviceentityRep1 != null) {


                            if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList().size() > 0) {
                                for (int i = 1; i < reasonEntityXRefs.getResultList().size(); i++) {
                                    if (serviceentityRep1.getReasonRepairCode() != null && serviceentityRep1.getReasonRepairCode().equalsIgnoreCase(((EntityXRefResult) reasonEntityXRefs.getResultList().get(i)).getCode())) {
                                        reasonForRepairSpinner.setSelection(i);
                                        isReasonForRepairSetFromSmartPanel = true;
                                        break;
                                    }

                                }
                        }


                    // As with complaints, Trimble shows an unmatched stored reason code through
                    // the catalog entry cache.
                    if(isTRIMBLE_Client) {
                        if (!isReasonForRepairSetFromSmartPanel && serviceentityRep1.getReasonRepairCode() != null) {
                            displayReasonForRepairValueOrCodefromCatalogEntryCache();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds the cause arrays in the same way as the complaint arrays, with a blank at slot 0,
     * then preselects the stored cause code.
     */
    private void setCauseCatalogValues(EntityXRef result) {

      try {
          if (result != null) {
              if (result != null && result.getResultList() != null) {
                  mCauseCodes = new String[result.getResultList().size() + 1];

                  mCauseNames = new String[result.getResultList().size() + 1];

                  mCauseCodes[0] = "";

                  mCauseNames[0] = "";
                  for (int i = 0; i < result.getResultList().size(); i++) {
                      mCauseCodes[i + 1] = ((EntityXRefResult) result.getResultList().get(i)).getCode();

                      mCauseNames[i + 1] = ((EntityXRefResult) result.getResultList().get(i)).getName();

                  }
              } else {
                  mCauseCodes = new String[]{""};
                  mCauseNames = new String[]{""};
              }
          }


          ArrayAdapter adapter = new ArrayAdapter(SupportSpecs.getInstance().getActivityInstance(),
                  R.layout.custom_spinner_layout, mCauseNames);
          SupportCustomBaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(), mCauseNames, isNonEditableCatalog, nonEditableColorCode);
          causeSpinner.setAdapter(baseAdapter);



          if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {

              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                  // The loop is bounded by the name array but indexes the code array as well; both
                  // are always built with the same length.
                  if (serviceEntityReq != null && mCauseNames != null && mCauseNames.length > 0) {

                      for (int i = 1; i < mCauseNames.length; i++) {
                          if (serviceEntityReq.getCauseCode() != null && serviceEntityReq.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
                              causeSpinner.setSelection(i);
                              selected_cause = mCauseNames[i];
                              break;

                          }
                      }
                  }
              }
          } else {
              if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                  ServiceEntityRequest serviceEntityReq = (ServiceEntityRequest) serviceEntity.getServiceRequests().get(0);
                  if (serviceEntityReq != null && mCauseCodes != null && mCauseCodes.length > 0) {

                      for (int i = 1; i < mCauseCodes.length; i++) {
                          if (serviceEntityReq.getCauseCode() != null && serviceEntityReq.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
                              causeSpinner.setSelection(i);
                              break;

                          }
                      }
                  }
              }
          }

          // After the causes load, the support count is refreshed from the trimmed description
          // text. Appending to "" turns the editable text into a String.
          String notesText = "";
          if (complaintDescEditTxt.getText() != null) {
              notesText = notesText + complaintDescEditTxt.getText();
          }
          updateSupportCount(notesText.trim());
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    /**
     * Falls back to default brand properties when none are registered, so callers never see null.
     */
    private void initBrandPropertiesObject(){
        mzSupportBrandProps = (MZSupportBrandProperties)SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
            if(mzSupportBrandProps==null){
                mzSupportBrandProps = new MZSupportBrandProperties();
            }
    }


}
