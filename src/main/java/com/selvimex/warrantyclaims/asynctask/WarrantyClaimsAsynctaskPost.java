/*
 * Runs a paged POST for the warranty claim list in the background; the request body, endpoint
 * path, optional refine filters and paging values all come from the task's bundle. Refine filters
 * arrive as a JSON object string, are parsed into the query map, and get pageIndex and pageSize
 * added. The response data is converted to a MizeResponse for the AsyncTaskManager listener, and
 * the result is null when there is no request body or anything inside the try throws.
 */
package com.selvimex.warrantyclaims.asynctask;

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
import java.util.Map;

public class WarrantyClaimsAsynctaskPost extends AsyncTaskManager {

    public static final String REFINE_QUERY_PARAMS = "refineQueryParams";
    public static final String WARRANTY_LIST_REQ_JSON = "WARRANTY_LIST_REQ_JSON";
    public static final String CLAIMS_URL = "CLAIMS_URL";
    private int mPageIndex;
    private int mPageSize;

    public WarrantyClaimsAsynctaskPost(AppCompatActivity sListener,
                                       Bundle bundle, AsyncTaskListener listener) {
        super(sListener, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arg0) {
        String payLoad = bundle.getString(WARRANTY_LIST_REQ_JSON);
        // Absent bundle keys give page 1 and size 10.
        mPageIndex = bundle.getInt("PAGE_INDEX",1);
        mPageSize = bundle.getInt("PAGE_SIZE",10);

        String refineQueryJson = bundle.getString(REFINE_QUERY_PARAMS) != null ? bundle.getString(REFINE_QUERY_PARAMS) : null;
        Map<String, String> queryParams = new HashMap<>();
        if (refineQueryJson != null) {
            // The JSON object is parsed into a map of query parameters; its entries are sent as
            // given, except pageIndex and pageSize, which are overwritten just below.
            queryParams = new Gson().fromJson(refineQueryJson, queryParams.getClass());
        }
        // Paging values are sent as strings, e.g. with no bundle values pageIndex becomes "1" and
        // pageSize "10".
        queryParams.put("pageIndex", "" + mPageIndex);
        queryParams.put("pageSize", "" + mPageSize);
        // Without a request body no network call is made and null is returned.
        if (payLoad != null) {
            try {
                String query = bundle.getString(CLAIMS_URL);
                JSONParser claimsLookupDM = new JSONParser<>();
                MZNetworkResponse response = ServiceManager.getInstance(
                ).getNetworkResponse(query, "POST", queryParams, payLoad);

                return claimsLookupDM.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
