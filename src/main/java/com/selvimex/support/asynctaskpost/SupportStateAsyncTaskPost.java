/*
 * Fetches state values by passing the bundle's STATE_VALUES string to
 * AuthenicateManagerImpl.getStates and returning its result unchanged. The pre- and post-execute
 * overrides only call the base class.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

public class SupportStateAsyncTaskPost extends AsyncTaskManager {

	/**
	 * Stays empty only if reading the bundle throws, as with a null bundle. A missing key sets it
	 * to null.
	 */
	protected String mParam = "";

	public SupportStateAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		try{
			mParam = bundle.getString("STATE_VALUES");
		}catch(Exception e){
			e.printStackTrace();
		}
		// This call runs outside the try, so anything getStates throws is not caught here.
		return new AuthenicateManagerImpl().getStates(mParam);
	}

	@Override
	public void onPostExecute(final MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
		
	}

}
