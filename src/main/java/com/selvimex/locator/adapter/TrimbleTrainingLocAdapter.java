/*
 * Shows a list of strings, one inflated text row per entry, with the count taken straight from the
 * list.
 */
package com.selvimex.locator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.locator.R;

import java.util.List;

public class TrimbleTrainingLocAdapter extends BaseAdapter {

    List<String> industryList;

    /**
     * Holds only the text view of the row most recently bound.
     */
    TextView txtTrname;

    Context ctx;

    LayoutInflater inflater;

    public TrimbleTrainingLocAdapter(Context applicationContext, List<String> industryList) {

        super();
        this.ctx = applicationContext;
        this.industryList = industryList;

        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated each time; the passed-in view is not reused.
        view = inflater.inflate(R.layout.trimble_trlocator_row_layout, parent, false);

        txtTrname = (TextView) view.findViewById(R.id.txtTrname);
        txtTrname.setText(industryList.get(position));


        return view;
    }

    @Override
    public int getCount() {
        return industryList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every one, so row data is
     * reachable only through the list given to the constructor.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
