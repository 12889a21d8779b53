/*
 * Lists related products held as a map from row position to a map of field names to string values.
 * Each row shows the value under master_ProductSerialNumber and, beside it, the brand name and
 * category code joined by two spaces. The rows reuse the warranty row layout with its arrow
 * hidden. Every lookup uses the row position as the map key, so keys must run from 0 to size-1.
 */
package com.selvimex.productinformation.common;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.productinformation.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Adapter for Related products list
 *
 */
public class ProductInformationRelatedProductsListAdapter extends BaseAdapter {

	private int rowLayout;
	private AppCompatActivity activity;
	/**
	 * Looked up by the boxed row position, not by insertion order, so a missing key makes get
	 * return null and the following get call fails.
	 */
	LinkedHashMap<Integer, HashMap<String, String>> productsList;
	Typeface typeFace;

	public ProductInformationRelatedProductsListAdapter(AppCompatActivity activity, LinkedHashMap<Integer, HashMap<String, String>> list) {
		this.activity = activity;
		this.rowLayout = R.layout.product_info_view_warranty_list_row;
		this.productsList = list;
		typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");		
	}
	@Override
	public int getCount() {
		return productsList.size();
	}

	@Override
	public Object getItem(int position) {
		// The item reported for a row is its serial number string.
		return productsList.get(position).get("master_ProductSerialNumber");
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView= activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(rowView,position);
		return rowView;
	}


	/**
	 * Populate one row of the list
	 * @param rowView
	 * @param position
	 */
	private void populateRow(View rowView,int position) {
		TextView txtPloicyId=(TextView) rowView.findViewById(R.id.txtPloicyId);
		TextView txtCoverageType=(TextView) rowView.findViewById(R.id.viewcoverageTypeValue);
		TextView txtRightArrow=(TextView) rowView.findViewById(R.id.rightArrow);
		// The arrow gets the asset font but is then set to GONE, so it takes no space in the row.
		txtRightArrow.setTypeface(typeFace);

		txtRightArrow.setVisibility(View.GONE);
		txtPloicyId.setText(productsList.get(position).get("master_ProductSerialNumber"));
		// For example, brand X and category TV give "X  TV"; a key missing from the inner map
		// appears as the text null through string concatenation.
		String  coverageTypeValue=productsList.get(position).get("master_BrandName")+"  "+productsList.get(position).get("master_CategoryCode");

		txtCoverageType.setText(coverageTypeValue);
	}

}
