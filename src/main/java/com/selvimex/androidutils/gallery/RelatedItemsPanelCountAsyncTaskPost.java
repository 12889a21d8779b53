/*
 * Runs one related-items count search off the main thread and shows the total in a grid cell's
 * TextView. Before the work starts, the spinner is shown and the count hidden. doInBackground
 * calls the search manager with the query JSON and page parameters, and onPostExecute hides the
 * spinner and shows mCount. Only getTotalRecords from a SUCCESS response with meta sets the count.
 */
package com.selvimex.androidutils.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;

public class RelatedItemsPanelCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

    public long mCount = 0;
    private boolean mSuccess = false;
    private boolean mSearchFailed = false;
    private String mParam;
    private Context mContext;
    TextView countView;
    ProgressBar progressBar;
    private Gson gson;
    private MizeResponse<HomeList> mizeDomain;
    private Context sListener;


    public RelatedItemsPanelCountAsyncTaskPost(AppCompatActivity context, String param, ProgressBar progressBar, TextView countTextView) {
        this.mContext = context;
        this.mParam = param;
        this.progressBar  = progressBar;
        this.countView = countTextView;
        this.gson = new Gson();
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        countView.setText(""+mCount);
    }

    @Override
    public void onPostExecute(String result) {
        progressBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        // A search that threw shows no count, not a "0" that reads as no records; a failure
        // status leaves mCount at 0 and the cell shows "0".
        countView.setText(mSearchFailed ? "" : ""+mCount);
    }

    @Override
    protected String doInBackground(Void... arg0) {

        return doGetInboxList();
    }




    /**
     * Returns the meta as JSON for a failure status, the exception message when the call throws,
     * and null on success; onPostExecute does not use this result.
     */
    private String doGetInboxList() {
        try {

            Log.d("Inbox List", "doGetInboxList method");
            MZSearchManager searchManager = SearchFactory.getMZSearchManager();

            HashMap<String, String> hashMap = new HashMap<>();

            // Page index 0 and size 1 are passed because only the total record count in meta is
            // read, not the rows.
            hashMap.put("pageIndex", "0");
            hashMap.put("pageSize", "1");

            mizeDomain = searchManager.getsearchResultsCount(mParam, hashMap);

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
            mSuccess = false;
            mSearchFailed = true;
            Log.e("Inbox List", "doGetInboxList failed", e);
            return String.valueOf(e.getMessage());
        }
        return null;
    }

    /**
     * Any exception, such as a null response, meta or status, counts as failure; the status must
     * equal SUCCESS exactly, with case included.
     */
    public boolean checkForSuccess() {
        try {
            return mizeDomain.getMeta().getStatus().equals("SUCCESS");
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }
}
