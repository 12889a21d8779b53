/*
 * Performs a cross-reference lookup off the main thread: the bundle supplies a JSON request body
 * under "entityXRef" and a target under "service_url", the body is POSTed through the shared
 * ServiceManager, and the reply data is parsed into a MizeResponse. When either bundle value is
 * missing, or the request or parsing throws, the task yields null.
 */
package com.selvimex.entityxref;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityXrefAsyncTaskManager extends AsyncTaskManager {
	public EntityXrefAsyncTaskManager(Activity activityObject, Bundle bundle, AsyncTaskListener listener) {
		super(activityObject, bundle, listener);
	}

	public EntityXrefAsyncTaskManager(Activity activity, Bundle bundle, AsyncTaskListener listener, boolean isTempData) {
		super(activity, bundle, listener, isTempData);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		String postData = this.bundle.getString("entityXRef");
		if (postData != null) {
			try {
				String url = this.bundle.getString("service_url");
				if (url != null) {
					MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postData);
					// Any failure here, including a Gson syntax error, is printed and falls
					// through to the null return.
					return new JSONParser<Object>().covertJsonToDomain(response.getData());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(MizeResponse mizereponse) {
		super.onPostExecute(mizereponse);
	}
}
