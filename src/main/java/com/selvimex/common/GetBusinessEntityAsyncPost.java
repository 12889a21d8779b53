/*
 * Looks up a business entity by code and type code with a GET request and parses the reply into a
 * MizeResponse. The constructor copies CODE, TYPE_CODE and URL out of the bundle into fields, so
 * later changes to the bundle don't reach the request; doInBackground sends them, with
 * "/businessentity" as the default endpoint.
 */
package com.selvimex.common;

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

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to get BusinessEntity details
 */
public class GetBusinessEntityAsyncPost extends AsyncTaskManager {
	
	private Context sListener;
	private String code,typeCode,url;
	
	/**
	 * The bundle must not be null; each key is read only when present, and CODE is trimmed.
	 */
	public GetBusinessEntityAsyncPost(AppCompatActivity context,
			Bundle bundle,AsyncTaskListener listener) {
		super(context, bundle,listener);
		sListener = context;
		if(bundle.containsKey("CODE")){
			code = bundle.getString("CODE").trim();
		}
		if(bundle.containsKey("TYPE_CODE")){
			typeCode = bundle.getString("TYPE_CODE");
		}
		if(bundle.containsKey("URL")){
			url = bundle.getString("URL");
		}
	}

    @Override
    protected MizeResponse doInBackground(Void... arg0) {
        return getProductDetails();
    }
    /** Performs Service call and returns value(s). */
    private MizeResponse getProductDetails() {
        try {
            String serviceUrl="/businessentity";
            // A null or empty URL keeps the default endpoint.
            if(url!=null && !url.isEmpty()){
            	serviceUrl=url;
            }
			// An absent CODE or TYPE_CODE leaves its field null, which the HashMap holds as a null
			// parameter value.
			Map<String, String> sentParams = new HashMap<String, String>();
			sentParams.put("code", code);
			sentParams.put("typeCode", typeCode);
            MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"GET",sentParams,"");
            return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
        } catch (Exception e) {
		    // Any failure is logged under the tag "Exception" and the method returns null.
		    Log.e("Exception", String.valueOf(e.getMessage()));
		}
		return null;
    }

}
