/*
 * Shows rows of OfflineDataModel records, each with its entity id, action, local time stamp and an
 * entity-type label, capped at a row limit the caller supplies. getView inflates recents_list_item
 * only when no recycled view is offered and caches its TextViews in a ViewHolder kept as the
 * view's tag. Every field is rebound on every call, so a recycled view never keeps an old row's
 * text. The helpers share the recentObj field as scratch, so they must all run on one thread.
 * updateRecentsList swaps in a new list and asks the list to redraw.
 */
package com.selvimex.components.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.components.R;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RecentsListAdapter extends BaseAdapter {

	Context mContext;
	List<OfflineDataModel> recentsList; 
	LayoutInflater inflater;
	Typeface typeface;
	int MAX_NO_OF_RECORDS=10;
	/**
	 * A negative value (the default -1) means no cap; getRecentsRecordsCount applies the limit
	 * only when it is zero or more.
	 */
	int recentsCount=-1;
	/**
	 * Scratch reference that each helper overwrites with the record at its position; it holds no
	 * state between calls.
	 */
	OfflineDataModel recentObj;
	

	
	public RecentsListAdapter(Context context, List<OfflineDataModel> recentsList, int noOfRecords) {
		mContext=context;
		this.recentsList=recentsList;
		recentsCount=noOfRecords;
		
		inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded once per adapter and shared by the icon and dots views of every row.
		typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
	}
	@Override
	public int getCount() {
		return getRecentsRecordsCount();
	}
	
	@Override
	public Object getItem(int position) {
		// This indexes the full list, so positions beyond the capped count are still reachable
		// here.
		return recentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a record when updateRecentsList
		// reorders the list.
		return position;
	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recents_list_item, parent, false);
			holder = new ViewHolder(); 
			holder.viewColor=convertView.findViewById(R.id.custom_qv_color_view);
			holder.sbImage =(TextView) convertView.findViewById(R.id.custom_qv_sb_image);
			holder.sbImage.setTypeface(typeface);
			
			holder.sbname = (TextView) convertView.findViewById(R.id.custom_qv_txt_sb_name);
			holder.sb_txn_no=(TextView) convertView.findViewById(R.id.custom_qv_txt_txn_no);
			holder.sb_txn_type=(TextView) convertView.findViewById(R.id.custom_qv_txt_txn_type);


			holder.status=(TextView) convertView.findViewById(R.id.custom_qv_txt_status);



			holder.model =  (TextView) convertView.findViewById(R.id.custom_qv_txt_model);

			holder.updatedDate=(TextView)convertView.findViewById(R.id.custom_qv_txt_updated_date);
			holder.moreDots = (TextView) convertView.findViewById(R.id.custom_qv_txt_more_dots);
			holder.moreDots.setTypeface(typeface);
			holder.moreDots.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			
		} else {
			// A recycled view already holds the ViewHolder stored by setTag below, so its lookups
			// are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		// The same helper is called once per flag; "SB_IMAGE" matches neither flag branch, so the
		// icon text is always set to "".
		holder.sbname.setText(setSBImageNName(position, "SB_NAME"));
		holder.sbname.setTag(setSBImageNName(position, "SB_TAG"));
		holder.sbImage.setText(setSBImageNName(position, "SB_IMAGE"));

		holder.sb_txn_no.setText(getEntityId(position));
		// Action and date are set for every position, so a recycled view shows its new item's.
		holder.sb_txn_type.setText(convertActionForDisplay(position));
		// The stored time stamp is milliseconds since the epoch, kept as a decimal string, and the
		// displayed text ends with a full stop.
		holder.updatedDate.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+"."); 
		
		convertView.setTag(holder);
		
		// Stores the row's record under a separate key from the holder, so both can be read back
		// from the view.
		convertView.setTag(R.id.custom_qv_sb_image, recentsList.get(position));
	
	
		return convertView;	  
	}
	/**
	 * Example: with 25 records and a limit of 10 this returns 10; with 4 records it returns 4;
	 * with a limit of -1 it returns 25; a null list returns 0.
	 */
	private int getRecentsRecordsCount() {
if(this.recentsList !=null && this.recentsList.size()==0)
		return 0;
		else if(this.recentsList !=null && (recentsCount>=0 && this.recentsList.size()>recentsCount))
		return this.recentsCount;
		else if(this.recentsList !=null )
		return this.recentsList.size();
		else return 0;
	}
	private String getEntityId(int position) {
		String entityId="";
		recentObj = recentsList.get(position);
		recentObj.getEntityId();
		entityId = recentObj.getEntityId();
		return entityId;
	}
	
	private String convertActionForDisplay(int position) {
		String actionDesc="";
		// An empty list leaves the action as "".
		if(recentsList.size()>0 && recentsList!=null ){
			 recentObj = recentsList.get(position);
				actionDesc = recentObj.getActionPerformed(); 
			}
		return actionDesc;
	}
	public void updateRecentsList(List<OfflineDataModel> newList) {
		recentsList = newList;
		notifyDataSetChanged();
		
		}
	/**
	 * Formats with the locale pattern from DateFormatManager when it gives one, otherwise
	 * dd-MM-yyyy HH:mm:ss. The time is shown in the device's default zone, followed by a space and
	 * that zone's ID (for example Europe/Berlin). A non-numeric or null stamp, or a context that
	 * is not an AppCompatActivity, is caught and gives "".
	 */
	@SuppressLint("SimpleDateFormat") private String convertDateForDisplay(String dbDate) {
		String formattedDate="";
		try {
			SimpleDateFormat parseDate=null;
			if(DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) mContext)!=null){
				parseDate=DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) mContext);
			}else{
				parseDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			}	
			// Despite its name, this holds the device's default zone ID, which need not be GMT.
			String gmtTimeZone = TimeZone.getDefault().getID(); 
			parseDate.setTimeZone(TimeZone.getDefault());
			formattedDate = parseDate.format(new Date(Long.parseLong(dbDate)))+" "+gmtTimeZone;
			} catch (Exception e) {
		}				
		return formattedDate;
	}
	/**
	 * For the ten listed entity types, the tag is the type name itself and the name stays "". An
	 * empty type gives "" for both, and any other type gives the literal strings "SB_NAME" and
	 * "SB_TAG". The flag is matched ignoring case, and any other flag returns "".
	 */
	private String setSBImageNName(int position, String flag) {
		String SBName="";
		String SBTag="";
		 recentObj = recentsList.get(position);
		
		 
		 switch (recentObj.getEntityType()) {
 		case "Knowledge":
 			SBTag="Knowledge";
 			break;
 		case "KnowledgePanel":
 			SBTag="KnowledgePanel";
 			break;
 		case "ProductRegistrationWQ":
 			SBTag="ProductRegistrationWQ";
 			break;
 		case "InspectionFormWQ":
 			SBTag="InspectionFormWQ";
 			break;
 		case "PDIWQ":
 			SBTag="PDIWQ";
 			break;
 		case "WQProductSupport":
 			SBTag="WQProductSupport";
 			break;
 		case "ServiceOrderWQ":
 			SBTag="ServiceOrderWQ";
 			break;
 		case "WQPartsSupport":
 			SBTag="WQPartsSupport";	
 			break;

 		case "WQServicePlan":
 			SBTag="WQServicePlan";
 			break;
 		case "PARTSCATALOG":
 			SBTag="PARTSCATALOG";
 			break;
 		case "":
 			SBName="";
 			SBTag="";
 			break;
 			default:
 				SBName ="SB_NAME";
 				SBTag ="SB_TAG"; 
 		}	
		 
		
		 if(flag.equalsIgnoreCase("SB_NAME"))
			 return SBName;
		else if(flag.equalsIgnoreCase("SB_TAG"))
			return SBTag;
		else return "";
		
	}
	class ViewHolder {
		TextView  sbImage;
		TextView sbname,sb_txn_no,sb_txn_type,status;
		TextView model,updatedDate,moreDots;
		View viewColor;
	}


}
