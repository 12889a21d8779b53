/*
 * Renders each HomeList search result as a branded card inside a list row. The constructor looks
 * up the card brand properties once. getView reuses rows through a ViewHolder and hands each one
 * to populateRow. populateRow parses the JSON display configuration into header, body and footer
 * key lists and finds each key among the item's attributes. It maps the key's label from
 * labelNamesMap to the attribute value. The three maps and the item's master_StatusCode value go
 * to CardLayout, and the card it returns is wrapped in a new CardView that replaces whatever the
 * row held before.
 */
package com.selvimex.registration.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    /**
     * Starts as a default instance so the field is never null before initBrandPropertiesObject
     * runs; the constructor then replaces it.
     */
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();

    public static final String LABEL_MASTER_PRODUCT_SERIAL_NUMBER = "master_ProductSerialNumber";

    private ArrayList<HomeList> registeredProductList;
    /**
     * Maps a display key, as written in the JSON configuration, to the label shown on the card; a
     * key with no entry here is stored under a null label.
     */
    private HashMap<String, String> labelNamesMap;
    private int rowLayout;
    private AppCompatActivity activity;
    public static final String LABEL_HEADER = "header";
    public static final String LABEL_BODY = "body";
    public static final String LABEL_FOOTER= "footer";
    /**
     * Deserialized into DisplayKeys on every populateRow call; it must provide header, body and
     * footer lists, because their sizes are read directly.
     */
    String jsonString;

    public GlobalSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> registeredProductList,
                                             HashMap<String, String> labelNamesMap, String jsonString) {
        // The same list goes to ArrayAdapter, so getCount and getItem follow
        // registeredProductList, and populateRow indexes it by position.
        super(activity, R.layout.layout_global_search_results_display, registeredProductList);
        this.activity = activity;
        this.rowLayout = R.layout.layout_global_search_results_display;
        this.registeredProductList = registeredProductList;
        this.labelNamesMap = labelNamesMap;
        this.jsonString = jsonString;
        // Brand properties are resolved once here, so every row of this adapter shares the same
        // instance.
        initBrandPropertiesObject();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row: its children are cached in a ViewHolder stored as
        // the view's tag. A recycled row reads that tag back, which works because every row from
        // this adapter carries one.
        if(v == null){
            v = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            holder = new ViewHolder();
            holder.mainLayout = v.findViewById(R.id.mainHomeListLayout);
            holder.lineView = v.findViewById(R.id.lower_view_in_search);
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        populateRow(holder, position);

        return v;
    }

    private void populateRow(final ViewHolder view, final int pos) {

        // Parsed again for each row, and all maps are built fresh, so no values carry over from
        // one row to the next.
        DisplayKeys displayKeys = new Gson().fromJson(jsonString, DisplayKeys.class);
        List<Key> header = displayKeys.getHeader();
        List<Key> body = displayKeys.getBody();
        List<Key> footer = displayKeys.getFooter();
        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> labelValueMap = new HashMap<>();
        // LinkedHashMap keeps header and body entries in configuration order; the footer map is a
        // HashMap, so its iteration order follows hashing rather than the configuration.
        Map<String, String> keyValueMapHeaders = new LinkedHashMap<>();
        Map<String, String> keyValueMapBody = new LinkedHashMap<>();
        Map<String, String> keyValueMapFooters = new HashMap<>();

        Attributes[] attributes = registeredProductList.get(pos).getAttributes();

        String statusCode = null;

        // Takes the first master_StatusCode attribute, matched case-insensitively, that has a
        // non-null value. An entry with a null value is passed over and the scan goes on; if none
        // qualifies, statusCode stays null.
        for (int j = 0; j < attributes.length; j++ ) {
            if (attributes[j].getName().equalsIgnoreCase("master_StatusCode")){
                if (attributes[j].getValue() != null) {
                    statusCode = attributes[j].getValue();
                    break;
                }
            }
        }

        // For each configured header key, the first attribute whose name matches it
        // case-insensitively supplies the value, and keys with no match are left out. Example:
        // keys [a, b] with attributes {B=2, x=9} yield one entry, label(b) -> 2. Two keys sharing
        // a label keep only the later value.
        for(int i = 0; i < header.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (header.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    keyValueMapHeaders.put(labelNamesMap.get(header.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // Same matching rule for the body keys.
        for(int i = 0; i < body.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (body.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    keyValueMapBody.put(labelNamesMap.get(body.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // Same matching rule for the footer keys.
        for(int i = 0; i < footer.size(); i++) {
            for (int j = 0; j < attributes.length; j++) {
                if (footer.get(i).getKey().equalsIgnoreCase(attributes[j].getName())) {
                    keyValueMapFooters.put(labelNamesMap.get(footer.get(i).getKey()), attributes[j].getValue());
                    break;
                }
            }
        }

        // These section names are the keys under which CardLayout finds each group of label/value
        // pairs.
        labelValueMap.put(LABEL_HEADER, keyValueMapHeaders);
        labelValueMap.put(LABEL_BODY, keyValueMapBody);
        labelValueMap.put(LABEL_FOOTER, keyValueMapFooters);
        System.out.print(labelValueMap);
        searchCardData.setCardData(labelValueMap);


        LinearLayout cardLayout = new CardLayout().getCardLayout(activity,searchCardData, mzGlobalSearchCardBrandProperties, statusCode, null);

        // A recycled row still holds the previous card, so clearing first keeps cards from
        // stacking up in one row.
        view.mainLayout.removeAllViews();
        CardView cardView = new CardView(activity);
        // This one LayoutParams object is applied to both the CardView and the inner card layout,
        // so both get the 10/0/10/5 pixel margins.
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.setMargins(10, 0, 10, 5);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.setRadius(5);
        cardView.setPadding(5,5,5, 5);
        cardView.setCardElevation(5);
        cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
        cardLayout.setLayoutParams(cardLayoutParams);
        cardView.addView(cardLayout);
        view.mainLayout.addView(cardView);

        // The separator view below the card is hidden on every row.
        view.lineView.setVisibility(View.GONE);
    }

    class ViewHolder{
        LinearLayout mainLayout;
        View lineView;
    }

    /**
     * Properties are looked up by class name; a null result falls back to a default instance, so
     * populateRow always has properties to pass on.
     */
    private void initBrandPropertiesObject(){
        mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZGlobalSearchCardBrandProperties.class.getName());
        if(mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }

}
