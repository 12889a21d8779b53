/*
 * Shows the configured category sections as an expandable list. Each top-level section is a group,
 * and its child sections are its children, one level deep. sectionRow builds both kinds of row
 * with the same layout. It labels each row with the text LocalizationHelper gives for the
 * section's locale code and name.
 */
package com.selvimex.categoryinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.categoryinformation.R;
import com.selvimex.categoryinformation.common.CategorySection;

import java.util.LinkedList;

/**
 * The sections of the category information screens, with their child sections under them.
 */
public class CtgrySectionExpandableListAdapter extends BaseExpandableListAdapter {

    private final AppCompatActivity activity;
    /**
     * Held by reference and read on every call, so a change to it shows only after
     * notifyDataSetChanged.
     */
    private final LinkedList<CategorySection> sections;

    public CtgrySectionExpandableListAdapter(AppCompatActivity activity, LinkedList<CategorySection> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LinkedList<CategorySection> children = sections.get(groupPosition).getChildSections();
        // A section whose child list is null counts as childless, so the list view does not ask
        // getChild for its children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on getChildrenCount having already bounded childPosition; there is no null check
        // here.
        return sections.get(groupPosition).getChildSections().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions double as ids, and hasStableIds returns false, so ids are not kept across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return sectionRow((CategorySection) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return sectionRow((CategorySection) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View sectionRow(CategorySection section, View convertView, ViewGroup parent) {
        // Groups and children share one layout, so any recycled row fits; its text is reset on
        // every call.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.ctgry_list_item, parent, false);
        ((TextView) row.findViewById(R.id.ctgry_list_item_text)).setText(
                LocalizationHelper.getInstance().getLocaleString(section.getLocaleCode(), section.getName()));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
