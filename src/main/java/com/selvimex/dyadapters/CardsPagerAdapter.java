/*
 * Serves a fixed list of views that are already built to a pager. Each page is the list's view at
 * that index. The view is added to the container when its page is created and removed when the
 * page is destroyed. A page object is matched to its view by identity.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.widget.ObjectAtPositionPagerAdapter;

import java.util.ArrayList;

public class CardsPagerAdapter extends ObjectAtPositionPagerAdapter {
	
	ArrayList<View> srViewList;
	
	/**
	 * The context argument is not kept, and the list reference is stored as given, so later
	 * changes to that list show up in getCount and getItemPosition.
	 */
	public CardsPagerAdapter(Context pContext, ArrayList<View> srViewList){
		this.srViewList=srViewList;
	}
	
	/**
	 * Reports the view's current index in the list, or POSITION_NONE once it is no longer there;
	 * for example, a view moved to index 2 reports 2.
	 */
	public int getItemPosition(Object object) {
		   int index = srViewList.indexOf (object);
		   if (index == -1)
		       return POSITION_NONE;
		   else
		       return index;
		}

	@Override
	public Object instantiateItemObject(ViewGroup container, int position) {
        View v = srViewList.get(position);
        container.addView(v);
        return v;
	}

	@Override
	public void destroyItemObject(ViewGroup container, int position, Object object) {
		View v = (View) object;
        container.removeView(v);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return  (srViewList!=null) ?  srViewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view== object;
	}
	
	public View getView(int position){
		return srViewList.get(position);
	}

}
