/*
 * Builds lookup search result cards for a list of HomeList items. For each row, jsonString is
 * parsed into main and sub display keys. For every key, the first attribute whose name matches
 * case-insensitively supplies the value, stored under the label that labelNamesMap gives for that
 * key. The two maps go into SearchCardData as "main" and "sub", and CardLayout turns them into a
 * card styled by the branding properties, which is added to the row's mainHomeListLayout. The
 * branding properties come from the SupportSpecs brand manager at construction, with a default
 * instance if none is found.
 */
package com.selvimex.support.adapter;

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
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportLookupProductSerialAdapter extends ArrayAdapter<HomeList> {
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    String jsonString;
    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;

    public SupportLookupProductSerialAdapter(AppCompatActivity myContext, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString) {
        // The list is also handed to ArrayAdapter, so the inherited getCount and getItem work on
        // the same list.
        super(myContext, R.layout.support_layout_global_search_results_display, productSerialList);
        this.activity = myContext;
        rowLayout = R.layout.support_layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each card goes into
        // an empty container and never stacks on an earlier one.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowView, position);
        return rowView;
    }

    private void populateRow(View rowView, int position) {

        LinearLayout mainHomeListLayout = (LinearLayout) rowView.findViewById(R.id.mainHomeListLayout);

        // The same JSON is parsed again for every row built.
        LookUpSearchDisplayKeys displayKeys = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> MAIN_DISPLAY_KEYS = displayKeys.getMain();
        List<Key> SUB_DISPLAY_KEYS = displayKeys.getSub();
        SearchCardData searchCardData = new SearchCardData();

        Map<String, Map<String, String>> cardData = new HashMap<>();
        Map<String, String> mainLayout = new HashMap<>();
        Map<String, String> subLayout = new HashMap<>();

        //HomeList
        Attributes[] attributeList = productSerialList.get(position).getAttributes();

        // The break keeps only the first matching attribute per key. For example, key "serial"
        // matches an attribute named "SERIAL", and the label is looked up with the key's own
        // spelling "serial".
        for (int i = 0; i < MAIN_DISPLAY_KEYS.size(); i++) {
            for (int p = 0; p < attributeList.length; p++) {
                if (MAIN_DISPLAY_KEYS.get(i).getKey().equalsIgnoreCase(attributeList[p].getName())) {
                    String labelName = labelNamesMap.get(MAIN_DISPLAY_KEYS.get(i).getKey());
                    String labelValue = attributeList[p].getValue();
                    // Two keys that map to the same label leave only the later value; a key with
                    // no label is stored under the null key, which HashMap accepts.
                    mainLayout.put(labelName, labelValue);
                    break;
                }
            }
        }

        for (int j = 0; j < SUB_DISPLAY_KEYS.size(); j++) {
            for (int q = 0; q < attributeList.length; q++) {
                if (SUB_DISPLAY_KEYS.get(j).getKey().equalsIgnoreCase(attributeList[q].getName())) {
                    String labelName = labelNamesMap.get(SUB_DISPLAY_KEYS.get(j).getKey());
                    String labelValue = attributeList[q].getValue();
                    subLayout.put(labelName, labelValue);
                    break;
                }
            }
        }

        // The "main" and "sub" names are the section keys placed into the card data.
        cardData.put("main", mainLayout);
        cardData.put("sub", subLayout);
        searchCardData.setCardData(cardData);


        CardLayout cardLayout = new CardLayout();
        LinearLayout layout = cardLayout.getLookUpCardLayout(SupportLookupProductSerialAdapter.this.activity, searchCardData, mzLookUpSearchCardProperties);
        mainHomeListLayout.addView(layout);

    }

    private void initBrandPropertiesObject() {
        // Branding is looked up by the fully qualified class name and cast to that type.
        this.mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");
        if (mzLookUpSearchCardProperties == null)
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    }
}
