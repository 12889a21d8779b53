/*
 * Holds the shared state of the product-registration module as one eager singleton: the activity
 * and container IDs that fragments are placed into, the loaded service and entity properties,
 * branding, and the downloaded meta summary and component style. The initRegistrationSpecs
 * overloads choose the first screen. Customers and logged-out users get bulk registration.
 * Everyone else gets either a meta-driven dashboard or inbox, or classic action-bar tabs gated by
 * access checks, depending on the REGISTRATION_META_BASED_INBOX feature. Elastic search URLs are
 * built from an asset properties file whose placeholders are filled from the session tenant, the
 * installation code and a role-derived group. An init method must run before the other methods,
 * because activityInstance stays null until then and most methods dereference it.
 */
package com.selvimex.registration.meta.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.BulkRegistrationGetStartedPage;
import com.selvimex.registration.fragment.RegistrationDashboardFragment;
import com.selvimex.registration.fragment.RegistrationInboxFragmentMeta;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationSpecsMeta
{

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking; all
     * callers share this one object's mutable fields.
     */
    private static RegistrationSpecsMeta instance = new RegistrationSpecsMeta();

    /**
     * Assigned by initCommonFeatures only when ServiceManager returns a stream; otherwise the
     * previous value, or null on first use, is kept.
     */
    public Properties registration_service_properties;
    public Properties registration_entities_properties;
    public CatalogDefn catalogDefn;
    public LookupDefn lookupDefn;
    /**
     * Reset to false on each non-customer run of the four-argument initRegistrationSpecs, so a
     * caller coming from My Products must set it after that call.
     */
    public boolean callingFromMyProductsSB;

    /**
     * Both are cleared at the start of each meta download and refilled by its ResultReceiver as
     * result bundles arrive.
     */
    public ComponentStyle compStyle;
    public MZMetaSummary registrationMetaSummeryObj;

    private RegistrationSpecsMeta()
    {

    }

    /**
     * Only stored and returned here through its setter and getter.
     */
    private List<EntityXRefResult>   userOrganizationTypeXrefResultList;
    public static RegistrationSpecsMeta getInstance()
    {
        return instance;
    }

    /**
     * container_ID and activityInstance are the current target and can be repointed by
     * setContainerID; the main pair keeps the values from the last init call.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    public int overlay_container_ID = 0;
    public AppCompatActivity activityInstance = null;
    public AppCompatActivity mainActivityInstance = null;
    public AppCompatActivity activityInstance_overlay=null;

    /**
     * Separate activity and container pairs for a sub-screen and the serial-scan screen; they stay
     * 0 and null until their setters run.
     */
    public int subContainer_ID=0;
    public AppCompatActivity subActivityInstance=null;
    public AppCompatActivity serialScanActivityInstance=null;
    public int serialScanContainer_ID=0;
   /**
    * getMZBranding re-initialises this manager from the brand asset on every call, so the
    * properties it returns reflect the latest successful load.
    */
   public  MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
   public  MZBrandCommon branding = null;
    List<String> msgCodes = new ArrayList<String>();
    List<String> labelCodes = new ArrayList<String>();

    private String CATALOG1="RegistrationCustomerType";
    private String CATALOG2="AddressType";
    private String CATALOG3="ProductRegistrationType";
    private String CATALOG4="PurchaseLocationType";
    private String CATALOG5="RegistrationApplicationType";
    private String CATALOG6="RegistrationIndustryType";
    private String CATALOG7="PolicyType";
    private String CATALOG8="UsageUOM";
    private String CATALOG9="CustomerSubType";
    private String CATALOG12="EntityType";
    private String CATALOG13="PhoneType";
    private String CATALOG14="ProductIndustry";
    private String CATALOG_PRODUCT_USED_AS = "ProductUsedAs";
    /**
     * Replaced by a freshly built dialog at the start of each meta download, so the receivers
     * always work on the dialog of their own download.
     */
    ProgressDialog prDialog;
    public ActionBar.Tab  inboxTab, newTab, overviewTab;

    /**
     * Loading adds to this same Properties object, so repeated calls overwrite keys present in the
     * asset and keep any others.
     */
    private Properties SUPPORT_META_PROPERTIES = new Properties();

    /**
     * The upper-case fields hold the raw templates from the asset or the fallback; the lower-case
     * ones hold the resolved URLs with the placeholders filled.
     */
    private String ELASTIC_BASE_URL;
    private String ELASTIC_INBOX_SERVICE_URL;
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    private String elasticInboxURL;
    private String elasticMetaURL;
    private String elasticBrandingURL;

    private boolean loadMetaInbox = false;
    private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;


    /**
     * Recreated on every non-customer init, so tab listeners always receive new fragment
     * instances.
     */
    Fragment inboxFragmentTab;
    Fragment newFragmentTab;
    Fragment overviewFragmentTab;
    /**
     * Stays null until a non-customer init or the meta path of the button overload assigns it; the
     * location overloads test it before selecting tabs.
     */
    ActionBar actionBar = null;

    /**
     * Read by launchInbox, which sends "WQServicePlan" as the entity name when this or its entity
     * key is null.
     */
    ClientMeta clientMetaReg=null;

    /**
     * Sets the current and main container and activity first, because initCommonFeatures reads the
     * activity back through getInstance().getActivityInstance() rather than through its parameter.
     */
    public void initRegistrationSpecs(AppCompatActivity activityInstance, int container_ID, final DrawerLayout drawerLayout , final ExpandableListView drawerlistview){
        this.container_ID = container_ID;
        mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        mainActivityInstance = activityInstance;

        // Customers and anonymous users go straight to bulk registration
        if((RegistrationSpecsMeta.getInstance().getGroupName()!=null && RegistrationSpecsMeta.getInstance().getGroupName().equalsIgnoreCase("customer")) ||(!CommonUtilities.getInstance().isLogeedin(this.activityInstance))){
            // Loads properties and branding even on this early-return path; elastic URLs are not
            // built, tab fragments are not created and actionBar is not assigned here.
            initCommonFeatures(activityInstance);

            // For the "KEA" client the get-started page goes straight into the container; other
            // clients hand off to RegistrationNavigationHelper.
            if(Utils.getInstance().isAClient("KEA")){
                NavigationHandler.getInstance().navigateToFragment(container_ID, this.mainActivityInstance.getSupportFragmentManager(), this.mainActivityInstance.getSupportFragmentManager().beginTransaction(),new BulkRegistrationGetStartedPage());
            }else {
                RegistrationNavigationHelper registrationNavigationHelper = new RegistrationNavigationHelper();
                registrationNavigationHelper.launchBulkRegistration(this.activityInstance);
            }
            return;
        }
        // Fresh fragments per call; the NEW-location overload may still attach arguments to
        // newFragmentTab after this method returns, before its tab is selected.
        inboxFragmentTab = new RegistrationWorkQueueFragment();
        newFragmentTab = new RegistrationNewFragment();
        overviewFragmentTab = new RegistrationDashboardFragment();
        // URL building needs a session with a tenant and an installation code, so it can only
        // succeed for a logged-in user, which this branch guarantees. The meta branch calls it
        // again, and each call reloads the asset and rebuilds every URL.
        initElasticURLS(this.activityInstance);
        initCommonFeatures(activityInstance);
        setCallingFromMyProductsSB(false);
        actionBar = activityInstance.getSupportActionBar();
               // Clearing the tabs first stops duplicates from piling up when init runs more than
               // once on the same activity.
               actionBar.removeAllTabs();


        // This flag alone selects the meta-driven layout over the classic tabs below; it is kept
        // in the field so later calls can read it.
        loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(activityInstance,
                "REGISTRATION_META_BASED_INBOX");
        Bundle args;
        if(loadMetaInbox) {
             actionBar.removeAllTabs();
           // Standard navigation mode hides the tab strip, so the meta screens fill the container
           // without tabs.
           actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            initElasticURLS(activityInstance);

            args = new Bundle();
            args.putString("sb_name", "SB_REGISTRATION");
            // With FEATURE_OVERVIEW the dashboard opens with only the smart-blox name; otherwise
            // the meta inbox opens and also receives the resolved inbox URL.
            if(AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")){
                args.putString("selected_smartBlox_src", "SB_REGISTRATION");
                NavigationHandler.getInstance().navigateToFragment(container_ID,this.activityInstance.getSupportFragmentManager(),this.activityInstance.getSupportFragmentManager().beginTransaction(),new RegistrationDashboardFragment(), args);
            }else{
                args.putString("URL", elasticInboxURL);
                moveToMetaInbox(args);
            }
        }
        else
        {
            // Classic mode builds three styled tabs and then attaches listeners and adds each tab
            // according to its own permission check.
            CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
            customActionBarSettings.setDefaultActionBarSettings(actionBar);

            Typeface typeface=Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");

            // All three tabs are created before any permission check, so a tab can exist without
            // being added to the bar; the labels are fixed English strings.
            inboxTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, inboxTab , R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView, "Inbox",  activityInstance.getResources().getString(R.string.REGISTRATION_INBOX_IMAGE), typeface);
            newTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, inboxTab , R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView, "New",  activityInstance.getResources().getString(R.string.REGISTRATION_NEW_IMAGE) , typeface);
            overviewTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, inboxTab , R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView, "Overview",  activityInstance.getResources().getString(R.string.REGISTRATION_DASHBOARD_IMAGE), typeface);

            // The listener depends on the INBOX-REGN inbox setting, while adding the tab depends
            // on REGISTRATION_INBOX access below; these are two independent checks.
            if (ActionsHelper.getInstance().isInboxEnabled(activityInstance,
                    "INBOX-REGN")) {
                inboxTab = customActionBarSettings.setTabListenerForSB(inboxTab , getActivityInstance().getSupportFragmentManager(), inboxFragmentTab, container_ID, drawerLayout, drawerlistview);
            }

            if(AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_NEW", null, null))
            {
                newTab = customActionBarSettings.setTabListenerForSB(newTab , getActivityInstance().getSupportFragmentManager(), newFragmentTab, container_ID, drawerLayout, drawerlistview);
            }

            // The overview tab always gets a listener and is added first, so it is the first tab
            // and is present for every non-customer user.
            overviewTab = customActionBarSettings.setTabListenerForSB(overviewTab , getActivityInstance().getSupportFragmentManager(), overviewFragmentTab, container_ID, drawerLayout, drawerlistview);

            customActionBarSettings.addTabsToActionBar(actionBar , overviewTab);

            if(AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_INBOX", null, null))
            {
                customActionBarSettings.addTabsToActionBar(actionBar , inboxTab);
            }

            if(AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_NEW", null, null))
            {
                customActionBarSettings.addTabsToActionBar(actionBar , newTab);
            }


        }
    }



    public String getElasticInboxURL() {
        return elasticInboxURL;
    }

    public void setElasticInboxURL(String elasticInboxURL) {
        this.elasticInboxURL = elasticInboxURL;
    }

    /**
     * Places a new meta inbox fragment with the given arguments into the current container of the
     * current activity.
     */
    private void moveToMetaInbox(Bundle args) {
        Fragment inboxFragment = new RegistrationInboxFragmentMeta();
        FragmentTransaction fragmentTransaction = activityInstance
                .getSupportFragmentManager().beginTransaction();
        NavigationHandler.getInstance().navigateToFragment(container_ID,
                activityInstance.getSupportFragmentManager(),
                fragmentTransaction, inboxFragment, args);
    }


    /**
     * Reads the four templates from the asset, fills their placeholders through the update methods
     * and joins each to the trimmed base URL. Every key must be present: a missing one yields
     * null, and the following trim or replace throws a NullPointerException, which the IOException
     * handler does not catch.
     */
    private void initElasticURLS(AppCompatActivity ctx) {
        try (InputStream inputStream = ctx.getAssets().open(
                    "elastic_meta_urls.properties")) {
            SUPPORT_META_PROPERTIES.load(inputStream);
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL= SUPPORT_META_PROPERTIES
                    .getProperty("ELASTIC_BRANDING_URL");
            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim()
                    + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim()
                    + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
            // Only the success path calls the setter; the catch path assigns elasticInboxURL
            // directly, which has the same effect.
            setElasticInboxURL(elasticInboxURL);
            // The stream is closed when the try block exits, also after an exception.
        } catch (IOException e) {
            // Fall back to built-in defaults when the properties asset cannot be read
            ELASTIC_BASE_URL ="https://elastic-search.example:9243/";
            // The placeholders %IC%, %TID%, %SBN% and %FN% are replaced literally by the update
            // methods. %20 is a URL-encoded space and is left alone, because no placeholder token
            // matches it.
            ELASTIC_INBOX_SERVICE_URL ="meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL="meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
            elasticInboxURL = ELASTIC_BASE_URL.trim()
                    + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim()
                    + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim()
                    + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
        }
    }

    /**
     * With IC "X1" and tenant 7,
     * "installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%" becomes
     * "installationCode:X1%20AND%20tenantId:7%20AND%20sbName:ProductRegistration". String.replace
     * substitutes every occurrence. The "" + prefix turns the tenant ID into text whatever its
     * type, and a session or tenant that is null throws here.
     */
    private String updateElasticInboxUrl(String elasticInboxServiceUrl) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant()
                .getTenantId();
        String IC = Utils.geteInstallationCode(activityInstance);
        return elasticInboxServiceUrl.replace("%IC%", IC).replace("%TID%", tenantId)
                .replace("%SBN%", "ProductRegistration");
    }

    /**
     * Also fills %FN% from the role-derived group name, so the meta URL reflects the roles held
     * when it is built and must be rebuilt after those roles change.
     */
    private String updateElasticMetaUrl(String elasticMetaServiceUrl) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant()
                .getTenantId();
        String IC = Utils.geteInstallationCode(activityInstance);
        return elasticMetaServiceUrl.replace("%IC%", IC).replace("%TID%", tenantId)
                .replace("%SBN%", "ProductRegistration").replace("%FN%", getGroupName());
    }

    /**
     * The branding template only carries the installation code and the tenant, so no smart-blox
     * name or group is filled in.
     */
    private String updateElasticBrandingUrl(String elasticBrandingURL) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant()
                .getTenantId();
        String IC = Utils.geteInstallationCode(activityInstance);
        return elasticBrandingURL.replace("%IC%", IC).replace("%TID%", tenantId);
    }


    // Later role checks take precedence over earlier ones
    private String getGroupName(){
        // A user holding both the customer and dealer save roles gets "dealer"; a user holding
        // none of the four gets "none". That value then appears in the meta URL and fails the
        // "customer" test in init.
        String groupName = "none";
        if(CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Customer_Save", activityInstance)){
            groupName = "customer";
        }
        if(CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_User_Save", activityInstance)){
            groupName = "dealer";
        }
        if(CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activityInstance)){
            groupName = "technician";
        }
        if(CommonUtilities.getInstance().isRoleAvailable("ProductRegistration_Save", activityInstance)){
            groupName = "company";
        }
        return groupName;
    }

    /**
     * Runs the base init and then selects a tab by a case-insensitive location name; any value
     * other than INBOX or NEW selects the overview tab. A null location throws on
     * equalsIgnoreCase.
     */
    public void initRegistrationSpecs(String location , AppCompatActivity activityInstance, int containerID, DrawerLayout registrationdrawerLayoutInstance, ExpandableListView registrationdrawerListviewInstance)
    {
        initRegistrationSpecs(activityInstance, containerID, registrationdrawerLayoutInstance, registrationdrawerListviewInstance);
        // A customer or logged-out user is sent to bulk registration, which builds no tabs.
        if(actionBar == null)
        {
            return;
        }
        if(location.equalsIgnoreCase("INBOX"))
        {
            actionBar.selectTab(inboxTab);
        }
        else if(location.equalsIgnoreCase("NEW"))
        {
            actionBar.selectTab(newTab);
        }
        else
        {
            actionBar.selectTab(overviewTab);
        }
    }

    /**
     * Same as the overload above, but can hand arguments to the New fragment before its tab is
     * selected.
     */
    public void initRegistrationSpecs(String location , AppCompatActivity activityInstance, int containerID, DrawerLayout registrationdrawerLayoutInstance, ExpandableListView registrationdrawerListviewInstance, Bundle args)
    {
        initRegistrationSpecs(activityInstance, containerID, registrationdrawerLayoutInstance, registrationdrawerListviewInstance);
        // A customer or logged-out user is sent to bulk registration, which builds no tabs.
        if(actionBar == null)
        {
            return;
        }
        if(location.equalsIgnoreCase("INBOX"))
        {
            actionBar.selectTab(inboxTab);
        }
        else if(location.equalsIgnoreCase("NEW"))
        {
            // Arguments go to the fragment only when SELECTED_SB_OPT is "NEW" in any case. They
            // must be set before selectTab adds the fragment, because Fragment.setArguments throws
            // once the fragment is attached, and newFragmentTab is still unattached because the
            // base init just created it.
            if(newFragmentTab!=null && args != null){
                if(args.getString("SELECTED_SB_OPT") != null && args.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW") && newFragmentTab instanceof RegistrationNewFragment) {
                    newFragmentTab.setArguments(args);
                }
            }
            actionBar.selectTab(newTab);
        }
        else
        {
            actionBar.selectTab(overviewTab);
        }

    }

    /**
     * Checks the meta feature itself. On the meta path it sets the container, activity and action
     * bar and opens the meta inbox directly, with no customer or login check and no overview.
     * Otherwise it delegates to the base init and selects the inbox tab when an action bar was
     * assigned.
     */
    public void initRegistrationSpecs(int registration_button, AppCompatActivity activityInstance, int mainContainer, DrawerLayout registrationdrawerLayoutInstance, ExpandableListView registrationdrawerListviewInstance)
    {
        loadMetaInbox=AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "REGISTRATION_META_BASED_INBOX");
        if(loadMetaInbox){
            this.mainContainer_ID = mainContainer;
            container_ID = mainContainer;
            this.activityInstance = activityInstance;
            mainActivityInstance = activityInstance;
            actionBar = activityInstance.getSupportActionBar();
            // Clears any classic tabs left by an earlier init before the bar switches to standard
            // mode.
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            initCommonFeatures(activityInstance);
            initElasticURLS(activityInstance);

            Bundle args = new Bundle();

            args.putString("sb_name", "SB_REGISTRATION");

            args.putString("URL", elasticInboxURL);
            moveToMetaInbox(args);
        }
        else{
            initRegistrationSpecs(activityInstance, mainContainer, registrationdrawerLayoutInstance, registrationdrawerListviewInstance);
            if (actionBar != null) {
                actionBar.selectTab(inboxTab);
            }
        }
    }



    /**
     * Minimal setup for the new-registration flow: it stores the container and activity and loads
     * properties and branding, but builds no tabs, action bar settings or elastic URLs.
     */
    public void  initNewRegistrationSpecs(AppCompatActivity activityInstance, int containerID)
    {
        container_ID = containerID;
        mainContainer_ID = containerID;
        this.activityInstance = activityInstance;
        mainActivityInstance = activityInstance;
        initCommonFeatures(activityInstance);

    }

    /**
     * The ServiceManager loads go through the stored activity, so activityInstance must be set
     * before this runs; the parameter is used only for the final asset open.
     */
    public void initCommonFeatures(AppCompatActivity activityInstance){
        InputStream registration_serviceFile = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(),"registration_services");

        if(registration_serviceFile != null)
        {
            registration_service_properties = ServiceManager.getInstance().getServiceProperties(registration_serviceFile);
        }

        InputStream registration_entityFile = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(),"registration_entities");

        if(registration_entityFile != null)
        {
            registration_entities_properties= ServiceManager.getInstance().getServiceProperties(registration_entityFile);
        }


        // Null when registration_brand.properties is missing, because getMZBranding returns null
        // in that case.
        branding = RegistrationSpecsMeta.getInstance().getMZBranding();

        CatalogUtils catalogUtils = new CatalogUtils();


        try {
            // A failure to open or load this asset is printed and ignored, so the init that called
            // this method still continues.
            InputStream registrationServiceFile= (activityInstance.getAssets().open("registration_services.properties"));
            CommonUtilities.getInstance().loadServiceProperties(registrationServiceFile, activityInstance);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Returns the current container, which setContainerID can change; getMainContainer keeps the
     * value from the last init.
     */
    public int getContainerID()
    {
        return container_ID;
    }


    public AppCompatActivity getActivityInstance()
    {
        return activityInstance;
    }

    public AppCompatActivity getMainActivityInstance()
    {
        return mainActivityInstance;
    }

    public int getMainContainer()
    {
        return mainContainer_ID;
    }

    /**
     * Re-initialises the shared brand manager from the asset on each call and returns null only
     * when the file is missing. Any other IOException is printed, and the properties the manager
     * already holds are still returned. The cast to T is unchecked, so a mismatched type only
     * fails at the caller's assignment.
     */
    public <T extends MZBrandCommon>  T getMZBranding()
    {

        AssetManager assets_ = getActivityInstance().getAssets();
        try {
            final InputStream inputStream = assets_
                    .open("registration_brand.properties");
            brandManager.init(inputStream);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        String class_ = MZBrandCommon.class.getName();
        return (T) brandManager.<MZBrandCommon> getBrandingProperties(class_);
    }


    /**
     * Repoints only the current container and activity; the main pair and the sub and serial-scan
     * pairs keep their values.
     */
    public void setContainerID(AppCompatActivity activityInstance, int container_ID)
    {
        this.container_ID = container_ID;
        this.activityInstance = activityInstance;
    }

    /**
     * The activity and container are always set as a pair, so the getters below return values that
     * belong together.
     */
    public void setSubContainerID(AppCompatActivity activityInstance, int subContainerID){
        this.subActivityInstance = activityInstance;
        this.subContainer_ID = subContainerID;
    }

    public AppCompatActivity getSubActivityInstance(){
        return subActivityInstance;
    }

    public int getSubContainer(){
        return subContainer_ID;
    }

    public void setSerialScanContainerID(AppCompatActivity activityInstance, int container_ID){
        this.serialScanActivityInstance = activityInstance;
        this.serialScanContainer_ID = container_ID;
    }

    public AppCompatActivity getSerialScanActivityInstance(){
        return serialScanActivityInstance;
    }

    public int getSerialScanContainer(){
        return serialScanContainer_ID;
    }

    public boolean isCallingFromMyProductsSB() {
        return callingFromMyProductsSB;
    }

    public void setCallingFromMyProductsSB(boolean callingFromMyProductsSB) {
        this.callingFromMyProductsSB = callingFromMyProductsSB;
    }

    public void setUserOrganizationTypeXrefValues(List<EntityXRefResult> userOrganizationTypeXrefResultList){
        this.userOrganizationTypeXrefResultList=userOrganizationTypeXrefResultList;
    }

    public List<EntityXRefResult> getUserOrganizationTypeXrefResultList(){
        return this.userOrganizationTypeXrefResultList;
    }

    // Editable when the first matching status code also lists the current user's group
    public boolean isFieldEditable(Context ctx,JSONObject fieldObject,ProductRegistration productRegistration) {
        // Example: with statusCodes ["DRAFT","SUBMITTED"], users ["dealer"], status "submitted"
        // and group "dealer", index 0 fails, index 1 matches ignoring case, the user is found and
        // the result is true. A missing key, a null registration or any exception leaves the
        // result false.
        boolean isFieldEditable=false;
        try {
            if (fieldObject.get("statusCodes") != null) {
                JSONArray statusCodesArr = fieldObject.getJSONArray("statusCodes");
                if (statusCodesArr != null && statusCodesArr.length() > 0) {
                    for (int index = 0; index < statusCodesArr.length(); index++) {
                        // A registration whose id is null matches the first non-null status entry,
                        // whatever its status code, so new records are checked only against the
                        // users list.
                        if (statusCodesArr.get(index) != null && (productRegistration != null && ((productRegistration.getStatusCode() != null && productRegistration.getStatusCode().equalsIgnoreCase(statusCodesArr.get(index).toString())) || productRegistration.getId() == null))) {
                            if (fieldObject.get("users") != null) {
                                JSONArray usersArr = fieldObject.getJSONArray("users");
                                if (usersArr != null && usersArr.length() > 0) {
                                    for (int userIndex = 0; userIndex < usersArr.length(); userIndex++) {
                                        // Uses CommonUtilities.getGroupName, not this class's
                                        // private role-based getGroupName.
                                        if (usersArr.get(userIndex) != null && CommonUtilities.getInstance().getGroupName(ctx).equalsIgnoreCase(usersArr.get(userIndex).toString())) {
                                            isFieldEditable = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Stops after the first matching status code even if no user matched,
                            // so later status entries are never examined.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFieldEditable;
    }


    /**
     * Rebuilds the URLs, clears the old meta and style so values from an earlier download cannot
     * be reported, shows a progress dialog and starts the cached download. The receiver's Handler
     * is bound to the calling thread's Looper, so this must run on a thread that has one, such as
     * the main thread.
     */
    public void processRequiredMeta(final DownloadListener downloadListener) {
        initElasticURLS(activityInstance);
        registrationMetaSummeryObj = null;
        compStyle=null;
        prDialog = setUIForProgressDialog(prDialog);
        // The dialog is skipped for an activity that is finishing, since showing a window for a
        // closing activity fails.
        if (prDialog != null && !activityInstance.isFinishing()) {
            prDialog.show();
        }
        // The receiver is called once per result bundle. Each bundle may carry a JSON payload, a
        // request name for the progress text and the count of downloads still pending.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                        try {
                            String jsonString = resultData.getString("intent_service_result");
                            JSONObject jsonObject= new JSONObject(jsonString);

                            // A complete-meta payload nests the summary under "meta-json". If the
                            // top level has "icons" or "title", the whole payload is also parsed
                            // as the component style.
                            if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if (jsonObject.has("meta-json")) {
                                    Gson gson = new Gson();
                                    registrationMetaSummeryObj = gson
                                            .fromJson(jsonObject.getJSONObject("meta-json").toString(),
                                                    MZMetaSummary.class);
                                }
                                if (jsonObject.has("icons") || jsonObject.has("title")) {
                                    String icons = resultData.getString("intent_service_result");
                                    Gson componentStyleGson = new Gson();
                                    compStyle = componentStyleGson
                                            .fromJson(icons, ComponentStyle.class);
                                }

                            } else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                String metaType = resultData.getString("META_TYPE");
                                switch (metaType) {
                                    case "meta-json":
                                        Gson gson = new Gson();
                                        registrationMetaSummeryObj = gson
                                                .fromJson(jsonString, MZMetaSummary.class);
                                        break;
                                    case "icons":
                                        Gson componentStyleGson = new Gson();
                                        compStyle = componentStyleGson
                                                .fromJson(jsonString, ComponentStyle.class);

                                }
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    if (resultData.containsKey("REQUEST_NAME") &&
                            resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading "
                                + resultData.getString("REQUEST_NAME")
                                + "...");
                    }

                    // Bundle.getInt returns 0 for an absent key, so a result bundle without
                    // waitingIntentCount is also treated as the end of the download.
                    if (resultData.getInt("waitingIntentCount") == 0) {

                        if (prDialog != null && prDialog.isShowing())
                            prDialog.dismiss();

                        if (downloadListener != null) {

                            // The summary passed on is null when no meta-json payload arrived; the
                            // style is not passed and remains in compStyle.
                            downloadListener.onDownloadCompleted(true, registrationMetaSummeryObj);
                        }

                    }
                }
            }
        };
        CacheHandler.getInstance().downloadCompletePRDREG_Meta(activityInstance, false, receiver);
    }



    /**
     * Runs the same download and parsing as processRequiredMeta, but opens the meta inbox when it
     * finishes. It does not rebuild the URLs, so it uses elasticInboxURL from the last
     * initElasticURLS call.
     */
    private void loadMetaAndMoveToInBox(final Bundle pargs) {
        registrationMetaSummeryObj = null;
        compStyle=null;
        prDialog = setUIForProgressDialog(prDialog);
        if (prDialog != null && !activityInstance.isFinishing()) {
            prDialog.show();
        }
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {
                    if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                        String jsonString = null;
                        try {
                            jsonString = resultData.getString("intent_service_result");
                            JSONObject jsonObject= new JSONObject(jsonString);

                            if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if (jsonObject.has("meta-json")) {
                                    Gson gson = new Gson();
                                    registrationMetaSummeryObj = gson
                                            .fromJson(jsonObject.getJSONObject("meta-json").toString(),
                                                    MZMetaSummary.class);
                                }
                                if (jsonObject.has("icons") || jsonObject.has("title")) {
                                    String icons = resultData.getString("intent_service_result");
                                    Gson componentStyleGson = new Gson();
                                    compStyle = componentStyleGson
                                            .fromJson(icons, ComponentStyle.class);
                                }

                            } else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                String metaType = resultData.getString("META_TYPE");
                                switch (metaType) {
                                    case "meta-json":
                                        Gson gson = new Gson();
                                        registrationMetaSummeryObj = gson
                                                .fromJson(jsonString, MZMetaSummary.class);
                                        break;
                                    case "icons":
                                        Gson componentStyleGson = new Gson();
                                        compStyle = componentStyleGson
                                                .fromJson(jsonString, ComponentStyle.class);

                                }
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    if (resultData.containsKey("REQUEST_NAME") &&
                            resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading "
                                + resultData.getString("REQUEST_NAME")
                                + "...");
                    }

                    if (resultData.getInt("waitingIntentCount") == 0) {

                        if (prDialog != null && prDialog.isShowing())
                            prDialog.dismiss();

                        // Runs after the dialog is dismissed, so the inbox appears only once every
                        // pending download has reported.
                        launchInbox(pargs);

                    }
                }
            }
        };
        CacheHandler.getInstance().downloadCompletePRDREG_Meta(activityInstance, false, receiver);
    }
    /**
     * Builds the inbox arguments from the downloaded style, the resolved inbox URL and the entity
     * key. Gson turns a null compStyle into the text "null". Only the presence of OVERVIEW_NEW is
     * checked, and it is always forwarded as "NEW".
     */
    private void launchInbox(Bundle pargs) {
        Bundle bundle = new Bundle();
       if(clientMetaReg!=null && clientMetaReg.getEntityKey()!=null ) {
           bundle.putString("entityName", clientMetaReg.getEntityKey());
       }else {
           bundle.putString("entityName", "WQServicePlan");
       }
        Gson componentStyleGson = new Gson();

        String jsonString = componentStyleGson.
                toJson(RegistrationSpecsMeta.getInstance().compStyle);
        bundle.putString("BRANDING_JSON", jsonString);
        bundle.putString("URL", elasticInboxURL);
        bundle.putString("sb_name", "SB_REGISTRATION");
        if (pargs != null) {
            if (pargs.containsKey("OVERVIEW_NEW")) {
                bundle.putString("OVERVIEW_NEW", "NEW");
            }
        }
        Fragment regMetaDataInboxFragment = new RegistrationInboxFragmentMeta();
        FragmentTransaction ft = activityInstance
                .getSupportFragmentManager().beginTransaction();
        NavigationHandler.getInstance().navigateToFragment(container_ID,
                activityInstance.getSupportFragmentManager(), ft,
                regMetaDataInboxFragment, bundle);
    }

    /**
     * Ignores the dialog passed in and always returns a new spinner dialog. The localised wait
     * text is used when present, with an English fallback. The dialog cannot be cancelled, so only
     * the download receivers dismiss it.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
        String pleaseWaitText = null;
        pleaseWaitText = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        progressDialog = new ProgressDialog(activityInstance);
        if (pleaseWaitText == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(pleaseWaitText);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Joins the lines with no separator, so the input "a\nb" returns "ab". Closing the reader in
     * finally also closes the given stream, and after an IOException the text read so far is
     * returned.
     */
    private String readStream(InputStream inputStream) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

}
