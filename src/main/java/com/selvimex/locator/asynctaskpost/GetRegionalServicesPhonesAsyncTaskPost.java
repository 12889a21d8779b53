/*
 * Posts one fixed JSON request for fifteen application label codes to a label refresh service and
 * returns the items array of the reply. The request is an MZNetworkRequest with base URL, path,
 * POST method, body and JSON headers, and it is sent through the network manager from
 * NetworkFactory. The reply's data is parsed as a JSON object, and its items array becomes the
 * single element of the response's item list. A failure at any step is caught and printed, and the
 * method still returns the MizeResponse created at its start.
 */
package com.selvimex.locator.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetRegionalServicesPhonesAsyncTaskPost extends AsyncTaskManager {

	public GetRegionalServicesPhonesAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(context, bundle, asyncTaskListener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Created before the try, so a non-null response comes back even when the request or
		// parsing fails, just without the items this method sets.
		MizeResponse mizeResponse=new MizeResponse();
		try {
			MZNetworkRequest networkRequest=new MZNetworkRequest();

			DefaultHttpClient httpClient=new DefaultHttpClient();
			Properties locatorServiceProperties=CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties");
			String protocol= "https";
			networkRequest.setBaseURL(protocol+"://labels.example");
			networkRequest.setServiceURL("/application/label/refresh");
			networkRequest.setRequestType("POST");

			// Asks for five numbered groups of three codes, REG, CONT and NOTES for 1 to 5, each
			// with a single eng/USA locale; adding a group means adding three entries of the same
			// shape.
			String requestContent="{\"applicationLabels\":[{\"code\":\"T_SERV_CENTERS_REG_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_CONT_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_NOTES_1\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_REG_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_CONT_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_NOTES_2\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_REG_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_CONT_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_NOTES_3\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_REG_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_CONT_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_NOTES_4\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_REG_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_CONT_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}, " +
					"{\"code\":\"T_SERV_CENTERS_NOTES_5\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}";

			networkRequest.setContent(requestContent);

			networkRequest.setAccept("application/json");
			networkRequest.setAcceptLanguage("en-US,en;q=0.8");
			networkRequest.setConnection("keep-alive");
			networkRequest.setContentType("application/json");

			MZNetworkResponse networkResponse=NetworkFactory.getNetworkManager().processRequest(networkRequest);
			// Parsing throws if the data is not a JSON object or has no items array, and both
			// cases end in the catch below.
			JSONObject resultJSONObject=new JSONObject(networkResponse.getData());
			JSONArray resultJSONArray=resultJSONObject.getJSONArray("items");
			List items=new ArrayList();
			// The whole array is added as one element, so the list holds one entry, a JSONArray,
			// rather than one entry per label.
			items.add(resultJSONArray);
			mizeResponse.setItems(items);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}
}
