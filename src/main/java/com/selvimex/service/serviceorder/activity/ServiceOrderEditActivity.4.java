package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ResolutionActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
    AppCompatActivity instance;
    private MenuItem menu_completed;
    private boolean isHPClient = false;
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        if (mi.getItemId() == android.R.id.home) {
            super.onBackPressed();

            return true;
        }

        // When checkBlueStar() is true, every menu item except home goes to performSelections, so
        // none of the branches below are reached.
        if (checkBlueStar()) {
            performSelections(mi);
            return true;
        }

        if (mi.getItemId() == R.id.mode_save) {
            if (isValidData()) {
                // This local copy is parsed fresh from domObjJSonString so a status change affects
                // only the JSON sent here. The serviceOrder field, which the schedule check reads,
                // is left as it is.
                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // A technician saving a draft moves it to "Allocated" only if the screen's own
                // serviceOrder field has at least one schedule. The status check reads the copy
                // parsed from domObjJSonString, while the schedule check reads the field. Other
                // drafts are still re-serialised and sent with their status unchanged.
                if (isTechnician() && serviceOrder.getEntityStatus().equalsIgnoreCase("draft")) {
                    if (this.serviceOrder != null && this.serviceOrder.getSchedules() != null && (this.serviceOrder.getSchedules().size() > 0)) {
                        serviceOrder.setEntityStatus("Allocated");
                    }
                    String updatedDomainJson = getGson().toJson(serviceOrder);
                    sendAndSaveInfo(updatedDomainJson);
                } else {
                    sendAndSaveInfo(domObjJSonString);
                }
            } else {
                // Validation failed. After OK, the screen is rebuilt from the stored meta and
                // restarted with the current error map so the errors show on their fields.
                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Validation errors", curErrMsgMap, "OK", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reload the stored meta and restart the screen showing the validation errors
                        Gson gson = new Gson();
                        // The meta is read from offline storage under the SB_NAME storage name
                        // plus "_META_JSON". The same key is used when it is written for other
                        // screens.
                        MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        // The meta must be updated for the current domain JSON before the section
                        // groups are read from it, so the restarted screen matches the entity
                        // being edited.
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        // The controller singleton carries the section groups and domain JSON into
                        // the new instance. Intent extras carry only status, mode, error map and
                        // IS_NEW.
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                        // Copying the original extras first means the explicit extras below
                        // replace any of the same name.
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        // A missing id means the entity was never saved, so the restarted screen
                        // opens as new.
                        if (serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        } else {
                            intent.putExtra("IS_NEW", true);
                        }
                        startActivity(intent);
                        // finish() after startActivity leaves only the restarted copy on the back
                        // stack.
                        finish();
                    }
                });
            }
            return true;
        } else if (mi.getItemId() == R.id.mode_waiting_for_parts) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only technicians set "Waiting For Parts". Other users send the current JSON with its
            // status unchanged.
            if (isTechnician()) {
                serviceOrder.setEntityStatus("Waiting For Parts");
                String updatedDomainJson = getGson().toJson(serviceOrder);
                sendAndSaveInfo(updatedDomainJson);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
            return true;
        } else if (mi.getItemId() == R.id.menu_reason) {
            showReasons("reason");
            return true;
        } else if (mi.getItemId() == R.id.menu_resolved) {
            resolveSO();
            return true;
        }
        else if (mi.getItemId() == R.id.mode_submit) {
            if (isValidData()) {
                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Submit always sets "Pending" first. The role check below may replace it.
                serviceOrder.setEntityStatus("Pending");
                if (AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save")) {

                    // Submit stays "Pending" unless the user has the ServiceOrder_Customer_Save
                    // role. With that role, an order whose first schedule event has both start and
                    // end dates non-null and empty becomes "Draft", and any other order becomes
                    // "Allocated".
                    if (serviceOrder != null && serviceOrder.getSchedules() != null
                            && serviceOrder.getSchedules().get(0) != null && serviceOrder.getSchedules().get(0).getScheduleEvents() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0) != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledStartDate() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledStartDate().equalsIgnoreCase("")
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledEndDate() != null
                            && serviceOrder.getSchedules().get(0).getScheduleEvents().get(0).getScheduledEndDate().equalsIgnoreCase("")) {
                        serviceOrder.setEntityStatus("Draft");
                    } else {
                        serviceOrder.setEntityStatus("Allocated");
                    }
                }

                String updatedDomainJson = getGson().toJson(serviceOrder);

                sendAndSaveInfo(updatedDomainJson);
            } else {
                //show validation messages here
                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, null, "Validation errors", curErrMsgMap, "OK", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reload the stored meta and restart the screen showing the validation errors
                        Gson gson = new Gson();
                        MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaSummary);
                        sectionGrpArr = metaSummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                        Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        if (serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        } else {
                            intent.putExtra("IS_NEW", true);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
            return true;
        } else if (mi.getItemId() == R.id.mode_in_work) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("InWork");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_unallocate) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Unallocated");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.menu_completed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // For isHPClient, completion gives "Completed" only when the SERVICE_ORDER group name
            // equals "company", ignoring case. Otherwise the status becomes the "InReview " value
            // as written. All other clients go straight to "Completed".
            if (isHPClient) {
                if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company")) {
                    serviceOrder.setEntityStatus("Completed");
                } else {
                    serviceOrder.setEntityStatus("InReview ");
                }
            } else {
                serviceOrder.setEntityStatus("Completed");
            }
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_print_pdf) {
            printAndInvoiceServiceCall(false);
            return true;
        } else if (mi.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_create_return) {
            createReturn(domObjJSonString);
            return true;
        } else if (mi.getItemId() == R.id.menu_attendance_report) {
            updateTechStatusAndRefresh("Attendance Report");
            return true;
        } else if (mi.getItemId() == R.id.menu_copy) {
            createCopy();
            return true;
        } else if (mi.getItemId() == R.id.menu_offline_completed) {
            makeRecordSyncReady(true);
            return true;
        } else if (mi.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
            return true;
        } else if (mi.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            return true;
        } else if (mi.getItemId() == R.id.mode_stop_work) {
            // Stop work shares the "reason" picker with menu_reason. Cancel and reject pass their
            // own keys.
            showReasons("reason");
            return true;
        } else if (mi.getItemId() == R.id.menu_claim) {
            createClaim();
            return true;
        } else if (mi.getItemId() == R.id.mode_signature) {
            captureSignature();
            return true;
        } else if (mi.getItemId() == R.id.menu_on_video) {
            String activityName = (Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT"));
            Intent intent = new Intent(activityName);
            // The action name comes from a property, so setPackage keeps the intent resolving
            // inside this app. The order's entity code becomes the stream name.
            intent.setPackage(this.getPackageName());
            intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
            intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
            intent.putExtra("IS_PUBLISHING", true);
            intent.putExtra("IS_CALLED_FROM_HANDLER", true);
            startActivity(intent);
            return true;
        } else if (mi.getItemId() == R.id.mode_closed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Closed");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_closed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Closed");
            String updatedDomainJson = getGson().toJson(serviceOrder);
            sendAndSaveInfo(updatedDomainJson);
            return true;
        } else if (mi.getItemId() == R.id.mode_cancel) {
            // actionName is set before showReasons so the reason flow can tell this cancel apart
            // from other reason picks.
            actionName = "cancelled";
            showReasons("cancelled");
            return true;
        } else if (mi.getItemId() == R.id.menu_create_inv) {
            createInvoice();
            return true;
        }

        else if (mi.getItemId() == R.id.mode_reject) {
            showReasons("DispatchPending");
            return true;
        }
        // Ids not handled above, including any not matched by checkBlueStar, fall through to the
        // base class.
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Posts the current domain JSON to /serviceorder/createInvoice on the thread pool so it can
     * run alongside other tasks. On success it shows each app message. On failure it shows the
     * messages and keeps them as field errors.
     */
    private void createInvoice() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // A success with no app messages shows nothing and does not navigate.
                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            // Only the first returned item is used as the entity to show next.
                            String serviceOrderDomainJson = getGson().toJson(mizeResponse.getItems().get(0));
                            ServiceEntity serviceEntityObj = getGson().fromJson(serviceOrderDomainJson, ServiceEntity.class);

                            String msg = "", title = "Info!";
                            for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                                // Messages accumulate, so with three messages three dialogs
                                // appear, carrying 1, 2 and 3 lines. Each OK opens the template
                                // screen.
                                msg = msg + "\n" + appMessage.getShortDesc();
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", title, msg, "OK", new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                        Intent sendPanelActivity = new Intent(ServiceOrderEditActivity.this, ServiceOrder_template_so.class);
                                        MZDataController.getInstance().setServiceOrderDomain(getGson().toJson(serviceEntityObj));
                                        sendPanelActivity.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"));

                                        sendPanelActivity.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                        sendPanelActivity.putExtra("SB_NAME", "SERVICE_ORDER");
                                        sendPanelActivity.putExtra("MODE", 4);
                                        sendPanelActivity.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                                        sendPanelActivity.putExtra("IS_NEW", true);
                                        // CLEAR_TOP removes any activities above an existing
                                        // ServiceOrder_template_so instance in the task.
                                        sendPanelActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ServiceOrderEditActivity.this.startActivity(sendPanelActivity);
                                    }
                                });
                            }
                        }

                    } else {
                        // The failure messages are turned into a field error map so the form can
                        // mark them, and are also joined one per line for the dialog.
                        curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                        setErrorMsgMap(curErrMsgMap);
                        String msg = "", title = "Info!";
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", title, msg, "OK");
                    }
                }

            }
        };

        Bundle params = new Bundle();
        params.putString("URL", "/serviceorder" + "/createInvoice");
        params.putString("postString", domObjJSonString);
        GenericPostDataAsyncTaskPost loginTask = new GenericPostDataAsyncTaskPost(this, params, asyncTaskListener);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads resolution meta from the bundled resolution_meta.json and caches it offline, then
     * opens ResolutionActivity with a copy of the order carrying an empty entityResolution. Any
     * exception is only printed, and the screen does not open.
     */
    private void resolveSO() {
        String assetJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "resolution_meta.json");
        try {
            JSONObject jsonObject = new JSONObject(assetJSON).getJSONObject("hits");
            // A missing "total" gives -1, so no hits and a missing total are handled alike and
            // nothing is cached.
            int hitCnt = jsonObject.optInt("total", -1);
            MZMetaSummary metaSummary = null;
            if (hitCnt > 0) {
                JSONObject hitsObject = jsonObject;
                JSONArray hitsArr = hitsObject.getJSONArray("hits");
                JSONObject hitsObj = hitsArr.getJSONObject(0);
                JSONObject _source = hitsObj.getJSONObject("_source");
                // Each section is cached only if present, under the RESOLUTION storage name plus
                // its own suffix, for reading back by key later.
                if (_source.has("meta-json")) {
                    metaSummary = getGson().fromJson(_source.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_META_JSON", _source.getJSONObject("meta-json").toString());
                }
                if (_source.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_CATALOG_DEFN", _source.getJSONObject("catalog-defn").toString());
                }
                if (_source.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_LOOKUP_DEFN", _source.getJSONObject("lookup-defn").toString());
                }
                if (_source.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "RESOLUTION") + "_MULTI_LOOKUP_DEFN", _source.getJSONObject("multilookup-defn").toString());
                }
            }

            String serviceOrderJson = new Gson().toJson(serviceOrder);
            JSONObject serviceOrderJsonObj = new JSONObject(serviceOrderJson);
            // Putting entityResolution with four empty fields and reparsing ensures
            // getEntityResolution() is non-null before it is filled in.
            JSONObject looquePeopleObj = new JSONObject();
            looquePeopleObj.put("resolutionType", "");
            looquePeopleObj.put("resolutionDate", "");
            looquePeopleObj.put("resolutionBy", "");
            looquePeopleObj.put("resolutionDescription", "");
            serviceOrderJsonObj.put("entityResolution", looquePeopleObj);
            String modeDependentServiceOrderJSon = serviceOrderJsonObj.toString();
            /*setting keys with respective values*/
            ServiceEntity so = new Gson().fromJson(modeDependentServiceOrderJSon, ServiceEntity.class);
            if (so != null && so.getEntityResolution() != null) {
                // resolutionBy is set only when the session has an email and otherwise stays
                // empty.
                if (CommonUtilities.getInstance().getUserSessionInfo(this).getEmail() != null) {
                    so.getEntityResolution().setResolutionBy(CommonUtilities.getInstance().getUserSessionInfo(this).getEmail());
                }
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                // Only the date is known, so the time is fixed at midnight. For example,
                // "05/03/2024" becomes "05/03/2024 00:00:00" in the user's date format.
                so.getEntityResolution().setResolutionDate(sdf.format(cal.getTime()) + " 00:00:00");
            }

            modeDependentServiceOrderJSon = new Gson().toJson(so);
            // The section groups go to the controller and the meta goes into the intent. Both come
            // from the parsed meta-json.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(modeDependentServiceOrderJSon);

            Intent intent = new Intent(this, ResolutionActivity.class);
            intent.putExtra("DOMAIN_OBJECT", modeDependentServiceOrderJSon);
            intent.putExtra("META_JSON", getGson().toJson(metaSummary));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "resolution_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("MODE", 4);
            intent.putExtra("sb_name", "RESOLUTION");

            // Request code 21999 identifies the resolution result in onActivityResult.
            startActivityForResult(intent, 21999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
