/*
 * Backs a list of the values of one facet, facetArr[selectedIndex], sorted case-insensitively.
 * Each row shows the value, or its SRStatus catalog name when the FEATURE_AGCO_CLIENT feature is
 * included, followed by its count. The row holding the current selection for that facet shows a
 * clear control. Tapping it removes entries from the shared selectedFacetsList map and passes that
 * map to filterActivity.getSearchResultsUpdateFacets. keyArr and facetValues must describe the
 * same facet, so each updateResultsList overload rebuilds both before calling
 * notifyDataSetChanged.
 */
package com.selvimex.productfilter.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.FilterResultsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacetResultsListAdapter extends BaseAdapter {
	
	AppCompatActivity context;
	FacetResponse[] facetArr;
	int selectedIndex = 0;
	TextView facetResClearTxt;
	Typeface typeFace;
	String key;
	LayoutInflater inflater;
	TextView facetResultNameTxt;
	/**
	 * Row order: the shown facet's value keys, sorted ignoring case. It starts as an empty list,
	 * so a null facetArr gives zero rows.
	 */
	private List<String> keyArr = new ArrayList<String>();
	/**
	 * Count per value for the shown facet; getView looks up each row's count here by the key at
	 * that position.
	 */
	public Map<String, Long> facetValues = new HashMap<String, Long>();
	/**
	 * Facet name to selected value. The constructor stores the caller's reference, so removals
	 * made by the clear control change the caller's map too.
	 */
	HashMap<String, String> selectedFacetsList;
	HashMap<String,String> selectedQueryList;
	FilterResultsActivity filterActivity;
    /**
     * Read once in the constructor; it decides whether rows show the SRStatus catalog name instead
     * of the raw value.
     */
    boolean isAAGCO_Client;

	public FacetResultsListAdapter(AppCompatActivity context,
			FacetResponse[] facetArr,int selectedIndex,HashMap<String, String> selectedFacetsList, HashMap<String,String> selectedQueryList,final FilterResultsActivity filterActivity,
			Typeface typeFace) {
		
		this.context = context;
		this.facetArr = facetArr;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedIndex = selectedIndex;
		if(facetArr!=null){
	        // Only facetArr[selectedIndex] is read, so the index must be in range for the array.
	        keyArr.addAll(facetArr[selectedIndex].getValues().keySet());
	        Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
	        facetValues = facetArr[selectedIndex].getValues();
		}
		this.selectedFacetsList = selectedFacetsList;
		this.filterActivity = filterActivity;
		this.typeFace = typeFace;
		this.selectedQueryList = selectedQueryList;
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_AGCO_CLIENT");


	}

	@Override
	public int getCount() {
		if(keyArr!=null)
		return keyArr.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		
		if(keyArr!=null)
		return keyArr.get(position);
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
		rowView = inflater.inflate(R.layout.facet_result_item, parent, false);
		facetResultNameTxt = (TextView)rowView.findViewById(R.id.facetResTxt);
		facetResClearTxt = (TextView)rowView.findViewById(R.id.facetResClearTxt);
		facetResClearTxt.setTypeface(typeFace);
		
		// key and the two TextView fields are shared fields that every getView call overwrites, so
		// they hold only the row built last.
		key = keyArr.get(position);

        if(isAAGCO_Client) {
            String agcoStatus = getAgcoStatusValue(key);
            facetResultNameTxt.setText(agcoStatus + " - " + facetValues.get(key));
        } else {
            facetResultNameTxt.setText(key + " - " + facetValues.get(key));

        }
		
		// A row shows as selected only when its value is selected under the facet shown.
		if(key.equals(selectedFacetsList.get(facetArr[selectedIndex].getName()))){
			facetResClearTxt.setVisibility(View.VISIBLE);
		}else{
			facetResClearTxt.setVisibility(View.INVISIBLE);
		}
		
		// The tag keeps this row's value for the click handler, because by click time the key
		// field may belong to another row.
		facetResClearTxt.setTag(key);
		facetResClearTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyVal = (String) v.getTag();

				// With this feature on, clearing is by facet position: the facet shown and every
				// facet after it in facetALLRespArray lose their selections, whichever value was
				// tapped. With it off, only this facet's entry whose value matches this row is removed.
				if (AccessControlManager.getInstance().isFeatureIncluded(context, "FILTER_CHANGES_BASED_ON_FACET_POSITION")) {
                    // Clear the selections of this facet and of every facet after it
                    FacetResponse facetRel[] = null;
                     String selectedFacetName = facetArr[selectedIndex].getName();
                    // For facetALLRespArray holding Brand, Color, Size and a returned position of
                    // 1, the loop below removes the selections for Color and Size and keeps Brand.
                    // Names match ignoring case and null slots are skipped. Nothing is removed
                    // when the array is null or the position is past its end.
                    int positionOfFacet = FilterResultsActivity.getInstance().getActualPositionOfSelectedIndex(selectedFacetName);
                    facetRel = FilterResultsActivity.getInstance().facetALLRespArray;
                    if (facetRel!= null && facetRel.length > positionOfFacet){
                        for (int i = positionOfFacet ; i < facetRel.length; i++ ){
                            if (facetRel[i] == null){
                                continue;
                            }
                            Iterator<Map.Entry<String, String>> iter1 = selectedFacetsList
                                    .entrySet().iterator();
                            while (iter1.hasNext()) {
                                String key = iter1.next().getKey();
                                if (key
                                        .equalsIgnoreCase(facetRel[i].getName())) {
                                    iter1.remove();
                                }
                            }
                        }
                    }
                } else {
                    // Both the facet name and the value must match ignoring case, so another
                    // facet's selection with the same value stays.
                    Iterator<Map.Entry<String, String>> iter1 = selectedFacetsList
                            .entrySet().iterator();
                    while (iter1.hasNext()) {
                        Map.Entry<String, String> entry = iter1.next();
                        String value = entry.getValue();
                        if (value.equalsIgnoreCase(keyVal) && entry.getKey().equalsIgnoreCase(facetArr[selectedIndex].getName())) {
                            iter1.remove();
                        }
                    }
                }
				// Runs after either branch and passes the same map this adapter holds, so the
				// activity sees the removals.
				filterActivity.getSearchResultsUpdateFacets(selectedFacetsList,selectedQueryList);
			}
		});
		rowView.setTag(key);
		// This second tag, keyed by the layout id, holds the row's count; the plain tag above
		// holds its value.
		rowView.setTag(R.layout.facet_result_item, facetValues.get(key));

		return rowView;
	}

    /**
     * Maps a status code to a display name. It takes the first catalog returned for SRStatus,
     * scans that catalog's entries for one whose code equals statusValue ignoring case, and
     * returns that entry's name. With no catalog, no match or any exception, the input comes back
     * unchanged. getView calls it once per row, so each row fetches the catalog list again.
     */
    private String getAgcoStatusValue(String statusValue) {
        String statusVal = statusValue;
        try {

            List<CatalogEntryCaches> catalogEntryCachesList = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("SRStatus",context);
            if (catalogItemList!=null && catalogItemList.size()>0) {
                catalogEntryCachesList = catalogItemList.get(0).getCatalogEntryCaches();
            }

            if (catalogEntryCachesList!=null && catalogEntryCachesList.size()>0) {
                for (int k = 0; k < catalogEntryCachesList.size(); k++) {
                    if (catalogEntryCachesList.get(k)!=null && catalogEntryCachesList.get(k).getEntryCode()!=null && catalogEntryCachesList.get(k).getEntryCode().equalsIgnoreCase(statusValue)) {
                        statusVal = catalogEntryCachesList.get(k).getEntryName();
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return statusVal;
    }

    /**
     * Switches to another facet of the current facetArr; selectedIndex must be in range.
     */
    public void updateResultsList(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		 keyArr = new ArrayList<String>();
		 keyArr.addAll(facetArr[selectedIndex].getValues().keySet());
		 Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
	     facetValues = facetArr[selectedIndex].getValues();
	     notifyDataSetChanged();
	}
	
	/**
	 * Like the overload above, but also replaces facetArr, so the index refers to the new array.
	 */
	public void updateResultsList(int selectedIndex,FacetResponse[] facetArray) {
		this.selectedIndex = selectedIndex;
		this.facetArr = facetArray;
		 keyArr = new ArrayList<String>();
		 keyArr.addAll(facetArray[selectedIndex].getValues().keySet());
		 Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
	     facetValues = facetArray[selectedIndex].getValues();
	     notifyDataSetChanged();
	}
	
	/**
	 * Picks the facet by name. The loop does not break, so the last case-insensitive match wins.
	 * When nothing matches, the previous selectedIndex is kept and applied to the new array.
	 */
	public void updateResultsList(String facetName,FacetResponse[] facetArray) {
		
		if(facetArray!=null){
		
		for(int j=0;j<facetArray.length;j++){
			if(facetArray[j].getName().equalsIgnoreCase(facetName)){
				selectedIndex = j;
			}
		}
		this.facetArr = facetArray;
		 keyArr = new ArrayList<String>();
		 keyArr.addAll(facetArray[selectedIndex].getValues().keySet());
		 Collections.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
	     facetValues = facetArray[selectedIndex].getValues();
	     notifyDataSetChanged();
		}else{
			// keyArr and facetValues are emptied here, so no rows remain.
			this.facetArr = null;
			keyArr = new ArrayList<String>();
			facetValues = new HashMap<String, Long>();
	       notifyDataSetChanged();
		}
	}
}
