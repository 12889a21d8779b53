/*
 * Renders lookup results as cards: for each display key under main and sub, getView takes the
 * row's first matching attribute, relabels it through the labels map and hands both maps to
 * CardLayout. The display keys are parsed from JSON once in the constructor, while results,
 * selectedCounts and labels stay the caller's collections and are read on each call. A count line
 * is appended when selectedCounts holds a positive value for the row's position.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.LookUpSearchDisplayKeys;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Import lookup results as cards built from the display keys ("main" and "sub" in the display
 * JSON), each with the number of lines picked from it so far.
 */
public class ExpandableMultiLookUpAdapter extends BaseAdapter {
    private final AppCompatActivity activity;
    private final ArrayList<HomeList> results;
    /**
     * Keyed by list position, not by record id, so the counts follow positions if results are
     * reordered.
     */
    private final LinkedHashMap<Integer, Integer> selectedCounts;
    /**
     * Maps a display key, exactly as written in the display JSON, to the text shown instead; keys
     * without an entry are shown as written.
     */
    private final HashMap<String, String> labels;
    private final LookUpSearchDisplayKeys displayKeys;

    public ExpandableMultiLookUpAdapter(AppCompatActivity activity, ArrayList<HomeList> results, LinkedHashMap<Integer, Integer> selectedCounts,
                                        HashMap<String, String> labels, String displayJson) {
        this.activity = activity;
        this.results = results;
        this.selectedCounts = selectedCounts;
        this.labels = labels;
        this.displayKeys = new Gson().fromJson(displayJson, LookUpSearchDisplayKeys.class);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    /**
     * The record id: the value of the "id" attribute or of the first attribute named "..._Id";
     * -1 when the row has none.
     */
    @Override
    public long getItemId(int position) {
        Attributes[] attributes = results.get(position).getAttributes();
        if (attributes != null) {
            for (Attributes attribute : attributes) {
                String name = attribute.getName();
                // Attributes are checked in order and the first name that is "id" or ends in
                // "_id", ignoring case, wins: for Customer_Id=42 followed by id=7 the result is
                // 42.
                if (name != null && (name.equalsIgnoreCase("id") || name.toLowerCase().endsWith("_id"))) {
                    try {
                        return Long.parseLong(attribute.getValue());
                    } catch (NumberFormatException e) {
                        // A non-numeric value ends the search here instead of trying later id
                        // attributes.
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh card is built on every call; convertView is not reused.
        Map<String, Map<String, String>> cardData = new HashMap<>();
        cardData.put("main", values(position, displayKeys == null ? null : displayKeys.getMain()));
        cardData.put("sub", values(position, displayKeys == null ? null : displayKeys.getSub()));
        SearchCardData searchCardData = new SearchCardData();
        searchCardData.setCardData(cardData);
        LinearLayout card = new CardLayout().getLookUpCardLayout(activity, searchCardData, null);
        // A missing or zero count adds nothing; a count of 3 adds one line formatted by
        // multi_lookup_selected_count with 3.
        Integer count = selectedCounts == null ? null : selectedCounts.get(position);
        if (count != null && count > 0) {
            TextView selected = new TextView(activity);
            selected.setText(activity.getString(R.string.multi_lookup_selected_count, count));
            selected.setPadding(15, 0, 15, 10);
            card.addView(selected);
        }
        return card;
    }

    /**
     * Output order follows the display keys; each key takes the first attribute whose name equals
     * it ignoring case, e.g. key "partNo" with label "Part" and attribute PARTNO=X9 gives Part=X9,
     * and keys with no matching attribute are left out.
     */
    private Map<String, String> values(int position, List<Key> keys) {
        Map<String, String> values = new LinkedHashMap<>();
        Attributes[] attributes = results.get(position).getAttributes();
        if (keys != null && attributes != null) {
            for (Key key : keys) {
                for (Attributes attribute : attributes) {
                    if (key.getKey().equalsIgnoreCase(attribute.getName())) {
                        String label = labels.get(key.getKey());
                        values.put(label != null ? label : key.getKey(), attribute.getValue());
                        break;
                    }
                }
            }
        }
        return values;
    }
}
