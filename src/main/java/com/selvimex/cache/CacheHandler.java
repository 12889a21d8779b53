/*
 * Queues cache downloads for the app's modules and checks which module data is already cached.
 * Each download method packs a request into a Bundle and starts CacheDownloadIntentService,
 * passing along a ResultReceiver for the reply when one is given. Reference data (date format, app
 * properties, locale, catalogs, labels, messages) goes through one startIntentService overload,
 * and module metadata goes through the other. Before a metadata request, initElasticURLS loads URL
 * templates from an asset properties file, fills in installation code, tenant id, module name and
 * a role-derived group, and stores the finished inbox, metadata and branding URLs in instance
 * fields that the next startIntentService call reads. The single shared instance also keeps the
 * last cached inbox, metadata and component-style JSON found by checkForCachedData.
 */
package com.selvimex.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.common.AccessContoller;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CacheHandler implements Constants {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the URL fields and cached JSON below.
     */
    private static CacheHandler ourInstance = new CacheHandler();
    /**
     * Reused by every initElasticURLS call. Properties.load adds or replaces keys without clearing
     * old ones, so a key loaded once stays available later. The IOException branch depends on this
     * when it reads the branding template.
     */
    private Properties META_PROPERTIES = new Properties();

    /**
     * Finished URLs for the module most recently passed to initElasticURLS. Each call overwrites
     * all three, so they must be rebuilt right before the startIntentService call that reads them.
     */
    public String elasticInboxURL;
    public String elasticMetaURL;
    public String elasticBrandingURL;

    /**
     * Raw templates, read from the properties file or set by the hard-coded fallback. They are
     * static, so they are shared across the class and overwritten on every initElasticURLS call.
     */
    public static String ELASTIC_BASE_URL;
    public static String ELASTIC_INBOX_SERVICE_URL;
    public static String ELASTIC_META_SERVICE_URL;
    public static String ELASTIC_BRANDING_URL;

    private AccessContoller accessContoller;
    /**
     * Set by checkForCachedData from non-empty INBOX_JSON and META_JSON entries. A lookup that
     * finds nothing leaves the previous value in place.
     */
    public String inboxMeta;
    public String metaSummeryObj;

    /**
     * Set by checkForCachedData from a non-empty COMP_STYLE entry, and otherwise kept from earlier
     * calls.
     */
    public String compStyle;

    public static CacheHandler getInstance() {
        return ourInstance;
    }

    private CacheHandler() {
    }

    /**
     * The plain reference-data downloads send only a request name and a download type, with no
     * JSON body and no label type. The bundle then carries DOWNLOAD_TYPE_NAME, REQUEST_NAME and,
     * when given, the listener.
     */
    public void downloadDateFormat(final Context context, ResultReceiver listener) {
        startIntentService(context,listener,"Date Format","KEY_DATE_FORMAT",null,null);
    }



    public void downloadAppProperties(final Context context, ResultReceiver listener) {
        startIntentService(context,listener,"App Properties","KEY_APP_PROPERTIES",null,null);
    }

    public void downloadLocale(final Context context, ResultReceiver listener) {
        startIntentService(context,listener,"Locale","KEY_LOCALE",null,null);
    }

    /**
     * Serialises the catalog request built by getCatalogNamesArray as the postString body. If
     * catalogNamesList is null, that builder returns null, and Gson turns it into the text "null",
     * so a postString entry is still sent.
     */
    public void downloadAppCatalogs(final Context context, List<String> catalogNamesList,ResultReceiver listener,boolean checkDB) {
        startIntentService(context,listener,"Catalogs","KEY_CATALOGS",new Gson().toJson(getCatalogNamesArray(context, catalogNamesList, checkDB)),null);
    }

    public void downloadAppMessages(final Context context, List<String> messagesList,ResultReceiver listener,boolean checkDB) {
        // Messages and labels share the KEY_LABELS_OR_MESSAGES download type. The last argument,
        // "messages" or "labels", becomes KEY_LABEL_TYPE, and the same word chooses which stored
        // rows the JSON builder reads. A null list gives a null body, which leaves postString out
        // of the bundle.
        startIntentService(context,listener,"Messages","KEY_LABELS_OR_MESSAGES",getApplicationMessageEntityJson(context,messagesList,"messages",checkDB),"messages");
    }

    public void downloadAppLabels(final Context context, List<String> labelList,ResultReceiver listener,boolean checkDB) {
        startIntentService(context,listener,"Labels","KEY_LABELS_OR_MESSAGES",getApplicationLabelEntityJson(context,labelList,"labels",checkDB),"labels");
    }

    public void downloadSBMeta(final Context context, String url,String module, boolean downloadImages,ResultReceiver listener) {
        // Sends the caller's url as given, without initElasticURLS, so no placeholders are filled
        // here. downloadImages travels as FORCE_DOWNLOAD.
        startIntentService(context,"Meta" ,"KEY_META",url,module,downloadImages,listener);
    }

    /* ==================================================Inspection Meta==============================================================*/

    public void downloadCompleteInspectionMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // Nothing is queued when the ACL check fails. Each of the three calls below reruns
        // initElasticURLS itself, so the inbox, transaction and branding methods also work when
        // called alone. The three requests are queued in that order with the same listener.
        if(AccessContoller.getInstance().checkACL(context,"SB_INSPECTION")) {
            initElasticURLS(context, "InspectionForm");
            downloadInspectionInboxMeta(context, downloadImages, listener);
            downloadInspectionTransactMeta(context, downloadImages, listener);
            downloadInspectionBrandingMeta(context, downloadImages, listener);
        }
    }

    /**
     * Each single-part method follows one pattern. It rebuilds the URLs for a module key
     * ("InspectionForm" here) and sends one of them with a separate sb_name ("SB_INSPECTION"). The
     * key fills %SBN% and selects the case in getGroupName. The sb_name is what the service
     * receives and the name isCacheAvailable checks.
     */
    public void downloadInspectionInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "InspectionForm");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_INSPECTION", downloadImages, listener);
    }

    public void downloadInspectionTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "InspectionForm");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_INSPECTION", downloadImages, listener);
    }

    public void downloadInspectionBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "InspectionForm");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_INSPECTION", downloadImages, listener);
    }

   /*==================================================Service Meta==============================================================*/

    public void downloadCompleteSOMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // The service-order methods build URLs with "ServiceOrder" but send "SERVICE_ORDER" as
        // sb_name, which is the key isCacheAvailable expects.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_ORDER")) {
            initElasticURLS(context, "ServiceOrder");
            downloadSOInboxMeta(context, downloadImages, listener);
            downloadSOTransactMeta(context, downloadImages, listener);
            downloadSOBrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadCompletePMSMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // Uses the same SB_SERVICE_ORDER ACL as the service-order download but fetches only the
        // inbox part. "PMSTickets" matches no case in getGroupName, so its group comes only from
        // the role and client checks there.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_ORDER")) {
            initElasticURLS(context, "PMSTickets");
            downloadInboxMeta(context, "PMSTickets", downloadImages, listener);
        }
    }

    public void downloadBulkChecklistMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // No ACL check here. The module string, space included, is put into the URL as it stands
        // and also sent as sb_name.
        initElasticURLS(context, "Bulk CheckList");
        downloadInboxMeta(context, "Bulk CheckList", downloadImages, listener);
    }

    /**
     * The URL key and the sb_name differ here, so whatever reads sb_name sees "SERVICE_ORDER"
     * while the query itself names "ServiceOrder".
     */
    public void downloadSOInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_ORDER", downloadImages, listener);
    }

    /**
     * The generic form uses one module string for both the URL placeholders and sb_name, unlike
     * the module-specific methods.
     */
    public void downloadInboxMeta(final Context context, String module, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, module);
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, module, downloadImages, listener);
    }

    public void downloadSOTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_ORDER", downloadImages, listener);
    }

    public void downloadSOBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_ORDER", downloadImages, listener);
    }

    /*==================================================Quote Meta==============================================================*/

    public void downloadCompleteSQMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_QUOTE")) {
            initElasticURLS(context, "ServiceQuote");
            downloadSQInboxMeta(context, downloadImages, listener);
            downloadSQTransactMeta(context, downloadImages, listener);
            downloadSQBrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadSQInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceQuote");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_QUOTE", downloadImages, listener);
    }

    public void downloadSQTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceQuote");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_QUOTE", downloadImages, listener);
    }

    public void downloadSQBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServiceQuote");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_QUOTE", downloadImages, listener);
    }

     /*==================================================Purchase Order Meta==============================================================*/

    public void downloadCompletePOMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // Access is gated by the parts-order ACL, while the service receives "PURCHASE_ORDER" as
        // sb_name.
        if(AccessContoller.getInstance().checkACL(context,"SB_PARTS_ORDER")) {
            initElasticURLS(context, "PurchaseOrder");
            downloadPOInboxMeta(context, downloadImages, listener);
            downloadPOTransactMeta(context, downloadImages, listener);
            downloadPOBrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadPOInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PurchaseOrder");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "PURCHASE_ORDER", downloadImages, listener);
    }

    public void downloadPOTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PurchaseOrder");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "PURCHASE_ORDER", downloadImages, listener);
    }

    public void downloadPOBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PurchaseOrder");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "PURCHASE_ORDER", downloadImages, listener);
    }

    /*==================================================Order Return Meta==============================================================*/


    public void downloadCompleteORMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        if(AccessContoller.getInstance().checkACL(context,"SB_RETURNS")) {
            initElasticURLS(context, "OrderReturn");
            downloadORInboxMeta(context, downloadImages, listener);
            downloadORTransactMeta(context, downloadImages, listener);
            downloadORBrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadORInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "OrderReturn");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_RETURNS", downloadImages, listener);
    }

    public void downloadORTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "OrderReturn");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_RETURNS", downloadImages, listener);
    }

    public void downloadORBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "OrderReturn");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_RETURNS", downloadImages, listener);
    }

   /*================================================== Claim Meta==============================================================*/


    public void downloadCompleteClaimMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // The "Claim" case in getGroupName also names a retrieve role. A user holding it gets
        // "technician" unless the Claim save role then makes them "company".
        if(AccessContoller.getInstance().checkACL(context,"SB_WARRANTY")) {
            initElasticURLS(context, "Claim");
            downloadClaimInboxMeta(context, downloadImages, listener);
            downloadClaimTransactMeta(context, downloadImages, listener);
            downloadClaimBrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadClaimInboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "Claim");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_WARRANTY", downloadImages, listener);
    }

    public void downloadClaimTransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "Claim");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_WARRANTY", downloadImages, listener);
    }

    public void downloadClaimBrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "Claim");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_WARRANTY", downloadImages, listener);
    }

       /*================================================== PROD SUPPORT Meta==============================================================*/

    public void downloadCompletePRDSPMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // ProductSupport has no retrieve role in getGroupName, so the retrieve check runs with an
        // empty role name for this module.
        if(AccessContoller.getInstance().checkACL(context,"SB_SUPPORT")) {
            initElasticURLS(context, "ProductSupport");
            downloadPRDSP_InboxMeta(context, downloadImages, listener);
            downloadPRDSP_TransactMeta(context, downloadImages, listener);
            downloadPRDSP_BrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadPRDSP_InboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductSupport");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_SUPPORT", downloadImages, listener);
    }

    public void downloadPRDSP_TransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductSupport");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_SUPPORT", downloadImages, listener);
    }

    public void downloadPRDSP_BrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductSupport");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_SUPPORT", downloadImages, listener);
    }

    /*================================================== PART SUPPORT Meta==============================================================*/

    public void downloadCompletePRTSPMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // The URL key here is "PartSupport", while the role names getGroupName checks for it begin
        // with "PartsSupport".
        if(AccessContoller.getInstance().checkACL(context,"SB_PARTS_SUPPORT")) {
            initElasticURLS(context, "PartSupport");
            downloadPRTSP_InboxMeta(context, downloadImages, listener);
            downloadPRTSP_TransactMeta(context, downloadImages, listener);
            downloadPRTSP_BrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadPRTSP_InboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PartSupport");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_PARTS_SUPPORT", downloadImages, listener);
    }

    public void downloadPRTSP_TransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PartSupport");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_PARTS_SUPPORT", downloadImages, listener);
    }

    public void downloadPRTSP_BrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PartSupport");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_PARTS_SUPPORT", downloadImages, listener);
    }

     /*================================================== SERVICE PLAN Meta==============================================================*/

    public void downloadCompleteSRVCPLN_Meta(final Context context, boolean downloadImages,ResultReceiver listener) {
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_PLAN")) {
            initElasticURLS(context, "ServicePlan");
            downloadSRVCPLN_InboxMeta(context, downloadImages, listener);
            downloadSRVCPLN_TransactMeta(context, downloadImages, listener);
            downloadSRVCPLN_BrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadSRVCPLN_InboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServicePlan");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_PLAN", downloadImages, listener);
    }

    public void downloadSRVCPLN_TransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServicePlan");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_PLAN", downloadImages, listener);
    }

    public void downloadSRVCPLN_BrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ServicePlan");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_PLAN", downloadImages, listener);
    }

       /*================================================== PLAN REGISTRATION Meta==============================================================*/

    public void downloadCompletePLANREG_Meta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // "PlanRegistration" matches no case in getGroupName, so the group placed in its metadata
        // URL starts empty and comes only from the role checks on empty names and the client
        // check.
        if(AccessContoller.getInstance().checkACL(context,"SB_PLAN_REGISTRATION")) {
            initElasticURLS(context, "PlanRegistration");
            downloadPLANREG_InboxMeta(context, downloadImages, listener);
            downloadPLANREG_TransactMeta(context, downloadImages, listener);
            downloadPLANREG_BrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadPLANREG_InboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PlanRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_PLAN_REGISTRATION", downloadImages, listener);
    }

    public void downloadPLANREG_TransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PlanRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_PLAN_REGISTRATION", downloadImages, listener);
    }

    public void downloadPLANREG_BrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "PlanRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_PLAN_REGISTRATION", downloadImages, listener);
    }

       /*================================================== Prod REGISTRATION Meta==============================================================*/

    public void downloadCompletePRDREG_Meta(final Context context, boolean downloadImages,ResultReceiver listener) {
        // ProductRegistration starts from group "none" in getGroupName instead of "customer"
        // before the role checks run.
        if(AccessContoller.getInstance().checkACL(context,"SB_REGISTRATION")) {
            initElasticURLS(context, "ProductRegistration");
            downloadPRDREG_InboxMeta(context, downloadImages, listener);
            downloadPRDREG_TransactMeta(context, downloadImages, listener);
            downloadPRDREG_BrandingMeta(context, downloadImages, listener);
        }
    }

    public void downloadPRDREG_InboxMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_REGISTRATION", downloadImages, listener);
    }

    public void downloadPRDREG_TransactMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_REGISTRATION", downloadImages, listener);
    }

    public void downloadPRDREG_BrandingMeta(final Context context, boolean downloadImages,ResultReceiver listener) {
        initElasticURLS(context, "ProductRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_REGISTRATION", downloadImages, listener);
    }

    /**
     * Loads the asset properties file and keeps the four templates in the static fields. It then
     * builds each finished URL as the trimmed base plus the trimmed filled-in path. Only the inbox
     * and metadata paths depend on module; the branding path uses installation code and tenant id
     * only.
     */
    private void initElasticURLS(Context context, String module) {

        try {

            InputStream is = context.getAssets().open("elastic_meta_urls.properties");
            META_PROPERTIES.load(is);
            ELASTIC_BASE_URL =  META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL =  META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL =  META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            // Example: base "B/", inbox template "inbox?q=installationCode:%IC% AND tenantId:%TID%
            // AND sbName:%SBN%", installation code X, tenant 7 and module "Claim" give
            // "B/inbox?q=installationCode:X AND tenantId:7 AND sbName:Claim".
            this.elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(context, ELASTIC_INBOX_SERVICE_URL, module).trim();
            this.elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(context, ELASTIC_META_SERVICE_URL, module).trim();
            this.elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(context, ELASTIC_BRANDING_URL).trim();

            is.close();

        } catch (IOException e) {

            // Fallback when the asset cannot be opened or read. Built-in base and query templates
            // with the same placeholders are used. The branding template comes from whatever
            // META_PROPERTIES still holds from an earlier successful load.
            ELASTIC_BASE_URL = "https://search.example:9243/";
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            this.elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(context, ELASTIC_INBOX_SERVICE_URL, module).trim();
            this.elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(context, ELASTIC_META_SERVICE_URL, module).trim();
            // If no load ever succeeded, the branding template is null, so elasticBrandingURL
            // keeps its previous value, which stays null until some call builds it.
            if (ELASTIC_BRANDING_URL != null)
                this.elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(context, ELASTIC_BRANDING_URL).trim();

        }
    }

    /**
     * Fills %IC% with the installation code from Utils, %TID% with the tenant id as text, and
     * %SBN% with sbname. String.replace swaps every occurrence, and a template without a given
     * placeholder comes back unchanged for it.
     */
    private String updateElasticInboxUrl(Context context, String url, String sbname) {

        // Concatenating with an empty string turns the tenant id into text whatever its type, so
        // an id of 42 becomes "42".
        String tenantId =  "" + CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();

        return  url
                .replace("%IC%",Utils.geteInstallationCode(context))
                .replace("%TID%",tenantId)
                .replace("%SBN%",sbname);
    }

    /**
     * Does the same fills as the inbox URL plus %FN%, the group from getGroupName for this module.
     * getGroupName runs even when the template has no %FN%.
     */
    private String updateElasticMetaUrl(Context context, String url, String sbname) {

        String tenantId =  "" + CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();

        return   url
                .replace("%IC%",Utils.geteInstallationCode(context))
                .replace("%TID%",tenantId)
                .replace("%SBN%",sbname)
                .replace("%FN%",getGroupName(context,sbname));
    }

    /**
     * Branding has no module or group placeholder, so only installation code and tenant id are
     * filled.
     */
    private String updateElasticBrandingUrl(Context context, String brandingUrl) {
        String tenantId =  "" + CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();
        return brandingUrl
                .replace("%IC%",Utils.geteInstallationCode(context))
                .replace("%TID%",tenantId);
    }

    /**
     * Chooses the group name that fills %FN%. The switch sets the role names for the module key; a
     * key it does not know leaves every role name and the starting group empty. Role checks then
     * run in a fixed order, and each match overwrites the last, so the lowest to highest
     * precedence is customer, dealer, technician, company.
     */
    public String getGroupName(Context context, String sbName) {
        String sb_save_r = "";
        String sb_saveUser_r = "";
        String sb_saveCustomer_r = "";
        String group = "";

        String sb_retrieve_r = "";

        switch (sbName) {
            case "ServiceOrder":
                sb_saveUser_r = "ServiceOrder_User_Save";
                sb_save_r = "ServiceOrder_Save";
                sb_saveCustomer_r = "ServiceOrder_Customer_Save";

                sb_retrieve_r = "ServiceCalendarUser_Retrieve";
                group = "customer";
                break;

            case "ServiceQuote":
                sb_saveUser_r = "ServiceQuote_User_Save";
                sb_save_r = "ServiceQuote_Save";
                sb_saveCustomer_r = "ServiceQuote_Customer_Save";

                sb_retrieve_r = "ServiceCalendarUser_Retrieve";
                group = "customer";
                break;

            case "PurchaseOrder":
                sb_saveUser_r = "PurchaseOrder_User_Save";
                sb_save_r = "PurchaseOrder_Save";
                sb_saveCustomer_r = "PurchaseOrder_Customer_Save";

                sb_retrieve_r = "ServiceCalendarUser_Retrieve";
                group = "customer";
                break;

            case "OrderReturn":
                sb_saveUser_r = "OrderReturn_User_Save";
                sb_save_r = "OrderReturn_Save";
                sb_saveCustomer_r = "OrderReturn_Customer_Save";

                sb_retrieve_r = "ServiceCalendarUser_Retrieve";
                group = "customer";
                break;

            case "Claim":
                sb_saveUser_r = "Claim_User_Save";
                sb_save_r = "Claim_Save";
                sb_saveCustomer_r = "Claim_Customer_Save";

                sb_retrieve_r = "ServiceCalendarUser_Retrieve";
                group = "customer";
                break;

            case "ServicePlan":
                sb_saveUser_r = "ServicePlan_User_Save";
                sb_save_r = "ServicePlan_Save";
                sb_saveCustomer_r = "ServicePlan_Customer_Save";

                group = "customer";
                break;

            case "ProductSupport":
                sb_saveUser_r = "ProductSupport_User_Save";
                sb_save_r = "ProductSupport_Save";
                sb_saveCustomer_r = "ProductSupport_Customer_Save";

                group = "customer";
                break;

            case "PartSupport":
                sb_saveUser_r = "PartsSupport_User_Save";
                sb_save_r = "PartsSupport_Save";
                sb_saveCustomer_r = "PartsSupport_Customer_Save";

                group = "customer";
                break;

            case "ProductRegistration":
                sb_saveUser_r = "ProductRegistration_User_Save";
                sb_save_r = "ProductRegistration_Save";
                sb_saveCustomer_r = "ProductRegistration_Customer_Save";

                group = "none";
                break;

            case "InspectionForm":
                sb_saveUser_r = "InspectionForm_User_Save";
                sb_save_r = "InspectionForm_Save";
                sb_saveCustomer_r = "InspectionForm_Customer_Save";

                group = "customer";
                break;

            default:
                break;
        }
        // Example: for "ServiceOrder", a user with ServiceOrder_User_Save and ServiceOrder_Save
        // passes the dealer check and then the company check, so "company" is returned. A user
        // with only ServiceOrder_Customer_Save stays "customer".
        if (CommonUtilities.getInstance().isRoleAvailable(sb_saveCustomer_r, context)) {
            group = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(sb_saveUser_r, context)) {
            group = "dealer";
        }

        // sb_retrieve_r is set only for ServiceOrder, ServiceQuote, PurchaseOrder, OrderReturn and
        // Claim. For every other module this check runs with an empty role name.
        if (CommonUtilities.getInstance().isRoleAvailable(sb_retrieve_r, context)) {
            group = "technician";
        }

        if (CommonUtilities.getInstance().isRoleAvailable(sb_save_r, context)) {
            group = "company";
        }

        // For one client picked by Utils, the user's type code overrides every result above: AM
        // gives "AM", RM gives "RM", and SDE or SDH both give "SDE", compared without case. A null
        // or other type code keeps the role-based group.
        if (Utils.getInstance().isAClient("Bluestar")) {
            if (CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode().equalsIgnoreCase("AM"))
                group = "AM";
            else if (CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode() != null && CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode().equalsIgnoreCase("RM"))
                group = "RM";
            else if (CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode() != null && (CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode().equalsIgnoreCase("SDE") || CommonUtilities.getInstance().getUserSessionInfo(context).getTypeCode().equalsIgnoreCase("SDH")))
                group = "SDE";
        }
        return group;
    }

    /**
     * Bundle for reference-data requests. DOWNLOAD_TYPE_NAME and REQUEST_NAME are always set.
     * postString, the listener and KEY_LABEL_TYPE are added only when non-null, so a missing key
     * stands for a value that was not supplied.
     */
    private void startIntentService(Context context,ResultReceiver listener, String requestName, String downloadType,String jsonString, String keyLabelType) {
        Intent intent = new Intent(context, CacheDownloadIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("DOWNLOAD_TYPE_NAME", downloadType);
        bundle.putString("REQUEST_NAME", requestName);
        if(jsonString!=null)
        bundle.putString("postString", jsonString);
        if(listener != null)
        bundle.putParcelable("intent_service_listener", listener);
        if(keyLabelType!= null)
        bundle.putString("KEY_LABEL_TYPE", keyLabelType);
        intent.putExtras(bundle);
        // startService returns before the service runs, so nothing has been downloaded yet when
        // any download method returns.
        context.startService(intent);
    }

    /**
     * Bundle for metadata requests. FORCE_DOWNLOAD is always set, from the caller's downloadImages
     * flag. URL, listener and sb_name are added only when non-null, so a branding URL that was
     * never built leaves the URL key out.
     */
    private void startIntentService(Context context, String reqName, String downType, String elasticUrl, String module,boolean forceDownload, ResultReceiver listener ) {
        Intent intent = new Intent(context, CacheDownloadIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("DOWNLOAD_TYPE_NAME", downType);
        bundle.putString("REQUEST_NAME", reqName);
        bundle.putBoolean("FORCE_DOWNLOAD", forceDownload);

        if(elasticUrl!=null)
            bundle.putString("URL", elasticUrl);
        if(listener != null)
            bundle.putParcelable("intent_service_listener", listener);
        if(module!= null)
            bundle.putString("sb_name", module);

        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Builds the catalog request. Without checkDB, or when the DB holds no catalogs, the result is
     * the request built from the deduplicated names. When DB catalogs exist, the DB-based request
     * is returned instead, with any entries from compareWithDBCatalogs appended. A null name list
     * returns null.
     */
    private CatalogNamesArray getCatalogNamesArray(Context context, List<String> catNamesList,boolean checkDB) {
        if (catNamesList != null) {
            // Duplicate names are removed first, so each catalog name goes into the request once.
            catNamesList = LocalizationHelper.getInstance().removeDuplicatesFromList(catNamesList);
            CatalogNamesArray catalogNamesArray= new CatalogNamesArray();
            catalogNamesArray = LocalizationHelper.getInstance().constructCatalogs(context, catNamesList);
            if (checkDB) {
                List<CatalogItem> itemsRetrievedFromDB = LocalizationHelper.getInstance().retrieveCatalogsFromDB(context);
                CatalogNamesArray catalogNamesArrayFromDB = LocalizationHelper.getInstance().constructRequestForDBCatalogs(itemsRetrievedFromDB);
                // A DB request that is null or has no names falls back to the name-based request.
                if (catalogNamesArrayFromDB != null && catalogNamesArrayFromDB.getCatalogNames().size() > 0) {
                    CatalogNamesArray array = LocalizationHelper.getInstance().compareWithDBCatalogs(context, catalogNamesArray, itemsRetrievedFromDB);
                    if (array != null && array.getCatalogNames() != null && array.getCatalogNames().size() > 0) {
                        for (int i = 0; i < array.getCatalogNames().size(); i++) {
                            // Appends into the DB request's own name list, which then becomes the
                            // result; the name-based request is dropped.
                            catalogNamesArrayFromDB.getCatalogNames().add(array.getCatalogNames().get(i));
                        }
                    }
                    catalogNamesArray = catalogNamesArrayFromDB;
                }
            }
            return catalogNamesArray;
        }

        return null;
    }

    /**
     * Builds the label request JSON. With checkDB and stored labels, the list starts from the
     * stored labels converted by getListOfApplicationLabels and then gets the entries
     * compareLabelsWithDBList returns for the wanted names. Otherwise it is built from the names
     * alone. A null labelNames returns null.
     */
    private String getApplicationLabelEntityJson(Context context, List<String> labelNames,String labelOrMessage,boolean checkDB) {
        List appLabels =null;
        if (labelNames != null) {
            labelNames = LocalizationHelper.getInstance().removeDuplicatesFromList(labelNames);
            appLabels = new ArrayList<>();
            if(checkDB){
                // labelOrMessage chooses which stored rows are read; the caller passes "labels".
                List<ApplicationLabelEntity> labels = LocalizationHelper.getInstance().retrieveLabelsFromDB(context,labelOrMessage);
                if(labels!=null && labels.size()>0){
                    appLabels = LocalizationHelper.getInstance().getListOfApplicationLabels(context, labels);
                    List labelNamesList = LocalizationHelper.getInstance().compareLabelsWithDBList(labelNames,labels);
                    if(labelNamesList.size() > 0){
                        for(int i=0; i<labelNamesList.size();i++){
                            appLabels.add(labelNamesList.get(i));
                        }
                    }
                }else{
                    appLabels = LocalizationHelper.getInstance().constructApplicationLabels(labelNames);
                }
            }else{
                appLabels = LocalizationHelper.getInstance().constructApplicationLabels(labelNames);
            }
            ApplicationLabelEntity appLabelEntity = LocalizationHelper.getInstance().getApplicationLabelsEntity(context, appLabels);

            // The entity that wraps the list is serialised, not the raw list.
            return new Gson().toJson(appLabelEntity);
        }
        return null;
    }

    /**
     * Works like the label builder, but for messages. It uses the stored messages plus those
     * compareMsgsWithDBList returns, or the names alone when checkDB is false or the DB has none.
     */
    private String getApplicationMessageEntityJson(Context context, List<String> appMessages, String labelOrMessage,boolean checkDB) {
        List messagesList =null;
        if (appMessages != null) {
            appMessages = LocalizationHelper.getInstance().removeDuplicatesFromList(appMessages);
            // Writes a fixed marker to standard output on every call with a non-null list; it
            // carries no data.
            System.out.println(" localizationMessagesListener  ==> " );
            messagesList = new ArrayList<>();
            if(checkDB){
                List<AppMessageEntity> messages = LocalizationHelper.getInstance().retrieveMsgsFromDB(context,labelOrMessage);
                if(messages != null && messages.size() > 0){
                    messagesList = LocalizationHelper.getInstance().getListOfApplicationMsgs(context, messages);
                    List msgNamesList = LocalizationHelper.getInstance().compareMsgsWithDBList(appMessages,messages);
                    if(msgNamesList.size() > 0){
                        for(int i=0; i<msgNamesList.size();i++){
                            messagesList.add(msgNamesList.get(i));
                        }
                    }
                }else
                {
                    messagesList = LocalizationHelper.getInstance().constructApplicationMessages(appMessages);
                }
            }else
            {
                messagesList = LocalizationHelper.getInstance().constructApplicationMessages(appMessages);
            }
            AppMessageEntity appMessageEntity = LocalizationHelper.getInstance().getAppMessageEntity(context, messagesList);
            return new Gson().toJson(appMessageEntity);

        }

        return null;
    }

    /**
     * Restores state saved by earlier runs without any network call. App properties come from the
     * stored preference, then labels, messages and catalogs come from the DB, each set only when
     * something was found. One try covers every step, so an exception in one step skips all later
     * steps and is only printed.
     */
    public void initializeLocalData(Context context) {
        try {
            String appProps = CommonUtilities.getInstance().getPreference(context, "app_properties");
            // A missing or empty preference leaves AppPropertiesHolder untouched; otherwise Gson
            // parses the stored JSON into AppProperties.
            if(appProps != null && !appProps.isEmpty()) {
                AppPropertiesHolder.getInstance().setAppProperties(new Gson().fromJson(appProps, AppProperties.class));
            }

            List<ApplicationLabelEntity> labelsFromDB = LocalizationHelper.getInstance().retrieveLabelsFromDB(context, "labels");
            if (labelsFromDB != null && labelsFromDB.size() > 0) {
                LocalizationHelper.getInstance().setApplicationLabels(context, labelsFromDB);
            }

            List<AppMessageEntity> messagesFromDB = LocalizationHelper.getInstance().retrieveMsgsFromDB(context, "messages");
            if (messagesFromDB != null && messagesFromDB.size() > 0) {
                LocalizationHelper.getInstance().setApplicationMessages(messagesFromDB);
            }

            List<CatalogItem> itemsRetrievedFromDB = LocalizationHelper.getInstance().retrieveCatalogsFromDB(context);
            if (itemsRetrievedFromDB != null && itemsRetrievedFromDB.size() > 0) {
                LocalizationHelper.getInstance().setCatalogsData(itemsRetrievedFromDB);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up one cached entry under storage name plus "_" plus type. For example, sbName
     * "SERVICE_QUOTE" and type "LOOKUP_DEFN" give getMetaStorageName(...) + "_LOOKUP_DEFN". Only a
     * non-null, non-empty value counts as cached. For INBOX_JSON, META_JSON and COMP_STYLE the
     * value is also stored in a field; the other types only report presence. An unknown type
     * returns false.
     */
    public boolean checkForCachedData(Context context, String type,String sbName){
        OfflineDataHelper offlineDataHelper;
        String data = null;
        String key = "";
        switch (type) {
            case "INBOX_JSON":
               offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_INBOX_JSON";
                data = offlineDataHelper.getEntityFromDB(context,key );
                if(data != null && data.length() > 0){
                    this.inboxMeta = data;
                    return true;
                }
                break;

            case "META_JSON":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_META_JSON";
                data = offlineDataHelper.getEntityFromDB(context, key);
                if(data != null && data.length() > 0){
                    this.metaSummeryObj = data;
                    return true;
                }
                break;

            case "CATALOG_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_CATALOG_DEFN";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0){
                    return true;
                }
                break;

            case "LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_LOOKUP_DEFN";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0) {
                    return true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_MULTI_LOOKUP_DEFN";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0){
                    return true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_GEN_SEARCH_DEFN";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0){
                    return true;
                }
                break;

            case "CLIENT_VALIDATIONS":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_CLIENT_VALIDATIONS";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0){
                    return true;
                }
                break;

            // This is the last case, so it ends without a break, and a miss reaches return false.
            case "COMP_STYLE":
                offlineDataHelper = new OfflineDataHelper();
                key = Utils.getInstance().getMetaStorageName(context,sbName)+"_COMP_STYLE";
                data = offlineDataHelper.getEntityFromDB(context,key);
                if(data != null && data.length() > 0){
                    this.compStyle = data;
                    return true;
                }
        }

        return false;
    }
    /**
     * Checks that every cached part a module needs is present. SERVICE_ORDER and SB_WARRANTY need
     * eight types. SERVICE_QUOTE, SB_SUPPORT, SB_PARTS_SUPPORT and SERVICE_PLAN need six, leaving
     * out GEN_SEARCH_DEFN and CLIENT_VALIDATIONS. The rest need five, also leaving out
     * MULTI_LOOKUP_DEFN. Any other name returns false.
     */
    public boolean isCacheAvailable(Context context,String sbName){
        boolean filesAvailable = false;
        switch (sbName){
            case "SERVICE_QUOTE":
                // && stops at the first missing type, so later checks are skipped and their fields
                // are not refreshed. INBOX_JSON and META_JSON are checked first, so a call that
                // gets past them has loaded inboxMeta and metaSummeryObj even if it returns false.
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SERVICE_ORDER":
                // Service orders also require the general-search and client-validation entries, as
                // warranty does below.
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"GEN_SEARCH_DEFN",sbName) &&
                        checkForCachedData(context,"CLIENT_VALIDATIONS",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_WARRANTY":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"GEN_SEARCH_DEFN",sbName) &&
                        checkForCachedData(context,"CLIENT_VALIDATIONS",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_SUPPORT":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_PARTS_SUPPORT":
                    if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                            && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_REGISTRATION":
                // Registration, inspection, returns and purchase orders share this five-type list,
                // with no multi-lookup entry.
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SERVICE_PLAN":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"MULTI_LOOKUP_DEFN",sbName) && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_INSPECTION":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "SB_RETURNS":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
            case "PURCHASE_ORDER":
                if(checkForCachedData(context,"INBOX_JSON",sbName) && checkForCachedData(context,"META_JSON",sbName) && checkForCachedData(context,"LOOKUP_DEFN",sbName)
                        && checkForCachedData(context,"CATALOG_DEFN",sbName) && checkForCachedData(context,"COMP_STYLE",sbName)){
                    filesAvailable = true;
                }
                break;
        }

        return filesAvailable;
    }


}
