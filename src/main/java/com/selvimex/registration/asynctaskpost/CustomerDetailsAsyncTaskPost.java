/*
 * Posts the bundle's "CUSTOMER_DETAILS" string to "/businessEntity/reference" on a background
 * thread and parses the JSON reply into a MizeResponse, which is the task result handed to the
 * AsyncTaskManager base.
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

public class CustomerDetailsAsyncTaskPost extends AsyncTaskManager {

	public CustomerDetailsAsyncTaskPost(AppCompatActivity context,
			Bundle bundle, AsyncTaskListener mListener) {
		super(context, bundle, mListener);

	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeDomain=null;
		String postString=bundle.getString("CUSTOMER_DETAILS");
		// Without a "CUSTOMER_DETAILS" entry no request is made and the task returns null.
		if(postString!=null){
			try{
				MZNetworkResponse mzNetworkResponse = ServiceManager
						.getInstance().getNetworkResponse(
								"/businessEntity/reference", "POST", null,postString);
				JSONParser parser = new JSONParser();
				mizeDomain = parser.covertJsonToDomain(mzNetworkResponse
						.getData());
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);

	}

}
