/*
 * Renders lookup search results, which are HomeList records holding name/value attributes, as
 * branded cards. For each row, the card JSON is parsed into main and sub key lists, each key is
 * matched against the record's attributes, and the matched values are stored under their display
 * labels. The result is then passed to CardLayout to build the card view. Card styling comes from
 * the branding manager, with default properties used when none are registered.
 */
package com.selvimex.serviceplan.adapter;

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
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPLookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    /**
     * This default instance is replaced in the constructor by initBrandPropertiesObject.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
    private AppCompatActivity activity = null;
    private int rowLayout;
    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;
    /**
     * JSON for LookUpSearchDisplayKeys, naming which attribute keys go in the card's main and sub
     * sections.
     */
    String jsonString;

    public SPLookupProductSerialAdapter(AppCompatActivity act, ArrayList<HomeList> homeListDataTemp, HashMap<String, String> labelsData, String cardJSON) {
        // Passing the list to the superclass lets ArrayAdapter's count follow productSerialList.
        super(act, R.layout.layout_global_search_results_display, homeListDataTemp);
        this.activity = act;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = homeListDataTemp;
        this.labelNamesMap = labelsData;
        jsonString = cardJSON;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is ignored, so the card container
        // never already holds a card from an earlier bind.
        View layoutView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(layoutView, position);
        return layoutView;
    }

    /*
     * function to populate row item values
     * */
    private void populateRow(View layoutView, final int position) {

        LinearLayout homeListLayout = (LinearLayout) layoutView
                .findViewById(R.id.mainHomeListLayout);
        Gson gson = new Gson();
        // The same JSON is parsed again for every row that is bound.
        LookUpSearchDisplayKeys lookUpDisplayKeys = gson.fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> mainKeyList = lookUpDisplayKeys.getMain();
        List<Key> subKeyList = lookUpDisplayKeys.getSub();
        SearchCardData searchCardData = new SearchCardData();

        Map<String, Map<String, String>> cardData = new HashMap<>();
        Map<String, String> mainData = new HashMap<>();
        Map<String, String> subData = new HashMap<>();

        Attributes[] attributesArray = this.productSerialList.get(position).getAttributes();

        // For each main key, the first attribute whose name matches ignoring case supplies the
        // value, stored under the key's label from labelNamesMap. For example, key "serial"
        // matching attribute "SERIAL" with value "A1" and label "Serial No" gives "Serial
        // No"→"A1". Keys with no matching attribute are skipped. A key missing from labelNamesMap
        // is stored under a null key, so several such keys overwrite one another.
        for (int i = 0; i < mainKeyList.size(); i++) {
            for (int j = 0; j < attributesArray.length; j++) {
                if (mainKeyList.get(i).getKey().equalsIgnoreCase(attributesArray[j].getName())) {
                    mainData.put(this.labelNamesMap.get(mainKeyList.get(i).getKey()), attributesArray[j].getValue());
                    break;
                }
            }
        }

        // The sub keys are matched the same way as the main keys, but their values go to the sub
        // section.
        for (int i = 0; i < subKeyList.size(); i++) {
            for (int j = 0; j < attributesArray.length; j++) {
                if (subKeyList.get(i).getKey().equalsIgnoreCase(attributesArray[j].getName())) {
                    subData.put(this.labelNamesMap.get(subKeyList.get(i).getKey()), attributesArray[j].getValue());
                    break;
                }
            }
        }

        // The card data is a two-level map: the section name, "main" or "sub", maps to label→value
        // pairs.
        cardData.put("main", mainData);
        cardData.put("sub", subData);
        searchCardData.setCardData(cardData);
        CardLayout cardLayout = new CardLayout();
        LinearLayout linearLayout = cardLayout.getLookUpCardLayout(activity, searchCardData, mzLookUpSearchCardProperties);
        homeListLayout.addView(linearLayout);
    }

    /*
     * loads the card branding properties, falling back to the defaults
     */
    private void initBrandPropertiesObject() {
        // Looks up the branding object by its fully qualified class name and casts the result.
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZLookUpSearchCardProperties");

        // Falls back to default card properties when branding has none, so getLookUpCardLayout is
        // never passed null.
        if (mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }
}
