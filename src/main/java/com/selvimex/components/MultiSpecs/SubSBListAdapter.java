/*
 * Binds each option map to a row showing an icon glyph, drawn with fonts/ccmize.ttf, and a label.
 * The icon's text, colour and size come from the StyleItem that compStyle's icon map holds under
 * the row's entityIcon value; the label comes from localeCodeDefault. Each bound row carries its
 * map as its view tag for the fragment's click handler.
 */
package com.selvimex.components.MultiSpecs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.components.R;
import com.selvimex.style.ComponentStyle;
import com.selvimex.style.StyleItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SubSBListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    Typeface typeface;
    ArrayList<HashMap<String, String>> subSBMapList;

    ComponentStyle compStyle;
    TextView iconTxtView;
    TextView optionNameTxtView;

    public SubSBListAdapter(Context context, ArrayList<HashMap<String, String>> mapList, ComponentStyle compStyleObj) {
        this.mContext = context;
        this.subSBMapList = mapList;
        this.inflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        this.compStyle = compStyleObj;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows rather than failing.
        return subSBMapList != null ? subSBMapList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the map; callers read the map from the row's tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> mapObj = subSBMapList.get(position);
        // Rows are recycled, so the icon text and label are set on every branch below to overwrite
        // what a previous row left.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.multi_option_item_layout, parent, false);
        }

        iconTxtView = (TextView) convertView.findViewById(R.id.txt_sb_icon);
        iconTxtView.setTypeface(typeface);

        // compStyle and its icon map must be non-null here; a missing key leaves the icon
        // blank.
        StyleItem styleItem = compStyle.getIcons().get(mapObj.get("entityIcon"));
        if (null != styleItem) {
            iconTxtView.setText(styleItem.getIcon());
            // iconColor must be a string Color.parseColor accepts, such as "#FF0000", and fontSize
            // a number string such as "14", or these calls throw.
            iconTxtView.setTextColor(Color.parseColor(styleItem.getIconColor()));
            iconTxtView.setTextSize(Float.parseFloat(styleItem.getFontSize()));
        } else {
            iconTxtView.setText("");
        }

        optionNameTxtView = (TextView) convertView.findViewById(R.id.txt_sb_lable);
        // Without the key, the label is left empty.
        if (mapObj.containsKey("localeCodeDefault")) {
            optionNameTxtView.setText(mapObj.get("localeCodeDefault"));
        } else {
            optionNameTxtView.setText("");
        }

        convertView.setTag(mapObj);
        return convertView;
    }
}
