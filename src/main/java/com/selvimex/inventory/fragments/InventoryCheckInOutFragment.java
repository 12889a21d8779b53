/*
 * Runs the inventory check-in and check-out screen hosted by InventoryAllPartsActivity: the user
 * picks a part by text search or barcode scan and, for check-in, a source location type and code,
 * and the chosen values go in a Bundle to a confirm or part-details fragment. Lookups open
 * LookupSearchResultDisplayActivity with request code 1004 for parts and 1564 for locations, scans
 * open CameraTestActivity with 1006, and onActivityResult routes each result. When
 * isEncompassClient is set and a scanned code finds no stock item, an external part search leads
 * to an image download, an upload, a part save and a stock-item save, then the part details
 * screen. mLocTypeEntryCodes runs parallel to the spinner, and attachmentsList carries uploads
 * into the part save.
 */
package com.selvimex.inventory.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartAttachment;
import com.selvimex.domain.part.PartIntl;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartPrice;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.stockitem.StockItem;
import com.selvimex.domain.stockitem.StockTransaction;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.LookupSearchListWithOutUI;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment must be created with an arguments Bundle holding INVENTORY_TYPE, because
 * setCheckInOutInfo writes its results into getArguments() and passes that Bundle to the next
 * fragment.
 */
public class InventoryCheckInOutFragment extends Fragment {

	EditText edt_inv_check_in_part_number;
	EditText edt_inv_check_in_loc_code;

	TextView txt_inv_check_in_part_search;
	TextView txt_inv_check_in_scan_icon;
	TextView txt_inv_check_in_loc_type_label;
	TextView txt_inv_check_in_loc_code_label;
	TextView txt_inv_check_in_location_search;
	TextView btn_inv_check_in_loc_type;
	TextView txt_inv_check_in_from_loc;
	TextView txt_inv_check_in_loc_name_value;
	TextView txt_inv_check_in_loc_name_label;

	Spinner spn_inv_check_in_loc_type;

	private MyDataBaseHelper mydbhelper;
	/**
	 * Parallel to mLocTypeEntryCodes and to the spinner rows: index 0 is a blank entry meaning no
	 * type, and catalog entry i sits at index i + 1, so the spinner position indexes the code
	 * array directly.
	 */
	private String[] mLocTypeEntryNames;
	private String[] mLocTypeEntryCodes;
	private ResultAttribute[] resultAttr;

	LinearLayout ll_inv_scan_barcode;
	LinearLayout ll_from_location;
	LinearLayout ll_inv_check_in_loc_type;
	LinearLayout ll_loc_code;

	/**
	 * Set from the master_Id of the row picked in the location lookup, in setLocCodeInfo.
	 */
	String fromLocationId;
	/**
	 * Holds "CHECK_IN" or "CHECK_OUT" from the arguments; the search builders and result handlers
	 * call equalsIgnoreCase on it, so it has to be set before any search starts.
	 */
	String inventoryType = null;
	boolean isEncompassClient = false;
	/**
	 * Entity names handed to LookupSearchListWithOutUI: the part entity is used for the external
	 * fallback search and the technician stock entity for the barcode search.
	 */
	String ENTITY_PART_WEB_SERVICE = "PartWebService";
	String ENTITY_STOCK_ITEM_TECH = "StockItemTechnician";

	UserSessionInfo userSessionInfo;

	Typeface typeFace;
	private ActionBar actionBar;
	private BitmapManager bitmapManager;
	/**
	 * Replaced by a new empty list just before each image download, appended to by
	 * uploadAttachment, and sent with the part built in savePartInfo.
	 */
	private List<PartAttachment> attachmentsList;

	/**
	 * Binds the views, adapts the layout to the client flag and INVENTORY_TYPE, wires the click
	 * handlers and fills the location-type spinner last, once the spinner is bound. Several steps
	 * go through InventoryAllPartsActivity.getInstance(), so that activity has to be alive when
	 * this view is created.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

		View rootView = inflater.inflate(R.layout.fragment_inventory_check_in, container, false);
		mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());
		bitmapManager = new BitmapManager(getActivity());
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
		// The font from the app assets is applied to the search, scan and location-type TextViews
		// further down.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

		edt_inv_check_in_part_number = (EditText) rootView.findViewById(R.id.edt_inv_check_in_part_number);
		edt_inv_check_in_loc_code = (EditText) rootView.findViewById(R.id.edt_inv_check_in_loc_code);

		txt_inv_check_in_part_search = (TextView) rootView.findViewById(R.id.txt_inv_check_in_part_search);
		txt_inv_check_in_scan_icon = (TextView) rootView.findViewById(R.id.txt_inv_check_in_scan_icon);
		txt_inv_check_in_from_loc = (TextView) rootView.findViewById(R.id.txt_inv_check_in_from_loc);
		txt_inv_check_in_loc_type_label = (TextView) rootView.findViewById(R.id.txt_inv_check_in_loc_type_label);
		txt_inv_check_in_loc_code_label = (TextView) rootView.findViewById(R.id.txt_inv_check_in_loc_code_label);
		txt_inv_check_in_location_search = (TextView) rootView.findViewById(R.id.txt_inv_check_in_location_search);
		txt_inv_check_in_loc_name_label = (TextView) rootView.findViewById(R.id.txt_inv_check_in_loc_name_label);
		txt_inv_check_in_loc_name_value = (TextView) rootView.findViewById(R.id.txt_inv_check_in_loc_name_value);

		Button scanBarcode = (Button) rootView.findViewById(R.id.text_scan_barcode);
		btn_inv_check_in_loc_type = (TextView) rootView.findViewById(R.id.btn_inv_check_in_loc_type);
		spn_inv_check_in_loc_type = (Spinner) rootView.findViewById(R.id.spn_inv_check_in_loc_type);
		ll_inv_scan_barcode = (LinearLayout) rootView.findViewById(R.id.ll_inv_scan_barcode);
		ll_from_location = (LinearLayout) rootView.findViewById(R.id.ll_from_location);
		ll_inv_check_in_loc_type = (LinearLayout) rootView.findViewById(R.id.ll_inv_check_in_loc_type);
		ll_loc_code = (LinearLayout) rootView.findViewById(R.id.ll_loc_code);
		ImageView img_view_ez_stock = (ImageView) rootView.findViewById(R.id.img_view_ez_stock);

		// For this client the from-location block is hidden and a logo shown, and
		// getInventoryPartsList later searches the technician stock entity instead of filtering by
		// location.
		isEncompassClient = Utils.getInstance().isAClient("encompass");
		if(isEncompassClient) {
			ll_from_location.setVisibility(View.GONE);
			img_view_ez_stock.setVisibility(View.VISIBLE);
			img_view_ez_stock.setImageDrawable(getResources().getDrawable(R.drawable.ez_stock_logo));
		} else {
			img_view_ez_stock.setVisibility(View.GONE);
		}
		btn_inv_check_in_loc_type.setTypeface(typeFace);
		txt_inv_check_in_location_search.setTypeface(typeFace);
		txt_inv_check_in_part_search.setTypeface(typeFace);
		txt_inv_check_in_scan_icon.setTypeface(typeFace);

		//To make visible for other screens where actionbar title would be changed and this field is invisible as well as dynamic keywords.
		InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
		InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);

		// Check-out hides every location-type, code and name row, because the check-out part
		// search adds no source-location filters from these fields.
		if(getArguments() != null) {
			inventoryType = getArguments().getString("INVENTORY_TYPE");
			if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
				InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Check-In          ");
			} else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
				InventoryAllPartsActivity.getInstance().txt_actionbar_title.setText("Check-Out         ");
				txt_inv_check_in_from_loc.setVisibility(View.GONE);
				txt_inv_check_in_loc_type_label.setVisibility(View.GONE);
				ll_inv_check_in_loc_type.setVisibility(View.GONE);
				txt_inv_check_in_loc_code_label.setVisibility(View.GONE);
				ll_loc_code.setVisibility(View.GONE);
				txt_inv_check_in_loc_name_label.setVisibility(View.GONE);
				txt_inv_check_in_loc_name_value.setVisibility(View.GONE);
			}
		}

		// Get an instance of action bar
		actionBar = InventoryAllPartsActivity.getInstance().getSupportActionBar();
		// The back arrow lives in the activity's custom action bar view, not in this layout; the
		// click falls back to getActivity() only when the static activity instance is gone.
		View cView = actionBar.getCustomView();
		Button back_arrow = (Button)cView.findViewById(R.id.back_arrow);
		back_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InventoryAllPartsActivity.getInstance() != null)
					InventoryAllPartsActivity.getInstance().onBackPressed();
				else 
					getActivity().onBackPressed();
			}
		});

		// The button and the surrounding layout both start the scanner with request code 1006,
		// handled in onActivityResult.
		scanBarcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
				startActivityForResult(intent, 1006);
			}
		});

		ll_inv_scan_barcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), CameraTestActivity.class);
				startActivityForResult(intent, 1006);
			}
		});

		txt_inv_check_in_part_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getInventoryPartsList(edt_inv_check_in_part_number.getText().toString());
			}
		});

		txt_inv_check_in_location_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getLocationCodeList(edt_inv_check_in_loc_code.getText().toString());
			}
		});

		// The visible label only forwards the tap, so the hidden spinner opens its dropdown.
		btn_inv_check_in_loc_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				spn_inv_check_in_loc_type.performClick();
			}
		});

		setLocationTypeSpinnerValues();

		return rootView;
	}

	/**
	 * Builds the spinner data from the first item of the StockLocationType catalog. Each entry
	 * code and name goes in one slot after the blank slot 0, and the spinner starts on the last
	 * entry whose isDefault is "Y", or on the blank slot. Example: entries dealer (N) and
	 * warehouse (Y) give codes "", dealer, warehouse and selection 2. If the catalog returns no
	 * items, entities stays null, the size call throws, and the catch leaves both arrays null and
	 * no adapter set; later code checks mLocTypeEntryCodes for null for that case.
	 */
	private void setLocationTypeSpinnerValues() {

		List<CatalogEntryCaches> entities = null;
		try {
			List<CatalogItem> items = LocalizationHelper.getInstance().datasource.getCatalogs(InventoryAllPartsActivity.getInstance(), "StockLocationType");
			if(items != null && !(items.size() == 0)) {
				entities = items.get(0).getCatalogEntryCaches();
			}
			mLocTypeEntryCodes = new String[entities.size() + 1];
			mLocTypeEntryNames = new String[entities.size() + 1];

			mLocTypeEntryCodes[0] = "";
			mLocTypeEntryNames[0] = "";

			int pos = -1;
			for(int i = 0; i < entities.size(); i++) {
				mLocTypeEntryCodes[i+1] = entities.get(i).getEntryCode();
				mLocTypeEntryNames[i+1] = entities.get(i).getEntryName();

				if(entities.get(i).getIsDefault() != null && entities.get(i).getIsDefault().equalsIgnoreCase("Y")) {
					pos = i + 1;
				}
			}
			setAdapterForLocationType();

			if(pos != -1)
				spn_inv_check_in_loc_type.setSelection(pos);
			else
				spn_inv_check_in_loc_type.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes sure the adapter gets at least one blank row even when no catalog entries were loaded.
	 */
	private void setAdapterForLocationType() {
		try {
			if(mLocTypeEntryNames == null || mLocTypeEntryNames.length == 0) {
				mLocTypeEntryNames = new String[1];
				mLocTypeEntryNames[0] = "";
			}
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
					R.layout.custom_spinner_layout, mLocTypeEntryNames);
			spn_inv_check_in_loc_type.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a SearchRequest, serializes it with Gson and opens the lookup activity with request
	 * code 1004; the picked row comes back to setCheckInOutInfo. Every request carries the typed
	 * text with CONTAINS. The entity and extra EQ filters depend on the client flag and
	 * INVENTORY_TYPE.
	 */
	public void getInventoryPartsList(String search_text) {

		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute;
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

		searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(search_text);
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(searchRequestAttribute);

		// On the other client's check-out the search is narrowed to the user's own location: a
		// technician's email, otherwise the business entity code; if neither exists the attribute
		// is still added, with no value set.
		if(Utils.getInstance().isAClient("hp") && inventoryType.equalsIgnoreCase("CHECK_OUT")) {
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_LocationCd");
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
			if(userSessionInfo != null && userSessionInfo.getTypeCode() != null && userSessionInfo.getTypeCode().equals("technician"))
				searchRequestAttribute.setValue(userSessionInfo.getEmail());
			else if(userSessionInfo != null && userSessionInfo.getBusinessEntity() != null 
			&& userSessionInfo.getBusinessEntity().getCode() != null)
				searchRequestAttribute.setValue(userSessionInfo.getBusinessEntity().getCode());			
			
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);
		}
		
		// Branch order matters: the client flag is tested before the type, so for that client no
		// location or item-type filters are sent at all and only the technician stock entity is
		// searched.
		if(isEncompassClient) {
			searchRequest.setEntityName(ENTITY_STOCK_ITEM_TECH);
		} else if(inventoryType.equalsIgnoreCase("CHECK_IN")) {

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_LocationType");
			if(isEncompassClient) {
				searchRequestAttribute.setValue("dealer");
			} else {
				// The location type code comes from the spinner position; position 0 sends the
				// blank code "".
				searchRequestAttribute.setValue(mLocTypeEntryCodes != null ? mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] : "");
			}
			searchRequestAttribute.setCondition("EQ");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_LocationCd");
			if(isEncompassClient) {
				searchRequestAttribute.setValue("Encompassdealer");
			} else {
				searchRequestAttribute.setValue(edt_inv_check_in_loc_code.getText().toString());
			}
			searchRequestAttribute.setCondition("EQ");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_ItemType");
			searchRequestAttribute.setValue("Part");
			searchRequestAttribute.setCondition("EQ");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequest.setEntityName("StockItemLookUp");
		} else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
			searchRequest.setEntityName("StockItem");
		}
		
		
		searchRequest.setAttributes(searchRequestAttributes);		

		Intent nextActivity = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchRequest));


		// The field layout JSON shown by the lookup screen is picked by type; a type other than
		// the two known values sends no json_name.
		if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
			String jsonSearchFieldsData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_checkin.json");
			bundle.putString("json_name", jsonSearchFieldsData);
		} else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
			String jsonSearchFieldsData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_parts.json");
			bundle.putString("json_name", jsonSearchFieldsData);
		}
		bundle.putString("dbName", "inventory.db");
		bundle.putString("sb_img_font",
				InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
		bundle.putString("sb_name", "Inventory");

		nextActivity.putExtras(bundle);
		startActivityForResult(nextActivity, 1004);
	}
	
	/**
	 * Opens the location lookup with request code 1564; setLocCodeInfo receives the picked row. A
	 * spinner position above 0 with a non-null code sends that code; otherwise master_TypeCode
	 * holds a comma-separated list of all location types.
	 */
	public void getLocationCodeList(String search_text) {

		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute;
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

		searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(search_text);
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(searchRequestAttribute);

		searchRequestAttribute = new SearchRequestAttribute();
		searchRequestAttribute.setName("master_TypeCode");
		String loc_type_code = null;
		if(mLocTypeEntryCodes != null && mLocTypeEntryCodes.length > 0 && spn_inv_check_in_loc_type.getSelectedItemPosition() > 0 &&
				mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] != null) {
			loc_type_code = mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()];
		}
		if(loc_type_code != null)
			searchRequestAttribute.setValue(loc_type_code);
		else 
			searchRequestAttribute.setValue("dealer, warehouse, user, Supplier, ServiceCenter");

		// For the "user" type only the search text is sent, against the user lookup entity,
		// because the type attribute built above is added only in the other branch. Other types
		// add the type with IN plus master_IsActive = Y and search business entities.
		if(loc_type_code != null && loc_type_code.equalsIgnoreCase("user")) {
			searchRequest.setEntityName("UserLookUp");
		} else {
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute);

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_IsActive");
			searchRequestAttribute.setValue("Y");
			searchRequestAttribute.setCondition("EQ");
			searchRequestAttributes.add(searchRequestAttribute);	
			
			searchRequest.setEntityName("BusinessEntityLookup");
		}

		searchRequest.setAttributes(searchRequestAttributes);		

		Intent nextActivity = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchRequest));

		// The user layout wins over the type check, and a check-out with a non-user type sends no
		// json_name.
		if(loc_type_code != null && loc_type_code.equalsIgnoreCase("user")) {
			String jsonSearchFieldsData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inv_loc_code_user.json");
			bundle.putString("json_name", jsonSearchFieldsData);
		} else if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
			String jsonSearchFieldsData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_loc_code.json");
			bundle.putString("json_name", jsonSearchFieldsData);
		} 
		bundle.putString("dbName", "inventory.db");
		bundle.putString("sb_img_font",
				InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
		bundle.putString("sb_name", "Inventory");

		nextActivity.putExtras(bundle);
		startActivityForResult(nextActivity, 1564);
	}

	/**
	 * Dispatches on the request codes started above. 1006 (scanner): on OK the code is shown in
	 * the part field and searched directly, without the lookup screen, with results going to
	 * searchAsyncTaskListener; on cancel the scanner's "failure" text is toasted. 1004 and 1564
	 * decode the "item_selected" JSON into a HomeList and hand it to setCheckInOutInfo or
	 * setLocCodeInfo.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1006) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {

					String contents = data.getStringExtra("barcodeString");
					edt_inv_check_in_part_number.setText(contents);
					new LookupSearchListWithOutUI((AppCompatActivity)getActivity(), ENTITY_STOCK_ITEM_TECH, contents,
							"0", "20",searchAsyncTaskListener,false).performSearch();
				}else if (resultCode == Activity.RESULT_CANCELED) {
					String failure = data.getStringExtra("failure");
					Toast.makeText(InventoryAllPartsActivity.getInstance(), failure, Toast.LENGTH_SHORT).show();
				}
			}
		} else if(requestCode == 1004) {

			if (resultCode == Activity.RESULT_OK) {
				HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setCheckInOutInfo(homelist);
			}
		} else if(requestCode == 1564) {

			if (resultCode == Activity.RESULT_OK) {
				HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setLocCodeInfo(homelist);
			}
		}
	}

	//TO Fetch parts info from Server
	private void getPartInfo(String partCode, final Bundle partBundle) {

		if (partCode != null) {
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
						if (response != null && response.getMeta() != null) {
							Gson gson = new Gson();

							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(response != null && response.getItems() != null && response.getItems().size() > 0) {

									// Items come back as generic objects, so the Gson
									// write-then-read turns the first one into a PartKit.
									PartKit partKit = gson.fromJson(new Gson().toJson(response.getItems().get(0)),PartKit.class);

									if(partKit != null && partKit.getPart() != null && partKit.getPart().getAttachments() != null
											&& partKit.getPart().getAttachments().size() > 0 ) {
										if(partKit.getPart().getAttachments().get(0).getName() != null)
											partBundle.putString("part_AttachmentName", partKit.getPart().getAttachments().get(0).getName());
										if(partKit.getPart().getAttachments().get(0).getUrl() != null)
											partBundle.putString("part_AttachmentUrl", partKit.getPart().getAttachments().get(0).getUrl());
									}
									if(partKit != null && partKit.getPart() != null && partKit.getPart().getId() != null) {
										partBundle.putString("master_ItemId", ""+partKit.getPart().getId());
									}
									if(partKit != null && partKit.getPart() != null && partKit.getPart().getRequestedQuantity() != null) {
										partBundle.putString("availableQty", ""+partKit.getPart().getRequestedQuantity());
									}
									if (partKit != null && partKit.getPart() != null 
											&& partKit.getPart().getPartIntl() != null && partKit.getPart().getPartIntl().size() > 0
											&& partKit.getPart().getPartIntl().get(0) != null) {
										if(partKit.getPart().getPartIntl().get(0).getName() != null)
											partBundle.putString("master_ItemName", partKit.getPart().getPartIntl().get(0).getName());
									}

									if(inventoryType != null) {
										if(Utils.getInstance().isAClient("encompass")) {
											InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(), partBundle);
										} else if(inventoryType.equalsIgnoreCase("CHECK_IN")) {
											InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), partBundle);
										} else if(inventoryType.equalsIgnoreCase("CHECK_OUT")) {
											InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), partBundle);
										}
									}
								}
							} else if(response.getMeta() != null) {

								if(isEncompassClient) {
									try {
										String searchText = "";
										if(edt_inv_check_in_part_number != null && edt_inv_check_in_part_number.getText() != null) {
											searchText = edt_inv_check_in_part_number.getText().toString().trim();
										}

										new LookupSearchListWithOutUI((AppCompatActivity)getActivity(), ENTITY_PART_WEB_SERVICE, searchText,
												"0", "1000", extrnlInventoryListener,false).performSearch();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									handleFailureCase(response.getMeta());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Bundle params = new Bundle();
			params.putString("URL", "/part/retrieveInfo");
			params.putString("REQUEST_TYPE", "GET");
			HashMap<String, String> replaceUrl = new HashMap<String, String>();
			if(partCode != null)
				replaceUrl.put("code", partCode);
			GenericAsyncTask asyncTask = new GenericAsyncTask(InventoryAllPartsActivity.getInstance(), params, replaceUrl,
					taskListener,false);
			asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * Shows only the short description of the first app message; nothing appears when responseMeta
	 * is null or has no messages.
	 */
	public void handleFailureCase(ResponseMeta responseMeta) {

		String message = null;
		if (responseMeta != null && responseMeta.getAppMessages().size() > 0) {

			message = responseMeta.getAppMessages().get(0).getShortDesc();

			InventoryAllPartsActivity.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null, 
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO),
					message, InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), false);
		}
	}

	/**
	 * Flattens the attribute name/value pairs of a picked or scanned stock row into the fragment's
	 * arguments and opens the next fragment. Aliases share a slot, so the later attribute in the
	 * array wins: master_Code and master_ItemCode both fill the code, and intl_Name and
	 * master_ItemName both fill the name. Example: master_ItemCode=P-1 and master_AvailableQty=3.5
	 * give master_ItemCode "P-1" and availableQty 3.5f.
	 */
	public void setCheckInOutInfo(HomeList homeList) {

		String master_Code = "";
		String master_LocationCd = "";
		String master_LocationType = "";
		String master_Id = "";
		String master_ItemId = "";
		String master_BinLocation = "";
		float master_AvailableQty = 0;
		String master_ItemName = "";
		String part_AttachmentUrl = null;
		String part_AttachmentName = null;

		Attributes[] att = homeList.getAttributes();
		for (int i = 0; i < att.length; i++) {
			String name = att[i].getName();
			String value = att[i].getValue();

			switch (name) {
			case "master_Code":
				master_Code = value;
				break;
				
			case "master_ItemCode":
				master_Code = value;
				break;

			case "master_Id":
				master_Id = value;
				break;

			case "master_LocationCd":
				master_LocationCd = value;
				break;

			case "master_LocationTypeName":
				master_LocationType = value;
				break;
				
			case "master_ItemId":
				master_ItemId = value;
				break;

			case "master_AvailableQty":
				// An empty or missing quantity stays 0; a non-numeric one throws
				// NumberFormatException out of this method.
				if(value != null && !value.isEmpty())
					master_AvailableQty = Float.parseFloat(value);
				break;

			case "part_AttachmentUrl":
				part_AttachmentUrl = value;
				break;

			case "part_AttachmentName":
				part_AttachmentName = value;
				break;

			case "intl_Name":
				master_ItemName = value;
				break;
				
			case "master_ItemName":
				master_ItemName = value;
				break;	

			case "master_BinLocation":
				master_BinLocation = value;
				break;	

			default:
				break;
			}
		}

		Bundle bundle = getArguments();
		bundle.putString("master_ItemCode", master_Code);
		bundle.putString("master_LocationCd", master_LocationCd);

		if(master_LocationType != null) {
			// The row carries the location type's display name; the catalog lookup turns it back
			// into its StockLocationType code.
			bundle.putString("master_LocationType", CatalogUtils.getInstance()
					.getCodeFromCatalog(InventoryAllPartsActivity.getInstance(), "StockLocationType", master_LocationType));
		}

		bundle.putString("part_AttachmentUrl", part_AttachmentUrl);
		bundle.putString("part_AttachmentName", part_AttachmentName);
		bundle.putString("master_ItemName", master_ItemName);
		bundle.putString("master_Id", master_Id);
		bundle.putString("master_ItemId", master_ItemId);
		bundle.putString("master_BinLocation", master_BinLocation);
		bundle.putFloat("availableQty", master_AvailableQty);
		bundle.putFloat("master_AvailableQty", master_AvailableQty);

		// The source location comes from this screen's own state: the spinner code plus the code
		// and name fields that setLocCodeInfo filled.
		bundle.putString("fromLocationType", mLocTypeEntryCodes != null ? mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] : "");
		bundle.putString("fromLocationCd", edt_inv_check_in_loc_code.getText().toString());
		bundle.putString("fromLocationBEName", txt_inv_check_in_loc_name_value.getText().toString());

		bundle.putString("INVENTORY_TYPE", inventoryType);
		// Cleared to null here, whereas saveStockItem sets "PART_DETAILS" on its Bundle.
		bundle.putString("LAUNCH_FRAGMENT_TYPE", null);

		// For the client flag this goes to the part details fragment; otherwise both check-in and
		// check-out go to the confirm fragment, which reads INVENTORY_TYPE from the Bundle.
		if(inventoryType != null) {
			if(Utils.getInstance().isAClient("encompass")) {
				InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(), bundle);
			}else  {
				InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryConfirmCheckInOutFragment(), bundle);
			}
		}
	}

	/**
	 * Fills the location code and name fields from the picked location row, without navigating.
	 * master_Code, master_ItemCode and master_Email all fill the code, the later one winning,
	 * since user rows identify the location by email.
	 */
	public void setLocCodeInfo(HomeList homeList) {

		String master_Code = "";
		String master_Id = "";
		String master_ItemName = "";
		String master_FirstName = "";
		String master_LastName = "";

		Attributes[] att = homeList.getAttributes();
		for (int i = 0; i < att.length; i++) {
			String name = att[i].getName();
			String value = att[i].getValue();

			switch (name) {
			case "master_Code":
				master_Code = value;
				break;

			case "master_ItemCode":
				master_Code = value;
				break;

			case "master_Email":
				master_Code = value;
				break;

			case "master_Id":
				master_Id = value;
				break;

			case "master_AvailableQty":
				if(value != null && !value.isEmpty())
					Float.parseFloat(value);
				break;

			case "intl_Name":
				master_ItemName = value;
				break;

			case "master_ItemName":
				master_ItemName = value;
				break;

			case "master_FirstName":
				master_FirstName = value;
				break;

			case "master_LastName":
				master_LastName = value;
				break;	

			default:
				break;
			}
		}

		fromLocationId = master_Id;
		txt_inv_check_in_loc_name_value.setText(master_ItemName);
		edt_inv_check_in_loc_code.setText(master_Code);

		// For the "user" type the name field is replaced by first and last name joined with a
		// space; parts "X" and "Y" give "X Y", and a missing last name leaves "X ".
		if(mLocTypeEntryCodes != null && mLocTypeEntryCodes.length > 0 && spn_inv_check_in_loc_type.getSelectedItemPosition() > 0 &&
				mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()] != null &&
				mLocTypeEntryCodes[spn_inv_check_in_loc_type.getSelectedItemPosition()].
				equalsIgnoreCase("user")) {
			txt_inv_check_in_loc_name_value.setText(master_FirstName+" "+master_LastName);
		}
	}

	/**
	 * Searches the external part entity with the trimmed part field text and hands the results to
	 * extrnlInventoryListener.
	 */
	private void searchInExternalInventory() {
		try {
			String searchText = "";
			if(edt_inv_check_in_part_number != null && edt_inv_check_in_part_number.getText() != null) {
				searchText = edt_inv_check_in_part_number.getText().toString().trim();
			}

			new LookupSearchListWithOutUI((AppCompatActivity)getActivity(), ENTITY_PART_WEB_SERVICE, searchText,
					"0", "1000", extrnlInventoryListener,false).performSearch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the direct barcode search. A SUCCESS with at least one row sends the first row
	 * through setCheckInOutInfo, as a lookup pick would. An empty result starts the external
	 * search only for the client flag, and otherwise nothing happens. A non-SUCCESS status does
	 * the same for the client flag and shows the failure dialog for others.
	 */
	AsyncTaskListener searchAsyncTaskListener = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int progress) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {

			if (response != null && response.getMeta() != null
					&& response.getMeta().getStatus() != null && response.getItems() != null
					&& response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

				try {
					String jsonItem = new Gson().toJson(response.getItems());
					HomeList[] homeList = new Gson().fromJson(jsonItem, HomeList[].class);

					if(homeList != null && homeList.length > 0 && homeList[0] != null) {
						setCheckInOutInfo(homeList[0]);
					} else {
						/** external inventory search **/
						if(isEncompassClient) {
							searchInExternalInventory();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (response != null && response.getMeta() != null) {
				if(isEncompassClient)
					searchInExternalInventory();
				else if(!isEncompassClient)
					handleFailureCase(response.getMeta());
			}
		}
	};

	/**
	 * Reads the first external row into a new Bundle, so none of the fragment's arguments go
	 * along. searchText becomes the part code for the save steps: master_ItemCode when present, or
	 * partNumber when no non-empty code was seen before it. If partNumber comes first in the
	 * array, a later master_ItemCode still overwrites it. Failure dialogs appear only when the
	 * client flag is off.
	 */
	final AsyncTaskListener extrnlInventoryListener = new AsyncTaskListener() {

		public void OnTaskStarted() {
		};

		public void OnTaskInProgress(int progress) {
		};

		public void OnTaskCompleted(MizeResponse response) {

			if (response != null) {

				try {
					if (response != null && response.getMeta() != null
							&& response.getMeta().getStatus() != null
							&& response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

						if(response.getItems() != null) {

							String jsonString = new Gson().toJson(response.getItems());
							HomeList[] homeList = new Gson().fromJson(jsonString, HomeList[].class);

							Bundle bundle = new Bundle();

							String smallImageURL = null;
							String searchText = null;
							// The first item and its attributes are checked before they are
							// used, so an empty list or an item without attributes is skipped.
							if(homeList != null && homeList.length > 0 && homeList[0] != null
									&& homeList[0].getAttributes() != null && homeList[0].getAttributes().length > 0) {

								for(int i = 0 ; i < homeList[0].getAttributes().length; i++) {
									switch (homeList[0].getAttributes()[i].getName()) {
									case "master_ItemCode":
										searchText = homeList[0].getAttributes()[i].getValue();
										bundle.putString("master_ItemCode", searchText);
										break;

									case "partNumber":
										if(searchText == null || (searchText != null && searchText.isEmpty()))
											searchText = homeList[0].getAttributes()[i].getValue();
										bundle.putString("partNumber", homeList[0].getAttributes()[i].getValue());
										break;

									case "partName":
										bundle.putString("partName", homeList[0].getAttributes()[i].getValue());
										break;

									case "pid":
										bundle.putString("pid", homeList[0].getAttributes()[i].getValue());
										break;

									case "partPrice":
										bundle.putString("partPrice", homeList[0].getAttributes()[i].getValue());
										break;

									case "smallImageURL":
										smallImageURL = homeList[0].getAttributes()[i].getValue();
										bundle.putString("smallImageURL", smallImageURL);
										break;

									default:
										break;
									}
								}


								//attachment
								if(smallImageURL != null && !smallImageURL.trim().isEmpty()) {
									// With an image, the chain is download, then upload, then
									// savePartInfo; without one, the part is saved at once.
									attachmentsList = new ArrayList<PartAttachment>();
									DownloadImageTask downloadImageTask = new DownloadImageTask(searchText, bundle);
									downloadImageTask.execute(smallImageURL);
								} else {
									savePartInfo(searchText, bundle);
								}	 
							}
						} else if(response.getMeta() != null && !isEncompassClient) {
							handleFailureCase(response.getMeta());
						}
					} else  {

						if(response.getMeta() != null && !isEncompassClient) {
							handleFailureCase(response.getMeta());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Posts a new Part to /part/save built from the external row in the Bundle. master_ItemCode
	 * only gates the call: the part code itself is the Bundle's partNumber. With the client flag,
	 * any non-empty items list counts as success; otherwise the status must be SUCCESS. Success
	 * goes on to saveStockItem with the same Bundle.
	 */
	private void savePartInfo(final String master_ItemCode, final Bundle bundle) {
		if (master_ItemCode != null) {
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
						if (response != null && response.getMeta() != null) {
							Gson gson = new Gson();

							if ((isEncompassClient && response != null && response.getItems() != null && response.getItems().size() > 0) 
									|| response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								saveStockItem(master_ItemCode, bundle);

							} else if(!isEncompassClient && response.getMeta() != null) {
								handleFailureCase(response.getMeta());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Bundle params = new Bundle();
			params.putString("URL", "/part/save");
			params.putString("REQUEST_TYPE", "POST");
			try {
				Part part = new Part();
				// setType is called twice, so the part is sent with the later value "Standard".
				part.setType("Part");
				part.setCode(bundle.getString("partNumber"));
				// hsnCode is a fixed prefix followed by pid, and the same value goes in the Bundle
				// for later screens.
				part.setHsnCode("https://vendor.example/item/"+bundle.getString("pid"));
				bundle.putString("hsnCode", "https://vendor.example/item/"+bundle.getString("pid"));
				part.setUom("Each");
				part.setType("Standard");

				//name
				List<PartIntl> partIntls = new ArrayList<PartIntl>();
				PartIntl partIntl = new PartIntl();
				partIntl.setName(bundle.getString("partName"));
				Locale locale = new Locale();
				locale.setId("1");
				partIntl.setLocale(locale);
				partIntls.add(partIntl);				
				part.setPartIntl(partIntls);

				//price
				PartPrice pPrice = new PartPrice();
				// Start and end dates are both today's date in the user's format, from getDate.
				String startDate =getDate(DateFormat.getDateInstance().format(new 
						java.util.Date()));
				pPrice.setStartDate(startDate);
				pPrice.setEndDate(getDate(DateFormat.getDateInstance().format(new 
						java.util.Date())));
				pPrice.setCurrencyCode("USD");

				// "60" is the fallback price whenever partPrice is missing, empty or not a
				// number; e.g. "abc" becomes "60", while " 45 " is trimmed to "45".
				String price = "60";
				if(bundle != null && bundle.containsKey("partPrice") && bundle.getString("partPrice") != null
						&& !bundle.getString("partPrice").isEmpty()) {
					try {
						price = bundle.getString("partPrice").trim();
						// The parse result is discarded; the call only checks that the value is a
						// number.
						new java.math.BigDecimal(price);
					} catch (Exception e) {
						e.printStackTrace();
						price = "60";
					}
				}

				if(price != null) {
					pPrice.setUnitPrice(price);
					pPrice.setListPrice(price);
					pPrice.setNetPrice(price);
				}

				List<PartPrice> partPriceList = new ArrayList<PartPrice>();
				partPriceList.add(pPrice);
				part.setPartPrices(partPriceList);

				//Attachment		
				part.setAttachments(attachmentsList);

				params.putString("postString", new Gson().toJson(part));
			} catch (Exception e) {
				e.printStackTrace();
			}

			GenericAsyncTask asyncTask = new GenericAsyncTask((AppCompatActivity)getActivity(), params, taskListener,false);
			asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * The argument's text is not parsed; it only has to be non-empty. The result is the current
	 * date in the user's default format, or "" when the argument is null or empty or formatting
	 * throws.
	 */
	private String getDate(String createdAt) {
		String currentdate = "";
		DateFormat df = CommonUtilities.getInstance().getDefaultDateFormatOfUser(getActivity());
		try {

			if (createdAt != null && !createdAt.isEmpty()) {
				java.util.Date date = new java.util.Date();
				currentdate = df.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentdate;
	}

	/**
	 * Posts a StockTransaction for the part to /stockItem/save at the user's business entity
	 * location with zero available quantity. On success the returned item's code, first
	 * attachment, name, bin and id overwrite the Bundle values, flags for the details screen are
	 * added, and InventoryPartDetailsFragment opens.
	 */
	private void saveStockItem(final String master_ItemCode, final Bundle bundle) {
		if (master_ItemCode != null) {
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
						if (response != null && response.getMeta() != null) {
							if ((isEncompassClient && response != null && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null) 
									|| response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								Gson gson = new Gson();
								if(response.getItems() != null) {
									// Only the first returned item is read; the Gson
									// write-then-read turns it into a StockItem.
									StockItem responseStockItem = gson.fromJson(gson.toJson(response.getItems().get(0)),StockItem.class);
									if(responseStockItem != null) {
										bundle.putString("master_ItemCode", responseStockItem.getItemCode());
										if(responseStockItem.getStockAttachments() != null && responseStockItem.getStockAttachments().size() > 0) {
											if(responseStockItem.getStockAttachments().get(0).getName() != null)
												bundle.putString("part_AttachmentName", responseStockItem.getStockAttachments().get(0).getName());
											if(responseStockItem.getStockAttachments().get(0).getUrl() != null)
												bundle.putString("part_AttachmentUrl", responseStockItem.getStockAttachments().get(0).getUrl());
										}

										bundle.putString("master_ItemName", responseStockItem.getItemName() != null ?responseStockItem.getItemName() : "");
										bundle.putString("master_BinLocation", responseStockItem.getBinLocation() != null ?responseStockItem.getBinLocation() : "");
										bundle.putString("master_ItemId", ""+responseStockItem.getItemId());
									}
								}

								bundle.putBoolean("isFromInventory", true);
								bundle.putBoolean("isFromEncompassSearch", true);
								if(Utils.getInstance().isAClient("encompass"))
									bundle.putBoolean("navigate_Part_Details_Screen", true);
								bundle.putFloat("master_AvailableQty", 0);
								bundle.putString("LAUNCH_FRAGMENT_TYPE", "PART_DETAILS");

								InventoryAllPartsActivity.getInstance().moveToFragment(new InventoryPartDetailsFragment(), bundle);
							} else if(!isEncompassClient && response.getMeta() != null) {
								handleFailureCase(response.getMeta());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Bundle params = new Bundle();
			params.putString("URL", "/stockItem/save");
			params.putString("REQUEST_TYPE", "POST");
			try {
				StockTransaction stockTransaction = new StockTransaction();
				stockTransaction.setItemType("Part");
				stockTransaction.setItemCode(bundle.getString("partNumber"));
				// Location type and code are set only when the session has a business entity;
				// userSessionInfo is read once in onCreateView.
				if(userSessionInfo.getBusinessEntity() != null) {
					stockTransaction.setLocationType(userSessionInfo.getBusinessEntity().getTypeCode());
					stockTransaction.setLocationCd(userSessionInfo.getBusinessEntity().getCode());
				}
				stockTransaction.setCurrencyCode("USD");
				stockTransaction.setItemName(bundle.getString("partName"));
				stockTransaction.setItemStatus("Approved");
				String startDate =getDate(DateFormat.getDateInstance().format(new 
						java.util.Date()));
				stockTransaction.setItemStartDate(startDate);
				stockTransaction.setItemEndDate("08-11-2090");
				stockTransaction.setAvailableQty("0");
				stockTransaction.setLocationBEName(userSessionInfo.getName() != null ? userSessionInfo.getName(): "");

				params.putString("postString", new Gson().toJson(stockTransaction));
			} catch (Exception e) {
				e.printStackTrace();
			}

			GenericAsyncTask asyncTask = new GenericAsyncTask((AppCompatActivity)getActivity(), params, taskListener,false);
			asyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * Uploads the downloaded image through bitmapManager. On SUCCESS the first returned item
	 * becomes an MZUploadFile, and its generated name is the attachment URL; the display name is
	 * filename plus that name's extension, so "img" with "abc.jpg" gives "img.jpg". The attachment
	 * is added to attachmentsList and the bytes are cached under the generated name.
	 */
	private void uploadAttachment(final String filePath, final byte[] image, final String filename,
			final String fileExtension, final String master_ItemCode2, final Bundle bundle2) {
		System.out.println("attach...filename === "+filename);
		BitmapUploadListener uploadTaskListener = new BitmapUploadListener() {

			@Override
			public void onBitmapUploadTaskStarted() {
			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse response) {
				if (response != null) {
					Gson gson = new Gson();
					try {
						if (response != null && response.getMeta() != null
								&& response.getMeta().getStatus() != null) {
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								if (response != null && response.getItems() != null)  {

									String jsonString = gson.toJson(response.getItems());
									JSONArray jsonArray = new JSONArray(jsonString);

									JSONObject jsonObject = jsonArray.getJSONObject(0);
									String uploadedFileJson = jsonObject.toString();
									MZUploadFile uploadedFile = new Gson().fromJson(uploadedFileJson, MZUploadFile.class);

									PartAttachment partAttachment = new PartAttachment();
									EntityAttachment entityAttachment = new EntityAttachment();
									entityAttachment.setType("Activity");
									entityAttachment.setUrl(uploadedFile.getGeneratedFileName());
									String ext = FilenameUtils.getExtension(uploadedFile.getGeneratedFileName());
									entityAttachment.setName(filename+"."+ext);
									
									System.out.println("attach...uploaded filename === "+filename);
									
									partAttachment.setEntityAttachment(entityAttachment);
									partAttachment.setName(filename);
									partAttachment.setUrl(uploadedFile.getGeneratedFileName());
									attachmentsList.add(partAttachment);

									String uploadGenFile = CommonUtilities.getInstance().getEncodedFileName(uploadedFile.getGeneratedFileName());
									
									System.out.println("attach...uploadGenFile filename === "+uploadGenFile);

									bitmapManager.copyInputStreamToFile(getActivity(), image,
											uploadedFile.getGeneratedFileName()
											);

								}
							} else {
								handleFailureCase(response.getMeta());
							}
						} else {
							Toast.makeText(getActivity(),
									"upload failed",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						 // Runs whether the upload succeeded, failed or threw, so the part is
						 // saved with or without the attachment; with a null response this block
						 // is skipped and no save happens.
						 savePartInfo(master_ItemCode2, bundle2);
					}
				}
			}
		};

		
		bitmapManager.uploadBitmap(getActivity(), filePath, filename,
				fileExtension, uploadTaskListener);
	}


	/**
	 * Shows the info dialog with the network message and an OK button.
	 */
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(
				getActivity(),
				null,
				InventoryAllPartsActivity.getInstance().getString(
						R.string.REGISTRATION_INFO),
						InventoryAllPartsActivity.getInstance().getString(
								R.string.Label_netWorkMsg),
								InventoryAllPartsActivity.getInstance().getString(
										R.string.REGISTRATION_OK));
	}

	/**
	 * Downloads a part image off the main thread and, in onPostExecute on the main thread, hands
	 * the result to uploadAttachment. The byte, name, path and extension fields are written in
	 * doInBackground and read in onPostExecute.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		String urldisplay;
		byte[] image;
		String filePath;
		String filename;
		String fileExtension;
		String master_ItemCode;
		Bundle bundle;

		public DownloadImageTask(String master_ItemCode, Bundle bundle) {
			this.master_ItemCode = master_ItemCode;
			this.bundle = bundle;
		}

		protected Bitmap doInBackground(String... urls) {

			urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				if(urldisplay != null && !urldisplay.isEmpty()) {

					// The network stream is closed in the finally, even if decoding throws.
					InputStream in = new URL(urldisplay).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}

					// The image is always re-encoded as PNG at quality 100, whatever the source
					// format, and those bytes are cached and uploaded.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// If decodeStream could not read the stream, bitmap is null and compress
					// throws; the catch leaves image, filename and filePath null, and
					// onPostExecute still uploads with those nulls.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					image = stream.toByteArray();

					// Only a URL with an "id" query parameter takes this branch; the file name
					// is taken from that parameter.
					if(Uri.parse(urldisplay).getQueryParameter("id") != null) {
						Uri myUri = Uri.parse(urldisplay);
						filename = FilenameUtils.getName(myUri.getQueryParameter("id"));

						bitmapManager.copyInputStreamToFile(getActivity(), image, filename);
						filePath = bitmapManager.getAttachmentPath(
								(AppCompatActivity) getActivity(), filename);

						// In this branch an empty extension becomes ".jpg", including the dot; in
						// the other branch an empty one becomes null.
						fileExtension = FilenameUtils.getExtension(filename);
						if (fileExtension != null
								&& fileExtension.isEmpty())
							fileExtension = ".jpg";
					} else {
						// The name is what follows the last "/"; e.g. ".../img/a.png" gives
						// "a.png", so the local copy can be written under it.
						filename = urldisplay.substring(urldisplay.lastIndexOf("/") + 1, urldisplay.length());
						bitmapManager.copyInputStreamToFile(getActivity(), image, filename);
						filePath = bitmapManager.getAttachmentPath(
								(AppCompatActivity) getActivity(), filename);

						fileExtension = FilenameUtils.getExtension(filename);
						if (fileExtension != null
								&& fileExtension.isEmpty())
							fileExtension = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		/**
		 * Always calls uploadAttachment, even when the download left the fields null.
		 */
		protected void onPostExecute(Bitmap result) {
			uploadAttachment(filePath, image, filename, fileExtension, master_ItemCode, bundle);
		}
	}
	
}
