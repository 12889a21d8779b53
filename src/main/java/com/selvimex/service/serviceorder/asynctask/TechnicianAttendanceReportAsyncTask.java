/*
 * Retrieves the VOC form for a given master id with a GET request on a background thread and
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

public class TechnicianAttendanceReportAsyncTask extends AsyncTaskManager {
	private Context sListener;
	private String masterId;

	public TechnicianAttendanceReportAsyncTask(AppCompatActivity activity, String masterId, Bundle bundle, AsyncTaskListener listener) {
		super(activity, bundle, listener);
		this.sListener = activity;
		this.masterId = masterId;
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getVOCForm();
	}


	private MizeResponse getVOCForm() {
		MZNetworkResponse networkResponse = null;
		MizeResponse mizeResponse = null;

		try {
			// The id is joined into the query as it is, and t carries the current time in
			// milliseconds, so two calls share a URL only within the same millisecond. For
			// example, id 42 at 1000 ms gives /vocForm?id=42&t=1000.
			String url = "/vocForm?id=" + masterId + "&t=" + System.currentTimeMillis();
			networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", null, null);
			mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());

		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
			// On failure the caller gets null instead of an exception.
			return null;
		}
		return mizeResponse;
	}


}
