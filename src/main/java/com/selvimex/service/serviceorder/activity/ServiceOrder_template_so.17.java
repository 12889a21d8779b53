package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.EntityResolution;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service order screen built on MZActivity_template_SO. It handles service order actions such as
 * inspection, clock-in, reject, cancel, resolve, signature capture and printing, and it merges
 * results returned from child screens back into domObjJSonString.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    public MZMetaSectionGroup[] sectionGrpArr;
    EntitySchedule respSchedule = null;
    private boolean isInternetAvailable = false;

    /**
     * Posts an inspection for the given entity type on the thread pool. On success it reopens this
     * same screen on the returned entity so the UI rebuilds from the new state.
     */
    public void createInspection(String entityType) {
        AsyncTaskListener updateListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // This logs result.toString() before the null check below, so a null result throws
                // here and never reaches that check.
                Log.e("DONE", result.toString());

                if (result != null) {
                    try {
                        if (result.getMeta() != null) {
                            Gson gson = getGson();
                            // Check the status (i.e. successful or failure) of the call
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {
                                    // Entity object as a GSON object
                                    final String objectItem = gson.toJson(result.getItems()
                                            .get(0));
                                    serviceEntityObj = getGson().fromJson(objectItem,
                                            ServiceEntity.class);
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,
                                            null, "info", getAlertMessage("inspection",result.getMeta() != null && result.getMeta()
                                                    .getAppMessages() != null ? result.getMeta()
                                                    .getAppMessages()
                                                    : null), "ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Relaunches this screen with the caller's extras,
                                                    // then overrides status, mode and selection index.
                                                    // The updated entity travels through
                                                    // MZDataController, not through the intent.
                                                    Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                    // getExtras() returns null when this activity was
                                                    // started without extras, and putExtras(null) would
                                                    // then fail.
                                                    intent.putExtras(getIntent().getExtras());
                                                    intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                    intent.putExtra("IS_NEW", false);
                                                    intent.putExtra("CUR_SEL_IND",0);
                                                    MZDataController.getInstance().setServiceOrderDomain(objectItem);
                                                    // Reads the metadata stored under the
                                                    // "_META_JSON_UPDATED" key, not the plain
                                                    // "_META_JSON" key.
                                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
                                                            Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, ServiceOrder_template_so.this.SB_NAME) + "_META_JSON_UPDATED"));
                                                    intent.putExtra("MODE", ServiceOrder_template_so.this.MODE);
                                                    intent.putExtra("CUR_SEL_IND", 0);
                                                    startActivity(intent);
                                                    // Finishing this instance stops two copies of the
                                                    // same order from staying on the back stack.
                                                    ServiceOrder_template_so.this.finish();
                                                }
                                            });
                                }
                            } else {
                                // On failure the server messages feed both the error map and count
                                // and a dialog that lists one short description per line.
                                setErrorMsgMap(createErrorMsgMap(result.getMeta()
                                        .getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                String messages = "";
                                for (int i = 0; i < result.getMeta().getAppMessages().size();
                                        i++) {
                                    messages = messages + ((AppMessage) result.getMeta().getAppMessages().get(i))
                                            .getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", messages, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progressPercent) {
            }
        };
        SOCreateInspAsyncTaskPost inspAsyncTaskPost = new SOCreateInspAsyncTaskPost(this, entityType, new Bundle(), updateListener);
        inspAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        ArrayList<Reason> rejectionReasons;
        // The progress dialog shown while a child screen was opening is dismissed for every
        // result, whatever the code.
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();

        switch (requestCode) {

            // Clock-in result. Builds a "Clock In" activity log from the responsible schedule and
            // the current order.
            case 24489: {
                if (resultCode == RESULT_OK) {

                    ServiceEntity serviceOrder = getGson().fromJson(
                            domObjJSonString, ServiceEntity.class);
                    // respSchedule is filled lazily. If updateRespSch leaves it null, the reads
                    // below throw a NullPointerException, and this case has no try block.
                    if (respSchedule == null) {
                        updateRespSch();
                    }
                    ResourceActivity activityLog = new ResourceActivity();
                    // The returned user is discarded, so this call only has whatever side effects
                    // the session lookup has.
                    CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getUserProfile().getUser();

                    ResourceDefinition resourceDefinition = new ResourceDefinition();
                    resourceDefinition.setCode(respSchedule.getResourceCode());
                    resourceDefinition.setId(respSchedule.getResourceId());
                    activityLog.setResourceDefinition(resourceDefinition);
                    activityLog.setScheduleCode(respSchedule.getCode());
                    // Concatenating with "" turns the id into a string. A null id becomes the text
                    // "null".
                    activityLog.setUserId(respSchedule.getUserId() + "");
                    activityLog.setUserName(respSchedule.getResourceDisplayName());
                    activityLog.setEmail(respSchedule.getEmail());

                    activityLog.setType("Clock In");
                    activityLog.setEntityId(serviceOrder.getId());
                    activityLog.setEntityCode(serviceOrder.getEntityCode());
                    activityLog.setEntityType(serviceOrder.getEntityType());
                    activityLog.setEntityStatus(serviceOrder.getEntityStatus());
                    if (serviceOrder.getEntityLockInfo() != null) {
                        EntityLock entityLock = serviceOrder.getEntityLockInfo();
                        // Marks the lock as held so the clock-in request keeps the entity lock.
                        // The identical block that follows repeats this same work.
                        entityLock.setHoldLock("Y");
                        activityLog.setEntityLockInfo(entityLock);
                    }
                    if (serviceOrder.getEntityLockInfo() != null) {
                        EntityLock entityLock = serviceOrder.getEntityLockInfo();
                        entityLock.setHoldLock("Y");
                        activityLog.setEntityLockInfo(entityLock);
                    }
                    String activityLogString = null;
                    activityLogString = getGson().toJson(activityLog);
                    if (activityLogString != null && activityLogString.length() > 0) {
                        sendTechActivityAndUpdateUI(activityLogString, "Clock In");
                    }
                }
            }
            break;


            // Reject or stop-work result. Each returned reason is stamped with the target status
            // and the entity type before it is sent.
            case 21888: {
                if (resultCode == RESULT_OK) {
                    // data is dereferenced without a null check. When a child finishes with
                    // RESULT_OK it normally returns data, but a null here would throw.
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(
                                data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                                }.getType());
                        ServiceEntity obj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        boolean isAccepted= false;
                        // Only an order in the "Allocated" state counts as accepted. Every other
                        // status, including null, takes the rejected path.
                        if(obj.getEntityStatus() != null && obj.getEntityStatus().equalsIgnoreCase("Allocated") ) {
                            isAccepted = true;
                        }else{
                            isAccepted = false;
                        }
                        for (Reason reason : reasons) {
                            // On checkBlueStar deployments, the reason status depends on whether
                            // the order was accepted. Everywhere else it is always "Stop Work".
                            if(checkBlueStar()) {
                                if (isAccepted)
                                    reason.setEntityStatus("DispatchAccepted");
                                else
                                    reason.setEntityStatus("DispatchRejected");
                            }else {
                                reason.setEntityStatus("Stop Work");
                            }
                            reason.setEntityType("ServiceOrder");
                        }

                        if(checkBlueStar()) {
                            if(isAccepted) {
                                // For an accepted order, the technician's rejection goes through a
                                // separate call with only the reasons. The other paths save the
                                // whole order with the new status.
                                soTechRejectWithReasons(reasons);
                            } else {

                                obj.setEntityStatus("DispatchRejected");
                                obj.setReasons(reasons);
                                // actionName is set before sendAndSaveInfo so the save path knows
                                // which action triggered it.
                                actionName = "reject";
                                String domObj = getGson().toJson(obj);
                                sendAndSaveInfo(domObj);
                            }

                        } else {
                            obj.setEntityStatus("Stop Work");
                            obj.setReasons(reasons);
                            actionName = "reject";
                            String domObj = getGson().toJson(obj);
                            sendAndSaveInfo(domObj);
                         }


                    }
                }
            }
            break;

            // Signature capture. The returned image bytes are uploaded, and the uploaded file is
            // then recorded as the order's first attachment. This case ignores resultCode and
            // depends only on data being present.
            case 2018: {
                if (data != null) {
                    byte[] byteArray = data.getByteArrayExtra("imageBytes");
                    String imageName = "CustomerSignatureImage.jpg";
                    // Strips the extension, so "CustomerSignatureImage.jpg" becomes
                    // "CustomerSignatureImage". The extension is passed separately as "jpg".
                    imageName = imageName.substring(0, imageName.indexOf("."));
                    bitmapManager.uploadBitmap(this, byteArray, imageName, "jpg", new BitmapUploadListener() {

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                            if (result != null) {
                                if (result.getMeta() != null && result.getMeta()
                                        .getStatus() != null && result.getMeta()
                                        .getStatus().equalsIgnoreCase("SUCCESS")) {

                                    Gson gson = getGson();
                                    String MziImageObjStr = gson.toJson(result.getItems().get(0));
                                    JSONObject localObj;
                                    try {
                                        localObj = new JSONObject(MziImageObjStr);
                                        // The order is parsed again inside the callback because
                                        // domObjJSonString may have changed while the upload was
                                        // running.
                                        serviceOrder = gson.fromJson(domObjJSonString,
                                                ServiceEntity.class);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                        // The signature overwrites whatever attachment sits at
                                        // index 0. It is only inserted as a new first item when
                                        // the list is empty. A null attachments list would throw
                                        // here, and JSONException is the only exception this try
                                        // catches.
                                        if (serviceOrder.getAttachments().size() > 0) {
                                            serviceOrder.getAttachments().get(0)
                                                    .setName(localObj.getString("fileName"));
                                            serviceOrder.getAttachments().get(0)
                                                    .setUrl(localObj.getString("generatedFileName"));
                                            serviceOrder.getAttachments().get(0)
                                                    .setType("CustomerSignature");
                                        } else {
                                            EntityAttachment attachment = new EntityAttachment();
                                            attachment.setName(localObj.getString("fileName"));
                                            attachment.setUrl(localObj.getString("generatedFileName"));
                                            attachment.setType("CustomerSignature");
                                            serviceOrder.getAttachments().add(0, attachment);
                                        }
                                        // domObjJSonString is updated before the save so the
                                        // in-memory order already holds the new attachment.
                                        domObjJSonString = gson.toJson(serviceOrder);

                                        sendAndSaveInfo(domObjJSonString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On upload failure a dialog is shown only when the server
                                    // sent messages. Otherwise the failure is silent.
                                    if (result.getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                        String messages = "";
                                        for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                            messages = messages + ((AppMessage) result.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Info", messages, "Ok");
                                    }

                                }
                            }
                        }

                        @Override
                        public void onBitmapUploadTaskStarted() {

                        }
                    });
                }
            }
            break;

            // Return from a metadata-changing screen. The updated order is taken from
            // MZDataController, and the section groups are rebuilt from the stored "_META_JSON"
            // metadata.
            case 9089: {
                if (resultCode == RESULT_OK) {
                    try {
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                        OfflineDataHelper sdh = new OfflineDataHelper();
                        Gson gson = new Gson();
                        MZMetaSummary metaInfo = gson.fromJson(sdh
                                        .getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance()
                                                .getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"),
                                MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaInfo);

                        sectionGrpArr = metaInfo.getSectionGroups();

                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Reloads the order and its error map from MZDataController and refreshes the UI,
            // whatever resultCode the child returned.
            case 10245: {
                try {
                    domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                    invalidateOptionsMenu();
                    updateTitle();
                    udateUIForStaus();
                    loadSummaryCards();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // Schedule result. Every existing schedule whose id matches a returned schedule is
            // dropped, and then all returned schedules are appended. For example, existing ids
            // [1,2] merged with returned ids [2,3] gives [1,2,3], where the 2 now comes from the
            // returned list.
            case 11133: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        if(data.getExtras().containsKey("schedules") && data.getExtras().getString("schedules") != null
                                && data.getExtras().containsKey("entityStatus") && data.getExtras().getString("entityStatus") != null) {
                            String scheduleArrStr = data.getExtras().getString("schedules");
                            String entityStatus = data.getExtras().getString("entityStatus");
                            EntitySchedule[] schedules = getGson().fromJson(scheduleArrStr,EntitySchedule[].class);
                            ServiceEntity serviceOrderObj = getGson().fromJson(domObjJSonString,ServiceEntity.class);
                            List<EntitySchedule> entityScheduleObjArr = serviceOrderObj.getSchedules();
                            serviceOrderObj.setEntityStatus(entityStatus);
                            // getSchedules may return null. An empty list is created so that
                            // addAll below has a target.
                            if(entityScheduleObjArr == null) {
                                entityScheduleObjArr = new ArrayList<>();
                            }
                            if(entityScheduleObjArr != null && !entityScheduleObjArr.isEmpty()) {
                                // Drop the existing schedules that the returned ones replace
                                Iterator<EntitySchedule> iterator = entityScheduleObjArr.iterator();
                                while (iterator.hasNext()) {
                                    EntitySchedule es = iterator.next();
                                    if(es != null) {
                                        boolean isReplaced = false;
                                        for (EntitySchedule schedule : schedules) {
                                            // es.getId() is called without a null check, so an
                                            // existing schedule with a null id throws here.
                                            if(schedule != null && es.getId().equals(schedule.getId())) {
                                                isReplaced = true;
                                            }
                                        }
                                        if (isReplaced) {
                                            // Removal goes through the iterator, because removing
                                            // from the list itself during the loop would throw a
                                            // ConcurrentModificationException.
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            if(schedules != null) {
                                // Arrays.asList is fixed-size. It is only used as the source for
                                // addAll, so the target list can still grow.
                                List<EntitySchedule> list = Arrays.asList(schedules);
                                entityScheduleObjArr.addAll(list);
                            }
                            serviceOrderObj.setSchedules(entityScheduleObjArr);
                            domObjJSonString = getGson().toJson(serviceOrderObj);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            serviceOrder = serviceOrderObj;
                            serviceOrder.getEntityStatus();
                            OfflineDataHelper sdh = new OfflineDataHelper();
                            MZMetaSummary metaInfo = getGson().fromJson(sdh
                                            .getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance()
                                                    .getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"),
                                    MZMetaSummary.class);
                            // Rebuilds the UI using the "_META_JSON_UPDATED" metadata and
                            // selection index 0.
                            updateAndReloadUI(domObjJSonString,metaInfo,0);
                            invalidateOptionsMenu();
                            serviceOrder = serviceOrderObj;
                        }
                    }

                }
            }
            break;

            // Resolution result. The order is marked "Resolved" with the returned resolution and
            // then saved.
            case 21999: {
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("entityResolution") && data.getExtras().getString("entityResolution") != null) {
                        // This case uses a plain new Gson() instead of getGson(), so any settings
                        // applied by getGson() do not apply to this parse or to the save.
                        ServiceEntity serviceOrderObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        EntityResolution entityResolution = getGson().fromJson(data.getExtras().getString("entityResolution"), EntityResolution.class);
                        serviceOrderObj.setEntityStatus("Resolved");
                        serviceOrderObj.setEntityResolution(entityResolution);
                        sendAndSaveInfo(new Gson().toJson(serviceOrderObj));
                    }
                }
            }
            break;

            // Cancellation. Every reason and the order itself are set to "Cancelled" before the
            // save.
            case 22188: {    // Cancelled requests
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        rejectionReasons = getGson().fromJson(
                                data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                                }.getType());

                        ServiceEntity obj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        String domObj = null;
                        for (Reason reason : rejectionReasons) {
                            reason.setEntityStatus("Cancelled");
                            reason.setEntityType("ServiceOrder");
                        }
                        obj.setEntityStatus("Cancelled");
                        obj.setReasons(rejectionReasons);
                        actionName = "Cancelled";
                        domObj = getGson().toJson(obj);
                        sendAndSaveInfo(domObj);
                    }
                }
            }
            break;

            case 24449: {
                // The feedback screen is shown only on checkBlueStar deployments.
                if (resultCode == RESULT_OK && checkBlueStar()) {
                    try {
                        showUserFeedbackScreen();
                    } catch (UIException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            // Return from an edit screen. Mode, the outside-lock flag, the order and the error map
            // are all restored from MZDataController. The shared copies are then cleared so a
            // later screen does not pick up stale state.
            case 225: {
                try {
                    // A stored mode of -1 means no mode was set, and the current MODE is kept.
                    if (MZDataController.getInstance().getMode() != -1) {
                        MODE = MZDataController.getInstance().getMode();
                    }
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("isEntityLocked")) {
                        isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                        // The shared outside-lock flag is reset on both branches, so it is
                        // consumed once.
                        MZDataController.getInstance().setOutsideEntityLock(false);
                    } else {
                        isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                        MZDataController.getInstance().setOutsideEntityLock(false);
                    }
                    domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    invalidateOptionsMenu();
                    updateTitle();
                    MZDataController.getInstance().setDomObjJSonString(null);
                    MZDataController.getInstance().setErrorMsgMap(null);
                    udateUIForStaus();
                    loadSummaryCards();
                    updateErrorCount(getErrorMsgMap());
                    if (serviceOrder != null && serviceOrder.getId() != null) {
                        retrieveRelatedEntityDetails("" + serviceOrder.getId(), serviceOrder.getEntityType());
                    }
                    // Reloads the metadata UI in the background on the thread pool, while the lock
                    // checks below run at once on the UI thread.
                    new MZActivity_template_SO.updateAndLoadMetaUI(left_nav_prog_bar)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    // Mode 4 is the only mode that reloads the entity-lock values.
                    if (MODE == 4) {
                        assignEntityLockValues();
                    }
                    // The lock counts as taken by this user only when a non-blank lock token is
                    // present. In every other case the flag and the token are cleared.
                    if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
                    } else {
                        isSelfAcquiredEntityLock = false;
                        entityLockedToken = null;
                    }
                    // Hide the work options for closed orders or when offline
                    if (serviceOrder == null || serviceOrder.getEntityStatus() == null
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                            || !ConnectionManager.getInstance().isInternetAvailable(this)) {
                        // Both work-option panels are hidden when the order is missing, has no
                        // status, or is in review, cancelled or completed, or when there is no
                        // internet connection.
                        LinearLayout startWorkLayout = (LinearLayout) findViewById(R.id.hpStartWorkLayout);
                        LinearLayout inworkOptionsLayout = (LinearLayout) findViewById(R.id.hpInworkOptionsLayout);
                        startWorkLayout.setVisibility(View.GONE);
                        inworkOptionsLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode,data);
    }

    /**
     * Asks the server to generate a PDF for this order and then downloads it. When isInvoice is
     * true the "Invoice" template is requested; otherwise the server default applies. Nothing
     * happens if the order id or entity type is missing.
     */
    private void printAndInvoiceServiceCall(final boolean isInvoice) {
        if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            Bundle params = new Bundle();
            params.putString("entityId", serviceOrder.getId() + "");
            params.putString("entityType", serviceOrder.getEntityType());
            params.putString("serviceUrl","/generate/pdf");
            if (isInvoice)
                params.putString("templateType", "Invoice");
            PdfDownloadAsyncTaskPost pdfPost = new PdfDownloadAsyncTaskPost(this, params, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse result) {
                    try {
                        if(result != null) {
                            if(result.getMeta() != null) {
                                Gson gsonobj = getGson();
                                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if(result.getItems() != null) {
                                        String pdfResult = gsonobj.toJson(result.getItems().get(0));
                                        JSONObject jObject = new JSONObject(pdfResult);
                                        // getString throws when a key is missing, rather than
                                        // returning null. A missing key is therefore caught below
                                        // and no download starts.
                                        if(jObject.getString("generatedPdfName") != null && jObject.getString("pdfName") != null){
                                            new DownloadAttachment(jObject.getString("generatedPdfName"), jObject.getString("pdfName")).execute();
                                        }
                                    }
                                }else {
                                    setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                                    updateErrorCount(getErrorMsgMap());
                                    String messages = "";
                                    for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                        messages = messages + ((AppMessage) result.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", messages, "OK");

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            pdfPost.execute();

        }
    }

}
