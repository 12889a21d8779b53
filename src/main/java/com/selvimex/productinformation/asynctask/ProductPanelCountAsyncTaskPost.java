/*
 * Fetches only the total record count for a search parameter and shows it in a TextView, with a
 * ProgressBar visible while the query runs. The search asks for page index 0 with a page size of
 * 1, and the count is read from totalRecords in the meta block. mCount starts at 0 and is shown
 * before the request. After the request it holds the total if the status was SUCCESS; otherwise it
 * keeps its earlier value.
 */
package com.selvimex.productinformation.asynctask;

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

public class ProductPanelCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private Context sListener;
    private String mParam;
    private MizeResponse<HomeList> mizeDomain;
    /**
     * Public so callers can read it after the task ends; it is written on the background thread
     * and read in onPostExecute.
     */
    public long mCount = 0;
    private boolean mSuccess= false ;
    private Gson gson;
    ProgressBar progBar;
    TextView countView;

    public ProductPanelCountAsyncTaskPost(Context listener,  String param, ProgressBar progBar, TextView countView) {
        sListener = listener;
        mParam = param;
        gson = new Gson();
        this.progBar = progBar;
        this.countView = countView;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return doGetInboxList();

    }

    @Override
    protected void onPreExecute() {

        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        // The view is hidden but still set to the current count, which is 0 for a new task.
        this.countView.setText(mCount + "");
    }

    @Override
    public void onPostExecute(String result) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        // The returned string is not used here; only mCount reaches the view, so a failed search
        // shows the earlier count, which is 0 for a new task.
        this.countView.setText(mCount + "");

    }

    private String doGetInboxList() {
        String response = null;
        try {
            Log.d("Inbox List", "doGetInboxList method");
            MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
            Map<String, String> props =new HashMap<>();
            props.put("pageIndex","0");
            // A page size of 1 keeps the payload small, since only the meta total is read.
            props.put("pageSize","1");
            mizeDomain = mzSearchManager.getsearchResultsCount(mParam, props);
            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null) {
                    if (mizeDomain.getMeta() != null) {
                        // getTotalRecords gives the full match count, not the size of the one-item
                        // page.
                        mCount = mizeDomain.getMeta().getTotalRecords();
                    }
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    response = gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {
            // Exceptions return null without logging and leave mCount unchanged.
            return null;
        }

        return response;
    }

    public boolean checkForSuccess() {
        try {
            // Only the meta status matters here; a null items list still counts as success.
            if (!mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            String reason = e.getMessage();
        }
        return false;
    }
}
