/*
 * Fetches a help URL payload off the main thread. doInBackground calls doGetHelpUrl, which asks
 * the PDI manager for the help response and checks its status with checkForSuccess. It then
 * serializes either the first item or the meta block to JSON. The result is both returned and kept
 * in the public mReturnString, with mSuccess recording the status outcome. onPreExecute and
 * onPostExecute are empty, so nothing is shown to the user.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.PdiFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetHelpUrlAysncTask extends AsyncTask<Void, Void, String> implements PdiConstants {

    private String mParam;
    private MizeResponse<HomeList> mizeDomain;
    private Gson gson = new Gson();
    public String mReturnString;
    private boolean mSuccess = false; //to indicate service response
    private Context sListener;
    public ProgressDialog progress;
    ProgressBar progBar;
    private static Logger logger = LoggerFactory.getLogger(GetInboxCountAsyncTaskPost.class);

    public GetHelpUrlAysncTask(Context context) {
        sListener = context;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetHelpUrl();
    }

    @Override
    public void onPostExecute(String result) {
    }

    private String doGetHelpUrl() {
        try {
            mizeDomain = PdiFactory.getMZPDIManager().getHelpUrl();
            if (checkForSuccess()) {
                mSuccess = true;
                // On success only the first item is serialized; an exception here, such as from an
                // empty or null item list, is caught below.
                mReturnString = gson.toJson(mizeDomain.getItems().get(0));
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    // When the response itself is null, mReturnString keeps its prior value, which
                    // is null on a fresh task.
                    mReturnString = gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            // Any exception returns null, even if mSuccess was already set to true just before the
            // failing line.
            return null;
        }
        return mReturnString;
    }

    /**
     * True only when the meta status equals "SUCCESS" exactly (case-sensitive). A null response,
     * meta or status throws inside the try and yields false.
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
