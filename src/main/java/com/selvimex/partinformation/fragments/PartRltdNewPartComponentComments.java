/*
 * Shows the comments step of a multi-screen part component form and keeps the shared part
 * component in step with what is typed there. onCreateView takes the part component from the
 * PartRelatedPartComponentDetails singleton, builds the section header with its arrows, then wraps
 * the component's comment list in an MZCommentsView placed in layoutComments. The left and right
 * arrows, the save button and the menu save all pass through saveComments first, so partComponent
 * carries the edited list before navigation or saving. Which widget variant is built depends on
 * the static mode flags in PartInfoConstants, which must be set before this fragment creates its
 * view.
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
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdNewPartComponentComments extends Fragment {

    /**
     * Loaded in onCreateView and applied to the two arrows, the five step dots and the activity's
     * cross icon.
     */
    private Typeface typeFace;
    private TextView leftArrow, rightArrow,prodInfoHeaderTxt;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,
            circle_Indicator4,circle_Indicator5;
    private LinearLayout layoutComments,ll_header;
    private Button saveForm;
    /**
     * Read once from PartRelatedPartComponentDetails in onCreateView; it may be null, and each
     * save, delete and copy path checks it before use.
     */
    PartComponent partComponent;
    /**
     * Built only when partComponent is non-null and one of the three mode flags is true; otherwise
     * it stays null.
     */
    MZCommentsView mzCommentsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_part_rltd_new_part_component_comments, container, false);
        // The font must be loaded before setUpSectionHeader runs, because that method applies it
        // to every header view.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        partComponent= PartRelatedPartComponentDetails.getInstance().getPartComponent();
        // initializeViews has to come first: setUpSectionHeader adds into ll_header and the
        // listener below is attached to saveForm, both found here.
        initializeViews(rootview);
        setUpSectionHeader();

        // Opts this fragment into the options menu so onOptionsItemSelected receives the save,
        // delete and copy items.
        setHasOptionsMenu(true);
        saveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePartKit();
            }
        });
        if(partComponent != null){
            // Edit mode is tested first, so if the edit flag and the new flag were both true the
            // edit variant (last argument 4) is built; new and copy mode pass 5.
            if(PartInfoConstants.IS_EDIT_MODE) {
                mzCommentsView = new MZCommentsView((AppCompatActivity) (getActivity()), null,null, partComponent.getComments(), 4);
            }else if(PartInfoConstants.IS_NEW_MODE || PartInfoConstants.IS_IN_COPYMODE){
                mzCommentsView = new MZCommentsView((AppCompatActivity) (getActivity()), null,null, partComponent.getComments(), 5);
            }
        }


        try {
            // A UIException from building the widget view is only printed; the comments area is
            // left empty and the root view is still returned.
            layoutComments.addView(mzCommentsView.getView(9999));
        } catch (UIException e) {
            e.printStackTrace();
        }

        // txtcrossimg is a static view owned by the hosting activity, so setting its listener here
        // replaces whatever handler an earlier step attached.
        PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The cross goes to the summary screen without calling
                // saveComments. Comments typed on this step are not copied into partComponent on
                // this path.
                navigationHandler.navigateToFragment(R.id.partcomponent_container, getActivity().getSupportFragmentManager(),fragmentTransaction,new PartRltdPartComponentNewSummaryFragment());
            }
        });

        return rootview;
    }

    private void setUpSectionHeader(){
        // The header is inflated with no parent and only attached to ll_header at the end of this
        // method.
        View sectionViews = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout,null);;
        leftArrow=(TextView)sectionViews.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow=(TextView)sectionViews.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Comments are stored before leaving, so going back to the component step keeps
               // what was typed here.
               saveComments();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container, getActivity().getSupportFragmentManager(),fragmentTransaction,new PartRltdNewPartComponentFragment());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same store happens before moving forward to the attachments step.
                saveComments();
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container, getActivity().getSupportFragmentManager(),fragmentTransaction,new PartRltdNewPartComponentAttachments());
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

        // The header title is resolved through LocalizationHelper, given both the lclcomments and
        // the comments string resources.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments));

        ll_header.addView(sectionViews);

    }

    private void initializeViews(View rootview){
        ll_header=(LinearLayout)rootview.findViewById(R.id.ll_header);
        layoutComments=(LinearLayout)rootview.findViewById(R.id.layoutComments);
        saveForm=(Button)rootview.findViewById(R.id.saveForm);
        // The save button takes the brand colour for the hosting activity.
        CXBranding.getInstance().setButtonColor(getActivity(),saveForm);
    }

    /**
     * A null comment list never overwrites partComponent. An empty list is written back, so once
     * every comment is removed in the widget, the object holds no comments.
     */
    private void saveComments(){
        if(partComponent != null){
            if(mzCommentsView.getCommentList() != null) {
                partComponent.setComments(mzCommentsView.getCommentList());
            }
        }
    }

    /**
     * Pulls the comments into partComponent and then hands it to PartActionHandler; with a null
     * component the save button does nothing.
     */
    private void savePartKit(){
        if(partComponent != null){
            saveComments();
            PartActionHandler.getInstance().savePartComponent(partComponent,(AppCompatActivity)getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is discarded; actionStatus alone decides what is returned.
        super.onOptionsItemSelected(item);
        boolean actionStatus = false;
        // The menu save calls saveComments first, like the save button, so the comments edited on
        // this screen are sent.
        if (item.getItemId() == R.id.save) {
            if(partComponent != null){
                saveComments();
                PartActionHandler.getInstance().savePartComponent(partComponent,(AppCompatActivity)getActivity());
            }
            actionStatus = true;
        }else if(item.getItemId() == R.id.delete){
            // Delete needs a stored id, which is turned into text with String.valueOf and sent
            // together with the component delete path.
            if(partComponent != null && partComponent.getId() != null){
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()),(AppCompatActivity)getActivity(), "/partComponent/delete");
            }
            // Each of the three items is reported as handled even when the null check skips the
            // action.
            actionStatus = true;
        }else if(item.getItemId() == R.id.copy){
            if(partComponent != null){
                PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity)getActivity(),partComponent);
            }
            actionStatus = true;
        }
        return actionStatus;

    }
}
