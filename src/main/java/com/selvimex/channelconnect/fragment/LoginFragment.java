/*
 * Drives sign-in from the login form to the home screen. A button tap or the keyboard's done
 * action passes local checks and then goes to LoginTask, which reports back through
 * onDoSignInTask. A successful response is parsed into a UserSessionInfo and stored along with the
 * user's name, roles and device id, and then the app data is loaded. Both loading routes end in
 * movetoHomeFragment, which shows the action and bottom bars again and hands this fragment's
 * arguments on to home. Errors from every step appear in txtErrorMessage.
 */
package com.selvimex.channelconnect.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.LoadingAppDataActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.common.AppDataHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.logintask.LoginTask;
import com.selvimex.logintask.LoginTaskListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import models.UserSessionInfo;

/**
 * Sign-in with user id and password against the sign-in service; on success the session is
 * stored, the app data is loaded and home is shown.
 */
public class LoginFragment extends Fragment implements LoginTaskListener {

	protected EditText edtUserName, edtPassword;
	protected ImageView loginLogo;
	protected TextView userImage, pwdImage, forgotpasswordlink, accesscodelink, txt_back;
	protected TextView txtErrorMessage, txtendErrorMessage, txtMize, txt_mize_hyperlink;
	protected Button loginBtn;
	protected Properties serviceProps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		ChannelConnectActivity activity = ChannelConnectActivity.getInstance();
		activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The navigation drawer stays locked closed during sign-in; handleLoginSuccess unlocks it.
		activity.setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				NavigationMenuHelper.getInstance().leftNavView);
		serviceProps = CommonUtilities.getInstance().getServiceProperties(activity, "services.properties");

		edtUserName = (EditText) view.findViewById(R.id.username);
		edtPassword = (EditText) view.findViewById(R.id.password);
		loginLogo = (ImageView) view.findViewById(R.id.loginLogo);
		userImage = (TextView) view.findViewById(R.id.userImage);
		pwdImage = (TextView) view.findViewById(R.id.pwdImage);
		forgotpasswordlink = (TextView) view.findViewById(R.id.forgotpasswordlink);
		accesscodelink = (TextView) view.findViewById(R.id.accesscodelink);
		txt_back = (TextView) view.findViewById(R.id.txt_back);
		txtErrorMessage = (TextView) view.findViewById(R.id.txtErrorMessage);
		txtendErrorMessage = (TextView) view.findViewById(R.id.txtendErrorMessage);
		txtMize = (TextView) view.findViewById(R.id.txtMize);
		txt_mize_hyperlink = (TextView) view.findViewById(R.id.txt_mize_hyperlink);
		loginBtn = (Button) view.findViewById(R.id.btn_login);
		userImage.setTypeface(activity.typeface_images);
		pwdImage.setTypeface(activity.typeface_images);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id is trimmed but the password is sent as typed, on both the button
				// path and the done-key path.
				proceedWithLogin(edtUserName.getText().toString().trim(), edtPassword.getText().toString());
			}
		});
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					proceedWithLogin(edtUserName.getText().toString().trim(), edtPassword.getText().toString());
					return true;
				}
				// Other editor actions are left to the default handling.
				return false;
			}
		});
		forgotpasswordlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelConnectActivity.getInstance().moveToFragment(new ForgotPasswordFragment());
			}
		});
		accesscodelink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getLoginWithScanFragment());
			}
		});
		txt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getOrganizationFragment());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bottom bar is hidden on this screen; movetoHomeFragment shows it again.
		ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
	}

	protected void clearLoginFields() {
		edtUserName.setText("");
		edtPassword.setText("");
	}

	protected void proceedWithLogin(String name, String password) {
		// Hides the keyboard and both error views first, so a new attempt never shows an old
		// message.
		CommonUtilities.hideSoftKeyboard(ChannelConnectActivity.getInstance());
		txtErrorMessage.setVisibility(View.GONE);
		txtendErrorMessage.setVisibility(View.GONE);
		// The id is trimmed before this check, so an id of only spaces counts as empty while a
		// password of spaces does not.
		if (name.isEmpty() || password.isEmpty()) {
			showError(getString(R.string.login_credentials_required));
			return;
		}
		// Offline, no request is sent and the message asks for a connection instead.
		if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			showError(getString(R.string.internetconnection_info));
			return;
		}
		doLogin(name, password);
	}

	public void doLogin(String enterUserName, String enterPassword) {
		Bundle bundle = new Bundle();
		bundle.putString("loginId", enterUserName);
		bundle.putString("password", enterPassword);
		// The device id is stored in the activity's static field while it is sent;
		// handleLoginSuccess later saves that same field under DEVICE_UUID, so this assignment
		// must happen before success is handled.
		bundle.putString("deviceUID", ChannelConnectActivity.deviceUUID = CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()));
		bundle.putString("deviceOS", "Android");
		bundle.putString("deviceName", Build.MODEL);
		// LoginTask reports its result back to this fragment through onDoSignInTask.
		new LoginTask(this).onDoLogin(getActivity(), bundle);
	}

	@Override
	public void onDoSignInTask(MizeResponse response) {
		// A missing response or meta is treated the same as no connection.
		if (response == null || response.getMeta() == null) {
			showError(getString(R.string.COMMON_TXT_CANT_CONNECT_TO_SERVER));
		} else if ("SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
			// The items are serialized back to JSON text so that handleLoginSuccess can read them
			// as an array.
			handleLoginSuccess(new Gson().toJson(response.getItems()));
		} else {
			handleLoginFailure(response.getMeta());
		}
	}

	private void handleLoginFailure(Meta meta) {
		// Shows the server's first short description when there is one, and otherwise the generic
		// login-failed text.
		if (meta.getAppMessages() != null && !meta.getAppMessages().isEmpty() && meta.getAppMessages().get(0).getShortDesc() != null) {
			showError(meta.getAppMessages().get(0).getShortDesc());
		} else {
			showError(getString(R.string.login_failed));
		}
	}

	private void showError(String message) {
		txtErrorMessage.setText(message);
		txtErrorMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * The response is a JSON array whose first element is the user session.
	 */
	public void handleLoginSuccess(String json) {
		try {
			ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout,
					DrawerLayout.LOCK_MODE_UNLOCKED, NavigationMenuHelper.getInstance().leftNavView);
			// The fields are cleared before parsing, so the form is empty even when the parse
			// below fails.
			clearLoginFields();
			CommonUtilities.hasLoggedInValue = false;
			// An empty array throws here, and the catch below turns that into the login-failed
			// message.
			UserSessionInfo sessionInfo = new Gson().fromJson(new JSONArray(json).getJSONObject(0).toString(), UserSessionInfo.class);
			CommonUtilities.getInstance().saveUserInfo(ChannelConnectActivity.getInstance(), sessionInfo);
			if (sessionInfo != null && sessionInfo.getUserProfile() != null) {
				String first = sessionInfo.getUserProfile().getFirstName();
				String last = sessionInfo.getUserProfile().getLastName();
				// First and last name are joined with one space and trimmed: first name Ana with
				// no last name gives Ana, and two missing names give an empty string.
				CommonUtilities.getInstance().saveIntenalNameForApp(ChannelConnectActivity.getInstance(),
						((first != null ? first + " " : "") + (last != null ? last : "")).trim());
			}
			// Copying into a HashSet drops duplicate privileges before they are saved under
			// ROLESET.
			Set<String> roleSet = new HashSet<String>(CommonUtilities.getInstance().accessablePrivilegesList);
			AccessControlManager.getInstance().saveRolePreference(ChannelConnectActivity.getInstance(), "ROLESET", roleSet);
			CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "DEVICE_UUID", ChannelConnectActivity.deviceUUID);
			// Runs only after the session, name, roles and device id have all been stored.
			downloadAppData();
		} catch (Exception e) {
			Log.e(String.valueOf(LoginFragment.class), "Login response: " + e);
			showError(getString(R.string.login_failed));
		}
	}

	/**
	 * Loads the signed-in user's app data, on the loading screen when that feature is on, else
	 * behind a progress dialog, and then shows home.
	 */
	protected void downloadAppData() {
		if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "LOADING_INTERMEDIATE_SCREEN")) {
			// Request code 11111 ties this launch to onActivityResult, which shows home once the
			// loading screen returns.
			startActivityForResult(new Intent(getActivity(), LoadingAppDataActivity.class), 11111);
			return;
		}
		final android.app.ProgressDialog progressDialog = ChannelConnectActivity.getInstance().setUIForProgressDialog();
		// The dialog is shown only while the activity is not finishing, and dismissed only if it
		// is showing.
		if (!ChannelConnectActivity.getInstance().isFinishing()) {
			progressDialog.show();
		}
		// The receiver's Handler is bound to the looper of the thread that calls downloadAppData,
		// so results are handled on that thread.
		AppDataHolder.downloadCompleteAppCache(ChannelConnectActivity.getInstance(), new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// Reports with a non-zero waitingIntentCount are ignored, e.g. counts 3, 2 and 1
				// do nothing and 0 finishes; a bundle without that key also reads as 0.
				if (resultData != null && resultData.getInt("waitingIntentCount") == 0) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Labels are flagged as loaded before home is shown, and the common localized
					// texts are requested after it.
					ChannelConnectActivity.getInstance().isLocalLabelsLoaded = true;
					movetoHomeFragment();
					ChannelConnectActivity.getInstance().getAllCommonLocalizedText();
				}
			}
		});
	}

	private void movetoHomeFragment() {
		ChannelConnectActivity activity = ChannelConnectActivity.getInstance();
		activity.getSupportActionBar().show();
		NavigationMenuHelper.getInstance().handleLogoutBehaviour();
		activity.showBottomOptionsBar();
		Fragment home = activity.getHomeFragment();
		home.setArguments(getArguments()); // a guest's cart handed on for the home's check-out
		activity.moveToFragment(home);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11111) {
			// Neither resultCode nor data is checked, so every return from the loading screen
			// continues to home.
			ChannelConnectActivity.getInstance().isLocalLabelsLoaded = true;
			movetoHomeFragment();
			ChannelConnectActivity.getInstance().getAllCommonLocalizedText();
		}
	}
}
