/*
 * Builds the part-information section list shown in the main container and mirrored in the
 * activity's left navigation drawer, and maps each section code to its detail fragment.
 * onCreateView asks PartActionHandler for the ordered section list built from the activity
 * intent's "partObj" extra. It binds that list to both ListViews and wires item clicks, the back
 * key and the title-bar cross button. A list click, or a next/previous request from a detail
 * fragment through the static instance, yields a section code that onListItemClick turns into a
 * new fragment, which moveToSelectedFragment swaps into container_frame via NavigationHandler. The
 * next/previous methods depend on partInfoList having been filled by onCreateView; before that
 * they do nothing.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoListAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoDomain;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 
 * The parts info class is used to display the part information listview and sets its list item click listener.
 *  The listview items are taken from the part information linkedlist object.
 */

public class PartInfoSummaryFragment extends Fragment {

	/**
	 * The first list is part of this fragment's layout; the second lives in a separately inflated
	 * layout that is handed to the activity's navigation drawer.
	 */
	private ListView list_partinfo, list_partinfo_leftdrawerview;
	LinearLayout ll_list_layout;
	/**
	 * Ordered sections for the current part; list positions and the next/previous lookups both
	 * index into it, so its order is the slide order. Stays null when the intent has no "partObj"
	 * extra.
	 */
	LinkedList<PartInfoDomain> partInfoList;
	/**
	 * Set to the most recently created fragment in onCreateView so detail fragments can call
	 * moveToNextFragment and moveToPrevFragment on it; null until the first onCreateView.
	 */
	public static PartInfoSummaryFragment instance;
	ListAdapter partInfoListAdapter;
	ListAdapter drawerListAdapter;
	Typeface typeFace;
	/**
	 * Static, so one map is shared by every instance of this fragment and passed to both list
	 * adapters.
	 */
	public static LinkedHashMap<String, String> partListItemsMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		String partObj = null;
		rootView = inflater.inflate(R.layout.fragment_part_info_summary, container, false);
		ll_list_layout = (LinearLayout)rootView.findViewById(R.id.ll_list_layout);
		instance = PartInfoSummaryFragment.this;
		// Loaded here because the cross button further down is styled with it.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		// Inflated with no parent because its list is not shown in this fragment's view but
		// attached to the activity's drawer below.
		View leftDrawerView = inflater.inflate(R.layout.mzinboxlist_layout, null);
		list_partinfo_leftdrawerview = (ListView)leftDrawerView.findViewById(R.id.listviewInbox);
		list_partinfo = (ListView)rootView.findViewById(R.id.list_partinfo);

		/* Here we are checking the state of the intent object and then call the respective method to get part details from PartActionHandler class*/
		
		if(PartInformationActivity.getInstance().getIntent().getExtras()!=null && 
				PartInformationActivity.getInstance().getIntent().getStringExtra("partObj")!=null){
				// Only reached when the launching intent carries a "partObj" string; otherwise
				// both lists stay without adapters and no section can be clicked.
				boolean fromInventory = false;
				// fromInventory stays false when no arguments were supplied, and getBoolean also
				// returns false when the key is absent.
				if(getArguments()!=null){
					fromInventory = getArguments().getBoolean("isFromInventory");					 
				}
				
				// Re-reads the same extra with further null checks; under the enclosing condition
				// it yields the non-null string.
				partObj = (PartInformationActivity.getInstance()!=null && PartInformationActivity.getInstance().getIntent()!=null && PartInformationActivity.getInstance().getIntent().hasExtra("partObj") && PartInformationActivity.getInstance().getIntent().getStringExtra("partObj")!=null)?PartInformationActivity.getInstance().getIntent().getStringExtra("partObj"):null;	
	
				 partInfoList = PartActionHandler.getInstance()
						.prepareListData(PartInformationActivity.getInstance(),partObj,fromInventory);
				 
				// A null or empty list skips all adapter and click-listener setup.
				if(partInfoList != null && partInfoList.size()>0){
				
				PartActionHandler.getInstance().prepareOrderedSectionsList();
				// Two adapters over the same list, map and "part_code" extra, one per ListView, so
				// the main list and the drawer show the same sections in the same order.
				partInfoListAdapter = new PartInfoListAdapter(
						PartInformationActivity.getInstance(),
						PartInformationActivity.getInstance().getIntent().getStringExtra("part_code"), partListItemsMap,
						partInfoList);
				
				drawerListAdapter = new PartInfoListAdapter(
						PartInformationActivity.getInstance(),
						PartInformationActivity.getInstance().getIntent().getStringExtra("part_code"), partListItemsMap,
						partInfoList);
				
				list_partinfo.setAdapter(partInfoListAdapter);
				
				list_partinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        @Override
			        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
			        	// The position indexes partInfoList directly because the adapter was built
			        	// from that list; the entry's key is the code onListItemClick switches on.
			        	onListItemClick(partInfoList.get(position).getKey());
			        }  
			   }); 
				
				
				list_partinfo_leftdrawerview.setAdapter(drawerListAdapter);
				
				list_partinfo_leftdrawerview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        @Override
			        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
			        	// Closes the drawer first, then navigates exactly as a main-list click
			        	// does.
			        	PartInformationActivity.getInstance().mzNavigationdrawer.closeLeftDrawer();
			        	onListItemClick(partInfoList.get(position).getKey());
			        }  
			   }); 
		}
		}
		// Registered even when no sections were loaded, so the back key can finish the activity
		// from this screen in either case.
		addBackKeyListener(rootView);
		
		
		/* Adding click listener to the cross button available in the title bar so that it finishes the activity*/

		if(PartInformationActivity.txtcrossimg!=null && PartInformationActivity.getInstance()!=null &&
				PartsCatalogSpecs.getInstance().getActivityInstance()!=null){
			// Runs only when the static title-bar view and both activity references exist. Detail
			// fragments such as PartKitItemsFragment relabel this button as a back arrow with
			// their own listener, so it is reset here to the cross that finishes the activity.
			PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance()
					.getActivityInstance().getResources()
					.getString(R.string.BESIDE_TITLE_CROSS2));
			PartInformationActivity.txtcrossimg.setTypeface(typeFace);
			PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					getActivity().finish();
				}
			});
			// Registers the drawer copy of the section list with the activity's drawer, then calls
			// removeLeftNavDrawer; PartKitItemsFragment calls enableLeftNavDrawer when it is
			// shown.
			if (PartInformationActivity.getInstance().mzNavigationdrawer != null 
					&& list_partinfo_leftdrawerview != null) {
				PartInformationActivity.getInstance().mzNavigationdrawer
						.addLeftNavDrawer(list_partinfo_leftdrawerview);
				PartInformationActivity.getInstance().mzNavigationdrawer.removeLeftNavDrawer();
			}
		}
		
		return rootView;

	}

	

	
	/* Method to handle Fragment change on next click*/
	
	public void moveToNextFragment(String obj){
		
		// Finds obj case-insensitively, skipping null entries and keys, and opens the section
		// after it. The loop stops at size-2 so get(i+1) stays in range. With keys PRTKEY,
		// PRTKITITEMS, PRTPRICE, obj "prtkititems" matches at i=1 and opens PRTPRICE. obj
		// "PRTPRICE" is never checked, so the last section, like an unknown code, leaves moveTo
		// null and nothing opens.
		if(partInfoList!= null && partInfoList.size()>0){
		
			String moveTo = null;
			
			for(int i=0; i<partInfoList.size()-1; i++){
				if(partInfoList.get(i) != null && partInfoList.get(i).getKey() != null && partInfoList.get(i).getKey().equalsIgnoreCase(obj)){
					moveTo = partInfoList.get(i+1).getKey();
					break;
				}
			}
		
			if(moveTo != null){
			 onListItemClick(moveTo);
			}
		}
	}
	
	
	/* Method to handle Fragment change on previous click*/
	
	public void moveToPrevFragment(String obj){
		
		// Mirror of moveToNextFragment: scans from the end down to index 1 so get(i-1) stays in
		// range, so the first section has no previous one. With the same keys, obj "PRTKITITEMS"
		// matches at i=1 and opens PRTKEY, while obj "PRTKEY" opens nothing.
		if(partInfoList!= null && partInfoList.size()>0){
		
			String moveTo = null;
			
			for(int i=partInfoList.size()-1; i>0; i--){
				if(partInfoList.get(i) != null && partInfoList.get(i).getKey() != null && 
						partInfoList.get(i).getKey().equalsIgnoreCase(obj)){
					moveTo = partInfoList.get(i-1).getKey();
					break;
				}
			}
		
			if(moveTo != null){
			 onListItemClick(moveTo);
			}
		}
	}
	
	/* Based on selected code moving to the respective fragment*/
	
	public void onListItemClick(String partCode) {

		// Exact, case-sensitive match. A null code throws NullPointerException from the string
		// switch, and unknown codes fall to default and do nothing. The next/previous methods pass
		// the list's stored key, so those keys must be spelled exactly as these labels. Each match
		// creates a new fragment instance.
		switch (partCode) {

		case "PRTKEY": {
			PartInfoFragment partInfoFragment = new PartInfoFragment();
			moveToSelectedFragment(partInfoFragment);
		}
			break;
		
		// For Comments
		case "PRTCMTS": {

			PartCommentsFragment partCommentsFragment = new PartCommentsFragment();
			moveToSelectedFragment(partCommentsFragment);

		}
			break;
			
		// For Attachments
		case "PRTATMTS": {

			PartAttachmentsFragment partAttmntsFragment = new PartAttachmentsFragment();
			moveToSelectedFragment(partAttmntsFragment);

		}
			break;
			
		// Price
		case "PRTPRICE": {
			PartPriceFragment partPriceFragment = new PartPriceFragment();
			moveToSelectedFragment(partPriceFragment);
		}
			break;
			
		// For Availbility
		case "PRTAVLBLE": {
			PartAvailablityFragment partAvailablityFragment = new PartAvailablityFragment();
			moveToSelectedFragment(partAvailablityFragment);

		}
			break;
			
		// Attributes
		case "PRTATTR": {

			PartAttributeFragment partAttributesFragment = new PartAttributeFragment();
			moveToSelectedFragment(partAttributesFragment);

		}
			break;
			
		// Kit items
		case "PRTKITITEMS": {

			PartKitItemsFragment partKitItmsFragment = new PartKitItemsFragment();
			moveToSelectedFragment(partKitItmsFragment);

		}
			break;
			
		// Substitutes
		case "PRTSUBST": {

			PartSubstituteFragment partSubstituteFragment = new PartSubstituteFragment();
			moveToSelectedFragment(partSubstituteFragment);

		}
			break;
			
		// Related part kit
		case "PRTRLTDKIT": {

			PartRltdPartKitFragment partRltdKitFragment = new PartRltdPartKitFragment();
			moveToSelectedFragment(partRltdKitFragment);

		}
			break;
			
		// Related part serial
		case "PRTRLTDSERIAL": {

			PartRltdPartSerialFragment partRltdSerialFragment = new PartRltdPartSerialFragment();
			moveToSelectedFragment(partRltdSerialFragment);

		}
			break;
			
		// Related part component
		case "PRTRLTDCMPNT": {

			PartRltdPartComponentFragment partRltdCmpntFragment = new PartRltdPartComponentFragment();
			moveToSelectedFragment(partRltdCmpntFragment);

		}
			break;
			
		// Related part Where used
		case "PRTRLTDWHRUSE": {

			PartRltdPartWhereUsedFragment partRltdWhereUsedFragment = new PartRltdPartWhereUsedFragment();
			moveToSelectedFragment(partRltdWhereUsedFragment);

		}
			break;
			
		// Related part substitute
		case "PRTRLTDSUBST": {

			PartRltdPartSubstituteFragment partRltdSubstitutesFragment = new PartRltdPartSubstituteFragment();
			moveToSelectedFragment(partRltdSubstitutesFragment);

		}
			break;
		case "PRTSTKITM": {

			PartRltdPartStockItemFragment partRltdStockitemFragemnt=new PartRltdPartStockItemFragment();
			moveToSelectedFragment(partRltdStockitemFragemnt);

		}
			break;
			
		default:

			break;

		}

	}


	
	/* 
	 * Method to change the current fragment to required fragment
	 */
	
	private void  moveToSelectedFragment(Fragment fragment) {
		
		NavigationHandler fragNavigationHandler = NavigationHandler.getInstance();
		// The transaction begun on this fragment's manager is passed, together with the activity's
		// support manager, to NavigationHandler, which places the fragment into container_frame.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		fragNavigationHandler.navigateToFragment(R.id.container_frame,PartInformationActivity.
												getInstance().getSupportFragmentManager(),transaction, fragment);
		
	}
	
	public void addBackKeyListener(View view) {
		// Focus in touch mode plus requestFocus let the root view receive key events; without them
		// the listener below would not fire.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on ACTION_UP and consumes it; the ACTION_DOWN event returns false and
				// is passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
					
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}
	
}
