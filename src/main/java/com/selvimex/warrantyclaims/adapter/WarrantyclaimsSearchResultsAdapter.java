/*
 * Draws each search result as a card. For a row's HomeList, each header, body and footer item of
 * the first card display format is matched to an attribute by case-insensitive name, and the value
 * is stored under the item's display label in one of three ordered maps. The maps go into a
 * SearchCardData together with the row's status, and CardLayout builds the card that replaces
 * whatever the row's container held before. Rows are recycled through a ViewHolder kept in the
 * view tag, and updateResults swaps the list that getCount and populateRow read, then redraws.
 */
package com.selvimex.warrantyclaims.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.warrantyclaims.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.CardItem;
import models.InboxCardObject;

public class WarrantyclaimsSearchResultsAdapter extends ArrayAdapter<HomeList> {
	/**
	 * Layout inflated for every row that arrives without a view to reuse.
	 */
	private int rowLayout;

	private AppCompatActivity activity;

	private ArrayList<HomeList> warrantyclaimsList = null;
	/**
	 * Keys of the three sections in the card map handed to CardLayout.
	 */
	public static final String SP_LABEL_HEADER = "header", SP_LABEL_BODY = "body", SP_LABEL_FOOTER = "footer";
	/**
	 * Maps a card item's display key to its shown label; a key missing here gives a null label,
	 * which the LinkedHashMaps keep as a key, and two items with the same label leave only the
	 * later value.
	 */
	private HashMap<String, String> labelNamesMap;
	/**
	 * Status of the row being drawn; reset for each row, so a row with neither status attribute
	 * has no status.
	 */
	String status = null;
	/**
	 * Supplies the card display formats; populateRow reads only index 0, so the format array must
	 * have at least one entry.
	 */
	private InboxCardObject inboxCardObject;

	public WarrantyclaimsSearchResultsAdapter(AppCompatActivity activity,
                                              ArrayList<HomeList> warrantyclaimsList, HashMap<String, String> labelNamesMap, InboxCardObject inboxCardObject) {

		super(activity, R.layout.warrantyclaims_search_results, warrantyclaimsList);
		this.activity = activity;
		this.rowLayout = R.layout.warrantyclaims_search_results;
		this.warrantyclaimsList = warrantyclaimsList;
		this.labelNamesMap = labelNamesMap;
		this.inboxCardObject = inboxCardObject;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its container and divider looked up only when none is offered for
		// reuse; the holder rides in the tag so later rows skip the lookups.
		if (convertView == null) {
			LayoutInflater inflater = this.activity.getLayoutInflater();
			convertView = inflater.inflate(rowLayout, parent, false);
			holder = new ViewHolder();
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
			holder.lineView =  convertView.findViewById(R.id.lower_view_in_search);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		populateRow(holder, position);
		return convertView;
	}


	private void populateRow(ViewHolder holder, int position) {
		// Header and body lists are used without a null check, so they must be present, while the
		// footer list may be null.
		List<CardItem> headerData = inboxCardObject.getCardDisplayFormat()[0].getHeaderCardItems();
		List<CardItem> bodyData = inboxCardObject.getCardDisplayFormat()[0].getBodyCardItems();
		List<CardItem> footerData = inboxCardObject.getCardDisplayFormat()[0].getFooterCardItems();
		SearchCardData cardInboxData = new SearchCardData();
		Map<String, Map<String, String>> cardMap = new HashMap<>();
		Map<String, String> headerMap = new LinkedHashMap<String, String>();
		Map<String, String> bodyMap = new LinkedHashMap<String, String>();
		Map<String, String> footerMap = new LinkedHashMap<String, String>();
		Attributes[] attributes = warrantyclaimsList.get(position).getAttributes();
		status = null;

		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase("master_EntityStatus")) {
				// Only the first matching attribute counts; a null value becomes "", and a blank
				// value lets the fallback below run, e.g. master_EntityStatus null with
				// master_EntityStatusName "Open" gives status "Open".
				status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
				break;
			}
		}
		// Fall back to the status name when no status value is present
		if (status == null || status.trim().length() <= 0) {
			for (int i = 0; i < attributes.length; i++) {
				if (attributes[i].getName().equalsIgnoreCase("master_EntityStatusName")) {
					status = attributes[i].getValue() != null ? attributes[i].getValue() : "";
					break;
				}

			}
		}
		for (int j = 0; j < headerData.size(); j++) {
			for (int i = 0; i < attributes.length; i++) {
				// For each display item in format order, the first attribute with a matching name
				// supplies the value; an item with no matching attribute adds nothing, so the map
				// may hold fewer entries than the format lists.
				if (headerData.get(j).getDisplayKey().equalsIgnoreCase(attributes[i].getName())) {
					headerMap.put(labelNamesMap.get(headerData.get(j).getDisplayKey()), attributes[i].getValue());
					break;
				}
			}
		}
		// Unlike header and body, the footer may be null, empty or contain null items, and each
		// case is skipped.
		if (footerData != null && footerData.size() > 0) {
			for (int j = 0; j < footerData.size(); j++) {
				for (int i = 0; i < attributes.length; i++) {
					if (footerData.get(j) != null && footerData.get(j).getDisplayKey().equalsIgnoreCase(attributes[i].getName())) {
						footerMap.put(labelNamesMap.get(footerData.get(j).getDisplayKey()), attributes[i].getValue());
						break;
					}
				}
			}
		}
		for (int j = 0; j < bodyData.size(); j++) {
			for (int i = 0; i < attributes.length; i++) {
				if (bodyData.get(j).getDisplayKey().equalsIgnoreCase(attributes[i].getName())) {
					bodyMap.put(labelNamesMap.get(bodyData.get(j).getDisplayKey()), attributes[i].getValue());
					break;
				}
			}
		}
		cardMap.put(SP_LABEL_HEADER, headerMap);
		cardMap.put(SP_LABEL_BODY, bodyMap);
		cardMap.put(SP_LABEL_FOOTER, footerMap);
		// The built card map is logged at error level for every row drawn.
		Log.e("CARD_DATA", cardMap.toString());
		cardInboxData.setCardData(cardMap);
		CardLayout cardLayout = new CardLayout();
		LinearLayout warrantyCardLayout = cardLayout.getWarrantyInboxCardLayout(this.activity, cardInboxData, status);
		// The previous card is removed first so a recycled row does not stack cards, and the
		// divider is hidden on every row.
		holder.mainLayout.removeAllViews();
		holder.lineView.setVisibility(View.GONE);
		holder.mainLayout.addView(warrantyCardLayout);
	}


	@Override
	public int getCount() {
		// A null list shows zero rows.
		return warrantyclaimsList != null ? warrantyclaimsList.size() : 0;
	}

	public void updateResults(ArrayList<HomeList> temp_results) {

		this.warrantyclaimsList = temp_results;
		notifyDataSetChanged();

	}

	/**
	 * Caches the card container and divider view found once per inflated row.
	 */
	static class ViewHolder {

		LinearLayout mainLayout;
		View lineView;


	}

}
