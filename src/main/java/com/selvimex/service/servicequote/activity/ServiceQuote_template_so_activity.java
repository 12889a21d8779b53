/*
 * Runs the summary screen for a service quote. It parses the quote JSON held by MZDataController
 * into serviceOrder, picks a screen MODE from the launch extras, the status and the connection,
 * and fills the header, the request cards, the requester card and the totals from that entity.
 * Menu actions save, submit, approve, accept, decline, delete, copy, print or turn the quote into
 * a service order. Each one posts JSON through an async task, and most success listeners start
 * this same activity again with the server's copy and finish the current one. When locking is on
 * for SERVICE_QUOTE, a server lock is acquired on entry in MODE 4 and released on back, home, copy
 * and some saves; the lock reply updates the banner or, when someone else holds the lock, switches
 * to MODE 3. domObjJSonString is the working copy that detail screens, signature capture and the
 * decline-reason screen write back into before serviceOrder is parsed from it again.
 */
package com.selvimex.service.servicequote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.common.UIException;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskListener;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.CreateServiceOrderAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteSaveAsyncTaskPost;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as MODE, SB_NAME, serviceOrder, domObjJSonString, the lock fields and the card views
 * are not declared here, so they come from MZActivity_template_SO. This subclass overrides that
 * screen's lock, menu, summary-card, totals, status-UI, detail-screen and activity-result hooks
 * with quote-specific behaviour.
 */
public class ServiceQuote_template_so_activity extends MZActivity_template_SO {

    /**
     * Set to this in onResume and null before that. The lock listener passes it to ChatHandler and
     * handleLockFail passes it to the lock dialog, so both need onResume to have run.
     */
    private AppCompatActivity instance;

    /**
     * The two offline sync toggles, looked up only in initializeOfflineMenu. checkNDisplayOptions
     * dereferences both, so a menu build must set them before it runs; sendAndSaveInfo checks them
     * for null before calling it.
     */
    MenuItem menu_completed, menu_incompleted;
    boolean isEntityLocked = false;
    /**
     * 1-based position of the section being expanded in updateMetaObjectForDomain. It goes back to
     * 0 at the start of each group that has a section list, and each repeated copy takes the
     * template's value.
     */
    int secIndex;
    private String statusCode;
    /**
     * Filled by the validation dialog from the expanded meta and pushed to MZDataController as
     * JSON just before that dialog restarts the screen.
     */
    public MZMetaSectionGroup[] sectionGrpArr;
    /**
     * 1-based counter for section groups in updateMetaObjectForDomain, so the first group gets 1.
     * Every section in a group, and every repeated copy, is tagged with it.
     */
    int sgInd;
    /**
     * Read from Utils at the end of onCreate. When true, back and home clear the chat data before
     * the lock is released.
     */
    private boolean enableLockRTC;
    /**
     * Request code for the signature menu entry. captureSignature uses it too, and
     * onActivityResult handles.
     */
    final int SIGNATURE_ACTIVITY = 2018;
    /**
     * Taken from the IS_SO_CREATED extra, which createServiceOrder's success listener puts on the
     * intent that restarts this screen.
     */
    private boolean isSOCreated;
    /**
     * Entity code of a Couchbase record flagged isNewForm, kept while that record is posted
     * without a code. After a successful save, the listener passes it with the server response to
     * saveRecordToCouch so the local record meets the server copy. Null means no such record is
     * involved.
     */
    private String tempOfflineNewFormID = null;

    /**
     * Handles the reply to a lock-acquire request. On SUCCESS it stores the token and lock info,
     * marks holdLock Y and writes the lock into the working JSON, so serviceOrder, which the
     * release path reads, carries it. Otherwise it keeps the other holder's lock info and switches
     * the screen to MODE 3 when the messages say the record is locked. Any exception, such as a
     * missing key, is only printed.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // The status text is compared ignoring case, so "success" and "SUCCESS" both
                    // count as a granted lock.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item is turned back into JSON with Gson so org.json can read
                        // it. getString throws when lockToken or entityLockInfo is absent, and the
                        // catch then skips the rest, although isSelfAcquiredEntityLock may already
                        // be true.
                        JSONObject json = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = json.getString("lockToken");
                        entityLockInfo = new Gson().fromJson(json.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        // The lock is written into a fresh parse of domObjJSonString, and
                        // serviceOrder is parsed from the result. A later save or release
                        // therefore sends the same lock info the server just granted.
                        ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(serviceEntity);
                        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        udateUIForStaus();
                        // Registers a shared chat object keyed by the quote id, with the newly
                        // acquired lock info and the entity type.
                        ChatHandler.getInstance().createSharedObject(instance, String.valueOf(serviceOrder.getId()), entityLockInfo, getEntityType());

                    } else {
                        // The server messages are merged into the error map, and their short
                        // descriptions are joined one per line so the text can be searched for
                        // "locked" below.
                        setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        String errorMsg = "";
                        for (int index = 0; index < mizeResponse.getMeta().getAppMessages().size(); index++) {
                            errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                        }
                        // When the reply carries an item, it describes the lock someone else
                        // holds. It is kept both here and in MZDataController, because
                        // udateUIForStaus reads it back from the controller to name the holder.
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            if (mizeResponse.getItems().get(0) != null) {
                                JSONObject otherUserLockObj = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                                otherUserEntityLockInfo = getGson().fromJson(otherUserLockObj.getString("entityLockInfo"), EntityLock.class);
                                MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                            }
                        }
                        // contains is case-sensitive and runs on the joined text. A message
                        // "Record is locked by another user" switches the screen, while one that
                        // only says "Locked" with a capital L does not, and the screen keeps its
                        // current MODE.
                        if (errorMsg.contains("locked")) {
                            isOutsideEntityLock = true;
                            // MODE 3 with isOutsideEntityLock set hides delete, signature, save,
                            // submit, approve and create-SO, and makes loadDetailsScreen open
                            // editable statuses in MODE 3 too.
                            MODE = 3;
                            handleLockFail();
                            invalidateOptionsMenu();
                            udateUIForStaus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Back uses the four-argument lock overload. Online, it finishes once the release reply
     * arrives, or at once when there is no token or locking is off. Offline it finishes without
     * trying a release.
     */
    @Override
    public void onBackPressed() {
        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            performEntityLockOperation(this, false, true, false);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SB_NAME and MODE are assigned before super.onCreate runs.
        SB_NAME = "SERVICE_QUOTE";
        // serviceOrder is parsed from the JSON held in MZDataController, not from an intent extra,
        // so whoever starts this screen must store the quote there first.
        serviceOrder = getGson().fromJson(
                MZDataController.getInstance().getDomObjJSonString(),
                ServiceEntity.class);
        if (serviceOrder != null) {
            // entityId and entityStatus are the string id and status that the chat and lock code
            // in this class work with.
            entityId = "" + serviceOrder.getId();
            entityStatus = serviceOrder.getEntityStatus();
        }

        // getIntent().getExtras() must not be null here, so every launch of this screen has to
        // carry at least one extra.
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");

        boolean isNew = getIntent().getBooleanExtra("IS_NEW", false);

        // IS_NEW gives MODE 5. A status of Approved, Pending, Accepted, Deleted or Declined (any
        // case) gives 3. Otherwise it is 4 when offline or when IS_STATUS_CHECK_ENABLE is set;
        // online without that flag it is 3 if view mode is on for SERVICE_QUOTE, else 4. Example:
        // a Draft quote opened online, without the flag and with view mode on, gets MODE 3.
        if (isNew) {
            MODE = 5;
        } else {
            if (serviceOrder != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Declined"))) {
                MODE = 3;
            } else {
                if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                    MODE = 4;
                } else if (isStatusCheckEnable) {
                    MODE = 4;
                } else {
                    if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);

        // Records the view of this quote in the offline recents list with its dates. serviceOrder
        // must be non-null here.
        new OfflineDataHelper().saveOrUpdateToRecents(this, serviceOrder.getId() + "", "SB_SERVICE_QUOTE",
                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceOrder.getCreatedDate(), serviceOrder.getUpdatedDate());

        // SB_NAME and MODE are worked out again from the same inputs after super.onCreate, so
        // whatever the base setup assigned to them is replaced by these values.
        SB_NAME = "SERVICE_QUOTE";

        isNew = getIntent().getBooleanExtra("IS_NEW", false);
        if (isNew) {
            MODE = 5;
        } else {
            if (serviceOrder != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
                    || serviceOrder.getEntityStatus().equalsIgnoreCase("Declined"))) {
                MODE = 3;
            } else {
                if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                    MODE = 4;
                } else if (isStatusCheckEnable) {
                    MODE = 4;
                } else {
                    if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                }
            }
        }

        LinearLayout.LayoutParams errorCountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        errorCountLayoutParams.setMargins(0, 65, 0, 0);

        // The template's upper button row is hidden on the quote screen.
        ll_so_upper_buttons.setVisibility(View.GONE);


        // The flag is read only when the extra is present, so the field's default stays in place
        // otherwise.
        if (getIntent() != null && getIntent().hasExtra("IS_SO_CREATED")) {
            isSOCreated = getIntent().getBooleanExtra("IS_SO_CREATED", false);
        }
        //Setting the error count onclick for Popup
        if (getIntent().getExtras().containsKey("ERR_MAP")) {
            if (getIntent().getStringExtra("ERR_MAP") != null) {
                // ERR_MAP is the JSON form of a String-to-AppMessage map, put on the intent by the
                // validation dialog when it restarts this screen. Without the extra, errorMsgMap
                // keeps whatever it held, and that value is still passed to setErrorMsgMap.
                errorMsgMap = new Gson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
                }.getType());
            }
        }
        setErrorMsgMap(errorMsgMap);
        updateErrorCount(getErrorMsgMap());

        // Tapping the error count opens the error list only when the map has entries. The list
        // gets its own HashMap filled from the current map.
        errorCountCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
                    HashMap<String, AppMessage> errorMap = new HashMap<String, AppMessage>();
                    errorMap.putAll(getErrorMsgMap());
                    showErrorList(ServiceQuote_template_so_activity.this, errorMap);
                }
            }
        });

        // At creation only MODE 4 reuses or requests a lock, so screens opened in MODE 3 or 5
        // start without one.
        if (MODE == 4) {
            assignEntityLockValues();
        }

        // A new quote has no id, so the related-entity count is fetched only for saved quotes.
        if (serviceOrder != null && serviceOrder.getId() != null) {
            retrieveRelatedEntityDetails("" + serviceOrder.getId(), serviceOrder.getEntityType());
        }

        enableLockRTC = Utils.getInstance().checkForLockRTC(this);

    }

    /**
     * entityId is set before super.onResume and the chat check run, so both see the current
     * quote's id.
     */
    @Override
    protected void onResume() {
        if (serviceOrder != null && serviceOrder.getId() != null) {
            entityId = String.valueOf(serviceOrder.getId());
        }
        super.onResume();
        // instance is assigned here on every resume; the chat setup and lock dialogs use it as
        // their context.
        instance = this;
        if (instance != null && entityId != null) {
            checkNInitializeChat(instance, entityId);
        }
        // Runs on every resume, which rebinds the lock banner, the header texts, the total and the
        // card click handlers.
        udateUIForStaus();
    }


    /**
     * Reuses a lock already stored in the quote JSON when its token is not blank, so a screen that
     * comes back with a locked quote does not ask the server again. Without such a token it
     * requests a lock, unless view mode is on for SERVICE_QUOTE. It is also called after each
     * detail screen returns.
     */
    private void assignEntityLockValues() {
        if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null && serviceOrder.getEntityLockInfo().getLockToken() != null && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
            entityLockInfo = serviceOrder.getEntityLockInfo();
        } else {
            if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                performEntityLockOperation(this, true, false);
            }
        }
    }

    /**
     * Builds a lock request from the quote's id, type and code with holdLock Y. Acquire adds the
     * status and posts to the acquire URL with the shared listener. Release needs a non-blank
     * token in serviceOrder's lock info: it adds the token, posts to the release URL and finishes
     * when the reply arrives, and without a token it finishes at once. When locking is off for
     * SB_NAME nothing happens, not even finish, unlike the four-argument form.
     */
    @Override
    public void performEntityLockOperation(Activity entityDialogContext, boolean acquireLock, boolean releaseLock) {
        if (Utils.getInstance().isLockEnabled(entityDialogContext, SB_NAME)) {
            try {
                this.entityDialogContext = entityDialogContext;
                JSONObject lockRequest = new JSONObject();
                lockRequest.put("entityId", serviceOrder.getId());
                lockRequest.put("entityType", serviceOrder.getEntityType());
                lockRequest.put("entityCode", serviceOrder.getEntityCode());
                JSONObject lockInfo = new JSONObject();
                lockInfo.put("holdLock", "Y");
                lockRequest.put("entityLockInfo", lockInfo);
                Bundle lockBundle = new Bundle();
                // Acquire is checked first, so a call with both flags true only acquires.
                if (acquireLock) {
                    lockRequest.put("entityStatus", serviceOrder.getEntityStatus());
                    lockBundle.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, lockRequest.toString(), lockBundle, entityLockAsyncTaskListenerSE)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (releaseLock) {
                    // The token is taken from serviceOrder, not from entityLockedToken, so the
                    // release depends on the lock info stored in the parsed quote.
                    if (serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                        lockRequest.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        lockBundle.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, lockRequest.toString(), lockBundle, new AsyncTaskListener() {

                            @Override
                            public void OnTaskStarted() {
                            }

                            @Override
                            public void OnTaskInProgress(int progress) {
                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                finish();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same request as the three-argument form. Its release reply can instead start this
     * screen again in view mode when doReLaunchInViewMode is true. With locking off, a release
     * request still finishes or relaunches, so back and the save listener leave the screen either
     * way, unless building the JSON throws.
     */
    public void performEntityLockOperation(AppCompatActivity entityDialogContext, boolean acquireLock, boolean releaseLock,
                                           final boolean doReLaunchInViewMode) {
        if (Utils.getInstance().isLockEnabled(entityDialogContext, SB_NAME)) {
            try {
                this.entityDialogContext = entityDialogContext;
                JSONObject lockRequest = new JSONObject();
                lockRequest.put("entityId", serviceOrder.getId());
                lockRequest.put("entityType", serviceOrder.getEntityType());
                lockRequest.put("entityCode", serviceOrder.getEntityCode());
                JSONObject lockInfo = new JSONObject();
                lockInfo.put("holdLock", "Y");
                lockRequest.put("entityLockInfo", lockInfo);
                Bundle lockBundle = new Bundle();
                if (acquireLock) {
                    lockRequest.put("entityStatus", serviceOrder.getEntityStatus());
                    lockBundle.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, lockRequest.toString(), lockBundle, entityLockAsyncTaskListenerSE)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (releaseLock) {
                    if (serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                        lockRequest.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        lockBundle.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, lockRequest.toString(), lockBundle, new AsyncTaskListener() {

                            @Override
                            public void OnTaskStarted() {
                            }

                            @Override
                            public void OnTaskInProgress(int progress) {
                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                // serviceEntityObj, which a successful save sets, is preferred
                                // over serviceOrder. The chosen entity, with its lock info
                                // cleared, is written to MZDataController as both the working JSON
                                // and the service-order domain, and the relaunched onCreate parses
                                // it from there.
                                if (doReLaunchInViewMode) {
                                    // Drop the released lock from the cached domain object before relaunching
                                    if (serviceEntityObj != null) {
                                        if (serviceEntityObj.getEntityLockInfo() != null) {
                                            serviceEntityObj.setEntityLockInfo(null);
                                            domObjJSonString = new Gson().toJson(serviceEntityObj);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        } else {
                                            domObjJSonString = new Gson().toJson(serviceEntityObj);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        }
                                    } else if (serviceOrder != null) {
                                        if (serviceOrder.getEntityLockInfo() != null) {
                                            serviceOrder.setEntityLockInfo(null);
                                            domObjJSonString = new Gson().toJson(serviceOrder);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        } else {
                                            domObjJSonString = new Gson().toJson(serviceOrder);
                                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                        }
                                    }
                                    MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                    relaunchInViewMode();
                                } else {
                                    finish();
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (releaseLock) {
            if (doReLaunchInViewMode) {
                relaunchInViewMode();
            } else {
                finish();
            }
        }
    }

    /**
     * Starts this activity again in MODE 3 with the original extras plus the saved status, the
     * stored updated meta, IS_NEW false and IS_STATUS_CHECK_ENABLE false, then finishes. It reads
     * serviceEntityObj's status, which the only caller that asks for a relaunch, the save
     * listener, sets first.
     */
    private void relaunchInViewMode() {
        MODE = 3;
        Intent intent = new Intent(this, ServiceQuote_template_so_activity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
        intent.putExtra("IS_NEW", false);
        // META_JSON comes from the stored _META_JSON_UPDATED entry for this module, not from the
        // current intent.
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this,
                Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"));
        intent.putExtra("MODE", 3);
        intent.putExtra("CUR_SEL_IND", 0);
        intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
        // The zero transitions on both sides of startActivity turn off the switch animation, so
        // the restart looks like the same screen refreshing.
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * When the reported lock belongs to the current user, as for a lock taken on another device,
     * the dialog gets both trailing flags true; for any other holder both are false.
     */
    private void handleLockFail() {
        if (CommonUtilities.getInstance().isRecordLockedByMe(this, otherUserEntityLockInfo)) {
            showRecLocDialogWithChat(instance, this, otherUserEntityLockInfo, true, true);
        } else {
            showRecLocDialogWithChat(instance, this, otherUserEntityLockInfo, false, false);
        }
    }

    /**
     * Rebuilds the lower cards from serviceOrder when it has a status: one pager card per service
     * request, set as a new adapter, plus a requester card with call, e-mail and map actions for
     * entity types other than ServiceQuote. With no requests the pager keeps its previous adapter.
     */
    @Override
    public void loadSummaryCards() {
        if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            // The layout is cleared first because this runs again after detail screens and
            // signature uploads; without it the requester cards would pile up.
            other_card_layout.removeAllViews();
            if (serviceOrder != null) {
                ArrayList<View> srCards = new ArrayList<View>();
                if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                    for (int index = 0; index < serviceOrder.getServiceRequests().size(); index++) {
                        LinearLayout srCard = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
                        updateSRdata(srCard, serviceOrder.getServiceRequests().get(index), index);
                        srCards.add(srCard);
                    }
                    srCardsAdapter = new CardsPagerAdapter(this, srCards);
                    sr_card_pager.setAdapter(srCardsAdapter);
                }
                // A ServiceQuote entity gets no requester card; only other entity types held in
                // serviceOrder show it.
                if (!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                    LinearLayout requesterCard = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
                    TextView callIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                    TextView locationIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                    TextView emailIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);
                    callIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dials the phone followed straight by the trimmed extension, with no
                            // separator; for example phone 100 and extension 7 give tel:1007.
                            // Without an extension only the phone is used, and with no contact a
                            // toast is shown. ACTION_DIAL only fills in the dialer.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhoneExt() != null
                                    && serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()
                                        + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhone() != null) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ServiceQuote_template_so_activity.this, "Phone number is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    emailIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ACTION_SENDTO with a bare mailto: URI lets only mail apps answer,
                            // and the address goes in EXTRA_EMAIL with an empty subject and body.
                            // Request code 1 reaches onActivityResult's default branch.
                            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getEmail() != null) {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{serviceOrder.getRequester().getContact().getEmail()});
                                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                Intent.createChooser(intent, "Send e-mail");
                                intent.setData(Uri.parse("mailto:"));
                                try {
                                    startActivityForResult(intent, 1);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ServiceQuote_template_so_activity.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ServiceQuote_template_so_activity.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    locationIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The first service request supplies the address, so this tap needs at
                            // least one request. The maps app's navigation intent is tried first,
                            // and a web maps query is opened when no app resolves it.
                            String addressStr = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));
                            Uri navigationUri = Uri.parse("google.navigation:q=" + addressStr);
                            Intent intent = new Intent(Intent.ACTION_VIEW, navigationUri);
                            intent.setPackage("com.google.android.apps.maps");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                Uri mapsUri = Uri.parse("http://maps.google.co.in/maps?q=" + addressStr);
                                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
                                startActivity(mapsIntent);
                            }
                        }
                    });
                    // When the requester has a phone, populateRequesterDetails puts its own call
                    // listener in place of the one set above.
                    populateRequesterDetails(requesterCard);
                    other_card_layout.addView(requesterCard);
                }
            }
        }
    }

    /**
     * Fills the requester's reference and name and applies the icon typeface to the three action
     * icons. When a phone exists it installs a call listener with the same phone-plus-extension
     * rule but no toast. Without a phone the earlier listener, which shows a toast, stays in
     * place.
     */
    private void populateRequesterDetails(LinearLayout requesterCard) {
        if (serviceOrder != null && serviceOrder.getRequester() != null) {
            TextView callIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
            TextView locationIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
            TextView emailIcon = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);
            callIcon.setTypeface(typeFace);
            locationIcon.setTypeface(typeFace);
            emailIcon.setTypeface(typeFace);
            TextView referenceText = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
            TextView nameText = (TextView) requesterCard.findViewById(com.selvimex.androidutils.R.id.req_name_text);
            referenceText.setText(serviceOrder.getRequester().getReference());
            nameText.setText(serviceOrder.getRequester().getName());
            if (serviceOrder.getRequester().getContact() != null
                    && serviceOrder.getRequester().getContact().getPhone() != null) {
                callIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        if (serviceOrder.getRequester().getContact().getPhoneExt() != null
                                && serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0) {
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()
                                    + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                        } else {
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                        }
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * serviceOrder is parsed again from domObjJSonString on every menu build, so after a change to
     * the working JSON, invalidateOptionsMenu is enough to refresh which items show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.view_menu_sq, menu);
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // Visibility and titles are decided in one place so that every rebuild applies the same
        // rules.
        createRolesBasedOptionMenu(menu);
        return true;
    }

    /**
     * Online, each item's visibility depends on whether the quote is saved (id > 0), its status,
     * MODE, the group name and roles, and its title is replaced by the localized label when one
     * exists. Offline it hands over to initializeOfflineMenu. Tests with equalsIgnoreCase ignore
     * case, while tests with matches need the exact case. With a null quote or status online,
     * every item keeps the visibility from the menu resource.
     */
    private void createRolesBasedOptionMenu(Menu menu) {
        MenuItem copyItem = menu.findItem(R.id.mode_copy);
        menu.findItem(R.id.mode_reject);
        MenuItem deleteItem = menu.findItem(R.id.mode_delete);
        MenuItem acceptItem = menu.findItem(R.id.mode_accept);
        MenuItem declineItem = menu.findItem(R.id.mode_decline);
        MenuItem createSOItem = menu.findItem(R.id.menu_create_so);
        MenuItem printPdfItem = menu.findItem(R.id.mode_print_pdf);
        MenuItem printInvoiceItem = menu.findItem(R.id.mode_print_invoice);
        menu.findItem(R.id.mode_print_quote);
        MenuItem signatureItem = menu.findItem(R.id.mode_signature);
        MenuItem saveItem = menu.findItem(R.id.mode_save);
        MenuItem submitItem = menu.findItem(R.id.mode_submit);
        MenuItem approveItem = menu.findItem(R.id.menu_approve_sq);

        // The group name decides who may approve: only the "company" group (any case) can see
        // approve.
        String companyStr = CommonUtilities.getInstance().getGroupName(this, SB_NAME);
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
                String statusCodeStr = serviceOrder.getEntityStatus();
                long entityIdValue;
                if (serviceOrder.getId() != null) {
                    entityIdValue = serviceOrder.getId();
                } else {
                    // An unsaved quote has no id, so -1 makes every "entityIdValue > 0" test below
                    // fail for new records.
                    entityIdValue = -1;
                }
                // Copy needs a saved quote and the SQ_DEALER_AND_ADMIN_ROLES access check,
                // whatever the status or MODE.
                if (entityIdValue > 0
                        && AccessControlManager.getInstance().isAccessAllowed(this, "SQ_DEALER_AND_ADMIN_ROLES", null, null)) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.COPY_LABEL_LOCALE)) != null) {
                        copyItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.COPY_LABEL_LOCALE)));
                    }
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }

                // Delete is offered only for saved quotes whose status is Draft (any case), and
                // never in MODE 3.
                if (entityIdValue > 0 && MODE != 3 && statusCodeStr.equalsIgnoreCase("Draft")) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.DELETE_LABEL_LOCALE)) != null) {
                        deleteItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.DELETE_LABEL_LOCALE)));
                    }
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }

                // Accept and decline follow the same rule: a saved quote with status Approved in
                // any case, in any MODE.
                if (entityIdValue > 0 && statusCodeStr.equalsIgnoreCase("Approved")) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_LOCALE_ACCEPT)) != null) {
                        acceptItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_LOCALE_ACCEPT)));
                    }
                    acceptItem.setVisible(true);
                } else {
                    acceptItem.setVisible(false);
                }

                if (entityIdValue > 0 && statusCodeStr.equalsIgnoreCase("Approved")) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.DECLINE_LABEL_LOCALE)) != null) {
                        declineItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.DECLINE_LABEL_LOCALE)));
                    }
                    declineItem.setVisible(true);
                } else {
                    declineItem.setVisible(false);
                }

                // Create-SO needs the GenerateSO role, a status of exactly Approved or Accepted,
                // no lock held by someone else, ServiceActionHandler's check for this quote, and
                // no ServiceOrder relation already on the quote.
                if (entityIdValue > 0 && AccessControlManager.getInstance().isUserRoleExist(this, "GenerateSO")
                        && statusCodeStr.matches("Approved|Accepted") && !isOutsideEntityLock) {
                    if (ServiceActionHandler.getInstance().isCreateSOAvailableForSQ(this, serviceOrder)
                            && !isRelatedSOAvailable(serviceOrder.getEntityRelationList())) {
                        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.CREATESO_LABEL_LOCALE)) != null) {
                            createSOItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.CREATESO_LABEL_LOCALE)));
                        }
                        createSOItem.setVisible(true);
                    }
                } else {
                    createSOItem.setVisible(false);
                }

                // Plain PDF and invoice printing need only a saved quote, whatever the status or
                // MODE.
                if (entityIdValue > 0) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRNTIN_PDF_LABEL_LOCALE)) != null) {
                        printPdfItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRNTIN_PDF_LABEL_LOCALE)));
                    }
                    printPdfItem.setVisible(true);
                } else {
                    printPdfItem.setVisible(false);
                }

                if (entityIdValue > 0) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRNT_INVCPDF_LABEL_LOCALE)) != null) {
                        printInvoiceItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.PRNT_INVCPDF_LABEL_LOCALE)));
                    }
                    printInvoiceItem.setVisible(true);
                } else {
                    printInvoiceItem.setVisible(false);
                }

                // The signature entry needs a saved quote outside MODE 3; the status is not
                // checked.
                if (entityIdValue > 0 && MODE != 3) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.CUST_SIGN_LABEL_LOCALE)) != null) {
                        signatureItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.CUST_SIGN_LABEL_LOCALE)));
                    }
                    signatureItem.setVisible(true);
                } else {
                    signatureItem.setVisible(false);
                }

                // Save shows outside MODE 3 when the status is exactly Draft or Pending, whatever
                // the group. The id is not tested, so a new Draft quote can be saved.
                if (MODE != 3 && ((companyStr.equalsIgnoreCase("company") && statusCodeStr.matches("Draft|Pending")) ||
                        (!companyStr.equalsIgnoreCase("company") && statusCodeStr.matches("Draft|Pending")))) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SAVE_LABEL_LOCALE)) != null) {
                        saveItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SAVE_LABEL_LOCALE)));
                    }
                    saveItem.setVisible(true);
                } else {
                    saveItem.setVisible(false);
                }

                // Submit shows outside MODE 3 when the status is exactly Draft, for new and saved
                // quotes alike.
                if (MODE != 3 && ((companyStr.equalsIgnoreCase("company") && statusCodeStr.matches("Draft")) ||
                        (!companyStr.equalsIgnoreCase("company") && statusCodeStr.matches("Draft")))) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUBMIT_LABEL_LOCALE)) != null) {
                        submitItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUBMIT_LABEL_LOCALE)));
                    }
                    submitItem.setVisible(true);
                } else {
                    submitItem.setVisible(false);
                }

                // Approve needs a saved quote outside MODE 3, the "company" group and status
                // exactly Pending. Approving sets status Approved, which the rules above answer
                // with accept, decline and possibly create-SO.
                if (entityIdValue > 0 && MODE != 3 && companyStr.equalsIgnoreCase("company") && statusCodeStr.matches("Pending")) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.APPR_LABEL_LOCALE)) != null) {
                        approveItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.APPR_LABEL_LOCALE)));
                    }
                    approveItem.setVisible(true);
                } else {
                    approveItem.setVisible(false);
                }
            }
        } else {
            initializeOfflineMenu(menu);
        }
    }


    private boolean isSOOptAvailable() {
        if (serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Approved")
                || (serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted"))) {
            if (!isRelatedSOAvailable(serviceOrder.getEntityRelationList())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any relation has entity type ServiceOrder in any case. A null list or no match
     * gives false.
     */
    private boolean isRelatedSOAvailable(List<Relation> entityRelationList) {
        if (entityRelationList != null) {
            for (Relation relation : entityRelationList) {
                if (relation.getEntityType().equalsIgnoreCase("ServiceOrder")) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Looks up the two sync toggles before hideItemsInOffline calls checkNDisplayOptions, which
     * reads them.
     */
    private void initializeOfflineMenu(Menu menu) {
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        hideItemsInOffline(menu);
    }

    /**
     * Offline, every item except save is hidden. checkNDisplayOptions then runs whatever the
     * connection and decides which sync toggle, if any, shows.
     */
    private void hideItemsInOffline(Menu menu) {
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            for (int index = 0; index < menu.size(); index++) {
                if (menu.getItem(index).getItemId() != R.id.mode_save) {
                    menu.getItem(index).setVisible(false);
                } else {
                    menu.getItem(index).setVisible(true);
                }

            }
        }
        checkNDisplayOptions(serviceOrder, "SB_SERVICE_QUOTE");
    }

    /**
     * Shows at most one sync toggle: only when offline storage is on for the module, the device is
     * offline and the quote has an entity code. A stored document whose syncReady is Boolean true
     * shows the incomplete toggle; any other document, or none, shows the completed one. Example:
     * a quote saved offline whose document has no syncReady shows the completed toggle.
     */
    public void checkNDisplayOptions(ServiceEntity so, String sbCode) {

        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, sbCode)) {
            if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                menu_completed.setVisible(false);
                menu_incompleted.setVisible(false);
                // Online, both toggles are hidden and the local document is not read.
                return;
            }
            if (so != null && so.getEntityCode() != null) {
                Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(so.getEntityCode(), sbCode);
                // A document lacking the syncReady property counts as not ready.
                if (doc != null && Boolean.TRUE.equals(doc.getProperty("syncReady"))) {
                    menu_incompleted.setVisible(true);

                    menu_completed.setVisible(false);
                } else {
                    menu_completed.setVisible(true);
                    menu_incompleted.setVisible(false);
                }
            } else {
                menu_incompleted.setVisible(false);
                menu_completed.setVisible(false);
            }
        } else {
            menu_incompleted.setVisible(false);
            menu_completed.setVisible(false);
        }
    }

    /**
     * Dispatches menu taps. Save, submit, approve and accept send a changed copy of
     * domObjJSonString through sendAndSaveInfo. The working JSON keeps its old status until the
     * server reply starts the screen again, so a failed submit leaves the quote as it was on
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home starts the three-argument release and finishes straight away, without waiting for
        // the release reply.
        if (itemId == android.R.id.home) {
            if (enableLockRTC) {
                ChatHandler.getInstance().clearChatData();
            }

            performEntityLockOperation(this, false, true);
            finish();
            return true;
        } else if (itemId == R.id.mode_save) {
            // Save and submit run isValidData first. When it fails, the validation dialog is shown
            // and nothing is sent.
            if (isValidData()) {

                sendAndSaveInfo(domObjJSonString);
            } else {
                showValidationDialog();
            }
            return true;
        } else if (itemId == R.id.mode_submit) {
            if (isValidData()) {
                ServiceEntity pendingStatusSE = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                // Submit sends the quote with status Pending; the listener then calls it submitted
                // and picks MODE 3.
                pendingStatusSE.setEntityStatus("Pending");
                sendAndSaveInfo(new Gson().toJson(pendingStatusSE));
            } else {
                showValidationDialog();
            }
            return true;
        } else if (itemId == R.id.mode_print_pdf) {
            // A plain PDF sends no template type. The invoice and quote prints name their
            // template, Invoice or QuotePDF.
            printAndInvoiceServiceCall(false, null);
            return true;
        } else if (itemId == R.id.mode_print_invoice) {
            printAndInvoiceServiceCall(true, "Invoice");
            return true;
        } else if (itemId == R.id.mode_print_quote) {
            printAndInvoiceServiceCall(true, "QuotePDF");
            return true;
        } else if (itemId == R.id.menu_create_so) {
            // Create-SO posts the whole working JSON of the quote.
            createServiceOrder(domObjJSonString);
            return true;
        } else if (itemId == R.id.menu_approve_sq) {
            // Approve sends a copy with status Approved, and the save listener then announces it
            // as approved.
            ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Approved");
            sendAndSaveInfo(new Gson().toJson(serviceEntity));
            return true;
        } else if (itemId == R.id.menu_signature_sq) {
            // This entry starts signature capture directly, without the customer check that
            // captureSignature makes; the result goes to the same request code.
            Intent signatureIntent = new Intent(this, MZSignatureActivity.class);
            startActivityForResult(signatureIntent, SIGNATURE_ACTIVITY);
            return true;
        } else if (itemId == R.id.menu_offline_completed) {
            // The two sync toggles mark the local Couchbase copy of the quote as ready or not
            // ready.
            makeRecordSyncReady(true);
            return true;
        } else if (itemId == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
            return true;
        } else if (itemId == R.id.mode_accept) {
            ServiceEntity serviceEntity1 = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity1.setEntityStatus("Accepted");
            sendAndSaveInfo(new Gson().toJson(serviceEntity1));
            return true;
        } else if (itemId == R.id.mode_decline) {
            // Decline opens a reason picker first; the status changes only after reasons come
            // back.
            declineQuote();
            return true;
        } else if (itemId == R.id.mode_delete) {
            // Delete asks for confirmation before anything is sent.
            showDeleteConfirmation();
            return true;
        } else if (itemId == R.id.mode_copy) {
            copyQuote();
            return true;
        } else if (itemId == R.id.mode_signature) {
            captureSignature();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Shows the validation errors and, on OK, relaunches this screen with the errors marked
    private void showValidationDialog() {
        // On OK the stored _META_JSON meta is read again and expanded against the current working
        // JSON, so repeatable sections match its lists. The meta, the JSON and the service-order
        // domain are then pushed to MZDataController, which the restarted onCreate reads.
        // curErrMsgMap travels as ERR_MAP and IS_NEW follows whether the quote has an id.
        CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceQuote_template_so_activity.this,
                        Utils.getInstance().getMetaStorageName(ServiceQuote_template_so_activity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                updateMetaForGivenEntity(domObjJSonString, metaSummary);
                sectionGrpArr = metaSummary.getSectionGroups();
                setErrorMsgMap(curErrMsgMap);
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                intent.putExtra("MODE", MODE);
                if (serviceOrder.getId() != null) {
                    intent.putExtra("IS_NEW", false);
                } else {
                    intent.putExtra("IS_NEW", true);
                }
                intent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Allows capture only when the requester's type code is customer (any case) and its code is
     * not blank after trimming. Both values must be non-null for this test.
     */
    private void captureSignature() {
        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        if (serviceOrder != null
                && serviceOrder.getRequester() != null
                && serviceOrder.getRequester().getTypeCode().equalsIgnoreCase("customer")
                && serviceOrder.getRequester().getCode().trim().length() > 0) {
            Intent signatureIntent = new Intent(ServiceQuote_template_so_activity.this, MZSignatureActivity.class);
            // onActivityResult uploads the signature image for this request code.
            startActivityForResult(signatureIntent, SIGNATURE_ACTIVITY);
        } else {
            // Without such a customer, an alert says the customer is not available and nothing is
            // started.
            CommonUtilities.getInstance().showDialog(this, "Customer is not available", "Alert", "Customer is not available", "OK");
        }

    }

    /**
     * Modal confirmation that the back key and outside taps cannot close. Yes runs delete and
     * dismisses the dialog even if delete throws; No only dismisses.
     */
    public void showDeleteConfirmation() {
        AlertDialog dialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Setting Dialog Message
        dialog.setMessage("Are you sure you want to Delete?");

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    delete();
                } finally {
                    arg0.dismiss();
                }
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        // Showing Alert Message
        dialog.show();

    }

    /**
     * Deletion is a save with status Deleted: a copy of the working JSON gets that status and is
     * posted to the quote save URL. On SUCCESS it toasts the code and starts this screen again
     * with the returned quote; on failure the messages go to the error map and a dialog.
     */
    private void delete() {

        AsyncTaskListener asyncTaskLisnerReg = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }


            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {
                Log.e("DONE", String.valueOf(mzResponse));
                if (mzResponse != null) {
                    try {
                        if (mzResponse != null && mzResponse.getMeta() != null) {

                            Gson gson = new Gson();
                            if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mzResponse.getItems() != null) {
                                    String jsonStr = gson.toJson(mzResponse.getItems().get(0));
                                    ServiceEntity serviceEntity = new Gson().fromJson(jsonStr, ServiceEntity.class);
                                    Toast.makeText(ServiceQuote_template_so_activity.this, serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    // STATUS_CODE carries the status of serviceOrder as it was
                                    // before the delete, not the returned one.
                                    intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("DOMAIN_OBJECT", jsonStr);
                                    intent.putExtra("sb_name", "SERVICE_QUOTE");

                                    // The flag is false only when view mode is on and the reply
                                    // calls for a lock release. onCreate reads it only for
                                    // statuses outside its fixed MODE 3 list, and there true gives
                                    // MODE 4.
                                    if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mzResponse)) {
                                        intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                    } else {
                                        intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                    }

                                    // The bundled service-order domain JSON goes along as the
                                    // template, as on every restart from a save.
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                                            getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                                    intent.putExtra("MODE", MODE);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
                                String errorMsg = "";
                                for (int index = 0; index < mzResponse.getMeta().getAppMessages().size(); index++) {
                                    errorMsg = errorMsg + mzResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", errorMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        String url = "/servicequote/save";
        Bundle sendBundle = new Bundle();
        sendBundle.putString("URL", url);
        // This local variable has the same name as the serviceEntityObj field, so the field is
        // left as it was.
        ServiceEntity serviceEntityObj = new
                Gson().fromJson(domObjJSonString, ServiceEntity.class);
        serviceEntityObj.setEntityStatus("Deleted");
        String postString = new Gson().toJson(serviceEntityObj);
        sendBundle.putString("postString", postString);
        new GenericPostDataAsyncTaskPost(this, sendBundle, asyncTaskLisnerReg)
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Releases the lock with the three-argument form, whose reply may also finish this activity.
     * It then builds a Draft ServiceQuote holding the source's provider, requester and service
     * requests, plus the source's relations followed by one COPY relation to the source. The
     * copy's JSON goes to MZDataController, and this activity starts again in MODE 5 with IS_NEW
     * true before finishing.
     */
    private void copyQuote() {
        performEntityLockOperation(this, false, true);
        serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
        ServiceEntity copySE = new ServiceEntity();
        copySE.setEntityType("ServiceQuote");
        copySE.setEntityStatus("Draft");
        copySE.setProvider(serviceOrder.getProvider());
        copySE.setRequester(serviceOrder.getRequester());
        copySE.setServiceRequests(serviceOrder.getServiceRequests());
        List<Relation> relatedEntityList = new ArrayList<Relation>();
        if (serviceOrder.getEntityRelationList() != null) {
            relatedEntityList = serviceOrder.getEntityRelationList();
        }
        // The COPY relation records the source quote's id, code and type, so the new quote stays
        // linked to the one it came from.
        Relation sQCurrRelation = new Relation();
        sQCurrRelation.setEntityId(serviceOrder.getId());
        sQCurrRelation.setEntityCode(serviceOrder.getEntityCode());
        sQCurrRelation.setEntityType(serviceOrder.getEntityType());
        sQCurrRelation.setEntityRelationType("COPY");
        relatedEntityList.add(sQCurrRelation);
        copySE.setEntityRelationList(relatedEntityList);
        String copyMsg = getResources().getString(R.string.copy_msg);
        // The localized save-as message replaces the default copy message when one exists.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SAVEAS_MESSAGE_LOCALE)) != null) {
            copyMsg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SAVEAS_MESSAGE_LOCALE));
        }
        Toast.makeText(this, copyMsg, Toast.LENGTH_SHORT).show();
        String jsonForCopy = new Gson().toJson(copySE).toString();
        Intent copySEIntent = new Intent(this, ServiceQuote_template_so_activity.class);
        // onCreate of the new screen parses serviceOrder from this controller entry, so it has to
        // be stored before startActivity.
        MZDataController.getInstance().setDomObjJSonString(jsonForCopy);
        copySEIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this,
                Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
        copySEIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this,
                Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON"));
        copySEIntent.putExtra("SB_NAME", "SERVICE_QUOTE");
        copySEIntent.putExtra("MODE", 5);
        copySEIntent.putExtra("TEMPLATE_JSON_OBJ",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
        copySEIntent.putExtra("IS_NEW", true);
        startActivity(copySEIntent);
        finish();
    }

    /**
     * Prepares and opens the reason picker. It reads a bundled search-style JSON of reason meta
     * and stores its meta, catalog, lookup and multi-lookup parts under the DECLINE_QUOTE storage
     * name. It then expands the meta against a reasons-only domain taken from the bundled domain
     * template and starts ReasonsActivity with request 21888, whose result onActivityResult turns
     * into a Declined save. Any exception is dropped silently.
     */
    private void declineQuote() {
        String jsonFromAssets = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "quote_decline_reason.json");
        Log.v("From JSON-SERVER", jsonFromAssets);
        try {
            JSONObject jsonObject = new JSONObject(jsonFromAssets).getJSONObject("hits");
            MZMetaSummary metaSummary = null;
            // When total is missing or not positive, metaSummary stays null.
            // updateMetaForGivenEntity only prints that, and the getSectionGroups call further
            // down throws into the catch, so the picker does not open.
            int hitCount = jsonObject.optInt("total", -1);
            ArrayList<Reason> reasons = new ArrayList<Reason>();
            String reasonsJsonStr = new Gson().toJson(reasons);
            if (hitCount > 0) {
                // Only the _source of the first hit is used; each part is stored only when that
                // key is present.
                JSONObject srcObj = jsonObject.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                if (srcObj.has("meta-json")) {
                    metaSummary = new Gson().fromJson(
                            srcObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this,
                            Utils.getInstance().getMetaStorageName(this, "DECLINE_QUOTE") + "_META_JSON",
                            srcObj.getJSONObject("meta-json").toString());
                }
                if (srcObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this,
                            Utils.getInstance().getMetaStorageName(this, "DECLINE_QUOTE") + "_CATALOG_DEFN",
                            srcObj.getJSONObject("catalog-defn").toString());
                }
                if (srcObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this,
                            Utils.getInstance().getMetaStorageName(this, "DECLINE_QUOTE") + "_LOOKUP_DEFN",
                            srcObj.getJSONObject("lookup-defn").toString());
                }
                if (srcObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this,
                            Utils.getInstance().getMetaStorageName(this, "DECLINE_QUOTE") + "_MULTI_LOOKUP_DEFN",
                            srcObj.getJSONObject("multilookup-defn").toString());
                }
            }
            JSONObject jsonDomObj = new JSONObject(CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(this, "service_order_domain.json"));
            // Wraps the template's reasons array in an object with an unquoted key. org.json
            // accepts that form, so getRepeatableCountFromDomain can count the reasons while the
            // meta is expanded.
            String reasonJson = "{reasons:" +
                     jsonDomObj.getJSONArray("reasons").toString() + "}";
            updateMetaForGivenEntity(reasonJson, metaSummary);
            MZDataController.getInstance().setSectionGroupArr(new Gson().
                    toJson(metaSummary.getSectionGroups()));
            // The reasons-only JSON replaces the working JSON in MZDataController while the picker
            // is open; domObjJSonString in this activity is left as it was.
            MZDataController.getInstance().setDomObjJSonString(reasonJson);
            Intent reasonsIntent = new Intent(this, ReasonsActivity.class);
            reasonsIntent.putExtra("DOMAIN_OBJECT", reasonJson);
            reasonsIntent.putExtra("META_JSON", new Gson().toJson(metaSummary));
            reasonsIntent.putExtra("BRANDING_JSON", CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            reasonsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(this, "reasons_template.json"));
            reasonsIntent.putExtra("IS_NEW", false);
            reasonsIntent.putExtra("sb_name", "DECLINE_QUOTE");
            reasonsIntent.putExtra("MODE", 4);
            // STATUS and REC_ID give the picker the quote's current status and code.
            reasonsIntent.putExtra("STATUS", serviceOrder.getEntityStatus());
            reasonsIntent.putExtra("REC_ID", serviceOrder.getEntityCode());
            startActivityForResult(reasonsIntent, 21888);
        } catch (Exception e) {

        }
    }

    /**
     * Calls updateMetaObjectForDomain and prints any exception instead of throwing it. A null
     * meta, or one without section groups, leaves metaSummary unchanged.
     */
    public void updateMetaForGivenEntity(String domJson, MZMetaSummary metaSummary) {
        try {
            updateMetaObjectForDomain(metaSummary, domJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands repeatable sections in place. For each section whose attrs say repeatable Y and give
     * a mapModalKey, it counts the matching elements in domJson. With 0 the template stays and
     * only gets its group name and indexes; with n > 0 it is replaced at its position by n copies
     * in which "[index]" becomes [0] up to [n-1]. Example: sections A, P (repeatable over a
     * 3-element list), B become A, P[0], P[1], P[2], B, and the copies share section index 2.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domJson)
            throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        }

        MZMetaSectionGroup[] sgArr = metaSummary.getSectionGroups();
        if (sgArr == null) {
            throw new UIException("SectionGroups cannot be null");
        }
        sgInd = 0; // section group index
        for (MZMetaSectionGroup sectionGroup : sgArr) {
            sgInd++;
            List<MZMetaSection> sections = sectionGroup.getSections();
            // secIndex starts again at 0 for each group that has sections. A group without
            // sections is skipped and leaves secIndex as it was.
            if (sections != null) {
                secIndex = 0;
            }
            if (sections == null)
                continue;
            // The loop walks the list taken before any replacement, so inserting copies does not
            // disturb it. Each replacement goes into a fresh list that is set back on the group.
            for (MZMetaSection section : sections) {
                secIndex++;
                if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                    HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());
                    if (attrMap.containsKey("repeatable")
                            && attrMap.get("repeatable") != null
                            && attrMap.get("repeatable").equalsIgnoreCase("Y")) {

                        if (attrMap.containsKey("mapModalKey")) {
                            String mapModelKey = attrMap.get("mapModalKey");
                            // The count comes from the domain JSON, so the number of copies
                            // follows the data, such as the number of parts or reasons.
                            int count = getRepeatableCountFromDomain(mapModelKey, domJson);
                            if (count == 0) {
                                section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                section.setSgIndex(sgInd);
                                section.setSectionIndex(secIndex);
                            } else {
                                // One copy of the section per repeated domain element
                                ArrayList<MZMetaSection> newRepeatingSections = new ArrayList<MZMetaSection>(count);
                                for (int index = 0; index < count; index++) {
                                    MZMetaSection partSection = updateMapModelKey(section, index, domJson);
                                    partSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                    // Each copy records its own position and the total count, for
                                    // example curInd 1 and repeatLength 3 for the second of three.
                                    partSection.setCurInd(index);
                                    partSection.setRepeatLength(count);
                                    partSection.setSgIndex(sgInd);
                                    partSection.setSectionIndex(secIndex);
                                    newRepeatingSections.add(partSection);
                                }
                                // The copies take the template's place in the group's section list.
                                ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                                // The position is looked up in the group's current list, so copies
                                // inserted earlier in the same group are already counted.
                                int at = groupSections.indexOf(section);
                                groupSections.remove(at);
                                groupSections.addAll(at, newRepeatingSections);
                                sectionGroup.setSections(groupSections);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts how many elements a mapModalKey points to in domJson. A top-level array key gives its
     * length. key[index].sub adds up the sub array lengths over every element of key. key[n].sub
     * reads sub from element n, and key.sub reads sub from object key; both continue recursively
     * when sub is not found directly. A null key, an unmatched form or a parse failure gives 0.
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String domJson) {
        try {
            JSONObject jsonDomObj = new JSONObject(domJson);
            if (mapModelKey == null) {
                return 0;
            }
            if (jsonDomObj.has(mapModelKey)) {
                try {
                    JSONArray secObj = jsonDomObj.getJSONArray(mapModelKey);
                    if (secObj != null) {
                        return secObj.length();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Example: serviceRequests[index].parts with two requests holding 2 and 3 parts
                // gives 5. A request without a parts array throws, and the method returns 0.
                if (mapModelKey.contains("[index]")) {
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);
                    JSONArray indexElements = jsonDomObj.getJSONArray(primKey);
                    int indexElemCount = indexElements.length();
                    int totalCount = 0, count1 = 0;
                    for (int i = 0; i < indexElemCount; i++) {
                        JSONObject secObj = indexElements.getJSONObject(i);
                        int startIndex = mapModelKey.indexOf("[index].") + "[index].".length();
                        String secKey = mapModelKey.substring(startIndex);
                        Log.e("secKey", secKey);
                        JSONArray lineItems = secObj.getJSONArray(secKey);
                        count1 = lineItems.length();
                        totalCount = totalCount + count1;
                    }
                    if (totalCount == 0) {
                        return 0;
                    } else {
                        return totalCount;
                    }
                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {
                    // Only the first bracket pair in the key is read.
                    int openBracketIndex = mapModelKey.indexOf("[");
                    int endIndex = mapModelKey.indexOf("]");

                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsonDomObj.has(primKey)) {
                        JSONArray indexElements = jsonDomObj.getJSONArray(primKey);
                        int indexElemCount = indexElements.length();
                        if (indexElemCount > 0) {
                            // endIndex + 2 skips the closing bracket and the dot, so the key has
                            // to have the form key[n].sub for secKey to be right.
                            int startIndex = endIndex + 2;
                            int endIndex1 = mapModelKey.length();
                            String secKey = mapModelKey.substring(startIndex, endIndex1);
                            int mapModelIndex = -1;
                            try {
                                // Example: serviceRequests[1].labors reads element 1. A
                                // non-numeric index such as [x] is logged and element 0 is read
                                // instead.
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(openBracketIndex + 1, endIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(openBracketIndex + 1, endIndex).trim() + " to int");
                                mapModelIndex = 0;
                            }

                            // An index beyond the end of the array throws, and the method returns
                            // 0.
                            JSONObject secObj = indexElements.getJSONObject(mapModelIndex);
                            if (secObj.has(secKey)) {
                                JSONArray secElements = secObj.getJSONArray(secKey);
                                return secElements.length();
                            } else {
                                // When sub is not a direct key of that element, such as
                                // "product.parts", the rest of the key is resolved recursively
                                // against that element alone.
                                return getRepeatableCountFromDomain(secKey, secObj.toString());
                            }
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }

                } else if (mapModelKey.contains(".")) {
                    // Example: requester.address.lines looks for the key "address.lines" in
                    // requester; it is not found, so the method recurses with address.lines
                    // against requester. A missing first object throws, giving 0, and a value that
                    // is not an array also gives 0.
                    String primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    int startIndex = mapModelKey.indexOf(".") + 1;
                    String secKey = mapModelKey.substring(startIndex);
                    JSONObject secObj = jsonDomObj.getJSONObject(primKey);
                    if (secObj.has(secKey)) {
                        Object ob = secObj.get(secKey);
                        if (ob instanceof JSONArray) {
                            JSONArray lineItems = secObj.getJSONArray(secKey);
                            return lineItems.length();
                        }
                    } else {
                        return getRepeatableCountFromDomain(secKey, secObj.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies the section through Gson and replaces every "[index]" in its serialized form with the
     * position given, so in every attribute parts[index].code becomes parts[2].code for
     * currentIndex 2. The template section itself is left unchanged.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int currentIndex, String domJson) {
        String meta = new Gson().toJson(section);
        meta = meta.replace("[index]", "[" + currentIndex + "]");
        return new Gson().fromJson(meta, MZMetaSection.class);
    }

    /**
     * Stores the sync-ready flag for the local copy when the quote has an entity code. The menu is
     * rebuilt either way, so checkNDisplayOptions reads the document again.
     */
    public void makeRecordSyncReady(boolean ready) {
        if (serviceOrder != null && serviceOrder.getEntityCode() != null) {
            makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_SERVICE_QUOTE", ready);
        }
        invalidateOptionsMenu();
    }

    /**
     * Posts the given quote JSON to the create-service-order task with an empty bundle. On SUCCESS
     * it toasts the new order's code and starts this screen again with the returned entity as
     * DOMAIN_OBJECT, its status, IS_SO_CREATED true and the current extras. On failure the
     * messages go to the error map and a dialog.
     */
    public void createServiceOrder(String serviceOrderJsonStr1) {
        AsyncTaskListener asyncTaskLisnerReg = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {
                Log.e("DONE", String.valueOf(mzResponse));
                if (mzResponse != null) {
                    try {
                        if (mzResponse != null && mzResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mzResponse.getItems() != null) {
                                    String jsonStr = gson.toJson(mzResponse.getItems().get(0));
                                    ServiceEntity createdServiceOrder = new Gson().fromJson(jsonStr, ServiceEntity.class);
                                    Toast.makeText(ServiceQuote_template_so_activity.this, " ServiceOrder created succesfully for " + createdServiceOrder.getEntityCode(), Toast.LENGTH_SHORT).show();
                                    // MODE 4 is set on this instance only; the new instance works
                                    // out its own MODE in onCreate.
                                    MODE = 4;
                                    Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("STATUS_CODE", createdServiceOrder.getEntityStatus());
                                    intent.putExtra("DOMAIN_OBJECT", jsonStr);
                                    intent.putExtra("IS_SO_CREATED", true);
                                    startActivity(intent);
                                    finish();

                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
                                String errorMsg = "";
                                for (int index = 0; index < mzResponse.getMeta().getAppMessages().size(); index++) {
                                    errorMsg = errorMsg + mzResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", errorMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        Bundle so_bundle = new Bundle();
        new CreateServiceOrderAsyncTaskPost(this, serviceOrderJsonStr1, so_bundle, asyncTaskLisnerReg)
                .executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Asks the server to generate a PDF for the saved quote; without an id or entity type nothing
     * happens. When the reply names both generatedPdfName and pdfName, a DownloadAttachment is
     * started for them. getTemplateType decides whether templateType is sent, and with false the
     * string argument is ignored, as it is for the totals sheet's print icon.
     */
    private void printAndInvoiceServiceCall(final boolean getTemplateType, String string) {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            PdfDownloadAsyncTaskListener pdfDownloadAsyncTaskListener = new PdfDownloadAsyncTaskListener() {

                @Override
                public void onDownloadCompleted(MizeResponse mzResponse) {
                    try {
                        if (mzResponse != null && mzResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mzResponse.getItems() != null) {
                                    String jsonStr = gson.toJson(mzResponse.getItems().get(0));
                                    JSONObject json = new JSONObject(jsonStr);
                                    // org.json's getString throws rather than returning null when
                                    // a key is missing, so a reply without either name ends in the
                                    // catch and nothing is downloaded.
                                    if (json.getString("generatedPdfName") != null && json.getString("pdfName") != null) {
                                        new DownloadAttachment(json.getString("generatedPdfName"),
                                                json.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
                                String errorMsg = "";
                                for (int index = 0; index < mzResponse.getMeta().getAppMessages().size(); index++) {
                                    errorMsg = errorMsg + mzResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", errorMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Bundle pdfBundle = new Bundle();
            pdfBundle.putString("entityId", String.valueOf(serviceOrder.getId()));
            pdfBundle.putString("entityType", serviceOrder.getEntityType());
            pdfBundle.putString("serviceUrl", "/generate/pdf");
            if (getTemplateType) {
                pdfBundle.putString("templateType", string);
            }
            PdfDownloadAsyncTaskPost pdfDownloadAsyncTaskPost = new PdfDownloadAsyncTaskPost(this, pdfBundle,
                    pdfDownloadAsyncTaskListener);
            pdfDownloadAsyncTaskPost.execute();
        }
    }

    /**
     * Saves the given quote JSON. It first removes labors with blank codes and fills in empty
     * service requests from the bundled template. Online, a Couchbase document flagged isNewForm
     * makes it post without an entity code and remember the local code. Offline, the cleaned
     * entity goes to Couchbase under its code and the sync toggles are refreshed. The listener
     * then either starts the screen again or releases the lock and starts it in view mode.
     */
    public void sendAndSaveInfo(final String serviceOrderJsonStr) {
        AsyncTaskListener asyncTaskLisnerReg = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {
                Log.e("DONE", String.valueOf(mzResponse));
                if (mzResponse != null) {
                    try {
                        if (mzResponse != null && mzResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // The error map is replaced with this reply's messages even on
                            // success, so the error count reflects only the latest save.
                            setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());
                            if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mzResponse.getItems() != null) {
                                    String jsonStr = gson.toJson(mzResponse.getItems().get(0));
                                    ServiceEntity sQSE = new Gson().fromJson(jsonStr, ServiceEntity.class);
                                    // serviceEntityObj keeps the saved quote for
                                    // relaunchInViewMode and the lock-release branch below.
                                    serviceEntityObj = sQSE;
                                    //SYNC DATA TO COUCHDB IF RECORD IS SAVED FOR FIRST TIME
                                    if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceQuote_template_so_activity.this, "SB_SERVICE_QUOTE")) {
                                        // Links the server's reply to the local record that was
                                        // created offline under the remembered code.
                                        MasterDataDownloadHandler.getInstance().saveRecordToCouch(
                                                ServiceQuote_template_so_activity.this, "SB_SERVICE_QUOTE", tempOfflineNewFormID, mzResponse);
                                    }
                                    // Pending is announced as submitted and approved (any case) as
                                    // approved; any other status, such as Draft, Declined or
                                    // Deleted, is announced as saved.
                                    if (sQSE.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        Toast.makeText(ServiceQuote_template_so_activity.this, sQSE.getEntityCode() + " Submitted Successfully", Toast.LENGTH_SHORT).show();
                                    } else if (sQSE.getEntityStatus().equalsIgnoreCase("approved")) {
                                        Toast.makeText(ServiceQuote_template_so_activity.this, sQSE.getEntityCode() + " Approved Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ServiceQuote_template_so_activity.this, sQSE.getEntityCode() + " Saved Successfully", Toast.LENGTH_SHORT).show();
                                    }

                                    // The next mode follows the saved status. matches() is case-sensitive.
                                    if (serviceEntityObj.getEntityStatus().matches("Approved|Pending")) {
                                        // Example: a reply with status Pending sets MODE 3 here,
                                        // and one with Draft sets MODE 4.
                                        MODE = 3;
                                    } else {
                                        MODE = 4;
                                    }
                                    // The screen starts again directly unless view mode and
                                    // locking are both on for SERVICE_QUOTE and the reply calls
                                    // for a lock release. In that case the other holder's info is
                                    // cleared and the lock is released, and the release reply
                                    // starts the screen in MODE 3 through relaunchInViewMode.
                                    if (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) || !Utils.getInstance().isLockEnabled(ServiceQuote_template_so_activity.this, SB_NAME)
                                            || !isLockReleaseNeeded(mzResponse)) {
                                        Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                        intent.putExtras(getIntent().getExtras());
                                        intent.putExtra("STATUS_CODE", sQSE.getEntityStatus());
                                        intent.putExtra("IS_NEW", false);
                                        intent.putExtra("DOMAIN_OBJECT", jsonStr);
                                        intent.putExtra("sb_name", "SERVICE_QUOTE");

                                        // Inside this branch the flag can be false only when
                                        // locking is off while view mode is on and the reply asks
                                        // for a release. Otherwise it is true, which makes
                                        // onCreate pick MODE 4 for statuses outside its fixed
                                        // list.
                                        if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mzResponse)) {
                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                        } else {
                                            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                        }

                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                                        intent.putExtra("MODE", MODE);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        otherUserEntityLockInfo = null;
                                        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
                                        performEntityLockOperation(ServiceQuote_template_so_activity.this, false, true, true);
                                    }
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mzResponse.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                String errorMsg = "";
                                boolean isDataNotInSync = false;
                                // A message code of DATA_NOT_IN_SYNC (any case) marks the local
                                // copy as stale. Closing the dialog then reloads the quote from
                                // the server through retrieveEntityData.
                                for (int index = 0; index < mzResponse.getMeta().getAppMessages().size(); index++) {
                                    errorMsg = errorMsg + mzResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                                    if (mzResponse.getMeta().getAppMessages().get(index).getCode() != null &&
                                            mzResponse.getMeta().getAppMessages().get(index).getCode().
                                                    equalsIgnoreCase("DATA_NOT_IN_SYNC")) {
                                        isDataNotInSync = true;
                                    }

                                }
                                final boolean finalIsDataNotInSync = isDataNotInSync;
                                CommonUtilities.getInstance().showDialog(ServiceQuote_template_so_activity.this, "", "Failed to Save", errorMsg, "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        if (finalIsDataNotInSync) {
                                            retrieveEntityData();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        // selectedRecordId is the entity code before cleaning. It names the Couchbase document in
        // both the online and the offline branch.
        ServiceEntity serviceEntity = new Gson().fromJson(serviceOrderJsonStr, ServiceEntity.class);
        String selectedRecordId = serviceEntity.getEntityCode();
        //Remove all labors which does not have lookup values
        ServiceEntity validatedSE = getUpdatedSEforInvalidLabor(serviceEntity);

        String validData = new Gson().toJson(validatedSE);
        //Drop parts, labors and other charges with blank codes before sending
        if (validatedSE != null) {
            // Covers both null and empty lists. The template's requests are used only when the
            // template has some, so otherwise the quote is sent without any.
            if (validatedSE.getServiceRequests() == null || validatedSE.getServiceRequests().size() <= 0) {
                //If service requests are empty, take them from the default template
                String defaultJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_new.json");
                ServiceEntity tempServiceObjForSR = new Gson().fromJson(defaultJsonObj, ServiceEntity.class);
                if (tempServiceObjForSR.getServiceRequests() != null && tempServiceObjForSR.getServiceRequests().size() > 0) {
                    validatedSE.setServiceRequests(tempServiceObjForSR.getServiceRequests());
                    validData = new Gson().toJson(validatedSE);
                }
            }
            if (validatedSE.getServiceRequests() != null) {
                for (ServiceEntityRequest request : validatedSE.getServiceRequests()) {
                    if (request.getParts() != null) {
                        List<ServiceEntityRequestPart> partsList = new ArrayList<ServiceEntityRequestPart>();
                        for (ServiceEntityRequestPart part : request.getParts()) {
                            if (part.getPartCode() != null && !part.getPartCode().isEmpty()) {
                                partsList.add(part);
                            }
                        }
                        // When no part has a code, the existing list is cleared instead of
                        // replaced.
                        if (partsList.size() > 0) {
                            request.setParts(partsList);
                        } else {
                            request.getParts().clear();
                        }
                    }

                    if (request.getLabors() != null) {
                        List<ServiceEntityRequestLabor> labors = new ArrayList<ServiceEntityRequestLabor>();
                        for (ServiceEntityRequestLabor laborObj : request.getLabors()) {
                            // Codes are checked without trimming here; getUpdatedSEforInvalidLabor
                            // has already removed blank and whitespace-only ones.
                            if (laborObj.getLaborCode() != null && !laborObj.getLaborCode().isEmpty()) {
                                labors.add(laborObj);
                            }
                        }
                        if (labors.size() > 0) {
                            request.setLabors(labors);
                        } else {
                            request.getLabors().clear();
                        }
                    }

                    if (request.getOtherCharges() != null) {
                        List<ServiceEntityRequestOther> others = new ArrayList<ServiceEntityRequestOther>();
                        for (ServiceEntityRequestOther othersObj : request.getOtherCharges()) {
                            // Other charges are kept by their description, since they have no code
                            // to check.
                            if (othersObj.getChargeDescription() != null && !othersObj.getChargeDescription().isEmpty()) {
                                others.add(othersObj);
                            }
                        }
                        if (others.size() > 0) {
                            request.setOtherCharges(others);
                        } else {
                            request.getOtherCharges().clear();
                        }
                    }

                }
                // validData is serialized again after cleaning, so the earlier assignments matter
                // only when validatedSE is null.
                validData = new Gson().toJson(validatedSE);
            }
        }


        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Bundle saveBundle = new Bundle();
            // A document flagged isNewForm holds a record that was created offline. Posting it
            // without its code makes the server treat it as new, and tempOfflineNewFormID lets the
            // listener attach the reply to that document.
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(selectedRecordId, "SB_SERVICE_QUOTE");
            if (doc != null && doc.getProperty("isNewForm") != null && (Boolean) doc.getProperty("isNewForm")) {
                tempOfflineNewFormID = selectedRecordId;
                validatedSE.setEntityCode(null);
                validData = new Gson().toJson(validatedSE);
            }
            new ServiceQuoteSaveAsyncTaskPost(this, validData, saveBundle, asyncTaskLisnerReg)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline, the cleaned entity, not the raw JSON, is stored locally. No server call and
            // no restart happen, and domObjJSonString is left as it was.
            MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_QUOTE", selectedRecordId, validatedSE);
            // The toggles exist only after an offline menu build. Otherwise invalidateOptionsMenu
            // builds the menu, which looks them up.
            if (menu_completed != null && menu_incompleted != null) {
                checkNDisplayOptions(validatedSE, "SB_SERVICE_QUOTE");
            } else {
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Keeps only labors whose code is not blank after trimming, so codes "L1", " " and null leave
     * just L1. Null requests and requests with null or empty labor lists are kept as they are. The
     * entity passed in is changed and returned.
     */
    private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0) {
            List<ServiceEntityRequest> updatedSRList = new ArrayList<ServiceEntityRequest>();
            for (ServiceEntityRequest sr : serviceEntity.getServiceRequests()) {
                if (sr != null && sr.getLabors() != null && sr.getLabors().size() > 0) {
                    List<ServiceEntityRequestLabor> updatedLaborList = new ArrayList<ServiceEntityRequestLabor>();
                    for (int index = 0; index < sr.getLabors().size(); index++) {
                        ServiceEntityRequestLabor labor = sr.getLabors().get(index);
                        if (labor != null && labor.getLaborCode() != null && labor.getLaborCode().trim().length() > 0) {
                            updatedLaborList.add(labor);
                        }
                    }
                    sr.setLabors(updatedLaborList);
                }
                updatedSRList.add(sr);
            }
            serviceEntity.setServiceRequests(updatedSRList);
        }
        return serviceEntity;
    }

    /**
     * Builds the totals bottom sheet from serviceOrder. Each service request gets an expandable
     * row with parts, labor, other, discount, tax, deductible and request total, and the large
     * total at the bottom comes from the entity-level totalAmount. Without requests the total
     * shows $0.00.
     */
    @Override
    public void showTotalAmountDetailsDialog() {
        totalSumDialog = new BottomSheetDialog(this);

        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(com.selvimex.androidutils.R.layout.so_total_amt_sum_layout, null);
        totalSumDialog.setContentView(v);
        // The peek height is set once the sheet is shown and its view has been measured, so the
        // whole content is visible when it opens.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) v.getParent());
        totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(v.getHeight());
            }
        });
        TextView closeIcon = (TextView) v.findViewById(com.selvimex.androidutils.R.id.closeTotalSumIconTxt);
        closeIcon.setTypeface(typeFace);
        TextView printIcon = (TextView) v.findViewById(com.selvimex.androidutils.R.id.printIconText);
        printIcon.setTypeface(typeFace);
        printIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With false the template type is not sent, so this prints the plain PDF and the
                // "Invoice" argument is ignored.
                printAndInvoiceServiceCall(false, "Invoice");
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSumDialog.dismiss();
            }
        });

        LinearLayout totalListLayout = (LinearLayout) v.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);
        TextView totalCostValue = (TextView) v.findViewById(com.selvimex.androidutils.R.id.totalCostValue);

        // The total uses a fixed "$" at 0.9 size, while the row amounts use curSymbol.
        SpannableString dollarSymbolSS = new SpannableString("$");
        dollarSymbolSS.setSpan(new RelativeSizeSpan(0.9f), 0, 1, 0);

        if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {
            BigDecimal totalAmount = new BigDecimal("0.00");

            for (ServiceEntityRequest srObj : serviceOrder.getServiceRequests()) {
                LinearLayout srTotalListLayout = (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.sr_summary_exp_layout, null);
                LinearLayout srTottalLayout = (LinearLayout) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.srTotLayout);
                final LinearLayout srSumExpandedLayout = (LinearLayout) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.srSumExpandedLayout);
                TextView srTitleTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.srTitleTxt);

                srTitleTxt.setText("Service Request " + srObj.getRequestCode());

                final TextView expIconTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.expIconTxt);
                expIconTxt.setTypeface(typeFace);

                // Tapping the row header toggles the detail area between GONE and VISIBLE and
                // swaps the arrow icon to match.
                srTottalLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                            srSumExpandedLayout.setVisibility(View.GONE);
                            expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_CIRCLE_DOWN2));
                        } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                            srSumExpandedLayout.setVisibility(View.VISIBLE);
                            expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_ARROW_UP2));
                        }
                    }
                });

                TextView partsTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.partsTotalTxt);
                TextView laborTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.laborTotalTxt);
                TextView otherTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.otherTotalTxt);
                TextView discountTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.discountTotalTxt);
                TextView taxTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.taxTotalTxt);
                TextView srTotalTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.srTotalTxt);
                TextView deductibleTxt = (TextView) srTotalListLayout.findViewById(com.selvimex.androidutils.R.id.deductibleTxt);

                if (srObj != null) {
                    BigDecimal srTotal = new BigDecimal("0.00");
                    BigDecimal partTotalBigDec = new BigDecimal("0.00");
                    BigDecimal laborTotalBitDec = new BigDecimal("0.00");
                    BigDecimal otherTotalBigDec = new BigDecimal("0.00");

                    BigDecimal discAmount = new BigDecimal("0.00");
                    BigDecimal taxAmount = new BigDecimal("0.00");
                    BigDecimal deductibleAmount = new BigDecimal("0.00");
                    // Each line adds its adjusted total with commas removed, so "1,250.50" counts
                    // as 1250.50. A missing or blank amount counts as 0, and text that is not a
                    // number throws NumberFormatException out of the sheet build.
                    if (srObj.getParts() != null && srObj.getParts().size() > 0) {
                        for (ServiceEntityRequestPart partObj : srObj.getParts()) {
                            BigDecimal sepTotalAmount = new BigDecimal("0.00");
                            if (partObj.getPartAmount() != null && partObj.getPartAmount().getAdjustedTotalAmount() != null
                                    && partObj.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                sepTotalAmount = new BigDecimal(partObj.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                            }
                            partTotalBigDec = partTotalBigDec.add(sepTotalAmount);
                        }
                    }

                    // Labors and other charges are skipped when the request has no such list.
                    for (ServiceEntityRequestLabor laborObj : srObj.getLabors() != null ? srObj.getLabors() : new ArrayList<ServiceEntityRequestLabor>()) {
                        BigDecimal sepTotalAmount = new BigDecimal("0.00");
                        if (laborObj.getLaborAmount() != null && laborObj.getLaborAmount().getAdjustedTotalAmount() != null
                                && laborObj.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            sepTotalAmount = new BigDecimal(laborObj.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }
                        laborTotalBitDec = laborTotalBitDec.add(sepTotalAmount);
                    }
                    // Parts plus labor, unless the request carries an adjusted total
                    srTotal = partTotalBigDec.add(laborTotalBitDec);

                    for (ServiceEntityRequestOther othersObj : srObj.getOtherCharges() != null ? srObj.getOtherCharges() : new ArrayList<ServiceEntityRequestOther>()) {
                        BigDecimal sepTotalAmount = new BigDecimal("0.00");
                        if (othersObj.getChargeAmount() != null && othersObj.getChargeAmount().getAdjustedTotalAmount() != null
                                && othersObj.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            sepTotalAmount = new BigDecimal(othersObj.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }
                        otherTotalBigDec = otherTotalBigDec.add(sepTotalAmount);
                    }

                    // Example: parts 100.00 and labor 50.00 give 150.00, but an adjusted request
                    // total of 140 replaces that. Other charges, discount, tax and deductible are
                    // shown but never added to srTotal.
                    if (srObj.getTotalAmount() != null && srObj.getTotalAmount().getAdjustedTotalAmount() != null
                            && srObj.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                        srTotal = new BigDecimal(srObj.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                    }

                    if (srObj.getTotalAmount() != null && srObj.getTotalAmount().getDiscountAmount() != null
                            && srObj.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                        discAmount = new BigDecimal(srObj.getTotalAmount().getDiscountAmount().replaceAll(",", "").trim());
                    }

                    if (srObj.getTotalAmount() != null && srObj.getTotalAmount().getTaxAmount() != null
                            && srObj.getTotalAmount().getTaxAmount().trim().length() > 0) {
                        taxAmount = new BigDecimal(srObj.getTotalAmount().getTaxAmount().replaceAll(",", "").trim());
                    }

                    if (srObj.getTotalAmount() != null && srObj.getTotalAmount().getDeductibleAmount() != null
                            && srObj.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                        deductibleAmount = new BigDecimal(srObj.getTotalAmount().getDeductibleAmount().replaceAll(",", "").trim());
                    }

                    // The sums start from 0.00, so they keep at least two decimals. Discount, tax,
                    // deductible and an adjusted request total are shown as parsed, so "12.5"
                    // stays 12.5.
                    partsTotalTxt.setText(curSymbol + partTotalBigDec.toString());
                    laborTotalTxt.setText(curSymbol + laborTotalBitDec.toString());
                    otherTotalTxt.setText(curSymbol + otherTotalBigDec.toString());
                    discountTotalTxt.setText(curSymbol + discAmount.toString());
                    taxTotalTxt.setText(curSymbol + taxAmount.toString());
                    srTotalTxt.setText(curSymbol + srTotal.toString());
                    deductibleTxt.setText(curSymbol + deductibleAmount.toString());

                    // Each request's total, adjusted or summed, is added to the running amount.
                    totalAmount = totalAmount.add(srTotal);

                }


                totalListLayout.addView(srTotalListLayout);
            }
            // A non-blank total is formatted to two decimals, so "1,234.5" becomes "1234.50" and
            // is shown as a large "1234." and a small "50". A blank or missing total leaves
            // valueStr empty, and the else branch shows 0.00.
            DecimalFormat df = new DecimalFormat("0.00");
            String valueStr = "";
            if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null
                    && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                valueStr = df.format(new BigDecimal(
                        serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
            }
            SpannableString ss1;
            SpannableString ss2;
            if (valueStr.indexOf('.') != -1) {
                String decimalPart = valueStr.substring(0, valueStr.indexOf('.') + 1);
                String fractionalPart = valueStr.substring(valueStr.indexOf('.') + 1);

                ss1 = new SpannableString(decimalPart);
                ss1.setSpan(new RelativeSizeSpan(1.7f), 0, decimalPart.length(), 0);

                ss2 = new SpannableString(fractionalPart);
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, fractionalPart.length(), 0);
            } else {
                ss1 = new SpannableString("0.");
                ss1.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);

                ss2 = new SpannableString("00");
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);
            }

            totalCostValue.setText(TextUtils.concat(dollarSymbolSS, ss1, ss2));
        } else {
            SpannableString ss1 = new SpannableString("0.");
            ss1.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);

            SpannableString ss2 = new SpannableString("00");
            ss2.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);
            totalCostValue.setText(TextUtils.concat(dollarSymbolSS, ss1, ss2));
        }

        totalSumDialog.setCancelable(true);
        totalSumDialog.show();
    }

    /**
     * Refreshes the lock banner and the header cards. A lock held elsewhere (online, locking on)
     * shows the locked icon and the holder read from MZDataController. MODE 4 online with our own
     * lock info shows the acquired icon and makes the banner blink. Any other case hides the
     * banner. The method then refreshes the customer texts and the total, and binds each card to
     * its detail group.
     */
    @Override
    public void udateUIForStaus() {
        if (isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(this) && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            entityLockIconText.setText(getResources().getString(R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);
            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_icon));
            otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
            // Our own lock shows the "locked by You in Other Device" text and the by-me icon,
            // another user's lock names that user, and a missing holder leaves the text as it was.
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {
                boolean isLockByMe = CommonUtilities.getInstance().isRecordLockedByMe(this, otherUserEntityLockInfo);
                if (isLockByMe) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
                }
            }
        } else if (MODE == 4 && ConnectionManager.getInstance().isInternetAvailable(this) && entityLockInfo != null && entityLockInfo.getEntityCode() != null && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            entityLockIconText.setText(getResources().getString(R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.lock_acquired_icon_color));
            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText("Record is Locked by You");
            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_by_me_icon));
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);
        } else {
            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setAnimation(null);
            ll_lock_info.setVisibility(View.GONE);
        }

        if (serviceOrder != null) {
            // getCustomerAddressString also sets customerName and both header texts as it builds
            // the address.
            customerAddress = getCustomerAddressString(serviceOrder);
        }
        updateSOStatusUI();
        // The header total is the sum of the per-request totals, not the entity-level total the
        // sheet shows.
        totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

        // Each card opens ServiceQuoteEditActivity at its own group position, with request 0.
        relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetailsScreen(5, 0);
            }
        });
        soTimeReportedCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadDetailsScreen(6, 0);
            }
        });

        totalAmountCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The total is re-read from the working JSON right before the sheet opens, so it
                // reflects edits that have not been saved yet.
                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                showTotalAmountDetailsDialog();
            }
        });
        // Action slot 2 becomes an add-service button that opens the same group as a request card
        // for request 0; slots 1 and 3 are hidden.
        textRoundActionName2.setText("Add Service");
        textRoundActionIcon2.setText(getResources().getString(R.string.icon_add));
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(1, 0);
            }
        });
        roundAcionLayout3.setVisibility(View.GONE);
        roundAcionLayout1.setVisibility(View.GONE);
    }

    /**
     * Shows placeholder texts when the name or address is blank; the address is shown trimmed.
     */
    private void updateSOStatusUI() {
        imgView.setVisibility(View.VISIBLE);
        if (customerName != null && customerName.trim().length() > 0) {
            customerNameTxt.setText(customerName);
        } else {
            customerNameTxt.setText("Customer Name Not Available");
        }
        if (customerAddress != null && customerAddress.trim().length() > 0) {
            customerAddressTxt.setText(customerAddress.trim());
        } else {
            customerAddressTxt.setText("Customer Address Not Available");
        }
    }

    /**
     * Binds one request card. Its click targets open the request's detail groups at this index,
     * model and serial taps start product lookups, and the amounts show request-level totals. Only
     * the first product is read, so every request needs a non-empty product list.
     */
    private void updateSRdata(LinearLayout so_sr_scrollable_view, final ServiceEntityRequest serviceEntityRequest, final int index) {
        so_sr_scrollable_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadDetailsScreen(1, index);
            }
        });
        TextView partsAmountText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
        TextView laborAmountText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
        TextView otherAmountText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.otherAmountText);

        TextView partsLabelText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.partsLableText);
        TextView laborLabelText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.laborLableText);
        TextView otherLabelText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.otherLableText);

        RelativeLayout partsLayout = (RelativeLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
        RelativeLayout laborLayout = (RelativeLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
        RelativeLayout othersLayout = (RelativeLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);

        TextView addPartsIconText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
        TextView AddLaborIconText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
        TextView AddOtherIconText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);

        TextView SRTypeText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.typeValueText);
        TextView probDescriptionText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
        TextView modelValueText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.model_num_text);
        TextView serialValueText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.serial_num_text);

        TextView srCountText = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.sr_count_text);

        TextView leftArrowIcon = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
        TextView rightArrowIcon = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);

        TextView serialInfoIcon = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
        TextView modelInfoIcon = (TextView) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);

        FrameLayout modelInfoIconFrame = (FrameLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
        FrameLayout serialInfoIconFrame = (FrameLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);

        serialInfoIcon.setTypeface(typeFace);
        modelInfoIcon.setTypeface(typeFace);
        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon.setTypeface(typeFace);
        addPartsIconText.setTypeface(typeFace);
        AddLaborIconText.setTypeface(typeFace);
        AddOtherIconText.setTypeface(typeFace);

        // On a completed quote the add icons become INVISIBLE, which keeps their space in the
        // layout.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
            addPartsIconText.setVisibility(View.INVISIBLE);
            AddLaborIconText.setVisibility(View.INVISIBLE);
            AddOtherIconText.setVisibility(View.INVISIBLE);
        }

        addPartsIconText.setText(getMediumText(addPartsIconText.getText().toString()));
        AddLaborIconText.setText(getMediumText(AddLaborIconText.getText().toString()));
        AddOtherIconText.setText(getMediumText(AddOtherIconText.getText().toString()));

        partsLabelText.setText(getMediumText("Parts"));
        laborLabelText.setText(getMediumText("Labor"));
        otherLabelText.setText(getMediumText("Others"));

        // The first product's model and serial decide which info icons show; the three values are
        // captured for the listeners below.
        final String model = serviceEntityRequest.getProduct().get(0).getModel();
        final String tenantCode = serviceEntityRequest.getTenantCode();
        final String serial =  serviceEntityRequest.getProduct().get(0).getSerialNumber();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The arrows move the shared pager one card back or forward from its current item.
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });

        // The model icon and the tap on the model text are set up only for a non-blank model. The
        // icon frame listener further down is bound whatever the model is.
        if (model != null && !model.trim().isEmpty()) {
            modelInfoIcon.setVisibility(View.VISIBLE);
            modelValueText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchProductInfo(tenantCode, model);
                }
            });
        }
        if(serial != null && !serial.trim().isEmpty()){
            serialInfoIcon.setVisibility(View.VISIBLE);
            serialValueText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),
                            serviceEntityRequest.getProduct().get(0).getCategoryCode(), model,
                            serviceEntityRequest.getProduct().get(0).getBrandCode());
                }
            });
        }
        // The frames around the info icons start the same lookups as tapping the model or serial
        // text.
        modelInfoIconFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchProductInfo(tenantCode, model);
            }

        });

        serialInfoIconFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(),
                        serviceEntityRequest.getProduct().get(0).getCategoryCode(), model,
                        serviceEntityRequest.getProduct().get(0).getBrandCode());
            }

        });

        // The add-parts area and the parts row open the same group for this request.
        LinearLayout addPartsLayout = (LinearLayout) so_sr_scrollable_view.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
        addPartsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(2, index);
            }
        });

        partsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(2, index);
            }
        });

        laborLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(3, index);
            }
        });

        othersLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDetailsScreen(4, index);
            }
        });

        if (serviceEntityRequest != null) {
            SRTypeText.setText(serviceEntityRequest.getRequestType());
            if (serviceEntityRequest.getComplaintDescription() != null
                    && !serviceEntityRequest.getComplaintDescription().trim().isEmpty()) {
                probDescriptionText.setText(serviceEntityRequest.getComplaintDescription());
            } else {
                probDescriptionText.setText("Not Available");
            }
            if (serviceEntityRequest.getProduct().get(0).getModel() != null && !serviceEntityRequest.getProduct().get(0).getModel().trim().isEmpty()) {
                modelValueText.setText(serviceEntityRequest.getProduct().get(0).getModel());
            } else {
                modelValueText.setText("Not Available");
            }
            if (serviceEntityRequest.getProduct().get(0).getSerialNumber() != null && !serviceEntityRequest.getProduct().get(0).getSerialNumber().trim().isEmpty()) {
                serialValueText.setText(serviceEntityRequest.getProduct().get(0).getSerialNumber());
            } else {
                serialValueText.setText("Not Available");
            }

            // Position label: index 1 of 3 requests shows "2 of 3".
            srCountText.setText((index + 1) + " of " + serviceOrder.getServiceRequests().size());

            partsAmountText.setText(getPartsAmount(serviceEntityRequest));
            laborAmountText.setText(getLaborAmount(serviceEntityRequest));
            otherAmountText.setText(getOtherAmount(serviceEntityRequest));

        }
    }


    /**
     * Shows $0.00 unless the request has at least one part. Otherwise it takes
     * partAmount.totalAmount with commas removed and formats it to two decimals through double, so
     * "1,299.9" becomes $1299.90. Unlike labor and other charges, the parts list itself is
     * checked, not only the amount object.
     */
    private CharSequence getPartsAmount(ServiceEntityRequest serviceEntityRequest) {
        String valueStr;
        if (serviceEntityRequest != null && serviceEntityRequest.getParts() != null && serviceEntityRequest.getParts().size() > 0) {

            BigDecimal value = new BigDecimal("0.00");
            if (serviceEntityRequest.getPartAmount() != null && serviceEntityRequest.getPartAmount().getTotalAmount() != null
                    && serviceEntityRequest.getPartAmount().getTotalAmount().trim().length() > 0) {
                value = new BigDecimal(serviceEntityRequest.getPartAmount().getTotalAmount().replaceAll(",", "").trim());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(value.doubleValue());
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(0.0);
        }
        return "$" + valueStr;
    }


    /**
     * Shows the request's labor total even when there are no labor lines; a missing amount object
     * or a blank total gives $0.00.
     */
    private CharSequence getLaborAmount(ServiceEntityRequest serviceEntityRequest) {
        String valueStr;
        if (serviceEntityRequest != null && serviceEntityRequest.getLaborAmount() != null) {
            BigDecimal value = new BigDecimal("0.00");
            if (serviceEntityRequest.getLaborAmount().getTotalAmount() != null
                    && serviceEntityRequest.getLaborAmount().getTotalAmount().trim().length() > 0) {
                value = new BigDecimal(serviceEntityRequest.getLaborAmount().getTotalAmount().replaceAll(",", "").trim());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(value.doubleValue());
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(0.0);
        }
        return "$" + valueStr;
    }

    /**
     * Other charges follow the labor rule: only the amount object and its total are checked, and
     * missing or blank gives $0.00.
     */
    private CharSequence getOtherAmount(ServiceEntityRequest serviceEntityRequest) {
        String valueStr;
        if (serviceEntityRequest != null && serviceEntityRequest.getOtherAmount() != null) {
            BigDecimal value = new BigDecimal("0.00");
            if (serviceEntityRequest.getOtherAmount().getTotalAmount() != null
                    && serviceEntityRequest.getOtherAmount().getTotalAmount().trim().length() > 0) {
                value = new BigDecimal(serviceEntityRequest.getOtherAmount().getTotalAmount().replaceAll(",", "").trim());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(value.doubleValue());
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            valueStr = df.format(0.0);
        }
        return "$" + valueStr;
    }

    //Looks up the product serial and opens the product information view for it
    private void launchProduct360(String serial, String category, String model, String brand) {
        // Sends serial, category, model and brand as registrationObj to the service-policy lookup
        // task; setProductSerialObj handles the items on SUCCESS. Other outcomes and exceptions
        // show nothing to the user.
        ProductSerial serialObj = new ProductSerial();
        serialObj.setSerialNumber(serial);
        serialObj.setCategoryCode(category);
        serialObj.setModel(model);
        serialObj.setBrandCode(brand);

        AsyncTaskListener progressAsyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonStr = gson.toJson(mizeResponse.getItems());
                                setProductSerialObj(jsonStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };


        String serialJson = new Gson().toJson(serialObj);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", serialJson);
        new ProductInformationServiccePolicyAsyncTaskPost(this, bundle,
                progressAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Reads the first item as a ProductSerial, stores it in the productSerial field and in
     * DataController, and opens the product information screen on tab 1. An item without a serial
     * number, or with a null or non-positive id, shows a no-results dialog. An empty array does
     * nothing.
     */
    private void setProductSerialObj(String productJsonArray) {
        try {
            JSONArray jArr = new JSONArray(productJsonArray);
            if (jArr.length() > 0) {
                JSONObject jsonObj = jArr.getJSONObject(0);
                if (jsonObj != null) {
                    productSerial = new Gson().fromJson(jsonObj.toString(), ProductSerial.class);
                    ProductRegistration productReg = new Gson().fromJson(jsonObj.toString(), ProductRegistration.class);
                    if (productSerial != null && productSerial.getSerialNumber() != null
                            && productSerial.getId() != null && productSerial.getId() > 0) {
                        Bundle regBundle = new Bundle();
                        regBundle.putString("productNumber", "");
                        regBundle.putString("recordStatus", productSerial.getStatusCode());
                        regBundle.putInt("tabIndex", 1);
                        regBundle.putString("Serial", productSerial.getSerialNumber());
                        DataController.getInstance().setProductSerial(productSerial);
                        // The action comes from a configured intent property, and setPackage
                        // limits resolution to this app's own activities.
                        String packageName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent regIntent = new Intent(packageName);
                        regIntent.setPackage(getPackageName());
                        regIntent.putExtra("regViewBundle", regBundle);
                        startActivity(regIntent);
                    } else {
                        CommonUtilities.getInstance().showDialog(this, null,
                                getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO),
                                getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND),
                                getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up product details by model and tenant code. On SUCCESS with at least one item it
     * opens the details screen with the first item's JSON and isFromSO true. Every other outcome
     * does nothing.
     */
    private void launchProductInfo(String tenantCode, String model) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {
                if (mzResponse != null && mzResponse.getMeta() != null) {
                    if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mzResponse.getItems() != null) {
                            try {
                                String jsonStr = new Gson().toJson(mzResponse.getItems());
                                if (jsonStr != null) {
                                    JSONArray jsonArr = new JSONArray(jsonStr);
                                    if (jsonArr.length() > 0) {
                                        JSONObject jsonObj = jsonArr.getJSONObject(0);
                                        if (jsonObj != null) {
                                            Bundle b = new Bundle();
                                            b.putString("JSON_STRING", jsonObj.toString());
                                            b.putBoolean("isFromSO", true);
                                            String packageName = Utils.getInstance().getIntentProperty(ServiceQuote_template_so_activity.this, "ACTIVITY_PRODUCT_DETAILS");
                                            Intent intent = new Intent(packageName);
                                            intent.setPackage(getPackageName());
                                            intent.putExtras(b);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("model", model);
        bundle.putString("tenantCode", tenantCode);
        new GetProductInfoAsyncTaskPost(this, bundle, asyncTaskListener).executeOnExecutor(
                AsyncTaskManager.THREAD_POOL
        );
    }

    /**
     * Opens ServiceQuoteEditActivity for one detail group (GROUP_POS) and request (CHILD_POS)
     * after pushing the meta and the working JSON into MZDataController, which is how that screen
     * receives the quote. The progress dialog is dismissed in onActivityResult. The child gets
     * MODE 5 for a new quote, 3 for Approved, Accepted or Declined or when someone else holds the
     * lock, and 4 otherwise.
     */
    @Override
    public void loadDetailsScreen(int requiredScreenIndex, int currentRequestIndex) {
        intentProgress = new ProgressDialog(this);
        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        intentProgress.setCancelable(false);
        intentProgress.show();
        try {
            MZDataController.getInstance().setSectionGroupArr(new Gson().
                    toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

            Intent intent = new Intent(this, ServiceQuoteEditActivity.class);

            if (MODE == 5) {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);
            } else {
                if (serviceOrder.getEntityStatus().equalsIgnoreCase("Approved") || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted")
                        || serviceOrder.getEntityStatus().equalsIgnoreCase("Declined")) {
                    intent.putExtra("MODE", 3);
                } else {
                    if (isOutsideEntityLock) {
                        intent.putExtra("MODE", 3);
                    } else {
                        intent.putExtra("MODE", 4);
                    }
                }
            }
            intent.putExtra("GROUP_POS", requiredScreenIndex);
            intent.putExtra("CHILD_POS", currentRequestIndex);
            // The current error map and the outside-lock flag travel with the intent, so the
            // detail screen can mark fields and stay read-only.
            intent.putExtra("ERR_MAP", new Gson().toJson(getErrorMsgMap()));
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            // Request code 225 makes onActivityResult take the returned JSON as the new working
            // copy.
            startActivityForResult(intent, 225);
        } catch (Exception e) {
            Log.e("ERROR1", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog, then handles three request codes: 225 for detail screens,
     * SIGNATURE_ACTIVITY for captured signatures and 21888 for decline reasons.
     * super.onActivityResult runs last for every code.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        if (intentProgress != null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }
        switch (requestCode) {
            case 225:
                // The detail screen reports its mode through MZDataController, and -1 means it did
                // not set one.
                if (MZDataController.getInstance().getMode() != -1) {
                    MODE = MZDataController.getInstance().getMode();
                }
                // The lock flag comes from the result extra when present and from MZDataController
                // otherwise. The controller's flag is reset to false in both cases, so it does not
                // carry over to the next screen.
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("isEntityLocked")) {
                    isOutsideEntityLock = intent.getExtras().getBoolean("isEntityLocked");
                    MZDataController.getInstance().setOutsideEntityLock(false);
                } else {
                    isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                    MZDataController.getInstance().setOutsideEntityLock(false);
                }
                // The detail screen's edited JSON and error map become this screen's working
                // state, and serviceOrder and domUtils are rebuilt from them.
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                // Reuses a lock token found in the returned JSON, or requests a lock when there is
                // none and view mode is off.
                assignEntityLockValues();
                invalidateOptionsMenu();
                updateTitle();
                // The controller's copy of the JSON is set to null once it has been taken.
                MZDataController.getInstance().setDomObjJSonString(null);
                udateUIForStaus();
                loadSummaryCards();
                updateErrorCount(getErrorMsgMap());
                if (serviceOrder != null && serviceOrder.getId() != null) {
                    retrieveRelatedEntityDetails("" + serviceOrder.getId(), serviceOrder.getEntityType());
                }
                // Rebuilds the meta-driven UI on the thread pool, using the updated working JSON.
                new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                break;

            case SIGNATURE_ACTIVITY:
                if (intent != null) {
                    // The signature bytes are uploaded under the base name before the first dot,
                    // "CustomerSignatureImage", with type jpg.
                    byte[] signatureJpgBytes = intent.getByteArrayExtra("imageBytes");
                    //Upload the captured signature image
                    bitmapManager.uploadBitmap(this, signatureJpgBytes, "CustomerSignatureImage.jpg"
                            .substring(0, "CustomerSignatureImage.jpg".indexOf(".")), "jpg",
                            new BitmapUploadListener() {

                                @Override
                                public void onBitmapUploadTaskStarted() {

                                }

                                @Override
                                public void OnBitmapUploadTaskCompleted(MizeResponse mzResponse) {
                                    if (mzResponse != null) {
                                        ResponseMeta meta = mzResponse.getMeta();
                                        if (meta != null && mzResponse.getMeta().getStatus() != null
                                                && mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            Gson gson = new Gson();
                                            // The quote is parsed again from the working JSON at
                                            // upload time, so edits made while the upload ran are
                                            // kept.
                                            serviceOrder =
                                                    gson.fromJson(domObjJSonString, ServiceEntity.class);
                                            String resultJson = gson.toJson(mzResponse.getItems().get(0));
                                            try {
                                                JSONObject resultJsonObj = new JSONObject(resultJson);
                                                EntityAttachment att = null;
                                                // The signature always goes into the first
                                                // attachment. A signature already in first place is
                                                // overwritten; otherwise a new one is inserted at
                                                // position 0. A null attachment list throws.
                                                if (serviceOrder.getAttachments().size() > 0
                                                        && "CustomerSignature".equals(serviceOrder.getAttachments().get(0).getType())) {
                                                    att = serviceOrder.getAttachments().get(0);
                                                    att.setName(resultJsonObj.getString("fileName"));
                                                    att.setUrl(resultJsonObj.getString("generatedFileName"));
                                                    att.setType("CustomerSignature");
                                                } else {
                                                    att = new EntityAttachment();
                                                    att.setName(resultJsonObj.getString("fileName"));
                                                    att.setUrl(resultJsonObj.getString("generatedFileName"));
                                                    att.setType("CustomerSignature");
                                                    serviceOrder.getAttachments().add(0, att);
                                                }
                                                // The attachment change goes into the working JSON
                                                // only; nothing reaches the server until the quote
                                                // is saved.
                                                domObjJSonString = gson.toJson(serviceOrder);
                                                domUtils =
                                                        MZDomainUtils.getInstance(domObjJSonString);
                                                invalidateOptionsMenu();
                                                updateTitle();
                                                MZDataController.getInstance().setDomObjJSonString(null);
                                                udateUIForStaus();
                                                loadSummaryCards();
                                                new updateAndLoadMetaUI(left_nav_prog_bar)
                                                        .executeOnExecutor(
                                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                                new String[0]);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (mzResponse.getMeta() != null
                                                && mzResponse.getMeta().getAppMessages() != null
                                                && mzResponse.getMeta().getAppMessages().size() > 0) {
                                            String errorMsg = "";
                                            for (int index =
                                                 0; index < mzResponse.getMeta().getAppMessages().size(); index++) {
                                                errorMsg = errorMsg
                                                        + mzResponse.getMeta().getAppMessages().get(index).getShortDesc()
                                                        + "\n";
                                            }
                                            CommonUtilities.getInstance().showDialog(
                                                    ServiceQuote_template_so_activity.this, null, "Info",
                                                    errorMsg, "Ok");
                                        }
                                    }

                                }

                            });
                }

                break;
            case 21888:
                // A decline happens only on RESULT_OK with a non-null reasons extra. Every reason
                // is stamped Declined and ServiceQuote, the quote gets status Declined with those
                // reasons, and the result goes through sendAndSaveInfo.
                if (resultCode == RESULT_OK) {
                    if (intent.getExtras() != null) {
                        if (intent.getExtras().containsKey("reasons") && intent.getStringExtra("reasons") != null) {
                            Gson gson = new Gson();
                            ArrayList<Reason> reasons =
                                    gson.fromJson(intent.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                                    }.getType());
                            ServiceEntity serviceEntity =
                                    new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            for (Reason reason : reasons) {
                                reason.setEntityStatus("Declined");
                                reason.setEntityType("ServiceQuote");
                            }
                            serviceEntity.setEntityStatus("Declined");
                            serviceEntity.setReasons(reasons);
                            // Unlike the menu actions, the working JSON is updated before the
                            // save, so after a failed save the Declined status stays in the
                            // working copy.
                            domObjJSonString = gson.toJson(serviceEntity);
                            sendAndSaveInfo(domObjJSonString);
                        }
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Asks the server for relations whose source is this entity and shows their count on the
     * related-entities card, with the progress bar visible while the call runs. A non-SUCCESS
     * reply or an exception shows 0. A SUCCESS reply with no items or no relations leaves the
     * previous count.
     */
    private void retrieveRelatedEntityDetails(String currentEntityId, String currentEntityType) {
        AsyncTaskListener progressAsyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                relEntityProgbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                relEntityProgbar.setVisibility(View.GONE);
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonStr = new Gson().toJson(mizeResponse.getItems());
                            if (jsonStr != null) {
                                JSONArray jArr = new JSONArray(jsonStr);
                                if (jArr.length() > 0) {
                                    JSONObject jsonObj = jArr.getJSONObject(0);
                                    if (jsonObj != null) {
                                        EntityRelationHelper entityRelationHelper =
                                                new Gson().fromJson(jsonObj.toString(), EntityRelationHelper.class);
                                        if (entityRelationHelper != null && entityRelationHelper.getRelations() != null
                                                && entityRelationHelper.getRelations().size() > 0) {
                                            textRelEntityCount.setText(getLargeText(entityRelationHelper.getRelations().size() + ""));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        textRelEntityCount.setText(getLargeText("0"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textRelEntityCount.setText(getLargeText("0"));
                }
            }

        };

        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject();
            json.put("sourceEntityId", currentEntityId);
            json.put("sourceEntityType", currentEntityType);
            bundle.putString("ENTITY_RELATION_STRING", json.toString());
            new RetrieveEntityRelationsAsyncTaskPost(this, bundle,
                    progressAsyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a saved quote (id > 0) this refreshes entityId and entityStatus and sets the launch
     * intent's IS_NEW to false, so later restarts that copy these extras, such as
     * createServiceOrder's, do not treat the quote as new. An unsaved quote in MODE 5 shows "New"
     * as its record id.
     */
    private void updateTitle() {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getId() + "";
            entityStatus = serviceOrder.getEntityStatus();
            getIntent().putExtra("IS_NEW", false);
        } else {
            if (MODE == 5) {
                tv_template_record_id.setText("New");
            }
        }
    }

    /**
     * Builds a multi-line address from the requester and also sets customerName, customerAddress
     * and both header texts. Parts are added only when non-empty; for example address1 "A1", city
     * "C" and zip "Z" give "A1, \n\nC,  - Z.". With no requester nothing is set, and the field's
     * earlier value is returned.
     */
    public String getCustomerAddressString(ServiceEntity serviceOrder) {
        if (serviceOrder.getRequester() != null) {
            customerName = serviceOrder.getRequester().getName();
            StringBuffer addressBuffer = new StringBuffer();
            EntityAddress address = serviceOrder.getRequester().getAddress();
            if (address != null) {

                if (address.getAddress1() != null && address.getAddress1().length() > 0) {
                    addressBuffer.append(address.getAddress1().trim() + ", \n");
                }

                if (address.getAddress2() != null && address.getAddress2().length() > 0) {
                    addressBuffer.append(address.getAddress2().trim() + ", ");
                }
                if (address.getAddress3() != null && address.getAddress3().length() > 0) {
                    addressBuffer.append(address.getAddress3().trim() + ", ");
                }

                if (address.getCity() != null && address.getCity().length() > 0) {
                    addressBuffer.append("\n" + address.getCity().trim() + ", ");
                }
                if (address.getState() != null && address.getState().getName() != null && address.getState().getName().length() > 0) {
                    addressBuffer.append(address.getState().getName().trim() + " ");
                }

                if (address.getCountry() != null && address.getCountry().getName() != null && address.getCountry().getName().length() > 0) {
                    addressBuffer.append(" " + address.getCountry().getName().trim());
                }

                if (address.getZip() != null && address.getZip().length() > 0) {
                    addressBuffer.append(" - " + address.getZip().trim() + ".");
                }
            }

            customerAddress = addressBuffer.toString();
            if (customerName != null && customerName.trim().length() > 0) {
                customerNameTxt.setText(customerName);
            } else {
                customerNameTxt.setText("Customer Name Not Available");
            }

            if (customerAddress != null && customerAddress.trim().length() > 0) {
                customerAddressTxt.setText(customerAddress.trim());
            } else {
                customerAddressTxt.setText("Customer Address Not Available");
            }

        }
        return customerAddress;
    }

    /**
     * Adds up each request's totalAmount.totalAmount with commas removed, counting a blank or
     * missing one as 0, and returns a small "$", a large integer part with its dot and small
     * decimals. For example "1,000.5" and "20" give "$", "1020." and "50". With no requests it
     * returns $0.00.
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceOrder) {
        SpannableString ss1;
        SpannableString ss2;
        SpannableString ss4 = new SpannableString("$");
        ss4.setSpan(new RelativeSizeSpan(0.9f), 0, 1, 0);
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
            BigDecimal totalAmount = new BigDecimal("0.00");
            for (ServiceEntityRequest srObj : serviceOrder.getServiceRequests()) {
                BigDecimal sepTotalAmount = new BigDecimal("0.00");
                if (srObj.getTotalAmount() != null && srObj.getTotalAmount().getTotalAmount() != null
                        && srObj.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    sepTotalAmount = new BigDecimal(srObj.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                }
                totalAmount = totalAmount.add(sepTotalAmount);
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String valueStr = df.format(totalAmount.doubleValue());
            if (valueStr.indexOf('.') != -1) {
                String decimalPart = valueStr.substring(0, valueStr.indexOf('.') + 1);
                String fractionalPart = valueStr.substring(valueStr.indexOf('.') + 1);

                ss1 = new SpannableString(decimalPart);
                ss1.setSpan(new RelativeSizeSpan(1.7f), 0, decimalPart.length(), 0);

                ss2 = new SpannableString(fractionalPart);
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, fractionalPart.length(), 0);
            } else {
                ss1 = new SpannableString("0.");
                ss1.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);

                ss2 = new SpannableString("00");
                ss2.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);
            }
        } else {
            ss1 = new SpannableString("0.");
            ss1.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0);

            ss2 = new SpannableString("00");
            ss2.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0);
        }
        return TextUtils.concat(ss4, ss1, ss2);
    }

    /**
     * Clears the other holder's lock info here and in MZDataController, so the next quote screen
     * does not show a stale holder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    /**
     * Reloads the quote by id from the quote retrieve URL and starts this screen again with
     * IS_STATUS_CHECK_ENABLE true. On SUCCESS the server's copy is sent as DOMAIN_OBJECT; on
     * failure the current working JSON is sent instead. The progress dialog handed to the callback
     * is shown while the reply is handled and dismissed at the end.
     */
    private void retrieveEntityData() {
        ProgressAsyncTaskListener asyncTaskListener = new ProgressAsyncTaskListener() {

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse,
                                        ProgressDialog progDialog) {
                if (progDialog != null && !progDialog.isShowing()) {
                    progDialog.show();
                }
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = getGson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String jsonStr = gson.toJson(mizeResponse.getItems().get(0));
                                Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("DOMAIN_OBJECT", jsonStr);
                                intent.putExtra("sb_name", "SERVICE_QUOTE");
                                // A true flag makes the restarted onCreate pick MODE 4 for any
                                // status outside its fixed MODE 3 list.
                                intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                                        getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                                intent.putExtra("MODE", MODE);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            String errorMsg = "";
                            for (int index = 0; index < mizeResponse.getMeta().getAppMessages().size(); index++) {
                                errorMsg = errorMsg + mizeResponse.getMeta().getAppMessages().get(index).getShortDesc() + "\n";
                            }

                            Intent intent = new Intent(ServiceQuote_template_so_activity.this, ServiceQuote_template_so_activity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                            intent.putExtra("IS_NEW", false);
                            intent.putExtra("DOMAIN_OBJECT", domObjJSonString);
                            intent.putExtra("sb_name", "SERVICE_QUOTE");
                            intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().
                                    getJsonFromLoaddedAssets(ServiceQuote_template_so_activity.this, "service_order_domain.json"));
                            intent.putExtra("MODE", MODE);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progDialog != null && progDialog.isShowing()) {
                    progDialog.dismiss();
                }

            }

            @Override
            public void OnTaskInProgress(int progress) {


            }

            @Override
            public void OnTaskStarted() {

            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("ENTITY_URL", "/servicequote/retrieve");
        bundle.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
        GetEntityDetailsAsyncPost getEntityDetailsAsyncPost = new GetEntityDetailsAsyncPost(ServiceQuote_template_so_activity.this,
                bundle, asyncTaskListener);
        getEntityDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

}
