/*
 * Shows the user's recent search selections as cards in a list. When the view is created, it loads
 * the cached result attribute definitions for the configured search entity, asks OfflineDataHelper
 * for that entity's recent items and parses each item's stored JSON into a HomeList. showResults
 * then pairs attribute names with labels, reads the card layout JSON from assets and builds the
 * adapter. Tapping a card opens its accessURL through a view intent, and when there are no recent
 * items an info dialog is shown instead of the list.
 */
package com.selvimex.knowledgecenter.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.adapter.KCSearchResultsDisplayAdapter;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.OfflineDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KCRecentSearchFragment extends Fragment {
    KCSearchResultsDisplayAdapter globalSearchResultsDisplayAdapter;
    ListView listViewResults;
    LinearLayout searchResultContainer;
    List<OfflineDataModel> offlineDataModelList;
    public final int MAX_NO_OF_RESULTS = 10;
    ArrayList<HomeList> searchedList = new ArrayList<HomeList>();
    ResultAttribute[] resultAttr;
    protected int mPdiPageIndex = 1, mFocusedIndex = 0;
    private KCDataBaseHelper mydbhelper;
    public Typeface typeFace;

    public KCRecentSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.kc_recent_search, container, false);
        // The helper and the font come from the activity held by the KnowledgeCenterSpecs
        // singleton, not from the fragment's own context.
        mydbhelper = new KCDataBaseHelper(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        typeFace =
                Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(),
                        "fonts/" + "ccmize.ttf");

        listViewResults = (ListView) rootView.findViewById(R.id.listViewSearchResults);
        searchResultContainer = (LinearLayout) rootView.findViewById(R.id.recentSearchContainer);
        // The entity name comes from the searchentity key of knowledge_entity_type.properties.
        // getResultDefAttributes expects a saved row, so it runs only when one exists; otherwise
        // resultAttr stays null and the cards get an empty header map.
        boolean isSaved = mydbhelper.isEntityDefAttributesSaved(CommonUtilities.getInstance().getPropertyValueFromProperties(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(), "knowledge_entity_type.properties", "searchentity"));
        if (isSaved) {
            resultAttr = mydbhelper.getResultDefAttributes(
                    CommonUtilities.getInstance().getPropertyValueFromProperties(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(),
                            "knowledge_entity_type.properties", "searchentity"));
        }


        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();

        List<OfflineDataModel> recentList = offlineDataHelper.getRecentsForSB(KnowledgeCenterSpecs.getInstance().getActivityInstance(), CommonUtilities.getInstance().getPropertyValueFromProperties(KnowledgeCenterSpecs.getInstance().getMainActivityInstance(),
                "knowledge_entity_type.properties", "searchentity"));

        // Must come after the resultAttr lookup, because showResults, called at the end of the
        // conversion, reads resultAttr.
        getHomeListFromRecentList(recentList);


        return rootView;
    }

    private void getHomeListFromRecentList(List<OfflineDataModel> offlineList) {
        HomeList homeList;
        // The list is cleared first so that a repeated call rebuilds it and does not append to it.
        searchedList.clear();
        for(OfflineDataModel offlineData:offlineList){
            new HomeList();

             // Each recent item's stored selection JSON is parsed as a HomeList, keeping the order
             // OfflineDataHelper returned.
             homeList=new Gson().fromJson(offlineData.getSelItemJSON(), HomeList.class);

             searchedList.add(homeList);
        }
        showResults();
    }

    /**
     * Method to show results
     */
    public void showResults() {

        if (searchedList != null && (searchedList.size() > 0)) {

            // Maps attribute name to display label; for example, name title with label Title gives
            // title -> Title, and a repeated name keeps the last label.
            HashMap<String, String> resultHeaders = new HashMap<>();
            if (resultAttr != null) {
                for (int i = 0; i < resultAttr.length; i++) {
                    resultHeaders.put(resultAttr[i].getName(), resultAttr[i].getLabel());
                }
            }
            String result = null;
            try {
                InputStream is = KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets().open("kc_search_card.json");
                // The whole asset is read in one call sized by available(), and the raw JSON
                // string is passed to the adapter as well as parsed into DisplayKeys.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                result = new String(buffer, "UTF-8");
            } catch (IOException e) {
                // On failure result stays null, and Gson returns null for a null string, so the
                // adapter receives null display keys.
                e.printStackTrace();
            }
            DisplayKeys displayKeys = new Gson().fromJson(result, DisplayKeys.class);

            globalSearchResultsDisplayAdapter = new KCSearchResultsDisplayAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), searchedList,
                    resultHeaders, result, typeFace, null, displayKeys);
            listViewResults.setAdapter(globalSearchResultsDisplayAdapter);
            searchResultContainer.setVisibility(View.VISIBLE);

            // opens the item's accessURL when a list item is clicked/tapped
            listViewResults
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes searchedList, the same list given to the adapter,
                            // so it matches the tapped card.
                            Attributes[] attributesList = searchedList.get(position).getAttributes();
                            String accessURL = null;

                            // If several accessURL attributes appear, the last one wins. If none
                            // appears, accessURL stays null and nothing is opened.
                            for (int i = 0; i < attributesList.length; i++) {
                                String attrName = attributesList[i].getName();
                                String value = attributesList[i].getValue();

                                switch (attrName) {
                                    case "accessURL":
                                        accessURL = value;
                                        break;
                                }
                            }

                            if (accessURL == null) {
                                return;
                            }
                            // ACTION_VIEW with the parsed URI lets the system choose the app that
                            // opens it, such as a browser for an http link.
                            Intent objIntent = new Intent(Intent.ACTION_VIEW);
                            objIntent.setData(Uri.parse(accessURL));
                            startActivity(objIntent);
                        }
                    });

        } else {
            // Reached when OfflineDataHelper returned no recent items for the entity.
            CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance(), null, "Info", "No Recent Searched Results", "Ok");
        }

    }

}
