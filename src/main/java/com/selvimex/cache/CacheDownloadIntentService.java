/*
 * Downloads and caches app data on a background worker: form metadata, localization labels and
 * messages, catalogs, app properties, user locales and date formats. The DOWNLOAD_TYPE_NAME extra
 * picks which one each intent handles. Each intent flows from onHandleIntent into one
 * download-and-save method. That method writes to local storage (OfflineDataHelper, the shared
 * LocalizationHelper datasource, preferences or singletons) and then reports through the
 * ResultReceiver carried in the intent. Metadata requests may instead be served from saved copies:
 * isCacheAvailable fills the cached-string fields, and sendMetaFromCache then sends them. A
 * waiting counter, raised in onStartCommand and lowered just before a result is sent, travels in
 * every reply with a running total so the caller can follow progress across queued intents.
 */
package com.selvimex.cache;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.LocaleLabel;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService hands queued intents to onHandleIntent one at a time on a single worker thread. So
 * the instance fields shared by the helper methods below are used by one intent at a time, apart
 * from the two counters, which onStartCommand also changes on the main thread.
 */
public class CacheDownloadIntentService extends IntentService {

    /**
     * Branding JSON last read from the _COMP_STYLE store by checkForCachedData. sendMetaFromCache
     * sends it for branding URLs with META_TYPE "icons".
     */
    public String compStyle;
    /**
     * Inbox JSON last read from the _INBOX_JSON store by checkForCachedData. It is sent for inbox
     * URLs with META_TYPE "cardDisplayFormat".
     */
    public String inboxMeta;
    /**
     * Form metadata last read from the _META_JSON store by checkForCachedData. It is sent for
     * metadata URLs with META_TYPE "meta-json".
     */
    public String metaSummeryObj;
    /**
     * Number of started intents whose result has not yet been sent. It is raised per start and
     * lowered right before each result send, so a receiver seeing 0 knows the last queued request
     * has answered. It is volatile because the main thread writes it in onStartCommand while the
     * worker reads and writes it.
     */
    private volatile int waitingQueueCount = 0;
    /**
     * Count of every start since this service instance was created; nothing here lowers it.
     * IntentService stops itself once its queue drains, and a later start creates a fresh
     * instance, so both counters begin again at zero.
     */
    private int totalQueueCount = 0;
    /**
     * Receiver taken from the current intent's "intent_service_listener" extra. Every result and
     * update method sends through it, and when it is null the result is dropped and
     * waitingQueueCount is left unchanged.
     */
    ResultReceiver intentServiceListener = null;
    /**
     * When true, each send also posts a status-bar notification through showInStatusBar.
     */
    private boolean showInStatusBar = false;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Label echoed back as REQUEST_NAME in every reply. It is set only when an intent carries a
     * non-null REQUEST_NAME, so an intent without one reuses the previous value.
     */
    private String requestName;

    /**
     * The name given to IntentService is used for its worker thread.
     */
    public CacheDownloadIntentService() {
        super("CacheDownloadIntentService");
    }

    /**
     * Runs on the main thread for every start, before the intent is queued. Both counters
     * therefore already include an intent by the time onHandleIntent sees it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Locked on this, like every decrement on the worker thread, so a start arriving while a
        // result is being sent cannot lose an update.
        synchronized (this) { waitingQueueCount++; }
        totalQueueCount++;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Worker-thread entry point. It prepares the shared datasource, reads the request name and
     * listener, and dispatches on DOWNLOAD_TYPE_NAME to exactly one download method. Offline cases
     * and exceptions are answered directly with a null result, so the caller still gets a reply
     * carrying the updated counters.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            try {

                Bundle bundle = intent.getExtras();

                // The save helpers below close the shared LocalizationHelper datasource after each
                // write. So each intent creates it on first use or reopens it here before any
                // download method touches it.
                if (LocalizationHelper.getInstance().datasource == null) {
                    LocalizationHelper.getInstance().datasource = new DataSource(
                            getApplicationContext());
                    LocalizationHelper.getInstance().datasource.open();
                } else {
                    if (!LocalizationHelper.getInstance().datasource.isOpen()) {
                        LocalizationHelper.getInstance().datasource.open();
                    }
                }

                if (bundle != null) {
                    // Both the key check and the null check must pass before requestName changes.
                    // Otherwise the name from the prior intent stays in effect.
                    if (bundle.containsKey("REQUEST_NAME")
                            && bundle.getString("REQUEST_NAME") != null) {
                        requestName = bundle.getString(
                                "REQUEST_NAME", "");
                    }

                    sendUpdate(intentServiceListener, requestName);

                    // From here on, every reply for this intent goes to this receiver. A missing
                    // extra makes it null, and then no result is sent.
                    intentServiceListener = bundle.getParcelable("intent_service_listener");

                    // A null or unrecognised type falls through the switch, and no result is sent
                    // for the intent.
                    String downloadTypeName = bundle.getString("DOWNLOAD_TYPE_NAME");
                    if (downloadTypeName != null) {
                        switch (downloadTypeName) {

                            case "KEY_META":
                                downloadSBMeta(bundle);
                                break;
                            case "KEY_LABELS_OR_MESSAGES":
                                // Both KEY_LABEL_TYPE and postString must be present. If either is
                                // missing the download is skipped and nothing is sent.
                                String labelType = bundle.getString("KEY_LABEL_TYPE");
                                String postString = bundle.getString("postString");

                                if (labelType != null && postString != null) {
                                    downloadAndSaveLabels(labelType, postString);
                                }

                                break;
                            case "KEY_CATALOGS":
                                // The postString extra is JSON for a CatalogNamesArray. Gson
                                // returns null for an empty string, which skips the download here.
                                String catalogPostString = bundle.getString("postString");

                                if (catalogPostString != null) {
                                    CatalogNamesArray catalogPostObj = new Gson()
                                            .fromJson(catalogPostString, CatalogNamesArray.class);

                                    if (catalogPostObj != null) {
                                        downloadAndSaveCatalogs(catalogPostObj);
                                    }
                                }
                                break;
                            case "KEY_APP_PROPERTIES":

                                // Without connectivity no request is made. The listener gets a
                                // null result, so it can tell an offline skip from a response.
                                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                                    downloadAndSaveAppProperties();
                                } else {

                                    if (intentServiceListener != null) {
                                        synchronized (this) { waitingQueueCount--; }
                                        sendResult(intentServiceListener, null);
                                    }
                                }
                                break;
                            case "KEY_LOCALE":

                                // When the caller gives no KEY_USER_ID, the id of the current
                                // session user is used as the owner of the saved locales.
                                String userId = bundle.getString("KEY_USER_ID", null);
                                if (userId == null) {
                                    userId = CommonUtilities
                                            .getInstance().getUserSessionInfo(this).getId();
                                }

                                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                                    downloadAndSaveLocale(userId);
                                } else {
                                    if (intentServiceListener != null) {
                                        synchronized (this) { waitingQueueCount--; }
                                        sendResult(intentServiceListener, null);
                                    }
                                }
                                break;

                            case "KEY_DATE_FORMAT":

                                // Same offline rule as app properties and locale: skip the request
                                // and answer with a null result.
                                if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                                    downloadAndSaveDataFormat();
                                } else {
                                    if (intentServiceListener != null) {
                                        synchronized (this) { waitingQueueCount--; }
                                        sendResult(intentServiceListener, null);
                                    }
                                }
                                break;

                            // Unknown download types are ignored without a reply.
                            default:
                                break;

                        }
                    }
                } else {
                    // An intent without extras has nothing to dispatch. The failure reply goes to
                    // the listener still held from an earlier intent, if any.
                    if (intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount--; }
                        sendResult(intentServiceListener, null);
                    }
                }
            } catch (Exception e) {
                // Any exception from datasource setup, parsing or dispatch lands here. The
                // listener then receives a null result so its waiting count still drops.
                e.printStackTrace();

                if (intentServiceListener != null) {
                    synchronized (this) { waitingQueueCount--; }
                    sendResult(intentServiceListener, null);
                }
            }
        }
    }

    /**
     * Resolves one metadata request from the URL, sb_name and FORCE_DOWNLOAD extras. It chooses
     * between a fresh fetch and the saved copy based on connectivity and what isCacheAvailable
     * finds. Every path that reaches a listener replies through sendMetaResult, except the
     * exception path, which uses sendResult and so carries no IS_COMPLETE_META flag.
     */
    private void downloadSBMeta(Bundle bundle) {
        if (bundle != null) {
            try {

                String url = null;
                String sbName = null;
                boolean isForcedDownload = false;

                if (bundle.containsKey("URL")
                        && bundle.getString("URL") != null) {
                    url = bundle.getString("URL");
                }

                if (bundle.containsKey("sb_name")
                        && bundle.getString("sb_name") != null) {
                    sbName = bundle.getString("sb_name");
                }

                // FORCE_DOWNLOAD ends up true only when the key is present and holds true; a
                // missing key or false gives false.
                isForcedDownload = bundle
                        .containsKey("FORCE_DOWNLOAD")
                        && bundle.getBoolean("FORCE_DOWNLOAD") ? bundle
                        .getBoolean("FORCE_DOWNLOAD") : false;

                // Decision table. Online and forced: download. Online with a full cache: send the
                // cache. Online without one: download. Offline with a cache: send the cache.
                // Offline without one: reply with no data. For example, a non-forced online
                // request for SB_RETURNS downloads when its _MULTI_LOOKUP_DEFN-free cache set is
                // incomplete.
                if (url != null && sbName != null) {

                    if (ConnectionManager.getInstance().isInternetAvailable(this)) {

                        if (isForcedDownload) {
                            downloadAndSaveMeta(url, sbName);
                        } else {
                            // isCacheAvailable must run before sendMetaFromCache, because its
                            // checks are what load inboxMeta, metaSummeryObj and compStyle.
                            if (isCacheAvailable(url, sbName)) {
                                sendMetaFromCache(url);

                            } else {
                                downloadAndSaveMeta(url, sbName);
                            }
                        }

                    } else {
                        if (isCacheAvailable(url, sbName)) {
                            sendMetaFromCache(url);
                        } else {
                            if (intentServiceListener != null) {
                                synchronized (this) { waitingQueueCount--; }
                                sendMetaResult(intentServiceListener, null, false, null);
                            }
                        }
                    }

                } else {
                    // A request lacking either URL or sb_name cannot be fetched or looked up. It
                    // is answered as a failed meta result.
                    if (intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount--; }
                        sendMetaResult(intentServiceListener, null, false, null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (intentServiceListener != null) {
                    synchronized (this) { waitingQueueCount--; }
                    sendResult(intentServiceListener, null);
                }
            }
        }
    }

    /**
     * Picks which cached string to send by matching fragments of the URL. IS_COMPLETE_META is
     * false and META_TYPE names the section. A URL matching none of the three fragments gets no
     * reply.
     */
    private void sendMetaFromCache(String url) {
        if (url.contains("meta-form-metadata/metadata")) {

            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener, metaSummeryObj, false,
                        "meta-json");
            }
        } else if (url.contains("meta-form-inbox/inbox")) {

            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener, inboxMeta, false,
                        "cardDisplayFormat");
            }
        } else if (url.contains("meta-form-meta-branding/meta-branding")) {

            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener, compStyle, false,
                        "icons");
            }

        }
    }

    /**
     * Fetches one metadata document over HTTP, or from bundled assets when the feature flag is on,
     * and parses it. Each section found under _source is stored under its own key in
     * OfflineDataHelper. Afterwards the whole _source is sent back as complete metadata. A null,
     * empty or zero-hit response produces a failed meta result instead.
     */
    private void downloadAndSaveMeta(String url, String sbName) {
        String jsonResponse = null;

        // The flag decides the source. When the feature is included, the JSON comes from local
        // asset files chosen by getLocalMeta rather than from the server.
        if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_ENABLE_ELASTICMETA")
            ) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) (new URL(url)
                        .openConnection());

                // Basic credentials are built by Utils from keys in an app properties file and
                // sent on the Authorization header of this one request.
                String authString = Utils.getBasicAuthenticationEncoding(
                        getApplicationContext(), "json_user_auth.properties", "USERNAME", "PASSWORD");

                conn.setRequestProperty("Authorization", "Basic " + authString);

                // Only HTTP 200 yields a body. Any other status, or an exception while connecting,
                // leaves jsonResponse null, which is reported below as a failed meta result.
                if (conn.getResponseCode() == 200) {
                    jsonResponse = readStream(conn.getInputStream());
                } else {
                    jsonResponse = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                jsonResponse = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {

            jsonResponse = getLocalMeta(url, sbName);

        }

        try {

            // An empty string counts as no response. getLocalMeta returns "" when no asset
            // matches, for example PURCHASE_ORDER for a user whose group resolves to customer, so
            // that case ends in the failure reply.
            if (jsonResponse != null && !jsonResponse.isEmpty()) {

                Log.v("From JSON-SERVER", jsonResponse);

                JSONObject jsonObjRecv = new JSONObject(jsonResponse);
                // The document is expected to look like
                // {"hits":{"total":N,"hits":[{"_source":{...}}]}}. A missing "hits" object throws
                // and is handled by the catch below.
                JSONObject jsonObj = jsonObjRecv.getJSONObject("hits");

                // A missing or non-numeric total gives -1, so only a positive count reaches the
                // extraction. Only the first entry of the hits array is used.
                int hits = jsonObj.optInt("total", -1);

                if (hits > 0) {

                    JSONArray resourceArray = jsonObj.getJSONArray("hits");
                    JSONObject resource = resourceArray.getJSONObject(0);

                    resource = resource.getJSONObject("_source");

                    // The complete _source text is what the caller receives, whichever sections it
                    // contains.
                    String metaDef = resource.toString();

                    if (metaDef != null) {

                        // Each section is stored under getMetaStorageName(sbName) plus a fixed
                        // suffix. These are the same suffixes checkForCachedData reads back, so
                        // renaming one here breaks the cache check. The inbox section stores the
                        // whole _source, not just cardDisplayFormat.
                        if (resource.has("cardDisplayFormat")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_INBOX_JSON",
                                    resource.toString());
                        }

                        if (resource.has("meta-json")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_META_JSON",
                                    resource.getJSONObject("meta-json").toString());

                            // For sb_inspection, compared ignoring case, each section is also
                            // written a second time under the SB_FORMS storage name. Both names
                            // then resolve to identical saved metadata.
                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_META_JSON",
                                        resource.getJSONObject("meta-json").toString());
                            }

                        }

                        if (resource.has("catalog-defn")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_CATALOG_DEFN",
                                    resource.getJSONObject("catalog-defn").toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_CATALOG_DEFN",
                                        resource.getJSONObject("catalog-defn").toString());
                            }

                        }

                        if (resource.has("lookup-defn")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_LOOKUP_DEFN",
                                    resource.getJSONObject("lookup-defn").toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_LOOKUP_DEFN",
                                        resource.getJSONObject("lookup-defn").toString());
                            }

                        }

                        if (resource.has("multilookup-defn")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_MULTI_LOOKUP_DEFN",
                                    resource.getJSONObject("multilookup-defn").toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_MULTI_LOOKUP_DEFN",
                                        resource.getJSONObject("multilookup-defn").toString());
                            }

                        }

                        if (resource.has("genericSearch-defn")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_GEN_SEARCH_DEFN",
                                    resource.getJSONObject("genericSearch-defn").toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_GEN_SEARCH_DEFN",
                                        resource.getJSONObject("genericSearch-defn").toString());
                            }

                        }

                        // Validations are read as a JSON array, unlike the other sections, which
                        // are objects. A non-array value throws and falls to the catch.
                        if (resource.has("validations")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_CLIENT_VALIDATIONS",
                                    resource.getJSONArray("validations").toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_CLIENT_VALIDATIONS",
                                        resource.getJSONArray("validations").toString());

                            }

                        }

                        // Branding is detected by URL, not by a key in _source. The whole document
                        // is saved under both _COMP_STYLE and _BRANDING_JSON, and _COMP_STYLE is
                        // the one isCacheAvailable checks.
                        if (url.contains("meta-form-meta-branding/meta-branding")) {

                            OfflineDataHelper oDataHelper = new OfflineDataHelper();
                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_COMP_STYLE",
                                    resource.toString());

                            oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                            .getInstance().getMetaStorageName(getApplicationContext(), sbName)
                                            + "_BRANDING_JSON",
                                    resource.toString());

                            if (sbName.equalsIgnoreCase("sb_inspection")) {
                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_COMP_STYLE",
                                        resource.toString());

                                oDataHelper.saveOrUpdateEntityToDB(getApplicationContext(), Utils
                                                .getInstance().getMetaStorageName(getApplicationContext(), "SB_FORMS")
                                                + "_BRANDING_JSON",
                                        resource.toString());

                            }

                        }

                    }


                    // A reply with IS_COMPLETE_META true and no META_TYPE marks freshly loaded
                    // metadata, as opposed to a single cached section.
                    if (intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount--; }
                        sendMetaResult(intentServiceListener, metaDef, true, null);
                    }
                } else {

                    // Zero hits, or a total of -1, means no document matched. The caller gets a
                    // failed meta result.
                    if (intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount--; }
                        sendMetaResult(intentServiceListener, null, false, null);
                    }
                }

            } else {
                if (intentServiceListener != null) {
                    synchronized (this) { waitingQueueCount--; }
                    sendMetaResult(intentServiceListener, null, false, null);
                }
            }

        } catch (Exception e) {
            // Parse or storage errors reply through sendResult, so this reply lacks
            // IS_COMPLETE_META and META_TYPE.
            e.printStackTrace();

            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendResult(intentServiceListener, null);
            }
        }

    }


    /**
     * Maps the URL kind, the sbName and the user's group to the name of a bundled JSON asset and
     * loads it. Matching on sbName is case-sensitive. An unlisted sbName or an unlisted group
     * leaves the result as an empty string. The branding and inbox checks run after the metadata
     * switch, so a URL matching more than one fragment returns the last match.
     */
    private String getLocalMeta(String url, String sbName) {

        String jsonResponse = "";
        // The group is one of company, dealer, technician or customer from getGroupName, or empty.
        // Each case below compares it ignoring case.
        String role = getGroupName(this, sbName);

        if (url.contains("meta-form-metadata")) {

            switch (sbName) {

                case "SERVICE_ORDER":

                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceorder_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceorder_meta_delear.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceorder_meta_technician.json");
                    } else if (role.equalsIgnoreCase("customer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceorder_meta_customer.json");
                    }

                    break;

                case "PURCHASE_ORDER":

                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "purchaseorder_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "purchaseorder_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "purchaseorder_meta_technician.json");
                    }

                    break;

                case "SERVICE_QUOTE":

                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "servicequote_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "servicequote_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "servicequote_meta_technician.json");
                    }

                    break;

                // Both sb_forms and SB_INSPECTION load the inspection form assets. This is the
                // only case with two names in this switch.
                case "sb_forms":
                case "SB_INSPECTION":

                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "inspectionform_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "inspectionform_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "inspectionform_meta_technician.json");
                    }

                    break;

                case "SB_SUPPORT":
                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productsupport_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productsupport_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("customer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productsupport_meta_customer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productsupport_meta_technician.json");
                    }

                    break;

                case "SB_PARTS_SUPPORT":
                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "partsupport_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "partsupport_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "partsupport_meta_technician.json");
                    }

                    break;

                case "SB_REGISTRATION":
                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productregistration_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productregistration_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "productregistration_meta_technician.json");
                    }

                    break;

                case "SB_WARRANTY":
                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "warrantyclaim_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "warrantyclaim_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "warrantyclaim_meta_technician.json");
                    } else if (role.equalsIgnoreCase("customer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "warrantyclaim_meta_customer.json");
                    }

                    break;

                // SERVICE_PLAN has no company or customer asset here, so those groups get an empty
                // string and the request fails upstream.
                case "SERVICE_PLAN":

                    if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceplan_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "serviceplan_meta_technician.json");
                    }

                    break;

                case "SB_RETURNS":

                    if (role.equalsIgnoreCase("company")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "orderreturn_meta_company.json");
                    } else if (role.equalsIgnoreCase("dealer")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "orderreturn_meta_dealer.json");
                    } else if (role.equalsIgnoreCase("technician")) {
                        jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                                "orderreturn_meta_technician.json");
                    }

                    break;
            }
        }

        // Branding does not depend on sbName or role: one asset serves every request.
        if (url.contains("meta-form-meta-branding/meta-branding")) {
            jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                    "meta_branding.json");
        }

        // Inbox assets depend on sbName only. INSPECTION_META and PDI_META appear only in this
        // switch, so a metadata URL with those names finds nothing.
        if (url.contains("meta-form-inbox/inbox")) {

            switch (sbName) {
                case "SB_INSPECTION":
                case "INSPECTION_META":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "inspectionform_inbox_meta.json");
                    break;

                case "PDI_META":
                case "sb_forms":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "pdi_inbox_meta.json");
                    break;

                case "SB_PARTS_SUPPORT":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "partssupport_inbox_meta.json");
                    break;

                case "SB_SUPPORT":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "productsupport_inbox_meta.json");
                    break;

                case "PURCHASE_ORDER":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "purchaseorder_inbox_meta.json");
                    break;

                case "SB_REGISTRATION":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "productregistration_inbox_meta.json");

                    break;

                case "SERVICE_ORDER":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "serviceorder_inbox_meta.json");
                    break;

                case "SERVICE_QUOTE":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "servicequote_inbox_meta.json");

                    break;

                case "SB_WARRANTY":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "warrantyclaim_inbox_meta.json");

                    break;

                case "SERVICE_PLAN":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "serviceplan_inbox_meta.json");

                    break;

                case "SB_RETURNS":
                    jsonResponse = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                            "orderreturn_inbox_meta.json");

                    break;
            }

        }

        return jsonResponse;

    }

    /**
     * Returns true only when every section required for this sbName is stored and non-empty. The
     * required set differs by sbName: SERVICE_ORDER and SB_WARRANTY need all eight sections, while
     * SB_RETURNS, PURCHASE_ORDER, SB_REGISTRATION and SB_INSPECTION skip the multi-lookup, search
     * and validation sections. Any other sbName, including sb_forms, returns false and so always
     * leads to a download or a failure.
     */
    public boolean isCacheAvailable(String url, String sbName) {

        boolean isCachedData = false;

        switch (sbName) {

            case "SERVICE_ORDER":
            case "SB_WARRANTY":

                // && stops at the first missing section. The later checks, and the field updates
                // they make, are then skipped, so fields such as compStyle may still hold values
                // from an earlier request.
                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("GEN_SEARCH_DEFN", sbName)
                        && checkForCachedData("CLIENT_VALIDATIONS", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }

                break;

            case "SB_PARTS_SUPPORT":
            case "SB_SUPPORT":

                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }
                break;

            case "SB_RETURNS":
            case "PURCHASE_ORDER":

                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }
                break;

            case "SERVICE_PLAN":
            case "SERVICE_QUOTE":

                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }
                break;

            case "SB_REGISTRATION":

                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }
                break;

            case "SB_INSPECTION":

                if (checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)) {
                    isCachedData = true;
                }
                break;
        }

        return isCachedData;
    }

    /**
     * Reads the stored value for one section suffix and reports whether it is non-empty. As a side
     * effect, the INBOX_JSON, META_JSON and COMP_STYLE cases copy the value into inboxMeta,
     * metaSummeryObj and compStyle for sendMetaFromCache. An unknown key returns false.
     */
    public boolean checkForCachedData(String key, String sbName) {

        boolean isData = false;
        String data = null;

        switch (key) {

            case "INBOX_JSON":

                OfflineDataHelper df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_INBOX_JSON");

                // Both null and "" count as absent. A field is overwritten only on a hit, so a
                // miss leaves its previous value in place.
                if (data != null && data.length() > 0) {
                    inboxMeta = data;
                    isData = true;
                }
                break;

            case "META_JSON":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_META_JSON");

                if (data != null && data.length() > 0) {
                    metaSummeryObj = data;
                    isData = true;
                }
                break;

            case "CATALOG_DEFN":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_CATALOG_DEFN");

                if (data != null && data.length() > 0) {
                    isData = true;
                }
                break;

            case "LOOKUP_DEFN":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_LOOKUP_DEFN");

                if (data != null && data.length() > 0) {
                    isData = true;
                }
                break;

            case "MULTI_LOOKUP_DEFN":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_MULTI_LOOKUP_DEFN");

                if (data != null && data.length() > 0) {
                    isData = true;
                }
                break;

            case "GEN_SEARCH_DEFN":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_GEN_SEARCH_DEFN");

                if (data != null && data.length() > 0) {
                    isData = true;
                }
                break;

            case "CLIENT_VALIDATIONS":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_CLIENT_VALIDATIONS");

                if (data != null && data.length() > 0) {
                    isData = true;
                }
                break;

            case "COMP_STYLE":

                df = new OfflineDataHelper();
                data = df.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, sbName)
                        + "_COMP_STYLE");

                if (data != null && data.length() > 0) {
                    compStyle = data;
                    isData = true;
                }
                break;

            default:
                break;
        }

        return isData;
    }

    /**
     * Reads the whole stream as text and returns it. On an IOException it returns whatever was
     * read before the failure, possibly "", which downloadAndSaveMeta treats as no response.
     */
    private String readStream(InputStream in) {

        StringBuffer sb = new StringBuffer();
        BufferedReader bin = null;
        try {
            bin = new BufferedReader(new InputStreamReader(in));
            String inputStr;
            // readLine drops line endings, so lines are concatenated with no separator. JSON
            // parses the same either way, but line-sensitive text would not survive.
            while ((inputStr = bin.readLine()) != null)
                sb.append(inputStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Requests the catalogs named in the parsed post object, stores them and refreshes the
     * in-memory catalog data. The result is then sent whether or not the request succeeded; the
     * result is null when getCatalogs threw before returning.
     */
    private void downloadAndSaveCatalogs(CatalogNamesArray postString) {
        MizeResponse<CatalogItem> entityResponse = null;

        try {
            MZLocalizationManager locManagerImpl = MZLocalizationManagerImpl
                    .getMZLocalizationManager();

            entityResponse = locManagerImpl.getCatalogs(postString);

            Gson gson = new Gson();

            // Only a SUCCESS status, compared ignoring case, leads to saving. Any other status is
            // still forwarded to the listener as the result.
            if (entityResponse != null
                    && entityResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")) {
                // The items are serialized back to JSON and read as CatalogItem[], which gives
                // typed objects whatever element type getItems returned.
                String jsonString = gson.toJson(entityResponse.getItems());
                CatalogItem[] labels_arr = new Gson().fromJson(jsonString,
                        CatalogItem[].class);

                if (labels_arr != null) {
                    saveLocaleCatalogsToDB(this, labels_arr);
                }

                // The datasource is closed after saving; onHandleIntent reopens it for the next
                // intent.
                LocalizationHelper.getInstance().datasource.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This reply goes out on success, on failure and after exceptions alike, so the waiting
        // count drops once per catalog intent.
        if (intentServiceListener != null) {
            synchronized (this) { waitingQueueCount--; }
            sendResult(intentServiceListener, entityResponse);
        }
    }

    /**
     * Writes the catalogs through the shared datasource. It then reloads the full stored list and
     * hands it to LocalizationHelper, so the in-memory copy matches what the database holds, not
     * just this batch. A null or empty array changes nothing.
     */
    public void saveLocaleCatalogsToDB(Context context,
                                       CatalogItem[] catDataArry) {

        if (catDataArry != null && catDataArry.length > 0) {
            LocalizationHelper.getInstance().datasource.setLocaleCatalogs(catDataArry,
                    context);

            List<CatalogItem> catalogs = retrieveCatalogsFromDB(context);
            LocalizationHelper.getInstance().setCatalogsData(catalogs);
        }
    }

    /**
     * Returns every stored catalog and closes the datasource afterwards. Callers needing the
     * datasource again must reopen it.
     */
    public List<CatalogItem> retrieveCatalogsFromDB(Context context) {
        List<CatalogItem> catDataList = LocalizationHelper.getInstance().datasource
                .getLocaleCatalogs(context);
        LocalizationHelper.getInstance().datasource.close();
        return catDataList;
    }

    /**
     * Fetches app properties with a GET to /app/properties through ServiceManager and saves them
     * only on a SUCCESS status. It replies with the parsed response, which is null if the request
     * or parsing threw.
     */
    private void downloadAndSaveAppProperties() {
        MizeResponse appPropertiesResponse = null;
        try {

            ServiceManager cacheManager = ServiceManager.getInstance();
            MZNetworkResponse networkResponse = cacheManager.getNetworkResponse(
                    "/app/properties", "GET", null, null);

            JSONParser<AppProperties> jsonParser = new JSONParser<AppProperties>();
            appPropertiesResponse = jsonParser.covertJsonToDomain(networkResponse
                    .getData());

            // Each link of the chain is null-checked, so a response without meta or status is
            // forwarded unsaved rather than throwing.
            if (appPropertiesResponse != null
                    && appPropertiesResponse.getMeta() != null
                    && appPropertiesResponse.getMeta().getStatus() != null
                    && appPropertiesResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")) {
                saveAppProperties(appPropertiesResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intentServiceListener != null) {
            synchronized (this) { waitingQueueCount--; }
            sendResult(intentServiceListener, appPropertiesResponse);
        }

    }

    /**
     * Fetches labels or messages depending on labelType and saves them on SUCCESS. Any other
     * labelType makes no request and replies with a null result. The reply is sent even after an
     * exception.
     */
    private void downloadAndSaveLabels(String labelType, String postString) {
        MizeResponse entityResponse = null;
        try {

            MZLocalizationManager locManagerImpl = MZLocalizationManagerImpl
                    .getMZLocalizationManager();

            // Surrounding spaces and case are ignored, so " Labels " selects the labels path.
            if (labelType.trim().equalsIgnoreCase("labels")) {
                entityResponse = locManagerImpl
                        .getLocalizationLabels(postString);
                Gson gson = new Gson();

                if (entityResponse != null) {
                    if (entityResponse.getMeta() != null
                            && entityResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        String jsonString = gson.toJson(entityResponse
                                .getItems());
                        handleRetrieveAllLabelsSuccess(jsonString, labelType);
                    }
                }
            } else if (labelType.trim().equalsIgnoreCase("messages")) {
                entityResponse = locManagerImpl
                        .getLocalizationMessages(postString);

                Gson gson = new Gson();
                if (entityResponse != null) {
                    if (labelType.contains("message"))
                        if (entityResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            String jsonString = gson.toJson(entityResponse
                                    .getItems());

                            handleRetrieveAllMsgSuccess(jsonString, labelType);
                        }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intentServiceListener != null) {
            synchronized (this) { waitingQueueCount--; }
            sendResult(intentServiceListener, entityResponse);
        }
    }

    /**
     * Converts the message items JSON into AppMessageEntity objects, stores them under labelType
     * and closes the datasource.
     */
    private void handleRetrieveAllMsgSuccess(String msgs, String labelType) {

        AppMessageEntity[] labels_arr = new Gson().fromJson(msgs,
                AppMessageEntity[].class);
        saveMessagesToDB(this, labels_arr, labelType);
        LocalizationHelper.getInstance().datasource.close();

    }

    /**
     * Converts the label items JSON into ApplicationLabelEntity objects, stores them under
     * labelType and closes the datasource.
     */
    private void handleRetrieveAllLabelsSuccess(String labels, String labelType) {

        ApplicationLabelEntity[] labels_arr = new Gson().fromJson(labels,
                ApplicationLabelEntity[].class);

        saveLabelsToDB(this, labels_arr, labelType);
        LocalizationHelper.getInstance().datasource.close();

    }

    /**
     * Stores the labels under label_type. It then reloads all stored labels and rebuilds
     * LocalizationHelper.labelsMap from them. An empty array skips both steps, so the existing map
     * stays as it was. The datasource is closed in every case.
     */
    public void saveLabelsToDB(Context context,
                               ApplicationLabelEntity[] labelDataArry, String label_type) {

        if (labelDataArry != null && labelDataArry.length > 0) {
            LocalizationHelper.getInstance().datasource.setLocaleLabels(label_type,
                    labelDataArry, context);
            List<ApplicationLabelEntity> lables = retrieveLabelsFromDB(context, label_type);
            setApplicationLabels(context, lables);
        }

        LocalizationHelper.getInstance().datasource.close();
    }

    /**
     * Loads every stored label, not only those of label_type, and closes the datasource
     * afterwards.
     */
    public List<ApplicationLabelEntity> retrieveLabelsFromDB(Context context, String label_type) {
        List<ApplicationLabelEntity> labelDataList = LocalizationHelper
                .getInstance().datasource.getLocaleLabels(
                        context);
        LocalizationHelper.getInstance().datasource.close();
        return labelDataList;
    }

    /**
     * Replaces LocalizationHelper.labelsMap with a new map, keyed by label code, holding the name
     * and description of each label. Every lookup in the previous map is lost before the new one
     * is filled.
     */
    public void setApplicationLabels(Context context, List<ApplicationLabelEntity> labels) {

        LocalizationHelper.getInstance().labelsMap = new HashMap<>();

        LocaleLabel localeLabel = new LocaleLabel();

        for (int index = 0; index < labels.size(); index++) {

            LocaleLabel locLabel = new LocaleLabel();
            locLabel.setName(labels.get(index).getName());
            // A missing description becomes "" so readers of the map never see null text.
            locLabel.setDescription(labels.get(index).getDescription() != null
                    ? labels.get(index).getDescription() : "");
            // HashMap.put keeps the last entry for a repeated code. With two labels coded "A", the
            // later one in the list wins.
            LocalizationHelper.getInstance().labelsMap.put(labels.get(index).getCode(), locLabel);

        }
    }

    /**
     * Same flow as saveLabelsToDB for messages: store under msgType, reload all stored messages,
     * rebuild the in-memory map, then close the datasource.
     */
    public void saveMessagesToDB(Context context,
                                 AppMessageEntity[] labelDataArry, String msgType) {
        if (labelDataArry != null && labelDataArry.length > 0) {

            LocalizationHelper.getInstance().datasource.setLocaleMsgs(msgType,
                    labelDataArry, context);

            List<AppMessageEntity> msgsDataList = retrieveMsgsFromDB(context,
                    msgType);

            setApplicationMessages(msgsDataList);

        }
        LocalizationHelper.getInstance().datasource.close();
    }

    public List<AppMessageEntity> retrieveMsgsFromDB(Context context, String label_type) {
        List<AppMessageEntity> msgDataList = LocalizationHelper.getInstance().datasource
                .getLocaleMgs(context);
        LocalizationHelper.getInstance().datasource.close();
        return msgDataList;
    }

    /**
     * Rebuilds LocalizationHelper.localeMessagesMap from code to short description. A repeated
     * code keeps the last value, and a null description is stored as null.
     */
    public void setApplicationMessages(List<AppMessageEntity> mesages) {

        LocalizationHelper.getInstance().localeMessagesMap = new HashMap<>();

        for (int index = 0; index < mesages.size(); index++) {
            LocalizationHelper.getInstance().localeMessagesMap.put(mesages.get(index)
                            .getCode(),
                    mesages.get(index).getShortDesc());
        }
    }

    /**
     * Takes the first item of the response as the app properties object. It applies enableAlerts
     * to CommonUtilities, installs an AppProperties object in AppPropertiesHolder and saves the
     * raw JSON as the "app_properties" preference. An empty item list leaves all three untouched.
     */
    private void saveAppProperties(MizeResponse appPropertiesResponse) {
        if (appPropertiesResponse != null
                && appPropertiesResponse.getItems() != null) {

            String jsonString = new Gson().toJson(appPropertiesResponse
                    .getItems());
            if (jsonString != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);

                    if (jsonArray.length() > 0) {
                        // Only the first element is used; any further items in the response are
                        // ignored.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        if (jsonObject != null
                                && getEnableAlerts(jsonObject) != null) {
                            CommonUtilities.getInstance().alertsEnabled = getEnableAlerts(jsonObject);
                        }

                        // The same JSON object is parsed into AppProperties and stored verbatim in
                        // preferences, so both views carry identical data.
                        AppProperties appProperties = new Gson().fromJson(
                                jsonObject.toString(), AppProperties.class);

                        AppPropertiesHolder.getInstance().setAppProperties(
                                appProperties);

                        if (jsonObject != null) {
                            CommonUtilities.getInstance().savePreference(this,
                                    "app_properties",
                                    jsonObject.toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns clientProperties.enableAlerts as text, or null when either key is missing. The
     * org.json getters throw on a missing key, the JSONException is caught and null is returned.
     * getString also turns a boolean true into "true".
     */
    private String getEnableAlerts(JSONObject jsonObject) {
        String enableAlerts = null;

        try {

            if (jsonObject.getJSONObject("clientProperties") != null
                    && jsonObject.getJSONObject("clientProperties").getString(
                    "enableAlerts") != null) {
                enableAlerts = jsonObject.getJSONObject("clientProperties")
                        .getString("enableAlerts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return enableAlerts;
    }

    /**
     * Fetches the locale list with a GET to /locale/retrieve. On SUCCESS with items it stores the
     * items as JSON against userId in the shared datasource. The reply is sent whatever happened.
     */
    private void downloadAndSaveLocale(String userId) {
        MizeResponse localeResponse = null;
        try {

            ServiceManager cacheManager = ServiceManager.getInstance();
            MZNetworkResponse networkResponse = cacheManager.getNetworkResponse(
                    "/locale/retrieve", "GET", null, null);

            JSONParser<AppProperties> jsonParser = new JSONParser<AppProperties>();
            localeResponse = jsonParser.covertJsonToDomain(networkResponse
                    .getData());

            Gson gson = new Gson();

            if (localeResponse != null
                    && localeResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")
                    && localeResponse.getItems() != null) {
                String jsonString = gson.toJson(localeResponse.getItems());

                // This relies on onHandleIntent having opened the datasource for this intent; this
                // method does not open or close it.
                LocalizationHelper.getInstance().datasource.setUserLocales(userId, jsonString);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intentServiceListener != null) {
            synchronized (this) { waitingQueueCount--; }
            sendResult(intentServiceListener, localeResponse);
        }
    }

    /**
     * Asks the PDI manager for date formats for the user's stored language and country codes. It
     * saves them on SUCCESS and replies with the response, or with null if an exception came
     * first.
     */
    private void downloadAndSaveDataFormat() {

        MizeResponse dateFormatsResponse = null;

        try {

            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

            Map<String, String> map = new HashMap<>();

            JSONObject jsonObj = new JSONObject();

            // The request body has the form {"locale":{"languageCode":...,"countryCode":...}}. If
            // a preference comes back null, org.json drops that key instead of writing a null.
            JSONObject localeObj = new JSONObject();
            localeObj.put("languageCode",
                    CommonUtilities.getInstance().getPreference(this, "LANG_CODE"));
            localeObj.put("countryCode",
                    CommonUtilities.getInstance().getPreference(this, "COUNTRY_CODE"));

            jsonObj.put("locale", localeObj);

            dateFormatsResponse = pdiManager.getUpdatedDateFormat(jsonObj.toString());

            if (dateFormatsResponse != null) {
                String jsonString = new Gson().toJson(dateFormatsResponse.getItems());
                System.out.println("#jordan updated dateformats response:" + jsonString);
                // Status is checked after the items are serialized, so a non-SUCCESS response is
                // still forwarded to the listener unsaved.
                if (dateFormatsResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleDateFormatSuccess(jsonString);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intentServiceListener != null) {
            synchronized (this) { waitingQueueCount--; }
            sendResult(intentServiceListener, dateFormatsResponse);
        }

    }



    /**
     * Parses the date formats JSON into DateFormat objects and stores them as a list under the
     * DATE_FORMATS preference. Null input, or JSON that Gson reads as null, saves nothing.
     */
    private void handleDateFormatSuccess(String response) {
        DateFormat[] dateFormatArry = null;
        if (response != null) {
            dateFormatArry = new Gson().fromJson(response,
                    DateFormat[].class);
        }

        if (dateFormatArry != null) {
            ArrayList<DateFormat> dateFormats = new ArrayList<>();
            for (int index = 0; index < dateFormatArry.length; index++) {
                dateFormats.add(dateFormatArry[index]);
            }

            CommonUtilities.getInstance().saveDatePreference(this,
                    "DATE_FORMATS", dateFormats);

        }
    }


    /**
     * Builds the result Bundle: REQUEST_NAME, the response as JSON under intent_service_result
     * when present, and both counters. Callers decrement waitingQueueCount before calling, so the
     * counts sent already exclude the intent being answered.
     */
    private void sendResult(ResultReceiver receiver, MizeResponse simpleResponse) {

        // Receivers tell final results from progress updates by this code: results use 4321 and
        // sendUpdate uses 1234.
        final int SERVICE_RESPONSE_CODE = 4321;

        Bundle result = new Bundle();

        try {
            result.putString("REQUEST_NAME", requestName);

            if (simpleResponse != null) {
                result.putString("intent_service_result", new Gson().toJson(simpleResponse));
            }
        } catch (Exception e) {
            // If Gson cannot serialize the response, its toString text is sent instead, so the
            // receiver still gets something in intent_service_result.
            if (simpleResponse != null)
                result.putString("intent_service_result", simpleResponse.toString());
        } finally {

            // The finally block makes sure the counters are attached and the Bundle is sent even
            // if building the result threw.
            if (showInStatusBar) {
                showInStatusBar(requestName, waitingQueueCount);
            }

            // Example: three intents started together give waiting 3 and total 3. After the first
            // reply the bundle holds 2 and 3, and after the last it holds 0 and 3, so total minus
            // waiting is the number finished.
            result.putInt("waitingIntentCount", waitingQueueCount);
            result.putInt("totalCount", totalQueueCount);

            if (receiver != null) {
                receiver.send(SERVICE_RESPONSE_CODE, result);
            }
        }
    }

    /**
     * Like sendResult, but intent_service_result carries raw metadata text rather than a
     * serialized response. It also adds IS_COMPLETE_META and, for a cached section, META_TYPE
     * naming that section.
     */
    private void sendMetaResult(ResultReceiver receiver, String metaDef, boolean isCompleteMeta, String metaType) {
        final int SERVICE_RESPONSE_CODE = 4321;
        Bundle result = new Bundle();
        try {
            result.putString("REQUEST_NAME", requestName);

            if (metaDef != null) {
                result.putString("intent_service_result", metaDef);

            }

            // true only for freshly downloaded or asset-loaded metadata. Cached sections and
            // failures send false.
            result.putBoolean("IS_COMPLETE_META", isCompleteMeta);

            if (metaType != null) {
                result.putString("META_TYPE", metaType);
            }
        } catch (Exception e) {
            if (metaDef != null) {
                result.putString("intent_service_result", metaDef);

            }

        } finally {
            if (showInStatusBar) {
                showInStatusBar(requestName, waitingQueueCount);
            }

            result.putInt("waitingIntentCount", waitingQueueCount);
            result.putInt("totalCount", totalQueueCount);

            if (receiver != null) {
                receiver.send(SERVICE_RESPONSE_CODE, result);
            }
        }
    }

    /**
     * Progress notice sent before any download work starts. It carries
     * intent_service_status_update true, the request name and the current counters under code
     * 1234, separate from the 4321 results.
     */
    private void sendUpdate(ResultReceiver receiver, String update) {

        final int SERVICE_UPDATE_CODE = 1234;

        if (showInStatusBar) {
            showInStatusBar(update, waitingQueueCount);
        }

        Bundle result = new Bundle();
        result.putBoolean("intent_service_status_update", true);
        result.putString("REQUEST_NAME", update);
        result.putInt("waitingIntentCount", waitingQueueCount);
        result.putInt("totalCount", totalQueueCount);

        if (receiver != null) {
            receiver.send(SERVICE_UPDATE_CODE, result);
        }
    }

    /**
     * Posts or replaces the status-bar progress notification, building a new manager and builder
     * on every call.
     */
    private void showInStatusBar(String status, int counter) {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);

        // A counter of 0 reads as finished. Otherwise the text shows counter minus 1, so with 3
        // waiting it reads "Remaining tasks: 2", leaving out the request currently running.
        if (counter == 0) {
            mBuilder.setContentTitle("Application Cache")
                    .setContentText("Downloading completed")
                    .setSmallIcon(R.drawable.push_small_icon);
        } else {
            mBuilder.setContentTitle("Application Cache")
                    .setContentText("Downloading " + status + "..." + "\n" +
                            "Remaining tasks: " + (counter - 1))
                    .setSmallIcon(R.drawable.push_small_icon);
        }

        // The fixed id 0 makes each call replace the previous notification instead of adding a new
        // one.
        mNotifyManager.notify(0, mBuilder.build());
    }

    /**
     * Works out the user's group for an sbName by testing four role names with isRoleAvailable. It
     * returns company, technician, dealer or customer for the first match in the priority order
     * noted below. getLocalMeta uses the result to pick role-specific assets.
     */
    private String getGroupName(Context ctx, String sbName) {

        String dealerSave = "";
        String companySave = "";
        String technicianRet = "";
        String customerSave = "";
        String groupName = "";

        switch (sbName) {

            case "SERVICE_ORDER":
                dealerSave = "ServiceOrder_User_Save";
                companySave = "ServiceOrder_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "ServiceOrder_Customer_Save";
                // Every listed sbName starts from customer, so a user holding none of the four
                // roles still gets the customer group. An unlisted sbName starts from an empty
                // group and empty role names.
                groupName = "customer";
                break;

            case "SERVICE_QUOTE":
                dealerSave = "ServiceQuote_User_Save";
                companySave = "ServiceQuote_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "ServiceQuote_Customer_Save";
                groupName = "customer";
                break;

            case "PURCHASE_ORDER":
                dealerSave = "PurchaseOrder_User_Save";
                companySave = "PurchaseOrder_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "PurchaseOrder_Customer_Save";
                groupName = "customer";
                break;

            case "SB_SUPPORT":
                dealerSave = "ProductSupport_User_Save";
                companySave = "ProductSupport_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "ProductSupport_Customer_Save";
                groupName = "customer";
                break;

            case "SB_WARRANTY":
                dealerSave = "Claim_User_Save";
                companySave = "Claim_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "Claim_Customer_Save";
                groupName = "customer";
                break;

            case "SB_REGISTRATION":
                dealerSave = "ProductRegistration_User_Save";
                companySave = "ProductRegistration_Save";
                // SB_REGISTRATION and SERVICE_PLAN pass an empty technician role name to
                // isRoleAvailable.
                technicianRet = "";
                customerSave = "ProductRegistration_Customer_Save";
                groupName = "customer";
                break;

            case "SB_INSPECTION":
            case "sb_forms":
                dealerSave = "InspectionForm_User_Save";
                companySave = "InspectionForm_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "InspectionForm_Customer_Save";
                groupName = "customer";
                break;

            case "SB_PARTS_SUPPORT":
                dealerSave = "PartsSupport_User_Save";
                companySave = "PartsSupport_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "PartsSupport_Customer_Save";
                groupName = "customer";
                break;

            case "SERVICE_PLAN":
                dealerSave = "ServicePlan_User_Save";
                companySave = "ServicePlan_Save";
                technicianRet = "";
                customerSave = "ServicePlan_Customer_Save";
                groupName = "customer";
                break;

            case "SB_RETURNS":
                dealerSave = "PartsReturn_User_Save";
                companySave = "PartsReturn_Save";
                technicianRet = "ServiceCalendarUser_Retrieve";
                customerSave = "PartsReturn_User_Save";
                groupName = "customer";
                break;
        }

        // Later checks win: company > technician > dealer > customer
        if (CommonUtilities.getInstance().isRoleAvailable(customerSave, ctx)) {
            groupName = "customer";
        }

        if (CommonUtilities.getInstance().isRoleAvailable(dealerSave, ctx)) {
            groupName = "dealer";
        }

        if (CommonUtilities.getInstance().isRoleAvailable(technicianRet, ctx)) {
            groupName = "technician";
        }

        if (CommonUtilities.getInstance().isRoleAvailable(companySave, ctx)) {
            groupName = "company";
        }

        return groupName;
    }

    /**
     * Returning null means the service can only be started, not bound; all results go back through
     * the ResultReceiver.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
