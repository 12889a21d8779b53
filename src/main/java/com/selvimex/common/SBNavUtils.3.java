package com.selvimex.common;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SBNavUtils {
    public String elasticMetaURL;
    public String elasticBrandingURL;
    public String elasticInboxURL;
    ProgressDialog prDialog;
    AppCompatActivity mzContext;
    String SB_NAME;

    public MZMetaSummary inspectionMetaSummaryObj;

    AsyncTaskListener listener;

    /**
     * Fetches this SB_NAME's meta, branding and inbox documents in the background and caches them
     * offline. Afterwards it builds the bundle for the next screen or starts the matching
     * follow-up request. The SB_NAME field is overwritten here, so a later call on the same
     * instance changes the name this task reads.
     */
    private void loadMetaAndDetails(final Bundle inBundle, final String SB_NAME) {
        this.SB_NAME = SB_NAME;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Create a progressdialog
                prDialog = setUIForProgressDialog(prDialog);
                // Show progressdialog
                if (prDialog != null && !mzContext.isFinishing()) {
                    try{
                        prDialog.show();
                    }catch (Exception e){
                        Log.e("ERROR",e.getMessage());
                    }
                }
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // When the caller passed a bundle, that same object is filled in and handed on, so
                // the caller's bundle gains these keys. With a null bundle a fresh one is used.
                Bundle outBundle = inBundle;
                if (outBundle == null) {
                    outBundle = new Bundle();
                }
                outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                // SB_STANDARD_JOBS never gets INBOX_JSON in its bundle, though its inbox entry is
                // still cached in the background.
                if(!SB_NAME.equalsIgnoreCase("SB_STANDARD_JOBS")){
                    outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON"));
                }
                // A non-null SELECTED_ENTITY_ID sends the flow to the detail request. Otherwise
                // only IndirectTime does anything further here.
                if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID") && inBundle.getString("SELECTED_ENTITY_ID") != null) {
                    String clientId = inBundle.getString("SELECTED_ENTITY_ID");
                    String serviceUrl = inBundle.getString("SERVICE_URL");
                    outBundle.putString("SELECTED_ENTITY_ID", clientId);
                    outBundle.putString("SERVICE_URL", serviceUrl);
                    // isFromMyProducts picks which listener handles the detail response. Both
                    // paths receive the same outBundle and the progress dialog.
                    if (inBundle != null && inBundle.getBoolean("isFromMyProducts")) {
                        new GetDetailsAsyncPost(mzContext, clientId, outBundle, new MyProductEntityDetailsTaskListener(inBundle, prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    } else {
                        new GetDetailsAsyncPost(mzContext, clientId, outBundle, new EntityDetailsTaskListener(inBundle, prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }
                }else {
                    if(SB_NAME.equalsIgnoreCase("IndirectTime")){
                        // Only the technician group looks up its own resource definition first.
                        // Every other group, including a null group name, goes straight to
                        // moveToNewIndirectTime with an empty ResourceTimeOff.
                        if(CommonUtilities.getInstance().getGroupName(mzContext)!=null && CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")){
                            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                                @Override
                                public void OnTaskCompleted(MizeResponse result) {
                                    Log.e("1005-RESP", String.valueOf(result));
                                    try {
                                        ResourceTimeOff rto = new ResourceTimeOff();
                                        if (result != null && result.getMeta() != null) {
                                            Gson gson = new Gson();
                                            // The resource is set only on a SUCCESS status with at
                                            // least one item. Otherwise an empty ResourceTimeOff
                                            // is still passed on below.
                                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null && result.getItems().size() > 0) {
                                                // The first item is serialized and read back through
                                                // Gson to turn the generic item into a
                                                // ResourceDefinition.
                                                ResourceDefinition selectedResource = new Gson().fromJson(gson.toJson(result.getItems().get(0)), ResourceDefinition.class);
                                                rto.setResource(selectedResource);
                                            }
                                        }
                                        moveToNewIndirectTime(rto);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if(prDialog != null && prDialog.isShowing()){
                                            prDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }

                                @Override
                                public void OnTaskStarted() {

                                }
                            };
                            // This request bundle shadows the method's inBundle. It carries only
                            // the endpoint and the GET type for GenericAsyncTask.
                            Bundle inBundle = new Bundle();
                            inBundle.putString("URL", "/resourceDefinitionbyUser");
                            inBundle.putString("REQUEST_TYPE", "GET");
                            new GenericAsyncTask(mzContext, inBundle, asyncTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else{
                            ResourceTimeOff rto = new ResourceTimeOff();
                            moveToNewIndirectTime(rto);

                        }

                    }
                }
                // This runs as soon as the follow-up tasks have been started, not when they
                // finish. The isFinishing check avoids dismissing a dialog on an activity that is
                // closing.
                if(prDialog != null && prDialog.isShowing() && !mzContext.isFinishing())
                    prDialog.dismiss();
            }
            @Override
            protected Void doInBackground(Void... params) {
                //fetch
                String content = getLocalMeta(mzContext, elasticMetaURL, SB_NAME);
                try {
                    Log.v("From JSON-SERVER", content);
                    // JSON reading
                    try {
                        // This parse has its own try, so a bad or empty meta document is only
                        // logged, and the branding and inbox documents are still read below.
                        JSONObject jsql = new JSONObject(content);
                        JSONObject test = jsql.getJSONObject("hits");
                        // A missing "total" defaults to -1, so the document is skipped the same
                        // way as an empty result. Only the first hit is used, even when total is
                        // above 1.
                        int total = test.optInt("total", -1);
                        if (total > 0) {
                            JSONArray inner = test.getJSONArray("hits");
                            JSONObject jobj = inner.getJSONObject(0);
                            JSONObject source = jobj.getJSONObject("_source");
                            if (source.has("meta-json")) {
                                JSONObject metaObj = source.getJSONObject("meta-json");
                                // Each cached entry is keyed by the storage name for SB_NAME plus
                                // a fixed suffix. onPostExecute and other readers look the entry
                                // up by that exact key, so a suffix must match on both sides.
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON", metaObj.toString());
                            }

                            if (source.has("catalog-defn")) {
                                JSONObject catObj = source.getJSONObject("catalog-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_CATALOG_DEFN", catObj.toString());
                            }

                            if (source.has("lookup-defn")) {
                                JSONObject catObj = source.getJSONObject("lookup-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_LOOKUP_DEFN", catObj.toString());
                            }

                            if (source.has("multilookup-defn")) {
                                JSONObject catObj = source.getJSONObject("multilookup-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_MULTI_LOOKUP_DEFN", catObj.toString());
                            }

                            if (source.has("genericSearch-defn")) {
                                JSONObject catObj = source.getJSONObject("genericSearch-defn");
                                new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_GEN_SEARCH_DEFN", catObj.toString());
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    //fetch branding details
                    String content2 = getLocalMeta(mzContext, elasticBrandingURL, SB_NAME);
                    Log.v("From JSON-SERVER", content2);
                    JSONObject jsql2 = new JSONObject(content2);
                    JSONObject test2 = jsql2.getJSONObject("hits");
                    int total2 = test2.optInt("total", -1);
                    if (total2 > 0) {
                        JSONArray inner2 = test2.getJSONArray("hits");
                        JSONObject jobj2 = inner2.getJSONObject(0);
                        JSONObject source2 = jobj2.getJSONObject("_source");

                        //save branding details
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE", source2.toString());
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_BRANDING_JSON", source2.toString());
                    }

                    String content3 = getLocalMeta(mzContext, elasticInboxURL, SB_NAME);
                    Log.v("From JSON-SERVER", content3);
                    JSONObject jsql3 = new JSONObject(content3);
                    JSONObject test3 = jsql3.getJSONObject("hits");
                    int total3 = test3.optInt("total", -1);
                    if (total3 > 0) {
                        JSONArray inner3 = test3.getJSONArray("hits");
                        JSONObject jobj3 = inner3.getJSONObject(0);
                        JSONObject source3 = jobj3.getJSONObject("_source");
                        new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON", source3.toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Downloads meta, branding and inbox JSON over HTTP with basic auth, caches them offline, and
     * then always reports completion to taskListener with a null result.
     */
    public void loadMetaOnly(final AppCompatActivity context, final String sbName, final Bundle inBundle, AsyncTaskListener taskListener) {
        // The URLs and fields are set before the task starts because doInBackground reads
        // elasticMetaURL, mzContext and SB_NAME.
        initElasticURLS(sbName, context);
        this.mzContext = context;
        this.SB_NAME = sbName;
        this.listener = taskListener;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                String message = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                prDialog = new ProgressDialog(mzContext);
                // The fixed English text is used when no localised loading message is available.
                if(message == null) {
                    prDialog.setMessage("Loading Please wait...");
                }else {
                    prDialog.setMessage(message);
                }
                prDialog.setIndeterminate(false);
                prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
                prDialog.setCancelable(false);
                if (prDialog != null && !mzContext.isFinishing()) {
                    try{
                        prDialog.show();
                    }catch (Exception e){
                        Log.e("ERROR",e.getMessage());
                    }
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is closed before the cached entries are read and the listener runs.
                if (prDialog != null && prDialog.isShowing() && !mzContext.isFinishing()){
                    prDialog.dismiss();
                }
                Bundle outBundle = inBundle;
                if (outBundle == null) {
                    outBundle = new Bundle();
                }
                outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON"));

                // Both branches call the listener with null, so the listener must read the cache
                // itself rather than use the result. outBundle is filled but not passed to the
                // listener.
                if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID") && inBundle.getString("SELECTED_ENTITY_ID") != null) {
                    String clientId = inBundle.getString("SELECTED_ENTITY_ID");
                    outBundle.putString("SELECTED_ENTITY_ID", clientId);
                    listener.OnTaskCompleted(null);
                }else {
                    listener.OnTaskCompleted(null);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    //fetch
                    URL url;
                    // The three requests run in order: meta, branding, inbox. Any response other
                    // than 200 skips that document without an error.
                    url = new URL(elasticMetaURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Credentials are read again for every request from json_user_auth.properties.
                    String userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    String basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        String content = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content);
                        try {
                            JSONObject jsql = new JSONObject(content);
                            JSONObject hits = jsql.getJSONObject("hits");
                            int total = hits.optInt("total", -1);
                            if (total > 0) {
                                JSONArray inner = hits.getJSONArray("hits");
                                JSONObject jobj = inner.getJSONObject(0);
                                JSONObject source = jobj.getJSONObject("_source");
                                if (source.has("meta-json")) {
                                    JSONObject metaObj = source.getJSONObject("meta-json");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON", metaObj.toString());
                                }
                                Gson gson = new Gson();
                                // This call has no has() check. If meta-json is absent it throws
                                // into the catch below, and catalog, lookup, multilookup and
                                // genericSearch are then not cached for this response.
                                inspectionMetaSummaryObj = gson.fromJson(source.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                                if (source.has("catalog-defn")) {
                                    JSONObject catObj = source.getJSONObject("catalog-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_CATALOG_DEFN", catObj.toString());
                                }

                                if (source.has("lookup-defn")) {
                                    JSONObject catObj = source.getJSONObject("lookup-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_LOOKUP_DEFN", catObj.toString());
                                }

                                if (source.has("multilookup-defn")) {
                                    JSONObject catObj = source.getJSONObject("multilookup-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_MULTI_LOOKUP_DEFN", catObj.toString());
                                }

                                if (source.has("genericSearch-defn")) {
                                    JSONObject catObj = source.getJSONObject("genericSearch-defn");
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_GEN_SEARCH_DEFN", catObj.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    url = new URL(elasticBrandingURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        String content2 = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content2);
                        // A parse failure here is caught only by the outer handlers, so the inbox
                        // request is not made.
                        JSONObject jsql2 = new JSONObject(content2);
                        JSONObject hits2 = jsql2.getJSONObject("hits");
                        int total2 = hits2.optInt("total", -1);
                        if (total2 > 0) {
                            JSONArray inner2 = hits2.getJSONArray("hits");
                            JSONObject jobj2 = inner2.getJSONObject(0);
                            JSONObject source2 = jobj2.getJSONObject("_source");

                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE", source2.toString());
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_BRANDING_JSON", source2.toString());

                        }
                    }

                    url = new URL(elasticInboxURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    userCredentials = Utils.getBasicAuthenticationEncoding(mzContext, "json_user_auth.properties", "USERNAME", "PASSWORD");
                    basicAuth = "Basic " + userCredentials;
                    urlConnection.setRequestProperty("Authorization", basicAuth);
                    statusCode = urlConnection.getResponseCode();
                    if (statusCode == 200) {
                        String content3 = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", content3);
                        JSONObject jsql3 = new JSONObject(content3);
                        JSONObject hits3 = jsql3.getJSONObject("hits");
                        int total3 = hits3.optInt("total", -1);
                        if (total3 > 0) {
                            JSONArray inner3 = hits3.getJSONArray("hits");
                            JSONObject jobj3 = inner3.getJSONObject(0);
                            JSONObject source3 = jobj3.getJSONObject("_source");
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_INBOX_JSON", source3.toString());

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
        }.execute();


    }
}
