/*
 * Runs the profile edit screen: it fills a form from a User passed as JSON under "profileInfo",
 * lets the user change names, phone and the first address, and posts the changed User back through
 * SaveUserAsyncTaskPost. Country and state pickers are loaded from the server in a chain: the
 * country list arrives, the user's country is selected, and each country selection requests that
 * country's states. Both pickers keep a display array and a parallel code array whose index 0 is a
 * blank placeholder, so a spinner position maps straight to a code. Save responses go to a success
 * dialog or to failure handling, which can open a device-block dialog whose buttons share the
 * DoLogOut try-again flag with the next save. Branding properties set label and value font sizes
 * and colors once the view is built.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.addresslisttypes.AddressTypesListener;
import com.selvimex.addresslisttypes.RetrieveAddressTypes;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.DoLogOut;
import com.selvimex.channelconnect.asynctaskpost.SaveUserAsyncTaskPost;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.auth.User;
import com.selvimex.domain.branding.MZProfileBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.user.Group;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserProfile;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the country, state and address-type listener interfaces so the retriever objects
 * built with this fragment as argument can deliver their responses to the on... callbacks below.
 */
public class ChangeProfileFragment extends Fragment implements Constants, RetrieveCountryListListener, RetreiveStateListener,
        AddressTypesListener {
    private TextView firstNameTitle;
    private TextView lastNameTitle;
    private TextView addPhotoTextView;
    private TextView addressTypeTitle;
    private TextView phoneTitle;
    private TextView emailTitle;
    private TextView addressTitle;
    private TextView addressLine1Title;
    private TextView addressLine2Title;
    private TextView addressLine3Title;
    private TextView countryTitle;
    private TextView stateTitle;
    private TextView cityTitle;
    private TextView zipCodeTitle;

    private EditText firstNameValue;
    private EditText lastNameValue;
    private EditText phoneValue;
    private EditText emailValue;
    private Button saveButton;
    private EditText addressLine1Value;
    private EditText addressLine2Value;
    private EditText addressLine3Value;
    private EditText cityValue;
    private EditText zipCodeValue;

    private Spinner addressTypeSpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;

    /**
     * Display names for the country spinner, parallel to countryCodes: countryNames[i] and
     * countryCodes[i] describe the same country, and index 0 is the blank placeholder; for
     * example, three countries give arrays of length 4.
     */
    private String[] countryNames;
    /**
     * Three-letter country codes read by position in getStates and saveProfileData; the blank at
     * index 0 stands for no country chosen.
     */
    private String[] countryCodes;
    /**
     * State names for the state spinner, parallel to stateCodes with a blank at index 0; rebuilt
     * each time a state list arrives for a new country.
     */
    private String[] stateList;
    private String[] stateCodes;
    /**
     * Arrays for the address spinner set up in setAdapterForAddressSpinner, which also gets a
     * blank single entry when nothing has filled them.
     */
    private String[] addressList;
    private String[] addressCodes;
    /**
     * Starts true so the first onCreateView both binds the country spinner and requests countries;
     * it is then set false, so a later onCreateView on the same instance only rebinds the names
     * already held.
     */
    private boolean isCountriesListAvailable = true;
    /**
     * Non-null only while a device-block dialog has been built and not yet answered;
     * handleDeviceBlock returns early while it is set, and both dialog buttons reset it to null.
     */
    private AlertDialog device_block_alertDialog;
    /**
     * Working copy of the profile: parsed from the arguments, filled from the form and posted by
     * saveProfileData, and parsed again from the arguments after a failed save so edits from that
     * attempt are dropped.
     */
    private User user;
    /**
     * Filled only by setAdapterForAddressTypeSpinner, index 0 blank, parallel to
     * addressTypesEntryNames.
     */
    private String[] addressTypesEntryCodes;
    private String[] addressTypesEntryNames;
    /**
     * Starts as a default instance so the branding getters have an object;
     * initBrandPropertiesObject replaces it with the configured one when there is one.
     */
    private MZProfileBrandProperties mzProfileBrandProperties = new MZProfileBrandProperties();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below: branding properties are loaded before ApplyBrandingToProfileEdit
        // uses them, the user is parsed before setProfileData reads it, and each spinner is looked
        // up before its adapter is set.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.change_profile_layout, container, false);
        initBrandPropertiesObject();
        firstNameTitle = (TextView) view.findViewById(R.id.firstNameTitle);
        lastNameTitle = (TextView) view.findViewById(R.id.lastNameTitle);
        addPhotoTextView = (TextView) view.findViewById(R.id.addPhotoTextView);
        phoneTitle = (TextView) view.findViewById(R.id.phoneTitle);
        emailTitle = (TextView) view.findViewById(R.id.emailTitle);
        addressTitle = (TextView) view.findViewById(R.id.addressTitle);
        addressTypeTitle = (TextView) view.findViewById(R.id.addressTypeTitle);
        addressLine1Title = (TextView) view.findViewById(R.id.addressLine1Title);
        addressLine2Title = (TextView) view.findViewById(R.id.addressLine2Title);
        addressLine3Title = (TextView) view.findViewById(R.id.addressLine3Title);
        countryTitle = (TextView) view.findViewById(R.id.countryTitle);
        stateTitle = (TextView) view.findViewById(R.id.stateTitle);
        cityTitle = (TextView) view.findViewById(R.id.cityTitle);
        zipCodeTitle = (TextView) view.findViewById(R.id.zipCodeTitle);

        firstNameValue = (EditText) view.findViewById(R.id.firstNameValue);
        lastNameValue = (EditText) view.findViewById(R.id.lastNameValue);
        phoneValue = (EditText) view.findViewById(R.id.phoneValue);
        emailValue = (EditText) view.findViewById(R.id.emailValue);
        saveButton = (Button) view.findViewById(R.id.saveButton);
        addressLine1Value = (EditText) view.findViewById(R.id.addressLine1Value);
        addressLine2Value = (EditText) view.findViewById(R.id.addressLine2Value);
        addressLine3Value = (EditText) view.findViewById(R.id.addressLine3Value);
        cityValue = (EditText) view.findViewById(R.id.cityValue);
        zipCodeValue = (EditText) view.findViewById(R.id.zipCodeValue);
        // Email is shown but cannot be edited; saveProfileData does not read it back into the
        // user.
        emailValue.setEnabled(false);
        // Gson returns null for a null JSON string, so with no "profileInfo" the form stays empty
        // and the null check in saveProfileData makes Save do nothing.
        user = new Gson().fromJson(getArguments().getString("profileInfo"),User.class);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveProfileData();
            }
        });
        addressTypeSpinner = (Spinner) view.findViewById(R.id.addressTypeSpinner);
        // The address-type choice is not read anywhere; saveProfileData writes an empty type
        // instead.
        addressTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                //Do nothing
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                //Do nothing
            }
        });
        LinearLayout addressTypeSpinnerLayout = (LinearLayout) view.findViewById(R.id.addressTypeSpinnerLayout);
        // A touch anywhere on the row around the spinner opens its dropdown; returning false
        // leaves the event unconsumed so the layout's normal handling still runs.
        addressTypeSpinnerLayout.setOnTouchListener((new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                addressTypeSpinner.performClick();
                return false;
            }
        }));
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // Fires for every selection, including a programmatic setSelection from setUserCountry, so
        // choosing the user's country also loads that country's states.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // With the blank placeholder selected, getStates finds an empty code and sends no
                // request.
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        LinearLayout countrySpinnerLayout = (LinearLayout) view.findViewById(R.id.countrySpinnerLayout);
        countrySpinnerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                countrySpinner.performClick();
                return false;
            }

        });

        // Only the first build of the view requests countries; both branches bind the spinner so
        // it has at least the blank entry before any response arrives.
        if(isCountriesListAvailable){
            setAdapterForCountriesSpinner();
            getCountries();
            isCountriesListAvailable = false;
        }else{
            setAdapterForCountriesSpinner();
        }
        stateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                //Do Nothing
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                //Do Nothing
            }
        });
        LinearLayout stateSpinnerLayout = (LinearLayout) view.findViewById(R.id.stateSpinnerLayout);
        stateSpinnerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stateSpinner.performClick();
                return false;
            }

        });
        // Binds a blank-only state list until states arrive, so stateCodes has an index 0 for
        // saveProfileData even when no country has been chosen.
        setAdapterForStatesSpinner();
        // Fills text fields now; the country and state selections are applied later, when their
        // lists arrive, by setUserCountry and setUserState.
        setProfileData();

        displayLocaleLabels();
        ApplyBrandingToProfileEdit();
        return view;
    }

    /**
     * Looks up the profile branding by fully qualified class name; when the brand manager has
     * none, a default object is used so later getter calls have a receiver.
     */
    private void initBrandPropertiesObject() {
        mzProfileBrandProperties = (MZProfileBrandProperties)ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZProfileBrandProperties");
        if(mzProfileBrandProperties == null){
            mzProfileBrandProperties = new MZProfileBrandProperties();
        }
    }

    /**
     * Runs on a Save tap and again from the device-block Try-again button. It writes the form into
     * the user object in place: names, the first phone of the first address, a rebuilt Group for
     * each user group, and the first address, then posts the whole user.
     */
    protected void saveProfileData() {
        //call ws to update the saved data
        if (user != null) {
            UserProfile profile = user.getUserProfile();
            // Both names are overwritten from the fields on every save, even when unchanged.
            profile.setFirstName(firstNameValue.getText().toString());
            profile.setLastName(lastNameValue.getText().toString());
            user.setUserProfile(profile);
            // Copies the phone into an existing first phone before the address block below; when
            // no phone exists yet, that block creates one.
            if (user.getAddresses() != null && user.getAddresses().size() != 0
                    && user.getAddresses().get(0).getEntityAddress() != null
                    && user.getAddresses().get(0).getEntityAddress()
                    .getAddressPhones() != null
                    && user.getAddresses().get(0).getEntityAddress()
                    .getAddressPhones().size() != 0) {
                user.getAddresses().get(0).getEntityAddress()
                        .getAddressPhones().get(0)
                        .setPhoneValue(phoneValue.getText().toString());
            }
            // For each group entry a new Group copying the id and name of its getUserGroup() value
            // is attached with setGroup; an entry whose user group is null gets an empty Group.
            for(int i=0;i<user.getUserGroups().size();i++) {
                Group group = new Group();
                if(user.getUserGroups().get(i) != null && user.getUserGroups().get(i).getUserGroup() != null) {
                    group.setId(user.getUserGroups().get(i).getUserGroup().getId());
                    group.setName(user.getUserGroups().get(i).getUserGroup().getName());
                }
                user.getUserGroups().get(i).setGroup(group);
            }

            // A null address list is started empty. An empty list gets one new address, so get(0)
            // below always exists.
            if(user.getAddresses() == null){
                user.setAddresses(new ArrayList<UserAddress>());
            }
            if(user.getAddresses() != null){
                if(user.getAddresses().size() == 0) {
                    List<UserAddress> userAddrs = new ArrayList<>();
                    UserAddress userAddress = new UserAddress();
                    userAddrs.add(userAddress);
                    user.setAddresses(userAddrs);
                }
                // Reuses the first address's EntityAddress when present, else a new one; either
                // way it is attached back at the end of this block, so a new address is stored on
                // the user.
                EntityAddress entityAddress = user.getAddresses().get(0).getEntityAddress();
                if(user.getAddresses().get(0).getEntityAddress() == null){
                    entityAddress = new EntityAddress();

                }
                entityAddress.setAddress1(addressLine1Value.getText().toString());
                entityAddress.setAddress2(addressLine2Value.getText().toString());
                entityAddress.setAddress3(addressLine3Value.getText().toString());
                entityAddress.setCity(cityValue.getText().toString());
                entityAddress.setZip(zipCodeValue.getText().toString());
                // The type is cleared on every save, whatever the address-type spinner shows.
                entityAddress.setType("");
                if(entityAddress.getCountry() == null){
                    entityAddress.setCountry(new Country());
                }
                // Maps the country spinner position to its code; for example, position 2 writes
                // countryCodes[2], and position 0 writes the blank placeholder.
                entityAddress.getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                if(entityAddress.getState() == null){
                    entityAddress.setState(new State());
                }
                // Only the state code is written; the state's name stays as loaded, and
                // setUserState matches by that name when the list comes back.
                entityAddress.getState().setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
                // An empty phone field leaves the phones untouched; otherwise the first phone gets
                // the value, or a new one-entry list with a "Mobile" phone is created.
                if(!phoneValue.getText().toString().equals("")){
                    if(entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() != 0){
                        if(entityAddress.getAddressPhones().size() != 0){
                            entityAddress.getAddressPhones().get(0).setPhoneValue(phoneValue.getText().toString());
                        }
                    }else{
                        List<EntityAddressPhone> addressPhone = new ArrayList<>();
                        EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                        entityAddressPhone.setPhoneType("Mobile");
                        entityAddressPhone.setPhoneValue(phoneValue.getText().toString());
                        addressPhone.add(entityAddressPhone);
                        entityAddress.setAddressPhones(addressPhone);
                    }
                }
                user.getAddresses().get(0).setEntityAddress(entityAddress);

            }
            // The user object goes to SaveUserAsyncTaskPost as a Serializable under the key
            // "user".
            Bundle args = new Bundle();
            args.putSerializable("user", user);
            AsyncTaskListener saveUserListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    // A null response is only logged: no dialog is shown and the user object keeps
                    // the values written above.
                    if (response != null) {
                        // Items are turned back into JSON so the success handler receives a
                        // string.
                        String responseItem = new Gson().toJson(response
                                .getItems());
                        Log.d(String.valueOf(ChangeProfileFragment.class), " Resulut....." + response.getMeta()
                                .getStatus());
                        // Only a status of "SUCCESS" (any case) counts as saved. Any other status
                        // goes to the failure path with the serialized meta.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleSaveUserSuccess(responseItem);
                        } else {
                            handleSaveUserFailure(new Gson().toJson(response.getMeta()));
                        }

                    } else {
                        Log.d(String.valueOf(ChangeProfileFragment.class), "Response is null on saveUserListener "
                                + "check the internet connections");
                    }

                }
            };
            // Runs the post on MizeAsyncTask.THREAD_POOL; the result comes back through
            // saveUserListener above.
            new SaveUserAsyncTaskPost(ChannelConnectActivity.getInstance(),
                    args, saveUserListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }

    }

    /**
     * Clears the try-again flag so the next device block opens the dialog again instead of logging
     * out, then shows the saved message. The responseItem argument is not read.
     */
    public void handleSaveUserSuccess(String responseItem) {
        DoLogOut.getInstance().isTryAgainPressed = false;
        if (getResources().getString(R.string.Msg_Form_Saved_Success) != null) {
            CommonUtilities
                    .getInstance()
                    .showDialog(
                            ChannelConnectActivity.getInstance(),
                            getResources().getString(
                                    R.string.save_success), "",
                            getResources().getString(
                                    R.string.Msg_Form_Saved_Success),
                            "OK");

        } else {
            CommonUtilities.getInstance().showDialog(
                    ChannelConnectActivity.getInstance(), "", "",
                    getResources().getString(R.string.save_success), "OK");
        }
    }

    /**
     * Shows the server messages, then re-parses the user from the arguments, dropping the changes
     * saveProfileData wrote into it; the fields keep what the user typed, so the next save
     * re-applies them.
     */
    public void handleSaveUserFailure(String responseItem) {
        if (responseItem != null) {
            displayFailureMessage(responseItem);
        }
        user = new Gson().fromJson(getArguments().getString("profileInfo"),User.class);
    }

    /**
     * The response meta is parsed as a Meta. A first message coded DEVICE_BLOCKED goes to the
     * block dialog. Otherwise every short description is shown, one per line. With no messages,
     * nothing is shown.
     */
    private void displayFailureMessage(String responseItem) {
        Meta meta = new Gson().fromJson(responseItem, Meta.class);
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            List<AppMessage> appList = meta.getAppMessages();
            // Only the first message's code decides between the block dialog and the plain message
            // list.
            if (appList.get(0).getCode()
                    .equalsIgnoreCase("DEVICE_BLOCKED")) {
                handleDeviceBlock(responseItem);
            } else {
                // Two messages with short descriptions "A" and "B" build "A\nB\n", each followed
                // by a newline.
                String failureMsg = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    failureMsg = failureMsg
                            + meta.getAppMessages().get(i).getShortDesc()
                            + "\n";
                }
                CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(),
                        "", "", failureMsg, "OK");
            }
        }

    }

    /**
     * Builds the address-type arrays with the same layout as the country and state lists: a blank
     * at index 0 and entry i of the cache at index i + 1, then binds the names to the address-type
     * spinner.
     */
    private void setAdapterForAddressTypeSpinner() {
        List<CatalogEntryCaches> addressTypeCache = null;
        addressTypesEntryCodes = new String[addressTypeCache.size()+1];
        addressTypesEntryNames = new String[addressTypeCache.size()+1];
        addressTypesEntryCodes[0] = "";
        addressTypesEntryNames[0] = "";
        for(int i = 0; i<addressTypeCache.size(); i++){
            addressTypesEntryCodes[i+1] = addressTypeCache.get(i).getEntryCode();
            addressTypesEntryNames[i+1] = addressTypeCache.get(i).getEntryName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ChannelConnectActivity.getInstance(),
                R.layout.spinner_layout, addressTypesEntryNames);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        addressTypeSpinner.setAdapter(adapter);
    }

    /**
     * Requests states for the selected country. The JSON body holds its three-letter code and the
     * locale from the USER_PREF preferences, with empty strings when a preference is missing.
     */
    private void getStates() {
        SharedPreferences sharedPrefs = ChannelConnectActivity.getInstance().
                getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String selectedCountryCode3 = countryCodes[countrySpinner.getSelectedItemPosition()];
        String jsonStringToSend = "{\"code3\":\""+ selectedCountryCode3+"\",\"intls\":[{\"locale\":{\"languageCode\":\""+sharedPrefs.getString("LANG_CODE","")+"\",\"countryCode\":\""+sharedPrefs.getString("COUNTRY_CODE","")+"\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json",jsonStringToSend);
        // The blank placeholder code sends no request, so the state list and selection stay as
        // they were.
        if(!selectedCountryCode3.equals("")){
            new RetrieveStates(this).getListOfStates(getActivity(), bundle);
        }
    }

    /**
     * A status of "SUCCESS" in any case rebuilds the state picker; any other status sends the
     * serialized meta to the failure path; a null response is only logged.
     */
    @Override
    public void onRetreiveListOfStates(MizeResponse response) {
        if (response != null) {
            String responseItem = new Gson().toJson(response.getItems());
            if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                handleStateAdapterSuccess(responseItem);
            }else{
                handleStateAdapterFailure(new Gson().toJson(response.getMeta()));
            }
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class),
                    "Response is null on stateAsynchListener "
                            + "check the internet connections");
        }
    }

    /**
     * Rebuilds both state arrays with a leading blank, for example two states give length 3 with
     * names at indexes 1 and 2, then rebinds the spinner and restores the user's state.
     */
    private void handleStateAdapterSuccess(String responseItem) {
        if (responseItem != null) {
            State[] subResponse = new Gson().fromJson(responseItem, State[].class);
            stateList = new String[subResponse.length + 1];
            stateCodes = new String[subResponse.length + 1];
            stateList[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < subResponse.length; i++) {
                stateList[i + 1] = subResponse[i].getName();
                stateCodes[i + 1] = subResponse[i].getCode();
            }
            setAdapterForStatesSpinner();
            setUserState();

        }
    }

    /**
     * stateList is replaced only when null, while stateCodes is also replaced when empty; either
     * way the adapter gets at least one blank entry to show.
     */
    protected void setAdapterForStatesSpinner() {
        if (stateList == null) {
            stateList = new String[1];
            stateList[0] = "";
        }
        if (stateCodes == null || stateCodes.length == 0) {
            stateCodes = new String[1];
            stateCodes[0] = "";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                ChannelConnectActivity.getInstance(), R.layout.spinner_layout, stateList);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        stateSpinner.setAdapter(adapter);
    }

    /**
     * Selects the first state whose name equals the user's state name, scanning from index 1 so
     * the blank never matches. Example: with list ["", "A", "B"] and user state "B", position 2 is
     * selected; with no match, position 0 is selected.
     */
    protected void setUserState() {
        boolean isStateFromUser = true;
        if (user != null && user.getAddresses() != null
                && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress().getState() != null
        ) {
            String userState = user.getAddresses().get(0).getEntityAddress().getState().getName();
            if (userState != null) {
                for (int n = 1; n < stateList.length; n++) {
                    if (userState.equals(stateList[n])) {
                        stateSpinner.setSelection(n);
                        isStateFromUser = false;
                        break;
                    }
                }
            }
            if (isStateFromUser) {
                stateSpinner.setSelection(0);
            }
        }
    }

    /**
     * Failure text goes through displayFailureMessage, so a device-block code here also opens the
     * block dialog.
     */
    private void handleStateAdapterFailure(String responseItem) {
        if (responseItem != null) {
            displayFailureMessage(responseItem);
        }
    }

    /**
     * Parses the meta and, when the first message is DEVICE_BLOCKED, either logs out at once if
     * Try again was already pressed, does nothing if a block dialog is already up, or builds a
     * dialog with OK and Try-again buttons. Other codes show the first short description and clear
     * the try-again flag.
     */
    public void handleDeviceBlock(String responseItem) {
        Meta meta = null;
        try {
            meta = new Gson().fromJson(responseItem, Meta.class);
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
        }
        if (meta != null && meta.getAppMessages().size() > 0) {
            if (meta.getAppMessages().get(0).getShortDesc() != null) {
                if (meta.getAppMessages().get(0).getCode()
                        .equalsIgnoreCase("DEVICE_BLOCKED")) {
                    // Reached after Try again re-saved and was blocked again: the user is logged
                    // out instead of seeing the dialog a second time.
                    if (DoLogOut.getInstance().isTryAgainPressed) {
                        DoLogOut.getInstance().doLogout();
                        return;
                    }
                    if (device_block_alertDialog != null) {
                        return;
                    }
                    device_block_alertDialog = new AlertDialog.Builder(ChannelConnectActivity.getInstance()).create();
                    String msg = meta.getAppMessages().get(0).getShortDesc();
                    device_block_alertDialog.setTitle(ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.info));
                    device_block_alertDialog.setMessage(msg);
                    // Back and outside touches cannot close the dialog, so the user has to choose
                    // OK or Try again.
                    device_block_alertDialog.setCancelable(false);
                    device_block_alertDialog.setCanceledOnTouchOutside(false);

                    String ok_btn_txt = ChannelConnectActivity.getInstance()
                            .getResources().getString(R.string.Label_OK);
                    String tryagain_btn_txt = ChannelConnectActivity.getInstance()
                            .getResources().getString(
                                    R.string.Label_TRYAGAIN);

                    if (ChannelConnectActivity.getInstance().getResources()
                            .getString(R.string.Label_OK) != null) {
                        ok_btn_txt = ChannelConnectActivity.getInstance()
                                .getResources().getString(R.string.Label_OK);
                    }
                    if (ChannelConnectActivity.getInstance().getResources()
                            .getString(R.string.Label_TRYAGAIN) != null) {
                        tryagain_btn_txt = ChannelConnectActivity
                                .getInstance().getResources()
                                .getString(R.string.Label_TRYAGAIN);
                    }
                    // OK clears the dialog field, sets the try-again flag and logs out.
                    device_block_alertDialog.setButton(ok_btn_txt,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    device_block_alertDialog.dismiss();
                                    device_block_alertDialog = null;
                                    DoLogOut.getInstance().isTryAgainPressed = true;
                                    DoLogOut.getInstance().doLogout();
                                }
                            });

                    // Try again clears the dialog field, sets the flag and re-runs
                    // saveProfileData; a success clears the flag, and another block leads to
                    // logout.
                    device_block_alertDialog.setButton2(tryagain_btn_txt,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    device_block_alertDialog.dismiss();
                                    device_block_alertDialog = null;
                                    DoLogOut.getInstance().isTryAgainPressed = true;
                                    saveProfileData();
                                }
                            });
                    if (device_block_alertDialog != null) {
                        device_block_alertDialog.show();
                    }
                } else {
                    CommonUtilities.getInstance().showDialog(
                            ChannelConnectActivity.getInstance(), "", "",
                            meta.getAppMessages().get(0).getShortDesc(), "");
                    DoLogOut.getInstance().isTryAgainPressed = false;
                }
            }
        }

    }

    /**
     * Requests the country list with only the locale from USER_PREF; the answer comes back to
     * onRetrieveAllCountriesAsList.
     */
    private void getCountries() {
        SharedPreferences sharedPrefs = ChannelConnectActivity.getInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        String jsonString = "{\"intls\":[{\"locale\":{\"languageCode\":\""+sharedPrefs.getString("LANG_CODE","")+"\",\"countryCode\":\""+sharedPrefs.getString("COUNTRY_CODE","")+"\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json",jsonString);
        new RetrieveCountries(this).getListOfCountries(getActivity(), bundle);

    }

    /**
     * Same routing as the other callbacks: "SUCCESS" in any case fills the picker, another status
     * sends the serialized meta to the failure path, null is only logged.
     */
    @Override
    public void onRetrieveAllCountriesAsList(MizeResponse response) {
        if (response != null) {
            String responseItem = new Gson().toJson(response.getItems());
            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                handleCountryAdapterSuccess(responseItem);
            }
            else{
                handleCountryAdapterrFailure(new Gson().toJson(response.getMeta()));
            }
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class),
                    "Response is null on retriving Country list check internet connection");
        }

    }

    /**
     * Rebuilds names and code3 values with a blank at index 0, for example four countries give
     * arrays of length 5, then rebinds the spinner and selects the user's country, which in turn
     * loads its states.
     */
    public void handleCountryAdapterSuccess(String responseItem) {
        if (responseItem != null) {
            Country[] subResponse = new Gson().fromJson(responseItem, Country[].class);
            countryNames = new String[subResponse.length + 1];
            countryCodes = new String[subResponse.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < subResponse.length; i++) {
                countryNames[i + 1] = subResponse[i].getName();
                countryCodes[i + 1] = subResponse[i].getCode3();
            }
            setAdapterForCountriesSpinner();
            setUserCountry();
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class), "Response is null on retriving Country list item check"
                    + " internet connection");
        }

    }

    /**
     * Gives the country spinner and the code array one blank entry while no list is held, so a
     * position read before countries arrive still maps to a code.
     */
    protected void setAdapterForCountriesSpinner() {
        if(countryNames == null || countryNames.length == 0) {
            countryNames = new String[1];
            countryNames[0] = "";
        }
        if (countryCodes == null || countryCodes.length == 0) {
            countryCodes = new String[1];
            countryCodes[0] = "";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance(), R.layout.spinner_layout, countryNames);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        countrySpinner.setAdapter(adapter);
    }

    /**
     * Selects the first country whose name equals the user's country name, scanning from index 1;
     * with no match the current selection is left as it is, unlike setUserState, which resets to
     * 0.
     */
    protected void setUserCountry() {
        if (user != null && user.getAddresses() != null
                && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress().getCountry() != null
                ) {
            String userCountry = user.getAddresses().get(0).getEntityAddress()
                    .getCountry().getName();
            if (userCountry != null) {
                for (int n = 1; n < countryNames.length; n++) {
                    if (userCountry.equals(countryNames[n])) {
                        countrySpinner.setSelection(n);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A non-null meta goes to displayFailureMessage; a null one is only logged.
     */
    public void handleCountryAdapterrFailure(String responseItem) {
        if (responseItem != null) {
            displayFailureMessage(responseItem);
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class), "Response is null on retriving Country list item failure"
                    + " case check internet connection");
        }

    }

    /**
     * Fills the text fields from the profile and the first address; the phone is set only when the
     * first phone's value is non-null, and nothing is filled when the user or profile is null.
     */
    private void setProfileData() {
        if(user != null){
            if (user.getUserProfile() != null) {
                firstNameValue.setText(user.getUserProfile().getFirstName());
                lastNameValue.setText(user.getUserProfile().getLastName());

                if (user.getAddresses() != null && user.getAddresses().size() != 0
                        && user.getAddresses().get(0).getEntityAddress() != null
                        && user.getAddresses().get(0).getEntityAddress()
                        .getAddressPhones() != null
                        && user.getAddresses().get(0).getEntityAddress()
                        .getAddressPhones().size() != 0
                        && user.getAddresses().get(0).getEntityAddress()
                        .getAddressPhones().get(0).getPhoneValue() != null) {
                    phoneValue
                            .setText(user.getAddresses().get(0).getEntityAddress()
                                    .getAddressPhones().get(0).getPhoneValue());

                }
                emailValue.setText(user.getEmail());
                if (user.getAddresses() != null && user.getAddresses().size() != 0
                        && user.getAddresses().get(0).getEntityAddress() != null) {
                    addressLine1Value.setText(user.getAddresses().get(0)
                            .getEntityAddress().getAddress1());
                    addressLine2Value.setText(user.getAddresses().get(0)
                            .getEntityAddress().getAddress2());
                    addressLine3Value.setText(user.getAddresses().get(0)
                            .getEntityAddress().getAddress3());
                    cityValue.setText(user.getAddresses().get(0)
                            .getEntityAddress().getCity());
                    zipCodeValue.setText(user.getAddresses().get(0).getEntityAddress().getZip());
                }
            }
        }
        // Called even when the user is null; it only reads and logs the type.
        setUserAddressType();
    }

    /**
     * Logs the first address's type when one is set; the address-type spinner is not changed.
     */
    private void setUserAddressType() {
        if (user != null && user.getAddresses() != null && user.getAddresses().size() != 0
                && user.getAddresses().get(0).getEntityAddress() != null
                && user.getAddresses().get(0).getEntityAddress()
                .getType() != null) {
            String addressType = user.getAddresses().get(0)
                    .getEntityAddress().getType();
            Log.d(String.valueOf(ChangeProfileFragment.class), "profile addressType : " + addressType);
        }

    }

    /**
     * Sets the activity title and each label from string resources through the activity instance;
     * a label keeps its layout text when the lookup gives null.
     */
    private void displayLocaleLabels() {
        if (getResources().getString(R.string.Label_Change_Profile) != null) {
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.Label_Change_Profile));
        } else {
            ChannelConnectActivity.getInstance().setTitle(getResources().getString(R.string.Change_Profile));
        }
        if (getResources().getString(R.string.Label_First_Name) != null) {
            firstNameTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_First_Name));
        }
        if (getResources().getString(R.string.Label_Last_Name) != null) {
            lastNameTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Last_Name));
        }
        if (getResources().getString(R.string.Label_Add_Photo) != null) {
            addPhotoTextView.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Add_Photo));
        }
        if (getResources().getString(R.string.Label_Phone) != null) {
            phoneTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Phone));
        }
        if (getResources().getString(R.string.Label_Email) != null) {
            emailTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Email));
        }
        if (getResources().getString(R.string.Label_Address) != null) {
            addressTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Address));
        }
        if (getResources().getString(R.string.Label_Address_Type) != null) {
            addressTypeTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Address_Type));
        }
        if (getResources().getString(R.string.Label_Address_Line1) != null) {
            addressLine1Title.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Address_Line1));
        }

        if (getResources().getString(R.string.Label_Address_Line2) != null) {
            addressLine2Title.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Address_Line2));
        }
        if (getResources().getString(R.string.Label_Address_Line3) != null) {
            addressLine3Title.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Address_Line3));
        }
        if (getResources().getString(R.string.Label_Country) != null) {
            countryTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Country));
        }
        if (getResources().getString(R.string.Label_State) != null) {
            stateTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_State));
        }
        if (getResources().getString(R.string.Label_City) != null) {
            cityTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_City));
        }
        if (getResources().getString(R.string.Label_ZIP_Code) != null) {
            zipCodeTitle.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_ZIP_Code));
        }
        if (getResources().getString(R.string.Label_Save) != null) {
            saveButton.setText(ChannelConnectActivity.getInstance()
                    .getResources().getString(R.string.Label_Save));
        }
    }

    /**
     * Labels get the label font size and color, value fields the value size and color. The Save
     * button takes the value size and color first, so the caption color applied at the end of this
     * method takes precedence when it is set.
     */
    private void ApplyBrandingToProfileEdit(){
        BrandingHelper.setFontSizeToTextView(firstNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(lastNameTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addPhotoTextView, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(phoneTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(emailTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressTypeTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Title, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(countryTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(stateTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(cityTitle, mzProfileBrandProperties.getProfileLblFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeTitle, mzProfileBrandProperties.getProfileLblFontSize());

        BrandingHelper.setFontSizeToTextView(firstNameValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(lastNameValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(phoneValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(saveButton, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(emailValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine1Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine2Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(addressLine3Value, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(cityValue, mzProfileBrandProperties.getProfileValueFontSize());
        BrandingHelper.setFontSizeToTextView(zipCodeValue, mzProfileBrandProperties.getProfileValueFontSize());

        BrandingHelper.setTextColorToTextViewText(firstNameTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(lastNameTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addPhotoTextView, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(phoneTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(emailTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressTypeTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Title, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(countryTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(stateTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(cityTitle, mzProfileBrandProperties.getProfileLblColor());
        BrandingHelper.setTextColorToTextViewText(zipCodeTitle, mzProfileBrandProperties.getProfileLblColor());

        BrandingHelper.setTextColorToTextViewText(zipCodeValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(cityValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine3Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine2Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(addressLine1Value, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(saveButton, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(emailValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(phoneValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(lastNameValue, mzProfileBrandProperties.getProfileValueColor());
        BrandingHelper.setTextColorToTextViewText(firstNameValue, mzProfileBrandProperties.getProfileValueColor());
        
        // A color string Color.parseColor cannot read, or a background that is not a
        // GradientDrawable, is caught and logged, and the button keeps its current background.
        if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnBgColor())) {
            try {
                GradientDrawable shape = (GradientDrawable) saveButton.getBackground();
                shape.setColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnBgColor()));
            }catch(NumberFormatException nfe){
                Log.e(String.valueOf(ChangeProfileFragment.class),"NFException:"+nfe.toString());
            }catch (Exception e){
                Log.e(String.valueOf(ChangeProfileFragment.class),"Exception:"+e.toString());
            }
        }
        // Same handling for the caption color: a string that cannot be parsed is logged and the
        // earlier value color stays.
        if(!BrandingHelper.isEmptyOrNull(mzProfileBrandProperties.getSaveBtnCaptionColor())) {
            try {
                saveButton.setTextColor(Color.parseColor(mzProfileBrandProperties.getSaveBtnCaptionColor()));
            }catch(NumberFormatException nfe){
                Log.e(String.valueOf(ChangeProfileFragment.class),"NFException:"+nfe.toString());
            }catch (Exception e){
                Log.e(String.valueOf(ChangeProfileFragment.class),"Exception:"+e.toString());
            }
        }
    }
    
    /**
     * Requests address types; the handlers below only log the result, so the address-type spinner
     * is not filled from it.
     */
    protected void getAddressTypes(){
        new RetrieveAddressTypes(this).getListOfAddressTypes(getActivity());
    }

    /**
     * On a non-success status the items, not the meta, go to the failure handler, which only logs
     * them.
     */
    @Override
    public void onListOfAddressTypes(MizeResponse mizeResponse) {
        if (mizeResponse != null) {
            String responseItem = new Gson().toJson(mizeResponse.getItems());
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                handleAdressListenerSuccess(responseItem);
            }else{
                handleAdressListenerFailure(responseItem);
            }
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class),
                    " Address.................... Response is null on retriving Adress list check internet connection");
        }
    }

    private void handleAdressListenerSuccess(String responseItem) {
        if (responseItem != null) {
            Log.d(String.valueOf(ChangeProfileFragment.class), "adress type response: "
                    + responseItem);
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class), "Response Item is null on retriving sucessful"
                    + " Adress list check internet connection");
        }
    }

    private void handleAdressListenerFailure(String responseItem) {
        if (responseItem != null) {
            Log.d(String.valueOf(ChangeProfileFragment.class), "adress type failure response: "
                    + responseItem);
        } else {
            Log.d(String.valueOf(ChangeProfileFragment.class), "Response Item is null on retriving failure"
                    + " Adress list check internet connection");
        }
    }

    /**
     * Binds addressList to the same addressTypeSpinner, giving it and addressCodes one blank entry
     * when they have not been filled.
     */
    protected void setAdapterForAddressSpinner() {
        if (addressList == null) {
            addressList = new String[1];
            addressList[0] = "";
        }
        if (addressCodes == null || addressCodes.length == 0) {
            addressCodes = new String[1];
            addressCodes[0] = "";
        }
        Log.d(String.valueOf(ChangeProfileFragment.class), " addressCodes:" + addressCodes
                + " | addressList:" + addressList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChannelConnectActivity.getInstance(),
                R.layout.spinner_layout, addressList);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        addressTypeSpinner.setAdapter(adapter);
    }
}
