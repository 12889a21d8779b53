/*
 * Keeps, in one eagerly created shared instance, the state the support screens read: the active
 * support kind (product or parts), the current, main, sub and serial-scan activities with their
 * fragment containers, loaded properties, branding, typeface and action bar tabs. Setup stores the
 * activity and container first, because branding, property loading and localization read the
 * activity back through getInstance, and only then loads those resources. initSupportSpecs goes on
 * to open the meta-based inbox or build the overview, inbox and new tabs, and its tab-name
 * overloads then select a tab, optionally handing that tab's fragment a bundle.
 * initNewSupportSpecs does the resource setup only.
 */
package com.selvimex.support.common;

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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.R;
import com.selvimex.support.fragment.OverViewFragment;
import com.selvimex.support.fragment.SupportInboxFragmentMeta;
import com.selvimex.support.fragment.SupportNewFragment;
import com.selvimex.support.fragment.SupportWorkQueueFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reached only through getInstance, since the constructor is private; every caller shares these
 * fields, so each initialization overwrites what an earlier screen stored.
 */
public class SupportSpecs {
    /**
     * Action bar of the activity passed to the latest initSupportSpecs call; the tab-name
     * overloads select their tabs on it right after setup.
     */
    ActionBar actionBar;
    /**
     * The same Properties object is reused on every call to initElasticURLS, so each load adds to
     * or overwrites the keys of the previous one rather than starting empty.
     */
    private Properties SUPPORT_META_PROPERTIES;
    /**
     * Last inbox search URL built, the base URL followed by the inbox service path with its
     * placeholders filled; passed as the "URL" argument to the meta inbox screens and returned by
     * getInboxMetaUrl.
     */
    private String elasticInboxURL;
    /**
     * Set by initElasticURLS from the properties asset, or from the built-in fallback when the
     * asset can't be read; it stays null until that method has run once.
     */
    private String ELASTIC_BASE_URL;
    /**
     * Inbox service path holding the %IC%, %TID% and %SBN% placeholders that updateElasticInboxUrl
     * fills in.
     */
    private String ELASTIC_INBOX_SERVICE_URL;
    /**
     * This and the branding URL are read from the properties asset only; the fallback path in
     * initElasticURLS leaves both at their previous values.
     */
    private String ELASTIC_META_SERVICE_URL;
    private String ELASTIC_BRANDING_URL;
    /**
     * Numeric support kind: 0 for product support and 1 for parts support; any other value given
     * to the init methods falls through to the product settings in their switch.
     */
    public int supportType;
    private boolean loadMetaInbox;
    /**
     * Display-style support name, "ProductSupport" or "PartsSupport" after setup; getSupportType
     * returns it, and it becomes the sbName in inbox URLs and in the bundle handed to the meta
     * screens.
     */
    public String SupportType;
    /**
     * source name of the currently loaded support type, for example "SB_SUPPORT" or "SB_PARTS_SUPPORT"
     */
    public String supportTypeSrc;
    /**
     * Support Specific all entities
     */
    public Properties support_entities_properties;
    /**
     * Support Specific all urls
     */
    public Properties support_service_properties;
    /**
     * Drawer and its list are stored at setup and passed on to every tab listener that
     * initSupportSpecs creates.
     */
    public DrawerLayout mDrawerLayout;
    public ExpandableListView mLeftDrawerList;
    /**
     * Loaded from fonts/ccmize.ttf at the end of setup and handed to each tab for its label and
     * icon; it is null until setup has run once.
     */
    public Typeface typeFace;

    private Object defaultCatalogNames;

    /**
     * Obtained from BrandingFactory when the instance is created; getMZBranding feeds it the brand
     * properties asset and reads the branding back from it.
     */
    public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
    /**
     * Assigned by setup from getMZBranding; stays null when the brand asset is missing.
     */
    public MZBrandCommon branding = null;

    /**
     * Created when the class loads, so getInstance never returns null, but every
     * activity-dependent field stays empty until an init method runs.
     */
    private static SupportSpecs ourInstance = new SupportSpecs();

    /**
     * Current fragment container; setContainer_ID can move it to another screen while
     * mainContainer_ID keeps the one given at initialization.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    /**
     * Current activity; the loaders in this class read it back through
     * getInstance().getActivityInstance(), so it must be set before any of them runs.
     */
    public AppCompatActivity activityInstance = null;
    /**
     * Activity given at initialization; setContainer_ID leaves it unchanged, so code can tell the
     * main screen from the current one.
     */
    public AppCompatActivity mainActivityInstance = null;

    /**
     * The sub and serial-scan pairs are set only by their own setters and keep 0 and null until
     * then; no init method touches them.
     */
    public int subContainer_ID = 0;
    public AppCompatActivity subActivityInstance = null;

    public AppCompatActivity serialScanActivityInstance = null;
    public int serialScanContainer_ID = 0;

    public static SupportSpecs getInstance() {
        return ourInstance;
    }

    /**
     * list of label codes related to Support
     */
    List<String> labelCodes = new ArrayList<String>();

    /**
     * list of mesages codes related to Support
     */
    List<String> msgCodes = new ArrayList<>();
    /**
     * Tabs and fragments are rebuilt on each initSupportSpecs call that takes the classic layout;
     * the meta-inbox path never assigns them, so there they keep whatever an earlier call left,
     * possibly null.
     */
    public ActionBar.Tab overView, inbox, newTab;
    /**
     * Fragments shown by the overview, inbox and new tabs; the tab-name overloads put their
     * argument bundles on these before selecting a tab.
     */
    public Fragment overViewFragment, inboxFragment, newFragment;

    /**
     * Only the meta properties holder and the flag are prepared here; everything that needs an
     * activity waits for an init method.
     */
    private SupportSpecs() {
        SUPPORT_META_PROPERTIES = new Properties();
        loadMetaInbox = false;
    }

    public String getSupportType() {
        return SupportType;
    }

    /**
     * Maps a source name to a display name and numeric kind: "SB_SUPPORT" gives "ProductSupport"
     * and 0, "SB_PARTS_SUPPORT" gives "PartsSupport" and 1, both ignoring letter case. Any other
     * text is stored as given and the numeric kind is left alone; setup passes "ProductSupport" or
     * "PartsSupport" here, which takes that last branch. The argument must not be null, since
     * equalsIgnoreCase is called on it.
     */
    public void setSupportType(String supportType) {

        if (supportType.equalsIgnoreCase("SB_SUPPORT")) {
            SupportType = "ProductSupport";
            this.supportType = 0;
        } else if (supportType.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
            SupportType = "PartsSupport";
            this.supportType = 1;
        } else {
            SupportType = supportType;
        }
    }

    /**
     * Initializes support specs without selecting a particular tab
     *
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param supportId
     */
    public void initSupportSpecs(AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, int supportId) {
        // Delegates with no tab request, so in meta mode moveToMetaInbox picks its default target
        // among overview, refresh and opening the inbox.
        initSupportSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, supportId, null);
    }

    /**
     * Main method for initializing support specs
     *
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param supportId
     * @param tabToBeSelected
     */
    public void initSupportSpecs(AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, int supportId,
                                 String tabToBeSelected) {
        // Container and activity go into both the current and main slots, so any earlier redirect
        // made through setContainer_ID is reset by a new setup.
        this.supportType = supportId;
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = activityInstance;
        this.mainActivityInstance = activityInstance;

        // Must follow the assignments above: initCommonFeatures and the loaders it calls read the
        // activity through getInstance, and it ends by loading the typeface that the tabs below
        // are drawn with.
        initCommonFeatures(supportType);

        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;

        // The activity must have a support action bar, since the result is used directly on the
        // next line.
        actionBar = activityInstance.getSupportActionBar();
        actionBar.removeAllTabs();
        // A feature flag chooses between the meta-based inbox, which uses no tabs at all, and the
        // classic layout of overview, inbox and new tabs.
        if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "SUPPORT_META_BASED_INBOX")) {
            actionBar.removeAllTabs();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); //this is needed, it will remove all actionBar tabs
            // Elastic URLs are only loaded on this path; getInboxMetaUrl relies on them having
            // been set here at least once.
            initElasticURLS(activityInstance);
            // The bundle carries the inbox search URL and the display support name to whichever
            // meta screen moveToMetaInbox opens.
            Bundle args = new Bundle();
            args.putString("URL", elasticInboxURL);
            args.putString("sb_name", getSupportType());
            moveToMetaInbox(args, tabToBeSelected);
        } else {
            // A new set of fragments is made on each call, so arguments placed on the instances of
            // an earlier call are not carried over.
            overViewFragment = new OverViewFragment();
            inboxFragment = new SupportWorkQueueFragment();
            newFragment = new SupportNewFragment();
            CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
            customActionBarSettings.setDefaultActionBarSettings(actionBar);

            // All three tabs use the same layout and view ids; only the localized label and the
            // icon glyph differ, and the glyph is drawn with the typeface loaded in
            // initCommonFeatures.
            overView = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, overView, R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView,
                    LocalizationHelper.getInstance().getLocaleString(activityInstance, R.string.SUPPORT_LOCAL_LABEL_OVERVIEW, R.string.service_tab_over_view_name), activityInstance.getResources().getString(R.string.icon_over_view), typeFace);
            inbox = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, inbox, R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView,
                    LocalizationHelper.getInstance().getLocaleString(activityInstance, R.string.SUPPORT_LOCAL_LABEL_INBOX, R.string.service_tab_inbox_name), activityInstance.getResources().getString(R.string.icon_drawer3), typeFace);
            newTab = customActionBarSettings.setTabTextAndIcon(activityInstance, actionBar, newTab, R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView,
                    LocalizationHelper.getInstance().getLocaleString(activityInstance, R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW, R.string.service_tab_name_new), activityInstance.getResources().getString(R.string.icon_plus_circle), typeFace);

            // The overview tab always gets a listener; the inbox and new tabs get one only when
            // their own checks pass.
            overView = customActionBarSettings.setTabListenerForSB(overView, getActivityInstance().getSupportFragmentManager(), overViewFragment, container_ID, mDrawerLayout, mLeftDrawerList);
            // The inbox listener depends on whether the product-support inbox action is enabled,
            // while adding the inbox tab depends on the SUPPORT_WORK_QUEUE access check further
            // down; the two checks are separate.
            if (ActionsHelper.getInstance().isInboxEnabled(activityInstance, "INBOX-PRD_SPRT")) {
                inbox = customActionBarSettings.setTabListenerForSB(inbox, getActivityInstance().getSupportFragmentManager(), inboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
            }
            // SUPPORT_NEW access is checked here for the listener and again below for adding the
            // tab, so both follow the same right.
            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "SUPPORT_NEW", null, null)) {
                newTab = customActionBarSettings.setTabListenerForSB(newTab, getActivityInstance().getSupportFragmentManager(), newFragment, container_ID, mDrawerLayout, mLeftDrawerList);
            }

            // The overview tab is always added, and added first, so it comes before the inbox and
            // new tabs, which follow only when access allows them.
            customActionBarSettings.addTabsToActionBar(actionBar, overView);

            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "SUPPORT_WORK_QUEUE", null, null)) {
                customActionBarSettings.addTabsToActionBar(actionBar, inbox);
            }
            if (AccessControlManager.getInstance().isAccessAllowed(activityInstance, "SUPPORT_NEW", null, null)) {
                customActionBarSettings.addTabsToActionBar(actionBar, newTab);
            }
        }
    }

    /**
     * Navigate the user to meta inbox.
     * If the inbox tab is requested the user goes to the inbox fragment; otherwise to the overview when that
     * feature is included, or the inbox is refreshed when it is already visible, or opened when it is not.
     *
     * @param args
     * @param tabToBeSelected
     */
    private void moveToMetaInbox(Bundle args, String tabToBeSelected) {
        // A request for "inbox" in any letter case opens the meta inbox directly with args and
        // skips the overview check; null, an empty string or any other name goes to the else
        // branch instead.
        if (null != tabToBeSelected && !tabToBeSelected.isEmpty() && tabToBeSelected.equalsIgnoreCase("inbox")) {
            NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
                    activityInstance.getSupportFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), args);
        } else {
            // With the overview feature included, the overview opens and args gain the
            // "selected_smartBlox_src" entry before being handed over.
            if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
                args.putString("selected_smartBlox_src", "sb_support_main");
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
                        activityInstance.getSupportFragmentManager().beginTransaction(), new OverViewFragment(), args);
            } else if (activityInstance.getSupportFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta") != null &&
                    activityInstance.getSupportFragmentManager().findFragmentByTag("com.selvimex.support.fragment.SupportInboxFragmentMeta").isVisible()) {
                // The meta inbox is already showing, found by its fully qualified class name used
                // as the fragment tag, so it is refreshed rather than replaced by a new instance.
                NavigationHandler.getInstance().refreshFragment(activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction());
            } else {
                // The inbox is either absent or hidden, so a new instance is opened in the current
                // container with args.
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
                        activityInstance.getSupportFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), args);
            }
        }
    }

    /**
     * Initializes support specs and selects the tab given by name
     *
     * @param tabToBeSelectedName
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param supportId
     */
    public void initSupportSpecs(String tabToBeSelectedName, AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, int supportId) {
        // Passes null for the tab request, so in meta mode the default choice of moveToMetaInbox
        // applies and only the tab name below decides anything.
        initSupportSpecs(tabToBeSelectedName, activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, supportId, null);
    }

    /**
     * Initializes support specs and selects the tab given by name
     *
     * @param tabToBeSelectedName
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param supportId
     * @param tabToBeSelected
     */
    public void initSupportSpecs(String tabToBeSelectedName, AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, int supportId,
                                 String tabToBeSelected) {
        // The tab request reaches setup only for the meta-inbox choice; in the classic layout the
        // name below does the selecting, and it must not be null.
        initSupportSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, supportId, tabToBeSelected);
        // Both incident names land on the inbox tab and differ only in isMyIncidentsSlected; the
        // flags are set before selectTab so they are in place by the time selection takes effect.
        if (tabToBeSelectedName.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = true;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = false;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("INBOX")) {
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("NEW")) {
            actionBar.selectTab(newTab);
        } else {
            // Any other name, in any letter case, selects the overview tab.
            actionBar.selectTab(overView);
        }
    }

    /**
     * Initializes product support specs, selects the tab given by name and passes the serial number to it
     *
     * @param tabToBeSelectedName
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param serialNum
     */
    public void initSupportSpecs(String tabToBeSelectedName, AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String serialNum) {
        // The support id is fixed at 0, so this overload always sets up product support, and in
        // meta mode it passes no tab request either.
        initSupportSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, 0);
        if (tabToBeSelectedName.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = true;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = false;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("INBOX")) {
            // The serial number reaches the inbox fragment as its arguments before the tab is
            // selected; the null check skips this when no classic setup has ever created an inbox
            // fragment.
            Bundle args = new Bundle();
            args.putString("serialNum", serialNum);
            if (null != inboxFragment) {
                inboxFragment.setArguments(args);
            }
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("NEW")) {
            // The new tab is selected only when the new fragment exists and is a
            // SupportNewFragment; otherwise this branch selects no tab and sets no arguments.
            if (null != newFragment && newFragment instanceof SupportNewFragment) {
                Bundle args = new Bundle();
                args.putString("serialNum", serialNum);
                newFragment.setArguments(args);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }
    }

    /**
     * Initializes support specs, selects the tab given by name and passes the customer reference to it
     *
     * @param tabToBeSelectedName
     * @param activityInstance
     * @param container_ID
     * @param mDrawerLayout
     * @param mLeftDrawerList
     * @param custRef
     * @param supportId
     */
    public void initSupportSpecs(String tabToBeSelectedName, AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String custRef, int supportId) {
        // Same flow as the serial-number overload, but the support id is passed through and the
        // value given is a customer reference.
        initSupportSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, supportId);
        if (tabToBeSelectedName.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = true;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = false;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("INBOX")) {
            Bundle args = new Bundle();
            // The customer reference is sent under both "serialNum" and "SELECTED_CUST_REF", so a
            // fragment reading either key sees the same value.
            args.putString("serialNum", custRef);
            args.putString("SELECTED_CUST_REF", custRef);
            inboxFragment.setArguments(args);
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("NEW")) {
            // Same guard as above: the bundle is built and the new tab selected only for a
            // SupportNewFragment.
            if (null != newFragment && newFragment instanceof SupportNewFragment) {
                Bundle args = new Bundle();
                args.putString("serialNum", custRef);
                args.putString("SELECTED_CUST_REF", custRef);
                newFragment.setArguments(args);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }
    }

    /**
     * <p>this is an argument overloaded method of initSupportSpecs which does the similar thing as well as additionally navigates the
     * user to tab given in tabToBeSelectedName and creates bundle which has the params custRef, attrName, attrType, attrTypeVal
     * (and businessEntity for the new tab) which will be sent to selected fragment</p>
     *
     * @param tabToBeSelectedName - name of the tab(String)
     * @param activityInstance    - reference to AppCompactActivity
     * @param container_ID        - int which represents the container view
     * @param mDrawerLayout       - reference of drawerLayout
     * @param mLeftDrawerList     - reference od ExpandableListView for left drawer
     * @param custRef             - customer reference
     * @param attrName            - attribute name
     * @param attrType            - attribute type
     * @param attrTypeVal         - attribute type value
     * @param businessEntity      - business Entity Object json as string
     */
    public void initSupportSpecs(String tabToBeSelectedName, AppCompatActivity activityInstance, int container_ID,
                                 DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String custRef,
                                 String attrName, String attrType, String attrTypeVal, String businessEntity, int supportId) {
        // Setup runs without a tab request; the name then picks a tab and the matching fragment
        // receives the selection values before selection.
        initSupportSpecs(activityInstance, container_ID, mDrawerLayout, mLeftDrawerList, supportId);
        if (tabToBeSelectedName.equalsIgnoreCase("MY_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = true;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("MY_BRANCH_INCIDENTS")) {
            SupportConstants.isInboxTabSelected = false;//this is used to Check Inbox or Myincidents tab selected
            SupportConstants.isMyIncidentsSlected = false;
            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("INBOX")) {
            // The inbox bundle carries the customer reference and the three attribute values; the
            // business entity is added only for the new tab.
            Bundle args = new Bundle();
            args.putString("SELECTED_CUST_REF", custRef);
            args.putString("SELECTED_ATTR_NAME", attrName);
            args.putString("SELECTED_ATTR_TYPE", attrType);
            args.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);

            inboxFragment.setArguments(args);

            actionBar.selectTab(inbox);
        } else if (tabToBeSelectedName.equalsIgnoreCase("NEW")) {
            if (null != newFragment && newFragment instanceof SupportNewFragment) {
                Bundle args = new Bundle();
                args.putString("SELECTED_CUST_REF", custRef);
                args.putString("SELECTED_ATTR_NAME", attrName);
                args.putString("SELECTED_ATTR_TYPE", attrType);
                args.putString("SELECTED_ATTR_TYPE_VAL", attrTypeVal);
                // The business entity arrives as JSON text, per the method's description, and is
                // passed on as a string without being parsed here.
                args.putString("BUSINESS_ENTITY_OBJ", businessEntity);
                newFragment.setArguments(args);
                actionBar.selectTab(newTab);
            }
        } else {
            actionBar.selectTab(overView);
        }
    }

    /**
     * Builds the inbox URL for a source name: "SB_SUPPORT" in any letter case uses
     * "ProductSupport" as sbName, every other name uses "PartsSupport". The result is also kept in
     * elasticInboxURL. ELASTIC_BASE_URL must already have been loaded by initElasticURLS, which
     * only the meta path of initSupportSpecs calls.
     */
    public String getInboxMetaUrl(String smartBloxName) {
        if (smartBloxName.equalsIgnoreCase("SB_SUPPORT")) {
            // Each part is trimmed before joining, so stray spaces from the properties file don't
            // end up inside the URL; for example a base B and a path ending "sbName:%SBN%" give B
            // followed by the path ending "sbName:ProductSupport".
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "ProductSupport").trim();
        } else {
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "PartsSupport").trim();
        }
        return elasticInboxURL;
    }

    /**
     * Initialize elastic search urls from properties file, if property file not exists then init the hard coded values
     *
     * @param activityReference
     */
    private void initElasticURLS(AppCompatActivity activityReference) {
        try {
            // The asset is read into the shared properties object, and the inbox URL is then built
            // for the display support name that setup has just chosen.
            InputStream source = activityReference.getAssets().open("elastic_meta_urls.properties");
            SUPPORT_META_PROPERTIES.load(source);
            ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            // getSupportType here returns the display name set by initCommonFeatures earlier in
            // the same setup, so sbName becomes "ProductSupport" or "PartsSupport".
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
            source.close();
        } catch (IOException ex) {
            // Any read failure, including a missing asset, lands here and sets only the base and
            // inbox paths; the meta and branding URLs keep their earlier values.
            ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            // Same placeholders as the properties value: %IC% for the installation code, %TID% for
            // the tenant id and %SBN% for the support name; the %20 sequences are encoded spaces
            // in the query and are left as they are.
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
        }
    }

    /**
     * this will initialize all the support features after support type selection
     *
     * @param supportType
     */
    public void initCommonFeatures(int supportType) {
        // Branding comes first; getMZBranding reads the activity through getInstance, so the
        // caller must already have stored activityInstance.
        branding = getMZBranding();
        // A CatalogUtils instance is created and not kept, so only its construction has any effect
        // here.
        new CatalogUtils();

        //initialize url
        try {
            // Service URLs come from the "support_services" properties through ServiceManager; a
            // null stream or any exception leaves support_service_properties as it was, null on a
            // first run, and the exception is only printed.
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(SupportSpecs.getInstance().getActivityInstance(), "support_services");
            if (inputStream != null) {
                support_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parameter, not the field, picks the branch, and the callers pass the same value they
        // stored. 1 selects parts support; 0 and every other value select product support.
        // setSupportType receives the display name here, so it stores it as given and leaves the
        // numeric field untouched.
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
        // Localization runs in this order: catalogs load first, the label and message code lists
        // are rebuilt, labels and messages are requested with them, and the common texts are read
        // last, falling back to resource strings for any label the helper returns as null.
        LocalizationHelper.getInstance().getAppCatalogs(SupportSpecs.getInstance().getActivityInstance(), getDefaultCatalogNames());
        // Return values are ignored; these calls work by replacing the labelCodes and msgCodes
        // fields that the next two lines send.
        getLabelCodes(SupportSpecs.getInstance().getActivityInstance());
        getMessageCodes(SupportSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(SupportSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(SupportSpecs.getInstance().getActivityInstance(), "messages", msgCodes);
        SupportSpecs.getInstance().getAllCommonLocalizedText();
        // Uses the activityInstance field directly, which the init methods set before calling
        // here; createFromAsset needs the font to exist in the assets.
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Called when url endings needs to be updated as per sbName selected
     *
     * @param elasticURL
     * @param sbName
     */
    private String updateElasticInboxUrl(String elasticURL, String sbName) {
        // A null or empty sbName yields "", so the caller's URL becomes the trimmed base URL
        // alone.
        if (null == sbName || sbName.isEmpty()) {
            return "";
        }
        String tenantID = "";
        // Concatenating onto "" turns the tenant id into text whatever its type; user session info
        // must be available for the current activity.
        tenantID = tenantID + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        // Each placeholder is replaced at every occurrence; for example
        // "installationCode:%IC%%20AND%20tenantId:%TID%" with installation code A7 and tenant 12
        // becomes "installationCode:A7%20AND%20tenantId:12".
        return elasticURL.replace("%IC%", Utils.geteInstallationCode(activityInstance)).
                replace("%TID%", tenantID).replace("%SBN%", sbName);

    }

    /**
     * initializing only service types and urls and getting labels and messages codes.
     *
     * @param supportType
     * @param container_ID
     */
    public void initNewSupportSpecs(int supportType, int container_ID, AppCompatActivity instance) {
        // Same resource setup as initSupportSpecs, but without drawer, action bar, tabs or elastic
        // URLs, for screens that only need the support properties, branding and localized text.
        this.supportType = supportType;
        this.container_ID = container_ID;
        this.mainContainer_ID = container_ID;
        this.activityInstance = instance;
        this.mainActivityInstance = instance;

        branding = getMZBranding();
        new CatalogUtils();

        //initialize url
        try {
            // Same service-properties load as in initCommonFeatures, with the same outcome on a
            // null stream or an exception.
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(SupportSpecs.getInstance().getActivityInstance(), "support_services");
            if (inputStream != null) {
                support_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // supportTypeSrc is decided before the switch, and only 1 gives "SB_PARTS_SUPPORT",
        // matching the switch, which treats every value except 1 as product support.
        supportTypeSrc = this.supportType == 1 ? "SB_PARTS_SUPPORT" : "SB_SUPPORT";
        switch (this.supportType) {
            case 0:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                break;
            case 1:
                loadEntitiesPropertyFile("parts_support_entities");
                setSupportType("PartsSupport");
                break;
            default:
                loadEntitiesPropertyFile("product_support_entities");
                setSupportType("ProductSupport");
                break;
        }
        // Same localization sequence as initCommonFeatures, and the typeface is then loaded from
        // the activity stored at the top of this method.
        LocalizationHelper.getInstance().getAppCatalogs(SupportSpecs.getInstance().getActivityInstance(), getDefaultCatalogNames());
        getLabelCodes(SupportSpecs.getInstance().getActivityInstance());
        getMessageCodes(SupportSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(SupportSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
        LocalizationHelper.getInstance().getApplicationLabels(SupportSpecs.getInstance().getActivityInstance(), "messages", msgCodes);
        SupportSpecs.getInstance().getAllCommonLocalizedText();
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Return the list of label codes required for Support screens, used to fetch the localized labels
     *
     * @param activityReference
     */
    private List<String> getLabelCodes(AppCompatActivity activityReference) {
        // A new list on each call, so repeated setups do not pile up duplicate codes. Entries are
        // the code strings held in resources, not display text, and are sent to
        // getApplicationLabels under "labels". The five codes read back by
        // getAllCommonLocalizedText are all in this list, so dropping one leaves that text on its
        // resource fallback.
        labelCodes = new ArrayList<String>();
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INBOX));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW_NEW));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OVERVIEW));


        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_INFO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDITIONAL_INFORMATION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_INFORMATION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ATTACHMENTS));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUESTER_CONTACT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CATEGORY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_NAME));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PURCHASE_DATE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE_NO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATED_DATE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UPDATED_DATE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXTERNAL_COMMENTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INTERNAL_COMMENTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FAILURE_DATE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPONENT_CODE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_INFORMATION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REFERENCE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCATION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADRS_INFON));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAME_AS_CUSTOMER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CONTACT_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIRST_NAME));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LAST_NAME));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DPMT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_INFO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER));
        // Codes are gathered from several naming families, not only the SUPPORT_LOCAL_LABEL ones,
        // and every one of them is requested under "labels".
        labelCodes.add(activityReference.getResources().getString(R.string.Label_startSearching));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_NEW_REQUEST));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_GET_STARTED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_WHAT_TYPE_OF_SUPPORT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_SKIP));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_NEXT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_APPLY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_SUPPORT_RELATED_REQUEST));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_MAINTENANCE_ISSUE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_REASON));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_CAUSE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_DESCRIPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_ENTER_DESCRIPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_HIDE_SUMMARY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_RECORDS));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTLY_VIEWED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEW_INCIDENT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_INCIDENTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MY_BRNCH_INCIDENT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUPPORT_OPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECORDS));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_USAGE_VAL)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DEALER_ADDR)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));
        labelCodes.add((activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_START_TYPING));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SCAN_BARCODE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_FILTER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RECENTS_HISTORY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLEAR));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FIND_ATTACHMNT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_REQUESTOR));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADD_COMMENT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EXT_COMMENT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FILTER_BY_PROD));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CRT_SPRT_REQ));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CHOSE_PROD));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODSERIAL_OR_PRODFILTER));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS));

        // SUPPORT_LOCAL_LABEL_INFO is one of the codes read back by getAllCommonLocalizedText for
        // the common info text.
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_OK));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));

        // These four codes, together with SUPPORT_LOCAL_LABEL_INFO above, are exactly the ones
        // getAllCommonLocalizedText looks up; without them it uses its resource fallbacks.
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_HEADING));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_BUSINESS_ENTITY_TYPE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_CERTIFICATION_INFO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_USER_EXISTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_NO));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_YES));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_REQUESTOR_LOCALE_LABEL_Contact));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_MESG_VALID_CONTACT));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_REASON_FOR_RETURN));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PORDUCTION_DESCRIPTION));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SALES_ORDER));
        // This code is also added to the message list, so it is requested under both "labels" and
        // "messages".
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        labelCodes.add(activityReference.getResources().getString(R.string.Local_Label_Link_MTP_Case_Info));


        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MOBILE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PREFERED_METHOD_OF_CONTACT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_UNIT_PRICE));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_PART_LOCAL_LABEL_EXT_PRICE));
        labelCodes.add(activityReference.getResources().getString(R.string.LOCAL_LABEL_SAVE));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_LABEL_RESOLVED_BY));

        labelCodes.add(activityReference.getResources().getString(R.string.SPRT_LOCALE_LABEL_SEARCH_ALL_PARTS));
        labelCodes.add(activityReference.getResources().getString(R.string.SPRT_LOCALE_LABEL_SERVICE_BOM_PARTS));

        labelCodes.add(activityReference.getResources().getString(R.string.support_extnlist_0_extn14code_locale_label));
        labelCodes.add(activityReference.getResources().getString(R.string.support_heading_details_locale_label));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_SERIES));

        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LABEL_SRL_NO_INVALID));

        labelCodes.add(activityReference.getResources().getString(R.string.SPRT_LABEL_MODEL_OR_PRODUCT_DESC_OR_VERSION));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_AMT));

        // print pdf local label
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF));
        labelCodes.add(activityReference.getResources().getString(R.string.LABEL_PART_SUPPORT));
        labelCodes.add(activityReference.getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE));
        //add part
        labelCodes.add(activityReference.getResources().getString(R.string.locale_sprt_add_part));
        labelCodes.add(activityReference.getResources().getString(R.string.locale_sprt_import_from));
        // Callers ignore this returned list and use the labelCodes field instead.
        return labelCodes;
    }

    /**
     * Return the list of message codes required for Support screens, used to fetch the localized messages
     *
     * @param activityReference
     */
    private List<String> getMessageCodes(AppCompatActivity activityReference) {
        // Rebuilt on each call and sent under "messages"; a few codes named as labels, such as the
        // model and brand requirement ones, are requested here as messages.
        msgCodes = new ArrayList<>();
        //model and brand
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SAVE_SUCCESS));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_SUBMIT_SUCCESS));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SERIAL_IS_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PLS_FILL_ALL_MENDATORY_FIELD));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_BRND_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_MDL_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOCTYPE_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_LOC_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_MNDTRY_FIELD_MISSED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REPAIRED_DATE));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_PRODUCT_EXTN_11VALUE));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED));
        msgCodes.add(activityReference.getResources().getString(R.string.sprt_extn_ext06code_locale_validation_mesg));
        msgCodes.add(activityReference.getResources().getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ));

        // As with the label list, callers ignore this return value and read msgCodes.
        return msgCodes;
    }


    public int getContainer_ID() {
        return this.container_ID;
    }


    /**
     * This Method is used to set The current activity Reference and current fragment container Id
     *
     * @param activityInstance
     * @param container_ID
     */
    public void setContainer_ID(AppCompatActivity activityInstance, int container_ID) {
        // Only the current pair changes; getMainContainer_ID and getMainActivityInstance still
        // return what initialization stored.
        this.container_ID = container_ID;
        this.activityInstance = activityInstance;
    }

    public int getMainContainer_ID() {
        return this.mainContainer_ID;
    }

    /**
     * Get Current Activity instance
     */
    public AppCompatActivity getActivityInstance() {
        return activityInstance;
    }

    /**
     * Get Main Activity instance
     */
    public AppCompatActivity getMainActivityInstance() {
        return mainActivityInstance;
    }

    /**
     * get Sub Container Id
     */
    public int getSubContainer_ID() {
        return subContainer_ID;
    }

    /**
     * This Method is used to set the sub activity Reference and sub fragment container Id
     *
     * @param subContainer_ID
     * @param refActivity
     */
    public void setSubContainer_ID(AppCompatActivity refActivity, int subContainer_ID) {
        // The sub pair is independent of the current pair; setting it changes neither container_ID
        // nor activityInstance.
        this.subActivityInstance = refActivity;
        this.subContainer_ID = subContainer_ID;
    }

    public AppCompatActivity getSubActivityInstance() {
        return subActivityInstance;
    }

    public int getSerialScanContainer_ID() {
        return serialScanContainer_ID;
    }

    /**
     * This Method is used to set the serial scan activity Reference and serial scan fragment container Id
     *
     * @param serialScanContainer_ID
     * @param refActivity
     */
    public void setSerialScanContainer_ID(AppCompatActivity refActivity, int serialScanContainer_ID) {
        // The serial-scan pair is likewise independent of the current, main and sub pairs.
        this.serialScanActivityInstance = refActivity;
        this.serialScanContainer_ID = serialScanContainer_ID;
    }

    public AppCompatActivity getSerialScanActivityInstance() {
        return serialScanActivityInstance;
    }

    /**
     * get branding assigned for this application from the support brand properties file,
     * null if that file is not found
     */
    public <T extends MZBrandCommon> T getMZBranding() {
        String brandPropertyFile = null;
        brandPropertyFile = "support_brand.properties";
        // The activity comes from the shared instance, so an init method must have stored it
        // before this runs.
        AssetManager assetManager = SupportSpecs.getInstance().getActivityInstance().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(brandPropertyFile);
            // The brand manager reads the asset stream; only after that can it return branding
            // properties below.
            brandManager.initSupportBranding(inputStream);
        } catch (FileNotFoundException fnfe) {
            // A missing asset returns null, so the branding field stays null; any other read error
            // is printed and the method still asks the manager for its properties.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Branding is looked up by this fully qualified class name and cast without a check to the
        // caller's type T, so a mismatched T fails only where the result is used.
        String fullyQualifiedCanonicalName = "com.selvimex.domain.branding.MZBrandCommon";
        return (T) brandManager.getBrandingProperties(fullyQualifiedCanonicalName);
    }


    /**
     * This method is used to load Different entities Properties file based on Vertical Support selected
     *
     * @param PropertyFileName Special Entities Properties files used for different Verticals Support, so name is different
     */
    private void loadEntitiesPropertyFile(String PropertyFileName) {
        try {
            // A null stream or any exception leaves support_entities_properties unchanged, so a
            // failed switch from product to parts keeps the product entities loaded.
            InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(SupportSpecs.getInstance().getActivityInstance(), PropertyFileName);
            if (inputStream != null) {
                support_entities_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names of the catalogs common to the support types
     */
    private List<String> getDefaultCatalogNames() {
        // A fresh list of 41 catalog names, the same for both support kinds, passed to
        // getAppCatalogs during setup.
        List<String> defaultCatalogs = new ArrayList<String>();
        defaultCatalogs.add("Complaint");
        defaultCatalogs.add("ReasonForRepair");
        defaultCatalogs.add("Cause");
        defaultCatalogs.add("CorrectiveAction");
        defaultCatalogs.add("CustomerSubType");
        defaultCatalogs.add("SRCustomerType");
        defaultCatalogs.add("AddressType");
        defaultCatalogs.add("ServiceRequestType");
        defaultCatalogs.add("SRSource");
        defaultCatalogs.add("SRPriority");
        defaultCatalogs.add("SRRequesterType");
        defaultCatalogs.add("TreadComponentCode");
        defaultCatalogs.add("ClaimRequesterType");
        defaultCatalogs.add("PartType");
        defaultCatalogs.add("PartUOM");
        defaultCatalogs.add("UsageUOM");
        defaultCatalogs.add("MAIN_AREA");
        defaultCatalogs.add("SUB_AREA");
        defaultCatalogs.add("PhoneType");
        defaultCatalogs.add("UOM_Odometer");
        defaultCatalogs.add("SRStatus");

        defaultCatalogs.add("SRProviderType");
        defaultCatalogs.add("TechnicianFailureCode");
        defaultCatalogs.add("ProductSource");
        defaultCatalogs.add("PartRequestType");
        defaultCatalogs.add("Resolution");
        defaultCatalogs.add("ChargeUOM");
        defaultCatalogs.add("ProductOrigin");
        defaultCatalogs.add("TClaimType");
        defaultCatalogs.add("T_RETURN_REASON");
        defaultCatalogs.add("TShippingMethod");
        defaultCatalogs.add("TFormOfPayment");
        defaultCatalogs.add("TAccCondition");
        defaultCatalogs.add("TCurrency");
        defaultCatalogs.add("Analysis");
        defaultCatalogs.add("Failure");
        defaultCatalogs.add("Reason");
        defaultCatalogs.add("Symptom");
        defaultCatalogs.add("ProformaInvoiceCountry");
        defaultCatalogs.add("SRUsecase");
        defaultCatalogs.add("SRMachineType");
        return defaultCatalogs;
    }


    /**
     * Each of the five common texts is looked up as a localized label by its code: a non-null
     * result is used, otherwise a resource string serves as the fallback. The lookup runs twice
     * per text, once to test and once to read.
     */
    public void getAllCommonLocalizedText() {
        String lblLoadingTxt = "", lblInfoTxt = "", lblPlzInetTxt = "", lblOKTxt = "", cantConnectTxt = "";
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT)) != null) {
            lblLoadingTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT));
        } else {
            lblLoadingTxt = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_LOADING_PLS_WAIT);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO)) != null) {
            lblInfoTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INFO));
        } else {
            lblInfoTxt = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_INFO_TXT);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN)) != null) {
            lblPlzInetTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN));
        } else {
            lblPlzInetTxt = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_PLZ_CK_INET_CONN_TXT);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK)) != null) {
            lblOKTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK));
        } else {
            // For OK the fallback is the code resource itself, so the code text is shown when no
            // localized label has been loaded.
            lblOKTxt = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_LABEL_OK);
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER)) != null) {
            cantConnectTxt = LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_CANT_CONNECT_TO_SERVER));
        } else {
            cantConnectTxt = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_COMMON_TXT_CANT_CONNECT_TO_SERVER);
        }

        // The five results are pushed into the shared LocalizationCommonMessages holder, replacing
        // whatever texts it held before this call.
        LocalizationCommonMessages.getInstance().setLocalised_loadingplswait_text(lblLoadingTxt);
        LocalizationCommonMessages.getInstance().setLocalised_info_text(lblInfoTxt);
        LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con(lblPlzInetTxt);
        LocalizationCommonMessages.getInstance().setLocalised_ok(lblOKTxt);
        LocalizationCommonMessages.getInstance().setLocalised_cant_connect_server(cantConnectTxt);
    }

}
