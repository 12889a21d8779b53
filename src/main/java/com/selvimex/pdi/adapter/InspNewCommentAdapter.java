/*
 * Shows a list of EntityComment rows, each with the comment text, the user who created it and its
 * creation date. Row views are reused through a ViewHolder kept in each row's tag.
 */
package com.selvimex.pdi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.pdi.R;

import java.util.List;

public class InspNewCommentAdapter extends ArrayAdapter {

    private AppCompatActivity activity;
    private List<EntityComment> commentsList;
    private int rowLayout;

    public InspNewCommentAdapter(final AppCompatActivity activity, final List<EntityComment> commentsList) {
        super(activity, R.layout.insp_comment_row, commentsList);
        this.activity = activity;
        this.rowLayout = R.layout.insp_comment_row;
        this.commentsList = commentsList;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the size of the list given to the constructor.
        return commentsList.size();
    }

    @Override
    public View getView(final int position,  View convertView,  final ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates insp_comment_row and caches its three TextViews in the tag. A
        // recycled row reuses that holder, and populateRow then overwrites its contents.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            holder = new InspNewCommentAdapter.ViewHolder();
            holder.comment = (TextView) convertView.findViewById(R.id.insp_comment);
            holder.commentId = (TextView) convertView.findViewById(R.id.insp_comment_Id);
            holder.commentDateTime = (TextView) convertView.findViewById(R.id.insp_comment_date_time);
            convertView.setTag(holder);
        }else{
            holder = (InspNewCommentAdapter.ViewHolder) convertView.getTag();
        }

        populateRow(holder, position);

        return convertView;
    }



    class ViewHolder {
        TextView comment;
        TextView commentId;
        TextView commentDateTime;
    }

    /**
     * Fields are cleared first and then written only when non-null, so a recycled row does not keep
     * the previous comment's text wherever the current one has a null value.
     */
    private void populateRow(final InspNewCommentAdapter.ViewHolder holder,   final int position) {

        // Any exception is printed, and the row keeps whatever was set before it was thrown.
        try{
            if(commentsList != null) {
                holder.comment.setText("");
                holder.commentId.setText("");
                holder.commentDateTime.setText("");

                if (commentsList.get(position).getComments() != null) {
                    holder.comment.setText(commentsList.get(position).getComments());
                    // The author appears in the commentId view only when the comment text is
                    // non-null.
                    holder.commentId.setText(commentsList.get(position).getCreatedByUser());
                }

                // The date needs both a non-null comment and a non-null date. For example, a
                // comment with a date but null text shows an entirely empty row.
                if(commentsList.get(position).getComments() != null) {
                    if(commentsList.get(position).getCreatedDate() != null) {
                        holder.commentDateTime.setText(commentsList.get(position).getCreatedDate());
                    }
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
