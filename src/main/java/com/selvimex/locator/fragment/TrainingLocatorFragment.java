/*
 * Runs a training-location search form: the user gives an address, typed or filled from GPS, and
 * optionally a serial number, brand, category and model, then taps a button to fetch matching
 * locations. A search first geocodes the address in one background task, then pages through a
 * second location task, adding each page to the result list held by LocatorHandler before opening
 * the results activity with the search values. The serial, category and model pickers launch a
 * lookup activity with a serialized SearchRequest, and onActivityResult writes the chosen item
 * back into the form, sometimes starting a registration lookup that fills category, model and
 * brand. Login state, feature flags and user group decide which rows show, whether brands come
 * from the server or a fixed value, and where the category is read from. Failures of the geocode,
 * location and brand tasks go through handleFailureData, which shows either a help-screen dialog
 * or an info dialog.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state sits in the view fields and in a few strings and arrays: coordinates, brand names and
 * codes, and the radius catalog. The click handlers, task callbacks and onActivityResult read and
 * write these in turn.
 */
public class TrainingLocatorFragment extends Fragment {

    /**
     * Passed as the tag argument when handleFailureData opens showHelpScreenDialog.
     */
    public final String tagText = "TrainingLocatorFragment";
    private EditText et_model, et_serialnumber;
    private EditText locationEditText;
    /**
     * Set to true in onPause. While it is still false, onResume asks for the current GPS location,
     * so the automatic lookup repeats only on resumes before the fragment is first paused.
     */
    private boolean isGpsServiceDone;
    private EditText et_category;
    /**
     * Page index handed to getProductSerialNumber; each serial lookup button sets it back to 1
     * before launching the search.
     */
    protected int mPdiPageIndex = 1;
    public Button btn_get_locations;
    public Spinner entityTypeSpinner, brandSpinner;
    public TextView tv_ttf_search_list_serial, tv_ttf_scan_serial_number, tv_ttf_registered_products_only, tv_brand, tv_entity_type, tv_category, tv_model, tv_seek_value, tv_ttf_brandtype, txtEnterAddress, ttf_compassSearch, ttf_clear_et_loc,
            ttf_clear_et_cat, ttf_clear_et_model, txt_TL_EnterSerial;
    public TextView tv_ttf_category_type, tv_ttf_model_type, textViewRadius, tv_ttf_entity_type, tv_ttf_TL_category_spnr_type;
    public SeekBar seekBar;
    private LinearLayout category_TL, model_TL, ll_TL_entity_type, ll_TL_EnterSerial, ll_TL_brand;
    /**
     * Seek bar position shown when the form opens. It starts at 2, and getRadiusValues replaces it
     * with the position of the active entry flagged as default.
     */
    int defaultRadiusCatalogPos = 2;
    private String mSearchType = "";
    private int prevVisibleItem = 0;

    /**
     * Coordinates kept as strings. The GPS callbacks write them, and getLocations overwrites them
     * with the trimmed geocoded values. handleGetLocatonSuccessData reads them back to request
     * later pages and to pass the searched point to the results screen.
     */
    private String entered_lattitude = "";
    private String entered_longitude = "";
    /**
     * Starts as an empty instance and is replaced in initBrandPropertiesObject by the properties
     * registered with the brand manager, when there are any.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    public Spinner category_TL_Spinner;
    public String[] radiusValues;
    /**
     * Asset names read through getJsonFromLoaddedAssets and sent as the json_name extra. The model
     * file goes with getModels, the product serial file with getProductSerialNumber, and the
     * category file with getCatogories.
     */
    public final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";

    /**
     * Page requested right after a successful geocode; later page numbers come from the response
     * meta.
     */
    private String defaultPageIndex = "1";
    /**
     * Static, so one value is shared by all instances of the fragment; setSerialSelectionUpdate
     * sets it back to -1 after it applies a chosen serial.
     */
    public static int mSelectedSerialIndex = -1;
    /**
     * The blank first entry is selected in onCreateView, and getLocations trims it to an empty
     * entity type unless the user picks another entry.
     */
    public String[] entityTypes = {" ", "Dealer", "Store", "Service Center"};
    /**
     * The third flag is assigned in onCreateView. It is true when no user is logged in and the
     * without-login locator feature is on, and it switches the serial search brand, entity and
     * endpoints and the category source to guest values.
     */
    private boolean is_trimble_user, is_guest_user, is_trimble_guest_user = false;
    private View view_brand_below;
    private View viewtlentity, viewtlCat, viewtlmodel, viewtlps;

    /**
     * Title, message and button texts for the GPS prompt. checkAndGetGpsLocation builds this
     * bundle, and the compass button passes the same bundle to the GPS check and the location
     * manager.
     */
    private Bundle loc_bundle;
    /**
     * Parallel arrays, so one index gives a brand's display name and its code. When they are
     * filled from the server, index 0 is an empty placeholder and brand i of the response sits at
     * i + 1. The without-login fallback uses a single fixed entry instead.
     */
    protected String[] brandNames;
    protected String[] brandCodes;
    private HomeList serialSelectionUpdate;
    /**
     * Every radius catalog entry, in catalog order, including inactive ones. Its indices match
     * seek bar positions, for the listener label and for getRadius.
     */
    public List<CatalogEntryCaches> radiusCatalog = new ArrayList<CatalogEntryCaches>();
    /**
     * Filled only for guest users in onCreateView, through LocatorHandler.getLocatorCatalogs,
     * which also binds category_TL_Spinner.
     */
    public List<CatalogEntryCaches> categorySpnrCatalog = new ArrayList<CatalogEntryCaches>();

    /**
     * Serial id taken from the last chosen serial lookup row in setSerialSelectionUpdate.
     */
    public String masterProductSerialId = "";

    /**
     * Used to hide the soft keyboard before the serial lookup activity opens, so the keyboard does
     * not stay over the new screen.
     */
    InputMethodManager inputMethodManager;

    /**
     * Builds the form in a fixed order: find views, attach listeners, pick the brand source, fill
     * the entity and radius controls, apply branding and labels, then apply the login, feature and
     * group rules. Later steps override earlier visibility and enabled settings, so moving a block
     * changes which rule wins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.training_locator_layout, container, false);
        // The keyboard service comes from the activity held by LocatorSpecs, not from getActivity.
        inputMethodManager = (InputMethodManager) LocatorSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        LocatorSpecs.getInstance().resetServiceFragment();
        initializeView(view);

        // Computed before the listeners are attached because getProductSerialNumber reads it each
        // time a serial lookup is started.
        is_trimble_guest_user = !CommonUtilities.getInstance().isLogeedin(getActivity())
                && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN");

        // The scan glyph opens the camera activity with request code 1006. onActivityResult puts
        // the scanned text in the serial field and starts a registration lookup with it.
        tv_ttf_scan_serial_number.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);

                // Each launch of another activity records the current container as the sub
                // container first; onActivityResult then restores the main container id on every
                // result.
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                        LocatorSpecs.getInstance().getContainerID());


            }
        });

        // Opens a lookup over all serials that match the typed serial text. Paging is reset first
        // so the search starts on the first page.
        tv_ttf_search_list_serial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
            }
        });

        // The same lookup as the search-list glyph, but restricted to registered products; passing
        // true makes getProductSerialNumber add the status filters and use the registration
        // entity.
        tv_ttf_registered_products_only.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);
            }
        });


        // Requests a fresh location only when the GPS check returns true. The callback then fills
        // the address field and the stored coordinates, just as the automatic lookup in
        // checkAndGetGpsLocation does.
        ttf_compassSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {

                    MZLocationListener locationListener = new MZLocationListener() {

                        @Override
                        public void onRecieveCurrentLocation(String retStr, Location location) {
                            // A null location leaves the address field and the stored coordinates
                            // as they were.
                            if (location == null)
                                return;
                            locationEditText.setText(retStr);
                            entered_lattitude = "" + location.getLatitude();
                            entered_longitude = "" + location.getLongitude();
                        }


                        @Override
                        public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isGpsFailed) {

                        }
                    };
                    MZLocaionManager mzLocationManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, locationListener);
                    mzLocationManager.onRequestCurrentLocation();
                }
            }
        });
        // The glyph beside the brand spinner opens its popup through performClick, so tapping the
        // icon works like tapping the spinner.
        tv_ttf_brandtype.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });

        // With the without-login feature the brand list is a single fixed value and the whole
        // brand row is hidden; getLocations sends that fixed brand. Without the feature the serial
        // row is hidden and the brands are loaded in the background by getBrands.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            setAdapterForBrandSpinner();
            brandSpinner.setEnabled(false);
            tv_ttf_brandtype.setVisibility(View.GONE);
            ll_TL_brand.setVisibility(View.GONE);
            view_brand_below.setVisibility(View.GONE);
        } else {
            ll_TL_EnterSerial.setVisibility(View.GONE);
            viewtlps.setVisibility(View.GONE);
            getBrands();
        }
        tv_ttf_entity_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                entityTypeSpinner.performClick();
            }
        });
        // Opens the category lookup, filtered by the text already typed in the category field.
        tv_ttf_category_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
            }
        });
        // Opens the model lookup. getModels also sends the selected brand code and the category
        // text as filters.
        tv_ttf_model_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
            }
        });
        // Entity types come from the fixed array, not from the server; position 0 is the blank
        // entry.
        ArrayAdapter<String> entityAdapter = new ArrayAdapter<>(getActivity(), R.layout.locator_simple_spinner_item_medium, entityTypes);
        entityTypeSpinner.setAdapter(entityAdapter);
        entityTypeSpinner.setSelection(0);
        // getRadiusValues fills radiusCatalog as a side effect, which the seek bar block below
        // relies on. This local array is separate from the radiusValues field.
        String[] radiusValues = getRadiusValues();
        if (radiusValues != null && radiusValues.length > 0) {
            setDefaultRadisuValues();
        }
        // The listener is attached only when the catalog has entries. Position 0 shows an empty
        // label and any other position shows that entry's name; for example, progress 3 shows
        // radiusCatalog.get(3).getEntryName().
        if (radiusCatalog != null && radiusCatalog.size() > 0) {
            seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress == 0) {
                        tv_seek_value.setText("");
                    } else {
                        tv_seek_value.setText(radiusCatalog.get(progress).getEntryName());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Starts the two-step search: getLatitudeLongitude geocodes the typed address, and its
        // success handler calls getLocations with the resulting coordinates.
        btn_get_locations.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getLatitudeLongitude(locationEditText.getText().toString());
            }

        });


        // Each clear glyph empties its field, and the matching text watcher then hides the glyph
        // again.
        ttf_clear_et_cat.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_category.setText("");
                    }
                });

        // The clear glyph is visible only while the field has text: typing one character shows it,
        // deleting the last hides it. The model and address watchers below follow the same rule.
        et_category.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    ttf_clear_et_cat.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_cat.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ttf_clear_et_model.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_model.setText("");
                    }
                });


        et_model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    ttf_clear_et_model.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_model.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ttf_clear_et_loc.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationEditText.setText("");
                    }
                });

        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    ttf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_loc.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Branding needs initializeView to have run, since it styles those fields, and the
        // properties object must be loaded before applyBrading reads it.
        initBrandPropertiesObject();
        applyBrading(view);
        displayLocaleLabels(view);
        // Rules for users who are not logged in. Either feature can hide the registered-products
        // glyph; the first also hides the lookup glyphs and switches the hints so fields are typed
        // by hand.
        if (!CommonUtilities.getInstance().isLogeedin(getActivity())) {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                tv_ttf_search_list_serial.setVisibility(View.GONE);
                et_serialnumber.setHint(getString(R.string.Serial_No_Hint_withOutSearch));
                tv_ttf_model_type.setVisibility(View.GONE);
                et_model.setHint(getString(R.string.Hint_enter));
                tv_ttf_category_type.setVisibility(View.GONE);
                et_category.setHint(getString(R.string.Hint_enter));
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                // With the registered-products glyph gone, the search-list glyph is aligned to the
                // parent's right edge to take its place.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_ttf_search_list_serial.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }


        // Guests get a category spinner in place of the typed category, and the model field and
        // model lookup are turned off. getLocations reads the category from this spinner for the
        // same users.
        if (!CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            et_model.setEnabled(false);
            tv_ttf_model_type.setEnabled(false);

            tv_ttf_TL_category_spnr_type.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    category_TL_Spinner.performClick();
                }
            });
            categorySpnrCatalog = LocatorHandler.getInstance().getLocatorCatalogs("TrimbleTrainingLocatorIndustry",
                    categorySpnrCatalog, category_TL_Spinner, LocatorSpecs.getInstance().getActivityInstance(), 0, false, true);

        }

        // Runs last, so for the customer group it hides the serial row and turns the model field
        // and model lookup back on, even after the guest block above turned them off.
        if (CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("customer")) {
            ll_TL_EnterSerial.setVisibility(View.GONE);
            viewtlps.setVisibility(View.GONE);
            et_model.setEnabled(true);
            tv_ttf_model_type.setEnabled(true);
        }

        return view;
    }

    /**
     * Binds every view used by the fragment. Each glyph TextView gets the icon typeface from
     * LocatorSpecs and is brought to the front so it draws over the field it overlaps.
     */
    private void initializeView(View view) {
        txt_TL_EnterSerial = (TextView) view.findViewById(R.id.txt_TL_EnterSerial);
        et_serialnumber = (EditText) view
                .findViewById(R.id.et_TL_serialnumber);
        tv_ttf_scan_serial_number = (TextView) view.findViewById(R.id.tv_ttf_TL_scan_serial_number);
        tv_ttf_scan_serial_number.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_scan_serial_number.bringToFront();
        tv_ttf_search_list_serial = (TextView) view.findViewById(R.id.tv_ttf_TL_search_list_serial);
        tv_ttf_search_list_serial.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_search_list_serial.bringToFront();
        tv_ttf_registered_products_only = (TextView) view.findViewById(R.id.tv_ttf_TL_registered_products_only);
        tv_ttf_registered_products_only.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_registered_products_only.bringToFront();

        tv_brand = (TextView) view.findViewById(R.id.tv_TL_brand);
        brandSpinner = (Spinner) view.findViewById(R.id.brand_TL_Spinner);
        tv_ttf_brandtype = (TextView) view.findViewById(R.id.tv_ttf_TL_brandtype);
        tv_ttf_brandtype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_brandtype.bringToFront();

        txtEnterAddress = (TextView) view.findViewById(R.id.txt_TL_EnterAddress);
        locationEditText = (EditText) view
                .findViewById(R.id.location_TL_EditText);

        ttf_compassSearch = (TextView) view.findViewById(R.id.ttf_TL_compassSearch);
        ttf_compassSearch.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_compassSearch.bringToFront();

        ttf_clear_et_loc = (TextView) view.findViewById(R.id.ttf_TL_clear_et_loc);
        ttf_clear_et_loc.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_loc.bringToFront();
        ttf_clear_et_cat = (TextView) view.findViewById(R.id.ttf_TL_clear_et_cat);
        ttf_clear_et_cat.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_cat.bringToFront();
        ttf_clear_et_model = (TextView) view.findViewById(R.id.ttf_TL_clear_et_model);
        ttf_clear_et_model.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_model.bringToFront();

        tv_model = (TextView) view.findViewById(R.id.tv_TL_model);
        et_model = (EditText) view.findViewById(R.id.et_TL_model);
        tv_ttf_model_type = (TextView) view
                .findViewById(R.id.tv_ttf_TL_model_type);
        tv_ttf_model_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_model_type.bringToFront();

        tv_category = (TextView) view.findViewById(R.id.tv_TL_category);
        et_category = (EditText) view.findViewById(R.id.et_TL_category);
        category_TL_Spinner = (Spinner) view.findViewById(R.id.category_TL_Spinner);
        tv_ttf_TL_category_spnr_type = (TextView) view.findViewById(R.id.tv_ttf_TL_category_spnr_type);
        tv_ttf_TL_category_spnr_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_TL_category_spnr_type.bringToFront();
        tv_ttf_category_type = (TextView) view
                .findViewById(R.id.tv_ttf_TL_category_type);
        tv_ttf_category_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_category_type.bringToFront();

        tv_entity_type = (TextView) view.findViewById(R.id.tv_TL_entity_type);
        entityTypeSpinner = (Spinner) view.findViewById(R.id.entityType_TL_Spinner);
        tv_ttf_entity_type = (TextView) view.findViewById(R.id.tv_ttf_TL_entity_type);
        tv_ttf_entity_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_entity_type.bringToFront();

        textViewRadius = (TextView) view.findViewById(R.id.textView_TL_Radius);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar_TL);
        tv_seek_value = (TextView) view.findViewById(R.id.tv_seek_TL_value);
        btn_get_locations = (Button) view.findViewById(R.id.btn_TL_get_locations);

        ll_TL_EnterSerial = (LinearLayout) view.findViewById(R.id.ll_TL_EnterSerial);

        category_TL = (LinearLayout) view.findViewById(R.id.category_TL);
        model_TL = (LinearLayout) view.findViewById(R.id.model_TL);
        ll_TL_entity_type = (LinearLayout) view.findViewById(R.id.ll_TL_entity_type);
        viewtlentity = view.findViewById(R.id.viewtlentity);
        viewtlCat = view.findViewById(R.id.viewtlCat);
        viewtlmodel = view.findViewById(R.id.viewtlmodel);
        viewtlps = view.findViewById(R.id.viewtlps);
        view_brand_below = view.findViewById(R.id.view_brand_below);

        ll_TL_brand = (LinearLayout) view.findViewById(R.id.ll_TL_brand);
    }

    /**
     * The seek bar range is the catalog size minus one, so each position is a catalog index. For
     * example, 6 entries give max 5; with default position 2 the label shows the third entry's
     * name.
     */
    private void setDefaultRadisuValues() {
        seekBar.setMax(radiusCatalog.size() - 1);
        tv_seek_value.setText(radiusCatalog.get(defaultRadiusCatalogPos).getEntryName());
        seekBar.setProgress(defaultRadiusCatalogPos);
    }

    /**
     * Reads the radius catalog from the local datasource and copies its entries into
     * radiusCatalog. It returns an array of names for the active entries, and records which
     * position is flagged as default.
     */
    private String[] getRadiusValues() {
        String[] radius_values = null;
        try {
            List<CatalogItem> catalogItemList = LocalizationHelper.getInstance().datasource.getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), "ServiceLocatorRadius");
            List<CatalogEntryCaches> catalogEntryCachesList = null;
            if (catalogItemList != null && catalogItemList.size() != 0) {
                // Only the first catalog returned for the radius key is used.
                catalogEntryCachesList = catalogItemList.get(0).getCatalogEntryCaches();
            }
            int radius_len =
                    (catalogEntryCachesList == null || catalogEntryCachesList.size() < 0) ? 0 : catalogEntryCachesList.size();
            if (radius_len >= 0)
                radius_values = new String[radius_len];
            // Entries are appended to the field, so the seek bar listener and getRadius see the
            // same order as the returned array.
            for (CatalogEntryCaches cec : catalogEntryCachesList) {
                radiusCatalog.add(cec);
            }
            String[] radius_codes = new String[radiusCatalog.size()];
            if (radiusCatalog != null && radiusCatalog.size() > 0) {
                int counter = 0;
                Iterator entryCatalogItr = radiusCatalog.iterator();
                if (entryCatalogItr != null) {
                    while (entryCatalogItr.hasNext()) {
                        CatalogEntryCaches tmp_cec = (CatalogEntryCaches) entryCatalogItr.next();
                        if (tmp_cec != null && tmp_cec.getIsActive().equalsIgnoreCase("Y")) {
                            radius_values[counter] = tmp_cec.getEntryName();
                            radius_codes[counter] = tmp_cec.getEntryCode();
                            if (tmp_cec.getIsDefault().equalsIgnoreCase("Y")) {
                                defaultRadiusCatalogPos = counter;
                            }
                        }
                        // The counter moves for every entry, active or not, so array slots stay
                        // aligned with catalog indices. For example, entries A (active), B
                        // (inactive), C (active, default) give names [A, null, C] and default
                        // position 2.
                        ++counter;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return radius_values;
    }

    /**
     * Builds a serial lookup request and opens the lookup result activity. The request always has
     * the typed text as a CONTAINS filter plus brand, model and category IN filters; for
     * registered products one OR status filter is added per configured status. For example, two
     * configured statuses give six attributes.
     */
    private void getProductSerialNumber(int pgidx, boolean isRegisteredProdct) {
        SearchRequest sr = new SearchRequest();
        List<SearchRequestAttribute> saList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute searchTextAttr = new SearchRequestAttribute();
        searchTextAttr.setName("search_text");
        searchTextAttr.setValue(et_serialnumber.getText().toString());
        searchTextAttr.setCondition("CONTAINS");
        saList.add(searchTextAttr);

        SearchRequestAttribute brandAttr = new SearchRequestAttribute();
        brandAttr.setName("master_BrandCode");
        // Guests search within the fixed guest brand; other users send an empty brand filter.
        if (is_trimble_guest_user) {
            brandAttr.setValue("Trimble");
        } else {
            brandAttr.setValue("");
        }
        brandAttr.setCondition("IN");
        saList.add(brandAttr);

        SearchRequestAttribute modelAttr = new SearchRequestAttribute();
        modelAttr.setName("master_Model");
        modelAttr.setValue("");
        modelAttr.setCondition("IN");
        saList.add(modelAttr);

        SearchRequestAttribute categoryAttr = new SearchRequestAttribute();
        categoryAttr.setName("master_CategoryCode");
        categoryAttr.setValue("");
        categoryAttr.setCondition("IN");
        saList.add(categoryAttr);
        if (isRegisteredProdct) {
            // The statuses come from the access control configuration under the my-products search
            // key.
            List<String> listOfSearchStatus = AccessControlManager.getInstance().getListOfSearchStatus(
                    LocatorSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
            for (int i = 0; i < listOfSearchStatus.size(); i++) {
                SearchRequestAttribute statusAttr = new SearchRequestAttribute();
                statusAttr.setName("master_StatusCode");
                statusAttr.setValue(listOfSearchStatus.get(i));
                statusAttr.setCriteriaCondition("or");
                saList.add(statusAttr);
            }
        }
        sr.setAttributes(saList);
        // The entity name decides what is searched: the guest serial entity for guests, otherwise
        // registrations or plain serials depending on the flag.
        if (is_trimble_guest_user) {
            sr.setEntityName("TrimbleProductSerialServiceLocator");
        } else {
            if (isRegisteredProdct) {
                sr.setEntityName("ProductRegistration");
            } else {
                sr.setEntityName("ProductSerial");
            }
        }
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(sr));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().
                getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");
        bundle.putBoolean("isMyProducts", isRegisteredProdct);
        // Guests get the without-login flag and the generic entity definition and search paths so
        // the lookup screen can query without a session.
        if (is_trimble_guest_user) {
            bundle.putBoolean("with_out_login", true);
            bundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            bundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }
        intent.putExtras(bundle);
        // Request code 1001 sends the chosen row to setSerialSelectionUpdate through
        // onActivityResult.
        startActivityForResult(intent, 1001);
    }

    /**
     * Starts a background geocode of the given text. The callback sends a successful response to
     * handleSuceessgetLatitudeLongitude with the same text, and other outcomes to the failure
     * handlers or the error screen.
     */
    public void getLatitudeLongitude(final String searchText) {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                try {

                    if (result != null && result.getItems() != null) {
                        Gson gson = new Gson();
                        String jsonStr = gson.toJson(result.getItems());
                        // Items present: a SUCCESS status continues the search, and any other
                        // status goes to the failure handler.
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleSuceessgetLatitudeLongitude(jsonStr, searchText);
                        } else {
                            handleFailuregetLatitudeLongitude(result);
                        }
                    } else if (result == null) {
                        handleFailureData(result);
                    } else if (result.getItems() == null && result.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {

                        // For the client feature, a FAILURE without items replaces the current
                        // container with the error fragment and adds it to the back stack, so back
                        // returns to this form.
                        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                            TrimbleTrainingLocatorErrorFragment trimbleTrainingLocatorErrorFragment = new TrimbleTrainingLocatorErrorFragment();
                            androidx.fragment.app.FragmentManager fragmentManager = LocatorSpecs.getInstance().activityInstance.getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(LocatorSpecs.getInstance().getContainerID(),trimbleTrainingLocatorErrorFragment,null).addToBackStack(null).commit();
                        } else {
                            handleFailureData(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleFailureData(result);
                }
            }

        };
        Bundle bundle = new Bundle();
        bundle.putString("location", searchText);

        // The address is sent under the key location, and the task runs on the shared thread pool
        // rather than the default serial executor.
        GetLatLongAsyncTastPost task = new GetLatLongAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    /**
     * Wraps handleFailureData so an exception while showing the dialog is only logged.
     */
    public void handleFailuregetLatitudeLongitude(MizeResponse result) {

        try {
            handleFailureData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first geocode result only and asks for the first page of locations near it. Any
     * further results in the array are ignored.
     */
    public void handleSuceessgetLatitudeLongitude(String jsonStr, String location) {

        Gson gson = new Gson();
        LatLongItem[] latlongitem = gson.fromJson(jsonStr, LatLongItem[].class);
        getLocations(location, latlongitem[0].getLatitude(), latlongitem[0].getLongitude(), defaultPageIndex);
        // Resets the shared result list that handleGetLocatonSuccessData adds each page to, so
        // pages from an earlier search are not kept.
        LocatorHandler.getInstance().setResultLocationItem(new LinkedList<LocationItem>());
    }

    /**
     * Builds the location request from the form and the given coordinates and runs it in the
     * background. On success, handleGetLocatonSuccessData either asks for the next page through
     * this same method or opens the results screen.
     */
    public void getLocations(final String location, final String lat, final String lon, final String pg_idx) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pg_idx);

            // With the without-login feature, brand and entity type are fixed and the category
            // comes from the spinner for guests or from the text field otherwise.
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                bundle.putString("brand", "Trimble");
                // For guests the spinner position indexes categorySpnrCatalog directly, so the
                // spinner and the catalog list must stay in the same order.
                bundle.putString("category", is_trimble_guest_user ? categorySpnrCatalog.get(category_TL_Spinner.getSelectedItemPosition()).getEntryName() : et_category.getText().toString().trim());
                bundle.putString("entityType", "Training Center");
            } else {
                // Other users send the selected brand name and entity type; brandSpinner needs an
                // adapter by this point, which getBrands or the fallback provides.
                bundle.putString("brand", brandSpinner.getSelectedItem().toString().trim());
                bundle.putString("category", et_category.getText().toString().trim());
                bundle.putString("entityType", entityTypeSpinner.getSelectedItem().toString().trim());
            }
            bundle.putString("model", et_model.getText().toString().trim());
            bundle.putString("address", location);

            // No radius is sent; the request is limited by the fixed territory and service area
            // values below.
            bundle.putString("radius", null);
            bundle.putString("latitude", lat.trim());
            bundle.putString("longitude", lon.trim());
            bundle.putString("territory", "Y");
            bundle.putString("serviceArea", "Training");

            // Stored so later pages and the results screen use the same point as this request.
            entered_lattitude = lat.trim();
            entered_longitude = lon.trim();

            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    // Only a non-null response with items and a SUCCESS status counts as success;
                    // anything else goes to the failure handler.
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleGetLocatonSuccessData(mizeResponse);
                    } else {
                        handleGetLocatonFailureData(mizeResponse);
                    }
                }
            };
            GetLocationsAsyncTastPost task = new GetLocationsAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses one page of locations and appends it to the list held by LocatorHandler, then uses
     * the response meta to decide between asking for the next page and opening the results screen.
     */
    public void handleGetLocatonSuccessData(MizeResponse response) {
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(response.getItems());
            LocationItem[] list = gson.fromJson(jsonStr, LocationItem[].class);
            LinkedList<LocationItem> tempList = null;

            for (LocationItem item : list) {
                if (LocatorHandler.getInstance().getResultLocationItem() != null) {
                    tempList = LocatorHandler.getInstance().getResultLocationItem();
                } else {
                    tempList = new LinkedList<LocationItem>();
                    tempList.add(item);
                    LocatorHandler.getInstance().setResultLocationItem(tempList);
                }

                tempList.add(item);
            }

            if (tempList != null) {
                LocatorHandler.getInstance().setResultLocationItem(tempList);
            }
            // Paging values come from the response meta.
            int PageNumber = response.getMeta().getPageNumber();
            int PageSize = response.getMeta().getPageSize();
            int ResultSize = response.getMeta().getResultSize();
            Long TotalPages = response.getMeta().getTotalPages();
            Long TotalRecords = response.getMeta().getTotalRecords();

            // Keep requesting the next page until all pages are collected
            if (TotalPages > PageNumber) {
                // For example, with 3 total pages, page 1 asks for page 2, page 2 asks for page 3,
                // and page 3 opens the results. Follow-up pages use the address field's current
                // text and the coordinates stored by getLocations.
                PageNumber = PageNumber + 1;
                getLocations(locationEditText.getText().toString(), entered_lattitude.trim(), entered_longitude.trim(),
                        Integer.toString(PageNumber));
            } else {
                // The results activity reads the collected list from LocatorHandler; these extras
                // carry the searched address, coordinates, category and paging figures.
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocationsResultActivity.class);
                Bundle data = new Bundle();
                data.putString("srcFragment", "TrainingLocatorFragment");
                data.putString("typeOfLocator", getResources().getString(R.string.training_locations));

                data.putString("searched_location", locationEditText.getText().toString());
                data.putString("searched_lattitude", entered_lattitude.trim());
                data.putString("searched_longitude", entered_longitude.trim());
                data.putString("selectedCategory", et_category.getText().toString().trim());
                data.putString("selected_res_location", "");
                data.putInt("metaPageNumber", PageNumber);
                data.putInt("metaPageSize", PageSize);
                data.putInt("metaTotalPages", ResultSize);
                data.putLong("metaTotalPages", TotalPages);
                data.putLong("metaTotalRecords", TotalRecords);

                intent.putExtras(data);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGetLocatonFailureData(MizeResponse mizeResponse) {
        handleFailureData(mizeResponse);
    }

    /**
     * Turns the seek bar position into the entry code of the catalog entry at that index, parsed
     * as an integer. For example, progress 2 with entry code "25" gives 25; a missing entry or
     * non-numeric code leaves the result at 0.
     */
    public int getRadius() {
        int val = 0;
        try {
            val = Integer.parseInt(radiusCatalog.get(seekBar.getProgress()).getEntryCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Loads the brand list in the background. A SUCCESS response fills the brand arrays and
     * spinner, and a response with items but another status shows the failure dialog.
     */
    private void getBrands() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mzResponse) {
                if (mzResponse != null && mzResponse.getItems() != null) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(mzResponse.getItems());
                    if (mzResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(jsonStr);
                    } else {
                        handleBrandFailureData(mzResponse);
                    }
                }
            }
        };
        // The brand request needs no parameters, so the bundle is null.
        LocatorBrandAsyncTaskPost task = new LocatorBrandAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), null, asyncTaskListener);
        task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    public void handleBrandFailureData(MizeResponse mizeResponse) {
        handleFailureData(mizeResponse);
    }

    /**
     * Builds the parallel brand arrays with an empty placeholder at index 0, then binds the
     * spinner. For example, 3 brands from the server give arrays of length 4 with the brands at
     * indices 1 to 3.
     */
    private void updateBrandsList(String jsonStr) {
        try {
            Gson gson = new Gson();
            BrandItem[] itemArray = gson.fromJson(jsonStr, BrandItem[].class);
            brandNames = new String[itemArray.length + 1];
            brandCodes = new String[itemArray.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            for (int i = 0; i < itemArray.length; i++) {
                if (itemArray[i].getIntls() != null
                        && itemArray[i].getIntls().length != 0)
                    brandNames[i + 1] = itemArray[i].getIntls()[0].getName();
                brandCodes[i + 1] = itemArray[i].getCode();
            }
            setAdapterForBrandSpinner();
            // Selects index 1, the first real brand, rather than the empty placeholder.
            brandSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds brandNames to the brand spinner. Arrays already filled by updateBrandsList are kept;
     * when nothing is loaded, a single entry is made up, the fixed brand under the without-login
     * feature and an empty entry otherwise.
     */
    protected void setAdapterForBrandSpinner() {
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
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
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(
                    getActivity(), R.layout.locator_simple_spinner_item_medium, brandNames);
            brandSpinner.setAdapter(categoryAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the failure message. Under the client feature it always opens the help-screen dialog
     * with the no-results text and a question. Otherwise it shows the server's message or the
     * generic no-results text in an info dialog.
     */
    private void handleFailureData(MizeResponse mizeResponse) {

        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            String errMsg = LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND);
            String trimble_err_msg = errMsg + "\n" + "Contact Help Center ?";

            showHelpScreenDialog(LocatorSpecs.getInstance().getActivityInstance(), "",
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), trimble_err_msg, LocatorSpecs.getInstance().
                            getActivityInstance().getString(R.string.LOCATOR_OK),
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_CANCEL), tagText);

        } else {

            // A null response or missing meta goes straight to the generic no-results dialog.
            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                Meta metaData = null;
                try {
                    // The server's first app message is shown when there is one. Any exception
                    // falls back to the generic no-results text.
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                        metaData = mizeResponse.getMeta();
                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                                LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), metaData.getAppMessages().get(0).getShortDesc(), LocatorSpecs.getInstance().
                                        getActivityInstance().getString(R.string.LOCATOR_OK));
                    } else {
                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                                LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                                LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND), LocatorSpecs.getInstance().
                                        getActivityInstance().getString(R.string.LOCATOR_OK));
                    }
                } catch (Exception e) {
                    CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                            LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                            LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND), LocatorSpecs.getInstance().
                                    getActivityInstance().getString(R.string.LOCATOR_OK));
                    e.printStackTrace();
                }
            } else {
                CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                        LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                        LocatorSpecs.getInstance().getActivityInstance().getString(R.string.STRING_NO_RESULTS_FOUND), LocatorSpecs.getInstance().
                                getActivityInstance().getString(R.string.LOCATOR_OK));
            }
        }
    }


    /**
     * Opens a model lookup filtered by the typed model text, the selected brand's code and the
     * typed category. Request code 1003 sends the chosen row to setEditModelUpdate.
     */
    private void getModels() {
        SearchRequest sr = new SearchRequest();
        List<SearchRequestAttribute> saList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute searchTextAttr = new SearchRequestAttribute();
        searchTextAttr.setName("search_text");
        searchTextAttr.setValue(et_model.getText().toString());
        searchTextAttr.setCondition("CONTAINS");
        saList.add(searchTextAttr);

        SearchRequestAttribute brandAttr = new SearchRequestAttribute();
        brandAttr.setName("master_BrandCode");
        // The code of the selected brand, or an empty value when no brand list is loaded.
        brandAttr.setValue(LocatorHandler.getInstance().getSelectedCode(brandCodes, brandSpinner.getSelectedItemPosition()).trim());
        brandAttr.setCondition("IN");
        saList.add(brandAttr);

        SearchRequestAttribute categoryAttr = new SearchRequestAttribute();
        categoryAttr.setName("master_CategoryCode");
        categoryAttr.setValue(et_category.getText().toString().trim());
        categoryAttr.setCondition("IN");
        saList.add(categoryAttr);

        sr.setAttributes(saList);

        // Models are searched in the catalog lookup entity, not in serials or registrations.
        sr.setEntityName("ProductCatalogLookup");
        LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                LocatorSpecs.getInstance().getContainerID());
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(sr));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(),
                LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");

        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }

    /**
     * Opens a category lookup with only the typed text as a CONTAINS filter; no brand or model
     * filter is sent. Request code 1002 sends the chosen row to setEditCategoryUpdate.
     */
    public void getCatogories() {
        SearchRequest sr = new SearchRequest();

        List<SearchRequestAttribute> saList = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute searchTextAttr = new SearchRequestAttribute();
        searchTextAttr.setName("search_text");
        searchTextAttr.setValue(et_category.getText().toString());
        searchTextAttr.setCondition("CONTAINS");
        saList.add(searchTextAttr);

        sr.setAttributes(saList);

        sr.setEntityName("ProductCategory");
        LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                LocatorSpecs.getInstance().getContainerID());
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(sr));
        bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(),
                LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
        bundle.putString("dbName", "locator_lookup.db");
        bundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        bundle.putString("sb_name", "LOCATOR");

        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);
    }


    /**
     * Handles every result launched from this fragment. The container id is restored first,
     * whatever the request code, then the request code picks which form fields to update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getMainActivityInstance(),
                LocatorSpecs.getInstance().getMainContainer());

        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            // The lookup activity returns the chosen row as JSON under item_selected, parsed into
            // a HomeList with named attributes.
            HomeList item = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditCategoryUpdate(item);
        }

        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList item = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditModelUpdate(item);
        }
        // A scan result with null data is ignored. A successful scan fills the serial field and
        // starts the registration lookup; a cancelled scan shows the failure text it returned.
        if (requestCode == 1006) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String returnedString = data.getStringExtra("barcodeString");
                    et_serialnumber.setText(returnedString);
                    getCategoryByUsingProductNumber(returnedString);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String failure = data.getStringExtra("failure");
                    Toast.makeText(LocatorSpecs.getInstance().getActivityInstance(), failure, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Serial lookup results are applied only when data is present and the result is OK.
        if (requestCode == 1001) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                HomeList item = gson.fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(item);
            }
        }
    }

    /**
     * Reads brand name, serial number, model and serial id from the chosen row, selects the brand
     * whose display name matches, then fills the serial and model fields. Names not listed in the
     * switch are ignored, and a missing name leaves its value empty.
     */
    public void setSerialSelectionUpdate(HomeList serialSelectionUpdatepram) {
        try {
            Attributes[] attrs = serialSelectionUpdatepram.getAttributes();
            String brandName = "";
            String serialNumber = "";
            String model = "";
            for (int i = 0; i < attrs.length; i++) {
                String name = attrs[i].getName();
                String value = attrs[i].getValue();
                switch (name) {
                    case "master_BrandName":
                        brandName = value;
                        break;
                    case "master_ProductSerialNumber":
                        serialNumber = value;
                        break;
                    case "master_Model":
                        model = value;
                        break;
                    case "master_ProductSerialId":
                        masterProductSerialId = value;
                        break;
                    default:
                        break;
                }
            }
            if (brandNames != null && brandNames.length > 0) {
                // The search starts at index 1 to skip the empty placeholder; with no match the
                // spinner keeps its current brand.
                for (int j = 1; j < brandNames.length; j++) {
                    if (brandName.equals(brandNames[j])) {
                        brandSpinner.setSelection(j);
                        break;
                    }
                }
            }
            // The registration lookup runs in the background, so when it succeeds it can later
            // overwrite the category, model and brand set here.
            getCategoryByUsingProductNumber(serialNumber);
            et_serialnumber.setText(serialNumber);
            et_model.setText(model);
            mSelectedSerialIndex = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the registration for a serial number and, on success, fills category, model and
     * brand from it. A null or empty serial starts no request.
     */
    private void getCategoryByUsingProductNumber(String pnString) {

        if (pnString != null && !pnString.equals("")) {
            ProductRegistration serialProductRegistration = new ProductRegistration();
            ProductSerial serialProduct = new ProductSerial();
            serialProduct.setSerialNumber(pnString);
            serialProductRegistration.setProductSerial(serialProduct);

            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {
                        // Only a response with meta is handled; SUCCESS with items fills the form,
                        // and any other status goes to the registration failure handler.
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    Gson gson = new Gson();
                                    String array = gson.toJson(mizeResponse.getItems());
                                    setProductRegistrationObj(array);
                                }
                            } else {
                                handleRegisteredProductFailureData(mizeResponse);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Gson gson = new Gson();
            // The serial is wrapped in a registration object and sent as JSON under
            // registrationObj.
            String str_registrationObj = gson.toJson(serialProductRegistration);
            Bundle bundle = new Bundle();
            bundle.putString("registrationObj", str_registrationObj);

            RegistredProductInfoAsyncTaskPost task = new RegistredProductInfoAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener);
            task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    private void handleRegisteredProductFailureData(MizeResponse mizeResponse) {
    }

    /**
     * Uses only the first registration in the array: it sets the category code and model and
     * selects the brand whose display name matches. An empty array changes nothing.
     */
    private void setProductRegistrationObj(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            if (jsonArray.length() > 0) {
                JSONObject object = jsonArray.getJSONObject(0);
                if (object != null) {
                    Gson gson = new Gson();
                    ProductRegistration registration = gson.fromJson(object.toString(), ProductRegistration.class);
                    if (registration != null) {

                        et_category.setText(registration.getProductSerial().getCategoryCode());
                        et_model.setText(registration.getProductSerial().getModel());
                        if (brandNames != null && brandNames.length > 0) {
                            for (int j = 1; j < brandNames.length; j++) {
                                if (registration.getProductSerial().getBrandName().equals(brandNames[j])) {
                                    brandSpinner.setSelection(j);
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
     * Applies a chosen model row: selects the brand whose code matches, skipping the placeholder
     * at index 0, and fills the category and model fields. Attributes missing from the row leave
     * those fields empty.
     */
    public void setEditModelUpdate(HomeList serialSelectionUpdatepram) {
        Attributes[] attrs = serialSelectionUpdatepram.getAttributes();
        String mbrandName = "";
        String mcategoryCode = "";
        String mKitName = "";
        for (int i = 0; i < attrs.length; i++) {
            String name = attrs[i].getName();
            String value = attrs[i].getValue();
            switch (name) {
                // The brand code from the model lookup is matched against the brand codes.
                case "master_BrandCode":
                    mbrandName = value;
                    break;
                case "master_CategoryCode":
                    mcategoryCode = value;
                    break;
                case "master_Model":
                    mKitName = value;
                    break;
                default:
                    break;
            }
        }
        if (brandCodes != null && brandCodes.length > 0) {
            for (int j = 1; j < brandCodes.length; j++) {
                if (mbrandName.equals(brandCodes[j])) {
                    brandSpinner.setSelection(j);
                    break;
                }
            }
        }
        et_category.setText(mcategoryCode);
        et_model.setText(mKitName);
    }

    /**
     * Puts the chosen category's code into the category field. A row without a master_Code
     * attribute clears the field, since the value starts empty.
     */
    public void setEditCategoryUpdate(HomeList serialSelectionUpdatepram) {
        Attributes[] attrs = serialSelectionUpdatepram.getAttributes();
        String CategoryeName = "";

        for (int i = 0; i < attrs.length; i++) {
            String name = attrs[i].getName();
            String value = attrs[i].getValue();
            switch (name) {
                case "master_Code":
                    CategoryeName = value;
                    break;
                default:
                    break;
            }
        }
        et_category.setText(CategoryeName);
    }


    /**
     * Falls back to a default properties object when none is registered, so applyBrading can read
     * getters without a null check on each.
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties(MZLocatorBrandProperties.class.getName());
        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Applies each branding property only when it is non-null and non-empty, leaving the layout's
     * own styling otherwise. Colors go through Color.parseColor, which expects strings such as
     * "#RRGGBB", and sizes through Float.parseFloat into TextView.setTextSize, in scaled pixels.
     */
    private void applyBrading(View view) {
        if (mzLocatorBrandProperties != null) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_tl_main);
            if (mzLocatorBrandProperties.getTl_BackgroundColor() != null && !mzLocatorBrandProperties.getTl_BackgroundColor().equals("")) {
                linearLayout.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getTl_BackgroundColor()));
            }
            if (mzLocatorBrandProperties.getTl_txtEnterAddressSize() != null && !mzLocatorBrandProperties.getTl_txtEnterAddressSize().equals("")) {
                txtEnterAddress.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_txtEnterAddressSize()));
            }
            if (mzLocatorBrandProperties.getTl_txtEnterAddressColor() != null && !mzLocatorBrandProperties.getTl_txtEnterAddressColor().equals("")) {
                txtEnterAddress.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_txtEnterAddressColor()));
            }
            if (mzLocatorBrandProperties.getTl_locationEditTextSize() != null && !mzLocatorBrandProperties.getTl_locationEditTextSize().equals("")) {
                locationEditText.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_locationEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_locationEditTextColor() != null && !mzLocatorBrandProperties.getTl_locationEditTextColor().equals("")) {
                locationEditText.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_locationEditTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_compassSearchFontName() != null && !mzLocatorBrandProperties.getTl_compassSearchFontName().equals("")) {
                // Font-name properties swap the icon glyph through BrandingHelper rather than
                // setting text directly.
                BrandingHelper.getInstance().changeBrandIcon(ttf_compassSearch,
                        mzLocatorBrandProperties.getTl_compassSearchFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_compassSearchFontSize() != null && !mzLocatorBrandProperties.getTl_compassSearchFontSize().equals("")) {
                ttf_compassSearch.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_compassSearchFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_compassSearchFontColor() != null && !mzLocatorBrandProperties.getTl_compassSearchFontColor().equals("")) {
                ttf_compassSearch.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_compassSearchFontColor()));
            }
            if (mzLocatorBrandProperties.getTl_brandTextSize() != null && !mzLocatorBrandProperties.getTl_brandTextSize().equals("")) {
                tv_brand.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_brandTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_brandTextColor() != null && !mzLocatorBrandProperties.getTl_brandTextColor().equals("")) {
                tv_brand.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_brandTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_brandTypeFontName() != null && !mzLocatorBrandProperties.getTl_brandTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_brandtype,
                        mzLocatorBrandProperties.getTl_brandTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_brandTypeFontSize() != null && !mzLocatorBrandProperties.getTl_brandTypeFontSize().equals("")) {
                tv_ttf_brandtype.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_brandTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_brandTypeFontColor() != null && !mzLocatorBrandProperties.getTl_brandTypeFontColor().equals("")) {
                tv_ttf_brandtype.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_brandTypeFontColor()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeTextSize() != null && !mzLocatorBrandProperties.getTl_entityTypeTextSize().equals("")) {
                tv_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_entityTypeTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeTextColor() != null && !mzLocatorBrandProperties.getTl_entityTypeTextColor().equals("")) {
                tv_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_entityTypeTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeFontName() != null && !mzLocatorBrandProperties.getTl_entityTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_entity_type,
                        mzLocatorBrandProperties.getTl_entityTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_entityTypeFontSize() != null && !mzLocatorBrandProperties.getTl_entityTypeFontSize().equals("")) {
                tv_ttf_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_entityTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeFontColor() != null && !mzLocatorBrandProperties.getTl_entityTypeFontColor().equals("")) {
                tv_ttf_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_entityTypeFontColor()));
            }
            if (mzLocatorBrandProperties.getTl_categoryTextSize() != null && !mzLocatorBrandProperties.getTl_categoryTextSize().equals("")) {
                tv_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_categoryTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_categoryTextColor() != null && !mzLocatorBrandProperties.getTl_categoryTextColor().equals("")) {
                tv_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_categoryTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_categoryEditTextSize() != null && !mzLocatorBrandProperties.getTl_categoryEditTextSize().equals("")) {
                et_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_categoryEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_categoryEditTextColor() != null && !mzLocatorBrandProperties.getTl_categoryEditTextColor().equals("")) {
                et_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_categoryEditTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_categoryTypeFontName() != null && !mzLocatorBrandProperties.getTl_categoryTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_category_type,
                        mzLocatorBrandProperties.getTl_categoryTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_categoryTypeFontSize() != null && !mzLocatorBrandProperties.getTl_categoryTypeFontSize().equals("")) {
                tv_ttf_category_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_categoryTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_modelTextSize() != null && !mzLocatorBrandProperties.getTl_modelTextSize().equals("")) {
                tv_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_modelTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_modelTextColor() != null && !mzLocatorBrandProperties.getTl_modelTextColor().equals("")) {
                tv_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_modelTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_modelEditTextSize() != null && !mzLocatorBrandProperties.getTl_modelEditTextSize().equals("")) {
                et_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_modelEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_modelEditTextColor() != null && !mzLocatorBrandProperties.getTl_modelEditTextColor().equals("")) {
                et_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_modelEditTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_modelTypeFontName() != null && !mzLocatorBrandProperties.getTl_modelTypeFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_model_type,
                        mzLocatorBrandProperties.getTl_modelTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_modelTypeFontSize() != null && !mzLocatorBrandProperties.getTl_modelTypeFontSize().equals("")) {
                tv_ttf_model_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_modelTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_radiusTextSize() != null && !mzLocatorBrandProperties.getTl_radiusTextSize().equals("")) {
                textViewRadius.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_radiusTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_radiusTextColor() != null && !mzLocatorBrandProperties.getTl_radiusTextColor().equals("")) {
                textViewRadius.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_radiusTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_seekValueTextSize() != null && !mzLocatorBrandProperties.getTl_seekValueTextSize().equals("")) {
                tv_seek_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_seekValueTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_seekValueTextColor() != null && !mzLocatorBrandProperties.getTl_seekValueTextColor().equals("")) {
                tv_seek_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_seekValueTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_getLocationsTextSize() != null && !mzLocatorBrandProperties.getTl_getLocationsTextSize().equals("")) {
                btn_get_locations.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_getLocationsTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_getLocationsTextColor() != null && !mzLocatorBrandProperties.getTl_getLocationsTextColor().equals("")) {
                btn_get_locations.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_getLocationsTextColor()));
            }
            if (mzLocatorBrandProperties.getTl_txtEnterSerialSize() != null && !mzLocatorBrandProperties.getTl_txtEnterSerialSize().equals("")) {
                txt_TL_EnterSerial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_txtEnterSerialSize()));
            }
            if (mzLocatorBrandProperties.getTl_txtEnterSerialColor() != null && !mzLocatorBrandProperties.getTl_txtEnterSerialColor().equals("")) {
                txt_TL_EnterSerial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_txtEnterSerialColor()));
            }
            if (mzLocatorBrandProperties.getTl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getTl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getTl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getTl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontName() != null && !mzLocatorBrandProperties.getTl_scanSerialNumberFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_scan_serial_number,
                        mzLocatorBrandProperties.getTl_scanSerialNumberFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontSize() != null && !mzLocatorBrandProperties.getTl_scanSerialNumberFontSize().equals("")) {
                tv_ttf_scan_serial_number.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_scanSerialNumberFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontColor() != null && !mzLocatorBrandProperties.getTl_scanSerialNumberFontColor().equals("")) {
                tv_ttf_scan_serial_number.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_scanSerialNumberFontColor()));
            }
            if (mzLocatorBrandProperties.getTl_searchListSerialFontName() != null && !mzLocatorBrandProperties.getTl_searchListSerialFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_search_list_serial,
                        mzLocatorBrandProperties.getTl_searchListSerialFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_searchListSerialFontSize() != null && !mzLocatorBrandProperties.getTl_searchListSerialFontSize().equals("")) {
                tv_ttf_search_list_serial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_searchListSerialFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_searchListSerialFontColor() != null && !mzLocatorBrandProperties.getTl_searchListSerialFontColor().equals("")) {
                tv_ttf_search_list_serial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_searchListSerialFontColor()));
            }
            if (mzLocatorBrandProperties.getTl_iconUserCheckFontName() != null && !mzLocatorBrandProperties.getTl_iconUserCheckFontName().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(tv_ttf_registered_products_only,
                        mzLocatorBrandProperties.getTl_iconUserCheckFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_iconUserCheckFontSize() != null && !mzLocatorBrandProperties.getTl_iconUserCheckFontSize().equals("")) {
                tv_ttf_registered_products_only.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_iconUserCheckFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_iconUserCheckFontColor() != null && !mzLocatorBrandProperties.getTl_iconUserCheckFontColor().equals("")) {
                tv_ttf_registered_products_only.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTl_iconUserCheckFontColor()));
            }
        }

        // The button color is applied even when no branding properties exist.
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn_get_locations);
    }

    /**
     * Replaces a label only when the localization helper returns a value; a null result leaves the
     * layout text in place.
     */
    public void displayLocaleLabels(View view) {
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
    }

    /**
     * Marks the GPS lookup as done so returning from the results or lookup screens does not ask
     * for location again, and hides the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGpsServiceDone = true;
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
    }

    /**
     * Runs the automatic GPS lookup only while no pause has happened yet, such as on the first
     * display.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isGpsServiceDone) {
            checkAndGetGpsLocation();
        }
    }

    /**
     * Fills loc_bundle with the GPS prompt texts and, when the GPS check returns true, asks for
     * the current location. The callback fills the address field and stored coordinates and
     * ignores a null location.
     */
    private void checkAndGetGpsLocation() {
        loc_bundle = new Bundle();
        loc_bundle.putString("title", "GPS settings");
        loc_bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");

        if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {

            MZLocationListener locationListener = new MZLocationListener() {

                @Override
                public void onRecieveCurrentLocation(String retStr, Location location) {
                    if (location == null)
                        return;
                    locationEditText.setText(retStr);
                    entered_lattitude = "" + location.getLatitude();
                    entered_longitude = "" + location.getLongitude();
                }

                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isGpsFailed) {

                }
            };
            MZLocaionManager mzLocationManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, locationListener);
            mzLocationManager.onRequestCurrentLocation();
        }
    }

    // Shows a dialog offering to open the help screen
    public void showHelpScreenDialog(final AppCompatActivity context, String erros, String titleString, String msgString,
                                     String buttonOneTxt, String buttoTwoTtxt, final String tagText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleString);

        // Set the message display for the dialog

        if (msgString != null) {
            // The message argument wins; the error text is shown only when the message is null.
            builder.setMessage(msgString);
        } else {
            builder.setMessage(erros);
        }

        // The positive button records the sub container and opens the locator help activity,
        // titled with the training locator string.
        builder.setPositiveButton(buttonOneTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LocatorSpecs.getInstance().setSubContainerID((AppCompatActivity) getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        LocatorHelpActivity.class);
                Bundle data = new Bundle();
                data.putString("headerTitle", getResources().getString(R.string.training_locator));
                intent.putExtras(data);
                startActivity(intent);
            }
        });
        // The negative button only dismisses the dialog; the form keeps its values.
        builder.setNegativeButton(buttoTwoTtxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

}
