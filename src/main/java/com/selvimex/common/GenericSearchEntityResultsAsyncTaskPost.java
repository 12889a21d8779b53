/*
 * Posts a search query with paging parameters in the background and returns the parsed
 * MizeResponse. The query comes from JSON_POST_DATA in the bundle held by AsyncTaskManager, passes
 * through CommonUtilities.getEncodedJson, and is sent to "/generic/searchEntityResults" unless a
 * non-blank serviceUrl overrides it. A missing bundle or query, or any exception, gives null.
 */
package com.selvimex.common;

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

import java.util.HashMap;
import java.util.Map;

public class GenericSearchEntityResultsAsyncTaskPost extends AsyncTaskManager {

	public GenericSearchEntityResultsAsyncTaskPost(
			AppCompatActivity context, Bundle bundle,
			 AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.context = context;
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		if (bundle != null
				&& bundle.getString("JSON_POST_DATA") != null) {
			String postString = bundle
					.getString("JSON_POST_DATA");
			if (postString != null) {
				try {
					Map<String, String> sentParams = new HashMap<String, String>();
					// Bundle.getInt returns 0 for absent keys, so a bundle without pageIndex or
					// pageSize sends "0" for that value.
					String integer = Integer.toString(bundle
							.getInt("pageIndex"));
					sentParams.put("pageSize",
                            Integer.toString(bundle.getInt("pageSize")));
					sentParams.put("pageIndex", integer);
					String encodedString = CommonUtilities.getInstance()
							.getEncodedJson(postString);
					String serviceUrl = "/generic/searchEntityResults";
					// The override is trimmed before use; a value of only spaces keeps the default
					// endpoint.
					if (bundle.getString("serviceUrl") != null
							&& !bundle.getString("serviceUrl").trim().isEmpty()) {
						serviceUrl = bundle.getString("serviceUrl").trim();
					}
					MZNetworkResponse networkResponse = ServiceManager
							.getInstance().getNetworkResponse(serviceUrl,
									"POST", sentParams, encodedString);
					return new JSONParser<String>()
							.covertJsonToDomain(networkResponse.getData());
				} catch (JsonSyntaxException exception) {
					exception.printStackTrace();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		return null;
	}

}
