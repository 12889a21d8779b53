/*
 * Search result screen that, when a result is picked, reads its master_Id attribute and retrieves
 * the full service order through ServiceOrderDetailsAsyncPost. The listener stores the first
 * returned order's JSON in MZDataController and opens it in ServiceOrder_template_so. On failure
 * it shows the server messages in a dialog.
 */
package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.components.globalsearch.MZGlobalSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
import com.selvimex.service.serviceorder.common.ServiceOrderSpecs;

/**
 * Global search results for service orders; a chosen result is retrieved and opened in the order
 * template.
 */
public class ServiceOrderGlobalSearchActivity extends MZGlobalSearchResultDisplayActivity {

	/**
	 * Shared by every details request this screen starts; a null result or missing meta is
	 * ignored.
	 */
	AsyncTaskListener serviceOrderDetailsTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {}

		@Override
		public void OnTaskInProgress(int percent) {}

		@Override
		public void OnTaskCompleted(MizeResponse result) {
			if (result == null || result.getMeta() == null) {
				return;
			}
			Gson gson = new Gson();
			if ("SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())) {
				if (result.getItems() != null && !result.getItems().isEmpty()) {
					openServiceOrder(gson.toJson(result.getItems().get(0)));
				}
			} else {
				// The meta is round-tripped through JSON to get a Meta object for
				// handleFailureData.
				handleFailureData(gson.fromJson(gson.toJson(result.getMeta()), Meta.class));
			}
		}
	};

	@Override
	public void showDetails(HomeList homeObject) {
		String entityId = getServiceOrderId(homeObject);
		// A result with no master_Id attribute starts no request, so the tap does nothing.
		if (!entityId.isEmpty()) {
			// Runs on the thread pool executor, so it is not queued behind other AsyncTasks on the
			// default serial executor.
			new ServiceOrderDetailsAsyncPost(this, entityId, new Bundle(), serviceOrderDetailsTaskListener, false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Value of the first attribute named master_Id (case ignored), or "" when there is none.
	 */
	private String getServiceOrderId(HomeList homeObject) {
		if (homeObject.getAttributes() != null) {
			for (Attributes att : homeObject.getAttributes()) {
				// Stops at the first match, so a later duplicate attribute is never read.
				if (att.getName().equalsIgnoreCase("master_Id")) {
					return att.getValue();
				}
			}
		}
		return "";
	}

	private void openServiceOrder(String jsonString) {
		Intent intent = new Intent(this, ServiceOrder_template_so.class);
		// The order JSON travels through MZDataController rather than the intent, so it must be
		// stored before the template starts.
		MZDataController.getInstance().setServiceOrderDomain(jsonString);
		intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
		intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
		intent.putExtra("IS_NEW", false);
		intent.putExtra("IS_FROM_CALENDER", false);
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "service_order_domain.json"));
		// The status code comes from parsing the same JSON into a ServiceEntity.
		intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
		startActivity(intent);
	}

	private void handleFailureData(Meta meta) {
		// With no messages nothing is shown, so such a failure passes without any dialog.
		if (meta == null || meta.getAppMessages() == null || meta.getAppMessages().isEmpty()) {
			return;
		}
		StringBuilder appMessage = new StringBuilder();
		for (int i = 0; i < meta.getAppMessages().size(); i++) {
			appMessage.append(meta.getAppMessages().get(i).getShortDesc()).append("\n");
		}
		CommonUtilities.getInstance().showDialog(this, null, getString(R.string.MSG_INFO),
				appMessage.toString(), getString(R.string.MSG_OK));
	}
}
