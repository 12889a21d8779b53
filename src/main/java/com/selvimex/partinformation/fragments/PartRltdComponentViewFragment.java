/*
 * Shows a read-only detail screen for the part component held by the
 * PartRelatedPartComponentDetails singleton. onCreateView runs the steps in order: it inflates the
 * layout, loads the icon font, binds the views, builds the section header, then reads the shared
 * component and fills the value fields. Next it takes over the host activity's static cross button
 * so that it returns to the summary list, and finally it sets the localized labels. The header's
 * right arrow opens the comments fragment in container_compframe. Delete, edit and copy menu items
 * pass the same record to PartActionHandler.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdComponentViewFragment extends Fragment {

    private TextView txtcat, txtcatitemValue;
    private TextView txtcomcode,txtcompcodeValue;
    private TextView txtName;
    private TextView txtNameValue;
    private TextView isactive,txtisactiveValue;
    private TextView txtpart, txtpartcodeValue;
    private TextView txtpartname,txtpartnameValue;
    private LinearLayout  layout_category;
    private LinearLayout  layout_compcode;
    private LinearLayout  layout_name;
    private LinearLayout  layout_isactive;
    private LinearLayout  layout_partcode;
    private LinearLayout  layout_partname;
    private LinearLayout  ll_header;

    private TextView leftArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView rightArrow;
    private TextView prodInfoHeaderTxt;


    /**
     * Loaded in onCreateView before setUpSectionHeader runs, because that method applies it to the
     * arrows and indicator dots.
     */
    Typeface typeFace;
    /**
     * Read from the shared singleton in onCreateView. When it is null, the value fields keep their
     * layout text and every menu action skips its handler call.
     */
    PartComponent partComponent;




    public PartRltdComponentViewFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_part_rltd_component_view, container, false);
        // The icon font turns the glyph strings used on the arrows, dots and cross button into
        // icons.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

        // Must run first: setUpSectionHeader adds its header into ll_header, and both
        // displayPartComponentInfo and displayLocaleLabels write into TextViews bound here.
        intializeViews(rootView);
        setUpSectionHeader();
        // Without this call the fragment is not asked about menu items, so onOptionsItemSelected
        // would not receive delete, edit or copy.
        setHasOptionsMenu(true);
        /**
         * To get the selected Part Component record
         */
        partComponent= PartRelatedPartComponentDetails.getInstance().getPartComponent();
        if(partComponent!=null){
            /**
             * Set the Part component record
             */
            PartRelatedPartComponentDetails.getInstance().setPartComponent(partComponent);
            /**
             * Method is used to display the PartComponent record
             */
            displayPartComponentInfo(partComponent);

        }

        // txtcrossimg is a static field on the host activity. Each fragment that builds its view
        // sets the text, font and listener again, so the most recently created fragment decides
        // what the button does.
        PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler=  NavigationHandler.getInstance();
                // A fresh transaction is handed to NavigationHandler together with the fragment
                // manager, and the handler swaps the fragment shown in container_compframe.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Goes back to the summary list.
                navigationHandler.navigateToFragment(R.id.container_compframe,getActivity().getSupportFragmentManager(),transaction, new PartRltdPartComponentViewSummaryFragment());
            }
        });

        /**
         * Method used to set the Locale labels
         */
        displayLocaleLabels();


        return rootView;
    }

    /**
     * Binds the label TextViews, the value TextViews and the row layouts from the inflated root.
     */
    private void intializeViews(View v) {

        layout_category  = v.findViewById(R.id.layout_category);
        ll_header =v.findViewById(R.id.ll_header);
        txtcat  = v.findViewById(R.id.txtcat);
        txtcatitemValue = v.findViewById(R.id.txtcatitemValue);
        layout_compcode = v.findViewById(R.id.layout_compcode);

        txtcomcode   = v.findViewById(R.id.txtcomcode);
        txtcompcodeValue  = v.findViewById(R.id.txtcompcodeValue);
        layout_name  = (LinearLayout) v.findViewById(R.id.layout_name);
        txtName   = v.findViewById(R.id.txtName);
        txtNameValue  = v.findViewById(R.id.txtNameValue);
        layout_isactive   = v.findViewById(R.id.layout_isactive);

        isactive    = v.findViewById(R.id.isactive);
        txtisactiveValue  = v.findViewById(R.id.txtisactiveValue);
        layout_partcode   = v.findViewById(R.id.layout_partcode);
        txtpart     = v.findViewById(R.id.txtpart);
        txtpartcodeValue   = v.findViewById(R.id.txtpartcodeValue);
        layout_partname   = v.findViewById(R.id.layout_partname);
        txtpartname  = v.findViewById(R.id.txtpartname);
        txtpartnameValue   = v.findViewById(R.id.txtpartnameValue);



    }

    private void setUpSectionHeader() {
        // Inflated with a null parent, so the header gets no layout params until addView attaches
        // it to ll_header below.
        final View sectionViewRef= getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow=(TextView)sectionViewRef.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow=(TextView)sectionViewRef.findViewById(R.id.txt_reg_section_rightarrow);

        // Clicking the left arrow does nothing on this screen.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The right arrow replaces the content of container_compframe with the comments view of
        // the same component.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NavigationHandler navigationHandler=  NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_compframe,getActivity().getSupportFragmentManager(),transaction, new PartRltdPartComponentCommentsViewFragment());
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

        // getLocaleString receives a localized key resource and a default string resource for the
        // header title.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent));

        ll_header.addView(sectionViewRef);
    }

    /**
     * Writes each value only when it is non-null, so a missing value leaves the text that the
     * layout defines. The part name is taken from the first entry of getPartIntl. For example,
     * with two entries the name of index 0 is shown, and with an empty or null list the field is
     * left unchanged.
     */
    private void displayPartComponentInfo(PartComponent partComponent) {


        if (partComponent.getCategory() != null)
            txtcatitemValue.setText(partComponent.getCategory());
        if (partComponent.getStructureCode() != null)
            txtcompcodeValue.setText((partComponent.getStructureCode()));
        if (partComponent.getStructureName() != null)
            txtNameValue.setText(partComponent.getStructureName());
        if (partComponent.getIsActive() != null)
            txtisactiveValue.setText(partComponent.getIsActive());
        if (partComponent.getPart()!=null && partComponent.getPart().getCode()!=null)
            txtpartcodeValue.setText(partComponent.getPart().getCode());
        if (partComponent.getPart()!=null && partComponent.getPart().getPartIntl()!=null && !partComponent.getPart().getPartIntl().isEmpty() && (partComponent.getPart().getPartIntl().get(0)).getName()!=null)
            txtpartnameValue.setText((partComponent.getPart().getPartIntl().get(0)).getName());
    }
    /**
     * onOptionsItemSelected() is used to provide the action for selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Delete needs a non-null id, which is sent as a String with the "/partComponent/delete"
        // path. The method returns true even when nothing was sent, so the click is consumed
        // either way.
        if (item.getItemId() == R.id.delete) {
            if (partComponent != null && partComponent.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()), (AppCompatActivity) getActivity(),"/partComponent/delete");

            }
            return true;
        } else if (item.getItemId() == R.id.edit) {
            // Edit needs only a non-null component, not an id.
            if (partComponent != null) {
                PartActionHandler.getInstance().openPartComponentEditMode((AppCompatActivity) getActivity(), partComponent,1);
            }
            return true;
        }



        else if (item.getItemId() == R.id.copy) {
            // Copy returns true only when the component and its id exist. Otherwise execution
            // falls through to return false, and the click is left unhandled.
            if (partComponent != null && partComponent.getId() != null) {
                PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(), partComponent);
                return true;
            }
        }


        return false;
    }




    /**
     * TO set the Locale labels
     */
    private void displayLocaleLabels() {
        // Each label pairs a localized key resource with a default string resource, in the same
        // way as the header title.
        txtcat.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclitemcat, R.string.itemcat));
        txtcomcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclcomponentcode, R.string.componentcode));
        txtName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclname, R.string.name));
        isactive.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclisactive, R.string.isactive));
        txtpart.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartcode, R.string.partcode));
        txtpartname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));

    }

}
