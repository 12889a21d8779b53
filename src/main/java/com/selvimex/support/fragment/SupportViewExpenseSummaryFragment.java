/*
 * Builds the read-only expense summary screen for the service entity held by
 * SupportProductDetails, showing currency, part, labor, other and total amounts plus estimate or
 * payment details. onCreateView looks up the views, then sets up the action bar, the section
 * header, which optional sections are visible, the field values and the localized labels. Much of
 * the state is shared: the action bar widgets are static fields of SupportViewActivity, and the
 * entity and navigation go through singletons. When the
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" feature is included, the arrows, spinner and back
 * button move by screen codes from the section header objects through SupportActionHandler.
 * Otherwise back returns to a new SupportViewFragment and the arrows do nothing.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * Fragment class to handle the SupportViewExpenseSummary Details Screen.
 * It operates in VIEW mode; its back navigation returns to SupportViewFragment.
 */
public class SupportViewExpenseSummaryFragment extends Fragment {

    String groupCodeOfScreen;
    private SupportHelper supportHelper;
    /**
     * Header object for the "resolution" group and the "cas_actvt_expenses_summary" code; it
     * supplies the header title, screen number and the left and right screen codes used by the
     * arrow icons.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Header object for the "resolution" group with no screen code; when it has summary items they
     * fill the header spinner and its title becomes the action bar title.
     */
    private SupportSummaryDomain actionBarInfo;

    private TextView headerTitle;
    private ActionBarSpinner tv_spinner;

    /**
     * Set from the "FEATURE_TRIMBLE_CLIENT" feature each time the view is created.
     */
    private boolean isTRIMBLE_Client = false;
    /**
     * Read once in onCreateView from the SupportProductDetails singleton; every later method uses
     * this copy rather than looking it up again.
     */
    private ServiceEntity serviceEntity;
    private LinearLayout ll_estimate_summery, ll_estimate_amount, ll_estimate_date, ll_paid_summery;

    TextView leftArrowIcon,rightArrowIcon,tv_cc_home_section_name,estimateAmountValue,estimateDateValue,
            txtPartTotalAmt,txtTotalLaborAmt,txtTotalOtherAmt,txtTotalAmt;

    TextView txtAmtSummary,txtCurrency,nextIcon,txtCurrencyValue,txtPartTotalAmtVal,txtTotalAmtVal,txtTotalLaborAmtVal,
            txtTotalOtherAmtVal,txtEstimateSummery,txtEstimateAmount,txtEstimateDate, txtPaidAmount , txtPaidDate,
            txtPaidAmountValue,  txtPaidDateValue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new_expenses_summary,container,false);

        // The feature check and the entity lookup come before the setup calls below, because those
        // calls read these fields.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        serviceEntity =  SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();

        // Both header objects must exist before initializeActionBar and setUpSectionHeader, which
        // dereference them.
        sectionHeader = supportHelper.getSectionHeaderObject("resolution", "cas_actvt_expenses_summary");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);

        // Binds all view fields; every later setup step writes to these views, so it has to run
        // first.
        initializeViews(view);

        setHasOptionsMenu(true);

        initializeActionBar();

        setUpSectionHeader(view);

        displayFieldsBasedOnFeturesAndConditions();

        setData();

        // The feature flag is checked when the arrow is clicked, not once at setup, so without the
        // feature the arrow stays clickable but does nothing.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }
            }
        });

        // Labels are set last, after the values, so the label TextViews show the localized text
        // rather than what the layout gives them.
        displayLocaleLabels();

        return view;
    }

    public void setUpTrimbleHeader() {
        // Only the "DealerWarrantyClaimRequest" category changes anything; every other category
        // leaves the section name and subtitle as they are.
        switch (serviceEntity.getEntityCategory()) {
            case "DealerWarrantyClaimRequest":
                String service_or_case_number1 = "";

                // With a status, the Draft and non-Draft paths set the same section label and
                // subtitle; with no status, the subtitle passed on below stays an empty string.
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
                    {

                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        service_or_case_number1 = getString(R.string.SUPPORT_EXPENSES);
                    } else {

                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        service_or_case_number1 = getString(R.string.SUPPORT_EXPENSES);
                    }
                }
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(service_or_case_number1);
                break;
            default:
                break;
        }
    }

    /*************** Action bar button related callbacks ********************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit and copy return true to show the selection was handled; delete, print and unknown
        // items fall through to return false.
        super.onOptionsItemSelected(item);
        if(item.getItemId()==R.id.support_edit)
        {
            // The static edit-mode flag is set before the activity switch so the activity opened
            // for "expenses_summary" starts in edit mode.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("expenses_summary");
            return true;
        }
        else if(item.getItemId()==R.id.support_copy)
        {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }
        else if(item.getItemId()==R.id.support_delete)
        {
            // The entity is fetched again from the singleton here, not taken from the
            // serviceEntity field.
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        else if(item.getItemId()==R.id.support_print_pdf)
        {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }




    /**
     * Each icon TextView gets the shared typeface from SupportSpecs so its text is drawn as a
     * glyph from that font.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) view.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        nextIcon = (TextView)view.findViewById(R.id.txtFontNext);
        nextIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        headerTitle = (TextView) view.findViewById(R.id.expensSummaryInfoHeader);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        txtCurrencyValue = (TextView) view.findViewById(R.id.txtCurrencyValue);
        txtPartTotalAmtVal = (TextView) view.findViewById(R.id.txtPartTotalAmtVal);
        txtTotalLaborAmtVal = (TextView) view.findViewById(R.id.txtTotalLaborAmtVal);
        txtTotalOtherAmtVal = (TextView) view.findViewById(R.id.txtTotalOtherAmtVal);
        txtTotalAmtVal = (TextView) view.findViewById(R.id.txtTotalAmtVal);


        txtAmtSummary = (TextView) view.findViewById(R.id.txtAmtSummary);
        txtCurrency = (TextView) view.findViewById(R.id.txtCurrency);
        txtPartTotalAmt = (TextView) view.findViewById(R.id.txtPartTotalAmt);
        txtTotalLaborAmt = (TextView) view.findViewById(R.id.txtTotalLaborAmt);
        txtTotalOtherAmt = (TextView) view.findViewById(R.id.txtTotalOtherAmt);
        txtTotalAmt = (TextView) view.findViewById(R.id.txtTotalAmt);

        ll_estimate_summery = (LinearLayout) view.findViewById(R.id.ll_estimate_summery);
        ll_estimate_amount = (LinearLayout) view.findViewById(R.id.ll_estimate_amount);
        ll_estimate_date = (LinearLayout) view.findViewById(R.id.ll_estimate_date);
        ll_paid_summery = (LinearLayout) view.findViewById(R.id.ll_paid_summery);

        txtEstimateSummery = (TextView) view.findViewById(R.id.txtEstimateSummery);
        txtEstimateAmount = (TextView) view.findViewById(R.id.txtEstimateAmount);
        estimateAmountValue = (TextView) view.findViewById(R.id.estimateAmountValue);
        txtEstimateDate = (TextView) view.findViewById(R.id.txtEstimateDate);
        estimateDateValue = (TextView) view.findViewById(R.id.estimateDateValue);

        txtPaidAmount = (TextView) view.findViewById(R.id.txtPaidAmount);
        txtPaidDate = (TextView) view.findViewById(R.id.txtPaidDate);
        txtPaidAmountValue = (TextView) view.findViewById(R.id.txtPaidAmountValue);
        txtPaidDateValue = (TextView) view.findViewById(R.id.txtPaidDateValue);
    }

    /**
     * To set Title and back navigation for action bar
     *
     */
    private void initializeActionBar() {

        // These are static widgets owned by SupportViewActivity, so that activity must have
        // created them before this fragment runs.
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        //spinner related code
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);

        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

        //Spinner
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });

        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionbarTitle = "";
            // The title comes from actionBarInfo only when it has at least one summary item; with
            // a null or empty list the section header's title is used. In both cases
            // LocalizationHelper resolves it from the locale code, with the title as the other
            // argument.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {

                actionbarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }else
            {
                actionbarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(actionbarTitle);

            // With the feature, back goes to the screen code "summery" through
            // SupportActionHandler.
            SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SupportActionHandler.getInstance().goToFragment("summery", true);
                }
            });
        }
        else
        {
            // Without the feature, the title is the fixed expenses summary string.
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_EXPENSES_SUMMARY));

            SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new SupportViewFragment is built on every back tap and placed into the
                    // container ID from SupportSpecs through NavigationHandler, using the fragment
                    // manager of this fragment.
                    SupportViewFragment svf = new SupportViewFragment();

                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            svf);
                }
            });
        }
    }


    private void setUpSectionHeader(View view)
    {
        // Without the feature this whole method does nothing, so the header title, screen number
        // and spinner keep what the layout gives them.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            // The screen number text (for example a "4 of 4" style position) goes into the same
            // section-name view that setUpTrimbleHeader writes.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)
            {
                tv_spinner.setVisibility(View.VISIBLE);

                // adapter class for child spinner
                SupportActionBarChildSpinnerAdapter childSpinnerAdapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                //set Adapter to spinner
                tv_spinner.setAdapter(childSpinnerAdapter);

                // Tapping the header title opens the spinner dropdown.
                headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The selected position indexes the summary items; choosing position 2,
                        // for example, goes to the code of the third item.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(i).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }else
            {
                // With no items the spinner is hidden and the title's compound drawables are
                // removed, so the title does not look like a dropdown.
                tv_spinner.setVisibility(View.GONE);
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void setData()
    {
        // Any exception is caught and printed, so a failure partway leaves the earlier fields
        // filled and the later ones as the layout gives them.
        try
        {
            if (serviceEntity != null )
            {
                // Each value is written only when its source object is not null; otherwise that
                // TextView keeps its layout text.
                if (serviceEntity.getCurrencyCode() != null)
                {
                    txtCurrencyValue.setText(serviceEntity.getCurrencyCode());
                }
                if (serviceEntity.getPartAmount() != null)
                {
                    txtPartTotalAmtVal.setText(serviceEntity.getPartAmount().getTotalAmount());

                }

                if (serviceEntity.getLaborAmount() != null)
                {
                    txtTotalLaborAmtVal.setText(serviceEntity.getLaborAmount().getTotalAmount());
                }

                if (serviceEntity.getOtherAmount() != null)
                {
                    txtTotalOtherAmtVal.setText(serviceEntity.getOtherAmount().getTotalAmount());
                }
                if (serviceEntity.getTotalAmount() != null)
                {
                    txtTotalAmtVal.setText(serviceEntity.getTotalAmount().getTotalAmount());
                }
                // Estimate amount and date come from the total amount's extension fields,
                // Extn01Decimal and Extn01Date; a null value shows as an empty string.
                if(serviceEntity.getTotalAmount() != null && serviceEntity.getTotalAmount().getExtension() != null){
                    estimateAmountValue.setText((serviceEntity.getTotalAmount().getExtension().getExtn01Decimal() != null)?serviceEntity.getTotalAmount().getExtension().getExtn01Decimal():"");
                    estimateDateValue.setText((serviceEntity.getTotalAmount().getExtension().getExtn01Date() != null)?serviceEntity.getTotalAmount().getExtension().getExtn01Date():"");

                }

                // Paid amount and date come from the payment object; a null value shows as an
                // empty string.
                if(serviceEntity.getPayment() != null){

                    txtPaidAmountValue.setText((serviceEntity.getPayment().getPaidAmount() != null)?serviceEntity.getPayment().getPaidAmount():"");
                    txtPaidDateValue.setText((serviceEntity.getPayment().getPaymentDate() != null)?serviceEntity.getPayment().getPaymentDate():"");
                }


            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Server-side validation messages are shown again each time the fragment resumes, not only
        // on first creation.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Method for display Locale labels for the fragment
     */
    public void displayLocaleLabels() {

        // Each label gets the activity, a locale label resource and a plain string resource from
        // LocalizationHelper.
        txtAmtSummary.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY, R.string.SUPPORT_AMOUNT_SUMMARY));
        txtCurrency.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CURRENCY, R.string.SUPPORT_CURRENCY));
        txtPartTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT, R.string.SUPPORT_PARTS_TOTAL_AMT));
        txtTotalLaborAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT, R.string.SUPPORT_TOTAL_LABOR_AMT));
        txtTotalOtherAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT, R.string.SUPPORT_TOTAL_OTHER_AMT));
        txtTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT, R.string.SUPPORT_TOTAL_AMT));
    }

    /**
     * This method only ever sets sections to VISIBLE; a section whose condition fails keeps
     * whatever visibility the layout gives it.
     */
    private void displayFieldsBasedOnFeturesAndConditions()
    {
        if(serviceEntity!=null)
        {
            // Since && binds tighter than ||, this reads as RMA with "ServiceWorkOrder" or RMA
            // with "Service Work Order", both compared without regard to case. For example,
            // category "rma" with subcategory "service work order" shows the estimate section.
            if(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                    (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))){
                ll_estimate_summery.setVisibility(View.VISIBLE);
            }

            // Only "DealerWarrantyClaimRequest" entities, compared without regard to case, show
            // the paid section.
            if(serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
                ll_paid_summery.setVisibility(View.VISIBLE);
            }
        }
    }
}
