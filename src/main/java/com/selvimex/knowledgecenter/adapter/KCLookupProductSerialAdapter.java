/*
 * Shows each product-serial lookup result as a branded card inside a list row. The constructor
 * loads the card branding once. getView then inflates a fresh row, and populateRow parses the
 * display-key JSON and picks the attribute values named by its main and sub key lists. It relabels
 * those values through labelNamesMap and hands both maps to CardLayout, whose view is added to the
 * row's container.
 */
package com.selvimex.knowledgecenter.adapter;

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
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCLookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    private int rowLayout;
    private AppCompatActivity activity;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;
    String jsonString;

    public KCLookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList, HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        // This runs after the field initializers, so the default object assigned where
        // mzLookUpSearchCardProperties is declared is replaced here, not the other way round.
        initBrandPropertiesObject();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = activity.getLayoutInflater();
        // A new row is inflated on every call and convertView is not reused, so populateRow always
        // adds its single card to an empty container.
        View mView = mInflater.inflate((rowLayout), parent, false);
        populateRow(mView, position);

        return mView;
    }

    private void populateRow(final View mView, final int position) {

        LinearLayout mMainHomeListLayout = (LinearLayout) mView.findViewById(R.id.mainHomeListLayout);
        Gson gson = new Gson();

        // The display-key JSON is parsed again for each row; its main and sub lists decide which
        // attributes appear and in which section of the card.
        LookUpSearchDisplayKeys lookUpSearchDisplayKeysArray = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> mainkeyArray = lookUpSearchDisplayKeysArray.getMain();
        List<Key> subkeyArray = lookUpSearchDisplayKeysArray.getSub();

        SearchCardData searchCardData = new SearchCardData();

        Map<String, Map<String, String>> cardData = new HashMap<>();

        Map<String, String> mainMap = new HashMap();
        Map<String, String> subMap = new HashMap<>();

        Attributes[] mAttribute = productSerialList.get(position).getAttributes();

        // For each key the first attribute whose name matches, ignoring case, wins. For example,
        // key "serial" with label "Serial No" and attribute "SERIAL"="A1" puts "Serial No"->"A1".
        // Keys with no matching attribute are skipped, and keys that share a label overwrite each
        // other in key order.
        for (int i = 0; i < mainkeyArray.size(); i++) {
            for (int j = 0; j < mAttribute.length; j++) {
                if (mainkeyArray.get(i).getKey().equalsIgnoreCase(mAttribute[j].getName())) {
                    mainMap.put(labelNamesMap.get(mainkeyArray.get(i).getKey()), mAttribute[j].getValue());
                    break;
                }
            }
        }

        for (int i = 0; i < subkeyArray.size(); i++) {
            for (int j = 0; j < mAttribute.length; j++) {

                if (subkeyArray.get(i).getKey().equalsIgnoreCase(mAttribute[j].getName())) {
                    subMap.put(labelNamesMap.get(subkeyArray.get(i).getKey()), mAttribute[j].getValue());
                    break;
                }
            }
        }

        // The two sections are stored under "main" and "sub" in the card data that is passed to
        // CardLayout together with the branding.
        cardData.put("main", mainMap);
        cardData.put("sub", subMap);
        searchCardData.setCardData(cardData);
        CardLayout mCardLayout = new CardLayout();
        View cardLayout = mCardLayout.getLookUpCardLayout(activity, searchCardData, mzLookUpSearchCardProperties);
        mMainHomeListLayout.addView(cardLayout);
    }

    /*Branding for search cards*/
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();

    private void initBrandPropertiesObject() {
        // Falls back to a default properties object when the brand manager returns none, so
        // getLookUpCardLayout receives a non-null branding object.
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");

        if (null == mzLookUpSearchCardProperties) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }
}
