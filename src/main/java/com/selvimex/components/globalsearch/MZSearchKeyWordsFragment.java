/*
 * Shows the saved search-history keywords for the global search screens, lets the user type, scan
 * or pick a keyword, and puts an MZGlobalSearchResultsFragment into R.id.display_result for that
 * keyword. The fragment runs inside one of two host activities and borrows from them the history
 * helper and the action-bar custom view, which holds the search field and the clear, back and scan
 * buttons. Typing filters the history through getSearchList, which queries the searchhistory
 * table. Submitting runs performSearch, which records new keywords and hands the fragment's own
 * arguments bundle, with search_text and isFavourite added, to the results fragment. A shared
 * product filter model is shown as a summary line, is re-read in onResume and can be cleared;
 * onViewCreated can start a search at once from the arguments, and for IS_FROM_360 launches
 * initSmartBlockInfo first adds a search card JSON to them.
 */
package com.selvimex.components.globalsearch;

import android.app.Activity;
import android.app.AlertDialog;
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
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;
import com.selvimex.components.common.MZSQLiteHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.NavMenu;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MZSearchKeyWordsFragment extends Fragment
{
	/**
	 * History rows are shown here through adapter; tapping a row opens the results for that row's
	 * keyword.
	 */
	private ListView					listViewSearchHistory;

	/**
	 * Opened in onCreateView on the file mz_inbox_database.db; it gives the database handle that
	 * getSearchList queries while the user types, separate from mydbhelper.
	 */
	private MZSQLiteHelper				dbHelper;

	private SQLiteDatabase				database;

	/**
	 * Taken from whichever host activity holds this fragment; it loads, saves, deletes and checks
	 * favourite flags for history keywords.
	 */
	private MZDatabaseHelper			mydbhelper;

	/**
	 * Full-history cursor loaded in onCreateView and reloaded by refreshList; when it is null no
	 * adapter is made and the list stays empty.
	 */
	public Cursor						cursor;

	private MZCustomCursorAdapter	adapter;

	/**
	 * Only a typeSearch of "global_search" lets a search open results: performSearch ignores case,
	 * while the String overload of goToResultsPage does not.
	 */
	String								typeSearch, json_name;

	SearchRequest						searchRequest;

	/**
	 * Stays null unless launch_sb_name is present and non-empty; initSmartBlockInfo maps it to a
	 * search card.
	 */
	private String sb_name = null;

	/**
	 * The fragment's own arguments bundle; search methods add search_text, isFavourite and
	 * search_card_json to it and pass the same bundle to the results fragment, so those keys stay
	 * in it for later reads.
	 */
	Bundle								extras;

	EditText							search;

	RelativeLayout						historyKeywordsLayout ;

	private Typeface typeFace;

	Button								buttonScan, buttonFavourite;

	LinearLayout						productFilterDetailsLayout,filterLayout,scannerLayout,scannerFilterLayout;

	TextView							productFilterDetailsText,
										productFilterIcon,
										clearFilterIcon,
										filterIcon,
										scannerIcon;

	// Get the global filter applied object details
	GlobalFilterModel					globalFilterModelObj;

	/**
	 * Set only when the arguments carry IS_FROM_360; only then is the search card asset loaded and
	 * initSmartBlockInfo run.
	 */
	private boolean						isFromPoduct360	= false;

	private String searchCardJson;

	/**
	 * Parsed form of searchCardJson; it stays null if parsing fails, and initSmartBlockInfo then
	 * throws inside its own catch and adds no card.
	 */
	private	JSONObject searchCardJsonObj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mView = inflater.inflate(R.layout.mz_search_key_words, container, false);
		
		// Arguments are read first because the search type, request, launch name and 360 flag set
		// here steer the later steps of this method.
		extras = getArguments();

		if( extras != null )
		{
			typeSearch = extras.getString("type_of_search");

			// search_request arrives as JSON text and Gson turns it into a SearchRequest; a
			// missing key gives a null request.
			searchRequest = new Gson().fromJson(extras.getString("search_request"), SearchRequest.class);

			json_name = extras.getString("json_name");

			extras.getInt("go_to_results");

			// An empty launch_sb_name counts as missing, so sb_name stays null and no card is
			// chosen.
			if(extras.getString("launch_sb_name") != null && !extras.getString("launch_sb_name").isEmpty()){
				sb_name = extras.getString("launch_sb_name");
			}

			if(extras.getBoolean("IS_FROM_360"))
			{
				isFromPoduct360 = true;
			}

		}
		// Any host that is not MZGlobalSearchResultDisplayActivity is taken to be
		// MZGlobalSearchActivity, and that activity's static instance supplies the helper; the
		// same two-way choice repeats for the action bar, branding and the back button.
		if( getActivity() instanceof MZGlobalSearchResultDisplayActivity )
		{
			mydbhelper =  MZGlobalSearchResultDisplayActivity
					.getMZGlobalSearchResultDisplayActivityInstance().getMZDbHelper() ;
		}
		else
		{
			mydbhelper =  MZGlobalSearchActivity
					.getMZGlobalSearchActivityInstance().getMZDbHelper() ;
		}


		dbHelper = new MZSQLiteHelper(getActivity(),"mz_inbox_database.db");

		database = dbHelper.getReadableDatabase();

		cursor = mydbhelper.getEntireHistory();

		globalFilterModelObj =	GlobalFilterDetails.getInstance().getGlobalFilterModel();

		// Must come after the arguments are read, since initSmartBlockInfo reads sb_name and
		// writes into extras.
		if(isFromPoduct360)
		{
			searchCardJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "global_search_card.json");
			try {
				searchCardJsonObj = new JSONObject(searchCardJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initSmartBlockInfo();
		}

		// One icon font is loaded and applied to the icon views and action-bar buttons found
		// below.
		typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		listViewSearchHistory = (ListView) mView.findViewById(R.id.list_history);

		TextView clearHistory = (TextView) mView.findViewById(R.id.mz_txt_clear_history);

		historyKeywordsLayout = (RelativeLayout) mView.findViewById(R.id.mz_history_keywords_layout);

		productFilterDetailsLayout = (LinearLayout) mView.findViewById(R.id.mz_product_filter_details_layout);

		scannerFilterLayout = (LinearLayout) mView.findViewById(R.id.mz_scanner_filter_layout);

		filterLayout = (LinearLayout) mView.findViewById(R.id.mz_filter_layout);

		scannerLayout = (LinearLayout) mView.findViewById(R.id.mz_scanner_layout);


		filterIcon =  (TextView) mView.findViewById(R.id.mz_filter_icon);
		filterIcon.setTypeface(typeFace);

		clearFilterIcon= (TextView) mView.findViewById(R.id.mz_clear_filter_icon);
		clearFilterIcon.setTypeface(typeFace);

		scannerIcon =  (TextView) mView.findViewById(R.id.mz_scanner_icon);
		scannerIcon.setTypeface(typeFace);

		productFilterIcon =  (TextView) mView.findViewById(R.id.mz_product_filter_icon);
		productFilterIcon.setTypeface(typeFace);

		productFilterDetailsText = (TextView) mView.findViewById(R.id.mz_product_filter_details_text);

		// Needs productFilterDetailsLayout and its text view, so it runs only after both are
		// found.
		setFilterDetailsText();

		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FORCE_HIDE_SCAN_ICON"))
		{
			// hide scanner when the feature forces it
			scannerLayout.setVisibility(View.GONE);
			// With the scanner gone, the remaining children's weights are measured against 0.5
			// instead of the layout's own sum.
			scannerFilterLayout.setWeightSum(0.5f);
		}

		// This row and the action-bar scan button both start the scanner with request code 1011,
		// the code onActivityResult looks for.
		scannerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent cameraActivity = new Intent(getActivity(),
						CameraTestActivity.class);

				startActivityForResult(cameraActivity, 1011);
			}
		});

		filterLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Changes to the shared filter model are picked up in onResume, which re-reads it
				// each time this fragment comes back to the front.
				Intent productFilterActivity = new Intent(getActivity(),GlobalFilterActivity.class);
				startActivity(productFilterActivity);
			}
		});

		// set the color to selected if filter applied else unselected
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied() )
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		// Asks before clearing; see confirmClearAll.
		clearFilterIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmClearAll();
			}
		});


		SpannableString ss = new SpannableString(getResources().getString(R.string.LABEL_CLEAR_HISTORY));

		clearHistory.setText(ss);
		ActionBar actBar = null;

		if( getActivity() instanceof MZGlobalSearchResultDisplayActivity )
		{
			actBar = MZGlobalSearchResultDisplayActivity
					.getMZGlobalSearchResultDisplayActivityInstance().getSupportActionBar();
		}
		else
		{
			actBar = MZGlobalSearchActivity
					.getMZGlobalSearchActivityInstance().getSupportActionBar();
		}

		// The back, clear, scan and favourite buttons and the search field belong to the host's
		// action-bar custom view, not to this fragment's layout.
		Button backArrow = (Button) actBar.getCustomView().findViewById(R.id.back_arrow);

		final Button buttnClearText = (Button) actBar.getCustomView().findViewById(R.id.button_clear_txt);

		search = (EditText) actBar.getCustomView().findViewById(R.id.searchfield);
		setLocalizationForEditText(R.string.LABEL_START_TYPING, search, R.string.START_TYPING);

		buttonScan = (Button) actBar.getCustomView().findViewById(R.id.button_scan);

		backArrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		buttonScan.setTextColor(getResources().getColor(R.color.action_bar_scan_icon_color));
		search.setTextColor(getResources().getColor(R.color.search_edittext_color));
		
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), backArrow);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
		CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonScan);
				
		buttonScan.setTypeface(typeFace);
		// Shown here, then set to INVISIBLE at the end of this method unless
		// FEATURE_SCAN_ICON_IN_ACTIONBAR is included.
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);

		buttonFavourite = (Button) actBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);

		search.requestFocus();

		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

		final LinearLayout dynamicKeywordsLayout = (LinearLayout) actBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Child views already in this action-bar area are removed before this screen uses it.
		dynamicKeywordsLayout.removeAllViews();

		if( getActivity() instanceof MZGlobalSearchResultDisplayActivity )
		{
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchResultDisplayActivity
					.getMZGlobalSearchResultDisplayActivityInstance(), dynamicKeywordsLayout);
		}
		else
		{
			CXBranding.getInstance().setDynamicLayoutBGColor(MZGlobalSearchActivity
					.getMZGlobalSearchActivityInstance(), dynamicKeywordsLayout);
		}

		backArrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);


		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				// Back closes the whole host activity, not only this fragment, and then hides the
				// keyboard.
				if( getActivity() instanceof MZGlobalSearchResultDisplayActivity )
				{
					MZGlobalSearchResultDisplayActivity
							.getMZGlobalSearchResultDisplayActivityInstance().finish();
				}
				else
				{
					MZGlobalSearchActivity
							.getMZGlobalSearchActivityInstance().finish();
				}
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});

		search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
							int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

			}

			public void afterTextChanged(Editable editText) {

				// The clear button is shown only while the field holds text, so an empty field
				// never offers it.
				if(search.getText().toString().length() == 0)
				{
					buttnClearText.setVisibility(View.GONE);

				}
				else
				{
					buttnClearText.setVisibility(View.VISIBLE);
				}

			}
		});


		buttnClearText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the field also fires the second text watcher, which brings back the
				// full history.
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
				// Only the keyboard's search action runs a search; returning false still lets the
				// editor apply its default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {

					imm.hideSoftInputFromWindow(search.getWindowToken(),
									0);
					performSearch();
				}
				return false;
			}
		});

		actBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// With a null cursor no adapter exists, so the filter provider and the refiltering watcher
		// below do nothing.
		if(cursor != null)
		{
			adapter = new MZCustomCursorAdapter(getActivity(), this, cursor);
		
			listViewSearchHistory.setAdapter(adapter);

			registerForContextMenu(listViewSearchHistory);

			listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int itemPosition,
								long arg3) {

					System.out.println("tom Item Position: "+itemPosition);

				}
			});
		}
		
		
		if(adapter!=null){
			
			// Each filter request is answered by getSearchList with the typed text as the
			// constraint.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {

					System.out.println("tom "+constraint.toString());

					return getSearchList(constraint);
				}
			});
		}

		

		// Every edit refilters the history, so the list shows keywords containing the typed text,
		// or the whole history when the field is empty.
		search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
							int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

			}

			public void afterTextChanged(Editable s) {

				System.out.println("tom  "+s.toString());
				if(adapter!=null)
					adapter.getFilter().filter(s.toString());

			}
		});
		
		// This listener is set after the one above and is the one the list keeps; the row position
		// goes to goToResultsPage.
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				goToResultsPage(position);
			}
		});


		// The dialog cannot be dismissed by back or outside touches; only Yes or No closes it.
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				//Alert dialog to check before clearing History.

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

				alertDialogBuilder.setTitle("Warning !");

				alertDialogBuilder.setMessage("Are you sure you want to clear History?")
								.setCancelable(false)
								.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										// All stored keywords are deleted, then refreshList loads
										// the now empty history into the adapter.
										mydbhelper.deleteEntireHistory();
										refreshList();
										dialog.cancel();

									}
								})

								.setNegativeButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										dialog.cancel();
									}
								});


				AlertDialog alert = alertDialogBuilder.create();

				alert.show();

			}
		});

		buttonScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent cameraActivity = new Intent(getActivity(),
								CameraTestActivity.class);

				startActivityForResult(cameraActivity, 1011);
			}
		});

		// With this feature the bottom scanner and filter row and the filter summary are hidden
		// and the history list fills the area on a white background.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			// if ScanActionBar feature is included always show Actionbar Scan icon, make visibility gone scan icon from below list
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);

			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			// Let the history layout fill the whole area without margins
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			linearParams.setMargins(0, 0, 0, 0);

			historyKeywordsLayout.setLayoutParams(linearParams);

		}
		else
		{
			// INVISIBLE, unlike GONE, keeps the button's space in the action bar.
			buttonScan.setVisibility(View.INVISIBLE);
		}

		// Runs last, so a localized LOCALE_LABEL_START_TYPING value replaces the hint set earlier
		// by setLocalizationForEditText.
		displayLocaleLabels(mView);
		return mView;

	}

	/**
	 * Sets the hint from the localized value of resid1's string when the helper has one, else from
	 * the plain resource resid2; for example, with no localized LABEL_START_TYPING the hint is the
	 * START_TYPING resource.
	 */
	private void setLocalizationForEditText(int resid1, EditText label, int resid2)
	{

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(resid1)) !=null)
		{
			label.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(resid1)));
		}
		else
		{
			label.setHint(getActivity().getResources().getString(resid2));
		}

	}

	/**
	 * Reads the trimmed field text, records it in history if new and, for a global_search type,
	 * replaces R.id.display_result with a results fragment for that text.
	 */
	private void performSearch()
	{
		buttonScan.setVisibility(View.GONE);

		String searchString=search.getText().toString().trim();

		int isFavourite = 0;

		// Only non-empty keywords are saved to the history
		if( mydbhelper.isExist(searchString) ){
			// A keyword already stored is not saved again; its stored favourite flag is passed on
			// instead. For example, "pump" stored with favourite 1 sends isFavourite 1, while a
			// new "valve" is saved with 0 and sends 0.
			isFavourite = mydbhelper.isFavourite(searchString);
		}
		else if( searchString != null && !searchString.isEmpty() ){
			mydbhelper.saveKeyWord(searchString, 0);
		}

		// Any other typeSearch still records the keyword and hides the scan button but opens no
		// results.
		if(typeSearch.equalsIgnoreCase("global_search"))
		{
			CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

			MZGlobalSearchResultsFragment fragment = new MZGlobalSearchResultsFragment();

			// The same bundle is reused, so the results fragment receives the launch arguments
			// plus these two keys.
			extras.putInt("isFavourite", isFavourite);

			extras.putString("search_text", searchString);

			fragment.setArguments(extras);

			FragmentManager fragmentManager = getFragmentManager();

			// commit() schedules the swap rather than running it at once.
			fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
		}

	}
	// Call Back method  to get the result from the scanner Activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1011 is the scanner request. On success the scanned code becomes the search text and is
		// searched at once. On cancel, the "failure" extra is shown as a short toast.
		if (requestCode == 1011 && data != null)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String barcodeString = data.getStringExtra("barcodeString");

				// performSearch reads the field, so the scanned text must be set before it is
				// called.
				search.setText(barcodeString);

				performSearch();
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				String barcodeString = data.getStringExtra("failure");

				Toast.makeText(getActivity(),barcodeString,Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	@Override
	public void onResume()
	{	
		// The shared filter model can change while this fragment is paused, so the summary line
		// and icon colour are rebuilt here.
		super.onResume();
		
		globalFilterModelObj =	GlobalFilterDetails.getInstance().getGlobalFilterModel();

		setFilterDetailsText();

		// set the color to selected if filter applied else unselected
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied() )
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_selected_color));
		}else
		{
			productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		// Repeats the feature check from onCreateView, without changing the layout parameters
		// again.
		if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "FEATURE_SCAN_ICON_IN_ACTIONBAR"))
		{
			// if ScanActionBar feature is included always show Actionbar Scan icon, make visibility gone scan icon from below list
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);

			historyKeywordsLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
		else
		{
			buttonScan.setVisibility(View.INVISIBLE);
		}

		// Setting the same text again fires both text watchers, so the history is refiltered and
		// the clear button updated; the cursor is then moved to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
		
	}

	/**
	 * position is looked up in the adapter's current cursor, so it matches the listed row.
	 * isFavourite is read from the stored history entry for the keyword.
	 */
	public void goToResultsPage(int pos)
	{
		// Unlike performSearch, this opens results whatever typeSearch is and saves nothing, since
		// the keyword comes from a history row.
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(pos);
		String keyword = cursor.getString( cursor.getColumnIndex("keyword"));

		search.setText(keyword);

		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

		MZGlobalSearchResultsFragment fragment = new MZGlobalSearchResultsFragment();

		extras.putString("search_text", keyword);

		extras.putInt("isFavourite", mydbhelper.isFavourite(keyword));

		fragment.setArguments(extras);

		FragmentManager fragmentManager = getFragmentManager();

		fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();


	}


	/**
	 * Opens results for the given text without touching history; the caller supplies the favourite
	 * flag. typeSearch is compared case-sensitively here, so "Global_Search" passes performSearch
	 * but not this check.
	 */
	public void goToResultsPage(String serviceRequestNbr, int isFavourite)
	{

		buttonScan.setVisibility(View.GONE);

		search.setText(serviceRequestNbr);

		CommonUtilities.hideSoftKeyboard(getActivity(), R.id.searchfield);

		if(typeSearch.equals("global_search"))
		{
			MZGlobalSearchResultsFragment fragment = new MZGlobalSearchResultsFragment();

			extras.putString("search_text", serviceRequestNbr);

			extras.putInt("isFavourite", isFavourite);

			fragment.setArguments(extras);

			FragmentManager fragmentManager = getFragmentManager();

			fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
		}

	}

	/**
	 * Returns history rows with keyword, _id and favourite columns, favourites first and then
	 * keywords in ascending order, from the database handle opened in onCreateView.
	 */
	public Cursor getSearchList(CharSequence constraint)
	{
		Cursor cursor = null;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder.setTables("searchhistory");

		String selectQuery[] = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };

		// An empty or null constraint lists the whole table with the same order.
		if (constraint == null || constraint.length() == 0) {

			cursor = builder.query(database, selectQuery, null, null, null,
							null, "favourite COLLATE NOCASE DESC, keyword ASC");

		} else {

			// A distinct query keeps keywords containing the text anywhere; for example "ump"
			// matches "pump" and "pumps", because the pattern becomes "%ump%".
			cursor = database.query(true, "searchhistory",
							selectQuery, "keyword LIKE ?",
							new String[] { "%" + constraint.toString() + "%" }, null, null,
							"favourite COLLATE NOCASE DESC, keyword ASC", null);
		}

		return cursor;
	}
	
	/**
	 * Reloads the full history into the adapter and sets the adapter on the list again; without an
	 * adapter nothing happens.
	 */
	public void refreshList()
	{
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
		}

		if( listViewSearchHistory!= null && adapter!=null)
		{
			listViewSearchHistory.setAdapter(adapter);
		}
	}

	/**
	 * Joins the non-empty brand, category, series and model names with " / " in that order,
	 * skipping absent ones. For example, brand "B", no category and series "S" give "B / S"; with
	 * no names at all, or no filter model, the summary row is hidden.
	 */
	private void setFilterDetailsText()
	{
		if(globalFilterModelObj != null)
		{
			productFilterDetailsLayout.setVisibility(View.VISIBLE);

			String selectedFilterDetails = "";

			if(globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0)
			{
				selectedFilterDetails = globalFilterModelObj.getBrandItem().getBrandName();
			}

			if(globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0)
			{
				if(selectedFilterDetails == null || selectedFilterDetails.equalsIgnoreCase(""))
				{
					selectedFilterDetails = globalFilterModelObj.getCategoryItem().getName();
				}
				else
				{
					selectedFilterDetails = selectedFilterDetails + " / "+ globalFilterModelObj.getCategoryItem().getName();
				}
			}

			if(globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0)
			{
				if(selectedFilterDetails == null || selectedFilterDetails.equalsIgnoreCase(""))
				{
					selectedFilterDetails = globalFilterModelObj.getSeriesItem().getSeriesName();
				}
				else
				{
					selectedFilterDetails = selectedFilterDetails + " / "+ globalFilterModelObj.getSeriesItem().getSeriesName();
				}

			}

			if(globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0)
			{
				if (selectedFilterDetails == null || selectedFilterDetails.equalsIgnoreCase(""))
				{
					selectedFilterDetails = globalFilterModelObj.getModelItem().getName();
				}
				else
				{
					selectedFilterDetails = selectedFilterDetails + " / "+ globalFilterModelObj.getModelItem().getName();
				}
			}

			// Only reached with a model present; an all-empty result hides the row instead of
			// showing blank text.
			if(selectedFilterDetails != null && selectedFilterDetails.length() != 0)
			{
				productFilterDetailsText.setText(selectedFilterDetails);
			}
			else
			{
				productFilterDetailsLayout.setVisibility(View.GONE);
			}


		}
		else
		{
			productFilterDetailsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * After confirmation, removes the shared filter model from memory and from the saved
	 * preference, hides the summary row and resets the filter icon colour.
	 */
	public void confirmClearAll()
	{

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

		String yesLabel = getResources().getString(R.string.PF_YES);
		String cancelLabel = getResources().getString(R.string.PF_CANCEL);

		alertDialog.setCancelable(false);

		alertDialog.setMessage(getResources().getString(R.string.CLEAR_ALL_FILTERS));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesLabel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();

				// Both the field and the shared holder are set to null, so onResume and
				// setFilterDetailsText then treat the filter as absent.
				globalFilterModelObj = null;

				GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);

				// Clear globalFilterModelObj from the shared preferences

				CommonUtilities.getInstance().savePreference(getActivity(), "GLOBAL_FILTER_MODEL", "");

				productFilterDetailsLayout.setVisibility(View.GONE);

				productFilterIcon.setTextColor(getResources().getColor(R.color.product_filter_unselected_color));

			}
		});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelLabel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}

	/**
	 * Each label is replaced only when the localization helper returns a value for its key;
	 * otherwise the layout's own text stays.
	 */
	private void displayLocaleLabels(View mainView)
	{

		TextView scannerText = (TextView) mainView.findViewById(R.id.mz_scanner_text);

		TextView filterText = (TextView) mainView.findViewById(R.id.mz_filter_text);

		TextView historyText = (TextView) mainView.findViewById(R.id.mz_txt_history);

		TextView clearText = (TextView) mainView.findViewById(R.id.mz_txt_clear_history);

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_START_TYPING)) !=null)
		{
			search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_START_TYPING)));
		}

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)) !=null)
		{
			scannerText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_SCAN_BARCODE)));
		}

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)) !=null)
		{
			filterText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PRODUCT_FILTER)));
		}

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)) !=null)
		{
			historyText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_RECENTS_HISTORY)));
		}

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CLEAR)) !=null)
		{
			clearText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CLEAR)));
		}
	}

	/**
	 * Runs after onCreateView, so the search field already exists when an argument starts a search
	 * here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Bundle extras = getArguments();

		// A non-blank serialNum is searched at once, then set to null in the arguments so it is
		// not searched again when the view is rebuilt.
		if(extras != null && extras.containsKey("serialNum") && extras.getString("serialNum") != null && extras.getString("serialNum").trim().length() > 0 )
		{
			search.setText(extras.getString("serialNum").trim());

			performSearch();

			extras.putString("serialNum", null);
		}
		/*
		 * Check passed params are not null and have the key values
		 * */
		if(extras != null && extras.containsKey("SELECTED_CUST_REF") && extras.containsKey("SELECTED_ATTR_NAME") && extras.containsKey("SELECTED_ATTR_TYPE") && extras.containsKey("SELECTED_ATTR_TYPE_VAL") &&
				extras.getString("SELECTED_CUST_REF") != null && extras.getString("SELECTED_CUST_REF").trim().length() > 0 )
		{
			search.setText(extras.getString("SELECTED_CUST_REF").trim());

			performSearch();

			extras.putString("SELECTED_CUST_REF", null);
		}


		// The checks are independent, so more than one search can run here; each replaces the
		// results fragment, and search_request is never removed.
		if(extras != null && extras.get("search_request") != null ){
			performSearch();
		}

	}

	/**
	 * Maps sb_name to an array in the search card JSON, stores that array's first element in
	 * extras as search_card_json, and records a NavMenu with a display name and source in the
	 * shared offline data holder.
	 */
	private void initSmartBlockInfo()
	{
		try {
			NavMenu selectedSBObj = new NavMenu();
			// A null sb_name adds no card and leaves the holder unchanged.
			if (sb_name != null) {
				switch (sb_name) {
					case "SB_SUPPORT":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
						selectedSBObj.setItemName("Product Support");
						selectedSBObj.setItemSrc("SB_SUPPORT");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_PDI":
					// SB_PDI and SB_FORMS share the PDI card and both record SB_FORMS as the
					// source.
					case "SB_FORMS":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("PDI").get(0).toString());
						selectedSBObj.setItemName("PDI");
						selectedSBObj.setItemSrc("SB_FORMS");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "INDIRECTTIME":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("IndirectTime").get(0).toString());
						selectedSBObj.setItemName("Indirect Time");
						selectedSBObj.setItemSrc("INDIRECTTIME");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_PARTNER360":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Channel360").get(0).toString());
						selectedSBObj.setItemName("Partner360");
						selectedSBObj.setItemSrc("SB_PARTNER360");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_INSPECTION":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("Inspection").get(0).toString());
						selectedSBObj.setItemName("Inspection");
						selectedSBObj.setItemSrc("SB_INSPECTION");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_RETURNS":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("returns").get(0).toString());
						selectedSBObj.setItemName("Returns");
						selectedSBObj.setItemSrc("SB_RETURNS");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_WARRANTY":
						// Only this case has its own catch, so a failure here is logged while the
						// outer catch still covers the rest.
						try {
							extras.putString("search_card_json", searchCardJsonObj.getJSONArray("warranty").get(0).toString());
							selectedSBObj.setItemName("Warranty");
							selectedSBObj.setItemSrc("SB_WARRANTY");
							CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						} catch (Exception e) {
							e.printStackTrace();

						}
						break;
					case "SB_PARTS_ORDER":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("partsorder").get(0).toString());
						selectedSBObj.setItemName("Parts Order");
						selectedSBObj.setItemSrc("SB_PARTS_ORDER");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					// Uses the same support card as SB_SUPPORT but records a different name and
					// source.
					case "SB_PARTS_SUPPORT":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("support").get(0).toString());
						selectedSBObj.setItemName("Parts Support");
						selectedSBObj.setItemSrc("SB_PARTS_SUPPORT");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_SERVICE_QUOTE":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("servicequote").get(0).toString());
						selectedSBObj.setItemName("Service Quote");
						selectedSBObj.setItemSrc("SB_SERVICE_QUOTE");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "REPORTTIME":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("ReportTime").get(0).toString());
						selectedSBObj.setItemName("Report Time");
						selectedSBObj.setItemSrc("REPORTTIME");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_SERVICE_ORDER":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceorder").get(0).toString());
						selectedSBObj.setItemName("Service Order");
						selectedSBObj.setItemSrc("SB_SERVICE_ORDER");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_REGISTRATION":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("registration").get(0).toString());
						selectedSBObj.setItemName("Registration");
						selectedSBObj.setItemSrc("SB_REGISTRATION");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					case "SB_SERVICE_PLAN":
						extras.putString("search_card_json", searchCardJsonObj.getJSONArray("serviceplan").get(0).toString());
						selectedSBObj.setItemName("Service Plan");
						selectedSBObj.setItemSrc("SB_SERVICE_PLAN");
						CDBOfflineDataHolder.getInstance().setSelectedSBObj(selectedSBObj);
						break;
					// Any other name adds no card and leaves the holder unchanged.
					default:
						break;
				}
			}

		}catch (Exception e){
			// A missing array, an empty array or an unparsed card object ends the mapping here,
			// leaving extras without search_card_json.
			e.printStackTrace();
		}
	}

}
