/*
 * Shows the comments page of a part substitute viewer, read-only. The substitute is parsed with
 * Gson from the host activity's "partsubstituteobj" intent extra, and its comments are drawn by an
 * MZCommentsView placed into layoutComments. A section header with left and right arrows, five dot
 * indicators and a localized "comments" title is inflated into the header layout. The left arrow
 * navigates to PartRltdSubstituteViewFragment, and the activity's static txtcrossimg becomes a
 * back arrow to PartRltdPartSubstituteViewSummaryFragment, both in container_subsframe. Delete,
 * edit and copy menu items pass the parsed substitute to PartActionHandler.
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
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartSubstituteCommentsViewFragment extends Fragment {

    private TextView leftArrow;
    Typeface typeFace;
    private TextView rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private LinearLayout ll_header_reg_view_comment_details;
    private LinearLayout layoutComments;
    PartSubstitute partSubstitute;
    MZCommentsView mzCommentsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.partkitview_comments, container, false);

        // Loaded before setUpSectionHeader runs, because that method applies this typeface to the
        // arrows and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");


        // Must run before setUpSectionHeader, which adds the header into the layout looked up
        // here.
        intializeViews(rootView);

        setUpSectionHeader();
        setHasOptionsMenu(true);
        // If there are no extras or the key is missing, partSubstitute stays null. The comments
        // area then stays empty and every menu action below does nothing.
        if(getActivity().getIntent().getExtras() != null  && getActivity().getIntent().getExtras().getString("partsubstituteobj") != null){
            Gson gson = new Gson();
            partSubstitute = gson.fromJson(getActivity().getIntent().getExtras().getString("partsubstituteobj"), PartSubstitute.class);
            // The comments view is built only when at least one comment exists; with zero comments
            // layoutComments is left empty.
            if(partSubstitute != null && partSubstitute.getComments().size() > 0){

                mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null,  partSubstitute.getComments(), 3);

                // A UIException from building the comments view is only printed, so the page still
                // shows, just without comments.
                try {
                    layoutComments.addView(mzCommentsView.getView(9999));
                } catch (UIException e) {
                    e.printStackTrace();
                }
            }

        }

        // This fragment reuses the activity's static close view as a back arrow. It sets the
        // left-arrow glyph and font and replaces any listener a previous fragment set, so tapping
        // it swaps the summary fragment into container_subsframe.
        PartRltdPartSubstituteViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartSubstituteViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstituteViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh summary fragment is created on each tap, and its transaction is begun
                // here before being handed to NavigationHandler.
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_subsframe, getFragmentManager(), transection, new PartRltdPartSubstituteViewSummaryFragment());
            }
        });


        return rootView;
    }


    private void intializeViews(View rootView) {

        ll_header_reg_view_comment_details = (LinearLayout) rootView.findViewById(R.id.ll_header_reg_view_comment_details);
        layoutComments = (LinearLayout) rootView.findViewById(R.id.layoutComments);
    }

    private void setUpSectionHeader() {
        // Inflated with no parent; its layout parameters come from
        // ll_header_reg_view_comment_details when it is added at the end of this method.
        View view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transection = getFragmentManager().beginTransaction();
                // The left arrow moves to PartRltdSubstituteViewFragment in the same
                // container_subsframe that the close view targets.
                navigationHandler.navigateToFragment(R.id.container_subsframe, getFragmentManager(), transection, new PartRltdSubstituteViewFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);

        // The arrows and dots render glyphs from the icon font, so each one gets the typeface
        // loaded in onCreateView.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // The header title uses the same localized "comments" label lookup as the summary screen's
        // second row.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments));
        ll_header_reg_view_comment_details.addView(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
          // Delete requires a non-null id, because the id string is what gets posted to the delete
          // endpoint. Otherwise nothing happens, but the click is still reported as handled.
          if(partSubstitute != null && partSubstitute.getId() != null) {

              PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), (AppCompatActivity) getActivity(), "/part/substitute/delete");
          }
            return true;

        } else if (item.getItemId() == R.id.edit) {
            // Edit opens the substitute with the mode value 2 and only needs a non-null
            // substitute, not an id.
            if (partSubstitute != null) {
                PartActionHandler.getInstance().openPartSubstituteInEditMode((AppCompatActivity) getActivity(), partSubstitute, 2);
            }

            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Unlike edit, copy here also requires an id. When either check fails, control reaches
            // the final return and the item is reported as not handled.
            if(partSubstitute != null && partSubstitute.getId() != null) {
            PartActionHandler.getInstance().openPartSubstituteInCopyMode((AppCompatActivity) getActivity(), partSubstitute);

            return true;
        }

    }
        return false;
}

}
