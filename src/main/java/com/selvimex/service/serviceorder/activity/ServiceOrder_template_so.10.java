package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.serviceorder.ServiceOrderTechActivity;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    public MZMetaSectionGroup[] sectionGrpArr;

    /**
     * Posts the given form data to /serviceorder/validate. The error map and count are refreshed
     * before the message dialog is shown, so the reloaded UI can mark the failing fields.
     */
    private void validateNComplete(String postDataString) {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(com.selvimex.domain.MizeResponse result) {

                if (result != null) {
                    // Any SUCCESS response that carries app messages is still treated as a failure
                    // and blocks the OTP step. Only a SUCCESS with no messages goes on to
                    // startOTPActivity().
                    if (result != null && result.getMeta() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                            String erMsg = "";
                            List<AppMessage> applMsgList = result.getMeta().getAppMessages();
                            setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());

                            for (AppMessage msg : applMsgList) {
                                erMsg += msg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Error..!",
                                    erMsg, "Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dismissing the error reloads the form from the
                                            // "_META_JSON_UPDATED" entry in the offline store
                                            // under SB_NAME. It does not use the dispatch or
                                            // stop-work entries written by this class.
                                            updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                        }
                                    });

                        } else {
                            startOTPActivity();

                        }
                    } else {

                        // On a non-success status, getMeta() is dereferenced without a null check,
                        // unlike the success branch. If the status is not SUCCESS and there are no
                        // app messages, no dialog is shown and nothing else happens.
                        if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                            String erMsg = "";
                            List<AppMessage> applMsgList = result.getMeta().getAppMessages();
                            setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());
                            for (AppMessage msg : applMsgList) {
                                erMsg += msg.getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Error..!",
                                    erMsg, "Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                                        }
                                    });

                        }

                    }
                } else {
                    // A null result is read as a failed connection, not as a validation error.
                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }


            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int status) {

            }

        };
        Bundle extras = new Bundle();
        extras.putString("URL", "/serviceorder/validate");
        extras.putString("postString", postDataString);
        // The call runs on the thread pool executor, so it is not queued behind other AsyncTasks
        // running on the default serial executor.
        new GenericPostDataAsyncTaskPost(this, extras, taskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    /**
     * Builds a new dispatch activity from the so_dispatch_new.json asset and attaches one
     * scheduled event that starts now, or 5 minutes from now when checkBlueStar() holds. Mode 5 is
     * passed on, so launchSODispatch keeps the object unchanged and IS_NEW stays true.
     */
    public void performAddAction() {

        String entityActivityFromAssetsFiles = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_new.json");

        com.selvimex.domain.common.EntityActivity dispatchSO = getGson().fromJson(entityActivityFromAssetsFiles, com.selvimex.domain.common.EntityActivity.class);

        dispatchSO.setEntityId(serviceOrder.getId());
        dispatchSO.setEntityCode(entityId);
        dispatchSO.setEntityStatus(entityStatus);
        EntitySchedule schedule = new EntitySchedule();
        schedule.setStatus("Scheduled");
        schedule.setEntityCode(entityId);
        schedule.setBusinessEntityCode(serviceOrder.getProvider().getCode());
        schedule.setBusinessEntityTypeCode(serviceOrder.getProvider().getTypeCode());
        List<EntityScheduleEvent> lsit = new ArrayList<>();
        EntityScheduleEvent eventschedule = new EntityScheduleEvent();
        Calendar startCal = Calendar.getInstance();
        SimpleDateFormat format = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        // The user's session timezone, when present and non-empty, applies only to formatting. The
        // Calendar still holds device-local time, so both formatted dates reflect the same instant
        // in the user's zone.
        if (CommonUtilities.getInstance().getUserSessionInfo(this) != null && CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone() != null
                && !CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone().isEmpty())
            format.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        int hours = 2;
        int minutes = 0;
        if(checkBlueStar()) {
            minutes = 5;
            hours = 1;
        }
        // Adding the offset to the MINUTE field works even past 59, because a lenient Calendar
        // rolls the excess into the hour and day. For example, 10:58 plus 5 minutes becomes 11:03.
        startCal.set(startCal.get(startCal.YEAR), startCal.get(startCal.MONTH), startCal.get(startCal.DAY_OF_MONTH),
                startCal.get(startCal.HOUR_OF_DAY), startCal.get(startCal.MINUTE) + (minutes),startCal.get(startCal.SECOND));
        eventschedule.setScheduledStartDate(format.format(startCal.getTime()));
        // The end time is built from the already shifted start, so the event lasts exactly
        // `hours`. With the defaults, a start of 10:00 ends at 12:00; when checkBlueStar() holds,
        // a start of 10:05 ends at 11:05. An hour past 23 rolls into the next day.
        startCal.set(startCal.get(startCal.YEAR), startCal.get(startCal.MONTH), startCal.get(startCal.DAY_OF_MONTH),
                startCal.get(startCal.HOUR_OF_DAY) + (hours), startCal.get(startCal.MINUTE),startCal.get(startCal.SECOND));
        eventschedule.setScheduledEndDate(format.format(startCal.getTime()));
        lsit.add(eventschedule);
        schedule.setScheduleEvents(lsit);
        schedule.setHours(hours+"");
        // The minutes field is sent as "0" in both branches, so the 5-minute offset only moves the
        // start time. It is never reported as part of the schedule length.
        schedule.setMinutes("0");
        dispatchSO.setEntitySchedule(schedule);
        String dispatchSOStr = getGson().toJson(dispatchSO);
        launchSODispatch(dispatchSOStr, 5);
    }


    /**
     * Loads the dispatch metadata from assets, caches the first hit's definitions under the
     * SO_DISPATCH storage name, and opens ServiceOrderTechActivity for result 11133. Every
     * exception is swallowed, so a malformed asset simply means the screen does not open.
     */
    private void launchSODispatch(String domObjJSonString, int mode) {

        Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
        String metaJson = "";
        // The technician-edit metadata is chosen only when checkBlueStar() holds and the order is
        // InWork or MaterialPending, compared without regard to case.
        if(checkBlueStar() &&(serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")||serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending"))){
             metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_meta_bs_tech_edit.json");
        }else {
            metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_meta.json");
        }
        Log.v("From JSON-SERVER", metaJson);
        try {
            JSONObject obj = new JSONObject(metaJson);
            JSONObject hitsobj = obj.getJSONObject("hits");
            // A missing "total" gives -1, which skips caching and leaves metaJsonObj null. The
            // later getSectionGroups() call then throws, and the catch below ends the launch
            // silently.
            int nTotalHits = hitsobj.optInt("total", -1);
            MZMetaSummary metaJsonObj = null;
            // Cache the definitions of the first hit in the offline store
            if (nTotalHits > 0) {
                JSONArray arr = hitsobj.getJSONArray("hits");
                JSONObject metaJSONObj = arr.getJSONObject(0);
                JSONObject source = metaJSONObj.getJSONObject("_source");

                if (source.has("meta-json")) {
                    metaJsonObj = getGson().fromJson(source.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_META_JSON", source.getJSONObject("meta-json").toString());
                }

                if (source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
                }

                if (source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());
                }

                if (source.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());
                }

            }

            boolean isNew = true;
            // Mode 4 edits an existing schedule. The activity takes its code and entity id from
            // the embedded schedule, and it takes today's date in the user's date format.
            if (mode == 4) {
                Gson mizeGson = getGson();
                com.selvimex.domain.common.EntityActivity entityactivity = mizeGson.fromJson(domObjJSonString, com.selvimex.domain.common.EntityActivity.class);
                entityactivity.setCode(entityactivity.getEntitySchedule().getCode());
                entityactivity.setEntityId(entityactivity.getEntitySchedule().getEntityId());
                SimpleDateFormat format = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                Long millies = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(millies);
                entityactivity.setDate(format.format(millies));
                // A blank or whitespace-only request code defaults to "All".
                if (entityactivity != null && (entityactivity.getRequestCode() == null || entityactivity.getRequestCode().trim().isEmpty())) {
                    entityactivity.setRequestCode("All");
                }

                domObjJSonString = mizeGson.toJson(entityactivity);
                isNew = false;
            }

            updateMetaForGivenEntity(domObjJSonString, metaJsonObj);
            // MZDataController must be filled before the activity starts, because the target reads
            // the section groups and domain string from it rather than from the intent.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaJsonObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent intent = new Intent(this, ServiceOrderTechActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            bundle.putString("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_template.json"));

            bundle.putBoolean("IS_NEW", isNew);
            bundle.putString("sb_name", "SO_DISPATCH");
            bundle.putString("SO_STATUS", serviceOrder.getEntityStatus());
            bundle.putInt("MODE", mode);
            bundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
            intent.putExtras(bundle);
            startActivityForResult(intent, 11133);
        } catch (Exception e) {

        }
    }

    /**
     * Returns zero, one or two numbers in the order primary, then alternate, each normalised by
     * CommonUtilities. Null phones are skipped, but empty strings are kept.
     */
    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> returnpphnum = new ArrayList<String>();
        if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null) {
            if (serviceOrder.getRequester().getContact().getPhone() != null)
                returnpphnum.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getPhone()));
            if (serviceOrder.getRequester().getContact().getAlternatePhone() != null)
                returnpphnum.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getAlternatePhone()));
        }
        return returnpphnum;
    }

    private String updatedMobileNumber(String number) {
        return CommonUtilities.getInstance().updatedMobileNumber(number);
    }

    /**
     * The signature screen opens only for a requester whose type code is "customer" (any case) and
     * whose code is non-blank.
     */
    private void captureSignature() {
        if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && serviceOrder.getRequester().getTypeCode().equalsIgnoreCase("customer") &&
                serviceOrder.getRequester().getCode() != null && serviceOrder.getRequester().getCode().trim().length() > 0) {

            Intent intent = new Intent(this, MZSignatureActivity.class);
            startActivityForResult(intent, 2018);
        } else {
            CommonUtilities.getInstance().showDialog(this, "Customer is not available", "Alert", "Customer is not available", "OK");
        }


    }


    /**
     * Posts the current domain object to /serviceorder/createclaim. On success, this screen is
     * restarted in mode 3 with the first returned item and cached metadata, and the current
     * instance is then finished.
     */
    private void createClaim() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(com.selvimex.domain.MizeResponse result) {
                try {
                    if (result != null && result.getMeta() != null) {
                        Gson mizeGson = getGson();
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Only the first returned item is used. An empty list throws, and the
                            // catch below absorbs it.
                            if (result.getItems() != null) {
                                String entityjsonStr = mizeGson.toJson(result.getItems().get(0));
                                // This local shadows the field with the same name, so STATUS_CODE
                                // takes the new claim's status, not the previous order's.
                                ServiceEntity serviceOrder = getGson().fromJson(entityjsonStr, ServiceEntity.class);

                                Toast.makeText(ServiceOrder_template_so.this, "Claim created successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                MZDataController.getInstance().setServiceOrderDomain(entityjsonStr);
                                MZDataController.getInstance().setSectionGroupArr(mizeGson.toJson(sectionGrpArr));
                                intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"));
                                intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_BRANDING_JSON"));
                                intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                intent.putExtra("MODE", 3);
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                startActivity(intent);

                                finish();
                            }
                        } else {
                            setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                            String erMsg = "";
                            // Unlike validateNComplete, this does not check the message list for
                            // null before looping over it.
                            for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                erMsg = erMsg + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", erMsg, "OK");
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
            public void OnTaskInProgress(int status) {

            }

        };
        Bundle extras = new Bundle();
        extras.putString("URL", "/serviceorder/createclaim");
        extras.putString("postString", domObjJSonString);
        extras.putString("REQUEST_TYPE", "POST");
        com.selvimex.common.GenericAsyncTask ayncTask = new com.selvimex.common.GenericAsyncTask(ServiceOrder_template_so.this, extras, taskListener);
        ayncTask.execute();

    }

    /**
     * Opens ReasonsActivity using the stop-work metadata and the "reasons" array from
     * service_order_domain.json. The result request code depends on reasonType.
     */
    private void showReasons(String reasonType) {


        String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_stop_work_reason.json");
        Log.v("From JSON-SERVER", metaJson);
        MZMetaSummary metaJsonObj = null;
        try {
            JSONObject obj = new JSONObject(metaJson);
            JSONObject hitsobj = obj.getJSONObject("hits");
            int nTotalHits = hitsobj.optInt("total", -1);
            // Cache the definitions of the first hit in the offline store
            if (nTotalHits > 0) {
                JSONArray arr = hitsobj.getJSONArray("hits");
                JSONObject metaJSONObj = arr.getJSONObject(0);
                JSONObject source = metaJSONObj.getJSONObject("_source");

                if (source.has("meta-json")) {
                    metaJsonObj = getGson().fromJson(source.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_META_JSON", source.getJSONObject("meta-json").toString());
                }

                if (source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
                }

                if (source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());
                }

                if (source.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_STOP_WORK") + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());
                }

            }

            ArrayList<Object> reasonsList = new ArrayList<>();
            String domObjJSonString = getGson().toJson(reasonsList);

            String reasonsJson = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json")).getJSONArray("reasons").toString();

            // The earlier serialised empty list is overwritten here. The domain object is just the
            // reasons array wrapped in a "reasons" key.
            domObjJSonString = "{reasons:" + reasonsJson + "}";
            updateMetaForGivenEntity(domObjJSonString, metaJsonObj);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaJsonObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent i = new Intent(ServiceOrder_template_so.this, ReasonsActivity.class);
            i.putExtra("DOMAIN_OBJECT", domObjJSonString);
            i.putExtra("META_JSON", getGson().toJson(metaJsonObj));
            i.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            i.putExtra("IS_NEW", false);
            i.putExtra("sb_name", "SO_STOP_WORK");
            i.putExtra("MODE", 4);
            i.putExtra("STATUS", serviceOrder.getEntityStatus());
            i.putExtra("REC_ID", serviceOrder.getEntityCode());
            // "reason" maps to 21888 and "DispatchPending" to 21998, both compared without regard
            // to case. Any other value, including a different spelling, maps to 22188, and a null
            // reasonType throws before any activity starts.
            if (reasonType.equalsIgnoreCase("reason")) {
                startActivityForResult(i, 21888);
            } else if (reasonType.equalsIgnoreCase("DispatchPending")) {
                startActivityForResult(i, 21998);
            } else {
                startActivityForResult(i, 22188);
            }


        } catch (Exception e) {

        }
    }



}
