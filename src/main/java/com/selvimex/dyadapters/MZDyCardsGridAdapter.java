/*
 * Builds summary card cells for a grid from a JSON array, where each object gives a title, a
 * localization key, a card type and a value expression. getView resolves the label through
 * LocalizationHelper and the value through MZDomainUtils: "count" cards show the length of the
 * resolved JSON array, and other cards show the resolved value string. A failure while filling a
 * cell is logged, and the partly filled cell is still returned.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is Adapter class to populate Grid Cards for Dynamic UI
 * 
 */
public class MZDyCardsGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, because getCount reads its length directly.
	 */
	private JSONArray gridCardsJsonArray;
	private MZDomainUtils domUtils;
	
	public MZDyCardsGridAdapter(Context context, JSONArray gridCardsJsonArray, MZDomainUtils domUtils) {
		this.context = context;
		this.gridCardsJsonArray = gridCardsJsonArray;
		this.domUtils = domUtils;
	}
	@Override
	public int getCount() {
		return gridCardsJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the entry at this index is missing or is not a JSON object.
		try {
			return gridCardsJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		JSONObject jsonObject = null;
		
		// A new cell is inflated for every position; convertView is not reused.
		grid = inflater.inflate(R.layout.mzdy_grid_cards_item, null);
		try {

			TextView txtGridLabel = (TextView) grid.findViewById(R.id.txtGridLabel);
			TextView txtGridValue = (TextView) grid.findViewById(R.id.txtGridValue);

			jsonObject = gridCardsJsonArray.getJSONObject(position);

			if(jsonObject != null){
				String gridTitle = "";
				String gridLabelKey = "";
				
				// optString returns an empty string rather than null for a missing key, so these
				// checks always pass and a missing key yields an empty string.
				if(jsonObject.optString("cardTitle") != null)
					gridTitle = jsonObject.optString("cardTitle");
				if(jsonObject.optString("cardTitleLabel") != null)
					gridLabelKey = jsonObject.optString("cardTitleLabel");
				
				// Passes the localization key together with the raw card title.
				String label = LocalizationHelper.getInstance().getLocaleString(gridLabelKey, gridTitle);
				txtGridLabel.setText(label);
				
				// For "count" cards, cardValue is resolved to a JSON array and its size is shown,
				// so three entries give "3"; an array that does not resolve shows "0".
				if(jsonObject.optString("cardType") != null && jsonObject.optString("cardType").equalsIgnoreCase("count")){
					JSONArray listArray = domUtils.getJSArrayValue(jsonObject.optString("cardValue"));
					txtGridValue.setText(listArray != null? "" + listArray.length() : "" + 0);
				}else{
					// getString throws when cardValue is absent; the catch below absorbs this and
					// leaves the value view as inflated.
					String valStr = jsonObject.optString("cardValue") != null? domUtils.getValue(jsonObject.getString("cardValue")) : "";
					txtGridValue.setText(valStr);
				}
				
			}
			
			
		} catch(Exception e){
			// Exceptions are only printed, so a bad card shows whatever was set before the
			// failure.
			e.printStackTrace();
		}
		
		return grid;
	}

}
