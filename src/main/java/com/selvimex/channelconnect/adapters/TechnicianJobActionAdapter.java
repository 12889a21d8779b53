/*
 * Fills a list of technician job actions from a JSONArray, one row per object, showing its name
 * and icon text over a circular background tinted with its color. Each row is read by position
 * from the array, and getItem and getItemId return fixed values rather than data.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianJobActionAdapter extends BaseAdapter {
    JSONArray actionsArray;
    LayoutInflater inflater;
    Context context;
    String customerContact;
    Typeface typeFace;


    public TechnicianJobActionAdapter(Context context, JSONArray actionsArray, String customerContact, Typeface typeFace) {
        this.context = context;
        this.actionsArray = actionsArray;
        this.typeFace = typeFace;
        this.customerContact = customerContact;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call.
        View row = inflater.inflate(R.layout.technician_so_card_actionlist_item, parent, false);
        TextView mIcon = (TextView) row.findViewById(R.id.textActionICon);
        TextView mName = (TextView) row.findViewById(R.id.textActionName);


        mIcon.setTypeface(typeFace);
        // Assumes the icon background is a GradientDrawable; it is mutated so the color applies to this row only.
        GradientDrawable drawable = (GradientDrawable) mIcon.getBackground().mutate();

        try {
            // Reads actionName, actionIcon and actionBGColor in that order, so an error on any key
            // leaves the later fields unset; for example, "#3F51B5" parses to that color.
            JSONObject temp = actionsArray.getJSONObject(position);
            mName.setText(temp.getString("actionName"));
            mIcon.setText(temp.getString("actionIcon"));
            // Color.parseColor throws IllegalArgumentException for a malformed color, which this
            // catch also handles. A missing key, though, skips the rest of the row's setup.
            drawable.setColor(Color.parseColor(temp.getString("actionBGColor")));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }


        return row;
    }

    @Override
    public int getCount() {
        // The row count follows the array length.
        return actionsArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item data from here; row content comes only from getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
