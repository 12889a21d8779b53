/*
 * Builds one card per row for lookup search results. Each row parses the display-key JSON given to
 * the constructor, matches its main and sub keys against the item's attributes, and labels each
 * matched value through labelNamesMap. The two resulting maps go under "main" and "sub" in a
 * SearchCardData, which CardLayout turns into a view using branding properties loaded in the
 * constructor, or a default object when the brand manager has none.
 */
package com.selvimex.locator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZLookUpSearchCardProperties;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<HomeList> productSerialList;
    String jsonString;
    private HashMap<String, String> labelNamesMap;
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();

    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = activity;
        rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the card added in populateRow never piles onto one from
        // an earlier binding of a recycled view.
        View view = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(rowLayout, parent, false);
        populateRow(view, position);
        return view;
    }

    private void populateRow(View view, int position) {

        LinearLayout mainHomeListLayout = view.findViewById(R.id.mainHomeListLayout);

        // The JSON is parsed again for every row, so the key lists reflect jsonString as it stands
        // on that call.
        LookUpSearchDisplayKeys lookUpSearchDisplayKeys = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> mainKeysList = lookUpSearchDisplayKeys.getMain();
        List<Key> subKeysList = lookUpSearchDisplayKeys.getSub();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> finalCardDataMap = new HashMap<>();

        Map<String, String> mainCardLinkedHashMap = new HashMap<>();
        Map<String, String> subCardLinkedHashMap = new HashMap<>();
        Attributes[] attributes = productSerialList.get(position).getAttributes();
        // For each configured key only the first attribute whose name matches, ignoring case, is
        // used; keys with no matching attribute are left out of the card.
        for (int mainKeyIndex = 0; mainKeyIndex < mainKeysList.size(); mainKeyIndex++) {
            for (int attributesArrayIndex = 0; attributesArrayIndex < attributes.length; attributesArrayIndex++) {
                if (mainKeysList.get(mainKeyIndex).getKey().equalsIgnoreCase(attributes[attributesArrayIndex].getName())) {
                    // The label is looked up with the key's exact spelling; keys absent from
                    // labelNamesMap all get a null label, and since HashMap holds one null key
                    // they overwrite each other, as do keys sharing a label, the last one winning.
                    mainCardLinkedHashMap.put(labelNamesMap.get(mainKeysList.get(mainKeyIndex).getKey()), attributes[attributesArrayIndex].getValue());
                    break;
                }
            }
        }
        for (int subKeyIndex = 0; subKeyIndex < subKeysList.size(); subKeyIndex++) {
            for (int attributesArrayIndex = 0; attributesArrayIndex < attributes.length; attributesArrayIndex++) {
                if (subKeysList.get(subKeyIndex).getKey().equalsIgnoreCase(attributes[attributesArrayIndex].getName())) {
                    subCardLinkedHashMap.put(labelNamesMap.get(subKeysList.get(subKeyIndex).getKey()), attributes[attributesArrayIndex].getValue());
                    break;
                }
            }
        }
        finalCardDataMap.put("main", mainCardLinkedHashMap);
        finalCardDataMap.put("sub", subCardLinkedHashMap);
        searchCardData.setCardData(finalCardDataMap);

        CardLayout cardLayout = new CardLayout();
        mainHomeListLayout.addView(cardLayout.getLookUpCardLayout(activity, searchCardData, mzLookUpSearchCardProperties));
    }


    private void initBrandPropertiesObject() {
        // The brand manager is queried by the class's full name; a null result falls back to a
        // default instance, so rows are never built with null properties.
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");
        if (mzLookUpSearchCardProperties != null) {
        } else {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }
}
