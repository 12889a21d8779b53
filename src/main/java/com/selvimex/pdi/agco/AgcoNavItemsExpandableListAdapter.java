/*
 * Adapts the shared drawer list adapter to this layout and styles each group row by its position.
 * Rows 0–3 and 13–15 are shown in black. All other rows are gray, their icon is dimmed and they
 * are made unclickable, and separators appear only after rows 0, 2 and 13.
 */
package com.selvimex.pdi.agco;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.NavigationObject;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.NavItemsExpandableListAdapter;

public class AgcoNavItemsExpandableListAdapter extends NavItemsExpandableListAdapter {
    
	public AgcoNavItemsExpandableListAdapter(AppCompatActivity activity, NavigationObject groups) {
		super(activity, groups);
	}

	@Override
	protected int getLayout() {
		return R.layout.agco_drawer_list_item;
	}

	@Override
	protected void setSeperators(int groupPosition, LinearLayout linearDrawerListItem) {
		// Gray is set on every bind and then overwritten for the enabled positions, so each row
		// always gets an explicit color.
		navMenuItemName.setTextColor(activity.getResources().getColor(R.color.gray));
		if(groupPosition != 0 && groupPosition != 1 && groupPosition != 2
				&& groupPosition != 3 &&
				groupPosition != 13 &&
				groupPosition != 14 &&
				groupPosition != 15){
			// An alpha of 150 out of 255 gives a light gray tint over the icon of a row that
			// cannot be used.
			imgMenu.setColorFilter(Color.argb(150, 200, 200, 200));
			linearDrawerListItem.setClickable(false);
		}else{
			navMenuItemName.setTextColor(activity.getResources().getColor(R.color.black));
		}
		
		// The separator is set in both branches, so a row never keeps the visibility left by an
		// earlier bind.
		if (groupPosition == 0 || groupPosition == 2 || groupPosition == 13) {
			viewSeparator.setVisibility(View.VISIBLE);
		}else{
			viewSeparator.setVisibility(View.GONE);
		}
	}
}
