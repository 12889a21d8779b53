/*
 * Same wrapper as MZExpListView, but backed by MZExpandableListAdapter_so and the "_so" layout. It
 * also exposes the adapter and passes a new domain string along with the groups on update. getView
 * creates the adapter, so updates made before it only store the groups.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZExpandableListAdapter_so;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZExpListView_SO {
	ExpandableListView expListView;
	Context mzContext;
	LayoutInflater mzInfalter;
	MZExpandableListAdapter_so adapter;
	MZMetaSectionGroup[] sectionGroupArr;
	String domainObjStr;
	public MZExpListView_SO(Context mzContext, MZMetaSectionGroup[] sectionGroups, String domainObjStr){
		super();
		this.mzContext = mzContext;
		this.sectionGroupArr = sectionGroups;
		this.domainObjStr = domainObjStr;
		mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public View getView(){
		View v ;
		v = mzInfalter.inflate(R.layout.mzsectiongroups_layout_so, null);
		
		expListView = (ExpandableListView) v.findViewById(R.id.expListView);
		adapter = new MZExpandableListAdapter_so(sectionGroupArr, mzContext, domainObjStr);
		expListView.setAdapter(adapter);
		// Opens the first group only when there is at least one group.
		if(adapter.getGroupCount() > 0){
			expListView.expandGroup(0);
		};
		return v;
	}
	public ExpandableListView getExpListView() {
		return expListView;
	}
	/**
	 * Returns null until getView has created the adapter.
	 */
	public MZExpandableListAdapter_so getSOAdapter(){
		return adapter;
	}
	public void setExpListView(ExpandableListView expListView) {
		this.expListView = expListView;
	}
	
	// updating expandable list view with dynamic data
	public void updateExpandableListView(MZMetaSectionGroup[] sectionGroups, String domainObjStr){
		this.sectionGroupArr = sectionGroups;
		// The new domain string goes only to the adapter. The stored domainObjStr field keeps the
		// constructor's value, which a later getView call would use.
		if(adapter != null){
			adapter.updateExpList(sectionGroupArr, domainObjStr);
		}
	}
}
