/*
 * Lists the items of a part kit as one of the part-information sections, under a header whose
 * arrows step to the neighbouring sections. onCreateView loads the font, binds the views and
 * builds the header, then parses the activity intent's "partObj" JSON into a PartKit with Gson and
 * lists its items. It also turns the shared title-bar button into a back arrow that shows a new
 * PartInfoSummaryFragment, and enables the activity's left drawer. The arrows use the
 * "PRTKITITEMS" slider entry from PartActionHandler when there is one, otherwise the summary
 * fragment's static instance.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartKitItemsAdapter;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartKitItemsFragment extends Fragment {

	private ListView listpartkititems;
	/**
	 * Kit parsed from the intent extra; stays null if the extra is missing or parsing throws.
	 */
	PartKit partKit;
	private TextView leftArrow,rightArrow,prodInfoHeaderTxt, circle_Indicator1,circle_Indicator2, circle_Indicator3,circle_Indicator4, circle_Indicator5; 
	private PartKitItemsAdapter partKitItemsAdaper;
	/**
	 * Previous and next section codes for this screen; null when PartActionHandler has no
	 * "PRTKITITEMS" entry, which switches both arrows to the summary fragment fallback.
	 */
	FragmentSlider fragmentSlider;
	Part part;
	private LinearLayout ll_header;
	private Typeface typeFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		
		// Must come before setUpSectionHeader, which styles the arrows and dots with this font.
		typeFace = Typeface.createFromAsset(
				getActivity()
				.getAssets(),
				"fonts/ccmize.ttf");
		View view = inflater.inflate(R.layout.fragment_part_kit_items, container, false);
		
		// Views are bound first because setUpSectionHeader adds its header view to ll_header.
		initializeViews(view);
		
		setUpSectionHeader();
		
		try{
			
			
			if(getActivity().getIntent().getStringExtra("partObj")!=null){
		
				// The whole extra is read as a PartKit; the list gets an adapter only when the kit
				// has at least one item.
				partKit = new Gson().fromJson(
						getActivity().getIntent()
						.getStringExtra("partObj"),PartKit.class);
				
				if(partKit!=null && partKit.getPartKitItems().size()>0){
									
					partKitItemsAdaper = new PartKitItemsAdapter((AppCompatActivity)getActivity(), partKit.getPartKitItems());
		
					listpartkititems.setAdapter(partKitItemsAdaper);
		
				}
			
			}
		}
		catch(Exception e){
			// Any exception from parsing or reading the items is printed and swallowed, leaving
			// the list without an adapter while the rest of the screen is still set up.
			e.printStackTrace();
		}
		
		// Replaces the summary fragment's cross and finish-on-click with a left arrow whose click
		// puts a new PartInfoSummaryFragment into container_frame.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
                .getInstance().getActivityInstance().getResources()
                .getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	NavigationHandler fragNavigationHandler = NavigationHandler.getInstance();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragNavigationHandler.navigateToFragment(R.id.container_frame, getActivity()
                        .getSupportFragmentManager(),transaction, new PartInfoSummaryFragment());
            }
        });
        
        
		// Skipped when the activity has no navigation drawer.
		if(PartInformationActivity.getInstance().mzNavigationdrawer != null){
			PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
		}
		return view;
	}

	 /**
     * Initialize the views
     */
    private void initializeViews(View view) {

    	listpartkititems = (ListView)view.findViewById(R.id.listpartkititems);
    	ll_header = (LinearLayout)view.findViewById(R.id.ll_header);
    }

    /**
     * Setup the Section header
     */

    private void setUpSectionHeader(){
        // Inflated without a parent and attached to ll_header at the end of this method.
        View view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
    	leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

        // Requires a non-null, non-empty map holding a non-null "PRTKITITEMS" entry; otherwise
        // fragmentSlider keeps its current value, null on a new fragment.
        if(PartActionHandler.getInstance().getFragmentSliderMap()!=null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0
        		&& PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTKITITEMS") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTKITITEMS")!=null){
        	
        	fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTKITITEMS");
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a slider, a null previous code makes the arrow do nothing. Without one, the
                // step is computed from the summary fragment's ordered list, which needs
                // PartInfoSummaryFragment.instance to exist.
                if(fragmentSlider!=null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity)getActivity());
                    }
                }
                else{
                	PartInfoSummaryFragment.instance.moveToPrevFragment("PRTKITITEMS");
                }
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same rule as the left arrow, using the next code or moveToNextFragment.
                if(fragmentSlider!=null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity)getActivity());
                    }
                }else{
                	PartInfoSummaryFragment.instance.moveToNextFragment("PRTKITITEMS");
                }
            }
        });
        circle_Indicator1 = (TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView)view.findViewById(R.id.txt_section_header);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        // The five indicator dots get the font here, but no text is set on them in this method.
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems));
        ll_header.addView(view);

    }

}
