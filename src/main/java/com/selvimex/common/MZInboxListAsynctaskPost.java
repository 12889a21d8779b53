/*
 * Runs a paged POST request in the background and parses the reply into a MizeResponse.
 * doInBackground reads the request body, URL, optional refine parameters and page values from the
 * bundle, then builds the query map. It calls ServiceManager and converts the returned data with
 * JSONParser. It returns null when an exception is thrown, and also when the bundle has no request
 * body, since the request is then skipped.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;

public class MZInboxListAsynctaskPost extends AsyncTaskManager {

    public static final String LIST_REQ_JSON = "LIST_REQ_JSON";
    public static final String SERVICE_URL = "SERVICE_URL";
    public static final String REFINE_QUERY_PARAMS = "refineQueryParams";

    private int mPageSize;

    private int mPageIndex;


    public MZInboxListAsynctaskPost(AppCompatActivity activityInstance, Bundle bundle,
                                    AsyncTaskListener listener) {
        super(activityInstance, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String reqRefineParam = null;
        String reqJson = bundle.getString(LIST_REQ_JSON);

        // Page index defaults to 1 and page size to 10 when the bundle lacks them.
        mPageIndex = bundle.getInt("PAGE_INDEX", 1);
        mPageSize = bundle.getInt("PAGE_SIZE", 10);

        if (bundle.getString(REFINE_QUERY_PARAMS) != null)
            reqRefineParam = bundle.getString(REFINE_QUERY_PARAMS);

        HashMap<String, String> queryParams = new HashMap<String, String>();

        if (reqRefineParam != null) {
            Gson gson = new Gson();
            // The refine parameters are a JSON object, and the parsed map replaces the empty one.
            queryParams = gson.fromJson(reqRefineParam, queryParams.getClass());
        }

        // These are written after the refine parameters, so the paging values override any
        // pageIndex or pageSize keys those held. Example: refine {"pageIndex":"5"} with PAGE_INDEX
        // 2 sends pageIndex 2.
        queryParams.put("pageIndex", mPageIndex+"");
        queryParams.put("pageSize", mPageSize+"");

        MZNetworkResponse serviceResponse = null;
        MizeResponse mizeResponse = null;

        if (reqJson != null)
            try {
                serviceResponse = ServiceManager.getInstance()
                        .getNetworkResponse(bundle.getString(SERVICE_URL),
                                "POST", queryParams, reqJson);
                mizeResponse = new JSONParser<MizeResponse>()
                        .covertJsonToDomain(serviceResponse.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        return mizeResponse;
    }
}
