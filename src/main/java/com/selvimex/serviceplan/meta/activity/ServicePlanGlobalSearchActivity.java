/*
 * Handles a tapped global search result for a service plan by fetching the plan from the server
 * and opening it in the generic template activity. showDetails takes the master_Id attribute and
 * posts it with the /serviceplan URL through GetDetailsAsyncPost, whose listener receives the
 * response. On SUCCESS the first returned item is serialized and passed to loadMetaJSON. That
 * method shows the progress dialog and reads a local meta asset in the background, then starts
 * MZActivity_template_SO with the plan, meta, branding and template JSON as extras. On any other
 * status the server's app messages are shown in a dialog.
 */
package com.selvimex.serviceplan.meta.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.GetDetailsAsyncPost;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.meta.common.ServicePlanSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;

public class ServicePlanGlobalSearchActivity extends MZGlobalSearchResultDisplayActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance in the base-class field; doInBackground later uses it as the
		// context for reading assets.
		mzGlobalSearchResultDisplayActivity = this;
	}

	@Override
	public void showDetails(HomeList homeLstObj) {
		com.couchbase.lite.util.Log.e("MZGL","ServiceOrderGlobalSearchActivity ");
		String servicePlanId = null;
		servicePlanId = getServicePlanId(homeLstObj);
		if(servicePlanId !=null) {
			Bundle bundle = new Bundle();
			bundle.putString("id",servicePlanId);
			bundle.putString("URL","/serviceplan");
			new GetDetailsAsyncPost(ServicePlanGlobalSearchActivity.this,bundle,ServicePlanDetailsTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


	/**
	 * Attribute names are matched case-insensitively and the first master_Id wins; a missing
	 * attribute list or no match yields an empty string.
	 */
	private String getServicePlanId(HomeList homeItem) {
		if(homeItem.getAttributes() !=null){
			for (Attributes att : homeItem.getAttributes()) {
				if(att.getName().equalsIgnoreCase("master_Id")) {
					return att.getValue();
				}
			}
		}
		return "";
	}


	AsyncTaskListener ServicePlanDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE", mizeResponse.toString());
			// Exceptions raised while handling the response are only printed, so a malformed
			// response leaves the screen as it is.
			try{
				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// The status comparison ignores case, and only the first item is used even
					// when several are returned.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							String jsonString = gson.toJson(mizeResponse.getItems().get(0));
							loadMetaJSON(jsonString);
						}
					} else {
						// Any status other than SUCCESS passes the meta block, serialized again as
						// JSON, to the failure dialog.
						handleFailureData(gson.toJson(mizeResponse.getMeta()));
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}
	};

	private void loadMetaJSON(String jsonString) {
		new AsyncTask<Void, Void, Void>() {

			MZMetaSummary serviceOrderSummaryMetaObj;

			protected void onPreExecute() {
				super.onPreExecute();
				if (prDialog != null)
					prDialog.show();

			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The detail screen is started only when the progress dialog exists and is still
				// showing when the background work completes.
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();

					Intent i = new Intent(ServicePlanGlobalSearchActivity.this, MZActivity_template_SO.class);
					i.putExtra("DOMAIN_OBJECT", jsonString);
					String metaString = new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().servicePlanMetaSummeryObj);
					i.putExtra("META_JSON", metaString);
					String brandingJson = new Gson().toJson(ServicePlanSpecsMeta.getServicePlanSpecsInstance().compStyle);
					i.putExtra("BRANDING_JSON", brandingJson);
					i.putExtra("IS_NEW", false);
					String templateJSONObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServicePlanGlobalSearchActivity.this, "service_plan_template.json");
					i.putExtra("TEMPLATE_JSON_OBJ", templateJSONObj);
					// The STATUS_CODE extra comes from deserializing the same plan JSON as a
					// ServicePlan.
					ServicePlan planObj = new Gson().fromJson(jsonString,ServicePlan.class);
					i.putExtra("STATUS_CODE",planObj.getStatus());
					startActivity(i);
				}

			}

			protected Void doInBackground(Void... params) {

				String templateJSONObj = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzGlobalSearchResultDisplayActivity, "service_plan_local.json");
				serviceOrderSummaryMetaObj = new Gson().fromJson(templateJSONObj, MZMetaSummary.class);
				return null;
			}
		}.execute();
	}

	private void handleFailureData(String jsonString){
		try {
			Meta metaDataObj = new Gson().fromJson(jsonString, Meta.class);
			String strmessage="";
			// Each message's short description is followed by a newline, so two messages appear as
			// two lines in the dialog.
			for (int i=0;i<metaDataObj.getAppMessages().size();i++) {
				strmessage=strmessage+(metaDataObj.getAppMessages().get(i).getShortDesc())+"\n";
			}
			if(metaDataObj!=null && metaDataObj.getAppMessages().size() >0){
				CommonUtilities.getInstance().showDialog(ServicePlanGlobalSearchActivity.this, null, getString(R.string.MSG_INFO), strmessage, getString(R.string.MSG_OK));
			}
		}catch (JsonSyntaxException exception){
			exception.printStackTrace();
		}
	}

}
