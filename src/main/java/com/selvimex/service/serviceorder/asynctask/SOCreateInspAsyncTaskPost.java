/*
 * Posts a domain JSON string to a service-order endpoint on a background thread and parses the
 * reply into a MizeResponse, which AsyncTaskManager receives as the result for the listener. The
 * URL comes from the bundle's SERVICE_URL when present, otherwise a create-inspection path is
 * used. Errors during the call or the parsing are logged and produce null.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class SOCreateInspAsyncTaskPost extends AsyncTaskManager {
    Bundle bundle = null;
    private Context sListener;
    private String domainJsonStr;

    public SOCreateInspAsyncTaskPost(AppCompatActivity context, String domainJsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.sListener = context;
        this.bundle = bundle;
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        MizeResponse response;
        try {
            StringEntity entity;
            String url;
            // SERVICE_URL is trimmed, so surrounding spaces do not reach the request path; a null
            // bundle or one without the key falls back to the default path.
            if (bundle != null && bundle.containsKey("SERVICE_URL"))
                url= bundle.getString("SERVICE_URL").trim();
            else
                url="/serviceorder/createinspection";

            // The body is sent as a UTF-8 string entity, so non-ASCII characters in the JSON keep
            // their encoding.
            entity = new StringEntity(domainJsonStr, "UTF-8");

            MZNetworkResponse mizNetworkResponse = ServiceManager
                    .getInstance().getNetworkResponse(url, "POST", null,null,entity);
            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
            response = jsonParser.covertJsonToDomain(mizNetworkResponse
                    .getData());
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            return null;
        }
        return response;
    }
}
