/*
 * Builds the plan-information step of the new service plan form: it inflates the layout, applies
 * an icon font from assets to the arrow, calendar and dot indicator views, and wires navigation.
 * The previous and next arrows replace the shared container with the registration-info and
 * additional-info steps through NavigationHandler, and a header-driven dropdown jumps to whichever
 * step ServicePlanNewGoToChild maps to the chosen position. A calendar icon tap records in the
 * static DATE_FLAG which field to fill and then shows the nested DatePickerFragment. That dialog
 * reads and writes the static calendar, formats the pick for the locale and writes it into the
 * matching edit text.
 */
package com.selvimex.serviceplan.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;
import java.util.Calendar;

public class ServicePlanNewPlanFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and by DatePickerFragment; it
     * holds the date the dialog opens on, and onDateSet resets it to today after each pick so the
     * next dialog starts from the current date again.
     */
    private static final Calendar calendar = Calendar.getInstance();
    private static final int EFFECTIVE_DATE_FLAG = 2;
    private static final int PURCHASE_DATE_FLAG = 1;
    /**
     * Which field the next picked date goes to: 0 means none, PURCHASE_DATE_FLAG or
     * EFFECTIVE_DATE_FLAG is set by the icon clicks just before the dialog shows, and onDateSet
     * reads it once and sets it back to 0. It is static because the nested dialog class has no
     * reference to this fragment.
     */
    private static int DATE_FLAG = 0;
    private TextView rightArrow;
    private TextView leftArrow;
    private Spinner brandSpinner;
    private EditText purchaseDateEditText;
    private EditText effectiveDateEditText;
    private TextView purchaseDateImageView;
    private TextView effectiveDateImageView;
    private Spinner typesSpinner, sourceSpinner, purLocationTypeSpinner, purLocationSpinner;
    private TextView typesImageView, sourceImageView, purLocationTypeImageView, purLocationImageView;
    private TextView circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5;
    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Taken from the ServicePlanDetails singleton each time the view is created, so it reflects
     * whatever plan that holder has at that moment.
     */
    private ServicePlan servicePlan = null;
    private ActionBarSpinner tv_spinner;
    ServicePlanNewGoToChild serviceplanGotoChild;
    /**
     * Step labels from ServicePlanNewGoToChild; filteredData is the list actually handed to the
     * dropdown adapter and is rebuilt from these labels on every onCreateView.
     */
    String[] dropDownItems;
    ArrayList<String> filteredData = new ArrayList<String>();
    private TextView attachmentInfoHeaderTxt;
    private Fragment selectedFragment;
    TextView tv_cc_home_section_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View serviceplancontainer = inflater.inflate(R.layout.service_plan_new_plan_info,
                container, false);

        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        // One typeface built from the bundled asset and applied to each icon-like text view below,
        // so their text renders in that font rather than the default one.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        setHasOptionsMenu(true);

        serviceplanGotoChild = new ServicePlanNewGoToChild();
        // Must be filled before addingServicePlanChildSpinner runs at the end of this method,
        // because that method copies this array into the adapter's list.
        dropDownItems = serviceplanGotoChild.getChildDropDown();

        leftArrow = (TextView) serviceplancontainer.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(typeFace);
        rightArrow = (TextView) serviceplancontainer.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(typeFace);

        brandSpinner = (Spinner) serviceplancontainer.findViewById(R.id.brandSpinner);
        purchaseDateEditText = (EditText) serviceplancontainer.findViewById(R.id.purchaseDateEditText);
        purchaseDateImageView = (TextView) serviceplancontainer.findViewById(R.id.purDateCalanderIcon);
        purchaseDateImageView.setTypeface(typeFace);

        effectiveDateEditText = (EditText) serviceplancontainer.findViewById(R.id.effectiveDateEditText);
        effectiveDateImageView = (TextView) serviceplancontainer.findViewById(R.id.effDateCalanderIcon);
        effectiveDateImageView.setTypeface(typeFace);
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

        typesSpinner = (Spinner) serviceplancontainer.findViewById(R.id.typeSpinner);
        typesImageView = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_type_image);
        typesImageView.setTypeface(typeFace);

        sourceSpinner = (Spinner) serviceplancontainer.findViewById(R.id.sourceSpinner);
        sourceImageView = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_source_image);
        sourceImageView.setTypeface(typeFace);

        purLocationTypeSpinner = (Spinner) serviceplancontainer.findViewById(R.id.purchaselocationtypeSpinner);
        purLocationTypeImageView = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_purchase_location_type_image);
        purLocationTypeImageView.setTypeface(typeFace);

        purLocationSpinner = (Spinner) serviceplancontainer.findViewById(R.id.purchaselocationnoSpinner);
        purLocationImageView = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_purchase_location_image);
        purLocationImageView.setTypeface(typeFace);

        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ServicePlanNewRegistrationInfoFragment newRegistrationInfoFragment = new ServicePlanNewRegistrationInfoFragment();
                // Each click builds a new fragment instance and a fresh transaction, and the
                // container ID comes from ServicePlanSpecs, so this view is replaced rather than
                // stacked beside the next step.
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), newRegistrationInfoFragment);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ServicePlanNewAdditionalInfoFragment additionalInfoFragment = new ServicePlanNewAdditionalInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), additionalInfoFragment);
            }
        });

        purchaseDateImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag has to be set before the dialog is shown, because onDateSet reads it
                // only when the user confirms a date.
                DATE_FLAG = PURCHASE_DATE_FLAG;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        effectiveDateImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DATE_FLAG = EFFECTIVE_DATE_FLAG;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        // The activity's static action bar views are set up first; the step dropdown is then built
        // from dropDownItems, which was filled earlier in this method.
        DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(serviceplancontainer);
        return serviceplancontainer;
    }

    /**
     * Clears filteredData before copying so a recreated view does not double the list (five labels
     * stay five instead of becoming ten), makes the header text open the dropdown, and navigates
     * to the fragment for whatever position is selected.
     */
    private void addingServicePlanChildSpinner(View serviceplancontainer) {
        filteredData.clear();
        for (int i = 0; i < dropDownItems.length; i++) {
            filteredData.add(dropDownItems[i]);
        }
        attachmentInfoHeaderTxt = (TextView) serviceplancontainer.findViewById(R.id.sp_txt_plan_info_header);
        tv_spinner = (ActionBarSpinner) serviceplancontainer.findViewById(R.id.spinner_sp_dropdown);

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

                // The selected position is passed straight to goToChildFragments, so the order of
                // labels from getChildDropDown has to match the positions it maps to fragments.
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
     * Uses static views held by ServicePlanNewActivity, so they must already be assigned when this
     * fragment's view is created or these calls throw. The back arrow leads to the summary
     * fragment, and tapping the title opens the activity's own dropdown.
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

    /**
     * Static nested dialog with no link to the outer fragment: it learns the target field from
     * DATE_FLAG, keeps the date in the shared calendar, and finds the edit texts by ID in whatever
     * activity hosts it.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(ServicePlanSpecs.getServicePlanSpecsInstance().activityInstance, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker and Calendar both count months from zero, so month is stored unchanged; a
            // month value of 2 means the third month in both.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // The text format comes from DateFormatManager for the locale of the activity held in
            // ServicePlanSpecs, so the same pick can show differently on differently configured
            // devices.
            String dateStr = DateFormatManager.getDateFormatForLocale(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())
                    .format(calendar.getTime());

            if (DATE_FLAG == PURCHASE_DATE_FLAG) {
                // The edit text is looked up in the hosting activity by ID, so the plan layout
                // must be the one currently attached; when DATE_FLAG is 0 neither branch runs and
                // no field is written.
                EditText pick_purchaseDate = (EditText) getActivity().findViewById(R.id.purchaseDateEditText);
                pick_purchaseDate.setText(dateStr);
            } else if (DATE_FLAG == EFFECTIVE_DATE_FLAG) {
                EditText pick_effectiveDate = (EditText) getActivity().findViewById(R.id.effectiveDateEditText);
                pick_effectiveDate.setText(dateStr);
            }

            // Cleared so the flag from this pick cannot carry over and send a later date to the
            // wrong field.
            DATE_FLAG = 0;

            setCurrentDate();
        }

        /**
         * Copies only year, month and day of today into the shared calendar; its other fields,
         * such as the time of day, keep their previous values.
         */
        private void setCurrentDate() {
            Calendar today = Calendar.getInstance();  // this takes current date
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        }
    }
}
