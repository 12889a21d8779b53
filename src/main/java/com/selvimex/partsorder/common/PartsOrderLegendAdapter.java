/*
 * Backs a list of legend rows from a map of facet keys to counts. Each row shows a colored glyph
 * in a font loaded once from assets, a readable label for the key, and the key's count. Rows
 * follow the map's key order at construction, and each row takes the color at its own index, so
 * the color array needs at least one entry per key.
 */
package com.selvimex.partsorder.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsOrderLegendAdapter extends BaseAdapter {
	AppCompatActivity context;
	LayoutInflater inflater;
	Map<String,Long> nonZerofacetRespValMap;
	/**
	 * Android color resource ids, read with getColor and indexed by row position.
	 */
	int[] colrsArray;
	TextView legendColorFont,facetName,facetValue;
	/**
	 * Copy of the map's keys taken in the constructor, so keys added to the map later produce no
	 * rows.
	 */
	private List<String> keyArr = new ArrayList<String>();
	Typeface typeFace = null;

	public PartsOrderLegendAdapter(AppCompatActivity context,Map<String,Long> nonZerofacetRespValMap,int[] colrsArray) {
		super();
		this.context = context;
		this.nonZerofacetRespValMap = nonZerofacetRespValMap;
		this.colrsArray = colrsArray;

		this.keyArr.addAll(nonZerofacetRespValMap.keySet());
		
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
	}

	@Override
	public int getCount() {
		return keyArr != null ? keyArr.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return keyArr.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call, so the view passed in is never reused.
		view = inflater.inflate(R.layout.legend_item_layout,parent, false);
		legendColorFont = (TextView) view.findViewById(R.id.legendColorFont);
		facetName = (TextView) view.findViewById(R.id.facetName);
		facetValue = (TextView) view.findViewById(R.id.facetValue);
		legendColorFont.setTypeface(typeFace);
		legendColorFont.setTextColor(context.getResources().getColor(colrsArray[position]));
		facetName.setText(modifyToLabel(keyArr.get(position)));
		// The Long count is shown as an int string, so 7L becomes "7".
		facetValue.setText(nonZerofacetRespValMap.get(keyArr.get(position)).intValue()+"");
		// the tag exposes the row's facet key and its count
		view.setTag(new Map.Entry(){
			@Override
			public String getKey() {
				return keyArr.get(position);
			}
			@Override
			public Long getValue() {
				return nonZerofacetRespValMap.get(keyArr.get(position));
			}
			@Override
			public Long setValue(Object value) {
				return null;
			}
		});
		return view;
	}
	
	private String modifyToLabel(String key){
		// Matching ignores case, so "in_process" also becomes "In Process"; any other key passes
		// through unchanged.
		if(key.equalsIgnoreCase("In_Process"))
			return "In Process";
		if(key.equalsIgnoreCase("NeedInfo"))
			return "Need Info";
		return key;
	}
	
}
