/*
 * Fetches the details of one product registration by its id while a modal progress dialog is
 * shown, then hands the outcome to a registration fragment. getProductDetails calls the PDI
 * manager, stores the response in mizeDomain, and uses checkForSuccess to decide between
 * serialising the items (success) or the meta block (failure) to JSON with Gson. onPostExecute
 * dismisses the dialog and passes the success flag and that JSON to the summary fragment when
 * either edit-mode flag in RegistrationConstants is set, and to the view fragment otherwise.
 * mSuccess is written on the worker thread and read afterwards in onPostExecute.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.fragment.NewRegistrationSummeryFragment;
import com.selvimex.registration.fragment.RegistrationViewFragment;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductDetailsAyncTaskPost extends AsyncTask<Void, Void, String> {

	private Gson gson;
	private long mCount = 0;
	private ProgressDialog progress;
	private boolean mSuccess;
	private Context context;
	private MizeResponse<ProductRegistration> mizeDomain;
	private String regID;
	private static Logger logger = LoggerFactory.getLogger(ProductListAsyncTaskPost.class);
	
	public ProductDetailsAyncTaskPost(Context context,String regID) {
		this.mSuccess = false;
		this.context = context;
		this.regID = regID;
		this.gson = new Gson();
	}

	
	@Override
	protected String doInBackground(Void... params) {
		return getProductDetails();
	}

	@Override
	protected void onPreExecute() {
		// The arguments make the dialog indeterminate and not cancelable, and the custom progress
		// layout then replaces its default content.
		progress = ProgressDialog.show(context, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingText = (TextView) progress.findViewById(R.id.txtLoading);
        progress.show();
	}

	@Override
	public void onPostExecute(String result) {
		RegistrationViewFragment mFragment = null;
		NewRegistrationSummeryFragment mSummeryFragment = null;
		logger.debug("onPostExecute", "onPostExecute method");
		try { 
			progress.dismiss();
			// When both edit-mode flags are false the result goes to RegistrationViewFragment.
			if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_IN_EDIT_MODE) {
				mSummeryFragment = NewRegistrationSummeryFragment.getInstance();
				mSummeryFragment.handleProductDetails(mSuccess, result);
			} else {
				mFragment = RegistrationViewFragment.getInstance();
				mFragment.handleProductDetails(mSuccess, result); 
			} 
		} catch (IllegalArgumentException e) { 
			logger.error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns the items as JSON on success, the meta as JSON on failure, and null when an
	 * exception is caught or the failed response itself is null.
	 */
	private String getProductDetails() {
		Map<String, String> queryParams;
		String data = null;
		try {
			
			logger.debug("Pdi List", "doGetPDIList method");
			MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager(); 
			queryParams = new HashMap<>();
			// The registration id is the only query parameter.
			queryParams.put("id", regID);
			
			mizeDomain = mzpdiManager.getProductDetails( queryParams); 
			 

			if (checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null && mizeDomain.getItems() != null){
					data = gson.toJson(mizeDomain.getItems());
				}
					 
			} else {
				mSuccess = false;
				if (mizeDomain != null)
					data = gson.toJson(mizeDomain.getMeta()); 
			}
			return data; 

		} catch (Exception e) { 
			logger.error(e.getMessage()); 
			return null;
		}
	} 
 
	/**
	 * True only when the meta status equals "SUCCESS" exactly, case-sensitive, and the items are
	 * non-null; a null response or meta throws inside the try and yields false.
	 */
	private boolean checkForSuccess() {
		try {
			if (!(mizeDomain.getMeta().getStatus().equals("SUCCESS"))) {
				return false;
			} else {
				if (mizeDomain != null && mizeDomain.getItems() != null) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.getMessage(); 
		}
		return false;
	}

}
