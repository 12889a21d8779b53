/*
 * Shows the keyword search screen: a list of past keywords from a local SQLite history table, a
 * search field in the activity's action bar, a barcode scanner entry and a product-filter summary.
 * Typing filters the list through the adapter's FilterQueryProvider, which calls getSearchList on
 * the readable database. Each search path (IME search, history tap, scan result, quick or
 * pre-filled search) records the keyword, copies the saved product-filter values into the shared
 * extras Bundle and replaces R.id.display_result with a global results fragment or a lookup
 * fragment. Fields set in onCreateView (extras, search, buttonScan, mydbhelper, adapter) must
 * exist before any of those paths run.
 */
package com.selvimex.knowledgecenter.fragment;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.productfilter.ProductFilterSavedItems;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.adapter.KCCustomCursorAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.db.KCSQLiteHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.productfilter.common.ProductFilterHandler;

import java.util.List;

/**
 * Deprecation warnings are suppressed for calls such as getResources().getColor(int) and
 * getFragmentManager() used throughout the class.
 */
@SuppressWarnings("deprecation")
public class KCSearchKeyWordsFragment extends Fragment {
	private ListView listViewSearchHistory;
	/**
	 * Cursor over the whole history, replaced by refreshList and closed in onDestroyView.
	 */
	public Cursor cursor;
	private KCCustomCursorAdapter adapter;
	/**
	 * Readable database opened from dbHelper; getSearchList queries the searchhistory table
	 * through it.
	 */
	private SQLiteDatabase database;
	private KCSQLiteHelper dbHelper;
	/**
	 * History store owned by the hosting results activity; it checks, saves, reads and deletes
	 * keywords.
	 */
	private KCDataBaseHelper mydbhelper;
	private Typeface typeFace;
    TextView index_open_icon,bottom_bar_search_icon;
    View bottomBar;
	/**
	 * Set once onCreateView has finished; onResume reloads the saved-filter preference only when
	 * it is true.
	 */
	private boolean isoncreatedone;
	/**
	 * This fragment's own arguments Bundle; the search methods add keys to it and then pass this
	 * same Bundle on as the next fragment's arguments.
	 */
	Bundle extras;
	private String kc_brandString;
	private String kc_modelString;
	private String kc_categoryString;
	private String kc_productSerialString;
	EditText search;
	SearchRequest searchRequest;
	Button buttonScan,buttonFavourite;
	/**
	 * Either "global_search" or another value; it selects the results fragment or the lookup
	 * fragment.
	 */
	String typeSearch;
	LinearLayout filterLayout;
	TextView  filterIcon;
	LinearLayout productFilterDetailsLayout;
	TextView productFilterDetailsText;
	TextView clearFilterIcon;
	TextView productFilterIcon;
	GlobalFilterModel globalFilterModelObj;
	LinearLayout scannerFilterLayout;
	TextView scannerIcon;
	LinearLayout scannerLayout;
	RelativeLayout historyKeywordsLayout;
	private boolean isProductFilterDataSaved=false;
	/**
	 * When true, onCreateView runs one search at once and clears the flag.
	 */
	private boolean is_productFilterSavedDataDone;
	/**
	 * Marks a search started from outside with quickSearchText; it is cleared right after that
	 * first search.
	 */
	private boolean is_quick_search;
	String quickSearchText;
	private boolean isFromGlobalSearch;
	String json_name;
	@Override
	public View onCreateView(final LayoutInflater layoutInflater,
			final ViewGroup viewGroup, final Bundle savedBundle) {
		final View parent = layoutInflater.inflate(
				R.layout.global_search_keywords_layout, viewGroup, false);
		extras = getArguments();
		// Stays 0 when there are no arguments; only the value 1 restores the keyword display
		// below.
		int goToResults = 0;
		if (extras != null) {
			typeSearch = extras.getString("type_of_search");
			Gson gson = new Gson();
			// Gson returns null for a null JSON string, so searchRequest is null unless
			// "search_request" was given.
			searchRequest = gson.fromJson(extras.getString("search_request"), SearchRequest.class);
			json_name=extras.getString("json_name");
			goToResults = extras.getInt("go_to_results");
			is_productFilterSavedDataDone=extras.getBoolean("PRODUCTFILTER_DONE");
			is_quick_search=extras.getBoolean("IS_QUICK_SEARCH");
			quickSearchText=extras.getString("search_text");
			isFromGlobalSearch=extras.getBoolean("isFromGlobalSearch");
		}
		
		// The history helper is shared with the hosting activity, while dbHelper below opens a
		// separate connection used only for list filtering.
		mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMyDBHelper();
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		dbHelper = new KCSQLiteHelper(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();
	 	typeFace=Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),"fonts/ccmize.ttf");
	 	listViewSearchHistory = (ListView) parent.findViewById(R.id.list_history);
	 	scannerFilterLayout=(LinearLayout)parent.findViewById(R.id.scanner_filter_layout);
	 	historyKeywordsLayout=(RelativeLayout)parent.findViewById(R.id.history_keywords_layout);
	 	productFilterDetailsLayout=(LinearLayout)parent.findViewById(R.id.product_filter_details_layout);
	 	filterLayout=(LinearLayout)parent.findViewById(R.id.filter_layout);
	 	scannerLayout=(LinearLayout)parent.findViewById(R.id.scanner_layout);
	 	filterIcon = (TextView) parent.findViewById(R.id.filter_icon);
	 	filterIcon.setTypeface(typeFace);
	 	clearFilterIcon = (TextView) parent.findViewById(R.id.clear_filter_icon);
	 	clearFilterIcon.setTypeface(typeFace);
	 	scannerIcon=(TextView) parent.findViewById(R.id.scanner_icon);
		scannerIcon.setTypeface(typeFace);
		productFilterIcon=(TextView) parent.findViewById(R.id.product_filter_icon);
		productFilterIcon.setTypeface(typeFace);
	 	productFilterDetailsText=(TextView) parent.findViewById(R.id.product_filter_details_text);
	 	index_open_icon = (TextView) parent.findViewById(R.id.kc_index_open_icon);
        index_open_icon.setTypeface(typeFace);
		bottom_bar_search_icon = (TextView) parent.findViewById(R.id.kc_bottom_bar_search_icon);
        bottom_bar_search_icon.setTypeface(typeFace);
        index_open_icon.setTextColor(getResources().getColor(R.color.bottom_bar_disable_color));
        bottom_bar_search_icon.setTextColor(getResources().getColor(R.color.bottom_bar_selected_color));
        bottom_bar_search_icon.setSelected(true);
        bottomBar = parent.findViewById(R.id.bottomBar);

		// By operator precedence the bar shows when the summary feature is on and the source is
		// operator manuals, or for workshop manuals whatever the feature says.
		if((AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) ||KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {

			bottomBar.setVisibility(View.VISIBLE);
		}else {
			bottomBar.setVisibility(View.GONE);
		}
        index_open_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back press can detach this fragment, so getActivity is checked again before
                // the slide animation is set.
                getActivity().onBackPressed();
				if(getActivity()!=null)
					getActivity().overridePendingTransition(R.anim.slide_from_left,
							R.anim.slide_to_right);
            }
        });
		setFilterDetailsText();
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FORCE_HIDE_SCAN_ICON")){
			scannerLayout.setVisibility(View.GONE);
			scannerFilterLayout.setWeightSum((float)0.5);
		}
		scannerLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Records the container for serial scans, then opens the camera with request code
				// 1011; the barcode comes back in onActivityResult.
				KnowledgeCenterSpecs.getInstance().setSerialScanContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(),R.id.display_result);
				Intent cameraIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(cameraIntent, 1011);
			}
		});
		
		filterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // Started without a result; changes made there reach this screen through
			    // GlobalFilterDetails, which onResume reads again.
			    Intent intent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(),GlobalFilterActivity.class);
			    startActivity(intent);
			}
		});
	
		// Set filter Icon color
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		}
		else{
			productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		clearFilterIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmClearAll();
			}
		});
	
		TextView clearHistory = (TextView) parent.findViewById(R.id.txt_clear_history);
		// Default label; displayLocaleLabels replaces it with the localized clear label when one
		// exists.
		clearHistory.setText(new SpannableString(getResources().getString(R.string.KC_LABEL_CLEAR_HISTORY)));
		isoncreatedone=true;
		// These action-bar views belong to the activity and outlive this fragment, so their
		// visibility and listeners are reset here each time the view is built.
		final ActionBar mActionBar = KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportActionBar();
		final Button buttnBack = (Button) mActionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button buttnClearText = (Button) mActionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText) mActionBar.getCustomView().findViewById(R.id.searchfield);
		setLocalizationForEditText(R.string.LABEL_START_TYPING, search, R.string.START_TYPING);
		buttonScan=(Button)mActionBar.getCustomView().findViewById(R.id.button_scan);
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
		buttonFavourite=(Button)mActionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		CXBranding.getInstance().setSearchEditTxtColor(KnowledgeCenterSpecs.getInstance().getActivityInstance(), search);
		search.requestFocus();
		final InputMethodManager imm = (InputMethodManager) KnowledgeCenterSpecs.getInstance().
												getActivityInstance().getSystemService(
																		KnowledgeCenterSpecs.
																		getInstance().
																		getActivityInstance().
																		INPUT_METHOD_SERVICE);
		final LinearLayout dynamicLayoutKeyWords = (LinearLayout) mActionBar.getCustomView().
				findViewById(R.id.layout_dynamic_keywords_display);
		// Clears keyword chips left in the action bar by an earlier screen.
		dynamicLayoutKeyWords.removeAllViews();
		buttnBack.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		buttnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Leaving the screen also drops the shared filter model so the next search starts
				// without a filter.
				KnowledgeCenterSpecs.getInstance().getActivityInstance().finish();
				if (globalFilterModelObj != null)
					GlobalFilterDetails.getInstance().setGlobalFilterModel(null);
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

			}
		});
		final Button buttonRefineSearch = (Button) mActionBar.getCustomView()
				.findViewById(R.id.button_refine_search_icon);
		buttonRefineSearch.setTypeface(typeFace);
		buttonRefineSearch.setVisibility(View.GONE);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// First text watcher: shows the clear button only while the field holds text.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable editable) {
				if (search.getText().toString().length() == 0) {
					buttnClearText.setVisibility(View.GONE);
				} else {
					buttnClearText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void
			beforeTextChanged(
					final CharSequence s,
					final int start,
					final int count,
					final int after) {
			}

			@Override
			public void onTextChanged(
					final CharSequence s,
					final int start,
					final int before,
					final int count) {
			}
		});
		buttnClearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				search.setText("");
				buttnClearText.setVisibility(View.GONE);
			}
		});
		
		// Only the first watcher exists at this point, so pre-filling the field toggles the clear
		// button but does not filter the history list.
		if(quickSearchText!=null)
			search.setText(quickSearchText);
		
		// Runs before the adapter is built, and performSearch replaces this fragment in
		// R.id.display_result.
		if(isFromGlobalSearch)
			performSearch();
		
		search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false lets the
				// default editor handling go on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					// In this branch the non-null text check is the only extra step before the
					// same performSearch call as the else branch.
					if((AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
							&& (!extras.getBoolean("IS_IT_FROM_WORK_ITEMS",false)))){

						if(search.getText()!=null){
							performSearch();
						}
					}else {
						performSearch();
					}
				}

				return false;
			}

		});
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// With a null history cursor no adapter is made, so the list stays empty and text
		// filtering is skipped.
		if (cursor != null) {
			adapter = new KCCustomCursorAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), this, cursor);
			listViewSearchHistory.setAdapter(adapter);	
			registerForContextMenu(listViewSearchHistory);
			// Placeholder listener; the one set further down replaces it.
			listViewSearchHistory.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					
				}
			});	
		}
		if (adapter != null) {
			// Each filter request queries the database afresh, so the list can show rows saved
			// after the screen opened.
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence search) {
					return getSearchList(search);
				}
			});
		}
		
			
		// Second text watcher: every edit, including setText from a scan or a history tap,
		// re-filters the history list.
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			if(adapter!=null){
				// CursorAdapter filtering runs runQuery off the UI thread and then swaps in the
				// new cursor.
				adapter.getFilter().filter(s.toString());				
			}
			}
		});
		
		listViewSearchHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position in the list as currently shown.
				goToResultsPage(arg2);
			}
		});
		
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Warning !");
				builder.setMessage("Are you sure you want to clear History?")
	       				.setCancelable(false)
	       				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	           
	       					public void onClick(DialogInterface dialog, int id) {
	       					// Deletes every history row, then refreshList reloads the now-empty
	       					// table into the adapter.
	       					mydbhelper.deleteEntireHistory();
	       					refreshList();
	       					dialog.cancel();
	       					}
	       			})

	       			.setNegativeButton("No",new DialogInterface.OnClickListener() {
	           
	           			public void onClick(DialogInterface dialog, int id) {
	               		dialog.cancel();
	           			}
	       			});
				
	    			AlertDialog alert = builder.create();
	    			alert.show();
			}
	    });
		
		// Restoring a search needs searchRequest; the first attribute named "search_text"
		// (ignoring case) gives the keyword, or "" if none matches.
		if (goToResults == 1) {
			buttonScan.setVisibility(View.INVISIBLE);
			dynamicLayoutKeyWords.setVisibility(View.VISIBLE);
			dynamicLayoutKeyWords.setClickable(true);
			int i;
			List<SearchRequestAttribute> reqAttributes = searchRequest.getAttributes();
			String search_text = "";
			for (i = 0; i < reqAttributes.size(); i++) {
				if (reqAttributes.get(i).getName().equalsIgnoreCase("search_text")) {
					search_text = reqAttributes.get(i).getValue();
					break;
				}
			}
			if (mydbhelper.isExist(search_text))
				mydbhelper.isFavourite(search_text);
	 	}
		buttonScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KnowledgeCenterSpecs.getInstance().setSerialScanContainerID(KnowledgeCenterSpecs.getInstance().getActivityInstance(),R.id.display_result);
				Intent cameraIntent = new Intent(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
				startActivityForResult(cameraIntent, 1011);
			}
		});
		
		// Runs the search once for a product-filter flow that has already saved its data, then
		// clears the flag so it does not repeat.
		if(is_productFilterSavedDataDone){
			performSearch();
			is_productFilterSavedDataDone=false;
		}
		
		// Quick search shows the clear button and searches at once with quickSearchText.
		if(is_quick_search){
			buttnClearText.setVisibility(View.VISIBLE);
			performSearch();
			is_quick_search=false;
		}
		CommonUtilities.getInstance().isLogeedin(KnowledgeCenterSpecs.getInstance().getActivityInstance());
		// With the scan icon in the action bar, the in-page scanner and filter rows are hidden and
		// the history panel is stretched to full size with no margins.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0, 0, 0);
			historyKeywordsLayout.setLayoutParams(layoutParams);
		}else{
	 		// INVISIBLE keeps the action-bar scan button's space while hiding it.
	 		buttonScan.setVisibility(View.INVISIBLE);
	 	}
		displayLocaleLabels(parent);
        // Manual sources under the summary feature, unless opened from work items, get no filter
        // or scanner row.
        if ((AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")
                && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") ||KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) && !extras.getBoolean("IS_IT_FROM_WORK_ITEMS",false))) {
			filterLayout.setVisibility(View.GONE);
			scannerFilterLayout.setVisibility(View.GONE);
		}
		return parent;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			// Code 1016 loads the saved product-filter values into the kc_* fields and searches
			// again; a null Intent skips both branches.
			if (requestCode==1016&&data!=null) {
				if (resultCode==Activity.RESULT_OK) {
					isProductFilterDataSaved=CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
					ProductFilterSavedItems productFilterSavedItems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
					kc_brandString = productFilterSavedItems.getBrand_value();
					kc_categoryString=productFilterSavedItems.getCategory_value();
			    	kc_modelString=productFilterSavedItems.getModel_value();
			    	kc_productSerialString=productFilterSavedItems.getProductSerial_value();
			    	performSearch();
				}
			}
	
			// Code 1011 is the camera scan started by the scanner row or the action-bar scan
			// button.
			if (requestCode==1011&&data!=null) {
				if (resultCode==Activity.RESULT_OK) {
					String barcode = data.getStringExtra("barcodeString");
					//Parsing the barcode data for KEA Serial scanning
					if(Utils.getInstance().isAClient("KEA")) {
						// For this client a barcode longer than 10 characters loses its first 10;
						// for example a 15-character code keeps its last 5, and codes of 10 or
						// fewer stay unchanged.
						if(barcode!=null && barcode.length()>10) {
							String [] kSplitArray= {barcode.substring(0, 10), barcode.substring(10)};
							barcode = kSplitArray[1];
						}else {
							barcode=data.getStringExtra("barcodeString");
						}
					}
					// setText also fires both text watchers, so the history list is filtered by
					// the scanned code before the search replaces this fragment.
					search.setText(barcode);
					performSearch();
				} else if (resultCode==Activity.RESULT_CANCELED) {
					// A cancelled scan shows the "failure" extra as a short toast.
					String failure_message = data.getStringExtra("failure");
					Toast.makeText(KnowledgeCenterSpecs.getInstance().getActivityInstance(), failure_message, Toast.LENGTH_SHORT).show();
				}
			}
	}

	/**
	 * Uses the localized label for hintID when the lookup returns one, otherwise the string
	 * resource defaultStringID.
	 */
	private void setLocalizationForEditText(int hintID,EditText editText,int defaultStringID){

		if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getString(hintID))!=null)
			editText.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(hintID)));
		else
			editText.setHint(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getString(defaultStringID));
	}

	/**
	 * Chooses the keyword, records it in history, publishes it to KCIndexWebViewActivity and opens
	 * the results or lookup fragment according to typeSearch.
	 */
	private void performSearch(){
		buttonScan.setVisibility(View.GONE);
		int favourite = 0;
		String search_text=search.getText().toString().trim();
		// Both branches start from the trimmed field text; only the else branch can switch to
		// quickSearchText, and only while is_quick_search is still true.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "KC_SUMMERY_START_UP")&&(!KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_KNOWLEDGE_CENTER"))&&(!extras.getBoolean("IS_IT_FROM_WORK_ITEMS",false))&&(!KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") &&!KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))){
			search_text=search.getText().toString().trim();
		}else {
			if(is_quick_search){
				search_text=quickSearchText;
			}
		}
		// A known keyword keeps its stored favourite flag; a new non-empty keyword is saved with
		// favourite 0, so a null or empty text is not stored.
		if (mydbhelper.isExist(search_text)) {
			favourite = mydbhelper.isFavourite(search_text);
		} else {
			// save it in sqlite db
			if(search_text!=null && !search_text.isEmpty())
				mydbhelper.saveKeyWord(search_text, 0);
		}
		KCIndexWebViewActivity.searchKeyword=search_text;
		// typeSearch comes only from the arguments, so this needs a "type_of_search" value.
		if (typeSearch.equalsIgnoreCase("global_search")) {
		    CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
			KCGlobalSearchResultsFragment globalSearchFragment = new KCGlobalSearchResultsFragment();
			// The saved filter is read again at each search, so the results fragment receives the
			// filter as it stands now.
			isProductFilterDataSaved=CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
			ProductFilterSavedItems productFilterSavedItems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			kc_brandString = productFilterSavedItems.getBrand_value();
			kc_categoryString=productFilterSavedItems.getCategory_value();
	    	kc_modelString=productFilterSavedItems.getModel_value();
	    	kc_productSerialString=productFilterSavedItems.getProductSerial_value();
			// These keys are written into this fragment's own arguments, which then become the
			// results fragment's arguments.
			extras.putInt("isFavourite",favourite);
			extras.putString("search_text", search_text);
			extras.putString("brandString", kc_brandString);
			extras.putString("categoryString", kc_categoryString);
			extras.putString("modelString", kc_modelString);
			extras.putString("productserialnumberString", kc_productSerialString);
			// Only a true value is written; a false value is left as it was in the Bundle.
			if(isFromGlobalSearch)
				extras.putBoolean("isFromGlobalSearch",isFromGlobalSearch);
			globalSearchFragment.setArguments(extras);
			// The field outlives this fragment once it is replaced (no back stack), so a later search goes through the activity.
			KnowledgeCenterSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction().replace(R.id.display_result, globalSearchFragment).commit();
		} else {
			moveToLookUpFragment();
		}
	}

	/**
	 * Passes the raw, untrimmed field text rather than the keyword chosen in performSearch, and
	 * flags the lookup as coming from the product serial lookup.
	 */
	private void moveToLookUpFragment(){
		// start the fragment
		KCLookUpSearchFragment kcLookUpSearchFragment=new KCLookUpSearchFragment();
		Bundle extra=getArguments();
		extra.putString("search_text", search.getText().toString());
		extra.putBoolean("IS_FROM_KC_PRDT_SRL_LOOKUP", true);
		kcLookUpSearchFragment.setArguments(extra);
		getFragmentManager().beginTransaction().replace(R.id.display_result, kcLookUpSearchFragment).commit();
	}

	/**
	 * Always opens the global results fragment, whatever typeSearch holds, and neither saves the
	 * keyword nor sets "isFavourite", so any earlier value in extras stays.
	 */
	public void goToResultsPage(int arg2) {
		// The adapter's current cursor is used here, so the position matches the rows shown in
		// the list, whether or not they have been filtered by typed text.
		Cursor historyCursor = adapter.getCursor();
		historyCursor.moveToPosition(arg2);
		// The keyword column is read by name, so the query projection must include
		// searchhistory.keyword.
		String search_text = historyCursor.getString(historyCursor.getColumnIndex("keyword"));
		search.setText(search_text);
		KCIndexWebViewActivity.searchKeyword=search_text;
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
			KCGlobalSearchResultsFragment globalSearchFragment = new KCGlobalSearchResultsFragment();
			isProductFilterDataSaved=CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
			ProductFilterSavedItems productFilterSavedItems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			kc_brandString = productFilterSavedItems.getBrand_value();
			kc_categoryString=productFilterSavedItems.getCategory_value();
	    	kc_modelString=productFilterSavedItems.getModel_value();
	    	kc_productSerialString=productFilterSavedItems.getProductSerial_value();
			extras.putString("search_text", search_text);
			globalSearchFragment.setArguments(extras);
			extras.putString("brandString", kc_brandString);
			extras.putString("categoryString", kc_categoryString);
			extras.putString("modelString", kc_modelString);
			extras.putString("productserialnumberString", kc_productSerialString);
			getFragmentManager().beginTransaction().replace(R.id.display_result, globalSearchFragment).commit();
	}
	
	/**
	 * An empty or null text lists every row; otherwise a DISTINCT query matches keywords
	 * containing the text anywhere, so "pump" matches "hydraulic pump". Rows are ordered
	 * favourites first, then keyword A to Z.
	 */
	public Cursor getSearchList(CharSequence search_text) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("searchhistory");
        // One string holding three comma-separated columns, which the query places directly into
        // the select list.
        String[] projection = { "searchhistory.keyword,searchhistory._id,searchhistory.favourite" };
        if ((search_text == null) || (search_text.length() == 0)) {
            return qb.query(database, projection, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
        } else {
            // A typed % or _ keeps its LIKE wildcard meaning because the text is wrapped without
            // escaping.
            return database.query(true, "searchhistory", 
                    projection, "keyword LIKE ?", new String[] { "%" + search_text.toString() + "%" }, null, null, 
                    "favourite COLLATE NOCASE DESC, keyword ASC", null);
        }
    }

	/**
	 * Reloads the full history regardless of the typed text; changeCursor closes the adapter's
	 * previous cursor.
	 */
	public void refreshList() {
		 if (adapter != null) {
				adapter.notifyDataSetChanged();
				cursor = mydbhelper.getEntireHistory();
				adapter.changeCursor(cursor);
	          }
		 if (listViewSearchHistory!=null) {
			 if (adapter!=null) {
				 listViewSearchHistory.setAdapter(adapter);
			}
		}
		 
	}
	

	/**
	 * Takes the keyword and favourite flag from the caller and, unlike performSearch, does not
	 * save the keyword to history.
	 */
	public void goToResultsPage(String search_text,int favourite) {
		buttonScan.setVisibility(View.GONE);
		search.setText(search_text);
        CommonUtilities.hideSoftKeyboard(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		// Unlike performSearch, this comparison is case-sensitive.
		if(typeSearch.equals("global_search")){
			KCGlobalSearchResultsFragment globalSearchFragment = new KCGlobalSearchResultsFragment();
			isProductFilterDataSaved=CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
			ProductFilterSavedItems productFilterSavedItems = ProductFilterHandler.getInstance().getSavedProductFilterItems(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			kc_brandString = productFilterSavedItems.getBrand_value();
			kc_categoryString=productFilterSavedItems.getCategory_value();
	    	kc_modelString=productFilterSavedItems.getModel_value();
	    	kc_productSerialString=productFilterSavedItems.getProductSerial_value();
			extras.putString("search_text", search_text);
			extras.putInt("isFavourite",favourite);
			extras.putString("brandString", kc_brandString);
			extras.putString("categoryString", kc_categoryString);
			extras.putString("modelString", kc_modelString);
			extras.putString("productserialnumberString", kc_productSerialString);
			globalSearchFragment.setArguments(extras);
			getFragmentManager().beginTransaction().replace(R.id.display_result, globalSearchFragment).commit();
		} else {
			moveToLookUpFragment();
		}
	}
	

	@Override
	public void onResume(){
		super.onResume();
		// The filter screen is started without a result, so the shared filter model is read again
		// on every resume to refresh the summary text and icon colour.
		globalFilterModelObj=GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		if(isoncreatedone)
			isProductFilterDataSaved=CommonUtilities.getInstance().getPreferenceBoolean(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "ISPRODUCTFILTERDATASAVED");
		if(globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()){
			productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		}
		else{
			productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		// Repeats the visibility rules from onCreateView, but leaves the history panel's layout
		// parameters as they are.
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_SCAN_ICON_IN_ACTIONBAR")){
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
		}else{
	 		buttonScan.setVisibility(View.INVISIBLE);
	 	}
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the adapter's current cursor, which can differ from the field after filtering,
		// then the field's cursor and the helper that opened the filtering database.
		if (adapter != null && adapter.getCursor() != null)
			adapter.getCursor().close();
		if (cursor != null)
			cursor.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Joins the non-empty brand, category, series and model names with " / "; for example brand
	 * "B", no category, series "S" and model "M" give "B / S / M". The layout is hidden when there
	 * is no model or all four names are empty.
	 */
	private void setFilterDetailsText() {

	if(globalFilterModelObj !=null ){
		productFilterDetailsLayout.setVisibility(View.VISIBLE);
	    String filterDetailsTxt = "";
	        
	        if (globalFilterModelObj.getBrandItem() != null && globalFilterModelObj.getBrandItem().getBrandName() != null && globalFilterModelObj.getBrandItem().getBrandName().length() != 0) {
	            filterDetailsTxt =  globalFilterModelObj.getBrandItem().getBrandName();
	        }
	        
	        if (globalFilterModelObj.getCategoryItem() != null && globalFilterModelObj.getCategoryItem().getName() != null && globalFilterModelObj.getCategoryItem().getName().length() != 0) {
	            // A separator is added only when earlier text exists, so the result never starts
	            // with " / ".
	            if (filterDetailsTxt != null && !filterDetailsTxt.equalsIgnoreCase(""))
	                filterDetailsTxt += " / ";
	            filterDetailsTxt += globalFilterModelObj.getCategoryItem().getName();
	        }
	        if (globalFilterModelObj.getSeriesItem() != null && globalFilterModelObj.getSeriesItem().getSeriesName() != null && globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0) {
	            if (filterDetailsTxt != null && !filterDetailsTxt.equalsIgnoreCase(""))
	            	filterDetailsTxt += " / ";
	            filterDetailsTxt += globalFilterModelObj.getSeriesItem().getSeriesName();
	        }
	        if (globalFilterModelObj.getModelItem() != null && globalFilterModelObj.getModelItem().getName() != null && globalFilterModelObj.getModelItem().getName().length() != 0) {
	            if (filterDetailsTxt != null && !filterDetailsTxt.equalsIgnoreCase(""))
	            	filterDetailsTxt += " / ";
	            filterDetailsTxt += globalFilterModelObj.getModelItem().getName();
	        }
	      
	        if (filterDetailsTxt != null && filterDetailsTxt.length() != 0) {
	        	productFilterDetailsText.setText(filterDetailsTxt);
	        	
	        }
	        else{
	        	productFilterDetailsLayout.setVisibility(View.GONE);
	        }
	}else{
		productFilterDetailsLayout.setVisibility(View.GONE);
	}
		
	}
	
	 /**
	  * Asks before clearing; Yes drops the filter from the shared model and from the stored
	  * preference, then hides the summary and resets the icon colour.
	  */
	 public void confirmClearAll() {
	        final AlertDialog alertDialog = new AlertDialog.Builder(KnowledgeCenterSpecs.getInstance().getActivityInstance()).create();
	        String yesText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_YES);
	        String cancelText = KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_CANCEL);
	        alertDialog.setCancelable(false);
	        alertDialog.setMessage(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.CLEAR_FILTER));
	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesText, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	alertDialog.dismiss();
	            	globalFilterModelObj=null;
	            	GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
	            	// Stores an empty string so the saved filter model is also cleared, not just
	            	// the in-memory copy.
	            	CommonUtilities.getInstance().savePreference(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "GLOBAL_FILTER_MODEL", "");
	          		productFilterDetailsLayout.setVisibility(View.GONE);
	          		productFilterIcon.setTextColor(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
	            }
	        });
	        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	alertDialog.dismiss();
	           
	            }
	        });
	        alertDialog.show(); 
	    }
	
	 /**
	  * Replaces the hint and the scanner, filter, history and clear labels with localized values
	  * where the lookup returns one; otherwise the layout or default text stays.
	  */
	 private void displayLocaleLabels(View parent){
			TextView scannerTxt = (TextView) parent.findViewById(R.id.scanner_text);
			TextView filterTxt = (TextView) parent.findViewById(R.id.filter_text);
			TextView historytxt = (TextView) parent.findViewById(R.id.txt_history);
			TextView clearHistory = (TextView) parent.findViewById(R.id.txt_clear_history);
			
		 if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_START_TYPING))!=null){
				search.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.LABEL_START_TYPING)));
			}
			
			 if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_SCAN_BARCODE))!=null){
					scannerTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_SCAN_BARCODE)));
				}
			
			 if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER))!=null){
					filterTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_PRODUCT_FILTER)));
				}
			 
			
			 if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY))!=null){
					historytxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_RECENTS_HISTORY)));
				}
			 
				
				 if(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_CLEAR))!=null){
					 clearHistory.setText(LocalizationHelper.getInstance().getLabelDisplayValue(KnowledgeCenterSpecs.getInstance().getActivityInstance().getResources().getString(R.string.KC_LABEL_CLEAR)));
					}
	 }
}
