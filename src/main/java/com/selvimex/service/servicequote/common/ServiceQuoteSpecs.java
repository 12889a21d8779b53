/*
 * Runs the service-quote module from one shared instance. It keeps the host activity and
 * container, builds search URLs from a properties asset and session data, downloads or reads
 * cached metadata and branding, and then shows the quote inbox as a single fragment or as
 * action-bar tabs. An init method stores the activity, works out the user's role group, builds the
 * URLs and starts the metadata download. The download's result receiver dismisses the progress
 * dialog and opens the inbox once no requests remain. LaunchNew starts a new draft for quotes or
 * service orders: it makes sure metadata is cached, then routes by role group and connectivity to
 * a launcher that fills a ServiceEntity from a JSON template and starts an editing activity.
 */
package com.selvimex.service.servicequote.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.activity.ServiceOrderEditActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;
import com.selvimex.service.servicequote.ServiceQuoteInboxFragment;
import com.selvimex.service.servicequote.activity.ServiceQuoteViewActivity;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * Every public entry point works on the one eager instance below. Fields such as activityInstance,
 * actionBar, the meta summary and branding therefore hold whatever the most recent init or
 * download call stored, and later callbacks read them at run time.
 */
public class ServiceQuoteSpecs implements Constants {
    /**
     * Id of the view that holds the inbox fragment or the tab fragments. Each init method writes
     * the same value here and into mainContainer_ID.
     */
    public int container_ID=0;
    public int mainContainer_ID=0;
    /**
     * Used for assets, dialogs, the action bar and starting activities. Every init method and
     * downloadRequiredMetaData reassign it, so a callback that runs later uses the latest
     * activity, which may not be the one that started it.
     */
    public AppCompatActivity activityInstance=null;
    public AppCompatActivity mainActivityInstance=null;
    public int subContainer_ID=0;
    public AppCompatActivity subActivityInstance=null;
    /**
     * Action bar of the current activity. launchInbox reads the tab count and selects tabs on it,
     * so an init method must set it before the download completes.
     */
    ActionBar actionBar=null;
    /**
     * Created eagerly when the class loads. The private constructor makes this the object that
     * getInstance always returns.
     */
    private static ServiceQuoteSpecs instance=new ServiceQuoteSpecs();
    /**
     * Icon font loaded from the app's assets by every init method and passed to each tab for its
     * icon text.
     */
    public Typeface typeFace;
    /**
     * Metadata summary for the quote forms. downloadRequiredMetaData clears it, and then the
     * download receiver or checkForCachedData fills it again. The download listener treats a
     * non-null value as success.
     */
    public MZMetaSummary serviceOrderMetaSummeryObj;
    public CatalogDefn catalogDefn;
    /**
     * Module name used to build offline storage keys: the meta storage name for this module
     * followed by a suffix such as _META_JSON.
     */
    public static String SB_NAME="SERVICE_QUOTE";
    /**
     * Branding style, filled by the download receiver or by checkForCachedData for COMP_STYLE. It
     * is serialized into BRANDING_JSON extras, and Gson writes the text null when it was never
     * loaded.
     */
    public ComponentStyle compStyle;
    /**
     * Reloaded from the properties asset on every initElasticURLS call. Keys read from the file
     * replace any earlier values.
     */
    private Properties SERVICE_QUOTE_PROPERTIES = new Properties();
    /**
     * Raw URL parts taken from the properties asset or from the built-in fallback templates. They
     * are static and are rewritten on each initElasticURLS call.
     */
    public static String ELASTIC_BASE_URL;
    public static String ELASTIC_INBOX_SERVICE_URL;
    public static String ELASTIC_META_SERVICE_URL;
    public static String ELASTIC_BRANDING_URL;
    /**
     * Full inbox search URL: the trimmed base followed by the inbox template with its placeholders
     * filled. launchInbox passes it to the inbox fragment as URL.
     */
    public String elasticInboxURL;
    /**
     * The meta and branding URLs are built the same way. The meta URL also carries the role group.
     */
    public String elasticMetaURL;
    public String elasticBrandingURL;
    public ActionBar.Tab myInbox;
    public ActionBar.Tab myOrgInbox;
    public Fragment myInboxFragment,myOrgInboxFragment;
    public LookupDefn lookupDefn;
    /**
     * Tab labels and entity names for the fixed two-tab layout. Only the five-argument init sets
     * it.
     */
    Bundle tabsBundle;
    private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
    /**
     * Client metadata for the quote inbox. Its entity key names the inbox entity, and each of its
     * children, if any, becomes one tab.
     */
    ClientMeta clientMetaSO = null;
    /**
     * Progress dialog shown while metadata downloads. The receiver updates its message for each
     * request and dismisses it when no requests are left.
     */
    ProgressDialog prDialog;
    /**
     * Role group string from getGroupName. openNewRecord routes on it, and launchNewForDealer
     * checks it for the schedule branch.
     */
    String userTypeCode;
    private ExpandableListView mLeftDrawerList;
    private DrawerLayout mDrawerLayout;


    /**
     * Private, so the eager instance stays the only object. The constructor sets no activity,
     * action bar or URLs, so an init method has to run before the other methods.
     */
    private ServiceQuoteSpecs() {
    };
    /**
     * Returns the shared object built at class load; it is never null.
     */
    public static ServiceQuoteSpecs getInstance(){
        return instance;
    }

    /**
     * Prepares the module for the inbox screen without tab labels. It stores the activity,
     * container and drawer views, removes existing action-bar tabs and sets standard navigation
     * mode, loads client metadata and the role group, builds the URLs, and starts the download
     * that later opens the inbox. getGroupName must run after activityInstance is set, because its
     * role checks use that activity.
     */
    public void initServiceQuoteSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout,
                                      ExpandableListView mLeftDrawerList){
        this.container_ID=container_ID;
        this.mainContainer_ID=container_ID;
        this.activityInstance=activityInstance;
        this.mainActivityInstance=activityInstance;
        this.mDrawerLayout=mDrawerLayout;
        this.mLeftDrawerList=mLeftDrawerList;
        typeFace= Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
        actionBar=this.activityInstance.getSupportActionBar();
        // Tabs already on this action bar are removed, so launchInbox adds a fresh set instead of
        // appending to old ones.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Looked up before the download starts, because launchInbox later chooses between tabs and
        // a single fragment from this object's children.
        clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SOQUOTE");
        userTypeCode=getGroupName();
        initElasticURLS(activityInstance);
        loadMetaAndMoveToInBox(null);
    }

    /**
     * Runs the same steps as the four-argument init and also stores tabsBundle. The bundle is
     * passed on, so its OVERVIEW_NEW, SELECTED_ENTITY_ID, SELECTED_INBOX and SELECTED_SB_OPT
     * entries steer the download and the inbox.
     */
    public void initServiceQuoteSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout,
                                      ExpandableListView mLeftDrawerList,Bundle tabsBundle){
        this.container_ID=container_ID;
        this.mainContainer_ID=container_ID;
        this.activityInstance=activityInstance;
        this.mainActivityInstance=activityInstance;
        this.mLeftDrawerList=mLeftDrawerList;
        this.mDrawerLayout=mDrawerLayout;
        typeFace= Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
        actionBar=this.activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SOQUOTE");
        this.tabsBundle=tabsBundle;
        userTypeCode=getGroupName();
        initElasticURLS(activityInstance);
        loadMetaAndMoveToInBox(tabsBundle);

    }
    /**
     * Builds a fixed pair of inbox tabs whose labels and entity names come from the tabsBundle
     * field, not from client metadata. Both tabs share one settings helper and one container. The
     * first fragment receives the passed bundle itself, and the second receives a string copy of
     * it.
     */
    private void addTabs(AppCompatActivity activityInstance,DrawerLayout mDrawerLayout,
                         ExpandableListView mLeftDrawerList,Bundle bundle){

        this.myInboxFragment = new ServiceQuoteInboxFragment();
        this.myOrgInboxFragment = new ServiceQuoteInboxFragment();
        CustomActionBarSettings customActionBarSettings=new CustomActionBarSettings();
        customActionBarSettings.setDefaultActionBarSettings(actionBar);



        // A label stays null when tabsBundle lacks its key, and is passed to the tab builder as it
        // is.
        String myInboxLabel1=null,myInboxLabel2=null;

        if(tabsBundle.getString("LABEL_NAME_TAB1")!=null){
            myInboxLabel1=tabsBundle.getString("LABEL_NAME_TAB1");
        }
        if(tabsBundle.getString("LABEL_NAME_TAB2")!=null){
            myInboxLabel2=tabsBundle.getString("LABEL_NAME_TAB2");
        }


        myInbox =customActionBarSettings.setTabTextAndIcon(activityInstance,actionBar,myInbox,
                R.layout.service_tab_layout,R.id.service_tab_layout,
                R.id.service_tab_textView,
                R.id.service_tab_imageView,
                myInboxLabel1,
                activityInstance.getResources().getString(R.string.icon_drawer3),
                typeFace);
        myOrgInbox =customActionBarSettings.setTabTextAndIcon(activityInstance,actionBar,myOrgInbox,
                R.layout.service_tab_layout,R.id.service_tab_layout,
                R.id.service_tab_textView,R.id.service_tab_imageView,
                myInboxLabel2,
                activityInstance.getResources().getString(R.string.icon_drawer3),
                typeFace);

        // Listeners are attached after the tab views exist. Each listener is bound to its own
        // fragment and to the shared container and drawer.
        myInbox =customActionBarSettings.setTabListenerForSB(myInbox,
                this.activityInstance.getSupportFragmentManager(),
                myInboxFragment,container_ID,
                mDrawerLayout,
                mLeftDrawerList);
        myOrgInbox =customActionBarSettings.setTabListenerForSB(myOrgInbox,
                this.activityInstance.getSupportFragmentManager(),
                myOrgInboxFragment,container_ID,
                mDrawerLayout,
                mLeftDrawerList);
        customActionBarSettings.addTabsToActionBar(actionBar,myInbox);
        customActionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);


        // Writes into the caller's bundle, which then becomes the first fragment's arguments
        // directly.
        if(tabsBundle.getString("ENTITY_NAME_TAB1")!=null) {
            bundle.putString("entityName",tabsBundle.getString("ENTITY_NAME_TAB1"));
        }

        myInboxFragment.setArguments(bundle);

        // The copy drops entityName in any letter case, so the second tab can take its own entity
        // from ENTITY_NAME_TAB2. Every other value is stored as its toString text, so a boolean
        // true arrives as the string true.
        Bundle b2=new Bundle();
        if(bundle!=null) {
            for (String key : bundle.keySet()) {
                if(!key.equalsIgnoreCase("entityName")) {
                    b2.putString(key, bundle.get(key).toString());
                }
            }
        }
        if(tabsBundle.getString("ENTITY_NAME_TAB2")!=null) {
            b2.putString("entityName",tabsBundle.getString("ENTITY_NAME_TAB2"));
        }
        myOrgInboxFragment.setArguments(b2);
    }

    /**
     * Builds one inbox tab for each child of the client metadata; nothing happens when the
     * metadata is null or has no children. Each child's label names its tab, or the label is empty
     * when missing, and the child's entity key becomes that tab's entityName.
     */
    private void addTabs(AppCompatActivity activityInstance,DrawerLayout mDrawerLayout,
                         ExpandableListView mLeftDrawerList, Bundle bundle, ClientMeta clientMetaSO) {
        if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
            for (int i = 0; i < clientMetaSO.getChildrens().size(); i++) {
                // Each child gets a new fragment and a new settings helper, so no two tabs share a
                // fragment.
                Fragment tabFragment = new ServiceQuoteInboxFragment();
                CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
                customActionBarSettings.setDefaultActionBarSettings(actionBar);

                String myInboxLabel1 = "";

                if (clientMetaSO.getChildrens().get(i) != null && clientMetaSO.getChildrens().get(i).getLabelName() != null) {
                    myInboxLabel1 = clientMetaSO.getChildrens().get(i).getLabelName();
                }

                ActionBar.Tab tab=null;
                tab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, tab,
                        R.layout.service_tab_layout, R.id.service_tab_layout,
                        R.id.service_tab_textView,
                        R.id.service_tab_imageView,
                        myInboxLabel1,
                        activityInstance.getResources().getString(R.string.icon_drawer3),
                        typeFace);
                tab = customActionBarSettings.setTabListenerForSB(tab,
                        this.activityInstance.getSupportFragmentManager(),
                        tabFragment, container_ID,
                        mDrawerLayout,
                        mLeftDrawerList);
                customActionBarSettings.addTabsToActionBar(actionBar, tab);

                // Each tab's arguments copy the shared bundle b without entityName, with every
                // value turned into a string; for example, isFromOtherSB true becomes the text
                // true. If a child has no entity key, its tab gets no entityName at all.
                Bundle b2 = new Bundle();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        if (!key.equalsIgnoreCase("entityName")) {
                            b2.putString(key, bundle.get(key).toString());
                        }
                    }
                }
                if (clientMetaSO.getChildrens().get(i) != null && clientMetaSO.getChildrens().get(i).getEntityKey() != null) {
                    b2.putString("entityName", clientMetaSO.getChildrens().get(i).getEntityKey());
                }
                tabFragment.setArguments(b2);
            }
        }
    }

    /**
     * Init variant for entry points without drawer or tabs. It leaves existing action-bar tabs,
     * navigation mode and the drawer fields as an earlier call set them. getGroupName may run
     * before actionBar is read here, because it needs only activityInstance.
     */
    public void initNewServiceQuoteSpecs(AppCompatActivity activityInstance, int container_ID,Bundle inBundle){
        this.container_ID=container_ID;
        this.mainContainer_ID=container_ID;
        this.activityInstance=activityInstance;
        this.mainActivityInstance=activityInstance;
        typeFace= Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
        userTypeCode=getGroupName();
        actionBar=this.activityInstance.getSupportActionBar();
        clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SOQUOTE");
        initElasticURLS(activityInstance);
        loadMetaAndMoveToInBox(inBundle);
    }

    /**
     * Builds the three search URLs from service_order.properties in the assets, or from built-in
     * templates when opening or reading the asset throws IOException. Each full URL is the trimmed
     * base followed by the template after placeholder substitution, trimmed again.
     */
    private void initElasticURLS(AppCompatActivity activityInstance) {
        AssetManager assetManager = activityInstance.getAssets();
        try {
            InputStream inputStream = assetManager.open("service_order.properties");
            SERVICE_QUOTE_PROPERTIES.load(inputStream);
            ELASTIC_BASE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            // For example, if the inbox template ends in tenantId:%TID%%20AND%20sbName:%SBN% and
            // the tenant id is 42, the result ends in tenantId:42%20AND%20sbName:ServiceQuote. The
            // %20 sequences stay as encoded spaces.
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
            inputStream.close();
        } catch (IOException e) {
            // The fallback templates use the same placeholders, so the substitution below works as
            // in the success path.
            ELASTIC_BASE_URL = "https://elastic.example:9243/";
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

        }
    }

    /**
     * Fills %IC% with the installation code, %TID% with the session tenant id and %SBN% with the
     * fixed name ServiceQuote. String concatenation turns the id into text, so a null id becomes
     * the text null.
     */
    private String updateElasticInboxUrl(String ELASTIC_INBOX_SERVICE_URL) {
        String tenantID = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return ELASTIC_INBOX_SERVICE_URL.replace("%IC%", Utils.geteInstallationCode(activityInstance)).replace("%TID%", tenantID).replace("%SBN%", "ServiceQuote");
    }
    /**
     * Works like the inbox template and also fills %FN% with the role group, so the metadata query
     * differs per group, such as technician or company.
     */
    private String updateElasticMetaUrl(String ELASTIC_META_SERVICE_URL) {
        String tenantID = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return ELASTIC_META_SERVICE_URL.replace("%IC%", Utils.geteInstallationCode(activityInstance)).replace("%TID%", tenantID).replace("%SBN%", "ServiceQuote").replace("%FN%",getGroupName());

    }
    /**
     * Branding queries are filled per installation and tenant only; no module or role token is
     * replaced.
     */
    private String updateElasticBrandingUrl(String ELASTIC_BRANDING_URL) {
        String tenantID = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        return ELASTIC_BRANDING_URL.replace("%IC%", Utils.geteInstallationCode(activityInstance)).replace("%TID%", tenantID);
    }

    // Later role checks override earlier ones.
    private String getGroupName() {
        // For example, a user holding both ServiceQuote_User_Save and ServiceQuote_Save gets
        // company, and a user holding none of the four roles gets customer. The result is never
        // null.
        String user="customer";
        String group;
        if(CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_Customer_Save",activityInstance) ) {
            group="customer";
            user=group;
        }
        if(CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_User_Save",activityInstance)) {
            group="dealer";
            user=group;
        }
        if(CommonUtilities.getInstance().isRoleAvailable("ServiceCalendarUser_Retrieve",activityInstance)) {
            group="technician";
            user=group;
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ServiceQuote_Save",activityInstance) ) {
            group="company";
            user=group;
        }
        return user;
    }

    /**
     * The inbox is not opened here. The receiver in downloadRequiredMetaData opens it once the
     * download finishes.
     */
    private void loadMetaAndMoveToInBox(Bundle inBundle){
        downloadRequiredMetaData(activityInstance,inBundle,null);
    }
    /**
     * Builds the inbox arguments and either opens one quote directly or shows the inbox. With
     * SELECTED_ENTITY_ID it fetches that quote's details, and the listener opens the view screen
     * instead of the inbox. Otherwise, client-metadata children produce tabs and the tab selection
     * below, and without children a single fragment goes into the container.
     */
    private void launchInbox(Bundle inBundle){
        Bundle b=new Bundle();
        // Falls back to the WQServiceQuote entity when the client metadata or its entity key is
        // missing.
        if(clientMetaSO!=null && clientMetaSO.getEntityKey()!=null){
            b.putString("entityName", clientMetaSO.getEntityKey());
        } else {
            b.putString("entityName", "WQServiceQuote");
        }
        // Branding is serialized as it stands after the download; if it never loaded, this is the
        // JSON text null.
        b.putString("BRANDING_JSON",new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
        b.putString("URL",elasticInboxURL);
        b.putString("sb_name", "SERVICE_QUOTE");

        // OVERVIEW_NEW and isFromOtherSB reach the inbox fragments only through these argument
        // entries.
        if(inBundle!=null && inBundle.containsKey("OVERVIEW_NEW")){
            b.putString("OVERVIEW_NEW", "NEW");
        }
        if(inBundle!=null && inBundle.containsKey("isFromOtherSB")){
            b.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
        }
        if(inBundle!=null && inBundle.containsKey("SELECTED_ENTITY_ID")){
            new ServiceQuoteDetailsAsyncPost(activityInstance,inBundle.getString("SELECTED_ENTITY_ID"),
                    new Bundle(), ServiceQuoteDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
        }else{
            // SELECTED_SB_OPT is forwarded only on the inbox path, not when a single quote is
            // opened.
            if(inBundle!=null && inBundle.getString("SELECTED_SB_OPT")!=null){
                b.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));
            }
            if (clientMetaSO != null && clientMetaSO.getChildrens()!=null && clientMetaSO.getChildrens().size()>0) {
                addTabs(activityInstance,mDrawerLayout,mLeftDrawerList,b, clientMetaSO);
                // Bundle.getInt returns 0 for a missing key, so a bundle without SELECTED_INBOX
                // selects the first tab; only an explicit -1 leads to the default branch. An index
                // out of range, such as 5 with three tabs, also falls back to tab 0.
                if(inBundle!=null && inBundle.getInt("SELECTED_INBOX")!=-1){
                    if(inBundle.getInt("SELECTED_INBOX")>=0 && inBundle.getInt("SELECTED_INBOX")<actionBar.getTabCount()) {
                        actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
                    } else {
                        actionBar.getTabAt(0).select();
                    }
                } else {
                    // Default choice when inBundle is null or SELECTED_INBOX is -1: the second tab
                    // when there are at least two, otherwise the only one. For example, with
                    // inBundle null and three children, tab 1 is selected.
                    if (actionBar.getTabCount() > 1) {
                        actionBar.getTabAt(1).select();
                    } else {
                        actionBar.getTabAt(0).select();
                    }
                }

            }else {

                // Single-inbox path: the fragment receives b directly through the navigation
                // handler, including entityName.
                ServiceQuoteInboxFragment orderViewGalleryFragment = new ServiceQuoteInboxFragment();
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), orderViewGalleryFragment, b);
            }

        }
    }

    /**
     * Checks offline storage for one cached piece of module metadata, stored under this module's
     * storage name plus a suffix such as _LOOKUP_DEFN. Returns true only for a non-empty stored
     * string, and returns false for an unknown key. Two keys also load data: META_JSON parses into
     * serviceOrderMetaSummeryObj, and COMP_STYLE parses into compStyle.
     */
    public boolean checkForCachedData(String cacheKey) {
        switch (cacheKey) {
            case "META_JSON":
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                String metaJson = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
                if (metaJson != null && metaJson.length() > 0) {
                    // This check also loads the summary, and launchNewForDealerOffline prefers
                    // this in-memory summary over the stored string.
                    serviceOrderMetaSummeryObj = new Gson().fromJson(metaJson, MZMetaSummary.class);
                    return true;
                }
                break;
            case "CATALOG_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                String catalogDefn = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
                if (catalogDefn != null && catalogDefn.length() > 0) {
                    return true;
                }
                break;
            case "LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                String lookupDefn = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
                if (lookupDefn != null && lookupDefn.length() > 0) {
                    return true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                String multiLookupDefn = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
                if (multiLookupDefn != null && multiLookupDefn.length() > 0) {
                    return true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                String generalSearchDefn = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
                if (generalSearchDefn != null && generalSearchDefn.length() > 0) {
                    return true;
                }
                break;
            case "COMP_STYLE":
                offlineDataHelper = new OfflineDataHelper();
                String compStyleStr = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
                if (compStyleStr != null && compStyleStr.length() > 0) {
                    this.compStyle = new Gson().fromJson(compStyleStr, ComponentStyle.class);
                    return true;
                }
                break;
        }
        return false;
    }


    /**
     * Reads the whole stream line by line and joins the lines without separators, so the two lines
     * a and b become ab. On a read error it returns what it collected so far. Closing the reader
     * in finally also closes the underlying stream.
     */
    private String readStream(InputStream is) {
        StringBuffer b = new StringBuffer();
        BufferedReader reader = null;
        String lines;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(is));

            while ((lines = reader.readLine()) != null) {
                b.append(lines);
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
        return b.toString();
    }


    /**
     * Builds a new spinner dialog on the current activity and returns it; the argument's value is
     * overwritten, not reused. The message falls back to an English text when no localized loading
     * text is available.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) {
        String localized_plswait_ttl_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        prDialog = new ProgressDialog(activityInstance);
        if (localized_plswait_ttl_text == null) {
            prDialog.setMessage("Loading Please wait...");
        } else {
            prDialog.setMessage(localized_plswait_ttl_text);
        }
        prDialog.setIndeterminate(false);
        prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so it stays visible until the receiver sees waitingIntentCount reach 0.
        prDialog.setCancelable(false);
        return prDialog;
    }
    /**
     * Handles the detail fetch that launchInbox starts for SELECTED_ENTITY_ID. A successful
     * response opens the view screen, and a failed one shows the server's messages in a dialog. A
     * null result or a null meta does nothing, and exceptions are printed and swallowed.
     */
    AsyncTaskListener ServiceQuoteDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {
        }

        @Override
        public void OnTaskInProgress(int progress) {
        }

        @Override
        public void OnTaskCompleted(MizeResponse result) {
            Log.e("DONE", String.valueOf(result));
            if (result != null) {
                try {
                    if (result.getMeta() != null) {
                        Gson gson = new Gson();
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // Only the first item is used. An empty list shows the server's
                            // messages instead.
                            if (result.getItems() != null && result.getItems().size() > 0 && result.getItems().get(0) != null) {
                                // The item is serialized to JSON and parsed as ServiceEntity only
                                // to read its status. The view screen receives the raw JSON as
                                // DOMAIN_OBJECT.
                                String serviceEntityJson = gson.toJson(result.getItems().get(0));
                                ServiceEntity serviceEntity = new Gson().fromJson(serviceEntityJson, ServiceEntity.class);
                                Intent intent = new Intent(activityInstance, ServiceQuoteViewActivity.class);
                                intent.putExtra("DOMAIN_OBJECT", serviceEntityJson);
                                // Metadata and branding come from the shared instance as the last
                                // download or cache check left them, serialized to JSON text.
                                intent.putExtra("META_JSON",new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
                                intent.putExtra("BRANDING_JSON",new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
                                intent.putExtra("IS_NEW", false);
                                intent.putExtra("sb_name", "SERVICE_QUOTE");
                                intent.putExtra("STATUS_CODE",serviceEntity.getEntityStatus());
                                intent.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance()
                                        .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
                                activityInstance.startActivity(intent);
                            } else {
                                handleFailureData(gson.toJson(result.getMeta()));
                            }

                        } else {
                            handleFailureData(gson.toJson(result.getMeta()));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Parses the meta JSON back into Meta and joins every app message's short description, each
     * followed by a newline; messages A and B give A, newline, B, newline. All of them appear in
     * one info dialog. Only malformed JSON is caught here, and with no messages no dialog appears.
     */
    private void handleFailureData(String toJson) {
        String message = "";
        try {
            Gson gson = new Gson();
            Meta failure_meta_obj;
            failure_meta_obj = gson.fromJson(toJson, Meta.class);
            for (int index = 0; index < failure_meta_obj.getAppMessages().size(); index++) {
                message = message + failure_meta_obj.getAppMessages().get(index).getShortDesc() + "\n";
            }

            if (failure_meta_obj != null && failure_meta_obj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance
                        .getString(R.string.MSG_INFO), message, activityInstance.getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }
    /**
     * Downloads the complete quote metadata through CacheHandler and reports back through a
     * receiver. It rebinds the activity, rebuilds the URLs, clears the meta summary and branding
     * so the outcome reflects this download, and shows a progress dialog. When the last request
     * finishes it dismisses the dialog, tells the listener, where success means a meta summary was
     * parsed, and opens the inbox unless OVERVIEW_NEW was passed.
     */
    public void downloadRequiredMetaData(final AppCompatActivity activityInstance, final Bundle inBundle, final DownloadListener metaDownloadListener) {
        this.activityInstance = activityInstance;
        initElasticURLS(activityInstance);
        boolean isNew = false;
        if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
            isNew = true;
        }
        // Copied into a final local so the anonymous receiver can read it.
        final boolean finalIsNew = isNew;
        serviceOrderMetaSummeryObj = null;
        compStyle = null;
        prDialog = setUIForProgressDialog(prDialog);
        if (prDialog != null && !activityInstance.isFinishing()) {
            prDialog.show();
        }
        // The Handler binds to the calling thread's looper, so results arrive on that thread. When
        // this runs on the UI thread, the receiver can update the dialog and fragments directly.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    if(resultData.containsKey("intent_service_result") &&  resultData.getString("intent_service_result") != null) {
                        try {
                            String resultJson = resultData.getString("intent_service_result");
                            JSONObject jsonObject = new JSONObject(resultJson);
                            // A complete-meta result can carry both parts in one JSON object. Its
                            // meta-json member becomes the summary, and if icons or title is
                            // present, the whole object is read as branding.
                            if(resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if(jsonObject.has("meta-json")) {
                                    serviceOrderMetaSummeryObj = new Gson().fromJson(jsonObject.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                }
                                if(jsonObject.has("icons") || jsonObject.has("title")) {
                                    resultJson = resultData.getString("intent_service_result");
                                    compStyle = new Gson().fromJson(resultJson, ComponentStyle.class);
                                }
                            } else {
                                // A partial result names its part in META_TYPE. The whole JSON is
                                // parsed as that part, and any other type is ignored.
                                if(resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                    String metaType = resultData.getString("META_TYPE");
                                    switch (metaType) {
                                        case "meta-json":
                                            serviceOrderMetaSummeryObj = new Gson().fromJson(resultJson, MZMetaSummary.class);
                                            break;
                                        case "icons":
                                            compStyle = new Gson().fromJson(resultJson, ComponentStyle.class);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog message follows the request currently reported; a REQUEST_NAME of
                    // X shows Downloading X...
                    if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }
                    // getInt returns 0 when waitingIntentCount is absent, so any result without
                    // that key is treated as the final one.
                    if(resultData.getInt("waitingIntentCount") == 0) {
                        if (prDialog != null && prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                        if(metaDownloadListener != null) {
                            metaDownloadListener.onDownloadCompleted(serviceOrderMetaSummeryObj != null, serviceOrderMetaSummeryObj);
                        }
                        // Callers that pass OVERVIEW_NEW, such as LaunchNew, want only the
                        // metadata, so the inbox is not opened for them.
                        if(!finalIsNew) {
                            launchInbox(inBundle);
                        }
                    }
                }
            }
        };
        // All work after the download happens in the receiver above, not after this call.
        CacheHandler.getInstance().downloadCompleteSQMeta(activityInstance, false, receiver);
    }

    /**
     * All five parts must be stored. Because && stops at the first missing part, the meta summary
     * loads whenever META_JSON exists, but compStyle loads only when the four parts before it are
     * also present. GEN_SEARCH_DEFN is not required.
     */
    public boolean isCacheAvailable() {
        return checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") &&
                checkForCachedData("MULTI_LOOKUP_DEFN") && checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE");
    }

    /**
     * Starts a new draft for the chosen module: SB_SERVICE_ORDER means service order, and any
     * other value means quote. If that module's specs report a full cache, the draft opens at
     * once. Otherwise metadata is downloaded first with OVERVIEW_NEW so no inbox opens, and the
     * listener opens the draft on success or shows the no-offline-meta dialog.
     */
    public void LaunchNew(String selectedSB) {
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(Integer currentLength) {

            }

            @Override
            public boolean onDownloadCompleted(boolean isDownloadSuccess, Object obj) {
                if(isDownloadSuccess) {
                    openNewRecord(selectedSB);
                } else {
                    showOfflineMetaNotAvailableDialog();
                }
                return false;
            }
        };
        boolean isCacheAvailable = false;
        if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            isCacheAvailable = ServiceOrderSpecs.getInstance().isCacheAvailable();
        } else {
            isCacheAvailable = ServiceQuoteSpecs.getInstance().isCacheAvailable();
        }
        if(isCacheAvailable) {
            openNewRecord(selectedSB);
        } else {
            Bundle inBundle = new Bundle();
            inBundle.putString("OVERVIEW_NEW", "NEW");
            if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                ServiceOrderSpecs.getInstance().downloadRequiredMetaData(activityInstance, inBundle, downloadListener);
            } else {
                ServiceQuoteSpecs.getInstance().downloadRequiredMetaData(activityInstance, inBundle, downloadListener);
            }
        }
    }

    public void showOfflineMetaNotAvailableDialog() {
        CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance
                        .getString(com.selvimex.androidutils.R.string.MSG_INFO),
                activityInstance.getString(com.selvimex.androidutils.R.string.msg_no_offline_meta), activityInstance.getString(com.selvimex.androidutils.R.string.MSG_OK));
    }

    /**
     * Routes by role group and connectivity. Dealers and technicians go to the online launcher
     * when connected, to the offline launcher when the module is enabled for offline use, and
     * otherwise see the no-internet dialog. Connected company users get the admin launcher and
     * connected customers the customer launcher. Any other case, including company or customer
     * users without a connection, uses the offline launcher.
     */
    private void openNewRecord(String selectedSB) {
        if (userTypeCode != null) {
            boolean isInternetAvailable = ConnectionManager.getInstance().isInternetAvailable(activityInstance);
            if (userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")) {
                if(isInternetAvailable) {
                    launchNewForDealer(selectedSB);
                } else {
                    if(CouchbaseHandler.getInstance().isOfflineEnableForSB(activityInstance, selectedSB)) {
                        launchNewForDealerOffline(selectedSB);
                    } else {
                        showNoInternetDialog();
                    }
                }
            } else if (userTypeCode.equalsIgnoreCase("company") && isInternetAvailable) {
                launchNewForAdmin(selectedSB);
            } else if (userTypeCode.equalsIgnoreCase("customer") && isInternetAvailable) {
                launchNewForCustomer(selectedSB);
            } else {
                launchNewForDealerOffline(selectedSB);
            }
        } else if (getGroupName() != null) {
            userTypeCode = getGroupName();
            LaunchNew(selectedSB);
        }
    }

    /**
     * Builds and opens a draft only for SB_SERVICE_ORDER; for any other module it returns without
     * starting anything. The draft comes from the service_order_new.json template and gets the
     * tenant currency and the user's name and email as requester. It is handed to MZDataController
     * with the stored meta's section groups before the edit screen starts. Any exception is
     * printed, and nothing opens.
     */
    private void launchNewForCustomer(String selectedSB) {
        Intent intent=null;
        try {
            String templateJSOnObj = CommonUtilities.getInstance()
                    .getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
            ServiceEntity serviceEntity = new Gson().fromJson(templateJSOnObj, ServiceEntity.class);
            if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                serviceEntity.setEntityType("ServiceOrder");
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                String metaJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_META_JSON");
                String genericBrandingJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_COMP_STYLE");
                intent = new Intent(activityInstance, ServiceOrderEditActivity.class);
                serviceEntity.setEntityStatus("Draft");

                serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());

                UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
                if(serviceEntity != null && serviceEntity.getRequester() != null) {
                    serviceEntity.getRequester().setFirstName(sessionInfo.getUserProfile().getFirstName());
                    serviceEntity.getRequester().setLastName(sessionInfo.getUserProfile().getLastName());
                    if(serviceEntity.getRequester().getContact() != null) {
                        serviceEntity.getRequester().getContact().setEmail(sessionInfo.getEmail());
                    }
                }

                String jsonDomain = new Gson().toJson(serviceEntity).toString();

                MZMetaSummary mzMetaSummary = new Gson().fromJson(metaJSON, MZMetaSummary.class);
                // Section groups and the domain JSON are set on the shared MZDataController before
                // the activity starts. This path passes no DOMAIN_OBJECT extra.
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                MZDataController.getInstance().setDomObjJSonString(jsonDomain);

                String template_domain_JSONCOn = CommonUtilities.getInstance()
                        .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json");

                intent.putExtra("META_JSON", metaJSON);
                intent.putExtra("BRANDING_JSON", genericBrandingJSON);
                intent.putExtra("TEMPLATE_JSON_OBJ", template_domain_JSONCOn);
                intent.putExtra("IS_NEW", true);
                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                activityInstance.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a draft for a connected company user. Both branches set Draft status, a
     * locale-formatted creation date, the Payment category, the tenant currency and, for one
     * client, an extension. They differ only in entity type, in the storage name used for meta and
     * branding, and in the template activity started. The domain goes into MZDataController, not
     * into a DOMAIN_OBJECT extra.
     */
    private void launchNewForAdmin(String selectedSB) {
        String templateJSOnObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(templateJSOnObj, ServiceEntity.class);
        if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            serviceEntity.setEntityType("ServiceOrder");
        } else {
            serviceEntity.setEntityType("ServiceQuote");
        }
        if (selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            serviceEntity.setEntityType("ServiceOrder");
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String metaJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_META_JSON");
            String genericBrandingJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_COMP_STYLE");
            Intent intent = new Intent(activityInstance, ServiceOrder_template_so.class);
            serviceEntity.setEntityStatus("Draft");
            // Formatted with the locale's date format at the moment of creation, so the stored
            // text depends on the device locale.
            serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
            serviceEntity.setEntityCategory("Payment");
            // For one client picked by Utils.isAClient, the draft gets an extension with the value
            // mobile-android. Users whose session type code is SDE or SDH also get their code,
            // their name, and their business entity as code, space, dash, space, name, for example
            // B7 - Main Depot.
            if(Utils.getInstance().isAClient("Bluestar")) {
                EntityExtension entityExtension = new EntityExtension();
                entityExtension.setExtn15Value("mobile-android");
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
                if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE") ||
                            userSessionInfo.getTypeCode().equalsIgnoreCase("SDH"))) {
                        entityExtension.setExtn13Code(userSessionInfo.getCode());
                        entityExtension.setExtn07Code(userSessionInfo.getName());
                        entityExtension.setExtn10Code(userSessionInfo.getBusinessEntity().getCode() + " - " + userSessionInfo.getBusinessEntity().getName());
                    }
                }
                serviceEntity.setExtension(entityExtension);
            }

            serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());
            String jsonDomain = new Gson().toJson(serviceEntity).toString();
            try {
                MZDataController.getInstance().setServiceOrderDomain(jsonDomain);
                String template_domain_JSONCOn = CommonUtilities.getInstance()
                        .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json");
                intent.putExtra("META_JSON", metaJSON);
                intent.putExtra("BRANDING_JSON", genericBrandingJSON);
                intent.putExtra("TEMPLATE_JSON_OBJ", template_domain_JSONCOn);
                intent.putExtra("IS_NEW", true);
                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                activityInstance.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serviceEntity.setEntityType("ServiceQuote");
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String metaJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_QUOTE") + "_META_JSON");
            String genericBrandingJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_QUOTE") + "_COMP_STYLE");
            Intent intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
            serviceEntity.setEntityCategory("Payment");
            if(Utils.getInstance().isAClient("Bluestar")) {
                EntityExtension entityExtension = new EntityExtension();
                entityExtension.setExtn15Value("mobile-android");
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
                if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE") ||
                            userSessionInfo.getTypeCode().equalsIgnoreCase("SDH"))) {
                        entityExtension.setExtn13Code(userSessionInfo.getCode());
                        entityExtension.setExtn07Code(userSessionInfo.getName());
                        entityExtension.setExtn10Code(userSessionInfo.getBusinessEntity().getCode() + " - " + userSessionInfo.getBusinessEntity().getName());
                    }
                }
                serviceEntity.setExtension(entityExtension);
            }

            serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());
            String jsonDomain = new Gson().toJson(serviceEntity).toString();
            try {
                MZDataController.getInstance().setServiceOrderDomain(jsonDomain);
                String template_domain_JSONCOn = CommonUtilities.getInstance()
                        .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json");
                intent.putExtra("META_JSON", metaJSON);
                intent.putExtra("BRANDING_JSON", genericBrandingJSON);
                intent.putExtra("TEMPLATE_JSON_OBJ", template_domain_JSONCOn);
                intent.putExtra("IS_NEW", true);
                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                activityInstance.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows the shared no-internet info dialog on the current activity.
     */
    public void showNoInternetDialog() {
        CommonUtilities.getInstance().showDialog(activityInstance, null,
                activityInstance.getString(com.selvimex.androidutils.R.string.MSG_INFO),
                activityInstance.getString(com.selvimex.androidutils.R.string.Msg_NoInternetConn), activityInstance.getString(com.selvimex.androidutils.R.string.MSG_OK));
    }

    /**
     * Builds a draft without a server call. The provider and requester take the code and type code
     * of the session's business entity, and meta comes from memory or storage. Unlike the admin
     * path, the domain travels in the DOMAIN_OBJECT extra.
     */
    private void launchNewForDealerOffline(String selectedSB) {
        String templateJSOnObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
        ServiceEntity serviceEntity = new Gson().fromJson(templateJSOnObj, ServiceEntity.class);

        Intent intent = null;
        if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
            serviceEntity.setEntityType("ServiceOrder");
            intent = new Intent(activityInstance, ServiceOrder_template_so.class);
        } else {
            serviceEntity.setEntityType("ServiceQuote");
            intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);
        }

        // Set after the branch, so both modules get the same status, date and category.
        serviceEntity.setEntityStatus("Draft");
        serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
        serviceEntity.setEntityCategory("Payment");

        ServiceEntityProvider provider = serviceEntity.getProvider();
        if(provider != null) {
            provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
            provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
        }
        // setProvider puts back the same object, null included, so a template without a provider
        // stays without one.
        serviceEntity.setProvider(provider);

        ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
        if(serviceEntityRequester != null) {
            serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
            serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
        }
        serviceEntity.setRequester(serviceEntityRequester);

        String jsonDomain = new Gson().toJson(serviceEntity).toString();
        intent.putExtra("DOMAIN_OBJECT", jsonDomain);

        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
        // Metadata is read from the specs of the chosen module. The in-memory summary is
        // preferred, then the stored copy. If neither exists, a dialog is shown and nothing is
        // launched.
        boolean isServiceOrder = selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER");
        String metaJSONObj = offlineDataHelper.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, isServiceOrder ? ServiceOrderSpecs.SB_NAME : SB_NAME) + "_META_JSON");
        Object metaSummary = isServiceOrder ? ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj : serviceOrderMetaSummeryObj;
        if(metaSummary != null) {
            intent.putExtra("META_JSON", new Gson().toJson(metaSummary));
        }else {
            if( metaJSONObj == null || metaJSONObj.isEmpty()) {
                showOfflineMetaNotAvailableDialog();
                return;
            } else {
                intent.putExtra("META_JSON", metaJSONObj);
            }
        }

        // Branding also comes from the chosen module's specs and may serialize as null if it was
        // never loaded.
        intent.putExtra("BRANDING_JSON", new Gson().toJson(isServiceOrder ? ServiceOrderSpecs.getInstance().compStyle : compStyle));
        // Every launcher passes the same service_order_domain.json template, whatever the module.
        String template_domain_JSONCOn = CommonUtilities.getInstance()
                .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json");
        intent.putExtra("TEMPLATE_JSON_OBJ", template_domain_JSONCOn);
        intent.putExtra("IS_NEW", true);
        intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
        activityInstance.startActivity(intent);
    }

    /**
     * Fetches the user's own business entity and builds the draft in the listener, with provider
     * and requester carrying that entity's name, id and preferred address. The request sends the
     * session's business entity code and type code, and for one tenant code it also adds a URL
     * path. The activity starts only after the response arrives.
     */
    private void launchNewForDealer(String selectedSB) {
        AsyncTaskListener asyncErpTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {
                    if (result != null) {
                        if (result.getMeta() != null) {
                            Gson gson = new Gson();
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // Only the first item is read. An empty list throws inside the
                                // try, and the outer catch ends the callback quietly, so nothing
                                // opens; any other exception in this block ends it the same way.
                                if (result.getItems() != null) {
                                    String erpAccountsJSON = gson.toJson(result.getItems().get(0));
                                    BusinessEntity businessEntity = new Gson().fromJson(erpAccountsJSON, BusinessEntity.class);
                                    // Null when the entity has no addresses; the template's
                                    // addresses then stay in place.
                                    EntityAddress entityAddress = getPreferredAddr(businessEntity);

                                    String templateJSOnObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
                                    ServiceEntity serviceEntity = new Gson().fromJson(templateJSOnObj, ServiceEntity.class);

                                    Intent intent = null;
                                    String metaJSON=null;
                                    String genericBrandingJSON=null;
                                    OfflineDataHelper offlineDataHelper;
                                    if(selectedSB.equalsIgnoreCase("SB_SERVICE_ORDER")) {
                                        serviceEntity.setEntityType("ServiceOrder");
                                        offlineDataHelper = new OfflineDataHelper();
                                        metaJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_META_JSON");
                                        genericBrandingJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_ORDER") + "_COMP_STYLE");
                                        intent = new Intent(activityInstance, ServiceOrder_template_so.class);
                                    } else {
                                        serviceEntity.setEntityType("ServiceQuote");
                                        offlineDataHelper = new OfflineDataHelper();
                                        metaJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_QUOTE") + "_META_JSON");
                                        genericBrandingJSON=offlineDataHelper.getEntityFromDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance,"SERVICE_QUOTE") + "_COMP_STYLE");
                                        intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);

                                    }
                                    serviceEntity.setEntityStatus("Draft");
                                    serviceEntity.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
                                    serviceEntity.setEntityCategory("Payment");
                                    if(Utils.getInstance().isAClient("Bluestar")) {
                                        EntityExtension entityExtension = new EntityExtension();
                                        entityExtension.setExtn15Value("mobile-android");
                                        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
                                        if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                                            if (userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE") ||
                                                    userSessionInfo.getTypeCode().equalsIgnoreCase("SDH"))) {
                                                entityExtension.setExtn13Code(userSessionInfo.getCode());
                                                entityExtension.setExtn07Code(userSessionInfo.getName());
                                                entityExtension.setExtn10Code(userSessionInfo.getBusinessEntity().getCode() + " - " + userSessionInfo.getBusinessEntity().getName());
                                            }
                                        }
                                        serviceEntity.setExtension(entityExtension);
                                    }

                                    serviceEntity.setCurrencyCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());

                                    ServiceEntityProvider provider = serviceEntity.getProvider();
                                    if(provider != null) {
                                        provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
                                        provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
                                    }
                                    serviceEntity.setProvider(provider);

                                    // Overlays the fetched entity on the provider. The address is
                                    // set only when one was found, the name is always set, and the
                                    // id only when its text is not blank. For example, an id whose
                                    // text is all spaces leaves the template's id.
                                    if(provider != null) {
                                        if(entityAddress != null) {
                                            provider.setAddress(entityAddress);
                                        }
                                        provider.setCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
                                        provider.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
                                        provider.setName(businessEntity.getName());
                                        if(businessEntity.getId() != null && !businessEntity.getId().toString().trim().isEmpty()) {
                                            provider.setId(businessEntity.getId());
                                        }
                                    }

                                    // The requester receives the same values as the provider,
                                    // following the same rules.
                                    ServiceEntityRequester serviceEntityRequester = serviceEntity.getRequester();
                                    if(serviceEntityRequester != null) {
                                        if(entityAddress != null) {
                                            serviceEntityRequester.setAddress(entityAddress);
                                        }
                                        serviceEntityRequester.setCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
                                        serviceEntityRequester.setTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
                                        serviceEntityRequester.setName(businessEntity.getName());
                                        if(businessEntity.getId() != null && !businessEntity.getId().toString().trim().isEmpty()) {
                                            serviceEntityRequester.setId(businessEntity.getId());
                                        }
                                    }
                                    serviceEntity.setRequester(serviceEntityRequester);

                                    // For one tenant code only, the entity's Special-Instructions
                                    // reason becomes the draft's single-element reason list.
                                    // Without such a reason, the template's reasons are kept.
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
                                        Reason reason = getReasons(businessEntity);
                                        List<Reason> listOfReason = new ArrayList<Reason>();
                                        if(reason != null) {
                                            listOfReason.add(reason);
                                            serviceEntity.setReasons(listOfReason);
                                        }
                                    }

                                    // For technicians under one client setting, a two-hour
                                    // schedule starting now is added for the current user.
                                    if(Utils.getInstance().isAClient("mize") && userTypeCode.equalsIgnoreCase("technician")) {
                                        EntitySchedule schedule = new EntitySchedule();
                                        List<EntityScheduleEvent> sch_events_list = new ArrayList<EntityScheduleEvent>();
                                        EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();


                                        Calendar calendar = Calendar.getInstance();
                                        // Both times use this pattern, in the user's time zone
                                        // when the session has a non-empty one and in the device
                                        // default otherwise.
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

                                        if(CommonUtilities.getInstance().getUserSessionInfo(activityInstance) != null && CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone().isEmpty()) {
                                            sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone()));
                                        }

                                        entityScheduleEvent.setScheduledStartDate(sdf.format(calendar.getTime()));


                                        // Adds two hours by setting HOUR_OF_DAY. The lenient
                                        // default Calendar rolls over, so a start of 10:15:30 ends
                                        // at 12:15:30, and a start of 23:10:00 ends at 01:10:00
                                        // the next day. The stored hours 2 and minutes 0 match
                                        // this span.
                                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY) + 2, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                                        entityScheduleEvent.setScheduledEndDate(sdf.format(calendar.getTime()));


                                        sch_events_list.add(entityScheduleEvent);



                                        schedule.setType("Schedule");
                                        schedule.setStatus("Scheduled");

                                        schedule.setEntityType("ServiceOrder");
                                        schedule.setEntityStatus("Allocated");

                                        schedule.setHours("2");
                                        schedule.setMinutes("0");

                                        // The session id is parsed as a long; a non-numeric id
                                        // throws, and the outer catch then drops the launch.
                                        schedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getId()));
                                        schedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getId()));
                                        schedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
                                        schedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());

                                        schedule.setScheduleEvents(sch_events_list);

                                        // The schedule is appended when the template already has a
                                        // list; otherwise a new list is created for it.
                                        if(serviceEntity.getSchedules() != null) {
                                            serviceEntity.getSchedules().add(schedule);
                                        } else {
                                            serviceEntity.setSchedules(new ArrayList<EntitySchedule>());
                                            serviceEntity.getSchedules().add(schedule);
                                        }

                                    }

                                    String jsonDomain = new Gson().toJson(serviceEntity).toString();
                                    try {
                                        intent.putExtra("DOMAIN_OBJECT", jsonDomain);
                                        intent.putExtra("META_JSON", metaJSON);
                                        intent.putExtra("BRANDING_JSON", genericBrandingJSON);
                                        String template_domain_JSONCOn = CommonUtilities.getInstance()
                                                .getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json");
                                        intent.putExtra("TEMPLATE_JSON_OBJ", template_domain_JSONCOn);
                                        intent.putExtra("IS_NEW", true);
                                        intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                        activityInstance.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        // The request identifies the logged-in user's business entity by its code and type code.
        Bundle inBundle = new Bundle();
        inBundle.putString("CODE",CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
        inBundle.putString("TYPE_CODE",CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());

        // For one tenant code, the bundle also carries a URL path for the request.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            inBundle.putString("URL", "/businessentity/basicDetails");
        }

        GetBusinessEntityAsyncPost capabilityAsyncTask = new GetBusinessEntityAsyncPost(activityInstance, inBundle, asyncErpTaskListener);
        // Runs on the platform thread pool, while the details task in launchInbox uses
        // MizeAsyncTask's pool.
        capabilityAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns the first reason whose type is Special-Instructions in any letter case. Returns null
     * when the entity, its list or a match is missing.
     */
    private Reason getReasons(BusinessEntity businessEntity) {
        if(businessEntity != null) {
            if(businessEntity.getReasons() != null && businessEntity.getReasons().size() > 0) {
                for(Reason reason : businessEntity.getReasons()) {
                    if(reason.getReasonType().equalsIgnoreCase("Special-Instructions")) {
                        return reason;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the first address flagged Y as preferred, ignoring case, else the first address in the
     * list, else null. For example, flags N, Y, Y give the second address, and N, N give the
     * first. The literal comes first in the comparison, so a null flag simply does not match.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {
        if(businessEntity != null) {
            if(businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                for(BusinessEntityAddress bEA : businessEntity.getAddresses()) {
                    if("Y".equalsIgnoreCase(bEA.getIsPreferred())) {
                        return bEA.getEntityAddress();
                    }
                }

                return businessEntity.getAddresses().get(0).getEntityAddress();

            }
        }
        return null;
    }
}
