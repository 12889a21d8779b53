/*
 * Presents the service overview screen and turns its action-bar menu choices into navigation. New
 * and Inbox actions go to the service order or service quote specs, search actions open
 * GlobalSearchResultDisplayActivity, and technician actions open time-reporting screens. Every one
 * of these calls takes its activity and container from the ServiceSpecs singleton, so ServiceSpecs
 * must be initialised before any action is handled. The three time-report launchers share one
 * path: read a bundled metadata JSON asset, cache its definitions through OfflineDataHelper, put
 * the section groups and a blank domain object into the MZDataController singleton, then start the
 * screen for a result. The user's group, worked out from role checks, picks which metadata asset
 * the report-time screen reads.
 */
package com.selvimex.service;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.activity.SOClokActivity;
import com.selvimex.service.serviceorder.activity.SOIndirectTimeActivity;
import com.selvimex.service.serviceorder.activity.SOReportTimeActivity;
import com.selvimex.service.serviceorder.common.SOTimeReportInboxFragment;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SBOverviewFragment, which builds the overview view and declares the selectedSB field
 * that onCreateView fills from the fragment arguments.
 */
public class ServiceOverviewFragment extends SBOverviewFragment {
    /**
     * Group name resolved once in onCreateView; the launchers below call getGroupName again when
     * they need the group.
     */
    private String userTypeCode;
    @Override
    public void onActionItemClicked(String sbUPPERCASE, String menuItemName) {

        // Menu and block names are compared case-insensitively. Under New, only the two service
        // order names go to ServiceOrderSpecs; any other block name, for example SB_SERVICE_QUOTE,
        // falls to ServiceQuoteSpecs.
        if(menuItemName.equalsIgnoreCase("New")) {
          if(sbUPPERCASE.equalsIgnoreCase("Service Order") || sbUPPERCASE.equalsIgnoreCase("SB_SERVICE_ORDER")) {
              // Assigned before LaunchNew so the order specs hold the activity ServiceSpecs was
              // initialised with when the launch runs; the quote branch below does the same for
              // ServiceQuoteSpecs.
              ServiceOrderSpecs.getInstance().activityInstance = ServiceSpecs.getInstance().activityInstance;
              ServiceOrderSpecs.getInstance().LaunchNew(sbUPPERCASE);
          }
          else {
              ServiceQuoteSpecs.getInstance().activityInstance = ServiceSpecs.getInstance().activityInstance;
              ServiceQuoteSpecs.getInstance().LaunchNew(sbUPPERCASE);
          }
        }
        else
        if(menuItemName.equalsIgnoreCase("Inbox")) {
            if(sbUPPERCASE.equalsIgnoreCase("Service Order")|| sbUPPERCASE.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                // Inbox re-initialises the order or quote specs with the ServiceSpecs activity and
                // container and a null bundle.
                ServiceOrderSpecs.getInstance().initNewServiceOrderSpecs(ServiceSpecs.getInstance().activityInstance, ServiceSpecs.getInstance().getContainerID(), null);
            }
            else {
                ServiceQuoteSpecs.getInstance().initNewServiceQuoteSpecs(ServiceSpecs.getInstance().activityInstance, ServiceSpecs.getInstance().getContainerID(), null);
            }
        }
        else
        if(menuItemName.equalsIgnoreCase("OpenSO(s)")) {

        }else
        if(menuItemName.equalsIgnoreCase("Search")) {
                launchGlobalSearch(sbUPPERCASE);
            }
           else
            if(menuItemName.equalsIgnoreCase("PMSTickets"))
            {
                loadPMSTickets();
            }
            // This check sits outside the else-if chain above, so it runs after every menu item,
            // including New and Search. Only the sb_tech_management block reaches the five
            // time-reporting actions below.
            if(sbUPPERCASE.equalsIgnoreCase("sb_tech_management"))
            {
                if (menuItemName.equalsIgnoreCase("Check In/Check Out")) {
                         launchClkInOutScreen();
                }
                else
                if (menuItemName.equalsIgnoreCase("Report Time")) {
                    launchNewTimeReportScreen();
                }
                else
                if (menuItemName.equalsIgnoreCase("Report Time Search")) {
                    // ReportTime is upper-cased to REPORTTIME inside the search launcher and
                    // becomes the block to search.
                    launchTimeReportGlobalSearch("ReportTime");

                }else
                if (menuItemName.equalsIgnoreCase("Indirect Time Search")) {
                    launchTimeReportGlobalSearch("IndirectTime");

                }else
                if (menuItemName.equalsIgnoreCase("Indirect Time")) {
                   launchNewIndirectTimeScreen();

                }


            }

        }

    private void loadPMSTickets() {
        // initCommonSOSpecs runs first so the order specs carry the ServiceSpecs activity and
        // container before the PMS ticket inbox download starts.
        ServiceOrderSpecs.getInstance().initCommonSOSpecs(ServiceSpecs.getInstance().activityInstance, ServiceSpecs.getInstance().getContainerID());
        ServiceOrderSpecs.getInstance().downloadPMSTicketsInboxJson((AppCompatActivity) getActivity());
    }

    private void launchGlobalSearch(String selectedSB) {
        // Does nothing unless ENABLE_GLOBAL_SEARCH_IN_SB is enabled for the activity. The block
        // name is upper-cased and sent both as an intent extra and through the static
        // smartBlockToSearch field, e.g. "Service Order" becomes "SERVICE ORDER".
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent globalSearchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle b = new Bundle();
            b.putString("selectedSmartBlock",  selectedSB.toUpperCase());
            b.putString("type_of_search", "global_search");
            globalSearchIntent.putExtras(b);
            GlobalSearchResultDisplayActivity.smartBlockToSearch =  selectedSB.toUpperCase() ;
            startActivity(globalSearchIntent);
        }
    }

    private void launchTimeReportGlobalSearch(String selectedSB) {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent globalSearchIntent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle b = new Bundle();
            b.putString("selectedSmartBlock", selectedSB.toUpperCase());
            b.putString("type_of_search", "global_search");
            // Time-report searches lock the block selection on the search screen; IndirectTime
            // also starts as a quick search with empty search text, while ReportTime gets neither
            // extra.
            b.putBoolean("IS_SB_SELECTION_DISABLED", true);
            if(selectedSB.equalsIgnoreCase("IndirectTime"))
            {
                b.putString("search_text", "");
                b.putBoolean("IS_QUICK_SEARCH", true);
            }
            globalSearchIntent.putExtras(b);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = selectedSB.toUpperCase();
            startActivity(globalSearchIntent);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present, or this call throws; ServiceSpecs always passes
        // selected_smartBlox_src as sb_service when it creates this fragment.
        selectedSB = getArguments().getString("selected_smartBlox_src");

         // Resolved before super.onCreateView so the group is set before the base class builds the
         // view.
         userTypeCode = getGroupName();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    // Later role checks take precedence over earlier ones.
    private String getGroupName() {
        // Starts as customer, which is also the result when no role matches. Worked case: a user
        // holding ServiceOrder_User_Save and ServiceCalendarUser_Retrieve becomes dealer, then
        // technician; also holding ServiceOrder_Save would end at company.
        String userTypeCode="customer";
        if ( CommonUtilities.getInstance().isRoleAvailable ("ServiceOrder_Customer_Save", getActivity()) ) {
            userTypeCode = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable ("ServiceOrder_User_Save", getActivity())) {
            userTypeCode = "dealer";
        }
        if ( CommonUtilities.getInstance().isRoleAvailable ("ServiceCalendarUser_Retrieve", getActivity())) {
            userTypeCode = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable ("ServiceOrder_Save", getActivity())) {
            userTypeCode = "company";
        }

        return userTypeCode;
    }

    /**
     * Returns the first address whose isPreferred is Y in either case, otherwise the first address
     * in the list; null for a null account, a null list or an empty list. E.g. flags N, y, Y give
     * the second address.
     */
    private EntityAddress getPreferredAddr(BusinessEntity selectedAccount) {
        if (selectedAccount != null && selectedAccount.getAddresses() != null) {
            if (selectedAccount.getAddresses().size() > 0) {
                for (BusinessEntityAddress address1 : selectedAccount.getAddresses()) {
                    if ("Y".equalsIgnoreCase(address1.getIsPreferred())) {
                        return address1.getEntityAddress();
                    }
                }

                return selectedAccount.getAddresses().get(0).getEntityAddress();
            }
        }
        return null;
    }

    /**
     * Returns the first reason whose type is Special-Instructions, compared case-insensitively;
     * null when the account or its list is null, the list is empty, or nothing matches.
     */
    private Reason getReasons(BusinessEntity selectedAccount) {

        if (selectedAccount != null && selectedAccount.getReasons() != null) {
            if (selectedAccount.getReasons().size() > 0) {
                for (Reason reason : selectedAccount.getReasons()) {
                    if (reason.getReasonType().equalsIgnoreCase("Special-Instructions")) {
                        return reason;
                    }
                }


            }

        }
        return null;
    }


    private void launchNewTimeReportScreen() {
        // This blank activity, tagged ServiceOrder, is serialised into MZDataController below as
        // the screen's starting domain object.
        ResourceActivity resourceActivity = new ResourceActivity();
        resourceActivity.setEntityType("ServiceOrder");
        String json_string = null;
        // Technicians get report_time_meta.json; every other group, including company, gets the
        // dealer metadata asset.
        if(getGroupName().equalsIgnoreCase("technician"))
            json_string = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_meta.json");
        else
            json_string = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_meta_delaer.json");
        Log.v("From JSON-SERVER", json_string);
        MZMetaSummary summary = null;
        try {
            JSONObject mainJSON = new JSONObject(json_string);
            JSONObject hits = mainJSON.getJSONObject("hits");
            // The asset is read as a search response: hits.total, then the _source of the first
            // entry in hits.hits. A missing total yields -1, so the caching block is skipped.
            int totalHits = hits.optInt("total", -1);
            if (totalHits > 0) {
                JSONArray hitsArr = hits.getJSONArray("hits");
                JSONObject responseRec = hitsArr.getJSONObject(0);
                JSONObject source = responseRec.getJSONObject("_source");
                // Each definition present in _source is saved under the ReportTime storage name
                // plus a suffix such as _META_JSON or _CATALOG_DEFN; only meta-json is also parsed
                // into the MZMetaSummary.
                if (source.has("meta-json")) {

                    Gson gson = new Gson();
                    JSONObject metaJsonObj = source.getJSONObject("meta-json");
                    String metaJsonStr = metaJsonObj.toString();
                    summary = gson.fromJson(metaJsonStr, MZMetaSummary.class);
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "ReportTime") + "_META_JSON", source.getJSONObject("meta-json").toString());
                }
                if (source.has("catalog-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "ReportTime") + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
                }
                if (source.has("lookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "ReportTime") + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());
                }
                if (source.has("multilookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "ReportTime") + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());
                }

            }

            // summary stays null when there are no hits or no meta-json; getSectionGroups then
            // throws inside the try, the catch prints the trace and no screen opens. Both
            // singleton values are set before the intent is started.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(summary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
            Intent mapLBSSectionIntent = new Intent(getActivity(), SOReportTimeActivity.class);
            // Branding and template JSON come from bundled assets and travel as extras together
            // with IS_NEW, the sb_name and MODE 5.
            String brandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");

            String entityJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "report_time_new.json");
           mapLBSSectionIntent.putExtra("BRANDING_JSON", brandingJson);
            mapLBSSectionIntent.putExtra("TEMPLATE_JSON_OBJ", entityJson);

            mapLBSSectionIntent.putExtra("IS_NEW", true);
            mapLBSSectionIntent.putExtra("sb_name", "ReportTime");
            mapLBSSectionIntent.putExtra("MODE", 5);

            // The same request code is used by all three time-report launchers.
            startActivityForResult(mapLBSSectionIntent, 11133);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void launchNewIndirectTimeScreen() {
        // Follows the report-time flow, but with a blank ResourceTimeOff, the IndirectTime storage
        // name, indirect_time_new.json as template and SOIndirectTimeActivity as target.
        ResourceTimeOff resourceActivity = new ResourceTimeOff();
        String json_string = null;
        if(getGroupName().equalsIgnoreCase("technician"))
            json_string = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_meta.json");
        else
            json_string = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_meta.json");
        Log.v("From JSON-SERVER", json_string);
        MZMetaSummary summary = null;
        try {
            JSONObject mainJSON = new JSONObject(json_string);
            JSONObject hits = mainJSON.getJSONObject("hits");
            int totalHits = hits.optInt("total", -1);
            if (totalHits > 0) {
                JSONArray hitsArr = hits.getJSONArray("hits");
                JSONObject responseRec = hitsArr.getJSONObject(0);
                JSONObject source = responseRec.getJSONObject("_source");
                if (source.has("meta-json")) {

                    Gson gson = new Gson();
                    JSONObject metaJsonObj = source.getJSONObject("meta-json");
                    String metaJsonStr = metaJsonObj.toString();
                    summary = gson.fromJson(metaJsonStr, MZMetaSummary.class);
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "IndirectTime") + "_META_JSON", source.getJSONObject("meta-json").toString());
                }
                if (source.has("catalog-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "IndirectTime") + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
                }
                if (source.has("lookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "IndirectTime") + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());
                }
                if (source.has("multilookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "IndirectTime") + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());
                }

            }

            // As in the report-time path, a null summary throws here and the catch prints it
            // before SOIndirectTimeActivity is started.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(summary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
            Intent mapLBSSectionIntent = new Intent(getActivity(), SOIndirectTimeActivity.class);
            String brandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");

            String entityJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "indirect_time_new.json");

            mapLBSSectionIntent.putExtra("BRANDING_JSON", brandingJson);
            mapLBSSectionIntent.putExtra("TEMPLATE_JSON_OBJ", entityJson);

            mapLBSSectionIntent.putExtra("IS_NEW", true);
            mapLBSSectionIntent.putExtra("sb_name", "IndirectTime");
            mapLBSSectionIntent.putExtra("MODE", 5);


            startActivityForResult(mapLBSSectionIntent, 11133);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clock-in/out variant: no group check, fixed so_clk_meta.json, the SB_SO_CLK storage name,
     * so_clk_template.json and SOClokActivity.
     */
    private void launchClkInOutScreen() {
        ResourceActivity resourceActivity = new ResourceActivity();
        resourceActivity.setEntityType("ServiceOrder");
        String json_string = null;
        json_string = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "so_clk_meta.json");
        Log.v("From JSON-SERVER", json_string);
        MZMetaSummary summary = null;
        try {
            JSONObject mainJSON = new JSONObject(json_string);
            JSONObject hits = mainJSON.getJSONObject("hits");
            int totalHits = hits.optInt("total", -1);
            if (totalHits > 0) {
                JSONArray hitsArr = hits.getJSONArray("hits");
                JSONObject responseRec = hitsArr.getJSONObject(0);
                JSONObject source = responseRec.getJSONObject("_source");
                if (source.has("meta-json")) {

                    Gson gson = new Gson();
                    JSONObject metaJsonObj = source.getJSONObject("meta-json");
                    String metaJsonStr = metaJsonObj.toString();
                    summary = gson.fromJson(metaJsonStr, MZMetaSummary.class);
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "SB_SO_CLK") + "_META_JSON", source.getJSONObject("meta-json").toString());
                }
                if (source.has("catalog-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "SB_SO_CLK") + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());
                }
                if (source.has("lookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "SB_SO_CLK") + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());
                }
                if (source.has("multilookup-defn")) {
                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), "SB_SO_CLK") + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());
                }

            }

            // A null summary throws here; the empty catch below drops any failure without logging,
            // so the user sees no screen and no message.
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(summary.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
            Intent mapLBSSectionIntent = new Intent(getActivity(), SOClokActivity.class);
            String brandingJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "new_shipment_branding.json");

            String entityJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "so_clk_template.json");
            mapLBSSectionIntent.putExtra("BRANDING_JSON", brandingJson);
            mapLBSSectionIntent.putExtra("TEMPLATE_JSON_OBJ", entityJson);
            mapLBSSectionIntent.putExtra("IS_NEW", true);
            mapLBSSectionIntent.putExtra("sb_name", "SB_SO_CLK");
            mapLBSSectionIntent.putExtra("MODE", 5);
            startActivityForResult(mapLBSSectionIntent, 11133);

        } catch (Exception e) {

        }

    }

    /**
     * Opens SOTimeReportInboxFragment in content_frame with the ResourceActivity entity name, the
     * SOTimeReport block and an inbox search URL filtered to that block.
     */
    private void launchTimeReportScreen() {
        initElasticURLS((AppCompatActivity)getActivity());
        Bundle options = new Bundle();
        options.putString("entityName", "ResourceActivity");
        options.putString("sb_name", "SOTimeReport");
        String inboxUrl = "https://search.example:9243/meta-form-inbox/inbox/_search?q=installationCode:uicctest1%20AND%20tenantId:1%20AND%20sbName:SOTimeReport";
        options.putString("URL", inboxUrl);
        Fragment fragment = new SOTimeReportInboxFragment();
        NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, getFragmentManager(), getFragmentManager().beginTransaction(), fragment, options);
    }

    /**
     * Loads elastic_meta_urls.properties from the app assets and looks up the base, inbox, meta
     * and branding URL keys; an IOException is caught and leaves the Properties empty.
     */
    private void initElasticURLS(AppCompatActivity activity) {
        Properties properties = new Properties();
        try {

            AssetManager assetManager = activity.getAssets();
            InputStream inputStream = assetManager.open("elastic_meta_urls.properties");
            properties.load(inputStream);
            String ELASTIC_BASE_URL = properties.getProperty("ELASTIC_BASE_URL");
            String ELASTIC_INBOX_SERVICE_URL_KEY = properties.getProperty("ELASTIC_INBOX_SERVICE_URL");
            String ELASTIC_META_SERVICE_URL_KEY = properties.getProperty("ELASTIC_META_SERVICE_URL");
            String ELASTIC_BRANDING_URL_KEY = properties.getProperty("ELASTIC_BRANDING_URL");
            inputStream.close();
        } catch (IOException e) {
            String ELASTIC_META_SERVICE_URL_KEY = properties.getProperty("ELASTIC_BRANDING_URL");
        }
    }

}
