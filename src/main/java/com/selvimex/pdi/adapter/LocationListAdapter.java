/*
 * Shows each HomeList entry as one line of text in a list, using the platform's simple one-line
 * row layout. getView reuses or inflates a row, then populateRow reads the entry's attributes and
 * writes the "master_Code" value into the row's text. The two constructors differ only in whether
 * a SavedSearchFragment is kept.
 */
package com.selvimex.pdi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.fragment.SavedSearchFragment;

import java.util.ArrayList;

public class LocationListAdapter extends ArrayAdapter<HomeList> {
	
	LinearLayout layout;
	private ArrayList<HomeList> mpdilist;
	private int rowLayout;
	private Fragment fragment;
	private AppCompatActivity activity;
	
	
	public LocationListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdilist) {
		super(activity, android.R.layout.simple_list_item_1, mpdilist);
		this.activity = activity;
		rowLayout = android.R.layout.simple_list_item_1;
		this.mpdilist = mpdilist;
	}
	
	
	public LocationListAdapter(AppCompatActivity activity, ArrayList<HomeList> mpdilist,
			SavedSearchFragment fragment) {
		super(activity, android.R.layout.simple_list_item_1, mpdilist);
		this.activity = activity;
		rowLayout = android.R.layout.simple_list_item_1;
		this.mpdilist = mpdilist;
		this.fragment = fragment;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is; a new one is inflated only when none is passed in,
		// and attach is false because the list adds the row itself.
		if(convertView == null) {
			convertView =  activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		
		populateRow(convertView, position);
		return convertView;
	}

	private void populateRow(View view, int position) {
		
	
		// text1 is the id of the single TextView in android.R.layout.simple_list_item_1.
		TextView txtlocation =  view.findViewById(android.R.id.text1);
		
		Attributes[] attributes = mpdilist.get(position).getAttributes();
		String location="";
		
		// Each attribute named exactly "master_Code" overwrites location, so the last match wins:
		// [master_Code=A1, other=X, master_Code=B2] shows B2, and an entry with no match shows an
		// empty row.
		for(int i = 0; i < attributes.length; i++) {
    		String attributeName = attributes[i].getName();
    		String attributeVaue = attributes[i].getValue();
    		
    		switch (attributeName) {
    			case "master_Code":
    				location = attributeVaue;
    				break;
    		}
    		
			
		}
		txtlocation.setText(location);
		}

}
