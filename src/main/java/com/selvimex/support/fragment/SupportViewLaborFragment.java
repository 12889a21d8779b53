/*
 * Shows the labor figures of the service entity held by SupportProductDetails as read-only text
 * and links this screen to its neighbouring sections. onCreateView inflates the layout and looks
 * up the views. It then sets up the activity's action bar and the in-screen section header, and
 * registers the field that shows a server-side validation message. Next it attaches the arrow
 * listeners, fills in the values, shows or hides rows by access rights and entity category, and
 * sets localized labels last. Navigation takes one of two paths, chosen by whether the feature
 * "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE" is included: screen codes from section-header
 * objects through SupportActionHandler, or fixed fragments through NavigationHandler. State is
 * shared through singletons and the static views of SupportViewActivity.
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

import com.selvimex.Constants;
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

import java.util.HashMap;

/**
 * Implementing Constants lets the class use the shared constants without qualifying them.
 */
public class SupportViewLaborFragment extends Fragment implements Constants {

    /**
     * The two arrow icons move to the previous and next section; initializeViews gives them the
     * shared typeface from SupportSpecs.
     */
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView tv_cc_home_section_name;
    private TextView laborInfoHeader, reqLaborHoursTxt, laborTxt, AdjstHoursTxt, adjustAmountTxt, totalLaborAmountTxt, maxLaborChargeValue, totalLaborAmountValue;
    private TextView reqLaborHoursValue, laborValue, adjstHoursValue, adjustAmountValue, tv_service_req_0product_0_extn_extn01decimal_value;
    private TextView reqLaborValidation;
    private TextView laborValidation;
    private ActionBarSpinner tv_spinner;
    private LinearLayout ll_max_labor_charge, ll_add_hrs, ll_adjust_amt, ll_service_req_0product_0_extn_extn01decimal;
    /**
     * actionBarInfo describes the parent "expenses" section, and its summary items fill the
     * spinners. sectionHeader describes this "labor" screen and supplies its title, screen number
     * and left and right screen codes.
     */
    private SupportSummaryDomain actionBarInfo, sectionHeader;
    /**
     * Read once in onCreateView from the SupportProductDetails singleton and possibly null, so
     * every read below checks it first.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    TextView txtlabortotalrefresh;
    /**
     * Maps a server-side field path to the TextView that shows that field's validation message; it
     * is passed to SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.support_view_labor, container, false);
        // setData runs only once, from onCreateView, so the screen shows the entity as it is when
        // the view is created.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both header objects must exist before initializeActionBar and setUpSectionHeader run,
        // because both methods read them without a null check.
        sectionHeader = supportHelper.getSectionHeaderObject("expenses", "labor");
        actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
        validateMap = new HashMap<>();

        // Views must be looked up first, since every later step and both click listeners use these
        // fields.
        initializeViews(view);
        initializeActionBar();
        // Without this call the edit, copy and delete menu items never reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        setUpSectionHeader(view);
        // validateMap is created above, so it must exist before this call fills it and hands it
        // over.
        addServerSideValidationFieldsToMap();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the feature included, the target comes from the section header's left
                // screen code; otherwise the parts list fragment is opened directly.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                } else {
                    SupportViewPartListFragment frag = new SupportViewPartListFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), frag);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow: it uses the right screen code, or falls back to
                // SupportViewOtherFragment.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                } else {
                    SupportViewOtherFragment frag = new SupportViewOtherFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), frag);

                }

            }
        });

        // Values are filled only after the views exist. Labels come last, so the localized text
        // replaces whatever the layout holds.
        setData();
        displayFieldsBasedOnFeaturesAndConditions();
        displayLocaleLabels(view);

        return view;
    }

    /**
     * This method only ever sets the access-controlled rows to VISIBLE. When access is denied, the
     * row keeps the visibility set in the layout.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS", null, null)) {
            ll_add_hrs.setVisibility(View.VISIBLE);
        }
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT", null, null)) {
            ll_adjust_amt.setVisibility(View.VISIBLE);
        }
        // A switch on a null String throws NullPointerException, which is why the category is
        // null-checked before the switch.
        if ((serviceEntity != null) && (serviceEntity.getEntityCategory() != null)) {
            switch (serviceEntity.getEntityCategory()) {
                // For a "DealerWarrantyClaimRequest" the refresh text always shows, and the
                // extension-decimal row needs its own access check. Categories not listed here
                // leave all of these views untouched.
                case "DealerWarrantyClaimRequest":
                    txtlabortotalrefresh.setVisibility(View.VISIBLE);
                    if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                            "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL", null, null)) {
                        ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);
                    }
                    break;
                case "RMA":
                    // The same null rule applies to the nested switch. Both spellings of the
                    // subcategory hide the refresh text, and any other RMA subcategory leaves it
                    // as the layout set it.
                    if (serviceEntity.getEntitySubCategory() != null) {
                        switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                txtlabortotalrefresh.setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Only the first service request's first labor entry is shown. Each field is set only when its
     * value is non-null, so a missing value leaves the layout's default text in place.
     */
    private void setData() {

        // The && chain stops at the first failing test. For example, an empty service-request list
        // fails at size() > 0, so get(0) is never called and nothing is filled.
        if ((serviceEntity != null) && (serviceEntity.getServiceRequests() != null) && (serviceEntity.getServiceRequests().size() > 0) && (serviceEntity.getServiceRequests().get(0) != null)) {
            // The four labor fields need the whole chain down to getLaborAmount() to be non-null.
            // If any link is null, none of the four is set.
            if ((serviceEntity.getServiceRequests().get(0).getLabors() != null) && (serviceEntity.getServiceRequests().get(0).getLabors().size() > 0) && (serviceEntity.getServiceRequests().get(0).getLabors().get(0) != null) && (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() != null)) {

                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null) {
                    reqLaborHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs());
                }

                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount() != null) {
                    laborValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount());
                }

                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs() != null) {
                    adjstHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs());
                }

                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount() != null) {
                    adjustAmountValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount());
                }

                // The total shown is the entity-level labor amount, as on the edit screen, and it
                // is the value checked for null.
                if (serviceEntity.getLaborAmount() != null && serviceEntity.getLaborAmount().getTotalAmount() != null) {
                    totalLaborAmountValue.setText(serviceEntity.getLaborAmount().getTotalAmount());
                }


            }

            // The product extension value depends only on the first service request and its first
            // product, so it still shows when no labor entry exists.
            if ((serviceEntity.getServiceRequests().get(0).getProduct() != null) && (serviceEntity.getServiceRequests().get(0).getProduct().size() > 0)
                    && (serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null)
                    && (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal() != null)) {
                tv_service_req_0product_0_extn_extn01decimal_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal());
            }
        }

    }

    /**
     * With the feature included, the header text and screen number come from sectionHeader, and
     * the spinner lists actionBarInfo's summary items. Otherwise the spinner lists the "expenses"
     * children held by SupportActionHandler.
     */
    private void setUpSectionHeader(final View view) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            laborInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // The spinner shows only when the parent section has summary items. With none, it is
            // hidden and every compound drawable is removed from the header text.
            if ((actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {

                tv_spinner.setVisibility(View.VISIBLE);

                // Tapping the header text opens the same drop-down as the spinner.
                laborInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                SupportActionBarChildSpinnerAdapter spinnerArrayAdapter = new
                        SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(spinnerArrayAdapter);

                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same list given to the adapter, so the adapter's
                        // order must match getSummeryItems().
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                laborInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // In this path the header click listener is attached even when no adapter is set
            // below.
            laborInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            // An adapter is set only when the child map exists, is non-empty and holds an
            // "expenses" entry.
            if ((SupportActionHandler.getInstance().getChildItemsMap() != null) && (SupportActionHandler.getInstance().getChildItemsMap().size() > 0) && (SupportActionHandler.getInstance().getChildItemsMap().get("expenses") != null)) {
                SupportActionBarChildSpinnerAdapter spinnerArrayAdapter = new
                        SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("expenses"));
                tv_spinner.setAdapter(spinnerArrayAdapter);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The "expenses" list is looked up again when an item is chosen, so it must
                    // still be in the map at that moment.
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("expenses").get(position).getCode(), true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Each label is resolved by LocalizationHelper from two string resources. Some calls pass the
     * same resource twice.
     */
    private void displayLocaleLabels(View view) {

        reqLaborHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_REQ_LABOR_HOURS, R.string.SUPPORT_REQ_LABOR_HOURS));
        laborTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_LABOR_AMOUNT, R.string.SUPPORT_LABOR_C));
        AdjstHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_ADJST_HOURS, R.string.SUPPORT_ADJUSTED_HOURS));
        adjustAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_ADJUSTED_AMOUNT, R.string.SUPPORT_ADJUSTED_AMOUNT));
        totalLaborAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_TOTAL_LABOR_AMOUNT, R.string.SUPPORT_TOTAL_LABOR_AMOUNT));
        maxLaborChargeValue.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_MAX_LAHOR_CHARGES, R.string.SUPPORT_MAX_LAHOR_CHARGES));

    }


    /**
     * This method changes static views owned by SupportViewActivity, so the activity must already
     * have created them before this fragment builds its view.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);

        // A tap on the title area opens the activity's action bar drop-down.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = null;
            // The title comes from the parent section when it has summary items, and from this
            // screen's header otherwise. This matches the spinner choice in setUpSectionHeader.
            if ((actionBarInfo.getSummeryItems() != null) && (actionBarInfo.getSummeryItems().size() > 0)) {
                title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the feature included, the back arrow goes to the screen with the code
                    // "summery".
                    SupportActionHandler.getInstance().goToFragment("summery", true);
                }
            });

            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
        } else {
        // Without the feature, the title is the fixed SUPPORT_EXPENSES string and the back arrow
        // opens a new SupportViewFragment.
        SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_EXPENSES));
            SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportViewFragment svffrmnt = new SupportViewFragment();

                    // getActivity() is read when the arrow is tapped, not when the listener is
                    // attached.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getActivity().getSupportFragmentManager(),
                            getActivity().getSupportFragmentManager().beginTransaction(), svffrmnt);
                }
            });
        }
    }

    /**
     * Returning true marks an item as handled. The delete branch asks for confirmation with the
     * entity currently in SupportProductDetails and then goes on to the final return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            // The static edit-mode flag is set before the move to the new activity with the
            // "labor" section, so that screen can read it on start.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("labor");
            return true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    /**
     * Each cast must match the view type in support_view_labor. If an id is missing, findViewById
     * returns null and the setTypeface calls below throw.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.su_view_labor_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) view.findViewById(R.id.su_view_labor_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name_view);

        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown_labor_view);


        laborInfoHeader = (TextView) view.findViewById(R.id.viewlaborInfoHeader);
        reqLaborHoursTxt = (TextView) view.findViewById(R.id.reqLaborHoursTxt_view);
        laborTxt = (TextView) view.findViewById(R.id.laborTxt_view);
        AdjstHoursTxt = (TextView) view.findViewById(R.id.AdjstHoursTxt_view);
        adjustAmountTxt = (TextView) view.findViewById(R.id.adjustAmountTxt_view);
        totalLaborAmountTxt = (TextView) view.findViewById(R.id.totalLaborAmountTxt_view);
        totalLaborAmountValue = (TextView) view.findViewById(R.id.totalLaborAmountValue_view);
        maxLaborChargeValue = (TextView) view.findViewById(R.id.maxLaborChargeValue_view);

        reqLaborHoursValue = (TextView) view.findViewById(R.id.reqLaborHoursValue_view);
        laborValue = (TextView) view.findViewById(R.id.laborValue_view);
        adjstHoursValue = (TextView) view.findViewById(R.id.adjstHoursValue_view);
        adjustAmountValue = (TextView) view.findViewById(R.id.adjustAmountValue_view);

        ll_max_labor_charge = (LinearLayout) view.findViewById(R.id.ll_max_labor_charge);
        ll_add_hrs = (LinearLayout) view.findViewById(R.id.ll_view_add_hrs);
        ll_adjust_amt = (LinearLayout) view.findViewById(R.id.ll_view_adjust_amt);
        ll_service_req_0product_0_extn_extn01decimal = (LinearLayout) view.findViewById(R.id.ll_view_service_req_0product_0_extn_extn01decimal);

        tv_service_req_0product_0_extn_extn01decimal_value = (TextView) view.findViewById(R.id.tv_service_req_0product_0_extn_extn01decimal_value);
        txtlabortotalrefresh = (TextView) view.findViewById(R.id.txtlabortotalrefresh);
        // reqLaborValidation is the view registered in validateMap for the requested labor hours
        // path.
        reqLaborValidation=(TextView)view.findViewById(R.id.reqLaborValidation);
        laborValidation=(TextView)view.findViewById(R.id.laborValidation);

        txtlabortotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
    }

    /**
     * onResume runs each time the fragment returns to the foreground. It shows the action bar
     * spinner image again and asks SupportActionHandler to show server-side validations, using the
     * map registered during onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * The key is the field's path in the entity, with list indexes written as numbers. Only
     * requested labor hours is registered, so validations for other fields get no view on this
     * screen.
     */
    private void addServerSideValidationFieldsToMap()
    {
        validateMap.put("serviceRequests_0_labors_0_laborAmount_requestedLaborHrs", reqLaborValidation);

        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
    }
}
