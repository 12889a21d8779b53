/*
 * Looks up serial-number details with a GET to "/product/serial", sending the serial number, brand
 * code, brand name and model from the bundle as query parameters. The JSON reply is parsed into a
 * MizeResponse and returned as the task result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the getting details of serialnumber, model, brand info,brand name 
 */
public class GetSerialAsyncTaskPost extends AsyncTaskManager {

	public GetSerialAsyncTaskPost(AppCompatActivity context,
                                  Bundle bundle, AsyncTaskListener mListener) {
		super(context, bundle, mListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeDomain = null;
		try {
			// Bundle.getString returns null for an absent key, so a missing entry becomes a null
			// value in this map.
			Map<String,String> queryParams=new HashMap<String,String>();
			queryParams.put("serialNumber", bundle.getString("SERIAL_NUM"));
			queryParams.put("brandCode", bundle.getString("BRAND_CODE"));
			queryParams.put("brandName", bundle.getString("BRAND_NAME"));
			queryParams.put("model", bundle.getString("MODEL"));
			MZNetworkResponse mzNetworkResponse = ServiceManager
					.getInstance().getNetworkResponse("/product/serial", "GET",
							queryParams, null);
			JSONParser parser = new JSONParser();
			mizeDomain = parser.covertJsonToDomain(mzNetworkResponse
					.getData());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);

	}

}
