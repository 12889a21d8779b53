/*
 * Binds a list of BOM items to list rows and shows each item's structure code and structure name.
 * getCount and getItem read the list passed to the constructor directly. getView inflates a new
 * row on every call, so no row carries text from another position.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.support.R;

import java.util.List;

/**
 * SupportNewComponentCodeListAdapter is a custom adapter that shows the component code and name of each BOM item.
 */
public class SupportNewComponentCodeListAdapter extends BaseAdapter {

    private AppCompatActivity activity;
    private List<BomItem> bomItems;

    public SupportNewComponentCodeListAdapter(AppCompatActivity activity,List<BomItem> bomItems) {
        this.activity = activity;
        this.bomItems = bomItems;
    }

    @Override
    public int getCount() {
        return bomItems.size();
    }

    @Override
    public Object getItem(int position) {
        return bomItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row and never shows stale text. A
        // null item at this position leaves the new row with its layout defaults, because
        // populateRow skips both setters.
        View listView = activity.getLayoutInflater().inflate(R.layout.support_new_component_code_item_layout, parent, false);
        populateRow(listView, position);
        return listView;
    }

    private TextView txt_cc_code;
    private TextView txt_cc_name;


    private void populateRow(View view, int position) {
        txt_cc_code = view.findViewById(R.id.txt_cc_code);
        txt_cc_name = view.findViewById(R.id.txt_cc_name);
        if (bomItems.get(position) != null) {
            txt_cc_code.setText(bomItems.get(position).getStructureCode());
            txt_cc_name.setText(bomItems.get(position).getStructureName());
        }
    }
}
