/*
 * Runs a product filter screen where the user picks a brand from a spinner and fills the category,
 * model and serial fields, either by typing or by launching a lookup search activity or a barcode
 * scanner whose results come back through onActivityResult. Choices are persisted through
 * ProductFilterHandler, and the Filter button only returns a flag telling the caller to read that
 * saved filter. Brands arrive asynchronously and are kept in two parallel arrays whose index 0 is
 * a blank placeholder. Two flags, isFilterObjectSetToProdRegObj and ismodelselected, decide
 * whether a brand, category or model change clears the dependent fields and overwrites the saved
 * filter, or leaves a serial-driven filter alone.
 */
package com.selvimex.knowledgecenter.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.productfilter.ProductFilterIndividualItems;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCRegistredProductInfoAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCBrandsAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.common.ProductFilterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a static reference to the live instance so code without a reference can reach it through
 * getInstance; several calls below pass that reference instead of this, so it must be set before
 * they run.
 */
public class SearchProductFilterActivity extends AppCompatActivity {

    /**
     * Assigned at the start of onCreate and cleared in onDestroy only when it still points at the
     * instance being destroyed, so a newer instance that already replaced it keeps its reference.
     */
    public static SearchProductFilterActivity kcSearchTypeActivity;
    public static SearchProductFilterActivity getInstance() {return kcSearchTypeActivity;}
    /**
     * Reads the static instance, so it only works after onCreate has assigned
     * kcSearchTypeActivity.
     */
    private void setAppTheme() {(CXBranding.getInstance()).setAppTheme(SearchProductFilterActivity.getInstance(), R.style.BlueActionBarTheme);}
    private Typeface typeFace;

    /**
     * Reset to 1 before every lookup launch and passed to getProductSerialNumber as its page
     * index.
     */
    protected int mPdiPageIndex = 1;
    private int prevVisibleItem = 0;

    /**
     * Set to "category" for category and model lookups and to "Serial" for serial lookups, just
     * before each launch.
     */
    private String mSearchType = "";

    private EditText et_category;
    private TextView tv_ttf_category_type;
    private EditText et_model;
    private TextView tv_ttf_model_type;
    private EditText et_serialnumber;
    private TextView tv_ttf_search_list_serial;
    private TextView tv_ttf_scan_serial_number;
    private TextView tv_ttf_registered_products_only;
    private TextView tv_kc_ttf_myproduct;
    private LinearLayout ll_brand;
    private View view_line_brand;
    private TextView button_clear;
    private Button button_filter;
    /**
     * Parallel to brandCodes: position 0 holds an empty placeholder and position i+1 holds the
     * first localized name of brand item i, so a spinner position indexes both arrays directly.
     */
    protected String[] brandNames;
    /**
     * Brand codes at the same positions as brandNames; getModels and setEditModelUpdate work with
     * codes, while the restore and serial paths compare names.
     */
    protected String[] brandCodes;
    /**
     * Set true and returned under the PRODUCTFILTERDATA extra when Filter is pressed; the filter
     * values themselves travel through ProductFilterHandler storage, not through the result
     * intent.
     */
    private boolean gotAdvanceSearchData;
    /**
     * Asset names of the lookup layouts; each is loaded through getJsonFromLoaddedAssets and
     * passed as the json_name extra of the matching lookup launch.
     */
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "kc_lookup_search_categories.json";
    private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "kc_lookup_search_model.json";
    private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "kc_lookup_search_product_serial.json";
    private Spinner brandSpinner;
    /**
     * Static and public; the only assignment in this class resets it to -1 after a serial pick has
     * been applied.
     */
    public static int mSelectedSerialIndex = -1;
    private TextView txtCategory, txtModel;    // relabelled for the client feature
    private TextView tv_ttf_brandtype;    // hidden for the client feature

    /**
     * Saved brand name restored in onCreate; setAdapterForBrandSpinner uses it to reselect the
     * brand once the brand list arrives, and falls back to the USER_DEFAULT_BRAND preference only
     * while it is null.
     */
    private String kc_brandString;
    private String kc_categoryString;
    private String kc_modelString;
    /**
     * Serial text from the last scan or list pick; setProductRegistrationObj passes it to
     * ProductFilterHandler to choose the matching registration, so it must be set before the
     * registration request completes.
     */
    private String kc_rawProductSerial;

    /**
     * Filled from the master_ProductSerialId attribute of a picked serial.
     */
    public String masterProductSerialId = "";
    /**
     * True while the filter is driven by a serial or registration: brand, category and model
     * updates then keep the other fields and do not save a new filter. Set true in onCreate, so
     * the brand selections made during setup change nothing; touching the spinner or starting a
     * category or model lookup sets it false, and every serial search sets it true again.
     */
    private boolean isFilterObjectSetToProdRegObj = false;  // When the filter object is created by the Serial JSON list selection
    /**
     * Set true by getModels so the brand spinner listener skips its reset when setEditModelUpdate
     * reselects the brand from a model result; a spinner touch sets it false again.
     */
    private boolean ismodelselected = false;

    /**
     * Holds the items JSON of the last successful registration lookup.
     */
    String savejsonString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setAppTheme and every getInstance call below, since they all read this
        // static field.
        kcSearchTypeActivity = this;
        setAppTheme();

        setContentView(R.layout.activity_kc_product_filter);

        // Loaded once and applied to the back arrow and to the icon text views, so their glyphs
        // are drawn with this font.
        typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
        // Captured by the editor-action listeners below, which use it to hide the keyboard when a
        // search is submitted.
        InputMethodManager inputMM = (InputMethodManager) KnowledgeCenterSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        ActionBar actionBar = getInstance().getSupportActionBar();
        // Replaces the title area with a custom layout; the back arrow and header button are
        // looked up inside that view, and setDisplayOptions later shows only this view.
        actionBar.setCustomView(R.layout.kc_search_productfilter_actionbar_fragment);
        Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
        back_arrow.setTypeface(typeFace);
        // Marks the screen as open in shared preferences; onDestroy writes false under the same
        // key.
        CommonUtilities.getInstance().savePreference(SearchProductFilterActivity.getInstance(), "PRODUCTFILTER_INSTANCE", true);
        et_serialnumber = (EditText) findViewById(R.id.et_kc_serialnumber);

        tv_ttf_scan_serial_number = (TextView) findViewById(R.id.tv_ttf_kc_scan_serial_number);
        tv_ttf_scan_serial_number.setTypeface(typeFace);
        // Raises the icon in its parent's z-order so it draws above, and takes touches before,
        // siblings that share its area.
        tv_ttf_scan_serial_number.bringToFront();

        tv_ttf_scan_serial_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                // Request code 1006 routes the scanner result to the barcode branch of
                // onActivityResult.
                startActivityForResult(intent, 1006);
                // Points the shared container id at this activity while the scanner runs;
                // onActivityResult resets it to the main activity for every returned result.
                KnowledgeCenterSpecs.getInstance().setContainerID(kcSearchTypeActivity, KnowledgeCenterSpecs.getInstance().getContainerID());
            }
        });

        tv_ttf_search_list_serial = (TextView) findViewById(R.id.tv_kc_ttf_search_list_serial);
        tv_ttf_search_list_serial.setTypeface(typeFace);
        tv_ttf_search_list_serial.bringToFront();

        tv_kc_ttf_myproduct = (TextView) findViewById(R.id.tv_kc_ttf_myproduct);
        tv_kc_ttf_myproduct.setTypeface(typeFace);
        tv_kc_ttf_myproduct.bringToFront();

        ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
        view_line_brand = findViewById(R.id.view_line_brand);

        // This view is the registered-products trigger; tapping it searches with isMyProducts
        // true.
        tv_ttf_registered_products_only = (TextView) findViewById(R.id.txt_kc_myProduct);
        button_clear = (TextView) findViewById(R.id.tv_kc_clear);
        button_filter = (Button) findViewById(R.id.btn_kc_filter);
        // Filter and Clear are made visible explicitly, whatever visibility the layout declares.
        button_filter.setVisibility(View.VISIBLE);
        button_clear.setVisibility(View.VISIBLE);
        button_clear.setTextColor(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getColor(R.color.history_clear_text_color));
        // Starting true means the brand selections made while restoring saved values neither clear
        // fields nor overwrite the saved filter.
        this.isFilterObjectSetToProdRegObj = true;
        // Header button inside the custom action bar view, tinted by the branding calls below.
        Button button_header = (Button) actionBar.getCustomView().findViewById(R.id.button_header);
        button_header.setVisibility(View.VISIBLE);
        CXBranding.getInstance().setActionBarBackArrowColor(SearchProductFilterActivity.this, back_arrow);
        CXBranding.getInstance().setActionBarTitleColor(SearchProductFilterActivity.this,button_header);
        CXBranding.getInstance().setActionBarColor(SearchProductFilterActivity.this, actionBar.getCustomView());

        // Brand spinner; its adapter is attached later in setAdapterForBrandSpinner, once the
        // brand list has arrived.
        brandSpinner = (Spinner) findViewById(R.id.kc_brandSpinner);

        tv_ttf_brandtype = (TextView) findViewById(R.id.tv_kc_ttf_brandtype);
        tv_ttf_brandtype.setTypeface(typeFace);
        tv_ttf_brandtype.bringToFront();

        // With the client feature, the brand row and its separator are removed and the spinner and
        // its icon are disabled, so the user cannot change the brand from this screen.
        if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            brandSpinner.setEnabled(false);
            tv_ttf_brandtype.setEnabled(false);
            tv_ttf_brandtype.setVisibility(View.INVISIBLE);
            ll_brand.setVisibility(View.GONE);
            view_line_brand.setVisibility(View.GONE);
        }

        // Fires for user picks and also for every setSelection call in this class, which is why
        // the reset below is guarded by both flags.
        brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner shows names, so this is the brand name, not its code.
                String selectedBrand = brandSpinner.getSelectedItem().toString();

                // Only a user-driven brand change outside a model pick gets here: it empties
                // category, model and serial and saves a filter that holds the brand alone.
                if ((!isFilterObjectSetToProdRegObj) && (!ismodelselected)) {
                    et_category.setText("");
                    et_model.setText("");
                    et_serialnumber.setText("");

                    ProductFilterIndividualItems productFilterObj = ProductFilterHandler.getInstance().getProductFilterIndividualObject(
                            selectedBrand, null, null);
                    ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(), productFilterObj, false, true);

                    ismodelselected = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs before the dropdown opens, so a user touch clears both flags and the onItemSelected
        // that follows applies the reset; returning false leaves the touch to the spinner.
        brandSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isFilterObjectSetToProdRegObj = false;
                ismodelselected = false;
                return false;
            }
        });

        tv_ttf_brandtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick opens the dropdown as if the spinner were tapped; unlike a touch,
                // this path leaves ismodelselected unchanged.
                brandSpinner.performClick();
                isFilterObjectSetToProdRegObj = false;
            }
        });

        // Category field; its text is the search text for category lookups and the category
        // condition for model lookups.
        et_category = (EditText) findViewById(R.id.et_kc_category);
        tv_ttf_category_type = (TextView) findViewById(R.id.tv_kc_ttf_category_type);
        tv_ttf_category_type.setTypeface(typeFace);
        tv_ttf_category_type.bringToFront();
        // Tapping the category icon starts a category lookup with the current text; the result
        // returns with request code 1002.
        tv_ttf_category_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
                isFilterObjectSetToProdRegObj = false;
            }
        });

        // The keyboard Search action does the same as the icon tap; returning false lets the
        // default editor handling continue.
        et_category.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    mSearchType = "category";
                    inputMM.hideSoftInputFromWindow(
                            et_category.getWindowToken(), 0);
                    getCatogories();
                    isFilterObjectSetToProdRegObj = false;
                }
                return false;
            }
        });

        // Model field; its text is the search text for model lookups and the model value saved in
        // the filter.
        et_model = (EditText) findViewById(R.id.kc_et_model);
        tv_ttf_model_type = (TextView) findViewById(R.id.tv_kc_ttf_model_type);
        tv_ttf_model_type.setTypeface(typeFace);
        tv_ttf_model_type.bringToFront();

        // The model icon starts a model lookup narrowed by the selected brand code and the
        // category text; the result returns with request code 1003.
        tv_ttf_model_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
                isFilterObjectSetToProdRegObj = false;
            }
        });

        et_model.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView t, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPdiPageIndex = 1;
                    prevVisibleItem = 0;
                    mSearchType = "category";
                    inputMM.hideSoftInputFromWindow(
                            et_model.getWindowToken(), 0);
                    getModels();
                    isFilterObjectSetToProdRegObj = false;
                }
                return false;
            }
        });

        // Searches product serials containing the typed text; setting the flag true afterwards
        // stops later brand, category and model updates from clearing the serial or saving over
        // the serial-based filter.
        tv_ttf_search_list_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
                InputMethodManager inputMethodManager = (InputMethodManager) KnowledgeCenterSpecs
                        .getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
                isFilterObjectSetToProdRegObj = true;
            }
        });

        // Submitting the serial field from the keyboard runs the same serial search as the list
        // icon.
        et_serialnumber
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView t, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            inputMM.hideSoftInputFromWindow(
                                    et_serialnumber.getWindowToken(), 0);
                            KnowledgeCenterSpecs
                                    .getInstance()
                                    .setContainerID(
                                            KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                            KnowledgeCenterSpecs.getInstance().getContainerID());
                            mPdiPageIndex = 1;
                            prevVisibleItem = 0;
                            mSearchType = "Serial";
                            getProductSerialNumber(mPdiPageIndex, false);
                            isFilterObjectSetToProdRegObj = true;
                        }
                        return false;
                    }
                });



        // Searches registrations instead of serials: isMyProducts true switches the entity to
        // ProductRegistration and adds the configured status conditions.
        tv_ttf_registered_products_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KnowledgeCenterSpecs.getInstance().setContainerID(SearchProductFilterActivity.getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
                InputMethodManager inputMethodManager = (InputMethodManager) KnowledgeCenterSpecs
                        .getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);
                isFilterObjectSetToProdRegObj = true;
            }
        });

        // Same registered-products search as the text view above, started from the icon.
        tv_kc_ttf_myproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgeCenterSpecs.getInstance().setContainerID(SearchProductFilterActivity.getInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
                InputMethodManager inputMethodManager = (InputMethodManager) KnowledgeCenterSpecs
                        .getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);
                isFilterObjectSetToProdRegObj = true;
            }
        });
        // Shows only the custom header view set above.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // PRODUCTFILTERDATA flag.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchProductFilterActivity.getInstance().finish();
            }
        });

        button_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries only the flag; the caller reads the filter values that
                // ProductFilterHandler has already saved.
                Intent intent = new Intent();
                gotAdvanceSearchData = true;
                intent.putExtra("PRODUCTFILTERDATA", gotAdvanceSearchData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        button_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation in a dialog that cannot be dismissed by back or outside
                // taps; No just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchProductFilterActivity.this);
                builder.setTitle(KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_TITLE));
                builder.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_SAVE_INFO))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes empties the three text fields and deletes the saved filter
                                // object.
                                et_category.setText(null);
                                if(!AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                    // brand spinner is not reset when the client feature is on
                                    brandSpinner.setSelection(0);
                                }
                                et_model.setText(null);
                                et_serialnumber.setText(null);
                                ProductFilterHandler.getInstance().removeSavedProductFilterObject(SearchProductFilterActivity.getInstance(), false);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // clear the fields when no filter data has been saved
        if (!CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED")) {
            et_category.setText(null);
            et_model.setText(null);
            et_serialnumber.setText(null);
            brandSpinner.setSelection(0);
            // Deleting the stored object here means the restore below reads whatever
            // ProductFilterHandler returns when nothing is saved.
            ProductFilterHandler.getInstance().removeSavedProductFilterObject(SearchProductFilterActivity.getInstance(), false);
        }

        // Starts the brand request on AsyncTaskManager.THREAD_POOL; the spinner adapter is built
        // in updateBrandsList when the listener reports completion, so brandNames may still be
        // null when the loop below runs.
        getBrands();

        // Restores the saved filter into the fields; kc_brandString is kept so
        // setAdapterForBrandSpinner can reselect the brand once names exist.
        ProductFilterSavedItems productFilterSavedItems = ProductFilterHandler.getInstance().getSavedProductFilterItems(SearchProductFilterActivity.getInstance());


        String productSerialString = productFilterSavedItems.getProductSerial_value();
        kc_brandString = productFilterSavedItems.getBrand_value();
        kc_categoryString = productFilterSavedItems.getCategory_value();
        kc_modelString = productFilterSavedItems.getModel_value();

        // Filled straight from the saved values; with isFilterObjectSetToProdRegObj still true,
        // the brand selections that follow do not clear them.
        et_serialnumber.setText(productSerialString);
        et_category.setText(kc_categoryString);
        et_model.setText(kc_modelString);
        int i;
        // Starts at 1 to skip the blank placeholder at index 0.
        if (brandNames != null && brandNames.length > 0) {
            for (i = 1; i < brandNames.length; i++) {
                if (kc_brandString.equals(brandNames[i])) {
                    brandSpinner.setSelection(i);
                    break;
                }
            }
        }
        // client feature relabels category and model, start
        txtCategory = (TextView) findViewById(R.id.tv_category);
        txtModel = (TextView) findViewById(R.id.tv_model);
        // The client feature renames the labels and hints of the category and model fields; the
        // lookups and saved values stay the same.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            txtCategory.setText("Business Area");
            txtModel.setText("Part Number");
            et_category.setHint("Business Area");
            et_model.setHint("Part Number");
        }
        // client feature relabels category and model, end

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the portrait lock follows the feature setting each time the
        // screen comes back to the front.
        if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds a lookup request and opens LookupSearchResultDisplayActivity with request code 1001;
     * the picked item comes back through setSerialSelectionUpdate. isMyProducts chooses between
     * searching product serials and registrations.
     */
    private void getProductSerialNumber(int pageIndex, boolean isMyProducts) {
        SearchRequest searchObj = new SearchRequest();
        List<SearchRequestAttribute> attributesList = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute serviceRequestAttribute = new SearchRequestAttribute();
        serviceRequestAttribute.setName("search_text");

        // The typed serial is sent trimmed, with the CONTAINS condition.
        serviceRequestAttribute.setValue(et_serialnumber.getText().toString().trim());
        serviceRequestAttribute.setCondition("CONTAINS");
        if (isMyProducts) {
            // This criteria condition links the text match to the status conditions added further
            // down; it is set only on the path that adds them.
            serviceRequestAttribute.setCriteriaCondition(" and ");
        }
        attributesList.add(serviceRequestAttribute);

        // Brand, model and category are sent with empty values rather than the current field
        // contents.
        SearchRequestAttribute searchRequestAttributeBrand = new SearchRequestAttribute();
        searchRequestAttributeBrand.setName("master_BrandCode");
        searchRequestAttributeBrand.setValue("");
        searchRequestAttributeBrand.setCondition("IN");
        attributesList.add(searchRequestAttributeBrand);

        SearchRequestAttribute searchRequestAttributeModel = new SearchRequestAttribute();
        searchRequestAttributeModel.setName("master_Model");
        searchRequestAttributeModel.setValue("");
        searchRequestAttributeModel.setCondition("IN");
        attributesList.add(searchRequestAttributeModel);

        SearchRequestAttribute searchRequestAttributeCategory = new SearchRequestAttribute();
        searchRequestAttributeCategory.setName("master_CategoryCode");
        searchRequestAttributeCategory.setValue("");
        searchRequestAttributeCategory.setCondition("IN");
        attributesList.add(searchRequestAttributeCategory);

        // Adds one master_StatusCode attribute for each status configured under
        // MY_PRODUCTS_SEARCH_STATUS, each with criteria condition or; for statuses A and B the
        // list ends with two status entries after category. An empty status list adds none.
        if (isMyProducts) {
            List<String> statusList = AccessControlManager.getInstance()
                    .getListOfSearchStatus(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");

            for (int s = 0; s < statusList.size(); s++) {
                SearchRequestAttribute searchRequestAttribute_status = new SearchRequestAttribute();
                searchRequestAttribute_status.setName("master_StatusCode");
                searchRequestAttribute_status.setValue(statusList.get(s));
                searchRequestAttribute_status.setCriteriaCondition("or");
                attributesList.add(searchRequestAttribute_status);
            }
        }

        searchObj.setAttributes(attributesList);
        // The entity name tells the lookup which record type to search.
        if(isMyProducts) {
        	searchObj.setEntityName("ProductRegistration");
        } else {
        	searchObj.setEntityName("ProductSerial");
        }

        Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle data = new Bundle();
        data.putString("type_of_search","lookup_search");
        Gson gson = new Gson();
        // The request crosses the activity boundary as a Gson JSON string in the search_request
        // extra.
        String json = gson.toJson(searchObj);
        data.putString("search_request", json);
        data.putString("dbName", "knowledgecenter.db");
        // Receives whatever getJsonFromLoaddedAssets returns for the serial lookup asset.
        data.putString("json_name",
                CommonUtilities
                        .getInstance()
                        .getJsonFromLoaddedAssets(
                                KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        // Passed on so the lookup activity knows the search is over registrations.
        data.putBoolean("isMyProducts", isMyProducts);
		// sb_img_font and sb_name carry the same fixed values in all three lookup launches.
		data.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SQUARE_IMAGE));
        data.putString("sb_name", "KC");
        intent.putExtras(data);
        startActivityForResult(intent, 1001);
    }

    /**
     * Requests the brand list asynchronously; on SUCCESS the items are turned back into JSON and
     * handed to updateBrandsList, otherwise the failure meta drives an info dialog. A null
     * response or null items are ignored, leaving the spinner as it was.
     */
    private void getBrands() {
        AsyncTaskListener asyncListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                if (response != null && response.getItems() != null) {
                    // Items are reserialized so updateBrandsList can parse them as a BrandItem
                    // array.
                    String jsonString = gson.toJson(response.getItems());
                    // The status is compared with SUCCESS ignoring case.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(jsonString);
                    } else {
                        try {
                            String metaJsonObj = gson.toJson(response.getMeta());
                            // Shows the first app message of the failure meta.
                            handleBrandFailureData(metaJsonObj);
                            Meta meta = new Gson().fromJson(jsonString, Meta.class);
                            if (meta != null && meta.getAppMessages().size() > 0) {
                                CommonUtilities.getInstance().showDialog(
                                        KnowledgeCenterSpecs.getInstance()
                                                .getActivityInstance(),
                                        null,
                                        KnowledgeCenterSpecs
                                                .getInstance()
                                                .getActivityInstance()
                                                .getString(R.string.KC_INFO),
                                        meta.getAppMessages().get(0)
                                                .getShortDesc(),
                                        KnowledgeCenterSpecs
                                                .getInstance()
                                                .getActivityInstance()
                                                .getString(R.string.KC_OK));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        new KCBrandsAsyncTaskPost(
                KnowledgeCenterSpecs.getInstance().getActivityInstance(), null,
                asyncListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Parses the meta JSON and shows only the first app message's short description in an info
     * dialog; malformed JSON is printed and no dialog is shown.
     */
    private void handleBrandFailureData(String metaJsonObj) {
        try {
            Meta meta = new Gson().fromJson(metaJsonObj, Meta.class);
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(
                        KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                        null,
                        KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_INFO),
                        meta.getAppMessages().get(0).getShortDesc(),
                        KnowledgeCenterSpecs.getInstance().getActivityInstance().getString(R.string.KC_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills brandNames and brandCodes one slot past each item, binds the spinner, then selects the
     * only brand when exactly one exists, or the blank placeholder otherwise. Example: three items
     * give arrays of length 4, with item 0 at position 1 and item 2 at position 3. Any exception
     * is printed and ends the update at that point.
     */
    private void updateBrandsList(String brands) {
        Gson gson = new Gson();
        BrandItem[] brandItemObject = null;
        try {
            brandItemObject = gson.fromJson(brands, BrandItem[].class);

            // One extra slot for the blank placeholder at index 0.
            brandNames = new String[brandItemObject.length + 1];
            brandCodes = new String[brandItemObject.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            for (int itemIndex = 0; itemIndex < brandItemObject.length; itemIndex++) {
                // A brand without localized names leaves its name slot null while its code is
                // still stored, so the two arrays stay aligned.
                if (brandItemObject[itemIndex].getIntls() != null && brandItemObject[itemIndex].getIntls().length != 0) {
                    brandNames[itemIndex + 1] = brandItemObject[itemIndex].getIntls()[0].getName();
                }
                brandCodes[itemIndex + 1] = brandItemObject[itemIndex].getCode();
            }

            setAdapterForBrandSpinner();

            // These selections happen now, but a restored brand posted by
            // setAdapterForBrandSpinner runs later from the view's message queue and so overrides
            // them.
            if (brandItemObject.length == 1) {
                brandSpinner.setSelection(1);
            } else {
                brandSpinner.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Guarantees at least the blank entry, binds brandNames to the spinner, then looks for a brand
     * to reselect: the restored kc_brandString when it is non-null, otherwise the
     * USER_DEFAULT_BRAND preference. The selection is posted to the spinner so it runs after the
     * current work on the main thread, once the new adapter is in place.
     */
    protected void setAdapterForBrandSpinner() {
        try {
            if (brandNames == null || brandNames.length == 0) {
                brandNames = new String[1];
                brandNames[0] = "";
            }
            if (brandCodes == null || brandCodes.length == 0) {
                brandCodes = new String[1];
                brandCodes[0] = "";
            }

            // Each row uses the given layout and shows brandNames as they are, including the blank
            // first entry.
            ArrayAdapter aa_brand = new ArrayAdapter(SearchProductFilterActivity.getInstance(), R.layout.kc_simple_spinner_item_medium, brandNames);
            brandSpinner.setAdapter(aa_brand);
            int i;
            // Searching from 1 never matches the blank placeholder.
            if (brandNames != null && brandNames.length > 0) {
                for (i = 1; i < brandNames.length; i++) {
                    if (kc_brandString != null) {
                        if (kc_brandString.equals(brandNames[i])) {
                            final int finalPosition = i;
                            brandSpinner.post(new Runnable() {
                                public void run() {
                                    brandSpinner.setSelection(finalPosition);
                                }
                            });
                            break;
                        }
                    }

                    else {
                        // Read again on each pass of the loop while kc_brandString is null.
                        String brandFromRegisterPrdouct = CommonUtilities
                                .getInstance().getPreference(
                                        KnowledgeCenterSpecs.getInstance().getActivityInstance(),
                                        "USER_DEFAULT_BRAND");
                        Log.e("USER_DEFAULT_BRAND",
                                brandFromRegisterPrdouct);
                        if (brandFromRegisterPrdouct != null) {
                            if (brandFromRegisterPrdouct
                                    .equals(brandNames[i])) {
                                final int finalPosition = i;
                                // Besides selecting the default brand, this runnable saves a
                                // brand-only filter and empties model and serial; the category
                                // field is left as it is.
                                brandSpinner.post(new Runnable() {
                                    public void run() {
                                        brandSpinner.setSelection(finalPosition);

                                        String selectedBrand = brandSpinner.getSelectedItem().toString();
                                        // Forcing the flag false makes the block below run every
                                        // time this runnable does.
                                        isFilterObjectSetToProdRegObj = false;

                                        if (!isFilterObjectSetToProdRegObj) {
                                            et_model.setText("");
                                            et_serialnumber.setText("");

                                            ProductFilterIndividualItems productFilterObj = ProductFilterHandler.getInstance().getProductFilterIndividualObject(
                                                    selectedBrand, null, null);
                                            ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(), productFilterObj, false, true);
                                        }
                                    }
                                });
                                break;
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
     * Opens a category lookup for entries containing the untrimmed category text, with request
     * code 1002; the pick returns through setEditCategoryUpdate. The request is not narrowed by
     * brand or model.
     */
    public void getCatogories() {
        SearchRequest searchObj = new SearchRequest();
        List<SearchRequestAttribute> attribute_List = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        searchRequestAttribute.setValue(et_category.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attribute_List.add(searchRequestAttribute);

        searchObj.setAttributes(attribute_List);
        searchObj.setEntityName("ProductCategory");
        // Points the container id at this activity during the lookup; onActivityResult resets it
        // to the main activity.
        KnowledgeCenterSpecs
                .getInstance()
                .setContainerID(
                        getInstance(),
                        KnowledgeCenterSpecs.getInstance().getContainerID());
        Intent intent = new Intent(KnowledgeCenterSpecs
                .getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle data = new Bundle();
        data.putString("type_of_search","lookup_search");
        Gson gson = new Gson();
        String json = gson.toJson(searchObj);
        data.putString("search_request", json);
        data.putString("dbName", "knowledgecenter.db");
        data.putString(
                "json_name",
                CommonUtilities
                        .getInstance()
                        .getJsonFromLoaddedAssets(
                                KnowledgeCenterSpecs
                                        .getInstance()
                                        .getActivityInstance(),
                                LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
		data.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SQUARE_IMAGE));
        data.putString("sb_name", "KC");
        intent.putExtras(data);
        startActivityForResult(intent, 1002);
    }

    /**
     * Dispatches each lookup or scanner result by request code: 1002 category, 1003 model, 1006
     * scanner, 1001 serial. Picked items arrive as HomeList JSON in the item_selected extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnIntent) {

        // Runs for every result, cancelled ones included, restoring the container id to the main
        // activity before any branch.
        KnowledgeCenterSpecs
                .getInstance()
                .setContainerID(
                        KnowledgeCenterSpecs.getInstance().getMainActivityInstance(),
                        KnowledgeCenterSpecs.getInstance().getMainContainer());
        if (requestCode == 1002
                && resultCode == SearchProductFilterActivity.RESULT_OK) {
            Gson gson = new Gson();
            // Gson builds the HomeList from the JSON string; its attributes are then scanned by
            // name.
            HomeList selectedItem = gson.fromJson(
                    returnIntent.getStringExtra("item_selected"),
                    HomeList.class);
            setEditCategoryUpdate(selectedItem);
        }

        if (requestCode == 1003
                && resultCode == SearchProductFilterActivity.RESULT_OK) {
            Gson gson = new Gson();
            HomeList selectedItem = gson.fromJson(
                    returnIntent.getStringExtra("item_selected"),
                    HomeList.class);
            setEditModelUpdate(selectedItem);
        }
        // A scanned code fills the serial field, starts a registration lookup for it and also
        // opens the serial list search with the same text.
        if(requestCode == 1006 && returnIntent != null ){
            if(resultCode == SearchProductFilterActivity.RESULT_OK) {
                String barcodeString = returnIntent.getStringExtra("barcodeString");
                et_serialnumber.setText(barcodeString);
                // Set before the registration request so setProductRegistrationObj can choose the
                // entry for this serial.
                kc_rawProductSerial = barcodeString;

                // Brand and model are unknown for a scan, so if the registration request returns
                // no response, the saved filter holds only the serial.
                getCategoryByUsingProductNumber(barcodeString, null , null);

                KnowledgeCenterSpecs.getInstance().setContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(), KnowledgeCenterSpecs.getInstance().getContainerID());
                InputMethodManager inputMethodManager = (InputMethodManager) KnowledgeCenterSpecs
                        .getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);

                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
                isFilterObjectSetToProdRegObj = true;

            } else if(resultCode == SearchProductFilterActivity.RESULT_CANCELED){
                String message = returnIntent.getStringExtra("failure");
                Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), message, Toast.LENGTH_SHORT).show();
            }
        }


        // A picked serial goes to setSerialSelectionUpdate, which fills the fields and fetches the
        // registration.
        if (requestCode == 1001 && returnIntent != null && resultCode == SearchProductFilterActivity.RESULT_OK) {

            Gson gson = new Gson();
            HomeList selectedItem = gson.fromJson(
                    returnIntent.getStringExtra("item_selected"),
                    HomeList.class);
            setSerialSelectionUpdate(selectedItem);
        }

    }

    /**
     * Takes the master_Code attribute of the picked category; if several appear the last one wins,
     * and if none appears the field is emptied. Outside a serial-driven filter it then empties
     * model and serial and saves brand plus category.
     */
    public void setEditCategoryUpdate(HomeList selectedItem) {
        String code = "";
        Attributes[] attributes = selectedItem.getAttributes();
        for (int j = 0; j < attributes.length; j++) {
            String name = attributes[j].getName();
            String value = attributes[j].getValue();
            switch (name) {
                case "master_Code":
                    code = value;
                    break;
            }
        }

        et_category.setText(code);

        // The brand is read from the spinner as a name, so the saved filter holds the name.
        String selectedBrand = brandSpinner.getSelectedItem().toString();
        String category = et_category.getText().toString();

        if (!isFilterObjectSetToProdRegObj) {
            et_model.setText("");
            et_serialnumber.setText("");

            ProductFilterIndividualItems productFilterObj =
                    ProductFilterHandler.getInstance().getProductFilterIndividualObject(selectedBrand, category, null);
            ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(), productFilterObj, false, true);
        }
    }

    /**
     * The brand is matched against brand codes using the returned master_BrandCode value. If
     * nothing matches, the current spinner choice stays.
     */
    public void setEditModelUpdate(HomeList selectedItem) {
        String categoryCode = "";
        String modelCode = "";
        String brandCode = "";
        Attributes[] attributes = selectedItem.getAttributes();
        // Collects model, brand code and category code; attributes with other names are ignored
        // and missing ones stay empty.
        for (int j = 0; j < attributes.length; j++) {
            String name = attributes[j].getName();
            String value = attributes[j].getValue();
            switch (name) {
                case "master_Model":
                    modelCode = value;
                    break;
                case "master_BrandCode":
                    brandCode = value;
                    break;

                case "master_CategoryCode":
                    categoryCode = value;
                    break;
            }
        }
        // Matching starts at 1, so an empty brand code never selects the placeholder. The
        // setSelection here fires the spinner listener, which skips its reset because getModels
        // set ismodelselected.
        if (brandCodes != null && brandCodes.length > 0) {
            for (int i = 1; i < brandCodes.length; i++) {
                if (brandCode.equals(brandCodes[i])) {
                    brandSpinner.setSelection(i);
                    break;
                }
            }
        }
        // The category field receives the picked entry's category code, replacing what the user
        // typed.
        et_category.setText(categoryCode);
        et_model.setText(modelCode);

        String selectedBrand = brandSpinner.getSelectedItem().toString();
        String category = et_category.getText().toString();
        String model = et_model.getText().toString();

        // Outside a serial-driven filter, the serial is emptied and brand name, category and model
        // are saved together.
        if (!isFilterObjectSetToProdRegObj) {
            et_serialnumber.setText("");

            ProductFilterIndividualItems productFilterObj =
                    ProductFilterHandler.getInstance().getProductFilterIndividualObject(selectedBrand, category, model);
            ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(), productFilterObj, false, true);

        }
    }

    /**
     * Posts a registration lookup keyed only by the serial; brand_name and model_name are used
     * only when the response or its meta is null, to save a registration built here. A null serial
     * sends no request.
     */
    private void getCategoryByUsingProductNumber(final String product_serailnumber, final String brand_name, final String model_name) {
        if (product_serailnumber != null) {
        	ProductRegistration obj = new ProductRegistration();
            ProductSerial prodserial = new ProductSerial();

            prodserial.setSerialNumber(product_serailnumber);
			obj.setProductSerial(prodserial);

            AsyncTaskListener taskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progress) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    try {
                        // With no response or meta, it saves a registration holding the serial and
                        // any brand and model passed in, so the filter still records the pick.
                        if (response == null || response.getMeta() == null) {

                            ProductRegistration productRegistrationObj = new ProductRegistration();
                            ProductSerial productserial = new ProductSerial();
                            productserial.setSerialNumber(product_serailnumber);

                            if (brand_name != null) {
                                productserial.setBrandName(brand_name);
                            }
                            if (model_name != null) {
                                productserial.setModel(model_name);
                            }

                            productRegistrationObj.setProductSerial(productserial);
                            ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(),
                                    productRegistrationObj, true, true);

                        } else {
                            Gson gson = new Gson();
                            if (response.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                // On success with items, the fields are filled from the matching
                                // registration and the items JSON is kept in savejsonString.
                                if (response.getItems() != null) {
                                    String jsonString = gson.toJson(response
                                            .getItems());
                                    setProductRegistrationObj(jsonString);
                                    savejsonString = jsonString;
                                }
                            } else {
                                String metaJsonObj = gson.toJson(response
                                        .getMeta());
                                // Any other status shows every app message from the meta.
                                handleRegisteredProductFailureData(metaJsonObj);
                            }
                        }
                    }

                    catch(Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            Gson gson = new Gson();
            // The request body is the registration object as JSON under the registrationObj bundle
            // key.
            String json_registrationObj = gson.toJson(obj);
            Bundle data = new Bundle();
            data.putString("registrationObj", json_registrationObj);

            new KCRegistredProductInfoAsyncTaskPost(
                    KnowledgeCenterSpecs.getInstance().getActivityInstance(), data, taskListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * kc_rawProductSerial picks which registration applies. It is set when a serial is picked
     * from the list or a code is scanned.
     */
    private void setProductRegistrationObj(final String jsonString) {
        try {
            // Returns the registration matching kc_rawProductSerial from the list; a null result
            // leaves the fields and the saved filter untouched.
            ProductRegistration productRegistrationObj = ProductFilterHandler.getInstance().getProductFilterProductRegistrationObject(jsonString, kc_rawProductSerial);

            if (productRegistrationObj != null) {
                // Category and model come from the registration's product serial, replacing the
                // current field values.
                et_category.setText(productRegistrationObj.getProductSerial().getCategoryCode());
                et_model.setText(productRegistrationObj.getProductSerial().getModel());

                // The brand name is compared with spinner names, not codes.
                String brandCode = productRegistrationObj.getProductSerial().getBrandName();
                int i;
                if (brandNames != null && brandNames.length > 0) {
                    for (i = 1; i < brandNames.length; i++) {
                        if (brandCode != null) {
                            if (brandCode.equals(brandNames[i])) {
                                brandSpinner.setSelection(i);
                                break;
                            }
                        }
                        else {
                            brandSpinner.setSelection(0);
                        }
                    }
                }

                // Saves the whole registration object as the filter.
                ProductFilterHandler.getInstance().saveProductFilterObject(SearchProductFilterActivity.getInstance(),
                        productRegistrationObj, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every app message's short description, each followed by a newline, into one dialog
     * text: messages A and B give A, newline, B, newline. Malformed JSON is printed and no dialog
     * appears.
     */
    private void handleRegisteredProductFailureData(String metaJsonString) {
        String strJson = "";
        try {
            Meta meta = new Gson().fromJson(metaJsonString, Meta.class);

            for(int i = 0; i< meta.getAppMessages().size(); i++) {
                strJson += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }

            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(
                        KnowledgeCenterSpecs.getInstance().activityInstance,
                        null,
                        KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_INFO),
                        strJson,
                        KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a picked serial: reads its id, number, model and brand name, selects the brand by
     * name, fills serial and model, then requests its registration, which fills the category.
     * Exceptions are printed and end the update.
     */
    public void setSerialSelectionUpdate(HomeList selectedItem) {
        try {
            String modelCode = "";
            String serialCode = "";
            String brandCode = "";
            Attributes[] attributes = selectedItem.getAttributes();
            for (int j = 0; j < attributes.length; j++) {
                String name = attributes[j].getName();
                String value = attributes[j].getValue();
                switch (name) {

                    case "master_ProductSerialId":
                        masterProductSerialId = value;
                        break;

                        case "master_ProductSerialNumber":
                        serialCode = value;
                        break;
                    case "master_Model":
                        modelCode = value;
                        break;
                    case "master_BrandName":
                        brandCode = value;
                        break;
                }
            }
            // Starting at 1 keeps an empty brand name from matching the placeholder; no match
            // leaves the spinner as it is.
            if (brandNames != null && brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandCode.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }
            et_serialnumber.setText(serialCode);
            // Stored before the request so the registration lookup result is matched against this
            // serial.
            kc_rawProductSerial = serialCode;
            et_model.setText(modelCode);
            // Brand and model are passed so that, when the registration request returns no
            // response, they are saved with the serial.
            getCategoryByUsingProductNumber(serialCode, brandCode, modelCode);
            // Reset to -1 once the pick has been applied.
            mSelectedSerialIndex = -1;
        }catch(Exception e){
                e.printStackTrace();
        }
    }

    /**
     * Opens a model lookup with request code 1003 whose search text is the model field, narrowed
     * by the selected brand code and the trimmed category. The pick returns through
     * setEditModelUpdate.
     */
    private void getModels() {

        // Set before launching so the brand listener ignores the reselection setEditModelUpdate
        // makes.
        ismodelselected = true;
        SearchRequest searchObj = new SearchRequest();
        List<SearchRequestAttribute> attribute_List = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setName("search_text");
        // The model text is sent untrimmed.
        searchRequestAttribute.setValue(et_model.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        attribute_List.add(searchRequestAttribute);

        String selectedBrand = "";
        // The spinner position indexes brandCodes directly. Position 0, or a position outside the
        // array, yields an empty code; position 2 yields the code of the second brand item.
        int brandPosition = brandSpinner.getSelectedItemPosition();
        if (brandSpinner.getSelectedItem() != null && brandCodes != null
                && brandPosition >= 0 && brandPosition < brandCodes.length && brandCodes[brandPosition] != null) {
            selectedBrand = brandCodes[brandPosition];
        }

        SearchRequestAttribute searchRequestAttributeBrand = new SearchRequestAttribute();
        searchRequestAttributeBrand.setName("master_BrandCode");
        searchRequestAttributeBrand.setValue(selectedBrand.trim());
        searchRequestAttributeBrand.setCondition("IN");
        attribute_List.add(searchRequestAttributeBrand);

        SearchRequestAttribute searchRequestAttributeCategory = new SearchRequestAttribute();
        searchRequestAttributeCategory.setName("master_CategoryCode");
        // An empty category field sends an empty value.
        searchRequestAttributeCategory.setValue(et_category.getText().toString().trim());
        searchRequestAttributeCategory.setCondition("IN");
        attribute_List.add(searchRequestAttributeCategory);

        searchObj.setAttributes(attribute_List);
        // ProductCatalog is the entity searched for models.
        searchObj.setEntityName("ProductCatalog");
        KnowledgeCenterSpecs
                .getInstance()
                .setContainerID(
                        getInstance(),
                        KnowledgeCenterSpecs.getInstance().getContainerID());
        Intent intent = new Intent(KnowledgeCenterSpecs
                .getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle data = new Bundle();
        data.putString("type_of_search","lookup_search");
        Gson gson = new Gson();
        String json = gson.toJson(searchObj);
        data.putString("search_request", json);
        data.putString("dbName", "knowledgecenter.db");
        data.putString(
                "json_name",
                CommonUtilities
                        .getInstance()
                        .getJsonFromLoaddedAssets(
                                KnowledgeCenterSpecs
                                        .getInstance()
                                        .getActivityInstance(),
                                LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
		data.putString("sb_img_font", KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_SQUARE_IMAGE));
        data.putString("sb_name", "KC");
        intent.putExtras(data);
        startActivityForResult(intent, 1003);
    }

    /**
     * Writes false under PRODUCTFILTER_INSTANCE before clearing the static reference, because
     * savePreference is given getInstance(). The reference is cleared only if no newer instance
     * has replaced it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtilities.getInstance().savePreference(SearchProductFilterActivity.getInstance(), "PRODUCTFILTER_INSTANCE", false);
        if (kcSearchTypeActivity == this) {
            kcSearchTypeActivity = null;
        }
    }

}
