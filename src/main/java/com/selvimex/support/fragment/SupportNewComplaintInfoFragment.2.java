package com.selvimex.support.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for the complaint section of a support entity; which fields, catalogs and navigation it
 * shows depends on the AGCO and TRIMBLE client features read in onCreateView.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
    private String selected_complaint_code = "";
    private String isFailureVerified = "N";
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;
    private boolean isAAGCO_Client =false;
    private boolean isTRIMBLE_Client = false;
    TextView tv_comp_requestTypeValidation;
    TextView reasonforReturnValidation;
    TextView failureVerifiedValidation;
    TextView complaint_priorityValidation;
    TextView failureVerifiedValue;
    Spinner complaint_prioritySpinner;
    TextView linkMTPCaseSearchIcon;
    Spinner incidentTypeSpinner;
    private LinearLayout ll_complaint_priority;
    TextView incidentTypeSpinnerIcon;
    TextView complaint_prioritySpinnerIcon;
    TextView steps_taken_toverify_the_failure_validation;
    TextView sprt_new_extn_ext06code_validation;
    EditText complaintDescEditTxt;
    boolean causeDescFocus = false;
    boolean reasonforrepairDescFocus = false;
    boolean complaintDescFocus = false;
    private String[] mComplaintCodes;
    private String[] mComplaintNames;
    private String[] mCauseNames;
    boolean isSubAraeCatalogEditable = true;
    boolean isReasonForRepairSelectionChanged = false;
    private String selected_complaint;
    private String selected_reason;
    private String selected_cause;
    EntityXRef reasonEntityXRefs;
    private String searched_description;
    TextView reasonForRepairSpinnerIcon;
    TextView causeSpinnerIcon;
    TextView complaintTypeSpinnerIcon;
    TextView correctiveActionSpinnerIcon;
    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    Button btnSave;
    Button btnSubmit;
    Spinner reasonForRepairSpinner;
    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
    private boolean isOnline;
    TextView leftArrowIcon;
    TextView rightArrowIcon;

    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    Spinner causeSpinner;
    Spinner correctiveActionSpinner;
    Spinner complaintSpinner;
    TextView tv_cc_home_section_name;
    TextView compliantdescValidation;
    TextView tv_ComplaintCodeValue;
    TextView complaintValidation;
    TextView causeValidation;
    TextView reasonforrepairValidation;
    TextView reasonforrepaircodeValidation;
    HashMap<String, TextView> validateMap;
    private ServiceEntity serviceEntity;

    OfflineDataHelper offlineDataHelper;
    private SupportHelper supportHelper;

    private HashMap<String, Boolean> clientsidevalidateMap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.support_new_complaint_info,
                container, false);
        validateMap = new HashMap<>();
        clientsidevalidateMap = new HashMap<>();
        // The map created just above is replaced here, so clientsidevalidateMap holds whatever the
        // action handler returns, including null.
        clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();;
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
         isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // Views must be bound before any listener, visibility or spinner setup below, all of which
        // dereference these fields.
        initializeViews(rootView);
        isOnline = ConnectionManager.getInstance()
                .isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());

        selected_complaint = SmartpanelHandler.getInstance().getSelectedComplaint();
        selected_reason = SmartpanelHandler.getInstance().getSelectedReason();
        selected_cause = SmartpanelHandler.getInstance().getSelectedCause();
        searched_description = SmartpanelHandler.getInstance().getSearchedText();
        // The entity is shared through a singleton rather than arguments; the category switch
        // below dereferences it without a null check.
        this.serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        offlineDataHelper = new OfflineDataHelper();
        supportHelper = new SupportHelper();

        // Section header and action bar depend on the entity category (and sub category for RMA)
        if (isTRIMBLE_Client) {
            // A TRIMBLE entity with no code yet is treated like a new work order and gets the
            // problem header; categories not listed leave sectionHeader and actionBarInfo null.
            if (serviceEntity.getEntityCode() != null) {
                switch (serviceEntity.getEntityCategory()) {
                    case "SupportRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            // Sub category values appear in both spaced and unspaced forms, so
                            // each pair of labels must map to the same header.
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                                    actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                                    break;
                                case "DefectiveProductReturn":
                                case "Defective Product Return":
                                case "SupportRequestDefectiveProduct":
                                case "Support Request - Defective Product":
                                    sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                                    actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                                    break;
                            }

                        }
                        break;
                    case "SupportRequestDefectiveProduct":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "DealerWarrantyClaimRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                        actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                        break;
                    case "ServiceOrder":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "ServiceWorkOrder":
                        sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                        actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
                        break;
                    case "ReturnOrderShipping":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "DefectiveProductReturn":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                    case "ServiceSupportRequest":
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
                        break;
                }

            } else {
                sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
                actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
            }

        } else {

            // Non-TRIMBLE clients always get the service header regardless of entity category.
            actionBarInfo = supportHelper.getSectionHeaderObject("service",null);
            sectionHeader = supportHelper.getSectionHeaderObject("service","complaint_information");
        }

        // Runs after the header objects are chosen because the action bar is built from
        // actionBarInfo.
        setUpActionBar();


        // Server-side error keys are mapped to the view that shows each message; the AGCO keys are
        // added first, and the requestType view is shared with entityCategory.
        if (isAAGCO_Client) {
            validateMap.put("serviceRequests_0_reasonRepairDescription", reasonforrepairValidation);
            if(!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
                validateMap.put("serviceRequests_0_causeDescription", causeValidation);
            }
            validateMap.put("serviceRequests_0_priority", complaint_priorityValidation);
            validateMap.put("serviceRequests_0_requestType", tv_comp_requestTypeValidation);
        }
        validateMap.put("serviceRequests_0_complaintDescription", compliantdescValidation);
        validateMap.put("entityCategory", tv_comp_requestTypeValidation);
        validateMap.put("serviceRequests_0_complaintCode", complaintValidation);
        validateMap.put("serviceRequests_0_reasonRepairCode", reasonforrepaircodeValidation);
        validateMap.put("serviceRequests_0_extension_extn13Code", steps_taken_toverify_the_failure_validation);
        validateMap.put("extension_extn06Code", sprt_new_extn_ext06code_validation);
        validateMap.put("serviceRequests_0_extension_extn01Code", failureVerifiedValidation);
        validateMap.put("serviceRequests_0_extension_extn07Code", reasonforReturnValidation);
        // The handler keeps this map to route server validation errors back to these text views.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        setHasOptionsMenu(true);
        setDropDownCatalogNonEditableColor();
        processSpinnerCatalogEntryCachesBasedOnFeatures();

        if (isAAGCO_Client) {
            // getEntityStatus is called without a null check here, unlike the status checks
            // further down.
            if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")) {
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_7));
            } else {
                tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_5));
            }
            ll_complaint_priority.setVisibility(View.VISIBLE);
            incidentTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    incidentTypeSpinner.performClick();
                }
            });
            complaint_prioritySpinnerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    complaint_prioritySpinner.performClick();
                }
            });
            getRequestTypeCatalogValues();
            setPrioritySpinnerValues();

        }
         // TRIMBLE fixes the incident type: the spinner is disabled, its icon hidden and the icon
         // listener left empty, and isSubAraeCatalogEditable turns false so complaint selection no
         // longer reloads causes.
         if(isTRIMBLE_Client) {
             prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
             incidentTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 }
             });
             incidentTypeSpinner.setEnabled(false);
             incidentTypeSpinnerIcon.setVisibility(View.GONE);
             isSubAraeCatalogEditable = false;
             linkMTPCaseSearchIcon.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     searchAccessoriesLookup();
                 }
             });
             setReasonForReturnSpinnerValues();
         }

        leftArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With this feature the screen codes on sectionHeader decide the neighbours;
                // otherwise the targets are fixed per client. sectionHeader must be non-null when
                // the feature is on.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getActivity().getSupportFragmentManager(), getActivity().getSupportFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
                }
            }
        });
        rightArrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);
                }
                else {
                    if (isAAGCO_Client) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewCommentFragment());
                    } else {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager(), SupportSpecs.getInstance().getActivityInstance().getSupportFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
                    }
                }
            }
        });
        complaintTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complaintSpinner.performClick();
            }
        });

        reasonForRepairSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonForRepairSpinner.performClick();
            }
        });
        causeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                causeSpinner.performClick();
            }
        });
        correctiveActionSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                correctiveActionSpinner.performClick();
            }
        });

        sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sprt_new_extn_ext06code_spinner.performClick();
            }
        });

        // Values are copied into the shared entity before validation so the handler validates what
        // is on screen; on failure nothing is saved and the messages are shown instead.
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    refreshValidationMessages();
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }

            }
        });
        setUpSectionHeader(rootView);
        // Catalog loading order differs per client: AGCO loads only complaints, others load cause
        // and corrective action before complaints, TRIMBLE loads complaints later from the reason
        // selection.
        if (!isTRIMBLE_Client) {
            if (isAAGCO_Client) {

                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
            } else {
                getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                getCorrectiveActionCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
            }
        }

        // TRIMBLE reads reasons through the "Reason" xref criteria, whose result also backs
        // reasonEntityXRefs used by the reason listener.
        if (!isTRIMBLE_Client) {
            setReasonForRepairSpinnerValues();
        }
        else {
            getReasonForRepairCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason"));

        }
        // Data and validation messages are applied after the spinners are filled so saved
        // selections can be matched against loaded entries.
        setData();
        displayClientSideValidationMessages();
        initBrandPropertiesObject();
        applyBranding(rootView);
        displayLocaleLabels(rootView);

        //KO and GS starts
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT")) {
            complaintDescEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // toString never returns null, so this branch always sets
                        // complaintDescFocus to true once focus leaves the field.
                        if (complaintDescEditTxt.getText().toString() != null) {
                            complaintDescFocus = true;
                        }
                        else
                            complaintDescFocus = false;
                        // The knowledge search opens only when focus leaves the complaint
                        // description and neither the cause nor the reason description flag is
                        // set.
                        if (!causeDescFocus && !reasonforrepairDescFocus && complaintDescFocus) {
                            String complaintDescVal = "";
                            String reasonforrepairVal = "";
                            String causeDescVal = "";

                            if ((complaintSpinner != null) && ((complaintSpinner.getSelectedItemPosition() >= 0))
                                    && mComplaintNames != null) {
                                // Indexing assumes mComplaintNames has at least as many entries as
                                // the spinner adapter.
                                complaintDescVal = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }

// with catalog entry cache
                            if ((reasonForRepairCatalogEntryCacheses != null) && (reasonForRepairSpinner != null)
                                    && (reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && (reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner
                                    .getSelectedItemPosition()) != null)) {
                                reasonforrepairVal = reasonForRepairCatalogEntryCacheses
                                        .get(reasonForRepairSpinner.getSelectedItemPosition())
                                        .getEntryName();
                            }

                            if (mCauseNames != null && (causeSpinner != null) && ((causeSpinner.getSelectedItemPosition() >= 0))
                                    && (mCauseNames[causeSpinner.getSelectedItemPosition()] != null)) {
                                causeDescVal = mCauseNames[causeSpinner.getSelectedItemPosition()];
                            }
                            Intent mIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                                    SupportKOGlobalSearchResultDisplayActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("type_of_search",
                                    "global_search");
                            mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaintDescVal);
                            mBundle.putString("LABEL_TYPE_CAUSE_VALUE", causeDescVal);
                            // Assumes the entity has at least one service request with at least
                            // one product; an empty list throws here.
                            String product_sub_category = ((ServiceEntityRequestProduct) (serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getSubCategoryCode();
                            mBundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", product_sub_category);
                            mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                            mBundle.putString("LABEL_SEARCH_TEXT_VALUE", complaintDescEditTxt.getText().toString());
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);

                        }
                    }
                }
            });


        }
        //KO and GS ends
        if (isAAGCO_Client) {
            // For AGCO, reason for repair stays disabled until a complaint other than the first
            // entry is selected, since position 0 is the placeholder.
            if (complaintSpinner.getSelectedItemPosition() == 0) {
                reasonForRepairSpinner.setEnabled(false);
                reasonForRepairSpinnerIcon.setEnabled(false);
            } else {
                if (isSubAraeCatalogEditable) {
                    reasonForRepairSpinner.setEnabled(true);
                    reasonForRepairSpinnerIcon.setEnabled(true);
                }
            }
        }


        complaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the placeholder, so only the support count is refreshed from the
                // trimmed description text.
                if (position == 0) {
                    String currentSearchText = "";

                    if (complaintDescEditTxt.getText() != null)
                        currentSearchText += complaintDescEditTxt.getText();

                    if (currentSearchText != null)
                        currentSearchText = currentSearchText.trim();
                    updateSupportCount(currentSearchText);
                }
                else {
                    if (isSubAraeCatalogEditable) {// applying Complaint Code browse option
                        // Picks the code at the same index as the name, e.g. position 2 takes
                        // mComplaintCodes[2]; an empty or null array gives "".
                        selected_complaint_code = mComplaintCodes != null && mComplaintCodes.length > 0 && mComplaintCodes[position] != null ? mComplaintCodes[position] : "";//applying code browse option after selecting complaint
                        getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        causeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Count is refreshed only when the chosen cause differs, ignoring case, from the
                // smart panel's cause; getSelectedCause must not return null.
                if (mCauseNames != null && mCauseNames.length > 0 && mCauseNames[position] != null && !SmartpanelHandler.getInstance().getSelectedCause().equalsIgnoreCase(mCauseNames[position])) {

                        String currentTxt = "";
                        if (complaintDescEditTxt.getText() != null)
                            currentTxt += complaintDescEditTxt.getText();

                        if (currentTxt.length() >= 0)
                            currentTxt = currentTxt.trim();

                    updateSupportCount(currentTxt);
                    }
                }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        reasonForRepairSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (isTRIMBLE_Client) {
                    // size() >= 0 is always true, so an empty result list still reaches
                    // get(position) and throws.
                    if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    serviceEntity.getServiceRequests().get(0).setReasonRepairCode(reasonEntityXRefs.getResultList().get(position).getCode());
                    // Only Draft or Additional Info Required entities mark the reason as changed.
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                        isReasonForRepairSelectionChanged = true;
                    }

                        complaintSpinner.setVisibility(View.VISIBLE);
                        tv_ComplaintCodeValue.setVisibility(View.GONE);
                    }
                        // Runs on every reason selection for TRIMBLE, even when the guard above
                        // fails, reloading complaints with the "Symptom" criteria.
                        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
                }

                }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Toggles the Y/N flag and its label and colour together; the flag starts as "N".
        failureVerifiedValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFailureVerified.equalsIgnoreCase("Y")) {
                    isFailureVerified = "N";
                    failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));

                } else {
                    isFailureVerified = "Y";
                    failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));

                }
            }
        });

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            // Save is hidden for a status the user may not save in or while another user holds the
            // lock; submit checks status access only.
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && SupportActionHandler.getInstance().lockedByOtherUser == false)
                btnSave.setVisibility(View.VISIBLE);
            else
                btnSave.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus()))
                btnSubmit.setVisibility(View.VISIBLE);
            else
                btnSubmit.setVisibility(View.GONE);
        }
        // Same flow as save but submits instead, and does not clear the shown validation messages
        // first.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);

                } else {
                    displayClientSideValidationMessages();
                }
            }
        });
        displayFieldsBasedOnFeaturesAndConditions();

        // Edit mode and screen-data visibility run last so they override visibility set earlier in
        // this method.
        checkForEditMode(rootView);
        showFieldsBasedOnScreenData(rootView);

        return rootView;
    }


}
