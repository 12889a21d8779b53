/*
 * Runs the purchase-order screens from one shared singleton. The init methods store the host
 * activity and container, clear the action bar, read the properties asset and build the search
 * URLs, then show either the dashboard or the meta download followed by the inbox. The order meta
 * (purchaseOrderSummaryMetaObj) and branding (compStyle) come from a bundled asset, from HTTP
 * requests to a search index, or from CacheHandler through a ResultReceiver, and copies are kept
 * in offline storage. New orders start from the newpartsorder_domain.json template, are filled in
 * by user group, serialised, and passed by Intent to the order activity. Both shared fields are
 * reset to null before each load and read when an activity is launched, so a load must finish
 * before any launch.
 */
package com.selvimex.partsorder.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderInvoice;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.PartsOrderOverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.fragments.PartsOrderDashboardFragment;
import com.selvimex.partsorder.fragments.PartsOrderInboxFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartsOrderSpecs implements Constants {
	/**
	 * Key for every offline meta entry, built as getMetaStorageName(activity, SB_NAME) plus a
	 * suffix such as "_META_JSON". It is also passed to inbox fragments as "sb_name". It is static
	 * and mutable, so a change affects every instance and every later load.
	 */
	public static String SB_NAME = "PURCHASE_ORDER";

	/**
	 * Created eagerly and returned by getInstance. Every screen shares the fields below, so each
	 * init or setContainer_ID call replaces the activity and container used by all later
	 * navigation.
	 */
	private static PartsOrderSpecs instance = new PartsOrderSpecs();
	public ActionBar.Tab myInbox;
	public ActionBar.Tab myOrgInbox;
	public Fragment myInboxFragment;
	public Fragment myOrgInboxFragment;
	public CatalogDefn catalogDefn;
	public LookupDefn lookupDefn;
	public MZMetaSummary purchaseOrderSummaryMetaObj;
	public ComponentStyle compStyle;
	public Typeface typeFace;
	/**
	 * container_ID and activityInstance are the current navigation target, and setContainer_ID
	 * moves them. The main pair below is set only by the init methods, so it keeps the first
	 * hosting screen.
	 */
	public int container_ID = 0;
	public AppCompatActivity activityInstance = null;
	public int mainContainer_ID = 0;
	public AppCompatActivity mainActivityInstance = null;
	PartsOrderInboxFragment partsOrderInboxFragment;
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;

	public AppCompatActivity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	/**
	 * Replaced with a new empty list by getLabelCodes before each init passes it to
	 * LocalizationHelper.
	 */
	List<String> labelCodes = new ArrayList<String>();

	private ExpandableListView mLeftDrawerList;
	private DrawerLayout mDrawerLayout;

	/**
	 * Filled from the parts_order.properties asset in initElasticURLS. Properties.load adds to
	 * what is already there, so a repeated load overwrites keys of the same name and keeps the
	 * rest.
	 */
	private Properties PARTS_ORDER_PROPERTIES = new Properties();

	/**
	 * The static parts hold the raw base and path templates with %IC%, %TID%, %SBN% and %FN%
	 * placeholders. The instance URLs below hold the finished, substituted addresses.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;
	public Properties parts_catalog_properties;

	public static String ELASTIC_BRANDING_URL;
	/**
	 * Shared by loadMetaAndMoveToInBox and downloadRequiredMetaData. Each call replaces it with a
	 * new dialog, so a dismiss always acts on the dialog created last.
	 */
	ProgressDialog prDialog;
	/**
	 * Set from getGroupName at init and in launchNew. doInBackground reads it to choose which
	 * entry of the bundled meta array to use.
	 */
	String userType;
	ActionBar actionBar = null;
	/**
	 * Client meta for "INBOX-PRTSODR". Its entity key names the inbox entity, and its children
	 * decide how many tabs are built.
	 */
	ClientMeta clientMetaSO = null;
	/**
	 * Set only by the five-argument init, and read by the four-argument addTabs for tab labels and
	 * entity names.
	 */
	Bundle tabsBundle;
	/**
	 * Set by launchNewNavigation. When present, its "serialNum" and "modelNum" go into the first
	 * item of a new order.
	 */
	Bundle mbuBundle = null;

	/**
	 * Uses the selected cloud instance name first, otherwise installation_code from
	 * baseurl.properties. Any exception leaves the empty string. After trimming, "dev" and "test"
	 * map case-insensitively to "ccdev" and "cctest": " Dev " gives "ccdev". Any other value is
	 * returned as read, untrimmed.
	 */
	private String geteInstallationCode() {
		String installationCode = "";
		try {
			if (CXCloudSelectedInstance.getInstance().getSelectedInstanceName() != null)
				installationCode = CXCloudSelectedInstance.getInstance().getSelectedInstanceName();
			else
				installationCode = CommonUtilities.getInstance().
						getPropertyValueFromProperties(activityInstance, "baseurl.properties", "installation_code");
		} catch (Exception e) {

		}
		if (installationCode.trim().equalsIgnoreCase("dev")) {
			return "ccdev";
		} else if (installationCode.trim().equalsIgnoreCase("test")) {
			return "cctest";
		} else {
			return installationCode;
		}
	}

	/**
	 * Appends a fixed query to the given URL with the tenant hard-coded as 1. For installation
	 * "test" the result ends
	 * "installationCode:cctest%20AND%20tenantId+:1%20AND%20sbName:PurchaseOrder".
	 */
	private String updateInboxUrl(String url) {

		StringBuilder builder = new StringBuilder();
		builder.append(url);
		builder.append("installationCode:" + geteInstallationCode() + "%20AND%20tenantId+:1%20" + "AND%20sbName:PurchaseOrder");
		return builder.toString();

	}

	/**
	 * Four-argument entry point. activityInstance must be assigned first, because getGroupName,
	 * initElasticURLS and the getInstance().getActivityInstance() calls all read it. With
	 * FEATURE_OVERVIEW the dashboard opens tagged "sb_parts_order". Otherwise the meta is
	 * downloaded through CacheHandler and launchInbox runs when the download finishes.
	 */
	public void initPartsOrderSpecs(AppCompatActivity activityInstance, int conatiner,
									DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		this.container_ID = conatiner;
		mainContainer_ID = conatiner;
		this.activityInstance = activityInstance;
		mainActivityInstance = activityInstance;
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		// Read before any navigation so that launchInbox can use the entity key and children.
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PRTSODR");
		userType = getGroupName();
		// This typeface is passed to setTabTextAndIcon when addTabs builds each tab.
		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		// getInstance() returns this same object, so these calls use the activity just assigned
		// above.
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsOrderSpecs.getInstance().getActivityInstance(),
				"parts_order.properties");
		// Resets labelCodes to an empty list, so the label request on the next line carries no
		// codes.
		getLabelCodes(PartsOrderSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(PartsOrderSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		actionBar = activityInstance.getSupportActionBar();
		actionBar.setTitle("Parts Order");
		// Clears tabs left by an earlier screen before addTabs appends new ones, and switches back
		// to standard navigation mode.
		activityInstance.getSupportActionBar().removeAllTabs();
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Must run after activityInstance is set, because the URL substitution reads the session
		// tenant and installation code through it.
		initElasticURLS(activityInstance);

		if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
			Bundle overviewBundle = new Bundle();
			overviewBundle.putString("selected_smartBlox_src", "sb_parts_order");
			NavigationHandler.getInstance().navigateToFragment(conatiner, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), new PartsOrderDashboardFragment(), overviewBundle);
		} else {
			loadMetaAndMoveToInBox();
		}

	}

	/**
	 * Builds each full URL as the trimmed base plus the trimmed, substituted path template. With
	 * installation "cctest" and tenant 7, the inbox query part becomes
	 * "installationCode:cctest%20AND%20tenantId:7%20AND%20sbName:PurchaseOrder". If the asset
	 * cannot be opened or read, the catch block builds the same three URLs from built-in templates
	 * with the same placeholders.
	 */
	private void initElasticURLS(AppCompatActivity activity) {
		// Get actual elasticsearch URLs and properties
		InputStream is = null;
		try {
			is = activity.getAssets().open("parts_order.properties");
			PARTS_ORDER_PROPERTIES.load(is);
			ELASTIC_BASE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

			// The stream is closed only when loading succeeds.
			is.close();
		} catch (IOException e) {
			// Built-in templates used when the properties asset cannot be read. They go through
			// the same substitution as the asset values.
			ELASTIC_BASE_URL = "https://search-cluster.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Uses Utils.geteInstallationCode, not the private method above, and the session tenant id
	 * turned into a string by the "" prefix. %SBN% is always "PurchaseOrder".
	 */
	private String updateElasticInboxUrl(String url) {
		String tenantStr = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		url = url.replace("%IC%", Utils.geteInstallationCode(activityInstance)).replace("%TID%", tenantStr).replace("%SBN%", "PurchaseOrder");
		return url;
	}

	/**
	 * Also fills %FN% with the current group name, so each role queries its own meta document. A
	 * dealer's query ends "function:dealer".
	 */
	private String updateElasticMetaUrl(String url) {
		String tenantStr = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		url = url.replace("%IC%", Utils.geteInstallationCode(activityInstance)).replace("%TID%", tenantStr)
				.replace("%SBN%", "PurchaseOrder").replace("%FN%", getGroupName());
		return url;
	}

	/**
	 * Branding is per installation and tenant only, so only %IC% and %TID% are replaced.
	 */
	private String updateElasticBrandingUrl(String url) {
		String tenantStr = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		url = url.replace("%IC%", Utils.geteInstallationCode(activityInstance))
				.replace("%TID%", tenantStr);
		return url;
	}

	public static PartsOrderSpecs getInstance() {
		return instance;
	}

	/**
	 * Five-argument entry point. It also stores the bundle as tabsBundle and always goes to the
	 * meta load, never to the dashboard. For the dealer group it first fetches the user's business
	 * entity in the background and passes it on, so an order built from the cart can prefill its
	 * shipment. Other groups load at once with no entity.
	 */
	public void initPartsOrderSpecs(AppCompatActivity activityInstance, int conatiner, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle mbuBundle) {
		this.container_ID = conatiner;
		mainContainer_ID = conatiner;
		this.activityInstance = activityInstance;
		mainActivityInstance = activityInstance;
		this.mLeftDrawerList = mLeftDrawerList;
		this.mDrawerLayout = mDrawerLayout;
		this.tabsBundle = mbuBundle;
		userType = getGroupName();
		actionBar = activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();

		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PRTSODR");
		actionBar.setTitle("Parts Order");

		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsOrderSpecs.getInstance().getActivityInstance(),
				"parts_order.properties");
		getLabelCodes(PartsOrderSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(PartsOrderSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		activityInstance.getSupportActionBar().removeAllTabs();
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		initElasticURLS(activityInstance);
		if (getGroupName() != null && getGroupName().equalsIgnoreCase("dealer")) {
			// Both progress callbacks do nothing. Only completion matters here.
			AsyncTaskListener taskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int i) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// Stays null if the response is missing, the status is not SUCCESS, there are
					// no items, or parsing throws. The inbox still loads in each of these cases.
					BusinessEntity be = null;
					try {

						if (mizeResponse != null
								&& mizeResponse.getMeta() != null) {
							Gson gson = new Gson();
							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (mizeResponse.getItems() != null) {
									// Turns the first item into a BusinessEntity by writing it to
									// JSON with Gson and reading it back. An empty item list
									// throws, the catch prints the error, and be stays null.
									String json = gson.toJson(mizeResponse
											.getItems().get(0));
									be = new Gson().fromJson(json,
											BusinessEntity.class);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// In finally, so the meta load and navigation run whatever happened to the
						// entity fetch.
						loadMetaAndMoveToInBox(mbuBundle, be);
					}
				}
			};

			// Looks the entity up by the code and type code of the business entity in the user
			// session.
			Bundle requestParamsBundle = new Bundle();
			requestParamsBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
			requestParamsBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());

			// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			new GetBusinessEntityAsyncPost(activityInstance, requestParamsBundle, taskListener).executeOnExecutor
					(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
			loadMetaAndMoveToInBox(mbuBundle);
	}

	/**
	 * Stores the bundle so that its serial and model numbers can prefill the first item of the new
	 * order.
	 */
	public void launchNewNavigation(Bundle mbuBundle) {
		this.mbuBundle = mbuBundle;
		checkMetaNLaunchNew();
	}

	/**
	 * Opens the new-order screen at once when all the cached meta is found. Otherwise it downloads
	 * the meta with "OVERVIEW_NEW" set, which tells downloadRequiredMetaData not to open the inbox
	 * when it finishes, and leaves the outcome to the listener below.
	 */
	public void checkMetaNLaunchNew() {
		DownloadListener dlistner = new DownloadListener() {
			@Override
			public void onDownloadStarted() {

			}

			@Override
			public void onDownloadProgress(Integer integer) {

			}

			@Override
			public boolean onDownloadCompleted(boolean b, Object o) {
				// b is true when purchaseOrderSummaryMetaObj was loaded. Without it the order
				// screen would get a "null" META_JSON, so the offline-meta message is shown
				// instead.
				if (b) {
					launchNew();
				} else {
					showOfflineMetaNotAvailableDialog();
				}
				return false;
			}
		};
		if (PartsOrderSpecs.getInstance().isCacheAvailable())
			launchNew();
		else {
			Bundle overviewBundle = new Bundle();
			overviewBundle.putString("OVERVIEW_NEW", "NEW");
			PartsOrderSpecs.getInstance().downloadRequiredMetaData(activityInstance, overviewBundle, dlistner);
		}
	}

	public void showOfflineMetaNotAvailableDialog() {
		CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance.getString(R.string.MSG_INFO),
				activityInstance.getString(R.string.msg_no_offline_meta), activityInstance.getString(R.string.MSG_OK));
	}

	/**
	 * Sends the dealer, company and technician groups to their builders. The customer group, the
	 * default from getGroupName, matches none of them and nothing opens.
	 */
	protected void launchNew() {
		userType = getGroupName();
		if (userType != null) {
			if (userType.equalsIgnoreCase("dealer"))
				launchNewForDealer();
			else if (userType.equalsIgnoreCase("company"))
				launchNewForAdmin();
			if (userType.equalsIgnoreCase("technician"))
				launchNewForTechnician();
		}
	}

	/**
	 * Builds the new order from the template asset with a "dealer"-typed requester and invoice
	 * that carry no codes. createdDate uses the "DateTime" format, or the default format when that
	 * returns null. The mbuBundle step reads get(0), so the template must contain at least one
	 * order item.
	 */
	private void launchNewForTechnician() {
		String jsonDomainObject = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsorder_domain.json");
		PurchaseOrder purchaseObj = new Gson().fromJson(jsonDomainObject, PurchaseOrder.class);
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeTypeCode("dealer");
		purchaseObj.setRequester(requester);
		SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
		if (sdf == null) {
			sdf = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		purchaseObj.setCreatedDate(sdf.format(new Date()));
		PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
		invoice.setBeTypeCode("dealer");
		purchaseObj.setInvoice(invoice);
		if (mbuBundle != null) {
			purchaseObj.getOrderItems().get(0).setSerial(mbuBundle.getString("serialNum"));
			purchaseObj.getOrderItems().get(0).setNumber(mbuBundle.getString("modelNum"));
		}
		String asaSONObj = new Gson().toJson(purchaseObj).toString();
		Intent solDetailIntent = new Intent(activityInstance, PartsOrder_template_so.class);
		solDetailIntent.putExtra("DOMAIN_OBJECT", asaSONObj);
		// Gson writes a null meta or branding object as the text "null", so these extras are
		// always set even before a load has finished.
		solDetailIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
		solDetailIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
		solDetailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
		solDetailIntent.putExtra("IS_NEW", true);
		activityInstance.startActivity(solDetailIntent);
	}

	/**
	 * Same as the technician flow, except that the requester code is set to an empty string and no
	 * invoice is attached.
	 */
	private void launchNewForAdmin() {
		String jsonDomainObject = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsorder_domain.json");
		PurchaseOrder purchaseObj = new Gson().fromJson(jsonDomainObject, PurchaseOrder.class);
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeTypeCode("dealer");
		requester.setBeCode("");
		purchaseObj.setRequester(requester);
		SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
		if (sdf == null) {
			sdf = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		purchaseObj.setCreatedDate(sdf.format(new Date()));
		if (mbuBundle != null) {
			purchaseObj.getOrderItems().get(0).setSerial(mbuBundle.getString("serialNum"));
			purchaseObj.getOrderItems().get(0).setNumber(mbuBundle.getString("modelNum"));
		}
		String asaSONObj = new Gson().toJson(purchaseObj).toString();
		Intent solDetailIntent = new Intent(activityInstance, PartsOrder_template_so.class);
		solDetailIntent.putExtra("DOMAIN_OBJECT", asaSONObj);
		solDetailIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
		solDetailIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
		solDetailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
		solDetailIntent.putExtra("IS_NEW", true);
		activityInstance.startActivity(solDetailIntent);
	}

	/**
	 * Fetches the user's business entity in the background and builds a complete draft from it.
	 * The requester, shipment and payment all use the fetched entity, and the shipment and payment
	 * get its preferred address. The invoice uses the session entity's code and name. Nothing
	 * opens if the response is missing, not SUCCESS, has no items, or any step throws, because the
	 * catch only prints the error.
	 */
	private void launchNewForDealer() {

		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int i) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
					if (mizeResponse != null
							&& mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {
								String json = gson.toJson(mizeResponse.getItems()
										.get(0));
								BusinessEntity be = new Gson().fromJson(json,
										BusinessEntity.class);
								String jsonDomainObject = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsorder_domain.json");
								PurchaseOrder purchaseObj = new Gson().fromJson(jsonDomainObject, PurchaseOrder.class);
								if (mbuBundle != null) {
									purchaseObj.getOrderItems().get(0).setSerial(mbuBundle.getString("serialNum"));
									purchaseObj.getOrderItems().get(0).setNumber(mbuBundle.getString("modelNum"));
								}
								// This locale-based date is set first and then replaced below with
								// the "DateTime" format, so the later value is the one sent.
								SimpleDateFormat sdf = DateFormatManager.getDateFormatForLocale(activityInstance);
								purchaseObj.setCreatedDate(sdf.format(new Date()));
								PurchaseOrderRequester requester = new PurchaseOrderRequester();
								requester.setBusinessEntity(be);
								requester.setBeCode(be.getCode());
								requester.setBeName(be.getName());
								// With FEATURE_KCMA_CLIENT the requester type is always "dealer".
								// Otherwise it takes the fetched entity's own type code.
								if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT"))
									requester.setBeTypeCode("dealer");
								else
									requester.setBeTypeCode(be.getTypeCode());
								purchaseObj.setRequester(requester);
								PurchaseOrderInvoice invoice = new PurchaseOrderInvoice();
								invoice.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
								invoice.setBeName(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getName());
								purchaseObj.setInvoice(invoice);

                                /*Format the createdDate*/
								sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
								if (sdf == null) {
									sdf = CommonUtilities.getInstance().getDefaultDateFormat();
								}
								purchaseObj.setCreatedDate(sdf.format(new Date()));
								PurchaseOrderShipment shipment = new PurchaseOrderShipment();
								shipment.setBeCode(be.getCode());
								shipment.setBeTypeCode(be.getTypeCode());
								shipment.setBeName(be.getName());
								shipment.setBusinessEntity(be);
								shipment.setAddress(getPreferredAddr(be));
								// Marks the shipper as the bill-to party for this shipment.
								shipment.setBillTo("shipper");
								purchaseObj.setShipment(shipment);

								PurchaseOrderPayment payment = new PurchaseOrderPayment();
								payment.setBeCode(be.getCode());
								payment.setBeTypeCode(be.getTypeCode());
								payment.setBeName(be.getName());
								payment.setBusinessEntity(be);
								payment.setAddress(getPreferredAddr(be));
								purchaseObj.setPayment(payment);
								// A new order from this flow always starts with status "Draft".
								// The other builders keep whatever status the template holds.
								purchaseObj.setStatus("Draft");
								String asaSONObj = new Gson().toJson(purchaseObj).toString();
								Intent solDetailIntent = new Intent(activityInstance, PartsOrder_template_so.class);
								solDetailIntent.putExtra("DOMAIN_OBJECT", asaSONObj);
								solDetailIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
								solDetailIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
								solDetailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
								solDetailIntent.putExtra("IS_NEW", true);
								activityInstance.startActivity(solDetailIntent);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		};

		Bundle requestParamsBundle = new Bundle();
		requestParamsBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
		requestParamsBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());

		new GetBusinessEntityAsyncPost(activityInstance, requestParamsBundle, taskListener).executeOnExecutor
				(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Opens PartsOrderViewActivity instead of the template activity, with the session business
	 * entity as requester and the empty_domain.json asset as its template. The argument activity
	 * builds and starts the Intent, while the template asset is read through activityInstance.
	 */
	private void launchNew(AppCompatActivity activity) {

		String jsonDomainObject = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activity, "newpartsorder_domain.json");
		PurchaseOrder purchaseobj = new Gson().fromJson(jsonDomainObject, PurchaseOrder.class);
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activity).getBusinessEntity().getCode());
		requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activity).getBusinessEntity().getTypeCode());
		purchaseobj.setRequester(requester);
		SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activity, "DateTime");
		if (sdf == null) {
			sdf = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		purchaseobj.setCreatedDate(sdf.format(new Date()));
		String asaSONObj = new Gson().toJson(purchaseobj).toString();
		Intent solDetailIntent = new Intent(activity, PartsOrderViewActivity.class);
		solDetailIntent.putExtra("DOMAIN_OBJECT", asaSONObj);
		solDetailIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
		solDetailIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
		solDetailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "empty_domain.json"));
		solDetailIntent.putExtra("IS_NEW", true);
		activity.startActivity(solDetailIntent);
	}


	public AppCompatActivity getActivityInstance() {
		return activityInstance;
	}

	public int getContainerID() {
		return container_ID;
	}


	/**
	 * Targets the current container_ID and activityInstance, that is, whichever setContainer_ID
	 * set last. Exceptions are printed and swallowed, so a failed transaction leaves the screen
	 * unchanged.
	 */
	public void moveToFragment(Fragment fragmentName) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragTransaction = getActivityInstance().getSupportFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(getContainerID(), getActivityInstance().getSupportFragmentManager(), fragTransaction, fragmentName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the method above, but the bundle is passed to the navigation handler together with
	 * the fragment.
	 */
	public void moveToFragment(Fragment fragmentName, Bundle bundle) {
		try {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			FragmentTransaction fragTransaction = getActivityInstance().getSupportFragmentManager().beginTransaction();
			navigationHandler.navigateToFragment(getContainerID(), getActivityInstance().getSupportFragmentManager(), fragTransaction, fragmentName, bundle);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a new empty list in labelCodes and returns it. The init methods read the field, not
	 * the return value.
	 */
	protected List<String> getLabelCodes(AppCompatActivity activity) {
		labelCodes = new ArrayList<String>();
		return labelCodes;
	}


	/**
	 * Changes the target used by moveToFragment and by addTabs listeners. The main activity and
	 * container stay as the init methods set them.
	 */
	public void setContainer_ID(AppCompatActivity instance, int i) {
		container_ID = i;
		activityInstance = instance;
	}

	/**
	 * Sub-screen pair, kept apart from the current and main targets and read back through the
	 * getters below.
	 */
	public void setSubContainer_ID(AppCompatActivity instance, int i) {
		subActivityInstance = instance;
		subContainer_ID = i;
	}

	public AppCompatActivity getSubActivityInstance() {
		return subActivityInstance;
	}

	public int getSubContainer_ID() {
		return subContainer_ID;
	}

	public AppCompatActivity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getMainContainer_ID() {
		return mainContainer_ID;
	}

	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}

	/**
	 * Serial-scan screen pair, stored apart from the other targets.
	 */
	public void setSerialScanContainer_ID(AppCompatActivity instance, int i) {
		serialScanActivityInstance = instance;
		serialScanContainer_ID = i;
	}

	public AppCompatActivity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}

	/**
	 * Loads the "parts_order" properties through ServiceManager and returns the value for key. It
	 * returns null when the stream, the properties or the key is missing.
	 */
	public String getServiceProperties(AppCompatActivity activity, String key) {
		String value = null;
		InputStream iStream = ServiceManager.getInstance()
				.loadPropertiesFile(activity, "parts_order");
		if (iStream != null) {
			Properties properties = ServiceManager.getInstance().getServiceProperties(iStream);
			if (properties != null) {
				value = properties.getProperty(key);
				if (value != null) {
					return value;
				}
			}
		}
		return value;
	}

	/**
	 * Starts at "customer", and each later role check overrides the earlier ones, so the
	 * precedence is company over technician over dealer over customer. A user with both
	 * PurchaseOrder_User_Save and PurchaseOrder_Save gets "company". The result is never null.
	 */
	private String getGroupName() {
		String groupname = null;
		groupname = "customer";
		if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_Customer_Save", activityInstance)) {
			groupname = "customer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_User_Save", activityInstance)) {
			groupname = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activityInstance)) {
			groupname = "technician";
		}
		if (CommonUtilities.getInstance().isRoleAvailable("PurchaseOrder_Save", activityInstance)) {
			groupname = "company";
		}
		return groupname;
	}

	/**
	 * Convenience overload for callers that have no dealer business entity.
	 */
	private void loadMetaAndMoveToInBox(Bundle inBundle) {
		loadMetaAndMoveToInBox(inBundle, null);
	}

	/**
	 * Shows a dialog, loads the meta and branding on a background thread, then navigates on the UI
	 * thread. Navigation happens only if the dialog is still showing when the work ends. The
	 * result depends on inBundle: FROM_CART builds a new order from a pick list,
	 * SELECTED_ENTITY_ID opens an existing order, and otherwise the tabs or a single inbox are
	 * shown.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle, final BusinessEntity dealerBusinessEntity) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				prDialog = setUIForProgressDialog(prDialog);
				if (prDialog != null)
					prDialog.show();
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();
					// The overview fragment gets the incoming bundle unchanged, and none of the
					// inbox settings below are applied.
					if (PartsSpecs.newUI) {
						PartsOrderOverViewFragment partsOrderOverViewFragment = new PartsOrderOverViewFragment();
						NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(), activityInstance.getSupportFragmentManager().beginTransaction(), partsOrderOverViewFragment, inBundle);
					} else {
						Bundle bundle = new Bundle();
						// The entity name comes from the client meta key when there is one.
						// Otherwise it is "CustomerOrder" for the customer group, matched without
						// regard to case against getGroupName's "customer", and "WQPurchaseOrder"
						// for every other group.
						if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
							bundle.putString("entityName", clientMetaSO.getEntityKey());
						} else if (getGroupName().equalsIgnoreCase("Customer")) {
							bundle.putString("entityName", "CustomerOrder");
						} else {
							bundle.putString("entityName", "WQPurchaseOrder");
						}
						bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
						bundle.putString("URL", elasticInboxURL);
						bundle.putString("sb_name", SB_NAME);
						// The pick list is passed on only when it is present and not empty.
						if (inBundle != null && inBundle.containsKey("PICK_LIST_JSON") && inBundle.getString("PICK_LIST_JSON") != null && inBundle.getString("PICK_LIST_JSON").length() > 0) {
							bundle.putString("PICK_LIST_JSON", inBundle.getString("PICK_LIST_JSON"));
						}
						// Cart checkout builds a new order from the pick list in PICK_LIST_JSON
						// and opens the template activity instead of an inbox.
						if (inBundle != null && inBundle.containsKey("FROM_CART") && inBundle.getBoolean("FROM_CART")) {

							String jsonDomainObject = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsorder_domain.json");
							PurchaseOrder purchaseobj = new Gson().fromJson(jsonDomainObject, PurchaseOrder.class);
							PurchaseOrderRequester requester = new PurchaseOrderRequester();
							// Java precedence groups this as the feature flag OR (config source
							// present AND tenant code present AND tenant code equal to "kcma",
							// ignoring case). That branch sets a "dealer" requester with payment
							// method "PurchaseOrder" and no shipment. The other branch takes the
							// requester from the session and builds a shipment only when a dealer
							// entity was fetched.
							if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT") || (CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
									.equalsIgnoreCase("kcma")) {
								requester.setBeTypeCode("dealer");
								PurchaseOrderPayment payment = new PurchaseOrderPayment();
								payment.setMethod("PurchaseOrder");
								purchaseobj.setPayment(payment);
							} else {
								requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
								requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
								if (dealerBusinessEntity != null) {
									PurchaseOrderShipment shipment = new PurchaseOrderShipment();
									shipment.setBeCode(dealerBusinessEntity.getCode());
									shipment.setBeTypeCode(dealerBusinessEntity.getTypeCode());
									shipment.setBeName(dealerBusinessEntity.getName());
									shipment.setBusinessEntity(dealerBusinessEntity);
									shipment.setAddress(getPreferredAddr(dealerBusinessEntity));
									shipment.setBillTo("shipper");
									purchaseobj.setShipment(shipment);
								}
							}
							purchaseobj.setRequester(requester);
                            /*Format the createdDate*/
							SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
							if (sdf == null) {
								sdf = CommonUtilities.getInstance().getDefaultDateFormat();
							}
							purchaseobj.setCreatedDate(sdf.format(new Date()));
							// Reads PICK_LIST_JSON directly, so this cart branch relies on the
							// bundle carrying a pick list.
							PickListTemp pickList = new Gson().fromJson(inBundle.getString("PICK_LIST_JSON"), PickListTemp.class);
							List<PurchaseOrderItem> orderItems = new ArrayList<>();
							for (PickListItem item : pickList.getListItems()) {
								if (item.getItemType() == null && item.getPart() != null) // a device cart's line (the Products list's) holds its product under part, typed by part.type
									item.setItemType("Product".equalsIgnoreCase(item.getPart().getType()) ? "Product" : "Part");
								// Once the type is inferred, it must not be null. Items whose type
								// is not Part, Product or Plan are left out of the order.
								if (item.getItemType().equalsIgnoreCase("Part")) {
									PurchaseOrderItem orderItem = new PurchaseOrderItem();
									orderItem.setNumber(item.getPart().getCode());
									// toPlainString gives the quantity without exponent notation,
									// so a value stored as 1E+1 is sent as "10".
									orderItem.setRequestedQuantity(item.getPartQty().toPlainString());
									// The order item name is taken from the first localisation
									// entry of the part.
									orderItem.setName(item.getPart().getPartIntl().get(0).getName());
									PurchaseOrderAmount amountobj = new PurchaseOrderAmount();
									amountobj.setRequestedAmount(item.getAmount().getRequestedAmount());
									amountobj.setAdjustedAmount(item.getAmount().getAdjustedAmount());
									amountobj.setHandlingAmount(item.getAmount().getHandlingAmount());
									amountobj.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
									// Only the part carries its catalog part, converted to the
									// domain Part. Product and Plan items get no part.
									orderItem.setPart(convertPart(item.getPart()));
									orderItem.setAmount(amountobj);
									orderItem.setType("Part");
									orderItems.add(orderItem);
								} else if (item.getItemType().equalsIgnoreCase("Product")) {
									PurchaseOrderItem orderItem = new PurchaseOrderItem();
									// Uses the product's code and name when a product is attached.
									// Otherwise it uses those of the part that stands for it.
									orderItem.setNumber(item.getProduct() != null ? item.getProduct().getProductCode() : item.getPart().getCode());
									orderItem.setRequestedQuantity(item.getPartQty().toPlainString());
									orderItem.setName(item.getProduct() != null ? item.getProduct().getProductIntl().get(0).getName() : item.getPart().getPartIntl().get(0).getName());
									com.selvimex.domain.partscatalog.PickListAmount amount = item.getAmount() != null ? item.getAmount() : new com.selvimex.domain.partscatalog.PickListAmount(); // a device cart's product the server could not price
									PurchaseOrderAmount amountobj = new PurchaseOrderAmount();
									amountobj.setRequestedAmount(amount.getRequestedAmount());
									// Product lines get the requested amount as their adjusted
									// amount too. For an unpriced product, every amount field
									// comes from the empty PickListAmount.
									amountobj.setAdjustedAmount(amount.getRequestedAmount());
									amountobj.setHandlingAmount(amount.getHandlingAmount());
									amountobj.setTotalAdjustedAmount(amount.getTotalAdjustedAmount());
									orderItem.setType("Product");
									orderItem.setAmount(amountobj);
									orderItems.add(orderItem);
								} else if (item.getItemType().equalsIgnoreCase("Plan")) {
									PurchaseOrderItem orderItem = new PurchaseOrderItem();
									// A plan line takes its number and name from the service
									// policy term. It copies only the requested and total adjusted
									// amounts, and gets one serial built from the first pick-list
									// serial.
									orderItem.setNumber(item.getPlan().getServicePolicyTerm().getCode());
									orderItem.setRequestedQuantity(item.getPartQty().toPlainString());
									orderItem.setName(item.getPlan().getServicePolicyTerm().getIntls().get(0).getTermName());
									PurchaseOrderAmount amountobj = new PurchaseOrderAmount();
									PurchaseOrderItemSerial serial = new PurchaseOrderItemSerial();
									List<PurchaseOrderItemSerial> serials = new ArrayList<>();
									amountobj.setRequestedAmount(item.getAmount().getRequestedAmount());
									amountobj.setTotalAdjustedAmount(item.getAmount().getTotalAdjustedAmount());
									serial.setItemProdId(item.getPickListItemSerials().get(0).getItemProdId());
									serial.setItemProdCode(item.getPickListItemSerials().get(0).getItemProdCode());
									serials.add(serial);
									orderItem.setType(item.getItemType());
									orderItem.setItemSerials(serials);
									orderItem.setPlan(item.getPlan());
									orderItem.setAmount(amountobj);
									orderItems.add(orderItem);
								}
							}
							// Replaces all of the template's order items with the lines built from
							// the cart.
							purchaseobj.setOrderItems(orderItems);
							String asaSONObj = new Gson().toJson(purchaseobj).toString();
							Intent solDetailIntent = new Intent(activityInstance, PartsOrder_template_so.class);
							solDetailIntent.putExtra("DOMAIN_OBJECT", asaSONObj);
							solDetailIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
							solDetailIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
							solDetailIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
							solDetailIntent.putExtra("IS_NEW", true);
							// The without-login flag is passed on only when it is present and
							// true.
							if (inBundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && inBundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
								solDetailIntent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
							}
							activityInstance.startActivity(solDetailIntent);
						} else if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
							// Loads the full order by id in the background, and
							// PartsOrderDetailsTaskListener opens it.
							new PartsOrderDetailsAsyncPost(activityInstance, inBundle.getString("SELECTED_ENTITY_ID"), new Bundle(), PartsOrderDetailsTaskListener).
									executeOnExecutor(MizeAsyncTask.THREAD_POOL);
						} else if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
							addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
							// Bundle.getInt returns 0 for a missing key, so a bundle without
							// SELECTED_INBOX selects tab 0. A value of -1 falls to the default,
							// which selects tab 1 when it exists and otherwise tab 0. With three
							// tabs and SELECTED_INBOX 5, getTabAt is null, so tab 0 is selected.
							if (inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1) {
								if (actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")) != null)
									actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
								else actionBar.getTabAt(0).select();
							} else if (actionBar.getTabAt(1) != null) {
								actionBar.getTabAt(1).select();
							} else {
								actionBar.getTabAt(0).select();
							}
						} else {
							// No child tabs are defined, so one inbox fragment fills the
							// container.
							PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
							NavigationHandler.getInstance().navigateToFragment(
									container_ID, activityInstance.getSupportFragmentManager(),
									activityInstance.getSupportFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);
						}
					}
				}
			}

			@Override
			protected Void doInBackground(Void... voids) {
				InputStream is = null;
				int responseCode = -1;

				purchaseOrderSummaryMetaObj = null;
				compStyle = null;


				try {
					/*Purchase order meta*/
					if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT") || ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
							.equalsIgnoreCase("NONE"))) {
						String fileName = "metafile.json";
						String responseStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, fileName);
						JSONArray json = null;
						android.util.Log.v("From JSON-SERVER", responseStr);
						// Parse the bundled meta file
						json = new JSONArray(responseStr);
						if (json.length() > 0) {
							JSONObject jObj = json.getJSONObject(0);
							JSONObject brand_jsonObj = jObj.getJSONObject("branding-json");
							compStyle = new Gson().fromJson(brand_jsonObj.toString(), ComponentStyle.class);
							JSONArray jSONArr = jObj.getJSONArray("meta-jsonArr");
							JSONObject metaJsonData = null;
							if (jSONArr != null && jSONArr.length() > 0) {
								// The company group uses the second meta entry, and every other
								// group uses the first. For a dealer, index 0 is read.
								if (userType.equalsIgnoreCase("company")) {
									metaJsonData = jSONArr.getJSONObject(1);
								} else if (userType.equalsIgnoreCase("dealer")) {
									metaJsonData = jSONArr.getJSONObject(0);
								}  else {
									metaJsonData = jSONArr.getJSONObject(0);
								}
								purchaseOrderSummaryMetaObj = new Gson().fromJson(metaJsonData.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								// Stored under the storage name plus "_META_JSON", the key
								// checkForCachedData reads later when offline.
								new OfflineDataHelper().
										saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(), Utils.getInstance().
												getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON"
												, metaJsonData.getJSONObject("meta-json").toString());
							}
							// The catalog and lookup definitions are optional. Each one is parsed
							// and cached only when its key is present.
							if (metaJsonData.has("catalog-defn")) {
								catalogDefn = new Gson().fromJson(metaJsonData.getJSONObject("catalog-defn").
										toString(), CatalogDefn.class);
								new OfflineDataHelper().
										saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(), Utils.getInstance().
												getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN"
												, metaJsonData.getJSONObject("catalog-defn").toString());
							}

							if (metaJsonData.has("lookup-defn")) {
								lookupDefn = new Gson().fromJson(metaJsonData.getJSONObject("lookup-defn").
										toString(), LookupDefn.class);
								new OfflineDataHelper().
										saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(), Utils.getInstance().
												getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN"
												, metaJsonData.getJSONObject("lookup-defn").toString());
							}
						}
					} else {
						// Only a 200 response is read. In the body, hits.total must be above zero,
						// and then the first hit's _source supplies the meta, catalog and lookup
						// sections.
						URL url = new URL(elasticMetaURL);
						android.util.Log.e("URL", elasticMetaURL);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						String authString = Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD");
						conn.setRequestProperty("Authorization", "Basic " + authString);
						responseCode = conn.getResponseCode();
						JSONObject json = null;
						String responseStr = "";
						if (responseCode == 200) {
							is = conn.getInputStream();
							responseStr = readStream(is);
							android.util.Log.v("From JSON-SERVER", responseStr);
							// Convert to JSON object
							try {
								json = new JSONObject(responseStr);
								json = json.getJSONObject("hits");
								// optInt returns -1 when total is missing or not an integer, so
								// such a response is treated as having no hits.
								if (json.optInt("total", -1) > 0) {
									JSONArray jSONArr = json.getJSONArray("hits");
									json = jSONArr.getJSONObject(0);
									json = json.getJSONObject("_source");
									if (json.has("meta-json")) {
										purchaseOrderSummaryMetaObj = new Gson().fromJson(json.getJSONObject("meta-json").
												toString(), MZMetaSummary.class);
										new OfflineDataHelper().
												saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().
														getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON"
														, json.getJSONObject("meta-json").toString());
									}
									if (json.has("catalog-defn")) {
										catalogDefn = new Gson().fromJson(json.getJSONObject("catalog-defn").
												toString(), CatalogDefn.class);
										new OfflineDataHelper().
												saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().
														getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN"
														, json.getJSONObject("catalog-defn").toString());
									}

									if (json.has("lookup-defn")) {
										lookupDefn = new Gson().fromJson(json.getJSONObject("lookup-defn").
												toString(), LookupDefn.class);
										new OfflineDataHelper().
												saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().
														getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN"
														, json.getJSONObject("lookup-defn").toString());
									}
								}
							} catch (Exception e) {
								// An unreadable meta response is ignored; branding is still loaded
							}
						}

					/*Branding*/

						URL urlBranding = new URL(elasticBrandingURL);
						android.util.Log.e("URL", elasticBrandingURL);
						HttpURLConnection connBranding = (HttpURLConnection) urlBranding.openConnection();
						String authStringBranding = Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD");
						connBranding.setRequestProperty("Authorization", "Basic " + authStringBranding);
						responseCode = connBranding.getResponseCode();
						JSONObject jsonBranding = null;
						String responseStrBranding = "";
						if (responseCode == 200) {
							is = connBranding.getInputStream();
							responseStrBranding = readStream(is);
							android.util.Log.v("From JSON-SERVER", responseStrBranding);
							// Convert to JSON object
							jsonBranding = new JSONObject(responseStrBranding);
							jsonBranding = jsonBranding.getJSONObject("hits");
							// A JSONException while parsing branding reaches the outer catch and
							// ends the task, but any meta already loaded is kept.
							if (jsonBranding.optInt("total", -1) > 0) {
								JSONArray jSONArr = jsonBranding.getJSONArray("hits");
								jsonBranding = jSONArr.getJSONObject(0);
								jsonBranding = jsonBranding.getJSONObject("_source");
								compStyle = new Gson().fromJson(jsonBranding.toString(), ComponentStyle.class);
								new OfflineDataHelper().
										saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().
												getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE"
												, jsonBranding.toString());
								// The same branding JSON is saved under two keys, "_COMP_STYLE"
								// and "_BRANDING_JSON". checkForCachedData reads "_COMP_STYLE".
								new OfflineDataHelper().
										saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().
												getMetaStorageName(activityInstance, SB_NAME) + "_BRANDING_JSON"
												, jsonBranding.toString());
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

		}.

				execute();

	}

	/**
	 * Builds two fixed tabs, each with its own inbox fragment. Labels and entity names come from
	 * tabsBundle, which must be non-null here. The first tab gets the caller's bundle with TAB1's
	 * entity name. The second gets a copy without entityName, plus TAB2's name when it is set.
	 */
	private void addTabs(AppCompatActivity activity, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle) {
		myInboxFragment = new PartsOrderInboxFragment();
		myOrgInboxFragment = new PartsOrderInboxFragment();
		CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
		customActionBarSettings.setDefaultActionBarSettings(actionBar);
		String label1 = null;
		String label2 = null;
		if (tabsBundle.getString("LABEL_NAME_TAB1") != null) {
			label1 = tabsBundle.getString("LABEL_NAME_TAB1");
		}
		if (tabsBundle.getString("LABEL_NAME_TAB2") != null) {
			label2 = tabsBundle.getString("LABEL_NAME_TAB2");
		}
		myInbox = customActionBarSettings.
				setTabTextAndIcon(activity, actionBar, myInbox, com.selvimex.partscatalog.R.layout.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_layout,
						com.selvimex.partscatalog.R.id.service_tab_textView, com.selvimex.partscatalog.R.id.service_tab_imageView, label1, activity.getResources().getString(com.selvimex.partscatalog.R.string.icon_drawer3), typeFace);
		myOrgInbox = customActionBarSettings.
				setTabTextAndIcon(activity, actionBar, myOrgInbox, com.selvimex.partscatalog.R.layout.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_layout,
						com.selvimex.partscatalog.R.id.service_tab_textView, com.selvimex.partscatalog.R.id.service_tab_imageView, label2, activity.getResources().getString(com.selvimex.partscatalog.R.string.icon_drawer3), typeFace);

		myInbox = customActionBarSettings.setTabListenerForSB(myInbox, activityInstance.getSupportFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
		myOrgInbox = customActionBarSettings.setTabListenerForSB(myOrgInbox, activityInstance.getSupportFragmentManager(), myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);

		customActionBarSettings.addTabsToActionBar(actionBar, myInbox);
		customActionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);
		if (tabsBundle.getString("ENTITY_NAME_TAB1") != null)
			bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		myInboxFragment.setArguments(bundle);
		Bundle orgBundle = new Bundle();
		if (bundle != null) {
			// Every value is copied as a string through toString, so a boolean true becomes "true"
			// in the second tab's arguments.
			for (String orgKey : bundle.keySet()) {
				if (!orgKey.equalsIgnoreCase("entityName"))
					orgBundle.putString(orgKey, bundle.get(orgKey).toString());
			}
		}
		if (tabsBundle.getString("ENTITY_NAME_TAB2") != null)
			orgBundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		myOrgInboxFragment.setArguments(orgBundle);
	}

	/**
	 * Appends one tab per client-meta child to whatever tabs the action bar already has, which is
	 * why the init methods clear the tabs first. Each tab gets a new inbox fragment whose
	 * arguments copy the bundle without entityName, plus the child's entity key. Two children give
	 * two tabs, with an empty label when a child has none.
	 */
	private void addTabs(AppCompatActivity activity, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,
						 Bundle bundle, ClientMeta clientMetaSO) {

		if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
			for (int index = 0; index < clientMetaSO.getChildrens().size(); index++) {
				Fragment myInboxFragmentSecondary = new PartsOrderInboxFragment();
				CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();
				customActionBarSettings.setDefaultActionBarSettings(actionBar);
				String label1 = "";
				if (clientMetaSO.getChildrens().get(index) != null && clientMetaSO.getChildrens().get(index).getLabelName() != null) {
					label1 = clientMetaSO.getChildrens().get(index).getLabelName();
				}

				ActionBar.Tab mytab = customActionBarSettings.
						setTabTextAndIcon(activity, actionBar, null, com.selvimex.partscatalog.R.layout.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_layout,
								com.selvimex.partscatalog.R.id.service_tab_textView, com.selvimex.partscatalog.R.id.service_tab_imageView, label1, activity.getResources().getString(com.selvimex.partscatalog.R.string.icon_drawer3), typeFace);
				mytab = customActionBarSettings.setTabListenerForSB(mytab, activityInstance.getSupportFragmentManager(), myInboxFragmentSecondary, container_ID, mDrawerLayout, mLeftDrawerList);
				customActionBarSettings.addTabsToActionBar(actionBar, mytab);
				Bundle oraBundle = new Bundle();
				if (bundle != null) {
					for (String orgKey : bundle.keySet()) {
						if (!orgKey.equalsIgnoreCase("entityName"))
							oraBundle.putString(orgKey, bundle.get(orgKey).toString());
					}
				}
				if (clientMetaSO.getChildrens().get(index) != null && clientMetaSO.getChildrens().get(index).getEntityKey() != null) {
					oraBundle.putString("entityName", clientMetaSO.getChildrens().get(index).getEntityKey());
				}
				myInboxFragmentSecondary.setArguments(oraBundle);

			}
		}
	}

	/**
	 * Returns true at the first non-empty entry, starting from the case given. Only the META_JSON
	 * and COMP_STYLE cases also load a field. A call for "META_JSON" with the meta missing but a
	 * catalog definition stored returns true and leaves purchaseOrderSummaryMetaObj as it was.
	 */
	private boolean checkForCachedData(String type) {
		// When an entry is missing, the cases fall through to check the following entries
		switch (type) {
			case "META_JSON":
				String meta = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
				if (meta != null && meta.length() > 0) {
					purchaseOrderSummaryMetaObj = new Gson().fromJson(meta, MZMetaSummary.class);
					return true;
				}
			case "CATALOG_DEFN":
				String catDefn = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
				if (catDefn != null && catDefn.length() > 0) {
					return true;
				}
			case "LOOKUP_DEFN":
				String lkpDefn = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
				if (lkpDefn != null && lkpDefn.length() > 0) {
					return true;
				}
			case "MULTI_LOOKUP_DEFN":
				String multiLkpDefn = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
				if (multiLkpDefn != null && multiLkpDefn.length() > 0) {
					return true;
				}
			case "GEN_SEARCH_DEFN":
				String genSrchDefn = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
				if (genSrchDefn != null && genSrchDefn.length() > 0) {
					return true;
				}
			case "COMP_STYLE":
				String compStyleObjJson = new OfflineDataHelper().
						getEntityFromDB(activityInstance, Utils.getInstance().
								getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
				if (compStyleObjJson != null && compStyleObjJson.length() > 0) {
					compStyle = new Gson().fromJson(compStyleObjJson, ComponentStyle.class);
					return true;
				}
		}
		return false;
	}


	/**
	 * Downloads without a listener or the OVERVIEW_NEW flag, so launchInbox runs when the download
	 * finishes.
	 */
	public void loadMetaAndMoveToInBox() {
		downloadRequiredMetaData(activityInstance, null, null);
	}

	/**
	 * Sets activityInstance, rebuilds the URLs and clears both meta fields before asking
	 * CacheHandler for the meta. Results arrive through the ResultReceiver, whose Handler is tied
	 * to the calling thread's Looper. The dialog is shown only while the activity is not
	 * finishing.
	 */
	public void downloadRequiredMetaData(AppCompatActivity activity, Bundle metaRequestBundle, final DownloadListener downloadListener) {
		activityInstance = activity;
		initElasticURLS(activityInstance);
		boolean overview_selected = false;
		if (metaRequestBundle != null && metaRequestBundle.containsKey("OVERVIEW_NEW")) {
			overview_selected = true;
		}
		final boolean finalIsNew = overview_selected;

		purchaseOrderSummaryMetaObj = null;
		compStyle = null;
		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && !activityInstance.isFinishing())
			prDialog.show();
		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {
					if (resultData.containsKey("intent_service_result") &&
							resultData.getString("intent_service_result") != null) {
						try {
							String jsonDataObj = resultData.getString("intent_service_result");
							JSONObject json = new JSONObject(jsonDataObj);
							// A complete-meta result carries the whole document. The meta comes
							// from its "meta-json" key, and the branding is parsed from the full
							// result when it has "icons" or "title".
							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
								if (json.has("meta-json")) {
									purchaseOrderSummaryMetaObj = new Gson().fromJson(json.getJSONObject("meta-json").
											toString(), MZMetaSummary.class);
								}
								if (json.has("icons") || json.has("title")) {
									String jsonString = resultData.getString("intent_service_result");
									compStyle = new Gson().
											fromJson(jsonString, ComponentStyle.class);
								}
							} else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
								String metaType = resultData.getString("META_TYPE");
								switch (metaType) {
									case "meta-json":
										purchaseOrderSummaryMetaObj = new Gson().
												fromJson(jsonDataObj, MZMetaSummary.class);
										break;
									case "icons":
										compStyle = new Gson().
												fromJson(jsonDataObj, ComponentStyle.class);
										break;
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
					}
					// getInt returns 0 when the key is missing, so a result without a count is
					// treated as the last one. The listener's flag is true only when the meta
					// object was loaded, and the inbox opens only when OVERVIEW_NEW was not
					// requested.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing())
							prDialog.dismiss();
						if (downloadListener != null)
							downloadListener.onDownloadCompleted(purchaseOrderSummaryMetaObj != null, purchaseOrderSummaryMetaObj);
						if (finalIsNew == false) {
							launchInbox();
						}
					}
				}
			}
		};
		CacheHandler.getInstance().downloadCompletePOMeta(activityInstance, false, resultReceiver);
	}

	private void launchInbox() {

		// The session tenant id is compared as a string with one fixed id. That tenant gets the
		// extra "PurchaseOrderByStatus" entity and "master_Status" grouping, and the dashboard
		// fragment instead of the inbox when there are no tabs.
		if (("" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId()).equalsIgnoreCase("18802")) {
			Bundle bundle = new Bundle();
			if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
				bundle.putString("entityName", clientMetaSO.getEntityKey());
			} else {
				bundle.putString("entityName", "WQPurchaseOrder");
			}
			bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
			bundle.putString("URL", elasticInboxURL);
			bundle.putString("ENTITY_NAME", "PurchaseOrderByStatus");
			bundle.putString("sb_name", SB_NAME);
			bundle.putString("GROUP_BY_ENTITY", "master_Status");

			if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
				addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
				// Selects the second tab when there is one, otherwise the first.
				if (actionBar.getTabAt(1) != null) {
					actionBar.getTabAt(1).select();
				} else {
					actionBar.getTabAt(0).select();
				}
			} else {
				PartsOrderDashboardFragment dashboardFragment = new PartsOrderDashboardFragment();
				NavigationHandler.getInstance().navigateToFragment(
						container_ID, activityInstance.getSupportFragmentManager(),
						activityInstance.getSupportFragmentManager().beginTransaction(), dashboardFragment, bundle);
			}
		} else {
			Bundle bundle = new Bundle();
			if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
				bundle.putString("entityName", clientMetaSO.getEntityKey());
			} else {
				bundle.putString("entityName", "WQPurchaseOrder");
			}
			bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
			bundle.putString("URL", elasticInboxURL);
			bundle.putString("sb_name", SB_NAME);

			if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
				addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
				if (actionBar.getTabAt(1) != null) {
					actionBar.getTabAt(1).select();
				} else {
					actionBar.getTabAt(0).select();
				}
			} else {
				PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
				NavigationHandler.getInstance().navigateToFragment(
						container_ID, activityInstance.getSupportFragmentManager(),
						activityInstance.getSupportFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);
			}
		}
	}

	/**
	 * Joins lines without their line breaks, which still leaves valid JSON because newlines there
	 * are only whitespace. InputStreamReader uses the platform default charset. On an IOException,
	 * the text read so far is returned, and closing the reader also closes the stream.
	 */
	private String readStream(InputStream is) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			String lineVal = "";
			while ((lineVal = br.readLine()) != null) {
				sb.append(lineVal);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return sb.toString();
	}

	/**
	 * Ignores the dialog passed in and always builds a new one bound to activityInstance. It uses
	 * the localised "please wait" text, or a fixed English message when that text is null, and
	 * cannot be cancelled by the user.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) {
		String validationMsg = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		prDialog = new ProgressDialog(activityInstance);
		if (validationMsg == null)
			prDialog.setMessage("Loading Please wait...");
		else
			prDialog.setMessage(validationMsg);
		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}

	/**
	 * Handles the order-details fetch. On SUCCESS it opens PartsOrderViewActivity with the first
	 * item as the domain object, IS_NEW false and STATUS_CODE set from the parsed order. Any other
	 * status shows the server messages. A null response or meta does nothing.
	 */
	AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int i) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", String.valueOf(mizeResponse));
			try {
				if (mizeResponse != null
						&& mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					if (mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {

							String json = gson.toJson(mizeResponse.getItems()
									.get(0));
							Intent serviceViewSOActivityIntent = new Intent(activityInstance, PartsOrderViewActivity.class);
							serviceViewSOActivityIntent.putExtra("DOMAIN_OBJECT", json);
							serviceViewSOActivityIntent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
							serviceViewSOActivityIntent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
							serviceViewSOActivityIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
							serviceViewSOActivityIntent.putExtra("IS_NEW", false);
							PurchaseOrder purchaseOrder = new Gson().fromJson(json, PurchaseOrder.class);
							serviceViewSOActivityIntent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
							activityInstance.startActivity(serviceViewSOActivityIntent);
						}
					} else {
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

	};

	/**
	 * Joins the shortDesc of each app message with a newline after each one, so messages "A" and
	 * "B" give "A\nB\n". The dialog appears only when there is at least one message. A
	 * JsonSyntaxException is caught here, and any other exception reaches the caller's catch.
	 */
	private void handleFailureData(String metaDataObj) {
		Meta meta = null;
		try {
			meta = new Gson().fromJson(metaDataObj, Meta.class);
			String displayMsgs = "";
			for (int listIndex = 0; listIndex < meta.getAppMessages().size(); listIndex++) {
				displayMsgs = displayMsgs + meta.getAppMessages().get(listIndex).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0)
				CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance.getString(com.selvimex.partscatalog.R.string.MSG_INFO),
						displayMsgs, activityInstance.getString(com.selvimex.partscatalog.R.string.MSG_OK));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies only code, active flag, kit flag, unit of measure and type from the catalog part.
	 * Localised names and prices are not carried over.
	 */
	private Part convertPart(com.selvimex.domain.partscatalog.Part part) {
		Part newPart = new Part();
		newPart.setCode(part.getCode());
		newPart.setIsActive(part.getIsActive());
		newPart.setIsKit(part.getIsKit());
		newPart.setUom(part.getUom());
		newPart.setType(part.getType());
		return newPart;
	}

	/**
	 * Checks meta, lookup, catalog and style in that order, and each check runs only when the ones
	 * before it returned true. A passing check may also load purchaseOrderSummaryMetaObj or
	 * compStyle from storage. The final condition matches exactly when styleFlag is true.
	 */
	public boolean isCacheAvailable() {
		boolean metaFlag = checkForCachedData("META_JSON");
		boolean lookupFlag = metaFlag && checkForCachedData("LOOKUP_DEFN");
		boolean catalogFlag = lookupFlag && checkForCachedData("CATALOG_DEFN");
		boolean styleFlag = catalogFlag && checkForCachedData("COMP_STYLE");

		if ((metaFlag) && (lookupFlag) && (catalogFlag) && (styleFlag)) {
			return true;
		}
		return false;

	}

	/**
	 * Returns the first address marked "Y", compared without regard to case. Otherwise it returns
	 * the first address in the list. It returns null when the entity is null or has no addresses.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {
		if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
			for (BusinessEntityAddress businessEntityAddress : businessEntity.getAddresses()) {
				if ("Y".equalsIgnoreCase(businessEntityAddress.getIsPreferred())) {
					return businessEntityAddress.getEntityAddress();
				}
			}
			return businessEntity.getAddresses().get(0).getEntityAddress();
		}
		return null;
	}


}
