/*
 * Shows a service entity of the standard-jobs kind as a summary screen built from a JSON template,
 * opens an edit screen for its sections, and handles the entity lock on the record. onCreate reads
 * the template config and the entity JSON from the shared MZDataController, records a recent-view
 * entry and requests organization type xref values when they are not cached, before the base class
 * setup runs. Edits happen in StandardJobsEditActivity, started with request code 225; on return,
 * onActivityResult reads the entity JSON back from the controller, rebuilds the cards and checks
 * the lock again. The lock is acquired through an async POST whose listener updates the lock
 * fields and the entity JSON, and on back press it is released before the activity finishes.
 */
package com.selvimex.partscatalog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSectionGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StandardJobsDyTemplateActivity extends MZDyTemplateActivity {
    private MenuItem  item_offline_complete ,item_offline_notComplete;
    private boolean isRefreshed = false, isKubotadistributor = false, isAdminRole = false ,  isCustomerRole = false;
    /**
     * Parsed copy of domObjJSonString. It is parsed again whenever that string is refreshed from
     * the controller or changed by a lock result, so that both describe the same entity.
     */
    private ServiceEntity serviceEntity;
    MZMetaSectionGroup[] updSGArr = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A summary template passed by the caller takes priority over the bundled asset config.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        } else {
            summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "standard_jobs_summary_template_config.json");
        }

        // Used as the key for the recents entry, the lock-enabled check and the view-mode checks
        // below.
        SB_NAME = "SB_STANDARD_JOBS";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        // Gson returns null for a null JSON string, so serviceEntity can be null and is guarded at
        // each later use.
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        // Missing extras fall back to the default values, as the first check allows for.
        MODE = getIntent().getIntExtra("MODE", 0);
        isRefreshed = getIntent().getBooleanExtra("REFRESH", false);

        MODE = 3;

        // The branding style goes into a static field shared with other screens, and the same
        // extra is forwarded to the edit screen in loadDetailsScreen.
        MZStyleUtils.componentStyle = (new Gson()).fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        if (serviceEntity != null) {
            entityId = serviceEntity.getEntityCode();
            // entityStatus holds the display name looked up in the SRStatus catalog, not the raw
            // status code.
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "SRStatus", serviceEntity.getEntityStatus());
            // Only entities with a non-empty code get a recents entry, and the full entity JSON is
            // stored with it.
            if (serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, serviceEntity.getEntityCode() + "", SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }

        }
        /**
         * Loads the user organization type xref values when they are not cached yet.
         */
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            // Only the result-list callback fills the cache, so a reply that arrives through the
            // MizeResponse callback caches nothing.
            EntityXrefListener xrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> results) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(results);
                }
                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {}
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(StandardJobsDyTemplateActivity.this, xrefListener);
        }
        // The fields above are assigned before the base class setup runs.
        super.onCreate(savedInstanceState);

        if (serviceEntity != null) {
            serviceEntity.getId();
        }

        left_nav_form_section.setVisibility(View.GONE);
    }

    /**
     * Assigns entity lock values from the service entity to global entity lock variables.
     * If the service entity already contains valid lock information, sets the self-acquired
     * entity lock flag and retrieves the lock token and lock info. Otherwise, if the service
     * entity has a positive id and is not in view mode, attempts to perform a lock acquisition operation.
     */
    private void assignEntityLockValues() {
        if (serviceEntity != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();
            entityLockInfo = serviceEntity.getEntityLockInfo();
        } else if (serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getId() > 0 && !CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            performEntityLockOperation(this, true, false, false);
        }
    }

    private void setMode() {
        boolean hasCapability = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        // Sets MODE to 3 only when the device is online, IS_STATUS_CHECK_ENABLE is false and view
        // mode is enabled for SB_NAME. Every other combination gives 4.
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MODE = 4;
        } else if (hasCapability) {
            MODE = 4;
        } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            MODE = 3;
        } else {
            MODE = 4;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the live chat data tied to the lock before leaving.
        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }
        // When online and holding a lock token, back press releases the lock, and the release
        // callbacks finish the activity. Otherwise navigation goes back normally.
        if (ConnectionManager.getInstance().isInternetAvailable(this)
                && serviceEntity != null
                && serviceEntity.getId() != null
                && serviceEntity.getEntityLockInfo() != null
                && serviceEntity.getEntityLockInfo().getLockToken() != null
                && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty()) {
            releaseLock();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void handleRecordActions(JSONObject jsonObject, TextView view) {
        // optString returns an empty string for a missing key, so a missing action matches no case
        // and does nothing.
        if (jsonObject == null || jsonObject.optString("action") == null) {
            return;
        }
        int pos = -1, childpos = 0;
        switch (jsonObject.optString("action")) {
            case "add": {
                String actionTag = jsonObject.optString("actionTag");
                if (actionTag != null && !actionTag.isEmpty()) {
                    // Maps the action tag to the section group and child to open in the edit
                    // screen.
                    Map<String, Integer> metaPos = getScreenPosition(actionTag);
                    pos = metaPos.get("groupPosition");
                    childpos = metaPos.get("childPosition");
                    loadDetailsScreen(pos, childpos, true);
                } else {
                    // With no tag, the edit screen opens at the first group and first child.
                    loadDetailsScreen(0, 0, false);
                }
                return;
            }
            case "Call":
                // The phone number is read from the domain object through the model key. An empty
                // key does nothing.
                String mapModelKey = jsonObject.optString("mapModelKey");
                if (mapModelKey != null && !mapModelKey.isEmpty()) {
                    String number = domUtils.getValue(mapModelKey);
                    if (number != null && number.trim().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        // Starts the dial intent only when an app can handle it, which avoids
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else {
                        // A blank number dims the tapped view to 40% opacity and tells the user no
                        // number exists.
                        view.setAlpha(0.4f);
                        Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void loadDetailsScreen(int groupPos, int childPos, boolean intitialCard) {
        try {
            // The dialog cannot be cancelled and stays up until onActivityResult dismisses it when
            // the edit screen returns.
            intentProgress = new ProgressDialog(this);
            intentProgress.setMessage("Loading Please wait...");
            intentProgress.setIndeterminate(false);
            intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            intentProgress.setCancelable(false);
            if (!isFinishing()) {
                intentProgress.show();
            }
            // Section groups and the entity JSON go to the edit screen through the shared
            // controller rather than as extras, and onActivityResult reads the entity JSON back
            // from the same controller.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(this, StandardJobsEditActivity.class);

            // Mode 5 marks a new record for the edit screen.
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);
            }

            intent.putExtra("GROUP_POS", groupPos);
            intent.putExtra("CHILD_POS", childPos);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            // Tells the edit screen whether the record is locked by another user.
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            intent.putExtra("BRANDING_JSON", getIntent().getStringExtra("BRANDING_JSON"));
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            // Request code 225 is the one onActivityResult handles.
            startActivityForResult(intent, 225);

        } catch (Exception e) {
            // Log.e rejects a null message, so an exception without a message is logged as "null".
            Log.e("ERROR1", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first means each rebuild, such as after invalidateOptionsMenu, starts from an
        // empty menu.
        menu.clear();
        return super.onCreateOptionsMenu(menu);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses the loading dialog shown by loadDetailsScreen, whatever the request code.
        if (intentProgress != null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }
        if (requestCode == 225) {
            // The edit screen may have changed the entity, so the JSON string, domUtils and
            // serviceEntity are all derived again from the controller so that they agree.
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            // A controller mode of -1 means no mode was set, and the current MODE is kept.
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }
            // A flag returned in the result takes precedence over the controller's flag. The
            // controller flag is reset to false in both branches so that a stale value is not read
            // on a later return.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("isEntityLocked")) {
                isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                MZDataController.getInstance().setOutsideEntityLock(false);
            } else {
                isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                MZDataController.getInstance().setOutsideEntityLock(false);
            }

            // Rebuilds every section of the screen from the refreshed entity.
            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();
            invalidateOptionsMenu();
            handleLockDialog(this);
            // The lock check runs last, after serviceEntity is refreshed, so a token the edit
            // screen stored on the entity is reused instead of requested again.
            assignEntityLockValues();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void updateSummaryProgress() {
    }

    private void releaseLock() {
        if (serviceEntity != null
                && serviceEntity.getId() != null
                && serviceEntity.getEntityLockInfo() != null
                && serviceEntity.getEntityLockInfo().getLockToken() != null
                && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty()) {
            // Both outcomes clear the lock state and finish, so leaving the screen never waits on
            // a successful release. If the guard above fails, nothing happens and the activity
            // stays open.
            PerformEntityLock.getInstance().releaseLock(this, serviceEntity.getId() + "", serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityLockInfo().getLockToken(), new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLock) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    entityLockInfo = null;
                    entityLockedToken = null;
                    finish();
                }

                @Override
                public void onLockFailure(String errorMessage) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    entityLockInfo = null;
                    entityLockedToken = null;
                    finish();
                }
            });
        }
    }

    private void handleLockDialog(AppCompatActivity activity) {
    }

    @Override
    protected void handleGridCardsClick(JSONObject jsonObject) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the other user's lock info both locally and in the shared controller, so the next
        // screen does not see it.
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    @Override
    protected void onResume() {
        // entityId switches from the entity code set in onCreate to the numeric id, which is used
        // to set up chat.
        if (serviceEntity != null && serviceEntity.getId() != null) {
            entityId = String.valueOf(serviceEntity.getId());
        }
        super.onResume();
        // The listener uses instance when it creates the shared chat object after a lock is
        // acquired.
        instance = this;
        handleLockDialog(this);
        if (instance != null && entityId != null) {
            checkNInitializeChat(instance, entityId);
        }
    }

    /**
     * Shows the record lock dialog with the other user's lock info after a failed lock acquisition.
     *
     * @param activity
     */
    private void handleLockFail(AppCompatActivity activity) {
        // The dialog flags depend on whether the lock info belongs to the current user.
        if (CommonUtilities.getInstance().isRecordLockedByMe(activity, otherUserEntityLockInfo)) {
            showRecLocDialog(activity, otherUserEntityLockInfo, true, true, true);
        } else {
            showRecLocDialog(activity, otherUserEntityLockInfo, false, false, true);
        }
    }

    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            try {
                if (result != null && result.getMeta() != null) {
                    // The error map is refreshed from the server messages on both success and
                    // failure.
                    setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item is turned back into JSON so that its entityLockInfo field
                        // can be read as a string and parsed into an EntityLock.
                        JSONObject myObj = new JSONObject(getGson().toJson(result.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        EntityLock acquiredLock = getGson().fromJson(myObj.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo = acquiredLock;
                        // Marks the lock as held, matching the holdLock value sent in the request.
                        entityLockInfo.setHoldLock("Y");
                        entityLockedToken = entityLockInfo.getLockToken();
                        // The entity is parsed again from the JSON string, given the new lock and
                        // written back, so the stored JSON carries the token that onBackPressed
                        // checks.
                        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(serviceEntity);
                        handleLockDialog(StandardJobsDyTemplateActivity.this);
                        //Entity Lock RTC
                        ChatHandler.getInstance().createSharedObject(instance, serviceEntity.getId() + "", entityLockInfo, getEntityType());

                    } else {
                        setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                        String errMsg = "";
                        // Joins the message texts, each followed by a newline. For example,
                        // messages A and B give "A\nB\n".
                        for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                            AppMessage message = result.getMeta().getAppMessages().get(i);
                            errMsg = errMsg + message.getShortDesc() + "\n";
                        }

                        if (result != null
                                && result.getItems() != null
                                && result.getItems().size() > 0
                                && result.getItems().get(0) != null) {
                            JSONObject myObj1 = new JSONObject(getGson().toJson(result.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(myObj1.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }

                        // Lock denial is detected by the word "locked" in the messages. The record
                        // is then marked as locked elsewhere and MODE is set to 3.
                        if (errMsg.contains("locked")) {
                            isOutsideEntityLock = true;
                            MODE = 3;

                        }
                        // Rebuilds the menu for the new lock state, then shows the lock dialog
                        // with the other user's details.
                        invalidateOptionsMenu();
                        handleLockDialog(StandardJobsDyTemplateActivity.this);
                        handleLockFail(StandardJobsDyTemplateActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acquires the entity lock for the current service entity when locking is enabled.
     * Finishes the activity when no lock can be acquired and isRetry is set.
     *
     * @param isAcquire
     * @param isRetry
     */
    @Override
    public void performEntityLockOperation(AppCompatActivity activity, boolean isAcquire, boolean isRetry, boolean infinityRetry) {
        // A request is sent only for an acquire on an entity with an id, and only when locking is
        // enabled for SB_NAME. When locking is disabled, nothing happens, not even finish.
        if ((serviceEntity != null) && (serviceEntity.getId() != null) && isAcquire) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {
                try {
                    // The request body carries the entity's id, category, code and status, plus a
                    // lock object that asks to hold the lock.
                    JSONObject paramsJSONObject = new JSONObject();
                    paramsJSONObject.put("entityId", serviceEntity.getId());
                    paramsJSONObject.put("entityType", serviceEntity.getEntityCategory());

                    paramsJSONObject.put("entityCode", serviceEntity.getEntityCode());
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("holdLock", "Y");
                    paramsJSONObject.put("entityLockInfo", jsonObj);

                    Bundle systemBundle = new Bundle();

                    paramsJSONObject.put("entityStatus", serviceEntity.getEntityStatus());
                    systemBundle.putString("URL", "/entitylock/acquire");
                    EntityLockAsyncTaskPost asyTask = new EntityLockAsyncTaskPost(this, paramsJSONObject.toString(), systemBundle, entityLockAsyncTaskListenerSE);
                    // Runs on the thread pool executor, so the request can run alongside other
                    // AsyncTasks instead of queuing behind them. The result arrives in
                    // entityLockAsyncTaskListenerSE.
                    asyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Without an entity id, or when not acquiring, the screen closes only for a retry.
            if (isRetry) {
                finish();
            }
        }
    }

}
