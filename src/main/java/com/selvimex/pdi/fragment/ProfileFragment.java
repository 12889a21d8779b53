/*
 * Shows the signed-in user's profile: name, email, first phone and a multi-line address built from
 * the first address record, with branded fonts, colors and icons and localized labels.
 * onCreateView loads branding, binds and styles the views, reads the stored user id and starts a
 * background request. The reply is handled by a broadcast receiver that is registered only between
 * onResume and onPause. That receiver hands the reply to handleUserDetailsResult, which parses the
 * first user, keeps it as JSON for the edit screen and fills the views. Failures show the server's
 * messages, or a device-blocked alert when the first message code says so. Edit and
 * change-password taps open other fragments through MainActivity, and both rows are hidden for one
 * tenant code.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.GetUserDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once per onCreateView. The user fields stay at their layout text until a
 * successful details reply has been handled.
 */
public class ProfileFragment extends Fragment {

    private MizeUtil.NavigateToTabFragmentListener mCallback;
    private TextView username;
    private TextView phoneValue;

    private TextView emailValue;
    private TextView addressValue;
    private TextView emailTitle;
    private TextView phoneTitle;
    private TextView addressTitle;

    private LinearLayout changePasswordLayout;

    private TextView changePasswordTextView;

    protected LinearLayout pwdLayout,editLayout ;

    private Button editButton;

    private ImageView editIcon,changePasswordIcon;

    /**
     * JSON of the first parsed user, passed unchanged as the "profileInfo" argument to
     * ChangeProfileFragment. It stays null until a successful reply arrives, so an early Edit tap
     * sends null.
     */
    private String profileInfo;

    /**
     * Starts as an empty properties object, so the branding getters always have an object to call.
     * initBrandPropertiesObject replaces it with the brand manager's instance when one exists.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Set only by handleUserDetailsResult and read by updateProfileData.
     */
    private User user;

    /**
     * Read from the USER_PREF preferences with an empty-string default. A missing id therefore
     * still passes the null check in getUser, and the task is built with an empty id.
     */
    private String userId = null;
    private AlertDialog device_block_alertDialog;
    /**
     * Called from the receiver with the request's success flag and raw body. On success the body
     * is expected to be an object whose "items" field holds an array of users; only element 0 is
     * used. An empty array or unparsable text throws, the outer catch logs it, and the views keep
     * their current text. On failure a null body is ignored.
     */
    protected void handleUserDetailsResult(boolean successValue, String returnValue) {
        if (successValue) {
            Gson gson = new Gson();
            try {
                // Cleared on every successful reply, before parsing, whether or not parsing then
                // succeeds.
                MainActivity.isTryAgainPressed = false;
                System.out.println("Final Str is : " + returnValue);
                try {
                    JSONObject jObj = new JSONObject(returnValue);
                    // Example: {"items":[{...}]} becomes the array text [{...}] for Gson below.
                    returnValue = jObj.get("items").toString();
                } catch( JSONException je){
                    je.printStackTrace();
                }
                User[] userDetails = gson.fromJson(returnValue, User[].class);
                profileInfo = gson.toJson(userDetails[0]);
                user = userDetails[0];
                updateProfileData();
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        else{
            if(returnValue != null){
                displayFailureMessage(returnValue);
            }
        }
    }

    /**
     * Parses the failure body as Meta. If the first app message has code DEVICE_BLOCKED (ignoring
     * case), the device-block alert is shown; otherwise all short descriptions go into one dialog.
     * With no messages nothing is shown. A body Gson cannot parse throws out of here into the
     * receiver's catch.
     */
    private void displayFailureMessage(String returnValue) {
        Gson gson = new Gson();
        String appMsg = "";
        Meta meta = gson.fromJson(returnValue,Meta.class);
        if(meta.getAppMessages() != null && meta.getAppMessages().size() > 0){
            if(meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){
                handleDeviceBlock(meta);
            }else {
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    // Each description is followed by a newline; for example, "A" and "B" give
                    // "A\nB\n".
                    appMsg += meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                MainActivity.isTryAgainPressed = false;
                MizeUtil.showDialog(MainActivity.getInstance(), appMsg);
            }
        }

    }

    /**
     * Builds the alert's title, message and button label. Each comes from LocalizationHelper's
     * value for the label key, falling back to the bundled string resource when that value is
     * null. Nothing is shown when the first message has no short description. The inner code check
     * repeats the caller's, so calls from displayFailureMessage never reach the plain-dialog else
     * branch.
     */
    private void handleDeviceBlock( Meta  metaObj){
        if(metaObj != null && metaObj.getAppMessages().size() > 0) {
            if (metaObj.getAppMessages().get(0).getShortDesc() != null) {
                if (metaObj.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

                    if (metaObj.getAppMessages() != null && metaObj.getAppMessages().size() > 0) {
                        String defaultDeviceBlockTitle = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                        String deviceBlockTitle = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) : defaultDeviceBlockTitle;

                        String defaultDeviceBlockMsg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                        String deviceBlockmsg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) : defaultDeviceBlockMsg;

                        String defaultDeviceBlockOkMsg = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                        String okMsg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null ? LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) : defaultDeviceBlockOkMsg;
                        // The localized block text, a newline, then the server's first short
                        // description.
                        String textMsg = deviceBlockmsg + "\n" + metaObj.getAppMessages().get(0).getShortDesc();


                        // textMsg fills two argument positions, before and after the title; how
                        // each is shown is up to CommonUtilities.
                        CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), textMsg, deviceBlockTitle, textMsg, okMsg
                        );
                    }
                } else {
                    MizeUtil.showDialog(MainActivity.getInstance(), metaObj.getAppMessages().get(0).getShortDesc());
                }
            }
        }
    }


    /**
     * Needs the views bound by onCreateView and a non-null user. Name and email are set only when
     * a user profile object exists, though both are read from the user itself. Only the first
     * address and its first phone are used. Views whose data is absent keep their existing text.
     */
    private void updateProfileData(){
        if(user.getUserProfile() != null) {
            username.setText(user.getName());
            emailValue.setText(user.getEmail());
        }
        if(user.getAddresses() != null && user.getAddresses().size() != 0){
            if(user.getAddresses().get(0).getEntityAddress() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().size() != 0
                    && user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null){
                phoneValue.setText(user.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
            }
            if(user.getAddresses().get(0).getEntityAddress() != null){
                // The localized Address label falls back to the literal "Address". The type is
                // prefixed, so type "Home" gives "Home Address".
                String adr = (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address)) != null)? LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Address)):"Address";
                addressTitle.setText(user.getAddresses().get(0).getEntityAddress().getType() + " " + adr);
                // Parts are appended in the order address1, address2, address3, country, state,
                // city, zip. Each is added only when non-null and non-empty, and each except zip
                // gets a trailing newline.
                String address = "";
                if(user.getAddresses().get(0).getEntityAddress().getAddress1() != null
                        && !user.getAddresses().get(0).getEntityAddress().getAddress1().equals("")){
                    address = user.getAddresses().get(0).getEntityAddress().getAddress1() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getAddress2() != null
                        && !user.getAddresses().get(0).getEntityAddress().getAddress2().equals("")){
                    address += user.getAddresses().get(0).getEntityAddress().getAddress2() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getAddress3() != null
                        && !user.getAddresses().get(0).getEntityAddress().getAddress3().equals("")){
                    address += user.getAddresses().get(0).getEntityAddress().getAddress3() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getCountry() != null
                        && user.getAddresses().get(0).getEntityAddress().getCountry().getName() != null
                        && !user.getAddresses().get(0).getEntityAddress().getCountry().getName().equals("")){
                    address += user.getAddresses().get(0).getEntityAddress().getCountry().getName() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getState() != null
                        && user.getAddresses().get(0).getEntityAddress().getState().getName() != null
                        && !user.getAddresses().get(0).getEntityAddress().getState().getName().equals("")){
                    address += user.getAddresses().get(0).getEntityAddress().getState().getName() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getCity() != null
                        && !user.getAddresses().get(0).getEntityAddress().getCity().equals("")){
                    address += user.getAddresses().get(0).getEntityAddress().getCity() + "\n";
                }
                if(user.getAddresses().get(0).getEntityAddress().getZip() != null
                        && !user.getAddresses().get(0).getEntityAddress().getZip().equals("")){
                    // Example: address1 "12 Main St", city "Springfield", zip "12345" gives "12
                    // Main St\nSpringfield\n12345". With no zip, the text ends in the newline of
                    // the last part present.
                    address += user.getAddresses().get(0).getEntityAddress().getZip();
                }
                addressValue.setText(address);
            }
        }
    }

    /**
     * The order matters. Branding must load before ApplyBrandingToProfile, and views must be bound
     * before branding, labels and listeners touch them. The user request starts here; its reply is
     * consumed by the receiver registered in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.profile_layout, container,false);

        initBrandPropertiesObject();

        changePasswordLayout= (LinearLayout) rootView.findViewById(R.id.changePasswordLayout);
        editButton = (Button) rootView.findViewById(R.id.editButton);
        username = (TextView) rootView.findViewById(R.id.username);
        phoneValue = (TextView) rootView.findViewById(R.id.phoneValue);
        phoneTitle=(TextView) rootView.findViewById(R.id.phoneTitle);
        emailTitle=(TextView) rootView.findViewById(R.id.emailTitle);
        emailValue = (TextView) rootView.findViewById(R.id.emailValue);
        addressTitle=(TextView) rootView.findViewById(R.id.addressTitle);
        addressValue = (TextView) rootView.findViewById(R.id.addressValue);
        changePasswordTextView=(TextView)rootView.findViewById(R.id.changePasswordTextView);

        pwdLayout = (LinearLayout) rootView.findViewById(R.id.pwdLayout);
        editIcon=(ImageView)rootView.findViewById(R.id.editIcon);
        changePasswordIcon=(ImageView)rootView.findViewById(R.id.changePasswordIcon);
        ApplyBrandingToProfile();

        changePasswordLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangePasswordFragment fragment = new ChangePasswordFragment();
                        // call activities callback
                        MainActivity.getMainActivityInstance().navigateToTabFragment(fragment, null);
                    }

                });
        editLayout = (LinearLayout) rootView.findViewById(R.id.editLayout);
        // The whole edit row forwards taps to the button, so both run the same handler.
        editLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        editButton.performClick();
                    }
                });
        editButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangeProfileFragment fragment = new ChangeProfileFragment();
                        Bundle args = new Bundle();
                        // Sends the cached JSON of the loaded user, or null if no reply has been
                        // handled yet.
                        args.putString("profileInfo", profileInfo);
                        // call activities callback
                        MainActivity.getMainActivityInstance().navigateToTabFragment(fragment, args);
                    }

                });

        // Read from the activity's private USER_PREF file.
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userId = prefs.getString("ID", "");
        getUser();

        displayLocaleLabels();

        // Profile editing and password change are hidden for this tenant
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {

            // The tenant comparison ignores case. Nothing is hidden when the config source or its
            // tenant code is null.
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                if (pwdLayout != null)
                    pwdLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Runs the details task on the shared MizeAsyncTask pool and returns at once. This fragment
     * reads user details only from the get_user_details_return_intent broadcast handled by
     * receiver.
     */
    protected void getUser(){
        if(userId!=null) {
            GetUserDetailsAsyncTaskPost getUserDetailsAsyncTaskPost = new GetUserDetailsAsyncTaskPost(MainActivity.getInstance(),userId);
            getUserDetailsAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Labels share one branded font size and color, and values another. The username gets the
     * value font size but no branded color. Requires bound views and loaded brand properties.
     */
    private void ApplyBrandingToProfile() {

        BrandingHelper.setFontSizeToTextView(username,mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(phoneTitle,mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(phoneValue,mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(emailTitle,mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(emailValue,mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressTitle,mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressValue,mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(changePasswordTextView,mzProfileBrandProperties.getProfileLblFontSize());

        BrandingHelper.setTextColorToTextViewText(phoneTitle,mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(emailTitle,mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTitle,mzProfileBrandProperties.getProfileLblColor());

        BrandingHelper.setTextColorToTextViewText(phoneValue,mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(emailValue,mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressValue,mzProfileBrandProperties.getProfileValueColor());


        BrandingHelper.changeBrandIcon(editIcon,mzProfileBrandProperties.getEditIconName());
        BrandingHelper.changeBrandIcon(changePasswordIcon,mzProfileBrandProperties.getChangePwdIconName());
        BrandingHelper.setTextColorToTextViewText(changePasswordTextView,mzProfileBrandProperties.getChangePwdBtnCaptionColor());
        BrandingHelper.setLayoutBgColor(pwdLayout,mzProfileBrandProperties.getChangePwdBtnBgColor());



    }

    @Override
    public void onResume() {
        // Clearing mShowNewAction before invalidateOptionsMenu means the menu rebuild sees the
        // flag off. The action bar uses standard navigation on this screen and returns to tabs in
        // onPause.
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        registerBR();
        MainActivity.getInstance().invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Paired with registerBR in onResume, so the receiver is registered at most once per
        // resumed period.
        unregisterBR();
        super.onPause();
        MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    private void registerBR() {
        IntentFilter filter = new IntentFilter("com.selvimex.pdi.get_user_details_return_intent");
        // Registered on the activity as not exported, so other apps cannot deliver to it.
        ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * logged and ignored here.
     */
    private void unregisterBR() {
        try{
            MainActivity.getInstance().unregisterReceiver(receiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * onReceive runs on the main thread, so handleUserDetailsResult can update views directly. Any
     * exception, including a parse failure in displayFailureMessage, is logged and dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.selvimex.pdi.get_user_details_return_intent")) {
                    boolean successValue = intent.getBooleanExtra("com.selvimex.pdi.get_user_details_success_value", false);
                    String returnValue = intent.getStringExtra("com.selvimex.pdi.get_user_details_return_value");
                    handleUserDetailsResult(successValue, returnValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each label uses LocalizationHelper's value for its resource key when that value is non-null.
     * Only the screen title has a fallback, the bundled profile string. The other views keep their
     * layout text.
     */
    private void displayLocaleLabels() {

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)) != null) {
            MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));
        } else
            MainActivity.getInstance().setTitle(getResources().getString(R.string.profile));

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null) {
            phoneTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null) {
            emailTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Email)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)) != null) {
            changePasswordTextView.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Change_Password)));
        }

        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Edit)) != null) {
            editButton.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Edit)));
        }

    }

    /**
     * Looks up branding by the fully qualified class name. A null result is replaced with a
     * default object so later getters have something to call.
     */
    private void initBrandPropertiesObject(){
        mzProfileBrandProperties = (MZProfileBrandProperties) MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");

        if(mzProfileBrandProperties==null )
            mzProfileBrandProperties = new MZProfileBrandProperties();
    }
}
