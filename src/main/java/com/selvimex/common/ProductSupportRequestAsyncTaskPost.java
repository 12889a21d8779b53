package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts the product support request (a quote or test drive request) taken from the bundle and
 * returns the parsed response.
 */
public class ProductSupportRequestAsyncTaskPost extends AsyncTaskManager {


    /**
     * A constructor where we pass the parameters
     *
     * @param mcontext
     * @param bundle
     * @param mListener
     */
    public ProductSupportRequestAsyncTaskPost(AppCompatActivity mcontext, Bundle bundle, AsyncTaskListener mListener) {
        super(mcontext, bundle, mListener);
        // Sets the inherited context to the activity that was passed in.
        context = mcontext;

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse domainObject = null;

        // Without JSON_POST_DATA no request is made and the result is null.
        if (bundle != null && bundle.getString("JSON_POST_DATA") != null) {
            String jsonObj = bundle.getString("JSON_POST_DATA");
            try
            {
                // The JSON is encoded before it is sent.
                jsonObj = CommonUtilities.getInstance().getEncodedJson(jsonObj);

                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/supportrequest/save", "POST", null, jsonObj);

                domainObject = (MizeResponse) new JSONParser<>().covertJsonToDomain(response.getData());

            }

            catch (Exception e) {

                e.printStackTrace();
            }
        }
        return domainObject;
    }

}
