/*
 * Shows each HomeList record as one line of text in a list, using the platform's built-in one-line
 * row. getView reuses a recycled row when one is passed in and inflates a new one otherwise;
 * populateRow then takes the record at that position and scans its attributes for the one named
 * "master_Code". That attribute's value goes into the row's text view, or an empty string when no
 * attribute has that name.
 */
package com.selvimex.pdi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

public class CustomerListAdapter extends ArrayAdapter<HomeList> {
    private AppCompatActivity activity;
    private ArrayList<HomeList> mCustomerList;
    private int rowLayout;
   	LinearLayout layout;
    public CustomerListAdapter(AppCompatActivity activity,
            ArrayList<HomeList> mCustomerList) {
        // The same built-in layout is given to the superclass and kept in rowLayout, so the rows
        // that getView inflates match what the base adapter was set up with.
        super(activity, android.R.layout.simple_list_item_1, mCustomerList);
        this.activity = activity;
        this.rowLayout = android.R.layout.simple_list_item_1;
        this.mCustomerList = mCustomerList;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
        	LayoutInflater inflater =
            activity.getLayoutInflater();
        	view = inflater.inflate(rowLayout,parent, false);
           
        }
        // Runs for reused rows as well, so text left from an earlier record is always overwritten.
        populateRow(view, position);
        return view;
    }
    
    private void populateRow(View view, int position) {
		TextView tv_equipment_code = (TextView) view
				.findViewById(android.R.id.text1);

		Attributes[] mlocationAttributes;
		mlocationAttributes = mCustomerList.get(position).getAttributes();
		String equipmentCode = "";
		String name = "";
		String value = "";

		// The loop does not stop at a match, so if two attributes share the name, the later value
		// wins. An empty array leaves the text empty.
		for (int i = 0; i < mlocationAttributes.length; i++) {
			name = mlocationAttributes[i].getName();
			value = mlocationAttributes[i].getValue();

			switch (name) {
			case "master_Code":
				equipmentCode = value;
				break;
			}
		}
		tv_equipment_code.setText(equipmentCode);
        

    }
}
