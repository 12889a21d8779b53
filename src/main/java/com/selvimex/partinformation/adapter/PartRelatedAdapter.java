/*
 * Parses the display keys JSON once, in the constructor. For each row it inflates a fresh layout
 * and picks the row's attributes named by the main and sub key lists. Each picked attribute is
 * mapped to its label through labelNamesMap, and CardLayout builds the card into the row. Key
 * names match ignoring case, and only the first attribute with a matching name counts.
 */
package com.selvimex.partinformation.adapter;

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
import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows each related record (kit, serial, substitute, component, stock item, where-used) of a part
 * as a card; the display keys JSON names the main and sub attributes, labelled through the
 * result attribute labels.
 */
public class PartRelatedAdapter extends ArrayAdapter<HomeList> {

    private final AppCompatActivity activity;
    private final ArrayList<HomeList> homeLists;
    private final HashMap<String, String> labelNamesMap;
    private final LookUpSearchDisplayKeys displayKeys;

    public PartRelatedAdapter(AppCompatActivity activity, ArrayList<HomeList> homeLists, HashMap<String, String> labelNamesMap,
                              String displayKeysJson, String entityName) {
        super(activity, R.layout.layout_global_search_results_display, homeLists);
        this.activity = activity;
        this.homeLists = homeLists;
        this.labelNamesMap = labelNamesMap;
        // Parsed once; every row uses the same main and sub key lists.
        this.displayKeys = new Gson().fromJson(displayKeysJson, LookUpSearchDisplayKeys.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No convertView reuse: each call inflates a new layout, so the card is added to an empty
        // container instead of stacking onto an old row.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_global_search_results_display, parent, false);
        Attributes[] attributes = homeLists.get(position).getAttributes();
        Map<String, Map<String, String>> cardData = new HashMap<>();
        // For example, with main keys [code] and attributes name=A, CODE=X, the main map becomes
        // {label of code: X}.
        cardData.put("main", valuesFor(displayKeys.getMain(), attributes));
        cardData.put("sub", valuesFor(displayKeys.getSub(), attributes));
        SearchCardData searchCardData = new SearchCardData();
        searchCardData.setCardData(cardData);
        LinearLayout mainHomeListLayout = view.findViewById(R.id.mainHomeListLayout);
        mainHomeListLayout.addView(new CardLayout().getLookUpCardLayout(activity, searchCardData, new MZLookUpSearchCardProperties()));
        return view;
    }

    private Map<String, String> valuesFor(List<Key> keys, Attributes[] attributes) {
        Map<String, String> values = new HashMap<>();
        // A null key list yields an empty map, so that part of the card shows nothing.
        if (keys != null) {
            for (Key key : keys) {
                for (Attributes attribute : attributes) {
                    // Ignoring case lets key "code" match attribute "CODE". The break stops at the
                    // first match, so later duplicates in the attributes do not override it.
                    if (key.getKey().equalsIgnoreCase(attribute.getName())) {
                        // The label is looked up with the key's own spelling. A key missing from
                        // labelNamesMap is stored under a null map key, and two keys that share a
                        // label keep only the later value.
                        values.put(labelNamesMap.get(key.getKey()), attribute.getValue());
                        break;
                    }
                }
            }
        }
        return values;
    }
}
