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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import com.google.gson.Gson;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.relatedentity.Relation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import org.json.JSONArray;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.livechat.UserAvailabilityListener;
import org.json.JSONException;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.uimodel.MZMetaSummary;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.AdapterView;
import android.widget.ListView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvimex.dywidgets.MZDyUtils;
import com.selvimex.service.serviceorder.common.BottomSheetListAdapter;
import com.selvimex.widget.MZSelector;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.entityactivity.activity.EntityActivity;
import java.text.ParseException;
import android.app.ProgressDialog;
import android.view.MenuInflater;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.service.serviceorder.ServiceOrderTechActivity;
import com.selvimex.dywidgets.ResolutionActivity;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.DataController;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import java.math.BigDecimal;
import android.location.Location;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.serviceentity.EntityResolution;
import java.util.Arrays;
import android.view.KeyEvent;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;

/**
 * Service order screen built on MZActivity_template_SO. MODE values used here: 5 for a new order,
 * 3 for view only, 4 for edit; the lock, menu and knowledge-attachment steps all branch on it.
 * It handles the order's actions (inspection, clock-in and technician statuses, reject, cancel,
 * resolve, signature, printing), takes and gives back the server-side entity lock, formats the
 * totals, and merges results returned from child screens back into domObjJSonString.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    public MZMetaSectionGroup[] sectionGrpArr = null;
    /**
     * Offline record id. Only when this is non-null, and offline mode is enabled for
     * SB_SERVICE_ORDER, is the refreshed order saved to Couchbase after a reject.
     */
    public String tempOfflineNewFormID = null;

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performButtonClick(v);
        }

    };
    int sgInd;
    int secIndex;
    /**
     * Position passed to VOCFormActivity as RESP_TECH_POSITION. The single-argument overload also
     * uses it as the position argument.
     */
    int respTechPosition;
    HashMap<String, String> techStatusMap = new HashMap<>();

    /**
     * Technician schedule used to fill user, resource and email fields in every request. The
     * methods here refill it through updateRespSch() when it is null. While it stays null,
     * requests go out without those fields.
     */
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
                // A stored document that has no syncReady value falls to the else branch.
                if (document != null && Boolean.TRUE.equals(document.getProperty("syncReady"))) {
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
        private boolean enableLockRTC=false;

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
                            messages = messages + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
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
                    && serviceOrder.getReasons().get(0).getReasonType().equalsIgnoreCase("Special-Instructions")) {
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
    protected boolean checkForViewMode() {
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
                    Log.e("DONE", String.valueOf(result));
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
	
	
	private void stopResourceActivity()
	{	
		// The service entity is re-read from the current domain JSON string, so the stop request
		// carries the entity's latest edited state rather than the cached serviceOrder.
		ServiceEntity ServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		
		// Try to load the schedule once more. If it is still null, no fields are set below, but
		// the empty ResourceActivity is still serialized and posted.
		if(respSchedule == null)
			updateRespSch();
		
		ResourceActivity ResourceActivity = new ResourceActivity();
		
		
		if(respSchedule != null && ServiceEntity != null && ResourceActivity != null){
			
			ResourceDefinition resDef = new ResourceDefinition();
			resDef.setCode(respSchedule.getResourceCode());
			resDef.setId(respSchedule.getResourceId());	
			
			ResourceActivity.setResourceDefinition(resDef);
			ResourceActivity.setScheduleCode(respSchedule.getCode());
			ResourceActivity.setUserId(respSchedule.getUserId()+"");
			ResourceActivity.setUserName(respSchedule.getResourceDisplayName());
			ResourceActivity.setEmail(respSchedule.getEmail());
		
			
				// The end date is sent as month-day-year with a four-digit year and hyphens, taken
				// from the device clock in the default time zone.
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
				Date date = Calendar.getInstance().getTime();  
				String strDate = sdf2.format(date);
				System.out.println("tester_end date: "+strDate);
			ResourceActivity.setEndDate(strDate);
			
			
			String type = "";
			
			// The schedule status is matched case-insensitively to an activity type. A status that
			// matches none of these, such as Accepted or Scheduled, is sent with an empty type.
			if(respSchedule.getStatus().equalsIgnoreCase("Clocked-In"))
				type = "Clock In";
			if(respSchedule.getStatus().equalsIgnoreCase("Clocked-out"))
				type = "Clock Out";
			if(respSchedule.getStatus().equalsIgnoreCase("Travelling"))
				type = "Travel";
			
			if(respSchedule.getStatus().equalsIgnoreCase("Break"))
				type = "Break";
			
			ResourceActivity.setType(type);
			
			ResourceActivity.setEntityId(ServiceEntity.getId());
			ResourceActivity.setEntityCode(ServiceEntity.getEntityCode());
			ResourceActivity.setEntityType(ServiceEntity.getEntityType());
			ResourceActivity.setEntityStatus(ServiceEntity.getEntityStatus());
			if(ServiceEntity.getEntityLockInfo() != null){
			EntityLock EntityLock = ServiceEntity.getEntityLockInfo();
							// Setting HoldLock to "Y" asks that the entity lock stay held after
							// the activity stops, so the screen keeps its edit lock through the
							// relaunch.
							EntityLock.setHoldLock("Y");
							ResourceActivity.setEntityLockInfo(EntityLock);
		}
		}
		
		String postString = getGson().toJson(ResourceActivity);
		
		if(postString != null && postString.length() > 0){
			
			
			 Bundle extraInfoBundle = new Bundle();
			 extraInfoBundle.putString("URL", "/stopresourceActivity");
			 extraInfoBundle.putString("postString", postString);
			 new GenericPostDataAsyncTaskPost(ServiceOrder_template_so.this, extraInfoBundle,
						new AsyncTaskListener() {

							@Override
							public void OnTaskStarted() {

							}

							@Override
							public void OnTaskInProgress(
									int pogressPercentage) {

							}

							@Override
							public void OnTaskCompleted(MizeResponse response) {
								
								Log.e("DONE", String.valueOf(response));
								
									try {
										// Only an explicit SUCCESS status reloads the screen. A
										// null response or any other status leaves the screen
										// unchanged.
										if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
											
											serviceEntityObj =  new Gson().fromJson(domObjJSonString, ServiceEntity.class);
											
											
											// Store the domain string before relaunching so that
											// the new instance reads the same entity state.
											MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
											
											// Relaunch this screen with the updated entity
											Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
											// All original extras are copied first, and the
											// following puts override the status, new flag, meta,
											// mode and selected index.
											intent.putExtras(getIntent().getExtras());
											intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
											intent.putExtra("IS_NEW", false);
											intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME)+"_META_JSON_UPDATED"));
											intent.putExtra("MODE", MODE);
											intent.putExtra("CUR_SEL_IND", 0);
											// Calling this around startActivity and finish
											// suppresses the transition animation, so the reload
											// looks like an in-place refresh.
											overridePendingTransition(0, 0);
											startActivity(intent);
											overridePendingTransition(0, 0);
											finish();
										

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						}).execute();
		}
	}

	private void showTechStartLayout() {
		// The start button is shown only while the order is not Completed, cancelled, Pending or
		// InReview, compared without regard to case. The same filter guards the in-work options
		// and the timer below.
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			LinearLayout hpStartWorkLayout = findViewById(R.id.hpStartWorkLayout);
			Button startbtn = findViewById(R.id.startbtn);
			startbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTechDialog();
				}
			});
			hpStartWorkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showTechDialog() {
		String[] actions = null;
		// These checks choose the actions offered for each schedule status. A status not listed
		// here leaves the array null, so the dialog shows no items.
		if (respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
			actions = new String[]{"Travel","Clock-Out","Break","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Clocked-Out")) {
			actions = new String[]{"Travel","Clock-In"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Break")) {
			actions = new String[]{"Travel","Clock-In"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Travelling")) {
			actions = new String[]{"Clock-In","Break","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Accepted")) {
			actions = new String[]{"Travel","Clock-In","Reject"};
		}
		if (respSchedule.getStatus().equalsIgnoreCase("Scheduled")) {
			actions = new String[]{"Accept","Reject","Travel","Clock-In"};
		}

		// A final copy is needed because the anonymous click listener captures this array to map
		// the tapped index back to its label.
		final String[] finalActions = actions;
		AlertDialog.Builder builder = new AlertDialog.Builder(ServiceOrder_template_so.this);
		builder.setTitle("Actions");
		builder.setItems(actions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String selectedItem = finalActions[which];
				if (selectedItem.equalsIgnoreCase("Clock-In")) {
					performSOClockIn();
				}
				if (selectedItem.equalsIgnoreCase("Clock-Out")) {
					performSOClockOut();
				}
				if (selectedItem.equalsIgnoreCase("Break")) {
					performSOBreak();
				}
				if (selectedItem.equalsIgnoreCase("Travel")) {
					performSOTravel();
				}
				if (selectedItem.equalsIgnoreCase("Reject")) {
					updateTechStatusAndRefresh("Reject");
				}
				if (selectedItem.equalsIgnoreCase("Accept")) {
					updateTechStatusAndRefresh("Accept");
				}
				// The timer is reinitialized after every choice, including Accept and Reject.
				initializeTimer();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	private void showTechStartedLayout() {
		LinearLayout hpInworkOptionsLayout = findViewById(R.id.hpInworkOptionsLayout);
		Button btnTechStop = findViewById(R.id.stop_btn);
		timerText = findViewById(R.id.techTimer);
		TextView techStatus = findViewById(R.id.techStatus);

		if(respSchedule.getStatus() != null) {
			techStatus.setText(respSchedule.getStatus());
			// For HP clients, the Clocked-In status is shown as "Work".
			if(isHPClient && respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
				techStatus.setText("Work");
			}
		}
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			hpInworkOptionsLayout.setVisibility(View.VISIBLE);
		}

		btnTechStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stoptimertask(view);
			}
		});
		if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")
				&& !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
			startTimer();
		}
	}

	
	private void assignEntityLockValues()
	{
		
		// A non-blank lock token on the loaded order means this user already holds the lock, so
		// the lock is adopted instead of requested again.
		if(serviceOrder != null && serviceOrder.getEntityLockInfo() != null &&  serviceOrder.getEntityLockInfo().getLockToken() != null && 
		        !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty() )
		{
			isSelfAcquiredEntityLock = true;
		    entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
		    entityLockInfo = 	serviceOrder.getEntityLockInfo();
		}
		else 
		{
			// A lock is requested only for a saved order, meaning one with a positive id, and only
			// when the screen is not in view mode.
			if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0 && !CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) )
				performEntityLockOperation(ServiceOrder_template_so.this, true,false);
		}
	}
	
		
	
private void retrieveRelatedEntityDetails(String relationOidIn, String relatedTypeIn) {
		
		
		 AsyncTaskListener asyncListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
					relEntityProgbar.setVisibility(View.VISIBLE);
				}

				@Override
				public void OnTaskInProgress(int pogressPercentage) {
					
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					relEntityProgbar.setVisibility(View.GONE);
					try {
						
						if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

							
							if (result.getItems() != null) {

								String jsonStr = getGson().toJson(result.getItems());
								if (jsonStr != null) {

									
									JSONArray jsonArray = new JSONArray(jsonStr);
									int size = jsonArray.length();

									if (size > 0) {
										// Only the first returned item is read. Any further items
										// in the response are ignored.
										JSONObject relatedItemJson = jsonArray.getJSONObject(0);
										if (relatedItemJson != null) {
											
											EntityRelationHelper relationObj =  getGson().fromJson(relatedItemJson.toString(),EntityRelationHelper.class);
											
											if (relationObj != null && relationObj.getRelations() != null && relationObj.getRelations().size() > 0 ) {

												List<Relation> inspectionRelationObjs = new ArrayList<Relation>();
												
													if(!"InspectionForm".trim().isEmpty() && relationObj!= null && relationObj.getRelations() != null 
                                                        && relationObj.getRelations().size() > 0) {
														
														Iterator<Relation> relIter = relationObj.getRelations().iterator();
														
														if(relIter != null){
															
															while (relIter.hasNext()) {
																
																Relation rel = relIter.next();
																
																 // Relation types are compared case-insensitively to
																 // InspectionForm. Null relations and relations with
																 // a null type are skipped.
																 if(rel != null && rel.getType() != null && rel.getType().equalsIgnoreCase("InspectionForm".trim())) {
                                                                        inspectionRelationObjs.add(rel);
                                                                }
															}
														}
													}
                                                     else {
														inspectionRelationObjs = relationObj.getRelations();
													}
												int relationSize = inspectionRelationObjs.size();
												
												// The count shown is the number of InspectionForm
												// relations, not the total number of relations.
												textRelEntityCount.setText(getLargeText(""+relationSize));
												if(Utils.getInstance().isAClient("WARREN")) {
													textRelEntityLable.setText(getResources().getString(R.string.STRING_INSPECTION));
												}else if(isHPClient && relationObj.getRelations().size() > 1 ){
													textRelEntityLable.setText("Forms");
												}
												
											} 
										}
									}
								}
							}
						}else{
							// A failed or non-SUCCESS response shows a count of 0, and so does any
							// parsing exception. An empty item list leaves the previous text in
							// place.
							textRelEntityCount.setText(getLargeText("0"));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						textRelEntityCount.setText(getLargeText("0"));
					}

				}
			};
	
			Bundle extraInfoBundle = new Bundle ();
			 
		 
			try {
				
				JSONObject sourceJsonObj = new JSONObject();
				sourceJsonObj.put("sourceEntityId", relationOidIn);
				sourceJsonObj.put("sourceEntityType", relatedTypeIn);
				
				extraInfoBundle.putString("ENTITY_RELATION_STRING", sourceJsonObj.toString());
			        
					// The thread pool executor lets this lookup run in parallel with other
					// AsyncTasks instead of waiting on the serial executor.
					new RetrieveEntityRelationsAsyncTaskPost(
							 ServiceOrder_template_so.this, extraInfoBundle,  asyncListener)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	            
	        }catch(Exception e) {
	              e.printStackTrace();
	        }
		 
		 
	}
	
	   @Override
	    protected void onResume() {
	        super.onResume();
			// A reference to the activity is kept so the chat handler and the click listener below
			// can use it.
			instance = this;
	        if (enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else {
                fab_chat.setVisibility(View.GONE);
            }

            ChatHandler.getInstance().initializeLChatListener(instance, fab_chat);
            if (serviceOrder != null && serviceOrder.getId() != null) {
                if (serviceOrder.getEntityLockInfo() != null) {
                    // A shared object is created only when the order has an id and lock info.
                    ChatHandler.getInstance().createSharedObject(this, String.valueOf(serviceOrder.getId()), serviceOrder.getEntityLockInfo(), "ServiceOrder");
                }
            }
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(instance,fab_chat);
                }
            });
        }
      // The status UI is refreshed on every resume, whether or not the lock RTC setting is
      // enabled.
      udateUIForStaus();
	    }
	
	private void showSpecialInstructions()
	{
		   final Dialog dialog= new Dialog(ServiceOrder_template_so.this,com.selvimex.androidutils.R.style.FullScreenDialogTheme);
		   LayoutInflater layoutInflater = getLayoutInflater();
		   View dialogView = layoutInflater.inflate(R.layout.dialog_special_instruction, null);
			dialog.setContentView(dialogView);
			
			TextView instructionHeader = (TextView) dialogView.findViewById(R.id.instructionHeader);
			TextView instructionDesc = (TextView) dialogView.findViewById(R.id.instructionDesc);
			
			instructionHeader.setText("SO# "+serviceOrder.getId()+" - "+"Special Instructions");
			// Only the first reason's description is shown. This assumes the reasons list is
			// non-empty.
			instructionDesc.setText(serviceOrder.getReasons().get(0).getReasonDesc());
			
			TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOk);
			btnOk.setTypeface(typeFace);


			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});

			// The back key does not close the dialog, but a touch outside it or the OK button
			// does.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
			dialog.show();
		
	}


        /**
         * The lock request goes out only when locking is enabled for SB_NAME. Acquire takes
         * priority over release when both flags are set. The request body always carries entityId,
         * entityType, entityCode and entityLockInfo.holdLock = "Y".
         */
        public void performEntityLockOperation(Activity entityDialogContext, boolean isAcquireLock, boolean isReleaseLock,final boolean isReLaunchInViewMode) {
              if(Utils.getInstance().isLockEnabled(entityDialogContext,SB_NAME)){
                  try {
                      // Kept in a field so later lock callbacks can reach the activity that asked
                      // for the lock.
                      this.entityDialogContext=entityDialogContext;
                      JSONObject entityLockObj=new JSONObject();
                      entityLockObj.put("entityId",serviceOrder.getId());
                      entityLockObj.put("entityType",serviceOrder.getEntityType());
                      entityLockObj.put("entityCode",serviceOrder.getEntityCode());
                      JSONObject entityLInfoObj=new JSONObject();
                      entityLInfoObj.put("holdLock","Y");
                      entityLockObj.put("entityLockInfo",entityLInfoObj);
                      Bundle bundle = new Bundle();
                      if(isAcquireLock){
                          // Only an acquire sends the current entity status. A release sends the
                          // lock token instead.
                          entityLockObj.put("entityStatus",serviceOrder.getEntityStatus());
                          bundle.putString("URL", "/entitylock/acquire");
                          EntityLockAsyncTaskPost entityLockPostRequest;
                          entityLockPostRequest = new EntityLockAsyncTaskPost(this, entityLockObj.toString(), bundle, entityLockAsyncTaskListenerSE);
                          // Runs on the thread pool, so this lock call does not queue behind other
                          // AsyncTasks that use the default serial executor.
                          entityLockPostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                      }else if(isReleaseLock) {
                          // The release call is made only when a non-empty lock token is held.
                          // Without one, the screen just finishes and no request is sent.
                          if(serviceOrder.getEntityLockInfo()!=null && serviceOrder.getEntityLockInfo().getLockToken()!=null && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()){
                              entityLockObj.put("lockToken",serviceOrder.getEntityLockInfo().getLockToken());
                              bundle.putString("URL", "/entitylock/release");
                              EntityLockAsyncTaskPost entityLockPostRequest;
                              entityLockPostRequest = new EntityLockAsyncTaskPost(this, entityLockObj.toString(), bundle, new AsyncTaskListener() {
                                  @Override
                                  public void OnTaskStarted() {
                                  }
                                  @Override
                                  public void OnTaskCompleted(MizeResponse mizeResponse) {
                                      // This runs after the release call completes. The response
                                      // is not inspected, so the relaunch happens even if the
                                      // server rejected the release.
                                      if(isReLaunchInViewMode){
                                          // Drop the released lock from the cached entity before relaunching in view mode
                                          if(serviceEntityObj!=null){
                                              if(serviceEntityObj.getEntityLockInfo()!=null){
                                                  serviceEntityObj.setEntityLockInfo(null);
                                                  domObjJSonString = new Gson().toJson(serviceEntityObj);
                                                  MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                              }else{
                                                  domObjJSonString = new Gson().toJson(serviceEntityObj);
                                                  MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                              }
                                          }else{
                                              if(serviceOrder!=null){
                                                  if(serviceOrder.getEntityLockInfo()!=null){
                                                      serviceOrder.setEntityLockInfo(null);
                                                      domObjJSonString = new Gson().toJson(serviceOrder);
                                                      MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                  }else{
                                                      domObjJSonString = new Gson().toJson(serviceOrder);
                                                      MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                                  }
                                              }
                                          }
                                          // If both objects are null, this stores whatever
                                          // domObjJSonString already held.
                                          MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                          // MODE 3 is the value the relaunched screen receives
                                          // through the "MODE" extra below.
                                          MODE = 3;
                                          Intent i = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                          // The original extras are copied first, so the puts that
                                          // follow override any keys with the same name.
                                          i.putExtras(getIntent().getExtras());
                                          // serviceEntityObj is dereferenced here even when the
                                          // null branch above used serviceOrder instead.
                                          i.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                          i.putExtra("IS_NEW", false);
                                          // Metadata is read from offline storage, under the meta
                                          // storage name for SB_NAME with "_META_JSON_UPDATED"
                                          // appended.
                                          i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"));
                                          i.putExtra("MODE", 3);
                                          i.putExtra("CUR_SEL_IND", 0);
                                          i.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                          // Calling overridePendingTransition(0, 0) on both sides
                                          // of startActivity suppresses the animation, so the
                                          // screen appears to swap in place.
                                          overridePendingTransition(0, 0);
                                          startActivity(i);
                                          overridePendingTransition(0, 0);
                                          // The current instance is finished, which leaves only
                                          // the relaunched view-mode screen on the back stack.
                                          finish();
                                      }else{
                                          finish();
                                      }
                                  }

                                  @Override
                                  public void OnTaskInProgress(int progress) {

                                  }
                              });
                              entityLockPostRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                          }else{
                              finish();
                          }
                      }
                  } catch (JSONException e) {
                      // Exceptions are only printed. No lock request is made and the screen stays
                      // open.
                      e.printStackTrace();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }else{
                  // Locking disabled: a release request still relaunches in view mode or closes the screen
                  if(isReleaseLock){
                      // This repeats the view-mode relaunch above, without any server call or
                      // cache update.
                      if(isReLaunchInViewMode){
                          MODE = 3;
                          Intent i = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                          i.putExtras(getIntent().getExtras());
                          i.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                          i.putExtra("IS_NEW", false);
                          i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"));
                          i.putExtra("MODE", 3);
                          i.putExtra("CUR_SEL_IND", 0);
                          i.putExtra("IS_STATUS_CHECK_ENABLE", false);
                          overridePendingTransition(0, 0);
                          startActivity(i);
                          overridePendingTransition(0, 0);
                          finish();
                      }else{
                          finish();
                      }

                  }
              }
        }

        /**
         * Shows the locked dialog. It flags the lock as held by this user (and on another device)
         * when CommonUtilities reports that this user owns otherUserEntityLockInfo.
         */
        private void handleLockFail() {
            boolean result=CommonUtilities.getInstance().isRecordLockedByMe(ServiceOrder_template_so.this,otherUserEntityLockInfo);
            if(result){
                showRecLocDialog(ServiceOrder_template_so.this,otherUserEntityLockInfo,true,true);
            }else{
                showRecLocDialog(ServiceOrder_template_so.this,otherUserEntityLockInfo,false,false);
            }
        }

        public void showLockedDialog(final AppCompatActivity context, EntityLock otherUserEntityLockInfo , boolean isLockedByMe, boolean isInOtherDevice) {
            // The dialog is told whether this entity already has lock info and whether the lock
            // holder is online. isLockedUserOnline is set by checkForActiveUser before this runs.
            Utils.getInstance().showRecLocDialog(context,otherUserEntityLockInfo ,isLockedByMe,isInOtherDevice,isEntityLockInfoExist(),isLockedUserOnline, false, new LockDialogListener () {
                @Override
                public void OnLockReleaseClicked(String tag) {
                    // Choosing release in the dialog sends an acquire request through the
                    // three-argument performEntityLockOperation overload.
                    performEntityLockOperation(context,true,false);
                }

                @Override
                public void OnChat(String tag) {
                    // Chat opens only when lock RTC is enabled. enableLockRTC starts out false in
                    // this class.
                    if(enableLockRTC){
                        ChatHandler.getInstance().enableChatWindow(instance,fab_chat);
                    }
                }

                @Override
                public void OnDialogClosed(String tag) {

                }
            });

        }

@Override
public void showRecLocDialog(AppCompatActivity context, final EntityLock otherUserEntityLockInfo, boolean isLockedByMe, boolean isInOtherDevice,LockDialogListener lockDialogListener) {
        // Presence is looked up only when RTC is enabled and the lock belongs to someone else. In
        // every other case the dialog is shown at once.
        if(enableLockRTC == true){
            if(isLockedByMe==false){
                checkForActiveUser(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
            }else {
                showLockedDialog(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
            }
        }else {
            showLockedDialog(context,otherUserEntityLockInfo,isLockedByMe,isInOtherDevice);
        }
}
        private void checkForActiveUser(final AppCompatActivity context,final EntityLock otherUserEntityLockInfo, final boolean isLockedByMe, final boolean isInOtherDevice) {
            // The entity id is converted to a string, and the context type is "ServiceOrder". The
            // dialog is shown from the availability callback, so it waits until the presence
            // answer arrives.
            ChatHandler.getInstance().checkForUserAvailability(instance, ""+serviceOrder.getId(), otherUserEntityLockInfo, "ServiceOrder", new UserAvailabilityListener() {
                @Override
                public void isUserAvailable(boolean isAvailable) {
                    Log.i("Dolores", "isAvailable: "+isAvailable);
                    isLockedUserOnline=isAvailable;
                    showLockedDialog(context, otherUserEntityLockInfo, isLockedByMe, isInOtherDevice);
                }
            });
        }

    @Override
    public void udateUIForStaus() {
        customerAddress = getCustomerAddressString(serviceOrder);

        // Three lock states are handled. The record is locked elsewhere, or MODE 4 holds our own
        // lock, or no lock info is shown at all. Each state needs a live connection and locking
        // enabled for SB_NAME.
        if (isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(this) && Utils.getInstance().isLockEnabled(this,SB_NAME)) {
            //current user entity locked by some other user
            entityLockIconText.setText(getResources().getString(R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);

            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_icon));
            otherUserEntityLockInfo =   MZDataController.getInstance().getOtherUserEntityLockInfo();
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {

                // Another device can hold the lock for the same user. That case shows the "locked
                // by me" icon instead of the foreign-lock icon.
                boolean isCurrentAcquiredUserSelf = CommonUtilities.getInstance().isRecordLockedByMe(this,otherUserEntityLockInfo);
                if (isCurrentAcquiredUserSelf) {
                    sec_rec_loc_by_user.setText("Record is Locked by You in Other Device");
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
                }
            }

        } else if (MODE == 4 && ConnectionManager.getInstance().isInternetAvailable(this) && entityLockInfo != null && entityLockInfo.getEntityCode() != null && Utils.getInstance().isLockEnabled(this,SB_NAME)) {

            entityLockIconText.setText(getResources().getString(R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.lock_acquired_icon_color));
            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText("Record is Locked by You");

            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_by_me_icon));

            // Only our own lock blinks. The other branches clear the animation so a previous blink
            // does not carry over.
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);
        } else {
            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setAnimation(null);
            ll_lock_info.setVisibility(View.GONE);
        }



        if(serviceOrder!=null){

            // scheduleCount is reset on every refresh, but respSchedule is not. A schedule found
            // on an earlier call stays set, and updateRespSch is then skipped below.
            scheduleCount = 0;

            if (serviceOrder.getSchedules() != null) {
                for (EntitySchedule modelSchedule : serviceOrder.getSchedules()) {
                    // This matches schedules by email, case-insensitively, and keeps the last
                    // match. If the same email appears on two schedules, scheduleCount becomes 2,
                    // and the accept/reject buttons are then hidden in favour of the accepted
                    // options.
                    if (userSessionInfo!=null && userSessionInfo.getEmail()!= null && modelSchedule != null && modelSchedule.getEmail() != null && modelSchedule.getEmail().equalsIgnoreCase(userSessionInfo.getEmail())) {
                        respSchedule = modelSchedule;
                        scheduleCount++;
                    }
                }
            }
        }
        updateSOStatusUI();

        totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

        // For bluestar clients the card tag is "Related". getScreenPosition(v) is assumed to
        // resolve the target screen from that tag.
        boolean isBluestar = Utils.getInstance().isAClient("bluestar");
        if(isBluestar) {
            if(MODE == 5) {
                ll_so_lower_views.setVisibility(View.GONE);
            }
            relatedEntitiesCard.setTag("Related");
        }else {
            relatedEntitiesCard.setTag("Related Entities");
        }
        relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //warren client overide
                if(Utils.getInstance().isAClient("WARREN")) {
                    // The decision uses the count shown in textRelEntityCount, not the relation
                    // lists themselves. A count of "1" opens the first InspectionForm relation
                    // found across all requests and products. Nothing opens if none is found or
                    // the request list is empty.
                    if (textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty() && textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")) {
                        //load inspection screen straight away if only one form is there.
                        boolean isFound = false;
                        String inspectionEntityCode =  null;

                        if(serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size()>0){
                            for (ServiceEntityRequest itm: serviceOrder.getServiceRequests()) {
                                if(itm!=null && itm.getProduct()!= null && itm.getProduct().size()>0){
                                    for (ServiceEntityRequestProduct product:itm.getProduct()) {
                                        if(product!= null && product.getEntityRelationList()!= null && product.getEntityRelationList().size()>0){
                                            for (Relation entityRelation:product.getEntityRelationList()) {
                                                if(entityRelation!= null && entityRelation.getType() != null && entityRelation.getType().equalsIgnoreCase("InspectionForm") && entityRelation.getEntityCode() != null){
                                                    isFound = true;
                                                    inspectionEntityCode = entityRelation.getEntityCode();
                                                    break;
                                                }
                                            }
                                        }
                                        // These breaks stop the outer loops once the inner loop
                                        // finds a form, so the first match in list order wins.
                                        if(isFound){
                                            break;
                                        }
                                    }

                                }
                                if(isFound){
                                    break;
                                }
                            }

                            if(isFound){
                                new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this,"SB_INSPECTION",inspectionEntityCode,3,"");
                            }
                        }

                    } else {
                        //load the related inspection list page if more than one form is there.
                        MZDataController.getInstance().setDomObjJSonString(getGson().toJson(serviceOrder));
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();

                        OfflineDataHelper mOfflineDataHelper = new OfflineDataHelper();
                        String metaSectionInfoJsonString =  mOfflineDataHelper.getEntityFromDB(ServiceOrder_template_so.this,Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME)+"_META_JSON");

                        Gson gson = new Gson();
                        MZMetaSummary metaObject = gson.fromJson(metaSectionInfoJsonString, MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString,metaObject);
                        // metaObject is used without a null check. Gson returns null for a null or
                        // empty string, so a missing meta entry throws here.
                        sectionGrpArr = metaObject.getSectionGroups();

                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                        Intent objIntent = new Intent(ServiceOrder_template_so.this, RelatedEntityListActivity.class);
                        startActivityForResult(objIntent, 9089);
                    }
                }else {
                    //1st check the user role as tech or company so differentiation of screens
                    String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                    // getGroupName's result is compared without a null check. The same holds for
                    // every other role test in this file.
                    if(truruser.equalsIgnoreCase("technician")) {
                        if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()) {
                            if(isBluestar || Utils.getInstance().isAClient("HP")){
                                if(isBluestar) {
                                    loadDetailsScreen(getScreenPosition(v), 0);
                                }else {
                                    if (textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty() && textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")) {
                                        //load the form straight away if only one form is there.
                                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null && serviceOrder.getServiceRequests().get(0).getProduct().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList() != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode() != null) {
                                            new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this,"SB_INSPECTION",serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode(),3,"");
                                        }
                                    } else {
                                        //no form attached shows a dialog, otherwise the list of forms is loaded.
                                        if (!Utils.getInstance().isAClient("WARREN") && textRelEntityCount.getText() != null && (textRelEntityCount.getText().toString().trim().isEmpty() || textRelEntityCount.getText().toString().trim().equalsIgnoreCase("0"))) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,"No Form is attched", "", "No Form is attched", "Ok");
                                        }else {
                                            loadDetailsScreen(6, 0);
                                        }
                                    }
                                }
                            }else {
                                loadDetailsScreen(6, 0);
                            }
                        }else {
                            // An order without an entity code is sent to screen 5 instead of the
                            // related entities screen.
                            loadDetailsScreen(5, 0);
                        }
                    }else {

                        if(isBluestar){
                            loadDetailsScreen(getScreenPosition(v), 0);
                        }else {

                            loadDetailsScreen(6, 0);
                        }
                    }
                }
            }
        });

        productsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                if(truruser.equalsIgnoreCase("technician")) {
                    loadDetailsScreen(2, 0);
                }
            }
        });

        paymentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                Intent paymentintent = new Intent(ServiceOrder_template_so.this, PaymentActivity.class);

                paymentintent.putExtra("MODE", MODE);
                startActivity(paymentintent);
            }
        });
        soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For bluestar clients the time card does nothing.
                if(checkBlueStar()){
                    return;
                }
                String truruser = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");
                if(truruser.equalsIgnoreCase("technician")) {
                    if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()) {
                        loadDetailsScreen(5, 0);
                    }
                }else {
                    loadDetailsScreen(7, 0);
                }
            }
        });
        // for the bluestar client the total amount card is shown only in these statuses
        if(isBluestar) {

            // For bluestar clients the total amount card is visible only in MaterialPending,
            // InWork, Cancelled or Completed, by exact match. If the status is null, the card's
            // visibility is left as it is.
            if(serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed")) {
                totalAmountCard.setVisibility(View.GONE);
            } else {
                totalAmountCard.setVisibility(View.VISIBLE);
            }
        }
        //the total amount card is hidden for the technician user
        if (Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
            // This runs after the bluestar check, so technicians never see the card. INVISIBLE is
            // used rather than GONE, so the layout keeps its space.
            totalAmountCard.setVisibility(View.INVISIBLE);
        }
        totalAmountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkBlueStar()){
                    return;
                }
                String user = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");

                    if(user.equalsIgnoreCase("company")) {
                    // For company users the order is reloaded from domObjJSonString before the
                    // totals dialog opens, so any changes made only to serviceOrder in memory are
                    // dropped.
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                        showTotalAmountDetailsDialog();
                }

            }

        });

        boolean isTargetUserisTech = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician");

        //updating the UI for the reject and accept option..
        if(isTargetUserisTech && serviceOrder != null && serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder")) {

            if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")) {
                if(respSchedule == null) {
                    updateRespSch();
                }
                if (respSchedule != null) {
                    if (respSchedule.getStatus() != null && respSchedule.getStatus().trim().equalsIgnoreCase("Accepted")) {
                        acceptRejectOptionsLayout.setVisibility(View.GONE);
                        acceptedOptionsLayout.setVisibility(View.VISIBLE);
                        techStatusBadgeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // With more than one schedule for this user, the order is treated as
                        // already taken up. The accepted options are shown, and the status badge
                        // is left as it was.
                        if (scheduleCount > 1) {
                            acceptRejectOptionsLayout.setVisibility(View.GONE);
                            acceptedOptionsLayout.setVisibility(View.VISIBLE);
                        } else {
                            acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
                            acceptedOptionsLayout.setVisibility(View.GONE);
                            techStatusBadgeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                // The first serviceOrder null check guards only the "completed" test. The other
                // status tests rely on the outer condition having already checked serviceOrder for
                // null. getEntityStatus is dereferenced here without a null check.
                if (((serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) || serviceOrder.getEntityStatus().equalsIgnoreCase("rejected")) || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")|| serviceOrder.getEntityStatus().equalsIgnoreCase("draft") || serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")) {
                    acceptRejectOptionsLayout.setVisibility(View.GONE);
                    acceptedOptionsLayout.setVisibility(View.GONE);

                    techStatusBadgeLayout.setVisibility(View.GONE);
                }

                if(serviceOrder.getEntityStatus().equalsIgnoreCase("In Work") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){
                    if (respSchedule == null) {
                        updateRespSch();
                    }
                    if (respSchedule != null) {
                        acceptRejectOptionsLayout.setVisibility(View.GONE);
                        acceptedOptionsLayout.setVisibility(View.VISIBLE);

                        techStatusBadgeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // MODE 3 hides both action layouts whatever the status is. The status badge keeps the
            // visibility set above.
            if (MODE == 3) {
                acceptRejectOptionsLayout.setVisibility(View.GONE);
                acceptedOptionsLayout.setVisibility(View.GONE);
            }

        }else {
            acceptRejectOptionsLayout.setVisibility(View.GONE);
            acceptedOptionsLayout.setVisibility(View.GONE);
        }

        //disabling the tech actions for clients with this feature
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")){

            acceptRejectOptionsLayout.setVisibility(View.GONE);
            acceptedOptionsLayout.setVisibility(View.GONE);
            techStatusBadgeLayout.setVisibility(View.GONE);
        }
        // loadAcceptedOptions runs only when the steps above left the accepted layout visible. The
        // reported time is filled in only on the other path.
        if(acceptedOptionsLayout.getVisibility()==View.VISIBLE){

            loadAcceptedOptions(acceptedOptionsLayout);

        } else {

            if(respSchedule == null && serviceOrder!= null){
                List<EntitySchedule> schedules = serviceOrder.getSchedules();
                // This fallback only runs when the accept/reject branch did not show the accepted
                // options. It resolves the schedule by user id so the reported time below has a
                // source.
                if(respTechPosition == -1) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null && schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                respSchedule = schedule;
                                break;
                            }
                        }
                    }
                }else {
                    // respTechPosition other than -1 is used as a direct index without a size
                    // check. A null schedules list or an out-of-range position throws here.
                    respSchedule = schedules.get(respTechPosition);
                }

            }
            // For HP and bluestar clients the reported time is left untouched. For other clients
            // it shows "00:00" until the schedule gives a total time in seconds.
            if (!isHPClient && !checkBlueStar()) {

                reportedTimeText.setText(getLargeText("00:00"));
                if (respSchedule != null) {
                    if (respSchedule.getTotalTime() != null) {
                        reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
                    } else {
                        reportedTimeText.setText(getLargeText("00:00"));
                    }
                }
            }
        }
    }

    /**
     * Picks the current technician's schedule from a fresh parse of domObjJSonString, not from
     * serviceOrder, so it reflects the last stored domain JSON. If respTechPosition is -1, it
     * searches by user id, otherwise it indexes directly. schedules.get(respTechPosition) throws
     * if the position is past the end of the list.
     */
    public void updateRespSch() {
        ServiceEntity pServiceOrderResp = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if (pServiceOrderResp != null) {
            if(pServiceOrderResp.getSchedules() != null) {

                List<EntitySchedule> schedules = pServiceOrderResp.getSchedules();
                if(respTechPosition == -1) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null) {
                                // For bluestar or HP clients, the first schedule with any user id
                                // is taken, whoever it belongs to. Other clients need the
                                // schedule's user id to match the session user's id.
                                if (checkBlueStar() || isHPClient) {
                                    // the first schedule with a user is taken
                                    respSchedule = schedule;
                                    break;
                                } else {
                                    if (schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                        respSchedule = schedule;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }else {
                    respSchedule = schedules.get(respTechPosition);
                }
            }
        }
    }

    public void updateSOStatusUI() {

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

        textRoundActionName1.setText("Directions");
        textRoundActionName2.setText("Dispatcher");
        textRoundActionName3.setText("Customer");
        textRoundActionIcon1.setText(getResources().getString(R.string.directions_icon));
        textRoundActionIcon2.setText(getResources().getString(R.string.icon_phone));
        textRoundActionIcon3.setText(getResources().getString(R.string.icon_phone));


        if (serviceOrder != null && serviceOrder.getRequester() != null) {
            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null) {
                customerContact = serviceOrder.getRequester().getContact().getPhone().trim();
            }
        }

        if (serviceOrder != null && serviceOrder.getProvider() != null && serviceOrder.getProvider().getAddress() != null && serviceOrder.getProvider().getAddress().getAddressPhones() != null && serviceOrder.getProvider().getAddress().getAddressPhones().size() > 0
                && serviceOrder.getProvider().getAddress().getAddressPhones().get(0) != null && serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue() != null) {
            dispatcherContact = serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue().trim();
        }

        if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            // mutate() gives this view its own drawable state, so recolouring layer 0 does not
            // change other views sharing the same background.
            GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) soStatusBadgeLayout.getBackground().mutate()).getDrawable(0);
            drawable.setColor(MZDyUtils.getSOStatusColor(this, serviceOrder.getEntityStatus()));
            soStatus.setText(serviceOrder.getEntityStatus().trim());
        }

        if (serviceOrder != null) {

            List<EntitySchedule> schedules = serviceOrder.getSchedules();

            // With no chosen position, the responsible schedule is the first whose user id matches
            // the session user, and only while the order is Allocated or In Work; otherwise
            // respSchedule keeps its previous value.
            if (respTechPosition == -1) {

                // Both "InWork" and "In Work" spellings are accepted, case-insensitively.
                if (serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("In Work"))) {
                    if (schedules != null && schedules.size() > 0) {
                        for (EntitySchedule schedule : schedules) {
                            if (schedule != null && schedule.getUserId() != null && schedule.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                                this.respSchedule = schedule;
                                break;
                            }
                        }
                    }
                }

            } else {
                // A chosen position indexes straight into the order's schedule list; it assumes
                // schedules is non-null and the index is in range.
                this.respSchedule = schedules.get(respTechPosition);
            }

        }
    }

    public void loadAcceptedOptions(LinearLayout optionsLayout) {


        // The schedule is resolved lazily on the first load if the status update did not set it.
        if (this.respSchedule == null) {
            this.updateRespSch();
        }

        if (this.respSchedule != null) {

            if (!this.isHPClient) {
                // Total time is in seconds; a missing value shows "00:00".
                if (this.respSchedule.getTotalTime() != null) {
                    reportedTimeText.setText(getLargeText(getDisplayTimeFromSec
                            (this.respSchedule.getTotalTime())));
                } else {
                    reportedTimeText.setText(getLargeText("00:00"));
                }
            }

            String status = this.respSchedule.getStatus();

            if (status != null) {

                if (status != null) {

                    // Clocked-In/Clocked-Out are shown to the user as Checked-In/Checked-Out; any
                    // other status is shown trimmed as received.
                    if (status.equalsIgnoreCase("Clocked-In")) {
                        techStatusTxt.setText("Checked-In");
                    } else if (status.equalsIgnoreCase("Clocked-Out")) {
                        techStatusTxt.setText("Checked-Out");
                    } else {
                        techStatusTxt.setText(status.trim());
                    }

                }

                GradientDrawable drawable = MZSelector.getInstance().getBackgroundToView(35,getResources().getColor(getStatusColor(status.trim())), "rectangle", 2, getResources().getColor(com.selvimex.androidutils.R.color.white));
                techStatusBadgeLayout.setBackground(drawable);
                techStatusTxt.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            }

            final Button clockOutBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_out_so_btn);
            final Button schedulesBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.schedules_so_btn);
            final Button clockInBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_in_so_btn);
            final Button breakBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.break_so_btn);
            final Button travelBtn = (Button) optionsLayout.findViewById(com.selvimex.androidutils.R.id.travel_so_btn);

            clockInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOClockIn();
                }
            });

            clockOutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOClockOut();
                }
            });

            breakBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOBreak();
                }
            });

            travelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performSOTravel();
                }
            });

            schedulesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker only opens when the user has more than one schedule on the order.
                    if (scheduleCount > 1) {
                        ArrayList<EntitySchedule> techScheduleList = getTechSchedules();
                        showBottomBarSheet(techScheduleList);
                    }
                }
            });

            // Each status shows only the actions valid next; an unlisted status leaves the buttons
            // as they are in the layout.
            if (status != null) {

                if (status.equalsIgnoreCase("Accepted")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.GONE);
                }else  if (status.equalsIgnoreCase("Travelling")) {
                    travelBtn.setVisibility(View.GONE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Clocked-In")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.GONE);
                    clockOutBtn.setVisibility(View.VISIBLE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Clocked-Out")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.VISIBLE);
                } else if (status.equalsIgnoreCase("Break")) {
                    travelBtn.setVisibility(View.VISIBLE);
                    clockInBtn.setVisibility(View.VISIBLE);
                    clockOutBtn.setVisibility(View.GONE);
                    breakBtn.setVisibility(View.GONE);
                }else if (status.equalsIgnoreCase("scheduled")) {
                    acceptedOptionsLayout.setVisibility(View.GONE);
                    acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
                }

            }

            // The badge is hidden when there is no status, but a single schedule makes it visible
            // again below.
            if(respSchedule==null || respSchedule.getStatus() == null || respSchedule.getStatus().isEmpty()){
                techStatusBadgeLayout.setVisibility(View.GONE);
            }
            if (scheduleCount == 1) {
                techStatusBadgeLayout.setVisibility(View.VISIBLE);
                schedulesBtn.setVisibility(View.GONE);
            } else if (scheduleCount > 1) {
                techStatusBadgeLayout.setVisibility(View.GONE);
                travelBtn.setVisibility(View.GONE);
                clockInBtn.setVisibility(View.GONE);
                clockOutBtn.setVisibility(View.GONE);
                breakBtn.setVisibility(View.GONE);
                schedulesBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showBottomBarSheet(ArrayList<EntitySchedule> techScheduleList) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        final View bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_dailog_layout, null);
        final ListView bottomSheetSchedulesListView = bottomSheetView.findViewById(R.id.bottom_listview);
        bottomSheetDialog.setContentView(bottomSheetView);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The peek height is set once shown, when the view has been measured, so the whole
                // list is visible without dragging.
                behavior.setPeekHeight(bottomSheetView.getHeight());
            }
        });


        TextView tv = bottomSheetView.findViewById(R.id.bottombar_close_icon);
        tv.setTypeface(typeface);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetSchedulesListView.setAdapter(new BottomSheetListAdapter(this, techScheduleList));
        bottomSheetSchedulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bottomSheetDialog.dismiss();
                respSchedule = techScheduleList.get(i);
                // The index is into the filtered list from getTechSchedules, while
                // updateSOStatusUI later uses it on the full schedule list, so the two only agree
                // when no schedules were filtered out.
                respTechPosition = i;
                showTechDialog();
            }
        });
        bottomSheetDialog.show();
        bottomSheetDialog.setCancelable(true);
    }

    private ArrayList<EntitySchedule> getTechSchedules() {
        ArrayList<EntitySchedule> techScheduleList = new ArrayList<>();
        if (serviceOrder != null && serviceOrder.getSchedules() != null) {
            for (EntitySchedule schedule : serviceOrder.getSchedules()) {
                // Keeps only schedules whose email matches the session user's, ignoring case; a
                // schedule with a null email would throw here.
                if (schedule.getEmail().equalsIgnoreCase(userSessionInfo.getEmail())) {
                    techScheduleList.add(schedule);
                }
            }
        }
        return techScheduleList;
    }

    public void initializeTimer() {
        user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        editor = user_preferences.edit();
        // The start time is stored per key, so each key keeps its own elapsed timer across
        // restarts of the screen.
        timerPrefValue = user_preferences.getLong(timerPrefKey, -1);

        Log.i("TimerTrace", "timerPrefKey id: " + timerPrefKey);
        Log.i("TimerTrace", "timerPrefValue id: " + timerPrefValue);

        // -1 is the "not yet stored" default, so an existing start time under this key is kept and
        // only a first call records now.
        if (timerPrefValue == -1) {
            Calendar calendar = Calendar.getInstance();
            timerPrefValue = calendar.getTimeInMillis();
            calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));

            editor.putLong(timerPrefKey, timerPrefValue);
            // commit writes synchronously, so the start time is persisted before the timer reads
            // it back.
            editor.commit();
        }

    }

    public void startTimer() {
        user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        editor = user_preferences.edit();
        // Reads the start stored by initializeTimer; if nothing was stored the default 0 makes the
        // display count from the epoch.
        timerPrefValue = user_preferences.getLong(timerPrefKey, 0);
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //run the task at once and then every second
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling stops future ticks; the stored start is then removed so the next initializeTimer
     * records a fresh start.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clearing the preference also ends the resource activity.
        removeTimerPref();
    }

    private void removeTimerPref() {
        SharedPreferences pref = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(timerPrefKey);
        editor.commit();

        stopResourceActivity();
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                //use a handler to update the elapsed time text on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        Calendar calendor = Calendar.getInstance();
                        if (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null) {
                            calendor.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
                            // Elapsed time is current epoch millis minus the stored start; setting
                            // the calendar's time zone does not change getTimeInMillis, so the
                            // difference is zone-independent.
                            long timerPrefValue1 = calendor.getTimeInMillis() - timerPrefValue;
                            if (timerText != null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:SS");
                                try
                                {
                                    // The "00" pattern pads each field to at least two digits;
                                    // hours above 99 simply grow wider.
                                    NumberFormat f = new DecimalFormat("00");
                                    // Seconds and minutes wrap at 60; e.g. 3,725,000 ms gives hour
                                    // 1, min 2, sec 5, shown as "01:02:05".
                                    long sec = ( TimeUnit.MILLISECONDS.toSeconds(timerPrefValue1) % 60);
                                    long min = ( TimeUnit.MILLISECONDS.toMinutes(timerPrefValue1) % 60);
                                    // Hours are not reduced modulo 24, so a run of 90,061,000 ms
                                    // (25h 1m 1s) shows "25:01:01".
                                    long hour = ( TimeUnit.MILLISECONDS.toHours(timerPrefValue1));

                                    timerText.setText(f.format(hour) +":"+f.format(min)+ ":"+f.format(sec));
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    public String getDateFromMillis(long millis) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Formats the millis as a time of day in the session user's zone, not as a duration.
        sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
        date = sdf.format(millis);
        return date;
    }

    // Fills the summary cards with schedule times, service request cards, requester and activity
    // actions, customer acceptance sections, and wires the accept and reject dialogs.
    @Override
    public void loadSummaryCards(){
        if(isHPClient){

            if(respSchedule == null){
                // The lookup is done at most once per call while respSchedule is null; if it stays
                // null, the HP branch leaves the start and end views untouched and the other
                // branch shows the N/A placeholders.
                updateRespSch();
            }
            if(respSchedule!= null && respSchedule.getScheduleEvents() != null && !respSchedule.getScheduleEvents().isEmpty()) {

                try {
                    // Server times are parsed in the user's session timezone and the date is
                    // formatted in the device's default zone, so the shown date can differ from
                    // the stored one near midnight. Only this HP branch sets the zones; the other
                    // branch uses whatever zones the formats already hold.
                    inputFormat.setTimeZone( TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // Only the first schedule event is read; a schedule with no events is skipped
                    // above.
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        // The same string is parsed twice, once for the time and once for the
                        // date. If the first parse fails, neither the time nor the date for that
                        // end is set.
                        String startTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        CharSequence weatherText = getTimeSpanText(startTime);
                        textStartTime.setText(weatherText);
                        String startDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        textStartDate.setText(startDate);
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        String endTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        CharSequence weatherText = getTimeSpanText(endTime);
                        textEndTime.setText(weatherText);
                        String endDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        textEndDate.setText(endDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            reportedTimeText.setTypeface(typeFace);
            // The current text of the view is read back and re-wrapped, so calling this method
            // twice wraps text that was already wrapped.
            reportedTimeText.setText(getLargeText(reportedTimeText.getText().toString()));
            paymentValue.setText(getLargeText(paymentValue.getText().toString()));
            textStartTime.setTextSize(16);
            textEndTime.setTextSize(16);
            soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url;
                    // The environment name is read from organization_settings.properties on every
                    // click. Any value other than "prod", case-insensitive, opens the dev page,
                    // and a null value throws here.
                    if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings.properties","ENV_NAME").equalsIgnoreCase("prod")) {
                        url = "https://assist.example/open/team_page";
                    }else{
                        url = "https://dev-assist.example/open/team_page";
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

        }else {

            if (checkBlueStar()) {
                // Replacing dateFormat here also changes the date format for every later call,
                // because the field is shared.
                dateFormat = new SimpleDateFormat("E dd, MMM yy");
                soTimeReportedCard.setVisibility(View.VISIBLE);
                reportedTimeTextLable.setText("Travel");
                if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
                    // The travel value is filled in only for completed orders; in every other
                    // state the label changes but the text stays as laid out. A missing extension
                    // value shows as "0".
                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                        if (serviceOrder.getExtension()!=null && serviceOrder.getExtension().getExtn07Long()!=null) {
                            reportedTimeText.setText(getLargeText(""+serviceOrder.getExtension().getExtn07Long()));
                        }else{
                            reportedTimeText.setText(getLargeText("0"));
                        }
                    }
                }
            }

            if(respSchedule == null){
                updateRespSch();
            }
            if(respSchedule!= null && respSchedule.getScheduleEvents() != null && !respSchedule.getScheduleEvents().isEmpty()) {

                try {
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        String startTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        CharSequence weatherText = getTimeSpanText(startTime);
                        textStartTime.setText(weatherText);
                        String startDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()));
                        textStartDate.setText(startDate);
                    } else {

                        // The nested try only guards the placeholder text. A ParseException on the
                        // start date still skips the end-date block.
                        try {
                            CharSequence weatherText = getTimeSpanText("N/A .");
                            textStartTime.setText(weatherText);
                            textStartDate.setText("WO Start Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        String endTime = timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        CharSequence weatherText = getTimeSpanText(endTime);
                        textEndTime.setText(weatherText);
                        String endDate = dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()));
                        textEndDate.setText(endDate);
                    } else {

                        try {
                            CharSequence weatherText = getTimeSpanText("N/A .");
                            textEndTime.setText(weatherText);

                            textEndDate.setText("WO End Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else {
                // With no schedule or no schedule event, both ends show the "N/A ." span and the WO labels, so
                // the cards never keep stale values.
                try {
                    CharSequence weatherText = getTimeSpanText("N/A .");
                    textStartTime.setText(weatherText);
                    textStartDate.setText("WO Start Time");

                    textEndTime.setText(getTimeSpanText("N/A ."));

                    textEndDate.setText("WO End Time");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cards are rebuilt from scratch each call, so removeAllViews must run before any card is
        // added, or repeat calls would stack duplicate cards.
        if(serviceOrder!=null && serviceOrder.getEntityStatus()!=null){

            other_card_layout.removeAllViews();
            if(serviceOrder != null) {

                ArrayList<View> srCardViews = new ArrayList<View>();

                if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                    // totalProduts counts products across all service requests and productCounter
                    // runs from 1 to that total over the nested loops. For example, requests with
                    // 2 and 3 products give total 5 and counters 1 to 5, while j restarts at 0 for
                    // each request.
                    int totalProduts = 0;
                    int productCounter = 0;

                    if (serviceOrder.getServiceRequests() != null) {

                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                            totalProduts = 0;
                            for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                                // Null requests and requests with a null product list are skipped
                                // in both the counting loop and the card loop, so the two stay in
                                // step.
                                if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                                    totalProduts += serviceOrder.getServiceRequests().get(i).getProduct().size();
                                }
                            }
                        }

                    }
                    for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {

                        if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                            for (int j = 0; j < serviceOrder.getServiceRequests().get(i).getProduct().size(); j++) {
                                productCounter++;
                                LinearLayout sr_card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
                                updateSRdata(sr_card, serviceOrder.getServiceRequests().get(i), serviceOrder.getServiceRequests().get(i).getProduct().get(j), totalProduts, j, productCounter, i);
                                srCardViews.add(sr_card);
                            }
                        }

                    }

                    // The pager adapter is replaced only when there is at least one service
                    // request. If the list is empty, the previous adapter stays on the pager.
                    srCardsAdapter = new CardsPagerAdapter(this, srCardViews);
                    sr_card_pager.setAdapter(srCardsAdapter);

                }

                // getEntityType is not null-checked here, so a null type throws.
                if (!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                    LinearLayout requester_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
                    TextView call_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                    TextView loc_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                    TextView email_req_icon_txt = (TextView) requester_Card.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

                    if(isHPClient){
                        // For HP clients the email icon gets a bubble glyph, and its click opens a
                        // new text activity instead of an email.
                        email_req_icon_txt.setText(getResources().getString(R.string.icon_bubble));
                    }
                    call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The extension is simply appended to the number with no separator,
                            // and getPhone itself is not checked in this branch. If no app can
                            // dial, the click does nothing and no message is shown.
                            if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null &&
                                    serviceOrder.getRequester().getContact().getPhoneExt() != null &&
                                    serviceOrder.getRequester().getContact().getPhoneExt().trim().length() > 0) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null &&
                                    serviceOrder.getRequester().getContact().getPhone() != null) {
                                intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    email_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isHPClient) {
                                if (serviceOrder.getRequester() != null &&
                                    serviceOrder.getRequester().getContact() != null
                                ) {
                                Bundle bundle = new Bundle();
                                bundle.putString("entityType", "ServiceOrder");
                                bundle.putString("title", "Activity");
                                bundle.putBoolean("IS_FROM_INBOX", true);
                                bundle.putBoolean("isCustomerContact", true);

                                bundle.putString("entityCode", serviceOrder.getEntityCode());
                                bundle.putString("entityId", serviceOrder.getId() + "");
                                bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                                // This overwrites the "ServiceOrder" put a few lines above, so the
                                // order's real entity type is what gets sent.
                                bundle.putString("entityType", serviceOrder.getEntityType());
                                    bundle.putString("ACTIVITY_TYPE_NAME", "text");
                                bundle.putString("ACTIVITY_TYPE_MODE", "new");
                                    bundle.putString("phNumber", serviceOrder.getRequester().getContact().getPhone());

                                Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                if (serviceOrder.getRequester() != null &&
                                        serviceOrder.getRequester().getContact() != null &&
                                        serviceOrder.getRequester().getContact().getEmail() != null) {

                                    Intent email = new Intent(Intent.ACTION_SENDTO);
                                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{serviceOrder.getRequester().getContact().getEmail()});
                                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                                    email.putExtra(Intent.EXTRA_TEXT, "");

                                    // The chooser Intent built here is discarded, and the plain
                                    // email intent is launched directly. With no handler,
                                    // ActivityNotFoundException is caught and a toast is shown.
                                    Intent.createChooser(email, "Send e-mail");
                                    // The mailto: data with no address limits ACTION_SENDTO to
                                    // email apps; the recipient comes from EXTRA_EMAIL.
                                    email.setData(Uri.parse("mailto:"));
                                    try {
                                        startActivityForResult(email, 1);

                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(ServiceOrder_template_so.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                    loc_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // This reads the first service request without a size check, so an
                            // order with no requests throws on click.
                            String dAddress = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + dAddress);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            } else {

                                // If the Maps app is absent, a web map URL is opened instead. The
                                // address is appended without URL encoding.
                                gmmIntentUri = Uri.parse("http://maps.google.co.in/maps?q=" + dAddress);
                                mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                startActivity(mapIntent);
                            }
                        }
                    });

                    if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                        // The requester card is hidden only for tenant "csmd", case-insensitive; a
                        // null tenant code or a missing config source still shows it.
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            populateRequesterDetails(requester_Card);
                            other_card_layout.addView(requester_Card);
                        }
                    }else {
                        populateRequesterDetails(requester_Card);
                        other_card_layout.addView(requester_Card);
                    }
                }

                if(isHPClient) {
                    actvt_card_layout.removeAllViews();
                    actvt_card_layout.setVisibility(View.VISIBLE);
                    LinearLayout actvt_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.actvity_card, null);

                    TextView actvt_bottom_cmts = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_cmts);
                    // This nested test always passes, because it sits inside the same isHPClient
                    // block.
                    if(isHPClient) {
                        actvt_bottom_cmts.setText(getResources().getString(R.string.icon_file_text));
                    }
                    actvt_bottom_cmts.setTypeface(typeFace);

                    TextView actvt_bottom_atmt = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_atmt);
                    actvt_bottom_atmt.setTypeface(typeFace);

                    TextView actvt_bottom_sms = (TextView) actvt_Card.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_sms);
                    actvt_bottom_sms.setTypeface(typeFace);

                    actvt_card_layout.addView(actvt_Card);


                    actvt_bottom_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        showActivityListDialog();

                        }
                    });


                    actvt_bottom_atmt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX",true);

                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", serviceOrder.getId() + "");
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                            bundle.putString("ACTIVITY_TYPE_MODE","new");

                            Intent intent = new Intent(ServiceOrder_template_so.this, com.selvimex.entityactivity.activity.EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    });
                    actvt_bottom_cmts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX",true);

                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", serviceOrder.getId() + "");
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                            bundle.putString("ACTIVITY_TYPE_MODE","new");

                            Intent intent = new Intent(ServiceOrder_template_so.this, com.selvimex.entityactivity.activity.EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);


                        }
                    });
                }

                if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null){
                        // Tenant "edax" always adds both the instruction card and the signature
                        // card, even when there is no reason or attachment to fill them.
                        if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
                            LinearLayout instruction_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_instruction_acceptance, null);


                            LinearLayout signature_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);


                            if (serviceOrder.getReasons() != null && serviceOrder.getReasons().size() > 0) {

                                if(serviceOrder.getReasons().get(0) != null && serviceOrder.getReasons().get(0).getReasonType() != null){

                                    // Only the first reason is read, and only when its type is
                                    // "Special-Instructions".
                                    if(serviceOrder.getReasons().get(0).getReasonType().equalsIgnoreCase("Special-Instructions")) {

                                        final CardView instructions_card_view = (CardView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.instructions_card_view);
                                        TextView txtReason = (TextView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.txtReason);

                                        TextView txtReasonDesc = (TextView) instruction_Card.findViewById(com.selvimex.androidutils.R.id.txtReasonDescription);

                                        txtReason.setText(serviceOrder.getReasons().get(0).getReasonCode());
                                        txtReasonDesc.setText(serviceOrder.getReasons().get(0).getReasonDesc());

                                        instructions_card_view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDetailsScreen(8, 0);
                                            }
                                        });
                                    }
                                }
                            }

                            if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                                final CardView customer_acceptance_card_view = (CardView) signature_Card.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                                for(int i=0;i<serviceOrder.getAttachments().size(); i++){

                                    // getType is not null-checked, so an attachment with a null
                                    // type throws. Only the first CustomerSignature attachment is
                                    // loaded because of the break.
                                    if(serviceOrder.getAttachments().get(i).getType().equalsIgnoreCase("CustomerSignature")){

                                        ImageView imgCustomerSignature = (ImageView) signature_Card.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                                        // The file name is encoded; the generated name goes into
                                        // the query string as it is.
                                        String imageURL = com.selvimex.CommonUtilities.getInstance().getBaseURL(this) +"/attachment/file?fileName="+Uri.encode(serviceOrder.getAttachments().get(i).getName())+"&generatedFileName="+serviceOrder.getAttachments().get(i).getUrl();
                                        Glide.with(this)
                                                .load(imageURL)
                                                .into(imgCustomerSignature);
                                        break;
                                    }
                                }

                                customer_acceptance_card_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDetailsScreen(9, 0);
                                    }
                                });
                            }

                            other_card_layout.addView(instruction_Card);
                            other_card_layout.addView(signature_Card);
                        }
                    }
                }

                if(CXBranding.getInstance().getCxCloudConfigSource() != null){
                    // This compares against "1csmd", not "csmd", so it is a separate tenant check
                    // from the requester-card rule above.
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("1csmd")){

                        LinearLayout signature_Card = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);
                        if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                        final CardView customer_acceptance_card_view = (CardView) signature_Card.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);
                        for(int i=0;i<serviceOrder.getAttachments().size(); i++){

                            if(serviceOrder.getAttachments().get(i).getType().equalsIgnoreCase("CustomerSignature")){

                                ImageView imgCustomerSignature = (ImageView) signature_Card.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);
                                String imageURL = com.selvimex.CommonUtilities.getInstance().getBaseURL(this) +"/attachment/file?fileName="+Uri.encode(serviceOrder.getAttachments().get(i).getName())+"&generatedFileName="+serviceOrder.getAttachments().get(i).getUrl();
                                Glide.with(this)
                                        .load(imageURL)
                                        .into(imgCustomerSignature);
                                break;
                            }
                        }

                        // The card and the whole signature layout both open details screen 8,
                        // while the edax signature card opens 9.
                        customer_acceptance_card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDetailsScreen(8, 0);
                            }
                        });

                            signature_Card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDetailsScreen(8, 0);
                                }
                            });
                    }

                        other_card_layout.addView(signature_Card);
                    }
                }
            }
        }else if(serviceOrder!=null && serviceOrder.getEntityStatus()!=null && !serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){
            serviceOrder.getEntityStatus().equalsIgnoreCase("In Work");
        }

        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // customerAddress is recomputed on each click, so it follows the current
                // serviceOrder. With no Maps app the click does nothing.
                customerAddress = getCustomerAddressString(serviceOrder);
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + customerAddress);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blank or whitespace-only numbers are treated as missing.
                if (dispatcherContact != null && dispatcherContact.trim().length() > 0) {


                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dispatcherContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (customerContact != null && customerContact.trim().length() > 0) {


                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + customerContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        accept_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every click, and nothing stops two dialogs from opening
                // at once.
                Dialog alertDialog_del = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
                View dlgLayout = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                alertDialog_del.setContentView(dlgLayout);
                TextView msg = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                msg.setText((getResources().getString(com.selvimex.androidutils.R.string.confirm_msg)).replace("$$","Accept"));
                TextView close_icon = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                    }
                });
                Button confirmButton = (Button) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_accept));
                confirmButton.setText(com.selvimex.androidutils.R.string.accept_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so it does not stay on
                        // screen over the refreshed activity.
                        alertDialog_del.dismiss();
                        updateTechStatusAndRefresh("Accept");
                    }
                });
                // Back is disabled, but a tap outside still closes the dialog, because
                // setCanceledOnTouchOutside(true) is applied after setCancelable(false).
                alertDialog_del.setCancelable(false);
                alertDialog_del.setCanceledOnTouchOutside(true);
                alertDialog_del.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                alertDialog_del.show();

            }
        });

        reject_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog alertDialog_del = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
                View dlgLayout = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                alertDialog_del.setContentView(dlgLayout);
                TextView msg = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                msg.setText((getResources().getString(com.selvimex.androidutils.R.string.confirm_msg)).replace("$$","Reject"));
                TextView close_icon = (TextView) dlgLayout.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                    }
                });
                Button confirmButton = (Button) dlgLayout.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                // The reject dialog mirrors the accept dialog; only the colour, the label and the
                // status string "Reject" differ.
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_reject));
                confirmButton.setText(com.selvimex.androidutils.R.string.reject_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_del.dismiss();
                        updateTechStatusAndRefresh("Reject");
                    }
                });
                alertDialog_del.setCancelable(false);
                alertDialog_del.setCanceledOnTouchOutside(true);
                alertDialog_del.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                alertDialog_del.show();
            }
        });
    }

    private void performSOBreak(){
        String soStatus = "Break";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOClockOut(){
        String soStatus = "Clock Out";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOClockIn(){
        String soStatus = "Clock In";
        updateTechStatusAndRefresh(soStatus);
    }

    private void performSOTravel(){
        String soStatus = "Travel";
        updateTechStatusAndRefresh(soStatus);
    }


    /**
     * Shorthand for status changes that carry no reasons, using the stored technician position.
     */
    private void updateTechStatusAndRefresh(String soStatus){
        updateTechStatusAndRefresh(soStatus, null, respTechPosition);
    }

    /**
     * Three paths, chosen by case-insensitive status text. "Clock In" takes the form path only
     * when FEATURE_ENABLE_CLOCK_IN_VOC_FORM is granted; otherwise it falls through to a plain
     * activity post. "Attendance Report" always takes the form path. Every other status posts a
     * ResourceActivity. The position parameter is not read; the form paths pass the field
     * respTechPosition instead.
     */
    private void updateTechStatusAndRefresh(final String soStatus, ArrayList<Reason> reasons, final int position){

        // soStatus must be non-null here, since equalsIgnoreCase is called on it before any null
        // check.
        if(soStatus.equalsIgnoreCase("Clock In") && AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_ENABLE_CLOCK_IN_VOC_FORM")){
            try{
                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse res) {
                        // The completion callback does nothing when res is null. No dialog is
                        // shown and onActivityResult is not called.
                        Log.e("4599-RESP", String.valueOf(res));
                        if(res != null) {
                            try {
                                if (res != null && res.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (res.getItems() != null) {

                                            // Only the first item is used, and an empty item list
                                            // throws here. The catch below swallows that
                                            // exception, so the flow silently stops.
                                            String str = gson.toJson(res.getItems().get(0));

                                            JSONObject feedbackFormInObj = new JSONObject(str);
                                            JSONObject formInstanceInObj = feedbackFormInObj.getJSONObject("formInstance");
                                            // fails early when the form definition is missing
                                            formInstanceInObj.getJSONObject("formDefinition");

                                            // Deserialises the same JSON into typed objects to
                                            // inspect the section groups. A null anywhere along
                                            // the chain throws and is caught below.
                                            Form form = getGson().fromJson(str, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                            Boolean isSubmitExist = false;

                                            // A form with no section groups has nothing to fill
                                            // in. The activity result is then delivered directly
                                            // instead of opening VOCFormActivity.
                                            if(form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
                                                Intent voc_intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                                voc_intent.putExtra("FORM_INSTANCE_STR", formInstanceInObj.toString());
                                                voc_intent.putExtra("master_id", feedbackFormInObj.getString("entityId"));
                                                voc_intent.putExtra("VOC_FORM_RESP", str);
                                                voc_intent.putExtra("RESP_TECH_POSITION", respTechPosition);

                                                // This branch is reached only for "Clock In", so the
                                                // title is always "Clock-in for <entityId>" here.
                                                if (soStatus != null && soStatus.equalsIgnoreCase("Attendance Report")) {
                                                    voc_intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                }else{
                                                    voc_intent.putExtra("ACTION_TITLE", "Clock-in for " + feedbackFormInObj.getString("entityId"));
                                                }

                                                if (soStatus != null && soStatus.equalsIgnoreCase("Clock In")) {
                                                    voc_intent.putExtra("ACTION_TYPE", "Clock-In");
                                                }

                                                // MODE 4 matches the value this class sets when it
                                                // reopens itself after a reject.
                                                voc_intent.putExtra("MODE", 4);
                                                // The onActivityResult handling for 24489 is in the
                                                // parent class. Keep this code in step with the
                                                // synthetic calls below.
                                                ServiceOrder_template_so.this.startActivityForResult(voc_intent, 24489); // requestCode = 24489 is for Clock-In VOC
                                                isSubmitExist = true;
                                            }

                                            if(!isSubmitExist){
                                                // Simulates a completed form with RESULT_OK and an
                                                // empty Intent, so the clock-in continues as if the
                                                // form had been submitted.
                                                onActivityResult(24489, RESULT_OK,new Intent());
                                            }

                                        }
                                    } else {
                                        // On a non-SUCCESS status, the server messages are
                                        // recorded in the error map and shown one per line.
                                        setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                        updateErrorCount(getErrorMsgMap());


                                        String msg = "";
                                        for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                            msg += res.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg , "OK");
                                        // The clock-in still proceeds, through the same 24489
                                        // result, even after the form request fails.
                                        onActivityResult(24489, RESULT_OK,new Intent());

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Request template from the app assets. Fields are overwritten only when both the
                // schedule and the order are available. Otherwise the bare template is sent.
                String strVal = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject jsonObject = new JSONObject(strVal);

                if(respSchedule == null){
                    updateRespSch();
                }

                if(respSchedule != null && serviceOrder != null) {
                    jsonObject.put("type", "Pre-Audit");
                    jsonObject.put("category", "Pre-Audit");
                    jsonObject.put("userId", respSchedule.getUserId());
                    jsonObject.put("loginId", respSchedule.getUserId());
                    jsonObject.put("userName", respSchedule.getResourceDisplayName());
                    jsonObject.put("email", respSchedule.getEmail());
                    // getProvider() is dereferenced without a null check. A JSONException is
                    // caught here, but a NullPointerException is not.
                    jsonObject.put("orgCode", serviceOrder.getProvider().getCode());
                    jsonObject.put("orgType", serviceOrder.getProvider().getTypeCode());
                    jsonObject.put("entityId", serviceOrder.getId());
                    // The string concatenation sends entityCode as a string form of the id,
                    // alongside the raw entityId.
                    jsonObject.put("entityCode", "" + serviceOrder.getId());
                    jsonObject.put("entityType", "ServiceOrder");
                }

                Bundle params = new Bundle();
                // Runs on the thread pool, so it does not queue behind other serial AsyncTasks.
                // The listener acts on its result.
                new FeedbackFormCreateAsyncTask(this, jsonObject.toString(), params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch(JSONException e){
                e.printStackTrace();
            }



        }else if(soStatus.equalsIgnoreCase("Attendance Report")){
            try{
                AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse res) {
                        Log.e("RESP", String.valueOf(res));
                        if(res != null) {
                            try {
                                if (res != null && res.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (res.getItems() != null) {

                                            String str = gson.toJson(res.getItems().get(0));

                                            JSONObject feedbackFormInObj = new JSONObject(str);
                                            JSONObject formInstanceInObj = feedbackFormInObj.getJSONObject("formInstance");
                                            // fails early when the form definition is missing
                                            formInstanceInObj.getJSONObject("formDefinition");

                                            Form form = getGson().fromJson(str, VocForm.class).getFormInstance().getFormDefinition().getForm();

                                            Boolean isSubmitExist = false;

                                            if(form.getSectionGroups() != null && form.getSectionGroups().size() > 0){
                                                Intent voc_intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                                voc_intent.putExtra("FORM_INSTANCE_STR", formInstanceInObj.toString());
                                                voc_intent.putExtra("master_id", feedbackFormInObj.getString("entityId"));
                                                voc_intent.putExtra("VOC_FORM_RESP", str);
                                                voc_intent.putExtra("RESP_TECH_POSITION", respTechPosition);
                                                voc_intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                voc_intent.putExtra("MODE", 4);
                                                // Request code INTENT_ATTENDENCE_REPORT marks the Attendance Report
                                                // form. It differs from 24489 so the result handler
                                                // can tell the two flows apart.
                                                ServiceOrder_template_so.this.startActivityForResult(voc_intent, INTENT_ATTENDENCE_REPORT);
                                                isSubmitExist = true;
                                            }

                                            if(!isSubmitExist){
                                                // Without section groups there is no form to show,
                                                // so the attendance result is delivered as already
                                                // submitted.
                                                onActivityResult(INTENT_ATTENDENCE_REPORT, RESULT_OK,new Intent());
                                            }

                                        }
                                    } else {
                                        setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                        updateErrorCount(getErrorMsgMap());

                                        String msg = "";
                                        for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                            msg += res.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg , "OK");
                                        // As with clock-in, a failed form request still delivers
                                        // RESULT_OK for INTENT_ATTENDENCE_REPORT.
                                        onActivityResult(INTENT_ATTENDENCE_REPORT, RESULT_OK,new Intent());

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                String strVal = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject jsonObject = new JSONObject(strVal);

                if(respSchedule == null){
                    updateRespSch();
                }

                if(respSchedule != null && serviceOrder != null) {
                    // The type and category select the Attendance Report form; the clock-in branch
                    // uses "Pre-Audit".
                    jsonObject.put("type", "Attendance Report");
                    jsonObject.put("category", "Attendance Report");
                    jsonObject.put("userId", respSchedule.getUserId());
                    jsonObject.put("loginId", respSchedule.getUserId());
                    jsonObject.put("userName", respSchedule.getResourceDisplayName());
                    jsonObject.put("email", respSchedule.getEmail());
                    jsonObject.put("orgCode", serviceOrder.getProvider().getCode());
                    jsonObject.put("orgType", serviceOrder.getProvider().getTypeCode());
                    jsonObject.put("entityId", serviceOrder.getId());
                    jsonObject.put("entityCode", "" + serviceOrder.getId());
                    jsonObject.put("entityType", "ServiceOrder");
                }

                Bundle params = new Bundle();
                new FeedbackFormCreateAsyncTask(this, jsonObject.toString(), params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch(JSONException e){
                e.printStackTrace();
            }



        }else{

            ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

            if(respSchedule == null){
                updateRespSch();
            }

            // Always built. If the schedule or the order is missing, an empty ResourceActivity is
            // serialised and still sent, because Gson output of an object is never empty.
            ResourceActivity actReq = new ResourceActivity();

            if(respSchedule != null && serviceOrder != null) {
                ResourceDefinition respDef = new ResourceDefinition();

                respDef.setCode(respSchedule.getResourceCode());
                respDef.setId(respSchedule.getResourceId());

                actReq.setResourceDefinition(respDef);
                actReq.setScheduleCode(respSchedule.getCode());
                actReq.setUserId(respSchedule.getUserId() + "");
                actReq.setUserName(respSchedule.getResourceDisplayName());
                actReq.setEmail(respSchedule.getEmail());
                // The status text itself becomes the activity type, for example "Break" or "Clock
                // Out".
                actReq.setType(soStatus);
                actReq.setEntityId(serviceOrder.getId());
                actReq.setEntityCode(serviceOrder.getEntityCode());
                actReq.setEntityType(serviceOrder.getEntityType());
                actReq.setEntityStatus(serviceOrder.getEntityStatus());
                if(reasons != null) {
                    actReq.setReasons(reasons);
                }

                if(serviceOrder.getEntityLockInfo() != null) {
                    EntityLock lock = serviceOrder.getEntityLockInfo();
                    // Marks the existing lock to be held, so the server keeps the order locked for
                    // this user across the status update. The lock object from the parsed order is
                    // modified in place.
                    lock.setHoldLock("Y");
                    actReq.setEntityLockInfo(lock);
                }

            }

            String requestJson = getGson().toJson(actReq);
            if(requestJson != null && requestJson.length() > 0) {
                sendTechActivityAndUpdateUI(requestJson, soStatus);
            }
        }

    }

    /**
     * Posts a "Reject" ResourceActivity. On success it reloads the order from
     * /serviceorder/retrieve, stores it, shows an info dialog, and then restarts this activity in
     * MODE 4 with the new status.
     */
    private void soTechRejectWithReasons(ArrayList<Reason> reasons){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse res) {
                Log.e("DONE", String.valueOf(res));
                if(res != null) {
                    try {
                        if (res != null && res.getMeta() != null) {
                            // Return value unused.
                            getGson();
                            // The message map is updated before the status is checked, so
                            // success-time messages also reach the error count.
                            setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());

                            if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (res.getItems() != null) {
                                    Bundle pm = new Bundle();
                                    pm.putString("ENTITY_URL","/serviceorder/retrieve");

                                    // This reads the activity field serviceOrder, not the local
                                    // variable declared later in the enclosing method. The field
                                    // is set in onCreateOptionsMenu.
                                    pm.putString("ENTITY_ID",String.valueOf(serviceOrder.getId()));

                                    new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, pm, new ProgressAsyncTaskListener() {
                                        @Override
                                        public void OnTaskStarted() {

                                        }

                                        @Override
                                        public void OnTaskCompleted(MizeResponse res, ProgressDialog progressDialog) {
                                            // The progress dialog is shown, not dismissed, when
                                            // the task completes.
                                            if (progressDialog != null) {
                                                if(!progressDialog.isShowing()){
                                                    progressDialog.show();
                                                }
                                            }
                                            try {
                                                if (res != null && res.getMeta() != null) {
                                                    Gson gson = getGson();
                                                    if (res.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                        if (res.getItems() != null) {

                                                            String obj = gson.toJson(res.getItems().get(0));
                                                            serviceEntityObj = gson.fromJson(obj, ServiceEntity.class);
                                                            // The fresh server copy carries no lock, so the
                                                            // activity's current entityLockInfo is put back on
                                                            // it.
                                                            serviceEntityObj.setEntityLockInfo(entityLockInfo);

                                                            actionName = "reject";

                                                            if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER")) {
                                                                // The whole retrieve response is stored under the
                                                                // offline id, so the offline copy matches the
                                                                // server.
                                                                MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, res);
                                                            }
                                                            MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceEntityObj));

                                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    // MODE is set before the relaunch so this instance
                                                                    // reflects view mode until finish().
                                                                    ServiceOrder_template_so.this.MODE = 4;
                                                                    Intent master_intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                                    // getIntent().getExtras() must be non-null here. The
                                                                    // original extras are copied first, and the puts
                                                                    // below then override the changed keys.
                                                                    master_intent.putExtras(getIntent().getExtras());
                                                                    master_intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                                    master_intent.putExtra("IS_NEW", false);
                                                                    master_intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                                    master_intent.putExtra("MODE", 4);
                                                                    master_intent.putExtra("CUR_SEL_IND", 0);
                                                                    master_intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(res.getMeta().getAppMessages())));

                                                                    // Status checking is disabled only when view mode is
                                                                    // on for this business object and the response calls
                                                                    // for a lock release.
                                                                    if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(res)) {
                                                                        master_intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                                                                    }else{
                                                                        master_intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
                                                                    }
                                                                    // Called on both sides of startActivity with 0, 0 so
                                                                    // the relaunch looks like an in-place refresh with
                                                                    // no animation.
                                                                    overridePendingTransition(0, 0);
                                                                    startActivity(master_intent);
                                                                    overridePendingTransition(0, 0);
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnTaskInProgress(int progress) {

                                        }
                                    }).execute();
                                }
                            } else {

                                // Repeats the error-map update already done above for the same
                                // messages.
                                setErrorMsgMap(createErrorMsgMap(res.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());

                                String msg="";
                                for (int i=0; i< res.getMeta().getAppMessages().size();i++){
                                    msg += res.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "","Failed ",msg, "OK");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };

        ServiceEntity serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // Unlike the status path, the schedule is refreshed unconditionally before a reject.
        updateRespSch();

        ResourceActivity actReq = new ResourceActivity();

        if(respSchedule != null && serviceOrder != null) {
            ResourceDefinition respDef = new ResourceDefinition();

            respDef.setCode(respSchedule.getResourceCode());
            respDef.setId(respSchedule.getResourceId());

            actReq.setResourceDefinition(respDef);
            actReq.setScheduleCode(respSchedule.getCode());
            actReq.setUserId(respSchedule.getUserId() + "");
            actReq.setUserName(respSchedule.getResourceDisplayName());
            actReq.setEmail(respSchedule.getEmail());
            actReq.setType("Reject");
            actReq.setEntityId(serviceOrder.getId());
            actReq.setEntityCode(serviceOrder.getEntityCode());
            actReq.setEntityType(serviceOrder.getEntityType());
            actReq.setEntityStatus(serviceOrder.getEntityStatus());

            if(reasons != null) {
                actReq.setReasons(reasons);
            }

            // Only the first schedule event supplies the start and end dates. They are omitted
            // when there are no events.
            if(respSchedule.getScheduleEvents() != null && respSchedule.getScheduleEvents().size() > 0){
                actReq.setScheduleEndDate(respSchedule.getScheduleEvents().get(0).getScheduledEndDate());
                actReq.setScheduleStartDate(respSchedule.getScheduleEvents().get(0).getScheduledStartDate());
            }

            if(serviceOrder.getEntityLockInfo() != null) {
                EntityLock lock = serviceOrder.getEntityLockInfo();
                lock.setHoldLock("Y");
                actReq.setEntityLockInfo(lock);
            }

        }

        String requestJson = getGson().toJson(actReq);
        if(requestJson != null && requestJson.length() > 0) {
            Bundle params = new Bundle();
            // The save task reads its endpoint from this bundle key.
            params.putString("service_url", "/resourceActivity");

            new TechnicianActivitySaveAsync(this, requestJson, params, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The field serviceOrder is refreshed here from the current domain JSON. The reject
        // callback relies on it for ENTITY_ID, so it is null until the options menu has been
        // created.
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        inflater.inflate(R.menu.so_template_menu, menu);
        getOptionsMenuBasedOnRoles(menu);
        return true;
    }

    /**
     * Sets the visibility of each options menu item from the user's access grants, the order's
     * status, MODE and the id. Item lookups assume every id exists in the inflated menu.
     */
    private void getOptionsMenuBasedOnRoles(final Menu menu_item) {

        MenuItem menuCopy = menu_item.findItem(R.id.menu_copy);

        MenuItem menuAttendanceReport = menu_item.findItem(R.id.menu_attendance_report);

        MenuItem modeReject = menu_item.findItem(R.id.mode_reject);

        MenuItem menuDelete = menu_item.findItem(R.id.menu_delete);

        MenuItem modeCancel = menu_item.findItem(R.id.mode_cancel);

        MenuItem modeStopWork = menu_item.findItem(R.id.mode_stop_work);

        MenuItem modeUnallocate = menu_item.findItem(R.id.mode_unallocate);

        MenuItem menuClaim = menu_item.findItem(R.id.menu_claim);

        MenuItem menuCreateInsp = menu_item.findItem(R.id.menu_create_insp);

        MenuItem menuCreatePo = menu_item.findItem(R.id.menu_create_po);

        MenuItem menuCreateReturn = menu_item.findItem(R.id.menu_create_return);

        MenuItem modePrintPdf = menu_item.findItem(R.id.mode_print_pdf);

        MenuItem modePrintInvoice = menu_item.findItem(R.id.mode_print_invoice);

        MenuItem modeSignature = menu_item.findItem(R.id.mode_signature);

        MenuItem modeClosed = menu_item.findItem(R.id.mode_closed);

        MenuItem modeSave = menu_item.findItem(R.id.mode_save);

        MenuItem modeInWork = menu_item.findItem(R.id.mode_in_work);

        MenuItem menuCreateInv = menu_item.findItem(R.id.menu_create_inv);

        MenuItem menuResolved = menu_item.findItem(R.id.menu_resolved);

        MenuItem menuReason = menu_item.findItem(R.id.menu_reason);

        MenuItem menuCompleted = menu_item.findItem(R.id.menu_completed);


        // Offline, or with no order or status, only the offline menu rules apply: offline every
        // item but Save is hidden and the offline completed/incomplete item is set.
        if (isInternetAvailable && serviceOrder != null && serviceOrder.getEntityStatus() != null) {

            String entityStatus = serviceOrder.getEntityStatus();
            // -1 marks an order that has no id yet. Every "serviceOrderId > 0" test below
            // therefore hides items that need a saved order.
            long serviceOrderId = -1;
            if (serviceOrder.getId() != null) {
                serviceOrderId = serviceOrder.getId();
            }

            if (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_COPY", null, null) && serviceOrderId > 0) {
                menuCopy.setVisible(true);
            } else {
                menuCopy.setVisible(false);
            }

            // MODE 3 is the create mode
            if (MODE != 3 && (
                    AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve"))
                    && !entityStatus.equalsIgnoreCase("Deleted") && serviceOrderId > 0
                    && !Utils.getInstance().isAClient("WARREN")) {

                menuAttendanceReport.setVisible(true);
            } else {
                menuAttendanceReport.setVisible(false);
            }


            if (MODE != 3 && (
                    AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_REJECT_ADMIN", "SO_MENU_ITEM_REJECT_ADMIN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_REJECT_DEALER", "SO_MENU_ITEM_REJECT_DEALER_STATUS", entityStatus))
                    ) {
                modeReject.setVisible(true);
            } else {
                modeReject.setVisible(false);
            }


            if (MODE != 3 && (serviceOrderId > 0) &&
                    (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_TECHNICIAN", "SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_ADMIN", "SO_MENU_ITEM_DELETE_ADMIN_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_DEALER", "SO_MENU_ITEM_DELETE_DEALER_STATUS", entityStatus)
                            ||
                            AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_DELETE_CUSTOMER", "SO_MENU_ITEM_DELETE_CUSTOMER_STATUS", entityStatus))) {

                menuDelete.setVisible(true);
            } else {
                menuDelete.setVisible(false);
            }


            if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CANCEL", "SO_MENU_ITEM_CANCEL_STATUS", entityStatus))) {
                modeCancel.setVisible(true);
            } else {
                modeCancel.setVisible(false);
            }

            if (serviceOrderId > 0 &&  MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_TECHNICIAN", "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS", entityStatus)
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_ADMIN", "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS", entityStatus)
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_STOP_WORK_DEALER", "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS", entityStatus))) {
                modeStopWork.setVisible(true);
            } else {
                modeStopWork.setVisible(false);
            }

            // Claim needs both the access grant for this status and the provider/requester type
            // check. The MODE is not consulted.
            if (serviceOrderId > 0 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_CLAIM", "SO_MENU_ITEM_CREATE_CLAIM_STATUS", entityStatus)) {
                if (isCreateClaimEnable()) {
                    menuClaim.setVisible(true);
                } else {
                    menuClaim.setVisible(false);
                }
            } else {
                menuClaim.setVisible(false);
            }

            // Shown when the item is granted in general but the status-specific check fails for
            // the current status. The same pattern is used for the purchase order and parts return
            // items below.
            if (serviceOrderId > 0 &&
                     MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_INSPECTION", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_INSPECTION", "SO_MENU_ITEM_CREATE_INSPECTION_STATUS", entityStatus)) {
                menuCreateInsp.setVisible(true);
            } else {
                menuCreateInsp.setVisible(false);
            }


            // Purchase order and parts return also need a non-empty provider code.
            if (serviceOrderId > 0 &&
                     MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PO", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PO", "SO_MENU_ITEM_CREATE_PO_STATUS", entityStatus)
                    && isProviderCodeAvailable(serviceOrder)) {

                menuCreatePo.setVisible(true);

            } else {
                menuCreatePo.setVisible(false);
            }

            if (serviceOrderId > 0
                     && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PARTS_RETURN", null, null)
                    && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CREATE_PARTS_RETURN", "SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS", serviceOrder.getEntityStatus())
                    && isProviderCodeAvailable(serviceOrder) && !Utils.getInstance().isAClient("WARREN")) {

                menuCreateReturn.setVisible(true);

            } else {
                menuCreateReturn.setVisible(false);
            }

            if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_CLOSED_ADMIN", "SO_MENU_ITEM_CLOSED_ADMIN_STATUS", serviceOrder.getEntityStatus()) ||
                    AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_CLOSED_DEALER", "SO_MENU_ITEM_CLOSED_DEALER_STATUS", serviceOrder.getEntityStatus()))) {
                modeClosed.setVisible(true);
            } else {
                modeClosed.setVisible(false);
            }

            // Save is shown only when the status-specific check is not allowed. It is hidden in
            // create mode.
            if ( MODE != 3 && !AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_SAVE", "SO_MENU_ITEM_SAVE_STATUS", serviceOrder.getEntityStatus())) {
                modeSave.setVisible(true);
            } else {
                modeSave.setVisible(false);
            }

                // Unallocate requires dealer access for the status and is hidden for users who
                // hold the ServiceCalendarUser_Retrieve role.
                if (serviceOrderId > 0 && MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_UNALLOCATE_DEALER", "SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER", serviceOrder.getEntityStatus()) && !AccessControlManager.getInstance().isUserRoleExist(this, "ServiceCalendarUser_Retrieve"))) {
                    modeUnallocate.setVisible(true);

                } else {
                    modeUnallocate.setVisible(false);
                }

            // mode in work
            if ((serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_TECHNICIAN", "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN", serviceOrder.getEntityStatus()))
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_ADMIN", "SO_MENU_ITEM_IN_WORK_STATUS_ADMIN", serviceOrder.getEntityStatus())
                    || AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_DEALER", "SO_MENU_ITEM_IN_WORK_STATUS_DEALER", serviceOrder.getEntityStatus())) {

                // Inside the block, a user whose SERVICE_ORDER group is "technician" still needs
                // technician access for this status. Any other group sees the item as soon as one
                // of the three checks passed.
                if (Utils.getInstance().getGroupName(ServiceOrder_template_so.this,
                        "SERVICE_ORDER").equalsIgnoreCase(
                        "technician")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_IN_WORK_TECHNICIAN",
                            "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN", serviceOrder.getEntityStatus())) {
                        modeInWork.setVisible(true);
                    } else {
                        modeInWork.setVisible(false);
                    }
                } else {
                    modeInWork.setVisible(true);
                }
            }
            else {
                modeInWork.setVisible(false);
            }




            // menu complete

            if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ADMIN_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_ADMIN", entityStatus)) {
                menuCompleted.setVisible(true);
            } else if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_DEALER_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_DEALER", entityStatus)) {
                menuCompleted.setVisible(true);
            } else if ( MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_TECHNICIAN_ROLE", "SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN", entityStatus)) {
                menuCompleted.setVisible(true);
            } else {
                // A "Resolved" status shows the item even in create mode and without any of the
                // three role grants.
                if (entityStatus.equalsIgnoreCase("Resolved")) {
                    menuCompleted.setVisible(true);
                } else {
                    menuCompleted.setVisible(false);
                }
            }


            if ( MODE != 3 && serviceOrderId > 0) {
                modeSignature.setVisible(true);
            } else {
                modeSignature.setVisible(false);
            }

            // This item is controlled by the SO_MENU_ITEM_SIGNATURE grant. The signature item just
            // above depends only on MODE and the id.
            if (serviceOrderId > 0 &&  MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_SIGNATURE", null, null)) {
                menuReason.setVisible(true);
            } else {
                menuReason.setVisible(false);
            }

            if (serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_PRINT_INVOICE", "SO_MENU_ITEM_STATUS_PRINT_INVOICE", null)) {
                modePrintInvoice.setVisible(true);
            } else {
                modePrintInvoice.setVisible(false);
            }


            // This block runs after the print invoice check above and overwrites it. For a saved
            // order the item is always shown, and for an unsaved one it is always hidden.
            if (serviceOrderId > 0) {

                // matches("Completed") is a full-string regex match, so only the exact text
                // "Completed" counts, with case significant. Other checks in this method ignore
                // case.
                if (entityStatus.matches("Completed") && !Utils.getInstance().isAClient("WARREN")) {
                    menuCreateInv.setVisible(true);

                } else {
                    menuCreateInv.setVisible(false);
                }

                // mode print pdf
                modePrintPdf.setVisible(true);
                // mode print invoice
                modePrintInvoice.setVisible(true);
            } else {
                menuCreateInv.setVisible(false);

                // mode print pdf
                modePrintPdf.setVisible(false);
                // mode print invoice
                modePrintInvoice.setVisible(false);
            }

            // This only ever makes the item visible and has no else. When the condition fails, the
            // item keeps its previous visibility.
            if (serviceOrderId > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_MENU_ITEM_RESOLVED", "SO_MENU_ITEM_RESOLVED_STATUS", entityStatus)) {
                menuResolved.setVisible(true);
            }
        } else {
            initializeOfflineMenu(menu_item);
        }
    }
    /**
     * Returns false when the order, requester, provider or either type code is missing or empty.
     */
    private boolean isCreateClaimEnable() {
        if (serviceOrder == null || serviceOrder.getRequester() == null
                || serviceOrder.getRequester().getTypeCode() == null || serviceOrder.getRequester().getTypeCode().isEmpty()
                || serviceOrder.getProvider() == null || serviceOrder.getProvider().getTypeCode() == null || serviceOrder.getProvider().getTypeCode().isEmpty()) {
            return false;
        }
        // && binds tighter than ||. The result is true if either of two conditions holds. First:
        // the requester type code has a ClaimProviderType name and the provider's
        // ClaimProviderType name differs from its code, ignoring case. Second: the requester type
        // code has a ClaimRequesterType name that differs from the code.
        return CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimProviderType", serviceOrder.getRequester().getTypeCode()) != null
                && !CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimProviderType", serviceOrder.getProvider().getTypeCode()).equalsIgnoreCase(serviceOrder.getProvider().getTypeCode())
                || CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimRequesterType", serviceOrder.getRequester().getTypeCode()) != null
                && !CatalogUtils.getInstance().getNameFromCatalog(this, "ClaimRequesterType", serviceOrder.getRequester().getTypeCode()).equalsIgnoreCase(serviceOrder.getRequester().getTypeCode());
    }

    /**
     * True only for a non-null provider with a non-empty code.
     */
    private boolean isProviderCodeAvailable(ServiceEntity serviceEntity) {
        return serviceEntity != null
                && serviceEntity.getProvider() != null
                && serviceEntity.getProvider().getCode() != null
                && !serviceEntity.getProvider().getCode().isEmpty();
    }

    /**
     * A non-empty status allows reject only for "Accept", "Clock In" or "Travel", ignoring case. A
     * null or empty status falls back to whether the current user is on a schedule.
     */
    private boolean isAllowReject(String entityStatus) {
        if (entityStatus != null && !entityStatus.isEmpty()) {
            return entityStatus.equalsIgnoreCase("Accept") ||
                    entityStatus.equalsIgnoreCase("Clock In") ||
                    entityStatus.equalsIgnoreCase("Travel");
        } else {
            return isAllowedUser();
        }
    }

    /**
     * True when some schedule belongs to the current session user and is not "Rejected". A
     * schedule with a null status counts as not rejected.
     */
    private boolean isAllowedUser() {
        // No order, a null schedule list or an empty schedule list means no user is allowed.
        if (serviceOrder == null || serviceOrder.getSchedules() == null || serviceOrder.getSchedules().size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceOrder.getSchedules().size(); i++) {
            // The schedule's user id is compared as a string, ignoring case, with the session's
            // id. Null schedules, null user ids and a missing session skip that entry. The first
            // match returns.
            if (serviceOrder.getSchedules().get(i) != null && (serviceOrder.getSchedules().get(i).getUserId() != null)
                    && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null
                    && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getUserProfile().getId() != null
                    && serviceOrder.getSchedules().get(i).getUserId().toString().equalsIgnoreCase
                    (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getId())
                    && (serviceOrder.getSchedules().get(i).getStatus() == null || !serviceOrder.getSchedules().get(i).getStatus().equalsIgnoreCase("Rejected"))) {
                return true;
            }
        }

        return false;
    }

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
            Intent resolutionIntent = new Intent(ServiceOrder_template_so.this, ResolutionActivity.class);
            resolutionIntent.putExtra("DOMAIN_OBJECT", newJson);
            resolutionIntent.putExtra("META_JSON", getGson().toJson(metaSummary));
            resolutionIntent.putExtra("TEMPLATE_JSON_OBJ", comUtil_Obj.getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "resolution_template.json"));
            resolutionIntent.putExtra("IS_NEW", false);
            resolutionIntent.putExtra("MODE", 4);
            resolutionIntent.putExtra("sb_name", "RESOLUTION");
            // Request code 21999 lets onActivityResult tell the result of the resolution screen
            // apart.
            startActivityForResult(resolutionIntent, 21999);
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


	//common method for saving the data to DB and/or Couch
	public void sendAndSaveInfo(String domObjJsonParam, final boolean performLockReleaseFlow) {

		final Gson gson = getGson();

		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				Log.e("DONE", String.valueOf(response));
				boolean isUpdateFailed = false;
				try {
					if (response != null) {
						if (response.getMeta() != null) {

							setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());//set Error counts


							if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());//set Error counts

								String message = "";
								boolean isDataNotInSyncReceived = false;
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									message = message + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
									// A DATA_NOT_IN_SYNC code means the server holds a newer copy;
									// it is remembered so that dismissing the dialog reloads the
									// entity instead of letting the user resave stale data.
									if (response.getMeta().getAppMessages().get(i).getCode() != null && response.getMeta().getAppMessages().get(i).getCode().equalsIgnoreCase("DATA_NOT_IN_SYNC"))
										isDataNotInSyncReceived = true;
								}

								final boolean finalIsDataNotInSync = isDataNotInSyncReceived;
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", message, "OK", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												//reload the entity if the data is out of sync
												if (finalIsDataNotInSync) {
													retrieveEntityData();
												}
											}
										});

								// Marking the failure before returning stops the finally block
								// from releasing the entity lock, so the user keeps the lock while
								// correcting the data.
								isUpdateFailed = true;
								return;
							} else {

								if (response.getItems() != null) {
									String tempString = gson.toJson(response.getItems().get(0));
									serviceEntityObj = gson.fromJson(tempString, ServiceEntity.class);

									//save or update Couch record with New Auto Generated Code
									//offline Service Order case
									if (tempOfflineNewFormID != null && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER"))
										MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, response);

									// The section groups and domain JSON are stored in the shared
									// data controller so the relaunched activity can pick them up.
									MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
									MZDataController.getInstance().setServiceOrderDomain(tempString);
									String alertMessage = getAlertMessage();
									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info",
											alertMessage, "ok", new View.OnClickListener() {
												@Override
												public void onClick(View v) {

														// In view mode with locking on, the lock is released
														// instead of reopening the screen in edit mode.
														if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) &&
																Utils.getInstance().isLockEnabled(ServiceOrder_template_so.this,SB_NAME) && isLockReleaseNeeded(response)) {
														otherUserEntityLockInfo = null;
														MZDataController.getInstance().setOtherUserEntityLockInfo(null);
														performEntityLockOperation(ServiceOrder_template_so.this, false, true, true);
													} else {

														//reset to Edit mode
														MODE = 4;
														//Refresh the screen to load the Meta data FROM DB
														Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
														intent.putExtras(getIntent().getExtras());
														intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
														intent.putExtra("IS_NEW", false);
														intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
														intent.putExtra("MODE", 4);
														intent.putExtra("CUR_SEL_IND", 0);
														//skip the status check when the entity lock is to be released in View mode
														if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(response)) {
															intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
														} else {
															intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
														}

														intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
														// Called before and after startActivity with zero
														// animations so the relaunch of the same screen
														// shows no transition.
														overridePendingTransition(0, 0);
														startActivity(intent);
														overridePendingTransition(0, 0);
														finish();
													}
												}
											});


								}
							}


						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					//release the lock when leaving the screen, unless the save failed
					if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION") && MZBaseDyActivity.isDataChangeDetected && performLockReleaseFlow && !isUpdateFailed){
					 	performEntityLockOperation(ServiceOrder_template_so.this,false,true,false);
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};

		String dbgeneratedCode = "";

		ServiceEntity servEntity = gson.fromJson(domObjJsonParam, ServiceEntity.class);
		// Entries without a labor code, part code or charge description are dropped before the
		// JSON is rebuilt, so the request carries only filled-in rows.
		servEntity = getUpdatedSEforInvalidLabor(servEntity);

		domObjJsonParam = gson.toJson(servEntity);

		//fall back to the default service requests when none are present
		if (servEntity != null)
			if (servEntity.getServiceRequests() == null || servEntity.getServiceRequests().size() <= 0) {
				String jsonFromAsset = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_new.json");
				ServiceEntity defEntity = (gson.fromJson(jsonFromAsset, ServiceEntity.class));
				if (defEntity.getServiceRequests() != null && defEntity.getServiceRequests().size() > 0) {
					servEntity.setServiceRequests(defEntity.getServiceRequests());
					domObjJsonParam = gson.toJson(servEntity);

				}
			}

		JSONObject dboObj = null;
		// The code is captured before the online branch may clear it, so offline saves and the
		// Couch lookup use the entity's own code.
		dbgeneratedCode = servEntity.getEntityCode();
		if (servEntity != null) {

			//fall back to the default service requests when none are present
			if (servEntity != null)
				if (servEntity.getServiceRequests() == null || servEntity.getServiceRequests().size() <= 0) {
					String jsonFromAsset = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_new.json");
					ServiceEntity defEntity = (gson.fromJson(jsonFromAsset, ServiceEntity.class));
					if (defEntity.getServiceRequests() != null && defEntity.getServiceRequests().size() > 0) {
						servEntity.setServiceRequests(defEntity.getServiceRequests());
						domObjJsonParam = gson.toJson(servEntity);
					}
				}

			if (servEntity.getServiceRequests() != null) {
				for (ServiceEntityRequest servRequest : servEntity.getServiceRequests()) {

					//remove empty parts
					if (servRequest.getParts() != null) {
						List<ServiceEntityRequestPart> partList = new ArrayList<>();
						for (ServiceEntityRequestPart p : servRequest.getParts()) {
							if (p.getPartCode() == null || p.getPartCode().isEmpty() == true) {
								continue;
							} else {
								partList.add(p);
							}
						}

						// An empty result clears the existing list instead of replacing it, so the
						// request keeps its own list object.
						if (partList.size() > 0) {
							servRequest.setParts(partList);
						} else {
							servRequest.getParts().clear();
						}
					}


					//remove empty labors
					if (servRequest.getLabors() != null) {
						List<ServiceEntityRequestLabor> laborList = new ArrayList<>();
						for (ServiceEntityRequestLabor l : servRequest.getLabors()) {
							if (l.getLaborCode() == null || l.getLaborCode().isEmpty() == true) {
								continue;
							} else {
								laborList.add(l);
							}
						}

						if (laborList.size() > 0) {
							servRequest.setLabors(laborList);
						} else {
							servRequest.getLabors().clear();
						}
					}

					//remove empty charges
					if (checkBlueStar() == false) {
						if (servRequest.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> otherChargesList = new ArrayList<>();
							for (ServiceEntityRequestOther oc : servRequest.getOtherCharges()) {
								if (oc.getChargeDescription() == null || oc.getChargeDescription().isEmpty() == true) {
									continue;
								} else {
									otherChargesList.add(oc);
								}
							}

							if (otherChargesList.size() > 0) {
								servRequest.setOtherCharges(otherChargesList);
							} else {
								servRequest.getOtherCharges().clear();
							}
						}
					}
				}
				domObjJsonParam = gson.toJson(servEntity);
			}
		}

		if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {
			//a record created offline is posted as a new one
			CouchbaseHandler cs = CouchbaseHandler.getInstance();
			// A record first created offline carries a local code in Couch; when its document is
			// flagged isNewForm the code is cleared so the server treats the save as a create, and
			// the local code is kept in tempOfflineNewFormID so the Couch record can be rewritten
			// under the server-generated code once the save succeeds.
			Document doc = cs.getDocumentIfExist(dbgeneratedCode, "SB_SERVICE_ORDER");
			if (doc != null) {
				if (doc.getProperty("isNewForm") != null)
					if ((boolean) doc.getProperty("isNewForm")) {
						tempOfflineNewFormID = dbgeneratedCode;
						dbgeneratedCode = null;
						servEntity.setEntityCode(dbgeneratedCode);
					}
			}


			try {
				dboObj = new JSONObject(domObjJsonParam);
				// Values equal to "0.00" are passed to removeObjectFromJson before posting, so
				// they are handled before the server sees them.
				dboObj = (JSONObject) removeObjectFromJson(dboObj, "0.00");

				new ServiceOrderSaveAsyncTaskPost(ServiceOrder_template_so.this, dboObj.toString(), new Bundle(), taskListener)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// With no connection the record is saved only to Couch and the change flag is reset,
			// so leaving the screen does not prompt about unsaved data.
			isDataChangeDetected = false;

			//saving to couch now
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER", dbgeneratedCode, servEntity);
			// Shows the follow-up options for a record saved offline, since no server response
			// will arrive to drive them.
			checkNDisplayOptions(servEntity, "SB_SERVICE_ORDER");
		}
	}


	/**
	 * retrieve details from service
	 */
	private void retrieveEntityData() {
		Bundle entityArgs = new Bundle();
		entityArgs.putString("ENTITY_URL", "/serviceorder/retrieve");
		entityArgs.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
		new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, entityArgs, new ProgressAsyncTaskListener() {
			@Override
			public void OnTaskStarted() {


			}

			@Override
			public void OnTaskCompleted(MizeResponse response, ProgressDialog dialog) {
				// The progress dialog is kept visible while the response is parsed and the next
				// screen is prepared, then dismissed at the end whether parsing succeeded or not.
				if (dialog != null)
					if (!dialog.isShowing())
						dialog.show();

				try {
					if (response != null) {
						if (response.getMeta() != null) {

							Gson parser = getGson();

							if (!response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								String message = "";
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									message = message + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}

								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", message, "OK");


							} else {

								if (response.getItems() != null) {
									String tempString = parser.toJson(response.getItems().get(0));
									curSE = getGson().fromJson(tempString, ServiceEntity.class);
									domObjJSonString = parser.toJson(curSE);
									// Mode 3 (read-only) is chosen when the fetched entity is
									// completed or the current order is Pending; otherwise mode 4
									// (edit).
									if (curSE.getEntityStatus().equalsIgnoreCase("completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
										MODE = 3;
									} else {
										MODE = 4;
									}

									Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
									intent.putExtras(getIntent().getExtras());
									intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
									intent.putExtra("RESP_TECH_POSITION", respTechPosition);
									intent.putExtra("IS_NEW", false);
									MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
									intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
									intent.putExtra("CUR_SEL_IND", 0);
									intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
									// The mode passed to the relaunched screen depends only on the
									// completed status of the fetched entity, not on the Pending
									// check above.
									if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
										intent.putExtra("MODE", 3);
									} else {
										intent.putExtra("MODE", 4);
									}


									startActivity(intent);


									finish();
								}
							}


						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dialog != null)
					if (dialog.isShowing())
						dialog.dismiss();
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		}).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}



	//drop labors, parts and other charges without a code or description
	private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity) {
		if(serviceEntity != null) {
			if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {

				List<ServiceEntityRequest> reqList = new ArrayList<ServiceEntityRequest>();
				// If filtering throws, only the requests processed so far are kept in the rebuilt
				// list.
				try {
					for (ServiceEntityRequest req : serviceEntity.getServiceRequests()) {
						if (req != null) {
							if(req.getLabors() != null && req.getLabors().size() > 0) {
								List<ServiceEntityRequestLabor> lList = new ArrayList<ServiceEntityRequestLabor>();
								for (int j = 0; j < req.getLabors().size(); j++) {
									ServiceEntityRequestLabor lab = req.getLabors().get(j);
									if (lab != null) {
										if (lab.getLaborCode() != null && lab.getLaborCode().trim().length() > 0) {
											lList.add(lab);
										}
									}
								}

								req.setLabors(lList);

								List<ServiceEntityRequestPart> pList = new ArrayList<ServiceEntityRequestPart>();
								for (int j = 0; j < req.getParts().size(); j++) {
									ServiceEntityRequestPart par = req.getParts().get(j);
									if (par != null) {
										if (par.getPartCode() != null && par.getPartCode().trim().length() > 0) {
											pList.add(par);
										}
									}
								}

								req.setParts(pList);


								List<ServiceEntityRequestOther> oList = new ArrayList<ServiceEntityRequestOther>();
								for (int j = 0; j < req.getOtherCharges().size(); j++) {
									ServiceEntityRequestOther oc = req.getOtherCharges().get(j);
									if (oc != null) {
										if (oc.getChargeDescription() != null && oc.getChargeDescription().trim().length() > 0) {
											oList.add(oc);
										}
									}
								}

								req.setOtherCharges(oList);
							}
						}

						reqList.add(req);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// The request list is always replaced with a new list, which also drops nothing
				// but keeps null requests as they were.
				serviceEntity.setServiceRequests(reqList);
			}
		}

		return serviceEntity;
	}

	/**
	 * Marks the current service order's Couch record as ready or not ready to sync, then refreshes
	 * the options menu so its items reflect the new state; does nothing to the record when there
	 * is no order or code.
	 */
	public void makeRecordSyncReady(boolean flag) {
		if (this.serviceOrder != null && this.serviceOrder.getEntityCode() != null) {
			this.makeRecordSyncReady(this.serviceOrder.getEntityCode(), "SB_SERVICE_ORDER", flag);
		}
		invalidateOptionsMenu();


	}
	
	/**
	 * Posts the entity to the parts-return service. On success it reopens this same activity for
	 * the saved entity, with its status, not-new flag and refreshed metadata. On failure it shows
	 * the error messages.
	 */
	private void createReturn(String entityJson){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								
								if (mizeResponse.getItems() != null) {
									// Only the first returned item is used; an empty, non-null
									// items list makes get(0) throw, and the catch below swallows
									// it, so nothing happens on screen.
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										Toast.makeText(ServiceOrder_template_so.this,
												mizeResponse.getMeta()
														.getAppMessages().get(0)
														.getShortDesc(),
												Toast.LENGTH_SHORT).show();
									}
									// The activity relaunches itself rather than updating in
									// place; the original extras are copied first so the explicit
									// puts below override them.
									Intent newIntEditActivity = new Intent(
											ServiceOrder_template_so.this,
											ServiceOrder_template_so.class);
									newIntEditActivity.putExtras(getIntent().getExtras());
									newIntEditActivity.putExtra("STATUS_CODE",
											serviceEntityObj.getEntityStatus());
									newIntEditActivity.putExtra("IS_NEW", false);
									newIntEditActivity.putExtra("CUR_SEL_IND", 0);

									// The shared controller must hold the new domain before the
									// relaunched activity starts and reads it.
									MZDataController.getInstance().setServiceOrderDomain(
											jsonString);
									newIntEditActivity
											.putExtra(
													"META_JSON",

													new OfflineDataHelper()
															.getEntityFromDB(

																	ServiceOrder_template_so.this,
																	Utils.getInstance()
																			.getMetaStorageName(
																					ServiceOrder_template_so.this,
																					SB_NAME)
																			+ "_META_JSON_UPDATED"));

									newIntEditActivity.putExtra("MODE", MODE);
									newIntEditActivity.putExtra("CUR_SEL_IND", 0);
									startActivity(newIntEditActivity);
									// Finishing after startActivity keeps only one instance of
									// this screen on the back stack.
									ServiceOrder_template_so.this.finish();

								}


							} else {
								if (mizeResponse.getMeta().getAppMessages() != null) {
									if(mizeResponse.getMeta().getAppMessages().size()>0) {
										for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
											// A failure status can still carry an Application
											// message with this code; it is shown on its own and
											// the error map is left untouched.
											if (msg.getMsgType().equalsIgnoreCase("Application")) {
												if (msg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
													CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", msg.getShortDesc(), "OK");
													return;
												}
											}
										}

										// The error map is rebuilt from the messages before the
										// count is refreshed, so updateErrorCount sees only this
										// response's errors.
										setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
										updateErrorCount(getErrorMsgMap());

										String errors = "";

										for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
											errors = errors
													+ mizeResponse.getMeta().getAppMessages().get(i)
													.getShortDesc() + "\n";
										}

										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
												"Failed", errors, "OK");
									}
								}
							}
						}
					} catch (Exception eXC) {
						eXC.printStackTrace();
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		Bundle metaData=new Bundle();
		try {
			// strip default placeholder values before posting
			entityJson = removeObjectFromJson(new JSONObject(entityJson), "0.00").toString();

			entityJson = removeObjectFromJson(new JSONObject(entityJson), "").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint is read from this bundle by the post task, so the key name must match what
		// SOCreateInspAsyncTaskPost looks up.
		metaData.putString("SERVICE_URL", "/serviceorder/generatePartsReturn");
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				entityJson, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Posts the entity to the parts-order service. Success navigation waits until the info dialog
	 * is dismissed; failure shows the errors and, on OK, opens the edit screen with any entity the
	 * response returned.
	 */
	private void createPO(String entityJson){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {


								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										Toast.makeText(ServiceOrder_template_so.this,
												mizeResponse.getMeta()
														.getAppMessages().get(0)
														.getShortDesc(),
												Toast.LENGTH_SHORT).show();
									}
									// The relaunch runs only from the dialog's OK click, so the
									// user sees the order message before the screen is replaced.
									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
											"info", getAlertMessage("order"), "OK", new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent newIntEditActivity = new Intent(
															ServiceOrder_template_so.this,
															ServiceOrder_template_so.class);
													newIntEditActivity.putExtras(getIntent().getExtras());
													newIntEditActivity.putExtra("STATUS_CODE",
															serviceEntityObj.getEntityStatus());
													newIntEditActivity.putExtra("IS_NEW", false);
													newIntEditActivity.putExtra("CUR_SEL_IND", 0);

													MZDataController.getInstance().setServiceOrderDomain(
															jsonString);
													newIntEditActivity
															.putExtra(
																	"META_JSON",

																	new OfflineDataHelper()
																			.getEntityFromDB(

																					ServiceOrder_template_so.this,
																					Utils.getInstance()
																							.getMetaStorageName(
																									ServiceOrder_template_so.this,
																									SB_NAME)
																							+ "_META_JSON_UPDATED"));

													newIntEditActivity.putExtra("MODE", MODE);
													newIntEditActivity.putExtra("CUR_SEL_IND", 0);
													startActivity(newIntEditActivity);
													ServiceOrder_template_so.this.finish();
												}
											});

								}

							} else {
								// Unlike createReturn, the messages list is not null-checked here;
								// a null list throws and the catch below swallows it.
								setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta()
										.getAppMessages()));
								updateErrorCount(getErrorMsgMap());

								String errors = "";

								for (int i = 0; i < mizeResponse.getMeta().getAppMessages()
										.size(); i++) {
									errors = errors
											+ mizeResponse.getMeta().getAppMessages().get(i)
											.getShortDesc() + "\n";

								}

							CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Error..!", errors,
										"OK", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												try {

													// A failed response may still return the entity; the
													// edit screen is opened only when a first item is
													// present, otherwise OK just closes the dialog.
													if (mizeResponse.getItems() != null
															&& mizeResponse.getItems().size() > 0
															&& mizeResponse.getItems().get(0) != null) {

														String objJSon = getGson()
																.toJson(mizeResponse.getItems().get(
																		0));

														ServiceEntity serviceEntityObj = new Gson().fromJson(objJSon, ServiceEntity.class);

														String objJSon1 = new Gson().toJson(serviceEntityObj);
														// domUtils is rebuilt from a Gson round trip of the
														// entity, so fields ServiceEntity does not map are
														// dropped.
														domUtils = MZDomainUtils.getInstance(objJSon1);



												// The section groups and domain string must be in
												// the controller before ServiceOrderEditActivity
												// starts, since only status, mode and flags travel
												// in the intent.
												MZDataController.getInstance().setSectionGroupArr(
														getGson().toJson(sectionGrpArr));

												MZDataController.getInstance()
														.setDomObjJSonString(objJSon);

													ServiceEntity returnEntity = getGson()
															.fromJson(
																	objJSon,
																	ServiceEntity.class);
													Intent returnIntEditActivity = new Intent(
															ServiceOrder_template_so.this,
															ServiceOrderEditActivity.class);
													returnIntEditActivity.putExtras(getIntent()
															.getExtras());
													returnIntEditActivity.putExtra(
															"STATUS_CODE",
															returnEntity.getEntityStatus());
													returnIntEditActivity.putExtra("IS_NEW", false);
													returnIntEditActivity.putExtra("CUR_SEL_IND", 0);
													returnIntEditActivity.putExtra("MODE", MODE);
													// Called both before and after startActivity so
													// neither side of the switch animates.
													overridePendingTransition(0, 0);
													startActivity(returnIntEditActivity);
													overridePendingTransition(0, 0);
													ServiceOrder_template_so.this.finish();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										});
								}
							}
						}
						catch (Exception eXC) {
						eXC.printStackTrace();
					}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		Bundle metaData=new Bundle();
		metaData.putString("SERVICE_URL", "/serviceorder/generatePartsOrder");
		try {
			// strip default placeholder values before posting
			entityJson = removeObjectFromJson(new JSONObject(entityJson), "0.00").toString();


			entityJson = removeObjectFromJson(new JSONObject(entityJson), "").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				entityJson, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Posts a return request for the entity after line numbers are added to its products; if that
	 * step fails, the unmodified JSON is sent.
	 */
	private void createFGR(String domObj){
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("DONE", String.valueOf(mizeResponse));
				if (mizeResponse != null) {
					try {
						if (mizeResponse.getMeta() != null) {
							Gson gson = getGson();


							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

								if (mizeResponse.getItems() != null) {
									String jsonString = gson.toJson(mizeResponse.getItems().get(0));
									ServiceEntity serviceEntityObj = getGson()
											.fromJson(jsonString, ServiceEntity.class);
									// On success the dialog and relaunch happen only when the
									// response carries at least one app message; with no messages
									// the screen stays as it is.
									if (mizeResponse.getMeta().getAppMessages() != null
											&& mizeResponse.getMeta().getAppMessages().size() > 0) {
										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
												"info", getAlertMessage(), "OK", new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent newIntEditActivity = new Intent(
																ServiceOrder_template_so.this,
																ServiceOrder_template_so.class);
														newIntEditActivity.putExtras(getIntent().getExtras());
														newIntEditActivity.putExtra("STATUS_CODE",
																serviceEntityObj.getEntityStatus());
														newIntEditActivity.putExtra("IS_NEW", false);
														newIntEditActivity.putExtra("CUR_SEL_IND", 0);

														MZDataController.getInstance().setServiceOrderDomain(
																jsonString);
														newIntEditActivity
																.putExtra(
																		"META_JSON",

																		new OfflineDataHelper()
																				.getEntityFromDB(

																						ServiceOrder_template_so.this,
																						Utils.getInstance()
																								.getMetaStorageName(
																										ServiceOrder_template_so.this,
																										SB_NAME)
																								+ "_META_JSON_UPDATED"));

														newIntEditActivity.putExtra("MODE", MODE);
														newIntEditActivity.putExtra("CUR_SEL_IND", 0);
														startActivity(newIntEditActivity);
														ServiceOrder_template_so.this.finish();
													}
												});



									}

								}

							} else {
								if (mizeResponse.getMeta().getAppMessages() != null) {
									if (mizeResponse.getMeta().getAppMessages().size() > 0) {
										for (AppMessage msg : mizeResponse.getMeta().getAppMessages()) {
											if (msg.getMsgType().equalsIgnoreCase("Application")) {
												// A failure status with this Application code is
												// shown as a plain message; other failures produce
												// no feedback here.
												if (msg.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {
													CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", msg.getShortDesc(), "OK");
													return;
												}
											}
										}
									}
								}
							}

						}
						} catch (Exception eXC) {
							eXC.printStackTrace();
						}
				}

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}
		};
		
		try {
			ServiceEntity serviceEntity=new Gson().fromJson(domObj, ServiceEntity.class);
			ServiceEntity serviceEntityObj =addLineNumbersToProduct(serviceEntity);
			domObj= new Gson().toJson(serviceEntityObj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Bundle metaData=new Bundle();
		metaData.putString("SERVICE_URL", "/serviceorder/generateReturnRequest");
		SOCreateInspAsyncTaskPost connect = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this,
				domObj, metaData, asyncTaskListener);
		connect.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens the edit screen for one section and child position, choosing the mode from the entity
	 * state, and waits for a result under request code 225.
	 */
	@Override
	public void loadDetailsScreen(int sectionIndex, int loadScreenAtIndex) {
		// The dialog is not cancelable, so it stays up until it is dismissed elsewhere, for
		// example when this screen resumes or finishes.
		intentProgress = new ProgressDialog(this);
		intentProgress.setMessage("Loading Please wait...");
		intentProgress.setIndeterminate(false);
		intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		intentProgress.setCancelable(false);
		intentProgress.show();
		
		try {

			MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
			MZDataController.getInstance().setDomObjJSonString(
					domObjJSonString);

			String errListAsJson = getGson().toJson(getErrorMsgMap());

			Intent newIntEditActivity = new Intent(ServiceOrder_template_so.this,
					ServiceOrderEditActivity.class);
			// Mode 5 opens a new entity. Otherwise completed or pending entities, or ones locked
			// outside this screen, open as mode 3, and everything else opens as mode 4.
			if (MODE==5) {
				newIntEditActivity.putExtra("MODE", 5);
				newIntEditActivity.putExtra("IS_NEW", true);
			} else {
				// serviceOrder and its status must be non-null here; a null throws and only the
				// log below records it.
				if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
						|| serviceOrder
						.getEntityStatus().equalsIgnoreCase("Pending")) {
					newIntEditActivity.putExtra("MODE", 3);
				} else {
					if (isOutsideEntityLock) {
						newIntEditActivity.putExtra("MODE", 3);
					} else {
						newIntEditActivity.putExtra("MODE", 4);
					}

				}
			}


			newIntEditActivity.putExtra("GROUP_POS", sectionIndex);
			newIntEditActivity.putExtra("CHILD_POS", loadScreenAtIndex);
			newIntEditActivity.putExtra("ERR_MAP", errListAsJson);
			newIntEditActivity.putExtra("isEntityLocked", isOutsideEntityLock);
			newIntEditActivity.putExtra("TEMPLATE_JSON_OBJ",
					getIntent()
							.getStringExtra("TEMPLATE_JSON_OBJ"));

			startActivityForResult(newIntEditActivity, 225);

		} catch (Exception e) {

			// e.getMessage() can be null, which Log.e does not accept, so it is logged as "null".
			Log.e("ERROR1", String.valueOf(e.getMessage()));
			e.printStackTrace();

		}
	}

	public void sendTechActivityAndUpdateUI(final String reqJsonStr, final String respTechOrderId){
		// Cleared first so a previous call's entity is never used if this reload fails.
		curSE = null;
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				Log.e("999-REQ",reqJsonStr);
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Log.e("999-RESP",String.valueOf(mizeResponse));
				try{
					if(mizeResponse != null && mizeResponse.getMeta() != null){
						Gson gson = getGson();
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// Reload the service order so the screen reopens with its current state
							Bundle params = new Bundle();
							params.putString("ENTITY_URL", "/serviceorder/retrieve");
							params.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
							GetEntityDetailsAsyncPost getEntityDetailsAsyncTask = new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, params, new ProgressAsyncTaskListener() {

								@Override
								public void OnTaskInProgress(int progress) {

								}

								@Override
								public void OnTaskStarted() {

								}

								@Override
								public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog progressDialog) {

									// The dialog is shown while the reload result is processed and
									// dismissed at the end whether or not processing threw.
									if(progressDialog != null && !progressDialog.isShowing()){
										progressDialog.show();
									}

									try{
										if(mizeResponse != null && mizeResponse.getMeta() != null){
											Gson gson = getGson();
											if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
												if(mizeResponse.getItems() != null) {
													// Only the first item is used; an empty list throws
													// here and is swallowed by the catch, leaving the
													// screen as it was.
													String entityJson = gson.toJson(mizeResponse.getItems().get(0));
													curSE = getGson().fromJson(entityJson, ServiceEntity.class);
													// The lock info held by this screen is copied onto
													// the reloaded entity so the relaunched screen keeps
													// the same lock.
													curSE.setEntityLockInfo(entityLockInfo);
													domObjJSonString = gson.toJson(curSE);
													// MODE is chosen from the freshly loaded entity's
													// status or the in-memory serviceOrder's status, so
													// a pending order stays at 3 even if the reloaded
													// copy differs; the relaunch intents below look only
													// at the reloaded status.
													if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending") == true){
														MODE = 3;
													}else{
														MODE = 4;
													}
													Intent intent = null;
													actionName = "reject";
													if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_ACTION_CONFIRMATION_DIALOG") == true){
														CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																// With the confirmation feature on, the relaunch
																// waits for the dialog's ok and, unlike the other
																// branch, passes neither RESP_TECH_POSITION nor
																// IS_STATUS_CHECK_ENABLE.
																Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
																intent.putExtras(getIntent().getExtras());
																intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
																intent.putExtra("IS_NEW", false);
																// The domain JSON goes through MZDataController, not
																// the intent, so it must be set before
																// startActivity; the relaunched screen reads it from
																// there.
																MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
																intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
																intent.putExtra("CUR_SEL_IND", 0);


																if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true){
																	intent.putExtra("MODE", 3);
																}else{
																	intent.putExtra("MODE", 4);
																}

																startActivity(intent);
																// The current screen finishes so the relaunched copy
																// replaces it rather than stacking on top.
																finish();
															}
														});

													}else{
														intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
														intent.putExtras(getIntent().getExtras());
														intent.putExtra("STATUS_CODE", curSE.getEntityStatus());
														intent.putExtra("RESP_TECH_POSITION", respTechPosition);
														intent.putExtra("IS_NEW", false);
														MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
														intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
														intent.putExtra("CUR_SEL_IND", 0);


														if(curSE.getEntityStatus().equalsIgnoreCase("completed") == true){
															intent.putExtra("MODE", 3);
														}else{
															intent.putExtra("MODE", 4);
														}

														// Status checking is turned off only when view mode
														// is enabled for this SB_NAME and the response says
														// the lock must be released; otherwise the
														// relaunched screen checks status.
														if(CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) == true && isLockReleaseNeeded(mizeResponse) == true){
															intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
														}else{
															intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
														}

														startActivity(intent);
														finish();
													}
												}
											}else {
												String msg = "";
												for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
													msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
												}
												CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg, "OK");
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}

									if(progressDialog != null && progressDialog.isShowing()){
										progressDialog.dismiss();
									}
								}
							});
							// The reload runs on the app's own pool, while the save below uses the
							// platform's shared pool.
							getEntityDetailsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[]{});
						}else{
							// Field errors are recorded for the form and counted before the joined
							// messages are shown, so highlighted fields match the dialog.
							setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							String msg = "";
							// Each message's short description ends with a newline; an empty
							// message list shows an empty dialog.
							for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
								msg = msg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
							}
							CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", msg, "OK");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		};


		Bundle params = new Bundle();
		params.putString("service_url", "/resourceActivity");

		TechnicianActivitySaveAsync taskSaveAsync = new TechnicianActivitySaveAsync(ServiceOrder_template_so.this, reqJsonStr, params, listener);
		taskSaveAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}


	/**
	 * Looks up active ResourceActivityStatus cross references for one activity type, in the user's
	 * saved language and country; missing preferences are sent as empty codes.
	 */
	private void getTechStatusForGivenAction(String actionRef, EntityXrefListener xrefListener){

		EntityXRefRequest entityXRef =new EntityXRefRequest();
		entityXRef.setType("ResourceActivityStatus");
		entityXRef.setIsActive("Y");

		SharedPreferences preferences  = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		String langCode = preferences.getString("LANG_CODE", "");
		String countryCode = preferences.getString("COUNTRY_CODE", "");

		Locale locale1= new Locale();
		locale1.setLanguageCode(langCode);
		locale1.setCountryCode(countryCode);
		entityXRef.setLocale(locale1);

		// One criterion filters the statuses by the given activity type.
		CriteriaList[] criteriaList	= new CriteriaList[1];
		CriteriaList criteriaList2	= new CriteriaList();
		criteriaList2.setType("ResourceActivityType");
		criteriaList2.setValue(actionRef);
		criteriaList[0] = criteriaList2;
		entityXRef.setCriteriaList(criteriaList);

		String xrefJson = getGson().toJson(entityXRef);


		EntityXrefAsynchTask task = new EntityXrefAsynchTask(xrefListener);
		Bundle params = new Bundle();
		params.putString("entityXRef", xrefJson);
		params.putString("service_url", "/entityXRef/retrievexref");
		task.processEntityXrefRequest(ServiceOrder_template_so.this, params);
	}

	/**
	 * Fills the requester block only when a requester exists; without one the views keep their
	 * layout defaults.
	 */
	private void populateRequesterDetails(LinearLayout view){
		if(serviceOrder != null && serviceOrder.getRequester() != null){
            TextView callReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
            TextView locReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
            TextView emailReqIconTxt = (TextView) view.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

            callReqIconTxt.setTypeface(typeFace);
            locReqIconTxt.setTypeface(typeFace);
            emailReqIconTxt.setTypeface(typeFace);

            TextView reqReferenceText = (TextView) view.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
            TextView reqNameText = (TextView) view.findViewById(com.selvimex.androidutils.R.id.req_name_text);

            reqReferenceText.setText(serviceOrder.getRequester().getReference());
            reqNameText.setText(serviceOrder.getRequester().getName());

            // Dialing is wired only when a phone number exists; otherwise the icon does nothing on
            // tap.
            if(serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null){
                callReqIconTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        // The extension is left off for the HP client or when it is null or blank,
                        // and appended directly after the number with no separator otherwise.
                        if(Utils.getInstance().isAClient("HP") == true || serviceOrder.getRequester().getContact().getPhoneExt() == null || serviceOrder.getRequester().getContact().getPhoneExt().trim().length() <= 0){
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                        }else{
                            intent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact().getPhoneExt().trim()));
                        }

                        // The dial intent is started only if some app can handle it, which avoids
                        // an ActivityNotFoundException on devices without a dialer.
                        if (intent.resolveActivity(getPackageManager()) != null)
                            startActivity(intent);
                    }
                });
            }

		}
	}

	/**
	 * Binds one service request card: wires click handlers, fills model, serial, make, year and
	 * inspection fields, and shows the parts, labor and other totals unless the user has the
	 * SOPrice_Hide role. srPosition and srCounts feed the "x of n" counter, for example 2 and 5
	 * give "2 of 5".
	 */
	private void updateSRdata(LinearLayout ll_Child, ServiceEntityRequest scur,
			ServiceEntityRequestProduct prd, int srCounts, int prdPosition,
			int srPosition, final int sectionIndex) {

		final String tenantCode = scur.getTenantCode();

		final String sr_count_text = "" + srCounts;

		ll_Child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model key uses sectionIndex, while the dialog index uses prdPosition, so the
				// details screen opens on this request's product at that position.
				String modelKey = "serviceRequests[" + sectionIndex
						+ "].product";
				MZDataController.getInstance()
						.setDialogSectionMapModelKey(modelKey);
				MZDataController.getInstance().setDialogSectionIndex(
						prdPosition);
				loadDetailsScreen(1, sectionIndex);

			}
		});

		final TextView partsAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
		final TextView laborAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
		final TextView otherAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.otherAmountText);
		final TextView srProductCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.srProductCountText);

		final TextView partsLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.partsLableText);
		final TextView laborLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.laborLableText);
		final TextView otherLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.otherLableText);
		final TextView srProductLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.srProductLableText);

		final LinearLayout problemSerialLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblmSerailLayout);

		final LinearLayout problemDescLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.ll_pblm_descp);
		final LinearLayout sectionsLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.ll_sections);
		final LinearLayout installSumLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.installSumLayout);
		final TextView productCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.productCountText);

		RelativeLayout partsLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
		RelativeLayout laborLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
		RelativeLayout othersLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);
		RelativeLayout productsLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_products_layout);

		if (checkBlueStar() && this.serviceOrder != null
				&& this.serviceOrder.getEntityStatus() != null) {

			String entityStatus = this.serviceOrder.getEntityStatus();

			if (entityStatus.equalsIgnoreCase("In Work")
					|| entityStatus.equalsIgnoreCase("InWork")
					|| entityStatus.equalsIgnoreCase("MaterialPending")
					|| entityStatus.equalsIgnoreCase("Completed")
					|| entityStatus.equalsIgnoreCase("Cancelled")) {
				sectionsLayout.setVisibility(View.VISIBLE);
			} else {
				sectionsLayout.setVisibility(View.GONE);
			}

		}  
		
		// This unconditional GONE overrides the status-based visibility set just above, so the
		// sections layout is always hidden when this method returns.
		sectionsLayout.setVisibility(View.GONE);

		final TextView addPartsIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
		final TextView addLaborIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
		final TextView addOtherIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);
		final TextView addProductIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addProductIconText);

		final TextView typeValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.typeValueText);
		final TextView prblmDescText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
		final TextView prblmValText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblm_val_text);
		final TextView modelNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.model_num_text);
		final TextView inspNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.insp_num_text);
		final TextView serialNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serial_num_text);
		final TextView makeValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.make_value_text);
		final TextView yearValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.year_value_text);
		final TextView srCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.sr_count_text);

		final TextView leftArrowIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
		final TextView rightArrowIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);

		TextView serialInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
		TextView modelInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);

		TextView inspInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.inspInfoIconTxt);
		
		FrameLayout modelInfoFrame = (FrameLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
		FrameLayout serialInfoFrame = (FrameLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);
		
		LinearLayout inspectionLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.inspectionLayout);

		serialInfoIconText.setTypeface(typeFace);
		inspInfoIconText.setTypeface(typeFace);
		modelInfoIconText.setTypeface(typeFace);

		leftArrowIconText.setTypeface(typeFace);
		rightArrowIconText.setTypeface(typeFace);

		addPartsIcon.setTypeface(typeFace);
		addLaborIcon.setTypeface(typeFace);
		addOtherIcon.setTypeface(typeFace);
		addProductIcon.setTypeface(typeFace);

		addPartsIcon.setText(getMediumText(addPartsIcon.getText().toString()));
		addLaborIcon.setText(getMediumText(addLaborIcon.getText().toString()));
		addOtherIcon.setText(getMediumText(addOtherIcon.getText().toString()));
		addProductIcon.setText(getMediumText(addProductIcon.getText().toString()));

		partsLableText.setText(getMediumText("Parts"));
		laborLableText.setText(getMediumText("Labor"));
		otherLableText.setText(getMediumText("Others"));
		srProductLableText.setText(getMediumText("Products"));

		if (isHPClient) {
			otherLableText.setText(getMediumText("Other"));
			srProductLableText.setText(getMediumText("Service"));
			prblmValText
					.setText(getResources().getString(R.string.label_problem_desc));
		}

		String serialNumber = null;

		if (scur != null && prd != null) {
			// Stored in a field, not a local, so the listeners read whichever model the most
			// recently bound card set, not necessarily this card's.
			this.model = prd.getModel();
			serialNumber = prd.getSerialNumber();
		}

		/* Navigation on clicking left and right arrows */

		leftArrowIconText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = sr_card_pager.getCurrentItem();
				sr_card_pager.setCurrentItem(currentPosition - 1);
			}
		});

		rightArrowIconText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = sr_card_pager.getCurrentItem();
				sr_card_pager.setCurrentItem(currentPosition + 1);
			}
		});

		// The bare checkBlueStar() call's result is discarded; each listener re-evaluates it at
		// click time, so the model link does nothing when it returns true then.
		if (this.model != null && !this.model.trim().isEmpty()) {
			checkBlueStar();
			modelNumText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!checkBlueStar()) {
						launchProductInfo(tenantCode, model);
					}
				}
			});

		}

		if (serialNumber != null && !serialNumber.trim().isEmpty()) {
			serialNumText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!checkBlueStar()) {
						launchProduct360(prd.getSerialNumber(),
								prd.getCategoryCode(), model, prd.getBrandCode());
					}
				}
			});
		}

		// The info frames get listeners even when model or serial is empty, unlike the text views
		// above, so they can launch lookups with null or blank values.
		modelInfoFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkBlueStar()) {
					launchProductInfo(tenantCode, model);
				}
			}
		});

		serialInfoFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkBlueStar()) {
					launchProduct360(prd.getSerialNumber(),
							prd.getCategoryCode(), model, prd.getBrandCode());
				}
			}
		});

		final LinearLayout addPartsLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
		// Unlike the check at the top, this reads serviceOrder and its status without null checks,
		// so both must be set before cards are bound.
		if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
			addPartsIcon.setVisibility(View.INVISIBLE);
			addLaborIcon.setVisibility(View.INVISIBLE);
			addOtherIcon.setVisibility(View.INVISIBLE);
			addProductIcon.setVisibility(View.INVISIBLE);

		}

		// This picks the HP screen index through Utils.isAClient("HP"), while the parts layout
		// below uses the isHPClient field; the two can differ if the field is never set.
		addPartsLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utils.getInstance().isAClient("HP")) {
					loadDetailsScreen(3, sectionIndex);
				} else {
					loadDetailsScreen(2, sectionIndex);
				}
			}
		});

		partsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HP clients have one extra screen before parts, so every index from parts onward
				// is shifted by one: parts 3 vs 2, labor 4 vs 3, others 5 vs 4.
				if (isHPClient) {
					loadDetailsScreen(3, sectionIndex);
				} else {
					loadDetailsScreen(2, sectionIndex);
				}

			}
		});

		laborLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHPClient) {
					loadDetailsScreen(4, sectionIndex);
				} else {
					loadDetailsScreen(3, sectionIndex);
				}
			}
		});

		othersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the checkBlueStar() path, others maps to index 3, the same index labor uses
				// for non-HP clients.
				if(checkBlueStar()){
					loadDetailsScreen(3, sectionIndex);
				}else {
					if (isHPClient) {
						loadDetailsScreen(5, sectionIndex);
					} else {
						loadDetailsScreen(4, sectionIndex);
					}
				}
			}
		});

		if (scur != null) {
			if (scur.getRequestType() == null
					|| scur.getRequestType().isEmpty()) {
				typeValueText.setText("Not Available");
			} else {

				// Falls back to the raw request type when the catalog has no name for it.
				String type = CatalogUtils.getInstance().getNameFromCatalog(
						ServiceOrder_template_so.this, "ServiceRequestType",
						scur.getRequestType().trim());

				if (type == null || type.isEmpty()) {
					typeValueText.setText(scur.getRequestType());
				} else {
					typeValueText.setText(type);
				}
			}

			if (scur.getComplaintDescription() == null
					|| scur.getComplaintDescription().trim().isEmpty()) {
				prblmDescText.setText("Not Available");
			} else {
				prblmDescText.setText(scur.getComplaintDescription());
			}

			// scur is already known non-null here, so only the prd checks can take effect.
			if (scur == null || prd == null || prd.getModel() == null
					|| prd.getModel().trim().isEmpty()) {
				modelNumText.setText("Not Available");
			} else {
				modelNumText.setText(prd.getModel());
			}

			if (scur != null && prd != null
					&& prd.getEntityRelationList() != null
					&& prd.getEntityRelationList().size() > 0) {
				inspectionLayout.setVisibility(View.VISIBLE);
				// Each relation overwrites the same text view and click listener, so only the last
				// relation's entity id is shown and opened.
				for (final Relation curRel : prd.getEntityRelationList()) {
					String entityType = curRel.getEntityType();

					if (entityType != null
							&& entityType.equalsIgnoreCase("InspectionForm")) {
						// The catalog name is looked up but the result is not used.
						CatalogUtils.getInstance()
								.getNameFromCatalog(
										ServiceOrder_template_so.this,
										"EntityType",
										entityType.trim());
					}

					inspNumText.setText("" + curRel.getEntityId());
					inspNumText.setPaintFlags(inspNumText.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
					inspNumText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SBNavUtils sbNavUtils = new SBNavUtils();
							sbNavUtils.openItemFromSB(
									ServiceOrder_template_so.this,
									"SB_INSPECTION", curRel.getEntityId()
											+ "", 3, "");
						}
					});
				}
			}

			if (scur == null || prd == null
					|| prd.getExtension() == null
					|| prd.getExtension().getExtn01Code() == null
					|| prd.getExtension().getExtn01Code().isEmpty()) {
				makeValueText.setText("Not Available");
			} else {
				makeValueText
						.setText(prd.getExtension().getExtn01Code());
			}

			// Only positive values count as a year; zero or negative values show "Not Available".
			if (scur == null || prd == null
					|| prd.getExtension() == null
					|| prd.getExtension()
							.getExtn01Long() == null
					|| !(prd.getExtension()
							.getExtn01Long() > 0)) {
				yearValueText.setText("Not Available");
			} else {
				yearValueText
						.setText(prd.getExtension()
								.getExtn01Long()
								+ "");
			}

			if (scur == null || prd == null || prd.getSerialNumber() == null
					|| prd.getSerialNumber().trim().isEmpty()) {
				serialNumText.setText("Not Available");
			} else {
				serialNumText.setText(prd.getSerialNumber());
			}

			srCountText.setText(srPosition + " of " + sr_count_text);

			if (AccessControlManager.getInstance().isUserRoleExist(
					ServiceOrder_template_so.this,
					"SOPrice_Hide")) {
				partsAmountText.setVisibility(View.INVISIBLE);
				laborAmountText.setVisibility(View.INVISIBLE);
				otherAmountText.setVisibility(View.INVISIBLE);
				srProductCountText.setVisibility(View.INVISIBLE);
			} else {

				partsAmountText.setText(getPartsAmount(scur));
				laborAmountText.setText(getLaborAmount(scur));
				otherAmountText.setText(getOtherAmount(scur));

				if (isHPClient) {
					if (scur != null && scur.getRequestType() != null) {
						srProductCountText.setText(scur.getRequestType());
					}
				} else if (sr_count_text != null) {
					srProductCountText.setText(sr_count_text + "");
				}
			}

			// Install requests show a quantity summary instead of a problem description; the
			// summary stays hidden when checkBlueStar() is true.
			if (scur.getRequestType() != null
					&& scur.getRequestType().equalsIgnoreCase("install")) {
				problemDescLayout.setVisibility(View.GONE);

				if (!checkBlueStar()) {
					installSumLayout.setVisibility(View.VISIBLE);
				}

				// sr_count_text is built by string concatenation and can never be null, so the 0
				// fallback is not reached.
				if (sr_count_text != null) {
					productCountText.setText("Quantity : " + sr_count_text);
				} else {
					productCountText.setText("Quantity : " + 0);
				}
			} else {
				// Unlike the equalsIgnoreCase list at the top, matches() is case-sensitive and
				// lacks the "In Work" spelling.
				if (checkBlueStar()
						&& this.serviceOrder != null
						&& this.serviceOrder.getEntityStatus() != null
						&& !this.serviceOrder.getEntityStatus().matches(
								"MaterialPending|InWork|Cancelled|Completed")) {
					problemDescLayout.setVisibility(View.GONE);
				} else {
					problemDescLayout.setVisibility(View.VISIBLE);
				}
				installSumLayout.setVisibility(View.GONE);
			}

		}

		// Runs after the request-type branch above, so the problem description layout always ends
		// up hidden, whatever that branch chose.
		problemDescLayout.setVisibility(View.GONE);

		// Likewise overrides the install summary visibility chosen above; the layout is always
		// GONE on return.
		installSumLayout.setVisibility(View.GONE);

		productsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadDetailsScreen(1, sectionIndex);
			}

		});
		
		updateProductSerialCount();

	}

	/**
	 * Returns curSymbol followed by a two-decimal total. The total is 0.00 when there are no
	 * parts, even if a part amount exists. Commas are stripped before parsing, so "1,234.5"
	 * becomes 1234.50. A non-numeric total throws NumberFormatException to the caller.
	 */
	private CharSequence getPartsAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String partsTotalAmountStr = "0.00";
		if (scur != null) {
			if (scur.getParts() != null && scur.getParts().size() > 0) {
				baseAmount = new BigDecimal("0.00");
				if (scur.getPartAmount() != null
						&& scur.getPartAmount().getTotalAmount() != null
						&& scur.getPartAmount().getTotalAmount().trim()
								.length() > 0) {
					baseAmount = new BigDecimal(scur.getPartAmount()
							.getTotalAmount().replaceAll(",", "").trim());
				}

				// Going through doubleValue loses BigDecimal precision for very large amounts
				// before formatting.
				partsTotalAmountStr = df.format(baseAmount.doubleValue());
			} else {
				partsTotalAmountStr = df.format(0.00);
			}
		}

		return curSymbol + partsTotalAmountStr;
	}

	/**
	 * Unlike parts, the labor total does not depend on any line list, only on the amount object
	 * being present. Empty or null totals give 0.00, and malformed text throws.
	 */
	private CharSequence getLaborAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String laborTotalAmountStr = "0.00";

		if (scur != null && scur.getLaborAmount() != null) {

			baseAmount = new BigDecimal("0.00");

			if (scur.getLaborAmount().getTotalAmount() != null
					&& scur.getLaborAmount().getTotalAmount().trim().length() > 0) {
				baseAmount = new BigDecimal(scur.getLaborAmount()
						.getTotalAmount().replaceAll(",", "").trim());
			}

			laborTotalAmountStr = df.format(baseAmount.doubleValue());

		} else {
			laborTotalAmountStr = df.format(0.00);
		}
		return curSymbol + laborTotalAmountStr;
	}

	/**
	 * Same rules as labor: a missing amount object or blank total yields 0.00, commas are removed,
	 * and the result is rounded to two decimals.
	 */
	private CharSequence getOtherAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String otherTotalAmountStr = "0.00";

		if (scur != null && scur.getOtherAmount() != null) {

			baseAmount = new BigDecimal("0.00");

			if (scur.getOtherAmount().getTotalAmount() != null
					&& scur.getOtherAmount().getTotalAmount().trim().length() > 0) {
				baseAmount = new BigDecimal(scur.getOtherAmount()
						.getTotalAmount().replaceAll(",", "").trim());
			}

			otherTotalAmountStr = df.format(baseAmount.doubleValue());

		} else {
			otherTotalAmountStr = df.format(0.00);
		}
		return curSymbol + otherTotalAmountStr;

	}


	/**
	 * Looks up a product serial in the background and opens the product information screen on
	 * success. For the WARREN client only the serial number is sent; category, model and brand are
	 * left unset.
	 */
	private void launchProduct360(String serialNumber, String categoryCode,
			String model, String brand) {
		ProductSerial productSerialObj = new ProductSerial();
		productSerialObj.setSerialNumber(serialNumber);
		if (!Utils.getInstance().isAClient("WARREN")) {
			productSerialObj.setCategoryCode(categoryCode);
			productSerialObj.setModel(model);
			productSerialObj.setBrandCode(brand);
		}

		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse data) {
				try {
					if (data != null && data.getMeta() != null) {
						String resultResponse = null;
						Gson gson = getGson();
						// getStatus() is not null-checked; a null status throws and is swallowed
						// by the catch below, so nothing opens.
						if (data.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
								&& data.getItems() != null) {
							resultResponse = gson.toJson(data.getItems());
							setProductSerialObj(resultResponse);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		Gson gson = getGson();
		String jsonString = gson.toJson(productSerialObj);

		Bundle b = new Bundle();
		b.putString("registrationObj", jsonString);

		ProductInformationServiccePolicyAsyncTaskPost mTask = new ProductInformationServiccePolicyAsyncTaskPost(
				ServiceOrder_template_so.this, b, listener);
		mTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Expects a JSON array and uses only its first element. An empty array does nothing. A record
	 * with no serial number or a non-positive id shows a "no results" dialog instead of
	 * navigating.
	 */
	private void setProductSerialObj(String productSerialResponse) {
		try {

			JSONArray resArr = new JSONArray(productSerialResponse);
			if (resArr.length() > 0) {
				JSONObject resObj = resArr.getJSONObject(0);

				if (resObj != null) {

					productSerial = getGson().fromJson(resObj.toString(),
							ProductSerial.class);
					// Parsed but not used further.
					ProductRegistration productRegistration = getGson()
							.fromJson(resObj.toString(),
									ProductRegistration.class);

					if (productSerial == null
							|| productSerial.getSerialNumber() == null
							|| productSerial.getId() == null
							|| !(productSerial.getId() > 0)) {
						CommonUtilities
								.getInstance()
								.showDialog(
										ServiceOrder_template_so.this,
										null,
										getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO),
										getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND),
										getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("productNumber", "");
						bundle.putString("recordStatus",
								productSerial.getStatusCode());
						bundle.putInt("tabIndex", 1);
						bundle.putString("Serial", productSerial.getSerialNumber());

						// The serial is stored in the shared DataController before the activity
						// starts, so the target screen can read it from there as well as from the
						// bundle.
						DataController.getInstance().setProductSerial(productSerial);

						String launchActivity = "";
						launchActivity = Utils.getInstance().getIntentProperty(
								ServiceOrder_template_so.this,
								"ACTIVITY_PRODUCT_INFORMATION_VIEW");
						Intent intent = new Intent(launchActivity);
						// Pins the implicit intent to this app's package, so the action resolves
						// only to an activity inside this app.
						intent.setPackage(this.getPackageName());
						intent.putExtra("regViewBundle", bundle);
						startActivity(intent);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // Fetches the product info and opens the product details screen.
    private void launchProductInfo(String tenantCode, String model) {
        Bundle serviceRequestData = new Bundle();

        AsyncTaskListener prodInfoCardListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only a response whose meta status is "SUCCESS" (any letter case) opens the
                // details screen. Anything else, including a null response or null meta, is
                // ignored without telling the user.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.getItems() != null) {
                        try {
                            // The items are converted to JSON text and parsed back so the first
                            // item can be passed on as a plain JSON string.
                            String attrArrayItemsString = getGson().toJson(response.getItems());
                            if (attrArrayItemsString != null) {
                                JSONArray attrItemsArray = new JSONArray(attrArrayItemsString);

                                if (attrItemsArray.length() > 0) {
                                    // Only the first returned item is used; any further items are
                                    // dropped.
                                    JSONObject dataObj = attrItemsArray.getJSONObject(0);
                                    if (dataObj != null) {

                                        Bundle passingItemInfo = new Bundle();
                                        passingItemInfo.putString("JSON_STRING", dataObj.toString());
                                        passingItemInfo.putBoolean("isFromSO", true);

                                        // The target is resolved by name from the intent
                                        // properties under "ACTIVITY_PRODUCT_DETAILS", not by
                                        // class.
                                        String activityName = Utils.getInstance().getIntentProperty(ServiceOrder_template_so.this, "ACTIVITY_PRODUCT_DETAILS");
                                        Intent intent = new Intent(activityName);
                                        // Limiting the implicit intent to this app's package keeps
                                        // it from resolving to another app's activity.
                                        intent.setPackage(getPackageName());
                                        intent.putExtras(passingItemInfo);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Parse or launch failures are only logged, so the user sees nothing
                            // happen.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };

        // The async task reads these two keys from the bundle. The listener above must be created
        // before the task starts because it is passed in here.
        serviceRequestData.putString("model", model);
        serviceRequestData.putString("tenantCode", tenantCode);

        GetProductInfoAsyncTaskPost productInfoAsyncTask = new GetProductInfoAsyncTaskPost(this, serviceRequestData, prodInfoCardListener);
        productInfoAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Returns the order total as currency symbol, whole part with the dot, and two decimals, each
     * with its own size. For example, a total of "1,234.5" becomes symbol + "1234." at 1.7x + "50"
     * at 0.9x. When no total is available it shows "0." and "00".
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceEntityDomainObj) {
        SpannableString currencySymbolSpannable = new SpannableString(curSymbol);
        currencySymbolSpannable.setSpan(new RelativeSizeSpan(1.5f), 0, curSymbol.length(), 0); // set size

        SpannableString wholeNumberSpannable;
        SpannableString decimalSpannable;

        // For the "HP" client the order-level total amount is used directly. For others the total
        // is summed from each service request.
        if (Utils.getInstance().isAClient("HP")) {
            BigDecimal totalSOAmount2Decimals = new BigDecimal("0.00");
            if (serviceEntityDomainObj != null) {

                // Get the Service Order Total Amount
                if (serviceEntityDomainObj.getTotalAmount() != null && serviceEntityDomainObj.getTotalAmount().getTotalAmount() != null && serviceEntityDomainObj.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // Thousands separators are removed before parsing, so "1,234.50" becomes
                    // 1234.50. A value that still isn't numeric throws NumberFormatException,
                    // which this method does not catch.
                    totalSOAmount2Decimals = new BigDecimal(serviceEntityDomainObj.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                }

                // Format the total amount of the service order
                DecimalFormat df2 = new DecimalFormat("0.00");

                // Formatting goes through a double with the default locale. If that locale uses a
                // separator other than '.', no dot is found and the "0." / "00" branch is used
                // instead.
                String finalAmount = df2.format(totalSOAmount2Decimals.doubleValue());

                // Construct spannables only if we have a valid double value
                if (finalAmount.indexOf('.') != -1) {
                    // The whole-number part keeps the dot. For "1234.50" this gives "1234." and
                    // the decimal part gives "50".
                    String wholeNumberString = finalAmount.substring(0, finalAmount.indexOf('.') + 1);
                    String decimalString = finalAmount.substring(finalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    wholeNumberSpannable = new SpannableString("0.");
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }
            } else {
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
            }
        } else {
            // An order with no service requests, or a null or empty list, falls through to the
            // "0.00" display.
            if (serviceEntityDomainObj != null && serviceEntityDomainObj.getServiceRequests() != null && serviceEntityDomainObj.getServiceRequests().size() > 0) {

                BigDecimal allSRsTotalAmt = new BigDecimal("0.00");

                // Compute the total amount of all SRs.
                for (ServiceEntityRequest srDomainObj : serviceEntityDomainObj.getServiceRequests()) {

                    BigDecimal allPartsAmountTotal = new BigDecimal("0.00");

                    BigDecimal allLaborsAmountTotal = new BigDecimal("0.00");

                    BigDecimal allChargesAmountTotal = new BigDecimal("0.00");

                    BigDecimal totalSRAmount = new BigDecimal("0.00");

                    // The group name is looked up again for every request. "company" orders sum
                    // each request's total amount; all others sum the invoice total amount.
                    String serviceOrderType = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");

                    if (serviceOrderType.equalsIgnoreCase("company")) {
                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getTotalAmount() != null && srDomainObj.getTotalAmount().getTotalAmount().trim().length() > 0) {
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                        }
                    } else {
                        // For non-company orders the total label is switched to the total cost
                        // text. This is repeated for each request.
                        totalAmtTxt.setText(getResources().getString(R.string.total_cost));

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getInvoiceTotalAmount() != null && srDomainObj.getTotalAmount().getInvoiceTotalAmount().trim().length() > 0) {
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getInvoiceTotalAmount().replaceAll(",", "").trim());
                        }
                    }
                    // A request with no usable amount adds 0.00.
                    allSRsTotalAmt = allSRsTotalAmt.add(totalSRAmount);
                }

                // Format the total amount of the service order
                DecimalFormat df2 = new DecimalFormat("0.00");

                // Example: requests of 100.10 and 20.5 give 120.60, which is shown as "120." and
                // "60".
                String finalAmount = df2.format(allSRsTotalAmt.doubleValue());

                // Construct spannables only if we have a valid double value
                if (finalAmount.indexOf('.') != -1) {
                    String wholeNumberString = finalAmount.substring(0, finalAmount.indexOf('.') + 1);
                    String decimalString = finalAmount.substring(finalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    wholeNumberSpannable = new SpannableString("0.");
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }

            } else {
                // Construct string with default Values
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
            }
        }
        // When this flag is set the currency symbol is left out of the returned text.
        if (isHPClient) {
            return TextUtils.concat(wholeNumberSpannable, decimalSpannable);
        } else {
            return TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable);
        }
    }


    /**
     * Opens the map screen with the customer details. Location pairs are added only when known, so
     * the receiving screen must handle missing latitude and longitude keys.
     */
    private void showRouteMap(String custName, String custAddress, String contactNo, LatLong customerLocation, Location currentLocation) {
        Intent showMapIntent;
        Bundle mapDataObj = new Bundle();

        // Customer's Name
        mapDataObj.putString("CUSTOMER_NAME", custName);
        // Customer Address
        mapDataObj.putString("CUSTOMER_ADDRESS", custAddress);
        // Customer Contact
        mapDataObj.putString("CUSTOMER_CONTACT", contactNo);

        // Check if Current Location has been determined and populate the value in the bundle
        if (currentLocation != null) {
            // Current Location -> Latitude, Longitude
            mapDataObj.putDouble("CURRENT_LOCATION_LAT", currentLocation.getLatitude());
            // Latitude and longitude are always added together, so the receiver can treat either
            // key as a sign that the current location is known.
            mapDataObj.putDouble("CURRENT_LOCATION_LONG", currentLocation.getLongitude());
        }

        if (customerLocation != null) {
            // Customer Location
            mapDataObj.putDouble("CUSTOMER_LOCATION_LAT", customerLocation.getLatitude());
            mapDataObj.putDouble("CUSTOMER_LOCATION_LONG", customerLocation.getLongitude());
        }

        // Set it in the intent and pass on to the Maps Activity
        showMapIntent = new Intent("com.selvimex.activity_open_calender_activity");
        showMapIntent.putExtra("MAP_DATA", mapDataObj);
        showMapIntent.putExtra("IS_FROM_SO", true);

        startActivity(showMapIntent);
    }

    // This function finds and returns the customer's address from the SO JSON
    public String getCustomerAddressString(ServiceEntity entityServiceDomainObj) {

        // Side effects: this sets the customerName and customerAddress fields and fills both text
        // views. When the entity or requester is null, nothing is updated and the earlier
        // customerAddress value is returned.
        if (entityServiceDomainObj != null && entityServiceDomainObj.getRequester() != null) {

            customerName = entityServiceDomainObj.getRequester().getName();

            // The parts are joined in a fixed order with their own separators. For example,
            // address1 "1 Main St", city "Springfield", state "IL", country "USA" and zip "62701"
            // give "1 Main St, \n\nSpringfield, IL  USA - 62701.".
            StringBuffer customerAddressBuff = new StringBuffer();
            // Now get each of the fields and populate the detail object
            EntityAddress addressDomainObj = entityServiceDomainObj.getRequester().getAddress();

            // With a null address the buffer stays empty, so the "not available" text is shown and
            // an empty string is returned.
            if (addressDomainObj != null) {
                // Get address 1
                if (addressDomainObj.getAddress1() != null && addressDomainObj.getAddress1().length() > 0) {
                    // Each line is checked for length before it is trimmed, so an all-space value
                    // still adds its trailing separator.
                    customerAddressBuff.append(addressDomainObj.getAddress1().trim() + ", \n");
                }

                // Get address 2
                if (addressDomainObj.getAddress2() != null && addressDomainObj.getAddress2().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getAddress2().trim() + ", ");
                }

                // Get address 3
                if (addressDomainObj.getAddress3() != null && addressDomainObj.getAddress3().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getAddress3().trim() + ", ");
                }

                // Add the city
                if (addressDomainObj.getCity() != null && addressDomainObj.getCity().length() > 0) {
                    customerAddressBuff.append("\n" + addressDomainObj.getCity().trim() + ", ");
                }

                // Add the state name
                if (addressDomainObj.getState() != null && addressDomainObj.getState().getName() != null && addressDomainObj.getState().getName().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getState().getName().trim() + " ");
                }

                // Add the country name
                if (addressDomainObj.getCountry() != null && addressDomainObj.getCountry().getName() != null && addressDomainObj.getCountry().getName().length() > 0) {
                    customerAddressBuff.append(" " + addressDomainObj.getCountry().getName().trim());
                }

                // Add the Zip Code
                if (addressDomainObj.getZip() != null && addressDomainObj.getZip().length() > 0) {
                    customerAddressBuff.append(" - " + addressDomainObj.getZip().trim() + ".");
                }
            }

            // The stored address keeps trailing separators and spaces; only the displayed text is
            // trimmed.
            customerAddress = customerAddressBuff.toString();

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

    @Override
    public void showTotalAmountDetailsDialog() {
        // "HP" clients get a separate summary screen. The order JSON is handed over through the
        // shared data controller before launch, and results come back under request code 10245.
        if (Utils.getInstance().isAClient("HP")) {
            // Launch the summary screen
            Intent intent = new Intent(this, SOTotalAmountSummary.class);
            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
            startActivityForResult(intent, 10245);
        } else {
            // A new bottom sheet is built on every call and replaces any earlier one kept in the
            // field.
            totalSumDialog = new BottomSheetDialog(this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogContentView = inflater.inflate(com.selvimex.androidutils.R.layout.so_total_amt_sum_layout, null);
            totalSumDialog.setContentView(dialogContentView);
            // The behavior comes from the content view's parent, so it is read only after
            // setContentView has attached the view.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogContentView.getParent());
            totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // The peek height is set when the sheet is shown because the content height is
                    // only known after layout. This makes the sheet open fully.
                    mBehavior.setPeekHeight(dialogContentView.getHeight());
                }
            });

            TextView closeDialogTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.closeTotalSumIconTxt);
            closeDialogTxt.setTypeface(typeFace);

            TextView invoiceAndPrintTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.printIconText);
            invoiceAndPrintTxt.setTypeface(typeFace);

            // On click of the Print Icon
            invoiceAndPrintTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printAndInvoiceServiceCall(false);
                }
            });

            closeDialogTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalSumDialog.dismiss();
                }
            });

            LinearLayout srTotalListLayoutObj = dialogContentView.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);

            TextView totalCostValueTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.totalCostValue);

            SpannableString currencySymbolSpannable = new SpannableString(curSymbol);
            currencySymbolSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0); // set size

            // With no order or no request list, the sheet shows just the currency symbol and
            // "0.00".
            if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {

                SpannableString wholeNumberSpannable;
                SpannableString decimalSpannable;

                BigDecimal allSRsTotalAmt = new BigDecimal("0.00");

                for (ServiceEntityRequest srDomainObj : serviceOrder.getServiceRequests()) {
                    // Now construct the UI with the SR Number and the Summary details
                    // Let's inflate the layout and update the same
                    LinearLayout srSummaryLayout = (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.sr_summary_exp_layout, null);

                    LinearLayout srTotalLayout = (LinearLayout) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTotLayout);
                    final LinearLayout srSumExpandedLayout = (LinearLayout) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srSumExpandedLayout);

                    TextView srTitle = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTitleTxt);
                    srTitle.setText("Service Request " + srDomainObj.getRequestCode());

                    // Get the drop down icon close to the Total and toggle the state of the SR Summary section
                    final TextView expIconTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.expIconTxt);
                    expIconTxt.setTypeface(typeFace);

                    // On click of the Service Request line, expand and collapse summary section
                    srTotalLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row toggles its details and swaps the arrow icon. Only
                            // VISIBLE and GONE are handled, so a row set to INVISIBLE does not
                            // respond.
                            if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                                srSumExpandedLayout.setVisibility(View.GONE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_CIRCLE_DOWN2));
                            } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                                srSumExpandedLayout.setVisibility(View.VISIBLE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_ARROW_UP2));
                            }
                        }
                    });


                    TextView partsTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.partsTotalTxt);
                    TextView laborTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.laborTotalTxt);
                    TextView otherTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.otherTotalTxt);
                    TextView deductibleTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.deductibleTxt);
                    TextView discountTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.discountTotalTxt);
                    TextView taxTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.taxTotalTxt);
                    TextView srTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTotalTxt);

                    // Populate the values for each of the Service Request Object
                    if (srDomainObj != null) {
                        BigDecimal allPartsAmountTotal = new BigDecimal("0.00");
                        BigDecimal partsAmountTotal = new BigDecimal("0.00");
                        // Calculate the labor Amount
                        BigDecimal allLaborsAmountTotal = new BigDecimal("0.00");
                        // Calculate the Other Charge Amount
                        BigDecimal allChargesAmountTotal = new BigDecimal("0.00");
                        BigDecimal totalSRAmount = new BigDecimal("0.00");
                        BigDecimal allDiscountAmountTotal = new BigDecimal("0.00");
                        BigDecimal allTaxAmountTotal = new BigDecimal("0.00");

                        BigDecimal deductibleAmount = new BigDecimal("0.00");

                        // Calculate Total Parts Amount
                        if (srDomainObj.getParts() != null && srDomainObj.getParts().size() > 0) {
                            for (ServiceEntityRequestPart partsObj : srDomainObj.getParts()) {
                                if (partsObj.getPartAmount() != null) {
                                    BigDecimal adjustedTotalAmount = new BigDecimal("0.00");
                                    if (partsObj.getPartAmount().getAdjustedTotalAmount() != null && partsObj.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                        adjustedTotalAmount = new BigDecimal(partsObj.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                                    }
                                    partsAmountTotal = partsAmountTotal.add(adjustedTotalAmount);
                                }
                            }
                            allPartsAmountTotal = allPartsAmountTotal.add(partsAmountTotal);
                        }

                        // Calculate Total Labor Amount
                        for (ServiceEntityRequestLabor laborObj : srDomainObj.getLabors() != null ? srDomainObj.getLabors() : new ArrayList<ServiceEntityRequestLabor>()) {
                            BigDecimal adjustedTotalAmount = new BigDecimal("0.00");
                            if (laborObj.getLaborAmount() != null) {
                                if (laborObj.getLaborAmount().getAdjustedTotalAmount() != null && laborObj.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    adjustedTotalAmount = new BigDecimal(laborObj.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                                }
                                allLaborsAmountTotal = allLaborsAmountTotal.add(adjustedTotalAmount);
                            }
                        }

                        // By default the request total is parts plus labor. Other charges,
                        // discount, tax and deductible are shown below but are not added to it.
                        totalSRAmount = allPartsAmountTotal.add(allLaborsAmountTotal);

                        for (ServiceEntityRequestOther otherChargeObj : srDomainObj.getOtherCharges() != null ? srDomainObj.getOtherCharges() : new ArrayList<ServiceEntityRequestOther>()) {
                            BigDecimal adjustedOtherChargeTotalAmount = new BigDecimal("0.00");
                            if (otherChargeObj.getChargeAmount() != null) {
                                if (otherChargeObj.getChargeAmount().getAdjustedTotalAmount() != null && otherChargeObj.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    adjustedOtherChargeTotalAmount = new BigDecimal(otherChargeObj.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                                }
                                allChargesAmountTotal = allChargesAmountTotal.add(adjustedOtherChargeTotalAmount);
                            }
                        }

                        // Use the adjusted SR total when one is given
                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getAdjustedTotalAmount() != null && srDomainObj.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            // When an adjusted request total is given, it replaces the
                            // parts-plus-labor sum completely.
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getDiscountAmount() != null && srDomainObj.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                            // Discount, tax and deductible are taken as given for the request, not
                            // computed from line items.
                            allDiscountAmountTotal = new BigDecimal(srDomainObj.getTotalAmount().getDiscountAmount().trim().replaceAll(",", ""));
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getTaxAmount() != null && srDomainObj.getTotalAmount().getTaxAmount().trim().length() > 0) {
                            allTaxAmountTotal = new BigDecimal(srDomainObj.getTotalAmount().getTaxAmount().trim().replaceAll(",", ""));
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getDeductibleAmount() != null && srDomainObj.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                            deductibleAmount = new BigDecimal(srDomainObj.getTotalAmount().getDeductibleAmount().trim().replaceAll(",", ""));
                        }

                        // Now populate each of the text
                        partsTotalTxt.setText(curSymbol + allPartsAmountTotal.toString());
                        laborTotalTxt.setText(curSymbol + allLaborsAmountTotal.toString());
                        otherTotalTxt.setText(curSymbol + allChargesAmountTotal.toString());
                        deductibleTxt.setText(curSymbol + deductibleAmount.toString());
                        // Now populate the discount amount for each of the SR
                        discountTotalTxt.setText(curSymbol + allDiscountAmountTotal.toString());
                        taxTotalTxt.setText(curSymbol + allTaxAmountTotal.toString());
                        srTotalTxt.setText(curSymbol + totalSRAmount.toString());

                        // Accumulate the total of all SRs
                        allSRsTotalAmt = allSRsTotalAmt.add(totalSRAmount);
                    }

                    // Now add the Service Request Summary Layout with the given data to the list.
                    srTotalListLayoutObj.addView(srSummaryLayout);
                }

                DecimalFormat df2 = new DecimalFormat("0.00");

                // Total Cost which will be used finally for the section below.
                String totalAmount = "";

                // With no order total, totalAmount stays "" and the else branch shows the symbol
                // followed by "00".
                if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // DecimalFormat rounds to two places, so "1,234.567" becomes "1234.57". That
                    // becomes "1234." and "57".
                    totalAmount = df2.format(new BigDecimal(serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
                }

                if (totalAmount.indexOf('.') != -1) {
                    String wholeNumberString = totalAmount.substring(0, totalAmount.indexOf('.') + 1);
                    String decimalString = totalAmount.substring(totalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    // With no dot, the whole string is shown large and "00" is appended without a
                    // separator.
                    wholeNumberSpannable = new SpannableString(totalAmount);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, totalAmount.length(), 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }


                totalCostValueTxt.setText(TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable));
            } else {

                SpannableString wholeNumberSpannable;
                SpannableString decimalSpannable;

                // Construct string with default Values
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size

                totalCostValueTxt.setText(TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable));
            }

            // The sheet can be dismissed by back or by tapping outside, as well as by the close
            // icon.
            totalSumDialog.setCancelable(true);

            // Display the dialog
            totalSumDialog.show();
        }
    }

    /**
     * Posts an inspection for the given entity type on the thread pool. On success it reopens this
     * same screen on the returned entity so the UI rebuilds from the new state.
     */
    public void createInspection(String entityType) {
        AsyncTaskListener updateListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Log.e("DONE", String.valueOf(result));

                if (result != null) {
                    try {
                        if (result.getMeta() != null) {
                            Gson gson = getGson();
                            // Check the status (i.e. successful or failure) of the call
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (result.getItems() != null) {
                                    // Entity object as a GSON object
                                    final String objectItem = gson.toJson(result.getItems()
                                            .get(0));
                                    serviceEntityObj = getGson().fromJson(objectItem,
                                            ServiceEntity.class);
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,
                                            null, "info", getAlertMessage("inspection",result.getMeta() != null && result.getMeta()
                                                    .getAppMessages() != null ? result.getMeta()
                                                    .getAppMessages()
                                                    : null), "ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Relaunches this screen with the caller's extras,
                                                    // then overrides status, mode and selection index.
                                                    // The updated entity travels through
                                                    // MZDataController, not through the intent.
                                                    Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                    // getExtras() returns null when this activity was
                                                    // started without extras, and putExtras(null) would
                                                    // then fail.
                                                    intent.putExtras(getIntent().getExtras());
                                                    intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                    intent.putExtra("IS_NEW", false);
                                                    intent.putExtra("CUR_SEL_IND",0);
                                                    MZDataController.getInstance().setServiceOrderDomain(objectItem);
                                                    // Reads the metadata stored under the
                                                    // "_META_JSON_UPDATED" key, not the plain
                                                    // "_META_JSON" key.
                                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
                                                            Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, ServiceOrder_template_so.this.SB_NAME) + "_META_JSON_UPDATED"));
                                                    intent.putExtra("MODE", ServiceOrder_template_so.this.MODE);
                                                    intent.putExtra("CUR_SEL_IND", 0);
                                                    startActivity(intent);
                                                    // Finishing this instance stops two copies of the
                                                    // same order from staying on the back stack.
                                                    ServiceOrder_template_so.this.finish();
                                                }
                                            });
                                }
                            } else {
                                // On failure the server messages feed both the error map and count
                                // and a dialog that lists one short description per line.
                                setErrorMsgMap(createErrorMsgMap(result.getMeta()
                                        .getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                String messages = "";
                                for (int i = 0; i < result.getMeta().getAppMessages().size();
                                        i++) {
                                    messages = messages + (result.getMeta().getAppMessages().get(i))
                                            .getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", messages, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnTaskInProgress(int progressPercent) {
            }
        };
        SOCreateInspAsyncTaskPost inspAsyncTaskPost = new SOCreateInspAsyncTaskPost(this, entityType, new Bundle(), updateListener);
        inspAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        ArrayList<Reason> rejectionReasons;
        // The progress dialog shown while a child screen was opening is dismissed for every
        // result, whatever the code.
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();

        switch (requestCode) {

            // Clock-in result. Builds a "Clock In" activity log from the responsible schedule and
            // the current order.
            case 24489: {
                if (resultCode == RESULT_OK) {

                    ServiceEntity serviceOrder = getGson().fromJson(
                            domObjJSonString, ServiceEntity.class);
                    // respSchedule is filled lazily. If updateRespSch leaves it null, the reads
                    // below throw a NullPointerException, and this case has no try block.
                    if (respSchedule == null) {
                        updateRespSch();
                    }
                    ResourceActivity activityLog = new ResourceActivity();
                    // The returned user is discarded, so this call only has whatever side effects
                    // the session lookup has.
                    CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getUserProfile().getUser();

                    ResourceDefinition resourceDefinition = new ResourceDefinition();
                    resourceDefinition.setCode(respSchedule.getResourceCode());
                    resourceDefinition.setId(respSchedule.getResourceId());
                    activityLog.setResourceDefinition(resourceDefinition);
                    activityLog.setScheduleCode(respSchedule.getCode());
                    // Concatenating with "" turns the id into a string. A null id becomes the text
                    // "null".
                    activityLog.setUserId(respSchedule.getUserId() + "");
                    activityLog.setUserName(respSchedule.getResourceDisplayName());
                    activityLog.setEmail(respSchedule.getEmail());

                    activityLog.setType("Clock In");
                    activityLog.setEntityId(serviceOrder.getId());
                    activityLog.setEntityCode(serviceOrder.getEntityCode());
                    activityLog.setEntityType(serviceOrder.getEntityType());
                    activityLog.setEntityStatus(serviceOrder.getEntityStatus());
                    if (serviceOrder.getEntityLockInfo() != null) {
                        EntityLock entityLock = serviceOrder.getEntityLockInfo();
                        // Marks the lock as held so the clock-in request keeps the entity lock.
                        // The identical block that follows repeats this same work.
                        entityLock.setHoldLock("Y");
                        activityLog.setEntityLockInfo(entityLock);
                    }
                    if (serviceOrder.getEntityLockInfo() != null) {
                        EntityLock entityLock = serviceOrder.getEntityLockInfo();
                        entityLock.setHoldLock("Y");
                        activityLog.setEntityLockInfo(entityLock);
                    }
                    String activityLogString = null;
                    activityLogString = getGson().toJson(activityLog);
                    if (activityLogString != null && activityLogString.length() > 0) {
                        sendTechActivityAndUpdateUI(activityLogString, "Clock In");
                    }
                }
            }
            break;


            // Reject or stop-work result. Each returned reason is stamped with the target status
            // and the entity type before it is sent.
            case 21888: {
                if (resultCode == RESULT_OK) {
                    // data is dereferenced without a null check. When a child finishes with
                    // RESULT_OK it normally returns data, but a null here would throw.
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(
                                data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                                }.getType());
                        ServiceEntity obj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        boolean isAccepted= false;
                        // Only an order in the "Allocated" state counts as accepted. Every other
                        // status, including null, takes the rejected path.
                        if(obj.getEntityStatus() != null && obj.getEntityStatus().equalsIgnoreCase("Allocated") ) {
                            isAccepted = true;
                        }else{
                            isAccepted = false;
                        }
                        for (Reason reason : reasons) {
                            // On checkBlueStar deployments, the reason status depends on whether
                            // the order was accepted. Everywhere else it is always "Stop Work".
                            if(checkBlueStar()) {
                                if (isAccepted)
                                    reason.setEntityStatus("DispatchAccepted");
                                else
                                    reason.setEntityStatus("DispatchRejected");
                            }else {
                                reason.setEntityStatus("Stop Work");
                            }
                            reason.setEntityType("ServiceOrder");
                        }

                        if(checkBlueStar()) {
                            if(isAccepted) {
                                // For an accepted order, the technician's rejection goes through a
                                // separate call with only the reasons. The other paths save the
                                // whole order with the new status.
                                soTechRejectWithReasons(reasons);
                            } else {

                                obj.setEntityStatus("DispatchRejected");
                                obj.setReasons(reasons);
                                // actionName is set before sendAndSaveInfo so the save path knows
                                // which action triggered it.
                                actionName = "reject";
                                String domObj = getGson().toJson(obj);
                                sendAndSaveInfo(domObj);
                            }

                        } else {
                            obj.setEntityStatus("Stop Work");
                            obj.setReasons(reasons);
                            actionName = "reject";
                            String domObj = getGson().toJson(obj);
                            sendAndSaveInfo(domObj);
                         }


                    }
                }
            }
            break;

            // Signature capture. The returned image bytes are uploaded, and the uploaded file is
            // then recorded as the order's first attachment. This case ignores resultCode and
            // depends only on data being present.
            case 2018: {
                if (data != null) {
                    byte[] byteArray = data.getByteArrayExtra("imageBytes");
                    String imageName = "CustomerSignatureImage.jpg";
                    // Strips the extension, so "CustomerSignatureImage.jpg" becomes
                    // "CustomerSignatureImage". The extension is passed separately as "jpg".
                    imageName = imageName.substring(0, imageName.indexOf("."));
                    bitmapManager.uploadBitmap(this, byteArray, imageName, "jpg", new BitmapUploadListener() {

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse result) {
                            if (result != null) {
                                if (result.getMeta() != null && result.getMeta()
                                        .getStatus() != null && result.getMeta()
                                        .getStatus().equalsIgnoreCase("SUCCESS")) {

                                    Gson gson = getGson();
                                    String MziImageObjStr = gson.toJson(result.getItems().get(0));
                                    JSONObject localObj;
                                    try {
                                        localObj = new JSONObject(MziImageObjStr);
                                        // The order is parsed again inside the callback because
                                        // domObjJSonString may have changed while the upload was
                                        // running.
                                        serviceOrder = gson.fromJson(domObjJSonString,
                                                ServiceEntity.class);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                        // A signature already at index 0 is overwritten;
                                        // otherwise it is inserted as a new first item. A null
                                        // attachments list would throw here, and JSONException is
                                        // the only exception this try catches.
                                        if (serviceOrder.getAttachments().size() > 0
                                                && "CustomerSignature".equals(serviceOrder.getAttachments().get(0).getType())) {
                                            serviceOrder.getAttachments().get(0)
                                                    .setName(localObj.getString("fileName"));
                                            serviceOrder.getAttachments().get(0)
                                                    .setUrl(localObj.getString("generatedFileName"));
                                            serviceOrder.getAttachments().get(0)
                                                    .setType("CustomerSignature");
                                        } else {
                                            EntityAttachment attachment = new EntityAttachment();
                                            attachment.setName(localObj.getString("fileName"));
                                            attachment.setUrl(localObj.getString("generatedFileName"));
                                            attachment.setType("CustomerSignature");
                                            serviceOrder.getAttachments().add(0, attachment);
                                        }
                                        // domObjJSonString is updated before the save so the
                                        // in-memory order already holds the new attachment.
                                        domObjJSonString = gson.toJson(serviceOrder);

                                        sendAndSaveInfo(domObjJSonString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On upload failure a dialog is shown only when the server
                                    // sent messages. Otherwise the failure is silent.
                                    if (result.getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                        String messages = "";
                                        for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                            messages = messages + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Info", messages, "Ok");
                                    }

                                }
                            }
                        }

                        @Override
                        public void onBitmapUploadTaskStarted() {

                        }
                    });
                }
            }
            break;

            // Return from a metadata-changing screen. The updated order is taken from
            // MZDataController, and the section groups are rebuilt from the stored "_META_JSON"
            // metadata.
            case 9089: {
                if (resultCode == RESULT_OK) {
                    try {
                        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                        Gson gson = new Gson();
                        MZMetaSummary metaInfo = gson.fromJson(offlineDataHelper
                                        .getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance()
                                                .getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"),
                                MZMetaSummary.class);
                        updateMetaForGivenEntity(domObjJSonString, metaInfo);

                        sectionGrpArr = metaInfo.getSectionGroups();

                        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Reloads the order and its error map from MZDataController and refreshes the UI,
            // whatever resultCode the child returned.
            case 10245: {
                try {
                    domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                    invalidateOptionsMenu();
                    updateTitle();
                    udateUIForStaus();
                    loadSummaryCards();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // Schedule result. Every existing schedule whose id matches a returned schedule is
            // dropped, and then all returned schedules are appended. For example, existing ids
            // [1,2] merged with returned ids [2,3] gives [1,2,3], where the 2 now comes from the
            // returned list.
            case 11133: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        if(data.getExtras().containsKey("schedules") && data.getExtras().getString("schedules") != null
                                && data.getExtras().containsKey("entityStatus") && data.getExtras().getString("entityStatus") != null) {
                            String scheduleArrStr = data.getExtras().getString("schedules");
                            String entityStatus = data.getExtras().getString("entityStatus");
                            EntitySchedule[] schedules = getGson().fromJson(scheduleArrStr,EntitySchedule[].class);
                            ServiceEntity serviceOrderObj = getGson().fromJson(domObjJSonString,ServiceEntity.class);
                            List<EntitySchedule> entityScheduleObjArr = serviceOrderObj.getSchedules();
                            serviceOrderObj.setEntityStatus(entityStatus);
                            // getSchedules may return null. An empty list is created so that
                            // addAll below has a target.
                            if(entityScheduleObjArr == null) {
                                entityScheduleObjArr = new ArrayList<>();
                            }
                            if(entityScheduleObjArr != null && !entityScheduleObjArr.isEmpty()) {
                                // Drop the existing schedules that the returned ones replace
                                Iterator<EntitySchedule> iterator = entityScheduleObjArr.iterator();
                                while (iterator.hasNext()) {
                                    EntitySchedule es = iterator.next();
                                    if(es != null) {
                                        boolean isReplaced = false;
                                        for (EntitySchedule schedule : schedules) {
                                            // es.getId() is called without a null check, so an
                                            // existing schedule with a null id throws here.
                                            if(schedule != null && es.getId().equals(schedule.getId())) {
                                                isReplaced = true;
                                            }
                                        }
                                        if (isReplaced) {
                                            // Removal goes through the iterator, because removing
                                            // from the list itself during the loop would throw a
                                            // ConcurrentModificationException.
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            if(schedules != null) {
                                // Arrays.asList is fixed-size. It is only used as the source for
                                // addAll, so the target list can still grow.
                                List<EntitySchedule> list = Arrays.asList(schedules);
                                entityScheduleObjArr.addAll(list);
                            }
                            serviceOrderObj.setSchedules(entityScheduleObjArr);
                            domObjJSonString = getGson().toJson(serviceOrderObj);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            serviceOrder = serviceOrderObj;
                            serviceOrder.getEntityStatus();
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            MZMetaSummary metaInfo = getGson().fromJson(offlineDataHelper
                                            .getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance()
                                                    .getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"),
                                    MZMetaSummary.class);
                            // Rebuilds the UI using the "_META_JSON_UPDATED" metadata and
                            // selection index 0.
                            updateAndReloadUI(domObjJSonString,metaInfo,0);
                            invalidateOptionsMenu();
                            serviceOrder = serviceOrderObj;
                        }
                    }

                }
            }
            break;

            // Resolution result. The order is marked "Resolved" with the returned resolution and
            // then saved.
            case 21999: {
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("entityResolution") && data.getExtras().getString("entityResolution") != null) {
                        // This case uses a plain new Gson() instead of getGson(), so any settings
                        // applied by getGson() do not apply to this parse or to the save.
                        ServiceEntity serviceOrderObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                        EntityResolution entityResolution = getGson().fromJson(data.getExtras().getString("entityResolution"), EntityResolution.class);
                        serviceOrderObj.setEntityStatus("Resolved");
                        serviceOrderObj.setEntityResolution(entityResolution);
                        sendAndSaveInfo(new Gson().toJson(serviceOrderObj));
                    }
                }
            }
            break;

            // Cancellation. Every reason and the order itself are set to "Cancelled" before the
            // save.
            case 22188: {    // Cancelled requests
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null && data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        rejectionReasons = getGson().fromJson(
                                data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                                }.getType());

                        ServiceEntity obj = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        String domObj = null;
                        for (Reason reason : rejectionReasons) {
                            reason.setEntityStatus("Cancelled");
                            reason.setEntityType("ServiceOrder");
                        }
                        obj.setEntityStatus("Cancelled");
                        obj.setReasons(rejectionReasons);
                        actionName = "Cancelled";
                        domObj = getGson().toJson(obj);
                        sendAndSaveInfo(domObj);
                    }
                }
            }
            break;

            case 24449: {
                // The feedback screen is shown only on checkBlueStar deployments.
                if (resultCode == RESULT_OK && checkBlueStar()) {
                    try {
                        showUserFeedbackScreen();
                    } catch (UIException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            // Return from an edit screen. Mode, the outside-lock flag, the order and the error map
            // are all restored from MZDataController. The shared copies are then cleared so a
            // later screen does not pick up stale state.
            case 225: {
                try {
                    // A stored mode of -1 means no mode was set, and the current MODE is kept.
                    if (MZDataController.getInstance().getMode() != -1) {
                        MODE = MZDataController.getInstance().getMode();
                    }
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("isEntityLocked")) {
                        isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                        // The shared outside-lock flag is reset on both branches, so it is
                        // consumed once.
                        MZDataController.getInstance().setOutsideEntityLock(false);
                    } else {
                        isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                        MZDataController.getInstance().setOutsideEntityLock(false);
                    }
                    domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    invalidateOptionsMenu();
                    updateTitle();
                    MZDataController.getInstance().setDomObjJSonString(null);
                    MZDataController.getInstance().setErrorMsgMap(null);
                    udateUIForStaus();
                    loadSummaryCards();
                    updateErrorCount(getErrorMsgMap());
                    if (serviceOrder != null && serviceOrder.getId() != null) {
                        retrieveRelatedEntityDetails("" + serviceOrder.getId(), serviceOrder.getEntityType());
                    }
                    // Reloads the metadata UI in the background on the thread pool, while the lock
                    // checks below run at once on the UI thread.
                    new MZActivity_template_SO.updateAndLoadMetaUI(left_nav_prog_bar)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    // Mode 4 is the only mode that reloads the entity-lock values.
                    if (MODE == 4) {
                        assignEntityLockValues();
                    }
                    // The lock counts as taken by this user only when a non-blank lock token is
                    // present. In every other case the flag and the token are cleared.
                    if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
                    } else {
                        isSelfAcquiredEntityLock = false;
                        entityLockedToken = null;
                    }
                    // Hide the work options for closed orders or when offline
                    if (serviceOrder == null || serviceOrder.getEntityStatus() == null
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled")
                            || serviceOrder.getEntityStatus().equalsIgnoreCase("completed")
                            || !ConnectionManager.getInstance().isInternetAvailable(this)) {
                        // Both work-option panels are hidden when the order is missing, has no
                        // status, or is in review, cancelled or completed, or when there is no
                        // internet connection.
                        LinearLayout startWorkLayout = (LinearLayout) findViewById(R.id.hpStartWorkLayout);
                        LinearLayout inworkOptionsLayout = (LinearLayout) findViewById(R.id.hpInworkOptionsLayout);
                        startWorkLayout.setVisibility(View.GONE);
                        inworkOptionsLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode,data);
    }

    /**
     * Asks the server to generate a PDF for this order and then downloads it. When isInvoice is
     * true the "Invoice" template is requested; otherwise the server default applies. Nothing
     * happens if the order id or entity type is missing.
     */
    private void printAndInvoiceServiceCall(final boolean isInvoice) {
        if(serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            Bundle params = new Bundle();
            params.putString("entityId", serviceOrder.getId() + "");
            params.putString("entityType", serviceOrder.getEntityType());
            params.putString("serviceUrl","/generate/pdf");
            if (isInvoice)
                params.putString("templateType", "Invoice");
            PdfDownloadAsyncTaskPost pdfPost = new PdfDownloadAsyncTaskPost(this, params, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse result) {
                    try {
                        if(result != null) {
                            if(result.getMeta() != null) {
                                Gson gsonobj = getGson();
                                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if(result.getItems() != null) {
                                        String pdfResult = gsonobj.toJson(result.getItems().get(0));
                                        JSONObject jObject = new JSONObject(pdfResult);
                                        // getString throws when a key is missing, rather than
                                        // returning null. A missing key is therefore caught below
                                        // and no download starts.
                                        if(jObject.getString("generatedPdfName") != null && jObject.getString("pdfName") != null){
                                            new DownloadAttachment(jObject.getString("generatedPdfName"), jObject.getString("pdfName")).execute();
                                        }
                                    }
                                }else {
                                    setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                                    updateErrorCount(getErrorMsgMap());
                                    String messages = "";
                                    for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                        messages = messages + result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", messages, "OK");

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            pdfPost.execute();

        }
    }

    /**
     * The entity lock is released before leaving only when online. Offline, the screen closes
     * without releasing. When the confirmation feature is on and unsaved changes exist, the exit
     * waits for the dialog's answer instead.
     */
    @Override
    public void onBackPressed() {

        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }

        if (AccessControlManager.getInstance()
                .isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION")) {
            if (isDataChangeDetected)
                showDialogueForExitConfirmation();
            else {

                if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                    // With isReleaseAndExit true, the lock call can itself call finish(), so
                    // super.onBackPressed() below may run on an activity that is already
                    // finishing.
                    performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
                }

                super.onBackPressed();
            }
        } else {

            if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
            }
            super.onBackPressed();
        }
    }

    /**
     * Yes saves the pending domain JSON. No discards the changes, releasing the lock when online
     * or simply finishing when offline. The dialog cannot be dismissed by back or an outside
     * touch, so only the HP client, which gets the extra Cancel button, can stay on the screen.
     */
    private void showDialogueForExitConfirmation() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.setTitle(getResources().getString(R.string.info));

        dialog.setMessage(getResources().getString(R.string.so_close_mesg));

        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        sendAndSaveInfo(domObjJSonString, true);
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (ConnectionManager.getInstance().isInternetAvailable(ServiceOrder_template_so.this)) {

                            performEntityLockOperation(ServiceOrder_template_so.this, false, true, false);
                        } else
                            finish();
                    }
                });

        if (Utils.getInstance().isAClient("HP")) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
        }

        dialog.show();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


        // These flags and the shared lock info are cleared so the next order screen does not
        // inherit this order's change state or another user's lock details.
        isDataChangeDetected = false;

        otherUserEntityLockInfo = null;

        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    public void updateMetaForGivenEntity(String domJson, MZMetaSummary metaSummary) {

        try {
            updateMetaObjectForDomain(metaSummary, domJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Expands repeatable sections into one section per matching entry in the domain JSON
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String domJson)
            throws Exception {

        if (metaSummary == null)
            throw new UIException("meta-json cannot be null");

        if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

        MZMetaSection sec = null;
        HashMap<String, String> map = null;

        // Group and section positions are 1-based, because each counter is incremented before it
        // is used.
        sgInd = 0;
        for (MZMetaSectionGroup secGroup : metaSummary.getSectionGroups()) {

            sgInd++;

            if (secGroup.getSections() != null) {
                secIndex = 0;
                for (MZMetaSection section : secGroup.getSections()) {

                    secIndex++;

                    if (section.getAttrs() != null && section.getAttrs().size() > 0) {

                        map = MZDomainUtils.getAttrMap(section.getAttrs());

                        if ((map.containsKey("repeatable") && map.get("repeatable") != null && map.get(
                                "repeatable").equalsIgnoreCase("Y")) && (map.containsKey("mapModalKey"))) {

                            int repeatableCount = getRepeatableCountFromDomain(map.get("mapModalKey"),
                                    domJson);

                            if (repeatableCount == 0) {
                                sec = section;
                                sec.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                sec.setSgIndex(sgInd);
                                sec.setSectionIndex(secIndex);
                                continue;
                            }

                            // The replacement list holds only the repeated copies. Once it is set,
                            // any other sections that were in this group are no longer part of it.
                            ArrayList<MZMetaSection> secList = new ArrayList<>(repeatableCount);

                            for (int i = 0; i < repeatableCount; i++) {

                                sec = updateMapModelKey(section, i, domJson);

                                sec.setSectionGroupName(MZDomainUtils.getDispValue(secGroup.getLabel().getIntl(), 1));
                                sec.setCurInd(i);
                                sec.setRepeatLength(repeatableCount);
                                sec.setSgIndex(sgInd);
                                sec.setSectionIndex(secIndex);

                                secList.add(sec);
                            }

                            // The copies take the template's place in the group's section list.
                            ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(secGroup.getSections());
                            int at = groupSections.indexOf(section);
                            groupSections.remove(at);
                            groupSections.addAll(at, secList);
                            secGroup.setSections(groupSections);

                        }
                    }
                }
            }
        }

    }

    /**
     * Returns how many entries the domain JSON holds for a repeatable section's mapModalKey. Four
     * key shapes are tried in order: a plain top-level array name, a "parent[index].child" path, a
     * "parent[n].child" path with a literal index, and a dotted "parent.child" path. Any
     * JSONException from parsing or lookup is caught below and whatever total was reached so far
     * is returned, so a missing or malformed path counts as zero rather than failing.
     */
    private int getRepeatableCountFromDomain(String key, String jsonString) {

        int total = 0;

        try {

            JSONObject jObj = new JSONObject(jsonString);

            if (key != null) {

                // An exact top-level key wins over every path form, so a key that literally
                // contains dots or brackets and exists at the top level is read as an array
                // directly.
                if (jObj.has(key)) {
                    JSONArray galleryImageJsonArray = null;
                    try {
                        galleryImageJsonArray = jObj.getJSONArray(key);
                        if (galleryImageJsonArray != null) {
                            total = galleryImageJsonArray.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else if (key.contains("[index]")) {

                    String primKey = key.substring(0, key.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    JSONArray pArr = jObj.getJSONArray(primKey);

                    int l = pArr.length();

                    for (int i = 0; i < l; i++) {

                        JSONObject childObj = pArr.getJSONObject(i);

                        // The offset of 8 skips the eight characters of "[index]." to reach the
                        // child key, so this form requires a dot right after "[index]".
                        String secKey = key.substring(key.indexOf("[index].") + 8, key.length());
                        Log.e("secKey", secKey);

                        JSONArray secArr = childObj.getJSONArray(secKey);

                        total = total + secArr.length();
                    }

                    // This assignment leaves total unchanged; it has no effect on the result.
                    total = total == 0 ? 0 : total;
                }

                else if (key.contains("[") && key.contains("]") && key.contains(".")) {

                    int keyStart = key.indexOf("[");
                    int keyEnd = key.indexOf("]");

                    String primKey = key.substring(0, key.indexOf("["));

                    if (jObj.has(primKey)) {
                        JSONArray pArr = jObj.getJSONArray(primKey);

                        if (pArr.length() > 0) {

                            String secKey = key.substring(keyEnd + 2, key.length());

                            int index = 0;

                            try {
                                // A non-numeric index falls back to entry 0. An index beyond the
                                // array length makes getJSONObject throw, which the outer catch
                                // turns into whatever total was reached so far.
                                index = Integer.parseInt(key
                                        .substring(keyStart + 1, keyEnd).trim());

                                Log.e("mapModelIndex ", "" + index
                                        + " - getRepeatableCountFromDomain");

                            } catch (Exception e) {
                                Log.e("ERR2",
                                        "failed to convert "
                                                + key.substring(keyStart + 1, keyEnd).trim()
                                                + " to int");
                                index = 0;
                            }

                            JSONObject childObj = pArr.getJSONObject(index);

                            if (childObj.has(secKey)) {
                                JSONArray secArr = childObj.getJSONArray(secKey);
                                total = secArr.length();
                            } else {

                                total = getRepeatableCountFromDomain(secKey,
                                        childObj.toString());
                            }

                        }
                    }

                } else if (key.contains(".")) {

                    String primKey = key.substring(0, key.indexOf("."));

                    Log.e("primKey for . ", primKey);

                    String secKey = key.substring(key.indexOf(".") + 1, key.length());

                    JSONObject childObj = jObj.getJSONObject(primKey);

                    if (childObj.has(secKey)) {

                        // A value that is present but is not an array counts as zero, so the
                        // section is kept as a single non-repeated section.
                        if (childObj.get(secKey) instanceof JSONArray) {
                            JSONArray secArr = childObj.getJSONArray(secKey);
                            total = secArr.length();
                        } else //added to handle case where repeatedable attribute available but data as JSONObject or String
                            total = 0;
                    } else {

                        total = getRepeatableCountFromDomain(secKey, childObj.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Produces an independent copy of the section by round-tripping it through Gson, with every
     * "[index]" in its serialized form replaced by the concrete position. For example, index 2
     * turns "lines[index].qty" into "lines[2].qty" throughout the copy's field paths.
     */
    private MZMetaSection updateMapModelKey(MZMetaSection section, int index, String domJson) {

        String secJsonString = getGson().toJson(section);

        secJsonString = secJsonString.replace("[index]", "[" + index + "]");

        section = getGson().fromJson(secJsonString, MZMetaSection.class);

        return section;

    }



    /**
     * Matches schedules by code, ignoring case. Returns the first matching position, or -1 when
     * expSch is null or no code matches. Entries with a null code never match.
     */
    private int getPosIfScheduleExits(EntitySchedule expSch, List<EntitySchedule> entitySchList) {

        if (expSch != null) {
            EntitySchedule sch = null;
            for (int i = 0; i < entitySchList.size(); i++) {

                sch = entitySchList.get(i);

                if (sch != null && expSch.getCode() != null && sch.getCode() != null
                        && sch.getCode().equalsIgnoreCase(expSch.getCode())) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void updateTitle() {

        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getEntityCode();
            entityStatus = serviceOrder.getEntityStatus();
            // A saved order (id > 0) is flagged as not new in the intent, so later reads of IS_NEW
            // on this activity see the persisted state.
            getIntent().putExtra("IS_NEW", false);
        } else {
            if (MODE == 5) {
                tv_template_record_id.setText("New");
            }
        }

    }


    /**
     * Numbers the products of the first service request from "1" upward, skipping null products,
     * so line numbers stay consecutive. The size checks use >= 0, so an empty request list still
     * reaches get(0); the exception thrown there is only caught when it happens inside the try
     * block.
     */
    private ServiceEntity addLineNumbersToProduct(ServiceEntity serviceEntity) {

        // Product Line number start here
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() >= 0
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() >= 0) {
            try {
                int lineNumberOfProduct = 1;
                for (int j = 0; j < serviceEntity.getServiceRequests().get(0).getProduct().size(); j++) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct().get(j) != null) {
                        serviceEntity.getServiceRequests().get(0).getProduct().get(j)
                                .setLineNumber(Integer.toString(lineNumberOfProduct));
                        lineNumberOfProduct++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Product Line number end here
        return serviceEntity;
    }

    private void showActivityListDialog() {
        // The dialog's item positions map directly to the switch cases below, so the order of this
        // array has to match them. Cancel, at position 6, has no case and only closes the dialog.
        CharSequence[] items = {"Comments", "Email", "Call", "Attach", "Text", "Instant Help", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ServiceOrder_template_so.this);
        builder.setTitle("Choose");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bd = new Bundle();
                bd.putString("entityType", "ServiceOrder");
                bd.putString("title", "Activity");
                bd.putBoolean("IS_FROM_INBOX", true);
                bd.putString("entityCode", serviceOrder.getEntityCode());
                bd.putString("entityId", serviceOrder.getId() + "");
                bd.putString("entityStatus", serviceOrder.getEntityStatus());
                // This overwrites the fixed "ServiceOrder" entityType set above with the order's
                // own type.
                bd.putString("entityType", serviceOrder.getEntityType());

                Intent intent;

                switch (which) {
                    case 0:
                        bd.putString("ACTIVITY_TYPE_NAME", "comment");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 1:
                        bd.putString("ACTIVITY_TYPE_NAME", "email");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 2:
                        bd.putString("ACTIVITY_TYPE_NAME", "call");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 3:
                        bd.putString("ACTIVITY_TYPE_NAME", "attachment");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 4:
                        bd.putString("ACTIVITY_TYPE_NAME", "text");
                        bd.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        break;
                    case 5:
                        if (Utils.getInstance().isAClient("HP")) {
                            try {

                                String instantHelpURL = "";

                                String environmentName = CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this,
                                        "organization_settings.properties", "ENV_NAME");

                                // Any environment name other than "prod", compared ignoring case,
                                // opens the non-production page. If the property is missing, the
                                // resulting exception is caught and nothing opens.
                                if (environmentName.equalsIgnoreCase("prod")) {

                                    instantHelpURL = "https://instanthelp.prod.example/open/team_page";
                                } else {
                                    instantHelpURL = "https://instanthelp.dev.example/open/team_page";
                                }

                                Uri instantHelpResourceUri = Uri.parse(instantHelpURL);

                                intent = new Intent(Intent.ACTION_VIEW, instantHelpResourceUri);

                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
        });
        builder.create().show();
    }

    /**
     * Locking runs only when the app property enableEntityLock is "true" and the
     * ENABLE_ENTITY_LOCK feature is granted. Otherwise a release-and-exit request just finishes.
     * Acquiring also sends the status. Releasing is sent only when a non-empty lock token is held,
     * and the screen finishes only after the release call returns. If no token is held, the screen
     * finishes immediately.
     */
    @Override
    public void performEntityLockOperation(Activity context, boolean isforLock,
                                           boolean isReleaseAndExit) {

        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock") != null
                && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(this, "enableEntityLock").equalsIgnoreCase("true")
                && AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "ENABLE_ENTITY_LOCK")) {
            try {

                // The calling activity is stored so the acquire listener can present its dialogs
                // against it.
                this.entityDialogContext = context;

                JSONObject requestJson = new JSONObject();

                requestJson.put("entityId", serviceOrder.getId());

                requestJson.put("entityType", serviceOrder.getEntityType());

                requestJson.put("entityCode", serviceOrder.getEntityCode());

                JSONObject entityLockInfoJson = new JSONObject();

                entityLockInfoJson.put("holdLock", "Y");

                requestJson.put("entityLockInfo", entityLockInfoJson);

                Bundle bd = new Bundle();

                if (isforLock) {

                    requestJson.put("entityStatus", serviceOrder.getEntityStatus());

                    bd.putString("URL", "/entitylock/acquire");

                    EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, requestJson.toString(), bd, entityLockAsyncTaskListenerSE);

                    entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else if (isReleaseAndExit) {

                    if (serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()) {

                        requestJson.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());

                        bd.putString("URL", "/entitylock/release");

                        EntityLockAsyncTaskPost entityLockAsyncTaskPost = new EntityLockAsyncTaskPost(this, requestJson.toString(), bd, new AsyncTaskListener() {
                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                finish();
                            }

                            @Override
                            public void OnTaskInProgress(int progPercentage) {

                            }

                            @Override
                            public void OnTaskStarted() {

                            }
                        });

                        entityLockAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        finish();
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isReleaseAndExit) {
                finish();
            }
        }
    }

    /**
     * Builds a full-screen feedback dialog from the bundled field metadata, supporting rating,
     * signature and button fields. Other field types are skipped. Back dismisses it, while outside
     * touches do not.
     */
    private void showUserFeedbackScreen() throws UIException {

        feedbackAlertDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

        LayoutInflater mInflater = getLayoutInflater();

        View fedbckView = mInflater.inflate(com.selvimex.androidutils.R.layout.details_dailog,
                null);

        TextView txtCloseIcon = (TextView) fedbckView.findViewById(R.id.dialogCloseIcon);

        txtCloseIcon.setTypeface(typeFace);

        txtCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));

        txtCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                feedbackAlertDialog.dismiss();

            }
        });

        TextView title = (TextView) fedbckView
                .findViewById(R.id.txtHeading);

        title.setText("Thank You");

        feedbackAlertDialog.setContentView(fedbckView);

        ArrayList<MZMetaField> fieldsList = null;

        String jsonText = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "customer_feedback_meta_service.json");

        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        try {

            domUtils = MZDomainUtils.getInstance(domObjJSonString);

            JSONArray fieldArr = new JSONObject(jsonText).getJSONArray("fieldList");

            fieldsList = (ArrayList<MZMetaField>) getGson().fromJson(fieldArr.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());

            View domView = null;

            for (MZMetaField field : fieldsList) {

                switch (field.getType().toLowerCase()) {
                    case "rating":
                        domView = new MZRatingView(ServiceOrder_template_so.this, field, domUtils).getView(27);
                        domView.setTag(field);
                        break;

                    case "signature":

                        domView = new MZMetaSignatureView(ServiceOrder_template_so.this, field, domUtils).getView(13);
                        domView.setTag(field);

                        break;
                    case "button":

                        domView = new MZButton(ServiceOrder_template_so.this, field, domUtils).getView(26, buttonClickListener);
                        // Because the tag here is a String and not an MZMetaField,
                        // performButtonClick ignores clicks on this button.
                        domView.setTag("submitFeedBack");
                        break;
                    default:
                        domView = null;
                        break;
                }

                if (domView != null)
                    feedbackContainer.addView(domView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        feedbackAlertDialog.setCancelable(false);

        feedbackAlertDialog.setCanceledOnTouchOutside(false);


        feedbackAlertDialog.show();
    }


    /**
     * Only a field whose first localized label is "Complete" triggers completion. It requires a
     * non-zero customer rating in extn01Long and an attached signature, and lists every missing
     * item in one error dialog. A null extension skips the rating check.
     */
    public void performButtonClick(View v) {

        if (v.getTag() != null && v.getTag() instanceof MZMetaField) {

            MZMetaField field = (MZMetaField) v.getTag();

            List<Intl> intl = field.getLabel().getIntl();

            if (intl.get(0).getName().equalsIgnoreCase("Complete")) {

                boolean rateAndSignatureValidation = true;

                ServiceEntity serviceObj = getGson().fromJson(domObjJSonString, ServiceEntity.class);

                serviceObj.setEntityStatus("Completed");
                // The completed JSON is serialized before validation, so it is only sent when both
                // checks pass.
                String completedJson = getGson().toJson(serviceObj);
                actionName = "complete";

                if (serviceObj != null) {
                    StringBuilder mesgBuilder = new StringBuilder();
                    if (serviceObj.getExtension() != null && (serviceObj.getExtension().getExtn01Long() == null || (serviceObj.getExtension().getExtn01Long() != null && serviceObj.getExtension().getExtn01Long() == 0))) {

                        if (rateAndSignatureValidation)
                            rateAndSignatureValidation = false;

                        mesgBuilder.append("Customer Rating is required");
                    }

                    if (!CommonUtilities.getInstance().isSignatureAttached(serviceObj.getAttachments())) {
                        if (rateAndSignatureValidation)
                            rateAndSignatureValidation = false;
                        if (mesgBuilder.toString().trim().isEmpty())
                            mesgBuilder.append("Signature cannot be empty");
                        else
                            mesgBuilder.append("\nSignature cannot be empty");
                    }

                    if (rateAndSignatureValidation) {
                        sendAndSaveInfo(completedJson);
                    } else {
                        if (!mesgBuilder.toString().isEmpty())
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!",
                                    mesgBuilder.toString(), "Ok");

                    }

                }

            }
        }

    }
}
