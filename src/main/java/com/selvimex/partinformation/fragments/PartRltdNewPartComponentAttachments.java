/*
 * Shows the attachments step of the part component new, edit and copy flow, working on the
 * component held by PartRelatedPartComponentDetails. onCreateView reads that component and builds
 * an MZAttachmentsView from its attachment list. The view takes one mode argument when
 * PartInfoConstants.IS_EDIT_MODE is set and another when the new or copy flag is set, and it is
 * then placed in layouts_attachments. Both the save button and the save menu item pass the same
 * component object to PartActionHandler.savePartComponent. The header's left arrow returns to the
 * comments step, and the activity's cross button returns to the new summary fragment.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.dywidgets.MZAttachmentsView;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartInfoConstants;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartRltdNewPartComponentAttachments extends Fragment {

    private LinearLayout  ll_header, layouts_attachments;
    private TextView leftArrow;
    private Button saveRecord;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView rightArrow;
    private TextView prodInfoHeaderTxt;


    /**
     * Replaced with a new empty map on every onResume.
     */
    public HashMap<String, String> attachmentsMap = new HashMap<>();
    /**
     * Set in onResume to the component's attachment list when that list is non-empty, otherwise to
     * a new empty list, so it is not null after onResume.
     */
    List<EntityAttachment> attachments;
    /**
     * Created in onCreateView only when the component is non-null and the edit, new or copy flag
     * is set.
     */
    MZAttachmentsView mzAttachmentsView;
    private Typeface typeFace;

    PartComponent partComponent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_part_rltd_new_part_component_attachments, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

        /**
         * To get the selected Part Component record
         */
        partComponent= PartRelatedPartComponentDetails.getInstance().getPartComponent();

        initializeViews(rootView);

        setUpSectionHeader();
        setHasOptionsMenu(true);

        saveRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePartcomponentData();
            }
        });

        // IS_EDIT_MODE is checked first, so when both the edit flag and the new flag are set, the
        // edit branch wins.
        if (partComponent!=null) {
           if (PartInfoConstants.IS_EDIT_MODE) {
                mzAttachmentsView =new MZAttachmentsView((AppCompatActivity) getActivity(),null,null,partComponent.getAttachments(), 4);
            }
            else if (PartInfoConstants.IS_NEW_MODE ||PartInfoConstants.IS_IN_COPYMODE)
            {
                mzAttachmentsView =new MZAttachmentsView((AppCompatActivity) getActivity(),null,null,partComponent.getAttachments(), 5);
            }
            // Only UIException is caught. When it occurs the stack trace is printed and
            // layouts_attachments stays empty.
            try {
                View attachmentsView = mzAttachmentsView.getView(9999);
                layouts_attachments.addView(attachmentsView);
            } catch (UIException e) {
                e.printStackTrace();
            }
        }



        // Only the font and listener of the activity's static cross button are set here, not its
        // text. The latest fragment to run this decides where the button leads.
        PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler=  NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container,getActivity().getSupportFragmentManager(),transaction, new PartRltdPartComponentNewSummaryFragment());
            }
        });


        return rootView;
    }

    private void initializeViews(View v) {
        // The id is looked up exactly as written, ll_heade.
        ll_header = v.findViewById(R.id.ll_heade);
        layouts_attachments = v.findViewById(R.id.layouts_attachments);
        saveRecord = v.findViewById(R.id.saveRecord);
        // CXBranding applies the button color to the save button.
        CXBranding.getInstance().setButtonColor(getActivity(), saveRecord);
    }

    private void setUpSectionHeader() {
        // Inflated with a null parent and attached to ll_header at the end of the method.
        final View sectionViewRef= getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow=(TextView)sectionViewRef.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow=(TextView)sectionViewRef.findViewById(R.id.txt_reg_section_rightarrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The left arrow goes back to the comments step in partcomponent_container. It
                // uses the fragment manager of the PartRltdPartComponentNewActivity instance.
                NavigationHandler navigationHandler=  NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.partcomponent_container,PartRltdPartComponentNewActivity.getInstance().getSupportFragmentManager(),transaction, new PartRltdNewPartComponentComments());
            }
        });

        // Clicking the right arrow does nothing on this screen.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        circle_Indicator1=(TextView)sectionViewRef.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2=(TextView)sectionViewRef.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3=(TextView)sectionViewRef.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4=(TextView)sectionViewRef.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5=(TextView)sectionViewRef.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView)sectionViewRef.findViewById(R.id.txt_section_header);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments));

        ll_header.addView(sectionViewRef);
    }


    /**
     * savePartcomponentData() is used to save the updated values
     */
    private void savePartcomponentData() {
        // Saving is skipped when no component was found in the shared singleton.
        if (partComponent != null) {
            //Invoking the save method
            PartActionHandler.getInstance().savePartComponent(partComponent, (AppCompatActivity) getActivity());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so the map and the list are rebuilt from the
        // current component.
        attachmentsMap = new HashMap<>();
        if (partComponent != null && partComponent.getAttachments() != null && partComponent.getAttachments().size() > 0) {
            attachments = partComponent.getAttachments();

        } else {
            attachments = new ArrayList<>();
        }
    }

    /**
     * onOptionsItemSelected() is used to provide the action for selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The superclass result is ignored. The branches below decide the return value.
        super.onOptionsItemSelected(item);
        // Does the same as the save button.
        if (item.getItemId() == R.id.save) {
            if (partComponent != null) {
                PartActionHandler.getInstance().savePartComponent(partComponent, (AppCompatActivity) getActivity());

            }
            return true;
        } else if (item.getItemId() == R.id.delete) {
            if (partComponent != null && partComponent.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), (AppCompatActivity) getActivity(),"/partComponent/delete");

            }
            return true;
        }  else if (item.getItemId() == R.id.copy) {
            // Unlike copy on the view screen, copy here needs only a non-null component, and it
            // returns true even when the component is missing.
            if (partComponent != null) {
                PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(), partComponent);
            }
            return true;
        }


        // Menu items other than save, delete and copy are left unhandled.
        return false;
    }




}
