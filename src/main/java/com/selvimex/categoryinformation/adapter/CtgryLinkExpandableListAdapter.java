/*
 * Shows link groups as expandable headers with their links as children. The groups list fixes the
 * order and count of headers. Each header's name is the key into the map of links, so a group
 * missing from the map shows no children. Group and child rows share the ctgry_list_item layout
 * through textRow.
 */
package com.selvimex.categoryinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.LinkAttributeValue;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The web links of the selected category, grouped by their link group.
 */
public class CtgryLinkExpandableListAdapter extends BaseExpandableListAdapter {

    private final AppCompatActivity activity;
    private final LinkedList<String> groups;
    /**
     * Keys must equal entries of groups; the lists are looked up on each call.
     */
    private final HashMap<String, LinkedList<LinkAttributeValue>> linksByGroup;

    public CtgryLinkExpandableListAdapter(AppCompatActivity activity, LinkedList<String> groups, HashMap<String, LinkedList<LinkAttributeValue>> linksByGroup) {
        this.activity = activity;
        this.groups = groups;
        this.linksByGroup = linksByGroup;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LinkedList<LinkAttributeValue> links = linksByGroup.get(groups.get(groupPosition));
        // A group absent from the map reports zero children. This keeps the list view from asking
        // getChild, which has no null check of its own, for that group.
        return links == null ? 0 : links.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return linksByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds is false, so an id only holds until the data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return textRow(groups.get(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinkAttributeValue link = (LinkAttributeValue) getChild(groupPosition, childPosition);
        // A link without a title is shown by its access URL.
        return textRow(link.getTitle() != null ? link.getTitle() : link.getAccessURL(), convertView, parent);
    }

    private View textRow(String text, View convertView, ViewGroup parent) {
        // Headers and links use the same layout, so a recycled view of either kind can be reused;
        // the text is reset on every call.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ctgry_list_item, parent, false);
        ((TextView) row.findViewById(R.id.ctgry_list_item_text)).setText(text);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
