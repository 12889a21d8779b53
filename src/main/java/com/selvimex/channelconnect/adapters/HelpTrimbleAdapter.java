/*
 * Shows each service center in a row with its name and phone number, inflating a new row view on
 * every call.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.TrimbleServiceCentere;

import java.util.List;

public class HelpTrimbleAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<TrimbleServiceCentere> serCentersList;
    TextView txtScName, txtScNumber;

    public HelpTrimbleAdapter(Context context, List<TrimbleServiceCentere> serCentersList) {
        this.context = context;
        this.serCentersList = serCentersList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serCentersList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed, so callers work only with positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The recycled view is ignored, so each bind inflates a fresh layout.
        convertView = inflater.inflate(R.layout.trimble_help_row_layout, parent, false);

        // These views are stored in adapter fields and are overwritten by each later getView call.
        txtScName = (TextView) convertView.findViewById(R.id.txtScName);
        txtScNumber = (TextView) convertView.findViewById(R.id.txtSCNumber);

        txtScNumber.setText(serCentersList.get(position).getServiceCenterPhNum());
        txtScName.setText(serCentersList.get(position).getServiceCenterName());
        return convertView;
    }
}
