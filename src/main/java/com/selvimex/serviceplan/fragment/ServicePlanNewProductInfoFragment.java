/*
 * Builds the product-information step of the new service plan form: it inflates the layout, binds
 * the brand, category, model, serial, parent model and serial, usage and unit fields, and applies
 * an icon font to the search, scan, arrow and dot indicator views. The left arrow returns to the
 * summary fragment and the right arrow moves to the registration-info step, both by replacing the
 * container named in ServicePlanSpecs. Tapping the brand or unit label opens its spinner. The
 * section label switches to a "1 of 4" string when any of three static mode flags in
 * ServicePlanConstants is set. The step dropdown and the activity action bar are wired as in the
 * plan-information step.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanConstants;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanNewProductInfoFragment extends Fragment {

    private Spinner brandSpinner;
    EditText parentModelEditText;
    EditText parentSerialEditText;
    private EditText modelEditText;
    private EditText productSerialEditText;
    private Button btnSaveForm;
    private EditText categoriesEditText;
    private TextView categoriesSearch;
    private TextView productSerialSearch;
    private TextView productSerialScan;
    private TextView modelSearch;
    private EditText usageValue;
    private EditText usageEditText;
    private TextView rightArrow;
    private TextView leftArrow;
    private TextView registration_txt_brand_type;
    private TextView uomSpinnerArrow;
    private Spinner uomSpinner;

    private ActionBarSpinner tv_spinner;
    ServicePlanNewGoToChild serviceplanGotoChild;
    private TextView attachmentInfoHeaderTxt;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    private Button btnSave;
    private Button btnNext;
    String[] dropDownItems;
    ArrayList<String> filteredData = new ArrayList<String>();
    private Fragment selectedFragment;

    @Nullable
    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Taken from the ServicePlanDetails singleton on every onCreateView, so it reflects the plan
     * held there when the view is built.
     */
    private ServicePlan servicePlan = null;
    TextView tv_cc_home_section_name;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View serviceplancontainer = inflater.inflate(R.layout.service_plan_new_product_info, container, false);
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();

        // The typeface is built once per view creation and applied to each icon-like text view so
        // their text renders in the bundled font.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        setHasOptionsMenu(true);

        serviceplanGotoChild = new ServicePlanNewGoToChild();
        // Must be filled before addingServicePlanChildSpinner runs at the end of onCreateView,
        // which copies these labels into the adapter's list.
        dropDownItems = serviceplanGotoChild.getChildDropDown();

        leftArrow = (TextView) serviceplancontainer.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(typeFace);
        rightArrow = (TextView) serviceplancontainer.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(typeFace);

        brandSpinner = (Spinner) serviceplancontainer.findViewById(R.id.brandSpinner);
        registration_txt_brand_type = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_brand_type);
        registration_txt_brand_type.setTypeface(typeFace);
        categoriesEditText = (EditText) serviceplancontainer.findViewById(R.id.categoriesEditText);
        categoriesSearch = (TextView) serviceplancontainer.findViewById(R.id.categoriesSearch);
        categoriesSearch.setTypeface(typeFace);
        // usageEditText and usageValue are both bound to sp_edittxt_usage, so they refer to the
        // same widget.
        usageEditText = (EditText) serviceplancontainer.findViewById(R.id.sp_edittxt_usage);
        modelEditText = (EditText) serviceplancontainer.findViewById(R.id.modelEditText);
        btnSaveForm = (Button) serviceplancontainer.findViewById(R.id.button_new_sp_product_info_save);
        modelSearch = (TextView) serviceplancontainer.findViewById(R.id.modelSearch);
        modelSearch.setTypeface(typeFace);
        productSerialEditText = (EditText) serviceplancontainer.findViewById(R.id.productSerialEditText);
        productSerialSearch = (TextView) serviceplancontainer.findViewById(R.id.productSerialSearch);
        productSerialSearch.setTypeface(typeFace);
        productSerialScan = (TextView) serviceplancontainer.findViewById(R.id.productSerialScan);
        productSerialScan.setTypeface(typeFace);

        uomSpinnerArrow = (TextView) serviceplancontainer.findViewById(R.id.sp_text_uom);
        uomSpinnerArrow.setTypeface(typeFace);
        uomSpinner = (Spinner) serviceplancontainer.findViewById(R.id.sp_spinner_uom);

        circle_Indicator1 = (TextView) serviceplancontainer.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(typeFace);
        circle_Indicator2 = (TextView) serviceplancontainer.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(typeFace);
        circle_Indicator3 = (TextView) serviceplancontainer.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4 = (TextView) serviceplancontainer.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5 = (TextView) serviceplancontainer.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(typeFace);

        btnSave = (Button) serviceplancontainer
                .findViewById(R.id.button_save);

        btnNext = (Button) serviceplancontainer
                .findViewById(R.id.button_next);

        usageValue = (EditText) serviceplancontainer
                .findViewById(R.id.sp_edittxt_usage);

        btnSaveForm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        parentModelEditText = (EditText) serviceplancontainer
                .findViewById(R.id.sp_edittext_parent_model);
        parentSerialEditText = (EditText) serviceplancontainer
                .findViewById(R.id.sp_edittext_parent_serial);
        tv_cc_home_section_name = (TextView) serviceplancontainer
                .findViewById(R.id.tv_cc_home_section_name);

        // The flags are read only here, at view creation; if none of the three is set the label
        // keeps the text from the layout, and changing a flag later does not update an already
        // built view.
        if (ServicePlanConstants.IS_RELATED_EDIT_EDIT_MODE || ServicePlanConstants.IS_RELATED_EDIT_NEW_MODE ||ServicePlanConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
            tv_cc_home_section_name
                    .setText(R.string.REGISTRATION_PAGE_LABEL_NO_1_OF_4);
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each click builds a new summary fragment and a fresh transaction, replacing this
                // step in the container ID held by ServicePlanSpecs.
                NewServicePlanSummeryFragment summeryFragment = new NewServicePlanSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), summeryFragment);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Forward navigation from this step goes to the registration-info fragment.
                ServicePlanNewRegistrationInfoFragment regInfoFragment = new ServicePlanNewRegistrationInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), regInfoFragment);
            }
        });
        categoriesSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            }
        });
        modelSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            }
        });
        productSerialSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            }
        });
        registration_txt_brand_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the spinner from its label makes the label act as part of the brand
                // selector.
                brandSpinner.performClick();
            }
        });
        uomSpinnerArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for the unit spinner: its arrow label forwards the tap so the
                // spinner opens.
                uomSpinner.performClick();
            }
        });
        productSerialScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
            }
        });

        productSerialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (productSerialEditText.getText() != null && !productSerialEditText.getText().toString().isEmpty()) {
                    }
                }
            }
        });

        // The activity's static action bar views are set up before the step dropdown is built from
        // dropDownItems.
        DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(serviceplancontainer);
        return serviceplancontainer;
    }

    /**
     * Clears filteredData before copying so a recreated view keeps exactly one entry per label,
     * points the product header at the dropdown, and navigates to the fragment for the selected
     * position.
     */
    private void addingServicePlanChildSpinner(View serviceplancontainer) {
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {

            filteredData.add(dropDownItems[i]);
        }
        attachmentInfoHeaderTxt = (TextView) serviceplancontainer
                .findViewById(R.id.sp_txt_prod_info_header);
        tv_spinner = (ActionBarSpinner) serviceplancontainer
                .findViewById(R.id.spinner_sp_dropdown);
        // The header text itself opens the dropdown, so the whole header acts as the step
        // selector.
        attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        ServicePlanActionBarChildSpinnerAdapter adapter = new ServicePlanActionBarChildSpinnerAdapter(getActivity(),
                filteredData);
        tv_spinner.setAdapter(adapter);
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // The position goes straight to goToChildFragments, so the label order from
                // getChildDropDown must match the fragments it returns for each position.
                selectedFragment = serviceplanGotoChild.goToChildFragments(arg2);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedFragment);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Relies on static views of ServicePlanNewActivity being assigned before this view is created;
     * the back arrow shows the left-arrow string and leads to the summary fragment, and the title
     * tap opens the activity's action bar dropdown.
     */
    private void DisplayParentNavigationSpinner() {

        ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewServicePlanSummeryFragment fragment = new NewServicePlanSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), fragment);
            }
        });
        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
            }
        });

    }
}
