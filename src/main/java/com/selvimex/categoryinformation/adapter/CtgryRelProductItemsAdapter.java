/*
 * Lists product search results, one inflated row per result with one text line per attribute
 * value. Labels come from the display attribute at the same index, so the two lists are matched by
 * position, not by name.
 */
package com.selvimex.categoryinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.categoryinformation.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

/**
 * The products of the selected category: one row per search result, one "name: value" line per
 * display attribute.
 */
public class CtgryRelProductItemsAdapter extends BaseAdapter {

    private final AppCompatActivity activity;
    private final List<Attributes> displayAttributes;
    private final HomeList[] items;

    public CtgryRelProductItemsAdapter(AppCompatActivity activity, List<Attributes> displayAttributes, HomeList[] items) {
        this.activity = activity;
        this.displayAttributes = displayAttributes;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null result array shows as an empty list.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, because lines are only ever added. A recycled row
        // would keep the previous item's lines.
        View row = activity.getLayoutInflater().inflate(R.layout.ctgry_rel_product_item, parent, false);
        LinearLayout lines = (LinearLayout) row.findViewById(R.id.ctgry_rel_product_attributes);
        Attributes[] values = items[position].getAttributes();
        for (int i = 0; values != null && i < values.length; i++) {
            // Past the end of displayAttributes the value's own name is used. With two display
            // attributes and three values, the third line is labelled with values[2].getName().
            String name = i < displayAttributes.size() ? displayAttributes.get(i).getName() : values[i].getName();
            TextView line = new TextView(activity);
            line.setText(name + ": " + (values[i].getValue() != null ? values[i].getValue() : ""));
            lines.addView(line);
        }
        return row;
    }
}
