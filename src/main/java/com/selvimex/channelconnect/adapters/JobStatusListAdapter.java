/*
 * Fills a list of job statuses with one card row per status, showing the status name, its count
 * padded to two digits, a colored bar chosen by the name, and a highlight on one selected row. The
 * constructors take parallel lists of names and counts, where entry i of each belongs to row i.
 * The row count comes from the name list alone, so the count list must be at least as long. Each
 * getView call inflates a new row and ignores the recycled view, so no state carries over from one
 * row to the next.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selvimex.channelconnect.R;

import java.util.ArrayList;
import java.util.List;

public class JobStatusListAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    List<String> statusNameList;
    /**
     * Index of the highlighted row; -1, the default kept by the four-argument constructor, means
     * no row is highlighted.
     */
    int selectedPosition=-1;
    List<String> statusCount;
    Typeface typeFace;

    public JobStatusListAdapter(Context mcontext, List<String> statusName, ArrayList<String> statusCount, Typeface typeFace) {
        this.context = mcontext;
        this.statusNameList = statusName;
        this.statusCount = statusCount;
        this.typeFace = typeFace;
        // The inflater is only created when a context is given, and getView uses both the inflater
        // and the context, so rows can only be built by an adapter that was given a context.
        if (context != null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
    }

    public JobStatusListAdapter(Context mcontext, List<String> statusName, ArrayList<String> statusCount, Typeface typeFace, int position) {
        this.context = mcontext;
        this.statusNameList = statusName;
        this.statusCount = statusCount;
        this.typeFace = typeFace;
        this.selectedPosition = position;
        if (context != null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
    }

    @Override
    public int getCount() {
        // Assumes a non-null name list; the count list is never checked here, so it must have an
        // entry for every index below this size.
        return statusNameList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Every position yields null, so row data is only reachable through the lists passed to
        // the constructor.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call, so the color and highlight set below start from
        // the layout's defaults and need no reset.
        View rowView = inflater.inflate(R.layout.tech_jobstatus_list_item, parent, false);

        CardView st_card_view = (CardView)rowView.findViewById(R.id.so_card_view);
        TextView mtextStatus = (TextView) rowView.findViewById(R.id.textJobsStatus);
        TextView mtextCount = (TextView) rowView.findViewById(R.id.textJobsCount);
        View textJobsStatusColor = rowView.findViewById(R.id.jobStatusColor);

        mtextStatus.setText(statusNameList.get(position));
        // The count string is parsed and zero-padded to at least two digits: "7" becomes "07" and
        // "123" stays "123"; a null or non-numeric entry throws NumberFormatException here.
        mtextCount.setText(String.format("%02d",Integer.parseInt(statusCount.get(position))));

        // Names are matched ignoring case; the checks are separate ifs but the names all differ,
        // so at most one color is applied, and a name matching none keeps the bar's layout color.
        if(statusNameList.get(position).equalsIgnoreCase("In Work") || statusNameList.get(position).equalsIgnoreCase("Work Started")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_inwork));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Draft")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_draft_so));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Allocated")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_allocated));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Completed")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_completed));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Unallocated")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_unallocated));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Deleted")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_deleted));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Cancelled")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.STATUS_CANCELLED));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Stop Work") || statusNameList.get(position).equalsIgnoreCase("Work Completed") ){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.STATUS_ESTIMATE_REJECT));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Need Info")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_need_info));
        }

        if(statusNameList.get(position).equalsIgnoreCase("Rejected")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_rejected));
        }
        if(statusNameList.get(position).equalsIgnoreCase("Re Work")){
            textJobsStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_rework));
        }

        // Only the row whose position equals the selected index gets the highlight drawable; with
        // -1 no position can match.
        if(selectedPosition != -1 &&selectedPosition==position) {

            st_card_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_tech_status_dashboard));
        }

        return rowView;
    }

}
