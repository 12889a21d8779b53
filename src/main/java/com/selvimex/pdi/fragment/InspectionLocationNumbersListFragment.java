/*
 * Shows a list of location entries that is loaded in pages of 20 rows, and reports the row the
 * user picks back to the inspection form. onCreateView reads a SearchRequest JSON from the
 * arguments and sends it as the page-1 request. Further pages are requested from onScroll with the
 * same request and an increased page index. Replies come back as a broadcast, which the receiver
 * handles while the fragment is resumed. The receiver appends the rows to the static mPdiList and
 * rebuilds the adapter. Picking a row, or certain errors, stores a position in
 * NewInspectionFormFragment.mSelectedIndex and then leaves through onBackPressed.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LocationListAdapter;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;

public class InspectionLocationNumbersListFragment extends Fragment implements AbsListView.OnScrollListener {

	protected LocationListAdapter adapter;
	private ListView list_pdi;

	/**
	 * Static, so it is shared by every instance. It is replaced with a new empty list in each
	 * onCreateView, and the broadcast receiver appends to it.
	 */
	public static ArrayList<HomeList> mPdiList;

	/**
	 * Set in onAttach to the hosting activity.
	 */
	private MizeUtil.NavigateToTabFragmentListener mCallback = null;

	/**
	 * Last first-visible position seen while the list was scrolled to its end. It is used to
	 * detect downward movement and to avoid repeated requests at one position.
	 */
	int prevVisibleItem;
	/**
	 * Index of the last page requested. It starts at 1 to match the initial request, goes up
	 * before each further request, and goes down in onPause if that reply never arrived.
	 */
	protected int mPdiPageIndex = 1;
	/**
	 * Position selected after each redraw. It stays 0 until the list holds at least 20 rows.
	 */
	protected int mFocusedIndex = 0;
	/**
	 * True between sending a further page request and receiving its reply broadcast.
	 */
	private boolean mPageRequestPending = false;

	private String json;
	private SearchRequest searchRequest;

	private AlertDialog device_block_alertDialog;

	/**
	 * Receives the result of a PdiListAsyncTaskPost request, appends the returned
	 * entries to the list and displays it, or handles the error response.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.selvimex.pdi.get_pdi_home_list_return_intent")) {
				// Cleared before parsing, so a reply that was received is never rolled back in
				// onPause.
				mPageRequestPending = false;
				boolean success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_home_list_success_value", false);
				String object = intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
				if (success == true) {
					try {
						Gson gson = new Gson();
						HomeList[] asset_list = gson.fromJson(object, HomeList[].class);
						// A null or empty array adds nothing, but the list is still redrawn.
						if (asset_list != null && asset_list.length > 0) {
							for (int i = 0; i < asset_list.length; i++) {
								mPdiList.add(asset_list[i]);
							}
						}
					}	catch (Exception e) {
						MizeUtil.displayNetworkError(MainActivity.getInstance());
						return;
					}
					displayPDIList();

				}		else {
					// A failed reply with a body goes to device-block handling. Without a body, a
					// network error is shown and the screen is left with position -1.
					if (object != null) {
						handleDeviceBlock(object);
					}		else {
						MizeUtil.displayNetworkError(MainActivity.getInstance());
						goToInspectionForm(-1);
					}
				}


			}
		}
	};



	@Override
	public void onResume() {
		// The new-item action is hidden and the options menu is rebuilt before the base onResume
		// runs.
		MainActivity.getMainActivityInstance().fields.mShowNewAction=false;
		MainActivity.getInstance().invalidateOptionsMenu();
		super.onResume();
		registerBR();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBR();
		// A page reply arriving while paused is not received, so that page is requested again.
		if (mPageRequestPending) {
			mPageRequestPending = false;
			mPdiPageIndex = mPdiPageIndex - 1;
		}
	}

	private void registerBR() {
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
		ContextCompat.registerReceiver(MainActivity.getInstance(), receiver, new IntentFilter("com.selvimex.pdi.get_pdi_home_list_return_intent"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unregisterBR() {

		try {
			// unregisterReceiver throws if the receiver is not registered. The catch keeps that
			// case from crashing onPause.
			MainActivity.getInstance().unregisterReceiver(receiver);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Keeps the hosting activity as the navigation listener; it must implement NavigateToTabFragmentListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (MizeUtil.NavigateToTabFragmentListener) activity;
		} catch (ClassCastException e) {
			// A host that does not implement the listener fails attachment with a
			// ClassCastException naming the activity.
			throw new ClassCastException(activity.toString()
					+ " must implement NavigateToListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.pdi_tab, container, false);
		// Enables this fragment's contribution to the options menu.
		setHasOptionsMenu(true);
		mPdiList = new ArrayList<HomeList>();
		list_pdi = (ListView) rootView.findViewById(R.id.lv_pdi);
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goToInspectionForm(position);
			}
		});

		list_pdi.setOnScrollListener(this);
		// The same JSON string is sent unchanged as the page-1 body and is also parsed into
		// searchRequest, which later page requests reuse.
		json = getArguments().getString("com.selvimex.pdi.get_inspection_location_numbers_return_values");
		Gson gson = new Gson();
		searchRequest = gson.fromJson(json,SearchRequest.class);
		getLocationNumbers();
		return rootView;
	}

	// Requests the next page of 20 rows when the list is scrolled down to its end
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// curPage counts the full pages of 20 already loaded. With 20 rows and index 1, curPage is
		// 1 and page 2 is requested. If that page brings 15 more rows (35 in total), curPage stays
		// 1 while the index is 2, so paging stops. With 40 rows, curPage is 2 and page 3 is
		// requested.
		final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);
		int curPage = totalItemCount / 20;
		// prevVisibleItem changes only when the end is visible. A repeated scroll event at the
		// same position therefore sends no duplicate request.
		if ((loadMore == true) && (totalItemCount > 0) && (prevVisibleItem != firstVisibleItem)) {
			// Only downward movement can send a request. Scrolling up just updates
			// prevVisibleItem.
			if (prevVisibleItem < firstVisibleItem) {
				if (mPdiPageIndex <= curPage) {
					System.out.println("Loading..." + mPdiPageIndex);
					mPdiPageIndex = mPdiPageIndex + 1;
					searchRequest.setPageIndex((long) mPdiPageIndex);
					searchRequest.setPageSize(20);
					Gson gson = new Gson();
					String request = gson.toJson(this.searchRequest);
					// The page index is also passed to the task alongside the request body.
					PdiListAsyncTaskPost apl = new PdiListAsyncTaskPost(MainActivity.getInstance(), request,mPdiPageIndex);
					apl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
					// The flag is set after the task starts. The reply broadcast clears it, and
					// onPause rolls the index back if it is still set.
					mPageRequestPending = true;
				}
			}
			prevVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void displayPDIList() {
		try {
			// A new adapter is built over the whole list on every reply rather than notifying an
			// existing one.
			adapter = new LocationListAdapter(MainActivity.getInstance(),
					mPdiList);
			list_pdi.setAdapter(adapter);
			if (mPdiList.size() >= 20) {
				// This focuses on where the newest block of 20 begins. For example, 40 rows select
				// position 20, and 35 rows select position 15.
				mFocusedIndex = (mPdiList.size()) - 20;
			}
			list_pdi.setSelection(mFocusedIndex);
			list_pdi.setDivider(null);
			list_pdi.setDividerHeight(0);
		}   catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToInspectionForm(int position) {

		// -1 is passed on error paths, and a row position is passed when the user picks one. The
		// choice is stored statically before the back press closes this list.
		NewInspectionFormFragment.mSelectedIndex = position;
		MainActivity.getInstance().onBackPressed();
	}



	/**
	 * Parses the error body as Meta. If the JSON is malformed, meta stays null and the method does
	 * nothing.
	 */
	public void handleDeviceBlock(String object){
		Meta meta = null;
		try {
			meta = new Gson().fromJson(object, Meta.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		// Only the first app message is considered; a null meta, a missing or empty message list
		// or a null short description does nothing.
		if((meta!=null && meta.getAppMessages() != null && meta.getAppMessages().size()>0) && (meta.getAppMessages().get(0).getShortDesc() != null)) {
			// The code is compared ignoring case. A blocked device gets an alert, and the list
			// stays on screen.
			if (meta.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {

				if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0 && meta.getAppMessages().get(0).getShortDesc() != null) {
					// The title, message and OK text each default to a string resource and are
					// replaced by the localized label when LocalizationHelper returns a non-null
					// one.
					String deviceBlocked_title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null) {
						deviceBlocked_title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));
					}
					String deviceBlocked_msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null) {
						deviceBlocked_msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));
					}
					String deviceBlocked_ok = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
					if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null) {
						deviceBlocked_ok = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));
					}
					// The localized message and the server's short description are joined by a
					// newline. The result is passed as both message arguments of the alert.
					String message = deviceBlocked_msg + "\n" + meta.getAppMessages().get(0).getShortDesc();
					CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), message, deviceBlocked_title, message, deviceBlocked_ok);
				}
			} else {
				// Any other code shows its short description, resets
				// MainActivity.isTryAgainPressed and leaves the screen with position -1.
				MizeUtil.showDialog(MainActivity.getInstance(), meta.getAppMessages().get(0).getShortDesc());
				MainActivity.isTryAgainPressed = false;
				goToInspectionForm(-1);
			}
		}




	}


	private void getLocationNumbers() {

		// The first page is requested only when the argument JSON is present. Otherwise nothing
		// loads and the list stays empty.
		if(json != null) {
			PdiListAsyncTaskPost apl = new PdiListAsyncTaskPost(MainActivity.getInstance(), json,1);
			apl.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
		}

	}
}
