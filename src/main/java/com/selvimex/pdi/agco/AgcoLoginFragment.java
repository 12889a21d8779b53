/*
 * Shows a sign-in screen with two panels: one takes an access token, typed or scanned, and the
 * other takes a user id and password. Each panel passes its values to the inherited
 * proceedWithLogin or proceedLoginWithToken. The static mRequest records which panel the user
 * picked, so checkBarcode can show that panel again when it runs without a camera scan. Both scan
 * controls open CameraTestActivity. checkBarcode reads a barcode string from the "MIZE_PREF"
 * preferences, clears it, and signs in with the JSON credentials it holds. checkBarcode uses the
 * layouts that onCreateView binds, so onCreateView must run first.
 */
package com.selvimex.pdi.agco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.LoginFragment;

public class AgcoLoginFragment extends LoginFragment implements View.OnKeyListener {
	Button loginBtn, signInwithAccess;
    TextView txtAgcoErrorMessage, txtScanAccess, txtLoginWithAccess, txtLoginWithUserId;
    EditText txtUserName, txtPassword, txtEnterAccess;
    LinearLayout layoutAccessLogin, layoutUserLogin;
    
    private String loggerTag = this.getClass().getName();
    
    public static boolean flag_ocr_sso = false;
    /**
     * Static, so the value is shared by every instance; when true, checkBarcode leaves the panel
     * visibility as it is.
     */
    public static boolean isScanned_sso = false;
    /**
     * Holds "access" or "login", set by the two panel switches. Any value other than "login",
     * including this default, makes checkBarcode show the token panel.
     */
    public static String mRequest = "access";

	@Override
	protected void initErrorField(View view) {
		// Binds the inherited txtErrorMessage to this layout's error view; the click handlers
		// below hide it through that field.
		txtErrorMessage = (TextView) view.findViewById(R.id.txtAgcoErrorMessage);
	}
	
	@Override
	public void updateUI() {
	}

	/**
	 * A first sign-in sets up the inspection screens as a start already signed in does, then goes
	 * home as the login does; no tab is left selected for the tab bar to show over the next screen.
	 */
	@Override
	protected void navigateHome() {
		AgcoCustomActivity.getMainActivityInstance().initSpecs();
		super.navigateHome();
		MainActivity.getInstance().getSupportActionBar().selectTab(null);
	}
	
	@Override
	public void checkBarcode() {
		TextView txtEnterAccess = (TextView) MainActivity.getInstance().findViewById(R.id.txtScanAccess);
    	
    	if (!AgcoLoginFragment.isScanned_sso) { // If not from camera scanner
			// The string comparison matches the exact values that the panel switch handlers store.
			if (AgcoLoginFragment.mRequest.equals("login")) {
				layoutAccessLogin.setVisibility(View.GONE);
				layoutUserLogin.setVisibility(View.VISIBLE);
			}
			else {
				layoutUserLogin.setVisibility(View.GONE);
				layoutAccessLogin.setVisibility(View.VISIBLE);
			}
		}
		
		// The value is read before it is cleared, so the same barcode cannot trigger a second
		// login when checkBarcode runs again.
		SharedPreferences mPrefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
		String barcodeData = mPrefs.getString("barcode", "");
		SharedPreferences.Editor editor = mPrefs.edit();
		// Putting null removes the key, and commit writes it at once, so an empty default comes
		// back on the next read.
		editor.putString("barcode", null);
		editor.commit();
		
		MainActivity.getMainActivityInstance().savePreference("barcode", null);
		
		// Log in with the credentials carried by the scanned barcode
		if (barcodeData != null && barcodeData.length() > 0) {
			try {
				// Malformed JSON throws JsonParseException and the literal text null gives a null
				// object whose getter throws; both are only logged, and no login is attempted.
				UserTokenLogin userTokenLogin = new Gson().fromJson(barcodeData, UserTokenLogin.class);
				
				proceedLoginWithToken(userTokenLogin.getLoginId(), userTokenLogin.getPassword(), userTokenLogin.getToken());
			} catch(JsonParseException e) {
				Log.e(loggerTag, e.getMessage(), e);
				
			} catch(Exception e) {
				Log.e(loggerTag, e.getMessage(), e);
			}
		}

    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.agco_user_login_layout, container, false);
		
		loginBtn = (Button) view.findViewById(R.id.signIn);
		txtUserName = (EditText) view.findViewById(R.id.txtUserName);
		txtPassword = (EditText) view.findViewById(R.id.txtPassword);
		
		txtScanAccess = (TextView) view.findViewById(R.id.txtScanAccess);
		txtScanAccess.setHintTextColor(this.getResources().getColor(R.color.white));
		
		txtEnterAccess = (EditText) view.findViewById(R.id.txtEnterAccess);
		txtLoginWithAccess = (TextView) view.findViewById(R.id.txtLoginWithAccess);
		txtLoginWithUserId = (TextView) view.findViewById(R.id.txtLoginWithUserId);
		// Must run before any click handler fires, because the handlers hide txtErrorMessage.
		this.initErrorField(view);
		
		layoutAccessLogin = (LinearLayout) view.findViewById(R.id.layoutAccessLogin);
		layoutUserLogin = (LinearLayout) view.findViewById(R.id.layoutUserLogin);
		
		// Code to set the login layout visible/gone when the press textview1 and 2 
		txtLoginWithAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set login using token
				AgcoLoginFragment.mRequest = "access";
				
				// Hide error message
				txtErrorMessage.setVisibility(View.INVISIBLE);
				
				layoutUserLogin.setVisibility(View.GONE);
				layoutAccessLogin.setVisibility(View.VISIBLE);
			}
		});
		txtLoginWithUserId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set login using user name and password
				AgcoLoginFragment.mRequest = "login";
				
				// Hide error message
				txtErrorMessage.setVisibility(View.INVISIBLE);
				
				layoutAccessLogin.setVisibility(View.GONE);
				layoutUserLogin.setVisibility(View.VISIBLE);
			}
		});
				
		// Set on key listener to username field, backbutton key event
		txtUserName.setOnKeyListener(this);
		// The back key on any of the three input fields reaches onKey below.
		txtPassword.setOnKeyListener(this);
		txtEnterAccess.setOnKeyListener(this);
		
		txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {

		        // Only the Done action submits. Returning false leaves the event unconsumed, so
		        // the keyboard still handles the action in its default way.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	proceedWithLogin(txtUserName.getText().toString(),
		        			txtPassword.getText().toString());
		        }
		        return false;
		    }
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are hidden because focus may be on either of them.
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.txtUserName);
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.txtPassword);
				proceedWithLogin(txtUserName.getText().toString(),
						txtPassword.getText().toString());
			}
		});
		
		view.findViewById(R.id.forgotPassword).setOnClickListener(v -> forgetPassword()); // the user-id sign-in's own forgot password
		
		signInwithAccess = (Button) view.findViewById(R.id.signInwithAccess);
		signInwithAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide required key board input
				MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.txtEnterAccess);
				
				// Hide error message
				txtErrorMessage.setVisibility(View.INVISIBLE);
				
				// Scanned text takes priority over typed text, and only typed text is trimmed. For
				// example, a scan of "AB1" and a typed " XY " gives "AB1"; no scan and a typed "
				// XY " gives "XY"; both empty passes "".
				String token = "";
				
				if (!txtScanAccess.getText().toString().equals("")) {
					token = txtScanAccess.getText().toString();
				} else if (!txtEnterAccess.getText().toString().equals("")) {
					token = txtEnterAccess.getText().toString().trim();
				}
				
				// The user id and password fields are passed along with the token, even when the
				// user-id panel is hidden.
				proceedLoginWithToken(txtUserName.getText().toString(),
        				txtPassword.getText().toString(), token);
			}
		});
		
		final ImageView imgScanIcon = (ImageView) view.findViewById(R.id.imgScanIcon);
		LinearLayout layoutScanCode = (LinearLayout) view.findViewById(R.id.layoutScanCode);
		
		// The scan layout and its icon each open the camera screen, so a tap on either one works.
		layoutScanCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
            	startActivity(i);
			}
		});
		
		imgScanIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
            	startActivity(i);
			}
		});
		
		return view;
	}


	// Set full screen
	protected void setFullScreen(Context aContext) {
		((AppCompatActivity) aContext).requestWindowFeature(Window.FEATURE_NO_TITLE);

		((AppCompatActivity) aContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any key event with the back key code ends the whole activity, not just this fragment,
		// and consumes the event. Every other key returns false so that typing goes on as normal.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.getInstance().finish();
			return true;
		}
		
		return false;
	}
	
}
