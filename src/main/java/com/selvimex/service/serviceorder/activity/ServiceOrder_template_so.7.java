package com.selvimex.service.serviceorder.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service-order screen built on MZActivity_template_SO. It records technician status changes such
 * as Clock In, Break, Travel, Clock Out, Attendance Report and Reject against the current service
 * order. Clock In and Attendance Report first fetch a feedback form and may open it in
 * VOCFormActivity. The other statuses post a ResourceActivity directly.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    /**
     * Technician schedule used to fill user, resource and email fields in every request. The
     * methods here refill it through updateRespSch() when it is null. While it stays null,
     * requests go out without those fields.
     */
    EntitySchedule respSchedule = null;
    /**
     * Offline record id. Only when this is non-null, and offline mode is enabled for
     * SB_SERVICE_ORDER, is the refreshed order saved to Couchbase after a reject.
     */
    public String tempOfflineNewFormID = null;
    /**
     * Position passed to VOCFormActivity as RESP_TECH_POSITION. The single-argument overload also
     * uses it as the position argument.
     */
    int respTechPosition;

    private void performSOBreak(){
        String soStatus = "Break";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOClockOut(){
        String soStatus = "Clock Out";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOClockIn(){
        String soStatus = "Clock In";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOTravel(){
        String soStatus = "Travel";
        updateTechStatusAndRefresh(soStatus);
    }


    /**
     * Shorthand for status changes that carry no reasons, using the stored technician position.
     */
    private void updateTechStatusAndRefresh(String soStatus){
        updateTechStatusAndRefresh(soStatus, null, respTechPosition);
    }

    /**
     * Three paths, chosen by case-insensitive status text. "Clock In" takes the form path only
     * when FEATURE_ENABLE_CLOCK_IN_VOC_FORM is granted; otherwise it falls through to a plain
     * activity post. "Attendance Report" always takes the form path. Every other status posts a
     * ResourceActivity. The position parameter is not read; the form paths pass the field
     * respTechPosition instead.
     */
    private void updateTechStatusAndRefresh(final String soStatus, ArrayList<Reason> reasons, final int position){

        // soStatus must be non-null here, since equalsIgnoreCase is called on it before any null
        // check.
        if(soStatus.equalsIgnoreCase("Clock In") && AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_ENABLE_CLOCK_IN_VOC_FORM")){
            try{
                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse res) {
                        // The completion callback does nothing when res is null. No dialog is
                        // shown and onActivityResult is not called.
                        Log.e("4599-RESP", String.valueOf(res));
                        if(res != null) {
                            try {
                                if (res != null && res.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (res.getItems() != null) {

                                            // Only the first item is used, and an empty item list
                                            // throws here. The catch below swallows that
                                            // exception, so the flow silently stops.
                                            String str = gson.toJson(res.getItems().get(0));

                                            JSONObject feedbackFormInObj = new JSONObject(str);
                                            JSONObject formInstanceInObj = feedbackFormInObj.getJSONObject("formInstance");
                                            // fails early when the form definition is missing
                                            formInstanceInObj.getJSONObject("formDefinition");

                                            // Deserialises the same JSON into typed objects to
                                            // inspect the section groups. A null anywhere along
                                            // the chain throws and is caught below.
                                            Form form = getGson().fromJson(str, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                            Boolean isSubmitExist = false;

                                            // A form with no section groups has nothing to fill
                                            // in. The activity result is then delivered directly
                                            // instead of opening VOCFormActivity.
                                            if(form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
                                                Intent voc_intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                                voc_intent.putExtra("FORM_INSTANCE_STR", formInstanceInObj.toString());
                                                voc_intent.putExtra("master_id", feedbackFormInObj.getString("entityId"));
                                                voc_intent.putExtra("VOC_FORM_RESP", str);
                                                voc_intent.putExtra("RESP_TECH_POSITION", respTechPosition);

                                                // This branch is reached only for "Clock In", so the
                                                // title is always "Clock-in for <entityId>" here.
                                                if (soStatus != null && soStatus.equalsIgnoreCase("Attendance Report")) {
                                                    voc_intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                }else{
                                                    voc_intent.putExtra("ACTION_TITLE", "Clock-in for " + feedbackFormInObj.getString("entityId"));
                                                }

                                                if (soStatus != null && soStatus.equalsIgnoreCase("Clock In")) {
                                                    voc_intent.putExtra("ACTION_TYPE", "Clock-In");
                                                }

                                                // MODE 4 matches the value this class sets when it
                                                // reopens itself after a reject.
                                                voc_intent.putExtra("MODE", 4);
                                                // The onActivityResult handling for 24489 is in the
                                                // parent class. Keep this code in step with the
                                                // synthetic calls below.
                                                ServiceOrder_template_so.this.startActivityForResult(voc_intent, 24489); // requestCode = 24489 is for Clock-In VOC
                                                isSubmitExist = true;
                                            }

                                            if(!isSubmitExist){
                                                // Simulates a completed form with RESULT_OK and an
                                                // empty Intent, so the clock-in continues as if the
                                                // form had been submitted.
                                                onActivityResult(24489, RESULT_OK,new Intent());
                                            }

                                        }
                                    } else {
                                        // On a non-SUCCESS status, the server messages are
                                        // recorded in the error map and shown one per line.
                                        setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                        updateErrorCount(getErrorMsgMap());


                                        String msg = "";
                                        for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                            msg += ((AppMessage) res.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg , "OK");
                                        // The clock-in still proceeds, through the same 24489
                                        // result, even after the form request fails.
                                        onActivityResult(24489, RESULT_OK,new Intent());

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Request template from the app assets. Fields are overwritten only when both the
                // schedule and the order are available. Otherwise the bare template is sent.
                String strVal = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject jsonObject = new JSONObject(strVal);

                if(respSchedule == null){
                    updateRespSch();
                }

                if(respSchedule != null && serviceOrder != null) {
                    jsonObject.put("type", "Pre-Audit");
                    jsonObject.put("category", "Pre-Audit");
                    jsonObject.put("userId", respSchedule.getUserId());
                    jsonObject.put("loginId", respSchedule.getUserId());
                    jsonObject.put("userName", respSchedule.getResourceDisplayName());
                    jsonObject.put("email", respSchedule.getEmail());
                    // getProvider() is dereferenced without a null check. A JSONException is
                    // caught here, but a NullPointerException is not.
                    jsonObject.put("orgCode", serviceOrder.getProvider().getCode());
                    jsonObject.put("orgType", serviceOrder.getProvider().getTypeCode());
                    jsonObject.put("entityId", serviceOrder.getId());
                    // The string concatenation sends entityCode as a string form of the id,
                    // alongside the raw entityId.
                    jsonObject.put("entityCode", "" + serviceOrder.getId());
                    jsonObject.put("entityType", "ServiceOrder");
                }

                Bundle params = new Bundle();
                // Runs on the thread pool, so it does not queue behind other serial AsyncTasks.
                // The listener acts on its result.
                new FeedbackFormCreateAsyncTask(this, jsonObject.toString(), params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch(JSONException e){
                e.printStackTrace();
            }



        }else if(soStatus.equalsIgnoreCase("Attendance Report")){
            try{
                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse res) {
                        Log.e("RESP", String.valueOf(res));
                        if(res != null) {
                            try {
                                if (res != null && res.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (res.getItems() != null) {

                                            String str = gson.toJson(res.getItems().get(0));

                                            JSONObject feedbackFormInObj = new JSONObject(str);
                                            JSONObject formInstanceInObj = feedbackFormInObj.getJSONObject("formInstance");
                                            // fails early when the form definition is missing
                                            formInstanceInObj.getJSONObject("formDefinition");

                                            Form form = getGson().fromJson(str, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                            Boolean isSubmitExist = false;

                                            if(form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
                                                Intent voc_intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                                voc_intent.putExtra("FORM_INSTANCE_STR", formInstanceInObj.toString());
                                                voc_intent.putExtra("master_id", feedbackFormInObj.getString("entityId"));
                                                voc_intent.putExtra("VOC_FORM_RESP", str);
                                                voc_intent.putExtra("RESP_TECH_POSITION", respTechPosition);
                                                voc_intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                voc_intent.putExtra("MODE", 4);
                                                // Request code 2499 marks the Attendance Report
                                                // form. It differs from 24489 so the result handler
                                                // can tell the two flows apart.
                                                ServiceOrder_template_so.this.startActivityForResult(voc_intent, 2499);
                                                isSubmitExist = true;
                                            }

                                            if(!isSubmitExist){
                                                // Without section groups there is no form to show,
                                                // so the attendance result is delivered as already
                                                // submitted.
                                                onActivityResult(2499, RESULT_OK,new Intent());
                                            }

                                        }
                                    } else {
                                        setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                        updateErrorCount(getErrorMsgMap());

                                        String msg = "";
                                        for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                            msg += ((AppMessage) res.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg , "OK");
                                        // As with clock-in, a failed form request still delivers
                                        // RESULT_OK for 2499.
                                        onActivityResult(2499, RESULT_OK,new Intent());

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                String strVal = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject jsonObject = new JSONObject(strVal);

                if(respSchedule == null){
                    updateRespSch();
                }

                if(respSchedule != null && serviceOrder != null) {
                    // The type and category select the Attendance Report form; the clock-in branch
                    // uses "Pre-Audit".
                    jsonObject.put("type", "Attendance Report");
                    jsonObject.put("category", "Attendance Report");
                    jsonObject.put("userId", respSchedule.getUserId());
                    jsonObject.put("loginId", respSchedule.getUserId());
                    jsonObject.put("userName", respSchedule.getResourceDisplayName());
                    jsonObject.put("email", respSchedule.getEmail());
                    jsonObject.put("orgCode", serviceOrder.getProvider().getCode());
                    jsonObject.put("orgType", serviceOrder.getProvider().getTypeCode());
                    jsonObject.put("entityId", serviceOrder.getId());
                    jsonObject.put("entityCode", "" + serviceOrder.getId());
                    jsonObject.put("entityType", "ServiceOrder");
                }

                Bundle params = new Bundle();
                new FeedbackFormCreateAsyncTask(this, jsonObject.toString(), params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch(JSONException e){
                e.printStackTrace();
            }



        }else{

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            if(respSchedule == null){
                updateRespSch();
            }

            // Always built. If the schedule or the order is missing, an empty ResourceActivity is
            // serialised and still sent, because Gson output of an object is never empty.
            ResourceActivity actReq = new ResourceActivity();

            if(respSchedule != null && serviceOrder != null) {
                ResourceDefinition respDef = new ResourceDefinition();

                respDef.setCode(respSchedule.getResourceCode());
                respDef.setId(respSchedule.getResourceId());

                actReq.setResourceDefinition(respDef);
                actReq.setScheduleCode(respSchedule.getCode());
                actReq.setUserId(respSchedule.getUserId() + "");
                actReq.setUserName(respSchedule.getResourceDisplayName());
                actReq.setEmail(respSchedule.getEmail());
                // The status text itself becomes the activity type, for example "Break" or "Clock
                // Out".
                actReq.setType(soStatus);
                actReq.setEntityId(serviceOrder.getId());
                actReq.setEntityCode(serviceOrder.getEntityCode());
                actReq.setEntityType(serviceOrder.getEntityType());
                actReq.setEntityStatus(serviceOrder.getEntityStatus());
                if(reasons != null) {
                    actReq.setReasons(reasons);
                }

                if(serviceOrder.getEntityLockInfo() != null) {
                    EntityLock lock = serviceOrder.getEntityLockInfo();
                    // Marks the existing lock to be held, so the server keeps the order locked for
                    // this user across the status update. The lock object from the parsed order is
                    // modified in place.
                    lock.setHoldLock("Y");
                    actReq.setEntityLockInfo(lock);
                }

            }

            String requestJson = getGson().toJson(actReq);
            if(requestJson != null && requestJson.length() > 0) {
                sendTechActivityAndUpdateUI(requestJson, soStatus);
            }
        }

    }

    /**
     * Posts a "Reject" ResourceActivity. On success it reloads the order from
     * /serviceorder/retrieve, stores it, shows an info dialog, and then restarts this activity in
     * MODE 4 with the new status.
     */
    private void soTechRejectWithReasons(ArrayList<Reason> reasons){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse res) {
                Log.e("DONE", String.valueOf(res));
                if(res != null) {
                    try {
                        if (res != null && res.getMeta() != null) {
                            // Return value unused.
                            getGson();
                            // The message map is updated before the status is checked, so
                            // success-time messages also reach the error count.
                            setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());

                            if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (res.getItems() != null) {
                                    Bundle pm = new Bundle();
                                    pm.putString("ENTITY_URL","/serviceorder/retrieve");

                                    // This reads the activity field serviceOrder, not the local
                                    // variable declared later in the enclosing method. The field
                                    // is set in onCreateOptionsMenu.
                                    pm.putString("ENTITY_ID",String.valueOf(serviceOrder.getId()));

                                    new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, pm, new ProgressAsyncTaskListener() {
                                        @Override
                                        public void OnTaskStarted() {

                                        }

                                        @Override
                                        public void OnTaskCompleted(MizeResponse res, ProgressDialog progressDialog) {
                                            // The progress dialog is shown, not dismissed, when
                                            // the task completes.
                                            if (progressDialog != null) {
                                                if(!progressDialog.isShowing()){
                                                    progressDialog.show();
                                                }
                                            }
                                            try {
                                                if (res != null && res.getMeta() != null) {
                                                    Gson gson = getGson();
                                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                        if (res.getItems() != null) {

                                                            String obj = gson.toJson(res.getItems().get(0));
                                                            serviceEntityObj = gson.fromJson(obj, ServiceEntity.class);
                                                            // The fresh server copy carries no lock, so the
                                                            // activity's current entityLockInfo is put back on
                                                            // it.
                                                            serviceEntityObj.setEntityLockInfo(entityLockInfo);

                                                            actionName = "reject";

                                                            if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER")) {
                                                                // The whole retrieve response is stored under the
                                                                // offline id, so the offline copy matches the
                                                                // server.
                                                                MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, res);
                                                            }
                                                            MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceEntityObj));

                                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    // MODE is set before the relaunch so this instance
                                                                    // reflects view mode until finish().
                                                                    ServiceOrder_template_so.this.MODE = 4;
                                                                    Intent master_intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                                    // getIntent().getExtras() must be non-null here. The
                                                                    // original extras are copied first, and the puts
                                                                    // below then override the changed keys.
                                                                    master_intent.putExtras(getIntent().getExtras());
                                                                    master_intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                                    master_intent.putExtra("IS_NEW", false);
                                                                    master_intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                                    master_intent.putExtra("MODE", 4);
                                                                    master_intent.putExtra("CUR_SEL_IND", 0);
                                                                    master_intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(res.getMeta().getAppMessages())));

                                                                    // Status checking is disabled only when view mode is
                                                                    // on for this business object and the response calls
                                                                    // for a lock release.
                                                                    if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(res)) {
                                                                        master_intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                                                    }else{
                                                                        master_intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                                                    }
                                                                    // Called on both sides of startActivity with 0, 0 so
                                                                    // the relaunch looks like an in-place refresh with
                                                                    // no animation.
                                                                    overridePendingTransition(0, 0);
                                                                    startActivity(master_intent);
                                                                    overridePendingTransition(0, 0);
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnTaskInProgress(int progress) {

                                        }
                                    }).execute();
                                }
                            } else {

                                // Repeats the error-map update already done above for the same
                                // messages.
                                setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());

                                String msg="";
                                for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                    msg += ((AppMessage) res.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "","Failed ",msg, "OK");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // Unlike the status path, the schedule is refreshed unconditionally before a reject.
        updateRespSch();

        ResourceActivity actReq = new ResourceActivity();

        if(respSchedule != null && serviceOrder != null) {
            ResourceDefinition respDef = new ResourceDefinition();

            respDef.setCode(respSchedule.getResourceCode());
            respDef.setId(respSchedule.getResourceId());

            actReq.setResourceDefinition(respDef);
            actReq.setScheduleCode(respSchedule.getCode());
            actReq.setUserId(respSchedule.getUserId() + "");
            actReq.setUserName(respSchedule.getResourceDisplayName());
            actReq.setEmail(respSchedule.getEmail());
            actReq.setType("Reject");
            actReq.setEntityId(serviceOrder.getId());
            actReq.setEntityCode(serviceOrder.getEntityCode());
            actReq.setEntityType(serviceOrder.getEntityType());
            actReq.setEntityStatus(serviceOrder.getEntityStatus());

            if(reasons != null) {
                actReq.setReasons(reasons);
            }

            // Only the first schedule event supplies the start and end dates. They are omitted
            // when there are no events.
            if(respSchedule.getScheduleEvents() != null && respSchedule.getScheduleEvents().size() > 0){
                actReq.setScheduleEndDate(((EntityScheduleEvent) respSchedule.getScheduleEvents().get(0)).getScheduledEndDate());
                actReq.setScheduleStartDate(((EntityScheduleEvent) respSchedule.getScheduleEvents().get(0)).getScheduledStartDate());
            }

            if(serviceOrder.getEntityLockInfo() != null) {
                EntityLock lock = serviceOrder.getEntityLockInfo();
                lock.setHoldLock("Y");
                actReq.setEntityLockInfo(lock);
            }

        }

        String requestJson = getGson().toJson(actReq);
        if(requestJson != null && requestJson.length() > 0) {
            Bundle params = new Bundle();
            // The save task reads its endpoint from this bundle key.
            params.putString("service_url", "/resourceActivity");

            new TechnicianActivitySaveAsync(this, requestJson, params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The field serviceOrder is refreshed here from the current domain JSON. The reject
        // callback relies on it for ENTITY_ID, so it is null until the options menu has been
        // created.
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        inflater.inflate(R.menu.so_template_menu, menu);
        getOptionsMenuBasedOnRoles(menu);
        return true;
    }
}
