/*
 * Shows product serial lookup results as cards, one per HomeList entry. Each getView inflates a
 * new row and calls populateRow, which parses the JSON configuration into main and sub key lists.
 * Each key is matched against the entry's attributes, and the key's label is mapped to the
 * attribute value. The two maps go to CardLayout's lookup-card builder together with brand
 * properties resolved once in the constructor. The resulting layout is appended to the row's main
 * layout.
 */
package com.selvimex.registration.adapter;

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
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookupProductSerialAdapter extends ArrayAdapter<HomeList> {

    /**
     * Default instance until the constructor replaces it with the brand manager's properties.
     */
    public MZLookUpSearchCardProperties mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();

    private ArrayList<HomeList> productSerialList;
    private HashMap<String, String> labelNamesMap;
    private int rowLayout;
    private AppCompatActivity activity;
    /**
     * Must deserialize to LookUpSearchDisplayKeys with main and sub lists, since both sizes are
     * read directly.
     */
    String jsonString;

    public LookupProductSerialAdapter(AppCompatActivity activity, ArrayList<HomeList> productSerialList,
                                             HashMap<String, String> labelNamesMap, String jsonString) {
        super(activity, R.layout.layout_global_search_results_display, productSerialList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.productSerialList = productSerialList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        initBrandPropertiesObject();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // The recycled view argument is ignored and a new row is inflated each time, so the
        // addView in populateRow never lands on a row that already holds an earlier card.
        v = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(v, position);
        return v;
    }

    private void populateRow(final View v, final int pos) {

        LinearLayout mainLayout = v.findViewById(R.id.mainHomeListLayout);
        LookUpSearchDisplayKeys displayKeys = new Gson().fromJson(jsonString, LookUpSearchDisplayKeys.class);
        List<Key> header = displayKeys.getMain();
        List<Key> body = displayKeys.getSub();
            SearchCardData searchCardData = new SearchCardData();
            Map<String, Map<String, String>> labelValueMap = new HashMap<>();

            // Plain HashMaps, so the order of entries does not follow the order of keys in the
            // configuration.
            Map<String, String> keyValueMapMain = new HashMap<>();
            Map<String, String> keyValueMapSub = new HashMap<>();


            Attributes[] attributes = productSerialList.get(pos).getAttributes();
                // For each main key, the first attribute whose name matches case-insensitively
                // gives the value; unmatched keys are omitted. A key missing from labelNamesMap is
                // stored under a null label.
                for (int i = 0; i < header.size(); i++) {
                    for(int j = 0; j < attributes.length; j++) {
                        if(header.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                            keyValueMapMain.put(labelNamesMap.get(header.get(i).getKey()), attributes[j].getValue());
                            break;
                        }
                    }
                }

            // Same rule for the sub keys.
            for (int i = 0; i < body.size(); i++) {
                for(int j = 0; j < attributes.length; j++) {
                    if(body.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                        keyValueMapSub.put(labelNamesMap.get(body.get(i).getKey()), attributes[j].getValue());
                        break;
                    }
                }
            }


        // The lookup card builder reads the two groups under these section names.
        labelValueMap.put("main", keyValueMapMain);
        labelValueMap.put("sub", keyValueMapSub);

        searchCardData.setCardData(labelValueMap);
            LinearLayout linearLayout = new CardLayout().getLookUpCardLayout(activity, searchCardData, mzLookUpSearchCardProperties);
            mainLayout.addView(linearLayout);

    }

    /**
     * Looked up by class name; a null result falls back to default properties so the card builder
     * always receives an instance.
     */
    private void initBrandPropertiesObject(){
        mzLookUpSearchCardProperties = (MZLookUpSearchCardProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZLookUpSearchCardProperties.class.getName());
        if(mzLookUpSearchCardProperties == null) {
            mzLookUpSearchCardProperties = new MZLookUpSearchCardProperties();
        }
    }

}
