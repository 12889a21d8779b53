/*
 * Keeps the registration module's shared state in one eagerly built singleton: the activity and
 * container ids that fragment navigation targets, the service and entity properties, and the
 * branding settings. The initRegistrationSpecs overloads prepare the action bar in one of two
 * ways. If the "REGISTRATION_META_BASED_INBOX" feature is included, tabs are removed and a single
 * fragment is shown, either the dashboard or a meta inbox fed by a search URL built from an asset
 * and session values. Otherwise Overview, Inbox and New tabs are built and added after access
 * checks, and the selecting overloads then choose one. The activity field must be stored before
 * initCommonFeatures, getMZBranding or the URL build run, because those read the stored activity
 * rather than a parameter. isFieldEditable decides whether a form field may be edited, using a
 * JSON rule that lists status codes and user groups.
 */
package com.selvimex.registration.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.RegistrationDashboardFragment;
import com.selvimex.registration.fragment.RegistrationInboxFragmentMeta;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are public, so callers can read or overwrite them directly; the setters below change
 * only the slots they name and leave the "main" copies alone.
 */
public class RegistrationSpecs {
    /**
     * Built when the class loads and never replaced, so getInstance() always returns this same
     * object and every caller shares its fields.
     */
    private static RegistrationSpecs instance = new RegistrationSpecs();
    /**
     * Filled by initCommonFeatures only when the service manager returns a stream; otherwise the
     * field keeps its earlier value, which is null before the first successful load.
     */
    public Properties registration_service_properties;
    public Properties registration_entities_properties;

    /**
     * Full meta-inbox search URL, made of the base URL plus the service path with its placeholders
     * filled in; set by initElasticURLS and passed to the meta inbox under the "URL" key.
     */
    private String elasticInboxURL;
    /**
     * URL parts read from elastic_meta_urls.properties, or the built-in defaults when that asset
     * cannot be read.
     */
    private String ELASTIC_BASE_URL;
    private String ELASTIC_INBOX_SERVICE_URL;
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    /**
     * Only stored and returned by this class; the list is kept by reference, not copied.
     */
    private List<EntityXRefResult> userOrganizationTypeXrefResultList;
    /**
     * container_ID is the container that navigation currently targets, while mainContainer_ID
     * keeps the one from the last full init; setContainerID moves only container_ID.
     */
    public int container_ID = 0, mainContainer_ID = 0, overlay_container_ID =0;
    /**
     * activityInstance and mainActivityInstance pair up the same way: both are set by the init
     * methods, but only activityInstance changes in setContainerID.
     */
    public AppCompatActivity activityInstance = null, mainActivityInstance = null, activityInstance_overlay = null;
    /**
     * Separate slot for a secondary screen, set only through setSubContainerID so it never
     * disturbs the main container.
     */
    public int subContainer_ID = 0;
    public AppCompatActivity subActivityInstance = null;
    /**
     * Own slot for the serial scan screen, set through setSerialScanContainerID.
     */
    public AppCompatActivity serialScanActivityInstance = null;
    /**
     * Rebuilt on each non-meta init; the tab-selecting overloads pass them to the cached action
     * bar.
     */
    public ActionBar.Tab inboxTab, newTab, overviewTab;

    public int serialScanContainer_ID = 0;
    /**
     * Obtained once when the singleton is built; getMZBranding initializes this same manager again
     * on each call.
     */
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    /**
     * Set by initCommonFeatures from getMZBranding, so it is null when
     * registration_brand.properties is missing.
     */
    public MZBrandCommon branding = null;
    /**
     * Each 4-argument init creates new instances, so a tab never reuses a fragment from an earlier
     * init.
     */
    Fragment inboxFragmentTab, newFragmentTab,overviewFragmentTab;
    /**
     * Both lists are replaced with a new list on each build rather than cleared, so a list handed
     * out earlier keeps its contents.
     */
    List<String> msgCodes = new ArrayList<String>();
    List<String> labelCodes = new ArrayList<String>();
    /**
     * Catalog names returned by getDefaultCatalogNames, in the order they are listed here.
     */
    private String CATALOG1 = "RegistrationCustomerType";
    private String CATALOG2 = "AddressType";
    private String CATALOG3 = "ProductRegistrationType";
    private String CATALOG4 = "PurchaseLocationType";
    private String CATALOG5 = "RegistrationApplicationType";
    private String CATALOG6 = "RegistrationIndustryType";
    private String CATALOG7 = "PolicyType";
    private String CATALOG8 = "UsageUOM";
    private String CATALOG9 = "CustomerSubType";
    private String CATALOG12 = "EntityType";
    private String CATALOG13 = "PhoneType";
    private String CATALOG14 = "ProductIndustry";
    private String CATALOG_PRODUCT_USED_AS = "ProductUsedAs";
    /**
     * Reset to false by every 4-argument init, so a caller that needs it true must set it after
     * init.
     */
    public boolean callingFromMyProductsSB;
    /**
     * Properties.load adds to the existing entries, so repeated loads overwrite keys with the same
     * name and keep all others.
     */
    private Properties SUPPORT_META_PROPERTIES = new Properties();
    /**
     * Result of the last "REGISTRATION_META_BASED_INBOX" feature check; decides between the meta
     * inbox and the tab layout.
     */
    private boolean loadMetaInbox = false;
    /**
     * Cached by the init methods and used afterwards by the tab-selecting overloads; null until an
     * init that reads the action bar has run.
     */
    ActionBar actionBar= null;


    /**
     * Private so that the eager instance above is the only one.
     */
    private RegistrationSpecs(){
    }

    public static RegistrationSpecs getInstance(){
        return instance;
    }
    /**
     * Stores the activity and container in both the current and main slots before anything else,
     * because initCommonFeatures and the URL build read the stored activity. It then either
     * navigates to one meta fragment or builds the tabs, and selects no tab itself.
     */
    public void initRegistrationSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout drawerLayout, ExpandableListView listView) {
        this.container_ID =container_ID;
        this.mainContainer_ID =container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        // New fragment instances per init; the extras overload may later set arguments on
        // newFragmentTab before its tab is selected.
        inboxFragmentTab =  new RegistrationWorkQueueFragment();
        newFragmentTab=new RegistrationNewFragment();
        overviewFragmentTab = new RegistrationDashboardFragment();
        // Must run after the two assignments above, since the property and branding loads go
        // through getActivityInstance().
        initCommonFeatures(activityInstance);
        setCallingFromMyProductsSB(false);
        // getSupportActionBar() returns null when the activity has no action bar, and in that case
        // the calls below throw.
        actionBar = activityInstance.getSupportActionBar();
        // Clearing first keeps a repeated init from adding a second set of tabs.
        actionBar.removeAllTabs();
        loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "REGISTRATION_META_BASED_INBOX");
        if(loadMetaInbox){
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // Fills elasticInboxURL, which the else branch below puts into the bundle.
            initElasticURLS(activityInstance);
            Bundle args =  new Bundle();
            args.putString("sb_name","SB_REGISTRATION");
            // With "FEATURE_OVERVIEW" the dashboard opens and the inbox URL is not passed; without
            // it the meta inbox opens with the URL.
            if (AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")) {
                args.putString("selected_smartBlox_src","SB_REGISTRATION");
                RegistrationDashboardFragment dashboardFragment = new RegistrationDashboardFragment();
                NavigationHandler.getInstance().navigateToFragment(container_ID, this.activityInstance.getSupportFragmentManager(), this.activityInstance.getSupportFragmentManager().beginTransaction(), dashboardFragment, args);
            } else {
                args.putString("URL",elasticInboxURL);
                moveToMetaInbox(args);
            }
        }else{
            CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
            customActionBarSettings.setDefaultActionBarSettings(actionBar);
            // The same typeface is shared by all three tab labels.
            Typeface actionBarTypeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
            inboxTab= customActionBarSettings.setTabTextAndIcon(activityInstance,actionBar, inboxTab,  R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView,"Inbox",activityInstance.getResources().getString(R.string.REGISTRATION_INBOX_IMAGE), actionBarTypeFace);
            newTab= customActionBarSettings.setTabTextAndIcon(activityInstance,actionBar, inboxTab,  R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView,"New",activityInstance.getResources().getString(R.string.REGISTRATION_NEW_IMAGE), actionBarTypeFace);
            overviewTab=  customActionBarSettings.setTabTextAndIcon(activityInstance,actionBar, inboxTab,  R.layout.registration_tab_layout, R.id.register_tab_layout, R.id.register_tab_textView, R.id.register_tab_imageView,"Overview",activityInstance.getResources().getString(R.string.REGISTRATION_DASHBOARD_IMAGE), actionBarTypeFace);

            // A tab gets its fragment listener only when the check passes; without a listener the
            // tab is still built but has no fragment attached to it.
            if (ActionsHelper.getInstance().isInboxEnabled(activityInstance, "INBOX-REGN")) {
                inboxTab = customActionBarSettings.setTabListenerForSB(inboxTab, RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), inboxFragmentTab, container_ID, drawerLayout, listView);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_NEW", null, null)) {
                newTab = customActionBarSettings.setTabListenerForSB(newTab, RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), newFragmentTab, container_ID,drawerLayout, listView);
            }
            // Overview always gets a listener and is always added first, so it is the first tab
            // whatever the access checks return.
            overviewTab = customActionBarSettings.setTabListenerForSB(overviewTab, RegistrationSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),overviewFragmentTab, container_ID,drawerLayout, listView);
            customActionBarSettings.addTabsToActionBar(actionBar, overviewTab);
            // Adding the inbox tab depends on "REGISTRATION_INBOX" access, which is a separate
            // check from the inbox-enabled test that decided its listener.
            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_INBOX", null, null)) {
                customActionBarSettings.addTabsToActionBar(actionBar, inboxTab);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "REGISTRATION_NEW", null, null)) {
                customActionBarSettings.addTabsToActionBar(actionBar, newTab);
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
     * Creates a new meta inbox fragment on each call and places it in the current container_ID of
     * the stored activity, passing args unchanged.
     */
    private void moveToMetaInbox(Bundle args) {
        RegistrationInboxFragmentMeta inboxFrag = new RegistrationInboxFragmentMeta();
        NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), inboxFrag, args);
    }

    /**
     * Loads the URL parts from the asset and builds elasticInboxURL from them. If the asset cannot
     * be opened or read, it falls back to built-in paths that carry the same placeholders.
     */
    private void initElasticURLS(AppCompatActivity activity) {
        try {
            InputStream elastic_inbox_props = activity.getAssets().open("elastic_meta_urls.properties");
            SUPPORT_META_PROPERTIES.load(elastic_inbox_props);
            // getProperty returns null for a missing key; a missing base or inbox key then makes
            // the trim or replace calls below throw NullPointerException, which the IOException
            // catch does not handle.
            this.ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            this.ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            this.ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            this.ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            // The base URL and the filled service path are each trimmed, so stray spaces in the
            // properties file do not end up inside the URL.
            this.elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            setElasticInboxURL(elasticInboxURL);
            elastic_inbox_props.close();
        } catch (IOException e) {
            // Fallback values are used only when opening or reading the asset throws IOException.
            this.ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            ELASTIC_INBOX_SERVICE_URL="meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL="meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL=SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            this.elasticInboxURL=ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
        }
    }

    /**
     * Replaces each literal placeholder with a session value: %IC% becomes the installation code
     * and %TID% the tenant id, and %SBN% is always "ProductRegistration". For example, with
     * installation code IC1 and tenant 42, "installationCode:%IC%%20AND%20tenantId:%TID%" becomes
     * "installationCode:IC1%20AND%20tenantId:42". Other placeholders such as %FN% are left as they
     * are.
     */
    private String updateElasticInboxUrl(String url_str){
        // Concatenating with "" turns the tenant id into text whatever its type.
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        url_str = url_str.replace("%IC%", Utils.geteInstallationCode(activityInstance));
        url_str = url_str.replace("%TID%", tenantId);
        url_str = url_str.replace("%SBN%","ProductRegistration");
        return url_str;
    }

    /**
     * Runs the full init first and then selects a tab by name, ignoring case. "INBOX" and "NEW"
     * pick their tabs and any other value picks Overview. A null selectedTab throws only after the
     * init has already run.
     */
    public void initRegistrationSpecs(String selectedTab, AppCompatActivity activityInstance, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mDrawerList) {
        initRegistrationSpecs(activityInstance,container_ID, mDrawerLayout,mDrawerList);
        if (selectedTab.equalsIgnoreCase("INBOX")) {
                actionBar.selectTab(inboxTab);
        }else if (selectedTab.equalsIgnoreCase("NEW")) {
            actionBar.selectTab(newTab);
        }else{
            //Default the selection of tab to Overview tab
            actionBar.selectTab(overviewTab);

        }
    }

    /**
     * Same as the overload above, but can pass extras to the New fragment before its tab is
     * selected.
     */
    public void initRegistrationSpecs(String selectedTab, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mDrawerList, Bundle extras) {
        initRegistrationSpecs(activity, container_ID, mDrawerLayout, mDrawerList);
        if (selectedTab.equalsIgnoreCase("INBOX")) {
            actionBar.selectTab(inboxTab);
        } else if (selectedTab.equalsIgnoreCase("NEW")) {
            // Extras are handed over only when SELECTED_SB_OPT is "NEW" (any case). This must
            // happen after the init above, which creates the fragment instance, and before the tab
            // is selected.
            if (newFragmentTab != null && extras!=null && extras.getString("SELECTED_SB_OPT")!=null && extras.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
                if (newFragmentTab instanceof RegistrationNewFragment) {
                    newFragmentTab.setArguments(extras);
                }
            }
            actionBar.selectTab(newTab);
        } else {
            //Default the selection of tab to Overview tab
            actionBar.selectTab(overviewTab);
        }
    }

    /**
     * Starts on the inbox. The container_ID parameter is not used; both container slots take
     * mainContainer_ID. In meta mode the meta inbox opens directly; otherwise the tab layout is
     * built and the inbox tab is selected.
     */
    public void initRegistrationSpecs(int container_ID,AppCompatActivity activityInstance, int mainContainer_ID, DrawerLayout mDrawerLayout, ExpandableListView mDrawerList) {
            loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "REGISTRATION_META_BASED_INBOX");
            if(loadMetaInbox){
                // The activity is stored before initCommonFeatures and initElasticURLS, which both
                // read it from the singleton.
                this.mainContainer_ID =mainContainer_ID;
                this.container_ID =mainContainer_ID;
                this.activityInstance = activityInstance;
                this.mainActivityInstance = activityInstance;
                actionBar = activityInstance.getSupportActionBar();
                actionBar.removeAllTabs();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                initCommonFeatures(activityInstance);
                initElasticURLS(activityInstance);
                Bundle args =  new Bundle();
                args.putString("sb_name","SB_REGISTRATION");
                // Here the meta inbox always opens with the URL; "FEATURE_OVERVIEW" is not checked
                // on this path.
                args.putString("URL",elasticInboxURL);
                moveToMetaInbox(args);
            }else {
                // This init repeats the feature check and stores the same container in both slots.
                initRegistrationSpecs(activityInstance, mainContainer_ID, mDrawerLayout, mDrawerList);
                actionBar.selectTab(inboxTab);
            }
    }

    /**
     * Sets the container and activity and loads the properties and branding, but does not touch
     * the action bar or tabs and does not reset the My Products flag.
     */
    public void initNewRegistrationSpecs(AppCompatActivity activityInstance, int container_ID) {
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        initCommonFeatures(activityInstance);


    }

    /**
     * Loads the registration services and entities properties, then branding, then passes
     * registration_services.properties to CommonUtilities. The parameter is used only for that
     * last load; the first two loads and branding use the activity already stored in the
     * singleton.
     */
    public void initCommonFeatures(AppCompatActivity activityInstance) {
        InputStream inputService_props = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(), "registration_services");
        if (inputService_props != null) {
            registration_service_properties = ServiceManager.getInstance().getServiceProperties(inputService_props);
        }
        InputStream inputEntities_props = ServiceManager.getInstance().loadPropertiesFile(getInstance().getActivityInstance(), "registration_entities");
        if (inputEntities_props != null) {
            registration_entities_properties = ServiceManager.getInstance().getServiceProperties(inputEntities_props);
        }
        // Replaces branding on each call, with null when the brand asset is missing.
        branding = getMZBranding();
        new CatalogUtils();

        try {
            CommonUtilities.getInstance().loadServiceProperties(activityInstance.getAssets().open("registration_services.properties"),activityInstance);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the current container, which setContainerID may have moved away from
     * getMainContainer().
     */
    public int getContainerID() {
        return container_ID;
    }

    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }

    public AppCompatActivity getMainActivityInstance() {
        return mainActivityInstance;
    }

    public int getMainContainer(){
        return mainContainer_ID;
    }

    /**
     * Initializes the shared brand manager from registration_brand.properties and then asks it for
     * the MZBrandCommon settings. T is chosen by the caller; because the cast is unchecked, a
     * mismatched T surfaces as ClassCastException at the caller's assignment.
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        InputStream brandProps;
        AssetManager assetManager = getActivityInstance().getAssets();
        try {
            brandProps = assetManager.open("registration_brand.properties");
            brandManager.init(brandProps);
        } catch (FileNotFoundException e) {
            // A missing brand asset returns null at once, without asking the manager for
            // properties.
            return null;
        } catch (IOException e) {
            // Other read errors are only printed; the lookup below still runs against the
            // manager's earlier state.
            e.printStackTrace();
        }
        MZBrandCommon brandCommon = brandManager.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
        return (T) brandCommon;
    }

    /**
     * Resolves each registration label string resource against the activity's current resources
     * and returns them in the order they are added, replacing the labelCodes field with the new
     * list.
     */
    protected  List<String> getLabelCodes(AppCompatActivity activityInstance) {
        labelCodes = new ArrayList<String>();
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_UOM));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_INTERNAL));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY));
        labelCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_LABEL_FLEET));
        labelCodes.add(activityInstance.getResources().getString(R.string.LOCALE_LABEL_CONTACTS));
        labelCodes.add(activityInstance.getResources().getString(R.string.reg_section_locale_label_registration));
        labelCodes.add(activityInstance.getResources().getString(R.string.reg_section_locale_label_product_information));
        labelCodes.add(activityInstance.getResources().getString(R.string.reg_section_locale_label_registration_information));
        return labelCodes;
    }

    /**
     * Builds the field and save-message strings from resources in a fixed order and stores the new
     * list in msgCodes before returning it.
     */
    private List<String> getMessageCodes(AppCompatActivity activityInstance) {
        msgCodes = new ArrayList<String>();
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_TYPE));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ADDR1));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ZIP));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_CITY));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_NUM));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_TYPE));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_ADD_TYPE));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_MODEL));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_BRAND));
        msgCodes.add(activityInstance.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
        msgCodes.add(activityInstance.getResources().getString(R.string.LOCALE_MESG_SAVE_SUCCESS));

        return msgCodes;
    }

    /**
     * Returns a new list of the 13 catalog names on each call, so callers may change it without
     * affecting the fields.
     */
    private List<String> getDefaultCatalogNames() {
        List<String> catalogNames = new ArrayList<String>();
        catalogNames.add(CATALOG1);
        catalogNames.add(CATALOG2);
        catalogNames.add(CATALOG3);
        catalogNames.add(CATALOG4);
        catalogNames.add(CATALOG5);
        catalogNames.add(CATALOG6);
        catalogNames.add(CATALOG7);
        catalogNames.add(CATALOG8);
        catalogNames.add(CATALOG9);
        catalogNames.add(CATALOG12);
        catalogNames.add(CATALOG13);
        catalogNames.add(CATALOG14);
        catalogNames.add(CATALOG_PRODUCT_USED_AS);
        return catalogNames;
    }

    /**
     * Points navigation at another activity and container; mainActivityInstance and
     * mainContainer_ID keep the values from the last init.
     */
    public void setContainerID(AppCompatActivity activityInstance, int container_id) {
        this.container_ID = container_id;
        this.activityInstance = activityInstance;
    }

    /**
     * Sets the sub slot only; the main and current slots are left as they are.
     */
    public void setSubContainerID(AppCompatActivity subActivityInstance, int container_id) {
        this.subActivityInstance = subActivityInstance;
        this.subContainer_ID = container_id;
    }

    public AppCompatActivity getSubActivityInstance() {
        return subActivityInstance;
    }

    public int getSubContainer() {
        return subContainer_ID;
    }

    /**
     * Sets the serial scan slot only, independent of the main and sub containers.
     */
    public void setSerialScanContainerID(AppCompatActivity activityInstance, int container_id) {
        this.serialScanActivityInstance = activityInstance;
        this.serialScanContainer_ID = container_id;
    }
    public AppCompatActivity getSerialScanActivityInstance() {
        return serialScanActivityInstance;
    }

    public int getSerialScanContainer() {
        return serialScanContainer_ID;
    }

    public boolean isCallingFromMyProductsSB() {
        return callingFromMyProductsSB;
    }

    /**
     * Every 4-argument init sets this back to false, so it must be set after init to keep it true.
     */
    public void setCallingFromMyProductsSB(boolean callingFromMyProductsSB) {
        this.callingFromMyProductsSB = callingFromMyProductsSB;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show through the getter.
     */
    public void setUserOrganizationTypeXrefValues(List<EntityXRefResult> userOrganizationTypeXrefResultList) {
        this.userOrganizationTypeXrefResultList = userOrganizationTypeXrefResultList;
    }

    public List<EntityXRefResult> getUserOrganizationTypeXrefResultList(){
        return this.userOrganizationTypeXrefResultList;
    }

    /**
     * Returns true only when the rule allows editing. The first "statusCodes" entry that matches
     * the registration's status decides the result, where any entry matches a registration with no
     * id. That match counts only if a "users" entry equals the current user's group name, ignoring
     * case. For example, statusCodes ["DRAFT","PENDING"], status "pending" and users ["ADMIN"]
     * with group "admin" give true; status "REGISTERED" matches no entry and gives false.
     */
    public boolean isFieldEditable(Context context, JSONObject jsonObject, ProductRegistration productRegistration){
        boolean isFieldValid= false;
        try {
            // org.json's get throws JSONException for a missing key, so a rule without
            // "statusCodes" ends in the catch and returns false.
            if(jsonObject.get("statusCodes")!=null){
                JSONArray pathArr= jsonObject.getJSONArray("statusCodes");
                if(pathArr != null && pathArr.length() > 0){
                    for(int i=0;i<pathArr.length();i++){
                        // A null registration never matches. A registration whose id is null
                        // matches the first entry whatever its status, so a field in a new record
                        // follows the users list of that entry.
                        if(pathArr.get(i) != null && productRegistration !=null && ((productRegistration.getStatusCode()!=null && productRegistration.getStatusCode().equalsIgnoreCase(pathArr.get(i).toString())) || productRegistration.getId()==null)){
                            // A missing "users" key throws here, inside the loop, and the catch
                            // then returns the false value set above.
                            if(jsonObject.get("users")!=null){
                                JSONArray users= jsonObject.getJSONArray("users");
                                if(users != null && users.length() > 0){
                                    for(int u=0;u<users.length();u++){
                                        // Stops at the first group match; the whole users list is
                                        // not checked once one entry has matched.
                                        if(users.get(u) != null && CommonUtilities.getInstance().getGroupName(context).equalsIgnoreCase(users.get(u).toString())){
                                            isFieldValid = true;
                                            break;
                                        }
                                    }

                                }
                            }
                            // Only the first matching status decides the result
                            return isFieldValid;
                        }
                    }

                }
            }
        }catch(Exception e) {
            // Any exception, including one thrown by the group lookup, is printed and leaves the
            // result false.
            e.printStackTrace();
        }
        // Reached when no status entry matched or an exception was caught; the value is false in
        // both cases.
        return isFieldValid;
    }


}
