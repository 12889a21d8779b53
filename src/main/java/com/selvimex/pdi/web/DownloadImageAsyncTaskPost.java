/*
 * Downloads the attachments of the given inspection forms in the background through SyncHelper
 * while a progress dialog the user cannot cancel is shown. When the task finishes, it builds a
 * completion intent with only a success flag. This class never assigns mSuccess, so the flag
 * carries whatever value the superclass holds, and no return object is attached.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class DownloadImageAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();

	public DownloadImageAsyncTaskPost(Context NotListener, InspectionForm[] form) {
		super();
		this.sListener = NotListener;
		// The form array is kept in the superclass field mForm and read later by doInBackground.
		// This class passes it on without checking it for null or empty.
		this.mForm = form;
	}

	@Override
	protected Void doInBackground() {
		
		// The whole download runs here. No result is recorded in this class, and exceptions are
		// not caught locally.
		SyncHelper.getFormAttachments(mForm);
		
		return null;
	}

	@Override
	protected void onPreExecute() {

		// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress
				.findViewById(R.id.txtLoading);

		if ((LocalizationHelper
				.getMessageDisplayValue(sListener.getResources().getString(
						R.string.Label_LoadingPlsWait))) != null) {
			tvLoading
					.setText(LocalizationHelper
							.getMessageDisplayValue(sListener.getResources()
									.getString(
											R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		// A detached window makes dismiss throw IllegalArgumentException. That is ignored so the
		// intent is still created.
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.download_attachment_return_intent");
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.download_attachment_success_value", mSuccess);
	}
}
