/*
 * Extends the shared login screen for cloud organizations. onCreateView takes the parent's layout,
 * shows or hides the demo link, back link, access-code link and the cclayout block using activity
 * flags, feature checks and the stored cloud configuration, then colours the views from that
 * configuration's branding. The demo link logs in with a fixed demo account and sets isDemoUser,
 * which doLogin keeps only for that user name and handleLoginSuccess persists. On success the
 * session is parsed and saved, then a GET request checks the password policy, and its listener
 * either opens the change-password screen or downloads app data.
 */
package com.selvimex.warren.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.activity.ChangePasswordActivity;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.domain.cxcloudconfig.Hits;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.warren.CxCloudActivity;
import com.selvimex.warren.R;

import java.util.ArrayList;
import java.util.HashSet;

import models.UserSessionInfo;

import org.json.JSONArray;

/**
 * Relies on CxCloudActivity.getInstance() and ChannelConnectActivity.getInstance() returning the
 * running activities, because onCreateView dereferences both with no null check.
 */
public class CXCloudLoginFragment extends LoginFragment {
    /**
     * Its visibility is set only when the branding's tenant code is known; otherwise it keeps
     * whatever the layout gives it.
     */
    LinearLayout cclayout;
    TextView txt_organization_hyperlink;
    /**
     * Set by the demo link, narrowed in doLogin to the demo user name, and read in
     * handleLoginSuccess to store IS_DEMO_USER.
     */
    boolean isDemoUser;
    TextView tv_try_demo_org_link;
    /**
     * Typed copy of the first stored organization's source; it stays null when nothing is stored
     * or parsing fails, which turns off branding colours and the back link.
     */
    CXCloudConfigSource cxCloudConfigSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every findViewById below searches the view the parent returns, so this call has to come
        // first.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tv_try_demo_org_link = (TextView)view.findViewById(R.id.tv_try_demo_org_link);
        cclayout = (LinearLayout) view.findViewById(R.id.cclayout);
        txt_organization_hyperlink = (TextView) view.findViewById(R.id.txt_organization_hyperlink);
        //For demo organization & organization hyperlinks in text views
        if(CxCloudActivity.getInstance().isDemoOrgSelected){
            // The demo link is visible only while the activity's demo-org flag is set.
            tv_try_demo_org_link.setVisibility(View.VISIBLE);
        } else{
            tv_try_demo_org_link.setVisibility(View.GONE);
        }
        tv_try_demo_org_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The flag is set before proceedWithLogin so that doLogin and handleLoginSuccess
                 // see it for this attempt.
                 isDemoUser = true;
                proceedWithLogin("demotechnician", "<DEMO_PASSWORD>");
            }
        });
        txt_organization_hyperlink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_organization_hyperlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the activity's organization fragment in content_frame, then commits and
                // runs pending transactions so the switch happens at once.
                NavigationHandler.getInstance().navigateToFragment(R.id.content_frame, CxCloudActivity.getInstance().getSupportFragmentManager(), CxCloudActivity.getInstance().getSupportFragmentManager().beginTransaction(), CxCloudActivity.getInstance().getOrganizationFragment());
                NavigationHandler.getInstance().commitAndExecutePendingTrans(CxCloudActivity.getInstance().getSupportFragmentManager(), CxCloudActivity.getInstance().getSupportFragmentManager().beginTransaction());

            }
        });
        // Preferences are opened through the ChannelConnectActivity instance, so that activity
        // must be alive when this view is created.
        SharedPreferences prefs = ChannelConnectActivity.getInstance().getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE);
        String result = prefs.getString("CX_CLOUD_CONFIG_JSON", null);
        if (result != null) {

            try {
                // The stored JSON is turned into a list of hits; only the first one is treated as
                // the selected organization.
                ArrayList<Hits> hitsObj = CommonUtilities.getInstance().getHitsObj(result);

                if (hitsObj != null && hitsObj.size() > 0) {
                    //current selected org info
                    Hits selectedOrgObj = hitsObj.get(0);
                    if (selectedOrgObj != null) {
                        //set logo
                        if (selectedOrgObj.get_source() != null) {
                            // Serializing _source and reading it back converts the untyped source
                            // into a CXCloudConfigSource.
                            cxCloudConfigSource = new Gson().fromJson(new Gson().toJson(selectedOrgObj.get_source()), CXCloudConfigSource.class);
                            // The logo URL is read from CXBranding, not from the source just
                            // parsed; the progress drawable shows while loading and logoinlogin on
                            // failure, and if any link in the chain is null the parent's logo is
                            // left as is.
                            if(CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage() != null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl() != null) {
                                Glide.with(getActivity()).load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl()).placeholder(R.drawable.progressbar_drawable_small).error(R.drawable.logoinlogin).into(loginLogo);
                            }
                        }
                    }
                }
            } catch (Exception e) {

                // Any parse failure is only printed, so the screen still builds, without branding
                // and with the back link hidden if the source was never set.
                e.printStackTrace();
            }
        }
        if (cxCloudConfigSource != null && cxCloudConfigSource.getBranding() != null) {
            try {
                // Color.parseColor throws IllegalArgumentException on a bad colour string;
                // catching RuntimeException here keeps that from aborting onCreateView.
                applyCXBranding(view);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The back link needs both the feature flag and the organization's hasWithOutLoginFeatures
        // setting; if either is missing, it is hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && cxCloudConfigSource != null && cxCloudConfigSource.isHasWithOutLoginFeatures()) {
            txt_back.setVisibility(View.VISIBLE);
        } else {
            txt_back.setVisibility(View.GONE);
        }

        // The access-code link follows the branding's login setting and is hidden when the
        // branding or its login section is null.
        if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getLogin() != null && CXBranding.getInstance().getBrandingObj().getLogin().isHasLoginWithAccessCode()) {
            accesscodelink.setVisibility(View.VISIBLE);
        } else {
            accesscodelink.setVisibility(View.GONE);
        }
        // Tenant code is compared ignoring case, so "MIZE" or "Mize" show cclayout while any other
        // code hides it.
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null ) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("mize")) {
                cclayout.setVisibility(View.VISIBLE);
            } else {
                cclayout.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * This colors the login views from the organization's branding. Every value is applied only
     * when it is non-null. Color.parseColor throws on a malformed or empty string; onCreateView
     * catches that, and the colours after it stay unapplied.
     */
    private void applyCXBranding(View view) {
        TextView txt_partone = (TextView) view.findViewById(R.id.tv_ccpartone);
        TextView txt_parttwo = (TextView) view.findViewById(R.id.tv_ccparttwo);
        Button btn_login = (Button) view.findViewById(R.id.btn_login);
        RelativeLayout layout_login_background = (RelativeLayout) view.findViewById(R.id.layout_login_background);
        RelativeLayout cc_main_part = (RelativeLayout) view.findViewById(R.id.cc_main_part);
        // The button colour comes from CXBranding and is applied even when this organization has
        // no login branding.
        CXBranding.getInstance().setLoginButtonColor(CxCloudActivity.getInstance(), btn_login);
        if (cxCloudConfigSource.getBranding().getLogin() != null) {
            if (cxCloudConfigSource.getBranding().getLogin().getAppTitle1() != null && cxCloudConfigSource.getBranding().getLogin().getAppTitle1().getTextColor() != null) {
                txt_partone.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getAppTitle1().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getAppTitle2() != null && cxCloudConfigSource.getBranding().getLogin().getAppTitle2().getTextColor() != null) {
                txt_parttwo.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getAppTitle2().getTextColor()));
            }

            if (cxCloudConfigSource.getBranding().getLogin().getBgColor() != null) {
                layout_login_background.setBackgroundColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getBgColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getFgColor() != null) {
                cc_main_part.setBackgroundColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getFgColor()));
            }

            if (cxCloudConfigSource.getBranding().getLogin().getIcons() != null) {
                if (cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon() != null && cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon().getIconColor() != null) {
                    userImage.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getIcons().getUserIcon().getIconColor()));
                }
                if (cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon() != null && cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon().getIconColor() != null) {
                    pwdImage.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getIcons().getPasswordIcon().getIconColor()));
                }
            }
            if (cxCloudConfigSource.getBranding().getLogin().getForgotText() != null && cxCloudConfigSource.getBranding().getLogin().getForgotText().getTextColor() != null) {
                forgotpasswordlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getForgotText().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getLoginAccessText() != null && cxCloudConfigSource.getBranding().getLogin().getLoginAccessText().getTextColor() != null) {
                accesscodelink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getLoginAccessText().getTextColor()));
            }
            if (cxCloudConfigSource.getBranding().getLogin().getCopyRightText() != null && cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor() != null) {
                txtMize.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));
                txt_mize_hyperlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));
                txt_organization_hyperlink.setTextColor(Color.parseColor(cxCloudConfigSource.getBranding().getLogin().getCopyRightText().getTextColor()));
            }
        }
    }

    public void handleKCMAAuthentication(String v, String c, String responseString) {
        // Intentionally does nothing.
    }

    @Override
    public void handleLoginSuccess(String jwtResponse) {
        try {
            // This is set by the demo link in onCreateView and kept by doLogin only while the
            // demo account is the one being logged in.
            if(isDemoUser) {
                // Stored only for the demo account; a normal login does not write false here.
                CommonUtilities.getInstance().savePreference(CxCloudActivity.getInstance(), "IS_DEMO_USER", true);
            }
            CommonUtilities.getInstance().saveAppVersionCode(CxCloudActivity.getInstance());
            String url = null;
            // The action bar is hidden and the navigation drawer's lock mode is reset now that the
            // user is signed in.
            ChannelConnectActivity.getInstance().getSupportActionBar().hide();
            ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 0,
                    NavigationMenuHelper.getInstance().leftNavView);
            clearLoginFields();
            txtErrorMessage.setVisibility(View.GONE);
            txtendErrorMessage.setVisibility(View.GONE);
            // hasLoggedInValue is cleared before parsing, so it is reset even if the response
            // below fails to parse.
            CommonUtilities.hasLoggedInValue = false;
            // The response must be a JSON array whose first element is the session object; "[]" or
            // a bare object throws, skipping the session save and the policy check, while the
            // field and error clearing above has already happened.
            JSONArray jsonArray =
                    new JSONArray(jwtResponse);

            String jwtObject = jsonArray.getJSONObject(0).toString();

            UserSessionInfo sessionInfo = new Gson().fromJson(jwtObject, UserSessionInfo.class);

            CommonUtilities.getInstance().saveUserInfo(ChannelConnectActivity.getInstance(), sessionInfo);
            if (sessionInfo != null && sessionInfo.getUserProfile() != null) {
                StringBuilder userFullName = new StringBuilder();
                // First and last names are joined with a space and trimmed, e.g. first "Ana", last
                // null gives "Ana " then "Ana"; both null give "".
                userFullName.append(sessionInfo.getUserProfile().getFirstName() != null ? sessionInfo.getUserProfile().getFirstName() + " " : "").append(sessionInfo.getUserProfile().getLastName() != null ? sessionInfo.getUserProfile().getLastName() : "");
                CommonUtilities.getInstance().saveIntenalNameForApp(ChannelConnectActivity.getInstance(), userFullName.toString().trim());
            }
            // Copying into a HashSet drops duplicate privileges before they are saved under
            // ROLESET.
            HashSet<String> privilegeList = new HashSet<String>(CommonUtilities.getInstance().accessablePrivilegesList);
            Log.e("@@Roleset", privilegeList.toString());
            AccessControlManager.getInstance().saveRolePreference(ChannelConnectActivity.getInstance(), "ROLESET", privilegeList);
                CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "DEVICE_UUID", ChannelConnectActivity.deviceUUID);

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {

                        // Only a response with meta and a non-null first item is inspected; any
                        // other response goes straight to downloading app data.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() >0 && mizeResponse.getItems().get(0) != null) {
                            try {
                                UserSessionInfo pwdObj = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), UserSessionInfo.class);
                                // Change is forced only when passwordPolicy is "Y" and either
                                // passwordExpired or passwordChangeRequired is "Y", all compared
                                // ignoring case; policy "Y" with both flags "N" downloads data
                                // instead.
                                if (pwdObj != null && pwdObj.getPasswordPolicy() != null && pwdObj.getPasswordPolicy().equalsIgnoreCase("Y") && ((pwdObj.getPasswordExpired() != null && pwdObj.getPasswordExpired().equalsIgnoreCase("Y")) || (pwdObj.getPasswordChangeRequired() != null && pwdObj.getPasswordChangeRequired().equalsIgnoreCase("Y")))) {
                                    Intent intnt = new Intent(ChannelConnectActivity.getInstance(), ChangePasswordActivity.class);
                                    intnt.putExtra("profile_key", "Change Password");
                                    intnt.putExtra("pwdPolicy", pwdObj.getPasswordPolicy());
                                    // Started for a result with request code 403, so app data is
                                    // not downloaded on this path.
                                    startActivityForResult(intnt, 403);
                                } else {
                                    downloadAppData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A conversion failure still downloads app data, so each completed
                                // request ends with either the change-password screen or the
                                // download.
                                downloadAppData();
                            }
                        } else {
                            downloadAppData();
                        }
                    }

                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }
                };

                Bundle splashBundle = new Bundle();
                // The verify endpoint comes from serviceProps when it defines pwdPolicyVerify,
                // otherwise the built-in path is used.
                if (serviceProps != null && serviceProps.containsKey("pwdPolicyVerify")) {
                    url = serviceProps.getProperty("pwdPolicyVerify");
                    splashBundle.putString("URL", url);
                } else {
                    url = "/user/passwordPolicy/verify";
                    splashBundle.putString("URL", url);
                }

                splashBundle.putString("REQUEST_TYPE", "GET");
                GenericAsyncTask splashTask = new GenericAsyncTask((AppCompatActivity) getActivity(), splashBundle, listener, false);

                // The request runs asynchronously; the listener above handles the result, so
                // nothing after this call waits on it.
                splashTask.execute();
        } catch (Exception e) {
            // Any failure in the steps above only logs, so the user stays on this screen with the
            // fields already cleared.
            Log.e("" + String.valueOf(LoginFragment.class), "Excception:" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void doLogin(String enterUserName,String enterPassword) {
        // The demo flag survives only when this attempt uses the demo user name, e.g. tapping the
        // demo link then typing another user resets it to false.
        isDemoUser = isDemoUser && "demotechnician".equals(enterUserName);
        // A null login type falls back to the parent login; "SSO" and "oauth" do nothing here,
        // "normal" (any case) uses the parent login, and any other value also does nothing.
        if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType() != null) {
            if (!CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("SSO")) {
                if (CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("normal")) {
                    super.doLogin(enterUserName, enterPassword);
                } else if(CXCloudSelectedInstance.getInstance().getSelectedInstanceLoginType().equalsIgnoreCase("oauth")){
                    // OAuth login is not handled here
                }
            }
        }else{
            super.doLogin(enterUserName, enterPassword);
        }
    }
}
