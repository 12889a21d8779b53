/*
 * Shows the knowledge-object search screen: a history list read from a SQLite searchhistory table,
 * narrowed as the user types in the action bar's search field, plus a summary of the global
 * product filter. A search started from the keyboard, a barcode scan, a history row or the
 * fragment's arguments records the keyword through the history helper. It then replaces the
 * display_result container with a results or lookup fragment, passing the same mutated arguments
 * Bundle on. onCreateView must run first, because it wires the action-bar views, the adapter and
 * the database handles that later callbacks use. onDestroyView detaches the text watchers and
 * closes the filter database.
 */
package com.selvimex.support.fragment;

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

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportKOCustomCursorAdapter;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.db.SupportSQLiteHelper;

import java.util.List;

/**
 * Many fields point at views in the activity's action-bar custom view, not this fragment's layout,
 * so those views outlive this fragment's view and are reconfigured on each creation.
 */
public class SupportKOSearchKeyWordsFragment extends Fragment{

	private ListView listViewSearchHistory_knowledgeobject;
    Button buttonScan_knowledgeobject,buttonFavourite_knowledgeobject;
    Bundle extras_knowledgeobject;
    String json_name_knowledgeobject;
    SearchRequest searchRequest_knowledgeobject;
    String typeSearch_knowledgeobject;
    EditText search_knowledgeobject;
    /**
     * History helper taken from the result display activity; it answers isExist, isFavourite,
     * saveKeyWord, getEntireHistory and deleteEntireHistory.
     */
    private SupportDataBaseHelper mydbhelper_knowledgeobject ;
    /**
     * Full history cursor given to the adapter at creation; refreshList replaces it after the
     * history is deleted.
     */
    public Cursor cursor_knowledgeobject;
    private SupportKOCustomCursorAdapter adapter_knowledgeobject;
    /**
     * Readable handle on "knowledgeobject.db" used only by getSearchList; it comes from
     * dbHelper_knowledgeobject, which onDestroyView closes.
     */
    private SQLiteDatabase database_knowledgeobject;
    private SupportSQLiteHelper dbHelper_knowledgeobject;
    private Typeface typeFace_knowledgeobject;
    /**
     * Both watchers are kept in fields so onDestroyView can remove them from the shared action-bar
     * EditText.
     */
    private TextWatcher clearButtonWatcher_knowledgeobject, filterWatcher_knowledgeobject;
    LinearLayout filterLayout;
    LinearLayout scannerLayout;
    RelativeLayout historyKeywordsLayout;
    LinearLayout productFilterDetailsLayout;
    LinearLayout scannerFilterLayout;
    TextView filterIcon;
    TextView clearFilterIcon;
    TextView scannerIcon;
    TextView productFilterIcon;
    TextView productFilterDetailsText;
    GlobalFilterModel globalFilterModelObj;
    String searchedText;
    /**
     * When the arguments set KNOWLEDGEOBJECT_SEARCH to true, onCreateView runs a search straight
     * away with the text in search_text_onfocuslost.
     */
    boolean knowledgeobject_search_onfocuslost;
    String search_text_onfocuslost = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        View rootview =inflater.inflate(R.layout.support_search_key_words,container,false);

        // With no arguments, every value below keeps its default, and go_to_results stays 0.
        extras_knowledgeobject = getArguments();
        int go_to_results = 0;
        if(extras_knowledgeobject!=null){
        	typeSearch_knowledgeobject = extras_knowledgeobject.getString("type_of_search");
        	// The search request arrives as JSON and is rebuilt with Gson; it is read only on the
        	// go_to_results path.
        	searchRequest_knowledgeobject = new Gson().fromJson( extras_knowledgeobject.getString("search_request"),SearchRequest.class);
        	json_name_knowledgeobject = extras_knowledgeobject.getString("json_name");
        	  // getInt gives 0 for a missing key, so the lookup page opens only when the caller
        	  // stored exactly 1.
        	  go_to_results = extras_knowledgeobject.getInt("go_to_results");
        	  
        	  knowledgeobject_search_onfocuslost=extras_knowledgeobject.getBoolean("KNOWLEDGEOBJECT_SEARCH");
        	  searchedText = extras_knowledgeobject.getString("LABEL_SEARCH_TEXT_VALUE");
        }
        search_text_onfocuslost = searchedText;
        
        final InputMethodManager imm;
        // The history helper is reached through the result display activity's static instance, so
        // that activity must exist before this view is created.
        mydbhelper_knowledgeobject = SupportKOGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportDbHelper();
        dbHelper_knowledgeobject = new SupportSQLiteHelper(SupportSpecs.getInstance().getActivityInstance(), "knowledgeobject.db");
        database_knowledgeobject = dbHelper_knowledgeobject.getReadableDatabase();
		// getEntireHistory may return null, and in that case no adapter is built, so typing does
		// not filter anything.
		cursor_knowledgeobject = mydbhelper_knowledgeobject.getEntireHistory();
		
		 globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		 
		 // Load the icon typeface
		 typeFace_knowledgeobject = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
	        
        listViewSearchHistory_knowledgeobject = (ListView) rootview.findViewById(R.id.list_history);
        historyKeywordsLayout = (RelativeLayout)rootview.findViewById(R.id.sp_history_keywords_layout);
        productFilterDetailsLayout = (LinearLayout)rootview.findViewById(R.id.sp_product_filter_details_layout);
        scannerFilterLayout = (LinearLayout)rootview.findViewById(R.id.sp_scanner_filter_layout);
        filterLayout = (LinearLayout)rootview.findViewById(R.id.sp_filter_layout);
        scannerLayout = (LinearLayout)rootview.findViewById(R.id.sp_scanner_layout);
        filterIcon = (TextView)rootview.findViewById(R.id.sp_filter_icon);
        filterIcon.setTypeface(typeFace_knowledgeobject);
        clearFilterIcon = (TextView)rootview.findViewById(R.id.sp_clear_filter_icon);
        clearFilterIcon.setTypeface(typeFace_knowledgeobject);
        scannerIcon = (TextView)rootview.findViewById(R.id.sp_scanner_icon);
        scannerIcon.setTypeface(typeFace_knowledgeobject);
        productFilterIcon = (TextView)rootview.findViewById(R.id.sp_product_filter_icon);
        productFilterIcon.setTypeface(typeFace_knowledgeobject);
        productFilterDetailsText = (TextView)rootview.findViewById(R.id.sp_product_filter_details_text);
        // This must come after the lookups above, because it shows or hides
        // productFilterDetailsLayout and writes into productFilterDetailsText.
        setFilterDetailsText();
        
        scannerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stores display_result as the container for the scanner flow; onActivityResult
				// reads it back through getSerialScanContainer_ID.
				SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(),R.id.display_result);
			 	Intent intent=new Intent(SupportSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
		    	// Request code 1011 is the value onActivityResult checks before it reads the
		    	// barcode.
		    	startActivityForResult(intent, 1011);
				
			}
		}); 
		
		filterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(SupportSpecs.getInstance().getActivityInstance(),GlobalFilterActivity.class);
		    	// Started without a result; onResume re-reads the global filter model, so the
		    	// summary and icon colour update on return.
		    	startActivity(intent);
				
			}
		}); 
		
		// The icon shows the selected colour only when a model exists and reports a filter as
		// applied; onResume repeats this check.
		if( globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied() ) {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		clearFilterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				confirmClearAll();
			}
		}); 
        
        
        TextView clearHistoryText = (TextView)rootview.findViewById(R.id.sp_txt_clear_history);
        clearHistoryText.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.history_clear_text_color));
        SpannableString clearHistoryContent = new SpannableString(getResources().getString(R.string.SUPPORT_LABEL_CLEAR_HISTORY));
        clearHistoryText.setText(clearHistoryContent);
		
        ActionBar mActionBar = SupportSpecs.getInstance().getActivityInstance().getSupportActionBar();
        final Button backArrow = (Button) mActionBar.getCustomView().findViewById(R.id.back_arrow);
        backArrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
        final Button buttnClearText = (Button)mActionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttnClearText.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		
		
		final TextView btnResultSkip = (TextView) mActionBar.getCustomView().findViewById(R.id.btnResultSkip);
		// The skip button that other screens may show in the same custom view is hidden here.
		btnResultSkip.setVisibility(View.GONE);
		
        search_knowledgeobject = (EditText) mActionBar.getCustomView().findViewById(R.id.searchfield);
       
        buttonScan_knowledgeobject = (Button) mActionBar.getCustomView().findViewById(R.id.button_scan);
        buttonScan_knowledgeobject.setTypeface(typeFace_knowledgeobject);
        
        buttonScan_knowledgeobject.setVisibility(View.VISIBLE);
        search_knowledgeobject .setVisibility(View.VISIBLE);
        buttonFavourite_knowledgeobject =(Button) mActionBar.getCustomView().findViewById(R.id.button_favourite);
        buttonFavourite_knowledgeobject.setVisibility(View.GONE);
        search_knowledgeobject.requestFocus();
        imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(SupportSpecs.getInstance().getActivityInstance().INPUT_METHOD_SERVICE);
        
        final LinearLayout newLayout = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
        newLayout.setBackgroundColor(getResources().getColor(R.color.Layout_dynamic_key_words_background));
        // Clears keyword views left in the shared action-bar layout by an earlier screen.
        newLayout.removeAllViews();
        
        backArrow.setTypeface(typeFace_knowledgeobject);
        buttnClearText.setTypeface(typeFace_knowledgeobject);
		 
		 CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttnClearText);
		 CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), backArrow);
		 CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonFavourite_knowledgeobject);
		 CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonScan_knowledgeobject);
		 CXBranding.getInstance().setActionBarColor(getActivity(), mActionBar.getCustomView());
        backArrow.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Finishes the host activity; the keyboard is then hidden using the search field's
                // window token.
                SupportSpecs.getInstance().getActivityInstance().finish();
                imm.hideSoftInputFromWindow(search_knowledgeobject.getWindowToken(), 0);
            }});
        
        
        // Shows the clear-text button only while the field holds at least one character, so an
        // emptied field hides it again.
        search_knowledgeobject.addTextChangedListener(clearButtonWatcher_knowledgeobject = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				
			    if(search_knowledgeobject.getText().toString().length() ==0 ){
			    	
			    	buttnClearText.setVisibility(View.GONE);
			    }else{
			    	
			    	buttnClearText.setVisibility(View.VISIBLE);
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
		});
        
        buttnClearText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            	// Setting empty text also fires the filter watcher, which runs getSearchList with
            	// an empty constraint and lists the whole history again.
            	search_knowledgeobject.setText("");
            	buttnClearText.setVisibility(View.GONE);
            }});
        
        
        
        search_knowledgeobject.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     // Only the keyboard's search action starts a search; returning false lets the
                     // default editor handling still run.
                     if(actionId == EditorInfo.IME_ACTION_SEARCH){
                         	imm.hideSoftInputFromWindow(search_knowledgeobject.getWindowToken(), 0);
                    	 	performSearch(search_knowledgeobject.getText().toString());
                     }
                     return false;
                }
        });
        
        // Only the custom view is displayed, so the standard title and home views are off.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
          
        if (cursor_knowledgeobject != null) {
			
			
			adapter_knowledgeobject = new SupportKOCustomCursorAdapter(SupportSpecs.getInstance().getActivityInstance(), this, cursor_knowledgeobject);
			listViewSearchHistory_knowledgeobject.setAdapter(adapter_knowledgeobject);
	        registerForContextMenu(listViewSearchHistory_knowledgeobject);
	        // This listener only prints the position, and it is replaced later in this method by
	        // the listener that opens the results page.
	        listViewSearchHistory_knowledgeobject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 System.out.println("raj Item Position: " + position);
				}
			});
	        
		}
        
        if (adapter_knowledgeobject != null) {
			// The adapter's filter calls runQuery off the UI thread and swaps in the returned
			// cursor; the constraint is the field text passed by the filter watcher.
			adapter_knowledgeobject.setFilterQueryProvider(new FilterQueryProvider() {
				@Override
				public Cursor runQuery(CharSequence constraint) {
					System.out.println("raj "+ constraint.toString());
					return getSearchList(constraint);
				}
			});
		}

        
        // Each edit filters the history; for example, typing "pump" leads to
        // getSearchList("pump"), which matches keywords containing "pump".
        search_knowledgeobject.addTextChangedListener(filterWatcher_knowledgeobject = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				System.out.println("raj  "+ s.toString());
				if (adapter_knowledgeobject != null) {
					adapter_knowledgeobject.getFilter().filter(s.toString());
				}
				
				
				
			}
		});
       
        // The position refers to the adapter's current cursor, so after filtering it indexes the
        // filtered rows.
        listViewSearchHistory_knowledgeobject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				goToResultsPage(position);
			}
		});
        
        clearHistoryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  // The dialog cannot be cancelled by back or an outside tap; "Yes" deletes every
				  // history row, then refreshList reloads the empty history.
				  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				  	builder.setTitle("Warning !");
	                builder.setMessage("Are you sure you want to clear History?").setCancelable(false)
	                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog,int i) {
	                    	mydbhelper_knowledgeobject.deleteEntireHistory();
	                    	refreshList();
	                        dialog.cancel();

	                    }
	        
	                })
	                .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog,int i) {
	                        dialog.cancel();
	                    }
	                });
	                AlertDialog alert = builder.create();
	                alert.show();
				
			}
		});
        
        
        // go_to_results of 1 skips the history screen and opens the lookup fragment with the
        // request from the arguments.
        if (go_to_results == 1) {
            
        	
        	buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
        	newLayout.setVisibility(View.VISIBLE);
        	newLayout.setClickable(true);
            List<SearchRequestAttribute> attributes = searchRequest_knowledgeobject.getAttributes();
            String searchText = "";
            // Takes the first attribute named "search_text", ignoring case; if there is none,
            // searchText stays the empty string.
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase("search_text")) {
                    searchText = attributes.get(i).getValue();
                    break;
                }
            }
            // The favourite flag is only read for a keyword already in history; otherwise 0 is
            // passed on.
            int isFavouriteReturned = 0;
            if(mydbhelper_knowledgeobject.isExist(searchText))
    			isFavouriteReturned = mydbhelper_knowledgeobject.isFavourite(searchText);
            
           
            
            SupportLookUpSearchFragment lookUpSearchFragment = new SupportLookUpSearchFragment(searchRequest_knowledgeobject, json_name_knowledgeobject);
           
            // The same Bundle that came in as this fragment's arguments is extended and handed on,
            // so the lookup fragment sees every original key plus these two.
            extras_knowledgeobject.putInt("isFavourite", isFavouriteReturned);
            extras_knowledgeobject.putString("search_text", searchText);
            lookUpSearchFragment.setArguments(extras_knowledgeobject);

            // replace is committed without addToBackStack, so back does not return to this history
            // screen through the fragment manager.
            getFragmentManager().beginTransaction().replace(R.id.display_result, lookUpSearchFragment).commit();
           
        }
	 
        // Does the same thing as the in-page scanner row: it records display_result and starts the
        // camera activity with request code 1011.
        buttonScan_knowledgeobject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SupportSpecs.getInstance().setSerialScanContainer_ID(SupportSpecs.getInstance().getActivityInstance(),
						R.id.display_result);
			 	Intent intent=new Intent(SupportSpecs.getInstance().getActivityInstance(),CameraTestActivity.class);
		    	startActivityForResult(intent, 1011);
				
			}
		});
        
        // Both branches run the same search whenever the flag is set; a null text makes
        // performSearch fall back to the field's text. Clearing the flag in the arguments Bundle
        // stops the search from running again when this view is recreated from the same arguments.
        if(search_text_onfocuslost!=null && knowledgeobject_search_onfocuslost ){
			performSearch(search_text_onfocuslost);
        	extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", false);
		}else if (knowledgeobject_search_onfocuslost){
			performSearch(search_text_onfocuslost);
        	extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", false);
		}
  		
        
        // With the action-bar scan feature, the in-page scanner, filter rows and filter summary
        // are hidden and the history area fills the space. Without it, the action-bar scan button
        // is made INVISIBLE, which still keeps its space.
        if(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
        	
        	scannerFilterLayout.setVisibility(View.GONE);
        	productFilterDetailsLayout.setVisibility(View.GONE);
        	historyKeywordsLayout.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        	params.setMargins(0, 0, 0, 0);
        	
        	historyKeywordsLayout.setLayoutParams(params);
        }
        else{
        	buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
        }
        
      return rootview;
    }
    
    
    private void performSearch( String searchtext ) {
    	
    	// The scan button stays hidden while the results screen is showing.
    	buttonScan_knowledgeobject.setVisibility(View.GONE);
    	// The field text is trimmed, but a non-null searchtext replaces it as given, without
    	// trimming.
    	String text_history_edittext = search_knowledgeobject.getText().toString().trim();
		if(searchtext!=null){
			text_history_edittext = searchtext;
		}
    	
    	// A new non-empty keyword is saved with favourite 0, while an existing one keeps its
    	// stored flag. For example, "valve" not yet in history is saved and passed on with
    	// isFavourite 0, and empty text is neither saved nor looked up.
    	boolean isExist_in_DB = mydbhelper_knowledgeobject.isExist(text_history_edittext);
		int isFavouriteReturned = 0;
		if (isExist_in_DB) {
			isFavouriteReturned = mydbhelper_knowledgeobject.isFavourite(text_history_edittext);
		} else if (text_history_edittext != null && !text_history_edittext.isEmpty()) {
			mydbhelper_knowledgeobject.saveKeyWord(text_history_edittext, 0);
		}
        // Only the "global_search" type (any case) opens results; other types stop after the
        // history update.
        if(typeSearch_knowledgeobject.equalsIgnoreCase("global_search")) {  	
        	CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
        	SupportNewCmplaintKObjectSearchResultsFragment supportNewCmplaintKObjectSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
            
            // The arguments Bundle is reused and updated, so the results fragment also receives
            // every key this fragment was started with.
            extras_knowledgeobject.putInt("isFavourite", isFavouriteReturned);
            extras_knowledgeobject.putString("search_text", text_history_edittext);
            supportNewCmplaintKObjectSearchResultsFragment.setArguments(extras_knowledgeobject);
            getFragmentManager().beginTransaction().replace(R.id.display_result,supportNewCmplaintKObjectSearchResultsFragment).commit();
       
        }
    }
    
    
   
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// This runs for every result, before the request code is checked, and points the scan
		// activity's container at the id stored when the scan started.
		SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSerialScanActivityInstance(),
				SupportSpecs.getInstance().getSerialScanContainer_ID());
		if(requestCode == 1011){
			// A result without an Intent ends here with nothing shown.
			if (data == null) {
				
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				
				String SerialNumberResult = data.getStringExtra("barcodeString");
	             // setText fires both watchers, so the history list filters to the scanned code,
	             // and performSearch(null) then searches the trimmed field text.
	             search_knowledgeobject.setText(SerialNumberResult);
	             // Search for the scanned text now in the search field
	             performSearch(null);
				
			}else if (resultCode == Activity.RESULT_CANCELED) { 
				
				// On cancel, the camera activity's "failure" extra is shown as a short toast.
				String SerialNumberResult = data.getStringExtra("failure");
				Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), SerialNumberResult, Toast.LENGTH_SHORT).show();
			}
				
		  }
		
		
	}
    
    
    @Override
	public void onResume() {
		super.onResume();
		// The model is read again so a filter chosen or cleared while this fragment was paused is
		// reflected in the summary and icon colour.
		globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
		setFilterDetailsText();
		
		if( globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied() ) {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_selected_color));
		} else {
			productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
		}
		
		// The same feature check as in onCreateView, so the layout stays consistent after
		// returning; the history area's layout params are not reset here.
		if(AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SCAN_ICON_IN_ACTIONBAR")){
        	
			scannerFilterLayout.setVisibility(View.GONE);
			productFilterDetailsLayout.setVisibility(View.GONE);
			historyKeywordsLayout.setBackgroundColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.white));
        	
        }
		else{
			buttonScan_knowledgeobject.setVisibility(View.INVISIBLE);
        }
		
			
			// Writing the field's own text back fires both watchers, which re-filters the history
			// and resets the clear button, and the selection then moves the caret to the end.
			search_knowledgeobject.setText(search_knowledgeobject.getText());
			
			search_knowledgeobject.setSelection(search_knowledgeobject.getText().length());
			
	}
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The EditText belongs to the action bar and outlives this view, so without removal the
        // watchers would keep acting on this fragment's adapter.
        search_knowledgeobject.removeTextChangedListener(clearButtonWatcher_knowledgeobject);
        search_knowledgeobject.removeTextChangedListener(filterWatcher_knowledgeobject);
        // Closing the helper also ends use of database_knowledgeobject, which getSearchList
        // queries.
        dbHelper_knowledgeobject.close();
    }
    
    /**
     * A function that deals with the search history
     * */
    public void goToResultsPage(int position) {
    	// Uses the adapter's current cursor, so the position matches the rows shown, filtered or not.
    	// Unlike the overloaded method, this one does not check the search type; the favourite
    	// flag comes from the same row, as the row's adapter reads it.
    	Cursor cursor = adapter_knowledgeobject.getCursor();
    	// The cursor is moved to the clicked row, and its keyword and favourite columns are read.
    	cursor.moveToPosition(position);
    	String text = cursor.getString(cursor.getColumnIndex("keyword"));
    	search_knowledgeobject.setText(text);
    	CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		SupportNewCmplaintKObjectSearchResultsFragment supportNewCmplaintKObjectSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
		extras_knowledgeobject.putString("search_text", text);
		// The favourite column is passed on as an int, matching what performSearch gets from
		// isFavourite.
		extras_knowledgeobject.putInt("isFavourite", cursor.getInt(cursor.getColumnIndex("favourite")));
		supportNewCmplaintKObjectSearchResultsFragment.setArguments(extras_knowledgeobject);
		getFragmentManager().beginTransaction().replace(R.id.display_result,supportNewCmplaintKObjectSearchResultsFragment).commit();
	}

    public void goToResultsPage(String text, int isFavourite) {
    	// This is called with a keyword and flag already known, so nothing is written to history
    	// here.
    	buttonScan_knowledgeobject.setVisibility(View.GONE);
    	search_knowledgeobject.setText(text);
    	CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.searchfield);
		// Unlike performSearch, the search type is compared case-sensitively, so "Global_Search"
		// opens nothing here.
		if(typeSearch_knowledgeobject.equals("global_search"))
		{	
			SupportNewCmplaintKObjectSearchResultsFragment supportNewCmplaintKObjectSearchResultsFragment = new SupportNewCmplaintKObjectSearchResultsFragment();
			extras_knowledgeobject.putString("search_text", text);
			extras_knowledgeobject.putInt("isFavourite", isFavourite);
			supportNewCmplaintKObjectSearchResultsFragment.setArguments(extras_knowledgeobject);
			getFragmentManager().beginTransaction().replace(R.id.display_result,supportNewCmplaintKObjectSearchResultsFragment).commit();
		}
	}
   
    /**
     * A function that runs a search query
     * */
	public Cursor getSearchList(CharSequence keyword) {
		// Returns cursor rows of keyword, _id and favourite, with favourites first and then
		// keywords in alphabetical order. A null or empty keyword returns every row. Otherwise a
		// substring match is used; for example "ab" matches both "cab" and "abc", and a typed "%"
		// or "_" acts as a LIKE wildcard.
		SQLiteQueryBuilder sqliteQB = new SQLiteQueryBuilder();
		sqliteQB.setTables("searchhistory");
		Cursor cursor;
		
		// The one array element holds all three columns separated by commas, and SQLite receives
		// it as a single select list.
		String stringonelist[] = {"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};

		if (keyword == null || keyword.length() == 0) {
			cursor = sqliteQB.query(database_knowledgeobject, stringonelist, null,
					null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		} else {
			// distinct is true, so identical rows appear once; the keyword is bound as an argument
			// rather than joined into the SQL.
			cursor = database_knowledgeobject.query(true, "searchhistory", stringonelist,
					"keyword LIKE ?",
					new String[] { "%" + keyword.toString() + "%" },
					null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);
		}
		return cursor;
	}
	
	/**
	 * Called after the history is deleted; setAdapter is called again even though the adapter is
	 * unchanged.
	 */
	public void refreshList() {
		if(adapter_knowledgeobject != null) {
			adapter_knowledgeobject.notifyDataSetChanged();
			cursor_knowledgeobject = mydbhelper_knowledgeobject.getEntireHistory();
			// changeCursor closes the old cursor. Setting the adapter again
			// makes the list rebuild from the top.
			adapter_knowledgeobject.changeCursor(cursor_knowledgeobject);
		}
		
		if(listViewSearchHistory_knowledgeobject != null) {
			if(adapter_knowledgeobject != null) {
				listViewSearchHistory_knowledgeobject.setAdapter(adapter_knowledgeobject);
			}
		}
		
		
	}
	
	/**
	 * Joins the non-empty brand, category, series and model names with " / ", skipping null or
	 * empty parts. For example, with only brand "A" and model "M" set, the result is "A / M". When
	 * all four are empty or the model is null, the summary row is hidden.
	 */
	private void setFilterDetailsText() {
		
		if(globalFilterModelObj != null) {
			productFilterDetailsLayout.setVisibility(View.VISIBLE);
			
			String filterText = "";
			if( globalFilterModelObj.getBrandItem() != null 
					&& globalFilterModelObj.getBrandItem().getBrandName() != null 
					&& globalFilterModelObj.getBrandItem().getBrandName().length() != 0 ) {
				
				filterText = globalFilterModelObj.getBrandItem().getBrandName();
				
			}
			if( globalFilterModelObj.getCategoryItem() != null 
					&& globalFilterModelObj.getCategoryItem().getName() != null 
					&& globalFilterModelObj.getCategoryItem().getName().length() != 0 ) {
				
				// The separator is added only once something precedes it, so the text never starts
				// with " / ".
				if( filterText != null && !filterText.equalsIgnoreCase("") ) {
					filterText += " / ";
				}
				filterText += globalFilterModelObj.getCategoryItem().getName();
			}
			if( globalFilterModelObj.getSeriesItem() != null 
					&& globalFilterModelObj.getSeriesItem().getSeriesName() != null 
					&& globalFilterModelObj.getSeriesItem().getSeriesName().length() != 0 ) {

					if( filterText != null && !filterText.equalsIgnoreCase("") ) {
						filterText += " / ";
					}
					filterText += globalFilterModelObj.getSeriesItem().getSeriesName();
			}
			if( globalFilterModelObj.getModelItem() != null 
					&& globalFilterModelObj.getModelItem().getName() != null 
					&& globalFilterModelObj.getModelItem().getName().length() != 0 ) {
				
				if( filterText != null && !filterText.equalsIgnoreCase("") ) {
					filterText += " / ";
				}
				filterText += globalFilterModelObj.getModelItem().getName();
			}
			
			if( filterText != null  && filterText.length() != 0 ) {
				productFilterDetailsText.setText(filterText);
			} else {
				productFilterDetailsLayout.setVisibility(View.GONE);
			}
		} else {
			productFilterDetailsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks before removing the global filter. "Yes" clears the singleton model, stores an empty
	 * string under GLOBAL_FILTER_MODEL, hides the summary and sets the icon back to the unselected
	 * colour. The dialog cannot be cancelled with back or an outside tap.
	 */
	public void confirmClearAll(){
		final AlertDialog alertDialog;
      	
      	AlertDialog.Builder builder = new AlertDialog.Builder(SupportSpecs.getInstance().getActivityInstance());
      	alertDialog = builder.create();
      	
      	String title = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_YES);
      	String cancelText = SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_CANCEL);
      	
      	alertDialog.setCancelable(false);
      	
      	alertDialog.setMessage("Do you want to clear all filter contents.");
  		
      	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, title, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
            	  alertDialog.dismiss();
            	  
            	  // The field and the shared singleton are both set to null, so
            	  // setFilterDetailsText and onResume later treat the filter as absent.
            	  globalFilterModelObj = null;
            	  GlobalFilterDetails.getInstance().setGlobalFilterModel(globalFilterModelObj);
            	  CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(),
          				"GLOBAL_FILTER_MODEL", "");
            	  
            	  productFilterDetailsLayout.setVisibility(View.GONE);
					productFilterIcon.setTextColor(SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.product_filter_unselected_color));
              }
          });
      	 alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
            	   alertDialog.dismiss();
               }
         });
         alertDialog.show();
		
	}
}
