/*
 * Fetches product categories for a brand and model with a GET request whose path comes from
 * registration_services.properties, and parses the reply into a MizeResponse. The request is made
 * only when the bundle holds "brandCode", "model" and "brand.name" and the search activity already
 * has its service properties loaded. In every other case, or on any exception, the result is null.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProdInfoCategoryAsyncTask extends AsyncTaskManager {

	/**
	 * Holds the same bundle that the constructor also passes to the base class.
	 */
	Bundle mBundle;

	public ProdInfoCategoryAsyncTask(AppCompatActivity appCompatActivity, Bundle bundle, AsyncTaskListener listener) {
		super(appCompatActivity, bundle,listener);
		mBundle = bundle;
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {
		if (bundle != null && bundle.getString("brandCode") != null && bundle.getString("model") != null && bundle.getString("brand.name") != null) {
			String name;
			String retrieveCategoryUrl = null;
			try {
				if (ProductInformationSearchActivity.getInstance().prod_info_service_properties != null) {
					Properties retrieveCategory = CommonUtilities.getInstance().getServiceProperties(context,
							"registration_services.properties");
					name = retrieveCategory.getProperty("retrieving.category");
					// With no "retrieving.category" key there is no URL to call, so the task
					// returns null without touching the network.
					if (name != null) {
						retrieveCategoryUrl = name;
					} else {
						return null;
					}

					// The three bundle values become the query parameters, under the same keys
					// they have in the bundle.
					Map<String, String> query = new HashMap<>();
					query.put("model", bundle.getString("model"));
					query.put("brandCode", bundle.getString("brandCode"));
					query.put("brand.name", bundle.getString("brand.name"));
					MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(retrieveCategoryUrl, "GET",
							query, null);
					JSONParser<?> jsonParser = new JSONParser<>();
					return jsonParser.covertJsonToDomain(response.getData());
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
}
