package com.selvimex.channelconnect.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.receivers.ConnectivityReceiver;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.cxcloudconfig.UpdateAppDetails;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.servicemanager.ServiceManager;
import java.io.InputStream;
import java.util.Properties;

public class ChannelConnectActivity extends AppCompatActivity implements Constants, PushNotificationConstants {

	private ConnectivityReceiver reciever;
	private ProgressDialog progressDialog;

	public boolean isLocalLabelsLoaded;



	public void showUpdateAppDialog(final UpdateAppDetails details, boolean isUpdateMandatory) {
		final Dialog dialog = new Dialog(MainActivity.getInstance());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.update_app_layout);
		Button btnRemindMeLater = (Button) dialog.findViewById(R.id.btnRemindLater);
		Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
		Button btnExit = (Button) dialog.findViewById(R.id.btnexit);
		TextView tvVersion = (TextView) dialog.findViewById(R.id.txtVersionNoVal);
		TextView tvFeaturesAdded = (TextView) dialog.findViewById(R.id.txtFeaturesAdded);
		TextView tvAppName = (TextView) dialog.findViewById(R.id.txtTitleName);
		TextView tvUpdateDesc = (TextView) dialog.findViewById(R.id.txtNewFeatureTitle);
		TextView tvMandatory = (TextView) dialog.findViewById(R.id.txtMandatoryHint);
		ImageView ivAppIcon = (ImageView) dialog.findViewById(R.id.app_icon);
		// Everything here is skipped when details is null, but the click listeners below still
		// call details, so tapping update then throws.
		try {
			if (details != null) {
				tvVersion.setText(details.getVersionName());
				tvAppName.setText(LocalizationHelper.getInstance().getLocaleString(details.getTitle(), getResources().getString(R.string.NEW_UPDATE_AVAIL)));
				btnRemindMeLater.setText(LocalizationHelper.getInstance().getLocaleString(details.getRemindMeButton(), getResources().getString(R.string.REMIND_LATER)));
				btnUpdateNow.setText(LocalizationHelper.getInstance().getLocaleString(details.getUpdateNowButton(), getResources().getString(R.string.UPDATE_NOW)));
				tvUpdateDesc.setText(LocalizationHelper.getInstance().getLocaleString(details.getDescName(), getResources().getString(R.string.WHATS_NEW)));
				// Each non-null feature becomes its own line prefixed by ". "; null entries are
				// dropped without a gap.
				int length = details.getNewFeatures().size();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < length; i++) {
					if (details.getNewFeatures().get(i).getFeature() != null) {
						sb.append(". " + details.getNewFeatures().get(i).getFeature() + "\n");
					}
				}
				tvFeaturesAdded.setText(sb.toString());
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				ivAppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(this.getPackageManager()));

				// A mandatory update turns off back-button cancel and swaps the remind-later
				// button for exit, so the user can only update or leave.
				if (isUpdateMandatory) {
					dialog.setCancelable(false);
					if (details.getMinSupportedVersion() != null) {
						tvMandatory.setText(LocalizationHelper.getInstance().getLocaleString(details.getMinSupportedVersion().getMandatoryHint(), getResources().getString(R.string.MANDATORY_HINT)));
					}
					tvMandatory.setVisibility(View.VISIBLE);
					btnRemindMeLater.setVisibility(View.GONE);
					btnExit.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getInstance().finish();
			}
		});
		btnRemindMeLater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnUpdateNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (details.isStoreBuild()) {
					String pkgName = getPackageName();
					// The market scheme needs a store app installed; without one,
					// ActivityNotFoundException falls back to the web page for the same package.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(details.getStoreUrl())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The transparent window background lets the layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}

	public boolean isUpdateAvailable(UpdateAppDetails versionData) {
		boolean isUpdateAvailable = false;
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pInfo != null) {
				int version = pInfo.versionCode;
				String versionName = pInfo.versionName;
				// A non-positive version code or a missing version name means nothing can be
				// compared, and the result stays false.
				if (version > 0 && versionName != null) {
					// An update is offered when the server version code is higher or the trimmed
					// version name differs in any way, ignoring case, so a lower server version
					// with a different name also counts.
					if (versionData.getVersionCode() > version || !versionData.getVersionName().trim().equalsIgnoreCase(versionName)) {
						isUpdateAvailable = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdateAvailable;
	}

	public boolean isAppSupportMinVersion(UpdateAppDetails updateDetails) {
		boolean isAppSupport = true;
		try {
			int currentVersionCode = CommonUtilities.getInstance().getVersionCodeFromManifest(this);
			if (currentVersionCode > 0) {
				if (updateDetails.getMinSupportedVersion() != null) {
					// A current code below the server's minimum supported code makes the app
					// unsupported; with no minimum given, or an unreadable manifest code of zero
					// or less, the app counts as supported.
					if (CommonUtilities.getInstance().getVersionCodeFromManifest(this) < updateDetails.getMinSupportedVersion().getVersionCode()) {
						isAppSupport = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAppSupport;
	}

	public String getFullURL() {
		String url = null;
		try {
			InputStream propFileStream = ServiceManager.getInstance().loadPropertiesFile(getInstance(), "appversion");
			if (propFileStream != null) {
				Properties properties = ServiceManager.getInstance().getServiceProperties(propFileStream);
				if (properties != null) {
					// The three properties are joined with no separator, so any slash must already
					// be in the stored values; a missing key adds the text "null".
					url = properties.getProperty("URL") + properties.getProperty("INDEX_NAME") + properties.getProperty("TYPE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public void registerConnectivityReciever() {
		if (reciever == null) {
			reciever = new ConnectivityReceiver();
		}
		// Registering again without unregistering reuses the same receiver instance.
		registerReceiver(reciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void unregisterConnectivityReciever() {
		if (reciever != null) {
			unregisterReceiver(reciever);
			// The sync receiver is released only when a connectivity receiver was created here.
			NetworkDetector.unregisterSyncReceiver();
		}
	}

	public void showProgressDialog() {
		// This only builds and configures the dialog; callers must show it themselves.
		progressDialog = new ProgressDialog(this);
		String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		if (localised_loadingplswait_text == null) {
			progressDialog.setMessage(getResources().getText(R.string.msg_loading));
		} else {
			progressDialog.setMessage(localised_loadingplswait_text);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}

	public boolean isHomeScreenVisible() {
		// The fragment is looked up by its class name as tag; the static HomeFragment instance is
		// checked as a fallback when the tag lookup finds nothing visible.
		if (getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment") != null &&
				getSupportFragmentManager().findFragmentByTag("com.selvimex.channelconnect.fragment.HomeFragment").isVisible() == true) {
			return true;
		} else {
			if (HomeFragment.getInstance() != null && HomeFragment.getInstance().isVisible()) {
				return true;
			}
			return false;
		}
	}

	public void updateCompleteAppCache() {
		progressDialog = setUIForProgressDialog();
		if (progressDialog != null) {
			// Showing a dialog on a finishing activity would fail, so it is skipped; here the user
			// may cancel it, unlike the default.
			if (!getInstance().isFinishing()) {
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}

		ResultReceiver receiver = new ResultReceiver(new Handler()) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {
					if (resultData.containsKey("intent_service_result")) {
						String serviceResult = resultData.getString("intent_service_result");
					}
					// Both branches set the same cache-update text, whatever the localized loading
					// text holds.
					if (resultData.containsKey("REQUEST_NAME")) {
						if (resultData.getString("REQUEST_NAME") != null) {
							String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
							if (localised_loadingplswait_text != null && !localised_loadingplswait_text.isEmpty()) {
								progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
							} else {
								progressDialog.setMessage(getResources().getString(R.string.update_app_cache));
							}
						}
					}
					// A missing count reads as 0, so a result without it is treated as all
					// requests done.
					int waitingIntentCount = resultData.getInt("waitingIntentCount");
					// All queued download requests have finished
					if (waitingIntentCount == 0) {
						// The dialog may already be dismissed or cancelled by the user, hence the
						// check before dismissing.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						getAllCommonLocalizedText();
						updateHomeNLeftNav();
						// Labels count as loaded only after common texts and the home and
						// navigation views are refreshed.
						isLocalLabelsLoaded = true;
					}
				}
			}
		};

		AppDataHolder.downloadCompleteAppCache(getInstance(), receiver);
	}

	public ProgressDialog setUIForProgressDialog() {
		final String localised_loadingplswait_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		progressDialog = new ProgressDialog(getInstance());
		if (localised_loadingplswait_text == null) {
			// This fixed English text is used only when no localized loading text exists.
			progressDialog.setMessage("Loading Please wait...");
		} else {
			progressDialog.setMessage(localised_loadingplswait_text);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	private void launchGlobalSearch(String type) {
		Bundle bundle = new Bundle();
		Intent searchIntent = new Intent(this, GlobalSearchResultDisplayActivity.class);
		bundle.putString("selectedSmartBlock", "SB_PARTNER360");
		bundle.putString("type_of_search", "global_search");
		bundle.putString("FORM_TYPE", type);
		// An empty search text with the quick-search flag opens results for the given form type
		// without a query.
		bundle.putString("search_text", "");
		bundle.putBoolean("IS_QUICK_SEARCH",true);
		searchIntent.putExtras(bundle);
		// The static field is set alongside the extra so the search screen can read the smart
		// block either way.
		GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTNER360";
		startActivity(searchIntent);
	}

	public void updateNotificationCountCount(int count) {
	}

	private void updateLeftNavDrawerAdapter() {
	}

	public Fragment getOrganizationFragment() {
		return null;
	}

}
