/*
 * Sends a JSON body as a POST to a service-order endpoint on a background thread and parses the
 * reply into a MizeResponse, which becomes the task's result. The endpoint is a fixed path unless
 * the bundle holds a "SERVICE_URL" entry. Any exception is logged and the result is null.
 */
package com.selvimex.dywidgets;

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
	private Context context;
	Bundle bundle = null;
	private String domainJsonStr;

	public SOCreateInspAsyncTaskPost(AppCompatActivity mzContext,
			String domainJsonStr, Bundle bundle,
			AsyncTaskListener doAsyncTaskListener) {
		super(mzContext, bundle, doAsyncTaskListener);
		this.context = mzContext;
		this.bundle = bundle;
		this.domainJsonStr = domainJsonStr;
	}

	@Override
	protected MizeResponse doInBackground(Void... args) {
		// Android thread priorities are Linux nice values, so 9 runs this worker below the default
		// of 0.
		android.os.Process.setThreadPriority(9);
		return getProductDetails();
	}

	@SuppressWarnings("unchecked")
	private MizeResponse getProductDetails() {
		try {
			String serviceURL = "/serviceorder/createinspection";
			if (null != bundle) {
				if (bundle.containsKey("SERVICE_URL")) {
					// If the key is present but maps to null, trim throws, and the catch below
					// turns that into a null result.
					serviceURL = bundle.getString("SERVICE_URL").trim();
				}
			}

			// The body is sent as a UTF-8 StringEntity, so non-ASCII characters in the JSON keep
			// their encoding.
			MZNetworkResponse response = ServiceManager.getInstance()
					.getNetworkResponse(serviceURL, "POST", null, null,
							new StringEntity(domainJsonStr, "UTF-8"));

			JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
			return parser.covertJsonToDomain(response.getData());
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
		// Reached only after an exception, so null always means the request or the parse failed.
		return null;
	}
}
