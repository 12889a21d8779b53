/*
 * Holds the shared state for the plan registration screens in one instance and starts those
 * screens from a host activity. An init method records the activity and fragment container, loads
 * a font, reads client meta and picks a role group. It builds three search URLs from a bundled
 * properties asset, filling placeholders from the session, then opens an overview fragment or runs
 * loadMetaAndMoveToInBox. That background task parses meta, catalog, lookup and multi-lookup
 * definitions and fetches branding into compStyle, storing each JSON under a storage-name key,
 * then opens the inbox fragment with the branding and inbox URL. An init method must run first,
 * because the other members read activityInstance and the URLs it sets.
 */
package com.selvimex.serviceplan.meta.common;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.fragment.PlanRegistrationInboxFragment;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanRegistrationSpecsMeta implements Constants {
	/**
	 * Created eagerly, and the private constructor blocks any other instance, so every caller of
	 * getPlanRegistrationSpecsInstance shares these fields.
	 */
	private static PlanRegistrationSpecsMeta planRegistrationSpecsInstance = new PlanRegistrationSpecsMeta();
	/**
	 * Static URL parts that initElasticURLS overwrites on every init, from the asset or from its
	 * fallback values.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public static String ELASTIC_BRANDING_URL;
	/**
	 * Both init methods replace this value with "SB_PLAN_REGISTRATION" before any storage key is
	 * built. Every stored entity key is getMetaStorageName of this value plus a suffix, so
	 * changing it changes where cached JSON is written.
	 */
	public static String SB_NAME = "PLAN_REGISTRATION";
	/**
	 * Full request URLs: the trimmed base URL followed by the trimmed service path with its
	 * placeholders filled in.
	 */
	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;
	public Typeface typeFace;
	public ComponentStyle compStyle;
	/**
	 * container_ID is the container that launchInbox and the overview navigation replace, and both
	 * init methods set it together with mainContainer_ID.
	 */
	public int container_ID = 0, mainContainer_ID = 0;
	public AppCompatActivity activityInstance = null,
			mainActivityInstance = null;
	public int subContainer_ID = 0;
	public AppCompatActivity subActivityInstance = null;
	public Fragment myInboxFragment;
	public Fragment myOrgInboxFragment;
	public ActionBar.Tab myInbox;
	public ActionBar.Tab myOrgInbox;
	Bundle tabsBundle;
	ActionBar actionBar = null;
	/**
	 * The same Properties object is reused across inits, so each load adds to or overwrites the
	 * keys already read.
	 */
	private Properties SERVICE_PLAN_PROPERTIES = new Properties();
	String userTypeCode;
	public MZMetaSummary planRegistrationMetaSummeryObj;
	public CatalogDefn catalogDefn;
	public LookupDefn lookupDefn;
	/**
	 * Filled only from the "multilookup-defn" section of the meta response, as a map from key to a
	 * list of lookup definitions.
	 */
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;

	private PlanRegistrationSpecsMeta() {

	}

	/**
	 * Replaced by a new dialog at the start of every meta load.
	 */
	ProgressDialog prDialog;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mLeftDrawerList;
	/**
	 * Read by launchInbox to pick the inbox entity name; null when the sync handler returns no
	 * meta for "INBOX-PLANREGN".
	 */
	ClientMeta clientMetaSP = null;

	public static PlanRegistrationSpecsMeta getPlanRegistrationSpecsInstance() {
		return PlanRegistrationSpecsMeta.planRegistrationSpecsInstance;
	}

	/**
	 * Picks navCode "overview" when the FEATURE_OVERVIEW feature is included and "inbox"
	 * otherwise, so this overload never passes a null or empty code to the five-argument overload.
	 */
	public void initPlanRegistrationSpecs(AppCompatActivity activityInstance,
			int container_ID, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList) {
		if (AccessControlManager.getInstance().isFeatureIncluded(
				activityInstance, "FEATURE_OVERVIEW")) {
			initPlanRegistrationSpecs(activityInstance, container_ID,
					mDrawerLayout, mLeftDrawerList, "overview");
		} else {
			initPlanRegistrationSpecs(activityInstance, container_ID,
					mDrawerLayout, mLeftDrawerList, "inbox");
		}
	}

	/**
	 * navCode "inbox" loads meta and then opens the inbox. "overview" opens
	 * ServicePlanOverviewFragment with source SB_PLAN_REGISTRATION, and any other non-empty code
	 * opens it with source SB_PLAN. Null or empty falls back to the FEATURE_OVERVIEW check.
	 */
	public void initPlanRegistrationSpecs(AppCompatActivity activityInstance,
			int container_ID, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, String navCode) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
				"fonts/ccmize.ttf");

		// The activity must have a support action bar, since tabs are removed from it directly and
		// navigation is reset to the standard mode.
		actionBar = this.activityInstance.getSupportActionBar();
		this.actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(
				this.activityInstance, "INBOX-PLANREGN");
		// getGroupName checks roles against activityInstance, so it has to follow the assignment
		// above.
		userTypeCode = getGroupName();

		SB_NAME = "SB_PLAN_REGISTRATION";
		// Must run after activityInstance is set, because placeholder filling reads the
		// installation code and tenant from it.
		initElasticURLS(activityInstance);
		if (navCode != null && !navCode.isEmpty()) {
			// One bundle serves whichever case runs; only the overview cases put the source key
			// into it.
			Bundle bundle = new Bundle();
			switch (navCode) {
			case "inbox":
				loadMetaAndMoveToInBox(null);
				break;
			case "overview":
				bundle.putString("selected_smartBlox_src", "SB_PLAN_REGISTRATION");
				NavigationHandler.getInstance().navigateToFragment(
						container_ID,
						this.activityInstance.getSupportFragmentManager(),
						this.activityInstance.getSupportFragmentManager()
								.beginTransaction(),
						new ServicePlanOverviewFragment(), bundle);
				break;
			default:
				bundle.putString("selected_smartBlox_src", "SB_PLAN");
				NavigationHandler.getInstance().navigateToFragment(
						container_ID,
						this.activityInstance.getSupportFragmentManager(),
						this.activityInstance.getSupportFragmentManager()
								.beginTransaction(),
						new ServicePlanOverviewFragment(), bundle);
				break;
			}
		} else if (AccessControlManager.getInstance().isFeatureIncluded(
				this.activityInstance, "FEATURE_OVERVIEW")) {
			Bundle bundle = new Bundle();
			bundle.putString("selected_smartBlox_src", "SB_PLAN");
			NavigationHandler.getInstance().navigateToFragment(
					container_ID,
					this.activityInstance.getSupportFragmentManager(),
					this.activityInstance.getSupportFragmentManager()
							.beginTransaction(),
					new ServicePlanOverviewFragment(), bundle);
		} else {
			loadMetaAndMoveToInBox(null);
		}

	}

	/**
	 * Takes no navCode, tabs or drawer and goes straight to the meta load. It passes inBundle
	 * through, so launchInbox can see an OVERVIEW_NEW key. The drawer fields keep whatever an
	 * earlier init stored.
	 */
	public void initPlanRegistrationSpecs(AppCompatActivity activityInstance,
			int container_ID, Bundle inBundle) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = activityInstance;
		this.mainActivityInstance = activityInstance;
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
				"fonts/ccmize.ttf");

		userTypeCode = getGroupName();

		actionBar = this.activityInstance.getSupportActionBar();
		clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(
				this.activityInstance, "INBOX-PLANREGN");

		SB_NAME = "SB_PLAN_REGISTRATION";
		initElasticURLS(activityInstance);
		loadMetaAndMoveToInBox(inBundle);
	}

	/**
	 * Each of the four keys must be present in the asset, because the values are trimmed and
	 * concatenated without a null check. An IOException while opening or loading the asset
	 * switches to the built-in values in the catch block.
	 */
	private void initElasticURLS(AppCompatActivity activity) {
		try {
			InputStream input = activity.getAssets().open(
					"service_order.properties");
			SERVICE_PLAN_PROPERTIES.load(input);
			ELASTIC_BASE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_BRANDING_URL");
			// For example, with installation code X1 and tenant 7, the path part
			// installationCode:%IC% ... tenantId:%TID% ... sbName:%SBN% becomes
			// installationCode:X1 ... tenantId:7 ... sbName:PlanRegistration.
			this.elasticInboxURL = ELASTIC_BASE_URL.trim()
					+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			this.elasticMetaURL = ELASTIC_BASE_URL.trim()
					+ updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			this.elasticBrandingURL = ELASTIC_BASE_URL.trim()
					+ updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

			// The stream is closed only on this success path.
			input.close();
		} catch (IOException e) {
			// The fallback values carry the same placeholders as the asset values and go through
			// the same filling methods.
			ELASTIC_BASE_URL = "https://elastic-meta.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = "meta-form-meta-branding/meta-branding/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%";
			this.elasticInboxURL = ELASTIC_BASE_URL.trim()
					+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			this.elasticMetaURL = ELASTIC_BASE_URL.trim()
					+ updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			this.elasticBrandingURL = ELASTIC_BASE_URL.trim()
					+ updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * String.replace substitutes every occurrence of each placeholder. The tenant id is
	 * concatenated onto an empty string to turn it into text, and it requires a session with a
	 * tenant.
	 */
	private String updateElasticInboxUrl(String document) {
		String installationCode, tenant_id, sbName;
		installationCode = Utils.geteInstallationCode(activityInstance);
		tenant_id = ""
				+ CommonUtilities.getInstance()
						.getUserSessionInfo(activityInstance).getTenant()
						.getTenantId();
		// The query uses the literal "PlanRegistration", not SB_NAME, so renaming the storage
		// prefix does not change which inbox records are searched.
		sbName = "PlanRegistration";
		return document.replace("%IC%", installationCode)
				.replace("%TID%", tenant_id).replace("%SBN%", sbName);
	}

	/**
	 * Like the inbox URL, but %FN% is also filled with the role group, so the meta query differs
	 * for company, customer, dealer and technician users.
	 */
	private String updateElasticMetaUrl(String document) {
		String installationCode, tenant_id, sbName, userType;
		installationCode = Utils.geteInstallationCode(activityInstance);
		tenant_id = ""
				+ CommonUtilities.getInstance()
						.getUserSessionInfo(activityInstance).getTenant()
						.getTenantId();
		sbName = "PlanRegistration";
		userType = getGroupName();
		return document.replace("%IC%", installationCode)
				.replace("%TID%", tenant_id).replace("%SBN%", sbName)
				.replace("%FN%", userType);
	}

	/**
	 * Only the installation code and tenant are filled, so the branding query does not depend on
	 * the SB name or the role.
	 */
	private String updateElasticBrandingUrl(String document) {
		String installationCode, tenant_id;
		installationCode = Utils.geteInstallationCode(activityInstance);
		tenant_id = ""
				+ CommonUtilities.getInstance()
						.getUserSessionInfo(activityInstance).getTenant()
						.getTenantId();
		return document.replace("%IC%", installationCode).replace("%TID%",
				tenant_id);
	}

	/**
	 * For example, a user holding both PlanRegistration_User_Save and TechnicianActivity_User_Save
	 * gets "technician". Adding PlanRegistration_Save makes it "company", whatever else is held.
	 */
	private String getGroupName() {
		String org_seg = "company";
		String user_seg = "customer";
		String dealer_seg = "dealer";
		String tech_seg = "technician";
		// Later roles override earlier ones; customer is the fallback.
		String groupName = user_seg;
		if (CommonUtilities.getInstance().isRoleAvailable(
				"PlanRegistration_Customer_Save", activityInstance)) {
			groupName = user_seg;
		}
		if (CommonUtilities.getInstance().isRoleAvailable(
				"PlanRegistration_User_Save", activityInstance)) {
			groupName = dealer_seg;
		}
		if (CommonUtilities.getInstance().isRoleAvailable(
				"TechnicianActivity_User_Save", activityInstance)) {
			groupName = tech_seg;
		}
		if (CommonUtilities.getInstance().isRoleAvailable(
				"PlanRegistration_Save", activityInstance)) {
			groupName = org_seg;
		}
		return groupName;
	}

	private boolean checkForCachedData(String from) {
		boolean isDataAvail = false;
		switch (from) {
		case "COMP_STYLE":
			OfflineDataHelper compStyleDataHelper = new OfflineDataHelper();
			String compStylesStr = compStyleDataHelper.getEntityFromDB(activityInstance,
					(Utils.getInstance().getMetaStorageName(activityInstance,
							SB_NAME) + "_COMP_STYLE"));
			if ((compStylesStr != null) && (compStylesStr.length() > 0)) {
				compStyle = new Gson().fromJson(compStylesStr,
						ComponentStyle.class);
				isDataAvail = true;
			}
			break;
		case "META_JSON":
			OfflineDataHelper metaJsonDataHelper = new OfflineDataHelper();
			String metaJsonStr = metaJsonDataHelper.getEntityFromDB(activityInstance,
					(Utils.getInstance().getMetaStorageName(activityInstance,
							SB_NAME) + "_META_JSON"));
			if ((metaJsonStr != null) && (metaJsonStr.length() > 0)) {
				this.planRegistrationMetaSummeryObj = new Gson().fromJson(
						metaJsonStr, MZMetaSummary.class);
				isDataAvail = true;
			}
			break;
		case "CATALOG_DEFN":
			OfflineDataHelper catalogDefnDataHelper = new OfflineDataHelper();
			String catalogJSONStr = catalogDefnDataHelper.getEntityFromDB(activityInstance,
					(Utils.getInstance().getMetaStorageName(activityInstance,
							SB_NAME) + "_CATALOG_DEFN"));
			if ((catalogJSONStr != null) && (catalogJSONStr.length() > 0)) {
				isDataAvail = true;
			}
			break;
		case "LOOKUP_DEFN":
			OfflineDataHelper lookupDefnDataHelper = new OfflineDataHelper();
			String lookupJsonStr = lookupDefnDataHelper.getEntityFromDB(activityInstance,
					(Utils.getInstance().getMetaStorageName(activityInstance,
							SB_NAME) + "_LOOKUP_DEFN"));
			if ((lookupJsonStr != null) && (lookupJsonStr.length() > 0)) {
				isDataAvail = true;
			}
			break;
		case "MULTI_LOOKUP_DEFN":
			OfflineDataHelper multiLookupDefnDataHelper = new OfflineDataHelper();
			String multiLookDefJsonStr = multiLookupDefnDataHelper.getEntityFromDB(
					activityInstance, (Utils.getInstance().getMetaStorageName(
							activityInstance, SB_NAME)
							+ "_MULTI_LOOKUP_DEFN"));
			if ((multiLookDefJsonStr != null)
					&& (multiLookDefJsonStr.length() > 0)) {
				isDataAvail = true;
			}
			break;
		case "GEN_SEARCH_DEFN":
			OfflineDataHelper searchDefnDataHelper = new OfflineDataHelper();
			String searchDefJsonStr = searchDefnDataHelper.getEntityFromDB(
					activityInstance, (Utils.getInstance().getMetaStorageName(
							activityInstance, SB_NAME)
							+ "_GEN_SEARCH_DEFN"));
			if ((searchDefJsonStr != null) && (searchDefJsonStr.length() > 0)) {
				isDataAvail = true;
			}
			break;
		}
		return isDataAvail;
	}

	/**
	 * Reports success with the current meta summary straight away. That summary is null while a
	 * load is running, or after a load that failed or found no "meta-json".
	 */
	public void processRequiredMeta(DownloadListener downloadListener) {
		if (downloadListener != null) {
			downloadListener.onDownloadCompleted(true, this.planRegistrationMetaSummeryObj);
		}

	}

	/**
	 * Both fields are cleared before the task starts, so readers during the load see null rather
	 * than values from an earlier load.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle) {
		this.planRegistrationMetaSummeryObj = null;

		this.compStyle = null;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is built and shown on the UI thread, and it is shown only while the
				// activity is not finishing.
				prDialog = setUIForProgressDialog(prDialog);
				if (prDialog != null && (!activityInstance.isFinishing())) {
					prDialog.show();
				}

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The inbox opens only when the dialog is still showing. If it was never shown
				// because the activity was finishing, no navigation happens.
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();
					launchInbox(inBundle);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				HttpURLConnection urlConnection = null;

				// Cleared again on the background thread, so a failed request leaves them null
				// instead of stale.
				planRegistrationMetaSummeryObj = null;
				compStyle = null;
				try {
					Log.e("ELASTIC URL", elasticMetaURL);
					URL urlToRequest = new URL(elasticMetaURL);
					urlConnection = (HttpURLConnection) urlToRequest
							.openConnection();
					// The Basic authorization header is built from credentials in a bundled
					// properties asset.
					String basicAuth = Utils.getBasicAuthenticationEncoding(
							activityInstance, "json_user_auth.properties",
							"USERNAME", "PASSWORD");
					urlConnection.setRequestProperty("Authorization",
							"Basic " + basicAuth);
					// getResponseCode sends the request. Only a 200 reply lets the definitions be
					// parsed, and any other code skips straight to the branding request.
					if (urlConnection.getResponseCode() == 200) {

						// The meta itself is read from the bundled asset.
						String str = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "plan_registration_meta.json");
						Log.v("From JSON-SERVER", str);
						try {
							// Expects a search response: hits.total above zero, then the first
							// entry of hits.hits and its _source. A missing total defaults to -1,
							// so that case is skipped.
							JSONObject json = new JSONObject(str)
									.getJSONObject("hits");
							if (json.optInt("total", -1) > 0) {
								json = json.getJSONArray("hits")
										.getJSONObject(0);
								JSONObject jsonTemp = json
										.getJSONObject("_source");
								
								// Each section is optional. A present section is parsed into its
								// field and its raw JSON is stored under the storage name plus a
								// suffix, here "_META_JSON".
								if(jsonTemp.has("meta-json")){
									planRegistrationMetaSummeryObj = new Gson().fromJson(
											jsonTemp.getJSONObject("meta-json")
													.toString(), MZMetaSummary.class);
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
											(Utils.getInstance()
													.getMetaStorageName(
															activityInstance, SB_NAME) + "_META_JSON"),
											jsonTemp.getJSONObject("meta-json")
													.toString());
								}
								
								if(jsonTemp.has("catalog-defn")){
									catalogDefn = new Gson().fromJson(
											jsonTemp.getJSONObject("catalog-defn")
													.toString(), CatalogDefn.class);
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
											(Utils.getInstance()
													.getMetaStorageName(
															activityInstance, SB_NAME) + "_CATALOG_DEFN"),
											jsonTemp.getJSONObject("catalog-defn")
													.toString());
								}
								
								if(jsonTemp.has("lookup-defn")){
									lookupDefn = new Gson().fromJson(
											jsonTemp.getJSONObject("lookup-defn")
													.toString(), LookupDefn.class);
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
											(Utils.getInstance()
													.getMetaStorageName(
															activityInstance, SB_NAME) + "_LOOKUP_DEFN"),
											jsonTemp.getJSONObject("lookup-defn")
													.toString());
								}
								
								if(jsonTemp.has("multilookup-defn")){
									// A TypeToken keeps the generic map and list types, so Gson
									// builds LookupDefn lists instead of untyped maps.
									Type multiLookupDefnType = new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {
									}.getType();
									multiLookupDefnMap = new Gson()
											.fromJson(jsonTemp
													.getJSONObject(
															"multilookup-defn")
													.toString(),
													multiLookupDefnType);
									OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
									offlineDataHelper.saveOrUpdateEntityToDB(
											activityInstance,
											(Utils.getInstance()
													.getMetaStorageName(
															activityInstance,
															SB_NAME) + "_MULTI_LOOKUP_DEFN"),
											jsonTemp.getJSONObject(
													"multilookup-defn")
													.toString());
								}
								
							}

							
						} catch (Exception e) {

						}
					}

					// The first connection is closed before the variable is reused; the finally
					// block closes only the branding connection.
					urlConnection.disconnect();
					urlToRequest = new URL(elasticBrandingURL);
					urlConnection = (HttpURLConnection) urlToRequest
							.openConnection();
					basicAuth = Utils.getBasicAuthenticationEncoding(
							activityInstance, "json_user_auth.properties",
							"USERNAME", "PASSWORD");
					urlConnection.setRequestProperty("Authorization",
							"Basic " + basicAuth);
					// Unlike the meta branch, the branding body is read from the response stream.
					if (urlConnection.getResponseCode() == 200) {

						String str = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", str);
						JSONObject json = new JSONObject(str)
								.getJSONObject("hits");
						if (json.optInt("total", -1) > 0) {
							json = json.getJSONArray("hits")
									.getJSONObject(0);
							JSONObject json_subset = json
									.getJSONObject("_source");
							// The whole _source object becomes the ComponentStyle. The same JSON
							// is stored twice, under "_COMP_STYLE" and "_BRANDING_JSON".
							compStyle = new Gson().fromJson(
									json_subset.toString(),
									ComponentStyle.class);
							OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
							offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
									(Utils.getInstance().getMetaStorageName(
											activityInstance, SB_NAME)
											+ "_COMP_STYLE"),
									json_subset.toString());
							OfflineDataHelper brandingDataHelper = new OfflineDataHelper();
							brandingDataHelper.saveOrUpdateEntityToDB(
									activityInstance, (Utils
											.getInstance()
											.getMetaStorageName(
													activityInstance, SB_NAME)
											+ "_BRANDING_JSON"),
									json_subset.toString());
						}

						Log.v("From JSON-SERVER", str);
						
						
					}

				} catch (MalformedURLException e) {
					// Any of these failures leaves compStyle, and possibly the meta fields, null,
					// yet onPostExecute still opens the inbox. JSON errors in the meta section are
					// caught by the inner catch instead, and the branding request still runs.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
				return null;
			}
		}.execute();
	}

	/**
	 * The entity name is the client meta's entity key, or "WQPlanRegistration" when either the
	 * meta or its key is null.
	 */
	private void launchInbox(Bundle inBundle) {
		Bundle botBundle = new Bundle();
		if(this.clientMetaSP!=null){
			if (this.clientMetaSP.getEntityKey() != null) {
				botBundle.putString("entityName", this.clientMetaSP.getEntityKey());
			} else{
				botBundle.putString("entityName", "WQPlanRegistration");
			}
		}else{
			botBundle.putString("entityName", "WQPlanRegistration");
		}
		
		// A null compStyle serializes to the text "null", so the inbox receives that string when
		// branding failed.
		botBundle.putString("BRANDING_JSON", new Gson()
				.toJson(getPlanRegistrationSpecsInstance().compStyle));
		botBundle.putString("URL", elasticInboxURL);
		botBundle.putString("sb_name", SB_NAME);

		// Only the presence of OVERVIEW_NEW is checked; its value is rewritten as "NEW".
		if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			botBundle.putString("OVERVIEW_NEW", "NEW");
		}

		PlanRegistrationInboxFragment planRegistrationInboxFragment = new PlanRegistrationInboxFragment();
		NavigationHandler.getInstance().navigateToFragment(container_ID,
				activityInstance.getSupportFragmentManager(),
				activityInstance.getSupportFragmentManager()
						.beginTransaction(),
				planRegistrationInboxFragment, botBundle);
	}

	/**
	 * readLine drops line breaks, so the lines are joined without separators, which still suits
	 * the JSON parsed here. On an IOException the text read so far is returned.
	 */
	private String readStream(InputStream is) {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		String sResponse;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			while ((sResponse = br.readLine()) != null) {
				sb = sb.append(sResponse);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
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
	 * The argument is overwritten, so each call returns a fresh dialog. It cannot be cancelled,
	 * which keeps it up until onPostExecute dismisses it, and it uses a fixed message when no
	 * localized text exists.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) {
		String prompt_msg = LocalizationCommonMessages.getInstance()
				.getLocalised_loadingplswait_text();
		prDialog = new ProgressDialog(this.activityInstance);
		if (prompt_msg == null) {
			prDialog.setMessage("Loading Please wait...");
		} else {
			prDialog.setMessage(prompt_msg);
		}
		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}
}
