/*
 * Runs a product lookup screen where the user types or scans a serial number, optionally narrowed
 * by model, category and brand, and for one tenant also a parent serial and a third identifier.
 * The fields become lookup search requests that open a result list activity. A picked row comes
 * back through onActivityResult into setSerialSelectionUpdate, which refills the fields, stores a
 * ProductRegistration on the hosting search activity and may start category and
 * product-information requests. A successful product-information response opens the product view
 * activity. Parallel brand arrays, the isScanned flag and the last picked serial, model, brand and
 * id are shared across these steps.
 */
package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UserBrandsAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.event.EntityEvent;
import com.selvimex.domain.event.EntityEventItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductSerialRelation;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationFindBarcode;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProdInfoCategoryAsyncTask;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches its context, resources and shared objects mostly through
 * ProductInformationSearchActivity.getInstance() rather than getActivity(), so that activity
 * instance must exist whenever a listener or callback here runs.
 */
public class ProductInformationSearchFragment extends Fragment{
	EditText productSerialValue, modelValue, categoryValue;
	LinearLayout category_layout, category_edit_layout, brandSpinnerLayout, model_layout, model_edit_layout, brand_layout;
	private ImageView img_polygon;
	private TextView brand_spinner_img, text_scan_img, serial_search_img, model_search_img,
	category_search_img, text_help_img, squareText;
	private TextView ttf_clear_edt_serial, ttf_clear_edt_category, ttf_clear_edt_model;
	TextView prod_info_productSerialScan, prod_info_productSerial2Search, prod_info_productSerial3Search,
			prod_info_productSerial2Scan, prod_info_productSerial3Scan;
	TextView prod_info_txt_product_serial2_no, prod_info_txt_product_serial3_no;
	LinearLayout layout_how_do_find_barcode, scanbarcode_layout;
	TextView ttf_clear_edt_serial2, ttf_clear_edt_serial3;
	LinearLayout serial2_layout, serial3_layout;
	EditText prod_info_productSerial2EditText, prod_info_productSerial3EditText;
	Typeface typeFace;
	private Spinner brand;
	Button scanBarCode, searchBtn;
	TextView serialValidation, brandValidation, modelValidation;
	TextView txtCategoryHeading, txtBrandHeading, txtModelHeading;
	/**
	 * The three asset names below are read with getJsonFromLoaddedAssets, and the JSON text is
	 * passed to the lookup result activity as the json_name extra; the product serial file is
	 * shared by all three serial searches.
	 */
	public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial_prod_info.json";
	public final String LABEL_LOOKUP_SEARCH_CATEGORY_JSON = "lookup_search_categories_prod_info.json";
	public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "lookup_search_model_prod_info.json";
	private static final int REQUEST_LOCATION = 1;
	/**
	 * Parallel to brandNames: index 0 is an empty placeholder and brand i of the response sits at
	 * index i + 1, so a spinner position can index this array directly. It stays null until the
	 * brand response arrives, which is why every request builder checks it before indexing.
	 */
	private String[] brandCodes;
	/**
	 * Backs the brand spinner's adapter; a name may be empty when the brand has no localized
	 * entry, but its slot still lines up with the matching code.
	 */
	private String[] brandNames;
	/**
	 * Reset to 1 by every search trigger before it is passed to the serial request builders.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Last brand code taken from a picked lookup row. It keeps its old value when a later row has
	 * no brand attribute, because setSerialSelectionUpdate only overwrites it on a match.
	 */
	String brandCode = "";
	/**
	 * Also carried over between picks. productSerialNumber is forwarded when the view activity
	 * returns with an inbox selection, and productId goes into the view bundle built in
	 * setProductRegistrationObj.
	 */
	String productSerialNumber = "", master_Model = "", productId = "";
	private int prevVisibleItem = 0;
	/**
	 * Set to "Serial" by every search trigger shown here.
	 */
	private String mSearchType = "";
	/**
	 * Holds the client feature flag as read when the view was created; the methods below ask
	 * AccessControlManager again instead of reading this field.
	 */
	boolean isTrimbleClient;
	LocationManager locationManager;
	/**
	 * True only after a service-tag BOM lookup succeeds. It decides whether a usage event needs
	 * GPS and carries coordinates, and it is passed to the view activity. Failure paths and a
	 * successful event navigation reset it to false.
	 */
	boolean isScanned = false;
	/**
	 * Rebuilt by getUOMSpinnerAdapter, and the same list backs the UOM spinner, so a spinner
	 * position can be used as an index into it.
	 */
	ArrayList<CatalogEntryCaches> uomCatalogEntryCaches = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is passed to initializeView and displayLocaleLabels before it is
		// returned, so every bound field is ready before any listener below is attached.
		View view = inflater.inflate(R.layout.product_information_search_fragment, container, false);
		isTrimbleClient = AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT");
		// Starts each new view as not scanned, so a flag left over from an earlier view cannot
		// make a usage event ask for GPS.
		isScanned = false;
		// The icon font must exist before initializeView, which applies it to the icon text views.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		initializeView(view);

		// Used by the UOM popup to check whether the GPS provider is on, and by
		// getLastKnownLocation.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // These three flags hide whole input blocks. The same flags are checked again when
        // requests are built, so a hidden field sends an empty value or is left out instead of
        // sending stale text.
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
			model_layout.setVisibility(View.GONE);
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
			category_layout.setVisibility(View.GONE);
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
			brand_layout.setVisibility(View.GONE);
		}


        // Swaps the polygon image for a gray drawable that is looked up by resource name at run
        // time.
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            img_polygon.setImageDrawable(ProductInformationSearchActivity.getInstance().getResources().getDrawable(ProductInformationSearchActivity.getInstance().getResources().getIdentifier("ployon_gray", "drawable", ProductInformationSearchActivity.getInstance().getPackageName())));
        }

        // Pairs each input with its clear icon, drawn in the same icon font.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialValue, ttf_clear_edt_serial, typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(prod_info_productSerial2EditText, ttf_clear_edt_serial2, typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton( prod_info_productSerial3EditText, ttf_clear_edt_serial3, typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(modelValue, ttf_clear_edt_model, typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(categoryValue, ttf_clear_edt_category, typeFace);

        // A View holds one click listener, so for this client this listener replaces any click
        // handling that clearEditTextWithButton put on the serial clear icon. Clearing the serial
        // then also clears model and category.
        if (Utils.getInstance().isAClient("HP")) {
            ttf_clear_edt_serial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productSerialValue.setText("");
                    modelValue.setText("");
                    categoryValue.setText("");
                }
            });
        }
        // Request code 1006 marks a scan for the primary serial field. The scan button, the scan
        // icon and the tenant-specific scan icon all share it, so onActivityResult handles them
        // the same way.
        scanBarCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent barcodeintent = new Intent(ProductInformationSearchActivity.getInstance(), CameraTestActivity.class);
				startActivityForResult(barcodeintent, 1006);
			}
		});

        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent barcodeintent = new Intent(ProductInformationSearchActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(barcodeintent, 1006);
            }
        });

        prod_info_productSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent barcodeintent = new Intent(ProductInformationSearchActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(barcodeintent, 1006);
            }
        });
        // Request code 1066 routes the scanned text into the second serial field and the
        // parent-serial relation.
        prod_info_productSerial2Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent barcodeintent = new Intent(ProductInformationSearchActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(barcodeintent, 1066);
            }
        });
        // Request code 1966 routes the scanned text into the third serial field and the Extn08
        // extension value.
        prod_info_productSerial3Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent barcodeintent = new Intent(ProductInformationSearchActivity.getInstance(), CameraTestActivity.class);
                startActivityForResult(barcodeintent, 1966);
            }
        });

        // Loads brands asynchronously, so the spinner may be empty, and brandCodes null, while the
        // user starts typing.
        getBrands();

        displayLocaleLabels(view);

        category_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view in the fragment's window yields the same window token, so the serial
                // search icon's token is used to hide the keyboard here too.
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                getCategoryValues();
            }
        });

        model_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                getModelValues();
            }
        });
        // The icon next to the spinner only forwards the tap, so the dropdown opens as if the
        // spinner itself were tapped.
        brand_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brand.performClick();
            }
        });

        serial_search_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                // Paging state is reset before each fresh serial search so that a new query starts
                // from the first page.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });
        // Searches by the second serial field within the primary serial; the picked row comes back
        // under request code 1020.
        prod_info_productSerial2Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(prod_info_productSerial2Search.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getParentSerialNumber(mPdiPageIndex);
            }
        });
        // Searches by the third identifier within both other serials; the picked row comes back
        // under request code 9087.
        prod_info_productSerial3Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(prod_info_productSerial3Search.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getOriginalSerialNumber(mPdiPageIndex);
            }
        });
        // Launched with the scan request code 1006, so if that screen returns RESULT_OK with a
        // barcodeString extra, the value fills the serial field exactly like a camera scan.
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationFindBarcode.class);
                startActivityForResult(i, 1006);
            }
        });
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);

				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Serial";
				// Old validation messages are hidden first, so only the checks that fail on this
				// tap are shown.
				serialValidation.setVisibility(View.GONE);
				modelValidation.setVisibility(View.GONE);
				brandValidation.setVisibility(View.GONE);

				// With the client flag on, the button skips validation and opens the serial lookup
				// list instead of fetching product information directly.
				if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
					getProductSerialNumber(mPdiPageIndex);
				} else {
					boolean isValidationErrors = false;
					// Shows the serial-required message when the field text is null or empty; a
					// serial made only of spaces passes this check.
					if ((productSerialValue.getText() == null || productSerialValue.getText() != null && productSerialValue.getText().toString() == null || productSerialValue.getText() != null && productSerialValue.getText().toString() != null && productSerialValue.getText().toString().isEmpty()) ) {
						serialValidation.setText(LocalizationHelper.getInstance().getLocaleMessage(ProductInformationSearchActivity.getInstance().getResources().getString(R.string.local_label_productSerial_serialNumber_required),
								ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_serial_required)));
						serialValidation.setVisibility(View.VISIBLE);
						isValidationErrors = true;
					}
					// Model is required only while model search is enabled, so a hidden model
					// field never blocks the search.
					if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH") && (modelValue.getText() == null || modelValue.getText() != null && modelValue.getText().toString() == null || modelValue.getText() != null && modelValue.getText().toString() != null && modelValue.getText().toString().isEmpty())) {
						modelValidation.setText(LocalizationHelper.getInstance().getLocaleMessage(ProductInformationSearchActivity.getInstance().getResources().getString(R.string.local_label_model_required),
								ProductInformationSearchActivity.getInstance().getResources().getString(R.string.model_required)));
						modelValidation.setVisibility(View.VISIBLE);
						isValidationErrors = true;
					}
					// Position 0 is the empty placeholder, so a required brand means a real brand
					// has to be chosen in the spinner.
					if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER") && brand.getSelectedItemPosition() == 0) {
						brandValidation.setVisibility(View.VISIBLE);
						isValidationErrors = true;
					}

					// Every failing check is marked before this return, so the user sees all
					// missing fields at once and no request object is built.
					if (isValidationErrors)
						return;
					ProductRegistration registrationObj;
					ProductSerial productSerial;
					if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
						registrationObj = new ProductRegistration();
						registrationObj.setProductSerial(new ProductSerial());
						registrationObj.getProductSerial().setSerialNumber(productSerialValue.getText().toString());
						registrationObj.getProductSerial().setCategoryCode(categoryValue.getText().toString());
						registrationObj.getProductSerial().setModel(modelValue.getText().toString());
						registrationObj.getProductSerial().setBrandCode(brandCodes[brand.getSelectedItemPosition()]);
						ProductInformationSearchActivity.getInstance().setProductRegistrationObj(registrationObj);
					} else {
						// The typed fields become a ProductSerial stored on the search activity,
						// where getProductInformationForSerial reads it back to post it.
						productSerial = new ProductSerial();
						productSerial.setSerialNumber(productSerialValue.getText().toString());
						productSerial.setCategoryCode(categoryValue.getText().toString());
						productSerial.setModel(modelValue.getText().toString());
						// When brands have not loaded, the brand code stays unset rather than
						// indexing a null array.
						if (brandCodes != null && brandCodes.length > 0)
							productSerial.setBrandCode(brandCodes[brand.getSelectedItemPosition()]);
						ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerial);
					}

					// Posts the stored object; the response decides whether the view activity
					// opens or a message dialog appears.
					getProductInformationForSerial();
				}
			}
		});
		// The keyboard action on the serial field runs the same lookup as the search icon, and
		// returning true consumes the action.
		productSerialValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
				mPdiPageIndex = 1;
				prevVisibleItem = 0;
				mSearchType = "Serial";
				getProductSerialNumber(mPdiPageIndex);

				return true;
			}

		});

		// Only for this tenant code: the scan icon inside the serial row and the second and third
		// serial rows are shown, and the barcode help and scan button blocks are hidden.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
			prod_info_productSerialScan.setVisibility(View.VISIBLE);
			serial2_layout.setVisibility(View.VISIBLE);
			serial3_layout.setVisibility(View.VISIBLE);
			layout_how_do_find_barcode.setVisibility(View.GONE);
			scanbarcode_layout.setVisibility(View.GONE);
		}

		// Applies the brand color to the search button after all other view setup.
		CXBranding.getInstance().setButtonColor(ProductInformationSearchActivity.getInstance(), searchBtn);

		return view;
	}

	/**
	 * Binds every field of the layout and applies the icon font to the icon text views. It relies
	 * on typeFace being set beforehand and must run before any listener is attached, because the
	 * listeners use these fields.
	 */
	private void initializeView(View v) {
		text_scan_img = (TextView) v.findViewById(R.id.prod_info_ScanImage);
		text_scan_img.setTypeface(typeFace);

		serial_search_img = (TextView) v.findViewById(R.id.prod_info_productSerialSearch);
		serial_search_img.setTypeface(typeFace);
		category_search_img = (TextView) v.findViewById(R.id.prod_info_categorySearch);
		category_search_img.setTypeface(typeFace);
		model_search_img = (TextView) v.findViewById(R.id.prod_info_modelSearch);
		model_search_img.setTypeface(typeFace);

		brand = (Spinner) v.findViewById(R.id.prod_info_brandSpinner);
		brand_spinner_img = (TextView) v.findViewById(R.id.prod_info_brandSpinner_icon);
		brand_spinner_img.setTypeface(typeFace);

		categoryValue = (EditText) v.findViewById(R.id.prod_info_categoryEditText);
		modelValue = (EditText) v.findViewById(R.id.prod_info_modelEditText);
		productSerialValue = (EditText) v.findViewById(R.id.prod_info_productSerialEditText);
		ttf_clear_edt_serial = (TextView) v.findViewById(R.id.ttf_clear_edt_serial);
		ttf_clear_edt_serial.setTypeface(typeFace);

		ttf_clear_edt_category = (TextView) v.findViewById(R.id.ttf_clear_edt_category);
		ttf_clear_edt_category.setTypeface(typeFace);

		ttf_clear_edt_model = (TextView) v.findViewById(R.id.ttf_clear_edt_model);
		ttf_clear_edt_model.setTypeface(typeFace);

		layout_how_do_find_barcode = (LinearLayout) v.findViewById(R.id.layout_how_do_find_barcode);
		scanbarcode_layout = (LinearLayout) v.findViewById(R.id.scanbarcode_layout);
		model_layout = (LinearLayout) v.findViewById(R.id.model_layout);
		model_edit_layout = (LinearLayout) v.findViewById(R.id.model_edit_layout);
		brandSpinnerLayout = (LinearLayout) v.findViewById(R.id.brand_spinner_layout);

		brand_layout = (LinearLayout) v.findViewById(R.id.brand_layout);
		category_layout = (LinearLayout) v.findViewById(R.id.category_layout);
		category_edit_layout = (LinearLayout) v.findViewById(R.id.category_edit_layout);
		txtCategoryHeading = (TextView) v.findViewById(R.id.prod_info_txt_category);
		txtBrandHeading = (TextView) v.findViewById(R.id.prod_info_txt_brand);
		txtModelHeading = (TextView) v.findViewById(R.id.prod_info_txt_model);

		img_polygon = (ImageView) v.findViewById(R.id.prod_info_img_polygon);

		text_help_img = (TextView) v.findViewById(R.id.text_prod_info_HelpImage);
		text_help_img.setTypeface(typeFace);

		squareText = (TextView) v.findViewById(R.id.prod_info_text_square);
		squareText.setTypeface(typeFace);

		scanBarCode = (Button) v.findViewById(R.id.text_scan_barcode_prod_info);
		searchBtn = (Button) v.findViewById(R.id.button_expndble_lstvw);
		modelValidation = (TextView) v.findViewById(R.id.modelValidation);
		brandValidation = (TextView) v.findViewById(R.id.brandValidation);
		serialValidation = (TextView) v.findViewById(R.id.serialValidation);

		prod_info_productSerialScan = (TextView) v.findViewById(R.id.prod_info_productSerialScan);
		prod_info_txt_product_serial2_no = (TextView) v.findViewById(R.id.prod_info_txt_product_serial2_no);
		ttf_clear_edt_serial2 = (TextView) v.findViewById(R.id.ttf_clear_edt_serial2);
		prod_info_productSerial2Search = (TextView) v.findViewById(R.id.prod_info_productSerial2Search);
		prod_info_productSerial2Scan = (TextView) v.findViewById(R.id.prod_info_productSerial2Scan);
		prod_info_txt_product_serial3_no = (TextView) v.findViewById(R.id.prod_info_txt_product_serial3_no);
		ttf_clear_edt_serial3 = (TextView) v.findViewById(R.id.ttf_clear_edt_serial3);
		prod_info_productSerial3Search = (TextView) v.findViewById(R.id.prod_info_productSerial3Search);
		prod_info_productSerial3Scan = (TextView) v.findViewById(R.id.prod_info_productSerial3Scan);
		serial2_layout = (LinearLayout) v.findViewById(R.id.serial2_layout);
		serial3_layout = (LinearLayout) v.findViewById(R.id.serial3_layout);
		prod_info_productSerial2EditText = (EditText) v.findViewById(R.id.prod_info_productSerial2EditText);
		prod_info_productSerial3EditText = (EditText) v.findViewById(R.id.prod_info_productSerial3EditText);

		prod_info_productSerialScan.setTypeface(typeFace);
		ttf_clear_edt_serial2.setTypeface(typeFace);
		prod_info_productSerial2Search.setTypeface(typeFace);
		prod_info_productSerial2Scan.setTypeface(typeFace);
		ttf_clear_edt_serial3.setTypeface(typeFace);
		prod_info_productSerial3Search.setTypeface(typeFace);
		prod_info_productSerial3Scan.setTypeface(typeFace);
	}

	/**
	 * Builds a ProductCatalogLookup request with three attributes: search_text CONTAINS the typed
	 * model, master_BrandCode IN the chosen brand code, and master_CategoryCode IN the typed
	 * category unless category search is off. The request is serialized with Gson into the extras
	 * of the lookup activity, and the picked row returns under request code 1063. Example: model
	 * "X1", category "TV" and the brand at position 2 send search_text CONTAINS "X1",
	 * master_BrandCode IN brandCodes[2], master_CategoryCode IN "TV".
	 */
	private void getModelValues() {
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribut = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attr = new SearchRequestAttribute();
		attr.setName("search_text");
		attr.setValue(modelValue.getText().toString());
		attr.setCondition("CONTAINS");
		attributeList.add(attr);

		SearchRequestAttribute brandAttr = new SearchRequestAttribute();
		brandAttr.setName("master_BrandCode");
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
			// With the brand spinner off, an empty value is sent so that no brand narrows the
			// list.
			brandAttr.setValue("");
		} else {
			// As in the serial searches, the value is left unset when brands have not loaded.
			if (brandCodes != null && brandCodes.length > 0)
				brandAttr.setValue(brandCodes[brand.getSelectedItemPosition()]);
		}
		// The IN condition is set even when the value stayed unset because brands were missing.
		brandAttr.setCondition("IN");
		attributeList.add(brandAttr);

		if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
			SearchRequestAttribute categAttr = new SearchRequestAttribute();
			categAttr.setName("master_CategoryCode");
			categAttr.setValue(categoryValue.getText().toString());
			categAttr.setCondition("IN");
			attributeList.add(categAttr);
		}

		request.setAttributes(attributeList);
		request.setEntityName("ProductCatalogLookup");

		// The lookup activity reads these extras: the search type, the JSON request, the local
		// database name, the asset JSON content, and the icon glyph and title for its header.
		Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle extrasBundle = new Bundle();
		extrasBundle.putString("type_of_search", "lookup_search");

		Gson gson = new Gson();
		extrasBundle.putString("search_request", gson.toJson(request));
		extrasBundle.putString("dbName", "registration.db");

		CommonUtilities util = CommonUtilities.getInstance();
		String json = util.getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_MODEL_JSON);
		extrasBundle.putString("json_name", json);
		extrasBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
		extrasBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));

		intent.putExtras(extrasBundle);

		// Request code 1063 is handled in onActivityResult with the flag false, so picking a model
		// never overwrites the typed serial.
		startActivityForResult(intent, 1063);
	}

	/**
	 * Builds a single search_text CONTAINS attribute on the ProductCategory entity from the typed
	 * category, with no brand or model narrowing. The picked row returns under request code 1062,
	 * which like the model lookup keeps the typed serial.
	 */
	private void getCategoryValues() {
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribut = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
		SearchRequestAttribute attr = new SearchRequestAttribute();
		attr.setName("search_text");
		attr.setValue(categoryValue.getText().toString());
		attr.setCondition("CONTAINS");
		attributeList.add(attr);

		request.setAttributes(attributeList);
		request.setEntityName("ProductCategory");

		Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle extrasBundle = new Bundle();
		extrasBundle.putString("type_of_search", "lookup_search");

		Gson gson = new Gson();
		extrasBundle.putString("search_request", gson.toJson(request));
		extrasBundle.putString("dbName", "registration.db");

		CommonUtilities util = CommonUtilities.getInstance();
		String json = util.getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_CATEGORY_JSON);
		extrasBundle.putString("json_name", json);
		extrasBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
		extrasBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));

		intent.putExtras(extrasBundle);

		startActivityForResult(intent, 1062);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after the system restores view state, so a recreated fragment shows an empty serial
		// field even if the framework restored its text.
		productSerialValue.setText("");
	}

	/**
	 * Builds the primary serial lookup. With FEATURE_REG_SERIAL_SEACH_CRITERIA, it sends two
	 * OR-joined attributes: master_ProductSerialNumber with the typed serial and no condition, and
	 * master_ParentSerialNumber CONTAINS an empty string. Otherwise it sends search_text CONTAINS
	 * the serial, brand, model and category filters, and a filter whose flag is off sends an empty
	 * value or is left out. The entity name switches on the client flag, and the picked row
	 * returns under request code 1001.
	 */
	private void getProductSerialNumber(int pageIndex){
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribut = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")){
            SearchRequestAttribute attr1 = new SearchRequestAttribute();
            attr1.setName("master_ProductSerialNumber");
            attr1.setValue(productSerialValue.getText().toString());
            attr1.setCriteriaCondition("or");
            attributeList.add(attr1);
            SearchRequestAttribute regPostalCode = new SearchRequestAttribute();
            regPostalCode.setName("master_ParentSerialNumber");
            regPostalCode.setValue("");
            regPostalCode.setCondition("CONTAINS");
            regPostalCode.setCriteriaCondition("or");
            attributeList.add(regPostalCode);
        }else{
            SearchRequestAttribute attrSerial = new SearchRequestAttribute();
            attrSerial.setName("search_text");
            attrSerial.setValue(productSerialValue.getText().toString());
            attrSerial.setCondition("CONTAINS");
            attributeList.add(attrSerial);

            SearchRequestAttribute brandAttr = new SearchRequestAttribute();
            brandAttr.setName("master_BrandCode");
            // An empty value is sent when the brand spinner is off; when brands never loaded, the
            // attribute goes out with only a name and condition.
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
                brandAttr.setValue("");
            } else {
                if (brandCodes != null && brandCodes.length > 0)
                    brandAttr.setValue(brandCodes[brand.getSelectedItemPosition()]);
            }
            brandAttr.setCondition("IN");
            attributeList.add(brandAttr);

            SearchRequestAttribute modelAttr = new SearchRequestAttribute();
            modelAttr.setName("master_Model");
            // The model filter is always added, but with an empty value while model search is off,
            // so hidden text is never sent.
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
                modelAttr.setValue("");
            } else {
                modelAttr.setValue(modelValue.getText().toString());
            }
            modelAttr.setCondition("IN");
            attributeList.add(modelAttr);

            // The category attribute is left out entirely, not sent empty, when category search is
            // off.
            if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute categAttr = new SearchRequestAttribute();
                categAttr.setName("master_CategoryCode");
                categAttr.setValue(categoryValue.getText().toString());
                categAttr.setCondition("IN");
                attributeList.add(categAttr);
            }
        }
		request.setAttributes(attributeList);
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            request.setEntityName("ProductSerial");
		}else{
			request.setEntityName("ProductSerialLookup");
		}
		Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle extrasBundle = new Bundle();
		extrasBundle.putString("type_of_search", "lookup_search");

		Gson gson = new Gson();
		extrasBundle.putString("search_request", gson.toJson(request));
		extrasBundle.putString("dbName", "registration.db");

		CommonUtilities util = CommonUtilities.getInstance();
		String json = util.getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
		extrasBundle.putString("json_name", json);
		extrasBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
		extrasBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
		// Only this serial lookup asks the result activity for UTF handling; the parent and
		// third-identifier lookups do not set this extra.
		extrasBundle.putBoolean("isUTFFormat", true);

		intent.putExtras(extrasBundle);

		startActivityForResult(intent, 1001);
	}

    /**
     * Same structure as getProductSerialNumber, except that search_text CONTAINS the second serial
     * field and master_ProductSerialNumber IN the primary serial field narrows the matches to rows
     * of that product. Example: primary "S100" and second "P2" send search_text CONTAINS "P2" with
     * master_ProductSerialNumber IN "S100", plus brand, model and category. The picked row returns
     * under request code 1020 and overwrites the primary serial field.
     */
    private void getParentSerialNumber(int pageIndex){
        SearchRequest request = new SearchRequest();
        SearchRequestAttribute attribut = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")){
            SearchRequestAttribute attr1 = new SearchRequestAttribute();
            attr1.setName("master_ProductSerialNumber");
            attr1.setValue(productSerialValue.getText().toString());
            attr1.setCriteriaCondition("or");
            attributeList.add(attr1);
            SearchRequestAttribute regPostalCode = new SearchRequestAttribute();
            regPostalCode.setName("master_ParentSerialNumber");
            regPostalCode.setValue("");
            regPostalCode.setCondition("CONTAINS");
            regPostalCode.setCriteriaCondition("or");
            attributeList.add(regPostalCode);
        }else{
            SearchRequestAttribute attrSerial = new SearchRequestAttribute();
            attrSerial.setName("search_text");
            attrSerial.setValue(prod_info_productSerial2EditText.getText().toString());
            attrSerial.setCondition("CONTAINS");
            attributeList.add(attrSerial);

            SearchRequestAttribute serial1Attr = new SearchRequestAttribute();
            serial1Attr.setName("master_ProductSerialNumber");
            serial1Attr.setValue(productSerialValue.getText().toString());
            serial1Attr.setCondition("IN");
            attributeList.add(serial1Attr);

            SearchRequestAttribute brandAttr = new SearchRequestAttribute();
            brandAttr.setName("master_BrandCode");
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
                brandAttr.setValue("");
            } else {
                if (brandCodes != null && brandCodes.length > 0)
                    brandAttr.setValue(brandCodes[brand.getSelectedItemPosition()]);
            }
            brandAttr.setCondition("IN");
            attributeList.add(brandAttr);

            SearchRequestAttribute modelAttr = new SearchRequestAttribute();
            modelAttr.setName("master_Model");
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
                modelAttr.setValue("");
            } else {
                modelAttr.setValue(modelValue.getText().toString());
            }
            modelAttr.setCondition("IN");
            attributeList.add(modelAttr);

            if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute categAttr = new SearchRequestAttribute();
                categAttr.setName("master_CategoryCode");
                categAttr.setValue(categoryValue.getText().toString());
                categAttr.setCondition("IN");
                attributeList.add(categAttr);
            }
        }
        request.setAttributes(attributeList);
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            request.setEntityName("ProductSerial");
        }else{
            request.setEntityName("ProductSerialLookup");
        }
        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);
        Bundle extrasBundle = new Bundle();
        extrasBundle.putString("type_of_search", "lookup_search");

        Gson gson = new Gson();
        extrasBundle.putString("search_request", gson.toJson(request));
        extrasBundle.putString("dbName", "registration.db");

        CommonUtilities util = CommonUtilities.getInstance();
        String json = util.getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
        extrasBundle.putString("json_name", json);
        extrasBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        extrasBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));

        intent.putExtras(extrasBundle);

        startActivityForResult(intent, 1020);
    }

	/**
	 * Searches on the third identifier: master_Serial_Extn08Value CONTAINS the third field,
	 * master_ParentSerialNumber IN the second field, and master_ProductSerialNumber IN the primary
	 * field, followed by the usual brand, model and category filters. Under
	 * FEATURE_REG_SERIAL_SEACH_CRITERIA it sends the same two OR attributes as the other serial
	 * searches. The picked row returns under request code 9087.
	 */
	private void getOriginalSerialNumber(int pageIndex) {
		SearchRequest request = new SearchRequest();
		SearchRequestAttribute attribut = new SearchRequestAttribute();
		List<SearchRequestAttribute> attributeList = new ArrayList<SearchRequestAttribute>();
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")){
            SearchRequestAttribute attr1 = new SearchRequestAttribute();
            attr1.setName("master_ProductSerialNumber");
            attr1.setValue(productSerialValue.getText().toString());
            attr1.setCriteriaCondition("or");
            attributeList.add(attr1);
            SearchRequestAttribute regPostalCode = new SearchRequestAttribute();
            regPostalCode.setName("master_ParentSerialNumber");
            regPostalCode.setValue("");
            regPostalCode.setCondition("CONTAINS");
            regPostalCode.setCriteriaCondition("or");
            attributeList.add(regPostalCode);
        }else{
            SearchRequestAttribute attrSerial = new SearchRequestAttribute();
            attrSerial.setName("master_Serial_Extn08Value");
            attrSerial.setValue(prod_info_productSerial3EditText.getText().toString());
            attrSerial.setCondition("CONTAINS");
            attributeList.add(attrSerial);

            SearchRequestAttribute serial1Attr = new SearchRequestAttribute();
            serial1Attr.setName("master_ParentSerialNumber");
            serial1Attr.setValue(prod_info_productSerial2EditText.getText().toString());
            serial1Attr.setCondition("IN");
            attributeList.add(serial1Attr);

            SearchRequestAttribute serial2Attribut = new SearchRequestAttribute();
            serial2Attribut.setName("master_ProductSerialNumber");
            serial2Attribut.setValue(productSerialValue.getText().toString());
            serial2Attribut.setCondition("IN");
            attributeList.add(serial2Attribut);

            SearchRequestAttribute brandAttr = new SearchRequestAttribute();
            brandAttr.setName("master_BrandCode");
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
                brandAttr.setValue("");
            } else {
                if (brandCodes != null && brandCodes.length > 0)
                    brandAttr.setValue(brandCodes[brand.getSelectedItemPosition()]);
            }
            brandAttr.setCondition("IN");
            attributeList.add(brandAttr);

            SearchRequestAttribute modelAttr = new SearchRequestAttribute();
            modelAttr.setName("master_Model");
            if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
                modelAttr.setValue("");
            } else {
                modelAttr.setValue(modelValue.getText().toString());
            }
            modelAttr.setCondition("IN");
            attributeList.add(modelAttr);

            if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute categAttr = new SearchRequestAttribute();
                categAttr.setName("master_CategoryCode");
                categAttr.setValue(categoryValue.getText().toString());
                categAttr.setCondition("IN");
                attributeList.add(categAttr);
            }
        }
        request.setAttributes(attributeList);
        if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            request.setEntityName("ProductSerial");
        }else{
            request.setEntityName("ProductSerialLookup");
        }
		Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle extrasBundle = new Bundle();
		extrasBundle.putString("type_of_search", "lookup_search");

		Gson gson = new Gson();
		extrasBundle.putString("search_request", gson.toJson(request));
		extrasBundle.putString("dbName", "registration.db");

		CommonUtilities util = CommonUtilities.getInstance();
		String json = util.getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON);
		extrasBundle.putString("json_name", json);
		extrasBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
		extrasBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));

		intent.putExtras(extrasBundle);

		startActivityForResult(intent, 9087);
	}

	/**
	 * Dispatches on request code. Lookups 1001, 1020 and 9087 pass the picked HomeList to
	 * setSerialSelectionUpdate, which overwrites the serial field, while category 1062 and model
	 * 1063 pass false so the typed serial stays. Scans 1006, 1066 and 1966 fill their fields only
	 * when the returned intent is non-null, and 1234 forwards the view activity's inbox choice to
	 * the caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				// The lookup activity returns the picked row as JSON in item_selected, which is
				// parsed back into a HomeList.
				HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);

				setSerialSelectionUpdate(homeItem);
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 1062) {
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);

				setSerialSelectionUpdate(homeItem, false);
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 1063) {
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(homeItem, false);
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 1020) {
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(homeItem);
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 9087) {
			if (resultCode == Activity.RESULT_OK) {
				Gson gson = new Gson();
				HomeList homeItem = gson.fromJson(intent.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(homeItem);
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}

		// A scan is treated as a service tag only when the ASSOCIATE_SERVICE_TAG access check
		// passes and the barcode is recognised as a service tag. The split tag then starts the BOM
		// lookup, and the serial field is left untouched.
		if (requestCode == 1006 && intent != null) {
			if (resultCode == Activity.RESULT_OK) {
				ProductRegistration productReg = null;
				String barCodeData = intent.getStringExtra("barcodeString");
				if (AccessControlManager.getInstance().isAccessAllowed(getActivity(), "ASSOCIATE_SERVICE_TAG", null, null) && Utils.getInstance().isServiceTag(barCodeData)) {
					getResultAttributesForSerialBom(Utils.getInstance().getSplittedServiceTag(barCodeData));
				} else {
					// For this client a barcode longer than 10 characters is split. Example:
					// "ABCDEFGHIJ12345" puts "ABCDEFGHIJ" in the model field and "12345" in the
					// serial field. A barcode of 10 characters or fewer goes to the serial field
					// whole.
					if (Utils.getInstance().isAClient("KEA")) {
						// The first 10 characters carry the model, the rest the serial number
						if (barCodeData != null && barCodeData.length() > 10) {
							String[] barcode = new String[2];
							barcode[0] = barCodeData.substring(0, 10);
							barcode[1] = barCodeData.substring(10);
							barCodeData = barcode[1];
							modelValue.setText(barcode[0]);
						} else {
							barCodeData = intent.getStringExtra("barcodeString");
						}
					}
					productSerialValue.setText(barCodeData);
					// Takes the registration held by the view activity, if any; a missing instance
					// throws, and the empty catch leaves productReg null.
					try {
						productReg = ProductInformationViewActivity.getInstance().getProdRegObj();
					} catch (Exception e) {
					}

					try {
						// A PROD_REG_OBJ argument, when present, replaces the object from the view
						// activity with a freshly parsed copy. Null arguments throw inside the try
						// and leave the earlier value.
						if (getArguments().containsKey("PROD_REG_OBJ")) {
							productReg = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
						}
					} catch (Exception ex) {
					}

					// The scanned value is written into whichever registration object was found,
					// if it has a product serial.
					if (productReg != null && productReg.getProductSerial() != null) {
						productReg.getProductSerial().setSerialNumber(barCodeData);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {

				// The camera activity returns a failure extra on cancel, and it is shown as a
				// short toast.
				String failureMsg = intent.getStringExtra("failure");
				Toast.makeText(ProductInformationSearchActivity.getInstance(), failureMsg, Toast.LENGTH_SHORT).show();
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}

		if (requestCode == 1066 && intent != null) {
			if (resultCode == Activity.RESULT_OK) {
				ProductRegistration productReg = null;
				String barCodeData = intent.getStringExtra("barcodeString");

				prod_info_productSerial2EditText.setText(barCodeData);
				try {
					productReg = ProductInformationViewActivity.getInstance().getProdRegObj();
				} catch (Exception e) {
				}

				try {
					if (getArguments().containsKey("PROD_REG_OBJ")) {
						productReg = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
					}
				} catch (Exception ex) {
				}
				// An empty ProductSerial is created first so that the relation list below always
				// has a holder.
				if (productReg != null && productReg.getProductSerial() == null)
					productReg.setProductSerial(new ProductSerial());

				if (productReg != null && productReg.getProductSerial() != null) {
					// Replaces any existing relations with one relation whose parent serial is the
					// scanned second-field value.
					List<ProductSerialRelation> altIdentifiers = new ArrayList<ProductSerialRelation>();

					ProductSerialRelation productIdentifier = new ProductSerialRelation();
					productIdentifier.setParentSerialNumber(prod_info_productSerial2EditText.getText().toString());
					altIdentifiers.add(productIdentifier);
					productReg.getProductSerial().setProductSerialRelations(altIdentifiers);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {

				String failureMsg = intent.getStringExtra("failure");
				Toast.makeText(ProductInformationSearchActivity.getInstance(), failureMsg, Toast.LENGTH_SHORT).show();
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 1966 && intent != null) {
			if (resultCode == Activity.RESULT_OK) {
				ProductRegistration productReg = null;
				String barCodeData = intent.getStringExtra("barcodeString");

				prod_info_productSerial3EditText.setText(barCodeData);
				try {
					productReg = ProductInformationViewActivity.getInstance().getProdRegObj();
				} catch (Exception e) {

				}

				try {
					if (getArguments().containsKey("PROD_REG_OBJ")) {
						productReg = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
					}
				} catch (Exception ex) {

				}

				// As in the second-field branch, a missing ProductSerial is created before it is
				// written to.
				if (productReg != null && productReg.getProductSerial() == null)
					productReg.setProductSerial(new ProductSerial());

				if (productReg != null && productReg.getProductSerial() != null) {
					// A new extension holding only Extn08 replaces the serial's extension, so the
					// scan sets the third identifier on the registration.
					EntityExtension extension = new EntityExtension();
					extension.setExtn08Value(prod_info_productSerial3EditText.getText().toString());
					productReg.getProductSerial().setExtension(extension);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				String failureMsg = intent.getStringExtra("failure");
				Toast.makeText(ProductInformationSearchActivity.getInstance(), failureMsg, Toast.LENGTH_SHORT).show();
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}

		// Request code 1234 is used when this fragment opens the view activity. A RESULT_OK that
		// carries all three inbox extras is forwarded to whoever started the search activity, with
		// the name fixed to "INBOX" and the last picked serial added, and then the search activity
		// finishes.
		if (requestCode == 1234) {

			if (resultCode == Activity.RESULT_OK) {
				if (intent.hasExtra("SELECTED_INBOX_NAME") && intent.hasExtra("SELECTED_INBOX_SRC") && intent.hasExtra("SELECTED_SB_OPT")) {
					Intent sendIntent = new Intent();
					sendIntent.putExtra("SELECTED_INBOX_SRC", intent.getStringExtra("SELECTED_INBOX_SRC").trim());
					sendIntent.putExtra("SELECTED_INBOX_NAME", "INBOX");
					sendIntent.putExtra("SELECTED_SB_OPT", intent.getStringExtra("SELECTED_SB_OPT").trim());
					sendIntent.putExtra("SELECTED_SERIAL_NUM", productSerialNumber);
					ProductInformationSearchActivity.getInstance().setResult(Activity.RESULT_OK, sendIntent);
					ProductInformationSearchActivity.getInstance().finish();
				}
			}

		}
	}

	/**
	 * Posts a ProductSerialBom search for an exact serial (master_ItemSerialNo EQ), asking for
	 * page 0 with 100 rows in both the body and the query parameters, and copies the result
	 * columns from the definition. A null or empty serial sends nothing. On success isScanned
	 * turns true and each returned row that has attributes goes through setSerialSelectionUpdate,
	 * so with several rows the fields end up holding the last one.
	 */
	private void doProductSerialBomServiceCall(String SerialNumber, ResultDefinition definition) {
		try {

			if (SerialNumber != null && !SerialNumber.isEmpty()) {
				final Bundle args = new Bundle();

				JSONObject jsonObject = new JSONObject();

				JSONArray attributes = new JSONArray();

				JSONObject attribut = new JSONObject();
				attribut.put("name", "master_ItemSerialNo");
				attribut.put("value", SerialNumber);
				attribut.put("condition", "EQ");

				attributes.put(attribut);

				jsonObject.put("entityName", "ProductSerialBom");
				jsonObject.put("attributes", attributes);
				jsonObject.put("pageIndex", 0);
				jsonObject.put("pageSize", 100);

				// A null definition throws here, and the outer catch prints it before any request
				// is sent.
				ResultAttribute resultDefi[] = definition.getAttributes();

				JSONArray resultAttributes = new JSONArray();
				if (resultDefi != null) {
					for (int i = 0; i < resultDefi.length; i++) {

						JSONObject att = new JSONObject();
						att.put("name", resultDefi[i].getName());
						att.put("type", resultDefi[i].getType());
						att.put("label", resultDefi[i].getLabel());
						att.put("hidden", resultDefi[i].getHidden());
						att.put("alignment", resultDefi[i].getAlignment());

						resultAttributes.put(att);
					}
				}
				JSONObject resultDefination = new JSONObject();
				resultDefination.put("attributes", resultAttributes);

				jsonObject.put("resultDefn", resultDefination);

				args.putString("postString", jsonObject.toString());

				// The generic search endpoint is posted to; the entity name in the body selects
				// what it searches.
				String url = "/generic/searchResults";

				args.putString("REQUEST_TYPE", "POST");
				args.putString("URL", url);

				Map<String, String> queryParams = new HashMap<String, String>();
				queryParams.put("pageIndex", "0");
				queryParams.put("pageSize", "100");

				new GenericAsyncTask((AppCompatActivity) getActivity(), args, queryParams, new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int progress) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse response) {
						if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							isScanned = true;
							Gson gson = new Gson();

							if (response.getItems() != null) {
								String post = gson.toJson(response.getItems());

								HomeList[] savedSearchItems = gson.fromJson(post, HomeList[].class);
								for (HomeList homeList : savedSearchItems) {
									Attributes[] attrs = homeList.getAttributes();
									if (attrs != null && attrs.length > 0) {
										setSerialSelectionUpdate(homeList);
									}
								}
							}
						} else {
							isScanned = false;
							// Only the NO_RESULTS_FOUND_001 code shows the not-associated dialog;
							// other failures just leave isScanned false.
							if (response != null && response.getMeta() != null && response.getMeta().getAppMessages() != null && response.getMeta().getAppMessages().size() > 0 && response.getMeta().getAppMessages().get(0).getCode() != null && response.getMeta().getAppMessages().get(0).getCode().equalsIgnoreCase("NO_RESULTS_FOUND_001")) {
								Utils.getInstance().showSTNotAssociatedDialog(getActivity(), new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								});
							}
						}
					}
				}, false).execute();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Shows a usage dialog with a UOM spinner and a usage value. Save needs non-empty text, a
     * spinner position above 0 and an entry code for the chosen cache entry. If isScanned is true
     * and GPS is off, the GPS prompt is shown instead of the event call; in both cases the dialog
     * is then dismissed. Example: position 2 with value "350" sends uomCatalogEntryCaches.get(2)'s
     * entry code and "350" to doServiceTagEventCall.
     */
    private void showUOMPopup(ProductSerial productSerial){
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.uom_popup_layout, null);
        dialog.setContentView(view);
        Button btnSave = (Button)view.findViewById(R.id.btn_save);
        Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
        Spinner uomSpinner = (Spinner)view.findViewById(R.id.uom_spinner);
        EditText usageValue = (EditText)view.findViewById(R.id.usageValue);

        CatalogAdapter catalogAdapter = getUOMSpinnerAdapter();
        if(catalogAdapter != null){
            uomSpinner.setAdapter(catalogAdapter);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(usageValue.getText() != null && !usageValue.getText().toString().isEmpty() && uomSpinner.getSelectedItemPosition() > 0 && uomCatalogEntryCaches != null){
                        // Spinner positions index the same list that backs the adapter, so the
                        // chosen row maps straight to its cache entry.
                        CatalogEntryCaches catalogEntryCache = uomCatalogEntryCaches.get(uomSpinner.getSelectedItemPosition());
                        if(catalogEntryCache.getEntryCode() != null){
                            // Scanned events carry coordinates, so GPS has to be on before the
                            // event call is made; typed serials skip that check.
                            if (isScanned) {
                                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    onGPS();
                                } else {
                                    doServiceTagEventCall(productSerial, catalogEntryCache.getEntryCode(), usageValue.getText().toString());
                                }
                            } else {
                                doServiceTagEventCall(productSerial, catalogEntryCache.getEntryCode(), usageValue.getText().toString());
                			}
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

	/**
	 * Asks the user to turn on GPS: "Yes" opens the system location settings and "No" closes the
	 * prompt. Nothing restarts the event call when the user comes back, so Save has to be pressed
	 * again.
	 */
	private void onGPS() {
		final AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
		builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true when any attribute named showUomPopup, compared without case, has the value
	 * "true"; a null list or null attributes give false.
	 */
	private boolean isUomPopupRequired(HomeList list) {
		if (list != null && list.getAttributes() != null ) {
			Attributes[] attr = list.getAttributes();
			for (int i = 0; i < attr.length; i++) {
				if (attr[i].getName().equalsIgnoreCase("showUomPopup") && attr[i].getValue() != null && attr[i].getValue().equalsIgnoreCase(("true"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shorthand for a pick that also overwrites the serial field.
	 */
	public void setSerialSelectionUpdate(HomeList list){
		setSerialSelectionUpdate(list, true);
	}
	/**
	 * Maps the row's attributes onto fields by name, where several aliases feed one target and a
	 * later attribute wins over an earlier one. Serial, model and brand code are fields that keep
	 * older values when the row lacks them, while category, brand name, parent serial and Extn08
	 * are locals reset to empty. The result is written to the inputs, wrapped into a new
	 * ProductRegistration on the search activity, and may trigger a category fetch. Any exception,
	 * such as a null name in the switch, abandons the rest of the update.
	 */
	public void setSerialSelectionUpdate(HomeList list, boolean flag) {
		try {
			Attributes[] attr = list.getAttributes();
			String value = "", value1 = "";
			String extField8 = "";
			String serialField1 = "";
			for (int i = 0; i < attr.length; i++) {
				String name = attr[i].getName();
				String value_new = attr[i].getValue();
				switch (name) {

				case "master_ProductSerialNumber":
				case "master_ProductSerial_SerialNumber": {
					productSerialNumber = value_new;
					break;
				}
				case "master_CategoryCode":
				case "master_Code":
				case "master_ProductSerial_CategoryCode": {
					value1 = value_new;
					break;
				}
				case "master_Model":
				case "master_ProductSerial_Model": {
					master_Model = value_new;
					break;
				}
				case "master_BrandCode":
				case "master_ProductSerial_BrandCode": {
					brandCode = value_new;
					break;
				}
				case "master_BrandName": {
					value = value_new;
					break;
				}
				case "master_ParentSerialNumber": {
					serialField1 = value_new;
					break;
				}
				case "master_Serial_Extn08Value": {
					extField8 = value_new;
					break;
				}
				case "master_Id":{
					productId = value_new;
					break;
				}

				}

			}

			// With flag false the serial text is left as typed, and the registration below reads
			// the serial from the field, so it keeps the typed value.
			if(flag)
			productSerialValue.setText(productSerialNumber);
			// Matching starts at 1 to skip the empty placeholder. A brand name takes priority over
			// a brand code, and when nothing matches the spinner selection is left unchanged.
			// Example: name "Alpha" found at brandNames[1] selects position 1.
			if (!value.isEmpty() && brandNames != null && brandNames.length > 0) {
				for (int count = 1; count < brandNames.length; count++) {
					if (value.equals(brandNames[count])) {
						brand.setSelection(count);
						break;
					}
				}
			} else if (!brandCode.isEmpty()  && brandCodes != null && brandCodes.length > 0) {
				for (int count = 1; count < brandCodes.length; count++) {
					if (brandCode.equals(brandCodes[count])) {
						brand.setSelection(count);
						break;
					}
				}
			}
			modelValue.setText(master_Model);
			categoryValue.setText(value1);
			prod_info_productSerial2EditText.setText(serialField1);
			prod_info_productSerial3EditText.setText(extField8);
			// The registration is rebuilt from the inputs and values just set, not from the raw
			// row, and it always holds exactly one parent-serial relation and one extension.
			ProductRegistration productReg = new ProductRegistration();

			ProductSerial productSerial = new ProductSerial();
			productSerial.setSerialNumber(productSerialValue.getText().toString());

			EntityExtension extension = new EntityExtension();
			extension.setExtn08Value(prod_info_productSerial3EditText.getText().toString());
			productSerial.setExtension(extension);
			List<ProductSerialRelation> productSerialRelations = new ArrayList<ProductSerialRelation>();
			ProductSerialRelation productSerialRel = new ProductSerialRelation();
			productSerialRel.setParentSerialNumber(prod_info_productSerial2EditText.getText().toString());
			productSerialRelations.add(productSerialRel);
			productSerial.setProductSerialRelations(productSerialRelations);
			productSerial.setBrandCode(brandCode);
			productSerial.setModel(master_Model);
			productSerial.setCategoryCode(value1);
			productReg.setProductSerial(productSerial);
			ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productReg);

			// On success the first returned product's category code fills the category field. On
			// failure the messages are shown except for one client.
			AsyncTaskListener prodCategoryAsyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {
					try {
						if (result != null && result.getMeta() != null) {
							Gson gson = new Gson();
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (result.getItems() != null) {
									String statusResult = gson.toJson(result.getItems());
									setProductDetails(statusResult);
								}
							} else {
								if (!Utils.getInstance().isAClient("KEA"))
									handleFailureData(gson.toJson(result.getMeta()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// Arguments mirror the enabled filters: model only while model search is on, and
			// brandCode with an empty brand.name only while the brand spinner is on.
			Bundle args = new Bundle();
			if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
				args.putString("model", modelValue.getText().toString());
			}
			if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
				args.putString("brandCode", brandCode);
				args.putString("brand.name", "");
			}
			// The category fetch needs category search enabled and a serial that is not blank
			// after trimming.
			if (!AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
				if (productSerialValue.getText() != null && !productSerialValue.getText().toString().trim().isEmpty())
					new ProdInfoCategoryAsyncTask(ProductInformationSearchActivity.getInstance(), args, prodCategoryAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}

			// Client-flag tenants go straight to the product-information request after a pick,
			// with no separate search tap.
			if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				getProductInformationForSerial();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first item's productCategory.categoryCode into the category field. A missing
	 * productCategory or categoryCode throws a JSONException, which is caught and leaves the field
	 * unchanged; an empty array changes nothing.
	 */
	private void setProductDetails(String statusResult) {
		try {
			JSONArray productSerials = new JSONArray(statusResult);
			if (productSerials.length() > 0) {
				JSONObject details = productSerials.getJSONObject(0);
				if (details != null) {
					JSONObject productCategory = details.getJSONObject("productCategory");
					if (productCategory != null && productCategory.getString("categoryCode") != null)
						categoryValue.setText(productCategory.getString("categoryCode"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Posts the object stored on the search activity under the registrationObj key: the full
	 * ProductRegistration when the client flag is on, otherwise the ProductSerial built by the
	 * search button. If the activity holds no object, nothing is sent. A successful response goes
	 * to setProductRegistrationObj or setProductSerialObj by the same flag, and a failure clears
	 * isScanned and shows the server messages.
	 */
	private void getProductInformationForSerial() {
		AsyncTaskListener categoryAsyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				try {

					if (result != null && result.getMeta() != null) {
						Gson gson = new Gson();
						if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							if (result.getItems() != null) {
								String statusResult = gson.toJson(result.getItems());
								if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
									setProductRegistrationObj(statusResult);
								}else{
									setProductSerialObj(statusResult);
								}
							}
						} else {
							isScanned = false;
							handleFailureData(gson.toJson(result.getMeta()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (AccessControlManager.getInstance().isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			if (ProductInformationSearchActivity.getInstance().getProductRegistrationObj() != null) {
				ProductRegistration productReg = ProductInformationSearchActivity.getInstance().getProductRegistrationObj();
				if (productReg != null) {
					Gson gson = new Gson();
					String regObj = gson.toJson(productReg);
					Bundle postData = new Bundle();

					postData.putString("registrationObj", regObj);
					ProductInformationServiccePolicyAsyncTaskPost categoryAsyncTask = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(), postData, categoryAsyncTaskListener);
					categoryAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
			}
		} else {
			if (ProductInformationSearchActivity.getInstance().getProductSerialObject() != null) {
				ProductSerial productSerial = ProductInformationSearchActivity.getInstance().getProductSerialObject();
				if (productSerial != null) {
					Gson gson = new Gson();
					String regObj = gson.toJson(productSerial);
					Bundle postData = new Bundle();

					postData.putString("registrationObj", regObj);
					ProductInformationServiccePolicyAsyncTaskPost categoryAsyncTask = new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(), postData, categoryAsyncTaskListener);
					categoryAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
			}
		}
	}

	/**
	 * Parses the first returned item as a ProductRegistration and opens the view activity with
	 * request code 1234 only when its serial has an id above 0. It passes productId from the last
	 * lookup pick, the status, tab 1, the serial and the full object as JSON, and also hands the
	 * object to a live view activity instance. A missing or zero id shows the no-results dialog,
	 * and an empty array shows nothing.
	 */
	private void setProductRegistrationObj(String postResult) {
		try {
			JSONArray productSerials = new JSONArray(postResult);
			if (productSerials.length() > 0) {
				JSONObject details = productSerials.getJSONObject(0);
				if (details != null) {
					Gson gson = new Gson();
					ProductRegistration productReg = gson.fromJson(details.toString(), ProductRegistration.class);

					if (productReg != null && productReg.getProductSerial() != null && productReg.getProductSerial().getId() != null && productReg.getProductSerial().getId() > 0L) {
						if (ProductInformationViewActivity.getInstance() != null)
							ProductInformationViewActivity.getInstance().setProdRegObj(productReg);
						Bundle regViewBundle = new Bundle();
						regViewBundle.putString("productNumber", productId);
						regViewBundle.putString("recordStatus", productReg.getStatusCode());
						regViewBundle.putInt("tabIndex", 1);
						regViewBundle.putString("Serial", productReg.getProductSerial().getSerialNumber());
						gson = new Gson();
						regViewBundle.putString("PROD_REG_OBJ", gson.toJson(productReg));
						Intent productIntent = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
						productIntent.putExtra("regViewBundle", regViewBundle);
						startActivityForResult(productIntent, 1234);
					} else {
						CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
								ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.MSG_NO_RESULTS_FOUND), ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));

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
	 * Builds a completed ServiceTagEvent whose event and start dates are the current time in the
	 * locale's date format. When isScanned is true the current latitude and longitude go into
	 * Extn01 and Extn02. The single item copies the serial's non-null brand, category, model and
	 * serial number plus the usage value and UOM code, and the event is posted to
	 * /entityEvent/save.
	 */
	private void doServiceTagEventCall(ProductSerial productSerial, String code, String value) {
		EntityEvent entityEvent = new EntityEvent();
		entityEvent.setEventName("ServiceTagEvent");
		entityEvent.setEventType("VinPosition");
		entityEvent.setEventStatus("Completed");
		String eventDate = DateFormatManager.getDateFormatForLocale(getActivity()).format(Calendar.getInstance().getTime());
		entityEvent.setEventDate(eventDate);
		entityEvent.setStartDate(eventDate);
		EntityExtension extension = new EntityExtension();
		if (isScanned) {
			Location lastKnownLocation = GPSHandler.getInstance().getCurrentLocation();
			String latitude = String.valueOf(lastKnownLocation.getLatitude());
			String longitude = String.valueOf(lastKnownLocation.getLongitude());
			if (latitude != null) {
				extension.setExtn01Value(latitude);
			}
			if (longitude != null) {
				extension.setExtn02Value(longitude);
			}
			entityEvent.setExtension(extension);
		}

		List<EntityEventItem> items = new ArrayList<>();
		EntityEventItem item = new EntityEventItem();
		if (productSerial != null) {
			if (productSerial.getBrandCode() != null) {
				item.setItemBrandCode(productSerial.getBrandCode());
			}
			if (productSerial.getCategoryCode() != null) {
				item.setItemCategoryCode(productSerial.getCategoryCode());
			}
			if (productSerial.getModel() != null) {
				item.setItemModel(productSerial.getModel());
			}
			if (productSerial.getSerialNumber() != null) {
				item.setItemSerialNo(productSerial.getSerialNumber());
			}
			if (productSerial.getSerialNumber() != null) {
				item.setItemSerialNo(productSerial.getSerialNumber());
			}
		}
		if (value != null) {
			item.setItemUsageValue1(value);
		}
		if (code != null) {
			item.setItemUsageUOM1(code);
		}
		items.add(item);
		entityEvent.setItems(items);
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				// On success the first returned event's values are copied into productSerial
				// before it is serialized into the view bundle, so the view activity sees the new
				// usage.
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					if (response.getItems() != null) {
						Gson gson = new Gson();
						EntityEvent[] entityEvents = gson.fromJson(gson.toJson(response.getItems()), EntityEvent[].class);
						if (entityEvents != null && entityEvents.length > 0) {
							updateEventInfo(productSerial, entityEvents[0]);
						}
					}
					System.out.println("@@@dev event call success");

					// Navigation needs a serial number and an id above 0; isScanned is cleared
					// only when the view activity actually opens.
					if (productSerial != null && productSerial.getSerialNumber() != null
							&& productSerial.getId() != null
							&& productSerial.getId() > 0L) {
						Bundle regViewBundle = new Bundle();
						regViewBundle.putString("productNumber", "");
						regViewBundle.putString("recordStatus", productSerial.getStatusCode());
						regViewBundle.putInt("tabIndex", 1);
						regViewBundle.putString("Serial", productSerial.getSerialNumber());
						Gson gson = new Gson();
						regViewBundle.putString("PROD_SERIAL_OBJ", gson.toJson(productSerial));
						Intent productIntent = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
						productIntent.putExtra("regViewBundle", regViewBundle);
						startActivityForResult(productIntent, 1234);
						isScanned = false;
					}
				} else if (response != null) {
					// A null response shows no message.
					handleFailureData(new Gson().toJson(response.getMeta()));
				}
			}
		};

		Bundle args = new Bundle();
		args.putString("URL", "/entityEvent/save");
		Gson gson = new Gson();
		args.putString("postString", gson.toJson(entityEvent));
		System.out.println("@@@dev entity event post string" + gson.toJson(entityEvent));
		args.putString("REQUEST_TYPE", "POST");

		new GenericAsyncTask((AppCompatActivity) getActivity(), args, asyncTaskListener).execute();
	}
	/**
	 * Copies the first event item's UOM and usage value and the event date into the serial,
	 * skipping null or empty values. Latitude and longitude are copied only as a pair, and then
	 * the event date also becomes the last position date. The passed object is changed in place.
	 */
	private void updateEventInfo(ProductSerial productSerial, EntityEvent entityEvent) {
		if (productSerial != null && entityEvent != null && entityEvent.getItems() != null && entityEvent.getItems().size() > 0) {
			if (entityEvent.getItems().get(0).getItemUsageUOM1() != null && !entityEvent.getItems().get(0).getItemUsageUOM1().isEmpty()) {
				productSerial.setUom(entityEvent.getItems().get(0).getItemUsageUOM1());
			}
			if (entityEvent.getItems().get(0).getItemUsageValue1() != null && !entityEvent.getItems().get(0).getItemUsageValue1().isEmpty()) {
				productSerial.setUsageValue(entityEvent.getItems().get(0).getItemUsageValue1());
			}
			if (entityEvent.getEventDate() != null && !entityEvent.getEventDate().isEmpty()) {
				productSerial.setUsageDate(entityEvent.getEventDate());
			}
			if (entityEvent.getExtension() != null  && entityEvent.getExtension().getExtn01Value() != null && !entityEvent.getExtension().getExtn01Value().isEmpty() &&  entityEvent.getExtension().getExtn02Value() != null && !entityEvent.getExtension().getExtn02Value().isEmpty()) {
				productSerial.setLatitude(entityEvent.getExtension().getExtn01Value());
				productSerial.setLongitude(entityEvent.getExtension().getExtn02Value());
				productSerial.setLastPositionDate(entityEvent.getEventDate());
			}
		}

	}

	/**
	 * Looks only at enabled providers and skips those with no fix; null is returned when none has
	 * one. getAccuracy is a radius in meters, so the smaller value wins. Example: fixes of 40 m
	 * and 12 m keep the 12 m one.
	 */
	private Location getLastKnownLocation() {
		Location bestLocation = null;
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			// Keep the most accurate of the known locations
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = l;
			}
		}
		return bestLocation;
	}

	/**
	 * Parses the same first item twice, as a ProductSerial and as a ProductRegistration, and puts
	 * both in DataController instead of the bundle, so the view activity reads them from there.
	 * Navigation needs a serial number and an id above 0, and isScanned is passed along. Other
	 * results show the no-results dialog.
	 */
	private void setProductSerialObj(String postResult) {
		try {
			JSONArray productSerials = new JSONArray(postResult);
			if (productSerials.length() > 0) {
				JSONObject details = productSerials.getJSONObject(0);
				if (details != null) {
					Gson gson = new Gson();
					ProductSerial productReg = gson.fromJson(details.toString(), ProductSerial.class);
					ProductRegistration productRegistration = gson.fromJson(details.toString(), ProductRegistration.class);

					if (productReg != null && productReg.getSerialNumber() != null && productReg.getId() != null && productReg.getId() > 0L) {
						Bundle regViewBundle = new Bundle();
						regViewBundle.putString("productNumber", "");
						regViewBundle.putString("recordStatus", productReg.getStatusCode());
						regViewBundle.putInt("tabIndex", 1);
						gson = new Gson();
						DataController.getInstance().setProductRegistration(productRegistration);
						if (productReg == null) {
							DataController.getInstance().setProductSerial(productRegistration.getProductSerial());
						} else {
							DataController.getInstance().setProductSerial(productReg);
						}
						regViewBundle.putBoolean("isScanned", isScanned);
						Intent productIntent = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
						productIntent.putExtra("regViewBundle", regViewBundle);
						startActivityForResult(productIntent, 1234);
					} else {
						CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
								ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.MSG_NO_RESULTS_FOUND), ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));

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
	 * Joins every app message's short description, each followed by a newline, and shows them in
	 * one dialog only when at least one message exists. Example: messages "Not found" and "Retry"
	 * give "Not found\nRetry\n". Malformed JSON is caught and shows nothing.
	 */
	private void handleFailureData(String result) {
		try {
			Meta response = new Gson().fromJson(result, Meta.class);
			String message = "";
			for (int i = 0; i < response.getAppMessages().size(); i++) {
				message = message + response.getAppMessages().get(i).getShortDesc() + "\n";
			}

			if (response != null && response.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
						ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), message, ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));

			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title uses getLocaleString with a default string. The status and serial labels are
	 * replaced only when the localization lookup returns non-null, so otherwise the layout text
	 * stays.
	 */
	public void displayLocaleLabels(View v) {
		TextView espDisplayText = (TextView) v.findViewById(R.id.txt_prod_info);
		espDisplayText.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_360_loc_label),
				ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_360_label)));

		TextView espStatusText = (TextView) v.findViewById(R.id.text_status_prod_info_tab);

		TextView serialNoText = (TextView) v.findViewById(R.id.prod_info_txt_product_serial_no);

		String espLable = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));

		String espStatusLabel = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
		if (espStatusLabel != null) {
			espStatusText.setText(espStatusLabel);
		}

		String sNoLable = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
		if (sNoLable != null) {
			serialNoText.setText(sNoLable);
		}
	}
    /**
     * Starts the product details task for one serial, using the view activity instance as its
     * context.
     */
    private void getProductDetails(String productSerialNum) {
        ProductDetailsAsyncTaskPost productDetailsAsyncTaskPost = new ProductDetailsAsyncTaskPost(
                ProductInformationViewActivity.getInstance(), productSerialNum);
        productDetailsAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * With result true, the first array element becomes the registration stored on the search
     * activity, and the view activity opens through startActivity, so no 1234 result comes back
     * from it. With result false, only the first server message is shown. A JSON parse error,
     * including an empty array, shows the generic no-results dialog.
     */
    public void handleProductDetails(boolean result, String postResult) {
        try {
            if (result) {
                JSONArray array = new JSONArray(postResult);
                JSONObject registrationObject = array.getJSONObject(0);
                String result_new = registrationObject.toString();

                ProductRegistration productReg = new Gson().fromJson(result_new,ProductRegistration.class);
                ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productReg);
                Bundle regViewBundle = new Bundle();
                regViewBundle.putString("productNumber", productReg.getId() + "");
                regViewBundle.putString("recordStatus", productReg.getStatusCode());
                regViewBundle.putInt("tabIndex", 1);
                regViewBundle.putString("Serial", productReg.getProductSerial().getSerialNumber());
                Intent productIntent = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
                productIntent.putExtra("regViewBundle", regViewBundle);
                startActivity(productIntent);
            } else {
                try {
                    Gson gson = new Gson();
                    Meta meta = gson.fromJson(postResult, Meta.class);
                    if (meta != null && meta.getAppMessages().size() > 0) {
                        CommonUtilities util1 = CommonUtilities.getInstance();
                        util1.showDialog(ProductInformationSearchActivity.getInstance(), null,
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                                meta.getAppMessages().get(0).getShortDesc(),
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtilities util1 = CommonUtilities.getInstance();
            util1.showDialog(ProductInformationSearchActivity.getInstance(), null,
                    ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO),
                    ProductInformationSearchActivity.getInstance().getString(R.string.no_res_found),
                    ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));

        }

    }

	/**
	 * Fetches the user's brands only when the network is available; otherwise a network dialog is
	 * shown and brandCodes and brandNames stay null. On success the spinner is filled by
	 * updateBrandsList, and other statuses show the server messages.
	 */
	private void getBrands() {
		AsyncTaskListener brandListAsyncTaskListener = new AsyncTaskListener() {


			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gson1 = new Gson();
				// A response with no items is ignored, so neither the spinner nor a message
				// appears.
				if (result != null && result.getItems() != null) {
					String resultStr = gson1.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						updateBrandsList(resultStr);
					} else {
						try {
							String metaStr = gson1.toJson(result.getMeta());
							handleFailureData(metaStr);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

					}
				}
			}
		};

		ConnectionManager conManager = ConnectionManager.getInstance();
		if (conManager.isInternetAvailable(ProductInformationSearchActivity.getInstance())) {
			UserBrandsAsyncTaskPost brandAsyncTask = new UserBrandsAsyncTaskPost(
					ProductInformationSearchActivity.getInstance(), null, brandListAsyncTaskListener);
			brandAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities util = CommonUtilities.getInstance();
			util.showDialog(ProductInformationSearchActivity.getInstance(), null,
					ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO),
					ProductInformationSearchActivity.getInstance().getString(R.string.Label_netWorkMsg),
					ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
		}

	}

	/**
	 * Builds the parallel name and code arrays one slot larger than the response, with the empty
	 * placeholder at 0, then sets the adapter and preselects the brand saved under the BRAND_CODE
	 * preference, compared without case. Example: brands B1 named "Alpha" and B2 with no names
	 * give names ["", "Alpha", ""] and codes ["", "B1", "B2"]. A config flag for removing the
	 * default selection sends the spinner back to the placeholder.
	 */
	private void updateBrandsList(String result) {
		try {
			Gson gson = new Gson();
			BrandItem[] brands = gson.fromJson(result, BrandItem[].class);
			int brandCount = 0;
			ArrayList<String> brandsCodes = new ArrayList<String>();

			brandNames = new String[brands.length + 1];
			brandCodes = new String[brands.length + 1];
			brandNames[brandCount] = "";
			brandCodes[brandCount] = "";

			while (brandCount < brands.length) {

				// A brand without intls gets an empty name slot, while its code is still stored
				// at the same index.
				if (brands[brandCount].getIntls() == null || brands[brandCount].getIntls().length == 0) {
					brandNames[brandCount + 1] = "";
				} else {
					brandNames[brandCount + 1] = brands[brandCount].getIntls()[0].getName();
				}

				brandCodes[brandCount + 1] = brands[brandCount].getCode();

				// This list has no placeholder, so its index is one less than the matching spinner
				// position.
				brandsCodes.add(brands[brandCount].getCode());
				brandCount = brandCount + 1;
			}
			setAdapterForBrandSpinner();

			// Index 0 is the empty entry, so the search starts at 1
			int count = 1;
			if(brands.length > 0) {
                String searchedBrandCode = CommonUtilities.getInstance().getPreference(getActivity(), "BRAND_CODE");
                if(searchedBrandCode != null && brandCodes != null && brandCodes.length > 0){
                    while (count < brandCodes.length) {
                        if (searchedBrandCode.equalsIgnoreCase(brandCodes[count])) {
                            brand.setSelection(count);
							if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().isRemoveDefaultBrandSelection())
								brand.setSelection(0);
                            break;
                        }else if(brandsCodes.contains("M-ize Inc") && brandsCodes.indexOf("M-ize Inc") > 0) {
							brand.setSelection(brandsCodes.indexOf("M-ize Inc") + 1);
						}
						if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().isRemoveDefaultBrandSelection())
							brand.setSelection(0);
                        count = count + 1;
                    }
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes sure both arrays have at least the one empty entry before the adapter is built. The
	 * adapter shows only the names, so codes are matched to the chosen brand by position alone.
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

			ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, brandNames);
			brand.setAdapter(brandAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a network nothing happens. Otherwise it fetches the column definition for
	 * ProductSerialBom, stores the raw attribute JSON in the offline store, reads the first item's
	 * result definition, and passes it with the serial to doProductSerialBomServiceCall. A
	 * non-success status shows the server messages.
	 */
	private void getResultAttributesForSerialBom(String serialNumber) {
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			AttributesListener attributesListener = new AttributesListener() {

				@Override
				public void onAttributesTaskCompleted(MizeResponse attributeResponseItem) {
					if (attributeResponseItem != null) {
						Gson gson = new Gson();
						if (attributeResponseItem.getItems() != null) {
							String attributeJSONString = gson.toJson(attributeResponseItem.getItems());

							if (attributeResponseItem.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								SavedSearchDetailItem[] items = gson.fromJson(attributeJSONString, SavedSearchDetailItem[].class);
								OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
								offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), "ProductSerialBom", attributeJSONString);
								ResultDefinition resultDef = gson.fromJson(items[0].getResultDefn(),
										ResultDefinition.class);
								doProductSerialBomServiceCall(serialNumber, resultDef);
							} else {
								Utils.getInstance().handleFailureData(getActivity(), attributeResponseItem.getMeta());
							}
						}
					}

				}

				@Override
				public void onAttributesTaskStarted() {
				}
			};
			com.attributes.Attributes attributesTask = new com.attributes.Attributes(attributesListener);

			Bundle postData = new Bundle();
			postData.putString("entityName", "ProductSerialBom");

			attributesTask.getAttributes(getActivity(), postData);
		}
	}

	/**
	 * Reads the UsageUOM catalog from the local database, takes the entries of its first catalog,
	 * lets addEmptyValues add its empty entries, and stores the result in the field the Save
	 * handler reads. The adapter is built over that same list, so positions match. On an exception
	 * null is returned, and the caller then leaves the spinner without an adapter.
	 */
	private CatalogAdapter getUOMSpinnerAdapter() {
		CatalogAdapter adapter = null;
		try {
            uomCatalogEntryCaches = new ArrayList<>();
			List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("UsageUOM", (AppCompatActivity) getActivity());

            if (catalogItems != null && catalogItems.size() != 0) {
                uomCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
			}
            uomCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCaches);

            adapter = new CatalogAdapter((AppCompatActivity) getActivity(), uomCatalogEntryCaches);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return adapter;
	}
}
