/*
 * Shows the results of a search request as a paged list and returns the item the user taps to the
 * calling activity. onCreateView reads the arguments (a registration form as JSON, the search
 * text, a favourite flag), stores the keyword through the database helper, turns the action bar's
 * custom view into a row of removable keyword chips, and then calls getResultAttributes. That call
 * loads the result attribute definitions from the database or through the Attributes task. Only
 * once resultAttr is set does getProductSerials post a request, whose response handleSerialList
 * places into serialList. Scrolling to the end raises mPdiPageIndex and appends the next page,
 * while page 1 starts a new list; several controls swap this fragment for SearchKeyWordsFragment
 * with the same bundle.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.registration.adapter.LookupProductSerialAdapter;
import com.selvimex.registration.asynctaskpost.RegistrationSearchAsyncTaskPost;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.db.MyDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookUpSearchFragment extends Fragment implements AbsListView.OnScrollListener {
	Button buttonFavourite;
	TextView txt_no_of_records;
	public Typeface typeFace;
	ListView listViewProductSerial;
	/**
	 * Last first-visible position that onScroll acted on while the list was at its end; a new
	 * fetch needs this to change, so resting at the bottom does not repeat requests.
	 */
	int prevVisibleItem;
	/**
	 * Page size sent with every request; handleSerialList also compares the list length to it to
	 * pick the scroll position.
	 */
	public final int MAX_PAGE_SIZE = 20;
	/**
	 * One-based page index. It is reset to 1 before every new search so that handleSerialList
	 * replaces the list rather than appending, and onScroll raises it for the next page.
	 */
	protected int mPdiPageIndex = 1;
	protected int mFocusedIndex = 0;
	ProductRegistration productRegistration = null;
	/**
	 * Current search text. It is written into the request's "search_text" attribute and is the key
	 * under which the favourite flag is stored in the database.
	 */
	String mSearckKey = "";
	/**
	 * Null until definitions load; getProductSerials refuses to run while it is null, and
	 * handleSerialList builds its name-to-label map from it.
	 */
	ResultAttribute[] resultAttr;
	String entityName;
	/**
	 * Accumulated rows across pages; list positions index into it, so the item click handler reads
	 * the tapped row from here.
	 */
	ArrayList<HomeList> serialList;
	SearchRequest searchRequest;
	private MyDataBaseHelper mydbhelper;
	ActionBar actionBar;
	String jsonFileName;
	boolean isFavourite = true;
	Bundle bundle;

	// ==========================================
	//      Overridden Methods
	// ==========================================

	public LookUpSearchFragment() {

	}

	/**
	 * searchRequest must be set before the view is created, since onCreateView reads its entity
	 * name and getProductSerials mutates and posts it; jsonFileName is passed unchanged to
	 * LookupProductSerialAdapter.
	 */
	public LookUpSearchFragment(SearchRequest searchRequest, String jsonFileName) {
		this.searchRequest = searchRequest;
		this.jsonFileName = jsonFileName;
	}

	/**
	 * Reads the arguments and wires every action bar control and list listener before any search
	 * starts; the first search is triggered from getResultAttributes, either at once from cached
	 * definitions or later from the attributes callback.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lookup_layout_product_serial_fragment, container, false);
		setHasOptionsMenu(true);
		listViewProductSerial = (ListView)rootView.findViewById(R.id.listViewProductSerial);
		txt_no_of_records = (TextView)rootView.findViewById(R.id.txt_no_of_records);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		mydbhelper = GlobalSearchResultDisplayActivity.getInstance().getMydbhelper();

		bundle = this.getArguments();
		if (bundle != null) {
			// Writes into the same arguments bundle that every handler below hands to
			// SearchKeyWordsFragment, so that fragment receives 0 under this key.
			bundle.putInt("go_to_results", 0);
			String objString = bundle.getString("registration_form");
			Gson gson = new Gson();
			productRegistration = gson.fromJson(objString, ProductRegistration.class);
			mSearckKey = bundle.getString("search_text");

			// getInt yields 0 when the key is absent, so a missing flag means not favourite.
			int isFavouriteInt  = bundle.getInt("isFavourite");
			if (isFavouriteInt==1) {
				isFavourite = true;
			} else {
				isFavourite = false;
			}
			// A keyword is stored only once, trimmed.
			if(!mSearckKey.isEmpty()){
				if (!mydbhelper.isExist(mSearckKey.trim())) {
					mydbhelper.saveKeyWord(mSearckKey.trim(), isFavouriteInt);
				}
			}
		}

		actionBar = GlobalSearchResultDisplayActivity.getInstance().getSupportActionBar();
		final Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.back_arrow);
		final EditText searchEditText = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
		final Button clearButton = (Button)  actionBar.getCustomView().findViewById(R.id.button_clear_txt);

		buttonFavourite = (Button)  actionBar.getCustomView().findViewById(R.id.button_favourite);
		final LinearLayout mainLayout  = (LinearLayout)  actionBar.getCustomView().findViewById(R.id.layout_dynamic_keywords_display);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		searchRequest.getAttributes();
		entityName  = searchRequest.getEntityName();

		searchEditText.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		buttonFavourite.setTypeface(typeFace);

		// make the buttons to be Visible and not visible
		if (mSearckKey != null && mSearckKey.isEmpty()) {
			clearButton.setVisibility(View.GONE);

			buttonFavourite.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			buttonFavourite.setVisibility(View.VISIBLE);
		}
		// Favourite state is shown as the ICON_FAVOURITE glyph in yellow, otherwise
		// ICON_NOT_FAVOURITE in white; the click handler and chip removal reuse the same pairs.
		if (isFavourite) {
			buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
			buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
		} else {
			buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
			buttonFavourite.setTextColor(getResources().getColor(R.color.white));
		}

		// Toggles the icon and persists the opposite flag for the current key through
		// setFavourite, which also updates isFavourite.
		buttonFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFavourite) {
					buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
					buttonFavourite.setTextColor(getResources().getColor(R.color.white));
					setFavourite(false);
				} else {
					buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
					buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
					setFavourite(true);
				}
			}
		});

		HorizontalScrollView scrollView = new HorizontalScrollView(RegistrationSpecs.getInstance().getActivityInstance());
		scrollView.setHorizontalScrollBarEnabled(false);



		final LinearLayout keyWordDisplay = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
		if(mSearckKey !=null  && !mSearckKey.isEmpty()){
			// Splits on runs of whitespace, e.g. "pump  motor x" gives three chips: "pump",
			// "motor" and "x".
			final String[] keyWordsArray = mSearckKey.split("\\s+");
			for (int i = 0; i < keyWordsArray.length; i++) {
				final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(0, 0, 20, 0);
				final LinearLayout keywordLayout = new LinearLayout(RegistrationSpecs.getInstance().getActivityInstance());
				// The chip's view id is its index in keyWordsArray, which the close handler uses
				// to blank that word.
				keywordLayout.setId(i);
				keywordLayout.setLayoutParams(linearParams);
				keywordLayout.setBackgroundColor(Color.WHITE);
				keywordLayout.setOrientation(LinearLayout.HORIZONTAL);
				keywordLayout.setGravity(Gravity.CENTER_VERTICAL);
				keywordLayout.setPadding(5, 5, 5, 5);
				keywordLayout.setBackgroundResource(R.drawable.round_corner_in_global_search_keyword_display);

				final LinearLayout.LayoutParams linearParamsInner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParamsInner.setMargins(10, 5, 5, 5);
				final TextView keywordText = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
				keywordText.setText(keyWordsArray[i]);
				keywordText.setGravity(Gravity.CENTER);
				keywordText.setTextColor(Color.BLACK);
				keywordText.setLayoutParams(linearParamsInner);
				final TextView icon = new TextView(RegistrationSpecs.getInstance().getActivityInstance());
				icon.setText(RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.ICON_CLOSE_CIRCLE));
				icon.setTextColor(getResources().getColor(R.color.gray));
				icon.setTypeface(typeFace);
				icon.setTextColor(Color.BLACK);
				icon.setGravity(Gravity.CENTER);
				icon.setLayoutParams(linearParamsInner);
				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing a chip nulls its word and rebuilds the key from the remaining
						// words, each prefixed by a space; e.g. ["pump", null, "x"] gives " pump
						// x", trimmed below to "pump x".
						keyWordsArray[keywordLayout.getId()] = null;
						keyWordDisplay.removeView(keywordLayout);
						mSearckKey = "";
						for (int i = 0; i < keyWordsArray.length; i++) {
							if(keyWordsArray[i] != null){
								mSearckKey = mSearckKey + " " + keyWordsArray[i];
							}

						}
						// Once the last chip is gone there is nothing to search for, so the user
						// is sent back to keyword entry with an empty field.
						if(keyWordDisplay.getChildCount() == 0){
							// get keywords

							searchEditText.setText("");

							mainLayout.setVisibility(View.GONE);
							SearchKeyWordsFragment frgNameFragment=new SearchKeyWordsFragment();
							frgNameFragment.setArguments(bundle);
							getFragmentManager().beginTransaction().replace(R.id.display_result, frgNameFragment).commit();
						} else {
							// perform search

							if(mSearckKey != null && !mSearckKey.isEmpty()){
								// The reduced key is a new keyword: if unknown it is saved as not
								// favourite, otherwise its stored flag is read, and the favourite
								// button is redrawn to match.
								mSearckKey = mSearckKey.trim();
								int isFavouriteInt;
								if (!mydbhelper.isExist(mSearckKey)) {
									isFavouriteInt = 0;
									mydbhelper.saveKeyWord(mSearckKey.trim(), isFavouriteInt);
								} else{
									isFavouriteInt = mydbhelper.isFavourite(mSearckKey);
								}
								if(isFavouriteInt == 0){
									isFavourite = false;
									buttonFavourite.setText(getResources().getString(R.string.ICON_NOT_FAVOURITE));
									buttonFavourite.setTextColor(getResources().getColor(R.color.white));
								} else {
									isFavourite = true;
									buttonFavourite.setText(getResources().getString(R.string.ICON_FAVOURITE));
									buttonFavourite.setTextColor(getResources().getColor(R.color.yellow));
								}
							}

							CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance()
									.getActivityInstance(), R.id.et_searchview);

							// A changed key starts again from page 1, so the old results are
							// replaced.
							mPdiPageIndex = 1;
							getProductSerials();
						}

					}
				});
				keywordLayout.addView(keywordText);
				keywordLayout.addView(icon);
				// Tapping a chip puts the whole key into the edit field with the cursor at its end
				// and opens keyword entry in display_result.
				keywordLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchEditText.setText(mSearckKey);
						searchEditText.setSelection(mSearckKey.length());
						mainLayout.setVisibility(View.GONE);
						SearchKeyWordsFragment frgNameFragment=new SearchKeyWordsFragment();
						frgNameFragment.setArguments(bundle);
						getFragmentManager().beginTransaction().replace(R.id.display_result, frgNameFragment).commit();

					}
				});
				keyWordDisplay.addView(keywordLayout);
			}
			keyWordDisplay.setGravity(Gravity.CENTER_VERTICAL);
			scrollView.addView(keyWordDisplay);
			mainLayout.addView(scrollView);
		}



		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText(mSearckKey);
				searchEditText.setSelection(mSearckKey.length());
				mainLayout.setVisibility(View.GONE);
				SearchKeyWordsFragment frgNameFragment=new SearchKeyWordsFragment();
				frgNameFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.display_result, frgNameFragment).commit();
			}
		});


		backButton.setTypeface(typeFace);
		clearButton.setTypeface(typeFace);


		// Clearing empties the edit field before keyword entry opens, unlike the chip and back
		// handlers, which prefill it with the current key.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				searchEditText.setText("");

				mainLayout.setVisibility(View.GONE);
				SearchKeyWordsFragment frgNameFragment=new SearchKeyWordsFragment();
				frgNameFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.display_result, frgNameFragment).commit();

			}
		});
		// Back uses the container id from RegistrationSpecs rather than R.id.display_result as the
		// other handlers do.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText(mSearckKey);
				mainLayout.setVisibility(View.GONE);

				SearchKeyWordsFragment frgNameFragment=new SearchKeyWordsFragment();
				frgNameFragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(RegistrationSpecs.getInstance()
						.getContainerID(), frgNameFragment).commit();

			}
		});
		// Any editor action (actionId is not checked) runs a fresh search from page 1 with the
		// typed text; returning false lets the default handling continue.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				mSearckKey = searchEditText.getText().toString();

				CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance()
						.getActivityInstance(), R.id.et_searchview);

				mPdiPageIndex = 1;
				getProductSerials();

				return false;
			}
		});

		// Starts the load sequence; when definitions are cached this runs the first search
		// synchronously.
		getResultAttributes();
		listViewProductSerial.setOnScrollListener(this);
		// The tapped row is serialized to JSON under "item_selected", the activity result is set
		// to RESULT_OK and the hosting activity finishes.
		listViewProductSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeList selectedItem = serialList.get(position);
				RegistrationNewProductInfoFragment fragmentObj = new RegistrationNewProductInfoFragment();
				Intent resultIntent = new Intent();
				RegistrationSpecs.getInstance().getActivityInstance().setResult(Activity.RESULT_OK, resultIntent);
				resultIntent.putExtra("item_selected", new Gson().toJson(selectedItem));
				RegistrationSpecs.getInstance().getActivityInstance().finish();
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
		// Restores the registration title on the hosting activity whenever this fragment pauses.
		RegistrationSpecs.getInstance().getActivityInstance().setTitle(R.string.title_activity_registration);
	}

	// ==========================================
	//      Attributes API
	// ==========================================

	/**
	 *  fetches the details related to Entity name using Attributes Task
	 */

	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {

		}

		// Re-serializes the response items and parses them as SavedSearchDetailItem[], using only
		// the first element's entity definition. Its result attributes are saved under entityName
		// so the next getResultAttributes call reads them from the database, and the first search
		// is then run. Any status other than SUCCESS leaves resultAttr null, so no search happens.
		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			if (response != null && response.getItems() != null) {

				Gson gson = new Gson();
				String jsonResponse = gson.toJson(response.getItems());

				if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					Gson gson1 = new Gson();
					SavedSearchDetailItem[] entityDefinationResult = gson1.fromJson(jsonResponse, SavedSearchDetailItem[].class);
					if (entityDefinationResult == null || entityDefinationResult.length == 0) {
						return;
					}
					SearchEntityDefn searchEntityDefination = entityDefinationResult[0].getSearchEntityDefn();
					if(searchEntityDefination.getResultAttributes()!=null){
						resultAttr = searchEntityDefination.getResultAttributes();
						if (resultAttr != null)
							mydbhelper.saveEntityDefAttributes(entityName, resultAttr, null);
						getProductSerials();

					}
				} else {
					resultAttr = null;
				}

			}
		}
	};

	/**
	 * gets entity associated metadata to be displayed in result view
	 */

	private void getResultAttributes(){
		// Chooses between three sources: saved definitions (search runs immediately), the
		// Attributes task when online (search runs from its callback), or a no-network dialog,
		// after which nothing loads.
		if (mydbhelper.isEntityDefAttributesSaved(entityName)) {
			resultAttr = mydbhelper.getResultDefAttributes(entityName);
			getProductSerials();
		} else if (ConnectionManager.getInstance()
				.isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			Attributes attributes = new Attributes(attributesListener);
			Bundle data = new Bundle();
			data.putString("entityName", entityName);
			attributes.getAttributes(RegistrationSpecs.getInstance().getActivityInstance(), data);
		} else {
			showNoInternetConnectionDialog();
		}
	}


	/**
	 * This method shows a dialog with No NetWork Connection massage
	 */
	private void showNoInternetConnectionDialog() {
		// Shows an info dialog with the network message and an OK label on the hosting activity.
		CommonUtilities commonUtilities = CommonUtilities.getInstance();
		commonUtilities.showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
				RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
				RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.Label_netWorkMsg),
				RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
	}


	// ==========================================
	//      GetSerial API
	// ==========================================

	/**
	 * this method gets called wen pagination is going on
	 * builds the search request for the current page index and search key
	 */

	private void getProductSerials() {

		// No search runs before getResultAttributes has filled resultAttr, from the database or
		// from the attributes response.
		if (resultAttr == null) {
			return;
		}
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			// Only the first attribute named "search_text", compared ignoring case, receives the
			// key; if none exists the request is posted without it.
			for(int i=0; i<searchRequest.getAttributes().size(); i++){
				if(searchRequest.getAttributes().get(i).getName().equalsIgnoreCase("search_text")){
					searchRequest.getAttributes().get(i).setValue(mSearckKey);

					break;

				}
			}

			// Each call sends the current page index with a fixed page size of MAX_PAGE_SIZE, so
			// page 3 asks for rows 41 to 60.
			searchRequest.setPageIndex((long) mPdiPageIndex);
			searchRequest.setPageSize(MAX_PAGE_SIZE);
			SearchMeta resultDefnIn = new SearchMeta();
			List<SearchResponseAttribute> attrs = new ArrayList<SearchResponseAttribute>();
			// The result definition is rebuilt on every call from resultAttr.
			for (ResultAttribute attr : resultAttr) {
				SearchResponseAttribute attrin = new SearchResponseAttribute();
				attrin.setName(attr.getName());
				attrin.setType(attr.getType());
				attrin.setLabel(attr.getLabel());
				attrin.setHidden(attr.getHidden());
				attrin.setAlignment(attr.getAlignment());
				attrs.add(attrin);
			}

			resultDefnIn.setAttributes(attrs);
			searchRequest.setResultDefn(resultDefnIn);
			// The whole request is serialized to JSON and passed under "postString" to the posting
			// task.
			String objString = new Gson().toJson(searchRequest);

			Bundle bundle = new Bundle();
			bundle.putString("postString", objString);
			getSerials(bundle);

		} else {

			showNoInternetConnectionDialog();

		}
	}

	/**
	 * internally used to get data on the basis of searchKey using RegistrationSearchAsyncTaskPost
	 * @param bundle holds the serialized search request to post
	 *
	 */

	private void getSerials(Bundle bundle) {

		// Posts on the shared AsyncTaskManager.THREAD_POOL executor; results arrive in
		// getProductSerialListener. A null bundle sends nothing.
		if (bundle != null) {
			new RegistrationSearchAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), bundle,
					getProductSerialListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
	}

	/**
	 * the task listener associated with search task.
	 */
	AsyncTaskListener getProductSerialListener = new AsyncTaskListener() {
		@Override
		public void OnTaskStarted() {

		}

		@Override
		public void OnTaskInProgress(int progress) {

		}

		@Override
		public void OnTaskCompleted(MizeResponse response) {
			Gson gson = new Gson();
			if (response != null) {
				if (String.valueOf(response.getMeta().getTotalRecords()) != null && !String.valueOf(response.getMeta().getTotalRecords()).toString().equalsIgnoreCase("null")) {
					txt_no_of_records.setText("Records "+response.getMeta().getTotalRecords());
				}else {
					txt_no_of_records.setText("Records 0");
				}


				if (response.getItems() != null) {
					String jsonResponse = gson.toJson(response.getItems());
					if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						handleSerialList(jsonResponse);
					} else {
						String jsonData = gson.toJson(response.getMeta());
						handleFailureData(jsonData);
					}
				} else {
					String jsonData = gson.toJson(response.getMeta());
					handleFailureData(jsonData);
				}
			}
		}
	};


	/**
	 * gets called when the data fetch is success internally subfacade calls for serials
	 * takes the search result response as string and updates it in listview
	 * @param jsonResponse takes the json response string from the search task
	 *
	 */
	private void handleSerialList(String jsonResponse) {

		// Parses one page of rows and appends them to serialList, starting a new list on page 1. A
		// new adapter is built over the whole list on every page, and the selection is then moved
		// so the newest page stays in view.
		try {
			Gson gson = new Gson();
			HomeList[] serialsArray = gson.fromJson(jsonResponse, HomeList[].class);
			if (serialList == null || mPdiPageIndex == 1) {
				serialList = new ArrayList<HomeList>();
			}

			HashMap<String, String> resultAttributes = new HashMap<String, String>();
			// Maps each result attribute name to its label for the adapter; duplicate names keep
			// the last label.
			for (int i = 0; i < resultAttr.length; i++)
				resultAttributes.put(resultAttr[i].getName(), resultAttr[i].getLabel());

			if (serialsArray != null) {
				if (serialsArray.length > 0) {
					for (int i = 0; i < serialsArray.length; i++) {
						serialList.add(serialsArray[i]);
					}
				}
			}
			// Callers hand over the display keys JSON itself (the "json_name" extra), already read
			// from its asset.

			LookupProductSerialAdapter listAdapter = new LookupProductSerialAdapter(RegistrationSpecs.getInstance().getActivityInstance(), serialList, resultAttributes,jsonFileName);
			listViewProductSerial.setAdapter(listAdapter);
			// Under 20 rows the list jumps to the top. Otherwise mFocusedIndex is the first row of
			// the newest page and the selection lands two rows above it; e.g. after page 2, with
			// 40 rows, mFocusedIndex is 20 and the selection is 18.
			if(serialList.size() < MAX_PAGE_SIZE){
				listViewProductSerial.setSelection(0);
			}else if(serialList.size() >=  MAX_PAGE_SIZE){
				mFocusedIndex = serialList.size() -  MAX_PAGE_SIZE;
				listViewProductSerial.setSelection(mFocusedIndex -2);
			}else {
				listViewProductSerial.setSelection(mFocusedIndex);
			}

			listViewProductSerial.setDivider(null);
			listViewProductSerial.setDividerHeight(0);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	// ==========================================
	//      Private Methods
	// ==========================================

	/**
	 * gets error message as json and converts it to meta object and shows the success / failure dialog
	 * It will apper when On Task completed method returns / delivers message fails information
	 * @param jsonString has jsonstring of Meta object
	 */
	private void handleFailureData(String jsonString) {
		// Shows only the first app message's short description in an info dialog; a meta without
		// messages, or unparsable JSON, shows nothing.
		try {
			Gson gson = new Gson();
			Meta meta = gson.fromJson(jsonString, Meta.class);

			if (meta != null) {
				if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
					AppMessage msg = meta.getAppMessages().get(0);
					CommonUtilities commonUtilities = CommonUtilities.getInstance();
					commonUtilities.showDialog(RegistrationSpecs.getInstance().getActivityInstance(), null,
							RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
							msg.getShortDesc(), RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));

				}
			}
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}

	}


	// ==========================================
	//      Overridden methods of ListView
	// ==========================================

	/**
	 * when user is scrolling the list this method gets called
	 * It is used for pagination purposes
	 * gets the input ad totalitems available and current items displayed
	 * gets the last scrolled position
	 * if last scrolled position and current position are equal it wont call for service call
	 * when the end of the list is reached while scrolling down the page index is incremented and pagination service call to server is done
	 * it is overriden method of interface AbsListView.OnScrollListener
	 * @param view is the list in which the pdi items are displayed
	 * @param firstVisibleItem is the item that has been visible in the firstitem
	 * @param visibleItemCount is the number of items visible inline
	 * @param totalItemCount is the totalnumber of items in the list
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A further page is requested only while scrolling down with the last row in view.
		// Example: 20 rows with first visible 12 and 8 visible gives 20 >= 20, and 20 / 20 = 1
		// with page index 1 <= 1, so page 2 is fetched. With 45 rows on page 3, 45 / 20 = 2 and 3
		// <= 2 fails, so a short last page stops paging.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		int mLimit = 20;

		int suPdiCountInList = totalItemCount / mLimit;
		if (loadMore && totalItemCount > 0 && (prevVisibleItem != firstVisibleItem)) {

			if (prevVisibleItem < firstVisibleItem) {
				if (mPdiPageIndex <= suPdiCountInList) {
					mPdiPageIndex = mPdiPageIndex + 1;
					getProductSerials();
				}
			}
			// Updated whenever the end is in view and the position changed, including scrolls
			// upward, so the next downward move is measured from here.
			prevVisibleItem = firstVisibleItem;
		}
	}

	/**
	 * it is the callback method during scroll state change in list view
	 * @param view is the list view whose scroll state changed
	 * @param ScrollState it is an integer which is having current scroll state ex: scroll states of list view.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int ScrollState) {
	}

	/**
	 * Stores 1 or 0 for the current key through the database helper, then keeps the in-memory flag
	 * in step so the next click toggles correctly.
	 */
	private void setFavourite(boolean isFavourite){
		if (isFavourite) {
			mydbhelper.setFavourite(mSearckKey,1);
		} else {
			mydbhelper.setFavourite(mSearckKey,0);
		}
		this.isFavourite = isFavourite;
	}
}
