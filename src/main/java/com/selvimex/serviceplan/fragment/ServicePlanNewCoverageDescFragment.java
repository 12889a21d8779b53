/*
 * Shows one coverage's details and handles saving it. onCreateView reads the NEWCOVERAGEADDING
 * flag from the fragment arguments, finds the views, then fills the text fields from the same
 * arguments. On save, a false flag just goes back to ServicePlanNewCoverageInfoFragment. A true
 * flag first builds an entitlement with fixed values and appends it to the first product of the
 * ServicePlan held by ServicePlanDetails. The fragment also hides the activity's title and spinner
 * and points the shared back arrow at the coverage list page.
 */
package com.selvimex.serviceplan.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.serviceplan.ServicePlanAmount;
import com.selvimex.domain.serviceplan.ServicePlanEntitlement;
import com.selvimex.domain.serviceplan.ServicePlanProduct;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.activity.ServicePlanNewActivity;
import com.selvimex.serviceplan.common.ServicePlanSpecs;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import java.util.Arrays;

/**
 * Shows the description of a service plan coverage and adds a new coverage entry on save.
 */
public class ServicePlanNewCoverageDescFragment extends Fragment {

    private EditText coverageNameValue,durationValue,startDateValue,endDateValue,usageValue,netPriceValue;
    private Button button_new_sp_save;
    private Spinner coverageTypeValue,coverageNumValue,listPriceValue;
    private ServicePlan servicePlan;
    /**
     * Static and set in onCreateView, so getInstance returns null until a view is first created
     * and afterwards the most recently created fragment.
     */
    public static ServicePlanNewCoverageDescFragment instance;
    /**
     * Chooses what the save button does: navigate only, or append a new entitlement first.
     */
    private boolean newCoverageFlag;
    private int pos = 0;

    public static ServicePlanNewCoverageDescFragment getInstance() {
        return instance;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment; its inputs
     * arrive through arguments.
     */
    public ServicePlanNewCoverageDescFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        View view = inflater.inflate(R.layout.service_plan_new_coverage_desc, container, false);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // When the key is absent, the flag defaults to false and save only navigates back.
        newCoverageFlag = bundle.getBoolean("NEWCOVERAGEADDING", false);
        System.out.println("new Coverage boolean = "+newCoverageFlag);
        int covListSize = bundle.getInt("COVERAGELISTSIZE");

        // Views must be found before displayCoverageDesc writes to them.
        initializeViews(view);

        // The save handler dereferences servicePlan, so it must be set here before any click.
        servicePlan = ServicePlanDetails.getInstance().getServicePlan();
        displayCoverageDesc();
        return view;
    }

    private void initializeViews(View view) {

        coverageTypeValue = (Spinner) view.findViewById(R.id.spinnerSpCoverageTypeValue);
        coverageNumValue = (Spinner) view.findViewById(R.id.spinnerSpCoverageNoValue);
        coverageNameValue = (EditText) view.findViewById(R.id.spCoverageNameValue);
        durationValue = (EditText) view.findViewById(R.id.spDurationValue);
        startDateValue = (EditText) view.findViewById(R.id.spStartDateValue);
        endDateValue = (EditText) view.findViewById(R.id.spEndDateValue);
        usageValue = (EditText) view.findViewById(R.id.spUsageValue);
        netPriceValue = (EditText) view.findViewById(R.id.spNetPriceValue);
        listPriceValue = (Spinner) view.findViewById(R.id.spinnerSpListPriceValue);
        button_new_sp_save = (Button) view.findViewById(R.id.button_new_sp_save);

        button_new_sp_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag false, the plan is left unchanged and the user returns to the
                // coverage list.
                if(newCoverageFlag==false) {
                    Fragment ServicePlanNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
                    NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), ServicePlanNewCoverageInfoFragment);
                }else{
                    _saveNewCoverageList();
                }
            }
        });
    }

    /**
     * Builds a ServicePlanEntitlement from an EntityEntitlement and a ServicePlanAmount, appends
     * it to the first product, then returns to the coverage list.
     */
    private void _saveNewCoverageList(){
        System.out.println("newCoverageFlag = "+newCoverageFlag);
        // The current entitlement count is both the name suffix and the insertion index; with 2
        // entries this gives "coverage list 2", "code 2", adjusted amount "002", inserted at index
        // 2. The plan needs at least one product.
        int listSize = servicePlan.getServicePlanProducts().get(0).getEntitlements().size();
        ServicePlanAmount servicePlanAmount =  new ServicePlanAmount();
        EntityEntitlement entityEntitlement = new EntityEntitlement();

        entityEntitlement.setTermName("coverage list "+listSize);
        entityEntitlement.setTermCode("code "+listSize);
        entityEntitlement.setTermType("Build");
        entityEntitlement.setDurationUOM("duruom");
        entityEntitlement.setStartDate("8/02/2016");
        entityEntitlement.setEndDate("9/02/2016");
        String usefromval1 = entityEntitlement.getUsageFromValue1();
        entityEntitlement.setUsageToValue1("usestovalue1");
        entityEntitlement.setUsageUOM1("UOM1");
        entityEntitlement.setDuration(30);

        servicePlanAmount.setRequestedAmount("333");
        servicePlanAmount.setAdjustedAmount("00"+listSize);

        ServicePlanEntitlement servicePlanEntitlement = new ServicePlanEntitlement();
        servicePlanEntitlement.setEntityEntitlement(entityEntitlement);
        servicePlanEntitlement.setEntitlementAmount(servicePlanAmount);

        ServicePlanProduct spProduct = new ServicePlanProduct();
        spProduct.setEntitlements(Arrays.asList(servicePlanEntitlement));

        // Inserting at index listSize, the current size, puts the new entitlement at the end of
        // the list.
        servicePlan.getServicePlanProducts().get(0).getEntitlements().add(listSize,servicePlanEntitlement);

        // Returns to the coverage list page once the entitlement has been added.
        Fragment ServicePlanNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), ServicePlanNewCoverageInfoFragment);
    }

    /**
     * Does nothing without arguments; otherwise hides the shared action bar parts, rewires back,
     * and copies argument strings into the fields.
     */
    private void displayCoverageDesc() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                ServicePlanNewActivity.text_actionbar_title.setVisibility(View.GONE);
                // INVISIBLE keeps the spinner's layout space, while GONE on the title removes it
                // from the layout.
                ServicePlanNewActivity.layout_spinner.setVisibility(View.INVISIBLE);

                ServicePlanNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment ServicePlanNewCoverageInfoFragment = new ServicePlanNewCoverageInfoFragment();
                        NavigationHandler.getInstance().navigateToFragment(ServicePlanSpecs.getServicePlanSpecsInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), ServicePlanNewCoverageInfoFragment);
                    }
                });

                coverageNameValue.setText(bundle.getString("coverageName", ""));
                // Duration and unit are joined with a space: "30" and "Days" show "30 Days"; a
                // missing key becomes "", so both absent show a single space.
                durationValue.setText(bundle.getString("duration", "") + " " + bundle.getString("durationUOM", ""));
                startDateValue.setText(bundle.getString("startDate"));
                endDateValue.setText(bundle.getString("endDate"));
                // Usage shows as a range with the unit on a second line: "0", "100" and "KM"
                // display as "0 - 100" then "KM".
                usageValue.setText(bundle.getString("usageFrom", "") + " - " + bundle.getString("usageTo", "") + "\n" + bundle.getString("UOM", ""));
                netPriceValue.setText(bundle.getString("netPrice"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
