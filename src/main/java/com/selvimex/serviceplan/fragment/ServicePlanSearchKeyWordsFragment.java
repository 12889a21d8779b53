/*
 * Shows a search-history list under a search field that sits in the activity's action bar, narrows
 * that list as the user types, and sends a chosen keyword to a results fragment placed in
 * display_result. The arguments bundle supplies the search type, a JSON SearchRequest, a json name
 * and a go_to_results flag. The same bundle is then given search_text and isFavourite and passed
 * on to the next fragment. A keyword can come from the keyboard's search action, a barcode scan, a
 * history row click or the public goToResultsPage overload. Full-history reads and writes go
 * through the activity's database helper, while filter queries run on a separate readable database
 * that is opened here and closed in onDestroyView.
 */
package com.selvimex.serviceplan.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanGlobalSearchResultDisplayActivity;
import com.selvimex.serviceplan.adapter.ServicePlanCustomCursorAdapter;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.db.ServicePlanDataBaseHelper;
import com.selvimex.serviceplan.db.ServicePlanSQLiteHelper;

import java.util.List;

public class ServicePlanSearchKeyWordsFragment extends Fragment {


	/**
	 * Taken from the hosting activity; it serves the full history and the keyword writes
	 * (getEntireHistory, isExist, isFavourite, saveKeyWord, deleteEntireHistory).
	 */
	private ServicePlanDataBaseHelper mydbhelper;
	/**
	 * Opened only to back getSearchList's filter queries and closed in onDestroyView; mydbhelper
	 * is not closed here.
	 */
	private ServicePlanSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Full-history cursor that backs the adapter until a filter swaps it; refreshList reloads it.
	 */
	public Cursor cursor;
	private ServicePlanCustomCursorAdapter adapter;
	private ListView listViewSearchHistory ;
	EditText search;
	Button buttonScan,buttonFavourite;
	/**
	 * typeSearch chooses the results fragment: "global_search" or "lookup_search".
	 */
	String typeSearch,json_name;
	SearchRequest searchRequest;
	/**
	 * The arguments bundle itself; each navigation writes search_text and isFavourite into it
	 * before handing it to the next fragment, so later writes replace earlier values.
	 */
	Bundle extras;
	private Typeface typeFace;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.service_plan_search_key_words, container, false);
		
		// Stays 0 when no arguments are given, so the immediate jump to lookup results below is
		// skipped.
		int go_to_results = 0;
		extras = getArguments();
		if(extras != null)
		{
			typeSearch = extras.getString("type_of_search");
	    	searchRequest = new Gson().fromJson(extras.getString("search_request"),SearchRequest.class);
	    	json_name = extras.getString("json_name");
	    	go_to_results = extras.getInt("go_to_results");
		}
		// The activity is reached through a static accessor, so it must already exist when this
		// view is created.
		final ServicePlanGlobalSearchResultDisplayActivity activityInstance = ServicePlanGlobalSearchResultDisplayActivity.getSPGlobalSearchResultDisplayActivityInstance();
		mydbhelper = activityInstance.getMydbhelper();

		dbHelper = new ServicePlanSQLiteHelper(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance());
		database = dbHelper.getReadableDatabase();
		cursor = mydbhelper.getEntireHistory();
		typeFace =  Typeface.createFromAsset(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		
		listViewSearchHistory = (ListView)rootView.findViewById(R.id.list_history);
		TextView txtClearHistory = (TextView)rootView.findViewById(R.id.txt_clear_history);
		SpannableString span = new SpannableString(getResources().getString(R.string.SP_LABEL_CLEAR_HISTORY));
		txtClearHistory.setText(span);
		ActionBar actionBar =ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getSupportActionBar();
		// These controls live in the action bar's custom view, not in this fragment's layout, so
		// their visibility and listeners are reset each time this view is built.
		Button backArrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final Button buttnClearText = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		search = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		buttonScan = (Button)actionBar.getCustomView().findViewById(R.id.button_scan);
		
		buttonScan.setTypeface(typeFace);
		buttonScan.setVisibility(Button.VISIBLE);
		search.setVisibility(EditText.VISIBLE);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		buttonFavourite.setVisibility(View.GONE);
		search.requestFocus();
		final InputMethodManager imm = (InputMethodManager) ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getSystemService(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().INPUT_METHOD_SERVICE);
		LinearLayout linearLayoutKeyWords = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		// Drops keyword views left in the shared action bar layout by an earlier screen.
		linearLayoutKeyWords.removeAllViews();
		
		backArrow.setTypeface(typeFace);
		buttnClearText.setTypeface(typeFace);
		
		backArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().finish();
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			}
		});
	// Shows the clear button only while the field has text; for example "a" shows it and deleting
	// it hides it again.
	search.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(search.getText().toString().length() == 0)
			{
				buttnClearText.setVisibility(Button.GONE);
			}
			else
			{
				buttnClearText.setVisibility(Button.VISIBLE);
			}
			
		}
	});
	
	buttnClearText.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Setting empty text also fires the filtering watcher below, which brings back the
			// full history.
			search.setText("");
			buttnClearText.setVisibility(Button.GONE);
			
		}
	});
		// Only the search action triggers a search; returning false leaves the event to the
		// default editor handling as well.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {          
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {   
		    	if (actionId == EditorInfo.IME_ACTION_SEARCH){	
		    		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		    		performSearch();
		    	}
		        return false;
		    }
		});
		
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		// When getEntireHistory gives null, no adapter is made, and filtering and refreshList then
		// do nothing.
		if(cursor != null){
			System.out.println("dbg aaaaaaaaaaaaa");
		adapter = new ServicePlanCustomCursorAdapter(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), this,cursor);
		listViewSearchHistory.setAdapter(adapter);
		registerForContextMenu(listViewSearchHistory);
		
		// This listener is replaced by the one set further down, so row clicks end in
		// goToResultsPage(int).
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				  System.out.println("dbg Item Position: "+position);				  
			   }
		});
		System.out.println("dbg bbbbbbbbbbbbbb");
		}
			if(adapter != null){ 
			  // CursorAdapter's filter runs runQuery off the main thread and then swaps in the
			  // returned cursor, so the list shows only the matching rows.
			  adapter.setFilterQueryProvider(new FilterQueryProvider() {       
	   @Override
	   public Cursor runQuery(CharSequence constraint) {
		   System.out.println("dbg "+constraint.toString());    
	    return getSearchList(constraint);  
	   }
	  }); 
		}
		
		
		// Sends every edit to the adapter filter; typing "ab" leaves the rows whose keyword
		// contains "ab".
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
				System.out.println("dbg  "+s.toString());    
				if(adapter !=null)
		    {
				adapter.getFilter().filter(s.toString());
		    }
			}
		});
		
		listViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				  goToResultsPage(arg2);
			  }
			  });
		// Deletion happens only on Yes, and refreshList then reloads the now empty history; the
		// dialog cannot be dismissed without choosing.
		txtClearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
	            alert.setTitle("Warning !");
	            alert.setMessage("Are you sure you want to clear History?").setCancelable(
	                    false).setPositiveButton("Yes",
	                  new DialogInterface.OnClickListener() {
	                      public void onClick(DialogInterface dialog,
	                              int id) {
	                    	  
	                    	 mydbhelper.deleteEntireHistory();
	                    	 refreshList();
	                         dialog.cancel();
	                      }
	                  }).setNegativeButton("No", new DialogInterface.OnClickListener() {

	                      public void onClick(DialogInterface dialog, int which) {
	                          dialog.cancel();
	                      }
	                  });
	            AlertDialog alert11 = alert.create();
	            alert11.show();
			}
		});
		
		// With go_to_results set to 1, the lookup results open at once with the keyword taken from
		// the request's "search_text" attribute instead of waiting for input.
		if(go_to_results == 1)
		{
			buttonScan.setVisibility(Button.INVISIBLE);
			linearLayoutKeyWords.setVisibility(LinearLayout.VISIBLE);
	    	linearLayoutKeyWords.setClickable(true);
			// Needs searchRequest, so this path assumes the arguments carried "search_request".
			List<SearchRequestAttribute> atributeList = this.searchRequest.getAttributes();
			final Fragment fragment;
			String search_text="";
	    	// The first attribute named search_text, in any case, wins; if none exists the keyword
	    	// stays "".
	    	for(int i=0;i<atributeList.size();i++){
				  if(atributeList.get(i).getName().equalsIgnoreCase("search_text")){
					  search_text = atributeList.get(i).getValue();
					  break;
				  }
			  }
			// The favourite flag is read only for keywords already in history; otherwise it stays
			// 0.
			int isFavourite = 0;
			if(mydbhelper.isExist(search_text))
			{
				 isFavourite = mydbhelper.isFavourite(search_text);
			}
			fragment = new ServicePlanLookUpSearchFragment(searchRequest,json_name);
			extras.putInt("isFavourite", isFavourite);
			extras.putString("search_text", search_text);
			fragment.setArguments(extras);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
		}
		buttonScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records display_result as the container for the scan flow before the camera
				// starts; 1011 is matched again in onActivityResult.
				ServicePlanSpecs.getServicePlanSpecsInstance().setSerialScanContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),R.id.display_result);
				Intent barcodeScan = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),CameraTestActivity.class);
				startActivityForResult(barcodeScan,1011);
				
			}
		});
	    	
		return rootView;
	}
	/**
	 * Trims the field, takes the stored favourite flag for a known keyword or saves a new
	 * non-empty one with flag 0, and then opens results by search type; for example " pump "
	 * becomes "pump" and is saved with 0 when new.
	 */
	private void performSearch()
	{
		
		buttonScan.setVisibility(Button.GONE);
		String search_text = search.getText().toString().trim();
		int isFavourite=0;
		if(mydbhelper.isExist(search_text))
		{
			isFavourite = mydbhelper.isFavourite(search_text);
		}
		else{
			if(search_text!=null && !search_text.isEmpty())
			mydbhelper.saveKeyWord(search_text, 0);
		}
		
		// The comparison here ignores case; any other type value saves the keyword but opens
		// nothing.
		if(typeSearch.equalsIgnoreCase("global_search"))
	    {
			CommonUtilities.hideSoftKeyboard(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.id.searchfield);
				final Fragment fragment = new ServicePlanGlobalSearchResultsFragment();
				extras.putInt("isFavourite", isFavourite);
				extras.putString("search_text", search_text);
				fragment.setArguments(extras);
				FragmentManager fm = getFragmentManager();
				fm.beginTransaction().replace(R.id.display_result,fragment).commit();
	    }
	    	else if(typeSearch.equalsIgnoreCase("lookup_search"))
	    	{
	    		final Fragment fragment = new ServicePlanLookUpSearchFragment(searchRequest,json_name);
				extras.putInt("isFavourite", isFavourite);
				extras.putString("search_text", search_text);
				fragment.setArguments(extras);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
	    	}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The container ID is set back before the request code is checked, so this runs for every
		// returned result.
		ServicePlanSpecs.getServicePlanSpecsInstance().setContainerID(ServicePlanSpecs.getServicePlanSpecsInstance().getSerialScanActivityInstance(), ServicePlanSpecs.getServicePlanSpecsInstance().getSerialScanContainer());
		if (requestCode == 1011) {
			// A result without data is ignored, even a cancelled one, and no toast appears.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
	              
					String code = data.getStringExtra("barcodeString");
					// Setting the text fires the watchers first, and performSearch then reads the
					// scanned code from the field.
					search.setText(code);
					performSearch();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					String barcodeResult = data.getStringExtra("failure");
					Toast.makeText(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), barcodeResult, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
    @Override
	public void onResume() {
		super.onResume();
		
		// Setting the same text again fires both watchers, so the filter and the clear button
		// match the restored field; the caret then moves to the end.
		search.setText(search.getText());
		search.setSelection(search.getText().length());
  }
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		if(dbHelper != null)
		{
			dbHelper.close();
		}
  }
    /**
     * The position is looked up in the adapter's current cursor, and global results always
     * open, whatever the search type.
     */
    public void goToResultsPage(int position)
    {
    	// The position indexes the cursor the adapter shows now, which may be a filtered one, so
    	// the row read matches the clicked row.
    	Cursor temp_cursor= adapter.getCursor();
    	temp_cursor.moveToPosition(position);
    	String keyword = temp_cursor.getString(temp_cursor.getColumnIndex("keyword"));
    	this.search.setText(keyword);
    	CommonUtilities.hideSoftKeyboard(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.id.searchfield);
		final Fragment fragment = new ServicePlanGlobalSearchResultsFragment();
		extras.putString("search_text", keyword);
		// The favourite flag comes from the same row as the keyword, so no database lookup is
		// needed.
		extras.putInt("isFavourite", temp_cursor.getInt(temp_cursor.getColumnIndex("favourite")));
		fragment.setArguments(extras);
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().replace(R.id.display_result,fragment).commit();
    }
    /**
     * Used by callers that already know the keyword and its flag; it hides the scan button, and
     * unlike performSearch it matches the search type case-sensitively and saves nothing to
     * history.
     */
    public void goToResultsPage(String keyword,int isFavourite)
    {
    	this.buttonScan.setVisibility(Button.GONE);
    	this.search.setText(keyword);
    	
    	CommonUtilities.hideSoftKeyboard(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), R.id.searchfield);
    	if(typeSearch.equals("global_search"))
    	{
		final Fragment fragment = new ServicePlanGlobalSearchResultsFragment();
		extras.putString("search_text", keyword);
		extras.putInt("isFavourite", isFavourite);
		fragment.setArguments(extras);
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().replace(R.id.display_result,fragment).commit();
    	}
    	else if(typeSearch.equals("lookup_search"))
    	{
    		final Fragment fragment = new ServicePlanLookUpSearchFragment(searchRequest,json_name);
			extras.putInt("isFavourite", isFavourite);
			extras.putString("search_text", keyword);
			fragment.setArguments(extras);
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.display_result, fragment).commit();
    	}
    }
    
    /**
     * Builds the filter cursor: no text returns every row, while text returns distinct rows whose
     * keyword contains it; both sort by favourite descending and then by keyword.
     */
    public Cursor getSearchList(CharSequence constraint){
		
		
	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    
	    qb.setTables("searchhistory");
	    // One string holds the three columns, which works because the query text joins the
	    // projection into the SELECT list.
	    String[] projection=new String[]{"searchhistory.keyword,searchhistory._id,searchhistory.favourite"};
	    Cursor c = null;
	    if(constraint==null || constraint.length()==0 ){
	    	c= qb.query(database,projection,null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC"); 
	    }else{ 
	    	// the typed text is bound as an argument, not concatenated into the SQL
	    	String selection = "keyword LIKE ?";
	    	// Wraps the text for a substring match; "ab" becomes "%ab%" and matches "tab" and
	    	// "abc".
	    	String[] selectionArgs = new String[] { "%" + constraint.toString() + "%" };
	    	c = database.query(true, "searchhistory", projection, selection, selectionArgs, null, null, "favourite COLLATE NOCASE DESC, keyword ASC", null);       
	    }
	    return c;    
	   }
    /**
     * Reloads the full history into the adapter; changeCursor closes the previous cursor, and any
     * filter text in the field is not reapplied until it changes again.
     */
    public void refreshList()
	{
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			cursor = mydbhelper.getEntireHistory();
			adapter.changeCursor(cursor);
			}
		if(listViewSearchHistory !=null){
			if(adapter!=null){
				// Setting the adapter again makes the list rebuild its rows from the new cursor.
				listViewSearchHistory.setAdapter(adapter);
			}
		}
	}

}
