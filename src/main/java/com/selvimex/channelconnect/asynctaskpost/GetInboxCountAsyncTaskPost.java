/*
 * Fetches the total record count for a search while a blocking progress dialog is shown.
 * onPreExecute opens the dialog with a custom layout. doInBackground runs a one-record page search
 * for mParam through the search manager. onPostExecute dismisses the dialog. The count is left in
 * the public mCount field. The String result is the meta block's JSON only when the status check
 * fails, and null otherwise.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetInboxCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private String mParam;
    private MizeResponse<HomeList> mizeDomain;
    /**
     * Stays 0 unless a successful response carries a meta block.
     */
    public long mCount = 0;
    private Gson gson;
    private boolean mSuccess = false; //to indicate service response
    private Context sListener;
    public ProgressDialog progress;
    private static Logger logger = LoggerFactory.getLogger(GetInboxCountAsyncTaskPost.class);

    public GetInboxCountAsyncTaskPost(Context context, String param) {
        sListener = context;
        mParam = param;
        gson = new Gson();
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user cannot dismiss it while the search runs.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView msg = (TextView) progress.findViewById(R.id.txtLoading);
        progress.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetInboxList();
    }

    @Override
    public void onPostExecute(String result) {
        logger.debug("GetInboxCountAsyncTaskPost ", " onPostExecute ");

        try {
            // Dismissing can throw IllegalArgumentException when the dialog's window is no longer
            // attached; it is logged so the callback does not crash.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
    }

    private String doGetInboxList() {
        String status = null;
        try {
            logger.debug("Inbox List", "doGetInboxList method");
            MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();

            Map<String, String> mapTemp = new HashMap<String, String>();
            // Page index 0 with page size 1 asks for a single record, since only the total record
            // count in the meta block is read.
            mapTemp.put("pageIndex", "0");
            mapTemp.put("pageSize", "1");
            mizeDomain = mzSearchManager.getsearchResultsCount(mParam, mapTemp);

            if (checkForSuccess()) {
                mSuccess = true;
                // getTotalRecords is read only when the response and its meta are present.
                if (!(mizeDomain == null || mizeDomain.getMeta() == null)) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null)
                    status = gson.toJson(mizeDomain.getMeta());

            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        // Null both on success and after an exception, so the result alone does not tell these
        // apart; mCount and mSuccess do.
        return status;
    }

    /**
     * True only when the meta status equals "SUCCESS" exactly. A null response, meta or status
     * throws inside the try and yields false.
     */
    public boolean checkForSuccess() {
        boolean isServiceSuccess = false;
        try {
            String serviceStatus = mizeDomain.getMeta().getStatus();
            if (serviceStatus.equals("SUCCESS")) {
                isServiceSuccess = true;
            }
            return isServiceSuccess;
        } catch (Exception e) {
            e.getMessage();
        }
        return isServiceSuccess;
    }

}
