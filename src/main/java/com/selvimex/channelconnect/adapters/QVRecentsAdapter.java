/*
 * Renders a list of recent offline actions as one sentence per row, such as an entity id or code,
 * a localized verb and a formatted time. getView builds each row from convertActionForDisplay,
 * which resolves localized labels and formats the record's timestamp through
 * convertDateForDisplay. For the "SB_SUPPORT" block the item's JSON is parsed into a
 * ServiceEntity, but only when the service label equals the name chosen by
 * getSupportEntityDefName. The list, service label and sb_name are read at render time, and
 * updateRecentsList replaces all three before asking the list view to redraw.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QVRecentsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	TextView recentTxt;
	TextView recentTimeStampTxt;
	/**
	 * Rows index straight into this list, and updateRecentsList swaps the reference rather than
	 * copying the contents.
	 */
	List<OfflineDataModel> recentsList;
	/**
	 * Compared case-insensitively with "SB_SUPPORT" to pick the sentence style.
	 */
	String sb_name;
	
	/**
	 * Compared with getSupportEntityDefName() before support rows are formatted.
	 */
	String sbServieLabel;
	
	public QVRecentsAdapter(Context context, List<OfflineDataModel> list, String sbService_Label, String sb_name) {
		this.context = context;
		this.recentsList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sbServieLabel  = sbService_Label;
		this.sb_name = sb_name;
	}

	@Override
	public int getCount() {

		return recentsList.size();
	}

	@Override
	public Object getItem(int position) {

		return recentsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so they do not stay with a record when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the two TextView
		// fields only ever point at the row rendered last.
		View view_recents_item = inflater.inflate(R.layout.quick_view_recent_layout, parent, false);
		recentTxt = (TextView) view_recents_item.findViewById(R.id.qv_recent_text);
		
			recentTxt.setText(convertActionForDisplay(position,sbServieLabel));

		recentTimeStampTxt = (TextView) view_recents_item.findViewById(R.id.qv_recent_time_text);
		recentTimeStampTxt.setText(convertDateForDisplay(recentsList.get(position).getActionTimeStamp()));
		// The sentence built above already contains the formatted time, so this separate time view
		// is filled but hidden.
		recentTimeStampTxt.setVisibility(View.GONE);

		// Code that holds the row view can get its OfflineDataModel back through getTag().
		view_recents_item.setTag(recentsList.get(position));
		return view_recents_item;
	}

	/**
	 * Method to update & refresh list of recents data.
	 * 
	 * @param listToUpdate
	 * @param sbService_Label
	 * @param sb_name
	 */
	public void updateRecentsList(List<OfflineDataModel> listToUpdate,String sbService_Label, String sb_name) {
		this.recentsList = listToUpdate;
		this.sbServieLabel = sbService_Label;
		this.sb_name = sb_name;
		
		// The new list and labels are used by getView only after this asks the list view to
		// redraw.
		notifyDataSetChanged();
	}

	/*
	 * Formats the raw millisecond timestamp for display, followed by the
	 * default time zone id.
	 */
	private String convertDateForDisplay(String rawDate) {
		// Any failure yields an empty string instead of an exception, for example a null or
		// non-numeric timestamp or a context that is not an AppCompatActivity.
		try {

			String pattern = "dd-MM-yyyy HH:mm:ss";
			SimpleDateFormat sdfToDisplay;

			// A locale-specific format is preferred, and the fixed pattern is used only when the
			// manager returns null.
			if (DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) context) != null)
				sdfToDisplay = DateFormatManager.getDateTimeFormatForLocale((AppCompatActivity) context);
			else
				sdfToDisplay = new SimpleDateFormat(pattern);

			// The zone id is appended as plain text after the formatted value; it is not part of
			// the pattern. With the fallback pattern and a default zone of "UTC", the input "0"
			// gives "01-01-1970 00:00:00 UTC".
			String timeZoneValue = TimeZone.getDefault().getID();
			sdfToDisplay.setTimeZone(TimeZone.getDefault());

			Date myDateObj = new Date(Long.parseLong(rawDate));
			String dateToPrint = sdfToDisplay.format(myDateObj) + " " + timeZoneValue;

			return dateToPrint;

		} catch (Exception ex) {
			return "";
		}
	}

	private String convertActionForDisplay(int position ,String sbService_Label) {
		OfflineDataModel model = recentsList.get(position);
		// "default" marks that no switch case matched, which the fallback checks further down rely
		// on.
		String formattedString = "default";
		String wasUodatedas =null;
		String was = null;
		String onLabel = null;
		String submitted = null;
		String copied = null;
		String viewed=null;
		String saved = null;
		// Each label takes the localized value when the helper returns non-null and otherwise a
		// bundled string resource; wasUodatedas is used only for the four special actions further
		// down.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS)) != null)
			wasUodatedas =LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_LABEL_WASUPDATEDAS));
		else
		wasUodatedas = QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_WASUPDATEDAS);
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_WAS)) != null)
			was = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_WAS));
		else
			was = QuickViewFragment.getInstance().getString(R.string.SUPPORT_LABEL_WAS);
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_ON)) != null)
			onLabel = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_ON));
		else
			onLabel = QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_ON);
		
		// For the four verbs the fallback is the record's own action in lower case, so an
		// unlocalized "Submitted" reads as "submitted".
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED)) != null)
			submitted = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMITTED));
		else
			submitted = model.getActionPerformed().toLowerCase();
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED)) != null)
			copied = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_COPIED));
		else
			copied = model.getActionPerformed().toLowerCase();
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED)) != null)
			viewed = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_VIEWED));
		else
			viewed  = model.getActionPerformed().toLowerCase();
		
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED)) != null)
			saved = LocalizationHelper.getInstance().getLabelDisplayValue(QuickViewFragment.getInstance().getString(R.string.SUPPORT_LOCAL_LABEL_SAVED));
		else
			saved = model.getActionPerformed().toLowerCase();
		
		// If sb_name matches but the service label does not, no branch assigns a sentence and the
		// initial marker value is returned.
		if(sb_name.equalsIgnoreCase("SB_SUPPORT")) {
		
					if(sbService_Label.equalsIgnoreCase(getSupportEntityDefName())){
						Gson gsonSupportSelEntity = new Gson();
						// Support rows use the entity code from the item's stored JSON instead of
						// the record's entity id.
						ServiceEntity supportSelEntity = gsonSupportSelEntity.fromJson(model.getSelItemJSON(), ServiceEntity.class);
						// The action is lower-cased and trimmed so that "Viewed " matches the
						// "viewed" case.
						switch (model.getActionPerformed().toLowerCase().trim()) {
						case "submitted":
							formattedString = supportSelEntity.getEntityCode() + " " + was + " "+ submitted +" "+ onLabel + " "+ 
									convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
							break;

						case "copied":
							formattedString = supportSelEntity.getEntityCode() + " " + was + " "+ copied +" "+ onLabel + " "+ 
							convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
							break;
						case "viewed":
							formattedString = supportSelEntity.getEntityCode() + " " + was + " "+ viewed +" "+ onLabel + " "+ 
							convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
							break;
						case "saved":
							formattedString = supportSelEntity.getEntityCode() + " " + was + " "+ saved +" "+ onLabel + " "+ 
							convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
							break;
				
						default:
							break;
						}
						
						// Any other action is written as it is, for example "Closed" gives "<code>
						// <was> closed <on> <date>."
						if (formattedString.equalsIgnoreCase("default"))
							formattedString = supportSelEntity.getEntityCode() + " " + was + " "
									+ model.getActionPerformed().toLowerCase().trim() + " " +onLabel+" "+ 
									convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
					}
		}else {
				// Only these four actions reach the switch below. None of them matches a case
				// there, so the result always goes through the fallback at the end and uses "was
				// updated as".
				if (model.getActionPerformed().equalsIgnoreCase("Stolen") || model.getActionPerformed().equalsIgnoreCase("Transferred")
						|| model.getActionPerformed().equalsIgnoreCase("Replaced") || model.getActionPerformed().equalsIgnoreCase("ReOpen")) {
									
									switch (model.getActionPerformed().toLowerCase().trim()) {
									case "submitted":
										formattedString =   model.getEntityId() + " " +  wasUodatedas + " "+ submitted+" "+onLabel+" "+ 
										convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
										break;
				
									case "copied":
										formattedString =   model.getEntityId() + " " +  wasUodatedas + " "+ copied+" "+onLabel+" "+ 
										convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
										break;
									case "viewed":
										formattedString =   model.getEntityId() + " " +  wasUodatedas + " "+ viewed+" "+onLabel+" "+ 
										convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
										break;
									case "saved":
										formattedString =   model.getEntityId() + " " +  wasUodatedas + " "+ saved+" "+onLabel+" "+ 
										convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
										break;
									default:
										break;
									}
									
									// For example "Stolen" gives "<id> <was updated as> stolen
									// <on> <date>."
									if (formattedString.equalsIgnoreCase("default"))
										formattedString =   model.getEntityId() + " " + wasUodatedas +" " + model.getActionPerformed().toLowerCase().trim() + " " +onLabel+" "+ 
										convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
									
				}
				else{
					// Every action other than the four above uses the plain "was" label, for
					// example "Saved" gives "<id> <was> <saved> <on> <date>."
					switch (model.getActionPerformed().toLowerCase().trim()) {
					case "submitted":
						formattedString = model.getEntityId() + " " +  was + " "+ submitted +" "+ onLabel +" "+ 
						convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
						break;
        
					case "copied":
						formattedString = model.getEntityId() + " " +  was + " "+ copied +" "+ onLabel +" "+ 
						convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
						break;
					case "viewed":
						formattedString = model.getEntityId() + " " +  was + " "+ viewed +" "+ onLabel +" "+ 
						convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
						break;
					case "saved":
						formattedString = model.getEntityId() + " " +  was + " "+ saved +" "+ onLabel +" "+ 
						convertDateForDisplay(recentsList.get(position).getActionTimeStamp()) +".";
						break;
					default:
						break;
					}
					
					if (formattedString.equalsIgnoreCase("default"))
						formattedString = model.getEntityId() + " " + was + " "
								+ model.getActionPerformed().toLowerCase().trim() + " " + onLabel +" "+
								convertDateForDisplay(recentsList.get(position).getActionTimeStamp())+".";
				}
									
				}
		return formattedString;
	}
	
	/**
	 * Method returns the support entity def name based on the client features
	 * and the entity names mapped to the user's roles.
	 */
	private String getSupportEntityDefName() {
		// Without the client feature the name is always "WQProductSupport". With it, the
		// role-based lookup runs only when the second feature is also on, and otherwise
		// "MyOrgSupportRequestWQ" is returned.
		if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			// Check if this feature is turned ON for this user/role.
			if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "SPRT_GET_ENITY_NAME_BASED_ONROLE")) {

				// The four role names are tried in a fixed order, and the first lookup that
				// returns non-null wins.
				String myOrgWQEntityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestWQ_Retrieve");
				if (myOrgWQEntityName != null)
					return myOrgWQEntityName;

				String myOrgWQEntityNameAdmin = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MyOrgSupportRequestAdminWQ_Retrieve");
				if (myOrgWQEntityNameAdmin != null)
					return myOrgWQEntityNameAdmin;

				String myWQEntityName = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestWQ_Retrieve");
				if (myWQEntityName != null)
					return myWQEntityName;

				String myWQEntityNameAdmin = AccessControlManager.getInstance().getEntityNamesFromRoleName(ChannelConnectActivity.getInstance(), "MySupportRequestAdminWQ_Retrieve");
				if (myWQEntityNameAdmin != null)
					return myWQEntityNameAdmin;

				// Return default entity def name if no other
				// privileges/roles are found.
				return "MyOrgSupportRequestWQ";
			}

			return "MyOrgSupportRequestWQ";
		}
		return "WQProductSupport";

	}
	
}
