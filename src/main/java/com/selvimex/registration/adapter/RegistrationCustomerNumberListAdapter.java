/*
 * Lists HomeList records in a one-line row whose text is the record's master_Code attribute.
 * getView reuses a recycled row when one is given, and populateRow looks up the code and writes it
 * into text1.
 */
package com.selvimex.registration.adapter;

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

public class RegistrationCustomerNumberListAdapter extends ArrayAdapter<HomeList> {

	LinearLayout layout;
	private ArrayList<HomeList> mHomelist;
	private AppCompatActivity activity;
	private int rowLayout;

	public RegistrationCustomerNumberListAdapter(AppCompatActivity activity,
			ArrayList<HomeList> homelist) {
		super(activity, android.R.layout.simple_list_item_1, homelist);

		this.activity = activity;
		this.rowLayout = android.R.layout.simple_list_item_1;
		this.mHomelist = homelist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A new row is inflated only when no convertView is supplied.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(rowLayout, parent, false);

		}

		populateRow(rowView, position);
		return rowView;
	}

	private void populateRow(View view, int position) {
		TextView textview = view.findViewById(android.R.id.text1);
		String Name = "";
		String prop_Value = "";
		String displayText = "";

		Attributes[] attributes = this.mHomelist.get(position).getAttributes();



		// Checks every attribute, so a later master_Code overrides an earlier one. For example,
		// [master_Code=C1, master_Code=C2] shows C2, and a record without one shows an empty
		// string. Attribute names must be non-null, or the String switch throws
		// NullPointerException.
		for (int i = 0; i < attributes.length; i++) {
			Name = attributes[i].getName();
			prop_Value = attributes[i].getValue();

			switch (Name) {

			case "master_Code":
				displayText = prop_Value;
				break;

			}

		}

		textview.setText(displayText);
	}
	

}
