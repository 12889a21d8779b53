/*
 * Shows each entry of a key-to-count map as one legend row holding a coloured marker, a readable
 * label and the count. The constructor copies the map's keys once into keyArr. Row position i then
 * picks the key from keyArr, the colour from colrsArray and the count from the map, so colrsArray
 * needs at least as many entries as the map has keys. Each row also carries a Map.Entry tag that
 * reads its key and count back through the same position.
 */
package com.selvimex.partreturns.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.partscatalog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsReturnsLegendAdapter extends BaseAdapter {
    AppCompatActivity context;
    /**
     * Holds the keys in the map's key-set iteration order as of construction, so keys added to the
     * map later never get a row.
     */
    private List<String> keyArr = new ArrayList();
    Map<String, Long> nonZerofacetRespValMap;
    Typeface typeFace = null;
    TextView legendColorFont;
    TextView facetName;
    TextView facetValue;
    LayoutInflater inflater;
    /**
     * Holds colour resource ids indexed by row position, not colour values.
     */
    int[] colrsArray;

    public PartsReturnsLegendAdapter(AppCompatActivity context, Map<String, Long> nonZerofacetRespValMap, int[] colrsArray) {
        this.context = context;
        this.nonZerofacetRespValMap = nonZerofacetRespValMap;
        this.colrsArray = colrsArray;
        keyArr.addAll(nonZerofacetRespValMap.keySet());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the marker font from assets once and reuses it for every row.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        if (keyArr != null)
            return keyArr.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return keyArr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View vi = view;
        // Inflates a fresh row on every call, so the recycled view passed in is never reused.
        vi = inflater.inflate(R.layout.legend_item_layout, viewGroup, false);
        legendColorFont = (TextView) vi.findViewById(R.id.legendColorFont);
        facetName = (TextView) vi.findViewById(R.id.facetName);
        facetValue = (TextView) vi.findViewById(R.id.facetValue);
        legendColorFont.setTypeface(typeFace);

        // Resolves colrsArray[i] as a colour resource id through the activity's resources.
        legendColorFont.setTextColor(context.getResources().getColor(colrsArray[i]));

        facetName.setText(modifyToLabel(keyArr.get(i)));
        // Narrows the Long count to int before turning it into text, so 12L shows as "12".
        facetValue.setText(nonZerofacetRespValMap.get(keyArr.get(i)).intValue() + "");

        // The row carries its facet key and count as a read-only entry
        vi.setTag(new Map.Entry<String, Long>() {
            @Override
            public String getKey() {
                return keyArr.get(i);
            }

            @Override
            public Long getValue() {
                // Reads the map each time it is called, so the tag reports the map's current count
                // for this key, not a copy taken when the row was built.
                return nonZerofacetRespValMap.get(keyArr.get(i));
            }

            @Override
            public Long setValue(Long o) {

                return null;
            }
        });
        return vi;
    }

    /**
     * Only two keys get relabelled, matched ignoring case, so "in_process" becomes "In Process";
     * every other key is shown unchanged.
     */
    private String modifyToLabel(String str) {
        if (str.equalsIgnoreCase("In_Process"))
            return "In Process";
        else if (str.equalsIgnoreCase("NeedInfo"))
            return "Need Info";
        else
            return str;
    }

}
