package com.selvimex.support.common;
import android.os.Bundle;
import android.util.Log;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportViewAdditionalInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportViewProductCommentsDetailsFragment;
import com.selvimex.support.fragment.SupportViewProductInfoDetailsFragment;
import com.selvimex.support.fragment.SupportViewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestComplainttInfoFragment;
import com.selvimex.support.fragment.SupportViewRequestInfoFragment;
import com.selvimex.support.fragment.SupportViewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportViewResolutionInfoFragment;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It handles the all action performed over the support product layout
 */

public class SupportActionHandler {
    public boolean isSaveOrSubmitAction;
    public static EntityComment tempSupportRequestComment;


    private String servicecEntityCode;
    String sorce_default;

    /**
     * Group and child positions follow the order of the expandable list. Groups 3 and 4, and any
     * child index not listed, do nothing. The product, additional info, comments, request and
     * complaint screens receive the "supViewBundle" extra; the others are opened without
     * arguments.
     */
    public void goToViewChildFragment(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                switch (childPosition) {
                    case 0:
                        SupportViewProductInfoDetailsFragment supportViewProductInfoDetailsFragment = new SupportViewProductInfoDetailsFragment();

                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                supportViewProductInfoDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 1:
                        SupportViewAdditionalInfoDetailsFragment supportViewAdditionalInfoDetailsFragment = new SupportViewAdditionalInfoDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewAdditionalInfoDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 2:
                        SupportViewProductCommentsDetailsFragment supportViewProductCommentsDetailsFragment = new SupportViewProductCommentsDetailsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewProductCommentsDetailsFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                }
                break;
            case 1:
                switch (childPosition) {
                    case 0:
                        SupportViewRequestInfoFragment supportViewRequestInfoFragment = new SupportViewRequestInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestInfoFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 1:
                        SupportViewRequestComplainttInfoFragment supportViewRequestComplainttInfoFragment = new SupportViewRequestComplainttInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestComplainttInfoFragment, SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle"));
                        break;
                    case 2:
                        SupportViewRequestCasualPartInfoFragment supportViewRequestCasualPartInfoFragment = new SupportViewRequestCasualPartInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestCasualPartInfoFragment);
                        break;
                    case 3:
                        SupportViewRequestAttachmentsFragment supportViewRequestAttachmentsFragment = new SupportViewRequestAttachmentsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewRequestAttachmentsFragment);
                        break;
                }
                break;
            case 2:
                SupportViewCustomerInfoFragment supportViewCustomerInfoFragment = new SupportViewCustomerInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewCustomerInfoFragment);

                break;
            case 5:
                switch (childPosition) {
                    case 0:
                        SupportViewResolutionInfoFragment supportViewResolutionInfoFragment = new SupportViewResolutionInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewResolutionInfoFragment);

                        break;
                    case 1:
                        SupportViewResolutionAttachmentsFragment supportViewResolutionAttachmentsFragment = new SupportViewResolutionAttachmentsFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), supportViewResolutionAttachmentsFragment);

                        break;
                }
                break;
        }

    }

    /**
     * Each message's short description goes on its own line, and a dialog appears only if there is
     * at least one message. A null meta or an empty list shows nothing.
     */
    public void handleFailureData(ResponseMeta responeMeta) {
        try {
            if (responeMeta != null) {
                if (responeMeta.getAppMessages() != null) {
                    if (responeMeta.getAppMessages().size() > 0) {
                        String errorMessage = "";
                        for (int meta = 0; meta < responeMeta.getAppMessages().size(); meta++) {
                            // A null shortDesc is added as the text "null".
                            errorMessage += responeMeta.getAppMessages().get(meta).getShortDesc() + "\n";
                        }

                        CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), errorMessage, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));

                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first element of the array is used; any further items are ignored. Bad JSON is
     * logged and leaves the current entity as it was.
     */
    public void setServiceEntityObj(String itemsAsJson) {
        if (itemsAsJson != null) {
            try {
                JSONArray itemsArray = new JSONArray(itemsAsJson);

                if (itemsArray.length() > 0) {
                    JSONObject itemJsonObject = itemsArray.getJSONObject(0);

                    if (itemJsonObject != null) {
                        ServiceEntity serviceEntity = new Gson().fromJson(itemJsonObject.toString(), ServiceEntity.class);
                        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This works like setServiceEntityObj but returns the result instead of storing it. It returns
     * null for null input, an empty array or unparsable JSON.
     */
    public ServiceEntity getServiceEntityObj(String itemsAsJson) {
        ServiceEntity serviceEntity = null;
        if (itemsAsJson != null) {
            try {
                JSONArray itemsArray = new JSONArray(itemsAsJson);

                if (itemsArray.length() > 0) {
                    JSONObject itemJsonObject = itemsArray.getJSONObject(0);

                    if (itemJsonObject != null) {
                        serviceEntity = new Gson().fromJson(itemJsonObject.toString(), ServiceEntity.class);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return serviceEntity;
    }

    /**
     * Save sends the entity online, or stores it in Couchbase when there is no connection and
     * offline mode is allowed. A null entity does nothing, and any exception is only logged.
     */
    public void saveData(final ServiceEntity finalServiceEntity) {

        try {
            AsyncTaskListener deleteMemberNotesAsyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int currentStep) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {
                        // Server messages are stored and shown before the status is checked, so
                        // validation messages appear for both success and failure responses.
                        setServerSideAppMessagesList(result.getMeta().getAppMessages());
                        // With this feature on, the brand, model and category messages are dropped
                        // before display because their layouts are removed.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")) {
                            removeBrandModelCategoryAppMessages();
                        }
                        displayServerSideValidations();

                        if (result.getMeta().getStatus().equalsIgnoreCase(
                                "SUCCESS")) {

                            // A successful save means the pending comment was stored, so the
                            // temporary copy is discarded to avoid sending it again.
                            tempSupportRequestComment = null;


                            // This is set only on a successful save; the handler never resets it.
                            isSaveOrSubmitAction = true;

                            if (result.getItems() != null) {
                                // The items are serialised again so setServiceEntityObj can read
                                // the first element as a JSON array. An empty list leaves the
                                // current entity unchanged.
                                String itemsAsJson = new Gson().toJson(result.getItems());
                                setServiceEntityObj(itemsAsJson);

                                String supportType = getSupportType(finalServiceEntity);


                                // Only forms first created offline reach this branch:
                                // getTempOfflineNewFormID holds the local ID set before the
                                // request, and the stored record is replaced with the server
                                // result under that same ID.
                                if (getTempOfflineNewFormID() != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), supportType)) {

                                    MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportSpecs.getInstance().getActivityInstance(), supportType, getTempOfflineNewFormID(), result);
                                }

                                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                                    prepareChildItemsData(prepareGroupItemsData(null), null);

                                    if (SupportProductDetails.getInstance().getServiceEntity() != null) {
                                        // servicecEntityCode is null only when the saved entity
                                        // had no code, that is, a new request or an offline form
                                        // whose code was cleared. Navigation to the summary screen
                                        // therefore happens once, on the first successful save of
                                        // a new record.
                                        if (servicecEntityCode == null) {
                                            if (SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                                                servicecEntityCode = SupportProductDetails.getInstance().getServiceEntity().getEntityCode();
                                                getInstance().goToFragment("summery", false);
                                            }
                                        }
                                    }
                                }
                                Log.d("CC##" + String.valueOf(SupportActionHandler.class), "response:" + itemsAsJson);


                                // Only messages of type "Application" are collected for the
                                // dialog. If none match, the default saved message is shown
                                // instead.
                                if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {

                                    String appMessege = "";
                                    for (AppMessage appMessage : result.getMeta().getAppMessages()) {
                                        if (appMessage != null && appMessage.getMsgType() != null) {
                                            if (appMessage.getMsgType().equalsIgnoreCase("Application")) {
                                                appMessege = appMessege + appMessage.getShortDesc()
                                                        + "\n";
                                            }
                                        }
                                    }
                                    if (appMessege != null && !appMessege.isEmpty()) {
                                        CommonUtilities.getInstance().showDialog(
                                                SupportSpecs.getInstance().getActivityInstance(),
                                                LocalizationHelper
                                                        .getInstance()
                                                        .getMessageDisplayValue(
                                                                SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),

                                                SupportSpecs
                                                        .getInstance()
                                                        .getActivityInstance().getResources()
                                                        .getString(
                                                                R.string.SUPPORT_INFO),
                                                appMessege,
                                                SupportSpecs
                                                        .getInstance()
                                                        .getActivityInstance().getResources()
                                                        .getString(
                                                                R.string.SUPPORT_OK));
                                    } else {

                                        showSavedSuccessfullyMsg();
                                    }

                                } else {

                                    showSavedSuccessfullyMsg();
                                }

                                // The recents entry uses a fixed name with a save action under
                                // this feature, and otherwise the configured
                                // support_wq_entity_name with an edit action. Both read the entity
                                // just set from the response.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                                            SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                            "WQProductSupport",
                                            OfflineDataConstants.ACTION_ENUM.ACTION_SAVE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                } else {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                                            SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                            OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(), SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                                }

                                // The activity entity is refreshed before the fragment is redrawn,
                                // so the fragment reads the updated data.
                                refreshActivityEntity();
                                refreshCurrentFragment();

                            }
                        } else {
                            //------------------------------------------------------------------ if comment not save pls, make it null---
                            handleFailureData(result.getMeta());

                            // SupportProductDetails must already hold a service entity here; if it
                            // is null this line throws inside the callback.
                            if (SupportProductDetails.getInstance().getServiceEntity().getComments() != null
                                    && SupportProductDetails.getInstance().getServiceEntity().getComments().size() > 0) {


                                // After a failed save, the newest comment is dropped only if it
                                // has no ID, meaning it was added locally and never stored.
                                // Comments that already have an ID stay in place.
                                if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1) != null) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getComments().get(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1).getId() == null) {

                                        // Removing the unsaved comment stops it being sent twice
                                        // on the next save, since addComment adds the pending
                                        // comment again. The input field and
                                        // tempSupportRequestComment are cleared together to keep
                                        // them in step.
                                        SupportProductDetails.getInstance().getServiceEntity().getComments().remove(SupportProductDetails.getInstance().getServiceEntity().getComments().size() - 1);
                                        if (getResetEditText() != null) {
                                            getResetEditText().setText("");
                                        }
                                        tempSupportRequestComment = null;
                                    }
                                }
                            }
                            //------------------------------------------------------------------ if comment not save pls, make it null ---

                            if (result.getItems() != null) {
                                String itemsAsJson = new Gson().toJson(result.getItems());
                                setServiceEntityObj(itemsAsJson);
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());

                            }
                        }
                    }
                }
            };

            if (finalServiceEntity != null) {
                String serviceURL = null;

                // The pending comment is merged first, so both the offline copy and the request
                // carry it.
                ServiceEntity serviceEntity = addComment(finalServiceEntity);

                // Under this feature the source is reset to sorce_default, and "Resolved-WDF" is
                // sent as plain "Resolved". equalsIgnoreCase is called on the status, so a null
                // status throws here.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    serviceEntity.setSource(sorce_default);
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        serviceEntity.setEntityStatus("Resolved");
                    }
                }
                // The entity code is recorded before the request is sent. The success callback
                // compares this value with null to decide whether to move to the summary screen.
                if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                }

                // Trimble records also take the code. A "Pending" request uses the customer
                // attachment and comments URL; otherwise serviceURL stays null and the task falls
                // back to its own default.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntity.getEntityCode();
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase(
                            "Pending")) {
                        serviceURL = SupportSpecs.getInstance().support_service_properties
                                .getProperty("SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }
                }

                // need to check whether form is created as offline, if yes
                // then we need to clear the SB ID from form.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    Document documentForUpdate = getDocumentIfExist(serviceEntity.getEntityCode());

                    if (documentForUpdate != null) {
                        // The flag is cast straight to Boolean, so a document that exists but has
                        // no "isNewForm" property throws on unboxing; the outer catch in saveData
                        // then swallows it and no request is sent.
                        if ((Boolean) documentForUpdate.getProperty("isNewForm")) {
                            // as form is created as offline, need to clear the SB ID from form before share to SB after that need to update the id to offline device
                            if (CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().supportTypeSrc)) {
                                setTempOfflineNewFormID(serviceEntity.getEntityCode());
                                //clearing the SB ID form form
                                serviceEntity.setEntityCode(null);
                            }
                        }

                    }
                }


                String serviceEntityObjInJson = new Gson()
                        .toJson(serviceEntity);
                Log.d("CC##" + String.valueOf(SupportActionHandler.class), "request:" + serviceEntityObjInJson);

                Bundle actionParms = new Bundle();
                actionParms.putString("serviceEntityObj", serviceEntityObjInJson);
                actionParms.putString("service_url",
                        serviceURL);


                // Connectivity is checked a second time, so the send and offline paths follow
                // whatever state holds at this moment.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost supportRequestSaveAsyncTaskPost = new SupportRequestSaveAsyncTaskPost(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(), actionParms,
                            deleteMemberNotesAsyncListener);
                    supportRequestSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                } else {
                    //--------------------------------------------------------------------------- when there is no internet, save offline if supported-------------

                    String supportType = getSupportType(serviceEntity);

                    // Saving offline needs both the USE_COUCHDB feature and offline support for
                    // this support type. Otherwise the user sees a network message and nothing is
                    // stored.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "USE_COUCHDB") && CouchbaseHandler.getInstance().isOfflineEnableForSB(SupportSpecs.getInstance().getActivityInstance(), supportType)) {
                        // When offline the record is stored under its current entity code, which
                        // the clearing step above has not changed.
                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(SupportSpecs.getInstance().activityInstance, supportType, serviceEntity.getEntityCode(), serviceEntity);

                        SupportNewActivity.getInstance().checkCompleteNDisplay();
                        showSavedSuccessfullyMsg();

                    } else {
                        CommonUtilities
                                .getInstance()
                                .showDialog(
                                        SupportSpecs
                                                .getInstance().activityInstance,
                                        null,
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                                        SupportSpecs
                                                .getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any non-null category other than "ProductSupport" maps to SB_PARTS_SUPPORT. A null entity or
     * null category gives null.
     */
    public String getSupportType(ServiceEntity finalServiceEntity) {

        String supportType = null;

        if (finalServiceEntity != null) {
            if (finalServiceEntity.getEntityCategory() != null) {
                if (finalServiceEntity.getEntityCategory().equalsIgnoreCase(
                        "ProductSupport")) {
                    supportType = "SB_SUPPORT";

                } else {
                    supportType = "SB_PARTS_SUPPORT";

                }
            }
        }
        return supportType;
    }

    public void saveToCouchDb(ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<Document> documents = getSupportOfflineDocuments();

            saveOrUpdateRecord(documents, serviceEntity);
        }
    }

    /**
     * Returns null when supportTypeSrc is null or empty.
     */
    public List<Document> getSupportOfflineDocuments() {

        String masterType = SupportSpecs.getInstance().supportTypeSrc;

        List<Document> documents = null;

        if (masterType != null && !masterType.isEmpty()) {
            CouchbaseHandler couchbaseHandler = CouchbaseHandler.getInstance();
            documents = couchbaseHandler.getSBDocuments(SupportSpecs.getInstance().supportTypeSrc);

        }


        return documents;
    }


    /**
     * With no document list, or no matching document, a new offline record is created; a matching
     * document is updated. The completion display refreshes in every case.
     */
    private void saveOrUpdateRecord(List<Document> offlineDocuments, ServiceEntity serviceEntity) {
        if (offlineDocuments != null) {

            Document documentForUpdate = getDocumentIfExist(offlineDocuments, serviceEntity);

            if (documentForUpdate != null) {

                UpdateRecord(documentForUpdate, serviceEntity);

                SupportNewActivity.getInstance().checkCompleteNDisplay();
            } else {
                // As the document is not exist we need to add doc to local db also we need to set the flag for create new record ..
                createNewOfflineRecord(serviceEntity);
                SupportNewActivity.getInstance().checkCompleteNDisplay();
            }
        } else {
            createNewOfflineRecord(serviceEntity);
            SupportNewActivity.getInstance().checkCompleteNDisplay();
        }
    }

}
