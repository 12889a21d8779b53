/*
 * Supplies grid cells for an adapter view from a map keyed by position, where each value is a list
 * holding the title at index 1 and an icon-font glyph string at index 2. getView inflates a new
 * cell, fills the title and glyph, then loads "branding.json" from assets and passes its
 * "gridViewCard" object to setBranding to color and size that cell. The view fields and the color
 * and size fields are instance state that each getView call overwrites. Because of this,
 * setBranding styles whichever cell was inflated most recently.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.widget.MZSelector;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZGridAdapter extends BaseAdapter {
    TextView txtGridTitle,txt_ttf_icon;
    ImageView gridImage;
    CardView mainParent;

    int gridIconPressedColor = Color.parseColor("#000000");
    int defaultColor = Color.parseColor("#000000");
    int gridBorder = Color.parseColor("#000000");
    int gridbg = Color.parseColor("#FFFFFF");

    int titleDefaultColor = Color.GRAY;
    int GridTitlePressedColor = Color.GRAY;

    int iconSize = 50;
    int titleSize = 14;

    /**
     * Lookups use the adapter position as the key, so keys are expected to run from 0 to size
     * minus 1. A position with no key makes get return null, and the following list access throws.
     */
    LinkedHashMap<Integer,List> mGridItemsMap ;
    Typeface mTypeface;
    androidx.appcompat.app.AppCompatActivity mActivity;

    public MZGridAdapter(androidx.appcompat.app.AppCompatActivity mainActivity, LinkedHashMap<Integer, List> gridItemsMap, Typeface tf) {
        this.mGridItemsMap = gridItemsMap;
        this.mTypeface = tf;
        this.mActivity = mainActivity;
    }

    @Override
    public int getCount() {
        return mGridItemsMap.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the same index-1 entry that getView shows as the title, while the view's tag
        // carries the whole list.
        return mGridItemsMap.get(position).get(1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call and convertView is not reused, so the shared view
        // fields always point at this cell when setBranding runs below.
        View gridView = inflater.inflate(R.layout.left_nav_grid_item, null);
        mainParent =  gridView.findViewById(R.id.card_view);

        gridImage = (ImageView) gridView.findViewById(R.id.home_bkgrnd_img);
        txtGridTitle = (TextView) gridView.findViewById(R.id.homeItemName);

        txt_ttf_icon = (TextView) gridView.findViewById(R.id.txt_bgImage);
        txt_ttf_icon.setTypeface(mTypeface);
        txt_ttf_icon.setVisibility(View.VISIBLE);
        gridImage.setVisibility(View.GONE);

        txtGridTitle.setText((String) mGridItemsMap.get(position).get(1));
        txt_ttf_icon.setText((String) mGridItemsMap.get(position).get(2));

        // The branding file is read and parsed again for every cell. If the "gridViewCard" key is
        // missing, the JSONException is caught, and the cell keeps the field defaults and layout
        // styling.
        String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "branding.json");
        JSONObject menuJson = CommonUtilities.getInstance().getJsonObject(json);
        try {
            setBranding(menuJson.getJSONObject("gridViewCard"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagging the view with the full list lets code that handles the cell reach every entry
        // for this position, not only the title.
        gridView.setTag(mGridItemsMap.get(position));
        return gridView;
    }

    /**
     * Both states share the gridbg fill. The normal state is bordered in gridBorder and the
     * selected state in GridTitlePressedColor. The new layout params replace the card's own and
     * add a 10-pixel margin on every side.
     */
    private void setBorderChanges() {
       GradientDrawable gd = MZSelector.getInstance().getBackgroundToView(8, gridbg, gridBorder);
        GradientDrawable gdSelected = MZSelector.getInstance().getBackgroundToView(8, gridbg, GridTitlePressedColor);
        StateListDrawable drawable = MZSelector.getInstance().getBackgroundDrawable(gd, gdSelected);
        mainParent.setBackground(drawable);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(10,10,10,10);
        mainParent.setLayoutParams(params);
    }

    // Applies card background, text colors and sizes from the branding configuration
    private void setBranding(JSONObject menuJson) {
        if(menuJson!=null){
            try {

                // Keys that are absent or hold a JSON null are skipped, so later settings,
                // including text colors and sizes, still apply.
                if(!menuJson.isNull("backgroundColor") && !menuJson.get("backgroundColor").toString().equalsIgnoreCase("null")) {
                    mainParent.setCardBackgroundColor(Color.parseColor(menuJson.get("backgroundColor").toString()));
                }else{
                    // A color value of 0 is fully transparent, so the card has no fill when the
                    // key is absent, null or the string "null".
                    mainParent.setCardBackgroundColor(0);
                }

                if(!menuJson.isNull("gridTitleDefaultColor")){
                    // The same key sets both defaultColor for the icon and titleDefaultColor for
                    // the title. Without it, the icon defaults to black and the title to gray.
                    defaultColor= Color.parseColor(menuJson.get("gridTitleDefaultColor").toString());
                }
                if(!menuJson.isNull("gridIconSelectedColor")){
                    GridTitlePressedColor= Color.parseColor(menuJson.get("gridIconSelectedColor").toString());
                }
                if(!menuJson.isNull("gridTitleDefaultColor")){
                    titleDefaultColor= Color.parseColor(menuJson.get("gridTitleDefaultColor").toString());
                }
                if(!menuJson.isNull("gridIconSize")){
                    // A non-integer value throws NumberFormatException. The JSONException handler
                    // does not catch this, so it propagates out of getView.
                    iconSize= Integer.parseInt(menuJson.get("gridIconSize").toString());
                }

                if(!menuJson.isNull("gridTitleSize")){
                    titleSize= Integer.parseInt(menuJson.get("gridTitleSize").toString());
                }

                ColorStateList textSelector = MZSelector.getInstance().textSelector(defaultColor, GridTitlePressedColor);
                ColorStateList textList = MZSelector.getInstance().textSelector(titleDefaultColor, GridTitlePressedColor);
                txtGridTitle.setTextColor(textList);
                txtGridTitle.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD),Typeface.BOLD));
                txt_ttf_icon.setTextColor(textSelector);
                // The single-argument setTextSize is in scaled pixels, so the default iconSize of
                // 50 gives a 50sp glyph.
                txt_ttf_icon.setTextSize(iconSize);
                txtGridTitle.setTextSize(titleSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
