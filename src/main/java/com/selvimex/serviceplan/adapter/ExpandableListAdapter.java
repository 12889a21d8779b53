/*
 * Backs an expandable list of string headers, each with a list of string children. Group rows show
 * the header in bold, and child rows show their text. On every bind, each status glyph (ok, error,
 * warning, blank) is hidden, and only the first group shows its down arrow. Child lookups go from
 * the group position to the header title, and then to that title's entry in the child map.
 */
package com.selvimex.serviceplan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.serviceplan.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * The context is used to get the layout inflater and to load the icon font from assets.
	 */
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;


	public ExpandableListAdapter(Context context, List<String> listDataHeader,
								 HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the group position to its header title, then indexes that title's child list;
		// for example, group 1 with header "B" and child 2 returns the third string in the map
		// entry for "B".
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which hasStableIds declares unstable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// A recycled row is reused as is, and only a null convertView causes a new inflate; the
		// child layout is inflated without a parent.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listview_child_names,
					null);
		}
		// The font is loaded from assets again on every bind, for both child and group rows.
		Typeface font = Typeface.createFromAsset(
				this._context.getAssets(), "fonts/ccmize.ttf");
		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.ChildlListItem);

		txtListChild.setText(childText);

		TextView txtListOK = (TextView) convertView
				.findViewById(R.id.img_circle_status_child_ok);
		txtListOK.setTypeface(font);
		// Each status glyph is hidden explicitly so that a recycled row never keeps a glyph shown
		// by an earlier bind.
		txtListOK.setVisibility(View.GONE);
		TextView txtListError = (TextView) convertView
				.findViewById(R.id.img_circle_status_child_error);
		txtListError.setTypeface(font);
		txtListError.setVisibility(View.GONE);
		TextView txtListWarning = (TextView) convertView
				.findViewById(R.id.img_circle_status_child_warning);
		txtListWarning.setTypeface(font);
		txtListWarning.setVisibility(View.GONE);
		TextView txtListBlank = (TextView) convertView
				.findViewById(R.id.img_circle_status_child_blank);
		txtListBlank.setTypeface(font);
		txtListBlank.setVisibility(View.GONE);

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listview_group_headers,
					parent, false);
		}
		Typeface font = Typeface.createFromAsset(
				this._context.getAssets(), "fonts/ccmize.ttf");

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// A null typeface with BOLD gives the default family in bold for the header text.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		TextView txtListOK = (TextView) convertView
				.findViewById(R.id.img_circle_status_ok);
		txtListOK.setTypeface(font);
		txtListOK.setVisibility(View.GONE);
		TextView txtListError = (TextView) convertView
				.findViewById(R.id.img_circle_status_error);
		txtListError.setTypeface(font);
		txtListError.setVisibility(View.GONE);
		TextView txtListWarning = (TextView) convertView
				.findViewById(R.id.img_circle_status_warning);
		txtListWarning.setTypeface(font);
		txtListWarning.setVisibility(View.GONE);
		TextView txtListBlank = (TextView) convertView
				.findViewById(R.id.img_circle_status_blank);
		txtListBlank.setTypeface(font);
		txtListBlank.setVisibility(View.GONE);

		TextView txtListArrow = (TextView) convertView
				.findViewById(R.id.img_arrow_down);
		txtListArrow.setTypeface(font);
		// Only group 0 shows the arrow glyph; it is set to visible or gone on every bind because
		// rows are recycled across groups.
		if(groupPosition== 0){
			txtListArrow.setVisibility(View.VISIBLE);
		}
		else{
			txtListArrow.setVisibility(View.GONE);
		}

		return convertView;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners on the list receive taps.
		return true;
	}
}
