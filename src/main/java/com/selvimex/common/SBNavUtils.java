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

/**
 * Routes an inbox or list selection to its screen. Activity class names are resolved by key
 * through Utils.getIntentProperty, and every intent is restricted to this app's package.
 */
public class SBNavUtils {

    int mode = -1;
    public String ELASTIC_BASE_URL;
    public String ELASTIC_INBOX_SERVICE_URL;
    public String ELASTIC_META_SERVICE_URL;
    public String ELASTIC_BRANDING_URL;
    public MZMetaSummary inspectionMetaSummaryObj;
    public Meta meta;
    public String elasticInboxURL;
    public String elasticMetaURL;
    public String elasticBrandingURL;
    public InspectionForm inspectionForm;
    public InspectionForm[] formDefDataObject;
    String SB_NAME;
    AsyncTaskListener listener;
    AppCompatActivity mzContext;
    ProgressDialog prDialog;

    /**
     * Dispatches on the inbox name with a fresh Bundle per call, except for standard jobs, which
     * get a preset SERVICE_URL. Null, blank or unknown names do nothing.
     */
    public void openItemFromSB(AppCompatActivity mzContext, String SB_NAME, String selectedItem, int calledFrom, String recordStatus) {
        // Both the context and the name are stored, because openRegistration and openSupport read
        // these fields later.
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                case "SERVICE_ORDER":
                    openServiceOrder(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_STANDARD_JOBS":
                    Bundle standardJobBundle = new Bundle();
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
                    openRegistration(mzContext, selectedItem, calledFrom, SB_NAME, recordStatus, new Bundle());
                    break;
                case "SB_INSPECTION":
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
                case "IndirectTime":
                    if (recordStatus != null) {
                        if (recordStatus.equalsIgnoreCase("Cancelled") || recordStatus.equalsIgnoreCase("Deleted") || recordStatus.equalsIgnoreCase("Rejected")) {
                            // In the IndirectTime branch, a Cancelled, Deleted or Rejected record
                            // replaces calledFrom with 3, and any other non-null status replaces
                            // it with 4. A null status keeps the caller's value, so the mode
                            // depends on whether a status was passed at all.
                            calledFrom = 3;
                        } else {
                            calledFrom = 4;
                        }
                    }
                    openIndirectTime(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
                case "SB_PARTNER360":
                    openChannel360(mzContext, selectedItem, calledFrom, SB_NAME, new Bundle());
                    break;
            }
        }
    }


    /**
     * Same as openItemFromSB, but it passes the caller's bundle through to every handler and also
     * handles form_builder.
     */
    public void openItemFromMyProducts(AppCompatActivity mzContext, String SB_NAME, String selectedItem, int calledFrom, String recordStatus, Bundle bundle) {

        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                case "SERVICE_ORDER":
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
                            // The status check matches case-insensitively and overrides calledFrom
                            // only when recordStatus is non-null. It must stay in step with the
                            // same rule in both openItemFromSB overloads.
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
                    openFormDefinition(mzContext, selectedItem, calledFrom, SB_NAME, bundle);
                    break;
            }
        }
    }

    private void openFormDefinition(AppCompatActivity activity, String entityId, int calledFrom, String SB_NAME, Bundle inBundle) {
        // Nothing is fetched when the bundle or the entity id is null. The caller's bundle is
        // modified in place and handed to the task.
        if (inBundle != null && entityId != null) {
            // Re-putting SERVICE_URL keeps whatever value the caller supplied, which may be null.
            String SERVICE_URL = inBundle.getString("SERVICE_URL");
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            inBundle.putString("SERVICE_URL", SERVICE_URL);
            // The listener receives prDialog as it is at this moment. Nothing shown here assigns
            // it, so it can be null.
            GetDetailsAsyncPost getDetailsAsyncPost = new GetDetailsAsyncPost(activity, entityId, inBundle, new EntityDetailsTaskListener(inBundle, prDialog));
            // The request runs on the shared pool, so this method returns before the details
            // arrive.
            getDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    public void openInspectionForWeberOffline(AppCompatActivity activity, Bundle bundle) {
        if (bundle != null) {
            String offlineFormObject = bundle.getString("OFFLINE_FORM_OBJECT");
            // Nothing happens when the bundle or the OFFLINE_FORM_OBJECT string is absent. No
            // dialog is shown in that case.
            if (offlineFormObject != null) {
                Gson gson = new Gson();
                BusinessEntity be = gson.fromJson(offlineFormObject, BusinessEntity.class);
                // The form type comes from the shared offline holder, not from the bundle, so it
                // must be set before this runs.
                String formTypeSelected = CDBOfflineDataHolder.getInstance().getWeberSelectedFormType();

                // The document id is the entity code and the selected form type joined by "_". For
                // example, code "C10" with type "SDS" gives "C10_SDS", looked up in
                // channelpartner_forms.
                Document cdbDocument = CouchbaseHandler.getInstance().getDocumentIfExist(be.getCode() + "_" + formTypeSelected, "channelpartner_forms");
                if (cdbDocument != null) {
                    String formDefinetionString = (String) cdbDocument.getProperty("entityData");
                    // These two extras tell the inspection screen to use the stored definition
                    // string instead of fetching one.
                    bundle.putBoolean("DOWNLOADD_FORM_DEF", true);
                    bundle.putString("InspectionForm", formDefinetionString);
                    // A fresh instance is used, so this object's fields such as mzContext and
                    // SB_NAME are neither read nor changed by the launch.
                    SBNavUtils sbNavUtils = new SBNavUtils();
                    sbNavUtils.openNewActivity(activity, "SB_INSPECTION", bundle);
                } else {
                    CommonUtilities.getInstance().showDialog(activity, null, "info",
                            LocalizationHelper.getInstance().getLocaleMessageString(
                                    activity.getResources().getString(R.string.msg_label_form_not_applicable),
                                    "form not applicable"), "ok");
                }
            }
        }
    }

    private void openChannel360(AppCompatActivity activity, String id, int calledFrom, String SB_NAME, Bundle bundle) {
        // The form-download path is taken only when the bundle has FORM_TYPE and the client check
        // passes. Otherwise the partner 360 screen opens with the id as CUSTOMER_ID.
        if (bundle != null && bundle.containsKey("FORM_TYPE") && Utils.getInstance().isAClient("weber")) {
            // FORM_TYPE can be present but null, and then nothing is launched. Any value other
            // than SDS, ignoring case, is treated as Competitor.
            if (bundle.getString("FORM_TYPE") != null) {
                if (bundle.getString("FORM_TYPE").equalsIgnoreCase("SDS")) {
                    downloadInspectionForms(activity, "SB_INSPECTION", "SDS", bundle);
                } else {
                    downloadInspectionForms(activity, "SB_INSPECTION", "Competitor", bundle);
                }
            }
        } else {
            String ACTIVITY = Utils.getInstance().getIntentProperty(activity,
                    "ACTIVITY_VIEW_PARTNER360");
            {
                Intent intent = new Intent(ACTIVITY);
                intent.setPackage(activity.getPackageName());
                intent.putExtra("CUSTOMER_ID", id);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Passes the caller's bundle through to every handler. It is the only dispatcher that accepts
     * the SB_ aliases and live support.
     */
    public void openItemFromSB(AppCompatActivity mzContext, String SB_NAME, String selectedItem,
                               int calledFrom, String recordStatus, Bundle bundle) {

        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;
        if (SB_NAME != null && !SB_NAME.trim().isEmpty()) {
            switch (SB_NAME) {
                // Each SB_ prefixed name and its plain name share one handler, so either spelling
                // opens the same screen. Only this overload accepts the SB_ prefixed aliases and
                // SB_LIVE_SUPPORT.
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
                            // This is the same status-to-calledFrom rule as in the other two
                            // dispatchers: 3 for closed-out statuses and 4 for the rest. A null
                            // status leaves calledFrom untouched.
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

    private void openInspectionFormActivity(AppCompatActivity activity, String selectedItem, int calledFrom,
                                            String SB_NAME, Bundle bundle) {
        // With FEATURE_INSP_LAUNCH_SUMMARY the form opens through the meta and details flow.
        // Without it, the form activity opens directly and the caller's bundle is not used.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            openInspection(activity, selectedItem, calledFrom, SB_NAME, bundle);
        } else {
            String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_INSP_FORM_ACTIVITY");
            Intent intent = new Intent(ACTIVITY);
            intent.setPackage(activity.getPackageName());

            Bundle sbBundle = new Bundle();
            sbBundle.putString("product_id", selectedItem);
            sbBundle.putString("screenName", "PDI_LIST");
            // FROM_NAV_UTILS lets the target screen tell this entry path apart from its other
            // launches.
            sbBundle.putBoolean("isCompleted_required", false);
            sbBundle.putBoolean("FROM_NAV_UTILS", true);
            sbBundle.putString("SELECTED_SRC", SB_NAME);

            intent.putExtras(sbBundle);
            activity.startActivity(intent);
        }
    }

    private void openInspection(AppCompatActivity activity, String selectedItem, int calledFrom, String SB_NAME, Bundle bundle) {
        // Runs before loadMetaAndDetails, which uses the URLs this sets for the same SB_NAME.
        initElasticURLS(SB_NAME, activity);

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("SELECTED_ENTITY_ID", selectedItem);

        // SB_NAME is compared case-insensitively here, so "sb_forms" from the dispatchers gets the
        // /pdi service URL. Any other name leaves SERVICE_URL as the caller's bundle had it.
        if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
            bundle.putString("SERVICE_URL", "/pdi");
        } else if (SB_NAME.equalsIgnoreCase("SB_INSPECTION")) {
            bundle.putString("SERVICE_URL", "/inspectionForm");
        }

        loadMetaAndDetails(bundle, SB_NAME);
    }

    private void openLiveSupportActivity(AppCompatActivity activity, String selectedItem, int calledFrom, String SB_NAME, Bundle bundle) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_LIVE_SUPPORT");
        Intent intent = new Intent(ACTIVITY);
        intent.setPackage(activity.getPackageName());
        // putExtras requires a non-null bundle here, since there is no null check on this path.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The launch clears any activities above an existing instance of the target and reuses that
     * instance. The bundle must be non-null.
     */
    public void openProductInfoSearchActivity(AppCompatActivity activity, Bundle bundle) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_PRODUCT_INFORMATION_SEARCH");
        Intent intent = new Intent(ACTIVITY);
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
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void launchServiceOverviewActivity(AppCompatActivity activity) {
        String ACTIVITY = Utils.getInstance().getIntentProperty(activity,
                "ACTIVITY_SERVICE_OVERVIEW");
        Intent intent = new Intent(ACTIVITY);
        intent.setPackage(activity.getPackageName());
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

    public void openRegistration(AppCompatActivity activity, String selectedItem, int calledFrom,
                                 String SB_NAME, String selectedSrc, Bundle bundle) {
        // The REGISTARTION_WITH_META key is matched as spelled. Without that feature the
        // registration view opens with its own bundle, on tab index 1.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "REGISTARTION_WITH_META")) {
            // Uses the field this.SB_NAME, not the SB_NAME parameter. The field is set only by the
            // dispatch methods, so calling this public method directly without dispatching first
            // works with whatever value the field holds.
            initElasticURLS(this.SB_NAME, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("SELECTED_ENTITY_ID", selectedItem);
            loadMetaAndDetails(bundle, this.SB_NAME);
        } else {
            Bundle supportBundle = new Bundle();
            supportBundle.putString("productNumber", selectedItem);
            // The recordStatus extra is filled from selectedSrc, which the dispatchers pass as
            // recordStatus.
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

    public void openSupport(AppCompatActivity activity, String selectedItem, int calledFrom,
                            String SB_NAME, String selectedSrc, Bundle bundle) {

        //open edax edit screen if requires...
        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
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

        // This check is independent of the tenant branch above, so both branches can launch a
        // screen in one call.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "SUPPORT_WITH_META")) {
            // Reads this.SB_NAME, the value stored by the last dispatch, while the parts-support
            // check below reads the SB_NAME parameter.
            initElasticURLS(this.SB_NAME, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }

            bundle.putString("SELECTED_ENTITY_ID", selectedItem);

            // Only SB_PARTS_SUPPORT gets an explicit SERVICE_URL. Plain SB_SUPPORT keeps whatever
            // SERVICE_URL the bundle already carries.
            if (SB_NAME != null && !SB_NAME.trim().isEmpty() && SB_NAME.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                // This is the default path. It stays in effect if the properties asset is missing,
                // fails to load, or lacks GET_PARTS_SUPPORTREQUEST.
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
                bundle.putString("SERVICE_URL", serviceProp);
            }

            loadMetaAndDetails(bundle, this.SB_NAME);
        } else {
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
}
