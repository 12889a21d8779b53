/*
 * Shows entity comments, each row with the comment text, the updating user, the created date, the
 * comment type and an optional additional-info message. Rows are reused through a ViewHolder tag.
 * getView shows the type label when the SUPPORT_SHOW_ALL_COMMENTS access is allowed for the
 * activity held in SupportSpecs, then populateRow fills the fields, using empty text for null
 * values. Exceptions inside populateRow are caught and printed, so a bad entry leaves its row
 * partly filled instead of stopping the list.
 */
package com.selvimex.support.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

/**
 * A raw ArrayAdapter; the typed list is kept in commentsList for binding.
 */
public class SupportNewCommentAdapter extends ArrayAdapter {

    private AppCompatActivity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;

    public SupportNewCommentAdapter(AppCompatActivity myContext, List<EntityComment> commentsList) {
        // The list is also given to ArrayAdapter, so the base class works on the same list.
        super(myContext, R.layout.support_comment_row, commentsList);
        this.activity = myContext;
        rowLayout = R.layout.support_comment_row;
        this.commentsList = commentsList;
    }

    /**
     * Reads the size of the same list the base adapter holds.
     */
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reuse views
        ViewHolder h;
        // A row is inflated only without a recycled view; its five child views are cached in the
        // holder kept in its tag.
        if (convertView == null) {
            final LayoutInflater layoutInflater = activity.getLayoutInflater();
            convertView = layoutInflater.inflate(rowLayout, parent, false);
            h = new ViewHolder();

            h.comment = convertView.findViewById(R.id.support_comment);
            h.commentId = convertView.findViewById(R.id.support_comment_Id);
            h.commentDateTime = convertView.findViewById(R.id.support_comment_date_time);
            h.tv_comment_type = convertView.findViewById(R.id.tv_comment_type);
            h.tv_additional_info_msg = convertView.findViewById(R.id.tv_additional_info_msg);

            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // The access check runs for every row bound; when access is not allowed, the label's
        // visibility is left as it is.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
            h.tv_comment_type.setVisibility(View.VISIBLE);
        }
        populateRow(h, position);
        return convertView;
    }

    private void populateRow(ViewHolder h, int position) {

        try {
            // The list and the entry are both checked before any getter is used.
            if (commentsList != null && commentsList.get(position) != null) {
                h.comment.setText(commentsList.get(position).getComments() != null ? commentsList.get(position).getComments() : "");
                // The commentId view shows the name of the updating user.
                h.commentId.setText(commentsList.get(position).getUpdatedByUser() != null ? commentsList.get(position).getUpdatedByUser() : "");
                // Date and type are cleared when absent, so a recycled row does not keep an earlier
                // comment's value.
                if (commentsList.get(position).getCreatedDate() != null) {
                    h.commentDateTime.setText(commentsList.get(position).getCreatedDate() != null ? commentsList.get(position).getCreatedDate() : "");
                } else {
                    h.commentDateTime.setText("");
                }
                if (commentsList.get(position).getCommentType() != null) {
                    h.tv_comment_type.setText(commentsList.get(position).getCommentType() != null ? commentsList.get(position).getCommentType() : "");
                } else {
                    h.tv_comment_type.setText("");
                }
                // When the feature is not included, the message view's visibility and text are
                // left unchanged.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG")) {
                    // Both values must be non-null and non-empty. For example, info1 "Incident"
                    // and info2 "Request" give the FROM string, then "Incident", the TO string and
                    // "Request", joined by single spaces.
                    if (commentsList.get(position).getAdditionalInfo1() != null && !(commentsList.get(position).getAdditionalInfo1().isEmpty()) && commentsList.get(position).getAdditionalInfo2() != null && !(commentsList.get(position).getAdditionalInfo2().isEmpty())) {
                        h.tv_additional_info_msg.setVisibility(View.VISIBLE);
                        h.tv_additional_info_msg.setText(activity.getString(R.string.SPRT_REQUEST_TYPE_CHANGE_FROM) + " " + commentsList.get(position).getAdditionalInfo1() + " " + activity.getString(R.string.SPRT_TO) + " " + commentsList.get(position).getAdditionalInfo2());
                    } else {
                        h.tv_additional_info_msg.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            // Printing the stack trace lets getView still return the row.
            e.printStackTrace();
        }

    }

    /**
     * Holds the five text views of one comment row, so a recycled row needs no lookups.
     */
    class ViewHolder {
        TextView comment;
        TextView commentId;
        TextView commentDateTime;
        TextView tv_comment_type;
        TextView tv_additional_info_msg;
    }
}
