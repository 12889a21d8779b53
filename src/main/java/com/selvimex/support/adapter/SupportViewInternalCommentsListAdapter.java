/*
 * Fills list rows with a support request's internal comments. getView inflates the
 * comment-description layout for each position, and populateRow writes the creation date, author
 * and comment text of the matching EntityComment, turning nulls into empty strings. Unlike the
 * external comments adapter, it makes no privilege checks and applies no branding; it only hides
 * the header.
 */
package com.selvimex.support.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.support.R;

import java.util.List;

public class SupportViewInternalCommentsListAdapter extends ArrayAdapter {

    /**
     * Backing list used for the count, the items and the row content; a null element leaves that
     * row's texts at the layout defaults.
     */
    private List<EntityComment> entityComments;
    private int rowLayout;
    /**
     * Views of the row last filled, overwritten on every populateRow call.
     */
    private TextView txt_support_commentDate,txt_support_commentBy,txt_support_commentDesc;
    private LinearLayout ll_comment_header;

    private AppCompatActivity activity;

    public SupportViewInternalCommentsListAdapter(AppCompatActivity activity,List<EntityComment> entityComments) {

        super(activity, R.layout.support_product_comments_description, entityComments);
        this.activity = activity;

        this.entityComments = entityComments;
        this.rowLayout= R.layout.support_product_comments_description;

    }

    public int getCount() {
        return entityComments.size();
    }

    public Object getItem(int position) {
        return entityComments.get(position);
    }

    /**
     * Ids are plain positions and shift if the list changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on each call; parent supplies layout parameters only and the row is
        // not attached to it.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(rowView, position);

        return rowView;

    }

    private void populateRow(View rowView, int position) {

        txt_support_commentDate =  rowView.findViewById(R.id.txt_support_commentDate);
        txt_support_commentBy =  rowView.findViewById(R.id.txt_support_commentBy);
        txt_support_commentDesc =  rowView.findViewById(R.id.txt_support_commentDesc);
        ll_comment_header = rowView.findViewById(R.id.ll_comment_header);

        // The header is hidden before the null check, so it is hidden even for rows with no
        // comment.
        ll_comment_header.setVisibility(View.GONE);
        if(entityComments.get(position)!=null){

            txt_support_commentDate.setText(entityComments.get(position).getCreatedDate()!=null?
                    entityComments.get(position).getCreatedDate() :"");
            txt_support_commentBy.setText(entityComments.get(position).getCreatedByUser()!=null?
                    entityComments.get(position).getCreatedByUser() : "");
            txt_support_commentDesc.setText(entityComments.get(position).getComments()!=null?
                    entityComments.get(position).getComments() : "");
        }

    }
}
