/*
 * Binds a list of Comment objects to list rows, each showing the author with a dash prefix, the
 * creation date and the comment text. The constructor keeps the activity and list, sets an admin
 * flag from the user session, and loads an icon font from assets once. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, resets fonts and colors on every call, and then
 * fills the text fields. A null list is treated as empty.
 */
package com.selvimex.partinformation.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.partscatalog.Comment;
import com.selvimex.partscatalog.R;

import java.util.List;

import models.UserSessionInfo;

public class PartCommentsAdapter extends BaseAdapter {

    AppCompatActivity context;
    List<Comment> partCommentList;
    boolean isAdmin = false;
    Typeface typeface_images;
    // -----------------------------------------------------------------------
    // PartCommentsAdapter - Constructor.
    // -----------------------------------------------------------------------
    public PartCommentsAdapter(AppCompatActivity context, List<Comment> partCommentList) {
        this.context = context;
        this.partCommentList = partCommentList;

        // The flag becomes true only when the session, its business entity and that entity's type
        // code are all non-null and the type code equals "company" ignoring case. Any null along
        // that chain leaves it false.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
        if ((userSessionInfo != null) && (userSessionInfo.getBusinessEntity() != null) && (userSessionInfo.getBusinessEntity().getTypeCode() != null) && (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")))
            isAdmin= true;
        // The font is created once here and shared by every row, rather than being loaded again on
        // each getView call.
        typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    // -----------------------------------------------------------------------
    // ViewHolder - ViewHolder acts as a cache for the views
    // from each row.
    // -----------------------------------------------------------------------
    public class ViewHolder {

        public TextView txt_comment_body;
        public LinearLayout ll_comment_body;
        TextView txt_comments_date_time;
        public TextView txt_comment_user;
        TextView txt_user_me_img;
        TextView txt_user_other_img;
        TextView txt_comment_delete;
        LinearLayout ll_comment;

        CardView card_view_comments;

        /**
         * Each child view is looked up once, when the row is inflated. Later binds reuse these
         * references instead of calling findViewById again.
         */
        public ViewHolder(View view){
            txt_comments_date_time = (TextView)view.findViewById(R.id.txt_prts_comments_date_time);
            card_view_comments = (CardView)view.findViewById(R.id.card_prts_view_comments);
            txt_comment_body = (TextView)view.findViewById(R.id.txt_prts_comment_body);
            txt_comment_user = (TextView)view.findViewById(R.id.txt_prts_comment_user);
            txt_user_other_img = (TextView)view.findViewById(R.id.txt_prts_user_other_img);
            // getView never changes this visibility, so the other-user icon stays hidden for the
            // whole life of the row.
            txt_user_other_img.setVisibility(View.GONE);
            txt_user_me_img = (TextView)view.findViewById(R.id.txt_prts_user_me_img);
            ll_comment_body = (LinearLayout)view.findViewById(R.id.ll_prts_comment_body);
            txt_comment_delete = (TextView)view.findViewById(R.id.txt_prts_comment_delete);
            ll_comment = (LinearLayout)view.findViewById(R.id.ll_prts_comment);
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position.
        return (partCommentList != null)?partCommentList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // A non-null list throws IndexOutOfBoundsException for a position outside 0..size-1.
        return (partCommentList != null)?partCommentList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return (partCommentList != null)?position:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null convertView means there is no recycled row. The row is inflated with attachToRoot
        // false so the parent list can attach it itself.
        if (row == null)
        {
            row = inflater.inflate(R.layout.part_comments_view_item, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);

        }else
        {
            holder = (ViewHolder)row.getTag();
        }
        // These settings are applied on every bind, so new and recycled rows get the same fonts
        // and colors.
        holder.txt_user_me_img.setTypeface(typeface_images);
        holder.txt_comment_delete.setTypeface(typeface_images);
        holder.txt_user_other_img.setTypeface(typeface_images);
        holder.ll_comment_body.setBackgroundColor(context.getResources().getColor(R.color.white));
        holder.txt_comment_body.setTextColor(context.getResources().getColor(R.color.comments_desc_color));
        holder.txt_comment_user.setTextColor(context.getResources().getColor(R.color.comments_desc_color));

        // A null entry skips all text updates, so the row's views keep whatever text they already
        // hold.
        if ((partCommentList != null) && (partCommentList.size()>0) && partCommentList.get(position) != null) {
            // For example, a user value of "tech01" is shown as "- tech01". A null value sets
            // empty text, which clears any text left over from a recycled row.
            if (partCommentList.get(position).getCreatedByUser() != null)
                holder.txt_comment_user.setText("- " + partCommentList.get(position).getCreatedByUser());
            else
                holder.txt_comment_user.setText("");
            if (partCommentList.get(position).getCreatedDate() != null)
                holder.txt_comments_date_time.setText(partCommentList.get(position).getCreatedDate());
            else
                holder.txt_comments_date_time.setText("");
            if (partCommentList.get(position).getComments() != null)
                holder.txt_comment_body.setText(partCommentList.get(position).getComments());
            else
                holder.txt_comment_body.setText("");
            if (partCommentList.get(position).getCreatedDate() != null)
                holder.txt_comments_date_time.setText(partCommentList.get(position).getCreatedDate());
        }
        return row;

    }
}
