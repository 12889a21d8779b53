/*
 * Sets up the service plan module inside a host activity. It records the activity and fragment
 * container, builds search URLs from a bundled properties asset plus session data, and downloads
 * the module's meta and branding. It then opens either an overview fragment or the inbox fragment.
 * One shared instance holds all state, so an initServicePlanSpecs overload must run before the
 * download and launch methods, which read the stored activity, container and URLs. Downloads
 * report back through a ResultReceiver that fills servicePlanMetaSummeryObj and compStyle, and
 * only the callback reporting zero waiting requests closes the progress dialog and moves on.
 */
package com.selvimex.serviceplan.meta.common;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.fragment.ServicePlanInboxFragment;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

public class ServicePlanSpecsMeta implements Constants {

    /**
     * Static, and reset to "SERVICE_PLAN" by every init overload; checkForCachedData builds its
     * offline storage keys from it, so the value in force at call time decides which cached
     * entries are read.
     */
    public  static String SB_NAME = "SERVICE_PLAN";
    /**
     * Static, so these four raw values are shared process-wide and overwritten by each
     * initElasticURLS call, either from the properties asset or from the built-in defaults.
     */
    public static String ELASTIC_BASE_URL;
    public static String ELASTIC_INBOX_SERVICE_URL;
    public static String ELASTIC_META_SERVICE_URL;
    public static String ELASTIC_BRANDING_URL;
    /**
     * Full URLs, each made of the trimmed base plus a trimmed path whose placeholders are already
     * substituted; launchInbox passes elasticInboxURL on to the inbox fragment.
     */
    public String elasticInboxURL;
    public String elasticMetaURL;
    public String elasticBrandingURL;
    /**
     * Every init overload sets both container fields to the same id; all navigation here uses
     * container_ID.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    public AppCompatActivity activityInstance = null;
    public AppCompatActivity mainActivityInstance = null;
    public int subContainer_ID = 0;
    public AppCompatActivity subActivityInstance = null;
    public Typeface typeFace;
    public CatalogDefn catalogDefn;
    public LookupDefn lookupDefn;
    public Fragment myInboxFragment, myOrgInboxFragment;
    public ActionBar.Tab myInbox, myOrgInbox;
    public ComponentStyle compStyle;
    /**
     * Filled from downloaded meta-json, or from the offline cache in checkForCachedData, and
     * cleared to null at the start of each download, so it stays null until a meta result arrives.
     */
    public MZMetaSummary servicePlanMetaSummeryObj;
    ActionBar actionBar = null;
    /**
     * Role group from getGroupName, recomputed by each init overload.
     */
    String userTypeCode;
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, so every caller shares the fields declared here.
     */
    private static ServicePlanSpecsMeta servicePlanSpecsInstance = new ServicePlanSpecsMeta();
    private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
    /**
     * Never cleared, so repeated initElasticURLS calls load the asset into the same table and a
     * later value replaces an earlier one for the same key.
     */
    private Properties SERVICE_PLAN_PROPERTIES = new Properties();
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mLeftDrawerList;
    Bundle tabsBundle;
    ProgressDialog prDialog;
    /**
     * Client meta stored under the "INBOX-SRVCPLAN" key; launchInbox takes the inbox entity name
     * from it when it has one.
     */
    ClientMeta clientMetaSP = null;

    public static ServicePlanSpecsMeta getServicePlanSpecsInstance() {
        return servicePlanSpecsInstance;
    }

    private ServicePlanSpecsMeta() {

    }

    /**
     * Picks the start screen by access rights: with FEATURE_OVERVIEW the overview fragment is
     * shown, otherwise meta is downloaded and the inbox opens. This matches the five-argument
     * overload called with a null or empty mode.
     */
    public void initServicePlanSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout,
                                     ExpandableListView mLeftDrawerList) {
        if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW"))
            initServicePlanSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList,"overview");
        else
            initServicePlanSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList,"inbox");
    }


    /**
     * The activity field must be assigned before getGroupName and initElasticURLS run, because
     * both read activityInstance for role checks, installation code and session tenant. Removing
     * all tabs and switching to standard navigation clears any tab bar left from an earlier
     * screen. Mode "inbox" downloads meta and then opens the inbox; "overview" and any other
     * non-empty string open the overview fragment; null or empty falls back to the feature check.
     */
    public void initServicePlanSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout,
                                     ExpandableListView mLeftDrawerList, String  inboxornot) {
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;
        Bundle bundle = null;
        // Icon font loaded from assets and handed to the tab builders so tab icon glyphs render.
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
        actionBar = activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Fetched before any navigation so launchInbox can read its entity key once the downloads
        // finish.
        clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");

        userTypeCode = getGroupName();
        SB_NAME = "SERVICE_PLAN";

        initElasticURLS(activityInstance);

        if(inboxornot!=null && !inboxornot.isEmpty()){
            bundle = new Bundle();
            switch (inboxornot)
            {
                case  "overview":
                    // Tells the overview fragment which module opened it.
                    bundle.putString("selected_smartBlox_src","SB_PLAN");
                    NavigationHandler.getInstance().navigateToFragment(container_ID, this.activityInstance.getSupportFragmentManager(),
                            this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);
                    break;
                case  "inbox":
                    // No launch data is passed, so launchInbox receives null and never sets
                    // OVERVIEW_NEW on this path.
                    loadMetaAndMoveToInBox(null);
                    break;
                default:
                    bundle.putString("selected_smartBlox_src","SB_PLAN");
                    NavigationHandler.getInstance().navigateToFragment(container_ID, this.activityInstance.getSupportFragmentManager(),
                            this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);
                    break;

            }
        }else{
            if(AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW"))
            {
                bundle = new Bundle();
                bundle.putString("selected_smartBlox_src","SB_PLAN");
                NavigationHandler.getInstance().navigateToFragment(container_ID, this.activityInstance.getSupportFragmentManager(),
                        this.activityInstance.getSupportFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);
            }
            else
                loadMetaAndMoveToInBox(null);
        }
    }

    /**
     * Always takes the download path and opens the inbox, passing tabsBundle as launch data so
     * that keys such as OVERVIEW_NEW reach launchInbox. The bundle is also kept in tabsBundle,
     * which the two-tab helper reads for labels and entity names.
     */
    public void initServicePlanSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout,
                                     ExpandableListView mLeftDrawerList, Bundle tabsBundle) {
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        this.mLeftDrawerList = mLeftDrawerList;
        this.mDrawerLayout = mDrawerLayout;

        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
        actionBar = activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");

        this.tabsBundle = tabsBundle;
        userTypeCode = getGroupName();
        SB_NAME = "SERVICE_PLAN";
        initElasticURLS(activityInstance);
        loadMetaAndMoveToInBox(tabsBundle);
    }

    /**
     * Builds two action bar tabs, each backed by its own inbox fragment. Tab labels and entity
     * names come from the stored tabsBundle, while the fragment arguments come from data. The
     * first fragment receives data itself, with entityName set from ENTITY_NAME_TAB1 when present;
     * the second receives a copy of data without entityName, then ENTITY_NAME_TAB2 when present.
     */
    private void addTabs(AppCompatActivity activityInstance, DrawerLayout mDrawerLayout,
                         ExpandableListView mLeftDrawerList, Bundle data) {
        //Create Fragment for two tabs
        myInboxFragment = new ServicePlanInboxFragment();
        myOrgInboxFragment = new ServicePlanInboxFragment();
        CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
        customActionBarSettings.setDefaultActionBarSettings(actionBar);
        // A missing label key yields a null label for that tab.
        String tabText1 = (tabsBundle.getString("LABEL_NAME_TAB1") != null) ? tabsBundle.getString("LABEL_NAME_TAB1") : null;
        String tabText2 = (tabsBundle.getString("LABEL_NAME_TAB2") != null) ? tabsBundle.getString("LABEL_NAME_TAB2") : null;
        myInbox = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, myInbox,
                R.layout.service_tab_layout, R.id.service_tab_layout,
                R.id.service_tab_textView, R.id.service_tab_imageView, tabText1,
                activityInstance.getResources().getString(R.string.icon_drawer3) , typeFace);

        myOrgInbox = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, myOrgInbox,
                R.layout.service_tab_layout, R.id.service_tab_layout,
                R.id.service_tab_textView,R.id.service_tab_imageView, tabText2,
                activityInstance.getResources().getString(R.string.icon_drawer3), typeFace);
                //set tab listener
        myInbox = customActionBarSettings.setTabListenerForSB(myInbox, this.activityInstance.getSupportFragmentManager(),
                myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);

        myOrgInbox = customActionBarSettings.setTabListenerForSB(myOrgInbox, this.activityInstance.getSupportFragmentManager(),
                myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
                //add it actionbar
        customActionBarSettings.addTabsToActionBar(actionBar, myInbox);
        customActionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);


        if(tabsBundle.getString("ENTITY_NAME_TAB1") != null)
            data.putString("entityName",tabsBundle.getString("ENTITY_NAME_TAB1"));
        myInboxFragment.setArguments(data);
        // Copies every key except entityName (matched ignoring case) and stores each value as its
        // toString form, so non-string values reach the second fragment as text; an int 5, for
        // example, arrives as "5".
        Bundle anotherBundle= new Bundle();
        if(data != null) {
            Iterator i = data.keySet().iterator();

            while(i.hasNext()) {
                String s = (String)i.next();
                if(!s.equalsIgnoreCase("entityName"))
                    anotherBundle.putString(s,data.get(s).toString());
            }
        }
        if(tabsBundle.getString("ENTITY_NAME_TAB2") != null)
            anotherBundle.putString("entityName",tabsBundle.getString("ENTITY_NAME_TAB2"));
        myOrgInboxFragment.setArguments(anotherBundle);
    }

    /**
     * Adds one tab per child entry of clientMeta, each with a new inbox fragment and a label taken
     * from the child's label name, or empty when the child or its label is missing. Nothing is
     * added when clientMeta or its child list is null or empty.
     */
    private void addTabs(AppCompatActivity activityInstance, DrawerLayout mDrawerLayout,
                         ExpandableListView mLeftDrawerList, Bundle data, ClientMeta clientMeta) {
        //One tab per child meta entry
        Fragment myFrag = null;
        ActionBar.Tab actbar = null;
        if(clientMeta != null && clientMeta.getChildrens() != null && clientMeta.getChildrens().size() > 0) {

            for(int i = 0; i < clientMeta.getChildrens().size(); i++) {//Fragment
                myFrag = new ServicePlanInboxFragment();

                CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
                customActionBarSettings.setDefaultActionBarSettings(actionBar); //Action Bar
                //Text Name
                String title_text =  ((clientMeta.getChildrens().get(i) != null) && (clientMeta.getChildrens().get(i).getLabelName() != null))
                        ? clientMeta.getChildrens().get(i).getLabelName() : "";
                actbar = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, null,//Tab
                        R.layout.service_tab_layout, R.id.service_tab_layout,
                        R.id.service_tab_textView, R.id.service_tab_imageView, title_text,
                        activityInstance.getResources().getString(R.string.icon_drawer3) , typeFace);
                actbar = customActionBarSettings.setTabListenerForSB(actbar, this.activityInstance.getSupportFragmentManager(),
                        myFrag, container_ID, mDrawerLayout, mLeftDrawerList);//Tab Listener
                customActionBarSettings.addTabsToActionBar(actionBar, actbar);//Add Tab

                // Same copy rule as the two-tab helper. For example, data {entityName:"X",
                // mode:"Y"} with a child entity key "A" gives {mode:"Y", entityName:"A"}; for a
                // child without an entity key, entityName stays absent.
                Bundle anotherBundle= new Bundle();//input Bundle(attach fragment instance)
                if(data != null) {
                    Iterator itr = data.keySet().iterator();

                    while(itr.hasNext()) {
                        String key = (String)itr.next();
                        if(!key.equalsIgnoreCase("entityName"))
                            anotherBundle.putString(key,data.get(key).toString());
                    }
                }
                if(clientMeta.getChildrens().get(i) != null && clientMeta.getChildrens().get(i).getEntityKey() != null)
                    anotherBundle.putString("entityName",clientMeta.getChildrens().get(i).getEntityKey());


                myFrag.setArguments(anotherBundle);
            }
        }
    }


    /**
     * Lighter entry point that leaves the action bar's tabs and navigation mode as they are and
     * stores no drawer references; it downloads meta and then opens the inbox with bundle as
     * launch data.
     */
    public void initServicePlanSpecs(AppCompatActivity activityInstance, int container_ID, Bundle bundle) {
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;

        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");;
        userTypeCode = getGroupName();
        actionBar = activityInstance.getSupportActionBar();

        clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");
        SB_NAME = "SERVICE_PLAN";
        initElasticURLS(activityInstance);
        loadMetaAndMoveToInBox(bundle);
    }

    /**
     * Builds the three full URLs from the properties asset, falling back to built-in values when
     * the asset cannot be opened or read. Each path passes through its placeholder substitution
     * before being appended to the trimmed base, so the user session must already hold a tenant
     * when this runs.
     */
    private void initElasticURLS(AppCompatActivity activityInstance) {
        try {   // === READING CONFIG DATA FROM FILE ===
            InputStream rawResource = activityInstance.getAssets().open("service_order.properties");
            SERVICE_PLAN_PROPERTIES.load(rawResource);

            ELASTIC_BASE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            // For example, base "host/" and path
            // "idx/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%" with installation code
            // "X1" and tenant 7 give "host/idx/_search?q=installationCode:X1%20AND%20tenantId:7".
            // The %20 sequences survive because replace matches only the literal placeholder text.
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

            rawResource.close();
        } catch (IOException e) {
            //Default Values
            ELASTIC_BASE_URL = "https://search.example:9243/";
            // The defaults use the same placeholders as the asset, so the substitution below works
            // exactly as in the success branch.
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";

            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
        }
    }

    /**
     * Fills %IC% with the installation code, %TID% with the session tenant id (made into text by
     * concatenation with an empty string) and %SBN% with "ServicePlan", which differs from
     * SB_NAME's "SERVICE_PLAN".
     */
    private String updateElasticInboxUrl(String url_) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return url_.replace("%IC%", Utils.geteInstallationCode(activityInstance))
                .replace("%TID%", tenantId).replace("%SBN%", "ServicePlan");
    }

    /**
     * Works like the inbox variant but also fills %FN% with the role group from getGroupName, so
     * the meta query depends on the user's roles.
     */
    private String updateElasticMetaUrl(String url_) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return url_.replace("%IC%", Utils.geteInstallationCode(activityInstance))
                .replace("%TID%", tenantId).replace("%SBN%", "ServicePlan").replace("%FN%", getGroupName());
    }

    /**
     * Branding is looked up by installation and tenant only, with no module or role filter.
     */
    private String updateElasticBrandingUrl(String url_) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return url_.replace("%IC%", Utils.geteInstallationCode(activityInstance))
                .replace("%TID%", tenantId);
    }

    /**
     * Checks roles in a fixed order where each match overrides the one before, so the last
     * matching role wins: company beats technician, which beats dealer, and "customer" is returned
     * when none match. A user holding both ServicePlan_User_Save and TechnicianActivity_User_Save,
     * for example, gets "technician".
     */
    private String getGroupName() {
        String userType = CommonUtilities.getInstance().isRoleAvailable("ServicePlan_Customer_Save", activityInstance) ? "customer" : "customer";
        userType = CommonUtilities.getInstance().isRoleAvailable("ServicePlan_User_Save", activityInstance) ? "dealer" : userType;
        userType = CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activityInstance) ? "technician" : userType;
        userType = CommonUtilities.getInstance().isRoleAvailable("ServicePlan_Save", activityInstance) ? "company" : userType;
        return userType;
    }

    /**
     * Looks up one offline entry whose key is the storage name for SB_NAME plus a type suffix, and
     * reports whether it holds non-empty text. Only META_JSON and COMP_STYLE also parse the cached
     * JSON, into servicePlanMetaSummeryObj or compStyle; the other types just test presence, and
     * an unrecognised type returns false.
     */
    private boolean checkForCachedData(String type_) {
        boolean isCacheAvailable = false;
        switch (type_) {
            case "META_JSON":
                String meta_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
                if(meta_json != null && meta_json.length() > 0) {
                    servicePlanMetaSummeryObj = new Gson().fromJson(meta_json, MZMetaSummary .class);
                    isCacheAvailable = true;
                }
                break;
            case "CATALOG_DEFN":
                String catalog_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
                if(catalog_json != null && catalog_json.length() > 0) {
                    isCacheAvailable = true;
                }
                break;
            case "LOOKUP_DEFN":
                String lookup_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
                if(lookup_json != null && lookup_json.length() > 0) {
                    isCacheAvailable = true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                String multi_lookup_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
                if(multi_lookup_json != null && multi_lookup_json.length() > 0) {
                    isCacheAvailable = true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                String genSearch_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
                if(genSearch_json != null && genSearch_json.length() > 0) {
                    isCacheAvailable = true;
                }
                break;
            case "COMP_STYLE":
                String compStyle_json = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
                if(compStyle_json != null && compStyle_json.length() > 0) {
                    compStyle = new Gson().fromJson(compStyle_json, ComponentStyle .class);
                    isCacheAvailable = true;
                }
                break;
        }
        return isCacheAvailable;
    }

    /**
     * Re-downloads the complete meta and reports the outcome to listener instead of opening a
     * screen. The URLs are rebuilt first, so session or role changes since init take effect. The
     * Handler binds to the calling thread, which must have a Looper, and the callbacks run on that
     * thread.
     */
    public void processRequiredMeta(final DownloadListener listener) {

        initElasticURLS(activityInstance);

        // Cleared so that a value from an earlier load cannot be reported as this download's
        // result.
        servicePlanMetaSummeryObj = null;
        compStyle = null;

        prDialog = setUIForProgressDialog(prDialog);
        if(prDialog != null && !activityInstance.isFinishing())
            prDialog.show();

        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            // Once any callback fails to parse, this stays true for every later callback of the
            // same download.
            private boolean parseFailed = false;
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if(resultData != null) {

                    if(resultData.containsKey("intent_service_result") &&
                            resultData.getString("intent_service_result") != null) {
                        try {
                            String result_ = resultData.getString("intent_service_result");
                            JSONObject resultJSON = new JSONObject(result_);

                            // A complete result carries the summary under "meta-json" and the
                            // branding at the top level, so when icons or title are present the
                            // whole JSON text is parsed as ComponentStyle.
                            if(resultData.containsKey("IS_COMPLETE_META") &&
                                    resultData.getBoolean("IS_COMPLETE_META")) {
                                    //Check for meta-json
                                    if(resultJSON.has("meta-json")) {
                                        servicePlanMetaSummeryObj = new Gson().fromJson(resultJSON.getJSONObject("meta-json").toString(),
                                                MZMetaSummary.class);
                                    }
                                    //Check for branding
                                    if(resultJSON.has("icons")  || resultJSON.has("title") ) {
                                        String compStyle_json = resultData.getString("intent_service_result");
                                        compStyle = new Gson().fromJson(compStyle_json, ComponentStyle.class);
                                    }

                            } else if(resultData.containsKey("META_TYPE") &&
                                    resultData.getString("META_TYPE") != null) {
                                String metaType = resultData.getString("META_TYPE");
                                switch (metaType) {
                                    case "meta-json":
                                        servicePlanMetaSummeryObj = new Gson().fromJson(result_, MZMetaSummary.class);
                                        break;
                                    case "icons":
                                        compStyle = new Gson().fromJson(result_, ComponentStyle.class);
                                        break;
                                }
                            }

                        } catch (Exception e) {
                            parseFailed = true;
                            e.printStackTrace();
                        }
                    }

                    if(resultData.containsKey("REQUEST_NAME") &&
                            resultData.getString("REQUEST_NAME") != null) {
                        // Updates the dialog text to name the request that just reported, giving
                        // the user progress across multiple callbacks.
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }

                    // The receiver may fire many times, once per finished request. Only the call
                    // reporting zero waiting intents ends the wait, closes the dialog and notifies
                    // the listener. The summary passed on may still be null if no meta-json part
                    // arrived; a result that failed to parse is reported as a failure unless a
                    // summary was parsed.
                    if(resultData.getInt("waitingIntentCount") == 0) {
                        if(prDialog != null && prDialog.isShowing())
                            prDialog.dismiss();
                        if (listener != null)
                            listener.onDownloadCompleted(!parseFailed || servicePlanMetaSummeryObj != null, servicePlanMetaSummeryObj);
                    }
                }
            }
        };

        // Starts the downloads; the receiver above may be invoked once per request until
        // waitingIntentCount reaches zero.
        CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(activityInstance, false, resultReceiver);
    }

    /**
     * Runs the same download and parsing as processRequiredMeta, but a parse error is only logged.
     * Once no requests are waiting, the inbox opens with data whatever was parsed, so it may start
     * with a null summary or branding.
     */
    private void loadMetaAndMoveToInBox(final Bundle data) {
        //New objects removes all old
        servicePlanMetaSummeryObj = null;
        compStyle = null;

        prDialog = setUIForProgressDialog(prDialog);
        if(prDialog != null && !activityInstance.isFinishing())
            prDialog.show();

        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if(resultData != null) {

                    if(resultData.containsKey("intent_service_result") &&
                            resultData.getString("intent_service_result") != null) {
                        try {
                            String result_ = resultData.getString("intent_service_result");
                            JSONObject resultJSON = new JSONObject(result_);

                            if(resultData.containsKey("IS_COMPLETE_META") &&
                                    resultData.getBoolean("IS_COMPLETE_META")) {
                                //Check for meta-json
                                if(resultJSON.has("meta-json")) {
                                    servicePlanMetaSummeryObj = new Gson().fromJson(resultJSON.getJSONObject("meta-json").toString(),
                                            MZMetaSummary.class);
                                }
                                //Check for branding
                                if(resultJSON.has("icons")  || resultJSON.has("title") ) {
                                    String compStyle_json = resultData.getString("intent_service_result");
                                    compStyle = new Gson().fromJson(compStyle_json, ComponentStyle .class);
                                }

                            } else if(resultData.containsKey("META_TYPE") &&
                                    resultData.getString("META_TYPE") != null) {
                                String metaType = resultData.getString("META_TYPE");
                                switch (metaType) {
                                    case "meta-json":
                                        servicePlanMetaSummeryObj = new Gson().fromJson(result_, MZMetaSummary .class);
                                        break;
                                    case "icons":
                                        compStyle = new Gson().fromJson(result_, ComponentStyle.class);
                                        break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(resultData.containsKey("REQUEST_NAME") &&
                            resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }

                    // Bundle.getInt returns 0 for a missing key, so a result without
                    // waitingIntentCount also ends the wait and opens the inbox.
                    if(resultData.getInt("waitingIntentCount") == 0) {
                        if(prDialog != null && prDialog.isShowing())
                            prDialog.dismiss();
                        launchInbox(data);
                    }
                }
            }
        };

        CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(activityInstance, false, resultReceiver);
    }


    /**
     * Builds the inbox arguments: the entity name from client meta (or "WQServicePlan" when none),
     * the branding as JSON, the inbox URL and the module name. Since the instance is a singleton,
     * the branding read here is this object's compStyle, and Gson writes a null compStyle as the
     * text "null".
     */
    private void launchInbox(Bundle data) {
        Bundle b = new Bundle();
        if(clientMetaSP != null && clientMetaSP.getEntityKey() != null)
            b.putString("entityName", clientMetaSP.getEntityKey());
        else
            b.putString("entityName", "WQServicePlan");

        b.putString("BRANDING_JSON", new Gson().toJson(getServicePlanSpecsInstance().compStyle));
        b.putString("URL", elasticInboxURL);
        b.putString("sb_name", "SERVICE_PLAN");

        // Only the key's presence matters; the value passed on is always "NEW".
        if(data != null && data.containsKey("OVERVIEW_NEW")) {
            b.putString("OVERVIEW_NEW", "NEW");
        }

        //Launch Inbox
        Fragment inboxFragment = new ServicePlanInboxFragment();
        // Shows the inbox in container_ID, so an init overload must have set the container before
        // the download finishes.
        NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
                activityInstance.getSupportFragmentManager().beginTransaction(), inboxFragment, b);

    }

    /**
     * Reads every line and joins them without line breaks, so "a\nb" yields "ab". A read error is
     * logged and the text read so far is returned; the reader is closed in every case, which also
     * closes the wrapped stream.
     */
    private String readStream(InputStream is) {
        StringBuffer data = new StringBuffer();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while((str = br.readLine()) != null) {
                data.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data.toString();
    }

    /**
     * The argument is ignored: a new dialog is always built on activityInstance, so that field
     * must be set before this runs. The localised loading text is used when available, otherwise a
     * fixed English message; the dialog cannot be cancelled by the user, so only code dismisses
     * it.
     */
    private ProgressDialog setUIForProgressDialog( ProgressDialog progressBar) {
        String progressBarMessg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        progressBar = new ProgressDialog(activityInstance);

        if(progressBarMessg==null) {
            progressBar.setMessage("Loading Please wait...");
        }
        else {
            progressBar.setMessage(progressBarMessg);
        }

        progressBar.setIndeterminate(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancelling disabled, the dialog stays up until a receiver callback reports zero
        // waiting requests.
        progressBar.setCancelable(false);

        return progressBar;
    }

}
