/*
 * Background task that sends a GET request to the bundle's "SERVICEURL" through ServiceManager and
 * parses the response data into a MizeResponse with JSONParser. Any exception, including a JSON
 * syntax error, is printed and leaves the result null. onPostExecute then hands the result, null
 * or not, to the base class.
 */
package com.selvimex.androidutils.cart;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class CartCheckoutAsyncTaskPost extends AsyncTaskManager {
    public CartCheckoutAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse response = null;
        MizeResponse result = null;
        try {
            // No request body or extra options are passed; both arguments are null.
            response = ServiceManager.getInstance().getNetworkResponse(bundle.getString("SERVICEURL"), "GET", null, null);
            //Parse JSON to POJO
            //Deserialize JSON string
            result = new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
