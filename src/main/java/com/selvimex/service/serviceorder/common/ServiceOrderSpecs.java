/*
 * Runs the service-order module of the app from one shared object: it opens the inbox, opens
 * existing orders and starts new orders and quotes. An init method stores the host activity,
 * container and action bar and loads client meta. It then works out the user's group, builds the
 * search URLs, and either reuses a visible inbox or downloads metadata through CacheHandler. When
 * the download finishes, launchInbox builds one tab per client-meta child or a single inbox
 * fragment, and may open an order's details on top. LaunchNew checks the metadata cache, downloads
 * it if needed, and then openNewRecord builds a draft ServiceEntity from a template asset for the
 * user's group. An init method must run first, because most methods read activityInstance,
 * container_ID and actionBar from the fields it sets.
 */
package com.selvimex.service.serviceorder.common;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.selvimex.common.GenericSearchDefn;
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
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.PMSTicketsInboxFragment;
import com.selvimex.service.serviceorder.ServiceOrderInboxFragment;
import com.selvimex.service.serviceorder.activity.ServiceOrderEditActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrderViewActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
import com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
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
import java.util.Set;
import java.util.TimeZone;

import models.UserSessionInfo;

import org.json.JSONObject;

/**
 * Singleton holding mutable module state. Public fields are read and written directly by other
 * screens, so every caller shares the same activity, metadata and branding until the next init
 * call replaces them.
 */
public class ServiceOrderSpecs implements Constants
{
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance,
	 * reachable through getInstance.
	 */
	private static ServiceOrderSpecs instance = new ServiceOrderSpecs();
	/**
	 * Every init method writes the same container id to both container_ID and mainContainer_ID;
	 * inbox fragments are placed into container_ID.
	 */
	public int container_ID = 0;
	public int mainContainer_ID = 0;
	/**
	 * Host activity used for assets, dialogs, fragment managers and startActivity;
	 * downloadRequiredMetaData also overwrites it with its own argument.
	 */
	public AppCompatActivity activityInstance = null;
	public AppCompatActivity mainActivityInstance = null;
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;
	public LookupDefn lookupDefn;
	public CatalogDefn catalogDefn;
	public Fragment myInboxFragment;
	public Fragment myOrgInboxFragment;
	public ActionBar.Tab myInbox;
	public ActionBar.Tab myOrgInbox;
	ActionBar actionBar = null;
	/**
	 * Parsed service-order metadata. It is loaded from the offline store by
	 * checkForCachedData("META_JSON") or from the download receiver, reset to null when a download
	 * starts, and sent to detail and edit screens as META_JSON.
	 */
	public MZMetaSummary serviceOrderMetaSummeryObj;
	/**
	 * Branding style, loaded and reset the same way as serviceOrderMetaSummeryObj, and serialised
	 * into BRANDING_JSON extras.
	 */
	public ComponentStyle compStyle;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mLeftDrawerList;
    public Typeface typeFace;
    /**
     * Set only by the five-argument initServiceOrderSpecs, which stores the caller's bundle here.
     */
    Bundle tabsBundle;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	private HashMap<String, CatalogDefn> catalogDefnMap;
	/**
	 * Filled from the service_order.properties asset each time initElasticURLS runs.
	 */
	private Properties SERVICE_ORDER_PROPERTIES = new Properties();
	/**
	 * Prefix for offline storage keys through getMetaStorageName, and the sb_name argument for the
	 * inbox fragment.
	 */
	public static String SB_NAME = "SERVICE_ORDER";
	/**
	 * Group code from getGroupName; openNewRecord picks the draft-building path by comparing it
	 * with dealer, technician, company and customer.
	 */
	String userTypeCode;
	/**
	 * Complete URLs, made from the trimmed base URL plus a template with its placeholders filled
	 * in; they are rebuilt by every initElasticURLS call.
	 */
	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;
	/**
	 * Static raw values read from the properties asset, or the built-in defaults when the asset
	 * cannot be read; the templates still hold their %..% placeholders.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public static String ELASTIC_BRANDING_URL;
	/**
	 * Progress dialog shown while metadata downloads; the result receiver dismisses it once no
	 * download is left waiting.
	 */
	ProgressDialog prDialog;
	/**
	 * Client meta looked up under "INBOX-SO" and, if that is null, under "INBOX-SO-TECHQUEUE". Its
	 * entity key names the inbox entity, and its children, if any, each become an inbox tab.
	 */
	ClientMeta clientMetaSO = null;
	/**
	 * Callback for the details fetch that launchInbox starts when a SELECTED_ENTITY_ID arrives
	 * without the calendar flag. On success it opens the view screen with IS_FROM_CALENDER set to
	 * false.
	 */
	AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int value) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {
			Log.e("DONE", String.valueOf(response));
			try {
				if (response != null) {
					if (response.getMeta() != null) {

						Gson gson = new Gson();

						// The status is compared without regard to case. Any other status, and a
						// success with no items, both go to handleFailureData, which shows the
						// server messages.
						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							// Only the first returned item is opened; any further items are
							// ignored.
							if(response.getItems() != null && response.getItems().size() > 0){
								String jsonStr = gson.toJson(response.getItems().get(0));

								Intent intent = new Intent(activityInstance, ServiceOrderViewActivity.class);
								// The order JSON travels through MZDataController, not as an
								// intent extra; only metadata, branding, flags and the template go
								// into the intent.
								MZDataController.getInstance().setServiceOrderDomain(jsonStr);
								intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
								intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
								intent.putExtra("IS_NEW", false);
								intent.putExtra("IS_FROM_CALENDER", false);
								intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
								// STATUS_CODE is read by parsing the same JSON back into a
								// ServiceEntity.
								intent.putExtra("STATUS_CODE", (new Gson()).fromJson( jsonStr, ServiceEntity.class).getEntityStatus());
								activityInstance.startActivity(intent);

							} else {
								handleFailureData(gson.toJson(response.getMeta()));
							}

						} else {
							handleFailureData(gson
									.toJson(response
											.getMeta()));
						}
					}
				}
			} catch (Exception e) {
				// Any exception here is only printed, so the user gets no detail screen and no
				// message.
				e.printStackTrace();
			}
		}

	};

	private ServiceOrderSpecs()
	{
	}

	public static ServiceOrderSpecs getInstance() 
	{
		return instance;
	}

	/**
	 * Four-argument setup: it does not set tabsBundle and passes a null bundle onward. So, unless
	 * the inbox is already visible, metadata is downloaded and launchInbox(null) builds the
	 * default inbox with no preselected record.
	 */
	public void initServiceOrderSpecs(AppCompatActivity activityInstance, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) 
	{
		this.container_ID = container_ID;
		mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;
        // The icon font is loaded from assets on every init and used for the tab icons.
        typeFace=Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		actionBar = activityInstance.getSupportActionBar();
		// Clears tabs left over from whatever screen used the action bar before, so the tabs added
		// later are the only ones.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Falls back to the tech-queue client meta only when no "INBOX-SO" meta is stored.
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
		if(clientMetaSO == null) {
			clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
		}
		actionBar.setTitle("Service Order");
		// The group is computed here for openNewRecord; initElasticURLS calls getGroupName again
		// itself to fill the meta URL's function placeholder.
		userTypeCode = getGroupName();
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox(null);
	}

	private void addTabs(AppCompatActivity activityInstance, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle)
	{
		myInboxFragment = new ServiceOrderInboxFragment();
		myOrgInboxFragment = new ServiceOrderInboxFragment();
		CustomActionBarSettings actionBarSettings=new CustomActionBarSettings();
		actionBarSettings.setDefaultActionBarSettings(actionBar);

		String labelTab1 = null;
		String labelTab2 = null;

		if(tabsBundle.getString("LABEL_NAME_TAB1") != null) {
			labelTab1 = tabsBundle.getString("LABEL_NAME_TAB1");
		}

		if(tabsBundle.getString("LABEL_NAME_TAB2") != null) {
			labelTab2 = tabsBundle.getString("LABEL_NAME_TAB2");
		}

		myInbox = actionBarSettings.setTabTextAndIcon(activityInstance, this.actionBar,myInbox,R.layout.service_tab_layout,
				R.id.service_tab_layout,R.id.service_tab_textView,R.id.service_tab_imageView, labelTab1,
				activityInstance.getResources().getString(R.string.icon_drawer3),typeFace);
		myOrgInbox = actionBarSettings.setTabTextAndIcon(activityInstance, this.actionBar,myOrgInbox,R.layout.service_tab_layout,
				R.id.service_tab_layout,R.id.service_tab_textView,R.id.service_tab_imageView, labelTab2,
				activityInstance.getResources().getString(R.string.icon_drawer3),typeFace);
		myInbox = actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getSupportFragmentManager(), myInboxFragment,
				container_ID, mDrawerLayout, mLeftDrawerList);
		myOrgInbox = actionBarSettings.setTabListenerForSB(myOrgInbox, activityInstance.getSupportFragmentManager(), myOrgInboxFragment,
				container_ID, mDrawerLayout, mLeftDrawerList);
		actionBarSettings.addTabsToActionBar(actionBar, myInbox);
		actionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);
		if(tabsBundle.getString("ENTITY_NAME_TAB1") != null) {
			bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		}
		myInboxFragment.setArguments(bundle);

		Bundle myOrgBundle = new Bundle();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				if(!key.equalsIgnoreCase("entityName")){
					myOrgBundle.putString(key, bundle.get(key).toString());
				}
			}
		}
		if(tabsBundle.getString("ENTITY_NAME_TAB2") != null) {
			myOrgBundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		}
		myOrgInboxFragment.setArguments(myOrgBundle);

	}

	/**
	 * Adds one tab and one inbox fragment for each child of the client meta, in order, so tab
	 * index i matches child i; SELECTED_INBOX later selects tabs by that index. Each fragment gets
	 * a copy of the shared arguments without entityName, plus the child's own entity key.
	 */
	private void addTabs(AppCompatActivity activityInstance, DrawerLayout mDrawerLayout,
						 ExpandableListView mLeftDrawerList, Bundle bundle, ClientMeta clientMetaSO)
	{

		if(clientMetaSO != null && clientMetaSO.getChildrens() != null &&clientMetaSO.getChildrens().size() > 0){
			for (int i = 0; i < clientMetaSO.getChildrens().size(); i++) {
				Fragment inboxFragment = new ServiceOrderInboxFragment();
				CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
				actionBarSettings.setDefaultActionBarSettings(actionBar);
				// A missing child or missing label gives a tab with an empty title and no
				// entityName argument.
				String tabTitle = (clientMetaSO.getChildrens().get(i) != null && clientMetaSO.getChildrens().get(i).getLabelName() != null) ?
						clientMetaSO.getChildrens().get(i).getLabelName() : "";

				ActionBar.Tab inbox = actionBarSettings.setTabTextAndIcon(activityInstance, this.actionBar, null, R.layout.service_tab_layout,
						R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView, tabTitle,
						activityInstance.getResources().getString(R.string.icon_drawer3), typeFace);
				inbox = actionBarSettings.setTabListenerForSB(inbox, activityInstance.getSupportFragmentManager(), inboxFragment,
						container_ID, mDrawerLayout, mLeftDrawerList);

				actionBarSettings.addTabsToActionBar(actionBar, inbox);

				Bundle myInboxBundle = new Bundle();
				if (bundle != null) {
					Set<String> keys = bundle.keySet();
					for (String key : keys) {
						if (!key.equalsIgnoreCase("entityName")) {
							// Every value is copied in its string form, so a boolean such as
							// isFromOtherSB reaches the fragment as the string "true" or "false".
							myInboxBundle.putString(key, bundle.get(key).toString());
						}
					}
				}
				if (clientMetaSO.getChildrens().get(i) != null && clientMetaSO.getChildrens().get(i).getEntityKey() != null) {
					myInboxBundle.putString("entityName", clientMetaSO.getChildrens().get(i).getEntityKey());
				}
				inboxFragment.setArguments(myInboxBundle);

			}
		}
	}

	/**
	 * Same setup as the four-argument version, but the bundle is kept in tabsBundle and passed on.
	 * Keys such as SELECTED_ENTITY_ID, SELECTED_SB_OPT, SELECTED_INBOX, FROM_CART and
	 * IS_FROM_CALENDER then steer what loadMetaAndMoveToInBox and launchInbox open.
	 */
	public void initServiceOrderSpecs(AppCompatActivity activityInstance, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle)
	{
		this.container_ID = container_ID;
		mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;
		this.tabsBundle = bundle;
        typeFace=Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		actionBar = activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
		if(clientMetaSO == null) {
			clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
		}
		actionBar.setTitle("Service Order");
		userTypeCode = getGroupName();
		actionBar.setTitle("Service Order");
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox(bundle);
	}

	/**
	 * Setup without a drawer or list: mDrawerLayout, mLeftDrawerList and tabsBundle keep whatever
	 * an earlier init stored in this singleton, or null, and the action bar title is left as it
	 * was.
	 */
	public void initNewServiceOrderSpecs(AppCompatActivity activityInstance, int container_ID, Bundle bundle)
	{
		this.container_ID = container_ID;
		mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;

		typeFace=Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		actionBar = activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
		if(clientMetaSO == null) {
			clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
		}
		userTypeCode = getGroupName();
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox(bundle);
	}
	
	/**
	 * Reads the four URL values from the properties asset and builds the three complete URLs. If
	 * the asset cannot be opened or read, the built-in defaults are used and the same placeholders
	 * are filled, so the URL fields are set on both paths.
	 */
	private void initElasticURLS(AppCompatActivity activityInstance) 
	{
		try 
		{
			InputStream is = activityInstance.getAssets().open("service_order.properties");
			SERVICE_ORDER_PROPERTIES.load(is);

			ELASTIC_BASE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// Example: for base "B/" and an inbox template ending "sbName:%SBN%", the result is
			// "B/...sbName:ServiceOrder", with the installation code and tenant id also filled in.
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			is.close();
		} catch (IOException e) 
		{
			// These defaults are used when the properties asset cannot be read.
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
	 * Fills the inbox template: %IC% becomes the installation code, %TID% the session tenant id
	 * turned into a string by concatenation, and %SBN% the fixed value "ServiceOrder". Example:
	 * tenant id 42 gives "tenantId:42".
	 */
	private String updateElasticInboxUrl(String query) 
	{
		String  temp = query;
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		temp	= temp.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		temp 	= temp.replace("%TID%", tId);
		temp 	= temp.replace("%SBN%", "ServiceOrder");
		return temp;
	}
	/**
	 * Same as the one-argument form, but %SBN% takes the given name; the PMS tickets inbox passes
	 * "PMSTickets".
	 */
	private String updateElasticInboxUrl(String query, String sbName)
	{
		String  temp = query;
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		temp	= temp.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		temp 	= temp.replace("%TID%", tId);
		temp 	= temp.replace("%SBN%", sbName);
		return temp;
	}
	/**
	 * Like the inbox template, with %FN% also replaced by the group code from getGroupName, so the
	 * metadata query depends on the user's roles.
	 */
	private String updateElasticMetaUrl(String query) 
	{
		String  temp = query;
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		temp	= temp.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		temp 	= temp.replace("%TID%", tId);
		temp 	= temp.replace("%SBN%", "ServiceOrder");
		temp 	= temp.replace("%FN%", getGroupName());
		return temp;
	}
	
	/**
	 * The branding template only has the installation-code and tenant placeholders.
	 */
	private String updateElasticBrandingUrl(String query) 
	{
		String  temp = query;
		String tId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		temp	= temp.replace("%IC%", Utils.geteInstallationCode(activityInstance));
		temp 	= temp.replace("%TID%", tId);
		return temp;
	}
	
	/**
	 * Picks the user group from roles. The checks run in order and a later match overwrites an
	 * earlier one, so company beats technician, technician beats dealer, and dealer beats
	 * customer; with no matching role the result stays "customer". The result is never null.
	 */
	private String getGroupName() 
	{
		String typeCode = "customer";
		if 	  (CommonUtilities.getInstance().isRoleAvailable(
				"ServiceOrder_Customer_Save", activityInstance)) {
			typeCode = "customer";
		}
		if 	  (CommonUtilities.getInstance().isRoleAvailable(
		 				"ServiceOrder_User_Save", activityInstance)) {
		 		typeCode = "dealer";
		}
		// Example: a user holding both ServiceOrder_User_Save and ServiceCalendarUser_Retrieve
		// ends up as "technician", because that check runs later.
		if 	  (CommonUtilities.getInstance().isRoleAvailable(
		 				"ServiceCalendarUser_Retrieve", activityInstance)) {
		 		typeCode = "technician";
		}
		if 	  (CommonUtilities.getInstance().isRoleAvailable(
 				"ServiceOrder_Save", activityInstance)) {
 				typeCode = "company";
 		}

		// For the client named in this check, the session type code replaces the role-based
		// result: AM and RM map to themselves, SDE and SDH both map to "SDE", and any other or
		// null code keeps the role-based group.
		if (Utils.getInstance().isAClient("Bluestar")) {
			String userTypeCode = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode();
			if (userTypeCode != null) {
				if (userTypeCode.equalsIgnoreCase("AM")) {
					typeCode = "AM";
				} else if (userTypeCode.equalsIgnoreCase("RM")) {
					typeCode = "RM";
				} else if (userTypeCode.equalsIgnoreCase("SDE")
						|| userTypeCode.equalsIgnoreCase("SDH")) {
					typeCode = "SDE";
				}
			}
		}
		
		return typeCode;
	}

	/**
	 * If the inbox fragment is already showing, it is reused: a selected entity id opens that
	 * record, otherwise a NEW option starts a new order. If it is not showing, the metadata is
	 * downloaded and the download callback then calls launchInbox with the same bundle.
	 */
	private void loadMetaAndMoveToInBox(Bundle bundle)
	{
		if(isFromSOInbox(bundle))
		{
			// The fragment is non-null and visible here, because isFromSOInbox returned true only
			// after finding it under this same tag.
			ServiceOrderInboxFragment fragmentInbox = (ServiceOrderInboxFragment) activityInstance.getSupportFragmentManager()
					.findFragmentByTag(ServiceOrderInboxFragment.class.getName());
			if(bundle != null)
			{
				// An entity id takes priority; SELECTED_SB_OPT is only checked when no entity id
				// is present.
				if(bundle.containsKey("SELECTED_ENTITY_ID")) {
					fragmentInbox.getDetails(bundle.getString("SELECTED_ENTITY_ID"));
				} else if (bundle.getString("SELECTED_SB_OPT") != null && bundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
					fragmentInbox.launchNew();
				}
			}
		}
		else 
		{
			downloadRequiredMetaData(activityInstance, bundle,null);
		}
	}
	/**
	 * True only when all six cached entries exist; && stops at the first missing one. Checking
	 * META_JSON and COMP_STYLE also loads those fields from the cache, and COMP_STYLE is checked
	 * last, so compStyle is refreshed only when the other five entries are present.
	 */
	public boolean isCacheAvailable()
	{
		return checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN")
				&& checkForCachedData("MULTI_LOOKUP_DEFN") && checkForCachedData("GEN_SEARCH_DEFN")
				&& checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE");
	}
	/**
	 * Runs after the metadata download unless the request carried OVERVIEW_NEW. It builds the
	 * inbox arguments. Then it either opens a new order filled from a cart, opens a record's
	 * details, or builds the inbox as tabs or as one fragment.
	 */
	private void launchInbox(Bundle bundle) 
	{
		Bundle bn = new Bundle();
		// Entity name: the client meta's entity key wins; without one, dealers get
		// WQVendorServiceOrder and everyone else TechServiceOrderWQ.
		if(clientMetaSO != null && clientMetaSO.getEntityKey() !=  null) {
			bn.putString("entityName", clientMetaSO.getEntityKey());
		} else if (getGroupName() != null && getGroupName().equalsIgnoreCase("dealer")){
			bn.putString("entityName", "WQVendorServiceOrder");
		}else {
			bn.putString("entityName", "TechServiceOrderWQ");
		}

		// The pick-list JSON is forwarded only when present and non-empty.
		if(bundle != null && bundle.containsKey("PICK_LIST_JSON") && bundle.getString("PICK_LIST_JSON") != null
				&& bundle.getString("PICK_LIST_JSON").length() > 0) {
			bn.putString("PICK_LIST_JSON" , bundle.getString("PICK_LIST_JSON"));
		}

		// Cart path: instead of an inbox, a new order is opened whose first service request also
		// holds the cart's parts; no inbox fragment is built on this path.
		if(bundle != null && bundle.containsKey("FROM_CART") && bundle.getBoolean("FROM_CART")) {
			String jsonStr = new Gson().toJson(getCartDetailsToObject(bundle));
			Intent intent = new Intent(activityInstance, ServiceOrder_template_so.class);
			MZDataController.getInstance().setServiceOrderDomain(jsonStr);
			intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
			intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(activityInstance, "service_order_new.json"));
			intent.putExtra("IS_NEW", true);
			// Forwarded only when the flag is present and true.
			if(bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")){
				intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
			}
			activityInstance.startActivity(intent);
		}else {
			// Inbox path: the fragment gets the branding, the finished inbox URL and SB_NAME
			// alongside the entity name.
			bn.putString("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
			bn.putString("URL", elasticInboxURL);
			bn.putString("sb_name", SB_NAME);

			if(bundle != null && bundle.containsKey("isFromOtherSB")) {
				bn.putBoolean("isFromOtherSB", bundle.getBoolean("isFromOtherSB"));
			}

			String selectedEntityId = null;
			if (bundle != null && bundle.containsKey("SELECTED_ENTITY_ID")) {
				selectedEntityId = bundle.getString("SELECTED_ENTITY_ID");
				bn.putString("SELECTED_ENTITY_ID", selectedEntityId);
			}
			// When the calendar flag is present and true, the record's details open directly with
			// that flag set, and no inbox is built in this block. When it is present and false,
			// the inbox is built here.
			if (bundle != null && bundle.containsKey("IS_FROM_CALENDER")) {
				bn.putBoolean("IS_FROM_CALENDER", bundle.getBoolean("IS_FROM_CALENDER"));
				if (bundle.getBoolean("IS_FROM_CALENDER", false)) {
					goToDetails(selectedEntityId, true);
				} else {
					if(clientMetaSO != null && clientMetaSO.getChildrens() != null &&clientMetaSO.getChildrens().size() > 0){
						addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bn, clientMetaSO);
						// Bundle.getInt returns 0 for a missing key, so no SELECTED_INBOX selects
						// the first tab. -1 means the default: the second tab when there are at
						// least two, else the first. An out-of-range index also falls back to the
						// first tab. Example: with 3 tabs, 5 selects tab 0 and -1 selects tab 1.
						if (bundle.getInt("SELECTED_INBOX") != -1) {
							if (bundle.getInt("SELECTED_INBOX") >= 0 && bundle.getInt("SELECTED_INBOX") < actionBar.getTabCount()) {
								actionBar.getTabAt(bundle.getInt("SELECTED_INBOX")).select();
							} else {
								actionBar.getTabAt(0).select();
							}
						} else {
							if (actionBar.getTabCount() > 1) {
								actionBar.getTabAt(1).select();
							} else {
								actionBar.getTabAt(0).select();
							}
						}
					} else {
						// No client-meta children: a single inbox fragment is navigated into the
						// container with the same arguments.
						ServiceOrderInboxFragment fragment = new ServiceOrderInboxFragment();
						NavigationHandler.getInstance()
								.navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
										activityInstance.getSupportFragmentManager().beginTransaction(), fragment, bn);
					}
				}
			}

			// When a SELECTED_ENTITY_ID is given, the detail view is fetched and opened on top of
			// the inbox, unless the calendar path already opened it. In that case the tab setup in
			// the else branch below does not run; without one it runs unless the calendar block
			// above already built the inbox.
			if(bundle != null && bundle.containsKey("SELECTED_ENTITY_ID"))
			{
				// Calendar requests already started their own fetch through goToDetails, so the
				// fetch here runs only for requests that did not come from the calendar, and it
				// opens the record on top of the inbox.
				if (!bundle.getBoolean("IS_FROM_CALENDER", false))
					new ServiceOrderDetailsAsyncPost(activityInstance, selectedEntityId,
							new Bundle(), ServiceOrderDetailsTaskListener,
							false).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
			}
			else if (bundle == null || !bundle.containsKey("IS_FROM_CALENDER") || bundle.getBoolean("IS_FROM_CALENDER"))
			{
				// SELECTED_SB_OPT reaches the fragment only on this path.
				if(bundle != null && bundle.getString("SELECTED_SB_OPT") != null) {
					bn.putString("SELECTED_SB_OPT", bundle.getString("SELECTED_SB_OPT"));
				}
				if(clientMetaSO != null && clientMetaSO.getChildrens() != null &&clientMetaSO.getChildrens().size() > 0){
					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bn, clientMetaSO);
					// With no bundle, the default tab choice applies: the second tab when there
					// are two or more.
					if(bundle != null && bundle.getInt("SELECTED_INBOX") != -1)
					{
						if (bundle.getInt("SELECTED_INBOX") >= 0 && bundle.getInt("SELECTED_INBOX") < actionBar.getTabCount()) {
							actionBar.getTabAt(bundle.getInt("SELECTED_INBOX")).select();
						} else {
							actionBar.getTabAt(0).select();
						}
					}
					else
					{
						if (actionBar.getTabCount() > 1) {
							actionBar.getTabAt(1).select();
						} else {
							actionBar.getTabAt(0).select();
						}
					}
				}else{
					ServiceOrderInboxFragment fragment = new ServiceOrderInboxFragment();
					NavigationHandler.getInstance()
							.navigateToFragment(container_ID, activityInstance.getSupportFragmentManager(),
									activityInstance.getSupportFragmentManager().beginTransaction(), fragment, bn);
				}
			}
		}
	}

	/**
	 * Starts from the service_order_new.json template and appends the cart items as parts after
	 * any parts the template's first service request already holds. Example: 1 template part plus
	 * 2 cart items gives 3 parts. The template must contain at least one service request.
	 */
	private ServiceEntity getCartDetailsToObject(Bundle bundle) {
		ServiceEntity soDomainObject = null;

		String soJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
		soDomainObject = (new Gson()).fromJson(soJson, ServiceEntity.class);

		List<PickListItem> cartItemsList = getCartItemsListToAdd(bundle);
		if(cartItemsList != null){
			List<ServiceEntityRequestPart> partsList = new ArrayList<>();
			if(soDomainObject.getServiceRequests().get(0).getParts() != null){
				partsList.addAll(soDomainObject.getServiceRequests().get(0).getParts());
			}
			for (PickListItem item : cartItemsList) {
				partsList.add(getPartsList(item));
			}
			soDomainObject.getServiceRequests().get(0).setParts(partsList);
		}
		return soDomainObject;
	}
	/**
	 * Maps one pick-list item to a request part. It takes the part code, the name from the first
	 * localised entry, the quantity as a string, the adjusted and requested amounts, and the
	 * item's total as the requested total.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem items){
		ServiceEntityRequestPart newParts = new ServiceEntityRequestPart();

		newParts.setPartCode(items.getPart().getCode());
		newParts.setPartName(items.getPart().getPartIntl().get(0).getName());
		newParts.setPartCode(items.getPart().getCode());


		ServiceEntityAmount partAmountObj = new ServiceEntityAmount();
		partAmountObj.setActualQty(items.getItemQty().toString());
		partAmountObj.setAdjustedAmount(items.getAmount().getAdjustedAmount());
		partAmountObj.setRequestedAmount(items.getAmount().getRequestedAmount());
		partAmountObj.setRequestedTotalAmount(items.getAmount().getTotalAmount());
		newParts.setPartAmount(partAmountObj);

		return  newParts;
	}

	/**
	 * Returns null unless FROM_CART is true and PICK_LIST_JSON is non-null. The caller then keeps
	 * only the template's parts. Otherwise it returns the list items parsed from that JSON.
	 */
	private List<PickListItem> getCartItemsListToAdd(Bundle bundle) {
		List<PickListItem> cartItemsList = null;
		if (!(bundle.containsKey("FROM_CART")
				&& bundle.getBoolean("FROM_CART") && bundle.containsKey("PICK_LIST_JSON") && bundle
				.getString("PICK_LIST_JSON") != null)) {
			System.out
					.println("##serviceorderSpecs----- cartItemsList is null..");
			return cartItemsList;
		}

		String cartJson = bundle.getString("PICK_LIST_JSON");
		PickListTemp pickListTemp = (new Gson()).fromJson(cartJson, PickListTemp.class);
		cartItemsList = pickListTemp.getListItems();
		return cartItemsList;
	}
/**
 * Fetches one order and opens its view screen, passing on the given calendar flag; a null id
 * starts no request. Its callback handles success and failure the same way as the shared details
 * listener.
 */
private void goToDetails(String entityId, boolean isFromCalender ){

	AsyncTaskListener serviceOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int value) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {
			Log.e("DONE", String.valueOf(response));
			try {
				if (response != null) {
					if (response.getMeta() != null) {

						Gson gson = new Gson();

						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if(response.getItems() != null && response.getItems().size() > 0){
								String jsonStr = gson.toJson(response.getItems().get(0));

								Intent intent = new Intent(activityInstance, ServiceOrderViewActivity.class);
								MZDataController.getInstance().setServiceOrderDomain(jsonStr);
								intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
								intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
								intent.putExtra("IS_NEW", false);
								intent.putExtra("IS_FROM_CALENDER",isFromCalender);
								intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
								intent.putExtra("STATUS_CODE", (new Gson()).fromJson( jsonStr, ServiceEntity.class).getEntityStatus());
								activityInstance.startActivity(intent);

							} else {
								handleFailureData(gson.toJson(response.getMeta()));
							}

						} else {
							handleFailureData(gson
									.toJson(response
											.getMeta()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	if(entityId != null){
		// Runs on the standard AsyncTask thread pool, while the non-calendar fetch in launchInbox
		// uses MizeAsyncTask.THREAD_POOL.
		new ServiceOrderDetailsAsyncPost(activityInstance, entityId, new Bundle(),
				serviceOrderDetailsTaskListener, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	}
	/**
	 * Parses the meta JSON again and joins the short description of each app message, each
	 * followed by a newline. Example: messages "A" and "B" give "A\nB\n". The info dialog appears
	 * only when at least one message exists, and only JSON syntax errors are caught here.
	 */
	private void handleFailureData(String resultString) {
		try {
			Meta meta =new Gson().fromJson(resultString , Meta.class);

			String msg = "";
			for(int i=0; i<meta.getAppMessages().size(); i++){
				msg += meta.getAppMessages().get(i).getShortDesc()+"\n";
			}
			if(meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(activityInstance, null,
						activityInstance.getString(R.string.MSG_INFO), msg,
						activityInstance.getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether the offline store holds a non-empty entry under the module's storage name
	 * plus the given suffix; an unknown source returns false. META_JSON and COMP_STYLE also parse
	 * the found text into serviceOrderMetaSummeryObj and compStyle.
	 */
	private boolean checkForCachedData(String cachedSource)
	{
		String strEntityContentString = "";
		switch (cachedSource) 
		{
		case "META_JSON" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				serviceOrderMetaSummeryObj = (new Gson()).fromJson(strEntityContentString, MZMetaSummary.class);
				return true;
			}
			break;
		case "CATALOG_DEFN" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				return true;
			}
			break;
		case "LOOKUP_DEFN" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				return true;
			}
			break;
		case "MULTI_LOOKUP_DEFN" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				return true;
			}
			break;
		case "GEN_SEARCH_DEFN" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				return true;
			}
			break;
		case "COMP_STYLE" :
			strEntityContentString = "";
			strEntityContentString = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
			if(strEntityContentString != null && strEntityContentString.length() > 0)
			{
				compStyle = (new Gson()).fromJson(strEntityContentString, ComponentStyle.class);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * SELECTED_INBOX as the string "MY_QUEUE" or "MY_ORG_QUEUE" means true if the inbox fragment
	 * is visible; any other string means false. A missing key falls back to the plain visibility
	 * check, and so does an int value, because Bundle.getString returns null on a type mismatch.
	 */
	private boolean isFromSOInbox(Bundle bundle) 
	{
		if(bundle != null && bundle.getString("SELECTED_INBOX") != null )
		{
			if(bundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_QUEUE")) 
			{
				ServiceOrderInboxFragment fragmentInbox = (ServiceOrderInboxFragment) activityInstance.getSupportFragmentManager()
						.findFragmentByTag(ServiceOrderInboxFragment.class.getName());
				if(fragmentInbox != null && fragmentInbox.isVisible())
					return true;
				else 
					return false;
			}
			else if(bundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_ORG_QUEUE"))
			{
				ServiceOrderInboxFragment fragmentInbox = (ServiceOrderInboxFragment) activityInstance.getSupportFragmentManager()
						.findFragmentByTag(ServiceOrderInboxFragment.class.getName());
				if(fragmentInbox != null && fragmentInbox.isVisible())
					return true;
				else 
					return false;
			}
			else
				return false;
		}
		else
			return isFromSOInbox();
	}
	
	/**
	 * Looks up the inbox fragment by its class-name tag and is true only when it exists and is
	 * currently visible.
	 */
	private boolean isFromSOInbox() 
	{
		ServiceOrderInboxFragment fragmentInbox = (ServiceOrderInboxFragment) activityInstance.getSupportFragmentManager()
				.findFragmentByTag(ServiceOrderInboxFragment.class.getName());
		if(fragmentInbox != null && fragmentInbox.isVisible())
			return true;
		else 
			return false;
	}

	private String readStream(InputStream is) 
	{
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * Creates a new, non-cancelable spinner dialog on each call; the argument is replaced and not
	 * reused. It uses the localised loading text, or a fixed English message when none is set.
	 */
	private  ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) 
	{
		String loadingText = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		prDialog = new ProgressDialog(activityInstance);
		if(loadingText == null) 
			prDialog.setMessage("Loading Please wait...");
		else 
			prDialog.setMessage(loadingText);
		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}

	/**
	 * Downloads the complete service-order metadata and reports progress in a dialog. The
	 * receiver's Handler is bound to the calling thread's looper, so this must be called from a
	 * thread with a looper, normally the main thread. Meta and branding are cleared first, so the
	 * listener's status reflects only this download.
	 */
	public void downloadRequiredMetaData(AppCompatActivity activityInstance, Bundle inBundle,
									  DownloadListener downloadListener)
	{
		this.activityInstance = activityInstance;
		initElasticURLS(activityInstance);
		// Any OVERVIEW_NEW key marks a new-record request; LaunchNew sets it.
		boolean isNew = (inBundle != null && inBundle.containsKey("OVERVIEW_NEW"));
		serviceOrderMetaSummeryObj = null;
		compStyle = null;
		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && !activityInstance.isFinishing())
		{
			prDialog.show();
		}
		ResultReceiver mReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData)
			{
				super.onReceiveResult(resultCode, resultData);
				if(resultData != null)
				{
					// The cache handler sends either one combined result (IS_COMPLETE_META), where
					// meta sits under "meta-json" and the whole object is read as the style, or
					// one part per callback named by META_TYPE. Parse errors are printed and the
					// remaining bookkeeping still runs.
					if(resultData.containsKey("intent_service_result")
							&& resultData.getString("intent_service_result") != null) {
						try
						{
							String resultSet = resultData.getString("intent_service_result");
							JSONObject jsonObject = new JSONObject(resultSet);
							if(resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META"))
							{
								if (jsonObject.has("meta-json"))
								{
									serviceOrderMetaSummeryObj = (new Gson()).fromJson(
											jsonObject.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								}
								// The whole result, not a sub-object, is parsed as the style when
								// it has icons or a title.
								if (jsonObject.has("icons") || jsonObject.has("title"))
								{
									String strStyle = resultData.getString("intent_service_result");
									compStyle = (new Gson()).fromJson(strStyle,
											ComponentStyle.class);
								}
							}
							else if(resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null)
							{
								String metaType=resultData.getString("META_TYPE");
								switch (metaType)
								{
									case "meta-json":
										serviceOrderMetaSummeryObj = (new Gson()).fromJson(resultSet, MZMetaSummary.class);
										break;
									case "icons":
										compStyle = (new Gson()).fromJson(resultSet, ComponentStyle.class);
										break;
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null)
					{
						String reqName = resultData.getString("REQUEST_NAME");
						// Each named request updates the dialog text, so the user sees which piece
						// is downloading.
						prDialog.setMessage("Downloading " + reqName + "...");
					}
					// Bundle.getInt returns 0 when waitingIntentCount is missing, so a result
					// without that key is also treated as the last one. Only then is the dialog
					// dismissed and the listener and inbox launch run.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}
						if(downloadListener != null)
							downloadListener.onDownloadCompleted(serviceOrderMetaSummeryObj != null, serviceOrderMetaSummeryObj);
						// isNew is true whenever the request bundle carried OVERVIEW_NEW. For
						// those calls the caller's DownloadListener opens the new record, so the
						// inbox must not be launched as well.
						if(!isNew)
							launchInbox(inBundle);
					}
				}
			}
		};
		CacheHandler.getInstance().downloadCompleteSOMeta(activityInstance, false, mReceiver);
	}

	/**
	 * Stores the bundle for launchNewForCustomer, which reads serialNum and modelNum from it;
	 * openNewRecord clears it after dispatching.
	 */
	public void LaunchNew(final String sbSrc, Bundle bundle) {
		bundleData = bundle;
		LaunchNew(sbSrc);
	}
	Bundle bundleData = null;
	/**
	 * Opens a new order or quote. With all metadata cached it opens at once. Otherwise it
	 * downloads first, flagged OVERVIEW_NEW so no inbox opens, and the listener either opens the
	 * record when meta arrived or shows the no-offline-meta dialog.
	 */
	public void LaunchNew(final String sbSrc)
	{
		DownloadListener downloadListener = new DownloadListener() {

			@Override
			public void onDownloadStarted() {
			}

			@Override
			public void onDownloadProgress(Integer i) {
			}

			@Override
			public boolean onDownloadCompleted(boolean status, Object obj) {
				if (status)
				{
					openNewRecord(sbSrc);
				}
				else 
				{
					showOfflineMetaNotAvailableDialog();
				} 
				return false;
			}
			
		};
		boolean metaAvailable = false;
		// Any source other than SB_SERVICE_ORDER is treated as a service quote and uses
		// ServiceQuoteSpecs for the cache check and the download.
		if(sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER"))
			metaAvailable = ServiceOrderSpecs.getInstance().isCacheAvailable();
		else
			metaAvailable = ServiceQuoteSpecs.getInstance().isCacheAvailable();

		
		if (metaAvailable)
			openNewRecord(sbSrc);
		else 
		{
			Bundle bundle = new Bundle(); 
			bundle.putString("OVERVIEW_NEW", "NEW");
			if(sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER"))
				getInstance().downloadRequiredMetaData(activityInstance, bundle, downloadListener);
			else
				ServiceQuoteSpecs.getInstance().downloadRequiredMetaData(activityInstance, bundle, downloadListener);
		}
	}	

	public void showOfflineMetaNotAvailableDialog() {
		CommonUtilities.getInstance().showDialog(activityInstance,
				null,
				activityInstance.getString(com.selvimex.androidutils.R.string.MSG_INFO),
				activityInstance.getString(com.selvimex.androidutils.R.string.msg_no_offline_meta),
				activityInstance.getString(com.selvimex.androidutils.R.string.MSG_OK));
	}

	/**
	 * Dispatch by group. Dealer and technician: online fetch, offline build if offline is enabled
	 * for this source, else the no-internet dialog. Company and customer use their own builders
	 * when online. Otherwise, offline with offline disabled shows the dialog, and everything else
	 * uses the offline builder. Example: an "RM" user who is online reaches that last branch.
	 */
	private void openNewRecord(String sbSrc) {

		if (userTypeCode != null) {
			boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(activityInstance);
			if (userTypeCode.equalsIgnoreCase("dealer")
					|| userTypeCode.equalsIgnoreCase("technician")) {
				if(isOnline) {
					launchNewForDealer(sbSrc);
				}else{
					if(CouchbaseHandler.getInstance().isOfflineEnableForSB(activityInstance, sbSrc)) {
						launchNewForDealerOffline(sbSrc);
					}else{
						showNoInternetDialog();
					}
				}
			} else if (userTypeCode.equalsIgnoreCase("company") && isOnline) {
				launchNewForAdmin(sbSrc);
			} else if (userTypeCode.equalsIgnoreCase("customer") && isOnline) {
				launchNewForCustomer(sbSrc);
			} else if (!isOnline && !CouchbaseHandler.getInstance().isOfflineEnableForSB(activityInstance, sbSrc)) {
				showNoInternetDialog();
			} else{
				launchNewForDealerOffline(sbSrc);
			}
			// The launch-new bundle is used only for this one dispatch.
			bundleData = null;
		} else {
			// With no group computed yet, it computes one and restarts LaunchNew, which repeats
			// the cache check. getGroupName never returns null, so this retries once.
			if (getGroupName() != null) {
				userTypeCode = getGroupName();
				LaunchNew(sbSrc);
			}
		}
	}

	/**
	 * Customer path, which acts only for SB_SERVICE_ORDER; for any other source it does nothing.
	 * It builds a Draft order for the session user and opens the edit screen in mode 5. Any
	 * exception is printed and no screen opens.
	 */
	private void launchNewForCustomer(String sbSrc) {
		
		String serviceOrderListJson = null;
		ServiceEntity soDomainObject = null;

		try
		{
			serviceOrderListJson = CommonUtilities.getInstance()
					.getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
			soDomainObject = (new Gson())
					.fromJson(serviceOrderListJson, ServiceEntity.class);
			
			if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER"))
			{
				soDomainObject.setEntityType("ServiceOrder");
				
				String metaStr = new OfflineDataHelper().getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_META_JSON");
				String brandingStr = new OfflineDataHelper().getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_COMP_STYLE");
				// Without stored metadata the edit screen cannot be built, so the offline-meta
				// dialog is shown instead.
				if (metaStr == null || metaStr.isEmpty()) {
					showOfflineMetaNotAvailableDialog();
					return;
				}
				
				Intent intent = new Intent(activityInstance, ServiceOrderEditActivity.class);
				
				
				soDomainObject.setEntityStatus("Draft");
				soDomainObject.setCurrencyCode(CommonUtilities.getInstance()
						.getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());
				UserSessionInfo session = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
				String usersZip = null;
				if (soDomainObject != null) {
					if (soDomainObject.getRequester() != null) {

						// Requester name comes from the session profile, and email is set only
						// when the template's requester has a contact object.
						soDomainObject.getRequester().setFirstName(session.getUserProfile().getFirstName());
						soDomainObject.getRequester().setLastName(session.getUserProfile().getLastName());
						if(soDomainObject.getRequester().getContact() != null) {
							soDomainObject.getRequester().getContact().setEmail(session.getEmail());
						}

						if (session != null ) {
							// The zip comes from the first session address, if it has an entity
							// address.
							if(session.getAddresses() != null && session.getAddresses().size() > 0 && session.getAddresses().get(0) != null
									&& session.getAddresses().get(0).getEntityAddress() != null){
								usersZip = session.getAddresses().get(0).getEntityAddress().getZip();
							}
						}

						// The template zip is replaced only when the template already has a zip
						// and the session supplied one.
						if(soDomainObject.getRequester().getAddress() != null){
							if(soDomainObject.getRequester().getAddress() != null && soDomainObject.getRequester().getAddress().getZip() != null
									&& usersZip != null){
								soDomainObject.getRequester().getAddress().setZip(usersZip);
							}
						}
					}
				}

				// bundleData is set only by the two-argument LaunchNew and is cleared once the
				// new record has been dispatched.
				if(bundleData != null){
					String serialNum = bundleData.getString("serialNum");
					String model = bundleData.getString("modelNum");
					// Serial number and model go into the first product of the first service
					// request, only when that product exists.
					if(soDomainObject != null && soDomainObject.getServiceRequests() != null &&
							soDomainObject.getServiceRequests().size() > 0 && soDomainObject.getServiceRequests().get(0).getProduct() != null
							&& soDomainObject.getServiceRequests().get(0).getProduct().size() > 0 && soDomainObject.getServiceRequests().get(0).getProduct().get(0) != null){
						soDomainObject.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(serialNum);
						soDomainObject.getServiceRequests().get(0).getProduct().get(0).setModel(model);
					}
				}

				String solarSODomainObjectJson = new Gson().toJson(soDomainObject).toString();
				MZMetaSummary metaSummeryObj = (new Gson()).fromJson(metaStr,
						MZMetaSummary.class);
				// The edit screen gets the metadata's section groups and the draft JSON through
				// MZDataController, and the raw meta and branding text as extras.
				MZDataController.getInstance().setSectionGroupArr((new Gson()).toJson(metaSummeryObj.getSectionGroups()));
				MZDataController.getInstance().setDomObjJSonString(solarSODomainObjectJson);

				intent.putExtra("META_JSON", metaStr);
				intent.putExtra("BRANDING_JSON", brandingStr);
				intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
				intent.putExtra("IS_NEW", true);
				intent.putExtra("MODE", 5);
				intent.putExtra("STATUS_CODE", soDomainObject.getEntityStatus());
				activityInstance.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Company path. It builds a Draft with today's date in the locale format, category Payment,
	 * the tenant currency and, for the named client, a platform extension. It opens the
	 * service-order template screen with service-order metadata, or the quote screen with
	 * service-quote metadata.
	 */
	private void launchNewForAdmin(String sbSrc)
	{
		String serviceOrderListJson = null;
		ServiceEntity soDomainObject = null;
		serviceOrderListJson = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
		soDomainObject = (new Gson())
				.fromJson(serviceOrderListJson, ServiceEntity.class);
		String metadataTxt="";
		String brandingTxt="";

		if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER"))
		{
			soDomainObject.setEntityType("ServiceOrder");
		}
		else
		{
			soDomainObject.setEntityType("ServiceQuote");
		}

			if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
				soDomainObject.setEntityType("ServiceOrder");

				metadataTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_META_JSON");
				brandingTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_COMP_STYLE");
				// Stored metadata is not checked for emptiness here, unlike the customer and
				// offline paths.
				Intent intent = new Intent(activityInstance, ServiceOrder_template_so.class);
					soDomainObject.setEntityStatus("Draft");
					soDomainObject.setCreatedDate((DateFormatManager
							.getDateFormatForLocale(activityInstance)).format(new Date()));
					soDomainObject.setEntityCategory("Payment");
					// For the client named in this check, Extn15 marks the record as created from
					// the Android app. SDE and SDH sessions also record their own code, name, and
					// business-entity "code - name" in further extension fields.
					if (Utils.getInstance().isAClient("Bluestar")) {
						EntityExtension extn = new EntityExtension();
						extn.setExtn15Value("mobile-android");
						UserSessionInfo session = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
						if(session != null && session.getBusinessEntity() != null && session.getTypeCode() != null &&
								(session.getTypeCode().equalsIgnoreCase("SDE") || session.getTypeCode().equalsIgnoreCase("SDH"))) {
							extn.setExtn13Code(session.getCode());
							extn.setExtn07Code(session.getName());
							extn.setExtn10Code(session.getBusinessEntity().getCode() + " - " + session.getBusinessEntity().getName());
						}
						soDomainObject.setExtension(extn);
					}
					soDomainObject.setCurrencyCode(CommonUtilities.getInstance()
							.getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());

					String solarSODomainObjectJson = new Gson().toJson(soDomainObject).toString();
					try {
						MZDataController.getInstance().setServiceOrderDomain(solarSODomainObjectJson);
						intent.putExtra("META_JSON", metadataTxt);
						intent.putExtra("BRANDING_JSON", brandingTxt);
						intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
						intent.putExtra("IS_NEW", true);
						intent.putExtra("STATUS_CODE", soDomainObject.getEntityStatus());
						activityInstance.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else  {
				soDomainObject.setEntityType("ServiceQuote");
						metadataTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
								Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_QUOTE") + "_META_JSON");
						brandingTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
								Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_QUOTE") + "_COMP_STYLE");
						Intent intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);
						soDomainObject.setEntityStatus("Draft");
						soDomainObject.setCreatedDate((DateFormatManager
								.getDateFormatForLocale(activityInstance)).format(new Date()));
						soDomainObject.setEntityCategory("Payment");
						if (Utils.getInstance().isAClient("Bluestar")) {
							EntityExtension extn = new EntityExtension();
							extn.setExtn15Value("mobile-android");
							UserSessionInfo session = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
							if(session != null && session.getBusinessEntity() != null && session.getTypeCode() != null &&
									(session.getTypeCode().equalsIgnoreCase("SDE") || session.getTypeCode().equalsIgnoreCase("SDH"))) {
								extn.setExtn13Code(session.getCode());
								extn.setExtn07Code(session.getName());
								extn.setExtn10Code(session.getBusinessEntity().getCode() + " - " + session.getBusinessEntity().getName());
							}
							soDomainObject.setExtension(extn);
						}
						soDomainObject.setCurrencyCode(CommonUtilities.getInstance()
								.getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());

						String solarSODomainObjectJson = new Gson().toJson(soDomainObject).toString();
						try {
							MZDataController.getInstance().setServiceOrderDomain(solarSODomainObjectJson);
							intent.putExtra("META_JSON", metadataTxt);
							intent.putExtra("BRANDING_JSON", brandingTxt);
							intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
							intent.putExtra("IS_NEW", true);
							intent.putExtra("STATUS_CODE", soDomainObject.getEntityStatus());
							activityInstance.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
			}

	}

	/**
	 * Shown by openNewRecord when the device is offline and offline creation is not enabled for
	 * the source.
	 */
	public void showNoInternetDialog() {

		CommonUtilities.getInstance().showDialog(activityInstance,
				null,
				activityInstance.getString(com.selvimex.androidutils.R.string.MSG_INFO),
				activityInstance.getString(com.selvimex.androidutils.R.string.Msg_NoInternetConn),
				activityInstance.getString(com.selvimex.androidutils.R.string.MSG_OK));
	}

	// New Component offline
	private void launchNewForDealerOffline(String sbSrc)
	{
		String serviceOrderListJson = null;
		ServiceEntity soDomainObject = null;
		String metadataTxt="";

		serviceOrderListJson = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
		soDomainObject = (new Gson())
				.fromJson(serviceOrderListJson, ServiceEntity.class);


		Intent intent;

		if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
			soDomainObject.setEntityType("ServiceOrder");
			intent = new Intent(activityInstance, ServiceOrder_template_so.class);
		} else {
			soDomainObject.setEntityType("ServiceQuote");
			intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);
		}
		soDomainObject.setEntityStatus("Draft");
		soDomainObject.setCreatedDate((DateFormatManager
				.getDateFormatForLocale(activityInstance)).format(new Date()));
		soDomainObject.setEntityCategory("Payment");

		ServiceEntityProvider provider = soDomainObject.getProvider();
		if(provider != null) {
			provider.setCode(CommonUtilities.getInstance()
					.getUserSessionInfo(activityInstance).getBusinessEntity()
					.getCode());
			provider.setTypeCode(CommonUtilities.getInstance()
					.getUserSessionInfo(activityInstance).getBusinessEntity()
					.getTypeCode());
		}
		soDomainObject.setProvider(provider);

		ServiceEntityRequester requester = soDomainObject.getRequester();
		if(requester != null) {
			requester.setCode(CommonUtilities.getInstance()
					.getUserSessionInfo(activityInstance).getBusinessEntity()
					.getCode());
			requester.setTypeCode(CommonUtilities.getInstance()
					.getUserSessionInfo(activityInstance).getBusinessEntity()
					.getTypeCode());
		}
		soDomainObject.setRequester(requester);

		String solarSODomainObjectJson = new Gson().toJson(soDomainObject).toString();
		intent.putExtra("DOMAIN_OBJECT", solarSODomainObjectJson);

		OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
		metadataTxt = offlineDataHelper.getEntityFromDB(activityInstance,
				Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");

		// Metadata source order: the in-memory summary first, then the stored text; with neither,
		// the offline-meta dialog is shown and nothing opens.
		if(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj != null)
		{
			intent.putExtra("META_JSON", (new Gson()).toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
		}
		else if(metadataTxt == null || metadataTxt.isEmpty())
		{
			showOfflineMetaNotAvailableDialog();
			return;
		}
		else
		{
			intent.putExtra("META_JSON", metadataTxt);
		}
		// Branding always comes from the in-memory compStyle, even for a quote.
		intent.putExtra("BRANDING_JSON", (new Gson()).toJson(ServiceOrderSpecs.getInstance().compStyle));
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
		intent.putExtra("IS_NEW", true);
		intent.putExtra("STATUS_CODE", soDomainObject.getEntityStatus());
		activityInstance.startActivity(intent);
	}




	//Online New component
	private void launchNewForDealer(final String sbSrc)
	{
		AsyncTaskListener serviceQuoteBasicDetailsTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				try {
					if (response != null) {
						if (response.getMeta() != null) {

							Gson gson = new Gson();

							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								// Only the first returned business entity is used.
								if (response.getItems() != null) {
									String jsonStr = gson.toJson(response.getItems().get(0));
									BusinessEntity entityDomain = new Gson().fromJson(jsonStr, BusinessEntity.class);
									EntityAddress prefAddress = getPreferredAddr(entityDomain);

									String serviceOrderListJson = null;
									ServiceEntity soDomainObject = null;
									serviceOrderListJson = CommonUtilities.getInstance()
											.getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
									soDomainObject = (new Gson())
											.fromJson(serviceOrderListJson, ServiceEntity.class);

									String metadataTxt = "";
									String brandingTxt = "";


									Intent intent;

									if (sbSrc.equalsIgnoreCase("SB_SERVICE_ORDER")) {
										soDomainObject.setEntityType("ServiceOrder");
										metadataTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_META_JSON");
										brandingTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_ORDER") + "_COMP_STYLE");
										intent = new Intent(activityInstance, ServiceOrder_template_so.class);

									} else {
										soDomainObject.setEntityType("ServiceQuote");
										metadataTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_QUOTE") + "_META_JSON");
										brandingTxt = new OfflineDataHelper().getEntityFromDB(activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, "SERVICE_QUOTE") + "_COMP_STYLE");
										intent = new Intent(activityInstance, ServiceQuote_template_so_activity.class);

									}
									soDomainObject.setEntityStatus("Draft");
									soDomainObject.setCreatedDate((DateFormatManager
											.getDateFormatForLocale(activityInstance)).format(new Date()));
									soDomainObject.setEntityCategory("Payment");

									if (Utils.getInstance().isAClient("Bluestar")) {
										EntityExtension extn = new EntityExtension();
										extn.setExtn15Value("mobile-android");
										UserSessionInfo session = CommonUtilities.getInstance().getUserSessionInfo(activityInstance);
										if(session != null && session.getBusinessEntity() != null && session.getTypeCode() != null &&
												(session.getTypeCode().equalsIgnoreCase("SDE") || session.getTypeCode().equalsIgnoreCase("SDH"))) {
											extn.setExtn13Code(session.getCode());
											extn.setExtn07Code(session.getName());
											extn.setExtn10Code(session.getBusinessEntity().getCode() + " - " + session.getBusinessEntity().getName());
										}
										soDomainObject.setExtension(extn);
									}
									soDomainObject.setCurrencyCode(CommonUtilities.getInstance()
											.getUserSessionInfo(activityInstance).getTenant().getCurrencyCode());

									// Provider codes are set, and then set again below along with
									// the address, name and id.
									ServiceEntityProvider providerEntity = soDomainObject.getProvider();
									if (providerEntity != null) {
										providerEntity.setCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getCode());
										providerEntity.setTypeCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getTypeCode());
									}
									soDomainObject.setProvider(providerEntity);


									if (providerEntity != null) {
										if (prefAddress != null) {
											providerEntity.setAddress(prefAddress);
										}
										providerEntity.setCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getCode());
										providerEntity.setTypeCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getTypeCode());
										providerEntity.setName(entityDomain.getName());
										// The entity id is copied only when its string form is not
										// blank.
										if (entityDomain.getId() != null && !entityDomain.getId().toString().trim().isEmpty()) {
											providerEntity.setId(entityDomain.getId());
										}

									}
									ServiceEntityRequester requesterEntity = soDomainObject.getRequester();
									if (requesterEntity != null) {
										if (prefAddress != null) {
											requesterEntity.setAddress(prefAddress);
										}
										requesterEntity.setCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getCode());
										requesterEntity.setTypeCode(CommonUtilities.getInstance()
												.getUserSessionInfo(activityInstance).getBusinessEntity()
												.getTypeCode());
										requesterEntity.setName(entityDomain.getName());
										if (entityDomain.getId() != null && !entityDomain.getId().toString().trim().isEmpty()) {
											requesterEntity.setId(entityDomain.getId());
										}
									}
									soDomainObject.setRequester(requesterEntity);

									// For the tenant code in this check, the business entity's
									// Special-Instructions reason, if any, becomes the draft's
									// only reason.
									if(CXBranding.getInstance().getCxCloudConfigSource() != null
											&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
											&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")){
										Reason reasons = getReasons(entityDomain);
										List<Reason> reasonsList = new ArrayList<>();
										if(reasons != null){
											reasonsList.add(reasons);
											soDomainObject.setReasons(reasonsList);
										}
									}
									// scheduling
									if (Utils.getInstance().isAClient("mize")
											&& userTypeCode.equalsIgnoreCase("technician")){
										EntitySchedule schedule = new EntitySchedule();
										List<EntityScheduleEvent> scheduleEvents = new ArrayList<EntityScheduleEvent>();
										EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();
										Calendar cal = Calendar.getInstance();
										SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
										if(CommonUtilities.getInstance().getUserSessionInfo(activityInstance) != null &&
												CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone() != null
												&& !CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone().isEmpty()){
											sdf.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTimezone()));
										}
										scheduleEvent.setScheduledStartDate(sdf.format(cal.getTime()));
										cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
												cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY)+2, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
										scheduleEvent.setScheduledEndDate(sdf.format(cal.getTime()));
										scheduleEvents.add(scheduleEvent);
										schedule.setType("Schedule");
										schedule.setStatus("Scheduled");
										schedule.setEntityType("ServiceOrder");
										schedule.setEntityStatus("Allocated");
										schedule.setHours("2");
										schedule.setMinutes("0");
										// The session id string is parsed as a long for both the
										// user and resource ids.
										schedule.setUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getId()));
										schedule.setResourceUserId(Long.parseLong(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getId()));
										schedule.setBusinessEntityCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
										schedule.setBusinessEntityTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
										schedule.setScheduleEvents(scheduleEvents);
										if(soDomainObject.getSchedules() != null){
											soDomainObject.getSchedules().add(schedule);
										}else{
											soDomainObject.setSchedules(new ArrayList<EntitySchedule>());
											soDomainObject.getSchedules().add(schedule);
										}

									}

									String solarSODomainObjectJson = new Gson().toJson(soDomainObject).toString();
									try {
										intent.putExtra("DOMAIN_OBJECT", solarSODomainObjectJson);
										intent.putExtra("META_JSON", metadataTxt);
										intent.putExtra("BRANDING_JSON", brandingTxt);
										intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
										intent.putExtra("IS_NEW", true);
										intent.putExtra("STATUS_CODE", soDomainObject.getEntityStatus());
										activityInstance.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}

					}
				} catch (Exception e) {}
			}

			@Override
			public void OnTaskInProgress(int value) {
			}

			@Override
			public void OnTaskStarted() {
			}
		};
		// The request identifies the session's business entity; the URL key is added only for the
		// tenant code checked here.
		Bundle bundle = new Bundle();
		bundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
		bundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());
		if(CXBranding.getInstance().getCxCloudConfigSource() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
				&& CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
			bundle.putString("URL", "/businessentity/basicDetails");
		}

		new GetBusinessEntityAsyncPost(activityInstance, bundle, serviceQuoteBasicDetailsTaskListener)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Returns the first reason whose type matches Special-Instructions, ignoring case; returns
	 * null when there is no entity, no reasons, or no match.
	 */
	private Reason getReasons(BusinessEntity businessEntity){

		if(businessEntity != null) {

			if (businessEntity.getReasons() != null && businessEntity.getReasons().size() > 0) {

				for (Reason reason : businessEntity.getReasons()) {
					if (reason.getReasonType().equalsIgnoreCase("Special-Instructions"))
						return reason;
				}
				return null;
			} else {
				return null;
			}
		}else {
			return null;
		}
	}

	/**
	 * Returns the first address flagged "Y" (any case) as preferred; if none is flagged, the first
	 * address; null when there are no addresses.
	 */
	private EntityAddress getPreferredAddr(BusinessEntity businessEntity){

		if(businessEntity != null) {

			if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {

				for (BusinessEntityAddress address : businessEntity.getAddresses()) {
					if ("Y".equalsIgnoreCase(address.getIsPreferred()))
						return address.getEntityAddress();
				}
				return businessEntity.getAddresses().get(0).getEntityAddress();
			} else {
				return null;
			}
		}else {
			return null;
		}
	}

	/**
	 * Minimal setup that records the activity, container, font and action bar and clears tabs. It
	 * does not load client meta, compute the group, or build URLs.
	 */
	public void initCommonSOSpecs(AppCompatActivity activityInstance, int container_ID)
	{

		this.container_ID = container_ID;
		mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		typeFace=Typeface.createFromAsset(this.activityInstance.getAssets(), "fonts/ccmize.ttf");
		actionBar = activityInstance.getSupportActionBar();
		actionBar.removeAllTabs();
	}

	/**
	 * Opens the PMS tickets inbox. Technicians get TECHPMSTickets and the SDE group SDEPMSTickets;
	 * everyone else gets PMSTickets. The URL uses "PMSTickets" as the search name. Placeholder
	 * filling and navigation use the stored activityInstance and container_ID, so an init method
	 * must have run first.
	 */
	public void downloadPMSTicketsInboxJson(AppCompatActivity activity) {
		initElasticURLS(activity);
		String entityName = "";
		entityName = getGroupName().equalsIgnoreCase("technician") ? "TECHPMSTickets": "PMSTickets";
		entityName = getGroupName().equalsIgnoreCase("SDE") ? "SDEPMSTickets": entityName;
		elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "PMSTickets").trim();
		Bundle bn = new Bundle();
		bn.putString("URL", elasticInboxURL);
		bn.putString("sb_name", "PMSTickets");
		bn.putString("entityName", entityName);

		PMSTicketsInboxFragment fragment= new PMSTicketsInboxFragment();
		NavigationHandler.getInstance().navigateToFragment(container_ID,
				activityInstance.getSupportFragmentManager(),activityInstance.getSupportFragmentManager().beginTransaction(),
				fragment, bn);
	}

}
