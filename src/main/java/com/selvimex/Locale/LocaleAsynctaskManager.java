/*
 * Background task that produces the locale list, preferring a JSON copy cached in preferences
 * under "LOCALE_LIST" and otherwise calling the "/locale/retrieve" endpoint. Execution and result
 * delivery come from the base AsyncTaskManager; onPreExecute and onPostExecute only delegate to
 * it. Any exception is printed and leaves the result null.
 */
package com.selvimex.Locale;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.Locale;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Arrays;
import java.util.List;

public class LocaleAsynctaskManager extends AsyncTaskManager {

    public LocaleAsynctaskManager(Activity act, Bundle bundle, AsyncTaskListener taskListener) {
        super(act, bundle, taskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // Stays null when an exception is thrown, so callers must handle a null response.
        MizeResponse<Locale> mizeResponse = null;
        try {
            String json = CommonUtilities.getInstance().getPreference(context, "LOCALE_LIST");
            if (json != null && !json.isEmpty()) {
                // A malformed cached string throws here and lands in the catch, returning null
                // without falling back to the network.
                Locale[] countryies = new Gson().fromJson(json, Locale[].class);
                mizeResponse = new MizeResponse();
                List<Locale> locale = Arrays.asList(countryies);
                mizeResponse.setItems(locale);
                ResponseMeta meta = new ResponseMeta();
                // The cached path has no server reply to carry a status, so a success meta is
                // built by hand.
                meta.setStatus("SUCCESS");
                mizeResponse.setMeta(meta);
            }else{
                // Reached only when the cache is missing or empty; a plain GET with no body or
                // extra arguments.
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/locale/retrieve", "GET", null, null);
                JSONParser jsonParser = new JSONParser();
                // Unchecked cast: the element type is whatever the parser maps the server JSON to.
                mizeResponse = (MizeResponse<Locale>) jsonParser.covertJsonToDomain(networkResponse.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
