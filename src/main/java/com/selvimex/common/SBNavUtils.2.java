package com.selvimex.common;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gallery.GalleryImagesActivty;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

/**
 * This class contains all the utility functions to support opening
 * a view for a given SB
 */

public class SBNavUtils {
    AppCompatActivity mzContext;
    String SB_NAME;

    /***
     * Use this method when the navigation is from entity view to another entity view Partorder to
     * Service quote or service quote to work experience
     */
    public void openNewActivity(AppCompatActivity mzContext,
                                String sb_name, Bundle bundle) {

        // The name is upper-cased before matching, so "sb_gallery" and "SB_GALLERY" open the same
        // screen. sb_name must not be null. A name that matches no case does nothing and starts no
        // activity.
        switch (sb_name.toUpperCase()) {
            case "SB_SERVICE_ORDER":
                String activity_requested = "ACTIVITY_SERVICE_QUOTE_NEW";
                // The action string comes from the app's intent properties under the ACTIVITY_*
                // key, not from a class reference. Renaming a screen means changing that property,
                // not this switch.
                String intent_str = Utils.getInstance().getIntentProperty(mzContext,
                        activity_requested);
                Intent intent = new Intent(intent_str);

                String pn = mzContext.getPackageName();
                // Limiting the implicit intent to this app's package means only this app's own
                // activities can answer the configured action string.
                intent.setPackage(pn);
                intent.putExtra("SB_NAME", sb_name);

                // Order matters. putExtras runs after the SB_NAME extra here, so an SB_NAME key
                // inside the bundle replaces sb_name. In the SB_WARRANTY and SB_SUPPORT branches
                // the order is reversed, so sb_name wins there.
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;

            case "SB_PARTS_SUPPORT":
                activity_requested = "ACTIVITY_SUPPORT_NEW";
                intent_str = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                intent = new Intent(intent_str);
                pn = mzContext.getPackageName();
                intent.setPackage(pn);

                // The serial number is copied explicitly and then copied again by putExtras with
                // the same value. The explicit copy only matters if a later put overrides it.
                intent.putExtra("SELECTED_SERIAL_NUM", bundle.getString("SELECTED_SERIAL_NUM"));
                intent.putExtra("SB_NAME", sb_name);
                intent.putExtras(bundle);
                mzContext.startActivity(intent);
                break;
            // Unlike SB_SERVICE_ORDER, this branch forwards no bundle extras, so the quote screen
            // receives only SB_NAME.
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

                Intent galeryIntent = new Intent(mzContext, GalleryImagesActivty.class);
                galeryIntent.putExtras(bundle);
                // The result comes back to the calling activity's onActivityResult with request
                // code 8742. Keep the two in step if either changes.
                mzContext.startActivityForResult(galeryIntent, 8742);
                break;

            case "SB_INSPECTION":
            case "SB_FORMS":
                // With the INSPECTION_WITH_META feature, the inspection screen opens only after
                // metadata loads asynchronously. Without it, the screen opens at once.
                if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                    activity_requested = "ACTIVITY_INSPECTION_META";
                    String tempActivity = Utils.getInstance().getIntentProperty(mzContext, activity_requested);
                    final Intent supViewInt = new Intent(tempActivity);
                    // SB_FORMS also loads metadata under "SB_INSPECTION", so both names share the
                    // same meta.
                    loadMetaOnly(mzContext, "SB_INSPECTION", bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mresponse) {


                            // Everything below runs in the completion callback, after the meta
                            // load. The bundle passed to openNewActivity is never added to this
                            // intent.
                            supViewInt.setPackage(mzContext.getPackageName());
                            InspectionForm insObj = new InspectionForm();
                            InspectionMetaUtils metaUtils = new InspectionMetaUtils();
                            // This reads inspectionMetaSummaryObj when the task completes, not
                            // when the call was made. Whatever value the field holds at that
                            // moment becomes the template.
                            metaUtils.updateMetaTemplate(new Gson().toJson(insObj), inspectionMetaSummaryObj);

                            // The empty form and the updated section groups go to the
                            // MZDataController singleton rather than the intent, so the opened
                            // screen reads them from there.
                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(insObj));

                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(metaUtils.getUpdSGArr()));
                            // The storage name here is built from the SB_NAME field of this
                            // instance, not the sb_name argument. With the name "X", for example,
                            // the key is the meta storage name for X plus "_COMP_STYLE".
                            supViewInt.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                            supViewInt.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));

                            supViewInt.putExtra("SB_NAME", sb_name);
                            supViewInt.putExtra("FROM_NAV_UTILS", true);
                            supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                            // Every inspection path uses request code 3000, so the caller cannot
                            // tell them apart by code.
                            mzContext.startActivityForResult(supViewInt, 3000);
                        }

                        @Override
                        public void OnTaskInProgress(int message) {

                        }
                    });
                } else {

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
                    // Set after putExtras, so IS_IT_NEW_INSPECTION stays true even if the bundle
                    // carries false.
                    intent.putExtra("IS_IT_NEW_INSPECTION", true);
                    mzContext.startActivityForResult(intent, 3000);
                }
                break;
            // SB_FORMS1 always opens ACTIVITY_INSP_VIEW without the feature checks and forwards no
            // bundle extras.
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
     * This and the other private open* methods check the named privilege first. Only when it is
     * allowed do they set up elastic URLs, add SELECTED_ENTITY_ID and load meta and details.
     */
    private void openServicePlan(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_PLAN", null, null)) {
            initElasticURLS(sbName, activity);
            // A null bundle is replaced here, so callers may pass null to this method.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    private void openServiceOrder(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    // Standard jobs are guarded by the service order privilege
    private void openStandardJobs(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        // The privilege checked is SB_SERVICE_ORDER, not one of its own.
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    private void openReportTime(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        // No privilege check is made before opening.
        initElasticURLS(sbName, activity);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        // SERVICE_URL names the endpoint for the details load and overwrites any value the caller
        // supplied.
        bundle.putString("SERVICE_URL", "/resourceActivity");
        loadMetaAndDetails(bundle, sbName);
    }

    /**
     * The bundle is used without a null check, so callers must pass a non-null bundle. The same
     * holds for openReturns, openWarrantyClaim and openServiceQuote.
     */
    private void openPurchaseOrder(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_PARTS_ORDER", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SB_NAME", sbName);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    public void openIndirectTime(AppCompatActivity mzContext, String entityId, int mode, String sbName, Bundle bundle) {
        // The context and mode are stored on this instance, so a reused SBNavUtils keeps the
        // values from its most recent caller.
        this.mzContext = mzContext;
        initElasticURLS(sbName, mzContext);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL", "/technicianTimeOff/retrieve");
        // The mode is only stored here. The other open* methods leave the field unchanged.
        this.mode = mode;
        loadMetaAndDetails(bundle, sbName);
    }

    private void openReturns(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_RETURNS", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SB_NAME", sbName);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    private void openWarrantyClaim(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_WARRANTY", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    private void openServiceQuote(AppCompatActivity activity, String entityId, int mode, String sbName, Bundle bundle) {
        if (AccessControlManager.getInstance().isAccessAllowed(activity, "SB_SERVICE_QUOTE", null, null)) {
            initElasticURLS(sbName, activity);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, sbName);
        } else {
            Toast.makeText(activity, "Access Denied", 0).show();
        }
    }

    public void openCustomer360View(AppCompatActivity activity, Bundle bundle) {
        // This writes FROM_NAV_UTILS into the caller's own bundle, so the caller sees the change
        // afterwards. The bundle must be non-null.
        bundle.putBoolean("FROM_NAV_UTILS", true);
        String intent_str = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_CUSTOMER_360_VIEW");
        Intent intent = new Intent(intent_str);
        intent.setPackage(activity.getPackageName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The field stays -1 until openIndirectTime assigns a mode.
     */
    int mode = -1;
    public MZMetaSummary inspectionMetaSummaryObj;
}
