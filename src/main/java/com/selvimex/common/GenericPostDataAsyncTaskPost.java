/*
 * Posts the bundle's postString as a UTF-8 body to the bundle's URL in the background and parses
 * the reply into a MizeResponse with JSONParser. A null bundle gives null, and any exception from
 * building the body, the request or the parsing is logged under the tag "Exception" and also gives
 * null.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class GenericPostDataAsyncTaskPost extends AsyncTaskManager {

	Bundle bundle;
	private Context sListener;

	public GenericPostDataAsyncTaskPost(Activity sActivity, Bundle bundle,
					 AsyncTaskListener listener) {

		super(sActivity,bundle,listener);
		sListener = sActivity;
		this.bundle = bundle;

	}

	public GenericPostDataAsyncTaskPost(Activity sActivity,Bundle bundle,
					 AsyncTaskListener listener, boolean canceleable) {
		super(sActivity,bundle,listener, canceleable);
		sListener = sActivity;
		this.bundle = bundle;

	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		return getProductDetails();
	}
	/** Performs Service call and returns value(s). */
	private MizeResponse getProductDetails() {
		try {
            if (bundle != null) {
                String url=bundle.getString("URL");
                String postString=bundle.getString("postString");

                MZNetworkResponse networkResponse;
                MizeResponse mizeResponse;

                    networkResponse = ServiceManager.getInstance()
                            .getNetworkResponse(url, "POST", null, null, new StringEntity(
									postString, "UTF-8"));

                    mizeResponse = new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
                    return mizeResponse;
                }
            else
            {
                return null;
            }

        } catch (Exception e) {
		    // String.valueOf turns a null exception message into the text "null" for the log.
		    Log.e("Exception", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
