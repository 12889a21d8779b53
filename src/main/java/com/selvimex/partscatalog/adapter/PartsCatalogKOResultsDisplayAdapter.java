package com.selvimex.partscatalog.adapter;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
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

public class PartsCatalogKOResultsDisplayAdapter  extends  ArrayAdapter<HomeList>{

    private int rowLayout;
    private int firstrowLayout;
    private ArrayList<HomeList> koResultList;
    String jsonString;
    String numberofRecords;
    boolean showSummary=true;

    TextView resultsTitleTxt;
    TextView resultsSummaryTxt;
    Typeface typeFace;

    TextView resultsDetailsTxt,resultsTitleIcon;
    private AppCompatActivity activity;
    private HashMap<String, String> labelNamesMap;
    // Top level label SP Keys
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";
    public static final String SP_LABEL_FOOTER = "footer";


    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
    public PartsCatalogKOResultsDisplayAdapter(AppCompatActivity _activity, ArrayList<HomeList> _homeLists, HashMap<String, String> _labelNamesMap, String _jsonString) {
        super(_activity, R.layout.part_ko_global_search_card_layout, _homeLists);

        this.activity = _activity;
        this.rowLayout =  R.layout.part_ko_global_search_card_layout;
        this.koResultList = _homeLists;
        this.labelNamesMap = _labelNamesMap;
        this.jsonString = _jsonString;
        if(activity!=null){
            typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
            SharedPreferences prefs = activity.getSharedPreferences("USER_PREF", activity.MODE_PRIVATE);
            // Defaults to true when the preference is absent, so the summary starts hidden until
            // something stores false.
            showSummary = prefs.getBoolean("IS_HIDE_SUMMARY",true);
        }
    }

    /**
     * The adapter keeps the given list rather than a copy, and getCount and getView read it
     * directly.
     */
    public void updateResults(ArrayList<HomeList> results) {
        koResultList = results;

        //Triggers the list update
        notifyDataSetChanged();
    }

    public void updateShowSummary(boolean isSummary) {
        this.showSummary = isSummary;

        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // koResultList must be non-null, since size() is called on it without a check.
        return koResultList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new view is inflated on every call and the recycled view is ignored. Each row
        // therefore reparses JSON and rebuilds its text from scratch.
        View _view = activity.getLayoutInflater().inflate(rowLayout, viewGroup, false);

        generateRow(_view, i);

        return _view;
    }

    /**
     * Fills one freshly inflated row. The header, body and footer keys are tried in list order,
     * and each key takes the first attribute whose name matches it ignoring case.
     */
    private void generateRow(View view, int position){
        resultsTitleIcon = view.findViewById(R.id.koResultTitleIcon);
        resultsTitleIcon.setTypeface(typeFace);
        resultsTitleTxt = view.findViewById(R.id.koResultTitle);
        resultsSummaryTxt = view.findViewById(R.id.koResultSummary);
        resultsDetailsTxt = view.findViewById(R.id.koResultDetails);

        // When the flag is true the summary view is hidden. The preference key says "hide", so
        // true here means hide the summary even though the field is named showSummary.
        if(showSummary) {
            resultsSummaryTxt.setVisibility(View.GONE);
        }

        String contentType = null;
        // The display-key JSON is parsed again for every row on each getView call. The header,
        // body and footer lists must be non-null, since the loops below call size() on them
        // without a check.
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> displayKeys_header = displayKeys.getHeader();
        List<Key> displayKeys_body = displayKeys.getBody();
        List<Key> displayKeys_footer = displayKeys.getFooter();

        Spanned additionaltitleStr=null;
        // The attributes array and each attribute name must be non-null, because length and
        // equalsIgnoreCase are called on them directly.
        Attributes[] thisHitAttributes = koResultList.get(position).getAttributes();

        for(int j=0;j<thisHitAttributes.length;j++){
            if(thisHitAttributes[j].getName().equalsIgnoreCase("contentType")) {
                contentType = thisHitAttributes[j].getValue();
                break;
            }
        }
        if (contentType != null) {
            // Only an exact, case-sensitive contentType gets a specific icon. Any other string
            // falls back to the HTML icon, and a missing contentType leaves the icon text as
            // inflated.
            switch (contentType) {

                case "video":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_VIDEO));
                    break;
                case "application/pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                case "text/html":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
                case "pdf":
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_PDF));
                    break;
                default:
                    resultsTitleIcon.setText(activity.getResources().getString(R.string.GLOBAL_SEARCH_HTML));
                    break;
            }

        }
        //FEATURE_AGCO_CLIENT
        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT")){
            resultsTitleIcon.setVisibility(View.GONE);
        }

        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")){
            for(int j=0;j<thisHitAttributes.length;j++){
                if(thisHitAttributes[j].getName().equalsIgnoreCase("addlTitle_string")){
                    if(thisHitAttributes[j].getValue()!=null){
                        additionaltitleStr =  Html.fromHtml(thisHitAttributes[j].getValue());
                        break;
                    }
                }
            }

        }

        // For each header key attribute
        for (int x = 0; x < displayKeys_header.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches display the value as the title
                if (displayKeys_header.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {

                    if(thisHitAttributes[z].getValue()!=null){
                        Spanned str = Html.fromHtml(thisHitAttributes[z].getValue());
                        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ADDITIONAL_TITLE")) {
                            if(additionaltitleStr!=null) {
                                // Concatenation turns both Spanned values into plain strings, so
                                // any HTML styling is lost in the combined title.
                                resultsTitleTxt.setText(str + " - " + additionaltitleStr);
                            }else{
                                resultsTitleTxt.setText(str);
                            }
                        }else{
                            resultsTitleTxt.setText(str);
                        }

                    }

                    break;
                }
            }
        }

        // For each body key attribute
        for (int x = 0; x < displayKeys_body.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches display the value as the summary
                if (displayKeys_body.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {

                    if(thisHitAttributes[z].getValue()!=null){
                        Spanned str1 = Html.fromHtml(thisHitAttributes[z].getValue());
                        resultsSummaryTxt.setText(str1);
                    }

                    break;
                }
            }
        }

        String footerStr="";
        // For each footer key attribute
        for (int x = 0; x < displayKeys_footer.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches append the value to the details line
                if (displayKeys_footer.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {

                    // A value of exactly one space is skipped. Longer blank strings are still
                    // appended, so a footer made only of such values reaches the blank check below
                    // as whitespace and the details line is hidden.
                    if(thisHitAttributes[z].getValue()!=null && !thisHitAttributes[z].getValue().equalsIgnoreCase(" ")){
                        footerStr = footerStr + thisHitAttributes[z].getValue() + " | ";
                    }

                    break;
                }
            }
        }

        if(footerStr!=null && !footerStr.trim().equalsIgnoreCase("")){
            StringBuilder str= new StringBuilder(footerStr.trim());

            // The trimmed builder drops the trailing space of the final " | ", and the end index
            // comes from the trimmed length, so only the final "|" is cut. For example
            // "A | B | " (8 chars) trims to "A | B |" (7 chars) and substring(0, 6) gives "A | B ".
            footerStr = str.substring(0, str.length() - 1);
            resultsDetailsTxt.setText(footerStr);
            resultsDetailsTxt.setVisibility(View.VISIBLE);
        }else{
            resultsDetailsTxt.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a card from labelled header, body and footer maps. A display key missing from
     * labelNamesMap is stored under a null label, and keys that share a label replace each other.
     * Only the body map keeps insertion order.
     */
    private void populateRow(View view, int position){

        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
        View lowerView = view.findViewById(R.id.lower_view_in_search); // Get the View
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);

        List<Key> displayKeys_header = displayKeys.getHeader();
        List<Key> displayKeys_body = displayKeys.getBody();
        List<Key> displayKeys_footer = displayKeys.getFooter();

        // Create a new SearchCardData instance for holding display data
        SearchCardData cardData = new SearchCardData();
        // Create the cardData hash map
        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

        // Initialize a secondary headerMap to hold the applicable
        // metadata for a given label
        Map<String, String> headerMap = new HashMap<String, String>();

        // Initialize a secondary bodyMap to hold the applicable
        // metadata for a given label
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();

        // Initialize a secondary footerMap to hold the applicable
        // metadata for a given label
        Map<String, String> footerMap = new HashMap<String, String>();

        Attributes[] thisHitAttributes = koResultList.get(position).getAttributes();

        String contentType = null;
        // For each matching meta data attribute
        for (int j = 0; j < thisHitAttributes.length; j++) {
            if(thisHitAttributes[j].getName().equalsIgnoreCase("contentType")) {
                contentType = thisHitAttributes[j].getValue();
                break;
            }
        }

        // For each header key attribute
        for (int x = 0; x < displayKeys_header.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches add the value under its label
                if (displayKeys_header.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {
                    headerMap.put(labelNamesMap.get(displayKeys_header.get(x).getKey()),
                            thisHitAttributes[z].getValue());
                    break;
                }
            }
        }

        // For each body key attribute
        for (int x = 0; x < displayKeys_body.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches add the value under its label
                if (displayKeys_body.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {
                    bodyMap.put(labelNamesMap.get(displayKeys_body.get(x).getKey()),
                            thisHitAttributes[z].getValue());
                    break;
                }
            }
        }

        // For each footer key attribute
        for (int x = 0; x < displayKeys_footer.size(); x++) {
            // For each matching metadata attribute
            for (int z = 0; z < thisHitAttributes.length; z++) {
                // If the attribute key matches add the value under its label
                if (displayKeys_footer.get(x).getKey().equalsIgnoreCase(thisHitAttributes[z].getName())) {
                    footerMap.put(labelNamesMap.get(displayKeys_footer.get(x).getKey()),
                            thisHitAttributes[z].getValue());
                    break;
                }
            }
        }

        // Add the header map to the primary data map
        map.put(SP_LABEL_HEADER, headerMap);
        // Add the body map to the primary data map
        map.put(SP_LABEL_BODY, bodyMap);
        // Add the footer map to the primary data map
        map.put(SP_LABEL_FOOTER, footerMap);

        System.out.print(map);
        // Add the contents of the map to the cardData object
        cardData.setCardData(map);

        // The card is appended to mainLayout, so calling this twice on the same view adds a second
        // card.
        LinearLayout cardLayout = new CardLayout().getKCCardLayout(activity, cardData, mzGlobalSearchCardBrandProperties, "Pending", contentType);
        // Set the visibility
        lowerView.setVisibility(View.GONE);

        // add the new card to the main parts catalog layout
        mainLayout.addView(cardLayout);
    }

    private void initBrandPropertiesObject() {
        if(mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }
}
