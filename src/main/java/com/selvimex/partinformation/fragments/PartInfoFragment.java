/*
 * Shows the main attributes of one part in labelled rows: code, name, type, unit of measure, and
 * flags such as serialized, returnable, active, kit, serviceable and stockable. onCreateView
 * inflates the layout and builds seven localized section names. It adds a section header with
 * arrows and a section dropdown, then reads the part JSON from the activity intent, deserializes
 * it with Gson and fills the value rows. Row labels are localized afterwards, and the activity's
 * shared back icon is pointed at PartInfoSummaryFragment. Arrow moves use the "PRTKEY" slider
 * entry from PartActionHandler, with PartInfoSummaryFragment as the fallback and, behind a feature
 * flag, as the handler for forward moves.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartInfoFragment extends Fragment {

    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private TextView txt_reg_section_page_indicator;
    private TextView leftArrow;
    private TextView rightArrow;
    private ActionBarSpinner tv_spinner;
    private TextView prodInfoHeaderTxt;
    /**
     * Copy of dropDownItems handed to the spinner adapter; it is cleared and refilled on each
     * addingRegistrationChildSpinner call, so entries are never doubled.
     */
    ArrayList<String> filteredData = new ArrayList<>();
    /**
     * Seven localized section names, in the order part, price, kit, serial, substitute, component,
     * where used.
     */
    private String[] dropDownItems;
    private LinearLayout ll_header;
    private LinearLayout layout_partcode;
    private LinearLayout layout_partname;
    private LinearLayout layout_partType;
    private LinearLayout layout_partUOM;
    private LinearLayout layout_serializable;
    private LinearLayout layout_returnable;
    private LinearLayout layout_active;
    private LinearLayout layout_kit;
    private TextView partcode;
    private TextView partName;
    private TextView partType;
    private TextView uom;
    private TextView serializable;
    private TextView returnable;
    private TextView active;
    private TextView kit;
    private TextView partcodeValue;
    private TextView partNameValue;
    private TextView partTypeValue;
    private TextView uomValue;
    private TextView serializableValue;
    private TextView returnableValue;
    private TextView activeValue;
    private TextView kitValue;
    private TextView txt_is_serviceableValue;
    private TextView txt_is_stockableValue;
    /**
     * Index constants for those seven names, numbered 0 to 6 in the same order as dropDownItems.
     */
    final int PART = 0;
    final int PART_PRICE = 1;
    final int PART_KIT = 2;
    final int PART_SERIAL = 3;
    final int PART_SUBSTITUTE = 4;
    final int PART_COMPONENT = 5;
    final int WHERE_USED = 6;
    Part part;
    /**
     * Set only when the slider map holds a non-null "PRTKEY" entry; while it is null, both arrows
     * take their fallback paths.
     */
    FragmentSlider fragmentSlider = null;


    Typeface typeFace;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_info, container, false);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Views are looked up first because setUpSectionHeader, displayPartInfo and
        // displayLocaleLabels all write into them.
        intializeViews(view);

        // Each name is fetched through LocalizationHelper from a localized and a default string
        // id. The array must exist before setUpSectionHeader, whose spinner setup reads its length
        // and would fail on a null array.
        dropDownItems = new String[]{
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent),
                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused)
        };
        setUpSectionHeader();
        try {
            if (getActivity().getIntent().getStringExtra("partObj") != null) {
                JSONObject partObj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
                boolean partexist = false;
                // getJSONObject throws instead of returning null when "part" is missing, so that
                // case goes to the catch block and no values are shown.
                if (partObj.getJSONObject("part") != null) {
                    partexist = true;
                }
                if (partexist) {
                    part = new Gson().fromJson(partObj.getJSONObject("part").toString(), Part.class);
                    // Only a non-null deserialized part is passed on for display.
                    if (part != null) {
                        displayPartInfo();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the row labels are set even when the part could not be
        // read.
        displayLocaleLabels();

        // txtcrossimg is a static view on PartInformationActivity shared by its fragments; this
        // replaces its icon and listener so back always returns to PartInfoSummaryFragment, with
        // no context-menu check here.
        PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
        PartInformationActivity.txtcrossimg.setTypeface(typeFace);
        PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler navigationHandler = NavigationHandler.getInstance();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
            }
        });

        // The drawer may be null, so it is enabled only when present.
        if (PartInformationActivity.getInstance().mzNavigationdrawer != null) {
            PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
        }

        return view;
    }

    /**
     * Binds each row's container, label and value views; the serviceable and stockable rows are
     * bound only through their value views.
     */
    private void intializeViews(View view) {
        ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
        layout_partcode = (LinearLayout) view.findViewById(R.id.layout_partcode);
        partcode = view.findViewById(R.id.partcode);
        partcodeValue = view.findViewById(R.id.partcodeValue);

        layout_partname = (LinearLayout) view.findViewById(R.id.layout_partname);
        partName = view.findViewById(R.id.partName);
        partNameValue = view.findViewById(R.id.partNameValue);

        layout_partType = (LinearLayout) view.findViewById(R.id.layout_partType);
        partType = view.findViewById(R.id.partType);
        partTypeValue = view.findViewById(R.id.partTypeValue);

        layout_partUOM = (LinearLayout) view.findViewById(R.id.layout_partUOM);
        uom = view.findViewById(R.id.uom);
        uomValue = view.findViewById(R.id.uomValue);

        layout_serializable = (LinearLayout) view.findViewById(R.id.layout_serializable);
        serializable = view.findViewById(R.id.serializable);
        serializableValue = view.findViewById(R.id.serializableValue);

        layout_returnable = (LinearLayout) view.findViewById(R.id.layout_returnable);
        returnable = view.findViewById(R.id.returnable);
        returnableValue = view.findViewById(R.id.returnableValue);

        layout_active = (LinearLayout) view.findViewById(R.id.layout_active);
        active = view.findViewById(R.id.active);
        activeValue = view.findViewById(R.id.activeValue);

        layout_kit = (LinearLayout) view.findViewById(R.id.layout_kit);
        kit = view.findViewById(R.id.kit);
        kitValue = view.findViewById(R.id.kitValue);

        txt_is_serviceableValue = (TextView) view.findViewById(R.id.txt_is_serviceableValue);
        txt_is_stockableValue = (TextView) view.findViewById(R.id.txt_is_stockableValue);

    }

    /**
     * Builds the header from partinfo_section_layout with no parent. It wires the arrows,
     * indicator dots, title and dropdown, then appends the header to ll_header. It needs
     * intializeViews, the typeface and dropDownItems to be ready.
     */
    private void setUpSectionHeader() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
        leftArrow = (TextView) view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) view.findViewById(R.id.txt_reg_section_rightarrow);

        // A null or empty map, or a missing or null "PRTKEY" entry, leaves fragmentSlider null.
        if ((PartActionHandler.getInstance().getFragmentSliderMap() != null) && (PartActionHandler.getInstance().getFragmentSliderMap().size() > 0)) {
            if ((PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTKEY")) && (PartActionHandler.getInstance().getFragmentSliderMap().get("PRTKEY") != null)) {
                fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTKEY");
            }
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a slider, back follows its previous screen code, and a null code makes the
                // tap do nothing; with no slider it falls back to the summary fragment.
                if (fragmentSlider != null) {
                    if (fragmentSlider.getPrvScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    moveToFragment(new PartInfoSummaryFragment());
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the access-control feature is on, the summary fragment's static instance
                // picks the next screen for "PRTKEY", and any slider is ignored. Otherwise the
                // slider's next code is used, and with no slider the summary instance is asked
                // again. PartInfoSummaryFragment.instance must be non-null whenever either of
                // those paths runs.
                if (AccessControlManager.getInstance().isFeatureIncluded(PartInformationActivity.getInstance(), "FEATURE_SHOW_RELATED_PARTINFO_ITEMS")) {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTKEY");
                } else if (fragmentSlider != null) {
                    if (fragmentSlider.getNextScreenCode() != null) {
                        PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
                    }
                } else {
                    PartInfoSummaryFragment.instance.moveToNextFragment("PRTKEY");
                }
            }
        });
        // The five page-indicator dots get the icon font here; their text is not set in this
        // class.
        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_section_header);
        txt_reg_section_page_indicator = (TextView) view.findViewById(R.id.txt_reg_section_page_indicator);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_reg_section_dropdown);

        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);


        // Must follow the lookups above, since it uses prodInfoHeaderTxt and tv_spinner.
        addingRegistrationChildSpinner();
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part));
        ll_header.addView(view);
    }

    /**
     * Copies each non-null field of the part into its value view, so a null field leaves that
     * view's layout text unchanged. The displayed name comes from the first PartIntl entry. It is
     * skipped when that list is null or empty or that entry's name is null.
     */
    private void displayPartInfo() {

        if (part != null) {

            if (part.getCode() != null) {
                partcodeValue.setText(part.getCode());
            }
            if ((part.getPartIntl() != null) && !part.getPartIntl().isEmpty() && (part.getPartIntl().get(0).getName() != null)) {
                partNameValue.setText(part.getPartIntl().get(0).getName());

            }

            if (part.getType() != null) {
                partTypeValue.setText(part.getType());
            }
            if (part.getUom() != null) {
                uomValue.setText(part.getUom());

            }
            if (part.getIsSerialized() != null) {
                serializableValue.setText(part.getIsSerialized());

            }
            if (part.getIsReturnable() != null) {
                returnableValue.setText(part.getIsReturnable());

            }
            if (part.getIsActive() != null) {
                activeValue.setText(part.getIsActive());

            }
            if (part.getIsKit() != null) {
                kitValue.setText(part.getIsKit());

            }
            if (part.getIsServiceable() != null) {
                txt_is_serviceableValue.setText(part.getIsServiceable());

            }
            if (part.getIsStockable() != null) {
                txt_is_stockableValue.setText(part.getIsStockable());

            }
        }
    }

    /**
     * Copies dropDownItems into filteredData, builds the dropdown adapter over that copy and makes
     * the header title open the spinner.
     */
    private void addingRegistrationChildSpinner() {
        filteredData.clear();
        for (int j = 0; j < dropDownItems.length; j++) {
            filteredData.add(dropDownItems[j]);
        }
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title acts as a tap on the spinner, which opens its list.
                tv_spinner.performClick();
            }
        });

        // The adapter is built over filteredData, so it lists the seven names just copied in.
        PartInfoChildSpinnerAdapter productAdapter = new PartInfoChildSpinnerAdapter((AppCompatActivity) getActivity(), filteredData);
        tv_spinner.setAdapter(productAdapter);


        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets the labels of the eight named rows; the serviceable and stockable rows get no label
     * text here.
     */
    private void displayLocaleLabels() {
        partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
        partName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));
        partType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclparttype, R.string.parttype));
        uom.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcluom, R.string.uom));
        serializable.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisserializable, R.string.isserializable));
        returnable.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisreturnable, R.string.isreturnable));
        active.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisactive, R.string.isactive));
        kit.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcliskit, R.string.iskit));
    }

    /**
     * Replaces container_frame with the given fragment through NavigationHandler, using a fresh
     * transaction from the activity's support fragment manager.
     */
    private void moveToFragment(Fragment fragmentname) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, fragmentname);
    }
}
