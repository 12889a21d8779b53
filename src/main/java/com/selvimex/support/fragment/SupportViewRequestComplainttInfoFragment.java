/*
 * Shows the complaint section of the support record held by SupportProductDetails as one page of a
 * paged viewer, with arrows and a spinner that move to other sections. onCreateView chooses
 * section-header objects by client feature and entity category, then binds the views and wires
 * navigation. It registers the validation labels with SupportActionHandler, fills in the values,
 * and applies branding and localized labels. Codes on the first service request become display
 * names through local catalogs or asynchronous entity cross-reference posts, whose listeners write
 * into the text views when they finish. The client flags, serviceEntity and the view fields are
 * set in onCreateView and read by the later steps.
 */
package com.selvimex.support.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state is mostly view references. onCreateView must call initializeViews and
 * setUpSectionHeader before any step that touches those fields, because both branding and
 * localized labels write to them directly.
 */
public class SupportViewRequestComplainttInfoFragment extends Fragment implements Constants {
    /**
     * Header label at the top of the section; it is found in setUpSectionHeader, not
     * initializeViews, so applyBranding and displayLocaleLabels depend on setUpSectionHeader
     * having run first.
     */
    private TextView prodInfoHeaderTxt;
    /**
     * Each label view here pairs with a _value view: labels get localized text in
     * displayLocaleLabels, values get data in displayInitializedViewValues or in the
     * cross-reference listeners.
     */
    private TextView text_suppport_request_ci_request;
    private TextView text_suppport_request_ci_desc;
    private TextView text_suppport_request_ci_reason;
    private TextView text_suppport_request_ci_reason_desc;
    /**
     * The symptom pair is declared beside cause but is driven separately:
     * displayFieldsBasedOnFeaturesAndConditions shows it for some entity categories and the
     * Symptom cross-reference fills its value.
     */
    private TextView text_suppport_request_ci_cause, text_suppport_request_ci_symptom;
    private TextView text_suppport_request_ci_cause_desc;
    private TextView text_suppport_request_ci_reason_value;
    private TextView text_suppport_request_ci_cause_value;
    /**
     * The corrective action views are all set GONE for isTRIMBLE_Client in onCreateView; for other
     * clients the value first shows the raw code and may be replaced by a name from the
     * CorrectiveAction cross-reference.
     */
    private TextView text_corrective_action_value;
    private TextView text_corrective_action_desc_value;
    private TextView text_corrective_action;
    private TextView text_corrective_action_desc;
    private TextView text_suppport_request_ci_desc_value;
    private TextView text_suppport_request_ci_reason_desc_value;
    private TextView text_suppport_request_ci_cause_desc_value, text_suppport_request_ci_symptom_value;
    private TextView text_suppport_request_ci_request_value;
    /**
     * Request type and priority pair; their values are filled only on the isAAGCO_Client path of
     * displayInitializedViewValues.
     */
    private TextView text_suppport_request_complnt_type;
    private TextView text_suppport_request_complnt_priority;
    private TextView text_suppport_request_complnt_type_value;
    private TextView text_suppport_request_complnt_priority_value;
    /**
     * Link case pair; its value comes from the entity-level extension's Extn01Code, not from the
     * service request.
     */
    private TextView text_suppport_request_ci_linkmtpcase, text_suppport_request_ci_linkmtpcase_value;

    /**
     * Values backed by extension codes: ext06 is mapped to a GeographicRegion catalog name,
     * failure verified reads the request extension's Extn01Code, steps taken its Extn13Code and
     * reason for return its Extn07Code.
     */
    private TextView tv_sprt_new_extn_ext06code_value, text_suppport_request_failure_verified_value,text_steps_taken_toverify_the_failure_value,text_support_request_reason_for_return_value;
    /**
     * Container for the ext06 row; the only shown code that makes it visible is the
     * ReturnOrderShipping case.
     */
    private LinearLayout ll_extn_ext06code;
    /**
     * The partner CRM value view is filled from the entity reference on the isTRIMBLE_Client path.
     */
    private TextView text_suppport_request_failure_verified,text_suppport_request_ci_partner_crm_value,text_steps_taken_toverify_the_failure, text_support_request_reason_for_return;

    private TextView leftArrow;
    private TextView rightArrow;
    /**
     * Section spinner whose listener is attached with setOnItemSelectedEvenIfUnchangedListener, so
     * choosing the item already selected still navigates.
     */
    private ActionBarSpinner tv_spinner;
    private TextView tv_cc_home_section_name;
    /**
     * Both are chosen in onCreateView; for isTRIMBLE_Client with a null or unmatched category they
     * stay null, which the arrow handlers and title logic check before use.
     */
    private SupportSummaryDomain sectionHeader, actionBarInfo;

    ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
    /**
     * GeographicRegion catalog entries loaded in onCreateView and read by
     * displayInitializedViewValues to turn the entity's Extn06Code into a display name.
     */
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses;

    /**
     * Maps a server field path such as serviceRequests_0_complaintCode to the TextView that shows
     * its validation message.
     */
    HashMap<String, TextView> validateMap;

    /**
     * Icon typeface from SupportSpecs, applied to the arrow views so their text renders as glyphs.
     */
    Typeface typeFace;
    /**
     * The record shown on this page, read once in onCreateView; later steps use this field rather
     * than asking SupportProductDetails again.
     */
    ServiceEntity serviceEntity;

    /**
     * Replaced in initBrandPropertiesObject by the branding manager's copy, with a new empty
     * object kept when none is registered.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Validation message views; most are registered in validateMap, and causeValidationDescView is
     * hidden for isTRIMBLE_Client.
     */
    TextView complaintValidation,steps_taken_toverify_the_failureValidation,reasonforrepairDescValidationView,tv_comp_requestTypeValidationView, compliantdescValidationView, causeValidationDescView, reasonforrepaircodeValidation, complaint_priorityValidationView, tv_sprt_new_extn_ext06code_validation;
    ArrayList<String> filteredData = new ArrayList<>();
    /**
     * Client flags set in onCreateView; onResume reads isAAGCO_Client again but leaves
     * isTRIMBLE_Client unchanged.
     */
    private boolean isAAGCO_Client = false, isTRIMBLE_Client = false;
    private SupportHelper supportHelper;
    /**
     * Parallel code/name arrays built from cross-reference results: index 0 holds an empty string
     * and index i+1 holds result i, so a code and its name share an index.
     */
    private String[] mComplaintCodes, mComplaintNames , mCauseCodes, mCauseNames,mCorrectiveActionCodes,mCorrectiveActionNames, mRequestIncidentTypeCodes,mRequestIncidentTypeNames;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.support_request_complaint_info, container, false);
        typeFace = SupportSpecs.getInstance().typeFace;
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // The record must already be loaded into SupportProductDetails; the isTRIMBLE_Client
        // branch below reads its category without a null check on the record.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        validateMap = new HashMap<String, TextView>();
        // For isTRIMBLE_Client the entity category decides which header codes drive the section
        // title and the navigation, so one layout serves several record types.
        if(isTRIMBLE_Client){
            if(serviceEntity.getEntityCategory() !=null){
                switch (serviceEntity.getEntityCategory()) {
                case "ServiceWorkOrder":
                    // ServiceWorkOrder and DealerWarrantyClaimRequest build the same pair, so both
                    // show the problem section title and share its left and right screen codes.
                    sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
                    actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
                    break;
                case "SupportRequest":
                case "SupportRequestDefectiveProduct":
                case "ReturnOrderShipping":
                case "ServiceSupportRequest":
                case "DefectiveProductReturn":
                case "ServiceOrder":
                    // These six categories use complaint_information alone for both objects,
                    // giving them a different place in the section order than work orders.
                    sectionHeader = supportHelper.getSectionHeaderObject("complaint_information", null);
                    actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information", null);
                    break;
                case "DealerWarrantyClaimRequest":
                    sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
                    actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
                    break;
                case "RMA":
                    // RMA records are split by subcategory, and each subcategory is matched in
                    // both its compact and spaced spelling; any other subcategory leaves both
                    // objects null.
                    if(serviceEntity.getEntitySubCategory() != null){
                        switch(serviceEntity.getEntitySubCategory()){
                        case "DefectiveProductReturn":
                        case "Defective Product Return":
                        case "SupportRequestDefectiveProduct":
                        case "Support Request - Defective Product":
                            sectionHeader = supportHelper.getSectionHeaderObject("complaint_information", null);
                            actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information", null);
                            break;
                        case "ServiceWorkOrder":
                        case "Service Work Order":
                            sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
                            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
                            break;
                        }
                    }
                break;
                }
            }
        }else {
            // Every client other than isTRIMBLE_Client uses the service header codes whatever the
            // category, so the category only matters on the TRIMBLE path.
            actionBarInfo = supportHelper.getSectionHeaderObject("service", null);
            sectionHeader = supportHelper.getSectionHeaderObject("service", "complaint_information");
        }
        // Must run before displayInitializedViewValues, which maps Extn06Code through the list
        // this fills.
        prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        // All later steps write to the views found here, so this call has to come before them.
        initializeViews(view);
        initializeActionBar();
        setUpSectionHeader(view);
        // Registers the validation views with SupportActionHandler so onResume's
        // displayServerSideValidations can find them; it relies on initializeViews having set the
        // views.
        addServerSideValidationFieldsToMap();

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this feature and a section header object, navigation follows its screen
                // codes. Otherwise AGCO and the default both go back
                // to the product info screen.
                if(sectionHeader != null && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                }else if(isAAGCO_Client){
                    // The isAAGCO_Client branch and the default branch both open a new
                    // SupportViewProductInfoDetailsFragment in the container from SupportSpecs.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewProductInfoDetailsFragment());
                }else{
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewProductInfoDetailsFragment());
                }
            }
        });

        // Mirrors the left arrow: the section header's right screen code when the feature is on,
        // otherwise comments details for isAAGCO_Client and casual part info for everyone else.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sectionHeader != null && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                }else if(isAAGCO_Client){
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewProductCommentsDetailsFragment());
                }else{
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportViewRequestCasualPartInfoFragment());
                }
            }
        });
        // isTRIMBLE_Client records have no cause or corrective action rows on this page, so the
        // labels, values and cause validation view are removed from the layout.
        if(isTRIMBLE_Client){
            text_suppport_request_ci_cause.setVisibility(View.GONE);
            text_suppport_request_ci_cause_value.setVisibility(View.GONE);
            causeValidationDescView.setVisibility(View.GONE);
            text_corrective_action.setVisibility(View.GONE);
            text_corrective_action_value.setVisibility(View.GONE);
            text_corrective_action_desc.setVisibility(View.GONE);
            text_corrective_action_desc_value.setVisibility(View.GONE);
            }
        // Descriptions and catalog names are set synchronously here, but the names from
        // cross-reference posts appear only later, when their listeners run.
        displayInitializedViewValues();
        // The brand properties must be loaded before applyBranding reads them on the next line.
        initBrandPropertiesObject();
        applyBranding(view);
        // Needed so the options menu is created for this fragment and onOptionsItemSelected
        // receives edit, copy, delete and print.
        setHasOptionsMenu(true);
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
        // show or hide fields according to the entity category
        displayFieldsBasedOnFeaturesAndConditions();
        // to display locale string for labels
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Adjusts visibility on top of the layout defaults; categories that are not listed, and every
     * client other than isTRIMBLE_Client, keep the layout as inflated.
     */
    private void displayFieldsBasedOnFeaturesAndConditions(){
        if (isTRIMBLE_Client && serviceEntity.getEntityCategory() != null) {
            // A null entity category for a TRIMBLE record skips this switch, because a
            // switch on a null String throws.
            switch (serviceEntity.getEntityCategory()) {
            // Warranty claims show both the reason code and its free-text description.
            case "DealerWarrantyClaimRequest":
                text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason_desc_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason_desc.setVisibility(View.VISIBLE);
                break;
            // Defective product requests swap the reason description for the symptom row.
            case "SupportRequestDefectiveProduct":
                text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                break;
            // Plain support requests hide link case, reason, reason description and symptom,
            // leaving only the common complaint fields.
            case "SupportRequest":
                text_suppport_request_ci_linkmtpcase_value.setVisibility(View.GONE);
                text_suppport_request_ci_linkmtpcase.setVisibility(View.GONE);
                text_suppport_request_ci_reason_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                text_suppport_request_ci_symptom_value.setVisibility(View.GONE);
                text_suppport_request_ci_symptom.setVisibility(View.GONE);
                break;
            // Service support requests show link case, reason and symptom but not the reason
            // description.
            case "ServiceSupportRequest":
                text_suppport_request_ci_linkmtpcase_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_linkmtpcase.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                break;
            // Defective product returns add the reason for return row, filled from Extn07Code, to
            // the symptom layout.
            case "DefectiveProductReturn":
                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                text_support_request_reason_for_return_value.setVisibility(View.VISIBLE);
                text_support_request_reason_for_return.setVisibility(View.VISIBLE);
                break;
            // RMA visibility repeats the category cases above by subcategory, accepting both
            // compact and spaced spellings.
            case "RMA":
                if(serviceEntity.getEntitySubCategory() != null){
                    switch(serviceEntity.getEntitySubCategory()){
                    case "SupportRequestDefectiveProduct":
                    case "Support Request - Defective Product":
                        text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                        text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                        text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                        text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                        break;

                    case "Defective Product Return":
                    case "DefectiveProductReturn":
                        text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                        text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                        text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                        text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                        text_support_request_reason_for_return_value.setVisibility(View.VISIBLE);
                        text_support_request_reason_for_return.setVisibility(View.VISIBLE);
                    break;
                    // Work-order RMAs also show the failure verified toggle; the steps taken row
                    // needs the extra Extn13Code feature as well.
                    case "ServiceWorkOrder":
                    case "Service Work Order":
                        text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                        text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                        text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                        text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                        text_suppport_request_failure_verified_value.setVisibility(View.VISIBLE);
                        text_suppport_request_failure_verified.setVisibility(View.VISIBLE);
                        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE")){
                            text_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                            text_steps_taken_toverify_the_failure_value.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

            break;
            // Return order shipping hides the complaint detail rows and shows only the ext06 row.
            case "ReturnOrderShipping":
                text_suppport_request_ci_linkmtpcase_value.setVisibility(View.GONE);
                text_suppport_request_ci_linkmtpcase.setVisibility(View.GONE);
                text_suppport_request_ci_reason_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                text_suppport_request_ci_symptom_value.setVisibility(View.GONE);
                text_suppport_request_ci_symptom.setVisibility(View.GONE);
                ll_extn_ext06code.setVisibility(View.VISIBLE);
                break;
                }
            }
    }

    /**
     * Writes to static views owned by SupportViewActivity, so the activity's action bar has to
     * exist before this fragment's view is built.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        // isAAGCO_Client is tested first, so it keeps its fixed title even when the section-header
        // feature is on.
        if(isAAGCO_Client){
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
        }else if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            // Stays empty when both header objects are null, giving an empty action bar title.
            String title = "";
            // The action bar title comes from actionBarInfo only when it has summary items;
            // otherwise the section header title is used when there is one.
            if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size()> 0){
            	title = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle() ,actionBarInfo.getTitle());
            }else if(sectionHeader != null){
            	title = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(title);
        }else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_SERVICE));
        }
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // The back arrow always opens a new SupportViewFragment, rather than popping the back
        // stack.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewFragment support_view_fragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), support_view_fragment);
            }
        });
        // Tapping the title area forwards the tap to the activity's dropdown so the whole title
        // acts as the spinner trigger.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }

    /**
     * Only finds views and sets the arrow typeface; visibility and text are decided later in
     * onCreateView.
     */
    private void initializeViews(View view) {

    	// TextView to show heading(Labels)
        text_suppport_request_ci_request = (TextView) view.findViewById(R.id.text_suppport_request_ci_request);
        text_suppport_request_ci_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_desc);
        text_suppport_request_ci_reason = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason);
        text_suppport_request_ci_reason_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_desc);
        text_suppport_request_ci_cause = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause);
        text_suppport_request_ci_cause_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_desc);
        // TextViews to display the values
        text_suppport_request_ci_request_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_request_value);
        text_suppport_request_ci_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_desc_value);
        text_suppport_request_ci_reason_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_value);
        text_suppport_request_ci_reason_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_desc_value);
        text_suppport_request_ci_cause_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_value);
        text_suppport_request_ci_cause_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_desc_value);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        text_corrective_action_value =(TextView) view.findViewById(R.id.text_corrective_action_value);
        text_corrective_action_desc_value =(TextView) view.findViewById(R.id.text_corrective_action_desc_value);
        text_corrective_action = (TextView) view.findViewById(R.id.text_corrective_action);
        text_corrective_action_desc= (TextView) view.findViewById(R.id.text_corrective_action_desc);
        // Icon to navigate to previous and next screen
        leftArrow = (TextView) view.findViewById(R.id.support_request_image_arrow2_prev);
        // The arrows show icon glyphs, so they need the icon typeface, and bringToFront keeps them
        // drawn above overlapping views in the layout.
        leftArrow.setTypeface(typeFace);
        leftArrow.bringToFront();
        rightArrow = (TextView) view.findViewById(R.id.support_request_image_arrow2_next);
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();
        //  Text View"Lables" for Request type and priority field
        text_suppport_request_complnt_type = (TextView) view.findViewById(R.id.text_suppport_request_complnt_type);
        text_suppport_request_complnt_priority = (TextView) view.findViewById(R.id.text_suppport_request_complnt_priority);
        // Text view to display "values" Request type and priority field
        text_suppport_request_complnt_type_value = (TextView) view.findViewById(R.id.text_suppport_request_complnt_type_value);
        text_suppport_request_complnt_priority_value = (TextView) view.findViewById(R.id.text_suppport_request_complnt_priority_value);


        // Validation message views; the ones registered in addServerSideValidationFieldsToMap are
        // filled by SupportActionHandler when server errors exist.
        complaintValidation = (TextView) view.findViewById(R.id.complaintValidationView);
        compliantdescValidationView = (TextView) view.findViewById(R.id.compliantdescValidationView);
        reasonforrepairDescValidationView = (TextView) view.findViewById(R.id.reasonforrepairDescValidationView);
        causeValidationDescView = (TextView) view.findViewById(R.id.causeValidationDescView);
        complaint_priorityValidationView = (TextView) view.findViewById(R.id.complaint_priorityValidationView);
        tv_comp_requestTypeValidationView =(TextView) view.findViewById(R.id.tv_comp_requestTypeValidationView);
        text_suppport_request_ci_symptom = (TextView) view.findViewById(R.id.text_suppport_request_ci_symptom);
        //Validation field for Reason for repair code
        reasonforrepaircodeValidation =(TextView) view.findViewById(R.id.reasonforrepaircodeValidation);
        steps_taken_toverify_the_failureValidation =(TextView) view.findViewById(R.id.steps_taken_toverify_the_failureValidation);

        text_suppport_request_ci_symptom_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_symptom_value);

        text_suppport_request_ci_linkmtpcase = (TextView) view.findViewById(R.id.text_suppport_request_ci_linkmtpcase);
        text_suppport_request_ci_linkmtpcase_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_linkmtpcase_value);
        text_suppport_request_ci_partner_crm_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_partner_crm_value);
        text_suppport_request_failure_verified_value = (TextView) view.findViewById(R.id.text_suppport_request_failure_verified_value);
        // This value shows the sb_toggle_on or sb_toggle_off strings, so it gets the same icon
        // typeface as the arrows.
        text_suppport_request_failure_verified_value.setTypeface(SupportSpecs.getInstance().typeFace);
        text_steps_taken_toverify_the_failure = (TextView) view.findViewById(R.id.text_steps_taken_toverify_the_failure);
        text_suppport_request_failure_verified = (TextView) view.findViewById(R.id.text_suppport_request_failure_verified);
		text_support_request_reason_for_return_value =(TextView) view.findViewById(R.id.text_support_request_reason_for_return_value);
		text_support_request_reason_for_return = (TextView) view.findViewById(R.id.text_support_request_reason_for_return);
        text_steps_taken_toverify_the_failure_value = (TextView) view.findViewById(R.id.text_steps_taken_toverify_the_failure_value);
        
         //linearlayout of extension extn06code
        ll_extn_ext06code = (LinearLayout) view.findViewById(R.id.ll_view_extn_ext06code);
        
         //textview for the value of extn06code
        tv_sprt_new_extn_ext06code_value = (TextView) view.findViewById(R.id.tv_view_sprt_new_extn_ext06code_value);
        // Registered under extension_extn06Code so server errors for the ext06 field appear beside
        // its row.
        tv_sprt_new_extn_ext06code_validation =(TextView) view.findViewById(R.id.tv_view_sprt_new_extn_ext06code_validation);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as current so NavigationHandler routes later navigation from here.
        NavigationHandler.getInstance().setCurrentFragment(SupportViewRequestComplainttInfoFragment.this);
        // Shows any pending server validation messages in the views that were registered in
        // onCreateView.
        SupportActionHandler.getInstance().displayServerSideValidations();
        // Only this flag is refreshed; isTRIMBLE_Client, the header objects and the shown values
        // keep what onCreateView computed.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Edit sets the global edit-mode flag before opening the editor, at the
        // complaint_information section.
        if(item.getItemId() == R.id.support_edit){
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("complaint_information");
            return true;
        }else if(item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            return true;
        }else if(item.getItemId() == R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }else if(item.getItemId() == R.id.support_print_pdf ){
        	SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return false;
    }

    private void setUpSectionHeader(View view){

        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_request_comment_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_requestDropdown);
        // Tapping the header text opens the section spinner, so the header serves as its visible
        // trigger.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // isAAGCO_Client lists the Incident child items; without that map entry no adapter is set
        // and the spinner keeps its layout state.
        if(isAAGCO_Client){
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("Incident") != null) {
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("Incident"));
                tv_spinner.setAdapter(adapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same Incident list given to the adapter, so
                        // item order in the spinner equals list order.
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("Incident").get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        else if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            // isTRIMBLE_Client gets a fixed problem information title; others take the section
            // header title, which assumes sectionHeader is set when the feature is on.
            if(isTRIMBLE_Client){
            	prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));
            }else{
            	prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            }
            if(sectionHeader != null){
                // The section number text comes from the section header and is left unset when
                // there is none.
                tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            }
            // Without actionBarInfo or its summary items the spinner is hidden and the
            // header's drawable is removed.
            if(actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }else{
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables(null,null,null,null);
            }
        }else{
            // The default path lists the service child items, the same key used for the
            // non-TRIMBLE header objects.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                tv_spinner.setAdapter(adapter);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    /**
     * initialise the view values from fetched value from entityCatagory List
     */
    private void displayInitializedViewValues() {
        if (serviceEntity != null) {
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

                // Clears the six main value fields so no text from the layout remains when a
                // lookup below finds nothing.
                text_suppport_request_ci_request_value.setText("");
                text_suppport_request_ci_desc_value.setText("");
                text_suppport_request_ci_reason_value.setText("");
                text_suppport_request_ci_reason_desc_value.setText("");
                text_suppport_request_ci_cause_value.setText("");
                text_suppport_request_ci_cause_desc_value.setText("");
               
               if(isTRIMBLE_Client){
                   // isTRIMBLE_Client fills request type from the local catalog and starts two
                   // cross-reference posts: setReasonForRepairValueUsingXRef for the reason and
                   // setCauseValueUsingXRef, which fills the symptom value.
                   setRequestTypeCatalogValue();
                   setReasonForRepairValueUsingXRef();
                   setCauseValueUsingXRef();
                   try{
                    	if(serviceEntity.getServiceRequests()!=null&&serviceEntity.getServiceRequests().size()>0){
                    					if(serviceEntity.getEntityReference()!=null){
	                    					// Partner CRM shows the entity reference and link case
	                    					// shows the entity extension's Extn01Code, each only
	                    					// when not null.
	                    					text_suppport_request_ci_partner_crm_value.setText(serviceEntity.getEntityReference());
	                    					}
	                    			if(serviceEntity.getExtension()!=null){
                    					if(serviceEntity.getExtension().getExtn01Code()!=null){
	                    					text_suppport_request_ci_linkmtpcase_value.setText(serviceEntity.getExtension().getExtn01Code());
	                    					}
	                    					}
	                    					
	                    			if(serviceEntity.getServiceRequests().get(0).getExtension()!=null){
	                    					if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Code()!=null){
	                    						// Y, compared ignoring case, shows the on text in
	                    						// the selected color; any other non-null value shows
	                    						// the off text in the unselected color, and null
	                    						// leaves the field blank.
	                    						if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Code().equalsIgnoreCase("Y")){
                                                    text_suppport_request_failure_verified_value.setText(getString(R.string.sb_toggle_on));
                                                    text_suppport_request_failure_verified_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));

                                                }else{
                                                    text_suppport_request_failure_verified_value.setText(getString(R.string.sb_toggle_off));
                                                    text_suppport_request_failure_verified_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                                    }
	                    					}
	                    				// Reason for return and steps taken show the raw extension
	                    				// codes with no catalog lookup.
	                    				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code()!=null){
	                    					text_support_request_reason_for_return_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code());
	                    					
	                    						}
	                    				if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn13Code()!=null){
                                                   text_steps_taken_toverify_the_failure_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn13Code());
	                    					
	                    					}
	                    				}
                    	}
                   }catch(Exception e){
                	   e.printStackTrace();
                   }
               }else{
               // Other clients start Complaint, Cause and CorrectiveAction cross-reference posts
               // that share one default criteria list, then resolve reason for repair from the
               // local catalog.
               getComplaintXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
               getCauseXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                getCorrectiveActionXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                setReasonForRepairByUsingCatalog(text_suppport_request_ci_reason_value);
                }
                // Descriptions are free text copied straight from the first request, with null
                // shown as empty.
                text_suppport_request_ci_desc_value.setText((serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : ""));
                text_suppport_request_ci_reason_desc_value.setText((serviceEntity.getServiceRequests().get(0).getReasonRepairDescription() != null ? serviceEntity.getServiceRequests().get(0).getReasonRepairDescription() : ""));
                text_suppport_request_ci_cause_desc_value.setText((serviceEntity.getServiceRequests().get(0).getCauseDescription() != null ? serviceEntity.getServiceRequests().get(0).getCauseDescription() : ""));
                text_corrective_action_desc_value.setText((serviceEntity.getServiceRequests().get(0).getCorrectiveActionDescription() != null ? serviceEntity.getServiceRequests().get(0).getCorrectiveActionDescription() : ""));
                // Shows the raw corrective action code at first; if the CorrectiveAction reply
                // contains a matching code, setCorrectiveActionValues replaces it with the name.
                text_corrective_action_value.setText((serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode() != null ? serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode() : ""));
                // isAAGCO_Client also resolves request type through a cross-reference post and
                // priority through the SRPriority catalog. An unknown or null priority code shows
                // empty text.
                if (isAAGCO_Client) {
                        getRequestTypeCatalogValuesAndSetComplaintName();
                    if (serviceEntity.getServiceRequests().get(0).getPriority() != null) {
                        String priorityName = getPriorityValue(serviceEntity.getServiceRequests().get(0).getPriority());
                        if (priorityName != null) {
                            text_suppport_request_complnt_priority_value.setText(priorityName);
                        } else {
                            text_suppport_request_complnt_priority_value.setText("");
                        }
                    } else {
                        text_suppport_request_complnt_priority_value.setText("");
                    }
                }
            }
            // Runs whether or not service requests exist. Extn06Code is matched ignoring case
            // against GeographicRegion entry codes, the first match's name is shown, and with no
            // match the field stays as laid out.
            if(serviceEntity.getExtension()!=null){
			if (serviceEntity.getExtension().getExtn06Code() != null) {
				try {
					if (extn_ext06code_CatalogEntryCacheses != null
							&& extn_ext06code_CatalogEntryCacheses.size() > 0) {
						for (CatalogEntryCaches catalogEntryCache : extn_ext06code_CatalogEntryCacheses) {
							if (serviceEntity.getExtension().getExtn06Code()
									.equalsIgnoreCase(
											catalogEntryCache.getEntryCode())) {
								tv_sprt_new_extn_ext06code_value
										.setText(catalogEntryCache
												.getEntryName());
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				}
			}
        }
    }


    /**
     * Fills the symptom value, not cause: it posts a Symptom cross-reference request whose
     * criteria come from SupportXrefHandler, then hands the parsed reply to
     * setXRefSymptomFieldsValue.
     */
    private void setCauseValueUsingXRef() {
    	// to prepare criteria list
        List<EntityXRefCriteria> entityXRefCriteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom");
        // to prepare the EntityXReference entity
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Symptom");
        // allCatalog is false, so only entries matching the criteria are asked for; the empty
        // result list is sent for the server to fill.
        xRef.setAllCatalog(false);
        xRef.setCriteriaList(entityXRefCriteriaList);
        xRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        // SupportEntityXRefAsyncTaskPost reads the request body from the entityXRef bundle key as
        // JSON.
        bundle.putString("entityXRef", new Gson().toJson(xRef));

        // to prepare the asyntask listener for get the response from Entityxref service
        AsyncTaskListener responseListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
            	EntityXRef symptomXRef = null;
            	// Only a SUCCESS status, compared ignoring case, is processed. Unlike the generic
            	// xref calls, failures here are not sent to handleFailureData; the catalog
            	// fallback is used instead.
            	if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
            	if (response.getItems() != null) {
                    // The items are serialized back to JSON with Gson and read by org.json, and
                    // only the first element is parsed into an EntityXRef; any later items are
                    // ignored.
                    String jsonResponse = new Gson().toJson(response.getItems());
                    if (jsonResponse != null) {
                        try {
                            JSONArray responseJsonArray = new JSONArray(jsonResponse);
                            if (responseJsonArray.length() > 0) {
                                JSONObject jsonObject = responseJsonArray.getJSONObject(0);
                                if (jsonObject != null) {
                                    EntityXRef xRef = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                    symptomXRef = xRef;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }            
            }
                }
            	// Called even when the reply failed or held nothing, so a null symptomXRef still
            	// reaches the catalog fallback.
            	setXRefSymptomFieldsValue(symptomXRef);
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {

            }
        };
        // The service_url override is added only for isTRIMBLE_Client, which is the only path that
        // calls this method.
        if (isTRIMBLE_Client){
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        }
        new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, responseListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }


    
    /**
     * Same flow as setCauseValueUsingXRef, but for type Reason, and the result goes to
     * setXRefReasonFieldsValue.
     */
    private void setReasonForRepairValueUsingXRef() {
    	// to prepare criteria list
        List<EntityXRefCriteria> entityXRefCriteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason");
        // to prepare the EntityXReference entity
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Reason");
        xRef.setAllCatalog(false);
        xRef.setCriteriaList(entityXRefCriteriaList);
        xRef.setResultList(new ArrayList<EntityXRefResult>());
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", new Gson().toJson(xRef));

        // to prepare the asyntask listener for get the response from Entityxref service
        AsyncTaskListener responseListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                EntityXRef reasonXRef = null;
                // As with the symptom call, a failure status is not sent to handleFailureData;
                // the catalog fallback is used instead.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                if (response.getItems() != null) {
                    String jsonResponse = new Gson().toJson(response.getItems());
                    if (jsonResponse != null) {
                        try {
                            JSONArray responseJsonArray = new JSONArray(jsonResponse);
                            if (responseJsonArray.length() > 0) {
                                JSONObject jsonObject = responseJsonArray.getJSONObject(0);
                                if (jsonObject != null) {
                                    EntityXRef xRef = new Gson().fromJson(jsonObject.toString(), EntityXRef.class);
                                    reasonXRef = xRef;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                
                }
                }
                // Always called, even with a null reasonXRef, so a failed post still falls back to
                // the local Reason catalog.
                setXRefReasonFieldsValue(reasonXRef);

            }
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int value) {

            }
        };
        if (isTRIMBLE_Client){
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        }
        new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, responseListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

    /**
     * to set the values for textfields - reason code from xref response
     * @param xref
     */
	private void setXRefReasonFieldsValue(EntityXRef xref){
		boolean isValueSet = false;
		String reasonRepairCode = null;
		if (xref != null && xref.getResultList() != null && xref.getResultList().size() > 0) {
			//  setting field Reason for repair Codes
        // Every xref result is compared with the request's reason code and the first match
        // wins; without a match the catalog fallback is used.
        for (int xrefLoop = 0; xrefLoop < xref.getResultList().size() && !isValueSet; xrefLoop++) {
		reasonRepairCode = xref.getResultList().get(xrefLoop).getCode();
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null	&& serviceEntity.getServiceRequests().get(0) != null	&& serviceEntity.getServiceRequests().get(0).getReasonRepairCode() != null) {
					final ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
					if (serviceEntityRequest.getReasonRepairCode().equalsIgnoreCase(reasonRepairCode)) {
						// setting field Reason for Repair Names
						text_suppport_request_ci_reason_value.setText(xref.getResultList().get(xrefLoop).getName());
						isValueSet = true;
						}	}		}	}
				// to set the name corresponding to the code without xref catlog list
				if(isTRIMBLE_Client){
				 if (serviceEntity != null && serviceEntity.getServiceRequests() != null&& serviceEntity.getServiceRequests().size() > 0 && !isValueSet	) {
					 String resultName = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Reason",
								serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
						if (resultName != null) {
							text_suppport_request_ci_reason_value.setText(resultName);
						} else {
							text_suppport_request_ci_reason_value.setText(serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
						}
				}
			}
		}
	
	
	/**
     * to set the values for textfields -symptom code from xref response
     * @param xref
     */
	private void setXRefSymptomFieldsValue(EntityXRef xref){

		boolean isValueSet = false;
		String complaintCode = null;
		ServiceEntityRequest serviceEntityRequest;
		if (xref != null && xref.getResultList() != null && xref.getResultList().size() > 0) {
			
			//  setting field Symptom Codes
			if (xref != null && xref.getResultList() != null) {
				for (int xrefCatalogLoop = 0; xrefCatalogLoop < xref.getResultList().size(); xrefCatalogLoop++) {
					complaintCode = xref.getResultList().get(xrefCatalogLoop).getCode();
					if (serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null) {
						serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
						if (serviceEntityRequest.getComplaintCode() != null && serviceEntityRequest.getComplaintCode().equalsIgnoreCase(complaintCode)) {
							// setting field Symptom Names
						text_suppport_request_ci_symptom_value.setText(xref.getResultList().get(xrefCatalogLoop).getName());
						isValueSet = true;
							break;
							}
						}
					}
				}
			}
				// to set the name corresponding to the code without xref catlog list
			if(isTRIMBLE_Client){
				 if (serviceEntity != null && serviceEntity.getServiceRequests() != null&& serviceEntity.getServiceRequests().size() > 0 && !isValueSet	) {
					 String resultName = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Symptom",
								serviceEntity.getServiceRequests().get(0).getComplaintCode());
						if (resultName != null) {
							text_suppport_request_ci_symptom_value.setText(resultName);
						} else {
							text_suppport_request_ci_symptom_value.setText(serviceEntity.getServiceRequests().get(0).getComplaintCode());
						}
				}
			}
		}


    /**
     * isAAGCO_Client reads the SUB_AREA catalog and others ReasonForRepair. Only the first catalog
     * item's entries are scanned, and the loop does not stop at a match, so the last entry whose
     * code matches the request's reason code wins.
     */
    private void setReasonForRepairByUsingCatalog(TextView reasonforRepair) {
        List<CatalogItem> catalogItems;
        try{
            if(isAAGCO_Client){
                catalogItems  = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecs.getInstance().getActivityInstance(),"SUB_AREA");
            }else{
        catalogItems  = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecs.getInstance().getActivityInstance(),"ReasonForRepair");
            }
        if(catalogItems != null && catalogItems.size() != 0 && catalogItems.get(0) != null)
        {
            Iterator<CatalogEntryCaches> catalogEntryCaches = catalogItems.get(0).getCatalogEntryCaches().iterator();
            CatalogEntryCaches entryCaches;
            if(catalogEntryCaches!=null)
            {
                while (catalogEntryCaches.hasNext())
                {
                    entryCaches = catalogEntryCaches.next();
                    // An entry with a null code throws here and the catch below prints it, leaving
                    // whatever name was set before.
                    if(entryCaches.getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getReasonRepairCode()))
                    {
                        reasonforRepair.setText(entryCaches.getEntryName());
                    }
                }
        }
        }
   } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the display name of the record's entity category in the SupportRequestCategory catalog
     * and shows it as the request type value.
     */
    private void setRequestTypeCatalogValue(){

        ArrayList<CatalogEntryCaches> catalogEntryCaches = new ArrayList<>();
        List<CatalogItem> catalogItems = null;
        CatalogUtils catalogUtils = (CatalogUtils.getInstance() != null) ? new CatalogUtils() : CatalogUtils.getInstance();
        catalogItems = catalogUtils.getCatalogsFromDB("SupportRequestCategory", SupportSpecs.getInstance().getActivityInstance());
        if (catalogItems != null && catalogItems.size() != 0) {
            catalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }

        // The loop below starts at index 1, so the first entry of the list returned by
        // addEmptyValues is never matched.
        catalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(catalogEntryCaches);
        if (serviceEntity != null && catalogEntryCaches != null && catalogEntryCaches.size() > 0) {
            for (int loop = 1; loop < catalogEntryCaches.size(); loop++) {
                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
                    // A null entity category matches no entry. The caller only reaches this
                    // method through the TRIMBLE branch, with no category null-check of its own.
                    if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase(catalogEntryCaches.get(loop).getEntryCode())) {
                        text_suppport_request_ci_request_value.setText(catalogEntryCaches.get(loop).getEntryName());
                        break;
                    }
                }
            }
        }
    }


	/**
	 * Posts a CorrectiveAction cross-reference request, and its listener passes the first parsed
	 * item to setCorrectiveActionValues. A failure status is handed to handleFailureData, and a
	 * null response or missing status does nothing.
	 */
	private void getCorrectiveActionXrefCatalogValues(List<EntityXRefCriteria> entityXRefCriteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("CorrectiveAction");
		entityXRef.setCriteriaList(entityXRefCriteriaList);
		entityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
                                            setCorrectiveActionValues(xRef);

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

                        }

					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		// For isAAGCO_Client the request is sent only when the first request's first product has a
		// category code; otherwise no post is made and the raw code shown in
		// displayInitializedViewValues stays.
		if (isAAGCO_Client) {
			if (serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct() != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.size() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0).getCategoryCode() != null) {
				new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
						.getActivityInstance(), bundle, listener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		} else {
			new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
					.getActivityInstance(), bundle, listener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		}
		}
	/**
	 * Rebuilds the corrective action arrays, then shows the name whose code matches the request's
	 * code. For example, two results give arrays of length 3, ["", c1, c2] and ["", n1, n2]; a
	 * request code equal to c2 ignoring case shows n2.
	 */
	private void setCorrectiveActionValues(EntityXRef xref) {
		try {
			if (xref != null) {

				if (xref != null && xref.getResultList() != null) {
					mCorrectiveActionCodes = new String[xref.getResultList()
							.size() + 1];
					mCorrectiveActionNames = new String[xref.getResultList()
							.size() + 1];
					mCorrectiveActionCodes[0] = "";
					mCorrectiveActionNames[0] = "";
					for (int loop = 0; loop < xref.getResultList().size(); loop++) {
						mCorrectiveActionCodes[loop + 1] = xref.getResultList()
								.get(loop).getCode();
						mCorrectiveActionNames[loop + 1] = xref.getResultList()
								.get(loop).getName();
					}

				} else {
					// A reply with no result list leaves just the empty slot, so the matching loop
					// starting at 1 checks nothing.
					mCorrectiveActionCodes = new String[] { "" };
					mCorrectiveActionNames = new String[] { "" };
				}

			}
			// When xref is null the arrays keep their previous contents, which may still be null,
			// and the null check below then skips matching.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest request = serviceEntity.getServiceRequests().get(0);

				// to show the corrective action name for the corresponding code
				if (request != null && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0) {
					for (int loop = 1; loop < mCorrectiveActionCodes.length; loop++) {
						if (request.getCorrectiveActionCode() != null
								&& request.getCorrectiveActionCode().equalsIgnoreCase(
								mCorrectiveActionCodes[loop])) {
							text_corrective_action_value.setText(mCorrectiveActionNames[loop]);
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Looks the branding object up by its class name; the empty fallback leaves
     * mzSupportBrandProps non-null after this method, so applyBranding keeps the layout defaults.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }

    }

	/**
	 * Returns the SRPriority catalog name whose entry code equals the given code ignoring case, or
	 * null when there is no catalog, no match or an exception. For example, entries (H, High) and
	 * (L, Low) with code h return High.
	 */
	public String getPriorityValue(String code) {
		String priorityvalue = null;
		try {
			List<CatalogEntryCaches> catalogEntryCaches = new ArrayList<>();
			//getting the priority catalog
			List<CatalogItem> catalogItems;
			catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());
			if (catalogItems != null && catalogItems.size() > 0) {
				catalogEntryCaches = catalogItems.get(0).getCatalogEntryCaches();
			}
			if (catalogEntryCaches != null && catalogEntryCaches.size() > 0) {
				for (int loop = 0; loop < catalogEntryCaches.size(); loop++) {
					if (catalogEntryCaches.get(loop) != null && catalogEntryCaches.get(loop).getEntryCode() != null
							&& catalogEntryCaches.get(loop).getEntryCode().equalsIgnoreCase(code)) {
						priorityvalue = catalogEntryCaches.get(loop).getEntryName();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return priorityvalue;

	}

    /**
     * Each property is applied only when non-empty. Colors go through Color.parseColor and sizes
     * through Float.parseFloat, so a value in the wrong format throws here.
     */
    public void applyBranding(View v) {
        if (mzSupportBrandProps != null) {
            if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            // Left and right arrows share one color and one size property, and only the icon glyph
            // differs between them.
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }
            if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
            }
            if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
            }
            /**Values to change the color and size for labels*/
            if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")) {
                text_suppport_request_ci_request.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_reason.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_reason_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_cause.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_cause_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));

            }
            if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")) {
                text_suppport_request_ci_request.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_reason.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_reason_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_cause.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_cause_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));

            }
            /**Values to change the color and size for next to labels  value*/

            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")) {
                text_suppport_request_ci_request_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_reason_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_reason_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_cause_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_cause_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
            }
            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")) {
                text_suppport_request_ci_request_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_reason_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_reason_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_cause_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_cause_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
            }
        }
    }


    /**
     * This method will set labels from Locale class which is maintained at one place.
     */

    public void displayLocaleLabels(View view){
        // Both client flags label the first row as request type, while others label it complaint,
        // which matches the complaint name that setComplaintCatalogValues writes into that value.
        if(isTRIMBLE_Client || isAAGCO_Client){
            text_suppport_request_ci_request.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE, R.string.su_requesttype));
        }else {
            text_suppport_request_ci_request.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT, R.string.su_complaint));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR))!= null) {
            text_suppport_request_ci_reason.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE))!= null) {
            text_suppport_request_ci_cause.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
        }
        text_suppport_request_ci_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN, R.string.SUPPORT_COMPLAINT_DESCRIPTION));
        text_steps_taken_toverify_the_failure.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC, R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        text_suppport_request_ci_reason_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION, R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));
        text_suppport_request_ci_cause_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION, R.string.SUPPORT_CAUSE_DESCRIPTION));
        // isAAGCO_Client replaces the three description labels, just set above, with its own
        // labels when they exist.
        if(isAAGCO_Client){
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC))!= null) {
                text_suppport_request_ci_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER))!= null) {
                text_suppport_request_ci_reason_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ))!= null) {
                text_suppport_request_ci_cause_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));
            }
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE))!= null){
            text_suppport_request_complnt_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY))!= null){
            text_suppport_request_complnt_priority.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));
        }
        // This can overwrite the header title that setUpSectionHeader set from the section header
        // object.
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO))!= null){
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));
        }
    }
    

    
	/**
	 * Requests the ServiceRequestType cross-reference with one fixed criterion, type ServiceEntity
	 * and value Support, and passes the first parsed item to setRequestTypesList; only the
	 * isAAGCO_Client path calls it.
	 */
	public void getRequestTypeCatalogValuesAndSetComplaintName() {

		// to prepare server side call for Xref Catalog

		// to prepare the EntityXReference entity
		EntityXRef xRef = new EntityXRef();
		xRef.setType("ServiceRequestType");
		// to prepare criteria list
		EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
		entityXRefCriteria.setType("ServiceEntity");
		entityXRefCriteria.setValue("Support");
		List<EntityXRefCriteria> entityXRefCriteriaList = new ArrayList<>();
		entityXRefCriteriaList.add(entityXRefCriteria);
		xRef.setCriteriaList(entityXRefCriteriaList);
		xRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(xRef));

		// to prepare the asyntask listener for get the response from Entityxref
		// service
		AsyncTaskListener responseListener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
											setRequestTypesList(xRef);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
				.getActivityInstance(), bundle, responseListener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Builds the request type arrays with an empty slot 0, then shows the name whose code equals
	 * the first request's request type ignoring case; a null name is shown as empty text.
	 */
	private void setRequestTypesList(EntityXRef xref) {

		if (xref != null) {
			if (xref != null && xref.getResultList() != null) {
				mRequestIncidentTypeCodes = new String[xref.getResultList()
						.size() + 1];
				mRequestIncidentTypeNames = new String[xref.getResultList()
						.size() + 1];
				mRequestIncidentTypeCodes[0] = "";
				mRequestIncidentTypeNames[0] = "";
				for (int loop = 0; loop < xref.getResultList().size(); loop++) {
					mRequestIncidentTypeCodes[loop + 1] = xref.getResultList()
							.get(loop).getCode();
					mRequestIncidentTypeNames[loop + 1] = xref.getResultList()
							.get(loop).getName();
				}

			} else {
				mRequestIncidentTypeCodes = new String[] { "" };
				mRequestIncidentTypeNames = new String[] { "" };
			}

        try {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest request = serviceEntity.getServiceRequests().get(0);

                // to show the request type name for the corresponding code
                if (request != null && mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                    for (int loop = 1; loop < mRequestIncidentTypeCodes.length; loop++) {
                        // A null request type throws here and is caught below, leaving the type
                        // value unchanged.
                        if (request.getRequestType().equalsIgnoreCase(
                                mRequestIncidentTypeCodes[loop])) {
                            text_suppport_request_complnt_type_value.setText((mRequestIncidentTypeNames[loop] != null ? mRequestIncidentTypeNames[loop] : ""));
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
		}
	}


	/**
	 * Wraps getComplaintCatalogValues with the default criteria from SupportXrefHandler.
	 */
	private void setComplaintValue() {

		// to prepare the criteria list
		List<EntityXRefCriteria> entityXRefCriteriaList = SupportXrefHandler
				.getInstance().getCriteriaForXrefCatalogs();

		getComplaintCatalogValues(entityXRefCriteriaList);

	}

	/**
	 * Posts a Complaint cross-reference request, gated for isAAGCO_Client on a product category
	 * code, and passes the first parsed item to setComplaintCatalogValues; its flow is the same as
	 * getComplaintXrefCatalogValues.
	 */
	public void getComplaintCatalogValues(
			List<EntityXRefCriteria> entityXRefCriteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("Complaint");

		entityXRef.setCriteriaList(entityXRefCriteriaList);
		entityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
											setComplaintCatalogValues(xRef);

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		if (isAAGCO_Client) {
			if (serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct() != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.size() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0).getCategoryCode() != null) {
				new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
						.getActivityInstance(), bundle, listener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		} else {
			new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
					.getActivityInstance(), bundle, listener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		}

	}

	/**
	 * Rebuilds the complaint arrays and writes the matching complaint name into the request value
	 * field, since that row carries the complaint for clients other than isTRIMBLE_Client.
	 */
	private void setComplaintCatalogValues(EntityXRef xref) {
		try {
			if (xref != null) {

				if (xref != null && xref.getResultList() != null) {
					mComplaintCodes = new String[xref.getResultList().size() + 1];
					mComplaintNames = new String[xref.getResultList().size() + 1];
					mComplaintCodes[0] = "";
					mComplaintNames[0] = "";
					for (int loop = 0; loop < xref.getResultList().size(); loop++) {
						mComplaintCodes[loop + 1] = xref.getResultList()
								.get(loop).getCode();
						mComplaintNames[loop + 1] = xref.getResultList()
								.get(loop).getName();
					}

				} else {
					mComplaintCodes = new String[] { "" };
					mComplaintNames = new String[] { "" };
				}

			}
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest request = serviceEntity.getServiceRequests().get(0);

				// to show the complaint name for the corresponding code
				if (request != null && mComplaintCodes != null && mComplaintCodes.length > 0) {
					// Matching starts at 1 to skip the empty slot; the first code equal to the
					// request's complaint code ignoring case wins, and with no match the field
					// keeps its cleared text.
					for (int loop = 1; loop < mComplaintCodes.length; loop++) {
						if (request.getComplaintCode() != null
								&& request.getComplaintCode().equalsIgnoreCase(
										mComplaintCodes[loop])) {
							text_suppport_request_ci_request_value
									.setText(mComplaintNames[loop]);
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps getCauseCatalogValues with the default criteria from SupportXrefHandler.
	 */
	private void setCauseValue() {
		// to prepare the criteria list
		List<EntityXRefCriteria> entityXRefCriteriaList = SupportXrefHandler
				.getInstance().getCriteriaForXrefCatalogs();

		getCauseCatalogValues(entityXRefCriteriaList);

	}

	/**
	 * Posts a Cause cross-reference request and passes the first parsed item to
	 * setCauseCatalogValues; unlike the complaint and corrective action calls it has no
	 * isAAGCO_Client product gate.
	 */
	public void getCauseCatalogValues(
			List<EntityXRefCriteria> entityXRefCriteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("Cause");

		entityXRef.setCriteriaList(entityXRefCriteriaList);
		entityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
											setCauseCatalogValues(xRef);

										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
				.getActivityInstance(), bundle, listener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Same array layout as the other builders, with slot 0 empty, and the first request's cause
	 * code is mapped to its name in the cause value field.
	 */
	private void setCauseCatalogValues(EntityXRef xref) {
		try {
			if (xref != null) {

				if (xref != null && xref.getResultList() != null) {
					mCauseCodes = new String[xref.getResultList().size() + 1];
					mCauseNames = new String[xref.getResultList().size() + 1];
					mCauseCodes[0] = "";
					mCauseNames[0] = "";
					for (int loop = 0; loop < xref.getResultList().size(); loop++) {
						mCauseCodes[loop + 1] = xref.getResultList().get(loop)
								.getCode();
						mCauseNames[loop + 1] = xref.getResultList().get(loop)
								.getName();
					}

				} else {
					mCauseCodes = new String[] { "" };
					mCauseNames = new String[] { "" };

				}

			}
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest request = serviceEntity
						.getServiceRequests().get(0);

				// to show the cause name for the corresponding code
				if (request != null && mCauseCodes != null && mCauseCodes.length > 0) {
					for (int loop = 1; loop < mCauseCodes.length; loop++) {
						if (request.getCauseCode() != null
								&& request.getCauseCode().equalsIgnoreCase(
										mCauseCodes[loop])) {
							text_suppport_request_ci_cause_value
									.setText(mCauseNames[loop]);
							break;
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from displayInitializedViewValues for clients other than isTRIMBLE_Client. Its reply
	 * fills the complaint arrays and the request value through setComplaintCatalogValues.
	 */
	public void getComplaintXrefCatalogValues(
			List<EntityXRefCriteria> entityXRefCriteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("Complaint");

		entityXRef.setCriteriaList(entityXRefCriteriaList);
		entityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
											setComplaintCatalogValues(xRef);

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		// isAAGCO_Client posts only when the first request's first product has a category code,
		// presumably because the criteria depend on it.
		if (isAAGCO_Client) {
			if (serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct() != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.size() > 0
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0) != null
					&& serviceEntity.getServiceRequests().get(0).getProduct()
							.get(0).getCategoryCode() != null) {
				new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
						.getActivityInstance(), bundle, listener)
						.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			}
		} else {
			new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
					.getActivityInstance(), bundle, listener)
					.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

		}

	}

	/**
	 * Called beside getComplaintXrefCatalogValues with the same criteria; a failure status goes to
	 * handleFailureData and success fills the cause value.
	 */
	public void getCauseXrefCatalogValues(
			List<EntityXRefCriteria> entityXRefCriteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("Cause");

		entityXRef.setCriteriaList(entityXRefCriteriaList);
		entityXRef.setResultList(new ArrayList<EntityXRefResult>());
		Bundle bundle = new Bundle();
		bundle.putString("entityXRef", new Gson().toJson(entityXRef));

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskCompleted(MizeResponse response) {
				if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (response.getItems() != null) {
							String jsonResponse = new Gson()
									.toJson(response.getItems());
							if (jsonResponse != null) {
								try {
									JSONArray responseJsonArray = new JSONArray(
											jsonResponse);
									if (responseJsonArray.length() > 0) {
										JSONObject jsonObject = responseJsonArray
												.getJSONObject(0);
										if (jsonObject != null) {
											EntityXRef xRef = new Gson()
													.fromJson(jsonObject.toString(),
															EntityXRef.class);
											setCauseCatalogValues(xRef);

										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

					} else {
						SupportActionHandler.getInstance().handleFailureData(
								response.getMeta());
					}
				}
			}

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int value) {

			}
		};
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance()
				.getActivityInstance(), bundle, listener)
				.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

    /**
     * Loads the GeographicRegion catalog's entries into extn_ext06code_CatalogEntryCacheses, then
     * passes the list through addEmptyValues. An exception is printed and leaves the list as
     * filled so far.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> ext06codeCatalogs = null;
            if (CatalogUtils.getInstance() != null) {
                CatalogUtils catalogUtils = new CatalogUtils();
                ext06codeCatalogs = catalogUtils.getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            } else {
                ext06codeCatalogs = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", SupportSpecs.getInstance().getActivityInstance());
            }
            if (ext06codeCatalogs != null && ext06codeCatalogs.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(ext06codeCatalogs.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are server field paths with underscores and a list index; for example
     * serviceRequests_0_complaintCode names the first request's complaint code, and its errors go
     * to complaintValidation.
     */
    private void addServerSideValidationFieldsToMap(){
        validateMap.put("serviceRequests_0_complaintDescription", compliantdescValidationView);
        validateMap.put("entityCategory",tv_comp_requestTypeValidationView);
		validateMap.put("serviceRequests_0_complaintCode", complaintValidation);
        validateMap.put("serviceRequests_0_reasonRepairCode", reasonforrepaircodeValidation);
        validateMap.put("serviceRequests_0_extension_extn13Code", steps_taken_toverify_the_failureValidation);
        validateMap.put("extension_extn06Code",tv_sprt_new_extn_ext06code_validation);
        // Hands the whole map to SupportActionHandler, which onResume later asks to display the
        // pending messages.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
    }
    private void setCorrectiveActionValue() {
	}
	}
