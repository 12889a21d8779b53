/*
 * Runs a service-locator search form. The user either types an address or picks region, country
 * and state, then narrows the search by brand, entity type, category, model, serial number and
 * radius. onCreateView binds the views and starts asynchronous loads of brands, countries and
 * request types. It also reads the region and radius catalogs and shows or hides rows based on
 * arguments, sign-in state and feature flags. Lookup screens for serial, category and model return
 * through onActivityResult and refill the form. A search first geocodes the address, then fetches
 * locations page by page into the shared LocatorHandler list before opening
 * LocationsResultActivity.
 */
package com.selvimex.locator.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.locator.asynctaskpost.GetLatLongAsyncTastPost;
import com.selvimex.locator.asynctaskpost.GetLocationsAsyncTastPost;
import com.selvimex.locator.asynctaskpost.LocatorBrandAsyncTaskPost;
import com.selvimex.locator.asynctaskpost.RegistredProductInfoAsyncTaskPost;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields of this instance, with two exceptions: mSelectedSerialIndex, which is
 * static, and the gathered search results, which LocatorHandler holds. Many spinner positions
 * index parallel arrays or lists whose index 0 is a blank row, so the position chosen on screen
 * picks both the shown text and the code that is sent.
 */
public class ServiceLocatorFragment extends Fragment {
    private final String tagText = "ServiceLocatorFragment";
    LinearLayout ll_sl_main;
    private EditText et_serialnumber, locationEditText;
    private Spinner brandSpinner, entityTypeSpinner, regionSpinner, countrySpinner, state_provinceSpinner, requestTypeSpinner;
    private TextView textViewRadius, tv_seek_value, txt_help_img;
    private Button btn_get_locations, btn_clear, btnTextSearch, btnSelectPlace;
    private SeekBar seekBar;
    private LinearLayout category, model, ll_entity_type, ll_selectplace_items, ll_brand, layout_help, ll_txt_search_items;
    private LinearLayout ll_EnterSerial;
    private LinearLayout ll_region, ll_country, ll_state_province;
    private TextView txtEnterAddress, tv_brand, tv_category, tv_model, txt_EnterSerial, tv_entity_type, txtdisclaimer, txt_serial_InfoIcon, tv_region, tv_country, tv_state_province, txt_requestType;
    //icons
    private TextView tv_ttf_scan_serial_number, tv_ttf_search_list_serial, tv_ttf_registered_products_only, ttf_compass_Search, tv_ttf_brandtype, tv_ttf_category_type, tv_ttf_model_type, tv_ttf_entity_type, ttf_clear_et_loc, tv_ttf_regiontype, tv_ttf_countrytype, tv_ttf_state_provincetype, tv_ttf_requestType, ttf_clear_et_model, ttf_clear_et_ctgry;
    private EditText et_category, et_model;
    private AutoCompleteTextView locationAutoCompleteText;
    private View view_brand_below, viewBelowEntity, viewPs, viewEntitytype, viewModel;
    /**
     * Holds the texts for the GPS prompt and is built in checkAndGetGpsLocation during onResume.
     * The compass icon handler passes this same Bundle to isGpsEnableDialog and MZLocaionManager,
     * so it relies on onResume having run first.
     */
    private Bundle loc_bundle;
    /**
     * Set in onPause and never cleared in this class. The automatic location lookup in onResume
     * therefore runs only until the fragment is first paused.
     */
    private boolean isGpsServiceDone;
    /**
     * Brand display names and brand codes as parallel arrays filled by updateBrandsList, with a
     * blank entry at index 0 so one spinner position indexes both. Names are matched when a serial
     * or registration is picked; codes are matched when a model is picked and when a search is
     * sent.
     */
    protected String[] brandNames;
    protected String[] brandCodes;
    /**
     * Asset file names for the lookup screen's layout JSON. They are read through
     * getJsonFromLoaddedAssets and passed as json_name for the category, model and serial lookups.
     */
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";
    private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
    private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";

    /**
     * Set only when onCreateView hides the matching row because of an argument. Of the three, only
     * HIDE_CATEGORY is read later, in getLocations.
     */
    private boolean HIDE_SERIAL_NUMBER;
    private boolean HIDE_CATEGORY;
    private boolean HIDE_ENTITY_TYPE;
    /**
     * Static, so it is shared by every instance of this fragment; setSerialSelectionUpdate sets it
     * back to -1 after a serial is picked.
     */
    public static int mSelectedSerialIndex = -1;
    /**
     * Replaced in initBrandPropertiesObject with the properties registered with the brand manager,
     * or a new default object when none are found. This keeps applyBrading's getters from running
     * on null.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    /**
     * Holds the master_ProductSerialId attribute of the last serial picked in the serial lookup
     * screen.
     */
    public String masterProductSerialId = "";
    /**
     * Radius steps from the ServiceLocatorRadius catalog, in catalog order. When this list is
     * non-empty the seek bar progress indexes it; otherwise the progress indexes radiusArray.
     */
    public List<CatalogEntryCaches> radiusCatalog = new ArrayList<>();
    protected int mPdiPageIndex = 1;
    InputMethodManager inputMethodManager;
    /**
     * Seek bar position used at start, on Clear and on entering place mode. It stays 2 unless
     * getRadiusValues finds a catalog entry marked default; with the fallback radiusArray, 2 means
     * 25 miles.
     */
    int defaultRadiusCatalogPos = 2;
    int defaultEntityTypePos = 0;
    /**
     * Display labels and request codes for the entity type spinner, kept at the same indexes.
     * Position 3 shows Service Center and sends servicecenter, while position 0 shows and sends a
     * single space.
     */
    private String entityTypes[] = {" ", "Dealer", "Store", "Service Center", "Manufacturer"};
    private String entityTypeCodes[] = {" ", "dealer", "store", "servicecenter", "manufacturer"};

    private RelativeLayout rl_edit_serial_number;
    public String[] radiusValues;
    /**
     * State names and codes at the same indexes, with a blank row 0. They are rebuilt by
     * handleStateList and reduced to the blank row by clearStatesList.
     */
    private String[] stateNames;
    private String[] stateCodes;
    Country[] countries = null;
    /**
     * Code3 of the chosen country. getStateAndProvince sets it; choosing the blank row or clearing
     * the country list sets it to null. getLocations sends it in place mode only when it is not
     * blank.
     */
    String countryCode;
    String stateCode = null;
    /**
     * Country names and code3 values at the same indexes, each starting with a blank row 0.
     * handleCountryList rebuilds them and clearCountryList reduces them to that row.
     */
    private ArrayList<String> countryNames;
    private ArrayList<String> countryCodes;
    /**
     * False in text mode, where the address comes from the autocomplete field. True in place mode,
     * where region, country and state spinners are used. Only the two toggle buttons change it.
     */
    private Boolean isPlaceSearchEnabled = false;
    /**
     * Region catalog entries that back regionSpinner, so the spinner position indexes this list
     * directly.
     */
    private ArrayList<CatalogEntryCaches> regionCatalogEntryCacheses;
    private int prevVisibleItem = 0;
    private String mSearchType = "";
    /**
     * Coordinates of the current search, kept as strings. The device location callbacks fill them,
     * getLocations overwrites them with the geocoded point, and the next-page requests reuse them.
     */
    private String entered_lattitude = "", entered_longitude = "";
    /**
     * Page number sent with the first locations request of every search.
     */
    private String defaultPageIndex = "1";
    /**
     * Computed in onCreateView from sign-in state and feature flags. Together they choose lookup
     * entity names and the brand value, and decide whether lookup screens get the sign-in-free
     * endpoints.
     */
    private boolean is_guest_user = false;
    private boolean is_trimble_user = false;
    private boolean is_trimble_guest_user = false;
    /**
     * Fallback radius steps in miles, used when the radius catalog is empty. The seek bar then
     * runs from 0 to 6, and getRadius parses the value at the chosen position.
     */
    private String[] radiusArray = {"0", "10", "25", "50", "100", "500", "1000"};
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;
    /**
     * Request type catalog entries backing requestTypeSpinner. The request type listener and
     * getLocations read the entry at the spinner position to get its code.
     */
    private ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    /**
     * Title from the ACTION_BAR_TITLE argument. When it is non-empty it replaces the
     * service_locator string as typeOfLocator for the results screen.
     */
    private String ACTION_BAR_TITLE_FRM_BUNDLE = null;
    /**
     * Set in onCreateView when the session's business entity type code equals customer or company,
     * ignoring case. Both widen the entity choice in getModels, and customer also shows the brand
     * row.
     */
    boolean isCustomerLogin = false;
    boolean isCompany = false;
    /**
     * Set true in onCreateView before the first country load and not changed elsewhere in this
     * class. As a result, the region listener refetches countries on every region selection.
     */
    private boolean isListOfCountriesAvailableWithOutRegion;
    /**
     * From the HAS_MULTI_SCAN_ITEMS feature. When it is set, a scanned code longer than 10
     * characters is split in two and only the part after the tenth character is used as the
     * serial.
     */
    boolean hasMultiScanItems = false;
    /**
     * The two parts of the last split scan: the first 10 characters and the rest.
     */
    String barCodes[] = null;

    @Override
    public void onResume() {
        super.onResume();
        // checkAndGetGpsLocation's callback writes the found address into both location fields.
        // Skipping it after the first pause keeps text the user typed or picked when they come
        // back from a lookup screen.
        if (!isGpsServiceDone) {
            checkAndGetGpsLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_locator_layout, container, false);
        // The input method service comes from the activity held by LocatorSpecs, not from this
        // fragment's host. It is used to hide the keyboard before the serial lookups open.
        inputMethodManager = (InputMethodManager) LocatorSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        LocatorSpecs.getInstance().resetTrainingFragment();
        // Views must be bound before anything below runs, because the loaders, argument handling
        // and listeners all write to these fields.
        initializeView(view);
        // Set before the first country load so that getCountryList runs now instead of waiting for
        // a region choice.
        isListOfCountriesAvailableWithOutRegion = true;
        // The session is read twice with the same checks. The type code only sets isCustomerLogin
        // or isCompany, and a null session, entity or code leaves both false.
        UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        if (sessionInfo != null
                && sessionInfo.getBusinessEntity() != null
                && sessionInfo.getBusinessEntity().getTypeCode() != null
                && sessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }
        sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        if (sessionInfo != null
                && sessionInfo.getBusinessEntity() != null
                && sessionInfo.getBusinessEntity().getTypeCode() != null
                && sessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))
            isCompany = true;

        // Checked once here; onActivityResult uses it to decide whether scanned codes are split.
        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HAS_MULTI_SCAN_ITEMS");
        // Brands and countries load asynchronously and fill their spinners when the replies
        // arrive. The region spinner is filled from the local catalog before this method goes on.
        getBrands();
        getRegionList();
        if(isListOfCountriesAvailableWithOutRegion) {
            getCountryList();
        }
        // Arguments can hide the serial, category, entity type and help rows, prefill the model
        // and set the results title. A missing key, or a false value, leaves the default layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("HIDE_SERIAL_NUMBER") && bundle.getBoolean("HIDE_SERIAL_NUMBER")) {
                ll_EnterSerial.setVisibility(View.GONE);
                viewPs.setVisibility(View.GONE);
                HIDE_SERIAL_NUMBER = true;
            }
            if (bundle.containsKey("HIDE_CATEGORY") && bundle.getBoolean("HIDE_CATEGORY")) {
                category.setVisibility(View.GONE);
                viewModel.setVisibility(View.GONE);
                HIDE_CATEGORY = true;
            }

            if (bundle.containsKey("HIDE_ENTITY_TYPE") && bundle.getBoolean("HIDE_ENTITY_TYPE")) {
                ll_entity_type.setVisibility(View.GONE);
                viewBelowEntity.setVisibility(View.GONE);
                HIDE_ENTITY_TYPE = true;
            }
            if (bundle.containsKey("HIDE_HELP") && bundle.getBoolean("HIDE_HELP")) {
                layout_help.setVisibility(View.GONE);
            }

            if (bundle.containsKey("MODEL_NAME")) {
                et_model.setText(bundle.getString("MODEL_NAME"));
                // The model text watcher is only added further down, so setting the text here does
                // not trigger it; the clear icon is therefore shown directly.
                ttf_clear_et_model.setVisibility(View.VISIBLE);
            }

            if (bundle.containsKey("ACTION_BAR_TITLE")) {
                ACTION_BAR_TITLE_FRM_BUNDLE = bundle.getString("ACTION_BAR_TITLE");
            }
        }
        // Runs before the guest flags below are computed; it reads the sign-in state on its own.
        setRequestTyeSpinnerValues();
        // A guest is a signed-out user while the sign-in-free locator feature is on. The client
        // guest also needs the client feature flag, while the client user flag depends only on
        // that feature, whether signed in or not.
        is_guest_user = !CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN");
        is_trimble_guest_user = !CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN") && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        is_trimble_user = AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        //click listeners
        //et_serialnumber
        tv_ttf_scan_serial_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen answers with request code 1006. onActivityResult then puts the
                // code in the serial field and starts a registration lookup for it.
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
            }
        });

        tv_ttf_search_list_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both serial icons open the same lookup screen. This one searches all serials,
                // while the registered-products icon below passes true to limit the search to the
                // user's registrations.
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
            }
        });

        tv_ttf_registered_products_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);
            }
        });
        //locationEditText
        ttf_compass_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isGpsEnableDialog uses loc_bundle for its prompt texts, and the location request
                // runs only when it returns true.
                if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {
                    MZLocationListener mzLocationListener = new MZLocationListener() {
                        @Override
                        public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location localtion, boolean b) {
                        }

                        @Override
                        public void onRecieveCurrentLocation(String location, Location loc) {
                            // A null fix leaves both fields and the stored coordinates as they
                            // were.
                            if (loc == null)
                                return;
                            locationEditText.setText(location);
                            locationAutoCompleteText.setText(location);
                            // Coordinates are stored as text, so a latitude of 12.5 becomes the
                            // string 12.5, which is the form getLocations and the results screen
                            // receive.
                            entered_lattitude = loc.getLatitude() + "";
                            entered_longitude = loc.getLongitude() + "";
                        }
                    };
                    MZLocaionManager mzLocaionManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, mzLocationListener);
                    mzLocaionManager.onRequestCurrentLocation();
                }
            }
        });


        tv_ttf_brandtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandSpinner.performClick();
            }
        });
        tv_ttf_countrytype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });

        // Position 0 is the blank row. Choosing it drops the country code and swaps the state
        // spinner to a list with only a blank row. Any other position fetches the states of that
        // country.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>0){
                    getStateAndProvince();
                } else {
                    countryCode = null;
                    clearStatesList();
                    setAdapterForStateSpinner();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Because isListOfCountriesAvailableWithOutRegion is set true in onCreateView, any
        // selection here calls getCountryList. handleCountryList then filters the reply by the
        // region selected at that moment.
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i > 0 || isListOfCountriesAvailableWithOutRegion) {
                    getCountryList();
                }else {
                    clearCountryList();
                    setAdapterForCountrySpinner();
                    clearStatesList();
                    setAdapterForStateSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        tv_ttf_state_provincetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state list opens only when the country spinner has a selected item. Before
                // the country adapter is set there is none, and the tap is ignored.
                if(  countrySpinner.getSelectedItem() !=null )
                state_provinceSpinner.performClick();
            }
        });

        tv_ttf_regiontype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionSpinner.performClick();
            }
        });

        // Customers, and other users when the sign-in-free locator feature is on, get the brand
        // row. Anyone else has the serial row hidden instead.
        if (isCustomerLogin) {
            brandSpinner.setEnabled(true);
            tv_ttf_brandtype.setVisibility(View.VISIBLE);
            ll_brand.setVisibility(View.VISIBLE);
            view_brand_below.setVisibility(View.VISIBLE);
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                brandSpinner.setEnabled(true);
                tv_ttf_brandtype.setVisibility(View.VISIBLE);
                ll_brand.setVisibility(View.VISIBLE);
                view_brand_below.setVisibility(View.VISIBLE);
            } else {
                ll_EnterSerial.setVisibility(View.GONE);
                viewPs.setVisibility(View.GONE);
            }
        }
        btnTextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when leaving place mode. It clears the place spinners and the brand,
                // category, model and entity filters, and moves the bold, highlighted style to the
                // text search button.
                if (isPlaceSearchEnabled) {
                    isPlaceSearchEnabled = false;
                    btnTextSearch.setBackgroundColor(getResources().getColor(R.color.white_color));
                    btnSelectPlace.setBackgroundColor(getResources().getColor(R.color.header_color));
                    ll_txt_search_items.setVisibility(View.VISIBLE);
                    ll_selectplace_items.setVisibility(View.GONE);
                    regionSpinner.setSelection(0);
                    countrySpinner.setSelection(0);
                    state_provinceSpinner.setSelection(0);
                    btnTextSearch.setTextColor(getResources().getColor(R.color.action_bar_blue));
                    btnTextSearch.setTypeface(null, Typeface.BOLD);
                    btnSelectPlace.setTextColor(getResources().getColor(R.color.valueTextColor));
                    btnSelectPlace.setTypeface(null, Typeface.NORMAL);
                    brandSpinner.setSelection(0);
                    et_category.setText("");
                    et_model.setText("");
                    entityTypeSpinner.setSelection(0);

                }
            }
        });
        btnSelectPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when entering place mode. It clears the address field and resets the
                // radius and the brand, category, model and entity filters. Entity type is set
                // twice, to the default and then to 0; with the default at 0 both give the blank
                // row.
                if (!isPlaceSearchEnabled) {
                    isPlaceSearchEnabled = true;
                    btnSelectPlace.setBackgroundColor(getResources().getColor(R.color.white_color));
                    btnTextSearch.setBackgroundColor(getResources().getColor(R.color.header_color));
                    ll_txt_search_items.setVisibility(View.GONE);
                    ll_selectplace_items.setVisibility(View.VISIBLE);
                    entityTypeSpinner.setSelection(defaultEntityTypePos);
                    locationAutoCompleteText.setText("");

                    // updating "text_view_clear_et_loc" field
                    ttf_clear_et_loc.setVisibility(View.GONE);
                    // Entering place mode puts the radius back to its default, the same as the
                    // Clear button does.
                    setDefaultRadisuValues();
                    btnTextSearch.setTextColor(getResources().getColor(R.color.valueTextColor));
                    btnTextSearch.setTypeface(null, Typeface.NORMAL);
                    btnSelectPlace.setTextColor(getResources().getColor(R.color.action_bar_blue));
                    btnSelectPlace.setTypeface(null, Typeface.BOLD);

                    brandSpinner.setSelection(0);
                    et_category.setText("");
                    et_model.setText("");
                    entityTypeSpinner.setSelection(0);

                }
            }

        });
        tv_ttf_entity_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entityTypeSpinner.performClick();
            }
        });


        tv_ttf_category_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
            }
        });
        tv_ttf_model_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
            }
        });

        txt_help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent helpIntent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocatorHelpActivity.class);
                startActivity(helpIntent);
            }

        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear empties all text fields, puts each spinner back to position 0 and resets
                // the radius to its default. The toggle between text and place mode is left as it
                // is.
                et_serialnumber.setText("");
                et_model.setText("");
                et_category.setText("");
                locationEditText.setText("");
                locationAutoCompleteText.setText("");
                setDefaultRadisuValues();
                regionSpinner.setSelection(0);
                countrySpinner.setSelection(0);
                state_provinceSpinner.setSelection(0);
                brandSpinner.setSelection(0);
                entityTypeSpinner.setSelection(0);
            }
        });
        tv_ttf_requestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestTypeSpinner.performClick();
            }
        });

        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only for the client that Utils.isAClient matches. The serial row shows only when
                // the chosen request type code equals service, ignoring case. The position indexes
                // requestTypeCatalogEntryCacheses, the list that backs the adapter.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.get(position) != null && requestTypeCatalogEntryCacheses.get(position).getEntryCode() != null) {
                        if (requestTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("service")) {
                            ll_EnterSerial.setVisibility(View.VISIBLE);
                            viewPs.setVisibility(View.VISIBLE);
                        } else {
                            ll_EnterSerial.setVisibility(View.GONE);
                            viewPs.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows the labels in entityTypes; getLocations sends entityTypeCodes at the same
        // position.
        ArrayAdapter<String> entityTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.locator_simple_spinner_item_medium, entityTypes);
        entityTypeSpinner.setAdapter(entityTypeAdapter);
        entityTypeSpinner.setSelection(defaultEntityTypePos);
        // getRadiusValues must run before setDefaultRadisuValues. It fills radiusCatalog and may
        // move defaultRadiusCatalogPos to the catalog's default entry, and both of these set the
        // seek bar range and start position.
        getRadiusValues();
        setDefaultRadisuValues();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Position 0 always reads 0 miles, even when a catalog is loaded. Any other
                // position shows that catalog entry's name or the fallback value; for example,
                // progress 3 without a catalog shows 50 miles.
                if (progress == 0) {
                    tv_seek_value.setText("0 miles");
                } else {
                    if (radiusCatalog != null && radiusCatalog.size() > 0) {
                        tv_seek_value.setText(radiusCatalog.get(progress).getEntryName());
                    }
                    else {
                        tv_seek_value.setText(radiusArray[progress] + " miles");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btn_get_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String crossBtnAddress = null;
                // In place mode the address is the country name, or the state and country joined
                // by a comma once a state is picked, such as Ontario,Canada. In text mode it is
                // the autocomplete text.
                if (isPlaceSearchEnabled) {
                    if (countrySpinner.getSelectedItem() != "") {
                        crossBtnAddress = countrySpinner.getSelectedItem().toString();
                        if (state_provinceSpinner.getSelectedItem() != null && state_provinceSpinner.getSelectedItem() != "") {
                            crossBtnAddress = state_provinceSpinner.getSelectedItem() + "," + countrySpinner.getSelectedItem();
                        }
                    }
                } else {
                    crossBtnAddress = locationAutoCompleteText.getText().toString();
                }
                // The address is geocoded first; the locations search then starts from the
                // returned point.
                getLatitudeLongitude(crossBtnAddress);
            }
        });

        //Clear Button in Edit location Text view
        ttf_clear_et_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationEditText.setText("");
                locationAutoCompleteText.setText("");
            }
        });

        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // locationEditText and locationAutoCompleteText share one clear icon. Text in
                // either field shows it, and emptying that field hides it.
                if (charSequence.length() > 0) {
                    ttf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_loc.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Clear Option for Model
        ttf_clear_et_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_model.setText("");
            }
        });

        et_model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    ttf_clear_et_model.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_model.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        //serial number info icon opens the barcode help screen
        txt_serial_InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FindBarcodeActivity.class);
                startActivityForResult(intent, 1062);
            }
        });

        // Branding must load before applyBrading reads it. Labels and the feature rules run after
        // all listeners are set, so their visibility changes override the ones made earlier in
        // this method.
        initBrandPropertiesObject();
        applyBrading(view);
        displayLocaleLabels(view);
        displayFieldsBasedOnConditions();
        // Signed-in customer-group users never see the serial row, whatever the earlier checks or the
        // request type decided (a signed-out guest, with no roles, is no such group: its locator looks serials up).
        if (!is_guest_user && CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("customer")) {
            ll_EnterSerial.setVisibility(View.GONE);
            viewPs.setVisibility(View.GONE);
        }
        boolean isLocaleinBEAddress = false;
        // Read as a string app property. Only a case-insensitive true enables the locale option,
        // and a missing property counts as false.
        isLocaleinBEAddress = CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "enableLocaleInBEAddress") != null && CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "enableLocaleInBEAddress").equalsIgnoreCase("true") ? true : false;
        // The autocomplete adapter gives place suggestions for the text mode address field; the
        // flag above is passed to it.
        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, isLocaleinBEAddress);
        locationAutoCompleteText.setAdapter(placesAutocompleteAdapter);
        locationAutoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Picking a suggestion hides the keyboard; the suggestion text itself is set by
                // AutoCompleteTextView.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        locationAutoCompleteText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                // Returning false lets the default editor action handling go on after the keyboard
                // is hidden.
                return false;
            }
        });

        locationAutoCompleteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The shared clear icon also tracks the autocomplete field, which is the field
                // read in text mode.
                if (editable.length() > 0) {
                    ttf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_loc.setVisibility(View.GONE);
                }
            }
        });

        // Clear Option for Category
        ttf_clear_et_ctgry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_category.setText("");
            }
        });

        et_category.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    ttf_clear_et_ctgry.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_ctgry.setVisibility(View.GONE);
                }
            }
        });


        return view;
    }

    /**
     * Looks up the code3 for the selected country and asks RetrieveStates for that country's
     * states. A success reply is turned back into JSON and handed to handleStateList; any other
     * reply leaves the state spinner unchanged. Any exception is printed and swallowed.
     */
    private void getStateAndProvince() {
        try {
            RetreiveStateListener retrieveStateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String data = new Gson().toJson(response.getItems());
                        handleStateList(data);
                    }
                }
            };

            // Country names and codes share indexes, so the spinner position picks the matching
            // code3. Nothing is requested before the country list has loaded.
            if(countryCodes != null && countryCodes.size()>0) {
                Bundle bundle = new Bundle();
                countryCode = countryCodes.get(countrySpinner.getSelectedItemPosition());
                if (countryCode != null) {
                    // The request names the country by code3 and asks for names in the language
                    // and country stored in the LANG_CODE and COUNTRY_CODE preferences.
                    String stateJsn = "{\"code3\":\""+countryCode+"\",\"intls\":[{\"locale\":{\"languageCode\":\""+CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE")+"\",\"countryCode\":\""+CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE")+"\"}}]}";
                    bundle.putString("json", stateJsn);
                }
                RetrieveStates getCountries = new RetrieveStates(retrieveStateListener);
                // The Bundle stays empty when the country code is null, and it is still sent.
                getCountries.getListOfStates(getActivity(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the state arrays with a blank row 0 ahead of the reply. For example, 3 states give
     * arrays of length 4, and spinner position 2 maps to the second state. If parsing throws, the
     * old arrays and adapter stay.
     */
    private void handleStateList(String responseStr) {
        try {
            Gson gson = new Gson();
            State[] state = gson.fromJson(responseStr, State[].class);
            stateNames = new String[state.length + 1];
            stateCodes = new String[state.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < state.length; i++) {
                stateNames[i + 1] = state[i].getName();
                stateCodes[i + 1] = state[i].getCode();
            }
            setAdapterForStateSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves only the blank row and drops the chosen state code. Callers then call
     * setAdapterForStateSpinner so the spinner shows the new array.
     */
    public void clearStatesList(){
        try{
            stateCode = null;
            stateNames = new String[1];
            stateCodes = new String[1];
            stateNames[0] = "";
            stateCodes[0] = "";
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves only the blank row in the country lists and drops the country code. The spinner
     * changes only when setAdapterForCountrySpinner runs afterwards.
     */
    public void clearCountryList(){
     try{
         countryCode = null;
         countryNames = new ArrayList<String>();
         countryCodes = new ArrayList<String>();
         countryNames.add(0 ,"");
         countryCodes.add(0,"");

     } catch (Exception e){
         e.printStackTrace();
     }
    }

    /**
     * A new adapter is needed after every rebuild of stateNames, because the old adapter still
     * shows the array it was given.
     */
    private void setAdapterForStateSpinner() {
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getContext(), R.layout.locator_simple_spinner_item_medium, stateNames);
        state_provinceSpinner.setAdapter(stateAdapter);
    }

    /**
     * Requests all countries with names in the stored language and country preferences. A success
     * reply is turned back into JSON and passed to handleCountryList; a null or failed reply
     * leaves the country spinner unchanged.
     */
    private void getCountryList() {
        RetrieveCountryListListener retrieveCountryListListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse response) {
                if (response != null) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                       String  data = new Gson().toJson(response.getItems());
                       handleCountryList(data);
                    }
                }
            }
        };
        String requestJson = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getContext(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getContext(), "COUNTRY_CODE") + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", requestJson);
        RetrieveCountries retrieveCountries = new RetrieveCountries(retrieveCountryListListener);
        retrieveCountries.getListOfCountries((AppCompatActivity) getContext(), bundle);
    }

    /**
     * Parses the countries and rebuilds the name and code lists with a blank row 0. When a region
     * is selected it keeps only the matching countries, then gives the country spinner a new
     * adapter.
     */
    private void handleCountryList(String responseStr){
        try {
            Gson gson = new Gson();
            countries = gson.fromJson(responseStr, Country[].class);
            countryNames = new ArrayList<String>();
            countryCodes = new ArrayList<String>();
            countryNames.add(0 ,"");
            countryCodes.add(0,"");

            String regionCode = null;
            // The region code is read at the region spinner's current position. With no entries, a
            // null entry or a null code, no region filter is applied.
            if(regionCatalogEntryCacheses != null && regionCatalogEntryCacheses.size() >0 && regionSpinner !=null && regionCatalogEntryCacheses.get(regionSpinner.getSelectedItemPosition()) !=null && regionCatalogEntryCacheses.get(regionSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                regionCode = regionCatalogEntryCacheses.get(regionSpinner.getSelectedItemPosition()).getEntryCode();
            }

            for (int i = 0; i < countries.length; i++) {
                // With a non-blank region code, a country is listed only if its region equals that
                // code, ignoring case, and the code also occurs somewhere in the raw reply text. A
                // country with no region fails this check and is listed through the else branch.
                if(regionCode != null && !regionCode.trim().isEmpty() && countries[i].getCountryRegion() !=null ){
                    if(responseStr != null && !responseStr.trim().isEmpty() && responseStr.contains(regionCode) && countries[i].getCountryRegion().equalsIgnoreCase(regionCode)){
                        countryNames.add(countries[i].getName());
                        countryCodes.add(countries[i].getCode3());
                    }
                } else {
                    countryNames.add(countries[i].getName());
                    countryCodes.add(countries[i].getCode3());
                }
            }
            setAdapterForCountrySpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapterForCountrySpinner() {
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getContext(), R.layout.locator_simple_spinner_item_medium, countryNames);
        countrySpinner.setAdapter(countryAdapter);
    }

    /**
     * Reads the LocatorRegion catalog from the local database and takes the entries of its first
     * catalog. CatalogUtils then adds empty values, and the result backs regionSpinner. The
     * adapter is set even when no catalog is found.
     */
    private void getRegionList(){
        try {
            List<CatalogItem> catalogitems = CatalogUtils.getInstance().getCatalogsFromDB("LocatorRegion", (AppCompatActivity) getActivity());
            regionCatalogEntryCacheses = new ArrayList<>();
            if (catalogitems != null && catalogitems.size() != 0)
                regionCatalogEntryCacheses.addAll(catalogitems.get(0).getCatalogEntryCaches());

                regionCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(regionCatalogEntryCacheses);
                CatalogAdapter adapter = new CatalogAdapter((AppCompatActivity) getActivity(), regionCatalogEntryCacheses, false, 0);
                regionSpinner.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides or shows lookup icons, help and disclaimer rows according to sign-in state, feature
     * flags, the SB_MY_PRODUCTS access right and the client check. It runs after onCreateView's
     * own visibility changes, so its changes win.
     */
    private void displayFieldsBasedOnConditions() {

        if (!CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().getActivityInstance())) {

            // When signed out with lookups disabled, the three lookup icons go and the hints ask
            // for typed entry instead.
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                tv_ttf_search_list_serial.setVisibility(View.GONE);
                et_serialnumber.setHint(getString(R.string.Serial_No_Hint_withOutSearch));

                tv_ttf_model_type.setVisibility(View.GONE);
                et_model.setHint(getString(R.string.Hint_enter));

                tv_ttf_category_type.setVisibility(View.GONE);
                et_category.setHint(getString(R.string.Hint_enter));

            }
            // With the registered-products icon removed, the search icon is aligned to its
            // parent's right edge.
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);

                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) tv_ttf_search_list_serial.getLayoutParams();
                leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

        }
        // Outside the client that Utils.isAClient matches, users without access to SB_MY_PRODUCTS
        // also lose the registered-products icon, with the same realignment.
        if (!Utils.getInstance().isAClient("KEA") && !AccessControlManager.getInstance().isAccessAllowed(LocatorSpecs.getInstance().getActivityInstance(), "SB_MY_PRODUCTS", null, null)) {
            tv_ttf_registered_products_only.setVisibility(View.GONE);
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) tv_ttf_search_list_serial.getLayoutParams();
            leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Help and disclaimer only show while the sign-in-free locator feature is on.
        if (!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            layout_help.setVisibility(View.GONE);
            txtdisclaimer.setVisibility(View.GONE);
        }

        // For that client the barcode help icon shows and the serial list search icon is hidden.
        if (Utils.getInstance().isAClient("KEA")) {
            txt_serial_InfoIcon.setVisibility(View.VISIBLE);
            tv_ttf_search_list_serial.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the layout's views to fields and gives each icon text view the shared icon typeface
     * from LocatorSpecs. bringToFront raises each icon above its siblings in the parent's drawing
     * order.
     */
    private void initializeView(View view) {

        //Buttons
        btnSelectPlace = (Button) view.findViewById(R.id.btn_select_place);
        btnTextSearch = (Button) view.findViewById(R.id.btn_text_search);

        //Layouts
        ll_sl_main = (LinearLayout) view.findViewById(R.id.ll_sl_main);
        ll_txt_search_items = (LinearLayout) view.findViewById(R.id.ll_txt_search_items);
        ll_selectplace_items = (LinearLayout) view.findViewById(R.id.ll_selectplace_items);

        //et_serialnumber
        txt_EnterSerial = (TextView) view.findViewById(R.id.txt_EnterSerial);
        et_serialnumber = (EditText) view.findViewById(R.id.et_serialnumber);

        tv_ttf_scan_serial_number = (TextView) view.findViewById(R.id.tv_ttf_scan_serial_number);
        tv_ttf_scan_serial_number.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_scan_serial_number.bringToFront();

        tv_ttf_search_list_serial = (TextView) view.findViewById(R.id.tv_ttf_search_list_serial);
        tv_ttf_search_list_serial.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_search_list_serial.bringToFront();

        tv_ttf_registered_products_only = (TextView) view.findViewById(R.id.tv_ttf_registered_products_only);
        tv_ttf_registered_products_only.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_registered_products_only.bringToFront();


        //locationEditText
        txtEnterAddress = (TextView) view.findViewById(R.id.txtEnterAddress);
        locationEditText = (EditText) view.findViewById(R.id.locationEditText);
        locationAutoCompleteText = (AutoCompleteTextView) view.findViewById(R.id.locationAutoCompleteText);
        ttf_compass_Search = (TextView) view.findViewById(R.id.ttf_compass_Search);
        ttf_compass_Search.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_compass_Search.bringToFront();

        //Brand spinner
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        brandSpinner = (Spinner) view.findViewById(R.id.brandSpinner);

        tv_ttf_brandtype = (TextView) view.findViewById(R.id.tv_ttf_brandtype);
        tv_ttf_brandtype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_brandtype.bringToFront();

        //region
        ll_region = (LinearLayout) view.findViewById(R.id.ll_region);
        tv_region = (TextView) view.findViewById(R.id.tv_region);
        regionSpinner = (Spinner) view.findViewById(R.id.regionSpinner);

        tv_ttf_regiontype = (TextView) view.findViewById(R.id.tv_ttf_regiontype);
        tv_ttf_regiontype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_regiontype.bringToFront();

        //country
        ll_country = (LinearLayout) view.findViewById(R.id.ll_country);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        
        tv_ttf_countrytype = (TextView) view.findViewById(R.id.tv_ttf_countrytype);
        tv_ttf_countrytype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_countrytype.bringToFront();

        //states
        ll_state_province = (LinearLayout) view.findViewById(R.id.ll_state_province);
        tv_state_province = (TextView) view.findViewById(R.id.tv_state_province);
        state_provinceSpinner = (Spinner) view.findViewById(R.id.state_provinceSpinner);

        tv_ttf_state_provincetype = (TextView) view.findViewById(R.id.tv_ttf_state_provincetype);
        tv_ttf_state_provincetype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_state_provincetype.bringToFront();

        //Category
        tv_category = (TextView) view.findViewById(R.id.tv_category);
        et_category = (EditText) view.findViewById(R.id.et_category);

        tv_ttf_category_type = (TextView) view.findViewById(R.id.tv_ttf_category_type);
        tv_ttf_category_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_category_type.bringToFront();

        //Model
        tv_model = (TextView) view.findViewById(R.id.tv_model);
        et_model = (EditText) view.findViewById(R.id.et_model);

        txt_serial_InfoIcon = (TextView) view.findViewById(R.id.txt_serial_InfoIcon);
        txt_serial_InfoIcon.setTypeface(LocatorSpecs.getInstance().typeFace);
        txt_serial_InfoIcon.bringToFront();

        tv_ttf_model_type = (TextView) view.findViewById(R.id.tv_ttf_model_type);
        ttf_clear_et_model = (TextView) view.findViewById(R.id.ttf_clear_et_model);
        tv_ttf_model_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_model_type.bringToFront();

        ttf_clear_et_model.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_model.bringToFront();

        //entity
        tv_entity_type = (TextView) view.findViewById(R.id.tv_entity_type);
        entityTypeSpinner = (Spinner) view.findViewById(R.id.entityTypeSpinner);
        tv_ttf_entity_type = (TextView) view.findViewById(R.id.tv_ttf_entity_type);
        tv_ttf_entity_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_entity_type.bringToFront();

        //RequestType Spinner

        txt_requestType = (TextView) view.findViewById(R.id.txt_requestType);
        requestTypeSpinner = (Spinner) view.findViewById(R.id.requestTypeSpinner);

        tv_ttf_requestType = (TextView) view.findViewById(R.id.tv_ttf_requestType);
        tv_ttf_requestType.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_requestType.bringToFront();

        //help
        txt_help_img = (TextView) view.findViewById(R.id.txt_help_img);
        txt_help_img.setTypeface(LocatorSpecs.getInstance().typeFace);
        CXBranding.getInstance().setInfoIconTextColor(LocatorSpecs.getInstance().activityInstance, txt_help_img);

        //Radius Seek Bar
        textViewRadius = (TextView) view.findViewById(R.id.textViewRadius);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        tv_seek_value = (TextView) view.findViewById(R.id.tv_seek_value);

        btn_get_locations = (Button) view.findViewById(R.id.btn_get_locations);
        btn_clear = (Button) view.findViewById(R.id.btn_clear);
        ll_EnterSerial = (LinearLayout) view.findViewById(R.id.ll_EnterSerial);

        category = (LinearLayout) view.findViewById(R.id.category);
        model = (LinearLayout) view.findViewById(R.id.model);
        ll_entity_type = (LinearLayout) view.findViewById(R.id.ll_entity_type);
        rl_edit_serial_number = (RelativeLayout) view.findViewById(R.id.rl_edit_serial_number);
        viewBelowEntity = view.findViewById(R.id.viewBelowEntity);
        viewPs = view.findViewById(R.id.viewPs);
        view_brand_below = view.findViewById(R.id.view_brand_below);
        viewEntitytype = view.findViewById(R.id.viewEntitytype);
        viewModel = view.findViewById(R.id.viewModel);

        ttf_clear_et_loc = (TextView) view.findViewById(R.id.ttf_clear_et_loc);
        ttf_clear_et_loc.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_loc.bringToFront();

        ttf_clear_et_ctgry = (TextView) view.findViewById(R.id.ttf_clear_et_ctgry);
        ttf_clear_et_ctgry.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_ctgry.bringToFront();

        ll_brand = (LinearLayout) view.findViewById(R.id.ll_brand);
        layout_help = (LinearLayout) view.findViewById(R.id.layout_help);
        txtdisclaimer = (TextView) view.findViewById(R.id.txtdisclaimer);


        /***********removing the region layout in service locator ********/

        if (CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "enableRegioninServiceArea") != null && !(CommonUtilities.getInstance().getAppPropertiesValueByUsingKey(getActivity(), "enableRegioninServiceArea").equalsIgnoreCase("true"))) {

            // The region row is hidden only when enableRegioninServiceArea exists and is not true,
            // ignoring case. A missing property keeps the row visible.
            LinearLayout regionLayout = (LinearLayout) view.findViewById(R.id.ll_region);
            View regionView = view.findViewById(R.id.view_region_below);
            regionLayout.setVisibility(View.GONE);
            regionView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the seek bar maximum to the last valid index and moves it to the default position. With
     * the 7 fallback values the maximum is 6 and position 2 reads 25 miles. The label is also set
     * here directly, because setProgress may not change the progress and then no change event
     * follows.
     */
    private void setDefaultRadisuValues() {
        if (radiusCatalog != null && radiusCatalog.size() > 0) {
            seekBar.setMax(radiusCatalog.size() - 1);
            tv_seek_value.setText(radiusCatalog.get(defaultRadiusCatalogPos).getEntryName());
        } else {
            seekBar.setMax(radiusArray.length - 1);
            tv_seek_value.setText(radiusArray[defaultRadiusCatalogPos] + " miles");
        }
        seekBar.setProgress(defaultRadiusCatalogPos);
    }

    /**
     * Copies every entry of the ServiceLocatorRadius catalog into radiusCatalog, and the seek bar
     * then uses that list. The returned names and the local code array are not used by
     * onCreateView. It appends without clearing, so a second call would double radiusCatalog and
     * the seek bar range.
     */
    private String[] getRadiusValues() {
        String[] values = null;
        try {
            List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), "ServiceLocatorRadius");
            if (catalogItems != null && catalogItems.size() != 0) {
                int j = 0;
                List<CatalogEntryCaches> cachedItems = catalogItems.get(0).getCatalogEntryCaches();
                values = new String[cachedItems.size()];
                for (CatalogEntryCaches catalogEntryCache : cachedItems) {
                    radiusCatalog.add(catalogEntryCache);
                }
                String radiusCodes[] = new String[radiusCatalog.size()];
                if (radiusCatalog != null && radiusCatalog.size() > 0) {
                    Iterator<CatalogEntryCaches> catalogEntryCacheIterator = radiusCatalog.iterator();
                    if(catalogEntryCacheIterator != null) {
                        while (catalogEntryCacheIterator.hasNext()) {
                            CatalogEntryCaches entry = catalogEntryCacheIterator.next();
                            // Only active entries fill values and radiusCodes, but j grows for
                            // every entry, so indexes stay lined up with radiusCatalog and the
                            // seek bar positions.
                            if (entry != null && entry.getIsActive().equalsIgnoreCase("Y")) {
                                values[j] = entry.getEntryName();
                                radiusCodes[j] = entry.getEntryCode();
                                // If several active entries are marked default, the last one wins.
                                if (entry.getIsDefault().equalsIgnoreCase("Y")) {
                                    defaultRadiusCatalogPos = j;
                                }
                            }
                            j++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Builds a lookup request for serials from the serial field and opens the lookup screen, which
     * answers under request code 1001. isMyProducts switches to the user's registrations and adds
     * status criteria. The pageIndex argument is not read here.
     */
    private void getProductSerialNumber(int pageIndex, boolean isMyProducts) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute request = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        // With FEATURE_REG_SERIAL_SEACH_CRITERIA the serial must match exactly (EQ), and a brand
        // name criterion with a fixed value is added.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute requestAttribute1 = new SearchRequestAttribute();
            requestAttribute1.setName("master_ProductSerialNumber");
            requestAttribute1.setValue(et_serialnumber.getText().toString().trim());
            requestAttribute1.setCondition("EQ");
            searchRequestAttributeList.add(requestAttribute1);
            request = new SearchRequestAttribute();
            request.setName("master_BrandName");
            request.setValue("Trimble");
            request.setCondition("CONTAINS");
            request.setCriteriaCondition("IN");
            searchRequestAttributeList.add(request);
        } else {
            // Otherwise the serial text is a contains search over search_text, with brand, model
            // and category criteria that are left empty except as noted below.
            request.setName("search_text");
            request.setValue(et_serialnumber.getText().toString().trim());
            request.setCondition("CONTAINS");
            if (isMyProducts) {
                // For the user's registrations the free text criterion carries the criteria
                // condition " and ", next to the status criteria added further down.
                request.setCriteriaCondition(" and ");
            }
            searchRequestAttributeList.add(request);
            request = new SearchRequestAttribute();
            request.setName("master_BrandCode");
            // Only the client guest sends a fixed brand code; everyone else sends an empty brand
            // value.
            if (is_trimble_guest_user) {
                request.setValue("Trimble");
            } else {
                request.setValue("");
            }

            request.setCondition("IN");
            searchRequestAttributeList.add(request);
            request = new SearchRequestAttribute();
            request.setName("master_Model");
            request.setValue("");
            request.setCondition("IN");
            searchRequestAttributeList.add(request);
            request = new SearchRequestAttribute();
            request.setName("master_CategoryCode");
            request.setValue("");
            request.setCondition("IN");
            searchRequestAttributeList.add(request);

            // Each status from MY_PRODUCTS_SEARCH_STATUS adds one master_StatusCode criterion
            // marked or, so two statuses add two criteria.
            if (isMyProducts) {
                List<String> searchStatuses = AccessControlManager.getInstance().getListOfSearchStatus(LocatorSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
                for (int i1 = 0; i1 < searchStatuses.size(); i1++) {
                    request = new SearchRequestAttribute();
                    request.setName("master_StatusCode");
                    request.setValue(searchStatuses.get(i1));
                    request.setCriteriaCondition("or");
                    searchRequestAttributeList.add(request);
                }
            }
        }
        searchRequest.setAttributes(searchRequestAttributeList);
        // Registrations use ProductRegistrationCustomer. Otherwise the entity is
        // ProductSerialLookup for the client that Utils.isAClient matches, a separate client
        // lookup entity for client or guest users, and ProductSerial for anyone else.
        if (isMyProducts) {
            searchRequest.setEntityName("ProductRegistrationCustomer");
        } else {
            if (Utils.getInstance().isAClient("KEA")) {
                searchRequest.setEntityName("ProductSerialLookup");
            } else {
                if (is_trimble_user || is_guest_user)
                    searchRequest.setEntityName("TrimbleProductSerialServiceLocator");
                else
                    searchRequest.setEntityName("ProductSerial");
            }
        }
        // The lookup screen gets the serialized request, its layout JSON, the local database name,
        // the icon glyph and the locator name in one Bundle.
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");
        bundle.putBoolean("isMyProducts", isMyProducts);
        // Signed-out guests are given the generic entity definition and search paths used without
        // sign-in.
        if (is_trimble_guest_user || is_guest_user) {
            bundle.putBoolean("with_out_login", true);
            bundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            bundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }
        intent.putExtras(bundle);
        // The pick comes back as request code 1001 to onActivityResult and is applied by
        // setSerialSelectionUpdate.
        startActivityForResult(intent, 1001);
    }

    /**
     * Geocodes the address through GetLatLongAsyncTastPost on the shared thread pool. A success
     * reply goes on to handleSuceessgetLatitudeLongitude; a failed status or a null reply goes to
     * handleFailureData. A reply without meta is dropped.
     */
    public void getLatitudeLongitude(final String crossBtnAddress) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressInPercents) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseData) {
                if (responseData != null) {

                    if (responseData.getMeta() != null) {
                        if (responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String items = new Gson().toJson(responseData.getItems());
                            handleSuceessgetLatitudeLongitude(items, crossBtnAddress);
                        } else {
                            handleFailuregetLatitudeLongitude(responseData);
                        }
                    }

                } else {
                    handleFailureData(responseData);
                }
            }


        };
        Bundle bundle = new Bundle();
        bundle.putString("location", crossBtnAddress);
        new GetLatLongAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    public void handleFailuregetLatitudeLongitude(MizeResponse responseData) {
        handleFailureData(responseData);
    }

    /**
     * Receives the geocoder items as JSON text along with the address the user searched for. That
     * address is sent on as the address of the first locations page.
     */
    public void handleSuceessgetLatitudeLongitude(String items, String crossBtnAddress) {

        Gson gson = new Gson();
        LatLongItem[] latLongItem = gson.fromJson(items, LatLongItem[].class);
        // Only the first geocoding result is used. With no results, the no-results message is
        // shown instead.
        if (latLongItem == null || latLongItem.length == 0) {
            handleFailureData(null);
            return;
        }
        getLocations(crossBtnAddress, latLongItem[0].getLatitude(), latLongItem[0].getLongitude(), defaultPageIndex);
        LocatorHandler.getInstance().setResultLocationItem(new LinkedList<LocationItem>());// clear the existing linked list so the next page starts with a new list
    }

    /**
     * Builds the locations request from the form: brand and entity codes, category, model, radius,
     * address and coordinates, plus region, country, state and locale in place mode. It then posts
     * it on the shared thread pool. Each reply either adds its page through
     * handleGetLocatonSuccessData or shows the failure dialog.
     */
    public void getLocations(String crossBtnAddress, String latitude, String longitude, String pageIndex) {


        try {
            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pageIndex);

            // With the sign-in-free feature and the client flag, brand and entity types are fixed
            // values instead of the spinner choices.
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    bundle.putString("brand", "Trimble");
                    bundle.putString("entityType", "Dealer,Service Provider,Support Provider");
                } else {
                    // brandCodes and entityTypeCodes are read at the spinner positions. Both
                    // arrays keep a blank entry at index 0, lined up with the blank first spinner
                    // row. Until the brand list arrives, an empty brand code is sent.
                    bundle.putString("brand", LocatorHandler.getInstance().getSelectedCode(brandCodes, brandSpinner.getSelectedItemPosition()));
                    String value = entityTypeCodes[entityTypeSpinner.getSelectedItemPosition()];
                    bundle.putString("entityType", value);
                }
                // For the client that Utils.isAClient matches, a generalinquiry request type
                // replaces the entity type chosen above with distributor.
                if (Utils.getInstance().isAClient("KEA") && requestTypeSpinner != null && requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.size() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()) != null && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode() != null && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("generalinquiry")) {
                    bundle.putString("entityType", "distributor");
                }
            } else {
                bundle.putString("brand", LocatorHandler.getInstance().getSelectedCode(brandCodes, brandSpinner.getSelectedItemPosition()));
                String value = entityTypeCodes[entityTypeSpinner.getSelectedItemPosition()];
                bundle.putString("entityType", value);
            }

            // When HIDE_CATEGORY is set, the category put here is then overwritten by the field
            // text a few lines below.
            if (HIDE_CATEGORY) {
                bundle.putString("category", "");
            }
            // Place mode adds the flag itself, the region code, the country code3, the state code
            // and a locale id.
            if (isPlaceSearchEnabled) {
                bundle.putBoolean("isPlaceSearchEnabled", isPlaceSearchEnabled);
                String regionCode = null;
                if(regionCatalogEntryCacheses != null && regionCatalogEntryCacheses.size() >0 && regionSpinner !=null && regionCatalogEntryCacheses.get(regionSpinner.getSelectedItemPosition()) !=null ) {
                    regionCode = regionCatalogEntryCacheses.get(regionSpinner.getSelectedItemPosition()).getEntryCode();
                    if(regionCode !=null)
                    bundle.putString("region",regionCode);
               }
               if(countryCode !=null && !countryCode.trim().isEmpty()){
                   bundle.putString("country",countryCode);
                }
                // The state code is read at the state spinner's position only while the array is
                // long enough. Position 0 sends the blank code.
                if(stateCodes != null && stateCodes.length >0 && stateCodes.length > (state_provinceSpinner.getSelectedItemPosition())) {
                    bundle.putString("state", stateCodes[state_provinceSpinner.getSelectedItemPosition()]);
                }

                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getContext());
                if(userSessionInfo != null) {
                    // A transient locale, when present, wins over the session locale.
                    if (userSessionInfo.getTransientLocale() != null) {
                        bundle.putString("localeId", userSessionInfo.getTransientLocale().getId());
                    } else if (userSessionInfo.getLocale() != null) {
                        bundle.putString("localeId", userSessionInfo.getLocale().getId());
                    }
                }

            }
            bundle.putString("category", et_category.getText().toString().trim());
            bundle.putString("model", et_model.getText().toString().trim());

            bundle.putString("address", crossBtnAddress);
            // The radius goes as a whole number from getRadius, such as 25 for the default
            // fallback position.
            bundle.putString("radius", getRadius() + "");
            bundle.putString("latitude", latitude.trim());
            bundle.putString("longitude", longitude.trim());
            bundle.putString("territory", "N");
            bundle.putString("serviceArea", "Service");
            // The trimmed coordinates are stored so handleGetLocatonSuccessData can ask for the
            // next page around the same point.
            entered_lattitude = latitude.trim();
            entered_longitude = longitude.trim();
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressInPercents) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse responseData) {
                    // Success needs both items and a SUCCESS status, ignoring case; anything else
                    // goes to the failure dialog.
                    if (responseData != null && responseData.getItems() != null && responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleGetLocatonSuccessData(responseData);
                    } else {
                        handleGetLocatonFailureData(responseData);
                    }
                }
            };
            new GetLocationsAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends this page's locations to LocatorHandler's list and asks for the next page while one
     * remains. After the last page it opens LocationsResultActivity with the search inputs and
     * page metadata.
     */
    public void handleGetLocatonSuccessData(MizeResponse responseData) {
        try {
            String items = new Gson().toJson(responseData.getItems());
            boolean isFromServiceLocator = false;
            Gson gson = new Gson();
            LocationItem[] locationItems = gson.fromJson(items, LocationItem[].class);
            LinkedList<LocationItem> resultLocatonsList = null;
            for (LocationItem locationItem : locationItems) {
                // Items are appended to the shared list in LocatorHandler, which
                // handleSuceessgetLatitudeLongitude replaces with an empty list for each new
                // search, so the pages add up.
                if (LocatorHandler.getInstance().getResultLocationItem() != null) {
                    resultLocatonsList = LocatorHandler.getInstance().getResultLocationItem();
                } else {
                    resultLocatonsList = new LinkedList<LocationItem>();
                    LocatorHandler.getInstance().setResultLocationItem(resultLocatonsList);
                }
                resultLocatonsList.add(locationItem);
            }
            if (resultLocatonsList != null) {
                LocatorHandler.getInstance().setResultLocationItem(resultLocatonsList);
            }
            int pageIndex = responseData.getMeta().getPageNumber();
            int pageSize = responseData.getMeta().getPageSize();
            int resultSize = responseData.getMeta().getResultSize();
            Long totalPages = responseData.getMeta().getTotalPages();
            Long totalrecords = responseData.getMeta().getTotalRecords();
            // With totalPages 3: page 1 arrives and page 2 is asked for; page 2 arrives and page 3
            // is asked for; page 3 arrives and 3 > 3 fails, so the results screen opens once with
            // all items.
            if (totalPages > pageIndex) {
                pageIndex++;
                // Later pages send the autocomplete field text as the address, together with the
                // stored coordinates.
                getLocations(locationAutoCompleteText.getText().toString(), entered_lattitude.trim(), entered_longitude.trim(), Integer.toString(pageIndex));
            } else {
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocationsResultActivity.class);
                // When the arguments hold IS_FROM_SERVICELOCATOR, that same Bundle receives the
                // extras below, so they are also written into this fragment's arguments. Otherwise
                // a new Bundle is used.
                Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey("IS_FROM_SERVICELOCATOR")) {
                    isFromServiceLocator = bundle.getBoolean("IS_FROM_SERVICELOCATOR", false);
                } else {
                    bundle = new Bundle();
                }
                new Gson().toJson(LocatorHandler.getInstance().getResultLocationItem());
                bundle.putString("srcFragment", "ServiceLocatorFragment");
               if(ACTION_BAR_TITLE_FRM_BUNDLE !=null && !ACTION_BAR_TITLE_FRM_BUNDLE.isEmpty() )
                    bundle.putString("typeOfLocator",ACTION_BAR_TITLE_FRM_BUNDLE);
                else
                bundle.putString("typeOfLocator", getResources().getString(R.string.service_locator));

                bundle.putString("searched_location", locationAutoCompleteText.getText().toString());
                bundle.putString("searched_lattitude", entered_lattitude.trim());
                bundle.putString("searched_longitude", entered_longitude.trim());
                bundle.putString("selectedCategory", et_category.getText().toString().trim());
                bundle.putString("selected_res_location", "");
                // Page metadata from the last reply goes to the results screen along with the
                // searched place and category.
                bundle.putInt("metaPageNumber", pageIndex);
                bundle.putInt("metaPageSize", pageSize);
                bundle.putInt("metaTotalPages", resultSize);
                bundle.putLong("metaTotalPages", totalPages);
                bundle.putLong("metaTotalRecords", totalrecords);
                intent.putExtras(bundle);
                // With IS_FROM_SERVICELOCATOR true, the host activity starts the results screen
                // with request code 11053, so its result reaches the activity rather than this
                // fragment.
                if (isFromServiceLocator)
                    getActivity().startActivityForResult(intent, 11053);
                else
                    startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGetLocatonFailureData(MizeResponse responseData) {
        handleFailureData(responseData);
    }

    /**
     * Reads the seek bar position as an index into radiusCatalog, parsing the entry code, or into
     * radiusArray. Fallback position 4 gives 100. An unparsable code or a bad index returns 0.
     */
    public int getRadius() {
        int radius = 0;
        try {
            if (radiusCatalog != null && radiusCatalog.size() > 0) {
                radius = Integer.parseInt(radiusCatalog.get(seekBar.getProgress()).getEntryCode());
            } else {
                radius = Integer.parseInt(radiusArray[seekBar.getProgress()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            radius = 0;
        }
        return radius;
    }

    /**
     * Requests the brand list on the shared thread pool with no Bundle. The reply fills brandNames
     * and brandCodes through updateBrandsList.
     */
    private void getBrands() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressInPercents) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseData) {
                // A reply without items is ignored. With items, a non-success status shows the
                // failure dialog.
                if (responseData != null && responseData.getItems() != null) {
                    String items = new Gson().toJson(responseData.getItems());
                    if (responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(items);
                    } else {
                        handleBrandFailureData(responseData);
                    }
                }
            }
        };
        new LocatorBrandAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), null, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    public void handleBrandFailureData(MizeResponse responseData) {
        handleFailureData(responseData);
    }

    /**
     * Rebuilds both brand arrays with a blank row 0, taking each brand's name from its first
     * localized entry. It then sets the brand adapter and selects the blank row.
     */
    private void updateBrandsList(String items) {
        try {
            Gson gson = new Gson();
            BrandItem brandItems[] = gson.fromJson(items, BrandItem[].class);
            brandNames = new String[brandItems.length + 1];
            brandCodes = new String[brandItems.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            for (int i = 0; i < brandItems.length; i++) {
                // A brand with no localized names keeps a null display name at its index, while
                // its code is still stored.
                if (brandItems[i].getIntls() != null && brandItems[i].getIntls().length != 0)
                    brandNames[i + 1] = brandItems[i].getIntls()[0].getName();
                brandCodes[i + 1] = brandItems[i].getCode();
            }
            setAdapterForBrandSpinner();
            // Selecting position 0 leaves the brand filter empty until the user picks one.
            brandSpinner.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the brand spinner adapter from brandNames. When either array is null or empty it first
     * puts in a single row: a fixed brand for the client under the sign-in-free feature, otherwise
     * a blank. After updateBrandsList both arrays hold at least the blank row.
     */
    protected void setAdapterForBrandSpinner() {

        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (brandNames == null || brandNames.length == 0) {
                        brandNames = new String[1];
                        brandNames[0] = "Trimble";
                    }
                    if (brandCodes == null || brandCodes.length == 0) {
                        brandCodes = new String[1];
                        brandCodes[0] = "Trimble";
                    }
                } else {
                    if (brandNames == null || brandNames.length == 0) {
                        brandNames = new String[1];
                        brandNames[0] = "";
                    }
                    if (brandCodes == null || brandCodes.length == 0) {
                        brandCodes = new String[1];
                        brandCodes[0] = "";
                    }
                }
            } else {
                if (brandNames == null || brandNames.length == 0) {
                    brandNames = new String[1];
                    brandNames[0] = "";
                }
                if (brandCodes == null || brandCodes.length == 0) {
                    brandCodes = new String[1];
                    brandCodes[0] = "";
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.locator_simple_spinner_item_medium, brandNames);
            brandSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the outcome of a failed request. For the client flag or the client that
     * Utils.isAClient matches, a dialog adds a prompt to open the help screen. For others it shows
     * the reply's first app message, or the no-results text when there is no message, no reply or
     * an exception.
     */
    private void handleFailureData(MizeResponse responseData) {

        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") || Utils.getInstance().isAClient("KEA")) {
            String title = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO);
            // The prompt line is appended to the localized no-results text as fixed English text.
            String message = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND) + "\nContact Help Center ?";
            showHelpScreenDialog(LocatorSpecs.getInstance().getActivityInstance(), "", title, message, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK), LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_CANCEL), "ServiceLocatorFragment");
        } else {
            if (responseData != null && responseData.getMeta() != null) {
                try {
                    if (responseData.getMeta() != null && responseData.getMeta().getAppMessages() != null && responseData.getMeta().getAppMessages().size() > 0) {
                        // The Meta is the response's own meta, so its first message is shown.
                        Meta meta = responseData.getMeta();
                        String title = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO);
                        String message = meta.getAppMessages().get(0).getShortDesc();

                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, title, message, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    } else {
                        String title = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO);
                        String message = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND);

                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, title, message, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    }
                } catch (Exception exception) {
                    Log.d("CC#" + String.valueOf(ServiceLocatorFragment.class), " Exception in mizeResponse:" + responseData);
                    String title = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO);
                    String message = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND);
                    CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, title, message, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    exception.printStackTrace();
                }
            } else {
                String title = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO);
                String message = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND);
                CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, title, message, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
            }
        }
    }

    /**
     * Builds a model lookup from the model field and opens the lookup screen, which answers under
     * request code 1003. With FEATURE_REG_PART_SEARCH_CRITERIA only the model is searched, through
     * ProductCatalogLookup. Otherwise brand and category codes are added as filters.
     */
    private void getModels() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute request = new SearchRequestAttribute();
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_REG_PART_SEARCH_CRITERIA")) {
            request = new SearchRequestAttribute();
            request.setName("master_Model");
            request.setValue(et_model.getText().toString().trim());
            request.setCondition("CONTAINS");
            searchRequestAttributeList.add(request);
            searchRequest.setEntityName("ProductCatalogLookup");
        } else {
            request.setName("search_text");
            // In this branch the model text is sent untrimmed, while the feature branch above
            // trims it.
            request.setValue(et_model.getText().toString());
            request.setCondition("CONTAINS");
            searchRequestAttributeList.add(request);
            request = new SearchRequestAttribute();
            request.setName("master_BrandCode");
            // The brand filter uses the code of the selected brand, or an empty value when no
            // brand list is loaded.
            request.setValue(LocatorHandler.getInstance().getSelectedCode(brandCodes, brandSpinner.getSelectedItemPosition()).trim());
            request.setCondition("IN");
            searchRequestAttributeList.add(request);

            request = new SearchRequestAttribute();
            request.setName("master_CategoryCode");
            request.setValue(et_category.getText().toString().trim());
            request.setCondition("IN");
            searchRequestAttributeList.add(request);
            // Client, guest, customer and company users search ProductCatalogLookup; others search
            // ProductCatalog.
            if (is_trimble_user || is_guest_user || isCustomerLogin || isCompany) {
                searchRequest.setEntityName("ProductCatalogLookup");
            } else {
                searchRequest.setEntityName("ProductCatalog");
            }
        }
        searchRequest.setAttributes(searchRequestAttributeList);
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");
        if (is_trimble_guest_user || is_guest_user) {
            bundle.putBoolean("with_out_login", true);
            bundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            bundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }

    /**
     * Opens a ProductCategory lookup that searches the category field text with a contains match.
     * The pick comes back as request code 1002 and setEditCategoryUpdate applies it.
     */
    public void getCatogories() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> searchRequestAttributeList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute catRequest = new SearchRequestAttribute();
        catRequest.setName("search_text");
        catRequest.setValue(et_category.getText().toString());
        catRequest.setCondition("CONTAINS");
        searchRequestAttributeList.add(catRequest);
        searchRequest.setAttributes(searchRequestAttributeList);
        searchRequest.setEntityName("ProductCategory");
        LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");
        if (is_trimble_guest_user || is_guest_user) {
            bundle.putBoolean("with_out_login", true);
            bundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            bundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }

    /**
     * Routes lookup and scan results by request code: 1002 category, 1003 model, 1001 serial, 1006
     * camera scan and 1062 barcode help screen. Each picked lookup item arrives as JSON in the
     * item_selected extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1002 && resultCode == AppCompatActivity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
            setEditCategoryUpdate(homeItem);
        }
        if (requestCode == 1003 && resultCode == AppCompatActivity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
            setEditModelUpdate(homeItem);
        }
        if (requestCode == 1006 && intent != null) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String barcode = intent.getStringExtra("barcodeString");
                if(hasMultiScanItems) {
                    // With multi-scan on, a code longer than 10 characters is split. For example,
                    // a 14-character scan keeps its first 10 characters in barCodes[0] and the
                    // last 4 as the serial. Shorter codes are used as they are.
                    if (barcode != null && barcode.length() > 10) {
                        barCodes = new String[2];
                        barCodes[0] = barcode.substring(0, 10);
                        barCodes[1] = barcode.substring(10);
                        barcode = barCodes[1];
                    }else{
                        barcode = intent.getStringExtra("barcodeString");
                    }
                }
                et_serialnumber.setText(barcode);
                // The scanned serial also starts a registration lookup, which can fill category,
                // model and brand.
                getCategoryByUsingProductNumber(barcode);
            } else if (resultCode == AppCompatActivity.RESULT_CANCELED) {
                // A cancelled scan shows the failure extra as a short toast.
                String failure = intent.getStringExtra("failure");
                Toast.makeText(LocatorSpecs.getInstance().getActivityInstance(), failure, Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1001 && intent != null && resultCode == AppCompatActivity.RESULT_OK) {
            HomeList homeItem = new Gson().fromJson(intent.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(homeItem);
        }
        // Same split rule as the camera scan, but it only fills the serial field; no registration
        // lookup follows.
        if (requestCode == 1062 && intent != null) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String barcode = intent.getStringExtra("barcodeString");
                if(hasMultiScanItems) {
                    if (barcode.length() > 10) {
                        barCodes = new String[2];
                        barCodes[0] = barcode.substring(0, 10);
                        barCodes[1] = barcode.substring(10);
                        barcode = barCodes[1];
                        et_serialnumber.setText(barcode);
                    }else {
                        et_serialnumber.setText(barcode);
                    }
                }else{
                    et_serialnumber.setText(barcode);
                }
            } else if (resultCode == AppCompatActivity.RESULT_CANCELED) {
                String failure = intent.getStringExtra("failure");
                Toast.makeText(getActivity(), failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies brand name, serial id, serial number, model and category code from the picked
     * serial's attributes into the form. Attributes that are absent leave empty strings, which
     * clear their fields. An exception stops the update and is printed.
     */
    public void setSerialSelectionUpdate(HomeList homeItem) {
        try {
            Attributes[] attributes = homeItem.getAttributes();
            String categoryCode = "";
            String model = "";
            String serialNumber = "";
            String brandCode = "";

            for (int i = 0; i < attributes.length; i++) {
                String key = attributes[i].getName();
                String value = attributes[i].getValue();

                switch (key) {
                    case "master_BrandName":
                        brandCode = value;
                        break;
                    case "master_ProductSerialId":
                        masterProductSerialId = value;
                        break;
                    case "master_ProductSerialNumber":
                        serialNumber = value;
                        break;
                    case "master_Model":
                        model = value;
                        break;
                    case "master_CategoryCode": // the category field holds a code, as its own look-up and the model look-up use it
                        categoryCode = value;
                        break;
                    default:
                        break;
                }
            }

            // Brands are matched by display name here, because the serial record carries
            // master_BrandName. Index 0, the blank row, is skipped, and with no match the current
            // brand stays.
            if (brandNames != null && brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandCode.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }

            et_serialnumber.setText(serialNumber);
            et_model.setText(model);
            et_category.setText(categoryCode);
            // Except under the client flag, the serial is also looked up as a registration, which
            // may overwrite category, model and brand when that reply arrives.
            if (!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                getCategoryByUsingProductNumber(serialNumber);
            }
            mSelectedSerialIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a ProductRegistration that holds only the serial number and fills the form from the
     * first registration returned. A null or empty serial sends nothing.
     */
    private void getCategoryByUsingProductNumber(final String barcode) {
        if (barcode == null || barcode.equals("")) {
            return;
        }
        ProductRegistration productRegistration = new ProductRegistration();
        ProductSerial serial = new ProductSerial();
        serial.setSerialNumber(barcode);
        productRegistration.setProductSerial(serial);
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progressInPercents) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse responseData) {
                try {
                    if (responseData != null && responseData.getMeta() != null) {
                        if (responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (responseData.getItems() != null) {
                                String data = new Gson().toJson(responseData.getItems());
                                setProductRegistrationObj(data);
                            }
                        } else {
                            // Non-success replies go to handleRegisteredProductFailureData, which
                            // leaves the form unchanged; a reply without meta is dropped.
                            handleRegisteredProductFailureData(responseData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        String registrationJson = new Gson().toJson(productRegistration);
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj", registrationJson);
        new RegistredProductInfoAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    private void handleRegisteredProductFailureData(MizeResponse responseData) {
    }

    /**
     * Reads the first item of the reply and copies its serial's category code and model into the
     * fields. It also selects the brand whose display name equals the serial's brand name. An
     * empty reply changes nothing.
     */
    private void setProductRegistrationObj(String data) {
        try {
            Gson gson = new Gson();
            JSONArray parentItems = new JSONArray(data);
            if (parentItems.length() > 0) {
                JSONObject firstItem = parentItems.getJSONObject(0);
                if (firstItem != null) {
                    ProductRegistration registration = gson.fromJson(firstItem.toString(), ProductRegistration.class);
                    if (registration != null) {
                        et_category.setText(registration.getProductSerial().getCategoryCode());
                        et_model.setText(registration.getProductSerial().getModel());
                        if (brandNames != null && brandNames.length > 0) {
                            for (int i = 1; i < brandNames.length; i++) {
                                if (registration.getProductSerial().getBrandName().equals(brandNames[i])) {
                                    brandSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills brand, category and model from the picked model's attributes. An attribute that is
     * absent leaves an empty string, which clears its field, and an unmatched brand code keeps the
     * current brand.
     */
    public void setEditModelUpdate(HomeList homeItem) {
        Attributes[] attributes = homeItem.getAttributes();
        String brandCode = "";
        String categoryCode = "";
        String model = "";

        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (key) {
                case "master_BrandCode":
                    brandCode = value;
                    break;
                case "master_CategoryCode":
                    categoryCode = value;
                    break;
                case "master_Model":
                    model = value;
                    break;
                default:
                    break;
            }
        }
        if (brandCodes != null && brandCodes.length > 0) {
            for (int i = 1; i < brandCodes.length; i++) {
                // The value read from master_BrandCode is compared with the brand codes.
                if (brandCode.equals(brandCodes[i])) {
                    brandSpinner.setSelection(i);
                    break;
                }
            }
        }
        et_category.setText(categoryCode);
        et_model.setText(model);
    }

    /**
     * Sets the category field to the picked category's master_Code. A pick without that attribute
     * clears the field.
     */
    public void setEditCategoryUpdate(HomeList homeItem) {
        Attributes[] attributes = homeItem.getAttributes();
        String categoryCode = "";

        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i].getName();
            String value = attributes[i].getValue();

            switch (key) {
                case "master_Code":
                    categoryCode = value;
                    break;
                default:
                    break;
            }
        }

        et_category.setText(categoryCode);
    }


    /**
     * Looks the brand properties up by class name through LocatorSpecs' brand manager and falls
     * back to a default object.
     */
    private void initBrandPropertiesObject() {

        //initialising the object
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Applies each branding value only when it is non-null and non-empty. Colours must be strings
     * Color.parseColor accepts, such as #RRGGBB, and sizes must be numbers Float.parseFloat
     * accepts; nothing in this method catches a bad value. Both buttons get CXBranding's button
     * colour in every case.
     */
    private void applyBrading(View rootView) {
        //Background Color
        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getServiceLocatorBackgroundColor() != null && !mzLocatorBrandProperties.getServiceLocatorBackgroundColor().equals("")) {
                ll_sl_main.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getServiceLocatorBackgroundColor()));
            }
            if (mzLocatorBrandProperties.getTxtEnterAddressSize() != null && !mzLocatorBrandProperties.getTxtEnterAddressSize().equals("")) {
                txtEnterAddress.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTxtEnterAddressSize()));
            }
            if (mzLocatorBrandProperties.getTxtEnterAddressColor() != null && !mzLocatorBrandProperties.getTxtEnterAddressColor().equals("")) {
                txtEnterAddress.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTxtEnterAddressColor()));
            }

            if (mzLocatorBrandProperties.getLocationEditTextSize() != null && !mzLocatorBrandProperties.getLocationEditTextSize().equals("")) {
                locationEditText.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getLocationEditTextSize()));
            }
            if (mzLocatorBrandProperties.getLocationEditTextColor() != null && !mzLocatorBrandProperties.getLocationEditTextColor().equals("")) {
                locationEditText.setTextColor(Color.parseColor(mzLocatorBrandProperties.getLocationEditTextColor()));
            }

            if (mzLocatorBrandProperties.getLocationEditTextSize() != null && !mzLocatorBrandProperties.getLocationEditTextSize().equals("")) {
                locationAutoCompleteText.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getLocationEditTextSize()));
            }
            if (mzLocatorBrandProperties.getLocationEditTextColor() != null && !mzLocatorBrandProperties.getLocationEditTextColor().equals("")) {
                locationAutoCompleteText.setTextColor(Color.parseColor(mzLocatorBrandProperties.getLocationEditTextColor()));
            }

            if (mzLocatorBrandProperties.getcompassSearchFontName() != null && !mzLocatorBrandProperties.getcompassSearchFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(ttf_compass_Search, mzLocatorBrandProperties.getcompassSearchFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getcompassSearchFontSize() != null && !mzLocatorBrandProperties.getcompassSearchFontSize().equals("")) {
                ttf_compass_Search.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getcompassSearchFontSize()));
            }
            if (mzLocatorBrandProperties.getcompassSearchFontColor() != null && !mzLocatorBrandProperties.getcompassSearchFontColor().equals("")) {
                ttf_compass_Search.setTextColor(Color.parseColor(mzLocatorBrandProperties.getcompassSearchFontColor()));
            }

            if (mzLocatorBrandProperties.getBrandTextSize() != null && !mzLocatorBrandProperties.getBrandTextSize().equals("")) {
                tv_brand.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBrandTextSize()));
            }
            if (mzLocatorBrandProperties.getBrandTextColor() != null && !mzLocatorBrandProperties.getBrandTextColor().equals("")) {
                tv_brand.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBrandTextColor()));
            }
            if (mzLocatorBrandProperties.getBrandTypeFontName() != null && !mzLocatorBrandProperties.getBrandTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_brandtype, mzLocatorBrandProperties.getBrandTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getBrandTypeFontSize() != null && !mzLocatorBrandProperties.getBrandTypeFontSize().equals("")) {
                tv_ttf_brandtype.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBrandTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getBrandTypeFontColor() != null && !mzLocatorBrandProperties.getBrandTypeFontColor().equals("")) {
                tv_ttf_brandtype.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBrandTypeFontColor()));
            }

            if (mzLocatorBrandProperties.getEntityTypeTextSize() != null && !mzLocatorBrandProperties.getEntityTypeTextSize().equals("")) {
                tv_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEntityTypeTextSize()));
            }
            if (mzLocatorBrandProperties.getEntityTypeTextColor() != null && !mzLocatorBrandProperties.getEntityTypeTextColor().equals("")) {
                tv_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEntityTypeTextColor()));
            }
            if (mzLocatorBrandProperties.getEntityTypeFontName() != null && !mzLocatorBrandProperties.getEntityTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_entity_type, mzLocatorBrandProperties.getEntityTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getEntityTypeFontSize() != null && !mzLocatorBrandProperties.getEntityTypeFontSize().equals("")) {
                tv_ttf_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEntityTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getEntityTypeFontColor() != null && !mzLocatorBrandProperties.getEntityTypeFontColor().equals("")) {
                tv_ttf_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEntityTypeFontColor()));
            }

            if (mzLocatorBrandProperties.getCategoryTextSize() != null && !mzLocatorBrandProperties.getCategoryTextSize().equals("")) {
                tv_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryTextSize()));
            }
            if (mzLocatorBrandProperties.getCategoryTextColor() != null && !mzLocatorBrandProperties.getCategoryTextColor().equals("")) {
                tv_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCategoryTextColor()));
            }

            // The serial number size and colour are reused for the category field, and further
            // down for the model field.
            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getCategoryTypeFontName() != null && !mzLocatorBrandProperties.getCategoryTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_category_type, mzLocatorBrandProperties.getCategoryTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getCategoryTypeFontName() != null && !mzLocatorBrandProperties.getCategoryTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_category_type, mzLocatorBrandProperties.getCategoryTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getCategoryTypeFontSize() != null && !mzLocatorBrandProperties.getCategoryTypeFontSize().equals("")) {
                tv_ttf_category_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryTypeFontSize()));
            }

            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getModelTypeFontName() != null && !mzLocatorBrandProperties.getModelTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_model_type, mzLocatorBrandProperties.getModelTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getModelTypeFontSize() != null && !mzLocatorBrandProperties.getModelTypeFontSize().equals("")) {
                tv_ttf_model_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getModelTypeFontSize()));
            }
            ///radius
            if (mzLocatorBrandProperties.getRadiusTextSize() != null && !mzLocatorBrandProperties.getRadiusTextSize().equals("")) {
                textViewRadius.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRadiusTextSize()));
            }
            if (mzLocatorBrandProperties.getRadiusTextColor() != null && !mzLocatorBrandProperties.getRadiusTextColor().equals("")) {
                textViewRadius.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRadiusTextColor()));
            }
            if (mzLocatorBrandProperties.getSeekValueTextSize() != null && !mzLocatorBrandProperties.getSeekValueTextSize().equals("")) {
                tv_seek_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSeekValueTextSize()));
            }
            if (mzLocatorBrandProperties.getSeekValueTextColor() != null && !mzLocatorBrandProperties.getSeekValueTextColor().equals("")) {
                tv_seek_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSeekValueTextColor()));
            }

            if (mzLocatorBrandProperties.getGetLocationsTextSize() != null && !mzLocatorBrandProperties.getGetLocationsTextSize().equals("")) {
                btn_get_locations.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getGetLocationsTextSize()));
            }
            if (mzLocatorBrandProperties.getGetLocationsTextColor() != null && !mzLocatorBrandProperties.getGetLocationsTextColor().equals("")) {
                btn_get_locations.setTextColor(Color.parseColor(mzLocatorBrandProperties.getGetLocationsTextColor()));
            }


            if (mzLocatorBrandProperties.getSl_txtEnterSerialSize() != null && !mzLocatorBrandProperties.getSl_txtEnterSerialSize().equals("")) {
                txt_EnterSerial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_txtEnterSerialSize()));
            }
            if (mzLocatorBrandProperties.getSl_txtEnterSerialColor() != null && !mzLocatorBrandProperties.getSl_txtEnterSerialColor().equals("")) {
                txt_EnterSerial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_txtEnterSerialColor()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontName() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_scan_serial_number, mzLocatorBrandProperties.getSl_scanSerialNumberFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontSize() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontSize().equals("")) {
                tv_ttf_scan_serial_number.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_scanSerialNumberFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontColor() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontColor().equals("")) {
                tv_ttf_scan_serial_number.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_scanSerialNumberFontColor()));
            }
            if (mzLocatorBrandProperties.getSl_searchListSerialFontName() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_search_list_serial, mzLocatorBrandProperties.getSl_searchListSerialFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_searchListSerialFontSize() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontSize().equals("")) {
                tv_ttf_search_list_serial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_searchListSerialFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_searchListSerialFontColor() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontColor().equals("")) {
                tv_ttf_search_list_serial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_searchListSerialFontColor()));
            }
            if (mzLocatorBrandProperties.getSl_iconUserCheckFontName() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_registered_products_only, mzLocatorBrandProperties.getSl_iconUserCheckFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_iconUserCheckFontSize() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontSize().equals("")) {
                tv_ttf_registered_products_only.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_iconUserCheckFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_iconUserCheckFontColor() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontColor().equals("")) {
                tv_ttf_registered_products_only.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_iconUserCheckFontColor()));
            }


        }

        // Button colours come from CXBranding, outside the null check, so they apply even without
        // brand properties.
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn_get_locations);
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn_clear);

    }

    /**
     * Replaces each field label with its localized display value when LocalizationHelper has one;
     * otherwise the layout text stays. The Clear button label always comes from getLocaleString,
     * which is given the locale key and the clear_all string. The View parameter is not read.
     */
    public void displayLocaleLabels(View Locatorview) {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_BRAND)) != null)
            tv_brand.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_BRAND)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_ENTITY_TYPE)) != null)
            tv_entity_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_ENTITY_TYPE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)) != null)
            tv_category.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_MODEL)) != null)
            tv_model.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_MODEL)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_GET_LOCATIONS)) != null)
            btn_get_locations.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_GET_LOCATIONS)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVC_DISCLAIMER)) != null)
            txtdisclaimer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVC_DISCLAIMER)));

        /********clearAll Lable *********************/

        btn_clear.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        getActivity().getResources().getString(R.string.locale_clear_all),
                        getActivity().getResources().getString(R.string.clear_all)));

    }

    /**
     * Marks the automatic location lookup as done and hides the keyboard before the fragment
     * leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGpsServiceDone = true;
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(getActivity());

    }

    /**
     * Builds the GPS prompt texts and, when isGpsEnableDialog returns true, asks MZLocaionManager
     * for the current location. A non-null fix fills both location fields and the stored
     * coordinates.
     */
    private void checkAndGetGpsLocation() {
        loc_bundle = new Bundle();
        loc_bundle.putString("title", "GPS settings");
        loc_bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");
        if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {
            MZLocationListener mzLocationListener = new MZLocationListener() {
                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location localtion, boolean b) {
                }

                @Override
                public void onRecieveCurrentLocation(String location, Location loc) {
                    if (loc == null)
                        return;
                    locationEditText.setText(location);
                    locationAutoCompleteText.setText(location);
                    entered_lattitude = loc.getLatitude() + "";
                    entered_longitude = loc.getLongitude() + "";
                }
            };
            MZLocaionManager mzLocaionManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, mzLocationListener);
            mzLocaionManager.onRequestCurrentLocation();
        }
    }

    /**
     * Shows a dialog with the given title, using message, or message1 when message is null. The
     * positive button opens LocatorHelpActivity with the service_locator title and the negative
     * button cancels. The type parameter is not read.
     */
    public void showHelpScreenDialog(AppCompatActivity activity, String message1, String title, String message, String pTxt, String nTxt, String type) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle(title);

        if (message != null) {
            alertDialog.setMessage(message);
        } else {
            alertDialog.setMessage(message1);
        }

        alertDialog.setPositiveButton(pTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(), LocatorSpecs.getInstance().getContainerID());
                Intent locatorHelpScreen = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocatorHelpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headerTitle", getResources().getString(R.string.service_locator));
                locatorHelpScreen.putExtras(bundle);
                startActivity(locatorHelpScreen);
            }
        });

        alertDialog.setNegativeButton(nTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        alertDialog.show();
    }



/**
 * Fills the request type spinner from the LocatorRequestType catalog. Signed-out users fetch it
 * from the server and get the spinner filled only when the reply has entries. Signed-in users read
 * it from the local database, and the adapter is set even when it is empty. In both paths the
 * default entry is selected.
 */
public void setRequestTyeSpinnerValues() {
    try {
        requestTypeCatalogEntryCacheses = new ArrayList<>();
        if (!CommonUtilities.getInstance().isLogeedin(getActivity())) {
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressInPercents) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse responseData) {
                    try {
                        if (responseData != null && responseData.getMeta() != null && responseData.getMeta().getStatus() != null && responseData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (responseData.getItems() != null && responseData.getItems().size() > 0 && responseData.getItems().get(0) != null) {
                                Gson gson = new Gson();
                                String requestTypeData = gson.toJson(responseData.getItems());
                                CatalogItem[] requestTypeCatalogItem = gson.fromJson(requestTypeData, CatalogItem[].class);
                                if (requestTypeCatalogItem != null && requestTypeCatalogItem.length > 0 && requestTypeCatalogItem[0] != null) {

                                    List<CatalogItem> Items = Arrays.asList(requestTypeCatalogItem);
                                    if (Items != null && Items.size() != 0) {
                                        // The list is the field created empty at the start of this
                                        // method; empty values are added only when it gained
                                        // entries.
                                        requestTypeCatalogEntryCacheses.addAll(Items.get(0).getCatalogEntryCaches());
                                    }
                                    if (requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.size() > 0) {
                                        requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);
                                        CatalogAdapter adapter = new CatalogAdapter((AppCompatActivity) getActivity(), requestTypeCatalogEntryCacheses);
                                        requestTypeSpinner.setAdapter(adapter);
                                        requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            Bundle bundle = new Bundle();
            bundle.putString("URL", "/catalog/cache/refresh");
            // The locale in this catalog request is fixed, not read from the stored preferences as
            // in the country and state requests.
            String requestTypeJson = "{\"catalogNames\":[{\"catalogName\":\"LocatorRequestType\",\"catalogEntry\":[{\"catalogEntryIntl\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}]}";
            bundle.putString("postString", requestTypeJson);
            // This request is started with execute(), unlike the other requests in this class,
            // which use the shared thread pool.
            new GenericPostDataAsyncTaskPost(getActivity(), bundle, asyncTaskListener).execute();
        } else {
            List<CatalogItem> catalogitems = null;
            // Signed-in users read the same catalog from the local database, so no request is
            // made.
            catalogitems = CatalogUtils.getInstance().getCatalogsFromDB("LocatorRequestType", (AppCompatActivity) getActivity());
            if (catalogitems != null && catalogitems.size() != 0)
                requestTypeCatalogEntryCacheses.addAll(catalogitems.get(0).getCatalogEntryCaches());

            requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);
            CatalogAdapter adapter = new CatalogAdapter((AppCompatActivity) getActivity(), requestTypeCatalogEntryCacheses);
            requestTypeSpinner.setAdapter(adapter);
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }
}
