/*
 * Shows the comments step of the part kit wizard. It reads the shared kit from
 * PartRelatedPartKitDetails, wraps the kit's comment list in an MZCommentsView and adds that
 * widget under a section header. The header's arrows lead back to the item step and on to the
 * attachments step, and the activity's static cross button is rebound to open the summary. Saving,
 * from the button or from the options menu, first copies the widget's list onto the kit with
 * saveComments and then hands the kit to PartActionHandler. Delete and copy from the menu act only
 * on a kit that has an id.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.List;

public class PartRltdNewPartKitCommentsFragment extends Fragment {

    /**
     * Built in onCreateView with mode 5 or 4, chosen from the PartInfoConstants flags, and read
     * again by saveComments each time a save is requested.
     */
    MZCommentsView mzCommentsView;
    PartKit partKit;
    /**
     * Holds the kit's own list when the kit has at least one comment, otherwise a new empty list;
     * it is set once in onCreateView.
     */
    List<EntityComment> comments;
    private Typeface typeFace;
    private TextView leftArrow, rightArrow, prodInfoHeaderTxt, circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5;
    private LinearLayout ll_header, layoutComments;
    private Button saveForm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_part_rltd_part_kit_new_comments, container, false);

        // The kit is shared through the PartRelatedPartKitDetails singleton, so this step sees
        // whatever kit the other wizard steps placed there, and that kit may be null.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

        // A null kit, a null list and an empty list all lead to a fresh ArrayList; for example, a
        // kit with 0 comments leaves this field holding a new empty list rather than the kit's own
        // list.
        if (partKit != null && partKit.getComments() != null && partKit.getComments().size() > 0) {
            comments = partKit.getComments();
        } else {
            comments = new ArrayList<EntityComment>();
        }

        // The icon font has to be loaded before initializeViews and setUpSectionHeader run,
        // because the cross button, the header arrows and the five dots all take this typeface.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        initializeViews(rootView);

        // txtcrossimg is a static view on the activity, so every wizard step overwrites its text,
        // font and click handler; here it gets the left-arrow glyph and a handler that leads to
        // the summary.
        PartRltdPartKitNewActivity.txtcrossimg
                .setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partkitnew_container, getActivity().getSupportFragmentManager(),
                        transaction, new PartRltdPartKitNewSummaryFragment());

            }
        });

        // Without this call, onOptionsItemSelected below is not invoked for the delete, save and
        // copy items.
        setHasOptionsMenu(true);

        // Uses ll_header, which is only assigned in initializeViews, so this call must come after
        // that one.
        setUpSectionHeader();

        // 5: new/copy mode, 4: edit mode
        if (PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE) {
            mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null, partKit.getComments(), 5);
        } else if (PartInfoConstants.IS_EDIT_MODE) {
            mzCommentsView = new MZCommentsView((AppCompatActivity) getActivity(), null, null, partKit.getComments(), 4);
        }

        // The button save and the menu save follow the same path: comments are folded into the kit
        // first, and then the kit is saved.
        saveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePartKit();
            }
        });

        // Adding the comment view created to the Layout
        try {
            // getView can throw UIException. The exception is only logged, so in that case the
            // fragment still shows, but without the comment widget.
            layoutComments.addView(mzCommentsView.getView(9999));
        } catch (UIException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Binds the header, the comments container and the save button from the inflated layout and
     * applies the branding colour to the button; it must run before any code touches these fields.
     */
    private void initializeViews(View rootView) {

        ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
        layoutComments = (LinearLayout) rootView.findViewById(R.id.layoutComments);
        saveForm = (Button) rootView.findViewById(R.id.saveForm);
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(), saveForm);

    }

    /**
     * Inflates the shared section header with a null parent and then adds it to ll_header. The
     * left arrow goes back to the part kit item step and the right arrow goes on to attachments.
     * The title is looked up through LocalizationHelper with two string resources.
     */
    private void setUpSectionHeader() {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View headerView = layoutInflater.inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) headerView.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partkitnew_container, PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(),
                        transaction, new PartRltdNewPartKitItemFragment());
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // If right arrow is clicked, it will redirect to
                // Attachments
                NavigationHandler navigationHandler = NavigationHandler.getInstance();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partkitnew_container, PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(),
                        transaction, new PartRltdNewPartKitAttachmentsFragment());
            }
        });

        circle_Indicator1 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView) headerView.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),
                R.string.lclcomments, R.string.comments));

        ll_header.addView(headerView);
    }

    /**
     * Copies the view's list onto the kit whenever it is non-null. An empty result replaces the
     * kit's earlier comments, so clearing every comment is written back.
     */
    private void saveComments() {
        if (mzCommentsView.getCommentList() != null) {
            partKit.setComments(mzCommentsView.getCommentList());
        }
    }

    /**
     * Does nothing when no kit is held. Otherwise saveComments runs before the save call, so the
     * kit that is handed on already carries the widget's comments.
     */
    private void savePartKit() {
        if (partKit != null) {
            saveComments();
            PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity) getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Delete reports the item as handled even when the kit has no id yet; in that case nothing
        // is deleted. The id is sent as text together with the /part/kit path.
        if (item.getItemId() == R.id.delete) {
            if (partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), (AppCompatActivity) getActivity(), "/part/kit");
            }
            return true;

        } else if (item.getItemId() == R.id.save) {
            // The menu save runs saveComments, so comments typed in the view are folded into the
            // kit before this save, as with the button save.
            if (partKit != null) {
                saveComments();
                PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity) getActivity());
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            if (partKit != null && partKit.getId() != null) {
                // Open the partkit in copy mode only if the ID is present.
                PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(), partKit);
                return true;
            }
        }
        return false;
    }
}
