/*
 * Login screen whose fields and buttons come from the login.json asset. onCreate turns each
 * fieldList entry into a widget by its type and adds it to one of four containers. It then walks
 * those containers by position to wire clicks and to keep the user name and password fields. A
 * login tap runs proceedWithLogin, which checks for empty input. With no connection it signs in
 * offline against a stored password hash; otherwise it stores the hash in USER_PREF and calls
 * doLogin. LoginTask reports back through onDoSignInTask, and handleLoginSuccess saves the session
 * before closing with RESULT_OK.
 */
package com.selvimex.components.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.components.R;
import com.selvimex.dateformat.RetreiveDateFormatListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZEditTextFloatingLabel;
import com.selvimex.dywidgets.MZText;
import com.selvimex.logintask.LoginTask;
import com.selvimex.logintask.LoginTaskListener;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaField;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZLoginActivty  extends AppCompatActivity implements LoginTaskListener, RetreiveDateFormatListener {
    /**
     * Wrapping layouts of the two input fields, found by position in onCreate; displayErrorMessage
     * sets its errors on them.
     */
    TextInputLayout et_userName_txt_label, et_password_txt_label;
    /**
     * Set by the edit-field loop at the end of onCreate and read on every login tap, so both must
     * have been found before a tap.
     */
    private TextInputEditText et_userName, et_pass;

    /**
     * Only checked for null before use; when it is null the remember flag is stored as false.
     */
    private CheckBox rememberPwdCheckbox;
    Button btnLogin;

    /**
     * Shared User Preferences used to store user login information
     */
    private SharedPreferences user_preferences;

    /**
     * Fields parsed from login.json in file order; each entry's index feeds the number passed to
     * getView.
     */
    ArrayList<MZMetaField> fieldList;
    Typeface typeface;

    /**
     * username and password hold the text from the last login tap; deviceId is read once in
     * onCreate and saved on a successful login.
     */
    String username, password, deviceId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mz_login_template);

        try {
            // Loads service settings for the network layer; a failure is only logged and the
            // screen still opens.
            NetworkFactory.getNetworkManager().init(this.getAssets().open("services.properties"), this);
        } catch (IOException e) {
            Log.d("CC#" + MZLoginActivty.class, e.getMessage(), e);
        }

        LinearLayout llLoginBtn = (LinearLayout) findViewById(R.id.layout_login_btn);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        LinearLayout llEditFields = (LinearLayout) findViewById(R.id.ll_edittext_fields);
        LinearLayout llAddtnBtns = (LinearLayout) findViewById(R.id.ll_addtional_btns);
        LinearLayout llBtnsHeader = (LinearLayout) findViewById(R.id.ll_btns_header);

        TextView backIconTV = (TextView) findViewById(R.id.txt_back_icon);

        TextView forgotPwd = (TextView) findViewById(R.id.txt_forgot_password);
        forgotPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(MZLoginActivty.this, "forgotPassword", Toast.LENGTH_SHORT).show();

            }
        });

        backIconTV.setTypeface(typeface);

        // Clears anything the layout file placed here, so the child positions read at the end of
        // onCreate belong to the JSON fields alone.
        llEditFields.removeAllViews();
        deviceId=CommonUtilities.getDeviceUID(this);
        String jsonFileStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,"login.json");
        JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(jsonFileStr);
        backIconTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Unlike the login paths, which set RESULT_OK with no data, this result carries
                // the SKIPLOGIN extra.
                returnIntent.putExtra("SKIPLOGIN","skipLogin");
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        // Without the JSON no widgets are built, the loops below find no children, and the field
        // references stay null.
        if (jsonObject != null) {
            try {
                // A missing login object or fieldList throws JSONException, caught below; widgets
                // added before the failure remain.
                JSONObject loginObject = jsonObject.getJSONObject("login");
                JSONArray fieldListArray = loginObject.getJSONArray("fieldList");
                fieldList = new ArrayList<MZMetaField>();
                if (fieldListArray != null) {
                    if (fieldListArray.length() > 0) {
                        for (int i = 0; i < fieldListArray.length(); i++) {

                            // Each array element is turned back into JSON text and mapped onto
                            // MZMetaField by Gson.
                            MZMetaField metaField = new Gson().fromJson(String.valueOf(fieldListArray.get(i)), MZMetaField.class);
                            fieldList.add(metaField);

                        }
                    }
                }

                if (fieldList != null) {
                    if (fieldList.size() > 0) {
                        for (int i = 0; i < fieldList.size(); i++) {
                            MZMetaField mzMetaField = fieldList.get(i);
                            // Types match case-insensitively, so "Button" and "button" both take
                            // the button branch; an unlisted type adds nothing.
                            switch (mzMetaField.getType().toLowerCase()) {
                                case "textfloatlable":

                                    MZEditTextFloatingLabel mzEditTextFloatingLabel = new MZEditTextFloatingLabel(this, mzMetaField);

                                    // The number given to getView grows with the field's index:
                                    // the entry at index 2 passes 300.
                                    llEditFields.addView(mzEditTextFloatingLabel.getView((i + 1) * 100));

                                    break;
                                case "button":


                                    MZButton mzButton = new MZButton(this, mzMetaField);

                                    llLoginBtn.addView(mzButton.getView((i + 1) * 100));

                                    break;
                                case "socialbutton":


                                    MZButton mzSocialButton = new MZButton(this, mzMetaField);
                                    // A weight sum of 2 with weight 1 on each button gives two
                                    // social buttons half the row each.
                                    llAddtnBtns.setWeightSum(2.0f);

                                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    // LayoutParams margins are in pixels: 10 left and right, none
                                    // above or below.
                                    lparams.setMargins(10, 0, 10, 0);

                                    llAddtnBtns.addView(mzSocialButton.getView((i + 1) * 100), lparams);


                                    break;
                                case "textview":

                                    MZText mzText = new MZText(this, mzMetaField);

                                    llBtnsHeader.addView(mzText.getView((i + 1) * 100));

                                    break;

                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String socialBtnTAG;
        int btnCount = llAddtnBtns.getChildCount();
        LinearLayout[] linearLayout = new LinearLayout[btnCount];
        View v;
        for (int b = 0; b < btnCount; b++) {
            v = llAddtnBtns.getChildAt(b);
            linearLayout[b] = (LinearLayout) llAddtnBtns.getChildAt(b);
            linearLayout[b].isClickable();
            // The tag records the button's position, social_btn_0 for the first, and
            // handleSocialBtnsClicks chooses its action by that tag.
            socialBtnTAG = "social_btn_" + b;
            // Each child is taken to be a LinearLayout whose first child is the tappable view;
            // that first child, not the wrapper, gets the tag and the listener.
            linearLayout[b].getChildAt(0).setTag(socialBtnTAG);
            linearLayout[b].getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSocialBtnsClicks(v);
                }
            });
        }

        int loginBtnCount = llLoginBtn.getChildCount();
        for (int b = 0; b < loginBtnCount; b++) {
            LinearLayout linearLayoutBtnItem = (LinearLayout) llLoginBtn.getChildAt(b);
            // Every button built into the login container gets the same handler, each found as the
            // first child of its wrapper.
            Button btn = (Button) linearLayoutBtnItem.getChildAt(0);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields kept by the loop at the end of onCreate; the tap arrives
                    // after onCreate has returned.
                    username = et_userName.getText().toString();
                    password = et_pass.getText().toString();
                    proceedWithLogin(username, password);
                    Log.e("Login username", username);

                }
            });
        }
        int editTextFieldCount = llEditFields.getChildCount();
        for (int i = 0; i < editTextFieldCount; i++) {

            // Fields are told apart by position only: child 1 is the password, and any other index
            // reads child 0 as the user name, so a third field at index 2 sets the user name again
            // from child 0.
            if (i == 1) {
                FrameLayout password_framelayout = (FrameLayout) llEditFields.getChildAt(1);
                this.et_password_txt_label = ((TextInputLayout) password_framelayout.getChildAt(0));
                TextInputEditText et_password = (TextInputEditText) this.et_password_txt_label.getEditText();

                this.et_pass = et_password;
                // The view with id et_clear inside the second child of the password frame serves
                // as the show or hide toggle.
                final TextView clear_button = (TextView) password_framelayout.getChildAt(1).findViewById(R.id.et_clear);
                clear_button.setText(getResources().getString(R.string.password_nonvisible));
                clear_button.setTextSize(20);
                clear_button.setTag("showPassword");
                clear_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the next action: showPassword means the text is hidden, so
                        // a tap removes the masking and flips the tag to hidePassword; the other
                        // branch masks it again.
                        if (v.getTag().toString().equalsIgnoreCase("showPassword")) {
                            et_pass.setTransformationMethod(null);
                            v.setTag("hidePassword");
                            clear_button.setText(getResources().getString(R.string.password_visible));
                        } else {

                            et_pass.setTransformationMethod(new PasswordTransformationMethod());
                            v.setTag("showPassword");
                            clear_button.setText(getResources().getString(R.string.password_nonvisible));
                        }

                    }
                });
            } else {
                FrameLayout username_framelayout = (FrameLayout) llEditFields.getChildAt(0);
                TextInputLayout username_txt_label = ((TextInputLayout) username_framelayout.getChildAt(0));
                this.et_userName_txt_label = username_txt_label;
                TextInputEditText et_username = (TextInputEditText) username_txt_label.getEditText();
                this.et_userName = et_username;
            }
        }

    }

    /*
     * Handles social button clicks, identified by the tag set on each button.
     */
    private void handleSocialBtnsClicks(View view) {
        // Only the first two positions have actions; any other tag falls through and nothing
        // happens.
        switch (view.getTag().toString()) {
            case "social_btn_0":
                Toast.makeText(this, "fb", Toast.LENGTH_SHORT).show();
                break;
            case "social_btn_1":
                Toast.makeText(this, "google plus", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sends the login request with the given credentials and the device details.
     *
     * @param log_Id 		  The login ID provided by the user.
     * @param pass   The password provided by the user
     */
    public void doLogin(final String log_Id, final String pass) {

        // Bundle keys loginId and password carry the raw credentials, next to the device id, the
        // fixed OS name and the device model.
        Bundle inBundle = new Bundle();
        inBundle.putString("loginId", log_Id);
        inBundle.putString("password", pass);
        String deviceUID = CommonUtilities.getDeviceUID(MZLoginActivty.this);
        String ts = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1) + String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
                + String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)) + String.valueOf(Calendar.getInstance().get(Calendar.SECOND));

        inBundle.putString("deviceUID", deviceUID);
        inBundle.putString("deviceOS", "Android");
        inBundle.putString("deviceName", android.os.Build.MODEL);

        // This activity is passed as listener, so the outcome returns through onDoSignInTask.
        LoginTask loginTask = new LoginTask(this);
        loginTask.onDoLogin(this,inBundle);


    }



    @Override
    public void onDoSignInTask(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        if (null != mizeResponse) {
            // The response items are turned into JSON text here and parsed again in
            // handleLoginSuccess.
            String json = gson.toJson(mizeResponse.getItems());
            // Any status other than SUCCESS, ignoring case, shows the failure dialog and keeps the
            // screen open.
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                handleLoginSuccess(json);

            } else {
                CommonUtilities.getInstance().showDialog(MZLoginActivty.this, "", "ok", "Login Failed", "ok");
            }

        } else {
            CommonUtilities.getInstance().showDialog(this, "", "Info", "Error", "ok");
        }
    }

    /**
     * Login processing
     * you must call this method with valid username and password
     *
     * @param userName     Just pass valid username
     * @param userPassword Just pass valid password
     */
    protected void proceedWithLogin(final String userName, final String userPassword) {
        final String username = userName;
        final String password = userPassword;
        // Empty input stops here after displayErrorMessage has marked the empty fields.
        if (!areLoginCredentialsEmpty(username, password)) {
            //Proceed with sign, if the login credentials are not empty.
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {


                String loggedInUserName = CommonUtilities.getInstance().getPreference(this, "USER_NAME");
                String loggedInPassword = CommonUtilities.getInstance().getPreference(this, "PASSWORD");
                if (username != null && password != null &&
                        loggedInUserName != null && loggedInPassword != null) {
                    if (username.equals(loggedInUserName) && loggedInPassword.equals(offlinePasswordHash(username, password))) {
                        // An offline match sets LOGGEDIN and closes with RESULT_OK without
                        // contacting the server.
                        CommonUtilities.getInstance().savePreference(this, "LOGGEDIN", true);
                        setResult(RESULT_OK);
                        finish();
                        return;
                    } else {
                        // Mismatching credentials get the same connection message as missing
                        // stored ones, so the user is not told which part failed.
                        Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }


            }

            user_preferences = getSharedPreferences("USER_PREF",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = user_preferences.edit();
            // Every entry in USER_PREF is cleared and committed before the new values are written,
            // so nothing of an earlier user is kept.
            editor.clear();
            editor.commit();
            // All three branches store the user name and the password hash; they differ only in
            // REMEMBER_PASSWORD, which is true, false or not written at all.
            if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_LOGIN_REMEMBER_PWD")) {

                if (rememberPwdCheckbox != null && rememberPwdCheckbox.isChecked()) {
                    editor.putString("USER_NAME", username);
                    editor.putString("PASSWORD", offlinePasswordHash(username, password));
                    editor.putBoolean("REMEMBER_PASSWORD", true);
                    editor.commit();
                } else {
                    editor.putString("USER_NAME", username);
                    editor.putString("PASSWORD", offlinePasswordHash(username, password));
                    editor.putBoolean("REMEMBER_PASSWORD", false);
                    editor.commit();
                }
            } else {
                editor.putString("USER_NAME", username);
                editor.putString("PASSWORD", offlinePasswordHash(username, password));
                editor.commit();
            }
            // When the SSO feature is included the credentials are stored but no login request is
            // sent from here.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_LOGIN_SSO")) {
                doLogin(username, password);
            }
        }
    }

    /**
     * What the device keeps of a password for the offline sign-in: its PBKDF2 hash salted with the
     * login id, never the password itself.
     *
     * @return the hash in Base64, or null when the device offers no PBKDF2.
     */
    public static String offlinePasswordHash(String loginId, String password) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output gives 32 bytes, encoded
            // below as 44 Base64 characters; the same id and password always yield the same text,
            // which the offline check relies on.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), loginId.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A null hash never equals the stored value, so offline sign-in then fails.
            return null;
        }
    }

    /**
     * Verifies the login credentials are available or not.
     *
     * @return true if the username or the password is empty, false otherwise.
     */
    private boolean areLoginCredentialsEmpty(String username, String password) {
        // Both must be non-empty: "abc" with "" counts as empty and marks only the password field.
        if (username.length() > 0 && password.length() > 0)
            return false;

        displayErrorMessage(username, password);
        return true;
    }

    private void displayErrorMessage(String username, String password) {

        // Each empty field gets its own error, so both are marked when both are empty.
        if (username.equalsIgnoreCase("")) {
            et_userName_txt_label.setError("Please enter " + "Email/User Id");
        }

        if (password.equalsIgnoreCase("")) {
            et_password_txt_label.setError("Please enter " + "Password ");
        }
    }

    /**
     * Stores the session returned by a successful login and closes the screen
     * with RESULT_OK.
     *
     * @param sessionData The received session data.
     */
    private void handleLoginSuccess(String sessionData) {
        try {
            //code to save login session
            CommonUtilities.hasLoggedInValue = false;
            // The items JSON must be an array whose first object is the user's session; an empty
            // array throws and ends in the error dialog.
            JSONArray mJsonArray = new JSONArray(sessionData);
            String userDetailJson = mJsonArray.getJSONObject(0).toString();

            final UserSessionInfo userSessionInfo = new Gson().fromJson(userDetailJson, UserSessionInfo.class);
            CommonUtilities.getInstance().saveUserInfo(this, userSessionInfo);

            if (userSessionInfo != null) {
                if (userSessionInfo.getUserProfile() != null) {
                    // Joins the names with one space: first name X and last name Y give "X Y";
                    // with only a first name the trailing space is trimmed before saving, and with
                    // neither the saved name is empty.
                    String intenalName = (userSessionInfo.getUserProfile().getFirstName() != null ? userSessionInfo.getUserProfile().getFirstName()
                            + " " : "")
                            + (userSessionInfo.getUserProfile().getLastName() != null ? userSessionInfo.getUserProfile().getLastName() : "");
                    CommonUtilities.getInstance().saveIntenalNameForApp(this, intenalName.trim());
                }
            }


            // Copying the privilege list into a set drops duplicates before it is saved under
            // ROLESET.
            Set<String> set = new HashSet<String>(CommonUtilities.getInstance().accessablePrivilegesList);
            Log.e("@@Roleset", set.toString());
            AccessControlManager.getInstance().saveRolePreference(this, "ROLESET", set);
            CommonUtilities.getInstance().savePreference(this, "DEVICE_UUID", deviceId);
            if (getUserId(userDetailJson) != null) {
                String user_id = getUserId(userDetailJson);
            }
            // Closes the screen with RESULT_OK and no extras after the session has been saved.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            Log.e("" + MZLoginActivty.class, "Excception:" + e.toString());
            e.printStackTrace();
            CommonUtilities.getInstance().showDialog(this, "", "Info", "Error", "ok");
        }


    }


    private void saveUserLocales(String locale, String localeName) {
        // Passes the locale code and its name straight to the localization data source.
        LocalizationHelper.getInstance().datasource.setUserLocales(locale, localeName);

    }

    private String getUserId(String userDetailJson) {
        String user_id;
        Gson userDetailGson = new Gson();
        // Parses the user JSON again and returns its id field, which Gson leaves null when the
        // JSON has no id.
        UserSessionInfo userInfo = userDetailGson.fromJson(userDetailJson, UserSessionInfo.class);
        user_id = userInfo.getId();
        return user_id;

    }

    /**
     * Both date-format callbacks required by RetreiveDateFormatListener do nothing on this screen.
     */
    @Override
    public void onDateFormatTaskStarted() {

    }

    @Override
    public void OnDateFormatTaskCompleted(MizeResponse message) {

    }


}
