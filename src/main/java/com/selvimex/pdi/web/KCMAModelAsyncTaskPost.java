/*
 * Posts the category code held in the bundle to the inspection form model-by-series endpoint and
 * parses the reply into a MizeResponse. The constructor hands the activity, bundle and listener to
 * AsyncTaskManager, and doInBackground reads the bundle stored there.
 */
package com.selvimex.pdi.web;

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

import org.json.JSONObject;

public class KCMAModelAsyncTaskPost extends AsyncTaskManager {

	public KCMAModelAsyncTaskPost(AppCompatActivity context, Bundle param, AsyncTaskListener listener) {
		super(context, param, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse result = null;
		// The body is always an empty JSONObject; the series travels only in
		// the query args.
		JSONObject object = new JSONObject();
		String jsonPost = object.toString();
		// CATEGORY_CODE is sent as the series query argument; if the key is absent, the value put
		// is null.
		String categoryCode=bundle.getString("CATEGORY_CODE");
		Map<String, String> args = new HashMap<String, String>();
		args.put("series", categoryCode);
		try {

			MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/inspectionForm/model/bySeries",
					"POST", args, jsonPost);

			// Any failure, whether in the network call or in parsing, is printed and the method
			// returns null, so the consumer of the result must handle a null response.
			JSONParser<MizeResponse> jsonParser = new JSONParser<>();
			result = jsonParser.covertJsonToDomain(response.getData());
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
