/*
 * Lists HomeList records in a one-line row, showing the value of each record's intl_Name
 * attribute. getView reuses a recycled row when one is given, and populateRow fills its text1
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

public class RegistrationCategoriesListAdapter extends ArrayAdapter<HomeList> {

	private ArrayList<HomeList> categoriesList;
	private AppCompatActivity activity;
	private int rowLayout;

	public RegistrationCategoriesListAdapter(AppCompatActivity activity,
			ArrayList<HomeList> categoriesList) {
		super(activity, android.R.layout.simple_list_item_1, categoriesList);
		this.categoriesList = categoriesList;
		this.activity = activity;
		this.rowLayout = android.R.layout.simple_list_item_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A row is inflated only when no recycled one is supplied. A reused row has its text
		// overwritten by populateRow.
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

		Attributes[] attributes = this.categoriesList.get(position).getAttributes();

		// Scans every attribute, and when several are named intl_Name the last one wins. For
		// example, [intl_Name=A, code=X, intl_Name=B] shows B, and a record with none shows an
		// empty string. Every name must be non-null, since a switch on a null String throws
		// NullPointerException.
		for (int i = 0; i < attributes.length; i++) {
			Name = attributes[i].getName();
			prop_Value = attributes[i].getValue();

			switch (Name) {

			case "intl_Name":
				displayText = prop_Value;
				break;
			}
			
		}

		textview.setText(displayText);
	}
}
