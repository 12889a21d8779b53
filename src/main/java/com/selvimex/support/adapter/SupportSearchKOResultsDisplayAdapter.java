/*
 * Renders each search result (a HomeList) as a row of title, summary and footer text drawn from
 * the row's attributes. Every row reparses jsonString into DisplayKeys, whose header, body and
 * footer key lists choose which attributes fill which view; names match without regard to case.
 * The constructor loads the icon font and reads the summary flag from the "USER_PREF" preferences.
 * Both take their context from SupportSpecsMeta when it has an instance, and otherwise from
 * SupportSpecs. updateResults and updateShowSummary replace state and call notifyDataSetChanged,
 * so getView redraws each row.
 */
package com.selvimex.support.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupportSearchKOResultsDisplayAdapter extends ArrayAdapter<HomeList> {

	public static final String SP_LABEL_HEADER = "header";
	public static final String SP_LABEL_BODY = "body";
	public static final String SP_LABEL_FOOTER = "footer";

	/**
	 * Backing list read by getCount and generateRow; updateResults replaces it, and it must be
	 * non-null because getCount calls size() on it directly.
	 */
	private ArrayList<HomeList> koResultList;
	private int rowLayout;
	private AppCompatActivity activity;
	/**
	 * Maps a display key to its label; in this class it is read only by populateRow, where the
	 * labels become card map keys.
	 */
	private HashMap<String, String> labelNamesMap;
	/**
	 * Parsed again by Gson for every row; its header, body and footer lists must be present,
	 * because generateRow calls size() on each one.
	 */
	String jsonString;
	private int firstrowLayout;
	Typeface typeFace;
	String numberofRecords;

	public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
	TextView resultsTitleIcon;
	TextView resultsTitleTxt;
	TextView resultsSummaryTxt;
	TextView resultsDetailsTxt;
	/**
	 * Despite its name, true hides the summary view in generateRow and false shows it.
	 */
	boolean showSummary = true;

	public SupportSearchKOResultsDisplayAdapter (AppCompatActivity activity, ArrayList<HomeList> koResultList,
												 HashMap<String, String> labelNamesMap, String jsonString,String numberofRecords) {
		super(activity,R.layout.ko_global_search_card_layout,koResultList);
		rowLayout=R.layout.ko_global_search_card_layout;
		this.activity=activity;
		this.koResultList=koResultList;
		this.labelNamesMap=labelNamesMap;
		this.jsonString = jsonString;
		this.numberofRecords=numberofRecords;

		SharedPreferences userPref;
		if (SupportSpecsMeta.getInstance() != null) {
			typeFace = Typeface.createFromAsset(SupportSpecsMeta.getInstance().getActivityInstance().getAssets(),
					"fonts/ccmize.ttf");
			userPref = SupportSpecsMeta.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		} else {
			typeFace = Typeface.createFromAsset(SupportSpecs.getInstance().getActivityInstance().getAssets(),
					"fonts/ccmize.ttf");
			userPref = SupportSpecs.getInstance().getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		}
		// The preference value wins whenever it is stored. The feature check below only changes
		// the default used when the key is absent, from true (summary hidden) to false.
		showSummary = userPref.getBoolean("IS_HIDE_SUMMARY", true);
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")) {
			showSummary = userPref.getBoolean("IS_HIDE_SUMMARY", false);
		}

	}

	 public void updateResults(ArrayList<HomeList> results) {
			koResultList = results;
			notifyDataSetChanged();
		 }

	 /**
	  * The argument is stored unchanged, so passing true hides summaries on the redraw that
	  * notifyDataSetChanged triggers.
	  */
	 public void updateShowSummary(boolean isHideSummary) {
		showSummary = isHideSummary;
		notifyDataSetChanged();
	 }

	@Override
	public int getCount() {
		return koResultList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on each call, so the TextView fields
		// always point at the most recently drawn row.
		View row =    activity.getLayoutInflater().inflate(rowLayout, parent, false);
		generateRow(row,position);
		return row;
	}

	/**
	 * Fills a count row: applies the icon font, shows numberofRecords, and makes the
	 * unresolved-issue layout start SupportNewActivity and then finish the host activity.
	 */
	private void drawRowOne(View row, int position) {
		TextView resultsImageIconText=(TextView)row.findViewById(R.id.koresult_image_text);
		TextView resultsSLNOIconText=(TextView)row.findViewById(R.id.koresult_slno_text_icon);
		resultsSLNOIconText.setTypeface(typeFace);
		TextView resultsRecord=(TextView)row.findViewById(R.id.koresult_record_value);
		resultsRecord.setText(numberofRecords);
		LinearLayout unResolveButton = (LinearLayout) row.findViewById(R.id.linearlayout_issue_unresolved);
		unResolveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SupportSpecsMeta.getInstance() != null) {
					Intent supportIntent = new Intent(SupportSpecsMeta.getInstance().getActivityInstance(), SupportNewActivity.class);
					SupportSpecsMeta.getInstance().getActivityInstance().startActivity(supportIntent);
					SupportSpecsMeta.getInstance().getActivityInstance().finish();
				} else {
					Intent supportIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportNewActivity.class);
					SupportSpecs.getInstance().getActivityInstance().startActivity(supportIntent);
					SupportSpecs.getInstance().getActivityInstance().finish();
				}
			}
		});
	}

	/**
	 * Fills one row from the attributes of koResultList[position]. The order is icon, then title,
	 * then summary, then footer.
	 */
	private void generateRow(  View row , int position){

		resultsTitleIcon = (TextView) row.findViewById(R.id.koResultTitleIcon);
		resultsTitleIcon.setTypeface(typeFace);
		resultsTitleTxt = (TextView) row.findViewById(R.id.koResultTitle);
		resultsSummaryTxt = (TextView) row.findViewById(R.id.koResultSummary);
		resultsDetailsTxt = (TextView) row.findViewById(R.id.koResultDetails);
		if (showSummary) {
			resultsSummaryTxt.setVisibility(View.GONE);
		} else {
			resultsSummaryTxt.setVisibility(View.VISIBLE);
		}

		Gson gson = new Gson();
		DisplayKeys obj = gson.fromJson(jsonString, DisplayKeys.class);
		List<Key> headerKey = obj.getHeader();
		List<Key> bodyKey = obj.getBody();
		List<Key> footerKey = obj.getFooter();

		Attributes[] headerValue = koResultList.get(position).getAttributes();
		String contentType = null;
		// The first attribute named contentType (in any case) wins; if none exists, contentType
		// stays null and the icon keeps its layout text.
		for (int z = 0; z < headerValue.length; z++) {
			if (headerValue[z].getName().equalsIgnoreCase("contentType")) {
				contentType = headerValue[z].getValue();
				break;
			}
		}

		if (contentType != null) {
			// Unlike the name match, this switch is case-sensitive. "pdf" and "application/pdf"
			// give the PDF icon, "video" gives the video icon, and anything else, such as
			// "image/png" or "PDF", gives the HTML icon.
			switch (contentType) {
				case "pdf":
					resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
					break;
				case "video":
					resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
					break;
				case "text/html":
					resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
					break;
				case "application/pdf":
					resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
					break;
				default:
					resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
					break;
			}
		}

		// The icon text is still set above; with this feature the icon is only hidden.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")) {
			resultsTitleIcon.setVisibility(View.GONE);
		}

		Spanned addlTitle_string = null;
		// The extra title is looked up only when the feature is on, using the first attribute
		// named addlTitle_string that has a non-null value.
		if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
			for (int k = 0; k < headerValue.length; k++) {
				if (headerValue[k].getName().equalsIgnoreCase("addlTitle_string") && headerValue[k].getValue() != null) {
					addlTitle_string = Html.fromHtml(headerValue[k].getValue());
					break;
				}
			}
		}


		// The inner break stops at the first attribute matching a key, but each later header key
		// sets the title again. With keys [title, name] both present, name's text is what shows.
		for (int i = 0; i < headerKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(headerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					if(headerValue[j].getValue()!=null)
					{
						Spanned headertext= Html.fromHtml(headerValue[j].getValue());

						if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
							if (addlTitle_string != null) {
								// For example, a header "Manual" and an extra title "Rev B"
								// display as "Manual - Rev B".
								resultsTitleTxt.setText(TextUtils.concat(headertext, " - ", addlTitle_string));
							} else {
								resultsTitleTxt.setText(headertext);
							}
						} else {
							resultsTitleTxt.setText(headertext);
						}
					}
					break;
				}

			}
		}

		// As with the header, the last body key that has a non-null value decides the summary
		// text.
		for (int i = 0; i < bodyKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(bodyKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					if( headerValue[j].getValue()!=null  ) {
						Spanned bodytext= Html.fromHtml( headerValue[j].getValue());
						resultsSummaryTxt.setText(bodytext);
					}
					break;
				}

			}
		}

		String footertext="";
		for (int i = 0; i < footerKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(footerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					// Values that are exactly a single space are skipped; every kept value is
					// followed by " | ".
					if(headerValue[j].getValue()!=null && !headerValue[j].getValue().equalsIgnoreCase(" ")) {
						footertext=footertext+headerValue[j].getValue()+" | ";
					}
					break;
				}

			}
		}
		// Trace: with "A" and "B" the text is "A | B | ". Trimming gives "A | B |", and dropping
		// the last character leaves "A | B ". If no key matched, the footer view is hidden.
		if(footertext!=null && !footertext.trim().equalsIgnoreCase("")) {
			// Drop the trailing separator
			footertext=footertext.trim().substring(0,footertext.trim().length()-1);
			resultsDetailsTxt.setText(footertext);
			resultsDetailsTxt.setVisibility(View.VISIBLE);
		}else {
			resultsDetailsTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds header, body and footer maps of label to value and appends the card from
	 * CardLayout.getKCCardLayout to mainLayout, passing "Pending" and the contentType. Only
	 * bodyMap keeps key order. A key missing from labelNamesMap is stored under a null label, and
	 * later keys with the same label overwrite earlier ones.
	 */
	private void populateRow(View row , int position){
		LinearLayout mainLayout = (LinearLayout) row.findViewById(R.id.mainHomeListLayout);

		View lineView = row.findViewById(R.id.lower_view_in_search);
		Gson gson = new Gson();
		DisplayKeys obj = gson.fromJson(jsonString, DisplayKeys.class);
		List<Key> headerKey = obj.getHeader();
		List<Key> bodyKey = obj.getBody();
		List<Key> footerKey = obj.getFooter();

		SearchCardData cardData = new SearchCardData();
		Map<String, Map<String, String>> cardDataMap = new HashMap<String, Map<String, String>>();
		Map<String, String> headerMap = new HashMap<String, String>();
		Map<String, String> bodyMap = new LinkedHashMap<String, String>();
		Map<String, String> footerMap = new HashMap<String, String>();
		Attributes[] headerValue = koResultList.get(position).getAttributes();
		String contentType = null;
		for (int z = 0; z < headerValue.length; z++) {
			if (headerValue[z].getName().equalsIgnoreCase("contentType")) {
				contentType = headerValue[z].getValue();
				break;
			}
		}
		for (int i = 0; i < headerKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(headerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					headerMap.put(labelNamesMap.get(headerKey.get(i).getKey()), headerValue[j].getValue());
					break;
				}

			}
		}

		for (int i = 0; i < bodyKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(bodyKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					bodyMap.put(labelNamesMap.get(bodyKey.get(i).getKey()), headerValue[j].getValue());
					break;
				}
			}
		}

		for (int i = 0; i < footerKey.size(); i++) {
			for (int j = 0; j < headerValue.length; j++) {
				if(footerKey.get(i).getKey().equalsIgnoreCase(headerValue[j].getName())){
					footerMap.put(labelNamesMap.get(footerKey.get(i).getKey()), headerValue[j].getValue());
					break;
				}

			}
		}

		cardDataMap.put(SP_LABEL_HEADER, headerMap);
		cardDataMap.put(SP_LABEL_BODY, bodyMap);
		cardDataMap.put(SP_LABEL_FOOTER, footerMap);
		System.out.print(cardDataMap);
		cardData.setCardData(cardDataMap);

		LinearLayout cardLayout = new CardLayout(  ).getKCCardLayout(activity,cardData, mzGlobalSearchCardBrandProperties, "Pending", contentType);
		lineView.setVisibility(View.GONE);
		mainLayout.addView(cardLayout);
	}


	/**
	 * Looks up the branding properties by class name from the same source chosen in the
	 * constructor, and uses a default instance when the lookup returns null.
	 */
	private void initBrandPropertiesObject()
	{
		if(SupportSpecsMeta.getInstance() != null){
			mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecsMeta.getInstance().brandManager.getBrandingProperties(
					"com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties");
		}else{
			mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(
					"com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties");
		}

		if(mzGlobalSearchCardBrandProperties == null){
			mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();

		}
	}

}
