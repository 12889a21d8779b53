/*
 * Counts the search results for mParam on a worker thread. It asks for page 0 with a page size of
 * 1 and reads the total from the response meta. onPreExecute reports the start, doInBackground
 * reports progress 0 and runs the search, and onPostExecute gives the raw response to the
 * listener. On success the total is kept in the public mCount field for the caller.
 */
package com.selvimex.customer360.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class CustomerPanelCountAsyncTaskPost  extends AsyncTask<Void, Void, String> {

    private boolean mSuccess = false;
    public long mCount = 0;
    AsyncTaskListener mListener;
    private  String mParam;
    private Context mContext;
    private Gson gson;
    private MizeResponse<HomeList> mizeDomain;

    public CustomerPanelCountAsyncTaskPost(Context ctx, String param, AsyncTaskListener listener) {
        mContext = ctx;
        mParam = param;
        mListener = listener;
        gson = new Gson();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        // Runs on the worker thread, so the listener's progress callback does too.
        mListener.OnTaskInProgress(0);
        return doGetInboxList();
    }

    protected void onPreExecute() {
        mListener.OnTaskStarted();
    }

    @Override
    public void onPostExecute(String result) {
        // The string result is not passed on. The listener gets mizeDomain, which stays null if
        // the search threw.
        mListener.OnTaskCompleted(mizeDomain);
    }

    private String doGetInboxList() {
        try {
            Log.d("Inbox List", "doGetInboxList method");
            MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("pageIndex", "0");
            queryParams.put("pageSize", "1");
            this.mizeDomain = mzSearchManager.getsearchResultsCount(mParam, queryParams);
            // On success mCount takes the total record count. On failure the meta is returned as
            // JSON; onPostExecute does not use that string.
            if (checkForSuccess()) {
                mSuccess = true;
                if(this.mizeDomain != null && this.mizeDomain.getMeta() != null) {
                    mCount=    this.mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    return gson.toJson(this.mizeDomain.getMeta());
                }
            }
            return null;
        }catch (Exception e){
            Log.e("Inbox List", "doGetInboxList failed", e);
            return null;
        }
    }

    /**
     * True only when the meta status equals "SUCCESS" exactly, case included. A null response,
     * meta or status throws inside the try and gives false.
     */
    public boolean checkForSuccess() {
        try {
            if (this.mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

}
