/*
 * Routes a record picked from a list, keyed by an SB_NAME string such as SERVICE_ORDER or
 * SB_WARRANTY, to the Android screen that shows or creates it. Online routes check access, build
 * three search URLs with initElasticURLS, then loadMetaAndDetails caches meta, branding and inbox
 * JSON in the offline store and queues a detail request whose listener builds the intent and seeds
 * the MZDataController singleton. openItemFromSBOffline and openNewActivity launch screens from
 * cached or supplied data instead. The fields mzContext, SB_NAME, prDialog, mode and the
 * inspection fields are shared with those later callbacks, so an instance should carry one
 * navigation at a time and be entered through a method that sets mzContext first.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.io.InputStream;
import java.util.Properties;
import android.widget.Toast;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import android.os.AsyncTask;
import android.util.Log;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resource.ResourceTimeOff;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.Context;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import java.util.ArrayList;
import java.util.List;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.resourceactivity.ResourceActivity;

public class SBNavUtils {

    /**
     * Holds the calledFrom value passed to openIndirectTime; EntityDetailsTaskListener later
     * copies it into the MODE extra of the indirect-time screen. It keeps its starting value of -1
     * on every route that does not go through openIndirectTime.
     */
    int mode = -1;
    /**
     * Raw values read by initElasticURLS from a properties asset or from its built-in fallback.
     * The base is trimmed and prefixed to each service path after the placeholders in that path
     * have been filled, giving the three complete URL fields below.
     */
    public String ELASTIC_BASE_URL;
    public String ELASTIC_INBOX_SERVICE_URL;
    public String ELASTIC_META_SERVICE_URL;
    public String ELASTIC_BRANDING_URL;
    /**
     * Parsed from meta-json in the background step of loadMetaOnly and read by the new-inspection
     * callback in openNewActivity to build section groups. It stays null until a meta response
     * with at least one hit has been read on this instance.
     */
    public MZMetaSummary inspectionMetaSummaryObj;
    public Meta meta;
    /**
     * Complete URLs built by initElasticURLS. loadMetaOnly opens them over HTTP, while
     * loadMetaAndDetails only passes them to getLocalMeta, which looks at the path text to choose
     * which bundled asset to read.
     */
    public String elasticInboxURL;
    public String elasticMetaURL;
    public String elasticBrandingURL;
    /**
     * First form of the latest inspection response or offline array; set by openItemFromSBOffline
     * and by both detail listeners just before its status is put on the launch intent.
     */
    public InspectionForm inspectionForm;
    /**
     * The whole array that inspectionForm was taken from; it is also serialized into the recents
     * store as a viewed item.
     */
    public InspectionForm[] formDefDataObject;
    /**
     * Name of the record type being opened. Entry methods set it and the asynchronous listeners
     * switch on it only when the response arrives, so changing it while a request is in flight
     * sends that response down another branch.
     */
    String SB_NAME;
    /**
     * Callback handed to loadMetaOnly; it is called once on the UI thread after the three fetches
     * finish, always with a null response.
     */
    AsyncTaskListener listener;
    /**
     * Activity that hosts the progress dialogs and starts every launched screen.
     * loadMetaAndDetails, setUIForProgressDialog and the listeners read it, so it must be set
     * before any of them run.
     */
    AppCompatActivity mzContext;
    /**
     * Spinner dialog created fresh in each loader's onPreExecute and passed to the detail
     * listeners so they can close it before launching their screen.
     */
    ProgressDialog prDialog;

    /**
     * Dispatches on the exact, case-sensitive SB_NAME, giving each route a fresh Bundle, so
     * nothing from the caller reaches the detail screen except the selected id and, for some
     * routes, the record status. Null, blank and unknown names do nothing at all.
     */
    public void openItemFromSB(AppCompatActivity mzContext, String SB_NAME, String selectedItem, int calledFrom, String recordStatus) {
        // Stored before dispatch because loadMetaAndDetails and the detail listeners read these
        // fields rather than the method arguments, often after this method has returned.
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                case "SERVICE_ORDER":
                    // Service orders, quotes, parts orders, returns and warranty claims each pass
                    // an access check inside their open method before any loading starts.
                    openServiceOrder(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_STANDARD_JOBS":
                    Bundle standardJobBundle = new Bundle();
                    // Standard jobs need an explicit retrieval path in the bundle; the other
                    // routes either set their own SERVICE_URL inside their open method or leave it
                    // as the bundle had it.
                    standardJobBundle.putString("SERVICE_URL", "/standardjob/retrieve");
                    openStandardJobs(mzContext, selectedItem, calledFrom, SB_NAME, standardJobBundle);
                    break;
                case "SERVICE_QUOTE":
                    openServiceQuote(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_RETURNS":
                    openReturns(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_REGISTRATION":
                    // Registration and support take recordStatus as an extra argument; it becomes
                    // the recordStatus value handed to their non-meta view screens.
                    openRegistration(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, new Bundle());
                    break;
                case "SB_INSPECTION":
                    // SB_INSPECTION and sb_forms share one route; openInspection later tells them
                    // apart by the SERVICE_URL it writes.
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, new Bundle());
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, new Bundle());
                    break;
                case "sb_forms":
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "ReportTime":
                    openReportTime(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                // Maps the record status to a mode: Cancelled, Deleted or Rejected, in any letter
                // case, give 3 and any other status gives 4. With a null status the caller's
                // calledFrom passes through unchanged. Example: a status of rejected becomes mode
                // 3, which openIndirectTime stores and the indirect-time screen later receives as
                // its MODE extra.
                case "IndirectTime":
                    if (recordStatus != null) {
                        if (recordStatus.equalsIgnoreCase("Cancelled") || recordStatus.equalsIgnoreCase("Deleted") || recordStatus.equalsIgnoreCase("Rejected")) {
                            calledFrom = 3;
                        } else {
                            calledFrom = 4;
                        }
                    }
                    openIndirectTime(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_PARTNER360":
                    // Partner 360 gets a fresh bundle here, so the FORM_TYPE branch in
                    // openChannel360 is reachable only through the dispatchers that forward the
                    // caller's bundle.
                    openChannel360(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
            }
        }
    }


    /**
     * Same dispatch as openItemFromSB, but it forwards the caller's bundle, so keys such as
     * isFromMyProducts, FROM_CART, PICK_LIST_JSON or CART_SR_NO reach loadMetaAndDetails and the
     * detail listeners. It adds the form_builder route and has no standard-jobs route.
     */
    public void openItemFromMyProducts(AppCompatActivity mzContext, String SB_NAME, String selectedItem, int calledFrom, String recordStatus, Bundle bundle) {

        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                case "SERVICE_ORDER":
                    // The bundle must be non-null for the purchase order, returns, warranty and
                    // quote routes, because their open methods write into it without a null check;
                    // the other open methods create one when it is null.
                    openServiceOrder(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SERVICE_QUOTE":
                    openServiceQuote(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_RETURNS":
                    openReturns(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_REGISTRATION":
                    openRegistration(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "SB_INSPECTION":
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "sb_forms":
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "ReportTime":
                    openReportTime(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "IndirectTime":
                    if (recordStatus != null) {
                        if (recordStatus.equalsIgnoreCase("Cancelled") || recordStatus.equalsIgnoreCase("Deleted") || recordStatus.equalsIgnoreCase("Rejected")) {
                            calledFrom = 3;
                        } else {
                            calledFrom = 4;
                        }
                    }
                    openIndirectTime(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_PARTNER360":
                    openChannel360(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "form_builder":
                    // form_builder skips meta loading and goes straight to the detail request;
                    // EntityDetailsTaskListener then matches the same SB_NAME value in its switch.
                    openFormDefinition(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
            }
        }
    }

    /**
     * Queues the detail request directly with EntityDetailsTaskListener and nothing else. No
     * dialog is created on this route, so the listener receives whatever prDialog an earlier
     * loader on this instance left behind, or null.
     */
    private void openFormDefinition(AppCompatActivity activity, String entityId, int calledFrom, String SB_NAME, Bundle inBundle) {
        if (inBundle != null && entityId != null) {
            // SERVICE_URL is read and written back unchanged; if the key was absent it is now
            // present with a null value.
            String SERVICE_URL = inBundle.getString("SERVICE_URL");
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            inBundle.putString("SERVICE_URL", SERVICE_URL);
            GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(activity, entityId, inBundle, new EntityDetailsTaskListener(inBundle, prDialog));
            // executeOnExecutor with MizeAsyncTask.THREAD_POOL lets this request run alongside
            // other tasks instead of queuing behind them on AsyncTask's serial default executor.
            getDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Opens a new inspection from a form definition already stored in the local Couchbase database
     * instead of requesting it. The business entity JSON in OFFLINE_FORM_OBJECT and the form type
     * held by CDBOfflineDataHolder together form the document id; a null bundle or a missing
     * object does nothing.
     */
    public void openInspectionForWeberOffline(AppCompatActivity activity, Bundle bundle) {
        if (bundle != null) {
            String offlineFormObject = bundle.getString("OFFLINE_FORM_OBJECT");
            if (offlineFormObject != null) {
                Gson gson = new Gson();
                BusinessEntity be = gson.fromJson(offlineFormObject, BusinessEntity.class);
                String formTypeSelected = CDBOfflineDataHolder.getInstance().getWeberSelectedFormType();

                // The document id is the entity code, an underscore, then the selected form type:
                // for code C100 and type SDS the lookup key is C100_SDS in the
                // channelpartner_forms store.
                Document cdbDocument = CouchbaseHandler.getInstance().getDocumentIfExist(be.getCode() + "_" + formTypeSelected, "channelpartner_forms");
                if (cdbDocument != null) {
                    String formDefinetionString = (String) cdbDocument.getProperty("entityData");
                    // DOWNLOADD_FORM_DEF true together with the stored definition string under
                    // InspectionForm hands the inspection screen a definition that is already
                    // present.
                    bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
                    bundle.putString("InspectionForm", formDefinetionString);
                    // A separate instance is used so that the writes openNewActivity may make
                    // through loadMetaOnly, to mzContext, SB_NAME and listener, land on that
                    // object instead of this one.
                    SBNavUtils sbNavUtils = new SBNavUtils();
                    sbNavUtils.openNewActivity(activity, "SB_INSPECTION", bundle);
                } else {
                    // No stored definition for this entity and form type: shows an info dialog
                    // with the localized not-applicable message, falling back to the literal text
                    // when no translation exists.
                    CommonUtilities.getInstance().showDialog(activity, null, "info",
                            LocalizationHelper.getInstance().getLocaleMessageString(
                                    activity.getResources().getString(R.string.msg_label_form_not_applicable),
                                    "form not applicable"), "ok");
                }
            }
        }
    }

    /**
     * With a FORM_TYPE key and a client match from isAClient, starts a new inspection download
     * instead of opening the partner view. SDS, in any letter case, requests SDS forms and every
     * other non-null value requests Competitor forms; a null value does nothing.
     */
    private void openChannel360(AppCompatActivity activity, String id, int calledFrom, String SB_NAME, Bundle bundle) {
        if (bundle != null && bundle.containsKey("FORM_TYPE") && Utils.getInstance().isAClient("weber")) {
            if (bundle.getString("FORM_TYPE") != null) {
                if (bundle.getString("FORM_TYPE").equalsIgnoreCase("SDS")) {
                    downloadInspectionForms(activity, "SB_INSPECTION", "SDS", bundle);
                } else {
                    downloadInspectionForms(activity, "SB_INSPECTION", "Competitor", bundle);
                }
            }
        } else {
            // Otherwise opens the partner view with the selected record id as CUSTOMER_ID; the
            // bare block below only scopes the intent variable.
            String ACTIVITY = Utils.getInstance().getIntentProperty(activity,
                    "ACTIVITY_VIEW_PARTNER360");
            {
                Intent intent = new Intent(ACTIVITY);
                // setPackage limits intent resolution to components inside this app, so the
                // configured action string cannot resolve to another app's activity.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("CUSTOMER_ID", id);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Bundle-forwarding dispatch that also accepts the SB_-prefixed spellings for service order,
     * service quote and parts order, and adds SB_LIVE_SUPPORT. The prefixed name itself flows on
     * as SB_NAME, so later code sees it rather than the plain spelling.
     */
    public void openItemFromSB(AppCompatActivity mzContext, String SB_NAME, String selectedItem,
                               int calledFrom, String recordStatus, Bundle bundle) {

        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                // Aliases fall through to a single call each, and whichever spelling arrived is
                // what the open method and the listeners receive.
                case "SB_SERVICE_ORDER":
                case "SERVICE_ORDER":
                    openServiceOrder(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_SERVICE_QUOTE":
                case "SERVICE_QUOTE":
                    openServiceQuote(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_PARTS_ORDER":
                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_RETURNS":
                    openReturns(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_REGISTRATION":
                    openRegistration(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "SB_INSPECTION":
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, bundle);
                    break;
                case "sb_forms":
                    openInspectionFormActivity(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "ReportTime":
                    openReportTime(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "IndirectTime":
                    if (recordStatus != null) {
                        if (recordStatus.equalsIgnoreCase("Cancelled") || recordStatus.equalsIgnoreCase("Deleted") || recordStatus.equalsIgnoreCase("Rejected")) {
                            calledFrom = 3;
                        } else {
                            calledFrom = 4;
                        }
                    }
                    openIndirectTime(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_PARTNER360":
                    openChannel360(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
                case "SB_LIVE_SUPPORT":
                    // Live support needs no meta or detail fetch; the caller's bundle is forwarded
                    // unchanged as intent extras.
                    openLiveSupportActivity(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;


            }
        }

    }


    private void openInspectionForm(AppCompatActivity activity, String selectedItem,
                                    int calledFrom, String SB_NAME, Bundle bundle) {

        String ACTIVITY_INSPECTION_FRAGMENT = Utils.getInstance().getIntentProperty(activity,
                "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");

        Intent intent = new Intent(ACTIVITY_INSPECTION_FRAGMENT);
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_INSPECTION");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", selectedItem);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        activity.startActivity(intent);

    }

    /**
     * With FEATURE_INSP_LAUNCH_SUMMARY the record goes through the meta-and-details path;
     * otherwise the form activity opens directly on the id, and the incoming bundle is not used on
     * that branch.
     */
    private void openInspectionFormActivity(AppCompatActivity activity, String selectedItem, int calledFrom,
                                            String SB_NAME, Bundle bundle) {
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            openInspection(activity, selectedItem, calledFrom, SB_NAME, bundle);
        } else {
            String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_INSP_FORM_ACTIVITY");
            Intent intent = new Intent(ACTIVITY);
            intent.setPackage(activity.getPackageName());

            // Keys the form activity receives: the selected id as product_id, the PDI_LIST screen
            // name, no completion requirement, a flag marking the launch as coming from here, and
            // the source name.
            Bundle sbBundle = new Bundle();
            sbBundle.putString("product_id", selectedItem);
            sbBundle.putString("screenName", "PDI_LIST");
            sbBundle.putBoolean("isCompleted_required", false);
            sbBundle.putBoolean("FROM_NAV_UTILS", true);
            sbBundle.putString("SELECTED_SRC", SB_NAME);

            intent.putExtras(sbBundle);
            activity.startActivity(intent);
        }
    }

    private void openInspection(AppCompatActivity activity, String selectedItem, int calledFrom, String SB_NAME, Bundle bundle) {
        // initElasticURLS must run before loadMetaAndDetails, because the loader reads the URL
        // fields it sets.
        initElasticURLS(SB_NAME, activity);

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("SELECTED_ENTITY_ID", selectedItem);

        // Compared ignoring case, so sb_forms from the dispatchers takes /pdi here; any earlier
        // SERVICE_URL in the bundle is overwritten. Names other than these two keep whatever
        // SERVICE_URL the bundle already had.
        if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
            bundle.putString("SERVICE_URL", "/pdi");
        } else if (SB_NAME.equalsIgnoreCase("SB_INSPECTION")) {
            bundle.putString("SERVICE_URL", "/inspectionForm");
        }

        loadMetaAndDetails(bundle, SB_NAME);
    }

    private void openLiveSupportActivity(AppCompatActivity activity, String selectedItem, int calledFrom, String SB_NAME, Bundle bundle) {
        // The target activity is resolved from the app's intent properties under
        // ACTIVITY_LIVE_SUPPORT, as every property-based launch in this class does.
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_LIVE_SUPPORT");
        Intent intent = new Intent(ACTIVITY);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void openProductInfoSearchActivity(AppCompatActivity activity, Bundle bundle) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_PRODUCT_INFORMATION_SEARCH");
        Intent intent = new Intent(ACTIVITY);
        // SINGLE_TOP together with CLEAR_TOP brings an existing instance of the search screen
        // forward and removes the screens above it, rather than stacking a second copy on the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void openCustomer360SearchActivity(AppCompatActivity activity, Bundle bundle) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_CUSTOMER360");
        Intent intent = new Intent(ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void launchPushNotificationActivity(AppCompatActivity activity) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity,
                "ACTIVITY_PUSH_NOTIFICATION");
        Intent intent = new Intent(ACTIVITY);
        intent.setPackage(activity.getPackageName());
        // Same reuse flags as the search screens; no extras are passed, so the notification screen
        // starts from its own state.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void launchServiceOverviewActivity(AppCompatActivity activity) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity,
                "ACTIVITY_SERVICE_OVERVIEW");
        Intent intent = new Intent(ACTIVITY);
        intent.setPackage(activity.getPackageName());
        // Same reuse flags again; the service overview opens without extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    private void openPDIForm(AppCompatActivity activity, String selectedItem,
                             int calledFrom, String SB_NAME, Bundle bundle) {
        String ACTIVITY_INSPECTION_FRAGMENT = Utils.getInstance().getIntentProperty(activity,
                "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");

        Intent intent = new Intent(ACTIVITY_INSPECTION_FRAGMENT);
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_FORMS");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", selectedItem);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        activity.startActivity(intent);

    }

    /**
     * With REGISTARTION_WITH_META the meta-and-details path runs using the SB_NAME field rather
     * than the argument, so a direct caller must set the field first, as the dispatchers do.
     * Without the feature it opens the registration view with a nested bundle.
     */
    public void openRegistration(AppCompatActivity activity, String selectedItem, int calledFrom,
                                 String SB_NAME, String selectedSrc, Bundle bundle) {
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "REGISTARTION_WITH_META")) {
            initElasticURLS(this.SB_NAME, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("SELECTED_ENTITY_ID", selectedItem);
            loadMetaAndDetails(bundle, this.SB_NAME);
        } else {
            Bundle supportBundle = new Bundle();
            // The view reads these from the regViewBundle extra: the record id as productNumber,
            // the status passed in as selectedSrc, tab index 1 and the navigation flag.
            supportBundle.putString("productNumber", selectedItem);
            supportBundle.putString("recordStatus", selectedSrc);
            supportBundle.putInt("tabIndex", 1);
            supportBundle.putBoolean("FROM_NAV_UTILS", true);

            String ACTIVITY;
            ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_REGISTRATION_VIEW");

            Intent intent = new Intent(ACTIVITY);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("regViewBundle", supportBundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Support records can go through up to two launches: a tenant-specific edit screen when the
     * branding config's tenant code matches, then either the meta-and-details path under
     * SUPPORT_WITH_META or the plain support view.
     */
    public void openSupport(AppCompatActivity activity, String selectedItem, int calledFrom,
                            String SB_NAME, String selectedSrc, Bundle bundle) {

        //open edax edit screen if requires...
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            // Execution continues after this launch; the feature check below still runs, so
            // another screen can start after the edit screen.
            Bundle edaxBundle = new Bundle();
            edaxBundle.putString("supportNumber", selectedItem);
            edaxBundle.putString("master_EntityCode", selectedItem);
            edaxBundle.putString("recordStatus", selectedSrc);
            edaxBundle.putString("SUPPORT_TYPE", SB_NAME);
            edaxBundle.putBoolean("FROM_NAV_UTILS", true);
            String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_SUPPORT_EDIT");
            Intent intent = new Intent(ACTIVITY);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("supViewBundle", edaxBundle);
            activity.startActivity(intent);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SUPPORT_WITH_META")) {
            // Uses the SB_NAME field for the URLs and the loader, like openRegistration, so the
            // field must already hold the support name.
            initElasticURLS(this.SB_NAME, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("SELECTED_ENTITY_ID", selectedItem);

            // Parts support needs its own retrieval path: /partssupport/retrieve by default,
            // replaced by GET_PARTS_SUPPORTREQUEST when support_services.properties defines that
            // key. If the asset can't be opened or read, the exception is logged and the default
            // stays.
            if (SB_NAME != null && !SB_NAME.trim().isEmpty() && SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                String serviceProp = "/partssupport/retrieve";
                try {
                    InputStream spStream = activity.getAssets().open("support_services.properties");
                    Properties servicesProperties = new Properties();
                    if (spStream != null) {
                        servicesProperties.load(spStream);
                    }

                    if (servicesProperties.containsKey("GET_PARTS_SUPPORTREQUEST")) {
                        serviceProp = servicesProperties.getProperty("GET_PARTS_SUPPORTREQUEST");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only parts support gets a SERVICE_URL here; plain SB_SUPPORT keeps whatever the
                // bundle already held.
                bundle.putString("SERVICE_URL", serviceProp);
            }

            loadMetaAndDetails(bundle, this.SB_NAME);
        } else {
            // Without the meta feature the support view opens with the record id under both
            // supportNumber and master_EntityCode, plus the status, the support type name, tab
            // index 1 and the navigation flag, all nested in supViewBundle.
            Bundle supportBundle = new Bundle();
            supportBundle.putString("supportNumber", selectedItem);
            supportBundle.putString("master_EntityCode", selectedItem);
            supportBundle.putString("recordStatus", selectedSrc);
            supportBundle.putString("SUPPORT_TYPE", SB_NAME);
            supportBundle.putInt("tabIndex", 1);
            supportBundle.putBoolean("FROM_NAV_UTILS", true);

            String ACTIVITY;
            ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_SUPPORT_VIEW");

            Intent intent = new Intent(ACTIVITY);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("supViewBundle", supportBundle);
            activity.startActivity(intent);
        }
    }

    /***
     * Use this method when the navigation is from entity view to another entity view Partorder to
     * Service quote or service quote to work experience
     */
    public void openNewActivity(AppCompatActivity mzContext,
                                String sb_name, Bundle bundle) {

        // Upper-casing lets callers pass sb_forms or sb_inspection in any case; a null name throws
        // here, and names with no case launch nothing.
        switch (sb_name.toUpperCase()) {
            case "SB_SERVICE_ORDER":
                String activity_requested = "ACTIVITY_SERVICE_QUOTE_NEW";
                String intent_str = Utils.getInstance().getIntentProperty(mzContext,
                        activity_requested);
                Intent intent = new Intent(intent_str);

                String pn = mzContext.getPackageName();
                intent.setPackage(pn);
                // SB_NAME is set before putExtras, so an SB_NAME key in the caller's bundle
                // replaces it; the cases that call putExtras first keep the argument instead.
                intent.putExtra("SB_NAME", sb_name);

                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;

            case "SB_PARTS_SUPPORT":
                activity_requested = "ACTIVITY_SUPPORT_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);
                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                // SELECTED_SERIAL_NUM is copied explicitly from the bundle, then overlaid by
                // putExtras with the same value.
                intent.putExtra("SELECTED_SERIAL_NUM", bundle.getString("SELECTED_SERIAL_NUM"));
                intent.putExtra("SB_NAME", sb_name);
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;
            case "SB_SERVICE_QUOTE":
                activity_requested = "ACTIVITY_SERVICE_QUOTE_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(intent);
                break;
            case "SB_PARTS_ORDER":
                // Parts orders and returns open their own navigation screens with the caller's
                // bundle, which carries any prefilled values.
                activity_requested = "ACTIVITY_PARTS_ORDER_NAVIGATION";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;
            case "SB_RETURNS":
                activity_requested = "ACTIVITY_PARTS_RETURNS_NAVIGATION";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;
            case "SB_WARRANTY":
            // Both warranty names open the new-claim screen; the bundle goes in first, so the
            // sb_name argument wins over any SB_NAME already in it.
            case "WARRANTY_CUSTMR_360":
                activity_requested = "ACTIVITY_WARRANTY_CLAIM_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtras(bundle);
                intent.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(intent);
                break;
            case "SB_SUPPORT":
                activity_requested = "ACTIVITY_SUPPORT_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);

                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtras(bundle);
                intent.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(intent);
                break;
            case "SB_REGISTRATION":
                activity_requested = "ACTIVITY_REGISTRATION_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;

            case "SB_GALLERY":

                // The gallery is started by explicit class; its result comes back to
                // mzContext.onActivityResult with request code 8742.
                Intent galeryIntent = new Intent(mzContext, GalleryImagesActivty.class);
                galeryIntent.putExtras(bundle);
                mzContext.startActivityForResult(galeryIntent, 8742);
                break;

            case "SB_INSPECTION":
            case "SB_FORMS":
                // With INSPECTION_WITH_META the screen opens only after loadMetaOnly finishes,
                // because the callback needs section groups computed from
                // inspectionMetaSummaryObj, which that loader fills in its background step.
                if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                    activity_requested = "ACTIVITY_INSPECTION_META";
                    String tempActivity = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                    final Intent supViewInt = new Intent(tempActivity);
                    // loadMetaOnly stores mzContext, SB_NAME and this callback on the instance;
                    // SB_NAME is set to SB_INSPECTION for both names, so inside the callback the
                    // branding key is built from SB_INSPECTION.
                    loadMetaOnly(mzContext, "SB_INSPECTION", bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mresponse) {


                            supViewInt.setPackage(mzContext.getPackageName());
                            // A blank InspectionForm seeds the template: updateMetaTemplate builds
                            // section groups against an empty domain object, and both the empty
                            // object and the updated groups are stored in MZDataController before
                            // the screen starts.
                            InspectionForm insObj = new InspectionForm();
                            InspectionMetaUtils metaUtils = new InspectionMetaUtils();
                            metaUtils.updateMetaTemplate(new Gson().toJson(insObj), inspectionMetaSummaryObj);

                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(insObj));

                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaUtils.getUpdSGArr()));
                            // BRANDING_JSON is read from the cache entry that loadMetaOnly has
                            // just written, or from an older copy if that fetch failed.
                            supViewInt.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                            supViewInt.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));

                            supViewInt.putExtra("SB_NAME", sb_name);
                            supViewInt.putExtra("FROM_NAV_UTILS", true);
                            supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                            // Request code 3000 is used by every new-inspection launch in this
                            // method, so the calling activity's onActivityResult sees the same
                            // code whichever screen opened.
                            mzContext.startActivityForResult(supViewInt, 3000);
                        }

                        @Override
                        public void OnTaskInProgress(int message) {

                        }
                    });
                } else {

                    // Without the meta feature, the client feature flag selects the form activity
                    // and everyone else gets the inspection view. The caller's bundle rides along,
                    // carrying for example the definition or post string from
                    // downloadInspectionForms.
                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_WEBER_CLIENT"))
                        activity_requested = "ACTIVITY_INSP_FORM_ACTIVITY";
                    else
                        activity_requested = "ACTIVITY_INSP_VIEW";
                    intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                    intent = new Intent(intent_str);

                    pn = mzContext.getPackageName();
                    intent.setPackage(pn);

                    intent.putExtra("SB_NAME", sb_name);
                    intent.putExtra("FROM_NAV_UTILS", true);
                    intent.putExtras(bundle);
                    intent.putExtra("IS_IT_NEW_INSPECTION", true);
                    mzContext.startActivityForResult(intent, 3000);
                }
                break;
            // SB_FORMS1 opens the inspection view with no caller bundle and no feature check.
            case "SB_FORMS1":
                activity_requested = "ACTIVITY_INSP_VIEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                intent.putExtra("FROM_NAV_UTILS", true);
                intent.putExtra("IS_IT_NEW_INSPECTION", true);
                mzContext.startActivityForResult(intent, 3000);
                break;
            case "SERVICE_PLAN":
                activity_requested = "ACTIVITY_SERVICE_PLAN_TEMPLATE";
                // A new service plan opens the template screen with only the route name.
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);

                intent = new Intent(intent_str);

                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                intent.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(intent);
                break;

        }
    }

    /**
     * Gated on the SB_SERVICE_PLAN privilege; on refusal only a short Access Denied toast appears
     * and nothing is loaded.
     */
    private void openServicePlan(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_PLAN", null, null)) {
            initElasticURLS(sbName, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The SB_SERVICE_ORDER privilege guards both service-order spellings; a null bundle is
     * replaced with a new one so the entity id has somewhere to go.
     */
    private void openServiceOrder(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    // Standard jobs are guarded by the service order privilege
    private void openStandardJobs(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Report time has no privilege check and always fetches its details from /resourceActivity.
     */
    private void openReportTime(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        initElasticURLS(sbName, activity);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL", "/resourceActivity");
        loadMetaAndDetails(bundle, sbName);
    }

    /**
     * Writes SB_NAME into the bundle as well as the id; the bundle must be non-null here since it
     * is used without a check.
     */
    private void openPurchaseOrder(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_PARTS_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SB_NAME", sbName);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public entry for the time-off screen: it stores mzContext itself and keeps mode for
     * EntityDetailsTaskListener. A null entityId makes loadMetaAndDetails create a new time-off
     * record instead of fetching one, because its id check fails.
     */
    public void openIndirectTime(AppCompatActivity mzContext, String entityId, int mode, String sbName, Bundle bundle) {
        this.mzContext = mzContext;
        initElasticURLS(sbName, mzContext);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL", "/technicianTimeOff/retrieve");
        this.mode = mode;
        loadMetaAndDetails(bundle, sbName);
    }

    private void openReturns(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_RETURNS", null, null)) {
            initElasticURLS(sbName, activity);
            // Returns also record SB_NAME in the bundle; initElasticURLS reads
            // parts_order.properties for returns just as for parts orders.
            bundle.putString("SB_NAME", sbName);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void openWarrantyClaim(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        // Claims are guarded by SB_WARRANTY; any cart parts to merge arrive through the caller's
        // bundle and are applied by the listener.
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_WARRANTY", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void openServiceQuote(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        // Quotes check SB_SERVICE_QUOTE and pass the bundle straight to the loader.
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_QUOTE", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the bundle FROM_NAV_UTILS in place, so the caller's own bundle keeps that key after
     * the call.
     */
    public void openCustomer360View(AppCompatActivity activity, Bundle bundle) {
        bundle.putBoolean("FROM_NAV_UTILS", true);
        String intent_str = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_CUSTOMER_360_VIEW");
        Intent intent = new Intent(intent_str);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Two-stage loader: a background step caches meta, branding and inbox definitions under keys
     * built from getMetaStorageName(SB_NAME), then the UI-thread step either queues the detail
     * request for SELECTED_ENTITY_ID or, for IndirectTime with no id, opens a new time-off record.
     * mzContext and the URL fields must already be set.
     */
    private void loadMetaAndDetails(final Bundle inBundle, final String SB_NAME) {
        this.SB_NAME = SB_NAME;
        // execute() uses AsyncTask's serial executor, so a second load queued on any instance
        // waits until this one's background step ends.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Create a progressdialog
                prDialog = setUIForProgressDialog(prDialog);
                // Show progressdialog
                if (prDialog != null && !mzContext.isFinishing()) {
                    // show() is skipped for a finishing activity and wrapped in a try because
                    // showing a dialog on a window that is going away throws; the error is only
                    // logged and loading continues.
                    try{
                        prDialog.show();
                    }catch (Exception e){
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                    }
                }
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // outBundle is the same object as inBundle when one was passed, so the branding
                // and inbox keys below are added to the caller's bundle and travel with it to the
                // detail request.
                Bundle outBundle = inBundle;
                if (outBundle == null) {
                    outBundle = new Bundle();
                }
                // These reads pick up what the background step just stored, or an earlier cached
                // copy when this run's content could not be parsed.
                outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                // Standard jobs get no INBOX_JSON extra; getLocalMeta has no inbox asset for them.
                if(!SB_NAME.equalsIgnoreCase("SB_STANDARD_JOBS")){
                    outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON"));
                }
                // A non-null SELECTED_ENTITY_ID means an existing record: the detail request is
                // posted with the same bundle, and an isFromMyProducts flag of true selects the My
                // Products listener instead of the list listener.
                if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID") && inBundle.getString("SELECTED_ENTITY_ID") != null) {
                    String clientId = inBundle.getString("SELECTED_ENTITY_ID");
                    String serviceUrl = inBundle.getString("SERVICE_URL");
                    outBundle.putString("SELECTED_ENTITY_ID", clientId);
                    outBundle.putString("SERVICE_URL", serviceUrl);
                    if (inBundle != null && inBundle.getBoolean("isFromMyProducts")) {
                        new GetDetailsAsyncPost(mzContext, clientId, outBundle, new MyProductEntityDetailsTaskListener(inBundle, prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    } else {
                        new GetDetailsAsyncPost(mzContext, clientId, outBundle, new EntityDetailsTaskListener(inBundle, prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }
                }else {
                    // With no id, only IndirectTime opens a new record here; every other name just
                    // closes the dialog and opens nothing.
                    if(SB_NAME.equalsIgnoreCase("IndirectTime")){
                        // Technicians first fetch their own resource definition so the new
                        // time-off record is prefilled with it; other groups start from an empty
                        // record.
                        if(CommonUtilities.getInstance().getGroupName(mzContext)!=null && CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")){
                            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                                @Override
                                public void OnTaskCompleted(MizeResponse result) {
                                    Log.e("1005-RESP", String.valueOf(result));
                                    try {
                                        ResourceTimeOff rto = new ResourceTimeOff();
                                        if (result != null && result.getMeta() != null) {
                                            Gson gson = new Gson();
                                            // Only a SUCCESS status with at least one item sets
                                            // the resource; any other answer still opens the
                                            // screen with no resource set.
                                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null && result.getItems().size() > 0) {
                                                // The Gson round trip turns the generic response
                                                // item into a ResourceDefinition.
                                                ResourceDefinition selectedResource = new Gson().fromJson(gson.toJson(result.getItems().get(0)), ResourceDefinition.class);
                                                rto.setResource(selectedResource);
                                            }
                                        }
                                        // A parse failure is caught below; the dialog is closed
                                        // there and the screen does not open.
                                        moveToNewIndirectTime(rto);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if(prDialog != null && prDialog.isShowing()){
                                            prDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }

                                @Override
                                public void OnTaskStarted() {

                                }
                            };
                            // A separate request bundle for the GET; inside this block it shadows
                            // the navigation bundle of the outer method.
                            Bundle inBundle = new Bundle();
                            inBundle.putString("URL", "/resourceDefinitionbyUser");
                            inBundle.putString("REQUEST_TYPE", "GET");
                            // THREAD_POOL_EXECUTOR lets this lookup run at once instead of waiting
                            // behind the serial AsyncTask queue.
                            new GenericAsyncTask(mzContext, inBundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else{
                            ResourceTimeOff rto = new ResourceTimeOff();
                            moveToNewIndirectTime(rto);

                        }

                    }
                }
                // Dismissed right after the detail request is queued, so the dialog normally
                // closes before details arrive and the listeners' own dismiss checks find it
                // already hidden.
                if(prDialog != null && prDialog.isShowing() && !mzContext.isFinishing())
                    prDialog.dismiss();
            }
            @Override
            protected Void doInBackground(Void... params) {
                //fetch
                String content = getLocalMeta(mzContext, elasticMetaURL, SB_NAME);
                // Content comes from bundled assets through getLocalMeta, not from the network;
                // the meta URL only tells it which kind of asset to pick. A name with no matching
                // asset yields an empty string, the JSON parse fails, and no meta pieces are saved
                // this run.
                try {
                    Log.v("From JSON-SERVER", content);
                    // JSON reading
                    try {
                        // Expected shape: hits.total above zero, then the first entry of
                        // hits.hits, whose _source holds the definitions. Only that first hit is
                        // used; a missing total reads as -1 and nothing is saved.
                        JSONObject metaJson = new JSONObject(content);
                        JSONObject hits = metaJson.getJSONObject("hits");
                        int total = hits.optInt("total", -1);
                        if (total > 0) {
                            JSONArray inner = hits.getJSONArray("hits");
                            JSONObject jobj = inner.getJSONObject(0);
                            JSONObject source = jobj.getJSONObject("_source");
                            // Each optional section is saved under its own suffix: _META_JSON,
                            // _CATALOG_DEFN, _LOOKUP_DEFN, _MULTI_LOOKUP_DEFN or _GEN_SEARCH_DEFN.
                            // A section missing from the source keeps any value stored earlier.
                            if (source.has("meta-json")) {
                                JSONObject metaObj = source.getJSONObject("meta-json");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON", metaObj.toString());
                            }

                            if (source.has("catalog-defn")) {
                                JSONObject catObj = source.getJSONObject("catalog-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_CATALOG_DEFN", catObj.toString());
                            }

                            if (source.has("lookup-defn")) {
                                JSONObject catObj = source.getJSONObject("lookup-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_LOOKUP_DEFN", catObj.toString());
                            }

                            if (source.has("multilookup-defn")) {
                                JSONObject catObj = source.getJSONObject("multilookup-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_MULTI_LOOKUP_DEFN", catObj.toString());
                            }

                            if (source.has("genericSearch-defn")) {
                                JSONObject catObj = source.getJSONObject("genericSearch-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_GEN_SEARCH_DEFN", catObj.toString());
                            }
                        }
                    } catch (Exception exception) {
                        // The meta parse has its own catch, so a bad or empty meta asset still
                        // lets branding and inbox load.
                        exception.printStackTrace();
                    }

                    //fetch branding details
                    String content2 = getLocalMeta(mzContext, elasticBrandingURL, SB_NAME);
                    // Branding and inbox share the outer catch: a parse failure in the branding
                    // step also skips the inbox step.
                    Log.v("From JSON-SERVER", content2);
                    JSONObject brandingJson = new JSONObject(content2);
                    JSONObject hits2 = brandingJson.getJSONObject("hits");
                    int total2 = hits2.optInt("total", -1);
                    if (total2 > 0) {
                        JSONArray inner2 = hits2.getJSONArray("hits");
                        JSONObject jobj2 = inner2.getJSONObject(0);
                        JSONObject source2 = jobj2.getJSONObject("_source");

                        //save branding details
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE", source2.toString());
                        // The branding source is stored twice: _COMP_STYLE is what screens receive
                        // as BRANDING_JSON, and _BRANDING_JSON holds the same text under a second
                        // key.
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_BRANDING_JSON", source2.toString());
                    }

                    String content3 = getLocalMeta(mzContext, elasticInboxURL, SB_NAME);
                    Log.v("From JSON-SERVER", content3);
                    JSONObject inboxJson = new JSONObject(content3);
                    JSONObject hits3 = inboxJson.getJSONObject("hits");
                    int total3 = hits3.optInt("total", -1);
                    if (total3 > 0) {
                        JSONArray inner3 = hits3.getJSONArray("hits");
                        JSONObject jobj3 = inner3.getJSONObject(0);
                        JSONObject source3 = jobj3.getJSONObject("_source");
                        // Stored as _INBOX_JSON; onPostExecute copies it into the bundle as
                        // INBOX_JSON.
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON", source3.toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Network counterpart of the meta load, with no detail request: it downloads from the three
     * URLs with basic authentication, caches the same keys as loadMetaAndDetails, parses the meta
     * summary into inspectionMetaSummaryObj, then calls taskListener on the UI thread. It sets
     * mzContext, SB_NAME and listener on this instance.
     */
    public void loadMetaOnly(final AppCompatActivity context, final String sbName, final Bundle inBundle, AsyncTaskListener taskListener) {
        // initElasticURLS takes the activity argument directly, so it can run before the fields
        // are assigned.
        initElasticURLS(sbName, context);
        this.mzContext = context;
        this.SB_NAME = sbName;
        this.listener = taskListener;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Builds the same spinner that setUIForProgressDialog builds; a missing localized
                // text falls back to the literal loading message.
                String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                prDialog = new ProgressDialog(mzContext);
                if(message == null) {
                    prDialog.setMessage("Loading Please wait...");
                }else {
                    prDialog.setMessage(message);
                }
                prDialog.setIndeterminate(false);
                prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                prDialog.setCancelable(false);
                // Shown only while the activity is alive, and inside a try so a show failure is
                // merely logged.
                if (prDialog != null && !mzContext.isFinishing()) {
                    try{
                        prDialog.show();
                    }catch (Exception e){
                        Log.e("ERROR",String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Here the dialog closes before the callback runs, whereas loadMetaAndDetails
                // closes it last.
                if (prDialog != null && prDialog.isShowing() && !mzContext.isFinishing()){
                    prDialog.dismiss();
                }
                Bundle outBundle = inBundle;
                if (outBundle == null) {
                    outBundle = new Bundle();
                }
                outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON"));

                // Both branches call the listener with a null response, so callers must read the
                // cache or inspectionMetaSummaryObj rather than the argument. The id is copied
                // into outBundle, which is inBundle itself.
                if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID") && inBundle.getString("SELECTED_ENTITY_ID") != null) {
                    String clientId = inBundle.getString("SELECTED_ENTITY_ID");
                    outBundle.putString("SELECTED_ENTITY_ID", clientId);
                    listener.OnTaskCompleted(null);
                }else {
                    listener.OnTaskCompleted(null);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //fetch
                    URL url;
                    // A malformed or null URL field fails here and, through the catches below,
                    // skips all three fetches; onPostExecute and the listener still run.
                    url = new URL(elasticMetaURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Credentials come from json_user_auth.properties through Utils and are sent
                    // as an HTTP Basic Authorization header, rebuilt for each of the three
                    // connections.
                    String userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    String basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    int statusCode = urlConnection.getResponseCode();
                    // Only HTTP 200 is read; any other status skips this source and moves on to
                    // the next URL.
                    if (statusCode == 200) {
                        String content = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content);
                        try {
                            JSONObject metaJson = new JSONObject(content);
                            JSONObject hits = metaJson.getJSONObject("hits");
                            int total = hits.optInt("total", -1);
                            if (total > 0) {
                                JSONArray inner = hits.getJSONArray("hits");
                                JSONObject jobj = inner.getJSONObject(0);
                                JSONObject source = jobj.getJSONObject("_source");
                                if (source.has("meta-json")) {
                                    JSONObject metaObj = source.getJSONObject("meta-json");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON", metaObj.toString());
                                }
                                Gson gson = new Gson();
                                // The summary is parsed from meta-json even outside the has()
                                // check; when that section is missing, the inner catch ends this
                                // response's handling and the catalog and lookup sections are not
                                // saved.
                                inspectionMetaSummaryObj = gson.fromJson(source.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                                if (source.has("catalog-defn")) {
                                    JSONObject catObj = source.getJSONObject("catalog-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_CATALOG_DEFN", catObj.toString());
                                }

                                if (source.has("lookup-defn")) {
                                    JSONObject catObj = source.getJSONObject("lookup-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_LOOKUP_DEFN", catObj.toString());
                                }

                                if (source.has("multilookup-defn")) {
                                    JSONObject catObj = source.getJSONObject("multilookup-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_MULTI_LOOKUP_DEFN", catObj.toString());
                                }

                                if (source.has("genericSearch-defn")) {
                                    JSONObject catObj = source.getJSONObject("genericSearch-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_GEN_SEARCH_DEFN", catObj.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Each connection is disconnected before the next URL is opened, so the three
                    // requests run one after another on the background thread.
                    urlConnection.disconnect();
                    url = new URL(elasticBrandingURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        String content2 = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content2);
                        JSONObject brandingJson = new JSONObject(content2);
                        JSONObject hits2 = brandingJson.getJSONObject("hits");
                        int total2 = hits2.optInt("total", -1);
                        if (total2 > 0) {
                            JSONArray inner2 = hits2.getJSONArray("hits");
                            JSONObject jobj2 = inner2.getJSONObject(0);
                            JSONObject source2 = jobj2.getJSONObject("_source");

                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE", source2.toString());
                            // Branding is stored under both keys, as in loadMetaAndDetails.
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_BRANDING_JSON", source2.toString());

                        }
                    }

                    urlConnection.disconnect();
                    url = new URL(elasticInboxURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        String content3 = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content3);
                        JSONObject inboxJson = new JSONObject(content3);
                        JSONObject hits3 = inboxJson.getJSONObject("hits");
                        int total3 = hits3.optInt("total", -1);
                        if (total3 > 0) {
                            JSONArray inner3 = hits3.getJSONArray("hits");
                            JSONObject jobj3 = inner3.getJSONObject(0);
                            JSONObject source3 = jobj3.getJSONObject("_source");
                            // The inbox definition replaces any cached _INBOX_JSON for this name.
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON", source3.toString());

                        }
                    }
                    urlConnection.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();


    }

    /**
     * Joins the stream's lines with no separators, which suffices for JSON: lines {, "a":1 and }
     * come back as {"a":1}. Reads with the platform default charset, UTF-8 on Android. On a read
     * error it returns what was read so far; the reader, and with it the stream, is closed in
     * finally.
     */
    private String readStream(InputStream is) {
        StringBuffer data = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));

            String line = null;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }
    /**
     * Ignores the dialog passed in and returns a new non-cancelable spinner bound to mzContext;
     * callers assign the result to prDialog. mzContext must be set before this runs.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog dialog) {
        String loading_msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        dialog = new ProgressDialog(mzContext);
        if (loading_msg == null) {
            dialog.setMessage("Loading Please wait...");
        } else {
            dialog.setMessage(loading_msg);
        }
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Maps the user's roles for a record type to customer, dealer, technician or company; the
     * result fills %FN% in the meta URL and picks the bundled meta asset. Names outside the
     * switch, including the SB_-prefixed spellings, test the claim roles set as defaults.
     */
    private String getUserGroupName(String sbcode, Context mCtx) {
        //Default role group when none of the SB roles below is available
        String sbUserRoleGroupName = "customer";
        String savePermissionForSB = "Claim_User_Save";
        String saveRoleForSB = "Claim_Save";
        String customerRoleForSB = "Claim_Customer_Save";
        // The technician role defaults to the calendar retrieve role, so types that do not
        // override it, such as SERVICE_QUOTE, still test ServiceCalendarUser_Retrieve.
        String technicianRoleForSB = "ServiceCalendarUser_Retrieve";

        switch (sbcode) {
            case "SERVICE_ORDER":
                savePermissionForSB = "ServiceOrder_User_Save";
                saveRoleForSB = "ServiceOrder_Save";
                customerRoleForSB = "ServiceOrder_Customer_Save";
                technicianRoleForSB = "ServiceCalendarUser_Retrieve";
                break;
            case "SERVICE_QUOTE":
                savePermissionForSB = "ServiceQuote_User_Save";
                saveRoleForSB = "ServiceQuote_Save";
                customerRoleForSB = "ServiceQuote_Customer_Save";
                break;
            case "PURCHASE_ORDER":
                savePermissionForSB = "PurchaseOrder_User_Save";
                saveRoleForSB = "PurchaseOrder_Save";
                customerRoleForSB = "PurchaseOrder_Customer_Save";
                technicianRoleForSB = "ServiceCalendarUser_Retrieve";
                break;
            case "SB_RETURNS":
                savePermissionForSB = "OrderReturn_User_Save";
                saveRoleForSB = "OrderReturn_Save";
                customerRoleForSB = "OrderReturn_Customer_Save";
                break;
            case "SB_WARRANTY":
                savePermissionForSB = "Claim_User_Save";
                saveRoleForSB = "Claim_Save";
                customerRoleForSB = "Claim_Customer_Save";
                break;
            case "SERVICE_PLAN":
                savePermissionForSB = "ServicePlan_User_Save";
                saveRoleForSB = "ServicePlan_Save";
                customerRoleForSB = "ServicePlan_Customer_Save";
                break;
            case "SB_SUPPORT":
                savePermissionForSB = "ProductSupport_User_Save";
                saveRoleForSB = "ProductSupport_Save";
                customerRoleForSB = "ProductSupport_Customer_Save";
                technicianRoleForSB = "TechnicianActivity_User_Save";
                break;
            case "SB_PARTS_SUPPORT":
                savePermissionForSB = "PartsSupport_User_Save";
                saveRoleForSB = "PartsSupport_Save";
                customerRoleForSB = "PartsSupport_Customer_Save";
                break;
            case "SB_REGISTRATION":
                savePermissionForSB = "ProductRegistration_User_Save";
                saveRoleForSB = "ProductRegistration_Save";
                customerRoleForSB = "ProductRegistration_Customer_Save";
                technicianRoleForSB = "TechnicianActivity_User_Save";
                break;
            case "SB_INSPECTION":
                savePermissionForSB = "InspectionForm_User_Save";
                saveRoleForSB = "InspectionForm_Save";
                customerRoleForSB = "InspectionForm_Customer_Save";
                break;
        }

        //Later checks override earlier ones: company > technician > dealer > customer
        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleForSB, mCtx)) {
            sbUserRoleGroupName = "customer";
        }
        // Example for SERVICE_QUOTE: a user holding ServiceQuote_User_Save and
        // ServiceCalendarUser_Retrieve but not ServiceQuote_Save is set to dealer here, then
        // technician below, and ends as technician.
        if (CommonUtilities.getInstance().isRoleAvailable(savePermissionForSB, mCtx)) {
            sbUserRoleGroupName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(technicianRoleForSB, mCtx)) {
            sbUserRoleGroupName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(saveRoleForSB, mCtx)) {
            sbUserRoleGroupName = "company";
        }

        // For one client, picked by isAClient, the session's type code replaces the role result:
        // AM and RM map to themselves, SDE and SDH both map to SDE, and any other code keeps the
        // role group. The session info is fetched again for each comparison.
        if (Utils.getInstance().isAClient("Bluestar")) {
            if( CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode()!= null ) {
                if(CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode().equalsIgnoreCase("AM")){
                    sbUserRoleGroupName = "AM";
                }else if(CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode().equalsIgnoreCase("RM")){
                    sbUserRoleGroupName = "RM";
                }else if(CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode().equalsIgnoreCase("SDE")){
                    sbUserRoleGroupName = "SDE";
                }else if(CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode().equalsIgnoreCase("SDH")){
                    sbUserRoleGroupName = "SDE";
                }
            }
        }

        return sbUserRoleGroupName;
    }

    /**
     * Builds elasticInboxURL, elasticMetaURL and elasticBrandingURL for a record type: reads base
     * and path templates from the properties asset the name selects, then fills the placeholders
     * through the three update methods.
     */
    private void initElasticURLS(String sbName,  AppCompatActivity activity) {

        Properties properties = new Properties() ;
        InputStream in = null;
        try {

            // The name groups are compared ignoring case and do not overlap, so at most one file
            // is loaded. Service-side names read service_order.properties, parts orders and
            // returns read parts_order.properties, and inspection and forms read
            // elastic_meta_urls.properties.
            if(   ( sbName.equalsIgnoreCase("SERVICE_ORDER") )
                    ||   ( sbName.equalsIgnoreCase("SERVICE_QUOTE") )
                    ||   ( sbName.equalsIgnoreCase("SB_SERVICE_QUOTE") )
                    ||   ( sbName.equalsIgnoreCase("SB_STANDARD_JOBS") )
                    ||   ( sbName.equalsIgnoreCase("SB_WARRANTY") )
                    ||   ( sbName.equalsIgnoreCase("SERVICE_PLAN") )
                    ||   ( sbName.equalsIgnoreCase("SB_SUPPORT") )
                    ||   ( sbName.equalsIgnoreCase("SB_PARTS_SUPPORT") )
                    ||   ( sbName.equalsIgnoreCase("SB_REGISTRATION") )
                    ||   ( sbName.equalsIgnoreCase("SB_SERVICE_ORDER") )
                    ||   ( sbName.equalsIgnoreCase("SB_WARRANTY") )
                    ||   ( sbName.equalsIgnoreCase("ReportTime") )
                    ||   ( sbName.equalsIgnoreCase("IndirectTime") )
                    ) {
                in = activity.getAssets().open("service_order.properties");
                // Properties.load reads key=value lines; any key absent from the file comes back
                // null from getProperty.
                properties.load(in);
            }
            if (  ( sbName.equalsIgnoreCase("PURCHASE_ORDER") )
                    ||   (sbName.equalsIgnoreCase("SB_PARTS_ORDER") )  ) {
                in = activity.getAssets().open("parts_order.properties");
                properties.load(in);
            }
            if ( sbName.equalsIgnoreCase("SB_RETURNS") )  {
                in = activity.getAssets().open("parts_order.properties");
                properties.load(in);
            }

            if ( ( sbName.equalsIgnoreCase("SB_INSPECTION")  ||  ( sbName.equalsIgnoreCase("sb_forms") ) ) )   {
                in = activity.getAssets().open("elastic_meta_urls.properties");
                properties.load(in);
            }

            // The name must belong to one of the groups above: with no file loaded every property
            // is null and the trim() below throws a NullPointerException, which the IOException
            // handler does not catch.
            ELASTIC_BASE_URL = properties.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = properties.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = properties.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = properties.getProperty("ELASTIC_BRANDING_URL");

            // Example for SB_RETURNS: the inbox template's %SBN% becomes OrderReturn and %IC% and
            // %TID% become the installation code and tenant id, and the trimmed base is put in
            // front.
            elasticInboxURL = ELASTIC_BASE_URL.trim()  + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL, activity, sbName).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL, activity).trim();

            if (in != null) {
                in.close();
            }
        } catch (IOException  ex ) {

            //Fall back to built-in URLs when the properties asset can't be read
            ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            // The fallback templates carry the placeholders the update methods replace: %IC%,
            // %TID%, %SBN% and, in the meta path only, %FN%. The %20 sequences are URL-encoded
            // spaces around the AND operators and are left untouched.
            ELASTIC_INBOX_SERVICE_URL =
                    "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL =
                    "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";

            // Same assembly as the success path, now from the fallback templates.
            elasticInboxURL = ELASTIC_BASE_URL.trim()  + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL, activity, sbName).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL, activity).trim();
        }
    }

    /**
     * Fills %IC% with the installation code, %TID% with the session tenant id and %SBN% with the
     * stored entity label for the name. Names without a case, sb_forms and SB_STANDARD_JOBS among
     * them, leave %SBN% in the URL.
     */
    private String updateElasticInboxUrl(String url, AppCompatActivity AppContext, String sbCode){
        // Concatenating with an empty string turns the tenant id into text, whatever its type.
        String tenantId = ""+
                CommonUtilities.getInstance().getUserSessionInfo(AppContext).getTenant().getTenantId();

        // replace() swaps every occurrence, so a template may use a placeholder more than once.
        url = url.replace("%IC%",  Utils.geteInstallationCode(AppContext) );
        url = url.replace("%TID%",  tenantId ) ;

        // Matched after trimming but case-sensitive; both spellings of service order, quote, parts
        // order and plan map to one label each.
        switch (sbCode.trim()) {
            case "SB_SERVICE_ORDER":
            case "SERVICE_ORDER":
                url = url.replace("%SBN%",  "ServiceOrder" );
                break;

            case "SB_SERVICE_QUOTE":
            case "SERVICE_QUOTE":
                url = url.replace("%SBN%",  "ServiceQuote" );
                break;

            case "SB_PARTS_ORDER":
            case "PURCHASE_ORDER":
                url = url.replace("%SBN%",  "PurchaseOrder" );
                break;

            case "SB_RETURNS":
                url = url.replace("%SBN%",  "OrderReturn" );
                break;

            case "SB_SERVICE_PLAN":
            case "SERVICE_PLAN":
                url = url.replace("%SBN%",   "ServicePlan" );
                break;

            case "SB_WARRANTY":
                url = url.replace("%SBN%",   "Claim" );
                break;

            case "SB_PARTS_SUPPORT":
                url = url.replace("%SBN%",   "PartSupport" );
                break;

            case "SB_SUPPORT":
                url = url.replace("%SBN%",   "ProductSupport" );
                break;

            case "SB_REGISTRATION":
                url = url.replace("%SBN%",   "ProductRegistration" );
                break;

            case "ReportTime":
                url = url.replace("%SBN%",   "ReportTime");
                break;

            case "SB_INSPECTION":
                url = url.replace("%SBN%",   "InspectionForm" );
                break;

            case "IndirectTime":
                url = url.replace("%SBN%",   "IndirectTime" );
                break;

            default:
                break;
        }

        return url;

    }

    /**
     * Same substitutions as the inbox URL, with sb_forms also mapped to InspectionForm, plus %FN%
     * filled from getUserGroupName. Example: SB_WARRANTY for a user holding only Claim_User_Save
     * gives sbName:Claim and function:dealer.
     */
    private String updateElasticMetaUrl(String url, AppCompatActivity AppContext, String sbCode){
        String tenantId = ""+
                CommonUtilities.getInstance().getUserSessionInfo(AppContext).getTenant().getTenantId();

        url = url.replace("%IC%",  Utils.geteInstallationCode(AppContext) );
        url = url.replace("%TID%",  tenantId ) ;

        switch (sbCode.trim()) {
            case "SB_SERVICE_ORDER":
            case "SERVICE_ORDER":
                url = url.replace("%SBN%",  "ServiceOrder" );
                break;

            case "SB_SERVICE_QUOTE":
            case "SERVICE_QUOTE":
                url = url.replace("%SBN%",  "ServiceQuote" );
                break;

            case "SB_PARTS_ORDER":
            case "PURCHASE_ORDER":
                url = url.replace("%SBN%",  "PurchaseOrder" );
                break;

            case "SB_RETURNS":
                url = url.replace("%SBN%",  "OrderReturn" );
                break;

            case "SB_SERVICE_PLAN":
            case "SERVICE_PLAN":
                url = url.replace("%SBN%",   "ServicePlan" );
                break;

            case "SB_WARRANTY":
                url = url.replace("%SBN%",   "Claim" );
                break;

            case "SB_PARTS_SUPPORT":
                url = url.replace("%SBN%",   "PartSupport" );
                break;

            case "SB_SUPPORT":
                url = url.replace("%SBN%",   "ProductSupport" );
                break;

            case "SB_REGISTRATION":
                url = url.replace("%SBN%",   "ProductRegistration" );
                break;

            case "ReportTime":
                url = url.replace("%SBN%",   "ReportTime");
                break;

            case "sb_forms":
            case "SB_INSPECTION":
                url = url.replace("%SBN%",   "InspectionForm" );
                break;

            case "IndirectTime":
                url = url.replace("%SBN%",   "IndirectTime" );
                break;


            default:
                break;
        }

        // getUserGroupName receives the trimmed name, so its switch sees the same spelling this
        // one matched.
        url = url.replace("%FN%",   getUserGroupName(sbCode.trim(), AppContext ) );

        return url;

    }

    /**
     * Branding is keyed by installation and tenant only, so just %IC% and %TID% are filled.
     */
    private String updateElasticBrandingUrl(String url, AppCompatActivity AppContext){

        String tenantId = ""+
                CommonUtilities.getInstance().getUserSessionInfo(AppContext).getTenant().getTenantId();

        url = url.replace("%IC%",  Utils.geteInstallationCode(AppContext) );
        url = url.replace("%TID%",  tenantId ) ;



        return url;

    }

    /**
     * Opens a record already held as JSON, using only the cached meta and branding for its name;
     * nothing is fetched, so the _META_JSON entry for that name must have been stored by an
     * earlier load. Gson returns null for a missing entry and the section-group reads then throw.
     * Names match case-sensitively; unknown names do nothing.
     */
    public void openItemFromSBOffline(AppCompatActivity mzContext, String sbNameLocal, String domObjJsonString, int cartCount) {
        this.mzContext = mzContext;
        this.SB_NAME = sbNameLocal;

        // Trimmed length above zero rejects blank names, as isEmpty does in the dispatchers.
        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {
                case "SB_SUPPORT":
                case "SB_PARTS_SUPPORT":
                    // The domain object and section groups go into MZDataController before launch,
                    // so they are in place when the template screen starts.
                    MZDataController.getInstance().setDomObjJSonString(domObjJsonString);
                    OfflineDataHelper offlineDataHelperSupport = new OfflineDataHelper();
                    String METAString = offlineDataHelperSupport.getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON");
                    MZMetaSummary mzMetaSummary = new Gson().fromJson(METAString, MZMetaSummary.class);
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));

                    String clzNameForSupportMeta = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_META");
                    Intent mIntent = new Intent(clzNameForSupportMeta);
                    // setClassName pins the exact component, so the action read from the
                    // properties does not decide which screen opens.
                    mIntent.setClassName(mzContext.getPackageName(), "com.selvimex.support.activity.SupportDyTemplateActivity");
                    mIntent.setPackage(mzContext.getPackageName());
                    mIntent.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntent.putExtra("IS_NEW", false);

                    String jsonFileSerEntity = "support_service_entity_domain.json";
                    String SE_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSerEntity);
                    mIntent.putExtra("TEMPLATE_JSON_OBJ", SE_COMP_JSON_STR);
                    ServiceEntity tempServiceObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    // STATUS_CODE is the record's entityStatus, read by parsing the JSON as a
                    // ServiceEntity.
                    mIntent.putExtra("STATUS_CODE", tempServiceObj.getEntityStatus());
                    mIntent.putExtra("sb_name", this.SB_NAME);
                    mzContext.startActivity(mIntent);
                    break;
                case "SERVICE_QUOTE":
                case "SB_SERVICE_QUOTE":

                    String clzNameForSOMeta = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                    Intent mIntent1 = new Intent(clzNameForSOMeta);
                    mIntent1.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
                    // Quotes store only the domain object in MZDataController and use the
                    // service-order template file.
                    MZDataController.getInstance().setDomObjJSonString(domObjJsonString);
                    mIntent1.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntent1.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntent1.putExtra("IS_NEW", false);
                    mIntent1.putExtra("IS_FROM_CALENDER", false);
                    String SO_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
                    mIntent1.putExtra("TEMPLATE_JSON_OBJ", SO_COMP_JSON_STR);
                    ServiceEntity tempServiceQuoteObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntent1.putExtra("STATUS_CODE", tempServiceQuoteObj.getEntityStatus());
                    mzContext.startActivity(mIntent1);
                    break;

                case "SERVICE_ORDER":
                case "SB_SERVICE_ORDER":

                    // Service orders use a fixed action string and class here rather than a
                    // property lookup.
                    Intent mIntentTemp = new Intent("com.selvimex.activity_service_order_view_template_so");
                    mIntentTemp.setClassName(mzContext.getPackageName(), "com.selvimex.service.serviceorder.activity.ServiceOrder_template_so");
                    mIntentTemp.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mIntentTemp.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntentTemp.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntentTemp.putExtra("IS_NEW", false);
                    mIntentTemp.putExtra("IS_FROM_CALENDER", false);

                    String jsonFileSO = "service_order_domain.json";
                    String SO_COMP_JSON_STR_TEMP = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSO);
                    mIntentTemp.putExtra("TEMPLATE_JSON_OBJ", SO_COMP_JSON_STR_TEMP);
                    ServiceEntity tempServiceEntityObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntentTemp.putExtra("STATUS_CODE", tempServiceEntityObj.getEntityStatus());
                    mzContext.startActivity(mIntentTemp);
                    break;
                case "SB_INSPECTION":

                    String clsName = "";
                    // Without FEATURE_INSP_LAUNCH_SUMMARY the form activity opens on the first
                    // form of the array and the case ends early; the summary and meta routes below
                    // need the feature.
                    boolean isTempView = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY");

                    if(!isTempView) {
                        String INSPClzName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSP_FORM_ACTIVITY");
                        Intent mIntentInsp = new Intent(INSPClzName);
                        mIntentInsp.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.activity.InspectionFormActivity");
                        // domObjJsonString must be a JSON array of forms here; index 0 is the form
                        // shown and stored as the complete form.
                        InspectionForm[] formDefDataObjectLocal = new Gson().fromJson(domObjJsonString, InspectionForm[].class);
                        MZDataController.getInstance().setCompleteInspForm(formDefDataObjectLocal[0]);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("jsonStringDataFromSummary", true);
                        // product_id is set only when the form has an id, converted to text.
                        if (formDefDataObjectLocal[0].getId() != null) {
                            bundle.putString("product_id", "" + formDefDataObjectLocal[0].getId());
                        }
                        bundle.putString("screenName", "PDI_LIST");
                        mIntentInsp.putExtras(bundle);
                        mzContext.startActivity(mIntentInsp);
                        break;
                    }

                    Intent mIntent2;
                    // ENABLE_INSP_SUMMARY_TEMPLATE picks the summary screen; otherwise the meta
                    // edit screen, whose STATUS_CODE is first read as a registration statusCode
                    // and later replaced by the inspection status when the launch happens.
                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");

                        mIntent2 = new Intent(clsName);
                        mIntent2.setPackage(mzContext.getPackageName());
                        mIntent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                        mIntent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                        mIntent2.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                        mIntent2.putExtra("sb_name", this.SB_NAME);
                        mIntent2.putExtra("FROM_NAV_UTILS", true);
                        mIntent2.putExtra("SELECTED_SRC", this.SB_NAME);
                    } else {
                        new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                        clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");

                        mIntent2 = new Intent(clsName);
                        mIntent2.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                        mIntent2.setPackage(mzContext.getPackageName());
                        mIntent2.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                        mIntent2.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));

                        String jsonFileSO1 = "inspection_summary_domain.json";
                        String INSP_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileSO1);
                        mIntent2.putExtra("TEMPLATE_JSON_OBJ", INSP_COMP_JSON_STR);
                        ProductRegistration tempSelectedAssetObj = new Gson().fromJson(domObjJsonString, ProductRegistration.class);
                        mIntent2.putExtra("STATUS_CODE", tempSelectedAssetObj.getStatusCode());
                        mIntent2.putExtra("sb_name", this.SB_NAME);
                    }

                    // The same JSON is parsed again as an array; when it holds at least one form,
                    // a view action is written to recents under InspectionFormWQ with the form id,
                    // the whole array and its dates. A recents failure is only logged.
                    formDefDataObject = new Gson().fromJson(domObjJsonString, InspectionForm[].class);
                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                        try {
                            if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            } else {
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    inspectionForm = formDefDataObject[0];
                    // The screen launches only with INSPECTION_WITH_META; without it this case
                    // stores the form in the fields and starts nothing.
                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                        InspectionForm selectedInspectionForm = inspectionForm;

                        boolean isExcludeFormDef = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV");
                        // With EXCLUDE_FORMDEF_FORNAV the full definition is stored in
                        // MZDataController, alone and inside a Gson deep copy of the whole form
                        // taken before the swap; then the navigated form's definition becomes a
                        // stub holding only form code, version and their temp copies. The deep
                        // copy keeps the stored complete form unaffected by the swap.
                        if (isExcludeFormDef && selectedInspectionForm != null && selectedInspectionForm.getFormInstance() != null && selectedInspectionForm.getFormInstance().getFormDefinition() != null) {
                            selectedInspectionForm.getFormInstance().getFormDefinition().setTempFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            selectedInspectionForm.getFormInstance().getFormDefinition().setTempVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                            MZDataController.getInstance().setFormDefn(new Gson().toJson(selectedInspectionForm.getFormInstance().getFormDefinition()));
                            MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(selectedInspectionForm), InspectionForm.class));
                            FormDefinition formDefinition = new FormDefinition();
                            formDefinition.setFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());

                            formDefinition.setTempFormCode(selectedInspectionForm.getFormInstance().getFormDefinition().getFormCode());
                            formDefinition.setTempVersionNumber(selectedInspectionForm.getFormInstance().getFormDefinition().getVersionNumber());

                            selectedInspectionForm.getFormInstance().setFormDefinition(formDefinition);
                        }

                        // Section groups are rebuilt from the cached meta against the form as it
                        // now stands, and that form becomes the domain object the screen starts
                        // with.
                        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                        String tempMeta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON");
                        MZMetaSummary mzMetaSummaryInsp = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                        inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(selectedInspectionForm), mzMetaSummaryInsp);
                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(selectedInspectionForm));
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                        mIntent2.putExtra("IS_NEW", false);
                        // STATUS_CODE here overrides the value set earlier with the inspection
                        // status.
                        mIntent2.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                        mzContext.startActivity(mIntent2);
                    }

                    break;
                case "SB_WARRANTY":

                    String clsNameWarr = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                    Intent mIntentWar = new Intent(clsNameWarr);
                    // Claims open the claim template by class with the record JSON, cached meta
                    // and branding, and the warranty template file.
                    mIntentWar.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
                    mIntentWar.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mIntentWar.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_META_JSON"));
                    mIntentWar.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, this.SB_NAME) + "_COMP_STYLE"));
                    mIntentWar.putExtra("IS_NEW", false);
                    String jsonFileWar = "warranty_domain.json";
                    String WAR_COMP_JSON_STR = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, jsonFileWar);
                    mIntentWar.putExtra("TEMPLATE_JSON_OBJ", WAR_COMP_JSON_STR);
                    ServiceEntity tempServiceWarObj = new Gson().fromJson(domObjJsonString, ServiceEntity.class);
                    mIntentWar.putExtra("STATUS_CODE", tempServiceWarObj.getEntityStatus());
                    mzContext.startActivity(mIntentWar);
                    break;

                case "OFF_CONTACTS":
                    // Offline contacts open the customer 360 view in edit mode with the record
                    // JSON as DATA.
                    Bundle bundle = new Bundle();
                    bundle.putString("DATA", domObjJsonString);
                    bundle.putBoolean("IS_CONTACTS", true);
                    bundle.putBoolean("EDIT", true);
                    openCustomer360View(mzContext, bundle);
                    break;
                case "SB_PARTNER360":

                    // Partner 360 takes only the record JSON as DOMAIN_OBJECT.
                    String clsNamePartner36 = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
                    Intent mIntentPar = new Intent(clsNamePartner36);
                    mIntentPar.setPackage(mzContext.getPackageName());
                    mIntentPar.putExtra("DOMAIN_OBJECT", domObjJsonString);
                    mzContext.startActivity(mIntentPar);

                    break;
            }
        }

    }

    /**
     * Returns the pick list items carried from the cart, or null when the bundle lacks FROM_CART
     * true or a PICK_LIST_JSON string; callers treat null as nothing to merge. The bundle itself
     * must be non-null.
     */
    private List<PickListItem> getCartItemsListToAdd(Bundle defaultValues) {
        List<PickListItem> cartItemsList = null;
        // map the existing cart items if available
        if (defaultValues.containsKey("FROM_CART") && defaultValues.getBoolean("FROM_CART")
                && defaultValues.containsKey("PICK_LIST_JSON") && defaultValues.getString("PICK_LIST_JSON") != null) {
            String pickListJSON = defaultValues.getString("PICK_LIST_JSON");
            PickListTemp pickList = new Gson().fromJson(pickListJSON, PickListTemp.class);
            cartItemsList = pickList.getListItems();
        } else {
            System.out.println("##SBNAVUTILS----- cartItemsList is null..");
        }
        return cartItemsList;
    }

    /**
     * Converts one cart item into a service request part: code, the name of the first localized
     * entry, quantity as text, and the adjusted, requested and total amounts. The item must have a
     * part with at least one localized entry, a quantity and an amount.
     */
    private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {
        ServiceEntityRequestPart serviceEntityRequestPart = new ServiceEntityRequestPart();
        serviceEntityRequestPart.setPartCode(pickListItem.getPart().getCode());
        serviceEntityRequestPart.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
        serviceEntityRequestPart.setPartCode(pickListItem.getPart().getCode());

        ServiceEntityAmount serviceEntityAmount = new ServiceEntityAmount();
        serviceEntityAmount.setActualQty(pickListItem.getItemQty().toString());
        serviceEntityAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
        serviceEntityAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
        serviceEntityAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
        serviceEntityRequestPart.setPartAmount(serviceEntityAmount);
        return serviceEntityRequestPart;
    }

    /**
     * Converts a cart item into a purchase order line by type, matched ignoring case: Part and
     * Product take code and first localized name from their object; Plan takes them from the
     * service policy term and adds one serial built from the item's first serial. Other types get
     * only the shared fields below. It never returns null.
     */
    private PurchaseOrderItem getPickListItemObj(PickListItem pickListItem) {
        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
        if (pickListItem.getItemType().equalsIgnoreCase("Part")) {

            purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
            purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());
        } else if (pickListItem.getItemType().equalsIgnoreCase("Product")) {

            purchaseOrderItem.setNumber(pickListItem.getProduct().getProductCode());
            purchaseOrderItem.setName(pickListItem.getProduct().getProductIntl().get(0).getName());
            purchaseOrderItem.setProduct(pickListItem.getProduct());

        } else if (pickListItem.getItemType().equalsIgnoreCase("Plan")) {

            purchaseOrderItem.setNumber(pickListItem.getPlan().getServicePolicyTerm().getCode());
            purchaseOrderItem.setName(pickListItem.getPlan().getServicePolicyTerm().getIntls().get(0).getTermName());


            PurchaseOrderItemSerial purchaseOrderItemSerial = new PurchaseOrderItemSerial();
            List<PurchaseOrderItemSerial> purchaseOrderItemSerials = new ArrayList<PurchaseOrderItemSerial>();
            purchaseOrderItemSerial.setItemProdId(pickListItem.getPickListItemSerials().get(0).getItemProdId());
            purchaseOrderItemSerial.setItemProdCode(pickListItem.getPickListItemSerials().get(0).getItemProdCode());
            purchaseOrderItemSerials.add(purchaseOrderItemSerial);
            purchaseOrderItem.setType(pickListItem.getItemType());
            purchaseOrderItem.setItemSerials(purchaseOrderItemSerials);
            purchaseOrderItem.setPlan(pickListItem.getPlan());

        }

        PurchaseOrderAmount purchaseOrderAmount = new PurchaseOrderAmount();
        // toPlainString writes the quantity without exponent notation, so 1E+1 becomes 10. The
        // adjusted amount starts equal to the requested amount.
        purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
        purchaseOrderAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
        purchaseOrderAmount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
        purchaseOrderAmount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
        purchaseOrderAmount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
        purchaseOrderItem.setAmount(purchaseOrderAmount);

        // The catalog part is always converted, so Product and Plan lines carry an empty Part when
        // the item has none.
        purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));


        purchaseOrderItem.setType(pickListItem.getItemType());

        return purchaseOrderItem;
    }

    /**
     * Copies code, active and kit flags, unit of measure and type from the catalog Part into the
     * domain Part; a null input gives an empty Part rather than null.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part part) {
        Part tempPart = new Part();

        if (part != null) {
            tempPart.setCode(part.getCode());
            tempPart.setIsActive(part.getIsActive());
            tempPart.setIsKit(part.getIsKit());
            tempPart.setUom(part.getUom());
            tempPart.setType(part.getType());
            return tempPart;
        }
        return tempPart;
    }

    /**
     * Brings the configured foreground screen to the top, clearing anything above an existing
     * instance of it.
     */
    public void launchChannelConnectActivity(AppCompatActivity mzContext) {
        String clsName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent in = new Intent(clsName);
        in.setPackage(mzContext.getPackageName());
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mzContext.startActivity(in);
    }

    /**
     * Builds a draft inspection request for the logged-in business entity and opens the
     * new-inspection route with it as postString, along with the /inspectionForm/applicableForm
     * URL. Nothing happens when the session has no business entity; the session itself must exist.
     */
    public void downloadInspectionForms(AppCompatActivity callingActivity, String meta, String mode, Bundle extras) {
        BusinessEntity businessEntity = CommonUtilities.getInstance().getUserSessionInfo(callingActivity).getBusinessEntity();
        if (businessEntity != null) {
            InspectionForm inspectionFrm = new InspectionForm();
            inspectionFrm.setFormInstance(new FormInstance());
            inspectionFrm.setFormCategory("InspectionForm");
            inspectionFrm.setInspectionStatus("Draft");
            // Only Competitor, in any letter case, gives a Competitor inspection; every other mode
            // gives SDS.
            if (mode.equalsIgnoreCase("Competitor")) {
                inspectionFrm.setInspectionType("Competitor");
            } else {
                inspectionFrm.setInspectionType("SDS");
            }
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            // The requestor code comes from the Customer Reference extra when present; the
            // requestor type code is a fixed literal.
            if (extras != null && extras.getString("Customer Reference") != null) {
                requestor.setCode(extras.getString("Customer Reference"));
            }
            requestor.setTypeCode("WeberDealer");
            inspectionFrm.setRequestor(requestor);

            // The inspector is the user recorded as creator of the business entity.
            inspectionFrm.setInspectedBy(businessEntity.getCreatedByUser());

            Bundle fExtra = new Bundle();
            fExtra.putBoolean("DOWNLOADD_FORM_DEF", true);
            // SELECTED_SRC repeats the route name, and openNewActivity forwards all these extras
            // to the inspection screen.
            fExtra.putString("SELECTED_SRC", meta);
            fExtra.putString("URL", "/inspectionForm/applicableForm");
            Gson gson = new Gson();
            String reqJsonString = gson.toJson(inspectionFrm);
            fExtra.putString("postString", reqJsonString);
            // A fresh instance keeps this object's fields untouched by openNewActivity and
            // loadMetaOnly.
            SBNavUtils sb = new SBNavUtils();
            sb.openNewActivity(callingActivity, meta, fExtra);
        }
    }

    /**
     * Opens the time-off screen on a new record, with IS_NEW true, MODE 5 and the record as domain
     * object. It reads mzContext and SB_NAME from the fields, which loadMetaAndDetails set before
     * calling it.
     */
    private void moveToNewIndirectTime(ResourceTimeOff resourceTimeOff) {
        // A record without a status starts as Draft.
        if (resourceTimeOff.getStatus() == null) {
            resourceTimeOff.setStatus("Draft");
        }
        String domObjJson = new Gson().toJson(resourceTimeOff);
        MZDataController.getInstance().setDomObjJSonString(domObjJson);
        String metasummary = new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_META_JSON");
        // Section groups are stored only when meta is cached and has them, so the screen can still
        // open without meta.
        if (metasummary != null) {
            MZMetaSummary objMetaSummary = new Gson().fromJson(metasummary, MZMetaSummary.class);
            if (objMetaSummary != null && objMetaSummary.getSectionGroups() != null) {
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(objMetaSummary.getSectionGroups()));
            }
        }
        Intent intent = new Intent("com.selvimex.activity_so_indirect_time");
        intent.setPackage(this.mzContext.getPackageName());
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_META_JSON"));
        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_COMP_STYLE"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        intent.putExtra("IS_FROM_CALENDER", false);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this.mzContext, "indirect_time_new.json"));
        // The domain object is stored a second time inside a try; on failure the dialog is closed
        // and the launch still goes ahead.
        try {
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.prDialog != null && this.prDialog.isShowing()) {
                this.prDialog.dismiss();
            }
        }
        intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
        this.mzContext.startActivity(intent);
    }

    /**
     * Builds the screen for a record opened from My Products once its details arrive. It reads
     * SB_NAME and mzContext from the outer instance at callback time and keeps the request bundle
     * for cart merging.
     */
    class MyProductEntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        public MyProductEntityDetailsTaskListener(Bundle extras, ProgressDialog prDialog) {
            this.inBundle = extras;
            this.progressDialog = prDialog;
        }


		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", String.valueOf(mizeResponse));
			// A null response does nothing; a response whose status is not SUCCESS only closes the
			// dialog.
			if (mizeResponse != null) {
				try {
					if (mizeResponse.getMeta() != null) {

						Gson gson = new Gson();

						// Status is compared ignoring case; a null status throws into the catch at
						// the end.
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							// An empty item list throws at get(0); the catch at the end logs it
							// and no screen opens.
							if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
								String serviceOrderResJson = gson.toJson(mizeResponse.getItems().get(0));

								switch (SB_NAME) {
									case "SB_SERVICE_ORDER":
									case "SERVICE_ORDER":
										// My Products service orders use their own fixed view
										// action and mark the source in SELECTED_SRC.
										Intent intent = new Intent("com.selvimex.activity_service_order_view_my_products");
										intent.setPackage(mzContext.getPackageName());
										intent.putExtra("IS_NEW", false);
										intent.putExtra("IS_FROM_CALENDER", false);
										intent.putExtra("sb_name", SB_NAME);
										intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										intent.putExtra("FROM_NAV_UTILS", true);
										intent.putExtra("SELECTED_SRC", SB_NAME);
										String orderStatus = null;

										ServiceEntity serviceEntity = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										orderStatus = serviceEntity.getEntityStatus();

										intent.putExtra("STATUS_CODE", orderStatus);
										String serviceOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
										intent.putExtra("TEMPLATE_JSON_OBJ", serviceOrderJSON);

										// The parsed entity is re-serialized and stored both as
										// the service-order domain and as the current domain
										// object.
										String serviceOrderDomain = new Gson().toJson(serviceEntity);
										MZDataController.getInstance().setServiceOrderDomain(serviceOrderDomain);
										MZDataController.getInstance().setDomObjJSonString(serviceOrderDomain);
										mzContext.startActivity(intent);
										break;
									case "SB_SUPPORT":
									case "SB_PARTS_SUPPORT":
										// Support from My Products uses its own fixed action and
										// stores the raw item JSON in both MZDataController slots.
										Intent loadInspVwIntent = new Intent("com.selvimex.activity_support_view_my_products");
										loadInspVwIntent.setPackage(mzContext.getPackageName());
										loadInspVwIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadInspVwIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadInspVwIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadInspVwIntent.putExtra("IS_NEW", false);
										String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json");
										loadInspVwIntent.putExtra("TEMPLATE_JSON_OBJ", templateJsonObj);
										serviceEntity = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadInspVwIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
										loadInspVwIntent.putExtra("sb_name", SB_NAME);
										loadInspVwIntent.putExtra("FROM_NAV_UTILS", true);
										loadInspVwIntent.putExtra("SELECTED_SRC", SB_NAME);
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										MZDataController.getInstance().setServiceOrderDomain(serviceOrderResJson);
										mzContext.startActivity(loadInspVwIntent);
										break;

									case "PURCHASE_ORDER":
									case "SB_PARTS_ORDER":
										String POActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
										// For one client, picked by isAClient, the edit screen is
										// used, and its section groups and domain object are
										// seeded before launch.
										if (Utils.getInstance().isAClient("bluestar")) {
											String poListJsonPOData3 = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											Gson poSummaryGson2 = new Gson();
											MZMetaSummary poMetaObject = poSummaryGson2.fromJson(poListJsonPOData3, MZMetaSummary.class);
											POActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(poMetaObject.getSectionGroups()));
											MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										}
										Intent loadPOIntent = new Intent(POActivityIntent);
										loadPOIntent.setPackage(mzContext.getPackageName());
										loadPOIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadPOIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadPOIntent.putExtra("IS_NEW", false);
										// ERR_MAP carries the response's app messages turned into
										// a map by createErrorMsgMap and serialized as JSON.
										loadPOIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										String poOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json");
										loadPOIntent.putExtra("TEMPLATE_JSON_OBJ", poOrderJSON);

										PurchaseOrder poServiceOrder = new Gson().fromJson(serviceOrderResJson, PurchaseOrder.class);
										// Cart merge: existing order lines keep their order and
										// converted cart items are appended. Example: an order
										// with 2 lines and a cart of 3 items gives 5 lines, the
										// cart items last.
										List<PickListItem> pickListItemToAdd = getCartItemsListToAdd(inBundle);
										if (pickListItemToAdd != null) {
											List purchaseOrderItems = new ArrayList<>();
											if (poServiceOrder.getOrderItems() != null) {
												purchaseOrderItems.addAll(poServiceOrder.getOrderItems());
											}
											for (PickListItem item : pickListItemToAdd) {
												// getPickListItemObj never returns null, so every
												// cart item is added.
												if (getPickListItemObj(item) != null)
													purchaseOrderItems.add(getPickListItemObj(item));
											}
											poServiceOrder.setOrderItems(purchaseOrderItems);
										}

										loadPOIntent.putExtra("STATUS_CODE", poServiceOrder.getStatus());
										// serviceOrderResJson is replaced by the merged order
										// before it goes on the intent as DOMAIN_OBJECT.
										serviceOrderResJson = new Gson().toJson(poServiceOrder);
										loadPOIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										mzContext.startActivity(loadPOIntent);
										break;
									case "SB_RETURNS":

										String returnsActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
										if (Utils.getInstance().isAClient("bluestar")) {
											String poListJsonPOData3 = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											Gson poSummaryGson2 = new Gson();
											MZMetaSummary poMetaObject = poSummaryGson2.fromJson(poListJsonPOData3, MZMetaSummary.class);
											returnsActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(poMetaObject.getSectionGroups()));
											MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										}
										Intent loadReturnsIntent = new Intent(returnsActivityIntent);
										loadReturnsIntent.setPackage(mzContext.getPackageName());
										loadReturnsIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadReturnsIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadReturnsIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadReturnsIntent.putExtra("IS_NEW", false);
										String returnsOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json");
										loadReturnsIntent.putExtra("TEMPLATE_JSON_OBJ", returnsOrderJSON);

										// Returns parse as PurchaseOrder too; no cart merge
										// happens on this route.
										PurchaseOrder returnsOrder = new Gson().fromJson(serviceOrderResJson, PurchaseOrder.class);
										loadReturnsIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										loadReturnsIntent.putExtra("STATUS_CODE", returnsOrder.getStatus());
										mzContext.startActivity(loadReturnsIntent);
										break;

									case "SERVICE_QUOTE":
									case "SB_SERVICE_QUOTE":
										String SEIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
										Intent loadSEOrderIntent = new Intent(SEIntent);
										loadSEOrderIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
										loadSEOrderIntent.setPackage(mzContext.getPackageName());
										loadSEOrderIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadSEOrderIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadSEOrderIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadSEOrderIntent.putExtra("IS_NEW", false);
										loadSEOrderIntent.putExtra("IS_FROM_CALENDER", false);
										String seOrderJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json");
										loadSEOrderIntent.putExtra("TEMPLATE_JSON_OBJ", seOrderJSON);
										ServiceEntity seServiceOrder = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadSEOrderIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										loadSEOrderIntent.putExtra("STATUS_CODE", seServiceOrder.getEntityStatus());
										mzContext.startActivity(loadSEOrderIntent);
										break;
									case "SB_WARRANTY":
										String warrantyActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
										Intent loadWarrantyIntent = new Intent(warrantyActivityIntent);
										loadWarrantyIntent.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
										loadWarrantyIntent.setPackage(mzContext.getPackageName());
										loadWarrantyIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadWarrantyIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadWarrantyIntent.putExtra("IS_NEW", false);
										String warrantyJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json");
										loadWarrantyIntent.putExtra("TEMPLATE_JSON_OBJ", warrantyJSON);
										ServiceEntity warrantyOrder = new Gson().fromJson(serviceOrderResJson, ServiceEntity.class);
										loadWarrantyIntent.putExtra("STATUS_CODE", warrantyOrder.getEntityStatus());
										loadWarrantyIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										loadWarrantyIntent.putExtra("STATUS_CODE", warrantyOrder.getEntityStatus());
										// DOMAIN_OBJECT is the re-serialized claim rather than the
										// raw item JSON.
										loadWarrantyIntent.putExtra("DOMAIN_OBJECT", new Gson().toJson(warrantyOrder));
										mzContext.startActivity(loadWarrantyIntent);
										break;

									case "SERVICE_PLAN":
										// The service plan's domain object and section groups are
										// seeded from the cached meta before launch; missing meta
										// makes getSectionGroups throw into the catch at the end.
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().
												getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
										MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));

										String servicePlanActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
										Intent loadServicePlanIntent = new Intent(servicePlanActivityIntent);
										loadServicePlanIntent.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
										loadServicePlanIntent.setPackage(mzContext.getPackageName());
										loadServicePlanIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadServicePlanIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadServicePlanIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadServicePlanIntent.putExtra("IS_NEW", false);
										String servicePlanJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json");
										loadServicePlanIntent.putExtra("TEMPLATE_JSON_OBJ", servicePlanJSON);
										ServicePlan servicePlanOrder = new Gson().fromJson(serviceOrderResJson, ServicePlan.class);
										loadServicePlanIntent.putExtra("STATUS_CODE", servicePlanOrder.getStatus());
										loadServicePlanIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
										mzContext.startActivity(loadServicePlanIntent);

										break;

									case "SB_REGISTRATION":
										// Registration follows the same seeding and takes its
										// status from statusCode.
										MZDataController.getInstance().setDomObjJSonString(serviceOrderResJson);
										MZMetaSummary mzMetaSummary = new Gson().fromJson(new OfflineDataHelper().
												getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
										MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));

										String regnActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
										Intent loadRegnIntent = new Intent(regnActivityIntent);
										loadRegnIntent.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationTemplateActivity");
										loadRegnIntent.setPackage(mzContext.getPackageName());
										loadRegnIntent.putExtra("DOMAIN_OBJECT", serviceOrderResJson);
										loadRegnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
										loadRegnIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
										loadRegnIntent.putExtra("IS_NEW", false);
										String regnOrdJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json");
										loadRegnIntent.putExtra("TEMPLATE_JSON_OBJ", regnOrdJSON);
										ProductRegistration regstrnRegistration = new Gson().fromJson(serviceOrderResJson, ProductRegistration.class);
										loadRegnIntent.putExtra("STATUS_CODE", regstrnRegistration.getStatusCode());
										loadRegnIntent.putExtra("sb_name", SB_NAME);
										loadRegnIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

										mzContext.startActivity(loadRegnIntent);
										break;

									case "SB_INSPECTION":
									case "sb_forms":
										Intent intentForm = null;
										// ENABLE_INSP_SUMMARY_TEMPLATE picks the summary screen,
										// otherwise the meta edit screen; both get ERR_MAP and the
										// whole response meta as APP_MSG_META.
										boolean isInspSummaryTemplate = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE");
										if (isInspSummaryTemplate) {
											String meta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											MZMetaSummary mzMetaSummary2 = new Gson().fromJson(meta, MZMetaSummary.class);
											String inspectionActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
											intentForm = new Intent(inspectionActivityIntent);
											intentForm.setPackage(mzContext.getPackageName());
											intentForm.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
											intentForm.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
											String inspectionJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json");
											intentForm.putExtra("TEMPLATE_JSON_OBJ", inspectionJSON);
											intentForm.putExtra("sb_name", SB_NAME);
											intentForm.putExtra("FROM_NAV_UTILS", true);
											intentForm.putExtra("SELECTED_SRC", SB_NAME);
											intentForm.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											intentForm.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
										} else {
											String meta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											MZMetaSummary mzMetaSummary2 = new Gson().fromJson(meta, MZMetaSummary.class);
											String inspectionActivityIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");

											intentForm = new Intent(inspectionActivityIntent);
											intentForm.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
											intentForm.setPackage(mzContext.getPackageName());
											intentForm.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
											intentForm.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
											String inspectionJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json");
											intentForm.putExtra("TEMPLATE_JSON_OBJ", inspectionJSON);
											ProductRegistration inspectionForm = new Gson().fromJson(serviceOrderResJson, ProductRegistration.class);
											intentForm.putExtra("STATUS_CODE", inspectionForm.getStatusCode());
											intentForm.putExtra("sb_name", SB_NAME);
											intentForm.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
											intentForm.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
										}
										// Every response item, not only the first, goes into the
										// InspectionForm array saved to recents; the key is PDIWQ
										// for sb_forms, compared ignoring case, and
										// InspectionFormWQ otherwise.
										String rsltJson = new Gson().toJson(mizeResponse.getItems()).toString();
										formDefDataObject = new Gson().fromJson(rsltJson, InspectionForm[].class);
										if (formDefDataObject != null && formDefDataObject.length > 0) {
											try {
												if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
													OfflineDataHelper pdiOfflineHelper = new OfflineDataHelper();
													pdiOfflineHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
												} else {
													OfflineDataHelper pdiOfflineHelper = new OfflineDataHelper();
													pdiOfflineHelper.saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										inspectionForm = formDefDataObject[0];
										boolean enableInspMetaV2 = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META");
										// As in the offline route, the screen launches only with
										// INSPECTION_WITH_META, and EXCLUDE_FORMDEF_FORNAV stores
										// the full definition before swapping in a stub.
										if (enableInspMetaV2) {
											InspectionForm payload = inspectionForm;
											boolean isExcludeFormDef = AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV");
											if (isExcludeFormDef && payload != null && payload.getFormInstance() != null && payload.getFormInstance().getFormDefinition() != null) {
												payload.getFormInstance().getFormDefinition().setTempFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												payload.getFormInstance().getFormDefinition().setTempVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												MZDataController.getInstance().setFormDefn(gson.toJson(payload.getFormInstance().getFormDefinition()));
												MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(payload), InspectionForm.class));
												FormDefinition formDefinition = new FormDefinition();
												formDefinition.setFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												formDefinition.setVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												formDefinition.setTempFormCode(payload.getFormInstance().getFormDefinition().getFormCode());
												formDefinition.setTempVersionNumber(payload.getFormInstance().getFormDefinition().getVersionNumber());
												payload.getFormInstance().setFormDefinition(formDefinition);
											}
											InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
											String inspectionMetaJSON = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
											MZMetaSummary inspectionMetaObject = new Gson().fromJson(inspectionMetaJSON, MZMetaSummary.class);
											inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(payload), inspectionMetaObject);
											MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(payload));
											MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
											intentForm.putExtra("IS_NEW", false);
											intentForm.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
											// The dialog is closed only while still showing and
											// the activity is alive, just before launch.
											if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
												progressDialog.dismiss();
											}
											mzContext.startActivity(intentForm);

										}
										break;
									default:
										// Unhandled names close the dialog and open nothing.
										if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
											progressDialog.dismiss();

										}
										break;
								}
							}
						} else if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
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

		@Override
		public void OnTaskStarted() {

		}

    }

    /**
     * Picks a bundled JSON asset for a record type, using the URL text to tell which kind is
     * wanted: meta-form-metadata selects the per-role meta file,
     * meta-form-meta-branding/meta-branding the shared branding file, meta-form-inbox/inbox the
     * per-type inbox file. Returns an empty string when nothing matches.
     */
    private String getLocalMeta(Context context, String type, String serviceBuilderName) {
        String local_meta = "";
        String grpName = getUserGroupName(serviceBuilderName, context);
        if (type.contains("meta-form-metadata")) {
            switch (serviceBuilderName) {
                case "SERVICE_ORDER":
                    // A group with no file for its type, such as customer for SERVICE_QUOTE or
                    // company for SERVICE_PLAN, leaves the result empty, and the caller's parse
                    // then fails.
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceorder_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceorder_meta_delear.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceorder_meta_technician.json");
                    } else if (grpName.equalsIgnoreCase("customer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceorder_meta_customer.json");
                    }
                    break;
                case "SB_STANDARD_JOBS":
                    // Standard jobs use the company file for every group.
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "standardjobs_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "standardjobs_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "standardjobs_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("customer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "standardjobs_meta_company.json");
                    }
                    break;
                case "SERVICE_QUOTE":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "servicequote_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "servicequote_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "servicequote_meta_technician.json");
                    }
                    break;
                case "PURCHASE_ORDER":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "purchaseorder_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "purchaseorder_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "purchaseorder_meta_technician.json");
                    }
                    break;
                case "SB_RETURNS":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "orderreturn_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "orderreturn_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "orderreturn_meta_technician.json");
                    }
                    break;
                case "SB_INSPECTION":
                case "sb_forms":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "inspectionform_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "inspectionform_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "inspectionform_meta_technician.json");
                    }
                    break;
                case "SB_SUPPORT":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productsupport_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productsupport_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("customer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productsupport_meta_customer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productsupport_meta_technician.json");
                    }
                    break;
                case "SB_PARTS_SUPPORT":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "partsupport_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "partsupport_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "partsupport_meta_technician.json");
                    }
                    break;
                case "SB_REGISTRATION":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productregistration_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productregistration_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productregistration_meta_technician.json");
                    }
                    break;
                case "SB_WARRANTY":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "warrantyclaim_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "warrantyclaim_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "warrantyclaim_meta_technician.json");
                    } else if (grpName.equalsIgnoreCase("customer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "warrantyclaim_meta_customer.json");
                    }
                    break;
                case "SERVICE_PLAN":
                    if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceplan_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceplan_meta_technician.json");
                    }
                    break;
                case "IndirectTime":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_technician.json");
                    }
                    break;
                // Report time: the files the overview's Report Time opens (technicians their own, the rest the dealer's)
                case "ReportTime":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, grpName.equalsIgnoreCase("technician") ? "report_time_meta.json" : "report_time_meta_delaer.json");
                    break;
                default:
                    break;
            }
        }
        // The three checks are independent; if a URL held more than one marker, the later check's
        // asset would be returned.
        if (type.contains("meta-form-meta-branding/meta-branding")) {
            local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "meta_branding.json");
        }
        // Inbox assets depend on type only; INSPECTION_META and PDI_META are accepted as aliases,
        // and ReportTime, IndirectTime and standard jobs have no inbox asset.
        if (type.contains("meta-form-inbox/inbox")) {
            switch (serviceBuilderName) {
                case "SERVICE_ORDER":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceorder_inbox_meta.json");
                    break;
                case "SERVICE_QUOTE":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "servicequote_inbox_meta.json");
                    break;
                case "PURCHASE_ORDER":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "purchaseorder_inbox_meta.json");
                    break;
                case "SB_PARTS_SUPPORT":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "partssupport_inbox_meta.json");
                    break;
                case "SB_SUPPORT":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productsupport_inbox_meta.json");
                    break;
                case "SB_INSPECTION":
                case "INSPECTION_META":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "inspectionform_inbox_meta.json");
                    break;
                case "sb_forms":
                case "PDI_META":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "pdi_inbox_meta.json");
                    break;
                case "SB_REGISTRATION":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "productregistration_inbox_meta.json");
                    break;
                case "SB_RETURNS":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "orderreturn_inbox_meta.json");
                    break;
                case "SB_WARRANTY":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "warrantyclaim_inbox_meta.json");
                    break;
                case "SERVICE_PLAN":
                    local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceplan_inbox_meta.json");
                    break;
                default:
                    break;
            }
        }

        return local_meta;
    }

    /**
     * Role-group lookup with the same precedence as getUserGroupName, but types outside the switch
     * start from an empty group instead of customer and test empty role names.
     */
    private String getGroupName(Context context, String dopName) {
        String dealarGroup = "";
        String writeGroup = "";
        String customerGroup = "";
        // group name used when none of the roles below is available
        String groupName = "";
        String techAppointmentGroup = "";
        switch (dopName) {
            case "SERVICE_ORDER":
                dealarGroup = "ServiceOrder_User_Save";
                writeGroup = "ServiceOrder_Save";
                customerGroup = "ServiceOrder_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SERVICE_QUOTE":
                dealarGroup = "ServiceQuote_User_Save";
                writeGroup = "ServiceQuote_Save";
                customerGroup = "ServiceQuote_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "PURCHASE_ORDER":
                dealarGroup = "PurchaseOrder_User_Save";
                writeGroup = "PurchaseOrder_Save";
                customerGroup = "PurchaseOrder_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SB_RETURNS":
                dealarGroup = "PartsReturn_User_Save";
                writeGroup = "PartsReturn_Save";
                // For SB_RETURNS the customer and dealer role names are the same, so a holder ends
                // as dealer or higher, never customer.
                customerGroup = "PartsReturn_User_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SERVICE_PLAN":
                dealarGroup = "ServicePlan_User_Save";
                writeGroup = "ServicePlan_Save";
                customerGroup = "ServicePlan_Customer_Save";
                groupName = "customer";
                break;
            case "SB_REGISTRATION":
                dealarGroup = "ProductRegistration_User_Save";
                writeGroup = "ProductRegistration_Save";
                customerGroup = "ProductRegistration_Customer_Save";
                groupName = "customer";
                break;
            case "SB_INSPECTION":
                dealarGroup = "InspectionForm_User_Save";
                writeGroup = "InspectionForm_Save";
                customerGroup = "InspectionForm_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SB_PARTS_SUPPORT":
                dealarGroup = "PartsSupport_User_Save";
                writeGroup = "PartsSupport_Save";
                customerGroup = "PartsSupport_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SB_SUPPORT":
                dealarGroup = "ProductSupport_User_Save";
                writeGroup = "ProductSupport_Save";
                customerGroup = "ProductSupport_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            case "SB_WARRANTY":
                dealarGroup = "Claim_User_Save";
                writeGroup = "Claim_Save";
                customerGroup = "Claim_Customer_Save";
                techAppointmentGroup = "ServiceCalendarUser_Retrieve";
                groupName = "customer";
                break;
            default:
                break;
        }
        if (CommonUtilities.getInstance().isRoleAvailable(customerGroup, context)) {
            groupName = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(dealarGroup, context)) {
            groupName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(techAppointmentGroup, context)) {
            groupName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(writeGroup, context)) {
            groupName = "company";
        }

        return groupName;
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
	/**
	 * Builds the screen for a record opened from a list once its details arrive, reading SB_NAME,
	 * mzContext, mode and the inspection fields from the outer instance. Beyond the My Products
	 * types it handles report time, indirect time, standard jobs and the form builder.
	 */
	class EntityDetailsTaskListener implements AsyncTaskListener {

		ProgressDialog progressDialog;
		Bundle inBundle = null;

		public EntityDetailsTaskListener(Bundle inBundleVal, ProgressDialog progressDialogVal) {

			inBundle = inBundleVal;
			progressDialog = progressDialogVal;
		}

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                Log.e("DONE", String.valueOf(mizeResponse));
                // A null response or meta does nothing; a status other than SUCCESS closes the
                // dialog.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gsonObj = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                            if (mizeResponse.getItems().get(0) != null) {
                                // Only the first item becomes the domain JSON.
                                String dom_json = gsonObj.toJson(mizeResponse.getItems().get(0));
                                switch (SB_NAME) {

                                    case "SERVICE_ORDER":
                                    case "SB_SERVICE_ORDER":
                                        Intent custom = new Intent("com.selvimex.activity_service_order_view_template_so");
                                        custom.setPackage(mzContext.getPackageName());
                                        custom.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        custom.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        custom.putExtra("IS_NEW", false);
                                        custom.putExtra("IS_FROM_CALENDER", false);
                                        custom.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        ServiceEntity entity = new Gson().fromJson(dom_json, ServiceEntity.class);

                                        // CART_SR_NO is a 1-based service request number: the
                                        // value 2 selects index 1, and that request's parts get
                                        // the cart items appended after its own. A non-numeric
                                        // value or an index beyond the list throws into the catch
                                        // at the end, and no screen opens.
                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts = getCartItemsListToAdd(inBundle);
                                            if (parts != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                if (entity.getServiceRequests().get(serviceRequestIndex).getParts() != null) {
                                                    _parts.addAll(entity.getServiceRequests().get(serviceRequestIndex).getParts());
                                                }
                                                for (PickListItem currItem : parts) {
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                entity.getServiceRequests().get(serviceRequestIndex).setParts(_parts);
                                            }
                                        }
                                        custom.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        custom.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        // The service-order domain is stored with any cart parts
                                        // merged in.
                                        MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(entity));
                                        mzContext.startActivity(custom);
                                        break;

                                    case "ReportTime":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        MZMetaSummary metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentreporttime = new Intent("com.selvimex.activity_so_report_time");
                                        intentreporttime.setPackage(mzContext.getPackageName());
                                        intentreporttime.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentreporttime.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentreporttime.putExtra("IS_NEW", false);
                                        intentreporttime.putExtra("IS_FROM_CALENDER", false);
                                        intentreporttime.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "report_time_new.json"));
                                        ResourceActivity resourceActivity = new Gson().fromJson(dom_json, ResourceActivity.class);
                                        // A missing or blank requestCode is set to All before the
                                        // record is stored and sent.
                                        if (resourceActivity != null && (resourceActivity.getRequestCode() == null || resourceActivity.getRequestCode().trim().isEmpty())) {
                                            resourceActivity.setRequestCode("All");
                                        }
                                        try {
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        intentreporttime.putExtra("STATUS_CODE", resourceActivity.getEntityStatus());
                                        intentreporttime.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceActivity));
                                        mzContext.startActivity(intentreporttime);
                                        break;

                                    case "IndirectTime":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        if (metaSummary != null && metaSummary.getSectionGroups() != null)
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentindirecttime = new Intent("com.selvimex.activity_so_indirect_time");
                                        intentindirecttime.setPackage(mzContext.getPackageName());
                                        intentindirecttime.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentindirecttime.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentindirecttime.putExtra("IS_NEW", false);
                                        // MODE is the value openIndirectTime saved: 3 or 4 when a
                                        // status was given, otherwise the caller's calledFrom.
                                        intentindirecttime.putExtra("MODE", mode);
                                        intentindirecttime.putExtra("IS_FROM_CALENDER", false);
                                        intentindirecttime.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json"));
                                        ResourceTimeOff resourceTimeOff = new Gson().fromJson(dom_json, ResourceTimeOff.class);
                                        try {
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        intentindirecttime.putExtra("STATUS_CODE", resourceTimeOff.getStatus());
                                        intentindirecttime.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
                                        mzContext.startActivity(intentindirecttime);
                                        break;

                                    case "SERVICE_QUOTE":
                                    case "SB_SERVICE_QUOTE":
                                        String quoteIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                        Intent intentquote = new Intent(quoteIntent);
                                        intentquote.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");

                                        intentquote.setPackage(mzContext.getPackageName());
                                        intentquote.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentquote.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentquote.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentquote.putExtra("IS_NEW", false);
                                        intentquote.putExtra("IS_FROM_CALENDER", false);
                                        intentquote.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        ServiceEntity serviceEntity = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentquote.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentquote.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                        mzContext.startActivity(intentquote);
                                        break;

                                    case "PURCHASE_ORDER":
                                    case "SB_PARTS_ORDER":
                                        String purchaseOrderView = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                        if (Utils.getInstance().isAClient("bluestar")) {
                                            purchaseOrderView = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");

                                            metaSummary = gsonObj.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                            MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        }

                                        Intent intentpurchaseorder = new Intent(purchaseOrderView);
                                        intentpurchaseorder.setPackage(mzContext.getPackageName());
                                        intentpurchaseorder.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentpurchaseorder.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentpurchaseorder.putExtra("IS_NEW", false);
                                        intentpurchaseorder.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentpurchaseorder.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json"));
                                        PurchaseOrder order = new Gson().fromJson(dom_json, PurchaseOrder.class);
                                        List<PickListItem> parts = getCartItemsListToAdd(inBundle);
                                        if (parts != null) {
                                            List _items = new ArrayList<>();
                                            if (order.getOrderItems() != null) {
                                                _items.addAll(order.getOrderItems());
                                            }
                                            for (PickListItem currItem : parts) {
                                                if (getPickListItemObj(currItem) != null) {
                                                    _items.add(getPickListItemObj(currItem));
                                                }
                                            }
                                            order.setOrderItems(_items);
                                        }
                                        // The service-order domain is cleared so a value left from
                                        // an earlier service-order screen does not remain while
                                        // this order is shown.
                                        MZDataController.getInstance().setServiceOrderDomain(null);
                                        intentpurchaseorder.putExtra("STATUS_CODE", order.getStatus());
                                        intentpurchaseorder.putExtra("DOMAIN_OBJECT", new Gson().toJson(order));
                                        mzContext.startActivity(intentpurchaseorder);
                                        break;

                                    case "SB_RETURNS":
                                        String purchasereturnview = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
                                        if (Utils.getInstance().isAClient("bluestar")) {
                                            purchasereturnview = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");

                                            metaSummary = gsonObj.fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                            MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        }

                                        Intent intentreturns = new Intent(purchasereturnview);
                                        intentreturns.setPackage(mzContext.getPackageName());
                                        MZDataController.getInstance().setServiceOrderDomain(null);
                                        intentreturns.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentreturns.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentreturns.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentreturns.putExtra("IS_NEW", false);
                                        intentreturns.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json"));
                                        PurchaseOrder partsReturnOrder = new Gson().fromJson(dom_json, PurchaseOrder.class);
                                        intentreturns.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intentreturns.putExtra("STATUS_CODE", partsReturnOrder.getStatus());
                                        mzContext.startActivity(intentreturns);
                                        break;

                                    case "SB_WARRANTY":
                                        String warrantyIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                                        Intent intentwarrantyclaims = new Intent(warrantyIntent);
                                        intentwarrantyclaims.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");

                                        intentwarrantyclaims.setPackage(mzContext.getPackageName());
                                        intentwarrantyclaims.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentwarrantyclaims.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentwarrantyclaims.putExtra("IS_NEW", false);
                                        intentwarrantyclaims.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
                                        entity = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentwarrantyclaims.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        intentwarrantyclaims.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));


                                        // Claims take cart parts the same way as service orders,
                                        // into the service request chosen by CART_SR_NO.
                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts_ = getCartItemsListToAdd(inBundle);
                                            if (parts_ != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                if (entity.getServiceRequests().get(serviceRequestIndex).getParts() != null) {
                                                    _parts.addAll(entity.getServiceRequests().get(serviceRequestIndex).getParts());
                                                }
                                                for (PickListItem currItem : parts_) {
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                entity.getServiceRequests().get(serviceRequestIndex).setParts(_parts);
                                            }
                                        }

                                        // DOMAIN_OBJECT is the claim after the merge; STATUS_CODE
                                        // is put again with the same value.
                                        intentwarrantyclaims.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        intentwarrantyclaims.putExtra("DOMAIN_OBJECT", new Gson().toJson(entity));
                                        mzContext.startActivity(intentwarrantyclaims);
                                        break;

                                    case "SB_STANDARD_JOBS":
                                        // Standard jobs reuse the service-order template and cart
                                        // merge, and store the merged entity as the service-order
                                        // domain.
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        Intent intentstandardjobs = new Intent("com.selvimex.activity_standard_jobs");
                                        intentstandardjobs.setPackage(mzContext.getPackageName());
                                        intentstandardjobs.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentstandardjobs.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentstandardjobs.putExtra("IS_NEW", false);
                                        intentstandardjobs.putExtra("IS_FROM_CALENDER", false);
                                        intentstandardjobs.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                        entity = new Gson().fromJson(dom_json, ServiceEntity.class);

                                        if (inBundle.containsKey("CART_SR_NO")) {
                                            int serviceRequestIndex = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                            List<PickListItem> parts_ = getCartItemsListToAdd(inBundle);
                                            if (parts_ != null && entity.getServiceRequests().get(serviceRequestIndex) != null) {
                                                List _parts = new ArrayList<>();
                                                if (entity.getServiceRequests().get(serviceRequestIndex).getParts() != null) {
                                                    _parts.addAll(entity.getServiceRequests().get(serviceRequestIndex).getParts());
                                                }
                                                for (PickListItem currItem : parts_) {
                                                    _parts.add(getPartsList(currItem));
                                                }
                                                entity.getServiceRequests().get(serviceRequestIndex).setParts(_parts);
                                            }
                                        }
                                        intentstandardjobs.putExtra("STATUS_CODE", entity.getEntityStatus());
                                        intentstandardjobs.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(entity));
                                        mzContext.startActivity(intentstandardjobs);
                                        break;

                                    case "SERVICE_PLAN":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String serviceplanintent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                                        Intent intentserviceplan = new Intent(serviceplanintent);
                                        intentserviceplan.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
                                        intentserviceplan.setPackage(mzContext.getPackageName());
                                        intentserviceplan.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentserviceplan.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentserviceplan.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentserviceplan.putExtra("IS_NEW", false);
                                        intentserviceplan.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                                        ServicePlan servicePlan = new Gson().fromJson(dom_json, ServicePlan.class);
                                        intentserviceplan.putExtra("STATUS_CODE", servicePlan.getStatus());
                                        intentserviceplan.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentserviceplan);
                                        break;

                                    case "SB_SUPPORT":
                                    case "SB_PARTS_SUPPORT":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String supportIntentPropName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_META");
                                        Intent intentsupport = new Intent(supportIntentPropName);
                                        intentsupport.setClassName(mzContext.getPackageName(), "com.selvimex.support.activity.SupportDyTemplateActivity");
                                        intentsupport.setPackage(mzContext.getPackageName());
                                        intentsupport.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentsupport.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentsupport.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentsupport.putExtra("IS_NEW", false);
                                        intentsupport.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));
                                        ServiceEntity entity1 = new Gson().fromJson(dom_json, ServiceEntity.class);
                                        intentsupport.putExtra("STATUS_CODE", entity1.getEntityStatus());
                                        intentsupport.putExtra("sb_name", SB_NAME);
                                        intentsupport.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentsupport);
                                        break;

                                    case "SB_REGISTRATION":
                                        MZDataController.getInstance().setDomObjJSonString(dom_json);
                                        metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaSummary.getSectionGroups()));
                                        String registrationIntentPropName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
                                        Intent intentregistration = new Intent(registrationIntentPropName);
                                        intentregistration.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationDyTemplateActivity");
                                        intentregistration.setPackage(mzContext.getPackageName());
                                        intentregistration.putExtra("DOMAIN_OBJECT", dom_json);
                                        intentregistration.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intentregistration.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intentregistration.putExtra("IS_NEW", false);
                                        intentregistration.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                                        ProductRegistration registration = new Gson().fromJson(dom_json, ProductRegistration.class);
                                        intentregistration.putExtra("STATUS_CODE", registration.getStatusCode());
                                        intentregistration.putExtra("sb_name", SB_NAME);
                                        intentregistration.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        mzContext.startActivity(intentregistration);
                                        break;

                                    case "sb_forms":
                                    case "SB_INSPECTION":
                                        Intent intentinspectionformassets = null;
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                                            metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            String inspectionSummaryIntent = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
                                            intentinspectionformassets = new Intent(inspectionSummaryIntent);
                                            intentinspectionformassets.setPackage(mzContext.getPackageName());
                                            intentinspectionformassets.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                            intentinspectionformassets.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                            intentinspectionformassets.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                            intentinspectionformassets.putExtra("sb_name", SB_NAME);
                                            intentinspectionformassets.putExtra("FROM_NAV_UTILS", true);
                                            intentinspectionformassets.putExtra("SELECTED_SRC", SB_NAME);
                                            intentinspectionformassets.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                            intentinspectionformassets.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                        } else {
                                            metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                            String metaIntentProperty = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
                                            intentinspectionformassets = new Intent(metaIntentProperty);
                                            intentinspectionformassets.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                                            intentinspectionformassets.setPackage(mzContext.getPackageName());
                                            intentinspectionformassets.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                            intentinspectionformassets.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                            intentinspectionformassets.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                            ProductRegistration productRegistration = new Gson().fromJson(dom_json, ProductRegistration.class);
                                            intentinspectionformassets.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                            intentinspectionformassets.putExtra("sb_name", SB_NAME);
                                            intentinspectionformassets.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                            intentinspectionformassets.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                        }
                                        // All response items are parsed into the array; the first
                                        // is shown and saved to recents as for the My Products
                                        // route.
                                        formDefDataObject = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);
                                        if (formDefDataObject != null && formDefDataObject.length > 0) {
                                            try {
                                                if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                                    new OfflineDataHelper().saveOrUpdateToRecents(mzContext, "" + formDefDataObject[0].getId(), "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                                } else {
                                                    new OfflineDataHelper().saveOrUpdateToRecents(mzContext, "" + formDefDataObject[0].getId(), "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        inspectionForm = formDefDataObject[0];
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                            InspectionForm form = inspectionForm;
                                            // The definition swap runs only when the form, its
                                            // instance and its definition are all present.
                                            if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV")) {
                                                if (form != null && form.getFormInstance() != null &&
                                                        form.getFormInstance().getFormDefinition() != null) {
                                                    form.getFormInstance().getFormDefinition().setTempFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    form.getFormInstance().getFormDefinition().setTempVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    MZDataController.getInstance().setFormDefn(gsonObj.toJson(form.getFormInstance().getFormDefinition()));
                                                    MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(form), InspectionForm.class));
                                                    // keep only the form identifiers on the navigated form
                                                    FormDefinition formDefinition = new FormDefinition();
                                                    formDefinition.setFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    formDefinition.setVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    formDefinition.setTempFormCode(form.getFormInstance().getFormDefinition().getFormCode());
                                                    formDefinition.setTempVersionNumber(form.getFormInstance().getFormDefinition().getVersionNumber());
                                                    form.getFormInstance().setFormDefinition(formDefinition);
                                                }
                                            }

                                            InspectionMetaUtils util = new InspectionMetaUtils();
                                            String metanamekey = Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON";
                                            String metaJSONStr = new OfflineDataHelper().getEntityFromDB(mzContext, metanamekey);
                                            metaSummary = new Gson().fromJson(metaJSONStr, MZMetaSummary.class);
                                            // Section groups are rebuilt from the cached meta
                                            // against the form after any swap.
                                            util.updateMetaTemplate(new Gson().toJson(inspectionForm), metaSummary);
                                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(util.getUpdSGArr()));

                                            intentinspectionformassets.putExtra("IS_NEW", false);
                                            intentinspectionformassets.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                            if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                                progressDialog.dismiss();
                                            mzContext.startActivity(intentinspectionformassets);
                                        }
                                        break;

                                    case "form_builder":
                                        // The response item here is a form definition, not an
                                        // inspection: it is wrapped in a new InspectionForm whose
                                        // status is the definition's status code, and that form
                                        // becomes both the domain object and the complete form.
                                        Intent intentformbuilder = new Intent("com.selvimex.activity_inspection_form_activity");
                                        intentformbuilder.setPackage(mzContext.getPackageName());

                                        FormDefinition formDefinition = new Gson().fromJson(dom_json, FormDefinition.class);
                                        intentformbuilder.putExtra("STATUS_CODE", formDefinition.getStatusCode());
                                        intentformbuilder.putExtra("sb_name", SB_NAME);
                                        inspectionForm = new InspectionForm();
                                        inspectionForm.setInspectionStatus(formDefinition.getStatusCode());
                                        FormInstance tempFormInstance = new FormInstance();
                                        tempFormInstance.setFormDefinition(formDefinition);
                                        inspectionForm.setFormInstance(tempFormInstance);
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                        MZDataController.getInstance().setCompleteInspForm(inspectionForm);
                                        intentformbuilder.putExtra("IS_NEW", false);
                                        // These flags mark the launch as coming from the form
                                        // builder with the form already stored in
                                        // MZDataController.
                                        intentformbuilder.putExtra("IS_FROM_FORM_BUILDER", true);
                                        intentformbuilder.putExtra("jsonStringDataFromSummary", true);
                                        intentformbuilder.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                            progressDialog.dismiss();
                                        mzContext.startActivity(intentformbuilder);
                                        break;

                                    default:
                                        // Names with no case close the dialog and open nothing.
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                                            progressDialog.dismiss();
                                        break;
                                }

                            }
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing())
                            progressDialog.dismiss();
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
        public void OnTaskInProgress(int progress) {
        }

    }
}
