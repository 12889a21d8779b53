/*
 * Fetches one master data response in the background and parses its JSON into a MizeResponse. The
 * endpoint comes from the bundle's "retrieveUrl", or failing that from master_data_urls.properties
 * keyed by "SelectedEntityName". A non-null "postString" is sent as a POST body; otherwise a GET
 * carries "item_id" as the id query. A null bundle, any exception, or a GET with no endpoint gives
 * null.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;

public class MasterDataDownloadAyncTask extends AsyncTaskManager {

    private Properties masterDataUrlProperties;
    public MasterDataDownloadAyncTask(Activity context, Bundle bundle, AsyncTaskListener listener, boolean useLoader) {
        super(context, bundle, listener, useLoader);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {


        String serviceUrl = null;
        String postString = null;
        MizeResponse response = null;

        if (bundle != null) {
            try {

                // Reloaded on every run. When loading fails, the field keeps its previous value,
                // and if that value is unset the entity lookup throws, which the catch below turns
                // into a null result.
                loadMasterDataUrlsProperties(context);

                // retrieveUrl takes precedence; if neither key is present, serviceUrl stays null.
                if (bundle.containsKey("retrieveUrl")) {
                    serviceUrl = bundle.getString("retrieveUrl");
                } else if (bundle.containsKey("SelectedEntityName")) {
                    String name = bundle.getString("SelectedEntityName");
                    serviceUrl = masterDataUrlProperties.getProperty(name);
                }

                if (bundle.containsKey("postString") && bundle.getString("postString") != null) {
                    postString = bundle.getString("postString");

                    MZNetworkResponse nwResonse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "POST", null, null, new StringEntity(postString));
                    JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
                    response = parser.covertJsonToDomain(nwResonse.getData());
                    return response;

                } else {
                    if (serviceUrl != null) {
                        String id = bundle.getString("item_id");
                        Map<String, String> queries = new HashMap<String, String>();
                        // A missing item_id puts a null value under "id", which HashMap accepts.
                        queries.put("id", id);
                        MZNetworkResponse nwResonse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "GET", queries, null);
                        JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
                        response = parser.covertJsonToDomain(nwResonse.getData());
                        return response;

                    } else {
                        // The listener is told here, on the background thread, and null is still
                        // returned afterwards.
                        listener.OnTaskCompleted(null);
                    }

                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void loadMasterDataUrlsProperties( Activity context) {
        try {
            masterDataUrlProperties = CommonUtilities.getInstance().getServiceProperties(context, "master_data_urls.properties");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
