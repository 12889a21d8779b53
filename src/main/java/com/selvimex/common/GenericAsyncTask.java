/*
 * Runs one network call in the background, chosen by the bundle's REQUEST_TYPE (POST, GET, DELETE
 * or GENERIC_SEARCH, in any case), and parses the reply with JSONParser into a MizeResponse. URL
 * and postString also come from the bundle. Query parameters passed to the third constructor
 * override those built for GET and stand in for DELETE's empty map. Any other type, and any
 * exception inside the request, yields null.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GenericAsyncTask extends AsyncTaskManager {

	Bundle bundle;
	private Map<String, String> mQueryParameters;

	public GenericAsyncTask(AppCompatActivity appCompatActivity,
			Bundle bundle, AsyncTaskListener listener) {
		super(appCompatActivity, bundle, listener);
		this.bundle = bundle;
	}

	public GenericAsyncTask(AppCompatActivity context,Bundle bundle, AsyncTaskListener listener,
			boolean canceleable) {
		super(context, bundle, listener, canceleable);
		this.bundle = bundle;
	}
	
	/**
	 * The only constructor that sets mQueryParameters; with the others it stays null and the built
	 * maps are sent.
	 */
	public GenericAsyncTask(AppCompatActivity context,Bundle bundle, Map<String, String> queryParameters, AsyncTaskListener listener,
			boolean canceleable) {
		super(context, bundle, listener, canceleable);
		this.bundle = bundle;
		this.mQueryParameters = queryParameters;
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		String url = bundle.getString("URL");
		
		String postString = bundle.getString("postString");
		String type = bundle.getString("REQUEST_TYPE");
		MZNetworkResponse networkResponse;
		try {
			// URLs containing "/mfa" send postString through the plain string overload; every
			// other POST wraps it in a UTF-8 StringEntity.
			if(type.equalsIgnoreCase("POST")) {
				if (url.contains("/mfa")) {
					networkResponse = ServiceManager
							.getInstance()
							.getNetworkResponse(url, "POST", null, postString);
				} else {
					networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null,
							null, new StringEntity(postString, "UTF-8"));
				}
				return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
			}else if(type.equalsIgnoreCase("GET")) {
				Map<String, String> sentParams = new HashMap<String, String>();
				if(bundle != null && bundle.containsKey("VIDEO_STREAM_NAME")) {
					String streamName = bundle.getString("VIDEO_STREAM_NAME");
					sentParams.put("streamName", streamName);
				}
				if(url != null){
					// A recordstream URL saves under the same stream name and asks for append "N".
					if(url.contains("recordstream")){
						sentParams.put("saveAs", bundle.getString("VIDEO_STREAM_NAME"));
						sentParams.put("append", "N");
					}
				}
				// Replaces the map wholesale, so streamName, saveAs and append are dropped
				// whenever query parameters were supplied.
				if(mQueryParameters!=null)
					sentParams=mQueryParameters;
				networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", sentParams,"");
				return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
			}else if(type.equalsIgnoreCase("DELETE")) {
				Map<String, String> sentParams = new HashMap<String, String>();
				if(mQueryParameters!=null)
					sentParams=mQueryParameters;
				networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "DELETE", sentParams,"");
				return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
			}else if(type.equalsIgnoreCase("GENERIC_SEARCH")){
				MZSearchManager iMZSearchManager = SearchFactory
						.getMZSearchManager();
				Map<String, String> sentParams = new HashMap<String, String>();
				// Requests a one-item first page; the call returns the result count for the search
				// in postString.
				sentParams.put("pageIndex", "0");
				sentParams.put("pageSize", "1");
				return iMZSearchManager
						.getsearchResultsCount(postString, sentParams);
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
