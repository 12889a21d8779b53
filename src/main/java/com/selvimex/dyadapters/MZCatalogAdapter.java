/*
 * Backs a Spinner with DropdownModel items, showing each item's name and a tick view on the row at
 * the spinner's selected position. The closed view and the dropdown rows use the same layout
 * resource, reuse convertView, and tag each row with its model. The tick never shows at position
 * 0, and in the closed view it is also hidden when the hosting MZBaseDyActivity is in view mode.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.common.DropdownModel;
import com.selvimex.dywidgets.MZBaseDyActivity;

import java.util.ArrayList;

/**
 * This class use for create Custom Dropdown List with tick mark according to selected item position
 *	
 */
public class MZCatalogAdapter extends BaseAdapter 
{
	AppCompatActivity context;
	/**
	 * Shared fields reassigned for each row; they only hold the views of the most recently bound
	 * row.
	 */
	TextView textView;
	TextView text_selected_Image;
	Typeface typeface;
	ArrayList<DropdownModel> objectList;
	/**
	 * Layout for both closed and dropdown rows; it must contain text1 and text_selected_Image.
	 */
	int textViewResourceId;
	private LayoutInflater inflater;
	/**
	 * Read for every row to decide where the tick goes.
	 */
	Spinner spinner;
	
	public MZCatalogAdapter(AppCompatActivity context, int textViewResourceId, ArrayList<DropdownModel> objectList, Spinner spinner ) {
		this.context = context;
		this.objectList = objectList;
		this.textViewResourceId = textViewResourceId;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		this.spinner = spinner;
	}
	@Override
	public int getCount() {
		// A null list gives an empty spinner rather than an error.
		return this.objectList != null ? this.objectList.size() : 0 ;
	}
	@Override
	public Object getItem(int position) {		
		return this.objectList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		if(convertView == null){
			convertView = inflater.inflate(this.textViewResourceId, null);
		}		
		
		textView = (TextView)convertView.findViewById(R.id.text1);
		textView.setText(this.objectList.get(position).getName());
		
		text_selected_Image = (TextView)convertView.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);
		
		// For example, with selection 2, row 2 shows the tick and rows 1 and 3 hide it; hiding it
		// explicitly matters because a recycled view may still have it visible.
		if(position == spinner.getSelectedItemPosition()){
			text_selected_Image.setVisibility(View.VISIBLE);
		}else{
			text_selected_Image.setVisibility(View.GONE);
		}
		// Casts the context, so this adapter needs an MZBaseDyActivity host; the mode check runs
		// only here, not in getDropDownView.
		if(((MZBaseDyActivity)context).MODE == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
			text_selected_Image.setVisibility(View.GONE);
		}
		// Applied last, so position 0 never shows a tick, even when it is selected.
		if(position == 0){
			text_selected_Image.setVisibility(View.GONE);
		}
		
		// The tag lets click handlers read the DropdownModel back from the row view.
		convertView.setTag(this.objectList.get(position));
		
		return convertView;
	}	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(this.textViewResourceId, null);
		}		
		
		this.textView = (TextView)convertView.findViewById(R.id.text1);
		this.textView.setText(this.objectList.get(position).getName());
		
		text_selected_Image = (TextView)convertView.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);
		
		if(position == spinner.getSelectedItemPosition()){
			text_selected_Image.setVisibility(View.VISIBLE);
		}else{
			text_selected_Image.setVisibility(View.GONE);
		}
		
		if(position == 0){
			text_selected_Image.setVisibility(View.GONE);
		}
		 
		convertView.setTag(this.objectList.get(position));
		
		return convertView;
	}
}
