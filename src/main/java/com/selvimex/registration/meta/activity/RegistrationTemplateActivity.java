/*
 * Shows a product registration as metadata-driven form sections, with the record held as a JSON
 * string in domObjJSonString and shared with other screens through MZDataController. onCreate
 * normalises the record for some tenants, works out MODE from the intent extras, status,
 * connectivity and lock data, and only then calls the base class. Menu actions change the status
 * and post the record to "/product/registration" through saveRegistrationInfo. Each reply rebuilds
 * the section groups, where updateMetaTemplate expands repeatable sections, and the screen is then
 * relaunched with fresh extras while this instance finishes. Entity locks are acquired and
 * released around editing, and lock dialogs can check whether the lock holder is online.
 * Submitting can pass through an OTP screen and, for one tenant, a feedback dialog before the
 * final save.
 */
package com.selvimex.registration.meta.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.LockDialogListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.common.UIException;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationParty;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.livechat.UserAvailabilityListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MZActivity_Edit_SO and uses its inherited fields, such as MODE, SB_NAME,
 * domObjJSonString, entityLockInfo, errorMsgMap, curErrMsgMap and content_frag_pager. MODE,
 * SB_NAME and domObjJSonString are all assigned in onCreate before super.onCreate is called.
 */
public class RegistrationTemplateActivity extends MZActivity_Edit_SO {
    /**
     * Parsed copy of domObjJSonString. Many methods re-parse the string into a local variable with
     * the same name instead of reading this field. Wherever the string is rewritten, for example
     * in the lock listener, this field is parsed again so that both hold the same data.
     */
    private ProductRegistration productRegistration;
    /**
     * Section groups from the last updateMetaTemplate run, with repeatable sections already
     * expanded. They are serialised into MZDataController before a relaunch, so the new instance
     * gets the expanded layout.
     */
    MZMetaSectionGroup[] updSGArr = null;
    /**
     * Request code for the OTP screen. startOTPActivity passes it to startActivityForResult, and
     * onActivityResult matches it to start the feedback or submit step.
     */
    final int OTP_REQUEST_INTENT_ID = 2448;
    /**
     * Read from the optional isEntityLocked extra and true only when the key is present and set.
     * On existing records it forces MODE 3 in the fallback branch and is copied into
     * isOutsideEntityLock. refreshActivity passes the current lock state back through the same
     * extra.
     */
    private boolean isEntityLocked = false;
    /**
     * Status the record had just before reopenProductReistration forced it to Pending.
     * saveRegistrationInfo uses it so that a csmd client reopening a Registered record skips the
     * form check. It is cleared once that post is actually sent.
     */
    String strStatusBeforeReOpen = null;
    /**
     * One-based counter of the section group being expanded by updateMetaObject. It is reset to 0
     * at the start of each run and stamped onto every section of that group.
     */
    int sgInd = 0;
    /**
     * One-based position of a section within its group, reset for each group that has sections.
     * Copies made from a repeatable section share the template's position, because the counter
     * only advances over the original sections.
     */
    int secIndex = 0;
    /**
     * Full-screen dialog built by showUserFeedbackScreen. It is kept in a field so the back-key
     * handler and the close icon can dismiss it.
     */
    Dialog feedbackAlertDialog = null;
    /**
     * Container inside the feedback dialog that receives the views built for the rating, signature
     * and button fields.
     */
    LinearLayout feedbackContainer = null;
    /**
     * Receives the reply to the "/entitylock/acquire" post started in performEntityLockOperation.
     * On SUCCESS it stores the lock, writes it into the JSON record and reloads the record from
     * the server. On any other status it records who holds the lock and shows the lock dialog.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mize_response) {
            try {
                if (mize_response != null && mize_response.getMeta() != null) {
                    // The reply's messages go into the error map before the status is checked, so
                    // both branches expose them to the form.
                    setErrorMsgMap(updateErrorMsgMap(mize_response.getMeta().getAppMessages()));
                    if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item is turned back into JSON so its nested "entityLockInfo"
                        // value can be read as a string and parsed by Gson into an EntityLock.
                        JSONObject lockResponse = new JSONObject(getGson().toJson(mize_response.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockInfo = getGson().fromJson(lockResponse.getString("entityLockInfo"), EntityLock.class);
                        // The stored lock is marked holdLock "Y", the same value
                        // performEntityLockOperation puts in the request.
                        entityLockInfo.setHoldLock("Y");
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        // The lock goes into the JSON record as well as the fields, because later
                        // saves and relaunches parse domObjJSonString. The field is then parsed
                        // from the new string so both agree.
                        ProductRegistration registration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                        registration.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(registration);
                        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                        // Fetches the server copy now that the lock is held.
                        // EntityDetailsTaskListener puts entityLockInfo back into that copy before
                        // it publishes it.
                        retrieveEntityData();
                    } else {
                        setErrorMsgMap(updateErrorMsgMap(mize_response.getMeta().getAppMessages()));
                        String errMsg = "";
                        // Joins the short description of every message, one per line. The joined
                        // text is only used to look for the word "locked" below.
                        for (int i = 0; i < mize_response.getMeta().getAppMessages().size(); i++) {
                            errMsg += mize_response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        // A failed acquire can still return the current lock holder. It is kept
                        // here and in MZDataController so handleLockFail and the lock dialog can
                        // show it.
                        if (mize_response.getItems() != null && mize_response.getItems().size() > 0 && mize_response.getItems().get(0) != null) {
                            JSONObject lockResponse = new JSONObject(getGson().toJson(mize_response.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(lockResponse.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }
                        // The test is case-sensitive and only looks for "locked". Only then does
                        // the screen switch to MODE 3 and mark the record as locked by someone
                        // else. Other failures leave MODE as it was but still rebuild the menu and
                        // show the lock dialog.
                        if (errMsg.contains("locked")) {
                            isOutsideEntityLock = true;
                            MODE = 3;
                        }
                        // Rebuilds the options menu so checkPrivileges runs again with the new
                        // MODE, for example hiding save and submit once MODE is 3.
                        invalidateOptionsMenu();
                        updateEntityLockIcon();
                        handleLockFail();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a reply without an "entityLockInfo" key, is only logged. No
                // dialog is shown and the lock fields keep whatever was set before the failure.
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int progress) {

        }
    };
    /**
     * Result of the last availability check in checkForActiveUser. It is passed to the lock dialog
     * so the dialog can offer chat with the lock holder.
     */
    boolean isUserOnline = false;

    /**
     * Order matters here: the record is read and normalised, and MODE and the lock fields are
     * decided, before super.onCreate is called. Lock acquisition and the location request for MODE
     * 4 run after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SB_NAME is also used to build the metadata storage key (name plus "_META_JSON"), the
        // view-mode check and the lock-enabled check elsewhere in this class.
        SB_NAME = "SB_REGISTRATION";

        // The record comes from the shared MZDataController, not from the intent. A missing string
        // makes Gson return null, which is why most later steps check productRegistration for
        // null.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);

        // For the tenant that checkBlueStar matches, the party list is rebuilt as exactly three
        // entries in the order SDE, Branch, Department. For each category the last matching party
        // is kept, and an empty party with only that category is created when none exists. Parties
        // of any other category are dropped. Example: [Branch A, Other X] becomes [new SDE, Branch
        // A, new Department].
        if (checkBlueStar()){
            if(productRegistration!=null && productRegistration.getParties() != null){
                ArrayList<ProductRegistrationParty> lstParties = new ArrayList();
                ProductRegistrationParty sdeParty = null;
                ProductRegistrationParty branchParty = null;
                ProductRegistrationParty departmentParty = null;
                for (ProductRegistrationParty party:productRegistration.getParties()) {
                    if (party.getPartyCategory().equalsIgnoreCase("SDE")){
                        sdeParty=party;
                    }else if(party.getPartyCategory().equalsIgnoreCase("Branch")){
                        branchParty=party;
                    }else if(party.getPartyCategory().equalsIgnoreCase("Department")){
                        departmentParty=party;
                    }
                }
                if(sdeParty==null){
                    sdeParty=new ProductRegistrationParty();
                    sdeParty.setPartyCategory("SDE");
                }
                if(branchParty==null){
                    branchParty=new ProductRegistrationParty();
                    branchParty.setPartyCategory("Branch");
                }
                if(departmentParty==null){
                    departmentParty=new ProductRegistrationParty();
                    departmentParty.setPartyCategory("Department");
                }
                lstParties.add(sdeParty);
                lstParties.add(branchParty);
                lstParties.add(departmentParty);
                productRegistration.setParties(lstParties);

                // The rebuilt list is published to MZDataController as well, so the base class and
                // later parses see the three parties.
                domObjJSonString = new Gson().toJson(productRegistration);
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            }
        }

        // For the csmd tenant, a record without a customer gets an empty customer holding one
        // blank intl entry, and the customer type code is then set to "customer" in every case.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null ) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                if (productRegistration != null && productRegistration.getCustomer()==null) {
                    BusinessEntity customer = new BusinessEntity();
                    List<BusinessEntityIntl> lstIntl = new LinkedList<>();
                    BusinessEntityIntl intl = new BusinessEntityIntl();
                    lstIntl.add(intl);
                    customer.setIntl(lstIntl);
                    productRegistration.setCustomer(customer);
                }
                productRegistration.getCustomer().setTypeCode("customer");
                // Round-trips through JSON so the field, the string and MZDataController all hold
                // the same data.
                domObjJSonString = new Gson().toJson(productRegistration);
                productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            }
        }

        // The intent must carry extras. MODE starts from the "MODE" extra and may be replaced
        // below.
        MODE = getIntent().getExtras().getInt("MODE");
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        isEntityLocked = getIntent().getExtras().containsKey("isEntityLocked")&&getIntent().getExtras().getBoolean("isEntityLocked");

        // A new record always uses MODE 5. The status, connectivity and lock checks below apply
        // only to existing records.
        if(getIntent().getBooleanExtra("IS_NEW",false)){
            MODE = 5;
        }
        // For existing records MODE is chosen in this order. A status other than Draft or NeedInfo
        // gives 3. With no connection the result is 4, and a stored lock with a positive id and a
        // non-empty entity code also gives 4. Otherwise IS_STATUS_CHECK_ENABLE picks 4 or 3, and
        // isEntityLocked forces 3. A null status skips the first test. Example: Draft, online, no
        // lock, status check on and not locked gives 4.
        if(MODE != 5){
            if(productRegistration!=null && productRegistration.getStatusCode() != null && !(productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo"))) {
                MODE = 3;
            }else if(!ConnectionManager.getInstance().isInternetAvailable(this)){
                MODE = 4;
            }else if(productRegistration!=null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getId() > 0 && productRegistration.getEntityLockInfo().getEntityCode() != null && !productRegistration.getEntityLockInfo().getEntityCode().isEmpty()){
                MODE = 4;
            }else{
                if(isStatusCheckEnable){
                    MODE = 4;
                }else{
                    MODE = 3;
                }

                if(isEntityLocked){
                    MODE = 3;
                }
            }

            // For the csmd tenant a Pending record gets MODE 4 even when a step above chose 3.
            if(CXBranding.getInstance().getCxCloudConfigSource()!=null ) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                        CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                    if (productRegistration != null && productRegistration.getStatusCode() != null && productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                        MODE = 4;
                    }
                }
            }

            // A stored non-blank lock token means this user already holds the lock. It is adopted
            // here, so onCreate does not try to acquire another one.
            if(productRegistration!=null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getLockToken() != null && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()){
                isSelfAcquiredEntityLock = true;
                entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
                entityLockInfo = productRegistration.getEntityLockInfo();
            }
            // The lock flag from the intent becomes the shared "locked by someone else" state for
            // existing records. New records keep the inherited value.
            isOutsideEntityLock = isEntityLocked;
        }
        // The branding JSON from the intent replaces the shared static component style. Without
        // the extra, Gson returns null.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        // Add the record to the recents list
        if (productRegistration != null) {
            // entityId and entityStatus take the record's code and status. onResume later replaces
            // entityId with the numeric id when there is one.
            entityId = productRegistration.getCode();
            entityStatus = productRegistration.getStatusCode();
            // Only records that have a code are written to the recents list. They are keyed by
            // their id and stored with the full JSON string and both dates.
            if (productRegistration.getCode() != null && !productRegistration.getCode().isEmpty()) {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(this, productRegistration.getId() + "",
                        SB_NAME, OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString,
                        productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
            }

            // isISN3Exist is inherited state. It is true only when the product serial's extension
            // holds a non-empty extn08 value.
            if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null && productRegistration.getProductSerial().getExtension().getExtn08Value() != null && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()) {
                isISN3Exist = true;
            } else {
                isISN3Exist = false;
            }

            // isISN2Exist is true only when the first serial relation has a non-empty parent
            // serial number. No relations, or an empty first one, gives false.
            if(productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size() > 0) {
                if (productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                    isISN2Exist = true;
                } else {
                    isISN2Exist = false;
                }
            } else {
                isISN2Exist = false;
            }
        }


        // The user organisation type lookup is requested only while ContactHandler holds no list.
        // The list-based callback stores the result, and the response-based callback ignores its
        // argument.
        if(ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse response) {

                }
                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXrefResultList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXrefResultList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }


        // The child BE type codes are reloaded only when the feature is included and the user is
        // logged in, and the set is either null or empty.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_CHILD_BE_FUNCTIONALITY") && CommonUtilities.getInstance().isLogeedin(this)
                && (ChildBEFilter.getInstance().getChildBETypeCodeSet() == null
                || ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(this);
        }
        // Called only after the record, MODE and lock fields are ready, because everything the
        // base class reads from them is already set.
        super.onCreate(savedInstanceState);
        // For MODE 4 the screen makes sure a lock is held. A stored token is adopted again.
        // Without one, a lock is requested unless view mode is enabled for SB_NAME.
        if (MODE == 4) {
            if(productRegistration!=null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getLockToken() != null && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()){
                isSelfAcquiredEntityLock = true;
                entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
                entityLockInfo = productRegistration.getEntityLockInfo();
            }else {
                // Without a held lock, edit mode acquires one.
                if (!CommonUtilities.getInstance().isViewModeEnabled(this.SB_NAME)) {
                    // Only the acquire flag is set here. This posts a lock request when the record
                    // has an id and locking is enabled, and the reply goes to
                    // entityLockAsyncTaskListenerSE.
                    performEntityLockOperation(null, this, true, false,false);
                }
            }
            if (getIntent().getExtras().getBoolean("isFrmSaveFailure", false)) {
                getIntent().getExtras().putBoolean("isFrmSaveFailure", false);
                String errorMsg = "";
                for(String key:getErrorMsgMap().keySet()){
                    errorMsg+=getErrorMsgMap().get(key).getShortDesc()+"\n";
                }
                if(errorMsg!=null && !errorMsg.trim().isEmpty()) {
                }
            }

            // Ask the user to enable location services
            if (Utils.getInstance().isAClient("KEA")) {
                ConnectionManager.getInstance().displayLocationSettingsRequest(this);
            }
        }

    }


    /**
     * With no pager, or on the first page, the screen closes. On any other page it returns to page
     * 0 instead.
     */
    @Override
    public void handleBackArrowClick() {
        if (content_frag_pager != null) {
            if (content_frag_pager.getCurrentItem() == 0) {
                finish();
            } else {
                content_frag_pager.setCurrentItem(0);
            }
        } else {
            finish();
        }
    }

    /**
     * Runs on every invalidateOptionsMenu as well as at start-up. The menu is cleared and inflated
     * again, localised titles are applied, and checkPrivileges then sets visibility for the
     * current MODE and status.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_meta_menu, menu);
        // Locale labels in the option menu
        displayLocaleLabelsOptionMenuItems(menu);

        checkPrivileges(menu);
        return true;
    }

    /**
     * Each title is replaced only when LocalizationHelper has a display value for its label key,
     * so missing translations keep the title from the menu resource. The submit item is the only
     * one whose relabelling also depends on the client code.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {

        MenuItem mnu_save = menu.findItem(R.id.registration_save);
        MenuItem mnu_submit = menu.findItem(R.id.register_submit);
        MenuItem mnu_stolen = menu.findItem(R.id.register_stolen);
        MenuItem mnu_replace = menu.findItem(R.id.register_replace);
        MenuItem mnu_transfer = menu.findItem(R.id.register_transfer);
        MenuItem mnu_reopen = menu.findItem(R.id.register_reopen);
        MenuItem mnu_copy = menu.findItem(R.id.register_copy);
        MenuItem mnu_register = menu.findItem(R.id.registration_register);
        MenuItem mnu_delete = menu.findItem(R.id.register_delete);
        MenuItem mnu_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem mnu_email = menu.findItem(R.id.register_email);
        menu.findItem(R.id.item_reason);

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)) != null) {
                mnu_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)) != null) {
                mnu_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)) != null) {
                mnu_email.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)) != null) {
                mnu_register.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
                mnu_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
            }
            if (!Utils.getInstance().isAClient("bluestar")) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
                    mnu_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
                }
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
                mnu_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
                mnu_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
                mnu_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
                mnu_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
                mnu_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
            }
    }

    /**
     * Visibility comes from MODE, the registration status and AccessControlManager rules, each
     * keyed by an action and a status-list key. The register item is hidden first. With no record
     * or no status, every other item keeps the visibility from the menu resource.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem mnu_save = menu.findItem(R.id.registration_save);
        MenuItem mnu_submit = menu.findItem(R.id.register_submit);
        MenuItem mnu_stolen = menu.findItem(R.id.register_stolen);
        MenuItem mnu_replace = menu.findItem(R.id.register_replace);
        MenuItem mnu_transfer = menu.findItem(R.id.register_transfer);
        MenuItem mnu_reopen = menu.findItem(R.id.register_reopen);
        MenuItem mnu_copy = menu.findItem(R.id.register_copy);
        MenuItem mnu_register = menu.findItem(R.id.registration_register);
        mnu_register.setVisible(false);
        MenuItem mnu_delete = menu.findItem(R.id.register_delete);
        MenuItem mnu_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem mnu_email = menu.findItem(R.id.register_email);
        MenuItem mnu_item_reason = menu.findItem(R.id.item_reason);
        if (productRegistration != null && productRegistration.getStatusCode() != null) {
            // Save requires a MODE other than 3 and access for the current status. A Registered
            // record under the client feature flag checked here also needs the
            // REGISTRATION_EDIT_REGISTERED access.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productRegistration.getStatusCode())) {
                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered") && AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {

                    if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_EDIT_REGISTERED", null, null)) {
                        mnu_save.setVisible(true);
                    } else {
                        mnu_save.setVisible(false);
                    }

                } else {
                    mnu_save.setVisible(true);
                }
            } else {
                mnu_save.setVisible(false);
            }
            // Submit follows the same MODE rule as save but has no extra check for Registered
            // records.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productRegistration.getStatusCode())) {
                mnu_submit.setVisible(true);
            } else {
                mnu_submit.setVisible(false);
            }

            // Delete, print and email apply only to saved records with a non-null id. Print is
            // always shown for them. Email is shown only for the csmd client with save access.
            if (productRegistration.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", productRegistration.getStatusCode())) {
                    mnu_delete.setVisible(true);
                } else {
                    mnu_delete.setVisible(false);
                }
                mnu_print_pdf.setVisible(true);

                if (Utils.getInstance().isAClient("csmd") && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", null, null)) {
                    mnu_email.setVisible(true);
                } else {
                    mnu_email.setVisible(false);
                }

            }
            // Register is shown purely by the access rule, whatever MODE is. It overrides the
            // hiding done at the top of this method.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REGISTER", "REGISTRATION_REGISTER_STATUS", productRegistration.getStatusCode())) {
                mnu_register.setVisible(true);
            } else {
                mnu_register.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", productRegistration.getStatusCode())) {
                mnu_stolen.setVisible(true);
            } else {
                mnu_stolen.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", productRegistration.getStatusCode())) {
                mnu_replace.setVisible(true);
            } else {
                mnu_replace.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS", productRegistration.getStatusCode())) {
                mnu_transfer.setVisible(true);
            } else {
                mnu_transfer.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REOPEN", "REGISTRATION_REOPNED_STATUS", productRegistration.getStatusCode())) {
                mnu_reopen.setVisible(true);
            } else {
                mnu_reopen.setVisible(false);
            }

            // For the csmd client, reopen is shown on Registered records even when the access rule
            // above hid it.
            if (Utils.getInstance().isAClient("csmd") && (productRegistration.getStatusCode().equalsIgnoreCase("Registered"))) {
                mnu_reopen.setVisible(true);
            }


            // Copy requires save access with the copy-status list, and a saved record with an id.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productRegistration.getStatusCode())) {
                if(productRegistration.getId() != null){
                    mnu_copy.setVisible(true);
                }else{
                    mnu_copy.setVisible(false);
                }
            } else {
                mnu_copy.setVisible(false);
            }

            // The reasons item needs a MODE other than 3, access for the status and a saved
            // record.
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REASON", "REGISTRATION_REASON_STATUS", productRegistration.getStatusCode()) && productRegistration.getId() != null) {
                mnu_item_reason.setVisible(true);
            } else {
                mnu_item_reason.setVisible(false);
            }
        }
    }

    /**
     * super runs first. The JSON record is then cleaned with removeObjectFromJson and parsed
     * again, so every action below works on the cleaned string. Any exception is logged and the
     * method returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        try {
            JSONObject domJSON = new JSONObject(domObjJSonString);
            domObjJSonString = removeObjectFromJson(domJSON, "").toString();
            productRegistration = this.getGson().fromJson(domObjJSonString, ProductRegistration.class);

            // On page 0 the lock is released before the screen closes. On other pages the pager
            // steps back one page instead.
            if (item.getItemId() == android.R.id.home) {
                if (content_frag_pager != null && content_frag_pager.getCurrentItem() == 0) {
                    // Release the lock before leaving the screen
                    releaseLock(false);
                    finish();
                } else {
                    moveToPreviousIndex();
                }
                return true;
            } else if (item.getItemId() == R.id.registration_save) {
                // isValidData decides. When it fails, the dialog's OK button rebuilds the metadata
                // with the current errors and relaunches this activity with MODE 4 and the error
                // map, so the form reopens with the fields flagged.
                if (isValidData()) {

                    saveRegistrationInfo(domObjJSonString,"save");
                } else {
                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The stored section-group metadata is loaded again and passed through
                            // this class's updateMetaTemplate and
                            // RegistrationMetaUtils.updateMetaTemplate. It is then published with
                            // the record for the relaunched instance.
                            Gson gjson = new Gson();
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                                    MZMetaSummary.class);
                            updateMetaTemplate(domObjJSonString,metaObj);
                            RegistrationMetaUtils sbUtils = new RegistrationMetaUtils();
                            sbUtils.updateMetaTemplate(domObjJSonString, metaObj);
                            updSGArr = metaObj.getSectionGroups();
                            setErrorMsgMap(curErrMsgMap);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            // A local copy that shadows the field. Its status and id set the
                            // STATUS_CODE and IS_NEW extras for the relaunch.
                            ProductRegistration productRegistration=new Gson().fromJson(domObjJSonString, ProductRegistration.class);

                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                            Intent i = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                            i.putExtras(getIntent().getExtras());
                            i.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            i.putExtra("MODE", 4);
                            // IS_NEW follows the record's id: no id means the relaunch treats it
                            // as new, which gives MODE 5 in onCreate.
                            if(productRegistration!=null && productRegistration.getId()!=null) {
                                i.putExtra("IS_NEW", false);
                            }else{
                                i.putExtra("IS_NEW", true);
                            }
                            i.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                            startActivity(i);
                            finish();
                        }
                    });
                }
                return true;
            } else if (item.getItemId() == R.id.register_submit) {
                // Same as save, but the error relaunch keeps the current MODE instead of forcing
                // 4, and a valid form goes to submitRegistrationInfo.
                if (isValidData()) {

                    submitRegistrationInfo(domObjJSonString,"submit");

                } else {
                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Gson gjson = new Gson();
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                                    MZMetaSummary.class);
                            updateMetaTemplate(domObjJSonString,metaObj);
                            RegistrationMetaUtils sbUtils = new RegistrationMetaUtils();
                            sbUtils.updateMetaTemplate(domObjJSonString, metaObj);
                            updSGArr = metaObj.getSectionGroups();
                            setErrorMsgMap(curErrMsgMap);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            ProductRegistration productRegistration=new Gson().fromJson(domObjJSonString, ProductRegistration.class);

                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                            Intent i = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                            i.putExtras(getIntent().getExtras());
                            i.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            i.putExtra("MODE", MODE);
                            if(productRegistration!=null && productRegistration.getId()!=null) {
                                i.putExtra("IS_NEW", false);
                            }else{
                                i.putExtra("IS_NEW", true);
                            }
                            i.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                            startActivity(i);
                            finish();
                        }
                    });
                }
                return true;
            } else if (item.getItemId() == R.id.register_stolen) {
                // Status changes go through registrationChangeStatusConfirmation. The number
                // chooses both the message and the handler: 3 is stolen, 4 replace, 6 transfer, 7
                // reopen and 0 delete.
                registrationChangeStatusConfirmation(domObjJSonString, 3);
                return true;
            } else if (item.getItemId() == R.id.register_replace) {
                registrationChangeStatusConfirmation(domObjJSonString, 4);
                return true;
            } else if (item.getItemId() == R.id.register_transfer) {
                registrationChangeStatusConfirmation(domObjJSonString, 6);
                return true;
            } else if (item.getItemId() == R.id.register_reopen) {
                registrationChangeStatusConfirmation(domObjJSonString, 7);
                return true;
            } else if (item.getItemId() == R.id.registration_register) {
                // Register has no confirmation dialog. It moves the status straight to Registered
                // and saves with save type "submit".
                registerRegistrationInfo(domObjJSonString,"submit");
                return true;
            } else if (item.getItemId() == R.id.register_copy) {
                copyRegistrationInfo();
                return true;
            } else if (item.getItemId() == R.id.register_delete) {
                registrationChangeStatusConfirmation(domObjJSonString, 0);
                return true;
            }
            else if(item.getItemId() == R.id.register_print_pdf){
                printRegistrationAsPDF();
                return true;
            }
            else if(item.getItemId() == R.id.register_email){
                openNewEmail();
                return true;
            }
            else if (item.getItemId() == R.id.item_reason){
                showReasons("Reason");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects the customer contact's phone and alternate phone, each passed through
     * updatedMobileNumber, and opens the OTP screen for a result. With no contact, an empty list
     * is still passed.
     */
    private void startOTPActivity(ProductRegistration productRegistration) {
        Bundle bundle = new Bundle();
        ArrayList<String> numberList = new ArrayList<>();
        if(productRegistration.getCustomerBEContact() != null ) {
            if (productRegistration.getCustomerBEContact().getPhone() != null) {
                numberList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getPhone()));
            }
            if (productRegistration.getCustomerBEContact().getAlternatePhone() != null) {
                numberList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getAlternatePhone()));
            }
        }

        bundle.putStringArrayList("PH_NUM_LIST", numberList);
        bundle.putString("functionCode", "ProductRegistration");
        Intent otpActivity = new Intent(RegistrationTemplateActivity.this, OTPNewActivity.class);
        otpActivity.putExtras(bundle);
        startActivityForResult(otpActivity, OTP_REQUEST_INTENT_ID);
    }

    /**
     * Numbers that already start with "+" are kept as they are, and 12-digit numbers starting with
     * "91" only get "+" prepended. Every other number gets "+91" prepended. Example:
     * "9876543210" becomes "+919876543210".
     */
    private String updatedMobileNumber(String number) {
        // Callers pass only non-null numbers, which startOTPActivity checks before calling this.
        if (number.startsWith("+")) {
            return number;
        }
        if (number.length() == 12 && number.startsWith("91")) {
            return "+" + number;
        }
        if (number.length() == 10) {
            return "+91" + number;
        } else {
            return "+91" + number;
        }
    }


    /**
     * Opens EntityActivity to write a new email about a saved record. The record id is used as
     * both entityCode and entityId, and templates are hidden. Unsaved records do nothing.
     */
    public void openNewEmail() {
        if(productRegistration!=null && productRegistration.getId() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_EMAIL_REPLY", false);
            bundle.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
            bundle.putString("activityTypeId", null);
            bundle.putString("entityCode", String.valueOf(productRegistration.getId()));
            bundle.putString("entityType", "ProductRegistration");
            bundle.putString("entityId", String.valueOf(productRegistration.getId()));
            bundle.putString("entityStatus", productRegistration.getStatusCode());
            bundle.putString("ACTIVITY_TYPE_NAME", "email");
            bundle.putString("ACTIVITY_TYPE_MODE", "new");

            Intent intent = new Intent(this, EntityActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }
    /**
     * For the tenant that checkBlueStar matches, a transfer starts at once without a dialog. Every
     * other case shows a yes/cancel dialog that cannot be cancelled by tapping outside, and its
     * yes button dispatches on the same action number.
     */
    private void registrationChangeStatusConfirmation(final String registrationObj, final int action) {

            if(checkBlueStar() && action == 6){
                transferProductReistration(registrationObj);
            }else {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                String dialogMsg = null;
                String btn_yes_lbl = getResources().getString(R.string.REGISTRATION_YES);
                String btn_ok_lbl = getResources().getString(R.string.REGISTRATION_CANCEL);
                alertDialog.setCancelable(false);
                switch (action) {
                    case 3:
                        dialogMsg = getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN);
                        break;
                    case 4:
                        dialogMsg = getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE);
                        break;
                    case 6:
                        dialogMsg = getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER);
                        break;
                    case 7:
                        dialogMsg = getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN);
                        break;
                    case 0:
                        dialogMsg = getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG);
                        break;
                    default:
                        break;
                }
                // Any action number from 0 up shows the dialog. A number missing from the switch
                // gives a dialog with no message, whose yes button only dismisses it.
                if (action >= 0) {
                    alertDialog.setMessage(dialogMsg);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, btn_yes_lbl,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog.dismiss();
                                    switch (action) {
                                        case 3:
                                            productReistrationStolen(registrationObj);
                                            break;
                                        case 4:
                                            replaceProductReistration(registrationObj);
                                            break;
                                        case 6:
                                            transferProductReistration(registrationObj);
                                            break;
                                        case 7:
                                            reopenProductReistration(registrationObj);
                                            break;
                                        case 0:
                                            deleteProductReistration(registrationObj);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, btn_ok_lbl,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
    }

    /**
     * Releases the lock through PerformEntityLock using the stored token. Both outcomes clear the
     * local lock fields. On success the screen either closes, or, when a relaunch is requested,
     * removes the lock from the record and opens this activity again as a new entry with status
     * checking off.
     */
    private void releaseLock(final boolean doReLaunchInViewMode) {
        if(productRegistration!=null) {
            PerformEntityLock.getInstance().releaseLock(this, productRegistration.getId() + "", "ProductRegistration", productRegistration.getCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockSuccess(EntityLock lockBO) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    entityLockInfo = null;
                    entityLockedToken = null;
                    if (doReLaunchInViewMode) {
                        // The lock is removed from the JSON before publishing, so the relaunched
                        // onCreate finds no stored lock and does not adopt it.
                        if(productRegistration!=null){
                            if(productRegistration.getEntityLockInfo()!=null){
                                productRegistration.setEntityLockInfo(null);
                                domObjJSonString = new Gson().toJson(productRegistration);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }else{
                                domObjJSonString = new Gson().toJson(productRegistration);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }
                        }
                        Intent intent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
                        intent.putExtra("IS_NEW", true);
                        intent.putExtra("IS_STATUS_CHECK_ENABLE", false);

                        // For a Pending record only MODE is set to 3, and no CUR_SEL_IND extra is
                        // sent. Otherwise the selected page is carried over, reduced by 2 when it
                        // is above 4 on a new record, and MODE becomes 4. Example: a new record on
                        // page 6 reopens on page 4, and on page 3 it stays on 3.
                        if(productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                            MODE= 3;
                        }else{
                            if(MODE == 5 || getIntent().getBooleanExtra("IS_NEW",false)) {
                                if (getCurSelectedItem() > 4) {
                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                }else{
                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                }
                            }else{
                                intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                            }
                            MODE = 4;
                        }

                        intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                        intent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onLockFailure(String errorMessage) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    entityLockInfo = null;
                    entityLockedToken = null;
                }
            });
        }
    }


    /**
     * Builds a Draft copy of the current record with its identifying and record-specific fields
     * cleared, then sends it to processCopiedRecord, which gets policy data from the server before
     * the copy opens.
     */
    public void copyRegistrationInfo() {
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
        // A copy of the record, so the resets below leave productRegistration as it is.
        final ProductRegistration copyRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        // True only when the source is Registered, and never for the tenant that checkBlueStar
        // matches. It decides whether the user is offered turning the copy into a transfer.
        boolean isOldRegistration = false;
        if (checkBlueStar() && copyRegistration != null) {
            isOldRegistration = false;
        } else {
            if (copyRegistration != null) {
                if (copyRegistration.getStatusCode() != null) {
                    isOldRegistration = copyRegistration.getStatusCode().equalsIgnoreCase("Registered");
                }
            }
        }
        // Clearing the id and code makes the server treat the copy as a new registration.
        // Reference, attachments, comments and the updated date are not carried over.
        copyRegistration.setId(null);
        copyRegistration.setCode(null);
        // The created date is now, formatted with the locale's date format from DateFormatManager.
        copyRegistration.setCreatedDate(DateFormatManager.getDateFormatForLocale(this).format(System.currentTimeMillis()));
        copyRegistration.setUpdatedDate(null);
        copyRegistration.setRegistrationRef(null);
        copyRegistration.setAttachments(null);
        copyRegistration.setComments(null);


        // For the csmd tenant, the serial extension's values 01 to 06 and 08 are cleared, and so
        // is the first serial relation's parent serial number, so the copy starts without them.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && copyRegistration != null && copyRegistration.getProductSerial() != null) {

                if (copyRegistration.getProductSerial().getExtension() != null) {
                    copyRegistration.getProductSerial().getExtension().setExtn06Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn01Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn02Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn03Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn04Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn05Value(null);
                    copyRegistration.getProductSerial().getExtension().setExtn08Value(null);
                }

                if (copyRegistration.getProductSerial().getProductSerialRelations() != null && copyRegistration.getProductSerial().getProductSerialRelations().size() > 0 && copyRegistration.getProductSerial().getProductSerialRelations().get(0)!=null && copyRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null) {
                    copyRegistration.getProductSerial().getProductSerialRelations().get(0).setParentSerialNumber(null);
                }

            }
        }



        // For the csmd tenant, a copy whose type is not Transfer also loses its serial number and
        // serial id.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null ) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd") && !copyRegistration.getRegistrationType().equalsIgnoreCase("Transfer")) {
                copyRegistration.getProductSerial().setSerialNumber(null);
                copyRegistration.getProductSerial().setId(null);
            }
        }

        // The address and invoice contact ids are cleared, so the copy gets new rows for them and
        // does not point at the source's.
        if (copyRegistration.getCustomerAddress() != null && copyRegistration.getCustomerAddress().getId() != null) {
            copyRegistration.getCustomerAddress().setId(null);
        }
        copyRegistration.setRelatedRegistration(null);

        // Entitlements are dropped only when the client feature flag checked here is included.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT"))
        {
        copyRegistration.setEntitlements(null);
        }

        if (copyRegistration.getInvoiceBEContact() != null && copyRegistration.getInvoiceBEContact().getId() != null) {
            copyRegistration.getInvoiceBEContact().setId(null);
        }
        // With any tenant, a product serial on the copy loses its id and serial number.
        if (copyRegistration != null && copyRegistration.getProductSerial() != null) {
            copyRegistration.getProductSerial().setId(null);
            copyRegistration.getProductSerial().setSerialNumber(null);
        }

        // The choice is offered only when the source was Registered, had a serial number and was
        // of type New. Yes makes the copy a Transferred Draft, and cancel keeps the copy's type
        // but still makes it Draft. Both buttons show the success toast and continue to
        // processCopiedRecord.
        if (isOldRegistration && productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null && "New".equalsIgnoreCase(productRegistration.getRegistrationType())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String msg_txt = "";

            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change)) != null) {
                // The question is the localised change-type label followed by the localised
                // transfer label and "?". Without the localised label, a fixed string resource is
                // used.
                msg_txt = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change)) + " " + LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER), getResources().getString(R.string.label_transfer)) + "?";
            } else {
                msg_txt = getResources().getString(R.string.alert_reg_type_to_transfer);
            }
            alertDialog.setMessage(msg_txt);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_YES),
                            getResources().getString(R.string.yes)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(copyRegistration != null){
                                copyRegistration.setStatusCode("Draft");
                                copyRegistration.setRegistrationType("Transferred");
                            }
                            alertDialog.dismiss();
                            Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                            processCopiedRecord(copyRegistration);
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_Cancel),
                            getResources().getString(R.string.cancel)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(copyRegistration != null){
                                copyRegistration.setStatusCode("Draft");
                            }
                            alertDialog.dismiss();
                            Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
                            processCopiedRecord(copyRegistration);
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // Without the choice, the copy simply becomes a Draft and continues at once.
            if (copyRegistration != null) {
                copyRegistration.setStatusCode("Draft");
            }
            Toast.makeText(RegistrationTemplateActivity.this, getResources().getString(R.string.msg_reg_copied_successful), Toast.LENGTH_SHORT).show();
            processCopiedRecord(copyRegistration);
        }

    }

    /**
     * Posts the copy to the policy retrieve endpoint. On SUCCESS it clears the returned serial id,
     * rebuilds the metadata from the reply, opens the copy as a new record and releases the source
     * record's lock before finishing. On failure it reloads the form from the returned item, if
     * there is one. Offline nothing is posted, so this listener is never called.
     */
    private void processCopiedRecord(final ProductRegistration copyRegistration){
        retrieveRegistrationPolicyInfo(new Gson().toJson(copyRegistration), new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gjson = new Gson();
                        // The error map is replaced with the reply's messages on both outcomes. On
                        // SUCCESS these become the relaunch's ERR_MAP.
                        setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                String registrationJson = gjson.toJson(response.getItems().get(0));
                                ProductRegistration productRegistration = new Gson().fromJson(registrationJson, ProductRegistration.class);
                                if (productRegistration != null && productRegistration.getProductSerial() != null) {
                                    // The serial id is cleared again on the server's reply, so the
                                    // opened copy does not carry the id the policy call returned.
                                    productRegistration.getProductSerial().setId(null);
                                }
                                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                                String domainObj = gjson.toJson(productRegistration);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                        Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION")
                                                + "_META_JSON");
                                MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                updateMetaTemplate(domainObj, metaObj);
                                MZDataController.getInstance().setDomObjJSonString(domainObj);
                                // updSGArr was just set by updateMetaTemplate from the reply, so
                                // the relaunch gets sections expanded for the copy.
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                String message = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                Toast.makeText(RegistrationTemplateActivity.this, message, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("DOMAIN_OBJECT", domainObj);
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
                                intent.putExtra("IS_NEW", true);

                                // MODE and CUR_SEL_IND are based on this activity's own record,
                                // not on the copy, using the same page rule as releaseLock.
                                if (RegistrationTemplateActivity.this.productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                    MODE = 3;
                                } else {
                                    if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                                        if (getCurSelectedItem() > 4) {
                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                        } else {
                                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                        }
                                    } else {
                                        intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    }
                                    MODE = 4;
                                }
                                intent.putExtra("STATUS_CODE", RegistrationTemplateActivity.this.productRegistration.getStatusCode());
                                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
                                startActivity(intent);
                                // The lock of the copied record is released once the copy opens.
                                releaseLock(false);
                                finish();

                            }
                        } else {
                            setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                            String errMsg = "";
                            for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                errMsg += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            // Reload the UI with the returned data

                            if (response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) {
                                String json = gjson.toJson(response.getItems().get(0));
                                if (json != null) {
                                    ProductRegistration responseBook = new Gson().fromJson(json, ProductRegistration.class);
                                    if (responseBook != null) {
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                                Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON");
                                        MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                        updateAndReloadUI(json, metaObj,0);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        });
    }

    /**
     * Sets both sources to REGISTRATION_SOURCE and moves Draft, NeedInfo, Stolen, Replaced or
     * Pending to Registered. Other statuses are saved unchanged. The form is still checked by
     * saveRegistrationInfo before anything is posted.
     */
    public void registerRegistrationInfo(String domainObj,String saveType) {
        try {
            ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);

            if (productRegistration != null && productRegistration.getStatusCode() != null) {
                productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft") || productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")
                        || productRegistration.getStatusCode().equalsIgnoreCase("Stolen") || productRegistration.getStatusCode().equalsIgnoreCase("Replaced")
                        || productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    productRegistration.setStatusCode("Registered");
                }
            }
            domainObj = new Gson().toJson(productRegistration);
            saveRegistrationInfo(domainObj,saveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has two paths. For the tenant that checkBlueStar matches, the form is checked first, and
     * with OTP on the record is validated on the server as a Draft before the OTP screen opens.
     * For everyone else, OTP starts before any check. Without OTP, both paths apply the status
     * change below and save.
     */
    public void submitRegistrationInfo(String domainObj,String saveType) {
        try {
            Gson gjson = new Gson();
            ProductRegistration productRegistration = gjson.fromJson(domainObj, ProductRegistration.class);
            if(checkBlueStar()) {
                productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);

                if (isNonEmptyForm(productRegistration)) {
                    // With OTP, the record is forced to Draft and posted through
                    // validateNRegister. The OTP screen opens only if no message of severity 3 or
                    // more comes back.
                    if(isOTPRequired()){
                        productRegistration.setStatusCode("Draft");
                        domainObj = gjson.toJson(productRegistration);
                        validateNRegister(domainObj);
                    }else{
                        try {
                            ProductRegistration productRegistration1 = gjson.fromJson(domainObj, ProductRegistration.class);
                            if (productRegistration1 != null && productRegistration1.getStatusCode() != null) {
                                // Under the client feature flag only the registration source is
                                // set, to the feature's source constant. Otherwise both
                                // registration and entity source use REGISTRATION_SOURCE.
                                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {
                                    productRegistration1.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                                } else {
                                    productRegistration1.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                    productRegistration1.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                                }

                                // Draft becomes Pending for the csmd tenant and Registered
                                // otherwise. NeedInfo becomes Pending, and Stolen and Replaced
                                // become Registered. Any other status is saved unchanged. Example:
                                // a NeedInfo record submitted under any tenant is saved as
                                // Pending.
                                if (productRegistration1.getStatusCode().equalsIgnoreCase("Draft")) {
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null ) {
                                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                            productRegistration1.setStatusCode("Pending");
                                        }else{
                                            productRegistration1.setStatusCode("Registered");
                                        }
                                    }else {
                                        productRegistration1.setStatusCode("Registered");
                                    }
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                                    productRegistration1.setStatusCode("Pending");
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("Stolen")) {
                                    productRegistration1.setStatusCode("Registered");
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("Replaced")) {
                                    productRegistration1.setStatusCode("Registered");
                                }
                            }
                            domainObj = new Gson().toJson(productRegistration1);
                            saveRegistrationInfo(domainObj,saveType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a failed check the dialog is shown and the form is reloaded from
                    // domObjJSonString. isNonEmptyForm has already published the new error map, so
                    // the missing fields are flagged.
                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                    Gson gson = new Gson();
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    MZMetaSummary metaObj = gson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                            Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                            MZMetaSummary.class);
                    updateAndReloadUI(domObjJSonString, metaObj,0);
                }
            }else{
                // Outside that tenant, OTP starts straight away with the record as parsed. The
                // save then happens after the OTP result, through
                // performFormSubmissionAfterFeedback.
                if(isOTPRequired()){
                    startOTPActivity(productRegistration);
                }else{
                    try {
                        ProductRegistration productRegistration1 = gjson.fromJson(domainObj, ProductRegistration.class);
                        if (isNonEmptyForm(productRegistration1)) {
                            // For the KEA client, the current GPS longitude and latitude are
                            // stored as text in extension codes 06 and 07, and an extension is
                            // created when the record has none. Without a location the codes stay
                            // unset, and any error is logged without stopping the submit.
                            if(Utils.getInstance().isAClient("KEA")) {
                                EntityExtension extension = new EntityExtension();
                                if (productRegistration1 != null && productRegistration1.getExtension() != null) {
                                    extension = productRegistration1.getExtension();
                                }
                                try {
                                    Location location = GPSHandler.getInstance().getCurrentLocation();
                                    if (location != null) {
                                        extension.setExtn06Code(location.getLongitude() + "");
                                        extension.setExtn07Code(location.getLatitude() + "");
                                    }
                                    productRegistration1.setExtension(extension);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                            if (productRegistration1 != null && productRegistration1.getStatusCode() != null) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {
                                    productRegistration1.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                                } else {
                                    productRegistration1.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                    productRegistration1.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                                }

                                // Same status change as the tenant path above. Example: a Draft
                                // under a tenant other than csmd, or with no branding config, is
                                // saved as Registered.
                                if (productRegistration1.getStatusCode().equalsIgnoreCase("Draft")) {
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null ) {
                                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                            productRegistration1.setStatusCode("Pending");
                                        }else{
                                            productRegistration1.setStatusCode("Registered");
                                        }
                                    }else {
                                        productRegistration1.setStatusCode("Registered");
                                    }
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                                    productRegistration1.setStatusCode("Pending");
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("Stolen")) {
                                    productRegistration1.setStatusCode("Registered");
                                } else if (productRegistration1.getStatusCode().equalsIgnoreCase("Replaced")) {
                                    productRegistration1.setStatusCode("Registered");
                                }
                            }
                            domainObj = new Gson().toJson(productRegistration1);
                            saveRegistrationInfo(domainObj,saveType);
                        } else {
                            CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                            Gson gson = new Gson();
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            MZMetaSummary metaObj = gson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                                    MZMetaSummary.class);
                            updateAndReloadUI(domObjJSonString, metaObj,0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the Draft to "/product/registration" and waits for the reply. SUCCESS with no message
     * of severity 3 or more opens the OTP screen for the productRegistration field, not for the
     * posted string. Severe messages show an error dialog whose OK relaunches the screen from the
     * reply.
     */
    private void validateNRegister(String postString){
        AsyncTaskListener validateNRegisterListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mize_response) {
                if (mize_response != null) {
                    Gson gjson = new Gson();
                    if (mize_response != null && mize_response.getMeta() != null && mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mize_response.getMeta().getAppMessages() != null && mize_response.getMeta().getAppMessages().size() > 0) {
                            String errMsg = "";
                            for (AppMessage am : mize_response.getMeta().getAppMessages()) {
                                // Only messages with severity 3 or more count as errors. Lower or
                                // missing severities do not block the OTP step.
                                if (am != null && am.getSeverity() != null && am.getSeverity() >= 3) {
                                    errMsg += am.getShortDesc() + "\n";
                                }
                            }

                            if(errMsg.isEmpty()){
                                startOTPActivity(productRegistration);
                            }else{
                                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", errMsg, "Ok", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        refreshAfterSave(mize_response, postString, false);

                                    }
                                });
                            }
                        } else {
                            startOTPActivity(productRegistration);
                        }
                    } else if (mize_response.getMeta() != null && mize_response.getMeta().getAppMessages() != null && mize_response.getMeta().getAppMessages().size() > 0) {
                        String errMsg = "";
                        for (AppMessage am : mize_response.getMeta().getAppMessages()) {
                            if (am != null && am.getSeverity() != null && am.getSeverity() >= 3) {
                                errMsg += am.getShortDesc() + "\n";
                            }
                        }
                        CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", errMsg, "Ok", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mize_response.getItems() != null && mize_response.getItems().size() > 0) {
                                    refreshAfterSave(mize_response, postString, false);
                                }
                            }
                        });
                    }
                    // The UI is rebuilt from the first returned item on every non-null reply that
                    // carries items, whatever the status, and this runs alongside the dialogs above.
                    if (mize_response.getItems() != null && mize_response.getItems().size() > 0) {
                        String json = gjson.toJson(mize_response.getItems().get(0));
                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                        MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                                MZMetaSummary.class);
                        updateAndReloadUI(json, metaObj,0);
                    }
                } else {
                    // A null reply means the request produced no response, so a fixed connection
                    // error is shown.
                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }



            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        Bundle inBundle = new Bundle();

        inBundle.putString("URL", "/product/registration");
        inBundle.putString("postString", postString);

        Log.d("CC#" + RegistrationTemplateActivity.class, "req : " + postString);
        GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, inBundle, validateNRegisterListener);
        genericPostDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * OTP is on only when the client property EnableOTPForSOSchedule equals "Yes", in any letter
     * case. The properties are read fresh on every call, so a change takes effect at the next
     * submit.
     */
    private boolean isOTPRequired() {
        JSONObject AP_JSON = CommonUtilities.getInstance().getAppProperties(this);
        AppProperties appProperties = new Gson().fromJson(AP_JSON.toString(), AppProperties.class);
        if (appProperties != null && appProperties.clientProperties != null && appProperties.clientProperties.getEnableOTPForSOSchedule() != null && appProperties.clientProperties.getEnableOTPForSOSchedule().equalsIgnoreCase("Yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new Draft of type Transfer from the record. Id and code are cleared, and the
     * registration, purchase, created and updated dates are set to today. It then asks the policy
     * endpoint for the record. On SUCCESS the returned record opens with IS_NEW false and the
     * source lock is released.
     */
    public void transferProductReistration(String domainObj) {
        try {
            final ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);
            productRegistration.setId(null);
            productRegistration.setStatusCode("Draft");
            productRegistration.setRegistrationType("Transfer");
            // All dates use the locale date format from DateFormatManager, so the server receives
            // them in the same shape as other dates on the form.
            productRegistration.setRegistrationDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));
            productRegistration.setPurchaseDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));
            String date = DateFormatManager.getDateFormatForLocale(this).format(System.currentTimeMillis());
            productRegistration.setCreatedDate(date);
            productRegistration.setUpdatedDate(date);
            productRegistration.setAttachments(null);
            productRegistration.setComments(null);
            productRegistration.setCode(null);
            productRegistration.setId(null);
            AsyncTaskListener registerProduct = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mize_response) {
                    Log.e("DONE", String.valueOf(mize_response));
                    if (mize_response != null) {
                        try {
                            if (mize_response != null && mize_response.getMeta() != null) {
                                Gson gjson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                                if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mize_response.getItems() != null) {

                                        // Only the first returned item is used. It becomes the
                                        // shared registration in ProductRegistrationDetails and
                                        // MZDataController before the relaunch.
                                        String json = gjson.toJson(mize_response.getItems().get(0));
                                        ProductRegistration productRegistration = new Gson().fromJson(json, ProductRegistration.class);
                                        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                                Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                        MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                        updateMetaTemplate(json, metaObj);
                                        MZDataController.getInstance().setDomObjJSonString(json);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));

                                        String msg = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                        Toast.makeText(RegistrationTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(RegistrationTemplateActivity.this, RegistrationTemplateActivity.class);
                                        intent.putExtras(getIntent().getExtras());
                                        intent.putExtra("DOMAIN_OBJECT", json);
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
                                        intent.putExtra("IS_NEW", false);

                                        // The page and MODE rule reads this activity's own record,
                                        // and uses the same reduction by 2 above page 4 for new
                                        // records.
                                        if (RegistrationTemplateActivity.this.productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                            MODE = 3;
                                        } else {
                                            if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                                                if (getCurSelectedItem() > 4) {
                                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                } else {
                                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                }
                                            } else {
                                                intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                            MODE = 4;
                                        }
                                        intent.putExtra("STATUS_CODE", RegistrationTemplateActivity.this.productRegistration.getStatusCode());
                                        intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mize_response.getMeta().getAppMessages())));
                                        startActivity(intent);
                                        releaseLock(false);
                                        finish();
                                    }
                                } else {
                                    setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                                    String errMsg = "";
                                    for (int i = 0; i < mize_response.getMeta().getAppMessages().size(); i++) {
                                        errMsg += mize_response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    // A failed transfer shows every message with a
                                    // transfer-specific title, then reloads the form from the
                                    // returned item if there is one.
                                    CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Failed to Transfer", errMsg, "OK");
                                    // Reload the UI with the returned data

                                    if (mize_response != null && mize_response.getItems() != null && mize_response.getItems().size() > 0 && mize_response.getItems().get(0) != null) {
                                        String json = gjson.toJson(mize_response.getItems().get(0));
                                        if (json != null) {
                                            ProductRegistration responseBook = new Gson().fromJson(json, ProductRegistration.class);
                                            if (responseBook != null) {
                                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                                String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                                        Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON");
                                                MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                                updateAndReloadUI(json, metaObj,0);
                                            }
                                        }
                                    }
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
            retrieveRegistrationPolicyInfo(new Gson().toJson(productRegistration), registerProduct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the previous status in strStatusBeforeReOpen, then saves the record as Pending. A kept
     * Registered status lets a csmd client save past the form check in saveRegistrationInfo.
     */
    public void reopenProductReistration(String domainObj) {
        try {
            ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);
            strStatusBeforeReOpen = productRegistration.getStatusCode();
            productRegistration.setStatusCode("Pending");

            domainObj = new Gson().toJson(productRegistration);
            saveRegistrationInfo(domainObj,"save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the record Replaced and saves it with save type "save", so the normal save message
     * follows.
     */
    public void replaceProductReistration(String domainObj) {
        try {
            ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);
            productRegistration.setStatusCode("Replaced");

            domainObj = new Gson().toJson(productRegistration);
            saveRegistrationInfo(domainObj,"save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the record Stolen and saves it with save type "save". submitRegistrationInfo later
     * moves Stolen back to Registered.
     */
    public void productReistrationStolen(String domainObj) {
        try {
            ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);
            productRegistration.setStatusCode("Stolen");

            domainObj = new Gson().toJson(productRegistration);
            saveRegistrationInfo(domainObj,"save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteProductReistration(String domainObj) {
        try {
            ProductRegistration productRegistration = new Gson().fromJson(domainObj, ProductRegistration.class);
            // Delete is sent as a save with status "Deleted" and save type "delete", so the
            // success message is the delete one.
            productRegistration.setStatusCode("Deleted");

            domainObj = new Gson().toJson(productRegistration);
            saveRegistrationInfo(domainObj,"delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the policy retrieve endpoint only when online. Offline nothing is sent and the
     * listener is never called, so callers get no callback.
     */
    public void retrieveRegistrationPolicyInfo(String postString, AsyncTaskListener registerProduct) {

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Bundle inBundle = new Bundle();

            inBundle.putString("URL", "/product/registration/policy/retrieve");
            inBundle.putString("postString", postString);

            Log.d("CC#" + RegistrationTemplateActivity.class, "req : " + postString);
            GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, inBundle, registerProduct);
            genericPostDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks the form with isNonEmptyForm and, when online, posts the record to
     * "/product/registration". The listener decides what follows: on SUCCESS a dialog and then
     * refreshAfterSave, on failure an error dialog and a reload from the returned item. Offline
     * with a valid form, nothing is posted and no message is shown.
     */
    public void saveRegistrationInfo(String  inDomObjJSonString, final String saveType) {
        AsyncTaskListener saveProduct = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mize_response) {
                Log.e("DONE", String.valueOf(mize_response));
                if (mize_response != null) {
                    try {
                        if (mize_response != null && mize_response.getMeta() != null) {
                            Gson gjson = new Gson();
                            setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                            if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mize_response.getItems() != null) {
                                    // Only the first returned item is used. It becomes the shared
                                    // registration, and the metadata is rebuilt from it before any
                                    // dialog appears.
                                    String json = gjson.toJson(mize_response.getItems().get(0));
                                    ProductRegistration productRegistration = new Gson().fromJson(json, ProductRegistration.class);
                                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                            Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                    MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                    updateMetaTemplate(json, metaObj);
                                    MZDataController.getInstance().setDomObjJSonString(json);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                    // Messages below severity 3 open the success dialog once,
                                    // unless a severe message opens the error dialog instead.
                                    if (mize_response.getMeta().getAppMessages() != null && mize_response.getMeta().getAppMessages().size() > 0) {
                                        String errMsg = "";
                                        boolean hasInfoMsg = false;
                                        for (AppMessage am : mize_response.getMeta().getAppMessages()) {
                                            if (am != null && am.getSeverity() != null && am.getSeverity() >= 3) {
                                                errMsg += am.getShortDesc() + "\n";
                                            } else {
                                                hasInfoMsg = true;
                                            }
                                        }
                                        // Any severe message shows the error dialog, whose OK
                                        // still refreshes from the reply. Otherwise the success
                                        // dialog opens. Null messages and messages without a
                                        // severity count as information.
                                        if(!errMsg.isEmpty()){
                                            CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error..!", errMsg, "Ok", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    refreshAfterSave(mize_response, json, false);
                                                }
                                            });
                                        } else if (hasInfoMsg) {
                                            showSaveDialog(productRegistration.getCode(),saveType,mize_response,json);
                                        }
                                    }
                                    else{
                                        showSaveDialog(productRegistration.getCode(),saveType,mize_response,json);
                                    }
                                }
                            } else {
                                // On failure every message is shown, whatever its severity. The
                                // dialog has no click handler, and the reload below runs at once.
                                setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                                String errMsg = "";
                                for (int i = 0; i < mize_response.getMeta().getAppMessages().size(); i++) {
                                    errMsg += mize_response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Error !", errMsg, "OK", null);
                                // Reload the UI with the returned data

                                if (mize_response != null && mize_response.getItems() != null && mize_response.getItems().size() > 0 && mize_response.getItems().get(0) != null) {
                                    String json = gjson.toJson(mize_response.getItems().get(0));
                                    if (json != null) {
                                        ProductRegistration responseBook = new Gson().fromJson(json, ProductRegistration.class);
                                        if (responseBook != null) {
                                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                            String sectionGroupJson = offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                                                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON");
                                            MZMetaSummary metaObj = new Gson().fromJson(sectionGroupJson, MZMetaSummary.class);
                                            updateAndReloadUI(json, metaObj,0);
                                        }
                                    }
                                }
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
        ProductRegistration productRegistration = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
        String registrationCode = String.valueOf(productRegistration.getCode());
        // For the tenant that checkBlueStar matches, both sources are overwritten and the
        // re-serialised record is posted. The other path posts the input string as it is.
        if (checkBlueStar()) {
            productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
            if (isNonEmptyForm(productRegistration)) {
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    Bundle inBundle = new Bundle();

                    inBundle.putString("URL", "/product/registration");
                    inBundle.putString("postString", new Gson().toJson(productRegistration));

                    Log.d("CC#" + RegistrationTemplateActivity.class, "req : " + inBundle.getString("postString"));
                    GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, inBundle, saveProduct);
                    genericPostDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                Gson gjson = new Gson();
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                        Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                        MZMetaSummary.class);
                updateAndReloadUI(domObjJSonString, metaObj,0);
            }
        } else {
            // Outside that tenant, a csmd client whose record was Registered before a reopen skips
            // the form check. strStatusBeforeReOpen is cleared only when the post is actually
            // sent.
            if (isNonEmptyForm(productRegistration) || 
                (Utils.getInstance().isAClient("csmd") && (strStatusBeforeReOpen != null && strStatusBeforeReOpen.equalsIgnoreCase("Registered")))) {
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    strStatusBeforeReOpen = null;
                    Bundle inBundle = new Bundle();

                    inBundle.putString("URL", "/product/registration");
                    inBundle.putString("postString", inDomObjJSonString);

                    Log.d("CC#" + RegistrationTemplateActivity.class, "req : " + inDomObjJSonString);
                    GenericPostDataAsyncTaskPost genericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(this, inBundle, saveProduct);
                    genericPostDataAsyncTaskPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // This path warns with a long toast rather than a dialog, then reloads the form so
                // the flagged fields show.
                Toast.makeText(this, "Validation errors exist. Save is not allowed. Please review and make changes.", Toast.LENGTH_LONG).show();
                Gson gson = new Gson();
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                MZMetaSummary metaObj = gson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                        Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, SB_NAME) + "_META_JSON"),
                        MZMetaSummary.class);
                updateAndReloadUI(domObjJSonString, metaObj,0);
            }
        }
    }

    /**
     * Rebuilds the metadata from the stored template and the given JSON, then publishes it. It
     * then either releases the lock, which relaunches through performEntityLockOperation, or
     * relaunches directly. isFromEntityReload is true only from EntityDetailsTaskListener, which
     * has already published the record, so the record is not replaced and no release happens then.
     */
    private void refreshAfterSave(MizeResponse mize_response, String json, boolean isFromEntityReload) {
        RegistrationMetaUtils sbUtils = new RegistrationMetaUtils();
        Gson gjson = new Gson();

        if (checkBlueStar()) {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON"),
                    MZMetaSummary.class);
            // This tenant's path passes the activity to RegistrationMetaUtils as an extra
            // argument. Otherwise the same stored template is used.
            sbUtils.updateMetaTemplate(json, metaObj,RegistrationTemplateActivity.this);
        } else {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            MZMetaSummary metaObj = gjson.fromJson(offlineDataHelper.getEntityFromDB(RegistrationTemplateActivity.this,
                    Utils.getInstance().getMetaStorageName(RegistrationTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON"),
                    MZMetaSummary.class);
            sbUtils.updateMetaTemplate(json, metaObj);
        }
        if (!isFromEntityReload) {
             // After a save, the first item of the reply becomes the shared record the relaunch
             // reads.
             MZDataController.getInstance().setDomObjJSonString(gjson.toJson(mize_response.getItems().get(0)));
        }
        MZDataController.getInstance().setSectionGroupArr(gjson.toJson(sbUtils.getUpdSGArr()));
        // The lock is released only after a save, and only when view mode and locking are both
        // enabled for SB_NAME and isLockReleaseNeeded accepts the reply. The other holder's lock
        // is cleared first, so a stale lock does not reach the next screen.
        if (!isFromEntityReload && CommonUtilities.getInstance().isViewModeEnabled(this.SB_NAME) && Utils.getInstance().isLockEnabled(this, SB_NAME) && isLockReleaseNeeded(mize_response)) {
            otherUserEntityLockInfo= null;
            MZDataController.getInstance().setOtherUserEntityLockInfo(null);
            // Release only, with relaunch. releaseLock then opens this activity again as a new
            // entry with status checking off.
            performEntityLockOperation(null, RegistrationTemplateActivity.this, false, true, true);
        } else {
            Intent i = new Intent(this, RegistrationTemplateActivity.class);
            i.putExtras(getIntent().getExtras());
            i.putExtra("DOMAIN_OBJECT", gjson.toJson(mize_response.getItems().get(0)));
            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationTemplateActivity.this, "product_registration_domain.json"));
            i.putExtra("IS_NEW", false);

            // MODE and the page are decided from the field record, which still holds the state
            // from before this save, not from the reply.
            if(productRegistration != null && productRegistration.getStatusCode() != null&& productRegistration.getStatusCode().equalsIgnoreCase("Pending")){
                MODE= 3;
            }else{
                if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                    if (getCurSelectedItem() > 4) {
                        i.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                    } else {
                        i.putExtra("CUR_SEL_IND", getCurSelectedItem());
                    }
                } else {
                    i.putExtra("CUR_SEL_IND", getCurSelectedItem());
                }
                MODE = 4;
            }
            // Marks the relaunch as coming from a save. onCreate checks this flag in MODE 4 and
            // clears it.
            i.putExtra("isFrmSaveFailure", true);
            i.putExtra("STATUS_CODE", productRegistration.getStatusCode());
            i.putExtra("MODE", 4);
            // After a save with view mode on and a release needed, status checking is turned off.
            // With it off, onCreate gives MODE 3 to an online Draft or NeedInfo record with no
            // stored lock, and with it on, MODE 4.
            if (!isFromEntityReload && CommonUtilities.getInstance().isViewModeEnabled(this.SB_NAME) && isLockReleaseNeeded(mize_response)) {
                i.putExtra("IS_STATUS_CHECK_ENABLE", false);
            } else {
                i.putExtra("IS_STATUS_CHECK_ENABLE", true);
            }

            i.putExtra("ERR_MAP", gjson.toJson(createErrorMsgMap(mize_response.getMeta().getAppMessages())));
            // Called before and after startActivity so the relaunch shows no transition animation.
            overridePendingTransition(0, 0);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
    }


    /**
     * Picks the message from saveType: "delete" gives the delete message, and every other value,
     * including null, gives the registration save message. OK then calls refreshAfterSave with the
     * reply and its JSON.
     */
    private void showSaveDialog(String regCode, String saveType, MizeResponse mize_response, final String json) {
        String msg_txt = null;
        if(saveType!=null && saveType.equalsIgnoreCase("save")) {
            msg_txt = getResources().getString(R.string.save_success_reg);
        }else{
            if(saveType!=null && saveType.equalsIgnoreCase("submit")) {
                if(Utils.getInstance().isAClient("csmd") || Utils.getInstance().isAClient("KEA")) {
                    msg_txt = getResources().getString(R.string.save_success_reg);
                }else{
                    msg_txt = getResources().getString(R.string.save_success_reg);
                }
            }else{
                if(saveType!=null && saveType.equalsIgnoreCase("delete")) {
                    msg_txt = getResources().getString(R.string.delete_success);
                }else{
                    msg_txt = getResources().getString(R.string.save_success_reg);
                }

            }
        }
        CommonUtilities.getInstance().showDialog(this, "", "Info", msg_txt, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAfterSave(mize_response, json, false);
            }
        });
    }

    // To check if a Registration has all the required fields
    private boolean isNonEmptyForm(ProductRegistration productRegistration) {
        boolean isNonEmptyForm = true;
        // Set to 1 for the csmd tenant. That waives the serial number check, the invoice type and
        // invoice code checks and the purchase date check.
        int isTDI = 0;
        if (CXBranding.getInstance() != null && CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
            isTDI = 1;
        }

        // A new map on every call, so errors from an earlier check do not remain. The same map is
        // published with setErrorMsgMap at the end, and callers also read it directly.
        curErrMsgMap = new HashMap<>();

        if (productRegistration != null) {

            if (productRegistration.getProductSerial() != null) {
                // A missing or empty model is an error, with the field key set so the form can
                // attach it to the model field.
                if (productRegistration.getProductSerial().getModel() == null || (productRegistration.getProductSerial().getModel() != null && productRegistration.getProductSerial().getModel().isEmpty())) {
                    isNonEmptyForm = false;
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc(getResources().getString(R.string.msg_valid_model));
                    am.setFieldKey("productSerial_model");
                    curErrMsgMap.put("productSerial_model", am);
                }
            } else {
                // With no product serial at all, both the model and serial-number errors are
                // added. The model error here has no field key.
                AppMessage am = new AppMessage();
                am.setSeverity(new Integer("5"));
                am.setShortDesc(getResources().getString(R.string.msg_valid_model));
                curErrMsgMap.put("productSerial_model", am);
                isNonEmptyForm = false;

            }

            if (productRegistration.getProductSerial() != null) {
                // The serial number check is skipped for the csmd tenant, so a csmd record without
                // a serial number still passes this step.
                if ((productRegistration.getProductSerial().getSerialNumber() == null || productRegistration.getProductSerial().getSerialNumber().isEmpty()) && isTDI == 0) {
                    isNonEmptyForm = false;
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));
                    curErrMsgMap.put("productSerial_serialNumber", am);
                }
            } else {
                AppMessage am = new AppMessage();
                am.setSeverity(new Integer("5"));
                am.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));
                curErrMsgMap.put("productSerial_serialNumber", am);
                isNonEmptyForm = false;
            }
            // The customer delivery date and the industry are required only for the KEA client.
            // Blank text counts as missing.
            if ((productRegistration.getCustomerDeliveryDate() == null || productRegistration.getCustomerDeliveryDate().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                AppMessage am = new AppMessage();
                am.setSeverity(new Integer("5"));
                am.setShortDesc(getResources().getString(R.string.label_valid_cstmr_delvr_dt_required));
                curErrMsgMap.put("customerDeliveryDate", am);
                isNonEmptyForm = false;
            }

            if ((productRegistration.getIndustry() == null || productRegistration.getIndustry().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                AppMessage am = new AppMessage();
                am.setSeverity(new Integer("5"));
                am.setShortDesc(getResources().getString(R.string.label_valid_industry_required));
                curErrMsgMap.put("industry", am);
                isNonEmptyForm = false;
            }
            // Outside the tenant that checkBlueStar matches, brand, registration type, invoice
            // entity type, invoice entity code and purchase date are required. All but brand and
            // type are waived for csmd.
            if (!checkBlueStar()) {
                if (productRegistration.getProductSerial() != null) {
                    if (productRegistration.getProductSerial().getBrandCode() == null || productRegistration.getProductSerial().getBrandCode().isEmpty()) {
                        AppMessage am = new AppMessage();
                        am.setSeverity(new Integer("5"));
                        am.setShortDesc("Valid Brand is required");
                        curErrMsgMap.put("productSerial_brandCode", am);
                        isNonEmptyForm = false;
                    }
                } else {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc("Valid Brand is required");
                    curErrMsgMap.put("productSerial_brandCode", am);
                    isNonEmptyForm = false;
                }

                if (productRegistration.getRegistrationType() == null || productRegistration.getRegistrationType().isEmpty()) {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc(getResources().getString(R.string.label_valid_reg_type_required));
                    curErrMsgMap.put("registrationType", am);
                    isNonEmptyForm = false;

                }

                if ((productRegistration.getInvoiceBETypeCode() == null || productRegistration.getInvoiceBETypeCode().isEmpty()) && isTDI == 0) {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBETypeCode));
                    curErrMsgMap.put("invoiceBETypeCode", am);
                    isNonEmptyForm = false;

                }

                if ((productRegistration.getInvoiceBECode() == null || productRegistration.getInvoiceBECode().isEmpty()) && isTDI == 0) {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBECode));
                    curErrMsgMap.put("invoiceBECode", am);
                    isNonEmptyForm = false;

                }

                if ((productRegistration.getPurchaseDate() == null || productRegistration.getPurchaseDate().isEmpty()) && isTDI == 0) {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc("Purchase Date is required");
                    curErrMsgMap.put("purchaseDate", am);
                    isNonEmptyForm = false;

                }
            }

            // For the tenant that checkBlueStar matches, a customer code, a contact email and a
            // non-signature attachment are required.
            if (checkBlueStar()) {
                if (productRegistration.getCustomer() == null) {
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc("Valid Customer ID is required");
                    curErrMsgMap.put("customer_code", am);
                    isNonEmptyForm = false;

                }else if(productRegistration.getCustomer().getCode() == null || productRegistration.getCustomer().getCode().isEmpty()){
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc("Valid Customer ID is required");
                    curErrMsgMap.put("customer_code", am);
                    isNonEmptyForm = false;

                }
                if(productRegistration.getCustomerBEContact() == null || productRegistration.getCustomerBEContact().getEmail() == null || productRegistration.getCustomerBEContact().getEmail().isEmpty()){
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    am.setShortDesc("Valid Customer Contact is required");
                    curErrMsgMap.put("customerBEContact", am);
                    isNonEmptyForm = false;
                }
                // A new record with no code needs at least one attachment whose type does not
                // contain "signature" in any letter case. A record that has a code passes. The
                // message is appended to any serial-number error under the same key, so both
                // appear on that field. Example: no serial and only a signature gives "serial
                // message\nAttachment is required".
                if(productRegistration.getAttachments() != null  && productRegistration.getAttachments().size() > 0 ){
                    List<EntityAttachment> lstOfAtt = productRegistration.getAttachments();
                    // Looks for an attachment that is not a signature
                    boolean isAttachmentExist = false;
                    for (EntityAttachment attch:lstOfAtt) {
                        if(attch == null || attch.getType().toLowerCase().indexOf("signature")!=-1 ){
                          continue;
                        }
                        isAttachmentExist = true;
                        break;
                    }
                    for (EntityAttachment attch:lstOfAtt) {
                        if (attch != null && attch.getType().equalsIgnoreCase("CustomerSignature")) {
                            break;
                        }
                    }
                    if(!((productRegistration.getCode() != null && !productRegistration.getCode().isEmpty())  || isAttachmentExist )) {
                        isNonEmptyForm = false;
                        AppMessage am = new AppMessage();
                        am.setSeverity(new Integer("5"));
                        if(curErrMsgMap.containsKey("productSerial_serialNumber")){
                            am.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc()+"\nAttachment is required");
                        }else {
                            am.setShortDesc("Attachment is required");
                        }
                        curErrMsgMap.put("productSerial_serialNumber", am);
                    }
                }else if(productRegistration.getCode() == null || productRegistration.getCode().isEmpty() ){
                    AppMessage am = new AppMessage();
                    am.setSeverity(new Integer("5"));
                    if(curErrMsgMap.containsKey("productSerial_serialNumber")){
                        am.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc()+"\nAttachment is required");
                    }else {
                        am.setShortDesc("Attachment is required");
                    }
                    curErrMsgMap.put("productSerial_serialNumber", am);
                    isNonEmptyForm = false;
                }
            }


        }

        setErrorMsgMap(curErrMsgMap);

        return isNonEmptyForm;
    }

    /**
     * Expands the repeatable sections of metaObj in place and leaves the resulting groups in
     * updSGArr. An expansion error is logged, and updSGArr then holds whatever state metaObj had
     * reached.
     */
    public void updateMetaTemplate(String jsonStringDomain, MZMetaSummary metaObj) {
        MZDomainUtils.getInstance(jsonStringDomain);
        updSGArr = metaObj.getSectionGroups();

        try {
            updateMetaObject(metaObj,jsonStringDomain);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (metaObj != null) {
            updSGArr = metaObj.getSectionGroups();
        }
    }

    /**
     * Walks every section group. Each section whose attrs mark it repeatable with "Y" and give a
     * mapModalKey is replaced by one copy per array entry in the domain. Each copy has "[index]"
     * turned into its position and carries the group name, position, count and one-based indexes.
     * A count of 0 keeps the template stamped but not copied. Example: key "parties" with 3
     * entries gives copies using [0], [1] and [2].
     */
    private void updateMetaObject(MZMetaSummary metaObj, String domainJSONString) throws Exception {

        if (metaObj == null) {
            throw new UIException("meta-json cannot be null");
        }

        if (metaObj.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        }

            // The group counter restarts each run, so the indexes stamped on sections always start
            // from 1 in the first group.
            sgInd = 0;
            for (MZMetaSectionGroup sectionGroup : metaObj.getSectionGroups()) {
                sgInd++;
                if (sectionGroup.getSections() != null) {
                    secIndex = 0;
                }
                if (sectionGroup.getSections() == null)
                    continue;

                // The loop walks the list read when it started. setSections installs a new list
                // and leaves that one unchanged, so later sections in the group are still visited,
                // and indexOf finds them in the latest list.
                for (MZMetaSection section : sectionGroup.getSections()) {
                    secIndex++;
                    if (section.getAttrs() != null && section.getAttrs().size() > 0) {
                        HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(section.getAttrs());
                        if (attrMap.containsKey("repeatable")) {
                            if (attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                                if (attrMap.containsKey("mapModalKey")) {
                                    int repeatLength = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), domainJSONString);
                                    // An empty or missing array leaves the single template section
                                    // in place, stamped with its group name and indexes. Its
                                    // "[index]" placeholders are not replaced.
                                    if (repeatLength == 0) {
                                        section.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                        section.setSgIndex(sgInd);
                                        section.setSectionIndex(secIndex);
                                        continue;
                                    }
                                    ArrayList<MZMetaSection> repeatableSectionList = new ArrayList<>(repeatLength);
                                    // Each copy records its own position and the total, so the
                                    // form can number and bound the repeated blocks. Example: with
                                    // 2 entries the copies get curInd 0 and 1 and repeatLength 2.
                                    for (int i = 0; i < repeatLength; i++) {
                                        MZMetaSection newSection = updateMapModelKey(section, i, domainJSONString);
                                        newSection.setSectionGroupName(MZDomainUtils.getDispValue(sectionGroup.getLabel().getIntl(), 1));
                                        newSection.setCurInd(i);
                                        newSection.setRepeatLength(repeatLength);
                                        newSection.setSgIndex(sgInd);
                                        newSection.setSectionIndex(secIndex);
                                        repeatableSectionList.add(newSection);
                                    }
                                    // The copies take the template's place in the group's section list.
                                    ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(sectionGroup.getSections());
                                    int at = groupSections.indexOf(section);
                                    groupSections.remove(at);
                                    groupSections.addAll(at, repeatableSectionList);
                                    sectionGroup.setSections(groupSections);
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Counts the array entries for a map-model key. Supported forms are "a" (top-level array),
     * "a[index].b" (the number of a's elements, when any of them has b entries), "a[n].b" (b inside
     * a[n], and nested keys recurse) and "a.b". Missing or malformed keys give 0. Example:
     * a=[{b:[1,2]},{b:[3]}] and key "a[index].b" gives 2.
     */
    private int getRepeatableCountFromDomain(String mapmodalKey, String entityDomain) {

        try {
            JSONObject domainJSON = new JSONObject(entityDomain);
            if (mapmodalKey != null) {
                // A key found at the top level counts its array. If the value is not an array, the
                // error is logged and the method returns 0.
                if (domainJSON.has(mapmodalKey)) {
                    try {
                        JSONArray arr = domainJSON.getJSONArray(mapmodalKey);
                        if( arr !=null ) {

                            return arr.length();


                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    // In the "a[index].b" form, the lengths of b are added up only to test for
                    // zero. The result is the length of a. Example: a=[{b:[]},{b:[]}] gives 0, and
                    // a=[{b:[1]},{b:[]}] gives 2. A missing a or b throws JSONException, which the
                    // outer catch turns into 0.
                    if(mapmodalKey.contains("[index]")) {
                        String primKey = mapmodalKey.substring(0, mapmodalKey.indexOf("[index]"));
                        Log.e("primKey",primKey);
                        JSONArray arr = domainJSON.getJSONArray(primKey);
                        int totalCount = 0;
                        for (int i=0; i <arr.length(); i++){
                            JSONObject secObj = arr.getJSONObject(i);
                            // Adding 8 skips the 8 characters of "[index].", leaving only the
                            // nested key after it.
                            String secKey = mapmodalKey.substring(mapmodalKey.indexOf("[index].")+8);
                            Log.e("secKey",secKey);
                            totalCount +=secObj.getJSONArray(secKey).length();
                        }
                        if(totalCount==0){
                            return 0;
                        }else{
                            return arr.length();
                        }
                    } else if (mapmodalKey.contains("[") && mapmodalKey.contains("]") && mapmodalKey.contains(".")){
                        int i_start = mapmodalKey.indexOf("[");
                        int i_end = mapmodalKey.indexOf("]");
                        String primKey = mapmodalKey.substring(0, mapmodalKey.indexOf("["));

                        if (domainJSON.has(primKey)){
                            JSONArray arr = domainJSON.getJSONArray(primKey);
                            if(arr.length() > 0){
                                String secKey = mapmodalKey.substring(i_end+2,mapmodalKey.length());
                                int mapModelIndex=0;
                                try {
                                    mapModelIndex=Integer.parseInt(mapmodalKey.substring(i_start+1,i_end).trim());
                                    Log.e("mapModelIndex ",mapModelIndex+" - getRepeatableCountFromDomain");
                                } catch (Exception e) {
                                    Log.e("ERR3", "failed to convert " + mapmodalKey.substring(i_start+1,i_end).trim() + " to int");
                                }

                                JSONObject secObj = arr.getJSONObject(mapModelIndex);
                                if(secObj.has(secKey)) {
                                    return secObj.getJSONArray(secKey).length();
                                }else{
                                    // If the element lacks the key, the rest of the key is
                                    // resolved again inside that element, so deeper nesting is
                                    // followed one level at a time.
                                    return getRepeatableCountFromDomain(secKey,secObj.toString());
                                }
                            }

                        }
                    } else if (mapmodalKey.contains(".")){
                        // Only the first dot splits the key, and the remainder is resolved inside
                        // that object. Example: "x.y.z" with x={y:{z:[1,2,3]}} recurses on "y.z"
                        // within x, then reads z within y and returns 3.
                        int i_start = mapmodalKey.indexOf(".");
                        String primKey = mapmodalKey.substring(0, i_start);
                        Log.e("primKey for . ",primKey);
                        String secKey = mapmodalKey.substring(i_start+1,mapmodalKey.length());
                        JSONObject  secObj = domainJSON.getJSONObject(primKey);
                        if(secObj.has(secKey)) {
                            if(secObj.get(secKey) instanceof JSONArray) {
                                return secObj.getJSONArray(secKey).length();
                            } else {
                                return 0;
                            }
                        }else{
                            return getRepeatableCountFromDomain(secKey,secObj.toString());
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Clones a repeatable section, replacing the [index] placeholder with the given position.
     **/
    private MZMetaSection updateMapModelKey(MZMetaSection repSection, int i, String entityDomain){

        String sectionStr = new Gson().toJson(repSection);
        // Every "[index]" in the serialised section, labels and keys included, becomes "[i]". The
        // Gson round trip also gives each copy its own objects, so stamping one copy leaves the
        // template unchanged.
        sectionStr = sectionStr.replace("[index]","["+i+"]");
        MZMetaSection newSection = new Gson().fromJson(sectionStr, MZMetaSection.class);

        return newSection;
    }

    @Override
    public void onBackPressed() {
        // On the first pager page the default back behaviour runs. On other pages back returns to
        // page 0 and the screen stays open.
        if (content_frag_pager != null) {
            if (content_frag_pager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                content_frag_pager.setCurrentItem(0);
            }
        }
    }

    /**
     * For a saved record, asks "/generate/pdf" for a PDF of this registration. On SUCCESS the
     * first item's generatedPdfName and pdfName start a DownloadAttachment task. On any other
     * status the messages are shown. A reply item missing either name throws JSONException, which
     * the catch logs.
     */
    private void printRegistrationAsPDF() {

        if (productRegistration != null && productRegistration.getId() != null) {
            Bundle serviceUrlMap = new Bundle();
            serviceUrlMap.putString("entityId", String.valueOf(productRegistration.getId()));
            serviceUrlMap.putString("entityType", "ProductRegistration");
            serviceUrlMap.putString("serviceUrl", "/generate/pdf");
            PdfDownloadAsyncTaskListener downloadAsyncTaskListener = new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mize_response) {
                    try {
                        if (mize_response != null && mize_response.getMeta() != null) {
                            Gson gson = new Gson();

                            if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mize_response.getItems() != null) {

                                    String generatedPdfName = gson.toJson(mize_response.getItems().get(0));
                                    JSONObject attchObj = new JSONObject(generatedPdfName);

                                    if (attchObj.getString("generatedPdfName") != null && attchObj.getString("pdfName") != null) {
                                        new DownloadAttachment(attchObj.getString("generatedPdfName"), attchObj.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mize_response.getMeta().getAppMessages()));
                                String errMsg = "";
                                for (int i = 0; i < mize_response.getMeta().getAppMessages().size(); i++) {
                                    errMsg += mize_response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(RegistrationTemplateActivity.this, "", "Failed to Save", errMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            PdfDownloadAsyncTaskPost asyncTaskPost = new PdfDownloadAsyncTaskPost(this, serviceUrlMap, downloadAsyncTaskListener);
            asyncTaskPost.execute();
        }
    }

    /**
     * True only when the branding config has a tenant code equal, ignoring case, to the one tested
     * here. A missing config or tenant code gives false. Many branches in this class use it to
     * choose the tenant path.
     */
    private boolean checkBlueStar() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles two request codes. A successful OTP result leads to the feedback dialog for the
     * tenant that checkBlueStar matches, or straight to the final submit for everyone else. A
     * successful reasons result adds the chosen reasons to the record and saves it. Results under
     * other codes go only to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == OTP_REQUEST_INTENT_ID) {

            // Only RESULT_OK continues. A cancelled OTP screen leaves the record unsaved and the
            // screen as it was.
            if (resultCode == AppCompatActivity.RESULT_OK) {

                boolean isVerified = data.getBooleanExtra("IS_OTP_VERIFIED", false);
                String verifiedNumber = data.getStringExtra("MOBILE_NUMBER");

                if (checkBlueStar()) {
                    try {
                        showUserFeedbackScreen();
                    } catch (UIException e) {
                        e.printStackTrace();
                    }
                }else{
                    performFormSubmissionAfterFeedback();
                }

            }
        } else if (requestCode == 21888) {
        // Request code 21888 is the one showReasons uses. The result must carry a "reasons" extra
        // holding a JSON array of Reason.
        if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons")) {
                if(data.getStringExtra("reasons") != null) {
                    ArrayList<Reason> reasonsArrayList = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                    }.getType());
                    final ProductRegistration productRegistration = getGson().fromJson(domObjJSonString, ProductRegistration.class);
                    if (reasonsArrayList != null && reasonsArrayList.size() > 0) {
                        // The chosen reasons are added to the existing list, and the record is
                        // then saved with save type "save", so the normal save message and refresh
                        // follow.
                        productRegistration.getReasons().addAll(reasonsArrayList);
                    }
                    saveRegistrationInfo(getGson().toJson(productRegistration), "save");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds a full-screen dialog titled "Thank You" from the field list in
     * customer_feedback_meta.json. Rating, signature and button fields become views bound to
     * domUtils, and other types are skipped. Buttons use the inherited buttonClickListener, and
     * performButtonClick submits when a view tagged with an MZMetaField is clicked.
     */
    private void showUserFeedbackScreen() throws UIException {
        feedbackAlertDialog = new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        View feedbackView = getLayoutInflater().inflate(com.selvimex.androidutils.R.layout.details_dailog, null);

        TextView cancel = (TextView) feedbackView.findViewById(R.id.dialogCloseIcon);
        cancel.setTypeface(typeFace);
        cancel.setVisibility(View.VISIBLE);
        TextView txtHeading = (TextView) feedbackView.findViewById(R.id.txtHeading);
        txtHeading.setText("Thank You");

        feedbackAlertDialog.setContentView(feedbackView);

        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);
        String meta_json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "customer_feedback_meta.json");
        // domUtils is created again from the current record, so the rating and signature views
        // read and write the same JSON the final submit parses.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        JSONObject feedbackMetaObj = null;
        try {
            feedbackMetaObj = new JSONObject(meta_json);
            JSONArray fields = feedbackMetaObj.getJSONArray("fieldList");
            List<MZMetaField> mappedFieldList = new Gson().fromJson(fields.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());
            for (MZMetaField metaField : mappedFieldList) {
                View feedbackFieldView = null;
                switch (metaField.getType().toLowerCase()) {

                    case "rating":
                        MZRatingView ratingView = new MZRatingView(this, metaField, domUtils);
                        feedbackFieldView = ratingView.getView(27);
                        // Each view is tagged with its MZMetaField, which is what
                        // performButtonClick tests before submitting.
                        feedbackFieldView.setTag(metaField);

                        break;

                    case "signature":
                        MZMetaSignatureView signatureView = new MZMetaSignatureView(this, metaField, domUtils);
                        feedbackFieldView = signatureView.getView(13);
                        feedbackFieldView.setTag(metaField);

                        break;

                    case "button":
                        MZButton feedbackButton = new MZButton(this, metaField, domUtils);
                        feedbackFieldView = feedbackButton.getView(26, buttonClickListener);
                        feedbackFieldView.setTag(metaField);

                        break;

                }

                if (feedbackFieldView != null) {
                    feedbackContainer.addView(feedbackFieldView);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        feedbackAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key only dismisses the dialog and consumes the event. Other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    feedbackAlertDialog.dismiss();
                    return true;
                }
                return false; // Propagate the event otherwise
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        // Tapping outside and cancelling are turned off, so only the close icon or the back key
        // closes the dialog.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

    }

    @Override
    public void performButtonClick(View v) {

        // Any clicked view tagged with an MZMetaField starts the final submit. This covers the
        // feedback button tagged in showUserFeedbackScreen.
        if (v.getTag() != null && v.getTag() instanceof MZMetaField) {
            performFormSubmissionAfterFeedback();

        }
    }

    /**
     * Parses the shared JSON again, including anything the feedback fields changed, and applies
     * the same status change as submitRegistrationInfo. It then needs a non-zero rating and an
     * attached signature. With both present it saves with save type "submit"; otherwise the
     * combined messages are shown and nothing is posted.
     */
    private void performFormSubmissionAfterFeedback() {
        try {
            final ProductRegistration productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);

            if (productRegistration != null && productRegistration.getStatusCode() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationTemplateActivity.this, "FEATURE_TRIMBLE_CLIENT")) {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                } else {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                    productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                }


                if (productRegistration.getStatusCode().equalsIgnoreCase("Draft")) {
                    if(CXBranding.getInstance().getCxCloudConfigSource() != null ) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            productRegistration.setStatusCode("Pending");
                        }else{
                            productRegistration.setStatusCode("Registered");
                        }
                    }else {
                        productRegistration.setStatusCode("Registered");
                    }
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                    productRegistration.setStatusCode("Pending");
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Stolen")) {
                    productRegistration.setStatusCode("Registered");
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Replaced")) {
                    productRegistration.setStatusCode("Registered");
                }
            }
            if(productRegistration != null) {

                boolean isChecked = true;
                StringBuilder stringBuilder = new StringBuilder();
                // The rating is checked only when the record has an extension. A null or zero
                // extn01Long then counts as missing.
                if(productRegistration.getExtension()!=null && (productRegistration.getExtension().getExtn01Long() == null || (productRegistration.getExtension().getExtn01Long() != null && productRegistration.getExtension().getExtn01Long() == 0 ))){
                    stringBuilder.append("Rating is required");
                    isChecked = false;
                }

                if (!(CommonUtilities.getInstance().isSignatureAttached(productRegistration.getAttachments()))){
                    // The messages are joined with a newline only when both checks fail. Example:
                    // no rating and no signature gives "Rating is required" and "Signature cannot
                    // be empty" on two lines.
                    if(stringBuilder.toString().trim().isEmpty()){
                        stringBuilder.append("Signature cannot be empty");
                    }else{
                        stringBuilder.append("\nSignature cannot be empty");
                    }
                    isChecked = false;
                }


                if(isChecked){
                    saveRegistrationInfo(new Gson().toJson(productRegistration), "submit");
                }else if(!(stringBuilder.toString().isEmpty())){
                    CommonUtilities.getInstance().showDialog(this, null, "Error..!", stringBuilder.toString().trim(), "Ok");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the reason metadata bundled in product_registration_reason.json, laid out as
     * hits.hits[0]._source. It stores the meta-json, catalog, lookup and multi-lookup parts under
     * the "Reasons" storage name. It then builds a one-reason record from reason_template.json and
     * opens ReasonsActivity for a result, which onActivityResult handles under code 21888.
     */
    private void showReasons(String action) {

        String jsonFromServer = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_registration_reason.json");
        Log.v("From JSON-SERVER", jsonFromServer);

        try {
            JSONObject jsonObject = new JSONObject(jsonFromServer);
            JSONObject hits = null;
            hits = jsonObject.getJSONObject("hits");
            // A missing total counts as -1, so the metadata part is read only when the file
            // reports at least one hit.
            int total = hits.optInt("total", -1);

            MZMetaSummary metaSummary = null;
            if (total > 0) {
                JSONArray hitsArray = hits.getJSONArray("hits");
                JSONObject jsonObjectIndex = hitsArray.getJSONObject(0);
                JSONObject json_source = jsonObjectIndex.getJSONObject("_source");
                if (json_source.has("meta-json")) {
                    JSONObject sectionGroupJson = json_source.getJSONObject("meta-json");
                    metaSummary = getGson().fromJson(sectionGroupJson.toString(), MZMetaSummary.class);

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_META_JSON", sectionGroupJson.toString());
                }
                if (json_source.has("catalog-defn")) {
                    JSONObject catalog_defn = json_source.getJSONObject("catalog-defn");

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_CATALOG_DEFN", catalog_defn.toString());
                }
                if (json_source.has("lookup-defn")) {
                    JSONObject lookup_defn = json_source.getJSONObject("lookup-defn");

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_LOOKUP_DEFN", lookup_defn.toString());
                }

                if (json_source.has("multilookup-defn")) {
                    JSONObject multi_lookup_defn = json_source.getJSONObject("multilookup-defn");

                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_MULTI_LOOKUP_DEFN", multi_lookup_defn.toString());
                }
            }

            ArrayList<Reason> reasons = new ArrayList<>();
            // An empty reasons list is serialised only to create domUtils before the template
            // values are set.
            String json_reasons = getGson().toJson(reasons);

            String json_Reason_template = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reason_template.json");
            JSONObject json_Obj_Reason_template = new JSONObject(json_Reason_template);
            domUtils = MZDomainUtils.getInstance(json_reasons);
            // The template gets this record's status and the entity type "ProductRegistration".
            // The result is wrapped as the only element of a "reasons" array to form the domain
            // the reasons screen edits.
            domUtils.setValueAndRetUpdateJSON("entityStatus", productRegistration.getStatusCode(),
                    json_Obj_Reason_template, json_Obj_Reason_template);
            json_reasons = "{reasons:[" + domUtils.setValueAndRetUpdateJSON("entityType", "ProductRegistration",
                    json_Obj_Reason_template, json_Obj_Reason_template).toString() + "]}";

            updateMetaTemplate(json_reasons, metaSummary);

            // The expanded reason sections and the reasons domain replace the shared section
            // groups and record. This screen's own record stays in domObjJSonString.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(json_reasons);

            Intent i = new Intent(this, ReasonsActivity.class);
            i.putExtra("DOMAIN_OBJECT", json_reasons);
            i.putExtra("META_JSON", getGson().toJson(metaSummary));
            i.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            i.putExtra("IS_NEW", false);
            i.putExtra("sb_name", "Reasons");
            i.putExtra("MODE", 4);
            i.putExtra("STATUS", productRegistration.getStatusCode());
            i.putExtra("REC_ID", productRegistration.getCode());
            i.putExtra("selected_action", action);
            startActivityForResult(i, 21888);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the registration from the server after the lock is acquired.
     */
    private void retrieveEntityData() {

        // Fetched by id from "/product/registration". The listener gets no bundle and shows its
        // own progress dialog while the request runs.
        Bundle extraParams = new Bundle();
        extraParams.putString("SERVICE_URL", "/product/registration");
        GetDetailsAsyncPost setDetailsAsyncPost = new GetDetailsAsyncPost(this, productRegistration.getId()+"", extraParams, new EntityDetailsTaskListener(null, null));
        setDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    private void handleLockFail() {
        // isRecordLockedByMe decides whether the dialog treats the lock as this user's lock held
        // on another device or as someone else's. Neither call asks for the online check.
        if (CommonUtilities.getInstance().isRecordLockedByMe(this, otherUserEntityLockInfo)) {
            showRecLocDialog(this, otherUserEntityLockInfo, true, true, false);
        } else {
            showRecLocDialog(this, otherUserEntityLockInfo, false, false, false);
        }
    }

    /**
     * Asks ChatHandler whether the lock holder is online. It sends this record's own lock when the
     * lock is the user's, and the other user's lock otherwise. The answer is stored and the dialog
     * is then shown marked as coming from the chat check.
     */
    private void checkForActiveUser(final AppCompatActivity context, final EntityLock entityLock, final boolean isLockedByMe, final boolean isInOtherDevice) {
        ChatHandler.getInstance().checkForUserAvailability(this, productRegistration.getId() + "",
                isLockedByMe ? productRegistration.getEntityLockInfo() : otherUserEntityLockInfo, getEntityType(),
                new UserAvailabilityListener() {
                    @Override
                    public void isUserAvailable(boolean isAvailable) {
                        Log.i("Tamsin", "isAvailable: " + isAvailable);
                        isUserOnline = isAvailable;
                        showLockedDialog(context, entityLock, isLockedByMe, isInOtherDevice, true);
                    }
                });
    }

    /**
     * The online check runs only when lock chat is enabled, the caller asks for it and the lock
     * belongs to someone else. Otherwise the dialog opens at once.
     */
    @Override
    public void showRecLocDialog(AppCompatActivity activity, EntityLock lock, boolean isLockedByMe, boolean isInOtherDevice, boolean isCheckUserAvailability) {
        if (enableLockRTC && isCheckUserAvailability && !isLockedByMe) {
            checkForActiveUser(activity, lock, isLockedByMe, isInOtherDevice);
        } else {
            showLockedDialog(activity, lock, isLockedByMe, isInOtherDevice, false);
        }
    }

    /**
     * Closing the dialog relaunches the screen through refreshActivity, except when it was opened
     * after the online check. The chat action opens the chat window only when lock chat is
     * enabled.
     */
    public void showLockedDialog(AppCompatActivity activity, EntityLock lock, boolean isLockedByMe, boolean isInOtherDevice, final boolean isFromChat) {
        Utils.getInstance().showRecLocDialog(activity, lock, isLockedByMe, isInOtherDevice, isEntityLockInfoExist(), isUserOnline, true, new LockDialogListener() {
            @Override
            public void OnDialogClosed(String status) {
                if (!isFromChat) {
                    refreshActivity();
                }
            }

            @Override
            public void OnChat(String status) {
                if (enableLockRTC) {
                    ChatHandler.getInstance().enableChatWindow(RegistrationTemplateActivity.this, fab_chat);
                }
            }

            @Override
            public void OnLockReleaseClicked(String status) {

            }
        });
    }

    /**
     * Relaunches with status checking off and isEntityLocked taken from isOutsideEntityLock, so
     * onCreate recomputes MODE. A record still locked by someone else therefore lands on MODE 3
     * unless a stored lock or no connection gives 4 first.
     */
    private void refreshActivity() {
        MZMetaSummary metaObj = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this,
                Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
        // The metadata is rebuilt with the current errors before the relaunch, so the new instance
        // shows the same sections and messages.
        updateMetaTemplate(domObjJSonString, metaObj);
        new RegistrationMetaUtils().updateMetaTemplate(domObjJSonString, metaObj);
        updSGArr = metaObj.getSectionGroups();
        setErrorMsgMap(curErrMsgMap);
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        ProductRegistration productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
        MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
        Intent i = new Intent(this, RegistrationTemplateActivity.class);
        i.putExtras(getIntent().getExtras());
        i.putExtra("STATUS_CODE", productRegistration.getStatusCode());
        i.putExtra("MODE", 4);
        i.putExtra("IS_STATUS_CHECK_ENABLE", false);
        i.putExtra("isEntityLocked", isOutsideEntityLock);
        if (productRegistration.getId() != null) {
            i.putExtra("IS_NEW", false);
        } else {
            i.putExtra("IS_NEW", true);
        }
        i.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
        startActivity(i);
        finish();
    }

    /**
     * Acquiring comes first: with a saved record and isAcquire set, it posts a holdLock request to
     * "/entitylock/acquire" when locking is enabled for SB_NAME. Otherwise, on release, it goes
     * through releaseLock when locking is enabled. Without locking it performs the same relaunch
     * releaseLock does on success, or simply closes.
     */
    public void performEntityLockOperation(ServiceEntity serviceEntity, AppCompatActivity activity, boolean isAcquire, boolean isRelease, boolean doReLaunchInViewMode) {
        if (productRegistration != null && productRegistration.getId() != null && isAcquire) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {
                try {
                    JSONObject lockRequest = new JSONObject();
                    lockRequest.put("entityId", productRegistration.getId());
                    lockRequest.put("entityType", "ProductRegistration");
                    lockRequest.put("entityCode", productRegistration.getCode());
                    JSONObject lockInfo = new JSONObject();
                    lockInfo.put("holdLock", "Y");
                    lockRequest.put("entityLockInfo", lockInfo);
                    Bundle inBundle = new Bundle();
                    // The request carries the entity id, type, code and current status, plus an
                    // entityLockInfo object asking to hold the lock.
                    lockRequest.put("entityStatus", productRegistration.getStatusCode());
                    inBundle.putString("URL", "/entitylock/acquire");
                    // The reply goes to entityLockAsyncTaskListenerSE, which stores the lock and
                    // reloads the record, or shows who holds it.
                    new EntityLockAsyncTaskPost(this, lockRequest.toString(), inBundle, entityLockAsyncTaskListenerSE)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isRelease) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {
                releaseLock(doReLaunchInViewMode);
            } else if (doReLaunchInViewMode) {
                Intent intent = new Intent(this, RegistrationTemplateActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_registration_domain.json"));
                intent.putExtra("IS_NEW", true);
                intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                // Same MODE and page rule as releaseLock's success branch: Pending sets MODE 3
                // with no page extra, and otherwise the page is carried over, reduced by 2 above
                // page 4 for new records.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    MODE = 3;
                } else {
                    if (MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) {
                        if (getCurSelectedItem() > 4) {
                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                        } else {
                            intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                        }
                    } else {
                        intent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                    }
                    MODE = 4;
                }
                intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                intent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public void performEdit(View v) {
        // The base edit action runs first, then a lock is requested for the record so editing
        // starts under this user's lock.
        super.performEdit(v);
        performEntityLockOperation(null, this, true, false, false);
    }

    /**
     * Returns a new progress dialog that cannot be cancelled, with a spinner and the localised
     * loading text. Without that text, a fixed English message is used.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog pDialog) {
        String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        ProgressDialog progressDialog = new ProgressDialog(this);
        if (loadingMessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingMessage);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    protected void onResume() {
        // entityId switches to the numeric id before super.onResume, so chat setup uses the id
        // rather than the code set in onCreate.
        if (productRegistration != null && productRegistration.getId() != null) {
            entityId = String.valueOf(productRegistration.getId());
        }
        super.onResume();
        // instance is set after super.onResume, and chat is initialised only when there is an
        // entity id.
        instance = this;
        if (instance != null && entityId != null) {
            checkNInitializeChat(instance, entityId);
        }
    }

    /**
     * With lock chat enabled, the chat button shows only when a chat has already started. A
     * listener is attached, and a shared chat object is created when the record carries lock info.
     * Tapping the button hides it and opens the chat window.
     */
    private void checkNInitializeChat(final AppCompatActivity activityInstance, String recordId) {
        if (enableLockRTC) {
            if (ChatHandler.getInstance().isChatInitiated()) {
                fab_chat.setVisibility(View.VISIBLE);
            } else {
                fab_chat.setVisibility(View.GONE);
            }
            ChatHandler.getInstance().initializeLChatListener(activityInstance, fab_chat);
            if (productRegistration.getEntityLockInfo() != null) {
                ChatHandler.getInstance().createSharedObject(activityInstance, recordId, productRegistration.getEntityLockInfo(), getEntityType());
            }
            fab_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fab_chat.setVisibility(View.GONE);
                    ChatHandler.getInstance().enableChatWindow(activityInstance, fab_chat);
                }
            });
        }
    }

    public void updateEntityLockIcon() {
    }

    /**
     * Listener for the reload that follows a successful lock acquire. It shows a progress dialog
     * while the request runs. On SUCCESS it replaces the record with the server copy, puts the
     * held lock back, publishes the record and relaunches through refreshAfterSave in reload mode.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        public EntityDetailsTaskListener(Bundle inBundle, ProgressDialog pDialog) {
            this.inBundle = inBundle;
            // The progress dialog is created when the listener is built, so OnTaskStarted only has
            // to show it.
            progressDialog = setUIForProgressDialog(pDialog);
        }

        @Override
        public void OnTaskStarted() {
            // Showing is skipped once the activity is finishing, and a failure to show is only
            // logged, so a late start does not crash the screen.
            if (progressDialog != null && !isFinishing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e("ERROR", String.valueOf(e.getMessage()));
                }
            }
        }

        @Override
        public void OnTaskCompleted(MizeResponse mize_response) {
            Log.e("DONE", String.valueOf(mize_response));
            if (mize_response != null) {
                try {
                    if (mize_response.getMeta() != null) {
                        Gson gjson = new Gson();
                        if (mize_response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mize_response.getItems() != null && mize_response.getItems().get(0) != null) {
                                String json = gjson.toJson(mize_response.getItems().get(0));
                                productRegistration = new Gson().fromJson(json, ProductRegistration.class);
                                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                                // The lock from entityLockInfo is copied in before serialising, so
                                // the relaunched screen finds a stored token and adopts it.
                                productRegistration.setEntityLockInfo(entityLockInfo);
                                domObjJSonString = new Gson().toJson(productRegistration);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                // Reload mode skips publishing the record again and never releases
                                // the lock, so the screen relaunches holding the newly acquired
                                // lock.
                                refreshAfterSave(mize_response, json, true);
                            }
                        } else if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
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
    }
}
