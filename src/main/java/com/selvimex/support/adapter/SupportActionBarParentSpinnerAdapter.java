/*
 * Spinner adapter for the parent level of the action bar, showing each SupportSummaryDomain title.
 * getView inflates a new row per call and sets text only when the list, the entry and its title
 * are all non-null.
 */
package com.selvimex.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.support.R;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

public class SupportActionBarParentSpinnerAdapter extends BaseAdapter {

    /**
     * Replaced on every getView, so it refers only to the last row built.
     */
    TextView textSpinnerItem;

    Context mContext;

    ArrayList<SupportSummaryDomain> data;


    public SupportActionBarParentSpinnerAdapter(Context mContext, ArrayList<SupportSummaryDomain> myList) {
        this.mContext = mContext;
        data = myList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The parent supplies layout parameters only; the spinner attaches the row.
        View rowView = inflater.inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);

        textSpinnerItem = (TextView) rowView.findViewById(R.id.text_spinner_item);
        // If any link in the chain is null, the row keeps the layout's own text.
        if (data != null && data.get(position) != null && data.get(position).getTitle() != null) {
            textSpinnerItem.setText(data.get(position).getTitle());
        }
        return rowView;
    }

    private void applyBrandingForParentFields() {

    }

    private void displayLocaleLabelsParent(int position) {

    }
}
