/*
 * Loads one form definition by id in the background behind a progress dialog the user cannot
 * cancel, then builds a completion intent with the success flag and the definition as JSON. The
 * constructor stores the id in mParam. doGetFormDefinitions wraps that id in a query map, asks the
 * PDI manager for the definition and stores the response in mizeDomain. On success it writes JSON
 * to mReturnString, and onPostExecute dismisses the dialog and copies the success flag and JSON
 * into sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class FormDefinitionAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	private String loggerTag = this.getClass().getName();

	public FormDefinitionAsyncTaskPost(Context NotListener, String param) {
		super();
		this.sListener = NotListener;
		// mParam holds the form id and later becomes the "id" entry of the query map.
		this.mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetFormDefinitions();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		// The dialog is not cancelable, and its content is swapped for the custom progress layout.
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		if((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
			tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		
		// IllegalArgumentException from dismiss on a detached window is ignored so the completion
		// intent is always assembled.
		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }
		
		sCompletedIntent = new Intent("com.selvimex.pdi.get_form_definitions_return_intent");     
		sCompletedIntent.putExtra("com.selvimex.pdi.get_form_definitions_success_value", mSuccess);     
		sCompletedIntent.putExtra("com.selvimex.pdi.get_form_definitions_return_object", mReturnString);	      
					 						
	}
	
	private void doGetFormDefinitions() {
		try {
			Log.d(loggerTag,"doGetFormDefinition method");
			MZPDIManager mizePDIManager = PdiFactory.getMZPDIManager();
			Map<String,String> searchMap = new HashMap<String,String>();
			// The lookup key is "id". A null mParam is still put into the HashMap, which accepts
			// null values.
			searchMap.put("id", mParam);
			
			mizeDomain = mizePDIManager.getFormDefinition(searchMap);
			if (checkForSuccess()) {
				if (mizeDomain != null) {
					// The whole response is serialized, metadata included, not just getItems as in
					// most sibling tasks. Receivers must therefore parse the full response shape.
					mReturnString = gson.toJson(mizeDomain);
				}
				else {
					// When the response is null, nothing is written and mReturnString keeps its
					// prior value.
					Log.i(loggerTag,"doGetFormDefinition():: value is null");
				}
			}
				
		} catch (Exception e) {
			// Exceptions are logged only. String.valueOf makes a null message printable.
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}
