/*
 * Runs the contact service call in the background. The Bundle supplies the URL, plus either an
 * email for a GET check or a contact body for a POST. The parsed MizeResponse becomes the task's
 * result. A missing bundle or URL, or any network or parsing failure, yields null.
 */
package com.selvimex.businessentitycontact;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class BEContactTaskManager extends AsyncTaskManager {

    public BEContactTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Notifies the listener before the background work starts.
        listener.OnTaskStarted();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse networkResponse;
        JSONParser parser;
        MizeResponse response = null;
        if (bundle != null) {
            String item = bundle.getString("contact");
            String serviceUrl = bundle.getString("service_url");
            // Defaults to false, so a bundle without this flag takes the POST branch.
            boolean isMailCheck = bundle.getBoolean("is_mail_check",false);
            // A missing URL ends the task with a null response before any request is made.
            if (serviceUrl == null) {
                return response;
            }
            try {
                if(isMailCheck){
                    Map<String, String> requestData = new HashMap<>();
                    String email = bundle.getString("email");
                    requestData.put("email",email);
                    networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "GET", requestData, null);
                }else {
                     // The contact JSON string is sent as a UTF-8 request body; a null contact
                     // string makes StringEntity throw, which is caught below and yields null.
                     networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "POST", null, null, new StringEntity(item, "UTF-8"));
                }
                parser = new JSONParser();
                response = parser.covertJsonToDomain(networkResponse.getData());
            } catch (JsonSyntaxException mye) {
                mye.printStackTrace();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
        }
        return response;
    }
}
