/*
 * Shows each JSONObject in a JSONArray as a row with a header and a description. The JSON keys for
 * both fields come from the attrs Bundle. getView inflates a new row on every call, initiViews
 * stores that row's views in fields, and populateRow copies the item's two keyed strings into
 * them.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListItemAdapter extends BaseAdapter {

    AppCompatActivity activity;
    LayoutInflater inflater;
    LinearLayout ll_simple_vertical;
    TextView tv_header, tv_description;
    String header, description;
    String actionKey;
    JSONArray itemsArray;
    private int rowLayout;

    public ListItemAdapter(AppCompatActivity activity, JSONArray itemsArray, Bundle attrs) {

        this.activity = activity;
        this.itemsArray = itemsArray;
        this.rowLayout = R.layout.mzlist_item_layout;

        // header and description stay null when attrs is null or empty.
        this.actionKey = null;
        if (attrs != null && attrs.size() > 0) {
            this.actionKey = (attrs.containsKey("actionKey")) ? attrs.getString("actionKey") : null;
            this.header = (attrs.containsKey("header")) ? attrs.getString("header") : null;
            this.description = (attrs.containsKey("description")) ? attrs.getString("description") : null;
        }
    }

    @Override
    public int getCount() {
        if (itemsArray != null) {
            return itemsArray.length();
        } else {
            return 0;
        }

    }

    @Override
    public JSONObject getItem(int position) {
        if (itemsArray != null) {
            return itemsArray.optJSONObject(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row. Passing parent with false
        // gives the row its layout params without attaching it.
        inflater   = activity.getLayoutInflater();
        View item  = inflater.inflate(this.rowLayout, parent, false);

        initiViews(item);
        populateRow(item, position);

        return item;
    }

    private void initiViews(View row) {

        // These fields point to the row bound most recently, so populateRow must run right after
        // initiViews for the same row.
        ll_simple_vertical = (LinearLayout) row.findViewById(R.id.ll_simple_vertical);
        tv_header          = (TextView)     row.findViewById(R.id.tv_header);
        tv_description     = (TextView)     row.findViewById(R.id.tv_description);

    }

    private void populateRow(View row, int position) {

        if (itemsArray != null && itemsArray.length() > 0) {

            JSONObject itemObject = itemsArray.optJSONObject(position);
            if (itemObject != null) {

                String temp;
                // optString gives an empty string for a missing key and converts non-string values
                // to text, so the row never keeps the layout's default text.
                temp = itemObject.optString(this.header);
                if (temp != null)
                    tv_header.setText(temp);
                temp = itemObject.optString(this.description);
                if(temp != null)
                tv_description.setText(temp);

            }
        }
    }


}
