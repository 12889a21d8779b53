/*
 * Lists smart panel support types, one row per entry showing its request type name. A click sign
 * is shown on the row whose position equals the static selected position in
 * SupportSmartPanelSupportTypeFragment. getView inflates a fresh row on every call and ignores
 * convertView, so every row starts from the layout's defaults. The sign takes its typeface from
 * SupportSpecsMeta when that has one, else from SupportSpecs.
 */
package com.selvimex.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.smartpanel.SmartpanelSupportType;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.List;

public class SmartpanelSupportTypeAdapter extends BaseAdapter implements View.OnClickListener {

    AppCompatActivity instance;
    List<SmartpanelSupportType> listofdata;

    public SmartpanelSupportTypeAdapter(AppCompatActivity instance,
                                        List<SmartpanelSupportType> listofdata) {
        this.instance = instance;
        this.listofdata = listofdata;
    }

    @Override
    public int getCount() {

        return listofdata.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the entry, so callers that need the entry
        // must index listofdata themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void onClick(View arg0) {


    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SmartpanelSupportType entry = listofdata.get(position);

        LayoutInflater mInflater = (LayoutInflater) instance
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, the row's root layout parameters from the XML are not resolved against
        // the list.
        View vi = mInflater.inflate(R.layout.custom_lv_smartpanel_supporttype, null);
        TextView textView = (TextView) vi.findViewById(R.id.textView);
        RelativeLayout lout_customlist = (RelativeLayout) vi.findViewById(R.id.layout_custom_smartpanel_row);
        TextView clicksign = (TextView) vi.findViewById(R.id.clicksign);

        // Both the meta instance and its typeface are checked before falling back, so a meta
        // instance without a typeface also falls back to SupportSpecs.
        if (SupportSpecsMeta.getInstance()!=null && SupportSpecsMeta.getInstance().typeFace != null)
            clicksign.setTypeface(SupportSpecsMeta.getInstance().typeFace);
        else
            clicksign.setTypeface(SupportSpecs.getInstance().typeFace);

        textView.setText(entry.getRequesttype_names());
        // The selected position is read each time a row is built, so a new selection shows once
        // the list redraws; other rows keep the sign's visibility from the layout.
        if(position == SupportSmartPanelSupportTypeFragment.position_selected)
            clicksign.setVisibility(View.VISIBLE);
        return vi;
    }

    public static class ViewHolder {
        public TextView names;
        public CheckBox checkbox;
    }
}
