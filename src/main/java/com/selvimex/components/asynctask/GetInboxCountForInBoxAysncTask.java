/*
 * Fetches a record count for the query in mParam on a background thread and shows it in a
 * TextView, with a ProgressBar visible while the request runs. doGetInboxList asks the search
 * manager for a count with page index and page size both "0", and checkForSuccess decides from the
 * response's meta status whether totalRecords is copied into mCount. onPostExecute always displays
 * mCount and ignores the string doInBackground returns.
 */
package com.selvimex.components.asynctask;

import android.content.Context;
import android.os.AsyncTask;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetInboxCountForInBoxAysncTask extends AsyncTask<Void, Void, String> {

    private static Logger logger = LoggerFactory.getLogger(GetInboxCountForInBoxAysncTask.class);
    /**
     * Keeps its prior value, 0 for a new task, when the request fails, so a failure displays that
     * value.
     */
    public long mCount = 0;
    ProgressBar progBar;
    TextView countView;
    private String mParam;
    private Gson gson;
    private Context sListener;

    private MizeResponse<HomeList> mizeDomain;
    private boolean mSuccess = false;

    public GetInboxCountForInBoxAysncTask(Context _sListener, String param, ProgressBar _progBar, TextView _countView) {
        sListener = _sListener;
        mParam = param;
        gson = new Gson();
        progBar = _progBar;
        countView = _countView;
    }

    protected String doInBackground(Void... params) {
        return doGetInboxList();
    }

    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        countView.setText("" + mCount);
    }

    @Override
    public void onPostExecute(String s) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText("" + mCount);
    }

    private String doGetInboxList() {
        try {
            logger.debug("Inbox List", "doGetInboxList method");
            MZSearchManager mxSearchManager = SearchFactory.getMZSearchManager();
            Map<String, String> searchParams = new HashMap<String, String>();
            searchParams.put("pageIndex", "0");
            searchParams.put("pageSize", "0");
            mizeDomain =
                    mxSearchManager.getsearchResultsCount(mParam, searchParams);

            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    return gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch (Exception e) {
            // Exceptions from the search call are logged and end the method with null, leaving
            // mCount unchanged.
            logger.error(e.getMessage());
            return null;
        }
        return null;
    }


    public boolean checkForSuccess() {
        try {
            // Only the exact, case-sensitive status "SUCCESS" counts; a null response, meta or
            // status throws and is caught, returning false.
            if (mizeDomain.getMeta().getStatus()
                    .equals("SUCCESS")) {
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
