/*
 * Turns each HomeList search result into a branded card inside a reusable list row. The JSON
 * string decides which attributes appear on the card and in which section: it is parsed into
 * DisplayKeys header and body key lists, and labelNamesMap turns each key into its display label.
 * populateRow matches those keys to the item's attributes and builds a two-entry map under
 * "header" and "body". It passes that map, the branding properties and the item's master_Status
 * value to CardLayout, and the resulting card replaces the row's previous contents.
 */
package com.selvimex.serviceplan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.cardlayout.CardLayout;
import com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePlanSearchResultsDisplayAdapter extends ArrayAdapter<HomeList> {

    private AppCompatActivity activity;
    private int rowLayout;
    private ArrayList<HomeList> servicePlanList;
    /**
     * Maps attribute keys to display labels; these labels become the field names shown on the
     * card.
     */
    private HashMap<String, String> labelNamesMap;
    String jsonString;

    /**
     * Keys of the outer map stored in SearchCardData.
     */
    public static final String SP_LABEL_HEADER = "header";
    public static final String SP_LABEL_BODY = "body";

    public ServicePlanSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> servicePlanList, HashMap<String, String> labelMap, String jsonString) {
        super(activity, R.layout.service_plan_search_results_display, servicePlanList);
        this.activity = activity;
        this.rowLayout = R.layout.service_plan_search_results_display;
        this.servicePlanList=servicePlanList;
        this.labelNamesMap=labelMap;
        this.jsonString=jsonString;
        initBrandPropertiesObject();
    }
    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * default is replaced at once by initBrandPropertiesObject.
     */
    public MZGlobalSearchCardBrandProperties mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its two views in a ViewHolder tag, and recycled rows read that tag
        // instead of looking the views up again.
        if(convertView==null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            holder = new ViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
            holder.lineView = convertView.findViewById(R.id.lower_view_in_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populateRow(holder, position);
        return convertView;
    }

    private void populateRow(ViewHolder holder, int position) {

        Gson gson = new Gson();
        // The JSON is parsed again for every row bound and must hold header and body key arrays.
        DisplayKeys cardKeys = gson.fromJson(jsonString, DisplayKeys.class);

        List<Key> headerKey=cardKeys.getHeader();
        List<Key> bodyKey=cardKeys.getBody();

        SearchCardData searchCardData = new SearchCardData();
        Map<String, Map<String, String>> map = new HashMap<>();
        Map<String, String> cardHeaderData = new HashMap<>();
        Map<String, String> cardBodyData = new HashMap<>();

        Attributes[] attributesArray = servicePlanList.get(position).getAttributes();
        // Stays null when no attribute is named master_Status in any letter case; the first match
        // wins.
        String strStatus = null;
        for(int counter = 0;counter<attributesArray.length;counter++){
            if(attributesArray[counter].getName().equalsIgnoreCase("master_Status")){
                strStatus=attributesArray[counter].getValue();
                break;
            }
        }

        // For each header key, the first attribute whose name matches case-insensitively supplies
        // the value, stored under the key's display label. Keys with no matching attribute are
        // left out, a key missing from labelNamesMap is stored under null, and two keys sharing a
        // label keep only the later value.
        for(int headerCounter=0;headerCounter<headerKey.size();headerCounter++) {
            for(int counter=0;counter<attributesArray.length;counter++) {
                if((headerKey.get(headerCounter).getKey()).equalsIgnoreCase(attributesArray[counter].getName())) {
                    cardHeaderData.put(labelNamesMap.get(headerKey.get(headerCounter).getKey()), attributesArray[counter].getValue());
                    break;
                }
            }
        }

        // Body keys are matched the same way as header keys.
        for(int bodyCounter=0;bodyCounter<bodyKey.size();bodyCounter++) {
            for(int counter=0;counter<attributesArray.length;counter++) {
                if((bodyKey.get(bodyCounter).getKey()).equalsIgnoreCase(attributesArray[counter].getName())) {
                    cardBodyData.put(labelNamesMap.get(bodyKey.get(bodyCounter).getKey()), attributesArray[counter].getValue());
                    break;
                }
            }
        }

        map.put(SP_LABEL_HEADER, cardHeaderData);
        map.put(SP_LABEL_BODY, cardBodyData);

        System.out.print(map);
        searchCardData.setCardData(map);

        LinearLayout cardLayout = new CardLayout().getCardLayout(activity, searchCardData, mzGlobalSearchCardBrandProperties, strStatus,null);
        // Clearing first is needed because a recycled row still holds the card of its earlier
        // item.
        holder.mainLayout.removeAllViews();
        holder.lineView.setVisibility(View.GONE);
        holder.mainLayout.addView(cardLayout);
    }

    class ViewHolder {
        LinearLayout mainLayout;
        View lineView;
    }

    private  void initBrandPropertiesObject(){
        // Looks up branding by class name; a null result falls back to default properties, so the
        // card builder always receives an object.
        mzGlobalSearchCardBrandProperties = (MZGlobalSearchCardBrandProperties) ServicePlanSpecs.getServicePlanSpecsInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZGlobalSearchCardBrandProperties");
        if (mzGlobalSearchCardBrandProperties == null) {
            mzGlobalSearchCardBrandProperties = new MZGlobalSearchCardBrandProperties();
        }
    }

}
