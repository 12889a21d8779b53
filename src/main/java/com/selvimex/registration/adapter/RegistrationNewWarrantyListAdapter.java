/*
 * Builds list rows for product registration entitlements, each row showing the policy code and a
 * line made of term type and start date, then restyling the row from brand settings. getView
 * inflates a fresh row, fills its text through populateRow, reloads the brand properties from the
 * shared RegistrationSpecs brand manager into a public field, and then applies colours, sizes and
 * icons from that field. An icon font is loaded once in the constructor and set on the checkbox
 * and arrow text views of every row. Order matters here: applyBranding reads whatever
 * initBrandPropertiesObject last stored, so it must run after it.
 */
package com.selvimex.registration.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Adapter over a caller-supplied list that it reads by position without copying, so changes made
 * to that list show on the next redraw.
 */
public class RegistrationNewWarrantyListAdapter extends ArrayAdapter<ProductRegistrationEntitlement> {

    private int rowLayout;
    private AppCompatActivity activity;
    /**
     * The same list is passed to the superclass; when it is null, populateRow leaves the row's
     * values as the layout defines them.
     */
    private List<ProductRegistrationEntitlement> warrantyList = null;
    private Typeface typeFace;

    /**
     * Public, but replaced on every getView call, so a value set on it from outside is overwritten
     * before the next row is styled.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

    public RegistrationNewWarrantyListAdapter(AppCompatActivity activity, List<ProductRegistrationEntitlement> warrantyList) {
        super(activity, R.layout.registration_new_warranty__home_row, warrantyList);
        this.activity = activity;
        rowLayout = R.layout.registration_new_warranty__home_row;
        this.warrantyList = warrantyList;
        // Read from the app assets once per adapter rather than once per row, and shared by every
        // row this adapter builds.
        this.typeFace = Typeface.createFromAsset(this.activity.getAssets(), "fonts/ccmize.ttf");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so no state carries over
        // from a recycled view.
        View rowV = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowV, position);

        // Fetched again for every row, so a change in the brand manager shows on the next row
        // drawn.
        initBrandPropertiesObject();
        applyBranding(rowV);

        return rowV;
    }

    private void populateRow(View view, int position) {

        TextView policyTxt = (TextView) view.findViewById(R.id.policyTypeValue);
        TextView termTxt = (TextView) view.findViewById(R.id.coverageTypeValue);
        TextView rightIconTV = (TextView) view.findViewById(R.id.checkboxIcon);
        // The checkbox and arrow text views draw glyphs from the icon font, so they need this
        // typeface before any icon text is applied.
        rightIconTV.setTypeface(this.typeFace);

        TextView rightArrow = (TextView) view.findViewById(R.id.rightArrow);
        rightArrow.setTypeface(this.typeFace);

        // Any exception while reading the entry, such as an out-of-range position or a null
        // entitlement, is printed, and the row keeps whatever text it already had.
        if (this.warrantyList != null) {
            try {
                // The policy code is shown only when the entitlement has a policy id; otherwise
                // the policy field keeps its layout text.
                if (this.warrantyList.get(position).getEntityEntitlement().getPolicyId() != null)
                    policyTxt.setText(this.warrantyList.get(position).getEntityEntitlement().getPolicyCode());

                String termType = "";
                if (this.warrantyList.get(position).getEntityEntitlement().getTermType() != null)
                    termType = this.warrantyList.get(position).getEntityEntitlement().getTermType();

                // The start date is appended after " ,", so term type "Annual" with start date S
                // reads "Annual ,S", and with no term type the text becomes " ,S".
                if (this.warrantyList.get(position).getEntityEntitlement().getStartDate() != null)
                    termType = termType + " ," + this.warrantyList.get(position).getEntityEntitlement().getStartDate();

                // Set even when both parts are null, which leaves the coverage field showing an
                // empty string.
                termTxt.setText(termType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Falls back to a default properties object when the brand manager returns none, so
     * applyBranding always has an object to read.
     */
    private void initBrandPropertiesObject() {

        // The lookup key is the fully qualified class name, and the result is cast, so a stored
        // object of another type throws ClassCastException here.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each setting is applied only when it is neither null nor empty; an unset setting leaves the
     * layout's own style in place.
     */
    public void applyBranding(View rowView) {
        if (this.mzRegistrationBrandProps != null) {
            TextView policyTxt = (TextView) rowView.findViewById(R.id.policyTypeValue);
            if (mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor().equals("")) {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for anything else, which is not caught here.
                policyTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextColor()));
            }
            if (mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize().equals("")) {
                // The size string is parsed as a float in scaled pixels, so "14" gives 14sp; a
                // non-numeric value throws NumberFormatException out of getView.
                policyTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemPolicyTypeTextSize()));
            }

            TextView termTxt = (TextView) rowView.findViewById(R.id.coverageTypeValue);
            if (mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextColor().equals("")) {
                termTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextColor()));
            }
            if (mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextSize().equals("")) {
                termTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCoverageTypeTextSize()));
            }

            // The count view is styled here but never given any text by populateRow.
            TextView countTxt = (TextView) rowView.findViewById(R.id.countValue);
            if (mzRegistrationBrandProps.getWarrantyItemCountValueTextColor() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextColor().equals("")) {
                countTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCountValueTextColor()));
            }
            if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
                countTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
            }

            TextView rightArrow = (TextView) rowView.findViewById(R.id.rightArrow);
            if (mzRegistrationBrandProps.getRightArrowFontImg() != null && !mzRegistrationBrandProps.getRightArrowFontImg().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
            }
            if (mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor() != null && !mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemRightArrowFontColor()));
            }
            if (mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize() != null && !mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemRightArrowFontSize()));
            }

            TextView checkicon = (TextView) rowView.findViewById(R.id.checkboxIcon);
            if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(checkicon, mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgName());
            }
            if (mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor() != null && !mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor().equals("")) {
                checkicon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getWarrantyItemCheckBoxFontImgColor()));
            }
            if (mzRegistrationBrandProps.getWarrantyItemCountValueTextSize() != null && !mzRegistrationBrandProps.getWarrantyItemCountValueTextSize().equals("")) {
                checkicon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getWarrantyItemCountValueTextSize()));
            }
        }
    }
}
