/*
 * Hosts a ViewPager of section groups whose data arrives as JSON strings in the fragment arguments
 * and is turned back into objects with Gson in onCreateView. That method must run before the
 * navigation methods: it creates the pager and the MZSectionFragPagerAdapter that they read. The
 * starting page comes from the group and child positions unless an explicit index is supplied. The
 * public methods step between pages, report the current page, or rebuild or refresh the adapter
 * while keeping the user near the page they were on.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.dyadapters.MZSectionFragPagerAdapter;
import com.selvimex.uimodel.MZMetaSectionGroup;

public class MZSectionPagerFragment extends Fragment {
	
	/**
	 * The section groups shown as pages; read from the arguments and replaced by the four-argument
	 * updateModeAndInvalidate.
	 */
	MZMetaSectionGroup[] sectionGrpArr;
	MZMetaSectionGroup selectedSectionGroup;
	ViewPager content_frag_pager;
	/**
	 * Set in onAttach when the context is an AppCompatActivity, otherwise filled from getActivity
	 * in onCreateView.
	 */
	AppCompatActivity mzContext;
	MZSectionFragPagerAdapter frag_pager_adapter;
	MZDomainUtils domutils;
	String domObjJSonString;
	/**
	 * Group and child positions that the adapter's getSelIndex maps to a single page index.
	 */
	int grpPos;
	int childPos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mzsections__pager_fragment, container, false);
		content_frag_pager = (ViewPager) rootView.findViewById(R.id.content_frag_pager);
		// The arguments must carry these keys as JSON; a missing key falls back to an empty string
		// before Gson parses it.
		sectionGrpArr = new Gson().fromJson(getArguments().getString("SECTION_GROUP_ARR", ""), MZMetaSectionGroup[].class);
		selectedSectionGroup = new Gson().fromJson(getArguments().getString("SELECTED_SECTION_GROUP", ""), MZMetaSectionGroup.class);
		grpPos = getArguments().getInt("GROUP_POS",0);
		childPos = getArguments().getInt("CHILD_POS", 0);
		// A value of -1 means no explicit page was requested, so the group and child positions
		// decide the page.
		int curSelIndex = getArguments().getInt("CUR_SEL_IND",-1);
		domutils = new Gson().fromJson(getArguments().getString("DOM_UTILS"), MZDomainUtils.class);
		domObjJSonString = getArguments().getString("DOMAIN_OBJ");
		if(mzContext==null){
			mzContext = (AppCompatActivity) this.getActivity();
		}
		frag_pager_adapter =  new MZSectionFragPagerAdapter(getFragmentManager(), sectionGrpArr, mzContext);
		content_frag_pager.setAdapter(frag_pager_adapter);
		// The page chosen from the positions is set first; a non-negative CUR_SEL_IND then
		// replaces it. For example, if getSelIndex gives 2 and CUR_SEL_IND is 4, page 4 is shown.
		content_frag_pager.setCurrentItem(frag_pager_adapter.getSelIndex(grpPos,childPos),true);
		if(curSelIndex >=0){
			content_frag_pager.setCurrentItem(curSelIndex);
		}
		return rootView;
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if(activity instanceof AppCompatActivity){
			mzContext = (AppCompatActivity) activity;
		}
	}
	

	public void moveToSelectedIndex(int indx){
		content_frag_pager.setCurrentItem(indx,true);
	}
	
	public void moveToSelectedIndex(int grpPos, int chidPos){
		if(frag_pager_adapter!=null && content_frag_pager!=null){
			content_frag_pager.setCurrentItem(frag_pager_adapter.getSelIndex(grpPos,chidPos),true);
		}
	
	}
	
	
	/**
	 * Returns false on the last page; otherwise steps forward one page with animation.
	 */
	public boolean moveToNextScreen(){
		boolean isMoved = false;
		// With 5 pages the last index is 4, so from page 3 it moves to 4, and from page 4 it stays
		// and returns false.
		if(content_frag_pager.getCurrentItem() < frag_pager_adapter.getCount() - 1){
			content_frag_pager.setCurrentItem(content_frag_pager.getCurrentItem()+1,true);
			isMoved = true;
		}
		return isMoved;
	}
	
	public boolean moveToPreviousScreen(){
		boolean isMoved = false;
		// Page 0 is the first page, so from there nothing moves and false is returned.
		if(content_frag_pager.getCurrentItem()>0){
			content_frag_pager.setCurrentItem(content_frag_pager.getCurrentItem()-1,true);
			isMoved = true;
		}
		return isMoved;
		
	}

	public int getCurrentSelctedSection() {
		if (content_frag_pager!=null) {
			return content_frag_pager.getCurrentItem();
		}
		// -1 tells callers that onCreateView has not yet created the pager.
		return -1;
	}
	
	public void updateModeAndInvalidate(int order){
		int selInd = 0;
		if(content_frag_pager!=null){
			selInd = content_frag_pager.getCurrentItem();
			
			// A new adapter is built from the current section groups, and the saved index is set
			// again afterwards because setAdapter starts the pager over.
			frag_pager_adapter =  new MZSectionFragPagerAdapter(getFragmentManager(), sectionGrpArr, mzContext);
			content_frag_pager.setAdapter(frag_pager_adapter);
			content_frag_pager.setCurrentItem(selInd,true);
			content_frag_pager.invalidate();
		}
	}
	
	public void updateModeAndInvalidate(MZMetaSectionGroup[] sectionGrpArr, MZDomainUtils domutils, String domObjJSonString,int order){
		int selInd = 0;
		if(content_frag_pager!=null){
			selInd = content_frag_pager.getCurrentItem();
		}
		// The new data is stored even if the view has not been created yet.
		this.sectionGrpArr = sectionGrpArr;
		this.domObjJSonString = domObjJSonString;
		this.domutils = domutils;
		if(frag_pager_adapter!=null){
			frag_pager_adapter.updateList(sectionGrpArr, domutils, domObjJSonString);
			// The adapter is refreshed in place and the page moves by order from where it was:
			// from page 2, order 1 gives page 3 and order -1 gives page 1. ViewPager clamps an
			// index outside its pages.
			content_frag_pager.setCurrentItem(selInd+order,true);
		}
		
		
	}
}
