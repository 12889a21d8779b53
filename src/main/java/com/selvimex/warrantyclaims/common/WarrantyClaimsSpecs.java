/*
 * Keeps one shared object that connects the warranty-claims screens to a host activity. The
 * initSpecs and initNewSpecs entry points record the activity and fragment container, load service
 * properties and the tab font, and build the inbox, metadata and branding search URLs. Claim
 * metadata and styling are then downloaded into the shared fields warrantySummaryMetaObj and
 * compStyle. After that the code shows an overview fragment, opens the inbox (with one action-bar
 * tab per client-meta child when there are children), or starts a new draft claim. Every later
 * method reads the activity, container, action bar and client meta saved by one of those entry
 * points.
 */
package com.selvimex.warrantyclaims.common;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.uimodel.MZValidation;
import com.selvimex.warrantyclaims.activity.NewWarrantyNavigationActivity;
import com.selvimex.warrantyclaims.activity.WarrantyClaimsEditActivity;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;
import com.selvimex.warrantyclaims.fragment.WarrantyClaimsInboxFragment;
import com.selvimex.warrantyclaims.fragment.WarrantyOverviewFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a private constructor, so every caller of getInstance() shares the same fields;
 * each init call overwrites what the previous host activity left.
 */
public class WarrantyClaimsSpecs {

	/**
	 * Created eagerly when the class loads, so getInstance() never returns null, even before any
	 * initSpecs call has filled the fields.
	 */
	private static WarrantyClaimsSpecs instance = new WarrantyClaimsSpecs();
	
	/**
	 * Drawer and list are kept only to pass to the tab listeners in addTabs; initNewSpecs does not
	 * set them, so they keep whatever an earlier initSpecs call stored.
	 */
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mLeftDrawerList;
	
	public Properties warrantyclaims_entities_properties;
	/**
	 * Filled by initCommonFeatures when ServiceManager returns a stream for
	 * "warrantyclaims_services"; otherwise it keeps its earlier value.
	 */
	public Properties warrantyclaims_services_properties;

	
	/**
	 * Prefix for the cached metadata rows read in checkForCachedData, and the "sb_name" value
	 * handed to the inbox fragment.
	 */
	public static String SB_NAME = "SB_WARRANTY";

	
	/**
	 * Parsed claim metadata. downloadMetaData clears it before each download, so a non-null value
	 * afterwards means this download (or checkForCachedData("META_JSON")) produced it.
	 */
	public MZMetaSummary warrantySummaryMetaObj;
	private HashMap<String,LookupDefn> lookupDefnMap;
	private HashMap<String,ArrayList<LookupDefn>>multiLookupDefnMap;
	private HashMap<String,GenericSearchDefn> genericSearchDefnMap;
	private HashMap<String,CatalogDefn> catalogDefnMap;
	public LookupDefn lookupDefn;
	public CatalogDefn catalogDefn;


	/**
	 * Branding and style data, cleared and filled the same way as warrantySummaryMetaObj.
	 * launchInbox serializes it with Gson, so a style that was never loaded is passed on as the
	 * JSON text "null".
	 */
	public ComponentStyle compStyle;
	public MZValidation validation;

	/**
	 * container_ID is the container that fragments go into now and can be moved by
	 * setContainer_ID; mainContainer_ID keeps the one given to the last init call.
	 */
	public int container_ID = 0;
	public int mainContainer_ID = 0;
	public int overlay_container_ID = 0;

	/**
	 * activityInstance follows setContainer_ID like container_ID does; mainActivityInstance stays
	 * the activity passed to init.
	 */
	public AppCompatActivity activityInstance = null;
	public AppCompatActivity mainActivityInstance = null;


	public AppCompatActivity activityInstance_overlay = null;

	/**
	 * Changed only through setSubContainer_ID, which sets the container and its activity together.
	 */
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;
	
	/**
	 * Changed only through setSerialScanContainer_ID, which sets the container and its activity
	 * together.
	 */
	public int serialScanContainer_ID = 0;
	public AppCompatActivity serialScanActivityInstance = null;



	/**
	 * Assigned by the fixed two-tab addTabs; the per-child addTabs uses its own local fragments
	 * instead.
	 */
	public Fragment myInboxFragment;
	public Fragment myOrgInboxFragment;
	/**
	 * Filled from service_order.properties on each initElasticURLS call; loading again adds or
	 * overwrites keys in this same object.
	 */
	private Properties	WARRANTY_PROPERTIES = new Properties();
	/**
	 * Inbox client meta. Its children decide whether launchInbox builds tabs, and its entity key
	 * becomes the inbox "entityName".
	 */
	ClientMeta clientMetaWarranty = null;
	public ActionBar.Tab myInbox;
	public ActionBar.Tab myOrgInbox;
	/**
	 * One tab per client-meta child, allocated again on each per-child addTabs call.
	 */
	ActionBar.Tab[] myInboxSelected;
	ActionBar actionBar = null;

	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;
	
	/**
	 * Raw base URL and query templates, taken from the properties file or from built-in defaults;
	 * static, so they are shared across all uses of the class.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public static String ELASTIC_BRANDING_URL;

	
	/**
	 * The receiver in downloadMetaData reads this field rather than a local copy, so it always
	 * works on the most recently created dialog.
	 */
	ProgressDialog prDialog;
	/**
	 * Set only by the five-argument initSpecs; the fixed two-tab addTabs reads its LABEL_NAME_TAB*
	 * and ENTITY_NAME_TAB* keys.
	 */
	Bundle tabsBundle;
	String userTypeCode;
	public Typeface typeFace;

	
	public static WarrantyClaimsSpecs getInstance(){

		return instance;
	}
	
	/**
	 * Starts the module inside a host activity: it saves both the current and the main container
	 * and activity, loads the font and services, clears old tabs and reads the "INBOX-CLMS" client
	 * meta with no distributor fallback. With FEATURE_OVERVIEW it then shows the overview;
	 * otherwise it downloads metadata and opens the inbox with a null bundle, which in launchInbox
	 * takes the default tab selection.
	 */
	public void initSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList){
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		// Font shared with the tab layouts built in addTabs through the typeFace field.
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(activityInstance);
		/* check whether to Show Overview or Inbox */
		actionBar = activityInstance.getSupportActionBar();
		// Removes tabs left by an earlier visit, so launchInbox can add a fresh set without
		// duplicates.
		activityInstance.getSupportActionBar().removeAllTabs();
		// Must be fetched before launchInbox runs, because its children decide between tabs and a
		// single inbox fragment.
		clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-CLMS");
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		userTypeCode = getGroupName();
		initElasticURLS(activityInstance);
		if (AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")) {
			Bundle bundle = new Bundle();

			// Tells the overview fragment which module opened it.
			bundle.putString("selected_smartBlox_src", "SB_WARRANTY");
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), new WarrantyOverviewFragment(), bundle);
		} else {
			loadMetaAndMoveToInBox(null);
		}
	}

	/**
	 * Variant that keeps tabsBundle and falls back to the distributor client meta. It never shows
	 * the overview; it always downloads metadata and hands tabsBundle on, so the inbox opens
	 * unless tabsBundle contains "OVERVIEW_NEW".
	 */
	public void initSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,Bundle tabsBundle){
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;

		this.mLeftDrawerList = mLeftDrawerList;
		this.mDrawerLayout = mDrawerLayout;
		this.tabsBundle = tabsBundle;
		actionBar = activityInstance.getSupportActionBar();
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(activityInstance);
		activityInstance.getSupportActionBar().removeAllTabs();
		clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-CLMS");
		// The distributor meta is used only when the primary one is missing and a distributor one
		// exists; otherwise clientMetaWarranty stays null and the inbox opens without tabs.
		if (clientMetaWarranty == null && SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-DISTRIBUTOR-CLMS") != null) {
			clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-DISTRIBUTOR-CLMS");
		}
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		userTypeCode = getGroupName();
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox(tabsBundle);

		
		
	}

	/**
	 * Light init that skips the drawer, the tab clearing and the navigation mode. It always tries
	 * the distributor meta when the primary one is null, then downloads metadata with the given
	 * bundle; a bundle holding "OVERVIEW_NEW" stops the inbox from opening.
	 */
	public void initNewSpecs(AppCompatActivity activityInstance, int container_ID,Bundle bundle){ 
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(activityInstance);
		userTypeCode = getGroupName();
		clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-CLMS");
		if (clientMetaWarranty == null) {
			clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-DISTRIBUTOR-CLMS");
		}
		initElasticURLS(activityInstance);
		// actionBar must be set before the download finishes, because launchInbox uses it to add
		// and select tabs.
		actionBar = activityInstance.getSupportActionBar();
		loadMetaAndMoveToInBox(bundle);
	}
	
	/**
	 * Checks four roles in a fixed order, and each match overwrites the one before, so the last
	 * match wins: company beats technician, technician beats dealer, dealer beats customer. For
	 * example, Claim_User_Save plus Claim_Save gives "company", and no matching role gives
	 * "customer". Roles are checked again on every call.
	 */
	private String getGroupName(){
		String groupName = "customer";
		
		if ( CommonUtilities.getInstance().isRoleAvailable("Claim_Customer_Save", activityInstance)) {
			groupName = "customer";
		}
		if ( CommonUtilities.getInstance().isRoleAvailable("Claim_User_Save", activityInstance)) {
			groupName = "dealer";
		}
		if ( CommonUtilities.getInstance().isRoleAvailable("ServiceCalendarUser_Retrieve", activityInstance)) {
			groupName = "technician";	
		}
		if (CommonUtilities.getInstance().isRoleAvailable("Claim_Save", activityInstance)) {
			groupName = "company";
		}
		
		return groupName;
	}
	
	/**
	 * Builds the three full URLs as trimmed base plus trimmed filled-in template. Only IOException
	 * switches to the built-in templates, so if the file opens, all four keys must be present in
	 * it.
	 */
	private void initElasticURLS(AppCompatActivity activityInstance) {

		InputStream input = null;
		try {
			input = activityInstance.getAssets().open("service_order.properties");
			WARRANTY_PROPERTIES.load(input);

			ELASTIC_BASE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

			// Worked example: an inbox template of
			// "idx/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%" with installation code
			// "X1" and tenant 42 becomes "idx/_search?q=installationCode:X1%20AND%20tenantId:42".
			// String.replace works on literal text, so the encoded "%20" stays as it is.
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		} catch (IOException e) {
			ELASTIC_BASE_URL = "https://search-cluster.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

		} finally {
			// Closes the asset stream on both paths; an error while closing is only printed.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fills the installation code, the tenant id and the fixed name "Claim". Concatenating with ""
	 * turns the tenant id into text. A user session with a tenant must exist, because the chain is
	 * called without null checks.
	 */
	private String updateElasticInboxUrl(String elasticUrl) {
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		elasticUrl = elasticUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		elasticUrl = elasticUrl.replace("%TID%", tId);
		elasticUrl = elasticUrl.replace("%SBN%", "Claim");
		return elasticUrl;
	}

	/**
	 * Same as the inbox filler, plus %FN% set to the role group, so the metadata query depends on
	 * the user's role; for example, a dealer gets "function:dealer".
	 */
	private String updateElasticMetaUrl(String elasticUrl) {
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		elasticUrl = elasticUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		elasticUrl = elasticUrl.replace("%TID%", tId);
		elasticUrl = elasticUrl.replace("%SBN%", "Claim");
		elasticUrl = elasticUrl.replace("%FN%", getGroupName());
		return elasticUrl;
	}

	/**
	 * Branding URLs only depend on installation and tenant, so just %IC% and %TID% are replaced.
	 */
	private String updateElasticBrandingUrl(String elasticUrl) {
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		elasticUrl = elasticUrl.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		elasticUrl = elasticUrl.replace("%TID%", tId);
		return elasticUrl;
	}

	/**
	 * Looks up the cached row named from the metadata storage name of SB_NAME plus a suffix, and
	 * returns true when it is non-empty. For META_JSON and COMP_STYLE it also parses the row into
	 * warrantySummaryMetaObj or compStyle. The other types only check that the row exists, and an
	 * unknown type returns false.
	 */
	public boolean checkForCachedData(String type) {
		switch (type) {
		case "META_JSON": {
			String metaJson = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
			if (metaJson != null && metaJson.length() > 0) {
				warrantySummaryMetaObj = new Gson().fromJson(metaJson, MZMetaSummary.class);
				return true;
			}
		}
			break;
		case "CATALOG_DEFN": {
			String catalogDefn = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
			if (catalogDefn != null && catalogDefn.length() > 0) {
				return true;
			}
		}
			break;
		case "LOOKUP_DEFN": {
			String lookupDefn = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
			if (lookupDefn != null && lookupDefn.length() > 0) {
				return true;
			}
		}
			break;
		case "MULTI_LOOKUP_DEFN": {
			String multiLookupDefn = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
			if (multiLookupDefn != null && multiLookupDefn.length() > 0) {
				return true;
			}
		}
			break;
		case "GEN_SEARCH_DEFN": {
			String genSearchDefn = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
			if (genSearchDefn != null && genSearchDefn.length() > 0) {
				return true;
			}
		}
			break;
		case "COMP_STYLE": {
			String compStyle = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
			if (compStyle != null && compStyle.length() > 0) {
				this.compStyle = new Gson().fromJson(compStyle, ComponentStyle.class);
				return true;
			}
		}
			break;
		}
		return false;
	}

	/**
	 * Passes no listener, so the only follow-up is opening the inbox (unless the bundle marks a
	 * new claim).
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle){
		downloadMetaData(inBundle,null);
	}

	/**
	 * Rebuilds the URLs and clears meta and style so values from an earlier run cannot survive. It
	 * then shows a progress dialog and starts the claim-meta download. The receiver may be called
	 * many times; the last call, with a remaining count of zero, closes the dialog, tells the
	 * listener and, unless this is a new-claim request, opens the inbox.
	 */
	public void downloadMetaData(final Bundle inBundle, final DownloadListener downloadListener) {
		initElasticURLS(activityInstance);
		// Example: checkMetaNlaunchNew sends "OVERVIEW_NEW", so isNew is true and the listener,
		// not launchInbox, decides what happens next.
		final boolean isNew = (inBundle != null && inBundle.containsKey("OVERVIEW_NEW"));
		warrantySummaryMetaObj = null;
		compStyle = null;
		prDialog = null;
		prDialog = setUIForProgressDialog(prDialog);

		// Shown only while the activity is not finishing, because a dialog cannot be attached to a
		// window that is going away.
		if (prDialog != null && !activityInstance.isFinishing()) {
			prDialog.show();
		}

		if (prDialog != null && !activityInstance.isFinishing()) {
			if (!prDialog.isShowing()) {
				prDialog.show();
			}
		}


		// new Handler() binds to the calling thread's Looper, so this method must run on a Looper
		// thread, normally the UI thread, and results come back there.
		ResultReceiver resultReceiver = new ResultReceiver(
				new Handler()) {
			protected void onReceiveResult(int resultCode,Bundle resultData	) {
				super.onReceiveResult(resultCode, resultData);


				if (resultData != null) {
					if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
						try {
							String result = resultData.getString("intent_service_result");
							JSONObject serviceRespone = new JSONObject(result);
							// A result has one of two shapes. A complete-meta result is one JSON
							// object holding a "meta-json" object plus style keys at the top
							// level. Any other result is tagged with META_TYPE, and then the whole
							// text is either metadata ("meta-json") or style ("icons").
							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
								if (serviceRespone.has("meta-json")) {
									warrantySummaryMetaObj = new Gson().fromJson(serviceRespone.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								}

								// Top-level "icons" or "title" marks the whole response as a style
								// document, so the full text is parsed as ComponentStyle.
								if (serviceRespone.has("icons") || serviceRespone.has("title")) {
									String compStyleJson = resultData.getString("intent_service_result");
									compStyle = new Gson().fromJson(compStyleJson, ComponentStyle.class);
								}

							} else {
								if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
									switch (resultData.getString("META_TYPE")) {
										case "meta-json":
											warrantySummaryMetaObj = new Gson().fromJson(result, MZMetaSummary.class);
											break;
										case "icons":
											compStyle = new Gson().fromJson(result, ComponentStyle.class);
											break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						// Shows the name of the request now downloading in the dialog text.
						prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
					}

					// Bundle.getInt returns 0 for a missing key, so a callback without
					// "waitingIntentCount" also counts as completion.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}
						if (downloadListener != null) {
							// Success means only that metadata was parsed; a missing compStyle
							// does not count as failure.
							downloadListener.onDownloadCompleted(warrantySummaryMetaObj != null, warrantySummaryMetaObj);
						}
						if (isNew == false) {
							// move to inbox
							launchInbox(inBundle);
						}
					}

				}

			}
		};
		CacheHandler.getInstance().downloadCompleteClaimMeta(activityInstance, false, resultReceiver);

	}

	/**
	 * Opens a new claim straight away when all six cached definitions exist; otherwise it
	 * downloads them and lets the listener either open the claim or show the offline message. The
	 * && chain stops at the first missing entry, so the COMP_STYLE check, which also parses the
	 * style, runs only when every earlier entry is present.
	 */
	public void checkMetaNlaunchNew(final String sbNameSrc) {
		DownloadListener downloadListener = new DownloadListener() {
			@Override
			public void onDownloadStarted() {

			}

			@Override
			public boolean onDownloadCompleted(boolean downloaded, Object metaObj) {
				if (downloaded) {
					launchNew(sbNameSrc);
				} else {
					showOfflineMetaNotAvailableDialog();
				}
				return false;
			}

			@Override
			public void onDownloadProgress(Integer integer) {

			}
		};

		// The "OVERVIEW_NEW" key makes downloadMetaData skip opening the inbox, so only the
		// listener acts.
		Bundle postBundle = new Bundle();
		postBundle.putString("OVERVIEW_NEW", "NEW");
		if (checkForCachedData("META_JSON") &&
				checkForCachedData("LOOKUP_DEFN") &&
				checkForCachedData("MULTI_LOOKUP_DEFN") &&
				checkForCachedData("GEN_SEARCH_DEFN") &&
				checkForCachedData("CATALOG_DEFN") &&
				checkForCachedData("COMP_STYLE")) {
			launchNew(sbNameSrc);

		} else {
			getInstance().downloadMetaData(postBundle, downloadListener);
		}
	}

	public void showOfflineMetaNotAvailableDialog() {
		CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance.getString(R.string.MSG_INFO), activityInstance.getString(R.string.msg_no_offline_meta), activityInstance.getString(R.string.MSG_OK));
	}

	/**
	 * Builds a draft claim from the asset template and fills in requester and provider, either
	 * from a child business entity or from the session entity. It then starts the edit activity
	 * (mode 5) for users with the customer-save role, or the template activity (mode 3) for
	 * everyone else. Metadata and branding are read from the cache, not from the in-memory fields.
	 */
	protected void launchNew(final String sbNameSrc) {
		boolean enableChildBEFilters = (CommonUtilities.getInstance().isLogeedin(activityInstance) && AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "ENABLE_CHILD_BE_FUNCTIONALITY"));

		final List<String> removeObjectList = new ArrayList<>();
		removeObjectList.add("");
		removeObjectList.add("0.00");

		try {

			/* read from assets folder */

			String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "warranty_domain.json");

			String jsonDomObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "warranty_new_domain.json");
			JSONObject jObj = new JSONObject(jsonDomObj);
			jObj = CommonUtilities.getInstance().removeObjectFromJson(jObj, removeObjectList);

			ServiceEntity serviceOrderDomainObj = new Gson().fromJson(jObj.toString(), ServiceEntity.class);
			// Every new claim starts as a Draft of type Claim in category Payment, dated now in
			// the locale's date format.
			serviceOrderDomainObj.setEntityType("Claim");
			serviceOrderDomainObj.setEntityStatus("Draft");
			serviceOrderDomainObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
			serviceOrderDomainObj.setEntityCategory("Payment");
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);

			ServiceEntityRequester requester = serviceOrderDomainObj.getRequester();
			ServiceEntityProvider provider = serviceOrderDomainObj.getProvider();

			BusinessEntity childBusinessEntity;
			// The child path needs login, the child-entity feature and a session entity whose type
			// is neither company nor customer (case-insensitive). Because of short-circuit
			// evaluation, childBusinessEntity is looked up only after those checks pass, and it
			// must not be null.
			if (enableChildBEFilters && userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && !userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")
					&& !userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")
					&& (childBusinessEntity = ChildBEFilter.getInstance().getChildBESameAsSessionBE()) != null) {
					requester.setCode(childBusinessEntity.getCode());
					requester.setTypeCode(childBusinessEntity.getTypeCode());
					// Names are set only when the first localized entry exists and has a name;
					// otherwise the template names stay.
					if (childBusinessEntity.getIntl() != null && childBusinessEntity.getIntl().size() > 0 && childBusinessEntity.getIntl().get(0) != null && childBusinessEntity.getIntl().get(0).getName() != null) {
						requester.setName(childBusinessEntity.getIntl().get(0).getName());
						provider.setName(childBusinessEntity.getIntl().get(0).getName());

					}

					provider.setCode(childBusinessEntity.getCode());
					provider.setTypeCode(childBusinessEntity.getTypeCode());
					BusinessEntity resBusinessEntity = ChildBEFilter.getInstance().getResBusinessEntity();
					// Requester and provider both get the first address marked preferred with "Y"
					// (case-insensitive); without one, the template addresses stay.
					if (resBusinessEntity != null && resBusinessEntity.getAddresses() != null && resBusinessEntity.getAddresses().size() > 0) {
						for (BusinessEntityAddress businessEntityAddress : resBusinessEntity.getAddresses()) {
							if (businessEntityAddress != null && businessEntityAddress.getIsPreferred() != null && businessEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
								requester.setAddress(businessEntityAddress.getEntityAddress());
								provider.setAddress(businessEntityAddress.getEntityAddress());
								break;
							}
						}
					}

			} else {
				// Only dealer and technician users get both parties filled from the session
				// entity; customer and company users keep the template values. The session entity
				// must have at least one address, because the first one is read without a check.
				if (getGroupName() != null && (getGroupName().equalsIgnoreCase("dealer") || getGroupName().equalsIgnoreCase("technician"))) {
					requester.setRequesterId(userSessionInfo.getBusinessEntity().getId());
					requester.setCode(userSessionInfo.getBusinessEntity().getCode());
					requester.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
					requester.setAddress(userSessionInfo.getBusinessEntity().getAddresses().get(0).getEntityAddress());
					requester.setName(userSessionInfo.getBusinessEntity().getName());
					provider.setProviderId(userSessionInfo.getBusinessEntity().getId());
					provider.setCode(userSessionInfo.getBusinessEntity().getCode());
					provider.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
					provider.setAddress(userSessionInfo.getBusinessEntity().getAddresses().get(0).getEntityAddress());
					provider.setName(userSessionInfo.getBusinessEntity().getName());

				}
			}
			serviceOrderDomainObj.setRequester(requester);
			serviceOrderDomainObj.setProvider(provider);

			String recieveddomainObject = new Gson().toJson(serviceOrderDomainObj).toString();
			// Read from the cache under "SB_WARRANTY", the same name as SB_NAME's starting value.
			String metaStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, "SB_WARRANTY") + "_META_JSON");
			String compStyle = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, "SB_WARRANTY") + "_COMP_STYLE");

			Intent intent;
			// In this path the cached metadata must exist, since its section groups are handed to
			// MZDataController before the edit activity starts.
			if (AccessControlManager.getInstance().isUserRoleExist(activityInstance, "Claim_Customer_Save")) {
				MZMetaSummary mzMetaObj = new Gson().fromJson(metaStr, MZMetaSummary.class);
				MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaObj.getSectionGroups()));
				MZDataController.getInstance().setDomObjJSonString(recieveddomainObject);
				intent = new Intent(activityInstance, WarrantyClaimsEditActivity.class);
				intent.putExtra("MODE", 5);
			} else {
				intent = new Intent(activityInstance, WarrantyClaims_template_activity.class);
				intent.putExtra("MODE", 3);
			}
			intent.putExtra("DOMAIN_OBJECT", recieveddomainObject);
			intent.putExtra("META_JSON", metaStr);
			intent.putExtra("BRANDING_JSON", compStyle);
			intent.putExtra("TEMPLATE_JSON_OBJ", templateJsonObj);
			intent.putExtra("SB_NAME", "SB_WARRANTY");
			intent.putExtra("IS_NEW", true);
			intent.putExtra("STATUS_CODE", serviceOrderDomainObj.getEntityStatus());
			activityInstance.startActivity(intent);

			// Finishing the launcher activity takes it off the back stack once the claim screen
			// has started.
			if (activityInstance instanceof NewWarrantyNavigationActivity) {
				activityInstance.finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the inbox arguments and then takes one of two paths. A cart request opens a new claim
	 * prefilled with the cart parts. Otherwise the inbox URL and the optional keys are forwarded,
	 * and the inbox is shown as one tab per client-meta child, or as a single fragment when there
	 * are no children.
	 */
	private void launchInbox(Bundle bundle){

		Bundle newbundle = new Bundle();

		Fragment myInboxFragment = null;
		myInboxFragment = new WarrantyClaimsInboxFragment();
		
		newbundle.putString("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
		// Uses the client-meta entity key as "entityName" and falls back to "Claim" when there is
		// no key.
		if (clientMetaWarranty != null && clientMetaWarranty.getEntityKey() != null){
			newbundle.putString("entityName", clientMetaWarranty.getEntityKey());
		} else {
			newbundle.putString("entityName", "Claim");
		}
		if (bundle != null){
		// The pick list is copied only when it is present and non-empty.
		if (bundle.containsKey("PICK_LIST_JSON") && bundle.getString("PICK_LIST_JSON") != null && bundle.getString("PICK_LIST_JSON").length() > 0){
			newbundle.putString("PICK_LIST_JSON",bundle.getString("PICK_LIST_JSON"));
		}
		}

		// The cart path uses the in-memory metadata and style from the download just finished, not
		// the cached copies used by launchNew.
		if (bundle != null && bundle.containsKey("FROM_CART") && bundle.getBoolean("FROM_CART")) {
			String domainObject = new Gson().toJson(getCartDetailsToObject(bundle));
			Intent intent = new Intent(activityInstance, WarrantyClaims_template_activity.class);
			intent.putExtra("DOMAIN_OBJECT", domainObject);
			intent.putExtra("META_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().warrantySummaryMetaObj));
			intent.putExtra("BRANDING_JSON", new Gson().toJson(WarrantyClaimsSpecs.getInstance().compStyle));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "warranty_new_domain.json"));
			intent.putExtra("IS_NEW", true);
			if (bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
				intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
			}
			activityInstance.startActivity(intent);
		} else {
			newbundle.putString("URL", elasticInboxURL);
			if (bundle != null && bundle.containsKey("isFromOtherSB")) {
				newbundle.putBoolean("isFromOtherSB", bundle.getBoolean("isFromOtherSB"));
			}

			// Only keys that are present are copied, so the fragment never receives them as nulls.
			if (bundle != null && bundle.getString("SELECTED_SB_OPT") != null) {
				newbundle.putString("SELECTED_SB_OPT", bundle.getString("SELECTED_SB_OPT"));
			}
			
			if (bundle != null && bundle.getString("postString") != null) {
				newbundle.putString("postString", bundle.getString("postString"));
			}
			if (bundle != null && bundle.getString("IS_FROM") != null) {
				newbundle.putString("IS_FROM", bundle.getString("IS_FROM"));
			}
			if (bundle != null && bundle.containsKey("be_id")) {
				newbundle.putLong("be_id", bundle.getLong("be_id"));
			}
			if (bundle != null && bundle.containsKey("serialNum")) {
				newbundle.putString("serialNum", bundle.getString("serialNum"));
			}
			if (bundle != null && bundle.getString("LABEL_POST_STRING") != null) {
				newbundle.putString("LABEL_POST_STRING", bundle.getString("LABEL_POST_STRING"));
			}
			newbundle.putString("sb_name", SB_NAME);
			if (clientMetaWarranty != null && clientMetaWarranty.getChildrens() != null && clientMetaWarranty.getChildrens().size() > 0) {
				// getInt returns 0 for a missing "SELECTED_INBOX", so a non-null bundle without
				// that key selects the first tab. Only a null bundle or an explicit -1 takes the
				// default branch. Example: SELECTED_INBOX=2 builds the tabs and selects index 2,
				// which must be within the child count.
				if (bundle != null && bundle.getInt("SELECTED_INBOX") != -1) {
					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, newbundle, clientMetaWarranty, bundle.getInt("SELECTED_INBOX"));
					actionBar.setSelectedNavigationItem(bundle.getInt("SELECTED_INBOX"));
				} else {
					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, newbundle, clientMetaWarranty, 0);

					/* Select the second tab if present, otherwise the first */
					if (actionBar.getTabAt(1) != null) {
						actionBar.getTabAt(1).select();
					} else {
						actionBar.getTabAt(0).select();
					}
				}
			} else {
				/* show without tabs*/
				NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), myInboxFragment, newbundle);

			}
		}

	}

	/**
	 * Fixed two-tab layout whose labels and entity names come from tabsBundle, so tabsBundle must
	 * be non-null here. The first tab uses the given bundle; the second gets a copy without
	 * "entityName", then ENTITY_NAME_TAB2 when set.
	 */
	private void addTabs(AppCompatActivity activityInstance,
			DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle) {
		myInboxFragment = new WarrantyClaimsInboxFragment();
		myOrgInboxFragment = new WarrantyClaimsInboxFragment();

		CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();

		actionBarSettings.setDefaultActionBarSettings(actionBar);


		String newlabelName = null, declinedLabelName = null;
		if (tabsBundle.getString("LABEL_NAME_TAB1") != null) {
			newlabelName = tabsBundle.getString("LABEL_NAME_TAB1");
		}
		if (tabsBundle.getString("LABEL_NAME_TAB2") != null) {
			declinedLabelName = tabsBundle.getString("LABEL_NAME_TAB2");
		}

		myInbox = actionBarSettings.setTabTextAndIcon(activityInstance, actionBar, myInbox, com.selvimex.warrantyclaims.R.layout.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_textView, com.selvimex.warrantyclaims.R.id.service_tab_imageView, newlabelName, activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.icon_drawer3), typeFace);
		myOrgInbox = actionBarSettings.setTabTextAndIcon(activityInstance, actionBar, myOrgInbox, com.selvimex.warrantyclaims.R.layout.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_textView, com.selvimex.warrantyclaims.R.id.service_tab_imageView, declinedLabelName, activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.icon_drawer3), typeFace);

		myInbox = actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getSupportFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
		myOrgInbox = actionBarSettings.setTabListenerForSB(myOrgInbox, activityInstance.getSupportFragmentManager(), myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);

		actionBarSettings.addTabsToActionBar(actionBar, myInbox);
		actionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);
		if (tabsBundle.getString("ENTITY_NAME_TAB1") != null) {
			bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		}
		myInboxFragment.setArguments(bundle);
		Bundle newBundle = new Bundle();
		if (bundle != null){
			for (String key : bundle.keySet()){
if (!key.equalsIgnoreCase("entityName")) {
				// Every copied value is turned into text; for example, a long be_id of 15 arrives
				// in the second tab as the string "15".
				newBundle.putString(key, bundle.get(key).toString());
			}
			}
		}
		if (tabsBundle.getString("ENTITY_NAME_TAB2") != null) {
			newBundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		}
		myOrgInboxFragment.setArguments(newBundle);

	}

	/**
	 * Adds one tab per client-meta child in list order, each with its own inbox fragment, label
	 * (empty when missing) and entity key. Tabs are added in child order whatever selectedItem is;
	 * launchInbox selects the tab afterwards.
	 */
	private void addTabs(AppCompatActivity activityInstance,
			DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle,ClientMeta clientMetaWarranty,int selectedItem) {
		if (clientMetaWarranty != null ){
			if (clientMetaWarranty.getChildrens() != null && clientMetaWarranty.getChildrens().size() > 0){
				// Sized to the child count, so index i always matches child i.
				myInboxSelected = new ActionBar.Tab[clientMetaWarranty.getChildrens().size()];
				for (int i=0;i<clientMetaWarranty.getChildrens().size();i++){
					Fragment myInboxFragment = new WarrantyClaimsInboxFragment();
					CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
					actionBarSettings.setDefaultActionBarSettings(actionBar);
					String newLabelName = "";
					if (clientMetaWarranty.getChildrens().get(i) != null && clientMetaWarranty.getChildrens().get(i).getLabelName() != null){
						newLabelName = clientMetaWarranty.getChildrens().get(i).getLabelName();
					}
					myInboxSelected[i] = actionBarSettings.setTabTextAndIcon(activityInstance, actionBar, myInboxSelected[i], com.selvimex.warrantyclaims.R.layout.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_layout, com.selvimex.warrantyclaims.R.id.service_tab_textView, com.selvimex.warrantyclaims.R.id.service_tab_imageView, newLabelName, activityInstance.getResources().getString(com.selvimex.warrantyclaims.R.string.icon_drawer3), typeFace);
					myInboxSelected[i] = actionBarSettings.setTabListenerForSB(myInboxSelected[i], activityInstance.getSupportFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
					if (selectedItem != -1){
						if (i == selectedItem){
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						} else {
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						}
					} else {
						if (i == 0){
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						} else {
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						}
					}

					Bundle newBundle = new Bundle();
					if (bundle != null){
						for (String key : bundle.keySet()){
							// The parent "entityName" is dropped so each tab can set its own; a
							// child without an entity key ends up with no "entityName" at all.
							if (!key.equalsIgnoreCase("entityName")) {
newBundle.putString(key, bundle.get(key).toString());
}
						}
					}
					if (clientMetaWarranty.getChildrens().get(i) != null && clientMetaWarranty.getChildrens().get(i).getEntityKey() != null){
						newBundle.putString("entityName", clientMetaWarranty.getChildrens().get(i).getEntityKey());
					}
					myInboxFragment.setArguments(newBundle);
				}
			}
		}
	}

	
	/**
	 * Joins the lines with no separators, so input "a\nb" becomes "ab". Closing the reader also
	 * closes the given stream, and read errors only cut the result short.
	 */
	private String readStream(InputStream is) {
		StringBuffer response = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = "";

			while ((line = reader.readLine()) != null) {
				response.append(line);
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

		return response.toString();
	}

	/**
	 * Reuses the given dialog or creates one, using the localized loading text when there is one.
	 * It cannot be cancelled, so only the receiver's zero-count branch closes it.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog pr) {
		String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if (pr == null) {
			pr = new ProgressDialog(activityInstance);
		}
		if (localised_loadingplswait_text == null) {
			pr.setMessage("Loading Please wait..."); // Setting Message 
		} else {
			pr.setMessage(localised_loadingplswait_text); // Setting Message
		}
		pr.setIndeterminate(false);
		pr.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Spinner style
		pr.setCancelable(false); // Progress Dialog not cancelable
		return pr;
	}

	/**
	 * Starts from the new-claim template and appends the cart parts after any parts already in its
	 * first service request. The template must contain at least one service request. When there
	 * are no cart items, the template parts are left unchanged.
	 */
	private ServiceEntity getCartDetailsToObject(Bundle data) {

		/* read from assets folder */
		String templateJsonObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "warranty_new_domain.json");

		ServiceEntity domainObj = new Gson().fromJson(templateJsonObj, ServiceEntity.class);

		// adding parts from cart to domain object
		List<PickListItem> cartItemsList = getCartItemsListToAdd(data);
		if (cartItemsList != null) {
			List<ServiceEntityRequestPart> partsList = new ArrayList<>();
			if (domainObj.getServiceRequests().get(0).getParts() != null) {
				partsList.addAll(domainObj.getServiceRequests().get(0).getParts());
			}
			for (PickListItem cartItem : cartItemsList) {
				partsList.add(getPartsList(cartItem));
			}
			domainObj.getServiceRequests().get(0).setParts(partsList);
		}

		return domainObj;
	}

	/**
	 * Turns one cart item into a request part: code, the name from the first localized entry,
	 * quantity as text, and the adjusted, requested and total amounts. The part, its localized
	 * list, the quantity and the amount must all be non-null.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem cartItem) {

		ServiceEntityRequestPart part = new ServiceEntityRequestPart();
		part.setPartCode(cartItem.getPart().getCode());
		part.setPartName(cartItem.getPart().getPartIntl().get(0).getName());
		part.setPartCode(cartItem.getPart().getCode());

		ServiceEntityAmount entityAmount = new ServiceEntityAmount();
		entityAmount.setActualQty(cartItem.getItemQty().toString());
		entityAmount.setAdjustedAmount(cartItem.getAmount().getAdjustedAmount());
		entityAmount.setRequestedAmount(cartItem.getAmount().getRequestedAmount());
		entityAmount.setRequestedTotalAmount(cartItem.getAmount().getTotalAmount());

		part.setPartAmount(entityAmount);

		return part;
	}

	/**
	 * Returns the pick-list items only for a cart request that carries "PICK_LIST_JSON"; otherwise
	 * it logs and returns null, which getCartDetailsToObject treats as no items.
	 */
	private List<PickListItem> getCartItemsListToAdd(Bundle data) {
		if (data.containsKey("FROM_CART") && data.getBoolean("FROM_CART") && data.containsKey("PICK_LIST_JSON") && data.getString("PICK_LIST_JSON") != null) {
			String pickListJson = "";
			pickListJson = data.getString("PICK_LIST_JSON");
			PickListTemp pickListTemp = new Gson().fromJson(pickListJson, PickListTemp.class);
			return pickListTemp.getListItems();
		} else {
			System.out.println("##serviceorderSpecs----- cartItemsList is null..");
		}
		return null;
	}

	/**
	 * Loads the services asset into CommonUtilities, then reads the ServiceManager copy into
	 * warrantyclaims_services_properties. If opening the asset fails, the second step is skipped
	 * as well.
	 */
	private void initCommonFeatures(AppCompatActivity activityInstance) {
		try {
			CommonUtilities.getInstance().loadServiceProperties(activityInstance.getAssets().open("warrantyclaims_services.properties"), activityInstance);

			InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(activityInstance, "warrantyclaims_services");
			if (inputStream != null) {
				warrantyclaims_services_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
			}
		} catch (IOException e2) {
				e2.printStackTrace();
		}

	}

	
	
	/**
	 * Private, so the eager static instance is the only one.
	 */
	private WarrantyClaimsSpecs() {
		super();
	}

	public int getContainer_ID() {
		return container_ID;
	}

	/**
	 * Moves the current container and activity but leaves the main ones, so getMainContainer_ID
	 * still returns the value from init.
	 */
	public void setContainer_ID(AppCompatActivity activityInstance, int container_ID) {
		this.container_ID = container_ID;
		this.activityInstance = activityInstance;

	}

	public int getMainContainer_ID() {
		return mainContainer_ID;
	}

	

	public AppCompatActivity getActivityInstance() {
		return activityInstance;
	}
	
	public AppCompatActivity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getSubContainer_ID() {
		return subContainer_ID;
	}

	/**
	 * The sub activity and its container are always set together.
	 */
	public void setSubContainer_ID(AppCompatActivity activity, int subContainer_ID) {
		this.subActivityInstance = activity;
		this.subContainer_ID = subContainer_ID;
	}

	public AppCompatActivity getSubActivityInstance() {
		return subActivityInstance;
	}
	
	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}

	/**
	 * The scan activity and its container are always set together, despite the parameter's name.
	 */
	public void setSerialScanContainer_ID(AppCompatActivity activity, int subContainer_ID) {
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = subContainer_ID;
	}

	public AppCompatActivity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
	}

	
}
