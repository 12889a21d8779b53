/*
 * Shows the item step of the part kit wizard by listing the shared kit's items from
 * PartRelatedPartKitDetails in a ListView. It opens PartInfoAddPartKitItemActivity under request
 * code 9990, with POS -1 from the add row or with the tapped row's position. When that activity
 * returns RESULT_OK, onActivityResult creates the adapter if none exists yet, or otherwise
 * refreshes the existing one. The header arrows lead back to the main kit step and on to comments,
 * and the static cross button leads to the summary. onPause writes the kit back into the singleton
 * for the other steps to read.
 */
package com.selvimex.partinformation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartInfoAddPartKitItemActivity;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.adapter.PartKitItemsAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdNewPartKitItemFragment extends Fragment {

    private TextView leftArrow, rightArrow, prodInfoHeaderTxt, circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5;
    PartKit partKit;
    private Typeface typeFace;
    private LinearLayout ll_header, layoutadd;
    private ListView listpartkititems;
    /**
     * Stays null until the kit has at least one item at creation or an add/edit returns RESULT_OK;
     * onActivityResult checks for null before using it.
     */
    PartKitItemsAdapter partRltdPartKitItemsViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_part_rltd_new_part_kit_item, container, false);

        // May be null. The save, delete and copy paths and onPause each check it before use.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

        // Loaded before setUpSectionHeader runs, since the arrows, the dots and the cross button
        // all take this font.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        initializeViews(rootView);

        // The add row passes POS -1 while a tapped row passes its position, so one activity and
        // one request code serve both a new item and an existing one.
        layoutadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent partkititemintent = new Intent(arg0.getContext(), PartInfoAddPartKitItemActivity.class);
                partkititemintent.putExtra("POS", -1);
                // The request code must match the check in onActivityResult, or the list is not
                // refreshed after the activity closes.
                startActivityForResult(partkititemintent, 9990);
            }
        });

        if (PartRelatedPartKitDetails.getInstance().getPartKit() != null) {
            // A kit's item list starts empty (PartKit), so only size() is checked. With no
            // items no adapter is set, and onActivityResult creates one later.
            if (partKit != null && partKit.getPartKitItems().size() > 0) {
                partRltdPartKitItemsViewAdapter = new PartKitItemsAdapter((AppCompatActivity) getActivity(),
                        partKit.getPartKitItems());
                listpartkititems.setAdapter(partRltdPartKitItemsViewAdapter);
            }
        }

        PartRltdPartKitNewActivity.txtcrossimg.setText(
                PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
        // The same static button was bound by the other steps, so this handler replaces theirs
        // while this step is shown.
        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // This leaves the wizard step for the summary screen. Each step rebinds the same
                // static activity button.
                navigationHandler.navigateToFragment(R.id.partkitnew_container, getActivity().getSupportFragmentManager(),
                        transaction, new PartRltdPartKitNewSummaryFragment());

            }
        });

        // Needed so that onOptionsItemSelected receives the delete, save and copy items.
        setHasOptionsMenu(true);

        setUpSectionHeader();

        // pos is the list row that was tapped; for example, tapping the third row sends POS 2.
        listpartkititems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                Intent partkititemintent = new Intent(view.getContext(), PartInfoAddPartKitItemActivity.class);
                partkititemintent.putExtra("POS", pos);
                startActivityForResult(partkititemintent, 9990);

            }
        });

        return rootView;
    }

    /**
     * Must run before setUpSectionHeader and before the listeners are set, because those use
     * ll_header, layoutadd and listpartkititems.
     */
    private void initializeViews(View rootView) {
        ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
        layoutadd = (LinearLayout) rootView.findViewById(R.id.layoutadd);
        listpartkititems = (ListView) rootView.findViewById(R.id.listpartkititems);
    }

    /**
     * Builds the same section header as the comments step. The left arrow goes back to
     * PartRltdNewPartKitfragment and the right arrow goes on to comments. The title here is fixed
     * text rather than a LocalizationHelper lookup.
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
                        transaction, new PartRltdNewPartKitfragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // If right arrow is clicked, it will redirect to
                // Comments
                NavigationHandler navigationHandler = NavigationHandler.getInstance();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                navigationHandler.navigateToFragment(R.id.partkitnew_container, PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(),
                        transaction, new PartRltdNewPartKitCommentsFragment());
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

        prodInfoHeaderTxt.setText(
                "Part Kit Items");

        ll_header.addView(headerView);
    }

    /**
     * Saves only when a kit is held, through the same PartActionHandler call as the menu save.
     */
    private void savePartKitData() {

        if (partKit != null) {
            PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity) getActivity());
        }
    }

    /**
     * Override the on pause method.
     */
    @Override
    public void onPause() {

        super.onPause();

        // Leaving this step stores the kit so the next step's onCreateView, which reads
        // getPartKit(), gets it. A null kit leaves the singleton unchanged.
        if (partKit != null) {
            PartRelatedPartKitDetails.getInstance().setPartKit(partKit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Delete is reported as handled whether or not anything was deleted; a kit without an id
        // is skipped.
        if (item.getItemId() == R.id.delete) {
            if (partKit != null && partKit.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), (AppCompatActivity) getActivity(), "/part/kit");
            }
            return true;

        } else if (item.getItemId() == R.id.save) {
            if (partKit != null) {
                PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity) getActivity());
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Without an id this branch falls through to return false, so copy is reported as not
            // handled.
            if (partKit != null && partKit.getId() != null) {
                // Open the part in copy mode only if the part ID is present.
                PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(), partKit);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and any result other than RESULT_OK such as a cancelled add,
        // leaves the list untouched.
        if (requestCode == 9990) {
            if (resultCode == Activity.RESULT_OK) {

                // With no adapter yet (the kit had 0 items at creation), one is built over the
                // singleton kit's item list and attached. Otherwise notifyDataSetChanged redraws
                // rows from the list the adapter already holds.
                if (partRltdPartKitItemsViewAdapter == null) {
                    partRltdPartKitItemsViewAdapter = new PartKitItemsAdapter((AppCompatActivity) getActivity(),
                            PartRelatedPartKitDetails.getInstance().getPartKit().getPartKitItems());
                    listpartkititems.setAdapter(partRltdPartKitItemsViewAdapter);
                    partRltdPartKitItemsViewAdapter.notifyDataSetChanged();
                } else {
                    partRltdPartKitItemsViewAdapter.notifyDataSetChanged();
                }

            }
        }
    }
}
