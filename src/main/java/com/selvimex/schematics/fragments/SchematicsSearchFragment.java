/*
 * Runs the schematics search screen: a search field in the action bar, a list of past keywords, a
 * barcode scanner launcher and a summary of the global product filter. The typed text filters the
 * history list through the cursor adapter, which calls back into getSearchList for a new cursor on
 * each edit. A search by typing, scanning, a history tap or launch arguments stores the keyword in
 * history and, for the "global_search" type, opens SchematicsGlobalResultFragment in
 * R.id.display_result with the argument bundle. The views are set up in onCreateView, refreshed
 * from the shared filter singleton in onResume, and the database helpers are released in
 * onDestroyView.
 */
package com.selvimex.schematics.fragments;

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
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.schematics.R;
import com.selvimex.schematics.adapter.SchematicsCustomCursorAdapter;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.schematics.db.SchematicsDataBaseHelper;
import com.selvimex.schematics.db.SchematicsSQLiteHelper;

public class SchematicsSearchFragment extends Fragment {

	/**
	 * The fragment's argument bundle; performSearch and goToResultsPage write "search_text" and
	 * "isFavourite" into it and pass it on as the result fragment's arguments.
	 */
	Bundle extras;
	TextView productFilterDetailsText, filterIcon, scannerIcon, productFilterIcon, clearFilterIcon;
	RelativeLayout historyKeywordsLayout;
	LinearLayout productFilterDetailsLayout, scannerFilterLayout, scannerLayout, filterLayout;
	
	// search history begin
	private ListView listViewSearchHistory;
	/**
	 * Stores the keyword history (save, lookup, favourite flag, delete). It is either a shared
	 * helper or one opened by this fragment, depending on isFromGlobalSearch.
	 */
	private SchematicsDataBaseHelper mydbhelper;

	/**
	 * Compared with "global_search"; search and history taps navigate to results only for that
	 * value.
	 */
	String typeSearch;
	
	EditText search;
	Button buttonScan, buttonFavourite;
	private SchematicsCustomCursorAdapter adapter;
	/**
	 * Cursor over the full history that backs the adapter until the first filter or refresh
	 * replaces it.
	 */
	public Cursor cursor;
	/**
	 * Readable database used only by getSearchList to run the filter queries.
	 */
	private SQLiteDatabase database;
	private SchematicsSQLiteHelper dbHelper;
	SearchRequest searchRequest;
	String json_name;
	/**
	 * is_quick_search makes onCreateView search at once with "search_text"; isFromGlobalSearch
	 * selects a private history helper and is passed on to the result screen.
	 */
	private boolean is_quick_search, isFromGlobalSearch;
	// search history end
	private Typeface typeFace;
	/**
	 * Current global product filter. It is read again in onResume because GlobalFilterActivity,
	 * opened from filterLayout, may change it while this fragment is paused.
	 */
	GlobalFilterModel globalFilterModelObj;
	private String searchText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_scematcs_search, container, false);
		extras		= getArguments();
		if(extras != null)
		{
			typeSearch		= extras.getString("type_of_search");
			searchRequest =  new Gson().fromJson(extras.getString("search_request"),SearchRequest.class);
			json_name = extras.getString("json_name");
			extras.getInt("go_to_results");
			is_quick_search = extras.getBoolean("IS_QUICK_SEARCH");
			searchText = extras.getString("search_text");
			isFromGlobalSearch = extras.getBoolean("isFromGlobalSearch");
		}
		// From global search the fragment opens its own helper on "schematics.db", and
		// onDestroyView destroys it. Otherwise it borrows the shared helper from SchematicsSpecs,
		// which it leaves open.
		if(isFromGlobalSearch) {
			mydbhelper = new SchematicsDataBaseHelper(getActivity(), "schematics.db");
		} else {
			mydbhelper = SchematicsSpecs.getInstance().getSchematicsDataBaseHelper();
		}
		dbHelper = new SchematicsSQLiteHelper(SchematicsSpecs.getInstance().getActivityInstance(),"schematics.db");
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();

		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		typeFace = Typeface.createFromAsset(SchematicsSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		
		listViewSearchHistory = (ListView) v.findViewById(R.id.list_history);
		final TextView clear_txt = (TextView) v.findViewById(R.id.sp_txt_clear_history);
		
		historyKeywordsLayout = (RelativeLayout) v.findViewById(R.id.sp_history_keywords_layout);
		productFilterDetailsLayout = (LinearLayout) v.findViewById(R.id.sp_product_filter_details_layout);
		scannerFilterLayout = (LinearLayout) v.findViewById(R.id.sp_scanner_filter_layout);
		filterLayout = (LinearLayout) v.findViewById(R.id.sp_filter_layout);
		scannerLayout = (LinearLayout) v.findViewById(R.id.sp_scanner_layout);
		filterIcon = (TextView) v.findViewById(R.id.sp_filter_icon);
		filterIcon.setTypeface(typeFace);
		clearFilterIcon = (TextView) v.findViewById(R.id.sp_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);
		scannerIcon = (TextView) v.findViewById(R.id.sp_scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon = (TextView) v.findViewById(R.id.sp_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
		productFilterDetailsText = (TextView) v.findViewById(R.id.sp_product_filter_details_text);
		// Must run after the filter layout and text views are looked up, since it writes into
		// them.
		setFilterDetailsText();

		// With this feature the bottom scanner button is removed and the row's weight sum is
		// lowered to 0.5.
		if(AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")){
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum(0.5f);
		}
	
		scannerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				SchematicsSpecs.getInstance().setSerialScanContainer_ID(SchematicsSpecs.getInstance().getActivityInstance(), R.id.display_result);
				Intent launchCameraTestActivity = new Intent(SchematicsSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				// Request code 1011 is the one onActivityResult checks before reading the scanned
				// barcode.
				startActivityForResult(launchCameraTestActivity, 1011);
			}
		});
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent launchGlobalFilterActivity = new Intent(SchematicsSpecs.getInstance().getActivityInstance(), GlobalFilterActivity.class);
				startActivity(launchGlobalFilterActivity);
			}
		});
		// The filter icon colour marks whether a global filter is applied; onResume and
		// confirmClearAll repeat this rule.
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClearAll();
			}
		});
		
		SpannableString clearHisStr = new SpannableString(getResources().getString(R.string.pc_clear_history));
		clear_txt.setText(clearHisStr);
		// The back, clear, search, scan and favourite views belong to the activity's custom action
		// bar view, not to this fragment's layout, so they must be set up on every view creation.
		ActionBar mActionBar = SchematicsSpecs.getInstance().activityInstance.getSupportActionBar();
		Button back_btn = (Button) mActionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button clear_searchedtxt = (Button) mActionBar.getCustomView().findViewById(R.id.button_clear_txt);
	    search = (EditText) mActionBar.getCustomView().findViewById(R.id.searchfield);
	    setLocalizationForEditText(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING, search, R.string.START_TYPING);
	    buttonScan = (Button) mActionBar.getCustomView().findViewById(R.id.button_scan);
	    
	    back_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				SchematicsSpecs.getInstance().activityInstance.finish();
								
			}
		});
	    
	    TextView txt = (TextView) mActionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
	    txt.setVisibility(View.GONE);
		back_btn.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		clear_searchedtxt.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));
		
		buttonScan.setTypeface(typeFace);
		

		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		buttonFavourite = (Button) mActionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		CXBranding.getInstance().setSearchEditTxtColor(SchematicsSpecs.getInstance().getActivityInstance(), search);
	    search.requestFocus();
	    final InputMethodManager imm = (InputMethodManager) SchematicsSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	    
		LinearLayout layout = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		layout.removeAllViews();
		layout.setVisibility(View.GONE);		
		back_btn.setTypeface(typeFace);		
		clear_searchedtxt.setTypeface(typeFace);
		
		// A button holds one click listener, so this one replaces the earlier back handler and
		// also hides the keyboard when the activity finishes.
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				SchematicsSpecs.getInstance().activityInstance.finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
								
			}
		});

		// Prefill and the global-search run happen before the text watchers below are attached, so
		// this text neither shows the clear button nor filters the history list.
		if(searchText != null) {
			search.setText(searchText);
		}
		if(isFromGlobalSearch){
			performSearch();
		}

		search.addTextChangedListener(new TextWatcher() 
	    {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

					// The clear button is shown only while the field holds text; for example,
					// deleting the last character hides it.
					if(search.getText().toString().length()==0){
						clear_searchedtxt.setVisibility(View.GONE);						
					}else{
						clear_searchedtxt.setVisibility(View.VISIBLE);
					}
				
			}
	    	
	    });
		clear_searchedtxt.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {

				search.setText("");
				clear_searchedtxt.setVisibility(View.GONE);
								
			}
		});
		
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search. Returning false leaves the
				// event to default handling as well.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					performSearch();
				}
				return false;
			}
		});
		
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Search History start
		if(cursor != null){
			adapter = new SchematicsCustomCursorAdapter(SchematicsSpecs.getInstance().getActivityInstance(), this, cursor);
			
			listViewSearchHistory.setAdapter(adapter);
			registerForContextMenu(listViewSearchHistory);
			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					System.out.println("dev Item Position: " + position);
				}

			});
		}
		if(adapter != null){
			// Each filter request runs getSearchList on the typed text; the adapter then switches
			// to the returned cursor, so the list shows only matching keywords.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				
				@Override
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
				System.out.println("dev  "+s.toString());

				// Every edit refilters the history. For example, typing "pu" keeps only keywords
				// that contain "pu".
				if(adapter != null){
					adapter.getFilter().filter(s.toString());
				}
				
			}
		});
		
		// A ListView keeps one item-click listener, so this replaces the logging listener above; a
		// tap opens results for that row.
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				goToResultsPage(position);
			}

		});
		clear_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?");
				builder.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) 
					{
						// Empties the whole history table, then refreshList reloads the now-empty
						// cursor into the list.
						mydbhelper.deleteEntireHistory();

						refreshList();
						dialog.cancel();
					}

				})
						.setNegativeButton("No",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		buttonScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				SchematicsSpecs.getInstance().setSerialScanContainer_ID(SchematicsSpecs.getInstance().getActivityInstance(), R.id.display_result);
				Intent launchCameraTestActivity = new Intent(SchematicsSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(launchCameraTestActivity, 1011);
			}
		});
		// Search History end
		if(AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layoutParams);
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		displayLocaleLabels(v);
		
		// A quick search fills the field from the arguments and searches at once; the clear button
		// is shown because the text watcher does not report this as an edit.
		if(is_quick_search){
			clear_searchedtxt.setVisibility(View.VISIBLE);
			search.setText(extras.getString("search_text"));
			performSearch();
			is_quick_search = false;
		}
		return v;

	}

	/**
	 * Sets the hint from the localized value of the labelName key when LocalizationHelper returns
	 * one, and falls back to the plain idName string resource when it returns null.
	 */
	private void setLocalizationForEditText(int labelName, EditText editText,int idName) {
		String localizedLabel = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().activityInstance.getResources().getString(labelName));
		if(localizedLabel != null) {
			editText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(labelName)));
		} else  {
			editText.setHint(SchematicsSpecs.getInstance().activityInstance.getResources().getString(idName));
		}
	}

	/**
	 * Trims the field, records the keyword in history if it is new, and opens the results with its
	 * favourite flag. A keyword already in history is not saved again; its stored favourite value
	 * goes to the results. A new non-empty keyword is saved with favourite 0, and an empty one is
	 * not saved.
	 */
	private void performSearch() {
		buttonScan.setVisibility(View.GONE);
		String searchedTxt = search.getText().toString().trim();
		int favourite = 0;
		boolean isExisted = mydbhelper.isExist(searchedTxt);
		if(isExisted) {
			favourite = mydbhelper.isFavourite(searchedTxt);
		} else {
			if(searchedTxt != null && !searchedTxt.isEmpty()) {
				mydbhelper.saveKeyWord(searchedTxt, 0);
			}
		}
		// The type is compared ignoring case, so "GLOBAL_SEARCH" also navigates. For any other
		// type the keyword is stored but no results screen opens.
		if (typeSearch.equalsIgnoreCase("global_search")) 
		{
			CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance().getActivityInstance(), R.id.searchfield);
			extras.putInt("isFavourite", favourite);
			extras.putString("search_text",searchedTxt);
			// The flag is written only when true, so a false value is never added to the bundle
			// here.
			if(isFromGlobalSearch)
				extras.putBoolean("isFromGlobalSearch",isFromGlobalSearch);
			NavigationHandler fragHandler = NavigationHandler.getInstance();
			SchematicsGlobalResultFragment schematicsGlobalResultFragment = new SchematicsGlobalResultFragment();
			fragHandler.navigateToFragment(R.id.display_result, getFragmentManager(), getFragmentManager().beginTransaction(), schematicsGlobalResultFragment, extras);
				
		} 
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		// Restores the container id saved before the scanner launched so later fragment navigation
		// targets the right container.
		SchematicsSpecs.getInstance().setContainer_ID(SchematicsSpecs.getInstance().getSerialScanActivityInstance(), SchematicsSpecs.getInstance().getSerialScanContainer_ID());
	      if (requestCode == 1011)
	      {
	        // Without result data there is no barcode or failure text to show, so the result is
	        // ignored.
	        if (data == null) {
	          return;
	        }
	        // A successful scan fills the field and searches right away. A cancel shows the
	        // "failure" extra as a toast.
	        if (resultCode == Activity.RESULT_OK)
	        {
	          String scanResultStr = data.getStringExtra("barcodeString");
				  search.setText(scanResultStr);
				  performSearch();
	        }
	        else if (resultCode == Activity.RESULT_CANCELED)
	        {
	        	String mfaileResultStr = data.getStringExtra("failure");
	        	Toast.makeText(SchematicsSpecs.getInstance().getActivityInstance(), mfaileResultStr, Toast.LENGTH_SHORT).show();
	        }
	      }
	  }
	
	/**
	 * Refreshes the filter summary and icon colour from the singleton because the filter activity
	 * may have changed them.
	 */
	public void onResume()
	{
		super.onResume();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		if(AccessControlManager.getInstance().isFeatureIncluded(SchematicsSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			buttonScan.setVisibility(View.INVISIBLE);
		}
		// Setting the text to itself fires the text watchers, which refilter the history list and
		// update the clear button for the current text.
		search.setText(search.getText());
		// A keyword from SchematicsDataHandler replaces whatever is in the field.
		if(SchematicsDataHandler.getInstance().getSearchKeyWord()!=null){
			search.setText(SchematicsDataHandler.getInstance().getSearchKeyWord());
		}
		// Puts the cursor after the last character so typing continues at the end.
		search.setSelection(search.getText().length());
	}
	/**
	 * Opens results for the history row at this position. The position is applied to the
	 * adapter's current cursor, the list the user tapped.
	 */
	public void goToResultsPage(int postion ){
		// The adapter's current cursor is the filtered one after any typing, so the tapped
		// position matches the row the user sees. For example, position 0 after typing "pu" is the
		// first keyword that matches.
		Cursor localCursor = adapter.getCursor();
		localCursor.moveToPosition(postion);
		String searchedTxt = localCursor.getString(localCursor.getColumnIndex("keyword"));
		search.setText(searchedTxt);
		CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		extras.putString("search_text", searchedTxt);
		NavigationHandler fragHandler = NavigationHandler.getInstance();
		SchematicsGlobalResultFragment schematicsGlobalResultFragment = new SchematicsGlobalResultFragment();
		fragHandler.navigateToFragment(R.id.display_result, getFragmentManager(), getFragmentManager().beginTransaction(), schematicsGlobalResultFragment, extras);
	}
	
	/**
	 * Opens results for a given keyword and favourite flag. Unlike performSearch it saves nothing
	 * to history, and it compares the search type case-sensitively.
	 */
	public void goToResultsPage(String searchedKeyword, int selectedFavourite ){
		buttonScan.setVisibility(View.GONE);
		search.setText(searchedKeyword);
		CommonUtilities.hideSoftKeyboard(SchematicsSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		if(typeSearch.equals("global_search")){
				  extras.putString("search_text",searchedKeyword);
				  extras.putInt("isFavourite", selectedFavourite);
				   NavigationHandler fragHandler = NavigationHandler.getInstance();
				   SchematicsGlobalResultFragment schematicsGlobalResultFragment = new SchematicsGlobalResultFragment();
				   fragHandler.navigateToFragment(R.id.display_result, getFragmentManager(), getFragmentManager().beginTransaction(), schematicsGlobalResultFragment, extras);
		}
	}
	
	/**
	 * Returns history rows whose keyword contains the constraint, favourites first and then
	 * alphabetical. An empty or null constraint returns every row.
	 */
	public Cursor getSearchList(CharSequence constraint) {

		// One string with three comma-separated columns; the query builder puts it into the SELECT
		// list as written.
		String[] projection = {
				"searchhistory.keyword,searchhistory._id,searchhistory.favourite"
		};

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("searchhistory");

		if (constraint == null || constraint.length() == 0) {
			// "favourite COLLATE NOCASE DESC" puts rows with the higher favourite value first, and
			// ties are ordered by keyword ascending.
			return builder.query(database,projection, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		}
		else {
			String selectString = "keyword LIKE ?";
			// The constraint is wrapped in % on both sides, so "pump" matches "water pump kit".
			// Any % or _ the user types also acts as a LIKE wildcard.
			String[] selectArgs = { "%" + constraint.toString() + "%" };
			// The true argument asks for DISTINCT rows.
			return database.query(true, "searchhistory",projection, selectString, selectArgs, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
		}

	}
	
	/**
	 * Reloads the full history, dropping any active text filter, and hands it to the adapter;
	 * changeCursor closes the previous cursor.
	 */
	public void refreshList(){

		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);

		}
		if(listViewSearchHistory != null && adapter != null)
		{
			// Setting the adapter again rebinds the list to the new data.
			listViewSearchHistory.setAdapter(adapter);
		} 
	}
	
	 /**
	  * Builds the filter summary by joining the non-empty brand, category, series and model names
	  * with " / ". For example, an empty brand, category "Motors" and model "X1" give "Motors /
	  * X1". The summary is hidden when there is no filter model or every part is empty.
	  */
	 private void setFilterDetailsText() {
	 		if(globalFilterModelObj != null) {
	 			productFilterDetailsLayout.setVisibility(View.VISIBLE);
	 			String filterText = "";
	 			if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null &&
	 					globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
	 				filterText = globalFilterModelObj.getBrandItem().getBrandName();
	 			}
	 			if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null &&
	 					globalFilterModelObj.getCategoryItem().getName().length() != 0) {
	 				// The separator goes in only after a part already added, so the text never
	 				// begins with " / ".
	 				if(filterText != null && !(filterText.equalsIgnoreCase(""))) {
	 					filterText = filterText + " / ";
	 				}
	 				filterText = filterText + globalFilterModelObj.getCategoryItem().getName();
	 			}
	 			if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null &&
	 					globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
	 				if(filterText != null && !(filterText.equalsIgnoreCase(""))) {
	 					filterText = filterText + " / ";
	 				}
	 				filterText = filterText +  globalFilterModelObj.getSeriesItem().getSeriesName();
	 			}
	 			if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null &&
	 					globalFilterModelObj.getModelItem().getName().length() != 0) {
	 				if(filterText != null && !(filterText.equalsIgnoreCase(""))) {
	 					filterText = filterText + " / ";
	 				}
	 				filterText = filterText + globalFilterModelObj.getModelItem().getName();
	 			}
	 			if(filterText != null && filterText.length() != 0) {
	 				productFilterDetailsText.setText(filterText);
	 			} else {
	 				productFilterDetailsLayout.setVisibility(View.GONE);
	 			}
	 		} else {
	 			productFilterDetailsLayout.setVisibility(View.GONE);
	 		}
	 	}
	 /**
	  * Asks before clearing the global filter. On Yes it clears the shared model, saves an empty
	  * "GLOBAL_FILTER_MODEL" preference, hides the summary and greys the filter icon.
	  */
	 public void confirmClearAll() {
	     final AlertDialog alertDialog = new AlertDialog.Builder(SchematicsSpecs.getInstance().getActivityInstance()).create();
	     alertDialog.setCancelable(false);
	     alertDialog.setMessage(getResources().getString(R.string.clear_filter_msg));
	     alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	             alertDialog.dismiss();
	             globalFilterModelObj = null;
					GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
	             CommonUtilities.getInstance().savePreference(SchematicsSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
	             productFilterDetailsLayout.setVisibility(View.GONE);
	             productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
	         }
	     });

	     alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	             alertDialog.dismiss();
	         }
	     });
	     alertDialog.show();
	}
	/**
	 * Replaces the screen labels and the search hint with localized values. Each one is changed
	 * only when LocalizationHelper returns a non-null value; otherwise the layout's text stays.
	 */
	private void displayLocaleLabels(View v) {
		TextView scanner_icon_txt = (TextView) v.findViewById(R.id.sp_scanner_text);
		TextView filter_icon_txt = (TextView) v.findViewById(R.id.sp_filter_text);
		TextView history_txt = (TextView) v.findViewById(R.id.sp_txt_history);
		TextView clear_history_txt = (TextView) v.findViewById(R.id.sp_txt_clear_history);

		String scanPartsText = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING));
		if(scanPartsText != null)
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_LOCAL_LABEL_START_TYPING)));
		String scanBarcodeText = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_SCAN_BARCODE));
		if(scanBarcodeText!= null)
			scanner_icon_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_SCAN_BARCODE)));
		String productFilterText = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER));
		if(productFilterText != null)
			filter_icon_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PF_LABEL_PRODUCT_FILTER)));
		String recentHistoryText = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTS_HISTORY));
		if(recentHistoryText != null)
			history_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_RECENTS_HISTORY)));
		String clearText = LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCAL_LABEL_CLEAR));
		if(clearText != null)
			clear_history_txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SchematicsSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LOCAL_LABEL_CLEAR)));
	}
	/**
	 * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state has been restored in to the view.
	 * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created. The fragment's
	 * view hierarchy is not however attached to its parent at this point.
	 *
	 * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 *                           from a previous saved state as given here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// A non-blank "serialNum" argument is searched as soon as the view exists. The key is then
		// set to null so the same serial is not searched again when the view is recreated from the
		// same arguments.
		if (bundle != null && bundle.containsKey("serialNum") && bundle.getString("serialNum") != null && bundle.getString("serialNum").trim().length() > 0) {
			String scanResultStr = bundle.getString("serialNum").trim();
			search.setText(scanResultStr);
			performSearch();
			bundle.putString("serialNum", null);
		}
		// A customer reference is searched only when all four selection keys are present and the
		// reference is non-blank. It is then cleared in the arguments so it runs once.
		if (bundle != null && bundle.containsKey("SELECTED_CUST_REF") && bundle.containsKey("SELECTED_ATTR_NAME")&& bundle.containsKey("SELECTED_ATTR_TYPE") && bundle.containsKey("SELECTED_ATTR_TYPE_VAL")) {
			if(bundle.getString("SELECTED_CUST_REF")!=null && bundle.getString("SELECTED_CUST_REF").trim().length()>0) {
				String scanResultStr = bundle.getString("SELECTED_CUST_REF").trim();
				search.setText(scanResultStr);
				performSearch();
				bundle.putString("SELECTED_CUST_REF", null);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// onCreateView opens these again when the view comes back.
		super.onDestroyView();
		// onCreateView opens these again when the view comes back.
		dbHelper.close();
		// Only the helper this fragment opened is destroyed; the shared one from SchematicsSpecs
		// stays open for its other users.
		if(isFromGlobalSearch)
			mydbhelper.destroy();
	}
}
