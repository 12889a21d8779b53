/*
 * Background task that posts the registration JSON to the URL stored under
 * PUSH_NOTIFICATION_DEVICE_REGISTER in the push service properties and converts the reply into a
 * MizeResponse, reporting start and completion to the inherited listener, the ServerRegistration
 * that created it.
 */
package com.selvimex.pushnotification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ServerRegistrationManager extends AsyncTaskManager implements PushNotificationConstants{

    AppCompatActivity context;
    public ServerRegistrationManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        // Unlike the de-registration manager, passes an extra true to the AsyncTaskManager
        // constructor.
        super(context, bundle, asyncTaskListener, true);
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
        listener.OnTaskCompleted(mizeResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse mizeResponse = null;
        String postData = bundle.getString(POST_DATA);
        // Prints the whole JSON body, device key and UID included, to standard output.
        System.out.println("Request Data :"+postData);
        MZNetworkResponse MZNetworkResponse = null;
        try {
            PushNotificationHandler pushNotificationHandler = PushNotificationHandler.getInstance();
            String push_notification_register_service_url = pushNotificationHandler.getServiceProperties(context, PUSH_NOTIFICATION_SERVICE_DEVICE_REGISTER_KEY);

            // With no URL configured no request is made and null is returned.
            if (push_notification_register_service_url != null) {

                MZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(push_notification_register_service_url, "POST", null, postData);

                JSONParser jsonParser = new JSONParser();
                // Request or parsing exceptions are caught below and leave null, which
                // onPostExecute still passes to the listener.
                mizeResponse = jsonParser.covertJsonToDomain(MZNetworkResponse.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeResponse;
    }

}
