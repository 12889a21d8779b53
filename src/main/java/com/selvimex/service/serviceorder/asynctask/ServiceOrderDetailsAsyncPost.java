/*
 * Fetches one service order by id on a background thread and hands the parsed reply to whichever
 * listener the chosen constructor supplied. onPreExecute checks connectivity, shows a spinner and
 * signals the start. doInBackground calls the retrieve endpoint. onPostExecute reads the reply's
 * meta status and app messages to choose between notifying listeners, showing a device-blocked
 * alert and showing a message dialog. The progressDialog field is shared by showProgressDialog,
 * closeProgressDialog and, with the progress-listener constructor, the listener itself, which
 * receives the dialog on completion.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServiceOrderDetailsAsyncPost extends AsyncTask<Void, Integer, MizeResponse> {
	protected AppCompatActivity context;
	public AsyncTaskListener listener;
	/**
	 * Stays false with the progress-listener constructor, so that path shows the dialog unless the
	 * activity is already finishing.
	 */
	public boolean hideProgress;
	public ProgressAsyncTaskListener pListener;
	protected Bundle bundle;
	public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
	/**
	 * Created only in showProgressDialog and left null when hideProgress suppresses it;
	 * closeProgressDialog allows for that.
	 */
	private ProgressDialog progressDialog;
	private String entityId;

	/**
	 * With a progress listener the task closes its own dialog only when the listener is not
	 * notified; otherwise the listener receives it on completion and owns dismissing it.
	 */
	public ServiceOrderDetailsAsyncPost(AppCompatActivity activity, String entityId, Bundle bundle, ProgressAsyncTaskListener listener) {

		this.bundle = bundle;
		this.listener = null;
		this.pListener = listener;
		this.context = activity;
		this.entityId = entityId;
	}

	/**
	 * With a plain listener the task owns the dialog and closes it at the end of onPostExecute,
	 * unless hideProgress is true.
	 */
	public ServiceOrderDetailsAsyncPost(AppCompatActivity activity, String entityId, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {

		this.bundle = bundle;
		this.listener = listener;
		this.pListener = null;
		this.context = activity;
		this.hideProgress = hideProgress;
		this.entityId = entityId;
	}

	@Override
	protected void onPreExecute() {
		if (isInternetConnectionAvailable()) {
			if (!hideProgress) {
				if (!context.isFinishing()) {
					showProgressDialog(context);
				}
			}
			if (listener != null) {
				listener.OnTaskStarted();
			}

			if (pListener != null) {
				pListener.OnTaskStarted();
			}
		} else {
			// Cancelling here means onPostExecute is not invoked, so neither listener receives
			// OnTaskStarted or OnTaskCompleted, and only the toast reports the missing connection.
			cancel(true);
			Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true as soon as any network known to the connectivity service is in CONNECTED state,
	 * whatever its type; a missing service or a null array gives false.
	 */
	private boolean isInternetConnectionAvailable() {
		boolean isInternetAvailable = false;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {
			NetworkInfo[] networkArray = connMgr.getAllNetworkInfo();
			if (networkArray != null) {
				for (int index = 0; index < networkArray.length; index++) {
					if (networkArray[index].getState() == NetworkInfo.State.CONNECTED) {
						isInternetAvailable = true;
						break;
					}
				}
			}
		}
		return isInternetAvailable;
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getEntityDetails();
	}

	private MizeResponse getEntityDetails() {
		MZNetworkResponse networkResponse = null;
		MizeResponse mizeResponse = null;

		try {
			Map<String, String> map = new HashMap<>();
			// The entity id is sent as the only request parameter.
			map.put("id", entityId);
			networkResponse = ServiceManager.getInstance().getNetworkResponse("/serviceorder/retrieve", "GET", map, "");
			mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());

		} catch (Exception ex) {
			// Any failure, including a null networkResponse, gives null, which onPostExecute
			// handles through its final branch.
			Log.e("Exception", String.valueOf(ex.getMessage()));
			return null;
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse response) {
		int ind = 0;
		try {
			// There are three outcomes: a status is present; the status is absent but app messages
			// exist; or anything else, including a null response from a failed request.
			if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					if (listener != null) {
						listener.OnTaskCompleted(response);
					}

					if (pListener != null) {
						pListener.OnTaskCompleted(response, progressDialog);
					}

				} else {
					// For a non-success status, a DEVICE_BLOCKED message with a short description
					// comes first. For example, status FAILURE with messages [OTHER,
					// DEVICE_BLOCKED] shows the block alert built from the second entry and
					// returns without notifying either listener.
					if (response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0) {
						for (ind = 0; ind < response.getMeta().getAppMessages().size(); ind++) {
							if (response.getMeta().getAppMessages().get(ind).getCode() != null && response.getMeta().getAppMessages().get(ind).getCode().equalsIgnoreCase("DEVICE_BLOCKED")
									&& response.getMeta().getAppMessages().get(ind).getShortDesc() != null) {
								String failMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n" + response.getMeta().getAppMessages().get(ind).getShortDesc();
								CommonUtilities.getInstance().showDeviceBlockAlert(context, failMsg, "Device Deactivated!", failMsg, "OK");
								return;
							}
						}
						if (listener != null) {
							listener.OnTaskCompleted(response);
						}

						if (pListener != null) {
							pListener.OnTaskCompleted(response, progressDialog);
						}
					} else {

						if (listener != null) {
							listener.OnTaskCompleted(response);
						}

						if (pListener != null) {
							pListener.OnTaskCompleted(response, progressDialog);
						}
					}
				}
			} else if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null && response.getMeta().getStatus() == null) {
				if (response.getMeta().getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(context, null, "App Message", response.getMeta().getAppMessages().get(0).getShortDesc(), "OK");
				}
				if (pListener != null) {
					closeProgressDialog();
				}
			} else if (pListener != null) {
				closeProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (!hideProgress && pListener == null) {
				closeProgressDialog();
			}
		}

		// Runs after every branch except the device-blocked early return. In the progress-listener
		// case the dialog has already gone to the listener or been closed above.
		if (!hideProgress && pListener == null) {
			closeProgressDialog();
		}
	}

	/**
	 * Forwards only the first reported value to whichever listener is set.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if (listener != null) {
			listener.OnTaskInProgress(progress[0]);
		}

		if (pListener != null) {
			pListener.OnTaskInProgress(progress[0]);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user cannot dismiss it while the request runs. A
	 * fixed English message is used when the localized text is null or blank.
	 */
	public void showProgressDialog(AppCompatActivity activity) {
		progressDialog = new ProgressDialog(activity);
		String progress_please_wait = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if (progress_please_wait != null && progress_please_wait.trim().length() > 0) {
			progressDialog.setMessage(progress_please_wait);
		} else {
			progressDialog.setMessage("Loading Please wait...");
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		if (!activity.isFinishing() && progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Skipped while the activity is finishing, and does nothing when no dialog was created.
	 */
	public void closeProgressDialog() {
		if ((progressDialog != null) && (!context.isFinishing())) {
			progressDialog.dismiss();
		}
	}
}
