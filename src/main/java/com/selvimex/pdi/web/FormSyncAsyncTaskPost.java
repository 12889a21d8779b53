/*
 * Sends a batch of form entities to the PDI manager for syncing in the background while a progress
 * dialog the user cannot cancel shows "Syncing...". The result takes one of two routes. If no
 * listener was given, onPostExecute fills sCompletedIntent with the success flag and the JSON. If
 * a listener was given, the raw response goes to its OnTaskCompleted instead. doGetFormSyncValues
 * stores the response in mizeDomain and the items JSON in mReturnString, and checkForFailure can
 * later turn mSuccess off for a "FAILURE" status.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class FormSyncAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	
	private String loggerTag = this.getClass().getName();
	/**
	 * Optional callback. When it is null the intent route is used; otherwise the listener receives
	 * the response and no intent is built.
	 */
	AsyncTaskListener listner;
			
	public FormSyncAsyncTaskPost(Context NotListener,FormEntityRequest entities) {
		super();
		sListener = NotListener;
		// The request object is stored in the superclass field entities. It is read both by
		// onPreExecute for the label and by the sync call.
		this.entities = entities;
	}
	
	public FormSyncAsyncTaskPost(Context NotListener,FormEntityRequest entities,AsyncTaskListener listner) {
		super();
		sListener = NotListener;
		this.entities = entities;
		this.listner = listner;
	}

	@Override
	protected Void doInBackground() {
		doGetFormSyncValues();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		// The code of the first entity is shown only for the "lp" client, and only when every link
		// in the chain is non-null and the list is not empty. For example, a first entity with
		// code "A12" gives "Syncing... A12"; an empty list gives "Syncing...".
		if (Utils.getInstance().isAClient("lp") && entities != null && entities.getEntities() != null && entities.getEntities().size() > 0 && entities.getEntities().get(0) != null && entities.getEntities().get(0).getCode() != null) {
			tvLoading.setText("Syncing... " + entities.getEntities().get(0).getCode());
		}
		else {
			tvLoading.setText("Syncing...");
		}
		
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");
		
		try {
			progress.dismiss();
			// checkForFailure sits after dismiss inside the same try, so it is skipped when
			// dismiss throws IllegalArgumentException.
			checkForFailure();
		}
		catch (IllegalArgumentException e) {
	    }
		if (listner == null) {
			sCompletedIntent = new Intent("com.selvimex.pdi.form_sync_return_intent");     
			sCompletedIntent.putExtra("com.selvimex.pdi.form_sync_success_value", mSuccess);     
			sCompletedIntent.putExtra("com.selvimex.pdi.form_sync_return_values", mReturnString);	      
		}
		else {
			// The listener gets the response object itself, not the JSON string, and may receive
			// null when the sync threw before a response arrived.
			listner.OnTaskCompleted(mizeDomain);
		}
								 						
	}
	
	/**
	 * A status of exactly "FAILURE" clears mSuccess and replaces mReturnString with the items
	 * JSON. Any exception, such as a null response or meta, is swallowed and leaves both fields
	 * unchanged.
	 */
	private void checkForFailure() {
		try {
			if (mizeDomain.getMeta().getStatus().equals("FAILURE")) {
				mSuccess=false;
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		}
		catch (Exception e) {
			e.getMessage();
		}
	}

	private void doGetFormSyncValues() {
		try {
			Log.d(loggerTag,"doGetModel method");
			mizeDomain = PdiFactory.getMZPDIManager().doGetFormSyncValues(entities);
			if (checkForSuccess()) {
				// Items are serialized only when both the response and its items are non-null.
				// Otherwise mReturnString keeps its prior value.
				if (mizeDomain != null && mizeDomain.getItems() != null) {
					mReturnString = gson.toJson(mizeDomain.getItems());
				}
				Log.i(loggerTag,"doGetFormSyncValues()::the mizeDomain or items ");
			}
				
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}
