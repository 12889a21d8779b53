/*
 * Fills a spinner with one row per service block taken from a map keyed by position. Element 0 of
 * each entry's list is passed to QuickViewFragment.applyBranding for the icon text, and element 1
 * is the label text. displayLocaleLabels maps that label by substring to a localized value and
 * keeps the raw text when no match or localized value is found. Because getItem and getView call
 * get(position), the map must hold keys 0 to size minus 1 for every row to be filled.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.fragment.QuickViewFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedHashMap;
import java.util.List;

public class QVSBNameSpinnerAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Keys are looked up as row positions and each value is a list of two strings: the branding
	 * key first and the label second.
	 */
	private LinkedHashMap<Integer, List<String>> sbListMap;
	TextView textSpinnerItem, textSpinnerImage;

	public QVSBNameSpinnerAdapter(Context context, LinkedHashMap<Integer, List<String>> listMap) {
		this.mContext = context;
		this.sbListMap = listMap;
	}

	@Override
	public int getCount() {

		return sbListMap.size();
	}

	@Override
	public Object getItem(int position) {

		// Autoboxes the position to an Integer key, so a missing key returns null rather than
		// throwing.
		return sbListMap.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinView = inflater.inflate(R.layout.quick_view_sbname_spinner_item_layout, parent, false);

		textSpinnerItem = (TextView) spinView.findViewById(R.id.qv_sb_name_spinner_item_text);

		System.out.println("alex sbListMap: " + sbListMap.get(position));

		// A position with no map entry leaves the inflated row with the layout's defaults.
		if (sbListMap.get(position) != null) {
			textSpinnerItem.setText(displayLocaleLabels(sbListMap.get(position).get(1)));
			textSpinnerImage = (TextView) spinView.findViewById(R.id.qv_sb_spinner_imgActionItem);
            textSpinnerImage.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
			// The icon view uses the activity's icon typeface and is branded from element 0 of the
			// entry.
			QuickViewFragment.applyBranding(textSpinnerImage, sbListMap.get(position).get(0));
		}

		return spinView;
	}

	private String displayLocaleLabels(String labelsData) {
		
		// Substrings are checked in order, so a label containing both "Support" and "Fault" takes
		// the "Support" branch. When that branch finds no localized value, it falls through to the
		// raw label.
		if (labelsData.contains("PDI")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI)) != null)
				return com.selvimex.common.LocalizationHelper
						.getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_PRE_PDI));
		} else if (labelsData.contains("Support")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Support)) != null) {
				// The localized Support label is used only when this client feature is included,
				// and otherwise the raw text is shown.
				if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_AGCO_CLIENT"))
					return LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getString(R.string.Label_Support));
			}
		} else if (labelsData.contains("Knowledge")) {
			if (LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR)) != null)
				return LocalizationHelper.getInstance().getLabelDisplayValue(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_KNOWLEDGE_CNTR));
		} else {
			// These branches pass the raw label along with the resource key and return the
			// helper's result directly, with no null check. For example, "Service Bulletins" is
			// resolved through Label_serviceBulletin.
			if (labelsData.contains("Fault")) {
				return LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Fault_Codes), labelsData);
			} else if (labelsData.contains("Operator Manuals")) {
				return LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Operator_Manuals), labelsData);
			} else if (labelsData.contains("Bulletins")) {
				return LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_serviceBulletin), labelsData);

			} else if (labelsData.contains("Workshop Manuals")) {
				return LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Workshop_Manuals), labelsData);
			} else if (labelsData.contains("Assembly Instructions")) {
				return LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance().getResources().getString(R.string.Label_Assembly_Instructions), labelsData);
			}
		}

		// Reached when no substring matches or a checked localized value was missing.
		return labelsData;
	}
}
