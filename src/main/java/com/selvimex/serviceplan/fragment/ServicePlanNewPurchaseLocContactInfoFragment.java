/*
 * Builds one step of the new service plan form, the purchase-location contact screen, and wires
 * its navigation. onCreateView inflates the layout, reads the shared ServicePlan and the child
 * dropdown labels, applies one asset font to the arrow, dot-indicator and icon text views, then
 * sets up the activity's action bar views and the in-screen child spinner. Every route (left and
 * right arrows, child spinner picks, the activity back arrow) builds a new fragment and passes it
 * to NavigationHandler with the container id from ServicePlanSpecs and a new fragment transaction.
 * The contact type, department and brand spinners are looked up here but get no adapters or
 * listeners.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.adapter.ServicePlanActionBarChildSpinnerAdapter;
import com.selvimex.serviceplan.common.ActionBarSpinner;
import com.selvimex.serviceplan.common.ServicePlanNewGoToChild;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.ArrayList;

public class ServicePlanNewPurchaseLocContactInfoFragment extends Fragment {
    private Spinner contactTypeSpinner;
    private Spinner departmentSpinner;
    private Button btnSave;
    private Fragment selectedFragment;
    private TextView contactTypeImageView;
    private TextView departmentImageView;
    TextView emailSearch;
    private TextView leftArrow;
    private TextView rightArrow;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private TextView circle_Indicator5;
    private Spinner brandSpinner;
    ServicePlan servicePlanFormObj = new ServicePlan();
    /**
     * Fetched from the ServicePlanDetails singleton on every onCreateView, so it reflects whatever
     * earlier steps of the form stored there.
     */
    private ServicePlan servicePlan = null;
    private TextView attachmentInfoHeaderTxt;
    private ActionBarSpinner tv_spinner;
    ServicePlanNewGoToChild serviceplanGotoChild;
    String[] dropDownItems;
    TextView tv_cc_home_section_name;
    /**
     * Holds a copy of dropDownItems as the child spinner's adapter data; it is cleared before each
     * refill so a recreated view does not append the labels a second time.
     */
    ArrayList<String> filteredData = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_plan_new_purc_location_info, container, false);
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        serviceplanGotoChild = new ServicePlanNewGoToChild();
        // Must be filled before addingServicePlanChildSpinner runs, because that method loops over
        // this array's length.
        dropDownItems = serviceplanGotoChild.getChildDropDown();
        // createFromAsset throws if the font asset cannot be found, so every view setup below
        // depends on it; getActivity() is non-null here because onCreateView runs while the
        // fragment is attached.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");

        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);

        leftArrow = (TextView)view.findViewById(R.id.sp_image_arrow_prev);
        leftArrow.setTypeface(font);

        rightArrow = (TextView)view.findViewById(R.id.sp_image_arrow_next);
        rightArrow.setTypeface(font);

        brandSpinner = (Spinner)view.findViewById(R.id.brandSpinner);

        circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
        circle_Indicator1.setTypeface(font);

        circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
        circle_Indicator2.setTypeface(font);

        circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator3.setTypeface(font);

        circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator4.setTypeface(font);

        circle_Indicator5 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        circle_Indicator5.setTypeface(font);

        btnSave = (Button)view.findViewById(R.id.button_save);

        contactTypeSpinner = (Spinner)view.findViewById(R.id.contacttypeSpinner);
        contactTypeImageView=(TextView)view.findViewById(R.id.sp_txt_contacttype_image);
        contactTypeImageView.setTypeface(font);

        departmentSpinner = (Spinner)view.findViewById(R.id.departmentSpinner);
        departmentImageView=(TextView)view.findViewById(R.id.sp_txt_department_image);
        departmentImageView.setTypeface(font);

        emailSearch=(TextView)view.findViewById(R.id.emailSearch);
        emailSearch.setTypeface(font);

        //для перехода к экрану выбора доп. информаци
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Fragment selectedScreen;
                // A new instance on every click, so the target screen builds its view from scratch
                // instead of reusing an earlier one.
                selectedScreen = new ServicePlanNewAdditionalInfoFragment();

                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedScreen);

            }
        });

        //для перехода к экрану выбора комментариев
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Fragment selectedScreen;
                selectedScreen = new ServicePlanNewCommentsInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedScreen);

            }
        });

        // Both helpers must run before the view is returned: the first rebinds the activity's
        // shared action bar views to this screen, the second needs the inflated view to find the
        // header and spinner.
        DisplayParentNavigationSpinner();
        addingServicePlanChildSpinner(view);

        return view;
    }

    //заполнить дочерний спиннер и открывать его при нажатии на заголовок
    private void addingServicePlanChildSpinner(View view) {
        filteredData.clear();
        for (int i = 0; i<dropDownItems.length; i++){
            filteredData.add(dropDownItems[i]);
        }

        // Tapping this header opens the spinner's dropdown list through performClick, so the
        // header acts as the spinner's visible trigger.
        attachmentInfoHeaderTxt = (TextView) view.findViewById(R.id.sp_txt_purchase_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sp_dropdown);
        attachmentInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        ServicePlanActionBarChildSpinnerAdapter adapter1 = new ServicePlanActionBarChildSpinnerAdapter(getActivity(), filteredData);
        tv_spinner.setAdapter(adapter1);
        // Registered through ActionBarSpinner's own method rather than setOnItemSelectedListener.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The picked position goes straight to goToChildFragments, e.g. choosing the third
                // label passes 2, so the order of getChildDropDown's labels must match the
                // positions that method maps.
                selectedFragment = serviceplanGotoChild.goToChildFragments(pos);
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedFragment);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // показать родительский спиннер навигации и кнопку назад
    private void DisplayParentNavigationSpinner(){
        // These are static fields of ServicePlanNewActivity, so the activity must have set them
        // before this fragment creates its view, or these calls throw a NullPointerException.
        ServicePlanNewActivity.layout_spinner.setVisibility(View.VISIBLE);
        ServicePlanNewActivity.text_back_arrow_img.setText(R.string.SP_ICON_LEFT_ARROW);
        // setOnClickListener replaces any listener an earlier screen put on this shared view, so
        // while this screen is shown, back always leads to the summary screen.
        ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment selectedScreen;
                selectedScreen = new NewServicePlanSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), selectedScreen);
            }
        });
        // Tapping the action bar title opens the activity's parent navigation dropdown by
        // simulating a click on it.
        ServicePlanNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePlanNewActivity.spinnerDropdownActionbar.performClick();
            }
    });
    }
}
