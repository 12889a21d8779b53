/*
 * Builds list rows for a support request's comments, one EntityComment per row. getView inflates a
 * fresh row from the comment-description layout, and populateRow fills it. AccessControlManager
 * checks decide whether the comment type and an additional-info message appear. Brand properties
 * from the shared SupportSpecs brand manager then set text sizes and colors. The row's TextViews
 * are held in fields, so populateRow must assign them before applyBranding styles the same row,
 * and the next getView call overwrites them.
 */
package com.selvimex.support.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

public class SupportViewExternalCommentsListAdapter extends ArrayAdapter {

    /**
     * Backing list read directly by getCount, getItem and populateRow. A null element is allowed
     * and yields a row where only the header is hidden and no text is written.
     */
    private List<EntityComment> entityComments;
    private int rowLayout;
    /**
     * Views of the row most recently filled, reassigned on every populateRow call and read
     * afterwards by applyBranding.
     */
    private TextView txt_support_commentDate,txt_support_commentBy,txt_support_commentDesc,tv_comment_type,tv_additional_info_msg;
    private LinearLayout ll_comment_header;
    /**
     * Replaced by initBrandPropertiesObject each time a non-null comment is rendered; this default
     * instance only matters if applyBranding runs before any row has been filled.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();

    private AppCompatActivity activity;

    public SupportViewExternalCommentsListAdapter(AppCompatActivity activity,
                                                  List<EntityComment> entityComments) {

        super(activity, R.layout.support_product_comments_description, entityComments);
        this.activity = activity;

        this.entityComments = entityComments;
        this.rowLayout= R.layout.support_product_comments_description;

    }

    /**
     * Size comes from entityComments, so every position handed to getItem and getView is expected
     * to lie in 0..getCount()-1.
     */
    public int getCount() {
        return entityComments.size();
    }

    public Object getItem(int position) {
        return entityComments.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes if the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated for every position; passing parent with attachToRoot false gives
        // it layout parameters without adding it to the parent.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

        populateRow(rowView, position);

        return rowView;

    }

    private void populateRow(View rowView, int position) {

        txt_support_commentDate =  rowView.findViewById(R.id.txt_support_commentDate);
        txt_support_commentBy =  rowView.findViewById(R.id.txt_support_commentBy);
        txt_support_commentDesc =  rowView.findViewById(R.id.txt_support_commentDesc);
        tv_comment_type  = rowView.findViewById(R.id.tv_comment_type);
        ll_comment_header = rowView.findViewById(R.id.ll_comment_header);
        tv_additional_info_msg = rowView.findViewById(R.id.tv_additional_info_msg);


        // The header block is hidden in every row, before the null check, so rows for null entries
        // hide it too.
        ll_comment_header.setVisibility(View.GONE);

        // The comment type is shown only when the SUPPORT_SHOW_ALL_COMMENTS privilege is granted;
        // otherwise the view keeps the visibility the layout gives it. The check uses the activity
        // stored in SupportSpecs, not this adapter's activity.
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_SHOW_ALL_COMMENTS", null, null))
        {
            tv_comment_type.setVisibility(View.VISIBLE);
        }

            if (entityComments.get(position) != null) {

                // Each null field is written as an empty string; the type text is set even when
                // the type view stays in its layout visibility.
                txt_support_commentDate.setText(entityComments.get(position).getCreatedDate() != null ?
                        entityComments.get(position).getCreatedDate() : "");
                txt_support_commentBy.setText(entityComments.get(position).getCreatedByUser() != null ?
                        entityComments.get(position).getCreatedByUser() : "");
                txt_support_commentDesc.setText(entityComments.get(position).getComments() != null ?
                        entityComments.get(position).getComments() : "");
                tv_comment_type.setText(entityComments.get(position).getCommentType() != null ?
                        entityComments.get(position).getCommentType() : "");

                // When this feature is not included, the additional-info view's visibility is
                // never touched and stays as the layout defines it.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,"SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG")) {
                    // Both additional-info values must be non-null and non-empty. For example,
                    // values A and B give the FROM label, A, the TO label and B joined by single
                    // spaces, with both labels read from string resources. If either value is
                    // missing or empty, the view is hidden.
                    if (entityComments.get(position).getAdditionalInfo1() != null && !entityComments.get(position).getAdditionalInfo1().isEmpty() && entityComments.get(position).getAdditionalInfo2() != null && !entityComments.get(position).getAdditionalInfo2().isEmpty()) {
                        tv_additional_info_msg.setVisibility(View.VISIBLE);
                        tv_additional_info_msg.setText(activity.getString(R.string.SPRT_REQUEST_TYPE_CHANGE_FROM) + " " + entityComments.get(position).getAdditionalInfo1() + " " + activity.getString(R.string.SPRT_TO) + " " + entityComments.get(position).getAdditionalInfo2());
                    } else {
                        tv_additional_info_msg.setVisibility(View.GONE);
                    }
                }
                //apply branding
                initBrandPropertiesObject();
                // Branding is reloaded and applied per row, after the texts are set, because it
                // styles the view fields that were just assigned above.
                applyBranding(rowView);
            }


    }

    private void initBrandPropertiesObject()
    {
        // Looks up brand properties by fully qualified class name and casts the result. A null
        // lookup falls back to a new default instance, so the field is non-null when applyBranding
        // runs.
        this.mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if(this.mzSupportBrandProps==null)
            this.mzSupportBrandProps = new MZSupportBrandProperties();
    }

    /**
     * Each attribute is applied only when its value is non-null and not empty. Sizes go through
     * Float.parseFloat and colors through Color.parseColor, so a malformed value throws
     * NumberFormatException or IllegalArgumentException out of getView.
     */
    public void applyBranding(View textView)
    {
        if(mzSupportBrandProps!=null)
        {
            //commentDate text size
            if(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()!=null&& !mzSupportBrandProps.getInbxProdIdcommentDateTxtSize().equals(""))
                txt_support_commentDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDateTxtSize()));

            //commentBy text size
            if(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()!=null&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtSize().equals(""))
                txt_support_commentBy.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentIDTxtSize()));

            //commentBy text color
            if(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()!=null&& !mzSupportBrandProps.getInbxProdIdcommentIDTxtColor().equals(""))
                txt_support_commentBy.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentIDTxtColor()));

            //comment desc text size
            if(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()!=null&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtSize().equals(""))
                txt_support_commentDesc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdcommentDescTxtSize()));

            //comment desc text color
            if(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()!=null&& !mzSupportBrandProps.getInbxProdIdcommentDescTxtColor().equals(""))
                txt_support_commentDesc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdcommentDescTxtColor()));

        }

    }
}
