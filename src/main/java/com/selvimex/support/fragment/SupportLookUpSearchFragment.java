/*
 * Shows a paged list of search results for one entity and hands the tapped result back to the
 * calling activity. onCreateView saves the search text to the local keyword store, turns it into
 * removable keyword chips in the activity's action bar and starts the first load.
 * getResultAttributes takes the entity's result columns from the local store or the network, and
 * only then calls getProductSerials, which posts the search with the current page index. Replies
 * pass through getProductSerialListener into handleSerialList, which adds each page to serialList.
 * onScroll moves mPdiPageIndex forward to fetch more pages, and the action bar buttons hand
 * control to SupportSearchKeyWordsFragment.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.adapter.SupportLookupProductSerialAdapter;
import com.selvimex.support.asynctaskpost.SupportSearchAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own scroll listener so that reaching the bottom of the list can request the next
 * page.
 */
public class SupportLookUpSearchFragment 
extends Fragment 
implements AbsListView.OnScrollListener{
    
	ListView listViewProductSerial;
	/**
	 * Result column definitions for the entity; getProductSerials and handleSerialList loop over
	 * this array, so it must be set before either runs.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Number of rows asked for per request; onScroll and handleSerialList also use it to work out
	 * page counts and the scroll position.
	 */
	public final int MAX_PAGE_SIZE =20;
	/**
	 * One-based page number sent with each request; reset to 1 for a new search and raised by
	 * onScroll when the list end is reached.
	 */
	protected int mPdiPageIndex = 1; 
	TextView txt_no_of_records;  
	/**
	 * Rows from every page loaded so far; a page-1 reply replaces it and later pages are appended.
	 */
	ArrayList<HomeList> serialList;
	private SupportDataBaseHelper mydbhelper;
	/**
	 * Row to scroll to after the adapter is rebuilt; set by handleSerialList from the list size.
	 */
	protected int mFocusedIndex=0;
	/**
	 * First visible row seen on the last bottom-reached scroll event, used to tell a real downward
	 * scroll from repeated callbacks at the same position.
	 */
	int prevVisibleItem;
	/**
	 * Current search text; it goes into the request's "search_text" attribute and keys the
	 * favourite flag in the local store.
	 */
	String mSearckKey ="";
	public Typeface typeFace;
	ActionBar actionBar;
	Bundle bundle;
	/**
	 * Whether mSearckKey is marked favourite; drives the star icon and is kept in step with the
	 * store by setFavourite.
	 */
	boolean isFavourite = true;
	Button buttonFavourite;
	String entityName;
	SearchRequest searchRequest;
	String jsonFileName;
	
	/**
	 * Leaves searchRequest and jsonFileName null, and onCreateView reads searchRequest, so a shown
	 * instance needs the two-argument constructor.
	 */
	public SupportLookUpSearchFragment(){
		
	}
	
	/**
	 * searchRequest is reused and changed in place for every page request; jsonFileName names the
	 * asset file with the adapter's display layout.
	 */
	public SupportLookUpSearchFragment(SearchRequest searchRequest,String jsonFileName) {
		this.searchRequest = searchRequest;
		this.jsonFileName = jsonFileName;
	}
	        
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

		// Options menu is enabled, the list and record-count views are found, and the icon font is
		// loaded from assets for the glyph buttons.
		View rootView=inflater.inflate(R.layout.support_lookup_layout_product_serial_fragment, container,false);
		setHasOptionsMenu(true);
		listViewProductSerial = (ListView)rootView.findViewById(R.id.listViewProductSerial);
		txt_no_of_records=(TextView) rootView.findViewById(R.id.txt_no_of_records);
		
		typeFace=Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		
		// The keyword and attribute store belongs to the host activity, which is reached through
		// its static instance.
		mydbhelper = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportDbHelper();
		bundle=getArguments();
		if(bundle!=null){
			// Resets this flag in the arguments bundle, and the same bundle is later handed to
			// SupportSearchKeyWordsFragment.
			bundle.putInt("go_to_results", 0);
			mSearckKey = bundle.getString("search_text");
			// Only the value 1 means favourite; a missing key reads as 0 and so as not favourite.
			int favourite = bundle.getInt("isFavourite");
			if(favourite == 1){
				isFavourite = true;
			}else{
				isFavourite = false;
			}
			// A keyword is saved only the first time; an existing entry keeps its stored favourite
			// flag.
			if(!mSearckKey.isEmpty() && !mydbhelper.isExist(mSearckKey)){
				mydbhelper.saveKeyWord(mSearckKey.trim(),favourite);
			}
		}
		actionBar = SupportGlobalSearchResultDisplayActivity.getSupportGlobalSearchResultDisplayActivityInstance().getSupportActionBar();
		
		// These controls live in the action bar's custom view shared with the host activity, so
		// this fragment changes their text, colours and listeners.
		final Button backArrow = (Button)actionBar.getCustomView().findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText)actionBar.getCustomView().findViewById(R.id.searchfield);
		final Button clearButton = (Button)actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button)actionBar.getCustomView().findViewById(R.id.button_favourite);
		final LinearLayout mainLayout = (LinearLayout)actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		backArrow.setTextColor(getResources().getColor(R.color.action_bar_back_arrow_color));
		clearButton.setTextColor(getResources().getColor(R.color.action_bar_clear_text_color));
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		List<SearchRequestAttribute> attributes =searchRequest.getAttributes();
		    // While results are shown, the text field is hidden and the keyword-chip row takes its
		    // place.
		    searchEditText.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			entityName = searchRequest.getEntityName();
			buttonFavourite.setTypeface(typeFace);
			// With empty search text there is nothing to clear or mark, so both buttons are
			// hidden.
			if(mSearckKey != null && mSearckKey.isEmpty()){
				clearButton.setVisibility(View.GONE);
				buttonFavourite.setVisibility(View.GONE);
			}else{
				clearButton.setVisibility(View.VISIBLE);
				buttonFavourite.setVisibility(View.VISIBLE);
			}
			if(isFavourite){
				buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
			}else{
				buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
				buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
			}
			
			buttonFavourite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The icon is flipped right away, then setFavourite writes the new state for
					// the current search text.
					if(isFavourite){
						buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
						setFavourite(false);
					}else{
						buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
						buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
						setFavourite(true);
					}
				}
			});
			
			// Chips sit in a horizontal scroll view with no scrollbar so that long searches still
			// fit in the action bar.
			final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(SupportSpecs.getInstance().getActivityInstance());
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
			final LinearLayout keywordContainer = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
			if(mSearckKey != null && !mSearckKey.isEmpty()){
				// Splits on runs of whitespace, so "abc  def" makes two chips, "abc" and "def".
				final String[] keywords = mSearckKey.split("\\s+");
				for(int i = 0; i <keywords.length; i++){
					LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParamsLinear.setMargins(0, 0, 20, 0);
					final LinearLayout keywordItem = new LinearLayout(SupportSpecs.getInstance().getActivityInstance());
					// The chip's view id is its index into keywords, so its close handler knows
					// which word to drop.
					keywordItem.setId(i);
					keywordItem.setLayoutParams(layoutParamsLinear);
					keywordItem.setBackgroundColor(getResources().getColor(R.color.search_keyword_bg_color));
					keywordItem.setOrientation(LinearLayout.HORIZONTAL);
					keywordItem.setGravity(Gravity.CENTER_VERTICAL);
					keywordItem.setPadding(5, 5, 5, 5);
					keywordItem.setBackgroundResource(R.drawable.support_round_corner_global_search);
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 5, 5, 5);
					
					TextView textView = new TextView(SupportSpecs.getInstance().getActivityInstance());
					textView.setText(keywords[i]);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(getResources().getColor(R.color.search_keyword_color));
					textView.setLayoutParams(layoutParams);
					
					final TextView cross = new TextView(SupportSpecs.getInstance().getActivityInstance());
					cross.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_ICON_CLOSE_CIRCLE));
					cross.setTextColor(getResources().getColor(R.color.search_keyword_cross_color));
					cross.setTypeface(typeFace);
					cross.setGravity(Gravity.CENTER);
					cross.setLayoutParams(layoutParams);
					// Removing a chip blanks its word in keywords and rebuilds mSearckKey from the
					// words left. For "abc def ghi" with "def" removed, the loop gives " abc ghi",
					// trimmed to "abc ghi".
					cross.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							keywords[keywordItem.getId()] = null;
							keywordContainer.removeView(keywordItem);
							mSearckKey = "";
							for(int i = 0; i < keywords.length; i++){
								if(keywords[i] != null){
									mSearckKey = mSearckKey +" "+keywords[i];
								}
							}
							// Once the last chip is gone there is no search left, so the field is
							// emptied and the keyword-entry fragment takes over.
							if(keywordContainer.getChildCount() == 0){
								searchEditText.setText("");
								mainLayout.setVisibility(View.GONE);
								SupportSearchKeyWordsFragment supportSearchKeyWordsFragment = new SupportSearchKeyWordsFragment();
								supportSearchKeyWordsFragment.setArguments(bundle);
								FragmentTransaction transaction = getFragmentManager().beginTransaction();
								transaction.replace(R.id.display_result, supportSearchKeyWordsFragment).commit();
							}else{
								if(mSearckKey != null && !mSearckKey.isEmpty()){
									mSearckKey = mSearckKey.trim();
									int favourite = 0;
									// The shorter search gets its own store entry: an existing
									// entry gives its favourite flag, while a new one is saved as
									// not favourite.
									if(mydbhelper.isExist(mSearckKey)){
										favourite = mydbhelper.isFavourite(mSearckKey);
									}else{
										mydbhelper.saveKeyWord(mSearckKey.trim(),0);
									}
									if(favourite == 0){
										isFavourite = false;
										buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_NOT_FAVOURITE));
										buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_color));
									}else{
										isFavourite = true;
										buttonFavourite.setText(getResources().getString(R.string.SUPPORT_ICON_FAVOURITE));
										buttonFavourite.setTextColor(getResources().getColor(R.color.favorite_icon_selected_color));
									}
								}
								CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
								// A changed search starts again from page 1, so handleSerialList
								// replaces the list rather than appending to it.
								mPdiPageIndex = 1;
								getProductSerials();
							}
							
						}
					});
					keywordItem.addView(textView);
					keywordItem.addView(cross);
					// Tapping a chip returns to keyword entry with the whole current search text
					// in the field and the cursor at its end.
					keywordItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							searchEditText.setText(mSearckKey);
							searchEditText.setSelection(mSearckKey.length());
							mainLayout.setVisibility(View.GONE);
							
							SupportSearchKeyWordsFragment supportSearchKeyWordsFragment = new SupportSearchKeyWordsFragment();
							supportSearchKeyWordsFragment.setArguments(bundle);
							FragmentTransaction transaction = getFragmentManager().beginTransaction();
							transaction.replace(R.id.display_result, supportSearchKeyWordsFragment).commit();
						}
					});
					keywordContainer.addView(keywordItem);
				}
				keywordContainer.setGravity(Gravity.CENTER_VERTICAL);
				horizontalScrollView.addView(keywordContainer);
				mainLayout.addView(horizontalScrollView);
			}
			// Tapping the chip row, outside a chip, does the same as tapping a chip.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchEditText.setText(mSearckKey);
					searchEditText.setSelection(mSearckKey.length());
					mainLayout.setVisibility(View.GONE);
					
					SupportSearchKeyWordsFragment supportSearchKeyWordsFragment = new SupportSearchKeyWordsFragment();
					supportSearchKeyWordsFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.display_result, supportSearchKeyWordsFragment).commit();
				}
			});
			backArrow.setTypeface(typeFace);
			clearButton.setTypeface(typeFace);
			// Clear returns to keyword entry with an empty field.
			clearButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchEditText.setText("");
					mainLayout.setVisibility(View.GONE);
					
					SupportSearchKeyWordsFragment supportSearchKeyWordsFragment = new SupportSearchKeyWordsFragment();
					supportSearchKeyWordsFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.display_result, supportSearchKeyWordsFragment).commit();
				}
			});
			
			// Back keeps the current search text in the field and puts the keyword fragment into
			// the container id held by SupportSpecs, not into display_result.
			backArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					searchEditText.setText(mSearckKey);
					mainLayout.setVisibility(View.GONE);
					
					SupportSearchKeyWordsFragment supportSearchKeyWordsFragment = new SupportSearchKeyWordsFragment();
					supportSearchKeyWordsFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(SupportSpecs.getInstance().getContainer_ID(), supportSearchKeyWordsFragment).commit();
				}
			});
			// Any editor action, such as pressing search on the keyboard, runs a fresh page-1
			// search with the typed text. Returning false lets the default editor handling still
			// run.
			searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					mSearckKey = searchEditText.getText().toString();
					CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance(), R.id.et_searchview);
					mPdiPageIndex = 1;
					getProductSerials();
					return false;
				}
			});

            // Starts the first load; the result columns are needed before any search request can
            // be built.
            getResultAttributes();
	
		
		
		listViewProductSerial.setOnScrollListener(this);	
		// The selected row is turned into JSON under "item_selected" on the result intent, the
		// activity result is set to OK and the host activity is finished.
		listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				HomeList selectedDevice = serialList.get(position);
				Intent i = new Intent();
				SupportSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, i);
				Gson gsonToString = new Gson();
				String jsonSerialValue = gsonToString.toJson(selectedDevice);
				i.putExtra("item_selected", jsonSerialValue);
				SupportSpecs.getInstance().getActivityInstance().finish();
			}
		});
		
		return rootView;
		}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Puts back the activity title when this fragment stops being in front.
		SupportSpecs.getInstance().getActivityInstance().setTitle(R.string.support);
	}

	//Get the result attributes of a device
	private void getResultAttributes(){
		// Result columns are fetched from the network only once per entity; after that they come
		// from the local store and the search starts at once.
		if(mydbhelper.isEntityDefAttributesSaved(entityName)){
			resultAttr = mydbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		}else{
			
			// Without a connection only a dialog is shown and no search is run.
			if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())){
				Attributes attributes = new Attributes(attributesListener);
				Bundle bundle = new Bundle();
				bundle.putString("entityName",entityName);
				attributes.getAttributes(SupportSpecs.getInstance().getActivityInstance(),bundle);
			}else{
				showNoInternetConnectionDialog();
			}
		}
	}
	
	/**
	 * Gets the entity's search definition, stores its result columns locally and starts the first
	 * search.
	 */
	AttributesListener attributesListener= new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {
		}
		
		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			
			// A null reply or one with no items is ignored, which leaves resultAttr unset and no
			// search started.
			if(response == null || response.getItems() == null){
				return;
			}
			
			Gson gson=new Gson();
			// Items are turned back into JSON so Gson can read them again as typed
			// SavedSearchDetailItem objects.
			String itemsData = gson.toJson(response.getItems());
			// Get resultAttributes if the item is  parsed
			if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
				SavedSearchDetailItem[] savedSearchDetail = gson.fromJson(itemsData, SavedSearchDetailItem[].class);
				if (savedSearchDetail == null || savedSearchDetail.length == 0) {
					return;
				}
				// Only the first definition in the reply is used.
				SearchEntityDefn searchEntityDefn = savedSearchDetail[0].getSearchEntityDefn();
				if(searchEntityDefn.getResultAttributes() != null){
					resultAttr = searchEntityDefn.getResultAttributes();
					if(resultAttr != null){
						mydbhelper.saveEntityDefAttributes(entityName, resultAttr);
					}
					getProductSerials();
				}
			}else{
				// Any status other than SUCCESS, compared without case, clears the columns and
				// starts no search.
				resultAttr =null;
			}
		}
	};
	
	//Display no network connection dialog
	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
				SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), 
				SupportSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
				SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
	}
	
	//Get the product serials
	private void getProductSerials() {
		// Builds the POST body for page mPdiPageIndex and starts the request; replies arrive at
		// getProductSerialListener.
		if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())){
			
			List<SearchRequestAttribute> attributeList = searchRequest.getAttributes();
			// Only the first attribute named "search_text", matched without case, gets the current
			// search text; a request with no such attribute is sent unchanged.
			for(int i = 0; i< attributeList.size(); i++){
				if(attributeList.get(i).getName().equalsIgnoreCase("search_text")){
					attributeList.get(i).setValue(mSearckKey);
					break;
				}
			}
			
			searchRequest.setPageIndex((long) mPdiPageIndex); /*Page Index will be 1 for the first load and
			                                                  will be incremented when paging occurs. */
			searchRequest.setPageSize(MAX_PAGE_SIZE);

			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> list = new ArrayList<SearchResponseAttribute>();
			// The result definition sent with the request is rebuilt from resultAttr, copying
			// name, type, label, hidden and alignment for each column.
			for(ResultAttribute attribute : resultAttr){
				SearchResponseAttribute attr = new SearchResponseAttribute();
				attr.setName(attribute.getName());
				attr.setType(attribute.getType());
				attr.setLabel(attribute.getLabel());
				attr.setHidden(attribute.getHidden());
				attr.setAlignment(attribute.getAlignment());
				list.add(attr);
			}
			meta.setAttributes(list);
			
			searchRequest.setResultDefn(meta);
			
			Gson gson = new Gson();
			// The whole request is sent as JSON under the "postString" key that the async task
			// reads.
			String postData = gson.toJson(searchRequest);
			Bundle bundle = new Bundle();
			bundle.putString("postString",postData);
			getSerials(bundle);
		}else{
			showNoInternetConnectionDialog();
			return;
		}
	}
		
	//Triggers the asynctask
	private void getSerials(Bundle bundle) {

		if(bundle != null){
			// Runs the POST on the shared pool in AsyncTaskManager, so replies may come back in
			// any order.
			new SupportSearchAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, getProductSerialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}else { 
			return;
		}
	}

	//Listener for getting the Product serials
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
		
		@Override
		public void OnTaskStarted() {
		}
		
		@Override
		public void OnTaskInProgress(int retryCount) {
		}
		
		// Shows the record count, then sends item data to handleSerialList when status is SUCCESS,
		// and sends meta to handleFailureData otherwise. A null response changes nothing.
		@Override
		public void OnTaskCompleted(MizeResponse response) {
		
			Gson gson = new Gson();
			if(response != null){
				// A missing total shows as "Records 0".
				if(String.valueOf(response.getMeta().getTotalRecords()) != null && !String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")){
					txt_no_of_records.setText("Records "+response.getMeta().getTotalRecords() );
				}else{
					txt_no_of_records.setText("Records 0");
				}
				if(response.getItems() != null){
					String itemsData = gson.toJson(response.getItems());
					// Handle Serial List if the item is  parsed
					if(response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						handleSerialList(itemsData);
					}else{
						String data = gson.toJson(response.getMeta());
						// Handle Failure data 
						handleFailureData(data);
					}
				}else{
					String data = gson.toJson(response.getMeta());
					// Handle Failure data 
					handleFailureData(data);
				}
			}
		}
	};	

	//Display Product serials list
	private void handleSerialList(String responseData){
		try{
			
			Gson gson = new Gson();
			// Reads the page's items as HomeList rows; a malformed reply is caught below and
			// leaves the list unchanged.
			HomeList[] productSerialList = gson.fromJson(responseData, HomeList[].class);
			
			// Page 1 starts a new list, and any other page is appended to the rows already loaded.
			if(serialList == null || mPdiPageIndex == 1){
				serialList = new ArrayList<HomeList>();
			}
			
			// Maps each result column name to its label for the adapter.
			HashMap<String, String> map = new HashMap<String, String>();
			
			for(int i = 0;i < resultAttr.length;i++){
				map.put(resultAttr[i].getName(),resultAttr[i].getLabel());
			}
			
			
			if(productSerialList != null && productSerialList.length > 0){
				for(int i=0; i<productSerialList.length;i++){
					serialList.add(productSerialList[i]);
				}
			}
			// Reads the display json from the assets
			String displayJsonStr = null;
			// Reads the whole display JSON asset as UTF-8; if reading fails the adapter gets null.
			try{
				AssetManager asssetman = SupportSpecs.getInstance().getActivityInstance().getAssets();
				InputStream is = asssetman.open(jsonFileName); 																								
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				displayJsonStr = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
				displayJsonStr = null;
			}
			
			// A new adapter is set for every page, which puts the list back at the top, hence the
			// selection step below.
			SupportLookupProductSerialAdapter productSerialAdapter = new SupportLookupProductSerialAdapter(SupportSpecs.getInstance().getActivityInstance(),serialList,map,displayJsonStr);
			listViewProductSerial.setAdapter(productSerialAdapter);
				
			if((serialList.size()>MAX_PAGE_SIZE) && (serialList.size()<MAX_PAGE_SIZE)){
				listViewProductSerial.setSelection(serialList.size());
			}else if(serialList.size()>=MAX_PAGE_SIZE){
				mFocusedIndex = serialList.size()-MAX_PAGE_SIZE;
				listViewProductSerial.setSelection(mFocusedIndex-2);
			}else{
				listViewProductSerial.setSelection(mFocusedIndex);
			}
			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);
			
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
		
	//Display the failure data
	private void handleFailureData(String data){
		// Shows the short description of the first app message in a dialog; meta with no messages
		// shows nothing.
		try {
			Gson gson = new Gson();
			Meta meta = gson.fromJson(data,Meta.class);
			if(meta != null &&  meta.getAppMessages().size()>0){
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), meta.getAppMessages().get(0).getShortDesc(),
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
			}
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		}
	}
		
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// loadMore is true when the last visible row is the last loaded row.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// Full pages loaded so far. Example: 40 rows gives 2, so page 3 is fetched while
		// mPdiPageIndex is at most 2, but 35 rows gives 1, and with index 2 no further page is
		// asked for.
		int maxPageCount= (totalItemCount/MAX_PAGE_SIZE);
		if(loadMore && totalItemCount > 0){
			if(prevVisibleItem!=firstVisibleItem){ // if both are same its ListView identifying the scroller position
				// Only a downward move fetches, which keeps repeated scroll events at the bottom
				// from firing extra requests.
				if(prevVisibleItem < firstVisibleItem){
					if(mPdiPageIndex <= maxPageCount ){
						mPdiPageIndex++;
						getProductSerials();
					}
				}
		
				prevVisibleItem=firstVisibleItem;
			}
		}
	}
		
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * Writes 1 or 0 for the current search text to the store and keeps the field in step.
	 */
	private void setFavourite(boolean isFavourite){
		if(isFavourite){
			 mydbhelper.setFavourite(mSearckKey, 1);
		}else{
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		this.isFavourite = isFavourite;
	}
}
