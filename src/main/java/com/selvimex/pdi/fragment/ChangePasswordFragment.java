/*
 * Lets the user change their password. Three entry fields get localized labels and are styled from
 * the profile branding properties, and the button posts the old, new and repeated password as a
 * JSON body on a background task. The outcome comes back as a broadcast, which the receiver hears
 * only between onResume and onPause. handleChangePasswordResult then either confirms and goes
 * back, or passes the server's message JSON to handleDeviceBlock, which shows either the
 * device-blocked alert or a plain dialog. While shown, the fragment hides the new action and
 * switches the action bar from tab to standard navigation, restoring tabs on pause.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.PasswordChangeAsyncTaskPost;

public class ChangePasswordFragment extends Fragment {
    private TextView oldPasswordTextView;
    private TextView newPasswordTextView;
    private TextView confirmNewPasswordTextView;
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmNewPasswordEditText;
    private Button changePasswordButton;
    private String loggerTag = this.getClass().getName();
    /**
     * Starts as an empty properties object and is replaced in onCreateView by
     * initBrandPropertiesObject, so the branding getters always have an object to read.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    private AlertDialog device_block_alertDialog;
    /**
     * Holds the last failure response parsed by handleChangePasswordResult; handleDeviceBlock
     * parses the same string again into its own local.
     */
    private Meta meta;

    private MizeUtil.NavigateToTabFragmentListener mCallback;

    /**
     * The host activity must implement the navigation listener; any other host fails here with a
     * ClassCastException naming the activity, before any view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NavigateToListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.change_password_layout, container, false);
        // Brand properties are loaded before the views are looked up, because
        // applyBrandingToChangePwd at the end of this method reads them.
        initBrandPropertiesObject();
        oldPasswordTextView = (TextView) v.findViewById(R.id.oldPasswordTextView);
        newPasswordTextView = (TextView) v.findViewById(R.id.newPasswordTextView);
        confirmNewPasswordTextView = (TextView) v.findViewById(R.id.confirmNewPasswordTextView);
        oldPasswordEditText = (EditText) v.findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = (EditText) v.findViewById(R.id.newPasswordEditText);
        confirmNewPasswordEditText = (EditText) v.findViewById(R.id.confirmNewPasswordEditText);
        changePasswordButton = (Button) v.findViewById(R.id.changePasswordButton);

        changePasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        // Both steps need every view field assigned above, so they run only after all lookups and
        // the click wiring.
        displayLocaleLabels();
        applyBrandingToChangePwd();
        return v;
    }

    /**
     * Labels take the profile label size and color, and the entry fields take the value size and
     * color. The save button is restyled only when its brand color strings are non-empty.
     */
    private void applyBrandingToChangePwd() {
        BrandingHelper.setFontSizeToTextView(oldPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(oldPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(newPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(newPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setTextColorToTextViewText(oldPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(newPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(confirmNewPasswordTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(oldPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(newPasswordEditText, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(confirmNewPasswordEditText, mzProfileBrandProperties.getProfileValueColor());

        if (!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())) {
            try {
                // The cast assumes the button's background is a GradientDrawable. If it is not, or
                // Color.parseColor cannot read the string, the exception is logged and the button
                // keeps its layout styling.
                GradientDrawable gd = (GradientDrawable) changePasswordButton.getBackground();
                gd.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
            } catch (NumberFormatException nfe) {
                Log.e(loggerTag, nfe.getMessage(), nfe);
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage(), e);
            }
        }

        if (!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())) {
            try {
                // An unparseable caption color is logged and leaves the layout's text color in
                // place.
                changePasswordButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
            } catch (NumberFormatException nfe) {
                Log.e(loggerTag, nfe.getMessage(), nfe);
            } catch (Exception e) {
                Log.e(loggerTag, e.getMessage(), e);
            }
        }

    }

    /**
     * Each label is replaced only when the localization lookup returns non-null; otherwise the
     * layout text stays. Only the title has an explicit resource fallback. The same
     * Label_Change_Password key serves both the title and the button caption.
     */
    private void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
        } else {
            MainActivity.getInstance().setTitle(getResources().getString(R.string.Change_Password));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Old_Password)) != null) {
            oldPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Old_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)) != null) {
            newPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_New_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)) != null) {
            confirmNewPasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Confirm_New_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
            changePasswordButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding the new action only takes effect once the options menu is rebuilt, hence the
        // invalidateOptionsMenu call right after.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        // Paired with unregisterBR in onPause, so a result broadcast that arrives while the
        // fragment is paused is not handled by it.
        registerBR();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBR();
        // Returns the action bar to the tab mode that onResume switched away from.
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    private void registerBR() {
        // Registered on the main activity and not exported, so only broadcasts from inside the app
        // with this action reach the receiver.
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.change_password_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterBR() {
        // unregisterReceiver throws when the receiver is not currently registered; that case is
        // logged instead of ending the pause with an exception.
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The success flag defaults to false when the extra is absent, so such a broadcast
                // takes the failure path. Any exception during handling is logged and swallowed.
                if (intent.getAction().equals("com.selvimex.pdi.change_password_return_intent")) {
                    handleChangePasswordResult(intent.getBooleanExtra("com.selvimex.pdi.change_password_success_value", false), intent.getStringExtra("com.selvimex.pdi.change_password_return_value"));
                }
            } catch (Exception e) {
                Log.e(loggerTag, String.valueOf(e.getMessage()));
            }
        }

    };

    /**
     * On success the try-again flag is cleared, a success dialog is shown and a back press leaves
     * the fragment. On failure the return string is read as Meta JSON. It is passed on only when
     * it carries at least one app message; otherwise nothing is shown to the user.
     */
    private void handleChangePasswordResult(boolean isSuccess, String returnvalue) {
        Log.d(loggerTag, "handleChangePasswordResult method");
        Log.i(loggerTag, "Change password successful value : " + isSuccess);
        if (isSuccess) {
            MainActivity.isTryAgainPressed = false;
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.Password_Success);
            MainActivity.getInstance().onBackPressed();
        } else {
            try {
                meta = new Gson().fromJson(returnvalue, Meta.class);
                if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() != 0) {
                    // The raw string is passed, not the parsed meta, and handleDeviceBlock parses
                    // it again; its size check relies on the non-empty message list verified here.
                    handleDeviceBlock(returnvalue);
                }
            } catch (Exception e) {
                Log.e(loggerTag, String.valueOf(e.getMessage()));
            }
        }
    }


    /**
     * Field values are sent exactly as typed, empty strings included, under the keys oldPassword,
     * password and repeatPassword. The task runs on the thread-pool executor and this method does
     * not wait for it; the outcome this fragment reacts to arrives through the receiver.
     */
    private void changePassword() {
        Log.d(loggerTag, "changePassword method");
        // Built with JsonObject so that quotes or backslashes in the passwords are escaped
        JsonObject request = new JsonObject();
        request.addProperty("oldPassword", oldPasswordEditText.getText().toString());
        request.addProperty("password", newPasswordEditText.getText().toString());
        request.addProperty("repeatPassword", confirmNewPasswordEditText.getText().toString());
        String reqData = request.toString();
        new PasswordChangeAsyncTaskPost(MainActivity.getInstance(), reqData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    /**
     * Looks the properties up by their class name. A null answer is replaced by a fresh empty
     * object, so later getters never run on null.
     */
    private void initBrandPropertiesObject() {
        mzProfileBrandProperties = (MZProfileBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (mzProfileBrandProperties == null) {
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }

    /**
     * Only the first app message is used, and only when its short description is non-null. A
     * DEVICE_BLOCKED code, compared without case, shows the device-block alert. Any other code
     * shows the short description in a plain dialog and clears the try-again flag. Unparseable
     * JSON leaves meta null and nothing is shown.
     */
    public void handleDeviceBlock(String s) {
        Meta meta;
        try {
            meta = new Gson().fromJson(s, Meta.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            meta = null;
        }
        if (meta != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getShortDesc() != null) {
                if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
                        // The title, message and OK label each take the localized value when the
                        // lookup is non-null, and fall back to the app string otherwise.
                        String deactivation_title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                        deactivation_title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) : deactivation_title;
                        String deactivation_msg = MainActivity.getInstance().getString(R.string.deactivation_msg);
                        deactivation_msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) : deactivation_msg;
                        String ok_label = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                        ok_label = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) : ok_label;
                        // The server's text is appended on a new line after the deactivation
                        // message. For example, a short description of "Account locked" gives the
                        // deactivation text, a line break, then "Account locked". The same
                        // combined string is passed in both message positions.
                        String message = deactivation_msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), message, deactivation_title, message, ok_label);
                    }
                }else{
                    MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
                    MainActivity.isTryAgainPressed = false;
                }
            }
        }
    }
}
