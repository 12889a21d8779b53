/*
 * Fetches a first page of search results for the given parameter in the background behind a
 * progress dialog the user cannot cancel, and packs the outcome into a completion intent.
 * doInBackground calls doGetDealerInfo. That method stores the response in the superclass field
 * mizeDomain and, on success, keeps the total count and writes the items as JSON to mReturnString.
 * onPostExecute dismisses the dialog and copies the success flag and JSON into sCompletedIntent
 * under action and extra names in the kcma namespace. Logging goes through an SLF4J logger instead
 * of android.util.Log.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealerDetailsAsyncTaskPost extends MizeAsyncTask implements PdiConstants{
	/**
	 * Total records reported by the response metadata. It is set only when the search succeeds and
	 * otherwise remains 0.
	 */
	private long mCount = 0;
	private static Logger logger = LoggerFactory.getLogger(DealerDetailsAsyncTaskPost.class);

	public DealerDetailsAsyncTaskPost(Context NotListener, String param) {
		super();
		this.sListener = NotListener;
		this.mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetDealerInfo();
		return null;
	}

	@Override
	protected void onPreExecute() {
		
		// A dialog that is indeterminate and not cancelable; the custom progress layout then
		// replaces its content.
		progress = ProgressDialog.show(sListener, null, null, true, false);         
		progress.setContentView(R.layout.progress);
		TextView tvLoading = (TextView) progress.findViewById(R.id.txtLoading);
		
		// Unlike the sibling tasks, the text is resolved through getLabelDisplayValue. A null
		// result leaves the layout's default text in place.
		if((LocalizationHelper.getLabelDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))) != null ) {
			tvLoading.setText(LocalizationHelper.getLabelDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		logger.debug("onPostExecute","onPostExecute method");

		// An IllegalArgumentException from dismiss, raised when the window is already detached, is
		// ignored so the completion intent is still produced.
		try {
			progress.dismiss();
		}
		catch (IllegalArgumentException e) {
	    }
		
		sCompletedIntent = new Intent("com.selvimex.kcma.get_dealer_details_return_intent");     
		sCompletedIntent.putExtra("com.selvimex.kcma.get_dealer_details_success_value", mSuccess);     
		sCompletedIntent.putExtra("com.selvimex.kcma.get_dealer_details_return_object", mReturnString);             		
	}

	private void doGetDealerInfo() {
		try {
			logger.debug("model","doGetDealerInfo method");
			MZSearchManager mizeSearchManager = SearchFactory.getMZSearchManager();	
			Map<String,String> searchMap = new HashMap<String,String>();
			// Page index 0 with size 10, so at most the first ten items reach mReturnString even
			// when mCount is larger.
			searchMap.put("pageIndex","0");
			searchMap.put("pageSize","10");
			mizeDomain = mizeSearchManager.getPdiList(mParam,searchMap);
			if (checkForSuccess())
			{
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems()); 
			}
		} 
		catch (Exception e) {
			// Exceptions are logged and swallowed. mReturnString then keeps its prior value.
			logger.error(e.getMessage());
		}		
	}
}
