/*
 * Spinner adapter for the plan detail sub-sections. The size of the supplied list sets the number
 * of entries and backs getItem. Each row's label, however, comes from a fixed switch on its
 * position, not from the list contents. getView inflates a new row, stores its text view in a
 * field, and then fills that view by position.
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

public class ServicePlanActionBarChildSpinnerAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Holds the text view of the row most recently inflated by getView; displayLocaleLabelsChild
     * writes to this view, so it only labels a row after getView has bound one.
     */
    TextView textSpinnerItem;
    /**
     * Sets the entry count and getItem results; the strings in it are never shown.
     */
    private ArrayList<String> filteredData = new ArrayList<String>();


    /**
     * Positions 0 to 6 map to the seven labels below, in this order.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
    final int CHILD_POSITION_PLAN_INFORMATION = 2;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;


    public ServicePlanActionBarChildSpinnerAdapter(Context mContext, ArrayList<String> filteredData) {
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
        // convertView is ignored and a new row is inflated on every call.
        convertView = mInflater.inflate(R.layout.service_plan_spinner_items_actionbar,
                parent, false);

        textSpinnerItem = (TextView) convertView
                .findViewById(R.id.text_spinner_item);
        displayLocaleLabelsChild(position);

        return convertView;
    }

    /**
     * Positions above 6 match no case, and their text stays as the layout inflated it. Public, but
     * it depends on textSpinnerItem having been set by getView.
     */
    public void displayLocaleLabelsChild(int position) {
        switch (position) {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                textSpinnerItem.setText("Product Information");
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                textSpinnerItem.setText("Registration Information");
                break;
            case CHILD_POSITION_PLAN_INFORMATION:
                textSpinnerItem.setText("Plan Information");
                break;
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                textSpinnerItem.setText("Additional information");
                break;
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                textSpinnerItem.setText("Purchase Location Contact");
                break;
            case CHILD_POSITION_COMMENTS:
                textSpinnerItem.setText("Comments");
                break;
            case CHILD_POSITION_ATTACHMENTS:
                textSpinnerItem.setText("Attachments");
                break;

        }
    }

}
