/*
 * Shows each HomeList record as a row that keeps only an "Updated Date" label and the record's
 * master_UpdatedDate attribute value. The type, total time and end-date views are hidden. getView
 * inflates a new row on every call, and populateRow fills it using getValueForAttr, which finds an
 * attribute by a case-insensitive name match. populateRow adds each master_Id to master_ids the
 * first time it is drawn. getSelectedMasterId does not read master_ids; it takes the id straight
 * from the record at the given position.
 */
package com.selvimex.service.serviceorder.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAndAuditAdapter extends ArrayAdapter<HomeList> {
    private int rowLayout;
    AppCompatActivity activity;
    List<HomeList> timeDetailsList;
    List<String>master_ids;
    public AttendanceAndAuditAdapter(AppCompatActivity activity, int res, List<HomeList> timeDetailsList) {
        super(activity, R.layout.time_details_item, timeDetailsList);
        this.activity = activity;
        this.rowLayout = R.layout.time_details_item;
        this.timeDetailsList = timeDetailsList;
        // Gains an entry the first time each id is drawn, so its order follows scrolling, not
        // list position.
        master_ids=new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a new row and looks up all its views
        // again.
        View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(view,position);
        return view;
    }

    private void populateRow(View view,int position) {
        TextView tv_Type = view.findViewById(R.id.typeString);
        TextView tv_TotTime = view.findViewById(R.id.totTimeString);
        TextView tv_StartDate = view.findViewById(R.id.startDtString);
        TextView tv_EndDate = view.findViewById(R.id.endDtStr);
        TextView tv_StartDateLabel = view.findViewById(R.id.startDtStringLabel);
        TextView tv_EndDateLabel = view.findViewById(R.id.endDtStrLabel);
        LinearLayout total_type = view.findViewById(R.id.ll_total_type);
        LinearLayout end_time = view.findViewById(R.id.ll_endTime);
        // The shared row layout also holds type, total time and end-date views; hiding them leaves
        // only the start-date pair, which is relabeled below.
        tv_Type.setVisibility(View.GONE);
        tv_TotTime.setVisibility(View.GONE);
        tv_EndDate.setVisibility(View.GONE);
        tv_EndDateLabel.setVisibility(View.GONE);
        total_type.setVisibility(View.GONE);
        end_time.setVisibility(View.GONE);
        HomeList row = timeDetailsList.get(position);
        tv_StartDateLabel.setText("Updated Date");
        tv_StartDate.setText(getValueForAttr(row,"master_UpdatedDate"));
        // masterId is null when the record has no master_Id attribute; a List accepts null, so a
        // null id is recorded once, like any other value.
        String masterId = getValueForAttr(row,"master_Id");
        if (!master_ids.contains(masterId)) {
            master_ids.add(masterId);
        }
    }

    /**
     * Returns the value of the first attribute whose name matches, ignoring case, so "MASTER_ID"
     * matches "master_Id". It returns null when the attribute array is null or empty, or when no
     * name matches.
     */
    private String getValueForAttr(HomeList row, String attrName){
        if (row.getAttributes() != null && row.getAttributes().length > 0) {
            for (Attributes attrs : row.getAttributes()) {
                if (attrs.getName().equalsIgnoreCase(attrName)) {
                    return attrs.getValue();
                }
            }
        }
        return null;
    }

    public String getSelectedMasterId(int position) {
        // Rows may be rebuilt in any order, so read the id from the row itself
        return getValueForAttr(timeDetailsList.get(position), "master_Id");
    }
}
