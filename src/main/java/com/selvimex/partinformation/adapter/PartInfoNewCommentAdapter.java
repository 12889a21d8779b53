/*
 * Lists EntityComment items, inflating a fresh row for each position and filling it with the
 * comment text, the author and the created date. A custom typeface is loaded from the app's assets
 * when the adapter is built.
 */
package com.selvimex.partinformation.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartInfoNewCommentAdapter extends ArrayAdapter<EntityComment> {

    private AppCompatActivity activity;
    private List<EntityComment> commentsList;
    private int rowLayout;
    private Typeface typeFace;
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public PartInfoNewCommentAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.partinfonew_comment_row, commentsList);
        this.activity = activity;
        rowLayout = R.layout.partinfonew_comment_row;
        this.commentsList = commentsList;
        // The font file is read from assets once per adapter instance, not once per row.
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row starts from the inflated layout and fields left
        // unset stay blank.
        View row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(row, position);
        return row;
    }

    private void populateRow(View base, final int position) {

        final TextView txtComment = (TextView) base.findViewById(R.id.comment);
        final TextView txtcommentedBy = (TextView) base.findViewById(R.id.commentBy);
        final TextView txtcommentedDateTime = (TextView) base.findViewById(R.id.comment_date_time);


        try {

            // A null list leaves all three fields as inflated.
            if(commentsList!= null) {
                if ((commentsList.get(position).getComments()) != null) {
                    txtComment.setText(commentsList.get(position).getComments());
                }

                // The author and date are shown only when the comment text is not null. A null or
                // empty updatedByUser leaves the author field empty.
                if ((commentsList.get(position).getComments()) != null && commentsList.get(position).getUpdatedByUser() != null && (!commentsList.get(position).getUpdatedByUser().isEmpty())) {
                    txtcommentedBy.setText(commentsList.get(position).getUpdatedByUser());
                }

                if ((commentsList.get(position).getComments()) != null && (commentsList.get(position).getCreatedDate() != null)) {
                    // createdDate is shown exactly as stored, without any date formatting.
                    txtcommentedDateTime.setText(commentsList.get(position).getCreatedDate());
                }
            }

        } catch (Exception ex) {
            // An exception while filling, for example a position outside the list, is printed, and
            // the partly filled row is still returned.
            ex.printStackTrace();
        }


    }

}
