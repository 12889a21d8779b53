/*
 * Holds, in one app-wide instance, the setup and navigation state for the inspection and PDI
 * screens: the selected source, the activity and container that fragments go into, the action-bar
 * tabs, branding, entity properties and the downloaded meta and style objects. The init entry
 * points record the activity and container and load branding and entity properties. They then
 * either build a fixed three-tab layout or, when the meta-based inbox feature is on, fetch meta
 * and style and build one inbox tab per client meta child. Download results arrive through
 * ResultReceiver callbacks, which fill the shared meta and style fields before the inbox bundle is
 * built. Almost every branch keys off selectedSrc, so it must be set before properties, URLs or
 * inbox bundles are built.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.AgcoPdiListFragment;
import com.selvimex.pdi.fragment.InspOverviewFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.WorkQueueFragmentMeta;
import com.selvimex.pdi.fragment.WorkQueueFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class InspectionSpecs {
	/**
	 * Created when the class is first loaded, and the tab fragment initializers below run during
	 * that same construction, so the main activity instance must already be available before
	 * anything first touches InspectionSpecs.
	 */
	private static InspectionSpecs instance = new InspectionSpecs();

	/**
	 * Tab handles rebuilt by each layout method; a branch that does not assign one leaves the
	 * value from an earlier call (null on first use), and that value is still passed on to the
	 * listener and add steps.
	 */
	ActionBar.Tab inboxTab, searchTab, downloadsTab;
	public ActionBar actionBar = null;
	/**
	 * Shared by downloadRequiredMetaData, the inbox loaders and their callbacks: each new download
	 * replaces it with a fresh dialog, and loadInbox dismisses whichever dialog is current at that
	 * moment.
	 */
	ProgressDialog prDialog;
	/**
	 * Replaced by the bundle overloads, then replaced again by loadEntityProperties later in the
	 * same init for SB_FORMS and SB_INSPECTION, which swaps in the bundle built from client meta.
	 */
	public Bundle bundleData = null;
	/**
	 * Drives every source-dependent branch and is compared ignoring case with SB_INSPECTION,
	 * SB_FORMS and SB_ADVANCED_INSPECTION; the empty default matches none of them, so properties,
	 * URL placeholders and entity names stay unset until an init stores a source.
	 */
	public String selectedSrc = "";

	/**
	 * Static mode flags shared across the app; every handled action sets both, so at most one is
	 * true afterwards, and an action name that matches no branch leaves both as they were.
	 */
	public static boolean MY_PDI = false, MY_BRANCH_PDI = false;

	/**
	 * Filled by the meta download callback or by the META_JSON cache check, and cleared at the
	 * start of each downloadRequiredMetaData, so it is null until the current download has
	 * delivered meta.
	 */
	public MZMetaSummary inspectionMetaSummaryObj;
	/**
	 * Style loaded from cache or download and serialized into BRANDING_JSON for the inbox
	 * fragments; set by checkForCachedData, the download callbacks and the background branding
	 * task.
	 */
	public ComponentStyle compStyle;

	/**
	 * Static URL templates read from the properties asset, or the built-in fallbacks in
	 * initElasticURLS; they still hold the placeholders %IC%, %TID%, %SBN% and %FN% that the
	 * update methods replace.
	 */
	public static String ELASTIC_BASE_URL, ELASTIC_INBOX_SERVICE_URL, ELASTIC_META_SERVICE_URL, ELASTIC_BRANDING_URL;
	/**
	 * Concrete URLs after placeholder replacement, recomputed on each initElasticURLS call, so
	 * they reflect the session and selectedSrc at the moment of that call.
	 */
	public String elasticInboxURL, elasticMetaURL, elasticBrandingURL;

	/**
	 * Group name picked in loadInboxBasedOnMeta from the role checks for the current source.
	 */
	String userTypeCode;

	/**
	 * Client meta for the current inbox source, set only in loadInboxBasedOnMeta; its entity key
	 * decides the inbox entity name and its children decide whether one tab per child is built.
	 */
	ClientMeta clientMetaInsp = null;
	/**
	 * Storage names for the inspection and PDI sources, used both as the cache key prefix for the
	 * style and as the sb_name value in inbox bundles.
	 */
	public static String INSPECTION_SB_NAME = "INSPECTION_META";
	public static String PDI_SB_NAME = "PDI_META";


	/**
	 * Static current activity read by most calls here; every init and container setter replaces
	 * it, so code reading it sees whichever screen set it last.
	 */
	public static AppCompatActivity activityInstance;
	/**
	 * Set only by the two inits that also set mainContainerID, so it keeps the first screen while
	 * activityInstance moves on to sub screens.
	 */
	private AppCompatActivity mainActivityInstance = null;
	public AppCompatActivity subActivityInstance = null;
	private AppCompatActivity attachActivityInstance = null;

	/**
	 * mainContainerID is fixed by those same two inits, whereas container_ID is the current
	 * fragment target and is also changed by initCommonFeatures, setContainer_ID and
	 * setFormContainerID.
	 */
	private int mainContainerID = 0;
	public int container_ID = 0;
	private int attachContainerID = 0;
	public int subContainer_ID = 0;

	public ImageView txtActionBarImage;
	public TextView txtActionBarTitleView;

	public Typeface typeFace;
	/**
	 * Replaced by getMZBranding on each init, which also hands the initialized manager to the main
	 * activity.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	public MZBrandCommon branding = null;
	public Properties insp_service_properties;

	private HashMap<String, CatalogDefn> catalogDefnMap;
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	/**
	 * Merged into by every Properties.load in loadEntityProperties and initNewInspectionSpecs;
	 * load never clears earlier keys, so entries from a previous source's file remain unless the
	 * new file or an override rewrites them.
	 */
	public Properties entityProperties = new Properties();
	
	/**
	 * Defaults taken from the main activity at construction; the layout methods reassign them per
	 * branch, and the action handlers act on whichever fragment the last layout left in each
	 * field.
	 */
	Fragment firstFragmentTab = MainActivity.getMainActivityInstance().getWorkQueueFragment();
	Fragment secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
	Fragment thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();

	/**
	 * Catalog names requested for localization by getDefaultCatalogNames, in this order.
	 */
	private String CATALOG1 = "InspectionStatus";
	private String CATALOG2 = "InspectionOfflineStatus"; 
	private String CATALOG3 = "UOM_Odometer";
	private String CATALOG5 = "InspectionType";
	private String CATALOG6 = "InspectionLocationType";
	private String CATALOG7 = "InspectionFormCustomerType";
	private String CATALOG8 = "CustomerSubType";
	private String CATALOG9 = "AddressType";
	private String CATALOG10 = "PhoneType";
	private String CATALOG11 = "ManufactLocation";
	private String CATALOG12 = "locale";
	private String CATALOG13 = "UsageUOM";

	/**
	 * Backing store for the URL asset; initElasticURLS loads into this same object on every call,
	 * so keys accumulate across calls.
	 */
	private Properties INSPECTION_PROPERTIES = new Properties();
	/**
	 * Drawer list handed to every tab listener, both for the fixed tabs and for the per-child tabs
	 * built by addTabs.
	 */
	ExpandableListView mLeftDrawerList;

	public static AppCompatActivity getActivityInstance() {
		return activityInstance;
	}

	public static InspectionSpecs getInstance() {
		return instance;
	}

	/**
	 * Main setup entry used by most overloads. selectedSrc is stored before loadEntityProperties
	 * because that method branches on it, and the typeface is created before createOldTabs because
	 * the tab views use it. Tabs are built here only when the meta-based inbox feature is off;
	 * with it on, the action bar is left for loadInboxBasedOnMeta. The shared module setup in the
	 * one-argument overload runs last, once branding and properties are ready.
	 */
	public void initInspectionSpecs(AppCompatActivity activity, int container_ID, DrawerLayout drawerLayer, ExpandableListView mLeftDrawerList, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = activity;

		this.mainContainerID = container_ID;
		this.mainActivityInstance = activity;

		this.selectedSrc = selectedSrc;

		// Null when the brand properties asset is missing; see getMZBranding.
		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;
		this.mLeftDrawerList = mLeftDrawerList;
		loadEntityProperties(activity);

		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

		// With the meta-based inbox feature on no tabs are built here, and the bundle overloads
		// later call loadInboxBasedOnMeta to build the inbox instead.
		if (!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX"))
			createOldTabs(activityInstance);
		initInspectionSpecs(activity);
	}

	/**
	 * Builds the three-tab layout for the meta-driven inbox and binds each tab to the fragment
	 * chosen here. Under the client feature flag only the first fragment changes, so the second
	 * and third tabs keep the fragments left by the field initializers or an earlier call;
	 * otherwise a new WorkQueueFragmentMeta gets the given bundle as its arguments. All tabs are
	 * removed first, so a repeat call rebuilds the bar rather than appending to it.
	 */
	public void createMetaTabs(AppCompatActivity activity, Bundle bundle) {
		actionBar = activity.getSupportActionBar();
		actionBar.removeAllTabs();
		new CatalogUtils();
		CustomActionBarSettings customActionBar = new CustomActionBarSettings();
		customActionBar.setDefaultActionBarSettings(actionBar);

		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
			// Expects the TYPECODE preference to be non-null; the match is a lowercase substring
			// test, so a type code such as DealerAdmin counts as dealer.
			String typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
			if (typeCode.toLowerCase().contains("dealer")) {
				// Dealer users get a first tab labelled as search and a second tab whose label
				// depends on the source: SB_ADVANCED_INSPECTION shows the advanced-inspection
				// label, any other source the PDI label. displayLocaleLabels falls back to the
				// English text when no localized value exists.
				inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"),
						activity.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
				if (selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
					searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Adv_Insp), "My Advanced Inspection"),
							activity.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);
				} else
					searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Pdi), "My PDI"),
							activity.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);

				downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Download), "Downloads"),
						activity.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
			} else {
				// Non-dealer users get only the first and downloads tabs; searchTab is not
				// reassigned in this branch.
				inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"),
						activity.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
				downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Downloads), "Downloads"),
						activity.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
			}
			// Only the first tab's fragment changes for the client layout.
			firstFragmentTab = MainActivity.getMainActivityInstance().getBasePdiListFragment();
		} else {
			// A new instance on each call, so the passed bundle becomes its own arguments instead
			// of changing a fragment already in use.
			firstFragmentTab = new WorkQueueFragmentMeta();
			firstFragmentTab.setArguments(bundle);
			secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
			thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();

			inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
					R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
					displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)),
					activity.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
			searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
					R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
					"Search",
					activity.getResources().getString(R.string.SEARCH_IMAGE), typeFace);
			downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
					R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
					"Downloads",
					activity.getResources().getString(R.string.ICON_CLOUD_DOWNLOAD), typeFace);
		}

		// Each tab is bound to its fragment and container_ID through setTabListenerForSB, and the
		// tabs are then added in inbox, search, downloads order, which is the index order
		// initInspectionSpecs(tabIndex, ...) selects by.
		inboxTab = customActionBar.setTabListenerForSB(inboxTab, getActivityInstance().getSupportFragmentManager(),
				firstFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
		searchTab = customActionBar.setTabListenerForSB(searchTab, getActivityInstance().getSupportFragmentManager(),
				secondFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
		downloadsTab = customActionBar.setTabListenerForSB(downloadsTab, getActivityInstance().getSupportFragmentManager(),
				thirdFragmentTab,container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
		customActionBar.addTabsToActionBar(actionBar, inboxTab);
		customActionBar.addTabsToActionBar(actionBar, searchTab);
		customActionBar.addTabsToActionBar(actionBar, downloadsTab);
	}

	/**
	 * Builds the fixed tab layout used when the meta-based inbox is off. With FEATURE_OVERVIEW the
	 * action bar is put in standard mode, which shows no tabs, and the overview fragment is shown
	 * instead, with no tabs added. Otherwise it follows the same client and non-client branches as
	 * createMetaTabs, except that the non-client first tab uses the main activity's existing work
	 * queue fragment rather than a new meta fragment.
	 */
	public void createOldTabs(AppCompatActivity activity) {
		actionBar  = activity.getSupportActionBar();
		actionBar.removeAllTabs();
		new CatalogUtils();
		CustomActionBarSettings customActionBar = new CustomActionBarSettings();
		customActionBar.setDefaultActionBarSettings(actionBar);

		if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_OVERVIEW")) {
            Bundle args = new Bundle();
            // Tells the overview fragment which source screen it belongs to.
            args.putString("selected_smartBlox_src", "SB_INSPECTION_MAIN");
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            MainActivity.getMainActivityInstance().navigateToTabFragment(new InspOverviewFragment(), args);
        }else {
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				String typeCode = MainActivity.getMainActivityInstance().getPreference("TYPECODE");
				if (typeCode.toLowerCase().contains("dealer")) {
					inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"),
							activity.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
					if(selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
						searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
								R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
								displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Adv_Insp), "My Advanced Inspection"),
								activity.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);
					}else
						searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
								R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
								displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Pdi), "My PDI"),
								activity.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);
					downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Download), "Downloads"),
							activity.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
				} else {
					inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"),
							activity.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
					downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
							R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Downloads), "Downloads"),
							activity.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
				}
				firstFragmentTab = MainActivity.getMainActivityInstance().getBasePdiListFragment();
			} else {
				// All three fragments are refreshed from the main activity here, so the non-client
				// tabs never keep a fragment from an earlier client layout.
				firstFragmentTab = MainActivity.getMainActivityInstance().getWorkQueueFragment();
				secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
				thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();
				inboxTab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)),
						activity.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
				searchTab = customActionBar.setTabTextAndIcon(activity, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						"Search",
						activity.getResources().getString(R.string.SEARCH_IMAGE), typeFace);
				downloadsTab = customActionBar.setTabTextAndIcon(activity, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						"Downloads",
						activity.getResources().getString(R.string.ICON_CLOUD_DOWNLOAD), typeFace);
			}

			// Binding and adding happen only outside the overview branch, so with FEATURE_OVERVIEW
			// the removed tabs stay removed.
			inboxTab = customActionBar.setTabListenerForSB(inboxTab, getActivityInstance().getSupportFragmentManager(),
					firstFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
			searchTab = customActionBar.setTabListenerForSB(searchTab, getActivityInstance().getSupportFragmentManager(),
					secondFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
			downloadsTab = customActionBar.setTabListenerForSB(downloadsTab, getActivityInstance().getSupportFragmentManager(),
					thirdFragmentTab,container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);

			customActionBar.addTabsToActionBar(actionBar, inboxTab);
			customActionBar.addTabsToActionBar(actionBar, searchTab);
			customActionBar.addTabsToActionBar(actionBar, downloadsTab);
		}
	}

	/**
	 * Loads the inspection service properties through ServiceManager; any exception is only
	 * logged, and the field is then left as it was (null before the first success).
	 */
	private void loadServiceURLs() {
		try {
			InputStream servicePropStr = ServiceManager.getInstance().loadPropertiesFile(activityInstance, "inspection_services");
			insp_service_properties = ServiceManager.getInstance().getServiceProperties(servicePropStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs full setup with the current selectedSrc, then selects a tab by position. It requires
	 * that the layout added a tab at that index; in the three-tab layout 0 is the first tab, 1
	 * search and 2 downloads.
	 */
	public void initInspectionSpecs(int tabIndex, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		initInspectionSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		actionBar.selectTab(actionBar.getTabAt(tabIndex));
	}

	/**
	 * Runs full setup, then maps an action name, ignoring case, to a tab and the static PDI flags.
	 * My PDI and MY BRANCH PDI cast the second tab's fragment to the PDI list type, so they need
	 * the client layout that placed that fragment there. NEW selects the first tab and then
	 * navigates to the main activity's new-form fragment. Any other name leaves the tab chosen by
	 * setup and both flags untouched.
	 */
	public void initInspectionSpecs(String actionName, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String selectedSrc) {
		initInspectionSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		if(actionName.equalsIgnoreCase("INBOX")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
		} else if(actionName.equalsIgnoreCase("My PDI")) {
			MY_PDI = true;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment)secondFragmentTab).loadMyPDI();

		}else if(actionName.equalsIgnoreCase("MY BRANCH PDI")) {
			MY_BRANCH_PDI = true;
			MY_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment)secondFragmentTab).loadMyBranchPDI();

		} else if(actionName.equalsIgnoreCase("DOWNLOADS")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(downloadsTab);

		} else if(actionName.equalsIgnoreCase("SEARCH")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);

		} else if(actionName.equalsIgnoreCase("NEW")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);

			NewInspectionFormFragment newForm = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
			MainActivity.getMainActivityInstance().navigateToTabFragment(newForm);

		} 
	}

	/**
	 * Same action mapping as the six-argument overload, with an id passed to two targets: SEARCH
	 * gives the second tab's fragment a new bundle holding only serialNum, and NEW builds the form
	 * through launchNewInspectionForm with the id under Product Serial. For example, action search
	 * with id A1 selects the second tab after its fragment receives serialNum A1.
	 */
	public void initInspectionSpecs(String actionName, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String inspectionID, String selectedSrc) {
		initInspectionSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		if(actionName.equalsIgnoreCase("INBOX")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
		} else if(actionName.equalsIgnoreCase("My PDI")) {
			MY_PDI = true;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment)secondFragmentTab).loadMyPDI();

		}else if(actionName.equalsIgnoreCase("MY BRANCH PDI")) {
			MY_BRANCH_PDI = true;
			MY_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment)secondFragmentTab).loadMyBranchPDI();

		} else if(actionName.equalsIgnoreCase("DOWNLOADS")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(downloadsTab);

		} else if(actionName.equalsIgnoreCase("SEARCH")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			Bundle args = new Bundle();
			args.putString("serialNum", inspectionID);
			// setArguments replaces any earlier arguments of that fragment, so keys from a
			// previous search do not carry over.
			secondFragmentTab.setArguments(args);
			actionBar.selectTab(searchTab);

		} else if(actionName.equalsIgnoreCase("NEW")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
			Bundle args = new Bundle();
			args.putString("Product Serial", inspectionID);
			NewInspectionFormFragment newForm = MainActivity.getMainActivityInstance().launchNewInspectionForm(args);
			MainActivity.getMainActivityInstance().navigateToTabFragment(newForm);

		} 
	}

	public int getContainerID() {
		return container_ID;
	}

	/**
	 * Initializes the shared branding manager from one of two brand property assets, chosen by the
	 * client feature flag, and returns its common branding properties. A missing asset returns
	 * null; other I/O errors are logged and the method still returns whatever the manager holds.
	 * The result type comes from an unchecked cast, so a caller that assigns it to the wrong
	 * subtype fails with ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding() {
		brandManager = BrandingFactory.getBrandingManager();
		AssetManager mg = activityInstance.getAssets();
		// try-with-resources closes the asset stream after init, whether init succeeds or throws.
		try (InputStream is = AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT") ? mg.open("agcobrand.properties") : mg.open("brand.properties")) {
			brandManager.init(is);
			// The main activity receives the same manager object, so both share one branding
			// state.
			MainActivity.getMainActivityInstance().brandManager = brandManager;
		} catch(FileNotFoundException fe) {
			return null;
		} catch(IOException e) {
			e.printStackTrace();
		}

		return (T) brandManager.getBrandingProperties(MZBrandCommon.class.getName());
	}

	/**
	 * Returns the twelve catalog names, in a new list on each call, that getInspectionCacheData
	 * asks LocalizationHelper to load.
	 */
	private List<String> getDefaultCatalogNames() {

		List<String> catalogsList = new ArrayList<String>();
		//      catalogs added to be included for Inspection app
		catalogsList.add(CATALOG1);
		catalogsList.add(CATALOG2);
		catalogsList.add(CATALOG3);
		catalogsList.add(CATALOG5);
		catalogsList.add(CATALOG6);
		catalogsList.add(CATALOG7);
		catalogsList.add(CATALOG8);
		catalogsList.add(CATALOG9);
		catalogsList.add(CATALOG10);
		catalogsList.add(CATALOG11);
		catalogsList.add(CATALOG12);
		catalogsList.add(CATALOG13);

		return catalogsList;
	}

	/**
	 * Collects the resource string values of every label this module shows; getInspectionCacheData
	 * hands the list to LocalizationHelper under the labels group, so a label left out of this
	 * list is not part of that request.
	 */
	protected List<String> getLabelCodes(AppCompatActivity activity) {
		List<String> labelsList = new ArrayList<String>();
		labelsList.add(activity.getResources().getString(R.string.Label_Select_from));
		labelsList.add(activity.getResources().getString(R.string.Label_Inspection));
		labelsList.add(activity.getResources().getString(R.string.Label_Search));
		labelsList.add(activity.getResources().getString(R.string.Label_SavedSearch));
		labelsList.add(activity.getResources().getString(R.string.Label_Model));
		labelsList.add(activity.getResources().getString(R.string.Label_Serial));
		labelsList.add(activity.getResources().getString(R.string.Label_FormType));
		labelsList.add(activity.getResources().getString(R.string.Label_Updatedby));
		labelsList.add(activity.getResources().getString(R.string.Label_New));
		labelsList.add(activity.getResources().getString(R.string.Label_DRAFT));
		labelsList.add(activity.getResources().getString(R.string.Label_Logout));
		labelsList.add(activity.getResources().getString(R.string.Label_SyncAll));
		labelsList.add(activity.getResources().getString(R.string.Label_Save));
		labelsList.add(activity.getResources().getString(R.string.Label_InspDetails));
		labelsList.add(activity.getResources().getString(R.string.Label_PrdInfo));
		labelsList.add(activity.getResources().getString(R.string.insp_Label_PrdInfo));
		labelsList.add(activity.getResources().getString(R.string.Label_InspLocation));
		labelsList.add(activity.getResources().getString(R.string.Label_InspLocationType));
		labelsList.add(activity.getResources().getString(R.string.Label_Brand));
		labelsList.add(activity.getResources().getString(R.string.Label_Category));
		labelsList.add(activity.getResources().getString(R.string.Label_ProductSerial));
		labelsList.add(activity.getResources().getString(R.string.Label_Type));
		labelsList.add(activity.getResources().getString(R.string.Label_InspectionForm));
		labelsList.add(activity.getResources().getString(R.string.Label_InspectionDate));
		labelsList.add(activity.getResources().getString(R.string.Label_InspectedBy));
		labelsList.add(activity.getResources().getString(R.string.Label_DealerContact));
		labelsList.add(activity.getResources().getString(R.string.Label_DealerMail));
		labelsList.add(activity.getResources().getString(R.string.Label_Inspect));
		labelsList.add(activity.getResources().getString(R.string.Label_Insp_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Loc_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Dealer_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Downloads));
		labelsList.add(activity.getResources().getString(R.string.Label_Submit));
		labelsList.add(activity.getResources().getString(R.string.Label_Approve));
		labelsList.add(activity.getResources().getString(R.string.Label_Reject));
		labelsList.add(activity.getResources().getString(R.string.Label_Home));
		labelsList.add(activity.getResources().getString(R.string.Label_Inbox));
		labelsList.add(activity.getResources().getString(R.string.Label_Product360));
		labelsList.add(activity.getResources().getString(R.string.Label_YES));
		labelsList.add(activity.getResources().getString(R.string.Label_NO));
		labelsList.add(activity.getResources().getString(R.string.Label_OK));
		labelsList.add(activity.getResources().getString(R.string.Label_PDI));
		labelsList.add(activity.getResources().getString(R.string.Label_Operator_Instructions));
		labelsList.add(activity.getResources().getString(R.string.Label_Connect_To_Vehicle));
		labelsList.add(activity.getResources().getString(R.string.Label_Source));
		labelsList.add(activity.getResources().getString(R.string.Label_EDT));
		labelsList.add(activity.getResources().getString(R.string.Label_Parts_Catalog));
		labelsList.add(activity.getResources().getString(R.string.Label_BOM));
		labelsList.add(activity.getResources().getString(R.string.Label_Avail_Storage));
		labelsList.add(activity.getResources().getString(R.string.Label_Profile));
		labelsList.add(activity.getResources().getString(R.string.Label_App_Settings));
		labelsList.add(activity.getResources().getString(R.string.Label_Lang_Selection));
		labelsList.add(activity.getResources().getString(R.string.Label_Email_Notification));
		labelsList.add(activity.getResources().getString(R.string.Label_Phone));
		labelsList.add(activity.getResources().getString(R.string.Label_Email));
		labelsList.add(activity.getResources().getString(R.string.Label_DOB));
		labelsList.add(activity.getResources().getString(R.string.Label_Gender));
		labelsList.add(activity.getResources().getString(R.string.Label_Address));
		labelsList.add(activity.getResources().getString(R.string.Label_Change_Password));
		labelsList.add(activity.getResources().getString(R.string.Label_About));
		labelsList.add(activity.getResources().getString(R.string.Label_Edit));
		labelsList.add(activity.getResources().getString(R.string.Label_Old_Password));
		labelsList.add(activity.getResources().getString(R.string.Label_New_Password));
		labelsList.add(activity.getResources().getString(R.string.Label_Confirm_New_Password));
		labelsList.add(activity.getResources().getString(R.string.Label_Change_Profile));
		labelsList.add(activity.getResources().getString(R.string.Label_First_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Last_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Address_Type));
		labelsList.add(activity.getResources().getString(R.string.Label_Address_Line1));
		labelsList.add(activity.getResources().getString(R.string.Label_Address_Line2));
		labelsList.add(activity.getResources().getString(R.string.Label_Address_Line3));
		labelsList.add(activity.getResources().getString(R.string.Label_Country));
		labelsList.add(activity.getResources().getString(R.string.Label_City));
		labelsList.add(activity.getResources().getString(R.string.Label_State));
		labelsList.add(activity.getResources().getString(R.string.Label_ZIP_Code));
		labelsList.add(activity.getResources().getString(R.string.Label_Add_Photo));
		labelsList.add(activity.getResources().getString(R.string.Label_Registered_EmailId));
		labelsList.add(activity.getResources().getString(R.string.Label_Reset_Password));
		labelsList.add(activity.getResources().getString(R.string.Label_Version));
		labelsList.add(activity.getResources().getString(R.string.Label_Build));
		labelsList.add(activity.getResources().getString(R.string.Label_Powered_By));
		labelsList.add(activity.getResources().getString(R.string.Label_Settings));
		labelsList.add(activity.getResources().getString(R.string.Label_Support));
		labelsList.add(activity.getResources().getString(R.string.Label_Form_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Form_Definition));
		labelsList.add(activity.getResources().getString(R.string.Label_Download));
		labelsList.add(activity.getResources().getString(R.string.Label_Downloads));
		labelsList.add(activity.getResources().getString(R.string.Label_Download_Offline));
		labelsList.add(activity.getResources().getString(R.string.Label_Customer_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Customer_Address));
		labelsList.add(activity.getResources().getString(R.string.Label_Type));
		labelsList.add(activity.getResources().getString(R.string.Label_Customer_Num));
		labelsList.add(activity.getResources().getString(R.string.Label_Ref));
		labelsList.add(activity.getResources().getString(R.string.Label_Sub_Type));
		labelsList.add(activity.getResources().getString(R.string.Label_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Related_Inspection));
		labelsList.add(activity.getResources().getString(R.string.Label_Related_Entities));
		labelsList.add(activity.getResources().getString(R.string.Label_New_Pdi));
		labelsList.add(activity.getResources().getString(R.string.Label_PRE_PDI));
		labelsList.add(activity.getResources().getString(R.string.Label_My_Pdi));
		labelsList.add(activity.getResources().getString(R.string.Label_My_Branch_Pdi));
		labelsList.add(activity.getResources().getString(R.string.Label_My_Work));
		labelsList.add(activity.getResources().getString(R.string.Label_YouTube_Channel));
		labelsList.add(activity.getResources().getString(R.string.Label_Completed));
		labelsList.add(activity.getResources().getString(R.string.Label_Quick_Links));
		labelsList.add(activity.getResources().getString(R.string.Label_Manufacture_Location));
		labelsList.add(activity.getResources().getString(R.string.Label_Date_of_Manufacture));
		labelsList.add(activity.getResources().getString(R.string.Label_Unit_of_Measure));
		labelsList.add(activity.getResources().getString(R.string.Label_Machine_Usage));
		labelsList.add(activity.getResources().getString(R.string.Label_External_Comments));
		labelsList.add(activity.getResources().getString(R.string.Label_Region));
		labelsList.add(activity.getResources().getString(R.string.Label_PDI_Number));
		labelsList.add(activity.getResources().getString(R.string.Label_Dealer_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Engine_Serial_Number));
		labelsList.add(activity.getResources().getString(R.string.Label_Status));
		labelsList.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Title));
		labelsList.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Desc));
		labelsList.add(activity.getResources().getString(R.string.Label_Maintance_Inspection));
		labelsList.add(activity.getResources().getString(R.string.Label_Advanced_Inspection));
		labelsList.add(activity.getResources().getString(R.string.Label_Operator_Manuals));
		labelsList.add(activity.getResources().getString(R.string.Label_Workshop_Manuals));
		labelsList.add(activity.getResources().getString(R.string.Label_Warranty));
		labelsList.add(activity.getResources().getString(R.string.Label_Fault_Codes));
		labelsList.add(activity.getResources().getString(R.string.Label_Parts_catalog));
		labelsList.add(activity.getResources().getString(R.string.Label_Machine_History));
		labelsList.add(activity.getResources().getString(R.string.Label_Optimization));
		labelsList.add(activity.getResources().getString(R.string.Label_Help));
		labelsList.add(activity.getResources().getString(R.string.Label_User_name));
		labelsList.add(activity.getResources().getString(R.string.Label_Device_Uid));
		labelsList.add(activity.getResources().getString(R.string.Label_InspectionInformation));
		labelsList.add(activity.getResources().getString(R.string.Label_OfflineMode));
		labelsList.add(activity.getResources().getString(R.string.Label_HmeOflineMesg));
		labelsList.add(activity.getResources().getString(R.string.Label_turnInternetDesc));
		labelsList.add(activity.getResources().getString(R.string.Label_No_downloaded_forms));
		labelsList.add(activity.getResources().getString(R.string.Label_Apply));
		labelsList.add(activity.getResources().getString(R.string.Label_Cancel));
		labelsList.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN));
		labelsList.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));
		labelsList.add(activity.getResources().getString(R.string.Label_Product_Name));
		labelsList.add(activity.getResources().getString(R.string.Label_Parent_Model));
		labelsList.add(activity.getResources().getString(R.string.Label_Parent_Serial));
		labelsList.add(activity.getResources().getString(R.string.Label_Locale));
		labelsList.add(activity.getResources().getString(R.string.Label_Previous_Version));
		labelsList.add(activity.getResources().getString(R.string.Label_Add_Comment));
		labelsList.add(activity.getResources().getString(R.string.Label_Hint_Add_Comment));
		labelsList.add(activity.getResources().getString(R.string.Label_Hint_Max_Char));
		labelsList.add(activity.getResources().getString(R.string.Label_Edit_Attch));
		labelsList.add(activity.getResources().getString(R.string.Label_Location_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Location_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Inspection_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Product_Info));
		labelsList.add(activity.getResources().getString(R.string.Label_Comments));
		labelsList.add(activity.getResources().getString(R.string.Label_Attachments));
		labelsList.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial));
		labelsList.add(activity.getResources().getString(R.string.Label_Please_Take_Picture));
		labelsList.add(activity.getResources().getString(R.string.Label_Browse));
		labelsList.add(activity.getResources().getString(R.string.Label_Close));
		labelsList.add(activity.getResources().getString(R.string.Label_Missing_Serial_Report_Sent));
		labelsList.add(activity.getResources().getString(R.string.Label_Reported_Missing_Serial));
		labelsList.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial_No));
		labelsList.add(activity.getResources().getString(R.string.Label_My_Adv_Insp));
		labelsList.add(activity.getResources().getString(R.string.Label_My_Adv_Branch_Insp));
		labelsList.add(activity.getResources().getString(R.string.Label_Adavanced_Inspection));

		return labelsList;
	}

	/**
	 * Message strings requested under the messages group; the list also holds the loading label
	 * resource alongside the message resources.
	 */
	private List<String> getMessageCodes(AppCompatActivity activity) {
		List<String> msgsList = new ArrayList<String>();
		msgsList.add(activity.getResources().getString(R.string.Msg_NoResultsFound));
		msgsList.add(activity.getResources().getString(R.string.Label_LoadingPlsWait));
		msgsList.add(activity.getResources().getString(R.string.Msg_MaxAttchLmt));
		msgsList.add(activity.getResources().getString(R.string.Msg_NoInternetConn));
		msgsList.add(activity.getResources().getString(R.string.Msg_Form_Saved_Success));
		msgsList.add(activity.getResources().getString(R.string.Msg_Form_Submit_Success));
		msgsList.add(activity.getResources().getString(R.string.Msg_Form_Delete_Confirmation));
		msgsList.add(activity.getResources().getString(R.string.Msg_NeedInfo_Confirmation));
		msgsList.add(activity.getResources().getString(R.string.Msg_Reject_Confirmation));
		msgsList.add(activity.getResources().getString(R.string.Msg_Val_Upload_File));
		msgsList.add(activity.getResources().getString(R.string.Msg_Val_Required));
		msgsList.add(activity.getResources().getString(R.string.Msg_Minimum));
		msgsList.add(activity.getResources().getString(R.string.Msg_Maximum));
		msgsList.add(activity.getResources().getString(R.string.Msg_Form_Modified));
		msgsList.add(activity.getResources().getString(R.string.Msg_WntToSave));
		msgsList.add(activity.getResources().getString(R.string.Msg_NetworkError));
		msgsList.add(activity.getResources().getString(R.string.Msg_Select_Record));
		msgsList.add(activity.getResources().getString(R.string.Msg_Submit_Failed));
		msgsList.add(activity.getResources().getString(R.string.Msg_Copyright));
		msgsList.add(activity.getResources().getString(R.string.Msg_Rights_Reserved));
		msgsList.add(activity.getResources().getString(R.string.Msg_offlineTitle));
		msgsList.add(activity.getResources().getString(R.string.Msg_offlineDesc));
		msgsList.add(activity.getResources().getString(R.string.Msg_Saving));
		msgsList.add(activity.getResources().getString(R.string.Msg_Submitting));
		msgsList.add(activity.getResources().getString(R.string.Msg_confirm_delete));

		return msgsList;
	}

	/**
	 * Requests catalogs, then labels, then messages from LocalizationHelper, always through the
	 * current static activity.
	 */
	private void getInspectionCacheData() {
		LocalizationHelper.getInstance().getAppCatalogs(getActivityInstance(), getDefaultCatalogNames());
		LocalizationHelper.getInstance().getApplicationLabels(getActivityInstance(),"labels", getLabelCodes(getActivityInstance()));
		LocalizationHelper.getInstance().getApplicationLabels(getActivityInstance(),"messages", getMessageCodes(getActivityInstance()));
	}

	/**
	 * Marks the next network check as a first launch and notes the app as resumed before
	 * registering the network detector and the sync broadcast receiver against the current
	 * activity.
	 */
	private void initializeInspectionOfflineData() {
		NetworkDetector.isFirstTimeAppLaunch = true;
		MyApplication.activityResumed();
		NetworkDetector.registerNetworkDetector(getActivityInstance());
		SyncHelper.registerSyncBR();
	}

	/**
	 * initialize Inspection module specs
	 */
	public void initInspectionSpecs(AppCompatActivity activity) {
		// Shared module setup run at the end of every init path. Offline receivers are registered
		// and localization requested before the form types and service URLs load, and setupDB runs
		// before the deletion from the database that follows it. The login sync runs only on the
		// first launch of a logged-in user, when forms are available for auto sync and the
		// meta-based inbox feature is off; its exceptions are logged so setup still finishes.
		activityInstance = activity;

		initializeInspectionOfflineData();
		getInspectionCacheData();
		WorkQueueFragment.getFormTypeBasedonFormCategory(); // the new inspection's types, which the overview's NEW reads
		loadServiceURLs();
		// Loads the same inspection services asset into CommonUtilities; a missing or unreadable
		// file is only logged.
		try {
			CommonUtilities.getInstance().loadServiceProperties(activity.getAssets().open("inspection_services.properties"), activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MainActivity.getMainActivityInstance().setupDB(activity);

		//Delete Form from DB
		MainActivity.getMainActivityInstance().deleteFormFromDB("1111");

		SharedPreferences prefs = getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		// LOGGEDIN defaults to false, so a user with no stored login never triggers the login
		// sync.
		boolean loggedIn = prefs.getBoolean("LOGGEDIN", false);

		if (loggedIn && ApplicationContext.isFirstLaunch) {
			//Download required forms only when is application loaded frst time and user loggedin
			try {
				if(NetworkDetector.isFormsAvailableForAutoSync()) {

					if(!AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX")) {
						SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks edit permission for a status with the PDI keys when the source is SB_FORMS and with
	 * the inspection keys otherwise, which includes SB_ADVANCED_INSPECTION and an empty source. It
	 * reads the source through the singleton, which is this same instance.
	 */
	public boolean isFormEditable(String status) {
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			return AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "PDI_SAVE", "PDI_EDIT_STATUS", status);
		} else {
			return AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getActivityInstance(), "INSP_SAVE", "INSP_EDIT_STATUS", status);
		}
	}

	//To get the instances of activity of present fragment
	public int getMainContainerID() {      
		return mainContainerID;
	}

	public AppCompatActivity getMainActivityInstance() {      
		return mainActivityInstance;
	}

	public int getSubContainer_ID() {      
		return subContainer_ID;
	} 

	/**
	 * Stores the activity and container used for sub screens without changing the main or the
	 * current container.
	 */
	public void setSubContainer_ID(AppCompatActivity activityInstance, int subContainer_ID) {
		this.subActivityInstance = activityInstance;
		this.subContainer_ID = subContainer_ID;
	}

	/**
	 * Same pairing for the attachment screen, again leaving the main and current containers alone.
	 */
	public void setAttachmentContainerID(AppCompatActivity activityInstance, int attachContainerID) {
		this.attachActivityInstance = activityInstance;
		this.attachContainerID = attachContainerID;
	} 

	public AppCompatActivity getAttachActivityInstance() {      
		return attachActivityInstance;
	}  

	public int getAttachContainerID() {      
		return attachContainerID;
	}

	public int getContainer_ID() {      
		return container_ID;
	}

	/**
	 * Changes the current container and the static activity but leaves mainContainerID and
	 * mainActivityInstance as the init set them.
	 */
	public void setContainer_ID(AppCompatActivity activityInstance, int container_ID) {
		this.container_ID = container_ID;
		InspectionSpecs.activityInstance = activityInstance;
	}

	/**
	 * Like setContainer_ID, and also points the main activity at the given activity so both agree
	 * on which activity hosts the form.
	 */
	public void setFormContainerID(AppCompatActivity activityInstance, int container_ID) {
		this.container_ID = container_ID;
		InspectionSpecs.activityInstance = activityInstance;
		MainActivity.getMainActivityInstance().setActivity(activityInstance);
	}

	public AppCompatActivity getSubActivityInstance() {       
		return subActivityInstance;
	}

	//Opens the bulk checklist inbox backed by the elastic search URL
	public void downloadBulkCheckListInboxJson(AppCompatActivity activity) {
		// initElasticURLS runs first so the base URL and inbox template are loaded; the inbox URL
		// it builds for selectedSrc is then replaced with one whose %SBN% is Bulk CheckList.
		initElasticURLS(activity);
		elasticInboxURL = ELASTIC_BASE_URL.trim()
				+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "Bulk CheckList").trim();

		Bundle inBundle = new Bundle();
		inBundle.putString("URL",  elasticInboxURL);
		inBundle.putString("sb_name", "Bulk CheckList");
		inBundle.putString("entityName", "BulkInspectionForm");

		// A new fragment on each call gets the URL, screen name and entity name through its
		// arguments and is navigated to in container_ID.
		BulkCheckListFragment bulkWorkQueue = new BulkCheckListFragment();
		NavigationHandler.getInstance ().navigateToFragment(container_ID,
				activity.getSupportFragmentManager(), activity.getSupportFragmentManager().beginTransaction(), bulkWorkQueue, inBundle);
	}
	//Opens the bulk checklist inbox for the given id
	public void downloadBulkCheckListInboxJson(AppCompatActivity activity, String serialno) {
		// Same as the one-argument version, with the given serial number added to the arguments
		// under the key id.
		initElasticURLS(activity);
		elasticInboxURL = ELASTIC_BASE_URL.trim()
				+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "Bulk CheckList").trim();

		Bundle inBundle = new Bundle();
		inBundle.putString("URL",  elasticInboxURL);
		inBundle.putString("sb_name", "Bulk CheckList");
		inBundle.putString("id", serialno);
		inBundle.putString("entityName", "BulkInspectionForm");

		BulkCheckListFragment bulkWorkQueue = new BulkCheckListFragment();
		NavigationHandler.getInstance ().navigateToFragment(container_ID,
				activity.getSupportFragmentManager(), activity.getSupportFragmentManager().beginTransaction(), bulkWorkQueue, inBundle);
	}

	/**
	 * Fetches the complete inspection meta and style for SB_INSPECTION and SB_FORMS while a
	 * blocking dialog is shown. Each receiver call parses what it carries into the shared meta and
	 * style fields and updates the dialog text; the call that reports zero waiting requests closes
	 * the dialog, notifies the listener and, unless OVERVIEW_NEW was in the bundle, opens the
	 * inbox. The Handler binds to the calling thread's Looper, so this must be called from a
	 * thread that has one, such as the main thread.
	 */
	public void downloadRequiredMetaData(final AppCompatActivity activity, final Bundle inBundle, final DownloadListener downloadListener) {
		final boolean isNew;
		activityInstance = activity;

		initElasticURLS(activity);
		// Only the presence of OVERVIEW_NEW matters, not its value; a null bundle means the inbox
		// is opened once downloads finish.
		if(inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			isNew = true;
		} else {
			isNew = false;
		}

		// Cleared so the listener never receives meta or style left over from an earlier download.
		inspectionMetaSummaryObj = null;
		compStyle = null;

		prDialog = setUIForProgressDialog(prDialog);
		// Showing a dialog for a finishing activity can throw a window error, so the dialog is
		// shown only while the activity is still alive.
		if (prDialog != null && !activity.isFinishing()) {
			prDialog.show();
		}

		ResultReceiver receiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if(resultData != null) {
					if(resultData.containsKey("intent_service_result")) {
						if(resultData.getString("intent_service_result") != null) {
							try {
								final String jsonStr = resultData.getString("intent_service_result");
								JSONObject  rootObj = new JSONObject(jsonStr);
								// A complete-meta result is one object: its meta-json member
								// becomes the meta summary, and the whole object is parsed as the
								// style when it has icons or title.
								if(resultData.containsKey("IS_COMPLETE_META") &&
										resultData.getBoolean("IS_COMPLETE_META")) {
									//Load json data to MetaSummary object
									if(rootObj.has("meta-json")) {
										inspectionMetaSummaryObj = new Gson().fromJson(rootObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
									}
									if(rootObj.has("icons") || rootObj.has("title")) {
										//Load json data to ComponentStyle object
										String brandStr = resultData.getString("intent_service_result");
										compStyle = new Gson().fromJson(brandStr, ComponentStyle.class);
									}
								} else {
									// Otherwise META_TYPE names what the result holds; any value
									// other than meta-json and icons is ignored.
									if(resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
										String META_TYPE = resultData.getString("META_TYPE");
										switch (META_TYPE) {
											case "meta-json":
												inspectionMetaSummaryObj = new Gson().fromJson(jsonStr, MZMetaSummary.class);
												break;
											case "icons":
												compStyle = new Gson().fromJson(jsonStr, ComponentStyle.class);
												break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						// Shows which request is in flight; a REQUEST_NAME of meta gives the text
						// Downloading meta...
						prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
					}

					//Check Waiting Intent count and if there is no pending request then dismiss the dialog
					if(resultData.getInt("waitingIntentCount") == 0) {
						if(prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}

						if(downloadListener != null) {
							// Always reports success, and the summary passed on can be null if no
							// meta was parsed.
							downloadListener.onDownloadCompleted(true, inspectionMetaSummaryObj);
						}

						if(!isNew) {
							launchInbox(inBundle);
						}
					}
				}
			}
		};

		// Meta is requested only for SB_INSPECTION and SB_FORMS. For any other source no receiver
		// is ever called, so the dialog is dismissed here.
		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION") || selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			// CacheHandler receives the receiver above and sends every result back through it.
			CacheHandler.getInstance().downloadCompleteInspectionMeta(activity, false, receiver);
		} else if(prDialog != null && prDialog.isShowing()) {
			prDialog.dismiss();
		}
	}

	/**
	 * Loads the entity properties asset for the current source and settles the inbox entity. For
	 * SB_FORMS and SB_INSPECTION, client meta for the matching inbox key first becomes bundleData;
	 * its entityName overrides inbox_entity only when the asset already defines that key, and
	 * without an entityName checkEntity decides whether the fixed default is written.
	 * SB_ADVANCED_INSPECTION only loads its asset, and any other source changes nothing.
	 * Exceptions are logged, keeping whatever was loaded before them.
	 */
	public void loadEntityProperties(AppCompatActivity activity) {
		if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			try {
				ClientMeta clientMeta = SyncHandler.getInstance().getSBClientMetaData(activity, "INBOX-PDI");
				bundleData = getClientMetaBundle(clientMeta);

				// Reads the asset through the static activity, which the calling inits have
				// already set to the activity passed in here.
				entityProperties.load(getInstance().getActivityInstance().getAssets().open("pdi_entities.properties"));
				// Example: client meta with entity key X yields inbox_entity X, provided the asset
				// already had an inbox_entity entry.
				if(bundleData != null && bundleData.containsKey("entityName") && bundleData.getString("entityName") != null) {
					if(entityProperties != null &&  entityProperties.containsKey("inbox_entity")) {
						entityProperties.setProperty("inbox_entity", bundleData.getString("entityName"));
					}
				} else if(checkEntity(activity)){
					entityProperties.setProperty("inbox_entity", "WQPDI");
				}
			} catch(Exception io) {
				io.printStackTrace();
			}
		} else if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			try {
				ClientMeta clientMeta = SyncHandler.getInstance().getSBClientMetaData(activity, "INBOX-INSP");
				bundleData = getClientMetaBundle(clientMeta);

				entityProperties.load(getInstance().getActivityInstance().getAssets().open("inspection_entities.properties"));
				if(bundleData != null && bundleData.containsKey("entityName") && bundleData.getString("entityName") != null) {
					if(entityProperties != null &&  entityProperties.containsKey("inbox_entity")) {
						entityProperties.setProperty("inbox_entity", bundleData.getString("entityName"));
					}
				} else if(checkEntity(activity)){
					entityProperties.setProperty("inbox_entity", "WQInspectionForm");
				}
			} catch(Exception io) {
				io.printStackTrace();
			}
		} else if(selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			try {
				entityProperties.load(InspectionSpecs.getInstance().getActivityInstance().getAssets().open("adv_inspection_entities.properties"));
			} catch(Exception io) {
				io.printStackTrace();
			}
		}
	}

	/**
	 * Setup without tabs: records the current container, activity and source, loads branding,
	 * typeface and entity properties, then runs the shared module setup. It leaves mainContainerID
	 * and mainActivityInstance unchanged.
	 */
	public void initCommonFeatures (AppCompatActivity activity, int container_ID, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = activity;
		this.selectedSrc = selectedSrc;

		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;

		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		loadEntityProperties(activity);
		initInspectionSpecs(activity);
	}

	/**
	 * Returns true when the configured base URL or the selected cloud instance URL contains the
	 * first host marker, whatever the properties hold. For the second host marker it is true only
	 * when inbox_entity is already defined. Any other host gives false, so the default entity name
	 * is not written. The instance checks stop at a missing instance or a missing URL before
	 * calling contains.
	 */
	private boolean checkEntity(AppCompatActivity activity) {
		if(CommonUtilities.getInstance().getBaseURL(activity).contains("dev-host.example") || (CXCloudSelectedInstance.getInstance() != null && CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null && CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("dev-host.example"))) {
			return true;
		} else if(CommonUtilities.getInstance().getBaseURL(activity).contains("test-host.example") || (CXCloudSelectedInstance.getInstance() != null && CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL() != null && CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("test-host.example"))) {
			if(entityProperties != null && entityProperties.containsKey("inbox_entity")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Setup that goes straight to a new form: records the main and current container and activity,
	 * loads branding and the source's entity asset with no client meta override, runs shared
	 * setup, clears both PDI flags and opens the main activity's new-form fragment. No tabs are
	 * built.
	 */
	public void initNewInspectionSpecs(AppCompatActivity activity, int container_ID, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = activity;

		this.mainContainerID = container_ID;
		this.mainActivityInstance = activity;

		this.selectedSrc = selectedSrc;

		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;

		if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			try {
				entityProperties.load(getInstance().getActivityInstance().getAssets().open("pdi_entities.properties"));
			} catch(IOException io) {
				io.printStackTrace();
			}
		} else if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			try {
				entityProperties.load(getInstance().getActivityInstance().getAssets().open("inspection_entities.properties"));
			} catch(IOException io) {
				io.printStackTrace();
			}
		} else if(selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			try {
				entityProperties.load(getInstance().getActivityInstance().getAssets().open("adv_inspection_entities.properties"));
			} catch(IOException io) {
				io.printStackTrace();
			}
		}

		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		initInspectionSpecs(activity);

		MY_PDI = false;
		MY_BRANCH_PDI = false;

		NewInspectionFormFragment newForm = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newForm);
	}

	/**
	 * Turns client meta into inbox arguments: entityName from its own key, ENTITY_NAME_TAB1 and
	 * LABEL_NAME_TAB1 from the first child, and the TAB2 keys from the second; any further
	 * children are not read. SELECTED_INBOX is MY_QUEUE whenever there is at least one child. A
	 * null client meta gives an empty bundle, never null.
	 */
	private Bundle getClientMetaBundle(ClientMeta clientMeta) {
		Bundle clientBundle = new Bundle();
		if(clientMeta != null) {
			if(clientMeta.getEntityKey() != null) {
				clientBundle.putString("entityName", clientMeta.getEntityKey());
			}
			if(clientMeta.getChildrens() != null && clientMeta.getChildrens().size() > 0) {
				if(clientMeta.getChildrens().get(0) != null && clientMeta.getChildrens().get(0).getEntityKey() != null) {
					clientBundle.putString("ENTITY_NAME_TAB1", clientMeta.getChildrens().get(0).getEntityKey());
					if(clientMeta.getChildrens().get(0).getLabelName() != null) {
						clientBundle.putString("LABEL_NAME_TAB1", clientMeta.getChildrens().get(0).getLabelName());
					}
				}
				// The size check stops a one-child list from reading index 1.
				if(clientMeta.getChildrens().size() > 1 && clientMeta.getChildrens().get(1) != null && clientMeta.getChildrens().get(1).getEntityKey() != null) {
					clientBundle.putString("ENTITY_NAME_TAB2", clientMeta.getChildrens().get(1).getEntityKey());
					if(clientMeta.getChildrens().get(1).getLabelName() != null) {
						clientBundle.putString("LABEL_NAME_TAB2", clientMeta.getChildrens().get(1).getLabelName());
					}
				}

				//Send the TAB if 2 enties are there to Inbox.
				clientBundle.putString("SELECTED_INBOX", "MY_QUEUE");
			}
		}
		return  clientBundle;
	}

	/**
	 * Bundle-driven entry: stores the bundle, runs full setup for the given source, then maps the
	 * action name. The final feature check runs after the action handling, so with
	 * FEATURE_OVERVIEW the tabs just selected are removed and the overview fragment replaces the
	 * container, and with the meta-based inbox the inbox is rebuilt from meta. A null or empty
	 * action name goes straight to that check.
	 */
	public void initInspectionSpecs(String actionName, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, String source) {
		// Set before setup, but loadEntityProperties inside setup replaces bundleData for SB_FORMS
		// and SB_INSPECTION, so the caller's bundle stays in the field only for other sources.
		this.bundleData = bundle;

		initInspectionSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, source);

		if (actionName != null && !actionName.isEmpty()) {
			if (actionName.equalsIgnoreCase("INBOX")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);
			} else if (actionName.equalsIgnoreCase("My PDI")) {
				MY_PDI = true;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();

			} else if (actionName.equalsIgnoreCase("MY BRANCH PDI")) {
				MY_BRANCH_PDI = true;
				MY_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();

			} else if (actionName.equalsIgnoreCase("DOWNLOADS")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(downloadsTab);

			} else if (actionName.equalsIgnoreCase("SEARCH")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				if(bundle != null) {
					try {
						// INSPECTION_ID is copied to serialNum inside the caller's own bundle; a
						// value there that is not a String throws ClassCastException, which the
						// catch below handles.
						bundle.putString("serialNum", (String)bundle.get("INSPECTION_ID"));
						secondFragmentTab.setArguments(bundle);
					} catch (Exception e) {
						secondFragmentTab.getArguments().putAll(bundle);
					}
				}
				// actionBar is set only by the layout methods, so it is still null here if none of
				// them has run.
				if (actionBar != null) {
					actionBar.selectTab(searchTab);
				}

			} else if (actionName.equalsIgnoreCase("NEW")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);

				NewInspectionFormFragment newForm = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(newForm);
			}
		}

        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_OVERVIEW")) {
			actionBar = activity.getSupportActionBar();
			actionBar.removeAllTabs();

			Bundle args = new Bundle();
			args.putString("selected_smartBlox_src", "SB_INSPECTION_MAIN");

			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Uses the static activity's fragment manager, which setup has just pointed at this
			// activity.
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
					activityInstance.getSupportFragmentManager().beginTransaction(), new InspOverviewFragment(), args);
		}else if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX") ) {
			loadInboxBasedOnMeta(activity);
		}
	}

	/**
	 * Like the bundle overload but without the overview branch: after the action mapping, the
	 * meta-based inbox feature clears the tabs, switches to standard mode and rebuilds the inbox
	 * from meta.
	 */
	public void initInspectionSpecsInbox(String actionName, AppCompatActivity activity, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, String source) {
		this.bundleData = bundle;

		initInspectionSpecs(activity, container_ID, mDrawerLayout, mLeftDrawerList, source);

		if (actionName != null && !actionName.isEmpty()) {
			if (actionName.equalsIgnoreCase("INBOX")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);
			} else if (actionName.equalsIgnoreCase("My PDI")) {
				MY_PDI = true;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();

			} else if (actionName.equalsIgnoreCase("MY BRANCH PDI")) {
				MY_BRANCH_PDI = true;
				MY_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();

			} else if (actionName.equalsIgnoreCase("DOWNLOADS")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(downloadsTab);

			} else if (actionName.equalsIgnoreCase("SEARCH")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				if(bundle != null) {
					try {
						bundle.putString("serialNum", (String)bundle.get("INSPECTION_ID"));
						secondFragmentTab.setArguments(bundle);
					} catch (Exception e) {
						secondFragmentTab.getArguments().putAll(bundle);
					}
				}
				actionBar.selectTab(searchTab);

			} else if (actionName.equalsIgnoreCase("NEW")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);

				NewInspectionFormFragment newForm = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(newForm);
			}
		}

		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX") ) {
			actionBar = activity.getSupportActionBar();
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			loadInboxBasedOnMeta(activity);
		}
	}

	/**
	 * Loads client meta for the source's inbox, clears the tabs, picks the user group, recomputes
	 * the URLs and starts the meta download with no bundle and no listener, so completion always
	 * goes on to launchInbox. For a source other than SB_INSPECTION or SB_FORMS the client meta
	 * and group keep their earlier values, and downloadRequiredMetaData requests nothing.
	 */
	public void loadInboxBasedOnMeta(AppCompatActivity activity) {
		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			clientMetaInsp = SyncHandler.getInstance().getSBClientMetaData(InspectionSpecs.getActivityInstance(), "INBOX-INSP");
		} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			clientMetaInsp = SyncHandler.getInstance().getSBClientMetaData(InspectionSpecs.getActivityInstance(), "INBOX-PDI");
		}

		actionBar = activity.getSupportActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			userTypeCode = getInspectionGroupName();
		} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			userTypeCode = getPDIGroupName();
		}

		initElasticURLS(InspectionSpecs.getActivityInstance());
		downloadRequiredMetaData(InspectionSpecs.getActivityInstance(), null, null);
	}

	/**
	 * Returns the localized value for a label resource string, or the given default when
	 * LocalizationHelper has no value for it.
	 */
	private String displayLocaleLabels(String label, String DefaultString) {

		String displayLabel=LocalizationHelper.getInstance().getLabelDisplayValue(label);

		if(displayLabel != null) {
			return LocalizationHelper.getInstance().getLabelDisplayValue(label);
		} else {
			return DefaultString;
		}
	}

	/**
	 * Always builds a new non-cancelable spinner dialog for the current static activity, replacing
	 * rather than reusing the argument. It uses the localized loading text and falls back to a
	 * fixed English message when none is available.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog dialog) {

		String localeString =LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		dialog = new ProgressDialog(activityInstance);
		if(localeString==null){
			dialog.setMessage("Loading Please wait...");
		}
		else{
			dialog.setMessage(localeString);
		}

		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);

		return dialog;
	}

	/**
	 * Reads the whole stream into one string, joining lines with their line breaks dropped; on a
	 * read error it returns what was read so far. Closing the reader in finally also closes the
	 * given stream.
	 */
	private String readStream(InputStream inputStream) {
		StringBuffer contentsBuffer = new StringBuffer();
		BufferedReader rd = null;
		try {
			rd = new BufferedReader(new InputStreamReader(inputStream));
			String content = null;
			while((content = rd.readLine()) != null) {
				contentsBuffer.append(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(rd!= null) {
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return contentsBuffer.toString();
	}

	/**
	 * Opens the inbox from a bundle built by launchInbox. If the meta work queue is already
	 * visible it acts on it directly: SELECTED_ENTITY_ID opens that record, and SELECTED_SB_OPT
	 * NEW launches a new item. Otherwise it takes the cached style for the source, or downloads
	 * the branding meta first, and then builds the inbox through loadInbox.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inboxBundle) {
		// launchInbox never puts SELECTED_INBOX in this bundle, so this check comes down to
		// whether the meta work queue is visible.
		if(isFromInspInbox(inboxBundle)) {
			final WorkQueueFragmentMeta workQueue = (WorkQueueFragmentMeta) InspectionSpecs.getActivityInstance().getSupportFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
			if(inboxBundle != null) {
				if(inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
					workQueue.getDetails(inboxBundle.getString("SELECTED_ENTITY_ID"));
				} else if(inboxBundle.getString("SELECTED_SB_OPT") != null && inboxBundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
					workQueue.launchNew();
				}
			}
		} else {
			String src = null;
			// Storage name for the cache key, INSPECTION_META or PDI_META; any other source leaves
			// it null.
			if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				src = INSPECTION_SB_NAME;
			} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				src = PDI_SB_NAME;
			}

			// Also loads compStyle from the cache when an entry is found.
			boolean cacheAvailable = checkForCachedData("COMP_STYLE", src);
			if(cacheAvailable) {
				loadInbox(inboxBundle);
			} else {
				ResultReceiver receiver = new ResultReceiver(new Handler()) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						super.onReceiveResult(resultCode, resultData);
						if(resultData != null) {
							if(resultData.containsKey("intent_service_result")) {
								if(resultData.getString("intent_service_result") != null) {
									try {
										final String jsonStr = resultData.getString("intent_service_result");
										JSONObject rootObj = new JSONObject(jsonStr);
										// The whole result is the style document when it has icons
										// or title; otherwise compStyle keeps its earlier value
										// and the inbox is still loaded.
										if(rootObj.has("icons") || rootObj.has("title")) {
											//load icons and labels data
											String brandStr = resultData.getString("intent_service_result");
											compStyle = new Gson().fromJson(brandStr, ComponentStyle.class);
										}
										loadInbox(inboxBundle);
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				};

				// Uses the branding URL computed by the last initElasticURLS call.
				CacheHandler.getInstance().downloadSBMeta(activityInstance, elasticBrandingURL, src, false, receiver);
			}
		}
	}

	/**
	 * True only when all six meta parts are cached for the current source. The && chain stops at
	 * the first missing part, so later checks and their side effects do not run: if LOOKUP_DEFN is
	 * missing, the meta summary has been loaded but compStyle is not.
	 */
	public boolean isCacheAvailable() {
		boolean cachecAvailable = true;
		cachecAvailable = cachecAvailable && checkForCachedData("META_JSON");
		cachecAvailable = cachecAvailable && checkForCachedData("LOOKUP_DEFN");
		cachecAvailable = cachecAvailable && checkForCachedData("MULTI_LOOKUP_DEFN");
		cachecAvailable = cachecAvailable && checkForCachedData("GEN_SEARCH_DEFN");
		cachecAvailable = cachecAvailable && checkForCachedData("CATALOG_DEFN");
		cachecAvailable = cachecAvailable && checkForCachedData("COMP_STYLE");

		return cachecAvailable;
	}

	/**
	 * Same routing as loadMetaAndMoveToInBox, but the style is always fetched over HTTP in a
	 * background task: the first hit of the search response becomes compStyle and is cached per
	 * source, and the inbox is built on the main thread afterwards.
	 */
	private void loadMetaAndMoveToInBoxOLD(final Bundle inboxBundle) {
		if(isFromInspInbox(inboxBundle)) {
			final WorkQueueFragmentMeta workQueue = (WorkQueueFragmentMeta) InspectionSpecs.getActivityInstance().getSupportFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
			if(inboxBundle != null) {
				if(inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
					workQueue.getDetails(inboxBundle.getString("SELECTED_ENTITY_ID"));
				} else if(inboxBundle.getString("SELECTED_SB_OPT") != null && inboxBundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
					workQueue.launchNew();
				}
			}
		} else {
			AsyncTask asyncTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					// Created and shown in onPreExecute, which runs on the main thread before the
					// background work starts.
					prDialog = setUIForProgressDialog(prDialog);
					if (prDialog != null && !activityInstance.isFinishing()) {
						try {
							prDialog.show();
						} catch (Exception e) {
							Log.e("ERROR", String.valueOf(e.getMessage()));
						}
					}
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The inbox is built only while this task's dialog is still showing; if
					// something dismissed it in the meantime, no navigation happens.
					if(prDialog != null && prDialog.isShowing()) {
						prDialog.dismiss();

						Bundle inBundle = new Bundle();

						if(clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
							inBundle.putString("entityName", clientMetaInsp.getEntityKey());
						} else {
							if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
								inBundle.putString("entityName", "WQInspectionForm");
							} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
								inBundle.putString("entityName", "WQPDI");						
							}
						}

						String brandingJson = new Gson().toJson(InspectionSpecs.getInstance().compStyle);
						inBundle.putString("BRANDING_JSON", brandingJson);

						inBundle.putString("URL", elasticInboxURL);

						if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
							inBundle.putString("sb_name", INSPECTION_SB_NAME);
						} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							inBundle.putString("sb_name", PDI_SB_NAME);
						}

						if(inboxBundle != null && inboxBundle.containsKey("isFromOtherSB")) {
							inBundle.putBoolean("isFromOtherSB", inboxBundle.getBoolean("isFromOtherSB"));
						}

						if(inboxBundle != null && inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
							inBundle.putString("SELECTED_ENTITY_ID", inboxBundle.getString("SELECTED_ENTITY_ID"));
						}

						if(inboxBundle == null || !inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
							if(inboxBundle != null && inboxBundle.getString("SELECTED_SB_OPT") != null) {
								inBundle.putString("SELECTED_SB_OPT", inboxBundle.getString("SELECTED_SB_OPT"));
							}
							if(clientMetaInsp != null  && clientMetaInsp.getChildrens() != null && clientMetaInsp.getChildrens().size() > 0) {
								//launch each child entity in its own tab with a separate fragment instance
								addTabs(InspectionSpecs.getActivityInstance(), FloatingMenuHelper.mDrawerLayout, mLeftDrawerList, inBundle, clientMetaInsp);
								// Same tab choice as in loadInbox: a non-null bundle without an
								// int SELECTED_INBOX selects the first tab.
								if(inboxBundle != null && inboxBundle.getInt("SELECTED_INBOX") != -1) {
									if (actionBar.getTabAt(inboxBundle.getInt("SELECTED_INBOX")) != null) {
										actionBar.getTabAt(inboxBundle.getInt("SELECTED_INBOX")).select();
									} else {
										actionBar.getTabAt(0).select();
									}
								} else if(actionBar.getTabAt(1) != null){
									actionBar.getTabAt(1).select();  //select the second tab by default
								} else {
									actionBar.getTabAt(0).select();
								}
							} else {
								WorkQueueFragmentMeta workQueue = new WorkQueueFragmentMeta();
								NavigationHandler.getInstance().navigateToFragment(container_ID, InspectionSpecs.getActivityInstance().getSupportFragmentManager(),
										InspectionSpecs.getActivityInstance().getSupportFragmentManager().beginTransaction(), workQueue, inBundle);
							}
						}
					}
				}

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						// Cleared first, so a failed or empty response leaves no style from an
						// earlier run.
						compStyle = null;
						URL obj = new URL(elasticBrandingURL);
						HttpURLConnection con = (HttpURLConnection) obj.openConnection();

						// optional default is GET
						con.setRequestProperty("Authorization", "Basic "+ Utils.getBasicAuthenticationEncoding(InspectionSpecs.getActivityInstance(), "json_user_auth.properties", "USERNAME", "PASSWORD"));
						int responseCode = con.getResponseCode();

						if(responseCode == HttpURLConnection.HTTP_OK) { //success
							InputStream in = con.getInputStream();
							String str = readStream(in);
							Log.v("From JSON-SERVER", str);

							// Expects an object named hits holding a total count and an array also
							// named hits; only the first entry's _source is used.
							JSONObject rootObj = new JSONObject(str).getJSONObject("hits");

							// optInt gives -1 when total is missing or not a number, which counts
							// as no result; a total of 0 likewise leaves compStyle null.
							if(rootObj != null && rootObj.optInt("total", -1) > 0 ) {
								JSONObject resultObj = rootObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
								if(resultObj != null) {
									compStyle = new Gson().fromJson(resultObj.toString(), ComponentStyle.class);

									if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
										// Cached under the source's storage name plus _COMP_STYLE,
										// the same key checkForCachedData(metaClass, src) reads.
										new OfflineDataHelper().saveOrUpdateEntityToDB(InspectionSpecs.getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getActivityInstance(), INSPECTION_SB_NAME) + "_" + "COMP_STYLE", resultObj.toString());
									} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
										new OfflineDataHelper().saveOrUpdateEntityToDB(InspectionSpecs.getActivityInstance(), Utils.getInstance().getMetaStorageName(InspectionSpecs.getActivityInstance(), PDI_SB_NAME) + "_" + "COMP_STYLE", resultObj.toString());
									}
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}
			};
			// A plain execute runs the task on AsyncTask's default serial executor.
			asyncTask.execute();
		}
	}

	/**
	 * True only when SELECTED_INBOX is MY_QUEUE or MY_ORG_QUEUE and the meta work queue fragment
	 * is found and visible; any other SELECTED_INBOX value gives false. With a null bundle or no
	 * such key it only checks visibility.
	 */
	private boolean isFromInspInbox(Bundle inboxBundle) {
		if(inboxBundle != null && inboxBundle.getString("SELECTED_INBOX") != null) {
			if(inboxBundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_QUEUE")) {
				final WorkQueueFragmentMeta workQueue = (WorkQueueFragmentMeta) InspectionSpecs.getActivityInstance().getSupportFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
				if (workQueue != null && workQueue.isVisible()) {
					return true;
				}
			} else if (inboxBundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_ORG_QUEUE")) {
				final WorkQueueFragmentMeta workQueue = (WorkQueueFragmentMeta) InspectionSpecs.getActivityInstance().getSupportFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
				if (workQueue != null && workQueue.isVisible()) {
					return true;
				}
			}
			return false;
		} else {
			return isFromInspInbox();
		}
	}

	private boolean isFromInspInbox(){
		// Finds the fragment by its class-name tag, so it is found only if the work queue was
		// added under that tag.
		final WorkQueueFragmentMeta workQueue = (WorkQueueFragmentMeta) InspectionSpecs.getActivityInstance().getSupportFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
		if(workQueue != null && workQueue.isVisible()){
			return true;
		}
		return false;
	}

	/**
	 * Parses a failure JSON into Meta and shows all app message short descriptions in one info
	 * dialog, each followed by a line break; messages A and B give A, newline, B, newline. Only
	 * malformed JSON is caught, and the dialog appears only when there is at least one message.
	 */
	private void handleFailureData(String failureOutput) {
		try {
			String appMsg = "";
			Meta meta = new Gson().fromJson(failureOutput, Meta.class);
			for(int i = 0; i < meta.getAppMessages().size(); i++) {
				appMsg = appMsg + meta.getAppMessages().get(i).getShortDesc()+ "\n";
			}

			if(meta != null && meta.getAppMessages().size() > 0)
				CommonUtilities.getInstance().showDialog(activityInstance, null,
						activityInstance.getString(R.string.MSG_INFO), appMsg, activityInstance.getString(R.string.MSG_OK));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the URL templates from the properties asset and builds the three concrete URLs; if the
	 * asset cannot be read, built-in templates are used and the same replacement runs. Each call
	 * needs a user session, since every update method reads the tenant id from it.
	 */
	private void initElasticURLS(AppCompatActivity activity) {
		try {
			InputStream is = activity.getAssets().open("inspection_meta_elastic.properties");
			INSPECTION_PROPERTIES.load(is);

			ELASTIC_BASE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// Each concrete URL is the trimmed base followed by the trimmed template after its
			// placeholders are replaced.
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL =  ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL =  ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

			is.close();
		} catch (IOException e) {
			// Fallback templates with the same placeholders as the asset, so the update methods
			// work on either set.
			ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?"
					+ "q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?"
					+ "q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%"
					+ "%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL =  ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL =  ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Fills the inbox template: %IC% with the installation code, %TID% with the tenant id as text
	 * and %SBN% with InspectionForm or PDI by source. For tenant 7 under SB_FORMS, tenantId:%TID%
	 * becomes tenantId:7 and sbName:%SBN% becomes sbName:PDI. For any other source %SBN% stays in
	 * the URL.
	 */
	private String updateElasticInboxUrl(String elasticURL) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
		elasticURL = elasticURL.replace("%IC%", Utils.geteInstallationCode(InspectionSpecs.getActivityInstance())).replace("%TID%", tenantId);
		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			elasticURL = elasticURL.replace("%SBN%", "InspectionForm");
		} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			elasticURL = elasticURL.replace("%SBN%", "PDI");
		}

		return elasticURL;
	}

	//Variant that takes the SB name as a parameter, used for Bulk CheckList
	private String updateElasticInboxUrl(String elasticURL, String src) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
		elasticURL = elasticURL.replace("%IC%", Utils.geteInstallationCode(InspectionSpecs.getActivityInstance())).replace("%TID%", tenantId).replace("%SBN%", src);
		return elasticURL;
	}

	/**
	 * Also fills %FN% with the user's group name for the source, customer, dealer or company; for
	 * any other source neither %SBN% nor %FN% is replaced.
	 */
	private String updateElasticMetaUrl(String elasticURL) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
		elasticURL = elasticURL.replace("%IC%", Utils.geteInstallationCode(InspectionSpecs.getActivityInstance())).replace("%TID%", tenantId);

		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			elasticURL = elasticURL.replace("%SBN%", "InspectionForm")
					.replace("%FN%", getInspectionGroupName());
		} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			elasticURL = elasticURL.replace("%SBN%", "PDI")
					.replace("%FN%", getPDIGroupName());
		}

		return elasticURL;
	}

	/**
	 * Branding needs only the installation code and the tenant, so its URL is the same for every
	 * source.
	 */
	private String updateElasticBrandingUrl(String elasticURL) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
		elasticURL = elasticURL.replace("%IC%", Utils.geteInstallationCode(InspectionSpecs.getActivityInstance())).replace("%TID%", tenantId);
		return elasticURL;
	}

	/**
	 * Checks three roles in a fixed order and the last one held wins: the company save role beats
	 * the user save role, which beats the customer one. A user holding only the user save role
	 * gets dealer, and one holding none gets the customer default.
	 */
	private String getInspectionGroupName() {
		String userTypeCode = "customer";
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("InspectionForm_Customer_Save", activityInstance) ? "customer" : userTypeCode;
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("InspectionForm_User_Save", activityInstance) ? "dealer" : userTypeCode;
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("InspectionForm_Save", activityInstance) ? "company" : userTypeCode;
		return userTypeCode;
	}

	/**
	 * Same precedence as getInspectionGroupName, applied to the PDI roles.
	 */
	private String getPDIGroupName() {
		String userTypeCode = "customer";
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("PDI_Customer_Save", activityInstance) ? "customer" : userTypeCode;
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("PDI_User_Save", activityInstance) ? "dealer" : userTypeCode;
		userTypeCode = CommonUtilities.getInstance().isRoleAvailable("PDI_Save", activityInstance) ? "company" : userTypeCode;
		return userTypeCode;
	}

	/**
	 * Handles only COMP_STYLE for an explicit storage name, loading compStyle from the stored
	 * string and returning true; any other meta class, or an empty or missing entry, returns
	 * false.
	 */
	public boolean checkForCachedData(String metaClass, String src) {
		switch (metaClass) {
			case "COMP_STYLE":
				String brandStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, src) + "_" + metaClass);
				if(brandStr != null && brandStr.length() > 0) {
					compStyle = new Gson().fromJson(brandStr, ComponentStyle.class);
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Looks up one meta part under the storage name for the upper-cased selectedSrc plus an
	 * underscore and the part name, such as the name for SB_INSPECTION followed by _LOOKUP_DEFN.
	 * Only META_JSON and COMP_STYLE also parse the stored string into fields; the other parts are
	 * checked for presence only.
	 */
	private boolean checkForCachedData(String metaClass) {
		switch (metaClass) {
			case "META_JSON":
				String metaStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(metaStr != null && metaStr.length() > 0) {
					inspectionMetaSummaryObj = new Gson().fromJson(metaStr, MZMetaSummary.class);
					return true;
				}
				break;
			case "CATALOG_DEFN":
				String catalogDefnObjStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(catalogDefnObjStr != null && catalogDefnObjStr.length() > 0) {
					return true;
				}
				break;
			case "LOOKUP_DEFN":
				String lookUpDefnObjStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(lookUpDefnObjStr != null && lookUpDefnObjStr.length() > 0) {
					return true;
				}
				break;
			case "MULTI_LOOKUP_DEFN":
				String multiLookUpDefnObjStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(multiLookUpDefnObjStr != null && multiLookUpDefnObjStr.length() > 0) {
					return true;
				}
				break;
			case "GEN_SEARCH_DEFN":
				String searchDefnObjStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(searchDefnObjStr != null && searchDefnObjStr.length() > 0) {
					return true;
				}
				break;
			case "COMP_STYLE":
				String brandStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_" + metaClass);
				if(brandStr != null && brandStr.length() > 0) {
					compStyle = new Gson().fromJson(brandStr, ComponentStyle.class);
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Builds the inbox arguments from the shared client meta, style, URL and source, copying the
	 * other-source flag, the selected entity id and the selected option from the given bundle.
	 * With no selected entity id it shows either one tab per client meta child or a single meta
	 * work queue in the container; with an entity id it only dismisses the dialog and builds the
	 * bundle.
	 */
	private void loadInbox(Bundle inboxBundle) {
		if(prDialog != null && prDialog.isShowing()) {
			prDialog.dismiss();
		}
		Bundle inBundle = new Bundle();

		if(clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
			inBundle.putString("entityName", clientMetaInsp.getEntityKey());
		} else {
			if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				inBundle.putString("entityName", "WQInspectionForm");
			} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				inBundle.putString("entityName", "WQPDI");
			}
		}

		// Gson writes a null style as the text null, so the fragment always receives the key.
		String brandingJson = new Gson().toJson(InspectionSpecs.getInstance().compStyle);
		inBundle.putString("BRANDING_JSON", brandingJson);

		inBundle.putString("URL", elasticInboxURL);

		if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			inBundle.putString("sb_name", INSPECTION_SB_NAME);
		} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			inBundle.putString("sb_name", PDI_SB_NAME);
		}

		if(inboxBundle != null && inboxBundle.containsKey("isFromOtherSB")) {
			inBundle.putBoolean("isFromOtherSB", inboxBundle.getBoolean("isFromOtherSB"));
		}

		if(inboxBundle != null && inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
			inBundle.putString("SELECTED_ENTITY_ID", inboxBundle.getString("SELECTED_ENTITY_ID"));
		}

		if(inboxBundle == null || !inboxBundle.containsKey("SELECTED_ENTITY_ID")) {
			if(inboxBundle != null && inboxBundle.getString("SELECTED_SB_OPT") != null) {
				inBundle.putString("SELECTED_SB_OPT", inboxBundle.getString("SELECTED_SB_OPT"));
			}
			if(clientMetaInsp != null  && clientMetaInsp.getChildrens() != null && clientMetaInsp.getChildrens().size() > 0) {
				//launch each child entity in its own tab with a separate fragment instance
				addTabs(InspectionSpecs.getActivityInstance(), FloatingMenuHelper.mDrawerLayout, mLeftDrawerList, inBundle, clientMetaInsp);
				// getInt returns 0 when SELECTED_INBOX is absent or not an int, so a non-null
				// bundle without it selects the first tab; the second tab is the default only when
				// the bundle is null, and the first tab is used when no second tab exists.
				if(inboxBundle != null && inboxBundle.getInt("SELECTED_INBOX") != -1) {
					if (actionBar.getTabAt(inboxBundle.getInt("SELECTED_INBOX")) != null) {
						actionBar.getTabAt(inboxBundle.getInt("SELECTED_INBOX")).select();
					} else {
						actionBar.getTabAt(0).select();
					}
				} else if(actionBar.getTabAt(1) != null) {
					actionBar.getTabAt(1).select();  //select the second tab by default
				} else {
					actionBar.getTabAt(0).select();
				}
			} else {
				// Single-inbox case, used when client meta has no children.
				WorkQueueFragmentMeta workQueue = new WorkQueueFragmentMeta();
				NavigationHandler.getInstance().navigateToFragment(container_ID, InspectionSpecs.getActivityInstance().getSupportFragmentManager(),
						InspectionSpecs.getActivityInstance().getSupportFragmentManager().beginTransaction(), workQueue, inBundle);
			}
		}
	}

	/**
	 * Adds one tab per client meta child, each with its own new meta work queue fragment. Every
	 * tab carries the localized inbox label and icon; each fragment gets a copy of the inbox
	 * bundle with the child's entity key as entityName. For children with keys A and B, two tabs
	 * are added in that order whose fragments get entityName A and B.
	 */
	private void addTabs(AppCompatActivity activity, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle inboxBundle, ClientMeta clientMetaInsp) {
		if(clientMetaInsp != null && clientMetaInsp.getChildrens() != null && clientMetaInsp.getChildrens().size() > 0) {
			for(int i = 0; i < clientMetaInsp.getChildrens().size(); i++) {
				Fragment workQueueFragment = new WorkQueueFragmentMeta();

				CustomActionBarSettings customActionBar = new CustomActionBarSettings();
				// Default bar settings are applied again on every pass of the loop.
				customActionBar.setDefaultActionBarSettings(actionBar);
				ActionBar.Tab tab = null;
				String label = null;
				if(clientMetaInsp.getChildrens().get(i) != null && clientMetaInsp.getChildrens().get(i).getLabelName() != null) {
					label = clientMetaInsp.getChildrens().get(i).getLabelName();
				}
				tab = customActionBar.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout,
						R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)),
						activity.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
				tab = customActionBar.setTabListenerForSB(tab, InspectionSpecs.getActivityInstance().getSupportFragmentManager(),
						workQueueFragment, container_ID, mDrawerLayout, mLeftDrawerList);
				customActionBar.addTabsToActionBar(actionBar, tab);

				Bundle inBundle = new Bundle();

				if(inboxBundle != null) {
					// Values are copied with toString, so a boolean such as isFromOtherSB reaches
					// the fragment as the string true or false.
					for(String key : inboxBundle.keySet()) {
						if(!key.equalsIgnoreCase("entityName")) {
							inBundle.putString(key, inboxBundle.get(key).toString());
						}
					}
				}

				if(clientMetaInsp.getChildrens().get(i) != null && clientMetaInsp.getChildrens().get(i).getEntityKey() != null) {
					inBundle.putString("entityName", clientMetaInsp.getChildrens().get(i).getEntityKey());
				}

				// Arguments are set after the tab is wired, and loadInbox selects a tab only after
				// this loop returns.
				workQueueFragment.setArguments(inBundle);
			}
		}
	}


	/**
	 * Resolves the entity name and pick list and copies the other-source flag and the selected
	 * entity id, then hands the bundle to loadMetaAndMoveToInBox.
	 */
	private void launchInbox(Bundle inBundle) {
		// Builds a fresh bundle for loadMetaAndMoveToInBox instead of passing the download bundle
		// on.
		Bundle inboxBundle = new Bundle();

		if(clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
			inboxBundle.putString("entityName", clientMetaInsp.getEntityKey());
		} else {
			if(selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				inboxBundle.putString("entityName", "WQInspectionForm");
			} else if(selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				inboxBundle.putString("entityName", "WQPDI");
			}
		}

		// PICK_LIST_JSON is copied only when it is a non-empty string.
		if(inBundle != null && inBundle.containsKey("PICK_LIST_JSON") && inBundle.getString("PICK_LIST_JSON") != null && inBundle.getString("PICK_LIST_JSON").length() > 0) {
			inboxBundle.putString("PICK_LIST_JSON", inBundle.getString("PICK_LIST_JSON"));
		}

		String json = new Gson().toJson(InspectionSpecs.getInstance().compStyle);
		inboxBundle.putString("BRANDING_JSON", json);

		inboxBundle.putString("URL", elasticInboxURL);
		// sb_name here is the raw source, such as SB_INSPECTION; loadInbox later builds its own
		// bundle with the storage names.
		inboxBundle.putString("sb_name", selectedSrc);

		if(inBundle != null && inBundle.containsKey("isFromOtherSB")) {
			inboxBundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
		}

		if(inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
			inboxBundle.putString("SELECTED_ENTITY_ID", inBundle.getString("SELECTED_ENTITY_ID"));
		}
		loadMetaAndMoveToInBox(inboxBundle);
	}

	/**
	 * Shows the bulk checklist customer list from a bundled JSON asset rather than a URL; the
	 * fragment receives the file contents under LOCAL_JSON and is navigated to in container_ID.
	 */
	public void loadBulkChecklistCustomers(AppCompatActivity activity) {
		Bundle inBundle = new Bundle();

		String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "bulk_checklist_customers_list.json");
		inBundle.putString("LOCAL_JSON", jsonStr);

		inBundle.putString("sb_name", "Customers");
		inBundle.putString("entityName", "BulkInspectionByCustomer");

		BulkCheckListCustomersFragment bulkCheckListCustomersFragment = new BulkCheckListCustomersFragment();
		NavigationHandler.getInstance ().navigateToFragment(container_ID, activity.getSupportFragmentManager(),
				activity.getSupportFragmentManager().beginTransaction(), bulkCheckListCustomersFragment, inBundle);
	}
}
