/*
 * Runs the user profile screen inside ProfileNewActivity. It shows or hides sections according to
 * feature flags, client checks and customer login, then loads the user from the server via getUser
 * or, under FEATURE_AGCO_CLIENT, from the stored session. Edits, spinner picks and toggles go into
 * the shared mUser. Save sends that object whole as a permanent update, after an email OTP for the
 * KBT client, while Apply sends only the transient locale, brand and external login. Successful
 * saves write locale preferences and session info back and reload the labels. Country and state
 * spinners load asynchronously, and stateNameNameFetched holds the wanted state until its list
 * arrives.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.DeviceSecurityListener;
import com.selvimex.androidutils.DeviceSecurityUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.cache.CacheHandler;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.GetUserDetailsAsyncTaskPost;
import com.selvimex.channelconnect.activity.ProfileNewActivity;
import com.selvimex.channelconnect.asynctaskpost.SaveUserProfileAsyncTaskPost;
import com.selvimex.channelconnect.common.CouchDBUpdate;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZUserProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.user.Group;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;
import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many views are kept as fields and shared across methods, so initializeViews must run before any
 * listener is attached or any data is shown. The EditText fields and the validation TextView
 * fields are public. Throughout, the class reaches ProfileNewActivity and ChannelConnectActivity
 * through their static getInstance calls.
 */
public class UserProfileFragment extends Fragment implements Constants {

    /**
     * Read from the "USER_PREF" preferences under "ID" with an empty-string default. An absent key
     * therefore gives an empty string rather than null, and getUser still sends its request.
     */
    private String userId = null;
    /**
     * The user being edited. It is filled by handleGetUserDetailsSuccess on the server path or by
     * loadUserFromSharedPref on the session path. The toggle and spinner listeners and
     * savePermanantLocale then change it in place, and savePermanantLocale serialises it whole. It
     * stays null until one of those loads finishes.
     */
    private User mUser;
    private String profileInfo;
    public EditText etNameValue;
    public EditText etEmailValue;
    public EditText etfirstname;
    public EditText etmidlename;
    public EditText etlastname;
    public EditText edt_external_user_password;
    public EditText edt_external_user_id;
    private LinearLayout layout_external_user_id;
    private LinearLayout layout_external_user_password;

    /**
     * Flag values stored in the profile's emailOptOut and mfaOptIn fields. The toggles switch
     * between exactly these two strings.
     */
    private String YES = "Y";
    private String NO = "N";
    /**
     * Mirror the on/off state of the email opt-out and MFA toggles. The constructor starts both at
     * NO, and updateProfileData resets them from the loaded profile.
     */
    private String isEmailOpt, isMFAOpt;
    public EditText et_city;
    public EditText et_zip;
    public EditText et_mail;
    public EditText et_adrs_line_two;
    public EditText et_adrs_line_three;
    public EditText mobileValue;
    public EditText mobileExtValue;
    public EditText workValue;
    public EditText workExtValue;
    public EditText faxValue;
    public EditText faxExtValue;
    public TextView txtNameValidation;
    public TextView firstNameValidation;
    public TextView midleNameValidation;
    public TextView lastNameValidation;
    public TextView emailValidation;
    private AlertDialog device_block_alertDialog;
    /**
     * spinnerLocale and spinnerTransientLocale share one adapter built from localesList, so a
     * position in either spinner is an index into localesList. spinnerBrand positions index
     * brandsArray and brandCodesArray.
     */
    private Spinner spinnerLocale, spinnerTransientLocale, spinnerBrand;
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;

    /**
     * Parallel lists rebuilt together in the same loop of updateProfileData. Entry i of
     * brandsArray is the shown brand name and entry i of brandCodesArray is its code, so the two
     * lists have the same length.
     */
    private List<String> brandsArray;
    private List<String> brandCodesArray;
    /**
     * Locales parsed from the local datasource JSON by displayLocaleList. It is null until that
     * succeeds, and the code that selects a locale by id walks it in order.
     */
    private Locale[] localesList;

    private InputMethodManager imm;
    /**
     * Icon font loaded from assets in onCreateView. It is applied to the dropdown arrows, the
     * biometric toggle, the name clear button and the OTP dialog's close icon.
     */
    private Typeface typeFace;
    private MZUserProfileBrandProperties mzUserProfileBrandProperties;
    /**
     * Session object read in onCreateView. updateUserSessionInformation and
     * updateTransientLocalePreferences change it and store it back as JSON under
     * "USER_SESSION_INFO".
     */
    private UserSessionInfo userSessionInfo;
    /**
     * A state code or name waiting to be selected once the state list loads. It is set from the
     * saved address, a Places result or the device location, and nothing shown resets it. While it
     * is non-blank it takes priority over the saved address state in setAdapterForStateSpinner.
     */
    String stateNameNameFetched = "";

    /**
     * Rebound to the label inside each new OTP dialog by showOTPDialog. authenticOTP clears it
     * when verification starts and writes OTP_VALIDATE_ERROR messages into it.
     */
    public TextView otp_validation;
    private TextView email_mandatory;
    private TextView tv_biometric, tv_biometric_value;
    //Header
    private TextView txtUserIdTitle, txtDeviceIdTitle, txtEmailTitle, txtfirstname, txtmidlename, txtlastname, txtOrgTypeTitle, txtOrgTitle,
            txtEmailOptTitle, txtMFAOptTitle, txtLocaleTitle, txtTransientLocaleTitle, txtBrandTitle, txt_external_user_id, txt_external_user_password;

    //header value
    private TextView txtUserIdValue, txtDeviceIdValue,
            txtOrgTypeValue, txtOrgValue, txtEmailOptValue, txtMFAOptValue, txtNameTitle, etNameValue_close_btn;

    /**
     * Row containers toggled by displayFieldsBasedOnFeaturesAndConditions and by the
     * device-security callbacks in onResume. Hiding a row hides its title and value together.
     */
    private LinearLayout ll_user_id, ll_device_uid, ll_email, ll_firstname, ll_midlename, ll_lastname, ll_address, ll_conatct, layoutOrgTitle, layoutOrgTypeTitle, layoutEmailOptTitle, layoutMFAOptTitle, ll_transiant_locale, layoutBrandTitle, ll_local_name, ll_locale_spinner, ll_security_setting;

    /*
     * used to verify user is Customer in Login Process
     * */
    boolean isCustomerLogin = false;
    /**
     * Starts from the device preference "isDeviceSecurityEnable" and is flipped by the biometric
     * toggle. saveDevicePrefenceValues writes it back only when Save or Apply is pressed.
     */
    boolean isBiometricOpt = false;

    /**
     * TextViews that draw glyphs from typeFace as dropdown icons beside the spinners.
     */
    private TextView brandDropdown, localeDropdown, transLocaleDropdown, countrySpinnerIcon, stateSpinnerIcon;
    private CheckBox chk_mfa_opt_in;
    private ImageView currentLocation;
    private AutoCompleteTextView adrs_line_oneAuto;
    private Spinner countrySpinner, stateSpinner;
    /**
     * Parallel arrays in which index 0 is a blank entry and index i+1 holds the i-th item from the
     * server. A spinner position therefore indexes names and codes directly, and position 0 means
     * no choice.
     */
    private String[] countryNames, countryCodes, stateNames, stateCodes;

    /**
     * Starts both toggles at NO and creates a default brand properties object, which
     * initBrandPropertiesObject later replaces. It calls getSystemService on the
     * ProfileNewActivity instance, so that activity must exist when the fragment is constructed.
     */
    public UserProfileFragment() {

        isEmailOpt = isMFAOpt = NO;
        mzUserProfileBrandProperties = new MZUserProfileBrandProperties();
        imm = (InputMethodManager) ProfileNewActivity.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Steps run in a fixed order. The session and flags come first, then typeFace, which
        // initializeViews applies. Next come the views, visibility rules, labels and listeners,
        // then branding. setData runs last and fills values once everything is bound.
        View view = inflater.inflate(R.layout.user_profile_layout, container, false);
        setScreenName();

        // A session whose business entity type code equals "customer", ignoring case, switches on
        // the customer layout. It also selects the "/user" URL and the address and phone editing
        // in savePermanantLocale.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer"))
            isCustomerLogin = true;

        // Value shown by the biometric toggle; setData writes the matching label.
        isBiometricOpt = CommonUtilities.getInstance().getDevicePreferenceFlag(getActivity(), "isDeviceSecurityEnable");


        SharedPreferences sp = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        userId = sp.getString("ID", "");
        // initializeViews applies this font to several icon views, so it has to be loaded before
        // that call.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");


        initializeViews(view);
        displayFieldsBasedOnFeaturesAndConditions();
        displayLocaleLabels();
        // Starts the asynchronous country fetch. updateCountry fills the country spinner when it
        // returns, which may be before or after the user details arrive.
        getCountry();

        // Under FEATURE_AGCO_CLIENT the screen cannot be left until Apply has stored an internal
        // name. The check reads the stored name, not the text field, and shows a validation
        // message instead of closing. Other builds set RESULT_OK and finish.
        ProfileNewActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                    if (CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance()).isEmpty()) {
                        displayUserNameValidation();
                    } else {
                        txtNameValidation.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(ProfileNewActivity.getInstance().text_back_arrow_img.getWindowToken(), 0);
                        ProfileNewActivity.getInstance().finish();
                    }
                } else {
                    ProfileNewActivity.getInstance().setResult(Activity.RESULT_OK);
                    ProfileNewActivity.getInstance().finish();
                }
            }
        });
        // Ignored until a user with a profile is loaded. Each tap flips between "Y" and "N" and
        // writes emailOptOut straight into mUser, so the server sees it only on the next Save. For
        // example, "N" becomes "Y" and the label changes to sb_toggle_on.
        txtEmailOptValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUser == null || mUser.getUserProfile() == null)
                    return;
                if (isEmailOpt.equalsIgnoreCase(YES)) {
                    isEmailOpt = NO;
                    mUser.getUserProfile().setEmailOptOut(isEmailOpt);
                    txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
                } else {
                    isEmailOpt = YES;
                    mUser.getUserProfile().setEmailOptOut(isEmailOpt);
                    txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
                }
            }
        });
        // Same flip as the email toggle, writing mfaOptIn into the profile. The value reaches the
        // server only when Save sends mUser.
        txtMFAOptValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMFAOpt.equalsIgnoreCase(YES)) {
                    isMFAOpt = NO;
                    mUser.getUserProfile().setMfaOptIn(isMFAOpt);
                    txtMFAOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
                } else {
                    isMFAOpt = YES;
                    mUser.getUserProfile().setMfaOptIn(isMFAOpt);
                    txtMFAOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
                }
            }
        });

        // Changes only the local flag and its label. saveDevicePrefenceValues persists the flag
        // when Save or Apply is pressed.
        tv_biometric_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isBiometricOpt) {
                    tv_biometric_value.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
                    isBiometricOpt = false;
                } else {
                    tv_biometric_value.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
                    isBiometricOpt = true;
                }
            }
        });

        // Writes the chosen permanent locale into the profile. The position is valid for
        // localesList because both spinners' adapter was built from it in the same order.
        // setSelection calls made while loading also reach this listener.
        spinnerLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (localesList != null && localesList.length > 0 && pos >= 0 && mUser != null && mUser.getUserProfile() != null)
                    mUser.getUserProfile().setLocale(localesList[pos]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same lookup as the locale spinner, but it sets the user's transient locale, whose id
        // Apply sends.
        spinnerTransientLocale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (localesList != null && localesList.length > 0 && pos >= 0 && mUser != null)
                    mUser.setTransientLocale(localesList[pos]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position indexes brandsArray, which holds brand names, and brandCodesArray,
                // which holds the matching codes. That code is what is set as the brand code.
                // BRAND_CODE is saved only when a transient brand already existed.
                if (brandsArray != null && brandsArray.size() > 0 && pos >= 0 && mUser != null) {
                    if (mUser.getTransientBrand() != null) {
                        mUser.getTransientBrand().setCode(brandCodesArray.get(pos));
                        CommonUtilities.getInstance().savePreference(getActivity(), "BRAND_CODE", mUser.getTransientBrand().getCode());
                    } else {
                        TransientBrand transientBrand = new TransientBrand();
                        transientBrand.setCode(brandCodesArray.get(pos));
                        mUser.setTransientBrand(transientBrand);
                    }

                }


            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0 is the blank entry, so choosing it clears the state arrays and rebuilds a
        // one-item blank state spinner. Any other position requests that country's states, because
        // getStates reads the spinner's current position.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    stateCodes = null;
                    stateNames = null;
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Address callbacks

        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1);
        // The adapter supplies suggestion strings as the user types. A chosen string is mapped
        // back to its place id by the same adapter and passed to fetchAddress.
        adrs_line_oneAuto.setAdapter(placesAutocompleteAdapter);
        adrs_line_oneAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get data associated with the specified position
                // in the list (AdapterView)
                String place = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(place));
            }
        });
        // Fills the address fields from the device location through setCurrentLocation.
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentLocation();
            }
        });
        // Needed for onCreateOptionsMenu to be called, which is where the Save and Apply items
        // come from.
        setHasOptionsMenu(true);
        // Branding properties must be loaded before ApplyBrandingToProfile reads their font sizes
        // and colours.
        initBrandPropertiesObject();
        ApplyBrandingToProfile();
        // Runs after every listener is attached, so selections made while filling data reach the
        // listeners.
        setData();
        return view;
    }

    /**
     * Sets the biometric label, then picks the data source. FEATURE_AGCO_CLIENT builds fill from
     * the stored session at once, loading locales first because displayProfileData selects a
     * locale by id in localesList. Other builds call getUser, which fills the form asynchronously.
     */
    private void setData() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_DEVICE_SECURITY")) {
            if (isBiometricOpt) {
                tv_biometric_value.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
            } else {
                tv_biometric_value.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
            }
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            ll_email.setVisibility(View.GONE);
            getLocaleListBaseOnUser();
            displayProfileData();
        } else {
            getUser();
        }
    }

    /**
     * Applies visibility rules in order, so a later rule overrides an earlier one for the same
     * row. For example, customers get the email opt-out row hidden here, but a later rule shows it
     * again unless FEATURE_HIDE_PROFILE_ORG_TITLE is on or the client is KBT. The MFA row is
     * decided in the end only by the group-name rule.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (isCustomerLogin) {
            ll_user_id.setVisibility(View.GONE);
            ll_device_uid.setVisibility(View.GONE);
            layoutEmailOptTitle.setVisibility(View.GONE);
            ll_locale_spinner.setVisibility(View.GONE);
            ll_transiant_locale.setVisibility(View.GONE);
            layoutBrandTitle.setVisibility(View.GONE);
            ll_lastname.setVisibility(View.VISIBLE);
            ll_firstname.setVisibility(View.VISIBLE);
            ll_midlename.setVisibility(View.VISIBLE);
            email_mandatory.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
            ll_conatct.setVisibility(View.VISIBLE);
        }
        // For KBT customers the middle name row is hidden and the MFA row shown. The last rule of
        // this method decides the MFA row again.
        if (Utils.getInstance().isAClient("KBT") && isCustomerLogin) {
            layoutMFAOptTitle.setVisibility(View.VISIBLE);
            ll_midlename.setVisibility(View.GONE);
        }
        // Shows the internal name field prefilled with the stored internal name and gives it a
        // clear button. Apply validates the name and stores it.
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            ll_email.setVisibility(View.GONE);
            ll_local_name.setVisibility(View.VISIBLE);
            etNameValue.setVisibility(View.VISIBLE);
            etNameValue.setText(CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance()));
            EditTextClearWatcher.getInstance().clearEditTextWithButton(etNameValue, etNameValue_close_btn, typeFace);
        }
        // The locale, organization, organization type and brand rows all follow this rule: hidden
        // when FEATURE_HIDE_PROFILE_ORG_TITLE is on or the user is a customer, shown otherwise.
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE") && !isCustomerLogin) {
            ll_locale_spinner.setVisibility(View.VISIBLE);
        } else {
            ll_locale_spinner.setVisibility(View.GONE);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE") && !isCustomerLogin) {
            layoutOrgTitle.setVisibility(View.VISIBLE);
        } else {
            layoutOrgTitle.setVisibility(View.GONE);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE") && !isCustomerLogin) {
            layoutOrgTypeTitle.setVisibility(View.VISIBLE);
        } else {
            layoutOrgTypeTitle.setVisibility(View.GONE);
        }
        // Depends on the hide flag and the KBT client but not on customer login, so it overrides
        // the customer hiding done at the top of this method.
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE") && !Utils.getInstance().isAClient("KBT")) {
            layoutEmailOptTitle.setVisibility(View.VISIBLE);
        } else {
            layoutEmailOptTitle.setVisibility(View.GONE);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_HIDE_PROFILE_ORG_TITLE") && !isCustomerLogin) {
            layoutBrandTitle.setVisibility(View.VISIBLE);
        } else {
            layoutBrandTitle.setVisibility(View.GONE);
        }
        // Shows the external login id and password rows. Both Save and Apply send their values
        // when this client check holds.
        if (Utils.getInstance().isAClient("encompass")) {
            layout_external_user_password.setVisibility(View.VISIBLE);
            layout_external_user_id.setVisibility(View.VISIBLE);
        }
        // For KBT customers the checkbox, not the text toggle, carries the MFA choice.
        // savePermanantLocale reads its checked state.
        if (Utils.getInstance().isAClient("KBT") && isCustomerLogin) {

            layoutMFAOptTitle.setVisibility(View.VISIBLE);
            chk_mfa_opt_in.setEnabled(true);
        }
        // The security row appears only when device lock setup was recorded as enabled and the
        // biometric prompt flag is off. onResume can later show or hide it after rechecking the
        // device.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_DEVICE_SECURITY")) {
            if (CommonUtilities.getInstance().getDevicePreferenceFlag(getActivity(), "isDeviceLockSetupEnabled") && !CommonUtilities.getInstance().getDevicePreferenceFlag(getActivity(), "isEnableBiometricPrompt"))
                ll_security_setting.setVisibility(View.VISIBLE);
        }

        // Final say on the MFA row. It is shown only when the stored group name is "company",
        // ignoring case, whatever the earlier rules set.
        if (CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")) {
            layoutMFAOptTitle.setVisibility(View.VISIBLE);
        } else {
            layoutMFAOptTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Binds every view field from the inflated layout and applies typeFace to the icon views.
     * Every other method and listener relies on these fields, so this must run first.
     */
    private void initializeViews(View view) {

        brandDropdown = (TextView) view.findViewById(R.id.brandDropdown);
        transLocaleDropdown = (TextView) view.findViewById(R.id.transLocaleDropdown);
        localeDropdown = (TextView) view.findViewById(R.id.localeDropdown);
        txtEmailOptValue = (TextView) view.findViewById(R.id.txtEmailOptValue);
        countrySpinnerIcon = (TextView) view.findViewById(R.id.countrySpinnerIcon);
        stateSpinnerIcon = (TextView) view.findViewById(R.id.stateSpinnerIcon);

        brandDropdown.setTypeface(typeFace);
        transLocaleDropdown.setTypeface(typeFace);
        localeDropdown.setTypeface(typeFace);
        txtEmailOptValue.setTypeface(typeFace);
        countrySpinnerIcon.setTypeface(typeFace);
        stateSpinnerIcon.setTypeface(typeFace);


        txtUserIdTitle = (TextView) view.findViewById(R.id.txtUserIdTitle);
        txtUserIdValue = (TextView) view.findViewById(R.id.txtUserIdValue);
        txtDeviceIdTitle = (TextView) view.findViewById(R.id.txtDeviceIdTitle);
        txtDeviceIdValue = (TextView) view.findViewById(R.id.txtDeviceIdValue);
        txtEmailTitle = (TextView) view.findViewById(R.id.txtEmailTitle);
        etEmailValue = (EditText) view.findViewById(R.id.etEmailValue);

        txtOrgTypeTitle = (TextView) view.findViewById(R.id.txtOrgTypeTitle);
        txtOrgTypeValue = (TextView) view.findViewById(R.id.txtOrgTypeValue);
        txtOrgTitle = (TextView) view.findViewById(R.id.txtOrgTitle);
        txtOrgValue = (TextView) view.findViewById(R.id.txtOrgValue);
        txt_external_user_id = (TextView) view.findViewById(R.id.txt_external_user_id);
        txt_external_user_password = (TextView) view.findViewById(R.id.txt_external_user_password);
        txtfirstname = (TextView) view.findViewById(R.id.txtfirstname);
        txtmidlename = (TextView) view.findViewById(R.id.txtmidlename);
        txtlastname = (TextView) view.findViewById(R.id.txtlastname);
        txtMFAOptTitle = (TextView) view.findViewById(R.id.txtMFAOptTitle);
        txtMFAOptValue = (TextView) view.findViewById(R.id.txtMFAOptValue);
        chk_mfa_opt_in = (CheckBox) view.findViewById(R.id.chk_mfa_opt_in);
        adrs_line_oneAuto = (AutoCompleteTextView) view.findViewById(R.id.adrs_line_oneAutoCompleteText);
        currentLocation = (ImageView) view.findViewById(R.id.adrs_line_one_iconMyLocation);

        tv_biometric = (TextView) view.findViewById(R.id.tv_biometric);
        tv_biometric_value = (TextView) view.findViewById(R.id.tv_biometric_value);
        tv_biometric_value.setTypeface(typeFace);


        txtEmailOptTitle = (TextView) view.findViewById(R.id.txtEmailOptTitle);
        txtLocaleTitle = (TextView) view.findViewById(R.id.txtLocaleTitle);
        spinnerLocale = (Spinner) view.findViewById(R.id.spinnerLocale);
        txtTransientLocaleTitle = (TextView) view.findViewById(R.id.txtTransientLocaleTitle);
        spinnerTransientLocale = (Spinner) view.findViewById(R.id.spinnerTransientLocale);
        txtBrandTitle = (TextView) view.findViewById(R.id.txtBrandTitle);
        spinnerBrand = (Spinner) view.findViewById(R.id.spinnerBrand);

        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        stateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);
        ll_locale_spinner = (LinearLayout) view.findViewById(R.id.ll_locale_spinner);

        edt_external_user_password = (EditText) view.findViewById(R.id.edt_external_user_password);
        edt_external_user_id = (EditText) view.findViewById(R.id.edt_external_user_id);
        layout_external_user_id = (LinearLayout) view.findViewById(R.id.layout_external_user_id);
        layout_external_user_password = (LinearLayout) view.findViewById(R.id.layout_external_user_password);
        ll_security_setting = (LinearLayout) view.findViewById(R.id.ll_security_setting);
        layoutOrgTitle = (LinearLayout) view.findViewById(R.id.layoutOrgTitle);
        layoutOrgTypeTitle = (LinearLayout) view.findViewById(R.id.layoutOrgTypeTitle);
        layoutEmailOptTitle = (LinearLayout) view.findViewById(R.id.layoutEmailOptTitle);
        ll_firstname = (LinearLayout) view.findViewById(R.id.ll_firstname);
        ll_midlename = (LinearLayout) view.findViewById(R.id.ll_midlename);
        ll_lastname = (LinearLayout) view.findViewById(R.id.ll_lastname);
        layoutMFAOptTitle = (LinearLayout) view.findViewById(R.id.layoutMFAOptTitle);
        ll_transiant_locale = (LinearLayout) view.findViewById(R.id.ll_transiant_locale);
        layoutBrandTitle = (LinearLayout) view.findViewById(R.id.layoutBrandTitle);

        ll_email = (LinearLayout) view.findViewById(R.id.ll_email);
        ll_user_id = (LinearLayout) view.findViewById(R.id.ll_user_id);
        ll_device_uid = (LinearLayout) view.findViewById(R.id.ll_device_uid);
        ll_local_name = (LinearLayout) view.findViewById(R.id.ll_local_name);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ll_conatct = (LinearLayout) view.findViewById(R.id.ll_conatct);

        etNameValue = (EditText) view.findViewById(R.id.etNameValue);
        etfirstname = (EditText) view.findViewById(R.id.etfirstname);
        etmidlename = (EditText) view.findViewById(R.id.etmidlename);
        etlastname = (EditText) view.findViewById(R.id.etlastname);
        et_adrs_line_two = (EditText) view.findViewById(R.id.et_adrs_line_two);
        et_adrs_line_three = (EditText) view.findViewById(R.id.et_adrs_line_three);
        et_city = (EditText) view.findViewById(R.id.et_city);
        et_zip = (EditText) view.findViewById(R.id.et_zip);
        et_mail = (EditText) view.findViewById(R.id.et_mail);

        mobileValue = (EditText) view.findViewById(R.id.mobileValue);
        mobileExtValue = (EditText) view.findViewById(R.id.mobileExtValue);
        workValue = (EditText) view.findViewById(R.id.workValue);
        workExtValue = (EditText) view.findViewById(R.id.workExtValue);
        faxValue = (EditText) view.findViewById(R.id.faxValue);
        faxExtValue = (EditText) view.findViewById(R.id.faxExtValue);

        txtNameValidation = (TextView) view.findViewById(R.id.txtNameValidation);
        firstNameValidation = (TextView) view.findViewById(R.id.firstNameValidation);
        midleNameValidation = (TextView) view.findViewById(R.id.midleNameValidation);
        lastNameValidation = (TextView) view.findViewById(R.id.lastNameValidation);
        emailValidation = (TextView) view.findViewById(R.id.emailValidation);
        txtNameTitle = (TextView) view.findViewById(R.id.txtNameTitle);
        etNameValue_close_btn = (TextView) view.findViewById(R.id.etNameValue_close_btn);

        email_mandatory = (TextView) view.findViewById(R.id.email_mandatory);

    }

    /**
     * Looks up branding by this class name and falls back to a default object, so
     * ApplyBrandingToProfile always has properties to read.
     */
    private void initBrandPropertiesObject() {
        mzUserProfileBrandProperties = (MZUserProfileBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties(MZUserProfileBrandProperties.class.getName());
        if (mzUserProfileBrandProperties == null) {
            mzUserProfileBrandProperties = new MZUserProfileBrandProperties();
        }
    }

    /**
     * Each title gets the label font size and colour, and each value gets the value font size and
     * colour, from the brand properties loaded just before.
     */
    private void ApplyBrandingToProfile() {

        BrandingHelper.setFontSizeToTextView(txtUserIdTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtUserIdTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtUserIdValue, mzUserProfileBrandProperties.getValueFontSize());
        BrandingHelper.setTextColorToTextViewText(txtUserIdValue, mzUserProfileBrandProperties.getValueFontColor());
        BrandingHelper.setFontSizeToTextView(txtDeviceIdTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtDeviceIdTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtDeviceIdValue, mzUserProfileBrandProperties.getValueFontSize());
        BrandingHelper.setTextColorToTextViewText(txtDeviceIdValue, mzUserProfileBrandProperties.getValueFontColor());
        BrandingHelper.setFontSizeToTextView(txtNameTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtNameTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtEmailTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtEmailTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(etEmailValue, mzUserProfileBrandProperties.getValueFontSize());
        BrandingHelper.setTextColorToTextViewText(etEmailValue, mzUserProfileBrandProperties.getValueFontColor());
        BrandingHelper.setFontSizeToTextView(txtOrgTypeTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtOrgTypeTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtOrgTypeValue, mzUserProfileBrandProperties.getValueFontSize());
        BrandingHelper.setTextColorToTextViewText(txtOrgTypeValue, mzUserProfileBrandProperties.getValueFontColor());
        BrandingHelper.setFontSizeToTextView(txtOrgTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtOrgTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtOrgValue, mzUserProfileBrandProperties.getValueFontSize());
        BrandingHelper.setTextColorToTextViewText(txtOrgValue, mzUserProfileBrandProperties.getValueFontColor());
        BrandingHelper.setFontSizeToTextView(txtEmailOptTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtEmailOptTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtMFAOptTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtMFAOptTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtLocaleTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtLocaleTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtTransientLocaleTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtTransientLocaleTitle, mzUserProfileBrandProperties.getLabelFontColor());
        BrandingHelper.setFontSizeToTextView(txtBrandTitle, mzUserProfileBrandProperties.getLabelFontSize());
        BrandingHelper.setTextColorToTextViewText(txtBrandTitle, mzUserProfileBrandProperties.getLabelFontColor());

    }

    /**
     * Reads the session user's locale list from the local LocalizationHelper datasource and shows
     * it. Any exception here leaves localesList and the locale spinners as they were.
     */
    protected void getLocaleListBaseOnUser() {
        try {

            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
            String localeData = LocalizationHelper.getInstance().datasource.getUserLocales(userSessionInfo.getId());
            displayLocaleList(localeData);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Parses the JSON into localesList and copies each name into a string array in the same order,
     * so spinner position i is localesList[i]. Both locale spinners share the one adapter. A null
     * parse result leaves them without an adapter.
     */
    private void displayLocaleList(String data) {
        try {
            Gson gson = new Gson();
            localesList = gson.fromJson(data, Locale[].class);
            if (localesList != null) {
                String[] list = new String[localesList.length];
                for (int i = 0; i < localesList.length; i++) {
                    list[i] = localesList[i].getName();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerLocale.setAdapter(adapter);
                spinnerTransientLocale.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get User information from Server....
     */
    protected void getUser() {

        if (userId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            if (isCustomerLogin) {
                bundle.putString("URL", "/user");
            }
            AsyncTaskListener taskActivity = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse _mizeResponse) {
                    // A null response is ignored. A "SUCCESS" status, ignoring case, with items
                    // hands the items as JSON to handleGetUserDetailsSuccess. Any other status
                    // shows the meta's app messages through handleFailureMessage.
                    if (_mizeResponse != null) {
                        Gson gson = new Gson();
                        if (_mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (_mizeResponse.getItems() != null) {
                                String json = gson.toJson(_mizeResponse.getItems());
                                handleGetUserDetailsSuccess(json);
                            }

                        } else {
                            String json = gson.toJson(_mizeResponse.getMeta());
                            handleFailureMessage(json);
                        }
                    }
                }
            };

            GetUserDetailsAsyncTaskPost getUser = new GetUserDetailsAsyncTaskPost(ProfileNewActivity.getInstance(), bundle, taskActivity);
            getUser.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

        }
    }

    /**
     * Parses the items as a User array and edits only the first user. Locales are loaded before
     * updateProfileData because that method selects locales by id in localesList.
     */
    private void handleGetUserDetailsSuccess(String jsonUserId) {

        if (jsonUserId != null) {
            try {
                Gson gson = new Gson();
                User userDetails[] = gson.fromJson(jsonUserId, User[].class);
                if (userDetails != null && userDetails.length > 0) {
                    mUser = userDetails[0];
                    /*
                     * For supporting customer login: copy the user group name into the group
                     * */
                    if (isCustomerLogin) {
                        // Customer groups arrive with the name under userGroup. The name is copied
                        // into a new Group on the first entry, only when every step of that path
                        // is present.
                        if (mUser != null && mUser.getUserGroups() != null && mUser.getUserGroups().size() > 0 && mUser.getUserGroups().get(0) != null && mUser.getUserGroups().get(0).getUserGroup() != null && mUser.getUserGroups().get(0).getUserGroup().getName() != null) {
                            Group _group = new Group();
                            _group.setName(mUser.getUserGroups().get(0).getUserGroup().getName());
                            mUser.getUserGroups().get(0).setGroup(_group);
                        }
                    }

                    getLocaleListBaseOnUser();
                    updateProfileData(userDetails[0]);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the loaded user into the form: ids, names, toggles, locale picks, the first address
     * with up to three phones, organization, external login and brands. Selecting spinner items
     * here fires their listeners, which write the same values back into mUser.
     */
    private void updateProfileData(User _user) {

        // The device id comes from MainActivity's stored "DEVICE_UUID" preference and is shown
        // only when that preference is set.
        if (MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID") != null)
            txtDeviceIdValue.setText(MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID"));

        if (_user.getUserProfile() != null) {
            txtUserIdValue.setText(_user.getLoginId());
            etEmailValue.setText(_user.getEmail());

            etfirstname.setText(_user.getUserProfile().getFirstName());
            etmidlename.setText(_user.getUserProfile().getMiddleName());
            etlastname.setText(_user.getUserProfile().getLastName());

            // Compared with equals, so only an exact "Y" turns the toggle on. Any other value,
            // including lowercase "y", leaves it off.
            if (_user.getUserProfile().getEmailOptOut().equals(YES)) {
                isEmailOpt = YES;
                txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
            } else {
                isEmailOpt = NO;
                txtEmailOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
            }

            // For KBT the checkbox carries the MFA choice, and this method only checks it, never
            // unchecks it. Other clients drive the text toggle and isMFAOpt.
            if (Utils.getInstance().isAClient("KBT")) {
                if (chk_mfa_opt_in != null && _user.getUserProfile() != null && _user.getUserProfile().getMfaOptIn() != null && _user.getUserProfile().getMfaOptIn().equalsIgnoreCase("Y"))
                    chk_mfa_opt_in.setChecked(true);
            } else {
                if (_user.getUserProfile().getMfaOptIn() != null && _user.getUserProfile().getMfaOptIn().equals(YES)) {
                    isMFAOpt = YES;
                    txtMFAOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_on));
                } else {
                    isMFAOpt = NO;
                    txtMFAOptValue.setText(getActivity().getResources().getString(R.string.sb_toggle_off));
                }
            }
            // The loop has no break, so if several locales share the id, the last of them is
            // selected.
            if (_user.getUserProfile().getLocale() != null) {
                for (int i = 0; i < localesList.length; i++) {
                    if (localesList[i].getId() == _user.getUserProfile().getLocale().getId())
                        spinnerLocale.setSelection(i);
                }
            }
            // Only the first address is shown. Phones are positional: index 0 fills mobile, 1 work
            // and 2 fax, the same slots savePermanantLocale writes back.
            if (_user.getAddresses() != null && _user.getAddresses().size() > 0 && _user.getAddresses().get(0) != null) {

                EntityAddress entityAddress = _user.getAddresses().get(0).getEntityAddress();
                if (entityAddress != null) {

                    adrs_line_oneAuto.setText(entityAddress.getAddress1());
                    et_adrs_line_two.setText(entityAddress.getAddress2());
                    et_adrs_line_three.setText(entityAddress.getAddress3());
                    et_city.setText(entityAddress.getCity());
                    et_zip.setText(entityAddress.getZip());
                    // Selects the saved country if the country list has already loaded. If it has
                    // not, updateCountry later calls the no-argument form, which reads the same
                    // code from mUser.
                    if (entityAddress.getCountry() != null && entityAddress.getCountry().getCode3() != null && !entityAddress.getCountry().getCode3().trim().isEmpty())
                        setAdapterForCountrySpinner(entityAddress.getCountry().getCode3().trim());
                    // The state list for this country is not loaded yet, so the saved state code
                    // is kept for setAdapterForStateSpinner to select once the states arrive.
                    if (entityAddress.getState() != null && entityAddress.getState().getCode() != null && !entityAddress.getState().getCode().trim().isEmpty())
                        stateNameNameFetched = entityAddress.getState().getCode().trim();
                    et_mail.setText(entityAddress.getEmail());

                    if (entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {
                        if (entityAddress.getAddressPhones().get(0) != null) {
                            mobileValue.setText(entityAddress.getAddressPhones().get(0).getPhoneValue());
                            mobileExtValue.setText(entityAddress.getAddressPhones().get(0).getPhoneExt());
                        }
                        if (entityAddress.getAddressPhones().size() > 1 && entityAddress.getAddressPhones().get(1) != null) {
                            workValue.setText(entityAddress.getAddressPhones().get(1).getPhoneValue());
                            workExtValue.setText(entityAddress.getAddressPhones().get(1).getPhoneExt());
                        }
                        if (entityAddress.getAddressPhones().size() > 2 && entityAddress.getAddressPhones().get(2) != null) {
                            faxValue.setText(entityAddress.getAddressPhones().get(2).getPhoneValue());
                            faxExtValue.setText(entityAddress.getAddressPhones().get(2).getPhoneExt());
                        }
                    }
                }
            }


        }
        // Selects the stored transient locale; like the permanent locale loop, it does not stop at
        // the first match.
        if (_user.getTransientLocale() != null) {
            for (int i = 0; i < localesList.length; i++) {
                if (localesList[i].getId() == _user.getTransientLocale().getId())
                    spinnerTransientLocale.setSelection(i);
            }
        }
        // The organization type shows the catalog entry name for the type code. When the
        // "UserOrganizationType" catalog has no matching entry it shows the code itself, so an
        // unmatched "dealer" is shown as "dealer".
        if (_user.getBusinessEntity() != null) {
            if (_user.getBusinessEntity().getTypeCode() != null && getNameFromCatalog("UserOrganizationType", _user.getBusinessEntity().getTypeCode()) != null) {
                txtOrgTypeValue.setText(getNameFromCatalog("UserOrganizationType", _user.getBusinessEntity().getTypeCode()));
            }
            if (_user.getBusinessEntity().getCode() != null)
                txtOrgValue.setText(_user.getBusinessEntity().getCode());

        }
        // External login values are shown only when present. The rows themselves are visible only
        // for the encompass client.
        if (_user.getExtnlLoginId() != null) {
            edt_external_user_id.setText(_user.getExtnlLoginId());
        }
        if (_user.getExtnlLoginPwd() != null) {
            edt_external_user_password.setText(_user.getExtnlLoginPwd());
        }


        // Only brands whose first translation has a name are listed. If some are skipped,
        // brandsArray positions no longer match getUserBrands positions, so the default
        // selection below maps through brandCodesArray.
        brandsArray = new ArrayList<>();
        brandCodesArray = new ArrayList<>();
        for (int i = 0; _user.getUserBrands() != null && i < _user.getUserBrands().size(); i++) {
            if (_user.getUserBrands().get(i).getIntls().length > 0 && _user.getUserBrands().get(i).getIntls()[0].getName() != null) {
                brandsArray.add(_user.getUserBrands().get(i).getIntls()[0].getName());
                brandCodesArray.add(_user.getUserBrands().get(i).getCode());
            }
        }

        // An adapter is set whenever the user has a brand list, even an empty one. The default
        // brand is the first one flagged "Y". It is selected only if it survived the name filter,
        // but its code is saved as BRAND_CODE either way. Example: brands [A without a name, B
        // default] give brandsArray [B], so index 0 is selected and B's code is stored.
        if (_user.getUserBrands() != null) {
            ArrayAdapter<String> brandsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brandsArray);
            brandsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerBrand.setAdapter(brandsAdapter);
            //Set Default Branding
            if (_user.getUserBrands() != null && _user.getUserBrands().size() > 0) {

                for (int i = 0; i < _user.getUserBrands().size(); i++) {
                    if (_user.getUserBrands().get(i) != null && _user.getUserBrands().get(i).getIsDefault() != null && _user.getUserBrands().get(i).getIsDefault().equalsIgnoreCase("Y")) {
                        if (brandCodesArray.indexOf(_user.getUserBrands().get(i).getCode()) >= 0)
                            spinnerBrand.setSelection(brandCodesArray.indexOf(_user.getUserBrands().get(i).getCode()));
                        CommonUtilities.getInstance().savePreference(getActivity(), "BRAND_CODE", _user.getUserBrands().get(i).getCode());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Joins every app message's short description, each followed by a newline, into one dialog.
     * For messages "Expired" and "Retry" the text is "Expired\nRetry\n". No dialog is shown when
     * there are no messages.
     */
    private void handleFailureMessage(String json) {
        Gson gson = new Gson();
        Meta meta = gson.fromJson(json, Meta.class);

        if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            String s = "";
            for (int count = 0; count < meta.getAppMessages().size(); count++) {
                s = s + meta.getAppMessages().get(count).getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(ProfileNewActivity.getInstance(), "", "", s, "OK");
        }
    }

    /**
     * Under FEATURE_AGCO_CLIENT, destroying the fragment also finishes ProfileNewActivity and
     * returns ChannelConnectActivity to its home fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            ProfileNewActivity.getInstance().finish();
            ChannelConnectActivity.getInstance().moveToFragment(ChannelConnectActivity.getInstance().getHomeFragment());
        }

    }

    /**
     * Inflates the menu with the activity's inflater and swaps in localised titles where labels
     * exist. FEATURE_AGCO_CLIENT builds hide Save and keep Apply always in the bar. Customers lose
     * Apply.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.user_menu, menu);


        MenuItem item = menu.findItem(R.id.saveItem);
        MenuItem overflow_item = menu.findItem(R.id.item_overflow_menu_icon);
        CXBranding.getInstance().setOverFlowMenuIcon(getActivity(), overflow_item);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null)
            item.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Save)));


        MenuItem item2 = menu.findItem(R.id.applyItem);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Apply)) != null)
            item2.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Apply)));

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            item.setVisible(false);
            item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        if (isCustomerLogin) {
            item2.setVisible(false);

        }

    }

    /**
     * Save takes one of three paths. KBT customers are validated first and then asked for an email
     * OTP, other KBT users get the OTP straight away, and everyone else saves at once. With an
     * OTP, the actual save runs in authenticOTP after verification. Device preferences are written
     * immediately on both items, whatever the validation or server outcome.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {

            if (Utils.getInstance().isAClient("KBT")) {
                if (isCustomerLogin) {
                    // Clears old error labels so that only fields failing this time show one.
                    emailValidation.setVisibility(View.GONE);
                    firstNameValidation.setVisibility(View.GONE);
                    lastNameValidation.setVisibility(View.GONE);
                    if (isValidateData()) {
                        generateOTP(userSessionInfo, false);
                    }
                } else {
                    generateOTP(userSessionInfo, false);
                }
            } else {
                savePermanantLocale();
            }
            saveDevicePrefenceValues();
            return true;
        }
        if (item.getItemId() == R.id.applyItem) {
            saveTransientLocaleService();
            saveDevicePrefenceValues();
            return true;
        }
        return false;
    }

    /**
     * Writes isBiometricOpt to the device preference only when ENABLE_DEVICE_SECURITY is on.
     * Otherwise the stored value is left untouched.
     */
    private void saveDevicePrefenceValues() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_DEVICE_SECURITY")) {
            if (isBiometricOpt) {
                CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceSecurityEnable", true);
            } else {
                CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceSecurityEnable", false);

            }

        }
    }

    /**
     * Runs all three checks without stopping at the first failure, so every invalid field shows
     * its label in one pass. It only shows labels; the Save handler clears them beforehand.
     */
    private boolean isValidateData() {
        boolean isEmailValid = true;
        boolean isFirstName = true;
        boolean isLastName = true;
        isEmailValid = isValidateEmail();
        if (!isEmailValid)
            emailValidation.setVisibility(View.VISIBLE);
        isFirstName = isValidateFirstName();
        if (!isFirstName)
            firstNameValidation.setVisibility(View.VISIBLE);
        isLastName = isValidateLastName();
        if (!isLastName)
            lastNameValidation.setVisibility(View.VISIBLE);
        return (isEmailValid && isFirstName && isLastName);
    }

    private boolean isValidateEmail() {
        if (etEmailValue != null && etEmailValue.getText() != null && etEmailValue.getText().toString() != null && !etEmailValue.getText().toString().trim().isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Same non-blank rule as the email check, applied to the first name.
     */
    private boolean isValidateFirstName() {
        if (etfirstname != null && etfirstname.getText() != null && etfirstname.getText().toString() != null && !etfirstname.getText().toString().trim().isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Same non-blank rule as the email check, applied to the last name.
     */
    private boolean isValidateLastName() {
        if (etlastname != null && etlastname.getText() != null && etlastname.getText().toString() != null && !etlastname.getText().toString().trim().isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Sends mUser as JSON under "USER_OBJ" in "PERMANANT" mode, after copying in the visible form
     * fields and, for customers, the address and phones. If mUser is null the bundle is sent
     * without a user. On success it shows a dialog, stores the profile locale's codes, reloads
     * labels and, for customers, refreshes the stored session from the returned user.
     */
    public void savePermanantLocale() {

        AsyncTaskListener taskActivity = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _mizeResponse) {
                if (_mizeResponse != null) {
                    Gson gson = new Gson();
                    if (_mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        // The server's first message is shown only when its severity is above 2;
                        // otherwise the fixed "Saved Successfully" text appears. For example, a
                        // severity 3 message "Profile updated" is shown as is.
                        if (_mizeResponse.getMeta().getAppMessages() != null && _mizeResponse.getMeta().getAppMessages().size() > 0 && _mizeResponse.getMeta().getAppMessages().get(0) != null && _mizeResponse.getMeta().getAppMessages().get(0).getSeverity() != null && _mizeResponse.getMeta().getAppMessages().get(0).getSeverity().intValue() > 2 && _mizeResponse.getMeta().getAppMessages().get(0).getShortDesc() != null)
                            CommonUtilities.getInstance().showDialog(getActivity(), "Success", "Info", _mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), "Ok");
                        else
                            CommonUtilities.getInstance().showDialog(getActivity(), "Success", "Info", "Saved Successfully", "Ok");
                        updatePermanatLocalePreferences();
                        refreshLocalizationData();
                        if (isCustomerLogin) {
                            updateUserSessionInformation(_mizeResponse.getItems());
                        }
                    } else {
                        String json = gson.toJson(_mizeResponse.getMeta());
                        handleFailureMessage(json);
                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        if (mUser != null) {
            // For encompass, the external login id and password are copied from their fields,
            // empty text included.
            if (Utils.getInstance().isAClient("encompass")) {
                mUser.setExtnlLoginId(edt_external_user_id.getText().toString());
                mUser.setExtnlLoginPwd(edt_external_user_password.getText().toString());
            }

            // Email and names are copied only while their own EditText is VISIBLE, so fields in
            // any other state keep the loaded values. Copied text is trimmed.
            if (etEmailValue != null && etEmailValue.getText() != null && etEmailValue.getVisibility() == View.VISIBLE)
                mUser.setEmail(etEmailValue.getText().toString().trim());   //Email.
            if (mUser.getUserProfile() != null) {
                if (etfirstname != null && etfirstname.getText() != null && etfirstname.getVisibility() == View.VISIBLE)
                    mUser.getUserProfile().setFirstName(etfirstname.getText().toString().trim());
                if (etmidlename != null && etmidlename.getText() != null && etmidlename.getVisibility() == View.VISIBLE)
                    mUser.getUserProfile().setMiddleName(etmidlename.getText().toString().trim());
                if (etlastname != null && etlastname.getText() != null && etlastname.getVisibility() == View.VISIBLE)
                    mUser.getUserProfile().setLastName(etlastname.getText().toString().trim());
                // For KBT customers the checkbox alone decides the value. It is reset to "N" and
                // set to "Y" only when checked.
                if (Utils.getInstance().isAClient("KBT") && isCustomerLogin) {
                    mUser.getUserProfile().setMfaOptIn("N");
                    if (chk_mfa_opt_in != null && chk_mfa_opt_in.isChecked()) {
                        mUser.getUserProfile().setMfaOptIn("Y");
                    }
                }
                if (isCustomerLogin) {

                    adrs_line_oneAuto.getText();
                    EntityAddress entityAddress = null;
                    // An existing first address is edited in place, keeping any fields this form
                    // does not set. Every text field below is trimmed and stored as "" when its
                    // text is null.
                    if (mUser.getAddresses() != null && mUser.getAddresses().size() > 0 && mUser.getAddresses().get(0) != null && mUser.getAddresses().get(0).getEntityAddress() != null)
                        entityAddress = mUser.getAddresses().get(0).getEntityAddress();
                    else {
                        // A user without a saved address gets a new one, with the state and
                        // country that the spinners below fill in.
                        entityAddress = new EntityAddress();
                        entityAddress.setState(new State());
                        entityAddress.setCountry(new Country());
                    }
                    entityAddress.setAddress1(adrs_line_oneAuto.getText() != null ? adrs_line_oneAuto.getText().toString().trim() : "");
                    entityAddress.setAddress2(et_adrs_line_two.getText() != null ? et_adrs_line_two.getText().toString().trim() : "");
                    entityAddress.setAddress3(et_adrs_line_three.getText() != null ? et_adrs_line_three.getText().toString().trim() : "");
                    entityAddress.setCity(et_city.getText() != null ? et_city.getText().toString().trim() : "");
                    entityAddress.setZip(et_zip.getText() != null ? et_zip.getText().toString().trim() : "");
                    entityAddress.setEmail(et_mail.getText() != null ? et_mail.getText().toString().trim() : "");
                    // Spinner positions map straight into stateCodes and countryCodes, whose index
                    // 0 is blank, so a blank spinner choice writes "" as the code.
                    if (stateSpinner != null && stateCodes != null && stateCodes.length > 0) {
                        String stateCode = stateCodes[stateSpinner.getSelectedItemPosition()];
                        if (stateCode != null)
                            entityAddress.getState().setCode(stateCode);
                    }
                    if (countrySpinner != null && countryCodes != null && countryCodes.length > 0) {
                        String countryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
                        if (countryCode != null)
                            entityAddress.getCountry().setCode3(countryCode);
                    }
                    // Phones are positional: slot 0 mobile, 1 work, 2 fax. Each block replaces its
                    // slot when that slot exists and is non-null, and appends otherwise. Example:
                    // an existing list [mobile] becomes [new mobile, work, fax], and an empty list
                    // gets all three appended in that order.
                    List<EntityAddressPhone> addressPhones = null;
                    if (entityAddress.getAddressPhones() != null)
                        addressPhones = entityAddress.getAddressPhones();
                    else
                        addressPhones = new LinkedList<>();
                    if (mobileValue.getText() != null || mobileExtValue.getText() != null) {
                        EntityAddressPhone mobilePhone = new EntityAddressPhone();
                        mobilePhone.setPhoneType("Mobile");
                        mobilePhone.setPhoneValue((mobileValue.getText() != null && !mobileValue.getText().toString().trim().isEmpty()) ? mobileValue.getText().toString().trim() : "");
                        mobilePhone.setPhoneExt((mobileExtValue.getText() != null && !mobileExtValue.getText().toString().trim().isEmpty()) ? mobileExtValue.getText().toString().trim() : "");
                        if (addressPhones.size() > 0 && addressPhones.get(0) != null)
                            addressPhones.set(0, mobilePhone);
                        else
                            addressPhones.add(mobilePhone);
                    }
                    if (workValue.getText() != null || workExtValue.getText() != null) {
                        EntityAddressPhone workPhone = new EntityAddressPhone();
                        workPhone.setPhoneType("Work");
                        workPhone.setPhoneValue((workValue.getText() != null && !workValue.getText().toString().trim().isEmpty()) ? workValue.getText().toString().trim() : "");
                        workPhone.setPhoneExt((workExtValue.getText() != null && !workExtValue.getText().toString().trim().isEmpty()) ? workExtValue.getText().toString().trim() : "");
                        if (addressPhones.size() > 1 && addressPhones.get(1) != null)
                            addressPhones.set(1, workPhone);
                        else
                            addressPhones.add(workPhone);
                    }
                    if (faxValue.getText() != null || faxExtValue.getText() != null) {
                        EntityAddressPhone faxPhone = new EntityAddressPhone();
                        faxPhone.setPhoneType("Fax");
                        faxPhone.setPhoneValue((faxValue.getText() != null && !faxValue.getText().toString().trim().isEmpty()) ? faxValue.getText().toString().trim() : "");
                        faxPhone.setPhoneExt((faxExtValue.getText() != null && !faxExtValue.getText().toString().trim().isEmpty()) ? faxExtValue.getText().toString().trim() : "");
                        if (addressPhones.size() > 2 && addressPhones.get(2) != null)
                            addressPhones.set(2, faxPhone);
                        else
                            addressPhones.add(faxPhone);
                    }
                    entityAddress.setAddressPhones(addressPhones);


                    // Makes sure the user has a first address slot, then puts the edited address
                    // there, so a user without addresses gains one.
                    if (mUser.getAddresses() == null)
                        mUser.setAddresses(new ArrayList<UserAddress>());
                    if (mUser.getAddresses().isEmpty())
                        mUser.getAddresses().add(new UserAddress());
                    mUser.getAddresses().get(0).setEntityAddress(entityAddress);
                }
            }

            // Customers post to "/user"; for other users no URL is put in the bundle.
            Gson gson = new Gson();
            String json = gson.toJson(mUser);
            bundle.putString("USER_OBJ", json);
            if (isCustomerLogin)
                bundle.putString("URL", "/user");
        }
        SaveUserProfileAsyncTaskPost saveUserProfile = new SaveUserProfileAsyncTaskPost((AppCompatActivity) getActivity(), "PERMANANT", bundle, taskActivity);
        saveUserProfile.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    //Update customer information in the stored session
    private void updateUserSessionInformation(List _userobj) {

        // Round-trips the first returned item through Gson to get a typed User. It copies the
        // non-null name, email, profile names and MFA flag into userSessionInfo and stores it as
        // JSON under "USER_SESSION_INFO" for later readers. Profile values are copied only when
        // both the returned user and the session have a profile.
        if (_userobj != null && _userobj.size() > 0 && _userobj.get(0) != null) {

            try {

                String userObjJson = new Gson().toJson(_userobj.get(0));
                User userObj = new Gson().fromJson(userObjJson, User.class);
                if (userObj != null && userSessionInfo != null) {
                    if (userObj.getName() != null)
                        userSessionInfo.setName(userObj.getName().trim());
                    if (userObj.getEmail() != null)
                        userSessionInfo.setEmail(userObj.getEmail().trim());
                    if (userObj.getUserProfile() != null && userSessionInfo.getUserProfile() != null) {
                        if (userObj.getUserProfile().getFirstName() != null) {
                            userSessionInfo.getUserProfile().setFirstName(userObj.getUserProfile().getFirstName());
                        }
                        if (userObj.getUserProfile().getLastName() != null) {
                            userSessionInfo.getUserProfile().setLastName(userObj.getUserProfile().getLastName());
                        }

                        if (userObj.getUserProfile().getMiddleName() != null) {
                            userSessionInfo.getUserProfile().setMiddleName(userObj.getUserProfile().getMiddleName());
                        }
                        if (userObj.getUserProfile().getMfaOptIn() != null) {
                            userSessionInfo.getUserProfile().setMfaOptIn(userObj.getUserProfile().getMfaOptIn());
                        }
                    }


                    CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "USER_SESSION_INFO", new Gson().toJson(userSessionInfo));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Apply sends a "TEMP" update containing the transient locale id, the transient brand code (""
     * if none) and, for encompass, the external login. Under FEATURE_AGCO_CLIENT it first requires
     * a visible, non-blank internal name. If the name is missing it shows the error and returns
     * before any request.
     */
    public void saveTransientLocaleService() {

        if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            if (!isInternalUserNameValid()) {
                String usernameError = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.name_validation_locale, R.string.name_validation);
                txtNameValidation.setText(usernameError);
                txtNameValidation.setVisibility(View.VISIBLE);
                return;
            } else {
                txtNameValidation.setVisibility(View.GONE);
                // The name must be stored before the database rename, because
                // getupdatedCouchDBName reads the stored name rather than the field.
                CommonUtilities.getInstance().saveIntenalNameForApp(ProfileNewActivity.getInstance(), etNameValue.getText().toString());
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "USE_COUCHDB"))
                    CouchDBUpdate.getInstance().UpdateCDBName(ProfileNewActivity.getInstance(), getupdatedCouchDBName());
                imm.hideSoftInputFromWindow(etNameValue.getWindowToken(), 0);
            }
        }

        JSONObject jsonObj = new JSONObject();
        try {
            // With no user loaded, the JSON carries only the external login fields, or nothing at
            // all.
            if (mUser != null) {
                jsonObj.put("transientLocale", mUser.getTransientLocale().getId());
                if (mUser.getTransientBrand() != null && mUser.getTransientBrand().getCode() != null)
                    jsonObj.put("transientBrand", mUser.getTransientBrand().getCode());
                else
                    jsonObj.put("transientBrand", "");

            }
            if (Utils.getInstance().isAClient("encompass")) {
                jsonObj.put("extnlLoginId", edt_external_user_id.getText().toString());
                jsonObj.put("extnlLoginPwd", edt_external_user_password.getText().toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AsyncTaskListener taskActivity = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _mizeResponse) {
                if (_mizeResponse != null) {
                    Gson gson = new Gson();
                    // Unlike Save, any first message with a short description is shown here,
                    // whatever its severity. After that, the transient locale's codes and the
                    // session copy are stored and the labels are reloaded.
                    if (_mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (_mizeResponse.getMeta().getAppMessages() != null && _mizeResponse.getMeta().getAppMessages().size() > 0 && _mizeResponse.getMeta().getAppMessages().get(0) != null && _mizeResponse.getMeta().getAppMessages().get(0).getShortDesc() != null)
                            CommonUtilities.getInstance().showDialog(getActivity(), "Success", "Info", _mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), "Ok");
                        else
                            CommonUtilities.getInstance().showDialog(getActivity(), "Success", "Info", "Applied Successfully", "Ok");
                        updateTransientLocalePreferences();
                        refreshLocalizationData();
                    } else {

                        String json = gson.toJson(_mizeResponse.getMeta());
                        handleFailureMessage(json);
                    }
                }
            }
        };
        Bundle bundle = new Bundle();

        bundle.putString("USER_OBJ", jsonObj.toString());

        SaveUserProfileAsyncTaskPost saveUserProfile = new SaveUserProfileAsyncTaskPost((AppCompatActivity) getActivity(), "TEMP", bundle, taskActivity);
        saveUserProfile.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Stores the profile locale's language and country codes as "LANG_CODE" and "COUNTRY_CODE",
     * which getCountry and getStates send with their requests.
     */
    private void updatePermanatLocalePreferences() {
        if (mUser.getUserProfile().getLocale() != null) {
            if (mUser.getUserProfile().getLocale().getLanguageCode() != null)
                CommonUtilities.getInstance().savePreference(getActivity(), "LANG_CODE", mUser.getUserProfile().getLocale().getLanguageCode());
            if (mUser.getUserProfile().getLocale().getCountryCode() != null)
                CommonUtilities.getInstance().savePreference(getActivity(), "COUNTRY_CODE", mUser.getUserProfile().getLocale().getCountryCode());
        }
    }

    /**
     * Stores the transient locale's codes under the same keys as the permanent save, so whichever
     * save ran last wins. When the id is not 0, it also stores "LOCALE_ID" and copies the locale
     * into the session, with the id as a string.
     */
    private void updateTransientLocalePreferences() {
        if (mUser.getTransientLocale() != null) {
            if (mUser.getTransientLocale().getLanguageCode() != null)
                CommonUtilities.getInstance().savePreference(getActivity(), "LANG_CODE", mUser.getTransientLocale().getLanguageCode());
            if (mUser.getTransientLocale().getCountryCode() != null)
                CommonUtilities.getInstance().savePreference(getActivity(), "COUNTRY_CODE", mUser.getTransientLocale().getCountryCode());
            if (mUser.getTransientLocale().getId() != 0)
                CommonUtilities.getInstance().savePreference(getActivity(), "LOCALE_ID", mUser.getTransientLocale().getId() + "");
            if (mUser.getTransientLocale().getId() != 0) {
                if (userSessionInfo != null) {
                    // The session may have no transient locale yet; one is created so the copy
                    // below has a target.
                    if (userSessionInfo.getTransientLocale() == null)
                        userSessionInfo.setTransientLocale(new com.selvimex.domain.common.Locale());
                    userSessionInfo.getTransientLocale().setId(String.valueOf(mUser.getTransientLocale().getId()));
                    userSessionInfo.getTransientLocale().setCountryCode(mUser.getTransientLocale().getCountryCode());
                    userSessionInfo.getTransientLocale().setName(mUser.getTransientLocale().getName());
                    userSessionInfo.getTransientLocale().setLanguageCode(mUser.getTransientLocale().getLanguageCode());
                    userSessionInfo.getTransientLocale().setLanguageCode2(mUser.getTransientLocale().getLanguageCode2());
                    userSessionInfo.getTransientLocale().setIsActive(mUser.getTransientLocale().getIsActive());
                    String json = new Gson().toJson(userSessionInfo);
                    CommonUtilities.getInstance().savePreference(ChannelConnectActivity.getInstance(), "USER_SESSION_INFO", json);
                }
            }

        }
    }

    /**
     * Replaces each title with its localised label only when LocalizationHelper returns one;
     * otherwise the layout text stays. invalidateOptionsMenu at the end makes onCreateOptionsMenu
     * run again, so the Save and Apply titles pick up the new labels.
     */
    private void displayLocaleLabels() {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_UserId)) != null)
            txtUserIdTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_UserId)));


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Device_Uid)) != null)
            txtDeviceIdTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Device_Uid)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Email)) != null)
            txtEmailTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Email)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_OrgType)) != null)
            txtOrgTypeTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_OrgType)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Organization)) != null)
            txtOrgTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Organization)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Locale)) != null)
            txtLocaleTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Locale)));

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_Brand)) != null)
            txtBrandTitle.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_Brand)));

        //Internal user name

        final String localeDisplayUsrnameString = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.username_locale_lable, R.string.username);
        txtNameTitle.setText(localeDisplayUsrnameString);

        final String hintEnter = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.SUPPORT_LOCAL_LABEL_HINT_ENTER, R.string.name_hint);
        etNameValue.setHint(hintEnter);

        setScreenName();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Falls back to the fixed "User Profile" title when no localised label exists.
     */
    private void setScreenName() {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.Label_UserProfile)) != null) {
            ProfileNewActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.Label_UserProfile)));
        } else {
            ProfileNewActivity.getInstance().text_actionbar_title.setText("User Profile");
        }
    }

    /**
     * Reloads the local localisation cache before redrawing labels, so a newly saved locale shows
     * without leaving the screen.
     */
    private void refreshLocalizationData() {
        CacheHandler.getInstance().initializeLocalData(getActivity());
        displayLocaleLabels();
    }

    /**
     * Rechecks device security on every resume unless the biometric prompt flag is set. The
     * callbacks record "isDeviceLockSetupEnabled" and show or hide the security row to match.
     */
    public void onResume() {
        super.onResume();

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_DEVICE_SECURITY")) {
            DeviceSecurityListener listener = new DeviceSecurityListener() {

                // Codes 11 and 12 turn setup off only when no pattern or PIN exists either, and
                // code 1 turns it off outright. Every other code keeps setup on and shows the row.
                @Override
                public void onBiometricError(int errorStatus) {
                    // 11: no biometrics enrolled, 12: no biometric hardware, 1: hardware unavailable
                    if ((errorStatus == 11 || errorStatus == 12) && !DeviceSecurityUtils.getInstance().checkPatternOrPinExistence()) {
                        CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceLockSetupEnabled", false);
                        ll_security_setting.setVisibility(View.GONE);
                    } else if (errorStatus == 1) {
                        CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceLockSetupEnabled", false);
                        ll_security_setting.setVisibility(View.GONE);
                    } else {
                        CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceLockSetupEnabled", true);
                        ll_security_setting.setVisibility(View.VISIBLE);
                    }
                }

                // A true status turns setup on and shows the row; false turns it off and hides the
                // row.
                @Override
                public void onAuthenticationSuccess(boolean status, int successId, CharSequence errString) {
                    if (status) {
                        CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceLockSetupEnabled", true);
                        ll_security_setting.setVisibility(View.VISIBLE);
                    } else {
                        CommonUtilities.getInstance().saveDevicePreference(getActivity(), "isDeviceLockSetupEnabled", false);
                        ll_security_setting.setVisibility(View.GONE);
                    }

                }
            };
            if (!CommonUtilities.getInstance().getDevicePreferenceFlag(getActivity(), "isEnableBiometricPrompt")) {
                verifyDeviceScreenLockEnabled(listener);
            }
        }
    }

    /**
     * init runs before checkBiometricExistence on each check, and the result arrives through the
     * given listener.
     */
    private void verifyDeviceScreenLockEnabled(DeviceSecurityListener listener) {
        DeviceSecurityUtils.getInstance().init(getActivity());
        DeviceSecurityUtils.getInstance().checkBiometricExistence(getActivity(), false, listener);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * The view must be focusable and focused to receive key events. Only the release of Back is
     * consumed, and it finishes the activity. The press and all other keys return false and pass
     * on.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Session path for FEATURE_AGCO_CLIENT. It shows the login id, email and device id, selects
     * the transient locale (or the permanent one when no transient id is stored) and builds mUser
     * from the session. Ids are stored as strings and parsed; a parse failure jumps to the catch
     * before mUser is set.
     */
    private void displayProfileData() {

        try {
            if (userSessionInfo != null) {
                txtUserIdValue.setText(userSessionInfo.getLoginId());
                etEmailValue.setText(userSessionInfo.getEmail());
                if (userSessionInfo.getTransientLocale() != null && userSessionInfo.getTransientLocale().getId() != null)
                    setTransientLocaleSpinnerValue(Integer.parseInt(userSessionInfo.getTransientLocale().getId()));
                /* Populate Locale Information */
                else if (userSessionInfo.getLocale() != null && userSessionInfo.getLocale().getId() != null)
                    setTransientLocaleSpinnerValue(Integer.parseInt(userSessionInfo.getLocale().getId()));
            }
            if (CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()) != null)
                txtDeviceIdValue.setText(CommonUtilities.getDeviceUID(ChannelConnectActivity.getInstance()));
            mUser = loadUserFromSharedPref(userSessionInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a new User every time. With a session, the user gets the session's transient locale
     * and brand (empty objects when absent) and the session's profile. With a null session it has
     * none of these, so the email toggle, which needs a profile, does nothing.
     */
    private User loadUserFromSharedPref(UserSessionInfo userSessionInfo) {

        User mUser = new User();
        if (userSessionInfo != null) {
            /* Populate Transient Locale Information */
            Locale locale = new Locale();
            if (userSessionInfo.getTransientLocale() != null) {
                if (userSessionInfo.getTransientLocale().getId() != null)
                    locale.setId(Integer.parseInt(userSessionInfo.getTransientLocale().getId()));
                if (userSessionInfo.getTransientLocale().getCountryCode() != null)
                    locale.setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
                if (userSessionInfo.getTransientLocale().getName() != null)
                    locale.setName(userSessionInfo.getTransientLocale().getName());
                if (userSessionInfo.getTransientLocale().getIsActive() != null)
                    locale.setIsActive(userSessionInfo.getTransientLocale().getIsActive());
                if (userSessionInfo.getTransientLocale().getLanguageCode() != null)
                    locale.setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
            }
            mUser.setTransientLocale(locale);
            /* Populate Transient Brand Information */
            TransientBrand transientBrand = new TransientBrand();
            if (userSessionInfo.getTransientBrand() != null && userSessionInfo.getTransientBrand().getCode() != null) {
                transientBrand.setCode(userSessionInfo.getTransientBrand().getCode());
            }
            mUser.setTransientBrand(transientBrand);
            /* Populate User Profile Information */
            mUser.setUserProfile(userSessionInfo.getUserProfile());
        }
        return mUser;
    }

    /**
     * Selects the first locale whose id matches and stops. Nothing happens when localesList is not
     * loaded.
     */
    private void setTransientLocaleSpinnerValue(int transientLocaleID) {
        if (localesList != null && localesList.length > 0) {
            for (int i = 0; i < localesList.length; i++) {
                if (localesList[i].getId() == transientLocaleID) {
                    spinnerTransientLocale.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Looks only at the first catalog returned for the name and matches entry codes ignoring case.
     * It returns the entry name, or the code itself when nothing matches.
     */
    private String getNameFromCatalog(String name, String code) {
        List<CatalogItem> catalogResult = LocalizationHelper.getInstance().datasource.getCatalogs(ChannelConnectActivity.getInstance(), name);
        List<CatalogEntryCaches> catalogEntryCache = null;
        if (catalogResult != null && catalogResult.size() != 0)
            catalogEntryCache = catalogResult.get(0).getCatalogEntryCaches();
        if (catalogEntryCache != null) {
            for (int i = 0; i < catalogEntryCache.size(); i++) {
                if ((catalogEntryCache.get(i).getEntryCode()).equalsIgnoreCase(code)) {
                    return catalogEntryCache.get(i).getEntryName();
                }
            }
        }
        return code;
    }

    /**
     * Valid means the field is visible and holds non-blank text; "  " is invalid.
     */
    public boolean isInternalUserNameValid() {
        if (etNameValue == null || etNameValue.getVisibility() != View.VISIBLE || etNameValue.getText() == null || etNameValue.getText().toString().trim().isEmpty())
            return false;
        else
            return true;

    }

    /**
     * Called from the back arrow when no internal name is stored. If the field already holds a
     * valid name that Apply has not stored, it shows the REQUIRED_SELECT text; otherwise it shows
     * the name validation text.
     */
    public void displayUserNameValidation() {
        if (isInternalUserNameValid()) {
            String reqSelect = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.REQUIRED_SELECT_LOCALE, R.string.REQUIRED_SELECT);

            txtNameValidation.setText(reqSelect);
        } else {
            String invalidUsername = LocalizationHelper.getInstance().getLocaleString(ProfileNewActivity.getInstance(), R.string.name_validation_locale, R.string.name_validation);
            txtNameValidation.setText(invalidUsername);
        }

        txtNameValidation.setVisibility(View.VISIBLE);
    }

    /**
     * Joins base instance, login id, tenant id, and the converted business entity code and
     * internal name with underscores, then formats the result with CouchDBUpdate. An example is
     * "base_u1_7_ORG_team" before formatting. Returns null without a session or base instance.
     */
    public String getupdatedCouchDBName() {
        String baseInstance = CommonUtilities.getInstance().getBaseInstance(ProfileNewActivity.getInstance());
        if (userSessionInfo != null && baseInstance != null) {
            String dbNameParts = baseInstance + "_" + userSessionInfo.getLoginId() + "_" + userSessionInfo.getTenant().getId() + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(userSessionInfo.getBusinessEntity().getCode()) + "_" + CommonUtilities.getInstance().getCouchDBSupportedName(CommonUtilities.getInstance().getIntenalNameForApp(ProfileNewActivity.getInstance()));
            return CouchDBUpdate.getInstance().getFormatedString(dbNameParts);
        }
        return null;
    }

    /*
     * MFA Using OTP Code here
     */
    private void generateOTP(final UserSessionInfo pUserSessionInfo, final boolean isResend) {

        // Asks the server to send an email OTP for the given session. On success the first request
        // opens the code dialog, while a resend only sends a new code to the dialog already open.
        // Failures go to handleFailureData.
        Utils.getInstance().generateMFAOTP((AppCompatActivity) getActivity(), "", "Email", pUserSessionInfo, new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _mizeResponse) {
                if (_mizeResponse != null && _mizeResponse.getMeta() != null && _mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    try {

                        JSONObject _otpResponse = new JSONObject(new Gson().toJson(_mizeResponse.getItems().get(0)));
                        if ("Email".equalsIgnoreCase("Email")) {
                            String maskedContact = (String) _otpResponse.get("email");
                        } else {
                            String maskedContact = (String) _otpResponse.get("mobileNumber");
                        }
                        if (!isResend)
                            showOTPDialog("Email", pUserSessionInfo);
                    } catch (JSONException _ex) {
                        _ex.printStackTrace();
                    }

                } else if (_mizeResponse != null) {
                    Utils.getInstance().handleFailureData(getActivity(), _mizeResponse.getMeta());
                }
            }
        });
    }

    /**
     * Builds a non-cancellable dialog that closes only through the close icon or a successful
     * verification. Both submit buttons check the code, verifyOTPButton as typed and btnSubmit
     * after trimming. Both resend controls call generateOTP in resend mode.
     */
    private void showOTPDialog(final String pAuthenticMode, final UserSessionInfo pUserSessionInfo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getActivity().getResources().getString(R.string.multi_factor_authentication_title));
        alert.setCancelable(false);
        final AlertDialog alertDialog = alert.create();
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.otp_verify_fragment, null);

        TextView textViewTitle = (TextView) alertLayout.findViewById(R.id.otp_verify_title_text);
        final TextView textViewResendOTP = (TextView) alertLayout.findViewById(R.id.resendOTPtxt);
        TextView textViewCloseDailogIcon = (TextView) alertLayout.findViewById(R.id.otp_verify_icon_close);
        textViewCloseDailogIcon.setTypeface(typeFace);
        textViewCloseDailogIcon.setVisibility(View.VISIBLE);
        // Rebinds the shared field to this dialog, so authenticOTP reports errors in the most
        // recently opened dialog.
        otp_validation = (TextView) alertLayout.findViewById(R.id.otp_validation);


        final EditText etOTP = (EditText) alertLayout.findViewById(R.id.otpText);
        final Button verifyOTPButton = (Button) alertLayout.findViewById(R.id.verifyOTPButton);

        final Button btnSubmit = (Button) alertLayout.findViewById(R.id.btn_submit);
        final Button btnResend = (Button) alertLayout.findViewById(R.id.btn_resend);

        textViewTitle.setText(getResources().getString(R.string.MSG_MFA_CODE));
        alertDialog.setView(alertLayout);
        verifyOTPButton.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.SUBMIT_LABEL_LOCALE), getResources().getString(R.string.SUPPORT_SUBMIT)));
        textViewResendOTP.setText(LocalizationHelper.getInstance().getLocaleString(getResources().getString(R.string.LOCALE_LABEL_RESEND), getResources().getString(R.string.STRING_RESEND)));
        textViewResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(pUserSessionInfo, true);
            }
        });
        verifyOTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _OTP = etOTP.getText().toString();
                if (!_OTP.isEmpty()) {
                    authenticOTP(alertDialog, _OTP, pAuthenticMode, pUserSessionInfo);
                } else {
                    Toast.makeText(getActivity(), "Please Enter OTP", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String _OTP = "";
                if (etOTP != null && etOTP.getText() != null)
                    _OTP = etOTP.getText().toString().trim();
                if (!_OTP.isEmpty()) {
                    authenticOTP(alertDialog, _OTP, pAuthenticMode, pUserSessionInfo);
                } else {
                    Toast.makeText(getActivity(), "Please Enter OTP", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateOTP(pUserSessionInfo, true);
            }
        });


        textViewCloseDailogIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /* Authentic OTP Code */
    private void authenticOTP(final AlertDialog pAlertDialog, String pOTP, final String pAuthenticMode, UserSessionInfo pUserSessionInfo) {
        // The start callback clears the previous error. Success runs the real save and closes the
        // dialog. On failure the dialog stays open and shows only messages coded
        // "OTP_VALIDATE_ERROR", the last such message winning.
        Utils.getInstance().verifyMFAOTP((AppCompatActivity) getActivity(), "", pAuthenticMode, pOTP, pUserSessionInfo, new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                otp_validation.setText("");
                otp_validation.setVisibility(View.GONE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse _mizeResponse) {

                if (_mizeResponse != null && _mizeResponse.getMeta() != null && _mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    savePermanantLocale();
                    pAlertDialog.cancel();
                } else {
                    if (_mizeResponse != null && _mizeResponse.getMeta() != null && _mizeResponse.getMeta().getAppMessages() != null) {
                        for (AppMessage _error : _mizeResponse.getMeta().getAppMessages()) {
                            if (_error != null && _error.getShortDesc() != null && _error.getCode() != null && _error.getCode().equalsIgnoreCase("OTP_VALIDATE_ERROR")) {
                                otp_validation.setText(_error.getShortDesc());
                                otp_validation.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Requests all countries, sending the stored "LANG_CODE" and "COUNTRY_CODE" in the JSON body.
     * Only a "SUCCESS" response with items reaches updateCountry; any other response leaves the
     * spinner as it is.
     */
    private void getCountry() {
        RetrieveCountryListListener listener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse response) {

                if (response != null && response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getItems() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String data = new Gson().toJson(response.getItems());
                        updateCountry(data);
                    }
                }
            }
        };
        //Get list of countries.
        String input = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE") + "\"}}]}";
        Bundle params = new Bundle();
        params.putString("json", input);
        new RetrieveCountries(listener).getListOfCountries(getActivity(), params);
    }

    /**
     * Prefixes a blank entry, so server item i lands at index i+1. Items India (IND) and Kenya
     * (KEN) give names ["", "India", "Kenya"] and codes ["", "IND", "KEN"]. The no-argument setter
     * then selects the saved address country if a user is loaded.
     */
    private void updateCountry(String data) {
        try {
            Gson gson = new Gson();
            Country[] countryObjs = gson.fromJson(data, Country[].class);
            countryNames = new String[countryObjs.length + 1];
            countryCodes = new String[countryObjs.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countryObjs.length; i++) {
                countryNames[i + 1] = countryObjs[i].getName();
                countryCodes[i + 1] = countryObjs[i].getCode3();
            }
            setAdapterForCountrySpinner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null code tells the other form to take the country from mUser's first address.
     */
    protected void setAdapterForCountrySpinner() {
        setAdapterForCountrySpinner(null);
    }

    /**
     * Resets the adapter, which also resets the selection, then selects the country whose code3
     * matches ignoring case; "ken" selects "KEN" at index 2. Without a code or a saved country it
     * selects the blank entry and stops. A match also rebuilds the state spinner, and the new
     * selection reaches the country listener, which fetches that country's states.
     */
    protected void setAdapterForCountrySpinner(String countryCode) {
        try {
            if (countryNames == null || countryNames.length == 0) {
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(adapter);
            boolean flag = false;
            if (countryCode == null) {
                if (mUser != null && mUser.getAddresses() != null && mUser.getAddresses().size() > 0 && mUser.getAddresses().get(0) != null && mUser.getAddresses().get(0).getEntityAddress() != null && mUser.getAddresses().get(0).getEntityAddress().getCountry() != null) {
                    countryCode = mUser.getAddresses().get(0).getEntityAddress().getCountry().getCode3();
                    if (countryCode != null) {
                        flag = true;
                    } else {
                        countrySpinner.setSelection(0);
                        return;
                    }
                } else {
                    countrySpinner.setSelection(0);
                    return;
                }
            }
            if (flag || countryCode != null) {
                flag = false;
                if (countryCodes != null) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (countryCode.equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            flag = true;
                            break;
                        }
                    }
                }
            }
            if (flag) {
                setAdapterForStateSpinner();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests states for the country at the spinner's current position. A "SUCCESS" status goes
     * to handleStateList, any other status clears the state arrays and shows a blank state
     * spinner, and a response without a status changes nothing.
     */
    private void getStates() {
        try {
            RetreiveStateListener listener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String data = new Gson().toJson(response.getItems());
                            handleStateList(data);
                        } else {
                            stateCodes = null;
                            stateNames = null;
                            setAdapterForStateSpinner();
                        }
                    }
                }
            };
            //Get list of States.
            String input = "{\"code3\":\"" + countryCodes[countrySpinner.getSelectedItemPosition()] + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE") + "\"}}]}";
            Bundle params = new Bundle();
            params.putString("json", input);
            new RetrieveStates(listener).getListOfStates(getActivity(), params);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same blank-first layout as the countries: server item i lands at index i+1, and
     * index 0 means no state.
     */
    private void handleStateList(String data) {
        try {
            Gson gson = new Gson();
            State[] stateObjs = gson.fromJson(data, State[].class);
            stateNames = new String[stateObjs.length + 1];
            stateCodes = new String[stateObjs.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < stateObjs.length; i++) {
                stateNames[i + 1] = stateObjs[i].getName();
                stateCodes[i + 1] = stateObjs[i].getCode();
            }
            setAdapterForStateSpinner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses a one-item blank list when no states are loaded. A pending stateNameNameFetched is
     * matched against codes or names ignoring case, so both a Places name like "Texas" and a saved
     * code like "TX" match. Otherwise the saved address state code is matched. A blank selection
     * falls back to position 0.
     */
    protected void setAdapterForStateSpinner() {
        try {
            if (stateNames == null || stateNames.length == 0) {
                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_layout, stateNames);
            stateSpinner.setAdapter(adapter);

            if (stateNameNameFetched != null && !stateNameNameFetched.trim().isEmpty()) {
                if (stateNames != null) {
                    for (int i = 0; i < stateNames.length; i++) {
                        if ((stateCodes[i] != null && stateCodes[i].equalsIgnoreCase(stateNameNameFetched)) || (stateNames[i] != null && stateNames[i].equalsIgnoreCase(stateNameNameFetched))) {
                            stateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else {
                if (mUser != null && mUser.getAddresses() != null && mUser.getAddresses().size() > 0 && mUser.getAddresses().get(0) != null && mUser.getAddresses().get(0).getEntityAddress() != null && mUser.getAddresses().get(0).getEntityAddress().getState() != null) {
                    String stateCode = mUser.getAddresses().get(0).getEntityAddress().getState().getCode();
                    if (stateCode != null) {
                        for (int i = 0; i < stateNames.length; i++) {
                            if (stateCodes[i] != null) {
                                if (stateCode.equalsIgnoreCase(stateCodes[i])) {
                                    stateSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (stateSpinner != null && stateSpinner.getSelectedItem().equals("")) {
                stateSpinner.setSelection(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //Address

    private void fetchAddress(String placeID) {

        // Builds a Places details URL from "google_api_services.properties": base, details type,
        // "/json", key, place id, and the fields name and address_component. No request is made
        // when the properties cannot be loaded. Only an "ok" status, ignoring case, has its result
        // parsed and applied to the form.
        try {

            StringBuilder stringBuilder = new StringBuilder();
            Properties prop = CommonUtilities.getInstance().getServiceProperties(getActivity(), "google_api_services.properties");
            if (prop != null) {
                stringBuilder.append(prop.getProperty("PLACES_API_BASE")).append(prop.getProperty("PLACES_API_TYPE_DETAILS")).append("/json").append("?key=" + prop.getProperty("API_KEY")).append("&placeid=" + placeID).append("&fields=name,address_component");
                FetchAddressAsyncTask addressAsyncTask = new FetchAddressAsyncTask((AppCompatActivity) getActivity(), stringBuilder.toString(), new FetchAddressListener() {
                    @Override
                    public void onAddressFetched(String response) {

                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optString("status") != null && jsonObject.optString("status").equalsIgnoreCase("ok") && jsonObject.optString("result") != null) {
                                    AutoPopulateAddresses autoPopulateAddresses = new Gson().fromJson(jsonObject.getString("result"), AutoPopulateAddresses.class);
                                    populateAddress(autoPopulateAddresses);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                addressAsyncTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Detaches the adapter while setting the place name, so the new text does not open a
     * suggestion list, then reattaches it. Components map by type: sublocality_level_2 to line
     * two, sublocality_level_1 to line three, locality to city, postal_code to zip and
     * administrative_area_level_1 to the pending state. The country goes to the spinner through
     * getCountryCode. Fields without a matching component keep their text.
     */
    private void populateAddress(AutoPopulateAddresses autoPopulateAddresses) {

        try {
            String country = "";
            adrs_line_oneAuto.setAdapter(null);
            adrs_line_oneAuto.setText(autoPopulateAddresses.getName());
            adrs_line_oneAuto.setAdapter(placesAutocompleteAdapter);
            for (AddressComponents addressComponents : autoPopulateAddresses.getAddress_components()) {
                if (addressComponents.getTypes().contains("sublocality_level_2"))
                    et_adrs_line_two.setText(addressComponents.getLong_name());
                if (addressComponents.getTypes().contains("sublocality_level_1"))
                    et_adrs_line_three.setText(addressComponents.getLong_name());
                if (addressComponents.getTypes().contains("administrative_area_level_1"))
                    stateNameNameFetched = addressComponents.getLong_name();
                if (addressComponents.getTypes().contains("locality"))
                    et_city.setText(addressComponents.getLong_name());
                if (addressComponents.getTypes().contains("postal_code"))
                    et_zip.setText(addressComponents.getLong_name());
                if (addressComponents.getTypes().contains("country"))
                    country = addressComponents.getLong_name();
            }
            String countryCode = getCountryCode(country);
            if (countryCode != null && !countryCode.trim().isEmpty())
                setAdapterForCountrySpinner(countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches the name against the cached "COUNTRY_LIST" preference by code, code3 or name,
     * ignoring case, and returns code3; "Kenya" or "KE" would return "KEN". Returns null when
     * nothing matches or any step throws.
     */
    private String getCountryCode(String countryName) {

        try {

            Country[] countries = null;
            String countryCode = null;
            try {
                countries = new Gson().fromJson(CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_LIST"), Country[].class);
                if (countries != null && countries.length > 0) {
                    for (Country country : countries) {

                        if (country.getCode().equalsIgnoreCase(countryName) || country.getCode3().equalsIgnoreCase(countryName) || country.getName().equalsIgnoreCase(countryName)) {
                            return country.getCode3();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return countryCode;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * The bundle supplies the texts MZLocaionManager shows when GPS is off. The listener fills the
     * address from the first geocoded result only when its status flag is false.
     */
    private void setCurrentLocation() {

        Bundle bundle = new Bundle();
        bundle.putString("title", "GPS settings");
        bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        bundle.putString("button_one", "Settings");
        bundle.putString("button_two", "Cancel");
        MZLocationListener mzLocationListener = new MZLocationListener() {


            @Override
            public void onRecieveCurrentLocation(String address, Location location) {

            }

            @Override
            public void onRecieveCurrentAdrdressLocation(List<Address> address, Location location, boolean status) {
                try {
                    if (!status && address != null && address.get(0) != null) {
                        if (address.get(0).getAddressLine(0) != null && !address.get(0).getAddressLine(0).trim().isEmpty()) {
                            String addressLines = address.get(0).getAddressLine(0).trim();
                            StringBuilder stringBuilder = new StringBuilder();
                            StringTokenizer stringTokenizer = new StringTokenizer(addressLines, ",");
                            if (stringTokenizer.countTokens() > 1) {

                                for (int i = 0; stringTokenizer.hasMoreElements() && i <= 1; i++) {
                                    String addressLine = stringTokenizer.nextToken();
                                    stringBuilder.append(addressLine != null ? addressLine + "," : "");
                                }
                            }
                            if (stringBuilder.toString() != null && !stringBuilder.toString().trim().isEmpty())
                                addressLines = stringBuilder.toString().substring(0, stringBuilder.toString().lastIndexOf(","));
                            adrs_line_oneAuto.setText(addressLines != null ? addressLines : "");
                        }
                        if (address.get(0) != null) {
                            if (address.get(0).getCountryName() != null && !address.get(0).getCountryName().trim().isEmpty()) {

                                // Selecting the country starts that country's state load. The
                                // admin area is then stored as the pending state for that list to
                                // pick.
                                String countryCode = getCountryCode(address.get(0).getCountryName());
                                if (countryCode != null && !countryCode.trim().isEmpty())
                                    setAdapterForCountrySpinner(countryCode);
                            }
                            if (address.get(0).getAdminArea() != null && !address.get(0).getAdminArea().trim().isEmpty())
                                stateNameNameFetched = address.get(0).getAdminArea();
                        }
                        // Missing parts are written as "", so unlike a Places fill, these fields
                        // are cleared rather than kept.
                        et_adrs_line_two.setText(address.get(0).getSubLocality() != null ? address.get(0).getSubLocality() : "");
                        et_adrs_line_three.setText(address.get(0).getSubAdminArea() != null ? address.get(0).getSubAdminArea() : "");
                        et_city.setText(address.get(0).getLocality() != null ? address.get(0).getLocality() : "");
                        et_zip.setText(address.get(0).getPostalCode() != null ? address.get(0).getPostalCode() : "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        MZLocaionManager locaionManager = new MZLocaionManager((AppCompatActivity) getActivity(), bundle, mzLocationListener);
        locaionManager.onRequestCurrentLocation(true);
    }
}
