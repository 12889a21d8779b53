/*
 * Lists a service plan's internal comments with the same row layout as the ordinary comments list,
 * one row per EntityComment showing its id, created date and text. getView inflates a new row on
 * each call, ignoring convertView, and populateRow copies the trimmed fields of the comment at
 * that position into the row's three text views.
 */
package com.selvimex.serviceplan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.serviceplan.R;

import java.util.List;

public class ServicePlanViewInternalCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private AppCompatActivity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;

    public ServicePlanViewInternalCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.service_plan_view_comments_listrow, commentsList);
        this.activity= activity;
        this.rowLayout = R.layout.service_plan_view_comments_listrow;
        this.commentsList=commentsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating on each call means recycled rows are never reused, so stale text cannot show.
        LayoutInflater inflater = activity.getLayoutInflater();
        convertView = inflater.inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        return convertView;
    }

    private void populateRow(View convertView, int position) {
        TextView tempTextView=(TextView)convertView.findViewById(R.id.txt_commentId);
        TextView tempTextViewDate=(TextView)convertView.findViewById(R.id.txt_commentDate);
        TextView tempTextViewDesc=(TextView)convertView.findViewById(R.id.txt_commentDesc);

        try
        {
            // Nothing is filled for a null or empty list, and the row keeps whatever its layout
            // shows.
            if(commentsList!=null && commentsList.size()>0) {
                tempTextView.setText(commentsList.get(position).getId().trim());
                tempTextViewDate.setText(commentsList.get(position).getCreatedDate().trim());
                tempTextViewDesc.setText(commentsList.get(position).getComments().trim());
            }
        }
        catch (Exception e)
        {
            // A field that is null fails on trim and ends filling there. For example, a null id
            // leaves all three views unset, because it is read first.
            e.printStackTrace();
        }
    }
}
