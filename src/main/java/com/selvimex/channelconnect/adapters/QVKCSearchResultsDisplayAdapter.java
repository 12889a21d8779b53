/*
 * Supplies rows for a list of search results (HomeList items), each showing an icon glyph, a title
 * and a detail line. The constructor reads the summary preference and resolves branding values.
 * getView inflates or reuses a row through a ViewHolder, fills it with generateRow and styles it
 * with applyBranding. generateRow parses the display-key JSON into header, body and footer key
 * lists and matches those keys, ignoring case, against the item's attribute names to choose text,
 * while the contentType attribute picks the icon. Feature flags from AccessControlManager hide the
 * icon and switch where the title and detail text come from.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * This class is used as a data provider for ListViews
 * in search results when using Quick Voyant
 */
public class QVKCSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

	/**
	 * These three labels are the keys under which populateRow stores its header, body and footer
	 * maps.
	 */
	public static final String SP_LABEL_HEADER = "header";

	public static final String SP_LABEL_BODY = "body";

	public static final String SP_LABEL_FOOTER = "footer";

	/**
	 * Starts as an empty instance and is replaced by initBrandPropertiesObject when branding for
	 * this class is registered.
	 */
	public MZKnowledgeCenterBrandProperties mzKCBrandProperties;

	private AppCompatActivity activity;

	/**
	 * getCount and generateRow read this field, not ArrayAdapter's own list, so ArrayAdapter
	 * methods such as getItem still see the list passed to the constructor after updateResults.
	 */
	private ArrayList<HomeList> kcResultList;

	private int rowLayout;

	LayoutInflater inflater;

	Typeface typeFace;

	boolean showSummary = true;

	/**
	 * Display-key JSON with header, body and footer key lists; it is parsed again for every row
	 * built.
	 */
	String jsonString;

	/**
	 * Maps display keys to the labels used as map keys in populateRow.
	 */
	private HashMap<String, String> labelNamesMap;

	/**
	 * Defaults that initBranding replaces with non-empty branding values; applyBranding parses
	 * sizes with Float.parseFloat and the details colour with Color.parseColor, so overrides must
	 * fit those formats, e.g. "14.0" and "#5C5E60".
	 */
	String titleIconColor = "#15537C";

	String titleIconSize = "14.0";

	String titleColor = "#15537C";

	String titleSize = "14.0";

	String summaryTxtColor = "#5C5E60";

	String summaryTxtSize = "12.0";

	String detailsTxtColor = "#5C5E60";

	String detailsTxtSize = "10.0";

	/**
	 * Instantiates a new qV kc search results display adapter.
	 *
	 * @param context
	 *            the context
	 * @param resultList
	 *            the result list
	 * @param labelNamesMap
	 *            the label names map
	 * @param jsonStr
	 *            the json str
	 * @param typeFace
	 *            the type face
	 */
	public QVKCSearchResultsDisplayAdapter(AppCompatActivity context,
			ArrayList<HomeList> resultList, HashMap<String, String> labelNamesMap, String jsonStr,
			Typeface typeFace) {
		// The same row layout is given to ArrayAdapter and kept in rowLayout for getView's own
		// inflation.
		super(context, R.layout.kc_recent_view_layout, resultList);
		this.mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
		this.activity = context;
		rowLayout = R.layout.kc_recent_view_layout;
		this.kcResultList = resultList;
		this.labelNamesMap = labelNamesMap;
		jsonString = jsonStr;
		this.typeFace = typeFace;
		SharedPreferences userPref = activity.getSharedPreferences(
				"USER_PREF", Context.MODE_PRIVATE);
		// With no stored preference this defaults to true; for FEATURE_AGCO_CLIENT the same key is
		// read with default false, so the two cases differ only when the value is missing.
		showSummary = userPref.getBoolean(
				"IS_HIDE_SUMMARY", true);
		// The feature check here goes through ChannelConnectActivity.getInstance(), while
		// generateRow checks against the activity passed in.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				ChannelConnectActivity.getInstance(),
				"FEATURE_AGCO_CLIENT")) {
			showSummary = userPref
					.getBoolean("IS_HIDE_SUMMARY",
							false);
		}
		inflater = context.getLayoutInflater();
		// initBranding reads the properties chosen by initBrandPropertiesObject, so this order
		// applies the registered branding rather than the empty instance created above.
		initBrandPropertiesObject();
		initBranding();
	}

	/**
	 * Update results.
	 *
	 * @param tempList
	 *            the temp list
	 */
	public void updateResults(ArrayList<HomeList> tempList) {
		// The given list is stored by reference, so later changes to it appear on the next redraw.
		kcResultList = tempList;
		notifyDataSetChanged();
	}

	/**
	 * Update show summary.
	 *
	 * @param showSummary
	 *            the show summary
	 */
	public void updateShowSummary(boolean showSummary) {
		this.showSummary = showSummary;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return kcResultList != null ? kcResultList.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// New rows are inflated once and their views cached in a ViewHolder tag, so the typeface,
		// visibility and line settings are applied only at creation and recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			holder = new ViewHolder();
			holder.resultsTitleIcon = (TextView) convertView
					.findViewById(R.id.kcRecentTitleIcon);
			holder.resultsTitleIcon.setTypeface(typeFace);
			holder.resultsTitleTxt = (TextView) convertView
					.findViewById(R.id.kcRecentTitle);
			holder.resultsTitleTxt.setVisibility(View.VISIBLE);
			holder.resultsDetailsTxt = (TextView) convertView
					.findViewById(R.id.kcRecentText);
			// Detail text may wrap, but only to two lines.
			holder.resultsDetailsTxt.setSingleLine(false);
			holder.resultsDetailsTxt.setMaxLines(2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Content is filled before branding is applied, and both run on every bind, new or
		// recycled.
		generateRow(holder, position);
		applyBranding(holder);
		return convertView;
	}

	/**
	 * Populate row.
	 *
	 * @param convertView
	 *            the convert view
	 * @param position
	 *            the position
	 */
	private void populateRow(View convertView, int position) {
		// Builds a SearchCardData whose map holds, under header, body and footer, each display
		// key's label mapped to the value of the first attribute whose name matches that key
		// ignoring case.
		LinearLayout mainLayoutResults = (LinearLayout) convertView
				.findViewById(R.id.mainHomeListLayout);
		View lowerView = convertView.findViewById(R.id.lower_view_in_search);

		DisplayKeys displayEntity = new Gson().fromJson(jsonString,
				DisplayKeys.class);
		List<Key> headerEntity = displayEntity.getHeader();
		List<Key> bodyEntity = displayEntity.getBody();
		List<Key> footerEntity = displayEntity.getFooter();

		SearchCardData cardData = new SearchCardData();
		Map<String, Map<String, String>> searchCardMap = new HashMap<String, Map<String, String>>();

		Map<String, String> headerMap = new HashMap<String, String>();
		// Body uses a LinkedHashMap so its entries keep display-key order; header and footer order
		// is not kept.
		Map<String, String> bodyMap = new LinkedHashMap<String, String>();
		Map<String, String> footerMap = new HashMap<String, String>();

		Attributes[] attributesArr = kcResultList.get(position).getAttributes();

		String contentTypeStr = null;
		for (int i = 0; i < attributesArr.length; i++) {
			if (attributesArr[i].getName().equalsIgnoreCase(
					"contentType")) {
				contentTypeStr = attributesArr[i].getValue();
				break;
			}
		}

		for (int i = 0; i < headerEntity.size(); i++) {
			for (int j = 0; j < attributesArr.length; j++) {
				if (headerEntity.get(i).getKey()
						.equalsIgnoreCase(attributesArr[j].getName())) {
					// A key absent from labelNamesMap gives a null map key, and later such keys
					// overwrite that same null entry.
					headerMap.put(labelNamesMap.get(headerEntity.get(i)
							.getKey()), attributesArr[j].getValue());
					break;
				}
			}
		}
		for (int i = 0; i < bodyEntity.size(); i++) {
			for (int j = 0; j < attributesArr.length; j++) {
				if (bodyEntity.get(i).getKey()
						.equalsIgnoreCase(attributesArr[j].getName())) {
					bodyMap.put(
							labelNamesMap.get(bodyEntity.get(i).getKey()),
							attributesArr[j].getValue());
					break;
				}
			}
		}
		for (int i = 0; i < footerEntity.size(); i++) {
			for (int j = 0; j < attributesArr.length; j++) {
				if (footerEntity.get(i).getKey()
						.equalsIgnoreCase(attributesArr[j].getName())) {
					footerMap.put(labelNamesMap.get(footerEntity.get(i)
							.getKey()), attributesArr[j].getValue());
					break;
				}
			}
		}

		searchCardMap.put(SP_LABEL_HEADER, headerMap);
		searchCardMap.put(SP_LABEL_BODY, bodyMap);
		searchCardMap.put(SP_LABEL_FOOTER, footerMap);

		System.out.print(searchCardMap);

		cardData.setCardData(searchCardMap);

	}

	/**
	 * Generate row.
	 *
	 * @param holder
	 *            the holder
	 * @param position
	 *            the position
	 */
	private void generateRow(ViewHolder holder, int position) {

		boolean isSummaryFeatureIncluded = showSummary;

		// FEATURE_AGCO_CLIENT hides the icon on this row.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity,
				"FEATURE_AGCO_CLIENT")) {
			holder.resultsTitleIcon.setVisibility(View.GONE);
		}

		DisplayKeys displayEntity = new Gson().fromJson(jsonString,
				DisplayKeys.class);
		List<Key> headerEntity = displayEntity.getHeader();
		List<Key> bodyEntity = displayEntity.getBody();
		List<Key> footerEntity = displayEntity.getFooter();

		Attributes[] attributesArr = kcResultList.get(position).getAttributes();

		Spanned headerAdditionalString = null;

		String contentTypeStr = null;
		// Only the first attribute named contentType, compared ignoring case, decides the icon.
		for (int i = 0; i < attributesArr.length; i++) {
			if (attributesArr[i].getName().equalsIgnoreCase(
					"contentType")) {
				contentTypeStr = attributesArr[i].getValue();
				break;
			}
		}

		// The icon follows contentType. Both "application/pdf" and "pdf" map to the PDF icon, and
		// unknown types fall back to HTML. When there is no contentType, the HTML icon is shown.
		if (contentTypeStr != null) {
			// The switch compares values exactly and case-sensitively, so "PDF" or "Video" fall to
			// the default branch and show the HTML icon.
			switch (contentTypeStr) {
			case "text/html":
				holder.resultsTitleIcon.setText(activity.getResources()
						.getString(R.string.ICON_SEARCH_HTML));
				break;
			case "video":
				holder.resultsTitleIcon.setText(activity.getResources()
						.getString(R.string.ICON_SEARCH_VIDEO));
				break;
			case "application/pdf":
				holder.resultsTitleIcon.setText(activity.getResources()
						.getString(R.string.ICON_SEARCH_PDF));
				break;
			case "pdf":
				holder.resultsTitleIcon.setText(activity.getResources()
						.getString(R.string.ICON_SEARCH_PDF));
				break;
			default:
				holder.resultsTitleIcon.setText(activity.getResources()
						.getString(R.string.ICON_SEARCH_HTML));
				break;
			}

		} else {
			holder.resultsTitleIcon.setText(activity.getResources()
					.getString(R.string.ICON_SEARCH_HTML));
		}

		// With FEATURE_ADDITIONAL_TITLE, the first non-null addlTitle_string value is parsed as
		// HTML for appending to the title.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity,
				"FEATURE_ADDITIONAL_TITLE")) {
			for (int i = 0; i < attributesArr.length; i++) {
				if (attributesArr[i].getName().equalsIgnoreCase(
						"addlTitle_string")
						&& attributesArr[i].getValue() != null) {
					headerAdditionalString = Html.fromHtml(attributesArr[i]
							.getValue());
					break;
				}
			}
		}

		// Text is cleared first because rows are recycled and the loops below may find no value to
		// set.
		holder.resultsTitleTxt.setText("");
		holder.resultsDetailsTxt.setText("");
		// Each header key with a non-null matching value overwrites the title, so the last such
		// key wins; with keys [title, name] both present, name is shown.
		for (int i = 0; i < headerEntity.size(); i++) {
			for (int j = 0; j < attributesArr.length; j++) {
				if (headerEntity.get(i).getKey()
						.equalsIgnoreCase(attributesArr[j].getName())) {
					if (attributesArr[j].getValue() != null) {
						CharSequence htmlText = Html.fromHtml(attributesArr[j]
								.getValue());
						if (AccessControlManager.getInstance()
								.isFeatureIncluded(
										activity,
										"FEATURE_ADDITIONAL_TITLE")) {
							if (headerAdditionalString != null) {
								// Concatenation turns the spanned text into a plain String, so the
								// combined title, e.g. "Guide - Rev B", loses HTML styling.
								htmlText = htmlText + " - "
										+ headerAdditionalString;
							}
						}
						holder.resultsTitleTxt.setText(htmlText);
					}
					break;
				}
			}
		}
		// With FEATURE_ADDITIONAL_TITLE the details come only from the description attribute;
		// otherwise each body key with a non-null value overwrites them, so the last one wins.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity,
				"FEATURE_ADDITIONAL_TITLE")) {
			for (int i = 0; i < attributesArr.length; i++) {
				if (attributesArr[i].getName().equalsIgnoreCase(
						"description")) {
					if (attributesArr[i].getValue() != null) {
						Spanned htmlText = Html.fromHtml(attributesArr[i]
								.getValue());
						holder.resultsDetailsTxt.setText(htmlText);
					}
					break;
				}
			}
		} else {
			for (int i = 0; i < bodyEntity.size(); i++) {
				for (int j = 0; j < attributesArr.length; j++) {
					if (bodyEntity.get(i).getKey()
							.equalsIgnoreCase(attributesArr[j].getName())) {
						if (attributesArr[j].getValue() != null) {
							Spanned htmlText = Html.fromHtml(attributesArr[j]
									.getValue());
							holder.resultsDetailsTxt.setText(htmlText);
						}
						break;
					}
				}
			}
		}

		// Footer values are joined with " | " after each, skipping nulls and values equal to a
		// single space; "v2" and "EN" give "v2 | EN | ".
		String footerStr = "";
		for (int i = 0; i < footerEntity.size(); i++) {
			for (int j = 0; j < attributesArr.length; j++) {
				if (footerEntity.get(i).getKey()
						.equalsIgnoreCase(attributesArr[j].getName())) {
					if (attributesArr[j].getValue() != null
							&& !attributesArr[j].getValue().equalsIgnoreCase(
									" ")) {
						footerStr = footerStr + attributesArr[j].getValue()
								+ " | ";
					}
					break;
				}
			}
		}

		if ((footerStr != null) && !footerStr.trim().equalsIgnoreCase("")) {
			footerStr.trim().substring(0, footerStr.length() - 2);
		}

	}

	/**
	 * Inits the brand properties object.
	 */
	private void initBrandPropertiesObject() {
		// Branding is looked up by fully qualified class name; when none is registered an empty
		// instance is used, so initBranding keeps every default.
		MZKnowledgeCenterBrandProperties mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) ChannelConnectActivity
				.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");
		if (mzKCBrandProperties == null) {
			this.mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
			return;
		}
		this.mzKCBrandProperties = mzKCBrandProperties;
	}

	/**
	 * Inits the branding.
	 */
	private void initBranding() {
		// Each branding value replaces its default only when it is neither null nor empty.
		if ((mzKCBrandProperties.getResultTitleIconColor() != null)
				&& !mzKCBrandProperties.getResultTitleIconColor().equals("")) {
			titleIconColor = mzKCBrandProperties.getResultTitleIconColor();
		}
		if ((mzKCBrandProperties.getResultTitleIconSize() != null)
				&& !mzKCBrandProperties.getResultTitleIconSize().equals("")) {
			titleIconSize = mzKCBrandProperties.getResultTitleIconSize();
		}
		if ((mzKCBrandProperties.getResultTitleLabelColor() != null)
				&& !mzKCBrandProperties.getResultTitleLabelColor().equals("")) {
			titleColor = mzKCBrandProperties.getResultTitleLabelColor();
		}
		if ((mzKCBrandProperties.getResultTitleLabelSize() != null)
				&& !mzKCBrandProperties.getResultTitleLabelSize().equals("")) {
			titleSize = mzKCBrandProperties.getResultTitleLabelSize();
		}
		if ((mzKCBrandProperties.getResultSummaryLabelColor() != null)
				&& !mzKCBrandProperties.getResultSummaryLabelColor().equals("")) {
			summaryTxtColor = mzKCBrandProperties.getResultSummaryLabelColor();
		}
		if ((mzKCBrandProperties.getResultSummaryLabelSize() != null)
				&& !mzKCBrandProperties.getResultSummaryLabelSize().equals("")) {
			summaryTxtSize = mzKCBrandProperties.getResultSummaryLabelSize();
		}
		if ((mzKCBrandProperties.getResultDetailsLabelColor() != null)
				&& !mzKCBrandProperties.getResultDetailsLabelColor().equals("")) {
			detailsTxtColor = mzKCBrandProperties.getResultDetailsLabelColor();
		}
		if ((mzKCBrandProperties.getResultDetailsLabelSize() != null)
				&& !mzKCBrandProperties.getResultDetailsLabelSize().equals("")) {
			detailsTxtSize = mzKCBrandProperties.getResultDetailsLabelSize();
		}
	}

	/**
	 * Apply branding.
	 *
	 * @param holder
	 *            the holder
	 */
	public void applyBranding(ViewHolder holder) {

		// Title icon and title colours come from a colour resource, while sizes and the details
		// colour come from the branding fields; a malformed size or colour throws here on every
		// bind.
		holder.resultsTitleIcon.setTextColor(activity.getResources().getColor(
				R.color.kc_recents_title_color));
		holder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
		holder.resultsTitleTxt.setTextColor(activity.getResources().getColor(
				R.color.kc_recents_title_color));
		holder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));

		holder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
		holder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));
	}

	// Proxy class to hold views
	class ViewHolder {

		/** The results title icon. */
		TextView resultsTitleIcon;

		/** The results title txt. */
		TextView resultsTitleTxt;

		/** The results details txt. */
		TextView resultsDetailsTxt;

		/** The results summary txt. */
		TextView resultsSummaryTxt;
	}
}
