/*
 * Runs as an AsyncTaskManager task. In the background it sends a GET whose entityType query
 * parameter is the bundle's entityName, then parses the reply data into a MizeResponse, which
 * becomes the task's result.
 */
package com.attributes;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the entity definition (search and result attributes) of the bundle's "entityName".
 * A bundle with "with_out_login" set asks the URL given in "with_out_login_entity_url".
 */
public class CountAttributes extends AsyncTaskManager {

    private static final String ENTITY_DEFINITION_URL = "/generic/entityDefinition";

    public CountAttributes(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Without a bundle or an entity name, the task returns null and sends no request.
        if (bundle == null || bundle.getString("entityName") == null) {
            return null;
        }
        String url = ENTITY_DEFINITION_URL;
        // The override applies only when the flag is true and the URL is present; otherwise the
        // default path is kept.
        if (bundle.getBoolean("with_out_login", false) && bundle.getString("with_out_login_entity_url") != null) {
            url = bundle.getString("with_out_login_entity_url");
        }
        try {
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("entityType", bundle.getString("entityName"));
            MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", queryParams, null);
            return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
