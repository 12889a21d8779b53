/*
 * Posts a search request JSON to the generic search results endpoint on a background thread and
 * returns the parsed MizeResponse. The activity, bundle and listener are passed to the
 * AsyncTaskManager base class.
 */
package com.selvimex.service.serviceorder.asynctask;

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

public class TechnicianTimeDetailsAsyncTask extends AsyncTaskManager {
	private Context sListener;
	private String reqJson;

	public TechnicianTimeDetailsAsyncTask(AppCompatActivity activity, String reqJson, Bundle bundle, AsyncTaskListener listener) {
		super(activity, bundle, listener);
		this.sListener = activity;
		this.reqJson = reqJson;
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getUpdatedTechList();
	}


	private MizeResponse getUpdatedTechList() {
		MZNetworkResponse networkResponse = null;
		MizeResponse mizeResponse = null;

		try {
			// Page index and page size are fixed values in the URL, so only reqJson changes from
			// call to call. Any exception, including a null network response, gives null.
			networkResponse = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults?pageIndex=0&pageSize=0", "POST", null, reqJson);
			mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());

		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
			return null;
		}
		return mizeResponse;
	}


}
