/*
 * Feeds an expandable list from a list of header titles and a map from each title to its child
 * titles. Group and child lookups go through the header list first and then the map, so every
 * header must have a map entry. Both group and child rows carry an arrow icon drawn with an asset
 * font, shown only for group position 0 and its children.
 */
package com.selvimex.partscatalog.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvimex.partscatalog.R;

import java.util.HashMap;
import java.util.List;

public class PartsCatalogExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    public PartsCatalogExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child position indexes the list mapped to the group's header title.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, unlike group rows, so the root layout params of the child
            // layout are not applied.
            convertView = infalInflater.inflate(R.layout.listview_child_names_pc, null);
        }

        // The font is read from assets on every call, for group and child rows alike.
        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.ChildlListItem);
        txtListChild.setText(childText);
        TextView img_arrow = (TextView) convertView.findViewById(R.id.img_child_arrow_down);
        img_arrow.setTypeface(font);

        // Visibility is set in both branches because convertView may be a recycled row from
        // another group.
        if(groupPosition == 0) {
            img_arrow.setVisibility(View.VISIBLE);
        } else {
            img_arrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_group_headers_pc, parent, false);
        }

        Typeface font = Typeface.createFromAsset(_context.getAssets(), "fonts/ccmize.ttf");
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // The header text is forced bold with the default typeface, while only the arrow uses the
        // asset font.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        TextView img_arrow = (TextView) convertView.findViewById(R.id.img_arrow_down);
        img_arrow.setTypeface(font);

        if(groupPosition == 0) {
            img_arrow.setVisibility(View.VISIBLE);
        } else {
            img_arrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes, which matches
        // returning false here.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on child rows.
        return true;
    }
}
