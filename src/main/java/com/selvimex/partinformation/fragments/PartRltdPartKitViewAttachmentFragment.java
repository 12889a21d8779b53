/*
 * Shows the attachments of one part kit as a page inside the activity's container_viewframe.
 * onCreateView loads the icon font, finds the container views and builds a section header whose
 * left arrow opens the comments page. It then rebuilds the PartKit from the JSON string in the
 * hosting activity's intent extra "partkitobj" and, when the kit has attachments, adds an
 * MZAttachmentsView for them. It also points the activity's static back control at the summary
 * page. Delete, edit and copy menu actions for the loaded kit go to PartActionHandler.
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
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.UIException;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewAttachmentFragment extends Fragment {

    /**
     * Decoded from the intent in onCreateView; it stays null when the extra is absent or decodes
     * to null, and then the menu actions do nothing.
     */
    PartKit partKit;

    private LinearLayout llmainLayout;
    private LinearLayout ll_header;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView prodInfoHeaderTxt;
    private LinearLayout ll_header_reg_view_attachment_details;
    private LinearLayout layoutattachments;
    /**
     * Icon font from assets/fonts/ccmize.ttf, loaded in onCreateView before the header and the
     * back control use it.
     */
    Typeface typeFace;
    /**
     * Built only when the kit has at least one attachment; otherwise it stays null.
     */
    MZAttachmentsView mzAttachmentsView;
    private BitmapManager bitmapManager;


    public PartRltdPartKitViewAttachmentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.partkit_view_attachments, container, false);
        // Loaded before setUpSectionHeader, which applies it to the header arrows and dots.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header into the ll_header found here.
        initializeViews(view);
        // Lets onOptionsItemSelected receive the delete, edit and copy items.
        setHasOptionsMenu(true);
        setUpSectionHeader();


        if (getActivity().getIntent().getExtras() != null) {

            // The kit is decoded on every view creation, so each fragment instance works on its
            // own PartKit built from the same JSON extra.
            if (getActivity().getIntent().getExtras().getString("partkitobj") != null) {
                partKit = new Gson().fromJson(getActivity().getIntent().getExtras().getString("partkitobj"), PartKit.class);

                // With no attachments nothing is added, and layoutattachments keeps only what the
                // layout itself holds.
                if (partKit != null) {
                    //Display Attachments
                    if (partKit.getAttachments().size() > 0) {
                        // The cast requires the hosting activity to be an AppCompatActivity.
                        mzAttachmentsView = new MZAttachmentsView((AppCompatActivity) getActivity(), null, null, partKit.getAttachments(), 3);
                        try {

                            // The widget's view is appended after any existing children of
                            // layoutattachments.
                            layoutattachments.addView(mzAttachmentsView.getView(9999));


                        } catch (UIException e) {
                            // A UIException from getView only prints its stack trace, and the
                            // fragment still returns its view without attachments.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // The activity's shared static back button is re-pointed each time this view is created,
        // so it leads back to the summary fragment in container_viewframe.
        PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction currentFragmentTrans = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_viewframe, getActivity().getSupportFragmentManager(), currentFragmentTrans, new PartRltdPartKitViewSummaryFragment());
            }
        });


        return view;

    }

    private void initializeViews(View view) {
        bitmapManager = new BitmapManager(getActivity());
        llmainLayout = (LinearLayout) view.findViewById(R.id.llmainlayout);
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        layoutattachments = (LinearLayout) view.findViewById(R.id.layoutattachments);
    }

    private void setUpSectionHeader() {
        LayoutInflater vi = getActivity().getLayoutInflater();

        // Inflated without a parent and then added to ll_header, so the inflater does not apply
        // the root element's layout parameters.
        View v = vi.inflate(R.layout.partinfo_section_layout, null);

        leftArrow = (TextView) v.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) v.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction currentFragmentTrans = getActivity().getSupportFragmentManager().beginTransaction();
                // The left arrow steps back to the comments page in the same container, with a new
                // fragment instance on each tap.
                navigationHandler.navigateToFragment(R.id.container_viewframe, getActivity().getSupportFragmentManager(), currentFragmentTrans, new PartRltdPartKitCommentsViewFragment());
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        circle_Indicator1 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) v.findViewById(R.id.tv_cc_home_section_name_dot_5);


        prodInfoHeaderTxt = (TextView) v.findViewById(R.id.txt_section_header);

        // The arrows and dots show icon glyphs, so they need the icon font set here.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);

        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // The section title comes from LocalizationHelper, given the two attachment string
        // resource ids.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments));
        ll_header.addView(v);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Delete and edit consume the item and return true even when no kit or id is loaded, while
        // copy returns true only when it runs.
        if (item.getItemId() == R.id.delete) {
            if (partKit != null) {
                // The id is sent as a string together with the "/part/kit" path.
                if (partKit.getId() != null)
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), (AppCompatActivity) getActivity(), "/part/kit");
            }
            return true;
        } else if (item.getItemId() == R.id.edit) {
            if (partKit != null) {
                // Edit passes 4 here, where the kit-items page passes 2 for the same call.
                if (partKit.getId() != null)
                    PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity) getActivity(), partKit, 4);
            }
            return true;

        } else if (item.getItemId() == R.id.copy) {
            // If either check fails, control drops to return false and Android goes on with its
            // normal menu handling.
            if (partKit != null && partKit.getId() != null) {
                {
                    PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(), partKit);
                    return true;
                }
            }
        }
        return false;
    }
}
