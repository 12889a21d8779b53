/*
 * Runs the contact-details request in the background. The JSON body and the service URL both come
 * from the bundle; the body is passed through getEncodedJson and POSTed, and the reply is parsed
 * into a MizeResponse. onPreExecute notifies the listener before the work starts.
 */
package com.selvimex.customer360.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ContactDetailsTaskManager extends AsyncTaskManager {

    public ContactDetailsTaskManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
    }

    public ContactDetailsTaskManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener);
        this.context = context;
        // Assigned after the super constructor returns, so the base constructor itself still sees
        // the default value.
        this.hideProgress = hideProgress;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The listener is told after the base class has finished its own pre-execute work.
        listener.OnTaskStarted();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String postData = bundle.getString("CONTACT_DETAILS_POST_DATA");
        String URL = bundle.getString("CONTACT_DETAILS_SERVICE_URL");
        try {
            // Without post data no request is made and null is returned. The URL is read from the
            // bundle and used as is.
            if (postData != null) {
                postData = CommonUtilities.getInstance().getEncodedJson(postData);
                MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, postData);
                return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
            }
        } catch (JsonSyntaxException se) {
            se.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
}
