/*
 * Loads the catalog of inspection types through the PDI manager while a modal progress dialog is
 * shown. The constructor's param string shapes the query: for AGCO the catalog request is narrowed
 * to the PDI form category, otherwise only catalogName is sent. doInBackground stores the response
 * and its JSON items in the inherited fields. onPostExecute dismisses the dialog and places
 * mSuccess and mReturnString into sCompletedIntent under the get_inspection_type action.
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

public class InspectionTypeAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = getClass().getName();

	public InspectionTypeAsyncTaskPost(Context listener, String param) {
		super();

		sListener = listener;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetInspectionTypes();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			loadingTv
					.setText(LocalizationHelper.getMessageDisplayValue(sListener
							.getResources().getString(
									R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}

		sCompletedIntent = new Intent("com.selvimex.pdi.get_inspection_type_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_type_success_value",
				mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_type_return_values", mReturnString);

	}

	private void doGetInspectionTypes() {
		try {
			Log.d(loggerTag, "doGetInspectionTypes method");

			MZPDIManager pdiMgr = PdiFactory.getMZPDIManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			queryParams.put("catalogName", "inspectionType");
			// This is an exact, case-sensitive match: "AGCO" adds formCategory=PDI, while "agco"
			// or any other value sends only catalogName=inspectionType. A null param throws here
			// and is caught below, so no request is made.
			if(mParam.equals("AGCO")){
				queryParams.put("formCategory", "PDI");
			}
			
			mizeDomain = pdiMgr.getInspectionLocationTypes(queryParams);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			} else{
				// Only a non-SUCCESS status clears the flag; an exception leaves mSuccess at its
				// prior value.
				mSuccess=false;
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}
