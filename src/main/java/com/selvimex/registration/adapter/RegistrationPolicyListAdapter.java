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
 * Array adapter that shows one text line per entry using the platform simple_list_item_1 layout.
 */
public class RegistrationPolicyListAdapter extends ArrayAdapter<HomeList> {
	private int rowLayout;
	private AppCompatActivity activity;
	private ArrayList<HomeList> policyNoList;
	/**
	 * Creates a new adapter to hold policy number lists
	 */
	public RegistrationPolicyListAdapter(AppCompatActivity activity, ArrayList<HomeList> policyNoList) {
		super(activity, android.R.layout.simple_list_item_1, policyNoList);
		this.activity = activity;
		rowLayout = android.R.layout.simple_list_item_1;
		this.policyNoList = policyNoList;
		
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
		// Recycled rows are reused, so populateRow must always overwrite the text, which it does
		// even when no code is found.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}
	/**
	 * Populates a view with the policy code of the entry at the specified
	 * index in the list of policies
	 * 
	 * @param rowV
	 *            the view to populate
	 * @param position
	 *            the position in the list of policies
	 */
	private void populateRow(View rowV, int position) {
		TextView tv2 = (TextView) rowV.findViewById(android.R.id.text1);
		Attributes[] attributes = policyNoList.get(position).getAttributes();
		String policyno = "";

			// The last attribute named master_Code wins; with none the row is blank. A null
			// attribute name would throw on the string switch.
			for (int j = 0; j < attributes.length; j++) {
				String name = attributes[j].getName();
				String value = attributes[j].getValue();

				switch (name) {
					case "master_Code":
						policyno = value;
						break;
				}
			}
			tv2.setText(policyno);
		
	}
}
