/*
 * Keeps the support module's shared state in one eagerly created singleton: the host activity,
 * container view ids, drawer widgets, typeface, branding, properties files read from assets,
 * elastic search URLs, and the downloaded meta summary and component style. The four-argument
 * initSupportSpecs uses the user's role and login state to choose a path. It either opens the
 * new-request screen, after a meta download when a feature flag is on, or hands off to the
 * six-argument variant. That variant builds the inbox URL and opens the overview or, after
 * downloading meta, the inbox. initCommonFeatures, getMZBranding and the URL builders all read the
 * stored activity, so it must be stored before they run. The two download methods show a progress
 * dialog, start a cache download and collect results through a ResultReceiver until the reported
 * waiting count reaches zero.
 */
package com.selvimex.support.meta.common;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.R;
import com.selvimex.support.fragment.OverViewFragment;
import com.selvimex.support.fragment.SupportInboxFragmentMeta;
import com.selvimex.support.fragment.SupportNewFragment;
import com.selvimex.syncengine.SyncHandler;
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

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * singleton utilitiy class for global instance member sharing
 */
@SuppressWarnings("ALL")
public class SupportSpecsMeta {

    /**
     * Created when the class is initialised, so every getInstance call returns this same object
     * and all screens share the fields below.
     */
    private static SupportSpecsMeta ourInstance = new SupportSpecsMeta();
    /**
     * Holds the name form of the support type ("ProductSupport", "PartsSupport" or whatever other
     * text was passed to setSupportType). It differs from the int field below only by letter case,
     * so it is easy to confuse the two.
     */
    public String SupportType;
    /**
     * Holds the SB code paired with the chosen type: "SB_SUPPORT" for product support and
     * "SB_PARTS_SUPPORT" for parts support. It is set in the same switch that loads the entities
     * file.
     */
    public String supportTypeSrc;
    /**
     * Numeric support type: 0 selects product support and 1 selects parts support. Every switch in
     * this class treats any other value like 0 but leaves the stored number unchanged.
     */
    public int supportType;
    /**
     * Set to null at the start of each meta download, then filled from a downloaded style payload
     * or from a cached COMP_STYLE entry. launchInbox serialises it into the inbox bundle.
     */
    public ComponentStyle compStyle;

    /**
     * Obtained once when the singleton is constructed. getMZBranding feeds it the branding asset
     * stream before asking it for properties.
     */
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    /**
     * Assigned by initCommonFeatures from getMZBranding. It stays null when the branding asset
     * file is missing.
     */
    public MZBrandCommon branding = null;
    /**
     * container_ID is where navigation puts fragments and can be changed by setContainer_ID;
     * mainContainer_ID is only set by the init methods and is used by the new-request navigation.
     * subContainer_ID is kept apart for a secondary host.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    public int subContainer_ID = 0;

    /**
     * The activity that nearly every method reads for assets, resources, session info and fragment
     * managers. The init methods set it together with mainActivityInstance, while setContainer_ID
     * changes only this one.
     */
    public AppCompatActivity activityInstance = null;
    public AppCompatActivity mainActivityInstance = null;
    public AppCompatActivity subActivityInstance = null;
    public ExpandableListView mLeftDrawerList;
    public DrawerLayout mDrawerLayout;
    /**
     * Meta summary parsed from a "meta-json" payload or from the META_JSON cache entry.
     * processRequiredMeta passes it to its listener.
     */
    public MZMetaSummary supportMetaSummeryObj;
    public Typeface typeFace;
    /**
     * Entities properties for the current support type; loadEntitiesPropertyFile replaces them
     * only when the asset stream opens.
     */
    public Properties support_entities_properties;
    /**
     * Service properties read from the "support_services" file in initCommonFeatures.
     */
    public Properties support_service_properties;
    /**
     * A new dialog is built for each download; the receiver callbacks update its message and
     * dismiss it.
     */
    ProgressDialog prDialog;
    private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
    ActionBar actionBar;
    public CatalogDefn catalogDefn;
    public LookupDefn lookupDefn;
    /**
     * Client meta read in the six-argument init; launchInbox uses its entity key as the inbox
     * entity name unless the user is a customer.
     */
    ClientMeta clientMetaSPRT = null;
    /**
     * Loaded from "elastic_meta_urls.properties". Later loads add to and overwrite keys in this
     * same instance rather than starting from an empty set.
     */
    private Properties SUPPORT_META_PROPERTIES = new Properties();
    //Elastic Search URLs
    private String ELASTIC_BASE_URL;
    /**
     * The three templates below contain %IC%, %TID%, %SBN% and %FN% placeholders. The update
     * methods fill them in, and the resolved forms are the elastic*URL fields after them.
     */
    private String ELASTIC_INBOX_SERVICE_URL;
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    /**
     * Resolved URLs: the trimmed base URL followed by a filled-in template. getInboxMetaUrl can
     * overwrite the inbox one later.
     */
    public String elasticBrandingURL;
    private String elasticInboxURL;
    public String elasticMetaURL;

    /*-------------------------------------------- METHODS ---------------------------------------------*/

    /**
     * GETTER: single ton instance
     *
     * @return
     */
    public static SupportSpecsMeta getInstance() {
        return ourInstance;
    }

    /**
     * GETTER: caller name for getting request body upadation
     *
     * @return
     */
    public String getSupportType() {
        // Returns null until setSupportType or one of the init methods has run.
        // processRequiredMeta and loadMetaAndMoveToInBox call equalsIgnoreCase on the result, so
        // an init must come first.
        return SupportType;
    }

    /**
     * SETTER:
     *
     * @param supportType
     */
    public void setSupportType(String supportType) {
        // Maps SB codes ignoring case: "sb_parts_support" gives "PartsSupport" and 1. Any other
        // text is stored unchanged and the int type is left as it was, so init calling this with
        // "ProductSupport" changes only the string. A null argument throws NullPointerException.
        if (supportType.equalsIgnoreCase("SB_SUPPORT")) {
            this.SupportType = "ProductSupport";
            this.supportType = 0;
        } else if (supportType.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            this.SupportType = "PartsSupport";
            this.supportType = 1;
        } else {
            this.SupportType = supportType;
        }
    }

    /**
     * GETTER: view ID
     *
     * @return
     */
    public int getContainer_ID() {
        return container_ID;
    }

    /**
     * SETTER: container id and vontainer instantce as passed
     *
     * @param activityInstance
     * @param container_ID
     */
    public void setContainer_ID(AppCompatActivity activityInstance, int container_ID) {
        // Changes only the current container and activity. mainContainer_ID and
        // mainActivityInstance keep their values, so the new-request navigation still targets the
        // main host.
        this.container_ID = container_ID;
        this.activityInstance = activityInstance;
    }

    /**
     * GETTER: for main container ID
     *
     * @return
     */
    public int getMainContainer_ID() {
        return mainContainer_ID;
    }

    /**
     * GETTER: for activity instancr
     *
     * @return
     */
    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }

    /**
     * GETTER: for main activity instance
     *
     * @return
     */
    public AppCompatActivity getMainActivityInstance() {
        return mainActivityInstance;
    }

    /**
     * GETTER: for sub container ID
     *
     * @return
     */
    public int getSubContainer_ID() {
        return subContainer_ID;
    }

    /**
     * SETTER: sub activity instance, containerID
     *
     * @param activityInstance
     * @param subContainer_ID
     */
    public void setSubContainer_ID(AppCompatActivity activityInstance, int subContainer_ID) {
        // Leaves activityInstance untouched, so methods reading the current activity are not
        // redirected to the sub activity.
        this.subActivityInstance = activityInstance;
        this.subContainer_ID = subContainer_ID;
    }

    /**
     * GETTER: for sub activity instance
     *
     * @return
     */
    public AppCompatActivity getSubActivityInstance() {
        return subActivityInstance;
    }

    /**
     * MEthod to initialse mandtory meta values like support type, container settings etc
     *
     * @param activityInstance
     * @param container_ID
     * @param mlDrawerLayout
     * @param mlDrawerList
     * @param supportType
     */
    public void initSupportSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout
            mlDrawerLayout, ExpandableListView mlDrawerList, int supportType) {
        // The && binds tighter than ||, so this branch runs when the group is "customer" or when
        // the user is not logged in. The login check reads the activity passed in here (the one
        // stored by an earlier call is null on the first call).
        if (getGroupName() != null && getGroupName().equalsIgnoreCase("customer")
                || !CommonUtilities.getInstance().isLogeedin(activityInstance)) {
            // Branch that leads to the new-request screen. Ids and activity are stored as both
            // current and main values so that later navigation and the download callback find the
            // same host.
            this.supportType = supportType;
            this.container_ID = container_ID;
            this.mainContainer_ID = container_ID;
            this.activityInstance = activityInstance;
            this.mainActivityInstance = activityInstance;
            this.mDrawerLayout = mlDrawerLayout;
            this.mLeftDrawerList = mlDrawerList;
            // The font comes from the activity's assets. It is loaded here because this branch
            // does not go through initCommonFeatures, which also loads it.
            typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
            // Same mapping as in initCommonFeatures. For example, supportType 5 takes the default
            // case: it loads the product entities file and sets "ProductSupport" and "SB_SUPPORT",
            // while this.supportType stays 5.
            switch (this.supportType) {
                case 0:
                    loadEntitiesPropertyFile("product_support_entities");
                    setSupportType("ProductSupport");
                    supportTypeSrc = "SB_SUPPORT";
                    break;
                case 1:
                    loadEntitiesPropertyFile("parts_support_entities");
                    setSupportType("PartsSupport");
                    supportTypeSrc = "SB_PARTS_SUPPORT";
                    break;
                default:
                    loadEntitiesPropertyFile("product_support_entities");
                    setSupportType("ProductSupport");
                    supportTypeSrc = "SB_SUPPORT";
                    break;
            }

            // With the "SUPPORT_WITH_META" feature, meta is downloaded before the new-request
            // fragment is shown. Without it, navigation happens at once with no meta loaded.
            if (AccessControlManager.getInstance().isFeatureIncluded(mainActivityInstance, "SUPPORT_WITH_META"))
            {
                // The listener runs once the download reports zero waiting intents.
                // processRequiredMeta picks the parts or product download from getSupportType,
                // which the switch above has just set.
                processRequiredMeta(new DownloadListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadProgress(Integer perc) {

                    }

                    @Override
                    public boolean onDownloadCompleted(boolean success, Object argument) {
                        // processRequiredMeta only calls this with true, so navigation follows
                        // each finished download. The returned false is not read by that caller.
                        if (success) {
                            NavigationHandler.getInstance().navigateToFragment(mainContainer_ID, mainActivityInstance
                                    .getSupportFragmentManager(), mainActivityInstance.getSupportFragmentManager()
                                    .beginTransaction(), new SupportNewFragment());
                        }
                        return false;
                    }
                }, SupportType);

            } else {
                NavigationHandler.getInstance().navigateToFragment(mainContainer_ID, mainActivityInstance
                        .getSupportFragmentManager(), mainActivityInstance.getSupportFragmentManager().beginTransaction(),
                        new SupportNewFragment());
            }
        } else {
            // Users who are logged in and not in the customer group land on the overview when
            // "FEATURE_OVERVIEW" is included, or otherwise on the inbox.
            if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
                initSupportSpecs(activityInstance, container_ID, mlDrawerLayout, mlDrawerList, supportType, "overview");
            } else {
                initSupportSpecs(activityInstance, container_ID, mlDrawerLayout, mlDrawerList, supportType, "inbox");
            }
        }
    }

    /**
     * MEthod to initialse mandtory meta values like support type, container settings etc
     *
     * @param activityInstance
     * @param container_ID
     * @param mlDrawerLayout
     * @param mlDrawerList
     * @param supportType
     */
    public void initSupportSpecs(AppCompatActivity activityInstance, int container_ID, DrawerLayout
            mlDrawerLayout, ExpandableListView mlDrawerList, int supportType, String navigateLocation) {
        //Init common Values
        this.supportType = supportType;
        // The activity is stored before initCommonFeatures runs, because that method and its
        // helpers read it through getInstance().getActivityInstance().
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        initCommonFeatures(this.supportType);
        this.mDrawerLayout = mlDrawerLayout;
        this.mLeftDrawerList = mlDrawerList;
        // The activity must have a support action bar, because its tabs are cleared and standard
        // navigation mode is set on it right away.
        actionBar = activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Read now so that launchInbox can later use its entity key when it picks the inbox entity
        // name.
        clientMetaSPRT = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-PRD_SPRT");
        // Must run after initCommonFeatures has set the support type name, which is used to fill
        // %SBN% in the inbox URL. It must also run before the bundle below reads elasticInboxURL.
        initElasticURLS(activityInstance);
        // The bundle carries the resolved inbox URL and a fixed "SB_SUPPORT" name, even when the
        // support type is parts.
        Bundle inBundle = new Bundle();
        inBundle.putString("URL", elasticInboxURL);
        inBundle.putString("sb_name", "SB_SUPPORT");
        inBundle.putString("selected_smartBlox_src", "SB_SUPPORT_MAIN");
        // Overview and inbox page navigation logic
        if (navigateLocation != null && !navigateLocation.isEmpty()) {
            switch (navigateLocation) {
                case "inbox":
                    loadMetaAndMoveToInBox(inBundle);
                    break;
                default:
                    NavigationHandler.getInstance().navigateToFragment(container_ID,
                                    this.activityInstance.getSupportFragmentManager(),
                            this.activityInstance.getSupportFragmentManager().beginTransaction(),
                            new OverViewFragment(), inBundle);
            }
        } else {
            NavigationHandler.getInstance().navigateToFragment(container_ID,
                            this.activityInstance.getSupportFragmentManager(),
                    this.activityInstance.getSupportFragmentManager().beginTransaction(),
                    new OverViewFragment(), inBundle);
        }
    }

    /**
     * MEthod to initialse mandtory meta values like support type, container settings etc
     *
     * @param supporttype
     * @param container_ID
     * @param activityInstance
     */
    public void initNewSupportSpecs(int supporttype, int container_ID, AppCompatActivity activityInstance) {
        // Same setup as the six-argument init without the drawer, action bar, URLs and navigation.
        // It suits callers that only need the shared specs and properties filled in.
        this.supportType = supporttype;
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;
        initCommonFeatures(this.supportType);
    }

    /**
     * method to load all common feature specifications like actionbar display, fonts etc
     *
     * @param supportType
     */
    public void initCommonFeatures(int supportType) {
        //load Branding files Specs
        branding = getMZBranding();

        CatalogUtils catalogUtils = new CatalogUtils();

        try {
            // A null stream leaves the earlier service properties in place. Any exception is
            // printed and swallowed, so the steps below still run.
            InputStream stream = ServiceManager.getInstance().loadPropertiesFile(getInstance()
                    .getActivityInstance(), "support_services");
            if (stream != null)
                support_service_properties = ServiceManager.getInstance().getServiceProperties(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the entities file and fixes the type name and SB code; unknown numbers fall back
        // to product support.
        switch (supportType) {
            case 0:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                supportTypeSrc = "SB_SUPPORT";
                break;
            case 1:
                loadEntitiesPropertyFile("parts_support_entities");
                setSupportType("PartsSupport");
                supportTypeSrc = "SB_PARTS_SUPPORT";
                break;
            default:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                supportTypeSrc = "SB_SUPPORT";
                break;
        }
        // Fills the shared localized messages that setUIForProgressDialog reads later for the
        // loading text.
        SupportSpecsMeta.getInstance().getAllCommonLocalizedText();
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * The caller's T decides the returned branding type. A missing "support_brand.properties"
     * asset returns null; other read errors are printed and the manager is still queried.
     * FileNotFoundException must be caught before IOException because it is a subclass.
     */
    public <T extends MZBrandCommon> T getMZBranding()
    {
        // Specify the file path with ssets directory..
        AssetManager assetManager = this.getActivityInstance().getAssets();

        try {
            InputStream manifestFileInputStream = assetManager.open("support_brand.properties");

            //Process The manifest file.
            brandManager.initSupportBranding(manifestFileInputStream);

        } catch (FileNotFoundException fnfe) {
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return brandManager.<T>getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
    }

    /**
     * method to load respective prodeuct support SB properties file
     *
     * @param fileName
     */
    private void loadEntitiesPropertyFile(String fileName) {
        // Replaces support_entities_properties only when the stream opens. For example, switching
        // from product to parts with no parts file keeps the product values in place.
        try {
            InputStream stream = ServiceManager.getInstance().loadPropertiesFile(getInstance()
                    .getActivityInstance(), fileName);
            if (stream != null)
                support_entities_properties = ServiceManager.getInstance().getServiceProperties(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method holding and returning all localised labels as list of strings specified in string
     *
     * @param activity
     * @return array
     */
    private List<String> getLabelCodes(AppCompatActivity activity) {
        // Builds a new list of resource string values in a fixed order on every call, reading
        // through the given activity, which must not be null. Because the list holds resolved
        // texts rather than ids, two resources with the same text give two equal entries.
        List<String> labelCodes = new ArrayList<String>();
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXTERNAL_COMMENTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FAILURE_DATE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADRS_INFON));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DPMT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER));
        labelCodes.add(activity.getResources().getString(R.string.Label_startSearching));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_WHAT_TYPE_OF_SUPPORT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SKIP));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_NEXT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_APPLY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SUPPORT_RELATED_REQUEST));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_REASON));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_CAUSE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_HIDE_SUMMARY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_RECORDS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_REQUESTOR));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_HEADING));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_CERTIFICATION_INFO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_USER_EXISTS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_NO));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_YES));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_MESG_VALID_CONTACT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_REASON_FOR_RETURN));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PORDUCTION_DESCRIPTION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SALES_ORDER));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        labelCodes.add(activity.getResources().getString(R.string.Local_Label_Link_MTP_Case_Info));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MOBILE));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PREFERED_METHOD_OF_CONTACT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_EXT_PRICE));
        labelCodes.add(activity.getResources().getString(R.string.LOCAL_LABEL_SAVE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_RESOLVED_BY));
        labelCodes.add(activity.getResources().getString(R.string.SPRT_LOCALE_LABEL_SEARCH_ALL_PARTS));
        labelCodes.add(activity.getResources().getString(R.string.SPRT_LOCALE_LABEL_SERVICE_BOM_PARTS));
        labelCodes.add(activity.getResources().getString(R.string.support_extnlist_0_extn14code_locale_label));
        labelCodes.add(activity.getResources().getString(R.string.support_heading_details_locale_label));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SERIES));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LABEL_SRL_NO_INVALID));
        labelCodes.add(activity.getResources().getString(R.string.SPRT_LABEL_MODEL_OR_PRODUCT_DESC_OR_VERSION));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_AMT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF));
        //==========Parts Support==============
        labelCodes.add(activity.getResources().getString(R.string.LABEL_PART_SUPPORT));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE));
        labelCodes.add(activity.getResources().getString(R.string.locale_sprt_add_part));
        labelCodes.add(activity.getResources().getString(R.string.locale_sprt_import_from));
        return labelCodes;
    }

    /**
     * method holding and returning all localised labels as list of strings specified in string
     *
     * @param activity
     * @return array
     */
    private List<String> getMessageCodes(AppCompatActivity activity) {
        // Same pattern as getLabelCodes for validation and status messages. One resource, the
        // alias for the reason-for-repair description, appears in both lists.
        List<String> labelCodes = new ArrayList<String>();

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS));

        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SERIAL_IS_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOCTYPE_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE));


        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED));
        labelCodes.add(activity.getResources().getString(R.string.sprt_extn_ext06code_locale_validation_mesg));
        labelCodes.add(activity.getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ));
        return labelCodes;
    }


    /**
     * Returns a new list of catalog names on every call, so a caller may change it without
     * affecting later calls.
     */
    private List<String> getDefaultCatalogNames() {
        List<String> catalogNames = new ArrayList<String>();
        catalogNames.add("Complaint");
        catalogNames.add("ReasonForRepair");
        catalogNames.add("Cause");
        catalogNames.add("CorrectiveAction");
        catalogNames.add("CustomerSubType");
        catalogNames.add("SRCustomerType");
        catalogNames.add("AddressType");
        catalogNames.add("ServiceRequestType");
        catalogNames.add("SRSource");
        catalogNames.add("SRPriority");
        catalogNames.add("SRRequesterType");
        catalogNames.add("TreadComponentCode");
        catalogNames.add("ClaimRequesterType");
        catalogNames.add("PartType");
        catalogNames.add("PartUOM");
        catalogNames.add("UsageUOM");
        catalogNames.add("MAIN_AREA");
        catalogNames.add("SUB_AREA");
        catalogNames.add("PhoneType");
        catalogNames.add("UOM_Odometer");
        catalogNames.add("SRStatus");
        catalogNames.add("SRProviderType");
        catalogNames.add("TechnicianFailureCode");
        catalogNames.add("ProductSource");
        catalogNames.add("PartRequestType");
        catalogNames.add("Resolution");
        catalogNames.add("ChargeUOM");
        catalogNames.add("ProductOrigin");
        catalogNames.add("TClaimType");
        catalogNames.add("T_RETURN_REASON");
        catalogNames.add("TShippingMethod");
        catalogNames.add("TFormOfPayment");
        catalogNames.add("TAccCondition");
        catalogNames.add("TCurrency");
        catalogNames.add("Analysis");
        catalogNames.add("Failure");
        catalogNames.add("Reason");
        catalogNames.add("Symptom");
        catalogNames.add("ProformaInvoiceCountry");
        catalogNames.add("SRUsecase");
        catalogNames.add("SRMachineType");
        return catalogNames;
    }

    /**
     * method to set the common localized messages, falling back to the default texts
     */
    public void getAllCommonLocalizedText() {
        //only for common labels as per branding..
        String localised_loadingplswait_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT)) != null
                ? LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT))
                : getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_LOADING_PLS_WAIT);

        // Each value uses the app resource text as a key for LocalizationHelper. A non-null
        // display value wins; otherwise a fallback resource is used. The lookup runs twice per
        // entry, once for the test and once for the value.
        String localised_info_text = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO)) != null
                ? LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO))
                : getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_INFO_TXT);


        String localised_plzcheck_inet_con = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN)) != null
                ? LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN))
                : getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN_TXT);

        // Here the fallback is the same resource as the lookup key, so without a localized value
        // the key text itself is shown.
        String localised_ok = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK)) != null
                ? LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK))
                : getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK);

        String local_cant_connect_server = LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER)) != null
                ? LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER))
                : getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_CANT_CONNECT_TO_SERVER);


        // Publishes the results to the shared LocalizationCommonMessages holder. Until this runs,
        // setUIForProgressDialog sees a null loading text and uses its built-in message.
        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(localised_loadingplswait_text);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(localised_info_text);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(localised_plzcheck_inet_con);
        LocalizationCommonMessages.getInstance().setLocalised_ok(localised_ok);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(local_cant_connect_server);
    }

    /**
     * Loads the elastic search URLs from the assets, falling back to built-in defaults
     */
    private void initElasticURLS(AppCompatActivity activityInstance) {
        try {
            // The asset must define all four keys. getProperty returns null for an absent key, and
            // trim on null throws an exception that the IOException catch does not handle.
            InputStream manifestFileInputStream = activityInstance.getAssets().open("elastic_meta_urls.properties");
            SUPPORT_META_PROPERTIES.load(manifestFileInputStream);
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            // Each URL is the trimmed base plus the trimmed, filled template, so base "X/" and
            // filled "Y" give "X/Y". A null or empty support type name makes the inbox part empty,
            // leaving only the base.
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
            // The stream is closed only on the success path; on a read error control jumps to the
            // defaults below.
            manifestFileInputStream.close();
        } catch (IOException ioe) {
            // Built-in templates used when the asset is missing or unreadable. The three URLs are
            // then derived exactly as in the success path.
            ELASTIC_BASE_URL = "https://elastic-cluster.example:9243/";
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20" +
                    "sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
        }
    }

    /**
     * String.replace substitutes every literal match. For
     * "installationCode:%IC%%20AND%20tenantId:%TID%" with code "IC1" and tenant 42, the result is
     * "installationCode:IC1%20AND%20tenantId:42", and the encoded "%20" is left alone. Returns ""
     * when sbName is null or empty.
     */
    private String updateElasticInboxUrl(String origUrl, String sbName) {
        // Concatenating onto "" turns the tenant id into text whatever its type. A null reference
        // would become the text "null".
        String tenantId = "";
        if (sbName != null && !sbName.isEmpty()) {
            tenantId += CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
            origUrl = origUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
            origUrl = origUrl.replace("%TID%", tenantId);
            origUrl = origUrl.replace("%SBN%", sbName);
            return origUrl;
        }
        return "";
    }

    /**
     * %SBN% is always filled with "ProductSupport" here, whatever the current support type. %FN%
     * gets the role group from getGroupName, which never returns null, so the replace cannot
     * receive a null.
     */
    private String updateElasticMetaUrl(String origUrl) {
        String tenantId = "";
        tenantId += CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        origUrl = origUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
        origUrl = origUrl.replace("%TID%", tenantId);
        origUrl = origUrl.replace("%SBN%", "ProductSupport");
        origUrl = origUrl.replace("%FN%", getGroupName());
        return origUrl;
    }

    /**
     * Branding search only fills the installation code and tenant.
     */
    private String updateElasticBrandingUrl(String origUrl) {
        String tenantId = "";
        tenantId += CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        origUrl = origUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
        origUrl = origUrl.replace("%TID%", tenantId);
        return origUrl;
    }

    /**
     * Each later role check overwrites the earlier one, so the priority is company, then
     * technician, then dealer, then customer. A user with both the customer and the dealer save
     * roles gets "dealer", and a user with none of them gets "none".
     */
    private String getGroupName() {
        String roleName = "";
        roleName = "none";
        if (CommonUtilities.getInstance().isRoleAvailable("ProductSupport_Customer_Save", activityInstance)) {
            roleName = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ProductSupport_User_Save", activityInstance)) {
            roleName = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activityInstance)) {
            roleName = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable("ProductSupport_Save", activityInstance)) {
            roleName = "company";
        }
        return roleName;
    }

    /**
     * The cache key is the meta storage name for reqName plus "_" and METHOD, for example the
     * storage name followed by "_META_JSON". Only META_JSON and COMP_STYLE fill fields; the other
     * types only report presence. A null or empty entry, or an unknown METHOD, gives false, and a
     * null METHOD throws in the string switch.
     */
    private boolean checkForCachedData(String METHOD, String reqName) {
        String entityFromDB = "";
        boolean isCached = false;
        switch (METHOD) {
            case "META_JSON":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    supportMetaSummeryObj = new Gson().fromJson(entityFromDB, MZMetaSummary.class);
                    isCached = true;
                }
                break;
            case "CATALOG_DEFN":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    isCached = true;
                }
                break;
            case "LOOKUP_DEFN":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    isCached = true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    isCached = true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    isCached = true;
                }
                break;
            case "COMP_STYLE":
                entityFromDB = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, reqName) + "_" + METHOD);
                if (entityFromDB != null && entityFromDB.length() > 0) {
                    compStyle = new Gson().fromJson(entityFromDB, ComponentStyle.class);
                    isCached = true;
                }
                break;
        }
        return isCached;
    }

    /**
     * Ignores the dialog passed in and always builds a new one on the current activity. It uses
     * the shared localized loading text, or a fixed English message when that text was never set.
     * The dialog cannot be cancelled by the user.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog progDialog) {
        String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        progDialog = new ProgressDialog(activityInstance);
        if (localised_loadingplswait_text == null) {
            progDialog.setMessage("Loading Please wait...");
        } else {

            progDialog.setMessage(localised_loadingplswait_text);
        }
        progDialog.setIndeterminate(false);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setCancelable(false);

        return progDialog;
    }

    /**
     * Clears both meta fields first so that values from an earlier download cannot reach the
     * listener. The parts or product download is chosen from getSupportType, which must already be
     * set.
     */
    public void processRequiredMeta(final DownloadListener listener, String requestName) {
        supportMetaSummeryObj = null;
        compStyle = null;

        prDialog = setUIForProgressDialog(prDialog);
        // The dialog is shown only while the activity is not finishing, so no window is attached
        // to an activity that is closing.
        if (prDialog != null && !activityInstance.isFinishing()) {
            prDialog.show();
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the main thread. The callbacks below then run on that thread.
        ResultReceiver rr = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Integer waitingIntentCount = 0;
                if (resultData != null) {
                    if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                        String mMetaJson = "", reqName = "";
                        try {
                            mMetaJson = resultData.getString("intent_service_result");
                            //check if the data is complete meta or request based
                            JSONObject inputJson = new JSONObject(mMetaJson);
                            // A complete-meta result holds one JSON object: its "meta-json" member
                            // fills the summary, and the whole payload is read as the style when
                            // it has "icons" or "title". Otherwise META_TYPE names which single
                            // object the payload is; other META_TYPE values are ignored.
                            if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if (inputJson.has("meta-json")) {
                                    supportMetaSummeryObj = new Gson().fromJson(inputJson.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                }
                                if (inputJson.has("icons") || inputJson.has("title")) {
                                    mMetaJson = resultData.getString("intent_service_result");
                                    compStyle = new Gson().fromJson(mMetaJson, ComponentStyle.class);
                                }
                            } else {
                                if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                    reqName = resultData.getString("META_TYPE");
                                    switch (reqName) {
                                        case "meta-json":
                                            supportMetaSummeryObj = new Gson().fromJson(mMetaJson, MZMetaSummary.class);
                                            break;
                                        case "icons":
                                            compStyle = new Gson().fromJson(mMetaJson, ComponentStyle.class);
                                            break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Parse errors are printed and skipped, so the matching field keeps
                            // its previous value, null after the reset. Counting still goes on
                            // below.
                            e.printStackTrace();
                        }
                    }
                    // Shows which request is being fetched, for example "Downloading meta-json..."
                    // when REQUEST_NAME is "meta-json".
                    if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }
                    // Bundle.getInt returns 0 when the key is absent, so a result without a count
                    // is treated as the last one.
                    waitingIntentCount = resultData.getInt("waitingIntentCount");
                    if (waitingIntentCount == 0) {
                        if (prDialog != null && prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                        // Always reports success, even when parsing failed. The argument is the
                        // summary as built so far and may be null.
                        if (listener != null)
                            listener.onDownloadCompleted(true, supportMetaSummeryObj);
                    }
                }
            }
        };
        // A case-insensitive match on "PartsSupport" selects the parts download; every other name,
        // including null-free unknown names, uses the product download.
        if (getSupportType().equalsIgnoreCase("PartsSupport")) {
            CacheHandler.getInstance().downloadCompletePRTSPMeta(activityInstance, false, rr);
        } else {
            CacheHandler.getInstance().downloadCompletePRDSPMeta(activityInstance, false, rr);
        }
    }

    /**
     * Uses the same result handling as processRequiredMeta, but ends by opening the inbox instead
     * of calling a listener. A change to the parsing has to be made in both receivers.
     */
    public void loadMetaAndMoveToInBox(final Bundle inBundle) {
        supportMetaSummeryObj = null;
        compStyle = null;

        prDialog = setUIForProgressDialog(prDialog);
        if (prDialog != null && !activityInstance.isFinishing()) {
            prDialog.show();
        }
        ResultReceiver rr = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Integer waitingIntentCount = 0;
                if (resultData != null) {
                    if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                        String mMetaJson = "", reqName = "";
                        try {
                            mMetaJson = resultData.getString("intent_service_result");
                            //check if the data is complete meta or request based
                            JSONObject inputJson = new JSONObject(mMetaJson);
                            if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if (inputJson.has("meta-json")) {
                                    supportMetaSummeryObj = new Gson().fromJson(inputJson.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                }
                                if (inputJson.has("icons") || inputJson.has("title")) {
                                    mMetaJson = resultData.getString("intent_service_result");
                                    compStyle = new Gson().fromJson(mMetaJson, ComponentStyle.class);
                                }
                            } else {
                                if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                    reqName = resultData.getString("META_TYPE");
                                    switch (reqName) {
                                        case "meta-json":
                                            supportMetaSummeryObj = new Gson().fromJson(mMetaJson, MZMetaSummary.class);
                                            break;
                                        case "icons":
                                            compStyle = new Gson().fromJson(mMetaJson, ComponentStyle.class);
                                            break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }
                    waitingIntentCount = resultData.getInt("waitingIntentCount");
                    if (waitingIntentCount == 0) {
                        if (prDialog != null && prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                        // Runs once the waiting count reaches zero, so compStyle holds whatever
                        // style arrived, or null if none did.
                        launchInbox(inBundle);
                    }
                }
            }
        };
        if (getSupportType().equalsIgnoreCase("PartsSupport")) {
            CacheHandler.getInstance().downloadCompletePRTSPMeta(activityInstance, false, rr);
        } else {
            CacheHandler.getInstance().downloadCompletePRDSPMeta(activityInstance, false, rr);
        }
    }

    /**
     * The entity name is chosen in order: "MySupport" when the session's business entity type is
     * "customer" in any case; else the client meta entity key; else "WQProductSupport". Session
     * info is read through mainActivityInstance, while navigation uses the current activity and
     * container.
     */
    private void launchInbox(Bundle inBundle) {
        Bundle bundle = new Bundle();
        UserSessionInfo usinfo = CommonUtilities.getInstance().getUserSessionInfo(mainActivityInstance);
        if (usinfo != null && usinfo.getBusinessEntity() != null && usinfo.getBusinessEntity().getTypeCode() != null
                && usinfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            bundle.putString("entityName", "MySupport");
        } else if (clientMetaSPRT != null && clientMetaSPRT.getEntityKey() != null) {
            bundle.putString("entityName", clientMetaSPRT.getEntityKey());
        } else {
            bundle.putString("entityName", "WQProductSupport");
        }
        Gson gson = new Gson();
        // Gson serialises a null style as the text "null", so the bundle always carries a
        // BRANDING_JSON value.
        String brndJson = gson.toJson(compStyle);
        bundle.putString("BRANDING_JSON", brndJson);
        bundle.putString("URL", elasticInboxURL);
        bundle.putString("sb_name", "SB_SUPPORT");
        // Only the presence of OVERVIEW_NEW in the incoming bundle matters; the outgoing value is
        // always "NEW".
        if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
            bundle.putString("OVERVIEW_NEW", "NEW");
        }
        SupportInboxFragmentMeta inboxFragment = new SupportInboxFragmentMeta();
        NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
                activityInstance.getSupportFragmentManager().beginTransaction(), inboxFragment, bundle);
    }

    /**
     * Joins lines without separators, so "a\nb" becomes "ab". On a read error the text gathered so
     * far is returned. Closing the reader also closes the wrapped stream.
     */
    private String readStream(InputStream is) {
        StringBuffer b = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = in.readLine()) != null) {
                b.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return b.toString();
    }

    /**
     * Recomputes and overwrites elasticInboxURL: "SB_SUPPORT" in any case selects
     * "ProductSupport", and every other value selects "PartsSupport". initElasticURLS must have
     * run first so that the base URL and template are set.
     */
    public String getInboxMetaUrl(String selectedSb) {
        if (selectedSb.equalsIgnoreCase("SB_SUPPORT")) {
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "ProductSupport").trim();
        } else {
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "PartsSupport").trim();
        }
        return elasticInboxURL;
    }
}
