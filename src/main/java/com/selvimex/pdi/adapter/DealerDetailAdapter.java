/*
 * Renders HomeList records in a list, one text line each, holding the record's "master_Code"
 * attribute value. getView reuses a recycled row or inflates the platform's one-line layout, then
 * populateRow looks up the record at that position and writes the matched value into the row's
 * single text view. When no attribute matches, the text is set to an empty string.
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

public class DealerDetailAdapter extends ArrayAdapter<HomeList> {
    private AppCompatActivity activity;
    private ArrayList<HomeList> mDealersList;
    private int rowLayout;
   	LinearLayout layout;
    public DealerDetailAdapter(AppCompatActivity activity,
            ArrayList<HomeList> mDealersList) {
        // The superclass gets the same built-in layout that is stored in rowLayout for inflation.
        super(activity, android.R.layout.simple_list_item_1, mDealersList);
        this.activity = activity;
        this.rowLayout = android.R.layout.simple_list_item_1;
        this.mDealersList = mDealersList;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
        	LayoutInflater inflater =
            activity.getLayoutInflater();
        	view = inflater.inflate(rowLayout,parent, false);
           
        }
        // Filled on every call, including recycled rows, so no text from a previous record
        // remains.
        populateRow(view, position);
        return view;
    }
    
    private void populateRow(View view, int position) {
		TextView tv_equipment_code = (TextView) view
				.findViewById(android.R.id.text1);

		Attributes[] mlocationAttributes;
		mlocationAttributes = mDealersList.get(position).getAttributes();
		String equipmentCode = "";
		String name = "";
		String value = "";

		// There is no break out of the loop, so the last attribute named "master_Code" decides the
		// text. An empty attribute array gives an empty row.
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
