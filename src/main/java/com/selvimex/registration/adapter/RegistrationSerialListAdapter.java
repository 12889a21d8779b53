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
 * Array adapter that shows the serial number attribute of each entry in a single-line row.
 */
public class RegistrationSerialListAdapter extends ArrayAdapter<HomeList> {
	private int rowLayout;
	private AppCompatActivity activity;
	private ArrayList<HomeList> serialList;
	/**
	 * Creates a new adapter to hold serial number lists
	 */
	public RegistrationSerialListAdapter(AppCompatActivity activity, ArrayList<HomeList> serialList) {
		super(activity, android.R.layout.simple_list_item_1, serialList);
		this.activity = activity;
		rowLayout = android.R.layout.simple_list_item_1;
		this.serialList = serialList;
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
		// Recycled rows are reused; populateRow always sets the text, so old values are replaced.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}
	/**
	 * Populates a view with the serial number of the entry at the specified
	 * index in the list of serials
	 * 
	 * @param rowV
	 *            the view to populate
	 * @param position
	 *            the position in the list of serials
	 */
	private void populateRow(View rowV, int position) {
		TextView tv2 = (TextView) rowV.findViewById(android.R.id.text1);
		Attributes[] attributes = serialList.get(position).getAttributes();
		String serialNo = "";

			// The last master_ProductSerialNumber attribute wins and the row is blank if none
			// exists; a null name throws in the switch.
			for (int j = 0; j < attributes.length; j++) {
				String name = attributes[j].getName();
				String value = attributes[j].getValue();

				switch (name) {
					case "master_ProductSerialNumber":
						serialNo = value;
						break;
				}
			}
			tv2.setText(serialNo);
		
	}
}
