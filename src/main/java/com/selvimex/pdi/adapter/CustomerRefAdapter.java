/*
 * Lists HomeList records as single text rows that show the value of each record's
 * "rel_BeReference" attribute. getView inflates the platform's one-line row only when no recycled
 * view is given, and populateRow fills it by position. A record without that attribute shows an
 * empty string, so a reused row never keeps the previous record's text.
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

public class CustomerRefAdapter extends ArrayAdapter<HomeList> {
    private AppCompatActivity activity;
    private ArrayList<HomeList> mCustomerRefList;
    private int rowLayout;
   	LinearLayout layout;
    public CustomerRefAdapter(AppCompatActivity activity,
            ArrayList<HomeList> mCustomerRefList) {
        // The row layout passed to the superclass is the one stored in rowLayout, so base-adapter
        // rows and inflated rows have the same shape.
        super(activity, android.R.layout.simple_list_item_1, mCustomerRefList);
        this.activity = activity;
        this.rowLayout = android.R.layout.simple_list_item_1;
        this.mCustomerRefList = mCustomerRefList;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
        	LayoutInflater inflater =
            activity.getLayoutInflater();
        	view = inflater.inflate(rowLayout,parent, false);
           
        }
        populateRow(view, position);
        return view;
    }
    
    private void populateRow(View view, int position) {
		TextView tv_equipment_code = (TextView) view
				.findViewById(android.R.id.text1);

		Attributes[] mlocationAttributes;
		// position indexes the same list that backs the superclass, so it lines up with the
		// adapter's item positions.
		mlocationAttributes = mCustomerRefList.get(position).getAttributes();
		String equipmentCode = "";
		String name = "";
		String value = "";

		// Each attribute is checked, with no early exit, so a duplicate name later in the array
		// overrides an earlier one.
		for (int i = 0; i < mlocationAttributes.length; i++) {
			name = mlocationAttributes[i].getName();
			value = mlocationAttributes[i].getValue();

			switch (name) {
			case "rel_BeReference":
				equipmentCode = value;
				break;
			}
		}
		tv_equipment_code.setText(equipmentCode);
        
    }
}
