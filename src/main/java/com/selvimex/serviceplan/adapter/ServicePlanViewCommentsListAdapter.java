/*
 * Lists a service plan's comments, one row per EntityComment, showing its id, created date and
 * comment text. getView inflates a fresh row on every call without using convertView, and
 * populateRow fills the row's three text views from the comment at that position.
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

public class ServicePlanViewCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private AppCompatActivity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;

    public ServicePlanViewCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.service_plan_view_comments_listrow, commentsList);
        this.activity= activity;
        this.rowLayout = R.layout.service_plan_view_comments_listrow;
        this.commentsList=commentsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the row is always new, no text from an earlier position can carry over.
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
            // The guard skips filling when the list is null or empty, leaving the row's texts
            // unset.
            if(commentsList!=null && commentsList.size()>0) {
                tempTextView.setText(commentsList.get(position).getId().trim());
                tempTextViewDate.setText(commentsList.get(position).getCreatedDate().trim());
                tempTextViewDesc.setText(commentsList.get(position).getComments().trim());
            }
        }
        catch (Exception e)
        {
            // Any failure, such as trim on a null field, stops filling at that point. For example,
            // a null date leaves the id shown and the date and text unset.
            e.printStackTrace();
        }
    }
}
