/*
 * Shows the first availability record of a part (code, name, available quantity) below a header
 * with left and right arrows, five indicator dots and a dropdown of part-information sections.
 * onCreateView runs in order: it loads the font, builds the localized dropdown captions, binds the
 * views, builds the header, decodes the part from the activity intent's "partObj" extra, fills in
 * the values and sets the captions. The arrows use the FragmentSlider kept under "PRTAVLBLE" in
 * PartActionHandler's shared map, or else the static PartInfoSummaryFragment.instance. Tapping the
 * header title opens the dropdown, and the activity's static txtcrossimg view is rebound to go
 * back to a new PartInfoSummaryFragment.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartAvailability;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartAvailablityFragment extends Fragment {
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4,
            circle_Indicator5;
    private Typeface typeFace;
    private TextView prodInfoHeaderTxt;
    private TextView txt_reg_section_page_indicator;
    private ActionBarSpinner tv_spinner;
    /**
     * Localized captions for the seven dropdown sections. They are built in onCreateView before
     * setUpSectionHeader copies them into filteredData.
     */
    private String dropDownItems[];
    /**
     * Backing list handed to the spinner adapter. addingRegistrationChildSpinner clears and
     * refills it from dropDownItems on each call, so repeated calls never add duplicate rows.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    private TextView txtcode, txtname, txtavailqty;
    private TextView txtcodeval, txtnameValue, txtavailqtyval;
    private LinearLayout layout_code, layout_name, layout_value, ll_headerpartprice;
    /**
     * Decoded as the partscatalog Part type, the one that provides getPartAvailabilities here.
     */
    Part part;
    FragmentSlider fragmentSlider;
    /**
     * First entry of the part's availability list, read by showPartAvailability.
     */
    PartAvailability partAvailability;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_part_availablity, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Each caption passes a pair of string resource ids to LocalizationHelper. The array order
        // (part, price, kit, serial, substitute, component, where used) becomes the dropdown row
        // order.
        dropDownItems = new String[]{LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part), LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice), LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial), LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute), LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused)};
        // initViews must come before setUpSectionHeader, which appends to ll_headerpartprice.
        // dropDownItems must also exist already, because building the header copies it.
        initViews(mRootView);
        setUpSectionHeader();
        try {
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject json = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                // getJSONObject throws instead of returning null when "part" is missing, so that
                // case goes to the catch and no values are filled. The captions are still set
                // after the try.
                if (json.getJSONObject("part") != null) {
                    part = new Gson().fromJson(json.getJSONObject("part").toString(), Part.class);
                    if (part != null) {
                        // Only index 0 is shown. An empty list or a null first entry skips
                        // display, while a null list throws and is only printed below.
                        if (part.getPartAvailabilities().size() != 0) {
                            if (part.getPartAvailabilities().get(0) != null) {
                                partAvailability = part.getPartAvailabilities().get(0);
                                showPartAvailability();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        displayLocaleLabels();
        // The static back view is shared by the part-information fragments. Setting a new listener
        // replaces the previous one, so creating this fragment makes the back arrow open a fresh
        // PartInfoSummaryFragment in container_frame.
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
        // The activity singleton must exist here. Only its drawer may be null, and in that case
        // the left drawer is left as it is.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        displayLocaleLabels();
        return mRootView;
    }

    private void initViews(View view) {
        ll_headerpartprice = (LinearLayout) view.findViewById(R.id.ll_headerpartprice);
        layout_code = (LinearLayout) view.findViewById(R.id.layout_code);
        txtcode = (TextView) view.findViewById(R.id.txtcode);
        txtcodeval = (TextView) view.findViewById(R.id.txtcodeval);
        layout_name = (LinearLayout) view.findViewById(R.id.layout_name);
        txtname = (TextView) view.findViewById(R.id.txtname);
        txtnameValue = (TextView) view.findViewById(R.id.txtnameValue);
        layout_value = (LinearLayout) view.findViewById(R.id.layout_value);
        txtavailqty = (TextView) view.findViewById(R.id.txtavailqty);
        txtavailqtyval = (TextView) view.findViewById(R.id.txtavailqtyval);

    }

    /**
     * Depends on ll_headerpartprice, typeFace and dropDownItems all being set by onCreateView
     * before the call.
     */
    private void setUpSectionHeader() {
        View sectionLayout = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) sectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) sectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
        // A "PRTAVLBLE" key mapped to null is treated like an absent key. fragmentSlider then
        // stays null and the arrows defer to the summary fragment.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0
                && PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTAVLBLE") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTAVLBLE") != null) {
            fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTAVLBLE");
        }
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the slider has no previous code, the tap does nothing. Without a slider, the
                // static summary instance chooses the screen, and it must already be set for the
                // tap to work.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTAVLBLE");
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the left arrow, using the next screen code.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTAVLBLE");
                }

            }
        });
        circle_Indicator1 = (TextView) sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) sectionLayout.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) sectionLayout.findViewById(R.id.txt_section_header);
        txt_reg_section_page_indicator = (TextView) sectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
        // The spinner must be bound before addingRegistrationChildSpinner, which gives it its
        // adapter.
        tv_spinner = (ActionBarSpinner) sectionLayout.findViewById(R.id.spinner_reg_section_dropdown);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // Called after prodInfoHeaderTxt is bound, because it attaches the title click listener.
        addingRegistrationChildSpinner();
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartavaile, R.string.partavail));
        ll_headerpartprice.addView(sectionLayout);

    }

    /**
     * For example, seven captions in dropDownItems give seven adapter rows even if this method
     * runs twice, because the list is cleared first.
     */
    private void addingRegistrationChildSpinner() {
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the title tap to the spinner by calling performClick on it, so its list
                // opens as if the spinner itself were tapped.
                tv_spinner.performClick();
            }
        });
        PartInfoChildSpinnerAdapter spinnerAdapter = new PartInfoChildSpinnerAdapter((AppCompatActivity) getActivity(), filteredData);
        tv_spinner.setAdapter(spinnerAdapter);

        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Each field is checked separately. A null record shows nothing, and each null field leaves
     * the layout's text in place.
     */
    private void showPartAvailability() {
        if (partAvailability != null) {
            if (partAvailability.getCode() != null) {
                txtcodeval.setText(partAvailability.getCode());
            }
            if (partAvailability.getName() != null) {
                txtnameValue.setText(partAvailability.getName());
            }
            if (partAvailability.getAvailableQuantity() != null) {
                txtavailqtyval.setText(partAvailability.getAvailableQuantity());
            }


        }
    }

    /**
     * Each call sets the same three captions from LocalizationHelper, so calling it more than once
     * changes nothing.
     */
    private void displayLocaleLabels() {
        txtcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcode, R.string.code));
        txtname.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclname, R.string.name));
        txtavailqty.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclvalue, R.string.availqty));
    }

    private void moveToFragment(Fragment transacting_fragment) {
        NavigationHandler navHandler = NavigationHandler.getInstance();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        navHandler.navigateToFragment(
                R.id.container_frame,
                getActivity().getSupportFragmentManager(), ft,
                transacting_fragment);
    }

}
