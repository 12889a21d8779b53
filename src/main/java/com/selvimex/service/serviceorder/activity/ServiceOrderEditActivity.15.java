package com.selvimex.service.serviceorder.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.RecommendePartsActivity;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a service order that takes and gives back the server record lock and relaunches
 * itself in view or edit form after lock, reload or attachment work.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    String errorMizeResponse;

    boolean isUserOnline;
    AppCompatActivity instance;

    AsyncTaskListener entityLockAsyncTaskListenerSE;
    private boolean enableLockRTC;
    private AppCompatActivity entityDialogContext;

    /**
     * Acquires or releases the record lock of the current service order. When locking is
     * disabled, a release only relaunches or closes the screen.
     */
    public void performEntityLockOperation(final ServiceEntity serviceEntity, final AppCompatActivity lockTaskContext,
                                           boolean acquireLock, boolean releaseLock, final boolean doReLaunchInViewMode){
        // When locking is off, no request is made; only a release with relaunch rebuilds the
        // screen, and an acquire does nothing at all.
        if(Utils.getInstance().isLockEnabled(lockTaskContext,this.SB_NAME)){
            try{
                // Kept so later lock dialogs can be shown against the screen that started the lock
                // operation.
                this.entityDialogContext = lockTaskContext;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entityId",serviceOrder.getId());
                jsonObject.put("entityType", serviceOrder.getEntityType());
                jsonObject.put("entityCode", serviceOrder.getEntityCode());
                JSONObject entityLockInfoObj = new JSONObject();
                // holdLock "Y" is sent on both acquire and release requests, since the same body
                // is built before the branch.
                entityLockInfoObj.put("holdLock", "Y");
                jsonObject.put("entityLockInfo",entityLockInfoObj);

                Bundle urlBundle = new Bundle();

                if(acquireLock){
                    // Only the acquire request carries the current status; the release request
                    // carries the token instead.
                    jsonObject.put("entityStatus", serviceOrder.getEntityStatus());

                    urlBundle.putString("URL", "/entitylock/acquire");
                    // The outcome of an acquire is handled by entityLockAsyncTaskListenerSE, not
                    // here, so a failed acquire is dealt with wherever that listener is set.
                    EntityLockAsyncTaskPost task = new EntityLockAsyncTaskPost(this, jsonObject.toString(), urlBundle, entityLockAsyncTaskListenerSE);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else if(releaseLock){
                    // A release is sent only with a non-empty lock token; the token is the only
                    // thing in the body that ties the release to the lock this user holds.
                    if(serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()){
                        jsonObject.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        urlBundle.putString("URL", "/entitylock/release");
                        EntityLockAsyncTaskPost task = new EntityLockAsyncTaskPost(this, jsonObject.toString(), urlBundle,
                                new AsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                                        // Runs after the release request returns, whatever the
                                        // response holds; the screen relaunches or closes even if
                                        // the server refused the release.
                                        if(doReLaunchInViewMode){
                                            String entityStatus = "";
                                            if(serviceEntity != null){
                                                if(serviceEntity.getEntityLockInfo() != null){
                                                    // Lock info is cleared before serializing so the
                                                    // relaunched view-mode screen does not see a lock
                                                    // that was just released.
                                                    serviceEntity.setEntityLockInfo(null);
                                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
                                                    entityStatus = serviceEntity.getEntityStatus();
                                                }
                                                else{
                                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(serviceEntity));
                                                    entityStatus = serviceEntity.getEntityStatus();
                                                }
                                            }
                                            else if(serviceOrder != null){
                                                if(serviceOrder.getEntityLockInfo() != null){
                                                    serviceOrder.setEntityLockInfo(null);
                                                    domObjJSonString = new Gson().toJson(serviceOrder);
                                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                }
                                                else{
                                                    domObjJSonString = new Gson().toJson(serviceOrder);
                                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                }
                                                entityStatus = serviceOrder.getEntityStatus();
                                            }
                                            reLaunchInViewMode(entityStatus);
                                        }
                                        else{
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void OnTaskInProgress(int i) {

                                    }
                                });
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else{
                        // Reached when locking is on but no lock token is held: with nothing to
                        // release on the server, the screen goes straight to view mode.
                        // serviceEntity is dereferenced here without a null check, unlike in the
                        // callback above.
                        reLaunchInViewMode(serviceEntity.getEntityStatus());
                    }
                }
            }
            catch (JSONException jex){
                jex.printStackTrace();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            if(releaseLock){
                if(doReLaunchInViewMode){
                    // Rebuilds the screen from stored meta and branding data plus the bundled
                    // template, as a fresh non-new, non-calendar launch.
                    Intent in = new Intent(this, ServiceOrderEditActivity.class);
                    in.setPackage(this.getPackageName());
                    in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
                    in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
                    in.putExtra("IS_NEW", false);
                    in.putExtra("IS_FROM_CALENDER", false);
                    in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                    in.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                    in.putExtra("ERR_MAP", errorMizeResponse);
                    in.putExtra("IS_STATUS_CHECK_ENABLE", false);
                    in.putExtra("CUR_SEL_IND", getCurSelectedItem());
                    in.putExtra("isFrmSaveFailure", false);

                    // The shared controller is filled before startActivity so the new instance
                    // reads this domain JSON and section layout on start.
                    MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                    startActivity(in);
                    finish();
                }
                else{
                    finish();
                }
            }
        }
    }

    /**
     * Restarts this screen in mode 3 with the given status, keeping the current extras and passing
     * the current error map as JSON.
     */
    private void reLaunchInViewMode(String entityStatus){
        Intent in = new Intent(this, ServiceOrderEditActivity.class);
        in.putExtras(getIntent().getExtras());
        in.putExtra("STATUS_CODE", entityStatus);
        in.putExtra("ERR_MAP",new Gson().toJson(curErrMsgMap));
        in.putExtra("MODE", 3);
        // For a new record or mode 5, a selected index above 4 is shifted back by 2; for example,
        // index 6 becomes 4 in the relaunched screen.
        if((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem()>4){
            in.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
        }else{
            in.putExtra("CUR_SEL_IND", getCurSelectedItem());
        }
        // MODE is set to 3 before the second index check below, so that check turns only on
        // IS_NEW; its result overwrites the value put above.
        MODE = 3;

        if((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem()>4){
            in.putExtra("CUR_SEL_IND", getCurSelectedItem()-2);
        }else{
            in.putExtra("CUR_SEL_IND", getCurSelectedItem());
        }
        in.putExtra("isFrmSaveFailure", false);
        in.putExtra("IS_NEW", false);
        // Called both before and after startActivity so the relaunch shows no transition
        // animation.
        overridePendingTransition(0,0);
        startActivity(in);
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * Shows the lock dialog for the record owner; if the current user holds the lock elsewhere,
     * the dialog is in "locked by me, other device" form.
     */
    private void handleLockFail() {
        if(CommonUtilities.getInstance().isRecordLockedByMe(ServiceOrderEditActivity.this,otherUserEntityLockInfo)){
            showRecLocDialog(ServiceOrderEditActivity.this, otherUserEntityLockInfo, true, true,false);
        }
        else{
            showRecLocDialog(ServiceOrderEditActivity.this, otherUserEntityLockInfo, false, false,false);
        }
    }

    /**
     * Looks up whether the lock holder is online before showing the dialog, so the dialog can
     * offer chat. The lock info queried is this user's own when isLockedByMe, otherwise the other
     * user's.
     */
    private void checkForActiveUser(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice) {
        ChatHandler.getInstance().checkForUserAvailability(ServiceOrderEditActivity.this, serviceOrder.getId() + "" , isLockedByMe?serviceOrder.getEntityLockInfo():otherUserEntityLockInfo,
                "ServiceOrder", new UserAvailabilityListener() {
                    @Override
                    public void isUserAvailable(boolean available) {
                        Log.i("Devon", "isAvailable: " + available);
                        // Stored in a field because showLockedDialog reads isUserOnline rather
                        // than taking it as a parameter.
                        isUserOnline = available;
                        showLockedDialog(activity, entityLock, isLockedByMe, isInOtherDevice,true);
                    }
                });
    }

    @Override
    public void showRecLocDialog(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice, boolean isFromChat) {
       // The availability check is made only with real-time locking on, when coming from chat, and
       // for a lock held by someone else; every other case shows the dialog at once.
       if (enableLockRTC && isFromChat && !isLockedByMe) {
           checkForActiveUser(activity, entityLock, isLockedByMe, isInOtherDevice);
       } else {
           showLockedDialog(activity, entityLock, isLockedByMe, isInOtherDevice,false);
       }

    }

    public void showLockedDialog(AppCompatActivity activity, EntityLock entityLock, boolean isLockedByMe, boolean isInOtherDevice,boolean isFromChat) {
        Utils.getInstance().showRecLocDialog(activity, entityLock, isLockedByMe,isInOtherDevice,isEntityLockInfoExist(),isUserOnline,true,new LockDialogListener() {

            @Override
            public void OnDialogClosed(String s) {
                // A dialog opened from the chat path does not relaunch the screen on close,
                // leaving the user on the current screen.
                if (!isFromChat){
                    reLaunchActivity();
                }
            }

            @Override
            public void OnChat(String s) {
                if (enableLockRTC) {
                    ChatHandler.getInstance().enableChatWindow(ServiceOrderEditActivity.this, fab_chat);
                }
            }

            @Override
            public void OnLockReleaseClicked(String s) {

            }
        });
    }

    /**
     * Reopens the screen from stored meta and branding and the shared controller state, carrying
     * whether the record is locked from outside.
     */
    protected void reLaunchActivity() {
        Intent intent = new Intent(this, ServiceOrderEditActivity.class);
        intent.setPackage(this.getPackageName());
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
        intent.putExtra("IS_NEW", false);
        intent.putExtra("IS_FROM_CALENDER", false);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
        intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
        intent.putExtra("ERR_MAP", errorMizeResponse);
        intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
        intent.putExtra("isEntityLocked", isOutsideEntityLock);
        intent.putExtra("isFrmSaveFailure", false);

        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
        startActivity(intent);
        finish();
    }

    /**
     * Opens the recommended-parts picker for one service request, passing its component and causal
     * part codes when a structure code exists. The result comes back under request code 15345.
     */
    private void getRecommendedParts(int indexOfItem) {
        String strComponentCode = null;
        String strCasualPart = null;
        ServiceEntity inSeObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        // indexOfItem must be a valid position in the service request list; get throws otherwise.
        ServiceEntityRequest seReq = inSeObj.getServiceRequests().get(indexOfItem);

        if(seReq != null && inSeObj.getServiceRequests().get(indexOfItem).getServicePartStructureCode() != null){
            strComponentCode = inSeObj.getServiceRequests().get(indexOfItem).getServicePartStructureCode();
            // The causal part is read only when a component code exists; without one, both extras
            // are sent as null.
            if(inSeObj.getServiceRequests().get(indexOfItem).getServicePartCode() != null){
                strCasualPart = inSeObj.getServiceRequests().get(indexOfItem).getServicePartCode();
            }
        }

        Intent recommendedParts = new Intent(ServiceOrderEditActivity.this,
                RecommendePartsActivity.class);
        recommendedParts.putExtra("componentCode",strComponentCode);
        recommendedParts.putExtra("causalPart",strCasualPart);
        recommendedParts.putExtra("index",indexOfItem);
        startActivityForResult(recommendedParts,15345);
    }

    /**
     * Listener for a reload of the entity details. On success for a service order it rebuilds this
     * screen with the fresh data; otherwise it just closes the progress dialog.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {

        Bundle inBundle = null;

        ProgressDialog progressDialog;

        public EntityDetailsTaskListener(Bundle bundle, ProgressDialog progDialog) {
            inBundle = bundle;
            progressDialog = setUIForProgressDialog(progDialog);
        }

        @Override
        public void OnTaskStarted() {
            if(progressDialog != null) {
                // The dialog is shown only while the activity is alive, since showing it on a
                // finishing activity can throw a window error.
                if (!isFinishing())
                    try{
                        progressDialog.show();
                    } catch (Exception ex){
                        Log.e("ERROR", ex.getMessage());
                    }

            }
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));

            if(mizeResponse != null) {
                try {
                    if (mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // getStatus is assumed non-null here; a null status throws and is only
                        // printed by the catch below.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // Only the first item of the response is used as the entity.
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {

                                String entityAsString = gson.toJson(mizeResponse.getItems().get(0));

                                switch (SB_NAME) {
                                    case "SB_SERVICE_ORDER":
                                    case "SERVICE_ORDER": {
                                        errorMizeResponse = new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        serviceOrder = new Gson().fromJson(entityAsString, ServiceEntity.class);
                                        // The reloaded entity keeps the lock info held by this
                                        // screen, so the relaunched instance still owns the lock.
                                        serviceOrder.setEntityLockInfo(entityLockInfo);
                                        Intent in = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                        in.setPackage(ServiceOrderEditActivity.this.getPackageName());
                                        in.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, ServiceOrderEditActivity.this.SB_NAME)+"_META_JSON"));
                                        in.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this,ServiceOrderEditActivity.this.SB_NAME)+"_COMP_STYLE"));
                                        in.putExtra("IS_NEW", false);
                                        in.putExtra("IS_FROM_CALENDER", false);
                                        in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
                                        in.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                        in.putExtra("ERR_MAP", errorMizeResponse);
                                        in.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        in.putExtra("isFrmSaveFailure", false);

                                        domObjJSonString = new Gson().toJson(serviceOrder);
                                        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                                        startActivity(in);
                                        finish();
                                    }
                                    break;

                                    default: {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            if (!ServiceOrderEditActivity.this.isFinishing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                if (!ServiceOrderEditActivity.this.isFinishing())
                                    progressDialog.dismiss();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void OnTaskInProgress(int percentageCompleted) {

        }
    }

    /**
     * Downloads one attachment off the UI thread behind a non-cancelable spinner, then saves
     * attachments on the UI thread.
     */
    public class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        String generatedFileName;
        String fileName;

        public DownloadAttachment(String generatedFileName, String fileName) {
            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // The image map is replaced before each download, dropping images loaded earlier.
            ServiceOrderEditActivity.this.mMapImages = new HashMap<>();
            progress = new ProgressDialog(ServiceOrderEditActivity.this);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();

            // Runs even if the download failed, since doInBackground only prints the error.
            saveAttachments();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadAttachment(generatedFileName, fileName);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }
}
