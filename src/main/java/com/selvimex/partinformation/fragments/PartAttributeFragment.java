/*
 * Shows the first attribute of one part (code, value, unit of measure) below a header strip with
 * left and right arrows and five indicator dots. onCreateView runs everything in order: it loads
 * the font, binds the views, builds the header, decodes the part from the hosting activity's
 * intent extra "partObj" with org.json and Gson, fills in the values, then sets the captions. The
 * arrows move between part-information screens through a FragmentSlider stored under "PRTATTR" in
 * PartActionHandler's shared map. Without that entry they defer to the static
 * PartInfoSummaryFragment.instance. The activity's static txtcrossimg view is rebound so it
 * returns to PartInfoSummaryFragment.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.selvimex.domain.common.EntityAttribute;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartAttribute;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import org.json.JSONObject;

public class PartAttributeFragment extends Fragment {
    /**
     * Slider entry for "PRTATTR". It stays null when the map lacks that entry, and the arrows then
     * fall back to PartInfoSummaryFragment.instance.
     */
    FragmentSlider fragmentSlider;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,
            circle_Indicator5;
    /**
     * Loaded from assets in onCreateView, and it must be set before setUpSectionHeader applies it
     * to the arrows and dots.
     */
    Typeface typeFace;
    private LinearLayout layout_code,layout_value,layout_uom,ll_headerpartprice;
    private TextView prodInfoHeaderTxt;
    private TextView txtcode,txtValue,txtuom,txtValValue,txtuomValue;
    private TextView codeValue;
    /**
     * Holds the part decoded by Gson. It stays null if the intent has no "partObj" extra or if
     * parsing throws.
     */
    Part part;
    PartAttribute partAttribute;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_part_attribute, container, false);
        typeFace =Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Views must be bound first, because setUpSectionHeader adds its header into
        // ll_headerpartprice, which would otherwise still be null.
        intializeViews(mRootView);
        setUpSectionHeader();
        try {
            if(getActivity().getIntent().getStringExtra("partObj")!=null){
                // getJSONObject throws a JSONException instead of returning null when "part" is
                // missing or is not an object. That case lands in the catch below, so the value
                // views keep their layout text.
                JSONObject json = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                if(json.getJSONObject("part")!=null){
                    part=new Gson().fromJson(json.getJSONObject("part").toString(), Part.class);
                    if(part!=null){
                        if(part.getPartAttributes().size()>0){
                            if(part.getPartAttributes().size()>0){
                                // Only the first attribute is shown. A null attribute list or a
                                // null entity attribute throws inside the try and is only printed.
                                displayPartAttributeInfo(part.getPartAttributes().get(0).getEntityAttribute());
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so the code and value captions are filled even when parsing
        // failed.
        displayLocaleLabels();
        // txtcrossimg is a static view shared through the activity class. setOnClickListener
        // replaces any earlier listener, so the fragment created last decides the back action:
        // here, a new PartInfoSummaryFragment placed into container_frame.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler navHandler = NavigationHandler.getInstance();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                navHandler.navigateToFragment(
                        R.id.container_frame,
                        getActivity().getSupportFragmentManager(), ft,
                        new PartInfoSummaryFragment());
            }
        });
        if(PartInformationActivity.getInstance().mzNavigationdrawer!=null){
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return mRootView;
    }
    /**
     * Builds the header strip on its own and appends it to ll_headerpartprice, so intializeViews
     * and the typeFace assignment must run before it.
     */
    private void setUpSectionHeader(){
        View sectionLayout = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow =(TextView)sectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow =(TextView)sectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
        // All four checks guard one lookup. For example, a map that holds "PRTATTR" with a null
        // value leaves fragmentSlider null, just as an absent key does.
        if(PartActionHandler.getInstance().getFragmentSliderMap()!=null&&PartActionHandler.getInstance().getFragmentSliderMap().size()>0
                &&PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTATTR")&&PartActionHandler.getInstance().getFragmentSliderMap().get("PRTATTR")!=null){
            fragmentSlider=PartActionHandler.getInstance().getFragmentSliderMap().get("PRTATTR");
        }
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a slider exists but has no previous code, the tap does nothing. Only when
                // there is no slider does the summary fragment's static instance choose the
                // screen, and that instance must already be set.
                if(fragmentSlider!=null){
                    if(fragmentSlider.getPrvScreenCode()!=null){
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                }else{
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTATTR");
                }

            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the left arrow, using the next screen code.
                if(fragmentSlider!=null){
                    if(fragmentSlider.getNextScreenCode()!=null){
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                }else {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTATTR");
                }

            }
        });
        circle_Indicator1 =(TextView)sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_1);

        circle_Indicator2 =(TextView)sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_2);

        circle_Indicator3 =(TextView)sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_3);


        circle_Indicator4 =(TextView)sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_4);

        circle_Indicator5 =(TextView)sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt=(TextView)sectionLayout.findViewById(R.id.txt_section_header);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // The title comes from LocalizationHelper, given two string resource ids.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartattribut, R.string.partattribut));
        ll_headerpartprice.addView(sectionLayout);

    }


    private void intializeViews(View view) {
        ll_headerpartprice=(LinearLayout)view.findViewById(R.id.ll_headerpartprice);
        layout_code=(LinearLayout)view.findViewById(R.id.layout_code);
        txtcode=(TextView) view.findViewById(R.id.txtcode);
        codeValue=(TextView) view.findViewById(R.id.codeValue);
        layout_value=(LinearLayout) view.findViewById(R.id.layout_value);
        txtValue=(TextView) view.findViewById(R.id.txtValue);
        txtValValue=(TextView) view.findViewById(R.id.txtValValue);
        layout_uom=(LinearLayout) view.findViewById(R.id.layout_uom);
        txtuom=(TextView) view.findViewById(R.id.txtuom);
        txtuomValue=(TextView) view.findViewById(R.id.txtuomValue);

    }

    /**
     * Copies each non-null field into its value view. A null field leaves the text the layout
     * already shows rather than clearing it.
     */
    private void displayPartAttributeInfo(EntityAttribute entityAttribute) {

        if(entityAttribute.getCode()!=null){
            codeValue.setText(entityAttribute.getCode());
        }
        if(entityAttribute.getValue()!=null){
            txtValValue.setText(entityAttribute.getValue());
        }
        if(entityAttribute.getUom()!=null){
            txtuomValue.setText(entityAttribute.getUom());
        }
    }

    /**
     * Only the code and value captions are set here; txtuom keeps its layout text.
     */
    private void displayLocaleLabels(){
        txtcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcode, R.string.code));
        txtValue.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclvalue, R.string.value));
    }
}
