/*
 * Shows the first price entry of a part handed over in the hosting activity's intent, under a
 * header with left/right arrows and a section drop-down. onCreateView runs in a fixed order: it
 * loads the icon font, binds the value rows, builds the localized drop-down labels, builds the
 * header, parses the "partObj" extra with org.json and Gson to fill the values, then sets
 * localized captions and rewires the activity's shared back icon. The header arrows step between
 * sections through a FragmentSlider registered under "PRTPRICE" in PartActionHandler. If there is
 * no such slider, they fall back to PartInfoSummaryFragment's static instance.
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
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartPrice;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartPriceFragment extends Fragment {
    private TextView  currency,startdate,enddate,unitprice,netprice,listprice;
    private TextView  currencyValue,startdateValue,enddateValue,unitpriceValue,netpriceValue,listpriceValue;
    private LinearLayout layout_currency,layout_startdate,layout_enddate,layout_unitprice,layout_netprice,layout_listprice;
    private String[] dropDownItems;
    private ActionBarSpinner tv_spinner;
    private TextView prodInfoHeaderTxt,txt_reg_section_page_indicator,leftArrow,circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5,rightArrow;
    /**
     * Non-null only when PartActionHandler's slider map holds a non-null "PRTPRICE" entry; its
     * null state makes the arrow handlers use the PartInfoSummaryFragment fallback instead.
     */
    FragmentSlider fragmentSlider;
    /**
     * Backing list handed to the spinner adapter; addingRegistrationChildSpinner clears and
     * refills it from dropDownItems, so it never gathers duplicates across calls.
     */
    ArrayList<String> filteredData = new ArrayList<String>();
    private LinearLayout ll_headerpartprice;
    /**
     * Values 0 to 6 follow the order of the labels built into dropDownItems, so PART_PRICE (1) is
     * the position of this fragment's own section.
     */
    final int PART=0,PART_PRICE=1,PART_KIT=2,PART_SERIAL=3,PART_SUBSTITUTE=4,PART_COMPONENT=5,WHERE_USED=6;
    Part part;
    PartPrice partPrice;
    Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_price, container, false);
        // Loaded first because setUpSectionHeader applies it to the arrows and dots, and the
        // shared back icon below uses it too.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Must run before setUpSectionHeader, which adds the header into ll_headerpartprice bound
        // here.
        intializeViews(view);
        // Seven section labels, each resolved by LocalizationHelper from a pair of string
        // resources. They must exist before setUpSectionHeader, whose spinner setup reads
        // dropDownItems.length.
        dropDownItems = new String[]{LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpart,R.string.part),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartprice,R.string.partprice),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartkit,R.string.partkit),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartserial,R.string.partserial),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartsubstitute,R.string.partsubstitute),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartcomponent,R.string.partcomponent),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartwhereused,R.string.partwhereused)

        };
        setUpSectionHeader();
        try {
            // The extra is a JSON text whose "part" member holds the serialized Part. With no
            // extra, the price values keep the text they have in the layout.
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject jsonObject = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                // org.json's getJSONObject throws rather than returning null when "part" is
                // missing or not an object, so that case ends in the catch below.
                if (jsonObject.getJSONObject("part") != null){
                    part = new Gson().fromJson(jsonObject.getJSONObject("part").toString(), Part.class);
                    // Only index 0 is shown; for a part with three prices, the second and third
                    // are ignored. A null price list throws here and is absorbed by the catch.
                    if(part != null && part.getPartPrices().size()!=0  && part.getPartPrices().get(0) != null){
                        partPrice = part.getPartPrices().get(0);
                        displayPartPriceInfo();
                    }
                }
            }
        }catch (Exception e){
            // Any parse or lookup failure leaves the value fields unfilled, but captions and the
            // back icon are still set up afterwards.
            e.printStackTrace();
        }
        displayLocaleLabels();
        // txtcrossimg is a static view on the activity shared by its fragments, so this fragment
        // resets its glyph, font and click handler each time it is created.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Back goes to a fresh PartInfoSummaryFragment placed in container_frame through
                // NavigationHandler.
                navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());

            }
        });
        // The drawer may not exist on the activity, so it is only enabled when present.
        if(PartInformationActivity.getInstance().mzNavigationdrawer!=null){
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }
        return view;
    }

    /**
     * Binds label, value and row views from the inflated layout; displayPartPriceInfo and
     * displayLocaleLabels write to these, so this must run before either.
     */
    private void intializeViews(View view) {

        ll_headerpartprice = (LinearLayout)view.findViewById(R.id.ll_headerpartprice);

        layout_currency = (LinearLayout)view.findViewById(R.id.layout_currency);
        currency = (TextView)view.findViewById(R.id.currency);
        currencyValue = (TextView)view.findViewById(R.id.currencyValue);

        layout_startdate = (LinearLayout)view.findViewById(R.id.layout_startdate);
        startdate = (TextView)view.findViewById(R.id.startdate);
        startdateValue = (TextView)view.findViewById(R.id.startdateValue);

        layout_enddate = (LinearLayout)view.findViewById(R.id.layout_enddate);
        enddate = (TextView)view.findViewById(R.id.enddate);
        enddateValue = (TextView)view.findViewById(R.id.enddateValue);

        layout_unitprice = (LinearLayout)view.findViewById(R.id.layout_unitprice);
        unitprice = (TextView)view.findViewById(R.id.unitprice);
        unitpriceValue = (TextView)view.findViewById(R.id.unitpriceValue);

        layout_netprice = (LinearLayout)view.findViewById(R.id.layout_netprice);
        netprice = (TextView)view.findViewById(R.id.netprice);
        netpriceValue = (TextView)view.findViewById(R.id.netpriceValue);

        layout_listprice = (LinearLayout)view.findViewById(R.id.layout_listprice);
        listprice = (TextView)view.findViewById(R.id.listprice);
        listpriceValue = (TextView)view.findViewById(R.id.listpriceValue);

    }

    /**
     * Builds the section header (arrows, five dot indicators, title, drop-down) from a separate
     * layout inflated without a parent, then appends it to ll_headerpartprice.
     */
    private void setUpSectionHeader(){
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);

        leftArrow   = (TextView)headerView.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow  = (TextView)headerView.findViewById(R.id.txt_reg_section_rightarrow);

        // Each check guards the next lookup. The slider is taken only when the map exists, is
        // non-empty, has "PRTPRICE" and maps it to a non-null value.
        if (PartActionHandler.getInstance().getFragmentSliderMap() != null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0 && PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTPRICE") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTPRICE") != null)
            fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTPRICE");

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a slider but no previous screen code, a tap does nothing; only a missing
                // slider triggers the fallback.
                if(fragmentSlider!=null){
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), ((AppCompatActivity) getActivity()));
                    }
                }else{
                    // Depends on PartInfoSummaryFragment.instance being set; the key tells it
                    // which section to move back from.
                    PartInfoSummaryFragment.instance.moveToPrevFragment("PRTPRICE");
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(fragmentSlider!=null){
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), ((AppCompatActivity) getActivity()));
                    }
                }else{
                    // Same fallback as the left arrow, moving forward from the "PRTPRICE" section.
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTPRICE");
                }
            }
        });
        circle_Indicator1 = (TextView)headerView.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView)headerView.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView)headerView.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView)headerView.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView)headerView.findViewById(R.id.tv_cc_home_section_name_dot_5);

        prodInfoHeaderTxt = (TextView) headerView.findViewById(R.id.txt_section_header);
        txt_reg_section_page_indicator = (TextView)headerView.findViewById(R.id.txt_reg_section_page_indicator);
        tv_spinner = (ActionBarSpinner) headerView.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);

        // Called after prodInfoHeaderTxt and tv_spinner are bound above, since it attaches
        // listeners and the adapter to them.
        addingRegistrationChildSpinner();

        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclpartprice,R.string.partprice));

        ll_headerpartprice.addView(headerView);
    }

    /**
     * Copies every section label into filteredData and attaches it to the header spinner. Tapping
     * the title text opens the spinner.
     */
    private void addingRegistrationChildSpinner() {
        filteredData.clear();
        for(int i=0; i < dropDownItems.length; i++){
            filteredData.add(dropDownItems[i]);
        }
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_spinner.performClick();
            }
        });
        PartInfoChildSpinnerAdapter dataAdapter = new PartInfoChildSpinnerAdapter((AppCompatActivity) getActivity(), filteredData);
        tv_spinner.setAdapter(dataAdapter);
        // Both callback bodies are empty, so picking an item in the drop-down triggers no
        // navigation from this fragment.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Each field is written only when non-null. For example, a price with a unit price but no end
     * date fills the unit price row and leaves the end date row with its layout text.
     */
    private void displayPartPriceInfo(){
        if(partPrice != null){
            if(partPrice.getCurrencyCode() != null)
                currencyValue.setText(partPrice.getCurrencyCode());
            if(partPrice.getStartDate() != null)
                startdateValue.setText(partPrice.getStartDate());
            if(partPrice.getEndDate() != null)
                enddateValue.setText(partPrice.getEndDate());
            if(partPrice.getUnitPrice() != null)
                unitpriceValue.setText(partPrice.getUnitPrice());
            if(partPrice.getNetPrice() != null)
                netpriceValue.setText(partPrice.getNetPrice());
            if(partPrice.getListPrice() != null)
                listpriceValue.setText(partPrice.getListPrice());
            
        }
    }

    /**
     * Replaces the content of container_frame with the given fragment through NavigationHandler,
     * the same steps the back icon's handler uses.
     */
    private void moveToRightLeftNavigation(Fragment fragment) {

        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, fragment);
    }
    /**
     * Sets the caption of each price row from LocalizationHelper, drawing on the same string-pair
     * lookup as the drop-down labels.
     */
    private void displayLocaleLabels(){
        currency.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclcurrency,R.string.currency));
        startdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclstartdate,R.string.startdate));
        enddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclenddate,R.string.enddate));
        unitprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclunitprice,R.string.unitprice));
        netprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lclnetprice,R.string.netprice));
        listprice.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(),R.string.lcllistprice,R.string.listprice));
    }

}
