/*
 * Drives the parts-return module. It builds search-service URLs from the installation and the
 * tenant. It then gets screen metadata and branding from the offline store, a bundled asset or
 * remote requests, and opens the inbox, a dashboard or a record screen. A single shared instance
 * holds the current activity, the container IDs, the parsed metadata and the style, and later
 * steps read those fields, so an init method must run first to set the activity and the URLs.
 * Cached metadata is written and read under keys made from the storage name of SB_NAME plus a
 * suffix. New and existing return records reach their activities as JSON strings in intent extras.
 */
package com.selvimex.partreturns.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.selvimex.common.GenericSearchDefn;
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
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.activity.PartsReturnsViewActivity;
import com.selvimex.partreturns.activity.PartsReturns_template_so;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.fragments.PartsReturnsDashboardFragment;
import com.selvimex.partreturns.fragments.PartsReturnsInboxFragment;
import com.selvimex.partreturns.fragments.PartsReturnsOverViewFragment;
import com.selvimex.parts.PartsSpecs;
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
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton. Every caller reaches the state through getInstance(), so fields set
 * by one screen are seen by all later callers until they are overwritten.
 */
public class PartsReturnsSpecs implements Constants{
	/**
	 * Function name from getGroupName(), refreshed at init and before a new record is launched. It
	 * chooses the metadata entry and the new-record path.
	 */
	String userType;
	/**
	 * Four activity and container pairs. The current pair is used by moveToFragment and by
	 * navigation, the main pair is fixed at init, and the sub and serial-scan pairs are set only
	 * through their own setters.
	 */
	public int container_ID = 0;
	public AppCompatActivity activityInstance = null;
	public int mainContainer_ID = 0;
	public AppCompatActivity mainActivityInstance = null;
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;
	public AppCompatActivity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;
	public static String SB_NAME="SB_RETURNS";
	private static PartsReturnsSpecs instance = new PartsReturnsSpecs();
	public CatalogDefn catalogDefn;
	public LookupDefn lookupDefn;
	public ComponentStyle compStyle;
	/**
	 * Summary metadata for the module. It is null after a reset until a cache read, an asset read
	 * or a download fills it, and its non-null state is what the download listener reports as
	 * success.
	 */
	public MZMetaSummary partsReturnsSummaryMetaObj;
	private HashMap<String, CatalogDefn> catalogDefnMap;
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	public ActionBar.Tab myInbox,myOrgInbox;
	public Fragment myInboxFragment,myOrgInboxFragment;
	PartsReturnsInboxFragment partsReturnsInboxFragment;
	/**
	 * getLabelCodes replaces this with a new empty list before it is passed to the label loader.
	 */
	List<String> labelCodes = new ArrayList<String>();
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mLeftDrawerList;
	/**
	 * Shared by the background load and by downloadRequiredMeta. Each flow replaces it with a
	 * fresh dialog from setUIForProgressDialog.
	 */
	ProgressDialog prDialog;
	public Typeface typeFace;
	/**
	 * Filled from the service properties at init. PARTS_RETURNS_PROPERTIES below is a separate
	 * Properties that initElasticURLS reads directly from the same asset name, and repeated loads
	 * add to or overwrite its keys.
	 */
	public Properties parts_returns_properties;
	private Properties PARTS_RETURNS_PROPERTIES=new Properties();
	/**
	 * Static URL templates with placeholders, shared across the process. The instance fields on
	 * the next line hold the resolved absolute URLs built from them.
	 */
	public static String ELASTIC_BASE_URL,ELASTIC_INBOX_SERVICE_URL,ELASTIC_META_SERVICE_URL,ELASTIC_BRANDING_URL;
	public  String elasticInboxURL,elasticMetaURL,elasticBrandingURL;

	/**
	 * Set only by the five-argument init. addTabs reads tab labels and entity names from it; when
	 * it is null the labels stay null and the entity names come from the inbox bundle.
	 */
	Bundle tabsBundle;
	/**
	 * Assigned only by the five-argument init. addTabs and the tab selection in launchInbox use
	 * it.
	 */
	ActionBar actionBar = null;
	/**
	 * Scan data holding "serialNum" and "modelNum". Only launchNewNavigation assigns it, so it
	 * stays in effect for later new records until it is replaced.
	 */
	Bundle mbuBundle = null;
	/**
	 * Callback for the record-details request that launchInbox starts when a selected entity ID is
	 * given. It opens the view screen for that existing record.
	 */
	AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int percentageCompleted) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {
			Log.e("DONE", String.valueOf(response));
			if (response != null) {
				try {
					if (response.getMeta() != null) {
						Gson gson = new Gson();
						// A SUCCESS status (in any case) with items present opens the record, and
						// any other status shows the server messages. A null meta does nothing.
						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (response.getItems() != null) {
								// Only the first item is used. It is serialized again so that the
								// activity receives it as a JSON string.
								String responseJson=gson.toJson(response.getItems().get(0));
								Intent i = new Intent(activityInstance,PartsReturnsViewActivity.class);
						    	i.putExtra("DOMAIN_OBJECT",responseJson);
						    	i.putExtra("META_JSON", new Gson().toJson(getInstance().partsReturnsSummaryMetaObj));
						    	i.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
						    	i.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "parts_return_template.json"));
						    	i.putExtra("IS_NEW", false);
								// The same JSON is parsed back into a PurchaseOrder only to read
								// its status for the STATUS_CODE extra. IS_NEW false marks the
								// record as already existing.
								PurchaseOrder obj=new Gson().fromJson(responseJson, PurchaseOrder.class);
								i.putExtra("STATUS_CODE", obj.getStatus());
						    	activityInstance.startActivity(i);
							}
						} else {
							handleFailureData(gson.toJson(response.getMeta()));
						}
					}					
				} catch (Exception e) {
					// Any failure here, such as a parse error or an empty item list, is only
					// printed, and no screen opens.
					e.printStackTrace();
				}	    
			}
		}
	};

	/**
	 * Returns the one object created when the class loads.
	 */
	public static PartsReturnsSpecs getInstance(){
		return instance;		
	}
	
	/**
	 * Sets both the current and the main activity and container before anything else, because
	 * getGroupName, the property and label loaders and getActivityInstance() all read
	 * activityInstance. Unlike the five-argument version, it ends in the background load below,
	 * which fetches fresh metadata instead of checking the cache.
	 */
	public void initPartsOrderSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		userType=getGroupName();
		// Icon font that addTabs uses for the tab icons.
		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(),"fonts/ccmize.ttf");
		parts_returns_properties = CommonUtilities.getInstance().getServiceProperties(PartsReturnsSpecs.getInstance().getActivityInstance(), "parts_order.properties");
		getLabelCodes(PartsReturnsSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(PartsReturnsSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		// Clears any tabs still on the action bar and switches it back to standard navigation.
		activityInstance.getSupportActionBar().removeAllTabs();					
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Must run before the load, because the background task reads elasticMetaURL,
		// elasticBrandingURL and elasticInboxURL.
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox();
	}

	/**
	 * Fills the inbox template: %IC% becomes the installation code, %TID% the session tenant ID
	 * and %SBN% the text "OrderReturn". For example
	 * "...installationCode:%IC%%20AND%20tenantId:%TID%..." with code "abc" and tenant 7 becomes
	 * "...installationCode:abc%20AND%20tenantId:7...".
	 */
	private String updateElasticInboxUrl(String INBOX) {
		return INBOX.replace("%IC%", Utils.geteInstallationCode(activityInstance))
				.replace("%TID%", "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId())
				.replace("%SBN%", "OrderReturn");

	}

	/**
	 * Applies the same substitutions as the inbox URL and also replaces %FN% with the current
	 * group name, so a "company" user and a "dealer" user query different metadata.
	 */
	private String updateElasticMetaUrl(String META) {
		return META.replace("%IC%", Utils.geteInstallationCode(activityInstance))
				.replace("%TID%", "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId())
				.replace("%SBN%", "OrderReturn")
				.replace("%FN%", getGroupName());
	}

	/**
	 * Branding is keyed only by installation and tenant, so no business-block or function
	 * placeholder is filled.
	 */
	private String updateElasticBrandingUrl(String BRANDING) {
		return BRANDING.replace("%IC%", Utils.geteInstallationCode(activityInstance))
				.replace("%TID%", "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId());
	}

	/**
	 * Reads the four URL templates from the parts_order.properties asset and resolves them. Each
	 * resolved URL is the trimmed base followed by the trimmed, substituted service path. If
	 * opening or loading the asset throws IOException, the templates in the catch block are used
	 * instead and resolved the same way.
	 */
	private void initElasticURLS(AppCompatActivity activity) {
		AssetManager assetManager = activity.getAssets();
		InputStream inputStream;
		try {
			inputStream = assetManager.open("parts_order.properties");
			PARTS_RETURNS_PROPERTIES.load(inputStream);
			ELASTIC_BASE_URL=PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL=PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL=PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL=PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			inputStream.close();
		} catch (IOException e) {
			// Used only when the asset cannot be read. These carry the same placeholders as the
			// asset values.
			ELASTIC_BASE_URL="https://elastic-cluster.example:9243/";
			ELASTIC_INBOX_SERVICE_URL="meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL="meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL="meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Appends installation-code and business-block terms to the given prefix. The tenant term is
	 * written into the string itself, not read from the session.
	 */
	private String updateInboxUrl(String INBOX) {
		return INBOX + "installationCode:"
				+ Utils.geteInstallationCode(activityInstance)
				+ "%20AND%20tenantId+:1%20AND%20sbName:OrderReturn";
	}

	/**
	 * Takes the installation code from the selected cloud instance when one is set, otherwise from
	 * baseurl.properties, and an exception leaves it empty. A trimmed value of "dev" maps to
	 * "ccdev" and "test" to "cctest", in any case. Other values, such as " prod ", are returned as
	 * found, untrimmed.
	 */
	private String geteInstallationCode() {
		String icode = "";
		try {
			if (CXCloudSelectedInstance.getInstance().getSelectedInstanceName() != null) {
				icode = CXCloudSelectedInstance.getInstance().getSelectedInstanceName();
			} else {
				icode = CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "baseurl.properties", "installation_code");
			}
		} catch (Exception e) {
		}
		if (icode.trim().equalsIgnoreCase("dev")) {
			icode = "ccdev";
		} else if (icode.trim().equalsIgnoreCase("test")) {
			icode = "cctest";
		}
		return icode;
	}

	/**
	 * Variant used when tabs or an overview may be shown. It stores the tab bundle and the action
	 * bar for addTabs, then either opens the dashboard or takes the cache-or-download path in
	 * loadMetaAndMoveToInBox(Bundle).
	 */
	public void initPartsOrderSpecs(AppCompatActivity activityInstance, int container_ID,DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,Bundle tabsBundle) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		this.mLeftDrawerList = mLeftDrawerList;
		this.mDrawerLayout = mDrawerLayout;
		this.tabsBundle=tabsBundle;
		userType=getGroupName();
		actionBar=this.activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();
		actionBar.setTitle("Parts Return");
		typeFace = Typeface.createFromAsset(this.activityInstance.getAssets(),"fonts/ccmize.ttf");
		parts_returns_properties = CommonUtilities.getInstance().getServiceProperties(PartsReturnsSpecs.getInstance().getActivityInstance(), "parts_order.properties");
		getLabelCodes(PartsReturnsSpecs.getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(PartsReturnsSpecs.getInstance().getActivityInstance(), "labels", labelCodes);
		activityInstance.getSupportActionBar().removeAllTabs();					
		activityInstance.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		initElasticURLS(activityInstance);
		// The dashboard opens only when no tab bundle was passed and the overview feature is
		// enabled. Any non-null tab bundle goes straight to the inbox path with that bundle.
		if(tabsBundle == null && AccessControlManager.getInstance().isFeatureIncluded(this.activityInstance, "FEATURE_OVERVIEW")){
			Bundle b = new Bundle();
			b.putString("selected_smartBlox_src", "sb_returns");
			NavigationHandler.getInstance().navigateToFragment(container_ID,
					this.activityInstance.getSupportFragmentManager(),
					this.activityInstance.getSupportFragmentManager().beginTransaction(),
					new PartsReturnsDashboardFragment(), b);
		}else{
			// Uses the cached metadata when every required entry is stored, and downloads it first
			// otherwise.
			loadMetaAndMoveToInBox(tabsBundle);
		}
	}

	/**
	 * Entry point when a scan supplies serial and model numbers. The bundle is kept in mbuBundle
	 * for whichever new-record builder runs.
	 */
	public void launchNewNavigation(Bundle bundle) {
		mbuBundle = bundle;
		launchNew();
	}


	/**
	 * Starts a new return. When the cached metadata is complete the record opens at once;
	 * otherwise the metadata is downloaded first, and the listener then opens the record or shows
	 * the offline notice.
	 */
	public void launchNew() {
		DownloadListener dlIsterner = new DownloadListener() {

			@Override
			public void onDownloadStarted() {


			}

			@Override
			public boolean onDownloadCompleted(boolean downloaded, Object result) {
				// downloaded is true when the download filled the summary metadata object.
				if (downloaded) {
					launchNewRecord();
				} else {
					showOfflineMetaNotAvailableDialog();
				}
				return false;
			}

			@Override
			public void onDownloadProgress(Integer progress) {


			}
		};
		// isCacheAvailable also loads the cached summary metadata and style into their fields, and
		// the record launchers then serialize those fields into the intent.
		if (PartsReturnsSpecs.getInstance().isCacheAvailable()) {
			launchNewRecord();
		} else {
			Bundle b = new Bundle();
			// The OVERVIEW_NEW key tells downloadRequiredMeta not to open the inbox afterwards,
			// which leaves navigation to this listener.
			b.putString("OVERVIEW_NEW", "NEW");
			PartsReturnsSpecs.getInstance().downloadRequiredMeta(activityInstance, b, dlIsterner);
		}
	}
	
	/**
	 * Shown when the download finished without summary metadata.
	 */
	public void showOfflineMetaNotAvailableDialog() {
		CommonUtilities.getInstance().showDialog(activityInstance, null,
				activityInstance.getString(R.string.MSG_INFO),
				activityInstance.getString(R.string.msg_no_offline_meta),
				activityInstance.getString(R.string.MSG_OK));
	}

	/**
	 * Reads the group name again. "dealer" takes the dealer path and "company" the admin path; any
	 * other function, such as "customer" or "technician", opens nothing.
	 */
	private void launchNewRecord() {
		userType=getGroupName();
		if(userType!=null){
			if(userType.equalsIgnoreCase("dealer")){
				launchNewForDealer();
			}else if(userType.equalsIgnoreCase("company")){
				launchNewForAdmin();
			}
		}		
	}
	
	/**
	 * Fetches the logged-in user's business entity on the thread pool, using the code and type
	 * code from the session. It then builds a draft return from the newpartsreturn_domain.json
	 * template, with that entity as requester and shipment source, and opens the template screen.
	 */
	private void launchNewForDealer() {
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percentageCompleted) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				try {
					if (response != null) {
						if (response.getMeta() != null) {
							Gson gson = new Gson();
							// Only a SUCCESS status with items builds the record. Other outcomes
							// end without a message unless an exception occurs.
							if ((response.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {
									String responseJson = gson.toJson(response.getItems().get(0));
									BusinessEntity dealer = new Gson().fromJson(responseJson, BusinessEntity.class);
									getPreferredAddr(dealer);
	
									String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
											activityInstance, "newpartsreturn_domain.json");
	
									PurchaseOrder purchaseOrderObj = new Gson().fromJson(metaJson,
											PurchaseOrder.class);

									// Setting serial number from MBU scan
									if (mbuBundle != null) {
										purchaseOrderObj.getOrderItems().get(0).setSerial(mbuBundle.getString("serialNum"));
										purchaseOrderObj.getOrderItems().get(0).setNumber(mbuBundle.getString("modelNum"));
									}
									Date dt = new Date();
									purchaseOrderObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(dt));

									PurchaseOrderRequester requester = new PurchaseOrderRequester();
									requester.setBusinessEntity(dealer);
									requester.setBeCode(dealer.getCode());
									requester.setBeName(dealer.getName());
									// With the client feature flag the requester type is fixed to
									// "dealer"; otherwise the entity's own type code is used.
									if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT")){
										requester.setBeTypeCode("dealer");
									}else{
										requester.setBeTypeCode(dealer.getTypeCode());
									}

									purchaseOrderObj.setRequester(requester);

									// The created date written below replaces the locale-formatted
									// one set above. It uses the "DateTime" format, or the default
									// format when none is configured.
									SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
									if (sdf == null) {
										sdf = CommonUtilities.getInstance().getDefaultDateFormat();
									}
									purchaseOrderObj.setCreatedDate(sdf.format(dt));

									PurchaseOrderShipment shipment = new PurchaseOrderShipment();
									shipment.setFromBECode(dealer.getCode());
									shipment.setFromBETypeCode(dealer.getTypeCode());
									shipment.setFromBEName(dealer.getName());
									shipment.setBeTypeCode("warehouse");
									// The shipment goes from the dealer's preferred address, or
									// its first address, to a warehouse-type entity. A dealer
									// without addresses gives a null from-address.
									shipment.setShipmentFromAddress(getPreferredAddr(dealer));
									purchaseOrderObj.setShipment(shipment);
									
									// Marks the new record as a draft return before it is passed
									// to the screen.
									purchaseOrderObj.setStatus("Draft");
									purchaseOrderObj.setType("PartsReturn");
									purchaseOrderObj.setRequestType("Return");
									
									String jsonDomainObj = new Gson().toJson(
											purchaseOrderObj).toString();
	
									Intent i = new Intent(activityInstance,
											PartsReturns_template_so.class);
									i.putExtra("DOMAIN_OBJECT", jsonDomainObj);
									i.putExtra(
											"META_JSON",
											new Gson()
													.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
									i.putExtra(
											"BRANDING_JSON",
											new Gson()
													.toJson(PartsReturnsSpecs.getInstance().compStyle));

									i.putExtra(
											"TEMPLATE_JSON_OBJ",
											CommonUtilities
													.getInstance()
													.getJsonFromLoaddedAssets(
															activityInstance,
															"parts_return_template.json"));
	
									// IS_NEW true tells the screen that the record has not been
									// saved yet.
									i.putExtra("IS_NEW", true);
									activityInstance.startActivity(i);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure while building the record, for example a template without order
					// items, is shown to the user with its message. A null message appears as
					// "null".
					e.printStackTrace();
					CommonUtilities.getInstance().showDialog(activityInstance, null,
							activityInstance.getString(R.string.MSG_INFO),
							String.valueOf(e.getMessage()),
							activityInstance.getString(R.string.MSG_OK));
				}

			}
		};
		// These request parameters identify the current user's own business entity.
		Bundle b= new Bundle();
		b.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
		b.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
		GetBusinessEntityAsyncPost getBe = new GetBusinessEntityAsyncPost(activityInstance,b,listener);
		getBe.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
	}
	
	/**
	 * Returns the EntityAddress of the first address whose isPreferred is "Y" in any case,
	 * otherwise of the first address. It returns null when the entity is null or has no addresses.
	 * Example: addresses A("N"), B("y"), C("Y") give B's address.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity dealer) {
		BusinessEntityAddress PreferredAdd = null;
		if(dealer != null && dealer.getAddresses() != null 
				&& dealer.getAddresses().size() > 0){
			for (BusinessEntityAddress addObj : dealer.getAddresses()) {
				if("Y".equalsIgnoreCase(addObj.getIsPreferred())){
					PreferredAdd = addObj;
					break;
				}				
			}
			if(PreferredAdd == null){
				PreferredAdd = dealer.getAddresses().get(0);
			}
			return PreferredAdd.getEntityAddress();
		}else{
			return null;
		}		
	}


	/**
	 * Company users get a draft that sets only the requester type "dealer", the shipment type
	 * "warehouse", the locale-formatted created date and any scanned serial and model. No
	 * requester or shipment entity is filled in.
	 */
	private void launchNewForAdmin() {
		String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsreturn_domain.json");
		PurchaseOrder purchaseOrderObj = new Gson().fromJson(metaJson, PurchaseOrder.class);
		purchaseOrderObj.setCreatedDate(DateFormatManager.getDateFormatForLocale(activityInstance).format(new Date()));
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeTypeCode("dealer");
		purchaseOrderObj.setRequester(requester);

		PurchaseOrderShipment shipment = new PurchaseOrderShipment();
		shipment.setBeTypeCode("warehouse");
		purchaseOrderObj.setShipment(shipment);

		if (mbuBundle != null) {
			purchaseOrderObj.getOrderItems().get(0).setSerial(mbuBundle.getString("serialNum"));
			purchaseOrderObj.getOrderItems().get(0).setNumber(mbuBundle.getString("modelNum"));
		}

		String jsonDomainObj = new Gson().toJson(purchaseOrderObj).toString();

		Intent i = new Intent(activityInstance,
				PartsReturns_template_so.class);
		i.putExtra("DOMAIN_OBJECT", jsonDomainObj);
		i.putExtra(
				"META_JSON",
				new Gson()
						.toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
		i.putExtra("BRANDING_JSON", new Gson()
				.toJson(PartsReturnsSpecs.getInstance().compStyle));
		i.putExtra(
				"TEMPLATE_JSON_OBJ",
				CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(activityInstance,
								"parts_return_template.json"));
		i.putExtra("IS_NEW", true);
		activityInstance.startActivity(i);
	
	}

	/**
	 * Builds a new record whose requester is the session's business entity and opens it in the
	 * view activity, not the template screen. The intent and the start use the activity passed in,
	 * while the template asset is read through the stored activity.
	 */
	private void launchNew(AppCompatActivity activityInstance) {
		String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsreturn_domain.json");
		PurchaseOrder purchaseOrderObj = new Gson().fromJson(metaJson, PurchaseOrder.class);
		PurchaseOrderRequester requester = new PurchaseOrderRequester();
		requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
		requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
		purchaseOrderObj.setRequester(requester);

		Date dt = new Date();
		SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
		if (sdf == null) {
			sdf = CommonUtilities.getInstance().getDefaultDateFormat();
		}
		purchaseOrderObj.setCreatedDate(sdf.format(dt));

		String jsonDomainObj = new Gson().toJson(purchaseOrderObj).toString();

		Intent i = new Intent(activityInstance,
				PartsReturnsViewActivity.class);
		i.putExtra("DOMAIN_OBJECT", jsonDomainObj);
		i.putExtra("META_JSON", new Gson().toJson(getInstance().partsReturnsSummaryMetaObj));
		i.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
		i.putExtra("TEMPLATE_JSON_OBJ",CommonUtilities.getInstance().getJsonFromLoaddedAssets(this.activityInstance, "parts_return_template.json"));
		i.putExtra("IS_NEW", true);
		activityInstance.startActivity(i);
	}

	public AppCompatActivity getActivityInstance(){
		return activityInstance;		
	}
		
	public int getContainerID(){
		return container_ID;
		
	}
	
	/**
	 * Replaces the content of the current container in the current activity; setContainer_ID may
	 * have repointed both. Exceptions are only printed.
	 */
	public void moveToFragment(Fragment frag){
		try {
			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction transaction = getActivityInstance().getSupportFragmentManager().beginTransaction();
			navHandler.navigateToFragment(getContainerID(), getActivityInstance().getSupportFragmentManager(), transaction, frag);
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	/**
	 * Same as the one-argument form, but b is passed on to the fragment through the navigation
	 * handler.
	 */
	public void moveToFragment(Fragment frag,Bundle b){
		try {
			NavigationHandler navHandler = NavigationHandler.getInstance();
			FragmentTransaction transaction = getActivityInstance().getSupportFragmentManager().beginTransaction();
			navHandler.navigateToFragment(getContainerID(), getActivityInstance().getSupportFragmentManager(), transaction, frag, b);
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	 
	 /**
	  * Replaces labelCodes with a new empty list and returns it. The activity argument is not
	  * read.
	  */
	 protected List<String> getLabelCodes(AppCompatActivity ac) {
		 labelCodes = new ArrayList<String>();
	 return labelCodes;
	 }
	 
	 /**
	  * Repoints the current pair used by moveToFragment and getContainerID, and leaves the main
	  * pair recorded at init unchanged.
	  */
	 public void setContainer_ID(AppCompatActivity ac, int c_ID){
		    container_ID= c_ID;
			activityInstance = ac;
			
		}
		
		/**
		 * Stores a secondary activity and container, which the getters below return unchanged.
		 */
		public void setSubContainer_ID(AppCompatActivity ac, int c_ID){
			subActivityInstance = ac;
			subContainer_ID = c_ID;
			
		}
		
		public AppCompatActivity getSubActivityInstance(){
			return subActivityInstance;		
		}
			
		public int getSubContainer_ID(){
			return subContainer_ID;
		}

		public AppCompatActivity getMainActivityInstance() {
			return mainActivityInstance;
		}

		public int getMainContainer_ID() {
			return mainContainer_ID;
		}

		public int getSerialScanContainer_ID(){
				return serialScanContainer_ID;
		}
			
		/**
		 * Stores the activity and container for serial scanning, which the getters read back.
		 */
		public void setSerialScanContainer_ID(AppCompatActivity ac, int c_ID){
			serialScanActivityInstance = ac;
			serialScanContainer_ID = c_ID;
			
		}

		public AppCompatActivity getSerialScanActivityInstance(){
				return serialScanActivityInstance;		
		}
		
		/**
		 * Returns the named property from the parts_order service file. It returns null when the
		 * file or its properties cannot be loaded or the key is absent.
		 */
		public String getServiceProperties(AppCompatActivity activityInstance,String propertyValue) {
			// Read service properties to get url
			String url = null;
			InputStream properties = ServiceManager.getInstance().loadPropertiesFile(activityInstance, "parts_order");
			if(properties != null){
				Properties serviceProperties = ServiceManager.getInstance().getServiceProperties(properties);
				if(serviceProperties != null){
					url = serviceProperties.getProperty(propertyValue);
				}
			}
			return url;
		}	
		
		
		/**
		 * Later checks overwrite earlier ones, so the last role found wins. PartsReturn_Save gives
		 * "company"; failing that, TechnicianActivity_User_Save gives "technician"; failing that,
		 * PartsReturn_User_Save gives "dealer"; with none of them the result is "customer". A user
		 * holding both PartsReturn_User_Save and PartsReturn_Save gets "company".
		 */
		private String getGroupName(){
			String funciton="customer";		
			if(CommonUtilities.getInstance().isRoleAvailable("PartsReturn_User_Save",activityInstance)){
				funciton = "customer";
			}
			if(CommonUtilities.getInstance().isRoleAvailable("PartsReturn_User_Save",activityInstance)){
				funciton = "dealer";
			}
			if (CommonUtilities.getInstance().isRoleAvailable("TechnicianActivity_User_Save", activityInstance)) {
				funciton = "technician";
			}
			if(CommonUtilities.getInstance().isRoleAvailable("PartsReturn_Save",activityInstance)){
				funciton = "company";
			}			
			return funciton;		
		}

		/**
		 * Reports whether a non-empty JSON string is stored under the storage name of SB_NAME plus
		 * "_" and the identifier. For META_JSON and COMP_STYLE a hit also parses the string into
		 * partsReturnsSummaryMetaObj or compStyle, while the other identifiers only test presence.
		 * Unknown identifiers return false.
		 */
		private boolean checkForCachedData(String IDENTIFIER){
			switch (IDENTIFIER) {

				case "META_JSON":
					String meta_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_META_JSON");
					if(meta_JSON != null && meta_JSON.length() > 0)	{
					partsReturnsSummaryMetaObj = new Gson().fromJson(meta_JSON,MZMetaSummary.class);
					return true;
					}else{
					return false;
					}
				case "CATALOG_DEFN":
					String catalogDefn_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_CATALOG_DEFN");
					if(catalogDefn_JSON != null && catalogDefn_JSON.length() > 0)	{
						return true;
					}else{
						return false;
					}
				case "LOOKUP_DEFN":
					String lookupDefn_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_LOOKUP_DEFN");
					if(lookupDefn_JSON != null && lookupDefn_JSON.length() > 0)	{
						return true;
					}else{
						return false;
					}
				case "MULTI_LOOKUP_DEFN":
					String multiLookupDefn_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_MULTI_LOOKUP_DEFN");
					if(multiLookupDefn_JSON != null && multiLookupDefn_JSON.length() > 0)	{
						return true;
					}else{
						return false;
					}
				case "GEN_SEARCH_DEFN":
					String GEN_SEARCH_DEFN_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_GEN_SEARCH_DEFN");
					if(GEN_SEARCH_DEFN_JSON != null && GEN_SEARCH_DEFN_JSON.length() > 0)	{
						return true;
					}else{
						return false;
					}
				case "COMP_STYLE":
					String comp_style_JSON = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_COMP_STYLE");
					if(comp_style_JSON != null && comp_style_JSON.length() > 0)	{
							compStyle = new Gson().fromJson(comp_style_JSON,ComponentStyle.class);
							return true;
					}else{
						return false;
					}
				default:
					return false;
			}

		}

	/**
	 * The cached path opens the inbox at once. Otherwise the download opens it after the last
	 * queued report, unless bd carries OVERVIEW_NEW, since no listener is passed.
	 */
	public void loadMetaAndMoveToInBox(final Bundle bd) {
		if (isCacheAvailable()) {
			launchInbox(bd);
		} else {
			downloadRequiredMeta(activityInstance, bd, null);
		}
	}

	/**
	 * With the new-UI flag the overview fragment opens with bd. Otherwise the inbox client meta
	 * chooses among opening a new record from a cart, opening an existing record by ID, and
	 * showing the inbox as tabs or as a single fragment. That older path does not read bd.
	 */
	private void launchInbox(final Bundle bd) {
		if(PartsSpecs.newUI) {
			PartsReturnsOverViewFragment fragment = new PartsReturnsOverViewFragment();
			NavigationHandler.getInstance().navigateToFragment(container_ID,
					activityInstance.getSupportFragmentManager(),
					activityInstance.getSupportFragmentManager().beginTransaction(),
					fragment, bd);
		}else {
			ClientMeta cm = null;

			// The client check chooses which client-meta key describes the inbox.
			if (Utils.getInstance().isAClient("bluestar"))
				cm = SyncHandler.getInstance().getSBClientMetaData(PartsSpecs.getInstance().getActivityInstance(), "INBOX-RTN_RQST");
			else
				cm = SyncHandler.getInstance().getSBClientMetaData(PartsSpecs.getInstance().getActivityInstance(), "INBOX-RMA");
			Bundle bundleForMetaData = PartsSpecs.getInstance().getClientMetaBundle(cm);
			Bundle b = new Bundle();
			// Falls back to "WQOrderReturn" when the client meta gives no entity name.
			if (bundleForMetaData != null && bundleForMetaData.getString("entityName") != null)
				b.putString("entityName", bundleForMetaData.getString("entityName"));
			else
				b.putString("entityName", "WQOrderReturn");
			b.putString("BRANDING_JSON", new Gson().toJson(compStyle));
			b.putString("URL", elasticInboxURL);
			b.putString("sb_name", PartsReturnsSpecs.SB_NAME);

			// The pick list is copied only when it is present and non-empty.
			if (bundleForMetaData != null && bundleForMetaData.containsKey("PICK_LIST_JSON") && bundleForMetaData.getString("PICK_LIST_JSON") != null && bundleForMetaData.getString("PICK_LIST_JSON").length() > 0)
				b.putString("PICK_LIST_JSON", bundleForMetaData.getString("PICK_LIST_JSON"));

			// Cart flow: builds a new return from the template, passes the pick list along and
			// opens the view activity without showing an inbox.
			if (bundleForMetaData != null && bundleForMetaData.containsKey("FROM_CART") && bundleForMetaData.getBoolean("FROM_CART")) {
				String metaJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets
						(activityInstance, "newpartsreturn_domain.json");
				PurchaseOrder purchaseOrderObj = new Gson().fromJson(metaJson, PurchaseOrder.class);
				PurchaseOrderRequester requester = new PurchaseOrderRequester();
				PurchaseOrderPayment payment = null;
				// For the client feature flag or the matching tenant code, the requester is typed
				// "dealer" with no entity code, and the payment method is "PurchaseOrder". Other
				// tenants use the session's business entity as requester.
				if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT") ||
						(CXBranding.getInstance().getCxCloudConfigSource() != null &&
								CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
								CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))) {
					requester.setBeTypeCode("dealer");
					payment = new PurchaseOrderPayment();
					payment.setMethod("PurchaseOrder");
					purchaseOrderObj.setPayment(payment);
				} else {
					requester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
					requester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
				}
				purchaseOrderObj.setRequester(requester);

				Date dt = new Date();
				SimpleDateFormat sdf = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
				if (sdf == null) {
					sdf = CommonUtilities.getInstance().getDefaultDateFormat();
				}
				purchaseOrderObj.setCreatedDate(sdf.format(dt));

				String jsonDomainObj = new Gson().toJson(purchaseOrderObj).toString();
				Intent i = new Intent(activityInstance, PartsReturnsViewActivity.class);
				i.putExtra("DOMAIN_OBJECT", jsonDomainObj);
				i.putExtra("META_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().partsReturnsSummaryMetaObj));
				i.putExtra("BRANDING_JSON", new Gson().toJson(PartsReturnsSpecs.getInstance().compStyle));
				i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "parts_return_template.json"));
				i.putExtra("IS_NEW", true);
				// bundleForMetaData cannot be null here, because the branch condition checked it.
				i.putExtra("PICK_LIST_JSON", bundleForMetaData.getString("PICK_LIST_JSON"));
				if (bundleForMetaData.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && bundleForMetaData.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
					i.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
				}
				activityInstance.startActivity(i);
			} else if (bundleForMetaData != null && bundleForMetaData.containsKey("SELECTED_ENTITY_ID")) {
				PartsReturnsDetailsAsyncPost getPartsOrderDetailsAsyncPost = new PartsReturnsDetailsAsyncPost(activityInstance, bundleForMetaData.getString("SELECTED_ENTITY_ID"), new Bundle(), PartsOrderDetailsTaskListener);
				getPartsOrderDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			} else {
				// When an inbox is selected, two tabs are built. "MY_ORG_QUEUE" selects the
				// organisation tab, and any other value, including "MY_QUEUE", selects the user's
				// tab.
				if (bundleForMetaData != null && bundleForMetaData.getString("SELECTED_INBOX") != null) {
					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, b);
					if (bundleForMetaData.getString("SELECTED_INBOX").equalsIgnoreCase("MY_QUEUE")) {
						actionBar.selectTab(myInbox);
					} else if (bundleForMetaData.getString("SELECTED_INBOX").equalsIgnoreCase("MY_ORG_QUEUE")) {
						actionBar.selectTab(myOrgInbox);
					} else {
						actionBar.selectTab(myInbox);
					}
				} else {
					// With no client meta and no selected inbox, a single inbox fragment opens
					// with the assembled bundle.
					PartsReturnsInboxFragment fragment = new PartsReturnsInboxFragment();
					NavigationHandler.getInstance().navigateToFragment(container_ID,
							activityInstance.getSupportFragmentManager(),
							activityInstance.getSupportFragmentManager().beginTransaction(),
							fragment, b);
				}
			}
		}
	}

	/**
	 * Creates one inbox fragment per tab, styles both tabs with the icon font and the labels from
	 * tabsBundle, and adds them to the action bar. The first tab gets b, whose entity name is
	 * replaced by ENTITY_NAME_TAB1 when given. The second gets a string copy of b without
	 * entityName, plus ENTITY_NAME_TAB2 when given. Example: b {entityName:X, URL:U} with only
	 * ENTITY_NAME_TAB2=Y gives tab one {X, U} and tab two {URL:U, entityName:Y}.
	 */
	private void addTabs(AppCompatActivity activityInstance,DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle b) {
		myInboxFragment = new PartsReturnsInboxFragment();
		myOrgInboxFragment = new PartsReturnsInboxFragment();

		CustomActionBarSettings customSettings = new CustomActionBarSettings();
		customSettings.setDefaultActionBarSettings(actionBar);
		String tab1 = null;
		if(tabsBundle != null && tabsBundle.getString("LABEL_NAME_TAB1") != null){
			tab1 = tabsBundle.getString("LABEL_NAME_TAB1");
		}
		String tab2 = null;
		if(tabsBundle != null && tabsBundle.getString("LABEL_NAME_TAB2") != null){
			tab2 = tabsBundle.getString("LABEL_NAME_TAB2");
		}
		myInbox = customSettings.setTabTextAndIcon(activityInstance, actionBar, myInbox, com.selvimex.partscatalog.R.layout.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_textView, com.selvimex.partscatalog.R.id.service_tab_imageView,
				tab1, activityInstance.getResources().getString(com.selvimex.partscatalog.R.string.icon_drawer3), typeFace);
		myOrgInbox = customSettings.setTabTextAndIcon(activityInstance, actionBar, myOrgInbox, com.selvimex.partscatalog.R.layout.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_layout, com.selvimex.partscatalog.R.id.service_tab_textView, com.selvimex.partscatalog.R.id.service_tab_imageView,
				tab2, activityInstance.getResources().getString(com.selvimex.partscatalog.R.string.icon_drawer3), typeFace);

		// Selecting a tab swaps its own fragment into the main container.
		myInbox = customSettings.setTabListenerForSB(myInbox, this.activityInstance.getSupportFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
		myOrgInbox = customSettings.setTabListenerForSB(myOrgInbox, this.activityInstance.getSupportFragmentManager(), myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);

		customSettings.addTabsToActionBar(actionBar, myInbox);
		customSettings.addTabsToActionBar(actionBar, myOrgInbox);

		if(tabsBundle != null && tabsBundle.getString("ENTITY_NAME_TAB1") != null){
			b.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		}
		myInboxFragment.setArguments(b);
		// b1 is a separate bundle so that the second tab's entity name does not overwrite the
		// first tab's arguments. Values are copied as strings through toString.
		Bundle b1 = new Bundle();
		if(b != null){
			for(String s : b.keySet()){
				if(!s.equalsIgnoreCase("entityName")){
					b1.putString(s, b.get(s).toString());
				}
			}
		}

		if(tabsBundle != null && tabsBundle.getString("ENTITY_NAME_TAB2") != null){
			b1.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		}

		myOrgInboxFragment.setArguments(b1);
	}			

	/**
	 * Background load used by the four-argument init. It discards the current meta and style,
	 * fetches fresh ones, stores them offline and then opens a single inbox fragment.
	 */
	private void loadMetaAndMoveToInBox() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created and shown on the UI thread before the background work
				// starts, and it cannot be cancelled.
				prDialog = setUIForProgressDialog(prDialog);
				if (prDialog != null) {
					prDialog.show();
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The inbox opens only while the dialog is still showing. It also opens after a
				// failed fetch; compStyle is then null, and Gson writes "null" as the branding
				// JSON.
				if (prDialog != null&&prDialog.isShowing()) {
					prDialog.dismiss();
					Bundle b = new Bundle();
						b.putString("entityName","WQOrderReturn");
						b.putString("BRANDING_JSON", new Gson().toJson(compStyle));
						b.putString("URL", elasticInboxURL);
						PartsReturnsInboxFragment fragment = new PartsReturnsInboxFragment();
						NavigationHandler.getInstance().navigateToFragment(container_ID,
								activityInstance.getSupportFragmentManager(),
								activityInstance.getSupportFragmentManager().beginTransaction(),
								fragment, b);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first, so a failed fetch leaves these null rather than holding earlier
				// values.
				partsReturnsSummaryMetaObj = null;
				compStyle=null;
				try {
					// With the client feature flag, or a tenant code equal to "NONE" in any case,
					// metadata and branding come from the bundled metafile.json asset. Otherwise
					// they are fetched from the remote search service.
					if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT")
							|| (CXBranding.getInstance().getCxCloudConfigSource() != null &&
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
							CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("NONE"))){
						String jsonMeta= CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "metafile.json");
						android.util.Log.v("From JSON-SERVER", jsonMeta);
						JSONArray metaFileJsonAry = new JSONArray(jsonMeta);
						// Only the first element of the asset array is read; it holds the branding
						// object and an array of meta entries.
						if(metaFileJsonAry.length()>0){
							JSONObject jsonMetaObject= metaFileJsonAry.getJSONObject(0);
							JSONObject brandingObj=jsonMetaObject.getJSONObject("branding-json");
							compStyle = new Gson().fromJson(brandingObj.toString(),ComponentStyle.class);
							JSONArray metaJsonObjList=jsonMetaObject.getJSONArray("meta-jsonArr");
							JSONObject metaJson=null;
							if(metaJsonObjList!=null && metaJsonObjList.length()>0){
								// "company" users take the second meta entry, and every other
								// function takes the first.
								if(userType.equalsIgnoreCase("company")){	
									metaJson=metaJsonObjList.getJSONObject(1);
								}else if(userType.equalsIgnoreCase("dealer")){
									metaJson=metaJsonObjList.getJSONObject(0);
								}else{ 
									metaJson=metaJsonObjList.getJSONObject(0);
								}
								//Set Parts Return S & S Meta JSONObject
								partsReturnsSummaryMetaObj =  new Gson().fromJson(metaJson.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								// Stored under the key that checkForCachedData("META_JSON") reads,
								// so later launches can skip the download.
								new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturnsSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_META_JSON", metaJson.getJSONObject("meta-json").toString());
							}
							// Catalog and lookup definitions are optional in the entry. Each one
							// present is parsed into its field and stored under its own key.
							if(metaJson.has("catalog-defn")){
								catalogDefn = new Gson().fromJson(metaJson.getJSONObject("catalog-defn").toString(), CatalogDefn.class);
								new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturnsSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_CATALOG_DEFN", metaJson.getJSONObject("catalog-defn").toString());
							}
							if(metaJson.has("lookup-defn")){
								lookupDefn = new Gson().fromJson(metaJson.getJSONObject("lookup-defn").toString(), LookupDefn.class);
								new OfflineDataHelper().saveOrUpdateEntityToDB(PartsReturnsSpecs.getInstance().getActivityInstance(), Utils.getInstance().getMetaStorageName(activityInstance,SB_NAME)+"_LOOKUP_DEFN", metaJson.getJSONObject("lookup-defn").toString());
							}
						} 
					}else{
						// Remote path: a metadata request, then a branding request, each sent with
						// a Basic authorization header built from json_user_auth.properties. Only
						// an HTTP 200 response is read, and any other status leaves that part
						// null.
						URL url = new URL(elasticMetaURL);
						android.util.Log.e("ELASTIC URL",elasticMetaURL);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance,"json_user_auth.properties","USERNAME","PASSWORD"));
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
							InputStream responseStream = connection.getInputStream();
							String responseString = readStream(responseStream);
							android.util.Log.v("From JSON-SERVER", responseString);

							// Errors while parsing the metadata response are swallowed by this
							// inner catch, so the branding request below still runs.
							try {
								JSONObject jsonObj = new JSONObject(responseString);
								JSONObject hits = jsonObj.getJSONObject("hits");
								// Matches are listed under hits. A missing or non-numeric total
								// gives -1 and skips parsing, and only the first hit's _source is
								// used.
								if (hits.optInt("total", -1) > 0) {
									JSONArray jsonArray = hits.getJSONArray("hits");
									JSONObject firstRow = jsonArray.getJSONObject(0);
									JSONObject dataObj = firstRow.getJSONObject("_source");
									if (dataObj.has("meta-json")) {
										JSONObject metaJsonObj = dataObj.getJSONObject("meta-json");

										partsReturnsSummaryMetaObj = new Gson().fromJson(metaJsonObj.toString(), MZMetaSummary.class);
										new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON", dataObj.getJSONObject("meta-json").toString());
									}
									if (dataObj.has("catalog-defn")) {
										JSONObject catdefObj = dataObj.getJSONObject("catalog-defn");

										catalogDefn = new Gson().fromJson(catdefObj.toString(), CatalogDefn.class);
										new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN", dataObj.getJSONObject("catalog-defn").toString());
									}
									if (dataObj.has("lookup-defn")) {
										JSONObject lookupdefObj = dataObj.getJSONObject("lookup-defn");
										lookupDefn = new Gson().fromJson(lookupdefObj.toString(), LookupDefn.class);
										new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN", dataObj.getJSONObject("lookup-defn").toString());
									}
								}
							} catch (Exception e) {
							}
						}
						connection.disconnect();
						URL brandingURL = new URL(elasticBrandingURL);
						HttpURLConnection brandingconnection = (HttpURLConnection) brandingURL.openConnection();
						brandingconnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance,"json_user_auth.properties","USERNAME","PASSWORD"));
						if (brandingconnection.getResponseCode() == HttpURLConnection.HTTP_OK){
							InputStream responseStream = brandingconnection.getInputStream();
							String responseString = readStream(responseStream);
							android.util.Log.v("From JSON-SERVER", responseString);
							JSONObject jsonObjBranding = new JSONObject(responseString);
							JSONObject hits = jsonObjBranding.getJSONObject("hits");
							if (hits.optInt("total", -1) > 0) {
								JSONArray jsonArray = hits.getJSONArray("hits");
								JSONObject firstRow = jsonArray.getJSONObject(0);
								JSONObject dataObj = firstRow.getJSONObject("_source");
								// The whole _source object is parsed as the component style.
								compStyle = new Gson().fromJson(dataObj.toString(), ComponentStyle.class);
								// Stored twice: under _COMP_STYLE, which checkForCachedData reads,
								// and under _BRANDING_JSON.
								new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE", dataObj.toString());
								new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_BRANDING_JSON", dataObj.toString());
							}
						}
						brandingconnection.disconnect();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Joins the lines of the stream without separators; for example "{\n\"a\":1\n}" becomes
	 * "{\"a\":1}", which is still valid JSON. A read error returns the text gathered so far, and
	 * the finally block closes the reader.
	 */
	private String readStream(InputStream responseStream) {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(responseStream));
			String line;
			while ((line = reader.readLine()) != null){
				stringBuffer.append(line);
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
		return stringBuffer.toString();
	}


	/**
	 * A new spinner dialog is built on activityInstance on every call, and the value passed in is
	 * replaced. The message is the localized loading text, or an English fallback when that text
	 * is null.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog ldialog) {
		String loadPlseWaittXt = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		ldialog = new ProgressDialog(activityInstance);
		if(loadPlseWaittXt == null){
			ldialog.setMessage("Loading Please wait...");
		}else{
			ldialog.setMessage(loadPlseWaittXt);
		}
		ldialog.setIndeterminate(false);
		ldialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ldialog.setCancelable(false);
		return ldialog;
	}
	
	/**
	 * Parses the failed response's meta and joins the short description of each app message on its
	 * own line; for example "A" and "B" become "A\nB\n". A malformed string is only printed.
	 */
	private void handleFailureData(String failureString)
	{
		try {
			Meta meta = (new Gson()).fromJson(failureString,Meta.class);
			String Message="";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {

				Message += meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			// The dialog appears only when at least one message exists.
			if(meta != null && meta.getAppMessages().size()>0){
				CommonUtilities.getInstance().showDialog(activityInstance,
						null, activityInstance
								.getString(com.selvimex.partscatalog.R.string.MSG_INFO),
						Message, activityInstance
								.getString(com.selvimex.partscatalog.R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires stored meta, lookup, catalog and style entries, checked in that order and stopping
	 * at the first missing one. Because the meta and style checks load those fields, a true result
	 * leaves both set. Multi-lookup and generic-search entries are not required.
	 */
	public boolean isCacheAvailable() {
		if(checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") && checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE")){
			return true;
		}
		return false;
	}


	/**
	 * Repoints the current activity, rebuilds the URLs, clears meta and style, shows progress and
	 * asks the cache handler to download all metadata. Results come back through the receiver
	 * below, one report per queued download, and this method returns before any of them arrive.
	 */
	public void downloadRequiredMeta(AppCompatActivity ac, Bundle b,DownloadListener dlIsterner) {
		activityInstance = ac;
		initElasticURLS(ac);
		boolean isOverviewNew = false;
		if(b != null && b.containsKey("OVERVIEW_NEW")){
			isOverviewNew = true;
		}
		partsReturnsSummaryMetaObj = null;
		compStyle=null;
		this.prDialog = setUIForProgressDialog(prDialog);
		// The dialog is not shown on an activity that is finishing.
		if (prDialog != null && !ac.isFinishing()) {
			prDialog.show();
		}

		// Copied into a final local so that the anonymous receiver can read it.
		final boolean finalIsNew = isOverviewNew;
		// The Handler binds to the calling thread's looper, so results are delivered on that
		// thread. Called from the UI thread, this lets the receiver touch the dialog and
		// navigation.
		ResultReceiver receiverCallBack = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {

					if ((resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) ) {
						try {
							String respJson = resultData.getString("intent_service_result");
							JSONObject json = new JSONObject(respJson);

							// A complete-meta report carries one JSON that holds everything. The
							// summary comes from its "meta-json" member, and the whole JSON is
							// parsed as the style when it has "icons" or "title".
							if(resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")){
								if(json.has("meta-json")){
									partsReturnsSummaryMetaObj =  new Gson().fromJson(json.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								}


								if(json.has("icons") || json.has("title")){
									String icons_json = resultData.getString("intent_service_result");
									compStyle=new Gson().fromJson(icons_json, ComponentStyle.class);
								}


							}else{
								// A partial report carries one piece. META_TYPE "meta-json" parses
								// the whole response as summary meta and "icons" parses it as the
								// style; other types are ignored here.
								if((resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null)){
									switch (resultData.getString("META_TYPE")) {
										case "meta-json":
											partsReturnsSummaryMetaObj =  new Gson().fromJson(respJson, MZMetaSummary.class);
											break;
										case "icons":
											compStyle=new Gson().fromJson(respJson, ComponentStyle.class);
											break;
										default:
											break;
									}
								}
							}

						} catch (Exception e) {
							// A bad payload is only printed, and the progress message and
							// completion check below still run for this report.
							e.printStackTrace();
						}
					}

					// A REQUEST_NAME of "X" shows "Downloading X..." in the dialog.
					if ((resultData.containsKey("REQUEST_NAME")) && (resultData.getString("REQUEST_NAME") != null)) {
						prDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME") +"...");
					}
					// The count reaches zero only after the last queued download has reported.
					// That is when the dialog is closed, the listener is told whether the meta
					// arrived, and, unless this was a "new record" request, the inbox opens. If
					// any of this runs earlier, the screen opens before the metadata has arrived.
					if( resultData.getInt("waitingIntentCount") == 0){
						if(prDialog!=null && prDialog.isShowing()){
							prDialog.dismiss();
						}
						// Success is judged only by whether the summary meta is non-null; the
						// style is not checked.
						if(dlIsterner!=null){
							dlIsterner.onDownloadCompleted(partsReturnsSummaryMetaObj != null,partsReturnsSummaryMetaObj);
						}
						if(!finalIsNew)
							launchInbox(b);
					}
				}
			}
		};
		CacheHandler.getInstance().downloadCompleteORMeta(ac, false, receiverCallBack);
	}

}
