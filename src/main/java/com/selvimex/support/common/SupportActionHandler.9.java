package com.selvimex.support.common;
import android.os.Bundle;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportGeneratePartsReturnAsyncTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportActionHandler {

	boolean refreshSavedFragment;

	public void requestGeneratePartsReturn() {

		try {
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {

					// Checked parts are cleared before the outcome is inspected, so they are
					// deselected whether the request succeeded or failed.
					deSelectCheckedParts();

					// Success needs a non-null response and meta, a status equal to "SUCCESS"
					// ignoring case, and non-null items; anything else, including a null result,
					// goes to the failure path.
					if (result != null && result.getMeta() != null
							&& result.getMeta().getStatus() != null
							&& result.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")
							&& result.getItems() != null) {
						handlePartsReturnSuccess(result);
					} else
						handlePartsReturnFailure(result);

					// The current fragment is refreshed after either outcome, so it can show the
					// cleared selection and any updated service entity.
					NavigationHandler
							.getInstance()
							.refreshFragment(
									SupportSpecs.getInstance()
											.getActivityInstance()
											.getSupportFragmentManager(),
									SupportSpecs.getInstance()
											.getActivityInstance()
											.getSupportFragmentManager()
											.beginTransaction(),
									NavigationHandler.getInstance()
											.getCurrentFragment());

				}

				@Override
				public void OnTaskInProgress(int progress) {
				}
			};

			// The current service entity is sent to the task as JSON under the "serviceentityobj"
			// key.
			ServiceEntity serviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			Bundle serviceEntityBundle = new Bundle();

			serviceEntityBundle.putString("serviceentityobj",
					new Gson().toJson(serviceEntity));

			SupportGeneratePartsReturnAsyncTaskPost penNewOrderAsyncTaskPost = new SupportGeneratePartsReturnAsyncTaskPost(
					SupportSpecs.getInstance().getActivityInstance(),
					serviceEntityBundle, asyncTaskListener);
			// Runs on the shared pool rather than the default serial executor.
			penNewOrderAsyncTaskPost.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL, new Void[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handlePartsReturnSuccess(MizeResponse result) {

		if (result.getItems() != null) {
			displayPartsAppMessages(result.getMeta());
			// The returned items replace the stored service entity as JSON, and the saved fragment
			// is flagged for refresh.
			setServiceEntityObj(new Gson().toJson(result.getItems()));
			setRefreshSavedFragment(true);
		}

	}

	private void handlePartsReturnFailure(MizeResponse result) {

		// Only an explicit "FAILURE" status is passed on with its meta; a null result, missing
		// meta or any other status gets the generic dialog instead.
		if (result != null && result.getMeta() != null
				&& result.getMeta().getStatus() != null
				&& result.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
			handleFailureData(result.getMeta());
			return;
		}

		CommonUtilities
				.getInstance()
				.showDialog(
						SupportSpecs.getInstance().activityInstance,
						null,
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_INFO),
						"Invalid Parts Return",
						SupportSpecs.getInstance().activityInstance
								.getString(R.string.SUPPORT_OK));
	}

	private void displayPartsAppMessages(ResponseMeta meta) {

		// No dialog is shown when the meta is null or has no app messages.
		if (meta != null && meta.getAppMessages() != null
				&& meta.getAppMessages().size() > 0) {
			// Each message's short description is joined with a trailing newline, so two messages
			// become "A\nB\n".
			String msgStr = "";
			for (int index = 0; index < meta.getAppMessages().size(); index++)
				msgStr = msgStr
						+ meta.getAppMessages().get(index).getShortDesc()
						+ "\n";

			CommonUtilities
					.getInstance()
					.showDialog(
							SupportSpecs.getInstance().activityInstance,
							null,
							SupportSpecs.getInstance().activityInstance
									.getString(R.string.SUPPORT_INFO),
							msgStr,
							SupportSpecs.getInstance().activityInstance
									.getString(R.string.SUPPORT_OK));
		}
	}

	public boolean isRefreshSavedFragment() {
		return refreshSavedFragment;
	}

	public void setRefreshSavedFragment(boolean refreshSavedFragment) {
		this.refreshSavedFragment = refreshSavedFragment;
	}

}
