/*
 * Feeds application messages into error rows, each showing the message's short description, an
 * error icon in the supplied typeface, and a color chosen from the message's severity. Rows are
 * recycled through a ViewHolder stored as the view's tag, and populateErrors fills each row by
 * looking up its message in the map.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.appmsg.AppMessage;

import java.util.LinkedHashMap;

/**
 * This is Adapter class to populate List of Errors
 */
public class ErrorListAdapter extends BaseAdapter{
	Activity context;
	/**
	 * Looked up by row position: getItem and populateErrors box the position into an Integer key,
	 * so every row needs a map key from 0 to size-1; a missing key gives null.
	 */
	LinkedHashMap<Integer, AppMessage> errMsgMap;
	/**
	 * Applied to the icon text view, which shows the error_icon string.
	 */
	Typeface typeFace;

	public ErrorListAdapter(Activity context, LinkedHashMap<Integer, AppMessage> errMsgMap , Typeface typeFace){
		this.context = context;
		this.errMsgMap = errMsgMap;
		this.typeFace = typeFace;
	}

	@Override
	public int getCount() {
		return errMsgMap.size();
	}

	@Override
	public Object getItem(int position) {
		return errMsgMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		LayoutInflater inflater = context.getLayoutInflater();		
		// A new row is inflated once and its child views are cached in a ViewHolder; a recycled
		// row takes the cached views back from its tag.
		if(convertView== null)
		{
			convertView = inflater.inflate(R.layout.errors_list_item , parent, false);
			view = new ViewHolder();			
			view.txtErrorDetail = (TextView)convertView.findViewById(R.id.txtErrorDetail);			
			view.txtErrorIcon = (TextView)convertView.findViewById(R.id.txtErrorIcon);
			view.txtArrowIcon = (TextView)convertView.findViewById(R.id.txtArrowIcon);
			convertView.setTag(view);
		}else
		{
			view= (ViewHolder) convertView.getTag();
		}
		populateErrors(view, errMsgMap, position);
		return convertView;
	}

	private void populateErrors(ViewHolder view, LinkedHashMap<Integer, AppMessage> errMsgMap, int position)
	{
		view.txtErrorDetail.setText(errMsgMap.get(position).getShortDesc());
		view.txtErrorIcon.setText(context.getResources().getString(R.string.error_icon));
		view.txtErrorIcon.setTypeface(this.typeFace);
		
		// Severity levels 0 to 5 each map to their own color
		switch (errMsgMap.get(position).getSeverity()) {
		case 0:
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_0_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_0_color));
			break;
		case 1: 
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_1_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_1_color));
			break;
			
		case 2: 
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_2_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_2_color));
			break;
			
		case 3: 
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_3_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_3_color));
			break;
			
		case 4: 
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_4_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_4_color));
			break;
			
		case 5: 
			view.txtErrorDetail.setTextColor(context.getResources().getColor(R.color.error_severity_5_color));
			view.txtErrorIcon.setTextColor(context.getResources().getColor(R.color.error_severity_5_color));
			break;
			
		// Severities outside 0 to 5 leave the text colors untouched, so a recycled row keeps the
		// color of the message it showed before.
		default: 
			break;
		}
	}

	/**
	 * Caches a row's text views so getView does not search for them again; the arrow view is
	 * cached but not set in populateErrors.
	 */
	class ViewHolder
	{
		TextView txtErrorDetail;
		TextView txtErrorIcon;
		TextView txtArrowIcon;
	}
}
