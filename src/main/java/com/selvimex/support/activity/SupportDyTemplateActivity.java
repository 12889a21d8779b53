/*
 * Shows a support record through the inherited dynamic template screen and decides how far it can
 * be edited. onCreate picks the template config and support type, reads the record JSON from the
 * shared MZDataController, parses it into a ServiceEntity, and sets MODE from the intent, the
 * cached user group, the record status and the connection before calling super.onCreate. When MODE
 * ends as 4, the record's lock is either taken from the entity or requested from the lock service.
 * The reply arrives in entityLockAsyncTaskListenerSE and drives the lock banner, the menu and
 * possibly a switch to MODE 3. Editing happens in SupportTemplateActivity: loadDetailsScreen hands
 * the data over through MZDataController with request code 225, and onActivityResult reads it back
 * and redraws the summary. The options menu is built and handled by SupportOptionsHandler, and on
 * back press a held lock token is released before the screen finishes.
 */
package com.selvimex.support.activity;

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
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportOptionsHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds support-record behaviour to MZDyTemplateActivity; most of its work is setting inherited
 * fields such as MODE, SB_NAME, entityId, domObjJSonString and the lock fields, which are then
 * passed to SupportOptionsHandler or redrawn through the inherited load methods.
 */
public class SupportDyTemplateActivity extends MZDyTemplateActivity {
    /**
     * Menu items for the offline completed and not-completed options, captured from the inflated
     * menu by displayLocaleLabelsForOptionsMenu.
     */
    private MenuItem item_offline_complete, item_offline_notComplete;

    /**
     * Copied from the REFRESH extra; when true, onCreate skips assignEntityLockValues even if MODE
     * is 4, though onActivityResult still calls it after the details screen returns.
     */
    private boolean isRefreshed = false;
    /**
     * Parsed copy of domObjJSonString, rebuilt whenever that JSON is replaced: in onCreate, after
     * the details screen returns, and after a lock is acquired.
     */
    private ServiceEntity serviceEntity;

    /**
     * Distributor flag read by the mode choice in onCreate and by the menu rules in
     * checkPrivileges; it starts false.
     */
    private boolean isKubotadistributor = false;
    /**
     * Role flags derived in onCreate from the cached ProductSupport group name: "company" makes
     * the user an admin and "customer" a customer. One group name cannot match both, so at most
     * one of them is true.
     */
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;

    /**
     * Everything before super.onCreate prepares inherited fields (template config, SB_NAME,
     * domObjJSonString, MODE, entityId, entityStatus); the lock step and hiding the left
     * navigation run only after the base screen has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A caller can pass the summary template inline through SUMMARY_TEMPLATE_JSON; otherwise
        // the bundled support_summary_template_config.json asset is loaded.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        } else {
            summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "support_summary_template_config.json");
        }

        // The lowercase sb_name extra selects the specs type: 1 for SB_PARTS_SUPPORT, compared
        // ignoring case, and 0 for any other name. It is the only path here that records
        // supportTypeSrc.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("sb_name")) {
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("sb_name") != null) {
                if (getIntent().getExtras().getString("sb_name").equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                    // Specs are set up only when no activity instance is registered yet, so a
                    // specs object already bound to an activity keeps its type and frame.
                    if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {
                        SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, SupportDyTemplateActivity.this);
                    }
                } else {
                    if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {
                        SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, SupportDyTemplateActivity.this);
                    }
                }
                // supportTypeSrc feeds SB_NAME below and also the meta storage key in
                // onOptionsItemSelected.
                SupportSpecsMeta.getInstance().supportTypeSrc = getIntent().getExtras().getString("sb_name");
            }
        }

        // The uppercase SB_NAME extra also sets up specs, with type 0 for SB_SUPPORT and 1 for
        // SB_PARTS_SUPPORT; any other value does nothing. Unlike sb_name, it leaves supportTypeSrc
        // unchanged.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("SB_NAME") != null) {
            if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_SUPPORT")) {
                if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(0, R.id.content_frame_new, SupportDyTemplateActivity.this);
                }

            } else if (getIntent().getStringExtra("SB_NAME").equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                if (SupportSpecsMeta.getInstance() == null || (SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().getActivityInstance() == null)) {
                    SupportSpecsMeta.getInstance().initNewSupportSpecs(1, R.id.content_frame_new, SupportDyTemplateActivity.this);
                }
            }
        }

        // SB_NAME is taken from the shared specs, so without an sb_name extra it is whatever
        // supportTypeSrc SupportSpecsMeta already holds.
        SB_NAME = SupportSpecsMeta.getInstance().supportTypeSrc;
        // The record JSON is handed over through the MZDataController singleton, not the intent,
        // and is parsed once here into serviceEntity.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

        // Bundle.getInt returns 0 when MODE is absent, and that 0 still goes through the status
        // checks below unless IS_NEW overrides it.
        MODE = getIntent().getExtras().getInt("MODE");
        isRefreshed = getIntent().getExtras().getBoolean("REFRESH");

        // Example: a cached group of "Company" sets isAdminRole because the comparison ignores
        // case; a null group leaves both role flags false.
        if (CacheHandler.getInstance().getGroupName(SupportDyTemplateActivity.this, "ProductSupport") != null) {
            if (CacheHandler.getInstance().getGroupName(SupportDyTemplateActivity.this, "ProductSupport").equalsIgnoreCase("company")) {
                isAdminRole = true;
            }

            if (CacheHandler.getInstance().getGroupName(SupportDyTemplateActivity.this, "ProductSupport").equalsIgnoreCase("customer")) {
                isCustomerRole = true;
            }
        }

        // IS_NEW forces MODE 5, which skips the status-based choice below and is forwarded to the
        // details screen by loadDetailsScreen.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        }

        // Status-based mode choice. Draft, NeedInfo, a missing entity or a missing status go to
        // setMode for everyone. Admins also use setMode for Pending, DistributorPending and
        // DistributorNeedInfo, and get MODE 3 otherwise. Other users use setMode only for
        // DistributorPending with the distributor flag, get MODE 4 for DistributorNeedInfo when
        // isAClient matches the client code tested, and MODE 3 otherwise. Example: a non-admin
        // opening a Resolved record gets MODE 3.
        if (MODE != 5) {
            if (serviceEntity == null || (serviceEntity != null && serviceEntity.getEntityStatus() == null) || (serviceEntity != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")))) {
                setMode();
            } else {
                if (isAdminRole) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo"))) {
                        setMode();
                    } else {
                        MODE = 3;
                    }
                } else {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && isKubotadistributor) {
                        setMode();
                    } else if (serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") && Utils.getInstance().isAClient("KEA")) {
                        MODE = 4;
                    } else {
                        MODE = 3;
                    }
                }
            }
        }

        // The branding JSON is stored in the static MZStyleUtils.componentStyle, so it reaches
        // every reader of that field, not only this screen.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        // entityId starts as the entity code and entityStatus as the display name from the
        // SRStatus catalog; onResume later replaces entityId with the numeric id.
        if (serviceEntity != null) {
            entityId = serviceEntity.getEntityCode();
            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(this, "SRStatus", serviceEntity.getEntityStatus());
            // Only a record with a non-empty code is added to recents as a view action; a record
            // without a code is not stored.
            if (serviceEntity.getEntityCode() != null && !serviceEntity.getEntityCode().isEmpty()) {
                new OfflineDataHelper().saveOrUpdateToRecents(SupportDyTemplateActivity.this, "" + serviceEntity.getEntityCode(), SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceEntity.getCreatedDate(), serviceEntity.getUpdatedDate());
            }
        }

        // The organisation type cross-reference is fetched only while ContactHandler holds no
        // list. The list result is kept in ContactHandler, and the MizeResponse callback is
        // ignored.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {

            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> xRefResults) {

                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(xRefResults);
                }

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportDyTemplateActivity.this, entityXrefListener);
        }

        super.onCreate(savedInstanceState);
        // The lock is taken or requested only in MODE 4 and only when REFRESH was not passed.
        if (MODE == 4 && !isRefreshed) {
            assignEntityLockValues();
        }

        if (serviceEntity != null) {
            serviceEntity.getId();
        }
        // left_nav_form_section is touched only after super.onCreate; this screen hides the left
        // navigation form section.
        left_nav_form_section.setVisibility(View.GONE);

    }

    /**
     * Takes over a lock token the entity already carries and marks it as self-acquired. A blank
     * token counts as none, because it is trimmed before the empty check. Example: a token of "
     * " falls through to the request branch.
     */
    private void assignEntityLockValues() {
        if (serviceEntity != null && (serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty())) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = serviceEntity.getEntityLockInfo().getLockToken();
            entityLockInfo = serviceEntity.getEntityLockInfo();
        } else {
            // No lock held yet: request one unless the record is opened in view mode
            if (serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getId() > 0 && (!CommonUtilities.getInstance().isViewModeEnabled(SB_NAME))) {
                // Asks for the lock without finishing the screen on failure; the reply arrives in
                // entityLockAsyncTaskListenerSE.
                performEntityLockOperation(this, true, false, false);
            }
        }
    }

    /**
     * Mode for editable statuses. Offline always gives 4, and online the status-check extra also
     * gives 4. MODE 3 comes only when the device is online, the extra is absent and view mode is
     * enabled for SB_NAME.
     */
    private void setMode() {
        // getBoolean yields false when IS_STATUS_CHECK_ENABLE is missing.
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        if (!ConnectionManager.getInstance().isInternetAvailable(SupportDyTemplateActivity.this)) {
            MODE = 4;
        } else {
            if (isStatusCheckEnable) {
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

    /**
     * Offline, the screen simply goes back. Online with a held token, releaseLock ends the screen
     * from its callback instead of super.onBackPressed, so leaving waits for the release reply.
     */
    @Override
    public void onBackPressed() {
        // With real-time lock chat enabled, chat data is cleared before either exit path.
        if (enableLockRTC) {
            ChatHandler.getInstance().clearChatData();
        }
        if (!ConnectionManager.getInstance().isInternetAvailable(SupportDyTemplateActivity.this)) {
            super.onBackPressed();
        } else {
            // Same token condition as releaseLock; when no token is held, the lock service is not
            // called and the normal back behaviour runs.
            if (serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty()) {
                releaseLock();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void updateSummaryProgress() {
    }

    /**
     * Handles the summary's record action buttons. org.json optString gives an empty string for a
     * missing key, so a menu object without "action" matches no case and nothing happens. Unknown
     * actions are ignored too.
     */
    @Override
    protected void handleRecordActions(JSONObject menuObj, final TextView menuView) {
        if (menuObj != null && menuObj.optString("action") != null) {
            String action = menuObj.optString("action");
            switch (action) {
                case "add":
                    // With an actionTag, the details screen opens at that section, because
                    // getScreenPosition maps the tag to groupPosition and childPosition. Without
                    // one, it opens at group 0, child 0 with isWhl false.
                    String actionTag = menuObj.optString("actionTag");
                    if (actionTag != null && !actionTag.isEmpty()) {
                        Map<String, Integer> sectionMap = getScreenPosition(actionTag);
                        loadDetailsScreen(sectionMap.get("groupPosition"), sectionMap.get("childPosition"), true);
                    } else {
                        loadDetailsScreen(0, 0, false);
                    }
                    break;

                case "Call":
                    // The phone number is read from the domain JSON at the mapModelKey path; an
                    // empty key does nothing.
                    String mapModelKey = menuObj.optString("mapModelKey");
                    if (mapModelKey != null && !mapModelKey.isEmpty()) {
                        String phone = domUtils.getValue(mapModelKey);
                        // The value is trimmed only for this check; the untrimmed value is what
                        // gets dialled.
                        if (phone != null && phone.trim().length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The dial intent starts only when some app can handle it; otherwise
                            // the tap is silently ignored.
                            intent.setData(Uri.parse("tel:" + phone));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            // Dims the button to 40% opacity and shows a toast when the number is
                            // null or blank, e.g. a value of "  ".
                            menuView.setAlpha(0.4F);
                            Toast.makeText(this, "Phone number not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens SupportTemplateActivity to edit one section. The section groups and entity JSON go
     * through MZDataController rather than the intent, and the progress dialog stays up until
     * onActivityResult dismisses it. Any exception is logged and the launch does not happen.
     */
    @Override
    public void loadDetailsScreen(int groupPos, int childPos, boolean isWhl) {
        try {
            // The user cannot cancel the dialog, so only onActivityResult closes it; it is not
            // shown if the activity is already finishing.
            intentProgress = new ProgressDialog(this);
            intentProgress.setMessage("Loading Please wait...");
            intentProgress.setIndeterminate(false);
            intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            intentProgress.setCancelable(false);
            if (!isFinishing()) {
                intentProgress.show();
            }

            // Both values must be in the controller before the start, since the intent built below
            // carries neither of them.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(this, SupportTemplateActivity.class);
            // Only a new record forwards MODE and IS_NEW; in other modes the details screen gets
            // no MODE extra.
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);
            }
            intent.putExtra("GROUP_POS", groupPos);
            intent.putExtra("CHILD_POS", childPos);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            // The outside-lock flag goes out as isEntityLocked; if the child sends it back,
            // onActivityResult prefers it over the controller's value.
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            // Branding and template JSON are passed on unchanged from this screen's own intent.
            intent.putExtra("BRANDING_JSON", getIntent().getStringExtra("BRANDING_JSON"));
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));

            // Request code 225 is the one onActivityResult matches to reload the record.
            startActivityForResult(intent, 225);

        } catch (Exception ex) {
            Log.e("ERROR1", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu each time invalidateOptionsMenu is called. Visibility is decided in order:
     * SupportOptionsHandler's privilege rules, then hiding for a record locked by another user,
     * then the offline rule, so the offline rule has the last word.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Clearing first keeps a rebuild from adding the inflated items a second time.
        this.getMenuInflater().inflate(com.selvimex.support.R.menu.support_meta_new_menu, menu);

        SupportOptionsHandler.getInstance().checkPrivileges(SupportDyTemplateActivity.this, menu, MODE, serviceEntity, isCustomerRole, isKubotadistributor, isAdminRole, isOutsideEntityLock);
        SupportOptionsHandler.getInstance().displayLocaleLabelsForOptionsMenu(SupportDyTemplateActivity.this ,menu);
        MenuItem itemMenu = menu.findItem(com.selvimex.support.R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(SupportDyTemplateActivity.this , itemMenu);
        // The feature flag is checked against the activity held by SupportSpecsMeta, not this one,
        // and lockedByOtherUser is shared state in SupportActionHandler.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecsMeta.getInstance().getActivityInstance() ,"ENABLE_ENTITY_LOCK") && SupportActionHandler.getInstance().lockedByOtherUser){
            SupportOptionsHandler.getInstance().hideMenuItemsForLockedEntity(menu);
        }
        hideItemsInOffline(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Offline, only save is shown, even if the privilege check hid it; online, the menu is left as
     * it is.
     */
    private void hideItemsInOffline(Menu menu) {
        if ((menu != null && (!ConnectionManager.getInstance().isInternetAvailable(SupportDyTemplateActivity.this)))) {
            for (int i = 0; i < menu.size(); i++) {
                // Items are matched by id, so save is kept and every other top-level entry, the
                // overflow icon item included, is hidden.
                if (menu.getItem(i).getItemId() == com.selvimex.support.R.id.support_save) {
                    menu.getItem(i).setVisible(true);
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
    }

    /**
     * Menu visibility rules for a support record. Most items follow one pattern: visible when MODE
     * is not 3 and access control allows the action for the current status, then narrowed by role
     * or distributor checks. If the entity or its status is null, only the overrides at the end
     * run.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem options_menu_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem options_menu_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem options_menu_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem options_menu_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem options_menu_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem options_menu_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem options_menu_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem createClaimItem = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem createSOItem = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem createSQItem = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem dispatchItem = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem createPOItem = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem createReturnItem = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem copyItem = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem deleteItem = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem printPdfItem = menu.findItem(com.selvimex.support.R.id.support_print_pdf);
        MenuItem createInspectionItem = menu.findItem(com.selvimex.support.R.id.support_create_inspection);
        MenuItem reasonItem = menu.findItem(com.selvimex.support.R.id.support_reason);

        // The entity is shared with SupportProductDetails before any rule runs, even when it is
        // null.
        SupportProductDetails.getInstance().setServiceEntity(serviceEntity);

        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

            //Save
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_SAVE", "SUPPORT_ADMIN_SAVE_STATUS", serviceEntity.getEntityStatus()))) {
                // Example: a DistributorPending record, for a user with neither the distributor
                // flag nor the admin role, hides save even when access allows it. A customer never
                // sees save.
                options_menu_save.setVisible(true);
                if (isCustomerRole) {
                    options_menu_save.setVisible(false);
                }
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && (!isKubotadistributor) && !isAdminRole) {
                    options_menu_save.setVisible(false);
                }
            } else {
                options_menu_save.setVisible(false);
            }

            //Submit
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                // Submit follows the save rule for DistributorPending, but has no customer check
                // and no admin-status access variant.
                options_menu_submit.setVisible(true);
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending") && (!isKubotadistributor) && !isAdminRole) {
                    options_menu_submit.setVisible(false);
                }
            } else {
                options_menu_submit.setVisible(false);
            }

            //Need Info
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_NEED_INFO", "SUPPORT_ADMIN_NEED_INFO_STATUS", serviceEntity.getEntityStatus()))) {
                options_menu_need_info.setVisible(true);
                // The admin role does not keep need info visible here: both distributor statuses
                // hide it unless the distributor flag is set.
                if ((serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNeedInfo") || serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) && (!isKubotadistributor)) {
                    options_menu_need_info.setVisible(false);
                }
            } else {
                options_menu_need_info.setVisible(false);
            }

            //Resolved
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
                // Resolved stays visible for most users; only an admin on a DistributorPending
                // record loses it.
                options_menu_resolved.setVisible(true);
                if ((!isKubotadistributor) && !isAdminRole) {
                    options_menu_resolved.setVisible(true);
                } else if (isAdminRole && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorPending")) {
                    options_menu_resolved.setVisible(false);
                }
            } else {
                options_menu_resolved.setVisible(false);
            }

            //Reject
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REJECT", "SUPPORT_ADMIN_REJECT_STATUS", serviceEntity.getEntityStatus()))) {
                // Reject is hidden for a NeedInfo record only when the distributor flag is set and
                // the user is not an admin.
                options_menu_reject.setVisible(true);
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") && (isKubotadistributor) && !isAdminRole) {
                    options_menu_reject.setVisible(false);
                }
            } else {
                options_menu_reject.setVisible(false);
            }

            //Reopen
            if (MODE != 3 && (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REOPEN", "SUPPORT_ADMIN_REOPEN_STATUS", serviceEntity.getEntityStatus()))) {

                // With the client feature checked here included, reopen depends on the category.
                // SupportRequest shows it only when Resolved, ReturnOrderShipping always shows it,
                // and any other or null category hides it. Without the feature, allowed access is
                // enough.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportDyTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {

                    if (serviceEntity.getEntityCategory() != null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "SupportRequest":
                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {
                                    options_menu_reopen.setVisible(true);
                                } else {
                                    options_menu_reopen.setVisible(false);
                                }
                                break;
                            case "ReturnOrderShipping":
                                options_menu_reopen.setVisible(true);
                                break;
                            default:
                                options_menu_reopen.setVisible(false);
                        }
                    } else {
                        options_menu_reopen.setVisible(false);
                    }
                } else {
                    options_menu_reopen.setVisible(true);
                }
            } else {
                options_menu_reopen.setVisible(false);

                // For the client tested by isAClient, reopen comes back even when access is denied
                // or MODE is 3. This applies to Resolved or NotResolved records, and to
                // DistributorResolved or DistributorNotResolved ones only with the distributor
                // flag.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))) {
                        options_menu_reopen.setVisible(true);
                    }
                }
            }

            //Close
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
                options_menu_close.setVisible(true);
            } else {
                options_menu_close.setVisible(false);
                // Close has the same client fallback as reopen, for the same statuses.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("NotResolved") || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorResolved")) || (isKubotadistributor && serviceEntity.getEntityStatus().equalsIgnoreCase("DistributorNotResolved")))) {
                        options_menu_close.setVisible(true);
                    }
                }
            }


            //Create Claim
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus())
                    && serviceEntity.getEntityCategory() != null &&
                    (!serviceEntity.getEntityCategory().equalsIgnoreCase("PartsSupport"))) {

                // Claims are offered only for categories other than PartsSupport; a null category
                // fails the enclosing condition and hides the item.
                createClaimItem.setVisible(true);

                // An existing SRTOCLM or SRTOSO relation hides create claim; the loop stops at the
                // first match.
                if (serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size() > 0) {
                    for (int i = 0; i < serviceEntity.getEntityRelations().size(); i++) {
                        if (serviceEntity.getEntityRelations().get(i).getRelationType() != null && (serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOCLM") || serviceEntity.getEntityRelations().get(i).getRelationType().equalsIgnoreCase("SRTOSO"))) {
                            createClaimItem.setVisible(false);
                            break;
                        }
                    }
                }

            } else {
                createClaimItem.setVisible(false);
            }

            // For the client tested by isAClient, create service order is never offered. Elsewhere
            // it needs no outside lock, a persisted id above 0, and general SUPPORT_CREATE_SO
            // access, which is checked without a status.
            if (Utils.getInstance().isAClient("KEA")) {
                createSOItem.setVisible(false);
            } else {
                if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_SO", null, null) && serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                    createSOItem.setVisible(true);

                    SupportHelper supportHelper = new SupportHelper();
                    // This replaces the true set just above. The provider type code is matched
                    // against the SOProviderType catalog entries, and a missing provider passes
                    // null.
                    createSOItem.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportDyTemplateActivity.this), (serviceEntity.getProvider() != null) ? serviceEntity.getProvider().getTypeCode() : null));

                    // Any relation of type ServiceOrder or Claim hides the item again, whatever
                    // the provider check gave.
                    if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                        for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                            if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceOrder") || serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("Claim"))) {
                                createSOItem.setVisible(false);
                                break;
                            }
                        }
                    }

                } else {
                    createSOItem.setVisible(false);
                }

            }

            // Service quote uses a status-based access check plus the same lock and persisted-id
            // conditions as service order, and does not depend on MODE.
            if (!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus()) && serviceEntity.getId() != null && serviceEntity.getId() > 0) {
                createSQItem.setVisible(true);

                SupportHelper supportHelper = new SupportHelper();
                String providerTypeCode = (serviceEntity.getProvider() != null) ? serviceEntity.getProvider().getTypeCode() : null;
                // It also needs a requester with a type code; an existing ServiceQuote relation
                // then hides it.
                createSQItem.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportDyTemplateActivity.this), providerTypeCode) && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);


                if (serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size() > 0) {
                    for (int i = 0; i < serviceEntity.getEntityRelationList().size(); i++) {
                        if (serviceEntity.getEntityRelationList().get(i).getType() != null && (serviceEntity.getEntityRelationList().get(i).getType().equalsIgnoreCase("ServiceQuote"))) {
                            createSQItem.setVisible(false);
                            break;
                        }
                    }
                }

            } else {
                createSQItem.setVisible(false);
            }

            //Dispatch
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
                dispatchItem.setVisible(true);
            } else {
                dispatchItem.setVisible(false);
            }

            //CreatePO
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_PO", "SUPPORT_CREATE_PO_STATUS", serviceEntity.getEntityStatus())) {
                // Parts order needs both the visibility check from SupportActionHandler and the
                // absence of the SPRT_REMOVE_CREATE_PO_OPTION feature.
                if ((SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility()) && !AccessControlManager.getInstance().isFeatureIncluded(SupportDyTemplateActivity.this, "SPRT_REMOVE_CREATE_PO_OPTION")) {
                    createPOItem.setVisible(true);
                } else {
                    createPOItem.setVisible(false);
                }
            } else {
                createPOItem.setVisible(false);
            }

            // The SPRT_REMOVE_CREATE_RETURN_OPTION feature, or MODE 3, hides create return before
            // any access check.
            if ((MODE != 3 && !AccessControlManager.getInstance().isFeatureIncluded(SupportDyTemplateActivity.this, "SPRT_REMOVE_CREATE_RETURN_OPTION"))) {
                //Create Return
                if (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_RETURN", "SUPPORT_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_RETURN", "SUPPORT_ADMIN_CREATE_RETURN_STATUS", serviceEntity.getEntityStatus())) {
                    if (SupportActionHandler.getInstance().checkReturnsOptionsVisibility()) {
                        createReturnItem.setVisible(true);
                        // Returns are kept only for users with the distributor flag or the admin
                        // role.
                        if ((!isKubotadistributor) && (!isAdminRole)) {
                            createReturnItem.setVisible(false);
                        }
                    } else {
                        createReturnItem.setVisible(false);
                    }
                } else {
                    createReturnItem.setVisible(false);
                }

            } else {
                createReturnItem.setVisible(false);
            }

            if(!isOutsideEntityLock && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_CREATE_INSPECTION", "SUPPORT_CREATE_INSPECTION_STATUS", serviceEntity.getEntityStatus())){
                // Install sub-category records never offer an inspection; other records need no
                // outside lock and a persisted id above 0.
                if(serviceEntity.getEntitySubCategory()!=null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install")){
                    createInspectionItem.setVisible(false);
                } else if(serviceEntity.getId()!=null && serviceEntity.getId() > 0){
                    createInspectionItem.setVisible(true);
                } else{
                    createInspectionItem.setVisible(false);
            }
            }else{
                createInspectionItem.setVisible(false);
            }

            // Copy, print and status reason ignore MODE, so they can appear in MODE 3 when access
            // allows; each needs an entity code.
            if (serviceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this,
                        "SUPPORT_COPY", "SUPPORT_COPY_STATUS",
                        serviceEntity.getEntityStatus())) {
                    copyItem.setVisible(true);
                } else {
                    copyItem.setVisible(false);
                }
            } else {
                copyItem.setVisible(false);
            }

            //Delete
            if (serviceEntity.getEntityCode() != null) {
                // Delete needs an entity code, a MODE other than 3, and status-based access.
                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            } else {
                deleteItem.setVisible(false);
            }
            //                Print pdf
            if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus())) {
                    printPdfItem.setVisible(true);
                } else {
                    printPdfItem.setVisible(false);
                }
            } else {
                printPdfItem.setVisible(false);
            }

            //Status Reason
            if (serviceEntity != null && serviceEntity.getEntityCode() != null && (AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REASON", "SUPPORT_REASON_STATUS", serviceEntity.getEntityStatus()) || AccessControlManager.getInstance().isAccessAllowed(SupportDyTemplateActivity.this, "SUPPORT_REASON", "SUPPORT_ADMIN_REASON_STATUS", serviceEntity.getEntityStatus()))) {
                reasonItem.setVisible(true);
                // Draft and NeedInfo records hide the reason item for users with the distributor
                // flag.
                if ((serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")) && (isKubotadistributor)) {
                    reasonItem.setVisible(false);
                }
            } else {
                reasonItem.setVisible(false);
            }
        }

        // These overrides run after the status block and outside it, so they apply even when the
        // entity or its status is null. For any other client, need info, resolved, reject and
        // close are always hidden.
        if (!Utils.getInstance().isAClient("KEA")) {
            options_menu_need_info.setVisible(false);
            options_menu_resolved.setVisible(false);
            options_menu_reject.setVisible(false);
            options_menu_close.setVisible(false);
        }
        dispatchItem.setVisible(false);

    }


    /**
     * Replaces item titles with localised labels. Each label key is the text of a string resource,
     * and a null lookup keeps the title from the menu XML. The offline completed and not-completed
     * items are also stored in fields.
     */
    private void displayLocaleLabelsForOptionsMenu(Menu menu) {
        MenuItem options_menu_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem options_menu_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem options_menu_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem options_menu_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem copyItem = menu.findItem(com.selvimex.support.R.id.support_copy);
        MenuItem deleteItem = menu.findItem(com.selvimex.support.R.id.support_delete);
        MenuItem options_menu_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem options_menu_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem options_menu_close = menu.findItem(com.selvimex.support.R.id.support_close);
        item_offline_complete = menu.findItem(com.selvimex.support.R.id.support_Completed);
        item_offline_notComplete = menu.findItem(com.selvimex.support.R.id.support_Not_Completed);
        MenuItem createClaimItem = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem createSOItem = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem dispatchItem = menu.findItem(com.selvimex.support.R.id.support_dispatch);
        MenuItem createPOItem = menu.findItem(com.selvimex.support.R.id.support_create_po);
        MenuItem createReturnItem = menu.findItem(com.selvimex.support.R.id.support_create_return);
        MenuItem printPdfItem = menu.findItem(com.selvimex.support.R.id.support_print_pdf);


        // Each lookup runs twice, once for the null check and once for the title, and the key
        // passed is the resource's string value, not its id.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            options_menu_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
            options_menu_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
            options_menu_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
            options_menu_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
            copyItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_COPY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
            deleteItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
            options_menu_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_REJECT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
            options_menu_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
            options_menu_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
            createClaimItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
            createSOItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
            dispatchItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
            createPOItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
            createReturnItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
            printPdfItem.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(com.selvimex.support.R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
        }
    }


    /**
     * Hides the eleven edit and create actions for a record locked by someone else. Copy, print,
     * create PO, create return, inspection, reason and dispatch keep their current visibility.
     */
    private void hideMenuItemsForLockedEntity(Menu menu) {
        MenuItem options_menu_save = menu.findItem(com.selvimex.support.R.id.support_save);
        MenuItem options_menu_submit = menu.findItem(com.selvimex.support.R.id.support_submit);
        MenuItem options_menu_need_info = menu.findItem(com.selvimex.support.R.id.support_need_info);
        MenuItem options_menu_resolved = menu.findItem(com.selvimex.support.R.id.support_resolved);
        MenuItem options_menu_reject = menu.findItem(com.selvimex.support.R.id.support_reject);
        MenuItem options_menu_reopen = menu.findItem(com.selvimex.support.R.id.support_reopen);
        MenuItem options_menu_close = menu.findItem(com.selvimex.support.R.id.support_close);
        MenuItem createClaimItem = menu.findItem(com.selvimex.support.R.id.support_create_claim);
        MenuItem createSOItem = menu.findItem(com.selvimex.support.R.id.support_create_so);
        MenuItem createSQItem = menu.findItem(com.selvimex.support.R.id.support_create_sq);
        MenuItem deleteItem = menu.findItem(com.selvimex.support.R.id.support_delete);

        options_menu_save.setVisible(false);
        options_menu_submit.setVisible(false);
        options_menu_need_info.setVisible(false);
        options_menu_resolved.setVisible(false);
        options_menu_reject.setVisible(false);
        options_menu_reopen.setVisible(false);
        options_menu_close.setVisible(false);
        createClaimItem.setVisible(false);
        createSOItem.setVisible(false);
        createSQItem.setVisible(false);
        deleteItem.setVisible(false);

    }

    /**
     * The base handler runs first, but the value returned is SupportOptionsHandler's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Section groups are reloaded from the offline store under the meta storage name for the
        // current support type plus "_META_JSON"; e.g. a storage name X gives key X_META_JSON.
        MZMetaSummary mzMetaSummary = getGson().fromJson(new OfflineDataHelper().getEntityFromDB(this,
                        Utils.getInstance().getMetaStorageName(this, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON"),
                MZMetaSummary.class);
        if (mzMetaSummary != null) {
            // If nothing is stored, updSGArr keeps its earlier value, possibly null, and that is
            // what the handler and the reason save receive.
            updSGArr = mzMetaSummary.getSectionGroups();
        }
        return SupportOptionsHandler.getInstance().onOptionsItemSelected(this, item, getGson(), domObjJSonString, updSGArr, isCustomerRole, SupportDyTemplateActivity.this, 0);

    }


    /**
     * For a persisted record, takes the code and raw status from the entity and clears IS_NEW on
     * this activity's intent; for MODE 5 without an id, the record label shows "New". Unlike
     * onCreate, entityStatus here is the raw status, not its catalog display name.
     */
    private void updateTitle() {
        if (serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getId() > 0) {
            entityId = serviceEntity.getEntityCode();
            entityStatus = serviceEntity.getEntityStatus();
            getIntent().putExtra("IS_NEW", false);
        } else if (MODE == 5) {
            tv_template_record_id.setText("New");
        }
    }

    @Override
    protected void handleGridCardsClick(JSONObject cardObj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress dialog from loadDetailsScreen is dismissed for every result, whatever the
        // request code.
        if (intentProgress != null && intentProgress.isShowing()) {
            intentProgress.dismiss();
        }
        // After the details screen, the record JSON, the domain helper and the entity are all
        // rebuilt from MZDataController, not from data.
        if (requestCode == 225) {
            domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
            // domUtils is rebuilt from the new JSON, so the Call action reads the updated phone
            // number.
            domUtils = MZDomainUtils.getInstance(domObjJSonString);
            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            // -1 from the controller means no mode change; any other value replaces MODE.
            if (MZDataController.getInstance().getMode() != -1) {
                MODE = MZDataController.getInstance().getMode();
            }

            // A returned isEntityLocked extra wins over the controller flag; either way, the
            // controller flag is reset to false so it does not carry over to the next read.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("isEntityLocked")) {
                isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                MZDataController.getInstance().setOutsideEntityLock(false);
            } else {
                isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                MZDataController.getInstance().setOutsideEntityLock(false);
            }

            // The summary sections are reloaded, the menu rebuilt and the lock banner refreshed
            // before the lock step, so a MODE 4 taken from the controller gets its lock only now.
            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();

            invalidateOptionsMenu();
            handleLockDialog(SupportDyTemplateActivity.this);
            if (MODE == 4) {
                assignEntityLockValues();
            }
        } else if (requestCode == 21888 && resultCode == RESULT_OK && data != null && data.getStringExtra("reasons") != null) {
            // The reasons given are added to the request; Need Info and Reject also set its status.
            ServiceEntity sEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // getReasons must be non-null. The new reasons are appended, so reasons already on the
            // record stay and duplicates are kept.
            sEntity.getReasons().addAll(getGson().<ArrayList<Reason>>fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {}.getType()));
            // Any other selected_action keeps the current status.
            String action = data.getStringExtra("selected_action");
            if ("NeedInfo".equalsIgnoreCase(action) || "Rejected".equalsIgnoreCase(action))
                sEntity.setEntityStatus(action);
            // The save uses updSGArr as last loaded by onOptionsItemSelected.
            SupportOptionsHandler.getInstance().saveServiceEntity(this, getGson().toJson(sEntity), updSGArr, false, this, 0);
        }
        // The base class sees every result, after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both callbacks clear the lock fields and finish, so the screen closes whether or not the
     * release succeeds. Without a token, this does nothing.
     */
    private void releaseLock() {
        if (serviceEntity != null && serviceEntity.getId() != null && serviceEntity.getEntityLockInfo() != null && serviceEntity.getEntityLockInfo().getLockToken() != null && !serviceEntity.getEntityLockInfo().getLockToken().isEmpty()) {
            PerformEntityLock.getInstance().releaseLock(this, "" + serviceEntity.getId(), serviceEntity.getEntityCategory(), serviceEntity.getEntityCode(), serviceEntity.getEntityLockInfo().getLockToken(), new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock entityLock) {
                    SupportDyTemplateActivity activity = SupportDyTemplateActivity.this;
                    activity.isOutsideEntityLock = false;
                    activity.isSelfAcquiredEntityLock = false;
                    activity.entityLockInfo = null;
                    activity.entityLockedToken = null;
                    activity.finish();
                }

                @Override
                public void onLockFailure(String message) {
                    SupportDyTemplateActivity activity = SupportDyTemplateActivity.this;
                    activity.isOutsideEntityLock = false;
                    activity.isSelfAcquiredEntityLock = false;
                    activity.entityLockInfo = null;
                    activity.entityLockedToken = null;
                    activity.finish();
                }
            });
        }
    }

    /**
     * Section groups last read from the stored meta in onOptionsItemSelected; also used when
     * saving reasons in onActivityResult.
     */
    MZMetaSectionGroup[] updSGArr = null;

    /**
     * Receives the reply to the /entitylock/acquire request. Only OnTaskCompleted does work, and
     * any exception there is printed and swallowed.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    // Field errors from the reply are applied before the status is checked, so
                    // both outcomes update the error map.
                    SupportDyTemplateActivity.this.setErrorMsgMap(SupportDyTemplateActivity.this.updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // On SUCCESS the first item must exist; its entityLockInfo becomes this
                        // screen's own lock.
                        JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                        SupportDyTemplateActivity.this.isSelfAcquiredEntityLock = true;
                        SupportDyTemplateActivity.this.entityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        // holdLock is set to Y on the stored lock, the same value sent in the
                        // request.
                        entityLockInfo.setHoldLock("Y");
                        SupportDyTemplateActivity.this.entityLockedToken = SupportDyTemplateActivity.this.entityLockInfo.getLockToken();
                        // The entity is re-parsed from the JSON and the lock written back into
                        // domObjJSonString, so the token reaches the details screen through
                        // loadDetailsScreen.
                        SupportDyTemplateActivity.this.serviceEntity = new Gson().fromJson(SupportDyTemplateActivity.this.domObjJSonString, ServiceEntity.class);
                        SupportDyTemplateActivity.this.serviceEntity.setEntityLockInfo(SupportDyTemplateActivity.this.entityLockInfo);
                        SupportDyTemplateActivity.this.domObjJSonString = new Gson().toJson(SupportDyTemplateActivity.this.serviceEntity);
                        SupportDyTemplateActivity.this.handleLockDialog(SupportDyTemplateActivity.this);
                        ChatHandler.getInstance().createSharedObject(SupportDyTemplateActivity.this.instance, String.valueOf(SupportDyTemplateActivity.this.serviceEntity.getId()), SupportDyTemplateActivity.this.entityLockInfo, SupportDyTemplateActivity.this.getEntityType());
                    } else {
                        SupportDyTemplateActivity.this.setErrorMsgMap(SupportDyTemplateActivity.this.updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        String displayMsg = "";
                        // Messages are joined with a newline after each one; e.g. two messages A
                        // and B give "A\nB\n".
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            displayMsg = displayMsg + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // The other holder's lock is kept both here and in MZDataController, where
                        // handleLockDialog reads it.
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                            JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                            SupportDyTemplateActivity.this.otherUserEntityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(SupportDyTemplateActivity.this.otherUserEntityLockInfo);

                        }
                        // The check is case-sensitive: only a message containing the lowercase
                        // word "locked" switches to outside lock and MODE 3. Other failures keep
                        // the current MODE.
                        if(displayMsg.contains("locked")){
                            SupportDyTemplateActivity.this.isOutsideEntityLock = true;
                            SupportDyTemplateActivity.this.MODE = 3;
                        }
                        // The menu and banner are redrawn for the new state, then the lock-fail
                        // dialog is shown whatever the message was.
                        SupportDyTemplateActivity.this.invalidateOptionsMenu();
                        SupportDyTemplateActivity.this.handleLockDialog(SupportDyTemplateActivity.this);
                        SupportDyTemplateActivity.this.handleLockFail(SupportDyTemplateActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int value) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The other holder's lock info is cleared here and in the shared controller, so the next
        // handleLockDialog does not see it.
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    @Override
    protected void onResume() {
        if (serviceEntity != null && serviceEntity.getId() != null) {
            // entityId switches from the entity code set in onCreate to the numeric id before
            // super.onResume, and the chat below is started for that id.
            entityId = String.valueOf(serviceEntity.getId());
        }
        super.onResume();
        // instance is set after super.onResume and is then used for the chat start and by the lock
        // listener.
        instance = this;

        handleLockDialog(this);
        // The chat starts only once entityId is known; a screen with no entity leaves it null and
        // skips the chat.
        if (instance != null && entityId != null) {
            checkNInitializeChat(instance, entityId);
        }

    }

    @Override
    public void performEntityLockOperation(AppCompatActivity appCompatActivity, boolean requestAcquire, boolean exitOnFailure, boolean checkStatus) {
        // Posts an acquire request only for a record with an id, when requestAcquire is set and
        // locking is enabled for SB_NAME. When the id or requestAcquire condition fails,
        // exitOnFailure decides whether the screen finishes; when only locking is disabled,
        // nothing happens.
        if (serviceEntity != null && serviceEntity.getId() != null && requestAcquire) {
            if (Utils.getInstance().isLockEnabled(SupportDyTemplateActivity.this, SB_NAME)) {
                try {
                    // Example request body:
                    // {"entityId":12,"entityType":…,"entityCode":…,"entityLockInfo":{"holdLock":"Y"},"entityStatus":…};
                    // the reply goes to entityLockAsyncTaskListenerSE.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("entityId", serviceEntity.getId());
                    jsonObject.put("entityType", serviceEntity.getEntityCategory());
                    jsonObject.put("entityCode", serviceEntity.getEntityCode());
                    JSONObject entityLockInfoObj = new JSONObject();
                    entityLockInfoObj.put("holdLock", "Y");
                    jsonObject.put("entityLockInfo", entityLockInfoObj);

                    Bundle bundle = new Bundle();
                    jsonObject.put("entityStatus", serviceEntity.getEntityStatus());
                    bundle.putString("URL", "/entitylock/acquire");
                    // Runs on the AsyncTask thread pool executor rather than the default serial
                    // one, so it does not queue behind other AsyncTasks.
                    new EntityLockAsyncTaskPost(this, jsonObject.toString(), bundle, entityLockAsyncTaskListenerSE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Finishing is up to the caller through exitOnFailure; assignEntityLockValues passes
            // false.
            if (exitOnFailure) {
                finish();
            }
        }
    }


    /**
     * Draws the lock banner in one of three states: someone else holds the lock, this screen holds
     * it, or neither. Both shown states need a connection and locking enabled for SB_NAME.
     */
    private void handleLockDialog(final AppCompatActivity appCompatActivity) {
        if (isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(appCompatActivity) && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            // Outside lock: white lock icon and a still banner, since any blink animation is
            // removed.
            entityLockIconText.setText(getResources().getString(com.selvimex.support.R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(R.color.white));
            ll_lock_info.setVisibility(View.VISIBLE);
            ll_lock_info.setAnimation(null);
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
            // The holder comes from MZDataController, where the lock listener stores it on a
            // failed acquire.
            otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();

            // Without a holder name, the banner keeps its earlier text. A lock held by the same
            // user on another device shows the own-lock icon and message instead of a name.
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {
                //Allow to open Entity if Entity is locked by you.
                if (CommonUtilities.getInstance().isRecordLockedByMe(appCompatActivity, otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText(getResources().getString(R.string.msg_loc_by_me_in_other_device));
                    sec_rec_loc_icon.setText(appCompatActivity.getResources().getString(com.selvimex.support.R.string.entity_lock_by_me_icon));
                } else {
                    String message = "Record is Locked by " + otherUserEntityLockInfo.getLockedByUser();
                    sec_rec_loc_by_user.setText(message);
                    sec_rec_loc_icon.setText(getResources().getString(com.selvimex.support.R.string.entity_lock_icon));
                }
            }

        } else if (MODE == 4 && ConnectionManager.getInstance().isInternetAvailable(SupportDyTemplateActivity.this) &&
                entityLockInfo != null && entityLockInfo.getEntityCode() != null && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            // Own lock in MODE 4, with a lock that has an entity code: acquired-colour icon, the
            // "locked by you" message and a blinking banner.
            entityLockIconText.setText(getResources().getString(com.selvimex.support.R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(R.color.lock_acquired_icon_color));
            entityLockIconText.setVisibility(View.VISIBLE);
            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText(getResources().getString(R.string.msg_loc_by_you));
            sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);
        } else {
            // Any other case, including offline, hides both the icon and the banner.
            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the record lock dialog; the flags passed differ only by whether the holder is this
     * user.
     */
    private void handleLockFail(final AppCompatActivity appCompatActivity) {
        //Allow to open Entity if Entity is locked by you.
        if (CommonUtilities.getInstance().isRecordLockedByMe(appCompatActivity, otherUserEntityLockInfo)) {
            showRecLocDialog(appCompatActivity, otherUserEntityLockInfo, true, true, true);
        } else {
            showRecLocDialog(appCompatActivity, otherUserEntityLockInfo, false, false, true);
        }
    }
}
