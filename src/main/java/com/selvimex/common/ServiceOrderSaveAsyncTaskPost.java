/*
 * Saves a service order by posting a caller-supplied JSON string in the background, picks one of
 * two save endpoints by the user's role, and returns the parsed response, or null on any error.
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
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

import java.util.Map;

public class ServiceOrderSaveAsyncTaskPost extends AsyncTaskManager {

    private Context sListener;
    private String domainJsonStr;

    public ServiceOrderSaveAsyncTaskPost(AppCompatActivity sListener, String domainJsonStr, Bundle cBundle, AsyncTaskListener taskListener){
        super(sListener, cBundle, taskListener);
        this.sListener = sListener;
        // Sent unchanged as the request body; nothing here checks it.
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        try {
            String serviceURL = "/serviceorder/save";

            // A user who holds the ServiceOrder_Customer_Save role is sent to the customer save
            // endpoint instead; context here is the inherited field, not sListener.
            if(AccessControlManager.getInstance().isUserRoleExist(context, "ServiceOrder_Customer_Save"))
                serviceURL = "/customerserviceorder/save";

            // Wrapping the body in a UTF-8 StringEntity keeps non-ASCII characters in the JSON
            // intact.
            MZNetworkResponse mizeNetworkResponse  = ServiceManager.getInstance().getNetworkResponse(serviceURL,
                    "POST", null, null, new StringEntity(domainJsonStr, "UTF-8"));
            JSONParser<Map> parser = new JSONParser<Map>();
            MizeResponse mizeDomain = parser.covertJsonToDomain(mizeNetworkResponse.getData());

            return mizeDomain;
        }
        catch (Exception e)
        {
            // Log.e throws on a null message, so a null exception message is logged as "null".
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        // Reached only after an exception, so null means the request or the parsing failed.
        return null;
    }
}
