/*
 * Builds rows for a list of internal comments, with a header made of date and user and the
 * formatted comment text below it. getView inflates a new row, fills it through populateRow, and
 * then reloads the brand properties into the public field. No branding is applied to the row here,
 * so the layout's own styles show.
 */
package com.selvimex.registration.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Registration internal comments adapter class.
 *
 */
public class RegistrationViewInternalCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private int rowLayout;
    private AppCompatActivity activity;
    /**
     * Read by position without copying; when it is null, rows keep the layout's text.
     */
    private List<EntityComment> commentsList = null;

    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

    public RegistrationViewInternalCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.registration_view_commetns_listrow, commentsList);
        this.activity = activity;
        rowLayout = R.layout.registration_view_commetns_listrow;
        this.commentsList = commentsList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, and convertView is ignored.
        View rowV = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowV, position);

        // Only refreshes the public brand field; nothing in this class reads that field
        // afterwards.
        initBrandPropertiesObject();

        return rowV;
    }

    private void populateRow(View view, int position) {
        TextView commentType = (TextView) view.findViewById(R.id.txt_comment);
        TextView commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
        // An out-of-range position or any other failure is printed and leaves the row partly
        // filled.
        try {
            if (commentsList != null){
                // With a non-empty date the header reads "date|user", for example
                // "2020-01-01|jdoe", or only the date with no user; otherwise it shows only the user.
                if(commentsList.get(position).getUpdatedDate() != null && !commentsList.get(position).getUpdatedDate().isEmpty()) {
                    commentType.setText(commentsList.get(position).getUpdatedDate()
                            + (commentsList.get(position).getUpdatedByUser() != null ? "|" + commentsList.get(position).getUpdatedByUser() : ""));
                } else {
                    commentType.setText(commentsList.get(position).getUpdatedByUser());
                }
				// The comment body goes through the same CommonUtilities formatting call that the
				// public comments list uses.
				commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {

        // A null result from the brand manager is replaced by a default properties object, so the
        // field is never null after this call.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

}
