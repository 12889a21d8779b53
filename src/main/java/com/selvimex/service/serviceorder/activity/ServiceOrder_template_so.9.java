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
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.Iterator;

/**
 * Activity for one service order; it maps each options-menu item to a status change, a follow-up
 * screen or a server call built from domObjJSonString.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    public MZMetaSectionGroup[] sectionGrpArr;


    AppCompatActivity instance;

    MenuItem menu_completed;

    private boolean isHPClient = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            //
            //	Do back navigation
            //

            if (AccessControlManager.getInstance().isFeatureIncluded(this, "CONFIRMATION_ONBACK_SELECTION")) {
                if (isDataChangeDetected) {
                    showDialogueForExitConfirmation();
                } else {
                    performEntityLockOperation(this, false, true, false);
                }
            } else {
                performEntityLockOperation(this, false, true, false);
            }

            return true;
        }


        // When checkBlueStar() is true every item other than home goes to performSelections and
        // returns true, so none of the handlers below this point run for that case.
        if(checkBlueStar())
        {
            performSelections(item);
            return true;
        }


        if (item.getItemId() == R.id.mode_save) {

            if (isValidData()) {

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                // A technician saving a draft moves it to "Allocated" only if the loaded order
                // already has schedules; otherwise the draft is saved with its status unchanged.
                // Every other save sends domObjJSonString untouched.
                if (isTechnician(this) && serviceOrder.getEntityStatus().equalsIgnoreCase("draft")) {

                    // The schedule check reads the field this.serviceOrder, while the status comes
                    // from a fresh parse of domObjJSonString held in the local serviceOrder.
                    if (this.serviceOrder != null && this.serviceOrder.getSchedules() != null && this.serviceOrder.getSchedules().size() > 0) {
                        serviceOrder.setEntityStatus("Allocated");
                    }

                    sendAndSaveInfo(getGson().toJson(serviceOrder));
                } else {
                    sendAndSaveInfo(domObjJSonString);
                }
            } else {
                // The OK handler rebuilds the stored meta, the error map and the shared controller
                // state from the current JSON, then relaunches this screen with ERR_MAP so the new
                // screen can show the errors.
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        OfflineDataHelper offDataHlpr = new OfflineDataHelper();
                        MZMetaSummary metasummary = gson.fromJson(offDataHlpr.getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metasummary);
                        sectionGrpArr = metasummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        // The local serviceOrder is not visible inside this listener, so this
                        // assignment writes the field.
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);


                        // Reopen the screen so the validation errors are shown
                        Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                        // The extras from the original intent are copied first, so the
                        // STATUS_CODE, MODE, IS_NEW and ERR_MAP values put afterwards replace any
                        // copies carried over.
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);

                        // IS_NEW is true only when the order has no id yet, which means it was
                        // never saved.
                        if(serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        }
                        else {
                            intent.putExtra("IS_NEW", true);
                        }
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        startActivity(intent);
                        // finish() runs right after startActivity, so only the relaunched copy of
                        // this screen stays on the stack.
                        finish();
                    }
                });


            }
            return true;
        }

        if (item.getItemId() == R.id.mode_waiting_for_parts) {

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            // Only technicians switch the status to "Waiting For Parts"; other users save the
            // order as it stands.
            if (isTechnician(this)) {
                serviceOrder.setEntityStatus("Waiting For Parts");
                sendAndSaveInfo(getGson().toJson(serviceOrder));
            } else {
                sendAndSaveInfo(domObjJSonString);
            }

            return true;
        }

        if (item.getItemId() == R.id.menu_reason) {
            String arg = "reason";
            showReasons(arg);
            return true;
        }


        if (item.getItemId() == R.id.menu_resolved) {
            resolveSO();
            return true;
        }

        // Submit always sets "Pending" before sending, but only if validation passes. A failed
        // validation follows the same relaunch path as Save.
        if (item.getItemId() == R.id.mode_submit) {
            if (isValidData()) {

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                serviceOrder.setEntityStatus("Pending");
                sendAndSaveInfo(getGson().toJson(serviceOrder));
            } else {
                // This block matches the Save validation handler line for line, so a change to one
                // usually belongs in the other as well.
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        OfflineDataHelper offDataHlpr = new OfflineDataHelper();
                        MZMetaSummary metasummary = gson.fromJson(offDataHlpr.getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metasummary);
                        sectionGrpArr = metasummary.getSectionGroups();
                        setErrorMsgMap(curErrMsgMap);
                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);


                        Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                        intent.putExtra("MODE", MODE);
                        if(serviceOrder.getId() != null) {
                            intent.putExtra("IS_NEW", false);
                        }
                        else {
                            intent.putExtra("IS_NEW", true);
                        }
                        intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                        startActivity(intent);
                        finish();
                    }
                });


            }
            return true;
        }

        if (item.getItemId() == R.id.mode_reject) {
            String arg = "DispatchPending";
            showReasons(arg);
            return true;
        }

        if (item.getItemId() == R.id.mode_in_work) {

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("InWork");
            sendAndSaveInfo(getGson().toJson(serviceOrder));

            return true;
        }

        if (item.getItemId() == R.id.menu_completed) {

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // For this client only the "company" login group completes the order directly; every
            // other group sends it to review. The "InReview " literal has a trailing space that is
            // sent as written.
            if(isHPClient){
                String loginGroup = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");
                if(loginGroup.equalsIgnoreCase("company")) {
                    serviceOrder.setEntityStatus("Completed");
                }else
                    serviceOrder.setEntityStatus("InReview ");
            }else
                serviceOrder.setEntityStatus("Completed");

            sendAndSaveInfo(getGson().toJson(serviceOrder));

            return true;
        }

        if (item.getItemId() == R.id.mode_print_pdf) {
            printAndInvoiceServiceCall(false);
            return true;
        }
        if (item.getItemId() == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true);
            return true;
        }
        if (item.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
            return true;
        }
        if (item.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
            return true;
        }
        if (item.getItemId() == R.id.menu_create_return) {
            createReturn(domObjJSonString);
            return true;
        }

        if (item.getItemId() == R.id.menu_attendance_report) {

            updateTechStatusAndRefresh("Attendance Report");
            return true;
        }

        if (item.getItemId() == R.id.menu_on_video) {
            String strLiveSupportActivity = Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT");
            Intent liveVideoIntent = new Intent(strLiveSupportActivity);
            liveVideoIntent.setPackage(getPackageName());

            liveVideoIntent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
            // The stream name comes from the entity code of the field serviceOrder, not from the
            // current domObjJSonString.
            liveVideoIntent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());

            liveVideoIntent.putExtra("IS_PUBLISHING", true);
            liveVideoIntent.putExtra("IS_CALLED_FROM_HANDLER", true);

            startActivity(liveVideoIntent);
            return true;
        }

        if (item.getItemId() == R.id.menu_copy) {
            createCopy();
            return true;
        }

        if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            return true;
        }

        if (item.getItemId() == R.id.menu_offline_completed) {
            makeRecordSyncReady(true);
            return true;
        }

        if (item.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
            return true;
        }

        if (item.getItemId() == R.id.mode_stop_work) {
            String arg = "reason";
            showReasons(arg);
            return true;
        }

        if (item.getItemId() == R.id.menu_claim) {
            createClaim();
            return true;
        }

        if (item.getItemId() == R.id.mode_signature) {
            captureSignature();
            return true;
        }

        if (item.getItemId() == R.id.mode_closed) {

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Closed");
            sendAndSaveInfo(getGson().toJson(serviceOrder));

            return true;
        }

        if (item.getItemId() == R.id.mode_cancel) {
            String arg = "cancelled";
            // actionName is set before showReasons, which lets later handling know the reasons
            // were requested for a cancel.
            actionName = "cancelled";
            showReasons(arg);
            return true;
        }

        if (item.getItemId() == R.id.menu_create_inv) {
            createInvoice();
            return true;
        }


        // Any item not matched above is handled by the parent activity.
        return super.onOptionsItemSelected(item);
    }


    // Posts the order to create an invoice and reopens the returned order in view mode
    private void createInvoice() {


        // Only OnTaskCompleted does any work. A null response, a status other than SUCCESS, or an
        // empty message list does nothing and shows nothing.
        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                if(response != null) {
                    String message = "";
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
                        // The first returned item is read back as a ServiceEntity, so that item is
                        // what the reopened screen shows.
                        String strServiceOrder = getGson().toJson(response.getItems().get(0));
                        final ServiceEntity serviceEntityObj = getGson().fromJson(strServiceOrder, ServiceEntity.class);
                        Iterator<AppMessage> iterator = response.getMeta().getAppMessages().iterator();
                        while (iterator.hasNext()) {
                            // A dialog opens for each message, and each one carries all messages
                            // gathered so far. With two messages, the second dialog shows both
                            // lines.
                            message += "\n" + iterator.next().getShortDesc();
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Info!", message, "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));


                                    Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);

                                    // The returned order goes through MZDataController rather than
                                    // the intent, so it has to be stored before the new activity
                                    // reads it.
                                    MZDataController.getInstance().setServiceOrderDomain(getGson().toJson(serviceEntityObj));

                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON",new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME)+"_BRANDING_JSON"));
                                    intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                    // MODE 4 and IS_NEW true are passed as fixed values no matter
                                    // what the current screen's MODE is.
                                    intent.putExtra("MODE", 4);
                                    intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this,"service_order_domain.json"));

                                    intent.putExtra("IS_NEW", true);

                                    //Remove previous stack of activities...
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intent);

                                }
                            });
                        }
                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", "/serviceorder/createInvoice");
        bundle.putString("postString", domObjJSonString);
        GenericPostDataAsyncTaskPost generic = new GenericPostDataAsyncTaskPost(this, bundle, listener);
        // Running on THREAD_POOL_EXECUTOR lets this post run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        generic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }



    /**
     * Menu handling used when checkBlueStar() is true. Each item is tested on its own with no
     * early return, so only the branch whose id matches takes effect.
     */
    private void performSelections(MenuItem item) {

        boolean isCompanyGroup = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");

        boolean isSdeGroup = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("sde");



        if (item.getItemId() == R.id.menu_save) {

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            // "Dispatch Rejected" is first turned into "Dispatched". That means the spaced form
            // can no longer match below, and only a stored "DispatchRejected" is kept for company
            // or sde groups.
            if (serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) {
                serviceOrder.setEntityStatus("Dispatched");
            }

            if ((serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected")) && (isCompanyGroup || isSdeGroup)) {
                serviceOrder.setEntityStatus("DispatchRejected");
            }

            String orderJson = getGson().toJson(serviceOrder);

            // With no id the action counts as "create"; once the order has an id it is "save".
            if (serviceOrder.getId() == null) {
                actionName = "create";
            } else {
                actionName = "save";
            }

            sendAndSaveInfo(orderJson);


        }


        if (item.getItemId() == R.id.menu_accept) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("DispatchAccepted");
            String orderJson = getGson().toJson(serviceOrder);
            actionName = "accept";
            sendAndSaveInfo(orderJson);
        }

        if (item.getItemId() == R.id.menu_reject) {
            String arg = "reason";
            showReasons(arg);
        }


        if (item.getItemId() == R.id.menu_print_st) {
            printAndInvoiceServiceCall(false);
        }

        if (item.getItemId() == R.id.menu_assign) {
            // Assignment proceeds only when a provider is set and its type code is not "Branch".
            // The provider comes from the field serviceOrder.
            if (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) {
                performAddAction();
            }
        }

        if (item.getItemId() == R.id.menu_start_work) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("InWork");
            String orderJson = getGson().toJson(serviceOrder);
            actionName = "start work";
            sendAndSaveInfo(orderJson);

        }

        if (item.getItemId() == R.id.menu_completed) {
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceOrder.setEntityStatus("Completed");
            // In this path completion goes through validateNComplete instead of sendAndSaveInfo.
            validateNComplete(getGson().toJson(serviceOrder));
        }

        if (item.getItemId() == R.id.menu_create_mr) {
            actionName = "create MR";
            createPO(domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        }

        if (item.getItemId() == R.id.menu_create_insp) {
            actionName = "create inspection";
            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only the first service request is inspected. If its product list is empty the order
            // is sent without changes, but a list with no requests at all would fail on get(0).
            if (serviceOrder != null && serviceOrder.getServiceRequests() != null
                    && serviceOrder.getServiceRequests().get(0) != null
                    && serviceOrder.getServiceRequests().get(0).getProduct() != null
                    && serviceOrder.getServiceRequests().get(0).getProduct().size() > 0) {
                for (ServiceEntityRequestProduct product : serviceOrder.getServiceRequests().get(0).getProduct()) {
                    // Every product on that first request is flagged for inspection before the
                    // inspection screen is created.
                    product.setIsInspect("Y");
                }
            }

            createInspection(getGson().toJson(serviceOrder));
        }

        if (item.getItemId() == R.id.menu_create_fgr) {
            actionName = "create FGR";
            createFGR(domObjJSonString);

        }

        if (item.getItemId() == R.id.menu_cancel) {
            actionName = "cancelled";
            showReasons("cancelled");

        }
    }

    private void startOTPActivity(){

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("PH_NUM_LIST" , getCustomerPhoneNumbers());
        bundle.putString("functionCode" , "ServiceTicketComplete");
        // putLong unboxes getId(), so this method needs an order that is already saved with a
        // non-null id.
        bundle.putLong("entityId" , serviceOrder.getId());
        bundle.putString("entityName" , serviceOrder.getEntityType());

        Intent intent = new Intent(this, OTPNewActivity.class);
        intent.putExtras(bundle);
        // Request code 24449 is the code the OTP result comes back under in onActivityResult.
        startActivityForResult(intent, 24449);
    }

}
