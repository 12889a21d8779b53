/*
 * Fetches one entity's details in the background with a GET request whose only parameter is "id",
 * and parses the reply into a MizeResponse. One constructor takes the path from the bundle's
 * "SERVICE_URL". An inbox card in "INBOX_JSON" can then replace that path with its first display
 * format's form-details URL. The other constructor takes "id" and "URL" from the bundle as given.
 * doInBackground hands off to getEntityDetails, which yields null on any failure, and the
 * activity, bundle and listener go to the AsyncTaskManager base class.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import models.InboxCardObject;

public class GetDetailsAsyncPost extends AsyncTaskManager {

    private String entityId;
    private String serviceUrl;
    private InboxCardObject inBoxCard;

    public GetDetailsAsyncPost(Activity context, String entityId, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.entityId = entityId;
        // Falls back to "/serviceorder/retrieve" when the bundle has no SERVICE_URL; the inbox
        // card below may still replace it.
        serviceUrl = bundle.getString("SERVICE_URL", "/serviceorder/retrieve");

        String inBoxJsonStr = bundle.getString("INBOX_JSON");
        Gson gson = new Gson();
        // Gson returns null for a null string, so with no INBOX_JSON the card is null and the path
        // set above is kept.
        inBoxCard = gson.fromJson(inBoxJsonStr , InboxCardObject.class);

        if (inBoxCard != null && inBoxCard.getCardDisplayFormat() != null && inBoxCard.getCardDisplayFormat().length > 0) {
            serviceUrl = updateServiceUrl(inBoxCard.getCardDisplayFormat()[0].getFormDetailsURL());
        }
    }

    public GetDetailsAsyncPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        entityId = bundle.getString("id");
        // There is no default on this path: a missing URL leaves serviceUrl null.
        serviceUrl = bundle.getString("URL");
    }

    /**
     * Makes sure the path begins with exactly one leading slash, e.g. "serviceorder/get " becomes
     * "/serviceorder/get". Trimming runs before the check, so a leading space does not lead to a
     * second slash.
     */
    private String updateServiceUrl(String serviceUrl) {
        if (serviceUrl.trim().startsWith("/"))
            return serviceUrl.trim();
        else
            return ("/" + serviceUrl.trim());
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        return getEntityDetails();
    }

    private MizeResponse getEntityDetails() {
        // Stays null if the request, the response or the parse throws; the exception is only
        // logged, so callers must handle a null result.
        MizeResponse domainObject = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", entityId);
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                    "GET", params, "");
            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
            domainObject = jsonParser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return domainObject;
    }

}
