/*
 * Logs the current user out through AuthenicateManagerImpl while a modal progress dialog is shown,
 * and records the outcome in the static logout_success flag rather than in an intent. onPreExecute
 * resets the flag to false before the dialog opens, doLogout sets it from the response status, and
 * onPostExecute only dismisses the dialog.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class LogoutAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	/**
	 * The field is static, so every instance shares it and it outlives the task; each run resets
	 * it in onPreExecute.
	 */
	private static boolean logout_success=false;
	
	public LogoutAsyncTaskPost(Context listener) {
		super();
		sListener = listener;
	}

	@Override
	protected Void doInBackground() {
		doLogout();
		return null;
	}

	@Override
	protected void onPreExecute() {
		logout_success=false;
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingTv = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			loadingTv.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			//サーバーとのやり取りが終わったらダイアログを消す。
			progress.dismiss();
		} catch (IllegalArgumentException e) {
			
		}
		
	}

	private void doLogout() {
		try {
			Log.d(loggerTag, "doLogout method");

			AuthenicateManagerImpl authenMgr = new AuthenicateManagerImpl();

			mizeDomain = authenMgr.doLogout();
			//ログアウトの結果判定
			if (mizeDomain!=null) {
				ResponseMeta status=mizeDomain.getMeta();
				if (status!=null) {
					if (status.getStatus().equals("SUCCESS")) {
						System.out.println("jack"+status.getStatus());
						logout_success=true;
					}else{
						logout_success=false;
					}
				}
			} 
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
	}
}
