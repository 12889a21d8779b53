/*
 * Shows a paged list of search results for one entity, with the search keywords as removable chips
 * in the action bar, and returns the row the user taps to the calling activity. The result columns
 * come first: getResultAttributes reads them from the local database or fetches them through
 * Attributes, whose callback caches them and then calls getProductSerials. getProductSerials puts
 * the page index, page size, search text and result definition into a request and posts it through
 * LocatorSearchAsyncTaskPost. Its listener hands the items to handleSerialList, which appends them
 * to serialList and rebuilds the adapter, and scrolling to the bottom raises mPdiPageIndex and
 * repeats the request. mPdiPageIndex, mSearckKey and resultAttr are shared by all these paths, and
 * setting mPdiPageIndex back to 1 before a new search is what makes handleSerialList start a fresh
 * list.
 */
package com.selvimex.locator.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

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
import com.selvimex.locator.R;
import com.selvimex.locator.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.locator.adapter.LookupProductSerialAdapter;
import com.selvimex.locator.asynctaskpost.LocatorSearchAsyncTaskPost;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookUpSearchFragment extends Fragment implements OnScrollListener {

	ListView listViewProductSerial;
	private MyDataBaseHelper mydbhelper;
	String entityName;
	/**
	 * Rows requested per page; onScroll also divides the row count by it to find how many full
	 * pages are loaded.
	 */
	public final int MAX_PAGE_SIZE = 20;
	/**
	 * 1-based page index sent with each request; the value 1 marks a new search, on which
	 * handleSerialList drops earlier rows.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Row selected after a rebuild once the list holds at least one full page; otherwise the value
	 * stays as last set.
	 */
	protected int mFocusedIndex = 0;
	AsyncTaskListener getProductSerialListener;
	SearchRequest searchRequest;
	/**
	 * First visible row seen the last time onScroll reached the end of the list, so a page is
	 * requested only on downward movement and only once per position.
	 */
	int prevVisibleItem;
	/**
	 * Current search text as space-separated keywords; it is written into the "search_text"
	 * request attribute and is the key for keyword and favourite rows in the database.
	 */
	String mSearckKey = "";
	/**
	 * Result columns for entityName; null means they are not loaded yet, and getProductSerials
	 * then loads them before searching.
	 */
	ResultAttribute[] resultAttr;
	/**
	 * Rows of every page loaded so far, in order; item clicks index into it by list position.
	 */
	ArrayList<HomeList> serialList;
	AttributesListener attributesListener;
	public Typeface typeFace;
	ActionBar actionBar;
	Button buttonFavourite;
	boolean isFavourite = true;
	String jsonFileName;
	Bundle bundle;
	TextView txt_no_of_records;
	private boolean isMyProducts = false;

	public LookUpSearchFragment() {

		// Receives each page response, updates the record count label and passes the items to
		// handleSerialList or the server message to handleFailureData.
		getProductSerialListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();

				if (mizeResponse != null) {
 				    // The label shows totalRecords from the meta, or 0 when that value prints as
 				    // "null".
 				    if(String.valueOf(mizeResponse.getMeta().getTotalRecords()) !=null && !String.valueOf(mizeResponse.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")){
					txt_no_of_records.setText("Records "+ mizeResponse.getMeta().getTotalRecords());
					}
					else{
						txt_no_of_records.setText("Records 0");
					}

					// An empty item list is treated like a failure and shows the first server
					// message, if there is one; on the first page the old rows are cleared first.
					if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
						String jsonString = gson.toJson(mizeResponse.getItems());
						// Items that arrive with a status other than SUCCESS leave the list as it
						// is and only show the meta message.
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
							handleSerialList(jsonString);
						} else {
							String string = gson.toJson(mizeResponse.getMeta());
							handleFailureData(string);
						}

					}
					else{
						// Clearing only on page 1 keeps earlier pages on screen when a later page
						// comes back empty.
						if (mPdiPageIndex == 1) {
							handleSerialList("[]");
						}
						String string = gson.toJson(mizeResponse.getMeta());
						handleFailureData(string);
					}
				}
			}
		};

		// Runs after an Attributes fetch: it takes the result attributes from the search entity
		// definition of the first returned item, caches them under entityName so later opens skip
		// the network, then starts the search. A status other than SUCCESS sets resultAttr to null
		// and runs no search.
		attributesListener = new AttributesListener() {

			@Override
			public void onAttributesTaskStarted() {
			}

			@Override
			public void onAttributesTaskCompleted(MizeResponse mizeResponse) {
				SavedSearchDetailItem item [];
				SearchEntityDefn searchEntityDefn ;
				if (mizeResponse != null && mizeResponse.getItems() != null) {
					Gson gson = new Gson();
					String jsonString = gson.toJson(mizeResponse.getItems());
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						item = new Gson().fromJson(jsonString, SavedSearchDetailItem[].class);
						// No definition came back, so no search is started.
						if (item == null || item.length == 0) {
							return;
						}
						searchEntityDefn = item[0].getSearchEntityDefn();
						if (searchEntityDefn.getResultAttributes() != null) {
							resultAttr = searchEntityDefn.getResultAttributes();
							if(resultAttr!=null){
								mydbhelper.saveEntityDefAttributes(entityName,resultAttr);
							}

							getProductSerials();

						}
					} else {
						resultAttr = null;

					}

				}
			}
		};

	}
	/**
	 * Calls this() first so both listeners exist before the request and asset name are stored.
	 */
	@SuppressLint("ValidFragment")
	public LookUpSearchFragment(SearchRequest searchRequest, String jsonFileName) {
		this();
		this.searchRequest = searchRequest;
		this.jsonFileName = jsonFileName;

	}
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
		setHasOptionsMenu(true);
		listViewProductSerial = (ListView) view.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView)view.findViewById(R.id.txt_no_of_records);
		typeFace = Typeface.createFromAsset(LocatorSpecs.getInstance().getActivityInstance().getAssets(),
				"fonts/ccmize.ttf");
		mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

		bundle = getArguments();
		if (bundle != null) {
			// The same arguments bundle is later handed to SearchKeyWordsFragment when the user
			// goes back to edit the keywords.
			bundle.putInt("go_to_results", 0);
			// A fragment the system recreated through the no-argument constructor takes the
			// request and its asset name from the arguments, where SearchKeyWordsFragment keeps them.
			if (searchRequest == null) {
				searchRequest = new Gson().fromJson(bundle.getString("search_request"), SearchRequest.class);
				jsonFileName = bundle.getString("json_name");
			}
			mSearckKey = bundle.getString("search_text");
			isMyProducts = bundle.getBoolean("isMyProducts");
			// The favourite flag arrives as an int, where 1 means favourite and any other value
			// means not.
			int isFav = bundle.getInt("isFavourite");
			if (isFav == 1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
			// A non-blank key is stored once in the keyword table, with the favourite flag it came
			// with.
			if (mSearckKey != null && !mSearckKey.isEmpty()) {
				if (!(mydbhelper.isExist(mSearckKey.trim()))) {
					mydbhelper.saveKeyWord(mSearckKey.trim(), isFav);
				}
			}
		}

		actionBar = GlobalSearchResultDisplayActivity.getInstance().getSupportActionBar();
		Button back_arrow = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		final Button buttonClear = (Button) actionBar.getCustomView().findViewById(R.id.button_clear_txt);
		buttonFavourite = (Button) actionBar.getCustomView().findViewById(R.id.button_favourite);
		final LinearLayout mainLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		searchRequest.getAttributes();
		// entityName selects the result columns and is their cache key in the database.
		entityName = searchRequest.getEntityName();
		searchField.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		buttonFavourite.setTypeface(typeFace);

		// The clear and favourite buttons are hidden only when the key is an empty string.
		if (mSearckKey != null && mSearckKey.isEmpty()) {
			buttonClear.setVisibility(View.GONE);
			buttonFavourite.setVisibility(View.GONE);
		} else {
			buttonClear.setVisibility(View.VISIBLE);
			buttonFavourite.setVisibility(View.VISIBLE);
		}

		if (isFavourite) {
			buttonFavourite.setText(getResources().getString(R.string.icon_star_full));
			buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
		} else {
			buttonFavourite.setText(getResources().getString(R.string.icon_star_empty));
			buttonFavourite.setTextColor(getResources().getColor(R.color.white));
		}

		// Each tap flips the star icon and its colour and stores the new state for the current key
		// through setFavourite.
		buttonFavourite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isFavourite) {
					buttonFavourite.setText(getResources().getString(R.string.icon_star_empty));
					buttonFavourite.setTextColor(getResources().getColor(R.color.white));
					setFavourite(false);
				} else {
					buttonFavourite.setText(getResources().getString(R.string.icon_star_full));
					buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
					setFavourite(true);
				}
			}
		});

		// Each whitespace-separated word of the key becomes a chip with a cancel icon, laid in a
		// horizontal scroll view inside the action bar; for example "pump 220v" gives two chips.
		HorizontalScrollView sv = new HorizontalScrollView(getActivity());
		sv.setHorizontalScrollBarEnabled(false);
		final LinearLayout linearLayoutMain = new LinearLayout(getActivity());
		if (mSearckKey != null && !mSearckKey.isEmpty()) {
			final String[] arrayString = mSearckKey.split("\\s+");
			for (int j = 0; j < arrayString.length; j++) {
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 20, 0);
				final LinearLayout linearlayout = new LinearLayout(getActivity());
				// The chip's id is its index in arrayString, so its cancel handler can null out
				// exactly that word.
				linearlayout.setId(j);
				linearlayout.setLayoutParams(param);
				linearlayout.setBackgroundColor(Color.WHITE);
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				linearlayout.setGravity(Gravity.CENTER_VERTICAL);
				linearlayout.setPadding(5, 5, 5, 5);
				linearlayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

				LayoutParams paramDelete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramDelete.setMargins(10, 5, 5, 5);
				final TextView textview = new TextView(getActivity());
				textview.setText(arrayString[j]);
				textview.setGravity(Gravity.CENTER);
				textview.setTextColor(Color.BLACK);

				textview.setLayoutParams(paramDelete);

				final TextView textviewDelete = new TextView(getActivity());
				textviewDelete.setText(LocatorSpecs.getInstance().getActivityInstance().getResources()
						.getString(R.string.icon_cancel_circle2));
				textviewDelete.setTextColor(getResources().getColor(R.color.gray));
				textviewDelete.setTypeface(typeFace);
				textviewDelete.setTextColor(Color.BLACK);
				textviewDelete.setGravity(Gravity.CENTER);
				textviewDelete.setLayoutParams(paramDelete);  
				textviewDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Drop this keyword and rebuild the search text from the remaining ones
						arrayString[linearlayout.getId()] = null;
						linearLayoutMain.removeView(linearlayout);
						// Rebuilding adds a space before each word, so removing "b" from "a b c"
						// gives " a c", which is trimmed further down.
						mSearckKey = "";
						for (int i = 0; i < arrayString.length; i++) {
							if (arrayString[i] != null) {
								mSearckKey = mSearckKey + " " + arrayString[i];
							}
						}

						// Removing the last chip returns to SearchKeyWordsFragment with an empty
						// search field.
						if (linearLayoutMain.getChildCount() == 0) {
							searchField.setText("");
							mainLayout.setVisibility(View.GONE);
							SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
							searchKeyWordsFragment.setArguments(bundle);
							getFragmentManager().beginTransaction()
									.replace(R.id.display_result, searchKeyWordsFragment).commit();

						} else {

							// The shorter key takes its favourite state from the database, or is
							// stored as a non-favourite if it is new, and the star is redrawn to
							// match.
							if (mSearckKey != null && !mSearckKey.isEmpty()) {
								mSearckKey = mSearckKey.trim();
								int isFav = 0;
								if ((mydbhelper.isExist(mSearckKey))) {
									isFav = mydbhelper.isFavourite(mSearckKey);
								} else {
									mydbhelper.saveKeyWord(mSearckKey.trim(), isFav);
								}
								if (isFav == 0) {
									isFavourite = false;
									buttonFavourite.setText(getResources().getString(R.string.icon_star_empty));
									buttonFavourite.setTextColor(getResources().getColor(R.color.white));
								} else {
									isFavourite = true;
									buttonFavourite.setText(getResources().getString(R.string.icon_star_full));
									buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
								}
							}
							CommonUtilities.hideSoftKeyboard(getActivity(), R.id.et_searchview);
							// Back to page 1, so the response replaces the list instead of being
							// appended.
							mPdiPageIndex = 1;
							getProductSerials();
						}

					}
				});
				linearlayout.addView(textview);
				linearlayout.addView(textviewDelete);
				// Tapping a chip, like tapping the strip, reopens SearchKeyWordsFragment with the
				// whole key in the field and the cursor at its end.
				linearlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchField.setText(mSearckKey);
						searchField.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);
						SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
						searchKeyWordsFragment.setArguments(bundle);
						getFragmentManager().beginTransaction()
								.replace(R.id.display_result, searchKeyWordsFragment).commit();
					}
				});

				linearLayoutMain.addView(linearlayout);
			}

			linearLayoutMain.setGravity(Gravity.CENTER_VERTICAL);
			sv.addView(linearLayoutMain);
			mainLayout.addView(sv);
		}

		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchField.setText(mSearckKey);
				searchField.setSelection(mSearckKey.length());
				mainLayout.setVisibility(View.GONE);
				SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
			}
		});

		back_arrow.setTypeface(typeFace);
		buttonClear.setTypeface(typeFace);
		buttonClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchField.setText("");
				mainLayout.setVisibility(View.GONE);
				SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
				searchKeyWordsFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.display_result, searchKeyWordsFragment).commit();
			}
		});

		// Unlike the chip and clear handlers, this replaces the container whose id LocatorSpecs
		// supplies rather than R.id.display_result.
		back_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					searchField.setText(mSearckKey);
					mainLayout.setVisibility(View.GONE);
					SearchKeyWordsFragment searchKeyWordsFragment = new SearchKeyWordsFragment();
					searchKeyWordsFragment.setArguments(bundle);
					getFragmentManager().beginTransaction()
							.replace(LocatorSpecs.getInstance().getContainerID(), searchKeyWordsFragment)
							.commit();


			}
		});

		// Pressing the keyboard action starts a new search from page 1 with the typed text;
		// returning false leaves the event to the default handling as well.
		searchField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mSearckKey = searchField.getText().toString();
				CommonUtilities.hideSoftKeyboard(getActivity(), R.id.et_searchview);
				mPdiPageIndex = 1;
				getProductSerials();
				return false;
			}
		});

		// Starts the first load; the search itself follows once the result columns are known.
		getResultAttributes();
		listViewProductSerial.setOnScrollListener(this);

		listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped row is sent back as Gson JSON under "item_selected" on a RESULT_OK
				// intent, and the hosting activity is finished.
				HomeList selectedSerial = serialList.get(position);

				Intent returnIntent = new Intent();
				LocatorSpecs.getInstance().getActivityInstance().setResult(LocatorSpecs.getInstance().getActivityInstance().RESULT_OK, returnIntent);
				returnIntent.putExtra("item_selected", new Gson().toJson(selectedSerial));
				LocatorSpecs.getInstance().getActivityInstance().finish();

			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen puts the module title back on the activity.
		LocatorSpecs.getInstance().getActivityInstance().setTitle(R.string.locator_module);
	}

	/**
	 * Reads the columns from the database cache and searches at once; otherwise it fetches them
	 * online, with the search started by attributesListener, or shows the no-connection dialog.
	 */
	private void getResultAttributes() {

		if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
			resultAttr = mydbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		} else if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			Attributes attributes = new Attributes(attributesListener);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", entityName);
			attributes.getAttributes(LocatorSpecs.getInstance().getActivityInstance(), bundle);
		} else {
			showNoInternetConnectionDialog();
		}

	}

	private void showNoInternetConnectionDialog() {
		CommonUtilities.getInstance().showDialog(getActivity(), null,
				LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
				LocatorSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
				LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
	}

	/**
	 * Loads the result columns first if they are missing, then builds the request for page
	 * mPdiPageIndex and posts it, or shows the no-connection dialog when offline.
	 */
	private void getProductSerials() {
		if (resultAttr == null) {
			getResultAttributes();
			return;
		}

		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			// This local request string shadows the field, so the SearchRequest field is reached
			// through LookUpSearchFragment.this.
			String searchRequest = null;
			JSONObject reqObj = new JSONObject();
			JSONArray resultDefnAttrList = new JSONArray();
			List<SearchRequestAttribute> reqAttributes = LookUpSearchFragment.this.searchRequest.getAttributes();
			// Only the first attribute named "search_text" takes the current key.
			for (int i = 0; i < reqAttributes.size(); i++) {
				SearchRequestAttribute attr = reqAttributes.get(i);
				String attrName = attr.getName();
				if (attrName.equalsIgnoreCase("search_text")) {
					attr.setValue(mSearckKey);
					break;
				}
			}
			LookUpSearchFragment.this.searchRequest.setPageIndex((long) mPdiPageIndex);
			LookUpSearchFragment.this.searchRequest.setPageSize(MAX_PAGE_SIZE);

			// The result columns are copied both into a SearchMeta for the stored request and into
			// a JSON array for the hand-built request below.
			SearchMeta searchMeta = new SearchMeta();
			List<SearchResponseAttribute> rsAttrList = new ArrayList<SearchResponseAttribute>();
			for (int i = 0; i < resultAttr.length; i++) {
				SearchResponseAttribute rsAttribute = new SearchResponseAttribute();
				rsAttribute.setName(resultAttr[i].getName());
				rsAttribute.setType(resultAttr[i].getType());
				rsAttribute.setLabel(resultAttr[i].getLabel());
				rsAttribute.setHidden(resultAttr[i].getHidden());
				rsAttribute.setAlignment(resultAttr[i].getAlignment());
				rsAttrList.add(rsAttribute);
				JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(new Gson().toJson(rsAttribute));
				resultDefnAttrList.put(jsonObject);
			}
			searchMeta.setAttributes(rsAttrList);
			LookUpSearchFragment.this.searchRequest.setResultDefn(searchMeta);
			// My-products search: a request for the ProductRegistration entity with one "and"
			// status criterion per status that access control lists under LOCATOR_SEARCH_STATUS,
			// plus a CONTAINS match on the search text.
			if (isMyProducts) {
				try {

					JSONObject resultDefn = new JSONObject();
				    resultDefn.put("attributes", resultDefnAttrList);
				    JSONArray searchCriteria = new JSONArray();

					JSONObject attributesObj = new JSONObject();
					List<String> listOfSearchStatus = AccessControlManager.getInstance().getListOfSearchStatus(LocatorSpecs.getInstance().getActivityInstance(), "LOCATOR_SEARCH_STATUS");
					for(int i=0; i<listOfSearchStatus.size(); i++){
						JSONObject searchCondObj = new JSONObject();
						searchCondObj.put("name", "master_StatusCode");
						searchCondObj.put("criteriaCondition", "and");
						searchCondObj.put("value", listOfSearchStatus.get(i));
						searchCriteria.put(searchCondObj);
					}

					JSONObject searchTextObj = new JSONObject();
					searchTextObj.put("name", "search_text");
					searchTextObj.put("condition", "CONTAINS");
				    searchTextObj.put("criteriaCondition", "and");
				    searchTextObj.put("value", mSearckKey);
                    searchCriteria.put(searchTextObj);

				  	reqObj.put("entityName", "ProductRegistration");
					reqObj.put("pageIndex", mPdiPageIndex);
					reqObj.put("pageSize", MAX_PAGE_SIZE);
					reqObj.put("attributes", searchCriteria);
					reqObj.put("resultDefn", resultDefn);
					searchRequest = reqObj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				// Otherwise the whole SearchRequest is sent, including the page values, search
				// text and result definition set above.
				searchRequest = new Gson().toJson(this.searchRequest);
			}
			Bundle bundle = new Bundle();
			bundle.putString("postString", searchRequest);
			getSerials(bundle);
		} else {
			showNoInternetConnectionDialog();
		}

	}

	/**
	 * Posts the request on the AsyncTaskManager thread pool; the response reaches
	 * getProductSerialListener.
	 */
	private void getSerials(Bundle bundle) {

		if (bundle != null) {
			LocatorSearchAsyncTaskPost searchAsyncTaskPost = new LocatorSearchAsyncTaskPost((AppCompatActivity) getActivity(),
					bundle, getProductSerialListener);
			searchAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}

	}

	private void handleSerialList(String jsonString) {
		LookupProductSerialAdapter productSerialAdapter;
		Gson gson = new Gson();

		try {
			HomeList[] homeArr = gson.fromJson(jsonString, HomeList[].class);

			// Page 1 starts a new list; any later page is appended to the rows already loaded.
			if (serialList == null || mPdiPageIndex == 1) {

				serialList = new ArrayList<HomeList>();
			}
			// Maps each result column name to its label for the adapter.
			HashMap<String, String> entityAttrMap = new HashMap<String, String>();
			for (int i = 0; i < resultAttr.length; i++) {
				entityAttrMap.put(resultAttr[i].getName(), resultAttr[i].getLabel());
			}

			if (homeArr != null && homeArr.length > 0) {
				for (int i = 0; i < homeArr.length; i++) {

					serialList.add(homeArr[i]);
				}
			}

			// The asset named by jsonFileName is read whole as UTF-8 and passed to the adapter; on
			// an IOException the adapter gets null.
			String jSon = null;
			try {
				AssetManager assetManager = LocatorSpecs.getInstance().getActivityInstance().getAssets();
				InputStream inputStream = assetManager.open(jsonFileName);
				int size = inputStream.available();

				byte[] buffer = new byte[size];

				inputStream.read(buffer);

				inputStream.close();

				jSon = new String(buffer, "UTF-8");

			} catch (IOException ex) {
				ex.printStackTrace();

			}

			productSerialAdapter = new LookupProductSerialAdapter(LocatorSpecs.getInstance().getActivityInstance(),
					serialList, entityAttrMap, jSon);

			// A new adapter is set for every page, so the selection below is what keeps the view
			// near the new rows.
			listViewProductSerial.setAdapter(productSerialAdapter);
			if (serialList.size() > MAX_PAGE_SIZE && serialList.size() < MAX_PAGE_SIZE) {
				listViewProductSerial.setSelection(serialList.size());
			} else if (serialList.size() >= MAX_PAGE_SIZE) {
				mFocusedIndex = serialList.size() - MAX_PAGE_SIZE;
				listViewProductSerial.setSelection(mFocusedIndex - 2);
			} else {
				listViewProductSerial.setSelection(mFocusedIndex);
			}

			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);

		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// Loads the next page once the list is scrolled down to its last item
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 20 rows, first visible 14 and 6 visible, 20 >= 20 sets loadMore; pages
		// is 1 and mPdiPageIndex 1 <= 1, so page 2 is requested. With 35 rows pages is 1 and index
		// 2, so nothing more loads.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int pages = totalItemCount / MAX_PAGE_SIZE;
		if (loadMore && totalItemCount > 0) {
			// Only a change of the first visible row in the downward direction requests a page, so
			// repeated callbacks at the same position do not.
			if (prevVisibleItem != firstVisibleItem) {
				if ((prevVisibleItem < firstVisibleItem)) {
					if (mPdiPageIndex <= pages) {
						mPdiPageIndex = mPdiPageIndex + 1;
						getProductSerials();
					}
				}
				prevVisibleItem = firstVisibleItem;
			}
		}
	}

	/**
	 * Logs the meta, parses it and shows the short description of its first app message in a
	 * dialog; with no messages nothing is shown.
	 */
	private void handleFailureData(String jsonString) {
		try {
			Log.d("CC#" + String.valueOf(LookUpSearchFragment.class), " |jsonString:" + jsonString);
			Gson gson = new Gson();
			final Meta meta = gson.fromJson(jsonString, Meta.class);
			if (meta != null && meta.getAppMessages().size() > 0) {

				CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
						LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
						meta.getAppMessages().get(0).getShortDesc(),
						LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
			}
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stores 1 or 0 as the favourite value for the current key, then updates the field used by the
	 * star toggle.
	 */
	private void setFavourite(boolean isFav) {
		if (isFav) {
			mydbhelper.setFavourite(mSearckKey, 1);
		} else {
			mydbhelper.setFavourite(mSearckKey, 0);
		}
		isFavourite = isFav;
	}
}
