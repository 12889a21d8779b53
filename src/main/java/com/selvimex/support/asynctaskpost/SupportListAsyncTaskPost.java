/*
 * Fetches one page of a generic search list in the background. The list id from "SUPPORT_LIST" is
 * encoded by CommonUtilities and posted to /generic/searchResults. Optional refine parameters from
 * "refineQueryParams" are sent as query parameters together with fixed paging values.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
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

public class SupportListAsyncTaskPost extends AsyncTaskManager {

	public SupportListAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse response = null;
		String listId = null;
		String queryRefineParams = null;
		listId = bundle.getString("SUPPORT_LIST");
		if (bundle.getString("refineQueryParams") != null) {
			queryRefineParams = bundle.getString("refineQueryParams");
		}
		Map<String, String> queryParams = new HashMap<String, String>();
		if (queryRefineParams != null) {
			try {
				// Gson reads the JSON object into a HashMap. A JSON null yields null, and in that
				// case the empty map is kept. Malformed JSON ends the task with a null result.
				Map<String, String> parsedParams = new Gson().fromJson(queryRefineParams, queryParams.getClass());
				if (parsedParams != null) {
					queryParams = parsedParams;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
		// The request always asks for the first page of 20, overwriting any paging values passed
		// in. For example, {"pageIndex":"3"} still requests page 0.
		queryParams.put("pageIndex", "0");
		queryParams.put("pageSize", "20");

		// Perform Service call
		if (listId != null) {
			try {
				String encodedJson = null;
				encodedJson = CommonUtilities.getInstance().getEncodedJson(listId);
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", queryParams, encodedJson);
				response = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return response;
	}

}
