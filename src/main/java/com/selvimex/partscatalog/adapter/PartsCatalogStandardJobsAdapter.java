/*
 * Builds one card row for each HomeList search result: a content-type glyph icon, a bold header
 * title, a summary line of labelled body values and a footer line of values joined by " | ". The
 * display-keys JSON lists header, body and footer keys. Each key is matched case-insensitively
 * against the row's attribute names, and labelNamesMap turns keys into the labels shown.
 * updateResults and updateShowSummary swap state and call notifyDataSetChanged so getView redraws
 * the rows. populateRow gathers the same three sections into maps and hands them to CardLayout
 * instead of filling TextViews.
 */
package com.selvimex.partscatalog.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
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
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PartsCatalogStandardJobsAdapter  extends ArrayAdapter<HomeList>  {


    /**
     * Keys of the outer map that populateRow stores in SearchCardData, one for each section.
     */
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";
    private int rowLayout;
    private int firstrowLayout;
    /**
     * getCount and both row builders read this list. updateResults swaps only this reference,
     * while inherited ArrayAdapter methods such as getItem keep using the list passed to the
     * constructor.
     */
    private ArrayList<HomeList> koResultList;
    /**
     * Maps a display key to its label text; generateRow tolerates a null map and missing keys.
     */
    private HashMap<String, String> labelNamesMap;
    private AppCompatActivity activity;
    Typeface typeFace;
    /**
     * Reassigned on every generateRow call, so after a pass they refer to the views of the last
     * row built.
     */
    TextView resultsTitleIcon,resultsTitleTxt,resultsSummaryTxt,resultsDetailsTxt;
    String numberofRecords;
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    /**
     * Display-keys JSON with header, body and footer key lists, parsed again for every row.
     */
    String jsonString;
    boolean showSummary = true;

    public PartsCatalogStandardJobsAdapter(AppCompatActivity activity,
                                           ArrayList<HomeList> resultList, HashMap<String, String> labelNamesMap,
                                           String displayKeys) {

        super(activity, R.layout.part_ko_global_search_card_layout, resultList);
        this.activity = activity;
        rowLayout = R.layout.part_ko_global_search_card_layout;
        this.koResultList = resultList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = displayKeys;

        if (activity != null) {
            // Glyph font for the title icon; it is loaded only with a non-null activity, otherwise
            // typeFace stays null.
            typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
            // Defaults to true when the preference is absent, so the summary line starts hidden.
            boolean prevState = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).getBoolean("IS_HIDE_SUMMARY", true);
            showSummary =  prevState;
        }

    }

    /**
     * Replaces the rows shown; getCount reads the new list on the next layout pass.
     */
    public void updateResults(ArrayList<HomeList> results) {
        koResultList = results;
        //Triggers the list update
        notifyDataSetChanged();
    }
    /**
     * Sets the flag that generateRow reads; true hides the summary line on each row after the
     * refresh.
     */
    public void updateShowSummary(boolean showSummary) {

        this.showSummary = showSummary;
        //Triggers the list update
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return koResultList.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        // A fresh view is inflated on every call and convertView is ignored, so each call also
        // repeats the Gson parse in generateRow.
        rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);


        generateRow(rowView, position);


        return rowView;
    }


    /**
     * Fills one inflated row from the result at position: it picks the icon from contentType, then
     * writes the header, body and footer text in that order from the parsed display keys.
     */
    private void generateRow(View view, int position) {

        resultsTitleIcon = (TextView) view.findViewById(R.id.koResultTitleIcon);
        resultsTitleIcon.setTypeface(typeFace);
        resultsTitleTxt = (TextView) view.findViewById(R.id.koResultTitle);
        resultsSummaryTxt = (TextView) view.findViewById(R.id.koResultSummary);
        resultsDetailsTxt = (TextView) view.findViewById(R.id.koResultDetails);

        String summaryDetails = "";

        // Decides below whether the summary line is hidden: the flag holds IS_HIDE_SUMMARY.
        boolean isAddSummary =  this.showSummary;

        String contentType = null;


        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);

        List<Key> headerTitles = displayKeys.getHeader();
        List<Key> bodyTitles = displayKeys.getBody();
        List<Key> footerTitles = displayKeys.getFooter();


        Attributes[] attributes = koResultList.get(position).getAttributes();


        // Only the first attribute named contentType, in any letter case, is used.
        for (int i = 0; i < attributes.length; i++) {

            if (attributes[i].getName().equalsIgnoreCase("contentType")) {
                contentType = attributes[i].getValue();
                break;
            }

        }

        // With no contentType attribute the icon keeps the layout's text. pdf and application/pdf
        // map to the PDF glyph, video maps to the video glyph, and text/html or any other value
        // maps to the HTML glyph.
        if(null != contentType) {
            switch (contentType) {
                case "pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                case "video":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                    break;
                case "text/html":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
                case "application/pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;

            default:
                resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));


            }
        }
        // With this feature included the icon is hidden whatever the content type.
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")) {
            resultsTitleIcon.setVisibility(View.GONE);
        }
            // Each header key uses its first matching attribute, but every later matching key with
            // a non-null value overwrites the title, so the last one wins. For example, with keys
            // [name, code] both present the title shows the code label and value.
            for (int i = 0; i < headerTitles.size(); i++) {

                for (int j = 0; j < attributes.length; j++) {

                    if (headerTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        String title = "";
                        if (attributes[j].getValue() != null) {
                            // The value's HTML is rendered into spans and the whole value is then
                            // bolded; the label added below stays plain.
                            Spanned str = Html.fromHtml(attributes[j].getValue());
                            SpannableStringBuilder s= new SpannableStringBuilder(str);
                            // The span covers the whole value; an empty value gets no span.
                            if (s.length() > 0) {
                                s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (null != labelNamesMap && null != labelNamesMap.get(headerTitles.get(i).getKey())) {
                                title = labelNamesMap.get(headerTitles.get(i).getKey());
                                resultsTitleTxt.setText(new SpannableStringBuilder(title).append(" : ").append(s));
                            } else {
                                // Without a label the title starts with " : " before the value.
                                resultsTitleTxt.setText(new SpannableStringBuilder(" : ").append(s));
                            }
                        }
                        break;
                    }
                }
            }


        String summary = "";
        // Unlike header and footer, there is no break, so every attribute matching a body key is
        // appended. A key missing from labelNamesMap shows only its value. Each pair ends with
        // two spaces, e.g. "Model : X1  Brand : Y  ".
        for (int i = 0; i < bodyTitles.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {

                if (bodyTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue() != null) {
                        // When labelNamesMap is null no body value is added, so the summary stays
                        // empty.
                        if (null != labelNamesMap) {
                            String label = labelNamesMap.get(bodyTitles.get(i).getKey());
                            // Concatenation turns the rendered Spanned into plain text, so the
                            // tags are dropped and no styling is kept.
                            String labelValue = Html.fromHtml(attributes[j].getValue()) + "  ";
                            summary = summary + (label != null ? label + " : " : "") + labelValue;
                        }
                    }
                }

            }
        }


        resultsSummaryTxt.setText(summary);
        resultsSummaryTxt.setVisibility(isAddSummary ? View.GONE : View.VISIBLE);


        // Each footer key takes its first matching attribute. Null values and values equal to a
        // single space are skipped, and each kept value is followed by " | ".
        for (int i = 0; i < footerTitles.size(); i++) {

            for (int j = 0; j < attributes.length; j++) {

                if (footerTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    if (attributes[j].getValue() != null && !attributes[j].getValue().equalsIgnoreCase(" ")) {
                        summaryDetails = summaryDetails + attributes[j].getValue() + " | ";
                    }
                    break;

                }
            }

        }

        // Example: values A and B give "A | B | ", trim makes "A | B |", and cutting two
        // characters leaves "A | B". When no footer value was kept, the details view is hidden.
        if(null != summaryDetails && !summaryDetails.trim().equalsIgnoreCase("")){
            summaryDetails = summaryDetails.trim();
            // Drops the trailing " |" separator
            summaryDetails = summaryDetails.substring(0, Math.max(0, summaryDetails.length() - 2));
            resultsDetailsTxt.setText((summaryDetails));
            resultsDetailsTxt.setVisibility(View.VISIBLE);
        } else {
            resultsDetailsTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the card through CardLayout instead of separate TextViews. Header, body and footer
     * values go into maps keyed by their label, the three maps go into SearchCardData under the
     * SP_LABEL keys, and the built layout is added to mainHomeListLayout with lower_view_in_search
     * hidden.
     */
    private void populateRow(View view, int position) {
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
        View lowerView = view.findViewById(R.id.lower_view_in_search);
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> headerTitles = displayKeys.getHeader();
        List<Key> bodyTitles = displayKeys.getBody();
        List<Key> footerTitles = displayKeys.getFooter();
        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
        Map<String, String> headerMap = new HashMap<String, String>();
        // LinkedHashMap keeps body entries in display-key order, while the header and footer
        // HashMaps keep no order. Two keys with the same label overwrite each other.
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        Map<String, String> footerMap = new HashMap<String, String>();

        Attributes[] attributes = koResultList.get(position).getAttributes();
        String contentType = null;
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equalsIgnoreCase("contentType")) {
                contentType = attributes[i].getValue();
                break;
            }
        }
            for (int i = 0; i < headerTitles.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    if (headerTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        headerMap.put(labelNamesMap.get(headerTitles.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }

        }
            for (int i = 0; i < bodyTitles.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    if (bodyTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        bodyMap.put(labelNamesMap.get(bodyTitles.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }
            }
            for (int i = 0; i < footerTitles.size(); i++) {
                for (int j = 0; j < attributes.length; j++) {
                    if (footerTitles.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        footerMap.put(labelNamesMap.get(footerTitles.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }
            }



            map.put(SP_LABEL_HEADER, headerMap);
            map.put(SP_LABEL_BODY, bodyMap);
            map.put(SP_LABEL_FOOTER, footerMap);
            System.out.print(map);
            searchCardData.setCardData(map);

        CardLayout cardLayout = new CardLayout();
        LinearLayout linearLayout = cardLayout.getKCCardLayout(activity,searchCardData, mzGlobalSearchCardBrandProperties,"Pending", contentType);
        lowerView.setVisibility(View.GONE);
        mainLayout.addView(linearLayout);
    }




    /**
     * Recreates the brand properties if the public field was set to null; the field starts
     * non-null.
     */
    private void initBrandPropertiesObject() {
        if (null == mzGlobalSearchCardBrandProperties) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }

    }

}
