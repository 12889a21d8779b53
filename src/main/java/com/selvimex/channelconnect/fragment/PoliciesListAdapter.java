/*
 * Adapter that shows HomeList items as rows. For each row it looks for the attribute named
 * intl_Name, in any case, and when that attribute has a value it shows an icon glyph in the
 * fonts/ccmize.ttf typeface plus the value as the name, both in policies_string_color. Rows reuse
 * convertView without a holder, so both TextViews are looked up on every bind.
 */
package com.selvimex.channelconnect.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selvimex.androidutils.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

public class PoliciesListAdapter extends BaseAdapter {

    Typeface typeFace;
    AppCompatActivity activity;
    LayoutInflater inflater;
    List<HomeList> policiesList;

    public PoliciesListAdapter(AppCompatActivity activity, List<HomeList>policiesList) {
        this.activity = activity;
        this.policiesList = policiesList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter rather than per row; createFromAsset throws if the asset is not
        // found.
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return policiesList.size();
    }

    @Override
    public Object getItem(int position) {
        return policiesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when rows are inserted before it.
        return position;
    }

    /**
     * Colors are resolved through ContextCompat, so the calls below also work on older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            // The layout comes from the imported androidutils R class, while the ids, string and
            // colors below come from channelconnect's R.
            convertView = inflater.inflate(R.layout.policies_list_item, parent, false);
        }

        TextView txt_img = convertView.findViewById(com.selvimex.channelconnect.R.id.txt_policy_img);
        TextView txtView = convertView.findViewById(com.selvimex.channelconnect.R.id.txtPolicyName);

        // A null attribute array throws here; an empty one leaves the row blank.
        Attributes[] attr = policiesList.get(position).getAttributes();
        // Both views are cleared because convertView may be a recycled row that still shows
        // another item's text.
        txt_img.setText("");
        txtView.setText("");

        // Every attribute is checked, so if several are named intl_Name, the last one with a
        // non-null value decides the row.
        for(int i =0;i<attr.length;i++){

            if(attr[i].getName().equalsIgnoreCase("intl_Name")){

                // Rows with no intl_Name value stay blank, as the row is cleared above.
                if(attr[i].getValue()!=null) {
                    // setText with a string resource id loads the icon_policy_items glyph, which
                    // is drawn in typeFace.
                    txt_img.setText(com.selvimex.channelconnect.R.string.icon_policy_items);
                    txt_img.setTextColor(ContextCompat.getColor(activity, com.selvimex.channelconnect.R.color.policies_string_color));
                    txt_img.setTypeface(typeFace);
                    txtView.setText(attr[i].getValue());
                    txtView.setTextColor(ContextCompat.getColor(activity, com.selvimex.channelconnect.R.color.policies_string_color));
                }
            }
        }
        return convertView;
    }
}
