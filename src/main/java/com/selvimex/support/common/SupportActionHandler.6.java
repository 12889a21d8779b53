package com.selvimex.support.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestSaveAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class SupportActionHandler {
    public String entityLockedToken;

    public void openInRequiredMode(final Long id, final String requiredMode, Bundle bundleData) {
        // The shared flag is cleared before the request goes out, so a dialog raised while this
        // record opens can be shown again.
        SupportConstants.IS_DAILOUGE_ALREADY_SHOWN = false;
        Bundle bundle = null;
        final Bundle values_bundle = bundleData;

        try {
            bundle = new Bundle();
            // A null id throws here, and the empty catch below swallows it, so nothing opens and
            // no message appears.
            bundle.putString("id", id.toString());
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // If the response has no meta or status, the callback returns without
                    // navigating and without a failure message.
                    if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null)
                        return;
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            ServiceEntity oldserviceEntity = null;
                            Gson gson = new Gson();
                            // The items are turned into JSON and handed to setServiceEntityObj
                            // before getServiceEntityObj reads the entity back. The rest of the
                            // flow depends on that stored entity, so keep this order.
                            String jsonoldserviceEntity = gson.toJson(response.getItems());
                            setServiceEntityObj(jsonoldserviceEntity);
                            oldserviceEntity = getServiceEntityObj(jsonoldserviceEntity);
                            // The contact-info lookup is only reached when this feature is
                            // included. Without it, every record goes straight to the requested
                            // mode.
                            boolean isFeatureEnabled = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION");

                            if (isFeatureEnabled) {
                                // With the feature on and no entity in SupportProductDetails, no
                                // branch runs and the record is never opened.
                                if (SupportProductDetails.getInstance().getServiceEntity() != null) {
                                    // Records in Draft or Additional Info Required skip the
                                    // contact-info lookup. So do records with a null category or
                                    // status.
                                    if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null
                                            && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null
                                            && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                                        String category_code = SupportProductDetails.getInstance().getServiceEntity().getEntityCategory();
                                        switch (category_code) {
                                            case "SupportRequest":
                                                processSupportRequestContactInfoService(response, oldserviceEntity, requiredMode, values_bundle);
                                                break;
                                            case "RMA":

                                                // An RMA record with a null subcategory falls
                                                // through this block and nothing is opened.
                                                if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
                                                    String subcategory_code = SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory();
                                                    switch (subcategory_code) {
                                                        // Both spellings of the defective-product
                                                        // subcategory take the same contact-info route. Any
                                                        // new spelling must be listed here too.
                                                        case "Support Request - Defective Product":
                                                        case "SupportRequestDefectiveProduct":
                                                            processSupportRequestContactInfoService(response, oldserviceEntity, requiredMode, values_bundle);
                                                            break;
                                                        default:
                                                            processRespectedAction(response, oldserviceEntity, requiredMode, values_bundle);
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                processRespectedAction(response, oldserviceEntity, requiredMode, values_bundle);
                                                break;
                                        }
                                    } else {
                                        processRespectedAction(response, oldserviceEntity, requiredMode, values_bundle);
                                    }
                                }
                            } else {
                                processRespectedAction(response, oldserviceEntity, requiredMode, values_bundle);
                            }
                        }
                    } else {
                        handleFailureData(response.getMeta());
                    }
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressCode) {
                }
            };
            SupportRequestedIdAsynchTaskPost supportRequestedIdAsynchTaskPost =
                    new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
            supportRequestedIdAsynchTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
        }
    }

    /**
     * Every outcome here, including an exception, ends in processRespectedAction, so the requested
     * mode always opens. A fresh entity is used only when the call succeeds and returns items.
     * Otherwise the entity loaded earlier is reused.
     */
    private void processSupportRequestContactInfoService(MizeResponse response, final ServiceEntity existedServiceEntity, final String requiredMode, final Bundle values_bundle) {

        AsyncTaskListener supCategory = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                ServiceEntity serviceEntity = null;
                                Gson gson = new Gson();
                                String jsonserviceList = gson.toJson(mizeResponse.getItems());
                                setServiceEntityObj(jsonserviceList);
                                serviceEntity = getServiceEntityObj(jsonserviceList);
                                processRespectedAction(mizeResponse, serviceEntity, requiredMode, values_bundle);
                            } else {
                                processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                            }
                        } else {
                            processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                        }
                    } else {
                        processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                    }

                } catch (Exception ex) {
                    // processRespectedAction catches its own exceptions, so this catch only runs
                    // when storing or reading the fetched entity fails.
                    processRespectedAction(mizeResponse, existedServiceEntity, requiredMode, values_bundle);
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        SupportHelper sHelper = new SupportHelper();
        sHelper.doSupportRequestContactInfoServiceCall(supCategory);
    }


    /**
     * Modes are matched ignoring case. An unknown mode does nothing. A null mode or a null entity
     * in View throws, and the catch below swallows it, so no screen starts.
     */
    private void processRespectedAction(MizeResponse response, ServiceEntity oldserviceEntity, String requiredMode, Bundle values_bundle) {

        try {
            if (requiredMode.equalsIgnoreCase("View")) {
                // Server messages are stored before the view opens, so the view can show them.
                setServerSideAppMessagesList(response.getMeta().getAppMessages());
                displayServerSideValidations();
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportViewActivity.class);
                Bundle bundle_view = new Bundle();
                bundle_view.putString("master_EntityCode", oldserviceEntity.getEntityCode().toString());
                bundle_view.putString("recordStatus", oldserviceEntity.getEntityStatus());
                // The view opens on tab index 1.
                bundle_view.putInt("tabIndex", 1);
                // Concatenating with "" gives the text "null" when the id is null, rather than
                // throwing.
                bundle_view.putString("supportNumber", oldserviceEntity.getId() + "");
                intent.putExtra("supViewBundle", bundle_view);
                SupportSpecs.getInstance().getActivityInstance().startActivity(intent);

            } else if (requiredMode.equalsIgnoreCase("Edit")) {
                // The full message list is stored first. The filtering below removes keys from
                // that stored list, not from the response.
                setServerSideAppMessagesList(response.getMeta().getAppMessages());

                // Only under this feature, and only for records that have messages and are past
                // Draft and Additional Info Required, are three field keys removed from the stored
                // validations.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    List<AppMessage> appMessageList = response.getMeta().getAppMessages();
                    if (appMessageList != null && appMessageList.size() > 0 && SupportProductDetails.getInstance().getServiceEntity() != null &&
                            SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null &&
                            !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") &&
                            !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {

                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_reasonRepairCode");
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_complaintCode");
                        CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_extension_extn07Code");
                    }
                    // The keys are read from the unfiltered response messages. The cause and
                    // corrective-action keys are dropped only when access to their fields is
                    // denied.
                    ArrayList<String> keyList = CommonUtilities.getInstance().getListOfappMessagesfieldKeys(response.getMeta().getAppMessages());
                    if (keyList != null && keyList.size() > 0) {
                        boolean isServiceRequestCauseAllowed = false;
                        if (keyList.contains("serviceRequests_0_causeCode")) {

                            // These access checks use the main activity instance, while the
                            // feature checks use the current activity instance.
                            isServiceRequestCauseAllowed = AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE", null, null);

                            if (!isServiceRequestCauseAllowed) {
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_causeCode");

                            }
                        }

                        if (keyList.contains("serviceRequests_0_correctiveActionCode")) {

                            boolean isRequestRessolutionRessolutionCodeAllowed = AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getMainActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null);
                            if (!isRequestRessolutionRessolutionCodeAllowed) {
                                CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(getInstance().getServerSideAppMessagesList(), "serviceRequests_0_correctiveActionCode");
                            }
                        }
                    }
                }

                // Validations are shown only after filtering, so removed keys never surface in the
                // edit screen.
                displayServerSideValidations();
                // A page name is built only when both tab and section are present. For example,
                // tab "2" and section "parts" give "2_parts". Otherwise the edit screen opens at
                // page 0.
                if (values_bundle != null && values_bundle.getString("tab") != null && values_bundle.getString("section") != null) {
                    moveToSupportNewActivity(values_bundle.getString("tab") + "_" + values_bundle.getString("section"));
                } else
                    moveToSupportNewActivity(0);
                // The recent entry is saved after the edit screen has started. If the stored
                // entity is null here, the exception is swallowed, but the screen is already open.
                boolean isFeatureRemoveViewMode = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_REMOVE_VIEW_MODE");
                if (isFeatureRemoveViewMode) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                            SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                            SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                            SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());
                }

            } else if (requiredMode.equalsIgnoreCase("Copy")) {
                // Copy mode opens only when an entity is loaded.
                if (SupportProductDetails.getInstance().getServiceEntity() != null)
                 openInCopyMode();
            } else if (requiredMode.equalsIgnoreCase("Deleted")) {
                // confirmDelete returns without a dialog when the entity is null.
                confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first returned item is read for the PDF names. A null status throws inside the try
     * and is swallowed, so no download and no dialog happen.
     */
    public void printPdf(final ServiceEntity serviceEntityData) {

        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                try {
                    if (response != null && response.getMeta() != null &&
                            response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String pdfObject = gson.toJson(response.getItems().get(0));
                            JSONObject jsonObject = new JSONObject(pdfObject);
                            // JSONObject.getString throws on a missing key rather than returning
                            // null. Either name being absent therefore ends in the catch, with no
                            // download.
                            if (jsonObject.getString("generatedPdfName") != null && jsonObject.getString("pdfName") != null) {
                                SupportPdfDownloadAttachment supportPdfDownloadAttachment =

                                        new SupportPdfDownloadAttachment(SupportSpecs.getInstance().getActivityInstance(), jsonObject.getString("generatedPdfName"), jsonObject.getString("pdfName"));

                                supportPdfDownloadAttachment.execute();
                            }
                        }
                    } else if (response != null) {
                        ResponseMeta meta = response.getMeta();
                        // Each message's short description ends with a newline. For example,
                        // messages A and B give "A\nB\n". The failure dialog appears only when at
                        // least one message exists.
                        String errorString = "";
                        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                errorString = errorString + meta.getAppMessages().get(i).getShortDesc() + "\n";

                            }
                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO), errorString,
                                    SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressCode) {
            }
        };
        Bundle bundlePrint = new Bundle();
        // Missing values are sent as empty strings so the bundle never holds null.
        bundlePrint.putString("entityId", serviceEntityData != null && serviceEntityData.getEntityCode() != null ? serviceEntityData.getEntityCode() : "");
        bundlePrint.putString("entityType", serviceEntityData != null && serviceEntityData.getEntityType() != null ? serviceEntityData.getEntityType() : "");
        SupportPrintPdfAsyncTaskPost supportPrintPdfAsyncTaskPost = new SupportPrintPdfAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundlePrint, listener);

        // This task uses the default execute(). The other requests in this class use the shared
        // thread pool.
        supportPrintPdfAsyncTaskPost.execute();
    }


    public void confirmDelete(final ServiceEntity serviceEntity) {
        final AlertDialog alertDialog;
        String okStr;
        String cancelStr;

        if (serviceEntity == null) return;
        alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
        okStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
        cancelStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // The status is set on the caller's object before it is sent. The change stays on
                // that object even if the device is offline and nothing is sent.
                serviceEntity.setEntityStatus("Deleted");
                deleteData(serviceEntity);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    public void confirmReOpen(final ServiceEntity serviceEntity) {
        final AlertDialog alertDialog;
        String okStr;
        String cancelStr;

        // A null entity gives no dialog and no request.
        if (serviceEntity == null) return;
        alertDialog = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance()).create();
        okStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
        cancelStr = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CONFIRM_REOPEN_MSG));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Re-opening reuses submitData with the status changed. No separate request is
                // built here.
                serviceEntity.setEntityStatus("Re-Opened");
                submitData(serviceEntity);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }


    /**
     * The delete is sent as a save of the entity with status Deleted. A null entity sends nothing.
     */
    public void deleteData(ServiceEntity serviceEntity) {
        Bundle bundle = null;
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response == null || response.getMeta() == null || response.getMeta().getStatus() == null)
                        return;
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            Gson gson = new Gson();
                            String jsonoldserviceEntity = gson.toJson(response.getItems());
                            // The returned items are stored before the refresh, so the refreshed
                            // fragment and the recent entry use the updated entity.
                            setServiceEntityObj(jsonoldserviceEntity);
                            showSavedSuccessfullyMsg();
                            NavigationHandler.getInstance().refreshFragment(SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(),
                                    NavigationHandler.getInstance().getCurrentFragment());

                            // The recent entry is built from the entity stored in
                            // SupportProductDetails, not from the object passed in.
                            new OfflineDataHelper().saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(), SupportProductDetails.getInstance().getServiceEntity().getId() + "",
                                    SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                                    OfflineDataConstants.ACTION_ENUM.ACTION_DELETE.getActionCode(), new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()),
                                    SupportProductDetails.getInstance().getServiceEntity().getCreatedDate(),
                                    SupportProductDetails.getInstance().getServiceEntity().getUpdatedDate());


                        }
                    } else {
                        handleFailureData(response.getMeta());
                    }
                }

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressCode) {
                }
            };

            if (serviceEntity != null) {
                Gson gson = new Gson();
                String jsonserviceEntity = gson.toJson(serviceEntity);
                bundle = new Bundle();
                bundle.putString("serviceEntityObj", jsonserviceEntity);
                ConnectionManager conmgr = ConnectionManager.getInstance();
                // Without a connection, only an info dialog is shown. The request is not queued
                // for later.
                if (conmgr.isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    SupportRequestSaveAsyncTaskPost supportRequestDataSavePost = new SupportRequestSaveAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
                    supportRequestDataSavePost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    CommonUtilities.getInstance().showDialog(
                            SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock token is passed only when entity locking is included and the view activity still
     * exists. It is read before that activity is finished below.
     */
    public void moveToSupportNewActivity(int pageNumber) {
        Intent newSupportActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
            if (SupportViewActivity.getInstance() != null) {
                newSupportActivity.putExtra("entityLockedToken", entityLockedToken);
            }
        }
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        // The key "Edit_page_Number" differs in case from "Edit_Page_Name" in the overload below.
        // The receiving screen must read each one exactly as written.
        newSupportActivity.putExtra("Edit_page_Number", pageNumber);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportActivity);
    }

    /**
     * The view activity is finished first, so it is not left under the new edit screen.
     */
    public void moveToSupportNewActivity(String pageName) {
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        Intent newSupportActivity = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
        newSupportActivity.putExtra("Edit_Page_Name", pageName);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportActivity);
    }

    /**
     * Any open view, edit or copy screen is finished first, so only one copy screen remains.
     */
    public void moveToSupportCopyActivity() {
        if (SupportViewActivity.getInstance() != null)
            SupportViewActivity.getInstance().finish();
        if (SupportNewActivity.getInstance() != null)
            SupportNewActivity.getInstance().finish();
        if (SupportCopyActivity.getInstance() != null)
            SupportCopyActivity.getInstance().finish();
        // The mode flags are set before the copy screen starts, so it reads copy mode from its
        // first step.
        SupportConstants.IS_IN_COPY_MODE = true;
        SupportConstants.IS_IN_EDIT_MODE = false;
        SupportConstants.IS_IN_NEW_MODE = false;
        Intent newSupportCopyActivty = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportCopyActivity.class);
        SupportSpecs.getInstance().getActivityInstance().startActivity(newSupportCopyActivty);
    }
}
