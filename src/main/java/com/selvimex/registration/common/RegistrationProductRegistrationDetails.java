/*
 * Fetches one product registration by id in the background, stores it as the shared registration
 * in ProductRegistrationDetails and then notifies the caller's listener. The request runs on the
 * AsyncTaskManager.THREAD_POOL executor, and the stored value is replaced each time a response
 * with items arrives.
 */
package com.selvimex.registration.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.asynctaskpost.RegistrationProductDetailsAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Class Handling the ProductRegistration Details
 * **/
public class RegistrationProductRegistrationDetails {


    public static void getProductRegistrationDetails(String registration_id,final AppCompatActivity activity,final ProductRegistrationDetailsListener productRegistrationDetailsListener){
        Bundle bundle=new Bundle();
        bundle.putString ("REGISTRATION_ID", registration_id);

        AsyncTaskListener asyncTaskListener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                Gson gson=new Gson();
                // With a null result or null items nothing is stored and the listener is not
                // called.
                if (result!=null && result.getItems()!=null){
                    String responseItems=gson.toJson(result.getItems());
                    JSONArray responseJsonArray=null;
                    JSONObject responseJsonObject=null;
                    try{
                        // The items are round-tripped through JSON so that the first element can
                        // be taken; an empty array throws, which is caught and leaves the object
                        // null.
                        responseJsonArray=new JSONArray(responseItems);
                        responseJsonObject=responseJsonArray.getJSONObject(0);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }

                    Gson gson2=new Gson();
                    // Gson returns null for null input, so a failed parse stores a null
                    // registration and the listener is still notified.
                    ProductRegistration productRegistration=gson2.fromJson(responseJsonObject != null ? responseJsonObject.toString() : null, ProductRegistration.class);
                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                    productRegistrationDetailsListener.onProductRegistrationDetailsReceived();

                }
            }
        };
        
        RegistrationProductDetailsAsyncTaskPost registrationProductDetailsAsyncTaskPost =
                new RegistrationProductDetailsAsyncTaskPost(activity,bundle,asyncTaskListener);
        registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
}
