/*
 * Runs one paged POST search with the filter body given in the constructor and shows the total
 * record count from the response meta in a TextView, with a ProgressBar visible while the request
 * runs. onPreExecute and onPostExecute switch the two views on the UI thread, and the background
 * step fills mCount, which onPostExecute then shows. Page index and size come from the Bundle, and
 * the count stays 0 if the call fails or the status is not SUCCESS.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to get the count of search results based on provided filter
 *
 */
public class ResultCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private Context context;
    private Gson gson;
    private boolean mSuccess = false;
    private MizeResponse<HomeList> mizeDomain;
    private String mParam;
    /**
     * Written on the worker thread in doGetResultCount and read in onPostExecute; AsyncTask runs
     * onPostExecute after doInBackground returns, so the final value is the one shown.
     */
    public long mCount = 0;
    ProgressBar progBar;
    TextView countView;
    Bundle bundle;

    public ResultCountAsyncTaskPost(Context context, String param, ProgressBar pb, TextView tv,Bundle bp) {
        this.context = context;
        this.mParam = param;
        this.gson = new Gson();
        progBar = pb;
        countView = tv;
        bundle = bp;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetResultCount();
    }

    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        // Shows the count before the request starts, which is 0 on a new task.
        countView.setText("" + mCount);
    }

    @Override
    public void onPostExecute(String result) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText("" + mCount);
    }

    /**
     * Method to get count.
     *
     * @return the response meta as JSON on failure, otherwise null
     */
    private String doGetResultCount() {

        try {
            Map<String, String> queryParams = new HashMap<String, String>();
            // Bundle.getInt returns 0 for a missing key, so absent paging values are sent as "0".
            String pageIndex = Integer.toString(bundle.getInt("pageIndex"));
            String pageSize = Integer.toString(bundle.getInt("pageSize"));
            queryParams.put("pageSize", pageSize);
            queryParams.put("pageIndex", pageIndex);
            MZNetworkResponse response = ServiceManager.getInstance()
                    .getNetworkResponse("/generic/searchEntityResults", "POST",
                            queryParams, this.mParam);
            JSONParser<HomeList> parser = new JSONParser<HomeList>();
            // Kept in a field because checkForSuccess reads it.
            mizeDomain = parser.covertJsonToDomain(response.getData());
            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    // On failure the meta is turned back into JSON as the task result, and mCount
                    // keeps its old value.
                    return gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {
            // Any exception, including a null response or bundle, ends here with a null result and
            // mCount unchanged.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Checks whether the Web Service is success or Failure
     *
     * @return true if the response status is SUCCESS
     */
    public boolean checkForSuccess() {

        boolean status = false;

        try {
            // A null domain, meta or status throws inside the try and comes back as false instead
            // of propagating.
            status = (mizeDomain.getMeta().getStatus().equals("SUCCESS"));

            if (status) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }
}
