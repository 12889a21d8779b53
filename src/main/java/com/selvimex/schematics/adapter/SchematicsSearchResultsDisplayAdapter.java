/*
 * Turns each HomeList item into a card row. The adapter parses jsonString into DisplayKeys, which
 * holds header, body and footer key lists, and matches those keys against the item's Attributes by
 * case-insensitive name. The results fill three insertion-ordered maps keyed by display label, and
 * CardLayout.getSchematicsCardLayout renders them into the row's main layout. The JSON is parsed
 * again on every row bind. updateResults swaps the list that getCount and populateRow read.
 */
package com.selvimex.schematics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.schematics.R;
import com.selvimex.schematics.common.SchematicsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchematicsSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {
    private AppCompatActivity activity;
    private int rowLayout;
    String jsonString;
    /**
     * Backing list for getCount and populateRow, replaced as a whole by updateResults.
     */
    private ArrayList<HomeList> partsCatalogList;
    /**
     * Maps attribute keys to display labels; labelOf falls back to the key itself when a key has
     * no entry.
     */
    private HashMap<String, String> labelNamesMap;

    /**
     * The three keys of the outer map that CardLayout receives, one per card section.
     */
    public static final String PC_LABEL_HEADER = "header";
    public static final String PC_LABEL_BODY = "body";
    public static final String PC_LABEL_FOOTER = "footer";

    public SchematicsSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> partsCatalogList,
                                                 HashMap<String, String> labelNamesMap, String jsonString) {

        super(activity, R.layout.schematics_search_results_display, partsCatalogList);
        this.activity = activity;
        this.rowLayout = R.layout.schematics_search_results_display;
        this.partsCatalogList = partsCatalogList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached holder, so findViewById runs only for newly inflated
        // rows.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(rowLayout, parent, false);

            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainHomeListLayout);
            holder.lineView = view.findViewById(R.id.lower_view_in_search);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        populateRow(holder, position);

        return view;
    }

    private void populateRow(ViewHolder holder, int position) {

        Gson gson = new Gson();
        // jsonString must parse to DisplayKeys with non-null header and body lists, because their
        // sizes are read below; only the footer list is null-checked.
        DisplayKeys displayKeysObj = gson.fromJson(jsonString, DisplayKeys.class);
        final List<com.selvimex.domain.globalsearch.Key> headerKeysList = displayKeysObj.getHeader();
        final List<com.selvimex.domain.globalsearch.Key> bodyKeyList = displayKeysObj.getBody();
        final List<com.selvimex.domain.globalsearch.Key> footerKeysList = displayKeysObj.getFooter();
        SearchCardData cardData = new SearchCardData();
        Map<String, Map<String, String>> dataMap = new HashMap<>();
        Map<String, String> headerMap = new LinkedHashMap<String, String>();
        Map<String, String> bodyMap = new LinkedHashMap<String, String>();
        Map<String, String> footerMap = new LinkedHashMap<String, String>();
        // All three sections are filled from this same attribute array of the item at position.
        Attributes[] headerAttributes = partsCatalogList.get(position).getAttributes();
        for (int headerList = 0; headerList < headerAttributes.length; headerList++) {
            if (!headerAttributes[headerList].getName().equalsIgnoreCase(SchematicsConstants.LABEL_MASTER_BOM_STATUS_CODE))
                continue;
            if (headerAttributes[headerList].getValue() != null) {
                String status = headerAttributes[headerList].getValue();
            }
            break;
        }
        // For each header key the first attribute that qualifies wins: an attribute whose name
        // matches the key, or any attribute named master_Title or title, always with a non-null
        // value. For example, with keys [a, b] and attributes [title="X", a="1"], both a and b map
        // to "X", because title comes first.
        for (int headerOne = 0; headerOne < headerKeysList.size(); headerOne++) {
            inner:
            for (int headerAttrb = 0; headerAttrb < headerAttributes.length; headerAttrb++) {

                if ((headerKeysList.get(headerOne).getKey().equalsIgnoreCase(headerAttributes[headerAttrb].getName()) && headerAttributes[headerAttrb].getValue() != null) || (headerAttributes[headerAttrb].getName().equalsIgnoreCase("master_Title") && headerAttributes[headerAttrb].getValue() != null) || (headerAttributes[headerAttrb].getName().equalsIgnoreCase("title") && headerAttributes[headerAttrb].getValue() != null)) {
                    // The map key is the display label for the header key, or the key itself when it
                    // has no label; several keys sharing a label overwrite one another.
                    headerMap.put(labelOf(headerKeysList.get(headerOne).getKey()), headerAttributes[headerAttrb].getValue());
                    break inner;
                }
            }
        }
        // The footer is optional; null key entries are skipped, and a matched value is stored even
        // when it is null.
        if (footerKeysList != null && footerKeysList.size() > 0) {
            for (int footerOne = 0; footerOne < footerKeysList.size(); footerOne++) {
                inner:
                for (int footerAttrb = 0; footerAttrb < headerAttributes.length; footerAttrb++) {
                    if (footerKeysList.get(footerOne) != null && footerKeysList.get(footerOne).getKey().equalsIgnoreCase(headerAttributes[footerAttrb].getName())) {
                        footerMap.put(labelOf(footerKeysList.get(footerOne).getKey()), headerAttributes[footerAttrb].getValue());
                        break inner;
                    }
                }
            }
        }
        // Each body key takes the first attribute with the same name. A title value loses
        // everything from its last dot onward, so "pump.diagram.pdf" becomes "pump.diagram"; a
        // null title is left out, while other values are stored as they are, including null.
        for (int bodyOne = 0; bodyOne < bodyKeyList.size(); bodyOne++) {
            inner:
            for (int bodyAttrb = 0; bodyAttrb < headerAttributes.length; bodyAttrb++) {
                if (bodyKeyList.get(bodyOne).getKey().equalsIgnoreCase(headerAttributes[bodyAttrb].getName())) {
                    if (headerAttributes[bodyAttrb].getName().equalsIgnoreCase("title")) {
                        String titleValue = headerAttributes[bodyAttrb].getValue();
                        if (titleValue != null) {
                            if (titleValue.contains(".")) {
                                int extensionLoc = titleValue.lastIndexOf(".");
                                titleValue = titleValue.substring(0, extensionLoc);
                                bodyMap.put(labelOf(bodyKeyList.get(bodyOne).getKey()), titleValue);
                            } else {
                                bodyMap.put(labelOf(bodyKeyList.get(bodyOne).getKey()), titleValue);
                            }
                        }
                        break inner;
                    } else {
                        bodyMap.put(labelOf(bodyKeyList.get(bodyOne).getKey()), headerAttributes[bodyAttrb].getValue());
                        break inner;
                    }
                }
            }
        }
        // The section maps are LinkedHashMaps, so each section keeps the order of its key list,
        // first match first.
        dataMap.put(PC_LABEL_HEADER, headerMap);
        dataMap.put(PC_LABEL_BODY, bodyMap);
        dataMap.put(PC_LABEL_FOOTER, footerMap);
        System.out.print(dataMap);

        cardData.setCardData(dataMap);


        CardLayout cardLayout = new CardLayout();
        // A fresh card view is built on every bind, including for recycled rows.
        LinearLayout cardItemLyt = cardLayout.getSchematicsCardLayout(activity, cardData);


        // Clearing first makes a recycled row show only the current item's card, not a stack of
        // earlier ones.
        holder.mainLayout.removeAllViews();
        holder.mainLayout.addView(cardItemLyt);

    }

    /** The display label of a card key, the key itself when the map has none. */
    private String labelOf(String key) {
        return labelNamesMap.get(key) != null ? labelNamesMap.get(key) : key;
    }

    /**
     * Cached on each row view through setTag, so lookups happen once per inflated row.
     */
    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return partsCatalogList != null ? partsCatalogList.size() : 0;
    }


    public void updateResults(ArrayList<HomeList> partsCatalogList) {

        // The list passed in is kept by reference; the label map and jsonString stay unchanged.
        this.partsCatalogList = partsCatalogList;
        //Triggers the list update
        notifyDataSetChanged();
    }

}
