package com.selvimex.support.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for all actions of Support.
 */
public class SupportActionHandler {

    //region Variables
    List<AppMessage> serverSideAppMessagesList;
    public List entityActivityItemsList;
    //endregion

    public SummaryItemHelper getSummeryItemsData() {

        // Stays null if no branch assigns it, and is also null when the chosen asset parses to
        // nothing.
        SummaryItemHelper summeryItemsData = null;
        try {
            Gson gson = new Gson();

            // The Trimble check comes before the AGCO and tenant checks, so a build with both
            // features always takes the Trimble layouts.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")
            ) {

                // Load different UI JSON based on service entity category and status.
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // With no service entity or no category, the generic summary layout is used
                // instead of a category-specific one.
                if(serviceEntity!=null && serviceEntity.getEntityCategory() !=null) {

                    // The entity's category is rewritten in place before the switch, so a
                    // "ServiceWorkOrder" entity reaches the RMA case with sub-category "Service
                    // Work Order". The shared entity keeps the new values after this call, so
                    // later reads see "RMA" and not the original category.
                    if(serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder")){
                        serviceEntity.setEntityCategory("RMA");
                        serviceEntity.setEntitySubCategory("Service Work Order");
                    }

                    // A String switch compares case-sensitively, unlike the equalsIgnoreCase check
                    // above. For example, "supportrequest" in lower case falls to the default
                    // layout.
                    switch (serviceEntity.getEntityCategory()) {

                        case "ServiceSupportRequest":
                        case "SupportRequest":
                        case "ReturnOrderShipping":


                            // A null entity code means the request has not been submitted yet, so
                            // the plain pre-submit summary is shown.
                            if (serviceEntity.getEntityCode() != null) {


                                // These nine statuses select the "with_resolution" layouts. The
                                // status is read here without a null check, so a null status
                                // throws, is caught below, and the method returns null.
                                if (
                                        serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                    // The admin layout needs the SUPPORT_ENABLE_REMEDY_DETAILS
                                    // privilege and a status other than "Draft". Without either,
                                    // the dealer layout is used.
                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);


                                    }


                                } else {

                                    // Same admin/dealer split as above, for submitted entities
                                    // whose status is not one of the listed terminal statuses.
                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);


                                    }
                                }


                            } else {
                                // Pre-submit layout shared by the three support request
                                // categories.
                                summeryItemsData =
                                        gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);


                            }

                            break;
                        // Dealer warranty claims follow the same structure as support requests but
                        // use their own asset files.
                        case "DealerWarrantyClaimRequest":


                            // A null code selects the warranty claim pre-submit layout.
                            if (serviceEntity.getEntityCode() != null) {


                                // The same nine statuses as for support requests choose the
                                // resolution variant here.
                                if (
                                        serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_adin_with_resolution.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);


                                    }


                                } else {

                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                            !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary_for_admin.json"), SummaryItemHelper.class);


                                    } else {  //Dealer

                                        summeryItemsData =
                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_after_submit_summary.json"), SummaryItemHelper.class);


                                    }


                                }


                            } else {
                                summeryItemsData =
                                        gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                SupportSpecs.getInstance().getActivityInstance(), "sprt_dealerwarrantyclaimrequest_summary.json"), SummaryItemHelper.class);

                            }


                            break;
                        // Reached both by native RMA entities and by ServiceWorkOrder entities
                        // rewritten above. The sub-category then selects the layout family.
                        case "RMA":


                            // An RMA without a sub-category always gets the support request
                            // summary.
                            if(serviceEntity.getEntitySubCategory() != null) {
                                // Both spellings of the work order sub-category are matched,
                                // because the rewrite above sets the spaced form.
                                switch (serviceEntity.getEntitySubCategory()) {
                                    case "Service Work Order":
                                    case "ServiceWorkOrder":
                                        if (serviceEntity.getEntityCode() != null) {


                                            // Unlike the other branches, this one checks the
                                            // status for null. A null status skips this block but
                                            // then reaches the equalsIgnoreCase calls below, which
                                            // throw and make the method return null.
                                            if (serviceEntity.getEntityStatus() != null
                                                    && (
                                                    (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")
                                                    ))) {
                                                // Draft work orders get the expenses-in-draft layout
                                                // regardless of privilege.
                                                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);

                                                } else {


                                                    // In "Additional Info Required", only holders of
                                                    // SUPPORT_ENABLE_REMEDY_DETAILS get the
                                                    // additional-info layout. Everyone else sees the
                                                    // draft layout.
                                                    if (AccessControlManager.getInstance().isAccessAllowed(
                                                            SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                        summeryItemsData =
                                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_adtnl_inf.json"), SummaryItemHelper.class);


                                                    } else {  //Dealer

                                                        summeryItemsData =
                                                                gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                        SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary_expenses_in_draft.json"), SummaryItemHelper.class);


                                                    }

                                                }

                                            } else if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {


                                                // The work order admin check does not exclude
                                                // "Draft", because Draft is already handled by the
                                                // branch above.
                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin_with_resolution.json"), SummaryItemHelper.class);

                                                } else {  //Dealer


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_with_resolution.json"), SummaryItemHelper.class);


                                                }
                                            } else {
                                                // Submitted work orders in any other status use the
                                                // non-resolution layouts.
                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null)) {


                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary_for_admin.json"), SummaryItemHelper.class);

                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_after_submit_summary.json"), SummaryItemHelper.class);

                                                }

                                            }
                                        } else {

                                            // An unsubmitted work order, meaning one with a null
                                            // code, gets the base work order summary.
                                            summeryItemsData =
                                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                            SupportSpecs.getInstance().getActivityInstance(), "sprt_serviceworkorder_summary.json"), SummaryItemHelper.class);

                                        }


                                        break;
                                    case "DefectiveProductReturn":
                                    case "SupportRequestDefectiveProduct":
                                    case "Defective Product Return":
                                    case "Support Request - Defective Product":
                                    // Listed defective-return sub-categories and any unknown
                                    // sub-category share the support request layouts.
                                    default:

                                        // Mirrors the support request logic, including a null
                                        // status ending in the catch block.
                                        if (serviceEntity.getEntityCode() != null) {


                                            if (
                                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Approved") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Re-Opened") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Denied") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Expired") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Closed") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced") ||
                                                            serviceEntity.getEntityStatus().equalsIgnoreCase("Shipped")) {

                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                                        !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin_with_resolution.json"), SummaryItemHelper.class);


                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary_with_resolution.json"), SummaryItemHelper.class);


                                                }


                                            } else {

                                                if (AccessControlManager.getInstance().isAccessAllowed(
                                                        SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_REMEDY_DETAILS", null, null) &&
                                                        !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) {// for Admin

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary_aftr_subimt_for_admin.json"), SummaryItemHelper.class);


                                                } else {  //Dealer

                                                    summeryItemsData =
                                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_aftr_subimt_summary.json"), SummaryItemHelper.class);


                                                }


                                            }


                                        } else {
                                            summeryItemsData =
                                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                            SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);


                                        }


                                        break;

                                }
                            }else {
                                // Both branches load the same asset, so the entity code has no
                                // effect when the sub-category is missing.
                                if (serviceEntity.getEntityCode() != null) {

                                    summeryItemsData =
                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);

                                }else {
                                    summeryItemsData =
                                            gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                                    SupportSpecs.getInstance().getActivityInstance(), "sprt_supportrequest_summary.json"), SummaryItemHelper.class);

                                }
                            }


                            break;

                        // Categories not listed fall back to the generic summary layout.
                        default:
                            summeryItemsData =
                                    gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                            SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                            break;
                    }
                }else {
                    // Reached when the entity or its category is null.
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);

                } // FEATURE_AGCO_CLIENT
            } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {

                // AGCO builds always use the generic layout, whatever the entity's state.
                summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
            } else if(CXBranding.getInstance().getCxCloudConfigSource() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")
            ) {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // A null or empty code counts as not yet saved, which selects the pre-save layout.
                // A non-empty code selects the after-save variant.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null  || serviceEntity.getEntityCode().isEmpty()) {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax.json"), SummaryItemHelper.class);
                } else {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_edax_after_save.json"), SummaryItemHelper.class);
                }
            } else {
                ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                // Same saved/unsaved rule as the edax branch, applied to the generic asset names.
                if (serviceEntity == null || serviceEntity.getEntityCode() == null  || serviceEntity.getEntityCode().isEmpty()) {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items.json"), SummaryItemHelper.class);
                } else {
                    summeryItemsData = gson.fromJson(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), "support_summary_screen_items_after_save.json"), SummaryItemHelper.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return summeryItemsData;
    }


    /**
     * Returns true when any server-side message carries the given field key, compared without
     * regard to case. Messages with a null key are skipped. A null or empty list gives false, and
     * a null fieldKey never matches.
     */
    public boolean isServerSideValidationExists(String fieldKey) {
        // Reads through the getter, not the field directly.
        List<AppMessage> tServerSideAppMessagesList = getServerSideAppMessagesList();
        if (tServerSideAppMessagesList != null && tServerSideAppMessagesList.size() > 0) {
            for (int i = 0; i < tServerSideAppMessagesList.size(); i++) {
                if (tServerSideAppMessagesList.get(i).getFieldKey() != null &&
                        tServerSideAppMessagesList.get(i).getFieldKey().equalsIgnoreCase(fieldKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops server messages for the product model field. No other keys are removed.
     */
    private void removeBrandModelCategoryAppMessages() {
        if (serverSideAppMessagesList != null && serverSideAppMessagesList.size() > 0) {
            // An explicit Iterator is used so that iterator.remove can delete items during
            // traversal without a ConcurrentModificationException. Every matching message is
            // removed, not just the first one.
            for (Iterator<AppMessage> iterator = serverSideAppMessagesList.iterator(); iterator.hasNext(); ) {
                AppMessage appMessage = iterator.next();
                if (appMessage != null && appMessage.getFieldKey() != null) {
                    // A null message or null key is left in the list.
                    switch (appMessage.getFieldKey()) {
                        case "serviceRequests_0_product_0_model":
                            iterator.remove();
                            break;
                    }
                }
            }
        }
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    private void processRespectedAction(MizeResponse respObj,ServiceEntity tServiceEntity,String respectiveAppState) {



    }

    /**
     * Fetches the activity entries for one entity and stores them in the shared handler's
     * entityActivityItemsList. The listener is called afterwards.
     */
    public void retrieveEntityActivtyList(AppCompatActivity activity, String entityType, String entityId, UpdateListener updateListener) {
        EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityType, entityId, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // The list is reset to empty when the task starts, so a failed fetch leaves it
                // empty, not holding the previous entity's items.
                SupportActionHandler.getInstance().entityActivityItemsList = new ArrayList<>();
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseObj) {

                // Items are stored only when the response, its items and its meta are present and
                // the status is "SUCCESS", ignoring case. A null status inside meta would throw
                // here.
                if (responseObj != null && responseObj.getItems() != null && responseObj.getMeta() != null && responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // The response's item list is assigned directly, so the type of its elements
                    // depends on the response.
                    SupportActionHandler.getInstance().entityActivityItemsList = responseObj.getItems();
                } else {
                    // Every non-success outcome, including a null response, shows the same
                    // connection message.
                    CommonUtilities.getInstance().showDialog(activity, null, "Info", "Cannot connect to server", "ok");
                }
                // The listener is notified on both success and failure, and may receive a null
                // response.
                if (updateListener != null) {
                    updateListener.updateFinished(responseObj);
                }

            }
        }, false);
    }


    //#region Options Dialog
    public void showOptionsDialog(Context context, DialogInterface.OnClickListener tOnClickListener) {

        // The position in this array is the `which` index sent to the caller's listener. "Download
        // for Offline" is index 0.
        String[] action_names = {"Download for Offline"};
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Pick an Action").setItems(
                action_names,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller's listener is not null-checked. A null listener throws only
                        // when an item is tapped.
                        tOnClickListener.onClick(dialog, which);
                    }
                });

        AlertDialog alertDialog1 = alert.create();
        // The dialog can be dismissed by tapping outside it or pressing back. In that case no item
        // callback is made.
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.setCancelable(true);
        alertDialog1.show();

    }


}
