/*
 * Posts a caller-supplied JSON body to "/entityReasonComments/retrieve" on a background thread and
 * converts the reply into a MizeResponse, which the AsyncTaskManager base hands on. A missing
 * body, or a reply that fails JSON parsing, yields null instead of a result.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityRetrieveAsyncTaskPost extends AsyncTaskManager {

	public EntityRetrieveAsyncTaskPost(AppCompatActivity appCompatActivity, Bundle bundle, AsyncTaskListener listener) {
		super(appCompatActivity, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {
		try {
			String postString = bundle.getString("postString");
			// Without a "postString" entry in the bundle, no request is sent and the task returns
			// null.
			if(postString!=null) {
				MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/entityReasonComments/retrieve", "POST", null, postString);
				JSONParser<?> jsonParser=new JSONParser<>();
				return jsonParser.covertJsonToDomain(response.getData());
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

}
