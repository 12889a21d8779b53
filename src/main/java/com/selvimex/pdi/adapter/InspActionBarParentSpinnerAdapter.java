/*
 * Supplies a spinner with InspSummaryDomain items and shows each item's title in a one-text row
 * layout. The count and items come straight from the list passed in. An item's id is its position,
 * so ids follow the list order. getView reuses the given row when there is one, and otherwise
 * inflates a row through the context's inflater service.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.common.InspSummaryDomain;
import com.selvimex.pdi.R;

import java.util.ArrayList;

public class InspActionBarParentSpinnerAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<InspSummaryDomain> data;
	/**
	 * Points at the text view of whichever row was bound last, and is reassigned on every getView
	 * call.
	 */
	TextView textSpinnerItem;

	public InspActionBarParentSpinnerAdapter(Context c,
			ArrayList<InspSummaryDomain> actionBarTitleArr) {
		this.mContext = c;
		this.data = actionBarTitleArr;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(
					R.layout.insp_layout_for_spinner_items_in_actonbar, parent,
					false);
		}
		// The lookup runs on every call, including recycled rows, so the field always matches the
		// row being returned.
		textSpinnerItem = convertView.findViewById(R.id.text_spinner_item);
		// When the item or its title is null the text is cleared, so a recycled row does not keep an
		// earlier title.
		if (data != null && data.get(position) != null && data.get(position).getTitle()!=null ) {
			textSpinnerItem.setText(data.get(position).getTitle());
		} else {
			textSpinnerItem.setText("");
		}

		return convertView;
	}

}
