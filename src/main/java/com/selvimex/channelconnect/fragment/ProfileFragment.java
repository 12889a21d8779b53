/*
 * Shows the signed-in user's profile (name, email, first phone and first address), styled from
 * branding properties and labelled from string resources. onCreateView binds the views, applies
 * branding, and wires the edit and change-password taps to fragment swaps in the host activity. It
 * then reads the stored user id and starts an asynchronous fetch. A successful response is
 * trimmed, parsed into a User, kept as raw JSON in profileInfo for the edit screen, and displayed.
 * A failure shows the server messages, or for a device-block code offers logout or a retry,
 * tracked by the isTryAgainPressed flag on the shared DoLogOut instance.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.DoLogOut;
import com.selvimex.channelconnect.activity.GetUserDetailsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed user, its raw JSON text and references to the bound views; the device-block
 * dialog field also serves as a guard against showing a second dialog.
 */
public class ProfileFragment extends Fragment implements Constants {
    private User user;
    private String profileInfo;
    private String userId = null;
    private TextView username;
    private TextView phoneValue;
    private TextView emailValue;
    private TextView addressValue;
    private Button editButton;
    private TextView phoneTitle;
    private TextView emailTitle;
    private TextView addressTitle;
    private TextView changePasswordTextView;
    protected LinearLayout editLayout;
    private LinearLayout changePasswordLayout;
    protected LinearLayout pwdLayout;
    private ImageView editIcon;
    private ImageView changePasswordIcon;
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    private AlertDialog device_block_alertDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ChannelConnectActivity.getInstance().getSupportActionBar().removeAllTabs();
        ChannelConnectActivity.getInstance().getSupportActionBar().setNavigationMode(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View profileView = inflater.inflate(R.layout.profile_layout,
                container, false);
        // Must run before ApplyBrandingToProfile below, which reads these properties.
        initBrandPropertiesObject();

        changePasswordLayout = (LinearLayout) profileView.findViewById(R.id.changePasswordLayout);
        editButton = (Button) profileView.findViewById(R.id.editButton);

        username = (TextView) profileView.findViewById(R.id.username);
        phoneValue = (TextView) profileView.findViewById(R.id.phoneValue);
        phoneTitle = (TextView) profileView.findViewById(R.id.phoneTitle);
        emailTitle = (TextView) profileView.findViewById(R.id.emailTitle);
        emailValue = (TextView) profileView.findViewById(R.id.emailValue);
        addressTitle = (TextView) profileView.findViewById(R.id.addressTitle);
        addressValue = (TextView) profileView.findViewById(R.id.addressValue);
        changePasswordTextView = (TextView) profileView.findViewById(R.id.changePasswordTextView);
        pwdLayout = (LinearLayout) profileView.findViewById(R.id.pwdLayout);

        editIcon = (ImageView) profileView.findViewById(R.id.editIcon);
        changePasswordIcon = (ImageView) profileView.findViewById(R.id.changePasswordIcon);

        // Runs after every findViewById above, since the branding helper writes to these view
        // fields.
        ApplyBrandingToProfile();

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                ChannelConnectActivity.getInstance().moveToFragment(changePasswordFragment);
            }
        });

        // A tap anywhere on the edit row forwards to the edit button, so both run the same handler
        // set just below; performClick looks the listener up at tap time, so the later
        // registration still applies.
        editLayout = (LinearLayout) profileView.findViewById(R.id.editLayout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editButton.performClick();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeProfileFragment changeProfileFragment = new ChangeProfileFragment();
                Bundle changeProfileBundle = new Bundle();
                // profileInfo stays null until the first successful fetch, so an edit tap before
                // then passes null to the edit screen.
                changeProfileBundle.putString("profileInfo", profileInfo);
                changeProfileFragment.setArguments(changeProfileBundle);
                ChannelConnectActivity.getInstance().moveToFragment(changeProfileFragment);
            }
        });

        // A missing "ID" entry yields an empty string rather than null, so getUser still sends its
        // request with an empty id.
        SharedPreferences userPref = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userId = userPref.getString("ID", "");
        getUser();

        // Runs after the views are bound; the address title is not set here but later from the
        // fetched address type.
        displayLocaleLabels();

        return profileView;
    }

    private void initBrandPropertiesObject() {
        // Properties are looked up by the fully qualified class name; a null result falls back to
        // a default instance so later getters have an object to call.
        mzProfileBrandProperties = (MZProfileBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if (mzProfileBrandProperties == null)
            mzProfileBrandProperties = new MZProfileBrandProperties();
    }

    private void ApplyBrandingToProfile() {
        // Title views take the label size and colour, value views the value size and colour; the
        // username gets the value size but no colour.
        BrandingHelper.setFontSizeToTextView(username, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(changePasswordTextView, mzProfileBrandProperties.getProfileLblFontSize());

        BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressValue, mzProfileBrandProperties.getProfileValueColor());

        BrandingHelper.changeBrandIcon(editIcon, mzProfileBrandProperties.getEditIconName());
        BrandingHelper.changeBrandIcon(changePasswordIcon, mzProfileBrandProperties.getChangePwdIconName());

        BrandingHelper.setTextColorToTextViewText(changePasswordTextView, mzProfileBrandProperties.getChangePwdBtnCaptionColor());
        BrandingHelper.setLayoutBgColor(pwdLayout, mzProfileBrandProperties.getChangePwdBtnBgColor());
    }

    /**
     * Called from onCreateView and again from the device-block "try again" button. The task runs
     * on a thread pool executor, and the result arrives through the listener, whose start and
     * progress callbacks do nothing.
     */
    protected void getUser() {
        if ((null != userId)) {
            Bundle request = new Bundle();
            request.putString("userId", userId);
            AsyncTaskListener listener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int percentage) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    // A null result is ignored, leaving the screen as it was.
                    if (result != null) {
                        Gson gson = new Gson();
                        // The whole response is turned back into JSON text because the success
                        // handler works on that text, not on the response object.
                        String getUserResponse = gson.toJson(result);
                        // Any status other than SUCCESS, compared case-insensitively, goes to the
                        // failure path with only the meta block re-serialised.
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                            handleGetUserDetailsSuccess(getUserResponse);
                        else {
                            handleGetUserDetailsFailure(gson.toJson(result.getMeta()));
                        }
                    }
                }
            };
            GetUserDetailsAsyncTaskPost getUserDetailsAsyncTask = new GetUserDetailsAsyncTaskPost(ChannelConnectActivity.getInstance(), request, listener);
            getUserDetailsAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    private void handleGetUserDetailsSuccess(String getUserResponse) {
        try {
            // Clearing the retry flag on success means a later device block shows the dialog again
            // instead of logging out at once.
            DoLogOut.getInstance().isTryAgainPressed = false;
            // Cut the fixed-length prefix and the closing brace around the user data
            String profileData = getUserResponse.substring(9, getUserResponse.length() - 1);
            try {
                // If the trimmed text is a JSON array, only its first object is kept, e.g.
                // "[{A},{B}]" becomes "{A}"; if it is not an array, the JSONException is logged
                // and the trimmed text is used unchanged.
                JSONArray jsonArray = new JSONArray(profileData);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                profileData = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw JSON is kept so the edit button can hand it to the edit-profile screen.
            profileInfo = profileData;
            Gson gson = new Gson();
            user = gson.fromJson(profileData, User.class);
            updateProfileData();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only the first address and its first phone are shown. Name and email are set when a user
     * profile object is present, though their values are read from the user itself. Fields that
     * are not set keep their layout text.
     */
    private void updateProfileData() {
        if (user.getUserProfile() != null) {
            username.setText(user.getName());
            emailValue.setText(user.getEmail());
        }
        if (user.getAddresses() != null && user.getAddresses().size() != 0) {
            if (user.getAddresses().get(0).getEntityAddress() != null && user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0 && user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null)
                phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
            if (user.getAddresses().get(0).getEntityAddress() != null) {
                // The address is built in the order address1, address2, address3, country, state,
                // city and zip, skipping null or empty parts, with a newline after each except
                // zip. For example, address1 "1 Main St", city "Springfield" and zip "12345" give
                // "1 Main St\nSpringfield\n12345"; with an empty zip the text ends in a newline
                // after the city.
                String addressText = "";
                String addressTitleText = getResources().getString(R.string.Label_Address) != null ? getResources().getString(R.string.Label_Address) : "Address";
                // The title combines the address type with the localised label, e.g. type "Home"
                // gives "Home Address".
                addressTitle.setText(user.getAddresses().get(0).getEntityAddress().getType() + " " + addressTitleText);
                if (user.getAddresses().get(0).getEntityAddress().getAddress1() != null && !user.getAddresses().get(0).getEntityAddress().getAddress1().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getAddress1() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getAddress2() != null && !user.getAddresses().get(0).getEntityAddress().getAddress2().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getAddress2() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getAddress3() != null && !user.getAddresses().get(0).getEntityAddress().getAddress3().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getAddress3() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getCountry() != null && user.getAddresses().get(0).getEntityAddress().getCountry().getName() != null &&
                        !user.getAddresses().get(0).getEntityAddress().getCountry().getName().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getCountry().getName() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getState() != null &&
                        user.getAddresses().get(0).getEntityAddress().getState().getName() != null && !user.getAddresses().get(0).getEntityAddress().getState().getName().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getState().getName() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getCity() != null && !user.getAddresses().get(0).getEntityAddress().getCity().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getCity() + "\n";
                if (user.getAddresses().get(0).getEntityAddress().getZip() != null && !user.getAddresses().get(0).getEntityAddress().getZip().equals(""))
                    addressText += user.getAddresses().get(0).getEntityAddress().getZip();
                addressValue.setText(addressText);
            }
        }
    }

    /**
     * The meta JSON is parsed back into a Meta object. A null or empty message list shows nothing.
     * If the first code is DEVICE_BLOCKED, the block handler takes over; otherwise the short
     * description of every message is joined, e.g. "A" and "B" become "A\nB\n", and shown in one
     * dialog.
     */
    private void handleGetUserDetailsFailure(String getUserDetails) {
        Gson gson = new Gson();
        Meta meta = gson.fromJson(getUserDetails, Meta.class);
        if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED"))
                handleDeviceBlock(meta);
            else {
                String error_msg = "";
                for (int index = 0; index < meta.getAppMessages().size(); index++) {
                    String errorMessage = meta.getAppMessages().get(index).getShortDesc();
                    error_msg += errorMessage + "\n";
                }
                // Resets the retry flag so a later device block starts again with the dialog.
                DoLogOut.getInstance().isTryAgainPressed = false;
                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "", error_msg, "OK");
            }
        }
    }

    /**
     * Needs a short description on the first message. If a retry was already pressed and the
     * server still reports the block, the user is logged out without a dialog. Otherwise at most
     * one dialog is shown at a time, because a non-null field means one is already open.
     */
    private void handleDeviceBlock(Meta meta) {
        if (meta != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
            if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                if (DoLogOut.getInstance().isTryAgainPressed) {
                    DoLogOut.getInstance().doLogout();
                } else {
                    if (device_block_alertDialog != null) {
                        return;
                    }
                    device_block_alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
                    String msg = meta.getAppMessages().get(0).getShortDesc();
                    device_block_alertDialog.setTitle(ChannelConnectActivity.getInstance().getResources().getString(R.string.info));
                    device_block_alertDialog.setMessage(msg);
                    // Neither back nor an outside tap can dismiss it, so the user must pick logout
                    // or try again.
                    device_block_alertDialog.setCancelable(false);
                    device_block_alertDialog.setCanceledOnTouchOutside(false);
                    String blockOK = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK);
                    String blockTryagain = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN);
                    String btnOK = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK) != null ? ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_OK) : blockOK;
                    String btnTRYAGAIN = ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN) != null ? ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_TRYAGAIN) : blockTryagain;
                    // setButton with a listener fills the positive slot; the OK choice clears the
                    // field, marks the retry flag and logs out.
                    device_block_alertDialog.setButton(btnOK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            device_block_alertDialog.dismiss();
                            device_block_alertDialog = null;
                            DoLogOut.getInstance().isTryAgainPressed = true;
                            DoLogOut.getInstance().doLogout();

                        }
                    });

                    // setButton2 fills the negative slot; trying again clears the field so a new
                    // block can show a fresh dialog, sets the flag so a second block logs out, and
                    // fetches again.
                    device_block_alertDialog.setButton2(btnTRYAGAIN, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            device_block_alertDialog.dismiss();
                            device_block_alertDialog = null;
                            DoLogOut.getInstance().isTryAgainPressed = true;
                            getUser();
                        }
                    });

                    if (null != device_block_alertDialog) {

                        device_block_alertDialog.show();
                    }
                }
            } else {
                // Any other first code shows its short description in a plain dialog.
                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "", "", meta.getAppMessages().get(0).getShortDesc(), "OK");
            }
        }
    }

    /**
     * Sets the activity title from Label_Profile, falling back to the profile string, and fills
     * the phone, email, change-password and edit captions from resources.
     */
    private void displayLocaleLabels() {
        if (getResources().getString(R.string.Label_Profile) != null)
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.Label_Profile));
        else
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.profile));
        if (getResources().getString(R.string.Label_Phone) != null)
            phoneTitle.setText(getResources().getString(R.string.Label_Phone));
        if (getResources().getString(R.string.Label_Email) != null)
            emailTitle.setText(getResources().getString(R.string.Label_Email));
        if (getResources().getString(R.string.Label_Change_Password) != null)
            changePasswordTextView.setText(getResources().getString(R.string.Label_Change_Password));
        if (getResources().getString(R.string.Label_Edit) != null)
            editButton.setText(getResources().getString(R.string.Label_Edit));
    }

}
