/*
 * Backs a list of facet names. Each row shows a label for facetArr[position], plus a marker when
 * selectedFacetsList has an entry under that exact name. The row at selectedPos is drawn with the
 * two facet colors swapped, so it stands out from the others. setSelection moves that highlight
 * and updateFacetList swaps in new facets, and each then calls notifyDataSetChanged. Labels come
 * from getDisplayString, which prefers a matching ResultAttribute label and otherwise falls back
 * to getDefaultLable.
 */
package com.selvimex.productfilter.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.search.FacetResponse;

import java.util.HashMap;

public class FacetsListAdapter extends BaseAdapter {
	
	Context context;
	FacetResponse[] facetArr;
	TextView facetNameTxt;
	TextView facetCatSelTxt;
	LayoutInflater inflater;
	 private static final int NOT_SELECTED = 0;
	 private static final int QUERY_SELECTED = -1;
	HashMap<String, String> selectedFacetsList;
	/**
	 * Index of the highlighted row. It starts at 0, and updateFacetList does not reset it.
	 */
	private int selectedPos = 0;
	Typeface typeFace;
	ResultAttribute[] resAttrArray;
	HomeList zeroHomeList;

	public FacetsListAdapter(Context context, FacetResponse[] facetArr,ResultAttribute[] resAttr,
			HashMap<String, String> selectedFacetsList,HomeList zeroHomeList, Typeface typeFace) {
		
		this.context = context;
		this.facetArr = facetArr;
		this.resAttrArray = resAttr;
		this.selectedFacetsList = selectedFacetsList;
		this.typeFace = typeFace;
		this.zeroHomeList = zeroHomeList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(facetArr!= null)
		return facetArr.length;
		else
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(facetArr!= null)
		return facetArr[position];
		else
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		rowView = inflater.inflate(R.layout.facet_list_item, parent, false);
		
		facetNameTxt = (TextView)rowView.findViewById(R.id.facetNameTxt);
		facetNameTxt.setText(getDisplayString(facetArr[position].getName()));
		
		facetCatSelTxt = (TextView)rowView.findViewById(R.id.facetCatSelTxt);
		facetCatSelTxt.setTypeface(typeFace);
		// Here facet names are matched against map keys.
		if (selectedFacetsList.containsKey(facetArr[position].getName())) {
			facetCatSelTxt.setVisibility(View.VISIBLE);
		}
		else{
			facetCatSelTxt.setVisibility(View.INVISIBLE);
		}
		
		// The highlighted row uses the background color as its text color and the text color as
		// its background, and other rows use the reverse.
		if (position == selectedPos) 
	    {
	    	rowView.setBackgroundColor(context.getResources().getColor(R.color.facet_result_listview_bg_color));
	    	facetNameTxt.setTextColor(context.getResources().getColor(R.color.facet_list_unselected_color));
	    }
	    else
	    {
	        rowView.setBackgroundColor(context.getResources().getColor(R.color.facet_list_unselected_color));
	        facetNameTxt.setTextColor(context.getResources().getColor(R.color.facet_result_listview_bg_color));
	    }
		
		return rowView;
	}
	
	/**
	 * With resAttrArray set, both the full name and the name cut at its last underscore are tried
	 * against attribute names, ignoring case. For example, productline_s with no matching
	 * attribute becomes productline and then Product Line. Without resAttrArray, the full name
	 * goes straight to getDefaultLable.
	 */
	private String getDisplayString(String name) {
		
		if(this.resAttrArray!=null){
	        // Facet name without its last "_" suffix
	        String fName = name;

	        boolean underScore = fName.contains("_");
	        if(underScore){
	        	fName =fName.substring(0, fName.lastIndexOf('_'));
	        }

	    for(int i =0;i<this.resAttrArray.length;i++){
	        if(name.equalsIgnoreCase(this.resAttrArray[i].getName())||fName.equalsIgnoreCase(this.resAttrArray[i].getName())){
	            return this.resAttrArray[i].getLabel();
	        }
	    }
	    return getDefaultLable(fName);
		}else{

			return getDefaultLable(name);
		}
	}
	
	/**
	 * Checks run in order on the lowercased name and the first substring hit wins. So productline
	 * must come before product, and resourcetype before source, because each longer word contains
	 * the shorter one. A name matching none is returned unchanged, in its original case.
	 */
	private String getDefaultLable(String name) {

	    String lowerName = name.toLowerCase();

	    if(lowerName.contains("businessarea"))
	        return "Business Area";
	    else if(lowerName.contains("productline"))
	        return "Product Line";
	    else if(lowerName.contains("product"))
	        return "Product Name";
	    else if(lowerName.contains("resourcetype"))
	        return "Resource Type";
	    else if(lowerName.contains("source"))
	        return "Source";
	    else if(lowerName.contains("language"))
	        return "Language";
	    else if(lowerName.trim().contains("master_entitystatus"))
	        return "Status";
	    else if(lowerName.trim().contains("documenttypes"))
	        return "Document Type";
	    else
	        return name;

	}
	/**
	 * Replaces the facets but keeps selectedPos, so the same index stays highlighted in the new
	 * array.
	 */
	public void updateFacetList(FacetResponse[] result,HomeList zeroHomeList) {
		this.zeroHomeList = zeroHomeList;
		this.facetArr = result;
		notifyDataSetChanged();
		}

	/**
	 * Only moves the highlight; the selection markers still come from selectedFacetsList.
	 */
	public void setSelection(int position){
        this.selectedPos = position;
	    notifyDataSetChanged();
	}
}
