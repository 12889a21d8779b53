/*
 * Fetches a record count for one search and shows it in a TextView, with a ProgressBar shown
 * meanwhile. onPreExecute swaps the two views on the UI thread, and doInBackground asks
 * MZSearchManager for the count and stores it in mCount. onPostExecute then swaps the views back
 * and prints mCount. The String that doInBackground returns is not what the view shows; the count
 * reaches the UI only through the shared mCount field.
 */
package com.selvimex.partinformation.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class PartsInfoItemsCountAsyncTaskPost extends AsyncTask<Void, Void, String> {
    private Context sListener;
    private String mParam;
    private Gson gson;
    ProgressBar progBar;
    TextView countView;

    private MizeResponse<HomeList> mizeDomain;
    /**
     * Stays 0 unless a SUCCESS response carries meta, so a failed or thrown search shows 0.
     */
    public long mCount = 0;
    private boolean mSuccess = false;

    public PartsInfoItemsCountAsyncTaskPost(final Context sListener, final String param,ProgressBar progBar,TextView count) {
        this.sListener = sListener;
        this.mParam = param;
        this.gson = new Gson();
        this.progBar = progBar;
        this.countView = count;
    }

    @Override
    protected String doInBackground(Void... voids) {

        return doGetInboxList();
    }
    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        // Shows the count as it stands before the search, which is 0 for a new task.
        countView.setText(""+mCount);
    }

    @Override
    public void onPostExecute(String result) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText(""+mCount);
    }
    /**
     * function calling for InboxList
     *
     * @return String
     */
    private String doGetInboxList() {
        try {
                Log.d("Inbox List","doGetInboxList method");
            MZSearchManager searchManager = SearchFactory.getMZSearchManager();


                Map<String, String> queryParams = new HashMap<String, String>();
                // A page size of 1 limits the returned rows, since only the meta's total record
                // count is read.
                queryParams.put("pageIndex", "0");
                queryParams.put("pageSize", "1");
                mizeDomain = searchManager
                        .getsearchResultsCount(this.mParam, queryParams);

            // On failure the meta is returned as JSON, which onPostExecute does not use.
            if (checkForSuccess()) {
                mSuccess = true;
                if(mizeDomain != null && mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }

            } else {
                mSuccess = false;

                if (mizeDomain != null) {
                    return gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch(Exception exception) {
            return null;
        }
        return null;
    }


    /**
     * Compares the status case-sensitively with SUCCESS. A null response, meta or status throws
     * inside the try and gives false.
     */
    public boolean checkForSuccess() {
        try {

            if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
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
