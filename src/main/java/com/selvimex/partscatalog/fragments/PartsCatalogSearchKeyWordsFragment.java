/*
 * A search screen that lists saved search keywords from a local SQLite history, narrows that list
 * as the user types in the action bar's search field, and hands a chosen, typed, scanned or
 * passed-in keyword to PartsCatalogGlobalSearchResultsFragment. onCreateView wires the action
 * bar's custom view and the history list, whose cursor adapter re-queries through getSearchList on
 * each text change. performSearch and both goToResultsPage overloads write the keyword into the
 * shared arguments Bundle and replace the display_result container with the results fragment.
 * Barcode results arrive in onActivityResult, and filter state is read from the
 * GlobalFilterDetails singleton on create and on each resume.
 */
package com.selvimex.partscatalog.fragments;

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
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.PartsCatalogCustomCursorAdapter;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.db.PartsCatalogSQLiteHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

public class PartsCatalogSearchKeyWordsFragment extends Fragment {
	/**
	 * History store taken from the host activity; it checks, saves, reads and deletes keywords for
	 * performSearch, refreshList and the clear-history dialog.
	 */
	private PartsCatalogDataBaseHelper mydbhelper;
	private ListView listViewSearchHistory;
	private PartsCatalogCustomCursorAdapter adapter;
	EditText search;
	/**
	 * Cursor over the whole history; after changeCursor in refreshList the adapter holds it.
	 */
	public Cursor cursor;
	Button buttonScan;
	Button buttonFavourite;
	/**
	 * The fragment's own arguments Bundle. It is modified and then passed as the results
	 * fragment's arguments, so every key it arrived with travels along with the new search_text
	 * and isFavourite values.
	 */
	Bundle extras;
	private Typeface typeFace;
	/**
	 * Second helper opened on partsCatalog.db; its readable database serves only getSearchList and
	 * is closed in onDestroyView.
	 */
	private PartsCatalogSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	RelativeLayout historyKeywordsLayout;
	LinearLayout productFilterDetailsLayout;
	LinearLayout filterLayout;
	LinearLayout scannerLayout;
	LinearLayout scannerFilterLayout;
	TextView scannerIcon;
	TextView filterIcon;
	TextView clearFilterIcon;
	TextView productFilterIcon;
	TextView productFilterDetailsText;
	/**
	 * performSearch navigates only when this equals "global_search" ignoring case, while
	 * goToResultsPage(String, int) compares case-sensitively.
	 */
	String typeSearch;
	SearchRequest searchRequest;
	String json_name;
	GlobalFilterModel globalFilterModelObj;
	private String mSearckKey;
	/**
	 * When true, onCreateView searches at once and performSearch forwards the flag to the results
	 * fragment.
	 */
	private boolean isFromGlobalSearch;
	/**
	 * Kept in a field so onDestroyView can detach it from the search field, which belongs to the
	 * activity's action bar rather than to this fragment's view.
	 */
	private TextWatcher historyFilterWatcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View partsCatSearchListKeysFrag = inflater.inflate(
				R.layout.fragment_parts_catalog_search_key_words, container,
				false);
		// Arguments are read first because performSearch, which can run before this method
		// returns, needs typeSearch and extras.
		extras = getArguments();
		if (extras != null) {

			typeSearch = extras.getString("type_of_search");
			searchRequest = new Gson().fromJson(
					extras.getString("search_request"), SearchRequest.class);
			json_name = extras.getString("json_name");
			extras.getInt("go_to_results");
			mSearckKey = extras.getString("search_text");
			this.isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");

		}
		setHasOptionsMenu(true);
		// Both navigation drawers of the host activity are removed, but only when the host
		// instance and its drawer both exist.
		if (PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance() != null) {
			if (PartsCatalogGlobalResultDisplayActivity
					.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer != null) {
				PartsCatalogGlobalResultDisplayActivity
						.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer
						.removeRightNavDrawer();
				PartsCatalogGlobalResultDisplayActivity
						.getPartsCatalogGlobalResultDisplayActivityInstance().mzNavigationdrawer
						.removeLeftNavDrawer();
			}
		}
		mydbhelper = PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance()
				.getPartsCatalogDbHelper();
		dbHelper = new PartsCatalogSQLiteHelper(PartsCatalogSpecs
				.getInstance().getActivityInstance(), "partsCatalog.db");
		// The readable database stays open for the life of this view so the filter can query it on
		// every keystroke.
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();
		globalFilterModelObj = GlobalFilterDetails.getInstance()
				.getGlobalFilterModel();
		typeFace = Typeface.createFromAsset(PartsCatalogSpecs.getInstance()
				.getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		listViewSearchHistory = (ListView) partsCatSearchListKeysFrag
				.findViewById(R.id.list_history);
		TextView clearHistory = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_txt_clear_history);
		historyKeywordsLayout = (RelativeLayout) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_scanner_filter_layout);
		filterLayout = (LinearLayout) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_filter_layout);
		scannerLayout = (LinearLayout) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_scanner_layout);
		filterIcon = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText = (TextView) partsCatSearchListKeysFrag
				.findViewById(R.id.sp_product_filter_details_text);
		setFilterDetailsText();
		// With this feature the scanner row is hidden and its parent's weight sum is set to 0.5.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				"FORCE_HIDE_SCAN_ICON")) {
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}

		// display_result is stored as the scan flow's container before the camera starts; request
		// code 1011 is the one onActivityResult accepts.
		scannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartsCatalogSpecs.getInstance().setSerialScanContainer_ID(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.id.display_result);
				Intent i = new Intent(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(i, 1011);

			}
		});
		// Started without a result; onResume picks up any filter change by re-reading the
		// singleton.
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), GlobalFilterActivity.class);
				startActivity(intent);
			}
		});
		// The icon colour shows whether a filter is applied; onResume repeats this check.
		if (globalFilterModelObj != null
				&& globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(
					R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(
					R.color.product_filter_unselected_color));
		}
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClearAll();
			}
		});

		clearHistory.setText(new SpannableString(getResources().getString(
				R.string.pc_clear_history)));
		// The search widgets live in the action bar's custom view, owned by the activity, so they
		// outlive this fragment's view.
		ActionBar actionBar = PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance()
				.getSupportActionBar();

		Button buttonbackArrow = (Button) actionBar.getCustomView()
				.findViewById(R.id.back_arrow);
		Button buttnClearText = (Button) actionBar.getCustomView()
				.findViewById(R.id.button_clear_txt);
		search = (EditText) actionBar.getCustomView().findViewById(
				R.id.searchfield);
		setLocalizationForEditText(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING,
				search, R.string.START_TYPING);
		buttonScan = (Button) actionBar.getCustomView().findViewById(
				R.id.button_scan);
		buttonbackArrow.setTextColor(getResources().getColor(
				R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(
				R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(
				R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(
				R.color.search_edittext_color));
		CXBranding.getInstance().setSearchEditTxtColor(
				PartsCatalogGlobalResultDisplayActivity
						.getPartsCatalogGlobalResultDisplayActivityInstance(),
				search);
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(
				R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		search.requestFocus();

		final InputMethodManager imm = (InputMethodManager) PartsCatalogSpecs
				.getInstance().getActivityInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		LinearLayout seachLY = (LinearLayout) actionBar.getCustomView()
				.findViewById(R.id.layout_dynamic_keywords_display);
		// Any views in the action bar's dynamic keyword row are removed so only the search field
		// shows there.
		seachLY.removeAllViews();

		buttonbackArrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		// Back finishes the whole host activity, not just this fragment, and then hides the
		// keyboard.
		buttonbackArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartsCatalogGlobalResultDisplayActivity
						.getPartsCatalogGlobalResultDisplayActivityInstance()
						.finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});
		// This watcher only toggles the clear button; a second watcher further down drives the
		// history filter, which is taken off the field when this view is destroyed.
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
				// The clear button tracks emptiness: typing "a" shows it, deleting back to ""
				// hides it.
				if (search.getText().toString().length() == 0) {
					buttnClearText.setVisibility(View.GONE);
				} else {
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}
		});

		buttnClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Setting empty text also fires the history watcher, which re-queries with an
				// empty constraint and shows the full list.
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});
		// At this point only the clear-button watcher is attached, so this initial text toggles
		// that button but does not filter the history list.
		if (mSearckKey != null){
			search.setText(mSearckKey);
		}
		if (this.isFromGlobalSearch) {
			// Replaces this fragment with the results fragment before the rest of the views are
			// wired.
			performSearch();
		}
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action triggers a search; returning false leaves the
				// event to default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;
			}
		});

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The adapter exists only when the initial cursor is non-null, so every later adapter use
		// checks for null.
		if (cursor != null) {
			adapter = new PartsCatalogCustomCursorAdapter(PartsCatalogSpecs
					.getInstance().getActivityInstance(),
					PartsCatalogSearchKeyWordsFragment.this, cursor);
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);
			listViewSearchHistory
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							System.out.println("dev Item Position: " + position);
						}
					});
		}
		if(adapter != null) {
			// CursorAdapter's filter calls this for each filter request and swaps the returned
			// cursor into the adapter.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence str) {
					System.out.println("dev " + str.toString());
					return getSearchList(str);
				}
			});
		}
		// Each edit re-filters, so typing "ab" queries keywords containing "ab".
		historyFilterWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable str) {
				System.out.println("dev  " + str.toString());
				if (adapter != null) {
					adapter.getFilter().filter(str.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};
		search.addTextChangedListener(historyFilterWatcher);
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				goToResultsPage(position);
			}
		});
		// Yes deletes every history row and reloads the now empty cursor through refreshList; No
		// only closes the dialog.
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(
						getActivity());
				alertdialogbuilder.setTitle("Warning !");
				alertdialogbuilder
						.setMessage("Are you sure you want to clear History?");
				alertdialogbuilder
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// delete all rows
										mydbhelper.deleteEntireHistory();
										refreshList();
										dialogInterface.cancel();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.cancel();
									}
								});
				AlertDialog alertbox1 = alertdialogbuilder.create();
				alertbox1.show();
			}
		});

		// Same camera flow as the in-layout scanner row, started from the action bar button.
		buttonScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartsCatalogSpecs.getInstance().setSerialScanContainer_ID(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.id.display_result);
				Intent i = new Intent(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(i, 1011);
			}
		});

		// With this feature the in-layout scanner, filter and filter-details rows are hidden and
		// the history fills its parent with no margins; otherwise the action bar scan button set
		// visible above becomes INVISIBLE, keeping its space.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(lp);
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Runs last so localized labels replace layout text, including the hint set above.
		displayLocaleLabels(partsCatSearchListKeysFrag);
		return partsCatSearchListKeysFrag;
	}
	/**
	 * Looks up a localized label keyed by the text of resource startTyping and uses it as the
	 * hint; when the lookup is null the hint falls back to resource startTyping1.
	 */
	private void setLocalizationForEditText(int startTyping, EditText search, int startTyping1) {
		if(LocalizationHelper.getInstance().getLabelDisplayValue
				(PartsCatalogSpecs.getInstance().activityInstance.
						getResources().getString(startTyping)) != null)
			search.setHint( LocalizationHelper.getInstance().getLabelDisplayValue
					(getResources().getString(startTyping)));
		else
			search.setHint(PartsCatalogSpecs.getInstance().activityInstance.getResources()
					.getString(startTyping1));
	}

	/**
	 * Trims the field text, e.g. "  abc " becomes "abc". A known keyword yields its favourite
	 * flag; an unknown non-empty one is saved with favourite 0 and isFavourite stays 0. Empty text
	 * is not saved but still goes on to navigation. Only a global_search type hides the keyboard
	 * and opens results; other types save the keyword and hide the scan button without navigating.
	 */
	private void performSearch() {
		buttonScan.setVisibility(View.GONE);
		int isFavourite = 0;
		String search_text_value = search.getText().toString().trim();
		if (mydbhelper.isExist(search_text_value)) {
			isFavourite = mydbhelper.isFavourite(search_text_value);
		} else {
			if (null != search_text_value && !search_text_value.isEmpty()) {
				mydbhelper.saveKeyWord(search_text_value, 0);
			}
		}

		if (typeSearch.equalsIgnoreCase("global_search")) {
			CommonUtilities.hideSoftKeyboard(
					PartsCatalogSpecs.getInstance().getActivityInstance(),
                    com.selvimex.partscatalog.R.id.searchfield);
			PartsCatalogGlobalSearchResultsFragment globalSearchFrag = new PartsCatalogGlobalSearchResultsFragment();
			extras.putInt("isFavourite", isFavourite);
			extras.putString("search_text", search_text_value);
			// Written only when true; any value the Bundle arrived with stays in it either way.
			if (this.isFromGlobalSearch) {
				extras.putBoolean("isFromGlobalSearch",
						this.isFromGlobalSearch);
			}
			// Keys already in the Bundle, such as type_of_search and search_request, reach the
			// results fragment unchanged.
			globalSearchFrag.setArguments(extras);
			PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().getSupportFragmentManager() // the field's listener outlives this fragment once its results replace it
					.beginTransaction()
					.replace(R.id.display_result,
							globalSearchFrag).commit();

		}
	}
	/**
	 * The scan container is restored for every result before the request code is checked. Only
	 * request 1011 with a non-null Intent is handled: OK puts the barcode text in the field and
	 * searches, CANCELED toasts the failure string. A cancellation that returns no Intent shows
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		PartsCatalogSpecs.getInstance().setContainer_ID(
				PartsCatalogSpecs.getInstance().getSerialScanActivityInstance(),
				PartsCatalogSpecs.getInstance().getSerialScanContainer_ID());
		if (requestCode == 1011
				&& intent != null) {
			if (resultCode == Activity.RESULT_OK) {
				String searchedString = intent.getStringExtra("barcodeString");
				search.setText(searchedString);
				performSearch();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				String failureReason = intent.getStringExtra("failure");
				Toast.makeText(PartsCatalogSpecs.getInstance()
						.getActivityInstance(), failureReason,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read because GlobalFilterActivity, started without a result, may have changed or
		// cleared the filter while this screen was paused.
		globalFilterModelObj = GlobalFilterDetails.getInstance()
				.getGlobalFilterModel();
		setFilterDetailsText();
		if (globalFilterModelObj != null
				&& globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(
					R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(
					R.color.product_filter_unselected_color));
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")) {
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Re-setting the same text fires both watchers, so the history list is filtered again by
		// the current text; the caret then moves to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());

	}

	@Override
	public void onDestroyView() {
		// Without this, later typing in the activity-owned field would keep filtering this view's
		// adapter.
		search.removeTextChangedListener(historyFilterWatcher);
		// Closes the helper whose database getSearchList uses; the history store from the activity
		// is left open.
		dbHelper.close();
		super.onDestroyView();
	}

	public void goToResultsPage(int position) {
		// The position is taken from the list view and looked up in the adapter's current,
		// possibly filtered cursor, so it lands on the tapped row.
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);
		// The keyword column is read from the tapped row; setting it as field text also fires the
		// history filter. Unlike performSearch, this path checks no search type and saves no
		// keyword, and isFavourite keeps whatever value the Bundle already held.
		String search_text_value = c.getString(c.getColumnIndex("keyword"));
		search.setText(search_text_value);
		PartsCatalogGlobalSearchResultsFragment globalSearchFrag;
		CommonUtilities.hideSoftKeyboard(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
                com.selvimex.partscatalog.R.id.searchfield);
		globalSearchFrag = new PartsCatalogGlobalSearchResultsFragment();
		extras.putString("search_text", search_text_value);
		globalSearchFrag.setArguments(extras);
		// Uses this fragment's manager, whereas performSearch uses the host activity's support
		// manager.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.display_result,
						globalSearchFrag).commit();

	}

	/**
	 * Public entry that takes the keyword and favourite flag from its caller and navigates only
	 * for an exact "global_search" type, so "Global_Search" would pass performSearch but not this
	 * check.
	 */
	public void goToResultsPage(String search_text_value, int isFavourite) {
		buttonScan.setVisibility(View.GONE);
		search.setText(search_text_value);
		PartsCatalogGlobalSearchResultsFragment globalSearchFrag;
		CommonUtilities.hideSoftKeyboard(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
                com.selvimex.partscatalog.R.id.searchfield);
		if (typeSearch.equals("global_search")) {
			globalSearchFrag = new PartsCatalogGlobalSearchResultsFragment();
			extras.putString("search_text", search_text_value);
			extras.putInt("isFavourite", isFavourite);
			globalSearchFrag.setArguments(extras);
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.display_result,
							globalSearchFrag).commit();
		}
	}

	/**
	 * A non-empty constraint runs a DISTINCT query matching the constraint anywhere in the
	 * keyword: "ab" matches "cab" and "abc", ignoring ASCII case, with any % or _ in it acting as
	 * a wildcard. Null or empty returns all rows. Both sort favourites first, then keywords
	 * alphabetically.
	 */
	public Cursor getSearchList(CharSequence constraint) {
		SQLiteQueryBuilder searchQuery = new SQLiteQueryBuilder();
		searchQuery
                .setTables("searchhistory");
		// One string holding three comma-separated columns, placed into SELECT as written; the _id
		// column is required by CursorAdapter.
		String[] projection = new String[] { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };
		if (constraint != null && constraint.length() != 0) {
			return database.query(true,
                    "searchhistory", projection,
                    "keyword LIKE ?",
                    new String[] { "%" + constraint.toString() + "%" }, null, null,
                    "favourite COLLATE NOCASE DESC, keyword ASC", null);
		} else {
			return searchQuery.query(database, projection, null, null, null, null,
                    "favourite COLLATE NOCASE DESC, keyword ASC");
		}
	}

	/**
	 * The cursor is swapped for a fresh full history, so any filter typed in the search field is
	 * not reapplied until the text changes again. changeCursor closes the old cursor.
	 */
	public void refreshList() {
		if (adapter != null) {
			// The new cursor replaces the old one through changeCursor; setting the same adapter
			// on the list again makes it rebind from the top.
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}
		if (listViewSearchHistory != null) {
			if (adapter != null) {
				listViewSearchHistory.setAdapter(adapter);
			}
		}
	}

	/**
	 * Joins the non-empty brand, category, series and model names with " / ": brand "A", no
	 * category and series "S" give "A / S". If every part is empty the details row is hidden and
	 * its text left unchanged; a null model hides it too.
	 */
	private void setFilterDetailsText() {
		String filterDetailsText = "";
		if (globalFilterModelObj != null) {
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			if (globalFilterModelObj.getBrandItem() != null
					&& globalFilterModelObj.getBrandItem().getBrandName() != null
					&& globalFilterModelObj.getBrandItem().getBrandName()
                    .length() != 0) {
				filterDetailsText = globalFilterModelObj.getBrandItem()
						.getBrandName();
			}
			if (globalFilterModelObj.getCategoryItem() != null
					&& globalFilterModelObj.getCategoryItem().getName() != null
					&& globalFilterModelObj.getCategoryItem().getName().length() != 0) {
				if (filterDetailsText != null
						&& !filterDetailsText.equalsIgnoreCase("")) {
					filterDetailsText += " / ";
				}
				filterDetailsText += globalFilterModelObj.getCategoryItem()
						.getName();
			}
			if (globalFilterModelObj.getSeriesItem() != null
					&& globalFilterModelObj.getSeriesItem().getSeriesName() != null
					&& globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
				if (filterDetailsText != null
						&& !filterDetailsText.equalsIgnoreCase("")) {
					filterDetailsText += " / ";
				}
				filterDetailsText += globalFilterModelObj.getSeriesItem()
						.getSeriesName();
			}
			if (globalFilterModelObj.getModelItem() != null
					&& globalFilterModelObj.getModelItem().getName() != null
					&& globalFilterModelObj.getModelItem().getName().length() != 0) {
				if (filterDetailsText != null
						&& !filterDetailsText.equalsIgnoreCase("")) {
					filterDetailsText += " / ";
				}
				filterDetailsText += globalFilterModelObj.getModelItem()
						.getName();
			}
			if (filterDetailsText == null || filterDetailsText.length() == 0) {
				productFilterDetailsLayout.setVisibility(View.GONE);
			} else {
				productFilterDetailsText.setText(filterDetailsText);
			}
		} else {
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Yes clears the filter in three places, the field, the singleton and the GLOBAL_FILTER_MODEL
	 * preference (saved as an empty string), then hides the details row and recolours the icon;
	 * Cancel only dismisses. The dialog uses the PartsCatalogSpecs activity as its context.
	 */
	public void confirmClearAll() {
		final AlertDialog alertDialog = new AlertDialog.Builder(PartsCatalogSpecs
				.getInstance().getActivityInstance()).create();
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getResources().getString(R.string.clear_filter_msg));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						globalFilterModelObj = null;
						GlobalFilterDetails.getInstance().setGlobalFilterModel(
								globalFilterModelObj);
						CommonUtilities
								.getInstance()
								.savePreference(
										PartsCatalogSpecs.getInstance()
												.getActivityInstance(),
                                        "GLOBAL_FILTER_MODEL", "");
						productFilterDetailsLayout.setVisibility(View.GONE);
						productFilterIcon.setTextColor(getResources().getColor(
								R.color.product_filter_unselected_color));
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * For each label a non-null localized value replaces the text; a null lookup leaves the layout
	 * or previous text in place.
	 */
	private void displayLocaleLabels(View searchkeysFragment) {
		TextView scannerTxt = (TextView) searchkeysFragment
				.findViewById(R.id.sp_scanner_text);
		TextView filterTxt = (TextView) searchkeysFragment
				.findViewById(R.id.sp_filter_text);
		TextView historyTxt = (TextView) searchkeysFragment
				.findViewById(R.id.sp_txt_history);
		TextView clearHistoryTxt = (TextView) searchkeysFragment
				.findViewById(R.id.sp_txt_clear_history);
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)) != null) {
			search.setHint(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							PartsCatalogSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.LABEL_SCAN_BARCODE)) != null) {
			scannerTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							PartsCatalogSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.LABEL_SCAN_BARCODE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.PF_LABEL_PRODUCT_FILTER)) != null) {
			filterTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							PartsCatalogSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.PF_LABEL_PRODUCT_FILTER)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.LABEL_RECENTS_HISTORY)) != null) {
			historyTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							PartsCatalogSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.LABEL_RECENTS_HISTORY)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				PartsCatalogSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.LOCAL_LABEL_CLEAR)) != null) {
			clearHistoryTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							PartsCatalogSpecs.getInstance().getActivityInstance()
									.getResources()
									.getString(R.string.LOCAL_LABEL_CLEAR)));
		}
	}

	/**
	 * Runs after onCreateView, so the search field and helpers are ready. A non-blank serialNum or
	 * customer reference is trimmed, searched, and then nulled in the arguments so the same value
	 * is not searched again.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null
				&& bundle.containsKey("serialNum")
				&& bundle.getString("serialNum") != null
				&& bundle.getString("serialNum")
						.trim().length() > 0) {
			search.setText(bundle.getString(
					"serialNum").trim());
			performSearch();
			bundle.putString("serialNum", null);
		}
		// All four SELECTED_* keys must be present, but only the customer reference is used as the
		// search text.
		if (bundle != null
				&& bundle.containsKey("SELECTED_CUST_REF")
				&& bundle.containsKey("SELECTED_ATTR_NAME")
				&& bundle.containsKey("SELECTED_ATTR_TYPE")
				&& bundle.containsKey("SELECTED_ATTR_TYPE_VAL")

				&& bundle.getString("SELECTED_CUST_REF") != null
				&& bundle.getString("SELECTED_CUST_REF").trim()
						.length() > 0) {
			search.setText(bundle.getString("SELECTED_CUST_REF")
					.trim());
			performSearch();
			bundle.putString("SELECTED_CUST_REF", null);
		}
	}

	/**
	 * Called because setHasOptionsMenu(true) was set; hides the host activity's cart, PDF and
	 * catalog print items when each exists.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item != null) {
			PartsCatalogGlobalResultDisplayActivity
					.getPartsCatalogGlobalResultDisplayActivityInstance().cart_view_menu_item
					.setVisible(false);
		}
		if (PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item != null) {
			PartsCatalogGlobalResultDisplayActivity
					.getPartsCatalogGlobalResultDisplayActivityInstance().print_pdf_menu_item
					.setVisible(false);
		}
		if (PartsCatalogGlobalResultDisplayActivity
				.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item != null) {
			PartsCatalogGlobalResultDisplayActivity
					.getPartsCatalogGlobalResultDisplayActivityInstance().print_catalog_menu_item
					.setVisible(false);
		}
	}
	
}
