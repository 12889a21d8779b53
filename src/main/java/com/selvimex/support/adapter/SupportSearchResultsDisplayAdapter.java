/*
 * Shows support search results as cards built by CardLayout, reusing row views through a
 * ViewHolder kept in each row's tag. For every row it parses jsonString into DisplayKeys and maps
 * labels to values for header, body and footer. It also records a status tag taken from the
 * entity-status attribute. When offline storage is enabled for SupportSpecs.supportTypeSrc, it
 * adds download state read from Couchbase documents and lets the card's download icon fetch the
 * record. The entity code passes from populateRow to downloadData through mainLayout's tag.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

	private ArrayList<HomeList> supportList;
	private int rowLayout;
	private AppCompatActivity activity;
	private HashMap<String, String> labelNamesMap;
	String jsonString;
	public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
	/**
	 * Decided once in the constructor. It gates three things: storing the entity code on the tag,
	 * adding the download-state keys, and wiring the download click listener.
	 */
	private final boolean isOfflineEnabled;
	/**
	 * Reloaded at the start of every populateRow; isRecordDownloaded scans whatever list the
	 * latest row loaded.
	 */
	private List<Document> offlineDocsList;
	public static final String SP_LABEL_HEADER = "header";
	public static final String SP_LABEL_BODY = "body";
	public static final String SP_LABEL_FOOTER = "footer";

	public SupportSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> support_Ssearch_List,
			HashMap<String, String> labelNamesMap, String jsonString) {
		super(activity,R.layout.support_search_results_display,support_Ssearch_List);
		rowLayout=R.layout.support_search_results_display;
		this.activity=activity;
		this.supportList = support_Ssearch_List;
		this.labelNamesMap=labelNamesMap;
		this.jsonString = jsonString;
		isOfflineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(activity, SupportSpecs.getInstance().supportTypeSrc);
		initBrandPropertiesObject();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// On first use a row is inflated and its holder is saved in the view's tag. Recycled rows
		// reuse that holder, so populateRow must fully reset mainLayout.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
			viewHolder.lineView = convertView.findViewById(R.id.lower_view_in_search);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		populateRow(viewHolder , position);
		return convertView;
	}

	private void populateRow(final ViewHolder viewHolder , int position){

		offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(SupportSpecs.getInstance().supportTypeSrc);

		Gson gson = new Gson();
		DisplayKeys obj = gson.fromJson(jsonString, DisplayKeys.class);
		List<Key> headerKey = obj.getHeader();
		List<Key> bodyKey = obj.getBody();
		List<Key> footerKey = obj.getFooter();

		SearchCardData cardData = new SearchCardData();
		Map<String, Map<String, String>> cardDataMap = new HashMap<String, Map<String, String>>();
		Map<String, String> headerMap = new LinkedHashMap<String, String>();
		Map<String, String> bodyMap = new LinkedHashMap<String, String>();
		Map<String, String> footerMap = new LinkedHashMap<String, String>();
		Attributes[] headerValue = supportList.get(position).getAttributes();
		String tag = null;
		// Only the first attribute named master_EntityStatus or master_EntityStatusName counts. A
		// null value becomes "", and the tag stays null if no such attribute exists; attributes
		// with null names are skipped.
		for(int z=0 ; z< headerValue.length ; z++) {
			if (headerValue[z].getName() != null && (headerValue[z].getName().equalsIgnoreCase("master_EntityStatus") || headerValue[z].getName().equalsIgnoreCase("master_EntityStatusName"))) {
				tag = headerValue[z].getValue() != null ? headerValue[z].getValue() : "";
				break;
			}
		}
		String entityCode = null;
		viewHolder.mainLayout.setTag(null);
		for (int i = 0; i < headerKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(headerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					headerMap.put(labelNamesMap.get(headerKey.get(i).getKey()), headerValue[j].getValue());
					// The entity code is stored on mainLayout's tag so a download click can read
					// it. Each row clears the tag first, so with offline disabled or no code it
					// stays null.
					if (isOfflineEnabled && headerKey.get(i).getKey().equalsIgnoreCase("master_EntityCode")) {
						viewHolder.mainLayout.setTag(headerValue[j].getValue());
						entityCode = headerValue[j].getValue();
					}
					break;
				}

			}
		}


		// Mark whether this record is already stored offline
		if (entityCode != null && !entityCode.isEmpty() && isOfflineEnabled) {
			Document mDoc = offlineDocsList != null ? isRecordDownloaded(entityCode) : null;
			if (offlineDocsList == null || mDoc == null) {
				headerMap.put("master_Download_Offline", "false");
				headerMap.put("syncReady", "false");
			} else {
				headerMap.put("master_Download_Offline", "true");
				if (mDoc.getProperty("syncReady") != null) {
					headerMap.put("syncReady", String.valueOf(mDoc.getProperty("syncReady")));
				}

			}
		}

		// With no footer keys, the footer entry handed to CardLayout is null rather than an empty
		// map; null entries inside footerKey are skipped.
		if (footerKey != null && footerKey.size() > 0) {
			for (int i = 0; i < footerKey.size(); i++) {
				for (int j = 0; j < headerValue.length; j++) {
					if (footerKey.get(i) != null) {
						if (footerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())) {
							footerMap.put(labelNamesMap.get(footerKey.get(i).getKey()), headerValue[j].getValue());
							break;
						}
					}
				}
			}
		} else {
			footerMap = null;
		}


		// LinkedHashMap keeps body fields in bodyKey order; the break takes the first attribute
		// matching each key.
		for (int i = 0; i < bodyKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(bodyKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					bodyMap.put(labelNamesMap.get(bodyKey.get(i).getKey()), headerValue[j].getValue());
					break;
				}
			}
		}

		cardDataMap.put(SP_LABEL_HEADER, headerMap);
		cardDataMap.put(SP_LABEL_BODY, bodyMap);
		cardDataMap.put(SP_LABEL_FOOTER, footerMap);
		System.out.print(cardDataMap);
		cardData.setCardData(cardDataMap);

		LinearLayout cardLayout = new CardLayout(  ).getCardLayout(activity,cardData, mzGlobalSearchCardBrandProperties, tag, null);
		// Clearing is needed because a recycled row still holds its previous card; without it
		// cards would accumulate in one row.
		viewHolder.mainLayout.removeAllViews();
		CardView cardView = new CardView(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins, radius, padding and elevation here are raw pixel values, not dp.
		lp.setMargins(10, 0, 10, 5);
		cardView.setLayoutParams(lp);
		cardView.setRadius(5);
		cardView.setPadding(5, 5, 5, 5);
		cardView.setCardElevation(5);
		cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
		cardLayout.setLayoutParams(lp);
		cardView.addView(cardLayout);
		viewHolder.lineView.setVisibility(View.GONE);
		viewHolder.mainLayout.addView(cardView);
		if (isOfflineEnabled) {
			// Index 0 is the card added just above, since mainLayout was emptied before it was
			// added.
			CardView childCardView= (CardView) viewHolder.mainLayout.getChildAt(0);
			final TextView downloadIcon= childCardView.findViewById(R.id.card_offline_download_icon);
			final ProgressBar downloadProgrss= childCardView.findViewById(R.id.card_offline_download_progress);
			// The listener captures the holder, not the position, so downloadData reads whatever
			// entity code the row's tag holds at click time.
			downloadIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadData(viewHolder, downloadProgrss, downloadIcon);
				}
			});
		}

	}

	/**
	 * Returns the first document whose "id" property equals recordID, or null. Callers must ensure
	 * offlineDocsList is non-null, as populateRow does.
	 */
	private Document isRecordDownloaded(final String recordID) {
		if (recordID != null && !recordID.isEmpty()) {
			for (Document mDoc : offlineDocsList) {
				if (recordID.equals(mDoc.getProperty("id"))) {
					return mDoc;
				}
			}
		}
		return null;
	}


	private void downloadData (final ViewHolder viewHolder, final ProgressBar downloadProgrss, final TextView downloadIcon) {
		String selectedId = (String) viewHolder.mainLayout.getTag();

		// A null tag, meaning offline was disabled or the row had no entity code, makes the click
		// do nothing.
		if (selectedId != null) {

			MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, selectedId, SupportSpecs.getInstance().supportTypeSrc, new DownloadListener() {
				@Override
				public void onDownloadStarted() {

					downloadIcon.setVisibility(View.INVISIBLE);
					downloadProgrss.setVisibility(View.VISIBLE);
					System.out.println("KIRA support record download started id :" + selectedId);
				}

				@Override
				public boolean onDownloadCompleted(boolean isSuccess, Object response) {

					downloadIcon.setVisibility(View.VISIBLE);
					downloadProgrss.setVisibility(View.INVISIBLE);
					if (isSuccess) {
						downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
						downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
					} else {
						downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
						downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
					}
					notifyDataSetChanged();
					return isSuccess;
				}

				// Progress is not shown; only start and completion change the icon and spinner.
				@Override
				public void onDownloadProgress(Integer progress) {

				}
			}, true);
		}

	}

	@Override
	public int getCount() {
		// A null list, for example after updateResults(null), yields zero rows instead of failing.
		if (supportList != null) {
			return supportList.size();
		} else {
			return 0;
		}
	}

	class ViewHolder {
		LinearLayout mainLayout;
		View lineView;
	}

	private void initBrandPropertiesObject()
	{
		// A null lookup result falls back to a default instance, so populateRow always has
		// branding properties to pass to CardLayout.
		mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(
				"com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties");
		if(mzGlobalSearchCardBrandProperties == null){
			mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();

		}
	}
	public void updateResults(ArrayList<HomeList> results) {
		supportList = results;
		notifyDataSetChanged();
	}
}
