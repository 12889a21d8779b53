/*
 * Sends a product-registration POST in the background and turns the JSON reply into a MizeResponse
 * that becomes the task result. The endpoint comes from the bundle's "service_url" entry or a
 * default path, and is then switched to the portal path for users who are not logged in or whose
 * cached "ProductRegistration" group is "customer". The request body is the bundle's "postString"
 * entry. A null bundle or any exception in the request or parsing makes the task return null.
 */
package com.selvimex.registration.asynctaskpost;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * The Class BulkRegistrationAsyncTaskPost.
 * 
 */
public class BulkRegistrationAsyncTaskPost extends AsyncTaskManager {

	/** The context. */
	private Context context;

	/** The bundle. */
	
	Bundle bundle;

	/**
	 * Instantiates a new bulk registration async task.
	 * 
	 * @param context
	 *            the context
	 * @param bundle
	 *            the bundle
	 * @param mListener
	 *            the m listener
	 */
	public BulkRegistrationAsyncTaskPost(AppCompatActivity context, Bundle bundle,
			AsyncTaskListener mListener) {
		// This class's own bundle and context fields are set from the same arguments given to the
		// base class, so getDetails can read them on the worker thread.
		super(context, bundle, mListener);
		 this.bundle=bundle;
		 this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Runs off the main thread; the URL choice, the network call and the JSON parsing all
		// happen inside getDetails.
		return getDetails();
	}

	/**
	 * Gets the details.
	 * 
	 * @return the details
	 */
	private MizeResponse getDetails() {
		// A single catch-all covers network, null-response and parse failures: they are logged and
		// control falls through to the final return null.
		try {
			MZNetworkResponse mzNetworkResponse = null;
			String serviceUrl = null;
			if (bundle != null) {
				// Bundle.getString returns null for an absent key, so a bundle with no
				// "service_url" starts from "/product/registrations" before the user checks below.
				if (bundle.getString("service_url") != null)
					serviceUrl = bundle.getString("service_url");
				else
					serviceUrl = "/product/registrations";

				// Guests and customer-group users post to the portal endpoint
				if (!CommonUtilities.getInstance().isLogeedin(context)) {
					serviceUrl = "/portal/product/registrations";
				} else {
					// The group name is read from the cache under the "ProductRegistration" key;
					// the comparison ignores case, so "Customer" also switches to the portal path,
					// while a null group keeps the URL chosen above.
					String groupName = CacheHandler.getInstance().getGroupName(context, "ProductRegistration");
					if (groupName != null && groupName.equalsIgnoreCase("customer"))
						serviceUrl = "/portal/product/registrations"; 
				}
				
				// The body is sent as given, with no query parameters; a missing "postString"
				// entry passes null as the body.
				String stringPost = bundle.getString("postString");
				mzNetworkResponse = ServiceManager.getInstance()
						.getNetworkResponse(serviceUrl, "POST", null, stringPost);

				JSONParser parser = new JSONParser();
				MizeResponse mizeDomain = parser.covertJsonToDomain(mzNetworkResponse.getData());

				return mizeDomain;
			}
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
		}
		// Reached only when the bundle is null or an exception was caught above.
		return null;
	}
}
