/*
 * Edits one customer address, or creates a new one, on a form and hands it back to the calling
 * screen as an activity result. onCreate reads the address, its list position and server messages
 * from the intent extras. It then builds and fills the form and asks for the country list, whose
 * callback fills the country spinner; choosing a country then asks for its states. Address fields
 * can also be filled from the device location or a Places details lookup, both ending in
 * updateBusinessEntityAddress and setAdapterForCountrySpinner. On submit, assignValueToObj copies
 * the form into the address object, which is returned as JSON with its position.
 */
package com.selvimex.components.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.phone.PhoneLayout;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.State;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONObject;

public class CustomerNewAddressActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy. getInstance() returns the most recently created
     * instance, and many calls below use it in place of "this".
     */
    public static CustomerNewAddressActivity activity;
    Button btnClose,btnAddAddress;
    TextView txtTitle,deleteIcon;
    private Spinner addressTypeSpinner,countrySpinner,addressStateSpinner;
    private TextView addressTypeSpinnerIcon,countrySpinnerIcon,addressStateSpinnerIcon;
    public Typeface typeFace;
    private CheckBox isPrimaryAddress;
    private EditText addressLine1Val,addressLine2Val,addressLine3Val,addressCityVal,addressEmailVal;
    private AutoCompleteTextView addressZIPCodeVal,autoCompleteAddressLine1;
    private EditText addressEmail2Val;
    private TextView addressLine1CloseBtn,addressLine2CloseBtn,addressLine3CloseBtn,addressCityCloseBtn,
            addressZIPCodeCloseBtn,addressEmailCloseBtn,addressEmail2CloseBtn;
    /**
     * Intent extras, read once in onCreate; when null the form starts empty and position stays -1.
     */
    Bundle data;
    /**
     * The address being edited, parsed from the BUSINESS_ENTITY_ADDRESS extra. For a new address
     * it stays null until assignValueToObj or updateBusinessEntityAddress creates one. setData,
     * setAddressTypeSpinnerValues and both location spinner adapters read it to preselect values.
     */
    BusinessEntityAddress businessEntityAddress =null;
    private TextView txtAddPhoneIcon,txtAddPhone;
    private LinearLayout mainLayout;
    /**
     * Phone rows in the order they were added. Validation and assignValueToObj walk this list, not
     * the layout, so a row has to be added to and removed from both this list and mainLayout.
     */
    ArrayList<LinearLayout> phoneViewList = new ArrayList<>();
    /**
     * Next tag handed to a phone row; it only grows, so a tag is never reused while this screen
     * lives.
     */
    private int nextPhoneTag = 0;
    private TextView  errorAddressType,errorAddressLine1,errorCity,errorZipCode,errorCountry,errorState;
    /**
     * countryNames and countryCodes are parallel arrays: index 0 is a blank entry and index i+1
     * holds the i-th country from the service, so a spinner position indexes both directly.
     */
    private String countryNames[];
    /**
     * stateNames and stateCodes use the same layout as the country arrays, blank at index 0; both
     * are set to null when the blank country is chosen or the state lookup fails.
     */
    private String stateNames[];
    private String countryCodes[];
    private String stateCodes[];
    /**
     * Country and state names taken from the device location or a Places lookup; the spinner
     * adapters select the entry whose name matches one of these, ignoring case.
     */
    private String countryNameFetched,stateNameNameFetched;
    /**
     * -1 means a new address; 0 or more is the index of the edited address in the caller's list,
     * which shows the delete icon and the Save label and is sent back unchanged in every result.
     */
    private int position =-1;
    /**
     * Server messages from the APP_MESSAGES_LIST extra; shown by displayServerSideValidation, and
     * only when editing.
     */
    List<AppMessage> appMessagesList;
    /**
     * Maps server message codes to the error view that shows them; filled in onCreate before
     * displayServerSideValidation reads it.
     */
    HashMap<String,TextView> validateMap;
    private boolean isNewPosition = false;
    /**
     * Catalog entries behind the phone type and address type spinners. A spinner position is used
     * directly as an index into the matching list, and validation treats position 0 as no choice.
     * The phone list is reloaded each time a phone row is added.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses,addTypeTypeCatalogEntryCacheses;
    List<Address> newLocationAddresses;
    TextView txtAddressLine1Req;
    public static CustomerNewAddressActivity getInstance() {
        return activity;
    }
    TextView txtAddressType,txtAddressLine1,txtAddressLine2,txtAddressLine3,txtAddressCity,txtAddressZIPCode,txtCountry,txtAddressState,txtAddressEMAIL,mandatoryStarMark;
    private TextView txtAddressEMAIL2;
    LinearLayout ll_email2,ll_txtAddressLine2,ll_txtAddressLine3;
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;
    private boolean isFromAddressAutoPopulate;
    private ImageView iconMyLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setAppTheme();
        setContentView(R.layout.activity_customer_new_address);
        // Assigned before the first getInstance call on the next lines; the typeface and action
        // bar lookups below go through getInstance and would otherwise get null or an older
        // instance.
        activity = this;
        validateMap = new HashMap<>();
        // Icon font for the glyph buttons; it has to exist before initializeView, which applies it
        // to the icon views.
        typeFace = Typeface.createFromAsset(CustomerNewAddressActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
        newLocationAddresses=null;
        ActionBar actionBar = CustomerNewAddressActivity.getInstance().getSupportActionBar();
        actionBar.setCustomView(R.layout.customer_actionbar_layout);
        // Runs before the action bar block so btnAddAddress is already found when setButtonColor
        // styles it, and before the listeners below are attached to the views it finds.
        initializeView();//Init the views
        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.TitleTxt);
        txtTitle.setText("");
        deleteIcon = (TextView) actionBar.getCustomView().findViewById(R.id.addIcon);
        deleteIcon.setText(CustomerNewAddressActivity.getInstance().getResources().getString(R.string.icon_delete_bin));
        deleteIcon.setTypeface(typeFace);
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setActionBarBackArrowColor(this, deleteIcon);
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());
        com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().setButtonColor(this, btnAddAddress);
        // Only the custom view is shown, so the title and back arrow come from
        // customer_actionbar_layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        data = getIntent().getExtras();//Get Intent data
        if (data != null) {
            // For example POSITION 2 opens the third address for editing; a negative value leaves
            // the delete icon and the button text as the layout has them.
            if (data.containsKey("POSITION")) {//Position Decides Edit/new addr
                position = data.getInt("POSITION");
                if(position>=0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    // This label is replaced again later by displayLocaleLabels, which picks the
                    // localized Save text.
                    btnAddAddress.setText(CustomerNewAddressActivity.getInstance().getResources().getString(R.string.STRING_SAVE));
                }
            }
            if(data.containsKey("BUSINESS_ENTITY_ADDRESS")&&data.getString("BUSINESS_ENTITY_ADDRESS")!=null){
                businessEntityAddress =  new Gson().fromJson(data.getString("BUSINESS_ENTITY_ADDRESS"), BusinessEntityAddress.class);
            }
            if (data.containsKey("APP_MESSAGES_LIST")&& data.getString("APP_MESSAGES_LIST")!=null){
                AppMessage[] appMessagesArray = new Gson().fromJson(data.getString("APP_MESSAGES_LIST"),AppMessage[].class);
                if (appMessagesArray != null) {
                    // Arrays.asList gives a fixed-size view, which is enough because the list is
                    // only read.
                    appMessagesList = Arrays.asList(appMessagesArray);
                }
            }
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerNewAddressActivity.this.finish();//Back to old Addr screen
            }
        });

        // Position 0 is the blank country: it clears both state arrays and shows a single blank
        // state. Any other position asks the state service for that country's states, which
        // replaces the state spinner when it answers.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position ==0){
                    stateCodes =null;
                    stateNames =null;
                    setAdapterForStateSpinner();//Set the adapter
                }else{
                    getStates();//Stateservice call
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When checkBlueStar holds, the address is returned only if
                    // checkForClientSideValidation passes; otherwise the screen stays open with
                    // the error labels showing. For other tenants the form is returned without
                    // client-side checks.
                    if(checkBlueStar()){
                        if (checkForClientSideValidation()) {
                            assignValueToObj();//Assign value to Obj
                            Intent returnIntent = new Intent();
                            Bundle bundle=new Bundle();
                            // The caller gets the address as JSON under BUSINESS_ENTITY_ADDRESS
                            // together with POSITION, which is -1 for a new address and the edited
                            // index otherwise.
                            bundle.putString("BUSINESS_ENTITY_ADDRESS",new Gson().toJson(businessEntityAddress));//Pass the obj back to old Addr screen
                            bundle.putInt("POSITION",position);
                            returnIntent.putExtras(bundle);
                            CustomerNewAddressActivity.getInstance().setResult(RESULT_OK,returnIntent);
                            CustomerNewAddressActivity.this.finish();
                        }
                    }else{
                        assignValueToObj();//Assign value to Obj
                        Intent returnIntent = new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("BUSINESS_ENTITY_ADDRESS",new Gson().toJson(businessEntityAddress));//Pass the obj back to old Addr screen
                        bundle.putInt("POSITION",position);
                        returnIntent.putExtras(bundle);
                        CustomerNewAddressActivity.getInstance().setResult(RESULT_OK,returnIntent);
                        CustomerNewAddressActivity.this.finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        //Deleting address
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog; nothing is returned until it is
                // accepted.
                confirmDeleteDialog();
                
            }
        });
        //Add Dynamic phone
        txtAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null adds an empty row whose type starts at the catalog default.
                addPhoneLayout(null);
            }
        });
        txtAddPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });
        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon beside each spinner only forwards the tap, so the dropdown opens from
                // either view.
                addressTypeSpinner.performClick();
            }
        });
        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });
        addressStateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressStateSpinner.performClick();
            }
        });
        // Keys are the codes carried by server AppMessages; a message whose code is not listed
        // here is never shown.
        validateMap.put("INVALID_ADDRESS_TYPE" ,errorAddressType);
        validateMap.put("INVALID_ADDRESS1",errorAddressLine1);
        validateMap.put("INVALID_COUNTRY",errorCountry);
        validateMap.put("INVALID_STATE",errorState);
        validateMap.put("INVALID_CITY",errorCity);
        validateMap.put("INVALID_ZIP",errorZipCode);
        // Address types are loaded before setData and after the extras are parsed, so the stored
        // type can be preselected. The stored country and state are selected later, when the
        // country and state adapters are built from the service answers.
        setAddressTypeSpinnerValues();//Add spinner values
        getCountry();//country service call
        setData();//Set form data
        if(position>=0) {
            // Server messages only apply to an address that already exists.
            displayServerSideValidation();//Display validation
        }
      // Runs after the POSITION check above, so its localized Save or Add label is the one that
      // stays on the button.
      displayLocaleLabels();//labels
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(addressLine1Val, txtAddressLine1, typeFace, txtAddressLine1Req);
            // Each value field gets a 5 pixel left padding right after its title style is applied.
            addressLine1Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(autoCompleteAddressLine1, txtAddressLine1, typeFace, txtAddressLine1Req);
            autoCompleteAddressLine1.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressLine2Val, txtAddressLine2, typeFace, null);
            addressLine2Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressLine3Val, txtAddressLine3, typeFace, null);
            addressLine3Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressCityVal, txtAddressCity, typeFace, null);
            addressCityVal.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressZIPCodeVal, txtAddressZIPCode, typeFace, null);
            addressZIPCodeVal.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressEmailVal, txtAddressEMAIL, typeFace, null);
            addressEmailVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(mandatoryStarMark, txtAddressType, addressTypeSpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtCountry, countrySpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtAddressState, addressStateSpinnerIcon, typeFace);
            MZStyleUtils.loadCheckBoxStyle(isPrimaryAddress);
        }
        // Runs after the spinners are filled, so a disabled address type spinner still shows the
        // type from the edited address.
        enableFiledsBasedOnfeature();
    }

    private void enableFiledsBasedOnfeature() {
        if(Utils.getInstance().isAClient("KEA")){
            boolean isGroup= CacheHandler.getInstance().getGroupName(this,"ProductSupport")!=null && CacheHandler.getInstance().getGroupName(this,"ProductSupport").equalsIgnoreCase("company")?true:false;
            if(!isGroup){
                nonEditableaddressSpinner();
            }
            disableAddressLine2();
            disableAddressLine3();
        }
    }

    private void disableAddressLine2() {
        txtAddressLine2.setVisibility(View.GONE);
        ll_txtAddressLine2.setVisibility(View.GONE);
    }


    private void disableAddressLine3() {
        txtAddressLine3.setVisibility(View.GONE);
        ll_txtAddressLine3.setVisibility(View.GONE);
    }
    /**
     * Hiding the icon matters as well as disabling the spinner, since the icon's click handler
     * opens the spinner with performClick.
     */
    private void nonEditableaddressSpinner() {
       addressTypeSpinner.setEnabled(false);
       addressTypeSpinnerIcon.setVisibility(View.GONE);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so destroying an
        // older copy does not clear a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock follows the current feature setting each
        // time the screen returns.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initializeView() {
        addressTypeSpinner = (Spinner) findViewById(R.id.addressTypeSpinner);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        addressStateSpinner = (Spinner) findViewById(R.id.addressStateSpinner);
        addressTypeSpinnerIcon = (TextView) findViewById(R.id.addressTypeSpinnerIcon);
        addressTypeSpinnerIcon.setTypeface(typeFace);
        countrySpinnerIcon = (TextView) findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);
        addressStateSpinnerIcon = (TextView) findViewById(R.id.addressStateSpinnerIcon);
        addressStateSpinnerIcon.setTypeface(typeFace);
        isPrimaryAddress = (CheckBox) findViewById(R.id.isPrimaryAddress);
        addressLine1Val = (EditText) findViewById(R.id.addressLine1Val);
        autoCompleteAddressLine1 = findViewById(R.id.autoCompleteAddressLine1);
        addressLine2Val = (EditText) findViewById(R.id.addressLine2Val);
        addressLine3Val = (EditText) findViewById(R.id.addressLine3Val);
        addressCityVal = (EditText) findViewById(R.id.addressCityVal);
        addressZIPCodeVal = (AutoCompleteTextView) findViewById(R.id.addressZIPCodeVal);
        addressEmailVal = (EditText) findViewById(R.id.addressEmailVal);
        addressLine1CloseBtn = (TextView) findViewById(R.id.addressLine1CloseBtn);
        addressLine1CloseBtn.setTypeface(typeFace);
        addressLine2CloseBtn = (TextView) findViewById(R.id.addressLine2CloseBtn);
        addressLine2CloseBtn.setTypeface(typeFace);
        addressLine3CloseBtn = (TextView) findViewById(R.id.addressLine3CloseBtn);
        addressLine3CloseBtn.setTypeface(typeFace);
        addressCityCloseBtn = (TextView) findViewById(R.id.addressCityCloseBtn);
        addressCityCloseBtn.setTypeface(typeFace);
        addressZIPCodeCloseBtn = (TextView) findViewById(R.id.addressZIPCodeCloseBtn);
        addressZIPCodeCloseBtn.setTypeface(typeFace);
        addressEmailCloseBtn = (TextView) findViewById(R.id.addressEmailCloseBtn);
        addressEmailCloseBtn.setTypeface(typeFace);

        // The submit button is found here, before onCreate styles it and attaches its click
        // handler.
        btnAddAddress = (Button) findViewById(R.id.btnAddAddress);
        txtAddPhoneIcon = (TextView) findViewById(R.id.txtAddPhoneIcon);
        txtAddPhoneIcon.setTypeface(typeFace);
        txtAddPhone = (TextView) findViewById(R.id.txtAddPhone);

        // Phone rows are appended to this container by addPhoneLayout and removed from it by each
        // row's remove button.
        mainLayout = (LinearLayout) findViewById(R.id.layout_views);
        errorAddressType = (TextView) findViewById(R.id.errorAddressType);
        errorAddressLine1 = (TextView) findViewById(R.id.errorAddressLine1);
        errorCity = (TextView) findViewById(R.id.errorCity);
        errorZipCode = (TextView) findViewById(R.id.errorZipCode);
        errorCountry = (TextView) findViewById(R.id.errorCountry);
        // These error views are the ones validateMap and checkForClientSideValidation show or
        // hide.
        errorState = (TextView) findViewById(R.id.errorState);
        // Address line 1 and ZIP get no clear button here; only these four fields and the second
        // email (below) get one.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine2Val, addressLine2CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine3Val, addressLine3CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressCityVal, addressCityCloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmailVal, addressEmailCloseBtn, typeFace);
        txtAddressType=(TextView)findViewById(R.id.txtAddressType);
        txtAddressLine1=(TextView)findViewById(R.id.txtAddressLine1);
        txtAddressLine2=(TextView)findViewById(R.id.txtAddressLine2);
        txtAddressLine3=(TextView)findViewById(R.id.txtAddressLine3);
        txtAddressCity=(TextView)findViewById(R.id.txtAddressCity);
        txtAddressZIPCode=(TextView)findViewById(R.id.txtAddressZIPCode);
        txtCountry=(TextView)findViewById(R.id.txtCountry);
        txtAddressState=(TextView)findViewById(R.id.txtAddressState);
        txtAddressEMAIL=(TextView)findViewById(R.id.txtAddressEMAIL);
        mandatoryStarMark =(TextView)findViewById(R.id.mandatoryStarMark);
        txtAddressLine1Req =(TextView)findViewById(R.id.txtAddressLine1Req);
        txtAddressEMAIL2=(TextView) findViewById(R.id.txtAddressEMAIL2);
        addressEmail2CloseBtn= (TextView)findViewById(R.id.addressEmail2CloseBtn);
        addressEmail2CloseBtn.setTypeface(typeFace);
        addressEmail2Val= (EditText)findViewById(R.id.addressEmail2Val);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmail2Val, addressEmail2CloseBtn, typeFace);
        ll_email2=(LinearLayout)findViewById(R.id.ll_email2);
        ll_txtAddressLine2=(LinearLayout)findViewById(R.id.ll_txtAddressLine2);
        ll_txtAddressLine3=(LinearLayout)findViewById(R.id.ll_txtAddressLine3);
        // The second email row is hidden unless this client is active; its value is read and
        // written either way.
        if(Utils.getInstance().isAClient("csmd")){
            txtAddressEMAIL2.setVisibility(View.VISIBLE);
            ll_email2.setVisibility(View.VISIBLE);
        }
        iconMyLocation = findViewById(R.id.iconMyLocation);
        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(this, android.R.layout.simple_list_item_1);
        autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        autoCompleteAddressLine1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion list holds place descriptions; getPlaceID maps the chosen text
                // back to the place id needed for the details lookup.
                String selectedPlace = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(selectedPlace));
                isFromAddressAutoPopulate = true;
            }
        });

        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        addressZIPCodeVal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedPlace = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(selectedPlace));
                isFromAddressAutoPopulate = false;
            }
        });

        iconMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the form from the device's current location through setCurrentLocation.
                setCurrentLocation();
            }
        });

    }

    private void setCurrentLocation() {
        // Title, message and button labels for the prompt shown when GPS is off.
        Bundle bundle = new Bundle();
        bundle.putString("title", "GPS settings");
        bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        bundle.putString("button_one", "Settings");
        bundle.putString("button_two", "Cancel");
        // Only the address callback is used; the plain location callback does nothing.
        MZLocationListener mzLocationListener = new MZLocationListener() {
            @Override
            public void onRecieveCurrentLocation(String title, Location location) {

            }

            @Override
            public void onRecieveCurrentAdrdressLocation(List<Address> newLocationAddresses, Location location, boolean isException) {
                try {
                    // An exception flag, a null list or a null first entry leaves the form
                    // unchanged; only the first address returned is used.
                    if(!isException){
                        if (newLocationAddresses != null && newLocationAddresses.get(0) != null) {
                            if (newLocationAddresses.get(0).getAddressLine(0) != null && !newLocationAddresses.get(0).getAddressLine(0).trim().isEmpty()) {
                                String addressLine1Addr = newLocationAddresses.get(0).getAddressLine(0).trim();
                                StringBuilder addressLines = new StringBuilder();
                                // Keeps at most the first two comma-separated parts of the first
                                // address line. For "12 Park Road, Eastside, Springfield" the loop
                                // builds "12 Park Road, Eastside," and the substring drops the
                                // last comma, giving "12 Park Road, Eastside". With a single part
                                // the builder stays empty and the whole line is kept.
                                StringTokenizer stringTokenizer = new StringTokenizer(addressLine1Addr, ",");
                                int tokenCount = stringTokenizer.countTokens();
                                if (tokenCount > 1) {
                                    int lineCount = 0;
                                    while (stringTokenizer.hasMoreElements() && lineCount <= 1) {
                                        String line = stringTokenizer.nextToken();
                                        addressLines.append(line != null ? line + "," : "");
                                        lineCount++;
                                    }
                                }
                                if (addressLines.toString() != null && !addressLines.toString().trim().isEmpty()) {
                                    addressLine1Addr = addressLines.toString().substring(0, addressLines.toString().lastIndexOf(","));
                                }
                                addressLine1Val.setText(addressLine1Addr != null ? addressLine1Addr : "");
                                autoCompleteAddressLine1.setText(addressLine1Addr != null ? addressLine1Addr : "");
                            }

                            // The fetched names are only replaced when present, so an earlier
                            // fetched country or state survives a result that lacks one.
                            if (newLocationAddresses.get(0) != null && newLocationAddresses.get(0).getCountryName() != null && !newLocationAddresses.get(0).getCountryName().trim().isEmpty()) {
                                countryNameFetched = newLocationAddresses.get(0).getCountryName();
                            }

                            if (newLocationAddresses.get(0) != null && newLocationAddresses.get(0).getAdminArea() != null && !newLocationAddresses.get(0).getAdminArea().trim().isEmpty()) {
                                stateNameNameFetched = newLocationAddresses.get(0).getAdminArea();
                            }

                            addressLine2Val.setText(newLocationAddresses.get(0).getSubLocality() != null ? newLocationAddresses.get(0).getSubLocality() : "");
                            addressLine3Val.setText(newLocationAddresses.get(0).getSubAdminArea() != null ? newLocationAddresses.get(0).getSubAdminArea() : "");
                            addressCityVal.setText(newLocationAddresses.get(0).getLocality() != null ? newLocationAddresses.get(0).getLocality() : "");
                            addressZIPCodeVal.setText(newLocationAddresses.get(0).getPostalCode() != null ? newLocationAddresses.get(0).getPostalCode() : "");
                            // The object is refreshed first; rebuilding the country adapter then
                            // selects the fetched country by name and, on a match, rebuilds the
                            // state spinner and matches the fetched state name.
                            updateBusinessEntityAddress();
                            setAdapterForCountrySpinner();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The location and its addresses arrive later through the listener above.
        new MZLocaionManager(this, bundle, mzLocationListener).onRequestCurrentLocation(true);
    }


    /**
     * Builds a Places details request from google_api_services.properties: base URL, details type,
     * "/json", the API key, the place id, and fields limited to name and address components. If
     * the properties load as null no request is sent. The reply is used only when its status is
     * ok, ignoring case, and its result object is mapped onto AutoPopulateAddresses.
     */
    private void fetchAddress(String placeID) {
        try {
            StringBuilder googlePlacesUrl = new StringBuilder();
            Properties serviceProperties = CommonUtilities.getInstance().getServiceProperties(this, "google_api_services.properties");
            if (serviceProperties != null) {
                googlePlacesUrl.append(serviceProperties.getProperty("PLACES_API_BASE"))
                        .append(serviceProperties.getProperty("PLACES_API_TYPE_DETAILS"))
                        .append("/json")
                        .append("?key=" + serviceProperties.getProperty("API_KEY"))
                        .append("&placeid=" + placeID)
                        .append("&fields=name,address_component");
                new FetchAddressAsyncTask(CustomerNewAddressActivity.this, googlePlacesUrl.toString(), new FetchAddressListener() {
                    @Override
                    public void onAddressFetched(String address) {
                        if (address != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(address);
                                if (jsonObject.optString("status") != null && jsonObject.optString("status").equalsIgnoreCase("ok")) {
                                    // optString gives an empty string for a missing key, so a
                                    // missing result reaches getString, which throws; the catch
                                    // below absorbs it and the form stays unchanged.
                                    if (jsonObject.optString("result") != null) {
                                        String apartmentAddresses = jsonObject.getString("result");
                                        AutoPopulateAddresses autoPopulateAddresses = new Gson().fromJson(apartmentAddresses, AutoPopulateAddresses.class);
                                        populateAddress(autoPopulateAddresses);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateAddress(AutoPopulateAddresses autoPopulateAddresses) {
        StringBuilder sublocality1 = new StringBuilder();
        StringBuilder administrative1 = new StringBuilder();
        StringBuilder locality = new StringBuilder();
        StringBuilder postalCode = new StringBuilder();
        // Both fetched names are cleared first, so a result without a country or state component
        // leaves them empty, which matches the blank entry at index 0 of the name arrays.
        stateNameNameFetched = "";
        countryNameFetched = "";

        if (isFromAddressAutoPopulate) {
            // The adapter is detached while the text is set so the set text does not start a new
            // suggestion search, and reattached right after.
            autoCompleteAddressLine1.setAdapter(null);
            autoCompleteAddressLine1.setText(autoPopulateAddresses.getName());
            autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        }
        for (AddressComponents addressComponents : autoPopulateAddresses.getAddress_components()) {
            if (addressComponents.getTypes().contains("sublocality_level_2")) {
                sublocality1.append(addressComponents.getLong_name());
            }

            if (addressComponents.getTypes().contains("sublocality_level_1")) {
                if (!sublocality1.toString().trim().isEmpty()) {
                    sublocality1.append(", ");
                }
                sublocality1.append(addressComponents.getLong_name());
            }

            if (addressComponents.getTypes().contains("administrative_area_level_2")) {
                administrative1.append(addressComponents.getLong_name());
            }

            if (addressComponents.getTypes().contains("administrative_area_level_1")) {
                stateNameNameFetched = addressComponents.getLong_name();
            }

            if (addressComponents.getTypes().contains("locality")) {
                locality.append(addressComponents.getLong_name());
            }

            if (addressComponents.getTypes().contains("postal_code")) {
                postalCode.append(addressComponents.getLong_name());
            }

            if (addressComponents.getTypes().contains("country")) {
                countryNameFetched = addressComponents.getLong_name();
            }

        }

        addressLine2Val.setText(sublocality1);
        addressLine3Val.setText(administrative1);
        addressCityVal.setText(locality);
        addressZIPCodeVal.setAdapter(null);
        addressZIPCodeVal.setText(postalCode);
        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        // Same order as the location path: refresh the object, then rebuild the country spinner so
        // the fetched country and state get selected.
        updateBusinessEntityAddress();
        setAdapterForCountrySpinner();

    }

    //Add a Dynamic phone layout xml
    private void addPhoneLayout(EntityAddressPhone entityAddressPhone) {
        // Each call inflates a fresh row; its child views are looked up inside that row, so the
        // same ids in different rows do not clash.
        LinearLayout newPhone = (LinearLayout) PhoneLayout.getInstance().getPhoneView(CustomerNewAddressActivity.getInstance());
        TextView txtPhoneType = (TextView) newPhone.findViewById(R.id.txtPhoneType);
        TextView mandatoryField = (TextView) newPhone.findViewById(R.id.mandatoryField);

        txtPhoneType.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_PHONE, R.string.STRING_PHONE));
        final TextView phoneTypeSpinnerIcon = (TextView) newPhone.findViewById(R.id.phoneTypeSpinnerIcon);
        phoneTypeSpinnerIcon.setTypeface(typeFace);
        final Spinner phoneTypeSpinner = (Spinner) newPhone.findViewById(R.id.phoneTypeSpinner);
        // Loads the phone type catalog into this row's spinner and also replaces the shared
        // phoneTypeCatalogEntryCacheses list that validation and assignValueToObj index into.
        setPhoneTypeSpinnerValues(phoneTypeSpinner);
        final EditText phoneNoValue = (EditText) newPhone.findViewById(R.id.phoneNoValue);
        EditText phoneExtValue = (EditText) newPhone.findViewById(R.id.phoneExtValue);
        phoneNoValue.setHint(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_PHONE_NO, R.string.STRING_PHONE_NO));
        phoneExtValue.setHint(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT));
        // Under CUSTOMER_NEW_UI the number and extension fields share the row's phone title label
        // for styling.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "CUSTOMER_NEW_UI"))

        {
            MZStyleUtils.loadTitleValueStyle(phoneNoValue, txtPhoneType, typeFace, mandatoryField);
            phoneNoValue.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(phoneExtValue, txtPhoneType, typeFace, null);
            phoneExtValue.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadCatalogStyle(null, null, phoneTypeSpinnerIcon, typeFace);
        }

        // remvPhoneBtn is looked up by the addPhoneBtn id, and its click appends another empty
        // row.
        Button remvPhoneBtn = (Button) newPhone.findViewById(R.id.addPhoneBtn);
        remvPhoneBtn.setTypeface(typeFace);

        // The add and remove buttons get fills from addBtnColor and removeBtnColor with 8 pixel
        // rounded corners.
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(Utils.getInstance().getColor(CustomerNewAddressActivity.getInstance(),R.color.addBtnColor));
        shape2.setCornerRadius(8);
        remvPhoneBtn.setBackground(shape2);

        Button removePhoneBtn = (Button) newPhone.findViewById(R.id.removePhoneBtn);
        removePhoneBtn.setTypeface(typeFace);


        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Utils.getInstance().getColor(CustomerNewAddressActivity.getInstance(),R.color.removeBtnColor));
        shape.setCornerRadius(8);
        removePhoneBtn.setBackground(shape);

        phoneTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneTypeSpinner.performClick();
            }
        });
       //Set phone data For edit
        if (entityAddressPhone != null) {
            // Matching starts at index 1, so the entry at position 0 is never chosen by type; the
            // first entry whose code equals the stored type, ignoring case, is selected. Without a
            // match the default set by setPhoneTypeSpinnerValues stays.
            if(entityAddressPhone.getPhoneType()!=null&&phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() > 0){
                for (int i = 1; i <phoneTypeCatalogEntryCacheses.size(); i++) {
                    if(phoneTypeCatalogEntryCacheses.get(i)!=null&&phoneTypeCatalogEntryCacheses.get(i).getEntryCode()!=null) {
                        if (entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            phoneTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if(entityAddressPhone.getPhoneValue()!=null ) {
                phoneNoValue.setText(entityAddressPhone.getPhoneValue());
            }

            if(entityAddressPhone.getPhoneExt()!=null ){
                phoneExtValue.setText(entityAddressPhone.getPhoneExt());
            }

        }
        // The tag is a number unique to each row added on this screen. Removal looks rows up by
        // this tag, not by their current index.
        phoneViewList.add(newPhone);
        newPhone.setTag(nextPhoneTag);
        removePhoneBtn.setTag(nextPhoneTag);
        nextPhoneTag++;
        mainLayout.addView(newPhone);

        // Once any row exists the standalone add link is hidden; further rows come from each row's
        // own add button.
        txtAddPhone.setVisibility(View.GONE);
        txtAddPhoneIcon.setVisibility(View.GONE);
        remvPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });

        removePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove button carries the same tag as its row, so the row is found even
                // after earlier rows were removed. With rows tagged 0, 1 and 2, removing 1 leaves
                // 0 and 2, and the remove button tagged 2 still finds its row.
                int indexOfView = (int) v.getTag();
                View phoneView = getViewWithTag(indexOfView, phoneViewList);
                if (phoneView != null) {
                    phoneViewList.remove(phoneView);
                    mainLayout.removeView(phoneView);
                    mainLayout.invalidate();
                }
                 // After the last row goes the add link is shown again, so a phone can still be
                 // added.
                 if (phoneViewList.size() == 0) {
                     txtAddPhone.setVisibility(View.VISIBLE);
                     txtAddPhoneIcon.setVisibility(View.VISIBLE);
                }
            }

        });

    }
    /**
     * Linear search comparing each row's Integer tag with the given int; returns the first match,
     * or null when nothing matches or the list is null.
     */
    private View getViewWithTag(int tag, ArrayList<LinearLayout> viewParentList) {
        View viewWithTag = null;
        if (viewParentList != null) {
            for (View view : viewParentList) {
                if ((Integer) view.getTag() == tag) {
                    viewWithTag = view;
                    break;
                }
            }
        }
        return viewWithTag;
    }

    /**
     * Reads the PhoneType catalog from the local database and uses only the entries of its first
     * item. addEmptyValues runs even when nothing was found, and the spinner starts at
     * getDefaultCatalogPosition. An exception leaves the spinner without these values.
     */
    private void setPhoneTypeSpinnerValues(Spinner phoneTypeSpinner) {
        //Adding PhoneType values
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", CustomerNewAddressActivity.getInstance());
            if (catalogItemList != null && catalogItemList.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter phoneTypeAdapter = new CatalogAdapter(CustomerNewAddressActivity.getInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(phoneTypeAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the whole form into businessEntityAddress, creating it and its EntityAddress when
     * absent. Phones, country and state are rebuilt from scratch on each call, while EntityAddress
     * fields the form does not show keep their incoming values.
     */
    private void assignValueToObj() {
        try {
            if (businessEntityAddress == null) {
                businessEntityAddress = new BusinessEntityAddress();
            }
            if (businessEntityAddress.getEntityAddress() == null) {
                businessEntityAddress.setEntityAddress(new EntityAddress());
            }
            businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());


            // The type is taken from the catalog entry at the spinner's position; when the list is
            // empty or that entry is null, the type already in the object is kept.
            if (addressTypeSpinner .getSelectedItemPosition() >= 0&&addTypeTypeCatalogEntryCacheses!=null && addTypeTypeCatalogEntryCacheses.size() > 0&&addTypeTypeCatalogEntryCacheses.size()>=addressTypeSpinner.getSelectedItemPosition()&&addTypeTypeCatalogEntryCacheses.get(  addressTypeSpinner.getSelectedItemPosition())!=null) {
                businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            // Stored as Y or N, the same flag setData reads back into the check box.
            if (isPrimaryAddress.isChecked()) {
                businessEntityAddress.setIsPreferred("Y");
            }else {
                businessEntityAddress.setIsPreferred("N");
            }
            if (addressLine1Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            }
            if (autoCompleteAddressLine1.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            }
            if (addressLine2Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            }
            if (addressLine3Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            }
            if (addressCityVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());
            }
            if (addressZIPCodeVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            }
            if (addressEmailVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());
            }
            if (addressEmail2Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAlternateEmail1(addressEmail2Val.getText().toString());
            }
            // Country and state objects are replaced, so only the code at the selected spinner
            // position survives; the blank entry at position 0 stores an empty code.
            businessEntityAddress.getEntityAddress().setCountry(new Country());
            if (countrySpinner.getSelectedItemPosition() >= 0  && countryCodes != null && countryCodes.length > 0&&countryCodes.length>=countrySpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getCountry().setCode3(countryCodes[countrySpinner .getSelectedItemPosition()]);
            }
            businessEntityAddress.getEntityAddress().setState(new State());
            if (addressStateSpinner.getSelectedItemPosition() >= 0  && stateCodes != null && stateCodes.length > 0&&stateCodes.length>=addressStateSpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getState().setCode(stateCodes[addressStateSpinner .getSelectedItemPosition()]);
            }
            // One EntityAddressPhone per row, in the order the rows were added; each type comes
            // from the row's spinner position in the current phone catalog list.
            if (phoneViewList.size() != 0) {
                for (int i = 0; i < phoneViewList.size(); i++) {
                    EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                    View phoneView = phoneViewList.get(i);
                    final Spinner phoneTypeSpinner = (Spinner) phoneView.findViewById(R.id.phoneTypeSpinner);
                    EditText phoneNoValue = (EditText) phoneView.findViewById(R.id.phoneNoValue);
                    EditText phoneExtValue = (EditText) phoneView.findViewById(R.id.phoneExtValue);
                    if (phoneNoValue.getText() != null) {
                        entityAddressPhone.setPhoneValue(phoneNoValue.getText().toString());
                    }
                    if (phoneExtValue.getText() != null) {
                        entityAddressPhone.setPhoneExt(phoneExtValue.getText().toString());
                    }
                    if (phoneTypeSpinner .getSelectedItemPosition() >= 0&&phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() > 0&&phoneTypeCatalogEntryCacheses.size()>=phoneTypeSpinner.getSelectedItemPosition()&&phoneTypeCatalogEntryCacheses.get(  phoneTypeSpinner.getSelectedItemPosition())!=null) {
                        entityAddressPhone.setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner .getSelectedItemPosition()).getEntryCode());
                    }

                    businessEntityAddress.getEntityAddress().getAddressPhones().add(entityAddressPhone);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lighter copy used after location or Places data fills the form. It leaves address type,
     * preferred flag, phones and the second email untouched, and stores the fetched country name
     * as code3 and the fetched state name as the state code. assignValueToObj replaces both with
     * spinner codes on submit.
     */
    private void updateBusinessEntityAddress() {
        try {
            if (businessEntityAddress == null) {
                businessEntityAddress = new BusinessEntityAddress();
            }
            if (businessEntityAddress.getEntityAddress() == null) {
                businessEntityAddress.setEntityAddress(new EntityAddress());
            }
            if (addressLine1Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            }
            if (autoCompleteAddressLine1.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            }
            if (addressLine2Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            }
            if (addressLine3Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            }
            if (addressCityVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());
            }
            if (addressZIPCodeVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            }
            if (addressEmailVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());
            }
            businessEntityAddress.getEntityAddress().setCountry(new Country());
            businessEntityAddress.getEntityAddress().getCountry().setCode3(countryNameFetched);
            businessEntityAddress.getEntityAddress().setState(new State());
            businessEntityAddress.getEntityAddress().getState().setCode(stateNameNameFetched);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean checkForClientSideValidation() {
        boolean addTypeFlag = false, zipFlag = true, phoneFlag = false, addLine1Flag = false;
        try {

            // Position 0 fails, as does an entry whose code is null or blank.
            if (addressTypeSpinner.getSelectedItemPosition()>0 && addTypeTypeCatalogEntryCacheses!=null && addTypeTypeCatalogEntryCacheses.size() > 0&&addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode() != null&&!addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                errorAddressType.setVisibility(View.GONE);
                addTypeFlag =true;
            }else{
                errorAddressType.setVisibility(View.VISIBLE);
                addTypeFlag =false;
            }
            if (phoneViewList.size() != 0) {
                // Every phone needs a valid type
                phoneFlag = true;
                for (int i = 0; i < phoneViewList.size(); i++) {
                    View phoneView = phoneViewList.get(i);
                    final Spinner phoneTypeSpinner = (Spinner) phoneView.findViewById(R.id.phoneTypeSpinner);
                    TextView phoneError = (TextView) phoneView.findViewById(R.id.errorPhoneType);
                    // The row's error text is set on every pass; only its visibility depends on
                    // the check.
                    phoneError.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_MSG_VALID_PHONE_TYPE, R.string.MSG_VALID_PHONE_TYPE_REQUIRED));

                    if (phoneTypeSpinner .getSelectedItemPosition()>0&&phoneTypeCatalogEntryCacheses!=null && phoneTypeCatalogEntryCacheses.size() > 0&&phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner .getSelectedItemPosition()).getEntryCode() != null&&!phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner .getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                       phoneError.setVisibility(View.GONE);
                    }else{
                        // One bad row fails the whole check, but the loop goes on so every bad row
                        // shows its error.
                        phoneFlag =false;
                        phoneError.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                phoneFlag = true;
            }
            if(addressLine1Val.getText()!=null&& !addressLine1Val.getText().toString().isEmpty()&&addressLine1Val.getText().toString().trim().length()>10){
                errorAddressLine1.setVisibility(View.GONE);
                addLine1Flag = true;
            }else  if(autoCompleteAddressLine1.getText()!=null&& !autoCompleteAddressLine1.getText().toString().isEmpty()){
                if (autoCompleteAddressLine1.getText().toString().trim().length()>=10){
                    errorAddressLine1.setVisibility(View.GONE);
                    addLine1Flag = true;
                }else{
                    errorAddressLine1.setVisibility(View.VISIBLE);
                    errorAddressLine1.setText("Address Line 1 required" +"\n" +"Min 10 characters required.");
                    addLine1Flag = false;
                }
            }else{
                errorAddressLine1.setVisibility(View.VISIBLE);
                errorAddressLine1.setText("Address Line 1 required");
                addLine1Flag = false;
            }

            // The ZIP must be exactly 6 characters after trimming, with no check on the
            // characters: "560 01" passes, "56001" fails.
            if(addressZIPCodeVal.getText()!=null&&!addressZIPCodeVal.getText().toString().isEmpty()&&addressZIPCodeVal.getText().toString().trim().length()==6){
                errorZipCode.setVisibility(View.GONE);
                zipFlag = true;
            }else{
                zipFlag = false;
                errorZipCode.setVisibility(View.VISIBLE);
                errorZipCode.setText("Valid Pincode is required");
                zipFlag = false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return  addTypeFlag && phoneFlag && addLine1Flag && zipFlag ;
    }

    /**
     * Fills the form from the incoming address; country and state are not set here but by the
     * spinner adapters once the service lists arrive. The preferred box changes only when the flag
     * is present.
     */
    private void setData() {
        try {
            if (businessEntityAddress != null ) {
                if(businessEntityAddress.getIsPreferred()!=null){
                    if (businessEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                        isPrimaryAddress.setChecked(true);
                    }else{
                        isPrimaryAddress.setChecked(false);
                    }
                }
                if (businessEntityAddress.getEntityAddress() != null ) {
                    if( businessEntityAddress.getEntityAddress().getAddress1() != null ){
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        autoCompleteAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());

                    }
                    if(businessEntityAddress.getEntityAddress().getAddress2()!= null) {
                        addressLine2Val.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    }
                    if(businessEntityAddress.getEntityAddress().getAddress3()!= null) {
                        addressLine3Val.setText(businessEntityAddress.getEntityAddress().getAddress3());

                    }
                    if(businessEntityAddress.getEntityAddress().getCity()!= null) {
                        addressCityVal.setText(businessEntityAddress.getEntityAddress().getCity());
                    }
                    if(businessEntityAddress.getEntityAddress().getZip() != null) {
                        addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                    }
                    if(businessEntityAddress.getEntityAddress().getEmail() != null) {
                        addressEmailVal.setText(businessEntityAddress.getEntityAddress().getEmail());
                    }
                    if(businessEntityAddress.getEntityAddress().getAlternateEmail1() != null) {
                        addressEmail2Val.setText(businessEntityAddress.getEntityAddress().getAlternateEmail1());
                    }
                    // Each stored phone becomes its own row through addPhoneLayout, in stored
                    // order, with its type, number and extension preset.
                    if(businessEntityAddress.getEntityAddress().getAddressPhones()!=null&&businessEntityAddress.getEntityAddress().getAddressPhones().size()!=0)
                    {
                        List<EntityAddressPhone>  entityAddressPhoneList = businessEntityAddress.getEntityAddress().getAddressPhones();
                        for (int i = 0; i < entityAddressPhoneList.size(); i++) {
                            addPhoneLayout(entityAddressPhoneList.get(i));
                        }
                    }
                }

            }
            
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same catalog loading as for phone types, using the AddressType catalog. It then selects the
     * stored address type by code, skipping index 0 and ignoring case; without a match the catalog
     * default stays. It reads businessEntityAddress, so the extras have to be parsed first.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("AddressType", CustomerNewAddressActivity.getInstance());
            if (catalogItemList != null && catalogItemList.size() != 0) {
                addTypeTypeCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter phoneTypeAdapter = new CatalogAdapter(CustomerNewAddressActivity.getInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(phoneTypeAdapter);
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));
           if(businessEntityAddress!=null&&businessEntityAddress.getEntityAddress()!=null&& businessEntityAddress.getEntityAddress().getType() != null && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
               for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                   if(addTypeTypeCatalogEntryCacheses.get(i)!=null&&addTypeTypeCatalogEntryCacheses.get(i).getEntryCode()!=null) {
                       if (businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                           addressTypeSpinner .setSelection(i);
                           break;
                       }
                   }
               }

           }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Asks for the country list in the locale held by the LANG_CODE and COUNTRY_CODE preferences.
     * A SUCCESS status with items has the items turned back into JSON with Gson for updateCountry
     * to parse as Country[]. Any other answer leaves the country spinner unchanged.
     */
    private void getCountry() {
        RetrieveCountryListListener retrieveCountryListListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null &&mizeResponse != null&&mizeResponse.getMeta()!=null&&mizeResponse.getMeta().getStatus()!=null&&mizeResponse.getItems()!=null&&mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    String countryResponse = new Gson().toJson(mizeResponse.getItems());
                    updateCountry(countryResponse);
                }
            }
        };
        // The preference values are placed into the JSON body by plain string concatenation,
        // exactly as stored.
        String jsonParams = "{\"intls\":[{\"locale\":{\"languageCode\":\"" +

                CommonUtilities.getInstance().getPreference(CustomerNewAddressActivity.getInstance(), "LANG_CODE") + "\",\"countryCode\":\"" +
                CommonUtilities.getInstance().getPreference(CustomerNewAddressActivity.getInstance(), "COUNTRY_CODE") + "\"}}]}";
        Bundle jsonParamsBundle = new Bundle();
        jsonParamsBundle.putString("json", jsonParams);
        RetrieveCountries retrieveCountries = new RetrieveCountries(retrieveCountryListListener);
        retrieveCountries.getListOfCountries(CustomerNewAddressActivity.getInstance(), jsonParamsBundle);


    }

    private void updateCountry(String countryResponse) {
        try {
            // Three countries give arrays of length 4: the blank at 0 and the countries at 1 to 3
            // in service order.
            Country[] countries = new Gson().fromJson(countryResponse, Country[].class);
            countryNames = new String[countries.length+1];
            countryCodes = new String[countries.length+1];
            countryNames[0] =  "";
            countryCodes[0] =  ""; 
            for (int i = 0; i < countries.length; i++) {
                countryNames[i+1] =  countries[i].getName();
                countryCodes[i+1] =  countries[i].getCode3();
            }
            setAdapterForCountrySpinner();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Selection runs in three steps, each overriding the one before: the name matching
     * countryNameFetched, then the code3 of the stored address, then, when checkBlueStar holds,
     * IND, after which the spinner is locked. With countryNameFetched null the blank entry is
     * chosen first. The state spinner is rebuilt only when a fetched name matched.
     */
    protected void setAdapterForCountrySpinner()  {
        try {
            // Until the service answers, the spinner gets a single blank entry so it always has an
            // adapter.
            if (countryNames == null || countryNames.length == 0) {
                countryNames = new String[1];
                countryNames[0] =  "";
            }
            boolean isCountryExits = false;
            final ArrayAdapter<String> countryNamesAdapter = new ArrayAdapter<String>(CustomerNewAddressActivity.getInstance(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(countryNamesAdapter);
            if (countryNameFetched != null) {
               for(int i=0;i<countryNames.length;i++){
                   if(countryNameFetched.equalsIgnoreCase(countryNames[i])){
                       countrySpinner.setSelection(i);
                       isCountryExits = true;
                       break;
                   }
               }
               if(isCountryExits){//Only if country exits or selected state will be called
                   setAdapterForStateSpinner();
               }
            }else{
                countrySpinner.setSelection(0);
            }
            // Skipped while countryCodes is still null, i.e. before the country service has
            // answered.
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getCountry() != null && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null && countryCodes != null && countryCodes.length > 0) {
                for (int i = 0; i < countryCodes.length; i++) {
                    if ( businessEntityAddress.getEntityAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                        countrySpinner.setSelection(i);
                        break;
                    }
                }
            }
            if(checkBlueStar()){
                if (countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if ("IND".equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Disabled and not clickable, so the fixed country cannot be changed from the
                // spinner itself.
                countrySpinner.setEnabled(false);
                countrySpinner.setClickable(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for the states of the country at the selected position, sending its code3 and the
     * locale preferences. A SUCCESS status fills the state arrays; any other status clears them
     * and shows a blank spinner. A null answer or a null status changes nothing.
     */
    private void getStates() {
   try {
       RetreiveStateListener retreiveStateListener = new RetreiveStateListener() {

           @Override
           public void onRetreiveListOfStates(MizeResponse mizeResponse) {
               if (mizeResponse != null&&mizeResponse.getMeta()!=null&&mizeResponse.getMeta().getStatus()!=null
                       ) {
                   if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){
                       String stateResponse =new Gson().toJson(mizeResponse.getItems());
                       handleStateList(stateResponse);
                   }else{
                       stateCodes =null;
                       stateNames =null;
                       setAdapterForStateSpinner();
                   }
               }
           }
       };
       // The selected position indexes countryCodes directly, relying on the blank-at-0 layout
       // built by updateCountry.
       String jsonParams = "{\"code3\":\"" +
               countryCodes[countrySpinner .getSelectedItemPosition()] + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" +

               CommonUtilities.getInstance().getPreference(CustomerNewAddressActivity.getInstance(), "LANG_CODE") + "\",\"countryCode\":\"" +
               CommonUtilities.getInstance().getPreference(CustomerNewAddressActivity.getInstance(), "COUNTRY_CODE") + "\"}}]}";
       Bundle jsonParamsBundle = new Bundle();
       jsonParamsBundle.putString("json", jsonParams);
       RetrieveStates retrieveStates = new RetrieveStates(retreiveStateListener);
       retrieveStates.getListOfStates(CustomerNewAddressActivity.getInstance(), jsonParamsBundle);
   }catch (Exception e){
       e.printStackTrace();
   }


    }

    /**
     * Builds the state arrays like the country arrays, blank at 0. When checkBlueStar holds, a
     * state named Orissa, ignoring case, is listed as Odisha with code OD, so both the shown name
     * and the code saved by assignValueToObj change.
     */
    private void handleStateList(String stateResponse) {
        try {
            State[] states = new Gson().fromJson(stateResponse, State[].class);
            stateNames = new String[states.length + 1];
            stateCodes = new String[states.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < states.length; i++) {
                stateNames[i + 1] = states[i].getName();
                stateCodes[i + 1] = states[i].getCode();
                if(checkBlueStar() && states[i].getName().equalsIgnoreCase("Orissa")) {
                    stateNames[i + 1] = "Odisha";
                    stateCodes[i + 1] = "OD";
                }
            }
            setAdapterForStateSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects first by the fetched state name, then by the stored state code, the latter winning
     * when both match. With stateNameNameFetched null the blank entry is selected, and an empty or
     * null list still shows one blank entry.
     */
    protected void setAdapterForStateSpinner() {
        try {
            if (stateNames == null || stateNames.length == 0) {
                stateNames = new String[1];
                stateNames[0] =  "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(CustomerNewAddressActivity.getInstance(), R.layout.custom_spinner_layout, stateNames);
            addressStateSpinner.setAdapter(adapter);
            if (stateNameNameFetched != null) {
                for(int i=0;i<stateNames.length;i++){
                    if(stateNameNameFetched.equalsIgnoreCase(stateNames[i])){
                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }else{
                addressStateSpinner.setSelection(0);
            }
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null && stateCodes != null && stateCodes.length > 0) {
                for (int i = 0; i < stateCodes.length; i++) {
                    if (businessEntityAddress.getEntityAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first. OK returns RESULT_OK with only DELETED_ADDRESS_POSITION, set to
     * the current position and with no address JSON, and closes the screen; Cancel closes the
     * dialog and keeps the form.
     */
    public void confirmDeleteDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getInstance());
        String title = LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_INFO, R.string.MSG_INFO);
        String message = LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_MSG_CONFIRM_DELETE, R.string.MSG_CONFIRM_DELETE);
        String ok = LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        String cancel = LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(), R.string.LOCALE_LABEL_CANCEL, R.string.STRING_CANCEL);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent returnIntent = new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("DELETED_ADDRESS_POSITION",position);
                returnIntent.putExtras(bundle);
                CustomerNewAddressActivity.getInstance().setResult(RESULT_OK,returnIntent);
                CustomerNewAddressActivity.this.finish();
            }
        });
        // Setting Negative "Cancel" Button
        alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }
    //Display server side validation
    private void displayServerSideValidation() {
        // Each message whose code is in validateMap and has a short description shows that text on
        // the field's error view. Severity 2 and severity 5 pick the two error colors and any
        // other severity keeps the current color. A later message with the same code overwrites an
        // earlier one.
        try {
            if (appMessagesList!=null&&appMessagesList.size()>0&&validateMap != null && validateMap.size() > 0) {

                for (AppMessage appMessage : appMessagesList) {
                    if ( appMessage != null&&validateMap.containsKey(appMessage.getCode())) {
                        TextView errorView = validateMap.get(appMessage.getCode());
                        if (errorView != null && appMessage.getShortDesc() != null) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(appMessage.getShortDesc());
                            if (appMessage.getSeverity() == 2) {
                                errorView.setTextColor(Utils.getInstance().getColor(CustomerNewAddressActivity.getInstance(), R.color.cc_error_msg_color_severity_2));
                            } else if (appMessage.getSeverity() == 5) {
                                errorView.setTextColor(Utils.getInstance().getColor(CustomerNewAddressActivity.getInstance(), R.color.cc_error_msg_color));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Display locale labels
    private void displayLocaleLabels() {

        // Each label takes a pair of string resources, a locale key and a default text, through
        // LocalizationHelper.
        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADDRESS_TYPE,R.string.STRING_ADDRESS_TYPE ));
        isPrimaryAddress.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS,R.string.STRING_IS_PRIMARY_ADDRESS ));
        txtAddressLine1.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_1,R.string.STRING_ADDRESS_LINE_1 ));
        txtAddressLine2.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_2,R.string.STRING_ADDRESS_LINE_2 ));
        txtAddressLine3.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_3,R.string.STRING_ADDRESS_LINE_3 ));
        txtAddressCity.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_CITY,R.string.STRING_CITY ));
        txtAddressZIPCode.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ZIP_CODE,R.string.STRING_ZIP_CODE ));
        txtCountry.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_COUNTRY,R.string.STRING_COUNTRY ));
        txtAddressState.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_STATE_PROVINCE,R.string.STRING_STATE_PROVINCE ));
        txtAddressEMAIL.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_EMAIl,R.string.STRING_EMAIL ));
        txtAddPhone.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADD_PHONE,R.string.STRING_ADD_PHONE ));

        // Save for an edit and Add for a new address, replacing any label set earlier in onCreate.
        if(position>=0) {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_SAVE,R.string.STRING_SAVE ));
        }
        else{
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_LABEL_ADD,R.string.STRING_ADD ));
        }
        // This text is what checkForClientSideValidation reveals when no address type is chosen.
        errorAddressType.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewAddressActivity.getInstance(),R.string.LOCALE_MSG_VALID_ADDRESS_TYPE,R.string.MSG_VALID_ADDRESS_TYPE_REQUIRED ));

    }
    /**
     * True only when a cloud config source exists and its tenant code equals the value tested
     * below, ignoring case; a null source or code gives false. It decides submit validation, the
     * fixed country and the state renaming.
     */
    private boolean checkBlueStar(){
        if(com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().getCxCloudConfigSource() != null){
            return com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!= null && com.selvimex.androidutils.brandingmanager.CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
        }
        return false;
    }
}
