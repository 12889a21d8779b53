package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.couchbase.lite.Document;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.contact.ContactHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.ServiceActionHandler;
import com.selvimex.uimodel.MZMetaSectionGroup;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import models.UserSessionInfo;
import org.json.JSONObject;

/**
 * Service order screen built on MZActivity_template_SO. MODE values used here: 5 for a new order,
 * 3 for view only, 4 for edit; the lock, menu and knowledge-attachment steps all branch on it.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {
    public MZMetaSectionGroup[] sectionGrpArr = null;
    public String tempOfflineNewFormID = null;
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performButtonClick(v);
        }
    };
    int sgInd;
    int secIndex;
    int respTechPosition;
    HashMap<String, String> techStatusMap = new HashMap<>();
    EntitySchedule respSchedule = null;
    boolean isLockFeaturEnabled = false;
    AppCompatActivity instance;
    private boolean isHPClient = false;
    MenuItem menu_completed, menu_incompleted;

    /**
     * Looks up the offline completed/incomplete items before hideItemsInOffline runs, because
     * checkNDisplayOptions dereferences menu_completed and menu_incompleted without a null check.
     */
    private void initializeOfflineMenu(Menu menu) {
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        hideItemsInOffline(menu);

    }

    private void hideItemsInOffline(Menu menu) {
        // Offline: only the save action stays visible
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            for (int i = 0; i < menu.size(); i++) {

                if (menu.getItem(i).getItemId() != R.id.mode_save) {
                    menu.getItem(i).setVisible(false);
                }
            }
        }

        // Runs whether or not the device is online, so the offline status items are hidden again
        // once a connection exists.
        checkNDisplayOptions(serviceOrder, "SB_SERVICE_ORDER");
    }

    /**
     * Shows at most one of the two offline status items, and only when the store is
     * offline-enabled for this name and there is no connection. With no entity or no entity code
     * both stay hidden. A stored document marked syncReady shows "incomplete" (to take it back out
     * of the sync queue); anything else shows "completed".
     */
    public void checkNDisplayOptions(ServiceEntity entity, String sbname) {

        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, sbname) && !ConnectionManager.getInstance().isInternetAvailable(this)) {
            if (entity == null || entity.getEntityCode() == null) {
                menu_incompleted.setVisible(false);
                menu_completed.setVisible(false);
            } else {
                Document document = CouchbaseHandler.getInstance().getDocumentIfExist(entity.getEntityCode(), sbname);
                // The cast unboxes the property, so a stored document that has no syncReady value
                // throws here instead of falling to the else branch.
                if (document != null && (Boolean) document.getProperty("syncReady")) {
                    menu_incompleted.setVisible(true);
                    menu_completed.setVisible(false);
                } else {
                    menu_completed.setVisible(true);
                    menu_incompleted.setVisible(false);
                }
            }
        } else {
            menu_incompleted.setVisible(false);
            menu_completed.setVisible(false);
        }
    }

    private Handler handler = new Handler();

    Calendar calendar = Calendar.getInstance();
    private Timer timer;
    private TimerTask timerTask;
    long timerPrefValue = -1;
    String timerPrefKey = "";
    private SharedPreferences user_preferences;
    private SharedPreferences.Editor editor;
    private boolean isInternetAvailable = false;
    UserSessionInfo userSessionInfo = null;
    TextView timerText;
    private boolean enableLockRTC = false;

    /**
     * Handles the reply to the entity-lock request. On success this screen holds the lock; on a
     * "locked" failure it drops to view mode. Knowledge attachments load in the finally block, so
     * they load whatever the outcome, including an exception.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int position) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            try {
                if (result != null && result.getMeta() != null) {
                    // Server messages are merged into the error map on every reply, before success
                    // or failure is decided.
                    setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject lockObject = new JSONObject(getGson().toJson(result.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = lockObject.getString("lockToken");
                        // The lock is marked as held and written back into the JSON copy as well
                        // as serviceOrder, so domObjJSonString and serviceOrder stay in step.
                        entityLockInfo = getGson().fromJson(lockObject.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        serviceEntity.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = getGson().toJson(serviceEntity);
                        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        udateUIForStaus();
                        // The shared chat object is keyed by the order id and carries the acquired
                        // lock info.
                        ChatHandler.getInstance().createSharedObject(instance, String.valueOf(serviceOrder.getId()),
                                entityLockInfo, "ServiceOrder");
                    } else {
                        setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                        String messages = "";
                        for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                            messages = messages + ((AppMessage) result.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                        }
                        if (result != null && result.getItems() != null && result.getItems().size() > 0
                                && result.getItems().get(0) != null) {
                            JSONObject lockObject = new JSONObject(getGson().toJson(result.getItems().get(0)));
                            // The other holder's lock info is stored in the shared controller so
                            // other screens can show who holds the lock.
                            otherUserEntityLockInfo = getGson().fromJson(lockObject.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // Locked by another user: fall back to view mode
                        if (messages.contains("locked")) {
                            isOutsideEntityLock = true;
                            // Switching to view mode and then invalidating the options menu
                            // rebuilds the menu for the read-only state.
                            MODE = 3;
                            handleLockFail();
                            invalidateOptionsMenu();
                            udateUIForStaus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getKnowledgeAttachments();
            }
        }
    };
    ServiceEntity curSE = null;
    String model = null;
    Dialog feedbackAlertDialog = null;
    LinearLayout feedbackContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // SB_NAME, serviceOrder and domObjJSonString must be set before super.onCreate, which
        // builds the screen from them.
        SB_NAME = "SERVICE_ORDER";
        serviceOrder = getGson().fromJson(MZDataController.getInstance().getServiceOrderDomain(), ServiceEntity.class);
        serviceOrder = ServiceActionHandler.getInstance().scheemaForServiceEntityRequestPartSerial(serviceOrder);
        try {
            MZDataController.getInstance().setDomObjJSonString(getGson().toJson(serviceOrder));
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isInternetAvailable = CommonUtilities.getInstance().isInternetAvailable(this);

        // Locking needs both the app property set to "true" and the ENABLE_ENTITY_LOCK feature;
        // either one alone leaves it off.
        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock") != null &&
                CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock").
                        equalsIgnoreCase("true") && AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            isLockFeaturEnabled = true;
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_HP_CLIENT")) {
            isHPClient = true;
        }

        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this);

        // For the BLUESTAR tenant the first extension code is forced to "Retailer". When
        // serviceOrder itself is null the else branch calls setExtension on null and throws.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
            if (serviceOrder != null && serviceOrder.getExtension() != null) {
                if (serviceOrder.getExtension().getExtn01Code() == null || !serviceOrder.getExtension().getExtn01Code().equalsIgnoreCase("Retailer")) {
                    serviceOrder.getExtension().setExtn01Code("Retailer");
                }

            } else {
                EntityExtension entityExtension = new EntityExtension();
                entityExtension.setExtn01Code("Retailer");
                serviceOrder.setExtension(entityExtension);
            }
        }

        if (serviceOrder != null) {
            if (serviceOrder.getEntityCode() != null) {
                this.entityId = serviceOrder.getEntityCode();
            } else {
                // Placeholder id used for an order that has no entity code yet.
                this.entityId = "New ";
            }
            this.entityStatus = serviceOrder.getEntityStatus();
        }

        respTechPosition = getIntent().getIntExtra("RESP_TECH_POSITION", -1);

        // getExtras() returns null when the intent carries no extras, which would throw here.
        boolean isStatusCheckEnabled = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");

        // The first mode choice happens before super.onCreate so the base class sees it. The order
        // matters: new, then the status-based view mode, then offline forces edit, then the
        // status-check flag, then the per-screen view-mode setting.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        } else if (checkForViewMode()) {
            MODE = 3;
        } else if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MODE = 4;
        } else if (isStatusCheckEnabled) {
            MODE = 4;
        } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            MODE = 3;
        } else
            MODE = 4;

        // The user organisation type xref is fetched once and cached in ContactHandler; later
        // screens reuse that list while it is not null.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {

            EntityXrefListener xrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResults) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResults);
                }

                @Override
                public void onEntityXrefCompleted(MizeResponse response) {

                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this,
                    xrefListener);
        }
        super.onCreate(savedInstanceState);

        try {
            if (isHPClient) {
                // HP clients get the calendar in the session user's time zone. Any failure is
                // logged and the device zone is kept.
                calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only saved orders (those with an id) are recorded in the offline recents list as a view
        // action.
        if (serviceOrder != null && serviceOrder.getId() != null) {
            OfflineDataHelper offlinedataHelper = new OfflineDataHelper();
            offlinedataHelper.saveOrUpdateToRecents(this, serviceOrder.getId() + "", "SB_SERVICE_ORDER",
                    OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                    domObjJSonString, serviceOrder.getCreatedDate(), serviceOrder.getUpdatedDate());
        }

        // Mode is worked out again after super.onCreate, in case the base class changed it. The
        // rules are the same as before.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        } else if (checkForViewMode()) {
            MODE = 3;
        } else if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            MODE = 4;
        } else if (isStatusCheckEnabled) {
            MODE = 4;
        } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            MODE = 3;
        } else {
            MODE = 4;
        }

        // The lock is requested only in edit mode. In every other case attachments load straight
        // away, because otherwise the lock callback's finally block is what loads them.
        if (MODE == 4 && isLockFeaturEnabled) {

            assignEntityLockValues();
        } else {
            getKnowledgeAttachments();

        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            // For the edax tenant, existing orders whose first reason has the type
            // Special-Instructions show those instructions on opening. A null reason type would
            // throw here.
            if (MODE != 5 && serviceOrder != null && serviceOrder.getReasons() != null && serviceOrder.getReasons().size() > 0
                    && ((Reason) serviceOrder.getReasons().get(0)).getReasonType().equalsIgnoreCase("Special-Instructions")) {
                showSpecialInstructions();
            }
        }

        // An error map passed in by the caller replaces the current one before the count is shown.
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            errorMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
            }.getType());
        }
        setErrorMsgMap(errorMsgMap);
        updateErrorCount(getErrorMsgMap());
        errorCountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
                    // The dialog is given a copy, so it does not share the live error map.
                    HashMap<String, AppMessage> errorMap = new HashMap<>();
                    errorMap.putAll(getErrorMsgMap());
                    showErrorList(ServiceOrder_template_so.this, errorMap);
                }
            }
        });

        if (serviceOrder != null) {
            updateProductSerialCount();

            if (serviceOrder.getId() != null) {
                retrieveRelatedEntityDetails(serviceOrder.getId() + "", serviceOrder.getEntityType());

            }

        }

        if (isHPClient) {

            // Runs only for HP clients. The "SO_<id>" key is built before the null check on the
            // next line, so a null serviceOrder throws here.
            timerPrefKey = "SO_" + serviceOrder.getId();

            // Orders in review do not report the technician's activity status.
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
                checkForTechStatusActive();
            }
        }

        // Last check: a status that calls for view mode wins over anything set above.
        if (checkForViewMode()) {
            MODE = 3;
        }

        enableLockRTC = Utils.getInstance().checkForLockRTC(this);
    }

    /**
     * True when the order must open read-only. This covers closed-type statuses; for BLUESTAR, a
     * dispatch-rejected order seen by a user who is neither in the company group nor type "sde";
     * for a BLUESTAR technician, an order that has no schedules or that has a schedule for another
     * user; AM/RM users; and users with the customer-save role on saved Draft or Allocated orders.
     */
    private boolean checkForViewMode() {
        if (serviceOrder != null && serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("closed") ||
                serviceOrder.getEntityStatus().equalsIgnoreCase("completed") ||
                serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled") ||
                (serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) ||
                (serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted")) ||
                serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved"))) {
            return true;
        } else if (checkBlueStar() && (serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected")) &&
                !Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company") &&
                (CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode() == null ||
                        !CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("sde"))) {
            return true;
        } else if (checkBlueStar() && isTechnician(this)) {
            if (serviceOrder != null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
                for (EntitySchedule schedule : serviceOrder.getSchedules()) {
                    // A schedule with no user id, or a session with no id, is skipped. The loop
                    // returns true at the first schedule that belongs to someone else, even if the
                    // user also has their own schedule.
                    if (userSessionInfo.getId() != null && schedule.getUserId() != null) {
                        if (!schedule.getUserId().toString().equals(userSessionInfo.getId())) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        } else if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("AM") || userSessionInfo.getTypeCode().equalsIgnoreCase("RM"))) {
            return true;
        }
        if (AccessControlManager.getInstance().isUserRoleExist(this, "ServiceOrder_Customer_Save")
                && serviceOrder != null && serviceOrder.getEntityCode() != null && serviceOrder.getEntityStatus() != null
                && (serviceOrder.getEntityStatus().equalsIgnoreCase("Draft") || serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))) {
            return true;
        }
        return false;
    }

    /**
     * Shows the product count of the first service request. For HP it shows the sum across all
     * requests, skipping any null request or product list. Example: requests with 2 and 3 products
     * show 5.
     */
    private void updateProductSerialCount() {
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
            if (serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null) {
                textProductsCount.setText(getLargeText("" + serviceOrder.getServiceRequests().get(0).getProduct().size()));
                if (Utils.getInstance().isAClient("HP")) {
                    int productTotal = 0;
                    for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                        if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                            productTotal = productTotal + serviceOrder.getServiceRequests().get(i).getProduct().size();
                        }
                    }
                    textProductsCount.setText(getLargeText("" + productTotal));
                }
            }
        }
    }

    /**
     * Posts the responsible technician's current activity to /resourceActivity/active. SUCCESS
     * shows the started layout; any other status shows the start layout.
     */
    private void checkForTechStatusActive() {
        ResourceActivity resourceActivity = null;
        ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if (respSchedule == null) {
            updateRespSch();
        }

        resourceActivity = new ResourceActivity();
        if (respSchedule != null && serviceEntity != null) {
            ResourceDefinition resourceDefinition = new ResourceDefinition();
            resourceDefinition.setCode(respSchedule.getResourceCode());
            resourceDefinition.setId(respSchedule.getResourceId());
            resourceActivity.setResourceDefinition(resourceDefinition);
            resourceActivity.setScheduleCode(respSchedule.getCode());
            resourceActivity.setUserId("" + respSchedule.getUserId());
            resourceActivity.setUserName(respSchedule.getResourceDisplayName());
            resourceActivity.setEmail(respSchedule.getEmail());
            String type = "";
            // Schedule statuses map to activity types; any other status sends an empty type. A
            // null status throws.
            if (respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
                type = "Clock In";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Clocked-out")) {
                type = "Clock Out";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Travelling")) {
                type = "Travel";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Break")) {
                type = "Break";
            }
            resourceActivity.setType(type);
            resourceActivity.setEntityId(serviceEntity.getId());
            resourceActivity.setEntityCode(serviceEntity.getEntityCode());
            resourceActivity.setEntityType(serviceEntity.getEntityType());
            resourceActivity.setEntityStatus(serviceEntity.getEntityStatus());
            if (serviceEntity.getEntityLockInfo() != null) {
                EntityLock entityLockInfo = serviceEntity.getEntityLockInfo();
                entityLockInfo.setHoldLock("Y");
                resourceActivity.setEntityLockInfo(entityLockInfo);
            }
        }
        String jsonString = getGson().toJson(resourceActivity);
        // When no schedule is found, the request still goes out with an empty ResourceActivity.
        if (jsonString != null && jsonString.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/resourceActivity/active");
            bundle.putString("postString", jsonString);
            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int position) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // result is logged before its null check, so a null reply throws here.
                    Log.e("DONE", result.toString());
                    if (result != null) {
                        try {
                            if (result.getMeta() != null) {
                                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    showTechStartedLayout();
                                } else {
                                    showTechStartLayout();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();

        }
    }

    private Activity entityDialogContext;
    private int scheduleCount;

}
