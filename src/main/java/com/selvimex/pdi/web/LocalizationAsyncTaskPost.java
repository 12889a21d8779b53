/*
 * Retrieves application labels for a list of label codes and a type through the localization
 * manager, without a progress dialog since onPreExecute is empty. The labels are serialized to
 * JSON in mReturnString. onPostExecute puts mSuccess, that string and the requested type into
 * sCompletedIntent under the retrieve_app_labels action, so a receiver can tell which type the
 * labels belong to.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.domain.localization.Label;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.web.MizeAsyncTask;

import java.util.List;

public class LocalizationAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = getClass().getName();
	private List<Label> mLabelCodes;
	private String mType;

	public LocalizationAsyncTaskPost(Context listener, List<Label> labelCodes,
			String type) {
		super();

		sListener = listener;
		mLabelCodes = labelCodes;
		mType = type;
	}

	@Override
	protected Void doInBackground() {
		doGetApplicationLabels();
		return null;
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		sCompletedIntent = new Intent("com.selvimex.pdi.retrieve_app_labels_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.retrieve_app_labels_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.retrieve_app_labels_return_object", mReturnString);
		sCompletedIntent.putExtra("com.selvimex.pdi.retrieve_app_labels_type_value", mType);
	}

	private void doGetApplicationLabels() {
		Log.d(loggerTag, "doGetApplicationLabels method");
		try {
			// The context is passed along with the codes. A non-SUCCESS status or an exception
			// leaves mReturnString unset and does not change mSuccess here.
			mizeDomain = MZLocalizationManagerImpl.getMZLocalizationManager()
					.getPageLabels(sListener, mLabelCodes, mType);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Left empty: no dialog is created, which is why onPostExecute has nothing to dismiss.
	 */
	@Override
	protected void onPreExecute() {
	}

}
