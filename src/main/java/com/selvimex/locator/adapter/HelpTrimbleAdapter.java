/*
 * Lists service centres, one row per list element, showing each centre's name and phone number.
 * The row count comes straight from the list given to the constructor, so that list must stay
 * non-null. getView inflates a fresh row every time and reads the centre at that position.
 */
package com.selvimex.locator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.TrimbleServiceCentere;
import com.selvimex.locator.R;

import java.util.List;

public class HelpTrimbleAdapter extends BaseAdapter {

    /**
     * These fields are overwritten by every getView call and end up holding the views of the most
     * recently built row.
     */
    TextView txtScName;
    TextView txtScNumber;
    AppCompatActivity context;
    LayoutInflater inflater;
    List<TrimbleServiceCentere> serCentersList;

    public HelpTrimbleAdapter(AppCompatActivity context, List<TrimbleServiceCentere> serCentersList){
        this.context = context;
        this.serCentersList = serCentersList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return serCentersList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give no real item or id, so callers must index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void setText(){

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // convertView is never reused; a new row is inflated for each position.
            view = inflater.inflate(R.layout.trimble_help_row_layout, parent, false);
            txtScName = (TextView) view.findViewById(R.id.txtScName);
            txtScNumber = (TextView) view.findViewById(R.id.txtSCNumber);
            // The link color only affects the phone text where it is rendered as a link, which
            // depends on the layout's settings for that view.
            txtScNumber.setLinkTextColor(context.getResources().getColor(R.color.direction_btn_background));
            txtScNumber.setText(serCentersList.get(position).getServiceCenterPhNum());
            txtScName.setText(serCentersList.get(position).getServiceCenterName());

        return view;
    }

}
