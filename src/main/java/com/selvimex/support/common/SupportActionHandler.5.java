package com.selvimex.support.common;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Drives saving and submitting a support request and applies the server's reply to the shared
 * SupportProductDetails entity, the validation map and the current fragment. The class holds
 * per-instance state (the validation map, the tracked entity code, the save flag) next to a static
 * pending comment, so the submit path mixes instance fields with shared state.
 */
public class SupportActionHandler {
    private HashMap<String, Boolean> clientsidevalidateMap;
    String sorce_default;
    private String servicecEntityCode;
    /**
     * Holds a comment typed but not yet accepted by the server. It is cleared after a successful
     * submit, and on failure only when the trailing unsaved comment is actually removed from the
     * entity.
     */
    public static EntityComment tempSupportRequestComment;
    /**
     * Set to true after a successful save or submit response. Nothing in this class ever sets it
     * back to false.
     */
    public boolean isSaveOrSubmitAction;


    /**
     * Returns null until initClientSideValidMap has been called, so callers must initialise first
     * or check for null.
     */
    public HashMap<String, Boolean> getClientSideValidationMessages() {
        return clientsidevalidateMap;

    }

    /**
     * Replaces any earlier map, which throws away all validation flags collected so far.
     */
    public void initClientSideValidMap() {
        clientsidevalidateMap = new HashMap<String, Boolean>();

    }

    /**
     * Convenience overload that passes null as the third argument.
     */
    public void openInRequiredMode(Long productId, String state) {
        openInRequiredMode(productId, state, null);
    }

    /**
     * Sends the entity to the server. When there is no connection, it shows a network message
     * instead. Any exception is printed and swallowed, so callers get no failure signal. A null
     * entity builds the listener but sends nothing.
     */
    public void submitData(ServiceEntity serviceEntityObject) {
        try {
            String serviceUrl = null;
            String previousStatus = null;

            if (serviceEntityObject != null) {
                // Captures the status before it may be rewritten to "Pending" below, so a failed
                // submit can restore it through changeStatusInFailureCase.
                previousStatus = serviceEntityObject.getEntityStatus();
                // addComment may return a different object, so the reassigned reference is the one
                // that gets serialised and sent.
                serviceEntityObject = addComment(serviceEntityObject);
            }
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables.
            final String finalPreviousState = previousStatus;
            AsyncTaskListener asyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {

                    try {
                        // If the response, its meta or its status is null, all processing is
                        // skipped except the call-function step in the finally block.
                        if (response != null && response.getMeta() != null
                                && response.getMeta().getStatus() != null) {

                            // Server messages are stored before the optional filtering and before
                            // display, so removeBrandModelCategoryAppMessages works on the freshly
                            // set list.
                            setServerSideAppMessagesList(
                                    response.getMeta().getAppMessages());
                            if(AccessControlManager.getInstance().isFeatureIncluded(
                                    SupportSpecs.getInstance().activityInstance, "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS")){

                                removeBrandModelCategoryAppMessages();
                            }

                            displayServerSideValidations();
                            // Any status other than "SUCCESS", compared case-insensitively,
                            // including an unknown one, takes the failure branch.
                            if (response.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                tempSupportRequestComment = null;
                                isSaveOrSubmitAction = true;
                                // With no items, the success branch does nothing more: no dialog,
                                // no refresh and no recents update.
                                if (response.getItems() != null) {
                                    SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                    Gson gson = new Gson();
                                    String serviceEntityObj = gson
                                            .toJson(response.getItems());
                                    // The response items are turned into JSON and handed to
                                    // setServiceEntityObj, so the SupportProductDetails reads that
                                    // follow can see the updated entity.
                                    setServiceEntityObj(serviceEntityObj);
                                    if (!AccessControlManager.getInstance().isFeatureIncluded(
                                            SupportSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_AGCO_CLIENT")) {
                                        prepareChildItemsData(prepareGroupItemsData(null), null);
                                        // Navigates to the summary only the first time an entity
                                        // code becomes known. Once servicecEntityCode is set,
                                        // later successes stay on the current fragment.
                                        if (SupportProductDetails.getInstance()
                                                .getServiceEntity() != null
                                                && servicecEntityCode == null
                                                && SupportProductDetails.getInstance()
                                                .getServiceEntity().getEntityCode() != null) {
                                            servicecEntityCode = SupportProductDetails
                                                    .getInstance().getServiceEntity()
                                                    .getEntityCode();


                                            SupportActionHandler.getInstance().goToFragment("summery", false);

                                        }
                                    }

                                    //Show server application messages
                                    if (response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                                        // Only messages whose type is "Application"
                                        // (case-insensitive) are shown. Each short description is
                                        // followed by a newline, so two messages give "a\nb\n". A
                                        // null short description is added as the text "null".
                                        Iterator<AppMessage> itr = response.getMeta().getAppMessages().iterator();
                                        String allAppmessages = "";
                                        while (itr.hasNext()) {
                                            AppMessage appMessage = itr.next();
                                            if (appMessage != null && appMessage.getMsgType() != null) {
                                                if (appMessage.getMsgType().equalsIgnoreCase("Application")) {

                                                    allAppmessages = allAppmessages + appMessage.getShortDesc() + "\n";

                                                }

                                            }
                                        }

                                        // If no Application-type message is found, the generic
                                        // success dialog is shown instead, so the user always gets
                                        // some confirmation.
                                        if (allAppmessages != null && !allAppmessages.isEmpty()) {
                                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)), SupportSpecs
                                                    .getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_INFO), allAppmessages, SupportSpecs
                                                    .getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_OK));

                                        } else {
                                            showSubmitSuccessMsg();


                                        }
                                    } else {
                                        showSubmitSuccessMsg();
                                    }
                                    // refresh the fragment
                                    NavigationHandler.getInstance().refreshFragment(
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager(),
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());

                                    // Clears the comment input only after success, so the typed
                                    // text survives a failed submit.
                                    if (getResetEditText() != null) {
                                        getResetEditText().setText("");
                                    }
                                    if (AccessControlManager.getInstance().isFeatureIncluded(
                                            SupportSpecs.getInstance().getActivityInstance(),
                                            "FEATURE_AGCO_CLIENT")) {
                                        // This client is recorded in recents with a fixed entity
                                        // name and the submit action code. The other branch uses a
                                        // configured name and the edit action code. Both read the
                                        // entity's id, so a null entity would throw here, and the
                                        // outer catch would swallow it.
                                        new OfflineDataHelper()
                                                .saveOrUpdateToRecents(
                                                        SupportSpecs.getInstance()
                                                                .getActivityInstance(),
                                                        ""
                                                                + SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getId(),
                                                        "WQProductSupport",
                                                        com.selvimex.offlinedataapi.OfflineDataConstants.ACTION_ENUM.ACTION_SUBMIT.getActionCode(),
                                                        new Gson()
                                                                .toJson(SupportProductDetails
                                                                        .getInstance()
                                                                        .getServiceEntity()),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getCreatedDate(),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getUpdatedDate());
                                    } else {
                                        new OfflineDataHelper()
                                                .saveOrUpdateToRecents(
                                                        SupportSpecs.getInstance()
                                                                .getActivityInstance(),
                                                        ""
                                                                + SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getId(),
                                                        SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                                        OfflineDataConstants.ACTION_ENUM.ACTION_EDIT.getActionCode(),
                                                        new Gson()
                                                                .toJson(SupportProductDetails
                                                                        .getInstance()
                                                                        .getServiceEntity()),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getCreatedDate(),
                                                        SupportProductDetails
                                                                .getInstance()
                                                                .getServiceEntity()
                                                                .getUpdatedDate());
                                    }
                                }
                            } else {
                                // Clears the submit flag first; it may be turned back on below if
                                // the server's copy comes back as "Pending".
                                SupportConstants.IS_IT_SUBMIT_ACTION = false;
                                // Restores the status captured before the request, undoing the
                                // local change to "Pending". This assumes a ServiceEntity instance
                                // is present.
                                changeStatusInFailureCase(finalPreviousState);
                                /**
                                 * Remove Temporary Added Comment From service
                                 * entity object if any.
                                 **/
                                if (SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments() != null
                                        && SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() > 0) {
                                    // Only the last comment is removed, and only when it has no
                                    // id, meaning it was never saved by the server. Comments the
                                    // server has saved keep their ids and are left in place.
                                    if (SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getComments()
                                            .get(SupportProductDetails
                                                    .getInstance()
                                                    .getServiceEntity()
                                                    .getComments().size() - 1) != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getComments()
                                            .get(SupportProductDetails
                                                    .getInstance()
                                                    .getServiceEntity()
                                                    .getComments().size() - 1)
                                            .getId() == null) {
                                        SupportProductDetails
                                                .getInstance()
                                                .getServiceEntity()
                                                .getComments()
                                                .remove(SupportProductDetails
                                                        .getInstance()
                                                        .getServiceEntity()
                                                        .getComments()
                                                        .size() - 1);

                                        if (getResetEditText() != null) {
                                            getResetEditText().setText("");
                                        }
                                        tempSupportRequestComment = null;
                                    }
                                }
                                // The entity in the response replaces the local one, and the
                                // previous status is applied to it again, because the replacement
                                // would otherwise carry the server's status.
                                if (response.getItems() != null) {
                                    Gson gson = new Gson();
                                    String serviceEntityObj = gson
                                            .toJson(response.getItems());
                                    setServiceEntityObj(serviceEntityObj);
                                    changeStatusInFailureCase(finalPreviousState);
                                    // If the server's copy still reads "Pending" and has a code,
                                    // the request counts as already submitted despite the failure
                                    // status.
                                    if (SupportProductDetails.getInstance()
                                            .getServiceEntity() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityStatus() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityCode() != null
                                            && SupportProductDetails
                                            .getInstance()
                                            .getServiceEntity()
                                            .getEntityStatus()
                                            .equalsIgnoreCase("Pending")) {
                                        SupportConstants.IS_IT_SUBMIT_ACTION = true;
                                    }
                                    NavigationHandler.getInstance().refreshFragment(
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager(),
                                            SupportSpecs.getInstance().getActivityInstance()
                                                    .getSupportFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                }
                                // Runs whether or not items came back, so failure details are
                                // always handled for a non-success status.
                                handleFailureData(response.getMeta());
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions in the callback are only printed. The finally block below
                        // still runs the call-function step.
                        e.printStackTrace();
                    } finally {
                        // Call 'Contact Customer' service if
                        // entity_category is 'SupportRequest' or
                        // entity_category is 'Defective Product'
                        stepsToProcessCallFunction
                                (SupportProductDetails
                                        .getInstance().getServiceEntity());

                    }

                }
            };
            if (serviceEntityObject != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // For this client the source is set from sorce_default, which nothing in this
                    // class ever assigns.
                    serviceEntityObject.setSource(sorce_default);
                }

                if (!AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // Records the code sent, so the first-success navigation check above compares
                    // against it.
                    servicecEntityCode = serviceEntityObject.getEntityCode();
                }
                // Trimble client specific handling
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT")) {
                    servicecEntityCode = serviceEntityObject.getEntityCode();

                    // A null status skips this check. Statuses in the early or editable states
                    // keep the null URL, so the task's default endpoint is used. Other statuses
                    // route to the endpoint that saves customer attachments and comments.
                    if (serviceEntityObject.getEntityStatus() != null
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Draft")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Additional Info Required")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("New")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Authorized")
                            && !serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Awaiting Estimate Approval")) {
                        serviceUrl = SupportSpecs
                                .getInstance()
                                .support_service_properties
                                .getProperty(
                                        "SUPPORT_REQUEST_SAVECUSTOMERATTACHMENTANDCOMMENTS");
                    }

                }

                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_AGCO_CLIENT")) {
                    // getEntityStatus is called without a null check here, so a null status
                    // throws. The outer catch then swallows it and nothing is sent.
                    if (serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase("Draft")
                            || serviceEntityObject.getEntityStatus()
                            .equalsIgnoreCase(
                                    "Additional Info Required")) {
                        serviceEntityObject.setEntityStatus("Pending");
                    }
                } else if (serviceEntityObject.getEntityStatus().equalsIgnoreCase(
                        "Draft")
                        || serviceEntityObject.getEntityStatus()
                        .equalsIgnoreCase("NeedInfo")
                        || (AccessControlManager.getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "FEATURE_TRIMBLE_CLIENT") && serviceEntityObject
                        .getEntityStatus().equalsIgnoreCase(
                                "Additional Info Required"))) {
                    serviceEntityObject.setEntityStatus("Pending");
                }


                Gson gson = new Gson();
                String serviceEntityObj = gson.toJson(serviceEntityObject);

                // Logs the full serialised entity at debug level.
                Log.d("CC#" + String.valueOf(SupportActionHandler.class),
                        "serviceEntityObj:" + serviceEntityObj);


                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", serviceEntityObj);
                // A null service_url lets the async task choose its own endpoint.
                bundle.putString("service_url", serviceUrl);

                // Offline submissions are not queued. The change stays only in memory, and the
                // user is told to retry.
                if (ConnectionManager.getInstance().isInternetAvailable(
                        SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost asyncTask = new SupportRequestSaveAsyncTaskPost(
                            SupportSpecs.getInstance().getActivityInstance(),
                            bundle, asyncListener);
                    asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                            new Void[0]);
                } else {
                    // Remove Temporary Added Comment From service entity object
                    // if any.
                    if (SupportProductDetails.getInstance().getServiceEntity()
                            .getComments() != null
                            && SupportProductDetails.getInstance()
                            .getServiceEntity().getComments().size() > 0) {
                        // Drops the trailing unsaved comment so it is not duplicated when the user
                        // submits again. The same rule applies as in the failure path: only the
                        // last comment, and only if it has no id. Unlike the failure path, the
                        // static pending comment and the input box are left unchanged.
                        if (SupportProductDetails
                                .getInstance()
                                .getServiceEntity()
                                .getComments()
                                .get(SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() - 1) != null
                                && SupportProductDetails
                                .getInstance()
                                .getServiceEntity()
                                .getComments()
                                .get(SupportProductDetails.getInstance()
                                        .getServiceEntity().getComments()
                                        .size() - 1).getId() == null) {
                            SupportProductDetails
                                    .getInstance()
                                    .getServiceEntity()
                                    .getComments()
                                    .remove(SupportProductDetails.getInstance()
                                            .getServiceEntity().getComments()
                                            .size() - 1);
                        }
                    }
                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance,
                            null,
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance
                                    .getString(R.string.SUPPORT_OK));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call 'Contact Customer' service if entity_category is 'SupportRequest' or
     * entity_category is 'Defective Product'
     **/
    public void stepsToProcessCallFunction(ServiceEntity serviceEntity) {
        // Does nothing unless the call-function feature is enabled.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION")) {
            // Falls back to the shared entity, so a null argument does not skip the check.
            if (serviceEntity == null) {
                serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
            }
            // Draft and "Additional Info Required" entities are never contacted, because they are
            // not yet submitted.
            if (serviceEntity != null
                    && serviceEntity.getEntityCategory() != null && serviceEntity.getEntityStatus() != null
                    && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                    && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                boolean isFire = false;
                // Fires for the "SupportRequest" category, or for "RMA" with either spelling of
                // the defective-product subcategory. All other categories leave isFire false.
                switch (serviceEntity.getEntityCategory()) {
                    case "SupportRequest":
                        isFire = true;
                        break;
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "SupportRequestDefectiveProduct":
                                case "Support Request - Defective Product":
                                    isFire = true;
                                    break;
                            }
                        }
                        break;
                }
                if (isFire) {
                    AsyncTaskListener asyncListener = new AsyncTaskListener() {

                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse response) {
                            // response is used without a null check, so a null response from the
                            // contact service would throw inside this callback.
                            if (response.getItems() != null) {
                                Gson gson = new Gson();
                                String serviceEntityObj = gson.toJson(response.getItems());
                                setServiceEntityObj(serviceEntityObj);
                                // refresh the fragment
                                NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }
                    };
                    SupportHelper supportHelper = new SupportHelper();
                    supportHelper.doSupportRequestContactInfoServiceCall(asyncListener);
                }
            }
        }
    }

    /**** Show submit success message, falling back to the default text when no localized msg is present ****/
    private void showSubmitSuccessMsg() {
        // Prefers the localized text. A null lookup falls back to the bundled
        // SUPPORT_SUBMIT_SUCCESS string.
        if (LocalizationHelper.getInstance().getMessageDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)) != null) {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(),
                            LocalizationHelper
                                    .getInstance()
                                    .getMessageDisplayValue(
                                            SupportSpecs
                                                    .getInstance()
                                                    .getActivityInstance()
                                                    .getResources()
                                                    .getString(
                                                            R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_INFO),
                            LocalizationHelper
                                    .getInstance()
                                    .getMessageDisplayValue(
                                            SupportSpecs
                                                    .getInstance()
                                                    .getActivityInstance()
                                                    .getResources()
                                                    .getString(
                                                            R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS)),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_OK));
        } else {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            SupportSpecs.getInstance()
                                    .getActivityInstance(),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_SUBMIT_SUCCESS),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_INFO),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_SUBMIT_SUCCESS),
                            SupportSpecs
                                    .getInstance()
                                    .getActivityInstance()
                                    .getResources()
                                    .getString(
                                            R.string.SUPPORT_OK));
        }

    }


    /**
     * Makes sure the entity's service request list exists and has a non-null first element,
     * creating an empty ServiceEntityRequest if needed. Returns the same entity, changed in place.
     * A null entity is returned as null.
     */
    public ServiceEntity getSkeletonOfServiceEntity(
            ServiceEntity serviceEntity) {
        if (serviceEntity != null) {
            List<ServiceEntityRequest> serviceRequestList = null;
            ServiceEntityRequest serviceReqObj = null;
            if (serviceEntity.getServiceRequests() != null) {
                serviceRequestList = serviceEntity.getServiceRequests();
            } else {
                serviceRequestList = new ArrayList<ServiceEntityRequest>();
            }
            // The first element is read from the entity's own list. That is safe because
            // serviceRequestList is that list whenever its size is above zero.
            if (serviceRequestList.size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null) {
                serviceReqObj = serviceEntity.getServiceRequests().get(0);
            }

            if (serviceReqObj == null) {
                serviceReqObj = new ServiceEntityRequest();
            }

            // Replaces index 0, or appends when the list is empty. Elements after index 0 are left
            // untouched.
            if (serviceRequestList.size() > 0) {
                serviceRequestList.set(0, serviceReqObj);
            } else {
                serviceRequestList.add(serviceReqObj);
            }

            serviceEntity.setServiceRequests(serviceRequestList);
        }
        return serviceEntity;
    }

    /**
     * Change status in failure case
     *
     * @param newStatus
     */

    private void changeStatusInFailureCase(String newStatus) {


        ServiceEntity serviceEntityObject = SupportProductDetails.getInstance().getServiceEntity();
        if (serviceEntityObject != null) {
            serviceEntityObject.setEntityStatus(newStatus);
        }

    }

}
