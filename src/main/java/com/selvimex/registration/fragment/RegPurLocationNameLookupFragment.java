/*
 * The fragment gathers a service-location search (brand, product category, model, entity type,
 * address and radius), asks the server for matching locations and hands them to a map fragment. On
 * creation it inflates the layout, binds the views, tries to fill the address from the device
 * location, and loads the brands, or fixes a single brand when a client feature is on. It also
 * sets up the radius seek bar from a local catalog or a built-in array. The category and model
 * icons open a lookup activity, and the row chosen there comes back through onActivityResult to
 * fill the text fields and the brand spinner. The search button geocodes the typed address and
 * then requests locations one page at a time, appending each page to the list held by
 * RegLocatorHandler; after the last page it puts the results in the host activity's intent extras
 * and replaces itself with RegPurLocationsMapViewFragment.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegGetLocationsAsyncTastPost;
import com.selvimex.registration.asynctaskpost.RegPurLocGetLatLongAsyncTastPost;
import com.selvimex.registration.asynctaskpost.RegpurLocationBrandAsyncTaskPost;
import com.selvimex.registration.common.RegLocatorHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment to get services by name search ,based on brand . edit text search
 * for the brand , and based on radius(miles)
 */
public class RegPurLocationNameLookupFragment extends Fragment {

    /**
     * Sent as the "srcFragment" value in the bundle handed to the map fragment after the last
     * result page.
     */
    private final String tagText = "ServiceLocatorFragment";
    /**
     * Asset file names that CommonUtilities reads and passes to the lookup activity as
     * "json_name": one for the category lookup and one for the model lookup.
     */
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";
    private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
    private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";

    public static int mSelectedSerialIndex = -1;
    /**
     * Obtained from the activity in onCreateView.
     */
    InputMethodManager inputMethodManager;

    private LinearLayout mLl_for_sv;
    private LinearLayout mLl_brand;
    private TextView mReg_purloc_brand;
    private RelativeLayout mRl_reg_brand_values;
    private TextView mTxt_reg_pur_brand_down;
    private Spinner mReg_pur_brandSpinner;
    private View mView_brand_below;
    private LinearLayout mCategory;
    private TextView mTv_category;
    private RelativeLayout mCategory_values;
    private TextView mTv_ttf_category_dropdown;
    private EditText mEt_category;

    private View mViewModel;
    private LinearLayout mModel;
    private TextView mTv_model;
    private RelativeLayout mModel_values;
    private TextView mTv_ttf_model_type;
    private EditText mEt_model;
    private View mViewEntitytype;
    private LinearLayout mLl_entity_type;
    private TextView mTv_entity_type;
    private RelativeLayout mLl_entity_type_value;
    private TextView mTv_ttf_entity_type;
    private Spinner mEntityTypeSpinner;

    private LinearLayout mLl_EnterAddress;
    private TextView mTxtEnterAddress;
    private RelativeLayout mLl_EnterAddress_values;
    private TextView mTtf_compass_Search;
    private TextView mTtf_clear_et_loc;
    private EditText mLocationEditText;
    private TextView mTextViewRadius;
    private TextView mTv_seek_value;
    private SeekBar mSeekBar;
    private Button mBtn_get_locations;

    /**
     * Icon font loaded from assets in onCreateView; intializeViews applies it to the icon text
     * views and the action bar texts, so it must be loaded before that call.
     */
    Typeface typeFace;
    LinearLayout ll_sl_main;

    private boolean is_guest_user;
    /**
     * Read in getModels, where it chooses between the ProductCatalogLookup and ProductCatalog
     * entities.
     */
    private boolean is_trimble_user;
    /**
     * Read in getModels; when true, the lookup bundle gets the login-free flag and the generic
     * entity and search endpoints.
     */
    private boolean is_trimble_guest_user;
    private LinearLayout ll_brand;
    /**
     * Dialog texts built in checkAndGetGpsLocation and passed to the GPS check and the location
     * manager; the compass click reuses this bundle, so it depends on checkAndGetGpsLocation
     * having run in onCreateView.
     */
    private Bundle loc_bundle;

    LinearLayout mLl_sl_main;

    /**
     * Choices for the entity type spinner; the first entry is blank, so selecting it sends ""
     * after trimming. onCreateView selects position 1, so "Dealer" is sent unless the user changes
     * it.
     */
    private String[] entityTypes = new String[] { " ", "Dealer", "Store", "Service Center" };

    public String masterProductSerialId = "";
    /**
     * Brand codes, parallel to brandNames: the spinner position picks the name shown and the code
     * sent. After a server load, index 0 holds a blank entry in both arrays.
     */
    protected String[] brandCodes;
    /**
     * Display names shown by the brand spinner adapter; they must stay the same length as
     * brandCodes so that positions line up.
     */
    protected String[] brandNames;
    /**
     * Both reset to their start values before each category or model lookup is opened.
     */
    protected int mPdiPageIndex = 1;
    private int prevVisibleItem = 0;

    /**
     * Set to "category" by both the category and the model lookup clicks.
     */
    private String mSearchType = "";
    /**
     * Radius entries from the local catalog. When the list is non-empty, each seek bar position is
     * an index into it; otherwise the seek bar indexes radiusArray instead.
     */
    public List<CatalogEntryCaches> radiusCatalog;
    /**
     * Coordinates kept as strings; they are set either by the device-location callback or by
     * getLocations, and reused to request later result pages and to pass to the map fragment.
     */
    private String entered_lattitude = "";

    /**
     * Longitude partner of entered_lattitude, set and read together with it.
     */
    private String entered_longitude = "";
    /**
     * Page index sent with the first locations request of each search.
     */
    private String defaultPageIndex = "1";
    public String[] radiusValues;

    /**
     * Seek bar start position. With the fallback array, position 2 is "25", shown as "25 miles";
     * getRadiusValues overwrites it with the position of an active catalog entry flagged as
     * default.
     */
    int defaultRadiusCatalogPos = 2;
    /**
     * Fallback radius values in miles, indexed by the seek bar position when the catalog is empty;
     * with seven values the seek bar runs from 0 to 6.
     */
    private String[] radiusArray = { "0", "10", "25", "50", "100","500","1000" };

/**
     * Instantiates a new sl name lookup fragment.
     */
public RegPurLocationNameLookupFragment() {
        // Created here so that getRadiusValues can append to it and the null checks elsewhere find
        // a list.
        radiusCatalog = new ArrayList<CatalogEntryCaches>();
    }

    @Override

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {


        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.reg_pur_location_name_lookup, container, false);
        inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

	// Must be loaded before intializeViews, which applies this typeface to the icon views.
	typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // The views must exist before the device-location request, whose callback writes into
        // mLocationEditText; checkAndGetGpsLocation also builds loc_bundle for the compass click
        // below.
        intializeViews(rootView);
        checkAndGetGpsLocation();



        mTtf_compass_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // A location request is made only when this check returns true; otherwise the
                // click does nothing more here.
                boolean b = ConnectionManager.getInstance().isGpsEnableDialog((AppCompatActivity) getActivity(), loc_bundle);
                if (b) {
                    MZLocationListener locationListener = new MZLocationListener() {
                        @Override
                        public void onRecieveCurrentLocation(String location, Location currentLocation ){
                            // A null location is ignored, so the address field and the stored
                            // coordinates keep their values.
                            if (currentLocation == null)
                                return;
                            mLocationEditText.setText(location);

                            // Coordinates become strings by concatenation, for example a latitude
                            // of 12.5 becomes "12.5".
                            entered_lattitude = "" + currentLocation.getLatitude();
                            entered_longitude = "" + currentLocation.getLongitude();
                        }

                        @Override
                        public void onRecieveCurrentAdrdressLocation(List<Address> address, Location currentLocation, boolean isForSearch ){
                        }

                    };

                    MZLocaionManager currentLocationHandler = new MZLocaionManager((AppCompatActivity) getActivity(), loc_bundle, locationListener);
                    currentLocationHandler.onRequestCurrentLocation();
                }
            }
        });

        mTxt_reg_pur_brand_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow text view opens the brand spinner's dropdown as if the spinner itself
                // had been tapped.
                mReg_pur_brandSpinner.performClick();
            }
        });

        // With the client feature on, the brand is fixed to a single name by
        // setAdapterForBrandSpinner, the spinner is disabled and the brand row is hidden;
        // otherwise the brand list is requested from the server and fills the spinner when it
        // arrives.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
            setAdapterForBrandSpinner();
            mReg_pur_brandSpinner.setEnabled(false);
            mTxt_reg_pur_brand_down.setVisibility(View.GONE);
            mLl_brand.setVisibility(View.GONE);
            mView_brand_below.setVisibility(View.GONE);
        } else {
            getBrands();
        }

        // The arrow icon opens the entity type spinner's dropdown.
        mTv_ttf_entity_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEntityTypeSpinner.performClick();
            }
        });

        mTv_ttf_category_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging state is reset before a new lookup so that the lookup starts from its
                // first page.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
            }
        });

        // Opens the model lookup, which filters by the current brand code and category text unless
        // the part-search feature is on.
        mTv_ttf_model_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
            }
        });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.locator_simple_spinner_item_medium, entityTypes);

        mEntityTypeSpinner.setAdapter(dataAdapter);
        // Position 1 skips the blank first entry and preselects "Dealer".
        mEntityTypeSpinner.setSelection(1);

        // Order matters: getRadiusValues fills radiusCatalog and may move defaultRadiusCatalogPos
        // before setDefaultRadisuValues sets the seek bar maximum and position.
        getRadiusValues();
        setDefaultRadisuValues();

        // The listener is attached after setDefaultRadisuValues, so the initial progress set there
        // does not pass through it; that method sets the label itself.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Position 0 always reads "0 miles", whether or not the catalog is loaded.
                if (progress == 0) {
                    mTv_seek_value.setText("0 miles");
                } else {
                    if (radiusCatalog != null && radiusCatalog.size() > 0) {

                        // The progress is used directly as a list index; setDefaultRadisuValues
                        // set the maximum to size - 1, so positions stay within the list.
                        CatalogEntryCaches catalogEntryCaches = radiusCatalog.get(progress);
                        mTv_seek_value.setText(catalogEntryCaches.getEntryName());
                    } else {

                        // Fallback label, for example progress 3 gives "50 miles".
                        mTv_seek_value.setText(radiusArray[progress] + " miles");

                    }

                }

            }
        });



        mBtn_get_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search starts with geocoding the typed address; the location request itself
                // follows once the coordinates come back.
                getLatitudeLongitude(mLocationEditText.getText().toString());
            }
        });
        mTtf_clear_et_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text triggers the watcher below, which hides this clear icon.
                mLocationEditText.setText("");
            }
        });

        mLocationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the address field has text.
                if (s.length() > 0) {
                    mTtf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    mTtf_clear_et_loc.setVisibility(View.GONE);
                }

            }

        });




        return rootView;

}

    /**
     * Initialize of views from xml .
     */
private void intializeViews(View rootView ){

        // Binds every view from the inflated layout by id; the icon views get the icon typeface,
        // which onCreateView loads before calling this method.
        mLl_sl_main = (LinearLayout) rootView.findViewById(R.id.ll_sl_main);
        mLl_for_sv = (LinearLayout) rootView.findViewById(R.id.ll_for_sv);
        mLl_brand = (LinearLayout) rootView.findViewById(R.id.ll_brand);

        mReg_purloc_brand = (TextView) rootView.findViewById(R.id.reg_purloc_brand);

        mRl_reg_brand_values = (RelativeLayout) rootView.findViewById(R.id.rl_reg_brand_values);
        mTxt_reg_pur_brand_down = (TextView) rootView.findViewById(R.id.txt_reg_pur_brand_down);
        mTxt_reg_pur_brand_down.setTypeface(typeFace);

        mReg_pur_brandSpinner = (Spinner) rootView.findViewById(R.id.reg_pur_brandSpinner);
        mView_brand_below = rootView.findViewById(R.id.view_brand_below);
        mCategory = (LinearLayout) rootView.findViewById(R.id.category);
        mTv_category = (TextView) rootView.findViewById(R.id.tv_category);
        mCategory_values = (RelativeLayout) rootView.findViewById(R.id.category_values);

        mTv_ttf_category_dropdown = (TextView) rootView.findViewById(R.id.tv_ttf_category_dropdown);
        mTv_ttf_category_dropdown.setTypeface(typeFace);

        mEt_category = (EditText) rootView.findViewById(R.id.et_category);
        mViewModel = rootView.findViewById(R.id.viewModel);
        mModel = (LinearLayout) rootView.findViewById(R.id.model);

        mTv_model = (TextView) rootView.findViewById(R.id.tv_model);
        mModel_values = (RelativeLayout) rootView.findViewById(R.id.model_values);
        mTv_ttf_model_type = (TextView) rootView.findViewById(R.id.tv_ttf_model_type);

        mTv_ttf_model_type.setTypeface(typeFace);

        mEt_model = (EditText) rootView.findViewById(R.id.et_model);
        mViewEntitytype = rootView.findViewById(R.id.viewEntitytype);
        mLl_entity_type = (LinearLayout) rootView.findViewById(R.id.ll_entity_type);

        mTv_entity_type = (TextView) rootView.findViewById(R.id.tv_entity_type);
        mLl_entity_type_value = (RelativeLayout) rootView.findViewById(R.id.ll_entity_type_value);
        mTv_ttf_entity_type = (TextView) rootView.findViewById(R.id.tv_ttf_entity_type);

        mTv_ttf_entity_type.setTypeface(typeFace);

        mEntityTypeSpinner = (Spinner) rootView.findViewById(R.id.entityTypeSpinner);
        mLl_EnterAddress = (LinearLayout) rootView.findViewById(R.id.ll_EnterAddress);

        mTxtEnterAddress = (TextView) rootView.findViewById(R.id.txtEnterAddress);
        mLl_EnterAddress_values = (RelativeLayout) rootView.findViewById(R.id.ll_EnterAddress_values);
        mTtf_compass_Search = (TextView) rootView.findViewById(R.id.ttf_compass_Search);

        mTtf_compass_Search.setTypeface(typeFace);

        mTtf_clear_et_loc = (TextView) rootView.findViewById(R.id.ttf_clear_et_loc);

        mLocationEditText = (EditText) rootView.findViewById(R.id.locationEditText);
        mTextViewRadius = (TextView) rootView.findViewById(R.id.textViewRadius);

        mTv_seek_value = (TextView) rootView.findViewById(R.id.tv_seek_value);

        mSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);

        mBtn_get_locations = (Button) rootView.findViewById(R.id.btn_get_locations);


        // The back, title and map-list icons live in the custom view of the activity's support
        // action bar; all three get the icon font, and the map-list icon is hidden on this screen.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        TextView txt_actionbar_back = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_back);
        txt_actionbar_back.setTypeface(typeFace);
        TextView txt_actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
        txt_actionbar_title.setTypeface(typeFace);
        TextView txt_actionbar_maplist = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_maplist);
        txt_actionbar_maplist.setTypeface(typeFace);
        txt_actionbar_maplist.setVisibility(View.GONE);


}

    private void checkAndGetGpsLocation() {

        // Texts for the GPS settings dialog, stored in loc_bundle under the keys "title",
        // "message", "button_one" and "button_two".
        String myTitle = "GPS settings";
        String myMsg = "GPS is not enabled. Do you want to go to settings menu?";
        String buttonOne = "Settings";
        String buttonTwo = "Cancel";

        loc_bundle = new Bundle();
        loc_bundle.putString("title", myTitle);
        loc_bundle.putString("message", myMsg);
        loc_bundle.putString("button_one", buttonOne);
        loc_bundle.putString("button_two", buttonTwo);

        // Same flow as the compass click: only when the check passes is the current location
        // requested, and its callback fills the address field and the coordinates.
        boolean b = ConnectionManager.getInstance().isGpsEnableDialog((AppCompatActivity) getActivity(), loc_bundle);
        if (b) {
            MZLocationListener locationListener = new MZLocationListener() {

                @Override
                public void onRecieveCurrentLocation(String location, Location currentLocation ){
                    if (currentLocation == null)
                        return;
                    mLocationEditText.setText(location);

                    entered_lattitude = "" + currentLocation.getLatitude();
                    entered_longitude = "" + currentLocation.getLongitude();
                }

                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> address, Location currentLocation, boolean isForSearch ){
                }

            };

            MZLocaionManager currentLocationHandler = new MZLocaionManager((AppCompatActivity) getActivity(), loc_bundle, locationListener);
            currentLocationHandler.onRequestCurrentLocation();
        }

    }

    /**
     * Sets the adapter for brand spinner.
     */
protected void setAdapterForBrandSpinner() {
        // Ensures the adapter always has at least one item: when either array is null or empty it
        // gets a one-element placeholder. Any exception is printed and leaves the spinner as it
        // was.
        try {

            // With the client feature on, the placeholder is the same fixed brand name, used as
            // both the name and the code.
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {

                if (brandNames == null || brandNames.length == 0) {
                    brandNames = new String[1];
                    brandNames[0] = "Acme";
                }
                if (brandCodes == null || brandCodes.length == 0) {
                    brandCodes = new String[1];
                    brandCodes[0] = "Acme";
                }
            } else {
                // Otherwise the placeholder is one blank entry, which selects no brand.
                if (brandNames == null || brandNames.length == 0) {
                    brandNames = new String[1];
                    brandNames[0] = "";
                }
                if (brandCodes == null || brandCodes.length == 0) {
                    brandCodes = new String[1];
                    brandCodes[0] = "";
                }
            }

            // The adapter wraps brandNames; the selected position is later used to pick from
            // brandCodes, so both arrays must line up.
            ArrayAdapter<String> brandsDataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.locator_simple_spinner_item_medium, brandNames);
            mReg_pur_brandSpinner.setAdapter(brandsDataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

}

    /**
     * The code of the selected brand, or "" while the brands are not loaded.
     */
    private String getSelectedBrandCode() {
        return LocatorHandler.getInstance().getSelectedCode(brandCodes, mReg_pur_brandSpinner.getSelectedItemPosition());
    }

    /**
     * Gets the brands list from server.
     */
private void getBrands(){

        // Only completion is handled; the start and progress callbacks do nothing.
        AsyncTaskListener getBrandsAsyncTaskListener = new AsyncTaskListener() {


        @Override
            public void OnTaskStarted() {

        }


        @Override
            public void OnTaskInProgress(int value) {
            
        }


        @Override
            public void OnTaskCompleted(MizeResponse resObj) {
                // A null response or null items ends here without a dialog. When items are
                // present, the meta is read without a null check.
                if (resObj != null && resObj.getItems() != null) {
                    // The items are serialized back to JSON so that updateBrandsList can parse
                    // them as BrandItem entries.
                    String json = new Gson().toJson(resObj.getItems());
                    if (resObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(json);
                    } else {
                        handleBrandFailureData(resObj);
                    }
                }
            }
        };

        // Runs on the shared AsyncTaskManager pool with no arguments; the listener above receives
        // the result.
        new RegpurLocationBrandAsyncTaskPost((AppCompatActivity) getActivity(), null, getBrandsAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

}
    /**
     * Shows the first application message of a failed brand response, or "No Results Found" when
     * the response, its meta or its messages are missing, or when reading them throws.
     */
    private void handleBrandFailureData(MizeResponse mizeResponse) {
        if (mizeResponse != null && mizeResponse.getMeta() != null) {
            try {
                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                    // The Meta is the response's own meta, so its first message is shown.
                    Meta meta = mizeResponse.getMeta();
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), meta.getAppMessages().get(0).getShortDesc(),
                            getActivity().getString(R.string.LOCATOR_OK));
                } else {
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                            getActivity().getString(R.string.LOCATOR_OK));
                }

            } catch (Exception e) {
                // The tag is built from the class object, so it carries the class's toString form.
                Log.d("CC#" + RegPurLocationNameLookupFragment.class, " Exception in mizeResponse:" + mizeResponse);
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                        getActivity().getString(R.string.LOCATOR_OK));
                e.printStackTrace();
            }
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                    getActivity().getString(R.string.LOCATOR_OK));
        }
    }
    /**
     * Update brands list.
     * 
     * @param messageMap
     *            the message map
     */
private void updateBrandsList(String messageMap) {

        try {

            // Each brand i goes to slot i + 1, behind the blank entry at 0. For example, two
            // brands A and B give names ["", A, B] and codes ["", codeA, codeB]. A brand with no
            // localized names leaves a null name in its slot.
            BrandItem[] brandItem = new Gson().fromJson(messageMap, BrandItem[].class);
            brandNames = new String[brandItem.length + 1];
            brandCodes = new String[brandItem.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";

            for (int i = 0; i < brandItem.length; i++) {

                if (brandItem[i].getIntls() != null && brandItem[i].getIntls().length != 0) {
                    brandNames[i + 1] = brandItem[i].getIntls()[0].getName();
                }
                brandCodes[i + 1] = brandItem[i].getCode();
            }

            // Both arrays are non-empty by now, so setAdapterForBrandSpinner keeps them and only
            // builds the adapter.
            setAdapterForBrandSpinner();
            // Position 1 selects the first real brand instead of the blank entry. If the server
            // returns no brands, the list has only the blank entry, which stays selected.
            if (brandNames.length > 1) {
                mReg_pur_brandSpinner.setSelection(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

}

    /**
     * On click of category search icon .
     */
public void getCatogories() {

        // Builds a single search_text CONTAINS filter from the category field against the
        // ProductCategory entity, then opens the lookup activity with it.
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute srA = new SearchRequestAttribute();

        srA.setName("search_text");
        srA.setValue(mEt_category.getText().toString());
        srA.setCondition("CONTAINS");
        attributes.add(srA);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCategory");

        // The bundle keys are what LookupSearchResultDisplayActivity receives; request code 1002
        // routes the chosen row to setEditCategoryUpdate.
        Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(searchRequest));
        b.putString("json_name",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
        b.putString("dbName", "locator_lookup.db");
        b.putString("sb_img_font", getActivity().getString(R.string.icon_location2));
        b.putString("sb_name", "LOCATOR");
        intent.putExtras(b);
        startActivityForResult(intent, 1002);
}

    /**
     * On click of Product model search icon .
     */
private void getModels() {

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute srA = new SearchRequestAttribute();

        // With the part-search feature on, only the model text is sent, against
        // ProductCatalogLookup; the attribute created above is replaced before it is used.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_REG_PART_SEARCH_CRITERIA")) {
            srA = new SearchRequestAttribute();
            srA.setName("master_Model");
            srA.setValue(mEt_model.getText().toString().trim());
            srA.setCondition("CONTAINS");
            attributes.add(srA);
            searchRequest.setEntityName("ProductCatalogLookup");
        } else {

            // Otherwise three filters are sent: the model text as CONTAINS, and the brand code and
            // category text as IN.
            srA.setName("search_text");
            srA.setValue(mEt_model.getText().toString());
            srA.setCondition("CONTAINS");
            attributes.add(srA);

            srA = new SearchRequestAttribute();
            srA.setName("master_BrandCode");
            // The code of the selected brand is sent, "" before the brands are loaded.
            srA.setValue(getSelectedBrandCode().trim());
            srA.setCondition("IN");
            attributes.add(srA);

            srA = new SearchRequestAttribute();
            srA.setName("master_CategoryCode");
            srA.setValue(mEt_category.getText().toString().trim());
            srA.setCondition("IN");
            attributes.add(srA);

            // The flag chooses the lookup entity; when it is false, ProductCatalog is searched.
            if (is_trimble_user) {
                searchRequest.setEntityName("ProductCatalogLookup");
            } else {
                searchRequest.setEntityName("ProductCatalog");
            }
        }

        searchRequest.setAttributes(attributes);

        Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle b = new Bundle();
        b.putString("type_of_search", "lookup_search");
        b.putString("search_request", new Gson().toJson(searchRequest));
        b.putString("json_name",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
        b.putString("dbName", "locator_lookup.db");
        b.putString("sb_img_font", getActivity().getString(R.string.icon_location2));
        b.putString("sb_name", "LOCATOR");

        // For a user without a login, the lookup activity is told to use the generic
        // entity-definition and search endpoints.
        if (is_trimble_guest_user) {
            b.putBoolean("with_out_login", true);
            b.putString("with_out_login_entity_url", "/generic/entityDefinition");
            b.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }

        intent.putExtras(b);
        // Request code 1003 routes the chosen row to setEditModelUpdate.
        startActivityForResult(intent, 1003);
}

    /**
     * Sets the default radisu values in seekbar .
     */
private void setDefaultRadisuValues() {

        // The catalog sets the seek bar range, for example seven entries allow positions 0 to 6.
        if (radiusCatalog != null && radiusCatalog.size() > 0) {
            mSeekBar.setMax(radiusCatalog.size() - 1);
            // defaultRadiusCatalogPos is 2 unless getRadiusValues found an active entry flagged as
            // default. It is limited to the last entry so that this lookup succeeds.
            if (defaultRadiusCatalogPos >= radiusCatalog.size()) {
                defaultRadiusCatalogPos = radiusCatalog.size() - 1;
            }
            CatalogEntryCaches catalogEntryCaches = radiusCatalog.get(defaultRadiusCatalogPos);
            mTv_seek_value.setText(catalogEntryCaches.getEntryName());

        } else {
            // With the fallback array of seven values the maximum is 6; the default position 2
            // shows "25 miles".
            mSeekBar.setMax(radiusArray.length - 1);
            mTv_seek_value.setText(radiusArray[defaultRadiusCatalogPos] + " miles");

        }
        // The progress is set before the change listener exists, which is why the label is written
        // directly above.
        mSeekBar.setProgress(defaultRadiusCatalogPos);

}

    /**
     * Sets the local references for radius catalog (Local data base).
     */
private String[] getRadiusValues() {

        // Reads the first "ServiceLocatorRadius" catalog from the local data source and appends
        // all of its entries to radiusCatalog. It then records, for active entries, their names
        // and codes at their positions and looks for a default. Any exception is printed and
        // leaves whatever was appended so far.
        String[] radiusValues = null;
        try {

            List<CatalogItem> catalogItem = LocalizationHelper.getInstance().datasource.getCatalogs((AppCompatActivity) getActivity(), "ServiceLocatorRadius");
            if (catalogItem != null && catalogItem.size() != 0) {
                List<CatalogEntryCaches> catalogEntryCaches = catalogItem.get(0).getCatalogEntryCaches();
                int entriesCount = catalogEntryCaches.size();
                radiusValues = new String[entriesCount];

                // Entries are appended; the list is not cleared first.
                for (CatalogEntryCaches entryCaches : catalogEntryCaches) {
                    radiusCatalog.add(entryCaches);
                }

                String[] radiusCodes = new String[radiusCatalog.size()];

                // The index advances for every entry, active or not, so it equals the entry's
                // position in radiusCatalog and therefore the seek bar position. For example,
                // entries [inactive 5, active 10, active default 25] give a default position of 2.
                int index = 0;

                if (radiusCatalog != null && radiusCatalog.size() > 0) {
                    Iterator<CatalogEntryCaches> iterator = radiusCatalog.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            CatalogEntryCaches catalog = iterator.next();
                            // A null active flag throws inside the loop; the exception is caught
                            // below and ends the scan.
                            if (catalog != null && catalog.getIsActive().equalsIgnoreCase("Y")) {
                                radiusValues[index] = catalog.getEntryName();
                                radiusCodes[index] = catalog.getEntryCode();

                                // When several active entries are flagged as default, the last one
                                // wins.
                                if (catalog.getIsDefault().equalsIgnoreCase("Y")) {
                                    defaultRadiusCatalogPos = index;
                                }
                            }
                            index++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return radiusValues;
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results with RESULT_OK are used; a cancelled lookup, or any other request code,
        // leaves the fields as they were.
        if (requestCode == 1002) {
        if (resultCode == Activity.RESULT_OK) {
            String itemString = intent.getStringExtra("item_selected");
            Gson gson = new Gson();
            // The chosen row arrives as JSON under "item_selected" and is parsed into a HomeList
            // with name-value attributes.
            HomeList selectedHomeList = gson.fromJson(itemString, HomeList.class);
            setEditCategoryUpdate(selectedHomeList);
        }
    }

        if (requestCode == 1003) {
        if (resultCode == Activity.RESULT_OK) {
            String itemString = intent.getStringExtra("item_selected");
            Gson gson = new Gson();
            HomeList selectedHomeList = gson.fromJson(itemString, HomeList.class);
            setEditModelUpdate(selectedHomeList);

        }
    }


}

    public void setEditCategoryUpdate(HomeList homeListItems) {

        String categoryCode = "";

        // Only the master_Code attribute is read; when several are present the last one wins, and
        // when none is present the category field is cleared to "".
        Attributes[] attributes = homeListItems.getAttributes();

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
        mEt_category.setText(categoryCode);

    }

    /**
     * Reads the brand, category and model codes from the chosen row; attributes that are missing
     * become "" and still overwrite the text fields.
     */
    public void setEditModelUpdate(HomeList homeListItems) {
        String brandCode = "";
        String categoryCode = "";
        String modelCode = "";

        Attributes[] attributes = homeListItems.getAttributes();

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
                    modelCode = value;
                    break;

                default:
                    break;

            }
        }
        // The brand spinner changes only on a matching code; with no match it keeps its current
        // selection.
        if (brandCodes != null && brandCodes.length > 0) {
            for (int i = 1; i < brandCodes.length; i++) {

                // The code from the selected row is compared with brand codes.
                // Index 0, the blank entry, is skipped.
                if (brandCode.equals(brandCodes[i])) {
                    mReg_pur_brandSpinner.setSelection(i);
                    break;
                }
            }
        }

        // The category and model fields are overwritten together, so both match the chosen model
        // row.
        mEt_category.setText(categoryCode);
        mEt_model.setText(modelCode);
    }

    /**
     * Gets the latitude longitude.
     * 
     * @param location
     *            the location
     */
public void getLatitudeLongitude(final String location) {

        // A missing response, missing items or a non-success status all lead to the failure
        // dialog; only a success continues to the locations request.
        AsyncTaskListener getLatLongAsyncTaskListener = new AsyncTaskListener() {

        @Override
            public void OnTaskStarted() {

        }


        @Override
            public void OnTaskInProgress(int value) {
            
        }


        @Override
            public void OnTaskCompleted(MizeResponse responseObject) {
                if (responseObject != null) {
                    // If the response has no items, the failure handler shows its message.
                    if (responseObject.getItems() != null) {
                        String jsonString = new Gson().toJson(responseObject.getItems());
                        if (responseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleSuceessgetLatitudeLongitude(jsonString, location);
                        } else {
                            handleFailuregetLatitudeLongitude(responseObject);
                        }
                    } else {
                        handleFailuregetLatitudeLongitude(responseObject);
                    }
                } else {
                    handleFailuregetLatitudeLongitude(responseObject);
                }

            }

        };
        // The typed address goes to the geocoding task under "location"; the same text is passed
        // on as the search's address.
        Bundle args = new Bundle();
        args.putString("location", location);
        new RegPurLocGetLatLongAsyncTastPost((AppCompatActivity) getActivity(), args, getLatLongAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

}

    /**
     * Server Response success for latitude longitude .
     * Used for EditText filled with auto correct address .
     * Used for Texted Values filled in edit text
     */
public void handleSuceessgetLatitudeLongitude(String messageMap, String location) {

        // The server items arrive as JSON and are parsed into LatLongItem entries.
        LatLongItem[] latLongItem = new Gson().fromJson(messageMap, LatLongItem[].class);
        // Only the first geocoded match is used. With no match, "No Results Found" is shown.
        if (latLongItem == null || latLongItem.length == 0) {
            handleFailuregetLatitudeLongitude(null);
            return;
        }
        String lattitude = latLongItem[0].getLatitude();
        String longitude = latLongItem[0].getLongitude();

        // Every search starts at the page in defaultPageIndex, "1"; later pages are requested from
        // handleGetLocatonSuccessData.
        getLocations(location, lattitude, longitude, defaultPageIndex);
        // handling the result location
        ArrayList<LocationItem> locationItems = new ArrayList<LocationItem>();
        // The shared result list is replaced with an empty one; handleGetLocatonSuccessData
        // appends result pages to whatever list RegLocatorHandler holds.
        RegLocatorHandler.getInstance().setResultLocationItem(locationItems, (AppCompatActivity) getActivity());

}

    /**
     * Server call for Get locations from server.
     * 
     * @param location
     *            the entered location
     * @param latitude
     *            the latitude
     * @param longitude
     *            the longitude
     * @param pageIndex
     *            the page index
     */
public void getLocations(String location, String latitude, String longitude, String pageIndex) {

        // Builds the request arguments from the form and the given coordinates and starts the
        // locations task. Exceptions, such as a missing spinner selection, are printed and no
        // request is sent.
        try {
            Bundle args = new Bundle();
            args.putString("pageIndex", pageIndex);

            // With the client feature on, the brand is the fixed name and three entity types are
            // sent as one comma-separated string.
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_TRIMBLE_CLIENT")) {
                args.putString("brand", "Acme");
                args.putString("entityType", "Dealer,Service Provider,Support Provider");

            } else {
                // Otherwise the selected brand code and entity type text are sent; the blank
                // entity type sends "".
                args.putString("brand", getSelectedBrandCode().trim());
                args.putString("entityType", mEntityTypeSpinner.getSelectedItem().toString().trim());
            }

            args.putString("category", mEt_category.getText().toString().trim());
            args.putString("model", mEt_model.getText().toString().trim());
            args.putString("address", location);
            // The radius is the integer from getRadius as a string, for example "25".
            args.putString("radius", "" + getRadius());
            args.putString("latitude", latitude.trim());
            args.putString("longitude", longitude.trim());
            // Fixed values sent with every request.
            args.putString("territory", "N");
            args.putString("serviceArea", "Service");

            // Stored so that the following pages, and the map fragment, use the same coordinates
            // as this request.
            entered_lattitude = latitude.trim();
            entered_longitude = longitude.trim();

            AsyncTaskListener getLocationsAsyncTaskListener = new AsyncTaskListener() {


        @Override
                public void OnTaskStarted() {

            }


        @Override
                public void OnTaskInProgress(int value) {
                
            }


        @Override
                public void OnTaskCompleted(MizeResponse resObj) {
                    // A missing response or items, or a non-success status, shows the failure
                    // dialog and stops the page loop.
                    if (resObj != null && resObj.getItems() != null) {
                        if (resObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleGetLocatonSuccessData(resObj);
                        } else {
                            handleFailuregetLatitudeLongitude(resObj);
                        }
                    } else {
                        handleFailuregetLatitudeLongitude(resObj);
                    }
                }

            };
            // Runs on the shared pool; the listener above continues with
            // handleGetLocatonSuccessData.
            new RegGetLocationsAsyncTastPost((AppCompatActivity) getActivity(), args, getLocationsAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception e) {
            e.printStackTrace();
        }

}

    /**
     * Gets the radius from radius catalog .
     * 
     * @return the radius
     */
public int getRadius() {
        // The catalog path parses the entry code, not the name, so an entry coded "50" gives 50. A
        // failed parse or a bad index is printed and returns 0.
        int intRadius = 0;
        try {
            if (radiusCatalog != null && radiusCatalog.size() > 0) {
                CatalogEntryCaches catalogEntryCaches = radiusCatalog.get(mSeekBar.getProgress());
                intRadius = Integer.parseInt(catalogEntryCaches.getEntryCode());
            } else {
                // Fallback: the value at the seek position, for example position 4 gives 100.
                intRadius = Integer.parseInt(radiusArray[mSeekBar.getProgress()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intRadius;
    }

    /**
     * Handle the Server Response failure data for latitude longitude.
     * 
     * @param mizeResponse
     *            the MizeResponce object from server
     */
private void handleFailuregetLatitudeLongitude(MizeResponse mizeResponse) {
    
        // Shows the first application message of the response, or "No Results Found" when the
        // response is null, has no meta or messages, or when reading it throws.
        if (mizeResponse != null && mizeResponse.getMeta() != null) {
            try {
                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                    // As with brand failures, the response's own meta is shown. Any
                    // exception shows the generic "No Results Found" dialog.
                    Meta meta = mizeResponse.getMeta();
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), meta.getAppMessages().get(0).getShortDesc(),
                            getActivity().getString(R.string.LOCATOR_OK));
                } else {
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                            getActivity().getString(R.string.LOCATOR_OK));
                }

            } catch (Exception e) {
                Log.d("CC#" + RegPurLocationNameLookupFragment.class, " Exception in mizeResponse:" + mizeResponse);
                CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                        getActivity().getString(R.string.LOCATOR_OK));
                e.printStackTrace();
            }
        } else {
            CommonUtilities.getInstance().showDialog(getActivity(), null, getActivity().getString(R.string.LOCATOR_INFO), "No Results Found",
                    getActivity().getString(R.string.LOCATOR_OK));
        }

 }

    /**
     * Handle the Server Response success data.
     * 
     * @param resObj
     *            the response from server
     */
public void handleGetLocatonSuccessData(MizeResponse resObj) {

        try {

            // The items are serialized and parsed again as LocationItem entries.
            String jsonString = new Gson().toJson(resObj.getItems());
            LocationItem[] locationItem = new Gson().fromJson(jsonString, LocationItem[].class);

            ArrayList<LocationItem> locationItems = null;
            // Each parsed item is appended to the list RegLocatorHandler holds; when it holds
            // none, a new list is created and registered first.
            for (LocationItem aLocationItem : locationItem) {
                if (RegLocatorHandler.getInstance().getResultLocationItem() != null) {
                    locationItems = (ArrayList<LocationItem>) RegLocatorHandler.getInstance().getResultLocationItem();
                } else {
                    locationItems = new ArrayList<LocationItem>();
                    locationItems.add(aLocationItem);
                    RegLocatorHandler.getInstance().setResultLocationItem(locationItems, (AppCompatActivity) getActivity());
                }
                locationItems.add(aLocationItem);
            }

            if (locationItems != null) {
                RegLocatorHandler.getInstance().setResultLocationItem(locationItems, (AppCompatActivity) this.getActivity());
            }

            // The paging values come from the response meta and decide whether another page is
            // requested.
            int metaPageNumber = resObj.getMeta().getPageNumber();
            int metaPageSize = resObj.getMeta().getPageSize();
            int metaResultsSize = (int) resObj.getMeta().getResultSize();
            Long metaTotalWindows = resObj.getMeta().getTotalPages();
            Long totalRecords = resObj.getMeta().getTotalRecords();

            // fetch the following page until every page has been loaded
            if (metaTotalWindows > metaPageNumber) {
                // For example, with 3 total pages, page 1 leads to a request for page 2 and page 2
                // to a request for page 3; page 3 then falls to the branch below.
                metaPageNumber = metaPageNumber + 1;
                // Each page triggers the next request through the network task, so pages arrive
                // one after another and keep appending to the shared list.
                getLocations(mLocationEditText.getText().toString(), entered_lattitude.trim(), entered_longitude.trim(), Integer.toString(metaPageNumber));

            } else {
                // On the last page the accumulated list and the search inputs are packed for the
                // map fragment.
                Bundle b = new Bundle();
                String json = new Gson().toJson(RegLocatorHandler.getInstance().getResultLocationItem());
                b.putString("srcFragment", tagText);
                b.putString("typeOfLocator", getResources().getString(R.string.service_locator));
                b.putString("resultLocations", json);
                b.putString("searched_location", mLocationEditText.getText().toString());
                b.putString("searched_lattitude", entered_lattitude.trim());
                b.putString("searched_longitude", entered_longitude.trim());
                b.putString("selectedCategory", mEt_category.getText().toString().trim());
                b.putString("selected_res_location", "");
                b.putInt("metaPageNumber", metaPageNumber);
                b.putInt("metaPageSize", metaPageSize);
                b.putInt("metaTotalPages", metaResultsSize);
                b.putLong("metaTotalPages", metaTotalWindows);
                b.putLong("metaTotalRecords", totalRecords);

                // The extras are put on the activity's intent, which outlives this fragment; the
                // map fragment replaces this one in the container.
                getActivity().getIntent().putExtras(b);
                getFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegPurLocationsMapViewFragment()).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


}

}
