/*
 * Edits the first address of the customer held by CustomerNewActivity and keeps it in step with
 * the form. A working BusinessEntityAddress is loaded from the activity's business entity and
 * drawn into the widgets by setData. assignValueToObj writes the widgets back into the entity
 * whenever the user pages, pauses or saves. Countries and states arrive from asynchronous
 * services, so spinner selection happens in the adapter-setting methods once their arrays exist,
 * using the stored codes first and otherwise names taken from the device geocoder, the places
 * details service or the pincode lookup. Phone rows are built on demand and tracked by integer
 * tags, and the result of checkBlueStar changes which fields are locked, which defaults apply and
 * whether saving waits on validation.
 */
package com.selvimex.components.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.phone.PhoneLayout;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.State;
import com.selvimex.domain.geo.GeocodeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONObject;

public class CustomerAddressFragment extends Fragment {
    public Typeface typeFace;
    /**
     * Working copy of the address being edited. It is replaced from the activity's entity in
     * onCreateView, onResume and after a save. assignValueToObj creates it on first use, and
     * setData and both spinner-adapter methods read it to choose what to show.
     */
    BusinessEntityAddress businessEntityAddress = null;
    TextView leftArrowIcon,rightArrowIcon;
    private Spinner addressTypeSpinner;
    private Spinner addressStateSpinner;
    private Spinner countrySpinner;
    private EditText addressLine1Val, addressLine2Val, addressLine3Val, addressLine4Val;
    private EditText addressCityVal;
    private AutoCompleteTextView addressZIPCodeVal;
    private EditText addressEmailVal;
    private CheckBox isPrimaryAddress;
    private TextView addressTypeSpinnerIcon;
    private TextView addressStateSpinnerIcon;
    private TextView countrySpinnerIcon;
    private TextView addressLine1CloseBtn;
    private TextView addressLine2CloseBtn;
    private TextView addressLine3CloseBtn;
    private TextView addressLine4CloseBtn;
    private TextView addressCityCloseBtn;
    private TextView addressZIPCodeCloseBtn;
    private TextView addressEmailCloseBtn;
    private TextView txtAddPhone;
    private TextView txtAddPhoneIcon;
    private LinearLayout mainLayout;
    Button btnAddAddress;
    Button btnClose;
    TextView deleteIcon;

    private TextView errorAddressType;
    private TextView errorAddressLine1;
    private TextView errorCity;
    private TextView errorZipCode;
    private TextView errorCountry;
    private TextView errorState;

    /**
     * Country name taken from a geocoder or places lookup. setAdapterForCountrySpinner matches it
     * against countryNames only when the working address has no stored country code.
     */
    private String countryNameFetched;
    /**
     * State name taken from a geocoder, places or pincode lookup. setAdapterForStateSpinner
     * compares it after the stored state code, so a matching fetched name decides the final state
     * selection.
     */
    private String stateNameNameFetched;

    private AutoCompleteTextView autoCompleteAddressLine1;

    private PlacesAutocompleteAdapter placesAutocompleteAdapter;

    private boolean isFromAddressAutoPopulate;

    private ImageView iconMyLocation;

    LinearLayout ll_google_api, ll_map_my_india;
    private EditText map_addressZIPCodeVal;
    private TextView map_addressZIPCodeCloseBtn;

    TextView mandatoryStarMark;
    TextView txtAddressType;
    TextView txtAddressLine1;
    TextView txtAddressLine2;
    TextView txtAddressLine3;
    TextView txtAddressLine4;
    TextView txtAddressCity;
    TextView txtAddressZIPCode;
    TextView txtCountry, txtAddressSector;
    TextView txtAddressState;
    TextView txtAddressEMAIL;
    TextView txtTitle;

    TextView txtAddressLine1Req;

    TextView addressHeaderPageNo;


    /**
     * Holds the single address that assignValueToObj publishes. The list is cleared and refilled
     * with one entry on every call, so the entity never carries more than this one address from
     * this screen.
     */
    List<BusinessEntityAddress> customerAddressList;
    /**
     * Address-type catalog entries after addEmptyValues, in spinner order. Spinner positions index
     * this list directly, and validation treats position 0 as "nothing chosen".
     */
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
    /**
     * Phone-type catalog entries shared by every phone row. Each call to setPhoneTypeSpinnerValues
     * replaces the list, and assignValueToObj and validation index it with each row's own spinner
     * position.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    /**
     * Parallel to countryNames. Index 0 is an empty placeholder and index i+1 holds the code of
     * service item i, so a spinner position maps to a code without any offset.
     */
    private String[] countryCodes;
    private String[] countryNames;
    /**
     * Parallel to stateNames, built the same way as the country arrays. It is reset to null when
     * no country or a failed state response leaves nothing to choose.
     */
    private String[] stateCodes;
    private String[] stateNames;
    Bundle data;
    List<Address> newLocationAddresses;

    /**
     * Phone rows currently attached to mainLayout, in the order they were added. This list, not
     * the layout, is what assignValueToObj and validation walk.
     */
    ArrayList<LinearLayout> phoneViewList = new ArrayList<>();

    private BusinessEntity businessEntity;
    List<AppMessage> appMessagesList;
    /**
     * Maps a server message code to the error TextView that should display it. Filled once in
     * onCreateView and read by displayServerSideValidation.
     */
    HashMap<String, TextView> validateMap;
    /**
     * When 0 or more, server messages are drawn and the action button reads Save instead of Add.
     * The value is also returned as DELETED_ADDRESS_POSITION by the delete dialog.
     */
    private int position = -1;
    private boolean isNewPosition = false;
    InputMethodManager imm;
    AppProperties appProperties = null;

    private EditText addressSectorVal;
    private TextView addressSectorSearchIcon;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Source of phone-row tags. It only increases, so a tag identifies one row for the fragment's
     * whole life even after earlier rows are removed.
     */
    private int nextPhoneTag = 0;

    /**
     * The view is inflated with no parent. Listeners are wired, the country fetch starts, and then
     * the stored first address is loaded. The address-type spinner is filled only after that
     * address is known, because its stored type must be selected on the fresh adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.customer_new_address_fragment, null);
        validateMap = new HashMap<>();
        // Loaded once per view. Every icon-bearing TextView and button in initializeView and
        // addPhoneLayout uses this typeface, so it must exist before initializeView runs.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        newLocationAddresses = null;
        customerAddressList = new ArrayList<>();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        appProperties = CommonUtilities.getInstance().getAppPropertiesObject(getActivity());
        // Binds every widget field. Everything after this line dereferences those fields, so it
        // must come first.
        initializeView(rootView);
        // The bluestar tenant never lets the user change country or state. In edit mode the header
        // reads page 2 of 2 and the forward arrow is hidden.
        if (checkBlueStar()) {
            addressStateSpinner.setEnabled(false);
            countrySpinner.setEnabled(false);
            if (CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
                addressHeaderPageNo.setText(getActivity().getResources().getString(R.string.page_no_2_of_2));
                rightArrowIcon.setVisibility(View.GONE);
            }
        }


        // The second check wins over the first. For example, with both suggest flags true only the
        // map panel stays visible. The bluestar tenant always gets the map panel whatever the
        // flags say.
        if (appProperties != null && appProperties.getClientProperties() != null) {
            if (appProperties.getClientProperties().getEnableGoogleAutoSuggest()) {
                ll_google_api.setVisibility(View.VISIBLE);
            } else {
                ll_google_api.setVisibility(View.GONE);
            }

            if (appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest() || checkBlueStar()) {
                ll_map_my_india.setVisibility(View.VISIBLE);
                ll_google_api.setVisibility(View.GONE);
            } else {
                ll_map_my_india.setVisibility(View.GONE);
            }
        }
        // Returning false lets the keyboard's default handling for the Done action still run after
        // the lookup starts.
        map_addressZIPCodeVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before the lookup starts.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(map_addressZIPCodeVal.getWindowToken(), 0);
                    performPinCodeSearch();
                }
                return false;
            }
        });


        // The widgets are copied into the entity before navigating, so the next page or fragment
        // sees current values. With the view pager the screen moves back one page; otherwise the
        // summary fragment replaces this one.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValueToObj();
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerSummaryFragment());
                }
            }
        });
        // Mirrors the back arrow: the form is saved into the entity, then the pager steps forward
        // or the contact fragment is shown.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValueToObj();
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() + 1);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerContactFragment());
                }
            }
        });
        // Without this call, onOptionsItemSelected would not receive the save menu item.
        setHasOptionsMenu(true);
        // Each page selection and each scroll-state change pushes the form into the shared entity,
        // so sibling pages read up-to-date address data. The listener is registered on the
        // activity's pager and removed in onDestroyView.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                assignValueToObj();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                assignValueToObj();
            }
        };
        CustomerNewActivity.getInstance().customer_view_pager.addOnPageChangeListener(pageChangeListener);
        this.businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();

        // Position 0 is the empty placeholder, so choosing it clears the state arrays and shows an
        // empty state list. Any real country starts an asynchronous state fetch for the selected
        // code.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int selectedPosition, long selectedId) {
                if (selectedPosition == 0) {
                    stateCodes = null;
                    stateNames = null;
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The link and its icon both add one empty phone row. They are hidden once any row exists
        // and shown again when the last row is removed.
        txtAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });
        txtAddPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });
        // Opens the sector lookup screen. The chosen value returns through onActivityResult.
        addressSectorSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSectorValue();
            }
        });
        // The arrow icons beside the spinners only open their spinner's drop-down.
        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Keys are server message codes. Each is shown in the matching error TextView by
        // displayServerSideValidation.
        validateMap.put("INVALID_ADDRESS_TYPE", errorAddressType);
        validateMap.put("INVALID_ADDRESS1", errorAddressLine1);
        validateMap.put("INVALID_COUNTRY", errorCountry);
        validateMap.put("INVALID_STATE", errorState);
        validateMap.put("INVALID_CITY", errorCity);
        validateMap.put("INVALID_ZIP", errorZipCode);

        // Countries load asynchronously, so the country selection happens later in updateCountry.
        getCountry();
        // The entity is read again here. When it already has addresses, the first one becomes the
        // working copy and is drawn into the form.
        this.businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        if (this.businessEntity != null && this.businessEntity.getAddresses() != null && this.businessEntity.getAddresses().size() > 0) {
            businessEntityAddress = this.businessEntity.getAddresses().get(0);
            setData();
        }
        // The catalog spinner is filled once the stored address is known, so its type is selected on it.
        setAddressTypeSpinnerValues();
        // Server messages are shown only for an existing address position.
        if (this.position >= 0)
            displayServerSideValidation();

        displayLocaleLabels();


        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(addressLine1Val, txtAddressLine1, typeFace, txtAddressLine1Req);
            addressLine1Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(autoCompleteAddressLine1, txtAddressLine1, typeFace, txtAddressLine1Req);
            autoCompleteAddressLine1.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressLine2Val, txtAddressLine2, typeFace, null);
            addressLine2Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressLine3Val, txtAddressLine3, typeFace, null);
            addressLine3Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressLine4Val, txtAddressLine4, typeFace, null);
            addressLine4Val.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressCityVal, txtAddressCity, typeFace, null);
            addressCityVal.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressZIPCodeVal, txtAddressZIPCode, typeFace, null);
            addressZIPCodeVal.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(addressEmailVal, txtAddressEMAIL, typeFace, null);
            addressEmailVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressSectorVal, txtAddressSector, typeFace, null);
            addressSectorVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(mandatoryStarMark, txtAddressType, addressTypeSpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtCountry, countrySpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtAddressState, addressStateSpinnerIcon, typeFace);
            MZStyleUtils.loadCheckBoxStyle(isPrimaryAddress);

        }


        // An existing bluestar customer (one with an id) has both zip inputs locked.
        if (CustomerNewActivity.getInstance().isBlueStar) {
            if (businessEntity != null && businessEntity.getId() != null) {
                setNonEditableZip();
            }
        }


        return rootView;
    }

    /**
     * Pincode lookup for the map panel. It sends GET /map/placeDetail with place_id set to the
     * typed text and region IND. The request is sent only when the trimmed text is exactly six
     * characters; anything else shows the pincode error at once. On success it fills the city and
     * records the state name.
     */
    private void performPinCodeSearch() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Any missing items or meta, or an empty item list, shows the pincode message. A
                // non-SUCCESS status does the same.
                if (response != null && response.getItems() != null && response.getMeta() != null && response.getItems().size() > 0) {
                    if (response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        try {
                            Gson gson = new Gson();
                            // The first item comes back as generic JSON-shaped data. Serializing
                            // and parsing it again with Gson turns it into a GeocodeResponse.
                            GeocodeResponse geocodeResponse = gson.fromJson(gson.toJson(response.getItems().get(0)), GeocodeResponse.class);
                            String mmy_state = null;
                            String mmy_city = null;
                            if (geocodeResponse != null && geocodeResponse.getResults() != null && geocodeResponse.getResults().size() > 0
                                    && geocodeResponse.getResults().get(0) != null) {
                                // The city falls back to the district when the city is null or
                                // blank. For example, city "" and district "North" put "North" in
                                // the city field.
                                if (geocodeResponse.getResults().get(0).getCity() != null && !geocodeResponse.getResults().get(0).getCity().trim().isEmpty()) {
                                    mmy_city = geocodeResponse.getResults().get(0).getCity();
                                } else {
                                    mmy_city = geocodeResponse.getResults().get(0).getDistrict();
                                }
                                mmy_state = geocodeResponse.getResults().get(0).getState();
                                stateNameNameFetched = mmy_state;
                                addressCityVal.setText(mmy_city != null ? mmy_city : "");
                                // Rebuilding the country adapter reapplies the country selection.
                                // The state spinner is matched against the newly stored state name
                                // whenever setAdapterForStateSpinner runs next.
                                setAdapterForCountrySpinner();

                            } else {
                                // A successful response with no results gets the same pincode
                                // message as a failed one.
                                errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
                                errorZipCode.setVisibility(View.VISIBLE);
                            }
                            System.out.print("mmy_state : " + mmy_state + " |mmy_city : " + mmy_city);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
                        errorZipCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
                    errorZipCode.setVisibility(View.VISIBLE);
                }
            }

        };

        Bundle bundle = new Bundle();
        bundle.putString("URL", "/map/placeDetail");
        bundle.putString("REQUEST_TYPE", "GET");
        HashMap<String, String> mapService = new HashMap<>();
        mapService.put("place_id", map_addressZIPCodeVal.getText().toString());
        mapService.put("region", "IND");
        // The old error is hidden before each attempt, so only the outcome of this lookup is
        // shown.
        errorZipCode.setVisibility(View.GONE);
        // For example, "12345" (five characters) never reaches the network and shows the error.
        // "123456" starts the task.
        if (map_addressZIPCodeVal != null && map_addressZIPCodeVal.getText() != null && map_addressZIPCodeVal.getText().toString().trim().length() == 6) {
            GenericAsyncTask genericAsyncTaskService = new GenericAsyncTask((AppCompatActivity) getActivity(), bundle, mapService, asyncTaskListener, false);
            genericAsyncTaskService.execute();
        } else {
            errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
            errorZipCode.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Locks both zip inputs, gives them a grey filled background and hides their clear buttons, so
     * the user cannot edit or clear them.
     */
    private void setNonEditableZip() {
        addressZIPCodeVal.setEnabled(false);
        addressZIPCodeVal.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        addressZIPCodeCloseBtn.setVisibility(View.GONE);
        map_addressZIPCodeVal.setEnabled(false);
        map_addressZIPCodeVal.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        map_addressZIPCodeCloseBtn.setVisibility(View.GONE);
    }

    /**
     * Looks up every widget by id and applies the icon typeface. It wires the clear buttons, the
     * places suggestions and the location icon. It relies on typeFace having been created first.
     */
    private void initializeView(View customView) {
        leftArrowIcon = (TextView) customView.findViewById(R.id.addressLeftArrowIcon);
        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon = (TextView) customView.findViewById(R.id.addressRightArrowIcon);
        rightArrowIcon.setTypeface(typeFace);
        addressHeaderPageNo = (TextView) customView.findViewById(R.id.addressHeaderPageNo);
        addressTypeSpinner = (Spinner) customView.findViewById(R.id.addressTypeSpinner);
        countrySpinner = (Spinner) customView.findViewById(R.id.countrySpinner);
        addressStateSpinner = (Spinner) customView.findViewById(R.id.addressStateSpinner);

        addressTypeSpinnerIcon = (TextView) customView.findViewById(R.id.addressTypeSpinnerIcon);
        addressTypeSpinnerIcon.setTypeface(typeFace);
        countrySpinnerIcon = (TextView) customView.findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);
        addressStateSpinnerIcon = (TextView) customView.findViewById(R.id.addressStateSpinnerIcon);
        addressStateSpinnerIcon.setTypeface(typeFace);

        isPrimaryAddress = (CheckBox) customView.findViewById(R.id.isPrimaryAddress);
        addressLine1Val = (EditText) customView.findViewById(R.id.addressLine1Val);
        autoCompleteAddressLine1 = (AutoCompleteTextView) customView.findViewById(R.id.autoCompleteAddressLine1);
        addressLine2Val = (EditText) customView.findViewById(R.id.addressLine2Val);
        addressLine3Val = (EditText) customView.findViewById(R.id.addressLine3Val);
        addressLine4Val = (EditText) customView.findViewById(R.id.addressLine4Val);
        addressCityVal = (EditText) customView.findViewById(R.id.addressCityVal);
        addressSectorVal = customView.findViewById(R.id.et_sector);
        addressZIPCodeVal = (AutoCompleteTextView) customView.findViewById(R.id.addressZIPCodeVal);
        addressEmailVal = (EditText) customView.findViewById(R.id.addressEmailVal);
        addressLine1CloseBtn = customView.findViewById(R.id.addressLine1CloseBtn);
        addressLine1CloseBtn.setTypeface(typeFace);

        addressLine2CloseBtn = customView.findViewById(R.id.addressLine2CloseBtn);
        addressLine2CloseBtn.setTypeface(typeFace);
        addressLine3CloseBtn = customView.findViewById(R.id.addressLine3CloseBtn);
        addressLine3CloseBtn.setTypeface(typeFace);
        addressLine4CloseBtn = customView.findViewById(R.id.addressLine4CloseBtn);
        addressLine4CloseBtn.setTypeface(typeFace);
        addressCityCloseBtn = customView.findViewById(R.id.addressCityCloseBtn);
        addressCityCloseBtn.setTypeface(typeFace);
        addressZIPCodeCloseBtn = customView.findViewById(R.id.addressZIPCodeCloseBtn);
        addressZIPCodeCloseBtn.setTypeface(typeFace);
        addressEmailCloseBtn = customView.findViewById(R.id.addressEmailCloseBtn);
        addressEmailCloseBtn.setTypeface(typeFace);

        btnAddAddress = (Button) customView.findViewById(R.id.btnAddAddress);
        txtAddPhoneIcon = (TextView) customView.findViewById(R.id.txtAddPhoneIcon);
        txtAddPhoneIcon.setTypeface(typeFace);

        txtAddPhone = (TextView) customView.findViewById(R.id.txtAddPhone);

        mainLayout = (LinearLayout) customView.findViewById(R.id.layout_views);

        errorAddressType = customView.findViewById(R.id.errorAddressType);
        errorAddressLine1 = customView.findViewById(R.id.errorAddressLine1);
        errorCity = customView.findViewById(R.id.errorCity);
        errorZipCode = customView.findViewById(R.id.errorZipCode);
        errorCountry = customView.findViewById(R.id.errorCountry);
        errorState = customView.findViewById(R.id.errorState);

        ll_google_api = customView.findViewById(R.id.ll_google_api);
        ll_map_my_india = customView.findViewById(R.id.ll_map_my_india);
        map_addressZIPCodeVal = customView.findViewById(R.id.map_addressZIPCodeVal);
        map_addressZIPCodeCloseBtn = customView.findViewById(R.id.map_addressZIPCodeCloseBtn);
        map_addressZIPCodeCloseBtn.setTypeface(typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(map_addressZIPCodeVal, map_addressZIPCodeCloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine2Val, addressLine2CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine3Val, addressLine3CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine4Val, addressLine4CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressCityVal, addressCityCloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmailVal, addressEmailCloseBtn, typeFace);

        txtAddressType = customView.findViewById(R.id.txtAddressType);
        txtAddressLine1 = customView.findViewById(R.id.txtAddressLine1);
        txtAddressLine2 = customView.findViewById(R.id.txtAddressLine2);
        txtAddressLine3 = customView.findViewById(R.id.txtAddressLine3);
        txtAddressLine4 = customView.findViewById(R.id.txtAddressLine4);
        txtAddressCity = customView.findViewById(R.id.txtAddressCity);
        txtAddressZIPCode = customView.findViewById(R.id.txtAddressZIPCode);
        txtCountry = customView.findViewById(R.id.txtCountry);
        txtAddressState = customView.findViewById(R.id.txtAddressState);
        txtAddressEMAIL = customView.findViewById(R.id.txtAddressEMAIL);
        mandatoryStarMark = customView.findViewById(R.id.mandatoryStarMark);

        txtAddressLine1Req = customView.findViewById(R.id.txtAddressLine1Req);

        txtAddressSector = customView.findViewById(R.id.txt_sector);
        addressSectorSearchIcon = customView.findViewById(R.id.txt_sector_search_icon);
        addressSectorSearchIcon.setTypeface(typeFace);
        iconMyLocation = customView.findViewById(R.id.iconMyLocation);


        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(getActivity(), R.layout.spinner_item);
        autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        autoCompleteAddressLine1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String place = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(place));
                isFromAddressAutoPopulate = true;
            }
        });
        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        addressZIPCodeVal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String place = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(place));
                isFromAddressAutoPopulate = false;
            }
        });

        // Fills the form from the device's current location.
        iconMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentLocation();
            }
        });
    }

    /**
     * Pausing copies the form into the entity, so edits survive leaving the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValueToObj();
    }

    /**
     * The pager belongs to the activity and outlives this view. The listener is removed here, or
     * it would keep calling assignValueToObj against destroyed widgets.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeListener != null && CustomerNewActivity.getInstance() != null && CustomerNewActivity.getInstance().customer_view_pager != null) {
            CustomerNewActivity.getInstance().customer_view_pager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            HashMap<String, AppMessage> localErrorMap = CustomerNewActivity.getInstance().localErrorMap;
            if (localErrorMap != null) {
                // These keys name fields of the first address in the activity's local error map.
                // Only they trigger client-side revalidation here.
                if (localErrorMap.containsKey("beAddress_0_entityAddress_zip") || localErrorMap.containsKey("beAddress_0_entityAddress_addressLine1")) {
                    checkForClientSideValidation();
                }
            }
            this.businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
            if (this.businessEntity != null && this.businessEntity.getAddresses() != null && this.businessEntity.getAddresses().size() > 0) {
                businessEntityAddress = this.businessEntity.getAddresses().get(0);
                setData();
            }
        }
    }

    /**
     * Pager pages stay resumed while off screen, so a page becoming visible calls onResume again
     * to refresh its errors and data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private void setCurrentLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "GPS settings");
        bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        bundle.putString("button_one", "Settings");
        bundle.putString("button_two", "Cancel");
        boolean value = ConnectionManager.getInstance().isGpsEnableDialog((AppCompatActivity) getActivity(), bundle);

        if (value) {
            MZLocationListener current_location_Listener = new MZLocationListener() {
                @Override
                public void onRecieveCurrentLocation(String lat_long, Location location) {
                }

                // Only the address callback with isLocation false fills the form. An empty address
                // list throws inside the try, and the catch only logs it.
                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> newLocationAddressesRes, Location location, boolean isLocation) {
                    try {
                        if (!isLocation && newLocationAddressesRes != null && newLocationAddressesRes.get(0) != null) {
                            if (newLocationAddressesRes.get(0).getAddressLine(0) != null && !newLocationAddressesRes.get(0).getAddressLine(0).trim().isEmpty()) {
                                String address1 = newLocationAddressesRes.get(0).getAddressLine(0).trim();

                                // Keep only the first two comma-separated parts of the address line
                                StringBuilder address = new StringBuilder();
                                if (address1 != null) {
                                    // Keeps the first two comma-separated tokens. For example, "12
                                    // Main Rd, Sector 5, Pune" becomes "12 Main Rd, Sector 5".
                                    // Tokens keep their leading spaces. A single-token line such
                                    // as "12 Main Rd" builds nothing and is used as it stands.
                                    StringTokenizer mmyAddressLen = new StringTokenizer(address1, ",");
                                    int len = mmyAddressLen.countTokens();
                                    int count = 0;
                                    String element = null;
                                    if (len > 1) {
                                        while (mmyAddressLen.hasMoreElements() && count <= 1) {
                                            element = mmyAddressLen.nextToken();
                                            address.append((element != null ? element + "," : ""));
                                            count++;
                                        }
                                    }

                                }
                                // Drops the trailing comma the loop appended after the last kept
                                // token.
                                if (address.toString() != null && !address.toString().trim().isEmpty()) {
                                    address1 = address.toString().substring(0, address.toString().lastIndexOf(","));
                                }
                                addressLine1Val.setText(address1 != null ? address1 : "");
                                autoCompleteAddressLine1.setText(address1 != null ? address1 : "");

                            }

                            if (newLocationAddressesRes.get(0) != null) {
                                addressLine2Val.setText(newLocationAddressesRes.get(0).getSubLocality() != null ? newLocationAddressesRes.get(0).getSubLocality() : "");
                                addressLine3Val.setText(newLocationAddressesRes.get(0).getSubAdminArea() != null ? newLocationAddressesRes.get(0).getSubAdminArea() : "");
                                addressCityVal.setText(newLocationAddressesRes.get(0).getLocality() != null ? newLocationAddressesRes.get(0).getLocality() : "");
                                setAdapterForCountrySpinner();
                                // The postal code goes into whichever zip input the map-suggest
                                // flag makes active.
                                if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                                    map_addressZIPCodeVal.setText(newLocationAddressesRes.get(0).getPostalCode() != null ? newLocationAddressesRes.get(0).getPostalCode() : "");
                                } else {
                                    addressZIPCodeVal.setText(newLocationAddressesRes.get(0).getPostalCode() != null ? newLocationAddressesRes.get(0).getPostalCode() : "");
                                }
                                // Blank country or state names leave the earlier fetched values in
                                // place.
                                if (newLocationAddressesRes.get(0).getCountryName() != null && !newLocationAddressesRes.get(0).getCountryName().trim().isEmpty()) {
                                    countryNameFetched = newLocationAddressesRes.get(0).getCountryName();
                                }
                                if (newLocationAddressesRes.get(0).getAdminArea() != null && !newLocationAddressesRes.get(0).getAdminArea().trim().isEmpty()) {
                                    stateNameNameFetched = newLocationAddressesRes.get(0).getAdminArea();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            MZLocaionManager mzLocaionManager = new MZLocaionManager((AppCompatActivity) getActivity(), bundle, current_location_Listener);
            mzLocaionManager.onRequestCurrentLocation(true);

        }
    }


    /**
     * Builds a places details URL from google_api_services.properties, asking only for the name
     * and address components of the given place ID, and runs it asynchronously. With no properties
     * file, nothing is requested. An "ok" response's result is parsed into AutoPopulateAddresses
     * and applied by populateAddress.
     */
    private void fetchAddress(String place) {
        try {
            StringBuilder place_api_url = new StringBuilder();
            Properties properties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "google_api_services.properties");
            if (properties != null) {
                place_api_url = place_api_url.append(properties.getProperty("PLACES_API_BASE"))
                        .append(properties.getProperty("PLACES_API_TYPE_DETAILS"))
                        .append("/json")
                        .append("?key=" + properties.getProperty("API_KEY"))
                        .append("&placeid=" + place)
                        .append("&fields=name,address_component");
                FetchAddressAsyncTask fetchAddressAsyncTask = new FetchAddressAsyncTask((AppCompatActivity) getActivity(), place_api_url.toString(), new FetchAddressListener() {
                    @Override
                    public void onAddressFetched(String jsonResponse) {
                        if (jsonResponse != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                // The status is compared case-insensitively. A response without a
                                // result makes getString throw, and the catch only logs it.
                                if (jsonObject.optString("status") != null && jsonObject.optString("status").equalsIgnoreCase("ok")
                                        && jsonObject.optString("result") != null) {
                                    Gson gson = new Gson();
                                    AutoPopulateAddresses autoPopulateAddresses = gson.fromJson(jsonObject.getString("result"), AutoPopulateAddresses.class);
                                    populateAddress(autoPopulateAddresses);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                fetchAddressAsyncTask.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void populateAddress(AutoPopulateAddresses autoPopulateAddresses) {
        StringBuilder sub_address = new StringBuilder();
        StringBuilder sub_locality = new StringBuilder();
        StringBuilder sub_AdminArea = new StringBuilder();
        StringBuilder zip = new StringBuilder();
        stateNameNameFetched = "";
        countryNameFetched = "";
        // The adapter is detached while the text is set, so the programmatic text does not start a
        // new suggestion filter and pop up its own list.
        if (isFromAddressAutoPopulate) {
            autoCompleteAddressLine1.setAdapter(null);
            autoCompleteAddressLine1.setText(autoPopulateAddresses.getName());
            autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        }
        for (AddressComponents addressComponents : autoPopulateAddresses.getAddress_components()) {
            // Sub-localities are joined with ", " in the order given. For example, level 2
            // "Koramangala" followed by level 1 "Block 5" gives "Koramangala, Block 5".
            if (addressComponents.getTypes().contains("sublocality_level_2")) {
                sub_locality.append(addressComponents.getLong_name());
            }
            if (addressComponents.getTypes().contains("sublocality_level_1")) {
                if (!sub_locality.toString().trim().isEmpty()) {
                    sub_locality.append(", ");
                }
                sub_locality.append(addressComponents.getLong_name());
            }
            if (addressComponents.getTypes().contains("administrative_area_level_2")) {
                sub_AdminArea.append(addressComponents.getLong_name());
            }
            if (addressComponents.getTypes().contains("administrative_area_level_1")) {
                stateNameNameFetched = addressComponents.getLong_name();
            }
            if (addressComponents.getTypes().contains("locality")) {
                sub_address.append(addressComponents.getLong_name());
            }
            if (addressComponents.getTypes().contains("postal_code")) {
                zip.append(addressComponents.getLong_name());
            }
            if (addressComponents.getTypes().contains("country")) {
                countryNameFetched = addressComponents.getLong_name();
            }
        }
        // The country adapter is rebuilt after the fields are set, so countryNameFetched from this
        // result drives the country selection.
        addressLine2Val.setText(sub_locality);
        addressLine3Val.setText(sub_AdminArea);
        addressCityVal.setText(sub_address);
        setAdapterForCountrySpinner();
        addressZIPCodeVal.setAdapter(null);
        if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
            map_addressZIPCodeVal.setText(zip);
        } else {
            addressZIPCodeVal.setText(zip);
            addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        }


    }

    /**
     * Adds one phone row below the address. It fills the row's type spinner from the PhoneType
     * catalog and, given a stored phone, selects its type and copies its number and extension. It
     * tags the row for removal and hides the add-phone link while any row exists. Pass null for an
     * empty row.
     */
    private void addPhoneLayout(EntityAddressPhone entityAddressPhone) {

        LinearLayout phoneView = (LinearLayout) PhoneLayout.getInstance().getPhoneView((AppCompatActivity) getActivity());
        TextView txtPhoneType = (TextView) phoneView.findViewById(R.id.txtPhoneType);
        TextView mandatoryField = (TextView) phoneView.findViewById(R.id.mandatoryField);
        txtPhoneType.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_PHONE, R.string.STRING_PHONE));
        TextView phoneTypeSpinnerIcon = (TextView) phoneView.findViewById(R.id.phoneTypeSpinnerIcon);
        phoneTypeSpinnerIcon.setTypeface(typeFace);
        final Spinner phoneTypeSpinner = (Spinner) phoneView.findViewById(R.id.phoneTypeSpinner);
        // Refills the shared phoneTypeCatalogEntryCacheses list for this row. Every row ends up
        // indexing the list built most recently.
        setPhoneTypeSpinnerValues(phoneTypeSpinner);
        EditText editPhoneDetails = (EditText) phoneView.findViewById(R.id.phoneNoValue);
        EditText phoneExt = (EditText) phoneView.findViewById(R.id.phoneExtValue);
        editPhoneDetails.setHint(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_PHONE_NO, R.string.STRING_PHONE_NO));
        phoneExt.setHint(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT));

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(editPhoneDetails, txtPhoneType, typeFace, mandatoryField);
            editPhoneDetails.setPadding(5, 0, 0, 0);
            MZStyleUtils.loadTitleValueStyle(phoneExt, txtPhoneType, typeFace, null);
            phoneExt.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(null, null, phoneTypeSpinnerIcon, typeFace);

        }


        Button addPhoneBtn = (Button) phoneView.findViewById(R.id.addPhoneBtn);
        addPhoneBtn.setTypeface(typeFace);
        // The add and remove buttons get solid colored backgrounds with 8-pixel rounded corners.
        GradientDrawable addDrawable = new GradientDrawable();
        addDrawable.setColor(Utils.getInstance().getColor(getActivity(), R.color.addBtnColor));
        addDrawable.setCornerRadius(8);
        addPhoneBtn.setBackground(addDrawable);
        Button removePhoneBtn = (Button) phoneView.findViewById(R.id.removePhoneBtn);
        removePhoneBtn.setTypeface(typeFace);
        GradientDrawable removeDrawable = new GradientDrawable();
        removeDrawable.setColor(Utils.getInstance().getColor(getActivity(), R.color.removeBtnColor));
        removeDrawable.setCornerRadius(8);
        removePhoneBtn.setBackground(removeDrawable);
        phoneTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneTypeSpinner.performClick();
            }
        });

        if (entityAddressPhone != null) {
            if (entityAddressPhone.getPhoneType() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                // The search starts at index 1, so the first catalog entry is never matched. The
                // first entry whose code matches case-insensitively wins.
                for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                    if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            phoneTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if (entityAddressPhone.getPhoneValue() != null)
                editPhoneDetails.setText(entityAddressPhone.getPhoneValue());
            if (entityAddressPhone.getPhoneExt() != null)
                phoneExt.setText(entityAddressPhone.getPhoneExt());
        }

        // Each row gets a new tag when it is added, and the remove button carries the same tag.
        // Tags are never reused, so removal looks rows up by tag rather than by list position.
        phoneViewList.add(phoneView);
        phoneView.setTag(nextPhoneTag);
        removePhoneBtn.setTag(nextPhoneTag);
        nextPhoneTag++;
        // Worked tags: rows tagged 0, 1 and 2, then removing row 1 leaves tags 0 and 2, and the
        // next added row gets tag 3.
        mainLayout.addView(phoneView);
        txtAddPhone.setVisibility(View.GONE);
        txtAddPhoneIcon.setVisibility(View.GONE);
        // Each row's own add button appends another empty row at the end of the layout.
        addPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });
        removePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is looked up rather than used as an index, because earlier removals
                // shift list positions. When the last row goes, the add-phone link returns.
                int viewTag = (Integer) v.getTag();
                View popupView = getViewWithTag(viewTag, phoneViewList);
                if (popupView != null) {
                    phoneViewList.remove(popupView);
                    mainLayout.removeView(popupView);
                    mainLayout.invalidate();
                }
                if (phoneViewList.size() == 0) {
                    txtAddPhone.setVisibility(View.VISIBLE);
                    txtAddPhoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the save item is handled here. Any other item returns false so other handlers may take
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        int id = menuItem.getItemId();
        if (id == R.id.customer_save) {
            saveData();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the "bluestar" tenant is validated before saving; other tenants save without validation. After
     * the save, the address returned by the activity is copied back and redrawn.
     */
    private void saveData() {
        if (checkBlueStar()) {
            assignValueToObj();
            if (CustomerNewActivity.getInstance().isDataValid()) {
                // Runs after the activity saves. It copies the saved first address's EntityAddress
                // into the working copy and redraws the form. businessEntityAddress is non-null
                // here because assignValueToObj has just run.
                CustomerChangeListener listener = () -> {
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    if (businessEntity != null && businessEntity.getAddresses() != null &&
                            businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(0) != null
                            && businessEntity.getAddresses().get(0).getEntityAddress() != null) {
                        businessEntityAddress.setEntityAddress(businessEntity.getAddresses().get(0).getEntityAddress());
                        setData();
                    }
                };
                CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, listener);
            } else
                checkForClientSideValidation();
        } else {
            assignValueToObj();
            CustomerChangeListener listener = () -> {
                businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                if (businessEntity != null && businessEntity.getAddresses() != null &&
                        businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(0) != null
                        && businessEntity.getAddresses().get(0).getEntityAddress() != null) {
                    businessEntityAddress.setEntityAddress(businessEntity.getAddresses().get(0).getEntityAddress());
                    setData();
                }
            };
            CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, listener);
        }
    }

    /**
     * Linear scan of the rows by Integer tag. It returns null when no row carries the tag.
     */
    private View getViewWithTag(int viewTag, ArrayList<LinearLayout> phoneViewList) {

        if (phoneViewList != null) {
            for (View v : phoneViewList) {
                int tag = (Integer) v.getTag();
                if (tag == viewTag) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Fills a phone-type spinner from the first PhoneType catalog item in the local database and
     * selects the catalog default. Any exception is logged and the spinner may stay empty.
     */
    private void setPhoneTypeSpinnerValues(Spinner spinner) {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItems =
                    CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", (AppCompatActivity) getActivity());
            if (catalogItems != null && catalogItems.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter openCloseAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), phoneTypeCatalogEntryCacheses);
            spinner.setAdapter(openCloseAdapter);
            spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every form value into the working address and publishes it as the entity's only
     * address, both on this fragment's entity and on the activity's. The country, state and phone
     * list are replaced with fresh objects each time, so only the fields set here survive. If
     * businessEntity is null, the setAddresses call throws and the catch logs it, and the activity
     * is not updated.
     */
    private void assignValueToObj() {
        try {
            if (businessEntityAddress == null) {
                businessEntityAddress = new BusinessEntityAddress();
            }
            if (businessEntityAddress.getEntityAddress() == null) {
                businessEntityAddress.setEntityAddress(new EntityAddress());
                businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());
            }
            // The type is taken from the catalog entry at the spinner's position, so the spinner
            // and the list must stay in the same order.
            if (addressTypeSpinner.getSelectedItemPosition() >= 0) {
                if (addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0 && addTypeTypeCatalogEntryCacheses.size() >= addressTypeSpinner.getSelectedItemPosition() &&
                        addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()) != null) {
                    businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());

                }
            }
            if (checkBlueStar()) {
                businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            // The preferred flag is always written as "Y" or "N" from the checkbox.
            if (isPrimaryAddress.isChecked()) {
                businessEntityAddress.setIsPreferred("Y");
            } else {
                businessEntityAddress.setIsPreferred("N");
            }
            if (addressLine1Val.getText() != null)
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            if (autoCompleteAddressLine1.getText() != null)
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            if (addressLine2Val.getText() != null)
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            if (addressLine3Val.getText() != null)
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            if (addressLine4Val.getText() != null)
                businessEntityAddress.getEntityAddress().setAddress4(addressLine4Val.getText().toString());
            if (addressCityVal.getText() != null)
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());


            // Both zip fields are read, and the map field is read last. If both hold text, the map
            // field's value is the one that is stored; an empty map field keeps the zip field's value.
            if (addressZIPCodeVal.getText() != null)
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            if (map_addressZIPCodeVal.getText() != null && map_addressZIPCodeVal.getText().length() > 0)
                businessEntityAddress.getEntityAddress().setZip(map_addressZIPCodeVal.getText().toString());

            if (addressEmailVal.getText() != null)
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());

            // Country gets only code3. For example, spinner position 3 stores countryCodes[3],
            // which is service item 2's code, and position 0 stores the empty placeholder code.
            businessEntityAddress.getEntityAddress().setCountry(new Country());
            if (countrySpinner.getSelectedItemPosition() >= 0 && countryCodes != null && countryCodes.length > 0 && countryCodes.length >= countrySpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
            }
            // State gets only its code, chosen the same way from stateCodes.
            businessEntityAddress.getEntityAddress().setState(new State());
            if (addressStateSpinner.getSelectedItemPosition() >= 0 && stateCodes != null && stateCodes.length > 0 && stateCodes.length >= addressStateSpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getState().setCode(stateCodes[addressStateSpinner.getSelectedItemPosition()]);
            }

            // The address-phones list is replaced and refilled with one phone entity for each
            // phone row on screen.
            businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());
            if (phoneViewList.size() != 0) {
                for (int i = 0; i < phoneViewList.size(); i++) {
                    View phoneView = phoneViewList.get(i);
                    EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                    Spinner phoneTypeSpinner = phoneView.findViewById(R.id.phoneTypeSpinner);
                    EditText editPhoneDetails = phoneView.findViewById(R.id.phoneNoValue);
                    EditText phoneExt = phoneView.findViewById(R.id.phoneExtValue);
                    if (editPhoneDetails.getText() != null)
                        entityAddressPhone.setPhoneValue(editPhoneDetails.getText().toString());
                    if (phoneExt.getText() != null)
                        entityAddressPhone.setPhoneExt(phoneExt.getText().toString());
                    // A row whose spinner position has no catalog entry keeps a null phone type.
                    if (phoneTypeSpinner.getSelectedItemPosition() >= 0 && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0 &&
                            phoneTypeCatalogEntryCacheses.size() >= phoneTypeSpinner.getSelectedItemPosition() && phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()) != null) {
                        entityAddressPhone.setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                    businessEntityAddress.getEntityAddress().getAddressPhones().add(entityAddressPhone);
                }
            }
            // Clearing and re-adding keeps exactly one entry even though this method runs on every
            // page change.
            if (customerAddressList != null) {
                customerAddressList.clear();
                customerAddressList.add(businessEntityAddress);
            }
            this.businessEntity.setAddresses(customerAddressList);
            if (CustomerNewActivity.getInstance().businessEntity != null) {
                CustomerNewActivity.getInstance().businessEntity.setAddresses(customerAddressList);
            }
            // The activity's entity is replaced last, after both address lists point at the same
            // single-entry list.
            CustomerNewActivity.getInstance().setBusinessEntity(this.businessEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean checkForClientSideValidation() {
        boolean status = false;
        boolean typeStatus = false;
        boolean phoneTypeStatus = false;
        boolean addrLine1Status = false;
        boolean zipCodeStatus = false;

        try {
            // Position 0 or no selection counts as no type. A chosen entry must also have a
            // non-blank code.
            if (addressTypeSpinner.getSelectedItemPosition() <= 0) {
                errorAddressType.setVisibility(View.VISIBLE);
                typeStatus = false;
            } else {
                if (addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0 &&
                        addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode() != null &&
                        !addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                    errorAddressType.setVisibility(View.GONE);
                    typeStatus = true;
                } else {
                    errorAddressType.setVisibility(View.VISIBLE);
                    typeStatus = false;
                }
            }
            // No phone rows passes. With rows, each row shows its own error and one bad row fails
            // the whole check.
            int count = phoneViewList.size();
            if (count == 0) {
                phoneTypeStatus = true;
            } else {
                // Every phone row must have a valid type
                phoneTypeStatus = true;
                for (int i = 0; i < phoneViewList.size(); i++) {
                    View phoneView = phoneViewList.get(i);
                    Spinner phoneTypeSpinner = (Spinner) phoneView.findViewById(R.id.phoneTypeSpinner);
                    TextView errorPhoneType = (TextView) phoneView.findViewById(R.id.errorPhoneType);
                    errorPhoneType.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_MSG_VALID_PHONE_TYPE, R.string.MSG_VALID_PHONE_TYPE_REQUIRED));
                    if (phoneTypeSpinner.getSelectedItemPosition() <= 0) {
                        errorPhoneType.setVisibility(View.VISIBLE);
                        phoneTypeStatus = false;
                    } else {
                        if (phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0 &&
                                phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null &&
                                !phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                            errorPhoneType.setVisibility(View.GONE);
                        } else {
                            errorPhoneType.setVisibility(View.VISIBLE);
                            phoneTypeStatus = false;
                        }
                    }
                }
            }
            if ((addressLine1Val.getText() != null) && !addressLine1Val.getText().toString().isEmpty() && addressLine1Val.getText().toString().trim().length() > 10) {
                errorAddressLine1.setVisibility(View.GONE);
                addrLine1Status = true;
            } else if (autoCompleteAddressLine1.getText() != null && !autoCompleteAddressLine1.getText().toString().isEmpty()) {
                if (autoCompleteAddressLine1.getText().toString().trim().length() >= 10) {
                    errorAddressLine1.setVisibility(View.GONE);
                    addrLine1Status = true;
                } else {
                    errorAddressLine1.setVisibility(View.VISIBLE);
                    errorAddressLine1.setText("Address Line 1 required\nMin 10 characters required.");
                    addrLine1Status = false;
                }
            } else {
                errorAddressLine1.setVisibility(View.VISIBLE);
                errorAddressLine1.setText("Address Line 1 required");
                addrLine1Status = false;
            }


            if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                if ((map_addressZIPCodeVal.getText() != null) && !map_addressZIPCodeVal.getText().toString().isEmpty() && map_addressZIPCodeVal.getText().toString().trim().length() == 6) {
                    errorZipCode.setVisibility(View.GONE);
                    zipCodeStatus = true;
                } else {
                    zipCodeStatus = true;
                }
            } else {
                // Without the map-suggest flag, the zip passes only when its trimmed text is
                // exactly six characters long.
                if ((addressZIPCodeVal.getText() != null) && !addressZIPCodeVal.getText().toString().isEmpty() && addressZIPCodeVal.getText().toString().trim().length() == 6) {
                    errorZipCode.setVisibility(View.GONE);
                    zipCodeStatus = true;
                } else {
                    zipCodeStatus = false;
                }
            }
            // Every zip failure shows the same fixed pincode message.
            if (!zipCodeStatus) {
                errorZipCode.setVisibility(View.VISIBLE);
                errorZipCode.setText("Valid Pincode is required");
                zipCodeStatus = false;
            }
            // All four checks are combined only here, so each error view has already been updated
            // even when the result is false.
            status = typeStatus && phoneTypeStatus && addrLine1Status && zipCodeStatus;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Writes the working address into the widgets. Null fields leave the current widget text as it
     * is, so values typed earlier are not cleared. When phones are stored, existing phone rows
     * are replaced by one row per stored phone.
     */
    private void setData() {
        try {
            if (businessEntityAddress != null) {
                if (businessEntityAddress.getIsPreferred() != null) {
                    if (businessEntityAddress.getIsPreferred().equalsIgnoreCase("Y"))
                        isPrimaryAddress.setChecked(true);
                    else
                        isPrimaryAddress.setChecked(false);
                }
                if (businessEntityAddress.getEntityAddress() != null) {
                    if (businessEntityAddress.getEntityAddress().getAddress1() != null)
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());

                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        autoCompleteAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress2() != null)
                        addressLine2Val.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    if (businessEntityAddress.getEntityAddress().getAddress3() != null)
                        addressLine3Val.setText(businessEntityAddress.getEntityAddress().getAddress3());
                    if (businessEntityAddress.getEntityAddress().getAddress4() != null)
                        addressLine4Val.setText(businessEntityAddress.getEntityAddress().getAddress4());

                    if (businessEntityAddress.getEntityAddress().getCity() != null)
                        addressCityVal.setText(businessEntityAddress.getEntityAddress().getCity());
                    if (businessEntityAddress.getEntityAddress().getZip() != null || (businessEntityAddress.getEntityAddress().getZip() != null &&
                            !businessEntityAddress.getEntityAddress().getZip().isEmpty())) {
                        // The stored zip goes into the zip input that the map-suggest flag makes
                        // active.
                        if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                            map_addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                        } else {
                            addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                        }
                    }
                    if (businessEntityAddress.getEntityAddress().getEmail() != null)
                        addressEmailVal.setText(businessEntityAddress.getEntityAddress().getEmail());

                    // A stored empty phone list leaves the current rows alone. A non-empty one
                    // replaces them.
                    if (businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() != 0) {
                        List<EntityAddressPhone> entityAddressPhoneList = businessEntityAddress.getEntityAddress().getAddressPhones();
                        // The old rows are removed from the layout and the list first, because
                        // addPhoneLayout appends. Without this, each reload would duplicate the
                        // rows.
                        for (LinearLayout oldPhoneView : phoneViewList) {
                            mainLayout.removeView(oldPhoneView);
                        }
                        phoneViewList.clear();
                        for (int i = 0; i < entityAddressPhoneList.size(); i++) {
                            addPhoneLayout(entityAddressPhoneList.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the AddressType catalog from the local database into the address-type spinner and
     * selects the catalog default. A stored type then overrides the default when a catalog entry's
     * code matches it case-insensitively.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItems =
                    CatalogUtils.getInstance().getCatalogsFromDB("AddressType", (AppCompatActivity) getActivity());
            if (catalogItems != null && catalogItems.size() != 0) {
                addTypeTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter addTypeAdapter = new CatalogAdapter((AppCompatActivity) getActivity(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(addTypeAdapter);
            // The default is applied before the stored type, so a stored type always wins when it
            // matches.
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));

            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getType() != null
                    && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                    if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null) {
                        if (businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            addressTypeSpinner.setSelection(i);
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
     * Requests the country list localized to the saved language and country preferences. Only a
     * SUCCESS response with items reaches updateCountry, and failures leave the spinner as it is.
     */
    private void getCountry() {
        RetrieveCountryListListener retrieveCountryListListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getItems() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String json = gson.toJson(mizeResponse.getItems());
                            updateCountry(json);
                        }
                    }
                }
            }
        };

        String country_code = CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE");
        String lang_code = CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE");
        // For example, lang "en" and country "US" give
        // {"intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}. A missing preference is
        // concatenated as the text null.
        String country_spinner_json = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + lang_code + "\",\"countryCode\":\"" + country_code + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", country_spinner_json);
        RetrieveCountries service = new RetrieveCountries(retrieveCountryListListener);
        service.getListOfCountries(getActivity(), bundle);
    }

    /**
     * Rebuilds the parallel country arrays with an empty entry at index 0, then reapplies the
     * selection.
     */
    private void updateCountry(String json) {
        try {
            Gson gson = new Gson();
            Country[] countryCatalogEntryCachesArr = gson.fromJson(json, Country[].class);
            // For example, three countries give arrays of length four: "" at index 0 and the
            // countries at indexes 1 to 3.
            countryNames = new String[countryCatalogEntryCachesArr.length + 1];
            countryCodes = new String[countryCatalogEntryCachesArr.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countryCatalogEntryCachesArr.length; i++) {
                countryNames[i + 1] = countryCatalogEntryCachesArr[i].getName();
                countryCodes[i + 1] = countryCatalogEntryCachesArr[i].getCode3();
            }
            setAdapterForCountrySpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs countryNames in the spinner and selects a country. A stored code3 is used first,
     * then a fetched country name, then position 0. A name match also rebuilds the state spinner.
     * Lookup callbacks call this before countries arrive, so it tolerates the placeholder names
     * and null codes.
     */
    protected void setAdapterForCountrySpinner() {
        try {
            // Before the service answers, the spinner shows a single empty entry.
            if (countryNames == null || countryNames.length == 0) {
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> regionTypeAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(regionTypeAdapter);
            // A stored code3 takes priority, so a fetched name never changes the country of an
            // address that already has one.
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getCountry() != null
                    && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null
                    && !businessEntityAddress.getEntityAddress().getCountry().getCode3().isEmpty()) {
                if (countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (businessEntityAddress.getEntityAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else {
                if (countryNameFetched != null) {
                    boolean isFound = false;
                    for (int i = 0; i < countryNames.length; i++) {
                        if (countryNameFetched.equalsIgnoreCase(countryNames[i])) {
                            countrySpinner.setSelection(i);
                            isFound = true;
                            break;
                        }
                    }
                    // A matched fetched name rebuilds the state spinner, so a fetched state name
                    // can be selected.
                    if (isFound) {
                        setAdapterForStateSpinner();
                    }
                } else {
                    countrySpinner.setSelection(0);
                }
            }

            // The bluestar tenant always ends on the IND entry when it is in the list, and the
            // spinner is locked after any earlier selection.
            if (checkBlueStar()) {
                if (countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if ("IND".equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
                countrySpinner.setEnabled(false);
                countrySpinner.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the states of the selected country. A SUCCESS response fills the arrays through
     * handleStateList, and any other status clears them. A null response or meta changes nothing.
     * An exception while building the request, for example while countryCodes is still null, is
     * caught and logged.
     */
    private void getStates() {

        try {
            RetreiveStateListener retreiveStateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String json = gson.toJson(mizeResponse.getItems());
                            handleStateList(json);
                        } else {
                            stateCodes = null;
                            stateNames = null;
                            setAdapterForStateSpinner();
                        }
                    }
                }
            };
            // The request body carries the selected country's code3 and the same locale block as
            // the country request.
            String country_code = CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE");
            String lang_code = CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE");
            //PREPARE THE JSON STRING AS REQURIED
            String state_spinner_json = "{\"code3\":\"" + countryCodes[countrySpinner.getSelectedItemPosition()] + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + lang_code + "\",\"countryCode\":\"" + country_code + "\"}}]}";
            Bundle bundle = new Bundle();
            bundle.putString("json", state_spinner_json);
            RetrieveStates service = new RetrieveStates(retreiveStateListener);
            service.getListOfStates(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parallel state arrays from the service items, with an empty entry at index 0, and
     * then reapplies the state selection.
     */
    private void handleStateList(String json) {
        try {
            Gson gson = new Gson();
            State[] stateCatalogEntryCachesArr = gson.fromJson(json, State[].class);
            stateNames = new String[stateCatalogEntryCachesArr.length + 1];
            stateCodes = new String[stateCatalogEntryCachesArr.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < stateCatalogEntryCachesArr.length; i++) {
                stateNames[i + 1] = stateCatalogEntryCachesArr[i].getName();
                stateCodes[i + 1] = stateCatalogEntryCachesArr[i].getCode();

                if (checkBlueStar()) {
                    stateCatalogEntryCachesArr[i].getName().equalsIgnoreCase("Orissa");
                }
            }
            setAdapterForStateSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs stateNames in the state spinner and selects a state. A stored state code matches
     * first; a fetched state name is checked afterwards and its match overrides. When the selected
     * entry is the empty text, the spinner is set to position 0.
     */
    protected void setAdapterForStateSpinner() {
        try {
            // With no states, the spinner shows a single empty entry.
            if (stateNames == null || stateNames.length == 0) {
                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter<String> regionTypeAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.custom_spinner_layout, stateNames);
            addressStateSpinner.setAdapter(regionTypeAdapter);

            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getState() != null
                    && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
                if (stateCodes != null && stateCodes.length > 0) {
                    for (int i = 0; i < stateCodes.length; i++) {
                        if (businessEntityAddress.getEntityAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
                            addressStateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            // The fetched name is compared case-insensitively with each state name.
            if (stateNameNameFetched != null) {
                for (int i = 0; i < stateNames.length; i++) {
                    String state = stateNames[i];

                    // For the bluestar tenant with the places flag on, an entry named Orissa is
                    // compared as Odisha. Only the comparison changes; the displayed name stays
                    // the same.
                    if(appProperties.getClientProperties().getEnableGoogleAutoSuggest() && checkBlueStar() && stateNames[i]!= null && stateNames[i].equalsIgnoreCase("Orissa")){
                        state = "Odisha";
                    }
                    if (state != null && stateNameNameFetched.equalsIgnoreCase(state)) {
                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }
            if (addressStateSpinner != null && addressStateSpinner.getSelectedItem().equals("")) {
                addressStateSpinner.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation with localized texts. OK returns RESULT_OK to the caller with
     * DELETED_ADDRESS_POSITION set to position and finishes the activity. Cancel only dismisses
     * the dialog.
     */
    public void confirmDeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        String title = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_INFO, R.string.MSG_INFO);
        String message = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_MSG_CONFIRM_DELETE, R.string.MSG_CONFIRM_DELETE);
        String ok = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        String cancel = LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_CANCEL, R.string.STRING_CANCEL);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("DELETED_ADDRESS_POSITION", position);
                intent.putExtras(data);
                getActivity().setResult(getActivity().RESULT_OK, intent);

                getActivity().finish();
            }
        });
        alertDialogBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Shows each server message whose code is in validateMap in its mapped error view, using its
     * short description. A message without a description is skipped.
     */
    private void displayServerSideValidation() {
        try {

            if (appMessagesList != null && appMessagesList.size() > 0 && validateMap != null && validateMap.size() > 0) {
                for (AppMessage appMesage : appMessagesList) {
                    if (appMesage != null && validateMap.containsKey(appMesage.getCode())) {
                        TextView textView = validateMap.get(appMesage.getCode());
                        if (textView != null && appMesage.getShortDesc() != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(appMesage.getShortDesc());
                            // Severity 2 and severity 5 each get their own color resource. Any
                            // other severity keeps the view's current text color.
                            if (appMesage.getSeverity() == 2) {
                                textView.setTextColor(Utils.getInstance().getColor(getActivity(), R.color.cc_error_msg_color_severity_2));
                            } else if (appMesage.getSeverity() == 5) {
                                textView.setTextColor(Utils.getInstance().getColor(getActivity(), R.color.cc_error_msg_color));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every label, hint-like text and the address-type error text from LocalizationHelper,
     * passing two string resource ids for each.
     */
    private void displayLocaleLabels() {
        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADDRESS_TYPE, R.string.STRING_ADDRESS_TYPE));
        isPrimaryAddress.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS, R.string.STRING_IS_PRIMARY_ADDRESS));
        txtAddressLine1.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_1, R.string.STRING_ADDRESS_LINE_1));
        txtAddressLine2.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_2, R.string.STRING_ADDRESS_LINE_2));
        txtAddressLine3.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_3, R.string.STRING_ADDRESS_LINE_3));
        txtAddressLine4.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_4, R.string.STRING_ADDRESS_LINE_4));
        txtAddressCity.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_CITY, R.string.STRING_CITY));
        txtAddressZIPCode.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ZIP_CODE, R.string.STRING_ZIP_CODE));
        txtCountry.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_COUNTRY, R.string.STRING_COUNTRY));
        txtAddressState.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_STATE_PROVINCE, R.string.STRING_STATE_PROVINCE));
        txtAddressEMAIL.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_EMAIl, R.string.STRING_EMAIL));
        txtAddPhone.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADD_PHONE, R.string.STRING_ADD_PHONE));
        // The button reads Save for an existing position and Add otherwise.
        if (position >= 0) {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        } else {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_LABEL_ADD, R.string.STRING_ADD));
        }
        errorAddressType.setText(LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(), R.string.LOCALE_MSG_VALID_ADDRESS_TYPE, R.string.MSG_VALID_ADDRESS_TYPE_REQUIRED));
    }

    /**
     * True only when the branding config source exists and its tenant code equals "bluestar",
     * ignoring case. It is evaluated afresh on every call.
     */
    private boolean checkBlueStar() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            return CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar");
        }
        return false;
    }

    /**
     * Builds a lookup request for the BSSectorLookup entity with two attributes: search_text
     * CONTAINS the typed sector text, and master_Name EQ BSSector. The request goes to the lookup
     * screen as JSON, together with the database name, the display keys from assets and the header
     * settings.
     */
    private void searchSectorValue() {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attrList = new ArrayList<>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(addressSectorVal.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attrList.add(searchRequestAttribute);

        // The variable is reused for the second attribute. The first object is already in
        // attrList, so it is not lost.
        searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("master_Name");
        searchRequestAttribute.setValue("BSSector");
        searchRequestAttribute.setCondition("EQ");

        attrList.add(searchRequestAttribute);
        searchRequest.setAttributes(attrList);
        searchRequest.setEntityName("BSSectorLookup");

        Intent lookUpIntent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", (new Gson()).toJson(searchRequest));
        bundle.putString("dbName", "registration.db");
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "generic_search_display_keys.json"));
        bundle.putString("sb_img_font", getActivity().getResources().getString(R.string.sb_registration));
        bundle.putString("sb_name", "Contact");
        lookUpIntent.putExtras(bundle);
        // The answer comes back through onActivityResult with this request code.
        startActivityForResult(lookUpIntent, 7651);
    }

    /**
     * A confirmed lookup carries the chosen row as JSON under item_selected. It is parsed into
     * HomeList and applied to the sector field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7651 matches the sector lookup request.
        if (requestCode == 7651) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Gson gson = new Gson();
                HomeList homeList = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSectorValue(homeList);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the value of the entryIntl_Name attribute, where the last one wins and an empty string
     * is used if none is present. It shows that value in the sector field. A null attribute name
     * makes the switch throw, and the catch only logs it.
     */
    private void setSectorValue(HomeList homeList) {
        try {
            Attributes[] attributes = homeList.getAttributes();
            String entryIntlName = "";
            for (int i = 0; i < attributes.length; i++) {
                String key = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (key) {
                    case "entryIntl_Name":
                        entryIntlName = value;
                        break;
                    default:
                        break;
                }
            }
            addressSectorVal.setText(entryIntlName);
            // The form is copied into the entity first, so the sector text then overwrites
            // address4 on the working copy.
            assignValueToObj();
            if(businessEntityAddress!=null&&businessEntityAddress.getEntityAddress()!=null){
                businessEntityAddress.getEntityAddress().setAddress4(addressSectorVal.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
