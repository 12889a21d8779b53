package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;

public class SBNavUtils {

    String SB_NAME;
    AppCompatActivity mzContext;
    ProgressDialog prDialog;

    /**
     * Builds a draft inspection form request and opens the form screen, which is told to download
     * the applicable form definition by posting this JSON to the given URL.
     */
    public void downloadInspectionForms(AppCompatActivity callingActivity, String meta, String mode, Bundle extras) {
        BusinessEntity businessEntity = CommonUtilities.getInstance().getUserSessionInfo(callingActivity).getBusinessEntity();
        // With no business entity in the session nothing is opened and the call returns silently.
        if (businessEntity != null) {
            InspectionForm inspectionFrm = new InspectionForm();
            inspectionFrm.setFormInstance(new FormInstance());
            inspectionFrm.setFormCategory("InspectionForm");
            inspectionFrm.setInspectionStatus("Draft");
            // Any mode other than "Competitor", case-insensitively, is sent as "SDS"; a null mode
            // throws NullPointerException.
            if (mode.equalsIgnoreCase("Competitor")) {
                inspectionFrm.setInspectionType("Competitor");
            } else {
                inspectionFrm.setInspectionType("SDS");
            }
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            // The requestor code is only set when the extras hold a "Customer Reference";
            // otherwise it is sent without one.
            if (extras != null && extras.getString("Customer Reference") != null) {
                requestor.setCode(extras.getString("Customer Reference"));
            }
            requestor.setTypeCode("WeberDealer");
            inspectionFrm.setRequestor(requestor);

            inspectionFrm.setInspectedBy(businessEntity.getCreatedByUser());

            Bundle fExtra = new Bundle();
            // The key is spelled "DOWNLOADD_FORM_DEF" and must match exactly what the receiving
            // screen reads.
            fExtra.putBoolean("DOWNLOADD_FORM_DEF", true);
            fExtra.putString("SELECTED_SRC", meta);
            fExtra.putString("URL", "/inspectionForm/applicableForm");
            Gson gson = new Gson();
            String reqJsonString = gson.toJson(inspectionFrm);
            fExtra.putString("postString", reqJsonString);
            // A fresh instance is used, so its fields such as mzContext and SB_NAME start unset.
            SBNavUtils sb = new SBNavUtils();
            sb.openNewActivity(callingActivity, meta, fExtra);
        }
    }

    /**
     * Opens the indirect time screen for a new entry, passing meta, branding, template and the
     * serialized entry both through MZDataController and as intent extras.
     */
    private void moveToNewIndirectTime(ResourceTimeOff resourceTimeOff) {
        // A missing status is set to "Draft" before serializing, so every JSON written below
        // carries a status.
        if (resourceTimeOff.getStatus() == null) {
            resourceTimeOff.setStatus("Draft");
        }
        String domObjJson = new Gson().toJson(resourceTimeOff);
        MZDataController.getInstance().setDomObjJSonString(domObjJson);
        // Reads meta from the store key formed as the meta storage name plus "_META_JSON"; a null
        // result skips the section group update but the intent is still started with a null
        // META_JSON extra.
        String metasummary = new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_META_JSON");
        if (metasummary != null) {
            MZMetaSummary objMetaSummary = new Gson().fromJson(metasummary, MZMetaSummary.class);
            // Section groups are only pushed when the stored meta parses and actually has them, so
            // older values in MZDataController are left in place otherwise.
            if (objMetaSummary != null && objMetaSummary.getSectionGroups() != null) {
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(objMetaSummary.getSectionGroups()));
            }
        }
        Intent intent = new Intent("com.selvimex.activity_so_indirect_time");
        // Restricting the intent to this app's package keeps the custom action from resolving to
        // another app.
        intent.setPackage(this.mzContext.getPackageName());
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_META_JSON"));
        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this.mzContext, Utils.getInstance().getMetaStorageName(this.mzContext, this.SB_NAME) + "_COMP_STYLE"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        intent.putExtra("IS_FROM_CALENDER", false);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this.mzContext, "indirect_time_new.json"));
        // A failure here only logs and closes the progress dialog; the activity is still started
        // below.
        try {
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
        } catch (Exception e) {
            e.printStackTrace();
            if (this.prDialog != null && this.prDialog.isShowing()) {
                this.prDialog.dismiss();
            }
        }
        intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
        // Uses mzContext and SB_NAME from fields, so both must be set before this is called,
        // otherwise it throws NullPointerException.
        this.mzContext.startActivity(intent);
    }

    /**
     * Holds the incoming extras and progress dialog for an async task callback.
     */
    class MyProductEntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        public MyProductEntityDetailsTaskListener(Bundle extras, ProgressDialog prDialog) {
            this.inBundle = extras;
            this.progressDialog = prDialog;
        }
    }

    /**
     * Picks a bundled asset JSON by request type and builder name, returning an empty string when
     * no branch matches, for example an unknown builder or a group that a builder has no file for.
     */
    private String getLocalMeta(Context context, String type, String serviceBuilderName) {
        String local_meta = "";
        String grpName = getUserGroupName(serviceBuilderName, context);
        // The three type checks are independent "contains" tests, not else-if, so a type string
        // matching several of them keeps the result of the last matching block: inbox over
        // branding over form metadata.
        if (type.contains("meta-form-metadata")) {
            // Switching on a null builder name throws NullPointerException, so callers must pass a
            // non-null name whenever the type holds this marker.
            switch (serviceBuilderName) {
                case "SERVICE_ORDER":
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
                // All four groups load the same company file for this builder.
                case "SB_STANDARD_JOBS":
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
                // There is no customer branch here, so a customer user gets an empty string for
                // this builder.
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
                // "sb_forms" shares the inspection form metadata here but maps to the PDI inbox
                // file further down.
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
                // Only dealer and technician have a file; company and customer users get an empty
                // string.
                case "SERVICE_PLAN":
                    if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceplan_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "serviceplan_meta_technician.json");
                    }
                    break;
                // Only this block lists IndirectTime; getGroupName has no case for it, so the
                // group is decided only by the empty-role checks.
                case "IndirectTime":
                    if (grpName.equalsIgnoreCase("company")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_company.json");
                    } else if (grpName.equalsIgnoreCase("dealer")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_dealer.json");
                    } else if (grpName.equalsIgnoreCase("technician")) {
                        local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "indirecttime_meta_technician.json");
                    }
                    break;
                default:
                    break;
            }
        }
        // Branding does not depend on the builder or the user group.
        if (type.contains("meta-form-meta-branding/meta-branding")) {
            local_meta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "meta_branding.json");
        }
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
     * Maps a builder name to one of "company", "dealer", "technician" or "customer" from the roles
     * the current user holds, with the last matching role check winning.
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
                // Every listed builder falls back to "customer" when no role matches; an unlisted
                // builder name returns an empty string, which matches no branch in getLocalMeta
                // and yields an empty meta.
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
        // For SERVICE_PLAN and SB_REGISTRATION this role name stays empty, so the technician
        // branch depends on what isRoleAvailable returns for an empty string.
        if (CommonUtilities.getInstance().isRoleAvailable(techAppointmentGroup, context)) {
            groupName = "technician";
        }
        // The checks run in a fixed order and each later match overwrites the earlier one, so the
        // effective priority is company over technician over dealer over customer; reordering
        // these blocks changes which meta file a user with several roles gets.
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
}
