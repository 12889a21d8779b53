/*
 * Looks up the details of one serial number through the PDI manager and returns the first matching
 * item as JSON in a completion intent. The serial number given to the constructor is held in
 * mParam. doGetSerialInfo sends it twice, once as a parameter map entry and once inside a JSON
 * filter string. onPreExecute shows the progress dialog with a localized label, and onPostExecute
 * dismisses it and fills sCompletedIntent with mSuccess and mReturnString.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialNumberAsyncTaskPost extends MizeAsyncTask implements Constants{

	private static Logger logger = LoggerFactory.getLogger(SerialNumberAsyncTaskPost.class);

	public SerialNumberAsyncTaskPost(Context listener, String serNo)  {
		sListener = listener;
		mParam = serNo;
	}
	

	@Override
	protected Void doInBackground() {
		
		doGetSerialInfo();

		return null;
	}


	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		
		// This task looks the loading text up with getLabelDisplayValue rather than the message
		// lookup the sibling tasks use.
		if (LocalizationHelper.getLabelDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getLabelDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	
	@Override
	public void onPostExecute() {
		logger.debug("onPostExecute","onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException ex) {
			// Ignore it.
		}
		
		sCompletedIntent = new Intent("com.selvimex.kcma.get_serial_return_intent");
		sCompletedIntent.putExtra("com.selvimex.kcma.get_serial_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.kcma.get_serial_return_object",mReturnString);
	}

	
	private void doGetSerialInfo() {
		try{
			logger.debug("model","doGetSerialInfo method");

			MZPDIManager mzPDIManager = PdiFactory.getMZPDIManager();

			Map<String,String> params = new HashMap<String,String>();
			params.put("serialNumber", mParam);
			
			JSONObject filterJson = new JSONObject();

			try {
				// A JSONException here is only printed, and the manager call below still runs with
				// whatever filter was built.
				filterJson.put("serialNumber", mParam);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			mizeDomain = mzPDIManager.getSerialNumberInfo(filterJson.toString(),params);
			if(checkForSuccess()){
				// Only the first item is serialized. An empty item list throws
				// IndexOutOfBoundsException, which the outer catch logs, leaving mReturnString
				// unchanged.
				mReturnString = gson.toJson(mizeDomain.getItems().get(0));
			}
		}catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
}
