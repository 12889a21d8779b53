/*
 * When a global search result is chosen, reads its master_Id attribute and posts a service quote
 * details request with it. On a successful response it serializes the first item. It then loads a
 * summary asset in the background and opens the quote view screen. The screen gets that JSON, meta
 * and branding from ServiceQuoteSpecs, and a template asset. Any other status shows the response's
 * app messages in a dialog. onCreate stores the activity in mzGlobalSearchResultDisplayActivity,
 * which the background asset load later uses as its context.
 */
package com.selvimex.service.servicequote.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.service.R;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

public class ServiceQuoteGlobalSearchActivity  extends MZGlobalSearchResultDisplayActivity{


	/**
	 * Handles the details response. A SUCCESS status, matched ignoring case, with items uses only
	 * the first item. Any other status sends the meta to the failure dialog. A null result or null
	 * meta does nothing, and exceptions are only printed.
	 */
	AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {}

		@Override
		public void OnTaskCompleted(MizeResponse result) {
			Log.e("DONE",String.valueOf(result));
			if (result != null) {
				try {
					if (result.getMeta() != null) {
						Gson gson = new Gson();
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (result.getItems() != null) {
								String jsonString = gson.toJson(result.getItems().get(0));
								loadMetaJSON(jsonString);
							}
						} else {
							handleFailureData(gson.toJson(result.getMeta()));
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}


			}
		}


		@Override
		public void OnTaskInProgress(int percent) {

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before any result can be shown, because loadMetaJSON's background step reads
		// assets through this reference.
		mzGlobalSearchResultDisplayActivity = this;
	}


	@Override
	public void showDetails(HomeList homeObject) {

		com.couchbase.lite.util.Log.e("MZGL","ServiceOrderGlobalSearchActivity ");
		String entityId = getServiceOrderId(homeObject);

		if(entityId != null){
			ServiceQuoteDetailsAsyncPost serviceOrderAsync = new ServiceQuoteDetailsAsyncPost
					(ServiceQuoteGlobalSearchActivity.this, entityId, new Bundle(), ServiceOrderDetailsTaskListener);

			// Runs on MizeAsyncTask's shared thread pool, not the default serial executor.
			serviceOrderAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
	}

	/**
	 * Returns the value of the first attribute whose name equals master_Id ignoring case, so
	 * MASTER_ID also matches. With no attributes or no match it returns an empty string.
	 */
	private String getServiceOrderId(HomeList homeObject){
		String entityId = "";

		if(homeObject.getAttributes() != null){
			for(Attributes att : homeObject.getAttributes()){
				if(att.getName().equalsIgnoreCase("master_Id"))
				{
					entityId = att.getValue();
					break;
				}
			}
		}
		return entityId;
	}

	private void loadMetaJSON(final String jsonString) {
		new AsyncTask<Void, Void, Void>() {
			// Filled in doInBackground from service_order_summary.json. The extras built in
			// onPostExecute take their meta from ServiceQuoteSpecs instead.
			MZMetaSummary serviceOrderSummaryMetaObj;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (prDialog != null)
					prDialog.show();

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The view screen opens only if the progress dialog exists and is still showing
				// when loading ends; otherwise the result is dropped.
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();

					// The entity is parsed from the same JSON only to supply its status code
					// extra.
					ServiceEntity entity = new Gson().fromJson(jsonString, ServiceEntity.class);
					Intent viewIntent = new Intent( ServiceQuoteGlobalSearchActivity.this,
							ServiceQuoteViewActivity.class);
					viewIntent.putExtra("DOMAIN_OBJECT", jsonString);
					viewIntent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
					viewIntent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
					viewIntent.putExtra("IS_NEW", false);
					viewIntent.putExtra("sb_name",
							"SERVICE_QUOTE");
					viewIntent.putExtra("STATUS_CODE",entity.getEntityStatus());
					viewIntent.putExtra("TEMPLATE_JSON_OBJ",
							CommonUtilities.getInstance().getJsonFromLoaddedAssets(
									ServiceQuoteGlobalSearchActivity.this,
									"service_order_domain.json"));
					startActivity(viewIntent);

				}
			}

			@Override
			protected Void doInBackground(Void... params) {


				serviceOrderSummaryMetaObj = new Gson().fromJson(CommonUtilities.getInstance()
						.getJsonFromLoaddedAssets(mzGlobalSearchResultDisplayActivity,
								"service_order_summary.json"), MZMetaSummary.class);

				return null;
			}
		}.execute();
	}

	private void handleFailureData(String metaString) {
		Meta meta = null;
		try {
			meta = new Gson().fromJson(metaString, Meta.class);

			String appMessage = "";
			// Each short description gets a trailing newline, so messages A and B give "A\nB\n".
			for (int i = 0; meta.getAppMessages() != null && i < meta.getAppMessages().size(); i++) {
				appMessage += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}

			// The dialog appears only when at least one app message exists.
			if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(this,
						null, getString(R.string.MSG_INFO),
						appMessage, getString(R.string.MSG_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}



}
