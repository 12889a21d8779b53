/*
 * Builds rows for a list of comments, each showing the updating user as a header with the
 * formatted comment text below it, and then styles both from brand properties. getView inflates a
 * new row, fills it through populateRow, reloads the brand properties from the shared
 * RegistrationSpecs brand manager into a public field, and applies them. applyBranding depends on
 * initBrandPropertiesObject running first, because it reads only that field.
 */
package com.selvimex.registration.adapter;

import android.graphics.Color;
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
 * Registration comments adapter class.
 *
 */
public class RegistrationViewCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private int rowLayout;
    private AppCompatActivity activity;
    /**
     * Read by position without copying; when it is null, rows keep the layout's text.
     */
    private List<EntityComment> commentsList = null;

    /**
     * Public, but replaced on every getView call, so values set on it from outside do not last
     * past the next row.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

    public RegistrationViewCommentsListAdapter(AppCompatActivity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.registration_view_commetns_listrow, commentsList);
        this.activity = activity;
        rowLayout = R.layout.registration_view_commetns_listrow;
        this.commentsList = commentsList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row and nothing is reused between
        // positions.
        View rowV = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowV, position);

        // Branding is fetched for each row and applied to it.
        initBrandPropertiesObject();
        applyBranding(rowV);

        return rowV;
    }

    private void populateRow(View view, int position) {
        TextView commentType = (TextView) view.findViewById(R.id.txt_comment);
        TextView commentDesc = (TextView) view.findViewById(R.id.txt_commentDesc);
        // Failures such as an out-of-range position are printed, and the row is left partly
        // filled.
        try {
            if (commentsList != null){
                if(commentsList.get(position).getUpdatedDate() != null && !commentsList.get(position).getUpdatedDate().isEmpty()) {
                    commentType.setText(commentsList.get(position).getUpdatedByUser());
                } else {
                    commentType.setText(commentsList.get(position).getUpdatedByUser());
                }
				commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {

        // Looked up by fully qualified class name and cast; a null result is replaced below by a
        // default object.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * The description takes the info label value colour and size, and the header takes the
     * information header colour and size; a null or empty setting leaves the layout's style.
     */
    public void applyBranding(View rowView) {

        if (mzRegistrationBrandProps != null) {
            TextView commentTV = (TextView) rowView.findViewById(R.id.txt_commentDesc);
            if (mzRegistrationBrandProps.getInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")) {
                // Color.parseColor throws IllegalArgumentException for an unknown colour string,
                // and that exception is not caught here.
                commentTV.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));
            }
            if (mzRegistrationBrandProps.getInfoLabelValueTextSize() != null && !mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")) {
                // Sizes are parsed as floats in scaled pixels, so "12" gives 12sp; a non-numeric
                // value throws out of getView.
                commentTV.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
            }

            TextView commenttxt = (TextView) rowView.findViewById(R.id.txt_comment);
            if (mzRegistrationBrandProps.getInformationHeaderTextColor() != null && !mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")) {
                commenttxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getInformationHeaderTextSize() != null && !mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")) {
                commenttxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
            }
        }
    }
}
