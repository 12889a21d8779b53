/*
 * Lists the parts of a service request, one ServiceEntityRequestPart per row, showing each part's
 * code in the part item layout. getView inflates a new row per position and populateRow copies the
 * code in. A null code becomes an empty string, while a null part leaves the row as inflated.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.support.R;

import java.util.List;

public class SupportViewPartDetailsListAdapter extends ArrayAdapter {

    /**
     * Read by getCount, getItem and populateRow; positions must lie within its bounds.
     */
    private List<ServiceEntityRequestPart> listOfParts;
    private int rowLayout;
    private TextView txt_partName;
    private AppCompatActivity activity;

    public SupportViewPartDetailsListAdapter(AppCompatActivity activity, List<ServiceEntityRequestPart> listOfParts) {

        super(activity, R.layout.support_view_part_item_layout, listOfParts);
        this.activity = activity;

        this.listOfParts = listOfParts;
        this.rowLayout= R.layout.support_view_part_item_layout;

    }

    public int getCount() {
        return listOfParts.size();
    }

    public Object getItem(int position) {
        return listOfParts.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(rowView, position);

        return rowView;

    }

    private void populateRow(View rowView, int position) {

        // This view is filled with the part code returned by getPartCode.
        txt_partName =  rowView.findViewById(R.id.txt_partName);

        if(listOfParts.get(position)!=null){

            txt_partName.setText(listOfParts.get(position).getPartCode()!=null?
                    listOfParts.get(position).getPartCode() :"");
        }

    }
}
