package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.LocalizationCommonMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SBNavUtils {

    AppCompatActivity mzContext              ;
    public String     ELASTIC_META_SERVICE_URL;
    public String     ELASTIC_BRANDING_URL     ;
    public String     ELASTIC_BASE_URL         ;
    public String     ELASTIC_INBOX_SERVICE_URL;
    public String elasticInboxURL;
    public String   elasticMetaURL;
    public String elasticBrandingURL;

    /**
     * Reads the whole stream as text and drops line breaks, since readLine strips them; for
     * example "a\nb" becomes "ab". A read error is printed and the text read so far is returned.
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
     * The dialog passed in is ignored; a new one is always created for mzContext and returned, so
     * callers must use the return value.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog dialog) {
        String loading_msg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        dialog = new ProgressDialog(mzContext);
        // Uses the English default when no localised text is available.
        if (loading_msg == null) {
            dialog.setMessage("Loading Please wait...");
        } else {
            dialog.setMessage(loading_msg);
        }
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the caller must dismiss it itself.
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Maps a module code to the role group the user belongs to, checking module-specific roles in
     * order so that the later one that matches wins.
     */
    private String getUserGroupName(String sbcode, Context mCtx) {
        //Default role group when none of the SB roles below is available
        String sbUserRoleGroupName = "customer";
        String savePermissionForSB = "Claim_User_Save";
        String saveRoleForSB = "Claim_Save";
        String customerRoleForSB = "Claim_Customer_Save";
        String technicianRoleForSB = "ServiceCalendarUser_Retrieve";

        // An sbcode not listed here keeps the Claim defaults set above, so it is checked against
        // warranty roles; a null sbcode throws NullPointerException here.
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
        if (CommonUtilities.getInstance().isRoleAvailable(savePermissionForSB, mCtx)) {
            sbUserRoleGroupName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(technicianRoleForSB, mCtx)) {
            sbUserRoleGroupName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(saveRoleForSB, mCtx)) {
            sbUserRoleGroupName = "company";
        }

        if (Utils.getInstance().isAClient("Bluestar")) {
            if( CommonUtilities.getInstance().getUserSessionInfo(mCtx).getTypeCode()!= null ) {
                // Session type codes take precedence over the role-based group; comparison is
                // case-insensitive, and "SDH" maps to the same group as "SDE".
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
     * Loads the Elastic URL templates from the asset chosen by sbName, then builds the inbox, meta
     * and branding URLs with the tenant, installation code and module filled in.
     */
    private void initElasticURLS(String sbName,  AppCompatActivity activity) {

        Properties properties = new Properties() ;
        InputStream in = null;
        try {

            // An unlisted sbName loads no asset, leaving every property null, so
            // ELASTIC_BASE_URL.trim() then throws NullPointerException; only IOException reaches
            // the fallback branch.
            if(   ( sbName.equalsIgnoreCase("SERVICE_ORDER") )
                    ||   ( sbName.equalsIgnoreCase("SERVICE_QUOTE") )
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
                properties.load(in);
            }
            // Each matching block reassigns in, so if more than one block matched, the earlier
            // stream would never be closed.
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

            ELASTIC_BASE_URL = properties.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = properties.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = properties.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = properties.getProperty("ELASTIC_BRANDING_URL");

            // The base is concatenated directly with the service path, so the base must end with
            // "/" and the path must not start with one.
            elasticInboxURL = ELASTIC_BASE_URL.trim()  + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL, activity, sbName).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL, activity).trim();

            // The stream is closed only on the success path; if an open, load or later step
            // throws, it stays open.
            if (in != null) {
                in.close();
            }
        } catch (IOException  ex ) {

            //Fall back to built-in URLs when the properties asset can't be read
            ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            ELASTIC_INBOX_SERVICE_URL =
                    "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL =
                    "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            // Holds the key text read from the asset (or null); a property that was never loaded
            // gives null, and the branding URL below is then built from it.
            ELASTIC_BRANDING_URL = properties.getProperty(ELASTIC_BRANDING_URL);

            elasticInboxURL = ELASTIC_BASE_URL.trim()  + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, activity, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL, activity, sbName).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL, activity).trim();
        }
    }

    private String updateElasticInboxUrl(String url, AppCompatActivity AppContext, String sbCode){
        // Prefixing "" turns the tenant id into a string whatever its type; a null id becomes
        // "null".
        String tenantId = ""+
                CommonUtilities.getInstance().getUserSessionInfo(AppContext).getTenant().getTenantId();

        // String.replace swaps every occurrence, so a placeholder repeated in the template is
        // filled everywhere.
        url = url.replace("%IC%",  Utils.geteInstallationCode(AppContext) );
        url = url.replace("%TID%",  tenantId ) ;

        // Matching is exact and case-sensitive after trimming, unlike the equalsIgnoreCase checks
        // that chose the asset; a code in different case or a missing case leaves %SBN%
        // unreplaced.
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
     * Same placeholder filling as the inbox URL, plus %FN%, which gets the user's role group for
     * this module.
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

            // sb_forms is mapped here but not in updateElasticInboxUrl, so its inbox URL keeps the
            // %SBN% placeholder.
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

        // %FN% is filled last, after the role lookup runs against sbCode trimmed of spaces.
        url = url.replace("%FN%",   getUserGroupName(sbCode.trim(), AppContext ) );

        return url;

    }

    /**
     * Fills only the installation code and tenant; the branding template has no module or role
     * placeholder.
     */
    private String updateElasticBrandingUrl(String url, AppCompatActivity AppContext){

        String tenantId = ""+
                CommonUtilities.getInstance().getUserSessionInfo(AppContext).getTenant().getTenantId();

        url = url.replace("%IC%",  Utils.geteInstallationCode(AppContext) );
        url = url.replace("%TID%",  tenantId ) ;



        return url;

    }

}
