/*
 * Shows a list of recent offline actions, turning each stored model into a sentence of the form
 * "<entity> was <action> on <time>." and keeping that model on the row as its tag.
 * updateRecentsList swaps in a new list and triggers a redraw.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.registration.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RegistrationRecentsAdapter extends BaseAdapter {
	
	Context context;
	List<OfflineDataModel> recentsList;
	LayoutInflater inflater;
	
	/**
	 * Shared fields that are overwritten on every getView call, so they only ever hold the views
	 * of the row built most recently.
	 */
	TextView recentTxt, recentTimeStampTxt; 

	public RegistrationRecentsAdapter(Context context, List<OfflineDataModel> recentsList) {
		this.context = context;
		this.recentsList = recentsList;
		// Requires a context that provides the layout inflater service; the same context is later
		// cast to AppCompatActivity when dates are formatted.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list makes this throw, so callers must pass an empty list rather than null.
		return recentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return recentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	@Override
	public View getView(int position, View rowV, ViewGroup arg2) {
		
		// A new row is inflated on every call, and any recycled view passed in is ignored.
		rowV = inflater.inflate(R.layout.registration_recent_layout, arg2, false);
		
		recentTxt = (TextView) rowV.findViewById(R.id.qv_recent_text);
		recentTxt.setText(convertActionForDisplay(position));
		
		recentTimeStampTxt = (TextView) rowV.findViewById(R.id.qv_recent_time_text);
		recentTimeStampTxt.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()));
		// The timestamp view is filled and then hidden, so the time appears only inside the action
		// sentence.
		recentTimeStampTxt.setVisibility(View.GONE);

		// Keep the model on the row view
		rowV.setTag(recentsList.get(position));

		return rowV;
	}
	
	public void updateRecentsList(List<OfflineDataModel> recentsList) {
		
		this.recentsList = recentsList;
		notifyDataSetChanged();
	}
	
	/**
	 * Args: Timestamp (String date).
	 * To convert the Timestamp to a readable date format.
	 */
	private String convertDateForDisplay(String timeStamp) {
		
		try{
			
			SimpleDateFormat dateFormat;
		if(DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity)context) != null) {
			 dateFormat = DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity)context);
		} else {
			  dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		}
		String timeZone =  TimeZone.getDefault().getID();
			dateFormat.setTimeZone(TimeZone.getDefault());
			// The timestamp is epoch milliseconds held as a string and is shown in the device time
			// zone with the zone id appended, so "0" on a UTC device gives the epoch start
			// followed by " UTC".
			return dateFormat.format(new Date(Long.parseLong(timeStamp))) + " " + timeZone;
			
		} catch (Exception e) {
			// Any failure, such as a non-numeric timestamp or a context that is not an
			// AppCompatActivity, yields an empty string, so the sentence then ends in "on .".
			return "";
		}		
	}
	
	/**
	 * Converts the Action performed into a UI friendly and readable description.
	 * 
	 * Reads the recentsList array and forms the English sentence with the Action and its Timestamp
	 * @param position the index/position of the list.
	 */
	private String convertActionForDisplay(int position) {
		
		OfflineDataModel model = recentsList.get(position);
		// These four actions, compared ignoring case, read "was updated as"; entity "A1" with
		// "Stolen" gives "A1 was updated as stolen on T.", while "Registered" gives "A1 was
		// registered on T.". A null action throws here.
		if (model.getActionPerformed().equalsIgnoreCase("Stolen") || model.getActionPerformed().equalsIgnoreCase("Transferred") ||
				model.getActionPerformed().equalsIgnoreCase("Replaced") || model.getActionPerformed().equalsIgnoreCase("ReOpen")) {
			return model.getEntityId() + " was updated as " + model.getActionPerformed().toLowerCase() + " on " + 
					convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
		} else {
			return model.getEntityId() + " was " + model.getActionPerformed().toLowerCase() + " on " + 
					convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) + ".";
		}
	}

}
