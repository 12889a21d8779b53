/*
 * Lists HomeList records in a one-line row showing each record's master_Model attribute value.
 * getView reuses a recycled row when given one, and populateRow fills its text1 view.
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

public class RegistrationModelListAdapter extends ArrayAdapter<HomeList> {

	
	private ArrayList<HomeList> modelList;
	private AppCompatActivity activity;
	private int rowLayout;

	public RegistrationModelListAdapter(AppCompatActivity activity,
			ArrayList<HomeList> modelList) {
		super(activity, android.R.layout.simple_list_item_1, modelList);
		this.activity = activity;
		this.rowLayout = android.R.layout.simple_list_item_1;
		this.modelList = modelList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A fresh row is inflated only when the list passes no recycled view.
		if (rowView == null) {
			LayoutInflater inflater = this.activity.getLayoutInflater();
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

		Attributes[] attributes = this.modelList.get(position).getAttributes();

		// Every attribute is visited, and the last one named master_Model sets the text. For
		// example, [master_Model=M1, master_Model=M2] shows M2, and no match shows an empty
		// string. A null name makes the String switch throw NullPointerException.
		for (int i = 0; i < attributes.length; i++) {
			Name = attributes[i].getName();
			prop_Value = attributes[i].getValue();

			switch (Name) {
			case "master_Model":
				displayText = prop_Value;
				break;
			}
		}
		textview.setText(displayText);
	}
}
