/*
 * Shows a password reset screen inside the shared activity: the action bar, bottom bar and
 * indicator are hidden and both navigation drawers are locked closed while it is up. The send
 * button checks the typed email and, if it passes, builds a JSON body and hands it to
 * ForgotPasswordTask with this fragment as the listener. The reply comes back through
 * onForgotPasswordListener, which turns the response meta into JSON and passes it with a success
 * flag to handleForgotPasswordResult, and that method shows a dialog. Branding properties are
 * loaded in initBrandPropertiesObject before any views are bound, and
 * applyBrandingToForgetPassword then reads them once the views it styles have been found.
 */
package com.selvimex.channelconnect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZForgetPasswordProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.forgotpassword.ForgotPasswordListener;
import com.selvimex.forgotpassword.ForgotPasswordTask;

/**
 * The Class ForgotPasswordFragment.
 *
 */
public class ForgotPasswordFragment extends Fragment implements
ForgotPasswordListener {

    /** The registered email edit text. */
    private EditText registeredEmailEditText;

    /** The registered email text view. */
    protected TextView registeredEmailTextView;

    /** The send mail. */
    private Button sendMail;

    /**
     * Message for the result dialog, overwritten on every result in handleForgotPasswordResult
     * before it is shown.
     */
    String forgotPasswordResultText = "";

    /** The backtologintextview. */
    protected TextView backtologintextview;

    private LinearLayout resultLayout;

    protected TextView txtfpwdErrorMessage, txtMizeHyperlink, txt_mize_hyperlink;
    CustomTextHyperlinkSpannable customSpannable;

    /**
     * Starts as an empty instance and is replaced in initBrandPropertiesObject, which also falls
     * back to a new instance, so branding code never sees null here.
     */
    MZForgetPasswordProperties mzForgetPasswordProperties = new MZForgetPasswordProperties();

    ImageView imageViewcclogo;

    RelativeLayout main_layout;

    private ImageView iconForgetPassword;

    /**
     * Set to true in onCreateView and onResume and cleared in onPause, so it is true only while
     * the screen is active.
     */
    private boolean isForgotPassword = false;

    /** The cc layout. */
    LinearLayout cclayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cc_forgotpwd, container,
                false);
        isForgotPassword = true;
        ChannelConnectActivity.getInstance().getSupportActionBar().hide();
        // Must run before applyBrandingToForgetPassword further down, which reads the loaded
        // properties.
        initBrandPropertiesObject();
        // Locks the left drawer, and the next call locks the right drawer, so neither can be
        // swiped open over this screen.
        ChannelConnectActivity.getInstance().setDrawerLockMode(
                NavigationMenuHelper.getInstance().mDrawerLayout,
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                NavigationMenuHelper.getInstance().leftNavView);
        ChannelConnectActivity.getInstance().setDrawerLockMode(
                RightNavigationMenuHelper.getInstance().mRightDrawerLayout ,
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED, RightNavigationMenuHelper.getInstance().rightNavView);
        imageViewcclogo = (ImageView) view.findViewById(R.id.imageViewcclogo);
        txtMizeHyperlink = (TextView) view.findViewById(R.id.txt_hyperlink_to_Mize);
        txt_mize_hyperlink = (TextView) view.findViewById(R.id.txt_mize_hyperlink);
        getResources().getString(R.string.copyrightsdesc1);
        String linktext = getResources().getString(R.string.copyrightsdesc3);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linktext);
        // This label is used twice: as the span's argument and as the ACCESS_URL extra that
        // WebViewActivity receives when the link is tapped.
        final String label = "http://vendor-home.example/";

        customSpannable = new CustomTextHyperlinkSpannable(label, R.color.white) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ChannelConnectActivity.getInstance(), WebViewActivity.class);
                intent.putExtra("ACCESS_URL", label);
                intent.putExtra("WEBVIEW_TITLE", "Vendor Home");
                startActivity(intent);
            }
        };

        // The span bounds are integer strings read from resources. For example, FROM 10 and TO 20
        // make characters 10 to 19 of linktext clickable. Non-numeric values throw
        // NumberFormatException, and bounds past the text length make setSpan throw.
        int spanStart = Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
        int spanEnd= Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
        // INCLUSIVE_INCLUSIVE means text inserted at either edge of the span also becomes part of
        // the link.
        spannableStringBuilder.setSpan(customSpannable, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        txt_mize_hyperlink.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Without a link movement method the TextView does not pass taps on to span click
        // handlers, so onClick above would never fire.
        txt_mize_hyperlink.setMovementMethod(LinkMovementMethod.getInstance());
        txtfpwdErrorMessage = (TextView) view.findViewById(R.id.txtfpwdErrorMessage);

        registeredEmailTextView = (TextView) view.findViewById(R.id.tv_regEmailid);
        registeredEmailTextView.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
        registeredEmailEditText = (EditText) view
                .findViewById(R.id.et_reg_mail_id);
        sendMail = (Button) view.findViewById(R.id.btn_send_mail);
        sendMail.setAllCaps(false);
        CXBranding.getInstance().setLoginButtonColor(ChannelConnectActivity.getInstance(),sendMail);
        backtologintextview = (TextView) view.findViewById(R.id.tv_backtologin_link);

        // Sets the default look of the field. forgotPassword sets the highlight drawable again on
        // every send, which clears a red error border from an earlier attempt.
        registeredEmailTextView
        .setBackgroundColor(ChannelConnectActivity.getInstance()
                .getResources()
                .getColor(R.color.CC_nav_list_icon_Color));
        registeredEmailEditText.setBackground(ChannelConnectActivity
                .getInstance().getResources()
                .getDrawable(R.drawable.cc_edittext_highlight));

        sendMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the keyboard first, so it does not cover the dialog that the request later
                // shows.
                CommonUtilities.getInstance().hideSoftKeyboard(
                        ChannelConnectActivity.getInstance(),
                        R.id.tv_regEmailid);
                forgotPassword();
            }
        });

        backtologintextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ChannelConnectActivity.getInstance().getSupportFragmentManager().popBackStack(); // the sign-in screen that opened this one
            }
        });

        applyBrandingToForgetPassword();

        cclayout = (LinearLayout) view.findViewById(R.id.cclayout);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isForgotPassword = true;
        ChannelConnectActivity.getInstance().getSupportActionBar().hide();
        // Forces the menu to be rebuilt. onCreateOptionsMenu adds no items, so no menu entries
        // show on this screen.
        ChannelConnectActivity.getInstance().invalidateOptionsMenu(); //To hide the menu items
        // Hides the activity's shared bottom bar and indicator on every resume, because another
        // screen may have made them visible again.
        ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
        ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The flag is cleared when the screen leaves the foreground and set again in onResume.
        isForgotPassword = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    /**
     * Forgot password.
     *
     */
    private void forgotPassword() {
        registeredEmailEditText.setBackground(ChannelConnectActivity
                .getInstance().getResources()
                .getDrawable(R.drawable.cc_edittext_highlight));
        // Hides the error from the previous attempt, so only the outcome of this attempt is shown.
        txtfpwdErrorMessage.setVisibility(View.GONE);
        String emailId = registeredEmailEditText.getText().toString();
        // Three outcomes: an empty field shows the enter-email message, a non-empty but invalid
        // email shows the valid-email message, and only a valid email starts the request. Both
        // error paths also add the red border.
        if (emailId.length() > 0) {
            // check the email format
            if (Utils.getInstance().isValidEmail(emailId)) {
                // call the web-service.............
                String postData = "{\"loginId\":" + "\""
                        + emailId + "\"" + "}";
                Bundle bundle = new Bundle();
                bundle.putString("postData", postData);
                ForgotPasswordTask fogtPasswordTask = new ForgotPasswordTask(
                        this);
                // This fragment is the task's listener, so the outcome comes back through
                // onForgotPasswordListener rather than as a return value.
                fogtPasswordTask.onRecieveForgotPwdTask(ForgotPasswordFragment.this.getActivity(), bundle);
            } else {
                registeredEmailEditText.setBackground(ChannelConnectActivity
                        .getInstance().getResources()
                        .getDrawable(R.drawable.whitebg_shawdow_red_border));
                txtfpwdErrorMessage.setVisibility(View.VISIBLE);
                txtfpwdErrorMessage.setText("Please Enter Valid Email ID");
                return;
            }
        } else {
            registeredEmailEditText.setBackground(ChannelConnectActivity
                    .getInstance().getResources()
                    .getDrawable(R.drawable.whitebg_shawdow_red_border));
            txtfpwdErrorMessage.setVisibility(View.VISIBLE);
            txtfpwdErrorMessage.setText(getResources().getString(
                    R.string.forgot_pwd_enter_mail_id));
            return;
        }

    }


    @Override
    public void onForgotPasswordListener(MizeResponse mizeResponse) {
        Gson gson = new Gson();
        // A null response is dropped silently: no dialog appears and the field keeps its text.
        if (mizeResponse != null) {
            String json = gson.toJson(mizeResponse.getMeta());
            // The status is compared ignoring case, so "success" and "Success" also count as
            // success.
            boolean isSuccessful = mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS");
            Log.d(ForgotPasswordFragment.class + "","meta info :" + isSuccessful + " ###### " + json );
            handleForgotPasswordResult(isSuccessful, json);
        }
    }


    /**
     * Shows the result dialog. On success the email field is cleared. On failure the invalid_user
     * text is the default, replaced by the short description of the first app message when the
     * meta JSON has at least one message.
     */
    private void handleForgotPasswordResult(boolean isSuccess, String json) {
        String title = "";
        if (isSuccess) {
            title = "Email Sent!";
            forgotPasswordResultText = getResources().getString(R.string.password_success);
            registeredEmailEditText.setText("");
        } else {
            title = "Error !";
            forgotPasswordResultText = getResources().getString(R.string.invalid_user);
            // The JSON comes from gson.toJson on the meta. A null meta becomes the string "null",
            // which fromJson turns back into null, and the null check below covers that case.
            if (json != null) {
                try {
                    Gson gson = new Gson();
                    Meta meta = gson.fromJson(json, Meta.class);
                    if (meta != null && meta.getAppMessages() != null &&
                            meta.getAppMessages().size() != 0) {
                        AppMessage appMessage = meta.getAppMessages().get(0);
                        // Only the first app message is used, even when the server sends several.
                        forgotPasswordResultText = appMessage.getShortDesc();
                    }
                } catch (Exception ex) {
                    // If parsing fails, the default invalid_user text from above stays as the
                    // message.
                    Log.e(ForgotPasswordFragment.class + "",ex.toString());
                    ex.printStackTrace();
                }
            }
        }

        // Runs for both outcomes. The title and text were chosen in the branches above.
        CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(), "",
                title, forgotPasswordResultText, "OK");
    }

    /**
     * Inits the forget password branding properties.
     */
    private void initBrandPropertiesObject() {
        // Looks the properties up by fully qualified class name and casts the result to the
        // expected type.
        mzForgetPasswordProperties = (MZForgetPasswordProperties) ChannelConnectActivity
                .getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZForgetPasswordProperties");
        if (mzForgetPasswordProperties == null) {
            mzForgetPasswordProperties = new MZForgetPasswordProperties();
        }
    }

    /**
     * Applies the branding to the forgot password screen.
     */
    private void applyBrandingToForgetPassword() {
        try {
            // These are else-if branches, so only the first non-empty property is applied. For
            // example, if both a label color and a font size are set, only the color takes effect,
            // and the icon is applied only when the color and size are both empty.
            if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties
                    .getLabelColor())) {
                // Color.parseColor throws IllegalArgumentException on a malformed value. The catch
                // below logs it and the label keeps its layout color.
                registeredEmailTextView.setTextColor(Color
                        .parseColor(mzForgetPasswordProperties.getLabelColor()));
            } else if (!BrandingHelper
                    .isEmptyOrNull(mzForgetPasswordProperties.getLabelFontSize())) {
                registeredEmailTextView.setTextSize(Float
                        .parseFloat(mzForgetPasswordProperties
                                .getLabelFontSize()));
            } else if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties
                    .getForgetPasswordIcon())) {
                // The icon branch forces white text before changing the icon on the same label.
                registeredEmailTextView
                .setTextColor(ChannelConnectActivity.getInstance()
                        .getResources()
                        .getColor(R.color.white));
                BrandingHelper.changeBrandIcon(registeredEmailTextView,
                        mzForgetPasswordProperties.getForgetPasswordIcon());
            }
        } catch (Exception e) {
            Log.e(ForgotPasswordFragment.class + "",e.toString());
            e.printStackTrace();
        }
        // A separate try, so a branding failure above does not stop the logo and background from
        // being applied.
        try {


            // The logo step is skipped entirely for the one client checked by isAClient. The
            // background color below still applies to every client.
            if( !Utils.getInstance().isAClient("bluestar")) {
                // Each link of the branding chain is null-checked, so a missing part falls back to
                // the bundled logo in the else branch.
                if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getLogin() != null
                        && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null) {
                    // Clears the background so the bundled logo does not show behind the image
                    // Glide loads.
                    imageViewcclogo.setBackground(null);
                    // Shows a small progress drawable while the remote logo loads, and the bundled
                    // logo if the load fails.
                    Glide.with(ChannelConnectActivity.getInstance()).load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl())
                            .placeholder(R.drawable.progressbar_drawable_small)
                            .error(R.drawable.logoinlogin).into(imageViewcclogo);
                } else {
                    imageViewcclogo.setBackground(null);
                    imageViewcclogo.setBackground(ChannelConnectActivity.getInstance()
                            .getResources()
                            .getDrawable(R.drawable.logoinlogin));
                }

            }
            // If anything earlier in this try throws, the catch skips this call and the layout
            // keeps its default background.
            CXBranding.getInstance().setLoginBGColor(ChannelConnectActivity.getInstance(),main_layout);
        }catch (NumberFormatException nfe){
            Log.e(ForgotPasswordFragment.class + "",nfe.toString());
        } catch (Exception e) {
            Log.e(ForgotPasswordFragment.class + "",e.toString());
            e.printStackTrace();
        }
    }


}
