/*
 * Shows the attachments step of a multi-screen part kit form. onCreateView takes the kit from the
 * PartRelatedPartKitDetails singleton, turns the activity's static cross icon into a back control
 * to the kit summary, builds the section header and, when a kit exists, wraps its attachment list
 * in an MZAttachmentsView inside layouts_attachments. The save button and the menu save both hand
 * the kit to PartActionHandler.savePartKitObject, and no value is read back from the widget before
 * that call. The left arrow returns to the kit comments step, and onResume rebuilds attachmentsMap
 * and attachments each time the fragment resumes.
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
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.part.PartKit;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartKitAttachmentsFragment extends Fragment {

    private TextView leftArrow, rightArrow, prodInfoHeaderTxt;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3,
            circle_Indicator4, circle_Indicator5;
    private Typeface typeFace;
    private Button saveRecord;
    private LinearLayout layouts_attachments,ll_header;
    /**
     * Read from PartRelatedPartKitDetails in onCreateView; it may be null, which every action
     * checks.
     */
    PartKit partKit;
    /**
     * Stays null when partKit is null or none of the mode flags is true.
     */
    MZAttachmentsView mzAttachmentsView;
    /**
     * Public, and replaced with a new empty map on every resume.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<>();
    /**
     * After the first resume it is never null: either the kit's own list or a new empty list.
     */
    List<EntityAttachment> attachments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_part_rltd_new_part_kit_attachments, container, false);

        this.typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        partKit= PartRelatedPartKitDetails.getInstance().getPartKit();
        initializeViews(rootView);
        // The cross icon's text and font are replaced so that on this step it shows the left-arrow
        // icon string.
        PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeFace);
        // txtcrossimg is static on the activity, so this listener replaces any handler set by an
        // earlier step.
        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Back leaves the wizard step for the kit summary screen.
                navigationHandler.navigateToFragment(R.id.partkitnew_container,getActivity().getSupportFragmentManager(), fragmentTransaction, new PartRltdPartKitNewSummaryFragment());
            }
        });

        setHasOptionsMenu(true);
        // setUpSectionHeader uses typeFace and ll_header, so it runs after both have been set
        // above.
        setUpSectionHeader();

        saveRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePartKitData();
            }
        });

        if(partKit != null){
            // Edit mode wins if several flags are true and passes 4 as the last argument; new and
            // copy mode pass 5.
            if(PartInfoConstants.IS_EDIT_MODE){
                  mzAttachmentsView = new MZAttachmentsView((AppCompatActivity) (getActivity()),null, null, partKit.getAttachments(), 4);
            }else if(PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE){
                mzAttachmentsView = new MZAttachmentsView((AppCompatActivity) (getActivity()),null, null, partKit.getAttachments(), 5);
            }

            try {
                // A UIException is only printed; the root view is still returned, with no
                // attachments widget in it.
                layouts_attachments.addView(mzAttachmentsView.getView(9999));
            } catch (UIException e) {
                e.printStackTrace();
            }



        }



        return rootView;

    }

    private void initializeViews(View rootview){
        ll_header=(LinearLayout)rootview.findViewById(R.id.ll_heade);
        layouts_attachments=(LinearLayout)rootview.findViewById(R.id.layouts_attachments);
        saveRecord=(Button)rootview.findViewById(R.id.saveRecord);
        // The button colour is set against the activity from
        // PartRltdPartKitNewActivity.getInstance(), not getActivity().
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(),saveRecord);

    }

    private void setUpSectionHeader(){

        View sectionViews = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout,null);

        leftArrow=(TextView)sectionViews.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow=(TextView)sectionViews.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The left arrow moves back to the kit comments step; nothing is copied from the
                // attachments widget first.
                navigationHandler.navigateToFragment(R.id.partkitnew_container, PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(), fragmentTransaction,new PartRltdNewPartKitCommentsFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        circle_Indicator1=(TextView)sectionViews.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2=(TextView)sectionViews.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3=(TextView)sectionViews.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4=(TextView)sectionViews.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5=(TextView)sectionViews.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt=(TextView)sectionViews.findViewById(R.id.txt_section_header);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // The title is resolved through LocalizationHelper from the lclattachments and attachments
        // string resources.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments));

        ll_header.addView(sectionViews);

    }

    private void savePartKitData(){
        // With a null kit the save button does nothing.
        if(partKit != null){
            PartActionHandler.getInstance().savePartKitObject(partKit,(AppCompatActivity)getActivity());
        }

    }

    /**
     * The map and list are rebuilt on every resume. A null kit is treated like a kit with no
     * attachments.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachmentsMap = new HashMap<>();
        // A kit with 3 attachments makes attachments refer to the kit's own list; a null or empty
        // kit list gives a fresh ArrayList instead, so the kit's empty list is not shared.
        if(partKit != null && partKit.getAttachments() != null && partKit.getAttachments().size() > 0) {
            attachments = partKit.getAttachments();
        }else{
            attachments = new ArrayList<>();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionStatus = false;
         if(item.getItemId() == R.id.delete){
            if(partKit != null && partKit.getId() != null){
                // Delete needs a stored id and sends it as text together with the kit delete path.
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()),(AppCompatActivity)getActivity(), "/part/kit");
            }
            actionStatus = true;
        }else if (item.getItemId() == R.id.save) {
             if(partKit != null){
                 PartActionHandler.getInstance().savePartKitObject(partKit,(AppCompatActivity)getActivity());
             }
             actionStatus = true;
        }else if(item.getItemId() == R.id.copy){
             // Copy needs both a kit and an id; when either is missing actionStatus stays false,
             // while delete and save report true even when they skip their action.
             if(partKit != null && partKit.getId() != null){
                 PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity)getActivity(),partKit);
                 actionStatus = true;
             }
        }
        return actionStatus;
    }
}
