/*
 * Runs a keyword search screen for warranty claims: it reads its arguments, lists past keywords
 * from a local SQLite searchhistory table, and narrows that list as the user types in the
 * action-bar search field. A keyword can come from the keyboard's search action, a tapped history
 * row, a barcode scan returned under request code 1011, or the serialNum or SELECTED_CUST_REF
 * arguments handled in onViewCreated. Each of these replaces the display_result container with a
 * global or lookup results fragment, chosen by typeSearch. The extras bundle is shared state: it
 * is written to and then handed on as the next fragment's arguments. onCreateView must run first,
 * because onViewCreated and onResume use the views and adapter it sets up.
 */
package com.selvimex.warrantyclaims.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyclaimsGlobalSearchResultsActivity;
import com.selvimex.warrantyclaims.adapter.WarrantyclaimsCursorAdapter;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantySQLiteHelper;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;

import java.util.List;

public class WarrantyclaimsSearchKeyWordFragment extends Fragment {
	/**
	 * Holds "global_search" or "lookup_search" from the arguments. It picks which results fragment
	 * a search opens, and any other value opens none. It is compared without a null check, so it
	 * must be set before any search runs.
	 */
	String typeSearch;
	String json_name;
	/**
	 * Parsed from the search_request JSON argument and passed to every lookup results fragment.
	 * The go_to_results path also reads its attributes to find the keyword.
	 */
	SearchRequest searchRequest;
	/**
	 * Cursor over the full history that backs the adapter; refreshList swaps in a fresh one after
	 * a delete.
	 */
	public Cursor cursor;
	private WarrantyclaimsCursorAdapter adapter;
	private ListView listViewSearchHistory;
	EditText search;
	/**
	 * The fragment's own arguments bundle. It is reused as the arguments of each results fragment
	 * after isFavourite and search_text are put into it, so type_of_search, json_name and any
	 * other keys travel along unchanged.
	 */
	Bundle extras;
	/**
	 * Readable handle used only by getSearchList, the query behind the adapter's filter.
	 */
	private SQLiteDatabase database;
	private WarrantySQLiteHelper dbHelper;
	private WarrantyclaimsDatabaseHelper warrantyclaimsDbHelper;
	private Typeface typeFace;
	Button buttonScan;
	Button buttonFavourite;
	LinearLayout productFilterDetailsLayout;
	TextView filterIcon;
	TextView clearFilterIcon;
	TextView productFilterDetailsText;
	LinearLayout scannerLayout;
	LinearLayout filterLayout;
	TextView scannerIcon;
	TextView productFilterIcon;
	/**
	 * Snapshot of the product filter from the GlobalFilterDetails singleton; null means no filter.
	 * It is reread in onResume and set to null by confirmClearAll.
	 */
	GlobalFilterModel globalFilterModelObj;
	RelativeLayout historyKeywordsLayout;
	LinearLayout scannerFilterLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.warranty_search_keywords_fragment,
				container, false);
		// Stays 0 when there are no arguments. A value of 1 makes this screen open lookup results
		// straight away, once the views are built.
		int go_to_results = 0;
		extras = getArguments();
		if (extras != null) {
			typeSearch = extras.getString("type_of_search");
			// Gson returns null for a null JSON string, so a missing search_request leaves
			// searchRequest null. The go_to_results path below reads it without a check.
			searchRequest = new Gson().fromJson(
					extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			go_to_results = extras.getInt("go_to_results");
		}
		
		// Both helpers are given the same database file name. This one reads and writes history
		// rows, while dbHelper only supplies the handle that the filter queries use.
		warrantyclaimsDbHelper = new WarrantyclaimsDatabaseHelper(
				(AppCompatActivity) getActivity(), "warrantyclaims_databse.db");
		dbHelper = new WarrantySQLiteHelper(
				WarrantyClaimsSpecs.getInstance().activityInstance, "warrantyclaims_databse.db");
		database = dbHelper.getReadableDatabase();
		// If this returns null, no adapter is created below, typing filters nothing and history
		// rows cannot be tapped.
		cursor = warrantyclaimsDbHelper.getEntireHistory();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		
		// fonts for icon
		typeFace = Typeface.createFromAsset(
				WarrantyClaimsSpecs.getInstance().activityInstance.getAssets(), "fonts/ccmize.ttf");

		listViewSearchHistory = (ListView) rootView.findViewById(R.id.list_history);
		TextView history = (TextView) rootView.findViewById(R.id.wc_txt_clear_history);
		historyKeywordsLayout = (RelativeLayout) rootView.findViewById(R.id.wc_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout) rootView.findViewById(R.id.wc_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout) rootView.findViewById(R.id.wc_scanner_filter_layout);
		filterLayout = (LinearLayout) rootView.findViewById(R.id.wc_filter_layout);
		scannerLayout = (LinearLayout) rootView.findViewById(R.id.wc_scanner_layout);
		filterIcon = (TextView) rootView.findViewById(R.id.wc_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView) rootView.findViewById(R.id.wc_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView) rootView.findViewById(R.id.wc_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon = (TextView) rootView.findViewById(R.id.wc_product_filter_icon); 
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText = (TextView) rootView.findViewById(R.id.wc_product_filter_details_text);
		// Building your details text
		setFilterDetailsText();
		
		// With this feature, the scanner tile is removed and the row's weight sum drops to 0.5 for
		// the filter tile that is left.
		if(AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance, "FORCE_HIDE_SCAN_ICON")){
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records display_result as the container for the scan flow before the camera
				// opens. Request code 1011 is the one onActivityResult checks for a barcode.
				WarrantyClaimsSpecs.getInstance().setSerialScanContainer_ID(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.display_result);
				Intent intent = new Intent(
						WarrantyClaimsSpecs.getInstance().activityInstance,
						CameraTestActivity.class);
				startActivityForResult(intent, 1011);
			}
		});

		filterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance, GlobalFilterActivity.class);
				// Started without a result. Filter changes made there are picked up by onResume,
				// which rereads the singleton when this fragment comes back.
				startActivity(intent);
			}
		});
		// Colours the filter icon by whether a filter is applied. onResume repeats this check so
		// the colour follows changes made on the filter screen.
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}else{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				confirmClearAll();
			}
		});
		SpannableString content = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));
		history.setText(content);
		
		// The action bar comes from the results activity, reached through a static accessor, and
		// its custom view must contain the back, clear, search, scan, favourite and keyword-strip
		// views looked up below.
		ActionBar actionBar = WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().getSupportActionBar();
		Button backArrowButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		
		final Button clearButton = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		
		setLocalizationForEditText(R.string.LOCALE_LABEL_START_TYPING, search, R.string.START_TYPING);
		
		buttonScan = (Button) actionBar.getCustomView().findViewById(R.id.button_scan);
		
		backArrowButton.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		clearButton.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);

		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);

		search.requestFocus();

		AppCompatActivity activity = WarrantyClaimsSpecs.getInstance().activityInstance;
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		final LinearLayout scroolLayout  = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);

		// Removes keyword views left in the strip by earlier screens. The strip is made visible
		// only on the go_to_results path.
		scroolLayout.removeAllViews();

		backArrowButton.setTypeface(typeFace);
		clearButton.setTypeface(typeFace);

		backArrowButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Back finishes the whole results activity rather than popping this fragment, and
				// hides the keyboard as it goes.
				WarrantyclaimsGlobalSearchResultsActivity.getWarrantyclaimsGlobalSearchResultsActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});

		// The first of two watchers on the field; this one only shows or hides the clear button.
		// Both watchers fire on every text change, including the setText calls made in this class.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (search.getText().toString().length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Emptying the text also fires the filtering watcher with an empty constraint, so
				// the full history list comes back.
				search.setText("");

				clearButton.setVisibility(View.GONE);
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;
				// Only the keyboard's search action starts a search. handled stays false, so the
				// editor also carries out its default handling of the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return handled;
			}
		});

		// Passing only DISPLAY_SHOW_CUSTOM replaces every display option, so the action bar shows
		// just the custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (cursor != null) {
			adapter = new WarrantyclaimsCursorAdapter(
					WarrantyClaimsSpecs.getInstance().activityInstance, this, cursor);

			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);

			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A ListView keeps one item listener, so the listener set further down
					// replaces this one.
					System.out.println("dev Item Position: " + position);
				}
			});

		}

		if (adapter != null) {
			// CursorAdapter runs runQuery off the UI thread when the filter is invoked and swaps
			// the returned cursor in. For example, typing "ab" queries keywords containing "ab".
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("dev "+constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				System.out.println("dev  " + s.toString());
				if (adapter != null) {
					// Runs on every edit, so the list always shows the history rows matching the
					// current text.
					adapter.getFilter().filter(s.toString());
				}
			}
		});

		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// goToResultsPage(int) reads the adapter's current, possibly filtered, cursor, so
				// the position matches the row the user sees.
				goToResultsPage(position);
			}
		});

		// To Clear the History when user clicks on "Clear History" from
		// History Tab
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog cannot be dismissed with the back key. Yes deletes every history row
				// and reloads the list, and No only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The delete must come before refreshList, so the reloaded
										// cursor shows the emptied table.
										warrantyclaimsDbHelper.deleteEntireHistory();
										refreshList();
										dialog.cancel();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();

									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		
		// Navigating to Results page if go_to_results == 1
		// using the same logic like performSearch()
		if(go_to_results == 1){
			// The direct-to-results path hides the scan button and shows the keyword strip in the
			// action bar.
			buttonScan.setVisibility(View.INVISIBLE);
			scroolLayout.setVisibility(View.VISIBLE);
			scroolLayout.setClickable(true);
			
			// Takes the value of the first attribute whose name equals "search_text", ignoring
			// case; it stays "" if none matches. For example, attributes [model=M1,
			// Search_Text=X9] give "X9". Unlike performSearch, this path never saves the keyword
			// to history.
			List<SearchRequestAttribute> request_attrs = searchRequest.getAttributes();
			String search_text = "";
			for(int i=0;i<request_attrs.size();i++){
				if(request_attrs.get(i).getName().equalsIgnoreCase("search_text")){
					search_text = request_attrs.get(i).getValue();
					break;
				}
			}
			int favourite = 0;
			// The favourite flag is read only for keywords already in history; otherwise it stays
			// 0.
			if (warrantyclaimsDbHelper.isExist(search_text)) {
				favourite = warrantyclaimsDbHelper.isFavourite(search_text);
			}
			
			/* NEW LOOKUP layout design */
			WarrantyclaimsLookupSearchFragment frag_lookup_search;
			frag_lookup_search = new WarrantyclaimsLookupSearchFragment(searchRequest, json_name);

			// These puts change the bundle that is then given to the lookup fragment as its
			// arguments.
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", search_text);

			frag_lookup_search.setArguments(extras);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, frag_lookup_search);
			// commit only schedules the replacement, so it takes effect after onCreateView has
			// returned.
			transaction.commit();
		}

		// The action-bar scan button starts the same camera flow as the scanner tile.
		buttonScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarrantyClaimsSpecs.getInstance().setSerialScanContainer_ID(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.display_result);
				Intent intent = new Intent(WarrantyClaimsSpecs.getInstance().activityInstance,
						CameraTestActivity.class);
				startActivityForResult(intent, 1011);
			}
		});
		// With this feature, scanning moves to the action bar: the tile row and filter summary are
		// hidden, and the history area fills its parent with no margins. Without it, the
		// action-bar scan button is made invisible but still takes its space.
		if(AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance, "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(params);
		}else{
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Applied last, so localized labels replace any text set earlier, including the
		// clear-history text.
		displayLocaleLabels(rootView);
		
		return rootView;
	}

	/***
	 * set localization label for edittext hint value
	 * @param labelID - locale label
	 * @param label - edittext/textview
	 * @param defaultLabelID - default label
	 */
	private void setLocalizationForEditText(int labelID, EditText label, int defaultLabelID) {
		// Looks up the label key's localized value. A non-null value becomes the hint; when the
		// lookup gives null, the default string resource is used. For example, a key with no
		// localized value falls back to START_TYPING.
		String startTyping = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(labelID));
		if (startTyping != null) {
			label.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(labelID)));
		} else {
			label.setHint(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(defaultLabelID));
		}
	}

	/**
	 * Saves new keywords, reads the favourite flag of known ones, then opens results. Given "AB12
	 * " that is not yet in history, it saves "AB12" with favourite 0 and opens results with
	 * search_text "AB12" and isFavourite 0.
	 */
	private void performSearch() {
		buttonScan.setVisibility(View.GONE);

		String searchText = search.getText().toString().trim();
		int favourite = 0;

		// A keyword already in history keeps its stored favourite flag and is not saved again.
		if (warrantyclaimsDbHelper.isExist(searchText)) {
			favourite = warrantyclaimsDbHelper.isFavourite(searchText);
		} else {
			if (searchText != null) {
				// Empty text is not saved but still opens results, with an empty search_text.
				if (!searchText.isEmpty()) {
					warrantyclaimsDbHelper.saveKeyWord(searchText, 0);
				}
			}
		}
		// The type is matched ignoring case here, so "Global_Search" also selects the global
		// branch.
		if (typeSearch.equalsIgnoreCase("global_search")) {
			// The keyboard is hidden only in the global branch; when the search comes from the
			// keyboard action, the listener has already hidden it.
			CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.searchfield);
			/* FOR NEW GLOBAL SEARCH LAYOUT */
			WarrantyclaimsGlobalSearchFragment frag_global_search;
			frag_global_search = new WarrantyclaimsGlobalSearchFragment();

			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", searchText);

			frag_global_search.setArguments(extras);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, frag_global_search);
			transaction.commit();

		} else if (typeSearch.equalsIgnoreCase("lookup_search")) {
			/* NEW LOOKUP layout design */
			WarrantyclaimsLookupSearchFragment frag_lookup_search;
			frag_lookup_search = new WarrantyclaimsLookupSearchFragment(searchRequest, json_name);

			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", searchText);

			frag_lookup_search.setArguments(extras);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, frag_lookup_search);
			transaction.commit();
		}
	}

	/**
	 * Restores the container id from the serial-scan settings for every result, before the request
	 * code is checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WarrantyClaimsSpecs.getInstance().setContainer_ID(WarrantyClaimsSpecs.getInstance().getSerialScanActivityInstance(), WarrantyClaimsSpecs.getInstance().getSerialScanContainer_ID());
		// A null result intent, or another request code, leaves the screen unchanged.
		if (requestCode == 1011 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				String itemType = data.getStringExtra("barcodeString");
				// Setting the text fires both watchers, so the history list narrows to the scanned
				// value before the search runs.
				search.setText(itemType);
				performSearch();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// The scanner reports its failure text in the "failure" extra, which is shown as a
				// short toast.
				String failure = data.getStringExtra("failure");
				Toast.makeText(WarrantyClaimsSpecs.getInstance().activityInstance, failure,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rereads the filter when returning from GlobalFilterActivity, then rebuilds the summary
		// text and icon colour from it.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		// Building your details text
		setFilterDetailsText();

		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}else{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		// Repeats the feature layout from onCreateView, apart from the layout params, because the
		// scan-button visibility may have changed since.
		if(AccessControlManager.getInstance().isFeatureIncluded(WarrantyClaimsSpecs.getInstance().activityInstance, "FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Setting the same text fires both watchers again, so the list filter and clear button
		// match the field after a return.
		search.setText(search.getText());
		// Puts the caret at the end of the restored text.
		search.setSelection(search.getText().length());
	}

	/**
	 * Reads the keyword from the adapter's current cursor at the clicked position, so it matches
	 * the listed row. This path always opens the global results fragment and does not put
	 * isFavourite.
	 */
	public void goToResultsPage(int position) {
		Cursor cursor_temp = adapter.getCursor();
		cursor_temp.moveToPosition(position);
		String selecteditem = cursor_temp.getString(cursor_temp
				.getColumnIndex("keyword"));
		search.setText(selecteditem);
		CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.searchfield);

		/* FOR NEW GLOBAL SEARCH LAYOUT */
		WarrantyclaimsGlobalSearchFragment frag_global_search;
		frag_global_search = new WarrantyclaimsGlobalSearchFragment();
		// isFavourite is not written, so the reused extras keep whatever value an earlier search
		// stored, or none.
		extras.putString("search_text", selecteditem);
		frag_global_search.setArguments(extras);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.display_result, frag_global_search);
		transaction.commit();

	}

	/**
	 * Opens results for a keyword and favourite flag supplied by the caller, without saving to or
	 * reading from history.
	 */
	public void goToResultsPage(String keyword, int favourite) {
		buttonScan.setVisibility(View.GONE);
		search.setText(keyword);
		CommonUtilities.hideSoftKeyboard(WarrantyClaimsSpecs.getInstance().activityInstance, R.id.searchfield);

		// Unlike performSearch, the type is matched with case, so "Global_Search" opens nothing
		// here.
		if (typeSearch.equals("global_search")) {
			/* FOR NEW GLOBAL SEARCH LAYOUT */
			WarrantyclaimsGlobalSearchFragment frag_global_search;
			frag_global_search = new WarrantyclaimsGlobalSearchFragment();
			extras.putString("search_text", keyword);
			extras.putInt("isFavourite", favourite);
			frag_global_search.setArguments(extras);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, frag_global_search);
			transaction.commit();
		} else if (typeSearch.equals("lookup_search")) {
			/* NEW LOOKUP layout design */
			WarrantyclaimsLookupSearchFragment frag_lookup_search;
			frag_lookup_search = new WarrantyclaimsLookupSearchFragment(searchRequest, json_name);

			extras.putInt("isFavourite", favourite);
			extras.putString("search_text", keyword);

			frag_lookup_search.setArguments(extras);
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.display_result, frag_lookup_search);
			transaction.commit();
		}

	}

	/**
	 * With a non-empty value, it returns distinct rows whose keyword contains the value, bound as
	 * a LIKE argument. With a null or empty value, it returns all rows. Both are ordered by
	 * favourite descending, ignoring case, then keyword ascending. For example, "12" becomes
	 * "%12%" and matches "A123". A typed % or _ acts as a LIKE wildcard.
	 */
	public Cursor getSearchList(CharSequence value) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("searchhistory");
		// One comma-joined string goes into the SELECT list as written, giving keyword, _id and
		// favourite. The _id column is required by CursorAdapter.
		String[] columns = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };
		String constraint = null;

		if (value != null && value.length() != 0) {
			constraint = "keyword LIKE ?";
			return database.query(true,
					"searchhistory", columns, constraint, new String[] { "%" + value.toString() + "%" },
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
		} else {
			return sqlBuilder.query(database, columns, constraint, null, null, null,
					"favourite COLLATE NOCASE DESC, keyword ASC");
		}
	}

	/**
	 * Reloads the full history into the adapter after rows are deleted. changeCursor closes the old
	 * cursor. Setting the adapter again also resets the list position.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			cursor = warrantyclaimsDbHelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}

		if (listViewSearchHistory != null && adapter != null) {
			listViewSearchHistory.setAdapter(adapter);
		}
	}
	
	/**
	 * Joins the brand, category, series and model names with " / ", skipping any that are null or
	 * empty. A separator is added only after some text. For example, brand B, no category, series
	 * S and model M give "B / S / M".
	 */
	private void setFilterDetailsText(){
		if(globalFilterModelObj != null){
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			String filterDetails = "";

			if(globalFilterModelObj.getBrandItem() !=null && globalFilterModelObj.getBrandItem().getBrandName() != null  && globalFilterModelObj.getBrandItem().getBrandName().length() != 0){
				filterDetails = globalFilterModelObj.getBrandItem().getBrandName();
			}
			
			if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null  && globalFilterModelObj.getCategoryItem().getName().length() != 0){
				if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
					filterDetails = filterDetails + " / ";
				}
				filterDetails = filterDetails + globalFilterModelObj.getCategoryItem().getName();
			}

			if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0){
				if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
					filterDetails = filterDetails + " / ";
				}
				filterDetails = filterDetails + globalFilterModelObj.getSeriesItem().getSeriesName();
			}

			if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0){
				if(filterDetails != null && !filterDetails.equalsIgnoreCase("")){
					filterDetails = filterDetails + " / ";
				}
				filterDetails = filterDetails + globalFilterModelObj.getModelItem().getName();
			}
			// The layout was made visible above, and it is hidden again when every name was
			// missing.
			if(filterDetails != null && filterDetails.length() != 0){
				productFilterDetailsText.setText(filterDetails);
			}else{
				productFilterDetailsLayout.setVisibility(View.GONE);
			}
		}else{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks before removing the product filter. The dialog cannot be dismissed with the back key,
	 * and Cancel only closes it.
	 */
	public void confirmClearAll(){
		final AlertDialog alertDialog = new AlertDialog.Builder(WarrantyClaimsSpecs.getInstance().activityInstance).create();
		String yesCancelString = getResources().getString(
				R.string.PF_LABEL_YES);
		String cancelString = getResources().getString(
				R.string.PF_LABEL_CANCEL);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getResources().getString(R.string.LOCALE_MSG_FILTER_SELECTION));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesCancelString,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// Clearing both the field and the singleton means onResume's reread also
						// finds no filter. The stored GLOBAL_FILTER_MODEL preference is blanked as
						// well.
						globalFilterModelObj = null;
						GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
						CommonUtilities.getInstance().savePreference(WarrantyClaimsSpecs.getInstance().activityInstance, "GLOBAL_FILTER_MODEL", "");
						
						productFilterDetailsLayout.setVisibility(View.GONE);
						productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
						
					}   
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Each label is replaced only when localization returns a value for its key; otherwise the
	 * text from the layout, or text set earlier, stays.
	 */
	private void displayLocaleLabels(View view) {
		TextView productScan = (TextView) view.findViewById(R.id.wc_scanner_text);
		TextView productFilter = (TextView) view.findViewById(R.id.wc_filter_text);
		TextView recentsHistory = (TextView) view.findViewById(R.id.wc_txt_history);
		TextView clearHistory = (TextView) view.findViewById(R.id.wc_txt_clear_history);
		String startTyping = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_START_TYPING));
		if (startTyping != null) {
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_START_TYPING)));
		}
		String scanBarcodeLabel = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE));
		if (scanBarcodeLabel != null) {
			productScan.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)));
		}
		String productFilterLabel = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER));
		if (productFilterLabel != null) {
			productFilter.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)));
		}
		String RecentLabel = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY));
		if (RecentLabel != null) {
			recentsHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)));
		}
		String ClearLabel = LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_CLEAR));
		if (ClearLabel != null) {
			clearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(WarrantyClaimsSpecs.getInstance().activityInstance.getResources().getString(R.string.LOCALE_LABEL_CLEAR)));
		}
		
	}

	/**
	 * Runs after onCreateView, so search and the field extras are set. getArguments returns the
	 * same bundle here, so the nulled keys stay nulled in the field too.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle extras = getArguments();
		// A non-blank serialNum is searched once, trimmed. The key is then set to null so a later
		// view creation from the same arguments does not repeat the search.
		if(extras != null && extras.containsKey("serialNum") && extras.getString("serialNum") != null && extras.getString("serialNum").trim().length() > 0){
			search.setText(extras.getString("serialNum").trim());
			performSearch();
			extras.putString("serialNum", null);
		}
		// All four SELECTED_ keys must be present, but only the trimmed SELECTED_CUST_REF value is
		// searched. If serialNum also qualifies, two searches run, one after the other.
		if(extras != null && extras.containsKey("SELECTED_CUST_REF") 
				&& extras.containsKey("SELECTED_ATTR_NAME") && extras.containsKey("SELECTED_ATTR_TYPE") && extras.containsKey("SELECTED_ATTR_TYPE_VAL")
				&& extras.getString("SELECTED_CUST_REF") != null && extras.getString("SELECTED_CUST_REF").trim().length() > 0){

			search.setText(extras.getString("SELECTED_CUST_REF").trim());
			performSearch();
			extras.putString("SELECTED_CUST_REF", null);
		}
	}
}
