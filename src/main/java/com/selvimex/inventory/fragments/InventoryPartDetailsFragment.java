/*
 * Shows the details of one inventory part inside the all-parts activity and lets the user check it
 * in or out or change its bin location. Arguments fill the code, name, quantity, bin location and
 * image views. The check-in and check-out buttons only set the shared fields inventoryType,
 * stockType and checkInOutSuccesMsg, and the Done button reads them later. Check-in searches for
 * the stock item id at the user's location, saves the stock item and then a stock movement, while
 * check-out validates the count and saves a stock transaction. On creation it also loads the
 * Technician result attributes from the local database or the server, then searches technicians by
 * the user's email to show a business entity code and name. Each request runs on a thread pool and
 * reports back through a listener that shows a dialog or toast.
 */
package com.selvimex.inventory.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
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

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.GenericSearchEntityResultsAsyncTaskPost;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.stockitem.StockMovement;
import com.selvimex.domain.stockitem.StockMovementItem;
import com.selvimex.domain.stockitem.StockTransaction;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.web.MizeAsyncTask;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers and async listeners share the fields below, so the values they hold when a
 * request is built decide what is sent.
 */
public class InventoryPartDetailsFragment extends Fragment {

	ImageView img_view_part;

	/**
	 * txt_inv_confrm_arts_count holds the quantity, typed or stepped with the plus and minus
	 * buttons; its text is the quantity sent by the stock item, stock movement and stock
	 * transaction saves of the check-in and check-out flows.
	 */
	EditText edt_inv_comments,edt_inv_bin_location,txt_inv_confrm_arts_count;
	TextView btn_inv_check_in_res_type, txt_inv_check_in_reason_type_label,txt_confrm_checkin_part_name,txt_confrm_checkin_part_code,
			txt_inv_confirm_done,txt_inv_confrm_add_parts,txt_inv_confrm_minus_parts,txt_inv_selected_type,
			txt_parts_details_check_in,txt_parts_details_check_out,txt_be_no_label,txt_be_no_value,txt_be_name_label,txt_be_name_value,txt_update_bin,
			txt_update_bin_close_icon,txt_part_aval_qty_value,txt_part_bin_loc_value;

	TextView revert_back_icon, globalSearchIcon;

	/**
	 * Each parent row toggles the child view beneath it and swaps its arrow glyph.
	 */
	LinearLayout inv_ll_part_details_parent,inv_ll_part_details_child,inv_ll_service_details_parent,inv_ll_service_details_child,
			inv_ll_comments_parent;

	LinearLayout ll_inv_add_count_layout;
	TextView inv_txt_part_details,inv_part_details_arrow,inv_txt_service_details,
			inv_service_details_arrow,inv_comments_arrow,inv_txt_comments;
	private ActionBar actionBar;
	UserSessionInfo userSessionInfo;

	Spinner spn_inv_check_in_res_type;
	/**
	 * Parallel arrays with a blank entry at index 0 and catalog entries from index 1, so a spinner
	 * position indexes both arrays directly.
	 */
	private String[] mLocTypeEntryCodes;
	private String[] mLocTypeEntryNames;

	/**
	 * Filled from the technician search; only its first element is read.
	 */
	private ArrayList<HomeList> productList;
	/**
	 * Result-definition attributes for the Technician entity, taken from the local cache or the
	 * attributes response, and echoed back as resultDefn in the technician search.
	 */
	private ResultAttribute[] resultAttr;
	HomeList[] searchList;
    private String entityNameTechnician;

	private MyDataBaseHelper mydbhelper;
	/**
	 * Counter used by the plus and minus buttons; it starts at 1, and the requests read the
	 * EditText text, not this field, so a typed value is not reflected here until a button
	 * rewrites the text.
	 */
	int partCount = 1;
	/**
	 * inventoryType stays null until Check-In or Check-Out is tapped; stockType and
	 * checkInOutSuccesMsg are set with it and later go into the transaction and the success
	 * dialog, while the master_* values come from the arguments or from a lookup selection.
	 */
	String inventoryType = null,
			stockType = null,
			checkInOutSuccesMsg = null,
			master_ItemCode = "",
			master_ItemId = "",
			start_Date = "",
			end_Date = "",
			master_Id = "",
			part_AttachmentUrl = null,
			part_AttachmentName = null,
			master_ItemName = "",
			fromLocationCode = "",
			fromLocationType = "",
			hsnCode = "",
			master_BinLocation = "";
	/**
	 * Downloaded image bytes; entries are written under the attachment's returned file name but
	 * read back under the request URL, so an image shows only when those two strings are equal.
	 */
	private Map<String, byte[]> mMapImages = new HashMap<String, byte[]>();
	private BitmapManager bitmapManager;
	Typeface typeFace;
	/**
	 * Upper bound for check-out quantities, taken from the arguments.
	 */
	float availableQty = 0;
	/**
	 * False means the bin location is shown read-only with the button reading "Update"; true means
	 * the edit box is open, the button reads "Save", and the next tap sends saveBinLocation.
	 */
	boolean isSaveClicked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View dialog = inflater.inflate(R.layout.fragment_parts_details, container, false);
		// The arrow, plus, minus and reason icons are glyphs drawn with this asset font, so they
		// render only once the typeface is applied below.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");


		inv_ll_part_details_parent 		= (LinearLayout) dialog.findViewById(R.id.inv_ll_part_details_parent);
		inv_ll_part_details_child 		= (LinearLayout) dialog.findViewById(R.id.inv_ll_part_details_child);
		inv_ll_service_details_parent 	= (LinearLayout) dialog.findViewById(R.id.inv_ll_service_details_parent);
		inv_ll_service_details_child 	= (LinearLayout) dialog.findViewById(R.id.inv_ll_service_details_child);
		inv_ll_comments_parent 			= (LinearLayout) dialog.findViewById(R.id.inv_ll_comments_parent);
		ll_inv_add_count_layout 		= (LinearLayout) dialog.findViewById(R.id.ll_inv_add_count_layout);

		txt_inv_confrm_add_parts = (TextView) dialog.findViewById(R.id.txt_inv_confrm_add_parts);
		txt_inv_confirm_done 	= (TextView) dialog.findViewById(R.id.txt_inv_confirm_done);
		inv_txt_part_details = (TextView) dialog.findViewById(R.id.inv_txt_part_details);
		inv_part_details_arrow = (TextView) dialog.findViewById(R.id.inv_part_details_arrow);

		inv_txt_service_details = (TextView) dialog.findViewById(R.id.inv_txt_service_details);
		inv_service_details_arrow = (TextView) dialog.findViewById(R.id.inv_service_details_arrow);

		txt_inv_selected_type = (TextView) dialog.findViewById(R.id.txt_inv_selected_type);
		txt_inv_confrm_minus_parts = (TextView) dialog.findViewById(R.id.txt_inv_confrm_minus_parts);

		inv_comments_arrow = (TextView) dialog.findViewById(R.id.inv_comments_arrow);
		inv_txt_comments = (TextView) dialog.findViewById(R.id.inv_txt_comments);

		txt_be_no_label 	= (TextView) dialog.findViewById(R.id.txt_be_no_label);
		txt_be_no_value 	= (TextView) dialog.findViewById(R.id.txt_be_no_value);
		txt_be_name_label 	= (TextView) dialog.findViewById(R.id.txt_be_name_label);
		txt_be_name_value 	= (TextView) dialog.findViewById(R.id.txt_be_name_value);
		btn_inv_check_in_res_type 	= (TextView) dialog.findViewById(R.id.btn_inv_check_in_res_type);
		txt_inv_check_in_reason_type_label = (TextView) dialog.findViewById(R.id.txt_inv_check_in_reason_type_label);
		txt_inv_confrm_arts_count 	= (EditText) dialog.findViewById(R.id.txt_inv_confrm_arts_count);
		edt_inv_comments 			= (EditText) dialog.findViewById(R.id.edt_inv_comments);
		spn_inv_check_in_res_type 	= (Spinner) dialog.findViewById(R.id.spn_inv_check_in_res_type);
		inv_comments_arrow.setTypeface(typeFace);
		inv_service_details_arrow.setTypeface(typeFace);
		inv_part_details_arrow.setTypeface(typeFace);
		txt_inv_confrm_add_parts.setTypeface(typeFace);
		txt_inv_confrm_minus_parts.setTypeface(typeFace);
		btn_inv_check_in_res_type.setTypeface(typeFace);

		// Session data from the hosting activity; its business entity code, type and id and the
		// user email fill the location fields of each save request.
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InventoryAllPartsActivity.getInstance());

		// The visible text view stands in for the spinner and just opens its dropdown.
		btn_inv_check_in_res_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				spn_inv_check_in_res_type.performClick();
			}
		});
		inv_ll_part_details_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Visibility is read before the toggle, so the arrow shows the state after it: a
				// visible child is collapsed and gets the down arrow.
				if(inv_ll_part_details_child.getVisibility() == View.VISIBLE){
					inv_part_details_arrow.setText(getActivity().getResources()
							.getString(R.string.DOWN_CIRCLE_ARROW));

				}else{
					inv_part_details_arrow.setText(getActivity().getResources()
							.getString(R.string.ICON_ARROW_UP2));
				}

				Utils.getInstance().collapseOrExpandView(inv_ll_part_details_parent, inv_ll_part_details_child);
			}
		});

		inv_ll_service_details_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(inv_ll_service_details_child.getVisibility() == View.VISIBLE){
					inv_service_details_arrow.setText(getActivity().getResources()
							.getString(R.string.DOWN_CIRCLE_ARROW));

				}else{
					inv_service_details_arrow.setText(getActivity().getResources()
							.getString(R.string.ICON_ARROW_UP2));
				}
				Utils.getInstance().collapseOrExpandView(inv_ll_service_details_parent, inv_ll_service_details_child);
			}
		});

		inv_ll_comments_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The comments section toggles the EditText itself rather than a child container.
				if(edt_inv_comments.getVisibility() == View.VISIBLE){
					inv_comments_arrow.setText(getActivity().getResources()
							.getString(R.string.DOWN_CIRCLE_ARROW));

				}else{
					inv_comments_arrow.setText(getActivity().getResources()
							.getString(R.string.ICON_ARROW_UP2));
				}
				Utils.getInstance().collapseOrExpandView(inv_ll_comments_parent, edt_inv_comments);
			}
		});

		edt_inv_bin_location 	= (EditText) dialog.findViewById(R.id.edt_inv_bin_location);
		txt_confrm_checkin_part_name 	= (TextView) dialog.findViewById(R.id.txt_confrm_checkin_part_name);
		txt_confrm_checkin_part_code	= (TextView) dialog.findViewById(R.id.txt_confrm_checkin_part_code);
		txt_parts_details_check_in 		= (TextView) dialog.findViewById(R.id.txt_parts_details_check_in);
		txt_parts_details_check_out		= (TextView) dialog.findViewById(R.id.txt_parts_details_check_out);
		txt_update_bin		= (TextView) dialog.findViewById(R.id.txt_update_bin);

		txt_part_aval_qty_value		= (TextView) dialog.findViewById(R.id.txt_part_aval_qty_value);
		txt_part_bin_loc_value		= (TextView) dialog.findViewById(R.id.txt_part_bin_loc_value);
		txt_update_bin_close_icon		= (TextView) dialog.findViewById(R.id.txt_update_bin_close_icon);

		img_view_part		= (ImageView) dialog.findViewById(R.id.img_view_part);


		// Needed for onCreateOptionsMenu to be called and add the info and replay icons.
		setHasOptionsMenu(true);

		// Bitmap manager used by downloadAttachment on the background thread.
		bitmapManager = new BitmapManager(InventoryAllPartsActivity.getInstance());
		// The activity is reached through its static instance, so the title is shown and the
		// keyword bar hidden while this screen is up.
		InventoryAllPartsActivity.getInstance().txt_actionbar_title.setVisibility(View.VISIBLE);
		InventoryAllPartsActivity.getInstance().layout_dynamic_keywords_display.setVisibility(View.GONE);
		actionBar = InventoryAllPartsActivity.getInstance()
				.getSupportActionBar();
		// The back arrow lives in the action bar's custom view and forwards to the activity's back
		// handling.
		Button backBtn = (Button) actionBar
				.getCustomView().findViewById(R.id.back_arrow);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InventoryAllPartsActivity.getInstance().onBackPressed();
			}
		});
		// Two-step button: the first tap opens the bin editor and arms isSaveClicked, the second
		// sends saveBinLocation with the current item code.
		txt_update_bin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isSaveClicked){
					saveBinLocation(master_ItemCode);

				}
				else
				{
					edt_inv_bin_location.setVisibility(View.VISIBLE);
					edt_inv_bin_location.setEnabled(true);
					txt_part_bin_loc_value.setVisibility(View.GONE);
					txt_update_bin.setText("Save");
					isSaveClicked = true;
					txt_update_bin_close_icon.setVisibility(View.VISIBLE);
				}
			}
		});
		// Cancels editing by restoring the edit box from the displayed value and returning to
		// read-only mode.
		txt_update_bin_close_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txt_update_bin.setText("Update");
				edt_inv_bin_location.setText(txt_part_bin_loc_value.getText().toString());
				txt_part_bin_loc_value.setVisibility(View.VISIBLE);
				edt_inv_bin_location.setVisibility(View.GONE);
				edt_inv_bin_location.setEnabled(false);
				isSaveClicked = false;
				txt_update_bin_close_icon.setVisibility(View.GONE);

			}
		});

		TextView titleTV = (TextView) actionBar
				.getCustomView().findViewById(R.id.txt_actionbar_title);
		titleTV.setText("Inventory Part Details");
		// Every argument is optional; a missing string key leaves the field at its initial "" or
		// null.
		if (getArguments() != null) {
			if(getArguments().getString("master_ItemCode") != null){
				master_ItemCode =getArguments().getString("master_ItemCode");
				txt_confrm_checkin_part_code.setText(master_ItemCode);

			}
			// A missing key reads as 0.0 and passes this test, so the field then shows "0.0"; an
			// argument of 5 shows "5.0", and only an explicit -1 leaves the view empty.
			if(getArguments().getFloat("master_AvailableQty") != -1){
				availableQty = getArguments().getFloat("master_AvailableQty");
				txt_part_aval_qty_value.setText(""+availableQty);
			}
			if(getArguments().getString("part_AttachmentUrl") != null){
				part_AttachmentUrl = getArguments().getString("part_AttachmentUrl");

			}
			if(getArguments().getString("master_ItemId") != null){
				master_ItemId = getArguments().getString("master_ItemId");

			}
			if(getArguments().getString("hsnCode") != null){
				hsnCode = getArguments().getString("hsnCode");

			}
			// In the external search flow the Update button is hidden and the bin box is editable
			// at once.
			if(getArguments().getBoolean("isFromEncompassSearch")){
				txt_update_bin.setVisibility(View.GONE);
				edt_inv_bin_location.setEnabled(true);

			}
			if(getArguments().getString("start_Date") != null){
				start_Date = getArguments().getString("start_Date");
			}
			if(getArguments().getString("end_Date") != null){
				end_Date = getArguments().getString("end_Date");

			}
			if(getArguments().getString("master_Id") != null){
				master_Id = getArguments().getString("master_Id");

			}
			if(getArguments().getString("part_AttachmentName") != null){
				part_AttachmentName = getArguments().getString("part_AttachmentName");

			}
			if(getArguments().getString("master_ItemName") != null){
				master_ItemName = getArguments().getString("master_ItemName");
				txt_confrm_checkin_part_name.setText(master_ItemName);

			}
			// An empty bin location opens the editor straight away; the click takes the first-tap
			// branch because isSaveClicked is still false.
			if(getArguments().getString("master_BinLocation") != null){
				master_BinLocation = getArguments().getString("master_BinLocation");
				edt_inv_bin_location.setText(master_BinLocation);
				if(master_BinLocation == null || master_BinLocation.trim().isEmpty()){
					txt_update_bin.performClick();
				}
				else{
					edt_inv_bin_location.setEnabled(false);

				}
				txt_part_bin_loc_value.setText(master_BinLocation);
			}
			// An image download starts only when both the URL and the name are known; otherwise
			// the placeholder drawable is shown.
			if(part_AttachmentUrl != null){
				if(part_AttachmentName != null){
					DownloadAttachment downloadAttachment = new DownloadAttachment(part_AttachmentUrl,part_AttachmentName,img_view_part);

					downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

				}
				else
				{
					img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
				}
			}
			else
			{
				img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
			}

		}

		// Check-In only records the mode and reveals the quantity row; nothing is sent until Done.
		txt_parts_details_check_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
				stockType = "Added";
				checkInOutSuccesMsg = "Check-In Successful";
				inventoryType = "CHECK_IN";
				txt_inv_selected_type.setText("Check-In");
				ll_inv_add_count_layout.setVisibility(View.VISIBLE);
			}
		});
		// Check-Out records the "Reduced" stock type and its own success text in the same shared
		// fields.
		txt_parts_details_check_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
				checkInOutSuccesMsg = "Check-Out Successful";
				inventoryType = "CHECK_OUT";
				stockType = "Reduced";
				txt_inv_selected_type.setText("Check-Out");
				ll_inv_add_count_layout.setVisibility(View.VISIBLE);
			}
		});
		// The counter never drops below 1: pressing minus at 1 does nothing, while at 3 it shows
		// 2.
		txt_inv_confrm_minus_parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(partCount > 1){
					partCount = partCount-1;
					txt_inv_confrm_arts_count.setText(""+partCount);
				}
			}
		});
		txt_inv_confrm_add_parts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				partCount = partCount+1;
				txt_inv_confrm_arts_count.setText(""+partCount);
			}
		});
		// Check-in runs getParentId, then updateStockItemToBusinessEntity, then saveStockMovement,
		// each step starting only after the previous one succeeds; check-out validates the count
		// and calls saveCheckInCount.
		txt_inv_confirm_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
				if(inventoryType.equalsIgnoreCase("CHECK_IN")){

					getParentId(master_ItemCode);

				}
				else if(inventoryType.equalsIgnoreCase("CHECK_OUT")){

					// The count must be positive and no more than availableQty: with 5.0
					// available, "3" is sent, while "0" or "6" shows the toast.
					if(txt_inv_confrm_arts_count.getText() != null && txt_inv_confrm_arts_count.getText().toString() != null
							&& !txt_inv_confrm_arts_count.getText().toString().isEmpty()
							&& Float.parseFloat(txt_inv_confrm_arts_count.getText().toString()) > 0 && availableQty >= Float.parseFloat(txt_inv_confrm_arts_count.getText().toString())){
						saveCheckInCount(master_ItemCode);
					}
					else{

						Toast.makeText(InventoryAllPartsActivity.getInstance(),"Transfer Qty should not be greater than Available Qty",Toast.LENGTH_SHORT).show();

					}

				}
			}
		});
		// Fills the reason spinner before any request builds a reason code from its position.
		setReasonTypeSpinnerValues();
		// The same entity name is the local cache key and the search entity.
		entityNameTechnician = "Technician";
		mydbhelper = new MyDataBaseHelper(InventoryAllPartsActivity.getInstance());
        try {
			// With cached attributes the technician search runs at once; otherwise the attributes
			// listener fetches the definition, caches it and then runs the search.
			if (mydbhelper
					.isEntityDefAttributesSaved(entityNameTechnician)) {

				resultAttr = mydbhelper
						.getResultDefAttributes(entityNameTechnician);
				getServiceCenterDetails();


			} else {
				if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {

					Attributes attObj = new Attributes(attributesListenerServieDetails);
					Bundle bundle = new Bundle();
					bundle.putString("entityName", entityNameTechnician);
					attObj.getAttributes(InventoryAllPartsActivity.getInstance(),
							bundle);
				} else {
					showNoInternetConnectionDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

/**
 * Finds the stock item id for the current part at the user's location by searching StockItem with
 * item code and location code equal, then hands the id of the first row to
 * updateStockItemToBusinessEntity.
 */
private void getParentId(String master_ItemCode) {

		if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {

			Bundle requestBundle = new Bundle();
			AsyncTaskListener mTaskListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {


				}
				@Override
				public void OnTaskInProgress(int progress) {


				}
				@Override
				public void OnTaskCompleted(MizeResponse response) {

					if (response != null) {
						try {
							if (response != null
									&& response.getMeta() != null
									&& response.getMeta().getStatus() != null
									&& response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if(response.getItems() != null){
									HomeList[] inventoryList ;
									String parentId = null;
									// Items are re-serialized and parsed as HomeList[] to get
									// typed rows out of the generic response.
									String items = new Gson().toJson(response.getItems());
									inventoryList = new Gson().fromJson(items, HomeList[].class);
									if(inventoryList.length > 0 && inventoryList[0] != null){
										if(inventoryList[0].getAttributes() != null){
											// Takes the first master_Id attribute of the first row
											// and stops looking.
											for( int i = 0 ; i< inventoryList[0].getAttributes().length ; i++){
												if(inventoryList[0].getAttributes()[i] != null && inventoryList[0].getAttributes()[i].getName() != null
														&& inventoryList[0].getAttributes()[i].getName().equalsIgnoreCase("master_Id")){
													parentId  = inventoryList[0].getAttributes()[i].getValue();
													break;

												}
											}
										}
									}
									// parentId stays null when the search returns no rows or the
									// first row has no master_Id, and then the user sees the
									// not-available toast.
									if(parentId != null)
										updateStockItemToBusinessEntity(parentId);
									else
										Toast.makeText(InventoryAllPartsActivity.getInstance(),"Part is not available at this location",Toast.LENGTH_SHORT).show();
								}
								else
								{
									if(response.getMeta() != null)
									{
										handleFailureCase(response.getMeta());

									}
								}

							}
							else
							{
								if(response.getMeta() != null)
								{
									handleFailureCase(response.getMeta());

								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}};


			try {

				JSONObject postDataObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name", "master_ItemCode");
				jsonObj.put("value", master_ItemCode);
				jsonObj.put("condition", "EQ");
				jsonArray.put(jsonObj);
				JSONObject jsonObjLocCode = new JSONObject();
				jsonObjLocCode.put("name", "master_LocationCd");
				// The user's business entity code restricts the search to stock at the user's own
				// location.
				jsonObjLocCode.put("value", userSessionInfo.getBusinessEntity().getCode());
				jsonObjLocCode.put("condition", "EQ");
				jsonArray.put(jsonObjLocCode);
				postDataObj.put("entityName", "StockItem");
				postDataObj.put("pageIndex", "0");
				// A large page size is requested although only the first row is used.
				postDataObj.put("pageSize", "10000");
				postDataObj.put("attributes", jsonArray);
				String postData =  postDataObj.toString();

				// The service URL goes into the bundle only when the user is logged in.
				if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
					requestBundle.putString("serviceUrl", "/generic/searchResults");
				}

				requestBundle.putString("JSON_POST_DATA", postData);
				requestBundle.putInt("pageIndex", 0);
				requestBundle.putInt("pageSize", 10000);

			}catch(Exception e){
				e.printStackTrace();
			}

			GenericSearchEntityResultsAsyncTaskPost searchTask = new GenericSearchEntityResultsAsyncTaskPost(
					(AppCompatActivity) getActivity(), requestBundle, mTaskListener);
			searchTask.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);

		}
		else
		{
			showNoInternetConnectionDialog();
		}

	}

	/**
	 * Saves the stock item whose id came from getParentId, sending the typed count as
	 * availableQty; a success reply chains to saveStockMovement, so the movement is recorded only
	 * after the item save succeeds.
	 */
	private void updateStockItemToBusinessEntity(final String parentId) {

		if(parentId != null){
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {


				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {

					try {
						if (response != null
								&& response.getMeta() != null
								) {
							if (response.getMeta().getStatus().equalsIgnoreCase(
									"SUCCESS")) {

								saveStockMovement();

							} else {
								if(response.getMeta() != null)
								{
									handleFailureCase(response.getMeta());

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Bundle requestBundle = new Bundle();
			requestBundle.putString("URL", "/stockItem/save");
			requestBundle.putString("REQUEST_TYPE", "POST");

			JSONObject json = new JSONObject();

			Gson gson = new Gson();
			try {

				// The typed count is sent as the item's availableQty, not added to the existing
				// quantity.
				json.put("availableQty", txt_inv_confrm_arts_count.getText().toString());
				json.put("itemUOM", "Each");
				json.put("itemType", "Part");
				json.put("itemId", master_ItemId);
				json.put("id", parentId);
				json.put("itemEndDate", "08-11-2090");
				json.put("itemName", master_ItemName);
				// getDate only checks that this formatted text is non-empty and then formats the
				// current date itself.
				json.put("itemStartDate", getDate(
						DateFormat.getDateInstance().format(new Date())
				));
				json.put("itemCode", master_ItemCode);
				json.put("binLocation", edt_inv_bin_location.getText().toString());
				// Each location field is added only when the session supplies it.
				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
					json.put("locationType", userSessionInfo.getBusinessEntity()
							.getTypeCode());
				}

				if (userSessionInfo.getName() != null) {
					json.put("locationBEName", userSessionInfo.getName());
				}

				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getCode() != null) {
					json.put("locationCd", userSessionInfo.getBusinessEntity()
							.getCode());
				}

				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getId() != null) {
					json.put("locationId", userSessionInfo.getBusinessEntity().getId());
				}
				requestBundle.putString("postString",
						json.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}



			GenericAsyncTask genericAsyncTask = new GenericAsyncTask(
					InventoryAllPartsActivity.getInstance(), requestBundle, listener, false);
			genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}


	}

	/**
	 * Searches the Technician entity for records whose contact email contains the user's email,
	 * sending the cached result definition, and routes the reply to ServiceDetailsAsyncTask.
	 */
	private void getServiceCenterDetails() {
		if (ConnectionManager.getInstance().isInternetAvailable(InventoryAllPartsActivity.getInstance())) {

			Bundle requestBundle = new Bundle();
			try {


				JSONObject postDataObj = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				// This first criterion carries no name, only a value and a condition.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("value", "");
				jsonObj.put("condition", "CONTAINS");
				jsonArray.put(jsonObj);

				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("name", "contacts_ContactEmail");
				jsonObj1.put("value", userSessionInfo.getEmail());
				jsonObj1.put("condition", "CONTAINS");
				jsonArray.put(jsonObj1);
				JSONObject jsonObj_resultAttr = new JSONObject();
				JSONArray jsonArray_result_def = new JSONArray();
				// When resultAttr is null, resultDefn goes out with an empty attributes array.
				if (resultAttr != null) {
					for (int i = 0; i < resultAttr.length; i++) {
						JSONObject jsonObj_result_def = new JSONObject();
						jsonObj_result_def
								.put("name", resultAttr[i].getName());
						jsonObj_result_def
								.put("type", resultAttr[i].getType());
						jsonObj_result_def
								.put("label", resultAttr[i].getLabel());
						jsonObj_result_def.put("hidden",
								resultAttr[i].getHidden());
						jsonObj_result_def.put("alignment",
								resultAttr[i].getAlignment());
						jsonObj_result_def.put("labelCode",
								resultAttr[i].getLabelCode());
						jsonObj_result_def.put("displayType",
								resultAttr[i].getDisplayType());

						jsonArray_result_def.put(jsonObj_result_def);
					}
				}

				jsonObj_resultAttr.put("attributes", jsonArray_result_def);
				postDataObj.put("entityName", entityNameTechnician);
				postDataObj.put("pageIndex", "0");
				postDataObj.put("pageSize", "10");
				postDataObj.put("attributes", jsonArray);
				postDataObj.put("resultDefn", jsonObj_resultAttr);
				String postData =  postDataObj.toString();

				if (CommonUtilities.getInstance().isLogeedin(getActivity())) {
					requestBundle.putString("serviceUrl", "/generic/searchResults");
				}
				requestBundle.putString("JSON_POST_DATA", postData);
				requestBundle.putInt("pageIndex", 0);
				requestBundle.putInt("pageSize", 10);

			}catch(Exception e){
				e.printStackTrace();
			}


			GenericSearchEntityResultsAsyncTaskPost searchTask = new GenericSearchEntityResultsAsyncTaskPost(
					(AppCompatActivity) getActivity(), requestBundle, ServiceDetailsAsyncTask);
			searchTask.executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);

		}
		else
		{
			showNoInternetConnectionDialog();
		}
	}

	/**
	 * Resolves Technician result attributes in this order: the entity definition's
	 * resultAttributes, else its resultDefn JSON, else the item's resultAttributes, else the
	 * item's resultDefn JSON; it caches what it finds and reruns the technician search.
	 */
	AttributesListener attributesListenerServieDetails = new AttributesListener() {

		@Override
		public void onAttributesTaskStarted() {


		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			if (response != null) {
				if (response.getItems() != null) {
					String items = new Gson().toJson(response.getItems());

					if (response.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")) {

						SavedSearchDetailItem[] catalogItems = new Gson()
								.fromJson(items, SavedSearchDetailItem[].class);
						ResultDefinition mResult = null;

						// An empty reply ends here without a search, so the business entity labels
						// stay blank.
						if (catalogItems == null || catalogItems.length == 0) {
							return;
						}
						SearchEntityDefn entityDefn = catalogItems[0].getSearchEntityDefn();
						if(entityDefn != null){
							if(entityDefn.getResultAttributes() == null)
							{
								mResult = new Gson().fromJson(
										entityDefn.getResultDefn(), ResultDefinition.class);

								resultAttr = mResult != null ? mResult.getAttributes() : null;

								if (resultAttr != null) {
									mydbhelper
											.saveEntityDefAttributes(
													entityNameTechnician,
													resultAttr, null);

								}

								// The search runs even when the parsed definition has no
								// attributes; it then sends an empty result definition.
								getServiceCenterDetails();
							}
							else
							{
								resultAttr = entityDefn.getResultAttributes();
								if (resultAttr != null) {
									mydbhelper
											.saveEntityDefAttributes(
													entityNameTechnician,
													resultAttr, null);

								}

								getServiceCenterDetails();
							}
						}
						else {
							if(catalogItems[0].getResultAttributes() != null
									&& catalogItems[0].getResultAttributes().length > 0){

								resultAttr = catalogItems[0].getResultAttributes();

								if (resultAttr != null) {
									mydbhelper
											.saveEntityDefAttributes(
													entityNameTechnician,
													resultAttr, null);

								}

								getServiceCenterDetails();

							}
							else{

								// On this last fallback the search runs only if the resultDefn
								// JSON parses to a non-null definition.
								if(catalogItems[0].getResultDefn() != null)
								{
									mResult = new Gson().fromJson(
											catalogItems[0].getResultDefn(), ResultDefinition.class);

									if (mResult != null) {
										resultAttr = mResult.getAttributes();
										if (resultAttr != null) {
											mydbhelper
													.saveEntityDefAttributes(
															entityNameTechnician,
															resultAttr, null);

										}

										getServiceCenterDetails();
									}
								}
							}
						}

					}
					else {
						// A non-success reply clears the attributes and no search is made.
						resultAttr = null;
					}
				}

			}
		}
	};

	/**
	 * Reads the first technician record and shows its master_BeCode and master_DisplayName; the
	 * code is also kept in fromLocationCode.
	 */
	final AsyncTaskListener ServiceDetailsAsyncTask = new AsyncTaskListener() {

		@Override
		public void OnTaskStarted() {


		}

		@Override
		public void OnTaskInProgress(int progress) {


		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {

			if (response != null) {
				try {
					if (response != null
							&& response.getMeta() != null
							&& response.getMeta().getStatus() != null
							&& response
							.getMeta()
							.getStatus()
							.equalsIgnoreCase(
									"SUCCESS")) {
						// Reset first so a reply without items leaves searchList null.
						searchList = null;
						if (response
								.getItems() != null) {
							String items = new Gson()
									.toJson(response
											.getItems());
							searchList = new Gson().fromJson(items, HomeList[].class);

							productList = new ArrayList<HomeList>();

							if (searchList != null
									&& searchList.length > 0) {
								for(int i=0; i<searchList.length;i++){
									productList.add(searchList[i]);
								}
							}
								// With no rows the code and name labels are left unchanged.
								if (productList != null
										&& productList
										.size() > 0) {

									String master_BeCode =
											 "";
									String master_BeName =
											"";
									HomeList inventory =
											productList.get(0);
									if(inventory != null){
										if(inventory.getAttributes() != null){
											// The loop walks all attributes, so a repeated name
											// leaves its last value.
											for(int i = 0 ; i<inventory.getAttributes().length;i++){
												if(inventory.getAttributes()[i] != null && inventory.getAttributes()[i].getName() != null
														&& inventory.getAttributes()[i].getName().equalsIgnoreCase("master_BeCode")){
													master_BeCode = inventory.getAttributes()[i].getValue();
													fromLocationCode = master_BeCode;
												}
												if(inventory.getAttributes()[i] != null && inventory.getAttributes()[i].getName() != null
														&& inventory.getAttributes()[i].getName().equalsIgnoreCase("master_DisplayName")){
													master_BeName = inventory.getAttributes()[i].getValue();
												}
											}
										}
									}
									txt_be_no_value.setText(master_BeCode);
									txt_be_name_value.setText(master_BeName);

						}

					} else {
						if(response.getMeta() != null)
						{
							handleFailureCase(response.getMeta());

						}
					}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Informational dialog with the no-network message and an OK button.
	 */
	private void showNoInternetConnectionDialog() {

		CommonUtilities.getInstance().showDialog(getActivity(), null,
				InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO),
				InventoryAllPartsActivity.getInstance().getString(
						R.string.Label_netWorkMsg),
				InventoryAllPartsActivity.getInstance().getString(
						R.string.REGISTRATION_OK));
	}


	/**
	 * Builds the reason spinner from the StockReasonCode catalog and preselects the entry whose
	 * isDefault is "Y"; with entries A, B (default) and C the codes become "", A, B, C and
	 * position 2 is selected.
	 */
	private void setReasonTypeSpinnerValues() {
		List<CatalogItem> catalogItems = null;
		try {
			catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InventoryAllPartsActivity.getInstance(),
					"StockReasonCode");
			// With no catalog the list is empty and both arrays hold only the blank entry.
			List<CatalogEntryCaches> mLocTypeCatalogList = catalogItems == null
					||catalogItems.size() == 0 ? null
					: catalogItems.get(0).getCatalogEntryCaches();
					if(mLocTypeCatalogList == null)
						mLocTypeCatalogList = new ArrayList<CatalogEntryCaches>();
					// index 0 holds an empty entry, catalog entries follow
					mLocTypeEntryCodes = new String[mLocTypeCatalogList.size()+1];
					mLocTypeEntryNames = new String[mLocTypeCatalogList.size()+1];
					mLocTypeEntryCodes[0] = "";
					mLocTypeEntryNames[0] = "";
					int j=-1;
					for (int i = 0; i < mLocTypeCatalogList.size(); i++) {
						mLocTypeEntryCodes[i+1] = mLocTypeCatalogList.get(i).getEntryCode();
						mLocTypeEntryNames[i+1] = mLocTypeCatalogList.get(i).getEntryName();
						// If several entries are flagged default, the last one wins.
						if(mLocTypeCatalogList.get(i).getIsDefault() != null
								&& mLocTypeCatalogList.get(i).getIsDefault().equalsIgnoreCase("Y")){
							j = i+1;

						}
					}

					// The adapter is set before setSelection so that the chosen position exists.
					setAdapterForLocationType();
					if(j != -1)
					{
						spn_inv_check_in_res_type.setSelection(j);
					}
					else{

						spn_inv_check_in_res_type.setSelection(0);

					}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds the reason names to the spinner, falling back to a single blank entry when the names
	 * are missing.
	 */
	private void setAdapterForLocationType() {

		try {
			if(mLocTypeEntryNames == null || mLocTypeEntryNames.length == 0){
				mLocTypeEntryNames = new String[1];
				mLocTypeEntryNames[0] = "";
			}

			ArrayAdapter<String> locTypeAdapter = new ArrayAdapter<String>(this.getActivity(),R.layout.custom_spinner_layout, mLocTypeEntryNames);
			spn_inv_check_in_res_type.setAdapter(locTypeAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a one-item movement from the user's business entity to the user, sending the typed
	 * count as both available and transfer quantity, the comment as an Internal comment, status
	 * Approved and the selected reason code.
	 */
	private void saveStockMovement() {

		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {


			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {

				try {

					if (response != null
							&& response.getMeta() != null
							) {

						if (response.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							// Success shows the message chosen by the Check-In or Check-Out
							// button.
							InventoryAllPartsActivity
									.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), checkInOutSuccesMsg,
									InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);
						}
						else{
							if(response.getMeta() != null)
							{
								handleFailureCase(response.getMeta());

							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		Bundle requestBundle = new Bundle();
		requestBundle.putString("URL", "/stockMovement/save");
		requestBundle.putString("REQUEST_TYPE", "POST");

		StockMovementItem stockMovementItem = new StockMovementItem();
		stockMovementItem.setAvailableQty(""+txt_inv_confrm_arts_count.getText().toString());
		stockMovementItem.setTransferQty(""+txt_inv_confrm_arts_count.getText().toString());
		stockMovementItem.setItemType("Part");
		stockMovementItem.setItemName(master_ItemName);
		stockMovementItem.setItemCode(master_ItemCode);
		stockMovementItem.setIsChecked("N");

		List<EntityComment> comments = new ArrayList<>();
		EntityComment entityComment = new EntityComment();
		entityComment.setCommentType("Internal");
		entityComment.setComments(edt_inv_comments.getText().toString());
		comments.add(entityComment);

		StockMovement stockMovement = new StockMovement();
		List<StockMovementItem> stockMovementItemList = new ArrayList<>();
		stockMovementItemList.add(stockMovementItem);
		stockMovement.setStockItems(stockMovementItemList);
		stockMovement.setComments(comments);
		stockMovement.setFromLocationCd(userSessionInfo.getBusinessEntity().getCode());
		stockMovement.setFromLocationType(userSessionInfo.getBusinessEntity().getTypeCode());
		stockMovement.setBinLocation(edt_inv_bin_location.getText().toString());
		stockMovement.setStatus("Approved");
		// The spinner position indexes the codes array directly, so position 0 sends the blank
		// code.
		stockMovement.setReasonCode(mLocTypeEntryCodes[spn_inv_check_in_res_type.getSelectedItemPosition()]);
		if (userSessionInfo.getBusinessEntity() != null
				&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
			// The destination type "user" is set only when the business entity has a type code,
			// and the destination code is the user's email.
			stockMovement.setToLocationType("user");
		}
		if(userSessionInfo.getEmail() != null)
			stockMovement.setToLocationCd(userSessionInfo.getEmail());

		Gson gson = new Gson();
		requestBundle.putString("postString", gson.toJson(stockMovement));

		GenericAsyncTask genericAsyncTask = new GenericAsyncTask(
				InventoryAllPartsActivity.getInstance(), requestBundle, listener, false);
		genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Saves the stock item named by master_Id from the arguments with the new bin location,
	 * sending the displayed available quantity unchanged; on success the editor locks and the
	 * label takes the new value.
	 */
	private void saveBinLocation(final String itemCode) {

		if(itemCode != null){
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {


				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {

					try {

						if (response != null
								&& response.getMeta() != null
								) {

							Gson gson = new Gson();
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								InventoryAllPartsActivity
										.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), "Bin Location Updated Successfully",
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), false);

								edt_inv_bin_location.setEnabled(false);
								txt_part_bin_loc_value.setText(edt_inv_bin_location.getText().toString());
								txt_update_bin.setText("Update");
								isSaveClicked = false;
								txt_update_bin_close_icon.setVisibility(View.GONE);

							}
							else{
								if(response.getMeta() != null)
								{
									handleFailureCase(response.getMeta());

								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			Bundle requestBundle = new Bundle();
			requestBundle.putString("URL", "/stockItem/save");
			requestBundle.putString("REQUEST_TYPE", "POST");

			JSONObject json = new JSONObject();

			Gson gson = new Gson();
			try {


				// Sends the shown text, for example "5.0", as the quantity.
				json.put("availableQty", txt_part_aval_qty_value.getText().toString());
				json.put("itemUOM", "Each");
				json.put("itemType", "Part");
				json.put("itemId", master_ItemId);
				json.put("id", master_Id);
				json.put("itemEndDate", "08-11-2090");
				json.put("itemName", master_ItemName);
				json.put("itemStartDate", getDate(
						DateFormat.getDateInstance().format(new Date())
				));
				json.put("itemCode", itemCode);

				json.put("binLocation", edt_inv_bin_location.getText().toString());

				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
					// The bin save sends location type "user" and the user's email as location
					// code, where the check-in save sends the business entity's type and code.
					json.put("locationType", "user");
				}
				if (userSessionInfo.getEmail() != null) {
					json.put("locationCd", userSessionInfo.getEmail());
				}
				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getId() != null) {
					json.put("locationId", userSessionInfo.getBusinessEntity().getId());
				}
				requestBundle.putString("postString",
						json.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}



			GenericAsyncTask genericAsyncTask = new GenericAsyncTask(
					InventoryAllPartsActivity.getInstance(), requestBundle, listener, false);
			genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		}
	}
	/**
	 * Returns the current date in the user's default format when the argument is non-empty, and an
	 * empty string for null or empty input; the argument's content is not otherwise read.
	 */
	private String getDate(String createdon_Date) {
		String formattedDate = "";
		DateFormat targetFormat = CommonUtilities.getInstance().getDefaultDateFormatOfUser(getActivity());
		if(createdon_Date!= null && !createdon_Date.isEmpty()){
			try {
				Date date2 = new Date();

				formattedDate = targetFormat.format(date2);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return formattedDate;
	}

	/**
	 * The Done handler calls this only on the check-out path; it posts a StockTransaction with the
	 * selected stock type, typed quantity, reason code, comment and bin location, and on success
	 * shows the check-out message and locks the bin editor.
	 */
	private void saveCheckInCount(final String itemCode) {


		if(itemCode != null){
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {


				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {

					try {

						if (response != null
								&& response.getMeta() != null
								) {

							Gson gson = new Gson();
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {
								InventoryAllPartsActivity
										.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), checkInOutSuccesMsg,
										InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), true);

								edt_inv_bin_location.setEnabled(false);
								txt_part_bin_loc_value.setText(edt_inv_bin_location.getText().toString());
								txt_update_bin.setText("Update");
								isSaveClicked = false;
								txt_update_bin_close_icon.setVisibility(View.GONE);

							}
							else{
								if(response.getMeta() != null)
								{
									handleFailureCase(response.getMeta());

								}
							}


						}

					} catch (Exception e) {
						e.printStackTrace();
					}


				}


			};

			Bundle requestBundle = new Bundle();
			requestBundle.putString("URL", "/stockTransaction/save");
			requestBundle.putString("REQUEST_TYPE", "POST");

			try {

				StockTransaction stockTransaction = new StockTransaction();

				stockTransaction.setStockType(stockType);
				stockTransaction.setItemType("Part");

				stockTransaction.setReasonCode(mLocTypeEntryCodes[spn_inv_check_in_res_type.getSelectedItemPosition()]);
				List<EntityComment> comments = new ArrayList<>();
				EntityComment entityComment = new EntityComment();
				entityComment.setCommentType("Internal");
				entityComment.setComments(edt_inv_comments.getText().toString());
				comments.add(entityComment);
				stockTransaction.setComments(comments);
				stockTransaction.setStockQty(txt_inv_confrm_arts_count.getText().toString());
				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getTypeCode() != null) {
					stockTransaction.setLocationType("user");
				}
				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getCode() != null) {
					// The transaction's location code is the user's email, set only when the
					// business entity has a code.
					stockTransaction.setLocationCd(userSessionInfo.getEmail());
				}
				if (userSessionInfo.getBusinessEntity() != null
						&& userSessionInfo.getBusinessEntity().getId() != null) {
					stockTransaction.setLocationId(userSessionInfo.getBusinessEntity().getId());
				}
				stockTransaction.setItemUOM("Each");
				stockTransaction.setItemCode(master_ItemCode);
				stockTransaction.setTransactionType("StockTransaction");
				stockTransaction.setStatusCode("Approved");
				stockTransaction.setBinLocation(edt_inv_bin_location.getText().toString());
				stockTransaction.setItemId(master_ItemId);
				Gson gson = new Gson();
				requestBundle.putString("postString", gson.toJson(stockTransaction));

			}
			catch (Exception e){
				e.printStackTrace();
			}


			GenericAsyncTask genericAsyncTask = new GenericAsyncTask(
					InventoryAllPartsActivity.getInstance(), requestBundle, listener, false);
			genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		}
	}

	/**
	 * Shows the first app message's short description; an empty message list shows nothing.
	 */
	public void handleFailureCase(ResponseMeta responseMeta){
		if(responseMeta != null  && responseMeta.getAppMessages().size()>0){
			InventoryAllPartsActivity
					.getInstance().showFailureDialog(InventoryAllPartsActivity.getInstance(), null,
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_INFO), responseMeta.getAppMessages().get(0).getShortDesc(),
					InventoryAllPartsActivity.getInstance().getString(R.string.REGISTRATION_OK), false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 1006 result with data carries a scanned barcode string that starts a lookup; a
		// cancelled one shows the returned failure text.
		if(requestCode == 1006 && data != null){
			if(resultCode == Activity.RESULT_OK){
				String barcodeString = data.getStringExtra("barcodeString");
				getInventoryPartsList(barcodeString);

			}else if (resultCode == Activity.RESULT_CANCELED) {
				String failureMsg = data.getStringExtra("failure");
				Toast.makeText(InventoryAllPartsActivity.getInstance(), failureMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
		// 1004 is the request code used by getInventoryPartsList, and its result holds the chosen
		// row as JSON.
		if(requestCode == 1004 && resultCode == Activity.RESULT_OK){
			HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"),HomeList.class);
			setCheckInOutInfo(homeListItem);
		}


	}

	/**
	 * Copies the chosen row's attributes into the arguments bundle and the visible fields, then
	 * calls getPartInfo for its id and image once a mode is chosen.
	 */
	public void setCheckInOutInfo(HomeList itemSelected){
		com.selvimex.domain.home.Attributes[] attr = itemSelected.getAttributes();
		String master_ItemCode =  "",
				part_AttachmentName = null,
				part_AttachmentUrl = null,
				master_ItemName = "",
				master_BinLocation = "";

		// master_Code and master_ItemCode both set the code, and master_ItemName and intl_Name
		// both set the name; a later attribute overrides an earlier one, and unknown names are
		// ignored.
		for(int i = 0 ; i<attr.length; i++){
			String attrName = attr[i].getName();
			String attrValue = attr[i].getValue();
			switch (attrName){
				case "master_Code":
				case "master_ItemCode":
					master_ItemCode = attrValue;
					break;
				case "part_AttachmentUrl":
					part_AttachmentUrl = attrValue;
					break;
				case "part_AttachmentName":
					part_AttachmentName = attrValue;
					break;
				case "master_ItemName":
				case "intl_Name":
					master_ItemName = attrValue;
					break;
				case "master_BinLocation":
					master_BinLocation = attrValue;
					break;
			}
		}
		// Only the item code field is updated here, because the other names are locals that shadow
		// their fields.
		this.master_ItemCode = master_ItemCode;
		// Written into the arguments so the selection is kept there; this needs the fragment to
		// have been created with arguments.
		getArguments().putString("master_ItemCode",master_ItemCode);
		getArguments().putString("part_AttachmentUrl",part_AttachmentUrl);
		getArguments().putString("part_AttachmentName",part_AttachmentName);
		getArguments().putString("master_ItemName",master_ItemName);
		getArguments().putString("master_BinLocation",master_BinLocation);
		getArguments().putString("INVENTORY_TYPE",this.inventoryType);
		getArguments().putString("LAUNCH_FRAGMENT_TYPE",null);

		txt_confrm_checkin_part_code.setText(master_ItemCode);
		txt_confrm_checkin_part_name.setText(master_ItemName);
		edt_inv_bin_location.setText(master_BinLocation);

		if(this.inventoryType != null)
			getPartInfo(master_ItemCode,getArguments(),false);

	}

	/**
	 * Opens the lookup search screen with a search_text CONTAINS criterion for the scanned code,
	 * searching Part for check-in and StockItem for check-out, each with its own asset layout; the
	 * choice comes back under request code 1004.
	 */
	public void getInventoryPartsList(String scannedCode){

		SearchRequest searchRequest = new SearchRequest();
		SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
		List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
		searchRequestAttribute.setName("search_text");
		searchRequestAttribute.setValue(scannedCode);
		searchRequestAttribute.setCondition("CONTAINS");
		searchRequestAttributes.add(searchRequestAttribute);

		if(inventoryType.equalsIgnoreCase("CHECK_IN")){
			searchRequest.setEntityName("Part");


		}
		else if(inventoryType.equalsIgnoreCase("CHECK_OUT")){
			searchRequest.setEntityName("StockItem");

		}

		searchRequest.setAttributes(searchRequestAttributes);

		Intent intent = new Intent(InventoryAllPartsActivity.getInstance(), LookupSearchResultDisplayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type_of_search", "lookup_search");
		bundle.putString("search_request", new Gson().toJson(searchRequest));
		if(inventoryType.equalsIgnoreCase("CHECK_IN")){
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_checkin.json"));

		}
		else if(inventoryType.equalsIgnoreCase("CHECK_OUT")){
			bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InventoryAllPartsActivity.getInstance(), "lookup_search_inventory_parts.json"));

		}
		bundle.putString("dbName", "inventory.db");
		bundle.putString("sb_img_font",InventoryAllPartsActivity.getInstance().getResources().getString(R.string.parts_catalog_font_image));
		bundle.putString("sb_name","Inventory");
		intent.putExtras(bundle);
		this.startActivityForResult(intent,1004);

	}

	/**
	 * Fetches part info by code and parses the first item as a PartKit; in web mode it opens a web
	 * view for the part, otherwise it updates the attachment fields and master_ItemId and reloads
	 * the image.
	 */
	private void getPartInfo(String code, final Bundle getArguments, final boolean isFromEncompassSearch) {

		if(code != null){
			final AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {


				}

				@Override
				public void OnTaskInProgress(int progress) {



				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					try {
						if (response != null
								&& response.getMeta() != null) {

							Gson gson = new Gson();
							if (response.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

								if(response.getItems() != null && response.getItems().size()>0){


									PartKit partKit = gson.fromJson(new Gson().toJson(response.getItems().get(0)),PartKit.class);

									if(isFromEncompassSearch)
									{
										Intent intent = new Intent(InventoryPartDetailsFragment.this.getActivity(), WebViewActivity.class);
										if(partKit != null && partKit.getPart() != null
												&& partKit.getPart().getHsnCode() != null
												&& partKit.getPart().getHsnCode().contains("https://parts-portal.example/item/")){
											// When the HSN code holds the item-page prefix,
											// removing the prefix leaves the part id used as pid,
											// so a value ending in "123" gives pid 123; otherwise
											// master_ItemId is used.
											String replacementId = partKit.getPart().getHsnCode().replace("https://parts-portal.example/item/","");
											// The session's external login values are URI-encoded
											// into the query string.
											intent.putExtra("ACCESS_URL", "https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c="+Uri.encode(userSessionInfo.getExtnlLoginId())+"&p="+Uri.encode(userSessionInfo.getExtnlLoginPwd())+"&pid="+replacementId);

										}
										else{
											intent.putExtra("ACCESS_URL","https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c="+Uri.encode(userSessionInfo.getExtnlLoginId())+"&p="+Uri.encode(userSessionInfo.getExtnlLoginPwd())+"&pid="+master_ItemId);

										}
										intent.putExtra("WEBVIEW_TITLE",master_ItemName);
										startActivity(intent);
									}
									else
									{
										if( partKit != null && partKit.getPart() != null
												&& partKit.getPart().getAttachments() != null && partKit.getPart().getAttachments().size()>0){
											if( partKit.getPart().getAttachments().get(0).getName() != null)
												part_AttachmentName = partKit.getPart().getAttachments().get(0).getName();
											if( partKit.getPart().getAttachments().get(0).getUrl() != null)
												part_AttachmentUrl = partKit.getPart().getAttachments().get(0).getUrl();

										}
										if( partKit != null && partKit.getPart() != null
												&& partKit.getPart().getId() != null){
											master_ItemId = ""+partKit.getPart().getId();
										}
										// The image is refreshed only after a Check-In or
										// Check-Out mode has been chosen.
										if(inventoryType != null)
										{
											if(part_AttachmentUrl != null)
											{
												if(part_AttachmentName != null)
												{
													DownloadAttachment downloadAttachment = new DownloadAttachment(part_AttachmentUrl,part_AttachmentName,img_view_part);

													downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

												}
												else
												{
													img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
												}
											}

											else
											{
												img_view_part.setImageDrawable(InventoryAllPartsActivity.getInstance().getResources().getDrawable(R.drawable.inventory_no_image));
											}

										}
									}

								}

							}
							else{
								// A failed lookup in web mode still opens the page using
								// master_ItemId; outside web mode it does nothing.
								if(isFromEncompassSearch)
								{
									Intent intent = new Intent(InventoryPartDetailsFragment.this.getActivity(), WebViewActivity.class);
									intent.putExtra("ACCESS_URL","https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c="+Uri.encode(userSessionInfo.getExtnlLoginId())+"&p="+Uri.encode(userSessionInfo.getExtnlLoginPwd())+"&pid="+master_ItemId);
									intent.putExtra("WEBVIEW_TITLE",master_ItemName);
									startActivity(intent);
								}

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			Bundle requestBundle = new Bundle();
			requestBundle.putString("URL", "/part/retrieveInfo");
			requestBundle.putString("REQUEST_TYPE", "GET");

			HashMap<String, String> urlParams = new HashMap<>();
			if (code != null) {
				urlParams.put("code", code);
			}
			GenericAsyncTask genericAsyncTask = new GenericAsyncTask(
					InventoryAllPartsActivity.getInstance(), requestBundle, urlParams,
					listener, false);
			genericAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}
	/**
	 * Runs on the background thread from DownloadAttachment and stores the bytes under the
	 * returned file name; on failure it only prints a message and leaves the map unchanged.
	 */
	public void downloadAttachment(String itemUrl, String attachment) {
		try {

			FileAttachment attachmentObj = bitmapManager.downloadBitmap(itemUrl, attachment);
			if(attachmentObj != null)
				mMapImages.put(attachmentObj.getFileName(), attachmentObj.getInputStream());
		} catch (Exception e) {
			System.out.println("Exception in downloading the images");
		}
	}

	/**
	 * Looks the bytes up by URL, writes them to a private file and then shows them; with no match
	 * nothing is displayed.
	 */
	public void displayAttachments(ImageView itemImage,String fileName,String fileUrl) {
		if (mMapImages != null && mMapImages.size() > 0) {
			if (mMapImages.containsKey(fileUrl)) {
				copyInputStreamToFile(InventoryAllPartsActivity.getInstance(),
						mMapImages.get(fileUrl), fileUrl);

				addImageToView(fileUrl,
						mMapImages.get(fileUrl), itemImage, fileName);
			}
		}
	}

	public void copyInputStreamToFile(Context context, byte[] byteArray,
									  String fileName) {

		// Slashes are replaced because openFileOutput accepts only a plain file name without path
		// separators.
		try (FileOutputStream outstream = context.openFileOutput(fileName.replace('/', '_'),
					android.content.Context.MODE_PRIVATE)) {

			outstream.write(byteArray, 0, byteArray.length);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the bytes at 300 by 300 only for png, jpg, jpeg or gif names and sets the result as
	 * the view's background, not its image drawable.
	 */
	public void addImageToView(String fileName, byte[] inputStream,
							   ImageView frameLayout, String attachmentName) {
		final String ext = getFileExtension(fileName);
		if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg")
				|| ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")) {
			Bitmap bmp = BitmapManager.bytesToBitMap(inputStream,
					300, 300);
			if (bmp != null) {
				Drawable dr = new BitmapDrawable(InventoryAllPartsActivity.getInstance()
						.getResources(), bmp);
				frameLayout.setBackground(dr);
			}
		}

		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

	}
	/**
	 * Returns the text after the last dot, so "part.JPG" gives "JPG" (compared case-insensitively
	 * by the caller); no dot, or a dot only at index 0, gives "".
	 */
	private static String getFileExtension(String filenamestr) {
		if ((filenamestr.lastIndexOf(".") == -1)
				|| (filenamestr.lastIndexOf(".") == 0))
			return "";
		else
			return filenamestr.substring(filenamestr.lastIndexOf(".") + 1);

	}


	/**
	 * Shows a progress dialog on the UI thread, downloads on the pool thread, then dismisses the
	 * dialog and displays the image back on the UI thread.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
		String url,fileName;
		ProgressDialog progress;
		ImageView txt_item_count_inv;

		public DownloadAttachment(String url, String text,
								  ImageView txt_item_count_inv) {
			this.url = url;
			this.fileName = text;
			this.txt_item_count_inv = txt_item_count_inv;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the screen is blocked until onPostExecute
			// dismisses it.
			progress = ProgressDialog.show(InventoryAllPartsActivity.getInstance(), null, null, true, false);
			progress.setContentView(R.layout.progress);
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			System.out.println(mMapImages.size());
			displayAttachments(txt_item_count_inv, fileName,
					url);

		}

		@Override
		protected Void doInBackground(Void... params) {
			downloadAttachment(url, fileName);
			return null;
		}
	}

	/**
	 * Both menu items reuse the same icon text layout; the replay icon is always hidden and the
	 * info icon appears only for the "encompass" client.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
		inflater.inflate(R.menu.parts_catalog_menu, menu);
		LinearLayout layoutGlobal = (LinearLayout) menu.findItem(
				R.id.global_search).getActionView();
		LinearLayout layoutRevert_back = (LinearLayout) menu.findItem(
				R.id.revert_back_icon).getActionView();

		globalSearchIcon = (TextView) layoutGlobal
				.findViewById(R.id.text_search_icon);
		revert_back_icon = (TextView) layoutRevert_back
				.findViewById(R.id.text_search_icon);
		revert_back_icon.setText(getActivity().getResources().getString(
				R.string.icon_replay));
		globalSearchIcon.setText(getActivity().getResources().getString(
				R.string.INFO_ICON));
		if(Utils.getInstance().isAClient("encompass"))
			globalSearchIcon.setVisibility(View.VISIBLE);
		else
			globalSearchIcon.setVisibility(View.GONE);
		globalSearchIcon.setTypeface(typeFace);
		revert_back_icon.setTypeface(typeFace);
		revert_back_icon.setVisibility(View.GONE);
		globalSearchIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An HSN code holding the item-page prefix opens the web view directly;
						// otherwise getPartInfo is called in web mode to look the part up first.
						if(hsnCode != null && !hsnCode.isEmpty() && hsnCode.contains("https://parts-portal.example/item/")){
							Intent intent = new Intent(InventoryPartDetailsFragment.this.getActivity(), WebViewActivity.class);
							String replacementId = hsnCode.replace("https://parts-portal.example/item/","");
							intent.putExtra("ACCESS_URL", "https://parts-portal.example/?action=accountLogin&template=parts-portal.example&c="+Uri.encode(userSessionInfo.getExtnlLoginId())+"&p="+Uri.encode(userSessionInfo.getExtnlLoginPwd())+"&pid="+replacementId);
							intent.putExtra("WEBVIEW_TITLE",master_ItemName);
							startActivity(intent);

						}
						else{
							getPartInfo(master_ItemCode,new Bundle(),true);

						}
					}

				});

		// Applies the brand colour to both icons the way it is applied to the back arrow.
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), revert_back_icon);

	}
}
