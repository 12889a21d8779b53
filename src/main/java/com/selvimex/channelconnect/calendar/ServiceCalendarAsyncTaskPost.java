/*
 * Background task that posts the given search request to /generic/searchResults and parses the
 * reply with JSONParser. It passes mSuccess, the resulting JSON string and the caller's methodId
 * to CalendarWeekViewFragment. The fields it fills are inherited from MizeAsyncTask.
 */
package com.selvimex.channelconnect.calendar;

import android.content.Context;

import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.web.MizeAsyncTask;

/**
 * Searches the user's scheduled service orders (generic search request) and hands the items JSON,
 * or the failure meta JSON, to the calendar's week view.
 */
public class ServiceCalendarAsyncTaskPost extends MizeAsyncTask {

    private final long methodId;

    public ServiceCalendarAsyncTaskPost(Context context, String searchRequest, long methodId) {
        sListener = context;
        mParam = searchRequest;
        // Passed back unchanged with the result, so the week view can tell which request this
        // answer belongs to.
        this.methodId = methodId;
    }

    @Override
    protected Void doInBackground() {
        try {
            // Any exception, a failed parse included, is only printed, and mReturnString is then
            // not set by this call.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, mParam);
            mizeDomain = new JSONParser().covertJsonToDomain(response.getData());
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else if (mizeDomain != null) {
                mReturnString = gson.toJson(mizeDomain.getMeta());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute() {
        // If no week view instance exists when the task finishes, the result is dropped.
        if (CalendarWeekViewFragment.getInstance() != null) {
            CalendarWeekViewFragment.getInstance().handleRegistrationProductList(mSuccess, mReturnString, methodId);
        }
    }
}
