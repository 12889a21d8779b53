/*
 * Drives the screen that shows one product registration built from meta templates, and turns its
 * menu actions into server calls. onCreate reads the registration JSON from the MZDataController
 * singleton, reshapes it for some clients, and picks MODE and the lock state before handing over
 * to the base template activity. Each menu action parses domObjJSonString into a fresh
 * ProductRegistration, changes its status or fields, and posts it to the registration or
 * policy-retrieve service. Successful replies are pushed back into MZDataController and the screen
 * relaunches itself to show them, while the entity lock is acquired, shown and released through
 * shared lock fields whose release also ends the screen.
 */
package com.selvimex.registration.meta.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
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
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationParty;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyTemplateActivity;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.domain.common.Reason;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.livechat.ChatHandler;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSectionGroup;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps most of its state in inherited fields (domObjJSonString, productRegistration, MODE,
 * errorMsgMap and the lock fields), which every handler rereads or rewrites. productRegistration
 * is reparsed from domObjJSonString at each menu click, so the JSON string is the copy that
 * counts.
 */
public class RegistrationDyTemplateActivity extends MZDyTemplateActivity {

    private boolean isRefreshed = false;

    private boolean isKubotadistributor = false;
    private boolean isAdminRole = false;
    private boolean isCustomerRole = false;
    /**
     * Section groups of the meta summary after updateMetaTemplate has run on a server reply or the
     * current domain. Each filling path serializes it into MZDataController just before a
     * relaunch, and it stays null until one of those paths fills it.
     */
    MZMetaSectionGroup[] updSGArr = null;
    private MenuItem item_offline_complete;
    private MenuItem item_offline_notComplete;
    private ServiceEntity serviceEntity;
    /**
     * Status the record had when Reopen was chosen. saveRegistrationInfo lets a csmd record whose
     * status was Registered through even when isNonEmptyForm fails, and clears this value only
     * when it actually posts.
     */
    String strStatusBeforeReOpen = null;

    /**
     * Request code under which startOTPActivity opens OTPNewActivity; onActivityResult here
     * handles only 225 and 21888, so this result goes straight to super.onActivityResult.
     */
    final int OTP_REQUEST_INTENT_ID = 2448;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The summary template comes from the SUMMARY_TEMPLATE_JSON extra when the caller sends
        // one, otherwise from the bundled registration_summary_template_config.json asset.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("SUMMARY_TEMPLATE_JSON")) {
            summaryTemplateConfigJson = getIntent().getExtras().getString("SUMMARY_TEMPLATE_JSON");
        }else{
            summaryTemplateConfigJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "registration_summary_template_config.json");
        }

        // SB_NAME keys the stored meta JSON, the view-mode switch and the lock switch used
        // throughout, so it must be set before any of those lookups.
        SB_NAME = "SB_REGISTRATION";

        // The registration comes from the MZDataController singleton, not from an intent extra, so
        // whoever starts this screen, including its own relaunches, must store the domain JSON
        // there first.
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);

        // For the checkBlueStar client the party list is rebuilt to exactly three entries in the
        // order SDE, Branch, Department, matched case-insensitively by category. A missing one is
        // created empty, any other category is dropped, and when two share a category the later
        // one wins. Example: [Branch B1, Dealer D] becomes [new SDE, B1, new Department]. The
        // result is written back to MZDataController so the base class renders the reshaped list.
        if (checkBlueStar()) {
            if (productRegistration != null && productRegistration.getParties() != null) {
                ArrayList<ProductRegistrationParty> partiesList = new ArrayList<ProductRegistrationParty>();
                ProductRegistrationParty sdeParty = null, branchParty = null, deptParty = null;
                for (ProductRegistrationParty obj : productRegistration.getParties()) {
                    if (obj.getPartyCategory().equalsIgnoreCase("SDE")) {
                        sdeParty = obj;
                    } else if (obj.getPartyCategory().equalsIgnoreCase("Branch")) {
                        branchParty = obj;
                    } else if (obj.getPartyCategory().equalsIgnoreCase("Department")) {
                        deptParty = obj;
                    }
                }
                if (sdeParty == null) {
                    sdeParty = new ProductRegistrationParty();
                    sdeParty.setPartyCategory("SDE");
                }
                if (branchParty == null) {
                    branchParty = new ProductRegistrationParty();
                    branchParty.setPartyCategory("Branch");
                }
                if (deptParty == null) {
                    deptParty = new ProductRegistrationParty();
                    deptParty.setPartyCategory("Department");
                }
                partiesList.add(sdeParty);
                partiesList.add(branchParty);
                partiesList.add(deptParty);
                productRegistration.setParties(partiesList);
                domObjJSonString = new Gson().toJson(productRegistration);
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            }
        }
        // For the csmd tenant a registration that has no customer gets one, created with a single
        // empty intl entry, and the customer's type code is forced to customer. The JSON round
        // trip refreshes productRegistration from the serialized form and stores the same string
        // in MZDataController.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            if (productRegistration != null && productRegistration.getCustomer() == null) {
                BusinessEntity customer = new BusinessEntity();
                List<BusinessEntityIntl> customerEntityIntlList = new LinkedList<>();
                customerEntityIntlList.add(new BusinessEntityIntl());
                customer.setIntl(customerEntityIntlList);
                productRegistration.setCustomer(customer);
            }
            productRegistration.getCustomer().setTypeCode("customer");
            domObjJSonString = new Gson().toJson(productRegistration);
            productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
        }
        // The extras bundle is required from here on; MODE starts from the MODE extra and is then
        // overridden by the rules below.
        MODE = getIntent().getExtras().getInt("MODE");
        boolean isStatusCheckEnable = getIntent().getExtras().getBoolean("IS_STATUS_CHECK_ENABLE");
        // IS_NEW forces MODE 5 and skips both the status rules and the lock-token pickup that
        // follow.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            MODE = 5;
        }
        // The first matching rule wins. A status other than Draft or NeedInfo gives 3; otherwise
        // no internet gives 4, IS_STATUS_CHECK_ENABLE gives 4, the view-mode switch for SB_NAME
        // gives 3, and anything else gives 4. Example: a Registered record gets 3 even offline,
        // while an online Draft record with IS_STATUS_CHECK_ENABLE false and view mode on gets 3.
        if (MODE != 5) {
            if (productRegistration != null && productRegistration.getStatusCode() != null && !productRegistration.getStatusCode().equalsIgnoreCase("Draft") && !productRegistration.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                MODE = 3;
            } else if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                MODE = 4;
            } else if (isStatusCheckEnable) {
                MODE = 4;
            } else if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
                MODE = 3;
            } else {
                MODE = 4;
            }

            // csmd Pending records are moved to MODE 4 even though the status rule above put them
            // in 3.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                if (productRegistration != null && productRegistration.getStatusCode() != null && productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    MODE = 4;
                }
            }

            // A lock token already carried in the record is taken as this user's own lock.
            // entityLockedToken and entityLockInfo are filled, so assignEntityLockValues will not
            // ask the server for a new lock.
            if (productRegistration != null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getLockToken() != null && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                isSelfAcquiredEntityLock = true;
                entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
                entityLockInfo = productRegistration.getEntityLockInfo();
            }
        }

        // The branding is stored in the static MZStyleUtils.componentStyle, so it applies to every
        // screen that reads that field, not only this one.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        // entityId starts as the registration code here; onResume replaces it with the numeric id
        // before the chat is set up.
        if (productRegistration != null) {
            entityId = productRegistration.getCode();
            entityStatus = productRegistration.getStatusCode();

            // Only records that have a code, that is records already saved, go into the offline
            // recents list under SB_REGISTRATION with the view action.
            if (productRegistration.getCode() != null && !productRegistration.getCode().isEmpty()) {
                new OfflineDataHelper().saveOrUpdateToRecents(this, "" + productRegistration.getId(), "SB_REGISTRATION", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, productRegistration.getCreatedDate(), productRegistration.getUpdatedDate());
            }

            // isISN3Exist is true only when the product serial's extension holds a non-empty
            // extn08Value; copyRegistrationInfo clears that value for csmd copies.
            if(productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getExtension()!= null && productRegistration.getProductSerial().getExtension().getExtn08Value()!=null && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty() ){
                isISN3Exist = true;
            }else{
                isISN3Exist = false;
            }

            // isISN2Exist looks only at the first serial relation and is true when its parent
            // serial number is non-empty; a missing or empty relation list gives false.
            if(productRegistration.getProductSerial()!=null && productRegistration.getProductSerial().getProductSerialRelations()!= null && productRegistration.getProductSerial().getProductSerialRelations().size()>0 ){
                if(productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber()!= null && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                    isISN2Exist = true;
                }else{
                    isISN2Exist = false;
                }
            }else{
                isISN2Exist = false;
            }
        }

        // The user-organization-type cross references are requested only while ContactHandler
        // holds none. The reply arrives later through the listener and is stored back in
        // ContactHandler.
        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener xrefListener = new EntityXrefListener() {
                @Override
                public void onEntityXrefCompleted(MizeResponse response) {
                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> result) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(result);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, xrefListener);
        }


        // The child BE type codes are reloaded only when the feature is included and the user is
        // logged in, and the set is either null or empty.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_CHILD_BE_FUNCTIONALITY") && CommonUtilities.getInstance().isLogeedin(this) && (ChildBEFilter.getInstance().getChildBETypeCodeSet() == null || ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())) {
            ChildBEFilter.getInstance().setChildBETypeCodeSet(this);
        }


        // The base onCreate runs only after domObjJSonString, MODE and the lock fields are settled
        // for this launch, so it sees the reshaped record and the chosen mode.
        super.onCreate(savedInstanceState);

        // Locking is attempted only in MODE 4 and only after the base onCreate, since a successful
        // acquire calls handleLockDialog, which writes to the lock views.
        if (MODE == 4) {
            assignEntityLockValues();
        }

        if (productRegistration != null && productRegistration.getCode() != null && !productRegistration.getCode().isEmpty()) {
        }

        if(getIntent().getExtras().getBoolean("isFrmSaveFailure", false)){
            getIntent().getExtras().putBoolean("isFrmSaveFailure", false);

            // Joins the short descriptions of all current field errors, one per line.
            String strErrMsg= "";
            if(getErrorMsgMap() != null) {
                for (String fldNm : getErrorMsgMap().keySet())
                    strErrMsg += getErrorMsgMap().get(fldNm).getShortDesc() + "\n";

                if(strErrMsg != null && !strErrMsg.trim().isEmpty()) {
                }
            }
        }

        // The left navigation form section is hidden once the base layout exists.
        left_nav_form_section.setVisibility(View.GONE);

        // For KEA the location settings request is raised up front, since submitRegistrationInfo
        // stores the device coordinates on KEA records.
        if (Utils.getInstance().isAClient("KEA"))
            ConnectionManager.getInstance().displayLocationSettingsRequest(this);

        // An ERR_MAP extra, which this screen's own relaunches send, replaces errorMsgMap.
        // setErrorMsgMap then passes whichever map is current to the base, so field errors show
        // again after a relaunch.
        if(getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP")!=null){
            errorMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"),
                    new TypeToken<Map<String, AppMessage>>(){}.getType());
        }
        setErrorMsgMap(errorMsgMap);


    }

    /**
     * Reuses a lock token the record already carries. Otherwise, for a saved record with an id
     * above zero and view mode off for SB_NAME, it asks the server for a lock. It runs from
     * onCreate in MODE 4 and again when the details screen returns.
     */
    private void assignEntityLockValues() {
        if (productRegistration != null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getLockToken() != null && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            isSelfAcquiredEntityLock = true;
            entityLockedToken = productRegistration.getEntityLockInfo().getLockToken();
            entityLockInfo = productRegistration.getEntityLockInfo();
        }else if (productRegistration != null && productRegistration.getId() != null && productRegistration.getId() > 0 && !CommonUtilities.getInstance().isViewModeEnabled(SB_NAME)) {
            performEntityLockOperation(this, true, false, false);
        }
    }

    /**
     * Client switch behind most of the branching in this screen: required fields, status mapping
     * on submit, copy behaviour and the OTP flow all differ when it is true.
     */
    private boolean checkBlueStar() {
        if (Utils.getInstance().isAClient("bluestar")) {
            return true;
        }
        return false;
    }

    /**
     * Left empty, so this screen draws no summary progress.
     */
    @Override
    protected void updateSummaryProgress() {

    }

    /**
     * Left empty, so tapping a grid card does nothing here.
     */
    @Override
    protected void handleGridCardsClick(JSONObject action) {

    }

    /**
     * Call dials the phone number read from the domain at mapModelKey, opening the dialer only
     * when some app can handle ACTION_DIAL, and dims the button to 0.4 alpha when the number is
     * blank. Add opens the details screen at the position of actionTag as a new entry, or at group
     * 0, child 0 as an existing entry when no tag is given. Other action names are ignored, and
     * optString returns an empty string, never null, for a missing key.
     */
    @Override
    protected void handleRecordActions(JSONObject action, final TextView v) {
        if (action != null && action.optString("action") != null) {
            switch (action.optString("action")) {
                case "Call":
                    String mapModelKey = action.optString("mapModelKey");
                    if (mapModelKey != null && !mapModelKey.isEmpty()) {
                        String phone = domUtils.getValue(mapModelKey);
                        if (phone != null && phone.trim().length() > 0) {
                            final Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            v.setAlpha(0.4f);
                        }
                    }

                    break;
                case "add":
                    String addSectionTag = action.optString("actionTag");
                    if (addSectionTag != null && !addSectionTag.isEmpty()) {
                        Map<String, Integer> addSectionChildPosition = getScreenPosition(addSectionTag);
                        loadDetailsScreen(addSectionChildPosition.get("groupPosition"), addSectionChildPosition.get("childPosition"), true);
                    } else
                        loadDetailsScreen(0, 0, false);

                    break;
            }
        }
    }

    /**
     * Hands editing to RegistrationTemplateActivity. The current section groups and domain JSON go
     * into MZDataController, where the details screen reads them. The result comes back under
     * request code 225, which onActivityResult uses to reload everything from the controller. The
     * spinner shown here cannot be cancelled and is dismissed only in onActivityResult.
     */
    @Override
    public void loadDetailsScreen(int groupPos, int childPos, boolean isNew) {

        try {
            intentProgress = new ProgressDialog(this);
            RegistrationSpecsMeta regMeta = RegistrationSpecsMeta.getInstance();
            intentProgress.setMessage("Loading Please wait...");
            intentProgress.setIndeterminate(false);
            intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            intentProgress.setCancelable(false);
            // Showing a dialog on a finishing activity fails, so the spinner is skipped then.
            if (!isFinishing()) {

                intentProgress.show();
            }
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(this, RegistrationTemplateActivity.class);
            // Only a new record passes MODE and IS_NEW; otherwise the details screen gets no MODE
            // extra.
            if (MODE == 5) {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);
            }
            intent.putExtra("GROUP_POS", groupPos);
            intent.putExtra("CHILD_POS", childPos);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            // The outside-lock flag travels to the details screen as isEntityLocked and is read
            // back from the result extras in onActivityResult.
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            intent.putExtra("BRANDING_JSON", new Gson().toJson(regMeta.compStyle));
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            startActivityForResult(intent, 225);
        } catch (final Exception e) {
            // A null getMessage() is logged as "null", since Log.e needs a non-null message.
            Log.e("ERROR1", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on every invalidateOptionsMenu, so changes to MODE, status or lock state reach the
     * menu. Titles are localized first, and then checkPrivileges decides visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.registration_meta_menu, menu);

        displayLocaleLabelsOptionMenuItems(menu);
        checkPrivileges(menu);

        return true;
    }

    /**
     * Visibility follows AccessControlManager.isAccessAllowed with an action privilege, a status
     * privilege and the current status. When the record or its status is null only Register is
     * hidden, and every other item keeps its menu resource setting. MODE 3 hides Save, Submit and
     * Reason whatever the privileges.
     */
    private void checkPrivileges(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        item_register.setVisible(false);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem item_email = menu.findItem(R.id.register_email);
        MenuItem item_reason = menu.findItem(R.id.item_reason);

        if (productRegistration != null && productRegistration.getStatusCode() != null) {
            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS", productRegistration.getStatusCode())) {
                // A Registered record under the client feature flag needs the extra
                // REGISTRATION_EDIT_REGISTERED privilege to show Save; every other status needs
                // only the save privilege above.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered") && AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
                    if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_EDIT_REGISTERED", null, null)) {
                        item_save.setVisible(true);
                    } else {
                        item_save.setVisible(false);
                    }
                } else {
                    item_save.setVisible(true);
                }
            } else {
                item_save.setVisible(false);
            }

            if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SUBMIT", "REGISTRATION_SUBMIT_STATUS", productRegistration.getStatusCode())) {
                item_submit.setVisible(true);
            } else {
                item_submit.setVisible(false);
            }

            // Delete, print and email are decided only for saved records with a non-null id; for a
            // new record they keep their menu resource visibility.
            if (productRegistration.getId() != null) {
                if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_DELETE", "REGISTRATION_DELETE_STATUS", productRegistration.getStatusCode())) {
                    item_delete.setVisible(true);
                } else {
                    item_delete.setVisible(false);
                }

                item_print_pdf.setVisible(true);

                // Email shows only for csmd users holding the save privilege.
                if (Utils.getInstance().isAClient("csmd") && AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", null, null)) {
                    item_email.setVisible(true);
                } else {
                    item_email.setVisible(false);
                }
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REGISTER", "REGISTRATION_REGISTER_STATUS", productRegistration.getStatusCode())) {
                item_register.setVisible(true);
            } else {
                item_register.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_STOLEN", "REGISTRATION_STOLEN_STATUS", productRegistration.getStatusCode())) {
                item_stolen.setVisible(true);
            } else {
                item_stolen.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REPLACE", "REGISTRATION_REPLACED_STATUS", productRegistration.getStatusCode())) {
                item_replace.setVisible(true);
            } else {
                item_replace.setVisible(false);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_TRANSFER", "REGISTRATION_TRANSFERRED_STATUS", productRegistration.getStatusCode())) {
                item_transfer.setVisible(true);
            } else {
                item_transfer.setVisible(false);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REOPEN", "REGISTRATION_REOPNED_STATUS", productRegistration.getStatusCode())) {
                item_reopen.setVisible(true);
            } else {
                item_reopen.setVisible(false);
            }

            // For csmd a Registered record always shows Reopen, overriding the reopen privilege
            // result just above.
            if (Utils.getInstance().isAClient("csmd") && productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                item_reopen.setVisible(true);
            }

            // Copy reuses the save privilege with its own copy-status list and needs a saved
            // record.
            if (AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_SAVE", "REGISTRATION_COPY_STATUS", productRegistration.getStatusCode())&& productRegistration.getId()!=null) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }

            if (MODE != 3 &&AccessControlManager.getInstance().isAccessAllowed(this, "REGISTRATION_REASON", "REGISTRATION_REASON_STATUS", productRegistration.getStatusCode())&& (productRegistration.getId()!=null)) {
                item_reason.setVisible(true);
            } else {
                item_reason.setVisible(false);
            }

        }
    }

    /**
     * Reads the client properties JSON, maps it to AppProperties through its string form, and
     * returns true only when enableOTPForSOSchedule equals Yes ignoring case; any missing level
     * gives false.
     */
    private boolean isOTPRequired() {
        JSONObject clientPropertiesJSON = CommonUtilities.getInstance().getAppProperties(this);
        AppProperties appProperties = new Gson().fromJson(clientPropertiesJSON.toString(), AppProperties.class);
        if (appProperties != null && appProperties.clientProperties != null && appProperties.clientProperties.getEnableOTPForSOSchedule() != null && appProperties.clientProperties.getEnableOTPForSOSchedule().equalsIgnoreCase("Yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the registration to /product/registration before the OTP step. A SUCCESS reply with no
     * message of severity 3 or more opens the OTP screen, while severe messages are shown in one
     * dialog whose Ok runs refreshAfterSave. A failed reply with messages shows them, and its Ok
     * refreshes only when the reply carries a record. A null reply shows a cannot-connect dialog.
     */
    private void validateNRegister(final String postData) {
        AsyncTaskListener mAsyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                Gson gson = new Gson();
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                            String validationMsg = "";
                            for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                // Only messages of severity 3 or more count. Messages of severity
                                // 2 and 5 leave just the second text, and a reply with only
                                // severity 2 leaves the string empty, which goes on to the OTP
                                // screen.
                                if (appMsg != null && appMsg.getSeverity() != null && appMsg.getSeverity() >= 3) {
                                    validationMsg += appMsg.getShortDesc() + "\n";
                                }
                            }
                            if (validationMsg.isEmpty()) {
                                // startOTPActivity receives the screen's productRegistration
                                // field, parsed at the last menu click, not the Draft copy that
                                // was posted.
                                startOTPActivity(productRegistration);
                            } else {
                                CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Error..!", validationMsg, "Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshAfterSave(mizeResponse, postData);
                                    }
                                });
                            }
                        } else {
                            startOTPActivity(productRegistration);
                        }
                    } else if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                        String validationMsg = "";
                        for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                            if (appMsg != null && appMsg.getSeverity() != null && appMsg.getSeverity() >= 3) {
                                validationMsg += appMsg.getShortDesc() + "\n";
                            }
                        }

                        CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Error..!", validationMsg, "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                    refreshAfterSave(mizeResponse, postData);
                                }
                            }
                        });
                    }

                    // The UI is reloaded from the first returned item on both success and failure,
                    // when the response carries one.
                    if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        updateAndReloadUI(gson.toJson(mizeResponse.getItems().get(0)),
                                gson.fromJson(new OfflineDataHelper().getEntityFromDB(
                                        RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    }

                } else
                    CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, null, "Error..!", "cannot connect to server", "OK");
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };
        // The post runs on the shared thread-pool executor, so it does not queue behind other
        // AsyncTasks and can overlap other posts from this screen.
        Bundle data = new Bundle();
        data.putString("URL", "/product/registration");
        data.putString("postString", postData);
        Log.d("CC#" + String.valueOf(RegistrationDyTemplateActivity.class), "req : " + postData);
        GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, data, mAsyncListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Normalises a phone number to the +91 prefix. Example: "9876543210" becomes "+919876543210".
     * A number that already starts with "+" is kept as it is, and a 12-digit "91..." number only
     * gets the "+". A null number throws.
     */
    private String updatedMobileNumber(String phoneNumber) {
        if (phoneNumber.startsWith("+")) {
            //holding same number
            return phoneNumber;
        } else if (phoneNumber.length() == 12 && phoneNumber.startsWith("91")) {
            return "+" + phoneNumber;
        } else if (phoneNumber.length() == 10) {
            return "+91" + phoneNumber;
        }
        return "+91" +phoneNumber;
    }

    /**
     * Collects the customer contact's phone and then its alternate phone, each passed through
     * updatedMobileNumber; a record without a contact sends an empty list. The OTP screen is told
     * the function is ProductRegistration and answers under OTP_REQUEST_INTENT_ID.
     */
    private void startOTPActivity(final ProductRegistration productRegistration) {
        Bundle bundle = new Bundle();
        ArrayList<String> phoneList = new ArrayList<String>();
        if (productRegistration.getCustomerBEContact() != null) {
            if (productRegistration.getCustomerBEContact().getPhone() != null) {
                phoneList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getPhone()));
            }
            if (productRegistration.getCustomerBEContact().getAlternatePhone() != null) {
                phoneList.add(updatedMobileNumber(productRegistration.getCustomerBEContact().getAlternatePhone()));
            }
        }
        bundle.putStringArrayList("PH_NUM_LIST", phoneList);
        bundle.putString("functionCode", "ProductRegistration");
        Intent intent = new Intent(RegistrationDyTemplateActivity.this, OTPNewActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, OTP_REQUEST_INTENT_ID);
    }

    /**
     * Turns a submit into a status change plus a save. For the checkBlueStar client the form is
     * validated first; then, with OTP on, the record goes out as Draft through validateNRegister,
     * and otherwise its status is mapped and it is saved. For other clients the OTP check comes
     * first and, when on, opens the OTP screen without validating or posting. Otherwise the form
     * is validated, KEA records get coordinates, and the status is mapped and saved. Any exception
     * is logged and the submit stops without a message.
     */
    public void submitRegistrationInfo(final String json, final String saveType) {
        try {

            Gson gson = new Gson();
            final ProductRegistration productRegistration = gson.fromJson(json, ProductRegistration.class);
            if (checkBlueStar()) {
                // The registration source is set before isNonEmptyForm, so the Draft posted on the
                // OTP path carries it.
                productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                if (isNonEmptyForm(productRegistration)) {
                        if (isOTPRequired()) {
                            productRegistration.setStatusCode("Draft");
                            validateNRegister(gson.toJson(productRegistration));
                        } else {
                            try {
                            // regDomain is parsed again from the incoming JSON, so the source set
                            // above is not in it; the source fields are set again below.
                            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

                            if ((regDomain != null && regDomain.getStatusCode() != null)) {

                                // Under the client feature flag only the registration source is
                                // set, to that feature's own source value; otherwise both
                                // registration and entity source get the default source.
                                if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
                                    regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                                } else{
                                    regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                    regDomain.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                                }
                                // Status mapping on submit: Draft becomes Pending for csmd and
                                // Registered elsewhere, NeedInfo becomes Pending, and Stolen and
                                // Replaced become Registered. Any other status, such as Pending or
                                // Registered, is sent unchanged.
                                if (regDomain.getStatusCode().equalsIgnoreCase("Draft")) {
                                    if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                        regDomain.setStatusCode("Pending");
                                    } else {
                                        regDomain.setStatusCode("Registered");
                                    }
                                } else if (regDomain.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                                    regDomain.setStatusCode("Pending");
                                } else if (regDomain.getStatusCode().equalsIgnoreCase("Stolen")) {
                                    regDomain.setStatusCode("Registered");
                                } else if (regDomain.getStatusCode().equalsIgnoreCase("Replaced")) {
                                    regDomain.setStatusCode("Registered");
                                }
                            }
                            // saveRegistrationInfo validates the record again before posting and
                            // sends nothing when offline.
                            saveRegistrationInfo(new Gson().toJson(regDomain), saveType);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                } else {
                    // isNonEmptyForm has already passed its field errors to the base, so reloading
                    // the current domain JSON with the stored meta marks the failing fields.
                    CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                    updateAndReloadUI(domObjJSonString,
                            new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                    this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                }
            } else {
                // This path opens the OTP screen without running isNonEmptyForm and without
                // sending anything to the server.
                if (isOTPRequired()) {
                    startOTPActivity(productRegistration);
                } else {
                    try {
                    ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);
                    if (isNonEmptyForm(regDomain)) {
                            // For KEA the device position is stored as text, longitude in
                            // extn06Code and latitude in extn07Code, on the existing extension or
                            // on a new one; for example longitude 77.59 becomes "77.59". Without a
                            // fix the extension keeps its values. A failure here is logged and the
                            // save still goes ahead.
                            if (Utils.getInstance().isAClient("KEA")) {
                                EntityExtension extension = new EntityExtension();
                                if (regDomain != null && regDomain.getExtension() != null) {
                                    extension = regDomain.getExtension();
                                }
                                try {
                                    Location currentLocation = GPSHandler.getInstance().getCurrentLocation();
                                    if (currentLocation != null) {
                                        extension.setExtn06Code(currentLocation.getLongitude() + "");
                                        extension.setExtn07Code(currentLocation.getLatitude() + "");
                                    }
                                    regDomain.setExtension(extension);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        if ((regDomain != null && regDomain.getStatusCode() != null)) {
                            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT")) {
                                regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                            } else {
                                regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                                regDomain.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                            }
                            if (regDomain.getStatusCode().equalsIgnoreCase("Draft")) {
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                    regDomain.setStatusCode("Pending");
                                } else {
                                    regDomain.setStatusCode("Registered");
                                }
                            } else if (regDomain.getStatusCode().equalsIgnoreCase("NeedInfo")) {
                                regDomain.setStatusCode("Pending");
                            } else if (regDomain.getStatusCode().equalsIgnoreCase("Stolen")) {
                                regDomain.setStatusCode("Registered");
                            } else if (regDomain.getStatusCode().equalsIgnoreCase("Replaced")) {
                                regDomain.setStatusCode("Registered");
                            }
                        }
                        saveRegistrationInfo(new Gson().toJson(regDomain), saveType);
                    } else {
                        CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                        updateAndReloadUI(domObjJSonString,
                                new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                        this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Transfer registration from the current one. Id and code are cleared, status
     * becomes Draft, and attachments and comments are dropped. The record goes to the
     * policy-retrieve service, not the save service. On success the returned record replaces the
     * screen, the lock is released and this screen closes. On failure the server messages are
     * shown and any returned record is reloaded.
     */
    public void transferProductReistration(String json) {
        try {
            final ProductRegistration productRegistration = new Gson().fromJson(json, ProductRegistration.class);
            productRegistration.setId(null);
            productRegistration.setStatusCode("Draft");
            productRegistration.setRegistrationType("Transfer");

            // Registration and purchase dates become today and created and updated become now, all
            // in the locale pattern from DateFormatManager.
            productRegistration.setRegistrationDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));
            productRegistration.setPurchaseDate(DateFormatManager.getDateFormatForLocale(this).format(new Date()));

            String curDtTime = DateFormatManager.getDateFormatForLocale(this).format(System.currentTimeMillis());
            productRegistration.setCreatedDate(curDtTime);
            productRegistration.setUpdatedDate(curDtTime);

            productRegistration.setAttachments(null);
            productRegistration.setComments(null);
            productRegistration.setCode(null);
            productRegistration.setId(null);
            AsyncTaskListener mAsyncListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("DONE", String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        // Only the first returned item becomes the new record; it
                                        // is also stored in ProductRegistrationDetails.
                                        String responseDJson = gson.toJson(mizeResponse.getItems().get(0));
                                        final ProductRegistration registration = new Gson().fromJson(responseDJson, ProductRegistration.class);
                                        ProductRegistrationDetails.getInstance().setProductRegistration(registration);
                                        String metaJsonStr = new OfflineDataHelper().getEntityFromDB(
                                                RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                        MZMetaSummary metaSummary = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);


                                        // updateMetaTemplate adjusts the stored meta summary for
                                        // the returned record, and the relaunched screen renders
                                        // its section groups from MZDataController.
                                        updateMetaTemplate(responseDJson, metaSummary);
                                        if (metaSummary != null) {
                                            updSGArr = metaSummary.getSectionGroups();
                                        }
                                        MZDataController.getInstance().setDomObjJSonString(responseDJson);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                        String message = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                        Toast.makeText(RegistrationDyTemplateActivity.this, message, Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationDyTemplateActivity.class);
                                        // The relaunch copies this launch's extras, so MODE,
                                        // IS_STATUS_CHECK_ENABLE and the other flags carry over;
                                        // the new instance's onCreate then computes MODE afresh
                                        // from them and from the record status.
                                        intent.putExtras(getIntent().getExtras());
                                        intent.putExtra("DOMAIN_OBJECT", responseDJson);
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "product_registration_domain.json"));
                                        intent.putExtra("IS_NEW", false);
                                        if (RegistrationDyTemplateActivity.this.productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                            MODE = 3;
                                        } else {
                                            MODE = 4;
                                        }
                                        intent.putExtra("STATUS_CODE", RegistrationDyTemplateActivity.this.productRegistration.getStatusCode());
                                        intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        startActivity(intent);

                                        releaseLock(false);
                                        finish();
                                    }

                                } else {
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    String validationMsg = "";
                                    // Every message is joined into the dialog text, whatever its
                                    // severity.
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        validationMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Failed to Transfer", validationMsg, "OK");

                                    //load already saved object
                                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                        String responseDomObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                        if (responseDomObjJSonString != null && new Gson().fromJson(responseDomObjJSonString, ProductRegistration.class) != null) {
                                            updateAndReloadUI(responseDomObjJSonString,
                                                    new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                                            RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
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
            retrieveRegistrationPolicyInfo(new Gson().toJson(productRegistration), mAsyncListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the JSON to /product/registration/policy/retrieve only when online. Offline nothing is
     * sent and the listener is never called, so the caller gets no reply at all.
     */
    public void retrieveRegistrationPolicyInfo(String json, AsyncTaskListener mAsyncListener) {
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Bundle data = new Bundle();
            data.putString("URL", "/product/registration/policy/retrieve");
            data.putString("postString", json);
            Log.d("CC#" + String.valueOf(RegistrationDyTemplateActivity.class), "req : " + json);
            GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, data, mAsyncListener);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Releases the lock on the current record using entityLockedToken, and either outcome clears
     * all lock fields. On failure, or on success without relaunch, the screen finishes. With
     * relaunch, the lock info is removed from the record and from MZDataController first, so the
     * new instance finds no token in onCreate and does not treat the lock as still held. When
     * productRegistration is null nothing is called and the screen stays open.
     */
    private void releaseLock(final boolean doReLaunchInViewMode) {
        if (productRegistration != null) {
            PerformEntityLock.getInstance().releaseLock(this, productRegistration.getId() + "", "ProductRegistration", productRegistration.getCode(), entityLockedToken, new EntityLockListener() {
                @Override
                public void onLockFailure(String errMsg) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    if (RegistrationDyTemplateActivity.this != null) {
                        entityLockInfo = null;
                    }
                    entityLockedToken = null;
                    finish();
                }

                @Override
                public void onLockSuccess(EntityLock entityLock) {
                    isOutsideEntityLock = false;
                    isSelfAcquiredEntityLock = false;
                    if (RegistrationDyTemplateActivity.this != null) {
                        entityLockInfo = null;
                    }
                    entityLockedToken = null;
                    if (doReLaunchInViewMode) {
                        if (productRegistration != null) {
                            if(productRegistration.getEntityLockInfo()!=null) {
                                productRegistration.setEntityLockInfo(null);
                                domObjJSonString = new Gson().toJson(productRegistration);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }else {
                                domObjJSonString = new Gson().toJson(productRegistration);
                                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            }
                        }

                        Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationDyTemplateActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        // The relaunch sets IS_STATUS_CHECK_ENABLE to false and isFrmSaveFailure
                        // to true, and passes the current errorMsgMap and status along with the
                        // copied extras.
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "product_registration_domain.json"));
                        intent.putExtra("IS_NEW", false);
                        if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                            MODE = 3;
                        } else {
                            MODE = 4;
                        }
                        intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                        intent.putExtra("isFrmSaveFailure", true);
                        intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                        intent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));

                        // Zero transitions before and after startActivity make the relaunch appear
                        // in place, without an animation.
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * When the record carries a lock token, Back goes through releaseLock, whose callbacks finish
     * the screen; the default Back runs only for records without a token. A lock acquired on this
     * screen counts too, since the acquire listener writes the token into productRegistration. The
     * chat data is cleared first when enableLockRTC is set.
     */
    @Override
    public void onBackPressed() {
        if (enableLockRTC)
            ChatHandler.getInstance().clearChatData();
        if (productRegistration != null && productRegistration.getEntityLockInfo() != null && productRegistration.getEntityLockInfo().getLockToken() != null && !productRegistration.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            releaseLock(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Action codes: 0 delete, 3 stolen, 4 replace, 6 transfer, 7 reopen. For the checkBlueStar
     * client a transfer skips confirmation. Any other code from zero up still opens the dialog,
     * but with no message and no action on Yes, and a negative code shows nothing. The dialog
     * cannot be cancelled, so the user must pick Yes or Cancel.
     */
    private void registrationChangeStatusConfirmation(final String registrationObj, final int action) {
        if (checkBlueStar() && action == 6) {
            transferProductReistration(registrationObj);
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String pos = getResources().getString(R.string.REGISTRATION_YES);
            String neg = getResources().getString(R.string.REGISTRATION_CANCEL);
            alertDialog.setCancelable(false);

            if (action >= 0) {
                switch (action) {
                    case 0:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_STOLEN));
                        break;
                    case 4:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REPLACE));
                        break;
                    case 5:
                        break;
                    case 6:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_TRANSFER));
                        break;
                    case 7:
                        alertDialog.setMessage(getResources().getString(R.string.REGISTRATION_CONFIRM_REOPEN));
                        break;
                    case 8:
                        break;
                }

                // The positive button dismisses the dialog before starting the status change,
                // which may post, relaunch or finish the screen.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, pos,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();

                                switch (action) {
                                    case 0:
                                        deleteProductReistration(registrationObj);
                                        break;
                                    case 1:
                                        break;
                                    case 2:
                                        break;
                                    case 3:
                                        productReistrationStolen(registrationObj);
                                        break;
                                    case 4:
                                        replaceProductReistration(registrationObj);
                                        break;
                                    case 5:
                                        break;
                                    case 6:
                                        transferProductReistration(registrationObj);
                                        break;
                                    case 7:
                                        reopenProductReistration(registrationObj);
                                        break;
                                    case 8:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, neg,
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
     * Marks the record Deleted and saves with type delete, so the success dialog shows the delete
     * text. saveRegistrationInfo still runs isNonEmptyForm first, so a record that fails it is not
     * deleted this way.
     */
    public void deleteProductReistration(String json) {
        try {
            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

            regDomain.setStatusCode("Deleted");

            saveRegistrationInfo(new Gson().toJson(regDomain), "delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the status before reopening, so a csmd record that was Registered can be saved as
     * Pending even when isNonEmptyForm fails.
     */
    public void reopenProductReistration(String json) {
        try {
            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

            strStatusBeforeReOpen = regDomain.getStatusCode();
            regDomain.setStatusCode("Pending");

            saveRegistrationInfo(new Gson().toJson(regDomain), "save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the record Replaced and saves it; a later submit or register turns Replaced back into
     * Registered.
     */
    public void replaceProductReistration(String json) {
        try {
            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

            regDomain.setStatusCode("Replaced");

            saveRegistrationInfo(new Gson().toJson(regDomain), "save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the record Stolen and saves it; a later submit or register turns Stolen back into
     * Registered.
     */
    public void productReistrationStolen(String json) {
        try {
            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

            regDomain.setStatusCode("Stolen");

            saveRegistrationInfo(new Gson().toJson(regDomain), "save");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before any action, fields whose value is an empty string are stripped from domObjJSonString
     * and productRegistration is reparsed from the result, so every handler below works on the
     * stripped JSON. Example: {"code":"","statusCode":"Draft","extension":{"extn01Value":""}}
     * becomes {"statusCode":"Draft","extension":{}}. A parse failure is logged and the method
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        try {
            JSONObject domJSONObj = new JSONObject(domObjJSonString);
            domObjJSonString = removeObjectFromJson(domJSONObj, "").toString();
            productRegistration = getGson().fromJson(domObjJSonString, ProductRegistration.class);

            int id = item.getItemId();
            // The home arrow follows the Back rules, releasing a held lock before closing.
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            if (id == R.id.registration_save) {
                // isValidData fills curErrMsgMap. On failure the dialog lists those errors, and
                // its Ok relaunches this screen with them so the fields are marked.
                if (isValidData()){
                    saveRegistrationInfo(domObjJSonString, "save");
                }
                else {
                    CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Gson gson = new Gson();
                            MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(
                                    RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                            // Both the inherited updateMetaTemplate and
                            // RegistrationMetaUtils.updateMetaTemplate are applied to the same
                            // meta summary before its section groups are taken for the relaunch.
                            updateMetaTemplate(domObjJSonString, metaSummary);

                            RegistrationMetaUtils regUtils = new RegistrationMetaUtils();
                            regUtils.updateMetaTemplate(domObjJSonString, metaSummary);
                            updSGArr = metaSummary.getSectionGroups();
                            setErrorMsgMap(curErrMsgMap);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            final ProductRegistration productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                            Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationDyTemplateActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            // The relaunch passes the current MODE, and IS_NEW follows the id: an
                            // unsaved record comes back with IS_NEW, which onCreate turns into
                            // MODE 5.
                            intent.putExtra("MODE", MODE);
                            if (productRegistration.getId() != null) {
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
                return true;
            } else if (id == R.id.register_submit) {
                // Same flow as Save, except that valid data goes to submitRegistrationInfo, which
                // maps the status before saving.
                if (isValidData()){
                    submitRegistrationInfo(domObjJSonString, "submit");
                }
                else {
                    CommonUtilities.getInstance().showDialog(this, null, "Validation errors", curErrMsgMap, "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Gson gson = new Gson();
                            MZMetaSummary metaSummary = gson.fromJson(new OfflineDataHelper().getEntityFromDB(
                                    RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class);

                            updateMetaTemplate(domObjJSonString, metaSummary);

                            RegistrationMetaUtils regUtils = new RegistrationMetaUtils();
                            regUtils.updateMetaTemplate(domObjJSonString, metaSummary);
                            updSGArr = metaSummary.getSectionGroups();
                            setErrorMsgMap(curErrMsgMap);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            final ProductRegistration productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                            Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationDyTemplateActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            intent.putExtra("MODE", MODE);
                            if (productRegistration.getId() != null) {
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
                return true;
            } else if (id == R.id.register_stolen) {
                registrationChangeStatusConfirmation(domObjJSonString, 3);
                return true;
            } else if (id == R.id.register_replace) {
                registrationChangeStatusConfirmation(domObjJSonString, 4);
                return true;
            } else if (id == R.id.register_transfer) {
                registrationChangeStatusConfirmation(domObjJSonString, 6);
                return true;
            } else if (id == R.id.register_reopen) {
                registrationChangeStatusConfirmation(domObjJSonString, 7);
                return true;
            } else if (id == R.id.registration_register) {
                // Register skips isValidData and any confirmation; registerRegistrationInfo maps
                // the status, and saveRegistrationInfo still runs isNonEmptyForm.
                registerRegistrationInfo(domObjJSonString, "submit");
                return true;
            } else if (id == R.id.register_copy) {
                copyRegistrationInfo();
                return true;
            } else if (id == R.id.register_delete) {
                registrationChangeStatusConfirmation(domObjJSonString, 0);
                return true;
            } else if (id == R.id.register_print_pdf) {
                printRegistrationAsPDF();
                return true;
            } else if (id == R.id.register_email) {
                openNewEmail();
                return true;
            } else if (id == R.id.item_reason) {
                // Opens the reasons screen, whose result comes back under request code 21888.
                showReasons("Reason");
                return true;
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the Reasons meta from the bundled product_registration_reason.json, shaped like a
     * search reply with hits.total and hits.hits[0]._source. Its meta, catalog, lookup and
     * multi-lookup parts are stored under the Reasons storage names. A one-entry domain is then
     * built from reason_template.json with entityStatus and entityType filled in and opened in
     * ReasonsActivity under request code 21888.
     */
    private void showReasons(String selected_action) {
        String response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "product_registration_reason.json");
        Log.v("From JSON-SERVER", response);

        try {
            JSONObject responseObject = new JSONObject(response);
            responseObject = responseObject.getJSONObject("hits");

            MZMetaSummary metaSummary = null;

            // optInt falls back to -1, so a missing total counts as no hits.
            if (responseObject.optInt("total", -1) > 0) {
                JSONArray hitsArray = responseObject.getJSONArray("hits");
                responseObject = hitsArray.getJSONObject(0);
                responseObject = responseObject.getJSONObject("_source");

                if (responseObject.has("meta-json")) {
                    metaSummary = getGson().fromJson(responseObject.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_META_JSON", responseObject.getJSONObject("meta-json").toString());
                }
                if (responseObject.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_CATALOG_DEFN", responseObject.getJSONObject("catalog-defn").toString());
                }
                if (responseObject.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_LOOKUP_DEFN", responseObject.getJSONObject("lookup-defn").toString());
                }
                if (responseObject.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, "Reasons") + "_MULTI_LOOKUP_DEFN", responseObject.getJSONObject("multilookup-defn").toString());
                }


            }


            // An empty ProductRegistration list, serialized as [], seeds the domain helper used to
            // fill the reason template.
            List<ProductRegistration> recordList = new ArrayList<ProductRegistration>();
            String recordListJson = getGson().toJson(recordList);

            JSONObject reasonJSON = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "reason_template.json"));

            domUtils = MZDomainUtils.getInstance(recordListJson);
            recordListJson = domUtils.setValueAndRetUpdateJSON("entityStatus", productRegistration.getStatusCode(), reasonJSON, reasonJSON).toString();
            recordListJson = domUtils.setValueAndRetUpdateJSON("entityType", "ProductRegistration", reasonJSON, reasonJSON).toString();

            // Wraps the filled template as the only element of a reasons list, so {...} becomes
            // {reasons:[{...}]}.
            recordListJson = "{reasons:[" + recordListJson + "]}";
            updateMetaTemplate(recordListJson, metaSummary);

            // MZDataController now holds the reasons domain and section groups instead of the
            // registration; the reply under 21888 is built from this screen's domObjJSonString
            // instead.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaSummary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(recordListJson);

            Intent in = new Intent(RegistrationDyTemplateActivity.this, ReasonsActivity.class);
            in.putExtra("DOMAIN_OBJECT", recordListJson);
            in.putExtra("META_JSON", getGson().toJson(metaSummary));
            in.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "new_shipment_branding.json"));
            in.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "reasons_template.json"));
            in.putExtra("IS_NEW", false);
            in.putExtra("sb_name", "Reasons");
            in.putExtra("MODE", 4);
            in.putExtra("STATUS", productRegistration.getStatusCode());
            in.putExtra("REC_ID", productRegistration.getCode());
            in.putExtra("selected_action", selected_action);
            startActivityForResult(in, 21888);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens EntityActivity to write a new email about this registration, with templates hidden;
     * entityCode and entityId both carry the numeric id. Unsaved records do nothing.
     */
    public void openNewEmail() {
        if (productRegistration != null && productRegistration.getId() != null) {

            Bundle data = new Bundle();
            data.putBoolean("IS_EMAIL_REPLY", false);
            data.putBoolean("IS_HIDE_EMAIL_TEMPLATES", true);
            data.putString("activityTypeId", null);
            data.putString("entityCode", productRegistration.getId() + "");
            data.putString("entityType", "ProductRegistration");
            data.putString("entityId", String.valueOf(productRegistration.getId()));
            data.putString("entityStatus", productRegistration.getStatusCode());
            data.putString("ACTIVITY_TYPE_NAME", "email");
            data.putString("ACTIVITY_TYPE_MODE", "new");
            Intent intent = new Intent(this, EntityActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    /**
     * Asks /generate/pdf for a PDF of the saved registration. On SUCCESS the first item's
     * generatedPdfName and pdfName are handed to DownloadAttachment; otherwise every message is
     * joined into one failure dialog. Unsaved records do nothing.
     */
    private void printRegistrationAsPDF() {
        if (productRegistration != null && productRegistration.getId() != null) {
            Bundle data = new Bundle();
            data.putString("entityId", String.valueOf(productRegistration.getId()));
            data.putString("entityType", "ProductRegistration");
            data.putString("serviceUrl", "/generate/pdf");

            PdfDownloadAsyncTaskPost asyncTaskPostObj = new PdfDownloadAsyncTaskPost(this, data, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String responseFilesDJson = gson.toJson(mizeResponse.getItems().get(0));
                                    JSONObject responseFiles = new JSONObject(responseFilesDJson);
                                    // JSONObject.getString throws instead of returning null when a
                                    // name is missing, so a reply without either name ends in the
                                    // catch below and nothing is downloaded.
                                    if (responseFiles.getString("generatedPdfName") != null && responseFiles.getString("pdfName") != null) {
                                        new DownloadAttachment(responseFiles.getString("generatedPdfName"), responseFiles.getString("pdfName")).execute();
                                    }
                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String validationMsg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    validationMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Failed to Save", validationMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTaskPostObj.execute();
        }
    }

    /**
     * Copies the current registration into a new Draft. It clears ids, codes, references,
     * attachments, comments, related registration and the serial id and number, and then runs the
     * copy through the policy retrieve service, releasing the lock once the copy opens. Outside
     * bluestar, copying a Registered record of type New with a serial number first asks whether the
     * copy should become a Transferred registration.
     */
    public void copyRegistrationInfo() {
        // The field and ProductRegistrationDetails get the current record, while regDomain is a
        // separate parse that can be stripped without touching them. The transfer prompt below
        // reads the serial number from the field, because the copy's serial number is cleared.
        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
        final ProductRegistration regDomain = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
        boolean transferPopup = false;

        // The transfer prompt is considered only for clients other than checkBlueStar and only
        // when the current status is Registered.
        if (!checkBlueStar() && regDomain != null) {
            if (regDomain.getStatusCode() != null) {
                transferPopup = regDomain.getStatusCode().equalsIgnoreCase("Registered");
            }
        }
        // Clearing id and code makes the copy go to the server as a record that does not exist
        // yet.
        regDomain.setId(null);
        regDomain.setCode(null);

        // The copy's created time is now and its updated time is cleared, as for a record never
        // saved.
        String curDtTime = DateFormatManager.getDateFormatForLocale(this).format(System.currentTimeMillis());
        regDomain.setCreatedDate(curDtTime);
        regDomain.setUpdatedDate(null);

        regDomain.setRegistrationRef(null);
        regDomain.setAttachments(null);
        regDomain.setComments(null);
        // For csmd the copy loses extension values 01 to 06 and 08 and the first relation's parent
        // serial number, the values that set isISN3Exist and isISN2Exist in onCreate.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")&&regDomain!=null&&regDomain.getProductSerial()!=null) {
            if(regDomain.getProductSerial().getExtension()!=null) {
                regDomain.getProductSerial().getExtension().setExtn06Value(null);
                regDomain.getProductSerial().getExtension().setExtn01Value(null);
                regDomain.getProductSerial().getExtension().setExtn02Value(null);
                regDomain.getProductSerial().getExtension().setExtn03Value(null);
                regDomain.getProductSerial().getExtension().setExtn04Value(null);
                regDomain.getProductSerial().getExtension().setExtn05Value(null);
                regDomain.getProductSerial().getExtension().setExtn08Value(null);
            }
            if(regDomain.getProductSerial().getProductSerialRelations()!=null&&regDomain.getProductSerial().getProductSerialRelations().size()>0&&regDomain.getProductSerial().getProductSerialRelations().get(0)!=null&&regDomain.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber()!=null) {
                regDomain.getProductSerial().getProductSerialRelations().get(0).setParentSerialNumber(null);
            }
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")&&!regDomain.getRegistrationType().equalsIgnoreCase("Transfer")) {
            regDomain.getProductSerial().setSerialNumber(null);
            regDomain.getProductSerial().setId(null);
        }
        // The customer address id and, below, the invoice contact id are cleared, so the copy
        // carries no ids from the source record's address or contact.
        if (regDomain.getCustomerAddress() != null && regDomain.getCustomerAddress().getId() != null)
            regDomain.getCustomerAddress().setId(null);

        // The related registration is always cleared; entitlements are cleared only under the
        // client feature flag.
        regDomain.setRelatedRegistration(null);
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_TRIMBLE_CLIENT"))
            regDomain.setEntitlements(null);
        if (regDomain.getInvoiceBEContact() != null && regDomain.getInvoiceBEContact().getId() != null)
            regDomain.getInvoiceBEContact().setId(null);
        // Serial id and number are cleared for every client whose copy has a product serial, so
        // the copy never carries the serial.
        if (regDomain != null && regDomain.getProductSerial() != null) {
            regDomain.getProductSerial().setId(null);
            regDomain.getProductSerial().setSerialNumber(null);
        }

        // The prompt appears only for a Registered, New-type record that has a serial number. Yes
        // makes the copy a Draft of type Transferred and Cancel makes it a plain Draft; both then
        // show a toast and send it through processCopiedRecord. The dialog cannot be cancelled, so
        // one of the two must be picked.
        if (transferPopup && productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null && "New".equalsIgnoreCase(productRegistration.getRegistrationType())) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String msg ="";
            // Uses the localized change-type label followed by the localized Transfer label and a
            // question mark when a display value exists, otherwise the bundled alert text.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change)) != null) {
                msg = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_alert_reg_type_change)) + " " + LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER), getResources().getString(R.string.label_transfer)) + "?";
            } else
                msg = getResources().getString(R.string.alert_reg_type_to_transfer);

            alertDialog.setMessage(msg);

            String pos = LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_YES), getResources().getString(R.string.yes));
            String neg = LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.Label_Cancel), getResources().getString(R.string.cancel));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, pos,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (regDomain != null) {
                                regDomain.setStatusCode("Draft");
                                regDomain.setRegistrationType("Transferred");
                            }
                            alertDialog.dismiss();

                            String message = getResources().getString(R.string.msg_reg_copied_successful);
                            Toast.makeText(RegistrationDyTemplateActivity.this, message, Toast.LENGTH_SHORT).show();
                            //Go To Draft New Screen
                            processCopiedRecord(regDomain);
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, neg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (regDomain != null) {
                                regDomain.setStatusCode("Draft");
                            }
                            alertDialog.dismiss();

                            String msg = getResources().getString(R.string.msg_reg_copied_successful);
                            Toast.makeText(RegistrationDyTemplateActivity.this, msg, Toast.LENGTH_SHORT).show();
                            //Go To Draft New Screen
                            processCopiedRecord(regDomain);
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            if (regDomain != null) {
                regDomain.setStatusCode("Draft");
            }
            String message = getResources().getString(R.string.msg_reg_copied_successful);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            //Go To Draft New Screen
            processCopiedRecord(regDomain);
        }
    }

    /**
     * Sends the copy through the policy-retrieve service. On SUCCESS the returned record is stored
     * in ProductRegistrationDetails and MZDataController, the meta is rebuilt, and
     * RegistrationTemplateActivity opens it as a new record, while this screen releases its lock
     * and closes. On failure any returned record is reloaded on this screen.
     */
    private void processCopiedRecord(final ProductRegistration regDomain) {

        AsyncTaskListener mAsyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String responseDJson = gson.toJson(mizeResponse.getItems().get(0));
                                final ProductRegistration registration = new Gson().fromJson(responseDJson, ProductRegistration.class);
                                // The serial id is cleared again on the returned record, so the
                                // new registration opens without one.
                                if (registration != null && registration.getProductSerial() != null)
                                    registration.getProductSerial().setId(null);

                                ProductRegistrationDetails.getInstance().setProductRegistration(registration);
                                String domJsonStr = gson.toJson(registration);
                                String metaJsonStr = new OfflineDataHelper().getEntityFromDB(
                                        RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                MZMetaSummary metaSummary = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);


                                updateMetaTemplate(domJsonStr, metaSummary);
                                if (metaSummary != null) {
                                    updSGArr = metaSummary.getSectionGroups();
                                }
                                MZDataController.getInstance().setDomObjJSonString(domJsonStr);
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                String message = getResources().getString(R.string.REGISTRATION_TRANSFER_MESSAGE);
                                Toast.makeText(RegistrationDyTemplateActivity.this, message, Toast.LENGTH_SHORT).show();


                                Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationTemplateActivity.class);
                                intent.putExtras(getIntent().getExtras());
                                intent.putExtra("DOMAIN_OBJECT", domJsonStr);
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "product_registration_domain.json"));
                                intent.putExtra("IS_NEW", true);
                                // MODE here changes only this instance, which is about to close;
                                // the details screen always gets MODE 5 and IS_NEW true.
                                if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                                    MODE = 3;
                                } else {
                                    MODE = 4;
                                }
                                intent.putExtra("MODE", 5);

                                intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                startActivity(intent);

                                // releaseLock calls finish itself on success or failure. The
                                // extra finish closes the screen when there is no record to unlock.
                                releaseLock(false);
                                finish();
                            }

                        } else {
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            String validationMsg = "";
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                validationMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            //load already saved object
                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                String responseDomObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                if (responseDomObjJSonString != null && new Gson().fromJson(responseDomObjJSonString, ProductRegistration.class) != null) {
                                    updateAndReloadUI(responseDomObjJSonString,
                                            new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                                    RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                }
                            }
                        }
                    }
                } catch (final Exception ce) {
                    ce.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }
        };

        retrieveRegistrationPolicyInfo(new Gson().toJson(regDomain), mAsyncListener);
    }

    /**
     * Registers directly. Source fields are set, and Draft, NeedInfo, Stolen, Replaced and Pending
     * all become Registered, while any other status, such as Deleted, is saved unchanged. A null
     * record or a record without a status is saved as it is.
     */
    public void registerRegistrationInfo(String json, String saveType) {
        try {
            final ProductRegistration regDomain = new Gson().fromJson(json, ProductRegistration.class);

            if ((regDomain != null && regDomain.getStatusCode() != null)) {
                regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                regDomain.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                if (regDomain.getStatusCode().equalsIgnoreCase("Draft") || regDomain.getStatusCode().equalsIgnoreCase("NeedInfo") || regDomain.getStatusCode().equalsIgnoreCase("Stolen")
                        || regDomain.getStatusCode().equalsIgnoreCase("Replaced") || regDomain.getStatusCode().equalsIgnoreCase("Pending"))
                    regDomain.setStatusCode("Registered");
            }
            saveRegistrationInfo(new Gson().toJson(regDomain), saveType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds curErrMsgMap from scratch, adds one severity-5 message per failing field keyed by
     * its field path, passes the map to the base, and returns false when any check fails. A null
     * record passes with an empty map. Model is always required, and serial number except for
     * csmd; KEA also requires delivery date and industry. Other than checkBlueStar clients need
     * brand and registration type, plus invoice BE type, invoice BE code and purchase date except
     * for csmd. checkBlueStar needs customer code, contact email and the attachment rule.
     */
    private boolean isNonEmptyForm(ProductRegistration productRegistration) {
        boolean isValid = true;
        boolean isMandatoryAttchmntRequired = false;
        boolean isCsmd = false;
        if(CXBranding.getInstance()!=null&&CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
            isCsmd=true;
        }
        curErrMsgMap = new HashMap<String, AppMessage>();
        if(productRegistration!=null)
        {

            if(productRegistration.getProductSerial()!= null) {
                if (productRegistration.getProductSerial().getModel() == null || productRegistration.getProductSerial().getModel().isEmpty()) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    // Severity 5 is at or above the threshold of 3 that the save and OTP replies
                    // treat as blocking.
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc(getResources().getString(R.string.msg_valid_model));
                    errMsg.setFieldKey("productSerial_model");
                    curErrMsgMap.put("productSerial_model", errMsg);
                }
            }else{
                isValid = false;
                AppMessage errMsg = new AppMessage();
                errMsg.setSeverity(new Integer("5"));
                errMsg.setShortDesc(getResources().getString(R.string.msg_valid_model));
                curErrMsgMap.put("productSerial_model", errMsg);
            }
            if(productRegistration.getProductSerial()!= null) {
                if ((productRegistration.getProductSerial().getSerialNumber() == null || productRegistration.getProductSerial().getSerialNumber().isEmpty())&&!isCsmd) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));
                    curErrMsgMap.put("productSerial_serialNumber", errMsg);
                }
            }else{
                isValid = false;
                AppMessage errMsg = new AppMessage();
                errMsg.setSeverity(new Integer("5"));
                errMsg.setShortDesc(getResources().getString(R.string.label_valid_serial_no_required));
                curErrMsgMap.put("productSerial_serialNumber", errMsg);
            }
            if ((productRegistration.getCustomerDeliveryDate() == null || productRegistration.getCustomerDeliveryDate().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                isValid = false;
                AppMessage errMsg = new AppMessage();
                errMsg.setSeverity(new Integer("5"));
                errMsg.setShortDesc(getResources().getString(R.string.label_valid_cstmr_delvr_dt_required));
                curErrMsgMap.put("customerDeliveryDate", errMsg);
            }
            if ((productRegistration.getIndustry() == null || productRegistration.getIndustry().trim().isEmpty()) && Utils.getInstance().isAClient("KEA")) {
                isValid = false;
                AppMessage errMsg = new AppMessage();
                errMsg.setSeverity(new Integer("5"));
                errMsg.setShortDesc(getResources().getString(R.string.label_valid_industry_required));
                curErrMsgMap.put("industry", errMsg);
            }
            if(!checkBlueStar()) {
                if(productRegistration.getProductSerial()!= null) {
                    if (productRegistration.getProductSerial().getBrandCode() == null || productRegistration.getProductSerial().getBrandCode().isEmpty()) {
                        isValid = false;
                        AppMessage errMsg = new AppMessage();
                        errMsg.setSeverity(new Integer("5"));
                        errMsg.setShortDesc("Valid Brand is required");
                        curErrMsgMap.put("productSerial_brandCode", errMsg);
                    }
                }else{
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc("Valid Brand is required");
                    curErrMsgMap.put("productSerial_brandCode", errMsg);
                }
                if (productRegistration.getRegistrationType() == null || productRegistration.getRegistrationType().isEmpty()) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc(getResources().getString(R.string.label_valid_reg_type_required));
                    curErrMsgMap.put("registrationType", errMsg);
                }
                if ((productRegistration.getInvoiceBETypeCode() == null || productRegistration.getInvoiceBETypeCode().isEmpty())&&!isCsmd) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBETypeCode));
                    curErrMsgMap.put("invoiceBETypeCode", errMsg);
                }
                if ((productRegistration.getInvoiceBECode() == null || productRegistration.getInvoiceBECode().isEmpty())&&!isCsmd) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc(getResources().getString(R.string.msg_valid_invoiceBECode));
                    curErrMsgMap.put("invoiceBECode", errMsg);
                }
                if ((productRegistration.getPurchaseDate() == null || productRegistration.getPurchaseDate().isEmpty())&&!isCsmd) {
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc("Purchase Date is required");
                    curErrMsgMap.put("purchaseDate", errMsg);
                }
            }
            if(checkBlueStar())
            {
                if(productRegistration.getCustomer() == null){
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc("Valid Customer ID is required");
                    curErrMsgMap.put("customer_code", errMsg);
                }
                else if(productRegistration.getCustomer().getCode() == null || productRegistration.getCustomer().getCode().isEmpty()){
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc("Valid Customer ID is required");
                    curErrMsgMap.put("customer_code", errMsg);
                }

                if(productRegistration.getCustomerBEContact() == null || productRegistration.getCustomerBEContact().getEmail() == null || productRegistration.getCustomerBEContact().getEmail().isEmpty()){
                    isValid = false;
                    AppMessage errMsg = new AppMessage();
                    errMsg.setSeverity(new Integer("5"));
                    errMsg.setShortDesc("Valid Customer Contact is required");
                    curErrMsgMap.put("customerBEContact", errMsg);
                }
                // With attachments, the rule is met by any attachment whose type does not contain
                // "signature" in any letter case, or by a record that already has a code. Example:
                // an unsaved record with only a CustomerSignature fails, while one with an Invoice
                // plus a CustomerSignature passes. Without attachments, only a record with a code
                // passes.
                if(productRegistration.getAttachments() != null && productRegistration.getAttachments().size() > 0) {
                    List<EntityAttachment> attachmentList = productRegistration.getAttachments();

                    //For all other than customer signature
                    for (EntityAttachment e : attachmentList) {
                        if (e != null) {
                            String type = e.getType();
                            if (type.toLowerCase().indexOf("signature") == -1) {
                                isMandatoryAttchmntRequired = true;
                                break;
                            }
                        }
                    }

                    for (EntityAttachment attachment : attachmentList) {
                        if (attachment != null && attachment.getType().equalsIgnoreCase("CustomerSignature")) {
                            if (isMandatoryAttchmntRequired) {
                                break;
                            }
                        }
                    }

                    if((productRegistration.getCode()!=null && !productRegistration.getCode().isEmpty()) || isMandatoryAttchmntRequired) {

                    } else {
                        isValid = false;
                        AppMessage errMsg = new AppMessage();
                        errMsg.setSeverity(new Integer("5"));
                        // The attachment error shares the serial-number key and is appended to an
                        // existing serial message, so a message X becomes "X\nAttachment is
                        // required".
                        if (curErrMsgMap.containsKey("productSerial_serialNumber")) {
                            errMsg.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc() + "\nAttachment is required");
                        } else
                            errMsg.setShortDesc("Attachment is required");
                        curErrMsgMap.put("productSerial_serialNumber", errMsg);
                    }
                }else{
                    if(productRegistration.getCode() == null || productRegistration.getCode().isEmpty()){
                        isValid = false;
                        AppMessage errMsg = new AppMessage();
                        errMsg.setSeverity(new Integer("5"));
                        if (curErrMsgMap.containsKey("productSerial_serialNumber")) {
                            errMsg.setShortDesc(curErrMsgMap.get("productSerial_serialNumber").getShortDesc() + "\nAttachment is required");
                        } else
                            errMsg.setShortDesc("Attachment is required");
                        curErrMsgMap.put("productSerial_serialNumber", errMsg);
                    }
                }
            }
        }

        // The map is passed even when empty, which clears errors left by an earlier failed check.
        setErrorMsgMap(curErrMsgMap);


        return isValid;
    }

    /**
     * Validates and posts the record to /product/registration, sending nothing when offline. For
     * checkBlueStar the source fields are set and the re-serialized record is posted. For other
     * clients the incoming JSON goes out unchanged, and a csmd record reopened from Registered is
     * posted even when validation fails. On SUCCESS the reply goes into MZDataController and
     * either an error dialog or the save dialog follows, both leading to refreshAfterSave. On
     * failure every message is shown and any returned record is reloaded.
     */
    public void saveRegistrationInfo(final String inDomObjJSonString, final String saveType) {

        AsyncTaskListener mAsyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // The reply's messages replace the field errors before the status is
                            // checked, so both outcomes mark fields from the server's messages.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String responseDJson = gson.toJson(mizeResponse.getItems().get(0));
                                    final ProductRegistration registration = new Gson().fromJson(responseDJson, ProductRegistration.class);
                                    ProductRegistrationDetails.getInstance().setProductRegistration(registration);
                                    String metaJsonStr = new OfflineDataHelper().getEntityFromDB(
                                            RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON");
                                    MZMetaSummary metaSummary = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);


                                    updateMetaTemplate(responseDJson, metaSummary);
                                    if (metaSummary != null) {
                                        updSGArr = metaSummary.getSectionGroups();
                                    }
                                    MZDataController.getInstance().setDomObjJSonString(responseDJson);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(updSGArr));
                                    // Example: messages of severity 1 and 4 show only the error
                                    // dialog with the severity-4 text, and messages of severity 1
                                    // alone show the save dialog; a message with no severity
                                    // counts as information.
                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        String validationMsg = "";
                                        boolean hasInfoMsg = false;
                                        for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                            // Messages below severity 3 lead to a single success
                                            // dialog. Severe messages are collected into a single
                                            // error dialog, shown instead of the success dialog.
                                            if (appMsg != null && appMsg.getSeverity() != null && appMsg.getSeverity() >= 3) {
                                                validationMsg += appMsg.getShortDesc() + "\n";
                                            } else {
                                                hasInfoMsg = true;
                                            }
                                        }
                                        if (!validationMsg.isEmpty()) {
                                            CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Error..!", validationMsg, "Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    refreshAfterSave(mizeResponse, responseDJson);
                                                }
                                            });
                                        } else if (hasInfoMsg) {
                                            showSaveDialog(registration.getCode(), saveType, mizeResponse, responseDJson);
                                        }
                                    } else {
                                        showSaveDialog(registration.getCode(), saveType, mizeResponse, responseDJson);
                                    }

                                }
                            } else {
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                String validationMsg = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    validationMsg += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(RegistrationDyTemplateActivity.this, "", "Error !", validationMsg, "OK");

                                //load already saved object
                                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                    String responseDomObjJSonString = new Gson().toJson(mizeResponse.getItems().get(0));
                                    if (responseDomObjJSonString != null && new Gson().fromJson(responseDomObjJSonString, ProductRegistration.class) != null) {
                                        updateAndReloadUI(responseDomObjJSonString,
                                                new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                                        RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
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
        // regDomain is used for validation and, for checkBlueStar, as the body that is posted.
        ProductRegistration regDomain = new Gson().fromJson(inDomObjJSonString, ProductRegistration.class);
        final String id = String.valueOf(regDomain.getCode());

        if (checkBlueStar()) {
            regDomain.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
            regDomain.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
            if (isNonEmptyForm(regDomain)) {
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                    Bundle data = new Bundle();
                    data.putString("URL", "/product/registration");
                    data.putString("postString", new Gson().toJson(regDomain));
                    Log.d("CC#" + String.valueOf(RegistrationDyTemplateActivity.class), "req : " + data.getString("postString"));
                    GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, data, mAsyncListener);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                CommonUtilities.getInstance().showDialog(this, null, "Validation errors", "Validation errors exist. Save is not allowed.\n Please review and make changes.", "OK");
                updateAndReloadUI(domObjJSonString,
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }
        }else{
            // Example: a csmd record reopened from Registered but missing its model is still
            // posted, because the second condition holds.
            if (isNonEmptyForm(regDomain) || (Utils.getInstance().isAClient("csmd") && strStatusBeforeReOpen != null && strStatusBeforeReOpen.equalsIgnoreCase("Registered"))) {
                if (ConnectionManager.getInstance().isInternetAvailable(this)) {

                    // The reopen marker is cleared only when the post actually starts, so an
                    // offline attempt keeps it for the next save.
                    strStatusBeforeReOpen = null;

                    Bundle data = new Bundle();
                    data.putString("URL", "/product/registration");
                    data.putString("postString", inDomObjJSonString);
                    Log.d("CC#" + String.valueOf(RegistrationDyTemplateActivity.class), "req : " + inDomObjJSonString);
                    GenericPostDataAsyncTaskPost task = new GenericPostDataAsyncTaskPost(this, data, mAsyncListener);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }else{
                // Other clients get a long toast instead of a dialog, and the screen is reloaded
                // to mark the failing fields.
                Toast.makeText(this, "Validation errors exist. Save is not allowed. Please review and make changes.", Toast.LENGTH_LONG).show();
                updateAndReloadUI(domObjJSonString,
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                                this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            }
        }
    }

    /**
     * Picks the success text from saveType: delete gives the delete text, and every other type
     * gives the registration-saved text. Ok runs refreshAfterSave.
     */
    private void showSaveDialog(String id, final String saveType, final MizeResponse mizeResponse, final String responseDJson) {
        String msg = "";
        if (saveType != null && saveType.equalsIgnoreCase("save"))
            msg = getResources().getString(R.string.save_success_reg);
        else if (saveType != null && saveType.equalsIgnoreCase("submit")) {
            if (Utils.getInstance().isAClient("csmd") || Utils.getInstance().isAClient("KEA"))
                msg = getResources().getString(R.string.save_success_reg);
            else
                msg = getResources().getString(R.string.save_success_reg);
        } else if (saveType != null && saveType.equalsIgnoreCase("delete"))
            msg = getResources().getString(R.string.delete_success);
        else
            msg = getResources().getString(R.string.save_success_reg);

        CommonUtilities.getInstance().showDialog(this, "", "Info", msg, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAfterSave(mizeResponse, responseDJson);
            }
        });
    }

    /**
     * Rebuilds the section groups for the saved record with RegistrationMetaUtils, passing this
     * screen along only for checkBlueStar, and stores the first returned item and those groups in
     * MZDataController; the reply must carry at least one item. When view mode and locking are on
     * for SB_NAME and isLockReleaseNeeded holds, the lock is released and releaseLock relaunches
     * the screen. Otherwise the screen relaunches at once, with the reply's messages as field
     * errors.
     */
    private void refreshAfterSave(MizeResponse mizeResponse, String responseDJson) {
        RegistrationMetaUtils regUtils = new RegistrationMetaUtils();

        Gson gson = new Gson();
        if (checkBlueStar()) {
            regUtils.updateMetaTemplate(responseDJson, gson.fromJson(new OfflineDataHelper().getEntityFromDB(
                    RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON"), MZMetaSummary.class), this);
        } else {
            regUtils.updateMetaTemplate(responseDJson, gson.fromJson(new OfflineDataHelper().getEntityFromDB(
                    RegistrationDyTemplateActivity.this, Utils.getInstance().getMetaStorageName(RegistrationDyTemplateActivity.this, "SB_REGISTRATION") + "_META_JSON"), MZMetaSummary.class));
        }
        // The first returned item becomes the domain JSON that the relaunched onCreate reads from
        // the controller.
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(mizeResponse.getItems().get(0)));
        MZDataController.getInstance().setSectionGroupArr(gson.toJson(regUtils.getUpdSGArr()));

        if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && Utils.getInstance().isLockEnabled(this, SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
            otherUserEntityLockInfo = null;
            MZDataController.getInstance().setOtherUserEntityLockInfo(null);
            // With performAquireLock false and locking on, this call reaches releaseLock(true),
            // which strips the lock from the record and relaunches.
            performEntityLockOperation(RegistrationDyTemplateActivity.this, false, true, true);

        } else {
            Intent intent = new Intent(RegistrationDyTemplateActivity.this, RegistrationDyTemplateActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("DOMAIN_OBJECT", gson.toJson(mizeResponse.getItems().get(0)));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationDyTemplateActivity.this, "product_registration_domain.json"));
            intent.putExtra("IS_NEW", false);
            if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                MODE = 3;
            } else {
                MODE = 4;
            }
            // IS_STATUS_CHECK_ENABLE true makes the relaunched screen open an online Draft or
            // NeedInfo record in MODE 4 even with view mode on; false lets view mode pick 3.
            if (CommonUtilities.getInstance().isViewModeEnabled(SB_NAME) && isLockReleaseNeeded(mizeResponse)) {
                intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
            } else
                intent.putExtra("IS_STATUS_CHECK_ENABLE", true);
            intent.putExtra("isFrmSaveFailure", true);
            intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
            intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

            overridePendingTransition(0, 0);

            startActivity(intent);

            overridePendingTransition(0, 0);

            finish();
        }
    }

    /**
     * Strips, in place and recursively, every object key equal to res_name ignoring case and every
     * object key whose value equals res_name, then returns the same object. Array elements equal
     * to res_name are kept, and only their nested objects are searched. Example with res_name "":
     * ["", {"a":"", "b":[{"c":""}]}] becomes ["", {"b":[{}]}]. Any other value is returned
     * unchanged.
     */
    @Override
    public Object removeObjectFromJson(Object json, String res_name) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray jsonarray = (JSONArray) json;
            for (int i = 0; i < jsonarray.length(); i++)
                removeObjectFromJson(jsonarray.get(i), res_name);
        } else if (json instanceof JSONObject) {
            JSONObject jsonobject = (JSONObject) json;
            // names() is a snapshot, so removing keys during the loop neither skips nor repeats a
            // key; it is null for an empty object.
            JSONArray names = jsonobject.names();
            if (names == null)
                return json;
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                if (key.equalsIgnoreCase(res_name)) {
                    jsonobject.remove(key);
                } else if (jsonobject.opt(key) != null && jsonobject.opt(key).equals(res_name)) {
                    jsonobject.remove(key);
                } else {
                    Object object = jsonobject.get(key);
                    removeObjectFromJson(object, res_name);
                }
            }
        }
        return json;
    }

    /**
     * Replaces each item's title with the localized display value when LocalizationHelper has one
     * for the label key, and keeps the menu resource title otherwise. Submit keeps its resource
     * title for the client that checkBlueStar detects, and Reason is never retitled here.
     */
    private void displayLocaleLabelsOptionMenuItems(Menu menu) {
        MenuItem item_save = menu.findItem(R.id.registration_save);
        MenuItem item_submit = menu.findItem(R.id.register_submit);
        MenuItem item_stolen = menu.findItem(R.id.register_stolen);
        MenuItem item_replace = menu.findItem(R.id.register_replace);
        MenuItem item_transfer = menu.findItem(R.id.register_transfer);
        MenuItem item_reopen = menu.findItem(R.id.register_reopen);
        MenuItem item_copy = menu.findItem(R.id.register_copy);
        MenuItem item_register = menu.findItem(R.id.registration_register);
        MenuItem item_delete = menu.findItem(R.id.register_delete);
        MenuItem item_print_pdf = menu.findItem(R.id.register_print_pdf);
        MenuItem item_email = menu.findItem(R.id.register_email);
        MenuItem item_reason = menu.findItem(R.id.item_reason);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)) != null) {
            item_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_DELETE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)) != null) {
            item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_print_pdf)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)) != null) {
            item_email.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LOCALE_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)) != null) {
            item_register.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.local_label_register)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        if (!Utils.getInstance().isAClient("bluestar")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)) != null) {
                item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null) {
            item_stolen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null) {
            item_replace.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null) {
            item_transfer.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null) {
            item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)) != null) {
            item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COPY)));
        }
    }

    /**
     * Dismisses the spinner from loadDetailsScreen for every result. For 225 the details screen's
     * edits are read back from MZDataController and the whole screen is rebuilt. For 21888 with
     * OK, the chosen reasons are appended to the record and saved. super.onActivityResult runs for
     * every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();
        if (requestCode == 225){
            try {
                // The domain, its helper, the parsed record and the error map are all reloaded,
                // because the details screen changed them in MZDataController.
                domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);

                errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                // -1 means the details screen left MODE unset, so the current MODE is kept.
                if (MZDataController.getInstance().getMode() != -1) {
                    MODE = MZDataController.getInstance().getMode();
                }

                // The lock flag comes from the result extras when present and from
                // MZDataController otherwise; the controller flag is reset to false either way, so
                // a later screen does not pick it up.
                if(data==null||data.getExtras()==null||!data.getExtras().containsKey("isEntityLocked")) {
                    isOutsideEntityLock = MZDataController.getInstance().isOutsideEntityLock();
                    MZDataController.getInstance().setOutsideEntityLock(false);
                }else{
                    isOutsideEntityLock = data.getExtras().getBoolean("isEntityLocked");
                    MZDataController.getInstance().setOutsideEntityLock(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            loadHeaderSummary();
            loadGridCards();
            loadSummaryCards();
            loadRecordActions();
            loadSummaryActions();
            invalidateOptionsMenu();

            handleLockDialog();

            // For a record first saved on the details screen this can start a lock acquire, since
            // it now has an id and no token.
            assignEntityLockValues();
            // The reload uses the SB_NAME meta JSON stored in the offline database, like every
            // other reload on this screen.
            updateAndReloadUI(domObjJSonString,
                    new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(
                            this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
        } else if (requestCode == 21888 && resultCode == RESULT_OK && data != null && data.getStringExtra("reasons") != null) {
            // The reasons given on the reasons screen are added to the record, which is saved.
            ProductRegistration registration = getGson().fromJson(domObjJSonString, ProductRegistration.class);
            // The received reasons are appended after any reasons already on the record, and the
            // record is saved with type save, which runs isNonEmptyForm first.
            registration.getReasons().addAll(getGson().<ArrayList<Reason>>fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {}.getType()));
            saveRegistrationInfo(getGson().toJson(registration), "save");
        }
            super.onActivityResult(requestCode, resultCode, data);

        }

    /**
     * Listener for the lock-acquire post. On SUCCESS the lock info from the first item is kept
     * with holdLock Y and its token becomes entityLockedToken. The lock is also written into
     * productRegistration and domObjJSonString so that Back later releases it, and the lock banner
     * and chat object follow. Otherwise the other holder's lock info is stored on the screen and
     * in MZDataController, and a message containing "locked" switches the screen to an outside
     * lock in MODE 3.
     */
    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            try {
                if (result != null && result.getMeta() != null) {
                    setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                    if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The first item's entityLockInfo is read through its JSON form and mapped
                        // back to EntityLock.
                        JSONObject resRecObj = new JSONObject(getGson().toJson(result.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockInfo = getGson().fromJson(resRecObj.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = entityLockInfo.getLockToken();
                        productRegistration = new Gson().fromJson(domObjJSonString, ProductRegistration.class);
                        productRegistration.setEntityLockInfo(entityLockInfo);
                        domObjJSonString = new Gson().toJson(productRegistration);
                        handleLockDialog();
                        ChatHandler.getInstance().createSharedObject(instance,String.valueOf(productRegistration.getId()),entityLockInfo, getEntityType());
                    } else {
                        setErrorMsgMap(updateErrorMsgMap(result.getMeta().getAppMessages()));
                        String errMsg = "";
                        for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                            errMsg += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                        }
                        if (result != null && result.getItems() != null && result.getItems().size() > 0 && result.getItems().get(0) != null) {
                            JSONObject resRecObj = new JSONObject(getGson().toJson(result.getItems().get(0)));
                            otherUserEntityLockInfo = getGson().fromJson(resRecObj.getString("entityLockInfo"), EntityLock.class);
                            MZDataController.getInstance().setOtherUserEntityLockInfo(otherUserEntityLockInfo);
                        }


                        // The match is case-sensitive: a message such as "Record is locked by
                        // another user" switches to MODE 3, while one reading only "Locked" does
                        // not.
                        if (errMsg.contains("locked")) {
                            isOutsideEntityLock = true;
                            MODE = 3;
                        }
                        invalidateOptionsMenu();
                        updateEntityLockIcon();
                        handleLockFail();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }
    };

    /**
     * Shows the record-locked dialog with different flags depending on whether the holder is the
     * same user on another device.
     */
    private void handleLockFail() {
        if (CommonUtilities.getInstance().isRecordLockedByMe(this, otherUserEntityLockInfo)) {
            showRecLocDialog(this, otherUserEntityLockInfo, true,true,true);
        } else {
            showRecLocDialog(this, otherUserEntityLockInfo, false,false,true);
        }
    }

    public void updateEntityLockIcon() {
    }


    /**
     * When performAquireLock is set, the record is saved and locking is on for SB_NAME, it posts
     * {entityId, entityType ProductRegistration, entityCode, entityLockInfo {holdLock Y},
     * entityStatus} to /entitylock/acquire and handles the reply in entityLockAsyncTaskListenerSE.
     * When that first condition fails, even with performAquireLock set, the doReload branch is
     * tried. With locking on it goes through releaseLock; otherwise it relaunches or finishes
     * directly.
     */
    @Override
    public void performEntityLockOperation(AppCompatActivity activity, boolean performAquireLock, boolean doReload, boolean relaunchInCurrentMode) {
        if (productRegistration != null && productRegistration.getId() != null && performAquireLock) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("entityId", productRegistration.getId());
                    data.put("entityType", "ProductRegistration");
                    data.put("entityCode", productRegistration.getCode());
                    JSONObject entityLockInfo = new JSONObject();
                    entityLockInfo.put("holdLock", "Y");
                    data.put("entityLockInfo", entityLockInfo);
                    Bundle b = new Bundle();
                    data.put("entityStatus", productRegistration.getStatusCode());
                    b.putString("URL", "/entitylock/acquire");
                    EntityLockAsyncTaskPost task = new EntityLockAsyncTaskPost(this, data.toString(), b, entityLockAsyncTaskListenerSE);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (doReload) {
            if (Utils.getInstance().isLockEnabled(this, SB_NAME)) {
                releaseLock(relaunchInCurrentMode);
            } else {
                // Same relaunch as the success path of releaseLock, but without removing lock info
                // from the record.
                if (relaunchInCurrentMode) {

                    Intent intent = new Intent(this, RegistrationDyTemplateActivity.class);
                    intent.putExtras(getIntent().getExtras());

                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_registration_domain.json"));
                    intent.putExtra("IS_NEW", false);
                    if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                        MODE = 3;
                    } else {
                        MODE = 4;
                    }
                    intent.putExtra("IS_STATUS_CHECK_ENABLE", false);
                    intent.putExtra("isFrmSaveFailure", true);
                    intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                    intent.putExtra("ERR_MAP", new Gson().toJson(errorMsgMap));

                    overridePendingTransition(0, 0);

                    startActivity(intent);

                    overridePendingTransition(0, 0);

                    finish();
                } else
                    finish();
            }
        }
    }


    /**
     * Three states. A lock held elsewhere (outside lock, online, locking on) shows the white lock
     * icon and who holds it, with a separate text when the holder is the same user on another
     * device. A lock held here (MODE 4, online, lock info with an entity code) shows the
     * acquired-colour icon and a blinking "by you" banner. Anything else hides both.
     */
    private void handleLockDialog() {
        if (isOutsideEntityLock && ConnectionManager.getInstance().isInternetAvailable(this) && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            entityLockIconText.setText(getResources().getString(R.string.entity_lock_icon));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
            entityLockIconText.setVisibility(View.VISIBLE);
            ll_lock_info.setVisibility(View.VISIBLE);
            // Clearing the animation stops a blink started while this screen held the lock.
            ll_lock_info.setAnimation(null);
            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_icon));
            otherUserEntityLockInfo = MZDataController.getInstance().getOtherUserEntityLockInfo();
            if (otherUserEntityLockInfo != null && otherUserEntityLockInfo.getLockedByUser() != null) {
                if (CommonUtilities.getInstance().isRecordLockedByMe(this, otherUserEntityLockInfo)) {
                    sec_rec_loc_by_user.setText(getResources().getString(com.selvimex.androidutils.R.string.msg_loc_by_me_in_other_device));
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_by_me_icon));
                } else {
                    sec_rec_loc_by_user.setText("Record is Locked by " + otherUserEntityLockInfo.getLockedByUser());
                    sec_rec_loc_icon.setText(getResources().getString(R.string.entity_lock_icon));
                }
            }
        } else if (MODE == 4 && ConnectionManager.getInstance().isInternetAvailable(this) && entityLockInfo != null && entityLockInfo.getEntityCode() != null && Utils.getInstance().isLockEnabled(this, SB_NAME)) {
            entityLockIconText.setText(getResources().getString(R.string.user_icon_lock_symbol));
            entityLockIconText.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.lock_acquired_icon_color));
            entityLockIconText.setVisibility(View.VISIBLE);
            ll_lock_info.setVisibility(View.VISIBLE);
            sec_rec_loc_by_user.setText(getResources().getString(com.selvimex.androidutils.R.string.msg_loc_by_you));
            sec_rec_loc_icon.setText(getResources().getString(com.selvimex.androidutils.R.string.entity_lock_by_me_icon));
            CommonUtilities.getInstance().blinkAnimation(ll_lock_info);
        } else {
            entityLockIconText.setVisibility(View.GONE);
            ll_lock_info.setVisibility(View.GONE);
        }
    }


    /**
     * The other holder's lock info is cleared from the screen and from MZDataController, so the
     * next registration opened does not show it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        otherUserEntityLockInfo = null;
        MZDataController.getInstance().setOtherUserEntityLockInfo(null);
    }

    /**
     * entityId switches from the code to the numeric id before the base onResume, so the chat
     * setup below uses the id. instance is set before handleLockDialog and checkNInitializeChat
     * run.
     */
    @Override
    protected void onResume() {
        if(productRegistration!=null&&productRegistration.getId()!=null) {
            this.entityId = String.valueOf(productRegistration.getId());
        }
        super.onResume();
        instance = this;
        super.onResume();

        handleLockDialog();
        if(instance!=null&& this.entityId!=null) {
            checkNInitializeChat(instance, this.entityId);
        }

    }



}
