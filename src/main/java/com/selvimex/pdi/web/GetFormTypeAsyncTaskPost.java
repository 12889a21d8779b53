/*
 * Fetches the form type for a given parameter on a standard Android AsyncTask, with its own fields
 * instead of the shared task base class. The framework calls doInBackground(Void...), which runs
 * doGetEntityXRef. That method stores the response in mizeDomain and, when checkForSuccess passes,
 * writes the whole response as JSON into the public field mReturnString; callers read the result
 * there, since the method always returns null. onPreExecute shows a progress dialog the user
 * cannot cancel unless one is already set.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class GetFormTypeAsyncTaskPost extends AsyncTask<Void,Void,String> implements PdiConstants{
	
	private String loggerTag = this.getClass().getName();

	private MizeResponse  mizeDomain;
	/**
	 * Public so callers can read the JSON result directly. It remains null when the lookup fails.
	 */
	public String mReturnString;
	private Gson gson = new Gson();
	private String mParam;
	private Context sListener;
	/**
	 * Public. A caller may assign a dialog before execution, and onPreExecute then reuses it
	 * without creating one.
	 */
	public ProgressDialog progress;
	
	public GetFormTypeAsyncTaskPost(Context NotListener,String param) {
		super();
		this.sListener = NotListener;
		this.mParam = param;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The value passed on is always null because doGetEntityXRef only returns null.
		return doGetEntityXRef();
	}

	/**
	 * This overload takes no arguments, so AsyncTask never calls it; only direct callers reach it.
	 */
	protected Void doInBackground() {
		doGetEntityXRef();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created only when none was assigned, so a shared dialog is not stacked.
		if (progress == null)
		{
			progress = ProgressDialog.show(sListener, null, null, true, false);         
			progress.setContentView(R.layout.progress);
			TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
			
			if((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
				tvLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
			}
			progress.show();
		}
	}

	/**
	 * This does not override AsyncTask.onPostExecute(String), so the framework never calls it. The
	 * dialog is dismissed only when a caller invokes this method directly.
	 */
	public void onPostExecute() {
		Log.d(loggerTag,"onPostExecute method");

		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }
						
	}
	
	private String doGetEntityXRef() {
		try {
			Log.d(loggerTag,"doGetFormType method");
			MZPDIManager mizePDIManager = PdiFactory.getMZPDIManager();
			
			mizeDomain = mizePDIManager.getFormType(mParam);
			if (checkForSuccess()) {
				if (mizeDomain != null) {
					// The whole response is serialized, metadata included.
					mReturnString = gson.toJson(mizeDomain);
				}
				else {
					Log.i(loggerTag,"doGetFormType():: value is null");
				}
			}
				
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
		return null;
		
	}
	
	/**
	 * Returns true only when the status is exactly "SUCCESS". A null response, meta or status
	 * throws inside the try and yields false.
	 */
	public boolean checkForSuccess()
	{
		boolean isSuccess = false;
		try {
			isSuccess = mizeDomain.getMeta().getStatus().equals("SUCCESS");
			if (isSuccess)
				return true;
			else
				return false;				
			}
		catch (Exception e) {
			e.getMessage();
			return false;
		}
	}
}
