/*
 * Shows the comments of a part kit, which is deserialized with Gson from the "partkitobj" extra of
 * the activity's intent. When the kit has comments, an MZCommentsView is built and its view is
 * added to layoutComments. A section header titled with the localized comments string links left
 * to kit items and right to attachments, both inside container_viewframe. The activity's shared
 * cross icon goes back to the kit summary, and the options menu forwards delete, edit and copy to
 * PartActionHandler when the kit has an id.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitCommentsViewFragment extends Fragment {

    MZCommentsView mzCommentsView;
    private TextView leftArrow, rightArrow,circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private LinearLayout layoutComments, ll_header_reg_view_comment_details;
    /**
     * Set only from the intent extra. If the extra is absent, the field keeps whatever it held
     * before, which is null on first creation, and the menu actions then do nothing.
     */
    PartKit partKit;
    Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.partkitview_comments, container, false);
        // Loaded before setUpSectionHeader, which applies this font to the arrows and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // Must run before setUpSectionHeader, which adds the header to
        // ll_header_reg_view_comment_details, and before comments are added to layoutComments.
        intializeViews(v);
        setHasOptionsMenu(true);
        setUpSectionHeader();

        // Each view creation parses the JSON again, producing a new PartKit object. Edits made to
        // a kit elsewhere are therefore seen here only through the intent extra.
        if(getActivity().getIntent().getExtras()!=null &&
                getActivity().getIntent().getExtras().getString("partkitobj")!=null) {
            partKit = new Gson().fromJson(getActivity().getIntent().getExtras().
                    getString("partkitobj"), PartKit.class);

            if(partKit!=null) {
                // With zero comments, no comments view is built and layoutComments stays empty.
                if (partKit.getComments().size() > 0) {
                    mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(),
                            null, null, partKit.getComments(), 3);
                    try {
                        // If building the view throws UIException, the stack trace is printed and
                        // the comments area is left empty.
                        layoutComments.addView(mzCommentsView.getView(9999));
                    } catch (UIException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Turns the shared cross icon into a back arrow that returns to the kit summary.
        PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance()
                .getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));

        // txtcrossimg is static on the activity, so this listener replaces the one set by
        // whichever kit fragment configured it earlier.
        PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_viewframe, getActivity().getSupportFragmentManager(),
                        fragmentTransaction, new PartRltdPartKitViewSummaryFragment());
            }
        });

        return v;
    }

    private void intializeViews(View v) {
        ll_header_reg_view_comment_details = (LinearLayout) v.findViewById(R.id.ll_header_reg_view_comment_details);
        layoutComments = (LinearLayout) v.findViewById(R.id.layoutComments);
    }

    private void setUpSectionHeader() {
        View sectionView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView)sectionView.findViewById(R.id.txt_reg_section_rightarrow);
        // Left goes to kit items and right to attachments, both in container_viewframe.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_viewframe, getActivity().getSupportFragmentManager(),
                        fragmentTransaction, new PartRltdPartKitViewKitItemsFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_viewframe, getActivity().getSupportFragmentManager(),
                        fragmentTransaction, new PartRltdPartKitViewAttachmentFragment());
            }
        });
        // All five dots get the icon font. None of them is highlighted by this fragment.
        circle_Indicator1 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)sectionView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView)sectionView.findViewById(R.id.txt_section_header);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclcomments, R.string.comments));
        // The header is inflated with no parent and is attached here as the last step.
        ll_header_reg_view_comment_details.addView(sectionView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            // Deletes through the "/part/kit" path using the kit id. The item is consumed even
            // when no kit or id is available.
            if (partKit != null && partKit.getId()!=null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()),
                        (AppCompatActivity) getActivity(), "/part/kit");
            }
            return true;
        }

        if (item.getItemId() == R.id.edit) {
            // Unlike the component screens, edit here also requires an id, not just a non-null
            // kit.
            if (partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity)
                        getActivity(), partKit, 3);
            }
            return true;
        }

        if (item.getItemId() == R.id.copy) {
            // Copy returns true only when a kit with an id exists. Otherwise the method returns
            // false and the item is left unhandled.
            if (partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(),
                        partKit);
                return true;
            }
        }

        return false;
    }
}
