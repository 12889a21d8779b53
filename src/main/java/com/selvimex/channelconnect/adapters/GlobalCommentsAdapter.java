/*
 * Lists the comments on an item as chat-style rows, each showing author, body and creation date.
 * Rows are recycled through a ViewHolder that looks up the views and applies the icon font once
 * per inflated row. For each bind, the comment's creator is compared with the current session user
 * to pick the "me" or "other" icon, the date alignment and the bubble background. An edit-delete
 * feature flag is read once when the adapter is built.
 */
package com.selvimex.channelconnect.adapters;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

import models.UserSessionInfo;

public class GlobalCommentsAdapter extends BaseAdapter {
    AppCompatActivity context;
    Dialog dialog;
    LayoutInflater inflater;
    List<GlobalComment> globalCommentsList;
    /**
     * Set only in the constructor from the access-control feature check; later privilege changes
     * do not update it.
     */
    boolean isEditOptionEnabled = false;

    public GlobalCommentsAdapter(AppCompatActivity contex, List<GlobalComment> list) {
        context = contex;
        globalCommentsList = list;
        inflater = LayoutInflater.from(this.context);
        // The feature is checked against the GlobalAttachmentsCommentsActivity singleton rather
        // than the context passed in.
        isEditOptionEnabled = AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(),
                "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS");
    }

    @Override
    public int getCount() {
        return globalCommentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return globalCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.global_comments_custom_list_layout, parent, false);
            // The holder is stored as the tag right after inflation, so the recycled branch can
            // always cast the tag back.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is set only when its value is non-null. A null field is cleared, so a
        // recycled row does not keep its previous text.
        if (globalCommentsList.get(position).getCreatedByUser() != null) {
            holder.txt_comment_user.setText("- " + globalCommentsList.get(position).getCreatedByUser());
        } else {
            holder.txt_comment_user.setText("");
        }
        if (globalCommentsList.get(position).getComments() != null) {
            holder.txt_comment_body.setText(globalCommentsList.get(position).getComments());
        } else {
            holder.txt_comment_body.setText("");
        }
        if (globalCommentsList.get(position).getCreatedDate() != null) {
            holder.txt_comments_date_time.setText(globalCommentsList.get(position).getCreatedDate());
        } else {
            holder.txt_comments_date_time.setText("");
        }

        // A comment counts as the user's own if its creator name matches the session user's name,
        // or its creator id as a string matches the session user id, ignoring case.
        if ((globalCommentsList.get(position).getCreatedByUser() != null && globalCommentsList.get(position).getCreatedByUser().equalsIgnoreCase(CommonUtilities.getInstance().
                getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getName())) ||
                (globalCommentsList.get(position).getCreatedBy() != null && globalCommentsList.get(position).getCreatedBy().toString().
                        equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance()).getId()))) {

            holder.txt_user_me_img.setVisibility(View.VISIBLE);
            holder.txt_user_other_img.setVisibility(View.GONE);

            // Gravity and background are set in both branches, so a recycled row never keeps the
            // other side's styling.
            holder.txt_comments_date_time.setGravity(Gravity.RIGHT);
            holder.ll_comment_body.setBackgroundResource(R.drawable.rectangle_border_global_comments_user_bg);

        } else {
            holder.txt_user_other_img.setVisibility(View.VISIBLE);
            holder.txt_user_me_img.setVisibility(View.GONE);
            holder.txt_comments_date_time.setGravity(Gravity.LEFT);
            holder.ll_comment_body.setBackgroundResource(R.drawable.rectangle_border_global_comments_other_user_bg);

        }
        return convertView;
    }

    private class ViewHolder {
        TextView txt_comments_date_time;
        TextView txt_comment_body;
        TextView txt_comment_user;
        TextView txt_user_other_img;
        TextView txt_user_me_img;
        TextView edit_icon;
        LinearLayout ll_comment_body;
        View view_line;
        LinearLayout ll_comment;


        public ViewHolder(View view) {
            txt_comments_date_time = view.findViewById(R.id.txt_comments_date_time);
            txt_comment_body = view.findViewById(R.id.txt_comment_body);
            txt_comment_user = view.findViewById(R.id.txt_comment_user);
            txt_user_other_img = view.findViewById(R.id.txt_user_other_img);
            txt_user_me_img = view.findViewById(R.id.txt_user_me_img);
            edit_icon = view.findViewById(R.id.edit_icon);
            ll_comment_body = view.findViewById(R.id.ll_comment_body);
            ll_comment = view.findViewById(R.id.ll_comment);
            view_line = view.findViewById(R.id.view_line);
            // Inner class so it can reach the adapter's context for the font asset; each new row
            // loads the typeface again.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

            txt_user_me_img.setTypeface(typeface);
            txt_user_other_img.setTypeface(typeface);
            edit_icon.setTypeface(typeface);

        }
    }

    /**
     * Returns true when the session business entity's type code is "company", ignoring case.
     * Otherwise it returns true only when the comment's creator id matches the session user id. A
     * null session or comment gives false.
     */
    private boolean isEditOptionRequired(GlobalComment globalComment) {
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(GlobalAttachmentsCommentsActivity.getInstance());
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")) {
            return true;
        }else if(userSessionInfo != null && globalComment != null && globalComment.getCreatedBy() != null &&
                globalComment.getCreatedBy().toString().equalsIgnoreCase(userSessionInfo.getId())){
            return true;
        }
        return false;
    }

}
