package com.selvimex.service.serviceorder.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ResolutionActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    public MZMetaSectionGroup[] sectionGrpArr = null;
    AppCompatActivity instance;

    private void resolveSO() {
        CommonUtilities comUtil_Obj = CommonUtilities.getInstance();
        String resolutionJSonStr = comUtil_Obj.getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "resolution_meta.json");
        try {
            // Reads hits.total; if it is missing the default is -1, and with 0 or less no metadata
            // is loaded, so metaSummary stays null.
            JSONObject hits_obj = new JSONObject(resolutionJSonStr).getJSONObject("hits");
            MZMetaSummary metaSummary = null;
            int total_int = hits_obj.optInt("total", -1);
            if (total_int > 0) {
                JSONObject rs_obj = hits_obj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                if (rs_obj.has("meta-json")) {
                    // The meta-json block is parsed into metaSummary and also saved to the offline
                    // store under the RESOLUTION storage name, so it can be loaded later without
                    // the asset.
                    metaSummary = getGson().fromJson(rs_obj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,"RESOLUTION") + "_META_JSON", rs_obj.getJSONObject("meta-json").toString());
                }
                if (rs_obj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,"RESOLUTION") + "_CATALOG_DEFN", rs_obj.getJSONObject("catalog-defn").toString());
                }
                if (rs_obj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,"RESOLUTION") + "_LOOKUP_DEFN", rs_obj.getJSONObject("lookup-defn").toString());
                }
                if (rs_obj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,"RESOLUTION") + "_MULTI_LOOKUP_DEFN", rs_obj.getJSONObject("multilookup-defn").toString());
                }
            }
            //Add Resolution Part
            String so_json = new Gson().toJson(serviceOrder);
            // The order goes through JSON so that entityResolution can be added to it, which the
            // ServiceEntity object may not have yet.
            JSONObject resSo = new JSONObject(so_json);
            JSONObject res = new JSONObject();
            res.put("resolutionType", "");
            res.put("resolutionDate", "");
            res.put("resolutionBy", "");
            res.put("resolutionDescription", "");
            // Every resolution field starts as an empty string, so a non-null entityResolution
            // comes back after the Gson round trip below.
            resSo.put("entityResolution",res);
            String json = resSo.toString();
            ServiceEntity newSO = new Gson().fromJson(json, ServiceEntity.class);

            if(newSO != null && newSO.getEntityResolution() != null) {
                if(CommonUtilities.getInstance().getUserSessionInfo(this).getEmail() != null) {
                    newSO.getEntityResolution().setResolutionBy(CommonUtilities.getInstance().getUserSessionInfo(this).getEmail());
                }
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                // Only the date uses the user's date format; the time is always set to midnight,
                // for example "03-14-2024 00:00:00" when the format is MM-dd-yyyy.
                newSO.getEntityResolution().setResolutionDate(sdf.format(cal.getTime())+" 00:00:00");
            }
            String newJson = new Gson().toJson(newSO);
            // metaSummary is null when the asset has no hits or no meta-json, so this line throws
            // and is caught below, and the resolution screen does not open.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(newJson);
            Intent rs = new Intent(ServiceOrder_template_so.this, ResolutionActivity.class);
            rs.putExtra("DOMAIN_OBJECT", newJson);
            rs.putExtra("META_JSON", getGson().toJson(metaSummary));
            rs.putExtra("TEMPLATE_JSON_OBJ", comUtil_Obj.getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "resolution_template.json"));
            rs.putExtra("IS_NEW", false);
            rs.putExtra("MODE", 4);
            rs.putExtra("sb_name", "RESOLUTION");
            // Request code 21999 lets onActivityResult tell the result of the resolution screen
            // apart.
            startActivityForResult(rs, 21999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******Resolve SO**************/

    /*******Delete SO**********/
    public void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(ServiceOrder_template_so.this, "Delete Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");
        // The dialog is dismissed in finally, so it closes even if delete() throws.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Deleting does not remove the record; it posts the order with status
                    // "Deleted".
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void delete() {
        AsyncTaskListener deleteListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mize_response) {
                String str = "";
                Log.e("DONE", String.valueOf(mize_response));
                if (mize_response != null) {
                    try {
                        if (mize_response.getMeta() != null) {
                            Intent intent = null;
                            Gson genson_obj = getGson();
                            // getStatus() is not null-checked; a null status throws and is caught
                            // below without any message.
                            if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mize_response.getItems() != null) {
                                    // Only the first item is used, and an empty item list throws
                                    // and is caught below. On success this activity is restarted
                                    // in mode 3 with the returned order, and then finished.
                                    String schedulingDomainJson = genson_obj.toJson(mize_response.getItems().get(0));
                                    ServiceEntity se_obj = getGson().fromJson(schedulingDomainJson, ServiceEntity.class);
                                    Toast.makeText(ServiceOrder_template_so.this, se_obj.getEntityCode()+" Deleted Successfully", Toast.LENGTH_SHORT).show();
                                    intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                    MZDataController.getInstance().setServiceOrderDomain(schedulingDomainJson);
                                    MZDataController.getInstance().setSectionGroupArr(genson_obj.toJson(sectionGrpArr));
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_BRANDING_JSON"));
                                    intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                    intent.putExtra("MODE", 3);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("STATUS_CODE", se_obj.getEntityStatus());
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // On failure, each app message's short description goes on its own
                                // line of the dialog, and the same messages are stored in the
                                // error map.
                                setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                                for (int i = 0; i < mize_response.getMeta().getAppMessages().size(); i++) {
                                    str += mize_response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", str, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskStarted() {
                String domObjJSonString = ServiceOrder_template_so.this.domObjJSonString;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/serviceorder/save");
        // Built from domObjJSonString at the time delete() is called, not from serviceOrder.
        ServiceEntity obj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        obj.setEntityStatus("Deleted");
        bundle.putString("postString", getGson().toJson(obj));
        (new GenericPostDataAsyncTaskPost(this, bundle, deleteListener)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }
    /*******Delete SO**********/

    /*******Copy SO**********/

    private void createCopy() {
        EntitySchedule schedule_obj = new EntitySchedule();
        performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
        // Reads domObjJSonString into the shared serviceOrder field; the service requests and
        // products edited below belong to that object and are handed to the copy as they are, not
        // duplicated.
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

        ServiceEntity newSO = new ServiceEntity();
        newSO.setEntityType("ServiceOrder");
        newSO.setEntityStatus("Draft");
        newSO.setProvider(serviceOrder.getProvider());
        newSO.setRequester(serviceOrder.getRequester());

        // Only service requests that have at least one product get their labors and other charges
        // reset; a request with no products keeps its flags.
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
            for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null && serviceOrder.getServiceRequests().get(i).getProduct().size() > 0) {
                    for (int j = 0; j < serviceOrder.getServiceRequests().get(i).getProduct().size(); j++) {
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setAttachments(new ArrayList<>());
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setComments(new ArrayList<>());
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setEntityRelationList(new ArrayList<>());
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setIsInspect("N");
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setIsReplaced("N");
                        serviceOrder.getServiceRequests().get(i).getProduct().get(j).setReplacedProduct(null);
                    }
                    // getLabors() and getOtherCharges() are not null-checked, so a request with
                    // products but a null labor or charge list throws here.
                    for (int j = 0; j < serviceOrder.getServiceRequests().get(i).getLabors().size(); j++) {
                        serviceOrder.getServiceRequests().get(i).getLabors().get(j).setIsInvoiced("N");
                    }
                    for (int j = 0; j < serviceOrder.getServiceRequests().get(i).getOtherCharges().size(); j++) {
                        serviceOrder.getServiceRequests().get(i).getOtherCharges().get(j).setIsVerified("N");
                        serviceOrder.getServiceRequests().get(i).getOtherCharges().get(j).setIsInvoiced("N");
                        serviceOrder.getServiceRequests().get(i).getOtherCharges().get(j).setIsShipItem("N");
                    }

                }
            }
        }

        newSO.setServiceRequests(serviceOrder.getServiceRequests());
        newSO.setPartAmount(serviceOrder.getPartAmount());
        newSO.setLaborAmount(serviceOrder.getLaborAmount());
        newSO.setOtherAmount(serviceOrder.getOtherAmount());
        newSO.setTotalAmount(serviceOrder.getTotalAmount());
        // Calls get(0) without a size check, so an empty service request list throws; only the
        // first request has its schedules cleared.
        if (newSO.getServiceRequests() != null && newSO.getServiceRequests().get(0) != null) {
            newSO.getServiceRequests().get(0).setSchedules(null);
        }

        List<Relation> relList = new ArrayList<>();
        // When the source has relations, relList is the source's own list, so adding the COPY
        // relation also adds it to serviceOrder's list.
        if (serviceOrder.getEntityRelationList() != null) {
            relList = serviceOrder.getEntityRelationList();
        }
        // Links the copy back to the source order with relation type COPY, using the source id,
        // code and type.
        Relation rel_obj = new Relation();
        rel_obj.setEntityId(serviceOrder.getId());
        rel_obj.setEntityCode(serviceOrder.getEntityCode());
        rel_obj.setEntityType(serviceOrder.getEntityType());
        rel_obj.setEntityRelationType("COPY");
        relList.add(rel_obj);
        newSO.setEntityRelationList(relList);

        List<EntityScheduleEvent> events = new ArrayList<>();
        EntityScheduleEvent event_obj = new EntityScheduleEvent();
        Calendar cal = Calendar.getInstance();
        // Creating date format
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        if (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone().isEmpty()) {
            df.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
        }

        event_obj.setScheduledStartDate(df.format(cal.getTime()));
        // Moves the end time two hours past the start, matching setHours("2") and setMinutes("0")
        // below. Calendar is lenient, so 23:30 becomes 01:30 on the next day.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), (cal.get(Calendar.HOUR_OF_DAY) + 2), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        event_obj.setScheduledEndDate(df.format(cal.getTime()));
        events.add(event_obj);
        schedule_obj.setType("Schedule");
        schedule_obj.setStatus("Scheduled");
        schedule_obj.setEntityType("ServiceOrder");
        schedule_obj.setEntityStatus("Allocated");
        schedule_obj.setHours("2");
        schedule_obj.setMinutes("0");
        // Long.parseLong throws NumberFormatException if the session user id is not numeric, and a
        // null session fails here even though the timezone check above allows it.
        schedule_obj.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getId()));
        schedule_obj.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getId()));
        schedule_obj.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getBusinessEntity().getCode());
        schedule_obj.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getBusinessEntity().getTypeCode());
        schedule_obj.setScheduleEvents(events);
        if (newSO.getSchedules() != null) {
            newSO.getSchedules().add(schedule_obj);
        } else {
            newSO.setSchedules(new ArrayList<EntitySchedule>());
            newSO.getSchedules().add(schedule_obj);
        }
        Toast.makeText(ServiceOrder_template_so.this, "Details are copied successfully, Please save", Toast.LENGTH_SHORT).show();
        String so_json_str = getGson().toJson(newSO).toString();
        Intent int_obj = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
        MZDataController.getInstance().setServiceOrderDomain(so_json_str);
        int_obj.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON"));
        int_obj.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_BRANDING_JSON"));
        int_obj.putExtra("SB_NAME", "SERVICE_ORDER");
        // Opens this activity again with IS_NEW true and mode 5 and passes the copy through
        // MZDataController; the copy is only shown here and must still be saved by the user.
        int_obj.putExtra("MODE", 5);
        int_obj.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
        int_obj.putExtra("IS_NEW", true);
        startActivity(int_obj);
        finish();
    }
    /*******Copy SO**********/

    /**
     * Saves the service order info; same as sendAndSaveInfo(type, false).
     *
     * @param type of the entity to be saved.
     */
    public void sendAndSaveInfo(String type) {
        sendAndSaveInfo(type, false);
    }

    public void getKnowledgeAttachments() {
        try {
            AsyncTaskListener matListerner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null) {
                        if (response.getItems() != null && response.getItems().size() > 0) {
                            if (response.getItems().get(0) != null) {
                                try {
                                    String soDomain = null;
                                    // Converts the first item to JSON so that serviceOrder, the
                                    // controller domain and domObjJSonString all hold the same
                                    // returned order.
                                    soDomain = getGson().toJson(response.getItems().get(0));
                                    serviceOrder = getGson().fromJson(soDomain, ServiceEntity.class);
                                    MZDataController.getInstance().setServiceOrderDomain(soDomain);
                                    MZDataController.getInstance().setDomObjJSonString(soDomain);
                                    domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int arg1) {

                }
            };
            Bundle bu = new Bundle();
            // Posts serviceOrder as it is now. The response replaces it only when at least one
            // non-null item comes back; otherwise it stays as it was.
            bu.putString("postString", new Gson().toJson(serviceOrder));
            bu.putString("URL", "/workorder/knowledge");
            // Unlike delete(), this uses the default execute(), so the task runs on the serial
            // executor.
            new GenericPostDataAsyncTaskPost(this, bu, matListerner).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
