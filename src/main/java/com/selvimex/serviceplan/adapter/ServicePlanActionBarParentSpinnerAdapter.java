/*
 * Adapter for the three-entry action bar spinner in the service plan view activity. Each getView
 * call inflates a fresh row and shows the list entry at that position. For positions 0 to 2, it
 * then replaces that text with a fixed English label.
 */
package com.selvimex.serviceplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.serviceplan.R;

import java.util.ArrayList;

public class ServicePlanActionBarParentSpinnerAdapter extends BaseAdapter {
    Context mContext;
    /**
     * The text view of the last row inflated, set in getView just before displayLocaleLabelsParent
     * writes to it.
     */
    TextView textSpinnerItem;
    private ArrayList<String> filteredData = new ArrayList<String>();



    /**
     * These values match the activity's PARENT_POSITION constants and the order of its
     * dropDownItems.
     */
    final int PARENT_POSITION_PLAN = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_COVERAGE = 2;

    public ServicePlanActionBarParentSpinnerAdapter(Context mContext, ArrayList<String> filteredData) {
        this.mContext = mContext;
        this.filteredData = filteredData;

    }


    @Override
    public int getCount() {
        return this.filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.service_plan_spinner_items_actionbar,
                parent, false);

        textSpinnerItem = (TextView) convertView
                .findViewById(R.id.text_spinner_item);
        // The list text is written first and stays only for positions the switch does not cover;
        // for example, a fourth entry "Notes" at position 3 would still show "Notes".
        textSpinnerItem.setText(filteredData.get(position));
        displayLocaleLabelsParent(position);

        return convertView;
    }

    private void displayLocaleLabelsParent(int position) {
        switch (position) {
            case PARENT_POSITION_PLAN:
                textSpinnerItem.setText("Plan");
                break;
            case PARENT_POSITION_CUSTOMER:
                textSpinnerItem.setText("Customer");
                break;
            case PARENT_POSITION_COVERAGE:
                textSpinnerItem.setText("Coverage");
                break;
        }
    }

}
