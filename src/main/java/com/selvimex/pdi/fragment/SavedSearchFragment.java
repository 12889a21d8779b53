/*
 * Runs a saved search and pages through its results. Creating the view requests the saved search
 * definition by search_id. When the definition broadcast arrives, its result and sort attribute
 * names become the JSON arrays that get_data sends with each page request, ten rows at a time
 * under a CONTAINS filter. Each home-list broadcast appends its page to mPdiList and rebuilds the
 * adapter. Scrolling to the end asks for the next page, gated by isPdiListCalled. One receiver
 * handles both broadcasts and is registered only between onResume and onPause, so broadcasts sent
 * while the screen is paused are not received here.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SortAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SavedSearchItemAsyncTaskPost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class SavedSearchFragment extends Fragment implements
		AbsListView.OnScrollListener {

	private TextView tv_saved_search, tv_result_count;
	protected PdiListAdapter adapter;
	private MizeUtil.NavigateToTabFragmentListener mCallback;
	/**
	 * Holds rows from every page fetched so far. A new search sets it to null, so the next page
	 * result starts a fresh list.
	 */
	private ArrayList<HomeList> mPdiList = null;
	/**
	 * Null until the definition broadcast arrives. After that it holds the requested result
	 * columns and the sort order for every page request.
	 */
	private JsonArray resultarray = null;
	private JsonArray sortarray = null;
	/**
	 * Appended to with each result attribute name every time a definition broadcast arrives.
	 */
	private ArrayList<String> mlabellist = null;
	protected boolean flag_savedsearch = false;
	private ListView list_savedsearch;
	private EditText et_saved_search;
	/**
	 * Pages are counted from 1. onScroll increments this field and a new search resets it to 1.
	 */
	private int mPdiPageIndex = 1;
	private int mFocusedIndex = 0;
	private String search_id;
	/**
	 * Passed to the detail screen as its screenName argument.
	 */
	protected static String mScreenName = "WORK_QUEUE";
	private String report;
	protected JSONArray resultAttributes, sortAttributes;
	private long searchResultCount = 0;
	/**
	 * When true, onScroll requests no more pages. It is set while a page request is outstanding,
	 * while paused and after an empty page.
	 */
	private boolean isPdiListCalled = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// Shows the new action in the menu and restores the app name as the title whenever this
		// screen comes back.
		MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
		MainActivity.getInstance().invalidateOptionsMenu();
		MainActivity
				.getInstance()
				.setTitle(
						MainActivity.getInstance().getResources()
								.getString(R.string.app_name));
		super.onResume();
		registerBR();
		isPdiListCalled = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Setting this on pause blocks onScroll from loading more pages until the screen
		// resumes.
		isPdiListCalled = true;
		unregisterBR();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(
				R.id.et_searchview);

	}

	/**
	 * The same receiver is registered for two actions, so the single unregisterReceiver call in
	 * unregisterBR removes both.
	 */
	private void registerBR() {
		IntentFilter filter = new IntentFilter(
				"com.selvimex.pdi.save_search_item_return_intent");
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
				filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter filter1 = new IntentFilter(
				"com.selvimex.pdi.get_pdi_home_list_return_intent");
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver,
				filter1, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unregisterBR() {
		// Unregistering a receiver that is not registered throws, so the error is caught and
		// logged.
		try {
			MainActivity.getInstance().unregisterReceiver(this.receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.selvimex.pdi.save_search_item_return_intent")) {
				boolean mSuccess = intent.getBooleanExtra(
						"com.selvimex.pdi.save_search_item_success_value", false);
				if (mSuccess) {

					String json_string = intent
							.getStringExtra("com.selvimex.pdi.save_search_item_return_object");
					System.out.println("Json String in the BroadCaseReceiver "
							+ json_string);

					Gson gson = new Gson();
					// Only the first item of the returned array supplies the result and sort
					// attributes.
					SavedSearchDetailItem[] savedSearch = gson.fromJson(json_string,
							SavedSearchDetailItem[].class);
					ResultAttribute[] resultAttributeList = savedSearch[0]
							.getSearchTemplate().getSearchEntityDefn()
							.getResultAttributes();
					List<SortAttribute> sortAttributeList = savedSearch[0]
							.getSearchTemplate().getSearchEntityDefn()
							.getSortAttributes();

					if (mlabellist == null) {
						mlabellist = new ArrayList<String>();
					}
					resultarray = new JsonArray();
					sortarray = new JsonArray();
					for (int i = 0; i < resultAttributeList.length; i++) {
						String mResultName = resultAttributeList[i].getName();
						System.out.println("Name in resultAttributeList "
								+ mResultName);

						mlabellist.add(mResultName);
						JsonObject mresultObj = new JsonObject();
						mresultObj.addProperty("name", mResultName);
						resultarray.add(mresultObj);
					}
					// master_Id is always requested as an extra column so that the row click can
					// find the inspection id.
					JsonObject mresultObj = new JsonObject();
					mresultObj.addProperty("name", "master_Id");
					resultarray.add(mresultObj);
					for (int i = 0; i < sortAttributeList.size(); i++) {
						String mSortName = sortAttributeList.get(i).getName();
						String mSortOrder = sortAttributeList.get(i).getOrder();
						System.out.println("Name in sortAttributeList "
								+ mSortName);
						System.out.println("Name in sortAttributeList "
								+ mSortOrder);
						JsonObject msortObj = new JsonObject();
						msortObj.addProperty("name", mSortName);
						msortObj.addProperty("order", mSortOrder);
						sortarray.add(msortObj);
					}

					// Requests the first page with the current query, which is empty until the
					// user submits one.
					get_data(saved_search_value, mPdiPageIndex);

				}

			} else if (intent.getAction().equals(
					"com.selvimex.pdi.get_pdi_home_list_return_intent")) {

				boolean mSuccess = intent.getBooleanExtra(
						"com.selvimex.pdi.get_pdi_home_list_success_value", false);
				// The count defaults to 0 when the extra is absent. It is shown even when the
				// request failed.
				long mCount = intent.getLongExtra(
						"com.selvimex.pdi.get_pdi_home_list_count_value", 0);
				tv_result_count.setText(String.valueOf(mCount));

				if (mSuccess) {

					flag_savedsearch = false;
					String json_string = intent
							.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
					Log.v("response", json_string);

					try {

						Gson gson = new Gson();
						HomeList[] pdi_home = gson.fromJson(json_string,
								HomeList[].class);

						if (mPdiList == null) {
							mPdiList = new ArrayList<HomeList>();
						}

						// mCount is used only for the guard below. A null array adds nothing to
						// it.
						mCount = mCount + (pdi_home != null ? pdi_home.length : 0);

						if (pdi_home != null && mCount > 0) {

							Collections.addAll(mPdiList, pdi_home);

						}
						// The adapter is rebuilt over the whole accumulated list on every page
						// rather than updated in place.
						adapter = new PdiListAdapter(MainActivity.getInstance(),
								mPdiList, SavedSearchFragment.this);
						list_savedsearch.setAdapter(adapter);
						// An empty or null page stops further paging, and a page with rows allows
						// the next scroll to load again.
						isPdiListCalled = pdi_home == null || pdi_home.length == 0;

						// This keeps the view near the boundary between old and new rows. For
						// example, 20 rows give index 9 (the last row of page one) and 30 rows
						// give 19. Below 10 rows the previous index is kept.
						if (mPdiList.size() >= 10) {
							mFocusedIndex = mPdiList.size() - 11;
						}
						list_savedsearch.setSelection(mFocusedIndex);
					} catch (Exception e) {

					}

				}

			}
		}
	};
	/**
	 * The last non-empty query submitted. onScroll pages with it.
	 */
	String saved_search_value = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.savedsearch, container, false);
		list_savedsearch = (ListView) view.findViewById(R.id.lv_pdi);
		et_saved_search = (EditText) view.findViewById(R.id.et_searchview);
		tv_saved_search = (TextView) view.findViewById(R.id.saved_search);
		tv_result_count = (TextView) view.findViewById(R.id.result_count);

		// Without arguments, search_id and report stay null and the null id is still sent.
		if (getArguments() != null) {
			search_id = getArguments().getString("search_id");
			report = getArguments().getString("report");

		}
		tv_saved_search.setText(report);
		// The definition comes back through the receiver's save-search branch, which then requests
		// the first page.
		SavedSearchItemAsyncTaskPost mtask = new SavedSearchItemAsyncTaskPost(
				MainActivity.getInstance(), search_id);
		mtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		et_saved_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search key triggers a query. Paging state is reset first, so
						// results replace rather than extend the list.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							mPdiList = null;
							mPdiPageIndex = 1;
							mFocusedIndex = 0;
							isPdiListCalled = false;
							if (v.getText().toString() != null
									&& v.getText().toString().length() > 0) {
								saved_search_value = v.getText().toString();
								System.out.println("saved_search_value "
										+ saved_search_value);
								get_data(saved_search_value, mPdiPageIndex);
								hide_keyboard();
								return true;
							} else {
								// An empty query still searches, with a blank CONTAINS value.
								get_data("", mPdiPageIndex);
								hide_keyboard();
							}

						}
						return false;
					}
				});

		list_savedsearch.setOnScrollListener(this);

		// On item click.
		list_savedsearch
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row comes from the adapter, so it is the same HomeList object shown
						// at that position.
						HomeList t = (HomeList) parent
								.getItemAtPosition(position);
						Bundle b = changeTitle(t);

						ExpandableListFragment myFreg = MainActivity
								.getMainActivityInstance()
								.getExpandableListFragment();
						MainActivity.getMainActivityInstance()
								.navigateToTabFragment(myFreg, b);

					}

					// Scans the row's attributes for the id and status and stops as soon as all
					// three values are found. Any that are missing stay null in the bundle.
					private Bundle changeTitle(HomeList t) {

						String product_id = null, item_status = null, item_status_name = null;
						for (int i = 0; i < t.getAttributes().length; i++) {
							if (t.getAttributes()[i].getName().equals(
									"master_Id")) {
								product_id = t.getAttributes()[i].getValue();
							}
							// Both item_status and item_status_name are read from
							// master_InspectionStatusName, so the two arguments always carry the
							// same value.
							if (t.getAttributes()[i].getName().equals(
									"master_InspectionStatusName")) {
								item_status = t.getAttributes()[i].getValue();
							}
							if (t.getAttributes()[i].getName().equals(
									"master_InspectionStatusName")) {
								item_status_name = t.getAttributes()[i]
										.getValue();
							}

							if (product_id != null && item_status != null
									&& item_status_name != null) {
								break;
							}
						}

						Bundle args = new Bundle();
						args.putString("product_id", product_id); // passing
																	// master_Id
						args.putString("item_status", item_status);
						args.putString("item_status_name", item_status_name);
						// Passed as false for every row opened from this screen.
						args.putBoolean("isCompleted_required", false);
						// passing screen name
						args.putString("screenName", mScreenName);
						return args;

					}
				});

		return view;
	}

	/**
	 * Builds one page request. Example: query "ab" at page 2 gives entityName InspectionForm,
	 * pageIndex 2, pageSize 10 and attributes [{value "ab", condition CONTAINS}]. It also sends
	 * resultDefn.attributes set to resultarray and sortAttributes set to sortarray.
	 */
	protected void get_data(String saved_search_value, int mPdiPageIndex) {
		JsonObject jsonData = new JsonObject();

		JsonArray attributeArray = new JsonArray();
		JsonObject attributeObject = new JsonObject();

		JsonObject resultObj = new JsonObject();

		attributeObject.addProperty("value", saved_search_value);
		attributeObject.addProperty("condition", "CONTAINS");
		attributeArray.add(attributeObject);

		resultObj.add("attributes", resultarray);
		jsonData.addProperty("entityName", "InspectionForm");
		jsonData.addProperty("pageIndex", mPdiPageIndex);
		// Ten rows per page, the same size that the mFocusedIndex adjustment in the receiver is
		// based on.
		jsonData.addProperty("pageSize", 10);
		jsonData.add("attributes", attributeArray);
		jsonData.add("resultDefn", resultObj);
		jsonData.add("sortAttributes", sortarray);

		String getJsonData = jsonData.toString();

		PdiListAsyncTaskPost task = new PdiListAsyncTaskPost(
				MainActivity.getInstance(), getJsonData, mPdiPageIndex);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	protected void hide_keyboard() {
		InputMethodManager imm = (InputMethodManager) MainActivity
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the search field's window token.
		imm.hideSoftInputFromWindow(et_saved_search.getWindowToken(), 0);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println("Scrolling.........");

		// True when the last row is on screen. For example, first row 5 plus 6 visible rows
		// reaches 11, which equals a total of 11 rows.
		boolean loadPDI = firstVisibleItem + visibleItemCount >= totalItemCount;

		// The isPdiListCalled flag keeps repeated scroll callbacks from requesting the same next
		// page twice. It is reset when a result broadcast succeeds with rows, on resume, or on a
		// new search.
		if (loadPDI && totalItemCount > 0 && !isPdiListCalled) {
			isPdiListCalled = true;
			mPdiPageIndex++;
			get_data(saved_search_value, mPdiPageIndex);
		}

	}

}
