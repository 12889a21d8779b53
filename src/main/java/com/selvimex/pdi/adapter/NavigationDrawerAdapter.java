/*
 * Binds a flat list of NavMenu entries to rows inflated from drawer_list_item. Each row's label
 * and icon are filled from the entry at that row's position.
 */
package com.selvimex.pdi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.NavMenu;
import com.selvimex.pdi.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavMenu> {
	private AppCompatActivity activity;
	private List<NavMenu> mleftMenuItems;
	private  int rowLayout;

	public NavigationDrawerAdapter(AppCompatActivity c, List<NavMenu> leftMenuItems) {
		super(c, R.layout.drawer_list_item, leftMenuItems);
		activity = c;
		rowLayout = R.layout.drawer_list_item;
		this.mleftMenuItems = leftMenuItems;
	}

	/**
	 * A recycled row is reused when one is offered; otherwise the layout is inflated against the
	 * parent without attaching it. In both cases populateRow rebinds the row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			convertView = layoutInflater.inflate(rowLayout, parent, false);
		}

		populateRow(convertView, position);
		return convertView;
	}

	private void populateRow(View convertView, int position) {

		TextView itemText = (TextView) convertView.findViewById(R.id.navMenuItem);
		ImageView itemIcon = (ImageView) convertView.findViewById(R.id.imgActionItem);
		String itemSrc = mleftMenuItems.get(position).getItemSrc();
		// getItemSrc() is treated as the name of a drawable. getIdentifier returns 0 for an
		// unknown name, and then the icon is cleared.
		if (!isEmptyOrNull(mleftMenuItems.get(position).getItemSrc()) && activity.getResources().getIdentifier(itemSrc, "drawable", activity.getPackageName()) != 0) {
			// Clearing the bitmap first removes any image left from the row's previous entry
			// before the new resource is set.
			itemIcon.setImageBitmap(null);
			itemIcon.setImageResource(activity.getResources().getIdentifier(itemSrc, "drawable", activity.getPackageName()));
		} else {
			itemIcon.setImageDrawable(null);
		}
		// When the name is null, the row's text is left unchanged.
		if (mleftMenuItems.get(position).getItemName() != null) {
			itemText.setText(mleftMenuItems.get(position).getItemName());
		}
	}

	/**
	 * Returns true for null or the exact empty string. Whitespace-only strings count as non-empty.
	 */
	private boolean isEmptyOrNull(String val) {
		if (val == null || val.equals("")) {
			return true;
		}
		return false;
	}
}
