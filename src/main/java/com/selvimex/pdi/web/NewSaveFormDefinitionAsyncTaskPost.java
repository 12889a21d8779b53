/*
 * Posts an inspection form's JSON to the server on a background thread through the manager from
 * PdiFactory, with a progress dialog shown first. onPreExecute builds the dialog and tells any
 * offline listener the record is in progress. doInBackground runs doSaveFormDefinition, which
 * re-decodes and cleans the text with getSupportedJson, posts it, and stores the response, success
 * flag and JSON copy in fields. onPostExecute(String) then hands the stored response to whichever
 * listener the chosen constructor supplied.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.OfflineRecordSaveListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.io.UnsupportedEncodingException;

public class NewSaveFormDefinitionAsyncTaskPost extends
		AsyncTask<Void, Void, String> implements PdiConstants {

	private Context sListener;
	private String mParam;
	public String mReturnString;
	private MizeResponse mizeDomain;
	private String loggerTag = this.getClass().getName();
	public ProgressDialog progress;
	private Gson gson = new Gson();
	public boolean mSuccess = false;
	private int mParamInt;
	private OfflineRecordSaveListener offlineListner;
	private String offlineID;

	private AsyncTaskListener saveListener;

	public NewSaveFormDefinitionAsyncTaskPost(Context sListener) {
		this.sListener = sListener;
	}

	public NewSaveFormDefinitionAsyncTaskPost(Context sListener, String mParam,
			int mParamInt) {
		this.sListener = sListener;
		this.mParam = mParam;
		this.mParamInt = mParamInt;
	}

	public NewSaveFormDefinitionAsyncTaskPost(Context sListener, String mParam,
			int mParamInt, String id,
			OfflineRecordSaveListener offlineListner) {
		this.sListener = sListener;
		this.mParam = mParam;
		this.mParamInt = mParamInt;
		this.offlineID = id;
		this.offlineListner = offlineListner;
	}

	public NewSaveFormDefinitionAsyncTaskPost(Context sListener, String mParam,
			AsyncTaskListener callback) {
		this.sListener = sListener;
		this.mParam = mParam;
		this.saveListener = callback;

	}

	/**
	 * The returned value is always null because doSaveFormDefinition returns null; results reach
	 * callers through mizeDomain, mSuccess and mReturnString instead.
	 */
	protected String doInBackground(Void... params) {

		return doSaveFormDefinition();
	}
	

	/**
	 * A no-argument overload, separate from the varargs method AsyncTask calls; it runs the same
	 * save and discards the result.
	 */
	protected Void doInBackground() {
		doSaveFormDefinition();
		return null;
	}

	protected void onPreExecute() {
		// Because progress is public, a caller that assigns a dialog before execute skips this
		// block.
		if (progress == null) {
			progress = ProgressDialog.show(sListener, null, null, true, false);
			progress.setContentView(R.layout.progress);

			TextView loadingTxt = (TextView) progress
					.findViewById(R.id.txtLoading);

			// 0 = saving, 1 = submitting
			if (mParamInt == 0
					&& LocalizationHelper.getMessageDisplayValue(sListener.getResources()
							.getString(
									R.string.Msg_Saving)) != null) {
				loadingTxt.setText(LocalizationHelper
						.getMessageDisplayValue(sListener
								.getResources()
								.getString(R.string.Msg_Saving)));
			} else if (mParamInt == 1
					&& LocalizationHelper.getMessageDisplayValue(sListener.getResources()
							.getString(
									R.string.Msg_Submitting)) != null) {
				loadingTxt.setText(LocalizationHelper
						.getMessageDisplayValue(sListener
								.getResources()
								.getString(
										R.string.Msg_Submitting)));
			} else {
				// Used when mParamInt is neither 0 nor 1, or the localized text is null;
				// constructors that never set mParamInt leave it at 0.
				loadingTxt.setText(sListener.getResources().getString(
						R.string.saving));

			}

			progress.show();
		}
		// Runs on the UI thread before the background work, so the listener learns of the record
		// id first.
		if (offlineListner != null)
			offlineListner.saveInProgress(offlineID);

	}

	
	/**
	 * A separate overload that AsyncTask does not call; it dismisses the dialog and ignores an
	 * IllegalArgumentException.
	 */
	public void onPostExecute() {
		Log.d(this.loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException iEx) {

		}
	}

	private String doSaveFormDefinition() {

		try {
			MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();

			try {
				// Re-encoding each char as one Latin-1 byte and decoding those bytes as UTF-8
				// rejoins multi-byte sequences held as separate chars, for example "Ã©" becomes
				// "é".
				mParam = new String(mParam.getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			
				e.printStackTrace();
			}

			mizeDomain = mzpdiManager.postInspectionForm(getSupportedJson(mParam));
			// On failure mReturnString still gets the serialized response, so callers can read the
			// server's reply.
			if (checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				}
				else
					Log.i(loggerTag,
							"doSaveFormDefinition()::the mizeDomain is null");

			} else {
				mSuccess = false;
				mReturnString = gson.toJson(mizeDomain);
			}

		} catch (Exception e) {
			// String.valueOf turns a null message into "null" before logging.
			Log.e(this.loggerTag, String.valueOf(e.getMessage()));

		}
		return null;

	}

	// Replaces Latin-1 characters between U+00A0 and U+00FF (exclusive) with spaces
	public String getSupportedJson(String value) {
		String json = value;
		char c = 0;
		for (int i = 0; i < json.length(); i++) {
			 c = json.charAt(i);
			if (c > 160 && c < 255) {
				// String.replace swaps every occurrence of c at once and keeps the length, so
				// index i stays valid and later copies are already spaces.
				json = json.replace(c, ' ');
			}

		}
		return json;
	}

	public boolean checkForSuccess() {
		boolean ss = false;
		try {

			// Any null along the response, meta or status chain throws and is caught, so an absent
			// response counts as failure.
			ss = mizeDomain.getMeta().getStatus().equals("SUCCESS");
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
		if (ss)
			return true;
		else
			return false;
	}

	/**
	 * The AsyncTask callback on the UI thread; mizeDomain is null here if the post threw.
	 */
	protected void onPostExecute(String result) {
		if (progress != null)
			progress.dismiss();

		if (offlineListner != null) {
			offlineListner.saveCompleted(mizeDomain, offlineID);
		}
		
		if(saveListener != null){
			saveListener.OnTaskCompleted(mizeDomain);
		}
		

	}
}
