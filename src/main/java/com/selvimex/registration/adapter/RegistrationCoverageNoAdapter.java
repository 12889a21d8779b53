/*
 * Lists HomeList records in a plain one-line row, showing each record's term_Code attribute value.
 * A recycled row is reused when one is available, and populateRow writes the value into its text1
 * view.
 */
package com.selvimex.registration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

public class RegistrationCoverageNoAdapter extends ArrayAdapter<HomeList> {

	
	private ArrayList<HomeList> coverageNoList;
	private AppCompatActivity activity;
	private int rowLayout;

	public RegistrationCoverageNoAdapter(AppCompatActivity activity,
			ArrayList<HomeList> coverageNoList) {
		super(activity, android.R.layout.simple_list_item_1, coverageNoList);
		this.activity = activity;
		this.rowLayout = android.R.layout.simple_list_item_1;
		this.coverageNoList = coverageNoList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflation runs only when the list supplies no recycled row to reuse.
		if (rowView == null) {
			LayoutInflater inflater =this.activity.getLayoutInflater();
			rowView = inflater.inflate(this.rowLayout, parent, false);
		}
		populateRow(rowView, position);
		return rowView;
	}
	
	private void populateRow(View view, int position) {
		TextView textview = view.findViewById(android.R.id.text1);

		String Name = "";
		String prop_Value = "";
		String displayText = "";

		Attributes[] attributes = this.coverageNoList.get(position).getAttributes();

		// Walks all attributes and keeps the last value whose name is term_Code. For example,
		// [term_Code=10, x=1, term_Code=20] shows 20, and no match leaves the text empty. A null
		// attribute name makes the switch throw NullPointerException.
		for (int i = 0; i < attributes.length; i++) {
			Name = attributes[i].getName();
			prop_Value = attributes[i].getValue();

			switch (Name) {

			case "term_Code":
				displayText = prop_Value;
				break;
			}
			
		}

		textview.setText(displayText);
	}
}
