/*
 * Builds the home screen grid with two columns from a JSON asset named by the caller. Work starts
 * in the constructor: initValues inflates the grid and loads the asset's "homeSmartBlock" array.
 * It keeps only the items that pass checkACL. The adapter is attached only when at least one item
 * survives. getHomeGridView then hands the ready grid to the caller.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.dyadapters.MZGridAdapter;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalGridview;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZGridView {

    LayoutInflater mzInfalter;
    MZVerticalGridview mzhomegrid_layout;
    AppCompatActivity mActivity;
    String mJsonFileName;
    Typeface mTypeface;
    LinkedHashMap<Integer, List> mGridItemsMap;

    public MZGridView(AppCompatActivity activity, String json_file_name, Typeface typeface) {
        this.mActivity = activity;
        this.mJsonFileName = json_file_name;
        this.mTypeface = typeface;
        mzInfalter = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initValues();
    }

    private void initValues() {
        final View _view = mzInfalter.inflate(R.layout.mzhomegrid_layout, null);
        mzhomegrid_layout = (MZVerticalGridview) _view.findViewById(R.id.mzhomegridview);
        // Expanding the grid lets it take its full height inside a scrolling parent rather than
        // scroll on its own.
        mzhomegrid_layout.setNumColumns(2);
        mzhomegrid_layout.setExpanded(true);
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, mJsonFileName);
        JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(json);
        mGridItemsMap = loadGridItemsfromAsstes(jsonObject);
        // With no permitted items, or an unreadable asset, no adapter is set and the grid stays
        // empty.
        if(mGridItemsMap!=null && mGridItemsMap.size()>0){
            MZGridAdapter gAdapter = new MZGridAdapter(mActivity, mGridItemsMap, mTypeface);
            mzhomegrid_layout.setAdapter(gAdapter);
        }
    }

    public GridView getHomeGridView(){
        return mzhomegrid_layout;
    }

    /**
     * Keys count only the permitted items, so they stay contiguous from 0. For three entries where
     * the second is denied, the keys are 0 and 1. Each value holds itemSrc, itemName, itemIcon and
     * itemLocaleLabel, in that order, so position identifies each value. A missing or non-string
     * key stops the loop at that entry. The items added before it are still returned.
     */
    public  LinkedHashMap<Integer, List> loadGridItemsfromAsstes(JSONObject jsonObject) {
        LinkedHashMap<Integer, List> gridItemMap = new LinkedHashMap<>();
        int index =0;
        if(jsonObject!=null){
            try {
                JSONArray array = (JSONArray) jsonObject.get("homeSmartBlock");
                if(array!=null&&array.length()>0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jObject = array.getJSONObject(i);
                        String itemName = (String) jObject.get("itemName");
                        String itemSrc = (String) jObject.get("itemSrc");
                        String itemLocaleLabel = (String) jObject.get("itemLocaleLabel");
                        String itemIcon = (String) jObject.get("itemIcon");
                        String aclAccess = (String) jObject.get("aclAccess");
                        boolean isAccessAllowed = checkACL(itemSrc, aclAccess);
                        if(isAccessAllowed){
                            gridItemMap.put(index, Arrays.asList(itemSrc, itemName,itemIcon,itemLocaleLabel));
                            index=index+1;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return gridItemMap;
    }

    /**
     * itemSrc is uppercased and must pass both the access check and the feature check. An
     * aclAccess of "yes", ignoring case, grants the item even when either check fails.
     */
    private boolean checkACL(String itemSrc, String aclAccess ){
        boolean isAccessAllowed = AccessControlManager.getInstance().isAccessAllowed(mActivity, itemSrc.toUpperCase(), null, null) &&
                AccessControlManager.getInstance().isFeatureIncluded(mActivity, itemSrc.toUpperCase());
        if(!isAccessAllowed && aclAccess.equalsIgnoreCase("yes")) {
            return true;
        }
        return isAccessAllowed;
    }

}
