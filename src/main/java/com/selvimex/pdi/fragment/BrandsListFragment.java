/*
 * Lists the items passed in as a JSON array argument and sends the tapped row back to the
 * inspection form. onCreateView parses the argument with Gson into mPdiList and binds it to a
 * LocationListAdapter. A tap stores the row index in a static field on NewInspectionFormFragment
 * and triggers a back press. While the list is visible, the new action is shown in the options
 * menu. A receiver is unregistered on pause, with any error printed.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.LocationListAdapter;

import java.util.ArrayList;

public class BrandsListFragment extends Fragment implements AbsListView.OnScrollListener {
/**
 * A public list, reused when the view is recreated and refilled from the arguments each time.
 */
public ArrayList<HomeList> mPdiList = null;
protected LocationListAdapter adapter;
private ListView list_pdi;

@Override
public void onResume() {
		    
	// Shows the new action in the options menu while this list is visible.
	MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
	MainActivity.getInstance().invalidateOptionsMenu();
    super.onResume();       
    registerBR();

}
	
private void unregisterBR() {	
	
	try {
	// Any exception from unregistering is printed and ignored so that onPause still completes.
	MainActivity.getInstance().unregisterReceiver(receiver);
	
	}catch(Exception ex){
		ex.printStackTrace();
	}
}


@Override
public void onPause() {		
	super.onPause();
	unregisterBR();		
}

private BroadcastReceiver receiver = new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		
	}
};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(
				R.layout.pdi_tab, container, false);
	
		// Lets this fragment contribute items to the options menu.
		setHasOptionsMenu(true);

		list_pdi = (ListView) rootView.findViewById(R.id.lv_pdi);
		list_pdi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
			   
				  goToInspectionForm(position);
			  }

			});
		
		// A missing bundle or malformed JSON throws inside the try. The exception is printed and
		// mPdiList keeps whatever it held before.
		Bundle arg = this.getArguments();
		try {
			String responseStr = arg.getString("com.selvimex.pdi.get_brands_return_object");
			// The argument holds a JSON array of HomeList objects; Gson returns null for a null
			// string.
			HomeList[] response = new Gson().fromJson(responseStr, HomeList[].class);
			
			// mPdiList is reused when the view is recreated, so it is emptied before the parsed
			// items are added again.
			if (mPdiList == null) {
				mPdiList = new ArrayList<HomeList>();
			} else {
				mPdiList.clear();
			}
			
			// A null or empty array leaves the list empty after the clear above.
			if (response != null && response.length > 0) {
				for(int i=0; i<response.length; i++) {
					mPdiList.add(response[i]);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed, binding whatever mPdiList currently holds.
		displayPDIList();

		return rootView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	private void displayPDIList() {
		try {
			// Any exception while building or setting the adapter is printed, and the list view
			// then gets no new adapter.
			adapter = new LocationListAdapter(MainActivity.getInstance(), mPdiList);
			list_pdi.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void goToInspectionForm(int mSelectedIndex){
		// The row index goes through a static field and the back press then leaves this screen;
		// for example, tapping the third row stores 2.
		NewInspectionFormFragment.mSelectedIndex = mSelectedIndex;
		MainActivity.getInstance().onBackPressed();
	}
	
	private void registerBR() {	
	}
}
