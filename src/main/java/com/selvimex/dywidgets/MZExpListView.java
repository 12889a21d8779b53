/*
 * Wraps an ExpandableListView that shows section groups through an MZExpandableListAdapter built
 * from the groups and the domain JSON string. getView inflates the layout and creates the adapter.
 * updateExpandableListView only reaches the adapter once getView has run, and before that it just
 * stores the new groups.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZExpandableListAdapter;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZExpListView {
	ExpandableListView expListView;
	Context mzContext;
	LayoutInflater mzInfalter;
	MZExpandableListAdapter adapter;
	MZMetaSectionGroup[] sectionGroupArr;
	String domainObjStr;
	public MZExpListView(Context mzContext, MZMetaSectionGroup[] sectionGroups, String domainObjStr){
		super();
		this.mzContext = mzContext;
		this.sectionGroupArr = sectionGroups;
		this.domainObjStr = domainObjStr;
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public View getView(){
		View v ;
		v = mzInfalter.inflate(R.layout.mzsectiongroups_layout, null);
		
		expListView = (ExpandableListView) v.findViewById(R.id.expListView);
		adapter = new MZExpandableListAdapter(sectionGroupArr, mzContext, domainObjStr);
		expListView.setAdapter(adapter);
		// Opens the first group only when there is at least one group.
		if(adapter.getGroupCount() > 0){
			expListView.expandGroup(0);
		};
		return v;
	}
	/**
	 * Returns null until getView has been called.
	 */
	public ExpandableListView getExpListView() {
		return expListView;
	}
	public void setExpListView(ExpandableListView expListView) {
		this.expListView = expListView;
	}
	
	// updating expandable list view with dynamic data
	public void updateExpandableListView(MZMetaSectionGroup[] sectionGroups){
		sectionGroupArr = sectionGroups;
		// Before getView runs there is no adapter, so only the array is replaced. The domain
		// string is never refreshed here.
		if(adapter != null){
			adapter.updateExpList(sectionGroupArr);
		}
	}
}
