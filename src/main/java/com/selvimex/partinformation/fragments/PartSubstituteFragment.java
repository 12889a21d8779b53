/*
 * Lists the substitutes of a part kit that the host activity received as JSON in its "partObj"
 * intent extra. onCreateView reads the context-menu flag, binds views, builds the section header,
 * parses the extra with Gson and attaches a PartSusbstituteAdapter when the kit has substitutes.
 * It then turns PartInformationActivity's static cross icon into a back arrow and enables the left
 * navigation drawer when one exists. The header arrows step to neighbouring sections through the
 * FragmentSlider registered under "PRTSUBST", or through PartInfoSummaryFragment.instance when
 * none is registered; when opened from the context menu, both arrows are hidden and back closes
 * the activity.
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

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartSusbstituteAdapter;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartSubstituteFragment extends Fragment {

    private TextView  leftArrow, rightArrow, prodInfoHeaderTxt;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private ListView listsubstitute;
    private PartSusbstituteAdapter partSusbstituteAdapter;
    /**
     * Read in onCreateView before setUpSectionHeader, which uses it to hide the arrows, and read
     * again by the back arrow listener.
     */
    boolean  isFromctxMenu;
    PartKit partKit;
    PartSubstitute partSubstitute;
    FragmentSlider fragmentSlider;
    private LinearLayout ll_headerpartprice;
    private Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View rootView = inflater.inflate(R.layout.fragment_part_substitute, container, false);
        // Must be read before setUpSectionHeader runs, or the arrows would stay visible for
        // context-menu launches.
        isFromctxMenu = getActivity().getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
        // Binds ll_headerpartprice, which setUpSectionHeader needs for addView.
        initializeViews(rootView);
        setUpSectionHeader();

        try {
            // Without the extra, nothing is parsed and the list stays without an adapter.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                Gson gson = new Gson();
                partKit = gson.fromJson(getActivity().getIntent().getStringExtra("partObj"), PartKit.class);


                // An empty substitute list leaves the ListView without an adapter, so it shows no
                // rows.
                if (partKit != null && partKit.getPartSubstitutes().size() > 0) {
                    partSusbstituteAdapter = new PartSusbstituteAdapter((AppCompatActivity) getActivity(), partKit.getPartSubstitutes());
                    listsubstitute.setAdapter(partSusbstituteAdapter);

                }

            }
        } catch (Exception exception) {
            // Parse or adapter errors are printed and swallowed; the header and back arrow are
            // still set up below.
            exception.printStackTrace();
        }

        // Show a back arrow icon instead of the cross in PartInformationActivity
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // From the part screen, back replaces container_frame with the summary; from the
               // context menu, the activity is closed instead.
               if(!isFromctxMenu) {
                   NavigationHandler.getInstance().navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(),
                           getActivity().getSupportFragmentManager().
                                   beginTransaction(), new PartInfoSummaryFragment());
               }else{
                   getActivity().finish();
               }

            }
        });
        // The drawer field may be null on this activity instance, so it is enabled only when
        // present.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return rootView;
    }

    private void initializeViews(View rootView) {
        listsubstitute = (ListView) rootView.findViewById(R.id.listsubstitute);
        ll_headerpartprice = (LinearLayout) rootView.findViewById(R.id.ll_headerpartprice);
    }

    private void setUpSectionHeader() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = headerView.findViewById(R.id.txt_reg_section_rightarrow);

        // Uses the slider only when the map exists, is non-empty and holds a non-null entry for
        // "PRTSUBST"; otherwise fragmentSlider stays null and the arrows fall back to the summary
        // fragment.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0 && PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTSUBST") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTSUBST") != null) {
            this.fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTSUBST");

        }
        // GONE also removes the arrows from the layout, so their listeners set below cannot fire.
        if (isFromctxMenu){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);

        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a slider but no previous code, the click does nothing; the summary fallback
                // is used only when no slider exists at all.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    // Relies on the static summary instance having been set, and passes this
                    // section's code so it can find the section before it.
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTSUBST");
                }

            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSlider != null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    // Same fallback as the left arrow, asking the summary for the section after
                    // "PRTSUBST".
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTSUBST");
                }
            }
        });
        circle_Indicator1 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) headerView.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) headerView.findViewById(R.id.txt_section_header);
        // The arrows and dots use the asset font loaded in onCreateView before this method runs.
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartsubstitute, R.string.partsubstitute));
        ll_headerpartprice.addView(headerView);
    }

}
