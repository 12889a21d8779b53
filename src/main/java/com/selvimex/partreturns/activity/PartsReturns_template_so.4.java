package com.selvimex.partreturns.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.partscatalog.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts-return screen built on the service-order template; decides which order actions the menu
 * shows and acquires or releases the entity lock on the current purchase order.
 */
public class  PartsReturns_template_so extends MZActivity_template_SO {
    boolean isAdminLogin = false;


    /**
     * Returns the position of the first attachment whose type is "Signature", ignoring case, or -1
     * when the list is null, empty or has no such entry. An attachment with a null type throws
     * instead of being skipped.
     */
    public int getSignatureIndexAttachment(List<EntityAttachment> attachments) {
        if (attachments != null) {
            if (attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    if (attachments.get(i).getType().equalsIgnoreCase("Signature"))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Acquires or releases the entity lock of the current purchase order.
     */
    @Override
    public void performEntityLockOperation(Activity activityContext, boolean isAcquire, boolean isRelease) {
        // When locking is switched off for this screen nothing is sent, and unlike the
        // four-argument overload the activity stays open even on release.
        if (!Utils.getInstance().isLockEnabled(activityContext, SB_NAME))
            return;

        try {
            // An order that was never saved has no lock to take or free, so the screen is closed
            // instead.
            if (purchaseOrder.getId() == null) {
                finish();
                return;
            }
            this.entityDialogContext = activityContext;
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("entityId", purchaseOrder.getId());
            entityJsonObject.put("entityType", purchaseOrder.getRequestType());
            entityJsonObject.put("entityCode", purchaseOrder.getNumber());
            JSONObject entityLockJsonObject = new JSONObject();
            // Sent with both acquire and release requests.
            entityLockJsonObject.put("holdLock", "Y");
            entityJsonObject.put("entityLockInfo", entityLockJsonObject);

            Bundle bundle = new Bundle();
            // Acquire takes precedence: when both flags are true only the acquire request is sent.
            if (isAcquire) {
                //acquire
                entityJsonObject.put("entityStatus", purchaseOrder.getStatus());
                bundle.putString("URL", "/entitylock/acquire");
                new EntityLockAsyncTaskPost(PartsReturns_template_so.this, entityJsonObject.toString(), bundle, entityLockAsyncTaskListenerPO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isRelease) {
                // Without a non-empty lock token no release is sent and the activity stays open;
                // the four-argument overload closes it in that case.
                if (purchaseOrder.getEntityLockInfo() != null
                        && purchaseOrder.getEntityLockInfo().getLockToken() != null
                        && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                    entityJsonObject.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                    bundle.putString("URL", "/entitylock/release");
                    //release
                    new EntityLockAsyncTaskPost(this, entityJsonObject.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // Runs whatever the response holds, so the screen closes even if the
                            // release failed.
                            finish();
                        }

                        @Override
                        public void OnTaskInProgress(int percentageDone) {

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (JSONException e) {
            // Errors are only logged; no lock request is sent and the screen stays as it is.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant that can reopen the screen read-only after releasing instead of closing it. Unlike
     * the other overload it does not check for a missing order id before building the request.
     */
    public void performEntityLockOperation(final AppCompatActivity activityContext, boolean isAcquire, boolean isRelease, final boolean doReLaunchInReadOnlyMode) {
        if (!Utils.getInstance().isLockEnabled(activityContext, SB_NAME)) {
            // With locking off, a release still ends the edit session: read-only relaunch or
            // finish, with no server call.
            if (isRelease) {
                if (doReLaunchInReadOnlyMode) {
                    reLaunchActivity(null, domObjJSonString, true);
                } else
                    finish();
            }
            return;
        }

        try {
            this.entityDialogContext = activityContext;
            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("entityId", purchaseOrder.getId());
            entityJsonObject.put("entityType", purchaseOrder.getRequestType());
            entityJsonObject.put("entityCode", purchaseOrder.getNumber());
            JSONObject entityLockJsonObject = new JSONObject();
            entityLockJsonObject.put("holdLock", "Y");
            entityJsonObject.put("entityLockInfo", entityLockJsonObject);

            Bundle bundle = new Bundle();
            if (isAcquire) {
                //acquire
                entityJsonObject.put("entityStatus", purchaseOrder.getStatus());
                bundle.putString("URL", "/entitylock/acquire");
                new EntityLockAsyncTaskPost(PartsReturns_template_so.this, entityJsonObject.toString(), bundle, entityLockAsyncTaskListenerPO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isRelease) {
                if (purchaseOrder.getEntityLockInfo() != null
                        && purchaseOrder.getEntityLockInfo().getLockToken() != null
                        && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                    entityJsonObject.put("lockToken", purchaseOrder.getEntityLockInfo().getLockToken());
                    bundle.putString("URL", "/entitylock/release");
                    //release
                    new EntityLockAsyncTaskPost(this, entityJsonObject.toString(), bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            if (doReLaunchInReadOnlyMode) {
                                // The lock info is dropped before serializing so the relaunched
                                // read-only screen does not carry a lock token it no longer holds.
                                if (purchaseOrder != null) {
                                    if (purchaseOrder.getEntityLockInfo() != null) {
                                        purchaseOrder.setEntityLockInfo(null);
                                        domObjJSonString = new Gson().toJson(purchaseOrder);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    } else {
                                        domObjJSonString = new Gson().toJson(purchaseOrder);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    }
                                }
                                // The same JSON is stored both as the domain object string and as
                                // the service-order domain before relaunch, so the new instance
                                // starts from the updated order.
                                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                reLaunchActivity(null, domObjJSonString, true);
                            } else
                                finish();
                        }

                        @Override
                        public void OnTaskInProgress(int percentageDone) {
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up each time the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.returns_menu, menu);
        makeMenuVisibilityBasedOnUser(menu);
        return true;
    }

    private void makeMenuVisibilityBasedOnUser(Menu menu) {
        checkStatusNDisplayMenu(menu);
    }

    private void checkStatusNDisplayMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.mode_save);
        MenuItem Submit = menu.findItem(R.id.mode_submit);
        MenuItem Receive = menu.findItem(R.id.mode_received);
        MenuItem copy = menu.findItem(R.id.menu_copy);
        MenuItem delete = menu.findItem(R.id.menu_delete);
        MenuItem cancel = menu.findItem(R.id.menu_cancel);
        MenuItem needinfo = menu.findItem(R.id.menu_needinfo);
        MenuItem forwardPO = menu.findItem(R.id.menu_forward);
        MenuItem shipped = menu.findItem(R.id.mode_shipped);
        menu.findItem(R.id.menu_new_shipment);
        menu.findItem(R.id.mode_new_tracking);
        MenuItem printSummary = menu.findItem(R.id.menu_print_summary);
        MenuItem printRMA = menu.findItem(R.id.menu_printRMA);
        MenuItem signature = menu.findItem(R.id.menu_signature);
        MenuItem createPORO = menu.findItem(R.id.menu_create_order);
        MenuItem complete = menu.findItem(R.id.menu_completed);
        MenuItem template = menu.findItem(R.id.menu_reason);
        MenuItem createSO = menu.findItem(R.id.menu_create_so);


        // Stays -1 for an order with no id or an id of zero or less; most actions below need id >
        // 0, that is a saved order.
        long id = -1;
        // When there is no order or its status is null, no item's visibility is set here, so every
        // item keeps the state defined in the menu resource.
        if (purchaseOrder != null && purchaseOrder.getStatus() != null) {
            String orderReturnStatus = purchaseOrder.getStatus();
            if (purchaseOrder.getId() != null && purchaseOrder.getId() > 0)
                id = purchaseOrder.getId();
            // MODE 3 is the read-only view mode
            if(MODE != 3 &&   AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SAVE","ORDER_RETURN_SAVE_STATUS", purchaseOrder.getStatus())){
                save.setVisible(true);
            }else{
                save.setVisible(false);
            }

            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SUBMIT","ORDER_RETURN_SUBMIT_STATUS", purchaseOrder.getStatus())) {
                Submit.setVisible(true);
            } else {
                Submit.setVisible(false);
            }
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_RECEIVED", "ORDER_RETURN_RECEIVED_STATUS", purchaseOrder.getStatus())) {
                Receive.setVisible(true);
            } else {
                Receive.setVisible(false);
            }

            // Copy is decided by role and a saved order only; MODE and status are not checked, so
            // it can show in read-only mode.
            if (AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.ORDER_RETURN_COPY_ROLES))) {
                if (id > 0) {
                    copy.setVisible(true);
                } else {
                    copy.setVisible(false);
                }
            } else {
                copy.setVisible(false);
            }

            // Delete shows when either the user rule or the supplier rule allows it for the
            // current status.
            if (MODE != 3 && id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_DELETE_USER","ORDER_RETURN_DELETE_USER_STATUS", purchaseOrder.getStatus())){
                delete.setVisible(true);
            } else if (MODE != 3 && id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_DELETE_SUPPLIER","ORDER_RETURN_DELETE_SUPPLIER_STATUS", purchaseOrder.getStatus())) {
                delete.setVisible(true);
            } else {
                delete.setVisible(false);
            }

            if (MODE != 3 && id > 0 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_CANCEL","ORDER_RETURN_CANCEL_STATUS", purchaseOrder.getStatus())) {
                cancel.setVisible(true);
            } else {
                cancel.setVisible(false);
            }
            // Need Info is checked against the admin status list first, then the regular one;
            // either one shows it.
            if (id > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEED_INFO","ORDER_RETURN_NEED_INFO_ADMIN_STATUS", purchaseOrder.getStatus())){
                needinfo.setVisible(true);
            }else if(id > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_NEED_INFO","ORDER_RETURN_NEED_INFO_STATUS", purchaseOrder.getStatus())){
                needinfo.setVisible(true);
            } else {
                needinfo.setVisible(false);
            }

            if (id > 0) {
                // The user shipped rule does not check MODE, so it can show Shipped in read-only
                // mode; only the supplier rule requires MODE != 3.
                if (AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SHIPPED_USER","ORDER_RETURN_SHIPPED_USER_STATUS",purchaseOrder.getStatus())) {
                    shipped.setVisible(true);
                } else if (MODE != 3 &&  id > 0 && AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_SHIPPED_SUPPLIER","ORDER_RETURN_SHIPPED_SUPPLIER_STATUS",purchaseOrder.getStatus())) {
                    shipped.setVisible(true);
                } else {
                    shipped.setVisible(false);
                }
            } else {
                shipped.setVisible(false);
            }

            if (id > 0) {
                // Admins always see Forward. Other users need the supplier save role, a "Received"
                // status and a forwarding business entity id greater than zero.
                if (isAdminLogin || (AccessControlManager.getInstance().isUserRoleExist(this, "PartsReturn_Supplier_Save") && purchaseOrder.getStatus().equalsIgnoreCase("Received") && purchaseOrder.getFrwdShipment() != null && purchaseOrder.getFrwdShipment().getFrwdBEId() != null && purchaseOrder.getFrwdShipment().getFrwdBEId() > 0)) {
                    forwardPO.setVisible(true);
                } else {
                    forwardPO.setVisible(false);
                }
            } else {
                forwardPO.setVisible(false);
            }

            if (id > 0) {
                // Completed needs both the status rule and an admin login.
                if(AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_COMPLETED","ORDER_RETURN_COMPLETED_STATUS", purchaseOrder.getStatus()) && isAdminLogin){
                    complete.setVisible(true);
                }else{
                    complete.setVisible(false);
                }
            } else {
                complete.setVisible(false);
            }

            // Creating a parts order needs the role, a "Received" or "InspectionCompleted" status,
            // and a requester with a non-empty business entity code.
            if (id > 0 && MODE != 3 && AccessControlManager.getInstance().isUserRoleExist(this, "GeneratePartsOrder") && ((purchaseOrder.getStatus().equalsIgnoreCase("Received") || (purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted"))) && (purchaseOrder.getRequester() != null && purchaseOrder.getRequester().getBeCode() != null && !purchaseOrder.getRequester().getBeCode().isEmpty()))) {
                createPORO.setVisible(true);
            } else {
                createPORO.setVisible(false);
            }

            if (id > 0 && AccessControlManager.getInstance().isUserRoleExist(this, Arrays.asList(Access_Control_Key_Constants.PRINT_RMA_ROLES)) && (purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return"))) {
                printRMA.setVisible(true);
            } else {
                printRMA.setVisible(false);
            }

            // Create SO ignores MODE and id and is shown for "Received", "Completed" or
            // "InspectionCompleted" orders when the user has the GenerateSO role.
            if ( (AccessControlManager.getInstance().isUserRoleExist(this, "GenerateSO") &&  (purchaseOrder.getStatus().equalsIgnoreCase("Received") || (purchaseOrder.getStatus().equalsIgnoreCase("Completed") || (purchaseOrder.getStatus().equalsIgnoreCase("InspectionCompleted")))))) {
                createSO.setVisible(true);
                // hide when a service order is already related
                if(purchaseOrder.getEntityRelationList() !=null && purchaseOrder.getEntityRelationList().size() > 0){
                    for(Relation entityRelation : purchaseOrder.getEntityRelationList()){
                        // A relation with a null entity type throws here, before the menu finishes
                        // building.
                        if(entityRelation.getEntityType().equalsIgnoreCase("ServiceOrder")){
                            createSO.setVisible(false);
                            break;
                        }
                    }
                }
            } else {
                createSO.setVisible(false);
            }
            // Signature needs only a saved order and a mode other than read-only; no role or
            // status is checked.
            if (MODE != 3 && purchaseOrder != null && purchaseOrder.getId() != null && purchaseOrder.getId() > 0) {
                signature.setVisible(true);
            } else {
                signature.setVisible(false);
            }
            if (id > 0 &&  AccessControlManager.getInstance().isAccessAllowed(this, "ORDER_RETURN_REASON","ORDER_RETURN_REASON_STATUS",purchaseOrder.getStatus())) {
                template.setVisible(true);
            } else {
                template.setVisible(false);
            }

            if (id > 0 && purchaseOrder.getRequestType() != null && purchaseOrder.getRequestType().equalsIgnoreCase("Return")) {
                // Suppliers do not get the print summary while the return is waiting for
                // information ("NeedInfo"); everyone else can print it for any saved Return.
                if (AccessControlManager.getInstance().isUserRoleExist(this,"OrderReturn_Supplier_Save") &&  orderReturnStatus.equalsIgnoreCase("NeedInfo")){
                    printSummary.setVisible(false);
                }else{
                    printSummary.setVisible(true);
                }
            } else {
                printSummary.setVisible(false);
            }
        }
    }
}
