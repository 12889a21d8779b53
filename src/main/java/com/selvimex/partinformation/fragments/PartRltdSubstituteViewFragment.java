/*
 * Shows the details of one part substitute record, taken from the PartRelatedPartsubstDetails
 * singleton, inside the host activity's container_subsframe. onCreateView loads the font, binds
 * the views, builds the section header, fills the value fields and the localized labels, and turns
 * the activity's static cross icon into a back arrow to the summary list. The header's right arrow
 * moves on to the comments fragment in the same container. Delete, edit and copy options act on
 * the partSubstitute field through PartActionHandler, so they rely on onCreateView having run
 * first.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdSubstituteViewFragment extends Fragment {

    private TextView leftArrow, rightArrow, prodInfoHeaderTxt;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView txtoldpartnum;
    private TextView txtfamilycode;
    private TextView substitutcode, substitutedate;
    private TextView sequencenum;
    private TextView txtnewpartnum, txtoldpartnumValue, txtnewpartnumValue;
    private TextView txtfamilycodeValue, txtsubstituteValue;
    private TextView txtsubstitutedateValue, txtenddate, txtenddateValue, txtsequencenumValue;
    private LinearLayout ll_header;
    private LinearLayout layout_oldpart, layout_newpart, layout_familycode, layout_subste, layout_substdate, layout_enddate, layout_sequence;
    /**
     * Set once in onCreateView from the shared singleton; onOptionsItemSelected reads it and skips
     * each action while it is null.
     */
    PartSubstitute partSubstitute;
    /**
     * Loaded from assets in onCreateView; the header arrows, dots and the activity's cross icon
     * all use it.
     */
    Typeface typeFace;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootview = layoutInflater.inflate(R.layout.fragment_part_substitute_view, viewGroup, false);
        // The font must be loaded before setUpSectionHeader, which applies it to the arrows and
        // dots; moving it later would leave them without the asset font.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header to ll_header found here;
        // otherwise addView is called on null.
        intializeViews(rootview);
        setHasOptionsMenu(true);
        setUpSectionHeader();
        // The substitute is not passed in arguments but read from the singleton, so whatever was
        // stored there last is what this view shows; null leaves the layout's own text.
        partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();
        // A failure while filling values is printed and swallowed, so the labels and back arrow
        // below are still set up.
        try {
            if (partSubstitute != null) {
                displayPartSubstituteInfo(partSubstitute);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        displayLocaleLabels();
        // The cross icon belongs to the host activity and is held in a static field. Here it is
        // turned into a back arrow whose listener replaces this fragment with the summary list in
        // container_subsframe. That listener stays in place until another fragment sets its own.
        PartRltdPartSubstituteViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartSubstituteViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstituteViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler.getInstance().navigateToFragment(R.id.container_subsframe, getActivity().getSupportFragmentManager(),
                        getActivity().getSupportFragmentManager().
                                beginTransaction(), new PartRltdPartSubstituteViewSummaryFragment());
            }
        });


        return rootview;
    }

    /**
     * Binds every label, value and row from fragment_part_substitute_view; each id must exist
     * there, or the field stays null and a later setText throws.
     */
    private void intializeViews(View rootview) {

        layout_oldpart = (LinearLayout) rootview.findViewById(R.id.layout_oldpart);
        txtoldpartnum = (TextView) rootview.findViewById(R.id.txtoldpartnum);
        txtoldpartnumValue = (TextView) rootview.findViewById(R.id.txtoldpartnumValue);
        layout_newpart = (LinearLayout) rootview.findViewById(R.id.layout_newpart);
        txtnewpartnum = (TextView) rootview.findViewById(R.id.txtnewpartnum);
        txtnewpartnumValue = (TextView) rootview.findViewById(R.id.txtnewpartnumValue);
        layout_familycode = (LinearLayout) rootview.findViewById(R.id.layout_familycode);
        txtfamilycode = (TextView) rootview.findViewById(R.id.txtfamilycode);
        txtfamilycodeValue = (TextView) rootview.findViewById(R.id.txtfamilycodeValue);
        layout_subste = (LinearLayout) rootview.findViewById(R.id.layout_subste);
        substitutcode = (TextView) rootview.findViewById(R.id.substitutcode);
        txtsubstituteValue = (TextView) rootview.findViewById(R.id.txtsubstituteValue);
        layout_substdate = (LinearLayout) rootview.findViewById(R.id.layout_substdate);
        substitutedate = (TextView) rootview.findViewById(R.id.substitutedate);
        txtsubstitutedateValue = (TextView) rootview.findViewById(R.id.txtsubstitutedateValue);
        layout_enddate = (LinearLayout) rootview.findViewById(R.id.layout_enddate);
        txtenddate = (TextView) rootview.findViewById(R.id.txtenddate);
        txtenddateValue = (TextView) rootview.findViewById(R.id.txtenddateValue);
        layout_sequence = (LinearLayout) rootview.findViewById(R.id.layout_sequence);
        sequencenum = (TextView) rootview.findViewById(R.id.sequencenum);
        txtsequencenumValue = (TextView) rootview.findViewById(R.id.txtsequencenumValue);
        ll_header = (LinearLayout) rootview.findViewById(R.id.ll_header);

    }

    private void setUpSectionHeader() {
        // Inflated with no parent, so the header's root layout parameters are dropped and it takes
        // ll_header's defaults when added below.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = headerView.findViewById(R.id.txt_reg_section_rightarrow);


        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in container_subsframe with the comments view, the next
                // section after these details.
                NavigationHandler.getInstance().navigateToFragment(R.id.container_subsframe, getActivity().getSupportFragmentManager(),
                        getActivity().getSupportFragmentManager().
                                beginTransaction(), new PartRltdPartSubstituteCommentsViewFragment());
            }
        });
        circle_Indicator1 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) headerView.findViewById(R.id.txt_section_header);
        // Same asset font as the cross icon, applied to the arrows and all five dots.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // The helper is given a localized and a default string id for the title, read against the
        // activity held by PartsCatalogSpecs.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute));
        // A new header is built and appended on each onCreateView, which also inflates a fresh
        // root, so each view holds one header.
        ll_header.addView(headerView);
    }


    /**
     * Each field is written only when its value is non-null, otherwise the layout text is kept.
     * For the part names, only index 0 of getPartIntl is read. An empty list is skipped like a
     * null one.
     */
    private void displayPartSubstituteInfo(PartSubstitute partSubstitute) {
        if (partSubstitute.getOriginalPart() != null && partSubstitute.getOriginalPart().getPartIntl() != null && !partSubstitute.getOriginalPart().getPartIntl().isEmpty() && partSubstitute.getOriginalPart().getPartIntl().get(0).getName() != null)
            txtoldpartnumValue.setText(partSubstitute.getOriginalPart().getPartIntl().get(0).getName());
        if (partSubstitute.getSubstitutedPart() != null && partSubstitute.getSubstitutedPart().getPartIntl() != null && !partSubstitute.getSubstitutedPart().getPartIntl().isEmpty() && partSubstitute.getSubstitutedPart().getPartIntl().get(0).getName() != null)
            txtnewpartnumValue.setText(partSubstitute.getSubstitutedPart().getPartIntl().get(0).getName());
        if (partSubstitute.getFamilyCode() != null)
            txtfamilycodeValue.setText(partSubstitute.getFamilyCode());
        if (partSubstitute.getCode() != null)
            txtsubstituteValue.setText(partSubstitute.getCode());
        if (partSubstitute.getDate() != null)
            txtsubstitutedateValue.setText(partSubstitute.getDate());
        // The sequence number is boxed, hence the null test; Long.toString unboxes it, so 12 is
        // shown as "12".
        if (partSubstitute.getSequenceNo() != null)
            txtsequencenumValue.setText(Long.toString(partSubstitute.getSequenceNo()));
        if (partSubstitute.getEndDate() != null)
            txtenddateValue.setText(partSubstitute.getEndDate());


    }

    /**
     * Receives calls only because onCreateView set setHasOptionsMenu(true). Returns true when the
     * item is one of delete, edit or copy, except that copy without an id returns false; delete or
     * edit with no substitute still return true. Any other item returns false so other handlers
     * may take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {

            if (partSubstitute != null && partSubstitute.getId() != null) {

                // The numeric id is turned into text, for example 42 becomes "42", and sent with
                // the delete path; delete needs both a substitute and its id.
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), (AppCompatActivity) getActivity(), "/part/substitute/delete");
            }
        } else if (item.getItemId() == R.id.edit) {

            if (partSubstitute != null) {
                // Edit needs only a non-null substitute, not an id, and passes mode value 1 with
                // the whole object.
                PartActionHandler.getInstance().openPartSubstituteInEditMode((AppCompatActivity) getActivity(), partSubstitute, 1);
            }

        } else if (item.getItemId() == R.id.copy) {
            if (partSubstitute != null && partSubstitute.getId() != null) {

                // Copy, like delete, requires the substitute to have an id.
                PartActionHandler.getInstance().openPartSubstituteInCopyMode((AppCompatActivity) getActivity(), partSubstitute);
            } else
                return  false;

        } else
            return  false;
        return  true;

    }

    /**
     * Each label gets its text from a localized and a default string id pair; this runs after the
     * values and touches only the label views.
     */
    private void displayLocaleLabels() {
        txtoldpartnum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lcloldpartnum,R.string.oldpartnum));
        txtnewpartnum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclnewpartnum,R.string.newpartnum));
        txtfamilycode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclfamilycode,R.string.familycode));
        substitutcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsubstcode,R.string.substcode));
        substitutedate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsubstdate,R.string.substdate));
        txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclendate,R.string.endate));
        sequencenum.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclsequencenum,R.string.sequencenum));
    }

}
