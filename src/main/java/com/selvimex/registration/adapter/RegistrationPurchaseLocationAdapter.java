package com.selvimex.registration.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;

/**
 * Array adapter that shows the master_Code attribute of each purchase location in a single-line
 * row.
 */
public class RegistrationPurchaseLocationAdapter extends ArrayAdapter<HomeList> {
	private int rowLayout;
	private AppCompatActivity activity;
	private ArrayList<HomeList> modelList;
	/**
	 * Creates a new adapter to hold purchase location lists
	 */
	public RegistrationPurchaseLocationAdapter(AppCompatActivity activity, ArrayList<HomeList> modelList) {
		super(activity, android.R.layout.simple_list_item_1, modelList);
		this.activity = activity;
		rowLayout = android.R.layout.simple_list_item_1;
		this.modelList = modelList;
	}
	/**
	 * Called by the ArrayAdapter class to get the view for the appropriate
	 * position in the data set.
	 * 
	 * @param position
	 *            the position for which to get the view
	 * @param convertView
	 * @param parent
	 *            the view to associate the layout properties with
	 * @return the view at the position being requested
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; the text is always reset, so stale values cannot remain.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}
	/**
	 * Populates a view with the code of the entry at the specified
	 * index in the list of purchase locations
	 * 
	 * @param rowV
	 *            the view to populate
	 * @param position
	 *            the position in the list of purchase locations
	 */
	private void populateRow(View rowV, int position) {
		TextView tv2 = (TextView) rowV.findViewById(android.R.id.text1);
		Attributes[] attributes = modelList.get(position).getAttributes();
		String modelNo = "";

			// The last master_Code attribute wins and an empty string is shown if none exists; a
			// null name throws in the switch.
			for (int j = 0; j < attributes.length; j++) {
				String name = attributes[j].getName();
				String value = attributes[j].getValue();

				switch (name) {
					case "master_Code":
						modelNo = value;
						break;
				}
			}
			tv2.setText(modelNo);
		
	}
}
