/*
 * Posts a JSON string to a service URL on a background thread and turns the reply into a
 * MizeResponse. Both constructors pass the activity, bundle and listener to AsyncTaskManager and
 * read the target URL from the bundle's "URL" entry. doInBackground then wraps the JSON as a UTF-8
 * StringEntity, sends it as a POST through ServiceManager, and parses the response data with
 * JSONParser. Any exception is logged and the result is null.
 */
package com.selvimex.common;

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

public class EntityLockAsyncTaskPost extends AsyncTaskManager {

    private Context sListener;
    private String domainJsonStr;
    String serviceUrl;

    public EntityLockAsyncTaskPost(AppCompatActivity listener, String domainJsonStr, Bundle params, AsyncTaskListener l) {
        super(listener, params, l);
        this.sListener = listener;
        this.domainJsonStr=domainJsonStr;
        // The bundle must be non-null here, and a missing "URL" entry leaves serviceUrl null.
        this.serviceUrl = params.getString("URL");
    }
    /**
     * Works like the first constructor, but also passes showProgressDialog on to the parent task.
     */
    public EntityLockAsyncTaskPost(AppCompatActivity listener, String domainJsonStr, Bundle params, AsyncTaskListener l, boolean showProgressDialog) {
        super(listener, params, l, showProgressDialog);
        this.sListener = listener;
        this.domainJsonStr=domainJsonStr;
        this.serviceUrl = params.getString("URL");
    }


    @Override
    protected MizeResponse doInBackground(Void... params) {

        StringEntity entity = null;
        MizeResponse pResponse = null;
        MZNetworkResponse response = null;
        try {

            entity = new StringEntity(domainJsonStr, "UTF-8");
            response = ServiceManager.getInstance().getNetworkResponse(this.serviceUrl, "POST", null, null, entity);

            // A null network response makes this line throw, so the catch below runs and the task
            // returns null.
            pResponse = new JSONParser<>().covertJsonToDomain(response.getData());

        } catch (Exception ex) {
            // A null exception message is passed to Log.e as the text "null", since Log.e
            // needs a non-null message argument.
            Log.e("Exception", String.valueOf(ex.getMessage()));
        }

        return pResponse;

    }
}
