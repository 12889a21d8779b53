package com.selvimex.service.serviceorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.ServiceOrderTechActivity;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    EntitySchedule respSch = null;

    private void createInspection(String  domJson) {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                Log.e("DONE",mizeResponse.toString());

                // The change flag is cleared as soon as any response arrives, before success is
                // checked.
                MZBaseDyActivity.isDataChangeDetected = false;

                if(mizeResponse != null && mizeResponse.getMeta() != null){

                    try {

                        Gson gson = getGson();
                        final ServiceEntity serviceEntity;
                        if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                        {
                            if(mizeResponse.getItems() != null)
                            {
                                String soJsonStr = gson.toJson(mizeResponse.getItems().get(0));
                                serviceEntity = getGson().fromJson(soJsonStr, ServiceEntity.class);
                                // The section groups and the returned entity JSON go to the shared
                                // MZDataController before the screen is reopened. The restarted
                                // activity reads its data from there.
                                MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                MZDataController.getInstance().setDomObjJSonString(soJsonStr);
                                // After a successful create, the screen reopens in mode 4 with
                                // IS_NEW set to false. The original extras are copied first, so
                                // these keys replace the ones it came with.
                                final int NEW_MODE = 4;
                                MODE = NEW_MODE;

                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this,
                                        "", "info",
                                        getAlertMessage("inspection", (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) ? mizeResponse.getMeta().getAppMessages() : null), "OK",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent BankInfoIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                                BankInfoIntent.putExtras(getIntent().getExtras());
                                                BankInfoIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                                BankInfoIntent.putExtra("IS_NEW", false);
                                                BankInfoIntent.putExtra("MODE",NEW_MODE);

                                                BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());

                                                // When the screen was in mode 5 or opened as new and
                                                // the selected index is above 4, the index passed on
                                                // is two lower, so 6 becomes 4. Otherwise the
                                                // current index passes through unchanged.
                                                if((MODE == 5 || (getIntent().getBooleanExtra("IS_NEW", false)))
                                                        && getCurSelectedItem()>4) {
                                                    //Shift the selected index back by two section groups
                                                    BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                }
                                                else{
                                                    BankInfoIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }

                                                startActivity(BankInfoIntent);
                                                // This activity finishes so that only the reopened
                                                // copy stays on the back stack.
                                                finish();
                                            }
                                        });
                            }
                        }
                        else{

                            // On failure, the per-field error map is set from the app messages,
                            // and their short descriptions are joined one per line for the dialog.
                            curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                            setErrorMsgMap(curErrMsgMap);



                            String msg="";
                            for(int index=0; index < mizeResponse.getMeta().getAppMessages().size(); index++){
                                msg += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(index)).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "","Failed to Save", msg, "OK");
                        }



                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }



                }


            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        SOCreateInspAsyncTaskPost asyncTask = new SOCreateInspAsyncTaskPost(ServiceOrderEditActivity.this,
                domJson, new Bundle(), asyncTaskListener);


        // The request runs on the thread pool executor, so it does not wait behind other
        // AsyncTasks on the serial executor.
        asyncTask.executeOnExecutor(AsyncTask.
                THREAD_POOL_EXECUTOR);
    }

    @Override
    public void performActions(View view){
        String tag = (String) view.getTag();
        if(view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt) != null && tag!=null) {
            int listPos = Integer.parseInt(view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt).toString());

            if ((serviceOrder.getSchedules() != null) && (serviceOrder.getSchedules().size() > 0)) {
                // The tag on actions_icon_txt carries the schedule's list position. It must be a
                // number and must index into getSchedules. respSch is kept as a field because
                // launchReportActivity and the bottom sheet's click handler read it later.
                respSch = (EntitySchedule) serviceOrder.getSchedules().get(listPos);

                switch(tag)
                {
                case "techActions":
                    showTechActionsBottomSheet(listPos);
                    break;

                case "ActionEdit" :
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
                    break;

                case "techDelete" :
                    deleteTechSchedule(respSch);
                    break;

                case "Time Reported" :
                    launchReportActivity(tag, "ResourceActivityHistory");
                    break;

                case "Attendance Report" :
                    // Technicians get the per-user attendance report and every other role gets the
                    // general one. The role name is compared without regard to case.
                    String currentRole = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
                    if(currentRole.equalsIgnoreCase("technician")){
                        launchReportActivity(tag, "AttendanceReportUser");
                    }
                    else
                        launchReportActivity(tag, "AttendanceReport");
                    break;

                case "Pre-Audit" :
                    launchReportActivity(tag, "PreAudit");
                    break;
                }

            }

            else if(tag.equalsIgnoreCase("ActionEdit")){
                if(respSch != null)
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
            }
        }
        else if(tag!=null && tag.contains("create_inspection")) { //Create Inspection
            createInspection(domObjJSonString);
        }
    }

    private String getEntityActivityDomain(EntitySchedule schedule)
    {
        // With a null schedule the result is an empty string, not JSON.
        String soDispatchDom="";
        if(schedule != null) {
            String dispatchActivityDom = CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
            EntityActivity newActivity = getGson().fromJson(dispatchActivityDom, EntityActivity.class);
            newActivity.setEntityCode(entityId);
            newActivity.setEntityStatus(entityStatus);
            // The template's request code is kept unless the schedule has its own.
            if (schedule.getRequestCode() != null)
                newActivity.setRequestCode(schedule.getRequestCode());
            newActivity.setEntitySchedule(schedule);

            soDispatchDom = getGson().toJson(newActivity);
        }

        return soDispatchDom;
    }

    private void launchReportActivity(String reportType, String entityName) {
        Intent time_report_intent = new Intent(this, ServiceOrderTimeGSActivity.class);
        time_report_intent.putExtra("ENTITY_ID",entityId); //Entity Code
        time_report_intent.putExtra("TOTAL_TIME_STR","");
        time_report_intent.putExtra("TECH_NAME", respSch.getResourceDisplayName());
        time_report_intent.putExtra("TECH_STATUS",respSch.getStatus());
        time_report_intent.putExtra("TECH_USER_ID",""+ respSch.getUserId());
        time_report_intent.putExtra("statusCode", serviceOrder.getEntityStatus());
        time_report_intent.putExtra("REPORT_TYPE", reportType);
        time_report_intent.putExtra("ENTITY_NAME", entityName);
        time_report_intent.putExtra("MODE", MODE);
        time_report_intent.putExtra("resourceCode", respSch.getResourceCode());
        time_report_intent.putExtra("requestCode", respSch.getRequestCode());
        time_report_intent.putExtra("scheduleCode",respSch.getCode());

        // The start and end times come from the first schedule event only, so a schedule needs at
        // least one event before reports are opened.
        time_report_intent.putExtra("scheduleStartTime",((EntityScheduleEvent)respSch.getScheduleEvents().get(0)).getScheduledStartDate());
        time_report_intent.putExtra("scheduleEndTime",((EntityScheduleEvent)respSch.getScheduleEvents().get(0)).getScheduledEndDate());
        time_report_intent.putExtra("resourceDefId",respSch.getResourceId()+"");
        // The result of the report screen comes back under request code 2662.
        startActivityForResult(time_report_intent, 2662);
    }

    private BottomSheetDialog actionsDialog;

    private void showTechActionsBottomSheet(int position) {
        actionsDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.so_tech_actions, null);
        actionsDialog.setContentView(dialogView);

        // The peek height is set once the sheet is shown, because the view's height is only known
        // after layout. This lets the whole action list open without dragging.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        actionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mBehavior.setPeekHeight(dialogView.getHeight());
            }
        });

        TextView closetxt = dialogView.findViewById(R.id.closeTxt);
        ListView actionsListView = dialogView.findViewById(R.id.actionsListView);
        closetxt.setTypeface(typeFace);
        closetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss();
            }
        });
        List<String> actionsList = getActionsList(position);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, actionsList);
        actionsListView.setAdapter(arrayAdapter);

        actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                actionsDialog.dismiss();
                if(actionsList.get(i).equalsIgnoreCase("Edit"))
                    launchSODispatch(getEntityActivityDomain(respSch), 4);
                else if(actionsList.get(i).equalsIgnoreCase("Delete"))
                    deleteTechSchedule(respSch);
                else {
                    String action = actionsList.get(i);
                    if ((action != null) && (!action.isEmpty())) {
                        // The list shows Check In and Check Out, but the status update expects
                        // Clock In and Clock Out, so the labels are mapped back here. Every other
                        // action is passed on as shown.
                        if (action.trim().equalsIgnoreCase("Check In"))
                            action = "Clock In";
                    }
                    if ((action != null) && (!action.isEmpty())) {
                        if (action.trim().equalsIgnoreCase("Check Out"))
                            action = "Clock Out";
                    }
                    updateTechStatusAndRefresh(action);
                }
            }
        });
        actionsDialog.setCancelable(true);
        actionsDialog.show();
    }

    private List<String> getActionsList(int position) {
        List<String> actionLst = new ArrayList<>();

        if((serviceOrder != null) && (serviceOrder.getSchedules() != null) && (serviceOrder.getSchedules().size() > 0)) {
            // The actions depend on the schedule's status, compared without regard to case. An
            // unknown status adds no status actions. A null status offers Accept, Reject, Travel
            // and Clock In.
            String state = ((EntitySchedule)serviceOrder.getSchedules().get(position)).getStatus();

            // When FEATURE_DISABLE_TECH_ACTIONS is included, no status actions are offered at all.
            // Edit and Delete can still be added below.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")) {
                if (state != null) {
                    if (state.equalsIgnoreCase("Accepted")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In"); //Clock-In
                    } else if (state.equalsIgnoreCase("Travelling")) {
                        actionLst.add("Check In");  //Clock In
                        actionLst.add("Break");
                        actionLst.add("Reject");
                    } else if (state.equalsIgnoreCase("Clocked-In")) {
                        actionLst.add("Travel");
                        actionLst.add("Check Out");  //Clock Out
                        actionLst.add("Break");
                        actionLst.add("Reject");
                    } else if (state.equalsIgnoreCase("Clocked-Out")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In");   //Clock In
                    } else if (state.equalsIgnoreCase("Break")) {
                        actionLst.add("Travel");
                        actionLst.add("Check In");  //Clock In
                    } else if (state.equalsIgnoreCase("Scheduled")) {
                        actionLst.add("Accept");
                        actionLst.add("Reject");
                        actionLst.add("Travel");
                        actionLst.add("Check In"); //Clock In
                    }
                } else {
                    actionLst.add("Accept");
                    actionLst.add("Reject");
                    actionLst.add("Travel");
                    // This label is already "Clock In", so the click handler passes it on without
                    // mapping it.
                    actionLst.add("Clock In");
                }
            }



            String currentRole = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
            // Only non-technician roles can edit or delete a schedule, and never in mode 3.
            if (!currentRole.equalsIgnoreCase("technician")) {
                if(MODE != 3) {
                    actionLst.add("Delete");
                    actionLst.add("Edit");
                }
            }
        }

        return actionLst;
    }

    @Override
    public void performAddAction(View view) {
        String dispatchActivityDom = CommonUtilities.getInstance()
                .getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
        EntityActivity newActivity = getGson().fromJson(dispatchActivityDom, EntityActivity.class);
        // A new dispatch activity is built from the so_dispatch_new.json template and tied to this
        // order. Its schedule starts as Scheduled, under the order's provider, and is then opened
        // in mode 5.
        newActivity.setEntityId(serviceOrder.getId());
        newActivity.setEntityCode(entityId);
        newActivity.setEntityStatus(entityStatus);

        //Schedule to be pre-poulated ....
        EntitySchedule schedule = new EntitySchedule();

        schedule.setStatus("Scheduled");
        schedule.setEntityCode(entityId);
        schedule.setBusinessEntityCode(serviceOrder.getProvider().getCode());
        schedule.setBusinessEntityTypeCode(serviceOrder.getProvider().getTypeCode());

        List<EntityScheduleEvent> scheduleEvents = new ArrayList();
        EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();

        Calendar calendar = Calendar.getInstance();

        //Setting Current Time and Date
        SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        if (CommonUtilities.getInstance().getUserSessionInfo(this) != null
                && CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone() != null
                && !CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone().isEmpty()) {
            // Dates are formatted in the session time zone when one is set, and in the device zone
            // otherwise.
            sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        }

        int hh = 2;
        int mm = 0;

        // This branch changes both the start offset and the length. The start moves 5 minutes
        // ahead and the schedule lasts 1 hour instead of 2 hours from now.
        if(checkBlueStar()) {
            mm = 5;
            hh = 1;
        }

        // The start time is now plus mm minutes, with seconds kept. Calendar's set is lenient by
        // default, so a minute above 59 rolls into the next hour. With mm 5 at 10:58 the start is
        // 11:03.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)+mm,
                calendar.get(Calendar.SECOND));
        scheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));

        // The end time is built from the already shifted calendar, so it is the start plus hh
        // hours, not now plus hh. With hh 1 and a start of 11:03 the end is 12:03. An hour past 23
        // rolls into the next day.
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY)+hh,
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

        scheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));
        scheduleEvents.add(scheduleEvent);

        schedule.setScheduleEvents(scheduleEvents);
        // Hours mirrors hh and minutes is always "0", so the stored length must stay in step with
        // the end time computed above.
        schedule.setHours("" + hh);
        schedule.setMinutes("0");

        newActivity.setEntitySchedule(schedule);



        launchSODispatch(getGson().toJson(newActivity), 5);
    }


    private void launchSODispatch(String jsonStr, int serviceOrderDispatchMode) {
        String jsonFile="";
        String currentRole = Utils.getInstance().getGroupName(this,"SERVICE_ORDER");
        // The technician edit metadata is used only under checkBlueStar and only while the order
        // is InWork or MaterialPending. Every other case uses the standard dispatch metadata.
        if(checkBlueStar() && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")))
        {
            jsonFile = "so_dispatch_meta_bs_tech_edit.json";
        }
        else
            jsonFile = "so_dispatch_meta.json";

        jsonFile = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, jsonFile);
        Log.v("From JSON-SERVER", jsonFile);

        try{
            //creating the metaSummary....
            JSONObject jsonObject = new JSONObject(jsonFile);

            MZMetaSummary metaSummary = null;
            JSONObject hitsObj = jsonObject.getJSONObject("hits");
            // The dispatch metadata is read only when hits.total is above 0. A missing total
            // counts as -1 and skips the block. Then metaSummary stays null, and its
            // getSectionGroups call below throws into the catch, so nothing is launched.
            if(hitsObj.optInt("total", -1) > 0) {
                JSONArray hitsArrObj = hitsObj.getJSONArray("hits");
                JSONObject dataObject = hitsArrObj.getJSONObject(0);
                JSONObject sourcejo = dataObject.getJSONObject("_source");
                // Each section found in the first hit's _source is stored offline under the
                // SO_DISPATCH storage name plus its own suffix. Sections that are absent leave
                // earlier stored copies untouched.
                if(sourcejo.has("meta-json")) {
                    metaSummary = getGson().fromJson(sourcejo.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_META_JSON", sourcejo.getJSONObject("meta-json").toString());
                }
                if(sourcejo.has("catalog-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_CATALOG_DEFN", sourcejo.getJSONObject("catalog-defn").toString());
                }
                if(sourcejo.has("lookup-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_LOOKUP_DEFN", sourcejo.getJSONObject("lookup-defn").toString());
                }
                if(sourcejo.has("multilookup-defn")) {
                    OfflineDataHelper dataHelper = new OfflineDataHelper();
                    dataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "SO_DISPATCH") + "_MULTI_LOOKUP_DEFN", sourcejo.getJSONObject("multilookup-defn").toString());
                }
            }
            boolean isNew = true;

            //Gson EntityActivity domain data...
            if(serviceOrderDispatchMode == 4) {
                Gson gson = getGson();
                EntityActivity activity = gson.fromJson(jsonStr, EntityActivity.class);
                activity.setCode(activity.getEntitySchedule().getCode());
                activity.setEntityId(this.serviceOrder.getId());

                //setting date....
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                Calendar currentDate = Calendar.getInstance();
                Long currentTime = System.currentTimeMillis();
                currentDate.setTimeInMillis(currentTime);
                activity.setDate(sdf.format(currentTime));

                if ((activity != null) && ((activity.getRequestCode() == null) || (activity.getRequestCode().trim().isEmpty()))) {
                    activity.setRequestCode("All");
                }
                jsonStr = gson.toJson(activity);
                isNew = false;
            }

            updateMetaForGivenEntity(jsonStr, metaSummary);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(jsonStr);

            Intent i = new Intent(this, ServiceOrderTechActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            bundle.putString("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_template.json"));
            bundle.putBoolean("IS_NEW", isNew);
            bundle.putString("sb_name", "SO_DISPATCH");
            bundle.putString("SO_STATUS", serviceOrder.getEntityStatus());
            bundle.putLong("entityId",serviceOrder.getId());
            bundle.putInt("MODE" , serviceOrderDispatchMode);
            bundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());

            i.putExtras(bundle);
            // The dispatch screen reports back under request code 11133.
            startActivityForResult(i, 11133);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<String> getCustomerPhoneNumbers() {
        ArrayList<String> phNumArr = new ArrayList<>();
        if ((serviceOrder.getRequester() != null) && (serviceOrder.getRequester().getContact() != null)) {
            if (serviceOrder.getRequester().getContact().getPhone() != null) {
                phNumArr.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getPhone()));
            }

            if (serviceOrder.getRequester().getContact().getAlternatePhone() != null) {
                phNumArr.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getAlternatePhone()));
            }
        }

        return phNumArr;
    }

    private String updatedMobileNumber(String phNumber) {
        // A 13-character number starting with +91 is returned as it is. Every other length gets
        // +91 in front, so a 10-digit "9876543210" becomes "+919876543210". A null number reaches
        // here only through the null checks in the caller.
        if ((phNumber.length() == 13) && (phNumber.startsWith("+91"))) {
            return phNumber;
        } else if (phNumber.length() == 10){
            return ("+91" + phNumber);
        } else {
            return ("+91" + phNumber);
        }
    }


    /**
     * Errors from updating the metadata are only logged, so the dispatch screen is still launched
     * afterwards.
     */
    public void updateMetaForGivenEntity(String entJsonStr, MZMetaSummary existMetaSummary){

        try{
            updateMetaObjectForDomain(existMetaSummary, entJsonStr);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

}
