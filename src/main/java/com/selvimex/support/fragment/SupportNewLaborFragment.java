/*
 * Shows and edits the labor-hours and labor-amount section of a support request, working on one
 * entity shared through SupportProductDetails and SupportActionHandler. onCreateView binds the
 * views, loads the entity and its header objects, fills the fields through setData, and then
 * applies visibility and edit rules from feature flags, access checks, category and status. Screen
 * values flow back into the entity's first service request, first labor entry and its amount
 * through assignValuesToGlobalReference. This runs before save, submit, pause and every server
 * recalculation. A recalculation replaces the entity with the server's version and reloads the
 * fields, so the screen and the shared entity stay aligned.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.DecimalValueRestrictFilter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class SupportNewLaborFragment extends Fragment {

    /**
     * Left and right arrows move to the neighbouring screens named by sectionHeader, but only
     * while the section-header navigation feature is included.
     */
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;
    /**
     * Caption and read-only value labels; AdjstHoursTxt and reqLaborHoursTxt get different
     * captions for dealer warranty claims and for RMA service work orders.
     */
    private TextView AdjstHoursTxt, adjustAmountTxt, laborValue, reqLaborHoursTxt,
                     laborTxt, laborInfoHeader, totalLaborAmountTxt, maxLaborChargeValue;
    /**
     * The three typed inputs; assignValuesToGlobalReference copies their text into the labor
     * amount, and reqLaborHoursValue also drives automatic recalculation.
     */
    private EditText adjstHoursValue, adjustAmountValue, reqLaborHoursValue;
    /**
     * ll_save_submit and ll_base_save_layout are alternatives: exactly one is visible, chosen by
     * the same feature flag that picks which save button initializeViews binds.
     */
    private LinearLayout ll_labor_chr, ll_add_hrs, ll_adjust_amt, ll_save_submit, ll_base_save_layout, ll_service_req_0product_0_extn_extn01decimal;
    /**
     * Working copy of the request; it is reassigned from getSkeletonOfServiceEntity and again from
     * SupportProductDetails after a recalculation, so other code must not keep an older reference.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * sectionHeader describes this labor screen inside "expenses" (title, screen number, left and
     * right targets), while actionBarInfo describes the whole "expenses" group and supplies the
     * spinner's summary items.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;
    private Button btnSave, btnSubmit;
    /**
     * Maps server field paths to the TextView that shows that field's server-side error; it is
     * handed to SupportActionHandler once the key is added.
     */
    HashMap<String, TextView> validateMap;
    private TextView reqLaborValidation, laborValidation;
    /**
     * Although totalLaborAmountValue is a TextView, its text is still written back as the labor
     * amount's total on every sync.
     */
    private TextView totalLaborAmountValue, tv_service_req_0product_0_extn_extn01decimal_value;
    /**
     * Icon that triggers a server recalculation of the labor amounts on demand.
     */
    TextView txtlabortotalrefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.support_new_labor, container, false);
        initializeViews(rootView);
        validateMap = new HashMap<>();
        // Takes the entity currently held by SupportProductDetails; it may be null, and most later
        // steps check for that.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        sectionHeader = supportHelper.getSectionHeaderObject("expenses", "labor");
        actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
        setHasOptionsMenu(true);
        setUpActionBar();
        setUpSectionHeader(rootView);
        // Server errors reported for the requested labor hours of the first labor entry of the
        // first service request appear under the requested-hours field.
        validateMap.put("serviceRequests_0_labors_0_laborAmount_requestedLaborHrs", reqLaborValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Arrow taps do nothing unless section-header navigation is enabled; the second
                // argument passed to goToFragment is false in every call in this class.
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                {
                    SupportActionHandler.getInstance().goToFragment(SupportNewLaborFragment.this.sectionHeader.getRightScreenCode(), false);
                }
            }
        });


        // The fields are filled from the entity here, before the hours watcher further down is
        // created, so this first load is not compared against anything.
        setData();
        displayLocaleLabels(rootView);

        txtlabortotalrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Manual refresh syncs the typed values into the entity and asks the server to
            // recompute the amounts.
            laborRefreshCalculateAmounts();
            }
        });

        // Picks the combined save/submit bar or the base save bar; initializeViews bound btnSave
        // to the button inside whichever bar is shown here.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        }
        else{
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        // Without an entity or a status the buttons keep their layout visibility, because access
        // is checked against the current status.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null){

            // Save is shown only when the access rules allow saving in the entity's current
            // status; submit is checked the same way below.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen values are copied into the entity first so client-side validation and
                // the save see what was typed; nothing is sent when validation fails.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });

        // Submit follows the same sync, validate and flag sequence as save, but calls submitData.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });

        // Typed hours are restricted through DecimalValueRestrictFilter; setFilters replaces any
        // filters the field already had.
        setFilterForLaborValue();

        // Recalculates the amounts once the typed hours differ from the stored value
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), reqLaborHoursValue, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String s) {
                // A null Editable is treated as empty text, which normalizes to ".00" below.
                String reqLaborHour = "";
                if(reqLaborHoursValue.getText() != null)
                {
                    reqLaborHour = reqLaborHoursValue.getText().toString();

                }
                // Both sides are normalized to two decimals before comparing, so "5", "5.", "5.0"
                // and "5.00" all compare as "5.00".
                String reqLaborHr = getDecimalNumberAsString(reqLaborHour);
                String dbValue= "";
                if(reqLaborHr != null)
                {
                    // Builds the labor chain if it is missing: an empty list, a new labor entry
                    // and a new amount with empty requested hours. The comparison below therefore
                    // always has a stored value to read.
                    serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                    if(serviceEntity.getServiceRequests().get(0).getLabors() == null)
                    {
                        serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());
                    }
                    if(serviceEntity.getServiceRequests().get(0).getLabors().size() == 0)
                    {
                        ServiceEntityRequestLabor laborObj = new ServiceEntityRequestLabor();
                        serviceEntity.getServiceRequests().get(0).getLabors().add(laborObj);
                    }
                    if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() == null)
                    {
                        ServiceEntityAmount amount = new ServiceEntityAmount();
                        serviceEntity.getServiceRequests().get(0).getLabors().get(0).setLaborAmount(amount);
                    }
                    if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() == null)
                    {
                        serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().setRequestedLaborHrs("");
                    }

                    if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null)
                    {
                        // Thousands separators are stripped from the stored value. For example, a
                        // stored "1,250.5" becomes "1250.50" after normalization and matches typed
                        // "1250.5", so no call is made.
                        dbValue = serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs().replace(",","");
                        // Recalculation happens only on a real difference.
                        // laborRefreshCalculateAmounts first writes the typed hours into the
                        // entity, so checking the same text again finds them equal.
                        if(!getDecimalNumberAsString(dbValue).equalsIgnoreCase(reqLaborHr))
                        {
                            laborRefreshCalculateAmounts();
                        }
                    }

                }
            }
        }, 2000, false);
        // Runs after the status-based button setup above; for any entity with a category it hides
        // btnSubmit, which overrides that earlier result.
        displayFieldsBasedOnFeaturesAndConditions();
        // checkForEditMode leaves the fields editable when serviceEntity or its status is not set.
        checkForEditMode(rootView);
        return rootView;


    }

    /**
     * Parses a float and rounds it to two places via BigDecimal, returning Float.toString of the
     * result. On a parse failure it returns "0.0", for example "2.5" gives "2.5" and "abc" gives
     * "0.0".
     */
    private String getDecimalNumber(String value)
    {
        Float number = new Float(0);
        try {
            number = Float.parseFloat(value);
            number = new BigDecimal(number.floatValue()).setScale(2).floatValue();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return number.toString();
    }

    /**
     * Pads a decimal string to at least two fraction digits without rounding: "3" gives "3.00",
     * "3." gives "3.00", "3.5" gives "3.50", and "3.257" is left unchanged. A null input returns
     * null.
     */
    private String getDecimalNumberAsString(String str){
        if(str!=null){
            if(str.contains(".")) {
                // The limit of 2 keeps everything after the first dot in one piece, and a string
                // containing a dot always yields two elements here, with an empty second element
                // for a trailing dot.
                String[] strArray = str.split("\\.", 2);
                if(strArray[1]!=null) {
                    if(strArray[1].length()==1){
                        str+="0";
                    }else if(strArray[1].isEmpty()){
                        str+="00";
                    }
                }
            }else{
                str+=".00";
            }

        }
        return str;
    }

    private void setFilterForLaborValue() {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalValueRestrictFilter();

        reqLaborHoursValue.setFilters(filters);
    }

    /**
     * Sets localized captions; the requested-hours and adjusted-hours captions are set here only
     * for dealer warranty claims, and RMA service work orders get alias captions later.
     */
    private void displayLocaleLabels(View rootView) {
        laborTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_LABOR_AMOUNT, R.string.SUPPORT_LABOR_C));
        if(serviceEntity != null && serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest"))
        {
            AdjstHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_ADJST_HOURS, R.string.SUPPORT_ADJUSTED_HOURS));
            reqLaborHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_REQ_LABOR_HOURS, R.string.SUPPORT_REQ_LABOR_HOURS));
        }
        adjustAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_ADJUSTED_AMOUNT, R.string.SUPPORT_ADJUSTED_AMOUNT));
        totalLaborAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_TOTAL_LABOR_AMOUNT, R.string.SUPPORT_TOTAL_LABOR_AMOUNT));
        maxLaborChargeValue.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_MAX_LAHOR_CHARGES, R.string.SUPPORT_MAX_LAHOR_CHARGES));
    }

    /**
     * Binds every view and applies the icon typeface to the arrow and refresh icons. It must run
     * before any other method here, since they all use these fields.
     */
    private void initializeViews(View rootView){
        leftArrowIcon = rootView.findViewById(R.id.su_new_labor_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = rootView.findViewById(R.id.su_new_labor_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = rootView.findViewById(R.id.tv_cc_home_section_name);
        tv_spinner = rootView.findViewById(R.id.spinner_dropdown_labor);
        laborInfoHeader = rootView.findViewById(R.id.laborInfoHeader);
        reqLaborHoursTxt = rootView.findViewById(R.id.reqLaborHoursTxt);
        laborTxt = rootView.findViewById(R.id.laborTxt);
        AdjstHoursTxt = rootView.findViewById(R.id.AdjstHoursTxt);
        adjustAmountTxt = rootView.findViewById(R.id.adjustAmountTxt);
        totalLaborAmountTxt = rootView.findViewById(R.id.totalLaborAmountTxt);
        totalLaborAmountValue = rootView.findViewById(R.id.totalLaborAmountValue);
        maxLaborChargeValue = rootView.findViewById(R.id.maxLaborChargeValue);
        reqLaborHoursValue = rootView.findViewById(R.id.reqLaborHoursValue);
        laborValue = rootView.findViewById(R.id.laborValue);
        adjstHoursValue = rootView.findViewById(R.id.adjstHoursValue);
        adjustAmountValue = rootView.findViewById(R.id.adjustAmountValue);
        ll_labor_chr = rootView.findViewById(R.id.ll_labor_chr);
        ll_add_hrs = rootView.findViewById(R.id.ll_add_hrs);
        ll_adjust_amt = rootView.findViewById(R.id.ll_adjust_amt);
        // Two save buttons exist in the layout; the one bound here must match the bar made visible
        // in onCreateView, or clicks would go to a hidden button.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = rootView.findViewById(R.id.btnSave2);
        }
        else{
            btnSave = rootView.findViewById(R.id.btnSave);
        }
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        reqLaborValidation = rootView.findViewById(R.id.reqLaborValidation);
        laborValidation = rootView.findViewById(R.id.laborValidation);
        ll_save_submit = rootView.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = rootView.findViewById(R.id.ll_base_save_layout);
        ll_service_req_0product_0_extn_extn01decimal = rootView.findViewById(R.id.ll_service_req_0product_0_extn_extn01decimal);
        tv_service_req_0product_0_extn_extn01decimal_value = rootView.findViewById(R.id.tv_service_req_0product_0_extn_extn01decimal_value);

        txtlabortotalrefresh = rootView.findViewById(R.id.txtlabortotalrefresh);
        txtlabortotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);

        // Both buttons get the branding colour, including a btnSubmit that may later be hidden.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);



    }

    /**
     * Configures the host activity's action bar only under the section-header navigation feature.
     * Copy mode uses SupportCopyActivity's static views, and otherwise SupportNewActivity's static
     * views are used.
     */
    private void setUpActionBar() {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = "";
            // The group title is used when the expenses group has summary items to choose from;
            // otherwise this screen's own title is used.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            if (SupportConstants.IS_IN_COPY_MODE) {

                SupportCopyActivity.setActionBarTitle(title);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                // The back arrow always goes to the "summery" screen rather than to the previous
                // fragment.
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                // Tapping the title opens the activity's action bar spinner, which serves as the
                // screen picker.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(title);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }

        }
    }


    /**
     * Fills the in-page header with this screen's title and number, and turns the header into a
     * screen picker when the expenses group has summary items.
     */
    private void setUpSectionHeader(View rootView)
    {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            laborInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0)
            {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                laborInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)  {
                        tv_spinner.performClick();
                    }
                });

                // The selected position indexes actionBarInfo's summary items directly, so the
                // adapter must be built from that same list, as it is above.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(i).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            else {
                // With nothing to pick, the spinner is hidden and the header's compound drawables
                // are cleared so it no longer shows a dropdown indicator.
                tv_spinner.setVisibility(View.GONE);
                laborInfoHeader.setCompoundDrawables(null,null,null,null);
            }
        }
    }

    /**
     * Copies the screen values into the first labor entry of the first service request, creating
     * the list, entry and amount when absent. It does nothing when the entity is null or has no
     * first service request.
     */
    private void assignValuesToGlobalReference() {

        if(null != serviceEntity) {
            // The entity is replaced by the skeleton returned from SupportActionHandler before any
            // nested getter is used.
            serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
            if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null)
            {
                if(serviceEntity.getServiceRequests().get(0).getLabors() == null)
                {
                    serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());
                }

                ServiceEntityRequestLabor serviceEntityRequestLabor;
                // An empty list gets a fresh labor entry, which is appended at the end; otherwise
                // entry 0 is edited in place and set back at index 0.
                if(serviceEntity.getServiceRequests().get(0).getLabors().size() == 0)
                {
                    serviceEntityRequestLabor = new ServiceEntityRequestLabor();
                }
                else {
                    serviceEntityRequestLabor = serviceEntity.getServiceRequests().get(0).getLabors().get(0);
                }
                ServiceEntityAmount serviceEntityAmount;
                if(serviceEntityRequestLabor.getLaborAmount() == null)
                {
                    serviceEntityAmount = new ServiceEntityAmount();
                }
                else {
                    serviceEntityAmount = serviceEntityRequestLabor.getLaborAmount();
                }

                // Text is copied as typed, including any separators; no normalization happens
                // here.
                if(reqLaborHoursValue.getText() != null)
                {
                    serviceEntityAmount.setRequestedLaborHrs(reqLaborHoursValue.getText().toString());
                }

                if(adjstHoursValue.getText() != null)
                {
                    // For RMA entities the adjusted hours are not copied into adjustedLaborHrs.
                    // Service work orders keep them in the amount's extn01Decimal, which setData
                    // loads that field from.
                    if(serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA"))
                    {
                        if(serviceEntity.getEntitySubCategory() != null)
                        {
                            switch (serviceEntity.getEntitySubCategory())
                            {
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    if(serviceEntityAmount.getExtension() == null)
                                    {
                                        serviceEntityAmount.setExtension(new EntityExtension());
                                    }
                                    serviceEntityAmount.getExtension().setExtn01Decimal(adjstHoursValue.getText().toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    else {
                        serviceEntityAmount.setAdjustedLaborHrs(adjstHoursValue.getText().toString());
                    }
                }
                // The adjusted amount and total amount are stored on the same labor amount object
                // as the hours.
                if(adjustAmountValue.getText() != null)
                {
                    serviceEntityAmount.setAdjustedTotalAmount(adjustAmountValue.getText().toString());
                }
                // The total shown comes from the entity-level labor amount in setData, but here it
                // is written into the first labor entry's amount.
                if(totalLaborAmountValue.getText() != null)
                {
                    serviceEntityAmount.setTotalAmount(totalLaborAmountValue.getText().toString());
                }
                serviceEntityRequestLabor.setLaborAmount(serviceEntityAmount);

                // After the copy, the labor entry is guaranteed to sit at index 0 of the first
                // service request's labors.
                if(serviceEntity.getServiceRequests().get(0).getLabors().size() > 0)
                {
                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, serviceEntityRequestLabor);
                }
                else
                {
                    serviceEntity.getServiceRequests().get(0).getLabors().add(serviceEntityRequestLabor);
                }
            }

        }
    }

    /**
     * Loads the fields from the entity. Each field is written only when its source value is
     * non-null, so after a recalculation a field whose value came back null keeps its previous
     * text.
     */
    private void setData()
    {
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null)
        {
            if(serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0 && serviceEntity.getServiceRequests().get(0).getLabors().get(0) != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() != null)
            {
                // The requested hours are shown as stored; a stored value with separators still
                // normalizes correctly in the hours watcher.
                if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null)
                    reqLaborHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs());
                if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount() != null) {
                    // Requested amount is shown read-only; invalidate forces a redraw of the
                    // label.
                    laborValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount());
                    laborValue.invalidate();
                }

                // Adjusted hours are read from the same place assignValuesToGlobalReference writes
                // them: the extension decimal for RMA service work orders, nothing for other RMA
                // subcategories, and adjustedLaborHrs for all other categories.
                if(serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA"))
                {
                    if(serviceEntity.getEntitySubCategory() != null)
                    {
                        switch (serviceEntity.getEntitySubCategory())
                        {
                            case "Service Work Order":
                            case "ServiceWorkOrder":
                                if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension() != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension().getExtn01Decimal() != null)
                                    adjstHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension().getExtn01Decimal());
                                break;
                            default:
                                break;
                        }
                    }
                }
                else {
                    if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs() != null)
                        adjstHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs());
                }
                if(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount() != null)
                    adjustAmountValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount());
            }

            // The total comes from the entity-level labor amount, not from the first labor entry.
            if(serviceEntity.getLaborAmount() != null && serviceEntity.getLaborAmount().getTotalAmount() != null)
            {
                totalLaborAmountValue.setText(serviceEntity.getLaborAmount().getTotalAmount());
            }

            // set the extn01decimal value
            if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null)
            {
                // Shows the first product's extension decimal; enableMaxLaborHoursOtherThanAdmin
                // compares the requested hours against this same value.
                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal() != null)
                {
                    tv_service_req_0product_0_extn_extn01decimal_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current and shows any pending server errors through the map
        // registered in onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * Hides the keyboard and syncs typed values into the entity, so edits survive switching to
     * another section screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getMainActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Menu save and submit mirror the buttons and return true only when validation passes; copy
     * and delete hand off to SupportActionHandler and fall through to false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if(item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
        } else if(item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
                return true;
            }
        } else if(item.getItemId() == R.id.support_copy) {
            // Copy works from the entity held by SupportProductDetails, which may not yet include
            // unsynced edits on this screen.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        } else if(item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }

    /**
     * Syncs the screen into the entity, then asks the server to recalculate. On success the
     * returned items become the new entity and the fields and max-hours row are refreshed. A
     * non-success status is passed to handleFailureData.
     */
    private void laborRefreshCalculateAmounts() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // Only a meta status equal to "SUCCESS", ignoring case, counts as success; a
                    // success without items changes nothing.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {
                        if (mizeResponse.getItems() != null)
                        {
                            Gson gson = new Gson();
                            // The items are serialized to JSON and handed to setServiceEntityObj;
                            // the fragment then reads the entity back from SupportProductDetails
                            // rather than using the items directly.
                            String serviceEntityStr = gson.toJson(mizeResponse.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityStr);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                            // The max-hours row must be re-evaluated because both the requested
                            // hours and the product limit may have changed.
                            enableMaxLaborHoursOtherThanAdmin();
                        }
                    } else {
                        // Any exception in this handler is caught and printed, leaving the screen
                        // as it was.
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };

        // The sync must come first so the server calculates from the hours currently typed.
        assignValuesToGlobalReference();
        supportHelper.doCalculateAmountsServiceCall(asyncTaskListener);
    }




    /**
     * The adjusted-hours and adjusted-amount rows are only ever made visible here, never hidden.
     * The product extension row is shown outright for users with access, and otherwise it depends
     * on the hours comparison.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS", null, null)) {
            ll_add_hrs.setVisibility(View.VISIBLE);
        }
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT", null, null)) {
            ll_adjust_amt.setVisibility(View.VISIBLE);
        }
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL", null, null)) {
            ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);
        }
        else
        {
            // Users without access to the extension decimal see that row only when the requested
            // hours exceed the product's value.
            enableMaxLaborHoursOtherThanAdmin();
        }

        // Dealer warranty claims get the refresh icon. RMA service work orders lose it and get
        // alias captions for both hours fields. Other categories keep the layout default.
        if(serviceEntity != null && serviceEntity.getEntityCategory() != null)
        {
            switch (serviceEntity.getEntityCategory())
            {
                case "DealerWarrantyClaimRequest":
                    txtlabortotalrefresh.setVisibility(View.VISIBLE);
                    break;
                case "RMA":
                    if(serviceEntity.getEntitySubCategory() != null)
                    {
                        switch (serviceEntity.getEntitySubCategory())
                        {
                            case "Service Work Order":
                            case "ServiceWorkOrder":
                                txtlabortotalrefresh.setVisibility(View.GONE);
                                reqLaborHoursTxt.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQ_LABOR_HOURS_ALIAS));
                                AdjstHoursTxt.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_ADJUSTED_HOURS_ALIAS));
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }

            // Inside the category check, so submit is hidden for every entity that has a category,
            // whatever the access result earlier.
            btnSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * Statuses other than "Draft" and "Additional Info Required" (compared ignoring case) make the
     * requested hours read-only.
     */
    private void checkForEditMode(View rootView) {

        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
            handleFieldsBasedOnStatus(rootView);
        }
    }

    /**
     * Locks editing for a submitted request, also hiding the refresh icon for dealer warranty
     * claims; nothing happens when the category is null.
     */
    private void handleFieldsBasedOnStatus(View rootView)
    {
        if(serviceEntity != null && serviceEntity.getEntityCategory() != null)
        {
            switch (serviceEntity.getEntityCategory())
            {
                case "DealerWarrantyClaimRequest":
                    txtlabortotalrefresh.setVisibility(View.GONE);
                    break;
            }

            nonEditableWarrantyLaborHours();
        }
    }


    /**
     * Greys out the requested-hours caption and value and disables input; the adjusted fields are
     * left editable.
     */
    private void nonEditableWarrantyLaborHours()
    {
        reqLaborHoursTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        reqLaborHoursValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        reqLaborHoursValue.setEnabled(false);
    }


    /**
     * For users without extension-decimal access, shows the product-limit row only when the
     * requested hours exceed that limit. It hides the row when either value is missing.
     */
    private void enableMaxLaborHoursOtherThanAdmin() {
        try {
            if (!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL", null, null)) {
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0 && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null) {
                        if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                                && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal() != null) {
                            // Both values must parse as plain floats. Text such as "1,250" throws,
                            // the exception is caught and printed below, and the row keeps its
                            // current visibility.
                            Float requestedLabourHours = Float.parseFloat(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs());
                            Float extn01Decimal = Float.parseFloat(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal());
                            if (requestedLabourHours != null && extn01Decimal != null) {
                                // Strictly greater: requested 6.5 against a limit of 5 shows the
                                // row, while 5 against 5, or 4 against 5, hides it.
                                if (requestedLabourHours > extn01Decimal) {
                                    ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);
                                } else {
                                    ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                                }
                            }
                        }
                        else
                        {
                            ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                    }
                }
                else
                {
                    ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while reading or parsing is printed and otherwise ignored.
            ex.printStackTrace();
        }

    }




}
